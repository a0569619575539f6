package com.galnovex.u8.ece.utu.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brinemex.u8ma.UI.PortalSettingsActivity;
import com.brinemex.u8ma.portal.PortalUI;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.services.uuservices;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.db.PublicGroupData;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple2;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.GroupSystemMessageContract;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.SystemMessageContract;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.UTUSystemMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DepartmentInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfosContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PublicGroupMultiLevelEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PublicGroupVersionContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserManagerMessageType;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 2: a discussion group created with members chosen from the organisation, a text that
 * reaches every member, the group renamed (an empty name refused), a file sent to the group in
 * its file list (part 1's job 3) with its downloads, another member's file there downloaded, opened
 * and a download cancelled as it comes in, the sender's file deleted; a contact group of one's own;
 * the organisation by levels as the assistant settings set it.
 */
public class GroupsTest extends Uu2TestBase {

	@Test
	public void groupCreatedTextReachesMembersAndRenamed() throws Exception {
		Member hanmei = new Member("hanmei", "hm123");
		Member wangfang = new Member("wangfang", "wf123");
		try {
			PortalUI portal = loginAsUu("lilei", "ll123");
			openContactsTab(portal);
			portal.findViewById(R.id.contacts_discuss_group).performClick();
			DiscussionGroupActivity groups = follow(portal, DiscussionGroupActivity.class);
			groups.findViewById(R.id.imgv_dis_group_add).performClick();
			ShadowActivity.IntentForResult asked = nextStartedForResult(groups, ChooseUserFragmentActivity.class);
			ChooseUserFragmentActivity choose = start(ChooseUserFragmentActivity.class, asked.intent);
			choose.findViewById(R.id.contacts_public_link).performClick();
			idle();
			ExpandableListView org = (ExpandableListView) choose.findViewById(R.id.elv_publicgroup_fragment);
			waitFor("the organisation", () -> org.getExpandableListAdapter() != null && org.getExpandableListAdapter().getGroupCount() > 0);
			clickChild(org, "韩梅");
			// back to the chooser's lists and into the organisation again: it is listed again
			choose.onBackPressed();
			idle();
			choose.findViewById(R.id.contacts_public_link).performClick();
			idle();
			ExpandableListView again = (ExpandableListView) choose.findViewById(R.id.elv_publicgroup_fragment);
			waitFor("the organisation again", () -> again.getExpandableListAdapter() != null && again.getExpandableListAdapter().getGroupCount() > 0);
			clickChild(again, "王芳");
			choose.findViewById(R.id.btn_horizontal_list_fragment_ok).performClick();
			shadowOf(groups).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
			ChatFormActivity chat = follow(groups, ChatFormActivity.class);

			((EditText) chat.findViewById(R.id.ed_sendText)).setText("大家好");
			chat.findViewById(R.id.ib_send).performClick();
			waitFor("the text at both members", () -> hanmei.received.contains("大家好") && wangfang.received.contains("大家好"));
			// a file to the group from the file tool (the chooser's answer, as UuFileTest picks it)
			File plan = Files.write(Files.createTempDirectory("group").resolve("plan.txt"), new byte[30000]).toFile();
			((GridView) chat.findViewById(R.id.gv_tools)).performItemClick(null, 3, 3);
			shadowOf(chat).receiveResult(nextStartedForResult(chat, ChooseFileActivity.class).intent, Activity.RESULT_OK,
					new Intent().putStringArrayListExtra("filepath_list", new ArrayList<String>(Arrays.asList(plan.getPath()))));
			waitFor("the file sent", () -> screen(chat).contains("已发送"));

			// the group's information: its name changed, an empty name refused first
			chat.findViewById(R.id.ib_groupinfo).performClick();
			ShadowActivity.IntentForResult infoAsked = nextStartedForResult(chat, ChatInfoActivity.class);
			ChatInfoActivity info = start(ChatInfoActivity.class, infoAsked.intent);
			info.findViewById(R.id.iv_editDisName).performClick();
			ShadowActivity.IntentForResult renameAsked = nextStartedForResult(info, ChatDisModifyNameDialog.class);
			ChatDisModifyNameDialog rename = start(ChatDisModifyNameDialog.class, renameAsked.intent);
			EditText name = (EditText) rename.getContainer().getChildAt(rename.getContainer().getChildCount() - 1);
			name.setText("");
			rename.findViewById(R.id.rl_dialog_ok).performClick();
			assertEquals("分组名称不能为空", ShadowToast.getTextOfLatestToast());
			assertTrue(!rename.isFinishing());
			name.setText("周会");
			rename.findViewById(R.id.rl_dialog_ok).performClick();
			assertTrue(rename.isFinishing());
			shadowOf(info).receiveResult(renameAsked.intent, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
			assertTrue(screen(info).toString(), screen(info).contains("周会"));
			waitFor("the new name at the members", () -> hanmei.messages.contains(313) && wangfang.messages.contains(313));

			// the group's files list the file sent, which the member 韩梅 has downloaded once, and two that 韩梅
			// sent: lilei downloads and opens one
			info.findViewById(R.id.rl_DisFileGroup).performClick();
			Intent filesAsked = nextStartedForResult(info, TempFileActivity.class).intent;
			String groupID = filesAsked.getStringExtra("GroupID");
			byte[] notes = new byte[45000];
			Arrays.fill(notes, (byte) 'n');
			hanmei.sendGroupFile(groupID, Files.write(plan.toPath().resolveSibling("notes.txt"), notes).toFile());
			// large enough to be cancelled as it comes in (the stand-in sends 20 KB each 20 ms)
			hanmei.sendGroupFile(groupID, Files.write(plan.toPath().resolveSibling("report.pdf"), new byte[6 << 20]).toFile());
			hanmei.download(hanmei.groupFiles(groupID).stream().filter(f -> f.DisplayFileName.equals("plan.txt")).findFirst().get().ID,
					Files.createTempDirectory("hanmei").toFile());
			waitFor("plan.txt at 韩梅", () -> !hanmei.downloaded.isEmpty() && hanmei.downloaded.get(0).length() == plan.length());
			TempFileActivity files = start(TempFileActivity.class, filesAsked);
			waitFor("the group's files", () -> screen(files).containsAll(Arrays.asList("plan.txt", "李雷", "notes.txt", "韩梅", "report.pdf")));
			assertTrue(screen(files).toString(), visibleTexts(row(files, "plan.txt")).contains("1次下载")
					&& visibleTexts(row(files, "notes.txt")).contains("0次下载"));
			View notesRow = row(files, "notes.txt");
			notesRow.findViewById(R.id.file_download).performClick();
			assertTrue(visibleTexts(notesRow).toString(), visibleTexts(notesRow).contains("取消"));
			waitFor("the file downloaded", () -> visibleTexts(notesRow).contains("打开"));
			notesRow.findViewById(R.id.file_browse).performClick();
			Intent open = shadowOf(files).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals("content", open.getData().getScheme());
			assertArrayEquals(notes, files.getContentResolver().openInputStream(open.getData()).readAllBytes());
			// a download cancelled as its first part is in: the row offers the download again
			View reportRow = row(files, "report.pdf");
			reportRow.findViewById(R.id.file_download).performClick();
			waitFor("the first part", () -> ((ProgressBar) reportRow.findViewById(R.id.file_down_progress)).getProgress() > 0);
			reportRow.findViewById(R.id.file_cancel).performClick();
			assertTrue(visibleTexts(reportRow).toString(), visibleTexts(reportRow).contains("下载") && !visibleTexts(reportRow).contains("取消"));
			// once the stand-in's sender has ended (at the cancel, or after all its parts if it ignored it)
			waitFor("the download's sender to end", () -> !im.sendingFiles());
			// lilei deletes the file he sent; the cancelled download has not completed; the file leaves every
			// member's list
			row(files, "plan.txt").performLongClick();
			find(showingDialog().getWindow().getDecorView(), Button.class).performClick();
			waitFor("the file deleted", () -> !screen(files).contains("plan.txt"));
			// (each file listed once, with its downloads)
			assertEquals(screen(files).toString(), 1, Collections.frequency(screen(files), "notes.txt"));
			assertTrue(screen(files).toString(), visibleTexts(row(files, "notes.txt")).contains("1次下载")
					&& visibleTexts(row(files, "report.pdf")).containsAll(Arrays.asList("下载", "0次下载")));
			assertEquals(Arrays.asList("notes.txt 1", "report.pdf 0"), hanmei.groupFiles(groupID).stream()
					.map(f -> f.DisplayFileName + " " + f.DownloadCount).sorted().collect(Collectors.toList()));
			// the system ends the chat service with the list open: a change of network only tells why nothing downloads
			for (ServiceConnection c : shadowOf(files.getApplication()).getBoundServiceConnections())
				if (c.getClass().getEnclosingClass() == UTUAppBase.class)
					c.onServiceDisconnected(new ComponentName(files, uuservices.class));
			files.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			idle();
			assertEquals("离线时不能下载文件", ShadowToast.getTextOfLatestToast());
		} finally {
			hanmei.close();
			wangfang.close();
		}
	}

	/** the server's system message that another member left the group: the group's chat says who left */
	@Test
	public void memberLeftNamedInTheGroup() {
		Member hanmei = new Member("hanmei", "hm123");
		try {
			loginAsUu("lilei", "ll123");
			String groupID = hanmei.groupWith("项目组", "开个会", "hanmei@utu", "lilei@utu");
			MainMsgTabActivity recent = openRecentMessages();
			waitFor("the group's text", () -> screen(recent).contains("开个会"));
			GroupSystemMessageContract left = new GroupSystemMessageContract();
			left.GroupId = groupID;
			left.GroupName = "项目组";
			left.Manager = "hanmei@utu";
			left.ExitGroupUser = "hanmei@utu";
			left.OperationType = 3;
			SystemMessageContract message = new SystemMessageContract();
			message.FromUserID = "hanmei@utu";
			message.SourceModuleID = "Group";
			message.Msg = Base64.encodeToString(left.serialize(), Base64.DEFAULT);
			message.SendTime = new Date();
			MsgArgus args = new MsgArgus();
			args.MessageType = UTUSystemMessageTypeEnum.SystemMessage.value();
			args.Info = message.serialize();
			service.get().getClient().ProcessMessage(args.MessageType, args);
			waitFor("who left", () -> screen(recent).toString().contains("退出"));
			assertTrue(screen(recent).toString(), screen(recent).contains("韩梅 退出了讨论组“项目组”"));
		} finally {
			hanmei.close();
		}
	}

	/** the row of the group's file list that shows the file */
	private static View row(TempFileActivity files, String name) {
		ViewGroup list = (ViewGroup) files.findViewById(R.id.tab_files);
		for (int i = 0; i < list.getChildCount(); i++)
			if (visibleTexts(list.getChildAt(i)).contains(name))
				return list.getChildAt(i);
		throw new AssertionError(name + " not in " + screen(files));
	}

	@Test
	public void contactGroupAndOrganisationByLevel() {
		PortalUI portal = loginAsUu("lilei", "ll123");
		// a contact group of one's own, from the contacts screen of the settings' contacts item
		PortalSettingsActivity settings = openSettings(portal);
		tapSetting(settings, "contactlist");
		MainContactsTabActivity contacts = follow(settings, MainContactsTabActivity.class);
		contacts.findViewById(R.id.imgbtn_contact_title_edit).performClick();
		ShadowActivity.IntentForResult editAsked = nextStartedForResult(contacts, PrivateGroupEditActivity.class);
		PrivateGroupEditActivity edit = start(PrivateGroupEditActivity.class, editAsked.intent);
		edit.createGroup(null);
		ShadowActivity.IntentForResult newAsked = nextStartedForResult(edit, PrivateGroupEditDialog.class);
		PrivateGroupEditDialog dialog = start(PrivateGroupEditDialog.class, newAsked.intent);
		((EditText) dialog.findViewById(R.id.et_private_group_edit)).setText("客户");
		dialog.findViewById(R.id.rl_private_group_listitem_ok).performClick();
		waitFor("the group kept", () -> dialog.isFinishing());
		shadowOf(edit).receiveResult(newAsked.intent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		waitFor("the group listed", () -> screen(edit).contains("客户"));

		// the organisation shown by levels, as the assistant settings set it
		tapSetting(settings, "assistsetting");
		AssistSettingsActivity assist = follow(settings, AssistSettingsActivity.class);
		assist.findViewById(R.id.ll_assist_setting_publicgroup_show).performClick();
		ShadowActivity.IntentForResult levelAsked = nextStartedForResult(assist, SetPublicGroupLevelActivity.class);
		SetPublicGroupLevelActivity level = start(SetPublicGroupLevelActivity.class, levelAsked.intent);
		ListView levels = (ListView) level.findViewById(R.id.lv_set_public_group_level);
		levels.performItemClick(levels.getAdapter().getView(2, null, levels), 2, 2);
		waitFor("the level kept", () -> level.isFinishing());
		openContactsTab(portal);
		portal.findViewById(R.id.contacts_public).performClick();
		PublicGroupLevelActivity org = follow(portal, PublicGroupLevelActivity.class);
		// the company's departments at the first level
		waitFor("the departments", () -> screen(org).containsAll(Arrays.asList("销售部", "服务部", "财务部")));

		// with no network a new contact group is refused, and its dialog still closes on 取消
		shadowOf((ConnectivityManager) edit.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		edit.createGroup(null);
		PrivateGroupEditDialog offline = start(PrivateGroupEditDialog.class, nextStartedForResult(edit, PrivateGroupEditDialog.class).intent);
		((EditText) offline.findViewById(R.id.et_private_group_edit)).setText("供应商");
		offline.findViewById(R.id.rl_private_group_listitem_ok).performClick();
		idle();
		offline.findViewById(R.id.rl_private_group_listitem_cancel).performClick();
		assertTrue(offline.isFinishing());
	}

	/**
	 * The organisation by levels when the IM server names a default account that this device has
	 * not kept (one chosen on another device): the account is taken and the departments shown.
	 */
	@Test
	public void organisationByLevelOfTheServersAccount() {
		PortalUI portal = loginAsUu("lilei", "ll123");
		UTUAppBase.getUTUAppBase().getUserConfig().publicGroupLevel = PublicGroupMultiLevelEnum.Multiple;
		AtomicBoolean kept = new AtomicBoolean();
		service.get().getClient().asyncQuery(UserManagerMessageType.SetDefalutU8Account, new UTUTuple2<String, String>(
				service.get().getClient().getCurrentUserID(), "002"), new UTUCallback() {
			@Override
			public void onComplete(byte[] result) {
				kept.set(true);
			}
		});
		waitFor("the account kept", kept::get);
		openContactsTab(portal);
		portal.findViewById(R.id.contacts_public).performClick();
		PublicGroupLevelActivity org = follow(portal, PublicGroupLevelActivity.class);
		waitFor("the server's account", () -> "002".equals(UTUAppBase.getUTUAppBase().getUserConfig().u8AccountForPublicShow));
		waitFor("the departments", () -> screen(org).containsAll(Arrays.asList("销售部", "服务部", "财务部")));
	}

	/** with operators only shown, a department counts the operators at every level below it */
	@Test
	public void organisationCountsOperatorsOnly() {
		PortalUI portal = loginAsUu("lilei", "ll123");
		UTUAppBase.getUTUAppBase().getUserConfig().publicGroupLevel = PublicGroupMultiLevelEnum.Multiple;
		waitFor("the chat rules", () -> service.get().getClient().getUserChatPermissionContract() != null);
		service.get().getClient().getUserChatPermissionContract().ShowOperatorsOnly = true;
		PublicGroupData kept = new PublicGroupData(portal);
		waitFor("the server's organisation kept", () -> kept.getCreateTime() != null);
		kept.close();
		// pushed instead (227): 市场部 of 华东 (a personal user, and 上海 with an operator) and 华南 (an operator)
		DeptInfosContract all = new DeptInfosContract();
		all.DeptInfos = new ArrayList<DeptInfo>(Arrays.asList(dept("市场部", dept("华东", person("钱五", UserTypeEnum.Personal),
				dept("上海", person("孙一", UserTypeEnum.Operator))), dept("华南", person("周二", UserTypeEnum.Operator))),
				dept("总部", person("吴三", UserTypeEnum.Operator))));
		PublicGroupVersionContract version = new PublicGroupVersionContract();
		version.CreateTimeStr = "2024-01-01 00:00:00";
		version.DeptData = all.serialize();
		MsgArgus args = new MsgArgus();
		args.MessageType = UserManagerMessageType.PublicGroupVersionData;
		args.Info = version.serialize();
		service.get().getClient().ProcessMessage(args.MessageType, args);
		openContactsTab(portal);
		portal.findViewById(R.id.contacts_public).performClick();
		PublicGroupLevelActivity org = follow(portal, PublicGroupLevelActivity.class);
		waitFor("the departments", () -> screen(org).containsAll(Arrays.asList("市场部", "总部")));
		assertEquals(Arrays.asList("市场部", "(0/2)"), visibleTexts(((ListView) org.findViewById(R.id.lv_publicLevelgroup)).getChildAt(0)));
	}

	private static DeptInfo dept(String name, Object... members) {
		DeptInfo dept = new DeptInfo();
		dept.Dept = new DepartmentInfo();
		dept.Dept.Code = dept.Dept.Name = name;
		dept.Dept.SystemCode = "utu";
		for (Object m : members)
			if (m instanceof DeptInfo)
				dept.LowerDeptInfos.add((DeptInfo) m);
			else
				dept.Persons.add((PersonInfo) m);
		return dept;
	}

	private static PersonInfo person(String name, UserTypeEnum type) {
		PersonInfo person = new PersonInfo();
		person.UserId = name + "@utu";
		person.UserName = name;
		person.UserType = type;
		return person;
	}

	/** the group files' heading of a file from a year ago (the same week of its month) */
	@Test
	public void groupFileOfAYearAgoIsEarlier() {
		Calendar yearAgo = Calendar.getInstance();
		yearAgo.add(Calendar.YEAR, -1);
		assertEquals("更早", Robolectric.buildActivity(TempFileActivity.class).get().compareToTime(yearAgo.getTime()));
	}
}
