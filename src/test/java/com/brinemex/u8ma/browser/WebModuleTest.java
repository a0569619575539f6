package com.brinemex.u8ma.browser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.brinemex.u8ma.PortalTestBase;
import com.brinemex.u8ma.R;
import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/**
 * A module of the web product (U8MAWEB) opens in the browser on its page, which carries the
 * server the app is connected to and the user's token; with no page to go back to, Back closes it.
 */
public class WebModuleTest extends PortalTestBase {

	@Test
	public void webModuleOpensItsPageAndBackCloses() throws Exception {
		PortalUI portal = openModule("U8MAWEB", "Report");
		BrowserActivity browser = follow(portal, BrowserActivity.class);
		assertTrue(screen(browser).contains("U8+报表"));
		String url = ((ShadowWebView) shadowOf((WebView) browser.findViewById(R.id.webView))).getLastLoadedUrl();
		assertTrue(url, url.contains("publicaddress=") && url.contains("127.0.0.1:" + port));
		assertTrue(url, url.contains("u8usertoken=demo-token"));
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(browser.isFinishing());
	}
}
