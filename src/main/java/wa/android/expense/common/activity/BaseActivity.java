/*
 * Base for the expense screens. On creation it attaches the framework action bar with the app name
 * as its title and no up button, and it closes the activity when the home item is picked. It keeps
 * action-bar badges in a map keyed by view, so each view gets at most one badge, which is later
 * given new text or hidden. Subclasses share the request-code constants for their
 * startActivityForResult calls.
 */
package wa.android.expense.common.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.readystatesoftware.viewbadger.BadgeView;
import com.brinemex.u8.expense.R;

import java.util.HashMap;

import wa.android.common.activity.WABaseActivity;
import wa.android.uiframework.MAActionBar;

@SuppressLint("HandlerLeak")
public class BaseActivity extends WABaseActivity {
	
	protected static final int ACT_EXPENSESHOW = 41;
	protected static final int ACT_REQUESTCODE_REFERENCE =34;//参照请求码
	protected static final int ACT_REQUESTCODE_CUSREFER =35;//自定义项参照请求码
	//费用添加页面请求码
	protected static final int ACT_EXPENSEADDROW=36;
	//费用添加页面明细的请求码
	protected static final int ACT_EXPENSEEDITROWDETAIL=37;
	//请求码扫描请求码
	protected static final int ACT_SCANCODE = 99;
	//编辑页面修改完成
	protected static final int ACT_EDITFINISH= 100;
	//费用添加
	protected static final int ACT_EXPENSEADD = 49;
	//费用编辑
	protected static final int ACT_EXPENSEEDIT = 48;
	//添加分录
	protected static final int ACT_ADD_ROW=80;
	//编辑分录
	protected static final int ACT_EDIT_ROW=81;
	
	/** actionBar 用于显示标题 */
	protected MAActionBar actionBar;
	// 维持角标的HashMap
	private HashMap<View, BadgeView> badgeViews = new HashMap<View, BadgeView>();

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化ActionBar
		initActionBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	};

	/**
	 * Cuts the inherited text at the first "@", so "pkg.SomeActivity@1a2b" becomes
	 * "pkg.SomeActivity". Text with no "@" is returned whole.
	 */
	public String toString() {
		String[] str = super.toString().split("@");
		return str[0];
	}

	/**
	 * 初始化Actionbar
	 */

	protected void initActionBar() {
		actionBar = MAActionBar.attach(this);
		actionBar.setTitle(getResources().getString(R.string.app_name));
		actionBar.showUpButton(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Only the home item is handled here; every other item goes on to the superclass.
		switch (id) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 实现Actionbar上的角标提醒
	 * 
	 * @param view
	 *            需要使用的元素
	 * @param text
	 *            需要显示的文字
	 */
	public void showActionBadge(View view, String text) {
		// A view seen before only gets new text. The badge is created, coloured and shown on the
		// first call alone, so text set after hideActionBadge stays hidden.
		if (badgeViews.containsKey(view)) {
			badgeViews.get(view).setText(text);
		} else {
			BadgeView badge = new BadgeView(view.getContext(), view);
			badge.setText(text);
			badge.setTextColor(getResources().getColor(R.color.badge_text));
			badge.setBadgeBackgroundColor(getResources().getColor(
					R.color.badge_background));
			badge.show();
			badgeViews.put(view, badge);
		}
	}

	/**
	 * 隐藏角标
	 * 
	 * @param view
	 */
	public void hideActionBadge(View view) {
		// Views that were never badged are ignored. A hidden badge stays in the map, so a later
		// showActionBadge reuses it.
		if (badgeViews.containsKey(view)) {
			badgeViews.get(view).hide();
		}
	}



}
