/*
 * Adapts a list of ListGroup, each holding ListItem work sheets, to an expandable list. Group rows
 * show the group name. Child rows reuse recycled views through a holder stored under the tag_view
 * key, and show the title, subtitle, superscript and the account and address extend values, with
 * nulls shown as empty text. setWorkSheetId marks the child whose data equals the given id with a
 * gray background and redraws the list. The constructor keeps the caller's list itself, so later
 * changes to it show up on the next refresh.
 */
package wa.android.mobileservice.worksheet;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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

import galnovex.u8.ma.mobileservice.R;

public class WorkSheetListAdapter extends BaseExpandableListAdapter {
	private LayoutInflater layoutInflater;

	private List<ListGroup> data;
	private Context context;
	int selectedGroupPosition = -1;
	int selectedhildPosition = -1;
	/**
	 * Compared against each child's getData() to choose the highlighted row; it must not be set to
	 * null, because equals is called on it.
	 */
	private String selectedWorkSheetId = ""; 
	
	public WorkSheetListAdapter(Context context, List<ListGroup> data) {
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions and hasStableIds returns false, so the list does not track rows
		// across data changes.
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
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		final ListGroup group = (ListGroup) getGroup(groupPosition);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates a new layout for every group row and ignores convertView.
		View layout = inflater.inflate(
				R.layout.layout_group_item_service_ms, null);

		TextView groupNameTextView = (TextView) layout
				.findViewById(R.id.groupNameTextView);
		groupNameTextView.setText(data.get(groupPosition).getGroupname());

		return layout;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final ListItem child = data.get(groupPosition).getItems()
				.get(childPosition);
		ChildViewHolder holder;
		// Inflates and looks up the views only for a new row; recycled rows get their holder back
		// from the tag_view tag.
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = layoutInflater.inflate(R.layout.layout_worksheet_listitem_ms, null);
			holder.llBackground = (LinearLayout)convertView.findViewById(R.id.ll_background);
			holder.them = (TextView) convertView
					.findViewById(R.id.worksheet_them);
			holder.code = (TextView) convertView
					.findViewById(R.id.worksheet_code);
			holder.customer = (TextView) convertView
					.findViewById(R.id.worksheet_customer);
			holder.time = (TextView) convertView
					.findViewById(R.id.worksheet_time);
			holder.address = (TextView) convertView
					.findViewById(R.id.worksheet_address);
			// The line is created once per inflated view from the first child bound to it; later
			// children replace its content through setData below.
			holder.dynamicListLine = new DynamicListLine(context,(LinearLayout)convertView,child.getUiView(),10);
			// Uses a keyed tag so that tag_data can hold the bound item separately on the same
			// view.
			convertView.setTag(R.id.tag_view,holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag(R.id.tag_view);
		}

		// Both branches are needed because a recycled view may still carry the highlight from
		// another row.
		if (selectedWorkSheetId.equals(child.getData())) {
			convertView.setBackgroundResource(R.color.gray_transparency);
		}else{
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		
		// Account and address come from the item's extend values, while the title, subtitle and
		// superscript fill the code, theme and time fields.
		String customstr = child.getExtend().getValue("account");
		String timestr = child.getSuperscript();
		String themstr = child.getSubtitle();
		String codestr = child.getTitle();
		String addressstr = child.getExtend().getValue("address");
		
		if(customstr==null){
			customstr = "";
		}
		if(timestr==null){
			timestr = "";
		}
		if(themstr==null){
			themstr = "";
		}
		if(codestr==null){
			codestr = "";
		}
		if(addressstr==null){
			addressstr = "";
		}
		
		holder.them.setText(themstr);
		holder.time.setText(timestr);
		holder.code.setText(codestr);
		if(addressstr==null){
			holder.address.setText("");
		}else{
			holder.address.setText(addressstr);
			
		}
		holder.address.setText(addressstr);
		holder.customer.setText(customstr);
		
		// Stores the ListItem now bound to this view, so code holding the view can read which work
		// sheet it shows.
		convertView.setTag(R.id.tag_data, child);
		
		// Hides an empty address and shows it again for the next bound item, since recycled views
		// keep their last visibility.
		if(addressstr==null||TextUtils.isEmpty(addressstr)){
			holder.address.setVisibility(View.GONE);
		}else{
			holder.address.setVisibility(View.VISIBLE);
		}
		
		holder.dynamicListLine.setData(child.getUiView());
		
		return convertView;
	}

	static class ChildViewHolder {
		TextView them;
		TextView code;
		TextView customer;
		TextView time;
		TextView address;
		LinearLayout llBackground;
		DynamicListLine dynamicListLine;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	 /**
	  * notifyDataSetChanged rebinds the visible rows, which moves the highlight to the child with
	  * this id.
	  */
	 public void setWorkSheetId(String aSelectedWorkSheetId){
		 this.selectedWorkSheetId = aSelectedWorkSheetId;
		 
		 notifyDataSetChanged();
	 }
}
