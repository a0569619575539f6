/*
 * Wraps android.util.Log behind five level methods, each of which forwards to a private myLog
 * overload together with its level. myLog returns at once unless DEBUG is true. Otherwise it
 * prints to logcat at the matching level and then appends a tab-separated line to a per-day text
 * file on external storage via writeLogtoFile. With DEBUG false as set, every call does nothing.
 */
package com.galnovex.u8.ece.utu.common;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
* @Description: 写log时调用的函数，在该函数内控制是否写log日志信息
*/
public class Log {
	
	//调试模式下设为true,正式环境可设为false
	private static final boolean DEBUG = false;
	private static SimpleDateFormat myLogSdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Suffix after the day prefix, so each day gets its own file, named like "yyyy-MM-ddLog.txt".
	 */
	private static String MYLOGFILEName = "Log.txt";
	private static final boolean WRITE_LOG_FILE = false;
	private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");

	private static void myLog(LogLevelEnum level, String tag, String msg) {

		// DEBUG is a compile-time constant, so with false nothing below runs and both logcat and
		// file output are off.
		if (!DEBUG) {
			return;
		}

		switch (level) {

		case e:
			android.util.Log.e(tag, msg);
			break;

		case i:
			android.util.Log.i(tag, msg);
			break;

		case v:
			android.util.Log.v(tag, msg);
			break;

		case d:
			android.util.Log.d(tag, msg);
			break;

		case w:
			android.util.Log.w(tag, msg);
			break;

		}
		writeLogtoFile(level, tag, msg);
	}
	
	
	
	private static void myLog(LogLevelEnum level, String tag, String msg,
			Throwable throwable) {

		if (!DEBUG) {
			return;
		}

		switch (level) {

		case e:
			android.util.Log.e(tag, msg, throwable);
			break;

		case i:
			android.util.Log.i(tag, msg, throwable);
			break;

		case v:
			android.util.Log.v(tag, msg, throwable);
			break;

		case d:
			android.util.Log.d(tag, msg, throwable);
			break;

		case w:
			android.util.Log.w(tag, msg, throwable);
			break;

		}
		// The throwable goes to logcat only; the file line carries the message without any stack
		// trace.
		writeLogtoFile(level, tag, msg);
	}

	/**
	 * Constant names double as the level letter written into the file via toString().
	 */
	private enum LogLevelEnum {
		v, d, i, w, e
	}

	public static void v(String tag, String msg) {

		myLog(LogLevelEnum.v, tag, msg);
	}

	public static void v(String tag, String msg, Throwable throwable) {

		myLog(LogLevelEnum.v, tag, msg, throwable);
	}

	public static void d(String tag, String msg) {

		myLog(LogLevelEnum.d, tag, msg);
	}

	public static void d(String tag, String msg, Throwable throwable) {

		myLog(LogLevelEnum.d, tag, msg, throwable);
	}

	public static void i(String tag, String msg) {

		myLog(LogLevelEnum.i, tag, msg);
	}

	public static void i(String tag, String msg, Throwable throwable) {

		myLog(LogLevelEnum.i, tag, msg, throwable);
	}

	public static void w(String tag, String msg) {

		myLog(LogLevelEnum.w, tag, msg);
	}

	public static void w(String tag, String msg, Throwable throwable) {

		myLog(LogLevelEnum.w, tag, msg, throwable);
	}

	public static void e(String tag, String msg) {

		myLog(LogLevelEnum.e, tag, msg);
	}

	public static void e(String tag, String msg, Throwable throwable) {

		myLog(LogLevelEnum.e, tag, msg, throwable);
	}
	
	
	private static void writeLogtoFile(LogLevelEnum level, String tag,
			String msg){
		// 若SD卡不存在或无法使用，则无法把异常信息写入SD卡  
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// With no mounted external storage, the line is dropped without notice.
			return;
		}
		
		String path = Environment.getExternalStorageDirectory() + "/UU/Log/";
		
		File filePath = new File(path);
		if (!filePath.exists()) {
			if (!filePath.mkdirs())
				return;
		}
		String timech = "";
		String text = "";
		Date date = new Date();
		timech = logfile.format(date);
		// Fields are timestamp, level letter, tag and message, separated by tabs.
		text = myLogSdf.format(date) + "	" + level.toString() + "	" + tag + "	"
				+ msg;
		File filelog = new File(path, timech + MYLOGFILEName);
		try {
			// Opened in append mode and closed on every call, so lines from earlier calls are
			// kept.
			FileWriter writer = new FileWriter(filelog, true);
			BufferedWriter bufferWriter = new BufferedWriter(writer);
			bufferWriter.write(text);
			bufferWriter.newLine();
			bufferWriter.close();
			writer.close();
		} catch (IOException e) {
			// IOException is printed and swallowed; callers never learn that a write failed.
			e.printStackTrace();
		} 		
	}	
}
