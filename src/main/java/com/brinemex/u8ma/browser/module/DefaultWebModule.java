/*
 * Returns whatever URL was stored through setUrl and the constructor's title unchanged; getUrl
 * gives null until setUrl has been called.
 */
package com.brinemex.u8ma.browser.module;

import android.app.Activity;
import android.webkit.WebView;

import com.brinemex.u8ma.browser.UserContext;

public class DefaultWebModule extends WebModule {

    public DefaultWebModule(String title, String key, WebView webView, Activity activity, UserContext userContext) {
        super(title, key, webView, activity, userContext);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
