/*
 * Expandable adapter: group i shows the header group.get(i), and its children come from
 * child.get(i). Both lists must be set through the setters, with matching indices, before the list
 * view asks for counts or views. Child rows show four texts plus a follow icon that appears only
 * when the item's isFocus is true. Row views are recycled through ViewHold tags.
 */
package wa.android.expenses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinemex.u8.expense.R;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.ui.item.OPListItemViewData;

public class ExpensesListViewAdapter extends BaseExpandableListAdapter {

	private List<String> group;
	private List<List<OPListItemViewData>> child;
	private LayoutInflater inflater;
	private Context context;

	public ExpensesListViewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null argument becomes an empty list so getGroupCount returns 0.
	 */
	public void setGroupList(List<String> group) {
		this.group = group;
		if (this.group == null) {
			this.group = new ArrayList<String>();
		}
	}

	/**
	 * A null argument becomes an empty list, but getChildrenCount still needs an entry for every
	 * group index.
	 */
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
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHold v = null;
		// The holder is filled once per inflated row and read back from the tag on recycled rows.
		if (convertView == null) {
			v = new ViewHold();
			convertView = inflater.inflate(
					R.layout.layout_list_item_four_icon_clickable_expense, null);
			v.textView3 = (TextView) convertView
					.findViewById(R.id.layout_list_item_four_text3);
			v.textView2 = (TextView) convertView
					.findViewById(R.id.layout_list_item_four_text2);
			v.imageView1 = (ImageView) convertView
					.findViewById(R.id.layout_list_item_four_imageview);
			v.textView1 = (TextView) convertView
					.findViewById(R.id.layout_list_item_four_text1);
			v.textView4 = (TextView) convertView
					.findViewById(R.id.layout_list_item_four_text4);
			convertView.setTag(v);
		} else {
			v = (ViewHold) convertView.getTag();
		}

		// Binding is skipped when there are no child lists at all.
		if (child.size() != 0) {

			OPListItemViewData data = child.get(groupPosition).get(childPosition);

			boolean isFocus = data.getIsFocus();

			// Visibility is set in both cases because views are recycled. A row reused from a
			// followed item would otherwise keep showing the icon.
			if (isFocus) {
				v.imageView1.setImageResource(R.drawable.expense_icon_follow);
				v.imageView1.setVisibility(View.VISIBLE);
			}
			if(!isFocus){
				v.imageView1.setVisibility(View.GONE);
			}
			v.textView1.setText(data.getText1());
			v.textView2.setText(data.getText2());
			v.textView3.setText(data.getText3());
			v.textView4.setText(data.getText4());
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

		// Group rows store their single TextView directly as the tag instead of a holder object.
		TextView v = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_list_group_expense, null);
			v = (TextView) convertView.findViewById(R.id.dividerChar);
			convertView.setTag(v);
		} else {
			v = (TextView) convertView.getTag();
		}

		if (this.group.size() != 0) {
			v.setText(this.group.get(groupPosition));
		}
		return convertView;
	}

	/**
	 * Ids are plain positions that shift when the lists change, so they are not reported as
	 * stable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Every child is selectable, so taps on child rows reach the list's click listener.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class ViewHold {
		TextView textView1;
		TextView textView2;
		TextView textView3;
		ImageView imageView1;
		TextView textView4;
	}

}
