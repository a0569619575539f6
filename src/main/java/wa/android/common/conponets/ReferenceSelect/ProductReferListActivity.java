/*
 * Shows a searchable, paged list of reference items fetched from the server and returns the row
 * the user checks to the calling activity. onCreate reads a ReferenceSelVO and an optional filter
 * map from the Intent, and initialData sends a request built by createGetReferenceRequestVO;
 * parseReferCommonList unpacks the response into PdtReferenceSelAdapter rows. Paging state lives
 * in waiStartPos and waiPageNum, which pull-to-refresh, load-more, search and the failure handler
 * all adjust. Each new search resets to the first page and clears the adapter before reloading.
 * Recent search strings are kept in preferences as a five-slot ring, keyed per user and per
 * reference, and the select menu item packs the checked row into a ReferenceSelResultVO and
 * finishes.
 */
package wa.android.common.conponets.ReferenceSelect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.common.ReferGroupVO;
import nc.vo.wa.component.common.ReferInfo;
import nc.vo.wa.component.common.ReferListVO;
import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.crm.CRMClass;
import nc.vo.wa.component.crm.ClassList;
import nc.vo.wa.component.crm.TypeList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.R;
import wa.android.common.activity.BaseDetailActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WAEditText;
import wa.android.common.view.WALoadListView;
import wa.android.constants.WABaseServers;
import wa.framework.component.network.VOHttpResponse;

/**
 * The action bar, the progress dialog, the preference read and write helpers and
 * requestOrderReferVO are not defined here; they come from the superclasses.
 */
public class ProductReferListActivity extends BaseDetailActivity
{
	Button     contactAddButton;
	/**
	 * Intent extra key under which the caller passes the ReferenceSelVO that drives the title, the
	 * request and the search bar.
	 */
	public static final String WA_ReferenceSelParamKey = "reference.paramkey";
	public static final String WA_ReferenceType = "reference.type";
	public static final int WA_ReferenceDefault = 0;
	/**
	 * Intent extra key under which wafSaveSelect returns the ReferenceSelResultVO.
	 */
	public static final String WA_ReferenceSelResultKey = "reference.result";
	private int     referType = 0;
	private ReferenceSelVO waiReferenceVo = null;
	/**
	 * Optional key/value filters from the "intentParamFilter" extra; parseParamFilter copies them
	 * into both request actions.
	 */
	private HashMap<String, String> hashMapParamFilters;
	private final int WA_ReferenceStartPos = 1;
	private final int WA_ReferencePageNum  = 25;
	/**
	 * A 1-based start row for the next request: 1 for the first page, then 26, 51 and so on as
	 * load-more adds waiPageNum.
	 */
	private int     waiStartPos = WA_ReferenceStartPos;
	private int     waiPageNum  = WA_ReferencePageNum;
	// 选定项的自定义项
	private ExtendItemList waiSelectExtendItems;
	// 对应放大镜类数据源
	private TypeList listTypeData;
	private LinearLayout        waiNoDataPageView;
	private WALoadListView      waiSelectListView;
	private PdtReferenceSelAdapter  waiAdapter;
	/**
	 * Kept from the last save; stays "" if no row is checked.
	 */
	private String waiSelectId    = "";
	private String waiSelectValue = "";
	
	String        waiSearchString;
	RelativeLayout    waiSearchLayout;
	Button           waiSearchCancelBtn;
	WAEditText        waiSearchText;
	ListView          waiSearchListview;
	private ArrayAdapter<String> searchListAdapter;
	/**
	 * isSearched and isSearching are set by the search callbacks; isSearching must be false for
	 * the history list to open.
	 */
	boolean isSearched;
	boolean isSearching;
	/**
	 * Preference key prefix made from user name, group code, history path key and action type, so
	 * each user and reference type keeps a separate search history.
	 */
	private String identification_pref;
	
	// 搜索条件
	private String searchCondition = "";
	private String searchStartline = "1";
	private String searchCount = "25";
	
	// 数据量
	private final int COUNT = 25;
	
	ArrayList<Map<String, String>> items = null;

	/**
	 * True until a response carries a result object; wafUpdateView shows the no-data panel while
	 * it is true.
	 */
	private boolean isNoResponseData = true;
	/**
	 * Blocks the select menu action until onCreate or a successful response clears it.
	 */
	private boolean flagConponetIdNull	= true;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_referenceselect);
        initProgressDlg();
        // Only the user part of the history key is set here; the reference-specific suffix is
        // appended once the VO is known.
        identification_pref = this.readPreference("USER_NAME") + this.readPreference("GROUP_CODE");

        try {
            waiReferenceVo = (ReferenceSelVO) getIntent().getParcelableExtra(WA_ReferenceSelParamKey);
            referType = getIntent().getIntExtra(WA_ReferenceType,
                    WA_ReferenceDefault);
            hashMapParamFilters = (HashMap<String, String>) getIntent()
                    .getSerializableExtra("intentParamFilter");
            Log.e("referType", "" + referType);
        } catch (Exception e) {
            WALogUtil.log(ReferenceSelectActivity.class, e.getStackTrace()
                    .toString());
            // If reading the extras throws, an empty ReferenceSelVO is used so the rest of
            // onCreate can still read its fields.
            waiReferenceVo = new ReferenceSelVO();
        }

        identification_pref = identification_pref
                + waiReferenceVo.waiReferHistoryPathKey + waiReferenceVo.waiReferActionTypeStr;

        // The list opens already filtered by any condition string the caller supplied.
        waiSearchString = waiReferenceVo.waiReferConditionStr;
        initViews();
        setCommonView();
        if (waiReferenceVo != null) {
            flagConponetIdNull = false;
            // Loads the first page with the progress dialog shown.
            initialData(true);
        }

        initSearchList();
    }
    
    private void specialActionType(Intent intent) {
    	if (intent != null) {
            waiReferenceVo = (ReferenceSelVO) intent.getParcelableExtra(WA_ReferenceSelParamKey);
            boolean isProductList = "getProductReferList".equals(waiReferenceVo.waiReferActionTypeStr);
    	}
	}
    
    /**
     * Appends each entry of the intent filter map to the given parameter list as a ParamTagVO;
     * does nothing when the map is null or empty. The order follows HashMap iteration, so it is
     * not fixed.
     */
    public void parseParamFilter(ArrayList<ParamTagVO> list){
    	if(hashMapParamFilters != null && hashMapParamFilters.size() >0){
    		Set<Map.Entry<String, String>>  set = hashMapParamFilters.entrySet();
    		if(set != null){
    			for(Map.Entry<String, String> entry : set){
    				list.add(new ParamTagVO(entry.getKey(),entry.getValue()));
    			}
    		}
    	}
    }

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// The keyboard is closed before super.onDestroy, while the activity's views still exist.
		closeKeyBoard();
		super.onDestroy();
	}  
	
	/**
	 * Builds the action bar title from the reference title. A null source gives "". Any text
	 * containing "存货" becomes "选择产品". Everything up to and including the first "关联" or "引用" is
	 * dropped, and "选择" is prefixed unless already present. For example, "关联客户" becomes "客户" and
	 * then "选择客户".
	 */
	private String dealWithTitle(String src){
		String dest = "";
		if(src != null){
			if(src.contains("存货")){
				src = "选择产品";
			}
			if(src.contains("关联")){
				int tmp = src.indexOf("关联");
				src = src.substring(tmp+2);
			}
			if(src.contains("引用")){
				int tmp = src.indexOf("引用");
				src = src.substring(tmp+2);
			}
			
			if(src.contains("选择")){
				dest = src;
			}else{
				dest = "选择"+src;
			}
		}
		return dest;
	}

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The up button is handled as android.R.id.home in onOptionsItemSelected, which finishes
        // without setting a result.
        actionBar.showUpButton(true);
    }

    private void initViews() {
		// set the title string
		String titleString = dealWithTitle(waiReferenceVo.waiReferTitleStr);
        actionBar.setTitle(titleString);

		// init search Layout
		waiSearchLayout = (RelativeLayout) findViewById(R.id.referMain_search_panel);
		waiSearchCancelBtn = (Button) findViewById(R.id.referMain_searchCancelBtn);
		waiSearchText = (WAEditText) findViewById(R.id.referMain_searchEditText);
		// Search box callbacks: code 1 opens the history list in place of the results. Codes 2 and
		// 3 both commit a non-empty search; an empty box is ignored.
		waiSearchText.getView(new WAEditText.OnRefreshUI() {

			@Override
			public void onRefreshmainUI(int what) {
				switch (what) {
				case 1:
					if (!isSearching) {
						isSearched = true;
						waiSearchCancelBtn.setVisibility(View.VISIBLE);
						waiSearchListview.setVisibility(View.VISIBLE);
						// The history list is rebuilt from preferences each time it opens, so it
						// reflects the searches committed most recently.
						refreshSearchList();
						((LinearLayout) findViewById(R.id.ReferenceSelect_nodataPanel))
								.setVisibility(View.GONE);
						showSearchList(false);
					}
					break;

				case 2:
					waiSearchString = waiSearchText.getText().toString();
					if (!"".equals(waiSearchString)) {

						// Only committed searches enter the history; choosing a history entry
						// later does not add it again.
						addSearchHistory(waiSearchString);

						waiSearchListview.setVisibility(View.GONE);
						waiSearchCancelBtn.setVisibility(View.GONE);
						showSearchList(true);
						waiSearchText.clearSearchState();

						// A new condition must restart from row 1 with loading re-enabled and an
						// empty adapter, or new rows would be appended to the old results.
						waiStartPos = WA_ReferenceStartPos;
						waiSelectListView.setCanLoad(true);
						waiAdapter.wafClearListViewData();
						wafUpdateView();

						initialData(true);

						isSearching = false;
						isSearched = true;
					}
					break;
				case 3:
					waiSearchString = waiSearchText.getText().toString();
					if (!"".equals(waiSearchString)) {
						addSearchHistory(waiSearchString);
						waiSearchListview.setVisibility(View.GONE);
						waiSearchCancelBtn.setVisibility(View.GONE);
						showSearchList(true);
						isSearching = false;
						isSearched = true;
						waiStartPos = WA_ReferenceStartPos;
						waiSelectListView.setCanLoad(true);
						waiSearchText.clearSearchState();
						waiAdapter.wafClearListViewData();
						wafUpdateView();
						initialData(true);
					}
					break;
				default:
					break;
				}
			}

		});
		waiSearchListview = (ListView) findViewById(R.id.referSearchListView);
		waiSearchText.clearFocus();

		waiSearchCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel only hides the history list; the current search string and the loaded
				// rows stay as they were.
				waiSearchCancelBtn.setVisibility(View.GONE);
				waiSearchListview.setVisibility(View.GONE);
				waiSearchText.clearSearchState();
				showSearchList(true);
			}

		});
		// init Load List
		waiSelectListView = (WALoadListView) findViewById(R.id.ReferenceSelect_loadlistview);
		// Pull-to-refresh and load-more are only wired when a component id is present; otherwise
		// the list's load style is switched off.
		if(waiReferenceVo != null && !waiReferenceVo.waiReferConponetIdStr.equals("")) {
			waiSelectListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
				@Override
				public void onUpRefresh() {
					waiStartPos = WA_ReferenceStartPos;
					waiSelectListView.setCanLoad(true);
					waiAdapter.wafClearListViewData();

					wafUpdateView();

					initialData(true);
				}

				@Override
				public void onDownRefresh() {
					waiStartPos += waiPageNum;
					waiAdapter.notifyDataSetChanged();
					initialData(false);
				}
			});
		}else {
			waiSelectListView.setSupportLoadStyle(false);
		}
		waiAdapter = new PdtReferenceSelAdapter(this);
		waiSelectListView.setAdapter(waiAdapter);
		waiSelectListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The click position is offset by one to get the adapter index. The
						// adapter marks that row checked, and wafSaveSelect later takes the first
						// checked row.
						waiAdapter.wafSetListViewCellCheck(position - 1);
						wafUpdateView();
					}
				});
		// init no data panel
		waiNoDataPageView = (LinearLayout) findViewById(R.id.ReferenceSelect_nodataPanel);

    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.referselect_menu, menu);
		MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_select),
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		// The select action returns the checked row; it only shows a toast while
		// flagConponetIdNull is still set.
		if (itemId == R.id.action_select) {
			// 若id==null,toast一段错误信息
			if (flagConponetIdNull) {
				toastMsg("请选择有效的条目");
				return true;
			}
			closeKeyBoard();
			wafSaveSelect();
			return true;
		} else if (itemId == android.R.id.home) {
			closeKeyBoard();
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
    
    /**
     * true shows the result list and false hides it, so that the history list can take its place.
     */
    private void showSearchList(boolean b)
    {
        if (b)
            waiSelectListView.setVisibility(View.VISIBLE);
        else
            waiSelectListView.setVisibility(View.GONE);
    }
    
    private void initSearchList()
    {
        // The history adapter is filled by refreshSearchList each time the history list opens.
        searchListAdapter = new ArrayAdapter<String>(this, R.layout.layout_searchhistorylist);
        waiSearchListview.setAdapter(searchListAdapter);
        waiSearchListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
                // the last entry clears the search condition
                if (arg2 == searchListAdapter.getCount() - 1) {
                    waiSearchString = "";
                    waiSearchText.setText("");
                } else {
                    waiSearchString = ((TextView) arg1).getText().toString();
                    waiSearchText.setText(waiSearchString);
                }

                waiSearchString = waiSearchText.getText().toString();
                waiSearchListview.setVisibility(View.GONE);
                waiSearchCancelBtn.setVisibility(View.GONE);
                waiSearchText.clearSearchState();
                showSearchList(true);
                // Same reset as a committed search: restart at row 1, allow loading, clear rows,
                // then reload with the dialog.
                waiStartPos = WA_ReferenceStartPos;
                waiSelectListView.setCanLoad(true);
                waiAdapter.wafClearListViewData();
                wafUpdateView();
                initialData(true);

                isSearching = false;
                isSearched = true;
			}
		});
    }
    
    //refresh list
	private void refreshSearchList() {
		// Reads the history ring newest first. The value under identification_pref is the index of
		// the latest slot, and the slots follow as identification_pref plus 0 to 4. Walking
		// forward from the pointer stops at the first empty slot. For example, after A, B and C
		// are added, the pointer is 3 and the slots read 3=C, 4=B, 0=A, then 1 is empty, so the
		// list shows C, B, A and then "全部".
		searchListAdapter.clear();
		searchListAdapter.notifyDataSetChanged();
		if (!this.readPreference("SEARCH_HISTORY", identification_pref).equals(
				"")) {
			int random = Integer.parseInt(this.readPreference("SEARCH_HISTORY",
					identification_pref));
			for (int i = 0; i < 5; i++) {
				String s = this.readPreference("SEARCH_HISTORY",
						identification_pref + random);
				if (s != null && !s.equals("")) {
					searchListAdapter.add(s);
				} else {
					break;
				}
				random = (random + 1) % 5;
			}
		}
		searchListAdapter.add("全部");
		searchListAdapter.notifyDataSetChanged();
	}
    
    private void updateView(){
    	waiSelectListView.onRefreshComplete();
    	if(items.size()==0) {  
    		waiNoDataPageView.setVisibility(View.VISIBLE);
    	}
    }
    
    // search history is kept in a ring of 5 slots, the stored index points at the latest entry
    private void addSearchHistory(String str){
    	// An empty pointer means there is no history yet, so the first entry goes to slot 0 and
    	// the pointer is set to 0.
    	if (this.readPreference("SEARCH_HISTORY",
				identification_pref).equals("")) {
			this.writePreference("SEARCH_HISTORY", identification_pref + "0",
					str);
			this.writePreference("SEARCH_HISTORY", identification_pref, "" + 0);
		} else {
			int random = Integer.parseInt(this.readPreference("SEARCH_HISTORY",
					identification_pref));
			// A string equal to the latest entry is skipped. A repeat of an older entry is stored
			// again.
			if (!this.readPreference("SEARCH_HISTORY",
					identification_pref + random).equals(str)) {
				int latest = random;
				// The loop steps backwards through the ring ((i + 4) % 5 is i - 1) looking for an
				// empty slot, then stores the string there and moves the pointer to it. From
				// pointer 0 with only slot 0 filled, it checks 0, then 4, stores at 4 and sets the
				// pointer to 4.
				for (int i = 0; i < 5; i++) {
					if (this.readPreference("SEARCH_HISTORY",
							identification_pref + random).equals("")) {
						this.writePreference("SEARCH_HISTORY",
								identification_pref + random, str);
						this.writePreference("SEARCH_HISTORY",
								identification_pref, "" + random);
						break;
					} else {
						random = (random + 4) % 5;
					}
				}
				// If all five slots were full, the loop ends back at the starting index. The slot
				// just before it holds the oldest entry, and that slot is overwritten and becomes
				// the new pointer. With pointer 3, the string goes to slot 2 and the pointer
				// becomes 2.
				if (random == latest) {
					random = (random + 4) % 5;
					this.writePreference("SEARCH_HISTORY",
							identification_pref + random, str);
					this.writePreference("SEARCH_HISTORY",
							identification_pref, "" + random);
				}
			}
		}
    }
    
    private void setCommonView()
    {
        // The search bar is shown only when the caller's VO asks for it.
        if (waiReferenceVo.waiReferIsHaveSearchBarB) {
            waiSearchLayout.setVisibility(View.VISIBLE);
        } else {
            waiSearchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Converts a result object into adapter rows and returns the row count. ReferListVO rows come
     * from every ReferInfo in every group and start unchecked. ClassList rows come from CRMClass
     * id, name and extend items. Any other object, or null, adds nothing and returns 0.
     */
    public int parseReferCommonList(Object listVO) {
        int ret = 0;
        if (listVO != null && listVO instanceof ReferListVO) {
            ReferListVO referListVO = (ReferListVO) listVO;
            List<ReferGroupVO> listGroupVO = referListVO.getGrouplist();

            Iterator<ReferGroupVO> iterG = listGroupVO.iterator();
            while (iterG.hasNext()) {
                Object objectG = iterG.next();
                if (objectG != null && objectG instanceof ReferGroupVO) {
                    ReferGroupVO referGroupVO = (ReferGroupVO) objectG;
                    List<ReferInfo> listInfoVO = referGroupVO.getInfolist();
                    Iterator<ReferInfo> iterI = listInfoVO.iterator();
                    while (iterI.hasNext()) {
                        // The count is taken before the null check, so it counts every entry the
                        // server sent even if some are skipped. initialData compares this count
                        // with the page size.
                        ret++;
                        Object objectInfo = iterI.next();
                        if (objectInfo != null
                                && objectInfo instanceof ReferInfo) {
                            ReferInfo referInfo = (ReferInfo) objectInfo;
                            ReferenceSelListVO info = new ReferenceSelListVO();
                            info.waiReferId = referInfo.getReferid();
                            info.waiReferValue = referInfo
                                    .getRefername();
                            info.waiReferCinvstd = referInfo
                                    .getCinvstd();
                            info.extenditems = referInfo.getExtend();
                            info.referInfo = referInfo;
                            info.setUiview(referInfo.getUiview());
                            info.waiReferIsCheck = false;
                            waiAdapter.wafAddListViewData(info);
                        }
                    }
                }

            }
        } else if(listVO != null && listVO instanceof ClassList){
        	ClassList crmClassList = (ClassList)listVO;
			List<CRMClass> crmClasseslist = crmClassList.getItems();
			if(crmClasseslist != null && crmClasseslist.size() > 0){
				ret = crmClasseslist.size();
				for(int i =0; i < ret ; ++i){
					CRMClass crmc = crmClasseslist.get(i);
					ReferenceSelListVO info = new ReferenceSelListVO();
					info.waiReferId = crmc.getClassid();
					info.waiReferValue = crmc.getName();
					info.extenditems = crmc.getExtenditems();
					waiAdapter.wafAddListViewData(info);					
				}
			}    	
        }
       return ret;
    }

    private void initialData(boolean b) {
        if (b) {
            // The dialog is shown for first-page loads only; load-more relies on the list's own
            // footer.
            progressDlg.show();

        }
        boolean isOrder = waiReferenceVo.waiReferIsOrder;
        requestOrderReferVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createGetReferenceRequestVO(waiStartPos, waiPageNum),
                isOrder, new WABaseActivity.OnVORequestedListener() {

                    @Override
                    public void onVORequested(VOHttpResponse response) {
                        progressDlg.dismiss();

                        WAComponentInstancesVO componentinstancesVO = response
                                .getmWAComponentInstancesVO();
                        // No payload: a load-more start row is stepped back one page (for example
                        // 26 back to 1) so the next pull asks for the same page again.
                        if (componentinstancesVO == null) {
                            WALogUtil.log('e', ReferenceSelectActivity.class,
                                    "componentinstancesVO in resResultVO is null ! ");
                            if (waiStartPos > WA_ReferenceStartPos) {
                                waiStartPos -= waiPageNum;
                            }
                            waiSelectListView.onRefreshComplete();
                            return;
                        }
                        int getDataCount = 0;
                        for (WAComponentInstanceVO componentinstanceVO : componentinstancesVO
                                .getWaci()) {
                            if (componentinstanceVO == null) {
                                continue;
                            }
                            for (Action action : componentinstanceVO
                                    .getActions().getActions()) {
                                if (action == null) {
                                    continue;
                                }
                                // Only the action matching the requested action type carries list
                                // data. A flag of 0 means success, and other flags are ignored
                                // without a message.
                                if (action
                                        .getActiontype()
                                        .equals(waiReferenceVo.waiReferActionTypeStr)) {
                                    ResResultVO resResultVO = action
                                            .getResresulttags();
                                    if (resResultVO == null) {
                                        continue;
                                    }
                                    int errcode = resResultVO.getFlag();
                                    String errmsg = resResultVO.getDesc();

                                    if (errcode == 0) {// 操作完成
                                        Object listObj = resResultVO
                                                .getResultObject();
                                        // A null result object still clears flagConponetIdNull but
                                        // leaves isNoResponseData true, so wafUpdateView shows the
                                        // no-data panel.
                                        if (listObj != null) {
                                            isNoResponseData = false;
                                            flagConponetIdNull = false;
                                        }else {
                                        	isNoResponseData = true;
                                        	flagConponetIdNull = false;
										}
                                        // 页面处理
                                        getDataCount = parseReferCommonList(listObj);
                                        
                                        wafUpdateView();
                                    }
                                } else if (action.getActiontype().equals(
                                        "getConditionHint")) {
                                    ResResultVO resResultVO = action
                                            .getResresulttags();
                                    if (resResultVO == null) {
                                        continue;
                                    }
                                    int errcode = resResultVO.getFlag();
                                    switch (errcode) {
                                        case 0:// 操作完成
                                            for (ServiceCodeRes serviceCodeRes : resResultVO
                                                    .getServcieCodesRes().getScres()) {
                                                for (Object object : serviceCodeRes
                                                        .getResdata().getList()) {
                                                    if (object != null
                                                            && object instanceof SearchConditionVO) {
                                                        SearchConditionVO searchConditionVO = (SearchConditionVO) object;
                                                        waiSearchText
                                                                .setHint(searchConditionVO
                                                                        .getConditiondesc());
                                                    }
                                                }
                                            }
                                            break;
                                    }
                                }
                            }
                        }

                        // A short page means the server has no more rows. With a page size of 25,
                        // a response of 25 rows keeps load-more on, while 10 rows turns it off.
                        if (getDataCount < waiPageNum) {
                            waiSelectListView.setCanLoad(false);
                        }

                        // The no-data panel shows only for an empty first page; an empty later
                        // page leaves the rows already loaded on screen.
                        if (getDataCount == 0 && waiStartPos == WA_ReferenceStartPos) {
                            waiNoDataPageView.setVisibility(View.VISIBLE);
                        } else {
                            waiNoDataPageView.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse response) {
                        progressDlg.dismiss();
                        // A failed first page shows the no-data panel. A failed later page steps
                        // the start row back (51 to 26) so it can be retried.
                        if (waiStartPos == WA_ReferenceStartPos) {
                            waiNoDataPageView.setVisibility(View.VISIBLE);
                        } else {
                            waiNoDataPageView.setVisibility(View.INVISIBLE);
                            waiStartPos -= waiPageNum;
                        }
                        waiSelectListView.onRefreshComplete();
                    }
                });
    }

    /**
     * Builds one component instance holding two actions. The first is the reference action, whose
     * parameters are referid, refermark, the VO's extra parameters, the intent filters, condition,
     * startline, count and oldasset. The second is getConditionHint, which carries refactiontype
     * and the same filters.
     */
    private WAComponentInstancesVO createGetReferenceRequestVO(int waiStartPos, int waiPageNum) {
        WAComponentInstancesVO waComIns = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> listwaci = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO waci = new WAComponentInstanceVO();
        waci.setComponentid(waiReferenceVo.waiReferConponetIdStr);
        Actions acts = new Actions();
        ArrayList<Action> listact = new ArrayList<Action>();
        Action act = new Action();
        act.setActiontype(waiReferenceVo.waiReferActionTypeStr);
        ReqParamsVO reqParamTagsVO = new ReqParamsVO();
        ArrayList<ParamTagVO> listParamTagVO = new ArrayList<ParamTagVO>();
        ParamTagVO referAction = new ParamTagVO("referid", waiReferenceVo.waiReferIdStr);
        listParamTagVO.add(referAction);
        referAction = new ParamTagVO("refermark", waiReferenceVo.waiReferMarkStr);
        listParamTagVO.add(referAction);
        if(waiReferenceVo.waiReferParameters != null && waiReferenceVo.waiReferParameters.size() >0){
        	HashMap<String, String> tmpmap = waiReferenceVo.waiReferParameters;
        	Set<String> keyset = tmpmap.keySet();
        	for(String key : keyset){
        		String value = tmpmap.get(key);
        		referAction = new ParamTagVO(key, value);
        		listParamTagVO.add(referAction);
        	}
        }
        parseParamFilter(listParamTagVO);
        
        // An empty search string is sent as an empty condition, which is how the history "全部"
        // entry requests everything.
        String searchString = waiSearchString;
        String waiPageStartPos = String.valueOf(waiStartPos);
        // The count parameter carries the page size, not an end row. The second page goes out as
        // startline 26, count 25.
        String waiPageEndPos = String.valueOf(waiPageNum);
        referAction = new ParamTagVO("condition", searchString);
        ParamTagVO startlineAction = new ParamTagVO("startline", waiPageStartPos);
        ParamTagVO countAction = new ParamTagVO("count", waiPageEndPos);
        listParamTagVO.add(referAction);
        listParamTagVO.add(startlineAction);
        listParamTagVO.add(countAction);
		// oldasset = 1 when the field is OldProduct
		String oldasset = "OldProduct".equals(waiReferenceVo.waiFiledName) ? "1" : "0";
		ParamTagVO oldassetAction = new ParamTagVO("oldasset", oldasset);
		listParamTagVO.add(oldassetAction);
        reqParamTagsVO.setParamlist(listParamTagVO);
        act.setParamstags(reqParamTagsVO);
        listact.add(act);

        act = new Action();
        act.setActiontype("getConditionHint");
        reqParamTagsVO = new ReqParamsVO();
        listParamTagVO = new ArrayList<ParamTagVO>();
        ParamTagVO refactionTypeTag = new ParamTagVO("refactiontype",
                waiReferenceVo.waiReferActionTypeStr);
        listParamTagVO.add(refactionTypeTag);
        parseParamFilter(listParamTagVO);
        reqParamTagsVO.setParamlist(listParamTagVO);
        act.setParamstags(reqParamTagsVO);
        listact.add(act);

        acts.setActions(listact);
        waci.setActions(acts);
        listwaci.add(waci);
        waComIns.setWaci(listwaci);
        return waComIns;
    }
    
	private void wafUpdateView()
    {
    	// The no-data panel is only shown here, never hidden; initialData's response handler hides
    	// it when rows arrive.
    	waiAdapter.notifyDataSetChanged();
        waiSelectListView.onRefreshComplete();
        if(isNoResponseData) {
        	waiNoDataPageView.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Takes the first checked row, or nothing if none is checked. In that case the id and value
	 * from the previous save are kept, which is "" on a first save, and the result is still marked
	 * confirmed.
	 */
	private void wafSaveSelect() {
		Intent i = new Intent();
		ReferenceSelResultVO resultVo = new ReferenceSelResultVO();
		int size = waiAdapter.getCount();
		for (int j = 0; j < size; ++j) {
			ReferenceSelListVO item = (ReferenceSelListVO) waiAdapter.getItem(j);
			if (item.waiReferIsCheck) {
				waiSelectId = item.waiReferId;
				waiSelectValue = item.waiReferValue;
				resultVo.referInfo=item.referInfo;
				// Extend items are replaced only when the checked row has some; otherwise the
				// earlier value, or null, is returned.
				if(item.extenditems != null){
					waiSelectExtendItems = item.extenditems;
				}
				break;
			}
		}
		resultVo.waiIsConfirm = true;
		resultVo.waiSelItemIdStr = waiSelectId;
		resultVo.waiSelItemValueStr = waiSelectValue;
		// The row group and row index are copied unchanged from the request VO into the result.
		resultVo.waiReferRowGroup = waiReferenceVo.waiReferRowGroup;
		resultVo.waiReferRowRow = waiReferenceVo.waiReferRowRow;
		resultVo.extendItemList = waiSelectExtendItems;
		i.putExtra(WA_ReferenceSelResultKey, resultVo);
		// The result is returned with code 34, and the caller reads the ReferenceSelResultVO under
		// WA_ReferenceSelResultKey.
		setResult(34, i);
		finish();
	}

}
