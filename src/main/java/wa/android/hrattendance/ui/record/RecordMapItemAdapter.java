/*
 * Adapts a list of string maps to map-screen record rows showing time, name and address, recycling
 * row views through a holder kept in each view's tag. At most ten rows are offered to the list
 * view, however many records the list holds.
 */
package wa.android.hrattendance.ui.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import galnovex.u8.ma.hrattendance.R;

public class RecordMapItemAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> itemData;
	private LayoutInflater layoutInflater; // 视图容器

	public RecordMapItemAdapter(Context context, List<HashMap<String, String>> data) {
		this.context = context;
		if (data != null)
			this.itemData = data;

		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Caps the row count at ten: with 25 records only positions 0 to 9 are drawn, while with 4
		// records all 4 are.
		return itemData.size()<=10?itemData.size():10;
	}

	@Override
	public Object getItem(int position) {
		return itemData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		
		ChildViewHolder holder = null;
		// New rows inflate the layout and cache the child lookups; recycled rows reuse the cached
		// holder.
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = layoutInflater.inflate(R.layout.layout_record_map_item_hr, null);
			holder.panel = convertView.findViewById(R.id.recorditem_panel);
			holder.timeItem = (TextView) convertView.findViewById(R.id.timeItem);
			holder.infoItem = (TextView) convertView.findViewById(R.id.infoItem);
			holder.addressItem = (TextView) convertView.findViewById(R.id.addressItem);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		holder.timeItem.setText(itemData.get(position).get("time"));
		// The record's name entry fills the view held as infoItem.
		holder.infoItem.setText(itemData.get(position).get("name"));
		holder.addressItem.setText(itemData.get(position).get("address"));
		return convertView;
	}

	private class ChildViewHolder {
		View panel;

		TextView timeItem; // 打卡时间
		TextView infoItem; // 类型
		TextView addressItem; // 打卡地址

		String classextra;
	}

}
