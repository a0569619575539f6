/*
 * Builds the finance page address under the OSS content server from three query parameters: the
 * user token, the stored server address and the login name.
 */
package com.brinemex.u8ma.browser.module;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.brinemex.u8ma.browser.UserContext;
import com.brinemex.u8ma.core.App;

import wa.android.constants.Servers;

public class FinanceWebModule extends WebModule {

    private static final String FINANCE_URL = Servers.SERVER_OSS_CONTENT_URL + "/cw/U8PMACW/index.html" ;

    public FinanceWebModule(String title, String key, WebView webView, Activity activity, UserContext userContext) {
        super(title, key, webView, activity, userContext);
    }

    @Override
    public String getUrl() {
        // Uri.encode escapes reserved characters such as "&" and "=", so a value containing them
        // cannot split the query string.
        String encodeuserToken = Uri.encode(mUserContext.getUserToken());
        // The preference is read on every call, so a changed server address shows up the next time
        // getUrl runs.
        String serverUrl = App.readPreference("SERVER_ADDRESS");
        return new StringBuffer().append(FINANCE_URL)
                .append("?"+"u8usertoken="+encodeuserToken)
                .append("&"+"publicaddress="+Uri.encode(serverUrl))
                .append("&"+"user="+Uri.encode(mUserContext.getLoginName())).toString();
    }

    @Override
    public String getTitle() {
        return title;
    }
}
