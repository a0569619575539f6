package wa.android.mobileservice.staffaction.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import galnovex.u8.ma.mobileservice.R;

/**
 * 搜索历史列表（一行一条查询条件，最后一行是“全部”）
 */
public class TaskSimpleAdpater extends ArrayAdapter<String> {

	public TaskSimpleAdpater(Context context, List<String> list) {
		super(context, R.layout.layout_searchhistorylist, list);
	}
}
