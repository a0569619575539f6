/*
 * Shows tasks grouped under headings in an expandable list, with a checkbox on each group and each
 * task. Selection lives in two places: the checked flags on TaskGroupData and TaskChildData, and
 * CheckedItemList, which holds "group,child" position strings such as "1,3". A group checkbox sets
 * every child of that group and updates the list; a child checkbox updates the list and then
 * handleClick toggles the child and recomputes the group flag. displayCheckBox shows or hides all
 * checkboxes from the next redraw.
 */
package wa.android.expenses.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brinemex.u8.expense.R;

import java.util.ArrayList;
import java.util.List;

import wa.android.expenses.data.TaskChildData;
import wa.android.expenses.data.TaskGroupData;

public class TaskListAdapter extends BaseExpandableListAdapter {
	/**
	 * 选中list
	 */
	public List<String> CheckedItemList = new ArrayList<String>();

	private Context context;

	private List<TaskGroupData> data;

	private LayoutInflater layoutInflater;

	/**
	 * 是否显示复选框
	 */
	private boolean isDisplayCheckBox = true;

	public TaskListAdapter(Context context, List<TaskGroupData> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).getItem(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return data.get(groupPosition).getItemsSize();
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
		TaskGroupData groupData = (TaskGroupData) getGroup(groupPosition);
		// A new group row is inflated on every call; convertView is not reused.
		convertView = LayoutInflater.from(context).inflate(R.layout.layout_group_item_expense, null);

		TextView txtview = (TextView) convertView.findViewById(R.id.groupNameTextView);
		txtview.setText(data.get(groupPosition).getGroupName());

		CheckBox group_checkBox = (CheckBox) convertView.findViewById(R.id.task_group_checkbox);
		// The group box's checked state comes from the group's own flag, while the count picks the
		// background: the partial one when some but not all children are checked (e.g. 2 of 5),
		// the common one for 0 or all.
		int count = 0;// 选中个数
		for (int i = 0; i < groupData.getItemsSize(); i++) {
			if (groupData.getItem(i).getChecked()) {
				count++;
			}
		}
		group_checkBox.setChecked(groupData.getChecked());
		if (count > 0 && count < groupData.getItemsSize()) {
			group_checkBox.setBackgroundResource(R.drawable.audit_checkbox_group);
		} else {
			group_checkBox.setBackgroundResource(R.drawable.checkbox_common);
		}
		// A new listener per draw binds the click to this group's position.
		group_checkBox.setOnClickListener(new Group_CheckBox_Click(groupPosition));
		if (isDisplayCheckBox) {
			group_checkBox.setVisibility(View.VISIBLE);
		} else {
			group_checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ChildViewHolder {
		TextView titleTextView1;
		TextView titleTextView2;
		TextView dateTextView;
		CheckBox typeCheckBox;
		View panel;

	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TaskChildData childData = data.get(groupPosition).getItem(childPosition);

		ChildViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			convertView = layoutInflater.inflate(R.layout.taskmain_list_item_expense, null);
			viewHolder.titleTextView1 = (TextView) convertView.findViewById(R.id.taskmainlistitem_titleTextView_1);
			viewHolder.titleTextView2 = (TextView) convertView.findViewById(R.id.taskmainlistitem_titleTextView_2);
			viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.taskmainlistitem_dateTextView);
			viewHolder.typeCheckBox = (CheckBox) convertView.findViewById(R.id.taskmainlistitem_typeCheckBox);
			viewHolder.panel = convertView.findViewById(R.id.taskmainlistitem_panel);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}

		if (isDisplayCheckBox) {
			viewHolder.typeCheckBox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.typeCheckBox.setVisibility(View.GONE);
		}
		viewHolder.typeCheckBox.setChecked(childData.getChecked());
		viewHolder.typeCheckBox.setOnClickListener(new Child_CheckBox_Click(groupPosition, childPosition));

		// Alternates row backgrounds: even positions white, odd positions a light grey of 250.
		if (childPosition % 2 == 0) {
			viewHolder.panel.setBackgroundColor(Color.rgb(255, 255, 255));
		} else {
			viewHolder.panel.setBackgroundColor(Color.rgb(250, 250, 250));
		}

		String title = data.get(groupPosition).getItemValue(childPosition, "title");
		String date = data.get(groupPosition).getItemValue(childPosition, "date");
		// Available title width is the screen width minus the taskTitleDelPadding dimension.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		width -= context.getResources().getDimensionPixelSize(R.dimen.taskTitleDelPadding);

		// 标题超出可用宽度时拆成两行显示
		float textWidth = 0;
		// Measures ever longer prefixes until one is wider than the space and splits before the
		// character that overflowed. Example: width 300 and 20px characters give 320 at i = 16, so
		// line one holds the first 15 characters and line two the rest.
		for (int i = 0; i <= title.length(); i++) {
			textWidth = viewHolder.titleTextView1.getPaint().measureText(title, 0, i);
			if (textWidth > width) {
				String title1 = title.substring(0, i - 1);
				String title2 = title.substring(i - 1, title.length());
				viewHolder.titleTextView1.setText(title1);
				viewHolder.titleTextView2.setText(title2);
				break;
			}
		}
		// The whole title fitted, so it goes on one line and the second line is cleared, which
		// matters because rows are recycled.
		if (textWidth <= width) {
			viewHolder.titleTextView1.setText(title);
			viewHolder.titleTextView2.setText("");
		}
		viewHolder.dateTextView.setText(date);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Toggles the child, then marks the group checked when at least one child is checked, so a
	 * partly selected group still counts as checked.
	 */
	public void handleClick(int childPosition, int groupPos) {
		data.get(groupPos).getItem(childPosition).toggle();
		int count = 0;// 选中个数
		for (int i = 0; i < data.get(groupPos).getItemsSize(); i++) {
			if (data.get(groupPos).getItem(i).getChecked()) {
				count++;
			}
		}
		if (count > 0) {
			data.get(groupPos).setChecked(true);
		} else {
			data.get(groupPos).setChecked(false);
		}

		notifyDataSetChanged();

	}

	class Group_CheckBox_Click implements View.OnClickListener {

		private int groupPosition;

		Group_CheckBox_Click(int groupPosition) {
			super();
			this.groupPosition = groupPosition;
		}

		@Override
		public void onClick(View v) {

			// The group is toggled first and its new state is copied to every child; a key is
			// added only if absent and removed only if present.
			data.get(groupPosition).toggle();
			int itemCount = data.get(groupPosition).getItemsSize();
			boolean isChecked = data.get(groupPosition).getChecked();
			for (int i = 0; i < itemCount; i++) {
				data.get(groupPosition).getItem(i).setChecked(isChecked);
				if (isChecked) {
					if (!CheckedItemList.contains(groupPosition + "," + i)) {
						CheckedItemList.add(groupPosition + "," + i);
					}
				} else {
					if (CheckedItemList.contains(groupPosition + "," + i)) {
						CheckedItemList.remove(groupPosition + "," + i);
					}
				}
				notifyDataSetChanged();
			}
		}

	}

	class Child_CheckBox_Click implements View.OnClickListener {

		private int groupPosition;
		private int childPosition;

		Child_CheckBox_Click(int groupPosition, int childPosition) {
			super();
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			CheckBox cb = (CheckBox) v;
			// By the time onClick runs the box already shows its new state, so isChecked is the
			// state after the tap; the list is updated before handleClick toggles the data.
			if (cb.isChecked()) {// 判断是否checked
				CheckedItemList.add(groupPosition + "," + childPosition);
			} else {
				CheckedItemList.remove(groupPosition + "," + childPosition);
			}
			handleClick(childPosition, groupPosition);
		}

	}

	/**
	 * Takes effect when the list next redraws its rows.
	 */
	public void displayCheckBox(boolean isDisplayCheckBox) {
		this.isDisplayCheckBox = isDisplayCheckBox;
	}

}
