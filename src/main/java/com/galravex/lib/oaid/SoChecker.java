package com.galravex.lib.oaid;

import android.content.Context;

import java.io.File;

/**
 * 查找 MSA SDK 的 so 库，返回 System.loadLibrary 所需的名称
 */
public class SoChecker {

    public String checkSo(Context context) {
        String dir = context.getApplicationInfo().nativeLibraryDir;
        String[] names = dir == null ? null : new File(dir).list();
        if (names == null) {
            return "";
        }
        for (String name : names) {
            if (name.equals("libmsaoaidsec.so") || (name.startsWith("libnllvm") && name.endsWith(".so"))) {
                return name.substring(3, name.length() - 3);
            }
        }
        return "";
    }
}
