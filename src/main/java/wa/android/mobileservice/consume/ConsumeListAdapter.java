/*
 * Expandable list adapter over a list of ListGroup owned by the caller. Each group is a header
 * showing its name. Each ListItem is a row showing title, subtitle, subscript, superscript and a
 * DynamicListLine. The list is kept by reference, so changes the owner makes show after
 * notifyDataSetChanged. Ids are plain positions and hasStableIds returns false.
 */
package wa.android.mobileservice.consume;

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

public class ConsumeListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<ListGroup> data;
	private LayoutInflater layoutInflater;
	public List<String> CheckedItemList = new ArrayList<String>();
	public ConsumeListAdapter(Context context, List<ListGroup> data) {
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
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, final ViewGroup parent) {
		ChildViewHolder vh;
		// The item is fetched first because a new row's DynamicListLine is built from its UI view.
		ListItem listItem = data.get(groupPosition).getItems().get(childPosition);
		if (convertView == null) {
			vh = new ChildViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_consume_ms, null);
			vh.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			vh.tvSubTitle = (TextView)convertView.findViewById(R.id.tv_subtitle);
			vh.tvSubscript = (TextView)convertView.findViewById(R.id.tv_subscript);
			vh.tvSuperscript = (TextView)convertView.findViewById(R.id.tv_superscript);
			// Built once per inflated row with the first item's UI view; rows reused for other
			// items get new data through setData below.
			vh.mDynamicListLine = new DynamicListLine(context,(LinearLayout)convertView,listItem.getUiView(),10);
			convertView.setTag(vh);
		} else {
			vh = (ChildViewHolder) convertView.getTag();
		}
		// For a null item, a reused row keeps the text of the item it showed before.
		if (listItem != null) {
			vh.tvTitle.setText(listItem.getTitle());
			vh.tvSubTitle.setText(listItem.getSubtitle());
			vh.tvSubscript.setText(listItem.getSubscript());
			vh.tvSuperscript.setText(listItem.getSuperscript());
			vh.mDynamicListLine.setData(listItem.getUiView());
		}
		return convertView;

	}



	@Override
	public int getChildrenCount(int groupPosition) {
		// The count is the size of the group's item list, so every group must carry a non-null
		// list here.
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
		ListGroup group = (ListGroup) getGroup(groupPosition);
		// A new header view is inflated on every call; convertView is not reused for groups.
		convertView = LayoutInflater.from(context).inflate(R.layout.layout_group_item_service_ms,null);
		TextView tv = (TextView) convertView.findViewById(R.id.groupNameTextView);
		tv.setText(data.get(groupPosition).getGroupname());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so the list's child click listener receives all taps.
		return true;
	}


	/**
	 * Caches the row's views in the row's tag so reused rows skip the findViewById lookups.
	 */
	static class ChildViewHolder {
		TextView tvTitle, tvSubTitle,
		tvSubscript,  tvSuperscript;
		DynamicListLine mDynamicListLine;
	}
	

}
