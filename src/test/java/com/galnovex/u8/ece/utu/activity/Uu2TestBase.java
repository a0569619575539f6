package com.galnovex.u8.ece.utu.activity;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.brinemex.u8ma.UI.PortalSettingsActivity;
import com.brinemex.u8ma.portal.PortalUI;
import com.brinemex.u8ma.view.OptionList;
import com.galnovex.u8.ece.utu.UuTestBase;
import com.galnovex.u8.ece.utu.base.UTUClient;
import com.galnovex.u8.ece.utu.base.UTUClientEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgContact;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileManagerMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileTransferTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.GroupFileInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.GroupFileListContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.QueryGroupFileListContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.VoucherInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple2;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.AsyncQueryMessageContract;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.UTUSystemMessageTypeEnum;
import com.mivetec.es.communicate.framework.TransferingProjectManager;

/**
 * The chat module's second part from the portal after a UU logon (lilei), with the IM stand-in
 * as part 1's tests start it; other users take part as plain clients of the stand-in.
 */
public abstract class Uu2TestBase extends UuTestBase {

	/** the portal's contacts tab (U8ContactsFrame, the third tab after a UU logon) */
	/** the client's own engine, to hand requests on to from a test's engine */
	protected static UTUClientEngine engineOf(UTUClient client) throws ReflectiveOperationException {
		java.lang.reflect.Field field = UTUClient.class.getDeclaredField("_clientEngine");
		field.setAccessible(true);
		return (UTUClientEngine) field.get(client);
	}

	protected static void openContactsTab(PortalUI portal) {
		openTab(portal, 2);
	}

	protected static void openTab(PortalUI portal, int index) {
		ViewGroup tabs = (ViewGroup) portal.findViewById(com.brinemex.u8ma.R.id.tabView);
		tabs.getChildAt(index).performClick();
		idle();
	}

	/** the portal's settings (its action bar's item) */
	protected static PortalSettingsActivity openSettings(PortalUI portal) {
		shadowOf(portal).clickMenuItem(com.brinemex.u8ma.R.id.action_settings);
		return follow(portal, PortalSettingsActivity.class);
	}

	/** taps the settings row of that key (rows that the list keeps hidden too) */
	protected static void tapSetting(PortalSettingsActivity settings, String key) {
		ViewGroup list = (ViewGroup) settings.findViewById(com.brinemex.u8ma.R.id.optionList);
		for (int g = 0; g < list.getChildCount(); g++) {
			ViewGroup group = (ViewGroup) list.getChildAt(g);
			for (int i = 0; i < group.getChildCount(); i++)
				if (group.getChildAt(i).getTag() instanceof OptionList.OptionItem
						&& key.equals(((OptionList.OptionItem) group.getChildAt(i).getTag()).getKey())) {
					group.getChildAt(i).performClick();
					return;
				}
		}
		throw new AssertionError("no setting " + key);
	}

	/** the child row of the expandable list whose text shows the name, clicked */
	protected static void clickChild(ExpandableListView list, String name) {
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			list.expandGroup(g);
			for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
				View row = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
				if (visibleTexts(row).contains(name)) {
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					list.performItemClick(row, flat, c);
					return;
				}
			}
		}
		StringBuilder seen = new StringBuilder();
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			seen.append(visibleTexts(list.getExpandableListAdapter().getGroupView(g, true, null, list))).append(':');
			for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++)
				seen.append(visibleTexts(list.getExpandableListAdapter().getChildView(g, c, false, null, list)));
		}
		throw new AssertionError("no " + name + " in the list " + seen);
	}

	/**
	 * Another user's client of the IM stand-in that also starts discussion groups.
	 */
	protected class Member extends OtherClient {

		Member(String user, String password) {
			super(user, password);
		}

		/** a discussion group of these users (chat IDs, the member itself among them) with a first text (301, 105) */
		String groupWith(String name, String text, String... users) {
			VoucherInfoContract group = new VoucherInfoContract();
			group.Name = name;
			return groupWith(group, GroupTypeEnum.Normal, text, users);
		}

		/**
		 * a file for a group (no receiver), uploaded as the application sends one; back once the
		 * stand-in keeps it (it takes a connection's messages in order: a query's answer follows the
		 * file's last packet)
		 */
		void sendGroupFile(String groupID, File file) {
			String project = sendFile(FileTransferTypeEnum.DiscussionFile, null, groupID, file);
			waitFor("the file's packets out", () -> TransferingProjectManager.getInstance().get(project).getTransferSize() == file.length());
			engine.getCustomizeOutter().query(207, new UTUTuple1<String>(id).serialize());
		}

		private volatile GroupFileListContract listed;

		/** the group's files as the stand-in lists them to the member (GetFileList) */
		List<GroupFileInfoContract> groupFiles(String groupID) {
			listed = null;
			QueryGroupFileListContract asked = new QueryGroupFileListContract();
			asked.GroupID = groupID;
			sendQuery(engine, FileManagerMessageTypeEnum.GetFileList, asked);
			waitFor("the group's files", () -> listed != null);
			return listed.Files;
		}

		@Override
		public void handleInformation(String sourceUserID, int informationType, byte[] info) {
			AsyncQueryMessageContract answer = informationType == UTUSystemMessageTypeEnum.ResponseAsyncQueryMessage.value()
					? ContractBase.getInstance(AsyncQueryMessageContract.class, info) : null;
			if (answer != null && answer.MessageType == FileManagerMessageTypeEnum.GetFileList)
				listed = ContractBase.getInstance(GroupFileListContract.class, answer.Info);
			super.handleInformation(sourceUserID, informationType, info);
		}

		/** a group of that type (a voucher's: its summary and picture as the group holds them) */
		String groupWith(VoucherInfoContract group, GroupTypeEnum type, String text, String... users) {
			String name = group.Name;
			group.Users = new ArrayList<String>(Arrays.asList(users));
			group.GouopID = new GroupIDContract();
			group.GouopID.UID = UUID.randomUUID().toString();
			group.GouopID.Name = name;
			group.GouopID.GroupType = type;
			sendQuery(engine, 301, new UTUTuple2<VoucherInfoContract, List<String>>(group, group.Users));
			say(group.GouopID, text);
			return group.GouopID.UID;
		}

		/** a text of the member to a group (105) */
		void say(GroupIDContract group, String text) {
			ChatMsgContact msg = new ChatMsgContact();
			msg.ChatID = group.UID;
			msg.ChatName = group.Name;
			msg.FromUserID = id;
			msg.Text = text;
			msg.MsgType = 105;
			msg.TimeSended = new Date();
			msg.UID = UUID.randomUUID().toString();
			msg.GroupID = group;
			sendQuery(engine, 105, msg);
		}
	}
}
