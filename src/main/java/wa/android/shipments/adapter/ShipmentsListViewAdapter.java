/*
 * Feeds an expandable list whose groups are name strings and whose children are OPListItemViewData
 * rows, kept as two parallel lists where child.get(i) holds the rows under group.get(i). Both
 * setters must run before the list is shown, since the counts read the lists directly; a null
 * argument becomes an empty list. Child rows reuse their views through a ViewHold in the view tag
 * and show a follow icon only for focused items, while group headers are inflated fresh on every
 * call.
 */
package wa.android.shipments.adapter;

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

public class ShipmentsListViewAdapter extends BaseExpandableListAdapter
{

	private Context context;
	private LayoutInflater inflater;
	private List<String> group;
	private List<List<OPListItemViewData>> child;


	public ShipmentsListViewAdapter(Context context)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setGroupList(List<String> group)
	{
		this.group = group;
		if(this.group == null){
			this.group = new ArrayList<String>();
		}
	}

	public void setChildList(List<List<OPListItemViewData>> child)
	{
		this.child = child;
		if(this.child == null){
			this.child = new ArrayList<List<OPListItemViewData>>();
		}
	}

	public Object getChild(int groupPosition, int childPosition)
	{
		return this.child.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	public class ViewHold
	{
		ImageView imageView1;
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
		DynamicListLine dynamicListLine;

	}

	/**
	 * Builds the holder only for a new view; the DynamicListLine is created with the uiview of the
	 * position that first inflated this view, and each later bind refreshes it through setData.
	 */
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent)
	{
		ViewHold hold = null;
		if (convertView == null)
		{
			hold = new ViewHold();
			convertView = inflater.inflate(
					R.layout.layout_list_item_four_icon_clickable_crm, null);
			hold.imageView1 = (ImageView) convertView
					.findViewById(R.id.layout_list_item_four_imageview);
			hold.textView1 = (TextView) convertView
					.findViewById(R.id.layout_list_item_four_text1);
			hold.textView2 = (TextView) convertView
					.findViewById(R.id.layout_list_item_four_text2);
			hold.textView3 = (TextView) convertView
					.findViewById(R.id.layout_list_item_four_text3);
			hold.textView4 = (TextView) convertView
					.findViewById(R.id.layout_list_item_four_text4);
			LinearLayout mInsertView = (LinearLayout) convertView;
			hold.dynamicListLine = new DynamicListLine(context, mInsertView,
					child.get(groupPosition).get(childPosition).getUiview(),
					10);
			convertView.setTag(hold);
		} else
		{
			hold = (ViewHold) convertView.getTag();
		}
		if (child.size() != 0)
		{
			OPListItemViewData data = child.get(groupPosition).get(childPosition);
			if (data != null)
			{
				hold.dynamicListLine.setData(data.getUiview());
			}
			// Each bind sets the icon one way or the other, so a recycled row that showed the
			// follow icon for a focused item is hidden again for an unfocused one.
			boolean isFocus = data.getIsFocus();
			if (isFocus)
			{
				hold.imageView1.setImageResource(R.drawable.order_icon_follow);
				hold.imageView1.setVisibility(View.VISIBLE);
			}
			if (!isFocus)
			{
				hold.imageView1.setVisibility(View.GONE);
			}
			hold.textView1.setText(data.getText1());
			hold.textView2.setText(data.getText2());
			hold.textView3.setText(data.getText3());
			hold.textView4.setText(data.getText4());
		}

		return convertView;
	}

	/**
	 * Needs child to have an entry for every group index, since the group position indexes child
	 * directly.
	 */
	public int getChildrenCount(int groupPosition)
	{
		return this.child.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition)
	{
		return this.group.get(groupPosition);
	}

	public int getGroupCount()
	{
		return this.group.size();
	}

	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent)
	{
		// convertView is ignored, so each header gets a new view, with its text set to the group
		// name at this position.
		View group_view = View.inflate(context,
				R.layout.layout_leave_group_view_crm, null);
		TextView textView = (TextView) group_view
				.findViewById(R.id.tv_leave_groupname);

		textView.setText(group.get(groupPosition));

		return group_view;
	}

	/**
	 * Ids are plain positions, which shift when the lists are replaced, so they are reported as
	 * unstable.
	 */
	public boolean hasStableIds()
	{
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
