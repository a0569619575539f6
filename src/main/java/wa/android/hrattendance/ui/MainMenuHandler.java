package wa.android.hrattendance.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.brinemex.u8ma.core.App;

import wa.android.expenses.ui.UIUtils;
import wa.android.common.hr.activity.BaseActivity;
import wa.android.common.hr.activity.SettingActivity;
import wa.android.constants.PortalMessageInfo;
import wa.android.hr.constants.WAPermission;
import wa.android.hrattendance.activity.AnnulLeaveMainActivity;
import wa.android.hrattendance.activity.CheckInActivity;
import wa.android.hrattendance.activity.CheckInMainActivity;
import wa.android.hrattendance.activity.LeaveMainActivity;
import wa.android.hrattendance.activity.QueryActivity;
import wa.android.hrattendance.activity.TravelMainActivity;
import wa.android.hrattendance.activity.VacRateMainActivity;
import wa.android.hrattendance.change_checkpoint.activity.ChangeCPMapActivity;
import wa.android.uiframework.IconPopupMenu;
import wa.android.uiframework.MADialog;

import galnovex.u8.ma.hrattendance.R;

/**
 * Routes menu item ids to screens. Every handle overload returns true when it consumed the id and
 * false otherwise, so the caller can pass unmatched ids on.
 */
public class MainMenuHandler {
    /**
     * This overload opens the query screen without the permission check done by the other two
     * overloads. Submenu clicks always come back through here.
     */
    public static boolean handle(final Context context, MenuItem item) {
        final int menuId = item.getItemId();

        // The menu-list item opens the popup submenu instead of navigating.
        if (menuId == R.id.action_menulist) {
            showSubMenu(context, item);
            return true;
        } else if (menuId == R.id.action_checkin) {
            // CLEAR_TOP finishes any activities above an existing instance of the target, so
            // repeated navigation does not stack copies of it.
            UIUtils.showActivity(context, CheckInActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        } else if (menuId == R.id.action_query) {
            UIUtils.showActivity(context, QueryActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        } else if (menuId == R.id.action_audit) {
            // The audit entry opens the task list from another product module. The context must be
            // a FragmentActivity, or the cast in the next line throws ClassCastException.
            PortalMessageInfo info = new PortalMessageInfo("TaskMainActivity", PortalMessageInfo.PRODUCTFROMATTENDANCE);
            App.productManager().loadPublicModule((FragmentActivity) context, PortalMessageInfo.PRODUCTFROMMTR, "TaskList", PortalMessageInfo.PRODUCTFROMATTENDANCE, info);
            return true;
        } else if (menuId == R.id.action_settings) {
            // Settings uses SINGLE_TOP instead, so an instance already on top is reused rather
            // than recreated.
            UIUtils.showActivity(context, SettingActivity.class, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return true;
        } else if (menuId == R.id.action_leavelist) {
            UIUtils.showActivity(context, LeaveMainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        } else if (menuId == R.id.action_travellist) {
            UIUtils.showActivity(context, TravelMainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        } else if (menuId == R.id.action_checkinlist) {
            UIUtils.showActivity(context, CheckInMainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        } else if (menuId == R.id.action_change_checkpoint) {
            UIUtils.showActivity(context, ChangeCPMapActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        }else if (menuId == R.id.action_annulleavelist) {
            UIUtils.showActivity(context, AnnulLeaveMainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        }else if (menuId == R.id.action_vacrate) {
            UIUtils.showActivity(context, VacRateMainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        }

        // An unmatched id is left for the caller to handle.
        return false;
    }
    
    /**
     * Same routing as the two-argument overload, but the query screen is gated by a permission.
     * The listener is handed to the popup and must not be null.
     */
    public static boolean handle(final Context context, MenuItem item, final OnActionListPwDismissListener setOnActionListPwDismissListener) {
        final int menuId = item.getItemId();

        if (menuId == R.id.action_menulist) {
            showSubMenu(context, item, setOnActionListPwDismissListener);
            return true;
        } else if (menuId == R.id.action_checkin) {
            UIUtils.showActivity(context, CheckInActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        } else if (menuId == R.id.action_query) {
        	
        	// The permission lookup for this context comes before the isPermissible check; keep
        	// that order.
        	WAPermission.get(context, null);
        	// Without the view permission, a dialog says the user may not query attendance. True
        	// is still returned, so the item counts as handled and the query screen is not opened.
        	if (!WAPermission.isPermissible("DPMOD_93D68FF3-EB1F-4ABC-96F7-51D557439011.VIEW")) {
        		MADialog.show("您没有查询考勤的权限。", (FragmentActivity)context);
        		
        		return true;
        	}
        	
        	UIUtils.showActivity(context, QueryActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	return true;
        } else if (menuId == R.id.action_audit) {
            PortalMessageInfo info  = new PortalMessageInfo("TaskMainActivity", PortalMessageInfo.PRODUCTFROMATTENDANCE);
            App.productManager().loadPublicModule((FragmentActivity) context, PortalMessageInfo.PRODUCTFROMMTR, "TaskList", PortalMessageInfo.PRODUCTFROMATTENDANCE, info);
            return true;
        } else if (menuId == R.id.action_settings) {
            UIUtils.showActivity(context, SettingActivity.class, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return true;
        } else if (menuId == R.id.action_leavelist) {
            UIUtils.showActivity(context, LeaveMainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        } else if (menuId == R.id.action_travellist) {
            UIUtils.showActivity(context, TravelMainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        } else if (menuId == R.id.action_checkinlist) {
            UIUtils.showActivity(context, CheckInMainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        } else if (menuId == R.id.action_change_checkpoint) {
            UIUtils.showActivity(context, ChangeCPMapActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        }else if (menuId == R.id.action_annulleavelist) {
            UIUtils.showActivity(context, AnnulLeaveMainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        }else if (menuId == R.id.action_vacrate) {
            UIUtils.showActivity(context, VacRateMainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        }
        return false;
    }
    
    /**
     * Unlike the other overloads, this one does not match action_annulleavelist, so that id
     * returns false here.
     */
    public static boolean handle(final Context context, MenuItem item, final OnActionListPwDismissListener setOnActionListPwDismissListener,FragmentActivity activity) {
        final int menuId = item.getItemId();

        if (menuId == R.id.action_menulist) {
            showSubMenu(context, item, setOnActionListPwDismissListener);
            return true;
        } else if (menuId == R.id.action_checkin) {
            UIUtils.showActivity(context, CheckInActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        } else if (menuId == R.id.action_query) {
        	
        	WAPermission.get(context, null);
        	if (!WAPermission.isPermissible("DPMOD_93D68FF3-EB1F-4ABC-96F7-51D557439011.VIEW")) {
        		MADialog.show("您没有查询考勤的权限。", (FragmentActivity)context);
        		
        		return true;
        	}
        	
        	UIUtils.showActivity(context, QueryActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	return true;
        } else if (menuId == R.id.action_audit) {
            PortalMessageInfo info  = new PortalMessageInfo("TaskMainActivity", PortalMessageInfo.PRODUCTFROMATTENDANCE);
            App.productManager().loadPublicModule((FragmentActivity) context, PortalMessageInfo.PRODUCTFROMMTR, "TaskList", PortalMessageInfo.PRODUCTFROMATTENDANCE, info);
            return true;
        } else if (menuId == R.id.action_settings) {
            UIUtils.showActivity(context, SettingActivity.class, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return true;
        } else if (menuId == R.id.action_leavelist) {
            UIUtils.showActivity(context, LeaveMainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        } else if (menuId == R.id.action_travellist) {
            UIUtils.showActivity(context, TravelMainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        } else if (menuId == R.id.action_checkinlist) {
            UIUtils.showActivity(context, CheckInMainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        } else if (menuId == R.id.action_change_checkpoint) {
            UIUtils.showActivity(context, ChangeCPMapActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        }else if (menuId == R.id.action_vacrate) {
            UIUtils.showActivity(context, VacRateMainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        }
        return false;
    }

    /**
     * The title icon switches to module2 while the popup is open and back to module1 on dismiss.
     * The context must be a BaseActivity. Any exception thrown while building the popup is
     * swallowed, and then no popup appears.
     */
    private static void showSubMenu(final Context context, final MenuItem mainMenuItem) {
        try {
            final int menuId = mainMenuItem.getItemId();
            mainMenuItem.setIcon(R.drawable.titlebar_icon_module2_normal);
            final BaseActivity activity = (BaseActivity) context;
            // The popup is anchored to the action-bar view that has the same id as the menu item.
            View anchor = activity.findViewById(menuId);
            final IconPopupMenu popup = new IconPopupMenu(activity.getSupportActionBar().getThemedContext(), anchor );

            popup.setOnMenuItemClickListener(new IconPopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Popup item clicks go to the two-argument handle, which has no query
                    // permission check.
                    return MainMenuHandler.handle(context, item);
                }
            });

            popup.setOnDismissListener(new IconPopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(IconPopupMenu menu) {
                    mainMenuItem.setIcon(R.drawable.titlebar_icon_module1_normal);
                }
            });

            // The positions used below depend on the item order in this menu resource.
            popup.getMenuInflater().inflate(R.menu.hrattendace_main_submenu, popup.getMenu());
            
            // hide the checkpoint management entry when the ability is missing
            if(!activity.getAbility(activity,"checkpointmanage")){
            	// Position 8 is taken to be the checkpoint management entry. The item is then
            	// removed by its id, so reordering the resource changes which entry disappears.
            	MenuItem menuCm = popup.getMenu().getItem(8);
                popup.getMenu().removeItem(menuCm.getItemId());
            } 
            // The list view is read only after show(); keep that order.
            popup.show();
            final ListView list=popup.getMenuListView();
			
			
			// The unread badge is drawn when the list's focus changes, not at show time.
			// getChildAt counts only attached rows, so child 7 is the eighth visible row and
			// depends on scroll position.
			list.setOnFocusChangeListener(new View.OnFocusChangeListener(){
				@Override
				public void onFocusChange(View view, boolean hasfocus) {
					// A count of zero or less adds no badge.
					if(activity.getMessageCount()>0){
						View viewNotReadMsg = list.getChildAt(7).findViewById(R.id.title);
		    			BadgeView nrb = new BadgeView(viewNotReadMsg.getContext(), viewNotReadMsg);
		    			nrb.setText(String.valueOf(activity.getMessageCount()));//获得未读消息个数
		    			nrb.setBadgePosition(7);
		    			nrb.show();
					}
				}
			});
        } catch (Exception e) {
        }
    }

    /**
     * Same as the overload above, but dismissal also notifies the listener. The listener is called
     * from onDismiss, outside this method's try, so a null listener throws there.
     */
    private static void showSubMenu(final Context context, final MenuItem mainMenuItem, final OnActionListPwDismissListener setOnActionListPwDismissListener) {
        try {
            final int menuId = mainMenuItem.getItemId();
            mainMenuItem.setIcon(R.drawable.titlebar_icon_module2_normal);
            final BaseActivity activity = (BaseActivity) context;
            View anchor = activity.findViewById(menuId);
            final IconPopupMenu popup = new IconPopupMenu(activity.getSupportActionBar().getThemedContext(), anchor );

            popup.setOnMenuItemClickListener(new IconPopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return MainMenuHandler.handle(context, item);
                }
            });

            popup.setOnDismissListener(new IconPopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(IconPopupMenu menu) {
                    mainMenuItem.setIcon(R.drawable.titlebar_icon_module1_normal);
                    setOnActionListPwDismissListener.onActionListPwDismiss();
                }
            });

            popup.getMenuInflater().inflate(R.menu.hrattendace_main_submenu, popup.getMenu());
            
            // hide the checkpoint management entry when the ability is missing
            if(!activity.getAbility(activity,"checkpointmanage")){
            	MenuItem menuCm = popup.getMenu().getItem(8);
                popup.getMenu().removeItem(menuCm.getItemId());
            } 
            popup.show();
            final ListView list=popup.getMenuListView();
			
			
			list.setOnFocusChangeListener(new View.OnFocusChangeListener(){
				@Override
				public void onFocusChange(View view, boolean hasfocus) {
					if(activity.getMessageCount()>0){
						View viewNotReadMsg = list.getChildAt(7).findViewById(R.id.title);
		    			BadgeView nrb = new BadgeView(viewNotReadMsg.getContext(), viewNotReadMsg);
		    			nrb.setText(String.valueOf(activity.getMessageCount()));//获得未读消息个数
		    			nrb.setBadgePosition(7);
		    			nrb.show();
					}
				}
			});
        } catch (Exception e) {
        }
    }

  /**
   * Fired when the submenu popup closes, after the title icon is restored.
   */
  public static interface OnActionListPwDismissListener {
      void onActionListPwDismiss();
  }

}
