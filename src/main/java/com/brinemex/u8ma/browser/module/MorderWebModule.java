/*
 * Loads one of two pages under the OSS content server's "/cj/" path, chosen by module key. The
 * constructor attaches a JavaScript bridge named "u8android" to the WebView. Through it the page
 * reads a JSON session context, writes log lines to logcat and asks for a barcode scan. For a
 * scan, the page's callback value is stored in jsScanCallback before the camera permission
 * request. When permission is granted, the capture activity's result goes to mActivity with
 * request code 0.
 */
package com.brinemex.u8ma.browser.module;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinemex.u8ma.browser.UserContext;
import com.brinemex.u8ma.core.App;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import wa.android.common.conponets.barcode.CaptureActivity;
import wa.android.constants.Servers;

public class MorderWebModule extends WebModule {

    private static final String MORDER_URL = Servers.SERVER_OSS_CONTENT_URL + "/cj/" ;

    public MorderWebModule(String title, String key, WebView webView, Activity activity, UserContext userContext) {
        super(title, key, webView, activity, userContext);
        // Interfaces added with addJavascriptInterface take effect on the next page load, so
        // registering here makes the bridge available to the page this module's address loads.
        initWebview();
    }

    private void initWebview(){
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String getContextByWeb() {
                // Returns getPara's JSON, or an exception message if building it failed.
                return getPara();
            }

            @JavascriptInterface
            public void writeCommonLog(String text){
                // Both log methods write at info level under the same tag, so common and exception
                // entries differ only by their text.
                Log.i("U8MM",text);
            }

            @JavascriptInterface
            public void writeExceptionLog(String text){
                Log.i("U8MM",text);
            }

            @JavascriptInterface
            @SuppressLint("CheckResult")
            public void scanBarcode(String param){
                try{
                    writeCommonLog("Init scanBarcode");
                    // The value is stored before the permission request, so it is already set
                    // whenever the capture activity starts.
                    jsScanCallback = param;
                    RxPermissions rxPermissions = new RxPermissions(mActivity);
                    // RxPermissions emits whether CAMERA was granted. On a grant the capture
                    // screen starts with request code 0; on a refusal only a short toast is shown.
                    rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                // Camera permission granted
                                Intent intent = new Intent(mActivity, CaptureActivity.class);
                                mActivity.startActivityForResult(intent,0);
                            } else {
                                Toast.makeText(mActivity,"请允许相机权限",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    writeCommonLog("End scanBarcode");
                }catch(Exception e){
                    writeExceptionLog(e.getMessage());
                }
            }

            @JavascriptInterface
            public boolean IsSingleApk(){
                return false;
            }
        },"u8android");
    }

    @Override
    public String getUrl() {
        // Key matching is case-sensitive: "U8MMO" gives "/cj/indexmo.html", "U8MFC" gives
        // "/cj/indexfc.html", and any other key gives the bare "/cj/" directory.
        if("U8MMO".equals(mKey)){
            return MORDER_URL + "indexmo.html" ;
        }else if("U8MFC".equals(mKey)){
            return MORDER_URL + "indexfc.html" ;
        }
        return MORDER_URL ;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Gathers into one JSON string the session user's id, password and account id, the server's
     * URL, protocol, name, port and version, the session id and today's date. If any step throws,
     * for example because no session or user is present, the exception message is returned in
     * place of JSON.
     */
    private String getPara(){
        try{
            JSONObject jobj= new JSONObject();
            jobj.put("userCode", App.context().getSession().getUser().getUserId());
            jobj.put("password",App.context().getSession().getUser().getPassword());
            jobj.put("accId", App.context().getSession().getUser().getLoginAccount().getId());
            jobj.put("Url",App.context().getServer().getUrl());
            jobj.put("Protocol",App.context().getServer().getProtocol());
            jobj.put("Name",App.context().getServer().getName());
            jobj.put("Port",App.context().getServer().getPort());
            jobj.put("Version",App.context().getServer().getVersion());
            jobj.put("SessionId",App.context().getSession().getSessionId());
            // The date is the current date in the device's default time zone at call time,
            // formatted like 2-digit month and day, for example "2020-03-05" style yyyy-MM-dd.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            jobj.put("loginDate",sdf.format(new Date()));
            return jobj.toString();
        }catch (Exception e){
            return e.getMessage();
        }
    }
}
