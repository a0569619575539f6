package com.galnovex.u8.ece.utu.base.utlis;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the file picker offers, folder by folder (folder name -> paths): 1 the pictures, 2 the
 * videos and 3 the music of the device's media store, 4 the installed applications (their package
 * names, under the one folder "应用").
 */
public class FileContentProvider {

	private final Context context;

	public FileContentProvider(Context context) {
		this.context = context;
	}

	public HashMap<String, List<String>> getProviderContent(int type) {
		HashMap<String, List<String>> content = new HashMap<String, List<String>>();
		if (type == 4) {
			List<String> apps = new ArrayList<String>();
			for (PackageInfo info : context.getPackageManager().getInstalledPackages(0))
				if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
					apps.add(info.packageName);
			if (!apps.isEmpty())
				content.put("应用", apps);
			return content;
		}
		Uri uri = type == 1 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
				: type == 2 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null,
				MediaStore.MediaColumns.DATE_MODIFIED + " desc");
		if (cursor == null)
			return content;
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path == null || !new File(path).exists())
					continue;
				String folder = new File(path).getParentFile().getName();
				List<String> list = content.get(folder);
				if (list == null) {
					list = new ArrayList<String>();
					content.put(folder, list);
				}
				list.add(path);
			}
		} finally {
			cursor.close();
		}
		return content;
	}
}
