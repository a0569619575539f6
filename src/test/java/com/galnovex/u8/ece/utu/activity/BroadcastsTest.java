package com.galnovex.u8.ece.utu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.brinemex.u8ma.UI.PortalSettingsActivity;
import com.brinemex.u8ma.portal.PortalUI;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUClient;
import com.galnovex.u8.ece.utu.base.UTUClientEngine;
import com.galnovex.u8.ece.utu.base.db.BroadcastData;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastPackageContract;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastAttachmentContract;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastContract;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastMessageTypeEnum;
import com.galnovex.u8.ece.utu.customcontrol.PullToRefreshExpandableListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 3: a broadcast released to the organisation from the company broadcasts (CompanyHandler)
 * reaches its receivers and shows in the broadcast list, the sender's own broadcasts and its
 * detail; one without a title is refused; one to chosen receivers reaches only them.
 */
public class BroadcastsTest extends Uu2TestBase {

	/** taps the entry of the company broadcasts' pop-up (its field mPopupWindow) that shows the text */
	private static void tapPopup(BroadcastMsgActivity screen, String text) throws Exception {
		java.lang.reflect.Field field = BroadcastMsgActivity.class.getDeclaredField("mPopupWindow");
		field.setAccessible(true);
		PopupWindow popup = (PopupWindow) field.get(screen);
		ViewGroup entries = (ViewGroup) popup.getContentView();
		for (int i = 0; i < entries.getChildCount(); i++)
			if (visibleTexts(entries.getChildAt(i)).contains(text)) {
				entries.getChildAt(i).performClick();
				return;
			}
		throw new AssertionError("no " + text + " in " + visibleTexts(entries));
	}

	@Test
	public void broadcastReleasedReachesReceiversAndLists() throws Exception {
		Member hanmei = new Member("hanmei", "hm123");
		Member wangfang = new Member("wangfang", "wf123");
		try {
			PortalUI portal = loginAsUu("lilei", "ll123");
			PortalSettingsActivity settings = openSettings(portal);
			tapSetting(settings, "company");
			BroadcastMsgActivity company = follow(settings, BroadcastMsgActivity.class);
			company.vOnClick(company.findViewById(R.id.pdv_broadcast));
			tapPopup(company, "发布通告");
			BroadCastReleaseActivity release = follow(company, BroadCastReleaseActivity.class);
			// everyone of the organisation receives it (the first choice of receivers)
			EditText content = (EditText) release.findViewById(R.id.edit_content);
			content.setText("周五下午开全体会议");
			release.findViewById(R.id.sendbroadcast_btn).performClick();
			assertEquals("请输入通告标题", ShadowToast.getTextOfLatestToast());
			((EditText) release.findViewById(R.id.edit_title)).setText("全体会议");
			release.findViewById(R.id.sendbroadcast_btn).performClick();
			waitFor("the broadcast at hanmei", () -> hanmei.messages.contains(BroadcastMessageTypeEnum.Broadcast.value()));
			waitFor("released", () -> "通告已发布".equals(ShadowToast.getTextOfLatestToast()));

			// the sender is one of its receivers: the company broadcasts list it
			release.finish();
			BroadcastMsgActivity again = follow(settingsAgain(portal), BroadcastMsgActivity.class);
			waitFor("the broadcast listed", () -> screen(again).containsAll(Arrays.asList("全体会议", "周五下午开全体会议")));

			// the sender's own broadcasts, and one's detail
			again.vOnClick(again.findViewById(R.id.pdv_broadcast));
			tapPopup(again, "我的通告");
			MyBroadCastActivity mine = follow(again, MyBroadCastActivity.class);
			waitFor("my broadcasts", () -> screen(mine).contains("全体会议"));
			// one sent a year ago today is grouped under 更早, not this week's
			Calendar yearAgo = Calendar.getInstance();
			yearAgo.add(Calendar.YEAR, -1);
			assertEquals("更早", mine.compareToTime(yearAgo.getTime()));
			ExpandableListView list = ((PullToRefreshExpandableListView) mine.findViewById(R.id.my_broadcast)).getExpandableListView();
			clickChild(list, "全体会议");
			BroadCastDetailActivity detail = follow(mine, BroadCastDetailActivity.class);
			assertTrue(screen(detail).toString(), screen(detail).containsAll(Arrays.asList("全体会议", "周五下午开全体会议")));
			// one with an attachment shows it once
			BroadcastContract held = (BroadcastContract) detail.getIntent().getSerializableExtra("broadcast");
			BroadcastAttachmentContract agenda = new BroadcastAttachmentContract();
			agenda.FileID = "agenda";
			agenda.DisplayFileName = "议程.txt";
			held.Attachments = Arrays.asList(agenda);
			BroadCastDetailActivity withFile = start(BroadCastDetailActivity.class, new Intent(detail.getIntent()).putExtra("broadcast", held));
			assertEquals(1, ((ViewGroup) withFile.findViewById(R.id.broadcast_files_rlayout)).getChildCount());

			// one to receivers chosen from the organisation (the receivers' third choice) reaches only them
			again.vOnClick(again.findViewById(R.id.pdv_broadcast));
			tapPopup(again, "发布通告");
			BroadCastReleaseActivity chosen = follow(again, BroadCastReleaseActivity.class);
			((Spinner) chosen.findViewById(R.id.edit_users)).setSelection(2);
			ShadowActivity.IntentForResult asked = nextStartedForResult(chosen, ChooseUserFragmentActivity.class);
			ChooseUserFragmentActivity choose = start(ChooseUserFragmentActivity.class, asked.intent);
			choose.findViewById(R.id.contacts_public_link).performClick();
			idle();
			ExpandableListView org = (ExpandableListView) choose.findViewById(R.id.elv_publicgroup_fragment);
			waitFor("the organisation", () -> org.getExpandableListAdapter() != null && org.getExpandableListAdapter().getGroupCount() > 0);
			// the receivers of the module's messages (its screens', the organisation list's, the release's) take no other app's
			assertMessageReceiversNotExported();
			clickChild(org, "王芳");
			choose.findViewById(R.id.btn_horizontal_list_fragment_ok).performClick();
			shadowOf(chosen).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
			// their summary heads the choices; the online ones, picked below it, open no chooser, and the third choice again does
			Spinner receivers = (Spinner) chosen.findViewById(R.id.edit_users);
			while (shadowOf(chosen).getNextStartedActivityForResult() != null)
				; // the spinner tells the pick above twice here, so a second chooser was asked for
			receivers.setSelection(2);
			waitFor("the online ones", () -> "在线人员".equals(receivers.getSelectedItem()));
			assertEquals(null, shadowOf(chosen).getNextStartedActivityForResult());
			receivers.setSelection(2);
			asked = nextStartedForResult(chosen, ChooseUserFragmentActivity.class);
			shadowOf(chosen).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
			((EditText) chosen.findViewById(R.id.edit_title)).setText("销售例会");
			((EditText) chosen.findViewById(R.id.edit_content)).setText("周一上午");
			chosen.findViewById(R.id.sendbroadcast_btn).performClick();
			waitFor("the broadcast at wangfang", () -> wangfang.messages.contains(BroadcastMessageTypeEnum.Broadcast.value()));
			waitFor("released", () -> "通告已发布".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(1, Collections.frequency(hanmei.messages, BroadcastMessageTypeEnum.Broadcast.value()));
		} finally {
			hanmei.close();
			wangfang.close();
		}
	}

	/** the read report of the broadcasts unread on the list names the user who read them */
	@Test
	public void readReportNamesTheUser() throws Exception {
		loginAsUu("lilei", "ll123");
		UTUClient client = service.get().getClient();
		UTUClientEngine engine = engineOf(client);
		List<String> readers = new CopyOnWriteArrayList<String>();
		client.setUTUClientEngine(new UTUClientEngine(UTUAppBase.getUTUAppBase()) {
			@Override
			public boolean getConnected() {
				return engine.getConnected();
			}

			@Override
			public void send(int type, ContractBase contract, String[] to) {
				if (contract instanceof BroadcastPackageContract)
					for (BroadcastContract read : ((BroadcastPackageContract) contract).BroadcastContractsList)
						readers.add(String.valueOf(read.SourceUserID));
				engine.send(type, contract, to);
			}
		});
		try {
			BroadcastContract unread = new BroadcastContract();
			unread.MessageID = "unread-1";
			unread.Title = "全体会议";
			unread.SourceUserID = client.getCurrentUserID();
			unread.SendTime = new Date();
			BroadcastData data = new BroadcastData(RuntimeEnvironment.getApplication());
			data.insertBroadcast(unread);
			data.close();
			start(BroadcastMsgActivity.class, new Intent(RuntimeEnvironment.getApplication(), BroadcastMsgActivity.class));
			waitFor("the read report", () -> !readers.isEmpty());
			assertEquals(client.getCurrentUserID(), readers.get(0));
		} finally {
			client.setUTUClientEngine(engine);
		}
	}

	private PortalSettingsActivity settingsAgain(PortalUI portal) {
		PortalSettingsActivity settings = openSettings(portal);
		tapSetting(settings, "company");
		return settings;
	}
}
