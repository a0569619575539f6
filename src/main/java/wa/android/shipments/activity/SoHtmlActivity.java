/*
 * Hosts an HTML sales-order page in a WebView and bridges it to native Android features. onCreate
 * keeps navigation inside the web resource base URL and serves packaged local resources first. It
 * then exposes a JavaScript object named "u8android" and loads app.html. Once the page reports
 * launch, native code pushes session, order and draft data into U8SO.controller.Native2JS. Native
 * results such as dialog taps, scans, attachment picks and cache reads return by storing the
 * page's callback name in a field and later loading a "javascript:" URL through webView.post.
 */
package wa.android.shipments.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
 * 创建销售订单(HTML界面)
 * 
 */
public class SoHtmlActivity extends BaseActivity {

	/**
	 * Launch parameters read from the intent; action must be neworder, editorder or copyorder for
	 * onAppLaunched to pick a Native2JS function, and any other value leaves the function name
	 * empty.
	 */
	private String action;
	private String address;
	private String sessionid;
	private String iOrderId;
	private String customerId;
	private String from;

	private WebView webView;
	/**
	 * Draft JSON handed over by the page through setOrderCache, kept across recreation via the
	 * saved instance state and sent back to the page in onAppLaunched.
	 */
	private String orderCache;
	/**
	 * Callback names stored by one bridge call and used later when a dialog button, scan or
	 * attachment result arrives; each new call overwrites the previous name of its kind, so only
	 * the latest pending one is kept.
	 */
	private String jsOkCallback;
	private String jsCancelCallback;
	private String jsAttchCallback;
	private String jsScanCallback;
	/**
	 * Taken from showAttachment's JSON and echoed back to jsAttchCallback when the attachment list
	 * returns with request code 26.
	 */
	private String cellKey;
	private String classType;
	
	private ProgressDialog progressDlg;
	/**
	 * Set from a CaptureActivity.MessageEvent during scanning and cleared when the scan result
	 * arrives; while non-null, showSpinner and alert send messages (what 12, 11 or 13) to it
	 * instead of showing local UI.
	 */
	public Handler mHandle;
	
	@SuppressLint({ "NewApi", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sohtml_crm);

		// EventBus rejects registering the same subscriber twice, so registration is guarded; it
		// is undone in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		
		// Default to an empty draft; a saved bundle replaces it with what onSaveInstanceState
		// stored.
		orderCache = "";
		if (null != savedInstanceState) {
			orderCache = savedInstanceState.getString("orderCache");
		}

		Intent intent = this.getIntent();
		action = intent.getStringExtra("action");
		address = intent.getStringExtra("address");
		sessionid = intent.getStringExtra("sessionid");
		iOrderId = intent.getStringExtra("orderId");
		customerId = intent.getStringExtra("customerid");
		from = intent.getStringExtra("from");

		webView = (WebView) this.findViewById(R.id.webView);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				Log.d("U8SaleOrder", message + " -- From line " + lineNumber + " of " + sourceID);
			}
		});
		
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the URL itself, so only URLs
				// starting with the base URL plus "/" stay inside; a null URL or any other address
				// is not loaded here.
				return url == null || !url.startsWith(Servers.getWebResourceBaseUrl() + "/");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				Log.i("----https----", "=====https2=====");
                // Any certificate error cancels the request, so such pages never load.
                handler.cancel();
            }

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

			    Log.i("----load resource----", "=====" + request.getUrl() + "=====");

				// A non-null response from the local resource loader is served directly; otherwise
				// the default network load proceeds.
				WebResourceResponse resp = LoadLocalWebResource.loadLocalResouce(request.getUrl().toString(), getApplicationContext());

				if (resp != null) {
					return resp;
				}

				return super.shouldInterceptRequest(view, request);
			}

			// Older WebViews call this String overload; it applies the same local-first lookup as
			// the request-based overload.
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

			    Log.i("----load resource----", "=====" + url + "=====");

				WebResourceResponse resp = LoadLocalWebResource.loadLocalResouce(url, getApplicationContext());
				if (resp != null) {
					return resp;
				}

				return super.shouldInterceptRequest(view, url);
			}
		});
		
		// Reflection turns off universal access from file URLs on API 16 and above; getMethod
		// throws rather than returning null, so a missing method only prints a stack trace and
		// keeps the default.
		try {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				  Class<?> clazz = webView.getSettings().getClass();
				  Method method = clazz.getMethod(
						  "setAllowUniversalAccessFromFileURLs", boolean.class);
				  if(method != null){
					  method.invoke(webView.getSettings(), false);
				  }
			 }
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		//使用软件渲染
		if(getAndroidVersion()>=4) webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 允许JS
		webSettings.setDomStorageEnabled(true);
		// Gives the WebView's database storage a private app directory.
		webSettings.setDatabasePath(this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
		
		// Bridge methods are called from a WebView background thread, so each one that touches UI
		// goes through handler, webView.post or runOnUiThread.
		webView.addJavascriptInterface(new Object() {

			// Created while onCreate runs on the main thread, so its messages run there: what 1
			// shows the progress dialog and what 0 dismisses it.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1)
						progressDlg.show();
					else if (msg.what == 0)
						progressDlg.dismiss();
				}
			};

			// 页面加载完毕后回调Native
			@JavascriptInterface
			public void onAppLaunched() {

				JSONObject jsonobj = null;
				
				// Missing extras become empty strings so the page always receives these keys;
				// JSONObject.put with a null value would drop the key instead.
				if(iOrderId==null){
					iOrderId="";
				}
				
				if(customerId==null){
					customerId="";
				}
				
				if(from==null){
					from="";
				}
				
				try {

					jsonobj = new JSONObject();

					jsonobj.put("waServlet", address);
					jsonobj.put("sessionId", sessionid);
					jsonobj.put("iOrderId", iOrderId);
					jsonobj.put("from", from);
					jsonobj.put("customerid", customerId);
					jsonobj.put("orderCache", orderCache);
					
					// userCode comes from preferences and groupCode from the "account" extra,
					// which must be present for launch to finish.
					String userCode = SoHtmlActivity.this.readPreference("USER_ID");
					Account acct = (Account) SoHtmlActivity.this.getIntent().getSerializableExtra("account");
					String groupCode = acct.getCode();
					
					jsonobj.put("userCode", userCode);
					jsonobj.put("groupCode", groupCode);
					
				} catch (JSONException e) {
					// On a JSON error the bridge's own alert shows the message with no ok
					// callback, and the page is not initialised.
					alert(e.getMessage(), "");
					return;
				}

				String para = jsonobj.toString(); 
				String function = "";
				if (action.equals("neworder"))
					function = "u8_newOrder";
				else if (action.equals("editorder"))
					function = "u8_editOrder";
				else if (action.equals("copyorder"))
					function = "u8_copyOrder";
				
				// JSONObject.quote makes the payload one JS string literal, e.g. action
				// "editorder" loads
				// javascript:U8SO.controller.Native2JS.u8_editOrder("{\"waServlet\":...}").
				final String fullUrl = "javascript:U8SO.controller.Native2JS." + function + "(" + JSONObject.quote(para) + ")";

				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl(fullUrl);
					}
				});
			}

			// 显示键盘
			@JavascriptInterface
			public void showKeyBoard() {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// This toggles rather than forces, so calling it while the keyboard is already up
				// hides it.
				imm.toggleSoftInputFromWindow(webView.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);

			}

			// 隐藏键盘
			@JavascriptInterface
			public void hideKeyBoard() {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

			// 显示或隐藏加载进度框
			@JavascriptInterface
			public void showSpinner(boolean show) {

				// With a scan handler active, the request goes to it as what 12 with the boolean
				// in obj; otherwise the local handler gets 1 to show or 0 to hide.
				if(mHandle != null){
					Message msg = new Message();
					msg.obj = show;
					msg.what = 12;
					mHandle.sendMessage(msg);
				}
				else{
					if (show == true)
						handler.sendEmptyMessage(1);
					else
						handler.sendEmptyMessage(0);
				}
			}

			// 提示，存在ok回调
			@JavascriptInterface
			public void alert(String content, String okCallback) {
				// content may be JSON carrying "issuccess": {"issuccess":true} yields true, while
				// plain text such as "Saved" fails to parse and yields false.
				boolean issuccess = false;
				try {
					JSONObject jso = new JSONObject(content);
					if (jso.has("issuccess"))
						issuccess = Boolean.parseBoolean(jso.get("issuccess") + "");
				} catch (JSONException e) {
					// 普通字符串
					issuccess = false;
				}

				jsOkCallback = okCallback;
			
				if(mHandle != null){
					Message msg = new Message();
					msg.obj = content;
					if(issuccess)
						msg.what = 13;
					else
						msg.what = 11;
					
					mHandle.sendMessage(msg);
				}
				else
				{
					// Without a scan handler, success messages produce no dialog; only failures
					// and plain text are shown.
					if (issuccess)
						return;

					AlertDialog.Builder builder = new AlertDialog.Builder(SoHtmlActivity.this);
					builder.setMessage(content);
					builder.setCancelable(false);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The field is read at tap time, so a later call that replaced
							// jsOkCallback changes which function runs; an empty name means no
							// callback.
							if (!jsOkCallback.equals(""))
								webView.post(new Runnable() {
									@Override
									public void run() {
										webView.loadUrl("javascript:" + jsOkCallback + "()");
									}
								});
						}
					});
					// Dialogs must be shown on the UI thread because bridge calls arrive on
					// another thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							builder.create().show();
						}
					});
				}
		
			}

			// 提示，存在ok，cancel回调
			@JavascriptInterface
			public void alertWithOkCancel(String content, String okCallback, String cancelCallback) {

				jsOkCallback = okCallback;
				jsCancelCallback = cancelCallback;

				AlertDialog.Builder builder = new AlertDialog.Builder(SoHtmlActivity.this);
				builder.setMessage(content);
				builder.setCancelable(false);

				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (!jsOkCallback.equals(""))
							webView.post(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl("javascript:" + jsOkCallback + "()");
								}
							});
					}
				});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (!jsCancelCallback.equals(""))
							webView.post(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl("javascript:" + jsCancelCallback + "()");
								}
							});
					}
				});

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						builder.create().show();
					}
				});
			}

			// 提示，存在ok，cancel回调
			@JavascriptInterface
			public void confirmAction(String title, String titleOk, String okCallback, String titleCancel,
					String cancelCallback) {
				jsOkCallback = okCallback;
				jsCancelCallback = cancelCallback;

				// Buttons are titleOk then titleCancel; NEGATIVE runs the cancel callback, any
				// other flag runs the ok callback, and onCancel runs neither.
				MADialog.show(null, title, new String[] { titleOk, titleCancel }, SoHtmlActivity.this,
						new MADialog.DialogListener() {
							@Override
							public void onButtonClick(MADialog.ButtonFlag flag) {
								if (flag == MADialog.ButtonFlag.NEGATIVE) {
									if ("".equals(jsCancelCallback))
										return;

									webView.post(new Runnable() {
										@Override
										public void run() {
											webView.loadUrl("javascript:" + jsCancelCallback + "()");
										}
									});

								} else {
									if ("".equals(jsOkCallback))
										return;

									webView.post(new Runnable() {
										@Override
										public void run() {
											webView.loadUrl("javascript:" + jsOkCallback + "()");
										}
									});
								}
							}

							@Override
							public void onCancel() {

							}
						});
			}

			@JavascriptInterface
			public String getSysVersion() {
				// Returns the major release number as text, e.g. "9" for release "9".
				return String.valueOf(getAndroidVersion());
			}

			@JavascriptInterface
			@SuppressLint("CheckResult")
			public void scanBarcode(String callback) {
				// Stored for the result of request code 0 or for a CaptureActivity event,
				// whichever delivers the scan.
				jsScanCallback = callback;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						RxPermissions rxPermissions = new RxPermissions(SoHtmlActivity.this);
						// Camera permission is requested first; granting starts the scanner with
						// request code 0, and refusing shows a toast instead.
						rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
							@Override
							public void accept(Boolean aBoolean) throws Exception {
								if(aBoolean) {	
					        		Intent intent = new Intent(SoHtmlActivity.this, CaptureActivity.class);
					        		startActivityForResult(intent, 0);
								}
								else
								{
									toastMsg("请允许相机权限");
								}
							}
						});
					}
				});
			}

			@JavascriptInterface
			public void setOrderCache(String jsonData) {
				orderCache = jsonData;
			}

			@JavascriptInterface
			public void showSaleAvailQty(String productID) {
				
				// An extra "SaleAvailQty" set to true blocks this screen with a no-permission
				// toast; when absent it defaults to false and the screen opens.
				boolean flag = getIntent().getBooleanExtra("SaleAvailQty", false);
				if(flag == true){
					noPermission();
					return;
				}
				
				Intent intent = new Intent();
				intent.setClass(SoHtmlActivity.this, SalesAmountActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ProductId", productID);
				intent.putExtras(bundle);
				// onActivityResult has no branch for request code 1, so returning from this screen
				// sends nothing back to the page.
				startActivityForResult(intent, 1);
			}
			
			@JavascriptInterface
			public void readFromCache(String key, String callback) {
		
				// The two product keys call back as callback('1','<base64 list>'), or
				// callback('1') for an empty list; other keys place the stored preference text
				// unchanged between the parentheses, so that text itself forms the argument list.
				String para = "";
				if( key.equals("product.cared") 
						|| key.equals("product.recent.Dispatched")){
					String productListString = ProductReferActivity.getProductList(key,  SoHtmlActivity.this);
					String content = Base64.encodeToString(productListString.getBytes(), Base64.NO_WRAP);
					if(productListString!="")
						para = "'1','" + content + "'";
					else
						para = "'1'";
				}
				else
					para = readShare(key).toString();
				invokeJs(callback, para);
			}
			
			@JavascriptInterface
			public void saveToCache(String key, String jsonData, String callback) throws UnsupportedEncodingException {

				// "product.recent.Dispatched" is saved through ProductReferActivity and answered
				// with callback(1); other keys go to activity preferences and the callback
				// receives the JS string ',,success'. If the write throws, the callback is not
				// invoked.
				String para = "1";
				if(key.equals("product.recent.Dispatched")){
					ProductReferActivity.saveProduct(key, jsonData, SoHtmlActivity.this);
					invokeJs(callback, para);
				}
				else{
					try {
						JSONObject jso = new JSONObject();
			            jso.put(key, jsonData);
						writeShare(jso.toString());
						para = "',,success'";
						invokeJs(callback, para);
					} catch (Exception e) {
					}
				}
			}
			
			@JavascriptInterface
			public String zip(String data, String callback) throws UnsupportedEncodingException {
				// Returns synchronously: the UTF-8 bytes are gzipped and base64-encoded without
				// line wraps.
				byte[] gzip = WAZipUtil.gZip(data.getBytes("UTF-8"));
				String base64Encoded = Base64.encodeToString(gzip, Base64.NO_WRAP);
				return base64Encoded;
			}
			
			@JavascriptInterface
			public String unzip(String data, String callback) throws UnsupportedEncodingException {
				// The ungzipped bytes are base64-encoded again, so the page receives base64 rather
				// than plain text.
				byte[] buffer = Base64.decode(data, Base64.DEFAULT);
	            byte[] unziped = WAZipUtil.unGZip(buffer);
	            String base64Encoded = Base64.encodeToString(unziped, Base64.NO_WRAP);
	            return base64Encoded;
			}

			@JavascriptInterface
			public void back(String jsonData) throws JSONException {
				// "saved" is compared as an object, so only the string "1" sets needReload; a JSON
				// number 1 gives false, and a missing key throws to the bridge.
				JSONObject jso = new JSONObject(jsonData);
				Intent intent = new Intent();
				intent.putExtra("needReload",jso.get("saved").equals("1"));
				setResult(100,intent); 
				finish();
			}
			
			// 打开附件列表
			@JavascriptInterface
			public void gotoAttachmentList(String cellId) throws JSONException {

				Intent intent = new Intent();
				intent.setClass(SoHtmlActivity.this, WAReferAttachmentListActivity.class);					
				Bundle bundle = new Bundle();
				// The result comes back under request code 26; an empty cellId opens with
				// intentType 11, otherwise intentType 12 with the cell id.
				bundle.putInt("from", 26);
				
				if (TextUtils.isEmpty(cellId)) {
					bundle.putInt("intentType", 11);
				} 
				else {
					bundle.putInt("intentType", 12);
					bundle.putString("intentCellid", cellId);
				}

				intent.putExtras(bundle);							
				startActivityForResult(intent, 26);
			}
			
			// 写入错误日志
			@JavascriptInterface
			public void writeExceptionLog(String msg) {
				
				StockLog.writeExceptionLog(msg);
			}
			
			// 写入普通日志
			@JavascriptInterface
			public void writeCommonLog(String msg) {
				
				StockLog.writeCommonLog(msg);
			}
			
			//显示附件
			@JavascriptInterface
			public void showAttachment (String appFile, String callback) {
				// A null or empty payload is ignored. Keys are read in order, so a missing
				// classType leaves cellKey already replaced.
				if (null == appFile || appFile.isEmpty()) {
					return;
				}
				try {
					JSONObject jso = new JSONObject(appFile);
					String waiFiledValue = jso.getString("value");
					cellKey=jso.getString("referid");
					classType=jso.getString("classType");
					jsAttchCallback = callback;
					skipAttch(waiFiledValue);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, "u8android");

		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(getUrl());
			}
		});
	}

	 private void noPermission(){
		    toastMsg(getResources().getString(R.string.no_permission));
	 }
	
	/**
	 * Parses the major number from the release string: "8.1.0" gives 8 and "11" gives 11; a
	 * non-numeric release throws NumberFormatException.
	 */
	private int getAndroidVersion() {
		int sdkVersion = 0;
		String myVersion = android.os.Build.VERSION.RELEASE;
		if (myVersion.contains(".")) {
			sdkVersion = Integer.parseInt(myVersion.substring(0, myVersion.indexOf(".")));
		} else {
			sdkVersion = Integer.parseInt(myVersion);
		}
		return sdkVersion;
	}

	private void invokeJs(String strjsfun, final String para) {
		// para is inserted as-is, so callers pass ready JS argument text: invokeJs("cb", "'1'")
		// loads javascript:cb('1'), and an empty para makes a call with no arguments.
		final String fullUrl = "javascript:" + strjsfun + "(" + para + ")";
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(fullUrl);
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only a non-empty draft is written to the bundle.
		String s = orderCache;
		if (s == null) 
			s = "";
		if (s != "")
			outState.putString("orderCache", s);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		if (requestCode == 0) {
			if (intent != null) {
				
				// The scan has finished, so later spinner and alert calls fall back to local UI.
				mHandle = null;

				if (intent.getStringArrayListExtra("codes") != null) {
					 List<String> codes = intent.getStringArrayListExtra("codes");
					 // An empty code list returns without calling the page back.
					 if (codes.size() == 0)
						 return;
					 
					 new ArrayList<>();
					 try {
						 JSONArray ja = new JSONArray();
						 JSONObject jso = null;
						 for (String code : codes) {
							 // 格式：编码,$$$$,数量
							 String[] bs = code.split("\\,\\$\\$\\$\\$\\,");
							 if (bs.length > 1) {
								 jso = new JSONObject();
								 jso.put("invcode", bs[0]);
								 jso.put("qty", bs[1]);
								 ja.put(jso);
							}
						}
						String otype = (ja.length() == 1)?"single":"muti";
						final String codesJson = ja.toString();
						 webView.post(new Runnable() {
							 @Override
							 public void run() {
								 webView.loadUrl("javascript:" + jsScanCallback + "(" + JSONObject.quote(codesJson) + ",true,'"+otype+"')");
							 }
						 });
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} 		
				else {
						// A single-scan result passes the raw "RESULT" string, quoted, as the only
						// argument.
						String scanStr = intent.getStringExtra("RESULT");
						webView.post(new Runnable() {
							@Override
							public void run() {
								webView.loadUrl("javascript:" + jsScanCallback + "(" + JSONObject.quote(scanStr) + ")");
							}
						});
				}
			}
		} 
		else if (requestCode == 26) {
			if(resultCode == 1){
				String temp = intent.getStringExtra("intentCellid");
				// Only the first "{##}" segment is tested: "abc{##}x" sends cellid, cellkey and
				// classType, while "{##}x" or empty sends only cellkey.
				if(!TextUtils.isEmpty(temp) && !TextUtils.isEmpty(temp.split("\\{##\\}", -1)[0])){
					temp = "{cellid:"+JSONObject.quote(temp)+",cellkey:"+JSONObject.quote(cellKey)+",classType:"+JSONObject.quote(classType)+"}";
				}
				else{
					temp = "{cellkey:" + JSONObject.quote(cellKey) + "}";
				}
				invokeJs(jsAttchCallback, temp);
			}		
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed and handed to the page, which decides whether to call
			// back() and finish.
			invokeJs("U8SO.controller.Native2JS.u8_onBackKeyDown", "");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        if(this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){}
        if(newConfig.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO){}
	}
	
	private String getUrl() {
		// The page must stay under the base URL so shouldOverrideUrlLoading keeps it inside the
		// WebView.
		String url = Servers.getWebResourceBaseUrl() + "/sa/app.html";
		return url;

	}
	
	/**
	 * 执行打开附件流程
	 */
	public void skipAttch(String value){
		
		// Wraps the value in a ReferenceSelVO and opens the same attachment list under request
		// code 26, so the result uses the same branch as gotoAttachmentList.
		ReferenceSelVO referenceSelVO =new ReferenceSelVO();
		referenceSelVO.waiFiledValue=value;
		
		Intent intent = new Intent();
		intent.setClass(this, WAReferAttachmentListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("from", 26);
		if (TextUtils.isEmpty(value)) {
			bundle.putInt("intentType", 11);
		} 
		else {
			bundle.putInt("intentType", 12);
		}
		bundle.putString("CarNum", "01");
		bundle.putParcelable("ReferenceSelVO", referenceSelVO);
		intent.putExtras(bundle);
		startActivityForResult(intent, 26);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Subscribe(threadMode = ThreadMode.POSTING)
	 public void onEventMainThread(CaptureActivity.MessageEvent event) {
		if (event != null && event.objHandle != null && event.message != null && !event.message.isEmpty()) {
			final String scanStr = event.message;
			mHandle = event.objHandle;
			
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl("javascript:" + jsScanCallback + "(" + JSONObject.quote(scanStr) + ",true)");
				}
			});
		}
	 }
	
    public void writeShare(String data){
    	// Empty input is skipped; each key's value is written as a string to this activity's
    	// private preferences, and commit saves synchronously. Invalid JSON only prints a stack
    	// trace.
    	if (!data.isEmpty()){
    		try {
    			JSONObject jso1 = new JSONObject(data);
    			SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);  
    			SharedPreferences.Editor editor=sharedPreferences.edit();
    			Iterator it=jso1.keys();
        	    while(it.hasNext())
        	    { 
        	    	Object key =it.next();
        	    	if(key.getClass().getName().equalsIgnoreCase("java.lang.String"))
        	    	{
        	    		editor.putString(key.toString(), jso1.getString(key.toString())); 
        	    	}
        	    }
        	    editor.commit();
        	} catch (JSONException e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    public String readShare(String key){
    	SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
    	// A missing key yields an empty string.
    	return sharedPreferences.getString(key,"");
    }
}
