/*
 * Shows a list of ListGroup objects as an expandable list. Every group header carries the same
 * fixed label, and each child row shows one ListItem's title, superscript, subtitle, product ID
 * extend value and dynamic UI fields. MenuConfig.getMaxLineDetailPageSize caps how many children
 * get a full row. Children below the cap are recycled through a ChildViewHolder kept as the view
 * tag. Children at or past the cap become a "more" row with a null tag. getChildView and
 * isChildSelectable both read that cap on every call, so which rows exist and which can be
 * selected stay in step.
 */
package wa.android.mobileservice.worksheet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.view.DynamicListLine;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.crm.ListGroup;
import nc.vo.wa.component.crm.ListItem;

import wa.android.mobileservice.common.MenuConfig;

import galnovex.u8.ma.mobileservice.R;

public class WorkSheetDetailLineAdapter extends BaseExpandableListAdapter {
	
    public List<String> CheckedItemList = new ArrayList<String>();

	
	private LayoutInflater layoutInflater;
	private Context context;
	private List<ListGroup> data;
	
	public WorkSheetDetailLineAdapter(Context context, List<ListGroup> data) {
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return data.get(groupPosition).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new header view is inflated on every call, and its text depends neither on
		// groupPosition nor on the group's data.
		View view = inflater.inflate(R.layout.layout_group_item_service_ms, null);
		TextView groupNameTextView = (TextView) view.findViewById(R.id.groupNameTextView);
		groupNameTextView.setText("明细行");
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		int maxLineSize = MenuConfig.getMaxLineDetailPageSize();
		View childView;
		// With a cap of 10, positions 0 to 9 get full item rows and position 10 and above get the
		// "more" row.
		if (childPosition < maxLineSize) {
			ListItem item = data.get(groupPosition).getItems().get(childPosition);
			ChildViewHolder holder;
			// A recycled "more" row has a null tag and cannot supply a holder, so a fresh item row
			// is inflated instead of casting it.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ChildViewHolder();
				convertView = layoutInflater.inflate(R.layout.layou_mtdetailline_listitem_ms, null);
				holder.title = (TextView) convertView.findViewById(R.id.detailline_title);
				holder.sum = (TextView) convertView.findViewById(R.id.detailline_sum);
				holder.code = (TextView) convertView.findViewById(R.id.detailline_code);
				holder.price = (TextView) convertView.findViewById(R.id.detailline_price);
				// The DynamicListLine is built once per inflated row from that row's first item.
				// When the row is reused for another item, setData below refreshes it.
				holder.mDynamicListLine = new DynamicListLine(context, (LinearLayout) convertView.findViewById(R.id.item), item.getUiView(), 10);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			// Null fields become empty strings so a recycled row never keeps the text of the item
			// it showed before.
			String title = (item.getTitle() == null ? "" : item.getTitle());
			String subtitle = (item.getSubtitle() == null ? "" : item.getSubtitle());
			String superscript = (item.getSuperscript() == null ? "" : item.getSuperscript());
			
			// The WorksheetItem.ProductID extend value goes into the price view, the superscript
			// into the sum view and the subtitle into the code view.
			String num = (item.getExtend().getValue("WorksheetItem.ProductID") == null ? "" : item.getExtend().getValue("WorksheetItem.ProductID"));
			
			holder.mDynamicListLine.setData(item.getUiView());
			holder.title.setText(title);
			holder.sum.setText(superscript);
			holder.code.setText(subtitle);
			holder.price.setText(num);
			
			childView = convertView;
		}else {
			childView = layoutInflater.inflate(R.layout.layout_mtdetailline_itemmore_ms, null);
			// The null tag is what makes the check above reject this view for reuse as an item
			// row.
			childView.setTag(null);
		}
		return childView;
	}
	
	static class ChildViewHolder {
    	TextView title;
    	TextView sum;
    	TextView code;
    	TextView price;    	
    	DynamicListLine mDynamicListLine;
    }

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children at or past the same cap are the "more" row and report as not selectable.
		int maxLineSize = MenuConfig.getMaxLineDetailPageSize();
		if(childPosition < maxLineSize){
			return true;
		}else{
			return false;
		}
	}

}
