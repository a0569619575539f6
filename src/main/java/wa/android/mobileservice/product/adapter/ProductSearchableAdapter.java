/*
 * Shows product search results with three text fields and a follow icon, which appears only for
 * items whose isFocus is true. Recycled rows are reused through a ViewHold tag.
 */
package wa.android.mobileservice.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.ui.item.OPListItemViewData;

import galnovex.u8.ma.mobileservice.R;

public class ProductSearchableAdapter extends BaseAdapter {

	/**
	 * Caches the row's icon and three text views so findViewById runs only when a row is inflated.
	 */
	public class ViewHold {
		ImageView imageView1;
		TextView textView1,textView2,textView3;
	}
	
	private Context context;
	private LayoutInflater inflater;
	private List<OPListItemViewData> data;
	
	public ProductSearchableAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * A null list becomes an empty one; the caller has to refresh the list itself.
	 */
	public void setListViewData(List<OPListItemViewData> data) {
		this.data = data;
		if (this.data == null) {
			this.data = new ArrayList<OPListItemViewData>();
		}
	}

	@Override
	public int getCount() {
		// Reads data directly, so setListViewData must have been called first.
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHolder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.layout_list_item_three_icon_clickable_ms, null);
			viewHolder = new ViewHold();
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.layout_list_item_three_icon_imageview);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.layout_list_item_three_icon_text1);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.layout_list_item_three_icon_text2);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.layout_list_item_three_icon_text3);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHold) convertView.getTag();
		}
		// Visibility is set on both branches on every bind, because a recycled row may still show
		// the previous item's icon; GONE also frees the icon's space.
		boolean b = data.get(position).getIsFocus();
		if(b){
			viewHolder.imageView1.setImageResource(R.drawable.order_icon_follow);
			viewHolder.imageView1.setVisibility(View.VISIBLE);
		}
		if(!b) {
			viewHolder.imageView1.setVisibility(View.GONE);
		}
		// text3, text2 and text4 fill the first, second and third text views.
		viewHolder.textView1.setText(data.get(position).getText3());
		viewHolder.textView2.setText(data.get(position).getText2());
		viewHolder.textView3.setText(data.get(position).getText4());
		return convertView;
	}

}
