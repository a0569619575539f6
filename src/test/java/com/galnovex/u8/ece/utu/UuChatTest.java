package com.galnovex.u8.ece.utu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galnovex.u8.ece.utu.activity.ChatFormActivity;
import com.galnovex.u8.ece.utu.activity.MainMsgTabActivity;

import org.junit.Test;

import java.util.Arrays;

/**
 * Job 2: chat between the app's user and another; the text travels both ways, the recent-message
 * list counts the unread one, the history is kept and shown again, an empty text is not sent.
 */
public class UuChatTest extends UuTestBase {

	/** how many views of that id show on the screen */
	private static int shown(android.app.Activity activity, int id) {
		java.util.ArrayList<android.view.View> all = new java.util.ArrayList<android.view.View>();
		collectShown(activity.getWindow().getDecorView(), id, all);
		return all.size();
	}

	private static void collectShown(android.view.View view, int id, java.util.List<android.view.View> found) {
		if (view.getVisibility() != android.view.View.VISIBLE)
			return;
		if (view.getId() == id)
			found.add(view);
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				collectShown(((android.view.ViewGroup) view).getChildAt(i), id, found);
	}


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
			// the server took it: neither the sending spinner nor the failure mark shows
			waitFor("sent", () -> shown(chat, R.id.pb_sendprogressBar) + shown(chat, R.id.iv_fail) == 0);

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
}
