/*
 * Adapts a list of group titles and a matching list of child lists to an ExpandableListView. Index
 * i of the child list belongs to group i. setInflater, setGroupList and setChildList must be
 * called before the list asks for views or counts, because every callback reads these fields
 * directly. getChildView chooses one of two row layouts and field mappings by whether the detail
 * class name contains "ActionDetailActivity". It keeps widget references in a
 * CommonExpandableListItemView stored as the tag of each recycled row.
 */
package wa.android.common.dynamicobject.objectattachment.listobjectattachment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wa.android.common.R;
import wa.android.common.ui.item.crm.CommonExpandableListItem;

public class CommonListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> customergroup;
	private List<List<CommonExpandableListItem>> cstlistchild;
	private LayoutInflater inflater;
	private CommonExpandableListItemView cstexpListView;
	/**
	 * Only its toString() is examined. Substring matches on it pick the row layout and the icon.
	 */
	private Class<?> detailclass;
	private int flag;
	
	public CommonListAdapter(Context context,Class<?> detail,int flag)
	{
		this.context = context;
		this.detailclass = detail;
		this.flag=flag;
	}
	public void setInflater(LayoutInflater inflater){
		this.inflater = inflater;
	}
	
	public void setGroupList(List<String> cstgroupList){
		this.customergroup = cstgroupList;
	}
	
	public void setChildList(List<List<CommonExpandableListItem>> cstchildList){
		this.cstlistchild = cstchildList;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return cstlistchild.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids restart at 0 in every group, so they are not unique across groups; hasStableIds
		// reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		// Class.toString() returns "class " plus the fully qualified name, so any class whose name
		// contains the substring takes this branch or the one below.
		if(!detailclass.toString().contains("ActionDetailActivity"))
		{
			// A null convertView means no row is available for reuse. The row is inflated, its
			// widgets are looked up once, and the holder is kept as the row's tag.
			if (convertView == null) {
				cstexpListView = new CommonExpandableListItemView();
				// 获得ListView每一个Item组件视图
				convertView = inflater.inflate(R.layout.walayout_list_item, null);
				
				cstexpListView.setListIcon((ImageView)convertView.findViewById(R.id.listicon_image_view));
				cstexpListView.getListIcon().setVisibility(View.VISIBLE);
				// The icon is chosen only when the row is inflated; a recycled row keeps the icon
				// it got then. The customer branch leaves the layout's own image.
				if (detailclass.toString().contains("ClueDetailActivity")) {
					cstexpListView.getListIcon().setImageResource(R.drawable.lead);
				}else if (detailclass.toString().contains("CustomerDetailActivity")) {
					// customers keep the layout's default icon
				}else if (detailclass.toString().contains("ContactDetailActivity")) {
					cstexpListView.getListIcon().setImageResource(R.drawable.lead);
				}else {
					cstexpListView.getListIcon().setImageResource(R.drawable.lead);
				}
				cstexpListView.setUpText((TextView)convertView.findViewById(R.id.list_des_headline_text_view));
				cstexpListView.setDownText((TextView)convertView.findViewById(R.id.list_des_text_view));
				cstexpListView.setRightarrow((ImageView)convertView.findViewById(R.id.list_click_arrow_imageview));
				cstexpListView.setRightDescription((TextView)convertView.findViewById(R.id.list_label_text_right));
				// 装载组件视图，让每条数据显示在单独一行
				
				convertView.setTag(cstexpListView);

			}else {
				// 为了不改变多次创建视图所带来的消耗减少了findViewById的次数
				cstexpListView = (CommonExpandableListItemView) convertView.getTag();
			}

			// 取出每个Item对应的数据值
			CommonExpandableListItem dataItem = cstlistchild.get(groupPosition).get(childPosition);

			// 设置图片及文字 
			if (dataItem.getId() != null && dataItem.getIsIdVisable()) {
				cstexpListView.getUpText().setText(dataItem.getId());
				cstexpListView.getUpText().setVisibility(View.VISIBLE);
			}else {
				// The id is hidden when it is null or marked invisible. Setting GONE explicitly
				// matters because a recycled row may still be VISIBLE from the item it showed
				// before.
				cstexpListView.getUpText().setVisibility(View.GONE);
			}
			if (dataItem.getName() != null ) {
				cstexpListView.getDownText().setText(dataItem.getName());
				cstexpListView.getDownText().setVisibility(View.VISIBLE);
			}else {
				cstexpListView.getDownText().setVisibility(View.GONE);
			}
			// Only type "Y" shows the badge. Every other type, including null, hides it, so a
			// badge from a recycled row does not carry over.
			if (dataItem.getType() != null && dataItem.getType().equals("Y")) {
				cstexpListView.getRightDescription().setBackgroundResource(R.drawable.maincontact);
				cstexpListView.getRightDescription().setVisibility(View.VISIBLE);
			}else {
				cstexpListView.getRightDescription().setVisibility(View.GONE);
			}
			
			// These types set the icon's background, not its image. For any other type the
			// background is left as it is.
			if (dataItem.getType() != null && dataItem.getType().equals("1")) {
				cstexpListView.getListIcon().setBackgroundResource(R.drawable.lead);
			}else if (dataItem.getType() != null && dataItem.getType().equals("0")) {
				cstexpListView.getListIcon().setBackgroundResource(R.drawable.lead);
			}
			//set color
			if (childPosition % 2 == 1) {
				convertView.setBackgroundColor(Color.rgb(225, 225, 225));
			}else {
				convertView.setBackgroundColor(Color.rgb(240, 240, 240));
			}
		  
			// A row that can take focus would keep the click from reaching the list, so focus is
			// switched off on every row.
			convertView.setFocusable(false);
			convertView.setFocusableInTouchMode(false);
			return convertView;
		}else if(detailclass.toString().contains("ActionDetailActivity")) {
			// The action layout maps the fields differently: name on top, id below, type in red on
			// the right, creator bottom right. No visibility is toggled here, so null values are
			// passed straight to setText.
			if (convertView == null) {
				cstexpListView = new CommonExpandableListItemView();
				// 获得ListView每一个Item组件视图
				convertView = inflater.inflate(R.layout.layout_actionlist_item, null);
				
				cstexpListView.setListIcon((ImageView)convertView.findViewById(R.id.actionmainlist_item_actionImageView));
				
				cstexpListView.setUpText((TextView)convertView.findViewById(R.id.actionmainlist_item_name));
				cstexpListView.setDownText((TextView)convertView.findViewById(R.id.actionmainlist_item_successrate));
				cstexpListView.setRightarrow((ImageView)convertView.findViewById(R.id.actionmainlist_item_arrowImageView));
				cstexpListView.setRightDescription((TextView)convertView.findViewById(R.id.actionmainlist_item_type));
				cstexpListView.setRightDownDescription((TextView)convertView.findViewById(R.id.actionmainlist_item_tage));
								
				convertView.setTag(cstexpListView);

			}else {
				// 为了不改变多次创建视图所带来的消耗减少了findViewById的次数
				cstexpListView = (CommonExpandableListItemView) convertView.getTag();
			}

			// 取出每个Item对应的数据值
			CommonExpandableListItem dataItem = cstlistchild.get(groupPosition).get(childPosition);

			// 设置图片及文字
			cstexpListView.getUpText().setText(dataItem.getName());
			cstexpListView.getDownText().setText(dataItem.getId());
			cstexpListView.getListIcon().setImageResource(R.drawable.lead);
			cstexpListView.getRightDescription().setText(dataItem.getType());
			cstexpListView.getRightDescription().setTextColor(Color.RED);
			cstexpListView.getRightDownDescription().setText(dataItem.getCreater());

			if (childPosition % 2 == 1) {
				convertView.setBackgroundColor(Color.rgb(225, 225, 225));
			}else {
				convertView.setBackgroundColor(Color.rgb(240, 240, 240));
			}
			
			convertView.setFocusable(false);
			convertView.setFocusableInTouchMode(false);
			return convertView;
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		// Throws if the child list has fewer entries than there are groups, because it is indexed
		// by group position.
		return cstlistchild.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return customergroup.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return customergroup.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new view is inflated on every call, and convertView is ignored, so group rows are
		// never reused.
		convertView = inflater.inflate(R.layout.layout_list_group, null);
		TextView groupName = (TextView)convertView.findViewById(R.id.dividerChar);
		groupName.setText(customergroup.get(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list deliver click events for child rows.
		return true;
	}

}
