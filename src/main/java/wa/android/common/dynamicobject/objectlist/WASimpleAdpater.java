package wa.android.common.dynamicobject.objectlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.common.R;

/**
 * 一行一段文字的列表（搜索历史）。持有调用方的列表本身，调用方改动后 notifyDataSetChanged 即可
 */
public class WASimpleAdpater extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> data;

	public WASimpleAdpater(Context context, List<String> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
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
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) inflater.inflate(R.layout.layout_searchhistorylist, parent, false);
		}
		view.setText(data.get(position));
		return view;
	}
}
