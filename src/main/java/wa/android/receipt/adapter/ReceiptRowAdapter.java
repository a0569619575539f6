package wa.android.receipt.adapter;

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

/**
 * Flat list adapter that ReceiptRowActivity uses to show receipt rows. setListViewData keeps the
 * caller's list reference (null becomes an empty list), and it must be called before the list asks
 * for a count. getView inflates a four-text row once per recycled view, stores its views in a
 * holder, and on every bind resets the dynamic line and the four texts from the row at that
 * position.
 */
public class ReceiptRowAdapter extends BaseAdapter {

	private List<OPListItemViewData> data;
	private Context context;
	private LayoutInflater inflate;
	
	public ReceiptRowAdapter (Context context) {
		this.context = context;
		inflate = LayoutInflater.from(context);
	}
	
	public void setListViewData (List<OPListItemViewData> listdata ) {
		data = listdata;
		if (null == data) {
			data = new ArrayList<OPListItemViewData>();
		}
	}
	
	public int getCount() {
		return data.size();
	}

	
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change if the list is reordered.
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewhold;
		if (null == convertView) {
			convertView = inflate.inflate(R.layout.layout_list_item_four_clickable_crm, null);
			viewhold = new ViewHold();
			viewhold.textView1 = (TextView) convertView.findViewById(R.id.layout_list_item_four_text1);
			viewhold.textView2 = (TextView) convertView.findViewById(R.id.layout_list_item_four_text2);
			viewhold.textView3 = (TextView) convertView.findViewById(R.id.layout_list_item_four_text3);
			viewhold.textView4 = (TextView) convertView.findViewById(R.id.layout_list_item_four_text4);
			// The dynamic line is attached to the row's item layout using the uiview of the first
			// row shown in this view. Rebinding only updates its data.
			viewhold.mDynamicListLine = new DynamicListLine(context, (LinearLayout) convertView.findViewById(R.id.item), data.get(position).getUiview(), 10);
			convertView.setTag(viewhold);
		} else {
			viewhold = (ViewHold) convertView.getTag();
		}
		viewhold.mDynamicListLine.setData(data.get(position).getUiview());
		viewhold.textView1.setText(data.get(position).getText1());
		// Text2 is shown in the third text view and Text3 in the second. Text1 and Text4 map
		// directly.
		viewhold.textView3.setText(data.get(position).getText2());
		viewhold.textView2.setText(data.get(position).getText3());
		viewhold.textView4.setText(data.get(position).getText4());
		return convertView;
	}

	public class ViewHold {
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
		DynamicListLine mDynamicListLine;
	}
}
