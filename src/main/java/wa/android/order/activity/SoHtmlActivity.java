/*
 * Hosts the web-based sales order page in a WebView and bridges it to native features. onCreate
 * reads the launch extras, sets up the WebView (URL filtering, SSL cancel, local resource
 * interception) and registers a JavaScript bridge object under "u8android". The page calls
 * onAppLaunched to receive session and order data, then calls back for dialogs, spinners, scans,
 * caches, attachments and exit. Native results go back to the page as "javascript:" URLs posted to
 * the WebView. JS callback names wait in fields between the bridge call and the native result, and
 * orderCache survives re-creation through onSaveInstanceState.
 */
package wa.android.order.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinemex.u8ma.entity.Account;

import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.conponet.view.CaptureActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.dynamicobject.objectattachment.WAReferAttachmentListActivity;
import wa.android.common.utils.LoadLocalWebResource;
import wa.android.common.utils.StockLog;
import wa.android.common.utils.WAZipUtil;
import wa.android.constants.Servers;
import wa.android.product.activity.SalesAmountActivity;
import wa.android.product.productrefer.ProductReferActivity;
import wa.android.uiframework.MADialog;
import wa.u8.crm.mk.R;

/**
 * 销售订单主页面
 */
public class SoHtmlActivity extends BaseActivity{
	
	/**
	 * Set by onEventMainThread from a scan event and cleared when a scan returns through
	 * onActivityResult request 0; while non-null, showSpinner and alert send messages (what 12, 11
	 * or 13) to it instead of showing dialogs here.
	 */
	public Handler mHandle;	// 扫描处理句柄
	private String cellKey;	// 存储打开附件列表时，引用位置id
	/**
	 * Read from the showAttachment JSON and sent back only when the attachment list returns a
	 * non-empty cell id.
	 */
	private String classType;

	private ProgressDialog progressDlg;
	private WebView webView;
	private String address;
	private String sessionid;
	private String coppcode;;
	private String iOrderId;
	private String customerId;
	private String from;
	/**
	 * Order draft pushed by the page through setOrderCache; restored from the Bundle in onCreate
	 * and handed back in onAppLaunched so the page can resume after re-creation.
	 */
	private String orderCache;
	/**
	 * Callback fields hold JS function names that are concatenated into "javascript:name()"; every
	 * dialog shares them, so a newer dialog overwrites the names a pending one will read at click
	 * time.
	 */
	private String jsOkCallback;
	private String jsCancelCallback;
	private String jsScanCallback;
	private String jsAttchCallback;
	/**
	 * Selects the Native2JS entry point in onAppLaunched: "neworder", "copyorder" or "editorder".
	 */
	private String action;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_sohtml_crm);
		if( !EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}

		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		
		// 获取订单缓存数据
		orderCache = "";
	    // The key is saved only when the cache was non-empty, so getString can return null here;
	    // onAppLaunched then leaves orderCache out of the JSON, because JSONObject.put with null
	    // removes the key.
	    if(savedInstanceState != null)
		    orderCache = savedInstanceState.getString("orderCache");
	    
		Intent intent = getIntent();
		action = intent.getStringExtra("action"); // 页面加载的action
		address = intent.getStringExtra("address");
		sessionid = intent.getStringExtra("sessionid");
		iOrderId = intent.getStringExtra("orderId");
		customerId = intent.getStringExtra("customerid");
		coppcode = intent.getStringExtra("salechanceid");
		from = intent.getStringExtra("from");
		
		webView = (WebView) findViewById(R.id.webView);
		webView.setScrollBarStyle( WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		webView.setWebChromeClient(
			new WebChromeClient() {

				// 显示加载进度
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged( view, newProgress);
				}
				
				// Debug Console
				public void onConsoleMessage(String message, int lineNumber, String sourceID) {
					Log.d("U8SaleOrder", message + " -- From line " + lineNumber + " of " + sourceID);
				}
			});
			
		webView.setWebViewClient(
			new WebViewClient() {

				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url == null || !url.startsWith(Servers.getWebResourceBaseUrl() + "/")) {
						return true;
					}
					// Before O the URL is loaded by hand and the event consumed; from O on,
					// returning false lets the WebView load it itself.
					if( android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
						view.loadUrl(url);
						return true;
					}else{
						return false;
					}
				}
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					Log.i("----https----", "=====https1=====");
				}
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler,
						SslError error) {
					Log.i("----https----", "=====https2=====");
					// Any SSL error cancels the load, so a page with a certificate problem is
					// never shown.
					handler.cancel();
				}
				@Override
				public WebResourceResponse shouldInterceptRequest(WebView view,
						WebResourceRequest request) {
					Log.i("----load resource----", "=====" + request.getUrl()+"=====");
					// Both interceptors try a locally packaged resource first; a null response
					// falls through to the normal network load.
					WebResourceResponse response = LoadLocalWebResource.loadLocalResouce(request.getUrl().toString(), getApplicationContext());
					if (response == null){
						return super.shouldInterceptRequest(view, request);
					}else{
						return response;
					}
				}
				@TargetApi(21)
				@Override
				public WebResourceResponse shouldInterceptRequest(WebView view,
						String url) {
					Log.i("----load resource----", "=====" + url+"=====");
					WebResourceResponse response = LoadLocalWebResource.loadLocalResouce(url, getApplicationContext());
					if (response == null){
						return super.shouldInterceptRequest(view, url);
					}else{
						return response;
					}
				}
			});
			
		try{
			// Sets setAllowUniversalAccessFromFileURLs(false) by reflection on Jelly Bean and
			// later; a reflection failure is printed and setup continues.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
            {
                Class<?> clazz = webView.getSettings().getClass();
                Method method = clazz.getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) 
                {
                    method.invoke(webView.getSettings(), false);
                }
            }
		}catch (IllegalArgumentException e){
			e.printStackTrace();
		}catch (NoSuchMethodException e){
			e.printStackTrace();
		}catch (IllegalAccessException e){
			e.printStackTrace();
		}catch (InvocationTargetException e){
			e.printStackTrace();
		}

		// Android 4 及以上使用软件渲染层
		if (getAndroidVersion() >= 4) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// Web Settings
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabasePath( this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());

		// Add API
		webView.addJavascriptInterface(
			new Object() {
				// Created on the thread running onCreate, so bridge methods, which run off the UI
				// thread, can show (what 1) or dismiss (what 0) the progress dialog through it.
				final Handler handler = new Handler() {

	            	public void handleMessage(Message msg) {
	            		if( msg.what == 1)
	            			progressDlg.show();
	            		else if( msg.what == 0)
	            			progressDlg.dismiss();
	                	}
			    	};

				// 获取页面初始化传进来的数据
				@JavascriptInterface
				public void onAppLaunched() {
					// iOrderId, customerId and from are turned into "" when missing; coppcode is
					// not, so a null leaves its key out of the JSON.
					if (iOrderId == null) {
						iOrderId = "";
					}
					if (customerId == null) {
						customerId = "";
					}
					if (from == null)
						from = "";

					String str = "";
					try {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("waServlet", address);
						jsonObj.put("sessionId", sessionid);
						jsonObj.put("iOrderId", iOrderId);
						jsonObj.put("from", from);
						jsonObj.put("customerid", customerId);
						jsonObj.put("coppcode", coppcode);
						jsonObj.put("orderCache", orderCache);
						// A missing "account" extra throws inside this try; the catch shows the
						// message through the bridge alert and returns without calling the page.
						String userCode = readPreference("USER_ID");
						Account account = (Account) getIntent().getSerializableExtra(
								"account");
						String groupCode = account.getCode();
						jsonObj.put("userCode", userCode);
						jsonObj.put("groupCode", groupCode);
						str = jsonObj.toString();
					} catch (Exception e) {
						alert(e.getMessage(), "");
						return;
					}
					// With action "copyorder" the URL becomes
					// javascript:U8SO.controller.Native2JS.u8_copyOrder('{...}'); an unmatched
					// action leaves module empty.
					String module = "";
					if(action.equals("neworder")){
						module = "u8_newOrder";
					}else if(action.equals("copyorder")){
						module = "u8_copyOrder";
					}else if(action.equals("editorder")){
						module = "u8_editOrder";
					}
					// escapeJs lets the JSON sit inside a single-quoted literal; loadUrl is posted
					// because bridge calls arrive on a background thread.
					final String method = "javascript:U8SO.controller.Native2JS." + module + "('" + escapeJs(str) + "')";
					webView.post(new Runnable() {
						public void run() {
							webView.loadUrl(method);
						}
					});
				}

				// 弹出键盘
				@JavascriptInterface
				public void showKeyBoard() {
					InputMethodManager inputMethodManager = (InputMethodManager) SoHtmlActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInputFromWindow(webView.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
				}

				// 隐藏键盘
				@JavascriptInterface
				public void hideKeyBoard() {
					InputMethodManager inputMethodManager = (InputMethodManager) SoHtmlActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputMethodManager.isActive()) {
						inputMethodManager.hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}

				// 显示loading加载
				@JavascriptInterface
				public void showSpinner(boolean show) {
					// With a scan handler attached, the spinner request goes to it as what 12 with
					// the boolean in obj.
					if( mHandle != null){
						Message msg = new Message();
						msg.obj = show;
						msg.what = 12;
						mHandle.sendMessage( msg);
					} else {
						if (show)
							handler.sendEmptyMessage(1);
						else
							handler.sendEmptyMessage(0);
					}
				}

				// 弹出js风格对话框，只有一个按钮
				@JavascriptInterface
				public void alert(String msg, final String okCallback) {
					// hasNext is true only when msg parses as JSON whose "issuccess" reads as
					// true, e.g. {"issuccess":"true"} or {"issuccess":true}; plain text throws
					// JSONException and gives false.
					boolean hasNext = false;
					try {
						JSONObject json = new JSONObject(msg);
						if (json.has("issuccess")) {
							hasNext = Boolean.parseBoolean("" + json.get("issuccess"));
						} else {
							hasNext = false;
						}
					} catch (JSONException e) {
						hasNext = false;
					}
					jsOkCallback = okCallback;
					// With a scan handler the message goes to it as 13 (success) or 11; without
					// one, a success message shows nothing and the stored callback is not run.
					if( mHandle != null){
						Message m = new Message();
						m.obj = msg;
						if (hasNext) {
							m.what = 13;
						} else {
							m.what = 11;
						}
						mHandle.sendMessage( m);
					} else {
						if (hasNext)
							return;
						AlertDialog.Builder builder = new AlertDialog.Builder(SoHtmlActivity.this);
						builder.setMessage(msg);
						builder.setCancelable(false);
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Reads the field when the button is clicked, not the okCallback
								// argument, so a later bridge call can change which function runs.
								if (!jsOkCallback.equals("")) {
									webView.post(new Runnable() {
										public void run() {
											webView.loadUrl("javascript:" + jsOkCallback + "()");
										}
									});
								}
							}
						});
						// The builder is made on the bridge thread, but showing it needs the UI
						// thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								builder.create().show();
							}
						});
					}
				}

				// 弹出js风格对话框，有确定和取消两个按钮
				@JavascriptInterface
				public void alertWithOkCancel(String message, final String okCallback, final String cancelCallback) {
					jsOkCallback = okCallback;
					jsCancelCallback = cancelCallback;

					AlertDialog.Builder builder = new AlertDialog.Builder(SoHtmlActivity.this);
					builder.setMessage(message);
					builder.setCancelable(false);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!jsOkCallback.equals("")) {
								webView.post(new Runnable() {
									public void run() {
										webView.loadUrl("javascript:" + jsOkCallback + "()");
									}
								});
							}
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!jsCancelCallback.equals("")) {
								webView.post(new Runnable() {
									public void run() {
										webView.loadUrl("javascript:" + jsCancelCallback + "()");
									}
								});
							}
						}
					});

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							builder.create().show();
						}
					});
				}

				// 弹出确认信息
				@JavascriptInterface
				public void confirmAction(String msg, String okMsg, final String okCallback, String cancelMsg,
						final String cancelCallback) {
					jsOkCallback = okCallback;
					jsCancelCallback = cancelCallback;

					// NEGATIVE runs the cancel callback and every other button flag runs the OK
					// callback; an empty name skips the call and onCancel does nothing.
					MADialog.show( null, msg, new String[] { okMsg, cancelMsg}, SoHtmlActivity.this, new MADialog.DialogListener() {
						// 点击事件触发
						public void onButtonClick(MADialog.ButtonFlag buttonFlag) {
							if( buttonFlag == MADialog.ButtonFlag.NEGATIVE){
								if (!("".equals(jsCancelCallback))) {
									webView.post(new Runnable() {
										public void run() {
											webView.loadUrl("javascript:" + jsCancelCallback + "()");
										}
									});
								}
							} else {
								if (!("".equals(jsOkCallback))) {
									webView.post(new Runnable() {
										public void run() {
											webView.loadUrl("javascript:" + jsOkCallback + "()");
										}
									});
								}
							}
						}

						// 取消事件触发
						public void onCancel() {
						}
					});
				}

				// 获取系统版本
				@JavascriptInterface
				public String getSysVersion() {
					return String.valueOf(getAndroidVersion());
				}

				@SuppressLint("CheckResult")
				@JavascriptInterface
				public void scanBarcode(String callback) {
					jsScanCallback = callback;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// RxPermissions must run on the UI thread; when permission is granted,
							// CaptureActivity starts with request code 0, handled in
							// onActivityResult, and when it is denied a toast shows and the JS
							// callback is never called.
							RxPermissions rxPermissions = new RxPermissions(SoHtmlActivity.this);
							rxPermissions.request(Manifest.permission.CAMERA)
									.subscribe(new Consumer<Boolean>() {
										@Override
										public void accept(Boolean granted) throws Exception {
											if (granted) {
												Intent intent = new Intent(SoHtmlActivity.this, CaptureActivity.class);
												startActivityForResult(intent, 0);
											} else {
												toastMsg("请允许相机权限");
											}
										}
									});
						}
					});
				}

				// 将订单缓存保存至内存中
				@JavascriptInterface
				public void setOrderCache(String _orderCache) {
					orderCache = _orderCache;
				}

				// 显示可售量
				@JavascriptInterface
				public void showSaleAvailQty(String productid) {
					// A true "SaleAvailQty" extra blocks the view; request code 1 has no case in
					// onActivityResult.
					if( getIntent().getBooleanExtra( "SaleAvailQty", false)) {
						noPermission();
						return;
					}
					Intent intent = new Intent();
					intent.setClass(SoHtmlActivity.this, SalesAmountActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ProductId", productid);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}

				// 读本地缓存
				@JavascriptInterface
				public void readFromCache(String key, String jsCallback) {
					// ReVal is raw argument text for invokeJs: product keys give "'1'" when the
					// list is empty or "'1','<base64>'" otherwise; other keys pass the stored
					// string unquoted as argument text, so a missing key yields callback().
					String ReVal = "'1'";
					if( key.equals( "product.cared") || key.equals("product.recent.ordered")) {
						String value = ProductReferActivity.getProductList( key, SoHtmlActivity.this);
						String encoded = Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
						if (!value.isEmpty())
							ReVal = "'1','" + encoded + "'";
					} else
						ReVal = readShare( key).toString();
					invokeJs(jsCallback, ReVal);
				}

				// 保存数据到缓存
				@JavascriptInterface
				public void saveToCache(String key, String value, String jsCallback) throws UnsupportedEncodingException {
					// Only "product.recent.ordered" goes to ProductReferActivity; other keys go
					// into this activity's preferences, and on success the callback gets the
					// string ',,success'; an exception skips the callback.
					if (key.equals("product.recent.ordered")) {
						ProductReferActivity.saveProduct( key, value, SoHtmlActivity.this);
						invokeJs(jsCallback, "1");
					} else {
						try{
							JSONObject jo = new JSONObject();
							jo.put( key, value);
							writeShare(jo.toString());
							invokeJs(jsCallback, "',,success'");
						}catch( Exception ex){

						}
					}
				}

				// 字符串压缩
				@JavascriptInterface
				public String zip(String source, String key) throws UnsupportedEncodingException {
					// Encodes the source as UTF-8, gzips it and returns Base64 without line
					// breaks.
					byte[] bytes = WAZipUtil.gZip(source.getBytes("UTF-8"));
					String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
					return base64;
				}

				// 字符串解压
				@JavascriptInterface
				public String unzip(String source, String key) throws UnsupportedEncodingException {
					// Returns the decompressed bytes Base64-encoded again, not as text, so the
					// page must decode the result itself.
					byte[] bytes = Base64.decode(source, Base64.DEFAULT);
					bytes = WAZipUtil.unGZip(bytes);
					String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
					return base64;
				}

				@JavascriptInterface
				public void back(String _result) throws JSONException {
					Intent intent = new Intent();
					JSONObject json = new JSONObject(_result);
					// A missing "saved" key throws JSONException back to the bridge; equals("1")
					// matches the string "1" but not the number 1, because JSON numbers come back
					// as Integer.
					boolean needReload = json.get("saved").equals("1");
					intent.putExtra("needReload", needReload);
					// Result code 100 with "needReload" tells the caller whether the order was
					// saved.
					SoHtmlActivity.this.setResult(100, intent);
					SoHtmlActivity.this.finish();
				}

				@JavascriptInterface
				public void writeExceptionLog(final String txt) {
					StockLog.writeExceptionLog(txt);
				}

				@JavascriptInterface
				public void writeCommonLog(final String txt) {
					StockLog.writeCommonLog(txt);
				}
				
				@JavascriptInterface
	  		    public void showAttachment( String msgData, String jsCallback){
					try {
			    		// Null or empty msgData is ignored; a missing "value", "referid" or
			    		// "classType" key throws and is printed, with no navigation.
			    		if( msgData != null && !msgData.isEmpty() ){
			    			JSONObject json = new JSONObject(msgData);
			    			String fValue = json.getString("value");
			    			cellKey = json.getString("referid");
			    			classType = json.getString("classType");
			    			
			    			// 字段Value非空，查询附件，为空，添加指定位置附件
			    			jsAttchCallback = jsCallback;
			    			skipAttch( fValue);
			    		}
					} catch (JSONException e) {
						e.printStackTrace();
					}  
	  		    }
			}, "u8android");

		// The page load is posted after the bridge is registered, so the page can call
		// onAppLaunched once it loads.
		runOnUiThread(
				new Runnable() {

					public void run() {
			
						// Load the View
						webView.loadUrl( getUrl());
					}
				});
	}

	/**
	 * 无权限
	 */
	private void noPermission(){
		toastMsg( getResources().getString(R.string.no_permission));
	}
	@JavascriptInterface
	private int getAndroidVersion() {
		String version = android.os.Build.VERSION.RELEASE;
		if (version.contains(".")) {
			return Integer.parseInt(version.substring(0, version.indexOf(".")));
		} else {
			return Integer.parseInt(version);
		}
	}
	
	@JavascriptInterface
	private void invokeJs( final String str, final String result){

		// result is raw argument text, not a quoted value: str "cb" and result "'1'" give
		// javascript:cb('1').
		final String method = "javascript:" +  str + "("+ result + ")";
		webView.post(
				new Runnable() {
					public void run() {
						webView.loadUrl( method);
					}
				});
	}

	// 转义后可安全放入js单引号字符串
	private static String escapeJs( String str){
		// Backslashes are doubled first so the escapes added afterwards are not doubled again;
		// "it's" becomes "it\'s", and null becomes the text null.
		if( str == null)
			return "null";
		return str.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * 保存当前状态
	 */
	@Override
    protected void onSaveInstanceState( Bundle outState) {
		
		// 订单信息在js端，Android异常退出，读取js中订单数据，保存在Bundle中
		String attributeValue = orderCache;
		// The cache is stored only when non-empty, which is why onCreate may read null back.
		if(attributeValue==null)
			attributeValue = "";
		if(attributeValue!="")
			outState.putString("orderCache", attributeValue);

		// 保存当前状态
        super.onSaveInstanceState(outState);
    }	
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data){

		switch( requestCode){

		case 0: // 从条形码扫描返回
			// A scan result clears mHandle, so spinner and alert requests go back to local
			// dialogs.
			if (data != null) {
				mHandle = null;
				if (data.getStringArrayListExtra("codes") != null) {
					List<String> codes = data.getStringArrayListExtra("codes");
					if (codes.size() == 0)
						break;
					final List<JSONObject> invndatas = new ArrayList<>();
					try {
						JSONArray array = new JSONArray();
						for (String item : codes) {
							// Each code is split on ",$$$$,"; "A01,$$$$,3" becomes
							// {"invcode":"A01","qty":"3"}, and codes without the separator are
							// dropped.
							String[] products = item.split("\\,\\$\\$\\$\\$\\,");
							if (products.length > 1) {
								JSONObject ot = new JSONObject();
								ot.put("invcode", products[0]);
								ot.put("qty", products[1]);
								array.put(ot);
								invndatas.add(ot);
							}
						}
						// "single" only when exactly one code parsed, otherwise "muti", which
						// includes zero parsed codes.
						final String type = invndatas.size() == 1 ? "single" : "muti";
						final String hhurl = escapeJs(array.toString());
						webView.post(new Runnable() {
							public void run() {
								webView.loadUrl("javascript:" + jsScanCallback + "('" + hhurl + "',true,'" + type + "')");
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Without a "codes" list, the plain "RESULT" string is passed as the only
					// argument.
					final String scanStr = escapeJs(data.getStringExtra("RESULT"));
					webView.post(new Runnable() {
						public void run() {
							webView.loadUrl("javascript:" + jsScanCallback + "('" + scanStr + "')");
						}
					});
				}
			}
			break;
		case 26: // 附件列表返回
			// Only resultCode 1 answers the page; data is read without a null check in that case.
			if (resultCode == 1) {
				String cellid = data.getStringExtra("intentCellid");
				String result = "";
				// With limit -1, a cellid such as "{##}x" has an empty first segment, so only
				// cellkey is returned; otherwise cellid, cellkey and classType go back as an
				// object literal.
				if( TextUtils.isEmpty(cellid) || TextUtils.isEmpty( cellid.split("\\{##\\}", -1)[0]))
					result = "{cellkey:'" + escapeJs(cellKey) + "'}";
				else {
					result = "{cellid:'" + escapeJs(cellid) + "'," + "cellkey:'" + escapeJs(cellKey) + "'," + "classType:'"	+ escapeJs(classType) + "'}";
				}
				invokeJs( jsAttchCallback, result);
			}
			break;
		}
	}
	
	// 监听用户点击返回按钮，执行EVAL
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event){

		// Return Key
		if( keyCode == KeyEvent.KEYCODE_BACK){

			// 截获返回操作，交由js端处理
			String cb = "U8SO.controller.Native2JS.u8_onBackKeyDown";
			// The back key is never handled natively; the page gets u8_onBackKeyDown() and can
			// leave through the bridge method back.
			invokeJs( cb, "");
			return true;
		}
		return super.onKeyDown( keyCode, event);
	}
	
	@Override
	public void onConfigurationChanged( Configuration newConfig) {
		super.onConfigurationChanged( newConfig);
		
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			
		}else if( this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			
		}
		
		//键盘
		if(newConfig.hardKeyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {  
			     
		}else if(newConfig.hardKeyboardHidden ==Configuration.KEYBOARDHIDDEN_YES) {
			 
		}
	}
	
	private String getUrl() {
		
		// Built on the same base that shouldOverrideUrlLoading allows, so this page passes the
		// filter.
		String url =  Servers.getWebResourceBaseUrl() + "/sa/app-android.html";
		return url;
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);

        // The range covers API 11 to 16; on those versions the "searchBoxJavaBridge_" interface is
        // removed.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            fixWebView();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fixWebView() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

	/**
	 * intentType 11 when the field value is empty and 12 otherwise; "from" 26 and request code 26
	 * route the result to case 26 of onActivityResult.
	 */
	public void skipAttch( String waiFiledValue){
		
		ReferenceSelVO vo = new ReferenceSelVO();
		vo.waiFiledValue = waiFiledValue; 
		
		Intent intent = new Intent();
		intent.setClass( SoHtmlActivity.this, WAReferAttachmentListActivity.class);

		Bundle bundle = new Bundle();
		bundle.putInt("from", 26);
		if( TextUtils.isEmpty(waiFiledValue) )
			bundle.putInt( "intentType", 11);
		else 
			bundle.putInt( "intentType", 12);
		bundle.putString("CarNum", "17");
		bundle.putParcelable( "ReferenceSelVO", vo);
		intent.putExtras(bundle);
		startActivityForResult(intent, 26);
	}
	
	/**
	 * POSTING runs on the thread that posted the event, hence webView.post; the event needs a
	 * handle and a non-empty message, and the handle becomes mHandle before the scan callback gets
	 * true as its second argument.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEventMainThread(CaptureActivity.MessageEvent event) {

		if(event!=null && event.objHandle!=null && event.message != null && !event.message.isEmpty()){

			final String scanStr = escapeJs(event.message);
			mHandle = event.objHandle;
			 
			webView.post(new Runnable() {
				public void run() {
					webView.loadUrl( "javascript:"+jsScanCallback+"('"+ scanStr + "'," + "true)");
				}
			});
		}
	}
	
	// 保存数据到Share
	@SuppressWarnings("unchecked")
	public void writeShare(String json){
		
		// An empty string writes nothing; every JSONObject key is a String, so each pair is
		// stored, and commit writes synchronously.
		if( !json.isEmpty()){
			
			try {
				JSONObject jo = new JSONObject( json);
				SharedPreferences mActivityInfo = getPreferences( Activity.MODE_PRIVATE);
				SharedPreferences.Editor ed = mActivityInfo.edit();
			
				Iterator it = jo.keys();
				while( it.hasNext()){
					
					Object obj = it.next();
					if( obj.getClass().getName().equalsIgnoreCase("java.lang.String")){					
						ed.putString(obj.toString(), jo.getString( obj.toString()));
					}
				}
				ed.commit();
				
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
	}
	
	// 读share数据
	public String readShare( String key){
		
		// getPreferences is private to this activity; a missing key returns "".
		SharedPreferences mActivityInfo = getPreferences( Activity.MODE_PRIVATE);
		return mActivityInfo.getString( key, "");
	}
}
