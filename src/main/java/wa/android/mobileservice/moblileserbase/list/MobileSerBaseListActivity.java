/*
 * Base activity for searchable, paged, expandable lists. onCreate builds the views, initAction
 * wires the search box, cancel button and paging listener, initSearchList creates the history
 * adapter, and refreshSearchList fills it. Every search path sets searchStr and currentPageStart,
 * calls clearSearchArray, then calls startSearch(searchStr), which subclasses override along with
 * the other empty hooks. Up to five past queries are kept for each user, group code and concrete
 * class in a ring of preference keys, with a separate key naming the newest slot.
 */
package wa.android.mobileservice.moblileserbase.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wa.android.common.activity.ListFilterActivity;
import wa.android.common.view.WAEXLoadListView;
import wa.android.common.view.WAEditText;
import wa.android.mobileservice.activity.BaseActivity;

import galnovex.u8.ma.mobileservice.R;

public class MobileSerBaseListActivity extends BaseActivity {

	protected LinearLayout searchBarArea;
	/**
	 * 1-based offset of the page to fetch. Any new search or pull-up resets it to 1, and pull-down
	 * adds pageSize.
	 */
	protected int currentPageStart = 1;
	protected int pageSize = 25;
	/**
	 * Query handed to startSearch. It starts empty and is set back to empty when the history's
	 * last entry is chosen.
	 */
	protected String searchStr;
	private LinearLayout nodataPanel;
	private boolean isSearching;
	protected WAEXLoadListView taskExListView;
	private ListView searchListView;
	protected Button btnShow;// 弹出按钮
	protected WAEditText searchEditText;
	protected TextView btnFilter;// 筛选按钮
	protected Button red;
	protected RelativeLayout rlFilter;
	protected Button cancelBt;
	/**
	 * Whether the filter bar comes back when the search overlay closes. onCreate sets it false,
	 * and subclasses can change it through setShowfilter.
	 */
	public boolean showFilter;
	protected String filteritems;
	/**
	 * Per-user prefix for search-history keys, built from the stored user name and group code.
	 */
	protected String identification_pref;
	protected PopupMenu popupMenu;
	private ArrayAdapter<String> searchListAdapter;// 查询历史列表数据源
	protected View objectdetail_top_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchStr = "";
		setContentView(R.layout.activity_mobile_ser_base_list_ms);

		initProgressDlg();

		isSearching = false;

		nodataPanel = (LinearLayout) findViewById(R.id.mbs_bl_nodataPanel);
		objectdetail_top_view = findViewById(wa.android.common.R.id.objectdetail_top_view);

		identification_pref = readPreference("USER_NAME")
				+ readPreference("GROUP_CODE");

		btnShow = (Button) findViewById(R.id.mbs_bl_btnShowType);
		searchListView = (ListView) findViewById(R.id.mbs_bl_searchListView);
		searchEditText = (WAEditText) findViewById(R.id.mbs_bl_searchEditText);
		cancelBt = (Button) findViewById(R.id.mbs_bl_cancel);

		taskExListView = (WAEXLoadListView) findViewById(R.id.mbs_bl_listExListView);
		// ExListView的设置

		btnFilter = (TextView) findViewById(R.id.btn_filter);
		rlFilter = (RelativeLayout) findViewById(R.id.rl_filter);
		red = (Button) findViewById(R.id.btn_red_point);
		red.setVisibility(View.GONE);
		// Consuming group clicks keeps groups from toggling on tap.
		taskExListView
		.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent,
					View v, int groupPosition, long id) {
				return true;
			}
		});

		cancelBt.setVisibility(View.GONE);
		isSearching = false;
		setShowfilter(false);
		initAction();
		initSearchList();
		initSearchListView();
		// Must run after initSearchList, which creates the adapter this method fills.
		refreshSearchList();
	}

	@SuppressLint("NewApi")
	private void initAction() {
		searchBarArea = (LinearLayout) findViewById(R.id.search_panel);
		searchEditText.getView(new WAEditText.OnRefreshUI() {
			@Override
			public void onRefreshmainUI(int type) {
				// Type 1 swaps the list for the history overlay. Type 2 always restarts the
				// search, even with empty text, while type 3 does so only for non-empty text.
				// Every type is then passed on to onEditRefreshmainUI.
				switch (type) {
				case 1:
					isSearching = true;
					searchListView.setVisibility(View.VISIBLE);
					cancelBt.setVisibility(View.VISIBLE);
					rlFilter.setVisibility(View.GONE);
					refreshSearchList();
					taskExListView.setVisibility(View.GONE);
					break;

				case 2:
					searchStr = searchEditText.getText().toString();
					// Only non-empty queries are saved to history and close the overlay.
					if (!"".equals(searchStr)) {
						addSearchHistory(searchStr);
						resetSearch();
					}
					currentPageStart = 1;
					MobileSerBaseListActivity.this.clearSearchArray();
					MobileSerBaseListActivity.this.startSearch(searchStr);
					break;
				case 3:
					if (!"".equals(searchEditText.getText().toString())) {
						searchStr = searchEditText.getText().toString();
						if (!"".equals(searchStr)) {
							addSearchHistory(searchStr);
							resetSearch();
						}
						currentPageStart = 1;
						MobileSerBaseListActivity.this.clearSearchArray();
						MobileSerBaseListActivity.this.startSearch(searchStr);
					}
					break;
				}
				onEditRefreshmainUI(type);
			}

		});
		cancelBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchListView.setVisibility(View.GONE);
				cancelBt.setVisibility(View.GONE);
				rlFilter.setVisibility(showFilter ? View.VISIBLE : View.GONE);
				taskExListView.setVisibility(View.VISIBLE);
				searchEditText.clearSearchState();
				isSearching = false;
				// Hides the soft keyboard opened for the search box.
				android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				MobileSerBaseListActivity.this.onEditCancel();
			}
		});

		btnShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initShowBtMenu();
			}
		});

		// onActivityResult reuses the same listener instance, so paging and reloads after
		// returning from another screen take one path.
		taskExListView.setOnRefreshListener(listener);
	}

	protected void onEditRefreshmainUI(int type) {

	}

	// 弹出按钮查看更多 并点击弹出
	protected void initShowBtMenu() {

	}
	protected void onEditCancel() {

	}

	// 条件查询页面
	protected void startFilterActivity(String actionType) {
		// Opens the filter screen with request code 65, passing actionType under the extra key
		// "actionTpye".
		Intent intent = new Intent(MobileSerBaseListActivity.this,
				ListFilterActivity.class);
		intent.putExtra("actionTpye", actionType);
		startActivityForResult(intent, 65);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reload from the first page through listener happens only when request code 39 returns
		// RESULT_OK.
		if (requestCode == 39 && resultCode == RESULT_OK) {
			if (listener != null) {
				listener.onUpRefresh();
			}
		}
	}
	
	/**
	 * Paging listener. Pull-up clears rows and refetches from offset 1 with the current query.
	 * Pull-down advances the offset by pageSize, for example from 1 to 26 with the default 25, and
	 * fetches the next page.
	 */
	protected WAEXLoadListView.OnRefreshListener listener = new WAEXLoadListView.OnRefreshListener() {
		@Override
		public void onUpRefresh() {
			currentPageStart = 1;
			MobileSerBaseListActivity.this.clearSearchArray();
			MobileSerBaseListActivity.this.startSearch(searchStr);
		}

		@Override
		public void onDownRefresh() {
			currentPageStart += pageSize;
			MobileSerBaseListActivity.this.startSearch(searchStr);
		}
	};

	/**
	 * Switches between the list and the no-data panel, so exactly one of them is visible
	 * afterwards.
	 */
	protected void showNoDataView(boolean show) {

		if (show) {
			taskExListView.setVisibility(View.GONE);
			nodataPanel.setVisibility(View.VISIBLE);
		} else {
			taskExListView.setVisibility(View.VISIBLE);
			nodataPanel.setVisibility(View.GONE);
		}

	}

	protected void startSearch(String searchStr) {
	}

	/**
	 * Rebuilds the history overlay from preferences. The index key names the newest slot, and
	 * entries are read forward modulo 5 from it until an empty slot is found. A fixed "全部" entry
	 * is always added last. For example, with index 3 the slots are read in the order 3, 4, 0, 1,
	 * 2.
	 */
	private void refreshSearchList() {
		searchListAdapter.clear();
		searchListAdapter.notifyDataSetChanged();
		// An empty index key means no history has been saved yet.
		if (!readPreference("SEARCH_HISTORY", identification_pref
				+ getClass().getName()).equals("")) {
			int newi = Integer.parseInt(readPreference("SEARCH_HISTORY",
					identification_pref + getClass().getName()));
			for (int i = 0; i < 5; i++) {
				String val = readPreference("SEARCH_HISTORY",
						identification_pref + getClass().getName() + newi);
				if (val == null || val.equals(""))
					break;
				searchListAdapter.add(val);
				newi++;
				newi = newi % 5;
			}
		}
		searchListAdapter.add("全部");
		searchListAdapter.notifyDataSetChanged();
	}

	/**
	 * Saves a query into the five-slot ring. The first save writes slot 0 and sets the index to 0.
	 * Later saves skip a query equal to the newest entry only, so repeats of older entries are
	 * stored again. The loop then walks backwards with (newi + 4) % 5 looking for an empty slot.
	 * If all five slots are full, the walk ends back at the start and the oldest slot is
	 * overwritten: with index 0 and all slots full, slot 4 is written and the index becomes 4.
	 */
	private void addSearchHistory(String val) {
		int newi;
		if (readPreference("SEARCH_HISTORY", identification_pref
				+ getClass().getName()).equals("")) {
			writePreference("SEARCH_HISTORY", identification_pref
					+ getClass().getName() + 0, val);
			writePreference("SEARCH_HISTORY", identification_pref
					+ getClass().getName(), 0 + "");
		} else {
			newi = Integer.parseInt(readPreference("SEARCH_HISTORY",
					identification_pref + getClass().getName()));
			if (readPreference("SEARCH_HISTORY", identification_pref
					+ getClass().getName() + newi).equals(val)) {
				return;
			}
			int oldi = newi;
			for (int i = 0; i < 5; i++) {
				if (readPreference("SEARCH_HISTORY", identification_pref
						+ getClass().getName() + newi).equals("")) {
					writePreference("SEARCH_HISTORY", identification_pref
							+ getClass().getName() + newi, val);
					writePreference("SEARCH_HISTORY", identification_pref
							+ getClass().getName(), newi + "");
					break;
				}
				newi = (newi + 4) % 5;
			}
			if (newi == oldi) {
				newi = (newi + 4) % 5;
				writePreference("SEARCH_HISTORY", identification_pref
						+ getClass().getName() + newi, val);
				writePreference("SEARCH_HISTORY", identification_pref
						+ getClass().getName(), newi + "");
			}
		}
	}

	/**
	 * Creates and binds the history adapter. Tapping the last row, the "全部" entry, clears the
	 * query and reloads. Any other row becomes the query and restarts the search from offset 1.
	 */
	private void initSearchList() {
		searchListAdapter = new ArrayAdapter<String>(this,
				R.layout.layout_searchhistorylist);

		searchListView.setAdapter(searchListAdapter);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobileSerBaseListActivity.this.onEditCancel();
				if (position == searchListAdapter.getCount() - 1) {
					clearCondition();
					return;
				}
				resetSearch();
				if (position == searchListAdapter.getCount() - 1) {
					searchStr = "";
					searchEditText.setText("");
				} else {
					searchStr = ((TextView) view).getText().toString();
					searchEditText.setText(searchStr);
				}
				searchListView.setVisibility(View.GONE);
				cancelBt.setVisibility(View.GONE);
				rlFilter.setVisibility(showFilter ? View.VISIBLE : View.GONE);
				taskExListView.setVisibility(View.VISIBLE);
				isSearching = false;
				currentPageStart = 1;
				android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) searchEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				MobileSerBaseListActivity.this.clearSearchArray();
				MobileSerBaseListActivity.this.startSearch(searchStr);
			}
		});
	}

	/**
	 * Empties the query and search box, restores the list view, hides the keyboard and fetches
	 * again with an empty query.
	 */
	private void clearCondition() {
		searchEditText.setText(null);
		searchStr = "";
		isSearching = false;
		searchListView.setVisibility(View.GONE);
		cancelBt.setVisibility(View.GONE);
		rlFilter.setVisibility(showFilter ? View.VISIBLE : View.GONE);
		taskExListView.setVisibility(View.VISIBLE);
		isSearching = false;
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) searchEditText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		MobileSerBaseListActivity.this.clearSearchArray();
		MobileSerBaseListActivity.this.startSearch(searchStr);
	}

	protected void initSearchListView() {
		
	}

	/**
	 * Closes the history overlay and shows the list again, bringing back the filter bar only when
	 * showFilter is set.
	 */
	private void resetSearch() {
		isSearching = false;
		searchListView.setVisibility(View.GONE);
		cancelBt.setVisibility(View.GONE);
		rlFilter.setVisibility(showFilter ? View.VISIBLE : View.GONE);
		taskExListView.setVisibility(View.VISIBLE);
	}

	public void setShowfilter(boolean showfilter) {
		this.showFilter = showfilter;
	}

	protected void clearSearchArray() {

	}

}
