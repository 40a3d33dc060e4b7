package com.bramelio.plugin.log;

import java.util.logging.Logger;

/** Stand-in for the NowPay (ipaynow) plugin's log. */
public class LogUtils {

    private static final Logger LOG = Logger.getLogger("BramelioPlugin");

    public static void i(Object message) {
        LOG.info(String.valueOf(message));
    }

    public static void w(String message) {
        LOG.warning(message);
    }
}
