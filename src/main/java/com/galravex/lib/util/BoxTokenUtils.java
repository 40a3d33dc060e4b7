/*
 * Resolves one identifier for the SDK, keeps it in a static field, and persists it to a text file
 * in the shared Documents folder so that later lookups can reuse it. getBoxTokenKey tries the
 * stored file first, then the OAID, then ANDROID_ID, then a time-based random UUID, and writes any
 * newly derived value back through saveId. getExternalSaveDeviceId and saveId use the same path,
 * which getDocumentsPath builds. filter reduces a string to its distinct characters so that
 * all-zero identifiers can be rejected.
 */
package com.galravex.lib.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.oaid.OAIDConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Objects;
import java.util.UUID;

public class BoxTokenUtils {
    /**
     * In-memory copy of the resolved id; once it is non-empty, getBoxTokenKey returns it without
     * touching storage again.
     */
    private static String mBoxTokenKey;

    /**
     * 获取boxtoken
     */
    public static String getBoxTokenKey() {
        // A cached non-empty value short-circuits the whole lookup, so the file is read at most
        // until one id has been resolved.
        if (!TextUtils.isEmpty(mBoxTokenKey)) {
            return mBoxTokenKey;
        } else {
            Context context = SDKContextHolder.getContext();
            // The file value is used as is, with no zero check, and is not written back; only ids
            // derived below reach saveId.
            if (TextUtils.isEmpty(mBoxTokenKey = getExternalSaveDeviceId(context))) {
                Log.d(SDKConstant.INSTANCE.getSDK_TAG(), "未获取到外部存储id");
                if (TextUtils.isEmpty(mBoxTokenKey = getOAId())) {
                    Log.d(SDKConstant.INSTANCE.getSDK_TAG(), "未获取到OAID");
                    mBoxTokenKey = getAndroidID();
                }
                // This check also catches an empty ANDROID_ID, so the random UUID is the last
                // fallback and the id saved below is never empty.
                if (TextUtils.isEmpty(mBoxTokenKey)) {
                    Log.d(SDKConstant.INSTANCE.getSDK_TAG(), "未获取到android_Id");
                    mBoxTokenKey = getRandomId();
                }
                Log.d(SDKConstant.INSTANCE.getSDK_TAG(), mBoxTokenKey);
                saveId(mBoxTokenKey,context);
            }
        }

        return mBoxTokenKey;
    }

    /**
     * @param context
     * @return 获取外部存储文件
     */
    public static String getExternalSaveDeviceId(Context context) {
        String deviceId = "";
        try {
            // Resolves to Documents/BoxFile/boxLoginFile.txt under the shared storage root found
            // by getDocumentsPath; any failure there, including a null directory, ends in the
            // catch and yields "".
            File dir = new File(getDocumentsPath(context), "/BoxFile/boxLoginFile.txt");
            StringBuilder stringBuilder = new StringBuilder();
            if (dir.exists()) {
                FileReader fileReader = new FileReader(dir);
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                // Reads the whole file in chunks of up to 10 chars; saveId writes no newline, so
                // the content round-trips exactly.
                char[] buff = new char[10];
                int index;
                while ((index = bufferedReader.read(buff)) != -1) {
                    stringBuilder.append(buff, 0, index);
                }
                fileReader.close();
                bufferedReader.close();
                deviceId = stringBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }


    /**
     * oaid
     *
     * @return
     */
    public static String getOAId() {
        String sOAId = null;
        if (OAIDConstants.isSupportOaid) {
            sOAId = OAIDConstants.OAID;
        }
        String key = filter(sOAId);
        // The zero check runs on the de-duplicated form, but the original string is returned, e.g.
        // "0000-0000" reduces to "0-" and is rejected.
        if (TextUtils.isEmpty(key) || "0".equals(key) || "0-".equals(key)) {
            return null;
        }
        return sOAId;
    }


    /**
     * android_id
     */
    public static String getAndroidID() {
        String sAndroid_Id = Settings.Secure.getString(
                SDKContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // This one fixed ANDROID_ID value is treated as unusable, like an all-zero one.
        if ("9774d56d682e549c".equals(sAndroid_Id)) {
            return "";
        }
        String key = filter(sAndroid_Id);
        if ("".equals(key) || "0".equals(key) || "0-".equals(key)) {
            return "";
        }
        // A null result from Settings falls through filter unchanged and is mapped to "" here, so
        // callers only need an empty check.
        return sAndroid_Id == null ? "" : sAndroid_Id;
    }

    //去重
    static String filter(String str) {
        // Keeps the first occurrence of each character in order, e.g. "00-00" gives "0-" and
        // "abca" gives "abc".
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (str.indexOf(c) == str.lastIndexOf(c)) {
                sb.append(c);
            } else if (str.indexOf(c) == i) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 获取随机token
     */
    private static String getRandomId() {
        // The three lengths are summed as ints before string concatenation, e.g. lengths 5, 6 and
        // 7 give "18" followed by the fingerprint.
        String m_szDevIDShort = Build.BOARD.length() + Build.BRAND.length() + Build.MODEL.length() + Build.FINGERPRINT;
        // The hash becomes the high 64 bits and the current millis the low 64 bits, so two calls
        // at different times give different ids.
        return new UUID(m_szDevIDShort.hashCode(), System.currentTimeMillis()).toString();
    }


    //将各种id保存到外部
    private static void saveId(String id,Context context) {
        try {
            //保存id到外部存储
            File dir = new File(getDocumentsPath(context), "/BoxFile");
            if (!dir.exists()) {
                // Creates the BoxFile folder and any missing parents before the file inside it is
                // created.
                dir.mkdirs();
            }
            File saveFile = new File(getDocumentsPath(context) + "/BoxFile/boxLoginFile.txt");
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            // FileWriter truncates the file, so each save replaces the previous id rather than
            // appending.
            FileWriter fileWriter = new FileWriter(saveFile);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            bufferedWriter.write(id);
            bufferedWriter.flush();
            fileWriter.close();
            bufferedWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Climbs parents of the app's external files dir until the path has no "/Android", e.g.
     * /storage/emulated/0/Android/data/pkg/files climbs to /storage/emulated/0, giving
     * /storage/emulated/0/Documents.
     */
    private static String getDocumentsPath(Context context) {
        File mDir = context.getExternalFilesDir(null);
        do {
            mDir = Objects.requireNonNull(mDir).getParentFile();
        } while (Objects.requireNonNull(mDir).getAbsolutePath().contains("/Android"));
        return Objects.requireNonNull(mDir).getAbsolutePath() + "/" + Environment.DIRECTORY_DOCUMENTS;
    }

}
