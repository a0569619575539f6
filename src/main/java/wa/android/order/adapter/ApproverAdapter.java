/*
 * Feeds the items of a DataValue to a list as approver rows, each showing the item's value. One
 * position is marked as selected: that row gets the check color background and white text, and the
 * rest get a white background and gray text.
 */
package wa.android.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import nc.vo.wa.component.common.DataItem;
import nc.vo.wa.component.common.DataValue;

import wa.u8.crm.mk.R;

public class ApproverAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts at 0, so the first row is highlighted until setSelected is called.
	 */
	private int mSelected;
	private DataValue data;

	public ApproverAdapter(Context context, DataValue data) {
		mContext = context;
		this.data = data;
	}

	public int getCount() {
		return data.getDataitem() == null ? 0 : data.getDataitem().size();
	}

	public Object getItem(int position) {
		return data.getDataitem().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = View.inflate(mContext, R.layout.layout_approver_item,
				null);
		TextView approverName = (TextView) convertView
				.findViewById(R.id.tv_approver_name);
		approverName.setText(data.getDataitem().get(position).getValue());
		if (mSelected == position) {
			convertView.setBackgroundResource(wa.android.common.R.color.listitem_check_color);
			approverName.setTextColor(Color.WHITE);
		} else {
			convertView.setBackgroundResource(wa.android.common.R.color.white);
			approverName.setTextColor(Color.argb(0xff, 0x98, 0x98, 0x98));
		}
		return convertView;
	}

	/**
	 * Only stores the position; the highlight moves on the next getView pass, such as after
	 * notifyDataSetChanged.
	 */
	public void setSelected(int position) {
		mSelected = position;
	}
}
