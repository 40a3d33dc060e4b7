/*
 * Catches and reports app crashes through a single shared instance. init keeps the default handler
 * that was installed before and prepares a crash file under the app's external files directory.
 * config attaches an UploadDataTrack and registers this object as its result callback. When
 * CrashHandlers passes in a crash, execute builds a text report of the time and the stack trace
 * chain and hands it to the upload track, then waits three seconds and kills the process. A null
 * throwable is passed to the earlier handler instead.
 */
package com.galravex.apm.crashu;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import com.galravex.apm.constant.TrackConstant;
import com.galravex.apm.interfaces.IUploadCallback;
import com.galravex.apm.interfaces.UploadDataTrack;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CrashErrorManager implements IUploadCallback {
    private Context mContext;
    /**
     * Filled by collectDeviceInfo with "versionName", "versionCode" and one entry per readable
     * Build field, keyed by field name.
     */
    private final Map<String, String> deviceInfo = new HashMap<>();
    /**
     * The default handler that was installed before CrashHandlers, passed in by init; execute
     * delegates to it only when handleException returns false.
     */
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    /**
     * Stays null unless external storage was mounted when init ran.
     */
    private File crashFile;
    /**
     * Null until config is called; while null, crash reports are only logged.
     */
    private UploadDataTrack uploadDataTrack;

    private void log(String msg) {
        CrashHandlers.get().log(msg);
    }

    private CrashErrorManager() {
    }

    /**
     * Holder idiom: the instance is created on the first get() call, and class initialization
     * makes that creation thread-safe.
     */
    private static final class Helper {
        private static final CrashErrorManager CRASH_INSTANCE = new CrashErrorManager();
    }

    public static CrashErrorManager get() {
        return Helper.CRASH_INSTANCE;
    }

    public void init(final Context context, final Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.mContext = context;
        this.uncaughtExceptionHandler = uncaughtExceptionHandler;
        TrackConstant.uploadTrack();

        // The directory and file are prepared only when external storage is mounted; the file name
        // carries the time of init, not the time of a crash.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File crashDir = context.getExternalFilesDir("crashFile");
            if (!crashDir.exists()) {
                crashDir.mkdirs();
            }
            crashFile = new File(crashDir, getCrashFileName());
            if (!crashFile.exists()) {
                try {
                    crashFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    log("crash 文件创建异常：" + e.getMessage());
                }
            }
        }
    }

    public void config(UploadDataTrack uploadDataTrack) {
        this.uploadDataTrack = uploadDataTrack;
        // Registers this object so that onSuccess and onFail log the upload outcome.
        uploadDataTrack.setUploadCallback(this);
    }

    public void execute(final Thread t, final Throwable e) {
        boolean result = handleException(e);
        // handleException returns false only for a null throwable; that case goes to the earlier
        // handler and returns without killing the process.
        if (!result && uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(t, e);
            return;
        }
        try {
            // Gives the upload request started in saveCrashInfo2File three seconds before the
            // process is killed.
            Thread.sleep(3000);
        } catch (Exception ex) {
            log("退出程序异常了" + ex.getMessage());
        }
        Process.killProcess(Process.myPid());
        // Runs only if killProcess has not already ended the process.
        System.exit(1);
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        saveCrashInfo2File(ex);
        return true;
    }

    /**
     * 收集设备参数信息
     */
    public void collectDeviceInfo(final Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is stored as "" so the map never holds null.
                String versionName = pi.versionName == null ? "" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (Exception e) {
            log("获取设备参数信息异常了" + e.getMessage());
        }

        // Reflects over Build's declared fields. Instance fields, and static fields whose value is
        // null, throw inside the try and are logged. Each field has its own catch, so one failure
        // does not stop the loop.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), Objects.requireNonNull(field.get(null)).toString());
                log(field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                log("获取设备参数信息异常了" + e.getMessage());
            }
        }
    }

    private void saveCrashInfo2File(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        // Report layout: a time line, the stack trace of ex, the trace of each cause in turn, then
        // an end marker, with lines joined by CRLF.
        sb.append("崩溃产生时间：").append(getCurTime()).append("\r\n");
        final Writer writer = new StringWriter();
        final PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        Throwable cause = ex.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        // Closing flushes the PrintWriter into the StringWriter, so toString below sees the full
        // traces.
        pw.close();// 记得关闭
        final String result = writer.toString();
        sb.append("错误堆栈：").append("\r\n").append(result);
        sb.append("------------当前崩溃信息结束--------");
        log("当前崩溃信息\n" + sb);
        // Without config the report is only logged, never sent.
        if (uploadDataTrack != null) {
            uploadDataTrack.onUploadCrashInfo(sb.toString());
        }
    }

    /**
     * Appends msg as one line, because the stream is opened in append mode. The finally block logs
     * "completed" even after a write failure.
     */
    public void writeToFile(File file, Object msg) {
        PrintWriter printWriter = null;
        try {
            printWriter = new PrintWriter(
                    new BufferedOutputStream(new FileOutputStream(file, true)));
            printWriter.println(msg);
            printWriter.flush();
        } catch (IOException e) {
            log("文件写入异常");
            e.printStackTrace();
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
            log("文件写入完成" + file.getName());
        }
    }

    private String getCrashFileName() {
        // Colons become dashes so the time is valid in a file name; for example, 9:5:7 gives
        // "..._9-5-7.txt".
        return "crash_" + getCurTime().replace(':', '-') + ".txt";
    }

    private String getCurTime() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. No field is zero-padded, so 09:05:07 prints
        // as "9:5:7".
        return "" + cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH) +
                "_" + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
    }

    @Override
    public void onSuccess() {
        // Both upload results are only logged; there is no retry.
        log("当前上报onSuccess");
    }

    @Override
    public void onFail() {
        log("当前上报onFail");
    }
}
