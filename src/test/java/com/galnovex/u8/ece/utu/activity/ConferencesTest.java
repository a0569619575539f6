package com.galnovex.u8.ece.utu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.portal.PortalUI;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.base.IUTUCallback;
import com.galnovex.u8.ece.utu.base.MessageProcess.MultimediaManager.ConferenceStateChangedHandler;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUClient;
import com.galnovex.u8.ece.utu.base.UTUClientEngine;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceMemberChangedContract;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceMemberContract;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceReturnInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceStartContract;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 4: a telephone conference with the members of a group (their phones from the
 * organisation), started through the IM server and shown in the conference message list; the
 * U8MAUU product's loader opens the members' screen, which tells a user without UU so.
 */
public class ConferencesTest extends Uu2TestBase {

	@Test
	public void conferenceOfAGroupStartedAndListed() {
		Member hanmei = new Member("hanmei", "hm123");
		try {
			PortalUI portal = loginAsUu("lilei", "ll123");
			// the organisation kept (the people's phones), as the contacts tab asks for it
			openContactsTab(portal);
			portal.findViewById(R.id.contacts_public).performClick();
			PublicGroupActivity org = follow(portal, PublicGroupActivity.class);
			waitFor("the organisation", () -> ((android.widget.ExpandableListView) org.findViewById(R.id.elv_publicgroup)).getExpandableListAdapter().getGroupCount() > 0);

			hanmei.groupWith("项目组", "开个电话会", "hanmei@utu", "lilei@utu");
			MainMsgTabActivity recent = openRecentMessages();
			waitFor("the group's text", () -> screen(recent).contains("开个电话会"));
			ChatFormActivity chat = openChat(0);
			chat.findViewById(R.id.ib_groupinfo).performClick();
			ChatInfoActivity info = start(ChatInfoActivity.class, nextStartedForResult(chat, ChatInfoActivity.class).intent);
			info.findViewById(R.id.create_conference).performClick();
			ShadowActivity.IntentForResult asked = nextStartedForResult(info, ConferenceMemberAddActivity.class);
			ConferenceMemberAddActivity conference = start(ConferenceMemberAddActivity.class, asked.intent);
			LinearLayout members = (LinearLayout) conference.findViewById(R.id.conferenceMember_list);
			assertTrue(visibleTexts(members).toString(), visibleTexts(members).containsAll(Arrays.asList("李雷", "13800000001", "韩梅", "13800000002")));
			conference.findViewById(R.id.start_conference).performClick();
			waitFor("the conference kept", () -> new com.galnovex.u8.ece.utu.base.db.ConferenceData(conference).getConferenceList().size() == 2);

			// the conference message list (the recent messages' conference entry opens it)
			ConferenceMsgActivity list = start(ConferenceMsgActivity.class, new Intent(conference, ConferenceMsgActivity.class)
					.putExtra("chatID", "conference-0001-0001-0001-0001"));
			assertTrue(screen(list).toString(), screen(list).toString().contains("韩梅"));
		} finally {
			hanmei.close();
		}
	}

	/** a new conference that can't start (the IM server lost) closes its waiting dialog and says so */
	@Test
	public void failedStartClosesTheWaitingDialog() {
		loginAsUu("lilei", "ll123");
		im.stop();
		waitFor("the IM server lost", () -> !service.get().getClient().getConnected());
		ConferenceStateChangedHandler.conferenceSession = null;
		ArrayList<ConferenceMemberContract> members = new ArrayList<ConferenceMemberContract>(Arrays.asList(
				new ConferenceMemberContract("李雷", "13800000001", "", "lilei@utu", 0),
				new ConferenceMemberContract("韩梅", "13800000002", "", "hanmei@utu", 1)));
		ConferenceMemberActivity conference = start(ConferenceMemberActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ConferenceMemberActivity.class).putExtra("conferenceMembers", members));
		TextView status = (TextView) conference.findViewById(R.id.conference_status);
		waitFor("the failure", () -> "发起会议失败".equals(status.getText().toString()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** a new conference of fewer than ten members (its add tile shown) calls its members, not the tile */
	@Test
	public void newConferenceCallsItsMembersOnly() throws Exception {
		loginAsUu("lilei", "ll123");
		ConferenceStateChangedHandler.conferenceSession = null;
		UTUClient client = service.get().getClient();
		UTUClientEngine engine = engineOf(client);
		List<String> called = new CopyOnWriteArrayList<String>();
		// the client's requests go on through its engine; the start's callees are noted
		client.setUTUClientEngine(new UTUClientEngine(UTUAppBase.getUTUAppBase()) {
			@Override
			public String asyncQuery(int type, ContractBase contract, IUTUCallback callback, int timeout) {
				if (contract instanceof ConferenceStartContract)
					called.addAll(((ConferenceStartContract) contract).CalledNums);
				return engine.asyncQuery(type, contract, callback, timeout);
			}
		});
		try {
			ArrayList<ConferenceMemberContract> members = new ArrayList<ConferenceMemberContract>(Arrays.asList(
					new ConferenceMemberContract("李雷", "13800000001", "", "lilei@utu", 0),
					new ConferenceMemberContract("韩梅", "13800000002", "", "hanmei@utu", 1)));
			start(ConferenceMemberActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), ConferenceMemberActivity.class).putExtra("conferenceMembers", members));
			waitFor("the conference started", () -> !called.isEmpty());
			assertEquals(Arrays.asList("13800000002"), called);
		} finally {
			client.setUTUClientEngine(engine);
		}
	}

	/** two removals answered after both were asked remove those two members, not the add tile */
	@Test
	public void twoRemovalsRemoveTheirMembers() throws Exception {
		loginAsUu("lilei", "ll123");
		ConferenceStateChangedHandler.conferenceSession = "session";
		UTUClient client = service.get().getClient();
		UTUClientEngine engine = engineOf(client);
		List<IUTUCallback> removals = new CopyOnWriteArrayList<IUTUCallback>();
		try {
			ArrayList<ConferenceMemberContract> members = new ArrayList<ConferenceMemberContract>(Arrays.asList(
					new ConferenceMemberContract("李雷", "13800000001", "", "lilei@utu", 0),
					new ConferenceMemberContract("韩梅", "13800000002", "", "hanmei@utu", 1),
					new ConferenceMemberContract("王芳", "13800000003", "", "wangfang@utu", 1)));
			for (ConferenceMemberContract member : members)
				member.isNewMember = false;
			ConferenceMemberActivity conference = start(ConferenceMemberActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), ConferenceMemberActivity.class).putExtra("conferenceMembers", members));
			GridView grid = (GridView) conference.findViewById(R.id.list_conferenceMember);
			// the removals are held back (the screen's own queries before them go on as usual)
			client.setUTUClientEngine(new UTUClientEngine(UTUAppBase.getUTUAppBase()) {
				@Override
				public String asyncQuery(int type, ContractBase contract, IUTUCallback callback, int timeout) {
					if (!(contract instanceof ConferenceMemberChangedContract))
						return engine.asyncQuery(type, contract, callback, timeout);
					removals.add(callback);
					return null;
				}
			});
			for (int position = 1; position <= 2; position++) {
				grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
				((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
			}
			client.setUTUClientEngine(engine);
			ConferenceReturnInfoContract done = new ConferenceReturnInfoContract();
			done.IsSuccess = true;
			for (IUTUCallback removal : removals)
				removal.onComplete(done.serialize());
			idle();
			assertEquals(2, grid.getAdapter().getCount());
			assertEquals(2, ((ConferenceMemberContract) grid.getAdapter().getItem(1)).member_Type);
		} finally {
			client.setUTUClientEngine(engine);
			ConferenceStateChangedHandler.conferenceSession = null;
		}
	}

	@Test
	public void productLoaderTellsAUserWithoutUu() throws Exception {
		PortalUI portal = openModule("U8MAUU", "Conference");
		follow(portal, ConferenceMemberAddActivity.class);
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("UU登录失败，消息功能暂不可用", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
	}

	/**
	 * The conference account's recharge: the screen asks the payment cloud (its stand-in, an account
	 * that never paid) for an ask code first, gets none, and loads the cloud's recharge page for the
	 * user's conference account without one.
	 */
	@Test
	public void rechargePageWithoutAskCode() throws Exception {
		System.setProperty("paycloud.url", "http://127.0.0.1:" + port);
		try {
			PortalUI portal = loginToPortal(openLogin(), "zhaoqiang", "zq123", 0);
			waitFor("UU logon", () -> App.context().getSession().getUser().isLoginUuSuccess());
			openModule(portal, "U8MAUU", "Conference");
			ConferenceMemberAddActivity conference = follow(portal, ConferenceMemberAddActivity.class);
			conference.findViewById(R.id.menu_conference).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dudu_recharge).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dudu_recharge_car).performClick();
			ConferenceWebActivity recharge = follow(conference, ConferenceWebActivity.class);
			WebView page = (WebView) recharge.findViewById(R.id.webView_web);
			waitFor("the page", () -> shadowOf(page).getLastLoadedUrl() != null);
			assertEquals("充值卡充值", ((TextView) recharge.findViewById(R.id.flistchoose_title)).getText().toString());
			String url = shadowOf(page).getLastLoadedUrl();
			assertTrue(url, url.contains("ask_code=&") && url.contains("cust_account=zhaoqiang"));
		} finally {
			System.clearProperty("paycloud.url");
		}
	}
}
