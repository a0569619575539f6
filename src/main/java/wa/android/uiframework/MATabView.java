/*
 * Builds a horizontal row of tabs from a list of MATabItem, where each tab is inflated and then
 * styled by its own MATabItemHandler, which holds the tab's image, label, status bar and badge
 * views. setTabs must run before any selection, clickability or badge call, because those calls
 * look up the child view's tag or the handler stored on the item. A click goes to selectedItem,
 * which restyles the clickable tabs and records the index, and then the item and index are passed
 * to the listener. Tabs whose handler flag is off are skipped both as selection targets and when
 * restyling.
 */
package wa.android.uiframework;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import galnovex.u8.ma.uiframework.R;

public class MATabView extends LinearLayout {
	/**
	 * Written directly by setSelectedIndex and again by selectedItem when a clickable tab is
	 * chosen; the click listener uses it to pick the item it reports.
	 */
	private int selectedIndex;
	/**
	 * Kept in the same order as the child views, so a child position also indexes this list.
	 */
	private List<MATabItem> tabs;
	private MATabViewListener listener;
	
	public MATabView(Context context) {
		super(context);
	}
	
	public MATabView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * The index must be a valid child position after setTabs; outside that range getChildAt
	 * returns null and selectedItem fails reading its tag.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		selectedItem(this.getChildAt(selectedIndex));
	}

	/**
	 * Choosing a tab whose flag is off does nothing, so every tab keeps its style. Otherwise each
	 * clickable child is compared with the target: the match is selected and its position stored,
	 * and the others are unselected. Example: with tabs 0 to 2 and tab 1 disabled, choosing tab 2
	 * stores 2, selects 2, unselects 0 and leaves 1 untouched.
	 */
	private void selectedItem(View view){
		MATabItemHandler tag = (MATabItemHandler)view.getTag();
		if(!tag.enabledClick) return;
		for(int i=0; i<this.getChildCount(); i++){
			View tabItemView = this.getChildAt(i);
			MATabItemHandler itemTag = (MATabItemHandler)tabItemView.getTag();
			//Disabled Click Item
			if(!itemTag.enabledClick) continue;
			if(tabItemView.equals(view)){
				selectedIndex = i;
				itemTag.setSelected(true);;
			}else{
				itemTag.setSelected(false);
			}
		}
	}
	/**
	 * Removes every existing child, so earlier handlers and badges are dropped. One click listener
	 * serves all tabs, and it reads selectedIndex only after selectedItem has run.
	 */
	public void setTabs(List<MATabItem> items){
		this.tabs = items;
		this.removeAllViews();
		
		OnClickListener tabItemClickListener = new OnClickListener(){

			@Override
			public void onClick(View itemView) {
				selectedItem(itemView);
				if(listener != null){
					listener.onTabSelected(tabs.get(selectedIndex), selectedIndex);
				}
			}
		};
		// Width wrap_content with weight 1 splits the row width evenly among the tabs; this one
		// params object is shared by every child.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1;
		for(MATabItem tabItem : items){
			MATabItemHandler itemHandler = new MATabItemHandler();
			// The context is cast to Activity because the handler inflates through the activity's
			// inflater, so a context that is not an activity throws ClassCastException here.
			View tabItemView = itemHandler.createView(tabItem, (Activity)getContext());
			tabItemView.setLayoutParams(layoutParams);
			tabItemView.setTag(itemHandler);
			// The handler is stored on the item so showTabMessage can reach a badge by list index,
			// and set as the tag so selectedItem can reach it from the view.
			tabItem.setHandler(itemHandler);
			// From here on, the handler's flag is the one clicks and selection read, and
			// setTabViewClickable changes only this flag.
			itemHandler.enabledClick = tabItem.isEnabledClick();
			this.addView(tabItemView);
			tabItemView.setOnClickListener(tabItemClickListener);
		}
	}
	
	/**
	 * Swaps the tab image between its normal and forbidden drawables and updates the click flag;
	 * the label colour and the selection state are left as they are.
	 */
	public void setTabViewClickable(int index,boolean clickable){
		View tabItemView = this.getChildAt(index);
		MATabItemHandler tag = (MATabItemHandler)tabItemView.getTag();
		if(!clickable){
			tag.image.setImageDrawable(tag.item.getForbiddenImage());
		}else{
			tag.image.setImageDrawable(tag.item.getImage());
		}
		tag.enabledClick = clickable;
	}
	
	/**
	 * tabIndex indexes the item list and must be in range; the handler exists only after setTabs.
	 */
	public void showTabMessage(int tabIndex,String message){
		tabs.get(tabIndex).getHandler().showMessage(message);
	}
	/**
	 * Holds one tab's views and its click flag. createView fills these fields and must run before
	 * showMessage or setSelected.
	 */
	private static class MATabItemHandler{
		private MATabItem item;
		private ImageView image;
		private TextView name;
		private View statusbar;
		private TextView badge;
		private boolean enabledClick = true;
		private Activity context;
		
		public View createView(MATabItem item, Activity context){
			this.item = item;
			this.context = context;
			LayoutInflater inflator = context.getLayoutInflater();
			// Inflated with no parent, so setTabs supplies the layout params.
			View tabItem = inflator.inflate(R.layout.layout_matabview_item, null);
			image = (ImageView)tabItem.findViewById(R.id.tabImage);
			name = (TextView)tabItem.findViewById(R.id.tabName);
			name.setText(item.getTabName());
			if(item.enabledClick){
				image.setImageDrawable(item.getImage());
			}else{
				image.setImageDrawable(item.getForbiddenImage());
				name.setTextColor(context.getResources().getColor(R.color.tabviewname_forbidden));
			}
			badge = (TextView)tabItem.findViewById(R.id.tabBadge);
			statusbar = tabItem.findViewById(R.id.tabStatusbar);

			return tabItem;
		}
		
		/**
		 * Empty text or "0" makes the badge invisible while it keeps its space. A digit string of
		 * 100 or more shows as "99+" ("120" becomes "99+", "42" stays as it is), and non-digit
		 * text longer than three characters shows as an ellipsis ("new!" becomes "…"). A digit
		 * string beyond int range makes Integer.valueOf throw.
		 */
		public void showMessage(String message){
			if(TextUtils.isEmpty(message) || "0".equals(message)){
				if(badge != null){
					badge.setText("0");
					badge.setVisibility(View.INVISIBLE);
				}
				return;
			}
			
			if(badge != null){
				if(TextUtils.isDigitsOnly(message)){
					Integer i = Integer.valueOf(message);
					if(i >= 100){
						message = "99+";
					}
				}else{
					if(message.length()>3){
						message = "…";
					}
				}
				badge.setText(message);
				badge.setVisibility(View.VISIBLE);
			}
		}
		/**
		 * Selected shows the selected image, the selected status bar colour and the selected label
		 * colour; unselected restores the normal image, a transparent status bar (colour 0) and
		 * the unselected label colour.
		 */
		public void setSelected(boolean selected){
			if(selected){
				image.setImageDrawable(item.getSelectedImage());
				statusbar.setBackgroundColor(context.getResources().getColor(R.color.matabview_selected));
				name.setTextColor(context.getResources().getColor(R.color.tabviewname_selected));
			}else{
				image.setImageDrawable(item.getImage());
				statusbar.setBackgroundColor(0);
				name.setTextColor(context.getResources().getColor(R.color.tabviewname_unselected));
			}
		}
	}
	
	/**
	 * Describes one tab: its label, images for the normal, selected and forbidden states, and its
	 * starting click flag.
	 */
	public static class MATabItem
	{
		private boolean enabledClick = true;
		/**
		 * Null until setTabs has run, so showTabMessage fails before then.
		 */
		private MATabItemHandler handler;
		private String key = "";
		private Drawable image;
		private Drawable selectedImage;
		private Drawable forbiddenImage;
		private String tabName;
		public Drawable getForbiddenImage() {
			return forbiddenImage;
		}
		public void setForbiddenImage(Drawable forbiddenImage) {
			this.forbiddenImage = forbiddenImage;
		}
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public boolean isEnabledClick() {
			return enabledClick;
		}
		public void setEnabledClick(boolean enabledClick) {
			this.enabledClick = enabledClick;
		}
		public Drawable getImage() {
			return image;
		}
		public void setImage(Drawable image) {
			this.image = image;
		}
		public Drawable getSelectedImage() {
			return selectedImage;
		}
		public void setSelectedImage(Drawable selectedImage) {
			this.selectedImage = selectedImage;
		}
		public MATabItemHandler getHandler() {
			return handler;
		}
		public void setHandler(MATabItemHandler handler) {
			this.handler = handler;
		}
		
		public String getTabName() {
			return tabName;
		}
		public void setTabName(String tabName) {
			this.tabName = tabName;
		}		
	}
	
	public static interface MATabViewListener{
		/**
		 * Called after the tab styles have been updated, with the item at the stored index.
		 */
		public void onTabSelected(MATabItem tabItem, int index);
	}
	
	public void setListener(MATabViewListener listener){
		this.listener = listener;
	}
}
