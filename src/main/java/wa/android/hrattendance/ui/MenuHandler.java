package wa.android.hrattendance.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.readystatesoftware.viewbadger.BadgeView;

import wa.android.expenses.ui.UIUtils;
import wa.android.common.hr.activity.BaseActivity;
import wa.android.hrattendance.remind.CheckInRemindActivity;
import wa.android.uiframework.IconPopupMenu;

import galnovex.u8.ma.hrattendance.R;

/**
 * Handles only the menu-list and check-in reminder ids. Every other id returns false.
 */
public class MenuHandler {
    public static boolean handle(final Context context, MenuItem item) {
        final int menuId = item.getItemId();

        // The menu-list item opens the popup submenu instead of navigating.
        if (menuId == R.id.action_menulist) {
            showSubMenu(context, item);
            return true;
        } else if (menuId == R.id.checkin_remind) {
            // CLEAR_TOP finishes any activities above an existing reminder screen instead of
            // stacking a new copy.
            UIUtils.showActivity(context, CheckInRemindActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        }

        // An unmatched id is left for the caller to handle.
        return false;
    }
    
    /**
     * Same routing as the overload above. The listener is handed to the popup and must not be
     * null.
     */
    public static boolean handle(final Context context, MenuItem item, final OnActionListPwDismissListener setOnActionListPwDismissListener) {
        final int menuId = item.getItemId();

        if (menuId == R.id.action_menulist) {
            showSubMenu(context, item, setOnActionListPwDismissListener);
            return true;
        } else if (menuId == R.id.checkin_remind) {
            UIUtils.showActivity(context, CheckInRemindActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        }
        return false;
    }
    
    /**
     * The activity parameter is not read; routing is the same as the overload above.
     */
    public static boolean handle(final Context context, MenuItem item, final OnActionListPwDismissListener setOnActionListPwDismissListener,FragmentActivity activity) {
        final int menuId = item.getItemId();

        if (menuId == R.id.action_menulist) {
            showSubMenu(context, item, setOnActionListPwDismissListener);
            return true;
        } else if (menuId == R.id.checkin_remind) {
            UIUtils.showActivity(context, CheckInRemindActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        }
        return false;
    }

    /**
     * Builds the popup from hrattendace_main_newsubmenu. Any exception is swallowed, and then no
     * popup appears.
     */
    private static void showSubMenu(final Context context, final MenuItem mainMenuItem) {
        try {
            final int menuId = mainMenuItem.getItemId();
            mainMenuItem.setIcon(R.drawable.titlebar_icon_module2_normal);
            final BaseActivity activity = (BaseActivity) context;
            View anchor = activity.findViewById(menuId);
            final IconPopupMenu popup = new IconPopupMenu(activity.getSupportActionBar().getThemedContext(), anchor );

            popup.setOnMenuItemClickListener(new IconPopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Popup clicks route back through this class; the other submenu ids go on
                    // to the main menu's handler.
                    return MenuHandler.handle(context, item) || MainMenuHandler.handle(context, item);
                }
            });

            popup.setOnDismissListener(new IconPopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(IconPopupMenu menu) {
                    mainMenuItem.setIcon(R.drawable.titlebar_icon_module1_normal);
                }
            });

            // Removal at position 8 and the badge on child 7 both depend on this resource's item
            // order.
            popup.getMenuInflater().inflate(R.menu.hrattendace_main_newsubmenu, popup.getMenu());
            // hide the checkpoint management entry when the ability is missing
            if(!activity.getAbility(activity,"checkpointmanage")){
            	MenuItem menuCm = popup.getMenu().getItem(8);
                popup.getMenu().removeItem(menuCm.getItemId());
            } 
            popup.show();
            final ListView list=popup.getMenuListView();
			
			
			// getChildAt counts only attached rows, so the badge row depends on scroll position. A
			// message count of zero or less adds no badge.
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
     * Same as the overload above, plus a dismiss notification. The listener is called outside this
     * method's try, so a null listener throws on dismiss.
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
                    return MenuHandler.handle(context, item) || MainMenuHandler.handle(context, item);
                }
            });

            popup.setOnDismissListener(new IconPopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(IconPopupMenu menu) {
                    mainMenuItem.setIcon(R.drawable.titlebar_icon_module1_normal);
                    setOnActionListPwDismissListener.onActionListPwDismiss();
                }
            });

            popup.getMenuInflater().inflate(R.menu.hrattendace_main_newsubmenu, popup.getMenu());
            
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
