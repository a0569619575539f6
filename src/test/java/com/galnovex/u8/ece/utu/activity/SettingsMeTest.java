package com.galnovex.u8.ece.utu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.brinemex.u8ma.UI.PortalSettingsActivity;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.portal.PortalUI;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.UserConfigData;
import com.galnovex.u8.ece.utu.common.Contracts.MapList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Job 5: the chat module's settings tab: my information, a photo set from a picture file, the
 * password changed through the IM server; the message notification and assistant settings of the
 * portal's settings (their handlers) with the default U8 account chosen from the account list; the UU
 * tips.
 */
public class SettingsMeTest extends Uu2TestBase {

	private MainActivity main;
	private MainSettingsTabActivity settingsTab;

	/** the chat module's settings tab (in its main screen, as the tab host holds it): 我的资料 */
	private MyInfoActivity openMyInfo() {
		main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		ActivityController<MainSettingsTabActivity> tab = Robolectric.buildActivity(MainSettingsTabActivity.class);
		shadowOf(tab.get()).setParent(main);
		settingsTab = tab.setup().get();
		settingsTab.findViewById(R.id.rl_set_myprofile).performClick();
		return start(MyInfoActivity.class, nextStartedForResult(main, MyInfoActivity.class).intent);
	}

	@Test
	public void meSettingsAndAccounts() throws Exception {
		PortalUI portal = loginAsUu("lilei", "ll123");
		// my information, as the IM server tells it
		MyInfoActivity me = openMyInfo();
		waitFor("my information", () -> screen(me).containsAll(Arrays.asList("李雷", "销售部")));

		// a signature, which the IM server takes and which my information keeps for its next opening
		sign(me, "客户第一");
		assertEquals("客户第一", new ChatData(me).getPersonInfo("lilei@utu").CustomInfo.Signature);

		// a photo from a picture file of the test's own, cut square by the system's crop
		File picture = File.createTempFile("photo", ".png");
		Bitmap red = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		me.findViewById(R.id.imgv_myinfo_photo).performClick();
		ShadowActivity.IntentForResult photoAsked = nextStartedForResult(me, SetPhotoActivity.class);
		SetPhotoActivity photo = start(SetPhotoActivity.class, photoAsked.intent);
		photo.findViewById(R.id.ll_choose_from_local).performClick();
		idle();
		ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ShadowActivity.IntentForResult crop = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(picture), crop.intent.getData());
		shadowOf(photo).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", red));
		photo.onBackPressed();
		shadowOf(me).receiveResult(photoAsked.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
		waitFor("the photo changed", () -> "头像已修改".equals(ShadowToast.getTextOfLatestToast()));

		// a new password, which the IM server takes
		settingsTab.findViewById(R.id.ll_set_change_password).performClick();
		ChangePasswordActivity password = follow(main, ChangePasswordActivity.class);
		((EditText) password.findViewById(R.id.orginal_pwd).findViewById(R.id.edt_edit)).setText("ll123");
		((EditText) password.findViewById(R.id.new_pwd).findViewById(R.id.edt_edit)).setText("ll456");
		((EditText) password.findViewById(R.id.sure_pwd).findViewById(R.id.edt_edit)).setText("ll456");
		password.findViewById(R.id.btn_set_change_pwd_ok).performClick();
		waitFor("the password changed", () -> "密码已修改".equals(ShadowToast.getTextOfLatestToast()));

		// the portal's settings: message notification, and the default account of the assistant settings
		PortalSettingsActivity settings = openSettings(portal);
		tapSetting(settings, "messagenotification");
		MessageNotificationActivity notification = follow(settings, MessageNotificationActivity.class);
		CheckBox showMessage = (CheckBox) notification.findViewById(R.id.s_msg_notification_notify_showmsg);
		boolean shown = showMessage.isChecked();
		showMessage.performClick();
		waitFor("the setting kept", () -> new UserConfigData(notification).getUserConfig().isShowMessage != shown);

		tapSetting(settings, "assistsetting");
		AssistSettingsActivity assist = follow(settings, AssistSettingsActivity.class);
		assist.findViewById(R.id.ll_assist_setting_default_account).performClick();
		ShadowActivity.IntentForResult accountsAsked = nextStartedForResult(assist, U8AccountListActivity.class);
		U8AccountListActivity accounts = start(U8AccountListActivity.class, accountsAsked.intent);
		ListView list = (ListView) accounts.findViewById(R.id.lv_u8account);
		waitFor("the accounts", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertTrue(visibleTexts(list).toString(), visibleTexts(list).contains("[002]002 测试账套"));
		// one chosen: sent to the IM server (233), kept, and shown as the default account
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		shadowOf(assist).receiveResult(accountsAsked.intent, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
		assertEquals("[002]002 测试账套", text(assist.findViewById(R.id.tv_assist_setting_default_account)));

		// the UU tips: why UU may be of no use, and where its help is
		ShowUUTipsActivity tips = start(ShowUUTipsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShowUUTipsActivity.class));
		assertEquals("UU登录失败，消息功能暂不可用", ((android.widget.TextView) tips.findViewById(R.id.tv_network_tips)).getText().toString());
		assertTrue(shadowOf((android.webkit.WebView) tips.findViewById(R.id.webView_help)).getLastLoadDataWithBaseURL().data.contains("UU暂不可用"));
	}

	/**
	 * The default account of a U8 login (set-default-account's list, as that screen hands it over:
	 * the IM stand-in answers no U8 login) kept by the IM server: the user's settings that the
	 * server hands back on a connect name it.
	 */
	@Test
	public void defaultAccountOfAU8LoginKeptByTheServer() {
		loginAsUu("lilei", "ll123");
		MapList accountList = new MapList();
		for (String code : new String[] { "001", "002" }) {
			HashMap<String, Object> account = new HashMap<String, Object>();
			account.put("code", code);
			account.put("name", code + " 账套");
			accountList.list.add(account);
		}
		U8AccountListActivity accounts = start(U8AccountListActivity.class, new Intent(RuntimeEnvironment.getApplication(), U8AccountListActivity.class)
				.putExtra("accountMapList", accountList).putExtra("u8UserId", "demo").putExtra("u8Password", "demo123").putExtra("saveToServer", true));
		ListView list = (ListView) accounts.findViewById(R.id.lv_u8account);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		waitFor("the account changed", () -> "已切换账套".equals(ShadowToast.getTextOfLatestToast()));
		service.get().getClient().getUserManager().getUserConfig();
		waitFor("the server's settings", () -> "002".equals(UTUAppBase.getUTUAppBase().getUserConfig().u8AccountForPublicShow));
	}

	/** a new signature entered on 我的资料's about-me page, once the IM server has taken it */
	private static void sign(MyInfoActivity me, String signature) {
		me.findViewById(R.id.rl_userinfo_about_me).performClick();
		ShadowActivity.IntentForResult signatureAsked = nextStartedForResult(me, AboutMeActivity.class);
		Parcel handed = Parcel.obtain(); // the intent as the system hands it over, a copy of my information
		signatureAsked.intent.writeToParcel(handed, 0);
		handed.setDataPosition(0);
		AboutMeActivity aboutMe = start(AboutMeActivity.class, Intent.CREATOR.createFromParcel(handed));
		((EditText) aboutMe.findViewById(R.id.tv_myinfo_signature)).setText(signature);
		aboutMe.findViewById(R.id.btn_myinfo_signature).performClick();
		shadowOf(me).receiveResult(signatureAsked.intent, shadowOf(aboutMe).getResultCode(), shadowOf(aboutMe).getResultIntent());
		waitFor("the signature changed", () -> "签名已修改".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * 我的资料's medals: those that the person of a U8 login earned in the sale rankings within the last 12 months,
	 * those of one day under one date, the latest first, and their count (the one of 13 months ago neither)
	 */
	@Test
	public void medalsOfMyInformation() {
		YearMonth month = YearMonth.now(); // as the stand-in dated the medals when it started, not after the waits
		loginToPortal(openLogin(), "zhaoqiang", "zq123", 0);
		waitFor("UU logon", () -> App.context().getSession().getUser().isLoginUuSuccess());
		MyInfoActivity me = openMyInfo();
		waitFor("the medals' count", () -> "3".equals(text(me.findViewById(R.id.medal_count))));
		List<String> medals = Arrays.asList("荣誉墙", month.minusMonths(1).atEndOfMonth().toString(), "回款亚军", "销售亚军",
				month.minusMonths(2).atEndOfMonth().toString(), "销售季军");
		assertEquals(medals, medals(me));
		// a new signature redraws my information, and the medals stay
		sign(me, "客户第一");
		assertEquals(medals, medals(me));
	}

	private static List<String> medals(MyInfoActivity me) {
		ListView medals = (ListView) me.findViewById(R.id.userinfo_groly_listview);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < medals.getAdapter().getCount(); i++)
			shown.addAll(visibleTexts(medals.getAdapter().getView(i, null, medals)));
		return shown;
	}
}
