/*
 * Gathers static helpers that append timestamped log lines to text files on external storage, read
 * and delete a single exception upload file, wrap Log and Toast, convert between dp and px,
 * compare dotted version strings and derive device identifiers. The file-logging methods share two
 * directory fields that checkFileDirsInit fills lazily, so each public file method that uses them
 * calls it before building a path. getDeviceId and getDeviceUUID each cache their result in
 * SharedPreferencesUtil under their own key and return the stored value on later calls.
 * getDeviceId falls back to getDeviceUUID when no usable hardware or system identifier is found.
 */
package com.brinemex.u8ma.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.brinemex.u8ma.core.App;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class Utils {

    /**
     * The time pattern prefixes each line written by write2File, while the day pattern names the
     * log files, so every write on the same calendar day lands in the same file. These formatter
     * instances are shared across calls, and the methods that use them are static synchronized, so
     * those uses serialize on the class lock.
     */
    private static final SimpleDateFormat FILE_CONTENT_FORMAT = new SimpleDateFormat("HH:mm:ss");
    private static final SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat CURRENT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static String dirName = "yonyouexceptionlog"; // 用来存放Carsh文件的目录名
    /**
     * Both stay null until checkFileDirsInit assigns them together; every method here that
     * dereferences them calls that initializer first.
     */
    private static File commonFileInSD, exceptionFileInSD;

    /**
     * The body runs only while both fields are null, so the directories are set up once per
     * process. The mkdirs results are ignored; if a directory cannot be created, later writes fail
     * inside the write helpers, whose IOException is caught and printed.
     */
    private static void checkFileDirsInit() {
        if (commonFileInSD == null && exceptionFileInSD == null) {
            App.current().getFilesDir();
            commonFileInSD = new File(Environment.getExternalStorageDirectory(), "yonyoucommonlog");
            exceptionFileInSD = new File(Environment.getExternalStorageDirectory(), dirName);
            commonFileInSD.mkdirs();
            exceptionFileInSD.mkdirs();
        }
    }


    /**
     * Appends one line per stack frame, using each frame's toString, to the fixed upload file in
     * the exception directory. Only the throwable's own frames are written, not its message or any
     * cause chain. The file is reopened and closed in append mode for every frame.
     */
    public static void writeExpectionLogUpload(Throwable throwable) {
        checkFileDirsInit();
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        for (final StackTraceElement element : stackTrace) {
            writeExpectionTrackToFile(element.toString(), new File(exceptionFileInSD.getAbsolutePath(), "expectionUpload.txt"));
        }
    }

    /**
     * 写入到文件
     *
     * @param msg
     */
    private static void writeExpectionTrackToFile(String msg, File file) {
        try {
            // When external storage is not mounted, the message is dropped without any error.
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {

                if (!file.exists()) {
                    file.createNewFile();
                }
                // The true flag appends, so earlier entries survive, and the finally block closes
                // the writer even if write or flush throws.
                FileWriter writer = new FileWriter(file, true);
                try {
                    writer.write(msg + "\n");
                    writer.flush();
                } finally {
                    writer.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 写入到文件
     *
     * @param msg
     */
    private static synchronized void write2File(String msg, File file) {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {

                if (!file.exists()) {
                    file.createNewFile();
                }
                FileWriter writer = new FileWriter(file, true);
                try {
                    // The time is joined directly to the message with no separator. For example,
                    // "start" written at 14:03:07 becomes the line "14:03:07start".
                    writer.write(FILE_CONTENT_FORMAT.format(new Date()) + msg + "\n");
                    writer.flush();
                } finally {
                    writer.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same fixed file path as writeExpectionLogUpload, upLoadLogFile and
     * deleteTodayExpectionLogFile, so these four act on one shared file.
     */
    public static boolean isExistExpectionLogFile() {
        checkFileDirsInit();
        File f = new File(exceptionFileInSD.getAbsolutePath(), "expectionUpload.txt");
        return f.exists();
    }

    /**
     * Writes to its own directory and file under the external storage root without checking
     * whether storage is mounted. It discards any IOException, so a failed write is silent.
     */
    public static void writeTest(String content) {
        File f = null;
        File httpFile = null;
        try {
            f = new File(Environment.getExternalStorageDirectory(), "TESTyonyouexceptionlog");
            f.mkdirs();

            httpFile = new File(f, "httpsb.txt");
            FileWriter writer = new FileWriter(httpFile, true);
            writer.write(content + "\n");
            writer.flush();
            writer.close();
        } catch (IOException e) {
        } finally {
        }
    }

    /**
     * Returns the whole upload file as a string, or null when the file is missing or unreadable.
     * This happens because readFileContentStr returns null on any IOException, including
     * FileNotFoundException.
     */
    public static String upLoadLogFile() {
        checkFileDirsInit();
        File f = new File(exceptionFileInSD.getAbsolutePath(), "expectionUpload.txt");
        return readFileContentStr(f);
    }

    private static String readFileContentStr(File file) {
        String content = null;
        DataInputStream in;
        try {
            in = new DataInputStream(new FileInputStream(file));
            try {
                // The length must fit in an int because it becomes an array size. A larger file
                // throws here, and the catch below turns that into a null result.
                long length = file.length();
                if (length > Integer.MAX_VALUE) {
                    throw new IOException("File " + file.getName()
                            + " too large, was " + length + " bytes.");
                }
                byte[] bytes = new byte[(int) length];
                // readFully either fills the whole array or throws EOFException, which is an
                // IOException. A file that shrinks after length() was read therefore yields null
                // rather than a partial string.
                in.readFully(bytes);
                content = new String(bytes, "UTF-8");
            } finally {
                in.close();
            }
            Log.d("readFileContentStr", "Successfully to read out string from file "
                    + file.getName());
        } catch (IOException e) {
            Log.d("readFileContentStr", "Fail to read out string from file "
                    + file.getName());
        }

        return content;
    }

    /**
     * Deletes the fixed upload file regardless of the current date. It returns true only when the
     * file existed and File.delete succeeded; a missing file gives false.
     */
    public static boolean deleteTodayExpectionLogFile() {
        checkFileDirsInit();
        File f = new File(exceptionFileInSD.getAbsolutePath(), "expectionUpload.txt");
        if (f.exists()) {
            return f.delete();
        } else {
            return false;
        }
    }

    /**
     * Appends to a file in the common directory named by the day pattern plus ".txt" (a name of
     * the form yyyy-MM-dd.txt), so each day starts a new file.
     */
    public static synchronized void writeCommonLog(String msg) {
        checkFileDirsInit();
        File f = new File(commonFileInSD.getAbsolutePath(),
                FILE_NAME_FORMAT.format(new Date()) + ".txt");
        write2File(msg, f);
    }

    /**
     * Works like writeCommonLog but in the exception directory. That directory also holds the
     * fixed upload file, which is separate from the day-named files.
     */
    public static synchronized void writeExceptionLog(String msg) {
        checkFileDirsInit();
        File f = new File(exceptionFileInSD.getAbsolutePath(),
                FILE_NAME_FORMAT.format(new Date()) + ".txt");
        write2File(msg, f);
    }

    /**
     * Synchronized on the class, so this shared formatter is not used by two threads at once
     * through these methods.
     */
    public static synchronized String getCurrentTime() {
        return CURRENT_DATE_FORMAT.format(new Date());
    }

    /*日志打印*/
    public static void i(String TAG, String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String TAG, String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String TAG, String msg) {
        Log.e(TAG, msg);
    }

    public static void v(String TAG, String msg) {
        Log.v(TAG, msg);
    }

    public static void w(String TAG, String msg) {
        Log.w(TAG, msg);
    }

    /**
     * toast提示
     */
    public static void t(String msg) {
        // Uses App.current() as the context. Toast.makeText needs a thread with a Looper, normally
        // the main thread; on other threads it throws.
        Toast.makeText(App.current(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 打印虚拟机调用方法栈
     */
    public static void printMethodStack() {
        // A fresh Throwable captures the current call stack. Its first frame is printMethodStack
        // itself, followed by its callers, and each frame is logged as Class.method(File[lineN]).
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        Log.d("MethodStack", "==================== Begin ====================");
        if (stackTrace != null) {
            for (int i = 0; i < stackTrace.length; i++) {
                String name = stackTrace[i].getClassName() + "."
                        + stackTrace[i].getMethodName()
                        + "(" + stackTrace[i].getFileName()
                        + "[line" + stackTrace[i].getLineNumber() + "])";
                Log.d("MethodStack", name);
            }
        }
    }


    /**
     * 关闭流
     *
     * @param c 流对象
     */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest integer. For
        // example, 100 px at density 3.0 gives 33.33 + 0.5 = 33.83, which truncates to 33.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 7 dp at density 1.5 gives 10.5 + 0.5 = 11.0, so 11 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 获取手机屏幕的宽高
     * @param context
     * @return DisplayMetrics
     */
    public static DisplayMetrics getScreenWH(Context context) {
        // The returned object belongs to the Resources and should be treated as read-only.
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getScreenWH(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getScreenWH(context).heightPixels;
    }


    /**
     * 比较版本号：前者较高返回-1，后者较高返回1，相同返回0
     */
    public static int compareVersions(String version1, String version2) {
        // The sign is reversed from the usual comparator convention: -1 means version1 is higher,
        // 1 means version2 is higher, and 0 means equal. The result is -2 when either trimmed
        // string is not digits separated by single dots, and a null argument throws
        // NullPointerException at trim.
        String v1 = version1.trim();
        String v2 = version2.trim();
        // Accepted forms look like "1" or "1.2.10". Strings such as "1.", "v1.2" or an empty
        // string give -2.
        if (v1.matches("[0-9]+(\\.[0-9]+)*") && v2.matches("[0-9]+(\\.[0-9]+)*")) {
            String[] seq1 = v1.split("\\.");
            String[] seq2 = v2.split("\\.");

            int len1 = seq1.length;
            int len2 = seq2.length;
            int lenMax = len1 > len2 ? len1 : len2;

            // Segments are compared as numbers, not text, so "1.2" versus "1.10" reaches 2 < 10
            // and returns 1. A segment too large for int makes parseInt throw
            // NumberFormatException, which is not caught.
            for (int i = 0; i < lenMax; i++) {
                if (i < len1 && i < len2) {
                    int num1 = Integer.parseInt(seq1[i]);
                    int num2 = Integer.parseInt(seq2[i]);
                    if (num1 > num2) {
                        return -1;
                    } else if (num1 < num2) {
                        return 1;
                    }
                } else {
                    // Reached once the shorter sequence runs out with all shared segments equal.
                    // The longer version wins only if one of its extra segments is nonzero, so
                    // "1.0.0" versus "1" returns 0, while "1.0.1" versus "1" returns -1.
                    if (len1 > len2) {
                        int sum = 0;
                        for (; i < len1; i++) {
                            if (Integer.parseInt(seq1[i]) > 0) {
                                sum = -1;
                            }
                        }
                        return sum;
                    } else if (len1 < len2) {
                        int sum = 0;
                        for (; i < len2; i++) {
                            if (Integer.parseInt(seq2[i]) > 0) {
                                sum = 1;
                            }
                        }
                        return sum;
                    }
                }
            }
            return 0;
        }
        return -2;//格式不正确
    }

    /**
     * Built at class initialization from the external storage root. The id file that getU8UniqueId
     * reads and writes is this directory plus the name below plus ".txt".
     */
    public static String U8UuidPath = Environment.getExternalStorageDirectory().getPath() + "/" + "U8_U8_UUID";
    public static String U8UuidTxTName = "U8_file_U8_uuid";

    /**
     * 获取Android设备的独一无二码(UUID)
     */
    public static String getU8UniqueId(Context context) {
        StringBuilder sb = new StringBuilder();

        //优先使用ANDROID_ID
        try {
            String androidID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // ANDROID_ID is accepted unless it is empty, equals the one excluded constant or
            // contains "UNKNOWN". Any exception while reading it just leaves the builder empty, so
            // the file fallback runs.
            if (!TextUtils.isEmpty(androidID) && !androidID.equals("9774d56d682e549c") && !androidID.contains("UNKNOWN")) {
                sb.append(androidID);
            }
        } catch (Exception e) {

        }

        if (!TextUtils.isEmpty(sb))
            return sb.toString();

        //如果前面的设备标识符都获取不到，那我们就读写我们生成的uuid文件
        String uuid = null;
        // When no usable ANDROID_ID exists, an id stored earlier in the file is reused. Only if
        // that read gives an empty value is a new random UUID generated and written, so later
        // calls return the same id as long as the file persists.
        uuid = FileUtils.readFromTxt(U8UuidPath + "/" + U8UuidTxTName + ".txt");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            FileUtils.writeToTxt(U8UuidPath, U8UuidTxTName, uuid);
        }

        return uuid;
    }

    private static final String SP_DEVICE_ID_520 = "sp_device_id_520";

    /**
     * 获取device ID
     * 需要permission：“android.permission.READ_PHONE_STATE”
     *
     * @param context
     * @return device ID
     */
    public static String getDeviceId(Context context) {
        // A null context returns null before any lookup. A cached id is returned unless it is
        // empty or contains "UNKNOWN"; otherwise a new one is derived, hashed and cached.
        if (context == null) {
            return null;
        }
        String deviceId = SharedPreferencesUtil.getString(context, SP_DEVICE_ID_520, null);
        if (!TextUtils.isEmpty(deviceId) && !deviceId.contains("UNKNOWN")) {
            return deviceId;
        }
        StringBuilder sb = new StringBuilder();
        // The identifier sources are read only above API 26 (SDK_INT > O) or when READ_PHONE_STATE
        // is granted. Otherwise the id comes purely from getDeviceUUID.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O || hasPhoneStatePermission(context)) {
            try {
                String androidID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (!TextUtils.isEmpty(androidID) && !androidID.equals("9774d56d682e549c") && !androidID.contains("UNKNOWN")) {
                    sb.append(androidID);
                }
                // The builder collects ANDROID_ID, then the telephony device id, then the SIM
                // serial, in that order. Each part is appended only when non-empty, and each
                // telephony call has its own catch, so one failure does not drop the others.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String deviceID = "";
                try {
                    deviceID = tm.getDeviceId();
                    if (!TextUtils.isEmpty(deviceID)) {
                        sb.append(deviceID);
                    }
                } catch (Exception e) {
                }

                String iccID = "";
                try {
                    // The SIM serial is read only below API 26; from 26 on, iccID stays empty.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        iccID = tm.getSimSerialNumber();
                    }
                    if (!TextUtils.isEmpty(iccID)) {
                        sb.append(iccID);
                    }
                } catch (Exception e) {
                }
                // When neither telephony value was obtained and ANDROID_ID is empty or the
                // excluded constant, getDeviceUUID supplies the content with dashes removed. This
                // keeps the input to the hash from being empty in that case.
                if (TextUtils.isEmpty(deviceID) && TextUtils.isEmpty(iccID) && (TextUtils.isEmpty(androidID) || androidID.equals("9774d56d682e549c"))) {
                    sb.append(getDeviceUUID(context).replace("-", ""));
                }
            } catch (Exception e) {
                // An exception in the outer block, for example from getSystemService, appends the
                // getDeviceUUID fallback after whatever parts were already collected.
                e.printStackTrace();
                sb.append(getDeviceUUID(context).replace("-", ""));
            }
        } else {
            sb.append(getDeviceUUID(context).replace("-", ""));
        }
        // The concatenation goes through MD5Util2.getMd5Str, and the result is stored under
        // SP_DEVICE_ID_520, so later calls take the early cached return.
        deviceId = MD5Util2.getMd5Str(sb.toString());
        SharedPreferencesUtil.saveString(context, SP_DEVICE_ID_520, deviceId);
        return deviceId;
    }

    /**
     * 是否有读取 phone state 的权限
     *
     * @param context 上下文
     * @return true-已经有权限，false-没有权限
     */
    public static boolean hasPhoneStatePermission(@NonNull Context context) {
        return hasPermissions(context, android.Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 是否有这些权限
     *
     * @param context     上下文
     * @param permissions 权限集合
     * @return
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        // Below API 23, runtime permission checks do not apply, so true is returned for any
        // permission list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.w("permission", "hasPermissions: API version < M, returning true by default");
            // pre-M permissions (from manifest) are automatically granted to apps
            return true;
        }
        boolean allGranted = true;
        // Every listed permission must be granted, and an empty list yields true. The &&
        // short-circuits, so after the first denial the remaining permissions are not queried.
        for (String perm : permissions) {
            allGranted = allGranted && (ActivityCompat.checkSelfPermission(context, perm) ==
                    PackageManager.PERMISSION_GRANTED);
        }
        return allGranted;
    }

    public static String KEY_DEVICE_UUID = "key_device_uuid";

    /**
     * 获取App唯一标识
     *
     * @param context
     * @return
     */
    public static String getDeviceUUID(Context context) {
        // Returns the value cached under KEY_DEVICE_UUID when present; otherwise it builds one,
        // hashes it with MD5Util2.getMd5Str, caches it and returns it. Without READ_PHONE_STATE
        // the source is a random UUID, so the id stays the same only as long as the stored
        // preference survives.
        String uuid = SharedPreferencesUtil.getString(context, KEY_DEVICE_UUID, "");
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        StringBuilder sb = new StringBuilder();
        if (!hasPhoneStatePermission(context)) {
            sb.append(UUID.randomUUID().toString());
            uuid = MD5Util2.getMd5Str(sb.toString());
            SharedPreferencesUtil.saveString(context, KEY_DEVICE_UUID, uuid);
            return uuid;
        }
        try {
            // With the permission, the device id and SIM serial are concatenated. If both are
            // empty, a random UUID is used instead.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String deviceId = tm.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                sb.append(deviceId);
            }
            final String sn = tm.getSimSerialNumber();
            if (!TextUtils.isEmpty(sn)) {
                sb.append(sn);
            }
            if (!TextUtils.isEmpty(deviceId) || !TextUtils.isEmpty(sn)) {
            } else {
                sb.append(UUID.randomUUID().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the builder discards any device id already appended, so a failure partway
            // through yields a purely random source rather than a mix.
            sb.delete(0, sb.length());
            sb.append(UUID.randomUUID().toString());
        }
        uuid = MD5Util2.getMd5Str(sb.toString());
        SharedPreferencesUtil.saveString(context, KEY_DEVICE_UUID, uuid);
        return uuid;
    }


}
