package com.brinemex.u8ma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinemex.u8ma.UI.LoginActivity;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.net.MAHttpEncoding;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.utils.DesEncoder;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import nc.vo.wa.component.login.GroupData;
import nc.vo.wa.component.struct.ActionsService;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

public class ProtocolRulesTest extends PortalTestBase {

	private static HashMap<String, String> headers(String compress, String encryption, String order) {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("compress", compress);
		headers.put("encryption", encryption);
		if (order != null)
			headers.put("comencorder", order);
		return headers;
	}

	/** Order 1 (or none) compresses then encrypts, order 2 the other way round; each decodes back. */
	@Test
	public void encodingOrderFollowsHeaders() throws Exception {
		String text = "{\"wacomponents\":{\"wacomponent\":[]}}";
		byte[] order1 = MAHttpEncoding.encodeToBytes(text, headers("Y", "Y", null));
		byte[] gzip = DesEncoder.decode(order1, false);
		assertEquals(0x1f, gzip[0] & 0xff);
		assertEquals(0x8b, gzip[1] & 0xff);
		byte[] order2 = MAHttpEncoding.encodeToBytes(text, headers("Y", "Y", "2"));
		assertEquals(0x1f, order2[0] & 0xff);
		assertEquals(text, MAHttpEncoding.decode(order1, headers("Y", "Y", "1")));
		assertEquals(text, MAHttpEncoding.decode(order2, headers("Y", "Y", "2")));
		byte[] base64 = DesEncoder.encode(text.getBytes(StandardCharsets.UTF_8), true);
		assertTrue(new String(base64, StandardCharsets.US_ASCII).matches("[A-Za-z0-9+/=]+"));
		assertArrayEquals(text.getBytes(StandardCharsets.UTF_8), DesEncoder.decode(base64, true));
	}

	/** resdata.struct is read by name from resvos: an object gives one VO, an array one per element, unknown names none. */
	@Test
	public void structDecodedByName() {
		String answer = "{\"wacomponents\":{\"wacomponent\":[{\"componentid\":\"WA00000\",\"actions\":{\"action\":"
				+ "[{\"actiontype\":\"getAccount\",\"resresult\":{\"flag\":0,\"desc\":\"\",\"servicecodesres\":"
				+ "{\"servicecoderes\":[{\"servicecode\":\"s\",\"resdata\":{\"struct\":[{\"groupdata\":{\"groupid\":\"001\"}},"
				+ "{\"other\":{\"x\":1}},{\"groupdata\":[{\"groupid\":\"002\"},{\"groupid\":\"003\"}]}]}}]}}}]}}],"
				+ "\"resvos\":[{\"name\":\"groupdata\",\"class\":\"nc.vo.wa.component.login.GroupData\"}]}}";
		App.context().initServer("127.0.0.1", String.valueOf(port));
		WAComponentInstancesVO vo = MARequest.getResObject(answer);
		ResResultVO result = vo.getComponent("WA00000").getAction("getAccount").getResresulttags();
		List<?> list = result.getServcieCodesRes().getScres().get(0).getResdata().getList();
		assertEquals(3, list.size());
		assertEquals("001", ((GroupData) list.get(0)).getGroupid());
		assertEquals("003", ((GroupData) list.get(2)).getGroupid());
		assertEquals("001", ((GroupData) result.getResultObject()).getGroupid());
		// a class the app lacks is skipped; the names listed after it still decode
		vo = MARequest.getResObject(answer.replace("\"resvos\":[", "\"resvos\":[{\"name\":\"other\",\"class\":\"nc.vo.wa.Missing\"},"));
		result = vo.getComponent("WA00000").getAction("getAccount").getResresulttags();
		assertEquals("001", ((GroupData) result.getResultObject()).getGroupid());
		// only the app's VO classes are loaded: a name whose class lies elsewhere is skipped like a missing one
		vo = MARequest.getResObject(answer.replace("\"resvos\":[", "\"resvos\":[{\"name\":\"other\",\"class\":\"java.util.HashMap\"},"));
		list = vo.getComponent("WA00000").getAction("getAccount").getResresulttags().getServcieCodesRes().getScres().get(0).getResdata().getList();
		assertEquals(3, list.size());
	}

	/** A decoded actionsservice answers the action types of a service code at once. */
	@Test
	public void actionsServiceDecodedAnswersActionTypes() {
		String answer = "{\"wacomponents\":{\"wacomponent\":[{\"componentid\":\"WA00000\",\"actions\":{\"action\":"
				+ "[{\"actiontype\":\"getServices\",\"resresult\":{\"flag\":0,\"desc\":\"\",\"servicecodesres\":"
				+ "{\"servicecoderes\":[{\"servicecode\":\"s\",\"resdata\":{\"struct\":[{\"actionsservice\":{\"actionservice\":"
				+ "[{\"actiontype\":\"query\",\"servicedetail\":[{\"servicecode\":\"S01\"}]}]}}]}}]}}}]}}],"
				+ "\"resvos\":[{\"name\":\"actionsservice\",\"class\":\"nc.vo.wa.component.struct.ActionsService\"}]}}";
		App.context().initServer("127.0.0.1", String.valueOf(port));
		ActionsService services = (ActionsService) MARequest.getResObject(answer).getComponent("WA00000").getAction("getServices")
				.getResresulttags().getResultObject();
		assertEquals(Arrays.asList("query"), services.getActionTypes("S01"));
	}

	/** A server that does not answer leads to the question whether to check the connection settings. */
	@Test
	public void unreachableServerAsksForSettings() {
		server.stop();
		useCompanyServer();
		final LoginActivity login = start(LoginActivity.class,
				new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity.class));
		waitFor("connection question", () -> screen(login).contains("无法连接到服务器，是否检查连接设置？"));
		assertEquals(null, App.context().getServer().getVersion());
	}
}
