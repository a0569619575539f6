/*
 * The base activity for the mobile service screens. It attaches the app's action bar when the
 * activity is created. It routes taps on refer and cell-check rows to selector, scanner, map and
 * detail screens through two row-item-manager initializers. It also runs a server-side cell check
 * that rebuilds a row item VO from the returned objects. The remaining helpers search
 * component-instance responses for the result of a given component and action. Subclasses take
 * part through the hooks supportShowMessageCount, showPointOneMap and gotoAttachmentList, and
 * through the fields classType and actionBar.
 */
package wa.android.mobileservice.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.readystatesoftware.viewbadger.BadgeView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinemex.u8ma.bdmap.BaiDuMapCommonActivity;
import com.brinemex.u8ma.bdmap.LocationEntity;
import com.brinemex.u8ma.core.App;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ItemVO;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.WABaseApp;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceMultiSelectActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.conponets.barcode.CaptureActivity;
import wa.android.common.conponets.cellcheck.CellCheckTextActivity;
import wa.android.common.dynamicobject.objectdetail.WAObjectDetailActivity;
import wa.android.common.dynamicobject.objectutil.CellCheckType;
import wa.android.common.framework.GetDetailRowItemVoListener;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.framework.WARowItemRelateHandler;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.view.WAProgressDialog;
import wa.android.constants.WABaseActionTypes;
import wa.android.constants.WABaseServers;
import wa.android.constants.WADynamicReferType;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.settle.addedit.SettleAddActivity;
import wa.android.mobileservice.worksheet.WorkSheetAddActivity;
import wa.android.mobileservice.worksheet.WorkSheetDetailActivity;
import wa.android.moblieservicestaffaction.activity.ActionDetailActivity;
import wa.android.uiframework.MAActionBar;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

/**
 * Activity基类,负责工程中所有Activity显示配置的统一
 *
 */
@SuppressLint("HandlerLeak")
public class BaseActivity extends WABaseActivity {
	
	public static final String IS_RELATEKEY = "BaseObjectIsRelate";
	protected boolean isRelated;

	/**
	 * Request code for the barcode scanner started by the getSNDetail branches. It differs from
	 * the 0 used for every other selector launched here, so a result handler can tell scan results
	 * apart by request code.
	 */
	protected static final int ACT_SCANCODE = 99;
	protected static final int ACT_SALECHANCEDETAIL = 37;
	protected MAActionBar actionBar;
	/**
	 * Class type copied into each selector VO by the filter-free row initializer. It stays empty
	 * unless a subclass assigns it.
	 */
	protected String classType = "";
	/**
	 * Intent extra key for the customer selector. It is put with false only when
	 * isShowPOTENTIAL_CUSTOMER rejects the current activity; otherwise the key is left out.
	 */
	public static final String WA_CUSREFER_SEL_POTENTIAL_CUSTOMER = "cusrefer.type";
	public static final String WA_CusReferSelResultKey = "cusrefer.result";
	public static final String WA_CusReferSelParamKey = "cusrefer.paramkey";

	// 各View对应的BadgeView
	private HashMap<View, BadgeView> badgeViews = new HashMap<View, BadgeView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initActionBar runs after the superclass onCreate, so actionBar is set once this method
        // returns and subclass code after super.onCreate can use it.
        initActionBar();
    }

	/**
	 * Callback that cellCheckData invokes after a response carrying component instances has been
	 * processed, whatever flag the server returned.
	 */
	public interface OnNetEndListener{
		public void onNetEnd();
	}
	
	@Override
	protected void initActionBar() {
		// Attaches an MAActionBar to this activity, titles it with the app name and hides the up
		// button. Subclasses change the title or up button after this call.
		actionBar = MAActionBar.attach(this);
		actionBar.setTitle(getResources().getString(R.string.app_name));
		actionBar.showUpButton(false);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The message-count hook is asked only when the window gains focus and the action bar
		// exists. Its boolean result is ignored here, so an override matters only for what it
		// does.
		if (hasFocus && actionBar != null ) {
			supportShowMessageCount();
		}
	}
	
	/**
	 * Hook with no effect in this class; it returns false.
	 */
	protected boolean supportShowMessageCount(){
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home/up item closes this activity and consumes the event; every other item goes
			// to the superclass.
			case android.R.id.home:
				this.finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 隐藏对应view中的BadgeView.隐藏未读消息(未读条数)或其他BadgeView提示
	 */
	public void hideActionBadge(View view) {

		// A view with no badge registered in the map is ignored, so calling this for an unknown
		// view has no effect.
		if (badgeViews.containsKey(view)) {
			badgeViews.get(view).hide();
		}
	}
	
	/*
	 * 跳转公用地图Activity
	 */
	public void intentCommonMapActivity(Context context,String pointS,String addStr){

		// pointS is read as "latitude,longitude". A null or empty value only shows a toast, and no
		// map opens.
		if (TextUtils.isEmpty(pointS)){
			toastMsg("获取地址经纬度异常,无法跳转地图");
			return;
		}
		try {
			// For "39.9,116.4" the split gives latitude 39.9 and longitude 116.4, and extra parts
			// are ignored. A value with no comma leaves one element, so reading index 1 throws
			// ArrayIndexOutOfBoundsException. A non-numeric part throws NumberFormatException.
			// Both are caught below and end in the same toast.
			String[] pointArr = pointS.split(",");
			LocationEntity locationEntity=new LocationEntity();
			locationEntity.setLatitude(Double.valueOf(pointArr[0]));
			locationEntity.setLongitude(Double.valueOf(pointArr[1]));
			locationEntity.setAddStr(addStr);
			Intent mapIntent = new Intent(context, BaiDuMapCommonActivity.class);
			// The map screen receives the point and address under the "locationEntity" extra.
			mapIntent.putExtra("locationEntity", locationEntity);
			startActivity(mapIntent);

		}catch (NumberFormatException | ArrayIndexOutOfBoundsException e){
			toastMsg("获取地址经纬度异常,无法跳转地图");
			e.printStackTrace();
		}

		
	}

	/**
	 * 跳转到对应的业务对象详情
	 * @param objectId 业务对象ID
	 * @param classId 业务对象类型
	 * @param reqvo 判断是从哪里跳转而来
	 * @param createId 业务对象创建人ID
	 * @param name 业务对象名称
	 * @param title 动态的Activity标题名
	 */
	@Override
	public void referActivityWithVO(Context context,String classId, String reqvo, String createId,
			String objectId, String name, TWARowItemIndexPath waiReferPathStr,String title){
		Intent intent = new Intent();
		// Only two reqvo values launch anything. "getActionDetail" opens the action detail
		// read-only, with objectId as "data", and "getCRMObject" opens the generic object detail.
		// For any other value the intent is built and dropped.
		if("getActionDetail".equals(reqvo)){
			intent.putExtra("request_vo", reqvo);
			intent.putExtra("data", objectId);
			intent.putExtra("type", "0");
			intent.putExtra("title", title);
			intent.putExtra("name", name);
			intent.putExtra("crter", createId);
			intent.putExtra("editable", false);
			intent.putExtra("referFlag", true);
			// setFlags replaces any earlier flags, so read-URI permission is the only flag this
			// intent carries.
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setClass(context, ActionDetailActivity.class);
			startActivity(intent);
		}else if("getCRMObject".equals(reqvo)){
			intent.putExtra("request_vo", reqvo); 
			intent.putExtra("WAObjectIDKey", objectId);
			intent.putExtra("WAClassIDKey", classId);
			intent.putExtra("title",title);
			intent.putExtra("editable", false);
			intent.putExtra("referFlag", true);
			// Worksheet, EmpDispatch and Asset classes get the "hideattachment" upload key; other
			// classes get no such extra.
			if("Worksheet".equals(classId) || "EmpDispatch".equals(classId) || "Asset".equals(classId)){
				intent.putExtra("WAUploadKey", "hideattachment");
			}
			intent.putExtra("fromAppId", WABaseApp.APP_ID_SERVICE);
			intent.putExtra("ISCONNECTION", "true");
			intent.setClass(context,WAObjectDetailActivity.class);
			startActivity(intent);
		}
		
	}
	
	/**
	 * 初始化行点击处理（参照时不附带行过滤条件）
	 */
	public WARowItemManager wafInitRowItemManager(WARowItemManager waRowItemManager){
		// An existing manager is returned unchanged, with its listener untouched. Only a null
		// argument produces a new manager bound to this activity with the listener below, so
		// callers must keep the returned value.
		if(waRowItemManager == null ){
			waRowItemManager  = new WARowItemManager(this);
			waRowItemManager.wafSetWaRowItemReferLisener(new WARowItemManager.WACellCheckRowItemClickListener() {
				
				@Override
				public void onReferRowClick(String waiReferIdStr,
						String waiReferActionTypeStr, String waiReferMarkStr,
						String referValue, String waiReferTitleStr,
						TWARowItemIndexPath waiReferPathStr,
						String remark, String waiFiledName,
						String waiFiledValue,String cellchecktype) {
					
					// Each tap starts from a fresh ReferenceSelVO carrying the tapped row's group
					// and row index and field data. The branches below then set the title, action
					// type, component id and search-bar flag.
					ReferenceSelVO refervo = new ReferenceSelVO();
					refervo.waiReferIsHaveSearchBarB = false;
					refervo.waiReferIsMutiSectionB = false;
					refervo.waiReferMarkStr = waiReferMarkStr;
					refervo.waiReferIdStr = waiReferIdStr;
					// waiReferPathStr must be non-null, because its indexes are read before any
					// branch runs.
					refervo.waiReferRowGroup = waiReferPathStr.waGroupIndex;
					refervo.waiReferRowRow = waiReferPathStr.waRowIndex;
					refervo.waiCellCheckType=cellchecktype;
					refervo.waiFiledName = waiFiledName;
					refervo.waiFiledValue = waiFiledValue;
					refervo.classType = BaseActivity.this.classType;

					final BaseActivity BaseAcInventoryDetailEditActivity = BaseActivity.this;

					// Branches that return open their own screen or do nothing. Branches that fall
					// through only fill refervo, and the launcher at the end opens the selector.
					// Most tests are exact, but the customer, settle style, product, map and
					// barcode types ignore case.
					if ("getCustomerReferList".equalsIgnoreCase(waiReferActionTypeStr)) { // 客户选择
						refervo.waiReferTitleStr = getResources().getString(R.string.cratteedit_selectcustom);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT;
						refervo.waiReferConponetIdStr = "WA00013";
						refervo.waiReferIsHaveSearchBarB = true;
						try {
							Intent intent = new Intent();
							// The customer selector is loaded by class name at runtime. If the
							// class is absent, the ClassNotFoundException is printed, no screen
							// opens, and the method still returns.
							intent.setClass(getBaseContext(),
									Class.forName("wa.android.customer.customerRefer.CustomerMainReferSelActivity"));
							// The check runs against this activity's runtime type, so work-sheet
							// and settlement add screens hide potential customers.
							if (!isShowPOTENTIAL_CUSTOMER(BaseAcInventoryDetailEditActivity)) {//判断是否展示用户潜在客户
								intent.putExtra(WA_CUSREFER_SEL_POTENTIAL_CUSTOMER, false);
							}
							intent.putExtra(WA_CusReferSelParamKey, refervo);
							startActivityForResult(intent, 0);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						return;
					}else if ("getProductDetail".equalsIgnoreCase(waiReferActionTypeStr)) { // 产品详情：不跳转
						return;
					} else if ("getCRMEnumReferList".equals(waiReferActionTypeStr)) {
						refervo.waiReferTitleStr = waiReferTitleStr;
						refervo.waiReferActionTypeStr = waiReferActionTypeStr;
						refervo.waiReferConponetIdStr = "";
						refervo.waiReferIsHaveSearchBarB = false;
						refervo.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(waiReferActionTypeStr);
						Intent intent = new Intent();
						if(remark != null && "multirefer".equals(remark)){
							intent.setClass(BaseActivity.this, ReferenceMultiSelectActivity.class);
						}else{
							intent.setClass(BaseActivity.this, ReferenceSelectActivity.class);
						}
						intent.putExtra("reference.paramkey",
								refervo);
						startActivityForResult(intent, 0);
						return;
					} else if ("getCurrencyReferList"
							.equals(waiReferActionTypeStr)) {
						refervo.waiReferTitleStr = getResources().getString(
								R.string.createedit_selecttitle_currence);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCURRENCE_AT;
						refervo.waiReferConponetIdStr = "WAASARCHIVEREF";
					
					} else if ("getJobReferList".equals(waiReferActionTypeStr)) {
						refervo.waiReferTitleStr = getResources().getString(
								R.string.createedit_selecttitle_job);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTJOB_AT;
						refervo.waiReferConponetIdStr = "WAASARCHIVEREF";
					
					} else if ("".equals(waiReferActionTypeStr)) { // 性别
						refervo.waiReferTitleStr = getResources().getString(
								R.string.creatteedit_selectSex);
						refervo.waiReferActionTypeStr = "";
						refervo.waiReferConponetIdStr = "";
					
					} else if ("getLeadSourceReferList".equals(waiReferActionTypeStr)) { // 销售线索来源
						refervo.waiReferTitleStr = getResources().getString(
								R.string.creatteedit_selectClue);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCLUESOURCE_AT;
						refervo.waiReferConponetIdStr = "WACRMREF";
					
					} else if ("getLeadStatusReferList".equals(waiReferActionTypeStr)) { // 销售线索状态
						refervo.waiReferTitleStr = getResources().getString(
								R.string.creatteedit_sleectClueStatus);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCLUESTATUS_AT;
						refervo.waiReferConponetIdStr = "WACRMREF";
					
					} else if ("getLeadSalutationReferList".equals(waiReferActionTypeStr)) { // 销售线索称呼：先生，小姐
						refervo.waiReferTitleStr = getResources().getString(
								R.string.createeedit_selectClueStuation);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCLUESTUATION_AT;
						refervo.waiReferConponetIdStr = "WACRMREF"; 
					
					} else if ("getDepartmentReferList".equals(waiReferActionTypeStr)) { // 部门选择
						refervo.waiReferIsHaveSearchBarB = true;
						refervo.waiReferTitleStr = getResources().getString(
								R.string.creatteedit_selectDepartment);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTDEPARTMENT_AT;
						refervo.waiReferConponetIdStr = "WAASARCHIVEREF";
					
					} else if ("getHRPersonReferList".equals(waiReferActionTypeStr)) { // 员工选择
						refervo.waiReferIsHaveSearchBarB = true;
						refervo.waiReferTitleStr = getResources().getString(
								R.string.creatteedit_selectowner);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPERSON_AT;
						refervo.waiReferConponetIdStr = "WAASARCHIVEREF"; 
					
					} else if ("getTypeReferList".equals(waiReferActionTypeStr)) {
						refervo.waiReferTitleStr = getResources().getString(
								R.string.creatteedit_selectType);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTSALECHANCETYPE_AT;
						refervo.waiReferConponetIdStr = "WACRMREF";
					
					} else if ("getCRMObjectList".endsWith(waiReferActionTypeStr)) {// 业务对象
						refervo.waiReferIsHaveSearchBarB = true;
						refervo.waiReferTitleStr = getResources().getString(
								R.string.creatteedit_finalcus);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_FINALCUS;
						refervo.waiReferConponetIdStr = "WACRMREF";

						refervo.waiReferTitleStr = waiReferTitleStr;
						refervo.waiReferActionTypeStr = waiReferActionTypeStr;
						refervo.waiReferIsHaveSearchBarB = WADynamicReferType.getIsHaveSearchBar(waiReferActionTypeStr);
						refervo.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(waiReferActionTypeStr);

					} else if ("getSettleStyleReferList".equalsIgnoreCase(waiReferActionTypeStr)) { // 结算方式

						refervo.waiReferTitleStr = getResources().getString(
								R.string.creatteedit_selectSetWay);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTSETWAY_AT;
						refervo.waiReferConponetIdStr = "WACRMSERVICEQUERY"; 
					
					} else if ("getProductReferList".equalsIgnoreCase(waiReferActionTypeStr)) { // 产品选择

						refervo.waiReferTitleStr = waiReferTitleStr;
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPRODUCE_AT;
						refervo.waiReferConponetIdStr = "WA00015";
						refervo.waiReferIsHaveSearchBarB = true;
					
					} else if ("WA_SYS_ACTIONTYPE_VIEWMAP".equalsIgnoreCase(waiReferActionTypeStr)) {//电子地图
						// The map opens when either the coordinate value or the title is
						// non-blank; when both are null or whitespace, only a toast shows. After
						// this branch nothing else launches, because the cellchecktype test fails
						// and the final launcher skips the map type.
						if(((null == referValue || referValue.trim().equalsIgnoreCase(""))) &&
								((null == waiReferTitleStr || waiReferTitleStr.trim().equalsIgnoreCase("")))){//经纬度/地址都为空时
							toastMsg("没有有效的地址信息！");
						}else{
							showPointOneMap(referValue, waiReferTitleStr);
						}
						
					} else if ("getSNDetail".equalsIgnoreCase(waiReferActionTypeStr)) { // 条码
						// Camera permission is requested asynchronously and the method returns at
						// once. The scanner opens from the callback only when permission is
						// granted; otherwise a toast asks for it.
						new RxPermissions(BaseActivity.this)
								.request("android.permission.CAMERA")
								.subscribe(new Consumer<Boolean>() {
									@Override
									public void accept(Boolean aBoolean) throws Exception {
										if (aBoolean) {
											Intent intent = new Intent(
													BaseActivity.this,
													CaptureActivity.class);
											intent.putExtra("reference.paramkey",
													refervo);
											startActivityForResult(intent, ACT_SCANCODE);
										} else {
											toastMsg("请允许相机权限");
										}
									}
								});
						return;
					}else if ("getCRMObject".equals(waiReferActionTypeStr)) {
						Intent intent = new Intent();
						intent.putExtra("request_vo", waiReferActionTypeStr); 
						intent.putExtra("WAObjectIDKey", referValue);
						intent.putExtra("WAClassIDKey", waiReferIdStr);
						if(!TextUtils.isEmpty(WorkSheetDetailActivity.worksheeTheme)){
							intent.putExtra("title",WorkSheetDetailActivity.worksheeTheme);
						}
						intent.putExtra("editable", false);
						intent.putExtra("referFlag", true);
						intent.putExtra("ISCONNECTION", "true");
						intent.setClass(BaseActivity.this,WAObjectDetailActivity.class);
						startActivity(intent);
						return;
					}else if(!"getCRMObject_Asset".equals("getCRMObject")){
						refervo.waiReferTitleStr = waiReferTitleStr;
						refervo.waiReferActionTypeStr = waiReferActionTypeStr;
						refervo.waiReferIsHaveSearchBarB = WADynamicReferType.getIsHaveSearchBar(waiReferActionTypeStr);
						refervo.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(waiReferActionTypeStr);
					}

					// A cellchecktype tap arrives here after the catch-all filled refervo, and
					// those values are overwritten. The numeric check screen opens only when
					// remark equals "num" ignoring case; any other remark returns without opening
					// anything.
					if("cellchecktype".equals(waiReferActionTypeStr)){
						refervo.waiReferIsHaveSearchBarB = true;
						refervo.waiReferTitleStr = waiReferTitleStr;
						refervo.waiReferActionTypeStr = waiReferActionTypeStr;
						refervo.waiReferConponetIdStr = "";
						if(remark.equalsIgnoreCase("num")){//数据校验类型：数字
							Intent intent = new Intent();
							intent.setClass(getBaseContext(), CellCheckTextActivity.class);
							intent.putExtra("reference.paramkey", refervo);
							startActivityForResult(intent, 0);
						}
						return;
					}

					// Every type that fell through, except the map type, opens here with request
					// code 0. For example, "getDepartmentReferList" opens ReferenceSelectActivity
					// with the search bar on and component WAASARCHIVEREF, or the multi-select
					// screen if remark is "multirefer".
					if (!"WA_SYS_ACTIONTYPE_VIEWMAP".equalsIgnoreCase(waiReferActionTypeStr)) {
						Intent intent = new Intent();
						if(remark != null && "multirefer".equals(remark)){
							intent.setClass(BaseActivity.this, ReferenceMultiSelectActivity.class);
						}else{
							intent.setClass(BaseActivity.this, ReferenceSelectActivity.class);
						}
						intent.putExtra("reference.paramkey",
								refervo);
						startActivityForResult(intent, 0);

						return;
					}

				}

				@Override
				public void onCellCheckRowClick(String waiReferIdStr,
						String waiReferActionTypeStr, String waiReferMarkStr,
						String referValue, String waiReferTitleStr,
						TWARowItemIndexPath waiReferPathStr, String remark,
						String waiFiledName, String waiFiledValue, String cellchecktype) {

					// Cell-check taps handle only the cellchecktype action, and any other type
					// returns with no effect. Unlike refer taps, classType is not copied into the
					// VO here.
					ReferenceSelVO refervo = new ReferenceSelVO();
					refervo.waiReferIsHaveSearchBarB = false;
					refervo.waiReferIsMutiSectionB = false;
					refervo.waiReferMarkStr = waiReferMarkStr;
					refervo.waiReferIdStr = waiReferIdStr;
					refervo.waiReferRowGroup = waiReferPathStr.waGroupIndex;
					refervo.waiReferRowRow = waiReferPathStr.waRowIndex;
					refervo.waiCellCheckType=cellchecktype;
					refervo.waiFiledName = waiFiledName;
					refervo.waiFiledValue = waiFiledValue;

					if("cellchecktype".equals(waiReferActionTypeStr)){
						refervo.waiReferIsHaveSearchBarB = true;
						refervo.waiReferTitleStr = waiReferTitleStr;
						refervo.waiReferActionTypeStr = waiReferActionTypeStr;
						refervo.waiReferConponetIdStr = "";
						// The same rule as the refer listener: only remark "num", ignoring case,
						// opens CellCheckTextActivity, and other remarks return silently.
						if(remark.equalsIgnoreCase("num")){//数据校验类型：数字
							Intent intent = new Intent();
							intent.setClass(getBaseContext(), CellCheckTextActivity.class);
							intent.putExtra("reference.paramkey", refervo);
							startActivityForResult(intent, 0);
						}
						return;
					}
				}
			});
		}
		return waRowItemManager;
	}

	/**
	 * 允许哪些模块出现潜在客户过滤
	 * @param context
	 * @return
	 */
	private boolean isShowPOTENTIAL_CUSTOMER(Context context) {
		// Decides by the runtime type of the given context. It returns false for work-sheet and
		// settlement add screens and their subclasses, and true for any other context.
		if (context instanceof WorkSheetAddActivity) {  //工单
			return false;
		}
		if (context instanceof SettleAddActivity) {
			return false;
		}

		return true;
	}


	/**
	 * Row item VO fetched by the filtered initializer just before it opens the fallback selector.
	 * It stays null until such a tap happens.
	 */
	WARowItemParseVO waRowItemParseVO;

	/**
	 * 初始化行点击处理（参照时附带行的过滤条件）
	 */
	public WARowItemManager wafInitRowItemManager(
			WARowItemManager waRowItemManager,
			final GetDetailRowItemVoListener geItemVoListener) {
		// Same routing and same null-only creation as the filter-free initializer, with three
		// differences. It registers a WARowItemClickListener, it adds an attachment branch, and it
		// sends the tapped row's filters to the customer, enum and fallback selectors. classType
		// is not copied into the VO here.
		if(waRowItemManager == null ){
			waRowItemManager  = new WARowItemManager(this);
			waRowItemManager.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
				
				@Override
				public void onReferRowClick(String waiReferIdStr,
						String waiReferActionTypeStr, String waiReferMarkStr,
						String referValue, String waiReferTitleStr,
						TWARowItemIndexPath waiReferPathStr,
						String remark, String waiFiledName,
						String waiFiledValue,String cellchecktype) {
					
					ReferenceSelVO refervo = new ReferenceSelVO();
					refervo.waiReferIsHaveSearchBarB = false;
					refervo.waiReferIsMutiSectionB = false;
					refervo.waiReferMarkStr = waiReferMarkStr;
					refervo.waiReferIdStr = waiReferIdStr;
					refervo.waiReferRowGroup = waiReferPathStr.waGroupIndex;
					refervo.waiReferRowRow = waiReferPathStr.waRowIndex;
					refervo.waiCellCheckType=cellchecktype;
					refervo.waiFiledName = waiFiledName;
					refervo.waiFiledValue = waiFiledValue;

					final BaseActivity BaseAcInventoryDetailEditActivity = BaseActivity.this;

					if ("getCustomerReferList".equalsIgnoreCase(waiReferActionTypeStr)) { // 客户选择
						refervo.waiReferTitleStr = getResources().getString(R.string.cratteedit_selectcustom);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT;
						refervo.waiReferConponetIdStr = "WA00013";
						refervo.waiReferIsHaveSearchBarB = true;
						try {
							Intent intent = new Intent();
							intent.setClass(getBaseContext(),
									Class.forName("wa.android.customer.customerRefer.CustomerMainReferSelActivity"));
							if (!isShowPOTENTIAL_CUSTOMER(BaseAcInventoryDetailEditActivity)) {//判断是否展示用户潜在客户
								intent.putExtra(WA_CUSREFER_SEL_POTENTIAL_CUSTOMER, false);
							}
							intent.putExtra(WA_CusReferSelParamKey, refervo);
							// geItemVoListener is called at tap time, so the filters come from the
							// row item VO as it is when the tap happens, read at the tapped path.
							HashMap<String, String> params = WARowItemRelateHandler.parseFiltersToMap(geItemVoListener.getDetailRowItemVo(), waiReferPathStr);
							if ("getObjectActionReferList".equals(waiReferActionTypeStr)){
								if (params != null) {
									for (String key : params.keySet()) {
										if ("".equalsIgnoreCase(params.get(key))) {
											params.put(key, "-1");
										}
									}
								}
							}
							// The filter extra is added only when the map is non-null and
							// non-empty, so the selector gets no "intentParamFilter" key rather
							// than an empty one.
							if(params != null && params.size() > 0){
								intent.putExtra("intentParamFilter", params);
							}
							startActivityForResult(intent, 0);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						return;
					}else if ("getProductDetail".equalsIgnoreCase(waiReferActionTypeStr)) { // 产品详情：不跳转
						return;
					} else if ("getCRMEnumReferList".equals(waiReferActionTypeStr)) {
						refervo.waiReferTitleStr = waiReferTitleStr;
						refervo.waiReferActionTypeStr = waiReferActionTypeStr;
						refervo.waiReferConponetIdStr = "";
						refervo.waiReferIsHaveSearchBarB = false;
						refervo.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(waiReferActionTypeStr);
						Intent intent = new Intent();
						if(remark != null && "multirefer".equals(remark)){
							intent.setClass(BaseActivity.this, ReferenceMultiSelectActivity.class);
						}else{
							intent.setClass(BaseActivity.this, ReferenceSelectActivity.class);
						}
						intent.putExtra("reference.paramkey", refervo);
						// 参照时带上当前行的过滤条件
						HashMap<String, String> params = WARowItemRelateHandler.parseFiltersToMap(geItemVoListener.getDetailRowItemVo(), waiReferPathStr);
						if ("getObjectActionReferList".equals(waiReferActionTypeStr)){
							// value为""时
							if (params != null) {
								// Blank filter values are sent as "-1". Calling put on a key that
								// already exists is not a structural change to the HashMap, so
								// looping over keySet while doing it does not throw
								// ConcurrentModificationException.
								for (String key : params.keySet()) {
									if ("".equalsIgnoreCase(params.get(key))) {
										params.put(key, "-1");
									}
								}
							}
						}
						if(params != null && params.size() > 0){
							intent.putExtra("intentParamFilter", params);
						}
						startActivityForResult(intent, 0);
						return;
					} else if("getAttachFile".equals(waiReferActionTypeStr)) {
						// 附件元素
						gotoAttachmentList(refervo);
						// Returning keeps attachment taps out of the fallback selector. The list
						// itself comes from gotoAttachmentList, which is empty in this class.
						return;
					} else if ("getCurrencyReferList"
							.equals(waiReferActionTypeStr)) {
						refervo.waiReferTitleStr = getResources().getString(
								R.string.createedit_selecttitle_currence);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCURRENCE_AT;
						refervo.waiReferConponetIdStr = "WAASARCHIVEREF";
						
					} else if ("getJobReferList".equals(waiReferActionTypeStr)) {
						refervo.waiReferTitleStr = getResources().getString(
								R.string.createedit_selecttitle_job);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTJOB_AT;
						refervo.waiReferConponetIdStr = "WAASARCHIVEREF";
						
					} else if ("".equals(waiReferActionTypeStr)) { // 性别
						refervo.waiReferTitleStr = getResources().getString(
								R.string.creatteedit_selectSex);
						refervo.waiReferActionTypeStr = "";
						refervo.waiReferConponetIdStr = "";
						
					} else if ("getLeadSourceReferList".equals(waiReferActionTypeStr)) { // 销售线索来源
						refervo.waiReferTitleStr = getResources().getString(
								R.string.creatteedit_selectClue);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCLUESOURCE_AT;
						refervo.waiReferConponetIdStr = "WACRMREF";
						
					} else if ("getLeadStatusReferList".equals(waiReferActionTypeStr)) { // 销售线索状态
						refervo.waiReferTitleStr = getResources().getString(
								R.string.creatteedit_sleectClueStatus);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCLUESTATUS_AT;
						refervo.waiReferConponetIdStr = "WACRMREF";
						
					} else if ("getLeadSalutationReferList".equals(waiReferActionTypeStr)) { // 销售线索称呼：先生，小姐
						refervo.waiReferTitleStr = getResources().getString(
								R.string.createeedit_selectClueStuation);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCLUESTUATION_AT;
						refervo.waiReferConponetIdStr = "WACRMREF"; 
						
					} else if ("getDepartmentReferList".equals(waiReferActionTypeStr)) { // 部门选择
						refervo.waiReferIsHaveSearchBarB = true;
						refervo.waiReferTitleStr = getResources().getString(
								R.string.creatteedit_selectDepartment);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTDEPARTMENT_AT;
						refervo.waiReferConponetIdStr = "WAASARCHIVEREF";
						
					} else if ("getHRPersonReferList".equals(waiReferActionTypeStr)) { // 员工选择
						refervo.waiReferIsHaveSearchBarB = true;
						refervo.waiReferTitleStr = getResources().getString(
								R.string.creatteedit_selectowner);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPERSON_AT;
						refervo.waiReferConponetIdStr = "WAASARCHIVEREF"; 
						
					} else if ("getTypeReferList".equals(waiReferActionTypeStr)) {
						refervo.waiReferTitleStr = getResources().getString(
								R.string.creatteedit_selectType);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTSALECHANCETYPE_AT;
						refervo.waiReferConponetIdStr = "WACRMREF";
						
					} else if ("getCRMObjectList".endsWith(waiReferActionTypeStr)) {// 业务对象
						refervo.waiReferIsHaveSearchBarB = true;
						refervo.waiReferTitleStr = getResources().getString(
								R.string.creatteedit_finalcus);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_FINALCUS;
						refervo.waiReferConponetIdStr = "WACRMREF";

						refervo.waiReferTitleStr = waiReferTitleStr;
						refervo.waiReferActionTypeStr = waiReferActionTypeStr;
						refervo.waiReferIsHaveSearchBarB = WADynamicReferType.getIsHaveSearchBar(waiReferActionTypeStr);
						refervo.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(waiReferActionTypeStr);
						
					} else if ("getSettleStyleReferList".equalsIgnoreCase(waiReferActionTypeStr)) { // 结算方式
						
						refervo.waiReferTitleStr = getResources().getString(
								R.string.creatteedit_selectSetWay);
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTSETWAY_AT;
						refervo.waiReferConponetIdStr = "WACRMSERVICEQUERY"; 
						
					} else if ("getProductReferList".equalsIgnoreCase(waiReferActionTypeStr)) { // 产品选择
						
						refervo.waiReferTitleStr = waiReferTitleStr;
						refervo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPRODUCE_AT;
						refervo.waiReferConponetIdStr = "WA00015";
						refervo.waiReferIsHaveSearchBarB = true;
						
					} else if ("WA_SYS_ACTIONTYPE_VIEWMAP".equalsIgnoreCase(waiReferActionTypeStr)) {//电子地图
						if(((null == referValue || referValue.trim().equalsIgnoreCase(""))) &&
								((null == waiReferTitleStr || waiReferTitleStr.trim().equalsIgnoreCase("")))){//经纬度/地址都为空时
							toastMsg("没有有效的地址信息！");
						}else{
							showPointOneMap(referValue, waiReferTitleStr);
						}
						
					} else if ("getSNDetail".equalsIgnoreCase(waiReferActionTypeStr)) { // 条码
						new RxPermissions(BaseActivity.this)
								.request("android.permission.CAMERA")
								.subscribe(new Consumer<Boolean>() {
									@Override
									public void accept(Boolean aBoolean) throws Exception {
										if (aBoolean) {
											Intent intent = new Intent(BaseActivity.this, CaptureActivity.class);
											intent.putExtra("reference.paramkey",
													refervo);
											startActivityForResult(intent, ACT_SCANCODE);
										} else {
											toastMsg("请允许相机权限");
										}
									}
								});
						return;
					}else if ("getCRMObject".equals(waiReferActionTypeStr)) {
						// Opens the referenced object's detail read-only, the same way as in the
						// filter-free listener.
						Intent intent = new Intent();
						intent.putExtra("request_vo", waiReferActionTypeStr); 
						intent.putExtra("WAObjectIDKey", referValue);
						intent.putExtra("WAClassIDKey", waiReferIdStr);
						if(!TextUtils.isEmpty(WorkSheetDetailActivity.worksheeTheme)){
							intent.putExtra("title",WorkSheetDetailActivity.worksheeTheme);
						}
						intent.putExtra("editable", false);
						intent.putExtra("referFlag", true);
						intent.putExtra("ISCONNECTION", "true");
						intent.setClass(BaseActivity.this,WAObjectDetailActivity.class);
						startActivity(intent);
						return;
					}else if(!"getCRMObject_Asset".equals("getCRMObject")){
						refervo.waiReferTitleStr = waiReferTitleStr;
						refervo.waiReferActionTypeStr = waiReferActionTypeStr;
						refervo.waiReferIsHaveSearchBarB = WADynamicReferType.getIsHaveSearchBar(waiReferActionTypeStr);
						refervo.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(waiReferActionTypeStr);
					}

					if("cellchecktype".equals(waiReferActionTypeStr)){
						refervo.waiReferIsHaveSearchBarB = true;
						refervo.waiReferTitleStr = waiReferTitleStr;
						refervo.waiReferActionTypeStr = waiReferActionTypeStr;
						refervo.waiReferConponetIdStr = "";
						if(remark.equalsIgnoreCase("num")){//数据校验类型：数字
							Intent intent = new Intent();
							intent.setClass(getBaseContext(), CellCheckTextActivity.class);
							intent.putExtra("reference.paramkey", refervo);
							startActivityForResult(intent, 0);
						}
						return;
					}

					if (!"WA_SYS_ACTIONTYPE_VIEWMAP".equalsIgnoreCase(waiReferActionTypeStr)) {
						Intent intent = new Intent();
						if(remark != null && "multirefer".equals(remark)){
							intent.setClass(BaseActivity.this, ReferenceMultiSelectActivity.class);
						}else{
							intent.setClass(BaseActivity.this, ReferenceSelectActivity.class);
						}
						intent.putExtra("reference.paramkey",	refervo);

						// The fetched VO is kept in the field, and the listener is then asked
						// again for the filter parse on the next line.
						waRowItemParseVO = geItemVoListener.getDetailRowItemVo();

						// 参照时带上当前行的过滤条件
						HashMap<String, String> params = WARowItemRelateHandler.parseFiltersToMap(geItemVoListener.getDetailRowItemVo(), waiReferPathStr);
						if ("getObjectActionReferList".equals(waiReferActionTypeStr)){
							// value为""时
							if (params != null) {
								// For getObjectActionReferList, blank values become "-1" before
								// the map is attached.
								for (String key : params.keySet()) {
									if ("".equalsIgnoreCase(params.get(key))) {
										params.put(key, "-1");
									}
								}
							}
						}
						if(params != null && params.size() > 0){
							intent.putExtra("intentParamFilter", params);
						}
						startActivityForResult(intent, 0);
						return;
					}

				}

			});
		}
		return waRowItemManager;
	}

	/**
	 * Asks the server to re-evaluate the form after a refer cell changes and, on success, rebuilds
	 * detailRowItemVO from the returned objects. Nothing happens unless the server reports the
	 * "crm_v201607" ability and the given row holds an item in refer mode. The progress dialog is
	 * shown only after both checks pass, and it is dismissed on success and on failure.
	 */
	public void cellCheckData(final WAProgressDialog progressDlg,
							  final WARowItemParseVO detailRowItemVO, final String classid,
							  final String objectid, final String subclassid,
							  final String crmobject, final String fieldname, final String referid,
							  final String refername, final String parentaction,
							  final CellCheckType cellCheckType,int groupPosition,int itemPosition,String subObjectId,final OnNetEndListener onNetEndListener) {

		if (App.context().getServer().hasAbility("crm_v201607")) {
			ItemVO itemVoIsRefer = getItemVoIsRefer(detailRowItemVO,groupPosition,itemPosition);
			if(itemVoIsRefer == null){
				return  ;
			}
			progressDlg.show();
			// The URL is the server address plus the WA servlet path. The body is the
			// single-action tree built by createCellCheckRequestVO.
			requestVO(WABaseServers.getServerAddress(this)+WABaseServers.SERVER_SERVLET_WA, createCellCheckRequestVO(classid, objectid, subclassid, crmobject, fieldname, referid, refername, parentaction, cellCheckType,itemVoIsRefer,subObjectId),
					new OnVORequestedListener() {

						@Override
						public void onVORequested(VOHttpResponse voHttpResponse) {
							progressDlg.dismiss();
							WAComponentInstancesVO mWAComponentInstancesVO = voHttpResponse.getmWAComponentInstancesVO();
							if (mWAComponentInstancesVO != null) {
								List<WAComponentInstanceVO> waci2 = mWAComponentInstancesVO.getWaci();
								// Only WACRMSERVICEEDIT instances and their subCellCheck actions
								// are read. A matching action without a result is skipped.
								for (WAComponentInstanceVO waci : waci2) {
									if (waci != null && "WACRMSERVICEEDIT".equals(waci.getComponentid())) {
										Actions actions2 = waci.getActions();
										List<Action> actions3 = actions2.getActions();
										for (Action action : actions3) {
											if (action != null&& WABaseActionTypes.subCellCheck.equals(action
													.getActiontype())) {
												ResResultVO resresulttags = action.getResresulttags();
												if (resresulttags == null) {
													continue;
												}
												int flag = resresulttags.getFlag();
												String desc = resresulttags.getDesc();

												// Flag 0 rebuilds the group list in place. The list
												// is cleared first, then refilled with the groups of
												// each CRMObject in each service-code result, so
												// title and object id end up taken from the last
												// object read. Flag 10 leaves the VO unchanged, and
												// any other flag shows desc in a dialog.
												if (flag == 0) {
													detailRowItemVO.waDetailGroupList.clear();
													for (ServiceCodeRes serviceCodeRes : resresulttags
															.getServcieCodesRes().getScres()) {
														for (Object object : serviceCodeRes.getResdata().getList()) {
															if (object != null && object instanceof  CRMObject){
																List<WAGroup> detailGroupList = ((CRMObject) object).getGroups() ;
																if(detailGroupList != null ){
																	for (WAGroup detailGroup : detailGroupList) {
																		detailRowItemVO.waDetailGroupList.add(detailGroup);
																	}
																}
															}
															CRMObject  crmObject = (CRMObject) object;
															detailRowItemVO.waDetailTitle = crmObject.getName();
															detailRowItemVO.waDetailObjectId = crmObject.getObjectid();
														}
													}
												} else if (flag == 10) {
													//不处理
												} else {
													showMsgDialog(desc, false);
												}
											}
										}
									}
								}
								// Runs once per response whenever component instances are present,
								// even if no matching action was found or the flag reported an
								// error. onNetEndListener must be non-null, and it is not called
								// on request failure.
								onNetEndListener.onNetEnd();
							}
						}

						@Override
						public void onVORequestFailed(VOHttpResponse voHttpResponse) {
							progressDlg.dismiss();
						}
					});
		}
	}

	/**
	 * Returns the first item of the given row whose mode is "refer", ignoring case, or null if
	 * there is none. Both positions index lists directly, so they must be in range.
	 */
	public  ItemVO getItemVoIsRefer(WARowItemParseVO detailRowItemVO,int groupPosition,int itemPosition){
		List<ItemVO> items = detailRowItemVO.waDetailGroupList.get(groupPosition).getRow().get(itemPosition).getItem();
		for (int i = 0; i < items.size(); i++) {
			ItemVO itemVO2 = items.get(i);
			if("refer".equalsIgnoreCase(itemVO2.getMode())){
				return itemVO2;
			}
		}
		return null;
	}

	/**
	 * A null item yields an empty string; otherwise the class id comes from
	 * getDefaultReferidByType.
	 */
	public String getReferidByPosition(ItemVO itemVO2){
		String referid = "";
		if(itemVO2  != null){
			referid = getDefaultReferidByType(itemVO2);
		}
		return referid;
	}

	/**
	 * Known refer types map to fixed class ids. For example, refertype "getHRPersonReferList"
	 * yields "Account", the same as a customer refer, and enum refers yield "" even when the item
	 * has a referid. Other types fall back to the item's own referid, or "" when that is null.
	 * itemVO2 must be non-null.
	 */
	public String getDefaultReferidByType(ItemVO itemVO2){
		String refertype = itemVO2.getRefertype();
		if("getContactReferList".equalsIgnoreCase(refertype)){
			return "Contact";
		}else if("getCustomerReferList".equalsIgnoreCase(refertype)){
			return "Account";
		}else if("getDepartmentReferList".equalsIgnoreCase(refertype)){
			return "Department";
		}else if("getHRPersonReferList".equalsIgnoreCase(refertype)){
			return "Account";
		}else if("getProductReferList".equalsIgnoreCase(refertype)){
			return "Product";
		}else if("getCRMEnumReferList".equalsIgnoreCase(refertype)){
			return "";
		}
		if(itemVO2.getReferid() != null){
			return itemVO2.getReferid();
		}
		return "";
	}

	private WAComponentInstancesVO createCellCheckRequestVO(String classid, String objectid,
															String subclassid, String crmobject, String fieldname,
															String referid, String refername, String parentaction,
															CellCheckType cellCheckType,ItemVO itemVO2,String subObjectId) {
		// referclassid is derived from the refer item, for example "Product" for a product refer,
		// rather than taken from the referid argument.
		String defaultReferidByType = getReferidByPosition(itemVO2);
		WAComponentInstancesVO waCIVoTopPoint = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waci = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waCIV = new WAComponentInstanceVO();
		waCIV.setComponentid("WACRMSERVICEEDIT");
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(WABaseActionTypes.subCellCheck);
		ReqParamsVO paramstags = new ReqParamsVO();
		List<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		paramlist.add(new ParamTagVO("classid", classid));
		paramlist.add(new ParamTagVO("objectid", objectid));
		paramlist.add(new ParamTagVO("crmobject", crmobject));
		paramlist.add(new ParamTagVO("subclassid", subclassid));
		paramlist.add(new ParamTagVO("fieldname", fieldname));
		// A null subObjectId is sent as an empty string. The other nine parameters are passed as
		// given, in this fixed order.
		paramlist.add(new ParamTagVO("subobjectid", subObjectId!= null?subObjectId:""));
		paramlist.add(new ParamTagVO("referid", referid));
		paramlist.add(new ParamTagVO("refername", refername));
		paramlist.add(new ParamTagVO("parentaction", parentaction));
		paramlist.add(new ParamTagVO("referclassid", defaultReferidByType));
		paramstags.setParamlist(paramlist);
		action.setParamstags(paramstags);
		actionList.add(action);
		actions.setActions(actionList);
		waCIV.setActions(actions);
		waci.add(waCIV);
		waCIVoTopPoint.setWaci(waci);

		return waCIVoTopPoint;

	}

/**
 * 跳转进入到地图查看
 */
protected void showPointOneMap(final String referValue, String waiReferTitleStr){
}

	@Override
	public ResResultVO getResResultVOByComponentIdAndActionType(WAComponentInstancesVO instancesVO, String componentid, String actiontype) {
		// Combines the two lookups below: the first instance whose component id matches, then the
		// first action on it whose type matches, both ignoring case. The result is null when
		// either one is missing.
		WAComponentInstanceVO waComponentInstanceVO = getWAComponentInstanceVOByComponentId(instancesVO,componentid);
		return getResResultVOByActionType(waComponentInstanceVO, actiontype);
	}

	@Override
	public ResResultVO getResResultVOByActionType(WAComponentInstanceVO waComponentInstanceVO, String actionType) {
		ResResultVO result = null;
		// A null instance yields null. The instance's Actions and its action list are read without
		// checks, so both must be non-null.
		if(waComponentInstanceVO != null){
			Actions actions = waComponentInstanceVO.getActions();
			List<Action> actionList = actions.getActions();
			for(Action action:actionList){
				if(action != null ){
					// actionType must be non-null. Null actions are skipped, and the first match
					// ends the loop.
					if(actionType.equalsIgnoreCase(action.getActiontype())){
						result = action.getResresulttags();
						break;
					}
				}
			}
		}
		return result;
	}

	@Override
	public WAComponentInstanceVO getWAComponentInstanceVOByComponentId(WAComponentInstancesVO instancesvo,String componentid) {
		WAComponentInstanceVO result = null;
		// A null response or a null instance list yields null. componentid must be non-null
		// because it is the receiver of the comparison.
		if(instancesvo != null){
			List<WAComponentInstanceVO> waci = instancesvo.getWaci();
			if(waci != null){
				for(WAComponentInstanceVO vo:waci){
					if(vo != null ){
						if(componentid.equalsIgnoreCase(vo.getComponentid())){
							result = vo;
							break;
						}
					}
				}
			}
		}
		return result;
	}
	
	public boolean getShowRevokeButton(VOHttpResponse voHttpResponse) {
		
		// The result is true only when the WA00002 component's revoke-flag action reports flag 0
		// and its result object's value is exactly "1". Any missing piece leaves it false. The
		// result object is cast to DataValue without a check, so it must be of that type.
		boolean flag = false;
		ResResultVO resr = getResResultVOByComponentIdAndActionType(voHttpResponse.getmWAComponentInstancesVO(), 
				"WA00002", ActionTypes.GETISCANREVOKEFLAG);
		if (resr != null) {
			if (resr.getFlag() == 0) {
				DataValue resultObject = (DataValue) resr.getResultObject();
				if (resultObject != null 
						&& "1".equals(resultObject.getValue())) {
					flag = true;
				}
			}
		}
		
		return flag; 
	}

// 附件
	/**
	 * 显示附件列表
	 */
	public void gotoAttachmentList(ReferenceSelVO vo){

	}

}
