package com.galnovex.u8.ece.utu.base.utlis;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Sizes and types of the files the chat sends, and the installed applications the file picker
 * offers (their icon, name and package file).
 */
public class FileTools {

	private final Context context;

	public FileTools(Context context) {
		this.context = context;
	}

	/** A size in bytes as the lists show it: "0B", "512B", "1.5KB", "2.25MB", "1.02GB". */
	public static String getFileSize(double size) {
		DecimalFormat df = new DecimalFormat("#.##");
		if (size < 1024)
			return (long) size + "B";
		if (size < 1024L * 1024)
			return df.format(size / 1024.0) + "KB";
		if (size < 1024L * 1024 * 1024)
			return df.format(size / 1024.0 / 1024) + "MB";
		return df.format(size / 1024.0 / 1024 / 1024) + "GB";
	}

	/** The MIME type that opens the file, by its extension; any type when it is unknown. */
	public static String getMIMEType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String type = null;
		if (dot >= 0)
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
		return type == null ? "*/*" : type;
	}

	/** the bytes of a file the chat shows */
	public static long getFileImageSize(File file) {
		return file.length();
	}

	public String getFileSizeStr(double size) {
		return getFileSize(size);
	}

	public String getFileSizes(File file) {
		return getFileSize(getFileCountSize(file));
	}

	/** The bytes of a file, or of all files under a folder. */
	public long getFileCountSize(File file) {
		if (file == null || !file.exists())
			return 0;
		if (!file.isDirectory())
			return file.length();
		long size = 0;
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				size += getFileCountSize(child);
		return size;
	}

	private ApplicationInfo getAppInfo(String packageName) {
		try {
			return context.getPackageManager().getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public Drawable getAppIcon(String packageName) {
		ApplicationInfo info = getAppInfo(packageName);
		return info == null ? null : info.loadIcon(context.getPackageManager());
	}

	public String getAppName(String packageName) {
		ApplicationInfo info = getAppInfo(packageName);
		return info == null ? packageName : String.valueOf(info.loadLabel(context.getPackageManager()));
	}

	/** The application's package file, which the chat sends as the application. */
	public File getAppPublicSourceDir(String packageName) {
		ApplicationInfo info = getAppInfo(packageName);
		return new File(info == null || info.publicSourceDir == null ? "" : info.publicSourceDir);
	}
}
