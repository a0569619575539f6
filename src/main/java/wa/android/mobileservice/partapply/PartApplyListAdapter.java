package wa.android.mobileservice.partapply;

import android.content.Context;

import java.util.List;

import nc.vo.wa.component.crm.ListGroup;

import wa.android.mobileservice.consume.ConsumeListAdapter;

/**
 * 配件申请列表，行的显示与配件消耗列表相同
 */
public class PartApplyListAdapter extends ConsumeListAdapter {

	public PartApplyListAdapter(Context context, List<ListGroup> data) {
		super(context, data);
	}
}
