/*
 * Feeds an expandable list of CommonExpandableListItem children grouped under header strings,
 * where child list i holds the children of group i. setInflater, setGroupList and setChildList
 * must be called before the list view asks for counts or views, since every callback reads these
 * fields directly. Each child row is a recycled view whose CommonExpandableListItemView holder
 * caches its widgets and a DynamicListLine. A row shows its id, name, type icon and arrow unless
 * its UiViewVO mode is "override", and it is highlighted whenever the item is selected.
 */
package wa.android.customer.customerRefer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.view.DynamicListLine;

import java.util.List;

import nc.vo.wa.component.common.UiViewVO;

import wa.android.common.ui.item.crm.CommonExpandableListItem;
import wa.android.common.ui.item.crm.CommonExpandableListItemView;
import wa.u8.crm.mk.R;

public class CustomerReferListAdapter extends BaseExpandableListAdapter
{
	private LayoutInflater inflater;
	private List<String> customergroup;
	private List<List<CommonExpandableListItem>> cstlistchild;
	/**
	 * Holder of the row being bound; it is reassigned on every getChildView call, so between calls
	 * it refers only to the last bound row.
	 */
	private CommonExpandableListItemView cstexpListView;
	private Class<?> detailclass;
	private Context context;
	private int flag;

	public CustomerReferListAdapter(Context context, Class<?> detailclass, int flag)
	{
		this.context = context;
		this.detailclass = detailclass;
		this.flag = flag;
	}

	public void setInflater(LayoutInflater inflater)
	{
		this.inflater = inflater;
	}

	public void setGroupList(List<String> customergroup)
	{
		this.customergroup = customergroup;
	}

	public void setChildList(List<List<CommonExpandableListItem>> cstlistchild)
	{
		this.cstlistchild = cstlistchild;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return cstlistchild.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		// Both positions must be in range of cstlistchild, or get throws
		// IndexOutOfBoundsException.
		final CommonExpandableListItem cstListData = cstlistchild.get(groupPosition).get(childPosition);

		if(convertView==null){
			cstexpListView = new CommonExpandableListItemView();
			convertView = inflater.inflate(R.layout.layout_list_refer_item_crm, null);
			cstexpListView.setListIcon((ImageView) convertView.findViewById(R.id.listicon_image_view));
			cstexpListView.getListIcon().setVisibility(View.VISIBLE);
			// The icon's original background is kept in its tag, so the fallback branch for
			// unknown types can restore it after type "0" has replaced it.
			cstexpListView.getListIcon().setTag(cstexpListView.getListIcon().getBackground());
			cstexpListView.setUpText((TextView) convertView.findViewById(R.id.list_des_number_text_view));
			cstexpListView.setDownText((TextView) convertView.findViewById(R.id.list_des_name_text_view));
			cstexpListView.setRightarrow((ImageView)convertView.findViewById(R.id.list_click_arrow_imageview));
			cstexpListView.setRightDescription((TextView) convertView.findViewById(R.id.list_des_headline_text_view));
			cstexpListView.setRightDownDescription((TextView) convertView.findViewById(R.id.list_des_text_view));
			// The DynamicListLine is built once per inflated view from the first item bound to it;
			// later binds pass new data only through setData.
			cstexpListView.setDynamicListLine(new DynamicListLine(context,(LinearLayout)convertView,cstListData.getUiViewVO()
					,10));
			convertView.setTag(cstexpListView);
		}else{
			cstexpListView = (CommonExpandableListItemView) convertView.getTag();
		}

		// A null UiViewVO is treated as mode "" and so takes the normal path below.
		UiViewVO uiViewVO = cstListData.getUiViewVO();
		cstexpListView.getDynamicListLine().setData(cstListData.getUiViewVO());
		// In "override" mode the dynamic line alone renders the row
		if(!"override".equals(uiViewVO != null ? uiViewVO.getMode() : ""))
		{
			// The id shows only when it is present and the item marks it visible; otherwise it is
			// INVISIBLE and keeps its space.
			if (cstListData.getId() != null && cstListData.getIsIdVisable())
			{
				cstexpListView.getUpText().setText(cstListData.getId());
				cstexpListView.getUpText().setVisibility(View.VISIBLE);
			}
			else
				cstexpListView.getUpText().setVisibility(View.INVISIBLE);

			if (cstListData.getName() != null)
			{
				cstexpListView.getDownText().setText(cstListData.getName());
				cstexpListView.getDownText().setVisibility(View.VISIBLE);
			}
			else
				cstexpListView.getDownText().setVisibility(View.INVISIBLE);

			if (cstListData.isSelect())
			{
				cstexpListView.getRightarrow().setVisibility(View.VISIBLE);
			}
			else
				cstexpListView.getRightarrow().setVisibility(View.INVISIBLE);			
			// Type "1" hides the icon, "0" shows the customer-mark drawable, and null or any other
			// value restores the original background from the tag. The visible branches also reset
			// visibility, so a recycled view hidden by type "1" reappears.
			if (cstListData.getType() != null && cstListData.getType().equals("1"))
				cstexpListView.getListIcon().setVisibility(View.GONE);

			else if (cstListData.getType() != null && cstListData.getType().equals("0"))
			{
				cstexpListView.getListIcon().setBackgroundResource(R.drawable.customerlist_icon_customermark_normal);
				cstexpListView.getListIcon().setVisibility(View.VISIBLE);
			}
			else
			{
				cstexpListView.getListIcon().setBackgroundDrawable((Drawable) cstexpListView.getListIcon().getTag());
				cstexpListView.getListIcon().setVisibility(View.VISIBLE);
			}
		}

		// The selection colours are applied outside the override check, so they apply in both
		// modes, and both branches reset the colours for recycled views.
		if (cstListData.isSelect())
		{
			convertView.setBackgroundResource(R.color.listitem_check_color);
			cstexpListView.getRightDescription().setTextColor(Color.WHITE);
			cstexpListView.getRightDownDescription().setTextColor(Color.WHITE);
		}
		else
		{
			convertView.setBackgroundColor(Color.rgb(255, 255, 255));
			cstexpListView.getRightDescription().setTextColor(Color.BLACK);
			cstexpListView.getRightDownDescription().setTextColor(Color.rgb(152, 152, 152));
		}

		// Keeps the row view itself from taking focus.
		convertView.setFocusable(false);
		convertView.setFocusableInTouchMode(false);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return cstlistchild.get(groupPosition).size();
	}
	
	@Override
	public boolean areAllItemsEnabled()
	{
		return super.areAllItemsEnabled();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return customergroup.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return customergroup.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		TextView dividerChar;
		// A new group view caches its label in the tag, and both branches set the label from
		// customergroup, so recycled headers show the right group.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.layout_list_group_crm, null);
			dividerChar = (TextView) convertView.findViewById(R.id.dividerChar);
			dividerChar.setText(customergroup.get(groupPosition));
			convertView.setTag(dividerChar);
		}
		else
		{
			dividerChar = (TextView) convertView.getTag();
			dividerChar.setText(this.getGroup(groupPosition).toString());
		}
		// A fixed light grey background is set on every bind, whether the group is expanded or
		// not.
		convertView.setBackgroundColor(Color.rgb(248, 248, 248));

		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		// Ids are positions, which change when the lists change, so they are not reported as
		// stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
