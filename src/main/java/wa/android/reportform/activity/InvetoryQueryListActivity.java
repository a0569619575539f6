/*
 * Shows a paged, searchable product inventory list and opens a detail screen when a row is tapped.
 * onCreate loads the saved search history and sends the first request. Each request is built by
 * getInvListVOWtihRequestOfMainActivityAppend and answered by a requestListener tagged with the
 * action that started it. The listener fills the shared invListData, which ViewAdapter draws, and
 * the tag decides whether rows are replaced or appended. pageStart is shared paging state:
 * searches, history taps and pull-up refresh reset it to 1, while load-more advances it by
 * pageSize and rolls it back when that request fails or returns a non-zero flag.
 */
package wa.android.reportform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.product.ProductInfo;
import nc.vo.wa.component.product.ProductList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.objectlist.WASearchListData;
import wa.android.common.view.WAEditText;
import wa.android.common.view.WALoadListView;
import wa.android.constants.Servers;
import wa.android.mtr.activity.BaseActivity;
import wa.android.mtr.constants.ActionTypes;
import wa.android.reportform.view.InvItemData;
import wa.android.task.adapter.TaskSimpleAdpater;
import wa.android.u8.mtr.R;
import wa.framework.component.network.VOHttpResponse;

/**
 * The OnClickListener implementation handles no ids; search, cancel and row clicks are wired
 * through anonymous listeners in initialViews and initialDataAfterRequest.
 */
public class InvetoryQueryListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Key under which the search history is read in onCreate and written in finish, together with
	 * the user name and group code from preferences.
	 */
	private final String PRE_APPROVALADDPERSONACTIVITY = "mtr_invetory_garvalor";
	/**
	 * Tags handed to each requestListener. Responses for the first, search and up-refresh tags
	 * clear invListData before adding rows; the load-more tag appends to the rows already held.
	 */
	private final String ACTION_FRIST_INVLIST = "firstInvListRequest";
	private final String ACTION_SEARCH_INVLIST = "searchInvListAction";
	private final String ACTION_UPREFRESH_INVLIST = "onUpRefreshInvListAction";
	private final String ACTION_DOWNLOAD_INVLIST = "onDownLoadInvListAction";
	/**
	 * searchAdapter shows history strings in searchListview, and invAdapter shows product rows in
	 * the pull-to-refresh list.
	 */
	private TaskSimpleAdpater searchAdapter;
	private ViewAdapter invAdapter;

	TextView titleTextView;
	TextView transparentTextView;
	WAEditText searchEditText;
	ImageView searchIconImageView;
	private ListView searchListview;
	Button searchCancelButton;
	private View noDataView;
	private WALoadListView InvetoryListView;
	RelativeLayout InvetoryListPanelLayout;

	/**
	 * Persisted search history. searchList is its string list plus a trailing "all" entry, rebuilt
	 * whenever the history changes.
	 */
	private WASearchListData searchListData;
	private List<String> searchList;

	/**
	 * pageStart is the 1-based startline sent to the server and pageSize the count. For example,
	 * two load-mores from 1 send startline 26 and then 51, leaving pageStart at 51.
	 */
	private int pageStart = 1;
	private int pageSize = 25;
	/**
	 * True while the history panel is open or a search request is pending; id 1 opens the panel
	 * only while it is false, and a search response or Cancel sets it back to false.
	 */
	private boolean isSearch = false;
	/**
	 * Reused by up-refresh and load-more, so paging continues the same query; an empty string is
	 * sent when no condition is set.
	 */
	private String currentSearchCondition = "";

	/**
	 * Written by requestListener, read by ViewAdapter, and indexed by the row click handler; all
	 * three share this one instance.
	 */
	private ArrayList<InvItemData> invListData = new ArrayList<InvItemData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invetorylist_main_mtr);
		setProgressBarBase(null, null, false);

		noDataView = findViewById(R.id.invetorymain_nodataPanel);
		searchEditText = (WAEditText) findViewById(R.id.invetorymain_searchEditText);
		InputMethodManager imm = (InputMethodManager) InvetoryQueryListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		InvetoryListView = (WALoadListView) findViewById(R.id.invetorymain_ListView);
		searchListview = (ListView) findViewById(R.id.searchListView);
		searchCancelButton = (Button) findViewById(R.id.invetorymain_searchCancelBtn);
		searchListData = new WASearchListData(this);
		searchList = new ArrayList<String>();

		// History is keyed by user name and group code. The "all" entry must stay last, because
		// the history click handler treats the last position as "all".
		searchListData.parseData(searchListData.read(readPreference("USER_NAME"),readPreference("GROUP_CODE"), PRE_APPROVALADDPERSONACTIVITY));
		searchList.addAll(searchListData.getStringList());
		searchList.add(getResources().getString(R.string.all));
		searchAdapter = new TaskSimpleAdpater(this, searchList);
		// The adapter is bound to the same invListData instance the listener fills, so
		// notifyDataSetChanged is enough to show new rows.
		invAdapter = new ViewAdapter(this, invListData);
		InvetoryListView.setAdapter(invAdapter);
		initialViews();

		// Only this first request sets getHeadFlag, so the condition-description action, which
		// sets the search hint, is requested once, with an empty condition and page 1.
		sendRequest("", pageStart, pageSize, true, ACTION_FRIST_INVLIST);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.invetorylist));
		actionBar.showUpButton(true);
	}

	private void initialViews() {
		// Ids 1, 2 and 3 are reported by WAEditText. Id 1 opens the history panel; ids 2 and 3 run
		// a search with the typed text and are handled identically.
		searchEditText.getView(new WAEditText.OnRefreshUI() {

					@Override
					public void onRefreshmainUI(int id) {
						switch (id) {
						case 1: {
							if (!isSearch) {
								isSearch = true;
								showSearchView();
								InvetoryListView.setVisibility(View.GONE);
								searchCancelButton.setVisibility(View.VISIBLE);
							}
						}
							break;
						case 2: {
							currentSearchCondition = searchEditText.getText()
									.toString();
							// Blank or whitespace-only text sends no request; only the search
							// state is cleared.
							if (currentSearchCondition != null
									&& currentSearchCondition.trim().length() > 0) {
								isSearch = true;
								showDataView();
								searchCancelButton.setVisibility(View.GONE);
								// History is added to only when the text differs from its head
								// element, so searching "bolt" twice in a row stores it once.
								if (!currentSearchCondition.equals(searchListData
										.getHeadElement())) {
									searchListData.add(currentSearchCondition);
									// searchList is rebuilt from the history and "all" is
									// re-appended, so it stays the last entry.
									searchList.clear();
									searchList.addAll(searchListData
											.getStringList());
									searchList.add(getResources().getString(
											R.string.all));
									searchAdapter.notifyDataSetChanged();
								}
								InputMethodManager imm = (InputMethodManager) InvetoryQueryListActivity.this
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										searchEditText.getWindowToken(), 0);
								pageStart = 1;
								sendRequest(currentSearchCondition, pageStart, pageSize, false, ACTION_SEARCH_INVLIST);
							}
							searchEditText.clearSearchState();
						}
							break;
						case 3: {
							currentSearchCondition = searchEditText.getText()
									.toString();
							if (currentSearchCondition != null
									&& currentSearchCondition.trim().length() > 0) {
								isSearch = true;
								showDataView();
								searchCancelButton.setVisibility(View.GONE);
								if (!currentSearchCondition.equals(
										searchListData.getHeadElement())) {
									searchListData.add(currentSearchCondition);
									searchList.clear();
									searchList.addAll(searchListData
											.getStringList());
									searchList.add(getResources().getString(
											R.string.all));
									searchAdapter.notifyDataSetChanged();
								}

								InputMethodManager imm = (InputMethodManager) InvetoryQueryListActivity.this
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										searchEditText.getWindowToken(), 0);
								pageStart = 1;
								sendRequest(currentSearchCondition, pageStart, pageSize, false, ACTION_SEARCH_INVLIST);
							}
							searchEditText.clearSearchState();
						}
							break;
						default:
							break;
						}
					}
				});

		searchListview.setAdapter(searchAdapter);
		searchListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						currentSearchCondition = searchList.get(position);
						// the last entry is the "all" item, which clears the condition
						if (position == searchList.size() - 1) {
							currentSearchCondition = "";
						}
						// Choosing "all" empties the field, and the request then carries an empty
						// condition.
						searchEditText.setText(currentSearchCondition);
						showDataView();
						searchCancelButton.setVisibility(View.GONE);
						searchEditText.setText(currentSearchCondition);
						InputMethodManager imm = (InputMethodManager) InvetoryQueryListActivity.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								searchEditText.getWindowToken(), 0);
						pageStart = 1;
						sendRequest(currentSearchCondition, pageStart, pageSize, false,
								ACTION_SEARCH_INVLIST);
					}
				});

		searchCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes the panel and restores the field to the last searched condition,
				// dropping any typed text. It shows the list if rows are held, otherwise the empty
				// panel.
				isSearch = false;
				searchEditText.setText(currentSearchCondition);
				if (invListData != null && invListData.size() != 0) {
					showDataView();
				} else {
					showBlankView();
				}
				searchListview.setVisibility(View.GONE);
				searchCancelButton.setVisibility(View.GONE);
				searchEditText.clearSearchState();
			}
		});

	}

	@Override
	public void finish() {

		super.finish();
		// History is written under the same key used in onCreate, so the next launch reads it
		// back.
		searchListData.write(readPreference("USER_NAME"), readPreference("GROUP_CODE"),
				PRE_APPROVALADDPERSONACTIVITY, searchListData.getData());
	}

	private void sendRequest(String condition, int startline, int count,
							 boolean getHeadFlag, String stringType) {
		// The dialog is shown for every request and dismissed in both callbacks of
		// requestListener.
		maProgressDialog.show();
		// Each request gets its own listener holding its tag, so the response handler knows which
		// action started it.
		requestVO(Servers.getServerAddress(InvetoryQueryListActivity.this) + Servers.SERVER_SERVLET_WA,
				getInvListVOWtihRequestOfMainActivityAppend(condition,
						startline, count, getHeadFlag), new requestListener(
						stringType));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * The three show methods each leave exactly one of the empty panel, the product list and the
	 * history list visible.
	 */
	private void showBlankView() {
		InvetoryListView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
		searchListview.setVisibility(View.GONE);

	}

	private void showDataView() {
		noDataView.setVisibility(View.GONE);
		InvetoryListView.setVisibility(View.VISIBLE);
		searchListview.setVisibility(View.GONE);

	}

	private void showSearchView() {
		noDataView.setVisibility(View.GONE);
		InvetoryListView.setVisibility(View.GONE);
		searchListview.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs only after a successful product response that left rows in invListData. A search
	 * response rebinds the list to a new adapter; other tags just notify the existing one.
	 */
	private void initialDataAfterRequest(String actionTag) {

		if (actionTag != ACTION_SEARCH_INVLIST) {
			invAdapter.notifyDataSetChanged();
		} else {
			invAdapter = new ViewAdapter(InvetoryQueryListActivity.this, invListData);
			InvetoryListView.setAdapter(invAdapter);
		}

		// Listeners are re-registered after each successful response, and they read pageStart and
		// currentSearchCondition when they fire, not when they are set.
		InvetoryListView
				.setOnRefreshListener(new WALoadListView.OnRefreshListener() {

					@Override
					public void onUpRefresh() {
						// Pull-up refresh reloads the first page for the current condition; its
						// response clears the old rows.
						pageStart = 1;
						sendRequest(currentSearchCondition, pageStart, pageSize, false, ACTION_UPREFRESH_INVLIST);
					}

					@Override
					public void onDownRefresh() {
						// Load-more asks for the page after pageStart, then advances pageStart
						// before the response arrives. From 1, it sends startline 26 and sets
						// pageStart to 26; a failure subtracts 25 and returns it to 1.
						sendRequest(currentSearchCondition, pageStart
								+ pageSize, pageSize, false, ACTION_DOWNLOAD_INVLIST);
						pageStart = pageStart + pageSize;
					}
				});

		// Ends the list's refresh state once the rows are bound.
		InvetoryListView.onRefreshComplete();
		InvetoryListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
						// position counts the list header row, so shift by one
						Intent intent = new Intent();
						intent.putExtra("productid",invListData.get(position - 1).productid);
						intent.putExtra("productname",invListData.get(position - 1).productname);
						intent.putExtra("productcode",invListData.get(position - 1).productcode);
						intent.putExtra("productspec",invListData.get(position - 1).productspec);
						intent.putExtra("productunit",invListData.get(position - 1).productunit);
						// The tapped row's id, name, code, spec and unit are passed as extras
						// under matching keys.
						intent.setClass(InvetoryQueryListActivity.this, InvetoryDetailActivity.class);
						startActivity(intent);

					}
				});
	}

	/**
	 * Builds one component instance, "WA00014", whose product-list action carries condition,
	 * startline, count, group id and user id. When getHeadFlag is set, a second action asking for
	 * the condition description, with only group and user ids, is added. The response handler
	 * matches the same component id.
	 */
	private WAComponentInstancesVO getInvListVOWtihRequestOfMainActivityAppend(
			String condition, int startline, int count, boolean getHeadFlag) {
		WAComponentInstancesVO pavo = new WAComponentInstancesVO();

		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO paWAcivo = new WAComponentInstanceVO();
		paWAcivo.setComponentid("WA00014");
		Actions pawaactions = new Actions();
		ArrayList<Action> paacList = new ArrayList<Action>();
		Action pawaactiontempVO = new Action();
		pawaactiontempVO.setActiontype(ActionTypes.GETINVPRODUCTLIST);

		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> ptvlist = new ArrayList<ParamTagVO>();
		// Numbers are sent as decimal strings, for example startline "26" and count "25".
		ptvlist.add(new ParamTagVO("condition", condition));
		ptvlist.add(new ParamTagVO("startline", String.valueOf(startline)));
		ptvlist.add(new ParamTagVO("count", String.valueOf(count)));
		ptvlist.add(new ParamTagVO("groupid", readPreference("GROUP_ID")));
		ptvlist.add(new ParamTagVO("usrid", readPreference("USER_ID")));
		reqParamsVO.setParamlist(ptvlist);
		pawaactiontempVO.setParamstags(reqParamsVO);

		paacList.add(pawaactiontempVO);

		// optionally also ask for the search condition hint
		if (getHeadFlag) {
			Action pawaactiontempHeaderVO = new Action();
			pawaactiontempHeaderVO.setActiontype(ActionTypes.GETINVCONDITIONDESCRIPTION);
			ReqParamsVO  pylistTemp = new ReqParamsVO();
			ArrayList<ParamTagVO> ptvlistHead = new ArrayList<ParamTagVO>();
			ptvlistHead.add(new ParamTagVO("groupid", readPreference("GROUP_ID")));
			ptvlistHead.add(new ParamTagVO("usrid", readPreference("USER_ID")));
			pylistTemp.setParamlist(ptvlistHead);
			pawaactiontempHeaderVO.setParamstags(pylistTemp);
			paacList.add(pawaactiontempHeaderVO);
		}
		pawaactions.setActions(paacList);
		paWAcivo.setActions(pawaactions);
		waciList.add(paWAcivo);
		pavo.setWaci(waciList);
		return pavo;
	}

	/**
	 * One listener is created per request, and its tag is fixed at construction. It handles both
	 * the product-list and the condition-description actions found in a response.
	 */
	class requestListener implements WABaseActivity.OnVORequestedListener {

		private String actionTag = "";
		
		public requestListener(String actionTag) {
			this.actionTag = actionTag;
		}

		@Override
		public void onVORequested(VOHttpResponse response) {
			WAComponentInstancesVO res = response.getmWAComponentInstancesVO();
			// A null body leaves rows and views unchanged, but the dialog is still dismissed and
			// isSearch is still reset below.
			if (null != res) {
				showDataView();

				List<WAComponentInstanceVO> wacllits = res.getWaci();
				for (WAComponentInstanceVO wacit : wacllits) {
					// Only component "WA00014" is read, and action types are matched ignoring
					// case.
					if (null != wacit && "WA00014".equalsIgnoreCase(wacit.getComponentid())) {
						List<Action> actions = wacit.getActions().getActions();
						for (Action action : actions) {
							if (null != action && "getInvProductList".equalsIgnoreCase(action.getActiontype())) {
								ResResultVO resrtVO = action.getResresulttags();
								// An action without result tags is skipped, so it does not clear
								// the rows.
								if (null == resrtVO) {
									continue;
								}
								int restag = resrtVO.getFlag();
								String errmsg = resrtVO.getDesc();
								// Clearing happens before the flag is checked. A first, search or
								// up-refresh response with a non-zero flag therefore ends with an
								// empty list, and load-more responses append.
								if (actionTag.equals(ACTION_FRIST_INVLIST)) {
									invListData.clear();
								} else if (actionTag.equals(ACTION_UPREFRESH_INVLIST)) {
									invListData.clear();
								} else if (actionTag.equals(ACTION_SEARCH_INVLIST)) {
									invListData.clear();
								}
								switch (restag) {
								// Flag 0 means success. Rows come from every ProductList in every
								// service code result.
								case 0:
									int countNum = 0;
									List<ServiceCodeRes> serccrlist = resrtVO.getServcieCodesRes().getScres();
									for (ServiceCodeRes servres : serccrlist) {
										for (Object dataTemp : servres.getResdata().getList()) {
											if (null != dataTemp && dataTemp instanceof ProductList) {
												for (Object temp : ((ProductList) dataTemp).getList()) {
													// Every entry in a ProductList is counted and added.
													// An entry that is not a ProductInfo still adds an
													// InvItemData with no fields set.
													countNum++;
													InvItemData data = new InvItemData();
													if (null != temp && temp instanceof ProductInfo) {
														ProductInfo itemsTemp = (ProductInfo) temp;
														data.downflag = itemsTemp.getDownflag();
														data.fileid = itemsTemp.getFileid();
														data.filename = itemsTemp.getFillename();
														data.filesize = itemsTemp.getFilesize();
														data.filetype = itemsTemp.getFilletype();
														data.productcode = itemsTemp.getProductcode();
														data.productid = itemsTemp.getProductid();
														data.productname = itemsTemp.getProductname();
														data.productspec = itemsTemp.getProductspec();
														data.productunit = itemsTemp.getProductunit();
														Log.v("1111",data.downflag +"     "+itemsTemp.getDownflag()+"    "+itemsTemp.getProductname());
													}
													invListData.add(data);
													Log.v("1111","       "+invListData.size());
												}
											}
										}
									}
									// After a load-more the list is normally non-empty, because
									// earlier rows are kept. The empty panel appears only when no
									// rows are held at all.
									if (invListData != null && invListData.size() != 0) {
										initialDataAfterRequest(actionTag);
									} else {
										showBlankView();
										InvetoryListView.onRefreshComplete();
									}

									// only a full page allows loading more
									if(countNum != 25) {
										// countNum counts only this response, so a load-more
										// returning 10 rows after a full first page turns loading
										// off even though invListData holds 35 rows.
										Log.i("***********",invListData.toString());
										InvetoryListView.setCanLoad(false);
									} else {
										Log.i("***********",invListData.toString());
										InvetoryListView.setCanLoad(true);
									}
									
									break;
								default:
									// A non-zero flag redraws whatever invListData holds and ends
									// the refresh. For load-more, pageStart is rolled back so the
									// next attempt asks for the same page.
									invAdapter.notifyDataSetChanged();
									InvetoryListView.onRefreshComplete();
									if (actionTag.equals(ACTION_DOWNLOAD_INVLIST)) {
										pageStart = pageStart - pageSize;
									}
									break;
								}
								"".equalsIgnoreCase(errmsg == null ? "" : errmsg.trim());
							} else if (null != action && ActionTypes.GETINVCONDITIONDESCRIPTION.equalsIgnoreCase(action.getActiontype())) {
								// On success, the search field's hint is set from each
								// SearchConditionVO in the result, so the last one found wins.
								ResResultVO resrtVO = action.getResresulttags();
								if (null == resrtVO) {
									continue;
								}
								int restag = resrtVO.getFlag();
								String errmsg = resrtVO.getDesc();
								switch (restag) {
								case 0:
									List<ServiceCodeRes> serccrlist = resrtVO.getServcieCodesRes().getScres();
									for (ServiceCodeRes serccr : serccrlist) {
										for (Object dataTemp : serccr.getResdata().getList()) {
											if (null != dataTemp && dataTemp instanceof SearchConditionVO) {
												searchEditText.setHint(((SearchConditionVO) dataTemp).getConditiondesc());
											}
										}
									}
									break;
								default:
									break;
								}
								"".equalsIgnoreCase(errmsg == null ? "" : errmsg.trim());
							}
						}
					}
				}
			}
			// The dialog is dismissed for every response, including one with a null body.
			maProgressDialog.dismiss();
			Log.i("++++++++++++", "+++++++++++");
			// Only a search response clears isSearch, so the history panel can be opened again by
			// id 1.
			if (actionTag.equals(ACTION_SEARCH_INVLIST)) {
				isSearch = false;
			}
		}

		@Override
		public void onVORequestFailed(VOHttpResponse response) {
			maProgressDialog.dismiss();
			// A failed load-more keeps the rows loaded earlier; any other failed request shows the
			// empty panel.
			InvetoryListView.onRefreshComplete();
			if (actionTag.equals(ACTION_DOWNLOAD_INVLIST)) {
				pageStart = pageStart - pageSize;
			} else {
				showBlankView();
			}
			// A failed search also clears isSearch, as a successful one does.
			if (actionTag.equals(ACTION_SEARCH_INVLIST)) {
				isSearch = false;
			}
		}
	}
	
	
	/**
	 * Draws invetory rows from InvDataList by position, while the row count comes from the
	 * activity's invListData. Both constructor calls in this activity pass that same list.
	 */
	public class ViewAdapter extends BaseAdapter {
		Context context;
		private ArrayList<InvItemData> InvDataList;
	private LayoutInflater	inflater;
		public ViewAdapter(Context context) {
			this.context=context;
		}

		public void setInflater(LayoutInflater inflater) {
			this.inflater = inflater;
		}
		public ViewAdapter(Context context,ArrayList<InvItemData> InvDataList){
			this.context = context;
			this.InvDataList=InvDataList;
		}
		
		@Override
		public int getCount() {
			Log.i("***************************invListData.size=", "" + invListData.size());
			return invListData.size();
		}

		@Override
		public Object getItem(int i) {
			Log.i("positon", "i=" + i+" :"+InvDataList.get(i).productname);
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		
		@Override
		public View getView(int position, View view, ViewGroup group) {
		// Every call inflates a fresh row layout in place of the view passed in.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.layout_invetory_item_mtr, null);

			TextView nameTextView = (TextView) view.findViewById(R.id.inv_itemname);

			TextView codeTextView = (TextView) view.findViewById(R.id.inv_itemcode);
			TextView specTextView = (TextView) view.findViewById(R.id.inv_itemid);
			nameTextView.setText(InvDataList.get(position).productname);
			// Only the code is trimmed, so productcode must be non-null here; the name and spec
			// are shown as received.
			codeTextView.setText(InvDataList.get(position).productcode.trim());
			specTextView.setText(InvDataList.get(position).productspec);
			
			return view;
		}

	}
}
