/*
 * Feeds an ExpandableListView from a list of ListGroup objects: each group becomes a header
 * showing its group name, and each ListItem inside it becomes a child row with four text fields.
 * The constructor keeps the caller's list itself rather than a copy, so the caller fills or clears
 * that list and then calls notifyDataSetChanged to refresh the screen.
 */
package wa.android.mobileservice.worksheet.planperson;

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

import galnovex.u8.ma.mobileservice.R;

public class PersoninfoDetailLineAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Caches the four TextViews of a child row so that a recycled row skips the findViewById
	 * lookups.
	 */
	private class ChildViewHolder{
    	TextView title;
    	TextView sum;
    	TextView code;
    	TextView price;
    }
    private LayoutInflater layoutInflater;
    private List<ListGroup> data;
    private Context context;
    public List<String> CheckedItemList;
    
    public PersoninfoDetailLineAdapter(Context c,List<ListGroup> data){
    	this.CheckedItemList = new ArrayList<String>();
    	this.context = c;
    	this.data = data;
    	this.layoutInflater = LayoutInflater.from(c);
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
            return data.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, which is why hasStableIds returns false: after the data
            // changes, the same id can point to a different item.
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
	public View getGroupView(int groupPosition, boolean arg1, View arg2,
			ViewGroup arg3) {
		// Each call inflates a new header with no parent and does not reuse the recycled view that
		// is passed in.
		ListGroup group = (ListGroup) getGroup(groupPosition);
		View view = null;
		view  = LayoutInflater.from(context).inflate(R.layout.layout_group_item_service_ms, null);
		TextView tvGroupName = (TextView) view.findViewById(R.id.groupNameTextView);
		tvGroupName.setText(data.get(groupPosition).getGroupname());
		return view;
	}

    @Override
    public View getChildView(int groupPosition, int childPosition,
                    boolean isLastChild, View convertView, ViewGroup parent) {
    	ListItem items = data.get(groupPosition).getItems().get(childPosition);
    	ChildViewHolder childViewHolder;
    	// Only a freshly inflated row gets a new holder; a recycled row must already carry one in
    	// its tag, set when it was first built.
    	if (convertView == null){
    		childViewHolder  = new ChildViewHolder();    	
    		convertView= layoutInflater.inflate(R.layout.layou_mtdetailline_listitem_ms, null);
    		childViewHolder.title=(TextView)convertView.findViewById(R.id.detailline_title);
    		childViewHolder.sum =(TextView)convertView.findViewById(R.id.detailline_sum);
    		childViewHolder.code=(TextView)convertView.findViewById(R.id.detailline_code);
    		childViewHolder.price=(TextView)convertView.findViewById(R.id.detailline_price);
    		convertView.setTag(childViewHolder);
    	}else{
    		childViewHolder=(ChildViewHolder)convertView.getTag();
    	}
    	
    	// Each ListItem field is checked for null and replaced with an empty string, so a recycled
    	// row never keeps text from the item it showed before.
    	String str_title = items.getData() == null ? "" : items.getData();
    	String str_sum = items.getSuperscript() == null ? "" : items.getSuperscript();
    	String str_code = items.getSubtitle() == null ? "" : items.getSubtitle();
    	String str_price = items.getTitle() == null ? "" : items.getTitle();
    
    	
    	childViewHolder.title.setText(str_code);
    	childViewHolder.sum.setText(str_sum);
    	childViewHolder.code.setText(str_title);
    	childViewHolder.price.setText(str_price);

    	return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child clicks reach the list's OnChildClickListener, which the
            // list activity uses to open a line's detail.
            return true;
    }

    @Override
    public boolean hasStableIds() {
            return false;
    }

}
