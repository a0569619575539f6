/*
 * Binds a list of OPListItemViewData to clickable rows with four text views and a DynamicListLine
 * built from each item's uiview. Rows are recycled through a ViewHold kept in the view's tag, so
 * each text is rewritten on every bind. setListViewData must run before the list queries the
 * adapter, since the data list starts out null.
 */
package wa.android.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.view.DynamicListLine;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.ui.item.OPListItemViewData;
import wa.u8.crm.mk.R;

public class OrderRowAdapter extends BaseAdapter {
	private List<OPListItemViewData> data;
	private Context context;
	private LayoutInflater inflater;

	public OrderRowAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null argument becomes an empty list, so getCount returns 0 rather than failing.
	 */
	public void setListViewData(List<OPListItemViewData> rowData) {
		data = rowData;
		if (data == null) {
			data = new ArrayList<OPListItemViewData>();
		}
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHold viewHold;
		if (null == convertView) {

			viewHold = new ViewHold();

			convertView = inflater.inflate(
					R.layout.layout_list_item_three_clickable_crm, null);

			viewHold.textView1 = (TextView) convertView
					.findViewById(R.id.layout_list_item_three_text1);
			// textView2 takes the view with id text3 and textView3 the one with id text2, so
			// getText2 appears in the text3 view.
			viewHold.textView2 = (TextView) convertView
					.findViewById(R.id.layout_list_item_three_text3);
			viewHold.textView3 = (TextView) convertView
					.findViewById(R.id.layout_list_item_three_text2);
			viewHold.textView4 = (TextView) convertView
					.findViewById(R.id.layout_list_item_three_text4);
			// Built once per inflated row and seeded with the uiview of the item that caused the
			// inflate; recycled rows get their own item's uiview through setData below.
			viewHold.dynamicListLine = new DynamicListLine(context,
					(LinearLayout) convertView, data.get(position)
							.getUiview(), 10);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		if (data.get(position) != null) {
			viewHold.dynamicListLine.setData(data.get(position).getUiview());
		}

		viewHold.textView1.setText(data.get(position).getText1());
		viewHold.textView2.setText(data.get(position).getText2());
		viewHold.textView3.setText(data.get(position).getText3());
		// text4 is written only when present. A null text4 clears whatever a reused view already
		// shows.
		if (data.get(position) != null
				&& data.get(position).getText4() != null) {
			viewHold.textView4.setText(data.get(position).getText4());
		} else {
			viewHold.textView4.setText("");
		}

		return convertView;
	}

	/**
	 * Holds the row's views so findViewById runs only when a row is first inflated.
	 */
	public class ViewHold {
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
		DynamicListLine dynamicListLine;
	}
}
