/*
 * Shows a paged list of knowledge rows fetched from the WASAORDER component, with a search box
 * that keeps a recent-search history per user and group. onCreate builds the views, then loads the
 * first page with an empty condition. Later searches, history picks and pull gestures all call
 * getKnowledgeList with a MyOnVORequestedListener, whose action string decides whether the reply
 * replaces the list or is appended to it. parseListVO turns each reply into KnowledgeListItem
 * objects, and the listener updates knowledgeList, startline, the list's load-more state and the
 * visible panel. The fields nodataflag, bIsSearchStatus and isKeyUp are shared between the
 * listeners, so leaving search mode can restore whichever panel was showing before.
 */
package wa.android.salechance.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nc.vo.wa.component.knowledge.KnowledgeInfoListVO;
import nc.vo.wa.component.knowledge.KnowledgeInfoVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WALoadListView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.knowledge.KnowledgeListItem;
import wa.android.knowledge.adapter.KnowledgeListAdapter;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class SaleChanceSearchStockActivity extends BaseActivity implements
		View.OnClickListener {

	// 全局变量
	Context context;
	private LinearLayout noDataPanel;
	private RelativeLayout dataPanel;
	private ProgressDialog progressDlg;
	WALoadListView ListView;

	Button backBtn;// 返回按钮

	/**
	 * These strings are only listener keys: every request is sent with the GETCREATE_AT action
	 * type, and these just pick the reply branch in MyOnVORequestedListener.
	 */
	private final String ACTION_UPREFRESH_SALECHANCE = "upRefreshSaleChanceListAction";
	private final String ACTION_DOWNLOAD_SALECHANCE = "downLoadSaleChanceListAction";

	KnowledgeListAdapter adapter;
	/**
	 * 1-based first row of the page loaded last; pull-down asks for startline + pageCount and
	 * advances this only once that page arrives.
	 */
	private int startline;
	/**
	 * Page size; any reply shorter than this turns off further loading on the list.
	 */
	private int pageCount = 25;

	/**
	 * 1 while the no-data panel stands in for the list, so the cancel button and Back know which
	 * of the two to show again after search mode.
	 */
	int nodataflag = 0;

	/**
	 * Set after an Enter search so the next tap on the search box does not reopen the history
	 * list; that tap resets it.
	 */
	private boolean isKeyUp = false;
	private List<KnowledgeListItem> knowledgeList = new ArrayList<KnowledgeListItem>();
	/**
	 * Collects the id of each parsed row; cleared before replacing loads but not before appended
	 * pages.
	 */
	private ArrayList<String> idlist = new ArrayList<String>();
	String id_2;
	/**
	 * Last condition actually searched; pull-up and pull-down reuse it rather than the box's
	 * current text.
	 */
	String currentCondition = "";

	private ListView searchListView;
	EditText searchEditText;
	Button cancelBtn;
	/**
	 * Up to five stored terms, newest first, followed by the "全部" entry.
	 */
	List<String> historyData = new ArrayList<String>();

	private boolean bIsSearchStatus = false;

	int size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salechance_add_stock_crm);

		initViews();
		initData();
	}

	/**
	 * 初始化页面
	 */
	private void initViews() {
		// The dialog cannot be cancelled; it is shown before search-style requests and dismissed
		// in both listener callbacks.
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(
				R.string.salechance_loadingtxt));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);

		// 第一层
		noDataPanel = (LinearLayout) findViewById(R.id.salechancerowdetail_nodataPanel);
		dataPanel = (RelativeLayout) findViewById(R.id.salechancerowdetail_dataPanel);

		// 顶部菜单
		/** 返回按钮 */
		backBtn = (Button) findViewById(R.id.salechancerowdetail_backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SaleChanceSearchStockActivity.this.finish();
			}
		});

		/** 下拉列表 */
		searchListView = (ListView) findViewById(R.id.search_listview);
		/** 搜索框部分 */
		// 搜索框内容
		searchEditText = (EditText) findViewById(R.id.salechancerowdetail_searchEditText);
		searchEditText.addTextChangedListener(getTextWatcher());
		// 焦点
		searchEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isKeyUp == false) {
					bIsSearchStatus = true;
					cancelBtn.setVisibility(View.VISIBLE);
					// Remembers that the no-data panel was visible before the history list covered
					// it.
					if (noDataPanel.getVisibility() == View.VISIBLE) {

						noDataPanel.setVisibility(View.GONE);
						nodataflag = 1;
					}
					ListView.setVisibility(View.GONE);
					searchListView.setVisibility(View.VISIBLE);

					historyData.clear();
					// History is stored per user and group, in a preferences file named
					// USER_ID_GROUP_ID_crm_SaleChanceSearchStockActivity with keys "1" to "5".
					String GroupID = readPreference("GROUP_ID");
					String PREFERENCE_NAME = readPreference("USER_ID")
							+ "_" + GroupID + "_crm_SaleChanceSearchStockActivity";
					SharedPreferences pref = getSharedPreferences(
							PREFERENCE_NAME, MODE_PRIVATE);
					// Missing keys are skipped, so a short history just gives a shorter list.
					for (int i = 1; i <= 5; i++) {
						String historyName = Integer.valueOf(i).toString();
						String temp = pref.getString(historyName, null);
						if (temp != null) {
							historyData.add(temp);
						}
					}
					// Always last; picking it searches with an empty condition.
					historyData.add("全部");
					searchListView.setAdapter(new ArrayAdapter<String>(
							getBaseContext(), R.layout.layout_searchhistorylist_crm, historyData));
				}
				isKeyUp = false;
			}
		});
		// 最近搜索
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// An empty box starts no search, and returning false lets the key go on to
					// normal handling.
					if (searchEditText.getText().toString().equals("")) {
						return false;
					}

					// record search history
					final String GroupID = readPreference("GROUP_ID");
					String PREFERENCE_NAME = readPreference("USER_ID")
							+ "_" + GroupID + "_crm_SaleChanceSearchStockActivity";
					SharedPreferences pref = getSharedPreferences(
							PREFERENCE_NAME, MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
					// Snapshot of the five slots, with null for any empty slot.
					List<String> update = new ArrayList<String>();
					update.add(pref.getString("1", null));
					update.add(pref.getString("2", null));
					update.add(pref.getString("3", null));
					update.add(pref.getString("4", null));
					update.add(pref.getString("5", null));

					String tempName = searchEditText.getText().toString();
					// The newest entry is not repeated, and "全部" is not stored while the history
					// is empty; any other term is put in front.
					if (tempName.equals("")) {

					} else if (tempName.equals(update.get(0))) {

					} else if (update.get(0) == null
							&& tempName.equals("全部")) {

					} else {
						// Example: history [a,b,c,d,e] plus f gives [f,a,b,c,d,e]; only the first
						// five are written below, so e drops out.
						update.add(0, tempName);
					}
					// All keys are cleared and rewritten, and the loop stops at the first null so
					// slots stay contiguous from "1".
					edit.clear();
					edit.putString("", "全部");
					for (int i = 1; i <= 5; i++) {
						if (update.get(i - 1) == null) {
							break;
						} else {
							edit.putString(Integer.valueOf(i).toString(),
									update.get(i - 1));
						}
					}
					edit.commit();

					currentCondition = tempName;
					// A new search always restarts from the first page.
					startline = 1;
					cancelBtn.setVisibility(View.GONE);

					progressDlg.show();
					getKnowledgeList(currentCondition, startline, pageCount,
							new MyOnVORequestedListener(
									ActionTypes.WA_SALECHANCE_EDIT_REFERENCE_GETCREATE_AT));

					// hiding the keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

					searchListView.setVisibility(View.GONE);
					// Keeps the tap that usually follows from reopening the history over the
					// results.
					isKeyUp = true;
					return false;
				} else {
					return false;
				}
			}
		});
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// 点击item
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes historyData, which is the list given to this adapter.
				if (historyData.get(position).equals("全部")) {
					currentCondition = "";
				} else {
					currentCondition = historyData.get(position);
				}
				searchEditText.setText(currentCondition);
				startline = 1;
				progressDlg.show();
				getKnowledgeList(currentCondition, startline, pageCount,
						new MyOnVORequestedListener(
								ActionTypes.WA_SALECHANCE_EDIT_REFERENCE_GETCREATE_AT));
				cancelBtn.setVisibility(View.GONE);
				searchListView.setVisibility(View.GONE);

				// hiding the keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		cancelBtn = (Button) findViewById(R.id.salechancerowdetail_searchCancelBtn);
		cancelBtn.setVisibility(View.GONE);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				bIsSearchStatus = false;
				// Only an empty box clears the condition; otherwise the last searched condition
				// stays, even if the typed text differs.
				if (searchEditText.getText().toString().equals("")) {
					currentCondition = "";
				}
				cancelBtn.setVisibility(View.GONE);
				// 收起键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 300);

				searchListView.setVisibility(View.GONE);
				// Puts back the panel that was showing before search mode, based on nodataflag.
				if (nodataflag == 1) {
					noDataPanel.setVisibility(View.VISIBLE);
					ListView.setVisibility(View.GONE);
				} else {
					ListView.setVisibility(View.VISIBLE);
				}
			}
		});
		/**
		 * 搜索框部分结束---------------------------------------------------------------*
		 */

		/** 显示列表的部分 */
		// 显示列表
		ListView = (WALoadListView) findViewById(R.id.salechancerowdetail_list);
		// knowledgeList is shared with the listener, which fills it and may swap in a new adapter.
		adapter = new KnowledgeListAdapter(this, knowledgeList);
		ListView.setAdapter(adapter);

		ListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
			@Override
			public void onUpRefresh() {
				// Pull-up clears the rows at once and fetches page one again with the current
				// condition.
				startline = 1;
				knowledgeList.clear();
				adapter.notifyDataSetChanged();
				getKnowledgeList(currentCondition, startline, pageCount,
						new MyOnVORequestedListener(
								ACTION_UPREFRESH_SALECHANCE));
			}

			@Override
			public void onDownRefresh() {
				// Example: with startline 1 this asks for rows from 26; startline becomes 26 only
				// when that page comes back with rows.
				getKnowledgeList(currentCondition, startline + pageCount,
						pageCount, new MyOnVORequestedListener(
								ACTION_DOWNLOAD_SALECHANCE));
			}
		});

		ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The first load goes through a hand-built request, not getKnowledgeList, but its reply
		// takes the same replace branch.
		startline = 1;
		currentCondition = "";
		progressDlg.show();
		getConditionAndFirstKnowledgeList(new MyOnVORequestedListener(
				ActionTypes.WA_SALECHANCE_EDIT_REFERENCE_GETCREATE_AT));

	}

	/**
	 * Keeps the outer data panel visible and swaps only the list for the no-data panel.
	 */
	private void showNoDataPanel() {
		dataPanel.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.VISIBLE);
		ListView.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
	}

	private void showDataPanel() {
		ListView.setVisibility(View.GONE);
	}

	private void showKnowledgeListView() {
		dataPanel.setVisibility(View.VISIBLE);
		ListView.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
	}

	/**
	 * Sends id_2, the paging window and the condition, with an empty mark, to the WASAORDER
	 * component; the listener l alone decides how the reply is used.
	 */
	private void getKnowledgeList(String condition, int startline, int count,
			WABaseActivity.OnVORequestedListener l) {
		readPreference("GROUP_ID");
		readPreference("USER_ID");

		ParamTagVO[] params = {
				new ParamTagVO("id", id_2),
				new ParamTagVO("startline", String.valueOf(startline)),
				new ParamTagVO("count", String.valueOf(count)),
				new ParamTagVO("condition", condition),
				new ParamTagVO("mark", "") };
		this.requestVOex(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA,
				"WASAORDER",
				ActionTypes.WA_SALECHANCE_EDIT_REFERENCE_GETCREATE_AT, l,
				params);
	}

	/**
	 * 获取查询条件及列表第一次数据
	 * 
	 * @param l
	 */
	private void getConditionAndFirstKnowledgeList(WABaseActivity.OnVORequestedListener l) {
		// Builds the nested request by hand: instances, then a WASAORDER instance, then Actions,
		// then one Action with its ReqParamsVO list.
		WAComponentInstancesVO wvo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciarray = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wa = new WAComponentInstanceVO();
		String uuid = "WASAORDER";
		wa.setComponentid(uuid);
		Actions actions = new Actions();
		ArrayList<Action> actarraylist = new ArrayList<Action>();
		ReqParamsVO reqparamsvo = new ReqParamsVO();
		ArrayList<ParamTagVO> paramtagvoarr = new ArrayList<ParamTagVO>();
		Action action = new Action();
		String actstr = ActionTypes.WA_SALECHANCE_EDIT_REFERENCE_GETCREATE_AT;
		action.setActiontype(actstr);
		reqparamsvo = new ReqParamsVO();
		paramtagvoarr = new ArrayList<ParamTagVO>();
		// Fixed first-page values that match startline 1 and pageCount 25 set in initData.
		paramtagvoarr.add(new ParamTagVO("startline", "1"));
		paramtagvoarr.add(new ParamTagVO("count", "25"));
		paramtagvoarr.add(new ParamTagVO("condition", ""));
		paramtagvoarr.add(new ParamTagVO("id", ""));
		paramtagvoarr.add(new ParamTagVO("mark", ""));
		reqparamsvo.setParamlist(paramtagvoarr);
		action.setParamstags(reqparamsvo);
		actarraylist.add(action);
		actions.setActions(actarraylist);
		wa.setActions(actions);
		waciarray.add(wa);
		wvo.setWaci(waciarray);

		String url = Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA;
		requestVO(url, wvo, l);
	}

	/**
	 * This finds the WASAORDER component and its action of the expected type. An action without
	 * result tags is logged, toasted and skipped. A flag-0 result gives an item for each knowledge
	 * row; otherwise it returns null, and callers treat null like an empty list.
	 */
	private List<KnowledgeListItem> parseListVO(WAComponentInstancesVO compVO) {
		ResResultVO resresulttags = null;
		Action resultAction = null;
		ArrayList<KnowledgeListItem> list = new ArrayList<KnowledgeListItem>();
		List<WAComponentInstanceVO> listResult = compVO.getWaci();
		for (WAComponentInstanceVO comp : listResult) {
			if ("WASAORDER".equals(comp
					.getComponentid())) {
				List<Action> acts = comp.getActions().getActions();
				for (Action action : acts) {
					if (ActionTypes.WA_SALECHANCE_EDIT_REFERENCE_GETCREATE_AT
							.equals(action.getActiontype())) {
						resultAction = action;
						resresulttags = resultAction.getResresulttags();
						if (resresulttags == null) {
							WALogUtil
									.log('e',
											SaleChanceSearchStockActivity.class,
											"resResultVO is null!");
							toastMsg("error in getKnowledgeList response");
							continue;
						}
						switch (resresulttags.getFlag()) {
						case 0:
							List<ServiceCodeRes> listRes = resresulttags
									.getServcieCodesRes().getScres();
							for (ServiceCodeRes res : listRes) {
								// Rows that are not KnowledgeInfoListVO are ignored; items keep
								// the server's row order.
								Iterator objIterator = res.getResdata().getList().iterator();
								while (objIterator.hasNext()) {
									Object row = objIterator.next();
									if (row instanceof KnowledgeInfoListVO) {
										for (KnowledgeInfoVO k : ((KnowledgeInfoListVO) row).getKnowledgeinfolist()) {
											KnowledgeListItem item = new KnowledgeListItem(k.getKnowledgeid(), k.getKnowledgename(),
													k.getKnowledgetheme(), k.getKnowledgeproposer(), k.getKnowledgedate(), false);
											item.setUiViewVO(k.getUiview());
											idlist.add(k.getKnowledgeid());
											list.add(item);
										}
									}
								}
							}
							// Returns at the first flag-0 action even if it has no rows, and the
							// caller then shows the no-data panel.
							return list;
						default:
							break;
						}
					}
				}
			}
		}
		return null;
	}

	/*************************************************************
	 * 若搜索框获得焦点，再多次点击返回键，退出该搜索框
	 ***************************************************************/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in search mode only closes the search overlay and restores the list or no-data
		// panel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bIsSearchStatus) {
				final ListView listview = (ListView) findViewById(R.id.search_listview);
				final ListView rightListview = (ListView) findViewById(R.id.salechancerowdetail_list);
				bIsSearchStatus = false;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
					}

				}, 300);

				if (nodataflag == 1) {
					noDataPanel.setVisibility(View.VISIBLE);
					rightListview.setVisibility(View.GONE);
				} else {
					rightListview.setVisibility(View.VISIBLE);
				}
				this.cancelBtn.setVisibility(View.GONE);
				listview.setVisibility(View.GONE);
				// super.onKeyDown is skipped here, so this press does not go through the default
				// Back handling.
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One instance per request; the action string chosen at creation picks how the reply changes
	 * the list.
	 */
	class MyOnVORequestedListener implements WABaseActivity.OnVORequestedListener {
		private String action;

		public MyOnVORequestedListener(String action) {
			this.action = action;
		}

		public void onVORequested(VOHttpResponse response) {
			// A missing response or missing body is shown as no data.
			if (response == null
					|| response.getmWAComponentInstancesVO() == null) {
				showNoDataPanel();
				nodataflag = 1;
			} else {
				showKnowledgeListView();
				List<KnowledgeListItem> tempList = null;
				if (action
						.equals(ActionTypes.WA_SALECHANCE_EDIT_REFERENCE_GETCREATE_AT)) {
					idlist.clear();
					tempList = parseListVO(response.getmWAComponentInstancesVO());
					if (tempList != null && tempList.size() > 0) {
						// Example: 25 rows keeps loading enabled, 12 rows turns it off since the
						// last page is reached.
						if (tempList.size() < pageCount) {
							ListView.setCanLoad(false);
						} else {
							ListView.setCanLoad(true);
						}
						knowledgeList.clear();
						knowledgeList.addAll(tempList);
						// A fresh adapter over the same list is set on each replacing load.
						adapter = new KnowledgeListAdapter(
								SaleChanceSearchStockActivity.this,
								knowledgeList);
						ListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						nodataflag = 0;
					} else {
						showNoDataPanel();
						nodataflag = 1;
					}
					ListView.onRefreshComplete();
				} else if (action.equals(ACTION_DOWNLOAD_SALECHANCE)) {
					tempList = parseListVO(response.getmWAComponentInstancesVO());
					if (tempList != null && tempList.size() > 0) {
						if (tempList.size() < pageCount) {
							ListView.setCanLoad(false);
						} else {
							ListView.setCanLoad(true);
						}
						knowledgeList.addAll(tempList);
						adapter.notifyDataSetChanged();
						startline = startline + pageCount;
						nodataflag = 0;
					} else {
						// An empty extra page keeps the rows already shown, so nodataflag stays 0
						// and only loading stops.
						ListView.setCanLoad(false);
						nodataflag = 0;
					}
					ListView.onRefreshComplete();
				} else if (action.equals(ACTION_UPREFRESH_SALECHANCE)) {
					// Same handling as the initial or search load: ids reset and the list is
					// replaced.
					idlist.clear();
					tempList = parseListVO(response.getmWAComponentInstancesVO());
					if (tempList != null && tempList.size() > 0) {
						if (tempList.size() < pageCount) {
							ListView.setCanLoad(false);
						} else {
							ListView.setCanLoad(true);
						}
						knowledgeList.clear();
						knowledgeList.addAll(tempList);
						adapter = new KnowledgeListAdapter(
								SaleChanceSearchStockActivity.this,
								knowledgeList);
						ListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						nodataflag = 0;
					} else {
						showNoDataPanel();
						nodataflag = 1;
					}
					ListView.onRefreshComplete();
				}
			}
			// Dismissed after every reply, whichever branch ran.
			progressDlg.dismiss();
		}

		public void onVORequestFailed(VOHttpResponse response) {
			progressDlg.dismiss();
			// Only pull-up and pull-down requests have a refresh indicator to end; initial and
			// search loads use the GETCREATE_AT action.
			if (!action
					.equals(ActionTypes.WA_SALECHANCE_EDIT_REFERENCE_GETCREATE_AT)) {
				ListView.onRefreshComplete();
			}
		}
	};

	@Override
	public void onClick(View view) {

	}

}
