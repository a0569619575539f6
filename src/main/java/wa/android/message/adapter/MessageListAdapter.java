/*
 * Backs a two-level expandable list of message groups with tri-state checkboxes: each group row
 * shows unchecked, partly checked or checked, and each message row has its own checkbox. Selection
 * lives in two structures that must stay in step. selectMsgs holds the chosen message ids, and
 * selectGroups holds one map per group position whose "state" entry is that group's checkbox
 * state. setMessageList must run before group rows are drawn or clicked, since it resets both and
 * builds the per-group states. A child click toggles one id and then recomputes its group's state,
 * while a group click flips the group state and pushes it down to every child id.
 */
package wa.android.message.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.message.data.MessageListGroupData;
import wa.android.u8.mtr.R;

public class MessageListAdapter extends BaseExpandableListAdapter {

	/**
	 * Replaced wholesale by setMessageList and loadMoreList; every position-based method indexes
	 * into it, so selectGroups needs an entry for each index here.
	 */
	private List<MessageListGroupData> messageGroupList = new ArrayList<MessageListGroupData>();

	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Parallel to messageGroupList by index; stays null until setMessageList runs, and
	 * getGroupState treats null or empty as all groups unchecked.
	 */
	private List<HashMap<String, Integer>> selectGroups = null;
	/**
	 * Selected message ids across all groups; the add paths check contains first so ids are not
	 * duplicated, and the order ids were picked is kept for getSelectMsgIds.
	 */
	private List<String> selectMsgs = new ArrayList<String>();
	/**
	 * Group checkbox states stored under the STATE key; the values match the ones documented on
	 * getGroupState.
	 */
	private final static int STATE_ON = 3, STATE_HALF = 2, STATE_OFF = 1;
	private final static String STATE = "state";

	public MessageListAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return messageGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return messageGroupList.get(groupPosition).getItemsSize();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return messageGroupList.get(groupPosition).getGroupName();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return messageGroupList.get(groupPosition).getItem(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions, so they shift whenever the lists are replaced; false tells the list
	 * view not to rely on them.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	private boolean findChildSelected(String msgId) {
		return selectMsgs.contains(msgId);// true:这条消息选中
	}

	/**
	 * Applies a group click to the message ids, where state is the group state before the click.
	 * From OFF or HALF every child id is added, skipping ones already present; from ON every child
	 * id is removed, matching setGroupStateByGroupButton. Example: a HALF group with ids a, b, c
	 * where only b is selected ends with a, b and c all selected.
	 */
	private void setChildSelectOrNot(int groupPosition, int state) {

		switch (state) {
		case MessageListAdapter.STATE_OFF:
			if (messageGroupList.get(groupPosition) == null || messageGroupList.size() == 0) {
				return;
			}
			for (Map<String, String> item : messageGroupList.get(groupPosition).getItems()) {
				if (!selectMsgs.contains(item.get("msgId"))) {
					selectMsgs.add(item.get("msgId"));
				}
			}
			break;
		case MessageListAdapter.STATE_HALF:
			if (messageGroupList.get(groupPosition) == null || messageGroupList.size() == 0) {
				return;
			}
			for (Map<String, String> item : messageGroupList.get(groupPosition).getItems()) {
				if (!selectMsgs.contains(item.get("msgId"))) {
					selectMsgs.add(item.get("msgId"));
				}
			}
			break;
		case MessageListAdapter.STATE_ON:
			if (messageGroupList.get(groupPosition) == null || messageGroupList.size() == 0) {
				return;
			}
			for (Map<String, String> item : messageGroupList.get(groupPosition).getItems()) {
				if (selectMsgs.contains(item.get("msgId"))) {
					selectMsgs.remove(item.get("msgId"));
				}
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * Takes a grown group list and appends OFF state maps to selectGroups, size minus newItemCount
	 * of them (5 groups with newItemCount 2 appends 3). It then recomputes every group's state
	 * from selectMsgs so existing selections still show on their groups.
	 */
	public void loadMoreList(List<MessageListGroupData> messageGroupList,int newItemCount){
		this.messageGroupList = messageGroupList;
		if(messageGroupList != null && messageGroupList.size() !=0){
			for (int i = 0; i < messageGroupList.size() - newItemCount; i++) {
				HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
				hashMap.put(STATE, MessageListAdapter.STATE_OFF);
				selectGroups.add(hashMap);
			}
		}
		for (int i = 0; i < messageGroupList.size(); i++) {
			setGroupSelectOrNot(i);
		}
		this.notifyDataSetChanged();
	}
	/**
	 * Toggles one id: present means deselect, absent means select, so repeated clicks alternate.
	 */
	private void operateChildSelect(String msgId) {
		if (selectMsgs.contains(msgId)) {
			selectMsgs.remove(msgId);
		} else {
			selectMsgs.add(msgId);
		}

	}

	/**
	 * Derives the group's state by counting how many selected ids belong to its messages and
	 * comparing that with its size(). Example: 3 messages with 2 of their ids selected gives count
	 * 2 < 3, so HALF; 0 gives OFF; 3 gives ON. Each call walks every selected id against every
	 * message in the group.
	 */
	private void setGroupSelectOrNot(int groupPosition) {
		int childrenCount = messageGroupList.get(groupPosition).size();
		int count = 0;
		for (int i = 0; i < selectMsgs.size(); i++) {
			String msgId = selectMsgs.get(i);
			for (int j = 0; j < messageGroupList.get(groupPosition).size(); j++) {
				if (messageGroupList.get(groupPosition).getItem(j).get("msgId").equals(msgId)) {
					count++;
				}
			}
		}
		if (count == 0) {
			selectGroups.get(groupPosition).put(STATE, MessageListAdapter.STATE_OFF);
		} else if (count < childrenCount) {
			selectGroups.get(groupPosition).put(STATE, MessageListAdapter.STATE_HALF);
		} else if (count == childrenCount) {
			selectGroups.get(groupPosition).put(STATE, MessageListAdapter.STATE_ON);
		}
	}

	/**
	 * 
	 * @param groupPostion
	 * @return 状态1:全未选择 状态2:部分选择 状态3:全部选择
	 */
	private int getGroupState(int groupPostion) {
		// Before setMessageList has built the state list, every group reads as unchecked rather
		// than failing on a null list.
		if (selectGroups == null || selectGroups.size() == 0) {
			return MessageListAdapter.STATE_OFF;
		}
		return Integer.valueOf(selectGroups.get(groupPostion).get(STATE));
	}

	/**
	 * Next group state after a click: OFF and HALF both go to ON, and ON goes to OFF. A partly
	 * checked group therefore becomes fully checked.
	 */
	private void setGroupStateByGroupButton(int groupPostion, int state) {

		switch (state) {
		case MessageListAdapter.STATE_OFF:
			selectGroups.get(groupPostion).put(STATE, MessageListAdapter.STATE_ON);
			break;
		case MessageListAdapter.STATE_HALF:
			selectGroups.get(groupPostion).put(STATE, MessageListAdapter.STATE_ON);
			break;
		case MessageListAdapter.STATE_ON:
			selectGroups.get(groupPostion).put(STATE, MessageListAdapter.STATE_OFF);
			break;

		default:
			break;
		}
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the click listener below is always bound to this
		// groupPosition.
		View view = View
				.inflate(context, R.layout.layout_message_group_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.task_group_checkbox);
		final TextView textView = (TextView) view.findViewById(R.id.tv_leave_groupname);
		textView.setText(messageGroupList.get(groupPosition).getGroupName());
		final int state = getGroupState(groupPosition);
		if (state == MessageListAdapter.STATE_OFF) {
			imageView
					.setImageResource(R.drawable.commonkit_checkbox_unchecked_normal);
		} else if (state == MessageListAdapter.STATE_HALF) {
			imageView
					.setImageResource(R.drawable.commonkit_checkbox_partchecked_normal);
		} else if (state == MessageListAdapter.STATE_ON) {
			imageView
					.setImageResource(R.drawable.commonkit_checkbox_checked_normal);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is re-read at click time. Both calls get this pre-click value, which
				// decides whether the children are added or removed.
				int state = getGroupState(groupPosition);
				setGroupStateByGroupButton(groupPosition, state);
				setChildSelectOrNot(groupPosition, state);
				notifyDataSetChanged();
			}
		});
		return view;
	}

	/**
	 * Caches a child row's views in its tag so recycled rows skip findViewById.
	 */
	private class ChildViewHolder {
		ImageView checkChild;
		ImageView priorityImageView;
		TextView titleTextView;
		TextView senderNameTextView;
		TextView dateTextView;
		TextView typeTextView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final MessageListGroupData groupData = messageGroupList
				.get(groupPosition);
		ChildViewHolder childViewHolder = null;
		View view = null;
		if (convertView == null) {
			childViewHolder = new ChildViewHolder();
			view = layoutInflater.inflate(R.layout.messagemainlist_item_msg, null);
			childViewHolder.checkChild = (ImageView) view.findViewById(R.id.msg_child_checkbox);
			childViewHolder.priorityImageView = (ImageView) view.findViewById(R.id.iv_messagemainlist_item_warn);
			childViewHolder.titleTextView = (TextView) view.findViewById(R.id.messagemainlist_item_titleTextView);
			childViewHolder.senderNameTextView = (TextView) view.findViewById(R.id.messagemainlist_item_nameTextView);
			childViewHolder.dateTextView = (TextView) view.findViewById(R.id.messagemianlist_item_datetimeTextView);
			childViewHolder.typeTextView = (TextView) view.findViewById(R.id.messagemainlist_item_typeTextView);
			view.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
			view = convertView;
		}

		// Item fields are read by string key from the group data. An isread of "N" picks the
		// unread icon, and a priority of "9" picks the attention-mark icons while any other
		// priority picks the task icons.
		String isRead = groupData.getItemValue(childPosition, "isread");
		String priorityString = groupData.getItemValue(childPosition, "priority");
		Log.i("+++++isread+++++++", isRead);
		if ("9".equals(priorityString)) {
			if ("N".equals(isRead)) {
				childViewHolder.priorityImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.messagelist_icon_attentionmark_unread));

			} else {
				childViewHolder.priorityImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.messagelist_icon_attentionmark_read));
			}
		} else {
			if ("N".equals(isRead)) {
				childViewHolder.priorityImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.messagelist_icon_task_unread));
			} else {
				childViewHolder.priorityImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.messagelist_icon_task_read));
			}
		}
		// The checkbox is driven by selectMsgs rather than by view state, so a recycled row shows
		// the right mark for its new message.
		if (findChildSelected(groupData.getItemValue(childPosition, "msgId"))) {
			childViewHolder.checkChild.setImageResource(R.drawable.commonkit_checkbox_checked_normal);
		} else {
			childViewHolder.checkChild.setImageResource(R.drawable.commonkit_checkbox_unchecked_normal);
		}
		// Reattached on every bind because rows are recycled; the listener must capture this
		// call's positions, not those of the message the row showed before.
		childViewHolder.checkChild.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				operateChildSelect(groupData
						.getItemValue(childPosition, "msgId"));
				// After toggling, the parent group's tri-state is recomputed so its checkbox
				// matches.
				setGroupSelectOrNot(groupPosition);
				notifyDataSetChanged();
			}
		});

		childViewHolder.titleTextView.setText(groupData.getItemValue(childPosition, "title"));
		childViewHolder.senderNameTextView.setText(groupData.getItemValue(childPosition, "senderName"));
		childViewHolder.dateTextView.setText(groupData.getItemValue(childPosition, "date"));
		childViewHolder.typeTextView.setText(groupData.getItemValue(childPosition, "type"));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Joins the selected ids with ";" in selection order and with no trailing separator, so a, b,
	 * c gives "a;b;c". Returns null, not an empty string, when nothing is selected.
	 */
	public String getSelectMsgIds() {
		if (selectMsgs.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < selectMsgs.size(); i++) {
				if (i == selectMsgs.size() - 1) {
					buffer.append(selectMsgs.get(i));
				} else {
					buffer.append(selectMsgs.get(i));
					buffer.append(";");
				}
			}
			return buffer.toString();
		} else {
			return null;
		}
	}

	/**
	 * Clears all selection and builds one OFF state per group. The rebuild runs whenever the state
	 * list is null or empty after clearing, so a null or empty group list leaves an empty state
	 * list. It does not call notifyDataSetChanged itself.
	 */
	public void setMessageList(List<MessageListGroupData> messageGroupList) {
		if (selectGroups != null) {
			selectGroups.clear();
		}
		selectMsgs.clear();
		this.messageGroupList = messageGroupList;
		if (selectGroups == null || selectGroups.size() == 0) {
			selectGroups = new ArrayList<HashMap<String, Integer>>();
			if(messageGroupList != null && messageGroupList.size() !=0){
				for (int i = 0; i < messageGroupList.size(); i++) {
					HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
					hashMap.put(STATE, MessageListAdapter.STATE_OFF);
					selectGroups.add(hashMap);
				}		
			}
		}

	}

	public List<MessageListGroupData> getMessageGroupList() {
		return messageGroupList;
	}
}
