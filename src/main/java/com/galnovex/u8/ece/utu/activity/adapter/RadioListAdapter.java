/*
 * Lists name and code entries from a MapList as single-choice rows, checking the radio button of
 * the entry whose code matches selectedId.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.common.Contracts.MapList;

public class RadioListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private MapList mapList;
	private String selectedId;

	public RadioListAdapter(Context context, MapList mapList, String selectedId) {
		this.inflater = LayoutInflater.from(context);
		this.mapList = mapList;
		this.selectedId = selectedId;
	}

	@Override
	public int getCount() {
		// A null MapList or null list counts as empty.
		if (this.mapList != null && this.mapList.list != null)
			return this.mapList.list.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (this.mapList != null && this.mapList.list != null)
			return this.mapList.list.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id.
		if (position < this.mapList.list.size())
			return position;
		else
			return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectView selectView = null;
		if (convertView == null) {
			selectView = new SelectView();

			convertView = inflater.inflate(
					R.layout.private_group_edit_listitem_selected, null);

			selectView.tvName = (TextView) convertView
					.findViewById(R.id.tv_private_group_select_name);

			selectView.rbState = (RadioButton) convertView
					.findViewById(R.id.rb_private_group_select_state);

			convertView.setTag(selectView);
		} else
			selectView = (SelectView) convertView.getTag();

		// Each entry is a map read by the keys "name" and "code"; String.valueOf turns a missing
		// value into the text null.
		Object obj = this.mapList.list.get(position).get("name");
		selectView.tvName.setText(String.valueOf(obj));
		// The row position is kept on the radio button so a click handler can find its entry.
		selectView.rbState.setTag(position);
		obj = this.mapList.list.get(position).get("code");
		// The match ignores case, e.g. code "ab" checks the button when selectedId is "AB".
		selectView.rbState.setChecked(String.valueOf(obj).equalsIgnoreCase(
				selectedId));

		return convertView;
	}

	class SelectView {
		TextView tvName;
		RadioButton rbState;

	}

}
