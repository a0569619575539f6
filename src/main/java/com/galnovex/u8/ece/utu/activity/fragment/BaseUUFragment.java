/*
 * Builds XML request documents from request components, sends them through the application
 * client's user manager, and parses XML replies into lists of ActionResult. On the request side,
 * requestVO serializes components with createRequestXml, derives a suffix from the login account
 * code, and passes the XML, that suffix, the configured password and the callback to
 * getCustomerSupplerData; requestFuncauthor does the same with a fixed XML string. getFuncauthor,
 * getClintDetial and getClientList share one outer loop over "action" elements and differ only in
 * the recursive walker and node handler used for each resresult subtree. The app field is set in
 * onCreate, so the request methods need onCreate to have run first; otherwise the resulting
 * exception is caught and only printed.
 */
package com.galnovex.u8.ece.utu.activity.fragment;

import android.os.Bundle;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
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
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class BaseUUFragment extends BaseFragment {
	private UTUAppBase app;
	/**
	 * 8 * 1024 * 1024 = 8,388,608 bytes.
	 */
	private final int THREAD_STACK_SIZE = 8 * 1024 * 1024;// 8M

	/**
	 * Status codes share the 0x10–0x1F range with BASE_ACTION_TOAST (0x15), so every value stays
	 * distinct when they are compared in one switch.
	 */
	protected final int REQUEST_SUC = 0x10;
	protected final int REQUEST_FAIL_NOTWASERVER = 0x11;
	protected final int REQUEST_FAIL_SESSIONTIMEOUT = 0x12;
	protected final int REQUEST_FAIL_IN500 = 0x13;
	protected final int REQUEST_FAIL_IN404 = 0x14;
	protected final int REQUEST_FAIL = 0x17;
	protected final int REQUEST_FAIL_ILLEGALARGUMENT = 0x18;

	protected final int BASE_ACTION_TOAST = 0x15;
	protected final int REQUEST_FAIL_TIMEOUT = 0x1F;
	protected final int REQUEST_FAIL_IO = 0x16;
	protected final int REQUEST_FAIL_ILLEGALSTATE = 0x19;

	/**
	 * 32 and 33 are 0x20 and 0x21, just above the status range, and NETWORK_FAIL (48) is 0x30, so
	 * none of them collides with a status code.
	 */
	protected final int ACT_REQUESTCODE_NETWORKSETTING = 32;
	protected final int ACT_REQUESTCODE_SETCONNECTION = 33;
	
	protected final int NETWORK_FAIL=48;//网络连接失败

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched once per creation and read later by getApp, requestVO and requestFuncauthor.
		app = UTUApplication.getUTUAppBase();
	}

	public UTUAppBase getApp() {
		return app;
	}

	/**
	 * The root is wacomponents, with one wacomponent per component, each holding a componentid and
	 * its actions. If the serializer throws, the trace is printed and result keeps its initial "",
	 * because it is only assigned after endDocument; the prefix check below leaves "" unchanged.
	 */
	protected String createRequestXml(List<RequestComponent> components) {// 生成格式化的请求xml
		StringWriter writer = new StringWriter();
		String result = "";
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlSerializer serializer = factory.newSerializer();
			serializer.setOutput(writer);
			// startDocument writes an XML declaration before the root, and the substring step at
			// the end removes it.
			serializer.startDocument(null, true);
			serializer.startTag(null, "wacomponents");
			for (RequestComponent component : components) {
				// 生成wacomponent节点
				{
					serializer.startTag(null, "wacomponent");

					serializer.startTag(null, "componentid");
					serializer.text(component.getComponentid());
					serializer.endTag(null, "componentid");

					serializer.startTag(null, "actions");
					// 生成actions节点
					{
						for (RequestComponent.Action action : component.getActions()) {
							// 生成action节点
							{
								serializer.startTag(null, "action");
								serializer.startTag(null, "actiontype");
								serializer.text(action.getActiontype());
								serializer.endTag(null, "actiontype");

								serializer.startTag(null, "paramstags");

								// Entries are written in the key order of the map that
								// getParamstags returns, each as a Params element with an id
								// attribute and a value child.
								Iterator<String> it = action.getParamstags()
										.keySet().iterator();

								String value = null;
								while (it.hasNext()) {
									String key = it.next();
									value = action.getParamstags().get(key);
									serializer.startTag(null, "Params");
									serializer.attribute(null, "id", key);
									serializer.startTag(null, "value");
									serializer.text(value);
									serializer.endTag(null, "value");
									serializer.endTag(null, "Params");
								}

								serializer.endTag(null, "paramstags");

								serializer.startTag(null, "reqparams");

								// A fresh iterator is needed because the first one is exhausted,
								// and reqparams repeats exactly the entries already written under
								// paramstags.
								it = action.getParamstags().keySet().iterator();
								value = null;
								while (it.hasNext()) {
									String key = it.next();
									value = action.getParamstags().get(key);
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
						}
					}
					serializer.endTag(null, "actions");
				}

				serializer.endTag(null, "wacomponent");
			}
			serializer.endTag(null, "wacomponents");
			serializer.endDocument();
			result = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Cuts everything before the first root tag, so a prologue such as an XML declaration is
		// dropped and the result begins with "<wacomponents>".
		if (!result.startsWith("<wacomponents>") && result.indexOf("<wacomponents>") >= 0) {
			result = result.substring(result.indexOf("<wacomponents>"));
		}
		return result;
	}

	/**
	 * Every "action" element at any depth under the root becomes one ActionResult. Any exception
	 * (malformed XML, an empty element, a non-numeric flag) ends parsing silently, and the results
	 * gathered so far are returned; a document that fails to parse gives an empty list.
	 */
	public List<ActionResult> getFuncauthor(String xml) {
		List<ActionResult> list = new ArrayList<ActionResult>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// reject DOCTYPE declarations where the parser supports it
			try {
				// If the parser does not support this feature, the exception is ignored and
				// parsing goes on without it.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(StringTOInputStream(xml));
			Element grouproot = doc.getDocumentElement();
			NodeList nodeList = grouproot.getElementsByTagName("action");

			for (int i = 0; i < nodeList.getLength(); i++) {
				ActionResult result = new ActionResult();
				Node node = nodeList.item(i);
				NodeList nodes = node.getChildNodes();
				for (int j = 0; j < nodes.getLength(); j++) {
					node = nodes.item(j);
					String nodename = node.getNodeName();
					if (nodename.equals("actiontype")) {
						// An empty actiontype element has no first child, so this throws and the
						// outer catch stops the whole parse.
						result.setActiontype(node.getFirstChild()
								.getNodeValue());
					}
					if (nodename.equals("resresult")) {
						dealFuncauthorResresult(node, result);
					}
				}
				// Added even when no resresult child was found, in which case only the actiontype
				// is set.
				list.add(result);
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Recursive walker: a node the handler consumes is not descended into. Otherwise each child is
	 * offered to the handler, and the children of unconsumed children are walked recursively, so
	 * flag, desc and authorflag are found at any depth below resresult.
	 */
	private void dealFuncauthorResresult(Node parentNode, ActionResult result) {
		if (dealFuncauthorNode(result, parentNode, parentNode.getNodeName())) {
			return;
		}
		NodeList rowNodeList = parentNode.getChildNodes();
		for (int j = 0; j < rowNodeList.getLength(); j++) {
			Node node = rowNodeList.item(j);
			if (dealFuncauthorNode(result, node, node.getNodeName())) {
				continue;
			}
			NodeList childList = node.getChildNodes();
			if (null != childList && childList.getLength() > 0) {
				for (int i = 0; i < childList.getLength(); i++) {
					Node childNode = childList.item(i);
					dealFuncauthorResresult(childNode, result);
				}
			}
		}

	}

	/**
	 * Returns true when the node was consumed. flag goes through Integer.parseInt, so non-numeric
	 * text throws up to getFuncauthor's catch. Each authorflag adds one ClientDetialData holding
	 * its full text content, so repeated tags give repeated entries in document order.
	 */
	private boolean dealFuncauthorNode(ActionResult result, Node node,
			String nodeName) {
		if (nodeName.equals("flag")) {

			result.setFlag(Integer
					.parseInt(node.getFirstChild().getNodeValue()));

			return true;
		}
		if (nodeName.equals("desc")) {

			result.setDesc(node.getFirstChild().getNodeValue());
			return true;
		}

		if (nodeName.equals("authorflag")) {
			ClientDetialData data = new ClientDetialData();
			data.setValue(node.getTextContent());
			result.getDetialDatas().add(data);
			return true;
		}
		return false;

	}

	/**
	 * Same loop as getFuncauthor, but resresult is handled by the group-aware walker
	 * dealClientDetialResresult.
	 */
	public List<ActionResult> getClintDetial(String xml) {
		List<ActionResult> list = new ArrayList<ActionResult>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// reject DOCTYPE declarations where the parser supports it
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(StringTOInputStream(xml));
			Element grouproot = doc.getDocumentElement();
			NodeList nodeList = grouproot.getElementsByTagName("action");

			for (int i = 0; i < nodeList.getLength(); i++) {
				ActionResult result = new ActionResult();
				Node node = nodeList.item(i);
				NodeList nodes = node.getChildNodes();
				for (int j = 0; j < nodes.getLength(); j++) {
					node = nodes.item(j);
					String nodename = node.getNodeName();
					if (nodename.equals("actiontype")) {
						result.setActiontype(node.getFirstChild()
								.getNodeValue());
					}
					if (nodename.equals("resresult")) {
						dealClientDetialResresult(node, result);
					}
				}
				list.add(result);
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Same loop as getFuncauthor, but resresult is walked for pubperson entries.
	 */
	public List<ActionResult> getClientList(String xml) {
		List<ActionResult> list = new ArrayList<ActionResult>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// reject DOCTYPE declarations where the parser supports it
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(StringTOInputStream(xml));
			Element grouproot = doc.getDocumentElement();
			NodeList nodeList = grouproot.getElementsByTagName("action");

			for (int i = 0; i < nodeList.getLength(); i++) {
				ActionResult result = new ActionResult();
				Node node = nodeList.item(i);
				NodeList nodes = node.getChildNodes();
				for (int j = 0; j < nodes.getLength(); j++) {
					node = nodes.item(j);
					String nodename = node.getNodeName();
					if (nodename.equals("actiontype")) {
						result.setActiontype(node.getFirstChild()
								.getNodeValue());
					}
					if (nodename.equals("resresult")) {
						dealClientResresult(node, result);
					}
				}
				list.add(result);
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Same descent rules as dealFuncauthorResresult, using dealClientNode as the handler.
	 */
	private void dealClientResresult(Node parentNode, ActionResult result) {
		if (dealClientNode(result, parentNode, parentNode.getNodeName())) {
			return;
		}
		NodeList rowNodeList = parentNode.getChildNodes();
		for (int j = 0; j < rowNodeList.getLength(); j++) {
			Node node = rowNodeList.item(j);
			if (dealClientNode(result, node, node.getNodeName())) {
				continue;
			}
			NodeList childList = node.getChildNodes();
			if (null != childList && childList.getLength() > 0) {
				for (int i = 0; i < childList.getLength(); i++) {
					Node childNode = childList.item(i);
					dealClientResresult(childNode, result);
				}
			}
		}

	}

	private boolean dealClientNode(ActionResult result, Node node,
			String nodeName) {
		if (nodeName.equals("flag")) {

			result.setFlag(Integer
					.parseInt(node.getFirstChild().getNodeValue()));

			return true;
		}
		if (nodeName.equals("desc")) {

			result.setDesc(node.getFirstChild().getNodeValue());
			return true;
		}

		// Each pubperson adds one StaffDetail. A missing name, id or category child leaves that
		// field unset, while an empty one throws and ends the parse.
		if (nodeName.equals("pubperson")) {
			StaffDetail detail = new StaffDetail();
			NodeList cnl = node.getChildNodes();
			for (int i = 0; i < cnl.getLength(); i++) {
				Node childNode = cnl.item(i);
				String nodeNam = childNode.getNodeName();
				if (nodeNam.equals("name")) {
					detail.name = childNode.getFirstChild().getNodeValue();
				}
				if (nodeNam.equals("id")) {
					detail.id = childNode.getFirstChild().getNodeValue();
				}
				if (nodeNam.equals("category")) {
					detail.category = childNode.getFirstChild().getNodeValue();
				}
			}
			result.getStaffDetails().add(detail);
			return true;
		}

		return false;

	}

	/**
	 * Same descent rules as dealFuncauthorResresult, using dealDetialNode as the handler.
	 */
	private void dealClientDetialResresult(Node parentNode, ActionResult result) {
		if (dealDetialNode(result, parentNode, parentNode.getNodeName())) {
			return;
		}
		NodeList rowNodeList = parentNode.getChildNodes();
		for (int j = 0; j < rowNodeList.getLength(); j++) {
			Node node = rowNodeList.item(j);
			if (dealDetialNode(result, node, node.getNodeName())) {
				continue;
			}
			NodeList childList = node.getChildNodes();
			if (null != childList && childList.getLength() > 0) {
				for (int i = 0; i < childList.getLength(); i++) {
					Node childNode = childList.item(i);
					dealClientDetialResresult(childNode, result);
				}
			}
		}

	}

	/**
	 * A group is consumed whatever its groupname. With no groupname (""), its rows become
	 * key/value entries. With the localized contacts string as groupname, its rows become
	 * contacts. Any other groupname adds nothing.
	 */
	private boolean dealDetialNode(ActionResult result, Node node,
			String nodeName) {
		if (nodeName.equals("flag")) {

			result.setFlag(Integer
					.parseInt(node.getFirstChild().getNodeValue()));

			return true;
		}
		if (nodeName.equals("desc")) {

			result.setDesc(node.getFirstChild().getNodeValue());
			return true;
		}

		if (nodeName.equals("group")) {

			String attr = getAttributeValue(node, "groupname");
			if (Utils.isNullOrEmpty(attr)) {
				NodeList rownl = node.getChildNodes();
				for (int i = 0; i < rownl.getLength(); i++) {
					node = rownl.item(i);
					if (node.getNodeName().equalsIgnoreCase("row")) {
						ClientDetialData data = new ClientDetialData();
						List<Node> items = new ArrayList<Node>();
						// Filtering by name skips whitespace text nodes and other non-item
						// children between the items.
						for (int j = 0; j < node.getChildNodes().getLength(); j++) {

							Node item = node.getChildNodes().item(j);

							if (item.getNodeName().equalsIgnoreCase("item")) {
								items.add(item);
							}

						}
						// A row needs at least two item children; with fewer, get throws and the
						// caller's catch ends the whole parse.
						node = items.get(0);
						Node nextNode = items.get(1);

						// Deduplicates case-insensitively on the first item's value text, across
						// every entry already in the result. For example, rows whose first values
						// are "Phone" and then "phone" keep only the first row.
						boolean isnew = true;
						for (ClientDetialData cdata : result.getDetialDatas()) {
							if (cdata.getText().equalsIgnoreCase(
									getValueNode(node).getTextContent())) {
								isnew = false;
							}
						}
						if (isnew) {
							data.setText(getValueNode(node).getTextContent());
							// getAttributeValue returns "" when the second item has no mode
							// attribute, so type is "" rather than null.
							data.setType(getAttributeValue(nextNode, "mode"));
							data.setValue(getValueNode(nextNode)
									.getTextContent());
							result.getDetialDatas().add(data);
						}

					}
				}
			} else if (attr.equals(getString(R.string.contacts))) {
				NodeList rownl = node.getChildNodes();
				for (int i = 0; i < rownl.getLength(); i++) {
					node = rownl.item(i);
					if (node.getNodeName().equalsIgnoreCase("row")) {
						List<Node> items = new ArrayList<Node>();
						for (int j = 0; j < node.getChildNodes().getLength(); j++) {
							Node item = node.getChildNodes().item(j);
							if (item.getNodeName().equalsIgnoreCase("item")) {
								items.add(item);
							}
						}
						StaffDetail detail = new StaffDetail();
						node = items.get(0);
						Node nextNode = items.get(1);
						detail.position = getValueNode(node).getTextContent();
						detail.name = getValueNode(nextNode).getTextContent();
						detail.id = getAttributeValue(nextNode, "referid");
						result.getContacts().add(detail);
					}
				}
			}
			return true;
		}

		return false;

	}

	/**
	 * Returns the first child named "value", ignoring case, or null when there is none; callers
	 * dereference the result directly, so a missing value element ends the parse through their
	 * catch.
	 */
	private Node getValueNode(Node node) {
		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			if (childNodes.item(i).getNodeName().equalsIgnoreCase("value")) {
				return childNodes.item(i);
			}
		}
		return null;
	}

	/**
	 * Matches the attribute name case-insensitively and takes the first match; "" means the
	 * attribute is absent, which the group check treats like an empty name.
	 */
	private String getAttributeValue(Node node, String name) {
		NamedNodeMap attr = node.getAttributes();
		String result = "";
		for (int i = 0; i < attr.getLength(); i++) {
			Attr item = (Attr) attr.item(i);
			if (item.getName().equalsIgnoreCase(name)) {
				result = item.getValue();
				break;
			}
		}
		return result;
	}

	public static InputStream StringTOInputStream(String in) throws Exception {

		// Encodes as UTF-8 so the byte stream matches an encoding the XML parser can read without
		// a declaration, whatever the platform default is.
		ByteArrayInputStream is = new ByteArrayInputStream(in.getBytes("UTF-8"));
		return is;
	}

	/**
	 * Anything thrown while building or sending the request is printed and swallowed; this method
	 * never invokes the callback itself.
	 */
	protected void requestVO(List<RequestComponent> components,
			final UTUCallback callback) {
		try {
			final String xml = createRequestXml(components);
			final UTUTuple2<String, String> tuple = new UTUTuple2<String, String>();
			tuple.Item1 = xml;
			tuple.Item2 = app.getUserConfig().password;
			Account account = App.context().getSession().getUser()
					.getLoginAccount();

			// The suffix is the account code after its first "@". For example, "admin@001" gives
			// indexOf 5, substring "001" and "#@001". A code without "@" gives indexOf -1, so
			// substring(0) keeps the whole code, and a null account gives "#@".
			String additionParams = String.format("#@%1$s", account == null ? ""
					: account
							.getCode()
							.substring(account.getCode().indexOf("@") + 1));

			// The request XML, the suffix and the password from the user config go to the client's
			// user manager together with the caller's callback.
			app.getClient()
					.getUserManager()
					.getCustomerSupplerData(xml, additionParams,
							app.getUserConfig().password, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void requestFuncauthor(final UTUCallback callback) {
		try {

			String xml = "<wacomponents><wacomponent><componentid>WA00012</componentid><actions><action><actiontype>getfuncauthor</actiontype><paramstags><Params><value>AS020Q,AS011Q,AS005Q,AS020302,CS020202</value><@id>authorcode</@id></Params></paramstags><reqparams><Params><value>AS020Q,AS011Q,AS005Q,AS020302,CS020202</value><@id>authorcode</@id></Params></reqparams></action></actions></wacomponent></wacomponents>";
			final UTUTuple2<String, String> tuple = new UTUTuple2<String, String>();
			tuple.Item1 = xml;
			tuple.Item2 = app.getUserConfig().password;
			Account account = App.context().getSession().getUser()
					.getLoginAccount();

			// Same suffix rule as in requestVO: the text after the account code's first "@",
			// prefixed with "#@".
			String additionParams = String.format("#@%1$s", account == null ? ""
					: account
							.getCode()
							.substring(account.getCode().indexOf("@") + 1));

			app.getClient()
					.getUserManager()
					.getCustomerSupplerData(xml, additionParams,
							app.getUserConfig().password, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	

	protected void name() {
	}
}
