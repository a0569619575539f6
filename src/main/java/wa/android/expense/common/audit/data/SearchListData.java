package wa.android.expense.common.audit.data;

import android.content.Context;

import wa.android.common.dynamicobject.objectlist.WASearchListData;

/**
 * The approver search's history: the framework's search history list.
 */
public class SearchListData extends WASearchListData {

	public SearchListData(Context context) {
		super(context);
	}
}
