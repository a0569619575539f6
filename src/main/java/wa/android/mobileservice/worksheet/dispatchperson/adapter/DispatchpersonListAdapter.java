/*
 * Adapts dispatch data for an expandable list. Only the first ListGroup of the list passed in is
 * used. Each of its ListItems becomes a group row, and the ExtendItems inside that item's extend
 * list become its children. A group row shows a status icon chosen by the subtitle code, the
 * title, a superscript-subscript time range and an edit control. Tapping the edit control opens
 * DispatchpersonDetailActivity for that item. The first group is captured in the constructor, so
 * later changes to the list need a new adapter.
 */
package wa.android.mobileservice.worksheet.dispatchperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.ExtendItem;
import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.crm.ListGroup;
import nc.vo.wa.component.crm.ListItem;

import wa.android.mobileservice.worksheet.dispatchperson.DispatchpersonDetailActivity;
import wa.android.mobileservice.worksheet.dispatchperson.view.ItemDispatchersionDetail;

import galnovex.u8.ma.mobileservice.R;

public class DispatchpersonListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
        private Context context;
        /**
         * Fixed at construction; every count and lookup below goes through this one group.
         */
        private ListGroup listGroup;
        private LayoutInflater layoutInflater;
        private List<ListGroup> data;
        public List<String> CheckedItemList = new ArrayList<String>();
        boolean canedit;
        public DispatchpersonListAdapter(Context _context, List<ListGroup> _groups,boolean isCanEdit){
            this.context = _context;
            this.data = _groups;
            // Null or empty data gets a placeholder group with an empty item list, so
            // getGroupCount returns 0 instead of failing.
            if(data!=null&&data.size()>0){
                this.listGroup=data.get(0);
            }else{
                this.listGroup=new ListGroup();
                this.listGroup.setItems(new ArrayList<ListItem>());
            }
            layoutInflater = LayoutInflater.from(_context);
            this.canedit=isCanEdit;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            List<ListItem> items=listGroup.getItems();
            // groupPosition picks the item and childPosition indexes that item's extend items,
            // matching getChildrenCount below.
            ListItem item = items.get(groupPosition);
            ExtendItemList extendItem = item.getExtend();
            List<ExtendItem> listItems = extendItem.getItems();
            return listItems.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Requires every item's extend list to be non-null; an item with no children must
            // carry an empty list.
            return  ((ListItem)getGroup(groupPosition)).getExtend().getItems().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return listGroup.getItems().get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return  listGroup.getItems().size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return  groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final ListItem listItem =  (ListItem) getGroup(groupPosition);
            if(null == convertView){
                convertView = layoutInflater.inflate(R.layout.item_group_dispatchpersion_ms,null);
            }
            TextView tvIcon = (TextView) convertView.findViewById(R.id.tv_icon);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tvEdit = (TextView) convertView.findViewById(R.id.tv_edit);

            // Assumes subtitle is non-null. A code other than these clears the icon background.
            if(listItem.getSubtitle().equalsIgnoreCase("1001")
                    ||listItem.getSubtitle().equalsIgnoreCase("1005")){
                tvIcon.setBackgroundResource(R.drawable.workerslist_icon_proceed);
            }else if(listItem.getSubtitle().equalsIgnoreCase("1002")){
                tvIcon.setBackgroundResource(R.drawable.workerslist_icon_refuse);
            }else if(listItem.getSubtitle().equalsIgnoreCase("1003")){
                tvIcon.setBackgroundResource(R.drawable.workerslist_icon_finish);
            }else if(listItem.getSubtitle().equalsIgnoreCase("1004")){
                tvIcon.setBackgroundResource(R.drawable.workerslist_icon_close);
            }else{
                tvIcon.setBackgroundResource(0);
            }

            tvName.setText(listItem.getTitle());
            // Joins superscript and subscript with a dash; for example "08:00" and "17:00" give
            // "08:00-17:00".
            tvTime.setText(String.format("%s-%s",listItem.getSuperscript(),listItem.getSubscript()));
            // The tag carries the item to onClick, since one listener, this adapter, serves every
            // recycled row.
            tvEdit.setTag(listItem);
            tvEdit.setOnClickListener(this);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ExtendItem listItem = (ExtendItem) getChild(groupPosition,childPosition);
            ItemDispatchersionDetail child;
            // Recycled views are cast back, which holds as long as child views come only from this
            // method.
            if(convertView== null){
                child=new ItemDispatchersionDetail(context);
            }else{
                child=(ItemDispatchersionDetail)convertView;
            }
            child.setData(listItem,false);
            return child;
        }



        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_edit:{
                    // Only views tagged in getGroupView reach the detail screen; untagged clicks
                    // do nothing.
                    if(v.getTag()!=null&&v.getTag() instanceof ListItem){
                        ListItem item = (ListItem) v.getTag();
                        if(null==item){
                            return;
                        }
                        // Passes the item's data, its subtitle status code and this adapter's edit
                        // flag on to the detail screen.
                        DispatchpersonDetailActivity.show(context,item.getData(),item.getSubtitle(),canedit);
                    }
                    break;
                }
            }
        }
    }
