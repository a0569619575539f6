/*
 * Feeds an expandable list from a list of group titles and, for each group, a list of
 * CommonExpandableListItem children. The detail class given to the constructor picks the child row
 * layout: if its name contains "ActionDetailActivity" the action layout is used, and otherwise the
 * plain expense row. The inflater and both lists come in through setters and must be set before
 * the list asks for any view, since every getter reads them directly. Child rows keep their found
 * views in a CommonExpandableListItemView stored as the view's tag, and their background
 * alternates between two greys.
 */
package wa.android.expense.common.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinemex.u8.expense.R;

import wa.android.common.ui.item.crm.CommonExpandableListItem;

import java.util.List;

public class CommonListAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private List<String> customergroup;
	private List<List<CommonExpandableListItem>> cstlistchild;
	/**
	 * Holder for the row being bound. It is reassigned on each getChildView call, so it only means
	 * something during that call.
	 */
	private CommonExpandableListItemView cstexpListView;

	private Class<?> detailclass;
	private Context context;
	private int flag;

	public CommonListAdapter(Context context, Class<?> cls, int style) {
		this.context = context;
		this.detailclass = cls;
		this.flag = style;
	}

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public void setGroupList(List<String> strlist) {
		customergroup = strlist;
	}

	public void setChildList(List<List<CommonExpandableListItem>> strlist) {
		cstlistchild = strlist;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Group and child positions index straight into the nested lists, so the child list needs
		// one entry for each group title.
		return cstlistchild.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Class.toString gives "class " followed by the full name, so this is a substring test on
		// the activity class name.
		if (!this.detailclass.toString().contains("ActionDetailActivity")) {

			if (convertView == null) {
				cstexpListView = new CommonExpandableListItemView();
				convertView = this.inflater.inflate(
						R.layout.layout_list_item_expense, null);
				cstexpListView.setListIcon((ImageView) convertView
						.findViewById(R.id.listicon_image_view));
				// Rows of this layout always show the icon.
				cstexpListView.getListIcon().setVisibility(View.VISIBLE);
				if (this.detailclass.toString().contains("ClueDetailActivity")) {

				} else if (this.detailclass.toString().contains(
						"CustomerDetailActivity")) {

				} else if (this.detailclass.toString().contains(
						"ContactDetailActivity")) {

				} else {
				}

				cstexpListView.setUpText((TextView) convertView
						.findViewById(R.id.list_des_headline_text_view));
				cstexpListView.setDownText((TextView) convertView
						.findViewById(R.id.list_des_text_view));
				cstexpListView.setRightarrow((ImageView) convertView
						.findViewById(R.id.list_click_arrow_imageview));
				cstexpListView.setRightDescription((TextView) convertView
						.findViewById(R.id.list_label_text_right));
				// Saving the holder as the tag lets a recycled row skip these lookups on later
				// binds.
				convertView.setTag(cstexpListView);
			} else {
				cstexpListView = (CommonExpandableListItemView) convertView
						.getTag();
			}

			CommonExpandableListItem custimp = cstlistchild.get(groupPosition)
					.get(childPosition);
			// Text is set on every bind. The id text is emptied when the id is null or hidden, and
			// the name text when the name is null, as in a newly inflated row.
			if (custimp.getId() != null && custimp.getIsIdVisable()) {
				cstexpListView.getUpText().setText(custimp.getId());
				cstexpListView.getUpText().setVisibility(View.VISIBLE);
			} else {
				cstexpListView.getUpText().setText("");
			}
			if (custimp.getName() != null) {
				cstexpListView.getDownText().setText(custimp.getName());
				cstexpListView.getDownText().setVisibility(View.VISIBLE);
			} else {
				cstexpListView.getDownText().setText("");
			}

			// A type of "Y" shows the right-hand label with the maincontact background. Any other
			// type, null included, hides it, which also resets a recycled row.
			if (custimp.getType() != null && custimp.getType().equals("Y")) {
				cstexpListView.getRightDescription().setBackgroundResource(
						R.drawable.maincontact);
				cstexpListView.getRightDescription().setVisibility(
						View.VISIBLE);
			} else {
				cstexpListView.getRightDescription().setVisibility(View.GONE);
			}
			if (custimp.getType() != null && custimp.getType().equals("1")) {
			} else if (custimp.getType() != null && custimp.getType().equals("0")) {
			}

			// Shades alternate by position within the group: child 0 gets 240,240,240, child 1
			// gets 225,225,225, and then the pattern repeats.
			if (childPosition % 2 == 1)
				convertView.setBackgroundColor(Color.rgb(225, 225, 225));
			else
				convertView.setBackgroundColor(Color.rgb(240, 240, 240));
			// The row itself is kept unfocusable, which leaves focus handling to the list.
			convertView.setFocusable(false);
			convertView.setFocusableInTouchMode(false);
		} else if (this.detailclass.toString()
				.contains("ActionDetailActivity")) {
			if (convertView == null) {
				cstexpListView = new CommonExpandableListItemView();
				convertView = this.inflater.inflate(
						R.layout.layout_actionlist_item_expense, null);
				cstexpListView.setListIcon((ImageView) convertView
						.findViewById(R.id.actionmainlist_item_actionImageView));
				cstexpListView.setUpText((TextView) convertView
						.findViewById(R.id.actionmainlist_item_name));
				cstexpListView.setDownText((TextView) convertView
						.findViewById(R.id.actionmainlist_item_successrate));
				cstexpListView.setRightarrow((ImageView) convertView
						.findViewById(R.id.actionmainlist_item_arrowImageView));
				cstexpListView.setRightDescription((TextView) convertView
						.findViewById(R.id.actionmainlist_item_type));
				cstexpListView.setRightDownDescription((TextView) convertView
						.findViewById(R.id.actionmainlist_item_tage));
				convertView.setTag(cstexpListView);
			} else {
				cstexpListView = (CommonExpandableListItemView) convertView
						.getTag();
			}
			CommonExpandableListItem custimp = cstlistchild.get(groupPosition)
					.get(childPosition);
			// In this layout the name goes in the upper text and the id in the lower one, the
			// reverse of the other layout, and the type shows as red text.
			cstexpListView.getUpText().setText(custimp.getName());
			cstexpListView.getDownText().setText(custimp.getId());
			cstexpListView.getRightDescription().setText(custimp.getType());
			cstexpListView.getRightDescription().setTextColor(Color.RED);
			cstexpListView.getRightDownDescription()
					.setText(custimp.getCreater());
			if (childPosition % 2 == 1)
				convertView.setBackgroundColor(Color.rgb(225, 225, 225));
			else
				convertView.setBackgroundColor(Color.rgb(240, 240, 240));
			convertView.setFocusable(false);
			convertView.setFocusableInTouchMode(false);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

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
		TextView textView;
		// The group row keeps its TextView as the tag. Both branches write the same title, because
		// getGroup reads the same list.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_list_group_expense,
					null);
			textView = (TextView) convertView.findViewById(R.id.dividerChar);
			textView.setText(customergroup.get(groupPosition));
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
			textView.setText(getGroup(groupPosition).toString());
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift when the lists change, so they are reported as not
		// stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}
}
