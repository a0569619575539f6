/*
 * Shows a paged, grouped list of dynamic CRM objects for the class id passed in the intent, with
 * keyword search and history, per-class type buttons, an advanced filter, and add, edit, view and
 * delete actions. onCreate copies intent extras into fields, then initView wires the views and
 * calls getData. getData sends one WACRMOBJECT request carrying a list action, a search-info
 * action and, when templates are enabled, a type-list action; its callback merges groups into
 * resultList and calls updateView. startline, isrefresh, condition, showType and filteritems are
 * shared state that each search, type switch, filter result and pull gesture sets before calling
 * getData. Returning from the add, edit, detail or filter screens with a success code reloads from
 * the first page.
 */
package wa.android.common.dynamicobject.objectlist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.ExtendItem;
import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.common.UiViewVO;
import nc.vo.wa.component.crm.Authorization;
import nc.vo.wa.component.crm.CRMType;
import nc.vo.wa.component.crm.CommonList;
import nc.vo.wa.component.crm.ListGroup;
import nc.vo.wa.component.crm.ListItem;
import nc.vo.wa.component.crm.TypeList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.FrameWorkConfig;
import wa.android.common.R;
import wa.android.common.WABaseApp;
import wa.android.common.activity.BaseDetailActivity;
import wa.android.common.activity.ListFilterActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.objectadd.WAObjectAddActivity;
import wa.android.common.dynamicobject.objectdetail.WAObjectDetailActivity;
import wa.android.common.dynamicobject.objectedit.WAObjectEditActivity;
import wa.android.common.dynamicobject.objectutil.WAObjectUtil;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WAEXLoadListView;
import wa.android.common.view.WAEditText;
import wa.android.common.view.poupmenu.WAMenuItem;
import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.constants.WABaseServers;
import wa.android.uiframework.MADialog;
import wa.android.uiframework.MAListDialog;
import wa.android.uiframework.MAListDialogListener;
import wa.framework.component.network.VOHttpResponse;

/**
 * Most behaviour is chosen by classId, compared as exact strings such as "Campaign",
 * "ServiceRequest", "PWorkSummary", "Asset", "FinalUser" and "EmpDispatch".
 */
public class WAObjectListActivity extends BaseDetailActivity {
	
	/**
	 * Intent extra key for the row icon name. initView passes the value through
	 * WAObjectUtil.getDyIconName and stores the result in every row map under "imageicon".
	 */
	public final static String WAOBJECT_ICONNAMEPARAM = "iconname";
	
	private final String ACTION_UPREFRESH_SALECHANCELIST = "upRefreshObjectListAction";
	private final String ACTION_DOWNLOAD_SALECHANCELIST = "downLoadObjectListAction";
	
	private final String NO_PERMISSION = "0";
	private final String PERMISSION = "1";
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		// isTemplateFlag makes getData also request getObjectTypeList, and lets the add button
		// offer a type popup instead of a plain add.
		isTemplateFlag = WAObjectUtil.isHaveFlagAbility("crmobjecttypetemplate");
		isConnection = getIntent().getExtras().getString("ISCONNECTION");
		themeTitle = getIntent().getExtras().getString("TITLE");
		
		// The match ignores case. Any other value leaves APPID at its initial empty string, and
		// that value is later passed to the detail screen as fromAppId.
		if (getIntent().getStringExtra(FROM_APP_KEY) != null) {
			String string = getIntent().getStringExtra(FROM_APP_KEY);
			if (FROM_CRM.equalsIgnoreCase(string)) {
				APPID = WABaseApp.APP_ID_CRM;
			} else if (FROM_SERVICE.equalsIgnoreCase(string)) {
				APPID = APPID = WABaseApp.APP_ID_SERVICE;
			}
		}
		
		// Here the related-record flag must be exactly "true". onCreateOptionsMenu compares it
		// after lower-casing, so "TRUE" hides the add item but shows no custom view.
		if (isConnection!=null&&isConnection.equals("true")) {
			View contextView = LayoutInflater.from(this).inflate(R.layout.layout_checkrecord_actionbar,null);
			TextView text = (TextView) contextView.findViewById(R.id.text_date);
			text.setText(themeTitle);
			actionBar.showCustomView(contextView);
		}
		// titleObject is still empty at this point. It is filled from the CommonList name when the
		// first list response arrives.
		actionBar.setTitle(titleObject);
		actionBar.showUpButton(true);
	}

	/** 是否需要新建 */
	private String showAdd;
	/** 是否需要显示返回首页菜单 */
	private boolean isShowHomeMenu;
	/** add菜单 */
	private MenuItem addMenu;
	/** 用于显示添加列表 */
	private ArrayList<WAMenuItem> firstListMenu;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			showAdd = getIntent().getStringExtra(ACTION_ISSHOWADD_KEY);
		} catch (Exception e) {

		}
		try {
			MenuInflater inflator = this.getMenuInflater();
			inflator.inflate(R.menu.objectlist_menu, menu);
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {
			return super.onCreateOptionsMenu(menu);
		} finally {
			addMenu = menu.findItem(R.id.action_add);

			if ((showAdd != null && showAdd.equalsIgnoreCase("N"))
					|| ((isConnection != null) && isConnection.toLowerCase().equals("true"))) {
				MenuItemCompat.setShowAsAction(addMenu, MenuItemCompat.SHOW_AS_ACTION_NEVER);
				addMenu.setVisible(false);
			} else {
				MenuItemCompat.setShowAsAction(addMenu, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			}

			MenuItem homemenuItem = menu.findItem(R.id.action_home);

			// 控制首页按钮的显示与否
			if (isShowHomeMenu) {
				MenuItemCompat.setShowAsAction(homemenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			} else {
				MenuItemCompat.setShowAsAction(homemenuItem, MenuItemCompat.SHOW_AS_ACTION_NEVER);
				homemenuItem.setVisible(false);
			}

		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (showAdd != null && showAdd.equalsIgnoreCase("M")) {
			if (item.getItemId() == R.id.action_add) {
				if (isTemplateFlag) {
					if (listTypeData != null && listTypeData.getItems() != null && listTypeData.getItems().size() > 0) {
						showSubMenu(WAObjectListActivity.this, item);
					}else {
						addObject();
					}
				}else {
					addObject();
				}
			} else if (item.getItemId() == android.R.id.home) {
				finish();
			}
		} else {

			if (item.getItemId() == R.id.action_add) {

				if (isTemplateFlag) {
					if (listTypeData != null && listTypeData.getItems() != null && listTypeData.getItems().size() > 0) {
						showSubMenu(WAObjectListActivity.this, item);
					}else {
						addObject();
					}
				}else {
					addObject();
				}

			} else if (item.getItemId() == R.id.action_home) {

				App app = (App) getApplication();
				// Asks the application to open the main screen, then finishes this list. finish()
				// also saves the search history.
				app.loadAppointAcivity(WAObjectListActivity.this, App.LoadAppointActivityListener.ActivityType.MAIN);
				finish();

			} else if (item.getItemId() == android.R.id.home) {

				finish();
			}

		}

		return true;
	}
	

	/**
	 * Builds one popup entry per CRMType, in listTypeData order, so a clicked position indexes the
	 * same list to find the type id passed to addObject(typeCode). The popup drops down from
	 * objectdetail_top_view. Any exception is swallowed, and then no popup appears.
	 */
	private void showSubMenu(Context context, MenuItem item) {
		try {
			firstListMenu = new ArrayList<WAMenuItem>();
			for (int i = 0; i < listTypeData.getItems().size(); i++) {
				CRMType crmType = listTypeData.getItems().get(i);
				String imageName = crmType.getImage();
				imageName = WAObjectUtil.getDyIconName(imageName, true);
				System.err.println("imageName="+imageName);
				firstListMenu.add(new WAMenuItem(crmType.getName(), false, false));
			}
			WAPoupWindowMenu poupMenu = new WAPoupWindowMenu(WAObjectListActivity.this, firstListMenu, false, false);
			poupMenu.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {

				@Override
				public void clickMenuItemSelected(int position) {
					CRMType crmType = listTypeData.getItems().get(position);
					addObject(crmType.getTypeid());
				}

				@Override
				public void clickMenuItemPre() {

				}

				@Override
				public void clickMenuItemNext(int position) {

				}
			});
			poupMenu.showAsDropDown(objectdetail_top_view, 0, 0);
		} catch (Exception e) {

		}
	}
		
	/**
	 * Expandable list whose groups are the entries of resultList, shown through adapter.
	 */
	private WAEXLoadListView objectListView;
	private ObjectListAdapter adapter;
	private View objectdetail_top_view;
	private ListView searchListView;
	private RelativeLayout searchRelativelayout;
	private WAEditText searchEditText;
	private Button cancelBtn;
	/**
	 * Adapter over wasearchList. The handlers that change the history notify it after rebuilding
	 * the list.
	 */
	private WASimpleAdpater searchAdapter;
	private ProgressDialog progressDlg;
	private LinearLayout noDataPanel;
	private LinearLayout dataPanel;
	//页头标题
	private String titleObject = "";
	
	/**
	 * The last SearchConditionVO from a getCRMClassSearchInfo response. Its condition description
	 * becomes the search box hint.
	 */
	private SearchConditionVO searchInfo;

	private RelativeLayout wa_layout_title;

	private TextView title;

	/**
	 * The "ISCONNECTION" extra. "true" lists records related to another object: search and add are
	 * hidden, long-press does nothing, and each list request carries appid plus the related
	 * object's id.
	 */
	private String isConnection;
	private String themeTitle;
	
	// 查询类型：CRM系统尽职情况：submitUser:我提交的，submitedUser：提交给我的，relatedUser:全部
	private Button btnShowType;
	
	/**
	 * Intent extra keys read by this screen. CLASSID_PARAKEY supplies classId, and every request
	 * and permission check depends on it.
	 */
	public static final String ACTION_ISSHOWADD_KEY = "WAobjectListActivityshowadd";
	// 是否显示首页菜单的参数key
 	public static final String ACTION_ISSHOWHOMEITEM_KEY = "WAObjectListActivityshowhome";
	// 用于传递classid值得key
	public static final String CLASSID_PARAKEY = "WAObjectListClassid";
	private int type;

	public static final String FROM_APP_KEY = "fromAppId";
	public static final String FROM_CRM = "CRM";
	public static final String FROM_SERVICE = "SERVICE";
	/**
	 * Read in initActionBar. It also decides whether createGetObjectListRequestVO appends the
	 * type-list action.
	 */
	private  boolean isTemplateFlag;
	private Button returnBtn;
	protected TextView btnFilter;
	protected RelativeLayout rlFilter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		try {
			// advancedfilter must be set before initView, because isShowFilter reads it. If the
			// ability lookup throws, the flag stays false and the filter row stays hidden.
			advancedfilter = App.context().getServer().hasAbility("advancedfilter");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		isShowHomeMenu = true;

		// 未转发过来的获得的String 为空
		try {
			String showhome = getIntent().getExtras().getString(ACTION_ISSHOWHOMEITEM_KEY);
			if (showhome == null) {
				isShowHomeMenu = true;
			} else {
				if (showhome.equalsIgnoreCase("Y")) {
					isShowHomeMenu = true;
				} else {
					isShowHomeMenu = false;
				}
			}
		} catch (Exception e) {
			isShowHomeMenu = true;
		}

		// If the extra is missing, classId becomes null. The "X".equals(classId) checks still
		// work, and the history key becomes "waobjectlistnull".
		classId = getIntent().getExtras().getString(CLASSID_PARAKEY);
		String classid = classId;
		WALogUtil.log(WAObjectListActivity.class, "classid+  " + classid);
		
		isConnection = getIntent().getExtras().getString("ISCONNECTION");
		
		themeTitle = getIntent().getExtras().getString("TITLE");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waobject_list);
		initView();
		initBottom();
	}

	@Override
	protected void onResume() {
		super.onResume();
		classID_Cellcheck = classId;
	}

	@Override
	public void finish() {
		// 保存搜索历史
		waSearchListData.write(readPreference("GROUP_NAME"), readPreference("GROUP_CODE"), "waobjectlist" + classId,
				waSearchListData.getData());
		super.finish();
	}

	/**
	 * Hides the title panel when the layout has one. The null check keeps layouts without that
	 * panel working.
	 */
	private void initBottom() {
		wa_layout_title = (RelativeLayout) findViewById(R.id.objectlist_title_panel);
		if (wa_layout_title != null) {
			wa_layout_title.setVisibility(View.GONE);
		}
	}

	/**
	 * The order matters here. The history list must exist before searchAdapter is built, and
	 * resultList and adapter must exist before the getData call below, because the response
	 * callback clears and fills resultList.
	 */
	private void initView() {
		btnFilter = (TextView) findViewById(R.id.btn_filter);
		rlFilter = (RelativeLayout) findViewById(R.id.rl_filter);

		rlFilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 65 is handled in onActivityResult, which reads the chosen filter
				// from preferences and reloads.
				Intent intent = new Intent(WAObjectListActivity.this, ListFilterActivity.class);
				intent.putExtra("actionTpye", "getCRMObjectList_" + classId);
				startActivityForResult(intent, 65);
			}
		});

		objectdetail_top_view = findViewById(R.id.objectdetail_top_view);

		objectListView = (WAEXLoadListView) findViewById(R.id.objectlist_listview);

		itemtImageIcon = getIntent().getExtras().getString(WAOBJECT_ICONNAMEPARAM);
		itemtImageIcon = WAObjectUtil.getDyIconName(itemtImageIcon, true);
		// startline is the 1-based offset of the first row requested. Paging moves it in steps of
		// pageCount.
		startline = 1;

		waSearchListData = new WASearchListData(this);
		wasearchList = new ArrayList<String>();
		// The history shows the stored terms, with "全部" appended as the last entry. The item click
		// handler treats that last position as "no keyword".
		waSearchListData.parseData(waSearchListData.read(readPreference("GROUP_NAME"), readPreference("GROUP_CODE"),
				"waobjectlist" + classId));
		wasearchList.addAll(waSearchListData.getStringList());
		wasearchList.add("全部");

		noDataPanel = (LinearLayout) findViewById(R.id.objectlist_nodataPanel);
		dataPanel = (LinearLayout) findViewById(R.id.objectlist_dataPanel);
		
		
		btnShowType = (Button) findViewById(R.id.btnShowType);

		rlFilter.setVisibility(isShowFilter() ? View.VISIBLE : View.GONE);

		// The branches are exclusive, and the filter takes precedence. isShowFilter is always
		// false for PWorkSummary, ServiceRequest and Campaign, so those reach their own type
		// buttons. PWorkSummary starts with showType "submitUser", so its first request is already
		// filtered; the other two start with an empty showType and are unfiltered.
		if (isShowFilter()) {
			btnShowType.setVisibility(View.GONE);
		} else if (isSummary()) {
			btnShowType.setVisibility(View.VISIBLE);
			settingShowTypeButton();
		} else if (isServiceRequest()) {
			btnShowType.setText("全部");
			btnShowType.setVisibility(View.VISIBLE);
			settingServiceRequestTypeButton();
		} else if (isCampaignRequest()) {
			btnShowType.setText("全部");
			btnShowType.setVisibility(View.VISIBLE);
			settingCampaignTypeButton();
		} else {
			btnShowType.setVisibility(View.GONE);
		}
		
		// 拦截分组点击，分组始终保持展开
		objectListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				return true;
			}
		});

		searchRelativelayout = (RelativeLayout) findViewById(R.id.objectlist_searchRelativelayout);
		searchEditText = (WAEditText) findViewById(R.id.objectlist_searchEditText);
		// Flag 1 shows the history list. Flag 2 returns to the list and reloads page 1 with the
		// typed text, without saving it. Flag 3 does the same but first saves a non-empty term to
		// history. With empty text, flag 3 does nothing, so the history stays visible.
		searchEditText.getView(new WAEditText.OnRefreshUI() {

			@Override
			public void onRefreshmainUI(int flag) {
				switch (flag) {
				case 1:
					showSearchListView();
					break;
				case 2:
					showObjectListView();
					searchEditText.clearSearchState();
					// isSearching drops a new search while one is still in flight. Both request
					// callbacks clear it.
					if (!isSearching) {
						startline = 1;
						isrefresh = true;
						isSearching = true;
						String searchText = searchEditText.getText().toString();
						condition = searchText;
						getData();
					}
					break;
				case 3:
					String searchText = searchEditText.getText().toString();
					if (!"".equals(searchText)) {
						// Comparing with the head element stops the same term from being stored
						// twice in a row. The list is then rebuilt with "全部" last and written to
						// storage at once.
						if (!searchText.equals(waSearchListData.getHeadElement())) {
							waSearchListData.add(searchText);
							wasearchList.clear();
							wasearchList.addAll(waSearchListData.getStringList());
							wasearchList.add("全部");
							searchAdapter.notifyDataSetChanged();

							waSearchListData.write(readPreference("GROUP_NAME"), readPreference("GROUP_CODE"),
									"waobjectlist" + classId, waSearchListData.getData());
						}
						showObjectListView();
						searchEditText.clearSearchState();
						if (!isSearching) {
							isSearching = true;
							condition = searchText;
							startline = 1;  				   //搜索时，查询活动将刷新为第一页的内容
							isrefresh = true;
							getData();
						}
					}
					break;
				}
			}
		});

		searchListView = (ListView) findViewById(R.id.objectlist_searchListView);
		searchAdapter = new WASimpleAdpater(this, wasearchList);
		searchListView.setAdapter(searchAdapter);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last position is always the appended "全部". With two saved terms, the size is
				// 3, so picking position 2 sets condition to "" and loads without a keyword.
				condition = wasearchList.get(position);
				if (wasearchList.size() - 1 == position) {
					condition = "";
				}
				searchEditText.setText(condition);
				showObjectListView();
				searchEditText.clearSearchState();
				if (!isSearching) {
					startline = 1;//切换常用搜索条目时，查询活动将刷新为第一页的内容
					isrefresh = true;
					isSearching = true;
					getData();
				}
			}
		});

		cancelBtn = (Button) findViewById(R.id.objectlist_searchCancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves search mode without a reload. The text box is reset to the condition of
				// the last search, so any unsent text is dropped.
				searchListView.setVisibility(View.GONE);
				cancelBtn.setVisibility(isShowFilter() ? View.INVISIBLE : View.GONE);
				rlFilter.setVisibility(isShowFilter() ? View.VISIBLE : View.GONE);
				dataPanel.setVisibility(View.VISIBLE);
				searchEditText.clearSearchState();
				searchEditText.setText(condition);
			}
		});
		// 初始化时，取消按钮不显示，隐藏
		cancelBtn.setVisibility(isShowFilter() ? View.INVISIBLE : View.GONE);
		
		// One dialog is shared by getData and deleteObject. Each dismisses it in both of its
		// callbacks.
		progressDlg = new ProgressDialog(this);
		resultList = new ArrayList<ObjectListGroupData>();
		adapter = new ObjectListAdapter(this, resultList);
		objectListView.setAdapter(adapter);
		// 如果是获取相关信息的话，是不能使用搜索条件的
		if (isConnection!=null&&isConnection.equals("true")) {
			searchRelativelayout.setVisibility(View.GONE);
		}

		// This is the first load: startline is 1 and isrefresh is false, so the response is simply
		// added to the empty resultList.
		getData();
		objectListView.setOnRefreshListener(onRefreshListener);
		objectListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {

				// 是否具备查看权限
				if ("EmpDispatch".equals(classId)) {
					review = true;
				} else if ("ServiceRequest".equals(classId)) {
					review = FrameWorkConfig.getServiceRequestReviewPerssion();
				} else {
					review = FrameWorkConfig.getDyObjectReviewPerssion(WAObjectListActivity.this, classId);
				}

				if (review) {

					// groupPosition and childPosition index resultList directly, because the
					// adapter was built on that same list. "id" holds ListItem.getData().
					String id1 = resultList.get(groupPosition).getItemValue(childPosition, "id");

					Intent intent = new Intent();

					intent = new Intent(WAObjectListActivity.this, WAObjectDetailActivity.class);
					intent.putExtra("WAObjectIDKey", id1);
					intent.putExtra("WAClassIDKey", classId);
					// Only the first key collected in list_uploads is passed to the detail screen.
					if (list_uploads != null && list_uploads.size() > 0) {
						intent.putExtra("WAUploadKey", list_uploads.get(0));
					}

					// In related-record mode the caller's appid extra is forwarded as fromAppId.
					// Otherwise the APPID chosen in initActionBar is used.
					if (isConnection!=null) {
						if (isConnection.equals("true")) {
							intent.putExtra("ISCONNECTION", "true");
							intent.putExtra("fromAppId", getIntent().getExtras().getString("appid"));
						} else {
							intent.putExtra("fromAppId", APPID);
						}
					} else {
						intent.putExtra("fromAppId", APPID);
					}

					// Request code 41. A return with RESULT_OK or 100 reloads from page 1.
					startActivityForResult(intent, 41);

				} else {
					toastMsg(getResources().getString(R.string.no_permission));
				}

				return false;
			}
		});

		objectListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// A row whose tag at key -5 equals -3 gets no menu. For other rows, the tags at -1
				// and -2 give the group and child index into resultList. All three tags are
				// unboxed, so each must be set on the row view.
				if ((Integer) view.getTag(-5) == -3) {
					return true;
				}

				final int groupIndex = (Integer) view.getTag(-1);
				final int childIndex = (Integer) view.getTag(-2);

				// Related-record lists offer no edit or delete.
				if ((isConnection != null) && isConnection.equals("true")) {
					return true;
				}

				List<String> items = new ArrayList<String>();

				boolean FinalUserPermission = false;
				// If the lookup throws before edit is assigned, edit keeps its value from the
				// previous long-press. The class overrides below still apply after that.
				try {
					FinalUserPermission = App.context().getServer().hasAbility("v1250_CRM_201712")
							|| App.context().getServer().hasAbility("v1300_CRM_FinalUser");
					// 根据权限添加列表选项
					edit = FrameWorkConfig.getDyObjectEditPerssion(WAObjectListActivity.this, classId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Asset is never editable from this list. FinalUser is editable only when the
				// server reports either of the two abilities.
				if ("Asset".equals(classId)) {
					edit  = false;
				}
				if ("FinalUser".equals(classId) && FinalUserPermission == false) {
					edit = false;
				}
				if (edit) {
					items.add("编辑");
				}
				delete = FrameWorkConfig.getDyObjectDelPerssion(WAObjectListActivity.this, classId);
				if (delete) {
					items.add("删除");
				}
				// 列表对话框，只有编辑和删除
				
				if ((edit || delete) && !isCampaignRequest()) {
					MAListDialog.show(titleObject, items.toArray(new String[items.size()]), WAObjectListActivity.this,
							new MAListDialogListener() {

								@Override
								public void onListItemSelected(String item, int position) {
									if ("编辑".equals(item)) {
										// The permission is checked again when the choice is made,
										// because edit is a shared field.
										if (edit) {
											String id1 = resultList.get(groupIndex).getItemValue(childIndex, "id");
											Intent intent = new Intent(WAObjectListActivity.this,
													WAObjectEditActivity.class);
											intent.putExtra("WAObjectIdKey", id1);
											intent.putExtra("WAObjectClassKey", classId);
											startActivityForResult(intent, 40);
										} else {
											toastMsg(getResources().getString(R.string.no_permission));
										}
									} else if ("删除".equals(item)) {
										if (delete) {
											// The row id is read now. groupIndex and childIndex
											// are kept and used again to remove the row once the
											// server confirms the delete.
											final String objectId = resultList.get(groupIndex).getItemValue(childIndex,
													"id");
											MADialog.showOkCancel("确定删除该数据?", WAObjectListActivity.this,
													new MADialog.DialogListener() {

														@Override
														public void onCancel() {
														}

														@Override
														public void onButtonClick(MADialog.ButtonFlag buttonFlag) {
															if (buttonFlag.equals(MADialog.ButtonFlag.POSITIVE)) {
																// Only the positive button deletes; cancelling
																// leaves the list unchanged.
																deleteObject(objectId, groupIndex, childIndex);
															}
														}
													});
										} else {
											toastMsg(getResources().getString(R.string.no_permission));
										}
									} 
								}
							});
				}
				return true;
			}
		});
	}
	
	private boolean isCampaignRequest() {
		return "Campaign".equals(classId);
	}

	private boolean isServiceRequest() {
		return "ServiceRequest".equals(classId);
	}

	private boolean isSummary() {
		return "PWorkSummary".equals(classId);
	}

	/**
	 * True only when the server has the advancedfilter ability and the class is not one of five
	 * excluded classes. For example, a "Customer" class with the ability shows the filter row and
	 * hides the type button.
	 */
	private boolean isShowFilter() {
		return advancedfilter && !"PWorkSummary".equals(classId) && !"ServiceRequest".equals(classId)
				&& !"FinalUser".equals(classId) && !"Asset".equals(classId) && !"Campaign".equals(classId);
	}

	/**
	 * Maps menu titles to showType. createGetObjectListRequestVO turns "unsend" into the parameter
	 * unsend=1 and "sent" into sent=2. "全部" maps to "", which sends no type parameter. The menu
	 * titles must match the map keys exactly; an unknown title gives null, which isEmpty treats as
	 * no type.
	 */
	private void settingServiceRequestTypeButton() {
		map = new HashMap<String, String>();
		map.put("已派", "sent");
		map.put("待派", "unsend");
		map.put("全部", "");
		showType = "";
		btnShowType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupMenu = new PopupMenu(getSupportActionBar().getThemedContext(), v);
				MenuInflater inflater = popupMenu.getMenuInflater();
				inflater.inflate(R.menu.showtype_service_request, popupMenu.getMenu());
				popupMenu.show();
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						String showTypeValue = item.getTitle().toString();
						// Choosing the type already shown is ignored, so it causes no reload.
						if (btnShowType.getText().equals(showTypeValue)) {
							return false;
						}
						btnShowType.setText(showTypeValue);
						showType = map.get(showTypeValue);
						// A type change restarts from page 1 and clears both the text box and
						// condition, so the new type is not combined with an old keyword.
						startline = 1;//查询类型改变时，从第一页的数据开始
						isrefresh = true;
						searchEditText.setText("");
						condition = "";
						getData();
						return false;
					}
				});
			}

		});
	}

	/**
	 * "我负责的市场活动" maps to relatedUser, which the request sends with the current user's person code.
	 * "全部" maps to "" and adds no parameter.
	 */
	private void settingCampaignTypeButton() {
		map = new HashMap<String, String>();
		map.put("我负责的市场活动", "relatedUser");
		map.put("全部", "");
		showType = "";
		btnShowType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupMenu = new PopupMenu(getSupportActionBar().getThemedContext(), v);
				MenuInflater inflater = popupMenu.getMenuInflater();
				inflater.inflate(R.menu.showtype_campaign_btn, popupMenu.getMenu());
				popupMenu.show();
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						String showTypeValue = item.getTitle().toString();
						if (btnShowType.getText().equals(showTypeValue)) {
							return false;
						}
						btnShowType.setText(showTypeValue);
						showType = map.get(showTypeValue);
						startline = 1;//查询类型改变时，从第一页的数据开始
						isrefresh = true;
						searchEditText.setText("");
						condition = "";
						getData();
						return false;
					}
				});
			}

		});
	}

	/**
	 * All three values are non-empty, so every summary request carries one of submitUser,
	 * submitedUser or relatedUser, set to the user's person code. The starting value is
	 * submitUser.
	 */
	private void settingShowTypeButton() {
		map = new HashMap<String, String>();
		map.put("我提交的", "submitUser");
		map.put("提交给我", "submitedUser");
		map.put("全部", "relatedUser");
		showType = "submitUser";
		btnShowType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupMenu = new PopupMenu(getSupportActionBar().getThemedContext(), v);
				MenuInflater inflater = popupMenu.getMenuInflater();
				inflater.inflate(R.menu.showtype_personnel_summary, popupMenu.getMenu());
				popupMenu.show();
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						String showTypeValue = item.getTitle().toString();
						if (btnShowType.getText().equals(showTypeValue)) {
							return false;
						}
						btnShowType.setText(showTypeValue);
						showType = map.get(showTypeValue);
						startline = 1;//查询类型改变时，从第一页的数据开始
						isrefresh = true;
						searchEditText.setText("");
						condition = "";
						getData();
						return false;
					}
				});
			}

		});
	}

	/**
	 * The group list backing the adapter. A page-1 refresh clears it; otherwise new groups are
	 * merged into it by group name.
	 */
	List<ObjectListGroupData> resultList = null;
	private String classId = "";
	/**
	 * Rows per page. After two downward pulls from the start, startline is 1 + 25 + 25 = 51.
	 */
	private int pageCount = 25;
	private PopupMenu popupMenu;
	/**
	 * Set together with startline = 1 to mark that the next list response replaces resultList
	 * instead of extending it. The response handler resets it.
	 */
	private boolean isrefresh = false;
	/**
	 * Maps button titles to showType for whichever type button this class uses.
	 */
	private HashMap<String, String> map;
	private String showType;
	/**
	 * Keyword sent as the "condition" parameter; empty means no keyword.
	 */
	private String condition = "";
	private WASearchListData waSearchListData;
	private List<String> wasearchList;

	/**
	 * Stops the refresh indicator, then either shows the list and expands every group (collapsing
	 * is disabled) or shows the empty panel. It runs once per WACRMOBJECT component, after all of
	 * that component's actions have been processed.
	 */
	private void updateView() {
		objectListView.onRefreshComplete();
		if (resultList != null && resultList.size() > 0) {
			noDataPanel.setVisibility(View.GONE);
			objectListView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			
			for (int i = 0; i < resultList.size(); i++) {
				objectListView.expandGroup(i);
			}
		} else {
			showNoDataPanel();
		}
	}

	/**
	 * Hides both the object list and the history list and shows the empty panel.
	 */
	private void showNoDataPanel() {
		dataPanel.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.VISIBLE);
		objectListView.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
	}

	/**
	 * The request is built from startline, condition, showType and filteritems at call time, so
	 * callers must set those fields before calling.
	 */
	private void getData() {

		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();

		requestVO(WABaseServers.getServerAddress(this)+ WABaseServers.SERVER_SERVLET_WA,
				createGetObjectListRequestVO(), new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequestFailed(VOHttpResponse wavhr) {
						progressDlg.dismiss();
						objectListView.onRefreshComplete();
						// A failed paging request steps startline back, so the next pull asks for
						// the same page again. For example, a failed request for 26 returns
						// startline to 1. A failed first page keeps 1.
						if (startline > 1) {
							startline = startline - pageCount;
						}
						isSearching = false;
					}

					@Override
					public void onVORequested(VOHttpResponse wavhr) {
						progressDlg.dismiss();

						WAComponentInstancesVO waCompInstsVO = wavhr.getmWAComponentInstancesVO();
						if (waCompInstsVO != null) {
							for (WAComponentInstanceVO waCompInstVO : waCompInstsVO.getWaci()) {
								// Only WACRMOBJECT components are handled. Actions are matched by
								// action type, not by their order.
								if (waCompInstVO != null && "WACRMOBJECT".equals(waCompInstVO.getComponentid())) {
									for (Action action : waCompInstVO.getActions().getActions()) {
										if (action != null && "getCRMObjectList".equals((action.getActiontype()))) {
											ResResultVO rrv = action.getResresulttags();
											if (rrv != null) {
												int flag = rrv.getFlag();
												String desc = rrv.getDesc();
												// Flag 0 means success. Any other flag shows desc in
												// a dialog.
												if (flag == 0) {
													List<ServiceCodeRes> scresList = rrv.getServcieCodesRes()
															.getScres();
													for (ServiceCodeRes serviceCodeRes : scresList) {
														ResDataVO resDataVO = serviceCodeRes.getResdata();
														List<?> listIListVO = resDataVO.getList();
														for (Object iListVO : listIListVO) {
															if (iListVO != null && iListVO instanceof CommonList) {

																// 获取组信息
																CommonList commonList = (CommonList) iListVO;

																// The screen title comes from each list response and
																// is applied to the action bar too.
																titleObject = commonList.getName();
																if (title != null)
																	title.setText(titleObject);
																actionBar.setTitle(titleObject);

																//当时第一页的数据且调用了刷新方法，则重新封装集合
																if (startline == 1 && isrefresh) {
																	resultList.clear();
																	isrefresh = false;
																}
																
																//获取extend字段中的key
																if (commonList.getExtend() != null) {
																	List<ExtendItem> list_extendItem = commonList.getExtend()
																			.getItems();
																	if (list_extendItem != null) {
																		for (ExtendItem extendItem : list_extendItem) {
																			if (extendItem != null && extendItem.getKey() != null) {
																				list_uploads.add(extendItem.getKey());
																			}
																		}
																	}
																}

																ObjectListGroupData item = null;
																List<ListGroup> listGroups = commonList.getGroups();
																if (listGroups != null) {
																	for (ListGroup listGroup : listGroups) {

																		HashMap<String, String> map;
																		if (listGroup != null) {
																			item = new ObjectListGroupData();
																			item.setGroupName(listGroup.getGroupname());
																			List<Map<String, String>> items = new ArrayList<Map<String, String>>();
																			List<UiViewVO> uiviewvoList = new ArrayList<UiViewVO>();
																			
																			//从现有集合中取出bean（存在且包含当前组），再将list、uiviewList取出，并且手动移除
																			for (int i = 0; i < resultList.size(); i++) {
																				ObjectListGroupData tempBean = resultList.get(i);
																				if (tempBean.getGroupName().equals(listGroup.getGroupname())) {
																					items = tempBean.getItems();
																					uiviewvoList = tempBean.getUiViewVOList();
																					resultList.remove(i);
																					item = tempBean;
																				}
																			}
																			
																			// 获取表项数据
																			List<ListItem> listItems = listGroup.getItems();
																			if (listItems != null) {
																				for (ListItem listItem : listItems) {

																					map = new HashMap<String, String>();

																					// 标题
																					String title = listItem.getTitle();
																					// 副标题
																					String subtitle = listItem.getSubtitle();
																					// 列右上数据
																					String superscript = listItem
																							.getSuperscript();
																					// 列数据
																					String subscript = listItem
																							.getSubscript();
																					// 头像图标
																					String image = listItem.getImage();

																					// id
																					String id = listItem.getData();
																					
																					// sn and cInvStd come from the extend values.
																					// "account" takes priority over "sn", and "ufcode"
																					// over "cInvStd", when present.
																					ExtendItemList list_extend = listItem.getExtend();
																					
																					String sn = list_extend.isContains("sn")?list_extend.getValue("sn"):null;

																					String cInvStd = list_extend.isContains("cInvStd") ? list_extend.getValue("cInvStd"):null;
																					
																					sn = list_extend.isContains("account") ? list_extend.getValue("account"):sn;
																					
																					cInvStd = list_extend.isContains("ufcode") ? list_extend.getValue("ufcode"):cInvStd;

																					map.put("id", id);
																					map.put("title", title);
																					// Every row carries the same class icon, taken from
																					// the intent.
																					map.put("imageicon", itemtImageIcon);
																					map.put("subtitle", subtitle);
																					map.put("superscript", superscript);
																					map.put("subscript", subscript);
																					// Concatenating with "" turns a missing image, sn or
																					// cInvStd into the text "null".
																					map.put("image", image + "");
																					map.put("sn", sn + "");
																					map.put("cInvStd", cInvStd + "");
																					// 将该item放入集合中
																					items.add(map);
																					// items and uiviewvoList grow together, one entry
																					// per row, so the same index refers to the same row
																					// in both. delItems relies on this.
																					uiviewvoList.add(listItem.getUiView());
																				}
																				item.setUiViewVOList(uiviewvoList);
																				item.setItems(items);
																			}
																		}
																		resultList.add(item);
																	}
																	
																}
															}
														}
													}
												}

												if (flag != 0) {
													showMsgDialog(desc, true);
												}
											}
											// Cleared once a list response arrives; a failed
											// request clears it in the failure callback.
											isSearching = false;

										} else if (action != null
												&& "getCRMClassSearchInfo".equals((action.getActiontype()))) {
											ResResultVO rrv = action.getResresulttags();
											if (rrv != null) {
												int flag = rrv.getFlag();
												String desc = rrv.getDesc();
												if (flag == 0) {
													List<ServiceCodeRes> scresList = rrv.getServcieCodesRes()
															.getScres();
													for (ServiceCodeRes serviceCodeRes : scresList) {
														ResDataVO resDataVO = serviceCodeRes.getResdata();
														List<?> listIListVO = resDataVO.getList();
														for (Object iListVO : listIListVO) {
															if (iListVO != null && iListVO instanceof SearchConditionVO) {
																// Only the hint changes. searchInfo is kept, but the
																// list request still sends condition as the keyword.
																searchInfo = (SearchConditionVO) iListVO;
																searchEditText.setHint(searchInfo.getConditiondesc());
															}
														}
													}
												}

												if (flag != 0) {
													showMsgDialog(desc, true);
												}
											}
										} else if (action != null
												&& "getObjectTypeList".equals((action.getActiontype()))) {
											ResResultVO rrv2 = action.getResresulttags();
											if (rrv2 != null) {
												int flag = rrv2.getFlag();
												String desc = rrv2.getDesc();

												if (flag == 0) {
													List<ServiceCodeRes> scresList = rrv2.getServcieCodesRes()
															.getScres();
													for (ServiceCodeRes serviceCodeRes : scresList) {
														ResDataVO resDataVO = serviceCodeRes.getResdata();
														List<?> listIListVO = resDataVO.getList();
														if (listIListVO != null) {
															for (Object iListVO : listIListVO) {
																if (iListVO != null && iListVO instanceof TypeList) {
																	// The last TypeList seen wins. It stays null until a
																	// template-enabled response arrives, and until then
																	// the add button goes straight to a plain add.
																	listTypeData = (TypeList) iListVO;
																}
															}
														}
													}
												}

												if (flag != 0) {
													showMsgDialog(desc, true);
												}
											}
										}

									}

									updateView();
								}
							}
						}

					}
				});

	}

	/**
	 * Builds one WACRMOBJECT component with the list action and the search-info action, plus the
	 * type-list action when templates are enabled.
	 */
	private WAComponentInstancesVO createGetObjectListRequestVO() {
		WAComponentInstancesVO waCompInstsVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waCompInstVOList = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO waCompInstVO = new WAComponentInstanceVO();
		waCompInstVO.setComponentid("WACRMOBJECT");

		Actions actions = new Actions();

		ArrayList<Action> actionList = new ArrayList<Action>();

		// 对象类型列表
		Action action = new Action();
		action.setActiontype("getCRMObjectList");

		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		paramList.add(new ParamTagVO("classid", classId));
		paramList.add(new ParamTagVO("condition", condition));

		if (isConnection!=null&&isConnection.equals("true")) {
			paramList.add(new ParamTagVO("appid", getIntent().getExtras().getString("appid")));
			// The related object is identified by a parameter named after the relateclassid extra,
			// with the objectid extra as its value.
			paramList.add(new ParamTagVO(getIntent().getExtras().getString("relateclassid"),getIntent().getExtras().getString("objectid")));
		}

		// Each class adds at most one type parameter. For example, a summary set to submitedUser
		// sends submitedUser=<person code>, and a service request set to sent sends sent=2. An
		// empty showType adds none.
		if (isSummary() && !TextUtils.isEmpty(showType)) {
			String userPC = App.context().getSession().getUser().getPersonCode();
			paramList.add(new ParamTagVO(showType, userPC));
		} else if (isServiceRequest() && !TextUtils.isEmpty(showType)) {
			if ("unsend".equals(showType)) {
				paramList.add(new ParamTagVO(showType, "1"));
			} else if ("sent".equals(showType)){
				paramList.add(new ParamTagVO(showType, "2"));
			}
		} else if (isCampaignRequest() && !TextUtils.isEmpty(showType)) {
			if ("relatedUser".equals(showType)) {
				String userPC = App.context().getSession().getUser().getPersonCode();
				paramList.add(new ParamTagVO(showType, userPC));
				
			}else {
				paramList.add(new ParamTagVO(showType, ""));
			}
		}

		// Paging window: the third page sends startline=51 and count=25.
		paramList.add(new ParamTagVO("startline", String.valueOf(startline)));
		paramList.add(new ParamTagVO("count", String.valueOf(pageCount)));
		// filteritems stays null until the filter screen returns OK. After that even an empty
		// string is sent.
		if (filteritems != null) {
			paramList.add(new ParamTagVO("filteritems", filteritems));
		}

		reqParamsVO.setParamlist(paramList);
		action.setParamstags(reqParamsVO);

		actionList.add(action);

		// 对象类型搜索项
		Action action1 = new Action();
		action1.setActiontype("getCRMClassSearchInfo");

		ReqParamsVO reqParamsVO1 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList1 = new ArrayList<ParamTagVO>();
		paramList1.add(new ParamTagVO("classid", classId));
		reqParamsVO1.setParamlist(paramList1);
		action1.setParamstags(reqParamsVO1);

		actionList.add(action1);
		
		if (isTemplateFlag) {
			//得到类型列表
			Action actionGettypeList = new Action();
			actionGettypeList.setActiontype("getObjectTypeList");
			
			ReqParamsVO reqParamsGettypeList = new ReqParamsVO();
			ArrayList<ParamTagVO> paramListGettypeList = new ArrayList<ParamTagVO>();
			paramListGettypeList.add(new ParamTagVO("classid", classId));
			reqParamsGettypeList.setParamlist(paramListGettypeList);
			actionGettypeList.setParamstags(reqParamsGettypeList);
			
			actionList.add(actionGettypeList);
		}


		actions.setActions(actionList);
		waCompInstVO.setActions(actions);
		waCompInstVOList.add(waCompInstVO);
		waCompInstsVO.setWaci(waCompInstVOList);

		return waCompInstsVO;
	}

	/**
	 * Search mode: shows the history list and the cancel button, and hides the data panel and the
	 * filter row.
	 */
	private void showSearchListView() {
		searchListView.setVisibility(View.VISIBLE);
		dataPanel.setVisibility(View.GONE);
		cancelBtn.setVisibility(View.VISIBLE);
		rlFilter.setVisibility(View.GONE);
	}

	/**
	 * Undoes showSearchListView. The cancel button becomes INVISIBLE rather than GONE when the
	 * filter row is shown.
	 */
	private void showObjectListView() {
		searchListView.setVisibility(View.GONE);
		dataPanel.setVisibility(View.VISIBLE);
		cancelBtn.setVisibility(isShowFilter() ? View.INVISIBLE : View.GONE);
		rlFilter.setVisibility(isShowFilter() ? View.VISIBLE : View.GONE);
	}

	private Authorization authorizationInfo;
	private List<ObjectListGroupData> searchList;
	private String authkey = "";
	/**
	 * These flags are refreshed from the permission checks on each click or long-press, and the
	 * listeners read them.
	 */
	private boolean review;
	private boolean add;
	private boolean edit;
	private boolean delete;
	private boolean submit;
	/** 上传用的 key */
	private List<String> list_uploads = new ArrayList<String>();
	/**
	 * Icon name from the intent, already passed through WAObjectUtil.getDyIconName.
	 */
	private String itemtImageIcon;

	private TypeList listTypeData;
	/**
	 * True while a search-triggered request is running.
	 */
	private boolean isSearching = false;
	/**
	 * Set in initActionBar from fromAppId. It stays empty for unknown or missing values.
	 */
	private String APPID = "";
	/**
	 * 1-based offset of the next page to request.
	 */
	private int startline;
	/**
	 * Server ability flag read in onCreate; isShowFilter depends on it.
	 */
	public boolean advancedfilter;
	
	/**
	 * The row is removed locally only after the server answers deleteCRMObject with flag 0; the
	 * list is not reloaded. A failed request only dismisses the progress dialog.
	 */
	private void deleteObject(final String objectId, final int groupIndex, final int childIndex) {

		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();

		requestVO(WABaseServers.getServerAddress(this)+ WABaseServers.SERVER_SERVLET_WA,
				createDeleteObjectRequestVO(objectId), new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequestFailed(VOHttpResponse wavhr) {
						progressDlg.dismiss();
					}

					@Override
					public void onVORequested(VOHttpResponse wavhr) {

						progressDlg.dismiss();

						// 返回0表示成功
						WAComponentInstancesVO waCompInstsVO = wavhr.getmWAComponentInstancesVO();
						// If no result for WACRMOBJECT/deleteCRMObject is found, nothing changes
						// and no message is shown.
						ResResultVO rrv = getResResultVOByComponentIdAndActionType(waCompInstsVO, "WACRMOBJECT",
								"deleteCRMObject");
						if (rrv != null) {
							int flag = rrv.getFlag();
							String desc = rrv.getDesc();

							// delItems removes the item and its UiViewVO at the same index, so the
							// two lists stay aligned. A group left empty is removed, so the view
							// never shows a header with no rows.
							if (flag == 0) {
								resultList.get(groupIndex).delItems(childIndex);
								if (resultList.get(groupIndex).getItems().size() == 0) {
									resultList.remove(groupIndex);
								}
								adapter.notifyDataSetChanged();

							}

							if (flag != 0) {
								showMsgDialog(desc, false);
							}
						}
					}
				});
	}

	/**
	 * A single deleteCRMObject action carrying classid and objectid.
	 */
	private WAComponentInstancesVO createDeleteObjectRequestVO(String objectId) {

		WAComponentInstancesVO waCompInstsVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waCompInstVOList = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO waCompInstVO = new WAComponentInstanceVO();
		waCompInstVO.setComponentid("WACRMOBJECT");

		Actions actions = new Actions();

		ArrayList<Action> actionList = new ArrayList<Action>();

		Action action = new Action();
		action.setActiontype("deleteCRMObject");

		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		paramList.add(new ParamTagVO("classid", classId));
		paramList.add(new ParamTagVO("objectid", objectId));
		reqParamsVO.setParamlist(paramList);
		action.setParamstags(reqParamsVO);

		actionList.add(action);

		actions.setActions(actionList);
		waCompInstVO.setActions(actions);
		waCompInstVOList.add(waCompInstVO);
		waCompInstsVO.setWaci(waCompInstVOList);

		return waCompInstsVO;
	}

	/**
	 * Permission is checked on every call. Request code 39 reloads the list when the add screen
	 * returns RESULT_OK or 100.
	 */
	private void addObject() {
		add = FrameWorkConfig.getDyObjectAddPerssion(this, classId);

		if (add) {
			Intent intent = new Intent();
			intent.setClass(WAObjectListActivity.this, WAObjectAddActivity.class);
			intent.putExtra("WAObjectClassKey", classId);
			startActivityForResult(intent, 39);
		} else {
			toastMsg(getResources().getString(R.string.no_permission));
		}
	}

	/**
	 * Same as addObject(), but also passes the chosen type id as WAObjectTypeId.
	 */
	private void addObject(String typeCode) {
		add = FrameWorkConfig.getDyObjectAddPerssion(this, classId);

		if (add) {
			Intent intent = new Intent();
			intent.setClass(WAObjectListActivity.this, WAObjectAddActivity.class);
			intent.putExtra("WAObjectClassKey", classId);
			intent.putExtra("WAObjectTypeId",typeCode);
			startActivityForResult(intent, 39);
		} else {
			toastMsg(getResources().getString(R.string.no_permission));
		}
	}

	/**
	 * Pulling down reloads from page 1 and replaces resultList. Pulling up requests the next page
	 * without setting isrefresh, so its groups merge into the current ones. For example, startline
	 * 1 becomes 26.
	 */
	private WAEXLoadListView.OnRefreshListener onRefreshListener = new WAEXLoadListView.OnRefreshListener() {

		@Override
		public void onUpRefresh() {

			startline = 1;
			isrefresh = true;
			getData();
		}

		@Override
		public void onDownRefresh() {
			startline = startline + pageCount;
			getData();
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		classID_Cellcheck = classId;
		switch (requestCode) {
		case 39:
			// 新增界面回传的请求码
			break;
		case 40:
			// 编辑界面回传的请求码
			break;
		case 41:
			// 详情界面回传的请求码
			break;
		case 65:
			// 筛选条件
			if (resultCode == RESULT_OK) {
				// The filter comes from the "filteritems" preference. The funnel icon and text
				// colour show whether the filter is empty or set.
				filteritems = readPreference("filteritems");
				
				if (TextUtils.isEmpty(filteritems)) {
					// 没有筛选条件
					Drawable drawable = getResources().getDrawable(R.drawable.filter_funnel);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					btnFilter.setCompoundDrawables(null, null, drawable, null);
					btnFilter.setTextColor(getResources().getColor(R.color.text_light));
				}else {
					// 有筛选条件
					Drawable drawable = getResources().getDrawable(R.drawable.filtered_funnel);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					btnFilter.setCompoundDrawables(null, null, drawable, null);
					btnFilter.setTextColor(getResources().getColor(R.color.theme_color));
				}
				if (onRefreshListener != null) {
					// Reloads from page 1 so the list matches the new filter.
					onRefreshListener.onUpRefresh();
				}
			}
			break;
		default:
			break;
		}

		if (requestCode == 39 || requestCode == 40 || requestCode == 41) {
			// Besides RESULT_OK, the result code 100 also triggers a reload from page 1.
			if (resultCode == RESULT_OK || resultCode == 100) {
				if (onRefreshListener != null) {
					onRefreshListener.onUpRefresh();
				}
			}
		}
	}
}
