/*
 * Adapter for an expandable list whose groups are title strings and whose children are
 * CommonExpandableListItem rows. Nothing is loaded by the constructor: setInflater, setGroupList
 * and setChildList must all be called before the list asks for counts or views. The child layout
 * depends on whether the text of detailclass contains "ActionDetailActivity": the action layout
 * shows name, id, a status type coloured by its text and creator, while the general layout shows
 * id, creator and name, hiding empty ones, plus an icon chosen by type. Row views are reused
 * through a holder kept in each view's tag, and ids are plain positions.
 */
package wa.android.common.mobileservice.ui.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import galnovex.u8.ma.mobileservice.R;

public class CommonListAdapter extends BaseExpandableListAdapter{

	
	/**
	 * Group titles; index i is group i and must line up with index i of cstlistchild.
	 */
	private List<String> customergroup;   	  
	/**
	 * One child list per group, indexed by group position in getChild, getChildView and
	 * getChildrenCount.
	 */
	private List<List<wa.android.common.ui.item.crm.CommonExpandableListItem>> cstlistchild;    	 
	/**
	 * Reassigned on every getChildView call to the holder of the row being bound, so it carries no
	 * state from one call to the next.
	 */
	private wa.android.common.ui.item.CommonExpandableListItemView cstexpListView;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Only its toString text is read, to choose the child layout.
	 */
	private Class<?> detailclass;
	private int flag;
	public CommonListAdapter(Context con, Class<?>classname, int flag){
		this.context = con;
		this.detailclass = classname;
		this.flag = flag;
	}
	
	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}
	
	public void setGroupList(List<String> list){
		this.customergroup = list;
	}    	
	
	public void setChildList(List<List<wa.android.common.ui.item.crm.CommonExpandableListItem>> list){
		this.cstlistchild = list;
	}
   
    /*获得某个父项的某个子项*/    
    public Object getChild(int groupPosition, int childPosition) {    
    	// List.get throws IndexOutOfBoundsException for positions outside the lists.
    	return cstlistchild.get(groupPosition).get(childPosition);
    }    

    /*获得某个父项的某个子项的ID*/    
    public long getChildId(int groupPosition, int childPosition) {    
    	// Unique only within a group, e.g. the first child of every group has id 0.
    	return childPosition;
     
    }    
    

 @Override    
 public boolean areAllItemsEnabled() {// 是否都可点击    
     return super.areAllItemsEnabled();// 
   }    
   
    /*设置子项的View*/    
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,    
            View convertView, ViewGroup parent) {    
    	
    			// A Class prints as "class " plus its full name, so any class whose name contains
    			// ActionDetailActivity, e.g. MyActionDetailActivity, takes the action branch.
    			if(!(detailclass.toString().contains("ActionDetailActivity")))
    			{
    				 /*将布局转化为View对象*/               
           			if (convertView == null) {
           				// New row: inflate the general layout and cache its five views in a holder
           				// stored as the tag, so later reuse skips findViewById.
           				cstexpListView = new wa.android.common.ui.item.CommonExpandableListItemView();
           				convertView = inflater.inflate(R.layout.layout_list_item, null);
           				cstexpListView.setUpText((TextView)convertView.findViewById(R.id.list_des_number_text_view));
           				cstexpListView.setDownText((TextView)convertView.findViewById(R.id.list_des_name_text_view));   
           				cstexpListView.setRightarrow((ImageView)convertView.findViewById(R.id.listicon_image_view));	
           				cstexpListView.setRightDescription((TextView)convertView.findViewById(R.id.list_des_headline_text_view));
           				cstexpListView.setRightDownDescription((TextView)convertView.findViewById(R.id.list_des_text_view));
           				convertView.setTag(cstexpListView);
           			}
           			else{          				
           				// Recycled row: reuse the holder saved in its tag instead of looking the
           				// views up again.
           				cstexpListView = (wa.android.common.ui.item.CommonExpandableListItemView)convertView.getTag();
           			}

           			wa.android.common.ui.item.crm.CommonExpandableListItem listitem = cstlistchild.get(groupPosition).get(childPosition);
      
           			// Each field is set or hidden on every bind, because a recycled view still
           			// shows the previous row's text and visibility.
           			if(listitem.getId() !=null &&listitem.getIsIdVisable()){
          
           				cstexpListView.getUpText().setText(listitem.getId());
           				cstexpListView.getUpText().setVisibility(View.VISIBLE);
           			}
           			else {
           				cstexpListView.getUpText().setVisibility(View.GONE);
           			}
           				
           			if(listitem.getCreater() !=null){
           				cstexpListView.getDownText().setText(listitem.getCreater());      
           				cstexpListView.getDownText().setVisibility(View.VISIBLE);
           			}
           			else {
           				cstexpListView.getDownText().setVisibility(View.GONE);
           			}
              	    
           			if(listitem.getName() !=null){
           				cstexpListView.getRightDescription().setText(listitem.getName());
           				cstexpListView.getRightDescription().setVisibility(View.VISIBLE);
           			}
 
           			else {
           				cstexpListView.getRightDescription().setVisibility(View.GONE);
           			}
         
           			// Type "0" shows the mark icon; "1", null or any other value hides it, e.g.
           			// type "2" hides the arrow.
           			if(listitem.getType()!= null&&listitem.getType().equals("1")){
        
           				cstexpListView.getRightarrow().setVisibility(View.GONE);
           			}
      
           			else if(listitem.getType() != null&&listitem.getType().equals("0")){
           				cstexpListView.getRightarrow().setBackgroundResource(R.drawable.customerlist_icon_customermark_normal);
           				cstexpListView.getRightarrow().setVisibility(View.VISIBLE);
           			}
           			else {
           				cstexpListView.getRightarrow().setVisibility(View.GONE);
           			}
           					           					     
           			// Keeps the row from taking focus, so the expandable list can still treat a
           			// tap as a child click.
           			convertView.setFocusable(false);
           			convertView.setFocusableInTouchMode(false);   
    				}
    			
    			else if(detailclass.toString().contains("ActionDetailActivity")){
    				/*将布局转化为View对象*/ 
           			if (convertView == null ) {
           				cstexpListView = new wa.android.common.ui.item.CommonExpandableListItemView();
           				// New action row: its holder fills four views and has no right arrow.
           				convertView = inflater.inflate(R.layout.layout_action_list_item_ms, null);
           				cstexpListView.setUpText((TextView)convertView.findViewById(R.id.actionmainlist_item_name));	
           				cstexpListView.setDownText((TextView)convertView.findViewById(R.id.actionmainlist_item_successrate));		
           				cstexpListView.setRightDescription((TextView) convertView.findViewById(R.id.actionmainlist_item_type));
           				cstexpListView.setRightDownDescription((TextView) convertView.findViewById(R.id.actionmainlist_item_tage));
           				// Saves the type view's original colour list in its own tag so each bind
           				// can restore it before applying a status colour.
           				cstexpListView.getRightDescription().setTag(cstexpListView.getRightDescription().getTextColors());
           				convertView.setTag(cstexpListView); 				 				
           			   }
	    			else{    					
	    					cstexpListView = (wa.android.common.ui.item.CommonExpandableListItemView)convertView.getTag();
	    			}
    					
	    			wa.android.common.ui.item.crm.CommonExpandableListItem listitem = cstlistchild.get(groupPosition).get(childPosition);
    					
	    			cstexpListView.getUpText().setText(listitem.getName());
	    			cstexpListView.getDownText().setText(listitem.getId());
	    			cstexpListView.getRightDescription().setText(listitem.getType());
	    			
	    			// Restore the default first; otherwise a recycled row would keep the colour of
	    			// an earlier status.
	    			cstexpListView.getRightDescription().setTextColor((ColorStateList) cstexpListView.getRightDescription().getTag());
	    			// The checks run in order and a later match overrides an earlier one; a type
	    			// containing none of the three words keeps the default colour.
	    			if(listitem.getType() != null && listitem.getType().contains("未开始"))
	    				cstexpListView.getRightDescription().setTextColor(convertView.getResources().getColor(R.color.action_unfinish));
	    			if(listitem.getType() != null && listitem.getType().contains("进行中"))
	    				cstexpListView.getRightDescription().setTextColor(convertView.getResources().getColor(R.color.action_moving));
	    			if(listitem.getType() != null && listitem.getType().contains("完成"))
	    				cstexpListView.getRightDescription().setTextColor(convertView.getResources().getColor(R.color.action_finished));
	    			
	    			
	    			// In this branch every text is set directly, with no view hidden when its
	    			// value is null.
	    			cstexpListView.getRightDownDescription().setText(listitem.getCreater());

	    			convertView.setFocusable(false);
	    			convertView.setFocusableInTouchMode(false);
    				}
				// The two conditions are exact opposites, so every call binds the view through one
				// of them before returning it.
				return convertView;
            }    
  
       /* 获取父项中的子项的个数*/    
    public int getChildrenCount(int groupPosition) {    
        // The group index must exist in cstlistchild as well as in the title list.
        return cstlistchild.get(groupPosition).size();    
    }    
   
    
    /** 获取与给定的组相关联的数据*/    
    public Object getGroup(int groupPosition) {      
        return customergroup.get(groupPosition);    
    }    
    
    /**获取父项的个数*/    
    public int getGroupCount() { 
        // The count comes from the title list only, so cstlistchild needs at least as many
        // entries.
        return customergroup.size();    
    }    

    /** 获取给定的组ID*/    
   public long getGroupId(int groupPosition) {    
    	// Group ids are positions too, e.g. the third group has id 2.
    	return groupPosition;
    }    
    
    
    /** 获取一个视图，该视图显示指定组中的数据*/    
 public View getGroupView(int groupPosition, boolean isExpanded,    
         View convertView, ViewGroup parent) { 
	 // New group row: inflate it, find the title view once and keep that view as the tag.
	 if(convertView == null)
	 {
	        convertView = inflater.inflate(R.layout.layout_list_group,  null); 
	        TextView group =(TextView) convertView.findViewById(R.id.dividerChar);
	        group.setText(customergroup.get(groupPosition));
	        
	        convertView.setTag(group);
	        // Applied on both paths so every group row has the same light grey background.
	        convertView .setBackgroundColor(Color.rgb(248 , 248, 248));
	 }
	 else
	 {
		 TextView textView = ((TextView)convertView.getTag());
		 // Recycled row: the text is rebound through getGroup because the view may have shown
		 // another group.
		 String text = getGroup(groupPosition).toString();
		 textView.setText(text);
		 convertView .setBackgroundColor(Color.rgb(248 , 248, 248));
	 }
	 
	 return convertView; 
	    }   
    
    
    @Override
    public boolean hasStableIds() {
        // Ids are positions, which refer to other items once the lists change.
        return false;
    }



    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so a tap on any child row reaches the list's child click
        // handling.
        return true;
    }
}
