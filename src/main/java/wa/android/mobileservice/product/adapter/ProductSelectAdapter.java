/*
 * Lets the user pick products. Each row has a checkbox, a follow icon, three texts, a unit, a
 * number selector and a dynamic line built from the item's uiview. The checkbox and selector write
 * their values back into the row's OPListItemViewData, so getCheckData later reads the selection
 * and quantities from the same list. Tapping a row opens a product detail screen.
 */
package wa.android.mobileservice.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.view.DynamicListLine;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.ui.item.OPListItemViewData;
import wa.android.mobileservice.view.CommonCheckBox;
import wa.android.mobileservice.view.DigitalSelector;

import galnovex.u8.ma.mobileservice.R;

public class ProductSelectAdapter extends BaseAdapter {

	/**
	 * Caches one row's widgets, including the number selector and dynamic line, so they are
	 * created only when the row is inflated.
	 */
	public class ViewHold {
		CommonCheckBox checkBox;
		ImageView imageView1;
		TextView textView1, textView2, textView3, textViewUnit;
		LinearLayout layout_list_item_three_icon_linearlayout;
		DigitalSelector selector;
		DynamicListLine mDynamicListLine;
	}

	private Context context;
	private LayoutInflater inflater;
	private List<OPListItemViewData> data;

	public ProductSelectAdapter(Context context) {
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
		final OPListItemViewData itemViewData = data.get(position);
		ViewHold viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_list_item_select_product_ms, null);
			viewHolder = new ViewHold();
			viewHolder.checkBox = (CommonCheckBox) convertView.findViewById(R.id.checkbox);
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.layout_list_item_three_icon_imageview);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.layout_list_item_three_icon_text1);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.layout_list_item_three_icon_text2);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.layout_list_item_three_icon_text3);
			viewHolder.layout_list_item_three_icon_linearlayout = (LinearLayout) convertView.findViewById(R.id.layout_list_item_three_icon_linearlayout);
			viewHolder.selector = (DigitalSelector) convertView.findViewById(R.id.selector);
			viewHolder.textViewUnit = (TextView) convertView.findViewById(R.id.tv_unit);
			// Built once per inflated row from the uiview of the item shown first; setData near
			// the end of getView refreshes it for each later item.
			viewHolder.mDynamicListLine = new DynamicListLine(context, (LinearLayout) convertView, itemViewData.getUiview(), 10);
			convertView.setTag(viewHolder);
			// The selector's listener is attached only once per row, so it reads its target item
			// from the selector's tag, not from a captured variable.
			viewHolder.selector.setTag(itemViewData);
			final DigitalSelector tmlSelector = viewHolder.selector;
			viewHolder.selector.setOnNumberChangedListener(new DigitalSelector.OnNumberChangedListener() {

				@Override
				public void onNumberChange(String num) {
					// Parses the text into the item's number. Any parse failure, such as "" or
					// "abc", is caught and stores 0.0 instead.
					try {
						Float number = Float.valueOf(num);
						OPListItemViewData data = (OPListItemViewData) tmlSelector.getTag();
						data.setNumber(number);
					} catch (Exception ex) {
						((OPListItemViewData) tmlSelector.getTag()).setNumber(0.0f);
					}
				}
			});
		} else {
			viewHolder = (ViewHold) convertView.getTag();
		}
		// Updated on every bind so that a recycled row's listener writes to the item now shown,
		// not the one it was first built for.
		viewHolder.selector.setTag(itemViewData);
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.list_item_bg2);
		} else {
			convertView.setBackgroundResource(R.drawable.list_item_bg1);
		}
		convertView.setBackgroundResource(R.color.white);

		// The product icon follows the item's isFocus flag.
		if (data.get(position).getIsFocus()) {
			viewHolder.imageView1.setImageResource(R.drawable.product_click);
		} else {
			viewHolder.imageView1.setImageResource(R.drawable.product_unclick);
		}

		viewHolder.textView1.setText(itemViewData.getText3());
		viewHolder.textView2.setText(itemViewData.getText2());
		viewHolder.textView3.setText(itemViewData.getText4());

		// 加天进详情的点击事件
		viewHolder.layout_list_item_three_icon_linearlayout.setTag(R.id.tag_view, viewHolder.checkBox);
		// The row's checkbox and item are stored on the layout so the click handlers can read them
		// back from the view.
		viewHolder.layout_list_item_three_icon_linearlayout.setTag(R.id.tag_data, itemViewData);

		viewHolder.layout_list_item_three_icon_linearlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OPListItemViewData tmpOpData = (OPListItemViewData) arg0.getTag(R.id.tag_data);
				if (tmpOpData != null) {
					try {

						// The detail activity is loaded by class name. If the class is missing,
						// ClassNotFoundException is caught and printed, and nothing opens.
						Intent intent = new Intent(context, Class.forName("wa.android.product.activity.ProductContentActivity"));
						Bundle bundle = new Bundle();
						// Sends the trimmed text2 as ProductId, the trimmed text3 as pduName, and
						// noFocus set to true.
						bundle.putString("ProductId", tmpOpData.getText2().trim());
						bundle.putString("pduName", tmpOpData.getText3().trim());
						bundle.putBoolean("noFocus", true);
						intent.putExtras(bundle);
						context.startActivity(intent);
					} catch (ClassNotFoundException ex) {
						ex.printStackTrace();
					}
				}
			}
		});

		final LinearLayout viewTag = viewHolder.layout_list_item_three_icon_linearlayout;

		// Flips the stored checkbox's state and copies the new state into the item's bIsCheck,
		// which getCheckData reads.
		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (viewTag.getTag(R.id.tag_data) != null) {
					if (viewTag.getTag(R.id.tag_view) instanceof CommonCheckBox) {
						CommonCheckBox checkBox = (CommonCheckBox) viewTag.getTag(R.id.tag_view);
						if (checkBox != null) {
							checkBox.setChecked(!checkBox.isChecked());
							OPListItemViewData data = (OPListItemViewData) viewTag.getTag(R.id.tag_data);
							if (data != null) {
								data.setbIsCheck(checkBox.isChecked());
							}
						}
					}
				}

			}
		});

		// Restores the checkbox from the item, because a recycled row still shows the previous
		// item's state.
		viewHolder.checkBox.setChecked(itemViewData.isbIsCheck());

		// 设置单位
		viewHolder.textViewUnit.setText(itemViewData.getText5());
		// 设置数量
		viewHolder.selector.setNumber(itemViewData.getNumber());
		// 设置动态表格
		viewHolder.mDynamicListLine.setData(itemViewData.getUiview());
		return convertView;
	}

	/**
	 * Returns a new list of the non-null items whose bIsCheck is true, in list order; it is empty
	 * if no data was set or nothing is checked.
	 */
	public List<OPListItemViewData> getCheckData() {
		List<OPListItemViewData> listSelect = new ArrayList<OPListItemViewData>();
		if (data != null) {
			for (OPListItemViewData data : data) {
				if (data != null) {
					if (data.isbIsCheck()) {
						listSelect.add(data);
					}

				}
			}
		}

		return listSelect;
	}

}
