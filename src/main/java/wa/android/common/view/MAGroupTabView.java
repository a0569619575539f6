/*
 * Renders a row of equal-width text tabs from a string array and tracks one selected tab by its
 * text. setTabs stores the array and calls initTabs, which discards every child view and rebuilds
 * the row. Each tab's click handler notifies the listener, updates current and rebuilds again, so
 * the whole row is redrawn on every selection change.
 */
package wa.android.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.common.R;

/** 分组标签切换
 */
public class MAGroupTabView extends LinearLayout {

	private String [] tabs;
	private String current;
	
	public MAGroupTabView(Context context) {
		super(context);
	}
	
	public MAGroupTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MAGroupTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Selection is matched by string equality, so duplicate tab texts are all drawn as selected. A
	 * null current falls back to the first tab, so an empty array throws here, while a null array
	 * leaves the row empty.
	 */
	private void initTabs(){
		Context context = getContext();
		removeAllViews();
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(R.drawable.magroup_tab_layout_bg);
		if(tabs!=null){
			if(current==null){
				current = tabs[0];
			}
			for(final String tab:tabs){
				TextView textview = new TextView(context);
				textview.setTextSize(14);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
				textview.setText(tab);
				textview.setTag(tab);
				textview.setGravity(Gravity.CENTER);
				if(tab.equals(current)){
					textview.setTextColor(getResources().getColor(R.color.magroup_tab_select_color));
					textview.setBackgroundResource(R.drawable.magroup_tab_line);
				}else{
					textview.setTextColor(getResources().getColor(R.color.magroup_tab_noselect_color));
					textview.setBackgroundColor(getResources().getColor(R.color.white));
				}
				textview.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicking the tab that is already selected does nothing; otherwise the
						// listener sees the old value before current is replaced.
						boolean flag = !TextUtils.equals(current, tab);
						if(flag){
							if(mGroupTabListener!=null){
								mGroupTabListener.onTabChange(current , tab);
							}
							current = tab;
							initTabs();
						}
					}
				});
				addView(textview, params);
			}
		}
	}
	
	public String[] getTabs() {
		return tabs;
	}

	/**
	 * current is kept across calls, so if it is not among the new tabs, no tab is drawn as
	 * selected.
	 */
	public void setTabs(String[] tabs) {
		this.tabs = tabs;
		initTabs();
	}
	
	private GroupTabListener mGroupTabListener;
	
	public void setGroupTabListener(GroupTabListener lis){
		this.mGroupTabListener = lis;
	}
	
	public interface GroupTabListener {
		/**当标签切换时触法回调
		 * @param oldTab 旧标签
		 * @param newTab 新标签
		 * */
		public void onTabChange(String oldTab , String newTab);
	}
	

}
