/*
 * Feeds an expandable list whose group headers are hidden, so only the child rows of each
 * ObjectListGroupData show. Each child row is inflated once with a view holder, and its
 * DynamicListLine is built from the group's UI view object at the same child position; reused rows
 * only get new data. Each child view also carries tags for its group position, child position and
 * type, stored under the negative constants as keys, for code that handles clicks on it.
 */
package wa.android.common.dynamicobject.detailline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.view.DynamicListLine;

import java.util.List;


import wa.android.common.R;
import wa.android.common.dynamicobject.objectlist.ObjectListGroupData;

public class ObjectDetaillineListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<ObjectListGroupData> data;
	private LayoutInflater layoutInflater;
	private int paddingLeft;
	private int fontSize;
	
	/**
	 * Tag keys for View.setTag(int, Object), plus the type value stored under WAOBJECT_LIST_TYPE;
	 * getChildView sets WAOBJECT_LIST_TYPE_CHILD on every child view.
	 */
	public static final int WAOBJECT_LIST_GROUP = -1;
	public static final int WAOBJECT_LIST_CHILD = -2;
	public static final int WAOBJECT_LIST_TYPE_GROUP = -3;
	public static final int WAOBJECT_LIST_TYPE_CHILD = -4;
	public static final int WAOBJECT_LIST_TYPE = -5;
	
	public ObjectDetaillineListAdapter(Context context, final List<ObjectListGroupData> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.paddingLeft = context.getResources().getDimensionPixelSize(
				R.dimen.commonPadding);
		this.fontSize = context.getResources().getDimensionPixelSize(
				R.dimen.groupNameFontSize);
	}
	
	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		// The child count comes from getItemsSize, while getChildView reads the UI view list by
		// the same index, so both lists must be at least that long.
		return data.get(groupPosition).getItemsSize();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition).getGroupName();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).getItems(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions double as ids, and child ids repeat across groups.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// 分组标题不显示，返回一个隐藏的视图
		TextView textView= new TextView(context);
		// A height of 1 plus GONE hides the header; a new TextView is made on each call because
		// convertView is not reused here.
		textView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 1));
		textView.setPadding(paddingLeft, 0, 0, 0);
		textView.setText(data.get(groupPosition).getGroupName());
		textView.setBackgroundResource(R.drawable.wadetail_date_bg);
		textView.setVisibility(View.GONE);
		return textView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			// 获取的convertView为空，即没有可以重用的View，故调用LayoutInflater解析对应的xml布局文件，并new出对应的View
			holder = new ChildViewHolder();
			convertView = this.layoutInflater.inflate(
					R.layout.object_detailline_list_item, null);
			// convertView中相应的控件的引用声明存放到holder对象中
			holder.panel = convertView.findViewById(R.id.objectlistitem_panel);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.objectlist_item_name);

			// 动态增减的控件
			holder.dynamicListLine = new DynamicListLine(context,
					(LinearLayout) convertView.findViewById(R.id.item),
					data.get(groupPosition).getUiViewVOList()
							.get(childPosition), 10);
			// 这个holder放到这个convertView这个View中
			convertView.setTag(holder);
		} else {
			// 如果有重用的View，则从View中获取保存的holder对象
			holder = (ChildViewHolder) convertView.getTag();
		}
		// Position tags are rewritten on every call because a reused view may now stand for a
		// different row.
		convertView.setTag(WAOBJECT_LIST_GROUP, groupPosition);
		convertView.setTag(WAOBJECT_LIST_CHILD, childPosition);
		convertView.setTag(WAOBJECT_LIST_TYPE, WAOBJECT_LIST_TYPE_CHILD);
		// 设置数据
		holder.dynamicListLine.setData(data.get(groupPosition)
				.getUiViewVOList().get(childPosition));
		holder.nameTextView.setText(data.get(groupPosition).getItemValue(
				childPosition, "title"));
		String superscript=data.get(groupPosition).getItemValue(
				childPosition, "superscript");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the row's views so reuse skips findViewById and keeps the same DynamicListLine.
	 */
	private class ChildViewHolder {
		View panel;
		TextView nameTextView;
		DynamicListLine dynamicListLine;
	}


}
