/*
 * Fills a list view from OPListItemViewData entries. Each row shows the name, creation time, a
 * file-type icon, the size in KB and the creator. Row views are reused through a ChildViewHolder
 * kept in the view's tag, so findViewById runs only when a row is first inflated.
 * getSmallPictureFromFile decodes an image file at reduced size in two passes: it reads only the
 * bounds first, then decodes with a computed sample size.
 */
package wa.android.expense.common.conponets.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8.expense.R;

import java.util.List;

import wa.android.common.ui.item.OPListItemViewData;

public class NEAttachmentListAdapter extends BaseAdapter
{
    private LayoutInflater layoutInflater;
    private Context context;
    private int paddingLeft;
    private int fontSize;

    private List<OPListItemViewData> data;

    public NEAttachmentListAdapter(Context context, List<OPListItemViewData> data)
    {
        this.context = context;
        
        this.data = data;
       
        layoutInflater = LayoutInflater.from(context);
        // Both pixel sizes are resolved once from dimension resources at construction.
        this.paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.commonPadding);
        this.fontSize = context.getResources().getDimensionPixelSize(R.dimen.groupNameFontSize);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ChildViewHolder holder;
        // A recycled view already carries its holder in its tag; only a new view is inflated and
        // looked up.
        if (convertView == null)
        {
            holder = new ChildViewHolder();
            convertView = layoutInflater.inflate(R.layout.attachment_list_item, null);
            
            holder.panel=convertView.findViewById(R.id.attachmentlistitem_panel);
            holder.attachementImageView=(ImageView)convertView.findViewById(R.id.attachmentlist_item_chanceImageView);
            holder.llLock=(LinearLayout)convertView.findViewById(R.id.attachmentlist_item_lock);
            holder.attachmentFiletypeImageView=(ImageView)convertView.findViewById(R.id.attachmentlist_filetype_ImageView);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.attachmentlist_item_name);
            holder.successrateTextView = (TextView) convertView.findViewById(R.id.attachmentlist_item_successrate);
            holder.typeTextView = (TextView) convertView.findViewById(R.id.attachmentlist_item_type);
            holder.tageTextView = (TextView) convertView.findViewById(R.id.attachmentlist_item_tage);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.nameTextView.setText(data.get(position).getText1());
        String creattime=data.get(position).getCreatetime();
        holder.successrateTextView.setText(creattime);
		// The icon comes from text3 through getFileIcon, so text3 must be non-null for every row.
		holder.attachmentFiletypeImageView.setImageDrawable(context.getResources().getDrawable(getFileIcon(data.get(position).getText3())));
		// The lock area is hidden on every row, including recycled ones.
		holder.llLock.setVisibility(View.GONE);
        
        holder.typeTextView.setText(data.get(position).getText2()+"KB");
        holder.tageTextView.setText(data.get(position).getCreater());

        convertView.setBackgroundResource(R.drawable.listview_selected_item);
        
        return convertView;
    }

    private class ChildViewHolder
    {
    	View panel;
    	ImageView attachementImageView;
    	LinearLayout llLock;
        ImageView attachmentFiletypeImageView;
         TextView nameTextView;
         TextView successrateTextView;
         TextView typeTextView;
         TextView tageTextView;
    }

    @Override
    public int getCount()
    {
        // A null list gives zero rows, so getView and getItem are not called on it.
        return this.data == null ? 0 : this.data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are positions, so an id changes when the list order changes.
        return position;
    }
    
    private int getFileIcon(String filetype)
    {
    	// Matching ignores case, so "XLSX" gives the xlsx icon. All audio extensions share one
    	// icon, and any type not listed, including "unknown", gets the unknown icon.
    	if(filetype.toLowerCase().equals("jpg"))
    		return R.drawable.common_jpg_icon;
    	else if(filetype.toLowerCase().equals("jpeg"))
    		return R.drawable.common_jpg_icon;
    	else if(filetype.toLowerCase().equals("bmp"))
    		return R.drawable.common_bmp_icon;
    	else if(filetype.toLowerCase().equals("m4a"))
    		return R.drawable.action_audio;
    	else if(filetype.toLowerCase().equals("mp3"))
    		return R.drawable.action_audio;
    	else if(filetype.toLowerCase().equals("amr"))
    		return R.drawable.action_audio;
    	else if(filetype.toLowerCase().equals("wav"))
    		return R.drawable.action_audio;
    	else if(filetype.toLowerCase().equals("wma"))
    		return R.drawable.action_audio;
    	else if(filetype.toLowerCase().equals("txt"))
    		return R.drawable.common_txt_icon;
    	else if(filetype.toLowerCase().equals("doc"))
    		return R.drawable.common_doc_icon;
    	else if(filetype.toLowerCase().equals("pdf"))
    		return R.drawable.common_pdf_icon;
    	else if(filetype.toLowerCase().equals("docx"))
    		return R.drawable.common_docx_icon;
    	else if(filetype.toLowerCase().equals("html"))
    		return R.drawable.common_html_icon;
	   	else if(filetype.toLowerCase().equals("null"))
	   		return R.drawable.common_null_icon;
	   	else if(filetype.toLowerCase().equals("png"))
	   		return R.drawable.common_png_icon;
	   	else if(filetype.toLowerCase().equals("ppt"))
	   		return R.drawable.common_ppt_icon;
	   	else if(filetype.toLowerCase().equals("pptx"))
	   		return R.drawable.common_pptx_icon;
	   	else if(filetype.toLowerCase().equals("search"))
	   		return R.drawable.common_search_icon;
	   	else if(filetype.toLowerCase().equals("xls"))
	   		return R.drawable.common_xls_icon;
	   	else if(filetype.toLowerCase().equals("xlsx"))
	   		return R.drawable.common_xlsx_icon;
	   	else if(filetype.toLowerCase().equals("unknown"))
	   		return R.drawable.common_unknown_icon;
    	else
    		return R.drawable.common_unknown_icon;
    }
    
    private static Bitmap getSmallPictureFromFile(String pathName, int targetWidth, int targetHeight) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		// This first pass decodes no pixels and returns null; it only fills outWidth and
		// outHeight.
		op.inJustDecodeBounds = true;
		Bitmap bitmap = null;
		bitmap = BitmapFactory.decodeFile(pathName, op);
		// These are ceiling divisions. A 1000x600 image with a 200x200 target gives wRatio 5 and
		// hRatio 3, so the larger value, 5, is used. Both targets must be positive, or the
		// division throws.
		int wRatio = (op.outWidth + targetWidth - 1) / targetWidth;
		int hRatio = (op.outHeight + targetHeight - 1) / targetHeight;
		if (hRatio > wRatio) {
			op.inSampleSize = (op.outHeight + targetHeight - 1) / targetHeight;
		} else {
			op.inSampleSize = (op.outWidth + targetWidth - 1) / targetWidth;
		}
		// If the bounds could not be read, outWidth is 0 or -1, so the ratio works out to 0; it is
		// raised to 1 to decode at full size.
		if (op.inSampleSize == 0) {
			op.inSampleSize = 1;
		}
		// The second pass decodes the pixels using the chosen sample size.
		op.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(pathName, op);
		return bitmap;
		}
}
