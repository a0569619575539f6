/*
 * Lists product categories for picking one. Each row shows the category name, a checkbox image
 * and, for categories that have a next level, an arrow. Tapping the row, the name or the checkbox
 * toggles a single selection, which callers read through getSelectInfo. Tapping the arrow opens
 * ProductCatActivity one grade deeper, using startActivityForResult with REQUEST_NEXT.
 */
package wa.android.product.adapter_crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.ProductClassReferInfo;

import wa.android.product.activity.ProductCatActivity;
import wa.u8.crm.mk.R;

/**
 * 选择产品分类时，可以点开层级
 *
 */
public class ProductCatListAdapter extends BaseAdapter {

	private List<ProductClassReferInfo> data;

	private LayoutInflater inflater;

	private Context context;

	/**
	 * The single chosen category, or null when nothing is chosen; a new choice replaces the old
	 * one.
	 */
	private ProductClassReferInfo selectInfo;

	/**
	 * 控制是否可以继续
	 */
	public static final String HAS_NEXT = "0";

	/**
	 * Request code for opening the next category level, for the host activity to match in its
	 * result callback.
	 */
	public static final int REQUEST_NEXT = 1;

	public ProductCatListAdapter(Context context) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setListViewData(List<ProductClassReferInfo> data) {

		this.data = data;
		if (this.data == null) {
			this.data = new ArrayList<ProductClassReferInfo>();
		}
	}
	
	public ProductClassReferInfo getSelectInfo() {
		return selectInfo;
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public ProductClassReferInfo getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder;
		// Rows are recycled, so every view state below is set again on each call instead of only
		// when the row is created.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_product_cat_list_item, null);
			holder = new ViewHold();
			holder.text1 = (TextView) convertView.findViewById(R.id.text1);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.list_book_CheckBox);
			holder.next = (ImageView) convertView.findViewById(R.id.list_click_arrow_imageview1);
			holder.layout = convertView.findViewById(R.id.cat_list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		final ProductClassReferInfo info = getItem(position);
		
		holder.text1.setText(info.getcInvcname());
		// The arrow and its listener appear only when getBinvcend equals HAS_NEXT; otherwise the
		// arrow is GONE, so a recycled row does not keep a stale arrow.
		if (HAS_NEXT.equals(info.getBinvcend())) {
			holder.next.setVisibility(View.VISIBLE);
			holder.next.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProductCatActivity.class);
					// Passes the next grade as a string, for example "2" becomes "3"; a grade that
					// is not an integer makes parseInt throw when the arrow is tapped.
					intent.putExtra("iinvcgrade", String.valueOf(Integer.parseInt(info.getIinvcgrade()) + 1));
					intent.putExtra("cinvccode", info.getCinvccode());
					((Activity) context).startActivityForResult(intent, REQUEST_NEXT); 
				}
			});
		} else {
			holder.next.setVisibility(View.GONE);
		}
		// Tapping the item that is already selected clears the selection; tapping any other item
		// selects it. The list is then redrawn so only one checkbox shows as checked.
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (selectInfo == info){
					selectInfo = null;
				} else {
					selectInfo = info;
				}
				notifyDataSetChanged();
			}
		};
		holder.layout.setOnClickListener(listener);
		holder.text1.setOnClickListener(listener);
		
		// The checkbox is drawn using equals, while the listener compares with ==.
		holder.checkBox.setImageResource(info.equals(selectInfo)?R.drawable.commonkit_checkbox_checked_normal:R.drawable.commonkit_checkbox_unchecked_normal);
		holder.checkBox.setOnClickListener(listener);
		return convertView;
	}

	public class ViewHold {
		TextView text1;
		View layout;
		ImageView next ,checkBox;
	}
}
