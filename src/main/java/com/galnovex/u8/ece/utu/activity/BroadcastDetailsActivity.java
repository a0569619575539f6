package com.galnovex.u8.ece.utu.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 通告的详细内容：以通告标题为标题，打开通告所附链接(broadcast_url)的网页
 */
public class BroadcastDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("broadcast_title"));
		WebView web = new WebView(this);
		web.setWebViewClient(new WebViewClient());
		setContentView(web);
		web.loadUrl(getIntent().getStringExtra("broadcast_url"));
	}
}
