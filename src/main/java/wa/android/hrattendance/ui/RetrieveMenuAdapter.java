/*
 * Shows a fixed grid of three menu entries, each pairing a label, an icon resource and an activity
 * class to open. getView binds an entry to a reused or newly inflated cell and stores that entry
 * as the cell's tag. onItemClick reads the tag back, so it works only on views that getView
 * produced. On click, the chosen date is turned into a string and sent as an extra to the entry's
 * activity, or the label is toasted when the entry has no class.
 */
package wa.android.hrattendance.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import wa.android.hr.constants.ContextFlags;
import wa.android.hrattendance.Utils;
import wa.android.hrattendance.activity.RetrieveCheckInActivity;
import wa.android.hrattendance.activity.RetrieveLeaveActivity;
import wa.android.hrattendance.activity.RetrieveTravelActivity;

import galnovex.u8.ma.hrattendance.R;

public class RetrieveMenuAdapter extends BaseAdapter {
	
	/**
	 * The order added in initMenus sets each entry's grid position and its item id.
	 */
	private List<MenuInfo> menuInfos = new ArrayList<MenuInfo>();
	private Context context;
        
	public RetrieveMenuAdapter(Context context) {
		super();
		this.context = context;
		
		initMenus();
	}

	private void initMenus(){
		menuInfos.add(new MenuInfo("请假", R.drawable.add_category_qingjia, RetrieveLeaveActivity.class));
		menuInfos.add(new MenuInfo("出差", R.drawable.add_category_chuchai, RetrieveTravelActivity.class));
		menuInfos.add(new MenuInfo("签卡", R.drawable.add_category_qinaka, RetrieveCheckInActivity.class));
	}
	
	@Override
	public int getCount() { return menuInfos.size();}

	@Override
	public Object getItem(int i) { return menuInfos.get(i); }

	@Override
	public long getItemId(int i) { return i;}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		
		MenuInfo menu = menuInfos.get(i);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = view!=null ? view : inflater.inflate(R.layout.layout_gridview_item_hr,null);
		
		ImageView image = (ImageView)root.findViewById(R.id.image_griditem);
		image.setImageResource(menu.imageResId);
		
		TextView text = (TextView)root.findViewById(R.id.text_griditem);
		text.setText(menu.text);
		
		// The tag is set on every bind, reused cells included, so it always matches the entry now
		// shown; onItemClick depends on it.
		root.setTag(menu);
		
		return root;
	}
	
	
	private class MenuInfo {
		public String text;
		public int imageResId;
		public Class activityClass;
		
		public MenuInfo(String text, int imageResId, Class activityClass) 
		{
			super();
			this.text = text;
			this.imageResId = imageResId;
			this.activityClass = activityClass;
		}
	}


	public void onItemClick(View view, Date date) {
		
		MenuInfo menu = (MenuInfo)view.getTag();
		
		// Each entry added by initMenus has a class, so the toast branch runs only for an entry
		// added without one.
		if(menu.activityClass!=null){
			Intent i = new Intent(context, menu.activityClass);
			String filter = Utils.toDateString(date);
			
			i.putExtra(ContextFlags.RETRIEVEV_DATA, filter);
			context.startActivity(i);
		}
		else { Toast.makeText(context, menu.text, Toast.LENGTH_LONG).show(); }
	}
}
