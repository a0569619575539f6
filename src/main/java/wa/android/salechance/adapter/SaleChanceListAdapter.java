/*
 * Feeds an ExpandableListView with sales opportunity rows grouped by SaleChanceListGroupData,
 * where each group gives a header and its items become children. Group headers are inflated fresh
 * on every call. Child rows reuse convertView through a ChildViewHolder stored as the view tag,
 * and when the group carries a UiViewVO list, the holder's DynamicListLine is rebound to the
 * current row. Each child's success rate picks a text colour, and a server ability check decides
 * whether the rate gets its own field or sits beside the stage.
 */
package wa.android.salechance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.view.DynamicListLine;

import java.util.List;

import nc.vo.wa.component.common.UiViewVO;

import wa.android.salechance.data.SaleChanceListGroupData;
import wa.u8.crm.mk.R;

public class SaleChanceListAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Held by reference, not copied, so changes to the caller's list appear after
	 * notifyDataSetChanged; every count, group and child is read from it on each call.
	 */
	private List<SaleChanceListGroupData> data;
	private LayoutInflater layoutInflater;
	private int paddingLeft;
	private int fontSize;

	public SaleChanceListAdapter(Context context,
			List<SaleChanceListGroupData> data) {
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
		// Both dimensions are resolved to pixels once, here, from the commonPadding and
		// groupNameFontSize resources.
		paddingLeft = context.getResources().getDimensionPixelSize(
				R.dimen.commonPadding);
		fontSize = context.getResources().getDimensionPixelSize(
				R.dimen.groupNameFontSize);
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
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

	/**
	 * Ids are plain positions, and child ids restart at 0 in every group, so they are neither
	 * unique across groups nor stable across data changes; hasStableIds returns false to match.
	 */
	@Override
	public long getGroupId(int groupPosition) {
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

		// A new header view is inflated on every call and convertView is not reused; the header
		// shows only the group name.
		View view = View.inflate(context, R.layout.layout_leave_group_view_crm, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_leave_groupname);
		tv.setText(data.get(groupPosition).getGroupName());
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ChildViewHolder holder = null;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.salechancemain_list_item_crm, null);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.salechancemainlist_item_name);
			holder.successrateTextView = (TextView) convertView.findViewById(R.id.salechancemainlist_item_successrate);
			holder.typeTextView = (TextView) convertView.findViewById(R.id.salechancemainlist_item_type);
			holder.tageTextView = (TextView) convertView.findViewById(R.id.salechancemainlist_item_tage);
			// The DynamicListLine is built once per inflated row, from the first row with a UiViewVO
			// list it is bound to; every later bind hands it the current row through setData below.
			if (data.get(groupPosition).getUiViewVOList() != null) {
				holder.dynamicListLine = new DynamicListLine(context, (LinearLayout) convertView , data.get(groupPosition).getUiViewVOList().get(childPosition), 20);
			}
			convertView.setTag(holder);
		} else{
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		// Runs on every bind, recycled rows included: a holder created while the group had no
		// UiViewVO list gets its DynamicListLine here, so the line exists before setData is
		// called.
		if (data.get(groupPosition).getUiViewVOList() != null) {
			if (holder.dynamicListLine == null) {
				holder.dynamicListLine = new DynamicListLine(context, (LinearLayout) convertView , data.get(groupPosition).getUiViewVOList().get(childPosition), 20);
			}
			holder.dynamicListLine.setData(data.get(groupPosition).getUiViewVOList().get(childPosition));
		}
		
		
		//商机名称
		holder.nameTextView.setText(data.get(groupPosition).getItemValue(childPosition, "name"));
		
		//成功率
		String successrate = data.get(groupPosition).getItemValue(childPosition,"successrate");
		//客户名称
        String cusName = data.get(groupPosition).getItemValue(childPosition,"cusname");
		
		// A null or empty rate counts as 0; any other text must parse as a float, or
		// Float.parseFloat throws.
		float rateF = Float.parseFloat(TextUtils.isEmpty(successrate) ? "0" : successrate);
		int colorValue = 0;
        if (rateF >= 0) {
            if (rateF < 29) {
                colorValue = -1;
            }else if (rateF == 29) {
                colorValue = 0;
            }else {
                colorValue = 1;
            }
        }
        // Colour bands: 29 and below stays red, above 29 and below 60 is orange, and 60 and above
        // is green. For example, 29 gives red, 29.5 gives orange and 60 gives green; negative
        // rates also stay red.
        int textColor = Color.RED;
        if (rateF > 29 && rateF < 60) {
            textColor = Color.rgb(0xff, 0xa5, 0x00);
        }
        if (rateF >= 60) {
            textColor = Color.GREEN;
        }


		// With the v125official ability, the middle field shows the customer name, and the stage
		// field gets the raw rate text appended and takes the colour. Without it, the rate is
		// shown as the parsed float, so "45" appears as 45.0%.
		if (App.context().getServer().hasAbility("v125official")){
			holder.successrateTextView.setText(cusName);
			holder.tageTextView.setText(data.get(groupPosition).getItemValue(childPosition,"tage")+" "+successrate+"%");
			holder.tageTextView.setTextColor(textColor);
		}else{
			holder.successrateTextView.setText("成功率"+rateF+"%");
			holder.successrateTextView.setTextColor(textColor);
			holder.tageTextView.setText(data.get(groupPosition).getItemValue(childPosition,"tage"));
		}

		holder.typeTextView.setText(data.get(groupPosition).getItemValue(childPosition,"type"));
		
		convertView.setBackgroundResource(R.drawable.expand_list_group_bg);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	
	/**
	 * Caches a row's child views so that recycled rows skip findViewById; dynamicListLine stays
	 * null while the group has no UiViewVO list.
	 */
	private class ChildViewHolder{
		TextView nameTextView;
		TextView successrateTextView;
		TextView typeTextView;
		TextView tageTextView;
		DynamicListLine dynamicListLine;
	}

}
