/*
 * Shows a paged, single-choice list of free-term values fetched from the server and returns the
 * chosen one to the caller. onCreate reads the intent extras into a title map, the reference
 * descriptor, and the product and free-term ids. It then builds the views before starting the
 * first request. Each request asks for waiPageNum rows starting at waiStartPos, and the reply's
 * strings become rows in the adapter. Pull-down reloads from the start and pull-up fetches the
 * next page. Saving packs the first checked row and the caller's row position into a
 * ReferenceSelResultVO and finishes with it as the result.
 */
package wa.android.expense.common.conponets.FreeTermReferenceSelect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8.expense.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.vo.wa.component.product.ContentFreeTermValueVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WALoadListView;
import wa.android.expense.common.App;
import wa.android.expense.common.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.expense.constants.ActionTypes;
import wa.android.constants.Servers;
import wa.framework.component.network.VOHttpResponse;

public class ReferenceSelectActivity extends BaseActivity {

	/**
	 * Extra keys shared with callers: the reference descriptor, the returned result, and the row
	 * position to echo back.
	 */
	public static final String WA_ReferenceSelParamKey = "reference.paramkey";
	public static final String WA_ReferenceSelResultKey = "reference.result";
	public static final String WA_ReferenceSeleRowPos = "reference.rowpos";

	private final int WA_ReferenceStartPos = 1;
	private final int WA_ReferencePageNum = 25;

	Button waiRefeSel_backBt;
	Button waiRefeSel_saveBt;

	private WALoadListView waiSelectListView;

	private ReferenceSelAdapter waiAdapter;

	private LinearLayout waiNoDataPageView;

	boolean isSearching;
	boolean isSearched;

	private ReferenceSelVO waiReferenceVo = null;

	private int waiStartPos = WA_ReferenceStartPos;
	private int waiPageNum = WA_ReferencePageNum;
	private String waiSelectId = "";
	private String waiSelectValue = "";

	private String productid = "";
	private String freetermid = "";
	private String startline = "1";
	private String count = "25";
	/**
	 * Row position in the caller's form, passed back unchanged on save; it is -1 when the caller
	 * gave none.
	 */
	private int waiSelRowPos = -1;

	private String mPartTitle = "";
	private String freetermId = "";
	private ProgressDialog progressDlg;
	/**
	 * Every string extra except the row position, keyed by extra name; initViews takes the list
	 * title from it.
	 */
	private Map<String, String> mBundleMap;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.activity_referenceselect1_expense);

		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);

		Bundle extras = getIntent().getExtras();
		mBundleMap = new HashMap<String, String>();
		Set<?> keys = extras.keySet();
		for (Object obj : keys) {
			// The row position is read separately below as an int, so it is kept out of the string
			// map.
			if (ReferenceSelectActivity.WA_ReferenceSeleRowPos.equals(obj.toString())) {
				continue;
			}
			mBundleMap.put(obj.toString(), extras.getString(obj.toString()));
		}
		// If reading the descriptor throws, an empty ReferenceSelVO is used so request building
		// still has an object to read.
		try {
			waiReferenceVo = getIntent().getParcelableExtra(ReferenceSelectActivity.WA_ReferenceSelParamKey);
		} catch (Exception e) {
			WALogUtil.log(ReferenceSelectActivity.class, e.getStackTrace().toString());
			waiReferenceVo = new ReferenceSelVO();
		}
		productid = getIntent().getStringExtra("productId");
		freetermid = getIntent().getStringExtra("freetermid");
		waiSelRowPos = getIntent().getIntExtra(ReferenceSelectActivity.WA_ReferenceSeleRowPos, -1);
		// initViews must run first, because initialData shows progressDlg and its callback fills
		// waiAdapter, and both must exist by then.
		initViews();
		initialData();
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

	private void initViews() {

		TextView titleNameTextView = (TextView) findViewById(R.id.title_titleNameTextView);
		// Skips the product and free-term ids case-insensitively. Any other key is taken as the
		// free-term id, with its value as the title; with several such keys, the last one visited
		// in HashMap order wins.
		Set<?> keySet = mBundleMap.keySet();
		for (Object object : keySet) {
			if (object.toString().equalsIgnoreCase("productid") || object.toString().equalsIgnoreCase("freetermid")) {
				continue;
			}
			mPartTitle = mBundleMap.get(object);
			freetermId = object.toString();
		}
		titleNameTextView.setText(getResources().getString(R.string.op_select) + mPartTitle);

		waiRefeSel_backBt = (Button) findViewById(R.id.title_leftBtn);
		waiRefeSel_backBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				closeKeyBoard();
				ReferenceSelectActivity.this.finish();
			}
		});

		waiRefeSel_saveBt = (Button) findViewById(R.id.title_right1Btn);
		waiRefeSel_saveBt.setText(getResources().getString(R.string.op_save));
		waiRefeSel_saveBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				closeKeyBoard();
				wafSaveSelect();
			}
		});

		waiSelectListView = (WALoadListView) findViewById(R.id.ReferenceSelect_loadlistview);
		waiSelectListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {

			@Override
			public void onUpRefresh() {

				// Pull-down restarts from the first page: the offset is reset and the rows are
				// cleared before reloading, so old rows do not mix with the new first page.
				waiStartPos = WA_ReferenceStartPos;
				waiAdapter.wafClearListViewData();
				wafUpdateView();
				initialData();
			}

			@Override
			public void onDownRefresh() {

				// Pull-up asks for the next page. With 25 rows per page, the start goes 1, 26, 51,
				// and a failed request steps it back.
				waiStartPos += waiPageNum;
				initialData();
			}
		});
		waiAdapter = new ReferenceSelAdapter(ReferenceSelectActivity.this);
		waiSelectListView.setAdapter(waiAdapter);

		waiSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {

				// the list view has a header row, so shift by one
				waiAdapter.wafSetListViewCellCheck(_position - 1);

				wafUpdateView();
			}
		});
		waiNoDataPageView = (LinearLayout) findViewById(R.id.ReferenceSelect_nodataPanel);
	}

	private void initialData() {
		// The dialog cannot be cancelled, so the user waits until one of the callbacks below
		// dismisses it.
		progressDlg.show();

		String requestUrl = Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA;
		App.Log('d', ReferenceSelectActivity.class, "get ExpenseDetailActivity");

		// Uses the current paging offset, so the refresh handlers set waiStartPos before calling.
		WAComponentInstancesVO paramVO = createGetReferenceRequestVO(waiStartPos, waiPageNum);

		requestVO(requestUrl, paramVO, new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(VOHttpResponse result) {
				progressDlg.dismiss();

				// Walks the reply down to the free-term values: only component WA00015 and the
				// GETPROFREETERMVALUE action are read, and null entries at each level are skipped.
				WAComponentInstancesVO componentInstancesVO = result.getmWAComponentInstancesVO();
				if (null == componentInstancesVO) {
					return;
				}
				List<WAComponentInstanceVO> wacis = componentInstancesVO.getWaci();
				for (WAComponentInstanceVO ins : wacis) {
					if (null == ins) {
						continue;
					}
					if ("WA00015".equals(ins.getComponentid())) {
						Actions actions = ins.getActions();
						for (Action action : actions.getActions()) {
							if (null == action) {
								continue;
							}
							if (ActionTypes.GETPROFREETERMVALUE.equals(action.getActiontype())) {
								ResResultVO resResultVO = action.getResresulttags();
								if (null == resResultVO) {
									continue;
								}
								int flag = resResultVO.getFlag();
								String desc = resResultVO.getDesc();
								// A flag of 0 means success: every string of each
								// ContentFreeTermValueVO becomes an unchecked row carrying the
								// requested free-term id, appended after rows from earlier pages.
								if (0 == flag) {
									for (ServiceCodeRes serviceCode : resResultVO.getServcieCodesRes().getScres()) {
										if (null == serviceCode) {
											continue;
										}
										for (Object data : serviceCode.getResdata().getList()) {
											if (null == data) {
												continue;
											}

											if (data instanceof ContentFreeTermValueVO) {
												List<String> categoryList = ((ContentFreeTermValueVO) data).getFreetermvalue();
												for (String category : categoryList) {
													OPListItemViewData vo = new OPListItemViewData();
													vo.setText1(category);
													ReferenceSelListVO vo1 = new ReferenceSelListVO();
													vo1.waiReferId = freetermid;
													vo1.waiReferValue = category;
													vo1.waiReferIsCheck = false;
													waiAdapter.wafAddListViewData(vo1);
												}
											}
										}
									}
									// Refreshes the list and ends the pull animation once all rows
									// of this reply are added.
									wafUpdateView();
								}

								// For any other flag, a non-blank server description is shown as a
								// toast and no rows are added.
								if (0 != flag) {
									if (null != desc && !"".equalsIgnoreCase(desc.trim())) {
										toastMsg(desc);
									}
								}
							}
						}
					}
				}
			}
			@Override
			public void onVORequestFailed(VOHttpResponse result) {

				// On failure nothing is added, but the blocking dialog must still be dismissed and
				// a failed next page is asked for again on the next pull.
				progressDlg.dismiss();
				// Example: a failed request for start 26 returns the offset to 1, so the next
				// pull-up sends 26 again.
				if (waiStartPos > WA_ReferenceStartPos) {
					waiStartPos -= waiPageNum;
				}
			}
		});
	}

	/**
	 * Builds a request with one component and one action, whose component id and action type come
	 * from the reference descriptor. The parameters carry the product id, the free-term id, the
	 * one-based start line, the row count, and the descriptor's refer id. Example: the second page
	 * sends startline 26 and count 25.
	 */
	private WAComponentInstancesVO createGetReferenceRequestVO(int _startPos, int _pageNum) {
		WAComponentInstancesVO oprequestVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> wacis = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		// 参照中的组件id
		waci.setComponentid(waiReferenceVo.waiReferConponetIdStr);
		Actions actions = new Actions();
		List<Action> acts = new ArrayList<Action>();
		Action act = new Action();
		act.setActiontype(waiReferenceVo.waiReferActionTypeStr);
		ReqParamsVO paramstags = new ReqParamsVO();
		List<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		paramlist.add(new ParamTagVO("productid", productid));
		String startStr = String.valueOf(_startPos);
		String pageStr = String.valueOf(_pageNum);
		paramlist.add(new ParamTagVO("freetermid", freetermid));
		paramlist.add(new ParamTagVO("startline", startStr));
		paramlist.add(new ParamTagVO("count", pageStr));
		paramlist.add(new ParamTagVO("referid", waiReferenceVo.waiReferIdStr));
		paramstags.setParamlist(paramlist);
		act.setParamstags(paramstags);
		acts.add(act);
		actions.setActions(acts);
		waci.setActions(actions);
		wacis.add(waci);
		oprequestVO.setWaci(wacis);
		return oprequestVO;
	}

	/**
	 * Notifies the adapter of row changes and ends any running pull-to-refresh state of the list.
	 */
	private void wafUpdateView() {
		waiAdapter.notifyDataSetChanged();
		waiSelectListView.onRefreshComplete();
	}

	/**
	 * Takes the first checked row; selection through the adapter leaves only one. With none
	 * checked, the id and value from an earlier save, empty at first, are returned.
	 */
	private void wafSaveSelect() {
		// Reuses the launching intent, so its extras go back to the caller along with the result.
		Intent intent = getIntent();
		ReferenceSelResultVO wa_ReferenceResultVo = new ReferenceSelResultVO();
		for (int idx = 0; idx < waiAdapter.getCount(); idx++) {
			ReferenceSelListVO obj = (ReferenceSelListVO) waiAdapter.getItem(idx);
			if (obj.waiReferIsCheck) {
				waiSelectId = obj.waiReferId;
				waiSelectValue = obj.waiReferValue;
				break;
			}
		}

		wa_ReferenceResultVo.waiReferRowRow = waiSelRowPos;
		wa_ReferenceResultVo.waiSelItemIdStr = waiSelectId;
		wa_ReferenceResultVo.waiSelItemValueStr = waiSelectValue;

		intent.putExtra(ReferenceSelectActivity.WA_ReferenceSelResultKey, wa_ReferenceResultVo);

		// Passes ACT_REQUESTCODE_REFERENCE as the result code, so the caller matches on that value
		// rather than RESULT_OK.
		setResult(ACT_REQUESTCODE_REFERENCE, intent);
		finish();
	}
}
