package com.brinemex.u8ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brinemex.u8ma.UI.LoginActivity;
import com.brinemex.u8ma.UI.SelectAccountActivity;
import com.brinemex.u8ma.UI.SsoLoginActivity;
import com.brinemex.u8ma.UI.VerificationActivity;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class VerificationAndSsoTest extends PortalTestBase {

	private void chooseFirstAccount(final LoginActivity login) {
		ShadowActivity.IntentForResult forResult = nextStartedForResult(login, SelectAccountActivity.class);
		SelectAccountActivity select = start(SelectAccountActivity.class, forResult.intent);
		ListView list = (ListView) select.findViewById(R.id.lv_dialog);
		list.performItemClick(null, 0, 0);
		shadowOf(login).receiveResult(forResult.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	/** A user on a new device must pass the SMS check: a wrong code shows the server's message, the right one logs in. */
	@Test
	public void smsVerificationBeforeLogin() {
		final LoginActivity login = openLogin();
		submit(login, "cloud", "cloud123");
		chooseFirstAccount(login);
		ShadowActivity.IntentForResult forResult = nextStartedForResult(login, VerificationActivity.class);
		final VerificationActivity verification = start(VerificationActivity.class, forResult.intent);
		verification.findViewById(R.id.btn_get_code).performClick();
		waitFor("code sent", () -> !verification.findViewById(R.id.btn_get_code).isEnabled());

		EditText code = (EditText) verification.findViewById(R.id.et_verification_input_SMS);
		code.setText("000000");
		verification.findViewById(R.id.btn_check_code_sms).performClick();
		waitFor("refusal", () -> verification.findViewById(R.id.btn_show_Stafflayout).getVisibility() == View.VISIBLE);
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);

		code.setText("246810");
		verification.findViewById(R.id.btn_check_code_sms).performClick();
		waitFor("verified", verification::isFinishing);
		shadowOf(login).receiveResult(forResult.intent, shadowOf(verification).getResultCode(), shadowOf(verification).getResultIntent());
		chooseFirstAccount(login);
		waitFor("portal", login::isFinishing);
		follow(login, PortalUI.class);
		assertEquals("0003", App.context().getSession().getUser().getPersonCode());
	}

	/** A sign-on link logs in through the public cloud with the link's user and opens its module (whose licence is refused). */
	@Test
	public void singleSignOnOpensModule() {
		Server.SERVER_PUBLIC_DEFAULT = "127.0.0.1:" + port;
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("u8ma://oa?code=SSO-CODE-1"));
		assertEquals(SsoLoginActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		final SsoLoginActivity sso = start(SsoLoginActivity.class, link);
		waitFor("sign-on answer", sso::isFinishing);
		final LoginActivity login = follow(sso, LoginActivity.class);
		waitFor("portal", login::isFinishing);
		final PortalUI portal = follow(login, PortalUI.class);
		assertEquals("demo", App.context().getSession().getUser().getLoginName());
		assertEquals("DEMO0001", App.context().getServer().getCompanyCode());
		waitFor("module licence", () -> screen(portal).contains("许可验证错误"));
	}

	/** A sign-on link without a code is refused with the failure message. */
	@Test
	public void singleSignOnLinkWithoutCodeFails() {
		SsoLoginActivity sso = start(SsoLoginActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("u8ma://oa")));
		assertTrue(sso.isFinishing());
		assertEquals(sso.getString(R.string.portal_sso_login_fail), ShadowToast.getTextOfLatestToast());
	}
}
