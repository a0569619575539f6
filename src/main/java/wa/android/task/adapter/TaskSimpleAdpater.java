package wa.android.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.u8.mtr.R;

/**
 * A plain list of texts (the search history with its "all" row), one line each. It shows the
 * caller's list itself, so notifyDataSetChanged picks up the caller's changes.
 */
public class TaskSimpleAdpater extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> list;

	public TaskSimpleAdpater(Context context, List<String> list) {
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
		TextView view = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.layout_searchhistorylist_mtr, parent, false));
		view.setText(list.get(position));
		return view;
	}
}
