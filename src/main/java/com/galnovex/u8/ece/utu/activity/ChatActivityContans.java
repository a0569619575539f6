/*
 * Holds the shared keys and codes used to pass chat data between screens. It also builds the
 * storage paths for photos, audio, thumbnails, images and received files. Every path sits under a
 * "UU" folder, on external storage when it is mounted and otherwise, for the context-based
 * helpers, under the app's internal files directory.
 */
package com.galnovex.u8.ece.utu.activity;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * ChatActivityContans： 聊天常量
 */
public class ChatActivityContans {
    public static final String ChatParamterExtraName = "chatview";
    public static final String ChatDocInfoParamter = "chatdocinfo";
    public static final String ChatDocDetialInfoParamter = "chatdetialdocinfo";
    public static final String LoginInfoKey = "logininfo";
    /**
     * The positional placeholders %1$s to %7$s are filled in argument order with server, user,
     * password, account, account name, type and task id; String.format inserts the values as
     * given.
     */
    public static final String LoginInfoFormat = "<?xml version=\"1.0\" encoding=\"utf-8\"?><login>"
            + "<server>%1$s</server><user>%2$s</user><password>%3$s</password><account>%4$s</account>"
            + "<accountname>%5$s</accountname><type>%6$s</type><taskid>%7$s</taskid></login>";
    public static final String ChatInfoParamter = "chatinfo";
    /**
     * The request and result codes in this class take distinct values from 101 through 109.
     */
    public static final int ChatInfoRequestCode = 103;
    public static final int ModifyNameRequestCode = 102;
    public static final int ExistGroupResultCode = 104;
    public static final int CameraReult = 105;
    public static final int ContentReult = 106;
    public static final int ChatRequestCode = 101;
    public static final int AddUserRequest = 107;
    public static final String USERID = "userId";
    public static final String ChatImageTypeExtraName = "imagetype";
    public static final String ChatImageNameExtraName = "imagename";
    public static final int PERSONINFOREQUESTCODE = 108;

    public static final int FileContentReult = 109;

    /***
     * 获取聊天过程中需要保存图片的地址
     * 
     * @return
     */
    public static String getSaveImagePath() {
        // When external storage is not mounted, no folder is created and the empty string is
        // returned.
        String url = "";
        if (existSDCard()) {
            String rootPath = Environment.getExternalStorageDirectory() + "/UU";
            File root = new File(rootPath);
            if (!root.exists()) {
                // mkdir creates only one level, so UU is created before Photo beneath it.
                root.mkdir();
            }
            url = rootPath + "/Photo/";
            File file = new File(url);
            if (!file.exists()) {
                file.mkdir();
            }
        }
        return url;
    }

    /***
     * 获取应用的语音的操作路径
     * 
     * @param context
     * @return
     */
    public static String getAudioPath(Context context) {
        // Only the UU root is created here; the UUAudio subfolder is not. The trailing slash lets
        // callers append a file name directly.
        return getRootPath(context) + "/UUAudio/";
    }

    /***
     * 获取应用的操作路径
     * 
     * @return
     */
    private static String getRootPath(Context context) {
        String path = "";
        if (existSDCard()) {
            path = Environment.getExternalStorageDirectory() + "/UU";
        } else {
            // The fallback lets these paths still resolve when the SD card is absent.
            path = context.getFilesDir().toString() + "/UU";
        }
        File root = new File(path);
        if (!root.exists()) {
            root.mkdir();
        }
        return path;
    }

    /***
     * 获取应用缓存的缩略图的操作路径
     * 
     * @param context
     * @return
     */
    public static String getThumbnailPath(Context context) {
        return getRootPath(context) + "/Thumbnail/";
    }

    /***
     * 获取应用的图片的操作路径
     * 
     * @param context
     * @return
     */
    public static String getImagePath(Context context) {
        return getRootPath(context) + "/Image/";
    }

    /***
     * 获取应用接收到的文件的操作路径
     * 
     * @param context
     * @return
     */
    public static String getFilePath(Context context) {
        return getRootPath(context) + "/Received/";
    }

    /**
     * SD卡是否已挂载
     */
    private static boolean existSDCard() {
        // Only the exact MEDIA_MOUNTED state counts as mounted, so a read-only mount returns
        // false.
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }
}
