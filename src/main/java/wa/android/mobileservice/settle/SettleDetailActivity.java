/*
 * Shows one service settlement record loaded from the server and lets the user act on it. onCreate
 * reads the object id and theme from the intent extras, builds the header and relation labels,
 * then getDetailData posts one batched request. Each component in the response fills shared
 * fields: detail groups, a sub-line summary, operation entries, creatable and related class lists,
 * and an approval task id. Rendering, the popup menu and label clicks then read those fields.
 * Choosing a popup entry sets isNeedRefresh, so onResume clears the detail groups and reloads when
 * the user comes back.
 */
package wa.android.mobileservice.settle;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.browser.BrowserActivity;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.utils.DeviceInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.DataItem;
import nc.vo.wa.component.common.DataItemList;
import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.crm.CRMClass;
import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.crm.ClassList;
import nc.vo.wa.component.crm.Summary;
import nc.vo.wa.component.crm.SummaryList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.WABaseApp;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.detailline.StorageProCustomerEntry;
import wa.android.common.dynamicobject.objectadd.WAObjectAddActivity;
import wa.android.common.dynamicobject.objectdetail.WAObjectDetailActivity;
import wa.android.common.dynamicobject.objectlist.WAObjectListActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.utils.WASystemUtils;
import wa.android.common.view.MALabelLayout;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.poupmenu.WAMenuItem;
import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.constants.PortalMessageInfo;
import wa.android.constants.WABaseActionTypes;
import wa.android.constants.WABaseServers;
import wa.android.mobileservice.common.MenuConfig;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.constants.WAMobileServiceDefine;
import wa.android.mobileservice.constants.WAPermission;
import wa.android.mobileservice.consume.ConsumeActivity;
import wa.android.mobileservice.moblileserbase.detail.MobileSerBaseDetailActivity;
import wa.android.mobileservice.settle.addedit.SettleEditActivity;
import wa.android.mobileservice.worksheet.WorkSheetListActivity;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

/**
 * Detail screen for a settlement object whose base class supplies the action bar, progress dialog,
 * label layout, detail container, request helper and message dialogs used here; the screen's
 * contents come from one batched server request and are rebuilt after popup-menu actions.
 */
public class SettleDetailActivity extends MobileSerBaseDetailActivity {

    public static final int MENU_ID_EDIT = 1;
    public static final int MENU_ID_WORKSHEET = 2;
    public static final int MENU_ID_APPCON = 3;
    public static final int MENU_ID_SERVICESET = 4;

    /**
     * Intent extra key for the settlement object id; onCreate reads it through getExtras(), so the
     * starting intent must carry extras, and the id is then sent in every request this screen
     * builds.
     */
    public static final String CONSUME_OBJECTKEY = "consumeObjectid";
    /**
     * Intent extra key for a theme string that is passed on as the title or theme argument to the
     * related worksheet, consume and object list screens.
     */
    public static final String OBJTHEME = "theme";
    
    /**
     * Anchor view below which the popup operation menu drops down.
     */
    private View objectdetail_top_view;
    /**
     * item is the overflow action-bar entry; the creation-class response later shows or hides it,
     * so it must already be set by onCreateOptionsMenu when that response arrives.
     */
    private MenuItem item, item2;
    private WADetailGroupView customerGroup;
    /**
     * Classes that may be created in relation to this settlement, taken from the
     * getCRMRelatedCreationClassList result; each adds a popup entry, and popup titles that match
     * no fixed action are matched against these names.
     */
    private ClassList classCreateList;
    
    private WADetailRowView editRowDetail;
    /**
     * Set when a popup action is chosen and cleared when a related-object label is tapped;
     * onResume reloads only while it is true.
     */
    private boolean isNeedRefresh;
      
    String objectId = "";
    String detailCodeStr;
    String detailDataStr;
    WARowItemParseVO detailRowItemVO;
    WARowItemManager waDetailRowItemManger;
    LinearLayout ll;
    TextView detailCode, detailData;
    LinearLayout detailTopLiner;
    /**
     * Maps a related class name to its classid; filled in updateButtonGroupViews and read when a
     * label is tapped, so two classes with the same name keep only the last classid.
     */
    private  Map<String,String> classidStrings= new HashMap<String,String>();
	/**
	 * Filled from the getWorksheetTaskOperation result; setSubMenu adds a popup entry only for
	 * items whose value equals "1", using the item name as the title.
	 */
	DataItemList opeMenuList;		//其他操作按钮列表
	/**
	 * Task id from the task-info response; a non-empty value enables the approval history label
	 * and is passed to the approval history loader.
	 */
	private String taskid;
    
    /**
     * Related classes from getCRMRelatedClassList; updateButtonGroupViews trims two names from it
     * in place and turns the rest into labels.
     */
    private ClassList classObjectList;
    /**
     * Starts as an empty list so updateSummaryView can call getItems before any summary response
     * has arrived.
     */
    SummaryList summaryList = new SummaryList();
    /**
     * Rebuilt each time the popup opens; the click callback uses the clicked position as an index
     * into this same list.
     */
    ArrayList<WAMenuItem> firstListMenu;
    MenuItem moreitem;
    /**
     * Theme value from the intent, forwarded to related screens.
     */
    String thme;
    
    /**是否显示审批历史*/
	private boolean isShowApprovalHistory = false;
	/**相关对象*/
	private ArrayList<String> relateObject = new ArrayList<String>();

    
    /**
     * objectId must be read before initRelateBt and getDetailData because both send it;
     * isNeedRefresh is cleared last so the onResume that follows creation does not start a second
     * load while the first is still pending.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	objectId = this.getIntent().getExtras().getString(CONSUME_OBJECTKEY);
    	waDetailRowItemManger = new WARowItemManager(this);
    	detailRowItemVO = new WARowItemParseVO();
    	thme = this.getIntent().getExtras().getString(OBJTHEME);
    	objectdetail_top_view = findViewById(R.id.objectdetail_top_view);
    	initOwnView();
        initRelateBt();
        getDetailData();
        isNeedRefresh = false;
    }
    

	@Override
    protected void onResume() {
		super.onResume();
		// Only a popup-menu action sets the flag, so plain returns from related screens do not
		// reload.
		if(isNeedRefresh)
		{
			// The response handler appends groups to this list, so it is cleared first; without
			// this the reloaded rows would be added after the old ones.
			detailRowItemVO.waDetailGroupList.clear();
			getDetailData();
			isNeedRefresh = false ;
		}
	}
    
    /**
     * 初始化界面元素
     */
    private void initOwnView() {
    	actionBar.setTitle(this.getResources().getString(R.string.settle_detailtitle));
    	actionBar.showUpButton(true);
    	// The header layout is inflated once here; its two value views receive the object's name
    	// and class name when the query response arrives.
    	detailTopLiner = (LinearLayout)View.inflate(this, R.layout.layout_consume_detailtop_ms, null);
    	detailCode = (TextView)detailTopLiner.findViewById(R.id.consumetop_value2);
    	detailData = (TextView)detailTopLiner.findViewById(R.id.consumetop_value3);
    	detailTopView.addView(detailTopLiner);
    	detailTopView.setVisibility(View.VISIBLE);
    	ll = (LinearLayout)this.findViewById(R.id.linearlayout_consume);
    	// This consume-specific container from the shared layout is kept hidden on the settlement
    	// screen.
    	ll.setVisibility(View.GONE);
    }
    
	private void initRelateBt() {
		// The HTML detail button sends voucher type CRM1510 with this object id, the same voucher
		// type used in the task-info request.
		htmlDetail.setVisibility(View.VISIBLE);
		htmlDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getHtmlDetail("CRM1510",objectId,"1");
			}
		});
	       labellayout.setOnMALabelClickListener(new MALabelLayout.OnMALabelClickListener() {

				@Override
				public void onClick(View view) {
					// Opening a related screen should not trigger a reload on return, unlike popup
					// actions.
					isNeedRefresh = false;
					Intent intent = new Intent();
					// Assumes the label layout gives each label a view id equal to its index in
					// relateObject, as set by updateButtonGroupViews.
					int position = view.getId();
					String relateObjectName = relateObject.get(position);
					// The approval, worksheet and consume labels are recognised by their localized
					// strings; any other label text is treated as a related class name and
					// resolved through classidStrings.
					if(getString(R.string.worksheet_title).equals(relateObjectName))
					{
						WorkSheetListActivity.showRelate(SettleDetailActivity.this,objectId, "ServiceSettle",thme);
					}
					else if(getString(R.string.consume_listtitle).equals(relateObjectName))
					{
						ConsumeActivity.show(SettleDetailActivity.this, objectId, "ServiceSettle",thme);
					}
					else if(getString(R.string.approval_history).equals(relateObjectName))
					{
						// The approval history module receives the task id from the task-info
						// response plus a fixed title, and is loaded through the product manager
						// rather than a direct activity start.
						intent.putExtra("taskid", taskid);
						intent.putExtra("title", "服务结束单");
						App.productManager().loadPublicModule(SettleDetailActivity.this, PortalMessageInfo.PRODUCTFROMMTR,
								"ApprovalHistoryLoader", PortalMessageInfo.PRODUCTFROMSERVICE,intent);
					}
					else if(WAPermission.get(SettleDetailActivity.this, null).getDyPersion(SettleDetailActivity.this,classidStrings.get(relateObjectName), 5))
					{
						// Opens the generic object list filtered to objects related to this
						// settlement, with its add and home buttons turned off; the later
						// WAObjectListClassid put replaces the "1" set just before it.
						intent.setClass(SettleDetailActivity.this, WAObjectListActivity.class);
						intent.putExtra("WAObjectListClassid", "1"); 
						intent.putExtra("ISCONNECTION","true");
						intent.putExtra("appid",wa.android.common.App.APP_ID_SERVICE);
						intent.putExtra("relateclassid", objectId);
						intent.putExtra("WAObjectListClassid", classidStrings.get(relateObjectName));
						intent.putExtra("WAobjectListActivityshowadd", "N");
						intent.putExtra("WAObjectListActivityshowhome", "N");
						intent.putExtra("objectid", "ServiceSettle");
						intent.putExtra("TITLE", thme);
						SettleDetailActivity.this.startActivity(intent);
					}
					else
					{
						toastMsg(SettleDetailActivity.this.getResources().getString(R.string.no_permission));
					}
				}

			});
	}

    @TargetApi(11)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The finally block runs even after the return in try, so the icons and the item field are
        // set on every call; an exception from inflation is swallowed and the method falls through
        // to the final return.
        try {
			MenuInflater mi = this.getMenuInflater();
            mi.inflate(R.menu.actionbar_menu_service, menu);
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
        } finally {
            item = menu.findItem(R.id.action_menulist_service);
            item.setIcon(R.drawable.actionbar_moreicon);

            item2 = menu.findItem(R.id.action_menulist2);
            item2.setIcon(R.drawable.action_icon_home);
            // The second menu entry is always hidden on this screen and the field is then cleared.
            item2.setVisible(false);
            if (item2 != null) {
                item2 = null;
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @TargetApi(11)
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The entry with order 200 opens the custom popup instead of a normal menu action; every
        // other item goes to the base handler.
        if (item.getOrder() == 200) {
            showSubMenu(this, item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /*
     * 显示pop的menu
     */
	private void showSubMenu(Context mContext, MenuItem mMenuItem) {
        // Any exception while building or showing the popup is swallowed, so a failure simply
        // shows no menu.
        try {
            firstListMenu = new ArrayList<WAMenuItem>();
            setSubMenu(firstListMenu);
            WAPoupWindowMenu popupMenu = new WAPoupWindowMenu(this, firstListMenu, true, false);
            popupMenu.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {

                @Override
                public void clickMenuItemSelected(int position) {

                    WAMenuItem item = firstListMenu.get(position);
                    // Set before dispatch so that, after any chosen action, returning to this
                    // screen reloads the record.
                    isNeedRefresh = true;
                    // Entries are matched by title text, so these literals must stay identical to
                    // the titles added in setSubMenu and to the names the server sends in the
                    // operation list; each branch first checks its own permission code.
                    if (item.getMenuTitle().equalsIgnoreCase("编辑")) {
                    	if(WAPermission.isPermissible("TCS0110_01"))
                    	{
                    		SettleEditActivity.show(SettleDetailActivity.this, objectId);
                    	}
                    	else {
    						toastMsg(SettleDetailActivity.this.getResources().getString(R.string.no_permission));
    					}
                    } else if (item.getMenuTitle().equalsIgnoreCase("复核")) {
                    	if(WAPermission.isPermissible("TCS0110_22"))
                    	{
                    		// reviewCheck "1" is the review submission and "0" below cancels it,
                    		// matching the flag documented on saveAndSubmit.
                    		saveAndSubmit("1");
                    	}
                    	else {
    						toastMsg(SettleDetailActivity.this.getResources().getString(R.string.no_permission));
    					}
                    } else if (item.getMenuTitle().equalsIgnoreCase("弃复")){
                    	if(WAPermission.isPermissible("TCS0110_23"))
                    	{
                    		saveAndSubmit("0");
                    	}
                    	else {
    						toastMsg(SettleDetailActivity.this.getResources().getString(R.string.no_permission));
    					} 
                    } else if (item.getMenuTitle().equalsIgnoreCase("收款")){
                    	// Payment needs both the settlement payment permission and MA0103.
                    	if(WAPermission.isPermissible("TCS0110_30") && WAPermission.isPermissible("MA0103"))
                    	{
                    		String companyCode = App.context().getServer().getCompanyCode();
                            String deviceid = DeviceInfoManager.getWifiMac(SettleDetailActivity.this);
                            String sessionid = readPreference("SESSION_ID_SP");
                            String module = "ServiceSettle";
                            String objectid = objectId;
                            // The page address carries the company code, the device's Wi-Fi MAC,
                            // the stored session id, the module name and this object id as query
                            // parameters, joined by plain string concatenation.
                            String h5url = "https://pos.example/pos?entcode="+companyCode+"&deviceid="+deviceid+"&sessionid="+sessionid+"&module="+module+"&objectid="+objectid;
                            BrowserActivity.start(SettleDetailActivity.this, "收款", "", h5url);
                    	}
                    	else {
    						toastMsg(SettleDetailActivity.this.getResources().getString(R.string.no_permission));
    					}                   	
                    } else {
						// Titles that match no fixed action are compared with each creatable class
						// name; a match opens the add screen for that class, linked to this
						// settlement as its related object.
						for (int cIndex = 0; classCreateList != null && classCreateList.getItems() != null && cIndex < classCreateList.getItems().size(); cIndex++) {
							CRMClass crmClass = classCreateList.getItems().get(cIndex);
							if(crmClass.getName().equals(item.getMenuTitle()))
							{
								Intent intent = new Intent();
                        		intent.setClass(SettleDetailActivity.this, WAObjectAddActivity.class);
                        		intent.putExtra("WAObjectClassKey", "ServiceSettle");
                 	            intent.putExtra("WAObjectObjectKey", objectId);
                 	            intent.putExtra("WAObjectRelateKey", crmClass.getClassid());
                 	            intent.putExtra("WAObjectIsRelateKey",true);
                 	            SettleDetailActivity.this.startActivity(intent);
							}
						}
                    }
                }

                @Override
                public void clickMenuItemPre() {
                }

                @Override
                public void clickMenuItemNext(int position) {
                }
            });
            // Shown at offset 0,0 below the top view.
            popupMenu.showAsDropDown(objectdetail_top_view, 0, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Adds entries in this order: edit when enabled by MenuConfig, server operations whose value
     * is "1", one entry per creatable class, then payment when the server reports that ability.
     */
    private void setSubMenu(List<WAMenuItem> menuList) {
    	if (MenuConfig.getIsHaveSetEdit(this)) {
    		menuList.add(new WAMenuItem("编辑", false, false, R.drawable.menu_label_detailsedit));
    	}
		if(opeMenuList != null){
			for (DataItem dataItem:opeMenuList.getItems()) {
				if(dataItem.getValue().equals("1")){
					menuList.add(new WAMenuItem(dataItem.getName(), false, false, R.drawable.menu_label_detailsedit));	
				}
			}
		}
		
		if (classCreateList != null) {
			if (classCreateList.getItems() != null) {
		        for (int i = 0; i < classCreateList.getItems().size(); i++) {
					CRMClass crmClass = classCreateList.getItems().get(i);
					// The icon resource name is built from the class image, so an image value "3"
					// looks up drawable "menu_label_add3"; when the lookup returns 0 or less the
					// entry keeps no icon.
					int imgResid = WAMobileServiceDefine.getImgResourceId("menu_label_add"+crmClass.getImage(), "drawable", getPackageName(), this);
					WAMenuItem WAMenuItem = new WAMenuItem(crmClass.getName(), false, false);
					MenuConfig.getIsHaveSetEdit(this);
					if (imgResid > 0) {
						WAMenuItem.setIconResId(imgResid);
					}
					menuList.add(WAMenuItem);
				}
			}
	 	}
		
		if(App.context().getServer().serviceSettleHasPayAbility()){
			// The payment title comes from the settle_pay string resource.
			menuList.add(new WAMenuItem(getResources().getString(R.string.settle_pay), false, false, WASystemUtils.getResIdFromName(this, "settle_pay_icon")));
	 	}
	}
    
    /**
     * Builds one batched request with three fixed components, plus an optional fourth.
     * WACRMSERVICEQUERY fetches the object, and WACRMSERVICEEDIT fetches the sub-line summary and
     * the task operations. WACRMOBJECT fetches the creatable and related class lists. The response
     * handler in getDetailData matches by these component ids and action types, so both sides must
     * change together.
     */
    private WAComponentInstancesVO createWorkSheetDetailRequestVO() {
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waComponentInstanceVOs = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
		waComponentInstanceVO.setComponentid("WACRMSERVICEQUERY");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.getCRMObject_ServiceSettle);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> params = new ArrayList<ParamTagVO>();
		params.add(new ParamTagVO("classid", "ServiceSettle"));
		params.add(new ParamTagVO("objectid", objectId));
		reqParamsVO.setParamlist(params);
		action.setParamstags(reqParamsVO);
		actionList.add(action);
		actions.setActions(actionList);
		waComponentInstanceVO.setActions(actions);
		waComponentInstanceVOs.add(waComponentInstanceVO);
		
		waComponentInstanceVO = new WAComponentInstanceVO();
		waComponentInstanceVO.setComponentid("WACRMSERVICEEDIT");
		actions = new Actions();
		actionList = new ArrayList<Action>();
		action = new Action();
		action.setActiontype(ActionTypes.getCRMSubObjectSummary);
		reqParamsVO = new ReqParamsVO();
		params = new ArrayList<ParamTagVO>();
		params.add(new ParamTagVO("classid", "ServiceSettle"));
		params.add(new ParamTagVO("objectid", objectId));
		reqParamsVO.setParamlist(params);
		action.setParamstags(reqParamsVO);
		actionList.add(action);
		
		action = new Action();
		action.setActiontype(ActionTypes.getWorksheetTaskOperation);
		reqParamsVO = new ReqParamsVO();
		params = new ArrayList<ParamTagVO>();
		params.add(new ParamTagVO("classid", "ServiceSettle"));
		params.add(new ParamTagVO("objectid", objectId));
		reqParamsVO.setParamlist(params);
		action.setParamstags(reqParamsVO);
		actionList.add(action);
		
		actions.setActions(actionList);
		waComponentInstanceVO.setActions(actions);
		waComponentInstanceVOs.add(waComponentInstanceVO);
		
		waComponentInstanceVO = new WAComponentInstanceVO();
		waComponentInstanceVO.setComponentid("WACRMOBJECT");
		actions = new Actions();
		actionList = new ArrayList<Action>();
		action = new Action();
		action.setActiontype("getCRMRelatedCreationClassList");
		reqParamsVO = new ReqParamsVO();
		params = new ArrayList<ParamTagVO>();
		params.add(new ParamTagVO("classid", "ServiceSettle"));
		params.add(new ParamTagVO("appid", wa.android.common.App.APP_ID_SERVICE));
		reqParamsVO.setParamlist(params);
		action.setParamstags(reqParamsVO);
		actionList.add(action);
		
		action = new Action();
		action.setActiontype("getCRMRelatedClassList");
		reqParamsVO = new ReqParamsVO();
		params = new ArrayList<ParamTagVO>();
		params.add(new ParamTagVO("classid", "ServiceSettle"));
		params.add(new ParamTagVO("appid", wa.android.common.App.APP_ID_SERVICE));
		reqParamsVO.setParamlist(params);
		action.setParamstags(reqParamsVO);
		actionList.add(action);
		
		actions.setActions(actionList);
		waComponentInstanceVO.setActions(actions);
		waComponentInstanceVOs.add(waComponentInstanceVO);
		
		/** 服务端支持审批历史时才请求任务信息 */
		if(App.context().getServer().hasAbility("v125official") || 
				App.context().getServer().hasAbility("approvehistoryV1210")){
			// WA00002 asks for the task info of voucher type CRM1510 for this object; its result
			// controls the approval history label.
			waComponentInstanceVO = new WAComponentInstanceVO();
			waComponentInstanceVO.setComponentid("WA00002");
			actions = new Actions();
			actionList = new ArrayList<Action>();
			action = new Action();
			action.setActiontype(WABaseActionTypes.GET_TASK_INFO);
			reqParamsVO = new ReqParamsVO();
			params = new ArrayList<ParamTagVO>();
			params.add(new ParamTagVO("vouchertype", "CRM1510"));
			params.add(new ParamTagVO("voucherid", objectId));
			reqParamsVO.setParamlist(params);
			action.setParamstags(reqParamsVO);
			actionList.add(action);
			actions.setActions(actionList);
			waComponentInstanceVO.setActions(actions);
			waComponentInstanceVOs.add(waComponentInstanceVO);
		}
			
		// Components are sent in the order added; the handler processes them in whatever order the
		// response lists them.
		waComponentInstancesVO.setWaci(waComponentInstanceVOs);
		return waComponentInstancesVO;
	}
    
    private void getDetailData() {
    	// Clears the shared entry storage before a new load, the same step saveAndSubmit takes
    	// before its own submission.
    	StorageProCustomerEntry.getProCustomerEntryInstance().clear();
    	progressDlg.setMessage(this.getResources().getString(R.string.progressDlgMsg));
    	progressDlg.show();

		// Every response is handled on one callback that walks the components. Each branch updates
		// shared fields and re-renders its part, and the label bar is rebuilt once more at the
		// end.
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA,
				createWorkSheetDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse result) {
						progressDlg.dismiss();
						
						WAComponentInstancesVO waComponentInstancesVO = result.getmWAComponentInstancesVO();
						if (null != waComponentInstancesVO) {
							for(WAComponentInstanceVO waComponentInstanceVO : waComponentInstancesVO.getWaci()){
								if (waComponentInstanceVO != null
										&& "WACRMSERVICEQUERY".equals(waComponentInstanceVO.getComponentid())) {
    
									for (Action action : waComponentInstanceVO
											.getActions().getActions()) {
										if (action != null
												&& ActionTypes.getCRMObject_ServiceSettle.equals(action.getActiontype())) {
											ResResultVO resResultVO = action
													.getResresulttags();
											if (resResultVO == null)
												continue;

											int flag = resResultVO.getFlag();
											String desc = resResultVO.getDesc();
											// A flag of 0 means success; any other flag shows the
											// server's desc in a dialog instead of filling the
											// view.
											if(flag == 0){  
												for(ServiceCodeRes scres: resResultVO.getServcieCodesRes().getScres())
												{
													for (Object object :  scres.getResdata().getList())
 													{												
														// For each CRMObject in the result, the header shows
														// its name and class name, with null shown as empty,
														// and its groups are appended to detailRowItemVO for
														// rendering.
														if (object != null && object instanceof CRMObject) {
															CRMObject crmObject = (CRMObject)object;
															detailCodeStr = crmObject.getName();
									    					detailDataStr = crmObject.getClassname();
									    					detailCode.setText(detailCodeStr == null?"":detailCodeStr);
									    					detailData.setText(detailDataStr == null?"":detailDataStr);									    					
									    					if(crmObject.getGroups() != null)
									    					{
																for (WAGroup waDetailGroup : crmObject.getGroups()) {
																	detailRowItemVO.waDetailGroupList
																			.add(waDetailGroup);
																}
									    					}
														}
 													}										
												}
												
											}
											
											if(flag != 0){
												showMsgDialog(desc, true);
											}
										}
									}
									// Renders the detail rows and the summary group from the
									// current fields; it runs again after the edit component, so
									// whichever of the two arrives later shows both parts.
									updateCustomerView();
								}
								
								else if (waComponentInstanceVO != null
										&& "WACRMSERVICEEDIT".equals(waComponentInstanceVO.getComponentid())) {
    
									for (Action action : waComponentInstanceVO
											.getActions().getActions()) {
										if (action != null
												&& ActionTypes.getCRMSubObjectSummary.equals(action.getActiontype())) {
											ResResultVO resResultVO = action
													.getResresulttags();
											if (resResultVO == null)
												continue;

											int flag = resResultVO.getFlag();
											String desc = resResultVO.getDesc();
											if(flag == 0){  
												for(ServiceCodeRes scres: resResultVO.getServcieCodesRes().getScres())
												{
													for (Object object :  scres.getResdata().getList())
 													{												
														// The last SummaryList in the result replaces the
														// current summary; a failing flag only toasts desc
														// and keeps the previous list.
														if (object != null && object instanceof SummaryList) {
															summaryList = (SummaryList)object;
														}
 													}										
												}
												
											}
											
											if(flag != 0){
												toastMsg(desc);
											}
										}
										else if(action != null
												&& ActionTypes.getWorksheetTaskOperation.equals(action.getActiontype()))
										{
											ResResultVO resResultVO = action.getResresulttags();
											if (resResultVO != null){
												int flag = resResultVO.getFlag();
												String desc = resResultVO.getDesc();
												if(flag != 0){
													showMsgDialog(desc, true);
												}else {
													// On success the result object is taken as the
													// operation list that setSubMenu reads when the
													// popup is next opened.
													opeMenuList = (DataItemList)resResultVO.getResultObject();
												}
											}
										}
									}
									updateCustomerView();
								}
								else if(waComponentInstanceVO != null 
										&& "WACRMOBJECT".equalsIgnoreCase(waComponentInstanceVO.getComponentid()))
								{
									for (Action action : waComponentInstanceVO
											.getActions().getActions()) {
										Log.v("ction.getActiontype()", action.getActiontype());
										if (action != null && "getCRMRelatedClassList".equals(action.getActiontype())) {
											ResResultVO resResultVO = action
													.getResresulttags();
											if (resResultVO == null)
												continue;

											int flag = resResultVO.getFlag();
											String desc = resResultVO.getDesc();
											if(flag == 0){ 
												for(ServiceCodeRes scres: resResultVO.getServcieCodesRes().getScres())
												{
													for (Object object :  scres.getResdata().getList())
 													{												
														// The last ClassList found becomes the related class
														// list, and the labels are rebuilt at once.
														if (object != null && object instanceof ClassList) {
															classObjectList = (ClassList)object;
														}
 													}										
												}	
												
										            	   updateButtonGroupViews();	
											}
											
											if(flag != 0){
												toastMsg(desc);
											}
										}
										else if(action != null && "getCRMRelatedCreationClassList".equals(action.getActiontype()))
										{
											ResResultVO resResultVO = action.getResresulttags();
											if (resResultVO == null)
												continue;
											 
											
											int flag = resResultVO.getFlag();
									            String desc = resResultVO.getDesc();
												if(flag == 0){
													for(ServiceCodeRes scres: resResultVO.getServcieCodesRes().getScres())
													{
														for (Object object :  scres.getResdata().getList())
	 													{												
															// The last ClassList found becomes the creatable
															// class list used by the popup menu.
															if (object != null && object instanceof ClassList) {
																classCreateList = (ClassList)object;
															}
	 													}										
													}
									            	
												}
												if(flag != 0){
													toastMsg(desc);
												}
												
												// The overflow entry is shown when at least one
												// creatable class exists. It is hidden only when
												// there are none and edit is not enabled, and
												// otherwise it keeps its current visibility.
												if(classCreateList != null && classCreateList.getItems() != null
														&& classCreateList.getItems().size() != 0)
												{
													item.setVisible(true);
												}
												else if (!MenuConfig.getIsHaveSetEdit(SettleDetailActivity.this)) {
													item.setVisible(false);
												}
										}
									}
								}
								else if (waComponentInstanceVO != null && "WA00002".equals(waComponentInstanceVO.getComponentid())) {
									for (Action action1 :  waComponentInstanceVO.getActions().getActions()) {
										if (action1 != null && WABaseActionTypes.GET_TASK_INFO.equals(action1.getActiontype())) {
											ResResultVO resResultVO1 = action1.getResresulttags();
											if (resResultVO1 == null)
												continue;
											int flag = resResultVO1.getFlag();
											if(flag == 0){
												DataValue dv = (DataValue) resResultVO1.getResultObject();
												if(dv != null) {
													// An empty or null task id leaves
													// isShowApprovalHistory false, so no approval label
													// is shown.
													taskid = dv.getValue();
													isShowApprovalHistory = !TextUtils.isEmpty(taskid); 
						            			}
						            		}
						            	}
					            	}
					            }
					    	}
				    		
				    		// Runs after all components, so the approval label appears even when
				    		// the task info is processed after the related class list.
				    		updateButtonGroupViews();
				    	}
					}
					@Override
					public void onVORequestFailed(VOHttpResponse result) {
						// On failure only the dialog is closed; fields keep whatever earlier
						// responses set.
						progressDlg.dismiss();
					}
				});
	}
    
    /**
     * Rebuilds the label list from scratch on each call, first removing from classObjectList the
     * classes whose names equal either literal named in the comment below; because the removal
     * changes that list itself, later calls find nothing further to remove.
     */
    public void updateButtonGroupViews(){
    	relateObject.clear();
		/** 过滤掉相关对象中的服务工单和工单明细 **/
        if(classObjectList != null && classObjectList.getItems() != null)
		{
        	List<Object> rmObjectList=new ArrayList<Object>();
        	for(int i=0;i < classObjectList.getItems().size() ;i++){
				if("服务工单".equals(classObjectList.getItems().get(i).getName()))
					rmObjectList.add(classObjectList.getItems().get(i));
				if("工单明细".equals(classObjectList.getItems().get(i).getName()))
					rmObjectList.add(classObjectList.getItems().get(i));
        	}
        	if(rmObjectList.size() > 0 )
        		classObjectList.getItems().removeAll(rmObjectList);
        	int	classSize = classObjectList.getItems().size();
			
			
		}
		// The order here fixes the label indices used by the click handler: approval history when
		// enabled, then worksheet, then consume, then each related class.
		if(isShowApprovalHistory){
			relateObject.add(getString(R.string.approval_history));
		}
		relateObject.add(getString(R.string.worksheet_title));
		relateObject.add(getString(R.string.consume_listtitle));
		if(this.classObjectList != null)
		{
        	int	classSize = 0;
    		if(this.classObjectList.getItems() != null)
    			classSize = this.classObjectList.getItems().size();
			for(int j=0;j<classSize;j++)
			{
				CRMClass crmClass = this.classObjectList.getItems().get(j);
				relateObject.add(crmClass.getName());
				// Records each related class's id under its name for the permission check and list
				// screen opened on tap.
				classidStrings.put(crmClass.getName(), crmClass.getClassid());
			}
		}
		// Hands the finished list to the label layout, replacing the labels shown before.
		labellayout.setLabelArray(relateObject);
    }

    /**
     * Clears the detail container and re-parses every group in detailRowItemVO into rows, then
     * installs the click listener for reference rows and appends the summary group.
     */
    private void updateCustomerView() {
		detailView.removeAllViews();
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO,
				this, detailView);
		waDetailRowItemManger
				.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {

					@Override
					public void onReferRowClick(String aReferId,
							String aReferType, String aReferMark,
							String aItemId, String aItemValue,
							TWARowItemIndexPath aPath, String strDocId,
							String strBillId, String reviser, String chargedeptid) {
						 // getCRMObject references to Worksheet open the service module through
						 // the public module loader. Other getCRMObject references open the
						 // generic object detail screen with attachments hidden.
						 if("getCRMObject".equals(aReferType)){
							 if("Worksheet".equals(aReferId)){
								Map<String, String> maps = new HashMap<String, String>();
								maps.put("aReferId", aReferId);
								maps.put("aReferType", aReferType);
								maps.put("aReferMark", aReferMark);
								maps.put("aItemId", aItemId);
								maps.put("aItemValue", aItemValue);
								maps.put("titleString",aItemValue);
								PortalMessageInfo messageInfo = new PortalMessageInfo(aReferId, PortalMessageInfo.PRODUCTFROMSERVICE,maps); 
								App.productManager().loadPublicModule(SettleDetailActivity.this, PortalMessageInfo.PRODUCTFROMSERVICE,
										"ToServiceActivity", PortalMessageInfo.PRODUCTFROMCRM, messageInfo);
							 }else{
								Intent intent = new Intent();
								intent = new Intent(SettleDetailActivity.this, WAObjectDetailActivity.class);
								intent.putExtra("WAObjectIDKey", aItemId);
								intent.putExtra("WAClassIDKey", aReferId);	
								intent.putExtra("WAUploadKey", "hideattachment");
								intent.putExtra("fromAppId", WABaseApp.APP_ID_SERVICE);

								SettleDetailActivity.this.startActivity(intent);
							 }
						}
						else{
							// For any other reference type the same fields go to the CRM module
							// when isToCRM accepts the type; otherwise only a console line is
							// printed and nothing opens.
							Map<String, String> maps = new HashMap<String, String>();
							maps.put("aReferId", aReferId);
							maps.put("aReferType", aReferType);
							maps.put("aReferMark", aReferMark);
							maps.put("aItemId", aItemId);
							maps.put("aItemValue", aItemValue);
							maps.put("titleString","");
							PortalMessageInfo messageInfo = new PortalMessageInfo(aReferType, PortalMessageInfo.PRODUCTFROMSERVICE, maps); 
							if(WAObjectDetailActivity.isToCRM(aReferType))
							{	
								App.productManager().loadPublicModule(SettleDetailActivity.this, PortalMessageInfo.PRODUCTFROMCRM,
										"ToCRMActivity", PortalMessageInfo.PRODUCTFROMSERVICE, messageInfo);
							}
							else 
							{
								System.out.println("++++++++++++++++++++++未实现跳转++++++++++++++++++++++++++++");
							}
						}
					}
				
				
				});

		updateSummaryView();
	}
    
	/**
	 * Builds a new headerless group on each call, detaching the rows of the old one. Each summary
	 * becomes one clickable row labeled name(count), so a summary named Items with count 3 reads
	 * "Items(3)". The group is added to the detail view only when at least one summary exists.
	 */
	public void updateSummaryView() {
		if (customerGroup != null) {
			customerGroup.removeAllViews();
		}
		customerGroup = new WADetailGroupView(this);		
		customerGroup.hideGroupHeader();
		
		
		if (summaryList.getItems() != null
				&& summaryList.getItems().size() > 0) {
			for (int i = 0; i < summaryList.getItems()
					.size(); i++) {
				Summary feelingDetail = summaryList.getItems().get(i);
				editRowDetail = new WADetailRowView(this,
						WADetailRowView.RowType.INDEX_NAME_CLICKABLE);
				editRowDetail.setName(String.format("%s(%s)", feelingDetail.getName(), feelingDetail.getCount()));
				editRowDetail.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Every summary row opens the same sub-line list for this settlement,
						// whichever row is tapped.
						SettleDetailLineListActivity.show(SettleDetailActivity.this, objectId, "ServiceSettleItem","ServiceSettle");
					}
				});

				customerGroup.addRow(editRowDetail);
			}
		}
		if (summaryList.getItems() != null
			&& summaryList.getItems().size() > 0) {
			detailView.addGroup(customerGroup);
		}
	}
    
    /**
	 * 提交复核或弃复{ reviewcheck：复核1，弃复0 }
	 */
	protected void saveAndSubmit(String reviewCheck) {
		//清空早起的录入数据
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		/*检查用户是否有录入的信息********/
		String aSSaStr = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		// wafCheckValue returns a message when entered values fail its checks; a null or empty
		// result lets the submission go on, otherwise the message is shown and nothing is sent.
		if (aSSaStr == null || aSSaStr.equals("")){
			
		}else{
			showMsgDialog(aSSaStr, false);
			return;
		}
		progressDlg.setMessage(getResources().getString(R.string.submittext));
		progressDlg.show();
		
		// The request carries the review flag and the row context; the reply is read from the
		// WACRMOBJECT component's submitWorkflow action.
		WAComponentInstancesVO waComponentInstancesVO = createSaveSubmitRequestVO(reviewCheck);
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, waComponentInstancesVO,
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse result) {
						progressDlg.dismiss();
						WAComponentInstancesVO instsancesVO = result.getmWAComponentInstancesVO();
						ResResultVO saveResResultVO = getResResultVOByComponentIdAndActionType(instsancesVO, "WACRMOBJECT", "submitWorkflow");
						// A missing result leaves the screen with only the progress dialog closed
						// and no message shown.
						if(saveResResultVO != null){
							int flag = saveResResultVO.getFlag();
							String desc = saveResResultVO.getDesc();
							if (desc == null) {
								desc = "";
							}
							if (flag == 0) {
								// On success RESULT_OK is set for the caller, and a fixed message
								// chosen by the review flag is shown; any other flag value shows
								// the server's desc.
								setResult(RESULT_OK);
								if("1".equals(reviewCheck)){
									showMsgDialog("复核成功", true);
								}else if("0".equals(reviewCheck)){
									showMsgDialog("弃复成功", true);
								}else{
									showMsgDialog(desc, true);	
								}
							}else{
								// On failure the server's desc is shown, or an empty message when
								// desc was null.
								showMsgDialog(desc, false);
							}
						}
					}
					
					@Override
					public void onVORequestFailed(VOHttpResponse result) {
						progressDlg.dismiss();
					}
				});
	}
	
	/**
	 * Builds a single submitWorkflow action for the settlement class; the object id is included
	 * only when non-empty, and reviewcheck carries the flag passed by the caller.
	 */
	private WAComponentInstancesVO createSaveSubmitRequestVO(String reviewCheck) {
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waComponentInstanceVOs = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
		waComponentInstanceVO.setComponentid("WACRMOBJECT");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype("submitWorkflow");
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> params = new ArrayList<ParamTagVO>();
		params.add(new ParamTagVO("classid", "ServiceSettle"));
		if (!TextUtils.isEmpty(objectId))
			params.add(new ParamTagVO("objectid", objectId));

		params.add(new ParamTagVO("reviewcheck", reviewCheck));

		reqParamsVO.setParamlist(params);
		action.setParamstags(reqParamsVO);
		actionList.add(action);

		actions.setActions(actionList);
		waComponentInstanceVO.setActions(actions);
		waComponentInstanceVOs.add(waComponentInstanceVO);
		// Setting the context after the component is already in the list still takes effect,
		// because the list holds the same instance; it attaches the context struct from the
		// current detail rows.
		waComponentInstanceVO.setContextstruct(detailRowItemVO.waContextStruct);
		
		waComponentInstancesVO.setWaci(waComponentInstanceVOs);
		return waComponentInstancesVO;
	}

}
