package com.galnovex.u8.ece.utu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brinemex.u8ma.PortalTestBase;
import com.brinemex.u8ma.UI.LoginActivity;
import com.brinemex.u8ma.portal.PortalUI;
import com.galnovex.u8.ece.utu.activity.ChatFormActivity;
import com.galnovex.u8.ece.utu.activity.MainActivity;
import com.galnovex.u8.ece.utu.activity.MainMsgTabActivity;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.services.uuservices;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgContact;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.DiscussImageContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadFileCommentContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadFileContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileManagerMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileTransferTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.OfflineFileNoticeContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.OfflineFileNoticeMsgContract;
import com.galnovex.u8.ece.utu.common.Contracts.ImageContact;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple3;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.AsyncQueryMessageContract;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.UTUSystemMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.UserIDInfo;
import com.galnovex.u8.ece.utu.customcontrol.PullDownView;
import com.mivetec.es.communicate.framework.ICustomizeHandler;
import com.mivetec.es.communicate.framework.IFileHandler;
import com.mivetec.es.communicate.framework.model.TransferingProject;
import com.mivetec.es.communicate.framework.impl.RapidPassiveEngine;
import com.mivetec.es.communicate.utils.GlobalUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.im.ImServer;

/**
 * The portal's login as a chat (UU) user, with the IM stand-in on a free loopback port that the
 * mobile stand-in's server information names (settings uu.svcip, uu.svcport). The test plays the
 * system's part for the UU service: it creates the service, binds it and hands it its start.
 * The tests start Android services themselves (Robolectric records a start); the service is not
 * destroyed, its onDestroy ends the process.
 */
public abstract class UuTestBase extends PortalTestBase {

	protected ImServer im;
	protected int imPort;
	protected ServiceController<uuservices> service;

	@Before
	public void startIm() throws Exception {
		im = new ImServer(Paths.get("stubs/server/data.json"));
		imPort = im.start(0);
		System.setProperty("uu.svcip", "127.0.0.1");
		System.setProperty("uu.svcport", String.valueOf(imPort));
		// the module's singletons belong to the application of one test, as to one process, and so do
		// the local broadcasts' receivers (the screens of one test)
		clearStatic(LocalBroadcastManager.class, "mInstance");
		clearStatic(UTUApplication.class, "utuApplication");
		clearStatic(UTUApplication.class, "utuAppBase");
		clearStatic(UTUAppBase.class, "utuAppBase");
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(uuservices.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, uuservices.class), service.get().onBind(null));
		// the module's holder, made on its first use, starts and binds the service, which makes its
		// client when it starts
		UTUAppBase.getInstance(app);
		service.create().startCommand(0, 1);
		idle();
		shadowOf(app).clearStartedServices();
	}

	@After
	public void stopIm() throws Exception {
		if (service.get().getClient() != null)
			service.get().getClient().close();
		// the process ends with the test: its services' and engines' local receivers (which would
		// answer a later test's broadcasts with this test's closed engine) go with it
		clearStatic(LocalBroadcastManager.class, "mInstance");
		im.stop();
		System.clearProperty("uu.svcip");
		System.clearProperty("uu.svcport");
	}

	private static void clearStatic(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/**
	 * Picks the login type UU on the login screen and logs in; the system starts the UU service
	 * that the login asked for.
	 */
	protected PortalUI loginAsUu(String user, String password) {
		LoginActivity login = openLogin();
		loginAsUu(login, user, password);
		waitFor("UU login", () -> login.isFinishing());
		return follow(login, PortalUI.class);
	}

	protected void loginAsUu(LoginActivity login, String user, String password) {
		login.findViewById(com.brinemex.u8ma.R.id.buttonChangeAccount).performClick();
		ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		submit(login, user, password);
	}

	private final List<ActivityController<?>> embedded = new ArrayList<ActivityController<?>>();

	/**
	 * The chat module's main screen with its message tab. Robolectric runs no activity inside
	 * another, so the test embeds the tab's activity in the main screen as its tab host would.
	 */
	protected MainMsgTabActivity openRecentMessages() {
		MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		recentTab = Robolectric.buildActivity(MainMsgTabActivity.class);
		shadowOf(recentTab.get()).setParent(main);
		recentTab.setup();
		embedded.add(recentTab);
		idle();
		return recentTab.get();
	}

	protected ActivityController<MainMsgTabActivity> recentTab;

	/** taps a chat of the recent-message list (which pauses behind the chat screen its main screen starts) */
	protected ChatFormActivity openChat(int row) {
		ListView list = ((PullDownView) recentTab.get().findViewById(R.id.pd_msg_boday)).getListView();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		ChatFormActivity chat = follow(recentTab.get().getParent(), ChatFormActivity.class);
		recentTab.pause();
		return chat;
	}

	/** leaves the chat screen by its back button; the recent-message list comes back */
	protected void closeChat(ChatFormActivity chat) {
		chat.findViewById(R.id.ib_back).performClick();
		recentTab.resume();
		idle();
	}

	@After
	public void closeEmbedded() {
		for (ActivityController<?> c : embedded)
			c.pause().stop().destroy();
	}

	/** the module's own message broadcasts go to receivers that no other app can send to */
	protected static void assertMessageReceiversNotExported() {
		for (ShadowApplication.Wrapper r : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (r.intentFilter.hasAction("com.galnovex.u8.ece.utu.message"))
				assertTrue(r.broadcastReceiver.toString(), (r.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
	}

	/** whether the activity asked to start the UU service */
	protected static boolean startedUuService(android.app.Activity from) {
		android.content.Intent started;
		while ((started = shadowOf(from.getApplication()).getNextStartedService()) != null)
			if (uuservices.class.getName().equals(started.getComponent().getClassName()))
				return true;
		return false;
	}

	/** a client's asynchronous query of that type to the server, as the application sends one */
	protected static void sendQuery(RapidPassiveEngine engine, int type, ContractBase request) {
		AsyncQueryMessageContract query = new AsyncQueryMessageContract();
		query.ID = UUID.randomUUID().toString();
		query.MessageType = type;
		query.Info = request.serialize();
		engine.getCustomizeOutter().send(UTUSystemMessageTypeEnum.RequestAsyncQueryMessage.value(), query.serialize());
	}

	/**
	 * A second user's client of the IM stand-in, on the protocol's own engine: it logs on, sends a
	 * chat text as the application does (an asynchronous query, 101) and keeps the texts and the
	 * application's messages that reach it.
	 */
	protected class OtherClient implements ICustomizeHandler, IFileHandler {
		protected final RapidPassiveEngine engine = new RapidPassiveEngine();
		/** the offline files it was told of, and the files it downloaded (by the folder they go to) */
		final List<OfflineFileNoticeMsgContract> files = new CopyOnWriteArrayList<OfflineFileNoticeMsgContract>();
		public final List<File> downloaded = new CopyOnWriteArrayList<File>();
		private File downloadTo;
		/** the ID it logs on with (its client type too), and the user's ID that its texts carry */
		protected final String userID, id;
		/** the texts of chats (101) and of groups (105) that reached it */
		public final List<String> received = new CopyOnWriteArrayList<String>();
		/** the types of the application's one-way messages that reached it */
		public final List<Integer> messages = new CopyOnWriteArrayList<Integer>();

		protected OtherClient(String user, String password) {
			userID = UserIDInfo.CreateUserID(user + "@utu");
			id = UserIDInfo.parse(userID).getUserID();
			GlobalUtil.setMaxLengthOfUserID((byte) 100);
			// before its event thread starts, which reads the handler before it waits for an event
			engine.setFileHandler(this);
			engine.initialize(userID, password, "127.0.0.1", imPort, this, RuntimeEnvironment.getApplication());
		}

		/** a file for a chat of two, uploaded as the application sends one (an offline file) */
		void sendFile(String toUserID, File file) {
			sendFile(FileTransferTypeEnum.OfflineFile, toUserID, id + "," + toUserID, file);
		}

		/** a file of the type for the receiver (none for a group's) and chat, uploaded as the application sends one: its transfer */
		protected String sendFile(FileTransferTypeEnum type, String toUserID, String chatID, File file) {
			DownloadFileCommentContract comment = new DownloadFileCommentContract();
			comment.FileType = type;
			comment.FileName = UUID.randomUUID() + ".uufile";
			comment.DisplayFileName = file.getName();
			comment.ToUserID = toUserID;
			comment.ChatID = chatID;
			return engine.getFileOutter().beginSendFile("_0", file.getPath(), null, comment.serializeToString());
		}

		/** asks for a file it was told of (1002); the server's transfer goes to the folder */
		public void download(String fileID, File folder) {
			downloadTo = folder;
			DownloadFileContract asked = new DownloadFileContract();
			asked.FileIDs = new ArrayList<String>(Arrays.asList(fileID));
			asked.RecFilePath = folder.getPath() + "/";
			asked.FileType = FileTransferTypeEnum.OfflineFile;
			sendQuery(engine, FileManagerMessageTypeEnum.DownloadFile, asked);
		}

		@Override
		public void fileRequestReceived(String projectID, String senderID, String fileName, long fileLength, TransferingProject project, String comment) {
			engine.getFileOutter().beginReceiveFile(projectID, downloadTo.getPath());
			downloaded.add(new File(downloadTo, project.getFileName()));
		}

		@Override
		public void fileResponseReceived(boolean agree) {
		}

		void send(String toUserID, String text) {
			ChatMsgContact msg = new ChatMsgContact();
			msg.FromUserID = id;
			msg.ToUserID = toUserID;
			msg.ChatID = id + "," + toUserID;
			msg.Text = text;
			msg.MsgType = 101;
			msg.TimeSended = new Date();
			msg.UID = UUID.randomUUID().toString();
			sendQuery(engine, 101, msg);
		}

		/** a picture for a chat of two, uploaded as the application sends one (111) */
		void sendPicture(String toUserID, String name, byte[] picture) {
			DiscussImageContract image = new DiscussImageContract();
			image.ChatID = id + "," + toUserID;
			image.Name = name;
			image.SourceID = id;
			image.UID = UUID.randomUUID().toString();
			image.SendedUserIDs = new ArrayList<String>(Arrays.asList(toUserID));
			image.Image = picture;
			sendQuery(engine, 111, image);
		}

		/** a chat picture by its name, as the application asks for one (112) */
		byte[] picture(String name) {
			byte[] answer = engine.getCustomizeOutter().query(112, new UTUTuple3<String, Integer, Boolean>(name, 1, true).serialize());
			return ContractBase.getInstance(ImageContact.class, answer).Image;
		}

		@Override
		public void handleInformation(String sourceUserID, int informationType, byte[] info) {
			if (informationType != UTUSystemMessageTypeEnum.RequestAsyncQueryMessage.value()) {
				messages.add(informationType);
				return;
			}
			AsyncQueryMessageContract query = ContractBase.getInstance(AsyncQueryMessageContract.class, info);
			if (query.MessageType == 101 || query.MessageType == 105)
				received.add(ContractBase.getInstance(ChatMsgContact.class, query.Info).Text);
			else if (query.MessageType == FileManagerMessageTypeEnum.OfflineFileNotice)
				files.addAll(ContractBase.getInstance(OfflineFileNoticeContract.class, query.Info).Files);
		}

		@Override
		public byte[] handleQuery(String sourceUserID, int informationType, byte[] info) {
			return null;
		}

		/** logs off for good: no reconnecting to a later test's stand-in */
		public void close() {
			engine.Close();
		}
	}

	protected static String text(android.view.View view) {
		return ((TextView) view).getText().toString();
	}
}
