package com.galravex.lib.util.deviceutils;

import android.content.Context;
import android.os.Environment;

import com.galravex.lib.SDKContextHolder;

import java.io.File;
import java.io.FileWriter;

public class GMSDCardUtils {

    /**
     * 盒子登录凭证写到共享存储 Documents/BoxFile/boxLoginInfo.txt
     */
    public static void saveLoginInfoToLocal(String info) {
        try {
            Context context = SDKContextHolder.getContext();
            File dir = context.getExternalFilesDir(null);
            while (dir != null && dir.getAbsolutePath().contains("/Android")) {
                dir = dir.getParentFile();
            }
            File boxDir = new File(dir, Environment.DIRECTORY_DOCUMENTS + "/BoxFile");
            boxDir.mkdirs();
            try (FileWriter writer = new FileWriter(new File(boxDir, "boxLoginInfo.txt"))) {
                writer.write(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
