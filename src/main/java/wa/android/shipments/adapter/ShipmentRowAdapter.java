/*
 * Binds a list of OPListItemViewData to rows of three text views plus a DynamicListLine, reusing
 * each row's views through a ViewHold kept in the view tag. setListViewData must run before the
 * list asks for getCount, since data starts null and only that setter fills it, turning a null
 * list into an empty one.
 */
package wa.android.shipments.adapter;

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

public class ShipmentRowAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<OPListItemViewData> data;

	public ShipmentRowAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setListViewData(List<OPListItemViewData> data) {
		this.data = data;
		if (this.data == null) {
			this.data = new ArrayList<OPListItemViewData>();
		}
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHold {
		TextView textView1;
		TextView textView2;
		TextView textView3;
		DynamicListLine mDynamicListLine;
	}

	/**
	 * Inflates and wires a row only when convertView is null, and recycled rows reuse the tagged
	 * ViewHold; every call rebinds the texts and the DynamicListLine, so a reused row shows this
	 * position's data.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_list_item_three_clickable_crm, null);
			hold = new ViewHold();

			hold.textView1 = (TextView) convertView
					.findViewById(R.id.layout_list_item_three_text1);
			// textView2 is found by the text3 id and textView3 by the text2 id, so getText2
			// appears in the text3 view and getText3 in the text2 view.
			hold.textView2 = (TextView) convertView
					.findViewById(R.id.layout_list_item_three_text3);
			hold.textView3 = (TextView) convertView
					.findViewById(R.id.layout_list_item_three_text2);
			// The cast requires the layout root to be a LinearLayout; the DynamicListLine is built
			// with the uiview of the position that first inflated this row, and setData below
			// refreshes it on every bind.
			LinearLayout mInsertView = (LinearLayout) convertView;
			hold.mDynamicListLine = new DynamicListLine(context, mInsertView,
					data.get(position).getUiview(), 10);

			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		hold.textView1.setText(data.get(position).getText1());
		hold.textView2.setText(data.get(position).getText2());
		hold.textView3.setText(data.get(position).getText3());
		hold.mDynamicListLine.setData(data.get(position).getUiview());

		return convertView;
	}
}
