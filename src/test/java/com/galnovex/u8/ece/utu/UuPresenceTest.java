package com.galnovex.u8.ece.utu;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.galnovex.u8.ece.utu.activity.ChatFormActivity;

import org.junit.Test;

/**
 * Job 4: the other user's going offline and coming back reach the chat: its title tells that the
 * user is online on a phone.
 */
public class UuPresenceTest extends UuTestBase {

	private String titleOfChat() {
		ChatFormActivity chat = openChat(0);
		TextView title = (TextView) chat.findViewById(R.id.tv_title);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		idle();
		String text = title.getText().toString();
		closeChat(chat);
		return text;
	}

	@Test
	public void otherUserGoesOfflineAndComesBack() throws Exception {
		loginAsUu("lilei", "ll123");
		String me = service.get().getClient().getCurrentUserID();
		OtherClient hanmei = new OtherClient("hanmei", "hm123");
		hanmei.send(me, "我在手机上");
		openRecentMessages();
		waitFor("chat", () -> screen(recentTab.get()).contains("我在手机上"));
		assertEquals("韩梅-手机在线", titleOfChat());

		hanmei.close();
		waitFor("offline", () -> titleOfChat().equals("韩梅"));

		OtherClient back = new OtherClient("hanmei", "hm123");
		try {
			assertEquals("韩梅-手机在线", titleOfChat());
		} finally {
			back.close();
		}
	}
}
