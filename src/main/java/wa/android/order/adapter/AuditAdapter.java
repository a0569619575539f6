/*
 * Renders each data item of a DataValue as a row listing its extend key/value pairs, one gray
 * single-line TextView per pair, added to the row's content container. The type given to the
 * constructor filters the pairs: Dispatch and DispatchReturn show only the five inventory keys
 * listed below, while Order, Quotation and any other type show every pair.
 */
package wa.android.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import nc.vo.wa.component.common.DataItem;
import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.common.ExtendItem;
import nc.vo.wa.component.common.ExtendItemList;

import wa.u8.crm.mk.R;

public class AuditAdapter extends BaseAdapter {

	private Context mContext;
	private DataValue data;
	/**
	 * Compared against the TYPE_ constants in getView; null or any other value falls to the branch
	 * that shows all pairs.
	 */
	private String tpye;
	public final static String TYPE_ORDER = "Order";// 订单
	public final static String TYPE_QUOTATAION = "Quotation";// 报价
	public final static String TYPE_DISPATCH = "Dispatch";// 销售出库
	public final static String TYPE_DISPATCHRETURN = "DispatchReturn";// 销售退货签收
	public AuditAdapter(Context context, DataValue data, String tpye) {
		mContext = context;
		this.data = data;
		this.tpye = tpye;
	}

	public int getCount() {
		return data.getDataitem() == null ? 0 : data.getDataitem().size();
	}

	public Object getItem(int position) {
		return data.getDataitem().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the TextViews added below never stack onto a
		// recycled row.
		convertView = View.inflate(mContext, R.layout.layout_audit_item, null);
		LinearLayout mAuditContent = (LinearLayout) convertView
				.findViewById(R.id.ll_audit_content);
		ExtendItemList extendList = data.getDataitem().get(position)
				.getExtend();
		// An item with no extend list or no items gives a row with an empty content area.
		if (extendList != null && extendList.getItems() != null) {
			for (int i = 0; i < extendList.getItems().size(); i++) {
				ExtendItem extendItem = extendList.getItems().get(i);
				if(TYPE_DISPATCH.equals(tpye) || TYPE_DISPATCHRETURN.equals(tpye)){
					// Keys must match one of the five exactly; other keys are skipped for these
					// two types.
					if("存货编码".equals(extendItem.getKey()) || "存货名称".equals(extendItem.getKey()) || "现存数量".equals(extendItem.getKey())
							 || "可用数量".equals(extendItem.getKey()) || "预计可用数量".equals(extendItem.getKey())){
						TextView tv = new TextView(mContext);
						tv.setText(extendItem.getKey() + " : " + extendItem.getValue());
						tv.setLines(1);
						tv.setTextColor(Color.parseColor("#6E6E6E"));
						mAuditContent.addView(tv);
					}
				}else if(TYPE_ORDER.equals(tpye) || TYPE_QUOTATAION.equals(tpye)){
					TextView tv = new TextView(mContext);
					tv.setText(extendItem.getKey() + " : " + extendItem.getValue());
					tv.setLines(1);
					tv.setTextColor(Color.parseColor("#6E6E6E"));
					mAuditContent.addView(tv);
				}else{
					TextView tv = new TextView(mContext);
					tv.setText(extendItem.getKey() + " : " + extendItem.getValue());
					tv.setLines(1);
					tv.setTextColor(Color.parseColor("#6E6E6E"));
					mAuditContent.addView(tv);
				}
				
				
			}
		}
		return convertView;
	}

}
