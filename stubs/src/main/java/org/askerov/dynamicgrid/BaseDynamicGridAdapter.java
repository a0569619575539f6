// Stand-in for askerov dynamicgrid's BaseDynamicGridAdapter: the adapter of a DynamicGridView. It
// holds its own list of items (a copy of the one given), which the subclass and the grid's drag
// reorder change, and the number of columns the grid shows.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {
	private final List<Object> mItems = new ArrayList<Object>();
	private int mColumnCount;

	protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
		mItems.addAll(items);
		mColumnCount = columnCount;
	}

	/** The items in their current order; changes to it show after notifyDataSetChanged. */
	public List<Object> getItems() {
		return mItems;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setColumnCount(int columnCount) {
		mColumnCount = columnCount;
		notifyDataSetChanged();
	}

	int getColumnCount() {
		return mColumnCount;
	}

	/** Moves the item at from to position to, shifting the ones between. */
	void reorderItems(int from, int to) {
		mItems.add(to, mItems.remove(from));
		notifyDataSetChanged();
	}
}
