/*
 * Builds the address of a company lookup page and reports a fixed title instead of the
 * constructor's title. The base address comes from the COMPANY_INFO preference, falling back to
 * yyurl. When a search parameter was given, getUrl appends a keyword fragment, the encoded
 * parameter and a timestamp query.
 */
package com.brinemex.u8ma.browser.module;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brinemex.u8ma.browser.UserContext;
import com.brinemex.u8ma.core.App;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CompanyInfoModule extends WebModule {

    public static String COMPANYINFO_URL_KEY = "COMPANY_INFO";
    public static String yyurl = "http://info.camcard.com/site/sdk?from_sdk=YOUR_SDK_ID&search=&user=mobile_00000000000";
    public String urlConnection = "#!search_list?keyword=";
    private String params ;
    public CompanyInfoModule(String title, String key, String params, WebView webView, Activity activity, UserContext userContext) {
        super(title, key, webView, activity, userContext);
        this.params = params ;
    }

    @Override
    public String getUrl() {
        String tureUrl = App.readPreference(COMPANYINFO_URL_KEY,yyurl);
        // With a null or empty parameter the base address is returned alone, with no fragment and
        // no timestamp.
        if(TextUtils.isEmpty(params)){
            return tureUrl ;
        }
        // For example, params "abc" gives base + "#!search_list?keyword=abc&tm=" + current
        // milliseconds.
        return new StringBuffer().append(tureUrl).append(urlConnection).append(encodeParam(params)).append(getTime()).toString();
    }

    private String getTime(){
        // The current time in milliseconds makes each call produce a different address.
        String curTime = String.valueOf(System.currentTimeMillis());
        return new StringBuffer().append("&tm=").append(curTime).toString();
    }

    private String encodeParam(String paramValue){
        String trueData = null;
        try {
            // URLEncoder applies form encoding: spaces become "+" and non-ASCII characters become
            // percent-encoded UTF-8 bytes.
            trueData = URLEncoder.encode(paramValue,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return trueData;
    }

    @Override
    public String getTitle() {
        return "U8+工商查询";
    }
}
