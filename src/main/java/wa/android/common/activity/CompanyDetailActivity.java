/*
 * Shows a company business-information web page and can fetch that company's summary and detail to
 * hand back to the caller. With a companyID extra it sets cookies, loads a detail page and shows
 * the backfill button, unless the server lacks the businessinfobackset ability. Without one it
 * loads a search page built from a stored or default base URL plus the encoded defparams keyword.
 * Backfill starts a chain: a worker thread fetches the summary, and CompanyHandler receives it on
 * the main thread as message 0. requestSuccess then starts the detail fetch, and message 1 leads
 * requestDetailSuccess to save both under "customerbackfill" and finish with RESULT_OK. Any
 * failure shows a toast and stops the chain.
 */
package wa.android.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.net.MAHttpClient;
import com.brinemex.u8ma.net.MAHttpResponse;
import com.brinemex.u8ma.utils.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import com.fasterxml.jackson.databind.JsonNode;

import wa.android.common.R;

public class CompanyDetailActivity extends WABaseActivity {
    private Toolbar mToolbar;
    private WebView mWebView;
    private String url;
    private String companyID;
    private Button backfill;
    /**
     * Holds the activity only through a weak reference; both worker threads post their results
     * through it to the main thread.
     */
    private CompanyHandler mHandler;
    private String params;
    private String baseUrl = "https://info.camcard.com/#!business_info?id=";
    private String getSummary_start = "https://srh.intsig.net/CCAppService/enterprise/getSummary?id=";
    private String getSummary_end = "&token=YOUR_API_TOKEN&from=sdk&code=&tip=&platform=WX&client_app=web&from_sdk=YOUR_SDK_ID&user=mobile_00000000000";
    private String getDetail_start = "https://srh.intsig.net/CCAppService/enterprise/getDetail?id=";
    private String getDetail_end = "&token=YOUR_API_TOKEN&from=sdk&code=&tip=&platform=WX&client_app=web&from_sdk=YOUR_SDK_ID&user=mobile_00000000000";
    public static String yyurl = "http://info.camcard.com/site/sdk?from_sdk=YOUR_SDK_ID&search=&user=mobile_00000000000";
    public static String COMPANYINFO_URL_KEY = "COMPANY_INFO";
    /**
     * Appended to the base URL when defparams is given, followed by the encoded keyword and a tm
     * time parameter.
     */
    public String urlConnection = "#!search_list?keyword=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        // Created before initView, so the handler exists before the backfill button can start a
        // request.
        mHandler = new CompanyHandler(this);
        initView();
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setTitle("工商查询");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backfill = (Button) findViewById(R.id.btn_backfill);
        backfill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBusinessInfo();
            }
        });
        Intent intent = getIntent();
        companyID = intent.getStringExtra("companyID");
        params = intent.getStringExtra("defparams");
        if (companyID != null) {
            // The current time goes in as tm, so each load uses a different URL.
            long time = System.currentTimeMillis();
            url = baseUrl + companyID + "&tm=" + time;
            syncCookie(this, url);
            backfill.setVisibility(View.VISIBLE);
        } else {
            url = getUrl();
            backfill.setVisibility(View.GONE);
        }
        // Runs after the companyID branch, so it hides the button even when a company id was
        // supplied.
        if (!App.context().getServer().hasAbility("businessinfobackset")) {
            backfill.setVisibility(View.GONE);
        }
        mWebView = (WebView) findViewById(R.id.webView_company_detail);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Every link opens in this same WebView, so the back key can step through its history.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                mWebView.loadUrl(s);
                return true;
            }
        });
        mWebView.loadUrl(url);
    }

    public String getUrl() {
        // A saved COMPANY_INFO preference overrides yyurl. With params "abc", the result is that
        // URL + "#!search_list?keyword=abc&tm=" + current millis.
        String url = App.readPreference(CompanyDetailActivity.COMPANYINFO_URL_KEY, yyurl);
        if (TextUtils.isEmpty(params)) {
            return url;
        }
        return new StringBuffer().append(url).append(urlConnection).append(encodeParam(params)).append(getTime()).toString();
    }

    private String getTime() {
        long currentTime = System.currentTimeMillis();
        String time = String.valueOf(currentTime);
        return new StringBuffer().append("&tm=").append(time).toString();
    }

    private String encodeParam(String params) {
        String afterEncode = null;
        try {
            // Encodes as UTF-8 form data; for example, a space becomes "+".
            afterEncode = URLEncoder.encode(params, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return afterEncode;
    }

    private void getDetailInfo() {
        progressDlg.show();
        // The network call runs off the main thread; its result, or an empty response if it
        // throws, arrives as message what=1.
        new Thread(new Runnable() {
            public void run() {
                try {
                    MAHttpResponse response = MAHttpClient.get(getDetail_start + companyID + getDetail_end);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    // A request that throws is reported as failed (its response code is not 1).
                    mHandler.sendMessage(mHandler.obtainMessage(1, new MAHttpResponse()));
                }
            }
        }).start();
    }

    private void getBusinessInfo() {
        progressDlg.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // First step of the backfill chain; its result arrives as message what=0.
                    MAHttpResponse response = MAHttpClient.get(getSummary_start + (companyID) + getSummary_end);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    // A request that throws is reported as failed (its response code is not 1).
                    mHandler.sendMessage(mHandler.obtainMessage(0, new MAHttpResponse()));
                }
            }
        }).start();
    }

    public static boolean syncCookie(Context context, String url) {
        // Before Lollipop, CookieSyncManager has to be created before CookieManager is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears all stored cookies before setting the two values the page needs.
        cookieManager.removeAllCookie();//移除
        cookieManager.setCookie(url, "from_sdk=YOUR_SDK_ID");
        cookieManager.setCookie(url, "sdk_user=mobile_00000000000");

        String newCookie = cookieManager.getCookie(url);
        return TextUtils.isEmpty(newCookie) ? false : true;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first; on the first page it finishes the activity and
        // still passes the event to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set by the summary step and read when the detail arrives, so the detail step relies on the
     * summary having run first.
     */
    String summary;

    private void requestSuccess(String summary) {
        progressDlg.dismiss();
        this.summary = summary;
        getDetailInfo();
    }

    String detail;

    private void requestDetailSuccess(String detail) {
        progressDlg.dismiss();
        this.detail = detail;
        Intent intent = new Intent();
        // Both values are JSON text taken from the data nodes and inserted as-is; summary {"a":1}
        // and detail {"b":2} give {"summary":{"a":1},"detail":{"b":2}}.
        String data = "{\"summary\":" + summary + ",\"detail\":" + detail + "}";
        // The result intent carries no extras; the combined JSON is handed over through the
        // "customerbackfill" preference.
        writePreference("customerbackfill", data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void requestFailed(String msg) {
        progressDlg.dismiss();
        toastMsg(msg);
    }

    static class CompanyHandler extends Handler {
        WeakReference<CompanyDetailActivity> reference;

        public CompanyHandler(CompanyDetailActivity activity) {
            reference = new WeakReference<CompanyDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CompanyDetailActivity mActivity = reference.get();
            MAHttpResponse response = (MAHttpResponse) msg.obj;
            switch (msg.what) {
                case 0:
                    // Code 1 means the HTTP layer succeeded; the body's status must then be "1",
                    // otherwise its message is shown.
                    if (response.getCode() == 1) {
                        try {
                            JsonNode json = JsonUtils.parse(response.getData());
                            // Status is compared as text, so both "1" and the number 1 count as
                            // success; a missing field throws and is reported as a parse error.
                            if ("1".equals(json.get("status").asText())) {
                                // toString on the data node gives its JSON text, which is kept
                                // verbatim for the combined result.
                                mActivity.requestSuccess(json.get("data").toString());
                            } else {
                                mActivity.requestFailed(json.get("message").toString());
                            }
                        } catch (Exception e) {
                            mActivity.requestFailed("数据解析错误");
                        }
                    } else {
                        mActivity.requestFailed("请求失败");
                    }
                    break;
                // Same checks as case 0, but success saves the data and closes the activity.
                case 1:
                    if (response.getCode() == 1) {
                        try {
                            JsonNode json = JsonUtils.parse(response.getData());
                            if ("1".equals(json.get("status").asText())) {
                                mActivity.requestDetailSuccess(json.get("data").toString());
                            } else {
                                mActivity.requestFailed(json.get("message").toString());
                            }
                        } catch (Exception e) {
                            mActivity.requestFailed("数据解析错误");
                        }
                    } else {
                        mActivity.requestFailed("请求失败");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
