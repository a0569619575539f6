/*
 * Feeds an attachment list view from grouped data by flattening every group's item maps into one
 * list, so a list position indexes that combined list. The constructor does the flattening once,
 * and getCount, getItem and getView all read the resulting listItems. getView reuses rows through
 * a ChildViewHolder kept as the view tag and fills it from the map keys lock, filename,
 * createtime, filetype, filesize and creater. getFileIcon maps a lower-cased file extension to a
 * drawable. getSmallPictureFromFile decodes an image file downscaled so it fits a target width and
 * height.
 */
package wa.android.common.dynamicobject.objectattachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.R;
import wa.android.common.dynamicobject.objectlist.ObjectListGroupData;

public class AttachmentListAdapter extends BaseAdapter {

	/**
	 * Kept as passed; rows come only from listItems, which is built from it once, so later changes
	 * to the groups are not seen.
	 */
	private List<ObjectListGroupData> data;
	/**
	 * Stays null when no group has items; getCount guards that case by returning 0.
	 */
	private List<Map<String, String>> listItems = null;
	private LayoutInflater layoutInflater;
	private Context context;
	private int paddingLeft;
	private int fontSize;

	
	/**
	 * data must not be null, since the loop iterates it directly; null groups and groups with null
	 * items are skipped.
	 */
	public AttachmentListAdapter(Context applicationContext, List<ObjectListGroupData> data) {
	
			context = applicationContext;
			this.data = data;
	
			// get listitems data
			for (ObjectListGroupData eachGroupData : data) {
				if (eachGroupData != null && eachGroupData.getItems() != null) {
					if (listItems == null) {
						listItems = new ArrayList<Map<String, String>>();
					}
					// Groups are appended in list order, so with groups of 2 and 3 items, position
					// 2 is the first item of the second group.
					listItems.addAll(eachGroupData.getItems());
				}
			}
			layoutInflater = LayoutInflater.from(applicationContext);
			paddingLeft = applicationContext.getResources().getDimensionPixelSize(R.dimen.commonPadding);
			fontSize = applicationContext.getResources().getDimensionPixelSize(R.dimen.groupNameFontSize);
		}
	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			if (convertView == null) {
				holder = new ChildViewHolder();
				// Inflated with no parent, so the row's root layout parameters from the XML are
				// not applied by the inflater.
				convertView = layoutInflater.inflate(R.layout.attachment_list_item,null);
				holder.panel = convertView.findViewById(R.id.attachmentlistitem_panel);
				holder.attachementImageView = (ImageView) convertView.findViewById(R.id.attachmentlist_item_chanceImageView);
				holder.attachmentFiletypeImageView = (ImageView) convertView.findViewById(R.id.attachmentlist_filetype_ImageView);
				holder.nameTextView = (TextView) convertView.findViewById(R.id.attachmentlist_item_name);
				holder.successrateTextView = (TextView) convertView.findViewById(R.id.attachmentlist_item_successrate);
			
				holder.typeTextView = (TextView) convertView.findViewById(R.id.attachmentlist_item_type);
				
				holder.tageTextView = (TextView) convertView.findViewById(R.id.attachmentlist_item_tage);
			
				
				// The holder travels with the recycled view, so later calls skip the findViewById
				// lookups.
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
		
			// A recycled row may still show the lock icon from an earlier item, so it is hidden
			// before the lock value is checked.
			holder.attachementImageView.setVisibility(View.INVISIBLE);
			// "1" shows the lock icon; "0", a missing key or any other value leaves it hidden.
			if ("0".equals(listItems.get(position).get("lock"))) {
				holder.attachementImageView.setVisibility(View.INVISIBLE);
				
			} else if("1".equals(listItems.get(position).get("lock"))) {
				holder.attachementImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.lock_ico));
				holder.attachementImageView.setVisibility(View.VISIBLE);
			} else{
				holder.attachementImageView.setVisibility(View.INVISIBLE);
			}
			// 名字
			holder.nameTextView.setText(listItems.get(position).get("filename"));
			
			// 创建时间
			String string = listItems.get(position).get("createtime");
			
			// The creation time is shown in successrateTextView; the next fields put filesize with
			// a "KB" suffix into typeTextView and creater into tageTextView.
			holder.successrateTextView.setText(string);
					
			// 文件类型图片
					
			holder.attachmentFiletypeImageView.setImageDrawable(context.getResources().getDrawable(
					getFileIcon(listItems.get(position).get("filetype"))));
			
			
				
			//大小
			holder.typeTextView.setText(listItems.get(position).get("filesize")+"KB");
				
			//创建人
			holder.tageTextView.setText(listItems.get(position).get("creater"));
			
			// Set on every bind so every row, recycled or new, uses the same selector background.
			convertView.setBackgroundResource(R.drawable.listview_selected_item);
	
			
			return convertView;
		}
	
	
		/**
		 * Compares the lower-cased value, so "JPG" gets the jpg icon and "7Z" the zip icon, while
		 * "gif" falls through to the unknown icon; a null filetype throws NullPointerException.
		 */
		private int getFileIcon(String s) {
			if(s.toLowerCase().equals("jpg")||s.toLowerCase().equals("jpeg")){
				return R.drawable.common_jpg_icon;
			}else if(s.toLowerCase().equals("bmp")){
				return R.drawable.common_bmp_icon;
			}else if(s.toLowerCase().equals("m4a")){
				return R.drawable.action_audio;
			}else if(s.toLowerCase().equals("mp3")){
				return R.drawable.action_audio;
			}else if(s.toLowerCase().equals("amr")){
				return R.drawable.action_audio;
			}else if(s.toLowerCase().equals("wav")){
				return R.drawable.action_audio;
			}else if(s.toLowerCase().equals("wma")){
				return R.drawable.action_audio;
			}else if(s.toLowerCase().equals("txt")){
				return R.drawable.common_txt_icon;
			}else if(s.toLowerCase().equals("doc")){
				return R.drawable.common_doc_icon;
			}else if(s.toLowerCase().equals("pdf")){
				return R.drawable.common_pdf_icon;
			}else if(s.toLowerCase().equals("docx")){
				return R.drawable.common_docx_icon;
			}else if(s.toLowerCase().equals("html")){
				return R.drawable.common_html_icon;
			}else if(s.toLowerCase().equals("null")){
				return R.drawable.common_null_icon;
			}else if(s.toLowerCase().equals("png")){
				return R.drawable.common_png_icon;
			}else if(s.toLowerCase().equals("ppt")){
				return R.drawable.common_ppt_icon;
			}else if(s.toLowerCase().equals("pptx")){
				return R.drawable.common_pptx_icon;
			}else if(s.toLowerCase().equals("search")){
				return R.drawable.common_search_icon;
			}else if(s.toLowerCase().equals("xls")){
				return R.drawable.common_xls_icon;
			}else if(s.toLowerCase().equals("xlsx")){
				return R.drawable.common_xlsx_icon;
			}else if(s.toLowerCase().equals("zip")||s.toLowerCase().equals("tar")||s.toLowerCase().equals("tgz")||s.toLowerCase().equals("rar")||s.toLowerCase().equals("7z")){
				return R.drawable.common_zip_icon;
			}else if(s.toLowerCase().equals("unknown")){
				return R.drawable.common_unknown_icon;
			}else{
				return R.drawable.common_unknown_icon;
			}
		
		}
	
	
		/**
		 * 取得指定分辨率的图片
		 * 
		 * @param path
		 *            String 图片路径
		 * @param width
		 *            int 指定的图片宽度
		 * @param height
		 *            int 指定的图片高度
		 * @return Bitmap 生成的图片
		 */

		private static Bitmap getSmallPictureFromFile(String path, int width, int height) {
			/*
			 * BitmapFactory.Options：解析图片的可选信息类
			 */
			BitmapFactory.Options opt = new BitmapFactory.Options();

			/*
			 * inJustDecodeBounds如果设置为true，decoder将返回null（没有位图），但是out…字段仍然会被设置，
			 * 以允许调用者查询位图而不需要为它的像素付出内存。Padding查询值为-1，如果 不能发现内容或者发生错误
			 */
			opt.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this only fills outWidth and outHeight and returns no
			// pixels.
			BitmapFactory.decodeFile(path, opt);
			// Uses ceiling division and keeps the larger factor: a 600x1000 image with a 200x200
			// target gives 3 for width and 5 for height, so 5 is used and both sides fit.
			if ((opt.outHeight + height - 1) / height > (opt.outWidth + width - 1) / width) {
				opt.inSampleSize = (opt.outHeight + height - 1) / height;
			} else {
				opt.inSampleSize = (opt.outWidth + width - 1) / width;
			}
		
			// A failed bounds decode leaves the sizes at -1, and (-1 + 200 - 1) / 200 is 0, so the
			// factor is raised to 1.
			if (opt.inSampleSize == 0) {
				opt.inSampleSize = 1;
			}
					
			// Cleared so the second decode returns real pixels at the chosen sample size.
			opt.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, opt);
		}
	
		@Override
		public int getCount() {
			if (listItems == null) {
				return 0;
			}
			return listItems.size();
		}
	
		@Override
		public Object getItem(int position) {
			// Returns the row's Map of field names to string values.
			return listItems.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			// The id is just the position in the flattened list, not a value from the data.
			return position;
		}
	
		/**
		 * One holder is built per inflated row and reused for every item that row shows.
		 */
		private class ChildViewHolder {
			View panel; // 整个条目的Panel
			ImageView attachementImageView;
			ImageView attachmentFiletypeImageView;
			TextView nameTextView;
			TextView successrateTextView;
			TextView typeTextView;
			TextView tageTextView;
		}
	}
