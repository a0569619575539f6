/*
 * Expandable list adapter for receipts: group headers are strings, and children are
 * OPListItemViewData rows held in a list parallel to the groups, so child.get(i) holds the rows of
 * group i. setGroupList and setChildList must be called before the adapter is attached, because
 * the count and get methods read those fields directly. Each child row is bound through a reused
 * view holder that fills four text views, a follow icon and a dynamic line built from the row's
 * uiview.
 */
package wa.android.receipt.adapter;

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

public class ReceiptListViewAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> group;
	private List<List<OPListItemViewData>> child;
	private LayoutInflater inflater;

	public ReceiptListViewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null argument becomes an empty list, so getGroupCount returns 0 instead of reading null.
	 */
	public void setGroupList(List<String> _groups) {
		group = _groups;
		if (null == group) {
			group = new ArrayList<String>();
		}
	}

	/**
	 * A null argument becomes an empty list. The lists inside it must still line up by index with
	 * the groups.
	 */
	public void setChildList(List<List<OPListItemViewData>> _child) {
		child = _child;
		if (null == child) {
			child = new ArrayList<List<OPListItemViewData>>();
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child position is returned, so ids repeat across groups. hasStableIds returns
		// false accordingly.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHold viewhold;
		if (convertView == null) {
			viewhold = new ViewHold();
			convertView = inflater.inflate(R.layout.layout_list_item_four_icon_clickable_crm, null);
			viewhold.imageView1 = (ImageView) convertView.findViewById(R.id.layout_list_item_four_imageview);
			viewhold.textView1 = (TextView) convertView.findViewById(R.id.layout_list_item_four_text1);
			viewhold.textView2 = (TextView) convertView.findViewById(R.id.layout_list_item_four_text2);
			viewhold.textView3 = (TextView) convertView.findViewById(R.id.layout_list_item_four_text3);
			viewhold.textView4 = (TextView) convertView.findViewById(R.id.layout_list_item_four_text4);
			// The dynamic line is built once per inflated view from the uiview of the row that
			// first used it. Later binds reuse it and only call setData.
			viewhold.mDynamicListLine = new DynamicListLine(context, (LinearLayout) convertView, child.get(groupPosition).get(childPosition).getUiview(), 10);
			convertView.setTag(viewhold);
		} else {
			viewhold = (ViewHold) convertView.getTag();
		}
		if (child.size() != 0) {
			OPListItemViewData data = child.get(groupPosition).get(childPosition);
			viewhold.mDynamicListLine.setData(data.getUiview());
			// The icon is set and shown for focused rows and hidden for others. Both branches are
			// needed because recycled views keep the previous row's visibility.
			boolean _flag = data.getIsFocus();
			if (_flag) {
				viewhold.imageView1.setImageResource(R.drawable.order_icon_follow);
				viewhold.imageView1.setVisibility(View.VISIBLE);
			}
			if (!_flag) {
				viewhold.imageView1.setVisibility(View.GONE);
			}
			// Text2 goes to the first text view, Text3 to the second, Text1 to the third and Text4
			// to the fourth.
			viewhold.textView1.setText(data.getText2());
			viewhold.textView2.setText(data.getText3());
			viewhold.textView3.setText(data.getText1());
			viewhold.textView4.setText(data.getText4());
		}

		return convertView;
	}

	public class ViewHold {
		ImageView imageView1;
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
		DynamicListLine mDynamicListLine;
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView textView;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.layout_leave_group_view_crm, null);
			textView = (TextView) convertView.findViewById(R.id.tv_leave_groupname);
			// The tag holds the header TextView itself rather than a holder object.
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}

		if (group.size() != 0) {
			textView.setText(group.get(groupPosition));
		}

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
}
