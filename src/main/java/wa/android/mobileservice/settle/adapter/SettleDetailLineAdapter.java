/*
 * Turns a list of ListGroup objects into an expandable list where each group row shows its group
 * name and each child row shows one ListItem. Children below MenuConfig's max line-detail page
 * size get a full detail row, built from a cached ChildViewHolder plus a DynamicListLine, and are
 * selectable. Children at or past that limit get the "more" layout and are not selectable. Both
 * child kinds carry a ChildViewHolder tag, and the holder's DynamicListLine field is how a
 * recycled view tells which kind it is.
 */
package wa.android.mobileservice.settle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.view.DynamicListLine;

import java.util.List;

import nc.vo.wa.component.common.ExtendItem;
import nc.vo.wa.component.crm.ListGroup;
import nc.vo.wa.component.crm.ListItem;

import wa.android.mobileservice.common.MenuConfig;

import galnovex.u8.ma.mobileservice.R;

public class SettleDetailLineAdapter extends BaseExpandableListAdapter {
	private List<ListGroup> data;
	private Context context;
	private LayoutInflater layoutInflater;

	public SettleDetailLineAdapter(Context context, List<ListGroup> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return data.get(groupPosition).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ListGroup ListGroup = (ListGroup) getGroup(groupPosition);
		// The group row is inflated fresh on every call and convertView is ignored, so group views
		// are never reused.
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.layout_group_item_service_ms, null);
		TextView groupNameTextView = (TextView) view
				.findViewById(R.id.groupNameTextView);
		groupNameTextView.setText(ListGroup.getGroupname());
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Uses the same limit as getChildView, so only detail rows are selectable. With a limit of
		// 10, positions 0 to 9 are selectable and position 10 is the "more" row.
		if (childPosition < MenuConfig.getMaxLineDetailPageSize()) {
			return true;
		} else {
			return false;
		}
	}

	private static class ChildViewHolder {
		private TextView title;
		private TextView price;
		private TextView sum;
		private TextView code;
		private TextView mode;
		private DynamicListLine mDynamicListLine;

	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (childPosition < MenuConfig.getMaxLineDetailPageSize()) {
			ListItem item = data.get(groupPosition).getItems()
					.get(childPosition);
			ChildViewHolder viewHolder = null;
			// A recycled "more" row has a holder whose mDynamicListLine is null, so it is inflated
			// again instead of being filled as a detail row.
			if (convertView == null
					|| ((ChildViewHolder) convertView.getTag()).mDynamicListLine == null) {
				viewHolder = new ChildViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.layou_mtdetailline_listitem_ms, null);// 映射布局
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.detailline_title);
				viewHolder.sum = (TextView) convertView
						.findViewById(R.id.detailline_sum);
				viewHolder.code = (TextView) convertView
						.findViewById(R.id.detailline_code);
				viewHolder.price = (TextView) convertView
						.findViewById(R.id.detailline_price);
				viewHolder.mode = (TextView) convertView
						.findViewById(R.id.detailline_Model);
				
				// The line is built from the UI view of the item that triggered inflation.
				// Recycled rows are refreshed later with the current item's UI view through
				// setData.
				viewHolder.mDynamicListLine = new DynamicListLine(context,
						(LinearLayout) convertView, 
						item.getUiView(), 10);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ChildViewHolder) convertView.getTag();
			}

			String title = item.getTitle() == null ? "" : item.getTitle();
			String sum = item.getSubtitle() == null ? "" : item.getSubtitle();
			String code = item.getSuperscript() == null ? "" : item
					.getSuperscript();
			String mode = item.getSubscript() == null ? "" : item
					.getSubscript();
			// The ProductInvStd extend value, or an empty string when it is absent.
			String price = item.getExtend().getValue("ProductInvStd") == null ? ""
					: item.getExtend().getValue("ProductInvStd");

			// Takes the value of the first extend item whose key matches case-insensitively, and
			// stays empty when no key matches.
			String itaxfreesum = "";
			if (item.getExtend() != null && item.getExtend().getItems() != null) {
				for (int i = 0; i < item.getExtend().getItems().size(); i++) {
					ExtendItem extend = item.getExtend().getItems().get(i);
					if (extend.getKey() != null
							&& extend.getKey().equalsIgnoreCase("itaxfreesum")) {
						itaxfreesum = extend.getValue();
						break;
					}
					
				}
			}
			// price显示无税金额
			viewHolder.mDynamicListLine.setData(item.getUiView());
			// Views get other fields than their names suggest: the title view shows the
			// superscript and the code view shows the title. The sum view joins subtitle and
			// subscript, so "3" and "box" give "3 box".
			viewHolder.title.setText(code);
			viewHolder.sum.setText(sum + " " + mode);
			viewHolder.code.setText(title);
			viewHolder.price.setText(itaxfreesum);
			viewHolder.mode.setText(price);
		} else {
			// The empty holder keeps mDynamicListLine null, which the reuse check above depends
			// on.
			ChildViewHolder viewHolder = new ChildViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_mtdetailline_itemmore_ms, null);
			convertView.setTag(viewHolder);
		}
		return convertView;
	}

}
