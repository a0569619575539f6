/*
 * Wraps an AppCompatActivity's support ActionBar. attach builds the wrapper and sets the bar to
 * show the title and up arrow without the home icon. Later calls change the title, up button,
 * custom view and the title's click behaviour. Calls that change the bar are skipped when the
 * activity has no support action bar. The up-button flag and the title view found in the decor
 * view are shared state, so setTitle and showUpButton, called in either order, leave the title
 * click listener matching the current up-button state.
 */
package wa.android.uiframework;

import android.app.Instrumentation;
import android.graphics.Rect;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galnovex.u8.ma.uiframework.R;

/**
 * ActionBar封装类
 */
public class MAActionBar {
	/**
	 * Last string passed to setTitle; setTitleWithAccount does not update it.
	 */
	private String title;
	/**
	 * Null when the activity has no support action bar; most methods then return early.
	 */
	private ActionBar actionBar;
	/**
	 * Text view inside the inflated title layout; it is assigned only in InitTitleView, and
	 * makeTitleCenter does nothing while it is null.
	 */
	private TextView titleView;
	private AppCompatActivity activity;
	private View customView;
	/**
	 * Bar title view found in the decor view by setTitle; the lookup repeats on each setTitle call
	 * until it succeeds.
	 */
	private View mActionBarTitleView;
	/**
	 * Last value given to showUpButton; decides whether a title click sends a back key.
	 */
	private boolean mUpVisible = false;
	
	/**
	 * Private, so instances come only from attach.
	 */
	private MAActionBar(AppCompatActivity activity) {
		this.activity = activity;
		actionBar = activity.getSupportActionBar();
		if (actionBar == null)
			return;
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
	}

	/**
	 * Swaps the built-in title for the inflated layout stretched to full width, hiding the
	 * standard title and logo.
	 */
	private void InitTitleView() {
		if (actionBar == null)
			return;
		customView = LayoutInflater.from(activity).inflate(R.layout.layout_actionbar_title,
				null);
		titleView = (TextView) customView.findViewById(R.id.actionbar_title);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		actionBar.setCustomView(customView, params);
	}
	public static MAActionBar attach(AppCompatActivity activity){
		return new MAActionBar(activity);
	}

	public String getTitle() {
		return title;
	}

	public int getActionbarHeight() {
		return actionBar.getHeight();
	}

	/**
	 * Returns the inner title TextView rather than the whole custom view; null until InitTitleView
	 * runs.
	 */
	public View getActionBarCustomView(){
		return titleView;
	}
	
	/**
	 * Sets only the bar's title; the stored title field and the click listener are left unchanged.
	 */
	public void setTitleWithAccount(CharSequence title){
		if(actionBar !=null){
			actionBar.setTitle(title);
		}
	}
	
	/**
	 * Stores and shows the title, then finds the bar's title view if not yet cached and reapplies
	 * the click listener for the current up-button state.
	 */
	public void setTitle(String title) {
		this.title = title;
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
		
		if(mActionBarTitleView == null){
			mActionBarTitleView = ViewTool.findActionBarTitle(activity.getWindow().getDecorView());
		}
		setActionBarTitleClickListener();
		
	}

	// Moves the title so that it is centered on the screen
	public void makeTitleCenter() {
		if (actionBar == null || titleView == null)
			return;		
		Rect actionBarTitleBound = new Rect();
		titleView.getGlobalVisibleRect(actionBarTitleBound);

		Rect acountImageBound = new Rect();
		customView.getGlobalVisibleRect(acountImageBound);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;

		int titleLen = actionBarTitleBound.width();
		// Example: with a screen width of 1080 and a title width of 200, the title should start at
		// 440; if the custom view's left edge is at 100, the left margin becomes 340, which places
		// the title at 440 on screen.
		int titleStartPos = (screenWidth - titleLen) / 2;
		int center = titleStartPos - acountImageBound.left;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Only the left margin is set; the new WRAP_CONTENT params replace any layout rules the
		// title had.
		params.setMargins(center, 0, 0, 0);
		titleView.setLayoutParams(params);
		
	}
	
	/**
	 * Enables or disables the up arrow and home button together, records the state, then refreshes
	 * the title click listener.
	 */
	public void showUpButton(boolean display){
		if (actionBar == null)
			return;
		actionBar.setDisplayHomeAsUpEnabled(display);
		actionBar.setHomeButtonEnabled(display);
		mUpVisible = display;
		setActionBarTitleClickListener();
	}
	
	// When the up button is shown, clicking the title sends a back key press
	private void setActionBarTitleClickListener(){
		// Does nothing until setTitle has found the title view.
		if(mActionBarTitleView != null ){
			if(mUpVisible){
				mActionBarTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Instrumentation.sendKeyDownUpSync cannot run on the main thread, so a
						// new thread injects the BACK press and release as if a key were pressed.
						new Thread(new Runnable() {
							@Override
							public void run() {
								Instrumentation inst = new Instrumentation();
								inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
							}
						}).start();
					}
				});
			}else{
				// Up button hidden: the title is no longer clickable.
				mActionBarTitleView.setOnClickListener(null);
			}
		}
	}
	
	/**
	 * Turns on custom view display and installs the given view, replacing any title layout set
	 * earlier.
	 */
	public void showCustomView(View view){
		if (actionBar == null)
			return;
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(view);
	}
	/**
	 * Static helper that hides the bar if present; any exception from the lookup is swallowed.
	 */
	public static void hide(AppCompatActivity activity) {
		try{
			ActionBar actionBar = activity.getSupportActionBar();
			if (actionBar != null)
				actionBar.hide();
		}catch(Exception ex){
			
		}
	}
}
