/*
 * Appends time-stamped lines to day-named text files on external storage: writeCommonLog writes to
 * Common_yyyy-MM-dd.txt and writeExceptionLog writes to Exception_yyyy-MM-dd.txt. Both files sit
 * in the same SCMLog folder, because both File fields point there. The folder is created once when
 * the class loads, and each write reopens its file in append mode, so a new file starts each
 * calendar day.
 */
package wa.android.common.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**日志工具类
 */
public class StockLog {

    /**格式化文件内容输入的日期格式*/
    private static final SimpleDateFormat FILE_CONTENT_FORMAT = new SimpleDateFormat("HH:mm:ss");
    /**以时间来命名日志文件*/
    private static final SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat CURRENT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static File commonFileInSD = new File(Environment.getExternalStorageDirectory(), "SCMLog");
    private static File exceptionFileInSD = new File(Environment.getExternalStorageDirectory(), "SCMLog");

    static {
        // mkdirs runs only once, at class load; if storage is not ready then, createNewFile later
        // throws inside write2File and the error is only printed.
        commonFileInSD.mkdirs();
        exceptionFileInSD.mkdirs();
    }

    /**
     * 写入程序执行轨迹的输出文件中
     *
     */
    private static void writeExpectionTrackToFile(String expectionStack, File file) {

        try {
            String state = Environment.getExternalStorageState();
            //判断是否存在sd卡
            boolean sdCardExist = state.equals(Environment.MEDIA_MOUNTED);
            if (!sdCardExist) {
                return;
            }

            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fw = new FileWriter(file, true);
            fw.write(expectionStack + "\n");
            fw.flush();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when external storage is not mounted. Otherwise it prefixes each line with
     * HH:mm:ss and three spaces, as in "14:05:09   text", and close runs even if write throws.
     */
    private static void write2File(String expectionStack, File file) {

        try {
            String state = Environment.getExternalStorageState();
            //判断是否存在sd卡
            boolean sdCardExist = state.equals(Environment.MEDIA_MOUNTED);
            if (!sdCardExist) {
                return;
            }

            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fw = new FileWriter(file, true);
            try {
                fw.write(FILE_CONTENT_FORMAT.format(new Date()) + "   " + expectionStack + "\n");
                fw.flush();
            } finally {
                fw.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String GetLogPath(){
        return "FLH 普通日志 = " + commonFileInSD.getAbsolutePath() + "   异常日志= " + exceptionFileInSD.getAbsolutePath();
    }

    /**
     * 普通日志
     * @param content
     */
    public static void writeCommonLog(String content) {
        // The file name is rebuilt from the current date on every call, so logs from two different
        // days land in separate files.
        write2File(content,new File(commonFileInSD.getAbsolutePath(),"Common_" + FILE_NAME_FORMAT.format(new Date()) + ".txt"));
    }

    /**
     * 异常日志
     * @param stack
     */
    public static void writeExceptionLog(String stack) {
        write2File(stack,new File(exceptionFileInSD.getAbsolutePath(),"Exception_" + FILE_NAME_FORMAT.format(new Date()) + ".txt"));
    }

    /**
     * Formats the current moment as yyyy-MM-dd HH:mm:ss.
     */
    public static String getCurrentTime(){
        return CURRENT_DATE_FORMAT.format(new Date());
    }
}
