/*
 * Shows the user's sales opportunities as an expandable list of named groups, with keyword search,
 * a status filter, an advanced filter screen, paging and per-row edit and delete. onCreate loads
 * the search history and the permission and ability flags, then builds the views and sends one
 * batched first request for the search hint, the first page and, when type templates are on, the
 * opportunity type list. Every later list load goes through getSaleChanceList with the shared
 * currentCondition, startline and pageCount. Each request carries a MyOnVORequestedListener whose
 * action tag decides whether the parsed groups replace, extend or swap out saleChanceList. A
 * single non-cancelable progress dialog is shared by all requests and dismissed in each response
 * path.
 */
package wa.android.salechance.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.core.PortalContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.common.UiViewVO;
import nc.vo.wa.component.crm.CRMType;
import nc.vo.wa.component.crm.TypeList;
import nc.vo.wa.component.salechance.GroupVO;
import nc.vo.wa.component.salechance.SaleChanceInfoVO;
import nc.vo.wa.component.salechance.SaleChanceListVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.ListFilterActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.dynamicobject.objectlist.WASearchListData;
import wa.android.common.dynamicobject.objectlist.WASimpleAdpater;
import wa.android.common.dynamicobject.objectutil.WAObjectUtil;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WAEXLoadListView;
import wa.android.common.view.WAEditText;
import wa.android.common.view.poupmenu.WAMenuItem;
import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.constants.Servers;
import wa.android.contact.activity.ContactMainActivity;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.salechance.adapter.SaleChanceListAdapter;
import wa.android.salechance.data.SaleChanceListGroupData;
import wa.android.schedule.ScheduleActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * Extends the CRM BaseActivity, which supplies actionBar, btnFilter, rlFilter, filteritems,
 * readPreference, toastMsg and the requestVO/requestVOex senders used below.
 */
public class SaleChanceMainActivity extends BaseActivity {

	/**
	 * These four tags are passed to MyOnVORequestedListener and decide how a response is merged
	 * into saleChanceList; they are compared by equals, so each must stay distinct.
	 */
	private final String ACTION_FIRST_SALECHANCELIST = "firstGetSaleChanceListAction";
	private final String ACTION_UPREFRESH_SALECHANCELIST = "upRefreshSaleChanceListAction";
	private final String ACTION_DOWNLOAD_SALECHANCELIST = "downLoadSaleChanceListAction";
	private final String ACTION_SEARCH_SALECHANCELIST = "searchSaleChanceListAction";
	/**
	 * Namespace under which WASearchListData reads and writes this screen's search history,
	 * together with the user name and group code.
	 */
	private final String PRE_SALECHANCEACTIVITY="salechance";
	
	/**
	 * 1-based first row of the most recently loaded page. It is reset to 1 on each fresh load and
	 * advanced by pageCount only after a load-more page comes back non-empty.
	 */
	private int startline;
	/**
	 * Page size for every list request; a parsed page with fewer rows than this turns load-more
	 * off.
	 */
	private int pageCount = 25;
	/**
	 * Keyword sent as "condition"; the empty string asks for the list without a keyword.
	 */
	private String currentCondition = "";
	private WAEXLoadListView saleChanceListView;
	private List<SaleChanceListGroupData> saleChanceList = new ArrayList<SaleChanceListGroupData>();
	private BaseExpandableListAdapter adapter;
	private Button cancelBtn;
	private ProgressDialog progressDlg;
	private WAEditText searchEditText;
	
	private boolean searchFlag = false;   //处于搜索状态的flag
	/**
	 * 显示无数据的页面。
	 */
	private LinearLayout noDataPanel;
	
	/**
	 * 显示有数据的页面。
	 */
	private LinearLayout dataPanel;
	private boolean bIsNotReStart = true;
	
	/**
	 * Filled by parseListVO from the WACRMOBJECT response and read by the add menu; it stays null
	 * until that response arrives.
	 */
	private TypeList listTypeData; 
	/**
	 * Read once in onCreate; when true the add action asks for a type first, and the first request
	 * also fetches the type list.
	 */
	private boolean isTemplateFlag = false;

	private View objectdetail_top_view;
	
	private ArrayList<WAMenuItem> firstListMenu;
	Context context;
	
	private View bottomPanel;
	
	private WASimpleAdpater searchAdapter;
	private WASearchListData waSearchListData;
	private List<String> searchList;
	private ListView searchListView;
	/**
	 * Taken from the "referFlag" intent extra; when true it shows the home menu item and hides and
	 * ignores the show-type status filter.
	 */
	private boolean referFlag;
	/**
	 * Only used inside onCreateOptionsMenu and nulled again at its end.
	 */
	private MenuItem item;
	private MenuItem item2;
	
	/**
	 * Maps each show-type label to the status value sent to the server; built in
	 * settingShowTypeButton.
	 */
	private HashMap<String,String> map;
	/**
	 * Status value for the current show-type label; null or empty means no "status" parameter is
	 * sent.
	 */
	private String showType;
	private Button btnShowType;
	private PopupMenu popupMenu;
	private static final String SALECHANCE_SHOWTYPE = "salechanceshowtype";
	/**
	 * Set from the server's "v125official" ability; without it the show-type button is hidden and
	 * no status is sent.
	 */
	private boolean btnShowTypeAbility = false;

	/**
	 * Server ability that decides whether the filter entry is shown and whether the cancel button
	 * collapses to GONE or keeps its space as INVISIBLE.
	 */
	public boolean advancedfilter = false;

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("销售机会");
		actionBar.showUpButton(true);
	}
	
	/**
	 * The finally block runs after super.onCreateOptionsMenu on both the normal and the exception
	 * path, so the permission and referFlag visibility is applied before the menu is displayed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try{
			getMenuInflater().inflate(R.menu.actionbar_menu, menu);
			return super.onCreateOptionsMenu(menu);
		}catch(Exception e){
			return super.onCreateOptionsMenu(menu);
		}finally{
			item = menu.findItem(R.id.action_menulist);
			WAPermission waPermission = WAPermission.get(this, null);
			if(waPermission.isHaveAbility("editsalechance")){
				item.setVisible(true);
		       }else{
		    	   item.setVisible(false);
		       }
			item2 = menu.findItem(R.id.action_menulist2);
			item2.setIcon(R.drawable.action_icon_home);
			if(referFlag){
				item2.setVisible(true);
				}
				else{
					item2.setVisible(false);
				}
			
				
			// Both menu items are held only while this method runs; they stay in the menu, and the
			// fields are cleared so no later code reaches them through this activity.
			if (item != null) {
				item = null;
			}
			if (item2 != null) {
				item2 = null;
			}
			
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		Intent mIntent=new Intent();
		// Items are told apart by their order value from the inflated menu: 100 reloads the app's
		// main screen and closes this one, 200 starts adding an opportunity.
		if(item.getOrder() == 100){
			App app = (App) getApplication();
			app.loadAppointAcivity(this, App.LoadAppointActivityListener.ActivityType.MAIN);
			finish();
		}else if(item.getOrder() == 200){
			 WAPermission waPermission = WAPermission.get(context, null);
     	    if(waPermission.isPermissible("MK0201_10")){        					 
     		  // With type templates on, the user must pick a type from listTypeData first; a null
     		  // or empty list only shows a toast, because no type id could be passed.
     		  if(isTemplateFlag){
        			if (listTypeData == null || listTypeData.getItems().size() == 0) {
        				toastMsg(getResources().getString(R.string.no_type));
        			} else {
        				showSubMenu(context,item);
        			}

        		}else{
				mIntent.setClass(this, SaleChanceAddActivity.class);
				startActivity(mIntent);
        		}
     	    }else{
     	    	toastMsg(getResources().getString(R.string.no_permission));
     	    }
		} else {
			// Any other item goes to the base handler, but true is returned whatever that handler
			// decides.
			super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	/**
	 * Builds one popup entry per CRMType, in list order, so the clicked position indexes
	 * listTypeData directly. Picking a type starts the add screen with its "typeid" and request
	 * code 39, which onActivityResult answers with a refresh. An exception while building or
	 * showing the popup is caught, and then no popup appears.
	 */
	private void showSubMenu(Context context, MenuItem item) {
		try {
			firstListMenu = new ArrayList<WAMenuItem>();
			for (int i = 0; i < listTypeData.getItems().size(); i++) {
				CRMType ct = listTypeData.getItems().get(i);
				WAObjectUtil.getDyIconName(ct.getImage(), true);
				WAMenuItem waMenuItem = new WAMenuItem(ct.getName(), false, false);
				firstListMenu.add(waMenuItem);
			}

			WAPoupWindowMenu popupWin = new WAPoupWindowMenu(this, firstListMenu, false, false);
			popupWin.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {
				
				@Override
				public void clickMenuItemSelected(int position) {
					CRMType ct = listTypeData.getItems().get(position);
					Intent intent = new Intent();
					intent.setClass(SaleChanceMainActivity.this, SaleChanceAddActivity.class);
					intent.putExtra("typeid", ct.getTypeid());
					startActivityForResult(intent, 39);
				}

				@Override
				public void clickMenuItemNext(int position) {

				}

				@Override
				public void clickMenuItemPre() {

				}

			});
			// The popup is anchored below the top view found in onCreate, at zero offset.
			popupWin.showAsDropDown(objectdetail_top_view, 0, 0);

		} catch (Exception e) {
		}
	}
	
	/**
	 * Flags that initView reads (referFlag, advancedfilter) and the search history it wraps in an
	 * adapter must be set up before initView is called. The list is fetched only after the views
	 * exist, because the response handler updates them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_salechance_main_crm);		
		objectdetail_top_view = findViewById(R.id.objectdetail_top_view);
		WAPermission for_template = WAPermission.get(this, null);
		isTemplateFlag = for_template.isHaveFlagAbility("crmobjecttypetemplate");
	
		referFlag =getIntent().getBooleanExtra("referFlag", false);
 		PortalContext app = App.context();
 		// advancedfilter stays false when no server is set, which hides the filter entry.
 		if(app.getServer() != null){
 		    this.advancedfilter = app.getServer().hasAbility("advancedfilter");
 		}
		waSearchListData = new WASearchListData(this);
		searchList = new ArrayList<String>();
		// History is stored per user name, group code and screen prefix, and is written back in
		// finish().
		waSearchListData.parseData(waSearchListData.read(
				readPreference("USER_NAME"), readPreference("GROUP_CODE"), PRE_SALECHANCEACTIVITY));
		searchList.addAll(waSearchListData.getStringList());
		// The localized "all" entry is always appended last; the history click handler treats the
		// last position as "no keyword".
		searchList.add(getResources().getString(R.string.all));
		
		context = this;
		initView();
		WAPermission waPermission = WAPermission.get(this, null);
		// Without the list permission nothing is requested, so the data panel keeps its layout
		// state and only a toast is shown.
		if(waPermission.isPermissible("MK0201_04")){
			initData();
		}else{
			toastMsg(getResources().getString(R.string.no_permission));
		}
	}
	
	/**
	 * Writes the search history back on every finish, including the bottom-bar and home-menu
	 * exits, so keywords added during this visit persist.
	 */
	@Override
	public void finish() {
		waSearchListData.write(readPreference("USER_NAME"), 
				readPreference("GROUP_CODE"), PRE_SALECHANCEACTIVITY, waSearchListData.getData());
		super.finish();
	}
	
	private void initView() {
		btnFilter = (TextView) findViewById(R.id.btn_filter);
		rlFilter = (RelativeLayout)findViewById(R.id.rl_filter);
		rlFilter.setVisibility(advancedfilter?View.VISIBLE:View.GONE);
		rlFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SaleChanceMainActivity.this,ListFilterActivity.class);
				intent.putExtra("actionTpye",ActionTypes.SALECHANCE_GETSALECHANCELIST);
				// Request code 65 is answered in onActivityResult by reading the "filteritems"
				// preference and reloading from row 1.
				startActivityForResult(intent, 65);
			}
		});
		// getExtras() is dereferenced here and in both request builders, so the starting intent
		// must carry an extras bundle. A non-null "ids" extra hides the search bar and restricts
		// the list to those ids.
		if(getIntent().getExtras().getString("ids")!=null){
			findViewById(R.id.rl_searchbar).setVisibility(View.GONE);
		}
		bottomPanel = findViewById(R.id.salechancemain_bottomPanel);
		View bottomBtn1 = findViewById(R.id.bottom_btn1Layout);
		View bottonBtn2 = findViewById(R.id.bottom_btn2Layout);
		
		bottomBtn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(SaleChanceMainActivity.this, ScheduleActivity.class);
				// CLEAR_TOP with the finish() that follows leaves the schedule screen in place of
				// this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		bottonBtn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// One dialog serves every request. It is made non-cancelable, so it stays up until a
		// listener callback dismisses it.
		progressDlg = new ProgressDialog(SaleChanceMainActivity.this);
		progressDlg.setMessage(getResources().getString(R.string.salechance_loadingtxt));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);
		cancelBtn = (Button)findViewById(R.id.salechancemain_searchCancelBtn);
		// Acts only while the history list is showing: it restores the last submitted keyword and
		// leaves search mode without sending a new request.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(searchListView.getVisibility() == View.VISIBLE){
					searchEditText.setText(currentCondition);
					showDataPanel();
					cancelBtn.setVisibility(advancedfilter?View.INVISIBLE:View.GONE);
					rlFilter.setVisibility(advancedfilter?View.VISIBLE:View.GONE);
					searchEditText.clearSearchState();
					searchEditText.setText(currentCondition);
				}
			}
		});
		
		searchListView = (ListView)findViewById(R.id.salechancemain_searchListView);
		searchAdapter = new WASimpleAdpater(this, searchList);
		searchListView.setAdapter(searchAdapter);
		// The picked history entry becomes the keyword and a search restarts at row 1. Example:
		// with history ["a","b"] plus "all", position 2 equals size-1, so the condition becomes ""
		// and the whole list is fetched.
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				currentCondition = searchList.get(position);
				if(searchList.size()-1 == position){
					currentCondition = "";
				}
				searchEditText.clearSearchState();
				searchEditText.setText(currentCondition);
				showDataPanel();
				cancelBtn.setVisibility(advancedfilter?View.INVISIBLE:View.GONE);
				rlFilter.setVisibility(advancedfilter?View.VISIBLE:View.GONE);
				startline = 1;
				progressDlg.show();
				getSaleChanceList(currentCondition, startline, pageCount,
						new MyOnVORequestedListener(ACTION_SEARCH_SALECHANCELIST));
			}
		});
		searchEditText = (WAEditText)findViewById(R.id.salechancemain_searchEditText);
		// The edit text reports its state as a type code: 1 opens the history list, and 2 and 3
		// submit the typed keyword. Each submit restarts at row 1 and goes through the search
		// listener.
		searchEditText.getView(new WAEditText.OnRefreshUI() {
			
			@Override
			public void onRefreshmainUI(int type) {
				switch (type) {
				case 1:
					//检测到搜索框打开
					if(searchListView.getVisibility() == View.GONE) {
						searchFlag = true;
						showSearchListView();
						cancelBtn.setVisibility(View.VISIBLE);
						rlFilter.setVisibility(View.GONE);
					}
					break;
				case 2:
					currentCondition = searchEditText.getText().toString();
					// Submitting empty text does nothing. A keyword is pushed into the history
					// only when it differs from the current head, so repeating the latest search
					// adds no duplicate; the adapter list is rebuilt with "all" kept last.
					if(!"".equals(currentCondition)){
						if(!currentCondition.equals(waSearchListData.getHeadElement())){
							waSearchListData.add(currentCondition);
							searchList.clear();
							searchList.addAll(waSearchListData.getStringList());
							searchList.add(getResources().getString(R.string.all));
							searchAdapter.notifyDataSetChanged();
						}
						searchEditText.clearSearchState();
						showDataPanel();
						cancelBtn.setVisibility(advancedfilter?View.INVISIBLE:View.GONE);
						rlFilter.setVisibility(advancedfilter?View.VISIBLE:View.GONE);
						startline = 1;
						progressDlg.show();
						getSaleChanceList(currentCondition, startline, pageCount,
								new MyOnVORequestedListener(ACTION_SEARCH_SALECHANCELIST));
					}
					break;
				case 3:
					currentCondition = searchEditText.getText().toString();
					// Type 3 submits only while search mode is on, and it turns the flag off
					// before sending, so the same state cannot send twice.
					if(searchFlag){
						if(!("".equals(searchEditText.getText().toString())) && !("".equals(currentCondition))){
							searchFlag = false;
							showDataPanel();
							cancelBtn.setVisibility(advancedfilter?View.INVISIBLE:View.GONE);
							rlFilter.setVisibility(advancedfilter?View.VISIBLE:View.GONE);
							if(!currentCondition.equals(waSearchListData.getHeadElement())){
								waSearchListData.add(currentCondition);
								searchList.clear();
								searchList.addAll(waSearchListData.getStringList());
								searchList.add(getResources().getString(R.string.all));
								searchAdapter.notifyDataSetChanged();
							}
							searchEditText.clearSearchState();
							startline = 1;
							progressDlg.show();
							getSaleChanceList(currentCondition, startline, pageCount, 
									new MyOnVORequestedListener(ACTION_SEARCH_SALECHANCELIST));
						}
					}
					break;
				default:
					break;
				}
			}
		});
		
		saleChanceListView = (WAEXLoadListView)findViewById(R.id.salechancemain_listview);
		// The adapter is bound to the current saleChanceList object; a search response later
		// replaces both the list and the adapter.
		adapter = new SaleChanceListAdapter(this, saleChanceList);
		saleChanceListView.setAdapter(adapter);
		saleChanceListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes group clicks, so groups cannot be collapsed by tapping
				// and stay as expandListView leaves them.
				return true;
			}
		});
		
		saleChanceListView.setOnRefreshListener(onRefreshListener);
		registerForContextMenu(saleChanceListView);
		
		saleChanceListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				WAPermission waPermission = WAPermission.get(SaleChanceMainActivity.this, null);
				// Opens the detail of the row's "id" with request code 41; a RESULT_OK or 100
				// reply reloads the list from row 1.
				if(waPermission.isPermissible("MK0201_04")){
					SaleChanceListGroupData saleChanceListGroupData = saleChanceList.get(groupPosition);
					String saleId = saleChanceListGroupData.getItemValue(childPosition, "id");
					Intent i = new Intent();
					i.setClass(SaleChanceMainActivity.this, SaleChanceDetailActivity.class);
					i.putExtra("saleId", saleId);
					startActivityForResult(i, 41);
				}else{
					toastMsg(getResources().getString(R.string.no_permission));
				}
				return false;
			}
		});
		noDataPanel = (LinearLayout)findViewById(R.id.salechancemain_nodataPanel);	
		dataPanel = (LinearLayout)findViewById(R.id.salechancemain_dataPanel);
		
		settingShowTypeButton();
	}

	
	/**
	 * Restores the status filter chosen last time, under a preference key made of group id + user
	 * id + a constant, so each user in each group keeps their own choice. Example: a stored "已关闭"
	 * gives showType "1", "未关闭" (the default) gives "0", and "全部" gives "", which sends no status.
	 * A stored label missing from the map yields null, which is also treated as no status.
	 */
	private void settingShowTypeButton(){
		
		if (App.context().getServer() != null)
			this.btnShowTypeAbility = App.context().getServer().hasAbility("v125official");
		
		String strGroup = App.readPreference("GROUP_ID", "");
		String strUser = App.readPreference("USER_ID", "");
		String store = SALECHANCE_SHOWTYPE;
		
		//读取上次选择的显示类型，默认为未关闭。
		String showtype = App.readPreference(strGroup + strUser + store, "未关闭");
		
		map = new HashMap<String ,String>();	
		map.put("已关闭", "1");
		map.put("未关闭", "0");
		map.put("全部", "");
		
		showType = map.get(showtype);
		
		btnShowType = (Button) findViewById(R.id.btnShowType);
		btnShowType.setText(showtype);
		
		// Shown only with the v125official ability outside refer mode, and even then hidden when
		// the advanced filter entry takes its place.
		if(this.btnShowTypeAbility && !referFlag){
		
		    this.btnShowType.setVisibility(advancedfilter?View.GONE:View.VISIBLE);
		}else{
		
			 this.btnShowType.setVisibility(View.GONE);
		}
		
		btnShowType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
	            // A new popup is built on every click from the show-type menu resource; its item
	            // titles must match the keys of map, or showType becomes null.
	            popupMenu = new PopupMenu(getSupportActionBar().getThemedContext(), view);
	            popupMenu.getMenuInflater().inflate(R.menu.showtype_clue, popupMenu.getMenu());
	            popupMenu.show();
		
	            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						String selecttype = item.getTitle().toString();
						
						// Choosing the label already shown does nothing. Any other choice is
						// stored, clears the keyword, and reruns the batched first request, so the
						// hint and the first page are both refreshed.
						if(!btnShowType.getText().equals(selecttype)){
							
							btnShowType.setText(selecttype);
							showType = map.get(selecttype);
							
							//写入Preference
							App.writePreference(strGroup + strUser + store, selecttype);
							
							currentCondition = "";
							searchEditText.setText("");
							startline = 1;
							progressDlg.show();
							getConditionAndFirstSaleChanceList(new MyOnVORequestedListener(ACTION_FIRST_SALECHANCELIST));
						}
						return false;
					}
				});
			}
		});
	}
	
	/**
	 * Starts from row 1 with no keyword, which matches the literal start line and count sent by
	 * getConditionAndFirstSaleChanceList.
	 */
	private void initData() {
		startline = 1;
		currentCondition = "";
		
		progressDlg.setMessage(getResources().getString(
				R.string.salechance_loadingtxt));
		progressDlg.show();
		getConditionAndFirstSaleChanceList(new MyOnVORequestedListener(
				ACTION_FIRST_SALECHANCELIST));
	}

	/**
	 * Counts rows across all groups of one page to decide whether more pages may exist. Example:
	 * groups of 10, 10 and 4 rows give 24 < 25, so load-more is turned off. Exactly 25 leaves it
	 * on, and the next page, if empty, turns it off.
	 */
	private int calSaleChanceSize(List<SaleChanceListGroupData> list) {

		int size = 0;
		for (SaleChanceListGroupData cusListGroupData:list) {
			size += cusListGroupData.size();
		}

		return size;
	}

	/**
	 * 展开全部分组，列表不做收缩。
	 */
	private void expandListView() {
		for (int i = 0; i < saleChanceList.size(); i++) {
			saleChanceListView.expandGroup(i);
		}
	}

	/**
	 * 以上拉刷新的方式获取销售列表时，其中可能会有重复需要合并的组。 此方法对这样的情况进行组合。
	 * 
	 * @param list
	 *            待合并的销售列表。
	 */
	private void getNewList(List<SaleChanceListGroupData> list) {

		int i = saleChanceList.size();
		int j = list.size();

		if (saleChanceList.get(i - 1).getGroupName()
				.equals(list.get(0).getGroupName())) {

			List<Map<String, String>> data = list.get(0).getItems();
			List<UiViewVO> uiViewVOList = list.get(0).getUiViewVOList();
			saleChanceList.get(i - 1).getItems().addAll(data);
			saleChanceList.get(i - 1).getUiViewVOList().addAll(uiViewVOList);

			if (j > 1) {
				for (int k = 1; k < j; k++) {
					saleChanceList.add(list.get(k));
				}
			}
		} else {
			saleChanceList.addAll(list);
		}
	}

	/**
	 * 显示无数据页面。
	 */
	private void showNoDataPanel() {
		dataPanel.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.VISIBLE);
		saleChanceListView.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
	}

	/**
	 * Leaves the list view's own visibility alone, so a previous showNoDataPanel still holds until
	 * a response calls showSaleChanceListView.
	 */
	private void showDataPanel() {
		searchListView.setVisibility(View.GONE);
		dataPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示销售机会列表。
	 */
	private void showSaleChanceListView() {
		dataPanel.setVisibility(View.VISIBLE);
		saleChanceListView.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
	}
	
	private void showSearchListView() {
		searchListView.setVisibility(View.VISIBLE);
		dataPanel.setVisibility(View.GONE);
	}

	/**
	 * Builds the list request for one page: optional ids and filter items, then group, user, start
	 * line, count and keyword, plus the status under the conditions below. The listener's action
	 * tag decides how the reply is merged.
	 */
	private void getSaleChanceList(String condition,int startline, int count, WABaseActivity.OnVORequestedListener listener) {
		
		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");
		List<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		if(getIntent().getExtras().getString("ids") != null)
			paramList.add(new ParamTagVO("ids", getIntent().getExtras().getString("ids")));
		
		if(filteritems != null){
			paramList.add(new ParamTagVO("filteritems", filteritems));
		}
		paramList.add(new ParamTagVO("groupid", groupid));
		paramList.add(new ParamTagVO("usrid", usrid));
		paramList.add(new ParamTagVO("startline", String.valueOf(startline)));
		paramList.add(new ParamTagVO("count", String.valueOf(count)));
		paramList.add(new ParamTagVO("condition", condition));
		// the status chosen on the show-type button goes out as the lead list sends it (not with the work board's ids)
		if (btnShowTypeAbility && !TextUtils.isEmpty(showType) && !referFlag && getIntent().getExtras().getString("ids") == null)
			paramList.add(new ParamTagVO("status", showType));
		requestVOex(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA,"WA00023",
				ActionTypes.SALECHANCE_GETSALECHANCELIST, listener,paramList.toArray(new ParamTagVO[0]));
		
	}

	/**
	 * 请求检索条件和销售机会列表。
	 * 
	 * @param listener
	 *            请求监听器
	 */
	private void getConditionAndFirstSaleChanceList(
			WABaseActivity.OnVORequestedListener listener) {

		WAComponentInstancesVO instancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> instanceVOList = new ArrayList<WAComponentInstanceVO>();

		// get condition VO
		WAComponentInstanceVO salechancemainIvo = new WAComponentInstanceVO();
		salechancemainIvo
				.setComponentid("WA00023");
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		
		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");
		Action action = new Action();
		action.setActiontype(ActionTypes.SALECHANCE_GETSALECHANCECONDITION);
		ReqParamsVO paramsVO = new ReqParamsVO();
		List<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		paramList.add(new ParamTagVO("groupid", groupid));
		paramList.add(new ParamTagVO("usrid", usrid));
		paramsVO.setParamlist(paramList);
		action.setParamstags(paramsVO);
		actionList.add(action);
		
		//销售机会列表的请求
		Action actionListRequest = new Action();
		actionListRequest.setActiontype(ActionTypes.SALECHANCE_GETSALECHANCELIST);
		ReqParamsVO paramsVOList = new ReqParamsVO();
		List<ParamTagVO> paramListList = new ArrayList<ParamTagVO>();
		// These literals must stay in step with initData's startline of 1 and with pageCount,
		// which later pages add to startline.
		paramListList.add(new ParamTagVO("startline", "1"));
		paramListList.add(new ParamTagVO("count", "25"));
		paramListList.add(new ParamTagVO("condition", ""));
		// An "ids" extra takes precedence; the status is sent only when there are no ids.
		if(getIntent().getExtras().getString("ids") != null)
			paramListList.add(new ParamTagVO("ids", getIntent().getExtras().getString("ids")));
		else if (btnShowTypeAbility && !TextUtils.isEmpty(showType) && !referFlag)
			paramListList.add(new ParamTagVO("status", showType));
		paramsVOList.setParamlist(paramListList);
		actionListRequest.setParamstags(paramsVOList);
		actionList.add(actionListRequest);
		
		actions.setActions(actionList);
		salechancemainIvo.setActions(actions);
		instanceVOList.add(salechancemainIvo);
		
		if(isTemplateFlag){
			WAComponentInstanceVO templateivo = new WAComponentInstanceVO();
			templateivo.setComponentid("WACRMOBJECT");
			Actions templateActions = new Actions();
			List<Action> templateActionList = new ArrayList<Action>();
			Action templateAction = new Action();
			templateAction.setActiontype("getObjectTypeList");
			ReqParamsVO templateParamsVO = new ReqParamsVO();
			List<ParamTagVO> templateParamList = new ArrayList<ParamTagVO>();
			templateParamList.add(new ParamTagVO("classid", "Opportunity"));
			templateParamsVO.setParamlist(templateParamList);
			templateAction.setParamstags(templateParamsVO);
			templateActionList.add(templateAction);
			templateActions.setActions(templateActionList);
			templateivo.setActions(templateActions);
			instanceVOList.add(templateivo);
		}
		
		instancesVO.setWaci(instanceVOList);

		requestVO(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA, instancesVO, listener);
	}

	/**
	 * Returns the description of the first SearchConditionVO in the WA00023 condition action, for
	 * use as the search hint. It returns null when the action is missing, has a nonzero flag or
	 * has no data. Only the first WA00023 instance is examined.
	 */
	private String parseConditionVO(WAComponentInstancesVO resultVO) {
		String retVal = null;
		List<WAComponentInstanceVO> instanceVOList = resultVO.getWaci();
		for (WAComponentInstanceVO instanceVO : instanceVOList) {

			if ("WA00023"
					.equals(instanceVO.getComponentid())) {
				List<Action> actionList = instanceVO.getActions().getActions();
				for (Action action : actionList) {
					if (ActionTypes.SALECHANCE_GETSALECHANCECONDITION
							.equals(action.getActiontype())) {
						ResResultVO resResultVO = action.getResresulttags();
						if (resResultVO == null || resResultVO.getFlag() != 0) {
							break;
						}
						ResDataVO resDataVO = resResultVO
								.getServcieCodesRes().getScres().get(0)
								.getResdata();
						if (resDataVO == null) {
							break;
						}
						SearchConditionVO conditionVO = (SearchConditionVO) resDataVO
								.getList().get(0);
						if (conditionVO != null) {
							retVal = conditionVO.getConditiondesc();
						} else {
							retVal = null;
						}
						break;
					}
				}
				break;
			}
		}
		return retVal;

	}

	/**
	 * Turns the WA00023 list action into group data, one SaleChanceListGroupData per GroupVO. Each
	 * row is a map with keys id, name, type, tage, successrate and cusname, plus its UiViewVO at
	 * the same index. It returns null when no list action succeeded with data, which callers show
	 * as the empty panel. As a side effect, a WACRMOBJECT type-list response replaces
	 * listTypeData.
	 */
	@SuppressWarnings({ "unused", "null" })
	private List<SaleChanceListGroupData> parseListVO(WAComponentInstancesVO resultVO) {
		
		List<SaleChanceListGroupData> concreteList = null;
		List<WAComponentInstanceVO> instanceVOList = resultVO.getWaci();
		for (WAComponentInstanceVO instanceVO : instanceVOList) {
			if ("WA00023"
					.equals(instanceVO.getComponentid())) {
				List<Action> actionList = instanceVO.getActions().getActions();
				for (Action action : actionList) {
					if (ActionTypes.SALECHANCE_GETSALECHANCELIST
							.equals(action.getActiontype())) {
						ResResultVO resResultVO = action.getResresulttags();
						if (resResultVO == null || resResultVO.getFlag() != 0) {
							continue;
						}

						ResDataVO resDataVO = resResultVO
								.getServcieCodesRes().getScres().get(0)
								.getResdata();
						if (resDataVO == null) {
							continue;
						}
						List<?> list = resDataVO.getList();

						if (list == null || list.isEmpty()) {
							continue;
						}
						for (Object obj : list) {
							if (obj instanceof SaleChanceListVO) {
								break;
							}
						}

						// Only the first element of the data list is used, cast as
						// SaleChanceListVO.
						SaleChanceListVO cusVO = (SaleChanceListVO) list.get(0);
						if (cusVO == null) {

							continue;
						}
						List<GroupVO> saleList = cusVO.getSalechancelist();
						// A fresh list is made for each successful list action, so the last such
						// action decides the result.
						concreteList = new ArrayList<SaleChanceListGroupData>();

						if (saleList != null) {
							for (GroupVO salechancelist : saleList) {
								SaleChanceListGroupData cusListGroup = new SaleChanceListGroupData();
								cusListGroup.setGroupName(salechancelist
										.getGroupname());
								List<SaleChanceInfoVO> salechanceinfo = salechancelist
										.getSalechanceinfo();
								// A group without info rows is still added, with no items set
								// here.
								if (salechanceinfo != null) {

									List<Map<String, String>> item = new ArrayList<Map<String, String>>();
									List<UiViewVO> uilist = new ArrayList<UiViewVO>();
									for (SaleChanceInfoVO si : salechanceinfo) {
										Map<String, String> itmap = new HashMap<String, String>();
										String id = si.getSalechanceid();
										String name = si.getSalechancename();
										String type = si.getSalechancetype();
										String tage = si.getSalechancestage();
										String successrate = si
												.getSalechancesuccessrate();
										String cusname = si.getSalechancecusname();	
										itmap.put("id", id);
										itmap.put("name", name);
										itmap.put("type", type);
										itmap.put("tage", tage);
										itmap.put("successrate", successrate);
										itmap.put("cusname", cusname);
										item.add(itmap);							
										uilist.add(si.getUiview());
									}
									cusListGroup.setUiViewVOList(uilist);
									cusListGroup.setItems(item);
								}
								
								concreteList.add(cusListGroup);								
							}
							
						}

					}
				}
				
			}else if("WACRMOBJECT".equals(instanceVO.getComponentid())){
				List<Action> actionList = instanceVO.getActions().getActions();
				for(Action action : actionList){
					if(action == null || !"getObjectTypeList".equalsIgnoreCase(action.getActiontype())) continue;
					
					//获取对应行为的ResResultVO
					ResResultVO resResultVO = action.getResresulttags();
					if(resResultVO == null){
						WALogUtil.log('e', ContactMainActivity.class, "resResultVO is null ! ");
						continue;
					}
					
					//获取对应ResResultVO中的返回flag，0对应正常返回
					int flag = resResultVO.getFlag();
					
					String desc = resResultVO.getDesc();
					switch (flag){
						case 0:
							//获取相应Component的List，并存储到成员变量中
							List<ServiceCodeRes> scres = resResultVO.getServcieCodesRes().getScres();
							for(ServiceCodeRes res : scres){
								List<?> dataList = res.getResdata().getList();
								// When several TypeList objects arrive, the last one wins.
								for(Object o : dataList){
									if(o != null && o instanceof TypeList){
										listTypeData = (TypeList)o;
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
		return concreteList;

	}
	
	/**
	 * Only child rows get the three choices, whose ids 0, 1 and 2 are handled in
	 * onContextItemSelected; a long press on a group header adds no items.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;

		int groupPos = 0, childPos = 0;
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		if(type == ExpandableListView.PACKED_POSITION_TYPE_CHILD){
			groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
			SaleChanceListGroupData data = saleChanceList.get(groupPos);
			data.getItems(childPos);

			menu.setHeaderTitle("选择操作");
			menu.add(0, 0, 0, "编辑销售机会");
			menu.add(0, 1, 0, "删除销售机会");
			menu.add(0, 2, 0, "取消");
		}
	}

	/**
	 * The group and child positions are decoded again from the item's menu info and default to 0
	 * when it is not a child. Id 0 opens the edit screen (request code 40, reloaded on return). Id
	 * 1 asks to confirm a permission-gated delete. Id 2 just closes the menu.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
				.getMenuInfo();

		int groupPos = 0, childPos = 0;
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			groupPos = ExpandableListView
					.getPackedPositionGroup(info.packedPosition);
			childPos = ExpandableListView
					.getPackedPositionChild(info.packedPosition);
		}

		SaleChanceListGroupData data = saleChanceList.get(groupPos);
		final String salechanceid = data.getItemValue(childPos, "id");
		switch (item.getItemId()) {
		case 0:
			Intent i = new Intent();
			i.putExtra("salechanceid", salechanceid);
			i.setClass(this, SaleChanceEditActivity.class);
			startActivityForResult(i, 40);
			return true;
		case 1:
			WAPermission waPermission = WAPermission.get(context, null);
     	    if(waPermission.isPermissible("MK0201_11")){
         	     // Positions are copied into finals so the dialog callback can remove the same row
         	     // after the server confirms.
         	     final int groupPosition = groupPos;
         	     final int childPosition = childPos;
         	     new AlertDialog.Builder(SaleChanceMainActivity.this)
     			.setMessage("确认删除销售机会？")
     			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
     				@Override
     				public void onClick(DialogInterface dialog, int which) {
     					delSaleChance(salechanceid, groupPosition, childPosition);
     				}
     			})
     			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
     			
     	    }else{
     	    	toastMsg(getResources().getString(R.string.no_permission));
     	    }
     	    return true;
		case 2:

			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 *删除销售机会，成功后从列表中移除对应项
	 *
	 *@params salechanceId,groupId,childId
	 */
	private void delSaleChance(String salechanceId,final int groupId,final int childId){
		progressDlg.setMessage(getResources().getString(R.string.salechance_loadingtxt));
		progressDlg.show();
		WALogUtil.log('d', SaleChanceMainActivity.class, "salechancemain delsalechance");
		requestVO(Servers.getServerAddress(SaleChanceMainActivity.this)
				+ Servers.SERVER_SERVLET_WA,
				createDelSaleChanceRequestVO(salechanceId),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse result) {
						progressDlg.dismiss();
						WAComponentInstancesVO resultVO = result.getmWAComponentInstancesVO();
						if (resultVO == null) {
							WALogUtil.log('e', SaleChanceMainActivity.class, "componentinstancesVO in resResultVO is null ! ");
							return;
						}
						List<WAComponentInstanceVO> instanceVOList = resultVO.getWaci();
						for (WAComponentInstanceVO instanceVO : instanceVOList) {
							if (null == instanceVO) continue;
							if ("WACRMSALECHANCE".equals(instanceVO.getComponentid())) {
								//得到销售机会组件对应主体
								Actions actions = instanceVO.getActions();
								List<Action> actionList = actions.getActions();
								for (Action action : actionList) {
									if (null == action) continue;
									if (ActionTypes.WA_SALECHANCE_DELETE_GETCREATE_AT.equals(action.getActiontype())) {
										ResResultVO resResultVO = action.getResresulttags();
										if (resResultVO == null) {
											WALogUtil.log('e', SaleChanceEditActivity.class, "resResultVO is null ! ");
											continue;
										}
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										if (flag == 0) {
											saleChanceList.get(groupId).delItems(childId);
											adapter.notifyDataSetChanged();
										}
										if (flag != 0 && !"".equalsIgnoreCase(desc.trim())) {
											toastMsg(desc);
										}else{
											WALogUtil.log('w', SaleChanceMainActivity.class, "unknown error happend when delSaleChance");
										}
									}
								}
							}
						}
						return;
					}

					@Override
					public void onVORequestFailed(VOHttpResponse result) {
						WALogUtil.log('d', SaleChanceMainActivity.class, "salechanceeditDetailActivity fail responsed");
						progressDlg.dismiss();
					}
				});

	}

	/**
	 * 创建删除的请求 VO 对象。
	 *
	 * @return 删除的请求 VO 对象。
	 */
	public WAComponentInstancesVO createDelSaleChanceRequestVO(String id) {
		WAComponentInstancesVO componentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> instanceVOList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO concreteInstanceVO = new WAComponentInstanceVO();
		concreteInstanceVO.setComponentid("WACRMSALECHANCE");

		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.WA_SALECHANCE_DELETE_GETCREATE_AT);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		List<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		paramList.add(new ParamTagVO("salechanceid", id));
		reqParamsVO.setParamlist(paramList);
		action.setParamstags(reqParamsVO);
		actionList.add(action);
		actions.setActions(actionList);
		concreteInstanceVO.setActions(actions);
		instanceVOList.add(concreteInstanceVO);
		componentInstancesVO.setWaci(instanceVOList);
		return componentInstancesVO;
	}
	

	/**
	 * Leaves search mode: restores the last submitted keyword, hides the history list and shows
	 * the main list again without sending a request.
	 */
	private void resetSearch() {
		searchEditText.setText(currentCondition);
		searchFlag = false;
		searchListView.setVisibility(View.GONE);
		cancelBtn.setVisibility(advancedfilter?View.INVISIBLE:View.GONE);
		rlFilter.setVisibility(advancedfilter?View.VISIBLE:View.GONE);
		saleChanceListView.setVisibility(View.VISIBLE);
		searchEditText.clearSearchState();
	}
	
	/**
	 * A pull-down refresh reloads from row 1 and replaces the list; load-more asks for the page
	 * after the current one. Example: with startline 1 it requests rows from 26. startline becomes
	 * 26 only if that page has rows, and the next load-more then asks from 51.
	 */
	private WAEXLoadListView.OnRefreshListener onRefreshListener = new WAEXLoadListView.OnRefreshListener() {

		@Override
		public void onUpRefresh() {
			startline = 1;
			getSaleChanceList(currentCondition, startline, pageCount,
					new MyOnVORequestedListener(ACTION_UPREFRESH_SALECHANCELIST));
		}

		@Override
		public void onDownRefresh() {
			getSaleChanceList(currentCondition, startline + pageCount,
					pageCount, new MyOnVORequestedListener(ACTION_DOWNLOAD_SALECHANCELIST));
		}
	};

	/**
	 * While in search mode, Back leaves search mode and keeps the activity open. The base handler
	 * is not called on that path, so this key press does not close the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& searchFlag) {
			resetSearch();
			showDataPanel();
			cancelBtn.setVisibility(advancedfilter?View.INVISIBLE:View.GONE);
			rlFilter.setVisibility(advancedfilter?View.VISIBLE:View.GONE);
			searchEditText.clearSearchState();
			return false;
		}
		return super.onKeyDown(keyCode, event);

	}
	
	/**
	 * Results from add (39), edit (40) and detail (41) reload from row 1 on RESULT_OK or code 100.
	 * A filter result (65) rereads "filteritems", switches the funnel icon and text color between
	 * the empty and filtered look, and reloads with the progress dialog shown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 40:
			if(resultCode == RESULT_OK || resultCode == 100){
				onRefreshListener.onUpRefresh();
			}
			break;
		case 41:
			if(resultCode == RESULT_OK || resultCode == 100){
				onRefreshListener.onUpRefresh();
			}
			break;
		case 39:
			if(resultCode == RESULT_OK || resultCode == 100){
				onRefreshListener.onUpRefresh();
			}
			break;
		case 65:
			if(resultCode == RESULT_OK) {
				filteritems = readPreference("filteritems");
				Drawable filterDrawable = getResources().getDrawable(TextUtils.isEmpty(filteritems) ? R.drawable.filter_funnel : R.drawable.filtered_funnel);
				filterDrawable.setBounds(0, 0, filterDrawable.getMinimumWidth(), filterDrawable.getMinimumHeight());
				btnFilter.setCompoundDrawables(null, null, filterDrawable, null);
				btnFilter.setTextColor(getResources().getColor(TextUtils.isEmpty(filteritems) ? R.color.text_light : R.color.theme_color));
				if(onRefreshListener != null) {
					progressDlg.show();
					onRefreshListener.onUpRefresh();
				}
			}
			break;
		}
		
	}

	/**
	 * Handles every list response. The action tag chosen at request time decides whether groups
	 * replace the list (first load, pull refresh), are merged onto it (load-more) or replace both
	 * the list and the adapter (search). Every path ends by dismissing the shared progress dialog.
	 */
	class MyOnVORequestedListener implements WABaseActivity.OnVORequestedListener {

		private String action;

		public MyOnVORequestedListener(String action) {
			this.action = action;
		}

		@Override
		public void onVORequested(VOHttpResponse result) {

			// Without a response body every action falls back to the empty panel. With one, the
			// list view is shown first, and an empty parse result switches back to the empty
			// panel.
			if (result != null && result.getmWAComponentInstancesVO() != null) {
				showSaleChanceListView();

				if (action.equals(ACTION_FIRST_SALECHANCELIST)) {
					// Only the first batched response carries the condition action, so only this
					// branch updates the search hint; a null result leaves no hint.
					String conditon = parseConditionVO(result.getmWAComponentInstancesVO());
					searchEditText.setHint(conditon);

					List<SaleChanceListGroupData> list = parseListVO(result.getmWAComponentInstancesVO());
					if (list != null && list.size() > 0) {
						int size = calSaleChanceSize(list);
						if (size < pageCount) {
							saleChanceListView.setCanLoad(false);
						} else {
							saleChanceListView.setCanLoad(true);
						}

						saleChanceList.clear();
						saleChanceList.addAll(list);

						adapter.notifyDataSetChanged();
						expandListView();

					} else {
						showNoDataPanel();
					}

				} else if (action.equals(ACTION_UPREFRESH_SALECHANCELIST)) {
					List<SaleChanceListGroupData> list = parseListVO(result.getmWAComponentInstancesVO());
					if (list != null && list.size() > 0) {
						int size = calSaleChanceSize(list);
						if (size < pageCount) {
							saleChanceListView.setCanLoad(false);
						} else {
							saleChanceListView.setCanLoad(true);
						}
						saleChanceList.clear();
						saleChanceList.addAll(list);

						adapter.notifyDataSetChanged();
						expandListView();

					} else {
						showNoDataPanel();
					}
					saleChanceListView.onRefreshComplete();

				} else if (action.equals(ACTION_DOWNLOAD_SALECHANCELIST)) {
					List<SaleChanceListGroupData> list = parseListVO(result.getmWAComponentInstancesVO());
					if (list != null && list.size() > 0) {
						int size = calSaleChanceSize(list);
						if (size < pageCount) {
							saleChanceListView.setCanLoad(false);
						} else {
							saleChanceListView.setCanLoad(true);
						}
						getNewList(list);

						adapter.notifyDataSetChanged();
						expandListView();
						// The start line moves on only after a non-empty page, so a failed or
						// empty load-more asks for the same rows again the next time it is
						// enabled.
						startline += pageCount;
					} else {
						// An empty next page means the end of the data, so load-more is turned
						// off.
						saleChanceListView.setCanLoad(false);
					}
					saleChanceListView.onRefreshComplete();

				} else if(action.equals(ACTION_SEARCH_SALECHANCELIST)){
					List<SaleChanceListGroupData> list = parseListVO(result.getmWAComponentInstancesVO());
					if (list != null && list.size() > 0) {
						int size = calSaleChanceSize(list);
						if (size < pageCount) {
							saleChanceListView.setCanLoad(false);
						} else {
							saleChanceListView.setCanLoad(true);
						}
						
						// The search result becomes the list object itself, with a new adapter
						// around it, so later paging merges and deletes act on this list.
						saleChanceList = list;
						adapter = new SaleChanceListAdapter(SaleChanceMainActivity.this, saleChanceList);
						saleChanceListView.setAdapter(adapter);
						expandListView();
						
					} else {
						showNoDataPanel();
					}
					// Search mode stays on after a search reply, so the next Back leaves search
					// mode instead of closing the screen.
					searchFlag = true;
				}
			} else {
				// reset view

				showNoDataPanel();
			}

			progressDlg.dismiss();
		}

		/**
		 * On failure the refresh indicator is stopped for both paging actions, search mode is kept
		 * after a failed search, and a failed load-more turns paging off until a first-page or
		 * pull-refresh reply turns it back on.
		 */
		@Override
		public void onVORequestFailed(VOHttpResponse result) {
			progressDlg.dismiss();
			if (action.equals(ACTION_UPREFRESH_SALECHANCELIST) || 
					action.equals(ACTION_DOWNLOAD_SALECHANCELIST)) {
				saleChanceListView.onRefreshComplete();
			}
			if(action.equals(ACTION_SEARCH_SALECHANCELIST)){
				searchFlag = true;
			}
			if(action.equals(ACTION_DOWNLOAD_SALECHANCELIST)){
				saleChanceListView.setCanLoad(false);
			}
		}
	}	
	
}
