/*
 * Shows the detail of one sale chance record and offers the actions that can be taken on it.
 * onCreate reads ability flags and intent extras, then requestDataAndUpdateUi sends one batched
 * request built by getSaleChanceDetail. The parsed SaleChanceDetailData fills this activity's
 * fields and some static flags on SaleChanceDetailData. updateView then draws the detail rows and
 * updateButtonGroupViews draws the related-object labels. The menus read that shared state, so
 * they show the right entries only after a detail response has been handled. Most server actions
 * build a WAComponentInstancesVO from a component id, an action type and parameters, post it
 * through requestVO, and then look in the reply for the matching component and action, where a
 * flag of 0 means success.
 */
package wa.android.salechance.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.User;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.AttachmentDetailVO;
import nc.vo.wa.component.common.AttachmentVO;
import nc.vo.wa.component.common.DataItem;
import nc.vo.wa.component.common.DataItemList;
import nc.vo.wa.component.crm.CRMClass;
import nc.vo.wa.component.crm.CRMType;
import nc.vo.wa.component.crm.ClassList;
import nc.vo.wa.component.crm.Summary;
import nc.vo.wa.component.crm.TypeList;
import nc.vo.wa.component.salechance.MoveUpEntity;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ItemVO;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.WABaseApp;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.comment.CommentListActivity;
import wa.android.common.conponets.attachment.AttachmentDetailActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.dynamicobject.objectadd.WAObjectAddActivity;
import wa.android.common.dynamicobject.objectlist.WAObjectListActivity;
import wa.android.common.dynamicobject.objectutil.WAObjectUtil;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WAStringUtil;
import wa.android.common.utils.WASystemUtils;
import wa.android.common.view.EllipsizingTextView;
import wa.android.common.view.MALabelLayout;
import wa.android.common.view.WAButtonGroupView;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.common.view.poupmenu.WAMenuItem;
import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.constants.PortalMessageInfo;
import wa.android.constants.Servers;
import wa.android.constants.WABaseServers;
import wa.android.contact.activity.ContactDetailActivity;
import wa.android.contact.activity.ContactMainActivity;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.customer.activity.CustomerDetailActivity;
import wa.android.order.activity.SoHtmlActivity;
import wa.android.product.activity.RelatedProductActivity;
import wa.android.product.activity.SaleOrderActivity;
import wa.android.salechance.data.SaleChanceDetailData;
import wa.android.staffaction.activity.ActionMainActivity;
import wa.android.staffaction.activity.CreatActionActivity;
import wa.android.uiframework.IconPopupMenu;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;
import wa.android.order.activity.SoHtmlActivity;
import wa.android.product.activity.RelatedProductActivity;
import wa.android.product.activity.SaleOrderActivity;
import wa.u8.crm.mk.R;

public class SaleChanceDetailActivity extends BaseActivity implements WAButtonGroupView.OnActionListener {

	private final String ACTION_GET_SALECHANCE_GETORDERRELATEDSALECHANCEDETAIL = "getOrderRelatedDetail";
	private final String ACTION_GET_SALECHANCE_GETACTIONRELATEDSALECHANCEDETIAL = "getActionRelatedDetail";
	private final int[] upDrawables21 = { R.drawable.relatebutton1of3,
			R.drawable.relatebutton2of3, R.drawable.relatebutton3of3 };
	private final int[] downDrawables21 = { R.drawable.relatebutton1of3,
			R.drawable.relatebutton2of3, R.drawable.relatebutton3of3 };
	/**
	 * Class id for a sale chance. It is sent as "classid" in requests and as "WAObjectClassKey" or
	 * "relateclassid" when this screen opens a generic object screen for something tied to this
	 * record.
	 */
	public static final String SALECHANCE_CLASSID = "Opportunity";
	/****点击子菜单时，选的参数*********/
	protected int selectedFirstMenu;
	public static final int DEFALUT_SELECT = 0;
	public static final String CHANGE_FLAG = "changeFlag";
	public static final int CHANGE_FLAG_CHANGE = 1;
	public static final int CHANGE_FLAG_MODIFY = 0;
	/**
	 * Request code for SaleChanceCloseActivity. onActivityResult reloads the detail when this code
	 * returns, whatever the result code is.
	 */
	private static final int SALE_CHANCE_CLOSE_REQUESTCODE = 16;
	/**
	 * Reset to false in onCreate. onCreateOptionsMenu reads it to hide the list menu item, and
	 * updateView reads it to show refer rows as plain values with no click target.
	 */
	private boolean isfromorderdetail = false;
	private EllipsizingTextView titleTextView;
	private TextView stageTextView;
	private ScrollView detailScrollView;
	private ProgressDialog progressDlg;
	/**
	 * Id of the sale chance shown here. It comes from the "saleId" extra, or from the "id" extra
	 * when that one is missing. updateView can also fill it from the part of the title after "*".
	 */
	private String saleId;
	/**
	 * Cache folder for the downloaded flow chart, set in onCreate. showFlowImage adds a "/" when
	 * the path lacks one before it checks for the file.
	 */
	private String saveIconPath = "";
	/**
	 * Cache file name "prodetailicon" plus saleId. Because the name depends only on the record id,
	 * a chart saved once is reused on every later open.
	 */
	private String saveName = "";
	private View nodataView;
	/**
	 * Staff action types returned by getSystemtRelationMenu. In the second-level popup, position p
	 * maps to item p-1 because a header entry sits at position 0.
	 */
	protected TypeList listTypeData;
	AttachmentVO attachVo;
	private WAButtonGroupView btnGroup;
	/**
	 * Intent extra keys. In onCreate their values are read into requestVOActionValue and
	 * requestVOIdValue, and getSaleChanceDetail uses those two values to choose the detail action
	 * and the id parameter.
	 */
	private String requestVOActionKey = "request_vo";
	private String  requestVOActionValue;
	private String requestVOIdKey = "id";
	private String requestVOIdValue;
	private String title;
	private String taskid;
	private String[] selectShow;
	private WADetailGroupView detailRowGroup;
	private WADetailRowView editRowDetail;
	private boolean referFlag = false;
	private ImageView htmlDetail;
	/**
	 * Maps the display name of a related class to its class id. updateButtonGroupViews fills it
	 * and the label click fallback reads it. Two classes with the same name share one key, so the
	 * later class id wins.
	 */
	private Map<String, String> classidStrings = new HashMap<String, String>();
	/**
	 * Parallel arrays built by getPopupMenuItems: the menu labels, the icon resource names, and
	 * the class ids of creatable classes. handleitem turns an item order back into a classidArray
	 * index by subtracting the number of fixed entries.
	 */
	private String[] classobjCreate;
	private String[] classobjCreateicon;
	private String[] classidArray = null;
	private MenuItem item;
	private MenuItem item2;
	private TextView objectdetail_top_view;
	private WAPoupWindowMenu wapopupWindowMenu;
	/**
	 * First-level entries of the popup window menu. showPoupWindowMenu rebuilds this list every
	 * time, and the click handlers index into it.
	 */
	private ArrayList<WAMenuItem> firstListMenu = new ArrayList<WAMenuItem>();
	/**
	 * Maps a class entry's index in firstListMenu to its CRMClass. Second-level clicks look it up
	 * through selectedFirstMenu.
	 */
	private  HashMap<Integer,CRMClass> menuFirstMap;
	private boolean isLinkRequest;
	private boolean isFromLinkRequestList;
	private static boolean isJsonCompress = true;
	private TextView detail_spliter;
	private boolean isHasCusDetail = true;
	/**
	 * Comment count in the form "(n)". It is added to the comment label text, and the label click
	 * handler compares against the same text, so the label must be rebuilt whenever this value
	 * changes.
	 */
	private String countCommentNum="(0)";
	private MALabelLayout labellayout;
	private boolean isSaleChangeMoveUp = false;
	/**
	 * True only when submitButtonState is "0" or "2". Together with the workflow ability, it
	 * decides whether a submit or resubmit entry is shown.
	 */
	private boolean haveSubmitButton = false ;
	/**
	 * Workflow state string from the detail response. getPermission, the submit menu entry and
	 * createSaveSubmitRequestVO all branch on it. Its starting value is empty, which makes
	 * getPermission return false.
	 */
	private String submitButtonState = "";
	/**
	 * Set in onCreate from a server ability. It gates the submit menu entry and whether
	 * getSaleChanceDetail asks for the workflow flag.
	 */
	private boolean ablititySubmitworkflow = true;
	private boolean isShowApprovalHistory = false;
	/**
	 * When true, most popup entries follow SaleChanceDetailData.isColseButton, and the close and
	 * open entries are offered.
	 */
	private boolean ablitityOpportunityClose = false;
	/**
	 * Static, so it is shared by every instance of this activity. onCreate sets it from a flag
	 * ability. It decides whether a create order entry appears and how handleitem reads item
	 * orders.
	 */
	private static boolean isCreateOrder;
	/**
	 * Index chosen in the stage move-up dialog. getMoveUpItems preselects this index, and it goes
	 * back to 0 only after the positive button is pressed.
	 */
	private int whichPosition = 0;
	private String moveUpKey = null;
	/**
	 * Static flag set in onCreate. When true, the list menu item opens the popup window menu with
	 * type submenus, and refer rows use referActivityWithVO. When false, the icon popup menu is
	 * used.
	 */
	private static boolean isTemplateFlag = false;
	/**
	 * Classes that can be created as children of this record. Replaced only when a response
	 * contains them, so an older list stays if a later response omits it.
	 */
	private ClassList classCreateList;
	private ClassList classObjectList; 
	/**
	 * Label texts in display order. The label click handler uses the clicked view's id as an index
	 * into this list, so the order here must match the labels handed to labellayout.
	 */
	private ArrayList<String> relateObject = new ArrayList<String>();
	Context context ;
	
	public SaleChanceDetailActivity() {
	}
	
	/**
	 * Sets a fixed bar title, then shows a custom view whose date text is the "title" extra. The
	 * local title hides the field of the same name and does not change it.
	 */
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("销售机会详情");
		String title = this.getIntent().getStringExtra("title");
		View customNav = LayoutInflater.from(this).inflate(
				R.layout.layout_checkrecord_actionbar_crm, null);
		TextView textDate = (TextView) customNav.findViewById(R.id.text_date);
		textDate.setText(title);
		actionBar.showCustomView(customNav);
		actionBar.showUpButton(true);
	}
	
	
	
	
	/**
	 * The finally block runs on both the normal and the exception path. It shows the list item
	 * only when the "editsalechance" ability is present and the screen was not opened from an
	 * order or with referFlag. The second item is always hidden. The item fields are cleared
	 * again, so the items are not kept after the menu is set up.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try{
		getMenuInflater().inflate(R.menu.actionbar_menu, menu);
		
		return super.onCreateOptionsMenu(menu);
		}catch(Exception e){
			return super.onCreateOptionsMenu(menu);
		}finally{
			this.item = menu.findItem(R.id.action_menulist);
			this.item.setIcon(R.drawable.action_icon_list);
			if(!WAPermission.get(this, null).isHaveAbility("editsalechance")){
				this.item.setVisible(false);
			}else if(isfromorderdetail || referFlag){
				this.item.setVisible(false);
			}else{
				this.item.setVisible(true);
			}
			this.item2 = menu.findItem(R.id.action_menulist2);
			this.item2.setIcon(R.drawable.action_icon_home);
			this.item2.setVisible(false);
			if (this.item != null) {
				this.item = null;
			}
			if (this.item2 != null) {
				this.item2 = null;
			}
		}
	}
	
	/**
	 * State "0" or "-1" needs only MK0201_01. State "1" or "2" needs both the modify permission
	 * and MK0201_01. Any other value, including the empty starting value, returns false.
	 */
	public boolean getPermission() {
		if (submitButtonState.equalsIgnoreCase("0") || submitButtonState.equalsIgnoreCase("-1")) {
			return WAPermission.get(context, null).isPermissible("MK0201_01");
		} else if (submitButtonState.equalsIgnoreCase("1") || submitButtonState.equalsIgnoreCase("2")) {
			return WAPermission.get(context, null).isPermissible("CRMOBJECT.Opportunity.MODIFY") && WAPermission.get(context, null).isPermissible("MK0201_01");
		}
		return false;
	}
	/**
	 * An item with order 200 opens either the popup window menu or the icon popup menu, chosen by
	 * isTemplateFlag. Order 0 closes the screen. The method always returns true, so the event is
	 * treated as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getOrder()==200){
			if(isTemplateFlag){
				showPoupWindowMenu();
			}else{
				showSubMenu(this, item);
			}
		}else if(item.getOrder()==0){
			finish();
		}
		return true;
	}
	
	/**
	 * Without the close ability this is always true. With it, most entries follow the server's
	 * close-button flag, so they are hidden once the record no longer offers closing.
	 */
	private boolean isShowMenuItem(){
		if(ablitityOpportunityClose){
			return SaleChanceDetailData.isColseButton;
		}
		return true;
	}
  /**
   * Calling this while the popup is showing only dismisses it. Otherwise the entries are built in
   * this order: edit, change, move up, staff action, order, child classes, submit, revoke, close
   * and open. Each is included only when its flag allows. Click handling later matches entries by
   * title text, not by position.
   */
  private void showPoupWindowMenu() {
		if (wapopupWindowMenu != null && wapopupWindowMenu.isShowing()) {
			wapopupWindowMenu.dismiss();
			return;
		}
		firstListMenu = new ArrayList<WAMenuItem>();
		menuFirstMap = new HashMap<Integer, CRMClass>();
		if(isShowMenuItem() && SaleChanceDetailData.isEditButton){
			firstListMenu.add(new WAMenuItem(getResources().getString(R.string.object_edit), false, false));
		}
		if(isShowMenuItem() && SaleChanceDetailData.isChangeButton){
			firstListMenu.add(new WAMenuItem(getResources().getString(R.string.object_change), false, false));
		}
		if(isShowMenuItem() && isSaleChangeMoveUp){
			firstListMenu.add(new WAMenuItem(getResources().getString(R.string.saleChangeMoveUp), false, false));
		}
		if(isShowMenuItem()){
			firstListMenu.add(new WAMenuItem(getResources().getString(R.string.create_staffaction), true, false));
		}
		if(isShowMenuItem() && isCreateOrder){
			firstListMenu.add(new WAMenuItem(getResources().getString(R.string.create_order), false, false));
		}
		// i is the number of fixed entries added above, and class keys start there. Every class
		// gets an entry, so a class's key equals its index in firstListMenu. With edit, staff
		// action and create order shown, the first class gets key 3.
		int i = firstListMenu.size();
		if(isShowMenuItem() && classCreateList != null && classCreateList.getItems() != null){
			for (int j = 0; j < classCreateList.getItems().size(); j++) {
				CRMClass crmc = classCreateList.getItems().get(j);
				menuFirstMap.put(i + j, crmc);
				if (crmc.getTypes() != null && crmc.getTypes().size() > 0) {
					firstListMenu.add(new WAMenuItem(crmc.getName(),crmc, true, false));
				} else {
					firstListMenu.add(new WAMenuItem(crmc.getName(),crmc, false, false));
				}
			}
		}
		// Only state "0" adds a submit entry and only "2" adds a resubmit entry. Any other state
		// adds nothing, even when haveSubmitButton is true.
		if(isShowMenuItem() &&ablititySubmitworkflow && haveSubmitButton){   //提交按钮
			if ("0".equals(submitButtonState)) {
				firstListMenu.add(new WAMenuItem(getString(R.string.submit_button_name), false, false));
			}else if("2".equals(submitButtonState)){
				firstListMenu.add(new WAMenuItem(getString(R.string.resubmit_button_name), false, false));
			}
		}
		
		if(isShowMenuItem()&&SaleChanceDetailData.isQuitAudit){    //撤回按钮
			firstListMenu.add(new WAMenuItem(getResources().getString(R.string.object_quit_audit), false, false));
		}
		// The close and open entries are not gated by isShowMenuItem, so the open entry can still
		// appear after the other entries have been hidden.
		if(ablitityOpportunityClose){
			if(SaleChanceDetailData.isColseButton){    //关闭销售机会
				firstListMenu.add(new WAMenuItem(getResources().getString(R.string.opportunity_close), false, false));
			}
			if(SaleChanceDetailData.isOpenButton){
				firstListMenu.add(new WAMenuItem(getResources().getString(R.string.opportunity_open), false, false));
			}
		}
		User user =  App.context().getSession().getUser();
		if(user.isUUEnabled()&&user.isLoginUuSuccess()){
			new WAMenuItem("单据讨论列表",false, false, WASystemUtils.getResIdFromName(this, "menu_label_invoicelist_normal")).setKey("getMenuVoucherList");
			new WAMenuItem("创建单据讨论",false, false, WASystemUtils.getResIdFromName(this, "menu_label_creatinvoice_normal")).setKey("releaseMenuVoucher");
		}
		wapopupWindowMenu = new WAPoupWindowMenu(this, firstListMenu);
		wapopupWindowMenu.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {
			
			private WAMenuItem clickmenuItem;
			
			// On the first level, position p selects firstListMenu[p-1], and position 0 also maps
			// to index 0. The action is picked by comparing the entry title with localized
			// strings, so a class whose name equals a fixed label would take the fixed branch.
			@Override
			public void clickMenuItemSelected(int postion) {
				Intent intent = new Intent();
				if (wapopupWindowMenu.isFirstStatue()) {
					int index = 0;
					if (postion > 0) {
						index = postion - 1;
					}
					WAMenuItem item = firstListMenu.get(index);
					String menuTitle = item.getMenuTitle();
					// Edit and change both open SaleChanceEditActivity with request code 1. Change
					// mode also puts CHANGE_FLAG_CHANGE and checks a different permission code
					// than edit does.
					if (getResources().getString(R.string.object_edit).equalsIgnoreCase(menuTitle)){//编辑模式
						if(getPermission()){
							intent.putExtra("salechanceid", saleId);
							intent.setClass(SaleChanceDetailActivity.this, SaleChanceEditActivity.class);
							startActivityForResult(intent, 1);
						}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}
					}else if(getResources().getString(R.string.object_change).equalsIgnoreCase(menuTitle)){//变更模式
						if(WAPermission.get(context, null).isPermissible("MK0201_40")){
							intent.putExtra("salechanceid", saleId);
							intent.putExtra(CHANGE_FLAG, CHANGE_FLAG_CHANGE);
							intent.setClass(SaleChanceDetailActivity.this, SaleChanceEditActivity.class);
							startActivityForResult(intent, 1);
							}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}
					}else if(getResources().getString(R.string.saleChangeMoveUp).equalsIgnoreCase(menuTitle)){//阶段升迁
						if(isSaleChangeMoveUp){
							if(WAPermission.get(context, null).isPermissible("MK0201_07")){//更新阶段
							getMoveUpItems();
							}else{
								toastMsg(getResources().getString(R.string.no_permission));
							}
						}
					}else if(getResources().getString(R.string.object_quit_audit).equalsIgnoreCase(menuTitle)){ //撤回按钮
						if(WAPermission.isPermissible("MK0201_21") || WAPermission.isPermissible("CRMOBJECT.Opportunity.UNCOMMIT")){
							quitAudit();
						}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}
					}else if(getResources().getString(R.string.create_staffaction).equalsIgnoreCase(menuTitle)){//创建职员活动，在二级菜单中处理
					}else if(getResources().getString(R.string.create_order).equalsIgnoreCase(menuTitle)){//创建订单
							intentCreateOrder();
					}else if(item.getMenuTitle().equals(getString(R.string.submit_button_name))||
							item.getMenuTitle().equals(getString(R.string.resubmit_button_name))){
						if(WAPermission.isPermissible("MK0201_20")){//提交
							saveAndSubmit();
						}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}
					}else if(getString(R.string.opportunity_close).equals(menuTitle)){	//关闭销售机会
						if(WAPermission.isPermissible("CRMOBJECT.Opportunity.CLOSE")){
						intent.setClass(SaleChanceDetailActivity.this, SaleChanceCloseActivity.class);
						intent.putExtra("WAObjectObjectKey", saleId);
						startActivityForResult(intent, SALE_CHANCE_CLOSE_REQUESTCODE);
						}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}
					}else if (getString(R.string.opportunity_open).equals(menuTitle)){	//开启销售机会
						if(WAPermission.isPermissible("CRMOBJECT.Opportunity.ACTIVE")){
						requestOpenSaleChance();
						}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}
					}else {	//创建下级
						// Creates a child object for the first class whose name equals the title,
						// after checking the dynamic add permission for that class id.
						if (classCreateList.getItems() == null) {
						return;
						}
						for(CRMClass crmc :classCreateList.getItems()){
						if (menuTitle.equals(crmc.getName())) {
						if(WAPermission.get(SaleChanceDetailActivity.this, null).getDyPersion(SaleChanceDetailActivity.this, 
						crmc.getClassid(), WAPermission.WA_DYNAMIC_ADD)){
						intent.setClass(SaleChanceDetailActivity.this, WAObjectAddActivity.class);
						intent.putExtra("WAObjectClassKey", SALECHANCE_CLASSID);
						intent.putExtra("WAObjectObjectKey", saleId);
						intent.putExtra("WAObjectRelateKey", crmc.getClassid());
						intent.putExtra("WAObjectIsRelateKey", true);
						startActivity(intent);
						}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}
						break;
						}
						}
					}
				}else{
					// Second level. clickmenuItem was stored by clickMenuItemNext. Position p maps
					// to type p-1 because of the header entry. For staff actions the type id comes
					// from listTypeData; for a class, menuFirstMap[selectedFirstMenu] supplies the
					// class.
					if (clickmenuItem.getMenuTitle().equals(context.getResources().getString(R.string.create_staffaction))) {
						Intent relatedIntent = new Intent();
						relatedIntent.putExtra("fromsalechance", "addSaleChanceRelatedActionDetail");
						relatedIntent.putExtra("relatedid", saleId);
						relatedIntent.putExtra("name", title);
						relatedIntent.putExtra("typeid", listTypeData.getItems().get(postion-1).getTypeid());
						relatedIntent.setClass(SaleChanceDetailActivity.this, CreatActionActivity.class);
						startActivityForResult(relatedIntent, REQUEST_CREATE_ACTION);
					}else{
						// Example: if the class was firstListMenu[3] and the second entry is
						// tapped (p=2), this looks up key 3 and uses that class's types[1].
						CRMClass crmc = menuFirstMap.get(selectedFirstMenu);
						if(WAPermission.get(SaleChanceDetailActivity.this, null).getDyPersion(SaleChanceDetailActivity.this, 
								crmc.getClassid(), WAPermission.WA_DYNAMIC_ADD)){
							intent.setClass(SaleChanceDetailActivity.this, WAObjectAddActivity.class);
							intent.putExtra("WAObjectClassKey", SALECHANCE_CLASSID);
							intent.putExtra("WAObjectObjectKey", saleId);
							intent.putExtra("WAObjectRelateKey", crmc.getClassid());
							intent.putExtra("WAObjectTypeId", crmc.getTypes().get(postion-1).getTypeid());
							intent.putExtra("WAObjectIsRelateKey", true);
							startActivity(intent);
						}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}
					}
				}
			}
			
			@Override
			public void clickMenuItemNext(int postion) {
				int index = 0;
				index = postion - 1;
				selectedFirstMenu = index;
				clickmenuItem = firstListMenu.get(index);
				if (firstListMenu.get(index).getMenuTitle()
						.equals(getResources().getString(R.string.create_staffaction))) {
					if(WAPermission.get(SaleChanceDetailActivity.this.context, null).isPermissible("CB08_07")){
						getSystemtRelationMenu("Task");
					}else{
						wapopupWindowMenu.dismiss();
						toastMsg(getResources().getString(R.string.no_permission));
					}
				} else {
					WAMenuItem menuItem = firstListMenu.get(index);
					ArrayList<WAMenuItem> listSeond = new ArrayList<WAMenuItem>();
					listSeond.add(new WAMenuItem("操作", false, true));
					CRMClass tempCRM = menuItem.object;
					if (tempCRM.getTypes().size() > 0) {
						for (int i = 0; i < tempCRM.getTypes().size(); i++) {
							CRMType type = tempCRM.getTypes().get(i);
							listSeond.add(new WAMenuItem(type
									.getName(), false, false));
						}
					}
					wapopupWindowMenu.setListSecond(listSeond);
				}
			}
			
			@Override
			public void clickMenuItemPre() {	
			}
		});
		wapopupWindowMenu.showAsDropDown(objectdetail_top_view, 0, 0);
	}
  	/**重新打开销售机会*/
	private void requestOpenSaleChance(){
		progressDlg.setMessage(getResources().getString(R.string.submittext));
		progressDlg.show();
		WAComponentInstancesVO instancesVO = createOpenSaleChance(); 
		requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA, instancesVO,
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO instacesvo = response.getmWAComponentInstancesVO();
						if (instacesvo != null) {
							List<WAComponentInstanceVO> list = instacesvo.getWaci();
							for (WAComponentInstanceVO component : list) {
								if (component != null
										&& "WACRMSALECHANCE"
												.equals(component.getComponentid())) {
									List<Action> actionlist = component
											.getActions().getActions();
									for (Action action : actionlist) {
										if (action != null && "editSubmitSaleChanceDetail".equals(action.getActiontype())) {
											ResResultVO resresulttags = action.getResresulttags();
											if (resresulttags == null) {
												continue;
											}
											int flag = resresulttags.getFlag();
											String desc = resresulttags.getDesc();
											if (desc == null) {
												desc = "";
											}
											if (flag == 0) {	// 成功
												showMsgDialog("激活成功",false);
												requestDataAndUpdateUi();
												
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
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
					}
				}
		);
	}
	
	/**
	 * Submits the record to workflow. The reply is read from the WACRMOBJECT component's
	 * submitWorkflow action, and the desc is shown with true after success and false otherwise.
	 * There is no reload here.
	 */
	protected void saveAndSubmit() {
		progressDlg.setMessage(getResources().getString(R.string.submittext));
		progressDlg.show();
		WAComponentInstancesVO instancesVO = createSaveSubmitRequestVO(); 
		requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA, instancesVO,
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO instacesvo = response.getmWAComponentInstancesVO();
						if (instacesvo != null) {
							List<WAComponentInstanceVO> list = instacesvo.getWaci();
							for (WAComponentInstanceVO component : list) {
								if (component != null
										&& "WACRMOBJECT"
												.equals(component.getComponentid())) {
									List<Action> actionlist = component
											.getActions().getActions();
									for (Action action : actionlist) {
										if (action != null && "submitWorkflow".equals(action.getActiontype())) {
											ResResultVO resresulttags = action.getResresulttags();
											if (resresulttags == null) {
												continue;
											}
											int flag = resresulttags.getFlag();
											String desc = resresulttags.getDesc();
											if (desc == null) {
												desc = "";
											}
											if (flag == 0) {	// 成功
												showMsgDialog(desc,true);
											} else {	// 失败，给了提示messge则显示
												showMsgDialog(desc,false);
											}
										}
									}
								}
							}
						}
					}
					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
					}
				}
		);
		
	}
	
	/**
	 * Revokes the submission. The reply is read from the WA00002 component's revoke action. A null
	 * desc is replaced by an empty string before it is shown.
	 */
	protected void quitAudit() {
		progressDlg.setMessage(getResources().getString(R.string.derevoke));
		progressDlg.show();
		WAComponentInstancesVO instancesVO = createQuitAudit(); 
		requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA, instancesVO,
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO instacesvo = response.getmWAComponentInstancesVO();
						if (instacesvo != null) {
							List<WAComponentInstanceVO> list = instacesvo.getWaci();
							for (WAComponentInstanceVO component : list) {
								if (component != null
										&& "WA00002"
												.equals(component.getComponentid())) {
									List<Action> actionlist = component
											.getActions().getActions();
									for (Action action : actionlist) {
										if (action != null) {
											if (ActionTypes.DOREVOKE
													.equals(action.getActiontype())) {
												ResResultVO resresulttags = action.getResresulttags();
												if (resresulttags == null) {
													continue;
												}
												int flag = resresulttags.getFlag();
												String desc = resresulttags.getDesc();
												if (desc == null) {
													desc = "";
												}
												if (flag == 0) {	// 成功
													showMsgDialog(desc,true);
												} else {	// 失败，给了提示messge则显示
													showMsgDialog(desc,false);
												}
											}	
										}
									}
								}
							}
						}
					}
					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
					}
				}
		);
		
	}
  /**
   * Builds a request with one WACRMSALECHANCE component and one editSubmitSaleChanceDetail action,
   * with the parameters UpdateTaskStatus "0" and salechanceid.
   */
  public WAComponentInstancesVO createOpenSaleChance() {
		WAComponentInstancesVO instancesvo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> componentInstanceList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentinstance = new WAComponentInstanceVO();
		componentinstance.setComponentid("WACRMSALECHANCE");
		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype("editSubmitSaleChanceDetail");
		ReqParamsVO params = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		paramlist.add(new ParamTagVO("UpdateTaskStatus", "0"));
		paramlist.add(new ParamTagVO("salechanceid", saleId));
		params.setParamlist(paramlist);
		action.setParamstags(params);
		actionlist.add(action);
		actions.setActions(actionlist);
		componentinstance.setActions(actions);
		componentInstanceList.add(componentinstance);
		instancesvo.setWaci(componentInstanceList);
		return instancesvo;
	}
  /**
   * Builds the same nested shape under WA00002, with the revoke action type and the voucher type
   * and voucher id parameters.
   */
  public WAComponentInstancesVO createQuitAudit() {
		WAComponentInstancesVO instancesvo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> componentInstanceList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentinstance = new WAComponentInstanceVO();
		componentinstance.setComponentid("WA00002");
		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.DOREVOKE);
		ReqParamsVO params = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		paramlist.add(new ParamTagVO("vouchertype", "CRM4"));
		paramlist.add(new ParamTagVO("voucherid", saleId));
		params.setParamlist(paramlist);
		action.setParamstags(params);
		actionlist.add(action);
		actions.setActions(actionlist);
		componentinstance.setActions(actions);
		componentInstanceList.add(componentinstance);
		instancesvo.setWaci(componentInstanceList);
		return instancesvo;
		
	}
	/**
	 * classid is always sent. objectid and submitFlag are left out when they are empty, and
	 * submitFlag carries the current submitButtonState so the server sees which state is being
	 * submitted.
	 */
	private WAComponentInstancesVO createSaveSubmitRequestVO(){
		WAComponentInstancesVO instancesvo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> componentInstanceList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentinstance = new WAComponentInstanceVO();
		componentinstance.setComponentid("WACRMOBJECT");
		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype("submitWorkflow");
		ReqParamsVO params = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		paramlist.add(new ParamTagVO("classid", SaleChanceDetailActivity.SALECHANCE_CLASSID));
		if(!TextUtils.isEmpty(saleId)){
			paramlist.add(new ParamTagVO("objectid", saleId));
		}
		if(!TextUtils.isEmpty(submitButtonState)){
			paramlist.add(new ParamTagVO("submitFlag", submitButtonState));
		}
		params.setParamlist(paramlist);
		action.setParamstags(params);
		actionlist.add(action);
		actions.setActions(actionlist);
		componentinstance.setActions(actions);
		componentInstanceList.add(componentinstance);
		instancesvo.setWaci(componentInstanceList);
		return instancesvo;
	}
	/**
	 * Loads the types of the given class for the popup's second level. With flag 0, each TypeList
	 * found replaces listTypeData. An empty list opens the creation screen straight away, and its
	 * break leaves only the innermost loop. Any exception cancels the popup's waiting state and
	 * also opens creation. Flags -1 and 1 only cancel the waiting state.
	 */
	protected void getSystemtRelationMenu(final String classid) {
		WAComponentInstancesVO instancesVO = createGetSystemeTypeListRequestVO(classid); 
		requestVO(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA, instancesVO,
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						WAComponentInstancesVO instacesvo = response.getmWAComponentInstancesVO();
						if (instacesvo != null) {
							List<WAComponentInstanceVO> list = instacesvo.getWaci();
							for (WAComponentInstanceVO component : list) {
								if (component != null
										&& "WACRMOBJECT"
												.equals(component.getComponentid())) {
									List<Action> actionlist = component
											.getActions().getActions();
									for (Action action : actionlist) {
										if (action != null
												&& ActionTypes.GETOBJECTTYPELIST.equals(action.getActiontype())) {
											ResResultVO resresulttags = action.getResresulttags();
											if (resresulttags == null) {
												continue;
											}
											int flag = resresulttags.getFlag();
											resresulttags.getDesc();
											switch(flag){
											case 0:{
												try {
													List<ServiceCodeRes> scres = resresulttags.getServcieCodesRes()
															.getScres();
													for (ServiceCodeRes sc : scres) {
														for (Object o : sc.getResdata().getList()) {
															if (o != null && o instanceof TypeList) {
																listTypeData = (TypeList) o;
																if (listTypeData == null
																		|| listTypeData.getItems() == null
																		|| listTypeData.getItems().size() == 0) {
																	startActivityWithEorro(classid);//后台未返回值则跳转入创建界面
																	break;
																}
															}
														}
														
													}
													// Runs even after an empty list has opened the
													// creation screen. updatePoupMenuData then sets a
													// second level holding only the header.
													updatePoupMenuData();
												} catch (Exception e) {
													wapopupWindowMenu
														.setCancalWaittigState();
													startActivityWithEorro(classid);//后台未返回值则跳转入创建界面
												}
												break;
											}
											case -1:{
												wapopupWindowMenu
														.setCancalWaittigState();
												break;
											}
											case 1:{
												wapopupWindowMenu
														.setCancalWaittigState();
												break;
											}
											}
										}
									}
								}
							}
						}	
					}
					
					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
					}
				}
		);
	}
	
	/**
	 * Closes the popup. Only the "Task" class opens CreatActionActivity, with no type id. Any
	 * other class id only closes the popup.
	 */
	private void startActivityWithEorro(String classid){
		if (wapopupWindowMenu.isShowing()) {
			wapopupWindowMenu.dismiss();
		}
		if(classid.equals("Task")){
			Intent intent = new Intent();
			intent.putExtra("fromsalechance", "addSaleChanceRelatedActionDetail");
			intent.putExtra("relatedid", saleId);
			intent.putExtra("name", title);
			intent.setClass(SaleChanceDetailActivity.this, CreatActionActivity.class);
			startActivityForResult(intent, REQUEST_CREATE_ACTION);
		}
	}
	
	/**
	 * Puts the header at index 0 so that position p still maps to type p-1. When listTypeData or
	 * its items are null, the popup is not updated.
	 */
	protected void updatePoupMenuData() {
		ArrayList<WAMenuItem> listSeond = new ArrayList<WAMenuItem>();
		listSeond.add(new WAMenuItem("操作", false, true));
		if (listTypeData != null&& listTypeData.getItems() != null) {
			if (listTypeData.getItems().size() > 0) {
				for (int i = 0; i < listTypeData.getItems().size(); i++) {
					CRMType type = listTypeData.getItems().get(i);
					listSeond.add(new WAMenuItem(type.getName(), false, false));
				}
			}
			wapopupWindowMenu.setListSecond(listSeond);
		}
	}

	/**
	 * Central refresh. It sets the revoke flag from the reply, parses the detail, and stores the
	 * title, attachment, class lists, workflow state and task id before it calls updateView. When
	 * the detail action's flag is not 0, its message is shown. The label group is rebuilt at the
	 * end even when the response was null.
	 */
	public void requestDataAndUpdateUi() {
		progressDlg.show();
		getSaleChanceDetail(saleId, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				if(response == null || response.getmWAComponentInstancesVO() == null){
					
				}else{
					response.getmWAComponentInstancesVO().getWaci();
					SaleChanceDetailData.isQuitAudit = getShowRevokeButton(response);
					SaleChanceDetailData data = SaleChanceDetailData.parseVO(response.getmWAComponentInstancesVO());
					isHasCusDetail = data.isHasCusDetail();
					countCommentNum = data.countCommentNum;
					// Without customer detail, the no-data panel replaces the scroll view and the
					// split line is hidden, but the labels are still rebuilt below from
					// isHasCusDetail.
					if (data == null || !isHasCusDetail) {
						detail_spliter.setVisibility(View.INVISIBLE);
						SaleChanceDetailActivity.this.showNoDataPanel();
					}else {
						// updateView adds a new detail view on every reload, so removing the old
						// views first stops them from piling up.
						detailScrollView.removeAllViews();
						title = data.getTitle();
						String title = data.getTitle();
						// Keeps only the text before the first "*". Example: "Deal A*123" sets the
						// title to "Deal A". A title with no "*" is stored whole.
						if (title != null && !title.equals("")&& title.contains("*")) {
							String[] titles = title.split("\\*");
							if (titles != null && titles.length != 0) {
								SaleChanceDetailActivity.this.title = titles[0];
							}else{
								SaleChanceDetailActivity.this.title = "";
							}
						}
						SaleChanceDetailActivity.this.attachVo = data.getAttachmentVO();
						if(data.getClassCreateList() != null){
							classCreateList = data.getClassCreateList();
						}
						if(data.getClassObjectList() != null){
							classObjectList  = data.getClassObjectList();
						}
						submitButtonState = data.getSubmitButtonState();
						if("0".equals(submitButtonState) || "2".equals(submitButtonState)){
							haveSubmitButton = true;
						}else{
							haveSubmitButton = false;
						}
						isShowApprovalHistory = data.taskIdExist();
						taskid = data.taskID;
						updateView(data);
					}
					int revokFlag = getVoFlag(response.getmWAComponentInstancesVO());
					if (revokFlag != 0) {
						String msg = getVoMsg(response.getmWAComponentInstancesVO());
						if (msg == null) {
							msg = "";
						}
						showMsgDialog(msg, true);
					}
				}
				progressDlg.dismiss();
				updateButtonGroupViews();
			}
			
			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				SaleChanceDetailActivity.this.showNoDataPanel();
				progressDlg.dismiss();
			}
		});
	}
	
	/**
	 * Needs the create order permission. SaleAvailQty is false only when both CB0401_17 and
	 * SA0322_01 are permitted; every other combination gives true. The order screen opens with
	 * request code 0.
	 */
	public void intentCreateOrder(){
		if(WAPermission.get(this, null).isPermissible("CB0401_14")){//创建销售订单权限
			Intent intent = new Intent();
			intent.putExtra("contextclass", "OrdersListActivity");
			intent.putExtra("action", "neworder");
			intent.putExtra("from", "opportunity");
			intent.putExtra("customerid", "");
			intent.putExtra("salechanceid", saleId);
			intent.putExtra("address", Servers.getServerAddress(this) +Servers.SERVER_SERVLET_WA);
	 		intent.putExtra("sessionid", readPreference("SESSION_ID_SP"));
	 		intent.setClass(this, SoHtmlActivity.class);
			boolean isHavePower = true;
			if(WAPermission.get(context, null).isPermissible("CB0401_17")){//启用库存与可承诺量
				if(WAPermission.get(context, null).isPermissible("SA0322_01")){//在线请求可用量
					isHavePower = false;
				}else{
					isHavePower = true;
				}
			}else{
				isHavePower = true;
			}
			intent.putExtra("SaleAvailQty", isHavePower);
	 		intent.putExtra("account", App.context().getSession().getUser().getLoginAccount());	
	 		startActivityForResult(intent, 0);
		}else{
			toastMsg(getResources().getString(R.string.no_permission));
		}
	}
	/**
	 * Item orders are the indexes given in showSubMenu, so each switch has to match the layout
	 * built by getPopupMenuItems for the same two flags. The default case subtracts the number of
	 * fixed entries. Example: with move up and order both enabled there are 4 fixed entries, so
	 * order 5 maps to classidArray[1].
	 */
	public boolean handleitem(MenuItem item) {
		Intent intent = new Intent();
		if (isSaleChangeMoveUp) {
			if (isCreateOrder) {
				switch (item.getOrder()) {
				case 0: {
					if(WAPermission.get(context, null).isPermissible("MK0201_01")){
							intent.putExtra("salechanceid", saleId);
							intent.setClass(SaleChanceDetailActivity.this,
									SaleChanceEditActivity.class);
							startActivityForResult(intent, 1);
							}else{
								toastMsg(getResources().getString(R.string.no_permission));
							}
				}
					break;
				case 1: {
					if(WAPermission.get(context, null).isPermissible("MK0201_07")){//更新阶段
						getMoveUpItems();
						}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}
				}
					break;
				case 2: {
					if(WAPermission.get(context, null).isPermissible("CB08_07")){//创建职员活动
					Intent relatedIntent = new Intent();
					relatedIntent.putExtra("fromsalechance",
							"addSaleChanceRelatedActionDetail");
					relatedIntent.putExtra("relatedid", saleId);
					relatedIntent.putExtra("name", title);
					relatedIntent.setClass(SaleChanceDetailActivity.this,
							CreatActionActivity.class);
					startActivityForResult(relatedIntent, REQUEST_CREATE_ACTION);
					}else{
						toastMsg(getResources().getString(R.string.no_permission));
					}
				}
					break;
				case 3:
					intentCreateOrder();
					break;
					
				default: {
					if(WAPermission.get(SaleChanceDetailActivity.this, null).getDyPersion(SaleChanceDetailActivity.this, 
							classidArray[item.getOrder() - 4], WAPermission.WA_DYNAMIC_ADD)){
						intent.setClass(SaleChanceDetailActivity.this,
								WAObjectAddActivity.class);
						intent.putExtra("WAObjectClassKey",
								SaleChanceDetailActivity.SALECHANCE_CLASSID);
						intent.putExtra("WAObjectObjectKey",
								saleId);
						intent.putExtra("WAObjectRelateKey",
								classidArray[item.getOrder() - 4]);
						intent.putExtra("WAObjectIsRelateKey", true);
						startActivity(intent);
						
						}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}
				}
					break;
				}
			} else {
				switch (item.getOrder()) {
				case 0: {
					if(WAPermission.get(context, null).isPermissible("MK0201_01")){
							intent.putExtra("salechanceid", saleId);
							intent.setClass(SaleChanceDetailActivity.this,
									SaleChanceEditActivity.class);
							startActivityForResult(intent, 1);
						}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}
				}
					break;
				case 1: {
					if(WAPermission.get(context, null).isPermissible("MK0201_07")){//更新阶段
						getMoveUpItems();
						}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}
				}
				break;
				case 2: {
					if(WAPermission.get(context, null).isPermissible("CB08_07")){//创建职员活动
					Intent relatedIntent = new Intent();
					relatedIntent.putExtra("fromsalechance",
							"addSaleChanceRelatedActionDetail");
					relatedIntent.putExtra("relatedid", saleId);
					relatedIntent.putExtra("name", title);
					relatedIntent.setClass(SaleChanceDetailActivity.this,
							CreatActionActivity.class);
					startActivityForResult(relatedIntent, REQUEST_CREATE_ACTION);
					}else{
						toastMsg(getResources().getString(R.string.no_permission));
					}
				}
				break;
				default: {
					if(WAPermission.get(SaleChanceDetailActivity.this, null).getDyPersion(SaleChanceDetailActivity.this, 
							classidArray[item.getOrder() - 3], WAPermission.WA_DYNAMIC_ADD)){
						intent.setClass(SaleChanceDetailActivity.this,
								WAObjectAddActivity.class);
						intent.putExtra("WAObjectClassKey",
								SaleChanceDetailActivity.SALECHANCE_CLASSID);
						intent.putExtra("WAObjectObjectKey",
								saleId);
						intent.putExtra("WAObjectRelateKey",
								classidArray[item.getOrder() - 3]);
						intent.putExtra("WAObjectIsRelateKey", true);
						startActivity(intent);
					}else{
							toastMsg(getResources().getString(R.string.no_permission));
					}
					}
					break;
				}
			}
			
		}else if(!isCreateOrder){
			switch (item.getOrder()) {
			case 0: {
				if(WAPermission.get(context, null).isPermissible("MK0201_01")){
					intent.putExtra("salechanceid", saleId);
					intent.setClass(SaleChanceDetailActivity.this,
							SaleChanceEditActivity.class);
					startActivityForResult(intent, 1);
					}else{
						toastMsg(getResources().getString(R.string.no_permission));
					}
			}
				break;
			case 1: {	//创建职员活动
				if(WAPermission.get(context, null).isPermissible("CB08_07")){//创建职员活动
				Intent relatedIntent = new Intent();
				relatedIntent.putExtra("fromsalechance",
						"addSaleChanceRelatedActionDetail");
				relatedIntent.putExtra("relatedid", saleId);
				relatedIntent.putExtra("name", title);
				relatedIntent.setClass(SaleChanceDetailActivity.this,
						CreatActionActivity.class);
				startActivityForResult(relatedIntent, REQUEST_CREATE_ACTION);
				}else{
					toastMsg(getResources().getString(R.string.no_permission));
				}
			}
				break;
			default: {
				if(WAPermission.get(SaleChanceDetailActivity.this, null).getDyPersion(SaleChanceDetailActivity.this, 
						classidArray[item.getOrder() - 2], WAPermission.WA_DYNAMIC_ADD)){
					intent.setClass(SaleChanceDetailActivity.this,
							WAObjectAddActivity.class);
					intent.putExtra("WAObjectClassKey",
							SaleChanceDetailActivity.SALECHANCE_CLASSID);
					intent.putExtra("WAObjectObjectKey",
							saleId);
					intent.putExtra("WAObjectRelateKey",
							classidArray[item.getOrder() - 2]);
					intent.putExtra("WAObjectIsRelateKey", true);
					startActivity(intent);
				}else{
					toastMsg(getResources().getString(R.string.no_permission));
				}
				
			}
				break;
			}
		
	}else{
			switch (item.getOrder()) {
			case 0: {
				if(WAPermission.get(context, null).isPermissible("MK0201_01")){
					intent.putExtra("salechanceid", saleId);
					intent.setClass(SaleChanceDetailActivity.this,
							SaleChanceEditActivity.class);
					startActivityForResult(intent, 1);
					}else{
						toastMsg(getResources().getString(R.string.no_permission));
					}
			}
				break;
			case 1: {
				if(WAPermission.get(context, null).isPermissible("CB08_07")){//创建职员活动
					Intent relatedIntent = new Intent();
					relatedIntent.putExtra("fromsalechance",
							"addSaleChanceRelatedActionDetail");
					relatedIntent.putExtra("relatedid", saleId);
					relatedIntent.putExtra("name", title);
					relatedIntent.setClass(SaleChanceDetailActivity.this,
							CreatActionActivity.class);
					startActivityForResult(relatedIntent, REQUEST_CREATE_ACTION);
				}else{
					toastMsg(getResources().getString(R.string.no_permission));
				}
				
			}   	
				break;
			case 2: 
				intentCreateOrder();		
				break;
			default: 
				if(WAPermission.get(SaleChanceDetailActivity.this, null).getDyPersion(SaleChanceDetailActivity.this, 
					classidArray[item.getOrder() - 3], WAPermission.WA_DYNAMIC_ADD)){
				intent.setClass(SaleChanceDetailActivity.this,
							WAObjectAddActivity.class);
					intent.putExtra("WAObjectClassKey",
							SaleChanceDetailActivity.SALECHANCE_CLASSID);
					intent.putExtra("WAObjectObjectKey",
							saleId);
					intent.putExtra("WAObjectRelateKey",
							classidArray[item.getOrder() - 3]);
					intent.putExtra("WAObjectIsRelateKey", true);
					startActivity(intent);
				}else{
						toastMsg(getResources().getString(R.string.no_permission));
					}
				break;
			}
		
	}
		return true;
	}
	/**
	 * Fixed entries come first: edit, then move up if enabled, then staff action, then order if
	 * enabled. After them comes one "创建" plus name entry per creatable class, with an icon name
	 * from WAObjectUtil. When there are no classes only the fixed entries are built and
	 * classidArray keeps its earlier value.
	 */
	public void getPopupMenuItems() {
		List<CRMClass> list = null;
		classobjCreate = null;
		classobjCreateicon = null;
		if (classCreateList != null) {
			list = classCreateList.getItems();
		}
		if (list != null) {
			if (isSaleChangeMoveUp) {
				if (isCreateOrder) {
					classobjCreate = new String[list.size() + 4];
					classobjCreateicon = new String[list.size() + 4];
					classidArray = new String[list.size()];
					classobjCreate[0] = getString(R.string.editCusDetail);
					classobjCreate[1] = getString(R.string.saleChangeMoveUp);
					classobjCreate[2] = getString(R.string.create_staffaction);
					classobjCreate[3] = getString(R.string.create_order);
					classobjCreateicon[0] = "menu_label_detailsedit";
					classobjCreateicon[1] = "menu_label_phasemove";
					classobjCreateicon[2] = "menu_label_addaction";
					classobjCreateicon[3] = "menu_label_addorder";
					for (int i = 0; i < list.size(); i++) {
						classobjCreate[i + 4] = "创建" + list.get(i).getName();
						classidArray[i] = list.get(i).getClassid();
						classobjCreateicon[i + 4] = WAObjectUtil.getCreateDyIconRes(list.get(i).getImage());
					}
				} else {
					classobjCreate = new String[list.size() + 3];
					classobjCreateicon = new String[list.size() + 3];
					classidArray = new String[list.size()];
					classobjCreate[0] = getString(R.string.editCusDetail);
					classobjCreate[1] = getString(R.string.saleChangeMoveUp);
					classobjCreate[2] = getString(R.string.create_staffaction);
					classobjCreateicon[0] = "menu_label_detailsedit";
					classobjCreateicon[1] = "menu_label_phasemove";
					classobjCreateicon[2] = "menu_label_addaction";
					for (int i = 0; i < list.size(); i++) {
						classobjCreate[i + 3] = "创建" + list.get(i).getName();
						classidArray[i] = list.get(i).getClassid();
						classobjCreateicon[i + 3] = WAObjectUtil.getCreateDyIconRes(list.get(i).getImage());
					}
				}
			} else {
				if (isCreateOrder) {
					classobjCreate = new String[list.size() + 3];
					classobjCreateicon = new String[list.size() + 3];
					classidArray = new String[list.size()];
					classobjCreate[0] = getString(R.string.editCusDetail);
					classobjCreate[1] = getString(R.string.create_staffaction);
					classobjCreate[2] = getString(R.string.create_order);
					
					classobjCreateicon[0] = "menu_label_detailsedit";
					classobjCreateicon[1] = "menu_label_addaction";
					classobjCreateicon[2] = "menu_label_addorder";
					for (int i = 0; i < list.size(); i++) {
						classobjCreate[i + 3] = "创建" + list.get(i).getName();
						classidArray[i] = list.get(i).getClassid();
						classobjCreateicon[i + 3] = WAObjectUtil.getCreateDyIconRes(list.get(i).getImage());
					}
				} else {
					classobjCreate = new String[list.size() + 2];
					classobjCreateicon = new String[list.size() + 2];
					classidArray = new String[list.size()];
					classobjCreate[0] = getString(R.string.editCusDetail);
					classobjCreate[1] = getString(R.string.create_staffaction);
					classobjCreateicon[0] = "menu_label_detailsedit";
					classobjCreateicon[1] = "menu_label_addaction";
					for (int i = 0; i < list.size(); i++) {
						classobjCreate[i + 2] = "创建" + list.get(i).getName();
						classidArray[i] = list.get(i).getClassid();
						classobjCreateicon[i + 2] = WAObjectUtil.getCreateDyIconRes(list.get(i).getImage());
					}
				}
			}
		} else {
			if (isSaleChangeMoveUp) {
				if (isCreateOrder) {
					classobjCreate = new String[4];
					classobjCreateicon = new String[4];
					classobjCreate[0] = getString(R.string.editCusDetail);
					classobjCreate[1] = getString(R.string.saleChangeMoveUp);
					classobjCreate[2] = getString(R.string.create_staffaction);
					classobjCreate[3] = getString(R.string.create_order);
					classobjCreateicon[0] = "menu_label_detailsedit";
					classobjCreateicon[1] = "menu_label_phasemove";
					classobjCreateicon[2] = "menu_label_addaction";
					classobjCreateicon[3] = "menu_label_addorder";
				} else {
					classobjCreate = new String[3];
					classobjCreateicon = new String[3];
					classobjCreate[0] = getString(R.string.editCusDetail);
					classobjCreate[1] = getString(R.string.saleChangeMoveUp);
					classobjCreate[2] = getString(R.string.create_staffaction);
					classobjCreateicon[0] = "menu_label_detailsedit";
					classobjCreateicon[1] = "menu_label_phasemove";
					classobjCreateicon[2] = "menu_label_addaction";
				}
			} else {
				if (isCreateOrder) {
					classobjCreate = new String[3];
					classobjCreateicon = new String[3];
					classobjCreate[0] = getString(R.string.editCusDetail);
					classobjCreate[1] = getString(R.string.create_staffaction);
					classobjCreate[2] = getString(R.string.create_order);
					classobjCreateicon[0] = "menu_label_detailsedit";
					classobjCreateicon[1] = "menu_label_addaction";
					classobjCreateicon[2] = "menu_label_addorder";
				} else {
					classobjCreate = new String[2];
					classobjCreateicon = new String[2];
					classobjCreate[0] = getString(R.string.editCusDetail);
					classobjCreate[1] = getString(R.string.create_staffaction);
					classobjCreateicon[0] = "menu_label_detailsedit";
					classobjCreateicon[1] = "menu_label_addaction";
				}
			}
		}
	}
	
	/*****************************************************menu2创建相关 ********************************************************/
	private void showSubMenu(Context context,MenuItem item){
		try {
			int id = item.getItemId();
			BaseActivity activity = (BaseActivity) context;
			View menubutton = activity.findViewById(id);
			IconPopupMenu popupMenu = new IconPopupMenu(activity.getSupportActionBar().getThemedContext(), menubutton);
			popupMenu.setOnMenuItemClickListener(new IconPopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					return handleitem(item);
				}
			});
			popupMenu.setOnDismissListener(new IconPopupMenu.OnDismissListener() {
				@Override
				public void onDismiss(IconPopupMenu menu) {
				}
			});
			getPopupMenuItems();
			popupMenu.getMenuInflater().inflate(R.menu.main_submenu, popupMenu.getMenu());
			for (int i = 0; i < classobjCreate.length; i++) {
			
					popupMenu.getMenu().add(0, i,
							i, classobjCreate[i]);
					Drawable drawable = WASystemUtils.getImgDrawableFromId(classobjCreateicon[i], "drawable",
							this.getPackageName(), this);
					if (drawable != null) {
						popupMenu.getMenu().getItem(i).setIcon(drawable);
					}
				
			}
			popupMenu.show();			
		} catch (Exception e) {
		}
	}

	/**
	 * Without the detail permission the screen shows a toast and closes before anything loads. The
	 * ability flags are read before the request because getSaleChanceDetail reads
	 * ablititySubmitworkflow. initView must run before requestDataAndUpdateUi because it creates
	 * progressDlg.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salechance_detail_crm);
		//销售机会详情权限检查
		if(!WAPermission.get(this, null).isPermissible("MK0201_04")){
			toastMsg(this.getResources().getString(R.string.no_permission));
			this.finish();
			return;
		}
		ablititySubmitworkflow = App.context().getServer().hasAbility("appsubmitworkflowV1210");
		ablitityOpportunityClose = App.context().getServer().hasAbility("opportunityclose");
		isSaleChangeMoveUp = WAPermission.get(this, null).isHaveFlagAbility("stageUpdate");
		isTemplateFlag = WAPermission.get(this, null).isHaveFlagAbility("crmobjecttypetemplate");
		isCreateOrder =  WAPermission.get(this, null).isHaveFlagAbility("neworderfromsalechance");
		context = SaleChanceDetailActivity.this;
		Intent intent = this.getIntent();
		isfromorderdetail = false;
		// referFlag hides the list menu item. isLinkRequest switches getSaleChanceDetail to the
		// action named by the request_vo extra.
		referFlag = intent.getBooleanExtra("referFlag", false);
		isLinkRequest = intent.getBooleanExtra("isLinkRequest", false);
		isFromLinkRequestList = intent.getBooleanExtra("isFromLinkRequestList", false);
		initView();
		requestVOActionValue = intent.getStringExtra(requestVOActionKey);
		requestVOIdValue = intent.getStringExtra(requestVOIdKey);
		saleId = getIntent().getStringExtra("saleId");
		if (saleId == null) {
			saleId = requestVOIdValue;
		}
		requestDataAndUpdateUi();
		saveIconPath = WAFileUtil.wafGetAppCachePath(this);
		// The request above is asynchronous, so saveName uses saleId as it stands at this moment,
		// before any reply has arrived.
		saveName = "prodetailicon" + saleId;
	}
	
	
	/**
	 * Request code for creating a staff action. onActivityResult also checks it as a result code.
	 */
	public static final int REQUEST_CREATE_ACTION = 100;
	/**
	 * Single choice list: a tap clears every entry's selection, marks the tapped one and stores
	 * its index. The positive button sends the key of the entry at whichPosition and then resets
	 * the index. Any other close keeps the index, which getMoveUpItems later uses as the
	 * preselected entry.
	 */
	public void createListDialog(final List<MoveUpEntity> datas){
		View view = View.inflate(this, R.layout.only_listview_activity_crm,
				null);
		final ListView lv_dialog = (ListView) view
				.findViewById(R.id.lv_dialog);
		lv_dialog.setAdapter(new ListViewItemDialogAdapter(this, datas));
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int whichitem, long id) {
                	for(int i = 0; i<datas.size(); i++){
                		datas.get(i).setSelect(false);
                		if(whichitem == i){
                			datas.get(i).setSelect(true);
                		}
                	}
					((ListViewItemDialogAdapter)lv_dialog.getAdapter()).setList(datas);
					whichPosition = whichitem;
				}
				
			};
			lv_dialog.setOnItemClickListener(listener);
				MADialog.show("阶段升迁", view, new String[] { "确定", "取消" },
						this, new MADialog.DialogListener() {
		
				@Override
				public void onButtonClick(MADialog.ButtonFlag flag) {
					if (MADialog.ButtonFlag.POSITIVE.equals(flag)) {
						moveUpKey = datas.get(whichPosition).getMoveUpKey();
						sendMoveUpRequest();
						whichPosition = 0;
					}
				}

				@Override
				public void onCancel() {
					
				}
			});
}

	/**
	 * 发送阶段升迁请求
	 */
	public void sendMoveUpRequest(){
		WAComponentInstancesVO waci = new WAComponentInstancesVO();
		Action action = waci.appendComponent("WACRMOBJECT").appendAction(ActionTypes.SALECHANCE_UPDATE_STAGE);
		action.appendParameter("classid", SALECHANCE_CLASSID).appendParameter("objectid", saleId);
		if(moveUpKey!=null){
			action.appendParameter("stageid", moveUpKey);
		}else{
			action.appendParameter("stageid", "");
		}
		progressDlg.show();
		requestVO(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA, waci,
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						if(response != null){
							progressDlg.dismiss();
							WAComponentInstancesVO waci = response.getmWAComponentInstancesVO();
							if(waci != null){
	     						WAComponentInstanceVO component = waci.getComponent("WACRMOBJECT");
	     						if(component != null){
	     							Action c_action = component.getAction(ActionTypes.SALECHANCE_UPDATE_STAGE); 
	         						if(c_action != null){
	         							ResResultVO resresulttags = c_action.getResresulttags();
	         	     					if (resresulttags != null) {
	         	     						int flag = resresulttags.getFlag();
	         	     						String desc = resresulttags.getDesc();
	         	     						if (flag == 0) {
	         								// 移动后弹窗
	         	     							MADialog.show("提示", desc, new String[] { "确定"}, SaleChanceDetailActivity.this, 
	         									new MADialog.DialogListener() {
	         									@Override
	         									public void onButtonClick(MADialog.ButtonFlag flag) {
	         										if (MADialog.ButtonFlag.POSITIVE.equals(flag)) {
	         											// 更新页面
	         											requestDataAndUpdateUi();
	         										} 
	         									}
	         									@Override
	         									public void onCancel() {
	         									}
	         								});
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
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
					}
				});
	}
	
	/**
	 * Asks the server for the stages this record can move to. The result object is read as a
	 * DataItemList, and each item becomes a MoveUpEntity with its key and name. The entry at
	 * whichPosition starts selected; for example, with whichPosition 0 the first stage is
	 * preselected.
	 */
	public void getMoveUpItems(){
		progressDlg.show();
		WAComponentInstancesVO waci = new WAComponentInstancesVO();
		Action action = waci.appendComponent("WACRMOBJECT").appendAction(ActionTypes.SALECHANCE_MOVE_UP);
		action.appendParameter("classid",SALECHANCE_CLASSID);
		action.appendParameter("objectid", saleId);
		requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA, waci,
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO waci = response.getmWAComponentInstancesVO();
						if(waci != null){
     						WAComponentInstanceVO component = waci.getComponent("WACRMOBJECT");
     						Action c_action = component.getAction(ActionTypes.SALECHANCE_MOVE_UP); 
     						ResResultVO resresulttags = c_action.getResresulttags();
     						if (resresulttags == null) {
     							return;
     						}
     						String desc = resresulttags.getDesc();
     	     				int flag = resresulttags.getFlag();
     	     				
    	     				if (flag == 0) {
    	     					Object o = resresulttags.getResultObject();
    	     					if (o != null) {
        							DataItemList list = (DataItemList) o;
        							List<DataItem> items = list.getItems();
        		     				List<MoveUpEntity> moveUpEntitys = new ArrayList<MoveUpEntity>();
        		     				for (int i = 0; i < items.size(); i++) {
        		     					DataItem item = items.get(i);
        		     					if(i==whichPosition){
        		     						moveUpEntitys.add(new MoveUpEntity(item.getKey(), item.getName(), true));
        		     					}else{
        		     						moveUpEntitys.add(new MoveUpEntity(item.getKey(), item.getName(), false));
        		     					}
        		     				}
        		     				createListDialog(moveUpEntitys);
        						}else{
        							showMsgDialog(desc, false);
        						}
    	     				}else{
    	     					showMsgDialog(desc, false);
    	     				}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
					}
				});
	}
	
	//取销售机会详情请求的返回标识
	public int getVoFlag(WAComponentInstancesVO wav){
		int flag = 0;
		for (WAComponentInstanceVO wai : wav.getWaci()) {
			if("WA00023".equals(wai.getComponentid())){
				for(Action a:wai.getActions().getActions()){
					if(ActionTypes.SALECHANCE_GETSALECHANCEDETAIL.equals(a.getActiontype()) || 
							ActionTypes.SALECHANCE_GETACTIONRELATEDSALECHANCEDETIAL.equals(a.getActiontype()) || 
							ActionTypes.SALECHANCE_GETORDERRELATEDSALECHANCEDETAIL.equals(a.getActiontype())){
						ResResultVO trs = a.getResresulttags();
						if(trs != null){
							flag = trs.getFlag();
						}
						return flag;
					}
				}
				return flag;
			}
		}
		return flag;
	}
	
	/**
	 * Same search as getVoFlag, but it returns the desc. This can be null when the server sent
	 * none, so the caller replaces null with an empty string.
	 */
	public String getVoMsg(WAComponentInstancesVO wav){
		String msg = "";
		for (WAComponentInstanceVO wai : wav.getWaci()) {
			if("WA00023".equals(wai.getComponentid())){
				for(Action a:wai.getActions().getActions()){
					if(ActionTypes.SALECHANCE_GETSALECHANCEDETAIL.equals(a.getActiontype()) || 
							ActionTypes.SALECHANCE_GETACTIONRELATEDSALECHANCEDETIAL.equals(a.getActiontype()) || 
							ActionTypes.SALECHANCE_GETORDERRELATEDSALECHANCEDETAIL.equals(a.getActiontype())){
						ResResultVO trs = a.getResresulttags();
						if(trs != null){
							msg = trs.getDesc();
						}
						return msg;
					}
				}
				return msg;
			}
		}
		return msg;
	}
	
	private void showNoDataPanel() {
		detailScrollView.setVisibility(View.GONE);
		nodataView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.closeKeyBoard();
	}

	/**
	 * The progress dialog cannot be cancelled, so it stays until a callback dismisses it. The
	 * label handler treats the clicked view's id as its index in relateObject and matches the
	 * label text against fixed strings. The comment label is compared with the current
	 * countCommentNum suffix, and any other text is taken as a related class name looked up in
	 * classidStrings.
	 */
	private void initView(){
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getString(R.string.progressDlgMsg));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);
		objectdetail_top_view = (TextView)findViewById(R.id.objectdetail_top_view);
		titleTextView = (EllipsizingTextView) findViewById(R.id.salechancedetail_title);
		stageTextView = (TextView) findViewById(R.id.salechancedetail_stage);
		nodataView = findViewById(R.id.salechancedetail_nodataPanel);
		detail_spliter = (TextView)findViewById(R.id.detail_spliter);
		detailScrollView = (ScrollView) findViewById(R.id.salechancedetail_detailScrollView);
		btnGroup = (WAButtonGroupView) findViewById(R.id.salechancedetail_linkBtnGroup);
		btnGroup.setVisibility(View.GONE);
		htmlDetail = (ImageView) findViewById(R.id.salechanceDetail_Html);
		htmlDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	//查看HTML版本的单据详情
					getHtmlDetail("CRM4",saleId,"1");
			}
		});
		
		labellayout = (MALabelLayout) findViewById(R.id.salechance_label_layout);
		labellayout.setOnMALabelClickListener(new MALabelLayout.OnMALabelClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				int i = view.getId();
				String parms = relateObject.get(i);
				if (getString(R.string.action).equals(parms)) {
					if(WAPermission.get(SaleChanceDetailActivity.this, null).isPermissible("CB08_03")){
						intent.setClass(SaleChanceDetailActivity.this, ActionMainActivity.class);
						intent.putExtra("id", saleId);
						intent.putExtra("title", title);
						intent.putExtra("editable", false);
						intent.putExtra("referFlag", true);	//引用标志
						intent.putExtra("request_vo", "getSaleCActionList");
						startActivity(intent);
					}else{
						toastMsg(getResources().getString(R.string.no_permission));
					}
				} else if (getString(R.string.related_product).equals(parms)) {
					if(WAPermission.get(SaleChanceDetailActivity.this, null).isPermissible("CB050601")){
						intent.setClass(SaleChanceDetailActivity.this, RelatedProductActivity.class);
						intent.putExtra("id", saleId);
						intent.putExtra("title", title);
						intent.putExtra("request_vo", "getSalesChanceRelatedProductList");
						intent.putExtra("referFlag", true);
						startActivity(intent);
					}else{
						toastMsg(getResources().getString(R.string.no_permission));
					}
				} else if (getString(R.string.createedit_order).equals(parms)) {
					if(WAPermission.get(SaleChanceDetailActivity.this, null).isPermissible("CB050601")){
					intent.setClass(SaleChanceDetailActivity.this, SaleOrderActivity.class);
					intent.putExtra("id", saleId);
					intent.putExtra("title", title);
					intent.putExtra("request_vo", "getSaleChanceRalatedOrderList");
					startActivity(intent);
					}else{
						toastMsg(getResources().getString(R.string.no_permission));
					}
				} else if (getString(R.string.customerContent_contacts).equals(parms)) {
					if(WAPermission.get(SaleChanceDetailActivity.this, null).isPermissible("CB0301_04")){//机会对应的相关联系人
						intent.putExtra("request_vo",ActionTypes.SALECHANCE_RELATECONTACT);
						intent.putExtra("id", saleId);
						intent.putExtra("title", title);
						intent.putExtra("isvisibalerightbtn", false);
						intent.putExtra("referFlag", true);
						intent.setClass(SaleChanceDetailActivity.this,ContactMainActivity.class);
					startActivity(intent);
					}else{
						toastMsg(getResources().getString(R.string.no_permission));
					}
				} else if (getString(R.string.salechance_flowchart).equals(parms)) {
					showFlowImage();
				} else if ((getResources().getString(R.string.commentlist)
						+ countCommentNum).equals(parms)) {
					intent.setClass(SaleChanceDetailActivity.this, CommentListActivity.class);
					intent.putExtra("objectid", saleId);
					intent.putExtra("classid", SaleChanceDetailActivity.SALECHANCE_CLASSID);
					startActivityForResult(intent, 0);

				} else if (getString(R.string.approval_history).equals(parms)) {
					intent.putExtra("taskid", taskid);
					intent.putExtra("title", "销售机会");
					// Hands the task id to a separate module through the product manager, with no
					// permission check here.
					App.productManager().loadPublicModule(SaleChanceDetailActivity.this, PortalMessageInfo.PRODUCTFROMMTR,
			                "ApprovalHistoryLoader", PortalMessageInfo.PRODUCTFROMCRM, intent);
				}else if ("服务工单".equals(parms)) {
					if (WAPermission.isPermissible("TCS0103_04")) {
						HashMap<String, String> params = new HashMap<String, String>();
			        	params.put("classId", SaleChanceDetailActivity.SALECHANCE_CLASSID);
			        	params.put("objectId", saleId);
			        	params.put("subTitle", title);	//显示标题

			        	PortalMessageInfo pmi =new PortalMessageInfo("WorksheetList", PortalMessageInfo.PRODUCTFROMSERVICE, params);
			        	App.productManager().loadPublicModule(SaleChanceDetailActivity.this, PortalMessageInfo.PRODUCTFROMSERVICE,
				                "ToServiceActivity", PortalMessageInfo.PRODUCTFROMCRM, pmi);
					} else {
						toastMsg(getResources().getString(R.string.no_permission));
					}
				} else {
					if(WAPermission.get(SaleChanceDetailActivity.this, null).getDyPersion(SaleChanceDetailActivity.this, 
							classidStrings.get(parms), WAPermission.WA_DYNAMIC_REVIEW)){
						intent.setClass(SaleChanceDetailActivity.this,
								WAObjectListActivity.class);
						intent.putExtra("WAObjectListClassid",
								classidStrings.get(parms));
						intent.putExtra("ISCONNECTION", "true");
						intent.putExtra("appid", wa.android.common.App.APP_ID_CRM);
						intent.putExtra("relateclassid", SALECHANCE_CLASSID);
						intent.putExtra("objectid", saleId);
						intent.putExtra("TITLE", title);
						startActivity(intent);
					}else{
						toastMsg(getResources().getString(R.string.no_permission));
					}
				}
			}
		});
		}

	/**
	 * Draws the title, the stage and one group per item list. A title such as "Deal*A1" shows
	 * "Deal" and fills saleId with "A1" only when saleId is still null. An empty item list shows
	 * the no-data panel, but an empty detail view is still added.
	 */
	private void updateView(SaleChanceDetailData data) {
	
		titleTextView.setMaxLines(2);
		String title = data.getTitle();
		if (title != null && !title.equals("")
				&& title.contains("*")) {
			String[] titles = title.split("\\*");
			if (titles != null && titles.length != 0) {
				titleTextView.setText(titles[0]);
				if (saleId == null) {
					saleId = titles[1];
				}
			}else{
				titleTextView.setText(data.getTitle());
			}
		}else{
			titleTextView.setText(data.getTitle());
		}
		stageTextView.setText(data.getStage());
		
		WADetailView detailView = new WADetailView(this);
		List<List<Map<String, ItemVO>>> detailItems = data.getItems();
		if(detailItems.size() == 0){
			showNoDataPanel();
		}else{
		for (List<Map<String, ItemVO>> group : detailItems) {
			WADetailGroupView detailGroup = new WADetailGroupView(this);
			for (Map<String, ItemVO> item : group) {
				ItemVO key = item.get("key");
				final ItemVO valueItemVO = item.get("value");
				WADetailRowView detailRow = null;
				
				// A refer row becomes clickable only when its first value is not empty and a refer
				// type is given. Outside template mode, only contact and customer refer types lead
				// anywhere; rows with other refer types show an arrow that does nothing.
				if (("refer").equals(valueItemVO.getMode()) && valueItemVO.getValue() != null&&!"".equals(valueItemVO.getValue().get(0))) {
					final String referType = valueItemVO.getRefertype();
					if (referType == null || "".equals(referType)) {
						detailRow = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE, key.getValue().get(0), valueItemVO.getValue().get(0));
					} else {
						if(isTemplateFlag){//自定义模板
							detailRow = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE_ICON, key.getValue().get(0), valueItemVO.getValue().get(0));
							detailRow.setIconResID(R.drawable.wadetail_row_array);
							detailRow.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									referActivityWithVO(SaleChanceDetailActivity.this, valueItemVO.getReferid()
											 , valueItemVO.getRefertype(), valueItemVO.getReferMark(),
											 valueItemVO.getId(), valueItemVO.getName(), null,SaleChanceDetailActivity.this.title);
								}
							});
						}else {
							if(isfromorderdetail){ //订单引用销售机会详情传过来，只显示值
								detailRow = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE, key.getValue().get(0), valueItemVO.getValue().get(0));
							}else{
								detailRow = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE_ICON, key.getValue().get(0), valueItemVO.getValue().get(0));
								detailRow.setIconResID(R.drawable.wadetail_row_array);
								detailRow.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										String referid = valueItemVO.getReferid();
										if(referType.equals("getContactDetail")){
											Intent intent = new Intent(SaleChanceDetailActivity.this, ContactDetailActivity.class);

											intent.putExtra("contactid", referid);
											intent.putExtra("request_vo", "getSaleChanceRelatedContactDetail");
											startActivity(intent);
										}else if(referType.equals("getCustomerDetail")){
											Intent intent = new Intent(SaleChanceDetailActivity.this, CustomerDetailActivity.class);
											intent.putExtra("data", referid);
											intent.putExtra("referFlag", true);
											startActivity(intent);
										}
									}
								});
							}
						}
					}
				} else {
					// Rows that are not refer rows show the first element of key and value, so
					// each value list is expected to hold at least one element.
					if(("switch").equals(valueItemVO.getMode())){
						detailRow = new WADetailRowView(this, WADetailRowView.RowType.SWITCH, key.getValue().get(0), valueItemVO.getValue().get(0));
					}else{
						detailRow = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE, key.getValue().get(0), valueItemVO.getValue().get(0));
					}
				}
				detailGroup.addRow(detailRow);
			}
			detailView.addGroup(detailGroup);
		}
		updateSaleChanceeditRowDetail(data,detailView);
		}
		detailScrollView.addView(detailView);
	}
	
	/**
	 * Adds one extra group with a row per summary, labelled "name(count)". Every row opens the
	 * same row list screen with only the object id, so the screen opened does not depend on which
	 * summary was tapped. The group is hidden when there are no summaries.
	 */
	public void updateSaleChanceeditRowDetail(SaleChanceDetailData data, WADetailView detailView){
		detailRowGroup = new WADetailGroupView(this);
		detailView.addGroup(detailRowGroup);
		detailRowGroup.clearRows();
		List<Summary>summarys = data.getSummaryList();
		if(summarys != null && summarys.size() > 0){
			for(short i = 0 ;i < summarys.size(); i++){
				final Summary summary =summarys.get(i);
				editRowDetail = new WADetailRowView(this,
						WADetailRowView.RowType.NAME_ICON, summary.getName(),
						summary.getCount());
				editRowDetail.setOnClickListener(new View.OnClickListener() {
					@Override
	    			public void onClick(View v) { 
						Intent intent=new Intent();
						//设置要跳转的类
						intent.setClass(SaleChanceDetailActivity.this, SaleChanceRowListActivity.class);

						Bundle bundle=new Bundle();
						//给Bundle对象添加内容
						bundle.putString("objectid", saleId);

						//把bundle对象赋予Intent
						intent.putExtras(bundle);
						 
						 
						//调用系统方法跳转
						startActivity(intent);
					}
				});
				editRowDetail.setName(summary.getName()+"("+summary.getCount()+")");

				detailRowGroup.addRow(editRowDetail);
			}
		}
		if(summarys == null || summarys.size() == 0){
			detailRowGroup.setVisibility(View.GONE);
		}
	}

	
	/******
	 * 打开本地附件
	 ****/
	private void showLocalImage() {
		Intent intent = new Intent();
		intent.setClass(this, AttachmentDetailActivity.class);
		intent.putExtra("attach.type", "attach.type.file");
		intent.putExtra("attach.type.filename", saveName);
		intent.putExtra("attach.type.filetype", attachVo.getFiletype());
		intent.putExtra("attach.filepath", saveIconPath);
		intent.putExtra("attach.tile", "流程图_" + title);
		startActivity(intent);
	}

	/**
	 * Uses the cached file when it exists. Otherwise the download needs a file type that is not
	 * blank. A downloaded AttachmentDetailVO is Base64-decoded, saved under saveName and opened.
	 * When no attachment is found, a toast is shown.
	 */
	private void showFlowImage(){
		String filePath = saveIconPath;
		if(!filePath.endsWith("/")){
			filePath += "/";
		}
		boolean isFileExist = WAFileUtil.wafIsFileExist(filePath + saveName);
		if(!isFileExist){
			if(attachVo.getFiletype() == null||attachVo.getFiletype().trim().equals("")){
				toastMsg("附件格式无法打开，请到PC端查看！");
				return;
			}
		}
		if(!isFileExist){
			progressDlg.show();
			requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetFlowPicRequestVO(), 
					new WABaseActivity.OnVORequestedListener() {
						@Override
						public void onVORequested(VOHttpResponse response) {
							progressDlg.dismiss();
							WAComponentInstancesVO waci = response.getmWAComponentInstancesVO();
							boolean flag = false;
							if(waci != null){
	      						List<WAComponentInstanceVO> list = waci.getWaci();
	      						for(WAComponentInstanceVO component:list){
	         						if(component!=null&&"WA00023".equals(component.getComponentid())){
	         							List<Action> actionlist = component.getActions().getActions();
	         							for(Action action:actionlist){
	         								if(action != null&&ActionTypes.SALECHANCE_GETFLOWCJART.equals(action.getActiontype())){
	         									ResResultVO resresulttags = action.getResresulttags();
	         									if(resresulttags == null){
	         										toastMsg(getString(R.string.salechance_nullchartflow));
	         										continue;
	         									}
	         			     					int flagAction = resresulttags.getFlag();
	         			     					resresulttags.getDesc();
	         									switch(flagAction){
	         									case 0:
	         										List<ServiceCodeRes> scres = resresulttags.getServcieCodesRes().getScres();
	         			     						for (ServiceCodeRes sc : scres) {
	         			     							for (Object o : sc.getResdata().getList()) {
	         			     								if (o != null && o instanceof AttachmentDetailVO) {
	         			     									AttachmentDetailVO contactDetailVO = (AttachmentDetailVO) o; 	    											
	         			     									if (contactDetailVO != null) {
	         			     										flag = true;
	         			     										byte[] picBytes = Base64.decode(contactDetailVO.getAttachmentcontent(), Base64.DEFAULT);
	         			     										WAFileUtil.wafSaveBytesToFile(picBytes, saveIconPath, saveName);
	         			     										showLocalImage();
	         			     									}
	         			     								}
	         			     							}
	         			     						}

	         										break;
	         									default:
	         										break;
	         									}
	         								}
	         							}
	         						}
	      						}
	     					}
							if(!flag){
								toastMsg(getString(R.string.salechance_nullchartflow));
							}
						}
						
						@Override
						public void onVORequestFailed(VOHttpResponse response) {
							progressDlg.dismiss();
						}
					});
		}else{
			showLocalImage();
		}
	}
	
	/*****
	 * 请求销售机会流程图附件
	 ****/
	public WAComponentInstancesVO createGetFlowPicRequestVO() {
		WAComponentInstancesVO waci = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> componentInstanceList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentInstance = new WAComponentInstanceVO();
		componentInstance.setComponentid("WA00023");
     	Actions actions = new Actions();
     	ArrayList<Action> actionList = new ArrayList<Action>();
     	Action action = new Action();
     	action.setActiontype(ActionTypes.SALECHANCE_GETFLOWCJART);
     	ReqParamsVO params = new ReqParamsVO();
     	ArrayList<ParamTagVO> um = new ArrayList<ParamTagVO>();
	     	String groupId = readPreference("GROUP_ID");
	     	String userId = readPreference("USER_ID");
     	um.add(new ParamTagVO("groupid", groupId));
     	um.add(new ParamTagVO("usrid", userId));
     	um.add(new ParamTagVO("fileid", saleId));
     	um.add(new ParamTagVO("filesize", attachVo.getFilesize()));
     	um.add(new ParamTagVO("filename", attachVo.getFilename()));
     	um.add(new ParamTagVO("filetype", attachVo.getFiletype()));
		um.add(new ParamTagVO("downflag", "1"));

     	params.setParamlist(um);
     	action.setParamstags(params);
     	actionList.add(action);
     	actions.setActions(actionList);
     	componentInstance.setActions(actions);
     	componentInstanceList.add(componentInstance);
     	waci.setWaci(componentInstanceList);
     	return waci;
	}

	/**
	 * One WACRMOBJECT component with the type list action, filtered by the given class id.
	 */
	public WAComponentInstancesVO createGetSystemeTypeListRequestVO(
			String relateClassid) {
		WAComponentInstancesVO mWAComponentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> componentInstances = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentInstance = new WAComponentInstanceVO();
		componentInstance
				.setComponentid("WACRMOBJECT");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETOBJECTTYPELIST);
		ReqParamsVO params = new ReqParamsVO();
		ArrayList<ParamTagVO> param = new ArrayList<ParamTagVO>();
		param.add(new ParamTagVO("classid", relateClassid));
		params.setParamlist(param);
		action.setParamstags(params);
		actionList.add(action);
		actions.setActions(actionList);
		componentInstance.setActions(actions);
		componentInstances.add(componentInstance);
		mWAComponentInstancesVO.setWaci(componentInstances);
		return mWAComponentInstancesVO;
	}
	
	/**
	 * Takes an extension rather than a full file name. It is compared in lower case, so "PDF"
	 * gives "application/pdf", and any extension not listed gives an empty string.
	 */
	@SuppressLint("DefaultLocale")
	private String getMIMEType(String fileName) {
		String type = "";
		fileName = fileName.toLowerCase();
		if ("jpg".equals(fileName)) {
			type = "image/jpeg";
		}else if("jpeg".equals(fileName)){
			type = "image/jpeg";
		}else if("bmp".equals(fileName)){
			type = "image/bmp";
		}else if("doc".equals(fileName)){
			type = "application/msword";
		}else if("docx".equals(fileName)){
			type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		}else if("html".equals(fileName)){
			type = "text/html";
		}else if("htm".equals(fileName)){
			type = "text/html";
		}else if("pdf".equals(fileName)){
			type = "application/pdf";
		}else if("png".equals(fileName)){
			type = "image/png";
		}else if("ppt".equals(fileName)){
			type = "application/vnd.ms-powerpoint";
		}else if("pptx".equals(fileName)){
			type = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
		}else if("txt".equals(fileName)){
			type = "text/plain";
		}else if("xls".equals(fileName)){
			type = "application/vnd.ms-excel";
		}else if("xlsx".equals(fileName)){
			type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		}else if("null".equals(fileName)){
			type = "";
		}
		return type;
	}
	
	/***
	 * 文件类型是否使用内置的附件详情界面
	 ****/
	private boolean useInternalActivity(String fileName){
		fileName = fileName.toLowerCase();
		boolean flag = false;
		if("jpg".equals(fileName)){
			flag = true;
		}else if("jpeg".equals(fileName)){
			flag = true;
		}else if("bmp".equals(fileName)){
			flag = true;
		}else if("html".equals(fileName)){
			flag = true;
		}else if("htm".equals(fileName)){
			flag = true;
		}else if("txt".equals(fileName)){
			flag = true;
		}else if("png".equals(fileName)){
			flag = true;
		}
		return flag;
	}

	
	/**
	 * The back key closes the screen directly and reports the event as handled, so super never
	 * sees it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Required by WAButtonGroupView.OnActionListener. It does nothing and always reports the
	 * action as handled.
	 */
	@Override
	public boolean doAction(String action, int id) {
		return true;
	}
	
	/**
	 * getView inflates a new row every time and does not reuse convertView. A selected entity
	 * marks its TextView as selected, which is how the chosen stage shows in the list.
	 */
	class ListViewItemDialogAdapter extends ArrayAdapter<MoveUpEntity> {
		private List<MoveUpEntity> datas;
		private Context context;
		public ListViewItemDialogAdapter(Context context,
				List<MoveUpEntity> datas) {
			super(context, android.R.layout.simple_list_item_1, datas);
			this.datas = datas;
			this.context = context;
		}
		public void setList(List<MoveUpEntity> datas){
			this.datas = datas;
			notifyDataSetChanged();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = View.inflate(context, R.layout.only_textview_item_crm,
						null);
			TextView tv = (TextView) view
						.findViewById(R.id.tv_item_dialog_lv);
			MoveUpEntity entity = datas.get(position);
			tv.setText(entity.getMoveUpName());
			tv.setSelected(entity.isSelect());
			return view;
		}

	}
	/**
	 * Closing or staff action creation always reloads. Result 48 stores "(n)" from the
	 * commentCount extra, with 0 as the default; for example, 3 gives "(3)". That result then
	 * rebuilds the labels. A result equal to REQUEST_CREATE_ACTION reloads and passes result 100
	 * upward when it came from the editor (request 1) or the data asked for a reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SALE_CHANCE_CLOSE_REQUESTCODE || requestCode == REQUEST_CREATE_ACTION) {
			requestDataAndUpdateUi();
		}
		switch (resultCode) {
			case 48:	//评论列表返回
				if(data != null){
					int commentCount = data.getExtras().getInt("commentCount", 0);
					countCommentNum = "("+commentCount+")";
					updateButtonGroupViews();
				}
				break;
			case REQUEST_CREATE_ACTION:
				boolean isSaved = false;
				if (data != null) {
					isSaved = data.getBooleanExtra("needReload", false);
				}
				if(requestCode==1 || isSaved){
					setResult(100);
					requestDataAndUpdateUi();
				}
				break;
		}
	}
	/**
	 * Batches the requests in one call: the WA00023 detail action, then optional components chosen
	 * by ability. These are the class lists and summary (plus the workflow flag), the change
	 * operation, approval and revoke, and the comment count. In a link request, the request_vo
	 * action picks both the action type and whether the id is sent as "id" or "salechanceid".
	 */
	private void getSaleChanceDetail(String objectId,
			WABaseActivity.OnVORequestedListener listener) {
		String groupId = readPreference("GROUP_ID");
		String userId = readPreference("USER_ID");
		WAComponentInstancesVO request = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> list = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO instance = new WAComponentInstanceVO();
		instance.setComponentid("WA00023");
		Actions mActions = new Actions();
		ArrayList<Action> alist = new ArrayList<Action>();
		Action action = new Action();
		ReqParamsVO paramsvo = new ReqParamsVO();
		ArrayList<ParamTagVO> listParamTagVO = new ArrayList<ParamTagVO>();
		if(isLinkRequest){
			if(requestVOActionValue.equals(ActionTypes.SALECHANCE_GETORDERRELATEDSALECHANCEDETAIL)){
				listParamTagVO.add(new ParamTagVO("groupid", groupId));
				listParamTagVO.add(new ParamTagVO("usrid", userId));
				listParamTagVO.add(new ParamTagVO("id", requestVOIdValue));
					action.setActiontype(ActionTypes.SALECHANCE_GETORDERRELATEDSALECHANCEDETAIL);
			}else if(requestVOActionValue.equals(ActionTypes.SALECHANCE_GETACTIONRELATEDSALECHANCEDETIAL)){
				listParamTagVO.add(new ParamTagVO("groupid", groupId));
				listParamTagVO.add(new ParamTagVO("usrid", userId));
				listParamTagVO.add(new ParamTagVO("id", requestVOIdValue));
				action.setActiontype(ActionTypes.SALECHANCE_GETACTIONRELATEDSALECHANCEDETIAL);
			}else if(requestVOActionValue.equals(ActionTypes.SALECHANCE_GETSALECHANCEDETAIL)){
				listParamTagVO.add(new ParamTagVO("groupid", groupId));
				listParamTagVO.add(new ParamTagVO("usrid", userId));
				listParamTagVO.add(new ParamTagVO("salechanceid", requestVOIdValue));
				action.setActiontype(ActionTypes.SALECHANCE_GETSALECHANCEDETAIL);
			}
		}else{
			progressDlg.show();
			this.getIntent().getStringExtra("saleId");
	     	listParamTagVO.add(new ParamTagVO("groupid", groupId));
	     	listParamTagVO.add(new ParamTagVO("usrid", userId));
			// A non-empty id from the intent's "id" extra takes priority over objectId for the
			// detail action.
			if(requestVOIdValue!=null&&!requestVOIdValue.equals("")){
				listParamTagVO.add(new ParamTagVO("salechanceid", requestVOIdValue));
			}else{
				listParamTagVO.add(new ParamTagVO("salechanceid", objectId));
			}
			action.setActiontype(ActionTypes.SALECHANCE_GETSALECHANCEDETAIL);
		}
		paramsvo.setParamlist(listParamTagVO);
		action.setParamstags(paramsvo);
			alist.add(action);
			mActions.setActions(alist);
			instance.setActions(mActions);
		list.add(instance);
		
		if(WAPermission.get(this, null).isHaveFlagAbility("crmclass") ){
			WAComponentInstanceVO instance3 = new WAComponentInstanceVO();
			instance3.setComponentid("WACRMOBJECT");
			Actions mActions3 = new Actions();
			ArrayList<Action> alist3 = new ArrayList<Action>();
			{
			Action action3 = new Action();
			action3.setActiontype("getCRMRelatedCreationClassList");
			ReqParamsVO paramsvo3 = new ReqParamsVO();
			ArrayList<ParamTagVO> listParamTagVO3 = new ArrayList<ParamTagVO>();
			listParamTagVO3.add(new ParamTagVO("classid", SALECHANCE_CLASSID));
			listParamTagVO3.add(new ParamTagVO("appid", WABaseApp.APP_ID_CRM));
			paramsvo3.setParamlist(listParamTagVO3);
			action3.setParamstags(paramsvo3);
			alist3.add(action3);
			}
			{
			Action action3 = new Action();
			action3.setActiontype("getCRMRelatedClassList");
			ReqParamsVO paramsvo3 = new ReqParamsVO();
			ArrayList<ParamTagVO> listParamTagVO3 = new ArrayList<ParamTagVO>();
			listParamTagVO3.add(new ParamTagVO("classid", SALECHANCE_CLASSID));
			listParamTagVO3.add(new ParamTagVO("appid", WABaseApp.APP_ID_CRM));
			paramsvo3.setParamlist(listParamTagVO3);
			action3.setParamstags(paramsvo3);
			alist3.add(action3);
			}
			{
				Action action3 = new Action();
				action3.setActiontype("getCRMSubObjectSummary");
				ReqParamsVO reqparam = new ReqParamsVO();
				ArrayList<ParamTagVO> param = new ArrayList<ParamTagVO>();
				param.add(new ParamTagVO("classid", SALECHANCE_CLASSID));
				param.add(new ParamTagVO("objectid", objectId));
				reqparam.setParamlist(param);
				action3.setParamstags(reqparam);
				alist3.add(action3);
			}
			if(ablititySubmitworkflow){
				Action action3 = new Action();
				action3.setActiontype("getWorkflowFlag");
				ReqParamsVO reqparam = new ReqParamsVO();
				ArrayList<ParamTagVO> param = new ArrayList<ParamTagVO>();
				param.add(new ParamTagVO("classid", SALECHANCE_CLASSID));
				param.add(new ParamTagVO("objectid", objectId));
				reqparam.setParamlist(param);
				action3.setParamstags(reqparam);
				alist3.add(action3);
			}
			mActions3.setActions(alist3);
			instance3.setActions(mActions3);
			list.add(instance3);
		}
		
		// Without this ability no change operation is requested, and the static edit and change
		// flags are set directly: edit is shown and change is hidden.
		if(App.context().getServer().hasAbility("crmopportunitychange")){
			WAComponentInstanceVO instanceChange = new WAComponentInstanceVO();
			instanceChange.setComponentid("WACRMSERVICEEDIT");
			Actions serviceActions = new Actions();
			ArrayList<Action> serviceActionsList = new ArrayList<Action>();
			Action serviceAction = new Action();
			serviceAction.setActiontype(ActionTypes.getWorksheetTaskOperation);
			ReqParamsVO reqParamsVO = new ReqParamsVO();
			ArrayList<ParamTagVO> serviceParamList = new ArrayList<ParamTagVO>();
			serviceParamList.add(new ParamTagVO("classid", "Opportunity"));
			serviceParamList.add(new ParamTagVO("objectid", objectId));
			reqParamsVO.setParamlist(serviceParamList);
			serviceAction.setParamstags(reqParamsVO);
			serviceActionsList.add(serviceAction);
			serviceActions.setActions(serviceActionsList);
			instanceChange.setActions(serviceActions);
			list.add(instanceChange);
		}else{
			SaleChanceDetailData.isEditButton = true ;
			SaleChanceDetailData.isChangeButton = false;
		}
		boolean approvalFlag = App.context().getServer().hasAbility("v125official") || App.context().getServer().hasAbility("approvehistoryV1210");
		boolean revokeFlag = App.context().getServer().hasAbility("voucherrevoke");
		// Approval history and revoke share one WA00002 component. Without the revoke ability,
		// isQuitAudit is set to false here, and requestDataAndUpdateUi sets it again from the
		// reply.
		if(approvalFlag || revokeFlag){
			WAComponentInstanceVO instanceAudit = new WAComponentInstanceVO();
			instanceAudit.setComponentid("WA00002");
			Actions voucherActions = new Actions();
			ArrayList<Action> voucherActionsList = new ArrayList<Action>();
			if(approvalFlag){
				Action voucherAction = new Action();
				voucherAction.setActiontype(ActionTypes.GET_TASK_INFO);
				ReqParamsVO reqParamsVO = new ReqParamsVO();
				ArrayList<ParamTagVO> voucherParamList = new ArrayList<ParamTagVO>();
		        voucherParamList.add(new ParamTagVO("vouchertype", "CRM4"));
		        voucherParamList.add(new ParamTagVO("voucherid", objectId));
				reqParamsVO.setParamlist(voucherParamList);
				voucherAction.setParamstags(reqParamsVO);
				voucherActionsList.add(voucherAction);
			}
			if(revokeFlag){//撤销权限判断
				Action isAuditingAction = new Action();
				isAuditingAction.setActiontype(ActionTypes.GETISCANREVOKEFLAG);
				ReqParamsVO reqParamsVO = new ReqParamsVO();
				ArrayList<ParamTagVO> voucherParamList = new ArrayList<ParamTagVO>();
				voucherParamList.add(new ParamTagVO("voucherid", objectId));
				voucherParamList.add(new ParamTagVO("vouchertype", "CRM4"));
				reqParamsVO.setParamlist(voucherParamList);
				isAuditingAction.setParamstags(reqParamsVO);
				voucherActionsList.add(isAuditingAction);
			}else{
				SaleChanceDetailData.isQuitAudit = false;
			}
			voucherActions.setActions(voucherActionsList);
			instanceAudit.setActions(voucherActions);
			list.add(instanceAudit);
		}
		
		if(approvalFlag){//获取评论个数
			WAComponentInstanceVO instanceComment = new WAComponentInstanceVO();
			instanceComment.setComponentid("WACRMCOMMENT");
			Actions commentActions = new Actions();
			ArrayList<Action> commentActionsList = new ArrayList<Action>();
			Action commentAction = new Action();
			commentAction.setActiontype(ActionTypes.GETCOMMENTCOUNT);
			ReqParamsVO reqParamsVO = new ReqParamsVO();
			ArrayList<ParamTagVO> commentParamList = new ArrayList<ParamTagVO>();
			commentParamList.add(new ParamTagVO("classid", "Opportunity"));
			commentParamList.add(new ParamTagVO("objectid", objectId));
			reqParamsVO.setParamlist(commentParamList);
			commentAction.setParamstags(reqParamsVO);
			commentActionsList.add(commentAction);
			commentActions.setActions(commentActionsList);
			instanceComment.setActions(commentActions);
			list.add(instanceComment);
		}
		request.setWaci(list);
		requestVO(Servers.getServerAddress(this)+
				Servers.SERVER_SERVLET_WA, request,listener);
	}
	/**
	 * Rebuilds the labels in a fixed order: approval history when a task id exists, comments with
	 * their count, five fixed links, then related classes, whose names are also stored in
	 * classidStrings. The button group stays hidden. When there is no customer detail, the labels
	 * from before are left as they are.
	 */
	public void updateButtonGroupViews() {
		btnGroup.setVisibility(View.GONE);
		relateObject.clear();
		WAStringUtil.wafConvertString(wa.android.common.App.APP_SRCVER);
		if(isHasCusDetail){
			if (isShowApprovalHistory) {
				relateObject.add(getString(R.string.approval_history));
			}
			if(App.context().getServer().hasAbility("v125official")){
				relateObject.add(getResources().getString(R.string.commentlist) + countCommentNum);
			}
			relateObject.add(getString(R.string.action));
			relateObject.add(getString(R.string.related_product));
			relateObject.add(getString(R.string.createedit_order));
			relateObject.add(getString(R.string.customerContent_contacts));
			relateObject.add(getString(R.string.salechance_flowchart));
			if(relateObject.size() != 0){
				btnGroup.setVisibility(View.GONE);
			}
			if (classObjectList != null && classObjectList.getItems() != null) {
				for (int i = 0; i < classObjectList.getItems().size(); i++) {
					CRMClass crmc = classObjectList.getItems().get(i);
					relateObject.add(crmc.getName());
					classidStrings.put(crmc.getName(), crmc.getClassid());
				}
			}
			btnGroup.removeAllViews();
			labellayout.setLabelArray(relateObject);
		}
	}
	/**
	 * Builds a parameter map for objectType 1 or 2; any other value leaves the map empty. It then
	 * finds a handler class by name at run time and calls its static voucherHander method.
	 * Reflection errors are only printed, so a missing class makes this call do nothing.
	 */
	public void method(int objectType){//objecttype:1为CRM，2为采购退货单
		HashMap<String,Object> voucherMap= new HashMap<String , Object>();
		if(objectType == 1){
			voucherMap.put("IsCRM", true);
			voucherMap.put("ClassID", saleId);
			voucherMap.put("Name", "销售机会");
		}else if(objectType == 2){
			voucherMap.put("CardNum", "26");
			voucherMap.put("VoucherId", "1000000005");
			voucherMap.put("Code", "0000000005");
			voucherMap.put("Name", "采购退货单");
		}
		Class clazz;
		try {
			clazz = Class
					.forName("com.galnovex.u8.ece.utu.base.utlis.voucher.VoucherRelativesHandler");
			Method method = clazz.getMethod("voucherHander",
					new Class[] { int.class, HashMap.class,
							Context.class });
			method.invoke(null, objectType,
					voucherMap, this);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

	}
	

}
