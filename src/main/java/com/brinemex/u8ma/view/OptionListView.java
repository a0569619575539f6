/*
 * Builds a vertical list of option rows from an OptionList and filters out groups and items that
 * do not apply to the current session user. loadList has to run first. It stores the user that the
 * visibility checks read, and it creates one white, padded vertical layout per shown group.
 * setUuFunctionVisibility and setAppointViewCount later walk those layouts and match each row by
 * its tag, which is the OptionItem. Clicking a row opens PortalSettingsActivity when the item has
 * sub-groups. Otherwise the click goes to the registered listener.
 */
package com.brinemex.u8ma.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinemex.u8ma.R;
import com.brinemex.u8ma.UI.PortalSettingsActivity;
import com.brinemex.u8ma.component.ViewLoader;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.entity.User;

import java.util.List;

public class OptionListView extends LinearLayout {

	/**
	 * The listener is read at click time, so it can be set before or after loadList.
	 */
	private OnOptionItemClickListener listener;
	private OptionList list;
	private User user;
	/**
	 * These flag values serve two purposes: they are the user types returned by getCurrentUserType
	 * and the applyUserType values on items. Every comparison ignores case.
	 */
	public static final String FLAG_ALL = "all";
	public static final String FLAG_U8 = "u8";
	public static final String FLAG_U8_UU = "u8_uu";
	public static final String FLAG_PDM = "pdm";
	public static final String FLAG_UU = "uu";

	/**
	 * Tag put on each inflated row's badge TextView, so that setAppointViewCount can find the
	 * badge among the row's children.
	 */
	public static final String TAG_BADGER = "tagBadger";

	public interface OnOptionItemClickListener {
		void onOptionItemClick(View view, OptionList.OptionItem item);
	}

	public OptionListView(Context context) {
		super(context);
	}

	public OptionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Rebuilds the view from scratch: removeAllViews runs first, so calling this again replaces
	 * the rows instead of appending to them. It refreshes the session user on each call.
	 */
	public void loadList(OptionList list) {
		this.user = App.context().getSession().getUser();
		this.list = list;
		removeAllViews();
		int grouspace = this.getContext().getResources()
				.getDimensionPixelOffset(R.dimen.optionlist_group_space);
		int inSpace = getContext().getResources().getDimensionPixelOffset(R.dimen.optionlist_item_space);
		for (int i = 0; i < list.getGroups().size(); i++) {
			OptionList.OptionGroup group = list.getGroups().get(i);
			if(!getGroupVisivility(group.getItems())) continue;
			LinearLayout lrGroup = new LinearLayout(this.getContext());
			lrGroup.setOrientation(VERTICAL);
			lrGroup.setBackgroundColor(Color.WHITE);
			LinearLayout.LayoutParams lrGroupParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// i indexes the full group list, hidden groups included. If group 0 is skipped, the
			// first group that is shown still gets the grouspace top margin.
			if (i != 0) {
				lrGroupParam.topMargin = grouspace;
			}
			else lrGroupParam.topMargin = 0;
			lrGroup.setPadding(inSpace, 0, inSpace, 0);
			lrGroup.setLayoutParams(lrGroupParam);
			addView(lrGroup);
			this.loadGroup(group, lrGroup);
		}

	}

	/**
	 * Returns true as soon as any item applies to the current user. An empty list or a null user
	 * gives false, and so the group is skipped. Example: for a "u8_uu" user with items flagged
	 * "pdm" then "uu", the first item matches nothing and the second returns true at the u8_uu
	 * check. Unlike isItemVisibity, there is no server-ability check here.
	 */
	public boolean getGroupVisivility(List<OptionList.OptionItem> items){
		if(!items.isEmpty() && user!= null){
			String userType = getCurrentUserType();
			for(int i = 0 ;i < items.size();i++){
				String flag = items.get(i).getApplyUserType();
				if(FLAG_ALL.equalsIgnoreCase(flag)) return true;
				if(FLAG_U8_UU.equalsIgnoreCase(userType)
						&& (FLAG_U8.equalsIgnoreCase(flag) || FLAG_UU.equalsIgnoreCase(flag))) return true;
				if((FLAG_UU.equalsIgnoreCase(userType) || FLAG_PDM.equalsIgnoreCase(userType))
						&& (FLAG_PDM.equalsIgnoreCase(flag) || FLAG_UU.equalsIgnoreCase(flag))) return true;
				if(userType.equalsIgnoreCase(flag)) return true;
			}
		}
		return false;
	}
	
	/**
	 * Requires a non-null user. The result is one of "u8", "u8_uu", "uu" or "all". "all" is kept
	 * for any user type other than U8, UU and PDM.
	 */
	public String getCurrentUserType(){
		String userType = FLAG_ALL;//app内部统一管理身份取值
		if(User.UserType.U8.equals(user.getUserType()) && !user.isUUEnabled()){//U8未绑定UU
			userType = FLAG_U8;
		}
		else if(User.UserType.U8.equals(user.getUserType()) && user.isUUEnabled()) {
			userType = FLAG_U8_UU;//U8绑定UU
		}
		else if(User.UserType.UU.equals(user.getUserType()) || User.UserType.PDM.equals(user.getUserType())){
			userType = FLAG_UU;//UU或者PDM用户
		}
		return userType;
	}
	
	/**
	 * The module-version check runs first. Without the V1250 release ability, the "workboard" and
	 * "performance" items stay hidden whatever their flag. After that, "all" items always show. A
	 * u8_uu user sees u8 or uu items, a u8 user sees only u8 items, and a uu user sees uu or pdm
	 * items. A user typed "all" sees only "all" items. Example: a u8 user with an item flagged
	 * "uu" gets false.
	 */
	public boolean isItemVisibity(OptionList.OptionItem item){
		String userType = getCurrentUserType();
		Server server = App.context().getServer();
		if(	!server.hasAbility(Server.ABLITITY_PUBLIC_RELEASE_V1250) &&
			("workboard".equals(item.getKey()) || "performance".equals(item.getKey()))){//控制模块版本
			return false;
		}
		if(FLAG_ALL.equalsIgnoreCase(item.getApplyUserType())) return true;
		else if(FLAG_U8_UU.equalsIgnoreCase(userType)){
			if(FLAG_U8.equalsIgnoreCase(item.getApplyUserType()) || FLAG_UU.equalsIgnoreCase(item.getApplyUserType()) )return true;
			else return false;
		}
		else if(FLAG_U8.equalsIgnoreCase(userType) ) {
			if(FLAG_U8.equalsIgnoreCase(item.getApplyUserType()))return true;
			else return false;
		}
		else{
			if(FLAG_UU.equalsIgnoreCase(userType) || FLAG_PDM.equalsIgnoreCase(userType)){
				if(FLAG_UU.equalsIgnoreCase(item.getApplyUserType()) || FLAG_PDM.equalsIgnoreCase(item.getApplyUserType()))
					return true;
				else return false;
			}
		}
		return false;
	}
	//按key显示或隐藏对应的选项
	public void setUuFunctionVisibility(String key,boolean visibility){
		// Children are cast to LinearLayout on the assumption that loadList built every child.
		// Separators have no tag, and custom-loader rows are never tagged, so both are skipped.
		// Every row whose key matches, ignoring case, is changed, not just the first.
		for(int i = 0;i < this.getChildCount(); i++){
			LinearLayout innerLayout = (LinearLayout) this.getChildAt(i);
			for (int j = 0;j < innerLayout.getChildCount(); j++){
				View itemView = innerLayout.getChildAt(j);
				OptionList.OptionItem item = (OptionList.OptionItem) itemView.getTag();
				if(item != null && !TextUtils.isEmpty(item.getKey()) && TextUtils.isEmpty(item.getCustomViewLoader())){
					if(item.getKey().equalsIgnoreCase(key)){
						RelativeLayout targetView = (RelativeLayout) itemView;
						if(visibility) targetView.setVisibility(VISIBLE);
						else targetView.setVisibility(GONE);
					}
				}
			}
		}
	}
	//动态设置角标
	public void setAppointViewCount(String key,int count){
		// The badge is searched among the row's direct children by its TAG_BADGER tag. Untagged
		// children give "null" from String.valueOf and never match. A count of 3 shows "3". Zero
		// or a negative count makes the badge INVISIBLE, so it keeps its space in the row.
		for(int i = 0;i < this.getChildCount(); i++){
			LinearLayout innerLayout = (LinearLayout) this.getChildAt(i);
			for (int j = 0;j < innerLayout.getChildCount(); j++){
				View itemView = innerLayout.getChildAt(j);
				OptionList.OptionItem item = (OptionList.OptionItem) itemView.getTag();
				if(item != null && !TextUtils.isEmpty(item.getKey()) && TextUtils.isEmpty(item.getCustomViewLoader())){
					if(item.getKey().equalsIgnoreCase(key)){
						RelativeLayout targetView = (RelativeLayout) itemView;
			    		for(int k= 0; k < targetView.getChildCount(); k++){
			    			if(TAG_BADGER.equalsIgnoreCase(String.valueOf(targetView.getChildAt(k).getTag()))){
			    				TextView badge = (TextView)targetView.getChildAt(k);
			    				if(badge != null){
			    					if(count > 0){
			    			    		badge.setText(count + "");
			    			    		badge.setVisibility(View.VISIBLE);
			    			    	}
			    			    	else {
			    			    		badge.setVisibility(View.INVISIBLE);
			    			    	}
			    				}
			    			}
			    		}
					}
				}
			}
		}
	}
	
	/**
	 * Each item that passes isItemVisibity gets its own row. A non-empty customViewLoader makes an
	 * empty RelativeLayout, which the loader class fills. Otherwise layout_optionlist_item is
	 * inflated.
	 */
	private void loadGroup(OptionList.OptionGroup group, LinearLayout container) {
		int inSpace = getContext().getResources().getDimensionPixelOffset(R.dimen.optionlist_item_space);

		for (final OptionList.OptionItem item : group.getItems()) {
			if(!isItemVisibity(item)){
				continue;
			}
			
			RelativeLayout itemView = null;
			boolean isDefined = false;
			if (!TextUtils.isEmpty(item.getCustomViewLoader())) {
			
				itemView = new RelativeLayout(this.getContext());
				isDefined = true;
			} else {
				// Inflated with no parent, so the row's layout params are set explicitly just
				// below.
				itemView = (RelativeLayout) LayoutInflater.from(
						this.getContext()).inflate(
						R.layout.layout_optionlist_item, null);

			}

			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			itemView.setLayoutParams(itemParam);
			container.addView(itemView);
			// The position is taken in the full item list, not among the shown rows. Example: with
			// three items all shown, rows 0 and 1 get a separator. If the last item is hidden, the
			// row before it still keeps its separator.
			if (group.getItems().lastIndexOf(item) != group.getItems().size() - 1) {
				View separator = new View(getContext());
				separator.setBackgroundResource(R.color.background_bg_color);
				LinearLayout.LayoutParams sparam = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 1);
				separator.setLayoutParams(sparam);
				container.addView(separator);
			}

			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An item with a non-empty sub-group list opens PortalSettingsActivity, with
					// the item itself as the "optionitem" extra. Only items with no sub-groups
					// reach the listener.
					if (item.getGroups() != null && item.getGroups().size()>0){
						Intent intent=new Intent(OptionListView.this.getContext(),PortalSettingsActivity.class);
						intent.putExtra("optionitem", item);
						OptionListView.this.getContext().startActivity(intent);
					}else{
						if (listener != null) {
							listener.onOptionItemClick(v, item);
						}
					}										
				}
			});

			if (isDefined) {
				try {
					// The class named by customViewLoader is created by reflection and cast to
					// ViewLoader. If loading or instantiation fails, the stack trace is printed
					// and the row stays empty but clickable.
					Class<?> loader = Class.forName(item
							.getCustomViewLoader());
					View view = ((ViewLoader) loader.newInstance())
							.load(this.getContext());
					itemView.addView(view);
				} catch (InstantiationException e) {

					e.printStackTrace();
				} catch (IllegalAccessException e) {

					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

			} else {
				if (group.isShowImage() == true) {

					ImageView img = (ImageView) itemView
							.findViewById(R.id.optionImage);
					
					if (!TextUtils.isEmpty(item.getImageResId())) {
						// The drawable is resolved by its resource name in this app's package.
						int irsId = getResources().getIdentifier(item.getImageResId(), "drawable", getContext().getPackageName());						
						img.setImageDrawable(getResources().getDrawable(irsId));

					}
					img.setVisibility(View.VISIBLE);
				}
				else {
					((ImageView)itemView.findViewById(R.id.optionImage)).setVisibility(View.GONE);
				}
				TextView title = (TextView) itemView
						.findViewById(R.id.optionTitle);
				title.setText(item.getTitle());
				TextView badgeView =(TextView)itemView.findViewById(R.id.tabBadge_optionListView);
				// The badge starts with no text change; setAppointViewCount finds it through this
				// tag.
				badgeView.setTag(TAG_BADGER);
				if(item.isHideActionImage()){
					// INVISIBLE rather than GONE keeps the row's layout width the same for every
					// item.
					itemView.findViewById(R.id.optionActionImage).setVisibility(View.INVISIBLE);
				}

				// Only inflated rows carry the item as their tag; the key lookups depend on it.
				itemView.setTag(item);
				
				
				//在保留这两个功能入口时，不显示
				if("company".equalsIgnoreCase(item.getKey()) || "contactlist".equalsIgnoreCase(item.getKey())) itemView.setVisibility(View.GONE);
				// These rows are GONE but stay in the layout, so setUuFunctionVisibility can still
				// show them by key.
				if("assistsetting".equalsIgnoreCase(item.getKey()) || "messagenotification".equalsIgnoreCase(item.getKey())) itemView.setVisibility(View.GONE);
				
			}

		}
	}

	public OnOptionItemClickListener getListener() {
		return listener;
	}

	public void setListener(OnOptionItemClickListener listener) {
		this.listener = listener;
	}

}
