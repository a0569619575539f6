/*
 * Explains why UU sign-in is unavailable. The top text says the network is down when the app base
 * exists and reports no connection, and otherwise shows a login-failure notice. Below it, a
 * WebView shows a small HTML page built in code with two help links, and any link tapped there
 * opens inside the same WebView. Pressing Back returns RESULT_OK to the caller.
 */
package com.galnovex.u8.ece.utu.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.apache.commons.lang3.ObjectUtils;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.common.Utils;

import wa.android.common.activity.WABaseActivity;

public class ShowUUTipsActivity extends WABaseActivity {

	private final static int REQUEST_CODE_UUTIPS = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_uutips);
		initActionBar();

		TextView tv_network_tips = (TextView) findViewById(R.id.tv_network_tips);
		// allNotNull covers an app base that is not yet available; in that case the login-failure
		// text is shown rather than the network one.
		if (ObjectUtils.allNotNull(UTUApplication.getUTUAppBase()) && !UTUApplication.getUTUAppBase().checkNetWork()) {
			tv_network_tips.setText(getString(R.string.networkUnconnected));
		} else {
			tv_network_tips.setText(getString(R.string.uuloginfailalert));
		}

		loadWebView();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle("配置UU说明");

	}

	void loadWebView() {
		WebView webView = (WebView) findViewById(R.id.webView_help);
		StringBuffer data = new StringBuffer();
		data.append("<!DOCTYPE html><html><head><title>Bootstrap 模板</title>");
		data.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"></head>");
		data.append("<body>");
		data.append("<!--<img src=\"file:///android_res/drawable/uu_help.jpg\" />-->");
		data.append("<h3 style=\"display:block;\">" + getString(R.string.uunouse) + "</h3>");
		data.append("<h4><a href=\"http://help.example/MobileConfigHelp/uuindex\" target=\"_self\">" + getString(R.string.backupuse) + "</a></h4>");
		data.append("<h4><a href=\"http://help.example/MobileConfigHelp/uuindex#1\" target=\"_self\">" + getString(R.string.useruu) + "</a></h4>");
		data.append("</body></html>");

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDisplayZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadsImagesAutomatically(true);
		// The page is built in memory, so it is loaded from the string with an empty base URL and
		// empty history URL rather than from a file or server.
		webView.loadDataWithBaseURL("", data.toString(), "text/html", "UTF-8", "");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!Utils.isNullOrEmpty(url)) {
					view.loadUrl(url);
				}
				return true;
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}
}
