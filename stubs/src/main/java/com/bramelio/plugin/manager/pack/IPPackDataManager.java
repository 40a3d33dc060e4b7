package com.bramelio.plugin.manager.pack;

import java.util.HashMap;

/** Stand-in for the NowPay (ipaynow) plugin's packer: splits the server's key=value&key=value answer (values as sent). */
public class IPPackDataManager {

    private static final IPPackDataManager INSTANCE = new IPPackDataManager();

    public static IPPackDataManager getInstance() {
        return INSTANCE;
    }

    public HashMap unpackBramelioResp(String response) {
        HashMap<String, String> map = new HashMap<>();
        for (String pair : response.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }
}
