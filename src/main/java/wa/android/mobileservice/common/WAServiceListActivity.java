/*
 * Shows a paged, grouped list of server objects of one class (classId, from the launching intent)
 * and lets the user search, filter, add, open, edit and delete them. getData sends one request to
 * the WACRMOBJECT component with up to three actions: the list page, the class search hint, and,
 * when template permission is present, the type templates. Its callback merges the returned groups
 * into resultList, which is the same list instance the adapter displays. Search, the history list,
 * the type button, the filter screen and pull-to-refresh all reset startline to 1, set isrefresh
 * and call getData; load-more advances startline by pageCount instead. Child screens and the
 * filter screen report back through onActivityResult, which starts a full refresh, and finish
 * saves the search history.
 */
package wa.android.mobileservice.common;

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
import wa.android.common.dynamicobject.objectlist.ObjectListAdapter;
import wa.android.common.dynamicobject.objectlist.ObjectListGroupData;
import wa.android.common.dynamicobject.objectlist.WASearchListData;
import wa.android.common.dynamicobject.objectlist.WASimpleAdpater;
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
 * 对象列表页面
 * 
 * 
 */

public class WAServiceListActivity extends BaseDetailActivity {
	/**
	 * Intent extra key for the row icon name; initView resolves it once through
	 * WAObjectUtil.getDyIconName and puts it in every row map under "imageicon".
	 */
	public static final String WAOBJECT_ICONNAMEPARAM = "iconname";// 对象列表项图片参数名称
	/**
	 * 页面传值classid参数名
	 */
	public static final String CLASSID_PARAKEY = "WAObjectListClassid";

	/**
	 * Intent extra that initActionBar compares, ignoring case, against FROM_CRM and FROM_SERVICE
	 * to pick APPID; detail screens receive it again under the same key.
	 */
	public static final String FROM_APP_KEY = "fromAppId";
	public static final String FROM_CRM = "CRM";
	public static final String FROM_SERVICE = "SERVICE";

	/**
	 * 页面接口 classId
	 */
	private String classId = "";

	/**
	 * Expandable list that shows resultList; its refresh callbacks go to onRefreshListener, and
	 * updateView stops its refresh indicator.
	 */
	private WAEXLoadListView objectListView;

	/**
	 * Wraps resultList itself, so every change to that list only needs notifyDataSetChanged.
	 */
	private ObjectListAdapter adapter;

	/**
	 * 1-based first row sent as the "startline" parameter; with pageCount 25 the successive pages
	 * start at 1, 26, 51.
	 */
	private int startline;
	/**
	 * Rows per page, sent as "count" and used as the step for load-more.
	 */
	private int pageCount = 25;

	/**
	 * Set before a first-page load so the response clears resultList before merging; the response
	 * resets it after clearing, so load-more pages append instead.
	 */
	private boolean isrefresh = false;

	/**
	 * Search keyword sent as "condition"; an empty string asks for rows without a keyword.
	 */
	private String condition = "";

	/**
	 * Filled from the returned list name and used as the action bar title and the long-press
	 * dialog title.
	 */
	private String titleObject = "";// 标题

	/**
	 * Collects the extend item keys of every list response; only the first entry is passed to the
	 * detail screen as "WAUploadKey".
	 */
	private List<String> list_uploads = new ArrayList<String>();
	private String authkey = "";

	/**
	 * One dialog is used for both list loads and deletes; each request callback dismisses it on
	 * success and on failure.
	 */
	private ProgressDialog progressDlg;

	/**
	 * Permission flags are recomputed at each click or long-press, so a permission change takes
	 * effect without reopening the screen.
	 */
	private boolean review = false;// 预览权限
	private boolean add = false;// 添加权限;
	private boolean edit = false;// 编辑权限;
	private boolean delete = false;// 删除权限;

	private boolean submit = false;// 下拉菜单权限;

	/**
	 * Shown by showNoDataPanel when a load leaves resultList empty.
	 */
	private LinearLayout noDataPanel;
	private LinearLayout dataPanel;

	/**
	 * Type chooser shown only for PWorkSummary, ServiceRequest and Campaign, and only when the
	 * advanced filter is not shown.
	 */
	private Button btnShowType;
	private Button returnBtn;
	/**
	 * Shows wasearchList; after the list changes it is told through notifyDataSetChanged.
	 */
	private WASimpleAdpater searchAdapter;
	private ListView searchListView;
	private WAEditText searchEditText;
	/**
	 * True while a search request is pending; the search handlers start no new request until the
	 * list response or a failure clears it.
	 */
	private boolean isSearching = false;
	/**
	 * Shown while the history list is open; tapping it returns to the list without loading.
	 */
	private Button cancelBtn;
	
	protected TextView btnFilter;
	protected RelativeLayout rlFilter;

	/**
	 * Rebuilt on each tap of btnShowType, with the menu resource that matches the class.
	 */
	private PopupMenu popupMenu;
	/**
	 * Intent extra read in onCreateOptionsMenu: "N" hides the add item, and "M" makes
	 * onOptionsItemSelected skip the home item.
	 */
	private String showAdd;
	/**
	 * Server parameter name for the chosen type option; an empty value adds no type parameter to
	 * the request.
	 */
	private String showType;
	/**
	 * Type templates from the getObjectTypeList action; it stays null until a response carries
	 * one, and while it has entries the add item opens a type menu.
	 */
	private TypeList listTypeData;
	private MenuItem addMenu;
	/**
	 * Decided in onCreate from ACTION_ISSHOWHOMEITEM_KEY and applied to the home item in
	 * onCreateOptionsMenu.
	 */
	private boolean isShowHomeMenu;
	/**
	 * Resolved icon name shared by every row.
	 */
	private String itemtImageIcon;
	private TextView title;
	private int type;

	/**
	 * One entry per template type, in the same order as listTypeData, so the index from the popup
	 * picks the matching CRMType.
	 */
	private ArrayList<WAMenuItem> firstListMenu;// 最外面的PopupWindow
	/**
	 * When true, every list request also asks for the type list, and the add item may open a type
	 * menu instead of adding directly.
	 */
	private boolean isTemplateFlag;// 是否有对象类别模版权限
	/**
	 * Anchor view under which the type menu drops down.
	 */
	private View objectdetail_top_view;
	private Authorization authorizationInfo;

	/**
	 * Maps a popup label to its server value, e.g. "已派" to "sent"; it is rebuilt by whichever type
	 * button setup ran for this class.
	 */
	private HashMap<String, String> map;
	/**
	 * Title panel from the layout; initBottom hides it.
	 */
	private RelativeLayout wa_layout_title;
	/**
	 * Hidden when the screen is opened from a relation view.
	 */
	private RelativeLayout searchRelativelayout;// 搜索栏
	/**
	 * Intent extra; "true" marks a relation view: custom title, no search bar, no add item, no
	 * long-press menu, and extra relation parameters in the request.
	 */
	private String isConnection;
	private String themeTitle;

	/**
	 * 查询条件实体对象
	 */
	private SearchConditionVO searchInfo;
	/**
	 * Search history stored under "waobjectlist" + classId, scoped by the GROUP_NAME and
	 * GROUP_CODE preferences.
	 */
	private WASearchListData waSearchListData;
	/**
	 * History entries followed by a final "全部" entry; the item click handler treats the last
	 * position as clearing the keyword.
	 */
	private List<String> wasearchList;

	private List<ObjectListGroupData> searchList;

	private final String ACTION_UPREFRESH_SALECHANCELIST = "upRefreshObjectListAction";
	private final String ACTION_DOWNLOAD_SALECHANCELIST = "downLoadObjectListAction";
	private final String NO_PERMISSION = "0";
	private final String PERMISSION = "1";
	/**
	 * Intent extra key for showAdd.
	 */
	public static final String ACTION_ISSHOWADD_KEY = "WAobjectListActivityshowadd";

	/**
	 * Intent extra: "Y" or no value shows the home item, and any other value hides it.
	 */
	public static final String ACTION_ISSHOWHOMEITEM_KEY = "WAObjectListActivityshowhome";
	/**
	 * Groups currently shown; the adapter reads the same instance.
	 */
	List<ObjectListGroupData> resultList = null;

	/**
	 * Stays empty unless FROM_APP_KEY names CRM or SERVICE.
	 */
	private String APPID = "";
	/**
	 * Server ability "advancedfilter"; with it, isShowFilter shows the filter entry for most
	 * classes.
	 */
	public boolean advancedfilter = false;

	/**
	 * Each getExtras() call here assumes the activity was started with extras, otherwise getString
	 * is called on null.
	 */
	@Override
	protected void initActionBar() {
		super.initActionBar();
		// 是否有对象类别模版权限
		isTemplateFlag = WAObjectUtil.isHaveFlagAbility("crmobjecttypetemplate");
		isConnection = getIntent().getExtras().getString(
				"ISCONNECTION");
		themeTitle = getIntent().getExtras().getString("TITLE");
		// Case-insensitive match, so "crm" and "CRM" both select the CRM app id; any other value
		// leaves APPID empty.
		if (getIntent().getStringExtra(FROM_APP_KEY)!=null) {
            String fromType = getIntent().getStringExtra(FROM_APP_KEY);
            if (FROM_CRM.equalsIgnoreCase(fromType)){
                APPID = WABaseApp.APP_ID_CRM;
            }else if (FROM_SERVICE.equalsIgnoreCase(fromType)){
                APPID = APPID = WABaseApp.APP_ID_SERVICE;
            }
        }
		// A relation view shows a custom title view with the theme title passed in the intent.
		if (isConnection != null && isConnection.equals("true")) {
			View viewTitle = LayoutInflater.from(this).inflate(
					R.layout.layout_checkrecord_actionbar, null);
			TextView tv = (TextView) viewTitle.findViewById(R.id.text_date);
			tv.setText(themeTitle);
			actionBar.showCustomView(viewTitle);
		}
		// titleObject is usually still empty here; the first list response sets the real title.
		actionBar.setTitle(titleObject);
		actionBar.showUpButton(true);
	}

	/**
	 * 添加菜单按钮
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// showAdd is read here, so onOptionsItemSelected only sees it once the menu has been
		// built; if the read throws, the exception is swallowed and showAdd stays null.
		try {
			showAdd = getIntent().getStringExtra(ACTION_ISSHOWADD_KEY);
		} catch (Exception e) {
		}
		
		// The finally block runs whether inflation returns or throws, so add and home item
		// visibility is set on both paths.
		try {
			getMenuInflater().inflate(R.menu.objectlist_menu, menu);
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {
			return super.onCreateOptionsMenu(menu);
		} finally {
			addMenu = menu.findItem(R.id.action_add);
			// Example: showAdd "N", or isConnection "TRUE" in any case, hides the add item;
			// showAdd "M" or null keeps it as an always-shown action.
			if ((showAdd!=null && showAdd.equalsIgnoreCase("N")) ||
						(isConnection != null && isConnection.toLowerCase().equals("true"))) {
				MenuItemCompat.setShowAsAction(addMenu, MenuItemCompat.SHOW_AS_ACTION_NEVER);
				addMenu.setVisible(false);
			} else {
				MenuItemCompat.setShowAsAction(addMenu,
						MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			}
			
			MenuItem homeItem = menu.findItem(R.id.action_home);
			// Only the home item's visibility depends on isShowHomeMenu.
			if (isShowHomeMenu) {
				MenuItemCompat.setShowAsAction(homeItem,
						MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			}else {
				MenuItemCompat.setShowAsAction(homeItem,
						MenuItemCompat.SHOW_AS_ACTION_NEVER);
				homeItem.setVisible(false);
			}
		}

	}

	/**
	 * Both branches route add the same way; only the branch for showAdd other than "M" handles the
	 * home item, which opens the main screen through App and then finishes. It always returns
	 * true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (showAdd != null && showAdd.equalsIgnoreCase("M")) {
			if (item.getItemId() == R.id.action_add) {
				// The type menu needs both template permission and a non-empty type list from an
				// earlier response; otherwise the add screen opens without a type.
				if (isTemplateFlag) {
					if (listTypeData != null
							&& listTypeData.getItems() != null
							&& listTypeData.getItems().size() > 0) {
						showSubMenu(this, item);
					} else {
						addObject();
					}
				} else {
					addObject();
				}
			} else if (item.getItemId() == android.R.id.home) {
				finish();
			}
		} else {
			if (item.getItemId() == R.id.action_add) {
				if (isTemplateFlag) {
					if (listTypeData != null
							&& listTypeData.getItems() != null
							&& listTypeData.getItems().size() > 0) {
						showSubMenu(this, item);
					} else {
						addObject();
					}
				} else {
					addObject();
				}
			}else if (item.getItemId() ==  R.id.action_home) {
                ((App) getApplication()).loadAppointAcivity(this,
                        App.LoadAppointActivityListener.ActivityType.MAIN);
                 finish();
			} else if (item.getItemId() == android.R.id.home) {
				finish();
			} 
		}
		return true;
	}

	/**
	 * 添加菜单显示子菜单项
	 * 
	 * @param context
	 * @param item
	 */
	private void showSubMenu(Context context, MenuItem item) {
		// Builds one menu entry per template type, so the selected index maps straight back into
		// listTypeData; any exception is swallowed and no menu appears.
		try {
			// 展示一级菜单
			firstListMenu = new ArrayList<WAMenuItem>();
			String imageName;
			for (int i = 0; i < listTypeData.getItems().size(); i++) {
				CRMType item2 = listTypeData.getItems().get(i);
				imageName = WAObjectUtil.getDyIconName(item2.getImage(), true);
				System.err.println("imageName=" + imageName);
				firstListMenu.add(new WAMenuItem(item2.getName(), false, false));
			}

			final WAPoupWindowMenu windowMenu = new WAPoupWindowMenu(
					WAServiceListActivity.this, firstListMenu,
					false, false);
			windowMenu
					.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {

						@Override
						public void clickMenuItemPre() {
						}

						@Override
						public void clickMenuItemNext(int index) {
						}

						@Override
						public void clickMenuItemSelected(int index) {
							// 点击当前menu项，按所选类型添加
							CRMType item2 = listTypeData.getItems()
									.get(index);
							// Opens the add screen with the chosen template type id.
							addObject(item2.getTypeid());
						}

					});

			windowMenu.showAsDropDown(objectdetail_top_view, 0, 0);
		} catch (Exception e) {
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Defaults to showing the home item; a missing extra or any exception while reading it
		// keeps that default.
		isShowHomeMenu = true;
        try {
            String items = getIntent().getExtras().getString(ACTION_ISSHOWHOMEITEM_KEY);
            if (items==null) {
            	isShowHomeMenu = true;
			}else if (items.equalsIgnoreCase("Y")) {
				isShowHomeMenu = true;
			}else {
				isShowHomeMenu = false;
			}
        } catch (Exception e) {
            isShowHomeMenu = true;
        }
        
		// classId, isConnection and themeTitle are read before super.onCreate, so they are set
		// before the base class's onCreate runs.
		classId = getIntent().getExtras().getString(CLASSID_PARAKEY);// 对象类型
		WALogUtil.log(WAServiceListActivity.class, "classid+  " + classId);
		isConnection = getIntent().getExtras().getString("ISCONNECTION");
		themeTitle = getIntent().getExtras().getString("TITLE");
		super.onCreate(savedInstanceState);

		// The layout must be set and advancedfilter resolved before initView, because initView
		// finds views and calls isShowFilter.
		setContentView(R.layout.activity_waobject_list);

		// 是否有高级搜索权限
		if (App.context().getServer() != null) {
			advancedfilter = App.context().getServer()
					.hasAbility("advancedfilter");
		}
		
		// initView also starts the first load.
		initView();
		initBottom();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets the inherited classID_Cellcheck to this class on every resume and after every child
		// result.
		classID_Cellcheck = classId;
	}

	/**
	 * 界面关闭时调用
	 */
	@Override
	public void finish() {
		// Saves the search history under the same key initView reads it from, on every path that
		// finishes the screen.
		waSearchListData.write(readPreference("GROUP_NAME"),
				readPreference("GROUP_CODE"), "waobjectlist"
						+ classId, waSearchListData.getData());
		super.finish();
	}

	/**
	 * The title panel may be missing from the layout, hence the null check.
	 */
	private void initBottom() {
		wa_layout_title = (RelativeLayout) findViewById(R.id.objectlist_title_panel);
		if (wa_layout_title != null) {
			wa_layout_title.setVisibility(View.GONE);
		}
	}

	// 初始化实体值
	private void initView() {
		// The filter screen gets an action name built from this class id and returns under request
		// code 65, handled in onActivityResult.
		btnFilter = (TextView) findViewById(R.id.btn_filter);
		rlFilter = (RelativeLayout) findViewById(R.id.rl_filter);
		rlFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WAServiceListActivity.this, ListFilterActivity.class);
				intent.putExtra("actionTpye", "getCRMObjectList_" + classId);
				startActivityForResult(intent, 65);
			}
		});
		objectdetail_top_view = findViewById(R.id.objectdetail_top_view);
		objectListView = (WAEXLoadListView) findViewById(R.id.objectlist_listview);
		itemtImageIcon = WAObjectUtil.getDyIconName(
				getIntent().getExtras().getString(
						WAOBJECT_ICONNAMEPARAM), true);
		// Paging always starts from row 1.
		startline = 1;// 默认起始行号为1
		waSearchListData = new WASearchListData(this);
		wasearchList = new ArrayList<String>();
		// History is loaded first and "全部" appended after it, which keeps "全部" as the last entry
		// the item click handler checks for.
		waSearchListData.parseData(waSearchListData.read(
				readPreference("GROUP_NAME"),
				readPreference("GROUP_CODE"),
				"waobjectlist" + classId));
		wasearchList.addAll(waSearchListData.getStringList());
		wasearchList.add("全部");
		noDataPanel = (LinearLayout) findViewById(R.id.objectlist_nodataPanel);
		dataPanel = (LinearLayout) findViewById(R.id.objectlist_dataPanel);
		btnShowType = (Button) findViewById(R.id.btnShowType);
		// Example: with advancedfilter on and classId "ServiceRequest", isShowFilter is false, so
		// the filter is hidden and the service request chooser starts on "全部".
		rlFilter.setVisibility(isShowFilter() ? View.VISIBLE: View.GONE);
		if (isShowFilter()) {
			btnShowType.setVisibility(View.GONE);
		} else {
			if (isSummary()) {
				btnShowType.setVisibility(View.VISIBLE);
				settingShowTypeButton();
			} else {
				if (isServiceRequest()) {
					btnShowType.setText("全部");
					btnShowType.setVisibility(View.VISIBLE);
					settingServiceRequestTypeButton();
					
				}else if (isCampaignRequest()) {    //市场活动
					btnShowType.setText("全部");
					btnShowType.setVisibility(View.VISIBLE);
					settingCampaignTypeButton();
				}else {
					btnShowType.setVisibility(View.GONE);
				}
			}
		}

		// 点击分组不收起
		objectListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(
							ExpandableListView expandableListView,
							View view, int i, long l) {
						// Consuming group clicks keeps every group expanded, matching updateView,
						// which expands all groups.
						return true;
					}
				});

		searchRelativelayout = (RelativeLayout) findViewById(R.id.objectlist_searchRelativelayout);
		searchEditText = (WAEditText) findViewById(R.id.objectlist_searchEditText);
		searchEditText
				.getView(new WAEditText.OnRefreshUI() {

					@Override
					public void onRefreshmainUI(int value) {
						// Value 1 opens the history list; value 2 searches with the typed text and
						// leaves history unchanged; value 3 also records a non-empty keyword in
						// history before searching.
						switch (value) {
						case 1:
							showSearchListView();
							break;
						case 2:
							showObjectListView();
							searchEditText.clearSearchState();
							// The guard stops a second request while a search is pending;
							// isSearching is cleared only by the list response or a failure.
							if (isSearching == false) {
								startline = 1;
								isrefresh = true;
								isSearching = true;
								String key = searchEditText
										.getText()
										.toString();
								condition = key;
								getData();
							}
							break;
						case 3:

							String key = searchEditText
									.getText()
									.toString();
							// An empty keyword does nothing in this case: no history entry, no
							// view switch and no request.
							if (!"".equals(key)) {
								// A keyword equal to the newest history entry is not added again;
								// otherwise history is updated, shown and written to storage at
								// once.
								if (!key.equals(waSearchListData
										.getHeadElement())) {
									waSearchListData.add(key);
									wasearchList
											.clear();
									wasearchList
											.addAll(waSearchListData
													.getStringList());
									wasearchList
											.add("全部");
									searchAdapter
											.notifyDataSetChanged();
									waSearchListData.write(
											readPreference("GROUP_NAME"),
											readPreference("GROUP_CODE"),
											"waobjectlist"
													+ classId,
											waSearchListData.getData());
								}
								showObjectListView();
								searchEditText
										.clearSearchState();
								if (isSearching == false) {
									isSearching = true;
									condition = key;
									startline = 1;
									isrefresh = true;
									getData();
								}
							}

							break;
						default:
							break;
						}
					}
				});
		searchListView = (ListView) findViewById(R.id.objectlist_searchListView);
		searchAdapter = new WASimpleAdpater(this, wasearchList);
		searchListView.setAdapter(searchAdapter);
		searchListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							AdapterView<?> parent, View view,
							int position, long id) {
						// Example: history [a, b] gives the list [a, b, 全部]; position 2 equals
						// size - 1, so the keyword becomes empty and every row is requested.
						condition = wasearchList.get(position);
						if (wasearchList.size() - 1 == position) {
							condition = "";
						}
						searchEditText
								.setText(condition);
						showObjectListView();
						searchEditText.clearSearchState();
						if (isSearching == false) {
							startline = 1;
							isrefresh = true;
							isSearching = true;
							getData();
						}
					}
				});

		cancelBtn = (Button) findViewById(R.id.objectlist_searchCancelBtn);
		cancelBtn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						searchListView.setVisibility(View.GONE);
						// With the filter shown, the cancel button is made INVISIBLE instead of
						// GONE, so it keeps its space in the search bar.
						cancelBtn.setVisibility(isShowFilter() ? View.INVISIBLE: View.GONE);
						rlFilter.setVisibility(isShowFilter() ? View.VISIBLE : View.GONE);
						dataPanel.setVisibility(View.VISIBLE);
						searchEditText.clearSearchState();
						// Restores the keyword of the last search and sends no request.
						searchEditText.setText(condition);
					}
				});
		cancelBtn.setVisibility(isShowFilter()? View.INVISIBLE : View.GONE);
		progressDlg = new ProgressDialog(this);
		resultList = new ArrayList<ObjectListGroupData>();
		// The adapter and the response handler share resultList, so adapter and list stay in step
		// only if this instance is never replaced.
		adapter = new ObjectListAdapter(this, resultList);
		objectListView.setAdapter(adapter);
		// 如果是从关联关系界面跳转过来的
		if (isConnection != null && isConnection.equals("true")) {
			searchRelativelayout.setVisibility(View.GONE);
		}
		// First load; onRefreshListener is attached right after.
		getData();
		objectListView.setOnRefreshListener(onRefreshListener);
		objectListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// EmpDispatch rows can always be opened; ServiceRequest uses its own review
				// permission; every other class is checked per class id.
				if ("EmpDispatch".equals(classId)) {
					review = true;
				} else if ("ServiceRequest".equals(classId)) {
					review = FrameWorkConfig.getServiceRequestReviewPerssion();
				} else {
					review = FrameWorkConfig.getDyObjectReviewPerssion(WAServiceListActivity.this, classId);
				}

				if (review) {
					// The row id comes from the "id" key that the response handler stored in each
					// item map.
					String itemId = resultList.get(groupPosition).getItemValue(childPosition, "id");
					Intent detailIntent = new Intent();
					detailIntent.setClass(WAServiceListActivity.this, WAServiceDetailActivity.class);
					detailIntent.putExtra("WAObjectIDKey", itemId);
					detailIntent.putExtra("WAClassIDKey", classId);
					if (list_uploads != null && list_uploads.size() > 0) {
						detailIntent.putExtra("WAUploadKey", list_uploads.get(0));
					}
					// In a relation view the detail screen gets the intent's "appid"; otherwise it
					// gets APPID, which may be empty.
					if (isConnection != null) {
						if (isConnection.equals("true")) {
							detailIntent.putExtra("ISCONNECTION", "true");
							String appid = getIntent().getExtras().getString("appid");
							detailIntent.putExtra(FROM_APP_KEY, appid);
						}else {
							detailIntent.putExtra(FROM_APP_KEY,APPID);
						}
					}else {
						detailIntent.putExtra(FROM_APP_KEY,APPID);
					}
					// Request code 41; a RESULT_OK or 100 result refreshes the list.
					startActivityForResult(detailIntent, 41);// 跳转到详情界面
				} else {
					toastMsg(getResources().getString(R.string.no_permission));
				}
				return false;
			}
		});
		// 判断编辑和删除权限是否存在
		objectListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The positions come from view tags -1 and -2; a view whose tag -5 is -3 consumes
				// the press without action.
				if ((Integer) view.getTag(-5) == -3) {
					return true;
				}
				final int groupPosition = (Integer) view.getTag(-1);
				final int childPosition = (Integer) view.getTag(-2);
				// A relation view offers no edit or delete menu.
				if (isConnection != null && isConnection.equals("true")) {
					return true;
				}
				List<String> objectData = new ArrayList<String>();
				edit = FrameWorkConfig.getDyObjectEditPerssion(WAServiceListActivity.this, classId);
				delete = FrameWorkConfig.getDyObjectDelPerssion(WAServiceListActivity.this, classId);
				// Edit is offered only with edit permission and not for Asset or FinalUser; delete
				// is offered whenever delete permission is granted.
				if (edit && (!"Asset".equals(classId) && !"FinalUser".equals(classId))) { // 资产对象与客户对象不能编辑
					objectData.add("编辑");

				}
				if (delete) {
					objectData.add("删除");
				}
				// The menu is shown only when the server has one of these two abilities; otherwise
				// the press is consumed and nothing appears.
				if (App.context().getServer().hasAbility("v1250_CRM_201711") || App.context().getServer().hasAbility("v130_CRM_201801")) {
					if (edit || delete) {
						MAListDialog.show(titleObject,objectData.toArray(new String[objectData.size()]),
								WAServiceListActivity.this, new MAListDialogListener() {
							@Override
							public void onListItemSelected(String selectedItem, int position) {
								if ("编辑".equals(selectedItem)) {
									// Permission is checked again before opening the edit screen
									// with request code 40.
									if (edit) {
										// 获取点击的item数据ID
										String idStr = resultList.get(groupPosition).getItemValue(childPosition, "id");// 对象ID
										// 传递数据给下个页面（编辑界面）
										Intent intent = new Intent(WAServiceListActivity.this, WAServiceEditActivity.class);
										intent.putExtra("WAObjectIdKey", idStr);
										intent.putExtra("WAObjectClassKey", classId);
										startActivityForResult(intent, 40);// 跳转到编辑界面
									} else {
										toastMsg(getResources().getString(R.string.no_permission));
									}
								} else if ("删除".equals(selectedItem)) {
									if (delete) {
										final String objectId = resultList.get(groupPosition).getItemValue(childPosition, "id");// 对象ID
										// Deletion needs confirmation; the captured group and
										// child positions go to deleteObject only on the positive
										// button.
										MADialog.showOkCancel("确定删除该数据?", WAServiceListActivity.this, new MADialog.DialogListener() {

											@Override
											public void onButtonClick(MADialog.ButtonFlag buttonFlag) {
												if (buttonFlag.equals(MADialog.ButtonFlag.POSITIVE)) {
													deleteObject(objectId, groupPosition, childPosition);
												}
											}

											@Override
											public void onCancel() {

											}
										});
									} else {
										toastMsg(getResources().getString(R.string.no_permission));
									}
								}
							}
						});
					}
				}
				return true;
			}
		});
	}
	
	/**
	 * These class checks compare exact, case-sensitive class ids, and a null classId matches none
	 * of them.
	 */
	private boolean isCampaignRequest(){   //市场活动对象
		return "Campaign".equals(classId);
	}

	private boolean isServiceRequest(){   //服务请求对象
		return "ServiceRequest".equals(classId);
	}
	
	private boolean isSummary(){    //日，周，月对象
		return "PWorkSummary".equals(classId);
	}
	
	/**
	 * True only when the server grants advancedfilter and the class is none of PWorkSummary,
	 * ServiceRequest, FinalUser, Asset or Campaign; those classes use the type button or nothing
	 * instead.
	 */
	private boolean isShowFilter(){
		return  advancedfilter && !"PWorkSummary".equals(classId) && !"ServiceRequest".equals(classId) && !"FinalUser".equals(classId) && !"Asset".equals(classId) && !"Campaign".equals(classId);
	}

	/**
	 * 给"展示类型"按钮设定选择项
	 */
	private void settingServiceRequestTypeButton() {
		// Starts with an empty showType, so the first request has no type parameter; "已派" and "待派"
		// are later sent as "sent"=2 and "unsend"=1 by the request builder.
		map = new HashMap<String, String>();
		map.put("已派","sent");
		map.put("待派","unsend");
		map.put("全部","");
		showType = "";
		btnShowType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenu = new PopupMenu(getSupportActionBar()
						.getThemedContext(), v);
				popupMenu
						.getMenuInflater()
						.inflate(R.menu.showtype_service_request,
								popupMenu.getMenu());
				popupMenu.show();
				popupMenu
						.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								String title = item.getTitle().toString();
								// 判断当前项与待选项是否相同，如果相同直接返回;如果不同，重新刷新列表
								if (!btnShowType.getText().equals(title)) {
									btnShowType.setText(title);
									showType = map.get(title);
									startline = 1;
									isrefresh = true;
									// 把查询条件置空
									searchEditText.setText("");
									condition = "";
									getData();
								}
								return false;
							}
						});
			}
		});
	}
	
	/**
	 * 给"展示类型"按钮设定选择项
	 */
	private void settingCampaignTypeButton() {
		// "我负责的市场活动" maps to "relatedUser", which the request builder sends with the current
		// user's person code; "全部" maps to empty and adds no parameter.
		map = new HashMap<String, String>();
		map.put("我负责的市场活动","relatedUser");
		map.put("全部","");
		showType = "";
		btnShowType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenu = new PopupMenu(getSupportActionBar()
						.getThemedContext(), v);
				popupMenu
						.getMenuInflater()
						.inflate(R.menu.showtype_campaign_btn,
								popupMenu.getMenu());
				popupMenu.show();
				popupMenu
						.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								String title = item.getTitle().toString();
								// 判断当前项与待选项是否相同，如果相同直接返回;如果不同，重新刷新列表
								if (!btnShowType.getText().equals(title)) {
									btnShowType.setText(title);
									showType = map.get(title);
									startline = 1;
									isrefresh = true;
									// 把查询条件置空
									searchEditText.setText("");
									condition = "";
									getData();
								}
								return false;
							}
						});
			}
		});
	}

	/**
	 * 给"展示类型"按钮设定选择项
	 */
	private void settingShowTypeButton() {
		// Starts on "submitUser", so the first summary request already sends the person code under
		// that name; "全部" maps to "relatedUser", which also sends the person code.
		map = new HashMap<String, String>();
		map.put("我提交的","submitUser");
		map.put("提交给我","submitedUser");
		map.put("全部","relatedUser");
		showType = "submitUser";
		btnShowType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenu = new PopupMenu(getSupportActionBar()
						.getThemedContext(), v);
				popupMenu
						.getMenuInflater()
						.inflate(R.menu.showtype_personnel_summary,
								popupMenu.getMenu());
				popupMenu.show();
				popupMenu
						.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								String title = item.getTitle().toString();
								// 判断当前项与待选项是否相同，如果相同直接返回;如果不同，重新刷新列表
								if (!btnShowType.getText().equals(title)) {
									btnShowType.setText(title);
									showType = map.get(title);
									startline = 1;
									isrefresh = true;
									// 把查询条件置空
									searchEditText.setText("");
									condition = "";
									getData();
								}
								return false;
							}
						});
			}
		});
	}

	/**
	 * 更新列表数据
	 */
	private void updateView() {
		// The refresh indicator is stopped on both paths; a non-empty list is redrawn with every
		// group expanded.
		objectListView.onRefreshComplete();// 停止刷新下拉上拉框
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
	 * Also hides the history list, so an empty result always shows the empty panel.
	 */
	private void showNoDataPanel() {
		dataPanel.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.VISIBLE);
		objectListView.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
	}

	/**
	 * 获取列表显示数据
	 */
	private void getData() {
		// The dialog is shown before the request and dismissed first thing in either callback.
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		/**
		 * 网络请求时显示loading
		 */
		progressDlg.show();
		requestVO(
				WABaseServers.getServerAddress(this)
						+ WABaseServers.SERVER_SERVLET_WA,
				createGetObjectListRequestVO(), new WABaseActivity.OnVORequestedListener() {
		// Walks every WACRMOBJECT component instance and handles each action by its type;
		// updateView runs once per such component, after all its actions.
		@Override
		public void onVORequested(VOHttpResponse response) {
			progressDlg.dismiss();
			WAComponentInstancesVO xmlWaci = response
					.getmWAComponentInstancesVO();

			if (xmlWaci != null) {
				List<WAComponentInstanceVO> wacis = xmlWaci.getWaci();

				for (WAComponentInstanceVO waci : wacis) {
					if (waci != null
							&& "WACRMOBJECT".equals(waci
									.getComponentid())) {
						Actions actions = waci.getActions();

						for (Action action : actions.getActions()) {
							if (action != null
									&& "getCRMObjectList"
											.equals(action.getActiontype())) {
								ResResultVO resultTags = action
										.getResresulttags();
								if (resultTags != null) {
									int flag = resultTags.getFlag();
									String resultdesc = resultTags.getDesc();
									// Flag 0 means success; any other flag shows the server
									// description in a dialog.
									if (flag == 0) {
										List<ServiceCodeRes> serviceCodeRes = resultTags
												.getServcieCodesRes().getScres();
										for (ServiceCodeRes codeRes : serviceCodeRes) {
											ResDataVO resData = codeRes.getResdata(); // 重新获取数据集合
											List<Object> datalist = resData.getList();
											for (Object obj : datalist) {
												if (obj != null
														&& obj instanceof CommonList) {
													// The returned list name becomes the screen title
													// and replaces the earlier title.
													CommonList commonList = (CommonList) obj; // 把原始数据转化程自己的数据
													titleObject = commonList
															.getName();
													if (title != null) {
														title.setText(titleObject);
													}
													actionBar.setTitle(titleObject);
													// Only a first-page refresh clears the old rows;
													// load-more keeps them and merges into them.
													if (startline == 1
															&& isrefresh == true) {
														resultList
																.clear();
														isrefresh = false;
													}

													// Extend item keys are appended to list_uploads on
													// every response and never removed here.
													if (commonList.getExtend() != null) {
														List<ExtendItem> extendItemList = commonList.getExtend().getItems();
														if (extendItemList != null) {
															for (ExtendItem item:extendItemList) {
																if (item != null && item.getKey() != null) {
																	list_uploads.add(item.getKey());
																}
															}
														}
													}

													// Groups merge by name: an existing group with the
													// same name is reused and moved to the end. Example:
													// with [A, B] shown and a page of [A, C], the result
													// is [B, A with both pages, C].
													if (commonList.getGroups() != null) {
														ObjectListGroupData data = null;
														// xml解析
														List<ListGroup> listGroups = commonList.getGroups();
														// 遍历List集合
														for (ListGroup group : listGroups) {
															if (group != null) {
																data = new ObjectListGroupData();
																data.setGroupName(group.getGroupname());// 组名
																// 判断集合中是否已经存在该组名（；）如果不存在创建新的，否则替换
																// 存放items的数据
																List<Map<String, String>> list = new ArrayList<Map<String, String>>();
																List<UiViewVO> itemUiVOList = new ArrayList<UiViewVO>();
																for (int i = 0; i < resultList.size(); i++) {
																	// 取出节点
																	ObjectListGroupData oldData = resultList
																			.get(i);
																	// 比较
																	if (oldData
																			.getGroupName()
																			.equals(group
																					.getGroupname())) {
																		// 获取属性
																		list = oldData
																				.getItems();
																		itemUiVOList = oldData.getUiViewVOList();
																		// 移除去新添加
																		resultList
																				.remove(i);

																		// data becomes the old group object, so the new
																		// items are appended to the lists it already holds.
																		data = oldData;
																	}

																}
																// 遍历节点下的item对象
																List<ListItem> items = group.getItems();

																// A group with no item list is still appended; a
																// reused group keeps its old rows.
																if (items != null) {
																	for (ListItem item : items) {
																		// Every row map holds the same keys; image, sn and
																		// cInvStd go through + "", so an absent value is
																		// stored as the string "null".
																		Map<String, String> map = new HashMap<String, String>();
																		// 获取标题
																		String titleItem = item
																				.getTitle();
																		// 获取子标题
																		String subtitleItem = item
																				.getSubtitle();
																		// 获取右上角
																		String superscriptItem = item
																				.getSuperscript();
																		// 获取右下角
																		String subscriptItem = item
																				.getSubscript();
																		// 获取图标（目前用来判断是否存在）
																		String imgnameItem = item
																				.getImage();
																		// 获取当前项Id（提交保存数据量用）
																		String data1 = item
																				.getData();
																		// 获取extendlist实例
																		ExtendItemList extendItemList_item = item
																				.getExtend();
																		// account replaces sn and ufcode replaces cInvStd
																		// when present; e.g. an item with both sn and
																		// account shows the account value under "sn".
																		String sn = null, std = null;

																		if (extendItemList_item
																				.isContains("sn")) {
																			sn = extendItemList_item
																					.getValue("sn");
																		}
																		if (extendItemList_item
																				.isContains("cInvStd")) {
																			std = extendItemList_item
																					.getValue("cInvStd");

																		}
																		// account、ufcode 存在时分别取代 sn、cInvStd
																		if (extendItemList_item
																				.isContains("account")) {
																			sn = extendItemList_item
																					.getValue("account");
																		}
																		if (extendItemList_item
																				.isContains("ufcode")) {
																			std = extendItemList_item
																					.getValue("ufcode");

																		}

																		// ListItem保存到Map中保存属性
																		map.put("id",
																				data1);
																		map.put("title",
																				titleItem);
																		map.put("imageicon",
																				itemtImageIcon);
																		map.put("subtitle",
																				subtitleItem);
																		map.put("superscript",
																				superscriptItem);
																		map.put("subscript",
																				subscriptItem);
																		map.put("image",
																				imgnameItem
																						+ "");
																		map.put("sn",
																				sn
																						+ "");
																		map.put("cInvStd",
																				std
																						+ "");
																		// 遍历结束一个Map添加到集合当中
																		list.add(map);
																		// The UiViewVO list is kept at the same index as the
																		// item maps, which delItems relies on.
																		itemUiVOList.add(item.getUiView());
																	}
																	data.setUiViewVOList(itemUiVOList);
																	data.setItems(list);
																}
															}
															// Each handled group is appended, so new and merged
															// groups end up in response order after the
															// untouched ones.
															resultList
																	.add(data);
														}
													}
												}
											}
										}
									}
									if (flag != 0) {
										showMsgDialog(
												resultdesc, true);
									}
								}
								// isSearching is cleared here, once a getCRMObjectList action
								// has been handled, and also when the request fails. Until then,
								// the search handlers skip starting another request.
								isSearching = false;
							} else if (action != null
									&& "getCRMClassSearchInfo"
											.equals(action.getActiontype())) {
								ResResultVO resultTags = action
										.getResresulttags();
								if (resultTags != null) {
									int flag = resultTags.getFlag();
									String resultdesc = resultTags.getDesc();
									if (flag == 0) {
										List<ServiceCodeRes> codeRes = resultTags
												.getServcieCodesRes().getScres();
										for (ServiceCodeRes code : codeRes) {
											ResDataVO resData = code
													.getResdata(); // 重新获取数据集合
											List<Object> datalist = resData
													.getList();
											for (Object obj : datalist) {
												if (obj != null
														&& obj instanceof SearchConditionVO) {
													// The last SearchConditionVO in the response sets
													// the search box hint.
													searchInfo = (SearchConditionVO) obj; // 把原始数据转化程自己的数据
													searchEditText
															.setHint(searchInfo
																	.getConditiondesc());
												}
											}
										}
									}
									if (flag != 0) {
										showMsgDialog(resultdesc, true);
									}
								}
							} else if (action != null
									&& "getObjectTypeList"
											.equals(action.getActiontype())) {
								ResResultVO resultTags = action
										.getResresulttags();
								if (resultTags != null) {
									int flag = resultTags.getFlag();
									String resultdesc = resultTags.getDesc();
									if (flag == 0) {
										List<ServiceCodeRes> codeRes = resultTags
												.getServcieCodesRes().getScres();
										for (ServiceCodeRes code : codeRes) {
											ResDataVO resData = code
													.getResdata(); // 重新获取数据集合
											List<Object> datalist = resData
													.getList();
											// 判断获取的xml是否符合解析条件
											if (datalist != null) {
												for (Object obj : datalist) {
													if (obj != null
															&& obj instanceof TypeList) {
														// The last TypeList in the response becomes the
														// template list used by the add item.
														listTypeData = (TypeList) obj; // 把原始数据转化程自己的数据
													}
												}
											}

										}
									}
									if (flag != 0) {
										showMsgDialog(resultdesc, true);
									}
								}
							}
						}
						updateView();// 更新数据
					}
				}
			}

		}

		@Override
		public void onVORequestFailed(VOHttpResponse response) {
			// On failure the dialog is closed, the pending search is cleared and a load-more
			// page is stepped back. The list is left as it was.
			progressDlg.dismiss();
			isSearching = false;
			// Example: a failed load-more from row 26 sets startline back to 1, so the next
			// load-more asks for row 26 again.
			if (startline > 1) {
				startline -= pageCount;
			}
		}
	});

	}

	// 构造获取列表数据的请求
	private WAComponentInstancesVO createGetObjectListRequestVO() {

		// Builds one WACRMOBJECT component whose actions are the list request, the search info
		// request and, with template permission, the type list request.
		WAComponentInstancesVO wacsVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> wacVOList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wacVO = new WAComponentInstanceVO();
		wacVO.setComponentid("WACRMOBJECT");

		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action_list = new Action();

		action_list
				.setActiontype("getCRMObjectList");

		ReqParamsVO reqparamstags_list = new ReqParamsVO();

		ArrayList<ParamTagVO> req_list = new ArrayList<ParamTagVO>();

		/**
		 * 添加参数
		 */
		req_list.add(new ParamTagVO("classid", classId));
		req_list.add(new ParamTagVO("condition", condition));

		// A relation view adds the intent's appid and a parameter named by the intent's
		// "relateclassid" whose value is the related "objectid".
		if (isConnection != null && isConnection.equals("true")) {
			String appid = getIntent().getExtras().getString("appid");
			req_list.add(new ParamTagVO("appid",
					appid));
			String objectId = getIntent().getExtras().getString("objectid");
			String relateClassid = getIntent().getExtras().getString("relateclassid");
			req_list.add(new ParamTagVO(relateClassid, objectId));
		}
		// Only one class branch applies; an empty showType adds no type parameter in any branch.
		if (isSummary()) {   //是日、周、月报时展示该功能
			if (!TextUtils.isEmpty(showType)) {
				String personCode = App.context().getSession().getUser().getPersonCode();
				req_list.add(new ParamTagVO(showType, personCode));
			}
		}else if (isServiceRequest()) {    //服务请求
			if (!TextUtils.isEmpty(showType)) {
				// Service request states go as numbers: "unsend" with "1" and "sent" with "2".
				if ("unsend".equals(showType)) {           //待派:1
					req_list.add(new ParamTagVO(showType, "1"));
				}else if ("sent".equals(showType)) {   //已派:2
					req_list.add(new ParamTagVO(showType, "2"));
				}
			}
		}else if (isCampaignRequest()) {   //市场活动
			if (!TextUtils.isEmpty(showType)) {
				if ("relatedUser".equals(showType)) {   //我负责的
					String personCode = App.context().getSession().getUser().getPersonCode();
					req_list.add(new ParamTagVO(showType, personCode));
				}else {
					req_list.add(new ParamTagVO(showType, ""));
				}
			}
		}

		// Both paging values are sent as decimal strings, e.g. startline "26" and count "25" for
		// the second page.
		req_list.add(new ParamTagVO("startline", String
				.valueOf(startline)));
		req_list.add(new ParamTagVO("count", String
				.valueOf(pageCount)));

		// The inherited filteritems field is set from preferences after the filter screen returns;
		// it is left out while null.
		if (filteritems != null) {
			req_list.add(new ParamTagVO("filteritems", filteritems));
		}

		reqparamstags_list.setParamlist(req_list);
		action_list.setParamstags(reqparamstags_list);
		actionList.add(action_list);
		// Search info is requested with every load, so the hint is refreshed each time.
		Action action_search = new Action();
		action_search
				.setActiontype("getCRMClassSearchInfo");
		ReqParamsVO reqparamstags_search = new ReqParamsVO();
		ArrayList<ParamTagVO> req_search = new ArrayList<ParamTagVO>();
		req_search.add(new ParamTagVO("classid",
				classId));
		reqparamstags_search.setParamlist(req_search);
		action_search.setParamstags(reqparamstags_search);
		actionList.add(action_search);

		// 有对象类别模版权限时，同时请求类型列表
		if (isTemplateFlag) {
			Action action_template = new Action();
			action_template
					.setActiontype("getObjectTypeList");
			ReqParamsVO reqparamstags_template = new ReqParamsVO();
			ArrayList<ParamTagVO> req_template = new ArrayList<ParamTagVO>();
			req_template.add(new ParamTagVO("classid",
					classId));
			reqparamstags_template.setParamlist(req_template);
			action_template.setParamstags(reqparamstags_template);
			actionList.add(action_template);
		}
		actions.setActions(actionList);
		wacVO.setActions(actions);
		wacVOList.add(wacVO);
		wacsVO.setWaci(wacVOList);
		return wacsVO;
	}

	/**
	 * 将UI界面切换到显示查询界面
	 */
	private void showSearchListView() {
		// The history list takes over the data panel's area and the filter entry is hidden while
		// it is open.
		searchListView.setVisibility(View.VISIBLE);
		dataPanel.setVisibility(View.GONE);
		cancelBtn.setVisibility(View.VISIBLE);
		rlFilter.setVisibility(View.GONE);

	}

	/**
	 * 将UI界面切换到显示列表界面
	 */
	private void showObjectListView() {
		// Restores the filter entry and cancel button visibility to what isShowFilter decides.
		searchListView.setVisibility(View.GONE);
		dataPanel.setVisibility(View.VISIBLE);
		cancelBtn.setVisibility(isShowFilter() ? View.INVISIBLE : View.GONE);
		rlFilter.setVisibility(isShowFilter() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 删除对象客户
	 */
	private void deleteObject(final String objectId,
			final int groupPosition, final int childPosition) {
		// The result is read only for WACRMSERVICEEDIT and deleteCRMObject; the list changes only
		// after the server confirms.
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		/**
		 * 网络请求时显示loading
		 */
		progressDlg.show();
		requestVO(
				WABaseServers.getServerAddress(this)
						+ WABaseServers.SERVER_SERVLET_WA,
				createDeleteObjectRequestVO(objectId),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO xmlWaci = response
								.getmWAComponentInstancesVO();
						ResResultVO resultTags = getResResultVOByComponentIdAndActionType(
								xmlWaci,
								"WACRMSERVICEEDIT",
								"deleteCRMObject");
						if (resultTags != null) {
							int flag = resultTags.getFlag();
							String resultdesc = resultTags.getDesc();
							if (flag == 0) {
								// delItems removes the item map and its UiViewVO at the same child
								// position to keep both lists aligned. A group left with no items
								// is removed so that no empty header shows. groupPosition and
								// childPosition are the ones captured at long-press, so they
								// assume the list has not been reloaded since.
								resultList.get(groupPosition)
										.delItems(childPosition);
								if (resultList.get(groupPosition)
										.getItems().size() == 0) {
									resultList.remove(groupPosition);
								}
								adapter.notifyDataSetChanged();
							}
							if (flag != 0) {
								// A failed delete shows the server description and leaves the list
								// as it was.
								showMsgDialog(resultdesc, false);
							}
						}

					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						// On network failure only the dialog is closed; no row is removed.
						progressDlg.dismiss();
					}
				});
	}

	/**
	 * 删除对象客户
	 */
	private WAComponentInstancesVO createDeleteObjectRequestVO(
			String objectId) {

		// Builds a single WACRMSERVICEEDIT component with one deleteCRMObject action carrying the
		// class id and object id.
		WAComponentInstancesVO wacsVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> wacVOList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wacEdit = new WAComponentInstanceVO();
		wacEdit.setComponentid("WACRMSERVICEEDIT");

		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action editAPiAction = new Action();

		editAPiAction
				.setActiontype("deleteCRMObject");

		ReqParamsVO reqparamstags_api = new ReqParamsVO();

		ArrayList<ParamTagVO> req_api = new ArrayList<ParamTagVO>();

		/**
		 * 添加参数
		 */
		req_api.add(new ParamTagVO("classid", classId));
		req_api.add(new ParamTagVO("objectid",
				objectId));

		reqparamstags_api.setParamlist(req_api);

		editAPiAction.setParamstags(reqparamstags_api);
		actionList.add(editAPiAction);
		actions.setActions(actionList);
		wacEdit.setActions(actions);
		wacVOList.add(wacEdit);
		wacsVO.setWaci(wacVOList);
		return wacsVO;
	}

	/**
	 * 去添加commonlist数据
	 */
	private void addObject() {
		// Add permission is checked per class at each tap; request code 39 brings a refresh when
		// the add screen reports success.
		add = FrameWorkConfig.getDyObjectAddPerssion(this, classId);
		if (add) {
			Intent intent = new Intent();
			intent.setClass(this, WAServiceAddActivity.class);
			intent.putExtra("WAObjectClassKey", classId);
			startActivityForResult(intent, 39);
		} else {
			toastMsg(getResources().getString(R.string.no_permission));
		}
	}

	/**
	 * 去添加commonlist数据
	 * 
	 * @param typeId
	 *            模版类型Id
	 */
	private void addObject(String typeId) {
		// Like addObject, but also passes the chosen template type id as "WAObjectTypeId".
		add = FrameWorkConfig.getDyObjectAddPerssion(this, classId);
		if (add) {
			Intent intent = new Intent();
			intent.setClass(this, WAServiceAddActivity.class);
			intent.putExtra("WAObjectClassKey", classId);
			intent.putExtra("WAObjectTypeId", typeId);
			startActivityForResult(intent, 39);
		} else {
			toastMsg(getResources().getString(R.string.no_permission));
		}
	}

	/**
	 * Codes 39, 40 and 41 come from the add, edit and detail screens; code 65 comes from the
	 * filter screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		classID_Cellcheck = classId;
		switch (requestCode) {
		case 39:
		case 40:
		case 41:
			
			// RESULT_OK and the custom code 100 both reload from row 1; any other result leaves
			// the list as it is.
			if (resultCode == RESULT_OK || resultCode == 100) {
				if (onRefreshListener != null) {
					onRefreshListener.onUpRefresh();
				}
			}
			break;
			case 65:
				if (resultCode == RESULT_OK) {
					// The saved filter decides the funnel icon and text colour: empty means the
					// plain funnel and light text, otherwise the filtered funnel and theme colour.
					filteritems = readPreference("filteritems");
					Drawable drawable = getResources().getDrawable(TextUtils.isEmpty(filteritems) ? R.drawable.filter_funnel : R.drawable.filtered_funnel);
					// setCompoundDrawables uses the drawable's own bounds, so they are set to its
					// minimum size first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					btnFilter.setCompoundDrawables(null, null, drawable, null);
					btnFilter.setTextColor(getResources().getColor(TextUtils.isEmpty(filteritems) ? R.color.text_light : R.color.theme_color));
					if (onRefreshListener != null) {
						onRefreshListener.onUpRefresh();
					}
				}
			break;
			default: break;
		}
	}

	/**
	 * 刷新加载监听
	 */

	private WAEXLoadListView.OnRefreshListener onRefreshListener = new WAEXLoadListView.OnRefreshListener() {
		// Pull-down reloads from row 1 and replaces the list; load-more steps startline by
		// pageCount (1, 26, 51 with 25 rows) and appends.
		@Override
		public void onUpRefresh() {
			startline = 1;// 默认起始行号为1
			isrefresh = true;
			getData();
		}

		@Override
		public void onDownRefresh() {
			startline += pageCount;
			getData();
		}
	};
}
