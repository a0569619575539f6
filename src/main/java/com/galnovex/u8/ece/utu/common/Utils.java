package com.galnovex.u8.ece.utu.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.galnovex.u8.ece.utu.common.Contracts.FileManager.TransferTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.IPAddressInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.mivetec.es.communicate.common.Consts;
import com.mivetec.es.communicate.framework.model.TransferingProject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat module's helpers: strings, compression and encryption of contracts.
 */
public class Utils {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Compares ignoring case; null sorts before any text.
	 */
	public static int CompareStringIgnoreCase(String a, String b) {
		if (a == null)
			return b == null ? 0 : -1;
		if (b == null)
			return 1;
		return a.compareToIgnoreCase(b);
	}

	public static byte[] Compress(byte[] data) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(bos);
			gz.write(data);
			gz.close();
			return bos.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static byte[] Decompress(byte[] data) {
		try {
			GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(data));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = gz.read(buf)) > 0)
				bos.write(buf, 0, n);
			return bos.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * AES with a key made from the MD5 of the given text.
	 */
	public static byte[] Encrypt(byte[] data, String key) {
		return crypt(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] Decrypt(byte[] data, String key) {
		return crypt(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] crypt(int mode, byte[] data, String key) {
		try {
			byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("utf-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(k, "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the task on a new thread and returns the thread.
	 */
	public static Thread getTherad(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.start();
		return thread;
	}

	/**
	 * "host:port" or "host" (then the default port).
	 */
	public static IPAddressInfo getIpAddressInfo(String address, int defaultPort) {
		if (isNullOrEmpty(address))
			return null;
		IPAddressInfo info = new IPAddressInfo();
		int colon = address.lastIndexOf(':');
		info.HostName = colon < 0 ? address.trim() : address.substring(0, colon).trim();
		info.Port = defaultPort;
		if (colon >= 0) {
			try {
				info.Port = Integer.parseInt(address.substring(colon + 1).trim());
			} catch (NumberFormatException e) {
			}
		}
		return info;
	}

	public static String getFileName(String path) {
		return new File(path).getName();
	}

	public static long getFileSize(String path) {
		return new File(path).length();
	}

	/**
	 * The SHA-1 of the file's content in hex, empty when it can't be read.
	 */
	public static String getFileSHA(String path) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			InputStream in = new FileInputStream(path);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					md.update(buf, 0, n);
			} finally {
				in.close();
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest())
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * A transfer straight to another client is P2P; one through the server is an offline file.
	 */
	public static TransferTypeEnum GetTransferType(TransferingProject project) {
		if (Consts.SYSTEM_ID.equals(project.getSenderID()) || Consts.SYSTEM_ID.equals(project.getAccepterID()))
			return TransferTypeEnum.OfflineFile;
		return TransferTypeEnum.P2P;
	}

	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static int getRawId(Context context, String name) {
		return context.getResources().getIdentifier(name, "raw", context.getPackageName());
	}

	public static Bitmap Bytes2Bimap(byte[] bytes, BitmapFactory.Options options) {
		if (bytes == null || bytes.length == 0)
			return null;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	public static Bitmap Bytes2Bimap(byte[] bytes) {
		return Bytes2Bimap(bytes, null);
	}

	/**
	 * A picture as the chat sends it: JPEG at full quality.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		return bos.toByteArray();
	}

	/**
	 * The file's bytes, or null when it can't be read.
	 */
	public static byte[] getBytes(String path) {
		File file = new File(path);
		if (!file.isFile())
			return null;
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					bos.write(buf, 0, n);
				return bos.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Writes the bytes to the file name in the folder (made when missing); false when the file
	 * could not be written.
	 */
	public static boolean getFile(byte[] bytes, String dir, String name) {
		File folder = new File(dir);
		folder.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, name));
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The drawable of a person's built-in photo (photo type 0 names one), else 0: a photo of their
	 * own is drawn from its bytes.
	 */
	public static int getHeadPhoto(Context context, PersonCustomInfo info) {
		if (info == null || info.PhotoType != 0 || isNullOrEmpty(info.PhotoName))
			return 0;
		return getDrawableId(context, info.PhotoName);
	}

	/**
	 * Moves a file of that name in the folder aside ("a.txt" to "a(1).txt", the first free number),
	 * so that a download of the same name doesn't write over it.
	 */
	public static void reFileName(String name, String dir) {
		File file = new File(dir, name);
		if (!file.exists())
			return;
		int dot = name.lastIndexOf('.');
		String base = dot < 0 ? name : name.substring(0, dot);
		String ext = dot < 0 ? "" : name.substring(dot);
		for (int i = 1;; i++) {
			File other = new File(dir, base + "(" + i + ")" + ext);
			if (!other.exists()) {
				file.renameTo(other);
				return;
			}
		}
	}

	public static void setClipBoard(String text, Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/**
	 * The text of the file, "" when there is none.
	 */
	public static String readerownFileInfo(File file) {
		byte[] bytes = getBytes(file.getPath());
		if (bytes == null)
			return "";
		try {
			return new String(bytes, "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	public static void writeDownFileInfo(File file, String text) {
		if (text == null)
			return;
		try {
			getFile(text.getBytes("UTF-8"), file.getParent(), file.getName());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The records as JSON: {"tag": [{"key": "value", ...}, ...]}.
	 */
	public static String writeJsonStream(String tag, List<HashMap<String, String>> records) {
		try {
			JSONArray array = new JSONArray();
			for (HashMap<String, String> record : records)
				array.put(new JSONObject(record));
			return new JSONObject().put(tag, array).toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * The records that writeJsonStream wrote under the tag; an empty list when there are none.
	 */
	public static List<HashMap<String, String>> readJsonStream(String tag, String json) {
		List<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();
		if (isNullOrEmpty(json))
			return records;
		try {
			JSONArray array = new JSONObject(json).optJSONArray(tag);
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				HashMap<String, String> record = new HashMap<String, String>();
				for (Iterator<String> keys = o.keys(); keys.hasNext();) {
					String key = keys.next();
					record.put(key, o.getString(key));
				}
				records.add(record);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return records;
	}

	public static int getExifOrientation(String path) {
		try {
			return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			return ExifInterface.ORIENTATION_NORMAL;
		}
	}

	public static void setExifOrientation(String path, int orientation) {
		try {
			ExifInterface exif = new ExifInterface(path);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
			exif.saveAttributes();
		} catch (IOException e) {
		}
	}

	// ---- for the contacts, group, broadcast and settings screens ----

	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * A list inside a scroll view: its height made that of all its rows.
	 */
	public static void setListViewHeightBasedOnChildren(android.widget.ListView listView) {
		android.widget.ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			android.view.View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * Deletes the file, or the folder with all it holds.
	 */
	public static void deleteAllFiles(File file) {
		if (file == null || !file.exists())
			return;
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteAllFiles(child);
		file.delete();
	}

	/**
	 * A time as the server writes it ("yyyy-MM-dd HH:mm:ss", with or without milliseconds), else null.
	 */
	public static java.util.Date getDate(String text) {
		if (isNullOrEmpty(text))
			return null;
		String pattern = text.indexOf('.') > 0 ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss";
		try {
			return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).parse(text);
		} catch (java.text.ParseException e) {
			return null;
		}
	}
}
