/*
 * Feeds an ExpandableListView with groups of line items, showing each group's name as a header and
 * each item's fields in a line row. Child rows are capped by
 * MenuConfig.getMaxLineDetailPageSize(): positions below the cap are bound from the item, and any
 * position at or past it gets a "more" row that is also reported as not selectable. The group list
 * is held by reference, so the owner changes it and calls notifyDataSetChanged to refresh.
 */
package wa.android.mobileservice.mytask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.crm.ListGroup;
import nc.vo.wa.component.crm.ListItem;

import wa.android.mobileservice.common.MenuConfig;

import galnovex.u8.ma.mobileservice.R;

public class MytaskDetailLineAdapter extends BaseExpandableListAdapter {
    /**
     * The same list object the caller passed in, never copied, so outside edits appear after a
     * data change notification.
     */
    private List<ListGroup> data;
    /**
     * 勾选中的项目
     */
    public List<String> CheckedItemList = new ArrayList<String>();

    private Context context;
    private LayoutInflater layoutInflater;
    
    public MytaskDetailLineAdapter(Context c, List<ListGroup> data) {
        context = c;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }
    
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getItems().get(childPosition);
    }

    public int getChildrenCount(int groupPosition) {
        return data.get(groupPosition).getItems().size();
    }

    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    public int getGroupCount() {
        return data.size();
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so rows carry no identity across
     * data changes.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;

    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ListGroup group = (ListGroup) getGroup(groupPosition);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A new header view is inflated on every call; convertView is not reused for groups.
        View groupv = layoutInflater.inflate(R.layout.layout_group_item_service_ms,null);
        
        TextView textView = (TextView)groupv.findViewById(R.id.groupNameTextView);
        textView.setText(data.get(groupPosition).getGroupname());
        
        return groupv;
    }

    public View getChildView(final int groupIndex, final int childIndex,
                             final boolean isLastChild, View convertView, ViewGroup parent) {
        View view = null;
        
        // Example with a cap of 10: children 0 to 9 are bound as line rows, and child 10 or later
        // becomes the more row whatever that item holds.
        int maxLineDetailSize = MenuConfig.getMaxLineDetailPageSize();
        if(childIndex < maxLineDetailSize){
            ListItem listItem = data.get(groupIndex).getItems().get(childIndex);
            
            ChildViewHolder holder;
            // Only views carrying a ChildViewHolder tag are recycled; the more row clears its tag,
            // so it is never rebound as a line row.
            if (convertView != null && convertView.getTag() != null) {
                view = convertView;
                holder = (ChildViewHolder) view.getTag();
            } else {
                holder = new ChildViewHolder();
                view = layoutInflater.inflate(R.layout.layou_mtdetailline_listitem_ms, null);
                holder.title = (TextView) view.findViewById(R.id.detailline_title);
                holder.sum = (TextView) view.findViewById(R.id.detailline_sum);
                holder.code = (TextView) view.findViewById(R.id.detailline_code);
                
                holder.price = (TextView) view.findViewById(R.id.detailline_price);

                view.setTag(holder);
            }
            
            String title = (listItem.getTitle() == null ? "" : listItem.getTitle());
            String code = (listItem.getSuperscript() == null ? "" : listItem.getSuperscript());
            String sum = (listItem.getSubtitle() == null ? "" : listItem.getSubtitle());
            // getExtend() must be non-null for every item below the cap; its WorksheetItem.Asset
            // value fills the price field, or an empty string when absent.
            String price = (listItem.getExtend().getValue("WorksheetItem.Asset") == null ? "" : listItem.getExtend().getValue("WorksheetItem.Asset"));
            
            // Fields cross over here: the title view shows the subtitle, the sum view the
            // superscript and the code view the title.
            holder.title.setText(sum);
            holder.sum.setText(code);
            holder.code.setText(title);
            holder.price.setText(price);
            
        }else{
            //显示更多
            view = layoutInflater.inflate(R.layout.layout_mtdetailline_itemmore_ms,null);
            // A null tag stops the recycling check above from reusing this view.
            view.setTag(null);
            
        }
      

        return view;
    }
    
    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Matches getChildView, so the more row at or past the cap cannot be selected.
        if(arg1 < MenuConfig.getMaxLineDetailPageSize()){
            return true;
        }
        return false;
        
    }

    static class ChildViewHolder {
        TextView title;
        TextView sum;
        TextView code;
        TextView price;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
