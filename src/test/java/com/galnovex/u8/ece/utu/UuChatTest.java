package com.galnovex.u8.ece.utu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galnovex.u8.ece.utu.activity.ChatFormActivity;
import com.galnovex.u8.ece.utu.activity.MainMsgTabActivity;
import com.galnovex.u8.ece.utu.activity.msgentity.ChatEntity;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.PublicGroupData;
import com.galnovex.u8.ece.utu.common.Contracts.MessageSendedStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfosContract;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 2: chat between the app's user and another; the text travels both ways, the recent-message
 * list counts the unread one, the history is kept and shown again, an empty text is not sent.
 */
public class UuChatTest extends UuTestBase {

	@Test
	public void textsTravelBothWaysAndStayInTheHistory() {
		loginAsUu("lilei", "ll123");
		String me = service.get().getClient().getCurrentUserID();
		OtherClient hanmei = new OtherClient("hanmei", "hm123");
		try {
			hanmei.send(me, "你好，李雷");
			MainMsgTabActivity recent = openRecentMessages();
			waitFor("recent message", () -> screen(recent).contains("你好，李雷"));
			// the other user's name, the text and its unread count
			assertTrue(screen(recent).toString(), screen(recent).containsAll(Arrays.asList("韩梅", "你好，李雷", "1")));

			ChatFormActivity chat = openChat(0);
			waitFor("chat history", () -> screen(chat).contains("你好，李雷"));
			EditText input = (EditText) chat.findViewById(R.id.ed_sendText);
			input.setText("你好，韩梅");
			chat.findViewById(R.id.ib_send).performClick();
			waitFor("text at the other user", () -> hanmei.received.contains("你好，韩梅"));
			assertTrue(screen(chat).toString(), screen(chat).containsAll(Arrays.asList("你好，李雷", "你好，韩梅")));
			// the server took it: the reply, the chat's last entry, is marked sent
			List<ChatEntity> entries = chat.getChatViewHandler().getDataArrays();
			waitFor("sent", () -> entries.get(entries.size() - 1).getMessageSendedState() == MessageSendedStateEnum.Sucessed);

			// only spaces: the box is emptied, nothing is sent
			input.setText("   ");
			chat.findViewById(R.id.ib_send).performClick();
			assertEquals("", input.getText().toString());
			closeChat(chat);
			// the chat was read; its last text is the reply
			assertEquals(Arrays.asList("韩梅", "你好，韩梅"), screen(recent).subList(1, 3));
			assertTrue(screen(recent).toString(), !screen(recent).contains("1"));

			ChatFormActivity again = openChat(0);
			waitFor("kept history", () -> screen(again).containsAll(Arrays.asList("你好，李雷", "你好，韩梅")));
			assertEquals(Arrays.asList("你好，韩梅"), hanmei.received);

		} finally {
			hanmei.close();
		}
	}

	/**
	 * The organisation's people are written on a thread of their own (227) while texts arrive on
	 * the engine's: the module's one database stays open for the chats afterwards.
	 */
	@Test
	public void theOrganisationsPeopleLeaveTheChatDatabaseOpen() {
		ChatData chats = new ChatData(RuntimeEnvironment.getApplication());
		DeptInfosContract organisation = new DeptInfosContract();
		organisation.DeptInfos = new ArrayList<>();
		new PublicGroupData(RuntimeEnvironment.getApplication()).insertAllUser(organisation);
		assertEquals(0, chats.getChatInfos().size());
	}
}
