package wa.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Method;

import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.MobileServer;
import wa.android.FrameWorkConfig;
import wa.android.common.framework.wahttprequest.MARequestTask;
import wa.android.common.framework.wahttprequest.WAHTTPRequestHandler;
import wa.android.constants.WABaseServers;
import wa.framework.component.network.VOHttpResponse;

/**
 * The module framework's network path: a request built from WAComponentInstancesVO goes to the
 * server stand-in, and its parsed answer, or the failure, reaches the listener on the UI thread.
 */
@RunWith(RobolectricTestRunner.class)
public class WABaseActivityRequestTest {
	private static MobileServer server;
	private static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new MobileServer();
		port = server.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** A module screen as the modules write them: it sends through WABaseActivity. */
	public static class HostActivity extends WABaseActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
			super.onCreate(savedInstanceState);
		}
	}

	/** Records what reaches the listener and on which thread. */
	private static class Recorder implements WABaseActivity.OnVORequestedListener {
		VOHttpResponse response;
		boolean failed;
		boolean done;
		Thread thread;

		@Override
		public void onVORequested(VOHttpResponse httpResponse) {
			response = httpResponse;
			thread = Thread.currentThread();
			done = true;
		}

		@Override
		public void onVORequestFailed(VOHttpResponse httpResponse) {
			response = httpResponse;
			failed = true;
			thread = Thread.currentThread();
			done = true;
		}

		void await() throws InterruptedException {
			long end = System.currentTimeMillis() + 20000;
			while (!done && System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
			assertTrue("no answer reached the listener", done);
		}
	}

	private HostActivity startScreen(String serverAddress) {
		HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		activity.getSharedPreferences(FrameWorkConfig.NAME_COMMON, Context.MODE_PRIVATE).edit()
				.putString(FrameWorkConfig.SERVER_ADDRESS, serverAddress).commit();
		return activity;
	}

	private static WAComponentInstancesVO request(String componentId, String actionType) {
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		vo.appendComponent(componentId).appendAction(actionType).appendParameter("usrid", "0001");
		return vo;
	}


	@Test
	public void answerProtocolErrorAndUnreachableServerReachTheListenerOnTheUiThread() throws Exception {
		HostActivity activity = startScreen("http://127.0.0.1:" + port);
		Recorder success = new Recorder();
		activity.requestVO(WABaseServers.getServerAddress(activity) + WABaseServers.SERVER_SERVLET_WA,
				request("WA00012", "getAppAbilityFlag"), success);
		success.await();
		assertTrue(!success.failed);
		assertSame(Looper.getMainLooper().getThread(), success.thread);
		assertEquals(200, success.response.getStatusCode());
		ResResultVO flag = activity.getResResultVOByComponentIdAndActionType(success.response.getmWAComponentInstancesVO(), "WA00012", "getAppAbilityFlag");
		assertEquals(0, flag.getFlag());
		assertTrue(flag.getResultObject() instanceof nc.vo.wa.component.struct.AppAbilityFlagVO);

		Recorder recorder = new Recorder();
		activity.requestVO(WABaseServers.getServerAddress(activity) + WABaseServers.SERVER_SERVLET_WA,
				request("WANOSUCH", "getNothing"), recorder);
		recorder.await();
		// the protocol's own error form: flag other than 0 with the server's message
		ResResultVO result = activity.getResResultVOByComponentIdAndActionType(recorder.response.getmWAComponentInstancesVO(), "WANOSUCH", "getNothing");
		assertEquals(1, result.getFlag());
		assertTrue(result.getDesc().contains("WANOSUCH"));

		MobileServer stopped = new MobileServer();
		int closedPort = stopped.start(0);
		stopped.stop();
		Recorder failure = new Recorder();
		activity.requestVO("http://127.0.0.1:" + closedPort + WABaseServers.SERVER_SERVLET_WA, request("WA00012", "getAppAbilityFlag"), failure);
		failure.await();
		assertTrue(failure.failed);
		assertNull(failure.response);
		assertSame(Looper.getMainLooper().getThread(), failure.thread);

		// the screens' side requests (message counts) report the same failure on the UI thread
		final int[] code = { 0 };
		final Thread[] thread = { null };
		new MARequestTask(activity).run("http://127.0.0.1:" + closedPort + WABaseServers.SERVER_SERVLET_WA, request("WA00012", "getAppAbilityFlag"),
				new MARequestTask.MARequestTaskListener() {
					@Override
					public void onSuccessed(VOHttpResponse response) {
					}

					@Override
					public void onFailed(int failedCode) {
						code[0] = failedCode;
						thread[0] = Thread.currentThread();
					}
				});
		long end = System.currentTimeMillis() + 20000;
		while (thread[0] == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertEquals(MARequestTask.FAILED_NO_RESPONSE, code[0]);
		assertSame(Looper.getMainLooper().getThread(), thread[0]);
	}

	/** An answer's resvos register only the app's VO classes; a class elsewhere is skipped like a missing one. */
	@Test
	public void resvosRegisterOnlyTheAppsVoClasses() throws Exception {
		Method build = WAHTTPRequestHandler.class.getDeclaredMethod("buildVoMap", String.class, WAComponentInstancesVO.class, StringBuffer.class);
		build.setAccessible(true);
		StringBuffer registered = new StringBuffer();
		build.invoke(WAHTTPRequestHandler.wafShareInstance(RuntimeEnvironment.getApplication()), "{\"resvos\":[{\"name\":\"groupdata\","
				+ "\"class\":\"nc.vo.wa.component.login.GroupData\"},{\"name\":\"other\",\"class\":\"java.util.HashMap\"}]}", null, registered);
		assertTrue(registered.toString(), registered.toString().contains("GroupData") && !registered.toString().contains("HashMap"));
	}

	@Test
	public void aSecondRequestStartedBeforeTheFirstAnswersLeavesEachAnswerToItsOwnListener() throws Exception {
		HostActivity activity = startScreen("http://127.0.0.1:" + port);
		String url = WABaseServers.getServerAddress(activity) + WABaseServers.SERVER_SERVLET_WA;
		Recorder first = new Recorder();
		Recorder second = new Recorder();
		activity.requestVO(url, request("WA00012", "getAppAbilityFlag"), first);
		activity.requestVO(url, request("WANOSUCH", "getNothing"), second);
		first.await();
		second.await();
		assertEquals(0, activity.getResResultVOByComponentIdAndActionType(first.response.getmWAComponentInstancesVO(), "WA00012", "getAppAbilityFlag").getFlag());
		assertEquals(1, activity.getResResultVOByComponentIdAndActionType(second.response.getmWAComponentInstancesVO(), "WANOSUCH", "getNothing").getFlag());
	}
}
