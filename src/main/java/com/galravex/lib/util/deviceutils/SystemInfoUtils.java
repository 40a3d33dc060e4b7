/*
 * Produces a device identifier and mirrors it into two files, one under the shared Documents
 * folder and one in the app's own external Documents directory. getDeviceId reads these files
 * first, then falls back to OAID, IMEI and ANDROID_ID values held in constants, and finally to a
 * time-based random UUID. Each fallback value is saved through saveDeviceId, so later calls find
 * it in a file. Both file names include HttpConstant.SDK_PACK_NAME, and the readers and the writer
 * build the same two paths.
 */
package com.galravex.lib.util.deviceutils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.galravex.lib.constant.DeviceInfoConstant;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.lib.oaid.OAIDConstants;
import com.galravex.lib.oaid.OaidHelper;
import com.galravex.lib.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Objects;
import java.util.UUID;

/**
 * 获取系统信息工具类
 * 获取唯一id
 */


public class SystemInfoUtils {
    private static final String TAG = "SystemInfoUtils";
    /**
     * Holds the last value considered by getDeviceId; each call reassigns it at every step, so it
     * is scratch state rather than a cache.
     */
    private static String mDeviceId = "";

    //优先级：外部存储 -> 外部应用目录 -> OAID -> IMEI -> Android_ID -> 随机生成
    public synchronized static String getDeviceId(Context context) {

        //尝试从外部存储文件获取id
        if (!TextUtils.isEmpty(mDeviceId = getExternalSaveDeviceId(context))) {
            String key = StringUtil.filter(mDeviceId);
            // StringUtil.filter is used to reject stored values that reduce to "0" or "0-",
            // meaning only zeros or zeros with hyphens, e.g. "000-000"; such a file value falls
            // through to the next source.
            if (!"0".equals(key) && !"0-".equals(key)) {
                return mDeviceId;
            }
        }

        //尝试从外部应用目录获取id
        if (!TextUtils.isEmpty(mDeviceId = getSelfSaveDeviceId(context))) {
            String key = StringUtil.filter(mDeviceId);
            // A hit from the app-directory file is returned without copying it to the shared
            // Documents file.
            if (!"0".equals(key) && !"0-".equals(key)) {
                return mDeviceId;

            }
        }

        //尝试从OAID获取id
        if (!TextUtils.isEmpty(mDeviceId = OAIDConstants.OAID)) {
            //从OAID获取到id，缓存到内部和外部存储
            saveDeviceId(mDeviceId, context);
            return mDeviceId;
        }


        //尝试从IMEI获取id
        if (!TextUtils.isEmpty(mDeviceId = HttpConstant.IMEI)) {
            //从IMEI获取到id，缓存到内部和外部存储
            saveDeviceId(mDeviceId, context);
            return mDeviceId;
        }

        //尝试从ANDROID_ID获取
        if (!TextUtils.isEmpty(mDeviceId = DeviceInfoConstant.INSTANCE.getANDROID_ID())) {
            //从ANDROID_ID获取到id，缓存到内部和外部存储
            saveDeviceId(mDeviceId, context);
            return mDeviceId;
        }


        //通过上面都获取不到时，随机生成一个并缓存
        if (TextUtils.isEmpty(mDeviceId)) {
            // Reached only when every source was empty, so a random id is always produced here
            // before saving.
            mDeviceId = getRandomId();
        }
        //缓存到内部和外部存储
        saveDeviceId(mDeviceId, context);
        return mDeviceId;

    }


    //获取oaid
    public static void OAIDInit(Context context) {
        // Only starts the OAID helper; getDeviceId reads OAIDConstants.OAID directly and does not
        // call this itself.
        OaidHelper.getInstance(context).run();

    }

    //根据Build信息生成随机id
    public static String getRandomId() {


        // Int lengths are summed first and then joined to the fingerprint, e.g. 4 + 6 + 8 gives
        // "18" followed by Build.FINGERPRINT.
        String m_szDevIDShort = Build.BOARD.length() + Build.BRAND.length() +
                Build.MODEL.length() + Build.FINGERPRINT;
        // Hash in the high bits and current millis in the low bits, so the result changes from
        // call to call.
        return new UUID(m_szDevIDShort.hashCode(), System.currentTimeMillis()).toString();
    }


    //将各种id保存到内部和外部
    public static void saveDeviceId(String id, Context context) {
        // The two writes sit in separate try blocks, so a failure on the shared Documents path,
        // such as a null directory, does not stop the app-directory copy.
        try {
            //保存id到外部存储
            File dir = new File(getDocumentsPath(context), "/SdkFile");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Same path that getExternalSaveDeviceId reads:
            // Documents/SdkFile/<SDK_PACK_NAME>_sdkFile.txt.
            File saveFile = new File(getDocumentsPath(context) + "/SdkFile/" + HttpConstant.SDK_PACK_NAME + "_sdkFile.txt");
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            // FileWriter truncates, so the new id replaces any previous content.
            FileWriter fileWriter = new FileWriter(saveFile);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            bufferedWriter.write(id);
            bufferedWriter.flush();
            fileWriter.close();
            bufferedWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //id保存到外部应用目录
            File file = new File(getSelfPath(context) + "/" + HttpConstant.SDK_PACK_NAME + "_sdkFile.txt");
            if (!file.exists()) file.createNewFile();

            FileWriter fileWriter = new FileWriter(file);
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
     * @param context
     * @return 获取外部存储文件
     */
    public static String getExternalSaveDeviceId(Context context) {
        String deviceId = "";
        try {
            // Any exception, such as missing storage access, is swallowed and "" returned, which
            // makes getDeviceId move on to the next source.
            File dir = new File(getDocumentsPath(context), "/SdkFile/" + HttpConstant.SDK_PACK_NAME + "_sdkFile.txt");
            StringBuilder stringBuilder = new StringBuilder();
            if (dir.exists()) {
                FileReader fileReader = new FileReader(dir);
                BufferedReader bufferedReader = new BufferedReader(fileReader);

                // Reads the full file in chunks of up to 10 chars with no trimming; content
                // matches exactly what saveDeviceId wrote.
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
     * @param context
     * @return 获取外部应用目录文件id
     */
    public static String getSelfSaveDeviceId(Context context) {
        String deviceId = "";
        try {
            // Reads the same file the second block of saveDeviceId writes.
            File file = new File(getSelfPath(context), HttpConstant.SDK_PACK_NAME + "_sdkFile.txt");
            StringBuilder stringBuilder = new StringBuilder();
            if (file.exists()) {
                FileReader fileReader = new FileReader(file);
                BufferedReader bufferedReader = new BufferedReader(fileReader);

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
     * ********************************目录相关***************************************
     */
    private static String getDocumentsPath(Context context) {
        // Walks up from the app's external files dir until the path no longer contains "/Android",
        // e.g. .../0/Android/data/pkg/files climbs to .../0, then appends Documents.
        File mDir = context.getExternalFilesDir(null);
        do {
            mDir = Objects.requireNonNull(mDir).getParentFile();
        } while (Objects.requireNonNull(mDir).getAbsolutePath().contains("/Android"));
        return Objects.requireNonNull(mDir).getAbsolutePath() + "/" + Environment.DIRECTORY_DOCUMENTS;
    }


    /**
     * getExternalFilesDir can return null, making getAbsolutePath throw; both callers run this
     * inside try blocks.
     */
    public static String getSelfPath(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
    }
}
