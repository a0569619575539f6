/*
 * Describes one server the client connects to: its host, port, protocol, connection mode and the
 * ability flags it reports. getUrl builds the base address in one of two forms, chosen by
 * connectionType. getUrl(uri) and getUrlPublicAppointPath then append a path such as the servlet
 * constants below. Abilities are held as a list set by loadAbility, and hasAbility and the three
 * pay checks answer only from that list, so all of them return false until it is loaded.
 * getAbilityFlagArray gathers the flag constants into one array for callers.
 */
package com.brinemex.u8ma.entity;

import java.util.List;

public class Server {
	private String serviceId;
	private String name;
	private String port;
	/**
	 * Defaults to HTTP. getUrl and getUrlPublicRoot format the enum constant's name as the scheme,
	 * so every URL begins with "HTTP" or "HTTPS" in upper case.
	 */
	private ServerProtocol protocol = ServerProtocol.HTTP;
	private String version;
	private String versionCode;
	/**
	 * These MAPOS names appear both in getAbilityFlagArray and in the pay checks, where each check
	 * needs two of them present at once.
	 */
	public final static String MAPOS = "MAPOS";
	public final static String MAPOS_AR = "MAPOS_AR";
	public final static String MAPOS_AR_DISPATCH = "MAPOS_AR_Dispatch";
	public final static String MAPOS_DISPATCH = "MAPOS_Dispatch";
	public final static String MAPOS_TU = "MAPOS_TU";

	/**
	 * Only TEST_CONNECTION_PUBLIC switches getUrl to the proxied public form;
	 * TEST_CONNECTION_COMPANY and a null value both use name and port.
	 */
	private ConnectionType connectionType;
	private String recommendsite;// 公网中推荐的站点
	private String companyCode;// 企业账套号
	private int transportcount;// 公网中转线路条数

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public ConnectionType getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(ConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	public String getRecommendsite() {
		return recommendsite;
	}

	public void setRecommendsite(String recommendsite) {
		this.recommendsite = recommendsite;
	}

	public int getTransportcount() {
		return transportcount;
	}

	public void setTransportcount(int transportcount) {
		this.transportcount = transportcount;
	}

	public enum ServerProtocol {
		HTTP, HTTPS
	}

	public enum ConnectionType {
		// 直接在用户填写的ip上链接，对于测试ip地址的功能
		TEST_CONNECTION_COMPANY,
		// 直接在公网上连接，对应在U8测试连接公网快速测试功能
		TEST_CONNECTION_PUBLIC
	}

	/**
	 * Null until loadAbility is called, and hasAbility treats null as having no abilities.
	 */
	private List<String> abilityList;// 服务具备的能力列表

	public static String SERVER_PUBLIC_DEFAULT = "public.example";

	public static String SERVER_SERVLET_PRELOGIN = "/servlet/wapreloginservlet";// 移动服务器prelogin

	public static String SERVER_SERVLET_LOGIN = "/servlet/waloginservlet";// 移动服务器登录

	public static String SERVER_SERVLET_LOGOUT = "/servlet/walogoutservlet";// 移动服务器登出

	public static String SERVER_SERVLET_DOWNLOAD = "/servlet/wadownloadservlet";// 下载服务器

	public static String SERVER_SERVLET_LOOP = "/servlet/waloop";// 心跳

	public static String SERVER_SERVLET_WA = "/servlet/waservlet";// wa业务servlet地址

	public static String SERVER_SERVERINFO = "/serverinfo";// serverinfo地址

	public static String SERVER_SERVLET_GETACCOUNTSET = "/servlet/waunneededloginservlet";// 取账套信息servlet

	public static String ABLITITY_PUBLIC_RELEASE = "publicRelease";// 公网发布能力Flag
	public static String ABLITITY_PUBLIC_RELEASE_V1250 = "publicReleaseV1250";// 公网发布能力1250Flag
	public final static String WA_V125OFFICIAL = "v125official";// 1.25业务房间POST请求接口改造

	public static String ABLITITY_CRMWORKSHEET_SUBMITWORKFLOW = "crmworksheetsubmitworkflow";// 工作单流程提交

	public final static String APPABILITY_CUSTOMER_DISPATCH = "customerDispatch";// 客户移交

	public final static String WA_CUSTOMERRELSTAFF = "customerrelstaff";
	public final static String WA_NEDELETEVOUCHER = "nedeletevoucher";

	/**
	 * Builds a new array on each call, so a caller may change the returned array without affecting
	 * later calls.
	 */
	public static String[] getAbilityFlagArray() {
		return new String[] { ABLITITY_PUBLIC_RELEASE,
				ABLITITY_CRMWORKSHEET_SUBMITWORKFLOW, APPABILITY_CUSTOMER_DISPATCH,
				APPABILITY_UU_DOCDISCUSS, WA_APPABILITY_ORDER_APPROVE, WA_APPABILITY_SUBMIT,
				WA_APPABILITY_COMMENT, WA_APPABILITY_PRODUCTLISTCOLS,
				WA_APPABILITY_MESSAGEHANDLE, WA_APPABILITY_OPPORTUNITY_CHANGE, WA_VOUCHERHTML,
				ABLITITY_PUBLIC_RELEASE_V1250, WA_V125OFFICIAL, WA_FREEREFEREXTEND,
				WA_APPABILITY_CRM_201607, WA_APPABILITY_NEMULTIATTACHMENT, WA_APPABILITY_CLUE_CHANGE,
				WA_APPABILITY_DUPLICATE, WA_VOUCHER_REVOKE, WA_APPROVEHISTORY, WA_APPABILITY_COPY_ORDER,
				WA_APPABILITY_SCANCARD, WA_APPABILITY_PARTAPPLYCREATE, WA_APPABILITY_MESSAGE_BAT,
				WA_APPABILITY_PRICECREATION, WA_APPABILITY_WORKSHEETATTACH, WA_CUSTOMERRELSTAFF,
				WA_NEDELETEVOUCHER, WA_WORKSHEET_UPDATESTAGE, WA_V130OFFICIAL, WA_QUOPUSHORDER,
				WA_CUSTOMER_CONVERT, WA_APPABILITY_BUSINESSINFOBACKSET, WA_APPABILITY_ADVANCEDFILTER,
				WA_KNOWLEDGECLASSIFY, WA_WORKSHEETRELACUSTOMER, WA_APPABILITY_COPY_SHIPMENTS,
				MAPOS_AR, MAPOS, MAPOS_TU, WA_APPABILITY_SEARCH_MESSAGELIST,
				WA_APPABILITY_SERVICEREQUEST_OPERATION, WA_APPABILITY_PARTAPPLEY_CRATE_CONSUME,
				MAPOS_AR_DISPATCH, MAPOS_DISPATCH, WA_APPUI_CHANGE, MAPOS_DISPATCH,
				WA_APPABILITY_V1250_CRM_201712, WA_APPABILITY_CUSTOMERMULTITYPE,
				WA_APPABILITY_WORKSHEETMULTITYPE, WA_APPABILITY_SHOWACTIONMENU,
				WA_APPABILITY_V1300_CRM_FINALUSER, WA_APPABILITY_OPPORTUNITY_CLOSE,
				WA_APPABILITY_OPPORTUNITY_PARTAPPLY_SUBMIT, WA_APPABILITY_HAVEFREETERM
				};
	}

	/**
	 * 应用的能力标识列表
	 */
	public static final String APPABILITY_UU_DOCDISCUSS = "DocDiscuss";
	public final static String WA_APPABILITY_ORDER_APPROVE = "samodifyauth";
	public final static String WA_APPABILITY_SUBMIT = "appsubmitworkflowV1210";
	public final static String WA_APPABILITY_COMMENT = "crmcommentV1210";
	public final static String WA_APPABILITY_PRODUCTLISTCOLS = "ProductListCols";
	public final static String WA_APPABILITY_MESSAGEHANDLE = "messagehandle";
	public final static String WA_APPABILITY_OPPORTUNITY_CHANGE = "crmopportunitychange";
	public final static String WA_VOUCHERHTML = "voucherhtml";
	public final static String WA_FREEREFEREXTEND = "freereferextend";

	public final static String WA_APPABILITY_CRM_201607 = "crm_v201607";
	public final static String WA_APPABILITY_NEMULTIATTACHMENT = "nemultiattachment";// 多语附件
	public final static String WA_APPABILITY_CLUE_CHANGE = "leadconvert";
	public final static String WA_APPABILITY_DUPLICATE = "CRMSTART";// 复制
	public final static String WA_VOUCHER_REVOKE = "voucherrevoke";// 撤回
	public final static String WA_QUOPUSHORDER = "quopushorder";// 报价单转销售订单、服务合同

	public final static String WA_APPABILITY_MESSAGE_BAT = "MessageBat";// 消息批量处理

	public final static String WA_APPROVEHISTORY = "approvehistoryV1210";

	public final static String WA_APPABILITY_COPY_ORDER = "copysaleordervoucher";// 复制销售订单
	public final static String WA_APPABILITY_COPY_SHIPMENTS = "copydispvoucher";// 复制发运单

	public final static String WA_APPABILITY_SCANCARD = "linkmanscancard";// 扫描名片

	public final static String WA_APPABILITY_PARTAPPLYCREATE = "partapplycreate";// 销售申请
	public final static String WA_APPABILITY_PRICECREATION = "pricecreation";// 价格明细
	public final static String WA_APPABILITY_WORKSHEETATTACH = "worksheetattach";// 工作单附件
	public final static String WA_WORKSHEET_UPDATESTAGE = "worksheetupdatestage";// 工作单拖拽
	public final static String WA_CUSTOMER_CONVERT = "v1250_CRM_201708";// 客户转换线索
	public final static String WA_APPABILITY_BUSINESSINFOBACKSET = "businessinfobackset";// 线索流失
	public final static String WA_APPABILITY_ADVANCEDFILTER = "advancedfilter";// 高级过滤
	public final static String WA_KNOWLEDGECLASSIFY = "KnowledgeClassify";// 知识分类

	public final static String WA_WORKSHEETRELACUSTOMER = "v1250_CRM_201709";// 解除公司与工作单的关联
	public final static String WA_APPABILITY_SEARCH_MESSAGELIST = "MessageListSearch";// 消息列表可使用搜索
	public final static String WA_APPABILITY_SERVICEREQUEST_OPERATION = "v1250_CRM_201711";
	public final static String WA_APPABILITY_PARTAPPLEY_CRATE_CONSUME = "v1250_CRM_201711";// 销售申请V1250

	public final static String WA_APPUI_CHANGE = "messagecombine";// 原首页的消息列表、应用页签合并到当前首页
	public final static String WA_APPABILITY_V1250_CRM_201712 = "v1250_CRM_201712";
	public final static String WA_APPABILITY_CUSTOMERMULTITYPE = "customerMultiType";
	public final static String WA_APPABILITY_WORKSHEETMULTITYPE = "workSheetMultiType";
	public final static String WA_APPABILITY_SHOWACTIONMENU = "v130_CRM_201801";//  客户、工作单列表项距外层偏移
	public final static String WA_V130OFFICIAL = "v130official";//  1.3业务房间POST请求接口改造
	public final static String WA_APPABILITY_V1300_CRM_FINALUSER = "v1300_CRM_FinalUser";
	public final static String WA_APPABILITY_OPPORTUNITY_CLOSE = "opportunityclose";
	public final static String WA_APPABILITY_OPPORTUNITY_PARTAPPLY_SUBMIT = "partapplysubmit";
	public final static String WA_APPABILITY_HAVEFREETERM = "prosaleavafreeterm";// 销售可用量按自由项查询

	private String u8AppServerAddress;// U8的应用服务器ip地址如 192.168.1.115
	private String u8AppServerIsPort;// U8的应用服务器ip端口如7000

	/*************** getset ********************/

	public String getServiceId() {
		// Trims surrounding whitespace only when read; the stored value keeps it, and null stays
		// null.
		return serviceId == null ? null : serviceId.trim();
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public ServerProtocol getProtocol() {
		return protocol;
	}

	public void setProtocol(ServerProtocol protocol) {
		this.protocol = protocol;
	}

	public String getUrl() {
		if (this.connectionType == ConnectionType.TEST_CONNECTION_PUBLIC) {
			// 公网上
			return String.format("%s://%s/%s/%s/%s", this.protocol,
					this.recommendsite, "eisproxy",
					this.companyCode, "ma");
		} else {
			// The direct form is built from name and port; a null field is formatted as the text
			// "null" rather than throwing.
			return String.format("%s://%s:%s", this.protocol, this.name,
					this.port);
		}
	}

	public String getUrl(String uri) {
		return getUrl() + uri;
	}

	/**
	 * 获得服务器根地址,从协议开始到端口号,不包含/
	 * 
	 * @return
	 */
	public String getUrlPublicRoot() {
		return String.format("%s://%s", this.protocol, this.recommendsite);
	}

	public String getUrlPublicAppointPath(String url) {
		// Appends url unchanged to the public root, so url needs its own leading slash.
		return getUrlPublicRoot() + url;
	}

	public void loadAbility(List<String> abilityList) {
		// Keeps the given list object itself, so later changes the caller makes to that list
		// change what hasAbility reports. Passing null clears all abilities.
		this.abilityList = abilityList;
	}

	public boolean hasAbility(String ability) {
		// An exact, case-sensitive match through List.contains, so "mapos" would not match MAPOS.
		return abilityList != null && abilityList.contains(ability);
	}

	/**
	 * 订单支付前端是否可用
	 * 
	 * @return
	 */
	public boolean orderHasPayAbility() {
		// Both MAPOS_AR and MAPOS must be present; either one alone gives false.
		return hasAbility(MAPOS_AR) && hasAbility(MAPOS);
	}

	/**
	 * 发运支付前端是否可用
	 * 
	 * @return
	 */
	public boolean shipmentHasPayAbility() {
		// Shipment payment needs both dispatch flags at once.
		return hasAbility(MAPOS_AR_DISPATCH) && hasAbility(MAPOS_DISPATCH);
	}

	/**
	 * 服务单结算支付前端是否可用
	 * 
	 * @return
	 */
	public boolean serviceSettleHasPayAbility() {
		// Service settlement shares the MAPOS flag with order payment but pairs it with MAPOS_TU
		// instead of MAPOS_AR.
		return hasAbility(MAPOS_TU) && hasAbility(MAPOS);
	}

	/**
	 * The UU host and port are only stored here; getUrl does not use them.
	 */
	private String UUServerName;// UU服务器ip地址如 192.168.1.115
	private String UUServerPort;// UU服务器ip端口如7000

	public String getUUServerName() {
		return UUServerName;
	}

	public void setUUServerName(String uUServerName) {
		UUServerName = uUServerName;
	}

	public String getUUServerPort() {
		return UUServerPort;
	}

	public void setUUServerPort(String uUServerPort) {
		UUServerPort = uUServerPort;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * The public address and port are only stored; the public URL methods build from recommendsite
	 * instead.
	 */
	private String publicAddress; // 公网地址
	private String publicIIsPort; // 公网端口

	public String getPublicAddress() {
		return publicAddress;
	}

	public void setPublicAddress(String publicAddress) {
		this.publicAddress = publicAddress;
	}

	public String getPublicIIsPort() {
		return publicIIsPort;
	}

	public void setPublicIIsPort(String publicIIsPort) {
		this.publicIIsPort = publicIIsPort;
	}

	public String getU8AppServerAddress() {
		return u8AppServerAddress;
	}

	public void setU8AppServerAddress(String u8AppServerAddress) {
		this.u8AppServerAddress = u8AppServerAddress;
	}

	public String getU8AppServerIsPort() {
		return u8AppServerIsPort;
	}

	public void setU8AppServerIsPort(String u8AppServerIsPort) {
		this.u8AppServerIsPort = u8AppServerIsPort;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

}
