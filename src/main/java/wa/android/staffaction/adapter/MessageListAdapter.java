/*
 * Presents MessageListGroupData groups as an expandable list, with a plain styled TextView for
 * each group header and an inflated message row for each child. Every lookup goes by position into
 * messageGroupList, which is kept by reference. Child fields are read by string key through
 * getItemValue. Padding and font size are read once in the constructor and reused for each header.
 */
package wa.android.staffaction.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wa.android.schedule.data.MessageListGroupData;
import wa.u8.crm.mk.R;

public class MessageListAdapter extends BaseExpandableListAdapter {
	private List<MessageListGroupData> messageGroupList;
	private Context context;
	private LayoutInflater layoutInflater;
	private int paddingLeft;
	private int groupNameFontSize;

	public MessageListAdapter(Context c, List<MessageListGroupData> messageGroupList) {
		super();
		this.context = c;
		layoutInflater = LayoutInflater.from(context);
		this.messageGroupList = messageGroupList;
		// Both sizes are read in pixels, which is why getGroupView sets the text size with
		// COMPLEX_UNIT_PX, so it is not scaled a second time.
		paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.commonPadding);
		groupNameFontSize = context.getResources().getDimensionPixelSize(R.dimen.groupNameFontSize);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return messageGroupList.get(groupPosition).getItem(childPosition);

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the child's position, which matches hasStableIds returning false.
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		MessageListGroupData gd = messageGroupList.get(groupPosition);
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = layoutInflater.inflate(R.layout.messagemainlist_item_crm, null);
			holder.priorityImageView = (ImageView) convertView.findViewById(R.id.iv_messagemainlist_item_warn);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.messagemainlist_item_titleTextView);
			holder.senderNameTextView = (TextView) convertView.findViewById(R.id.messagemainlist_item_nameTextView);
			holder.dateTextView = (TextView) convertView.findViewById(R.id.messagemianlist_item_datetimeTextView);
			holder.typeTextView = (TextView) convertView.findViewById(R.id.messagemainlist_item_typeTextView);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// The icon depends on two keys. A priority of "9" picks the attention mark and any other
		// value picks the task icon. An isread of "N" picks the unread variant, and anything else,
		// null included, picks the read one. For example, priority "9" with isread "Y" gives
		// attentionmark_read.
		String isRead = gd.getItemValue(childPosition, "isread");
		// The equals call is made on the literal, so a missing priority value goes to the task
		// branch instead of throwing.
		if ("9".equals(gd.getItemValue(childPosition, "priority"))) {
			if ("N".equals(isRead)) {
				holder.priorityImageView.setBackgroundResource(R.drawable.messagelist_icon_attentionmark_unread);
			} else {
				holder.priorityImageView.setBackgroundResource(R.drawable.messagelist_icon_attentionmark_read);
			}
		} else {
			if ("N".equals(isRead)) {
				holder.priorityImageView.setBackgroundResource(R.drawable.messagelist_icon_task_unread);
			} else {
				holder.priorityImageView.setBackgroundResource(R.drawable.messagelist_icon_task_read);
			}
		}
		// Each text field is filled by its own key, so a row shows whatever getItemValue returns
		// for that key.
		holder.titleTextView.setText(gd.getItemValue(childPosition, "title"));
		holder.senderNameTextView.setText(gd.getItemValue(childPosition, "senderName"));
		holder.dateTextView.setText(gd.getItemValue(childPosition, "date"));
		holder.typeTextView.setText(gd.getItemValue(childPosition, "type"));

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count comes from the group's item size, which getChildView relies on to keep
		// childPosition in range.
		return messageGroupList.get(groupPosition).getItemsSize();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// This returns the group's name, not the group data object.
		return messageGroupList.get(groupPosition).getGroupName();
	}

	@Override
	public int getGroupCount() {
		return messageGroupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new TextView is built on every call and convertView is ignored, so group headers are
		// never recycled.
		TextView groupTextView = new TextView(context);
		groupTextView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		groupTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, groupNameFontSize);
		groupTextView.setPadding(paddingLeft, 0, 0, 0);
		groupTextView.setText(messageGroupList.get(groupPosition).getGroupName());
		groupTextView.setBackgroundResource(R.drawable.list_groupedtitle);
		return groupTextView;
	}

	@Override
	public boolean hasStableIds() {
		// This is false because group and child ids are plain positions.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets every message row receive click events.
		return true;
	}

	/**
	 * Caches the row's views in its tag so that getChildView can rebind a recycled row without
	 * searching for them again.
	 */
	private class ChildViewHolder {
		ImageView priorityImageView;
		TextView titleTextView;
		TextView senderNameTextView;
		TextView dateTextView;
		TextView typeTextView;

	}

}
