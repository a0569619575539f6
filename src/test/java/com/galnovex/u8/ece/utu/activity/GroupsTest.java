package com.galnovex.u8.ece.utu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.brinemex.u8ma.portal.PortalUI;
import com.galnovex.u8.ece.utu.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 2: a discussion group created with members chosen from the organisation, a text that
 * reaches every member, the group renamed (an empty name refused).
 */
public class GroupsTest extends Uu2TestBase {

	@Test
	public void groupCreatedTextReachesMembersAndRenamed() {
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
			clickChild(org, "王芳");
			choose.findViewById(R.id.btn_horizontal_list_fragment_ok).performClick();
			shadowOf(groups).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
			ChatFormActivity chat = follow(groups, ChatFormActivity.class);

			((EditText) chat.findViewById(R.id.ed_sendText)).setText("大家好");
			chat.findViewById(R.id.ib_send).performClick();
			waitFor("the text at both members", () -> hanmei.texts.contains("大家好") && wangfang.texts.contains("大家好"));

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
		} finally {
			hanmei.close();
			wangfang.close();
		}
	}
}
