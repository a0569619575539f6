package com.brinemex.u8ma.UI;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

/**
 * 连接设置的历史记录下拉：不按输入筛选，始终列出全部记录
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> {

	private final String[] items;

	public AutoCompleteAdapter(Context context, String[] items) {
		super(context, android.R.layout.simple_dropdown_item_1line, items);
		this.items = items;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				results.values = items;
				results.count = items.length;
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				notifyDataSetChanged();
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				return "";
			}
		};
	}
}
