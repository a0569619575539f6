/*
 * Maps a module key to a WebModule subclass and to display settings, using case-sensitive string
 * comparisons. getInstance creates one shared factory on its first call and returns it afterwards.
 */
package com.brinemex.u8ma.browser.module;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import com.brinemex.u8ma.browser.UserContext;

public class WebModuleFactory {
    private static WebModuleFactory mInstance ;
    public static WebModuleFactory getInstance(){
        if(mInstance == null){
            mInstance = new WebModuleFactory() ;
        }
        return mInstance ;
    }

    public ModuleSettings getModuleSettings(String key) {
        ModuleSettings settings = new ModuleSettings() ;
        // "Report" lets the user rotate the screen. "SaleOut"/"ProductIn" and "U8MMO"/"U8MFC" hide
        // the toolbar. Every other key keeps the defaults: portrait orientation, toolbar shown.
        if("Report".equals(key)){
            settings.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }else if("SaleOut".equals(key)||"ProductIn".equals(key)){
            settings.setHideToobar(true);
        }else if("U8MMO".equals(key)||"U8MFC".equals(key)){
            settings.setFullScreen(false);
            settings.setHideToobar(true);
        }
        return settings ;
    }

    public WebModule make(String key, String title, String param, WebView webView, Activity activity, UserContext userContext) {
        // "CWAPP" has a module here but no branch in getModuleSettings, so it gets the default
        // settings.
        if("CWAPP".equals(key)){
            return new FinanceWebModule(title,key,webView,activity,userContext) ;
        }else if("Report".equals(key)){
            return new ReportWebModule(title,key,webView,activity,userContext);
        }else if("SaleOut".equals(key)||"ProductIn".equals(key)){
            return new StockWebModule(title,key,webView,activity,userContext) ;
        }else if("U8MMO".equals(key)||"U8MFC".equals(key)){
            return new MorderWebModule(title,key,webView,activity,userContext) ;
        }else if("COMPANY_INFO".equals(key)){
            // Only this module and the default one use param: here it is the search text, while
            // the default module uses it as its URL.
            return new CompanyInfoModule(title,key,param,webView,activity,userContext);
        }
        // Any key not matched above falls through to this branch. For example, an unknown key with
        // param set to a page address gives a DefaultWebModule whose getUrl returns that address.
        DefaultWebModule defaultWebModule = new DefaultWebModule(title,key,webView,activity,userContext);
        defaultWebModule.setUrl(param);
        return defaultWebModule ;
    }
}
