/*
 * Base for the web modules: it keeps the title, key, WebView, activity and user context given at
 * construction and leaves getUrl and getTitle to subclasses. The url field is set only through
 * setUrl.
 */
package com.brinemex.u8ma.browser.module;

import android.app.Activity;
import android.webkit.WebView;

import com.brinemex.u8ma.browser.UserContext;

public abstract class WebModule {
    protected String title;
    protected WebView mWebView;
    protected Activity mActivity;
    protected String url;
    protected String mKey;
    protected UserContext mUserContext;
    /**
     * Public, so both the subclasses' JavaScript bridges and outside code can reach the stored
     * scan callback.
     */
    public String jsScanCallback;

    public WebModule(String title, String key, WebView webView, Activity activity, UserContext userContext) {
        this.title = title;
        mWebView = webView;
        mActivity = activity;
        mKey = key;
        mUserContext = userContext;
    }

    public abstract String getUrl();

    public void setUrl(String url) {
        this.url = url;
    }

    public abstract String getTitle();
}
