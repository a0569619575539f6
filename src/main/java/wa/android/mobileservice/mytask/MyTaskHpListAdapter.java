/*
 * Turns a list of task ListItem records into list rows, one per item, and reuses recycled row
 * views through a ViewHold tag. setListViewData installs the backing list, and getCount, getItem
 * and getView then read that same list by position. Each row's text comes from the item's title
 * and its extend lookups, with missing values shown as empty text. The timeline icon is chosen
 * from the taskState extend value. A click callback can be registered through setGotoLinser.
 */
package wa.android.mobileservice.mytask;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import nc.vo.wa.component.common.ExtendItem;
import nc.vo.wa.component.crm.ListItem;

import galnovex.u8.ma.mobileservice.R;

public class MyTaskHpListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Backing list. It stays null until setListViewData runs, and getCount reads it directly, so
	 * that setter must be called before the adapter is attached to a list view.
	 */
	public ArrayList<ListItem> data;
	
	Context context;

	ArrayList<View> viewArrayList;

	public MyTaskHpListAdapter(Context  context) {
		this.inflater = LayoutInflater.from(context);
		viewArrayList = new ArrayList<View>();
		this.context = context;
	}
       
	gotoclickInterface gotoLinsInterface;
	
	public void setGotoLinser(gotoclickInterface gotoLins){
		this.gotoLinsInterface = gotoLins;
	}
	
	   
	/**
	 * Keeps the caller's list reference as given. A null argument is replaced by a new empty list,
	 * so getCount returns zero.
	 */
	public void setListViewData(ArrayList<ListItem> ldata){
		this.data = ldata;
		if(null == this.data)
			data = new ArrayList<ListItem>();
	}
	
	
	@Override
	public int getCount() {
		return data.size();
	}
	

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListItem item = (ListItem) getItem(position);
		
		
	ViewHold hold;
	
	
		// A null convertView means there is no recycled row, so one is inflated and its child
		// views are cached in a ViewHold tag; later reuse then skips the findViewById lookups.
		if(null == convertView){
			convertView = inflater.inflate(R.layout.layout_mytask_listitem_ms, null);
			hold =new  ViewHold();
			hold.iitemiconimg = (ImageView)convertView.findViewById(R.id.mt_listitem_icon);
		    hold.itimetxt = (TextView)convertView.findViewById(R.id.mt_listitem_time);
		    hold.ithemtxt = (TextView)convertView.findViewById(R.id.mt_listitem_them);
		    hold.icodetxt = (TextView)convertView.findViewById(R.id.mt_listitem_code);
		    hold.iaddrestxt = (TextView)convertView.findViewById(R.id.mt_listitem_address);
		    hold.mTextViewFinalUser = (TextView) convertView.findViewById(R.id.mt_listitem_finaluser);
			convertView.setTag(hold);
		}else{
			hold = (ViewHold) convertView.getTag();
		}
		
		
		
		String state = "";
		if(item.getExtend().get("taskState")!=null)
		    state = item.getExtend().get("taskState").getValue();
		// Joins start and end with a dash. extendValue turns a missing key into an empty string,
		// so a start of 09:00 with no end gives "09:00-", and both missing give "-".
		String time = extendValue(item, "planstarttime")+"-"+extendValue(item, "planendtime");
		String them = item.getTitle();
		String code = extendValue(item, "ufcode");
		String addrs = extendValue(item, "address");
		// An extend entry can exist with a null value, so each text is set to an empty string
		// here; state in particular must be non-null before the equalsIgnoreCase checks below.
		if(null == state)
			state = "";
		if(null == time)
			time = "";
		if(null == them)
			them = "";
		if(null == code)
			code = "";
		if(null == addrs)
			addrs = "";
		ExtendItem finaluse = item.getExtend().get("finaluser");
		String finalUsername = "";
		if (finaluse != null ) {
			finalUsername = finaluse.getValue();
		}
		
		//时间轴的ICON，需求根据不同的状态取不同的ICO
		if(state.equalsIgnoreCase("1001")){  //状态为 待执行
			 hold.iitemiconimg.setBackgroundResource(R.drawable.record_list_timelinegoon);
		}else if(state.equalsIgnoreCase("1002")){ //状态为 拒绝
			 hold.iitemiconimg.setBackgroundResource(R.drawable.record_list_timelinerefuse);
		}else if(state.equalsIgnoreCase("1003")){ //状态为 已完成
			 hold.iitemiconimg.setBackgroundResource(R.drawable.record_list_timelinefinish);
		}else if(state.equalsIgnoreCase("1004")){ //状态为关闭
			 hold.iitemiconimg.setBackgroundResource(R.drawable.record_list_timelineclose);
		}else if(state.equalsIgnoreCase("1005")){ //状态为待接收
			hold.iitemiconimg.setBackgroundResource(R.drawable.record_list_timelinejieshou);
        }else{
			// Unknown or empty states clear the background. Without this, a recycled row would
			// keep the icon of the item it showed before.
			hold.iitemiconimg.setBackgroundResource(0);
		}

		
		
        //主题
		hold.ithemtxt.setText(them);
		//时间
		hold.itimetxt.setText(time);
		//单据编号
		hold.icodetxt.setText(code);
		//地址
		hold.iaddrestxt.setText(addrs);
		hold.mTextViewFinalUser.setText(TextUtils.isEmpty(finalUsername) ? "" : finalUsername);
		
		return convertView;
	}

	/**
	 * Looks up key in the item's extend entries and returns an empty string when there is no
	 * entry. A present entry's value is returned as is, so a null value passes through to the
	 * caller.
	 */
	private static String extendValue(ListItem item, String key) {
		ExtendItem ext = item.getExtend().get(key);
		return ext == null ? "" : ext.getValue();
	}
	
	
	/**
	 * Holder stored as each inflated row view's tag, keeping its six child views for reuse.
	 */
	public class ViewHold{
		ImageView iitemiconimg; //时间轴上icon图标
		TextView  ithemtxt;//主题
		TextView itimetxt; //时间
		TextView icodetxt; //单据编号
		TextView iaddrestxt; //地址
		TextView mTextViewFinalUser;
	}
	
	
	
	public interface gotoclickInterface{  
	       public void gotoclick(ListItem obj);
               
               
		public void cellclick(ListItem obj,int pos);
                
		
	
	}
	
	
}
