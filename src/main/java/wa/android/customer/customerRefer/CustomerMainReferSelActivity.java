/*
 * Shows a customer picker for a reference field: it takes a ReferenceSelVO from the launching
 * intent, loads customer lists from the server page by page, lets the user mark at most one
 * customer and returns that pick through the select menu action. getCustomerList sends the request
 * that createCustomerListVOWtihRequestOfMainActivityAppend builds from startline, SearchCount and
 * searchStr. Its callback merges the returned groups into cstgroup and cstchild, the two lists the
 * adapter draws. Pull-to-refresh, load-more, typed searches and history picks each change those
 * request fields and then call getCustomerList again. Search history is kept in preferences as a
 * five-slot ring, keyed by user name, group code and class name.
 */
package wa.android.customer.customerRefer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.customer.CustomerInfo;
import nc.vo.wa.component.customer.CustomerInfoList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.crm.CommonExpandableListItem;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WAEXLoadListView;
import wa.android.common.view.WAEditText;
import wa.android.constants.Servers;
import wa.android.contact.activity.ContactMainActivity;
import wa.android.crm.constants.ActionTypes;
import wa.android.customer.activity.CustomerDetailActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * 客户对照参照组件
 */

public class CustomerMainReferSelActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Draws cstgroup as headers and cstchild as rows. It is created in onCreate before
	 * initialViews, because initialViews hands it both lists.
	 */
	private CustomerReferListAdapter adapter;

	private WAEditText searchEditText;

	/**
	 * User name plus group code. It prefixes every search-history preference key, so each user and
	 * group keeps its own history.
	 */
	private String identification_pref;

	/**
	 * Set by pull-to-refresh so that the next successful response clears both lists before
	 * merging. Both callbacks set it back to false, on success and on failure.
	 */
	private boolean isRefresh = false;

	/**
	 * Only used to name the request in the response log line.
	 */
	private String request_vo;

	/**
	 * Holds one header per group name. Index i here pairs with index i of cstchild, so the two
	 * lists are filled and cleared together.
	 */
	private List<String> cstgroup = new ArrayList<String>();

	private List<List<CommonExpandableListItem>> cstchild = new ArrayList<List<CommonExpandableListItem>>();

	private ListView searchListView;

	private ExpandableListView customerListView;

	private LinearLayout customerContentLayout;

	private ArrayAdapter<String> searchListAdapter;

	private ProgressDialog loginProgressDialog;

	private Button searchCancelButton;

	/**
	 * True while the history list is showing. It stops search mode 1 from rebuilding that list
	 * again while it is already open.
	 */
	private boolean isSearching = false;

	private boolean isSearched = false;

	/**
	 * True only until onCreate ends, so only the first request also asks for the search condition
	 * that fills the search hint.
	 */
	private boolean needSearchCondition = true;

	private String searchStr = "";

	/**
	 * The 1-based first row of the requested page. Every new search or refresh sets it back to 1,
	 * and load-more moves it forward by SearchCount.
	 */
	private int startline = 1;

	/**
	 * Sent as the page size "count". It is 25 by default and 50 when the screen has no search bar.
	 */
	private int SearchCount = 25;

	/**
	 * Id and abbreviated name of the selected customer. Both are empty when nothing is selected,
	 * and the select menu action returns them.
	 */
	private String waiSelectId = "";

	private String waiSelectName = "";

	/**
	 * The caller's parameters: title, component id, action type, search-bar flag, prefill values
	 * and the row and field coordinates that are echoed back in the result.
	 */
	private ReferenceSelVO waiReferenceVo = null;

	public static final String WA_CusReferSelParamKey = "cusrefer.paramkey";

	public static final String WA_CusReferSelResultKey = "cusrefer.result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// Read before anything else, because initActionBar, initialViews and the request
			// builder all read fields from it. A failed read is only logged.
			waiReferenceVo = this.getIntent().getParcelableExtra(WA_CusReferSelParamKey);
		} catch (Exception e) {
			WALogUtil.log(ReferenceSelectActivity.class, e.getStackTrace().toString());
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_customer_mainrefersel_crm);

		identification_pref = readPreference("USER_NAME") + readPreference("GROUP_CODE");

		loginProgressDialog = new ProgressDialog(this);
		loginProgressDialog.setMessage(getString(R.string.progressDlgMsg));
		loginProgressDialog.setIndeterminate(true);
		loginProgressDialog.setCancelable(false);
		// The dialog cannot be cancelled, so the user waits for the first answer; both response
		// callbacks dismiss it.
		loginProgressDialog.show();

		adapter = new CustomerReferListAdapter(this, CustomerDetailActivity.class, this.getIntent().getFlags());
		initialViews();
		request_vo = ActionTypes.GETCUSTOMERLIST;
		// No request is sent unless reference parameters were given.
		if (waiReferenceVo != null) {
			startline = 1;
			SearchCount = 25;
			getCustomerList();
		}
		// Cleared only after the first request has been built. The request body is created as soon
		// as getCustomerList calls requestVO, so only that first request carries the condition
		// action.
		needSearchCondition = false;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(waiReferenceVo.waiReferTitleStr);
		actionBar.showUpButton(true);
	}

	@Override
	protected void onDestroy() {
		closeKeyBoard();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getCustomerList() {
		final String url = Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA;
		requestVO(url, createCustomerListVOWtihRequestOfMainActivityAppend(), new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(VOHttpResponse vo) {
				String aString = request_vo;
				WALogUtil.log('d', CustomerMainReferSelActivity.class, "" + aString + " responsed");
				WAComponentInstancesVO waInstances = vo.getmWAComponentInstancesVO();
				loginProgressDialog.dismiss();
				((WAEXLoadListView) customerListView).onRefreshComplete();
				if (waInstances != null) {
					for (WAComponentInstanceVO waInstance : waInstances.getWaci()) {
						// Only instances with this component id are read. Inside them, the list
						// action is matched against the caller's action type, not a fixed
						// constant.
						if (waInstance != null && "WA00013".equalsIgnoreCase(waInstance.getComponentid())) {
							for (Action action : waInstance.getActions().getActions()) {
								if (action != null && waiReferenceVo.waiReferActionTypeStr.equalsIgnoreCase(action.getActiontype())) {
									ResResultVO resResultVO = action.getResresulttags();
									if (resResultVO == null) {
										WALogUtil.log('e', CustomerMainReferSelActivity.class, "resResultVO is null ! ");
										continue;
									}
									// Only flag 0 changes the lists; any other flag leaves the
									// current rows as they are.
									int result = resResultVO.getFlag();
									String errorDesc = resResultVO.getDesc();
									switch (result) {
									case 0:
										// 客户列表逻辑
										// the count of added items runs over all service results
										int resultCount = 0;
										for (ServiceCodeRes scres : resResultVO.getServcieCodesRes().getScres()) {
											for (Object customerListObj : scres.getResdata().getList()) {
												if (customerListObj != null && customerListObj instanceof CustomerInfoList) {
													// 刷新列表重置列表
													if (isRefresh) {
														cstchild.clear();
														cstgroup.clear();
														adapter.notifyDataSetChanged();
													}
													List<WAGroup> grouplist = ((CustomerInfoList) customerListObj).getGrouplist();
													if (grouplist != null) {
														for (Object groupObj: grouplist) {
															if (groupObj != null && groupObj instanceof WAGroup) {
																List<CommonExpandableListItem> childList;
																boolean isNewGroupNeeded = false;
																// A group continues the last header when the names
																// match and this response has not yet added a row.
																// Example: page one ends with group "A" holding 3
																// rows and page two starts with "A"; the new rows
																// join that same list and no second "A" header
																// appears.
																if (resultCount == 0
																		&& cstgroup.size() > 0
																		&& cstchild.size() > 0
																		&& cstgroup.get(cstgroup.size() - 1).equals(((WAGroup) groupObj).getGroupname())) {
																	childList = cstchild.get(cstchild.size() - 1);

																} else {
																	isNewGroupNeeded = true;
																	cstgroup.add(((WAGroup) groupObj).getGroupname());
																	childList = new ArrayList<CommonExpandableListItem>();
																}
																for (Object customerObj: ((WAGroup) groupObj).getCustomerinfo()) {
																	if (customerObj != null && customerObj instanceof CustomerInfo) {
																		CommonExpandableListItem commonExpandableListItem = new CommonExpandableListItem(
																				((CustomerInfo) customerObj).getCustomercode(),
																				((CustomerInfo) customerObj).getCustomername(),
																				((CustomerInfo) customerObj).getContactname(),
																				((CustomerInfo) customerObj).getPhone(),
																				((CustomerInfo) customerObj).getCustomertype(),
																				((CustomerInfo) customerObj).getCustomercode());
																		commonExpandableListItem
																				.setCusabname(((CustomerInfo) customerObj).getCusabbname());
																		commonExpandableListItem
																				.setUiViewVO(((CustomerInfo) customerObj).getUiview());
																		// A row equal to one already in its group is dropped
																		// and not counted, so overlapping pages do not show
																		// a customer twice.
																		boolean isNewItemNeeded = true;
																		for (int index_i = 0; index_i < childList.size(); index_i++) {
																			if (childList.get(index_i).equals(commonExpandableListItem)) {
																				isNewItemNeeded = false;
																				break;
																			}
																		}
																		if (isNewItemNeeded) {
																			resultCount++;
																			childList.add(commonExpandableListItem);
																		}

																	}
																}
																// Only a new group's list is appended here; a
																// continued list is already the last element of
																// cstchild.
																if (isNewGroupNeeded) {
																	cstchild.add(childList);
																}
															}
														}
													}

												}
											}
											// resultCount is the number of new rows from the whole
											// response. Fewer than 25 turns loading back on.
											// Otherwise only intent flag 1 does so, and with flag
											// 0 a response of exactly 200 new rows shows a tip
											// instead.
											if (resultCount < 25) {
												((WAEXLoadListView) customerListView).setCanLoad(true);
											} else {
												if (CustomerMainReferSelActivity.this.getIntent().getFlags() == 1) {
													((WAEXLoadListView) customerListView).setCanLoad(true);
												} else {
													if (CustomerMainReferSelActivity.this.getIntent().getFlags() == 0 && resultCount == 200) {
														toastMsg(getString(R.string.customerTotalOverFiftyTip));
													}
												}
											}
										}
										break;
									default:
										break;
									}
								} else if (action != null && ActionTypes.GETCUSTOMERCONDITION.equalsIgnoreCase(action.getActiontype())) {
									ResResultVO resResultVO = action.getResresulttags();
									if (resResultVO == null) {
										continue;
									}
									int result = resResultVO.getFlag();
									String errorDesc = resResultVO.getDesc();
									switch (result) {
									case 0:
										for (ServiceCodeRes scres : resResultVO.getServcieCodesRes().getScres()) {
											for (Object obj : scres.getResdata().getList()) {
												if (obj != null && obj instanceof SearchConditionVO) {
													// The server's condition text becomes the search
													// hint. When the caller passed a value but no id,
													// that value is also typed into the box.
													searchEditText.setHint(((SearchConditionVO) obj).getConditiondesc());
													// 带入
													if (TextUtils.isEmpty(waiReferenceVo.waiFiledID) && !TextUtils.isEmpty(waiReferenceVo.waiFiledValue))
														searchEditText.setText(waiReferenceVo.waiFiledValue);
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
					}
				}
				// Sizes are logged before and after resetSearch. That method only changes flags
				// and view visibility, so both pairs of sizes match.
				int beforecgsize = cstgroup.size();
				int beforeccsize = cstchild.size();
				WALogUtil.log('e', ContactMainActivity.class, beforecgsize + "\n" + beforeccsize);
				resetSearch();
				int aftercgsize = cstgroup.size();
				int afterccsize = cstchild.size();
				WALogUtil.log('e', ContactMainActivity.class, aftercgsize + "\n" + afterccsize);
				adapter.notifyDataSetChanged();
				resetSearch();

				// An empty result shows the no-data panel in place of the list, while the content
				// panel stays visible.
				if (cstgroup.size() == 0) {
					customerContentLayout.setVisibility(View.VISIBLE);
					((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.VISIBLE);
					customerListView.setVisibility(View.GONE);
					((WAEXLoadListView) customerListView).setSupportLoadStyle(true);
				} else {
					customerContentLayout.setVisibility(View.VISIBLE);
					((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.GONE);
					customerListView.setVisibility(View.VISIBLE);
					((WAEXLoadListView) customerListView).setSupportLoadStyle(true);
					// Every group is expanded after each load. Group clicks are consumed in
					// initialViews, so the groups stay open.
					for (int i = 0; i < cstgroup.size(); i++)
						customerListView.expandGroup(i);
					customerListView.setFocusable(true);
					customerListView.setFocusableInTouchMode(true);
				}
				isRefresh = false;
			}

			@Override
			public void onVORequestFailed(VOHttpResponse vo) {
				// Unlike an empty success, a failure also hides the content panel.
				WALogUtil.log('d', CustomerMainReferSelActivity.class, "daf  fail responsed");
				loginProgressDialog.dismiss();
				((WAEXLoadListView) customerListView).onRefreshComplete();
				((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.VISIBLE);
				customerListView.setVisibility(View.GONE);
				customerContentLayout.setVisibility(View.GONE);
				((WAEXLoadListView) customerListView).setSupportLoadStyle(true);
				isRefresh = false;
			}
		});
	}

	private void initialViews() {
		customerListView = (WAEXLoadListView) findViewById(R.id.cst_exp_list);
		searchListView = (ListView) findViewById(R.id.searchListView);
		searchEditText = (WAEditText) findViewById(R.id.customerMain_searchEditText);
		// WAEditText reports search events by mode number. Mode 1 opens the history list, and
		// modes 2 and 3 run a new search from the first row with the typed text.
		searchEditText.getView(new WAEditText.OnRefreshUI() {

			@Override
			public void onRefreshmainUI(int mode) {
				switch (mode) {
				case 1:
					// Only the first mode-1 event of a search builds the history list and hides
					// the customer list.
					if (!isSearching) {
						isSearching = true;
						searchCancelButton.setVisibility(View.VISIBLE);
						searchListView.setVisibility(View.VISIBLE);
						refreshSearchList();
						((WAEXLoadListView) customerListView).setSupportLoadStyle(true);
						((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.GONE);
						customerListView.setVisibility(View.GONE);
						customerContentLayout.setVisibility(View.GONE);
					}
					break;
				case 2:
					searchStr = searchEditText.getText().toString();
					// Empty text is ignored, so submitting an empty box sends no request.
					if (!"".equals(searchStr)) {
						addSearchHistory(searchStr);
						customerListView.setAdapter(adapter);
						// Old rows are cleared first; the response then fills the lists from row 1
						// because startline is reset just below.
						cstchild.clear();
						cstgroup.clear();
						adapter.notifyDataSetChanged();
						searchListView.setVisibility(View.GONE);
						loginProgressDialog.show();
						searchEditText.clearSearchState();
						customerContentLayout.setVisibility(View.VISIBLE);
						startline = 1;
						getCustomerList();
						isSearching = false;
						isSearched = true;
					}
					break;
				case 3:
					// Same as mode 2, except the cancel button is hidden and the customer list is
					// shown before the request is sent.
					searchStr = searchEditText.getText().toString();
					if (!"".equals(searchStr)) {
						addSearchHistory(searchStr);
						cstchild.clear();
						cstgroup.clear();
						adapter.notifyDataSetChanged();
						searchListView.setVisibility(View.GONE);
						searchCancelButton.setVisibility(View.GONE);
						customerContentLayout.setVisibility(View.VISIBLE);
						customerListView.setVisibility(View.VISIBLE);
						isSearching = false;
						isSearched = true;
						searchEditText.clearSearchState();
						customerListView.setAdapter(adapter);
						loginProgressDialog.show();
						startline = 1;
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

		// The adapter is handed cstgroup and cstchild. This class changes those lists in place and
		// then calls notifyDataSetChanged.
		adapter.setInflater(getLayoutInflater());
		adapter.setGroupList(cstgroup);
		adapter.setChildList(cstchild);
		customerListView.setAdapter(adapter);
		customerContentLayout.setVisibility(View.VISIBLE);
		customerListView.setVisibility(View.VISIBLE);

		customerListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes group clicks, so a tap on a header never collapses its
				// group.
				return true;
			}
		});
		customerListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				parent.setFocusable(true);
				parent.setFocusableInTouchMode(true);
				String cusId = cstchild.get(groupPosition).get(childPosition).getId();

				String cusName = cstchild.get(groupPosition).get(childPosition).getName();
				// The abbreviated name, not the full name, is what gets returned to the caller.
				String cueabname = cstchild.get(groupPosition).get(childPosition).getCusabname();
				CommonExpandableListItem item = cstchild.get(groupPosition).get(childPosition);
				// Tapping the selected row deselects it and clears the pick; tapping any other row
				// makes it the pick.
				if (item.isSelect()) {
					waiSelectId = "";
					waiSelectName = "";
					item.setSelect(false);

				} else {
					waiSelectId = cusId;
					waiSelectName = cueabname;
					item.setSelect(true);

				}
				// Every other row is cleared, so at most one row is selected across all groups.
				for (int index_i = 0; index_i < cstchild.size(); index_i++) {
					for (int index_j = 0; index_j < cstchild.get(index_i).size(); index_j++) {
						if (index_i != groupPosition || index_j != childPosition) {
							cstchild.get(index_i).get(index_j).setSelect(false);
						}
					}
				}
				adapter.notifyDataSetChanged();
				return false;
			}
		});
		// Without a search bar, the search panel is hidden and a plain title is shown. Pages hold
		// 50 rows, and neither refresh nor history is set up.
		if (!waiReferenceVo.waiReferIsHaveSearchBarB) {

			((RelativeLayout) findViewById(R.id.customerMain_search_panel)).setVisibility(View.GONE);

			TextView txtView = (TextView) findViewById(R.id.relative_title);
			txtView.setVisibility(View.VISIBLE);
			if (getIntent().getStringExtra("title") != null)
				txtView.setText(getIntent().getStringExtra("title"));
			SearchCount = 50;
			((WAEXLoadListView) customerListView).setSupportLoadStyle(true);
		} else {
			((WAEXLoadListView) customerListView).setOnRefreshListener(new WAEXLoadListView.OnRefreshListener() {

				@Override
				public void onUpRefresh() {
					// isRefresh makes the response clear the old rows, and startline 1 asks for
					// the first page again.
					isRefresh = true;
					startline = 1;
					((WAEXLoadListView) customerListView).setCanLoad(true);
					getCustomerList();
				}

				@Override
				public void onDownRefresh() {
					// Moves to the next page. Example: with SearchCount 25, startline goes 1, 26,
					// 51.
					startline = startline + SearchCount;
					getCustomerList();
				}
			});

			initSearchList();
			searchCancelButton.setOnClickListener(this);
		}
	}

	private void initSearchList() {
		searchListAdapter = new ArrayAdapter<String>(this, R.layout.layout_searchhistorylist_crm);
		searchListView.setAdapter(searchListAdapter);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				customerListView.setAdapter(adapter);
				// The last entry is the trailing one added by refreshSearchList. Picking it
				// searches with an empty condition; any other entry searches its own text.
				if (position == searchListAdapter.getCount() - 1) {
					searchStr = "";
					searchEditText.setText("");
				} else {
					searchStr = ((TextView) view).getText().toString();
					searchEditText.setText(searchStr);
				}
				cstchild.clear();
				cstgroup.clear();
				adapter.notifyDataSetChanged();
				searchListView.setVisibility(View.GONE);
				searchEditText.clearSearchState();
				loginProgressDialog.show();
				customerContentLayout.setVisibility(View.VISIBLE);
				// As with typed searches, a pick from the history always restarts paging at the
				// first row.
				startline = 1;
				getCustomerList();
				isSearching = false;
				isSearched = true;
			}

		});
	}

	private void refreshSearchList() {

		searchListAdapter.clear();
		searchListAdapter.notifyDataSetChanged();
		// This key holds the slot of the newest entry. The entries themselves are stored under the
		// same key with the slot number 0 to 4 appended.
		if (!(readPreference("SEARCH_HISTORY", identification_pref + this.toString()).equals(""))) {
			int count = 0;
			int historyPos = Integer.parseInt(readPreference("SEARCH_HISTORY", identification_pref + this.toString()));

			// Reads forward from the newest slot and wraps at 5, stopping at the first empty slot.
			// Example: pointer 3 reads slots 3, 4, 0, 1, 2.
			for (count = 0; count < 5; count++) {
				String history = "";
				history = readPreference("SEARCH_HISTORY", identification_pref + this.toString() + historyPos);
				if (history == null || history.equals("")) {
					break;
				} else {
					searchListAdapter.add(history);
					historyPos = (historyPos + 1) % 5;
				}
			}
		}
		// Always added last, which is why initSearchList treats the last position as this entry.
		searchListAdapter.add("全部");
		searchListAdapter.notifyDataSetChanged();
	}

	private void addSearchHistory(String searchStr) {

		// The first entry goes into slot 0, and the pointer is set to 0.
		if (readPreference("SEARCH_HISTORY", identification_pref + this.toString()).equals("")) {
			writePreference("SEARCH_HISTORY", identification_pref + this.toString() + 0, searchStr);
			writePreference("SEARCH_HISTORY", identification_pref + this.toString(), "" + 0);
		} else {
			int historyPosition = Integer.parseInt(readPreference("SEARCH_HISTORY", identification_pref + this.toString()));
			// Only the newest entry is compared, so repeating the last search stores nothing,
			// while an older match can still be stored again.
			if (readPreference("SEARCH_HISTORY", identification_pref + this.toString() + historyPosition).equals(searchStr)) {
				return;
			} else {
				int new_position = historyPosition;
				int i = 0;
				// Scans backward from the pointer for an empty slot. Example: pointer 0 is filled
				// and slot 4 is empty, so the text goes to slot 4 and the pointer becomes 4;
				// refreshSearchList then reads 4 before 0, newest first.
				for (; i < 5; i++) {
					if ((readPreference("SEARCH_HISTORY", identification_pref + this.toString() + new_position)).equals("")) {

						writePreference("SEARCH_HISTORY", identification_pref + this.toString() + new_position, searchStr);
						writePreference("SEARCH_HISTORY", identification_pref + this.toString(), "" + new_position);
						break;
					} else {
						new_position = (new_position + 4) % 5;
					}
				}

				// all five slots are taken: overwrite the one before the current position
				if (new_position == (historyPosition)) {
					// Example: pointer 2 with all five slots filled. Slot 1 is overwritten and
					// becomes the pointer; it held the last-read, oldest entry.
					writePreference("SEARCH_HISTORY", identification_pref + this.toString() + ((historyPosition + 4) % 5), searchStr);
					writePreference("SEARCH_HISTORY", identification_pref + this.toString(), "" + ((historyPosition + 4) % 5));
				}
			}
		}

	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();

	}

	/**
	 * Ends search mode. The history list and cancel button are hidden, and the list or the no-data
	 * panel is shown depending on whether any group exists.
	 */
	private void resetSearch() {
		isSearching = false;
		isSearched = false;
		searchListView.setVisibility(View.GONE);
		searchCancelButton.setVisibility(View.GONE);
		searchEditText.clearSearchState();
		if (cstgroup.size() == 0) {

			((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.VISIBLE);
			customerListView.setVisibility(View.GONE);
			((WAEXLoadListView) customerListView).setSupportLoadStyle(true);
		} else {
			customerListView.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.GONE);
			if (CustomerMainReferSelActivity.this.getIntent().getFlags() == 1) {
				((WAEXLoadListView) customerListView).setSupportLoadStyle(true);
			}
		}
		((LinearLayout) findViewById(R.id.customerMain_content_panel)).setVisibility(View.VISIBLE);
	}

	/**
	 * Reads startline, SearchCount and searchStr when it is called, so callers must set them
	 * before calling getCustomerList.
	 */
	private WAComponentInstancesVO createCustomerListVOWtihRequestOfMainActivityAppend() {
		WAComponentInstancesVO cusSearch = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wai = new WAComponentInstanceVO();
		wai.setComponentid(waiReferenceVo.waiReferConponetIdStr);
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagList = new ArrayList<ParamTagVO>();

		action.setActiontype(waiReferenceVo.waiReferActionTypeStr);
		paramTagList.add(new ParamTagVO("startline", startline + ""));
		paramTagList.add(new ParamTagVO("count", SearchCount + ""));
		// searchStr is sent as is, so an empty string asks for the unfiltered list.
		paramTagList.add(new ParamTagVO("condition", searchStr));
		paramTagList.add(new ParamTagVO("refermark", ""));
		reqParamsVO.setParamlist(paramTagList);
		action.setParamstags(reqParamsVO);
		actionList.add(action);
		// The condition action carries an empty parameter list. It is added only while
		// needSearchCondition is set, which is just the first request.
		if (needSearchCondition) {
			Action action2 = new Action();
			action2.setActiontype(ActionTypes.GETCUSTOMERCONDITION);
			reqParamsVO = new ReqParamsVO();
			paramTagList = new ArrayList<ParamTagVO>();
			reqParamsVO.setParamlist(paramTagList);

			action2.setParamstags(reqParamsVO);
			actionList.add(action2);
		}
		actions.setActions(actionList);
		wai.setActions(actions);
		waciList.add(wai);
		cusSearch.setWaci(waciList);

		return cusSearch;
	}

	/**
	 * Returns the 1-based position after the last loaded row, or 1 during a refresh. Example:
	 * groups of 3 and 4 rows give 8.
	 */
	private int calcListCount() {
		if (isRefresh)
			return 1;
		int listCount = 0;
		for (List<CommonExpandableListItem> childs : cstchild) {
			listCount += childs.size();
		}
		return listCount + 1;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.referselect_menu, menu);
		// The select action always shows in the action bar instead of the overflow menu.
		MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_select), MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_select) {
			closeKeyBoard();
			ReferenceSelResultVO referenceSelResultVO = new ReferenceSelResultVO();
			// Returns the pick under result code 37, with the caller's row, group and field name
			// echoed back. If nothing is selected, the id and name are empty strings.
			referenceSelResultVO.waiIsConfirm = true;
			referenceSelResultVO.waiSelItemIdStr = waiSelectId; // 选中的客户对照的id
			referenceSelResultVO.waiSelItemValueStr = waiSelectName; // 选中的客户对照的name
			referenceSelResultVO.waiReferRowGroup = waiReferenceVo.waiReferRowGroup;
			referenceSelResultVO.waiReferRowRow = waiReferenceVo.waiReferRowRow;
			referenceSelResultVO.filedName = waiReferenceVo.waiFiledName;
			Intent intent = new Intent();
			intent.putExtra(WA_CusReferSelResultKey, referenceSelResultVO);
			this.setResult(37, intent);
			finish();
			return true;
		}

		// Closes without setting a result.
		if (id == android.R.id.home) {
			closeKeyBoard();
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The class name alone, so the search history keys built from it stay the same each time the
	 * screen opens.
	 */
	@Override
	public String toString() {
		return getClass().getName();
	}

}
