package wa.android.customer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.utils.CommonMethodHandler;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import nc.vo.wa.component.common.ReferGroupVO;
import nc.vo.wa.component.common.ReferInfo;
import nc.vo.wa.component.common.ReferListVO;
import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.customer.CustomerInfo;
import nc.vo.wa.component.customer.CustomerInfoList;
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

import wa.android.VCardScan.VCardScanActivity;
import wa.android.common.activity.ListFilterActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.crm.CommonExpandableListItem;
import wa.android.common.ui.item.crm.CommonListAdapter;
import wa.android.common.view.WAEXLoadListView;
import wa.android.common.view.WAEditText;
import wa.android.common.view.poupmenu.WAMenuItem;
import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.schedule.ScheduleActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class CustomerMainActivity extends BaseActivity implements View.OnClickListener{

	private Button btnShowType;
	private PopupMenu popupMenu;
	/**
	 * Set from the v125official server ability in settingShowTypeButton; while false, no
	 * customertype parameter is sent and the type button stays hidden.
	 */
	private boolean btnShowTypeAbility = false;
	/**
	 * Maps each show-type label to the customertype code sent to the server: two labels map to 0
	 * and 1, and the all label maps to an empty string.
	 */
	private HashMap<String, String> map;
	/**
	 * Suffix of the preference key that keeps the chosen show-type label; the key is prefixed with
	 * the group and user ids, so each user in each group keeps their own choice.
	 */
	private static final String CUSTOMER_SHOWTYPE = "customershowtype";
	/**
	 * Code looked up in map for the current label; a null or empty value means no customertype
	 * parameter is added.
	 */
	private String showType ;

	/**
	 * Customer types from the WAASARCHIVEREF reply, requested only in multi-type mode; they fill
	 * the second level of the create menu, where entry i after the header maps to typeList index
	 * i.
	 */
	private List<ReferInfo> typeList;
	/**
	 * Group names in display order; cstchild holds each group's rows at the same index, so the two
	 * lists are cleared together and a new name is added in the same response step as its child
	 * list.
	 */
	private List<String> cstgroup= new ArrayList<String>() ;
	private List<List<CommonExpandableListItem>> cstchild= new ArrayList<List<CommonExpandableListItem>>(); 

	private       CommonListAdapter   adapter ;
	private       ExpandableListView  customerListView;
	private       ListView searchListView;
	private       WAEditText searchEditText;
	private       Button searchCancelButton;
	/**
	 * First-level entries of the create popup, rebuilt by showSubMenu; the click callback reads
	 * titles from it to decide which screen to open.
	 */
	ArrayList<WAMenuItem> firstListMenu;
	private       LinearLayout customerContentLayout;
	private       ProgressDialog      loginProgressDialog;
	private       ArrayAdapter<String> searchListAdapter;
	
	private boolean isCustomerMultiType = false;//多类型
	/**
	 * True while the search box is being edited and the history list is shown; the back key checks
	 * it to leave search mode.
	 */
	private boolean isSearching = false;
	private boolean isSearched = false;
	/**
	 * Only the first request, built in onCreate, asks for GETCUSTOMERCONDITION, whose reply sets
	 * the search hint; onCreate clears this flag right after that call.
	 */
	private boolean needSearchCondition = true;
	private boolean isRefresh = false;
	/**
	 * Last submitted search text, sent as the condition parameter; resetSearch puts it back into
	 * the box.
	 */
	private String searchStr = "";
	/**
	 * User name plus group code; every search-history key starts with it, so histories are kept
	 * per user and group.
	 */
	private String identification_pref;
	/**
	 * Page size sent as count; initialViews raises it to 50 when the intent flags are 0.
	 */
	private int SearchCount = 25;
	/**
	 * Action type of the list request, and the reply action that gets parsed; defaults to
	 * GETCUSTOMERLIST and is replaced by the intent's request_vo extra when one is given.
	 */
	private String request_vo;
	/**
	 * Read from the intent in onCreate. In this mode the create item, the type button, the search
	 * box and long-press editing are off, and the home item is shown.
	 */
	private boolean referFlag = false;
	/**
	 * Intent extra, true by default, that can hide the create menu item.
	 */
	private boolean isVisibaleRightBtn = true;
	private RelativeLayout customerMain_search_panel;

	Context context;
	public boolean advancedfilter = false;

	/**
	 * Pull handlers of the list, registered only when the intent flags are not 0; onActivityResult
	 * also calls onUpRefresh to reload.
	 */
	private WAEXLoadListView.OnRefreshListener onRefreshListener = new WAEXLoadListView.OnRefreshListener(){

		@Override
		public void onUpRefresh() {
			// Marks a full reload: calcListCount then returns 1, and the old rows stay visible
			// until the reply clears them and adds the new ones.
			isRefresh = true;
			((WAEXLoadListView)customerListView).setCanLoad(true);
			getCustomerList();
		}

		@Override
		public void onDownRefresh() {
			// Loads the next page; startline is one past the number of rows already held, so the
			// reply is appended.
			getCustomerList();
		}
		
	};

	/**
	 * From the editofficialcustomer flag ability; it adds the official create entry and allows
	 * long-press editing of type 0 customers.
	 */
	private boolean isCanEditOfficialCustomer = false ;
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("客户");
		String title = getIntent().getStringExtra("title");
		View view = LayoutInflater.from(this).inflate(R.layout.layout_checkrecord_actionbar_crm, null);
		TextView tv = (TextView)view.findViewById(R.id.text_date);
		tv.setText(title);
		actionBar.showCustomView(view);
		actionBar.showUpButton(true);
	}

	/**
	 * Held only while onCreateOptionsMenu runs; its finally block sets both back to null.
	 */
	private MenuItem    item;
	private MenuItem    item2;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try{
			getMenuInflater().inflate(R.menu.actionbar_menu, menu);
			return super.onCreateOptionsMenu(menu);
		}catch(Exception e){
			return super.onCreateOptionsMenu(menu);
			
		}finally{
			item = menu.findItem(R.id.action_menulist);
			
			isVisibaleRightBtn = getIntent().getBooleanExtra("isvisibalerightbtn", true);
			
			if(!referFlag && isVisibaleRightBtn&&WAPermission.get(this, null).isHaveAbility("editcustom")){
				item.setVisible(true);
			}else{
				item.setVisible(false);
			}
			
			item2 = menu.findItem(R.id.action_menulist2);
			item2.setIcon(R.drawable.action_icon_home);
			
			if(referFlag){
				item2.setVisible(true);
			}else{
				item2.setVisible(false);
			}
			
			if(item != null){
				item = null;
			}
			if(item2 != null){
				item2 = null;
			}
			
		}
	}

	/**
	 * Lists the create entries the user may use, followed by the card-scan entry. With official
	 * editing allowed, CB0201_09 adds the official entry before CB0901_06 adds the potential one;
	 * otherwise only the potential entry can appear.
	 */
	public  ArrayList<String>  getMenuStringArray(){
		
		ArrayList<String> menuList = new ArrayList<String>();
		
		if(isCanEditOfficialCustomer){
			if(WAPermission.isPermissible("CB0201_09")){
				menuList.add(getString(R.string.createOfficialCustomer));		
			}
			if(WAPermission.isPermissible("CB0901_06")){
				menuList.add(getString(R.string.createPotentailCustomer));
			}
		}else{
			if(WAPermission.isPermissible("CB0901_06")){
				menuList.add(getString(R.string.createPotentailCustomer));
			}
		}
		// This label is matched by text in showSubMenu and in its click handler, so all three
		// places must use the same string.
		menuList.add("名片扫描");
		return menuList;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
		Intent intent = new Intent();
		if (item.getOrder() == 100) {	
			((App)getApplication()).loadAppointAcivity(this, App.LoadAppointActivityListener.ActivityType.MAIN);
			finish();			
		} else if (item.getOrder() == 200) {			
			showSubMenu(context);
		} else if (item.getOrder() == 0) {
			finish();
		}
		return true;
	} 
	
	private WAPoupWindowMenu wapopupWindowMenu;
	private TextView objectdetail_top_view;
	/**
	 * Builds the create popup anchored on objectdetail_top_view. Create entries get a second level
	 * only in multi-type mode, where the user then picks a customer type from typeList; the scan
	 * entry never gets one. Each chosen screen is started with request code 39, whose result
	 * reloads the list.
	 */
	private void showSubMenu(Context context) {
	
		if(getMenuStringArray() == null || getMenuStringArray().size() == 0){
			toastMsg(getResources().getString(R.string.no_permission));
			return;
		}
		
		firstListMenu = new ArrayList<WAMenuItem>();
		for(int i = 0 ; i < getMenuStringArray().size() ; i ++ ){
			if("名片扫描".equals(getMenuStringArray().get(i))){
				firstListMenu.add(new WAMenuItem(getMenuStringArray().get(i), false, false));
			}else if(isCustomerMultiType){
			firstListMenu.add(new WAMenuItem(getMenuStringArray().get(i), true, false));
			}else{
				firstListMenu.add(new WAMenuItem(getMenuStringArray().get(i), false, false));
			}
		}

		final Intent intent = new Intent();
		// The context passed in must be this activity; the cast throws otherwise.
		final CustomerMainActivity myActivity = (CustomerMainActivity) context;
		wapopupWindowMenu = new WAPoupWindowMenu(myActivity, firstListMenu,false,true);
		wapopupWindowMenu.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {
			// Index into firstListMenu of the entry whose second level is open; clickMenuItemNext
			// stores it and it is read when a type is chosen.
			private int selectedFirstMenu;
			
			@Override
			public void clickMenuItemSelected(int position) {
				// First level: position - 1 indexes firstListMenu. The permission is checked again
				// before each screen opens.
				if(wapopupWindowMenu.isFirstStatue()){
					if(context.getString(R.string.createPotentailCustomer).equalsIgnoreCase(firstListMenu.get(position - 1).getMenuTitle()) ){					
						WAPermission.get(context,null);
						if(WAPermission.isPermissible("CB0901_06")){
							intent.setClass(CustomerMainActivity.this, PotentialCustomerCreateActivity.class);		
							startActivityForResult(intent, 39 );
						}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}					
					}else if(context.getString(R.string.createOfficialCustomer).equalsIgnoreCase(firstListMenu.get(position - 1).getMenuTitle())){
						WAPermission.get(context,null);
						if(WAPermission.isPermissible("CB0201_09")){
							intent.setClass(CustomerMainActivity.this, OfficialCustomerCreateActivity.class);		
							startActivityForResult(intent, 39);
						}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}
					}else if("名片扫描".equalsIgnoreCase(firstListMenu.get(position - 1).getMenuTitle())){
						// Card scanning needs the camera permission; the scan screen opens only
						// after it is granted, with source set to account.
						new RxPermissions(CustomerMainActivity.this)
								.request(android.Manifest.permission.CAMERA)
								.subscribe(new Consumer<Boolean>() {
							@Override
							public void accept(Boolean granted) throws Exception {
								if(granted){
									Intent intent = new Intent(context, VCardScanActivity.class);
									intent.putExtra("source","account");
									startActivityForResult(intent,39);
								}else {
									Toast.makeText(CustomerMainActivity.this, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
								}
							}
						});

					}
				}else{
					// Second level: listMenu starts with a header item, so position - 1 indexes
					// typeList, and the chosen type's refer id is passed to the create screen as
					// typeid.
					if(context.getString(R.string.createPotentailCustomer).equalsIgnoreCase(firstListMenu.get(selectedFirstMenu).getMenuTitle()) ){					
						WAPermission.get(context,null);
						if(WAPermission.isPermissible("CB0901_06")){
							intent.setClass(CustomerMainActivity.this, PotentialCustomerCreateActivity.class);	
							intent.putExtra("typeid", typeList.get(position - 1).getReferid());
							startActivityForResult(intent, 39);
						}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}					
					}else if(context.getString(R.string.createOfficialCustomer).equalsIgnoreCase(firstListMenu.get(selectedFirstMenu).getMenuTitle())){
						WAPermission.get(context,null);
						if(WAPermission.isPermissible("CB0201_09")){
							intent.setClass(CustomerMainActivity.this, OfficialCustomerCreateActivity.class);		
							intent.putExtra("typeid", typeList.get(position - 1).getReferid());
							startActivityForResult(intent, 39);
						}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}
					}
				}
				
			}
			
			@Override
			public void clickMenuItemPre() {
				
				
			}
			
			@Override
			public void clickMenuItemNext(int position) {
				//go to second
				final ArrayList<WAMenuItem> listMenu = new ArrayList<WAMenuItem>();
				listMenu.add(new WAMenuItem("操作", false, true));
				selectedFirstMenu =  position - 1;
				if(typeList != null && typeList.size() > 0){
					for(int i = 0 ; i < typeList.size() ; i ++ ){
						ReferInfo o = typeList.get(i);
						WAMenuItem item = new WAMenuItem(o.getRefername(), false, false);
						item.setKey(o.getReferid());
						listMenu.add(item);
					}
					wapopupWindowMenu.setListSecond(listMenu);
				}else{
					toastMsg("请先定义类型");
				}
			}
			
			
		});
		
		wapopupWindowMenu.showAsDropDown(objectdetail_top_view, 0, 0);
		}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_main_crm);
		context=this;
		identification_pref = readPreference("USER_NAME")+readPreference("GROUP_CODE");
		referFlag = getIntent().getBooleanExtra("referFlag", false);	
		isCanEditOfficialCustomer =  WAPermission.get(this, null).isHaveFlagAbility("editofficialcustomer");
		isCustomerMultiType = App.context().getServer().hasAbility("customerMultiType");
		objectdetail_top_view = (TextView) findViewById(R.id.objectdetail_top_view);
		// An ids extra limits the list to the given customers: the search panel is hidden and the
		// ids go into each request. The intent must carry extras, since getExtras() is read
		// directly.
		String ids = getIntent().getExtras().getString("ids");	
		if(ids!=null){
			findViewById(R.id.customerMain_search_panel).setVisibility(View.GONE);

		}

		if(null!= App.context().getServer()){
			advancedfilter = App.context().getServer().hasAbility("advancedfilter");
		}
		WAPermission.get(this, null);
		if(!WAPermission.isPermissible("CB0201_04")){
			WAPermission.get(this, null);
			if(!WAPermission.isPermissible("CB0901_04")){
				toastMsg(getResources().getString(R.string.no_permission));	
				return ;
			}
		}
		// The dialog stays up until the first reply, success or failure, and cannot be cancelled.
		loginProgressDialog = new ProgressDialog(this);
		loginProgressDialog.setMessage(getString(R.string.progressDlgMsg));
		loginProgressDialog.setIndeterminate(true);
		loginProgressDialog.setCancelable(false);
		loginProgressDialog.show();
		// The adapter gets the intent flags, the same mode value used elsewhere here: 0 gives one
		// page of 50 without search, and other values enable paging and search.
		this.adapter = new CommonListAdapter(this, CustomerDetailActivity.class, getIntent().getFlags());
		initialViews();	
		request_vo = ActionTypes.GETCUSTOMERLIST;
		// When the activity is started with a request_vo extra or in refer mode, the search box is
		// hidden and the panel keeps only the filter row, and only when advanced filtering is on.
		if(getIntent().getStringExtra("request_vo") != null){
			searchEditText.setVisibility(View.GONE);
			customerMain_search_panel.setBackgroundDrawable(null);
			searchCancelButton.setVisibility(advancedfilter ? View.INVISIBLE : View.GONE);
			rlFilter.setVisibility(advancedfilter ? View.VISIBLE : View.GONE);
		}else if(referFlag){
			searchEditText.setVisibility(View.GONE);
			customerMain_search_panel.setBackgroundDrawable(null);
			searchCancelButton.setVisibility(advancedfilter ? View.INVISIBLE : View.GONE);
			rlFilter.setVisibility(advancedfilter ? View.VISIBLE : View.GONE);
		}
		getCustomerList();
		needSearchCondition = false;
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Sends one request and handles both outcomes in the listener. On success, the WA00013 action
	 * matching request_vo supplies customer groups, GETCUSTOMERCONDITION supplies the search hint
	 * and WAASARCHIVEREF supplies typeList; then the list or the no-data panel is shown and
	 * isRefresh is cleared. On failure, rows already held stay on screen.
	 */
	private void getCustomerList() {
		requestVO(
				Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createCustomerListVOWtihRequestOfMainActivityAppend(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse voHttpResponse) {
						WAComponentInstancesVO retWAComponentInstancesVO = voHttpResponse.getmWAComponentInstancesVO();
						loginProgressDialog.dismiss();
						((WAEXLoadListView)customerListView).onRefreshComplete();
						if (retWAComponentInstancesVO != null) {
							for (WAComponentInstanceVO waci : retWAComponentInstancesVO.getWaci()) {
								if(waci != null && "WA00013".equalsIgnoreCase(waci.getComponentid())){
									for (Action action : waci.getActions().getActions()) {
										if (action != null && request_vo.equalsIgnoreCase(action.getActiontype())) {
											ResResultVO resresult = action.getResresulttags();
											if (resresult == null) continue;
											int resultflag = resresult.getFlag();
											resresult.getDesc();
											switch (resultflag) {
											case 0:
												// sum counts the customers added from this reply.
												// While it is still 0, the current group may
												// continue the last group of the previous page.
												int sum = 0;
												for (ServiceCodeRes scr : resresult.getServcieCodesRes().getScres()) {
													ResDataVO rdo = scr.getResdata();
													if(!rdo.getList().isEmpty()){
														for (Object obj : rdo.getList()) {
															if(obj != null && obj instanceof CustomerInfoList){
																// A full reload clears the old rows only once new
																// data has arrived, so the list does not go blank
																// while waiting.
																if(isRefresh){
																	cstchild.clear();
																	cstgroup.clear();
																	adapter.notifyDataSetChanged();
																}
																List<WAGroup> glist = ((CustomerInfoList) obj).getGrouplist();
																if(glist != null){
																	for (Object gobj : glist) {
																		if(gobj != null && gobj instanceof WAGroup){
																			List<CommonExpandableListItem> childlist;
																			// isNewGroup is true when this group got a new child list
																			// that still has to be added to cstchild. A
																			// continued group's list is already in cstchild and
																			// must not be added twice.
																			boolean isNewGroup;
																			//a page starting with the last group's name continues that group
																			if(sum == 0 && cstgroup.size() > 0 && cstchild.size() > 0 && cstgroup.get(cstgroup.size() - 1).equals(((WAGroup) gobj).getGroupname())){
																				// Example: the previous page ended in group A with
																				// 25 rows, and this page begins with 10 more rows of
																				// A. They are appended to A's existing list, so A
																				// appears once with 35 rows.
																				childlist = cstchild.get(cstchild.size() - 1);
																				isNewGroup = false;
																			}else{
																				cstgroup.add((((WAGroup) gobj).getGroupname()));
																				childlist = new ArrayList<CommonExpandableListItem>();
																				isNewGroup=true;
																			}
																			for (Object cinfo : ((WAGroup) gobj).getCustomerinfo()) {
																				if(cinfo != null && cinfo instanceof CustomerInfo){
																					// The customer code is passed both first and last;
																					// this item's getData() is later used as the
																					// customer id for editing.
																					CommonExpandableListItem cc = new CommonExpandableListItem(((CustomerInfo)cinfo).getCustomercode(),((CustomerInfo)cinfo).getCustomername(),((CustomerInfo)cinfo).getContactname(),
																							((CustomerInfo)cinfo).getPhone(),((CustomerInfo) cinfo).getCustomertype(),((CustomerInfo)cinfo).getCustomercode());
																					cc.setUiViewVO(((CustomerInfo)cinfo).getUiview());
																					cc.setCusabname(((CustomerInfo)cinfo).getCusabbname());
																					sum++;
																					childlist.add(cc);
																				}
																			}
																			if(isNewGroup == true){
																				cstchild.add(childlist);
																			}
																		}
																	}
																}
															}
														}
													}else{
														// An empty page during a full reload still clears
														// the old rows, so the list ends up empty.
														if(isRefresh){
															cstchild.clear();
															cstgroup.clear();
															adapter.notifyDataSetChanged();
														}
													}
													// Paging rule, checked per service result. Fewer
													// than 25 rows means the last page, so loading
													// stops; a full page keeps loading on when the flags
													// are 1; in flags-0 mode, a page of exactly
													// SearchCount (50) rows shows a tip. With 25 per
													// page, a reply of 12 rows disables further loads
													// and a reply of 25 allows one more.
													if(sum < 25){
														((WAEXLoadListView)customerListView).setCanLoad(false);
													}else if (getIntent().getFlags() == 1){
														((WAEXLoadListView)customerListView).setCanLoad(true);
													}else if(getIntent().getFlags() == 0 && sum == SearchCount){
														toastMsg(getString(R.string.customerTotalOverFiftyTip));
													}
												}
												break;
											default:
												break;
											}
										} else if(action != null && ActionTypes.GETCUSTOMERCONDITION.equalsIgnoreCase(action.getActiontype())){
											ResResultVO resresult = action.getResresulttags();
											if (resresult == null) continue;
											int resultflag = resresult.getFlag();
											resresult.getDesc();
											switch (resultflag) {
											case 0:
												for (ServiceCodeRes scr : resresult.getServcieCodesRes().getScres()) {
													ResDataVO rdo = scr.getResdata();
													if (rdo == null) continue;
													for (Object obj : rdo.getList()) {
														if(obj != null && obj instanceof SearchConditionVO){
															// The server's description of the searchable fields
															// becomes the search box hint.
															searchEditText.setHint(((SearchConditionVO)obj).getConditiondesc());
														}
													}
												}
												break;
											default:
												break;
											}
										}
									}
								}else if(waci != null && "WAASARCHIVEREF".equalsIgnoreCase(waci.getComponentid())){
									// Only the first refer group is used; its entries become
									// typeList for the second level of the create menu.
									ResResultVO resulttags = getResResultVOByActionType(waci, "getCusMangerTypeReferList");
									if(resulttags != null){
										ReferListVO refervo = (ReferListVO) resulttags.getResultObject();
										ReferGroupVO referGroupVO = refervo.getGrouplist().get(0);
										typeList =referGroupVO.getInfolist();
									}
								}
								
							}
							
						}
						
						// resetSearch runs before and after the adapter is notified; it leaves
						// search mode, puts searchStr back in the box and picks the list or the
						// no-data panel.
						resetSearch();
						adapter.notifyDataSetChanged();
						resetSearch();
						if (cstgroup.size() == 0) {
							customerContentLayout.setVisibility(View.VISIBLE);
							findViewById(R.id.nodataPanel).setVisibility(View.VISIBLE);
							customerListView.setVisibility(View.GONE);
							((WAEXLoadListView)customerListView).setSupportLoadStyle(false);
							
						} else {
							customerContentLayout.setVisibility(View.VISIBLE);
							findViewById(R.id.nodataPanel).setVisibility(View.GONE);
							customerListView.setVisibility(View.VISIBLE);
							if (getIntent().getFlags() == 1){
								((WAEXLoadListView)customerListView).setSupportLoadStyle(true);
							}
							// Every group is expanded, since group clicks are consumed and the
							// long-press position math expects every child row to be visible.
							for (int i = 0 ; i < cstgroup.size() ; i ++){
								customerListView.expandGroup(i);
							}
							customerListView.setFocusable(true);
							customerListView.setFocusableInTouchMode(true);
						}
						isRefresh = false;
					}
					
					@Override
					public void onVORequestFailed(VOHttpResponse voHttpResponse) {
						loginProgressDialog.dismiss();
						((WAEXLoadListView)customerListView).onRefreshComplete();
						// Rows already shown are kept; only an empty list switches to the no-data
						// panel.
						if (cstgroup.size() == 0) {
							findViewById(R.id.nodataPanel).setVisibility(View.VISIBLE);
							customerListView.setVisibility(View.GONE);
							customerContentLayout.setVisibility(View.GONE);
							((WAEXLoadListView)customerListView).setSupportLoadStyle(false);
						}
						isRefresh = false;
					}
				});
	}
	
	/**
	 * Looks up the views, wires the search box states, hands the adapter the two shared lists and
	 * sets the click handlers. The last step depends on the intent flags: 0 hides search, uses
	 * pages of 50 and turns off pull loading, while any other value registers the pull handlers,
	 * the history list and the cancel button.
	 */
	private void initialViews() {
		btnFilter = (TextView) findViewById(R.id.btn_filter);
		rlFilter = (RelativeLayout) findViewById(R.id.rl_filter);
		rlFilter.setVisibility(advancedfilter ? View.VISIBLE : View.GONE);
		// The filter screen gets request_vo under the actionTpye key; request code 65 brings the
		// saved filter items back in onActivityResult.
		rlFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomerMainActivity.this, ListFilterActivity.class);
				intent.putExtra("actionTpye",request_vo);
				startActivityForResult(intent, 65);
			}
		});
		customerListView = (WAEXLoadListView) findViewById(R.id.cst_exp_list);
		searchListView = (ListView) findViewById(R.id.searchListView);
		searchEditText = (WAEditText) findViewById(R.id.customerMain_searchEditText);

		settingShowTypeButton();

		searchEditText.getView(new WAEditText.OnRefreshUI() {
			@Override
			public void onRefreshmainUI(int searchstate) {
				switch (searchstate){
					case 1:
						//editing: show the search history instead of the list
						isSearching = true;
						searchCancelButton.setVisibility(View.VISIBLE);
						rlFilter.setVisibility(View.GONE);
						searchListView.setVisibility(View.VISIBLE);
						refreshSearchList();
						((WAEXLoadListView)customerListView).setSupportLoadStyle(false);
						findViewById(R.id.nodataPanel).setVisibility(View.GONE);
						customerListView.setVisibility(View.GONE);
						customerContentLayout.setVisibility(View.GONE);
						break;
					case 2:
						searchStr = searchEditText.getText().toString();
						if(!"".equals(searchStr)){
							addSearchHistory(searchStr);
							customerListView.setAdapter(adapter);
							cstchild.clear();
							cstgroup.clear();
							adapter.notifyDataSetChanged();
							searchListView.setVisibility(View.GONE);
							loginProgressDialog.show();
							customerContentLayout.setVisibility(View.VISIBLE);
							searchEditText.clearSearchState();
							getCustomerList();
							isSearching = false;
							isSearched = true;
						}
						break;
					// State 3 differs from state 2 in that it also restores the cancel button, the
					// filter row and the list visibility itself.
					case 3:
						searchStr = searchEditText.getText().toString();
						if(!"".equals(searchStr)){
							addSearchHistory(searchStr);
							cstchild.clear();
							cstgroup.clear();
							adapter.notifyDataSetChanged();
							searchListView.setVisibility(View.GONE);
							searchCancelButton.setVisibility(advancedfilter ? View.INVISIBLE : View.GONE);
							rlFilter.setVisibility(advancedfilter ? View.VISIBLE : View.GONE);
							customerContentLayout.setVisibility(View.VISIBLE);
							customerListView.setVisibility(View.VISIBLE);
							isSearching = false;
							isSearched = true;
							customerListView.setAdapter(adapter);
							loginProgressDialog.show();
							searchEditText.clearSearchState();
							getCustomerList();
						}
						break;
					default:
						break;
				}
			}
		});
		searchCancelButton = (Button) findViewById(R.id.customerMain_searchCancelBtn);
		searchListView = (ListView) findViewById(R.id.searchListView);
		customerContentLayout = (LinearLayout) findViewById(R.id.customerMain_content_panel);
		customerMain_search_panel = (RelativeLayout) findViewById(R.id.customerMain_search_panel);
		adapter.setInflater(getLayoutInflater());
		// The adapter is handed cstgroup and cstchild; the rest of the class changes these lists
		// in place and then calls notifyDataSetChanged.
		adapter.setGroupList(cstgroup);
		adapter.setChildList(cstchild);
		customerListView.setAdapter(adapter);
		customerContentLayout.setVisibility(View.VISIBLE);
		customerListView.setVisibility(View.VISIBLE);
		customerListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes group clicks, so tapping cannot collapse a group and
				// groups stay expanded.
				return true;
			}
		});
		
		customerListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,View v, int groupPosition, int childPosition,long id) {
						boolean isPermissiable ;
						if(cstchild.get(groupPosition).get(childPosition).getType()!=null&&cstchild.get(groupPosition).get(childPosition).getType().equalsIgnoreCase("1")){
							WAPermission.get(CustomerMainActivity.this,null);
							isPermissiable = WAPermission.isPermissible("CB0901_04");
						}else{
							isPermissiable = WAPermission.get(CustomerMainActivity.this,null).isPermissible("CB0201_04");
						}
						if(isPermissiable){
							v.setFocusable(true);
							v.setFocusableInTouchMode(true);
							Intent intent = new Intent();
							if(cstchild.get(groupPosition).get(childPosition).getData() != null && !cstchild.get(groupPosition).get(childPosition).getData().equals("")){
								intent.putExtra("data", cstchild.get(groupPosition).get(childPosition).getData());
							}
							intent.putExtra("name", cstchild.get(groupPosition).get(childPosition).getName());
							intent.putExtra("id", cstchild.get(groupPosition).get(childPosition).getId());
							if(cstchild.get(groupPosition).get(childPosition).getType() != null && !cstchild.get(groupPosition).get(childPosition).getType().equals("")){
								intent.putExtra("type", cstchild.get(groupPosition).get(childPosition).getType());
							}
							intent.putExtra("referFlag",referFlag);
							intent.setClass(CustomerMainActivity.this, CustomerDetailActivity.class);
							intent.setFlags(getIntent().getFlags());
							startActivityForResult(intent,41);
						}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}
						
						return false;
					}
				});
		
		customerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,View view, int groupposition, long id) {
						//map the flat list position to group and child indices
						int groupPosition = 0, childPosition = 0, itemOffset = 0;
						boolean isOutOfBoundary = true;
						Iterator<?> iterator = cstchild.iterator();
						while (iterator.hasNext()) {
							List<?> childList = (List<?>) iterator.next();
							// Skips this group when the position lies past the group's own row and
							// all its children.
							if(groupposition > childList.size() + itemOffset + 1){
								itemOffset = itemOffset + childList.size() + 1;
								groupPosition++;
							}else{
								isOutOfBoundary = false;
								childPosition = groupposition - itemOffset;
								break;
							}
						}
						// A position past the last group is not handled.
						if(isOutOfBoundary)
							return false;
						else{
							// Index 1 inside a group is the group row itself; children start at 2.
							if(childPosition == 1){
								return false;
							}else
								childPosition = childPosition - 2;
						}
						final Intent intent = new Intent();
						final String customer_id = cstchild.get(groupPosition).get(childPosition).getData();
						final String customer_type = cstchild.get(groupPosition).get(childPosition).getType();
						//潜在客户
						if(customer_type!=null&&customer_type.equalsIgnoreCase("1")&&!referFlag){
							// Editing is offered for type 1 rows outside refer mode; the edit
							// screen opens only after CB0901_01 is confirmed, with request code
							// 40.
							AlertDialog.Builder builder = new AlertDialog.Builder(CustomerMainActivity.this);
							builder.setTitle(getString(R.string.choose_operation));
							builder.setItems(new String[]{getString(R.string.editDetail),getString(R.string.cancel)}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == 0) {
										WAPermission.get(context,null);
										if(WAPermission.isPermissible("CB0901_01")){
											intent.putExtra("id", customer_id);
											intent.putExtra("type", customer_type);
											intent.setClass(CustomerMainActivity.this,CustomerEditActivity.class);											
											startActivityForResult(intent, 40);
										}else{
											toastMsg(getResources().getString(R.string.no_permission));
										}										
									}

								}
							}).show();
							//正式客户
						}else if(customer_type!=null&&customer_type.equalsIgnoreCase("0")&&!referFlag&&isCanEditOfficialCustomer){
							// Type 0 rows are editable only outside refer mode with official
							// editing allowed, and they need CB0201_01.
							AlertDialog.Builder builder = new AlertDialog.Builder(CustomerMainActivity.this);
							builder.setTitle(getString(R.string.choose_operation));
							builder.setItems(new String[]{getString(R.string.editDetail),getString(R.string.cancel)}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == 0) {
										WAPermission.get(context,null);
										if(WAPermission.isPermissible("CB0201_01")){
											intent.putExtra("id", customer_id);
											intent.putExtra("type", customer_type);
											intent.setClass(CustomerMainActivity.this,CustomerEditActivity.class);											
											startActivityForResult(intent, 40);
										}else{
											toastMsg(getResources().getString(R.string.no_permission));
										}										
									}

								}
							}).show();
						}
						
						// A long press that maps to a child is consumed even when no dialog is
						// shown.
						return true;
					}
				});
		
		if(getIntent().getFlags() == 0){
			findViewById(R.id.customerMain_search_panel).setVisibility(View.GONE);
			SearchCount = 50;
			((WAEXLoadListView)customerListView).setSupportLoadStyle(false);
		}else{
			((WAEXLoadListView)customerListView).setOnRefreshListener(onRefreshListener);
			initSearchList();
			searchCancelButton.setOnClickListener(this);
		}
	}
	/**
	 * Restores the saved show type for this group and user, defaulting to the all label, and maps
	 * it to showType. A stored label missing from map gives a null showType, so no customertype is
	 * sent. The button shows only with the v125official ability, outside refer mode and without
	 * advanced filtering.
	 */
	private void settingShowTypeButton() {
		btnShowTypeAbility = App.context().getServer().hasAbility("v125official");
		final String strGroup = App.readPreference("GROUP_ID", "");
		final String strUser = App.readPreference("USER_ID", "");
		String typename = App.readPreference(strGroup+strUser+CUSTOMER_SHOWTYPE,"全部");
		map = new HashMap<String, String>();
		map.put("正式客户","0");
		map.put("潜在客户","1");
		map.put("全部","");
		showType = map.get(typename);
		btnShowType = (Button) findViewById(R.id.btnShowType);
		btnShowType.setText(typename);
		if(!btnShowTypeAbility||referFlag)
			btnShowType.setVisibility(View.GONE);
		else
			btnShowType.setVisibility(advancedfilter ? View.GONE : View.VISIBLE);
		btnShowType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupMenu = new PopupMenu(getSupportActionBar().getThemedContext(), v);
				popupMenu.getMenuInflater().inflate(R.menu.showtype_customer, popupMenu.getMenu());
				popupMenu.show();
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// 这里判断如果与之前的menu显示一样则不动作；
						String menutype = item.getTitle().toString();
						if (!btnShowType.getText().equals(menutype)) {
							btnShowType.setText(menutype);
							showType = map.get(menutype);

							isRefresh = true;
							App.writePreference(strGroup + strUser + CUSTOMER_SHOWTYPE, menutype);
							searchEditText.setText("");
							searchStr = "";
							loginProgressDialog.show();
							cstchild.clear();
							cstgroup.clear();
							adapter.notifyDataSetChanged();
							getCustomerList();
						}
						return false;
					}
				});
			}
		});
	}


	private void initSearchList(){
		searchListAdapter = new ArrayAdapter<String>(this, R.layout.layout_searchhistorylist_crm);
		searchListView.setAdapter(searchListAdapter);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					customerListView.setAdapter(adapter);
					if(position == searchListAdapter.getCount() - 1){
						searchStr = "";
						searchEditText.setText("");
					}else{
						searchStr = ((TextView)view).getText().toString();
						searchEditText.setText(searchStr);
					}
					cstchild.clear();
					cstgroup.clear();
					adapter.notifyDataSetChanged();
					searchListView.setVisibility(View.GONE);
					loginProgressDialog.show();
					customerContentLayout.setVisibility(View.VISIBLE);
					searchEditText.clearSearchState();
					getCustomerList();
					isSearching = false;
					isSearched = true;
			}
			
		});
	}
	/**
	 * History lives in five slots keyed by identification_pref plus the class name plus 0 to 4;
	 * the same key without a number holds the slot of the newest entry. Reading starts there and
	 * steps forward mod 5 until an empty slot, so entries appear newest first, followed by the all
	 * entry.
	 */
	private void refreshSearchList(){
		searchListAdapter.clear();
		searchListAdapter.notifyDataSetChanged();
		String index = readPreference("SEARCH_HISTORY" , identification_pref+toString());
		if(!index.equals("")){
			int start = Integer.parseInt(readPreference("SEARCH_HISTORY" , identification_pref+toString()));
			for(int i = 0; i < 5; i ++){
				String temp = readPreference("SEARCH_HISTORY" , identification_pref+toString()+start);
				if(temp == null || temp.equals("")){
					break;
				}
				searchListAdapter.add(temp);
				start ++;
				start = start % 5;
			}
		}
		searchListAdapter.add("全部");
		searchListAdapter.notifyDataSetChanged();
	}
	/**
	 * Each new entry goes one slot backwards (+4 mod 5) from the newest, so reading forward stays
	 * newest first. Only the newest entry is compared, and a text equal to it is not stored again.
	 */
	private void addSearchHistory(String newSearchString){
		String index = readPreference("SEARCH_HISTORY" , identification_pref+toString());
		//add the first one
		if(index.equals("")){
			// First search: slot 0 takes the text and becomes the newest.
			writePreference("SEARCH_HISTORY" ,identification_pref+toString()+"0", newSearchString);
			writePreference("SEARCH_HISTORY" , identification_pref+toString() , "0");
			
		}else{
			int start = Integer.parseInt(readPreference("SEARCH_HISTORY" , identification_pref+toString()));
			String last =readPreference("SEARCH_HISTORY" , identification_pref+toString()+start);
			if(!last.equals(newSearchString)){
				int pos = start;//last
				// Walks backwards from the newest slot looking for an empty one. Example: with
				// only slot 0 used, the first step moves to slot 4, which is empty, so the text
				// goes there and 4 becomes the newest.
				for(int i = 0; i < 5; i ++){
					String temp = readPreference("SEARCH_HISTORY" , identification_pref+toString()+start);
					if(temp.equals("")){
						writePreference("SEARCH_HISTORY" , identification_pref+toString()+start, newSearchString);
						writePreference("SEARCH_HISTORY" , identification_pref+toString() , ""+start);
						break;
					}else{
						start += 4;
						start = start % 5;
					}
				}
				// All five slots were full, so five steps of +4 bring start back to pos. The slot
				// before pos holds the oldest entry and is overwritten. Example: with the newest
				// in slot 2, slot 1 takes the text and becomes the newest.
				if(start == pos){
					start += 4;
					start = start % 5;
					writePreference("SEARCH_HISTORY" , identification_pref+toString()+start, newSearchString);
					writePreference("SEARCH_HISTORY" , identification_pref+toString() , ""+start);
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		Intent i = new Intent();

		int id = v.getId();
		if (id == R.id.customerMain_searchCancelBtn) {
            resetSearch();
			((WAEXLoadListView) customerListView).setSupportLoadStyle(true);

        } else if (id == R.id.bottom_btn1ImageView) {
			i.setClass(this, ScheduleActivity.class);
			startActivity(i);

        } else if (id == R.id.bottom_btn2ImageView) {
			if (getIntent().getFlags() == 0) {
				i.setClass(this, CommonMethodHandler.getPortalLoginActivity());
				startActivity(i);
			} else {
				finish();
			}

        }
	}

	/**
	 * Leaves search mode without sending a request: the box gets searchStr back, the history list
	 * and cancel button hide, and the filter row follows advancedfilter. The list or the no-data
	 * panel shows depending on whether any group is held.
	 */
	private void resetSearch(){
        searchEditText.setText(searchStr);
        isSearching = false;
        isSearched = false;
        searchEditText.clearSearchState();
        searchListView.setVisibility(View.GONE);
        searchCancelButton.setVisibility(advancedfilter?View.INVISIBLE:View.GONE);
        rlFilter.setVisibility(advancedfilter ? View.VISIBLE : View.GONE);
        if (cstgroup.size() == 0) {
            findViewById(R.id.nodataPanel).setVisibility(View.VISIBLE);
            customerListView.setVisibility(View.GONE);
            ((WAEXLoadListView) customerListView).setSupportLoadStyle(false);

        } else {
            customerListView.setVisibility(View.VISIBLE);
            findViewById(R.id.nodataPanel).setVisibility(View.GONE);
            if (getIntent().getFlags() == 1)
                ((WAEXLoadListView) customerListView).setSupportLoadStyle(true);

        }
        findViewById(R.id.customerMain_content_panel).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds one WA00013 component whose main action has type request_vo and carries the paging,
	 * search, ids, filter and show-type parameters; the first call also adds a
	 * GETCUSTOMERCONDITION action. In multi-type mode it appends a WAASARCHIVEREF component asking
	 * for up to 1000 customer types, so typeList is fetched again with every list request.
	 */
	private WAComponentInstancesVO createCustomerListVOWtihRequestOfMainActivityAppend() {
		WAComponentInstancesVO retWAComponentInstancesVO = new WAComponentInstancesVO();
		
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();		
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid("WA00013");
		
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		
		Action action = new Action();		
		
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		// With a request_vo extra, request_vo is replaced before the action type is set, and the
		// intent's id and actionid are sent when they are not empty.
		if(getIntent().getStringExtra("request_vo") != null){
			request_vo = getIntent().getStringExtra("request_vo");	
			String customerid = getIntent().getStringExtra("id");
			String actionid = getIntent().getStringExtra("actionid");
			
			if(customerid != null && !customerid.equals("")){
				paramList.add(new ParamTagVO("id", customerid));
			}
			if(actionid != null && !actionid.equals("")){
				paramList.add(new ParamTagVO("actionid", actionid));
			}
		}
		action.setActiontype(request_vo);

		// Group and user ids are read with the same SEARCH_HISTORY argument that the search
		// history uses.
		paramList.add(new ParamTagVO("groupid", readPreference("SEARCH_HISTORY" , "GROUP_ID")));
		paramList.add(new ParamTagVO("usrid", readPreference("SEARCH_HISTORY" , "USER_ID")));
		// startline is 1-based: 1 for a full reload, otherwise one past the rows already held.
		paramList.add(new ParamTagVO("startline", "" + calcListCount() ));
		paramList.add(new ParamTagVO("count", "" + SearchCount));
		paramList.add(new ParamTagVO("condition", searchStr));

		if(getIntent().getExtras().getString("ids")!=null){
			paramList.add(new ParamTagVO("ids", getIntent().getExtras().getString("ids")));
		}
		if(filteritems != null){
			paramList.add(new ParamTagVO("filteritems", filteritems));
		}
		// customertype is sent only with the show-type ability, a non-empty showType, outside
		// refer mode and without an ids extra; the all label maps to an empty code, so it sends
		// nothing.
		if(btnShowTypeAbility&&!TextUtils.isEmpty(showType)&&!referFlag&&getIntent().getExtras().getString("ids")==null){
			paramList.add(new ParamTagVO("customertype", showType));
		}
		reqParamsVO.setParamlist(paramList);
		action.setParamstags(reqParamsVO);
			
		actionList.add(action);

		if (needSearchCondition){
			Action actionfb = new Action();		
			actionfb.setActiontype(ActionTypes.GETCUSTOMERCONDITION);
			ReqParamsVO reqParamsVOfb = new ReqParamsVO();
			ArrayList<ParamTagVO> paramListfb = new ArrayList<ParamTagVO>();
			paramListfb.add(new ParamTagVO("groupid", readPreference("SEARCH_HISTORY" , "GROUP_ID")));
			paramListfb.add(new ParamTagVO("usrid", readPreference("SEARCH_HISTORY" , "USER_ID")));	
			reqParamsVOfb.setParamlist(paramListfb);
			actionfb.setParamstags(reqParamsVOfb);
			actionList.add(actionfb);
		}

		actions.setActions(actionList);
		waci.setActions(actions);
		waciList.add(waci);
		
		retWAComponentInstancesVO.setWaci(waciList);

		if(isCustomerMultiType){
			retWAComponentInstancesVO.appendComponent("WAASARCHIVEREF")
				.appendAction("getCusMangerTypeReferList")
				.appendParameter("condition","")
				.appendParameter("startline","1")
				.appendParameter("count","1000");
		}
		return retWAComponentInstancesVO;
	}

	/**
	 * Counts rows across all groups, not groups. Example: groups holding 25 and 10 rows give
	 * startline 36. After the lists are cleared it gives 1, the same as a full reload.
	 */
	private int calcListCount(){
		if(isRefresh)
			return 1;
		else{
			Iterator<?> iterator = cstchild.iterator();
			int listChildCount = 0;
			while (iterator.hasNext()) {
				List<?> childList = (List<?>) iterator.next();
				listChildCount = listChildCount + childList.size();
			}
			return listChildCount + 1;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0
				&& isSearching) {
			resetSearch();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 39:
			case 40:
			case 41:
				// RESULT_CANCELED counts too, so returning from create, edit or detail reloads the list
				// even when the user backed out.
				if (resultCode == RESULT_OK || resultCode == 100 || resultCode == RESULT_CANCELED) {
					if (onRefreshListener != null) {
						onRefreshListener.onUpRefresh();
					}
				}
				break;
			case 65:
				if(resultCode == RESULT_OK){
					// The filter screen leaves its items in the filteritems preference. They are
					// sent with every later request, and the funnel icon and text colour show
					// whether any are set.
					filteritems = readPreference("filteritems");
					Drawable dwDrawable = getResources().getDrawable(TextUtils.isEmpty(filteritems)?R.drawable.filter_funnel:R.drawable.filtered_funnel);
					dwDrawable.setBounds(0, 0, dwDrawable.getMinimumWidth(), dwDrawable.getMinimumHeight());
					btnFilter.setCompoundDrawables(null, null, dwDrawable, null);
					btnFilter.setTextColor(getResources().getColor(TextUtils.isEmpty(filteritems)?R.color.text_light:R.color.theme_color));
					if (onRefreshListener != null) {
						// Unlike codes 39 to 41, the reload after filtering shows the progress
						// dialog.
						loginProgressDialog.show();
						onRefreshListener.onUpRefresh();
					}
				}break;
			default:
				break;
		}
	}

	/**
	 * The class name alone, so the search history keys built from it stay the same each time the
	 * list opens.
	 */
	@Override
	public String toString() {
		return getClass().getName();
	}
}
