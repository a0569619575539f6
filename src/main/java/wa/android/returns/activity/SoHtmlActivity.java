/*
 * Hosts a WebView page that edits an order, loaded from Servers.getWebResourceBaseUrl() plus a
 * fixed path, and bridges it to native Android features. Page assets are served from local copies
 * via LoadLocalWebResource when available, and only URLs under the base URL may be navigated to in
 * place. The page calls the bridge object registered as "u8android" to get session data, show
 * dialogs, spinners and the keyboard, scan barcodes, open attachment and sales screens, compress
 * data and close the screen. Native code answers by loading "javascript:" URLs built from callback
 * names the page passed earlier; these names sit in single-slot fields, so each bridge call must
 * come before the result it waits for. The page is expected to call onAppLaunched once loaded, and
 * orderCache is kept across recreation so a half-finished order can be handed back to it.
 */
package wa.android.returns.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import wa.android.product.activity.SalesAmountActivity;
import wa.android.product.productrefer.ProductReferActivity;
import wa.android.uiframework.MADialog;
import wa.u8.crm.mk.R;

/**
 * 退货单H5页面
 *
 */
public class SoHtmlActivity extends BaseActivity {

    /**
     * Servlet address from the launching intent, passed unchanged to the page as "waServlet" in
     * onAppLaunched.
     */
    private String address;
    private String sessionid;
    private String action;
    private WebView webView;
    private String iOrderId;
    private String customerId;
    private String from;
    private ProgressDialog progressDlg;
    /**
     * Opaque order state the page stores through setOrderCache; saved in onSaveInstanceState,
     * restored in onCreate and handed back to the page in onAppLaunched.
     */
    private String orderCache;
    /**
     * Callback function names supplied by the page. Each field holds only the most recent name, so
     * a second bridge call before the user answers replaces the first callback.
     */
    private String jsOkCallback;
    private String jsCancelCallback;
    private String jsScanCallback;
    private String jsAttchCallback;
    /**
     * Remembered from showAttachment and echoed back to the page, escaped, when the attachment
     * screen returns with result code 1.
     */
    private String cellKey;
    private String classType;

    /**
     * Builds the WebView, its clients and settings, registers the bridge object, and only then
     * queues the page load, so the bridge exists before any page script runs.
     */
    @SuppressLint({"NewApi", "@JavascriptInterface"})
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sohtml_crm);

        // The dialog cannot be dismissed by the user; it is shown and hidden only through
        // showSpinner from the page.
        progressDlg = new ProgressDialog(SoHtmlActivity.this);// 进度条
        progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
        progressDlg.setIndeterminate(true);
        progressDlg.setCancelable(false);

        orderCache = "";
        // getString yields null when no value was saved, which onSaveInstanceState does whenever
        // the cache was empty.
        if (savedInstanceState != null) {
            orderCache = savedInstanceState.getString("orderCache");
        }

        // "action" must be "neworder" or "editorder" for onAppLaunched to pick a page function;
        // the id extras may be absent and are turned into empty strings there.
        final Intent intent = getIntent();
        action = intent.getStringExtra("action");
        address = intent.getStringExtra("address");
        sessionid = intent.getStringExtra("sessionid");
        iOrderId = intent.getStringExtra("orderId");
        customerId = intent.getStringExtra("customerid");
        from = intent.getStringExtra("from");

        webView = (WebView) this.findViewById(R.id.webView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条覆盖在内容区域内侧
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                // Forwards page console output to logcat under the tag "U8SaleOrder" for debugging
                // page script.
                Log.d("U8SaleOrder", message + " -- From line " + lineNumber + " of " + sourceID);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return url == null || !url.startsWith(Servers.getWebResourceBaseUrl() + "/");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.i("----https----", "=====https2=====");
                // Cancelling makes any page or resource with a certificate error fail to load
                // instead of continuing.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A non-null response from LoadLocalWebResource is a local copy of the asset and
                // is served without touching the network; null falls back to the default, which
                // fetches it normally.
                Log.i("----load resource----", "=====" + request.getUrl() + "=====");
                String url = request.getUrl().toString();
                WebResourceResponse response = LoadLocalWebResource.loadLocalResouce(url, getApplicationContext());
                if(response!=null){
                    return response;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final String StringUrl) {
                // Same local-first lookup as the request-based overload, for WebView versions that
                // call the String form.
                Log.i("----load resource----", "=====" + StringUrl + "=====");
                WebResourceResponse response = LoadLocalWebResource.loadLocalResouce(StringUrl, getApplicationContext());
                if(response!=null){
                    return response;
                }
                return super.shouldInterceptRequest(view, StringUrl);
            }
        });

        // Calls setAllowUniversalAccessFromFileURLs(false) by reflection on API 16 and above; any
        // reflection failure is only printed, leaving the WebView default in place.
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Method setAllowUniversalAccessFromFileURLs = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if(setAllowUniversalAccessFromFileURLs != null){
                    setAllowUniversalAccessFromFileURLs.invoke(webView.getSettings(), false);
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

        // getAndroidVersion returns the major release number, so every 4.x and later device
        // renders this WebView in software.
        if (getAndroidVersion() >= 4) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);// 关闭硬件加速
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Storage for the page's database goes in an app-private directory named "database".
        webSettings.setDatabasePath(this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());

        // Methods marked @JavascriptInterface run on a WebView background thread, not the main
        // thread, so UI work below goes through the handler, runOnUiThread or webView.post.
        webView.addJavascriptInterface(new Object() {

            /**
             * 通用handle
             */
            final Handler handler = new Handler() {
                // The Handler is created while onCreate runs on the main thread, so it handles
                // messages there: what 1 shows the progress dialog, what 0 hides it, other values
                // are ignored.
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {// 显示
                        progressDlg.show();
                    } else if (msg.what == 0) {// 隐藏
                        progressDlg.dismiss();
                    }
                }
            };

            /**
             * 页面加载完成后,开发者可以塞值
             */
            @JavascriptInterface
            public void onAppLaunched() {

                // Builds one JSON object of session and order data and passes it to the page
                // function chosen by action.
                String znBody = "";

                if (iOrderId == null) {
                    iOrderId = "";
                }

                if (customerId == null) {
                    customerId = "";
                }

                if (from == null) {
                    from = "";
                }

                String userCode = "";
                String groupCode = "";

                try {

                    JSONObject body = new JSONObject();
                    body.put("waServlet", address);
                    body.put("sessionId", sessionid);// sessionid
                    body.put("iOrderId", iOrderId);
                    body.put("from", from);
                    body.put("customerid", customerId);
                    body.put("orderCache", orderCache);//订单缓存

                    userCode = readPreference("USER_ID");
                    // The "account" extra is required; if it is missing, getCode throws, the catch
                    // below shows the message and the page receives nothing.
                    Account account = (Account) getIntent().getSerializableExtra("account");//useraccount
                    groupCode = account.getCode();

                    body.put("userCode", userCode);
                    body.put("groupCode", groupCode);

                    znBody = body.toString();
                } catch (Exception e) {
                    // The empty callback name makes the dialog button call no page function.
                    alert(e.getMessage(), "");
                    return;
                }

                String functionName = "";
                // Any action other than the two known values leaves functionName empty, so the
                // script names no page function.
                if (action.equals("neworder")) {
                    functionName = "u8_newOrder";
                } else if (action.equals("editorder")) {
                    functionName = "u8_editOrder";
                }

                // The JSON is placed inside a single-quoted JS string, so it is escaped first,
                // e.g. a name O'Neil becomes O\'Neil and a newline becomes \n.
                final String jscript = "javascript:U8DISPATCHRED.controller.Native2JS." + functionName + "('" + escapeJsString(znBody) + "')";
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(jscript);
                    }
                });
            }

            @JavascriptInterface
            public void showKeyBoard() {
                // toggleSoftInputFromWindow shows the keyboard when hidden and hides it when
                // shown, so repeated calls alternate.
                InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                // 得到InputMethodManager的实例
                imm.toggleSoftInputFromWindow(webView.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

            @JavascriptInterface
            public void hideKeyBoard() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // 得到InputMethodManager的实例
                if (imm.isActive()) {
                    // 如果开启
                    imm.hideSoftInputFromWindow(webView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // 关闭软键盘
                }
            }

            @JavascriptInterface
            public void showSpinner(boolean blnShow) {
                // Sends through the main-thread handler because ProgressDialog must be changed on
                // the UI thread.
                if (blnShow) {// 显示
                    handler.sendEmptyMessage(1);
                } else {// 隐藏
                    handler.sendEmptyMessage(0);
                }
            }

            @JavascriptInterface
            public void alert(String message, String ok) {
                // The callback name is read when the button is clicked, not when the dialog is
                // built; an empty name means no callback, and ok must not be null because equals
                // is called on it.
                jsOkCallback = ok;
                AlertDialog.Builder dialog = new AlertDialog.Builder(SoHtmlActivity.this);
                dialog.setMessage(message);
                dialog.setCancelable(false);
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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
                // The dialog is built on the bridge thread but shown on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.create().show();
                    }
                });
            }

            // Same as alert with a second button; either callback may be empty to do nothing for
            // that button.
            @JavascriptInterface
            public void alertWithOkCancel(String message, String ok, String cancel) {
                jsOkCallback = ok;
                jsCancelCallback = cancel;
                AlertDialog.Builder dialog = new AlertDialog.Builder(SoHtmlActivity.this);
                dialog.setMessage(message);
                dialog.setCancelable(false);
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.create().show();
                    }
                });
            }

            // Button labels come from the page; a NEGATIVE click runs the cancel callback and any
            // other button runs the ok callback, while dismissing the dialog calls neither.
            @JavascriptInterface
            public void confirmAction(String message, String ok, String okcallback, String cancel, String cancelcallback) {

                jsOkCallback = okcallback;
                jsCancelCallback = cancelcallback;
                MADialog.show(null, message, new String[]{ok, cancel}, SoHtmlActivity.this, new MADialog.DialogListener() {

                    @Override
                    public void onButtonClick(MADialog.ButtonFlag buttonFlag) {
                        if (buttonFlag == MADialog.ButtonFlag.NEGATIVE) {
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
                // Major release number as text, e.g. "9" for release 9.0.
                return String.valueOf(getAndroidVersion());
            }

            @JavascriptInterface
            @SuppressLint("CheckResult")
            public void scanBarcode(String jscallback) {
                // The scan result arrives later in onActivityResult under request code 0, which
                // reads this field to know which page function receives it.
                jsScanCallback = jscallback;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Asks for the camera permission on the UI thread; a refusal only shows a
                        // toast and the page callback is never called.
                        RxPermissions rxPermission = new RxPermissions(SoHtmlActivity.this);
                        rxPermission
                                .request(Manifest.permission.CAMERA)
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

            @JavascriptInterface
            public void setOrderCache(String _orderCache) {
                // Stored as given; null or empty means nothing is written to the saved state.
                orderCache = _orderCache;
            }

            @JavascriptInterface
            public void showSaleAvailQty(String productId) {
                // When the intent extra "SaleAvailQty" is true, a no-permission toast is shown;
                // otherwise the sales screen opens for the product. Request code 1 has no case in
                // onActivityResult, so nothing comes back to the page.
                boolean hasqty = getIntent().getBooleanExtra("SaleAvailQty",
                        false);
                if (hasqty) {
                    noPermission();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(SoHtmlActivity.this,
                            SalesAmountActivity.class);
                    Bundle bData = new Bundle();
                    bData.putString("ProductId", productId);
                    intent.putExtras(bData);
                    startActivityForResult(intent, 1);
                }
            }

            @JavascriptInterface
            public void readFromCache(String storeKey,String jsCallback) {
                // Only "product.cared" and "product.recent.DisatchRed" are read; for other keys,
                // or an empty list, the callback gets just '1'. Otherwise it gets '1' and the list
                // as NO_WRAP Base64, which contains no quotes or line breaks and so fits in a
                // single-quoted literal.
                String productStr = "";
                String encodedStr = "";
                if(storeKey.equals("product.cared")){
                    productStr = ProductReferActivity.getProductList(storeKey, SoHtmlActivity.this);
                    byte[] byteProductStr = productStr.getBytes();
                    encodedStr = Base64.encodeToString(byteProductStr, Base64.NO_WRAP);
                }else if(storeKey.equals("product.recent.DisatchRed")){
                    productStr = ProductReferActivity.getProductList(storeKey, SoHtmlActivity.this);
                    byte[] byteProductStr = productStr.getBytes();
                    encodedStr = Base64.encodeToString(byteProductStr, Base64.NO_WRAP);
                }
                String param = "'1'";
                if (!productStr.isEmpty()) {//字符串以单引号括起来
                    param = "'1','" + encodedStr + "'";
                }
                invokeJs(jsCallback, param);
            }

            @JavascriptInterface
            public void saveToCache(String storeKey,String storeValue,String jsCallback)  throws UnsupportedEncodingException{
                // Answers only the "product.recent.DisatchRed" key, calling the callback with 1;
                // other keys get no callback.
                if(storeKey.equals("product.recent.DisatchRed")){//最近使用
                    invokeJs(jsCallback, "1");
                }
            }

            @JavascriptInterface
            public String zip(String str, String charsetName)
                    throws UnsupportedEncodingException {
                // Gzips the UTF-8 bytes of the text and returns them as single-line Base64; the
                // charsetName argument is not read.
                byte[] by = WAZipUtil.gZip(str.getBytes("UTF-8"));
                String result = android.util.Base64.encodeToString(by, android.util.Base64.NO_WRAP);
                return result;
            }
            @JavascriptInterface
            public String unzip(String encodeStr, String charsetName)
                    throws UnsupportedEncodingException {
                // Reverses zip only as far as the bytes: the result is the ungzipped data
                // re-encoded as Base64, so the page still has to decode it to get text.
                byte[] by1 = android.util.Base64.decode(encodeStr, android.util.Base64.DEFAULT);
                String result = android.util.Base64.encodeToString(WAZipUtil.unGZip(by1), android.util.Base64.NO_WRAP);
                return result;
            }

            @JavascriptInterface
            public void back(String input) throws JSONException {
                Intent intent = new Intent();
                JSONObject json= new JSONObject(input);
                intent.putExtra("needReload", json.get("saved").equals("1"));
                setResult(100, intent);
                finish();
            }

            @JavascriptInterface
            public void writeExceptionLog(String msgString) {
                // Page-side logs are written through StockLog, one method for exceptions and one
                // for ordinary entries.
                StockLog.writeExceptionLog(msgString);
            }

            @JavascriptInterface
            public void writeCommonLog(String msgString) {
                StockLog.writeCommonLog(msgString);
            }

            @JavascriptInterface
            public void showAttachment(String input, String cb) {
                // A null or empty input opens nothing. If "value", "referid" or "classType" is
                // missing, getString throws, the error is printed and the screen does not open.
                if ((input == null) || (input.isEmpty())) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(input);
                    String keyStr = json.getString("value");
                    cellKey = json.getString("referid");
                    classType = json.getString("classType");
                    jsAttchCallback = cb;
                    skipAttch(keyStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, "u8android");

        // Posting the load lets onCreate finish setting up the WebView first.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(getUrl());
            }
        });
    }

    /**
     * Shows the shared no-permission text as a toast.
     */
    private void noPermission() {
        toastMsg(getResources().getString(R.string.no_permission));
    }

    /**
     * Keeps the part of the release string before the first dot, e.g. "8.1.0" gives 8 and "11"
     * gives 11; a release string that does not start with digits makes parseInt throw.
     */
    private int getAndroidVersion() {
        String version = android.os.Build.VERSION.RELEASE;
        if (version.contains(".")) {
            version = version.substring(0, version.indexOf("."));
        }
        return Integer.parseInt(version);
    }

    /**
     * Escapes text for a single-quoted JS string literal: backslash first so later escapes are not
     * doubled, then quotes, CR, LF and U+2028/U+2029, which older JS engines treat as line ends
     * inside literals. Null stays null.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * param is raw argument text inserted between the parentheses, so callers must quote and
     * escape strings themselves; an empty param gives a call with no arguments.
     */
    private void invokeJs(String jsFunctionName, String param) {
        final String jscript = "javascript:" + jsFunctionName + "(" + param
                + ")";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(jscript);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Null is turned into the empty literal so that an empty cache is not written to the
        // bundle.
        String _orderCache = orderCache;
        if (_orderCache == null)
            _orderCache = "";
        if (_orderCache != "") {
            outState.putString("orderCache", _orderCache);
        }
        super.onSaveInstanceState(outState);
    }
    /**
     * Used both as the request code and as the "from" extra for the attachment screen, and kept
     * apart from the codes 0 and 1 used for the scanner and sales screens.
     */
    private static final int REQUEST_ATTACH = 26;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // Scanner result: escaped the same way as escapeJsString except U+2028/U+2029,
                // then passed as one single-quoted argument, e.g. a code ab'c reaches the page as
                // 'ab\'c'. A missing "RESULT" extra is passed as the text 'null'.
                if (data != null) {
                    String result = data.getStringExtra("RESULT");
                    // 扫码结果放入单引号字符串前转义
                    if (result != null) {
                        result = result.replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r");
                    }
                    final String jscipt = "javascript:" + jsScanCallback + "('" + result + "')";
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(jscipt);
                        }
                    });
                }
                break;
            case REQUEST_ATTACH:
                // Result code 1 from the attachment screen means an attachment cell id came back;
                // the page gets an object literal such as {cellid:'7',cellkey:'k1',classType:'t'}
                // with each value escaped.
                if (resultCode == 1) {
                    String cellid = data.getStringExtra("intentCellid");
                    String cellinfo = "{cellid:'" + escapeJsString(cellid) + "',cellkey:'" + escapeJsString(cellKey) + "',classType:'" + escapeJsString(classType) + "'}";
                    invokeJs(jsAttchCallback, cellinfo);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is passed to the page and consumed here, so the screen closes only when the
        // page calls back through the bridge.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            invokeJs("U8DISPATCHRED.controller.Native2JS.u8_onBackKeyDown", "");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            }
        }
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            //键盘可用
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            //无法使用键盘
        }
    }

    private String getUrl() {
        // Built from the same base URL that shouldOverrideUrlLoading allows, so the page itself is
        // permitted to load in place.
        String baseUrl = Servers.getWebResourceBaseUrl();
        String lastSuffix = "/sa/app-dispatchred.html";
        return baseUrl + lastSuffix;
    }

    /**
     * 跳转到附件页面
     */
    public void skipAttch(String waiFiledValue) {
        // Carries the field value of the current attachment to the attachment list screen.
        ReferenceSelVO referenceSelVO = new ReferenceSelVO();
        referenceSelVO.waiFiledValue = waiFiledValue;
        String billNum = "03";
        final Intent intent = new Intent();
        intent.setClass(SoHtmlActivity.this, WAReferAttachmentListActivity.class);
        Bundle bundle = new Bundle();
        // The attachment screen gets REQUEST_ATTACH as its "from" value, and the result returns to
        // onActivityResult under that same code.
        bundle.putInt("from", REQUEST_ATTACH);
        // 无附件时新增(11)，有附件时查看列表(12)
        if (TextUtils.isEmpty(waiFiledValue)) {
            bundle.putInt("intentType", 11);
        } else {
            bundle.putInt("intentType", 12);
        }
        bundle.putString("CarNum", billNum);
        bundle.putParcelable("ReferenceSelVO", referenceSelVO);
        intent.putExtras(bundle);
        // Opened for a result so the chosen cell id can be sent back through the callback stored
        // by showAttachment.
        startActivityForResult(intent, REQUEST_ATTACH);
    }

    @Override
    protected void onDestroy() {
        // Adds nothing to the base class; the WebView is not released here.
        super.onDestroy();
    }
}
