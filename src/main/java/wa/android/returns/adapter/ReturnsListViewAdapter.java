/*
 * Feeds an ExpandableListView with returns grouped under header strings: each group row shows one
 * entry of the group list, and each child row shows the OPListItemViewData at the same group and
 * child index of the nested child list. Both setters must run before the list asks for counts,
 * because the count and lookup methods read the fields directly. A null argument is replaced by an
 * empty list. Child rows reuse recycled views through a tag-held ViewHold, while group rows are
 * inflated anew on every call.
 */
package wa.android.returns.adapter;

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

public class ReturnsListViewAdapter extends BaseExpandableListAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<String> group;
	/**
	 * Indexed in step with group: getChildrenCount and getChild call child.get(groupPosition), so
	 * there must be at least one inner list for every group name.
	 */
	private List<List<OPListItemViewData>> child;

	public ReturnsListViewAdapter(Context c) {
		context = c;
		inflater = LayoutInflater.from(context);
	}

	public void setGroupList(List<String> group) {
		this.group = group;
		if (this.group == null) {
			this.group = new ArrayList<String>();
		}
	}

	public void setChildList(List<List<OPListItemViewData>> child) {
		this.child = child;
		if (this.child == null) {
			this.child = new ArrayList<List<OPListItemViewData>>();
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHold holder = null;

		if (convertView == null) {
			holder = new ViewHold();
			convertView = inflater.inflate(
					R.layout.layout_list_item_four_icon_clickable_crm, null);
			holder.imageView1 = (ImageView) convertView
					.findViewById(R.id.layout_list_item_four_imageview);
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.layout_list_item_four_text1);
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.layout_list_item_four_text2);
			holder.textView3 = (TextView) convertView
					.findViewById(R.id.layout_list_item_four_text3);
			holder.textView4 = (TextView) convertView
					.findViewById(R.id.layout_list_item_four_text4);
			// The line is built from the uiview of whichever row first inflates this view; when
			// the view is recycled for other rows, the setData call further down rebinds it.
			holder.mDynamicListLine = new DynamicListLine(context,
					(LinearLayout) convertView, child.get(groupPosition)
							.get(childPosition).getUiview(), 10);

			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}

		// Only the outer list is checked, so an empty child list skips binding and returns the
		// inflated or recycled view unchanged.
		if (child.size() != 0) {
			OPListItemViewData itemViewData = child.get(groupPosition).get(
					childPosition);

			boolean isFocus = itemViewData.getIsFocus();
			// Both cases are set so a recycled view never keeps the icon state of a previous row.
			if (isFocus == true) {
				holder.imageView1.setImageResource(R.drawable.order_icon_follow);
				holder.imageView1.setVisibility(View.VISIBLE);
			}
			if (isFocus == false) {
				holder.imageView1.setVisibility(View.GONE);
			}

			holder.mDynamicListLine.setData(itemViewData.getUiview());
			holder.textView1.setText(itemViewData.getText1());
			holder.textView2.setText(itemViewData.getText2());
			holder.textView3.setText(itemViewData.getText3());
			holder.textView4.setText(itemViewData.getText4());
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
		// convertView is never reused here, so each group header is a fresh inflation holding the
		// group string.
		convertView = View.inflate(context,
				R.layout.layout_leave_group_view_crm, null);
		TextView tv = (TextView) convertView
				.findViewById(R.id.tv_leave_groupname);
		tv.setText(group.get(groupPosition));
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
	 * Cached in the row view's tag so findViewById and DynamicListLine construction happen once
	 * per inflated view rather than on every bind.
	 */
	public class ViewHold {
		ImageView imageView1;
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
		DynamicListLine mDynamicListLine;
	}
}
