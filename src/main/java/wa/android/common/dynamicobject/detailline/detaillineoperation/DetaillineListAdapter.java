/*
 * Feeds an expandable list from two collections kept in step: the group names, and at the same
 * index the list of detail-line items for that group. The owner must call setInflater,
 * setGroupList and setChildList before the list asks for views, because every getter reads these
 * fields directly. The setters keep the given lists themselves, so rows the owner adds later
 * appear after notifyDataSetChanged. Child rows are inflated once per recycled view, cached in a
 * ChildViewHolder and refilled on each call. Group rows are inflated but shrunk to one pixel and
 * hidden, so only the child rows show.
 */
package wa.android.common.dynamicobject.detailline.detaillineoperation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.view.DynamicListLine;

import java.util.List;

import wa.android.common.R;

/**
 * 
 * listview适配器 负责显示数据
 * 
 *
 */
public class DetaillineListAdapter extends BaseExpandableListAdapter {
	
	private List<String> customergroup; 
	/**
	 * Entry i holds the rows of group i in customergroup; if this list is shorter than
	 * customergroup, getChildrenCount and getChild throw IndexOutOfBoundsException.
	 */
	private List<List<DetaillineListItem>> cstlistchild;
	private LayoutInflater inflater;
	private Context context;
	private int flag = 0;
	
	public DetaillineListAdapter(Context context,int flags){
		this.context = context;
		this.flag = flags;
	}

	/**
	 *
	 * 设置layoutInflater
	 * 
	 * @param inflater
	 */
	public void setInflater(LayoutInflater inflater){
		this.inflater = inflater;
	}

	/**
	 *
	 * 设置父组件
	 * 
	 * @param list
	 */
	public void setGroupList(List<String> list) {
		this.customergroup = list;
	}
	/**
	 *
	 * 设置子组件
	 * 
	 * @param list
	 */
	public void setChildList(List<List<DetaillineListItem>> list) {
		this.cstlistchild = list;
		
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return cstlistchild.get(groupPosition).get(childPosition);
	}

	/**
	 *
	 * @param groupPosition 分组显示位置
	 * @param childPosition 分组明细位置
	 * @param isLastChild 是否是子视图的最后一项
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holer;
		if( convertView == null ){
			// Passing null as the parent means the item layout's own layout params are not applied
			// when it is inflated.
			convertView = inflater.inflate(R.layout.layout_detailline_list_item, null);
			holer = new ChildViewHolder();
			holer.upText = (TextView) convertView.findViewById(R.id.list_des_headline_text_view_detailline);
            holer.downText = (TextView) convertView.findViewById(R.id.list_des_headline_text_objectlist_item_successrate);
            holer.rightDescription = (TextView) convertView.findViewById(R.id.list_des_headline_text_objectlist_item_type);
            holer.rightDownDescription = (TextView) convertView.findViewById(R.id.list_des_headline_text_objectlist_item_tage);
			// The DynamicListLine is built with the UI description of the item that first fills
			// this row; recycled rows only get new data through setData below.
			holer.dynamicListLine = new DynamicListLine(context, (LinearLayout)convertView, cstlistchild.get(groupPosition).get(childPosition).getUiViewVO(),10);
			convertView.setTag(holer);
		}else{
			holer = (ChildViewHolder) convertView.getTag();
		}
		
		
		
		// The item is read again outside the branch, so a recycled view whose holder was filled
		// for another position gets this position's values.
		DetaillineListItem listItem = cstlistchild.get(groupPosition).get(childPosition);
		holer.dynamicListLine.setData(listItem.getUiViewVO());
		holer.upText.setText(listItem.getTitle());
		holer.downText.setText(listItem.getSuperscript());
		holer.rightDescription.setText(listItem.getSubscript());
		holer.rightDownDescription.setText(listItem.getSubtitle());
		// An unfocusable row leaves the click to the list, so the activity's child click listener
		// still fires.
		convertView.setFocusable(false);
		convertView.setFocusableInTouchMode(false);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return cstlistchild.get(groupPosition).size();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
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
		// Ids are plain positions; hasStableIds returns false, so the list does not rely on them
		// staying tied to the same data after a change.
		return groupPosition;
	}

	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_list_group, null);
			// The label is set only when the view is first inflated, so a recycled group view
			// keeps the name it was built with.
			TextView tvDivide = (TextView)convertView.findViewById(R.id.dividerChar);
    		tvDivide.setText(customergroup.get(groupPosition));
		}
		// Each group row is forced to one pixel high and set to GONE, so no headers show and the
		// children read as one flat list.
		convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		convertView.setVisibility(View.GONE);
		return convertView;
	}


	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}
   

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	

	@Override
	public boolean hasStableIds() {
		return false;
	}
	/**
	 * Caches the row's views, so findViewById runs only when a row is inflated and not on every
	 * scroll.
	 */
	class ChildViewHolder{
		public TextView upText;
		public TextView downText;
		public TextView rightDescription;
		public TextView rightDownDescription;
		public ImageView listIcon;
		public ImageView rightarrow;
		public DynamicListLine dynamicListLine;
	}



}
