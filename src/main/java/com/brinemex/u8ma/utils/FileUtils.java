package com.brinemex.u8ma.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写
 */
public class FileUtils {

	/**
	 * 读取文本文件全部内容；文件不存在或读取失败时返回null
	 */
	public static String readFromTxt(String path) {
		File file = new File(path);
		if (!file.isFile())
			return null;
		try (FileInputStream in = new FileInputStream(file)) {
			byte[] buffer = new byte[(int) file.length()];
			int read = 0;
			while (read < buffer.length) {
				int n = in.read(buffer, read, buffer.length - read);
				if (n < 0)
					break;
				read += n;
			}
			return new String(buffer, 0, read, StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 写入dir目录下的name.txt，覆盖原内容；目录不存在时创建
	 */
	public static boolean writeToTxt(String dir, String name, String content) {
		File folder = new File(dir);
		if (!folder.isDirectory() && !folder.mkdirs())
			return false;
		try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".txt"))) {
			out.write(content.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 写入SD卡上(应用的外部文件目录)dir目录里的name.txt；append为true时追加到原内容之后
	 */
	public static boolean writeFileToSd(Context context, String content, String dir, String name, boolean append) {
		File folder = new File(context.getExternalFilesDir(null), dir);
		if (!folder.isDirectory() && !folder.mkdirs())
			return false;
		try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".txt"), append)) {
			out.write(content.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 交给其他应用(相机、查看器)的文件地址；Android 7.0起经FileProvider(包名.FileUriProvider)给出
	 */
	public static Uri getFileUri(Context context, File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			return FileProvider.getUriForFile(context, context.getPackageName() + ".FileUriProvider", file);
		return Uri.fromFile(file);
	}

	/**
	 * 读取文件的全部字节；没有路径、文件不存在或读取失败时返回null
	 */
	public static byte[] readFile2bytes(String path) {
		File file = path == null ? null : new File(path);
		if (file == null || !file.isFile())
			return null;
		byte[] bytes = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int read = 0;
			while (read < bytes.length) {
				int n = in.read(bytes, read, bytes.length - read);
				if (n < 0)
					break;
				read += n;
			}
			return bytes;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 文件大小的显示文字，如 512B、12.3KB、1.5MB、2.01GB
	 */
	public static String formetFileSize(long size) {
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return String.format("%.1fKB", size / 1024.0);
		if (size < 1024L * 1024 * 1024)
			return String.format("%.1fMB", size / (1024.0 * 1024));
		return String.format("%.2fGB", size / (1024.0 * 1024 * 1024));
	}
}
