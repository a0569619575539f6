/*
 * Shows a recharge page in a WebView for the recharge type named by the extras "WebType" and
 * "RechargerType". initData picks the page URL and an api_code. getASKCode posts on a background
 * thread to fetch an ask code. requestConferenceConfig then asks ConferenceManager for the account
 * config, and its callback posts a Message to uiHandler. On success uiHandler appends query
 * parameters to the page URL and loads it. Each failure shows a toast. Nothing starts unless
 * WebType is DU_RECHARGE.
 */
package com.galnovex.u8.ece.utu.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.MultimediaManager.ConferenceManager;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Utils;
import com.brinemex.u8ma.core.App;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值界面
 */
public class ConferenceWebActivity extends BaseActivity {

    TextView txt_title;
    private ConferenceManager conferenceManager;
    private UTUAppBase utuAppBase;
    int webType;
    int rechargeType;
    /**
     * DU_RECHARGE is the only WebType acted on; DU_CAR and DU_CASH are RechargerType values;
     * DU_DEFAULT is the fallback for a missing extra and matches none of them.
     */
    public static final int DU_RECHARGE = 201;
    public static final int DU_CAR = 1;
    public static final int DU_CASH = 2;
    public static final int DU_DEFAULT = 202;
    private WebView webView;
    /**
     * Base page URL, replaced in initData for DU_CASH or DU_CAR; uiHandler appends the query
     * string to it.
     */
    private String duduUrl = "http://opentest.paycloud.example/h5/main.html";
    /** 支付云取Ask_Code的地址：设置paycloud.url(支付云的根地址)指向它处，如本机的替身 */
    private String askUrl=System.getProperty("paycloud.url", "https://cloud.paycloud.example")+"/pubbase/api/askCode/getAskCode.do";
    /**
     * Sent both in the ask code request body and in the page query.
     */
    private String periphery_code="YOUR_PERIPHERY_CODE";
    /**
     * Starts empty and is set only when the ask response carries flag "0000"; it is written on the
     * worker thread and read later in uiHandler.
     */
    private  String ask_code="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference_web);
        utuAppBase = UTUApplication.getUTUAppBase();
        conferenceManager = new ConferenceManager(utuAppBase.getClient(),
                utuAppBase);

        initView();
        initData();
    }

    void initView() {
        txt_title = (TextView) findViewById(R.id.flistchoose_title);
        webView = (WebView) findViewById(R.id.webView_web);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl keeps every link inside this WebView; an empty URL
                // returns false and leaves WebView's default handling.
                if (Utils.isNullOrEmpty(url))
                    return false;
                view.loadUrl(url);
                return true;
            }
        });
    }

    void initData() {
        Intent intent = getIntent();
        webType = intent.getIntExtra("WebType", DU_DEFAULT);
        rechargeType = intent.getIntExtra("RechargerType", DU_DEFAULT);
        if (webType == DU_RECHARGE) {
            // Stays empty for any recharge type other than DU_CASH or DU_CAR. The ask code step is
            // then skipped and the default duduUrl is loaded with the query appended.
            String api_code="";
            if (rechargeType == DU_CASH) {
                api_code="mbilepay";
                txt_title.setText(getString(R.string.dudu_choose_recharge_car));
                duduUrl = "https://cloud.paycloud.example/business/html/regist/alipay/mobile_index.html";
            } else if (rechargeType == DU_CAR) {
                api_code="cardpay";
                txt_title.setText(getString(R.string.dudu_choose_recharge_cash));
                duduUrl = "https://cloud.paycloud.example/business/html/regist/cardpay/mobile_cardpay_index.html";
            }
            if (!Utils.isNullOrEmpty(api_code)){
                getASKCode(api_code,new RequestUrlConnection() {

                    @Override
                    public void getRequestResult(int resultCode, String message) {
                        // Runs on the worker thread. A non-200 reply arrives as an empty string,
                        // so new JSONObject throws and ask_code is left unchanged, as it is when
                        // either key is missing. In every case the config request still follows.
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            String flagStr = jsonObject.getString("flag");
                            String aksCode=jsonObject.getString("ask_code");

                            if (!Utils.isNullOrEmpty(flagStr) && flagStr.equalsIgnoreCase("0000")) {
                                ask_code=aksCode;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        requestConferenceConfig();
                    }

                    @Override
                    public void getRequestFail(final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast(message,true,0);
                            }
                        });

                    }
                });
            }else{
                requestConferenceConfig();
            }

        }
    }

    public void viewClick(View view) {
        if (view.getId() == R.id.conference_bar_title || view.getId() == R.id.conference_bar_back)
            finish();
    }

    /**
     * The what codes passed from the config callback to uiHandler.
     */
    private static final int GET_CONFERENCECONFIG_FAIL = 0x1;
    private static final int GET_CONFERENCECONFIG_SUCCESS = 0x2;

    public void requestConferenceConfig() {
        conferenceManager.GetConferenceConfigInfo(new UTUCallback() {
            @Override
            public void onComplete(byte[] bs) {
                // Item1 is the config JSON as a string; a null or empty value is treated as
                // failure.
                UTUTuple1 tuple1 = UTUTuple1.getInstance(bs, String.class);
                Message msg = new Message();

                if (Utils.isNullOrEmpty((String) tuple1.Item1)) {
                    msg.obj = getString(R.string.getconfigfail);
                    msg.what = GET_CONFERENCECONFIG_FAIL;
                } else {
                    msg.what = GET_CONFERENCECONFIG_SUCCESS;
                    msg.obj = tuple1.Item1;
                }
                // The callbacks hand off through uiHandler, which was created with the activity on
                // the main thread. handleMessage therefore runs where the WebView and toasts may
                // be used.
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onTimeout() {
                super.onTimeout();
                Message msg = new Message();
                msg.what = GET_CONFERENCECONFIG_FAIL;
                msg.obj = getString(R.string.getconfigtimeout);
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onError(CallbackErrorTypeEnum errorType, String errorMsg) {
                super.onError(errorType, errorMsg);
                Message msg = new Message();
                msg.what = GET_CONFERENCECONFIG_FAIL;
                msg.obj = errorMsg;
                uiHandler.sendMessage(msg);
            }
        }, 5000);
    }

    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_CONFERENCECONFIG_SUCCESS) {
                // If "AccountName" is missing, getString throws before anything is appended, and
                // the bare duduUrl is loaded.
                StringBuffer sb = new StringBuffer(duduUrl);
                try {
                    if (webType == DU_RECHARGE) {
                        JSONObject jsonObject = new JSONObject(msg.obj+"");

                        // The query carries periphery_code, ask_code (possibly empty), an empty
                        // cust_name, the account name from the config JSON, and the current
                        // session user's name as operator, all added as they are.
                        sb.append("?periphery_code="+periphery_code+"&ask_code="+ask_code+"&cust_name=&cust_account="+jsonObject.getString("AccountName")+"&is_visible_cust_account=true&operator="+App.context().getSession().getUser().getUserName());
                        // Only the DU_CAR page gets these three extra fixed parameters.
                        if(rechargeType == DU_CAR){
                            sb.append("&company_code=13&product_code=04&region_code=000");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                webView.loadUrl(sb.toString());
            } else if (msg.what == GET_CONFERENCECONFIG_FAIL) {
                toast(msg.obj + "", true, 0);
            }
        }
    };
    /**
     * 获取Ask_Code
     */
    public void getASKCode(final String  api_code,final RequestUrlConnection requestUrlConnection) {
        // Network I/O runs on a new thread because Android forbids it on the main thread. Both
        // callbacks are invoked on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(askUrl).openConnection();
                    connection.setUseCaches(false);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    // Each timeout is 5000 ms; a timeout is thrown as an IOException and so
                    // reaches getRequestFail.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("Charset", "UTF-8");
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    JSONObject jsonObject=new JSONObject();
                    try{
                        jsonObject.put("periphery_code",periphery_code);
                        jsonObject.put("api_code", api_code);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    // The body is the JSON text holding periphery_code and api_code.
                    dos.writeBytes(jsonObject.toString());
                    dos.flush();
                    dos.close();

                    int resultCode = connection.getResponseCode();

                    StringBuffer tempStr=new StringBuffer();
                    // The body is read only for HTTP 200; any other code gives an empty message
                    // along with that code.
                    if (resultCode == 200) {
                        InputStreamReader isr=new InputStreamReader(connection.getInputStream(),"UTF-8");
                        BufferedReader bufr=new BufferedReader(isr);
                        String str="";
                        while ((str = bufr.readLine()) != null) {
                            tempStr.append(str);
                        }
                        isr.close();
                        bufr.close();
                    }
                    requestUrlConnection.getRequestResult(resultCode, tempStr.toString());
                } catch (IOException e) {
                    requestUrlConnection.getRequestFail(e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * getRequestResult receives every HTTP response with its status code and body; getRequestFail
     * receives the message of an IOException.
     */
    interface RequestUrlConnection{
        void getRequestResult(int resultCode,String message);
        void getRequestFail(String message);
    }
}
