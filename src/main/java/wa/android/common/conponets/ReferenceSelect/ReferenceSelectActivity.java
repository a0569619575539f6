/*
 * Shows a selectable reference list, loads its rows page by page from the WA servlet, and returns
 * the chosen row to the caller as a ReferenceSelResultVO under result code 34. onCreate reads the
 * ReferenceSelVO from the intent and picks one of two list styles: plain ReferenceSelAdapter rows
 * or ReferenceSysSelAdapter object rows. It then fills a fixed local list, leaves the list empty,
 * or calls initialData. initialData sends the request built by createGetReferenceRequestVO and
 * parses the matching action results into the adapter; the refresh listener and the search box
 * reset or advance waiStartPos before calling it again. Search terms are kept per reference in a
 * five-slot ring in preferences, and tapping a row finishes the activity with that selection.
 */
package wa.android.common.conponets.ReferenceSelect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.common.ReferGroupVO;
import nc.vo.wa.component.common.ReferInfo;
import nc.vo.wa.component.common.ReferListVO;
import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.crm.CRMClass;
import nc.vo.wa.component.crm.CRMType;
import nc.vo.wa.component.crm.ClassList;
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
import wa.android.common.activity.BaseDetailActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.objectadd.WAObjectAddActivity;
import wa.android.common.dynamicobject.objectutil.WAObjectUtil;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WAEditText;
import wa.android.common.view.WALoadListView;
import wa.android.common.view.poupmenu.WAMenuItem;
import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.constants.WABaseServers;
import wa.framework.component.network.VOHttpResponse;

/**
 * 参照页面的实现
 *<p>关于REFERTYPE选项说明：
 *  <br>1.WA_ReferenceDefault，通用方式；
 *  <br>2.WA_ReferenceSysObject，对象列表方式
 */

public class ReferenceSelectActivity extends BaseDetailActivity {
	public static final String WA_SEPARATE_PAGE = "WA_SEPARATE_PAGE";
	private LinearLayout waiNoDataPageView;
	
	/**
	 * Anchor view under which the object-type popup from showSubMenu drops down.
	 */
	private View objectdetail_top_view;
	
	/**
	 * Popup entries built in showSubMenu, one per CRMType in listTypeData and in the same order,
	 * so a popup position indexes straight back into listTypeData.
	 */
	private ArrayList<WAMenuItem> firstListMenu;
	/**
	 * Object types returned by the getObjectTypeList action; when it holds items the add button
	 * opens a type popup instead of adding an object directly.
	 */
	private TypeList listTypeData;
	
	private ReferenceSelAdapter waiAdapter;
	/**
	 * Chooses the list style for the whole activity: the adapter, the request parameters, the
	 * response parsing and the way the selection is read all branch on it.
	 */
	private int referType = WA_ReferenceDefault;
	private ReferenceSelVO waiReferenceVo = null;
	/**
	 * Also serves as the preference key prefix for the search history ring; the title is appended
	 * to it in initViews.
	 */
	private String identification_pref;     // 以 用户标识+参照标识+参照名称 标识参照
  	
	
	public static final int WA_ReferenceDefault = 0;	// 默认参照列表样式
	public static final int WA_ReferenceSysObject = 1;  // 对象列表样式
	public static final int REFERCONTACTID = 11;  //增加联系人或对象，返回的请求值
	public static final int PRODUCT_REFERLIST = 12;  //产品参照列表，返回的请求值
	public static final String WA_ReferenceType = "reference.type";
	public static final String WA_ReferenceSelParamKey = "reference.paramkey";
	public static final String WA_ReferenceSelResultKey = "reference.result";
	/**
	 * Read from the intent extra intentParamFilter; parseParamFilter turns each entry into an
	 * extra request parameter.
	 */
	private HashMap<String, String> hashMapParamFilters;	//过滤信息

	//列表
	private	WALoadListView waiSelectListView;
	private final int WA_ReferenceStartPos = 1;
	private final int WA_ReferencePageNum = 25;
	/**
	 * One-based start line of the page being requested. onDownRefresh adds waiPageNum, so with 25
	 * per page the requests start at 1, 26 and 51; failed loads step it back by one page.
	 */
	private int waiStartPos = 1;
	/**
	 * Page size sent as the count parameter; a reply with fewer rows than this stops further
	 * loading.
	 */
	private int waiPageNum = 25;
		// 此处可修改每页加载的列表数
	private String waiSelectId = "";
	
	boolean isSearching;	// 若搜索界面可见为true，不可见为false
	boolean isSearched;	// 若搜索完成（点击搜索或者历史列表项）为true，未搜索或者无返回结果为false

	private String waiSelectValue = "";
	private String searchCondition = ""; 	//参照搜索条件
	
	//列表显示
	RelativeLayout waiSearchLayout;
	Button waiSearchCancelBtn;	//取消按钮
	WAEditText waiSearchText;
	ListView waiSearchListview;
	private ArrayAdapter<String> searchListAdapter;
	/**
	 * Backing list of adapterDyList, filled by parseWaCrmObjectCommonList; updateView checks its
	 * size to decide whether to show the empty panel.
	 */
	List<ReferenceSysSelVO> referenceSysItems;
	/**
	 * Current search text, sent as the condition parameter; it starts from the condition carried
	 * in the incoming VO.
	 */
	String waiSearchString;
	private String searchStartline = "1";	//参照搜索起始行数
	private String searchCount ="25";		//参照搜索行数
	private final int COUNT = 25;
	private ReferenceSysSelAdapter adapterDyList = null;
	/**
	 * Extend items of the last selected plain row; left unchanged when the selected row has none.
	 */
	private ExtendItemList waiSelectExtendItems;
	
	/**
	 * Set from whether the last matched response carried a result object; the fixed local list
	 * marks it false.
	 */
	private boolean isNoResponseData = true;
	
	Button contactAddButton;
	
	/**
	 * Server ability flag; without it, a getFreeReferList reference is refused in onCreate.
	 */
	private boolean freereferextend=false;
	/**
	 * While true, the select action only shows a toast instead of returning a result; a response
	 * with a nonzero flag sets it back to true.
	 */
	private boolean flagConponetIdNull = true;	//参照接口头componetid字段是否为空标记
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_referenceselect);
		
		initProgressDlg();
		objectdetail_top_view = findViewById(R.id.objectdetail_top_view);
		//init the data that build the sign of SharedPreferences
		String user = this.readPreference("USER_NAME");
		String group = this.readPreference("GROUP_CODE");
		// The history key starts as user name plus group code, then gets the reference's history
		// path key, action type and title, so each user and reference keeps its own search
		// history.
		this.identification_pref = user + group;
		freereferextend = App.context().getServer().hasAbility("freereferextend");	//服务端是否支持自由参照扩展
		
		if (getIntent() != null) {
			waiReferenceVo = getIntent().getParcelableExtra(WA_ReferenceSelParamKey);
			// Product references are handed to ProductReferListActivity; this activity stays
			// behind only to forward that result in onActivityResult and then finish.
			if ("getProductReferList".equals(waiReferenceVo.waiReferActionTypeStr)) {
				Intent intent = new Intent();
      			intent.putExtra(WA_ReferenceSelParamKey, waiReferenceVo);
				intent.setClass(this, ProductReferListActivity.class);
				startActivityForResult(intent, PRODUCT_REFERLIST);
				return;
			}
		}
		// If reading the extras throws, the reference falls back to an empty ReferenceSelVO and
		// the list style stays at the default.
		try {
			waiReferenceVo = getIntent().getParcelableExtra(WA_ReferenceSelParamKey);
			referType = getIntent().getIntExtra(WA_ReferenceType, WA_ReferenceDefault);
			hashMapParamFilters = (HashMap<String, String>) getIntent().getSerializableExtra("intentParamFilter");
			Log.e("referType", referType+"");
		} catch (Exception e) {
			WALogUtil.log( ReferenceSelectActivity.class, e.getStackTrace().toString());
			waiReferenceVo = new ReferenceSelVO();
		}
			
		// The object-style list is created for both styles, before initViews, because initViews
		// attaches adapterDyList when the object style is chosen.
		referenceSysItems = new ArrayList<ReferenceSysSelVO>();
		adapterDyList = new ReferenceSysSelAdapter(this);
		adapterDyList.wafSetListViewData(referenceSysItems);
		
		this.identification_pref += waiReferenceVo.waiReferHistoryPathKey + waiReferenceVo.waiReferActionTypeStr;	// this pref_sign is to know different refer
		
		waiSearchString = waiReferenceVo.waiReferConditionStr;
		// Component id WACRMOBJECT forces the object list style whatever the type extra says; this
		// must happen before initViews, which picks the adapter from referType.
		if(waiReferenceVo != null && waiReferenceVo.waiReferConponetIdStr.equals("WACRMOBJECT")){
			referType = ReferenceSelectActivity.WA_ReferenceSysObject;
		}
		// initViews must run before the data branches below, because they use waiAdapter,
		// waiNoDataPageView and the list view it looks up.
		initViews();
		setCommonView();
		if (waiReferenceVo != null) {
			
			// Free references need the server ability; without it a message is shown and nothing
			// is loaded.
			if ("getFreeReferList".equals(waiReferenceVo.waiReferActionTypeStr)&&!freereferextend) {
				this.showMsgDialog("请在服务端更新基础档案[BA]模块补丁。", true);
				return;
			}
			// A sex reference with no component id is answered locally with three fixed rows (ids
			// 6, 7 and 8) and no request; both flags are cleared so that selecting works.
			if ("".equalsIgnoreCase(waiReferenceVo.waiReferConponetIdStr)
					&& "getSex".equalsIgnoreCase(waiReferenceVo.waiReferActionTypeStr)) {
				isNoResponseData = false;
				flagConponetIdNull = false;
				ReferenceSelListVO item = new ReferenceSelListVO();
				item.waiReferId = "6";
				item.waiReferValue = "男";
				waiAdapter.wafAddListViewData(item);
				ReferenceSelListVO item1 = new ReferenceSelListVO();
				item1.waiReferId = "7";
				item1.waiReferValue = "女";
				waiAdapter.wafAddListViewData(item1);
				ReferenceSelListVO item2 = new ReferenceSelListVO();
				item2.waiReferId = "8";
				item2.waiReferValue = "不详";
				waiAdapter.wafAddListViewData(item2);
				waiAdapter.setIsSexRefer(true);
				wafUpdateView();
			} else {
				// Any other reference without a component id shows an empty list and keeps the
				// select action blocked.
				if("".equals(waiReferenceVo.waiReferConponetIdStr)){
					isNoResponseData = true;
					flagConponetIdNull = true;
					wafUpdateView();
				}else{
					// With a component id, the first page is requested from the server.
					flagConponetIdNull = false;
					initialData();
				}
			}
		}
		// The history list adapter is only attached when onCreate reaches this line; the early
		// returns above skip it.
		initSearchList();
	}
	
	/**
	 * Appends each intent filter entry to the given list as a ParamTagVO, in the HashMap's
	 * iteration order, and does nothing when there are no filters. It is applied to both the main
	 * action and the hint action, so both actions carry the same filters.
	 */
	public void parseParamFilter(ArrayList<ParamTagVO> paramList){
		if(hashMapParamFilters != null && hashMapParamFilters.size() > 0){
			Set<Map.Entry<String,String>> entrySet = hashMapParamFilters.entrySet();
			if(entrySet != null ){
				 for(Map.Entry<String,String> condition : entrySet){
					 ParamTagVO vo = new ParamTagVO(condition.getKey(), condition.getValue());
					 paramList.add(vo);
				 }
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		closeKeyBoard();
		super.onDestroy();
	}
	
	protected void onActivityResult (int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REFERCONTACTID:
			// After a contact or object is added, the list reloads from
			// the first page so the new record appears.
			if(resultCode==RESULT_OK){
				if(listener != null){
					listener.onUpRefresh();
				}
			}
			break;
		// The product list's result with code 34 is passed on unchanged; in every case this
		// activity then finishes, because it only existed to launch that list.
		case PRODUCT_REFERLIST:
			if(resultCode==34){
				setResult(34,data);
			}
			finish();
			break;
		}
	}
	
	/**
	 * Turns a reference title into a prompt. Titles containing 存货 become 选择产品, and text up to and
	 * including 关联 or 引用 is dropped. 选择 is prefixed unless already present. For example, 关联联系人
	 * becomes 联系人 and then 选择联系人; null gives an empty string.
	 */
	private String dealWithTitle(String title){
		if (title != null) {
			if (title.contains("存货")) {
				title = "选择产品";
			}
			if (title.contains("关联")) {
				// Adding 2 skips the two characters of the marker itself.
				int nSubIndex = title.indexOf("关联");
				title = title.substring(nSubIndex+2);
			}
			if (title.contains("引用")) {
				int nSubIndex = title.indexOf("引用");
				title = title.substring(nSubIndex+2);
			}
			if (title.contains("选择")) {
				return title;
			}
			else {
				return "选择" + title;
			}
		}
		return "";
	}
	
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
	}
	
	/*生成各种控件*/
	private void initViews() {
		// 绑定输入框和按钮
		// 搜索框
		String title = dealWithTitle(waiReferenceVo.waiReferTitleStr);
		// Appending the title completes the history key, so the same reference opened under
		// another title keeps a separate history.
		this.identification_pref += title;
		actionBar.setTitle(title);

		
		waiSearchLayout = (RelativeLayout) findViewById(R.id.referMain_search_panel);
		

		waiSearchCancelBtn = (Button) findViewById(R.id.referMain_searchCancelBtn);
		waiSearchText = (WAEditText) (findViewById(R.id.referMain_searchEditText));		
		// WAEditText reports search box events by code: 1 opens the history list, while 2 and 3
		// both submit the typed text.
		waiSearchText.getView(new WAEditText.OnRefreshUI() {
			
			@Override
			public void onRefreshmainUI(int nRefresh) {
				switch (nRefresh) {
				case 1:	// 打开搜索历史列表
					// Acts only while isSearching is false. It hides the result list and the empty
					// panel, and shows the history list with a cancel button.
					if(!isSearching) {
						isSearched = true;
						waiSearchCancelBtn.setVisibility(View.VISIBLE);
						waiSearchListview.setVisibility(View.VISIBLE);
						refreshSearchList();
						LinearLayout nodataPanel = (LinearLayout) findViewById(R.id.ReferenceSelect_nodataPanel);
						nodataPanel.setVisibility(View.GONE);
						showSearchList(false);
						}
					break;
				case 2:
					waiSearchString = waiSearchText.getText().toString();
					// 若搜索框中无关键字则返回已选界面
					if (!"".equals(waiSearchString)) {
						addSearchHistory(waiSearchString);
						waiSearchListview.setVisibility(View.GONE);
						waiSearchCancelBtn.setVisibility(View.GONE);
						//回到已选页面
						showSearchList(true);
						waiSearchText.clearSearchState();
						isSearching = false;
						isSearched = true;
						waiStartPos = 1;
						waiSelectListView.setCanLoad(true);
						if(referType == ReferenceSelectActivity.WA_ReferenceDefault){
							waiAdapter.wafClearListViewData();
							wafUpdateView();
						} else if(referType == ReferenceSelectActivity.WA_ReferenceSysObject){
							adapterDyList.wafClearListViewData();// 清除上次请求所得数据
							adapterDyList.notifyDataSetChanged();
							
						}
						initialData();
					}
					break;
				// Same steps as case 2; only the moment the search state is cleared differs.
				case 3:	
					waiSearchString = waiSearchText.getText().toString();
					// 若搜索框中无关键字则返回已选界面
					if (!"".equals(waiSearchString)) {
						addSearchHistory(waiSearchString);
						waiSearchListview.setVisibility(View.GONE);
						waiSearchCancelBtn.setVisibility(View.GONE);
						//回到已选页面
						showSearchList(true);
						isSearching = false;
						isSearched = true;
						waiStartPos = 1;
						waiSelectListView.setCanLoad(true);
						waiSearchText.clearSearchState();
						
						if(referType == ReferenceSelectActivity.WA_ReferenceDefault){
							waiAdapter.wafClearListViewData();
							wafUpdateView();
						} else if(referType == ReferenceSelectActivity.WA_ReferenceSysObject){
							adapterDyList.wafClearListViewData();// 清除上次请求所得数据
							adapterDyList.notifyDataSetChanged();

						}

						initialData();
					}
					break;
					default:
						break;
				}
			}
		});
		
		waiSearchListview = (ListView)findViewById(R.id.referSearchListView);
		waiSearchText.clearFocus();
		// Cancel hides the history list and returns to the results without changing the condition
		// or reloading.
		waiSearchCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				waiSearchCancelBtn.setVisibility(View.GONE);
				waiSearchListview.setVisibility(View.GONE);
			
			waiSearchText.clearSearchState();
				showSearchList(true);
			}
		});

		// 刷新控件
		waiSelectListView = (WALoadListView) findViewById(R.id.ReferenceSelect_loadlistview);
		// The list's own progress dialog is off because initialData shows progressDlg.
		waiSelectListView.showProgressDlg = false;
		// Pull-to-refresh and load-more are attached only when there is a component id to request
		// from; local lists turn the load style off.
		if (waiReferenceVo != null && !waiReferenceVo.waiReferConponetIdStr.equals("")) {
			waiSelectListView.setOnRefreshListener(listener);
		} else {
			waiSelectListView.setSupportLoadStyle(false);
		}
		
		// waiAdapter is created only in the default style; object-style code paths use
		// adapterDyList instead.
		if(referType == ReferenceSelectActivity.WA_ReferenceDefault){
			waiAdapter = new ReferenceSelAdapter(this);		
			waiSelectListView.setAdapter(waiAdapter);			
		} else {
			waiSelectListView.setAdapter(adapterDyList);
		}
		
		// A tap marks the row as checked and then immediately returns it through wafSaveSelect, so
		// the activity finishes on the first tap.
		waiSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(referType == ReferenceSelectActivity.WA_ReferenceDefault){
						waiAdapter.wafSetListViewCellCheck(position - 1); // 减去列表头
						wafUpdateView();
					} else if(referType == ReferenceSelectActivity.WA_ReferenceSysObject){
						adapterDyList.wafSetListViewCellCheck(position - 1);
						updateView();

					}
					wafSaveSelect(position - 1);
				}
		});
		waiNoDataPageView =(LinearLayout)findViewById(R.id.ReferenceSelect_nodataPanel);
	}
	/**
	 * Returns false when the id matches, ignoring case, any class in the list below, and true for
	 * every other id, including null. onCreateOptionsMenu shows the add-object button only when
	 * this returns true.
	 */
	public boolean isCrmObject(final String waiReferIdStr){
		if("Account".equalsIgnoreCase(waiReferIdStr)
				||"Contact".equalsIgnoreCase(waiReferIdStr)
				||"Lead".equalsIgnoreCase(waiReferIdStr)
				||"Opportunity".equalsIgnoreCase(waiReferIdStr)
				||"Contract".equalsIgnoreCase(waiReferIdStr)
				||"Product".equalsIgnoreCase(waiReferIdStr)
				||"Task".equalsIgnoreCase(waiReferIdStr)
				||"User".equalsIgnoreCase(waiReferIdStr)
				||"ReportUser".equalsIgnoreCase(waiReferIdStr)
				||"DispatchList".equalsIgnoreCase(waiReferIdStr)
				||"Receipt".equalsIgnoreCase(waiReferIdStr)
				||"Worksheet".equalsIgnoreCase(waiReferIdStr)
				||"WorksheetItem".equalsIgnoreCase(waiReferIdStr)
				||"EmpDispatch".equalsIgnoreCase(waiReferIdStr)
				||"AssetItem".equalsIgnoreCase(waiReferIdStr)
				||"Asset".equalsIgnoreCase(waiReferIdStr)
				||"PartApply".equalsIgnoreCase(waiReferIdStr)
				||"PartApplyItem".equalsIgnoreCase(waiReferIdStr)
				||"PartConsume".equalsIgnoreCase(waiReferIdStr)
				||"PartConsumeItem".equalsIgnoreCase(waiReferIdStr)
				||"ServiceSettle".equalsIgnoreCase(waiReferIdStr)
				||"ServiceSettleItem".equalsIgnoreCase(waiReferIdStr)
				||"FinalUser".equalsIgnoreCase(waiReferIdStr)
				||"Quote".equalsIgnoreCase(waiReferIdStr)
				||"Failure".equalsIgnoreCase(waiReferIdStr)
				){
			return false;
		}
		return true;
	}
	/**
	 * Campaign references get the submit-only menu and return at once. Other references get the
	 * full menu, and the add buttons are shown per action type; the select item is hidden in both
	 * cases.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
				if (waiReferenceVo.waiReferIdStr.trim().equals("Campaign")) {
					getMenuInflater().inflate(R.menu.referselect_only_submit_menu, menu);
					MenuItem menuItemAdd = menu.findItem(R.id.action_select);
					menuItemAdd.setVisible(false);
					MenuItemCompat.setShowAsAction(menuItemAdd, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
					return true;
				} else {
					getMenuInflater().inflate(R.menu.referselect_menu, menu);
				}
				//每个参照如需增加按钮，按如下方式进行扩展。
				if (waiReferenceVo.waiReferActionTypeStr.trim().equals("getContactReferList")) {//联系人增加按钮
					//如果为联系人，并且isHaveAddContact == true，显示增加点击按钮
					 if(waiReferenceVo.waiReferIsHaveAddContact){
						 MenuItem menuItemAdd = menu.findItem(R.id.action_add_contract);
						 menuItemAdd.setVisible(true);
						 MenuItemCompat.setShowAsAction(menuItemAdd, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
					 }
				}else if(waiReferenceVo.waiReferActionTypeStr.trim().equals("getCRMObjectList")){
					// The add-object button appears for getCRMObjectList references whose class id
					// isCrmObject accepts.
					boolean flag = false;
					if(isCrmObject(waiReferenceVo.waiReferIdStr)){
						flag = true;
					}
					if(flag){
						MenuItem menuItemAdd = menu.findItem(R.id.action_add_crmobject);
						menuItemAdd.setVisible(true);
						MenuItemCompat.setShowAsAction(menuItemAdd, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
					}
				}
				
				MenuItem menuItemAdd = menu.findItem(R.id.action_select);
				 menuItemAdd.setVisible(false);
				 MenuItemCompat.setShowAsAction(menuItemAdd, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
				return true;
	}
	/**
	 * Select returns the checked row unless flagConponetIdNull blocks it. The add-object item
	 * opens a popup of object types when getObjectTypeList supplied any, and otherwise adds an
	 * object without a type. Both add flows come back under REFERCONTACTID.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_select) {
			if(flagConponetIdNull){
				toastMsg("请选择有效的条目");
			}else{
				closeKeyBoard();
				wafSaveSelect();
			}
			return true;
		} else if(id == R.id.action_add_contract) {
			addNewContract();
			return true;
		} else if(id == android.R.id.home){
			closeKeyBoard();
			this.finish();
			return true;
		} else if (id == R.id.action_add_crmobject) {
			if(listTypeData != null && listTypeData.getItems() != null && listTypeData.getItems().size() > 0){
				showSubMenu(ReferenceSelectActivity.this,item);
			} else {
				addNewCrmObject();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Shows or hides only the result list; callers toggle the history list themselves.
	 */
	private void showSearchList(boolean isShow) {
		 if(isShow) {
			 waiSelectListView.setVisibility(View.VISIBLE);
		 } else {
			 waiSelectListView.setVisibility(View.GONE);
		 }
	}
	
	/**
	 * History rows are plain strings; the last row is always the 全部 entry added by
	 * refreshSearchList.
	 */
	private void initSearchList() {
		// 使用ArrayAdapter将ArrayList中的数据显示在ListView中
		searchListAdapter = new ArrayAdapter<String>(this, R.layout.layout_searchhistorylist);
		waiSearchListview.setAdapter(searchListAdapter);
		waiSearchListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last row (全部) clears the condition so that the full list reloads; any other
				// row reuses its text as the condition.
				if (position == searchListAdapter.getCount() - 1) {
					waiSearchString = "";
					waiSearchText.setText("");
				} else {
					waiSearchString = ((TextView) view).getText().toString();
					waiSearchText.setText(waiSearchString);
				}
				waiSearchString = waiSearchText.getText().toString();
				waiSearchListview.setVisibility(View.GONE);
				waiSearchCancelBtn.setVisibility(View.GONE);

				
				waiSearchText.clearSearchState();
				showSearchList(true);
				waiStartPos = 1;
				waiSelectListView.setCanLoad(true);
				if(referType == ReferenceSelectActivity.WA_ReferenceDefault){
					waiAdapter.wafClearListViewData();// 清除上次请求所得数据
					wafUpdateView();
				} else if(referType == ReferenceSelectActivity.WA_ReferenceSysObject){
					adapterDyList.wafClearListViewData();// 清除上次请求所得数据
					adapterDyList.notifyDataSetChanged();

				}
				initialData();	
								
				
				isSearching = false;
				isSearched = true;
			}
			});
		}
		
	/**
	 * Reads up to five saved terms. It starts at the slot named by the stored index, moves forward
	 * modulo 5, and stops at the first empty slot. addSearchHistory writes each new term one slot
	 * below the previous one, so this reads newest first. For example, with terms in slots 2, 3, 4
	 * and 0 and index 2, the rows come from slots 2, 3, 4 and 0, and slot 1 ends the loop.
	 */
	private void refreshSearchList() {
		// 更新searchListAdapter
		searchListAdapter.clear();
		searchListAdapter.notifyDataSetChanged();
		if (!(this.readPreference("SEARCH_HISTORY", identification_pref).equals(""))){
			int pos = Integer.parseInt(this.readPreference("SEARCH_HISTORY", identification_pref));													// 先从上一个记录开始
			for(int i = 0; i < 5; i++) {																//循环查找
				String str = this.readPreference("SEARCH_HISTORY", this.identification_pref + pos);		// 获取查看的pos位置的key值
				if ((str == null) || (str.equals(""))) {												//该位置未写过记录
					break;
				}
				searchListAdapter.add(str);
				pos++;
				pos %= 5;
			}
		}
		// Appended last so that the click handler can recognise it by position.
		searchListAdapter.add("全部");
		searchListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Object-style counterpart of wafUpdateView: it ends the refresh indicator, redraws the list,
	 * and shows the empty panel when referenceSysItems is empty.
	 */
	private void updateView() {
		waiSelectListView.onRefreshComplete();
		adapterDyList.notifyDataSetChanged();
		if(referenceSysItems.size() == 0) {
			waiNoDataPageView.setVisibility(View.VISIBLE);
		}
	}
		
	/**
	 * Keeps the latest terms in a ring of preference keys identification_pref+0 to +4, and
	 * identification_pref itself holds the slot of the newest term. The first term goes to slot 0,
	 * and a term equal to the newest is ignored. Otherwise the loop walks backwards from the
	 * newest slot ((pos + 4) % 5 is pos - 1) and writes into the first empty slot, so the slots
	 * fill in the order 0, 4, 3, 2, 1.
	 */
	private void addSearchHistory(String str) {
		if((this.readPreference("SEARCH_HISTORY", identification_pref).equals(""))) {
			this.writePreference("SEARCH_HISTORY", this.identification_pref + "0", str);
			this.writePreference("SEARCH_HISTORY",this.identification_pref, "0");
		}
		else {
			int pos = Integer.parseInt(this.readPreference("SEARCH_HISTORY", identification_pref));
			String str_now = this.readPreference("SEARCH_HISTORY", this.identification_pref + pos);
			if(!str_now.equals(str)) {
				int nowPos = pos;
				for ( int i = 0; i < 5; i++ ) {
					String str_Cmp = this.readPreference("SEARCH_HISTORY", this.identification_pref + nowPos );
					if(str_Cmp.equals("")) {
						this.writePreference("SEARCH_HISTORY", this.identification_pref + nowPos, str);
						this.writePreference("SEARCH_HISTORY", this.identification_pref, "" + nowPos);
						break;
					}
					// After five steps nowPos is back at pos, which the check below uses to detect
					// a full ring.
					nowPos = nowPos + 4;
					nowPos = (nowPos ) % 5;
				}
				// 回到起始位置说明循环未中断，覆盖最早的记录
				if (nowPos == pos) {
					// In a full ring, the slot just below the newest holds the oldest term. With
					// index 1 after filling 0, 4, 3, 2, 1, slot 0 (the first term) is overwritten
					// and becomes the newest.
					nowPos = (nowPos + 4) % 5;
					this.writePreference("SEARCH_HISTORY", this.identification_pref + nowPos, str);
					this.writePreference("SEARCH_HISTORY", this.identification_pref, "" + nowPos);
				}
			}
		}
		return;
	}
	
	/**
	 * The search bar is shown when the VO asks for it, or for getCRMEnumReferList references.
	 */
	private void setCommonView(){
		if(waiReferenceVo.waiReferIsHaveSearchBarB || "getCRMEnumReferList".equals(waiReferenceVo.waiReferActionTypeStr)){
			waiSearchLayout.setVisibility(View.VISIBLE);
		}else{
			waiSearchLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Appends one ReferenceSysSelVO per ListItem of each non-null group to referenceSysItems,
	 * keeping rows from earlier pages, and retitles the action bar from the list name. A null
	 * group list returns without adding rows.
	 */
	public void parseWaCrmObjectCommonList(Object obj){
		CommonList vo = (CommonList) obj;
		final String commonListName = vo.getName();
		actionBar.setTitle(dealWithTitle(commonListName));
		List<ListGroup> listGroupL = vo.getGroups();
		ListGroup listGroup = null;
		if(listGroupL == null)
			return;
		for (int i = 0; i < listGroupL.size(); i++) {
			listGroup = listGroupL.get(i);
			if(listGroup == null)
				continue;
			List<ListItem> list = listGroup.getItems();				
			if (list == null)
				continue;
			for (int j = 0; j < list.size(); j++) {
				Map<String, String> map1 = new HashMap<String, String>();
				ListItem info = list.get(j);
				String title = info.getTitle();	
				String subtitle = info.getSubtitle();
				String superscript = info.getSuperscript();
				String subscript = info.getSubscript();
				String image = info.getImage();
				String id = info.getData();
				//sn、cInvStd，从扩展字段中获取，有则获取
				ExtendItemList extenditems = info.getExtend();
				String sn = null, cInvStd=null;
				if (extenditems.isContains("sn")) {
					sn = extenditems.getValue("sn");
				}
				if (extenditems.isContains("cInvStd")) {
					cInvStd = extenditems.getValue("cInvStd");
				}
				map1.put("id", id);
				map1.put("title", title);
				map1.put("imageicon", "");// 可以设置在右上角的图标
				map1.put("subtitle", subtitle);
				map1.put("superscript", superscript);
				map1.put("subscript", subscript);
				// Concatenating with "" turns a null image, sn or cInvStd into the text null
				// rather than a null map value.
				map1.put("image", "" + image);
				map1.put("sn", ""+sn);
				map1.put("cInvStd", ""+cInvStd);
				map1.put("ischeck", "0");// 0 表示没选中或为用户按钮；1表示点中；
				referenceSysItems.add(new ReferenceSysSelVO(map1,info.getUiView()));// 添加到列表
			}			
		}
	}
	
	/**
	 * Adds rows to waiAdapter from either a ReferListVO (groups of ReferInfo) or a ClassList
	 * (CRMClass items). It returns the number of entries seen, which initialData compares with the
	 * page size. For a ReferListVO every info entry counts, even one that is not a ReferInfo and
	 * adds no row; any other object, including null, yields 0.
	 */
	public int parseReferCommonList(Object obj){
		int listCount = 0;
		if (obj != null && obj instanceof ReferListVO) {
			ReferListVO referListVO = (ReferListVO) obj;
			List groupList = referListVO.getGrouplist();
			for (Object grouplistObj : groupList) {
				if (grouplistObj != null && grouplistObj instanceof ReferGroupVO) {
					ReferGroupVO groupVO = (ReferGroupVO) grouplistObj;
					List infoList = groupVO.getInfolist();
					for (Object infolistObj : infoList) {
						listCount++;
						if (infolistObj != null && infolistObj instanceof ReferInfo) {
							ReferInfo referInfo = (ReferInfo) infolistObj;
							ReferenceSelListVO item = new ReferenceSelListVO();
							item.setUiview(referInfo.getUiview());
							item.waiReferId = referInfo.getReferid();
							item.waiReferValue = referInfo.getRefername();
							item.referInfo = referInfo;
							item.waiReferIsCheck = false;
							// Extend items are kept for free references only, so they travel back
							// in the result.
							if ("getFreeReferList".equals(waiReferenceVo.waiReferActionTypeStr)) {
								item.extenditems = referInfo.getExtend();
							}
							waiAdapter.setActionTypeStr(waiReferenceVo.waiReferActionTypeStr);
							waiAdapter.wafAddListViewData(item);
						}
					}
				}
			}
		}else if(obj != null && obj instanceof ClassList){
			ClassList classList = (ClassList) obj;
			List<CRMClass> classInfoList = classList.getItems();
			// A missing or empty class list returns 0.
			if(classInfoList == null || classInfoList.size() <= 0)
				return listCount;
			listCount = classInfoList.size();
			for(int j=0;j<listCount;j++){
				
				CRMClass crmClass = classInfoList.get(j);
				
				ReferenceSelListVO item = new ReferenceSelListVO();
				item.waiReferId = crmClass.getClassid();
				item.waiReferValue = crmClass.getName();
				item.extenditems = crmClass.getExtenditems();
				waiAdapter.wafAddListViewData(item);
			}		
		}
		return listCount;
	}
	
	/**
	 * Requests the page that starts at waiStartPos and merges the reply into the current list;
	 * callers reset or advance waiStartPos and clear rows first. The object style goes through
	 * requestVO, and the default style goes through requestOrderReferVO with the VO's order flag.
	 */
	private void initialData()	{
		progressDlg.show();
		boolean StyleCommonBl = waiReferenceVo.waiReferIsOrder;
		if(referType == ReferenceSelectActivity.WA_ReferenceSysObject){
			requestVO(
					WABaseServers.getServerAddress(this)+
					WABaseServers.SERVER_SERVLET_WA,
					createGetReferenceRequestVO(waiStartPos, waiPageNum),
				new WABaseActivity.OnVORequestedListener() {

						@Override
						public void onVORequested(VOHttpResponse response) {
							progressDlg.dismiss();
							ResResultVO resResultVO = null;
							WAComponentInstancesVO component = response
									.getmWAComponentInstancesVO();
							
							// In each component, the action whose type equals the reference's
							// action type carries the rows; getCRMClassSearchInfo carries the
							// search hint and getObjectTypeList the object types.
							if(component != null){
								for(WAComponentInstanceVO waciVO : component.getWaci()){
									if(waciVO != null){
										Actions actions = waciVO.getActions();
										for (Action action : actions.getActions()) {
											if(action != null && waiReferenceVo.waiReferActionTypeStr.equals(action.getActiontype())){
												if((resResultVO = action.getResresulttags()) == null)
													continue;
												int resVoFlag = resResultVO.getFlag();
												String explainStr = resResultVO.getDesc();
												// Flag 0 means success; any other flag blocks the
												// select action and shows the server's description.
												if(resVoFlag == 0){
													Object resObject = resResultVO.getResultObject();	
													if(resObject != null){
														isNoResponseData = false;
														flagConponetIdNull = false;
													}else{
														isNoResponseData = true;
														flagConponetIdNull = false;
													}													
													if(resObject instanceof CommonList){
														parseWaCrmObjectCommonList(resObject);
													}
												} else {
													flagConponetIdNull = true;
													showMsgDialog(explainStr, true);						
												}
											} else if(action != null && "getCRMClassSearchInfo".equals(action.getActiontype())){
												resResultVO = action.getResresulttags();
												if(resResultVO == null)
													continue;
												int resVoFlag = resResultVO.getFlag();
												String explainStr = resResultVO.getDesc();
												if(resVoFlag == 0){
													for (ServiceCodeRes scres : resResultVO.getServcieCodesRes().getScres()) {
														ResDataVO datavo = scres.getResdata();
														List lists = datavo.getList();
														for(Object resultObject : lists){
															if(resultObject != null && resultObject instanceof SearchConditionVO){
																SearchConditionVO conditionVO = (SearchConditionVO)resultObject;
																waiSearchText.setHint(conditionVO.getConditiondesc());
															}
														}
													}
												}
												if(resVoFlag != 0)
													showMsgDialog(explainStr, true);
											} else if(action != null && "getObjectTypeList".equals(action.getActiontype())){
												resResultVO = action.getResresulttags();
												if(resResultVO == null)
													continue;
												int resVoFlag = resResultVO.getFlag();
												String explainStr = resResultVO.getDesc();
												if(resVoFlag == 0){
													for (ServiceCodeRes scres : resResultVO.getServcieCodesRes().getScres()) {
														ResDataVO datavo = scres.getResdata();
														if(datavo.getList() != null){
															for(Object resultObject : datavo.getList()){
																if(resultObject != null && resultObject instanceof TypeList){
																	// The last TypeList found wins; it feeds the
																	// add-object popup.
																	listTypeData = (TypeList)resultObject;
																}
															}
														}
													}
												}
												if(resVoFlag != 0)
													showMsgDialog(explainStr, true);
											}
										}
										// Refreshed once per component instance, after all its
										// actions are handled.
										updateView();
									}
								}							
							}
						}

						@Override
						public void onVORequestFailed(VOHttpResponse response) {
							progressDlg.dismiss();
						}

					});
			
		} else {
			requestOrderReferVO(
					WABaseServers.getServerAddress(this)+
					WABaseServers.SERVER_SERVLET_WA,
					createGetReferenceRequestVO(waiStartPos, waiPageNum),
					StyleCommonBl,
				new WABaseActivity.OnVORequestedListener() {

						@Override
						public void onVORequested(VOHttpResponse response) {
							progressDlg.dismiss();
							ResResultVO resResultVO = null;
							WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
							// With no payload, a load-more page is stepped back so that the next
							// pull requests the same start line.
							if(componentinstancesVO==null){
								WALogUtil.log('e', ReferenceSelectActivity.class, "componentinstancesVO in resResultVO is null ! ");
								if(waiStartPos > 1)
									waiStartPos -= waiPageNum;
								waiSelectListView.onRefreshComplete();
								return;
							}
							
							int listCount = 0;	
							
							for(WAComponentInstanceVO waciVO : componentinstancesVO.getWaci()){
								if(waciVO != null){
									Actions actions = waciVO.getActions();
									for (Action action : actions.getActions()) {
										if(action != null && action.getActiontype().equals(waiReferenceVo.waiReferActionTypeStr)){
											if((resResultVO = action.getResresulttags()) == null)
												continue;
											int resVoFlag = resResultVO.getFlag();
											String explainStr = resResultVO.getDesc();
											if(resVoFlag == 0){
												Object resObject = resResultVO.getResultObject();	
												if(resObject != null){
													isNoResponseData = false;
													flagConponetIdNull = false;
												}else{
													isNoResponseData = true;
													flagConponetIdNull = false;
												}													
												// Only the count from this action is compared with
												// the page size below.
												listCount = parseReferCommonList(resObject);	
												wafUpdateView();
											} else {
												flagConponetIdNull = true;
												waiSelectListView.onRefreshComplete();
												showMsgDialog(explainStr, true);
											}
										}else if(action != null && action.getActiontype().equals("getConditionHint")){
											resResultVO = action.getResresulttags();
											if(resResultVO == null)
												continue;									
											int resVoFlag = resResultVO.getFlag();
													
											if(resVoFlag == 0){	
												List<ServiceCodeRes> serviceCodeRes = resResultVO.getServcieCodesRes().getScres();	
												for(ServiceCodeRes serviceCodeResObject : serviceCodeRes){
													ResDataVO resdata = serviceCodeResObject.getResdata();															
													List resultList = resdata.getList();
													for(Object resultObjectObj : resultList){																
														if(resultObjectObj != null && resultObjectObj instanceof SearchConditionVO){																	
															SearchConditionVO resultObject = (SearchConditionVO)resultObjectObj;																	
															waiSearchText.setHint(resultObject.getConditiondesc());											
														}															
													}
												}
											}
										}
									}
								}
							}
							// A short page means the server has no more rows, so load-more is
							// turned off; onUpRefresh and new searches turn it back on.
							if(listCount < waiPageNum){
								waiSelectListView.setCanLoad(false);
							}
							// The empty panel shows only when the first page came back with no
							// rows; later pages never show it.
							if(waiAdapter.getCount() == 0 && waiStartPos == 1) {

								waiNoDataPageView.setVisibility(View.VISIBLE);
					
							}else{
								waiNoDataPageView.setVisibility(View.INVISIBLE);
							}
						}
					
						@Override
						public void onVORequestFailed(VOHttpResponse response) {
							progressDlg.dismiss();
							
							// A failed first page shows the empty panel. A failed later page keeps
							// the existing rows and steps waiStartPos back by one page, so a retry
							// asks for the same lines.
							if(waiStartPos == 1)	{

								waiNoDataPageView.setVisibility(View.VISIBLE);
							}
							else	{

								waiNoDataPageView.setVisibility(View.INVISIBLE);
								waiStartPos -= waiPageNum;
							
							}
							waiSelectListView.onRefreshComplete();
							
						}
			});
		}
		
	}
	

	
	/**
	 * Builds a request with one component instance whose first action is the reference's action
	 * type. Its parameters are, in order: classid (object style) or referid plus refermark; the
	 * VO's own parameters; the intent filters; condition, startline and count; and
	 * PartConsumeRerfer=1 when a PartApply or PartConsume form refers to Worksheet.
	 * getCRMObjectList adds a getObjectTypeList action, and a search bar adds a hint action
	 * (getConditionHint or getCRMClassSearchInfo, by list style).
	 */
	private WAComponentInstancesVO createGetReferenceRequestVO(int waiStartPos, int waiPageNum){
		 WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO(); //服务端对象
		 ArrayList<WAComponentInstanceVO> componentinstanceVOList = new ArrayList<WAComponentInstanceVO>();
		 WAComponentInstanceVO componentinstanceVO = new WAComponentInstanceVO();
		 componentinstanceVO.setComponentid(waiReferenceVo.waiReferConponetIdStr);
		 Actions actions = new Actions();
		 ArrayList<Action> actionList = new ArrayList<Action>();
		 Action action = new Action();
		 action.setActiontype(waiReferenceVo.waiReferActionTypeStr);
		 ReqParamsVO reqParamTags = new ReqParamsVO();
		 ArrayList<ParamTagVO> paramtagList = new ArrayList<ParamTagVO>();
		 if(referType == ReferenceSelectActivity.WA_ReferenceSysObject){
			 paramtagList.add(new ParamTagVO("classid", waiReferenceVo.waiReferIdStr));			 
		 } else {
			 paramtagList.add(new ParamTagVO("referid", waiReferenceVo.waiReferIdStr));
			 
		 }		 
		 
		 //对象列表样式的参照不需要refermark字段
		 if(referType != ReferenceSelectActivity.WA_ReferenceSysObject)	{
			 paramtagList.add(new ParamTagVO("refermark", waiReferenceVo.waiReferMarkStr));
		 }
		 if(waiReferenceVo.waiReferParameters != null && waiReferenceVo.waiReferParameters.size() > 0){
			 Set<String> set = waiReferenceVo.waiReferParameters.keySet();
			 for(String key : set){
				 String value = waiReferenceVo.waiReferParameters.get(key);
				 paramtagList.add(new ParamTagVO(key, value));
			 }

		 }
		 parseParamFilter(paramtagList);
		 // The condition is the current search text; with startline 26 and count 25, the server is
		 // asked for the second page.
		 paramtagList.add(new ParamTagVO("condition",waiSearchString));
		 String startStr = String.valueOf(waiStartPos);
		 String countStr = String.valueOf(waiPageNum);
		 paramtagList.add(new ParamTagVO("startline", startStr));
		 paramtagList.add(new ParamTagVO("count", countStr));
			if (!TextUtils.isEmpty(waiReferenceVo.classType)) {
				if (waiReferenceVo.classType.equals("PartApply")
						|| waiReferenceVo.classType.equals("PartConsume")) {
					if (waiReferenceVo.waiReferIdStr.equals("Worksheet")) {
						paramtagList.add(new ParamTagVO("PartConsumeRerfer","1"));
					}
				}
			}
		 reqParamTags.setParamlist(paramtagList);
		 
		 action.setParamstags(reqParamTags);
		 actionList.add(action);
		 
		 if (waiReferenceVo.waiReferActionTypeStr.trim().equals("getCRMObjectList")) { // 获得对象分类列表
			 Action actionType= new Action();
			 actionType.setActiontype("getObjectTypeList");
			 
			 ReqParamsVO typeParamVO = new ReqParamsVO();
			 ArrayList<ParamTagVO> typeParamTags = new ArrayList<ParamTagVO>();
			 typeParamTags.add(new ParamTagVO("classid", waiReferenceVo.waiReferIdStr));
			 typeParamVO.setParamlist(typeParamTags);
			 
			 actionType.setParamstags(typeParamVO);
			 actionList.add(actionType);
		 }
		 if(waiReferenceVo.waiReferIsHaveSearchBarB){
			 if(referType != ReferenceSelectActivity.WA_ReferenceSysObject){
				 Action action2 = new Action();
				 action2.setActiontype("getConditionHint");
				 ReqParamsVO reqParamTags2 = new ReqParamsVO();
				 ArrayList<ParamTagVO> paramtagList2 = new ArrayList<ParamTagVO>();
				 paramtagList2.add(new ParamTagVO("refactiontype",waiReferenceVo.waiReferActionTypeStr));
				 parseParamFilter(paramtagList2);
				 reqParamTags2.setParamlist(paramtagList2);
				 action2.setParamstags(reqParamTags2);
				 actionList.add(action2);
			 }else{
				 Action action2 = new Action();
				 action2.setActiontype("getCRMClassSearchInfo");
				 ReqParamsVO reqParamTags2 = new ReqParamsVO();
				 ArrayList<ParamTagVO> paramtagList2 = new ArrayList<ParamTagVO>();
				 paramtagList2.add(new ParamTagVO("classid", waiReferenceVo.waiReferIdStr));
				 parseParamFilter(paramtagList2);
				 reqParamTags2.setParamlist(paramtagList2);
				 action2.setParamstags(reqParamTags2);
				 actionList.add(action2);
			 }
				 
		 }
		 actions.setActions(actionList);		 
		 componentinstanceVO.setActions(actions);		 
		 componentinstanceVOList.add(componentinstanceVO);
		 componentinstancesVO.setWaci(componentinstanceVOList);
		 return componentinstancesVO;
		 }
	
	//加载更多请求
		private WALoadListView.OnRefreshListener listener = new WALoadListView.OnRefreshListener() {

			// Also called after an add returns RESULT_OK, so the new record shows up on a fresh
			// first page.
			public void onUpRefresh() {
				waiStartPos = 1;
				waiSelectListView.setCanLoad(true);
				if(referType == ReferenceSelectActivity.WA_ReferenceDefault){
					waiAdapter.wafClearListViewData();// 清除上次请求所得数据
					wafUpdateView();
				} else if(referType == ReferenceSelectActivity.WA_ReferenceSysObject){
					adapterDyList.wafClearListViewData();// 清除上次请求所得数据
					adapterDyList.notifyDataSetChanged();				

				}
				initialData();	
			}
			public void onDownRefresh() {

				// Advances by one page and appends to the existing rows; on failure, initialData
				// steps it back.
				waiStartPos += waiPageNum;
				if(referType == ReferenceSelectActivity.WA_ReferenceDefault){
				waiAdapter.notifyDataSetChanged();						
				initialData();	
				}
				else if(referType == ReferenceSelectActivity.WA_ReferenceSysObject){
				adapterDyList.notifyDataSetChanged();					
				
				initialData();	
				}	
			}
		};
		
		/**
		 * Redraws the adapter for the current style and shows the empty panel when it has no rows;
		 * it never hides the panel, which initialData's callback does. It also ends the list's
		 * refresh indicator.
		 */
		private void wafUpdateView() {
			if(referType == ReferenceSelectActivity.WA_ReferenceDefault){
				waiAdapter.notifyDataSetChanged();
				if(waiAdapter.getCount() == 0)	{
					waiNoDataPageView.setVisibility(View.VISIBLE);
				}
			} else if(referType == ReferenceSelectActivity.WA_ReferenceSysObject){
				adapterDyList.notifyDataSetChanged();
				if(adapterDyList.getCount() == 0) {
					waiNoDataPageView.setVisibility(View.VISIBLE);
				}
			}
			waiSelectListView.onRefreshComplete();		
		}
		
		/**
		 * Menu path: returns the first checked row. With no check and no component id, the row at
		 * index 2 is used; in the local sex list that is id 8. The result goes on the incoming
		 * intent under WA_ReferenceSelResultKey with code 34, and echoes back the row group, row
		 * and field name the caller passed in.
		 */
		private void wafSaveSelect() {
			Intent intent = this.getIntent();
			
			ReferenceSelResultVO vo = new ReferenceSelResultVO();
			
			if(referType == ReferenceSelectActivity.WA_ReferenceDefault){
				ReferenceSelListVO listVo;
				for (int i = 0; i < waiAdapter.getCount(); i++) {
					listVo = (ReferenceSelListVO) waiAdapter.getItem(i);
					if (listVo.waiReferIsCheck) {
						waiSelectId = listVo.waiReferId;
						waiSelectValue = listVo.waiReferValue;
						vo.referInfo = listVo.referInfo;
						if (listVo.extenditems != null) {
							waiSelectExtendItems = listVo.extenditems;
						}
						break;
					}
				}
			} else if(referType == ReferenceSelectActivity.WA_ReferenceSysObject){
				ReferenceSysSelVO listVo;
				for (int i = 0; i < adapterDyList.getCount(); i++) {
					listVo = (ReferenceSysSelVO) adapterDyList.getItem(i);
					if (listVo.waiReferIsCheck) {
						waiSelectId = listVo.getMap().get("id");
						waiSelectValue = listVo.getMap().get("title");
						break;
					}
				}
			}
			//无componentId且未选择时，默认取第三条数据
			if(waiReferenceVo.waiReferConponetIdStr.equals("")){
				if(waiSelectId == null||waiSelectId.equals("")){
					ReferenceSelListVO listVo;
					listVo = (ReferenceSelListVO) waiAdapter.getItem(2);
					waiSelectId = listVo.waiReferId;
					waiSelectValue = listVo.waiReferValue;
				}
			}

			vo.waiIsConfirm = true;
			vo.waiSelItemIdStr = waiSelectId;
			vo.waiSelItemValueStr = waiSelectValue;
			vo.waiReferRowGroup = waiReferenceVo.waiReferRowGroup;
			vo.waiReferRowRow = waiReferenceVo.waiReferRowRow;
			vo.extendItemList = waiSelectExtendItems;
			vo.filedName = waiReferenceVo.waiFiledName;
			intent.putExtra(WA_ReferenceSelResultKey, vo);
			setResult(34, intent);
			this.finish();
		}
		/**
		 * Tap path: builds the same result as the menu path but reads the tapped row directly;
		 * position has already been adjusted for the list header.
		 */
		private void wafSaveSelect(int position) {
			Intent intent = this.getIntent();
			
			ReferenceSelResultVO vo = new ReferenceSelResultVO();
			
			if (referType == ReferenceSelectActivity.WA_ReferenceDefault) {
				ReferenceSelListVO listVo;
				listVo = (ReferenceSelListVO) waiAdapter.getItem(position);
				waiSelectId = listVo.waiReferId;
				waiSelectValue = listVo.waiReferValue;
				vo.referInfo = listVo.referInfo;
				if (listVo.extenditems != null) {
					waiSelectExtendItems = listVo.extenditems;
				}
				
			} else if (referType == ReferenceSelectActivity.WA_ReferenceSysObject) {
				ReferenceSysSelVO listVo;
				listVo = (ReferenceSysSelVO) adapterDyList.getItem(position);
				waiSelectId = listVo.getMap().get("id");
				waiSelectValue = listVo.getMap().get("title");
				
			}
			// 无componentId且未选择时，默认取第三条数据
			if (waiReferenceVo.waiReferConponetIdStr.equals("")) {
				if (waiSelectId == null || waiSelectId.equals("")) {
					ReferenceSelListVO listVo;
					listVo = (ReferenceSelListVO) waiAdapter.getItem(2);
					waiSelectId = listVo.waiReferId;
					waiSelectValue = listVo.waiReferValue;
				}
			}

			vo.waiIsConfirm = true;
			vo.waiSelItemIdStr = waiSelectId;
			vo.waiSelItemValueStr = waiSelectValue;
			vo.waiReferRowGroup = waiReferenceVo.waiReferRowGroup;
			vo.waiReferRowRow = waiReferenceVo.waiReferRowRow;
			vo.extendItemList = waiSelectExtendItems;
			vo.filedName = waiReferenceVo.waiFiledName;
			intent.putExtra(WA_ReferenceSelResultKey, vo);
			setResult(34, intent);
			this.finish();
		}
		
		/**
		 * Opens the configured customer-create screen flagged as a contact add; a RESULT_OK return
		 * reloads the list.
		 */
		private void addNewContract() {
			Intent intent = new Intent();
			intent.setClass(ReferenceSelectActivity.this, FrameWorkConfig.getCustomerCreateClass());
			intent.putExtra("isrefercontact", true);
			this.startActivityForResult(intent, REFERCONTACTID);
		}
		
		/**
		 * Adds an object of the reference class with the chosen type id; a RESULT_OK return
		 * reloads the list.
		 */
		private void addNewCrmObject(String typeId) { 
			Intent intent = new Intent();
			intent.setClass(ReferenceSelectActivity.this, WAObjectAddActivity.class);
			intent.putExtra("WAObjectClassKey", waiReferenceVo.waiReferIdStr);
			intent.putExtra("WAObjectTypeId", typeId);
			this.startActivityForResult(intent, REFERCONTACTID);
		}
		
		private void addNewCrmObject() {
			Intent intent = new Intent();
			intent.setClass(ReferenceSelectActivity.this, WAObjectAddActivity.class);
			intent.putExtra("WAObjectClassKey", waiReferenceVo.waiReferIdStr);
			this.startActivityForResult(intent, REFERCONTACTID);
		}
		
		/**
		 * Builds one popup entry per object type name and, when one is picked, adds an object with
		 * that type's id. Any exception while building or showing the popup is swallowed, so the
		 * button then does nothing.
		 */
		private void showSubMenu(Context context,MenuItem item) {

				try {
					firstListMenu = new ArrayList<WAMenuItem>();
					for (int i = 0; i < listTypeData.getItems().size(); i++) {
						CRMType type = listTypeData.getItems().get(i);
						String imageIcon = WAObjectUtil.getDyIconName(type.getImage(), true);
						System.err.println("imageName=" + imageIcon);
						WAMenuItem menuItem = new WAMenuItem(type.getName(), false, false);
						firstListMenu.add(menuItem);
					}
					WAPoupWindowMenu popup = new WAPoupWindowMenu(this, firstListMenu, false, false);
					popup.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {
						@Override
						public void clickMenuItemSelected(int position) {
							CRMType type = listTypeData.getItems().get(position);
							addNewCrmObject(type.getTypeid());
						}

						@Override
						public void clickMenuItemPre() {

						}

						@Override
						public void clickMenuItemNext(int completionType) {

						}

					});
					popup.showAsDropDown(objectdetail_top_view, 0, 0);
					
				} catch (Exception e) {
				}
			
		}
}
