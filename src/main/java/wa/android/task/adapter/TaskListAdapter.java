/*
 * Binds a two-level list of task groups and their child tasks to expandable-list rows, each with a
 * checkbox. Child and group checkbox listeners change the checked flags in the shared data list
 * and in CheckedItemList, then call notifyDataSetChanged so both kinds of row redraw from that
 * data. A group counts as checked when any of its children is checked. Its box shows a
 * partial-selection background when some but not all children are checked. Child rows split the
 * title over two lines at the display width, and the statue code picks the icon beside each child.
 */
package wa.android.task.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.task.data.TaskChildData;
import wa.android.task.data.TaskGroupData;
import wa.android.u8.mtr.R;

public class TaskListAdapter extends BaseExpandableListAdapter {
    private Context context;
	private List<TaskGroupData> data;
	private LayoutInflater layoutInflater;
	/**
	 * Selected children as "group,child" strings, for example "1,3". The child listener adds or
	 * removes its own key; the group listener adds each missing key or removes each present one.
	 */
	public List<String> CheckedItemList = new ArrayList<String>();
	/**
	 * Read on every group and child bind, so a change made through displayCheckBox shows only when
	 * rows are bound again.
	 */
	private boolean isDisplayCheckBox = true;
	/**
	 * Set by setStatueCode. "0" and "1" choose the child icon, and null or empty hides it.
	 */
	private String statue;
	
	public TaskListAdapter(Context context, List<TaskGroupData> data){
		this.context = context;
		// Keeps the caller's list itself, so the listeners edit the caller's objects and positions
		// index straight into it.
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions (see getChildId and getGroupId), so they do not follow an item
		// when the data changes.
		return false;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean arg2,
			View convertView, ViewGroup arg4) {
		TaskChildData itemData = null;
		itemData = data.get(groupPosition).getItem(childPosition);
		final ChildViewHolder holder;
		
		// Inflate and look up the child views once; recycled rows reuse the holder stored in their
		// tag.
		if(convertView==null){
			holder = new ChildViewHolder();
			convertView = layoutInflater.inflate(R.layout.taskmain_list_item_mtr, null);
			holder.titleTextView1 = (TextView)convertView.findViewById(R.id.taskmainlistitem_titleTextView_1);
			holder.priorityImageView = (ImageView)convertView.findViewById(R.id.iv_tasklist_item_warn);
			holder.titleTextView2 = (TextView)convertView.findViewById(R.id.taskmainlistitem_titleTextView_2);
			holder.dateTextView = (TextView)convertView.findViewById(R.id.taskmainlistitem_dateTextView);
			holder.typeCheckBox = (CheckBox)convertView.findViewById(R.id.taskmainlistitem_typeCheckBox);
			holder.panel = convertView.findViewById(R.id.taskmainlistitem_panel);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();	
		}
		
		if(isDisplayCheckBox){
			holder.typeCheckBox.setVisibility(View.VISIBLE);
		} else {
			holder.typeCheckBox.setVisibility(View.GONE);
		}
		
		holder.typeCheckBox.setChecked(itemData.getChecked());
		// A new listener is set on each bind because a recycled row may now show a different group
		// and child position.
		holder.typeCheckBox.setOnClickListener(new Child_CheckBox_Click(groupPosition,childPosition));
		
		// Even child positions get a white panel and odd ones rgb(250,250,250), striping the rows
		// within each group.
		if(childPosition%2==0){
			holder.panel.setBackgroundColor(Color.rgb(255, 255, 255));
		} else {
			holder.panel.setBackgroundColor(Color.rgb(250, 250, 250));
		}
		
		if(statue!=null){
			holder.priorityImageView.setVisibility(View.VISIBLE);
			if(statue.equals("0")){
				holder.priorityImageView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.tasklist_icon_approval_unprocessed));
			}
			if(statue.equals("1")){
				 holder.priorityImageView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.tasklist_icon_approval_processed));
			}
		} 
		// Runs after the block above, so an empty code, which that block made visible, ends up
		// invisible.
		if(statue==null || statue.equals("")){
			holder.priorityImageView.setVisibility(View.INVISIBLE);
		}
		
		/*----------换行显示 标题 start---*/
		String title = data.get(groupPosition).getItemValue(childPosition, "title");
		String date = data.get(groupPosition).getItemValue(childPosition, "date");
		
		// The usable line width is the screen width in pixels minus the taskTitleDelPadding
		// dimension.
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int pad = context.getResources().getDimensionPixelSize(R.dimen.taskTitleDelPadding);
		int maxwidth = width-pad;
		int count = title.length();
		float wid=0.0f;
	
		// Grows the measured prefix one character at a time. The first prefix of length i wider
		// than maxwidth means i-1 characters fit. For example, with maxwidth 300 and a
		// 10-character prefix measuring 310, line one gets 9 characters and line two gets the
		// rest.
		for(int i=0;i<=count;i++){
			wid = holder.titleTextView1.getPaint().measureText(title,0,i);
			
			if(wid>maxwidth){
				int r = i-1;
				String title1 = title.substring(0, r);
				String title2 = title.substring(r, title.length());
				
				holder.titleTextView1.setText(title1);
				holder.titleTextView2.setText(title2);
				break;
			}
		}
		// If the loop never broke, wid holds the whole title's width. The title then fits on the
		// first line, and the second line is cleared in case the row was recycled.
		if(wid<=maxwidth){
			holder.titleTextView1.setText(title);
			holder.titleTextView2.setText("");
		}
		/*-----------换行显示 标题 end----*/
		
		holder.dateTextView.setText(date);
		
		return convertView;
	}
	
	/**
	 * Caches a child row's views so findViewById runs only when the row is first inflated.
	 */
	static class ChildViewHolder {
		TextView titleTextView1;
		TextView titleTextView2;
		TextView dateTextView;
		CheckBox typeCheckBox;
		View panel;
		ImageView priorityImageView;
	}
	
	/**
	 * 为详细数据添加CheckBox单击事件监听
	 */
	class Child_CheckBox_Click implements View.OnClickListener {
		private int groupPosition; //组数据序号
		private int childPosition; //详细数据序号
		Child_CheckBox_Click(int groupPosition, int childPosition){
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}
		
		@Override
		public void onClick(View v) {
			CheckBox cb = (CheckBox)v;
			
			if(cb.isChecked()){
				CheckedItemList.add(groupPosition + "," + childPosition);
			} else {
				CheckedItemList.remove(groupPosition + "," +childPosition);
			}
			
			handleClick(childPosition, groupPosition);
		}	}
	
	/**
	 * Takes the child position first, then the group. After flipping the child's flag it counts
	 * the group's checked children, and the group becomes checked when the count is at least one:
	 * 1 of 5 gives true, 0 of 5 gives false. The refresh redraws the group row so its box shows
	 * the new state.
	 */
	public void handleClick(int childPosition, int groupPosition){
		data.get(groupPosition).getItem(childPosition).toggle();
		int size = data.get(groupPosition).getItemsSize();
		boolean b = false;
		
		int count = 0;
		
		for (int i=0; i<size; i++) {
			if(data.get(groupPosition).getItem(i).getChecked()) {
				count++;
			}
		}
		
		if(count>0){
			b = true;
		}
		
		data.get(groupPosition).setChecked(b);
		this.notifyDataSetChanged();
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
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean arg1, View arg2,
			ViewGroup arg3) {
		TaskGroupData itemData = (TaskGroupData)getGroup(groupPosition);
		// A fresh row is inflated on every call; the recycled view argument is not read.
		View view = LayoutInflater.from(context)
				.inflate(R.layout.layout_group_item_mtr, null);
		
		/*直接从data中取数据*/		
		TextView groupNameTextView = (TextView)view.findViewById(R.id.groupNameTextView);
		groupNameTextView.setText(data.get(groupPosition).getGroupName());
		
		CheckBox checkBox = (CheckBox)view.findViewById(R.id.task_group_checkbox);
		/*设置全选checkbox的状态。因为要显示不同类型的checkbox显示方式，即当group中的数组
		 * 是否全都全选，这三种状态 n=0(全不选), 0<n<size(部分选中),n=size(全选)*/
		
		int size = itemData.getItemsSize();
		int n = 0;
		for(int i=0;i<size; i++) {
			if(itemData.getItem(i).getChecked()) {
				n++;
			}
		}
		
		// The checked state comes from the group's flag, while the background comes from the
		// count. With size 4, an n of 1 to 3 gives the partial drawable, and 0 or 4 gives the
		// common one.
		checkBox.setChecked(itemData.getChecked());
		
		if(n>0 && n<size) {  //　部分选中状态
			checkBox.setBackgroundResource(R.drawable.audit_checkbox_group);
		} else {
			checkBox.setBackgroundResource(R.drawable.checkbox_common);
		}
		
		//为gruop中的checkbox添加监听
		checkBox.setOnClickListener(new Group_CheckBox_Click(groupPosition));
		
		if(isDisplayCheckBox){
			checkBox.setVisibility(View.VISIBLE);
		} else {
			checkBox.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	
	/*为组数据添加CheckBox单击事件监听*/
	class Group_CheckBox_Click implements View.OnClickListener {
		private int groupPosition;  //组数据序号,0-n
		Group_CheckBox_Click(int groupPosition) {
			this.groupPosition=groupPosition;
		}
		
		@Override
		public void onClick(View v) {
			// Toggles the group, then copies its new state onto every child. Each child's key is
			// added or removed only when it is not already in the wanted state, so no duplicates
			// appear.
			data.get(groupPosition).toggle();
			
			int size = data.get(groupPosition).getItemsSize();
			boolean b = data.get(groupPosition).getChecked();
			for(int i=0; i<size; i++) {
				data.get(groupPosition).getItem(i).setChecked(b);
				if(b) {
					if(!CheckedItemList.contains(groupPosition + "," + i)) {
						CheckedItemList.add(groupPosition + "," + i);
					}
				} else {
					if(CheckedItemList.contains(groupPosition + "," + i)) {
						CheckedItemList.remove(groupPosition + "," + i);
					}
				}
				// Called once per child; with no children the group flag changes but no refresh is
				// requested.
				TaskListAdapter.this.notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).getItem(childPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}
	
	/**
	 * Only stores the flag; rows pick it up the next time they are bound.
	 */
	public void displayCheckBox(boolean isDisplayCheckBox){
		this.isDisplayCheckBox = isDisplayCheckBox;
	}
	
	public void setStatueCode(String statue){
		this.statue = statue;
	}
	
}
