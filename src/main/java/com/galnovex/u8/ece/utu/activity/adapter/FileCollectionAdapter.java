/*
 * Lists file-chooser entries, each a map with an icon resource id under icon_item, a name under
 * title_item and a right-side text under right_item. Only entries with empty right_item text show
 * a checkbox, and every checkbox click goes through this adapter to the ClickCallBack. In mode 1
 * the context must be a FileListActivity, whose current folder and chosen paths decide which
 * checkboxes are ticked.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.FileListActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 类说明:文件
 */

public class FileCollectionAdapter extends BaseAdapter implements
		View.OnClickListener {

	private List<HashMap<String, Object>> file_list;
	private Context context;
	private ClickCallBack clickCallBack;
	/**
	 * Value 1 turns on ticking from the activity's chosen-file list; other values leave checkbox
	 * state untouched.
	 */
	private int object_type;

	public FileCollectionAdapter(Context context,
			List<HashMap<String, Object>> listQ, int object_type,
			ClickCallBack clickCallBack) {
		this.file_list = listQ;
		this.context = context;
		this.object_type = object_type;
		this.clickCallBack = clickCallBack;

	}

	@Override
	public int getCount() {
		return file_list.size();
	}

	@Override
	public Object getItem(int position) {
		return file_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileCollectionItem holder;
		if (convertView == null) {
			holder = new FileCollectionItem();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.file_choose_type, null);
			holder.ck_FileItem = (CheckBox) convertView
					.findViewById(R.id.file_check_boxs);
			holder.img_FileItem = (ImageView) convertView
					.findViewById(R.id.file_icon_item);
			holder.tv_FileItem = (TextView) convertView
					.findViewById(R.id.file_title_item);

			holder.tv_FileType = (TextView) convertView
					.findViewById(R.id.file_right_item);
			// The listener is attached once per inflated row and stays through reuse; the callback
			// receives the CheckBox view itself, not the row position.
			holder.ck_FileItem.setOnClickListener(this);
			convertView.setTag(holder);

		} else {
			holder = (FileCollectionItem) convertView.getTag();
		}

		if (file_list != null) {
			HashMap<String, Object> val = (HashMap<String, Object>) getItem(position);
			holder.img_FileItem.setImageDrawable(context.getResources()
					.getDrawable((Integer) val.get("icon_item")));
			holder.tv_FileItem.setText(val.get("title_item").toString());
			holder.tv_FileType.setText(val.get("right_item").toString());
			// Entries with right-side text hide the checkbox, so only entries with empty text
			// there can be ticked.
			if (!val.get("right_item").toString().equals("")) {

				holder.ck_FileItem.setVisibility(View.GONE);
			}
			if (val.get("right_item").toString().equals("")) {

				holder.ck_FileItem.setVisibility(View.VISIBLE);
			}
			//已选择文件打上对勾
			if (object_type == 1) {
				FileListActivity activity = (FileListActivity) this.context;
				if (activity.fileListPath != null) {
					// The folder and name are joined and every double slash is collapsed to one,
					// so a folder /sdcard/ with a.txt gives /sdcard/a.txt.
					File file = new File((activity.chooseFilePath
							+ "/" + val.get("title_item").toString()).replace("//", "/"));
					// Directories keep whatever checked state the reused row had; only files are
					// matched against the chosen absolute paths.
					if(!file.isDirectory()){
						if (activity.fileListPath.contains(file.getAbsolutePath())) {
							holder.ck_FileItem.setChecked(true);
						}else{
							holder.ck_FileItem.setChecked(false);
						}
					}
					
				}
			}

		}
		return convertView;
	}

	public class FileCollectionItem {
		private ImageView img_FileItem;
		private TextView tv_FileItem;
		private TextView tv_FileType;
		private CheckBox ck_FileItem;
	}

	public interface ClickCallBack {
		public void click(View v);
	}

	@Override
	public void onClick(View v) {
		clickCallBack.click(v);
	}

}
