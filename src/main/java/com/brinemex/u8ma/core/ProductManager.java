/*
 * Decides whether and how product modules may be opened, and builds the intents that open object
 * detail screens. Product configurations are read once from the appconfig.json asset into
 * productConfigs, keyed by appid. The products map is only read here: loadModule,
 * loadPublicModule, getModuleByKey and getModule look products up in it. loadModule checks the
 * employee requirement, the user's authority and the product license, then creates the product's
 * loader by reflection. The license check either sends a component request or posts a signed JSON
 * body on a worker thread, and its answer comes back on the calling thread through a Handler. Push
 * messages go to every configuration that accepts their type.
 */
package com.brinemex.u8ma.core;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.brinemex.u8ma.component.ExportModuleLoader;
import com.brinemex.u8ma.component.MessageHandler;
import com.brinemex.u8ma.component.ModuleLoader;
import com.brinemex.u8ma.entity.MessageParameter;
import com.brinemex.u8ma.entity.Module;
import com.brinemex.u8ma.entity.Product;
import com.brinemex.u8ma.entity.ProductConfiguration;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.net.MAHttpClient;
import com.brinemex.u8ma.net.MAHttpResponse;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.net.MARequestListener;
import com.brinemex.u8ma.net.MAResponse;
import com.brinemex.u8ma.net.SHA1Utils;
import com.brinemex.u8ma.push.PortalPushMessage;
import com.brinemex.u8ma.utils.JsonUtils;
import com.brinemex.u8ma.utils.OnPermissionResponseListener;
import com.brinemex.u8ma.view.MAActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import com.fasterxml.jackson.databind.JsonNode;

import wa.android.uiframework.MADialog;

/**
 * 产品管理器。
 *
 */
public class ProductManager {

	/**
	 * Component id and action name used both to build the getPermission request and to find the
	 * matching result in the response.
	 */
	private static final String COMPONENT_WAPORTAL = "WAPORTAL";
	private static final String ACTION_GETPERMISSION = "getPermission";
	
	/**
	 * Keyed by appid. Every module lookup and license check here reads from this map.
	 */
	private HashMap<String, Product> products = new HashMap<String, Product>();
	/**
	 * Keyed by each top-level field name of appconfig.json and filled once, by the constructor.
	 */
	private HashMap<String, ProductConfiguration> productConfigs = new HashMap<String, ProductConfiguration>();
	/**
	 * Written by the two-argument loadModule and by setLastModuleKey.
	 */
	private String mLastModuleKey;
	
	ProductManager() {
		// Runs before any getter can be called, so getProductConfigs already reflects the asset.
		loadClientProductConfig();
	}

	public HashMap<String,Product> getProducts(){
		return products;
	}
	
	public HashMap<String, ProductConfiguration> getProductConfigs() {
		return productConfigs;
	}
	
	private void loadClientProductConfig() {
		try {
			InputStream is = App.current().getAssets().open("appconfig.json");

			// The buffer is sized from available() and filled by a single read, so the code relies
			// on that one call returning the whole asset.
			int length = is.available();
			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[length];
			is.read(buffer);
			is.close();
			
			// Decodes the bytes with the platform default charset.
			String result = new String(buffer);
			JsonNode json = JsonUtils.parse(result);
			
			// Each top-level field name becomes an appid. Its object value is mapped to a
			// ProductConfiguration, for example {"app1": {...}} gives the key "app1".
			Iterator<String> appids = json.fieldNames();
			while (appids.hasNext()) {
				String appid = appids.next();				
				JsonNode node = json.get(appid);
				if(node == null)
					continue;
				ProductConfiguration productConfig = JsonUtils.toCommonObject(node, ProductConfiguration.class);
				
				productConfigs.put(appid, productConfig); 
			}
			
		} catch (IOException e) {
			// An IOException is only printed, so an unreadable asset leaves productConfigs empty.
			e.printStackTrace();
		}
	}
	/**
	 * 加载模块。
	 * 执行某模块前应先调用此方法进行加载。
	 * @param module
	 * @throws MAModuleException 
	 */
	public void loadModule(Module module, FragmentActivity activity) throws MAModuleException { 
		// The key is recorded before any check runs, so getLastModuleKey reports this request even
		// when the checks below throw.
		mLastModuleKey = module.getKey();
		loadModule(module, activity, true, true);
	}
	
	/**
	 * 加载模块。
	 * @param module
	 * @param activity
	 * @param start 是否启动模块
	 * @param checkAuth 是否检查许可。
	 * @throws MAModuleException
	 */
	public void loadModule(Module module, FragmentActivity activity, boolean start, boolean checkAuth) throws MAModuleException {

		// Nothing guards against a missing product: the module's appId must be present in
		// products, or the next line throws a NullPointerException.
		Product product = this.products.get(module.getAppId());
		
		if(product.isEmployeeRequired()) {
			// A product that requires an employee is refused when the logged-in user has an empty
			// person code.
			if(TextUtils.isEmpty(App.context().getSession().getUser().getPersonCode())) {
				throw new MAModuleException("登录操作员无对应人员，无法使用该功能。");
			}
		}

		// An empty authId means the module needs no specific authority.
		if(!TextUtils.isEmpty(module.getAuthId())) {
			if(!App.context().getSession().getUser().hasAuthority(module.getAuthId()))
				throw new MAModuleException("您没有使用该功能的权限。");
		}
		
		// With checkAuth false the license is skipped entirely; getMessageParameterIntent uses
		// this to make sure a loader exists.
		if(checkAuth) {
			// A cached result is reused: a permitted product loads at once, and a refused one
			// shows the stored message without asking the server again.
			if(product.isPermissionChecked()) {
				if(product.isPermitted())
					loadModule(module, activity, product, start);
				else {
					MADialog.show("无可用许可", product.getPermissionMessage(), activity);
				}
			}
			else {
				// The connection type picks the license route. Both routes finish asynchronously,
				// so this method returns before the module loads, and later failures appear as
				// dialogs rather than as MAModuleException.
				if (Server.ConnectionType.TEST_CONNECTION_PUBLIC.equals(
						App.context().getServer().getConnectionType())) {
					requestPermissionPublic(module, activity, product, start);
				} else {
					requestPermission(module, activity, product, start);
				}
			}
		} else {
			loadModule(module, activity, product, start);
		}
	}
	
	private void loadModule(Module module, FragmentActivity activity, Product product, boolean start) throws MAModuleException {
		try 
		{
			// The loader is built once per product by reflection from the class named by
			// getHandler, then cached on the product.
			if(product.getLoader() == null) {
				loadProductPackage(product);
				product.setLoader((ModuleLoader)Class.forName(product.getHandler()).newInstance());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// Every reflection or loading failure is reported with this single message.
			throw new MAModuleException("产品加载参数错误。");
		}
		
		// With start false the method only guarantees that a loader exists.
		if(start) {
			if(product.getLoader() == null)
				throw new MAModuleException("无法加载产品。");
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("module", module.getName());
			params.put("product", product.getName());

			product.getLoader().load(module, activity);
		}
	}
	
	/**
	 * Opens an exported entry point of a product without employee, authority or license checks.
	 * Its executer class is instantiated on every call and not cached. Any failure, including an
	 * unknown appId, ends in a dialog.
	 */
	public void loadPublicModule(FragmentActivity activity, String appId, String key, String action, Object ... args) {
		try 
		{
			Product product = this.getProducts().get(appId);
			loadProductPackage(product);
			
			ProductConfiguration pconfig = product.getConfiguration();
			
			ExportModuleLoader loader = (ExportModuleLoader)Class.forName(pconfig.getModuleExport(key).getExecuter()).newInstance();
			loader.execute(activity, action, args);
		}
		catch (Exception e) {
			e.printStackTrace();
			MADialog.show("无法加载产品模块。", activity);
		}
	}
	
	
	private void requestPermission(final Module module, final FragmentActivity context, final Product product, final boolean start) {
		
		// The progress dialog stays up until the response callback dismisses it.
		final ProgressDialog processDlg = new ProgressDialog(context);
		processDlg.setMessage("处理中，请稍候...");
		processDlg.show();
		
		WAComponentInstanceVO request = new WAComponentInstanceVO();
		request.setComponentid(COMPONENT_WAPORTAL);
		
		// The request carries both the appid and the product code of the product being checked.
		request.appendAction(ACTION_GETPERMISSION).appendParameter("appid", product.getAppId()).appendParameter("productcode", product.getProductCode());
	
		MARequest req = new MARequest();
		req.send(App.context().getServer().getUrl(Server.SERVER_SERVLET_WA), request, new MARequestListener() {

			@Override
			public void onResponse(MAResponse response) {
				
				processDlg.dismiss();

				// Any response code other than 1 leaves permissionChecked unset, so the next load
				// asks the server again.
				if(response.getCode() != 1) {
					MADialog.show("许可验证错误", response.getMessage(), context);
					return;
				}
				
				ResResultVO result = response.getResObject(WAComponentInstancesVO.class).getComponent(COMPONENT_WAPORTAL).getAction(ACTION_GETPERMISSION).getResresulttags();
				
				// From here the product counts as checked, so a refusal is cached and later calls
				// show getPermissionMessage instead of asking again.
				product.setPermissionChecked(true);
				if(result.getFlag() != 0) {
					product.setPermissionMessage(result.getDesc());
					MADialog.show("许可验证错误", result.getDesc(), context);
					return;
				}
				
				// Once the product is permitted the module loads. The callback cannot throw, so
				// MAModuleException is shown as a dialog.
				product.setPermitted(true);
				
				try {
					loadModule(module, context, product, start);
				} catch (MAModuleException e) {
					e.printStackTrace();
					MADialog.show("模块加载错误", e.getMessage(), context);
				}
			}
		});
	}
	
	/**
	 * Sends the same signed request as requestPermissionPublic, with appId as the appkey, and
	 * passes the outcome to the listener instead of loading a module. The Handler is created on
	 * the calling thread, so this must be called from a thread that has a Looper.
	 */
	public static void requesePermissionUU(final String appId, OnPermissionResponseListener onPermissionResponseListener) {
		@SuppressLint("HandlerLeak") final Handler permissionPublicUUHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				MAHttpResponse responseObj = (MAHttpResponse) msg.obj;
				MAHttpResponse.UUPermissionResponse permissionResponse = new MAHttpResponse().new UUPermissionResponse();
				// Code mapping: 1 parses succ and desc, 8 means the server is unreachable, 7 means
				// the session has expired, and anything else is a network error.
				if (responseObj.getCode() == 1) {

					String response = responseObj.getData();
					try {
						JsonNode json = JsonUtils.parse(response);
						boolean verificationresult = json.get("succ").asBoolean();
						String verificationdesc = json.get("desc").textValue();


						permissionResponse.suss = verificationresult;
						permissionResponse.desc = verificationdesc;
						permissionResponse.responseCode = 1;

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (responseObj.getCode() == 8) {
					permissionResponse.suss = false;
					permissionResponse.desc = "无法连接到服务，企业服务器可能处于离线状态";
					permissionResponse.responseCode = responseObj.getCode();
				} else if (responseObj.getCode() == 7) {
					permissionResponse.suss = false;
					permissionResponse.desc = "会话可能已失效，请重新登录";
					permissionResponse.responseCode = responseObj.getCode();
				} else {
					permissionResponse.suss = false;
					permissionResponse.desc = "网络异常，请重试";
					permissionResponse.responseCode = responseObj.getCode();
				}

				onPermissionResponseListener.getPermissionListener(permissionResponse);
			}
		};

		final Semaphore uuPermissionLock = new Semaphore(1);
		// The permit is taken on the calling thread and given back by the worker just before it
		// posts the result.
		uuPermissionLock.acquireUninterruptibly();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String companyCode = App.context().getServer().getCompanyCode();
				String deviceid = App.readPreference("deviceinfo.wfaddress");
				String sessionid = App.context().getSession().getSessionId();

				String appkey = appId;
				// The signed text is companyCode|deviceid|appkey, for example "C01|dev9|APP1",
				// signed with the session id by SHA1Utils.getSignvalue.
				String plaintxt = companyCode + "|" + deviceid + "|" + appkey;
				String signvalue = SHA1Utils.getSignvalue(sessionid, plaintxt);

				JsonObject requestjson = new JsonObject();
				requestjson.addProperty("appkey", appkey);
				requestjson.addProperty("deviceid", deviceid);
				requestjson.addProperty("signvalue", signvalue);
				//发送请求
				String requestBody = requestjson.toString();

				// These headers mark the body as plain, uncompressed JSON and carry the company
				// code as entcode.
				HashMap<String, String> header = new HashMap<String, String>();
				header.put("encryption", "N");
				header.put("compress", "N");
				header.put("translatetype", "json");
				header.put("translateversion", "1.1");
				header.put("Content-Type", "application/json");
				header.put("entcode", App.context().getServer().getCompanyCode());
				String httpUrl = App.context().getServer().
						getUrlPublicAppointPath("/eislogin/" + companyCode);
				// This blocking post runs on the worker thread. The Handler then moves the
				// response back to the thread that created it.
				MAHttpResponse responseObj = MAHttpClient.post(httpUrl, requestBody, header);

				Message msg = Message.obtain();
				msg.obj = responseObj;
				uuPermissionLock.release();
				permissionPublicUUHandler.sendMessage(msg);

			}
		});

		thread.start();
	}
	
	/**
	 * Runs the license check over the public connection. The HTTP post happens on a new thread and
	 * the result is handled on the calling thread.
	 */
	private void requestPermissionPublic(final Module module, final FragmentActivity context, final Product product, final boolean start) {
		final ProgressDialog processDlg = new ProgressDialog(context);
		processDlg.setMessage("处理中，请稍候...");
		processDlg.show();

		@SuppressLint("HandlerLeak") final Handler permissionPublicHandler = new Handler() {
			public void handleMessage(Message msg) {
				processDlg.dismiss();

				MAHttpResponse responseObj = (MAHttpResponse) msg.obj;
				// Only code 1 marks the product as checked. Every other code leaves it unchecked,
				// so the next load retries.
				if (responseObj.getCode() == 1) {
					product.setPermissionChecked(true);
					String response = responseObj.getData();
					try {
						JsonNode json = JsonUtils.parse(response);
						boolean verificationresult = json.get("succ").asBoolean();
						String verificationdesc = json.get("desc").textValue();
						// A successful check loads the module. A refusal stores desc, so later
						// cached calls show the same text.
						if (verificationresult) {
							product.setPermitted(true);
							try {
								loadModule(module, context, product, start);
							} catch (MAModuleException e) {
								e.printStackTrace();
								MADialog.show("模块加载错误", e.getMessage(), context);
							}
						} else {
							product.setPermissionMessage(verificationdesc);
							MADialog.show("许可验证错误", verificationdesc, context);
							return;
						}

					} catch (Exception e) {
						// If parsing fails, the product stays marked as checked, and no message is
						// stored or shown.
						e.printStackTrace();
					}
				} else if (responseObj.getCode() == 8) {
					MADialog.show("许可验证错误", "无法连接到服务，企业服务器可能处于离线状态", context);
				} else if (responseObj.getCode() == 6) {
					MADialog.show("签名校验不一致", "会话可能已失效，请重新登录", context);
				} else if (responseObj.getCode() == 7) {
					MADialog.show("许可验证错误", "此产品模块未授权或已被禁用", context);
				} else {
					MADialog.show("许可验证错误", "网络异常，请重试", context);
				}
			}
		};

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String companyCode = App.context().getServer().getCompanyCode();
				String deviceid = App.readPreference("deviceinfo.wfaddress");
				String sessionid = App.context().getSession().getSessionId();

				// The product code is sent as the appkey. The comparison ignores case, so "ja" is
				// also sent as "YB".
				String appkey = product.getProductCode();
				// 产品代码JA按YB请求许可
				if(!TextUtils.isEmpty(appkey) && "JA".equalsIgnoreCase(appkey))
					appkey = "YB";

				String plaintxt = companyCode + "|" + deviceid + "|" + appkey;
				String signvalue = SHA1Utils.getSignvalue(sessionid, plaintxt);

				JsonObject requestjson = new JsonObject();
				requestjson.addProperty("appkey", appkey);
				requestjson.addProperty("deviceid", deviceid);
				requestjson.addProperty("signvalue", signvalue);
				//发送请求
				String requestBody = requestjson.toString();

				HashMap<String, String> header = new HashMap<String, String>();
				header.put("encryption", "N");
				header.put("compress", "N");
				header.put("translatetype", "json");
				header.put("translateversion", "1.1");
				header.put("Content-Type", "application/json");
				header.put("entcode", App.context().getServer().getCompanyCode());
				// The request is posted to the path /eislogin/ followed by the company code, for
				// example /eislogin/C01.
				String httpUrl = App.context().getServer().
						getUrlPublicAppointPath("/eislogin/" + companyCode);
				MAHttpResponse responseObj = MAHttpClient.post(httpUrl, requestBody, header);

				Message msg = Message.obtain();
				msg.obj = responseObj;
				permissionPublicHandler.sendMessage(msg);

			}
		});

		thread.start();
	}
	
	public void loadProductPackage(Product product) {}
	public void loadProductPackage(ProductConfiguration product) {}
	
	/**
	 * 消息推送
	 * @param context
	 * @param message
	 */
	public void dispatchPushMessage(Context context, PortalPushMessage message) {
		// Every configuration whose accepted types contain the message type receives it, so one
		// message can reach several handlers, in HashMap order.
		for(ProductConfiguration product : productConfigs.values()) {
			List<String> msgTypes = product.getAcceptPushMessageTypes();
			if(msgTypes == null)
				continue;
			
			if(msgTypes.contains(message.getType())) {
				// The handler is created by reflection on first use and then cached. If creation
				// fails, the field stays null and creation is tried again on the next matching
				// message.
				if(product.getMessageHander() == null) {
					try 
					{
						loadProductPackage(product);
						product.setMessageHander((MessageHandler)Class.forName(product.getPushMessageHandler()).newInstance());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if(product.getMessageHander() != null) {
					product.getMessageHander().handleMessage(context, message);
					Log.d("AppHttp", "Handled");
				}
			}
		}
	}

	/**
	 * Four class ids are sent to the Worksheet module. For example, "PartConsume" looks up the
	 * module keyed "Worksheet", and any other key is returned unchanged.
	 */
	private String formatModuleKey(String key) {
		if("EmpDispatch".equals(key))
			return "Worksheet";
		else if("PartConsume".equals(key))
			return "Worksheet";
		else if("ServiceSettle".equals(key))
			return "Worksheet";
		else if("Dispatch".equals(key))
			return "Worksheet";
		
		return key;
	}
	
	/**
	 * Only the openmodule action produces an intent; openurl, openapp and any other action return
	 * null. The target module is loaded with start and checkAuth both false, which ensures a
	 * loader exists without a license check.
	 */
	public Intent getMessageParameterIntent(Context context, MessageParameter param) {
		
		Intent intent = null;
		
		if(param != null) {
			try {
				if("openmodule".equals(param.action)) {
					if(param.target == null)
						return null;
					// An unknown key gives a null module. loadModule then throws, and the catch
					// below shows the generic toast.
					Module module = ProductManager.this.getModuleByKey(formatModuleKey(param.target.classid));
					loadModule(module, MAActivity.getTopActivity(), false, false);
					if(param.target == null)
						return null;
					// A target module of "crmobject" opens the generic dynamic object screen. Any
					// other value is routed by class id to a dedicated screen.
					if("crmobject".equals(param.target.module)) {
						if(param.target != null)
							intent = this.getDynamicobjectDetailIntent(context, param.target.classid, param.target.objectid);
					}
					else {
						if(param.target != null)
							intent = this.getSystemObjectDetailIntent(context, param.target.classid, param.target.objectid);
					}
						
				}
				else if("openurl".equals(param.action)) {
					
				}
				else if("openapp".equals(param.action)) {
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				// MAModuleException messages are already user-facing, so they are shown as they
				// are. Other failures get a generic toast.
				if(e instanceof MAModuleException)
					Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(context, "无法打开模块", Toast.LENGTH_SHORT).show();
			}
		}
		
		return intent;
	}
	
	public Intent getDynamicobjectDetailIntent(Context context, String classid, String objectid) {
		// Returns null when either id is empty. The detail activity is named by string and loaded
		// by reflection.
		if(TextUtils.isEmpty(classid) || TextUtils.isEmpty(objectid))
			return null;
		
		Intent intent = null;
		try {
			intent = new Intent();
			intent.setClass(context, Class.forName("wa.android.common.dynamicobject.objectdetail.WAObjectDetailActivity"));
			intent.putExtra("WAClassIDKey", classid);
			intent.putExtra("WAObjectIDKey", objectid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent;
	}
	
	/**
	 * Maps a class id to a detail activity loaded by name, each with its own extra key. For
	 * example, "Order" and "Contract" both open OrderDetailActivity with OrderId. An unknown class
	 * id, an empty id, or a missing activity class gives null.
	 */
	public Intent getSystemObjectDetailIntent(Context context, String classid, String objectid) {
		if(TextUtils.isEmpty(classid) || TextUtils.isEmpty(objectid))
			return null;
		
		Intent intent = null;
		try {
			intent = new Intent();
			if ("Account".equals(classid)) {
				intent.putExtra("id", objectid);
				intent.putExtra("data", objectid);
				intent.setClass(context, Class.forName("wa.android.customer.activity.CustomerDetailActivity"));
			} else if ("Contact".equals(classid)) {
				intent
						.setClass(context,
								Class
										.forName("wa.android.contact.activity.ContactDetailActivity"));
				intent.putExtra("contactid", objectid);
			} else if ("Lead".equals(classid)) {
				intent.setClass(context, Class.forName("wa.android.clue.activity.ClueDetailActivity"));
				intent.putExtra("data", objectid);
			} else if ("Opportunity".equals(classid)) {
				intent.setClass(context, Class.forName("wa.android.salechance.activity.SaleChanceDetailActivity"));
				intent.putExtra("saleId", objectid);
			} else if ("Order".equals(classid)) {
				intent.setClass(context, Class.forName("wa.android.order.activity.OrderDetailActivity"));
				intent.putExtra("OrderId", objectid);
			} else if ("Contract".equals(classid)) {
				intent.setClass(context, Class.forName("wa.android.order.activity.OrderDetailActivity"));
				intent.putExtra("OrderId", objectid);
			} else if ("Product".equals(classid)) {
				intent.setClass(context, Class.forName("wa.android.product.activity.ProductContentActivity"));
				intent.putExtra("ProductId", objectid);
			} else if ("Task".equals(classid)) {
				intent.setClass(context, Class
						.forName("wa.android.staffaction.activity.ActionDetailActivity"));
				intent.putExtra("data", objectid);
			} else if ("Asset".equals(classid)) {
				// Asset objects are shown on the generic dynamic object screen.
				return this.getDynamicobjectDetailIntent(context, classid, objectid);
			} else if ("EmpDispatch".equals(classid)) {
				intent.setClass(context, Class.forName("wa.android.mobileservice.mytask.MytaskDetailActivity"));
				intent.putExtra("WorkSheetObjectId", 
						"");
				intent.putExtra("ObjectId", objectid);
			} else if ("PartApply".equals(classid)) {
				intent
						.setClass(context,
								Class
										.forName("wa.android.mobileservice.partapply.PartAppleyDetailActivity"));
				intent.putExtra("objectid", objectid);
			} else if ("PartConsume".equals(classid)) {
				intent
						.setClass(context,
								Class
										.forName("wa.android.mobileservice.consume.ConsumeDetailActivity"));
				intent.putExtra("consumeObjectid", objectid);
			} else if ("ServiceSettle".equals(classid)) {
				intent
						.setClass(context,
								Class
										.forName("wa.android.mobileservice.settle.SettleDetailActivity"));
				intent.putExtra("consumeObjectid", objectid);
			} else if ("Worksheet".equals(classid)) {
				intent.putExtra("objectid", objectid);

				intent
						.setClass(context,
								Class
										.forName("wa.android.mobileservice.worksheet.WorkSheetDetailActivity"));
				
			} else if ("Dispatch".equals(classid)) {
				intent.setClass(context, Class.forName("wa.android.shipments.activity.ShipmentDetailActivity"));
				intent.putExtra("OrderId", objectid);
			} else if ("DispatchReturn".equals(classid)) {
				intent.setClass(context, Class.forName("wa.android.returns.activity.ReturnsDetailActivity"));
				intent.putExtra("OrderId", objectid);
			} else if ("Receipt".equals(classid)) {
				intent.setClass(context, Class.forName("wa.android.receipt.activity.ReceiptDetailActivity"));
				intent.putExtra("OrderId", objectid);
			} else if ("Quotation".equals(classid)) {
				intent.setClass(context, Class.forName("wa.android.quotation.QuotationDetailActivity"));
				intent.putExtra("quotationId", objectid);
				intent.putExtra("fromTask", true);
			} else {
				return null;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			intent = null;
		}
		
		return intent;
	}
	
	/**
	 * Reads the products map through App's ProductManager rather than this instance, and returns
	 * the first module whose key matches, in HashMap order. Any exception, such as a product
	 * without a module list, gives null.
	 */
	public Module getModuleByKey(String key) {
		try {
			HashMap<String, Product> products = App.current().getProductManager().getProducts();
			Iterator<String> keys = products.keySet().iterator();
			while(keys.hasNext()) {
				String appid = keys.next();
				Product product = products.get(appid);
				for(Module m : product.getModules()) {
					if(m.getKey().equals(key))
						return m;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Searches only the given product's modules. An unknown appid or no match gives null.
	 */
	public Module getModule(String appid, String moduleKey) {
		try {
			HashMap<String, Product> products = App.current().getProductManager().getProducts();
			Product product = products.get(appid);
			if(product != null) {
				for(Module m : product.getModules()) {
					if(m.getKey().equals(moduleKey))
						return m;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getLastModuleKey(){ 
		return mLastModuleKey;
	}
	public void setLastModuleKey(String key) {
		mLastModuleKey = key;
	}
	
	/**
	 * An inner, non-static class, so creating one needs an enclosing ProductManager. Its messages
	 * are user-facing and end up in dialogs or toasts.
	 */
	public class MAModuleException extends Exception {
		
		public MAModuleException(String message) { 
			super(message);
		}
	}
}
