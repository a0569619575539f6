/*
 * Builds app storage paths and reads and writes whole files as strings or bytes. The path getters
 * derive folders under the app's internal files directory or its cache directory and create them
 * on demand. The save, append, read and delete methods take a directory and a file name and join
 * them. Failures never propagate: writers return false or "", readers return "" or null, and
 * exceptions are logged or printed. The extension helpers classify or map a bare extension given
 * without its dot.
 */
package wa.android.common.utils;

import android.content.Context;
import android.os.Environment;

import com.brinemex.u8ma.core.App;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;

public class WAFileUtil {

    private static final String WA_FILE_TEMP = "temp";
    private static final String WA_FILE_DOCUMENT = "document";
    private static final String WA_FILE_CACHE = "cache";


    public static String wafGetAppMainPath(Context cx) {
        return cx.getFilesDir().getAbsolutePath();
    }


    /**
     * Prefers the external cache, falls back to the internal cache, and appends a subfolder named
     * by the stored SERVER_NAME preference; cache dir "/c" and value "s1" give "/c/s1/". mkdir
     * creates only that last level, and the result always ends with "/".
     */
    public static String wafGetAppCachePath(Context cx) {
        String cache = App.readPreference("SERVER_NAME");
        String path;
        if (cx.getExternalCacheDir() != null)
            path = wafGetRightPath(cx.getExternalCacheDir().getPath())+cache+"/";
        else
            path = wafGetRightPath(cx.getCacheDir().getPath())+cache+"/";
        File file = new File(path);
        if (!file.exists())
            file.mkdir();
        return wafGetRightPath(file.getPath());
    }

    /**
     * Returns <files dir>/temp/ after trying to create it; the wafMakeDir result is ignored
     * because it is false both on failure and when the folder already exists.
     */
    public static String wafGetAppTempPath(Context cx) {
        String tempPath = wafGetAppMainPath(cx) + "/" + WA_FILE_TEMP + "/";
        wafMakeDir(tempPath);
        return tempPath;
    }


    public static String wafGetAppFilePath(Context cx) {
        String mainPath = wafGetAppMainPath(cx);
        String path = mainPath + "/" + WA_FILE_DOCUMENT + "/";
        wafMakeDir(path);
        return path;
    }


    /**
     * Adds a trailing slash so callers can append a file name directly.
     */
    public static String wafGetSDCardPath() {
        String path = Environment.getExternalStorageDirectory().getPath();
        if (path != null && !path.endsWith("/")) {
            path += "/";
        }
        return path;
    }

    public static String wafGetSysAppCacheDir(Context cx) {
        return cx.getCacheDir().getAbsolutePath();
    }


    /**
     * Adds "/" only when missing, so "a" and "a/" both become "a/"; a null argument throws.
     */
    public static String wafGetRightPath(String p) {
        String path = p;
        if (!p.endsWith("/")) {
            path = p + "/";
        }
        return path;
    }

    /**
     * Unlike the other writers, this joins pathStr and namStr with no separator, so pathStr must
     * already end with "/". The file is opened in append mode and created if absent, and the
     * result is true only if write and close succeed.
     */
    public static boolean wafAppendStrToFile(String data, String pathStr, String namStr) {
        if (!wafIsExist(pathStr)) {
            if (!wafMakeDir(pathStr)) {
                return false;
            }
        }

        String reaPathStr = pathStr + namStr;
        try {
            FileWriter fileWriter = new FileWriter(reaPathStr, true);
            try {
                fileWriter.write(data);
            } finally {
                fileWriter.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Overwrites any existing file; getBytes encodes the string with the platform default charset.
     */
    public static boolean wafSaveStrToFile(String data, String pathStr, String namStr) {
        if (!wafIsExist(pathStr)) {
            if (!wafMakeDir(pathStr)) {
                return false;
            }
        }
        String reaPathStr = "";
        if (pathStr.endsWith("/")) {
            reaPathStr = pathStr + namStr;
        } else {
            reaPathStr = pathStr + "/" + namStr;
        }

        try {
            File file = new File(reaPathStr);
            FileOutputStream fio = new FileOutputStream(file);
            try {
                fio.write(data.getBytes());
            } finally {
                fio.close();
            }
            return true;
        } catch (Exception e) {
            WALogUtil.log(WAFileUtil.class,e.getMessage());
            return false;
        }
    }


    /**
     * Returns false when the target is missing, so a false result does not tell a missing file
     * from a failed delete.
     */
    public static boolean wafDeleteFile(String pathStr, String namStr) {
        String reaPathStr = "";
        if (pathStr.endsWith("/")) {
            reaPathStr = pathStr + namStr;
        } else {
            reaPathStr = pathStr + "/" + namStr;
        }
        if (wafIsFileExist(reaPathStr)) {
            try {
                File file = new File(reaPathStr);
                return file.delete();
            } catch (Exception e) {
                return false;
            }
        } else return false;
    }

    /**
     * The existence check is on the directory, not the joined file; a missing file makes
     * FileInputStream throw, and the result stays "".
     */
    public static String wafGetSaveStrFromFile(String pathStr, String namStr) {
        String s = "";
        if (wafIsFileExist(pathStr)) {
            try {

                String reaPathStr = "";
                if (pathStr.endsWith("/")) {
                    reaPathStr = pathStr + namStr;
                } else {
                    reaPathStr = pathStr + "/" + namStr;
                }

                File file = new File(reaPathStr);
                FileInputStream fio = new FileInputStream(file);
                // Keeps only what one read call returns, at most 614400 bytes; an empty file makes
                // read return -1, the array allocation below throws, and "" is returned.
                byte[] bt = new byte[1024 * 600];
                int num;
                try {
                    num = fio.read(bt);
                } finally {
                    fio.close();
                }
                byte[] bytVal = new byte[num];
                for (int i = 0; i < num; i++) {
                    bytVal[i] = bt[i];
                }
                // Decodes with the platform default charset, matching wafSaveStrToFile.
                s = new String(bytVal);

            } catch (Exception e) {
                WALogUtil.log(WAFileUtil.class, e.getStackTrace().toString());
            }

        }
        return s;

    }

    public static boolean wafSaveBytesToFile(byte[] data, String pathStr, String namStr) {
        if (!wafIsExist(pathStr)) {
            if (!wafMakeDir(pathStr)) {
                return false;
            }
        }
        String reaPathStr = "";
        if (pathStr.endsWith("/")) {
            reaPathStr = pathStr + namStr;
        } else {
            reaPathStr = pathStr + "/" + namStr;
        }

        try {
            File file = new File(reaPathStr);
            FileOutputStream fio = new FileOutputStream(file);
            try {
                fio.write(data);
            } finally {
                fio.close();
            }
            return true;
        } catch (Exception e) {
            WALogUtil.log(WAFileUtil.class,e.getMessage());
            return false;
        }
    }

    /**
     * Works like wafSaveBytesToFile but reports success with the joined path and failure with "".
     */
    public static String wafSaveBytesToFileReturnPath(byte[] data, String pathStr, String namStr) {
        if (!wafIsExist(pathStr)) {
            if (!wafMakeDir(pathStr)) {
                return "";
            }
        }
        String reaPathStr = "";
        if (pathStr.endsWith("/")) {
            reaPathStr = pathStr + namStr;
        } else {
            reaPathStr = pathStr + "/" + namStr;
        }

        try {
            File file = new File(reaPathStr);
            FileOutputStream fio = new FileOutputStream(file);
            try {
                fio.write(data);
            } finally {
                fio.close();
            }
            return reaPathStr;
        } catch (Exception e) {
            WALogUtil.log(WAFileUtil.class,e.getMessage());
            return "";
        }
    }


    /**
     * Returns null when the directory is missing or reading fails; as in the string reader, one
     * read into a 200 KB buffer caps the result at 204800 bytes.
     */
    public static byte[] wafGetSaveBytesFromFile(String pathStr, String namStr) {
        byte[] bytVal = null;
        if (wafIsFileExist(pathStr)) {
            try {
                String reaPathStr = "";
                if (pathStr.endsWith("/")) {
                    reaPathStr = pathStr + namStr;
                } else {
                    reaPathStr = pathStr + "/" + namStr;
                }

                File file = new File(reaPathStr);
                FileInputStream fio = new FileInputStream(file);
                byte[] bt = new byte[1024* 200];
                int num;
                try {
                    num = fio.read(bt);
                } finally {
                    fio.close();
                }
                bytVal = new byte[num];
                for (int i = 0; i < num; i++) {
                    bytVal[i] = bt[i];
                }
            } catch (Exception e) {
                WALogUtil.log(WAFileUtil.class, e.getStackTrace().toString());
            }
        }
        return bytVal;
    }

    public static boolean wafIsExist(String pathStr) {
        return new File(pathStr).exists();
    }

    public static boolean wafIsFileExist(String pathStr) {
        return new File(pathStr).exists();
    }

    /**
     * Returns false when the path already exists, so callers test wafIsExist first; mkdirs also
     * creates any missing parents.
     */
    public static boolean wafMakeDir(String pathStr) {
        if (wafIsExist(pathStr)) {
            return false;
        }
        return new File(pathStr).mkdirs();
    }

    /**
     * Splits at the last "/": "a/b.txt" gives "a", while "/b" (slash at index 0) or a path with no
     * slash gives "". Null fails the instanceof test and also gives "".
     */
    public static String wafGetPathPath(String pathStr) {
        String[] strs = new String[]{"", ""};
        if (pathStr instanceof String && pathStr.length() > 0) {
            int i = pathStr.lastIndexOf("/");
            if (i > 0) {
                strs[0] = pathStr.substring(0, i);
            }
            if (i >= 0 && i < (pathStr.length() - 1)) {
                strs[1] = pathStr.substring(i, pathStr.length());
            }
        }
        return strs[0];
    }

    /**
     * Uses the same split but returns the tail with its slash: "a/b.txt" gives "/b.txt", "a/"
     * gives "", and a path without "/" gives "".
     */
    public static String wafGetPathName(String pathStr) {
        String[] strs = new String[]{"", ""};
        if (pathStr instanceof String && pathStr.length() > 0) {
            int i = pathStr.lastIndexOf("/");
            if (i > 0) {
                strs[0] = pathStr.substring(0, i);
            }
            if (i >= 0 && i < (pathStr.length() - 1)) {
                strs[1] = pathStr.substring(i, pathStr.length());
            }
        }
        return strs[1];
    }

    /**
     * Creates toPath if needed, then streams the source in 10 KB chunks and overwrites any target
     * file; nested finally blocks close both streams, and any error is only printed.
     */
    public static void wafCopyFile(String fronPath, String fromName, String toPath, String toName) {
        try {
            String newPathStr = wafGetRightPath(fronPath) + fromName;
            if (!wafIsExist(toPath)) {
                wafMakeDir(toPath);
            }
            String toPathStr = wafGetRightPath(toPath) + toName;
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(newPathStr));
            try {
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(toPathStr));
                try {
                    byte[] buffer = new byte[1024 * 10];
                    int len = 0;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The match ignores case, so "JPG" and "jpg" both count; the extension is expected without a
     * dot.
     */
    public static boolean isImage(String prefix) {
        if ("jpg".equalsIgnoreCase(prefix))
            return true;
        if ("jpeg".equalsIgnoreCase(prefix))
            return true;
        if ("bmp".equalsIgnoreCase(prefix))
            return true;
        if ("png".equalsIgnoreCase(prefix))
            return true;
        return false;
    }

    public static boolean isAudioFile(String prefix) {
        if ("m4a".equalsIgnoreCase(prefix))
            return true;
        if ("mp3".equalsIgnoreCase(prefix))
            return true;
        if ("amr".equalsIgnoreCase(prefix))
            return true;
        if ("wav".equalsIgnoreCase(prefix))
            return true;
        if ("wma".equalsIgnoreCase(prefix))
            return true;
        return false;
    }

    /**
     * Unlike isImage, the match is case-sensitive, so "PDF" maps to ""; unknown types and the
     * literal "null" also give "".
     */
    public static String getMIMEType(String type) {
        String mimetype = "";
        if ("jpg".equals(type))
            mimetype = "image/jpeg";
        else if ("jpeg".equals(type))
            mimetype = "image/jpeg";
        else if ("bmp".equals(type))
            mimetype = "image/bmp";
        else if ("doc".equals(type))
            mimetype = "application/msword";
        else if ("docx".equals(type))
            mimetype = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        else if ("html".equals(type))
            mimetype = "text/html";
        else if ("pdf".equals(type))
            mimetype = "application/pdf";
        else if ("png".equals(type))
            mimetype = "image/png";
        else if ("ppt".equals(type))
            mimetype = "application/vnd.ms-powerpoint";
        else if ("pptx".equals(type))
            mimetype = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        else if ("txt".equals(type))
            mimetype = "text/plain";
        else if ("xls".equals(type))
            mimetype = "application/vnd.ms-excel";
        else if ("xlsx".equals(type))
            mimetype = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        else if ("null".equals(type))
            mimetype = "";
        return mimetype;
    }
}
