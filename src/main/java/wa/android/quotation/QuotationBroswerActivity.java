/*
 * Hosts a web-based quotation editor inside a WebView and connects it to native features. The
 * activity reads its launch extras, limits the WebView to in-app navigation, serves local copies
 * of resources when they exist, registers a bridge object and then loads the quotation page. Once
 * the page reports it has started, the bridge sends it a JSON start-up payload for the chosen
 * action. After that the page calls back for dialogs, keyboard, spinner, barcode scans, product
 * caches, gzip, logging, attachments and closing. Page callback names are kept in fields and run
 * through javascript: URLs posted to the UI thread, including from onActivityResult after child
 * screens return, and the page's orderCache text survives activity recreation through the saved
 * state bundle.
 */
package wa.android.quotation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.ViewGroup;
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
import com.brinemex.u8ma.core.App;

import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.barcode.CaptureActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.dynamicobject.objectattachment.WAReferAttachmentListActivity;
import wa.android.common.utils.LoadLocalWebResource;
import wa.android.common.utils.StockLog;
import wa.android.common.utils.WAZipUtil;
import wa.android.constants.Servers;
import wa.android.crm.constants.WAPermission;
import wa.android.product.activity.SalesAmountActivity;
import wa.android.product.productrefer.ProductReferActivity;
import wa.android.uiframework.MAActionBar;
import wa.android.uiframework.MADialog;
import wa.u8.crm.mk.R;

/**
 * Activity that owns the WebView and holds the state shared by the page bridge, the dialogs and
 * activity results. skipToQuotationBroswer is the shown entry point that starts it for a result.
 */
public class QuotationBroswerActivity extends BaseActivity{

    private final static String TAG = "quotation";
    /**
     * Created in initView and destroyed in onDestroy. Every loadUrl on it from bridge code is
     * posted to the UI thread, because bridge methods run off that thread.
     */
    private WebView webView;
    /**
     * Opaque text the page hands over through setOrderCache. It is written to the saved state,
     * read back in onCreate and put into the start-up payload, so a recreated activity can give
     * the page its earlier text.
     */
    private String orderCache;

    /**
     * Intent extra keys. skipToQuotationBroswer writes them and initActionBar reads them back.
     */
    public static String ACTION = "action";
    public static String ADDRESS = "address";
    public static String SESSIONID = "sessionid";
    public static String ORDERID = "orderId";
    public static String FROM = "from";
    public static String CUSTOMERID = "customerid";
    public static String ISADDQUOTATION = "isAddquotation";
    public static String SALECHANCEID = "salechanceid";

    /**
     * Launch values copied from the intent. onAppLaunched turns the null ids into empty text
     * before putting them in the payload.
     */
    private String _mAction;
    private String _mAddress;
    private String _mSessionid;
    private String _mIOrderId;
    private String _mFrom;
    private String _mCustomerId;

    /**
     * Sent to the page as is in the start-up payload. When it is null, JSONObject.put drops the
     * key rather than writing a null value.
     */
    private String coppcode;

    /**
     * Names of page functions to run when a dialog button is pressed. alert, alertWithOkCancel and
     * confirmAction all share them, and clicks read them at click time, so a click runs whichever
     * name the latest of those calls stored.
     */
    private String jsOkCallback;
    private String jsCancelCallback;
    /**
     * Set by scanBarcode and read in onActivityResult when the scanner returns with request code
     * 0.
     */
    private String jsScanCallback;

    /**
     * Attachment state kept between showAttachment and the request-code-26 result. cellKey holds
     * the page's referid, classType holds its classType, and jsAttchCallback names the function
     * that receives the result object.
     */
    private String cellKey;
    private String jsAttchCallback;
    private String classType;

    /**
     * Request code used by skipToQuotationBroswer, so the caller's onActivityResult can tell this
     * activity's result apart. back() finishes with result code 39.
     */
    public static int REQUEST_QUOTATION_CODE = 0x0001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quatation_broswer);
        // The saved cache is restored before initView, so it is already in place when the page
        // later calls onAppLaunched. initActionBar copies the intent extras before the bridge that
        // reads them is registered.
        if (savedInstanceState != null) {
            orderCache = savedInstanceState.getString("orderCache");
        }
		initActionBar();
        initView();
        initData();
	}


    @Override
    public void initActionBar() {
        // Besides setting up the bar, this copies the launch extras into fields. The bar is
        // attached and then hidden at once.
        Intent passedIntent = this.getIntent();
        _mAction = passedIntent.getStringExtra(ACTION);
        _mAddress = passedIntent.getStringExtra(ADDRESS);
        _mSessionid = passedIntent.getStringExtra(SESSIONID);
        _mIOrderId = passedIntent.getStringExtra(ORDERID);
        actionBar = MAActionBar.attach(this);
        MAActionBar.hide(this);
    }

    public void initData() {

    }

    /**
     * Configures the WebView, installs both clients, registers the bridge and only then loads the
     * page, so the bridge object is injected for the page's first load.
     */
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    public void initView() {
        initProgressDlg();

        webView = (WebView) findViewById(R.id.webView);
        // 设置滚动条样式
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on both for the page and for every bridge call and javascript: URL
        // this class uses.
        settings.setJavaScriptEnabled(true);
        //设置是否支持Dom Storage WebView.getSettings().setDomStorageEnabled(true)。
        settings.setDomStorageEnabled(true);
        // 设置数据库的存储路径
        settings.setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        // 设置缩放
        settings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);

        settings.setBuiltInZoomControls(true);
        settings.setBuiltInZoomControls(true);

        // 设置WebChromeClient，输出网页控制台日志
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView arg0, int arg1) {
                super.onProgressChanged(arg0, arg1);
            }

            // Page console output goes to logcat under the class tag, together with its source
            // line and file.
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Log.d(TAG, message + " -- From line "
                        + lineNumber + " of "
                        + sourceID);
            }
        });

        // 设置webview客户端对象，可能用来设置重定向或监听网页载入状态
        webView.setWebViewClient(new WebViewClient(){
            // Always returns true, so the WebView never navigates on its own. URLs under the
            // resource base plus a slash are loaded explicitly, and any other link is dropped. For
            // example, with base B, B/saplatform/x.html loads, while B itself lacks the slash and
            // is ignored.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith(Servers.getWebResourceBaseUrl() + "/")) {
                    view.loadUrl(url);
                }
                return true;
            }

            // Cancelling stops the load on any certificate error, so a page with a bad certificate
            // is not shown.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                handler.cancel();
            }

            //API 版本在21及以上
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                //本地加载资源，可以优化起Html5的加载速度
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and up this overload does the local lookup. A null from
                    // LoadLocalWebResource means there is no local copy, so the request falls
                    // through to the network.
                    Log.i("----load resource----", "=====" + request.getUrl() + "=====" );
                    WebResourceResponse response = LoadLocalWebResource.loadLocalResouce(request.getUrl().toString(), getApplicationContext());
                    if(response != null){
                        return response;
                    }
                }
                // The default here may pass the request on to the string overload. That overload's
                // SDK check keeps the same URL from being looked up locally a second time.
                return super.shouldInterceptRequest(view, request);
            }

            //API 版本在21之下
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                //本地加载资源，可以优化起Html5的加载速度
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // Below API 21 only this string overload is called, and it does the same local
                    // lookup as above.
                    Log.i("----load resource----", "=====" + url + "=====");
                    WebResourceResponse response = LoadLocalWebResource.loadLocalResouce(url, getApplicationContext());
                    if(response != null){
                        return response;
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
        // Reflection switches off universal access from file URLs on API 16 and up. Any failure is
        // only printed, which leaves the WebView's own setting in place.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Class<?> clazz = webView.getSettings().getClass();
                Method method = clazz.getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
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
        // 设置WebView从硬件加速切换到软加速
        if (getAndroidVersion()>=4)
        {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Bridge object exposed to page scripts under the name given as the second argument. Its
        // annotated methods are called on a WebView background thread, not on the UI thread.
        webView.addJavascriptInterface(new Object() {
                                           // Created while initView runs on the UI thread, so the
                                           // handler is bound to the main looper. showSpinner
                                           // sends it 1 to show and 0 to hide the progress dialog,
                                           // because the dialog must be changed on that thread.
                                           final Handler handler = new Handler(){

                                               @Override
                                               public void handleMessage(Message msg) {

                                                   if (msg.what==1) {
                                                       progressDlg.show();
                                                   }else if (msg.what == 0) {
                                                       progressDlg.dismiss();
                                                   }
                                               }
                                           };

                                           // 启动应用
                                           @JavascriptInterface
                                           public void onAppLaunched() {
                                               // Null ids become empty text, so the payload always
                                               // carries these three keys.
                                               if (_mIOrderId == null) {
                                                   _mIOrderId = "";
                                               }

                                               if (_mCustomerId == null){
                                                   _mCustomerId = "";
                                               }
                                               if (_mFrom == null) {
                                                   _mFrom = "";
                                               }

                                               String param = "";
                                               try {
                                                   JSONObject jsonObj = new JSONObject();
                                                   jsonObj.put("waServlet", _mAddress);
                                                   jsonObj.put("sessionId", _mSessionid);
                                                   jsonObj.put("iOrderId", _mIOrderId);
                                                   jsonObj.put("from", _mFrom);
                                                   jsonObj.put("customerid", _mCustomerId);
                                                   jsonObj.put("coppcode",coppcode);
                                                   jsonObj.put("orderCache", orderCache);
                                                   // userCode is read from the COMMON preferences and
                                                   // is empty when absent. groupCode is the login
                                                   // account code from the app session.
                                                   String userCode = readPreference("USER_ID");
                                                   String groupCode = App.context().getSession().getUser().getLoginAccount().getCode();
                                                   jsonObj.put("userCode", userCode);
                                                   jsonObj.put("groupCode", groupCode);

                                                   param = jsonObj.toString();
                                               } catch (JSONException e) {
                                                   // On a JSON error the page is never started. The
                                                   // message is shown in a native alert with an empty
                                                   // callback, so OK only closes it.
                                                   alert(e.getMessage(), "");
                                                   return;
                                               }

                                               String js = "";
                                               String action = "";
                                               // Only "neworder" and "editorder" are mapped to a
                                               // page entry point.
                                               if (_mAction.equals("neworder")) {
                                                   action = "u8_newOrder";
                                               } else if (_mAction.equals("editorder")) {
                                                   action = "u8_editOrder";
                                               }

                                               js = "javascript:U8SO.controller.Native2JS." + action + "('" + escapeJsString(param) + "')";
                                               final String jsString = js;
                                               // loadUrl must run on the UI thread, so it is posted
                                               // from this bridge thread.
                                               webView.post(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       webView.loadUrl(jsString);
                                                   }
                                               });
                                           }

                                           @JavascriptInterface
                                           public void showKeyBoard() {
                                               InputMethodManager imm = (InputMethodManager) getSystemService(Context
                                                       .INPUT_METHOD_SERVICE);
                                               // This toggles rather than forces the keyboard, so
                                               // calling it while the keyboard is up hides it.
                                               imm.toggleSoftInputFromWindow(webView.getWindowToken(), 0,
                                                       InputMethodManager.HIDE_NOT_ALWAYS);
                                           }

                                           @JavascriptInterface
                                           public void hideKeyBoard() {
                                               InputMethodManager imm = (InputMethodManager) getSystemService(Context
                                                       .INPUT_METHOD_SERVICE);
                                               // Asks to hide only when the input method reports an
                                               // active view.
                                               if (imm.isActive()) {
                                                   imm.hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                               }
                                           }

                                           @JavascriptInterface
                                           public void showSpinner(boolean isShow) {
                                               // Goes through the handler because the progress
                                               // dialog can only be shown or dismissed on the UI
                                               // thread.
                                               if(isShow){
                                                   handler.sendEmptyMessage(1);
                                               }
                                               else
                                               {
                                                   handler.sendEmptyMessage(0);
                                               }
                                           }

                                           @JavascriptInterface
                                           public void alert(String msg, String callbackFunc) {

                                               // An empty name makes the OK button just close the
                                               // dialog. The name sits in the shared field rather
                                               // than being captured, so a later dialog call can
                                               // change what this button runs.
                                               jsOkCallback = callbackFunc;

                                               AlertDialog.Builder builder = new AlertDialog.Builder(
                                                       QuotationBroswerActivity.this);
                                               builder.setMessage(msg);
                                               // Not cancelable, so back presses do not dismiss it
                                               // and it closes only through its button.
                                               builder.setCancelable(false);
                                               builder.setPositiveButton("确定",
                                                       new DialogInterface.OnClickListener() {
                                                           @Override
                                                           public void onClick(DialogInterface dialog,
                                                                               int which) {

                                                               if (!jsOkCallback.equals("")) {
                                                                   webView.post(new Runnable() {
                                                                       @Override
                                                                       public void run() {
                                                                           webView.loadUrl("javascript:" + jsOkCallback + "()");
                                                                       }
                                                                   });
                                                               }

                                                           }
                                                       });

                                               AlertDialog dialog = builder.create();
                                               dialog.show();
                                           }

                                           @JavascriptInterface
                                           public void alertWithOkCancel(String msg,
                                                                         String callbackOkFunc,
                                                                         String callbackCancelFunc) {
                                               // Both names are stored. OK runs the first and
                                               // Cancel runs the second, and each is skipped when
                                               // its name is empty.
                                               jsOkCallback = callbackOkFunc;
                                               jsCancelCallback = callbackCancelFunc;

                                               AlertDialog.Builder builder = new AlertDialog.Builder(
                                                       QuotationBroswerActivity.this);
                                               builder.setMessage(msg);
                                               builder.setCancelable(false);
                                               builder.setPositiveButton("确定",
                                                       new DialogInterface.OnClickListener() {
                                                           @Override
                                                           public void onClick(DialogInterface dialog,
                                                                               int which) {

                                                               if (!jsOkCallback.equals("")) {
                                                                   webView.post(new Runnable() {
                                                                       @Override
                                                                       public void run() {
                                                                           webView.loadUrl("javascript:" + jsOkCallback + "()");
                                                                       }
                                                                   });
                                                               }
                                                           }
                                                       }
                                               );

                                               builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which) {
                                                       if (!jsCancelCallback.equals("")) {
                                                           webView.post(new Runnable() {
                                                               @Override
                                                               public void run() {
                                                                   webView.loadUrl("javascript:" + jsCancelCallback + "()");
                                                               }
                                                           });
                                                       }
                                                   }
                                               }
                                               );
                                               AlertDialog dialog = builder.create();
                                               dialog.show();
                                           }

                                           @JavascriptInterface
                                           public void confirmAction(String message,
                                                                     String actionOk,
                                                                     String callbackOkFunc,
                                                                     String actionCancel,
                                                                     String callbackCancelFunc) {
                                               jsOkCallback = callbackOkFunc;
                                               jsCancelCallback = callbackCancelFunc;

                                               // The button labels come from the page, with
                                               // actionOk first and actionCancel second, in the
                                               // order MADialog receives them.
                                               final String[] buttons = new String[2];
                                               buttons[0] = actionOk;
                                               buttons[1] = actionCancel;

                                               MADialog.show(null, message, buttons,
                                                       QuotationBroswerActivity.this, new MADialog.DialogListener() {
                                                           @Override
                                                           public void onButtonClick(MADialog.ButtonFlag flag) {

                                                               // NEGATIVE runs the cancel callback and every other
                                                               // flag counts as OK. The onCancel path below runs
                                                               // neither callback.
                                                               if (flag == MADialog.ButtonFlag.NEGATIVE) {
                                                                   if (!"".equals(jsCancelCallback)) {
                                                                       webView.post(new Runnable() {
                                                                           @Override
                                                                           public void run() {
                                                                               webView.loadUrl("javascript:" + jsCancelCallback + "()");
                                                                           }
                                                                       });
                                                                   }
                                                               } else {
                                                                   if (!"".equals(jsOkCallback)) {
                                                                       webView.post(new Runnable() {
                                                                           @Override
                                                                           public void run() {
                                                                               webView.loadUrl("javascript:" + jsOkCallback + "()");
                                                                           }
                                                                       });
                                                                   }

                                                               }
                                                           }

                                                           @Override
                                                           public void onCancel() {

                                                           }
                                                       });
                                           }

                                           @JavascriptInterface
                                           public String getSysVersion() {
                                               // Returns the major release number as text, so
                                               // release "9" gives "9".
                                               return String.valueOf(getAndroidVersion());
                                           }

                                           @SuppressLint("CheckResult")
                                           @JavascriptInterface
                                           public void scanBarcode(String callbackFunc) {
                                               // The name is stored before the permission prompt.
                                               // The scan text reaches it only through
                                               // onActivityResult with request code 0.
                                               jsScanCallback = callbackFunc;
                                               RxPermissions rxPermission = new RxPermissions(QuotationBroswerActivity.this);
                                               rxPermission.request(Manifest.permission.CAMERA)
                                                       .subscribe(new Consumer<Boolean>() {
                                                           @Override
                                                           public void accept(Boolean granted) throws Exception {
                                                               // When permission is granted the scanner opens.
                                                               // Otherwise a toast asks for camera permission and
                                                               // the page callback is never run.
                                                               if (granted) {
                                                                   Intent openCameraIntent = new Intent(QuotationBroswerActivity.this, CaptureActivity.class);
                                                                   startActivityForResult(openCameraIntent, 0);

                                                               } else {
                                                                   toastMsg("请允许相机权限");
                                                               }
                                                           }
                                                       });
                                           }

                                           @JavascriptInterface
                                           public void setOrderCache(String cache) {
                                               // Kept for onSaveInstanceState and for the next
                                               // onAppLaunched payload.
                                               orderCache = cache;
                                           }

                                           @JavascriptInterface
                                           public void showSaleAvailQty(String productId) {
                                               // Permissions are fetched, then "CB0401_17" or,
                                               // failing that, "SA0322_01" allows the screen. With
                                               // neither, the user gets the no-permission toast and
                                               // nothing opens.
                                               WAPermission.get(QuotationBroswerActivity.this, null);
                                               if (!WAPermission.isPermissible("CB0401_17")) {
                                                   WAPermission.get(QuotationBroswerActivity.this, null);
                                                   if (!WAPermission.isPermissible("SA0322_01")) {
                                                       noPermission();
                                                       return;
                                                   }
                                               }
                                               // The product id goes in the ProductId extra, and
                                               // the screen starts with request code 1.
                                               Intent salesAmountIntent = new Intent();
                                               salesAmountIntent.setClass(QuotationBroswerActivity.this,
                                                       SalesAmountActivity.class);
                                               Bundle bundle = new Bundle();
                                               bundle.putString("ProductId", productId);
                                               salesAmountIntent.putExtras(bundle);
                                               startActivityForResult(salesAmountIntent, 1);
                                           }

                                           @JavascriptInterface
                                           public void readFromCache(String key, String callbackFunc) {
                                               String json = "";
                                               String base64String = "";
                                               String param = "";
                                               // Only these two product-list keys are read. With
                                               // data, the list is sent as Base64 without line
                                               // breaks, giving a call such as cb('1','<base64>').
                                               if (key.equals("product.cared") || key.equals("product.recent.ordered")) {
                                                   json = ProductReferActivity.getProductList(key, QuotationBroswerActivity.this);

                                                   base64String = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
                                               }

                                               // An empty list and an unknown key look the same to
                                               // the page, because in both cases only '1' is sent.
                                               if (!json.isEmpty()) {
                                                   param = "'" + "1" + "','" + base64String + "'";
                                               } else {
                                                   param = "'" + "1" + "'";
                                               }

                                               invokeJs(callbackFunc, param);
                                           }

                                           @JavascriptInterface
                                           public void saveToCache(String key, String value, String callbackFunc) throws UnsupportedEncodingException {


                                               // Only "product.recent.ordered" is saved. For any
                                               // other key nothing is stored and the callback is
                                               // not run.
                                               if (key.equals("product.recent.ordered")) {
                                                   ProductReferActivity.saveProduct(key, value, QuotationBroswerActivity.this);
                                                   String param = "1";
                                                   invokeJs(callbackFunc, param);
                                               }
                                           }

                                           @JavascriptInterface
                                           public String zip(String text, String encodingName) throws
                                                   UnsupportedEncodingException {

                                               String base64String = "";
                                               // The text is encoded as UTF-8, gzipped and returned
                                               // as Base64 without line breaks, so it can go back
                                               // to the page as a JS string.
                                               byte[] result = WAZipUtil.gZip(text.getBytes("UTF-8"));
                                               base64String = Base64.encodeToString(result, Base64.NO_WRAP);

                                               return base64String;
                                           }

                                           @JavascriptInterface
                                           public String unzip(String text, String encodingName) throws
                                                   UnsupportedEncodingException {
                                               String base64String = "";
                                               // Expects Base64 of gzip data. The result is Base64
                                               // of the raw unzipped bytes, so the page gets Base64
                                               // rather than plain text.
                                               byte[] tmp = Base64.decode(text, Base64.DEFAULT);
                                               byte[] result = WAZipUtil.unGZip(tmp);

                                               base64String = Base64.encodeToString(result, Base64.NO_WRAP);

                                               return base64String;
                                           }

                                           @JavascriptInterface
                                           public void back(String params) throws JSONException {
                                               Intent intent = new Intent();

                                               // needReload is true only when "saved" is the string
                                               // "1". {"saved":"1"} gives true, while {"saved":1}
                                               // gives false because get returns a number there. A
                                               // missing key or bad JSON throws JSONException
                                               // before any result is set.
                                               JSONObject json = new JSONObject(params);
                                               boolean needReload = json.get("saved").equals("1");
                                               intent.putExtra("needReload", needReload);

                                               // Result code 39, with the needReload extra, goes to
                                               // the activity that started this one for a result.
                                               setResult(39, intent);
                                               finish();
                                           }

                                           @JavascriptInterface
                                           public void writeExceptionLog(String param) {
                                               // Log text from the page is passed to StockLog
                                               // unchanged, and writeCommonLog below does the same
                                               // for common logs.
                                               StockLog.writeExceptionLog(param);
                                           }

                                           @JavascriptInterface
                                           public void writeCommonLog(String param) {
                                               StockLog.writeCommonLog(param);
                                           }

                                           @JavascriptInterface
                                           public void showAttachment(String jsonString, String callbackFunc) {

                                               try {
                                                   // Null or empty input is ignored. The JSON needs
                                                   // value, referid and classType. A missing key is
                                                   // caught and printed, and in that case the
                                                   // attachment screen does not open.
                                                   if (jsonString != null && !jsonString.isEmpty()) {
                                                       JSONObject json = new JSONObject(jsonString);

                                                       String wherename = json.getString("value");
                                                       cellKey = json.getString("referid");
                                                       classType = json.getString("classType");
                                                       jsAttchCallback = callbackFunc;
                                                       skipAttch(wherename);
                                                   }
                                               } catch (JSONException e) {
                                                   e.printStackTrace();
                                               }
                                           }
                                       }, "u8android"
                               );


        // initView already runs on the UI thread, so this runs at once, after the bridge is in
        // place.
        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              webView.loadUrl(getUrl());
                          }
                      }
        );
    }

    private void noPermission() {
        // Shows the app's no-permission text as a toast.
        toastMsg(getResources().getString(R.string.no_permission));
    }

    @JavascriptInterface
    private int getAndroidVersion(){
        // Takes the major number from the release string: the text before the first dot, or the
        // whole string when there is no dot. So "8.1.0" gives 8 and "11" gives 11.
        String release = Build.VERSION.RELEASE;
        int sdkVersion = 0;
        // 取第一个点之前的主版本号
        if (release.contains(".")) {
            String substring = release.substring(0, release.indexOf("."));
            sdkVersion = Integer.parseInt(substring);
        } else {
            sdkVersion = Integer.parseInt(release);
        }
        return sdkVersion;
    }

    @JavascriptInterface
     private void invokeJs(String funName, String param) {
        // param is inserted raw between the parentheses, so callers must pass ready JS arguments,
        // such as quoted literals or an object literal. An empty param calls the function with no
        // arguments.
        final String js = "javascript:" + funName + "(" + param + ")";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A null cache is replaced by the "" literal, which the next check skips. No key is then
        // written, and onCreate leaves orderCache null.
        String cache = orderCache;
        if (cache == null) {
            cache = "";
        }
        if(cache != "") {
            outState.putString("orderCache",cache);
        }
        super.onSaveInstanceState(outState);
    }
    //获取url
    private String getUrl() {
        // Uses the same base that the URL filter in shouldOverrideUrlLoading checks, so links
        // inside the loaded app pass that filter.
        String url = Servers.getWebResourceBaseUrl();
        url += "/saplatform/quotation/app.html";
        return url;
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Calls fixWebView only from API 12 through API 16.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build
                .VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            fixWebView();
        }
        // The view is removed from its parent before destroy, so it is no longer attached to the
        // window when it is destroyed.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
	}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fixWebView() {
        // Removes whatever JavaScript interface is registered under this name.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handed to the page's back handler with no arguments and then consumed, so the
		// activity does not close here. back() is the shown path that finishes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            invokeJs("U8SO.controller.Native2JS.u8_onBackKeyDown", "");
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public static void skipToQuotationBroswer(Context context, String action, String orderId) {
    	// The context must be a BaseActivity. It is cast to read the server address, to read the
    	// session id from preferences and to start this activity for a result. The address is the
    	// server address followed by the WA servlet path.
    	Intent intent = new Intent(context, QuotationBroswerActivity.class);
    	intent.putExtra(ACTION, action);
    	intent.putExtra(ADDRESS, Servers.getServerAddress((BaseActivity)context) + Servers.SERVER_SERVLET_WA);
    	intent.putExtra(SESSIONID, ((BaseActivity)context).readPreference("SESSION_ID_SP"));
    	intent.putExtra(ORDERID, orderId);
    	((BaseActivity)context).startActivityForResult(intent, REQUEST_QUOTATION_CODE);
    }

    //附件跳转
    public void skipAttch(String waiFiledValue)
    {
        // The attachment screen gets the page's value as waiFiledValue. intentType is 11 when that
        // value is null or empty and 12 otherwise, and the result comes back as request code 26.
        ReferenceSelVO sel = new ReferenceSelVO();
        sel.waiFiledValue = waiFiledValue;
        Intent i = new Intent();
        i.setClass(QuotationBroswerActivity.this, WAReferAttachmentListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 26);
        if(TextUtils.isEmpty(waiFiledValue)) {
            bundle.putInt("intentType",11);
        }else{
            bundle.putInt("intentType",12);
        }
        bundle.putString("CarNum","16");
        bundle.putParcelable("ReferenceSelVO", sel);

        i.putExtras(bundle);
        startActivityForResult(i,26);
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    public String readPreference(String key) {
        // Reads from the COMMON preference file and returns "" for a missing key. onAppLaunched
        // uses it for USER_ID.
        SharedPreferences sp = getSharedPreferences("COMMON", MODE_PRIVATE);
        String value = sp.getString(key, "");
        return value;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the barcode scanner. String.valueOf turns a missing RESULT into the
        // text "null", and that text is what the page receives. A null intent sends nothing.
        if(requestCode == 0){
            if(data != null) {
                String scanStr = data.getStringExtra("RESULT");
                final String scanLiteral = escapeJsString(String.valueOf(scanStr));
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:" + jsScanCallback + "('" + scanLiteral + "')");
                    }
                });
            }
        }
        else if(requestCode == 26 && 1 == resultCode)
        {
            String celkey = data.getStringExtra("intentCellid");
            String resultJson = "";
            // The cell id is split on the literal {##} marker, keeping empty pieces. Only when the
            // first piece is non-empty does the result carry cellid, which is the full escaped
            // text, plus classType. For example, "12{##}a" sends cellid, cellkey and classType,
            // while "{##}a" sends only cellkey.
            if(!TextUtils.isEmpty(celkey)&&!TextUtils.isEmpty(celkey.split("\\{##\\}", -1)[0])){
                resultJson  = "{cellid:'"+escapeJsString(celkey)+"',cellkey:'"+escapeJsString(cellKey)+"',classType:'"+escapeJsString(classType)+"'}";
            }else{
                resultJson  = "{cellkey:'"+escapeJsString(cellKey)+"'}";
            }
            invokeJs(jsAttchCallback, resultJson);
        }
    }

}
