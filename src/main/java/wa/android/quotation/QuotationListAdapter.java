/*
 * Feeds an ExpandableListView with quotation groups: each title comes from the group list and each
 * row from the matching inner list of OPListItemViewData. setGroupList and setChildList must both
 * be called before the view asks for counts, because both lists start null; each setter turns a
 * null argument into an empty list. Child rows are inflated once and recycled through a ViewHold
 * tag, and their DynamicListLine and text views are refilled on every bind. Group headers are
 * inflated fresh each time.
 */
package wa.android.quotation;

import android.content.Context;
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

/**
 * 报价单Adapter
 */
public class QuotationListAdapter extends BaseExpandableListAdapter {
	/**
	 * Group titles; index i lines up with child.get(i).
	 */
	private List<String> group;
	private List<List<OPListItemViewData>> child;
	private Context context;
	private LayoutInflater inflater;
	
	public QuotationListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setGroupList(List<String> groupList) {
		group = groupList;
		if(group == null){
			group = new ArrayList<String>();
		}
	}

	public void setChildList(List<List<OPListItemViewData>> childList) {
		child = childList;
		if(child == null){
			child = new ArrayList<List<OPListItemViewData>>();
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Throws IndexOutOfBoundsException when the positions exceed the lists that were set last.
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just the position inside one group, so they are unique only within that group,
		// and hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		if (convertView == null) {
			hold = new ViewHold();
			convertView = inflater.inflate(
					R.layout.layout_list_item_four_icon_clickable_crm, null);
			hold.textView3 = (TextView) convertView
					.findViewById(R.id.layout_list_item_four_text3);
			hold.textView2 = (TextView) convertView
					.findViewById(R.id.layout_list_item_four_text2);
			hold.imageView1 = (ImageView) convertView
					.findViewById(R.id.layout_list_item_four_imageview);
			hold.textView1 = (TextView) convertView
					.findViewById(R.id.layout_list_item_four_text1);
			hold.textView4 = (TextView) convertView
					.findViewById(R.id.layout_list_item_four_text4);
			// The DynamicListLine is built on the inflated LinearLayout with the uiview of the
			// item that first used this row; its data is replaced below on every reuse.
			hold.dynamicListLine = new DynamicListLine(context,
					(LinearLayout) convertView, child.get(groupPosition).get(childPosition).getUiview(),
					10);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		// Rebinds the recycled holder: the dynamic part gets the current item's uiview, and the
		// follow icon is shown for focused items and hidden otherwise, so a reused row never keeps
		// an earlier item's icon.
		if (child.size() != 0) {
			if(child.get(groupPosition).get(childPosition)!=null){
				hold.dynamicListLine.setData(child.get(groupPosition).get(childPosition).getUiview());
			}
			OPListItemViewData orderlistitemViewData = child.get(groupPosition).get(childPosition);
			boolean isfouce = orderlistitemViewData.getIsFocus();
			if (isfouce) {
				hold.imageView1.setImageResource(R.drawable.order_icon_follow);
				hold.imageView1.setVisibility(View.VISIBLE);
			}
			if (!isfouce) {
				hold.imageView1.setVisibility(View.GONE);
			}
			hold.textView1.setText(orderlistitemViewData.getText1());
			hold.textView2.setText(orderlistitemViewData.getText2());
			hold.textView3.setText(orderlistitemViewData.getText3());
			hold.textView4.setText(orderlistitemViewData.getText4());
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The header is inflated anew on every call, and convertView is ignored.
		View v = View.inflate(context, R.layout.layout_leave_group_view_crm,
				null);
		TextView tvGroup = (TextView) v
				.findViewById(R.id.tv_leave_groupname);
		tvGroup.setText(group.get(groupPosition));
		return v;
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
	 * Cached child-row views, stored as the row's tag.
	 */
	public class ViewHold {
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
		ImageView imageView1;
		DynamicListLine dynamicListLine;
	}
}
