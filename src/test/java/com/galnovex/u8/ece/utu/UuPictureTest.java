package com.galnovex.u8.ece.utu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import com.galnovex.u8.ece.utu.activity.ChatFormActivity;
import com.galnovex.u8.ece.utu.activity.ChatImageActivity;
import com.galnovex.u8.ece.utu.activity.MainMsgTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Job 3 (pictures): a picture sent to the app's user shows in the chat and opens in the picture
 * screen; one the user picks from a file of the test's own reaches the other user.
 */
public class UuPictureTest extends UuTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static byte[] png(int width, int height, Color color) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				image.setRGB(x, y, color.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	@Test
	public void picturesTravelBothWaysAndOpen() throws Exception {
		loginAsUu("lilei", "ll123");
		String me = service.get().getClient().getCurrentUserID();
		OtherClient hanmei = new OtherClient("hanmei", "hm123");
		try {
			hanmei.sendPicture(me, "hanmei-1.png", png(40, 30, Color.BLUE));
			MainMsgTabActivity recent = openRecentMessages();
			waitFor("picture in the recent list", () -> screen(recent).contains("[图片]"));

			ChatFormActivity chat = openChat(0);
			ImageView shown = (ImageView) chat.findViewById(R.id.iv_imagecontent);
			waitFor("picture in the chat", () -> shown.getDrawable() != null && shown.getDrawable().getIntrinsicWidth() == 40);
			shown.performClick();
			ChatImageActivity viewer = follow(chat, ChatImageActivity.class);
			ImageView big = (ImageView) viewer.findViewById(R.id.div_image);
			waitFor("picture in the picture screen", () -> big.getDrawable() != null && big.getDrawable().getIntrinsicHeight() == 30);

			// the user's own picture: picked, it goes to the other user
			File mine = folder.newFile("mine.png");
			Files.write(mine.toPath(), png(24, 16, Color.RED));
			GridView tools = (GridView) chat.findViewById(R.id.gv_tools);
			tools.performItemClick(tools.getAdapter().getView(1, null, tools), 1, 1);
			idle();
			ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mine)));
			waitFor("picture at the other user", () -> !hanmei.received.isEmpty());
			String text = hanmei.received.get(0);
			assertTrue(text, text.startsWith("<IMG"));
			String name = text.substring(text.lastIndexOf('/') + 1, text.lastIndexOf('"'));
			BufferedImage arrived = ImageIO.read(new ByteArrayInputStream(hanmei.picture(name)));
			assertNotNull(arrived);
			assertEquals(24, arrived.getWidth());
		} finally {
			hanmei.close();
		}
	}
}
