package wa.android.mobileservice.consume.adapter;

import android.content.Context;

import java.util.List;

import nc.vo.wa.component.crm.ListGroup;

import wa.android.mobileservice.partapply.adapter.PartApplyDetailLineAdapter;

/**
 * 配件消耗明细行列表，与配件申请明细行的显示相同
 */
public class ConsumeDetailLineAdapter extends PartApplyDetailLineAdapter {

	public ConsumeDetailLineAdapter(Context context, List<ListGroup> data) {
		super(context, data);
	}
}
