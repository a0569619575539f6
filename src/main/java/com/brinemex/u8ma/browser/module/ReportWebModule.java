/*
 * Produces the page address for a report web module by reading the server address and user token
 * from the user context, encoding the token, and appending both as query parameters to a saved
 * report base address or a built-in default.
 */
package com.brinemex.u8ma.browser.module;

import android.app.Activity;
import android.webkit.WebView;

import com.brinemex.u8ma.browser.UserContext;
import com.brinemex.u8ma.core.App;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ReportWebModule extends WebModule {

    /**
     * Preference key that getUrl reads to find a saved report base address.
     */
    public static String SELECTED_URL_KEY = "selected_url";
    public static String yyurl = "http://reports.example/app/qy.php/home/MAReportMg";

    public ReportWebModule(String title, String key, WebView webView, Activity activity, UserContext userContext) {
        super(title, key, webView, activity, userContext);
    }

    @Override
    public String getUrl() {
        String publicaddress = mUserContext.getServerUrl();
        String u8usertoken = mUserContext.getUserToken();
        try {
            // Encoding stops a token containing characters such as & or spaces from breaking the
            // query string; on failure the token is sent empty.
            u8usertoken = URLEncoder.encode(u8usertoken, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            u8usertoken = "";
        }
        String reportUrl = App.readPreference(SELECTED_URL_KEY,yyurl);
        // With base B, server S and token "a b", this returns "B?publicaddress=S&u8usertoken=a+b".
        return reportUrl + "?publicaddress=" + publicaddress + "&" + "u8usertoken=" + u8usertoken;
    }

    @Override
    public String getTitle() {
        return "U8+报表";
    }
}
