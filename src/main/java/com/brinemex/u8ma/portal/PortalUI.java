package com.brinemex.u8ma.portal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.brinemex.u8ma.R;
import com.brinemex.u8ma.UI.PortalActivity;
import com.brinemex.u8ma.UI.PortalSettingsActivity;
import com.brinemex.u8ma.component.PortalFrame;
import com.brinemex.u8ma.component.PortalFrameIntegrationService;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.core.ProductManager;
import com.brinemex.u8ma.entity.Module;
import com.brinemex.u8ma.entity.User;
import com.brinemex.u8ma.utils.JsonUtils;
import com.brinemex.u8ma.view.MAViewPager;
import com.brinemex.u8ma.view.OptionList;
import com.brinemex.u8ma.workbench.WorkbenchFrame;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import wa.android.uiframework.MADialog;
import wa.android.uiframework.MATabView;

/**
 * 门户主界面：按注册的PortalFrame分页显示(首页为工作台)，底部为页签。
 * 带appid和modulekey启动时(单点登录)直接打开该模块。
 */
public class PortalUI extends PortalActivity implements PortalFrame.OnFragmentInteractionListener,
		PortalFrame.OnFragmentActivityListener {

	public static final String EXTRA_APPID = "appid";
	public static final String EXTRA_MODULE_KEY = "modulekey";
	public static final String EXTRA_UU_ACTION = "uuaction";
	/** 设置页的选项 */
	private static final String SETTINGS_ASSET = "portal_settings.json";
	private static final String UU_SERVICE = "com.galnovex.u8.ece.utu.base.services.uuservices";
	/** UU模块的门户集成服务：登录UU，提供消息页签 */
	private static final String UU_INTEGRATION = "com.brinemex.u8ma.uu.integration.PortalService";
	/** UU模块的通讯录页签 */
	private static final String UU_CONTACTS = "com.galnovex.u8.ece.utu.U8ContactsFrame";
	/** 通讯录产品的门户集成服务：提供U8用户的通讯录页签 */
	private static final String CONTACTS_INTEGRATION = "com.brinemex.u8ma.contacts.PortalLoader";
	private static PortalFrameIntegrationService uuIntegration;
	/** UU下线(在别处登录、被踢下线)时UU服务打开主界面的动作，附带下线类型 */
	private static final String UU_DISCONNECTED = "com.galnovex.u8.ece.utu.base.ClientEngineBase.ConnectionInterruptedListener";

	private MAViewPager framePager;
	private MATabView tabView;
	private List<PortalFrame> frames;
	private final List<PreferenceManager.OnActivityResultListener> resultListeners = new ArrayList<PreferenceManager.OnActivityResultListener>();
	private final List<View.OnTouchListener> touchListeners = new ArrayList<View.OnTouchListener>();

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 打开主界面；appid和moduleKey都有值时打开后加载该模块
	 */
	public static void loadMainboard(Activity activity, String appid, String moduleKey) {
		Intent intent = new Intent(activity, PortalUI.class);
		intent.putExtra(EXTRA_APPID, appid);
		intent.putExtra(EXTRA_MODULE_KEY, moduleKey);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	/**
	 * UU用户登录后打开主界面(无工作台模块)
	 */
	public static void loadMainboardForUU(Activity activity, String action, boolean clearTop) {
		Intent intent = new Intent(activity, PortalUI.class);
		intent.putExtra(EXTRA_UU_ACTION, action);
		if (clearTop)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	/**
	 * 启动UU服务(登录UU)；UU模块不在安装包中时不启动
	 */
	public static void statupUUService() {
		try {
			App.current().startService(new Intent(App.current(), Class.forName(UU_SERVICE)));
			uuIntegration = (PortalFrameIntegrationService) Class.forName(UU_INTEGRATION).newInstance();
			uuIntegration.startup(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portal_ui);
		App.frameManager().reset();
		App.frameManager().register(new WorkbenchFrame());
		// 登录UU后打开，或U8用户启用了UU：加上UU的消息、通讯录页签
		User user = App.context().getSession() == null ? null : App.context().getSession().getUser();
		if (uuIntegration != null && (getIntent().hasExtra(EXTRA_UU_ACTION)
				|| user != null && user.getUserType() == User.UserType.U8 && user.isUUEnabled())) {
			App.frameManager().register(uuIntegration.getFrame());
			try {
				App.frameManager().register((PortalFrame) Class.forName(UU_CONTACTS).newInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (user != null && user.getUserType() == User.UserType.U8) {
			// U8用户未启用UU：通讯录产品的页签
			try {
				App.frameManager().register(((PortalFrameIntegrationService) Class.forName(CONTACTS_INTEGRATION).newInstance()).getFrame());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		frames = App.frameManager().getFrames();

		framePager = (MAViewPager) findViewById(R.id.framePager);
		tabView = (MATabView) findViewById(R.id.tabView);
		List<MATabView.MATabItem> tabItems = new ArrayList<MATabView.MATabItem>();
		final List<Fragment> views = new ArrayList<Fragment>();
		for (PortalFrame frame : frames) {
			MATabView.MATabItem tabItem = new MATabView.MATabItem();
			tabItem.setTabName(frame.getName());
			tabItem.setImage(frame.getImage());
			tabItem.setSelectedImage(frame.getActiviteImage());
			tabItem.setForbiddenImage(frame.getforbiddenImage());
			tabItem.setKey(frame.getKey());
			tabItems.add(tabItem);
			views.add(frame.getFrameView());
		}
		framePager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return views.get(position);
			}

			@Override
			public int getCount() {
				return views.size();
			}
		});
		framePager.setNoScroll(true);
		tabView.setTabs(tabItems);
		tabView.setSelectedIndex(0);
		tabView.setListener(new MATabView.MATabViewListener() {
			@Override
			public void onTabSelected(MATabView.MATabItem tabItem, int index) {
				framePager.setCurrentItem(index);
			}
		});
		openModule(getIntent());
		showUUDisconnected(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		openModule(intent);
		showUUDisconnected(intent);
	}

	/**
	 * UU下线的提示：UU的字符串以下线类型命名(PushedOut为pushedOut)
	 */
	private void showUUDisconnected(Intent intent) {
		if (!UU_DISCONNECTED.equals(intent.getAction()))
			return;
		String type = String.valueOf(intent.getSerializableExtra(UU_DISCONNECTED + ".Key"));
		int msg = getResources().getIdentifier(Character.toLowerCase(type.charAt(0)) + type.substring(1), "string", getPackageName());
		MADialog.show("消息", msg == 0 ? type : getString(msg), this);
	}

	private void openModule(Intent intent) {
		String appid = intent.getStringExtra(EXTRA_APPID);
		String moduleKey = intent.getStringExtra(EXTRA_MODULE_KEY);
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(moduleKey))
			return;
		Module module = App.productManager().getModule(appid, moduleKey);
		if (module == null) {
			MADialog.show("未能加载功能", "没有找到要打开的功能模块。", this);
			return;
		}
		try {
			App.productManager().loadModule(module, this);
		} catch (ProductManager.MAModuleException e) {
			MADialog.show("未能加载功能", e.getMessage(), this);
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		if (App.context().getSession() != null && App.context().getSession().getUser().getLoginAccount() != null)
			actionBar.setTitle(App.context().getSession().getUser().getLoginAccount().getName());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.portal_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			Intent intent = new Intent(this, PortalSettingsActivity.class);
			intent.putExtra("optionitem", loadSettings());
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private OptionList.OptionItem loadSettings() {
		try {
			InputStream is = getAssets().open(SETTINGS_ASSET);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			return JsonUtils.toCommonObject(new String(buffer, "UTF-8"), OptionList.OptionItem.class);
		} catch (IOException e) {
			throw new IllegalStateException(SETTINGS_ASSET, e);
		}
	}

	@Override
	public void onBackPressed() {
		PortalApp.ExitApp = true;
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (PreferenceManager.OnActivityResultListener listener : new ArrayList<PreferenceManager.OnActivityResultListener>(resultListeners)) {
			if (listener.onActivityResult(requestCode, resultCode, data))
				break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (View.OnTouchListener listener : touchListeners) {
			listener.onTouch(framePager, ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * "FRAMENOTIFY:页签key:数量"在对应页签上显示数量
	 */
	@Override
	public void onFragmentInteraction(String tag) {
		if (tag == null || !tag.startsWith("FRAMENOTIFY:"))
			return;
		String[] parts = tag.split(":");
		for (int i = 0; i < frames.size() && parts.length == 3; i++) {
			if (TextUtils.equals(frames.get(i).getKey(), parts[1]))
				tabView.showTabMessage(i, parts[2]);
		}
	}

	@Override
	public void repalceFragment(Fragment fragment, int account) {
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().replace(R.id.framePager, fragment).commit();
	}

	@Override
	public void OnFragmentActivityListener(PreferenceManager.OnActivityResultListener listener) {
		resultListeners.add(listener);
	}

	@Override
	public void OnFragmentOnClickListener(View.OnClickListener listener) {
		framePager.setOnClickListener(listener);
	}

	@Override
	public void OnFragmentOnTouchListener(View.OnTouchListener listener) {
		touchListeners.add(listener);
	}
}
