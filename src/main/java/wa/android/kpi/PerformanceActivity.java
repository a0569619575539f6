/*
 * Shows the KPI or sales-target page from the web resource server inside a WebView.
 * getIntent(Context, Module) packs the module key plus session, login-account, person and company
 * values from App into the launch intent. getKpiUrl later reads these back and joins them into a
 * query string, choosing index.html or target.html by module. The page can pass a string back
 * through the JavaScript bridge named "u8", which is kept in condlistStr. The filter menu action
 * reloads a freshly built URL, whose "today" value is the current time.
 */
package wa.android.kpi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Module;

import wa.android.common.crm.activity.BaseActivity;
import wa.android.constants.Servers;
import wa.u8.crm.mk.R;

/**
 * 绩效管理Activity
 * 同时也负责显示目标执行表，通过module为KPI或SaleTarget决定要装载的html
 */
public class PerformanceActivity extends BaseActivity {
	/*
	 * Static Field
	 */
	public static final String EXTRA_SESSION_ID = "sessin_id";
	public static final String EXTRA_LOGINACCOUNT_ID = "loginaccount_id";
	public static final String EXTRA_COMPANY_CODE = "company_code";
	public static final String KEY_MODULE = "module";
	private static final String EXTRA_PERSON_CODE = "person_code";
	private static final int REQUEST_FILTER = 100;
	
	/*
	 * UI Field
	 */
	private WebView mWebView;

	/*
	 * Model Field
	 */
	private String module;
	/**
	 * Holds the last string the loaded page passed to handleCondListStr through the "u8" bridge.
	 */
	private String condlistStr;
	
	/**
	 * Reads the session, user and server from App.context() at call time, so the intent carries
	 * the values current when it is built. The person code goes under a private key that only
	 * getKpiUrl reads back.
	 */
	public static Intent getIntent(Context context, Module modul){
		
		Intent intent = new Intent(context, PerformanceActivity.class);
		// 标识从crm进入
		intent.putExtra("isFromProduct", "crm");
		intent.putExtra(KEY_MODULE, modul.getKey());
		String usr = App.context().getSession().getUser().getPersonCode();
		String sid = App.context().getSession().getSessionId();
		String loginAccountId = App.context().getSession().getUser().getLoginAccount().getId();
		String companyCode = App.context().getServer().getCompanyCode();
		intent.putExtra(EXTRA_PERSON_CODE, usr);
		intent.putExtra(EXTRA_SESSION_ID, sid);
		intent.putExtra(EXTRA_LOGINACCOUNT_ID, loginAccountId);
		intent.putExtra(EXTRA_COMPANY_CODE, companyCode);
		
		// FLAG_GRANT_READ_URI_PERMISSION
		intent.setFlags(1);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_performance);
		
		initWebView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.kpi_filter, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(R.id.action_filter == item.getItemId()){
			mWebView.loadUrl(getKpiUrl());
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		module = getIntent().getStringExtra(KEY_MODULE);
		// Any module other than "KPI", compared without case, gets the target-execution title.
		String title = "KPI".equalsIgnoreCase(module) ? "KPI" : "目标执行表";
		actionBar.setTitle(title);
		actionBar.showUpButton(true);
	}
	

	/**
	 * 初始化WebView
	 */
	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript and DOM storage are enabled for the pages, and LOAD_NO_CACHE makes each load
		// fetch from the server rather than the cache.
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		mWebView.loadUrl(getKpiUrl());
		// Page scripts can call only handleCondListStr on this object, because only methods marked
		// @JavascriptInterface are exposed.
		mWebView.addJavascriptInterface(new Object(){
			@JavascriptInterface
			public void handleCondListStr(String dataDjson){
				condlistStr = dataDjson;
			}
		}, "u8");
	}

	/**
	 * Builds the page address from the extras saved by getIntent(Context, Module) and the module
	 * field set in initActionBar. For example, module "SaleTarget" gives base +
	 * "/kpi/target.html?userID=...&today=<millis>&session=...&os=android&groupId=<login account
	 * id>&encntcode=<company code>&waUrl=<server address + servlet path>". If module matches
	 * neither name, no page name follows "/kpi/".
	 */
	private String getKpiUrl(){
		Intent intent = getIntent();
		// Milliseconds since the epoch, so every call, including each filter reload, sends a
		// different "today" value.
		String now = System.currentTimeMillis()+"";
		String userId = intent.getStringExtra(EXTRA_PERSON_CODE);
		String sessionId = intent.getStringExtra(EXTRA_SESSION_ID);
		String loginAccountId = intent.getStringExtra(EXTRA_LOGINACCOUNT_ID);
		String companyCode = intent.getStringExtra(EXTRA_COMPANY_CODE);
		String url = Servers.getWebResourceBaseUrl()+ "/kpi/";
		if("KPI".equalsIgnoreCase(module)){
			url += "index.html";
		}else if("SaleTarget".equalsIgnoreCase(module)){
			url += "target.html";
		}
		
        StringBuffer sb = new StringBuffer(url+"?userID="+userId+"&today="+now+"&session="+sessionId+"&os=android&groupId="+loginAccountId+"&encntcode="+companyCode);
        sb.append("&waUrl=" + Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA);
		return sb.toString();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
