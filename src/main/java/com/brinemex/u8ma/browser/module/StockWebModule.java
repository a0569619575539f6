/*
 * Serves the stock pages under the OSS content server's "/sk/" path. The constructor wires the
 * WebView in two ways. First, a "u8android" JavaScript bridge gives the page a JSON session
 * context, StockLog file logging, barcode scanning, device identifiers, a success or failure
 * sound, and a call that finishes the activity. Second, a key listener sends the hardware back key
 * to the page's MobileKeyPressed function while the WebView has history. Without history, the
 * listener lets default handling run.
 */
package com.brinemex.u8ma.browser.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brinemex.u8ma.browser.R;
import com.brinemex.u8ma.browser.UserContext;
import com.brinemex.u8ma.core.App;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import wa.android.common.conponets.barcode.CaptureActivity;
import wa.android.common.utils.StockLog;
import wa.android.constants.Servers;

public class StockWebModule extends WebModule {

    private static final String SALE_OUT_URL = Servers.SERVER_OSS_CONTENT_URL + "/sk/";

    public StockWebModule(String title, String key, WebView webView, Activity activity, UserContext userContext) {
        super(title, key, webView, activity, userContext);
        // Both the bridge and the key listener are attached here, so they exist for the whole life
        // of the module.
        initWebView();
    }

    private void initWebView(){
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String getContextByWeb() {
                // The page gets the same session JSON that getPara builds, or an exception message
                // when it fails.
                return getPara();
            }

            @JavascriptInterface
            public void writeCommonLog(String text){
                StockLog.writeCommonLog(text);
            }

            @JavascriptInterface
            public void writeExceptionLog(String text){
                StockLog.writeExceptionLog(text);
            }

            @JavascriptInterface
            public void scanBarcode(String param){
                try{
                    writeCommonLog("Init scanBarcode");
                    // No camera permission request happens here: the callback value is stored and
                    // the capture activity starts directly with request code 0.
                    jsScanCallback = param;
                    Intent intent = new Intent(mActivity, CaptureActivity.class);
                    mActivity.startActivityForResult(intent,0);
                    writeCommonLog("End scanBarcode");
                }catch(Exception e){
                    // Any exception goes to the StockLog exception log instead of back to the
                    // calling JavaScript.
                    writeExceptionLog(e.getMessage());
                }
            }

            @JavascriptInterface
            public String getIMEI() {
                TelephonyManager telephonyManager = ((TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE));
                return telephonyManager.getDeviceId();
            }

            @JavascriptInterface
            public String getSimSerialNumber() {
                TelephonyManager telephonyManager = ((TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE));
                return telephonyManager.getSimSerialNumber();
            }

            @JavascriptInterface
            public String getANDROID_ID() {
                // ANDROID_ID comes from Settings.Secure, and getSerialNumber below reads
                // Build.SERIAL; neither uses TelephonyManager.
                return Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            @JavascriptInterface
            public String getSerialNumber() {
                return Build.SERIAL;
            }

            @JavascriptInterface
            public void soundRing2(String result){
                // Passes the page's result text to playRing, where "success" picks the success
                // sound and any other text picks the failure sound.
                playRing(result);
            }

            @JavascriptInterface
            public void onJSBackPressed(){
                // Finishes the whole activity rather than moving back in the WebView's history.
                mActivity.finish();
            }

            @JavascriptInterface
            public boolean IsSingleApk(){
                return false;
            }
        },"u8android");
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is considered, so one press sends one call to the page; the
                // matching ACTION_UP falls through and returns false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // When the WebView has no history, false is returned so the activity's normal
                    // back handling applies.
                    if ((keyCode == KeyEvent.KEYCODE_BACK)&& mWebView.canGoBack()) {
                        onKeyPress(keyCode);
                        // Returning true consumes the event, so the WebView does not go back by
                        // itself and the page decides what back means.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void onKeyPress(int keyCode){
        // The key code is placed in the string as text; for example, KEYCODE_BACK (4) gives
        // "javascript:MobileKeyPressed('4')".
        String execStrgPressed = "javascript:MobileKeyPressed('"+keyCode+"')" ;
        mWebView.loadUrl(execStrgPressed);
    }

    @Override
    public String getUrl() {
        String saleOutUrl = SALE_OUT_URL ;
        // Matching ignores case: "SaleOut" selects saleout.html, "productin" also matches the
        // factory's "ProductIn", and any other key gives the bare "/sk/" directory.
        if("SaleOut".equalsIgnoreCase(mKey)){
            saleOutUrl += "saleout.html" ;
        }else if("productin".equalsIgnoreCase(mKey)){
            saleOutUrl += "productin.html" ;
        }
        return saleOutUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Same JSON layout as the ordering module's context: user id, password, account id, server
     * details, session id and the current yyyy-MM-dd date. On any exception the message text is
     * returned in place of JSON.
     */
    private String getPara(){
        try{
            JSONObject jobj= new JSONObject();
            jobj.put("userCode", App.context().getSession().getUser().getUserId());
            jobj.put("password", App.context().getSession().getUser().getPassword());
            jobj.put("accId", App.context().getSession().getUser().getLoginAccount().getId());
            jobj.put("Url", App.context().getServer().getUrl());
            jobj.put("Protocol", App.context().getServer().getProtocol());
            jobj.put("Name", App.context().getServer().getName());
            jobj.put("Port", App.context().getServer().getPort());
            jobj.put("Version", App.context().getServer().getVersion());
            jobj.put("SessionId", App.context().getSession().getSessionId());
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            jobj.put("loginDate",sdf.format(new Date()));
            return jobj.toString();
        }catch (Exception e){
            return e.getMessage();
        }
    }

    private void playRing(String result){
        try {
            // Starting from the failure sound means null or any unrecognised result also plays it;
            // the explicit "fail" branch selects the same resource.
            int resourcesId = R.raw.scan_fail;
            if ("success".equalsIgnoreCase(result)) {
                resourcesId = R.raw.scan_success;
            } else if ("fail".equalsIgnoreCase(result)) {
                resourcesId = R.raw.scan_fail;
            }
            MediaPlayer player = new MediaPlayer();
            player.reset();
            // Raw resources are opened as a descriptor with a start offset and length, because
            // they sit inside the package file rather than in a file of their own.
            AssetFileDescriptor file = mActivity.getResources().openRawResourceFd(resourcesId);
            player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            // setDataSource does not take ownership of the descriptor, so it is closed right after
            // the call.
            file.close();
            // prepare is synchronous and runs on the calling thread, which for a bridge call is
            // the WebView's JavaScript thread.
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A new player is created on every call and released when its clip ends, so
                    // overlapping sounds do not share a player.
                    mp.release();
                }
            });
            player.start();
        }catch(Exception ex){
            // On any failure the stack trace is printed and no sound plays.
            ex.printStackTrace();
        }
    }
}
