/*
 * Builds the rows of a checkpoint list. Each row shows a CheckPointEntity's item name and tag,
 * plus a text button whose label and background depend on the entity's kind ("near" or "current")
 * and its click flag. getView inflates a row or reuses one, binds the entity, then attaches a
 * listener. The listener flips the flag on the entity itself and repaints the button through
 * setJoinUI or setLeaveUI. Because the flag lives in the list entries, a row redrawn later still
 * shows the toggled state.
 */
package wa.android.hrattendance.change_checkpoint.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import nc.vo.wa.component.common.DataItem;

import galnovex.u8.ma.hrattendance.R;

public class AdapterForLinearLayout extends BaseAdapter {
	private Context context;
	/**
	 * Caches the three child views of a row so that a reused row skips the findViewById lookups.
	 */
	public class ViewHolder {  
        public TextView titleTextView;  
        public TextView secondTextView; 
        public TextView tvBtnClick;
    }  
	/**
	 * The caller's list is read directly, so clicks toggle flags on the caller's own entity
	 * objects.
	 */
	private List<CheckPointEntity> data;  
    private LayoutInflater mInflater;  
        
    public AdapterForLinearLayout(Context context ,List<CheckPointEntity> data){  
        this.context = context;  
        this.data = data ;  
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    }  
    @Override
    public int getCount() {//返回多少数据  
        return data.size() ;  
    }  
    @Override
    public Object getItem(int position) {
        return position ;  
    }  
    @Override
    public long getItemId(int position) {
        return position ;  
    }  
    @Override
    public View getView(int position,View convertView,ViewGroup parent) {//创建View 
           
        ViewHolder holder;
        // A null convertView means there is no row to recycle. The row is inflated and its holder
        // stored as the view tag, which the else branch reads back.
        if (convertView == null) {
        	holder = new ViewHolder();  
            convertView = mInflater.inflate(R.layout.checkpoint_join_list_item_hr, null);  
            holder.titleTextView = (TextView)convertView.findViewById(R.id.TextView01);  
            holder.secondTextView=(TextView)convertView.findViewById(R.id.TextView02);  
            holder.tvBtnClick=(TextView)convertView.findViewById(R.id.tvClickButton);
            convertView.setTag(holder);  
            convertView.setId(position);
        }else {  
            holder = (ViewHolder)convertView.getTag();  
        }  
        // Declared final so the click listener created below can capture it and toggle the entity
        // at this exact position.
        final CheckPointEntity cPointEntity=data.get(position);
        DataItem dataItem = cPointEntity.getDataItem();
        holder.titleTextView.setText(dataItem.getName());
        holder.secondTextView.setText(dataItem.getTag());  
        // Any other nearOrCurrent value, including null, leaves the button's text and background
        // as they were, so a reused row keeps what it last showed.
        if("near".equals(cPointEntity.getNearOrCurrent())){
        	setJoinUI(cPointEntity.isClickJoinFlag(), holder.tvBtnClick);
        }else if("current".equals(cPointEntity.getNearOrCurrent())){
        	setLeaveUI(cPointEntity.isClickJoinFlag(), holder.tvBtnClick);
        }
        
        // A new listener replaces the old one on each bind, so a reused button acts on the entity
        // it now displays.
        holder.tvBtnClick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the stored flag first, then repaints from the new value. For example, a
				// "near" entity at false becomes true and gets the normal background.
				cPointEntity.setClickJoinFlag(!cPointEntity.isClickJoinFlag());
					if("near".equals(cPointEntity.getNearOrCurrent())){
						setJoinUI(cPointEntity.isClickJoinFlag(), (TextView)v);
			        }else if("current".equals(cPointEntity.getNearOrCurrent())){
			        	setLeaveUI(cPointEntity.isClickJoinFlag(), (TextView)v);
			        }
			}
		});
        return convertView ;  
    } 
	
	/**
	 * A true flag gets the normal background; false gets the join background.
	 */
	public void setJoinUI(boolean isJoinBtnFlag , TextView tvBtnClick){ 
		if(isJoinBtnFlag){
			tvBtnClick.setText("\u53d6\u6d88\u52a0\u5165");
			tvBtnClick.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.checkpoint_btn_normal_bg));
		}else{
			tvBtnClick.setText("\u6211\u8981\u52a0\u5165");
			tvBtnClick.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.checkpoint_btn_join_bg));
		}
		
	}
	
	/**
	 * Same two-state pattern as setJoinUI, used for "current" entries, with the leave background
	 * when the flag is false.
	 */
	public void setLeaveUI(boolean isLeaveBtnFlag , TextView tvBtnClick){ 
		if(isLeaveBtnFlag){
			tvBtnClick.setText("\u53d6\u6d88\u8131\u79bb");
			tvBtnClick.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.checkpoint_btn_normal_bg));
		}else{
			tvBtnClick.setText("\u6211\u8981\u8131\u79bb");
			tvBtnClick.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.checkpoint_btn_leave_bg));
		}
		
	}
	
}
