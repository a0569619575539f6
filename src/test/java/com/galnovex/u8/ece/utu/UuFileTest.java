package com.galnovex.u8.ece.utu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.galnovex.u8.ece.utu.activity.ChatFormActivity;
import com.galnovex.u8.ece.utu.activity.ChooseFileActivity;
import com.galnovex.u8.ece.utu.activity.FileListActivity;
import com.galnovex.u8.ece.utu.activity.MainMsgTabActivity;
import com.galnovex.u8.ece.utu.activity.msgentity.ChatFileEntity;
import com.galnovex.u8.ece.utu.base.db.ChatData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

/**
 * Job 3 (files): a file that the other user sends (a file of the test's own, three packets long)
 * shows in the chat, downloads on a tap and opens; the file screens list it where it was saved,
 * and picked there it goes on to the other user.
 */
public class UuFileTest extends UuTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void filesTravelBothWaysAndOpen() throws Exception {
		// the phone's storage, which the file screens list
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loginAsUu("lilei", "ll123");
		String me = service.get().getClient().getCurrentUserID();
		OtherClient hanmei = new OtherClient("hanmei", "hm123");
		try {
			byte[] content = new byte[50000];
			Arrays.fill(content, (byte) 'x');
			File plan = folder.newFile("plan.txt");
			Files.write(plan.toPath(), content);
			hanmei.sendFile(me, plan);
			MainMsgTabActivity recent = openRecentMessages();
			waitFor("file in the recent list", () -> screen(recent).contains("[文件]"));
			// a second file, whose name holds commas, after it
			File named = folder.newFile("a,b,c.txt");
			Files.write(named.toPath(), content);
			hanmei.sendFile(me, named);
			ChatData kept = new ChatData(recent, new ChatData(recent).createChatID(hanmei.id, me));
			waitFor("both files kept", () -> kept.getNextData(new Date(0), 0).size() == 2);

			ChatFormActivity chat = openChat(0);
			waitFor("file in the chat", () -> screen(chat).containsAll(Arrays.asList("plan.txt", "未下载", "a,b,c.txt")));
			// a download, as the file tool and the upload below, asks for the connection, which a loaded machine may have seen drop and come back
			waitFor("connected", () -> service.get().getClient().getConnected());
			chat.findViewById(R.id.ll_contentpanel).performClick();
			// downloaded once the transfer is complete (the label shows at full progress already)
			ChatFileEntity file = (ChatFileEntity) chat.getChatViewHandler().getDataArrays().stream()
					.filter(e -> e instanceof ChatFileEntity).findFirst().get();
			waitFor("file downloaded", () -> screen(chat).contains("已下载") && "success".equals(file.fileisdownload));
			chat.findViewById(R.id.ll_contentpanel).performClick();
			Intent open = shadowOf(chat).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals("content", open.getData().getScheme());
			// the viewer reads the file through the app's file provider, whose root path is the device's
			File received = new File(open.getData().getPath().substring("/root".length()));
			assertEquals("plan.txt", received.getName());
			assertArrayEquals(content, chat.getContentResolver().openInputStream(open.getData()).readAllBytes());

			// the file tool: the file screens list the received file in its folder; picked, it goes to the other user
			GridView tools = (GridView) chat.findViewById(R.id.gv_tools);
			waitFor("connected", () -> service.get().getClient().getConnected());
			tools.performItemClick(tools.getAdapter().getView(4, null, tools), 4, 4);
			idle();
			ShadowActivity.IntentForResult choose = nextStartedForResult(chat, ChooseFileActivity.class);
			ChooseFileActivity chooser = start(ChooseFileActivity.class, choose.intent);
			ListView places = (ListView) chooser.findViewById(R.id.filelv_list);
			places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
			ShadowActivity.IntentForResult browse = nextStartedForResult(chooser, FileListActivity.class);
			FileListActivity files = start(FileListActivity.class, browse.intent);
			for (String name : received.getParentFile().getPath().substring(1).split("/"))
				tap(files, name);
			assertTrue(screen(files).toString(), screen(files).contains("plan.txt"));
			tap(files, "plan.txt");
			assertTrue(screen(files).toString(), screen(files).contains("发送(1)"));
			files.findViewById(R.id.send_file_btn).performClick();
			shadowOf(chooser).receiveResult(browse.intent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
			assertTrue(chooser.isFinishing());
			waitFor("connected", () -> service.get().getClient().getConnected());
			shadowOf(chat).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
			waitFor("file sent", () -> screen(chat).contains("已发送"));

			waitFor("file notice at the other user", () -> !hanmei.files.isEmpty());
			assertEquals("plan.txt", hanmei.files.get(0).DisplayFileName);
			hanmei.download(hanmei.files.get(0).ID, folder.newFolder("hanmei"));
			waitFor("file at the other user", () -> !hanmei.downloaded.isEmpty() && hanmei.downloaded.get(0).length() == content.length);
			assertArrayEquals(content, Files.readAllBytes(hanmei.downloaded.get(0).toPath()));

		} finally {
			hanmei.close();
		}
	}

	/** taps the file list's row of that name */
	private static void tap(FileListActivity files, String name) {
		ListView list = (ListView) files.findViewById(R.id.filecollection_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if (name.equals(text(row.findViewById(R.id.file_title_item)))) {
				list.performItemClick(row, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError(name + " not in " + screen(files));
	}
}
