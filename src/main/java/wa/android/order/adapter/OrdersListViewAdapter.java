/*
 * Drives an expandable list whose groups are name strings and whose children are
 * OPListItemViewData rows; the children of group i are child.get(i), so both lists must be set,
 * with a child list for every group index. Group headers are inflated fresh on each call, while
 * child rows are recycled through a ViewHold tag. One child, chosen by setPosition, is drawn on a
 * gray translucent background, and children flagged as focus show a follow icon.
 */
package wa.android.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.view.DynamicListLine;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.ui.item.OPListItemViewData;
import wa.u8.crm.mk.R;

public class OrdersListViewAdapter extends BaseExpandableListAdapter {

	private List<String> group;
	private List<List<OPListItemViewData>> child;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * -1 for both positions means no child is highlighted, since it matches no real index.
	 */
	int selectedGroupPosition = -1;
	int selectedhildPosition = -1;

	public OrdersListViewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Refreshes the list right away so the old highlight clears and the new one draws; passing -1
	 * for both removes it.
	 */
	public void setPosition(int position, int childposition) {
		selectedGroupPosition = position;
		selectedhildPosition = childposition;
		notifyDataSetChanged();
	}

	public void setGroupList(List<String> groupList) {
		group = groupList;
		if (group == null) {
			group = new ArrayList<String>();
		}
	}

	public void setChildList(List<List<OPListItemViewData>> childlist) {
		child = childlist;
		if (child == null) {
			child = new ArrayList<List<OPListItemViewData>>();
		}
	}

	public Object getChild(int groupPosition, int childPosition) {

		return child.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {

		// The id is only the child position, so it repeats across groups, and hasStableIds returns
		// false.
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isExpand, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (null == convertView) {

			viewHold = new ViewHold();

			convertView = inflater.inflate(
					R.layout.layout_list_item_four_icon_clickable_crm, null);
			viewHold.textView3 = (TextView) convertView
					.findViewById(R.id.layout_list_item_four_text3);
			viewHold.textView2 = (TextView) convertView
					.findViewById(R.id.layout_list_item_four_text2);
			viewHold.imageView1 = (ImageView) convertView
					.findViewById(R.id.layout_list_item_four_imageview);
			viewHold.textView1 = (TextView) convertView
					.findViewById(R.id.layout_list_item_four_text1);
			viewHold.textView4 = (TextView) convertView
					.findViewById(R.id.layout_list_item_four_text4);
			// Seeded with the uiview of the child that caused the inflate; setData below replaces
			// it for each bound child.
			viewHold.dynamicListLine = new DynamicListLine(context,
					(LinearLayout) convertView, child.get(groupPosition).get(
							childPosition).getUiview(), 10);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		// The background is set in both branches so a recycled row does not keep a previous
		// highlight.
		if (selectedGroupPosition == groupPosition
				&& selectedhildPosition == childPosition) {
			convertView
					.setBackgroundResource(R.color.gray_transparency);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		if (child.size() != 0) {
			if (child.get(groupPosition).get(childPosition) != null) {
				viewHold.dynamicListLine.setData(child.get(groupPosition).get(
						childPosition).getUiview());
			}

			OPListItemViewData opListItemViewData = child.get(groupPosition)
					.get(childPosition);
			boolean isFocus = opListItemViewData.getIsFocus();
			// The icon is shown or hidden on every bind, again so a recycled row drops a stale
			// state.
			if (isFocus) {
				viewHold.imageView1.setImageResource(R.drawable.order_icon_follow);
				viewHold.imageView1.setVisibility(View.VISIBLE);
			}
			if (!isFocus) {
				viewHold.imageView1.setVisibility(View.GONE);
			}
			viewHold.textView1.setText(opListItemViewData.getText1());
			// text5 is not displayed; it rides along as textView1's tag.
			viewHold.textView1.setTag(opListItemViewData.getText5());
			viewHold.textView2.setText(opListItemViewData.getText2());
			viewHold.textView3.setText(opListItemViewData.getText3());
			viewHold.textView4.setText(opListItemViewData.getText4());
		}
		return convertView;
	}

	public class ViewHold {
		ImageView imageView1;
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
		DynamicListLine dynamicListLine;
	}

	public int getChildrenCount(int groupPosition) {

		// Throws if the child list has no entry at this group index, which is why it must parallel
		// the group list.
		return child.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {

		return group.get(groupPosition);
	}

	public int getGroupCount() {

		return group.size();
	}

	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpand,
			View convertView, ViewGroup parent) {
		// convertView is ignored and a header is inflated on every call.
		convertView = View.inflate(context, R.layout.layout_leave_group_view_crm,
				null);
		TextView mleaveGroup = (TextView) convertView
				.findViewById(R.id.tv_leave_groupname);
		mleaveGroup.setText(group.get(groupPosition));
		return convertView;
	}

	public boolean hasStableIds() {

		return false;
	}

	/**
	 * Returning true lets every child row receive clicks.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

}
