package wa.android.mobileservice.partapply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.view.DynamicListLine;

import java.util.List;

import nc.vo.wa.component.crm.ListGroup;
import nc.vo.wa.component.crm.ListItem;

import wa.android.mobileservice.common.MenuConfig;

import galnovex.u8.ma.mobileservice.R;

/**
 * 配件明细行列表：每组的行显示标题、副标题、上标和下标；超过
 * MenuConfig.getMaxLineDetailPageSize() 的位置显示“更多”行，不可选。
 */
public class PartApplyDetailLineAdapter extends BaseExpandableListAdapter {
	private List<ListGroup> data;
	private Context context;
	private LayoutInflater layoutInflater;

	public PartApplyDetailLineAdapter(Context context, List<ListGroup> data) {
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = layoutInflater.inflate(R.layout.layout_group_item_service_ms, null);
		TextView groupNameTextView = (TextView) view.findViewById(R.id.groupNameTextView);
		groupNameTextView.setText(data.get(groupPosition).getGroupname());
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (childPosition >= MenuConfig.getMaxLineDetailPageSize()) {
			View more = layoutInflater.inflate(R.layout.layout_mtdetailline_itemmore_ms, null);
			more.setTag(null);
			return more;
		}
		ListItem item = (ListItem) getChild(groupPosition, childPosition);
		ChildViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ChildViewHolder();
			convertView = layoutInflater.inflate(R.layout.layou_mtdetailline_listitem_ms, null);
			holder.title = (TextView) convertView.findViewById(R.id.detailline_title);
			holder.sum = (TextView) convertView.findViewById(R.id.detailline_sum);
			holder.code = (TextView) convertView.findViewById(R.id.detailline_code);
			holder.price = (TextView) convertView.findViewById(R.id.detailline_price);
			holder.mDynamicListLine = new DynamicListLine(context, (LinearLayout) convertView, item.getUiView(), 10);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		holder.title.setText(text(item.getTitle()));
		holder.code.setText(text(item.getSubtitle()));
		holder.sum.setText(text(item.getSuperscript()));
		holder.price.setText(text(item.getSubscript()));
		holder.mDynamicListLine.setData(item.getUiView());
		return convertView;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return childPosition < MenuConfig.getMaxLineDetailPageSize();
	}

	static class ChildViewHolder {
		TextView title;
		TextView sum;
		TextView code;
		TextView price;
		DynamicListLine mDynamicListLine;
	}
}
