package wa.android.mobileservice.staffaction.adapter;

import android.content.Context;

import java.util.List;

import wa.android.common.dynamicobject.objectlist.WASimpleAdpater;

/**
 * 搜索历史列表（一行一条查询条件，最后一行是“全部”）：与框架的搜索历史列表相同
 */
public class TaskSimpleAdpater extends WASimpleAdpater {

	public TaskSimpleAdpater(Context context, List<String> list) {
		super(context, list);
	}
}
