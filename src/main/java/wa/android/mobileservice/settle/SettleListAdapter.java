/*
 * Binds a list of ListGroup objects to an expandable list, with one header per group and one row
 * per ListItem. Group headers show the group name and are inflated anew on every call. Child rows
 * reuse convertView through a ChildViewHolder stored under the R.id.tag_view tag. Each child row
 * also gets a DynamicListLine built from the item's uiView, which is refreshed with setData on
 * every bind.
 */
package wa.android.mobileservice.settle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.view.DynamicListLine;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.crm.ListGroup;
import nc.vo.wa.component.crm.ListItem;

import galnovex.u8.ma.mobileservice.R;

public class SettleListAdapter extends BaseExpandableListAdapter {

	/**
	 * Held by reference as passed in, so changes to the caller's list show after
	 * notifyDataSetChanged.
	 */
	private List<ListGroup> data;
	private Context context;
	private LayoutInflater layoutInflater;

	public List<String> CheckedItemList = new ArrayList<String>();

	public SettleListAdapter(Context c, List<ListGroup> objects) {
		super();
		this.context = c;
		this.data = objects;
		layoutInflater = LayoutInflater.from(c);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).getItems().get(
				childPosition);
	}

	/**
	 * Ids are plain positions, which matches hasStableIds returning false.
	 */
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

	// 获取父节点布局
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ListGroup group = (ListGroup) getGroup(groupPosition);
		// convertView is ignored here, so a new header view is inflated on every call; the name is
		// read from data by position.
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_group_item_service_ms, null);
		TextView groupNameTV = (TextView) view
				.findViewById(R.id.groupNameTextView);
		groupNameTV.setText(data.get(groupPosition)
				.getGroupname());
		return view;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	// convertView参数是布局的跟布局
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ListItem item = data.get(groupPosition).getItems()
				.get(childPosition);

		// The holder lives under R.id.tag_view and the bound item under R.id.tag_data, so the item
		// can be read back from the row view apart from the holder.
		ChildViewHolder holder = null;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_consume_ms, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvSubTitle = (TextView) convertView
					.findViewById(R.id.tv_subtitle);
			holder.tvSubscript = (TextView) convertView
					.findViewById(R.id.tv_subscript);
			holder.tvSuperscript = (TextView) convertView
					.findViewById(R.id.tv_superscript);
			// The DynamicListLine is built once per inflated row with that first item's uiView;
			// later binds reuse it and only call setData with the new item's uiView.
			holder.mDynamicListLine = new DynamicListLine(this.context,
					(LinearLayout) convertView, item.getUiView(), 10);// uiView传入子项内容的描述
			convertView.setTag(R.id.tag_view, holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag(R.id.tag_view);
		}

		// When the item is null, a reused row keeps the texts and the tag_data of the item it last
		// showed.
		if (item != null) {

			holder.mDynamicListLine.setData(item.getUiView());

			holder.tvTitle.setText(item.getTitle());
			holder.tvSubTitle.setText(item.getSubtitle());
			holder.tvSubscript.setText(item.getSubscript());
			holder.tvSuperscript.setText(item.getSuperscript());

			convertView.setTag(R.id.tag_data, item);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class ChildViewHolder {
		TextView tvTitle;
		TextView tvSubTitle;
		TextView tvSubscript;
		TextView tvSuperscript;
		DynamicListLine mDynamicListLine;
	}
}
