/*
 * Base activity for contact screens that turns request components into the XML text the server
 * expects, sends it with a name built from the login account code and the saved password, and
 * parses XML replies into ActionResult lists. On the way out, requestVO builds its text with
 * createRequestXml and passes it with a callback to the client's user manager; requestFuncauthor
 * sends a fixed text the same way. On the way back, getFuncauthor, getClientList and
 * getClintDetial parse a reply with a factory from newDocumentBuilderFactory, visit every action
 * element, and hand each resresult subtree to a recursive walker. Each walker is paired with a
 * node handler that picks out the tags it knows. Both request methods read the app field, which
 * onCreate sets, so onCreate must run before any request.
 */
package com.galnovex.u8.ece.utu.contacts.activity;

import android.os.Bundle;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.BaseActivity;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple2;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.contacts.publicfunction.ActionResult;
import com.galnovex.u8.ece.utu.contacts.publicfunction.ClientDetialData;
import com.galnovex.u8.ece.utu.contacts.publicfunction.RequestComponent;
import com.galnovex.u8.ece.utu.contacts.publicfunction.StaffDetail;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Account;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * 联系人基类
 */
public class ContactBaseActivity extends BaseActivity {

	/**
	 * 8 * 1024 * 1024 = 8,388,608 bytes, that is 8 MiB.
	 */
	private final int THREAD_STACK_SIZE = 8 * 1024 * 1024;

	/**
	 * Stays null until onCreate runs, so getApp and both request methods depend on onCreate having
	 * been called first.
	 */
	private UTUAppBase app;

	/**
	 * Int codes for subclasses; the fourteen constants from here through NETWORK_FAIL hold
	 * distinct values (16 to 25, 31 to 33, and 48), so none can be mistaken for another.
	 */
	protected final int REQUEST_SUC = 16;

	protected final int REQUEST_FAIL_NOTWASERVER = 17;

	protected final int REQUEST_FAIL_SESSIONTIMEOUT = 18;

	protected final int REQUEST_FAIL_IN500 = 19;

	protected final int REQUEST_FAIL_IN404 = 20;

	protected final int REQUEST_FAIL = 23;

	protected final int REQUEST_FAIL_ILLEGALARGUMENT = 24;

	protected final int BASE_ACTION_TOAST = 21;

	protected final int REQUEST_FAIL_TIMEOUT = 31;

	protected final int REQUEST_FAIL_IO = 22;

	protected final int REQUEST_FAIL_ILLEGALSTATE = 25;

	protected final int ACT_REQUESTCODE_NETWORKSETTING = 32;

	protected final int ACT_REQUESTCODE_SETCONNECTION = 33;

	protected final int NETWORK_FAIL = 48;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The platform's onCreate runs before the shared app object is looked up.
		super.onCreate(savedInstanceState);
		app = UTUApplication.getUTUAppBase();
	}

	public UTUAppBase getApp() {
		return app;
	}

	/**
	 * Writes each component as a wacomponent holding componentid and an actions list; each action
	 * gets actiontype plus paramstags and reqparams blocks, each holding one Params element per
	 * map key. Example: component C1 with action t and params {k: v} gives
	 * <wacomponents><wacomponent><componentid>C1</componentid><actions><action><actiontype>t</actiontype><paramstags><Params
	 * id="k"><value>v</value></Params></paramstags><reqparams>(same
	 * Params)</reqparams></action></actions></wacomponent></wacomponents>. An empty list still
	 * yields the root element.
	 */
	protected String createRequestXml(List<RequestComponent> listComponent) {
		StringWriter writer = new StringWriter();
		String result = "";
		try {
			// 首先需要创建一个序列化对象
			XmlPullParserFactory factory;

			// Any serializer failure, including a null id, action type or value, is rethrown as an
			// unchecked RuntimeException, so requestVO's catch receives it.
			factory = XmlPullParserFactory.newInstance();
			XmlSerializer serializer = factory.newSerializer();

			// 设置输出流对象
			serializer.setOutput(writer);
			// 开始xml文档的写入（参数：String encoding, boolean standalone）
			serializer.startDocument(null, true);

			serializer.startTag(null, "wacomponents");

			for (RequestComponent component : listComponent) {
				// 设置标签
				serializer.startTag(null, "wacomponent");
				
				serializer.startTag(null, "componentid");
				serializer.text(component.getComponentid());
				serializer.endTag(null, "componentid");

				serializer.startTag(null, "actions");

				for (RequestComponent.Action action : component.getActions()) {
					serializer.startTag(null, "action");
					
					serializer.startTag(null, "actiontype");
					serializer.text(action.getActiontype());
					serializer.endTag(null, "actiontype");
					
					serializer.startTag(null, "paramstags");

					// Params come out in the key order of the map's keySet, so that map type
					// decides the element order.
					for (String key : action.getParamstags().keySet()) {
						String value = action.getParamstags().get(key);
						serializer.startTag(null, "Params");
						serializer.attribute(null, "id", key);
						
						serializer.startTag(null, "value");
						serializer.text(value);
						serializer.endTag(null, "value");
						
						serializer.endTag(null, "Params");
					}

					serializer.endTag(null, "paramstags");
					
					
					serializer.startTag(null, "reqparams");

					for (String key : action.getParamstags().keySet()) {
						String value = action.getParamstags().get(key);
						serializer.startTag(null, "Params");
						serializer.attribute(null, "id", key);
						
						serializer.startTag(null, "value");
						serializer.text(value);
						serializer.endTag(null, "value");
						
						serializer.endTag(null, "Params");
					}

					serializer.endTag(null, "reqparams");
					serializer.endTag(null, "action");
				}

				serializer.endTag(null, "actions");

				serializer.endTag(null, "wacomponent");
			}
			
			serializer.endTag(null, "wacomponents");

			serializer.endDocument();

			result = writer.toString();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		// startDocument writes an XML declaration ahead of the root. Cutting at "<wacomponents"
		// drops it, so the request text always begins with the root element.
		int rootStart = result.indexOf("<wacomponents");
		// A result of 0 means the root already comes first; -1 means it was not found. Both leave
		// the text unchanged.
		if (rootStart > 0) {
			result = result.substring(rootStart);
		}

		return result;
	}

	/**
	 * 创建关闭外部实体的解析工厂，解析器不支持的特性忽略
	 */
	private static DocumentBuilderFactory newDocumentBuilderFactory() {
		// Turns off the loading of external general entities, external parameter entities and
		// external DTDs. A parser that rejects a feature name throws, and the empty catch skips
		// that feature and keeps the rest.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		String[] features = { "http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
		for (String feature : features) {
			try {
				factory.setFeature(feature, false);
			} catch (Exception e) {
			}
		}
		return factory;
	}

	/**
	 * 处理权限返回结果
	 * 
	 * @param result
	 */
	public List<ActionResult> getFuncauthor(String result) {

		// Any parse failure, including a null reply (getBytes throws on null), ends the loop
		// silently. The list then holds the actions finished so far, or none.
		List<ActionResult> actionResults = new ArrayList<ActionResult>();

		try {
			DocumentBuilderFactory factory = newDocumentBuilderFactory();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(StringTOInputStream(result));

			Element element = document.getDocumentElement();
			// getElementsByTagName finds action elements at any depth below the root, in document
			// order, so nested actions are collected too.
			NodeList actionNodes = element.getElementsByTagName("action");

			for (int m = 0; m < actionNodes.getLength(); m++) {
				ActionResult actionResult = new ActionResult();
				Node actionNode = actionNodes.item(m);
				// Only direct children of an action are read. Whitespace text nodes are named
				// "#text" and match neither test.
				NodeList nodeList = actionNode.getChildNodes();
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					String nodeName = node.getNodeName();
					if (nodeName.equals("actiontype"))
						actionResult.setActiontype(node.getFirstChild().getNodeValue());

					if (nodeName.equals("resresult"))
						dealFuncauthorResresult(node, actionResult);
				}
				actionResults.add(actionResult);
			}
		} catch (Exception e) {
		}

		return actionResults;
	}

	/**
	 * If the node itself is handled, the walk stops. Otherwise each child is either handled or has
	 * its own children walked recursively, so flag, desc and authorflag are found at any depth
	 * under resresult.
	 */
	private void dealFuncauthorResresult(Node node, ActionResult actionResult) {

		if (dealFuncauthorNode(actionResult, node, node.getNodeName()))
			return;

		NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node2 = nodeList.item(i);
			String nodeName = node2.getNodeName();
			if (dealFuncauthorNode(actionResult, node2, nodeName))
				continue;
			NodeList list = node2.getChildNodes();
			// Text nodes have no children, so they end the recursion here.
			if (list == null || list.getLength() <= 0)
				continue;
			for (int j = 0; j < list.getLength(); j++) {
				Node node3 = list.item(j);
				dealFuncauthorResresult(node3, actionResult);
			}

		}

	}

	/**
	 * 处理Node节点
	 * 
	 * @param actionResult
	 * @param node
	 * @param nodeName
	 * @return 是否已被处理
	 */
	private boolean dealFuncauthorNode(ActionResult actionResult, Node node, String nodeName) {
		boolean isDealed = false;

		if (nodeName.equals("flag")) {
			// Non-numeric text throws NumberFormatException. An empty flag element has no first
			// child and throws a NullPointerException. Either one aborts the whole getFuncauthor
			// parse.
			actionResult.setFlag(Integer.parseInt(node.getFirstChild().getNodeValue()));
			isDealed = true;
		}

		if (nodeName.equals("desc")) {
			actionResult.setDesc(node.getFirstChild().getNodeValue());
			isDealed = true;
		}

		if (nodeName.equals("authorflag")) {
			ClientDetialData detialData = new ClientDetialData();
			// getTextContent joins all text beneath authorflag. Only the value is set, and the
			// text and type fields are left untouched.
			detialData.setValue(node.getTextContent());
			actionResult.getDetialDatas().add(detialData);
			isDealed = true;
		}

		return isDealed;
	}

	/**
	 * Same walk as getFuncauthor, but with the detail handler. A failure prints its stack trace
	 * and returns the actions completed before it.
	 */
	public List<ActionResult> getClintDetial(String result) {

		List<ActionResult> actionResults = new ArrayList<ActionResult>();

		try {
			DocumentBuilderFactory factory = newDocumentBuilderFactory();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(StringTOInputStream(result));

			Element element = document.getDocumentElement();
			NodeList actionNodes = element.getElementsByTagName("action");

			for (int m = 0; m < actionNodes.getLength(); m++) {
				ActionResult actionResult = new ActionResult();
				Node actionNode = actionNodes.item(m);
				NodeList nodeList = actionNode.getChildNodes();
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					String nodeName = node.getNodeName();
					if (nodeName.equals("actiontype"))
						actionResult.setActiontype(node.getFirstChild().getNodeValue());

					if (nodeName.equals("resresult"))
						dealClientDetialResresult(node, actionResult);
				}
				actionResults.add(actionResult);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return actionResults;
	}

	/**
	 * Same walk as getFuncauthor, with pubperson handling. Failures are swallowed, and the list
	 * finished so far is returned.
	 */
	public List<ActionResult> getClientList(String result) {
		List<ActionResult> actionResults = new ArrayList<ActionResult>();
		try {
			DocumentBuilderFactory factory = newDocumentBuilderFactory();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(StringTOInputStream(result));

			Element element = document.getDocumentElement();
			NodeList actionNodes = element.getElementsByTagName("action");

			for (int m = 0; m < actionNodes.getLength(); m++) {
				ActionResult actionResult = new ActionResult();
				Node actionNode = actionNodes.item(m);
				NodeList nodeList = actionNode.getChildNodes();
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					String nodeName = node.getNodeName();
					if (nodeName.equals("actiontype"))
						actionResult.setActiontype(node.getFirstChild().getNodeValue());

					if (nodeName.equals("resresult"))
						dealClientResresult(node, actionResult);
				}
				actionResults.add(actionResult);
			}
		} catch (Exception e) {
		}
		return actionResults;
	}

	private void dealClientResresult(Node node, ActionResult actionResult) {
		if (dealClientNode(actionResult, node, node.getNodeName()))
			return;

		NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node2 = nodeList.item(i);
			String nodeName = node2.getNodeName();
			if (dealClientNode(actionResult, node2, nodeName))
				continue;
			NodeList list = node2.getChildNodes();
			if (list == null || list.getLength() <= 0)
				continue;
			for (int j = 0; j < list.getLength(); j++) {
				Node node3 = list.item(j);
				dealClientResresult(node3, actionResult);
			}

		}

	}

	/**
	 * 处理Node节点
	 * 
	 * @param actionResult
	 * @param node
	 * @param nodeName
	 * @return 是否已被处理
	 */
	private boolean dealClientNode(ActionResult actionResult, Node node, String nodeName) {
		boolean isDealed = false;
		if (nodeName.equals("flag")) {
			actionResult.setFlag(Integer.parseInt(node.getFirstChild().getNodeValue()));
			isDealed = true;
		}

		if (nodeName.equals("desc")) {
			actionResult.setDesc(node.getFirstChild().getNodeValue());
			isDealed = true;
		}

		// Each pubperson adds exactly one StaffDetail. Because of the first-child null checks, an
		// empty name, id or category element leaves that field at its default instead of throwing.
		if (nodeName.equals("pubperson")) {
			StaffDetail staffDetail = new StaffDetail();
			NodeList nodeList = node.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node2 = nodeList.item(i);
				String nodeName2 = node2.getNodeName();
				if (nodeName2.equals("name") && node2.getFirstChild() != null)
					staffDetail.name = node2.getFirstChild().getNodeValue();
				if (nodeName2.equals("id") && node2.getFirstChild() != null)
					staffDetail.id = node2.getFirstChild().getNodeValue();
				if (nodeName2.equals("category") && node2.getFirstChild() != null)
					staffDetail.category = node2.getFirstChild().getNodeValue();
			}
			actionResult.getStaffDetails().add(staffDetail);
			isDealed = true;
		}
		return isDealed;
	}

	/**
	 * 联系人详细信息处理
	 * 
	 * @param nodeCallBack 活动节点
	 * @param actionResult 解析结果
	 */
	private void dealClientDetialResresult(Node nodeCallBack, ActionResult actionResult) {

		// The same recursive pattern as dealFuncauthorResresult, applied to flag, desc and group
		// nodes.
		if (dealDetialNode(actionResult, nodeCallBack, nodeCallBack.getNodeName()))
			return;

		NodeList nodeList = nodeCallBack.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node currentNode = nodeList.item(i);
			String nodeName = currentNode.getNodeName();
			if (dealDetialNode(actionResult, currentNode, nodeName))
				continue;
			NodeList list = currentNode.getChildNodes();
			if (list == null || list.getLength() <= 0)
				continue;
			for (int j = 0; j < list.getLength(); j++) {
				Node subNode = list.item(j);
				dealClientDetialResresult(subNode, actionResult);
			}
		}

	}

	/**
	 * 处理Node节点
	 * 
	 * @param actionResult
	 * @param nodeDetail
	 * @param nodeName
	 * @return 是否已被处理
	 */
	private boolean dealDetialNode(ActionResult actionResult, Node nodeDetail, String nodeName) {

		boolean isDealed = false;
		if (nodeName.equals("flag")) {
			actionResult.setFlag(Integer.parseInt(nodeDetail.getFirstChild().getNodeValue()));
			isDealed = true;
		}

		if (nodeName.equals("desc")) {
			actionResult.setDesc(nodeDetail.getFirstChild().getNodeValue());
			isDealed = true;
		}

		// A group node always counts as handled, so the walk never descends into it. Groups named
		// neither empty nor the localized contacts string contribute nothing.
		if (nodeName.equals("group")) {
			String groupName = getAttributeValue(nodeDetail, "groupname");
			// A missing groupname attribute comes back as "", so it takes this branch just as an
			// empty attribute does.
			if (Utils.isNullOrEmpty(groupName)) {
				NodeList nodeList = nodeDetail.getChildNodes();
				for (int i = 0; i < nodeList.getLength(); i++) {
					final Node row = nodeList.item(i);
					if (row.getNodeName().equalsIgnoreCase("row")) {
						ClientDetialData detialData = new ClientDetialData();
						List<Node> listItem = new ArrayList<Node>();
						for (int j = 0; j < row.getChildNodes().getLength(); j++) {
							final Node item = row.getChildNodes().item(j);
							if (item.getNodeName().equalsIgnoreCase("item"))
								listItem.add(item);
						}

						// The first item child supplies the label and the second supplies the
						// value. A row with fewer than two items, or an item with no value child,
						// throws, which ends getClintDetial's parse there.
						Node textItem = listItem.get(0);
						Node valueItem = listItem.get(1);

						boolean isCanAdd = true;
						// Rows are deduplicated by label, ignoring case: if "Phone" is already
						// stored, a later "PHONE" row is skipped. The loop finishes without
						// breaking, which gives the same result.
						for (ClientDetialData s : actionResult.getDetialDatas()) {
							if (s.getText().equalsIgnoreCase(getValueNode(textItem).getTextContent()))
								isCanAdd = false;
						}

						if (isCanAdd) {
							detialData.setText(getValueNode(textItem).getTextContent());
							detialData.setType(getAttributeValue(valueItem, "mode"));
							detialData.setValue(getValueNode(valueItem).getTextContent());
							actionResult.getDetialDatas().add(detialData);
						}
					}
				}
			} else if (groupName.equals(getString(R.string.contacts))) {
				NodeList nodeList = nodeDetail.getChildNodes();
				for (int i = 0; i < nodeList.getLength(); i++) {
					final Node row = nodeList.item(i);
					if (row.getNodeName().equalsIgnoreCase("row")) {
						List<Node> listItem = new ArrayList<Node>();
						for (int j = 0; j < row.getChildNodes().getLength(); j++) {
							final Node item = row.getChildNodes().item(j);
							if (item.getNodeName().equalsIgnoreCase("item"))
								listItem.add(item);
						}
						StaffDetail detialData = new StaffDetail();

						// Position comes from the first item. Name and id both come from the
						// second item, the id from its referid attribute ("" if absent). Contacts
						// are not deduplicated.
						Node positionItem = listItem.get(0);
						Node nameItem = listItem.get(1);

						detialData.position = getValueNode(positionItem).getTextContent();
						detialData.name = getValueNode(nameItem).getTextContent();
						detialData.id = getAttributeValue(nameItem, "referid");
						actionResult.getContacts().add(detialData);
					}
				}
			}
			isDealed = true;
		}
		return isDealed;
	}

	/**
	 * Returns the first child named value, ignoring case, or null when there is none. Callers call
	 * getTextContent on the result directly.
	 */
	private Node getValueNode(Node item) {
		NodeList valueNodeList = item.getChildNodes();
		for (int i = 0; i < valueNodeList.getLength(); i++) {
			final Node valueNode = valueNodeList.item(i);
			if (valueNode.getNodeName().equalsIgnoreCase("value"))
				return valueNode;
		}
		return null;
	}

	/**
	 * Attribute names are matched ignoring case, and a miss returns "" rather than null, which
	 * Utils.isNullOrEmpty treats like an empty value.
	 */
	private String getAttributeValue(Node textItem, String keyName) {
		NamedNodeMap attributes = textItem.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr attribute = (Attr) attributes.item(i);
			if (attribute.getName().equalsIgnoreCase(keyName))
				return attribute.getValue();
		}
		return "";
	}

	public static InputStream StringTOInputStream(String in) throws Exception {
		// Encodes the text as UTF-8 bytes for the DOM parser. A null string throws here, inside
		// each parse method's try block.
		return new ByteArrayInputStream(in.getBytes("UTF-8"));
	}

	/**
	 * 发送联系人访问请求
	 * 
	 * @param listComponent
	 * @param callback
	 */

	protected void requestVO(List<RequestComponent> listComponent, final UTUCallback callback) {

		try {
			// Any failure before the send, such as a serializer error or app still being null, is
			// printed by the catch below, and the callback is never handed on.
			String xmlValue = createRequestXml(listComponent);

			UTUTuple2<String, String> args = new UTUTuple2<String, String>();
			args.Item1 = xmlValue;
			args.Item2 = app.getUserConfig().password;
			Account acc = App.context().getSession().getUser().getLoginAccount();
			// Keeps the part of the account code after its first "@": "user@001" gives "#@001".
			// With no "@", indexOf returns -1, so the whole code is kept ("#@user"). With no login
			// account the result is just "#@".
			final String accName = String.format("#@%1$s", acc != null ? acc.getCode().substring(acc.getCode().indexOf("@") + 1) : "");
			app.getClient().getUserManager().getCustomerSupplerData(xmlValue, accName, app.getUserConfig().password, callback);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 权限请求
	 */
	protected void requestFuncauthor(final UTUCallback callback) {
		
		try {
			UTUTuple2<String, String> args = new UTUTuple2<String, String>();
			// A fixed request text sent as is, without going through createRequestXml.
			String xmlValue = "<wacomponents><wacomponent><componentid>WA00012</componentid><actions><action><actiontype>getfuncauthor</actiontype><paramstags><Params><value>AS020Q,AS011Q,AS005Q,AS020302,CS020202</value><@id>authorcode</@id></Params></paramstags><reqparams><Params><value>AS020Q,AS011Q,AS005Q,AS020302,CS020202</value><@id>authorcode</@id></Params></reqparams></action></actions></wacomponent></wacomponents>";
			args.Item1 = xmlValue;
			args.Item2 = app.getUserConfig().password;
			Account acc = App.context().getSession().getUser().getLoginAccount();
			// Same account-name rule as requestVO: the part after the first "@", prefixed with
			// "#@", or just "#@" when no account is logged in.
			final String accName = String.format("#@%1$s", acc != null ? acc.getCode().substring(acc.getCode().indexOf("@") + 1) : "");

			app.getClient().getUserManager().getCustomerSupplerData(xmlValue, accName, app.getUserConfig().password, callback);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void name() {
	}

}
