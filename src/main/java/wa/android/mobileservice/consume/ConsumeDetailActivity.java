/*
 * Shows one part-consume record (classid "PartConsume") loaded from the server by the id passed in
 * the starting intent. onCreate builds the header and relate-button handler, then getDetailData
 * sends one batched request whose response fills detailRowItemVO, summaryList, classObjectList,
 * classCreateList, getWorkFlowState, taskid and isQuitAudit. Those fields drive the rendered
 * detail rows, the summary group, the relate label buttons and the popup menu that showSubMenu
 * rebuilds on each open. Menu choices open edit or add screens, or call quitAudit or
 * saveAndSubmit, which send their own requests to the same servlet. A result code of 68 carrying
 * isNeedRefresh=true makes onResume clear the parsed groups and load again.
 */
package wa.android.mobileservice.consume;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.AttachmentListVO;
import nc.vo.wa.component.common.AttachmentVO;
import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.crm.CRMClass;
import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.crm.ClassList;
import nc.vo.wa.component.crm.Flag;
import nc.vo.wa.component.crm.Summary;
import nc.vo.wa.component.crm.SummaryList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.WABaseApp;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.detailline.StorageProCustomerEntry;
import wa.android.common.dynamicobject.detailline.WASummary;
import wa.android.common.dynamicobject.objectadd.WAObjectAddActivity;
import wa.android.common.dynamicobject.objectdetail.WAObjectDetailActivity;
import wa.android.common.dynamicobject.objectlist.ObjectListGroupData;
import wa.android.common.dynamicobject.objectlist.WAObjectListActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.view.MALabelLayout;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.poupmenu.WAMenuItem;
import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.constants.PortalMessageInfo;
import wa.android.constants.WABaseActionTypes;
import wa.android.constants.WABaseServers;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.constants.WAMobileServiceDefine;
import wa.android.mobileservice.constants.WAPermission;
import wa.android.mobileservice.consume.addedit.ConsumeEditActivity;
import wa.android.mobileservice.moblileserbase.detail.MobileSerBaseDetailActivity;
import wa.android.mobileservice.partapply.PartApplyListActivity;
import wa.android.mobileservice.settle.SettleActivity;
import wa.android.mobileservice.worksheet.WorkSheetListActivity;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

/**
 * Uses views and a progress dialog it inherits (actionBar, detailTopView, detailView, labellayout,
 * htmlDetail, progressDlg) instead of declaring its own, so its layout work is adding children to
 * those containers.
 */
public class ConsumeDetailActivity extends MobileSerBaseDetailActivity{
	
	private MenuItem item;
	private MenuItem item2;
	/**
	 * Rebuilt on every showSubMenu call; the popup's click listener reads titles from it by index,
	 * so it must be the same list the popup was built from.
	 */
	ArrayList<WAMenuItem> firstListMenu;
	
	private View objectdetail_top_view;
	/**
	 * Both keys are read in onCreate through getIntent().getExtras() with no null check, so any
	 * intent that starts this screen must carry an extras bundle.
	 */
	public static final String OBJTHEME = "theme";
	public static final String CONSUME_OBJECTKEY = "consumeObjectid";
	LinearLayout ll;
	String thme;
	/**
	 * Null until the first detail response arrives; updateButtonGroupViews removes two named
	 * classes from its items before turning the rest into labels.
	 */
	private ClassList classObjectList; // 关联按钮类
	/**
	 * Null until the response arrives; each entry becomes a popup item in setSubMenu and is
	 * matched back by name when clicked.
	 */
	private ClassList classCreateList; // 快捷菜单类
	private WADetailRowView editRowDetail;

	private WADetailGroupView customerGroup;
	SummaryList summaryList = new SummaryList();
	
	/**
	 * Filled in updateButtonGroupViews and never cleared, so entries from earlier loads stay, and
	 * a repeated class name keeps the classid seen last.
	 */
	private Map<String, String> classidStrings = new HashMap<String, String>(); // 关联类名称到classid的映射

	public static final int MENU_ID_EDIT = 1;
	public static final int MENU_ID_WORKSHEET = 2;
	public static final int MENU_ID_APPAPLY = 3;
	public static final int MENU_ID_SERVICESET = 4;
	
	MenuItem moreitem;
	
	LinearLayout detailTopLiner;
	TextView detailCode;
	String detailCodeStr;
	TextView detailData;
	String detailDataStr;
	
	/**
	 * Holds the groups parsed from the detail response plus the context struct sent with a
	 * workflow submit; the response handler appends groups, so they must be cleared before a
	 * reload.
	 */
	WARowItemParseVO detailRowItemVO;
	WARowItemManager waDetailRowItemManger;
	String objectId = "";
	/**
	 * Set only from onActivityResult and consumed by onResume, which reloads once and resets it.
	 */
	private boolean isNeedRefresh;
	/**
	 * Comes from the GET_TASK_INFO result and is handed to the approval history module; null until
	 * that result arrives.
	 */
	private String taskid;
	
	/**
	 * True only when the task info result carries a non-empty taskid; it decides whether the
	 * approval history label is placed first.
	 */
	private boolean isShowApprovalHistory = false;
	
	/**
	 * Label texts in display order; the relate click handler uses the clicked view's id as an
	 * index into this same list passed to setLabelArray.
	 */
	private ArrayList<String> relateObject = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before any request is built, because every request below uses objectId as the
		// record key.
		objectId = this.getIntent().getExtras().getString(CONSUME_OBJECTKEY);
		thme = this.getIntent().getExtras().getString(OBJTHEME);
		// The row manager and parse VO are created before getDetailData, whose callback parses
		// into them; initOwnView also runs first, because the callback writes into the header text
		// views.
		waDetailRowItemManger = new WARowItemManager(this);
		this.detailRowItemVO = new WARowItemParseVO();
		initOwnView();
		initRelateBt();
		getDetailData();
		// Cleared after the first load so the onResume that follows onCreate does not start a
		// second request.
		isNeedRefresh = false;
	}
	
	
    // 用户的编辑界面跳转到详情界面时重新刷新数据
    @Override
    protected void onResume(){
        super.onResume();
        if(isNeedRefresh){
        	// The response handler appends groups to this list, so without the clear each refresh
        	// would show every group twice.
        	this.detailRowItemVO.waDetailGroupList.clear();
	        getDetailData();
	        isNeedRefresh = false;
        }
    }

	private void initOwnView() {
		actionBar.setTitle(getResources().getString(
				R.string.consume_detailtitleXQ));
		actionBar.showUpButton(true);
		
		// Inflates the record header (code and class name) and adds it to the inherited top
		// container; the two text views are filled when the detail result arrives.
		detailTopLiner = (LinearLayout)View.inflate(this, R.layout.layout_consume_detailtop_ms, null);
		detailCode = (TextView)detailTopLiner.findViewById(R.id.consumetop_value2);
		detailData = (TextView)detailTopLiner.findViewById(R.id.consumetop_value3);
		
		this.detailTopView.addView(detailTopLiner);
		this.detailTopView.setVisibility(View.VISIBLE);
		// Kept as the anchor that the popup menu drops down from in showSubMenu.
		objectdetail_top_view = findViewById(R.id.objectdetail_top_view);
		ll = (LinearLayout) findViewById(R.id.linearlayout_consume);
		// The consume-specific layout is hidden; this screen renders its content through
		// detailView instead.
		ll.setVisibility(View.GONE);
	}

	/*
     * 初始化关联按钮
     */
    private void initRelateBt(){
    	htmlDetail.setVisibility(View.VISIBLE);
    	htmlDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the HTML view of this record, passing the same voucher type code "CRM550"
				// that the task info and revoke requests use.
				getHtmlDetail("CRM550",objectId,"1");
			}
		});
    	
        // Fixed labels are matched by their localized text first; any other label is treated as a
        // related class and looked up in classidStrings.
        labellayout.setOnMALabelClickListener(new MALabelLayout.OnMALabelClickListener() {     //关联按钮点击
            @Override
            public void onClick( View v) {
                // Screens opened from here do not request a reload when the user comes back.
                isNeedRefresh = false;
                Intent intent = new Intent();
                //判断是哪一个button被点击了
                int btposition = v.getId();
                // An id outside relateObject's range would throw here, so label ids must stay
                // aligned with the list built in updateButtonGroupViews.
                String btname = relateObject.get(btposition);
                if(getString(R.string.worksheet_title).equals(btname)){
                    WorkSheetListActivity.showRelate(
                    		ConsumeDetailActivity.this, 
                    		objectId, 
                    		"PartConsume", 
                    		thme
                    	);
                }
                else if(getString(R.string.partapply_list_tile).equals(btname)){
                    PartApplyListActivity.show(
                    		ConsumeDetailActivity.this,
                    		objectId, 
                    		"PartConsume",
                    		thme
                			);
                }
                else if(getString(R.string.settle_listtitle).equals(btname)){
                    SettleActivity.show(
                    		ConsumeDetailActivity.this, 
                    		objectId, 
                    		"PartConsume", 
                    		thme
                    	);
                }
				else if (getString(R.string.approval_history).equals(btname)) {
					// The approval history module gets the task id from the last task info result
					// and a fixed Chinese title for the part-consume voucher.
					intent.putExtra("taskid", taskid);
					intent.putExtra("title", "配件耗用单");
					App.productManager().loadPublicModule(
							ConsumeDetailActivity.this,
							PortalMessageInfo.PRODUCTFROMMTR,
							"ApprovalHistoryLoader",
							PortalMessageInfo.PRODUCTFROMSERVICE, intent);
				}
				//判断是否有该类型的查看权限
				else if (WAPermission.get(ConsumeDetailActivity.this, null).getDyPersion(ConsumeDetailActivity.this,
						classidStrings.get(btname), 5)) {
                    intent.setClass(ConsumeDetailActivity.this, WAObjectListActivity.class);
                    intent.putExtra("WAObjectListClassid", "1");
                    intent.putExtra("ISCONNECTION", "true"); // 是否为关联查询
                    intent.putExtra("appid", wa.android.common.App.APP_ID_SERVICE);
                    // Putting the same key again replaces the "1" set above, so the list opens on
                    // the related class's own id.
                    intent.putExtra("WAObjectListClassid", classidStrings.get(btname));
                    // The list is filtered as a relation query: relateclassid carries this
                    // record's id and objectid carries the "PartConsume" class.
                    intent.putExtra("relateclassid", objectId);
                    intent.putExtra("WAobjectListActivityshowadd", "N");
                    intent.putExtra("WAObjectListActivityshowhome", "N");
                    intent.putExtra("objectid", "PartConsume");
                    intent.putExtra("TITLE",thme);
                    startActivity(intent);
                }
                else{
                    toastMsg(getResources().getString(R.string.no_permission));
                }
            }
        });
    }
    
	/**
	 * Inflation errors are caught and the superclass result is returned either way; the finally
	 * block still styles the overflow item and hides the home item.
	 */
	@TargetApi(11)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			this.getMenuInflater().inflate(R.menu.actionbar_menu_service, menu);
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {

			return super.onCreateOptionsMenu(menu);
		} finally {
			item = menu.findItem(R.id.action_menulist_service);// 列表上的三个点
			item.setIcon(R.drawable.actionbar_moreicon);
			item2 = menu.findItem(R.id.action_menulist2);// 进入首页的图标
			item2.setIcon(R.drawable.action_icon_home);
			item2.setVisible(false);

			// The two fields are reset to null after styling, so they are only meaningful inside
			// this call.
			if (item != null)
				item = null;
			if (item2 != null)
				item2 = null;
		}
	}

	@TargetApi(11)
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Only the item whose order is 200 opens the custom popup; every other item goes to the
		// default handling.
		if (menuItem.getOrder() == 200) {
			showSubMenu(this, menuItem);
			return true;
		}

		return super.onOptionsItemSelected(menuItem);
	}
	
	/**
	 * Set from getShowRevokeButton on each detail response; when true, a revoke entry is added to
	 * the popup.
	 */
	private boolean isQuitAudit = false;
	/**
	 * The value from getWorkflowFlag; it stays "" when the server lacks that ability, so no audit
	 * or abandon entry is shown.
	 */
	private String getWorkFlowState = "";

	private void showSubMenu(Context context, MenuItem item) {
		try {
			firstListMenu = new ArrayList<WAMenuItem>();
			// Menu order is: edit, one entry per creation class, then revoke, then audit (state
			// "7") or abandon (state "8").
			setSubMenu(firstListMenu);

			if (isQuitAudit) {
				firstListMenu.add(new WAMenuItem(getResources().getString(
						R.string.object_quit_audit), false, false,
						R.drawable.menu_label_revoke));
			}

			// 判断是否显示 审核，弃审按钮
			if ("7".equals(getWorkFlowState)) {
				firstListMenu.add(new WAMenuItem(
						getString(R.string.audit_button_name), false, false,
						R.drawable.menu_label_revoke));
			}
			if ("8".equals(getWorkFlowState)) {
				firstListMenu.add(new WAMenuItem(
						getString(R.string.abandon_button_name), false, false,
						R.drawable.menu_label_revoke));
			}

			WAPoupWindowMenu menu = new WAPoupWindowMenu(this, firstListMenu,
					true, false);
			menu.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {

				@Override
				public void clickMenuItemSelected(int index) {

					// Items are dispatched by comparing their title with resource strings,
					// ignoring case, because the popup reports only an index.
					if (getResources().getString(R.string.object_quit_audit)
							.equalsIgnoreCase(
									firstListMenu.get(index).getMenuTitle())) {
						// Either of the two permission codes is enough to allow the revoke
						// request.
						if (WAPermission.isPermissible("TCS0115_06")
								|| WAPermission
										.isPermissible("CRMOBJECT.PartConsume.UNCOMMIT")) {
							quitAudit();
						} else
							toastMsg(getResources().getString(
									R.string.no_permission));
					} else if (getString(R.string.object_edit).equalsIgnoreCase(
							firstListMenu.get(index).getMenuTitle())) {
						ConsumeEditActivity.show(ConsumeDetailActivity.this,
								objectId);
					} else if (getString(R.string.audit_button_name)
							.equalsIgnoreCase(
									firstListMenu.get(index).getMenuTitle())) {
						if (WAPermission
								.isPermissible("CRMOBJECT.PartConsume.APPROVE")) {
							// Audit and abandon both call saveAndSubmit; the request built there
							// picks auditflag from getWorkFlowState, not from which entry was
							// clicked.
							saveAndSubmit();
						} else {
							toastMsg(getResources().getString(
									R.string.no_permission));
						}
					} else if (getString(R.string.abandon_button_name)
							.equalsIgnoreCase(
									firstListMenu.get(index).getMenuTitle())) {
						if (WAPermission
								.isPermissible("CRMOBJECT.PartConsume.REMOVE")) {
							saveAndSubmit();
						} else {
							toastMsg(getResources().getString(
									R.string.no_permission));
						}
					} else {
						// Any remaining title is matched against the creation classes; every class
						// whose name matches starts an add screen for that class.
						for (int i = 0; i < classCreateList.getItems().size(); i++) {
							CRMClass crmc = classCreateList.getItems().get(i);
							if (crmc.getName().equalsIgnoreCase(
									firstListMenu.get(index).getMenuTitle())) {
								Intent intent = new Intent();
								intent.setClass(ConsumeDetailActivity.this,
										WAObjectAddActivity.class);
								// The add screen is told to link the new object to this
								// PartConsume record through the relate key and flag.
								intent.putExtra("WAObjectClassKey",
										"PartConsume");
								intent.putExtra("WAObjectObjectKey", objectId);
								intent.putExtra("WAObjectRelateKey",
										crmc.getClassid());
								intent.putExtra("WAObjectIsRelateKey", true);
								startActivity(intent);
							}
						}
					}
				}

				@Override
				public void clickMenuItemNext(int index) {
				}

				@Override
				public void clickMenuItemPre() {
				}
			});
			// The popup is placed directly below the top view found in initOwnView.
			menu.showAsDropDown(objectdetail_top_view, 0, 0);
		} catch (Exception e) {
		}
	}

	/**
	 * The edit entry is always first; creation-class entries follow in server order.
	 */
	private void setSubMenu(List<WAMenuItem> list) {
		list.add(new WAMenuItem("编辑", false, false,
				R.drawable.menu_label_detailsedit));
		if (classCreateList != null && classCreateList.getItems() != null)
			for (int i = 0; i < classCreateList.getItems().size(); i++) {
				CRMClass crmc = classCreateList.getItems().get(i);
				// The icon resource name is built from the class image value, so an image of "3"
				// looks up the drawable "menu_label_add3".
				String icon = "menu_label_add" + crmc.getImage();
				int id = WAMobileServiceDefine.getImgResourceId(icon,
						"drawable", getPackageName(), this);

				WAMenuItem item = new WAMenuItem(crmc.getName(), false, false);
				// When no drawable matches, the lookup result is not positive and the entry is
				// shown without an icon.
				if (id > 0) {
					item.setIconResId(id);
				}
				list.add(item);
			}
	}

	/**
	 * Builds the batched load request: record detail, sub-object summary, related and creation
	 * class lists, and, depending on server abilities, a workflow flag and a WA00002 component for
	 * task info and revoke status.
	 */
	private WAComponentInstancesVO createWorkSheetDetailRequestVO() {
		WAComponentInstancesVO result = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> componentVOList = new ArrayList<WAComponentInstanceVO>();

		// ---------------- 根据id查单据,单据详情 ----------------
		WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
		waComponentInstanceVO.setComponentid("WACRMSERVICEQUERY");

		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action_01 = new Action();
		action_01.setActiontype(ActionTypes.getCRMObject_PartConsume);

		ReqParamsVO paramsTag = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		// Every action of this request uses classid "PartConsume"; the record id goes in objectid
		// or voucherid.
		paramList.add(new ParamTagVO("classid", "PartConsume"));
		paramList.add(new ParamTagVO("objectid", objectId));

		paramsTag.setParamlist(paramList);
		action_01.setParamstags(paramsTag);

		actionList.add(action_01);
		actions.setActions(actionList);
		waComponentInstanceVO.setActions(actions);
		componentVOList.add(waComponentInstanceVO);

		// ---------------- 获取子对象概要 ----------------
		WAComponentInstanceVO waComponentInstanceVO2 = new WAComponentInstanceVO();
		waComponentInstanceVO2
				.setComponentid("WACRMSERVICEEDIT");

		Actions actions2 = new Actions();
		ArrayList<Action> actionList2 = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.getCRMSubObjectSummary);
		ReqParamsVO paramsVO2 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList2 = new ArrayList<ParamTagVO>();
		paramList2.add(new ParamTagVO("classid", "PartConsume"));
		paramList2.add(new ParamTagVO("objectid", objectId));

		paramsVO2.setParamlist(paramList2);
		action.setParamstags(paramsVO2);
		actionList2.add(action);
		actions2.setActions(actionList2);
		waComponentInstanceVO2.setActions(actions2);
		componentVOList.add(waComponentInstanceVO2);

		// ---------------- 查关联对象列表 ----------------
		WAComponentInstanceVO waComponentInstanceVO3 = new WAComponentInstanceVO();
		waComponentInstanceVO3.setComponentid("WACRMOBJECT");

		Actions actions3 = new Actions();
		ArrayList<Action> actionList3 = new ArrayList<Action>();
		Action action_relate = new Action();
		// Both class-list actions go in the WACRMOBJECT component with the service app id, so the
		// server can return per-app relate and create classes.
		action_relate.setActiontype("getCRMRelatedCreationClassList");

		ReqParamsVO paramsTag3 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList3 = new ArrayList<ParamTagVO>();
		paramList3.add(new ParamTagVO("classid", "PartConsume"));
		paramList3.add(new ParamTagVO("appid", wa.android.common.App.APP_ID_SERVICE));

		paramsTag3.setParamlist(paramList3);
		action_relate.setParamstags(paramsTag3);

		actionList3.add(action_relate);
		
		Action action_relate2 = new Action();
		action_relate2.setActiontype("getCRMRelatedClassList");
		
		ReqParamsVO paramsTag2 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList2_2 = new ArrayList<ParamTagVO>();
		paramList2_2.add(new ParamTagVO("classid", "PartConsume"));
		paramList2_2.add(new ParamTagVO("appid", wa.android.common.App.APP_ID_SERVICE));

		paramsTag2.setParamlist(paramList2_2);
		action_relate2.setParamstags(paramsTag2);
		actionList3.add(action_relate2);

		// The workflow flag action is added only when the server reports this ability; otherwise
		// getWorkFlowState stays unchanged.
		boolean isworkflow = App.context().getServer().hasAbility("v130official");
		if (isworkflow) { // 判断是否支持工作流
			Action action4 = new Action();
			action4.setActiontype("getWorkflowFlag");
			ReqParamsVO paramsVO4 = new ReqParamsVO();
			ArrayList<ParamTagVO> paramList4 = new ArrayList<ParamTagVO>();
			paramList4.add(new ParamTagVO("classid", "PartConsume"));
			paramList4.add(new ParamTagVO("objectid", objectId));
			paramsVO4.setParamlist(paramList4);
			action4.setParamstags(paramsVO4);
			actionList3.add(action4);
		}
		actions3.setActions(actionList3);
		waComponentInstanceVO3.setActions(actions3);
		componentVOList.add(waComponentInstanceVO3);

		boolean isApprovalHistory = false;
		boolean isVouNoRevoke = false;
		boolean isApprovalHistoryV1210 = App.context().getServer()
				.hasAbility("v125official");
		// Approval history is requested when the server has either of the two abilities, checking
		// "v125official" first.
		if (isApprovalHistoryV1210) {
			isApprovalHistory = true;
		}
		else {
			isApprovalHistory = App.context().getServer()
					.hasAbility("approvehistoryV1210");
		}
		isVouNoRevoke = App.context().getServer()
				.hasAbility("voucherrevoke");
		// The WA00002 component is sent only when at least one of its two actions is needed. For
		// example, with approval history but no "voucherrevoke", it carries just the task info
		// action.
		if (isApprovalHistory == true || isVouNoRevoke == true) {
			WAComponentInstanceVO instanceVO = new WAComponentInstanceVO();
			instanceVO.setComponentid("WA00002");
			Actions actionVO = new Actions();
			ArrayList<Action> alist = new ArrayList<Action>();
			if (isApprovalHistory) {
				Action action2 = new Action();
				action2.setActiontype(WABaseActionTypes.GET_TASK_INFO);
				ReqParamsVO paramsVO5 = new ReqParamsVO();
				ArrayList<ParamTagVO> paramList5 = new ArrayList<ParamTagVO>();
				paramList5.add(new ParamTagVO("vouchertype", "CRM550"));
				paramList5.add(new ParamTagVO("voucherid", objectId));
				paramsVO5.setParamlist(paramList5);
				action2.setParamstags(paramsVO5);
				alist.add(action2);
			}
			if (isVouNoRevoke == true) {
				Action action3 = new Action();
				action3.setActiontype(ActionTypes.GETISCANREVOKEFLAG);
				ReqParamsVO paramsVO9 = new ReqParamsVO();
				ArrayList<ParamTagVO> paramList9 = new ArrayList<ParamTagVO>();
				paramList9.add(new ParamTagVO("vouchertype", "CRM550"));
				paramList9.add(new ParamTagVO("voucherid", objectId));
				paramsVO9.setParamlist(paramList9);
				action3.setParamstags(paramsVO9);
				alist.add(action3);
			} else {
				// The flag is cleared here; the detail response handler later sets it again from
				// getShowRevokeButton.
				isQuitAudit = false;
			}
			actionVO.setActions(alist);
			instanceVO.setActions(actionVO);
			componentVOList.add(instanceVO);
		}

		result.setWaci(componentVOList);

		return result;
	}
	
    /**
     * 从服务器上得到详情的数据，子对象概要，关联对象
     */
    private void getDetailData(){
    	//清空静态变量
    	StorageProCustomerEntry.getProCustomerEntryInstance().clear();
    	
        //添加带读取符号的dialog
        progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
        progressDlg.show();
        
        // The endpoint is the configured server address plus the WA servlet path; quitAudit and
        // saveAndSubmit post to the same URL.
        String url = WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA;
        WAComponentInstancesVO requestVO = createWorkSheetDetailRequestVO();
        // The request is asynchronous; the views and fields below are only filled when the
        // callback runs.
        requestVO(url, requestVO, new WABaseActivity.OnVORequestedListener() {
            @Override
            public void onVORequested(VOHttpResponse aVOHttpResponse) {
                // The dialog is dismissed first in both callbacks, so it closes whether the
                // request succeeds or fails.
                progressDlg.dismiss();
                WAComponentInstancesVO responseObject = aVOHttpResponse.getmWAComponentInstancesVO();
                if (responseObject != null) {
                	// Set before the components are walked, so the next popup sees the revoke
                	// state from this response.
                	isQuitAudit = getShowRevokeButton(aVOHttpResponse);
                	
                    // Components are handled in the order the response lists them; each branch
                    // matches on component id and then on action type.
                    for (WAComponentInstanceVO componentVO : responseObject.getWaci()) {
                    	
						if (componentVO != null
								&& "WACRMSERVICEQUERY"
										.equals(componentVO.getComponentid())) {
							for (Action action : componentVO.getActions()
									.getActions()) {
								if (action != null
										&& ActionTypes.getCRMObject_PartConsume
												.equals(action
														.getActiontype())) {
									ResResultVO resresulttags = action
											.getResresulttags();
									if (resresulttags != null) {
										int flag = resresulttags.getFlag();// /执行结果标识
										String desc = resresulttags.getDesc();// 执行结果描述
										// A flag of 0 means success; only CRMObject entries in the
										// result list fill the header and append their groups to
										// detailRowItemVO.
										if (flag == 0) {
											for (ServiceCodeRes servicescoderes : resresulttags
													.getServcieCodesRes()
													.getScres()) {
												for (Object obj : servicescoderes
														.getResdata().getList()) {
													if (obj != null
															&& obj instanceof CRMObject) {
														CRMObject object = (CRMObject) obj;
														detailCodeStr = object.getName();
														detailDataStr = object.getClassname();
														// A null name or class name is shown as an empty
														// string rather than the text "null".
														detailCode.setText(detailCodeStr == null?"":detailCodeStr);
														detailData.setText(detailDataStr == null?"":detailDataStr);
														
														if (object.getGroups() != null) {
															for (WAGroup group : object
																	.getGroups()) {
																detailRowItemVO.waDetailGroupList
																		.add(group);
															}
														}
													}
												}

											}
										}
										if (flag != 0) {
											// A failed detail load is reported in a message dialog
											// rather than a toast, unlike the other actions.
											showMsgDialog(desc, true);
										}
									}

								} else if (action != null
										&& "getCRMSubObjectSummary"
												.equals(action.getActiontype())) {
									ResResultVO resresulttags = action
											.getResresulttags();
									if (resresulttags != null) {
										int flag = resresulttags.getFlag();// /执行结果标识
										String desc = resresulttags.getDesc();// 执行结果描述
										if (flag == 0) {
											for (ServiceCodeRes servicescoderes : resresulttags
													.getServcieCodesRes()
													.getScres()) {
												for (Object obj : servicescoderes
														.getResdata().getList()) {
													if (obj != null
															&& obj instanceof SummaryList) {
														SummaryList list = (SummaryList) obj;
														List<Summary> items = list
																.getItems();
														if (items != null) {
															for (Summary item : items) {
																WASummary voi = new WASummary();
																voi.setThreeText(
																		item.getClassid(),
																		item.getName(),
																		item.getCount());

																StorageProCustomerEntry.getProCustomerEntryInstance().getCustomerEntryData()
																		.add(voi);
															}
														}														
													}
												}

											}
										}
										if (flag != 0) {
											toastMsg(desc);
										}
									}

								} else if (action != null
										&& "getCRMObjectAttachmentList"
												.equals(action.getActiontype())) {
									ResResultVO resresulttags = action
											.getResresulttags();
									if (resresulttags != null) {
										int flag = resresulttags.getFlag();// /执行结果标识
										String desc = resresulttags.getDesc();// 执行结果描述
										if (flag == 0) {
											for (ServiceCodeRes servicescoderes : resresulttags
													.getServcieCodesRes()
													.getScres()) {
												for (Object obj : servicescoderes
														.getResdata().getList()) {
													if (obj != null
															&& obj instanceof AttachmentListVO) {
														// Each attachment becomes a map of its eight string
														// fields (id, size, name, type, download flag,
														// creator, creation time, lock), keyed by field
														// name.
														ObjectListGroupData ogd = null;
														AttachmentListVO list = (AttachmentListVO) obj;
														List<AttachmentVO> attachList = list
																.getAttachmentlist();
														if (attachList != null) {
															ogd = new ObjectListGroupData();
															List<Map<String, String>> items = new ArrayList<Map<String, String>>();
															for (AttachmentVO item : attachList) {
																Map<String, String> mapWA = new HashMap<String, String>();
																String fileid = item
																		.getFileid();
																String filesize = item
																		.getFilesize();
																String filename = item
																		.getFilename();
																String filetype = item
																		.getFiletype();
																String downflag = item
																		.getDownflag();
																String creater = item
																		.getCreater();
																String createtime = item
																		.getCreatetime();
																String lock = item
																		.getLock();

																mapWA.put(
																		"fileid",
																		fileid);
																mapWA.put(
																		"filesize",
																		filesize);
																mapWA.put(
																		"filename",
																		filename);
																mapWA.put(
																		"filetype",
																		filetype);
																mapWA.put(
																		"downflag",
																		downflag);
																mapWA.put(
																		"creater",
																		creater);
																mapWA.put(
																		"createtime",
																		createtime);
																mapWA.put("lock",
																		lock);
																items.add(mapWA);
															}

															ogd.setItems(items);
														}
														Log.d("附件列表的大小", ""
																+ ogd.getItems().size());
													}
												}
											}
										}
										if (flag != 0) {
											toastMsg(desc);
										}
									}
								}
							}
							
							// Runs after every action of this component, so the detail rows are
							// redrawn even when the result flag was not 0.
							updateCustomerView();
						} else if (componentVO != null && "WACRMSERVICEEDIT"
										.equals(componentVO.getComponentid())) {
							for (Action action : componentVO.getActions()
									.getActions()) {
								if (action != null
										&& ActionTypes.getCRMSubObjectSummary
												.equals(action.getActiontype())) {
									ResResultVO resresulttags = action
											.getResresulttags();
									if (resresulttags == null) {
										continue;
									}
									int flag = resresulttags.getFlag();// /执行结果标识
									String desc = resresulttags.getDesc();// 执行结果描述
									if (flag == 0) {
										for (ServiceCodeRes servicescoderes : resresulttags
												.getServcieCodesRes().getScres()) {
											for (Object obj : servicescoderes.getResdata()
													.getList()) {
												if (obj != null && obj instanceof SummaryList) {
													// If the result list holds several SummaryList
													// objects, the last one is kept.
													summaryList = (SummaryList) obj;
												}
											}

										}
									}
									if (flag != 0) {
										toastMsg(desc);
									}
								}
							}

							// Called even on failure, in which case the summary list from the
							// previous load is shown again.
							updateSummaryView();
						} else if (componentVO != null && "WACRMOBJECT".equalsIgnoreCase(componentVO.getComponentid())) {
							for (Action action : componentVO.getActions().getActions()) {
								Log.v("ction.getActiontype()", action.getActiontype());
								if (action != null
										&& "getCRMRelatedClassList"
												.equals(action.getActiontype())) {
									ResResultVO resresulttags = action
											.getResresulttags();
									if (resresulttags == null) {
										continue;
									}
									int flag = resresulttags.getFlag();// /执行结果标识
									String desc = resresulttags.getDesc();// 执行结果描述
									if (flag == 0) {
										for (ServiceCodeRes servicescoderes : resresulttags
												.getServcieCodesRes()
												.getScres()) {
											ResDataVO resdata = servicescoderes
													.getResdata();
											if (resdata != null
													&& resdata.getList() != null) {
												for (Object obj : resdata
														.getList()) {
													if (obj != null
															&& obj instanceof ClassList) {
														// The last ClassList in the result wins; a missing
														// or empty result keeps the previous list.
														classObjectList = (ClassList) obj;
													}
												}
											}
										}
									}
									if (flag != 0) {
										toastMsg(desc);
									}
								}
								else if (action != null
										&& "getCRMRelatedCreationClassList"
												.equals(action.getActiontype())) {
									ResResultVO resresulttags = action
											.getResresulttags();
									if (resresulttags == null) {
										continue;
									}
									int flag = resresulttags.getFlag();// /执行结果标识
									String desc = resresulttags.getDesc();// 执行结果描述
									if (flag == 0) {
										for (ServiceCodeRes servicescoderes : resresulttags
												.getServcieCodesRes()
												.getScres()) {
											ResDataVO resdata = servicescoderes
													.getResdata();
											if (resdata != null
													&& resdata.getList() != null) {
												for (Object obj : resdata
														.getList()) {
													if (obj != null
															&& obj instanceof ClassList) {
														classCreateList = (ClassList) obj;
													}
												}
											}
										}
									}
									if (flag != 0) {
										toastMsg(desc);
									}
								} else if (action != null
										&& "getWorkflowFlag"
												.equals(action.getActiontype())) {
									ResResultVO resresulttags = action
											.getResresulttags();
									if (resresulttags == null) {
										continue;
									}
									int flag = resresulttags.getFlag();// /执行结果标识
									String desc = resresulttags.getDesc();// 执行结果描述
									if (flag == 0) {
										Flag entity = (Flag) resresulttags
												.getResultObject();
										// The Flag result object's value becomes the workflow
										// state that decides both the audit or abandon entries and
										// the submit parameters.
										getWorkFlowState = entity.getValue();
									} else {
										toastMsg(desc + "");
									}
								}
							}
						}else if(componentVO!=null && "WA00002".equals(componentVO.getComponentid())){

							for(Action action:componentVO.getActions().getActions()){
								if(action!=null && WABaseActionTypes.GET_TASK_INFO.equals(action.getActiontype())){
									ResResultVO resresulttags = action.getResresulttags();
									if (resresulttags == null) {
										continue;
									}
									int flag = resresulttags.getFlag();
									if (flag != 0)
										continue;
									DataValue val = (DataValue) resresulttags.getResultObject();
									if(val!=null){
										taskid = val.getValue();
										// The approval history label appears only for a non-empty
										// task id; a failed or empty result leaves the previous
										// value in place.
										isShowApprovalHistory = !TextUtils.isEmpty(taskid);
									}
								}
							}
						
							
						}						
					}
                    // Relate labels are rebuilt after all components are processed, so they
                    // reflect both the class list and the task info from this response.
                    updateButtonGroupViews();

                }
                
            }

			@Override
			public void onVORequestFailed(VOHttpResponse aVOHttpResponse) {
				// On failure only the dialog is closed; the views and fields keep their earlier
				// contents.
				progressDlg.dismiss();
			}
        });
        
    }
    
    private void updateCustomerView(){
    	// Clearing detailView also removes a summary group that updateSummaryView added earlier in
    	// the same response, so the summary stays only when its component is handled after this
    	// one.
    	detailView.removeAllViews();
    	waDetailRowItemManger.wafParseRowItem(detailRowItemVO,this, detailView);
        waDetailRowItemManger.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
			
			@Override
			public void onReferRowClick(String aReferId, String aReferType,
					String aReferMark, String aItemId, String aItemValue,
					TWARowItemIndexPath aIndexPath, String extra1,
					String extra2, String extra3, String extra4) {
				// References of type "getCRMObject" to a "Worksheet" open through the service
				// module's "ToServiceActivity", using the row value as the title; other
				// getCRMObject references open WAObjectDetailActivity with attachments hidden.
				if("getCRMObject".equals(aReferType)){
                    if("Worksheet".equals(aReferId)){
                    	Map<String,String> map = new HashMap<String,String>();
						map.put("aReferId", aReferId);
						map.put("aReferType", aReferType);
						map.put("aReferMark", aReferMark);
						map.put("aItemId", aItemId);
						map.put("aItemValue", aItemValue);
						map.put("titleString", aItemValue);
						PortalMessageInfo info = new PortalMessageInfo(aReferId,PortalMessageInfo.PRODUCTFROMSERVICE, map);
						App.productManager().loadPublicModule(
								ConsumeDetailActivity.this,
								PortalMessageInfo.PRODUCTFROMSERVICE,
								"ToServiceActivity",
								PortalMessageInfo.PRODUCTFROMCRM, info);
                    }else{
						Intent intent = new Intent();
						intent = new Intent(ConsumeDetailActivity.this, WAObjectDetailActivity.class);
						intent.putExtra("WAObjectIDKey", aItemId);
						intent.putExtra("WAClassIDKey", aReferId);
						intent.putExtra("WAUploadKey", "hideattachment");
						intent.putExtra("fromAppId", WABaseApp.APP_ID_SERVICE);
						ConsumeDetailActivity.this.startActivity(intent);
                    }
                    
                }else{
					// Any other reference type is sent to the CRM module only when
					// WAObjectDetailActivity.isToCRM accepts it; otherwise nothing opens and a
					// line is printed.
					Map<String,String> map = new HashMap<String,String>();
					map.put("aReferId", aReferId);
					map.put("aReferType", aReferType);
					map.put("aReferMark", aReferMark);
					map.put("aItemId", aItemId);
					map.put("aItemValue", aItemValue);
					map.put("titleString", "");
					PortalMessageInfo info = new PortalMessageInfo(aReferType,PortalMessageInfo.PRODUCTFROMSERVICE, map);
					if(WAObjectDetailActivity.isToCRM(aReferType))
						App.productManager().loadPublicModule(
								ConsumeDetailActivity.this, 
								PortalMessageInfo.PRODUCTFROMCRM, 
								"ToCRMActivity", 
								PortalMessageInfo.PRODUCTFROMSERVICE, info);
					else
						System.out.println("++++++++++++++++++++++未实现跳转++++++++++++++++++++++++++++");
                }
			}
		});
    }
    
    /**
     * Labels are ordered: approval history (only when a task id exists), worksheet, part apply,
     * settle, then the remaining related classes. For example, classes [服务工单, X] with a task id
     * give five labels, with X at index 4.
     */
    public void updateButtonGroupViews(){
        relateObject.clear();
        if(classObjectList!=null&&classObjectList.getItems()!=null){
            List<CRMClass> GoodsList =new ArrayList<CRMClass>();
            for(int i = 0; i < classObjectList.getItems().size(); i++) {
                // The classes named 工单明细 and 服务工单 are dropped from the related list; removal edits
                // classObjectList itself, so repeated calls remove nothing new.
                if("工单明细".equals(classObjectList.getItems().get(i).getName())) {
                    GoodsList.add(classObjectList.getItems().get(i));
                }
                if("服务工单".equals(classObjectList.getItems().get(i).getName())){
                    GoodsList.add(classObjectList.getItems().get(i));
                }
            }
            if(GoodsList.size()>0) {
                classObjectList.getItems().removeAll(GoodsList);
            }
                int classObjectSize = classObjectList.getItems().size();
        }
        
        if (isShowApprovalHistory) {
			relateObject.add(getString(R.string.approval_history));
		}
        relateObject.add(getString(R.string.worksheet_title));
        relateObject.add(getString(R.string.partapply_list_tile));
        relateObject.add(getString(R.string.settle_listtitle));
  
        
        if (classObjectList != null) {
			int cSize = classObjectList != null
					&& classObjectList.getItems() != null ? classObjectList
					.getItems().size() : 0;
			for (int i = 0; i < cSize; i++) {
				CRMClass crmc = classObjectList.getItems().get(i);
				
				  relateObject.add(crmc.getName());
				  // Each dynamic label is mapped to its classid here, which the click handler
				  // needs for the permission check and the list intent.
				  classidStrings.put(crmc.getName(), crmc.getClassid());
			}
		}
        // The label layout is replaced with the full list on every call, so labels from an earlier
        // load do not pile up.
        labellayout.setLabelArray(relateObject);
        
    }

	public void updateSummaryView() {
		// The old group's rows are removed before a new group is created, so a reload does not
		// show the previous rows.
		if (customerGroup != null) {
			customerGroup.removeAllViews();
		}

		customerGroup = new WADetailGroupView(this);
		customerGroup.hideGroupHeader();

		// Nothing is added when the summary list is null or empty, leaving detailView without a
		// summary group.
		if (summaryList.getItems() != null && summaryList.getItems().size() > 0) {
			for (short i = 0; i < summaryList.getItems().size(); i++) {

				Summary sus = summaryList.getItems().get(i);
				editRowDetail = new WADetailRowView(this,
						WADetailRowView.RowType.INDEX_NAME_CLICKABLE); 
				// Each row shows name and count, so a summary named "配件" with count 3 reads
				// "配件(3)".
				editRowDetail.setName(String.format("%s(%s)", sus.getName(), sus.getCount()));
				
				editRowDetail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Every row opens the same line list for this record with the
						// "PartConsumeItem" and "Worksheet" keys, whichever summary was tapped.
						ConsumeDetailLineListActivity.show(ConsumeDetailActivity.this, objectId,
								"PartConsumeItem",
								"Worksheet");
					}
				});
				
				customerGroup.addRow(editRowDetail);
				
			}

		}
		if (summaryList.getItems() != null && summaryList.getItems().size() > 0){
			detailView.addGroup(customerGroup);
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on the result code, not the request code, so any screen that returns 68
		// with the extra can trigger a reload.
		switch (resultCode) {
		case 68:
			// A null intent leaves isNeedRefresh as it was.
			if (data != null) {
				isNeedRefresh = data.getBooleanExtra(
						"isNeedRefresh", false);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the revoke request for this voucher and reports the server's description in a dialog;
	 * the boolean passed to showMsgDialog is true only when the flag is 0.
	 */
	protected void quitAudit() {
		progressDlg.setMessage(getResources().getString(R.string.derevoke));
		progressDlg.show();
		String url = WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA;
		WAComponentInstancesVO requestVO = createQuitAudit();
		requestVO(url, requestVO, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse aVOHttpResponse) {
				progressDlg.dismiss();
				WAComponentInstancesVO responseObject = aVOHttpResponse
						.getmWAComponentInstancesVO();
				if (responseObject != null) {
					for (WAComponentInstanceVO componentVO : responseObject
							.getWaci()) {
						if (componentVO != null
								&& "WA00002".equals(componentVO
										.getComponentid())) {
							for (Action action : componentVO.getActions()
									.getActions()) {
								if (action != null
										&& ActionTypes.DOREVOKE.equals(action
												.getActiontype())) {

									ResResultVO resresulttags = action
											.getResresulttags();
									if (resresulttags == null) {
										continue;
									}
									int flag = resresulttags.getFlag();
									String desc = resresulttags.getDesc();
									// A missing description is shown as an empty message rather
									// than passing null to the dialog.
									if (desc == null) {
										desc = "";
									}
									if (flag == 0) {
										showMsgDialog(desc, true);
									} else {
										showMsgDialog(desc, false);
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse aVOHttpResponse) {
				progressDlg.dismiss();
			}
		});
	}

	/**
	 * Builds a one-component, one-action request: DOREVOKE under WA00002 with voucher type
	 * "CRM550" and this record's id.
	 */
	public WAComponentInstancesVO createQuitAudit() {
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> instanceVO = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentInstanceVO = new WAComponentInstanceVO();
		componentInstanceVO.setComponentid("WA00002");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action revoke = new Action();
		revoke.setActiontype(ActionTypes.DOREVOKE);
		ReqParamsVO paramsVO2 = new ReqParamsVO();
		ArrayList<ParamTagVO> listParam = new ArrayList<ParamTagVO>();
		listParam.add(new ParamTagVO("vouchertype", "CRM550"));
		listParam.add(new ParamTagVO("voucherid", objectId));
		paramsVO2.setParamlist(listParam);
		revoke.setParamstags(paramsVO2);
		actionList.add(revoke);
		actions.setActions(actionList);
		componentInstanceVO.setActions(actions);
		instanceVO.add(componentInstanceVO);
		waComponentInstancesVO.setWaci(instanceVO);
		return waComponentInstancesVO;
	}

	/**
	 * 检查数据后提交工作流（提交、审核或弃审）
	 */
	protected void saveAndSubmit() {

		//先进行检查
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		// Field checks run on the parsed detail rows; a non-empty message is shown and no request
		// is sent.
		String checkMessage =  waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if(checkMessage!=null&&!checkMessage.equals("")){
			showMsgDialog(checkMessage,false);
			return;
		}
		
		progressDlg.setMessage(getResources().getString(R.string.submittext));
		progressDlg.show();
		String url = WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA;
		WAComponentInstancesVO requestVO = createSaveSubmitRequestVO();
		requestVO(url, requestVO, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse aVOHttpResponse) {
				progressDlg.dismiss();
				
				WAComponentInstancesVO responseObject = aVOHttpResponse
						.getmWAComponentInstancesVO();
				// Only the "submitWorkflow" result under WACRMOBJECT is read; if it is absent,
				// nothing is shown beyond closing the dialog.
				ResResultVO resresulttags = getResResultVOByComponentIdAndActionType(
						responseObject, "WACRMOBJECT",
						"submitWorkflow");
				if (resresulttags != null) {
					int flag = resresulttags.getFlag();// /执行结果标识
					String desc = resresulttags.getDesc();// 执行结果描述
					if (desc == null) {
						desc = "";
					}
					if (flag == 0) {
						// RESULT_OK is set before the message so that a caller started for result
						// learns the workflow step succeeded.
						setResult(RESULT_OK);
						// The success text follows the state loaded with the record: "0" or "2"
						// show 提交成功, "7" shows 审核成功, "8" shows 弃审成功, and any other state shows the
						// server's description.
						if ("0".equals(getWorkFlowState)
								|| "2".equals(getWorkFlowState)) {
							showMsgDialog("提交成功", true);
						} else if ("7".equals(getWorkFlowState)) { // 审核

							showMsgDialog("审核成功", true);
						} else if ("8".equals(getWorkFlowState)) { // 弃审
							showMsgDialog("弃审成功", true);
						} else {
							showMsgDialog(desc, true);
						}
					} else {
						showMsgDialog(desc, false);
					}
				}

			}

			@Override
			public void onVORequestFailed(VOHttpResponse aVOHttpResponse) {
				progressDlg.dismiss();
			}
		});

	}

	/**
	 * Builds the single submitWorkflow action; its parameters depend on getWorkFlowState from the
	 * last detail load.
	 */
	private WAComponentInstancesVO createSaveSubmitRequestVO() {
		WAComponentInstancesVO result = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> componentVOList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
		waComponentInstanceVO.setComponentid("WACRMOBJECT");

		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();

		Action action5 = new Action();
		action5.setActiontype("submitWorkflow");
		ReqParamsVO paramsVO5 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList5 = new ArrayList<ParamTagVO>();
		paramList5.add(new ParamTagVO("classid", "PartConsume"));
		// objectid is left out when the id is empty, so only classid identifies the target.
		if (!TextUtils.isEmpty(objectId)) {
			paramList5.add(new ParamTagVO("objectid", objectId));
		}

		// State "0" or "2" is echoed back as submitFlag. For example, state "2" sends classid,
		// objectid and submitFlag "2".
		if ("0".equals(getWorkFlowState) || "2".equals(getWorkFlowState)) {
			paramList5.add(new ParamTagVO("submitFlag", getWorkFlowState));
		}

		// State "7" sends auditflag "1" and state "8" sends "0"; any other state, including "",
		// sends no workflow flag.
		if ("7".equals(getWorkFlowState)) { // 审核
			paramList5.add(new ParamTagVO("auditflag", "1"));
		}

		if ("8".equals(getWorkFlowState)) { // 弃审
			paramList5.add(new ParamTagVO("auditflag", "0"));
		}
		paramsVO5.setParamlist(paramList5);
		action5.setParamstags(paramsVO5);
		actionList.add(action5);
		actions.setActions(actionList);
		waComponentInstanceVO.setActions(actions);
		componentVOList.add(waComponentInstanceVO);


		// The context struct parsed with the detail rows goes with the request, attached to the
		// same component instance.
		waComponentInstanceVO.setContextstruct(this.detailRowItemVO.waContextStruct);

		result.setWaci(componentVOList);

		return result;
	}

}
