package com.brinemex.u8ma.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.brinemex.u8ma.PortalTestBase;
import com.brinemex.u8ma.R;
import com.brinemex.u8ma.portal.PortalUI;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/**
 * A module of the web product (U8MAWEB) opens in the browser on its page, which carries the
 * server the app is connected to and the user's token; Back and the up button go back a page while
 * there is one, then Back closes it. A payment page (as the sales and service screens open one)
 * closes when the page calls native.back().
 */
public class WebModuleTest extends PortalTestBase {

	private static void back(BrowserActivity browser) {
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void webModuleOpensItsPageAndBackCloses() throws Exception {
		PortalUI portal = openModule("U8MAWEB", "Report");
		BrowserActivity browser = follow(portal, BrowserActivity.class);
		assertTrue(screen(browser).contains("U8+报表"));
		WebView page = (WebView) browser.findViewById(R.id.webView);
		ShadowWebView web = shadowOf(page);
		String url = web.getLastLoadedUrl();
		assertTrue(url, url.contains("publicaddress=") && url.contains("127.0.0.1:" + port));
		assertTrue(url, url.contains("u8usertoken=demo-token"));
		browser.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(browser.isFinishing());

		// the page, then a link followed in it
		web.pushEntryToHistory(url);
		web.pushEntryToHistory(url + "#detail");
		back(browser);
		assertFalse(browser.isFinishing());
		assertEquals(url, page.getOriginalUrl());
		web.pushEntryToHistory(url + "#detail");
		shadowOf(browser).clickMenuItem(android.R.id.home);
		assertFalse(browser.isFinishing());
		assertEquals(url, page.getOriginalUrl());
		back(browser);
		assertTrue(browser.isFinishing());
	}

	@Test
	public void paymentPageClosesFromItsBridge() throws Exception {
		PortalUI portal = loginToPortal(0);
		BrowserActivity.start(portal, "收款", "", "https://pos.example/pos?entcode=001&module=01&objectid=FH20240001");
		BrowserActivity pay = follow(portal, BrowserActivity.class);
		Object bridge = shadowOf((WebView) pay.findViewById(R.id.webView)).getJavascriptInterface("native");
		assertTrue(bridge != null);
		Method back = bridge.getClass().getMethod("back", boolean.class);
		back.setAccessible(true);
		back.invoke(bridge, false);
		assertTrue(pay.isFinishing());
	}
}
