/*
 * Shows a full-screen popup holding a two-level menu list driven by WAMenuAdapter. The constructor
 * prepends an optional header row, sizes the list to its widest title and wires the adapter's
 * callbacks into listviewlistener. Tapping a row with a next level marks it waiting, records its
 * index in progressIndex, blocks further taps and asks the outer OnClickMenuItemLitener for that
 * level; the caller then answers with setListSecond to animate in the second list or
 * setCancalWaittigState to undo the wait. The back button rebuilds the first-level adapter, and a
 * final choice is forwarded before the popup closes.
 */
package wa.android.common.view.poupmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinemex.u8ma.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import wa.android.common.R;
import wa.android.common.utils.WASystemUtils;

/**
 * 自定义弹出菜单
 */
public class WAPoupWindowMenu extends PopupWindow {
	private WAMenuAdapter menulistFirstAdapter;
	private WAMenuAdapter menulistSecondAdapter;
	private ListView menulistview;
	private ArrayList<WAMenuItem> listFirst= new ArrayList<WAMenuItem>();
	private ArrayList<WAMenuItem> listFirstTemp=new ArrayList<WAMenuItem>();
	private ArrayList<WAMenuItem> listSecond = new ArrayList<WAMenuItem>();
	private String strTitle = "操作";
	private int progressIndex = 0;
	private boolean isFirstStatue = true;
	private Context context;
	private OnClickMenuItemLitener listener;
	private int mPostitionindex;
	private boolean isShowMenuIcon = false;
	/**
	 * Each callback calls listener directly, so setOnClickMenuItemLitener has to run before the
	 * user can tap a row.
	 */
	private WAMenuAdapter.OnMenuItemClickListener listviewlistener = new WAMenuAdapter.OnMenuItemClickListener() {
		
		@Override
		public void menuItemClickNext(int pos) {
			// pos indexes listFirst here; the adapter refresh before the outer call lets the
			// spinner appear on that row.
			WAMenuItem item = listFirst.get(pos);
			item.setWaiting(true);
			listFirst.set(pos, item);
			progressIndex = pos;
			menulistFirstAdapter.setListViewData(listFirst);
			menulistFirstAdapter.notifyDataSetChanged();
			listener.clickMenuItemNext(pos);
			menulistFirstAdapter.setIsCanClick(false);
		}
		
		@Override
		public void menuItemClickPre() {
			listener.clickMenuItemPre();
			WAMenuItem item = listFirst.get(progressIndex);
			item.setWaiting(false);
			setFirstStatue(true);
			listFirst.set(progressIndex, item);
			// A new two-argument adapter is built, so hasSecondMenu falls back to true, and the
			// icon flag, listener and click gate are set again on it.
			menulistFirstAdapter = new WAMenuAdapter(context, listFirst);
			menulistFirstAdapter.isShowMenuIcon(isShowMenuIcon);
			menulistFirstAdapter.notifyDataSetChanged();
			menulistview.setAdapter(menulistFirstAdapter);
			menulistFirstAdapter
					.setOnMenuItemClickListener(listviewlistener);
			menulistFirstAdapter.setIsCanClick(true);
		}
		
		@Override
		public void menuItemClickSelected(int pos) {
			// pos refers to whichever list the adapter currently shows, first or second level.
			listener.clickMenuItemSelected(pos);
			dismiss();
		}
	};
	public boolean isFirstStatue() {
		return isFirstStatue;
	}

	public void setFirstStatue(boolean isFirstStatue) {
		this.isFirstStatue = isFirstStatue;
	}

	public WAPoupWindowMenu(Context context, ArrayList<WAMenuItem> list) {
		this(context,list,false,true);
	}

	public WAPoupWindowMenu(Context context, ArrayList<WAMenuItem> list,  boolean isShowMenuIcon,boolean hasTitle) {
		super(context);
		this.context = context;

		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_menu_poupwindow, null);
		view.setPadding(0, 0, 0, Utils.dip2px(context, 70));
		menulistview = (ListView) view.findViewById(R.id.poupmenu_listview);

		if(hasTitle){
			// Header row with no next level and no back button; getListViewWidth measures its
			// title too.
			listFirst.add(new WAMenuItem(strTitle, false,false));
		}
		listFirst.addAll(list);
		this.isShowMenuIcon = isShowMenuIcon;
		// Runs before the adapter is created because it decides the hasSecondMenu value passed to
		// it.
		hasSecondMenu=getListViewWidth(menulistview,isShowMenuIcon,listFirst);
		menulistFirstAdapter = new WAMenuAdapter(context, listFirst,hasSecondMenu);
		menulistFirstAdapter.isShowMenuIcon(isShowMenuIcon);
		menulistview.setAdapter(menulistFirstAdapter);
		menulistFirstAdapter.setOnMenuItemClickListener(listviewlistener);
		// Touching outside the list closes the menu
		view.setOnTouchListener(new View.OnTouchListener() {
						
			public boolean onTouch(View v, MotionEvent event) {
				if (isShowing())
					dismiss();
				// Returning false leaves the touch unconsumed for other handlers.
				return false;
			}
		});
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		
	}


	public void setOnClickMenuItemLitener(OnClickMenuItemLitener listener) {
		this.listener = listener;
	}
	
	public void setCancalWaittigState(){
		// Same reset as the back callback but without notifying the outer listener; progressIndex
		// still points at the row marked waiting.
		WAMenuItem item = listFirst.get(progressIndex);
		item.setWaiting(false);
		this.setFirstStatue(true);
		listFirst.set(progressIndex, item);
		menulistFirstAdapter = new WAMenuAdapter(context, listFirst);
		menulistFirstAdapter.isShowMenuIcon(isShowMenuIcon);
		menulistFirstAdapter.notifyDataSetChanged();
		menulistview.setAdapter(menulistFirstAdapter);
		menulistFirstAdapter.setOnMenuItemClickListener(listviewlistener);
		menulistFirstAdapter.setIsCanClick(true);
	}

	Animation animLeftOut;
	Animation animShow;
    int width;
    boolean hasSecondMenu;
	
	/**
	 * The current rows slide out first; only when that animation ends is the same adapter switched
	 * to listSecond, clicks re-enabled and the new rows animated in. Because the adapter is
	 * reused, its hasSecondMenu value from construction still applies.
	 */
	public void setListSecond(final ArrayList<WAMenuItem> listSecond) {
		this.listSecond = listSecond;
		animLeftOut = AnimationUtils.loadAnimation(context,R.anim.push_left_out);
		// fillAfter keeps the rows in their slid-out state until the data swap redraws them.
		animLeftOut.setFillAfter(true);
		animLeftOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animShow = AnimationUtils.loadAnimation(context,
						R.anim.show_listview_out);
				setFirstStatue(false);
				menulistFirstAdapter.setListViewData(listSecond);
				menulistFirstAdapter.setIsCanClick(true);
				menulistFirstAdapter.notifyDataSetChanged();
				startAnimationChildView(menulistview, animShow);
			}
		});

		startAnimationChildView(menulistview, animLeftOut);
	}

    /**
     * Only the rows currently attached to the ListView are animated, since getChildCount counts
     * on-screen children.
     */
    private void startAnimationChildView(ListView view , Animation animation) {
        for (int i = 0; i <view.getChildCount() ; i++) {
            menulistview.getChildAt(i).startAnimation(animation);
        }
    }

	public int getNavigationBarHeight(Context context){
		Resources resources =context.getResources();
		// If the platform defines no such resource the identifier is 0 and getDimensionPixelSize
		// throws.
		int resourceId = resources.getIdentifier("navigation_bar_height",
	                "dimen", "android");
		//获取NavigationBar的高度
		int height = resources.getDimensionPixelSize(resourceId);
		return height;
	}
	
	@SuppressLint("NewApi")
	public static boolean checkDeviceHasNavigationBar(Context context) {
		// A device counts as having an on-screen bar when it has neither a permanent menu key nor
		// a hardware back key.
		boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		return !hasMenuKey && !hasBackKey;
	}
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		
		// On API 24 and later the position is computed by hand: x is xoff from the window's left
		// edge, and y is the anchor's top in the window plus its height plus yoff; an anchor at
		// 200px, 48px tall, with yoff 10 gives y 258.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			int [] location = new int[2];
			anchor.getLocationInWindow(location);
			this.showAtLocation(anchor, Gravity.NO_GRAVITY, xoff,location[1] + anchor.getHeight()+yoff);
		}else{
			super.showAsDropDown(anchor, xoff, yoff);
		}
	}
	
	@Override
	public void showAsDropDown(View anchor) {
		    super.showAsDropDown(anchor);
	}

	
	
	boolean isShowing = false;;
	
	@Override
	@SuppressLint("NewApi")
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		// Acts as a toggle: a second call dismisses instead of showing. The window's own
		// showing state is checked, so after any other dismissal the next call shows it again.
		if(isShowing()){				
			this.dismiss();
			isShowing = false;
			return;
		}
		super.showAsDropDown(anchor, xoff, yoff, gravity);
		isShowing = true;
	}

    /**
     * clickMenuItemNext leaves the popup waiting with taps blocked; the receiver is expected to
     * follow with setListSecond or setCancalWaittigState.
     */
    public interface OnClickMenuItemLitener {
        void clickMenuItemPre();

        void clickMenuItemSelected(int pos);

        void clickMenuItemNext(int pos);
    }

	/**
	 * Each title is measured at 15sp plus 4px and the widest is kept; then dip2px of 50 is added
	 * for icons, dip2px of 60 when any item has isHaveLast, dip2px of 30 when neither applies, and
	 * dip2px of 25 always. The total becomes the list's width, and the returned flag says whether
	 * any row has a next level.
	 */
	public boolean getListViewWidth(ListView listView,boolean showMenuIcon,List<WAMenuItem> text) { 
		// The list's layout params are cast to RelativeLayout.LayoutParams, so the ListView has to
		// sit in a RelativeLayout.
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) menulistview.getLayoutParams();
		hasSecondMenu=false;
		TextView testView=new TextView(context);    
        testView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        WAMenuItem item=null;
        int textWidth=0;
		for (Iterator<WAMenuItem> iterator = text.iterator(); iterator.hasNext();) {
			item=iterator.next();
			textWidth=Math.round(testView.getPaint().measureText(item.getMenuTitle())+4);
			// width is a field, so the maximum starts from its current value, which is 0 on a new
			// popup.
			width=textWidth>width?textWidth:width;
			hasSecondMenu|=item.isHaveLast();
		}
		if (showMenuIcon) {
			width+=WASystemUtils.dip2px(context, 50);
		}
		if (hasSecondMenu) {
			width+=WASystemUtils.dip2px(context, 60);
		}
		if (!showMenuIcon&&!hasSecondMenu) {
			width+=WASystemUtils.dip2px(context, 30);
		}
		width+=WASystemUtils.dip2px(context, 25);
		params.width=width;
		listView.setLayoutParams(params);
		return hasSecondMenu;
    }
}
