/*
 * Shows a paged, single-choice list of free-term values for one product, fetched from the server,
 * and returns the chosen value to the caller. onCreate copies the launch extras into mBundleMap
 * and reads the product id, free-term id and row position, then initViews wires the list and
 * initialData sends the first request. Each response is walked down to ContentFreeTermValueVO
 * entries, and every string in them becomes an unchecked row in the adapter. Pull gestures move
 * waiStartPos by one page and request again, while isNoResponseData decides whether the empty-data
 * panel shows. The confirm menu action packs the first checked row into a ReferenceSelResultVO and
 * finishes.
 */
package wa.android.common.conponets.FreeTermReferenceSelect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.product.ContentFreeTermValueVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.ServiceCodesRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WALoadListView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.order.activity.OrdersListActivity;
import wa.android.product.activity.SalesAmountWithFreeEntryActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class ReferenceSelectActivity extends BaseActivity {

    private MenuItem item;

    private MenuItem item2;
    /**
     * Intent extra keys shared with callers: the parcelable request, the parcelable result, and
     * the int row position that is echoed back unchanged.
     */
    public static final String WA_ReferenceSelParamKey = "reference.paramkey";
    public static final String WA_ReferenceSelResultKey = "reference.result";
    public static final String WA_ReferenceSeleRowPos = "reference.rowpos";
    private ReferenceSelVO waiReferenceVo = null;

    /**
     * Paging is 1-based, so pages start at 1, 26, 51 and so on with 25 rows each.
     */
    private final int WA_ReferenceStartPos = 1;
    private final int WA_ReferencePageNum = 25;

    private int waiStartPos = WA_ReferenceStartPos;
    private int waiPageNum = WA_ReferencePageNum;

    private ReferenceSelAdapter waiAdapter;
    private WALoadListView waiSelectListView;
    private LinearLayout waiNoDataPageView;

    private String waiSelectId = "";
    private String waiSelectValue = "";

    private String productid="";
    private String mFreetermid="";
    private String startline = "1";
    private String count = "25";

    /**
     * Stays -1 when the caller passes no row position, and is copied into the result as is.
     */
    private int waiSelRowPos = -1;

    private ProgressDialog progressDlg;

    /**
     * Stays true until a response carries at least one non-null ServiceCodeRes, and decides
     * whether the no-data panel is visible; onResume sets it back to true.
     */
    private boolean isNoResponseData = true;
    private String mPartTitle = "";
    private String freetermId = "";

    Button waiRefeSel_backBt,waiRefeSel_saveBt;

    private Map<String, String> mBundleMap;
    /**
     * Builds the progress dialog before anything can call initialData, which shows it, and
     * collects the launch extras for the title lookup in initViews.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referenceselect1_crm);

        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
        progressDlg.setIndeterminate(true);
        progressDlg.setCancelable(false);

        Bundle bundle = getIntent().getExtras();
        mBundleMap = new HashMap<String, String>();
        // Every extra except the row position is stored as a string, so the map holds the product
        // id, the free-term id and the entry used for the title.
        Iterator<String> iterator = bundle.keySet().iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (ReferenceSelectActivity.WA_ReferenceSeleRowPos.equals(object.toString())){
                continue;
            }
            mBundleMap.put(object.toString(), bundle.getString(object.toString()));
        }

            // A failed parcel read is logged and replaced by an empty ReferenceSelVO, so the
            // screen still opens.
            try {
                waiReferenceVo = getIntent().getParcelableExtra(ReferenceSelectActivity.WA_ReferenceSelParamKey);
            } catch (Exception e) {
                WALogUtil.log(ReferenceSelectActivity.class, e.getStackTrace().toString());
                waiReferenceVo = new ReferenceSelVO();
            }

            productid = getIntent().getStringExtra("productId");
            mFreetermid = getIntent().getStringExtra("freetermid");
            waiSelRowPos = getIntent().getIntExtra(ReferenceSelectActivity.WA_ReferenceSeleRowPos, -1);


        // The views must exist first, because the request callback writes into waiAdapter and
        // waiNoDataPageView.
        initViews();
        initialData();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The keyboard is closed while the activity's window still exists, before the base class tears
     * it down.
     */
    @Override
    protected void onDestroy() {
        closeKeyBoard();
        super.onDestroy();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(" ");
        actionBar.showUpButton(true);
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			getMenuInflater().inflate(R.menu.actionbar_menu,
					menu);
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {
			return super.onCreateOptionsMenu(menu);
		} finally {
			// Runs on both the normal and the exception path, so the confirm icon is set and the
			// second item is hidden in either case.
			item = menu.findItem(R.id.action_menulist);
			item.setIcon(R.drawable.action_icon_confirm);

			item2 = menu.findItem(R.id.action_menulist2);
			item2.setVisible(false);
			if (item != null)
				item = null;
			if (item2 != null)
				item2 = null;
		}
	}

    /**
     * The up button just closes the screen, while an item with menu order 200 saves the selection;
     * any other item only reaches the base class. True is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            closeKeyBoard();
            finish();
        } else if (item.getOrder() == 200) {
            closeKeyBoard();
            wafSaveSelect();
        }

        super.onOptionsItemSelected(item);
        return true;
    }

    private void initViews() {
        // The remaining extra (besides product and freeterm ids) gives the title part
        for (Object key : mBundleMap.keySet()) {
        	// Keys are compared without regard to case, so "productId" and "productid" are both
        	// skipped. With more than one other entry, the last one the HashMap visits wins, and
        	// that order is not defined.
        	if(key.toString().equalsIgnoreCase("productid")||key.toString().equalsIgnoreCase("freetermid"))
        		   continue;
            mPartTitle = mBundleMap.get(key);
            freetermId = key.toString();
        }

        getSupportActionBar().setTitle(getResources().getString(R.string.freetermselecttilepart) + mPartTitle);
        waiSelectListView = (WALoadListView) this
                .findViewById(R.id.ReferenceSelect_loadlistview);
        // A pull from the top starts over at row 1 and empties the adapter before requesting. A
        // pull from the bottom asks for the next page, for example moving from 1 to 26, and
        // appends to the rows already shown.
        WALoadListView.OnRefreshListener listener = new WALoadListView.OnRefreshListener() {

            @Override
            public void onUpRefresh() {
                waiStartPos = 1;
                waiAdapter.wafClearListViewData();
                wafUpdateView();
                initialData();
            }

            @Override
            public void onDownRefresh() {
                waiStartPos = waiStartPos + waiPageNum;
                initialData();
            }
        };

        waiSelectListView.setOnRefreshListener(listener);
        waiAdapter = new ReferenceSelAdapter(this);
        waiSelectListView.setAdapter(waiAdapter);
        waiSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The list view's position is one higher than the adapter index used here, so a
                // tap reported at 1 checks adapter row 0.
                waiAdapter.wafSetListViewCellCheck(position - 1);
                wafUpdateView();
            }
        });

        waiNoDataPageView = (LinearLayout) findViewById(R.id.ReferenceSelect_nodataPanel);
    }

    /**
     * Sends one request for the page at waiStartPos. On success the rows are appended to the
     * adapter, and on failure the page start is rolled back.
     */
    private void initialData() {
        progressDlg.show();
        WALogUtil.log('d', OrdersListActivity.class, "get OrderDetailActivity");
        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
                createGetReferenceRequestVO(waiStartPos, waiPageNum),
                new WABaseActivity.OnVORequestedListener() {

                    @Override
                    public void onVORequested(VOHttpResponse vo) {
                        // The dialog is dismissed before parsing, so every early return below
                        // still hides it.
                        progressDlg.dismiss();
                        WAComponentInstancesVO componentinstancesVO = vo
                                .getmWAComponentInstancesVO();
                        // With no component instances the callback returns without updating the
                        // list or the no-data panel.
                        if (componentinstancesVO == null) {
                            WALogUtil
                                    .log('e', SalesAmountWithFreeEntryActivity.class,
                                            "componentinstancesVO in resResultVO is null ! ");
                            return;
                        }

                        List<WAComponentInstanceVO> componentInstanceList = componentinstancesVO.getWaci();
                        for (WAComponentInstanceVO componentinstance : componentInstanceList) {
                            // Only the instance whose component id matches the request and whose
                            // action type is GETPROFREETERMVALUE is read, which mirrors the single
                            // instance and action built in createGetReferenceRequestVO.
                            if (componentinstance != null
                                    && "WA00015".equals(componentinstance
                                    .getComponentid())) {
                                Actions actions = componentinstance
                                        .getActions();
                                List<Action> actionlist = actions
                                        .getActions();
                                for (Action action : actionlist) {
                                    if (action != null
                                            && ActionTypes.GETPROFREETERMVALUE.equals(
                                                    action.getActiontype())) {
                                        ResResultVO resresulttags = action
                                                .getResresulttags();
                                        // A missing result skips only this action; the other
                                        // actions are still examined.
                                        if (resresulttags == null) {
                                            WALogUtil
                                                    .log('e',
                                                            SalesAmountWithFreeEntryActivity.class,
                                                            "resResultVO is null ! ");
                                            continue;
                                        }
                                        int flag = resresulttags.getFlag();
                                        String desc = resresulttags.getDesc();
                                        // A flag of 0 means data is present, while any other flag
                                        // only shows the server's description as a toast, and only
                                        // when it isn't blank.
                                        if (flag == 0) {
                                            ServiceCodesRes serviceCodesRes = resresulttags
                                                    .getServcieCodesRes();
                                            List<ServiceCodeRes> scList = serviceCodesRes
                                                    .getScres();
                                            // Any non-null service code clears isNoResponseData,
                                            // even one whose list turns out to hold no free-term
                                            // values.
                                            for (ServiceCodeRes sc : scList) {
                                                if (sc != null) {
                                                    isNoResponseData = false;
                                                }
                                                if (sc == null) {
                                                    continue;
                                                }
                                                List<Object> objList = sc.getResdata().getList();
                                                for (Object obj : objList) {
                                                    if (obj == null) {
                                                        continue;
                                                    }
                                                    // Items of other types in the result list are
                                                    // ignored. Each value string becomes a row whose id
                                                    // is the requested free-term id, so all rows share
                                                    // one id and differ only by value.
                                                    if (obj instanceof ContentFreeTermValueVO) {
                                                        ContentFreeTermValueVO contentFreeTermVO = (ContentFreeTermValueVO) obj;
                                                        List<String> freetermvalues = contentFreeTermVO.getFreetermvalue();
                                                        for (String freetermvalue : freetermvalues) {
                                                            OPListItemViewData listItem1 = new OPListItemViewData();
                                                            listItem1.setText1(freetermvalue);
                                                            ReferenceSelListVO listvo = new ReferenceSelListVO();
                                                            listvo.waiReferId = mFreetermid;
                                                            listvo.waiReferValue = freetermvalue;
                                                            listvo.waiReferIsCheck = false;
                                                            waiAdapter.wafAddListViewData(listvo);
                                                        }
                                                    }
                                                }
                                            }
                                            // Refreshes the adapter, ends the pull animation and
                                            // sets the no-data panel once per successful action,
                                            // after all of its rows have been added.
                                            wafUpdateView();
                                        }

                                        if (flag != 0) {
                                            if (desc != null
                                                    && !("".equalsIgnoreCase(desc.trim()))) {
                                                toastMsg(desc);
                                            }
                                        }

                                    }

                                }
                            }
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse vo) {

                        WALogUtil.log('d', SalesAmountWithFreeEntryActivity.class,
                                "SalesAmountWithFreeEntryActivity fail responsed");
                        progressDlg.dismiss();
                        // Undoes the page step made by onDownRefresh so a retry asks for the same
                        // page. For example, 26 goes back to 1, and a start of 1 is left as it is.
                        if (waiStartPos > WA_ReferenceStartPos) {
                            waiStartPos = waiStartPos - waiPageNum;
                        }
                        // The panel is only ever shown here and never hidden, so earlier rows and
                        // the panel can be visible together until wafUpdateView runs.
                        if (isNoResponseData){
                            waiNoDataPageView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    
	/**
	 * Builds a request with one component instance holding one action, whose parameters are
	 * product id, free-term id, startline = pos and count = num.
	 */
	private WAComponentInstancesVO createGetReferenceRequestVO(int pos,
			                                                   int num) {
		WAComponentInstancesVO waCompInsVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> wciList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wciVO = new WAComponentInstanceVO();
		wciVO.setComponentid("WA00015");
		
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETPROFREETERMVALUE);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		List<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		paramlist.add(new ParamTagVO("productid",productid));
		String PAGEPOS = String.valueOf(pos);
		String PAGENUM = String.valueOf(num);
        paramlist.add(new ParamTagVO("freetermid",mFreetermid));
		paramlist.add(new ParamTagVO("startline", PAGEPOS));
		paramlist.add(new ParamTagVO("count", PAGENUM));
        // The extra parameter key comes from the free-term id with "cfree" removed, so "cfree3"
        // becomes "free3invcode", and its value is the product id. The key is only added when the
        // id is non-empty.
        if(!TextUtils.isEmpty(mFreetermid)){
        	String invcode = "free"+mFreetermid.replace("cfree", "")+"invcode";
            paramlist.add(new ParamTagVO(invcode, productid));
        }
		reqParamsVO.setParamlist(paramlist);
		action.setParamstags(reqParamsVO);
		actionList.add(action);
		actions.setActions(actionList);
		wciVO.setActions(actions);
		wciList.add(wciVO);
		waCompInsVO.setWaci(wciList);
		
		return waCompInsVO;
	}

    /**
     * Has to run after every change to the adapter, so the list redraws and a pending pull refresh
     * is marked complete.
     */
    private void wafUpdateView() {
        waiAdapter.notifyDataSetChanged();
        waiSelectListView.onRefreshComplete();
        if (isNoResponseData){
            waiNoDataPageView.setVisibility(View.VISIBLE);
        }else{
            waiNoDataPageView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first checked row counts. If none is checked, the value sent is whatever
     * waiSelectValue already held, which starts as "".
     */
    private void wafSaveSelect() {
        Intent intent = getIntent();
        ReferenceSelResultVO resultVO = new ReferenceSelResultVO();
        for (int i = 0; i < waiAdapter.getCount(); i++) {
            ReferenceSelListVO listvo = (ReferenceSelListVO) waiAdapter.getItem(i);
            if (listvo.waiReferIsCheck){
                waiSelectId = listvo.waiReferId;
                waiSelectValue = listvo.waiReferValue;
                break;
            }
        }
        // The result always carries the requested free-term id and the caller's row position,
        // whichever row was picked.
        resultVO.waiReferRowRow = waiSelRowPos;
        resultVO.waiSelItemIdStr = mFreetermid;
        resultVO.waiSelItemValueStr = waiSelectValue;

        // The launching intent is reused, so the caller gets back its own extras together with the
        // result under WA_ReferenceSelResultKey, with result code 34.
        intent.putExtra(ReferenceSelectActivity.WA_ReferenceSelResultKey, resultVO);
        setResult(34, intent);
        finish();
    }

    /**
     * The flag is reset on every return to the screen, so the no-data panel follows whatever the
     * next response holds.
     */
    @Override
    protected void onResume() {
        isNoResponseData = true;
        super.onResume();
    }
}
