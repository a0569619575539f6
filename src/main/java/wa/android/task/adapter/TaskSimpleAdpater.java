package wa.android.task.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import wa.android.u8.mtr.R;

/**
 * A plain list of texts (the search history with its "all" row), one line each. It shows the
 * caller's list itself, so notifyDataSetChanged picks up the caller's changes.
 */
public class TaskSimpleAdpater extends ArrayAdapter<String> {

	public TaskSimpleAdpater(Context context, List<String> list) {
		super(context, R.layout.layout_searchhistorylist_mtr, list);
	}
}
