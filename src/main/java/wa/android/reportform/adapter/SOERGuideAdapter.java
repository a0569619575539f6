package wa.android.reportform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.reportform.data.SOERGuideItem;

/**
 * The order statistics list: each line shows its inventory, and below it the customer and date.
 * Item ids are the positions in the list.
 */
public class SOERGuideAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SOERGuideItem> list;

	public SOERGuideAdapter(Context context, List<SOERGuideItem> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		SOERGuideItem item = list.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(item.getInvName());
		((TextView) view.findViewById(android.R.id.text2)).setText(item.getCustomerName() + "  " + item.getDate());
		return view;
	}
}
