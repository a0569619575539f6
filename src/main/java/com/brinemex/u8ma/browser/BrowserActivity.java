/*
 * Hosts an HTML5 page in a WebView for a web module chosen by key. start packs the title, key,
 * default parameters and, for a non-empty key, a UserContext into the Intent. onCreate reads these
 * back, gets the module's settings and WebModule from WebModuleFactory, and loads the module's
 * URL. The back key and the up button walk the WebView history, except on payment pages, where
 * they close the activity. When the default parameters begin with the payment prefix, a JavaScript
 * object named native lets the page close the activity and show or hide the keyboard.
 */
package com.brinemex.u8ma.browser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.brinemex.u8ma.browser.module.CompanyInfoModule;
import com.brinemex.u8ma.browser.module.ModuleSettings;
import com.brinemex.u8ma.browser.module.WebModule;
import com.brinemex.u8ma.browser.module.WebModuleFactory;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.core.PortalContext;
import com.brinemex.u8ma.view.MAActivity;

import java.lang.reflect.Field;

import wa.android.uiframework.MAActionBar;

/**
 * h5容器Activity
 *
 */
public class BrowserActivity extends MAActivity {
	public static final String DEF_PARAMS = "defparams";
	public static final String MODULE_KEY = "module";
	public static final String USER_CONTEXT = "user_context";
	public static final String TITLE = "title";
	private WebView webView;

	private WebModule webModule;

	private String mKey;

	private ProgressDialog maProgressDialog;

	private MAActionBar actionBar;

	private boolean isPayHtml = false;

	/**
	 * A null key also gets a UserContext, because only the exact empty string skips it.
	 * PortalLoader passes null for param, so those launches never enter payment mode.
	 */
	public static void start(Context context, String title, String key, String param) {
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra(TITLE, title);
		intent.putExtra(MODULE_KEY, key);
		intent.putExtra(DEF_PARAMS, param);

		if (!"".equals(key)) {
			intent.putExtra(USER_CONTEXT,getUserContext());
		}

		context.startActivity(intent);
	}

	/**
	 * Only the server URL, user token and login name are filled from the current portal session;
	 * the other UserContext fields stay null. The chained calls need App.context() to have a
	 * server and a session with a user.
	 */
	public static UserContext getUserContext(){
		UserContext userContext = new UserContext();

		PortalContext portalContext = App.context();

		userContext.setServerUrl(portalContext.getServer().getUrl());
		userContext.setUserToken(portalContext.getSession().getUser().getUsertoken());
		userContext.setLoginName(portalContext.getSession().getUser().getLoginName());

		return userContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mKey = getIntent().getStringExtra(MODULE_KEY);
		String title = getIntent().getStringExtra(TITLE);
		String def = getIntent().getStringExtra(DEF_PARAMS);
		UserContext userContext = (UserContext)getIntent().getSerializableExtra(USER_CONTEXT);
		// The settings are read before super.onCreate so the fullscreen flags are on the window
		// ahead of setContentView.
		ModuleSettings moduleSettings = WebModuleFactory.getInstance().getModuleSettings(mKey);
		//设置全屏
		if (moduleSettings.isFullScreen()) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		//隐藏toobar
		if (moduleSettings.isHideToobar()) {
			MAActionBar.hide(this);
		}
		// initView must run before make, because the factory receives the webView field that
		// initView assigns.
		initView();
		webModule = WebModuleFactory.getInstance().make(mKey, title, def, webView, this, userContext);
		// When the module is null, only the toast is shown. Orientation, the page and the action
		// bar are left unset, and the client from initView stays in place.
		if (webModule == null) {
			Toast.makeText(this, R.string.web_module_error, Toast.LENGTH_SHORT).show();
			return;
		}

		this.setRequestedOrientation(moduleSettings.getRequestedOrientation());
		// This client replaces the one set in initView. tel: opens the dialer, mailto: offers a
		// chooser of mail apps, and returning false lets the WebView load every other URL itself.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if(url.startsWith("tel:")){
					Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse(url));
					startActivity(intent);
					return true;
				}else if(url.startsWith("mailto:")){
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
					startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
					return true;
				}else{
					return false;
				}

			}
		});

		webView.loadUrl(webModule != null ? webModule.getUrl() : "");
		initActionBar();

		//如果是在线支付的url addJavascriptInterface
		if(def != null && !TextUtils.isEmpty(def) && def.startsWith("https://pos.example")){
			isPayHtml = true;
			webView.addJavascriptInterface(new Object(){

				@JavascriptInterface
				public void back(boolean isclose){
					finish();
				}

				@JavascriptInterface
				public void popUpKeyboard(boolean isOpen){
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if(inputMethodManager != null){
						if(isOpen){
							inputMethodManager.showSoftInput(webView,InputMethodManager.SHOW_FORCED);
						}else{
							inputMethodManager.hideSoftInputFromWindow(webView.getWindowToken(),0);
						}
					}
				}

			},"native");
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		//加载进度
		maProgressDialog = new ProgressDialog(this);
		maProgressDialog.setTitle(getString(R.string.app_name));
		maProgressDialog.setMessage("连接中,请稍后...");
		webView = (WebView) findViewById(R.id.webView);
		//设置支持JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		WebSettings webSettings = webView.getSettings();
		//自适应屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		//缩放
		webSettings.setBuiltInZoomControls(true);
		webSettings.setBuiltInZoomControls(true);
		// Built-in zoom is enabled above, and this call hides its on-screen zoom buttons when the
		// reflective swap succeeds.
		setZoomControlGone(webView);

		//防止点击网页中的链接到系统浏览器
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this same WebView. This client lasts only until onCreate
				// installs its own once a module is made.
				maProgressDialog.dismiss();
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				maProgressDialog.dismiss();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves one page back only when there is history and this is not a payment page. Any
		// Back otherwise finishes the activity before the default handling runs. Other keys get
		// only the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && !isPayHtml) {
			webView.goBack();
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//清除js接口

		try{
			// An exception from removing any of these three named interfaces is printed instead of
			// escaping onDestroy.
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The company info module closes on up even when the WebView has history. Other
			// modules follow the same rule as the back key.
			if (mKey.equals(CompanyInfoModule.COMPANYINFO_URL_KEY)) {
				finish();
			} else {
				if (webView.canGoBack() && !isPayHtml) {
					webView.goBack();
				} else {
					finish();
				}
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 初始化顶部标题栏
	 */
	protected void initActionBar() {
		actionBar = MAActionBar.attach(this);
		actionBar.setTitle(webModule != null ? webModule.getTitle() : "");
		//显示返回按钮
		actionBar.showUpButton(true);
	}

	public void setZoomControlGone(View view) {
		Field field;
		try {
			// Reflection swaps WebView's private mZoomButtonsController for one whose zoom
			// controls are GONE. If the platform has no such field, the exception is printed and
			// the default controls stay.
			field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
					view);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(view, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Only request code 0 with a result Intent is handled, and the scan text comes from its
		// RESULT extra.
		if (requestCode == 0 && data != null) {
			String result = data.getStringExtra("RESULT");
			//转义扫描结果，避免拼入js字符串时被当作脚本执行
			final String scanStr = result == null ? null : result.replace("\\", "\\\\").replace("'", "\\'")
					.replace("\n", "\\n").replace("\r", "\\r");
			// Example: the result it's becomes it\'s, so the call is callback('it\'s'). A missing
			// RESULT is concatenated as the text null. Posting to the WebView runs the call on its
			// UI thread.
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl("javascript:" + webModule.jsScanCallback + "('" + scanStr + "')");
				}
			});
		}
	}
}
