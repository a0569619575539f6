package com.galnovex.u8.ece.utu.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * The chat's tool buttons (photo, picture, shake, location, file): each item's picture ("imgRes")
 * above its name ("txtRes").
 */
public class ButtonGridViewAdapter extends BaseAdapter {

	private final Context context;
	private final List<HashMap<String, Integer>> items;

	public ButtonGridViewAdapter(Context context, List<HashMap<String, Integer>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView button = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		HashMap<String, Integer> item = items.get(position);
		button.setText(item.get("txtRes"));
		button.setCompoundDrawablesWithIntrinsicBounds(0, item.get("imgRes"), 0, 0);
		button.setGravity(android.view.Gravity.CENTER);
		return button;
	}
}
