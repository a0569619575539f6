/*
 * Shows a paged list of knowledge entries loaded from the server, with keyword search, a
 * search-history dropdown, an optional category filter, pull-to-refresh and load-more. onCreate
 * builds the views and then initData sends one combined request that returns both the search-box
 * hint and the first page. Later pages, refreshes and searches go through getKnowledgeList, each
 * with a MyOnVORequestedListener tagged by an action string. onVORequested branches on that tag to
 * replace or append rows in knowledgeList, the list the adapter also holds. startline,
 * currentCondition, cinvccode, nodataflag and bIsSearchStatus are shared between the search,
 * cancel, back-key and response handlers, and these handlers use them to decide which panel to
 * restore.
 */
package wa.android.knowledge.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.knowledge.KnowledgeInfoListVO;
import nc.vo.wa.component.knowledge.KnowledgeInfoVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WAEditText;
import wa.android.common.view.WALoadListView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.knowledge.KnowledgeListItem;
import wa.android.knowledge.adapter.KnowledgeListAdapter;
import wa.android.schedule.ScheduleActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class KnowledgeMainActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code used when starting the category picker; onActivityResult reacts only to results
	 * carrying this code.
	 */
	private static final int REQUEST_SEARCH_RESULT = 10000;
	private LinearLayout mCat_layout;
	private TextView mShowCatSearchText;
	private ImageView mCatCancel;
	/**
	 * Tags handed to MyOnVORequestedListener; onVORequested compares them to choose between
	 * replacing rows, appending a page or showing the no-data panel.
	 */
	private final String ACTION_FIRST_KNOWLEDGELIST = "firstGetKnowledgeListAction";
	private final String ACTION_UPREFRESH_KNOWLEDGELIST = "upRefreshKnowledgeListAction";
	private final String ACTION_DOWNLOAD_KNOWLEDGELIST = "downLoadKnowledgeListAction";
	private final String ACTION_SEARCH_KNOWLEDGELIST = "searchKnowledgeListAction";

	/**
	 * Read from the launching intent in onCreate; the home item in the action bar menu is visible
	 * only when this is true.
	 */
	private boolean referFlag = false;

	private ProgressDialog progressDlg;

	private LinearLayout noDataPanel;
	private RelativeLayout dataPanel;
	/** 返回按钮 */
	Button backBtn;
	WALoadListView knowledgeListView;
	KnowledgeListAdapter adapter;
	private ListView searchListView;

	/** 命令栏上的日程按钮 */
	ImageView calenderImageView;
	/** 命令栏上的工作平台按钮 */
	ImageView mainBoardImageView;
	/** 命令栏上的设置按钮 */
	ImageView settingsImageView;

	Context context;
	int size;
	/** 搜索栏 */
	WAEditText searchEditText;
	/** 搜索栏上的取消按钮 */
	Button cancelBtn;
	/** 命令栏所在面板 */
	View bottomView;
	/**
	 * 1-based first row of the last page that loaded successfully. Every new query resets it to 1,
	 * and it moves forward by pageCount only after a next-page load returns rows. For example, it
	 * is 1 after the first page, the next request asks for row 26, and on success it becomes 26.
	 */
	private int startline;
	/**
	 * Rows requested per page; a returned page shorter than this turns load-more off.
	 */
	private int pageCount = 25;
	/**
	 * Set to 1 when the last result showed the no-data panel; the cancel and back handlers use it
	 * to pick that panel or the list when search mode ends.
	 */
	int nodataflag = 0;
	/**
	 * While true, a status-1 event from the search box skips the history display; every status-1
	 * event resets it to false.
	 */
	private boolean isKeyUp = false;

	private MenuItem item;
	private MenuItem item2;

	/**
	 * Backing list shared with the adapter: cleared and refilled for new queries, appended to for
	 * next pages.
	 */
	private List<KnowledgeListItem> knowledgeList = new ArrayList<KnowledgeListItem>();
	/**
	 * Ids of parsed entries in list order, passed to the detail screen. It is cleared before
	 * first, refresh and search results but not before next pages, so it grows as pages load.
	 */
	private ArrayList<String> idlist = new ArrayList<String>();

	/** 当前的查询条件 */
	String currentCondition = "";

	/**
	 * Category code from the picker; when non-empty it is sent as classifycode with every list
	 * request until initData clears it.
	 */
	private String cinvccode;

	/**
	 * Category name shown in the category bar in place of the search box.
	 */
	private String cinvcname;

	/**
	 * Rows of the history dropdown: up to five stored searches followed by the "全部" row, which
	 * clears the keyword when tapped.
	 */
	List<String> historyData = new ArrayList<String>();

	/**
	 * True while the history dropdown is showing; the back key then restores the list instead of
	 * taking its default path.
	 */
	private boolean bIsSearchStatus = false;

	/**
	 * Runs the base setup first so actionBar exists before the title and up button are set on it.
	 */
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("知识库");
		actionBar.showUpButton(true);
	}

	/**
	 * The finally block runs on both return paths, so the menu items are set up whether or not
	 * inflation threw.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			getMenuInflater().inflate(R.menu.actionbar_menu, menu);
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {
			return super.onCreateOptionsMenu(menu);
		} finally {
			item = menu.findItem(R.id.action_menulist);
			item.setVisible(false);
			item2 = menu.findItem(R.id.action_menulist2);
			item2.setIcon(R.drawable.action_icon_home);
			// The home item appears only when the screen was opened with the referFlag extra.
			if (referFlag) {
				item2.setVisible(true);
			} else {
				item2.setVisible(false);
			}
			// The fields are cleared again, so they hold the menu items only during this call.
			if (item != null) {
				item = null;
			}
			if (item2 != null) {
				item2 = null;
			}
		}
	}

	/**
	 * Dispatches on item order: 100 opens the main screen through the application object and
	 * closes this one, 0 just closes. The event is always reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		if (item.getOrder() == 100) {
			((App) this.getApplication()).loadAppointAcivity(this,
					App.LoadAppointActivityListener.ActivityType.MAIN);
			this.finish();
		} else if (item.getOrder() == 0) {
			this.finish();
		}
		return true;
	}

	/**
	 * initViews must run before initData, because initData shows the progress dialog that
	 * initViews creates; referFlag is read early so the menu can use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_main_crm);
		referFlag = getIntent().getBooleanExtra("referFlag", false);
		initViews();
		initBottom();
		initData();
	}

	/**
	 * Sets the toolbar icons and the category bar. Its cancel button hides the bar, shows the
	 * search box again and reloads through initData, which also clears cinvccode, so the category
	 * filter is dropped.
	 */
	private void initBottom() {
		calenderImageView = (ImageView) findViewById(R.id.bottom_btn1ImageView);
		calenderImageView.setImageResource(R.drawable.toolbar_left);
		calenderImageView.setOnClickListener(this);
		mainBoardImageView = (ImageView) findViewById(R.id.bottom_btn2ImageView);
		mainBoardImageView.setImageResource(R.drawable.toolbar_mid);
		mainBoardImageView.setOnClickListener(this);
		settingsImageView = (ImageView) findViewById(R.id.bottom_btn3ImageView);
		settingsImageView.setImageResource(R.drawable.toolbar_right);
		settingsImageView.setOnClickListener(this);
		mCat_layout = (LinearLayout) findViewById(R.id.cat_layout);
		mShowCatSearchText = (TextView) findViewById(R.id.cat_name);
		mCatCancel = (ImageView) findViewById(R.id.cat_cancel);
		mCatCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mCat_layout.setVisibility(View.INVISIBLE);
				searchEditText.setVisibility(View.VISIBLE);
				initData();
			}

		});

	}

	/**
	 * The progress dialog cannot be cancelled by the user; it is shown before requests and
	 * dismissed in the listener callbacks.
	 */
	private void initViews() {

		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage("数据加载中...");
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);

		// 控件初始化
		backBtn = (Button) findViewById(R.id.knowledgeMain_backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});
		// cat
		ImageView catBtn = (ImageView) findViewById(R.id.knowledge_cat);
		// The category button appears only when the server reports this ability; without it
		// nothing sets cinvccode.
		if (App.context().getServer().hasAbility("KnowledgeClassify")) {
			catBtn.setVisibility(View.VISIBLE);
			catBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(KnowledgeMainActivity.this,
							KnowSearchCatActivity.class);
					startActivityForResult(intent, REQUEST_SEARCH_RESULT);
				}
			});
		} else {
			catBtn.setVisibility(View.GONE);
		}

		searchListView = (ListView) findViewById(R.id.search_listview);

		bottomView = findViewById(R.id.knowledgeMain_bottomPanel);

		searchEditText = (WAEditText) findViewById(R.id.knowledgeMain_searchEditText);
		// Status 1 enters search mode and shows history. Statuses 2 and 3 both run a search with
		// the current text when it is non-empty; they differ only in the order the views are
		// hidden.
		searchEditText.getView(new WAEditText.OnRefreshUI() {

			@Override
			public void onRefreshmainUI(int status) {

				switch (status) {
				case 1:
					/** 增加历史数据显示功能 */
					if (!isKeyUp) {
						bIsSearchStatus = true;
						cancelBtn.setVisibility(View.VISIBLE);
						bottomView.setVisibility(View.GONE);
						// Remembers that the no-data panel was hidden here so cancel or back can
						// show it again.
						if (noDataPanel.getVisibility() == View.VISIBLE) {
							noDataPanel.setVisibility(View.GONE);
							nodataflag = 1;
						}
						knowledgeListView.setVisibility(View.GONE);
						searchListView.setVisibility(View.VISIBLE);

						// History is rebuilt from preferences each time: keys "1" to "5" are read
						// in order, missing keys are skipped, and "全部" is appended as the last
						// row.
						historyData.clear();
						// The preferences file name combines user and group ids, so each user and
						// group keeps its own history. For example, user u1 in group g1 reads
						// u1_g1_crm_knowledgesearchhistory.
						String groupid = readPreference("GROUP_ID");
						String userkey = readPreference("USER_ID") + "_"
								+ groupid + "_crm_knowledgesearchhistory";

						SharedPreferences s = getSharedPreferences(userkey, MODE_PRIVATE);
						for (int i = 1; i <= 5; i++) {
							String data = s.getString(
									Integer.valueOf(i).toString(), null);
							if (data != null)
								historyData.add(data);
						}
						historyData.add("全部");
						searchListView
								.setAdapter(new ArrayAdapter<String>(
										getBaseContext(),
										R.layout.layout_searchhistorylist_crm,
										historyData));
					}
					isKeyUp = false;
					break;

				case 2:
					currentCondition = searchEditText.getText().toString();

					// 判断不是空字符串才去进行下一步。
					if (!currentCondition.equals("")) {
						bIsSearchStatus = false;

						// History is saved before the request, and startline is reset so the
						// search starts at row 1.
						addSearchHistroy();

						startline = 1;
						searchEditText.clearSearchState();
						progressDlg.show();

						getKnowledgeList(currentCondition, startline, pageCount,
								new MyOnVORequestedListener(
										ACTION_SEARCH_KNOWLEDGELIST));
						cancelBtn.setVisibility(View.GONE);
						searchListView.setVisibility(View.GONE);
						bottomView.setVisibility(View.GONE);
					}
					break;

				case 3:
					currentCondition = searchEditText.getText().toString();

					// 判断不是空字符串才去进行下一步。
					if (!searchEditText.getText().toString().equals("")) {
						bIsSearchStatus = false;

						addSearchHistroy();

						startline = 1;
						searchEditText.clearSearchState();
						cancelBtn.setVisibility(View.GONE);
						progressDlg.show();

						getKnowledgeList(currentCondition, startline, pageCount,
								new MyOnVORequestedListener(
										ACTION_SEARCH_KNOWLEDGELIST));
						bottomView.setVisibility(View.GONE);
						searchListView.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}
		});

		// Tapping "全部" clears the keyword so the full list is requested; any other row reruns that
		// stored search. The text is placed in the box first, so it matches what was searched.
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (historyData.get(position).equals("全部"))
					currentCondition = "";
				else
					currentCondition = historyData.get(position);
				searchEditText.setText(currentCondition);

				startline = 1;
				searchEditText.clearSearchState();
				progressDlg.show();

				getKnowledgeList(currentCondition, startline, pageCount,
						new MyOnVORequestedListener(ACTION_SEARCH_KNOWLEDGELIST));
				cancelBtn.setVisibility(View.GONE);
				searchListView.setVisibility(View.GONE);
				bottomView.setVisibility(View.GONE);
			}

		});

		cancelBtn = (Button) findViewById(R.id.knowledgeMain_searchCancelBtn);
		cancelBtn.setVisibility(View.GONE);
		// Puts back the last executed keyword rather than whatever was typed, leaves search mode,
		// and hides the toolbar panel after a 300 ms delay on the main thread.
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEditText.setText(currentCondition);
				bIsSearchStatus = false;
				searchEditText.clearSearchState();
				cancelBtn.setVisibility(View.GONE);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						bottomView.setVisibility(View.GONE);
					}
				}, 300);

				searchListView.setVisibility(View.GONE);
				// nodataflag decides whether the no-data panel or the list comes back.
				if (nodataflag == 1) {
					noDataPanel.setVisibility(View.VISIBLE);
					knowledgeListView.setVisibility(View.GONE);
				} else {
					knowledgeListView.setVisibility(View.VISIBLE);
				}

			}
		});

		knowledgeListView = (WALoadListView) findViewById(R.id.knowledgeMain_list);
		adapter = new KnowledgeListAdapter(this, knowledgeList);
		knowledgeListView.setAdapter(adapter);

		knowledgeListView
				.setOnRefreshListener(new WALoadListView.OnRefreshListener() {

					// Clears the rows at once so old results vanish while the request runs. No
					// progress dialog is shown; the listener ends the refresh state.
					@Override
					public void onUpRefresh() {
						// onUpRefresh时应重置startline为1
						startline = 1;
						knowledgeList.clear();
						adapter.notifyDataSetChanged();
						getKnowledgeList(currentCondition, startline,
								pageCount, new MyOnVORequestedListener(
										ACTION_UPREFRESH_KNOWLEDGELIST));
					}

					// Asks for the page after the current one without changing startline. The
					// listener advances startline only when rows arrive, so a failed load asks for
					// the same page next time. For example, with startline 1 and pageCount 25 this
					// requests from row 26.
					@Override
					public void onDownRefresh() {
						getKnowledgeList(currentCondition, startline
								+ pageCount, pageCount,
								new MyOnVORequestedListener(
										ACTION_DOWNLOAD_KNOWLEDGELIST));

					}
				});

		knowledgeListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Permissions are loaded before the check; without permission only a toast
						// is shown.
						WAPermission.get(KnowledgeMainActivity.this, null);
						if(WAPermission.isPermissible("CB0502")){
							// The entry is looked up by the adapter id, and position minus one is
							// passed with idlist to the detail screen.
							String knowledgeid = knowledgeList
									.get((int) id).getKnowledgeid();
							Intent intent = new Intent();
							intent.setClass(KnowledgeMainActivity.this,
									KnowledgeDetailActivity.class);
							intent.putExtra("knowledgeId", knowledgeid);
							intent.putStringArrayListExtra("idlist", idlist);
							intent.putExtra("position", position-1);
							startActivity(intent);
						}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}
					}
				});
		noDataPanel = (LinearLayout) findViewById(R.id.knowledgeMain_nodataPanel);
		dataPanel = (RelativeLayout) findViewById(R.id.knowledgeMain_dataPanel);

	}

	/**
	 * Reads the five stored entries, with null for missing ones, into a local list. The current
	 * text goes to the front unless it is empty, equals the newest entry, or is "全部" when history
	 * is empty. The first five non-null entries are then written back, stopping at the first null.
	 * Example: stored a,b,c,d,e and a search for f saves f,a,b,c,d; searching a again changes
	 * nothing, while searching b saves b,a,b,c,d.
	 */
	protected void addSearchHistroy() {
		String groupid = readPreference("GROUP_ID");
		String userkey = readPreference("USER_ID") + "_" + groupid
				+ "_crm_knowledgesearchhistory";

		SharedPreferences s = getSharedPreferences(userkey, MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		String data = null;
		List<String> historyData = new ArrayList<String>();
		historyData.add(s.getString("1", null));
		historyData.add(s.getString("2", null));
		historyData.add(s.getString("3", null));
		historyData.add(s.getString("4", null));
		historyData.add(s.getString("5", null));

		data = searchEditText.getText().toString();
		if (!data.equals(""))
			if ((historyData.get(0) != null && (!data.equals(historyData.get(0))))
					|| (historyData.get(0) == null && (!data.equals("全部"))))
				historyData.add(0, data);

		// Clearing first removes every old key, so a shorter list leaves no stale entries behind.
		e.clear();
		e.putString("", "全部");
		for (int i = 1; i <= 5; i++) {
			if (historyData.get(i - 1) == null)
				break;

			e.putString(Integer.valueOf(i).toString(), historyData.get(i - 1));
		}
		e.commit();

	}

	/**
	 * Resets paging, keyword and category, then shows the dialog and sends the combined first
	 * request. Called from onCreate and from the category-bar cancel button.
	 */
	private void initData() {
		startline = 1;
		currentCondition = "";
		cinvccode = "";
		cinvcname = "";
		progressDlg.show();

		getConditionAndFirstKnowledgeList(new MyOnVORequestedListener(
				ACTION_FIRST_KNOWLEDGELIST));

	}

	/**
	 * 显示无数据面板
	 */
	private void showNoDataPanel() {
		dataPanel.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.VISIBLE);
		knowledgeListView.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
	}

	private void showDataPanel() {
		knowledgeListView.setVisibility(View.GONE);

	}

	/**
	 * Shows the result list and hides the no-data panel and the history dropdown.
	 */
	private void showKnowledgeListView() {
		dataPanel.setVisibility(View.VISIBLE);
		knowledgeListView.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
	}

	/**
	 * The startline parameter shadows the field; callers pass either the field or the next page's
	 * start. Group and user ids come from stored preferences, and classifycode is added only while
	 * a category is chosen.
	 */
	private void getKnowledgeList(String condition, int startline, int count,
			WABaseActivity.OnVORequestedListener listener) {
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");
		paramlist.add(new ParamTagVO("groupid", groupid));
		paramlist.add(new ParamTagVO("usrid", usrid));
		paramlist.add(new ParamTagVO("condition", condition));
		paramlist.add(new ParamTagVO("startline", String.valueOf(startline)));
		paramlist.add(new ParamTagVO("count", String.valueOf(count)));
		if(!TextUtils.isEmpty(cinvccode)){
			paramlist.add(new ParamTagVO("classifycode", cinvccode));
		}
		requestVOex(
				Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				"WA00024", ActionTypes.GETKNOWLEDGELIST, listener, paramlist);
	}

	/**
	 * Packs two actions into one request for the same component: the condition query with group
	 * and user ids, then a list query for rows 1 to 25 with an empty condition. The list action
	 * carries no classifycode, matching initData clearing the category.
	 */
	private void getConditionAndFirstKnowledgeList(WABaseActivity.OnVORequestedListener listener) {
		WAComponentInstancesVO templist = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO aWACVO = new WAComponentInstanceVO();
		aWACVO.setComponentid("WA00024");
		Actions actions = new Actions();
		List<Action> listAction = new ArrayList<Action>();
		ReqParamsVO paramstags;
		Action aktion;
		List<ParamTagVO> listParamlist;
		ParamTagVO paramTagVO;

		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");

		aktion = new Action();
		aktion.setActiontype(ActionTypes.GETKNOWLEDGECONDITION);
		paramstags = new ReqParamsVO();
		listParamlist = new ArrayList<ParamTagVO>();

		paramTagVO = new ParamTagVO("groupid", groupid);
		listParamlist.add(paramTagVO);
		paramTagVO = new ParamTagVO("usrid", usrid);
		listParamlist.add(paramTagVO);
		paramstags.setParamlist(listParamlist);
		aktion.setParamstags(paramstags);
		listAction.add(aktion);

		aktion = new Action();
		aktion.setActiontype(ActionTypes.GETKNOWLEDGELIST);
		paramstags = new ReqParamsVO();
		listParamlist = new ArrayList<ParamTagVO>();

		paramTagVO = new ParamTagVO("startline", "1");
		listParamlist.add(paramTagVO);
		paramTagVO = new ParamTagVO("count", "25");
		listParamlist.add(paramTagVO);
		paramTagVO = new ParamTagVO("condition", "");
		listParamlist.add(paramTagVO);

		paramstags.setParamlist(listParamlist);
		aktion.setParamstags(paramstags);
		listAction.add(aktion);

		actions.setActions(listAction);
		aWACVO.setActions(actions);
		waciList.add(aWACVO);
		templist.setWaci(waciList);
		requestVO(
				Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				templist, listener);
	}

	/**
	 * Looks for the first condition action under the matching component. It returns the
	 * conditiondesc of the first data object in the first service result when the flag is 0, and
	 * null in every other case; a null result leaves the search box with no hint.
	 */
	private String parseConditionVO(WAComponentInstancesVO templist) {
		List<WAComponentInstanceVO> waciList = templist.getWaci();
		for (WAComponentInstanceVO aWACVO : waciList) {

			if ("WA00024".equals(aWACVO.getComponentid())) {
				List<Action> listAction = aWACVO.getActions().getActions();
				for (Action action : listAction) {

					if (ActionTypes.GETKNOWLEDGECONDITION.equals(action
							.getActiontype())) {
						ResResultVO resResultVO = action.getResresulttags();
						if (resResultVO != null
								&& resResultVO.getFlag() == 0) {
							List<ServiceCodeRes> listSCRes = resResultVO
									.getServcieCodesRes().getScres();
							if (listSCRes.isEmpty())
								return null;
							ServiceCodeRes scres = listSCRes.get(0);

							ResDataVO data = scres.getResdata();
							if (data != null) {
								SearchConditionVO condition = (SearchConditionVO) data
										.getList().get(0);
								if (condition != null)
									return condition.getConditiondesc();
								else
									return null;
							} else
								return null;
						} else
							return null;
					}
				}
				// Once the component is found, a missing condition action ends the search instead
				// of checking later instances.
				return null;
			}
		}
		return null;
	}

	/**
	 * 解析返回的知识列表数据
	 * 
	 * @return
	 */
	private List<KnowledgeListItem> parseListVO(WAComponentInstancesVO templist) {
		List<WAComponentInstanceVO> waciList = templist.getWaci();
		List<KnowledgeListItem> knowledgeListData = new ArrayList<KnowledgeListItem>();
		for (WAComponentInstanceVO aWACVO : waciList) {

			if ("WA00024".equals(aWACVO.getComponentid())) {
				List<Action> listAction = aWACVO.getActions().getActions();
				for (Action action : listAction) {

					if (ActionTypes.GETKNOWLEDGELIST.equals(action
							.getActiontype())) {
						ResResultVO resResultVO = action.getResresulttags();
						if (resResultVO == null) {
							WALogUtil.log('e', KnowledgeMainActivity.class,
									"resResultVO is null!");
							toastMsg("error in getKnowledgeList response");
							continue;
						}
						switch (resResultVO.getFlag()) {
						case 0:
							if (!resResultVO.getServcieCodesRes().getScres()
									.isEmpty()) {
								List<ServiceCodeRes> listSCRes = resResultVO
										.getServcieCodesRes().getScres();
								for (ServiceCodeRes scres : listSCRes) {
									List<Object> objects = scres.getResdata()
											.getList();
									for (Object data : objects) {
										// Only KnowledgeInfoListVO objects are read; other data
										// objects are skipped.
										if (data != null
												&& data instanceof KnowledgeInfoListVO) {
											List<KnowledgeInfoVO> listKnowledgeinfo = ((KnowledgeInfoListVO) data)
													.getKnowledgeinfolist();

											for (KnowledgeInfoVO k : listKnowledgeinfo) {
												KnowledgeListItem aKnowledgeListItem = new KnowledgeListItem();
												WALogUtil.log('w',
														KnowledgeMainActivity.class,
														k.getKnowledgeid());
												WALogUtil
														.log('d',
																KnowledgeMainActivity.class,
																k.getKnowledgename());
												aKnowledgeListItem.setKnowledgeid(k
														.getKnowledgeid());
												aKnowledgeListItem
														.setKnowledgedate(k
																.getKnowledgedate());
												aKnowledgeListItem
														.setKnowledgename(k
																.getKnowledgename());
												aKnowledgeListItem
														.setKnowledgeproposer(k
																.getKnowledgeproposer());
												aKnowledgeListItem
														.setKnowledgetheme(k
																.getKnowledgetheme());
												// The UI view object is copied only when the server
												// sent one.
												if(k.getUiview() != null){
													aKnowledgeListItem.setUiViewVO(k.getUiview());
												}
												idlist.add(k.getKnowledgeid());
												knowledgeListData
														.add(aKnowledgeListItem);
											}
										}
									}
								}
								return knowledgeListData;
							}
							break;
						default:
							break;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * In search mode the back key restores the last result view and returns false without calling
	 * the base class; otherwise the base class handles the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当前是搜索状态,点击返回按钮，显示上次查询结果
		if (keyCode == KeyEvent.KEYCODE_BACK && bIsSearchStatus) {
			searchEditText.setText(currentCondition);
			searchEditText.clearSearchState();
			// The views are looked up again by id. The local bottomView shadows the field and is
			// final so the delayed Runnable can use it.
			ListView searchLv = (ListView) findViewById(R.id.search_listview);
			ListView cmFileListPanelListView = (ListView) findViewById(R.id.knowledgeMain_list);
			final View bottomView = findViewById(R.id.knowledgeMain_bottomPanel);
			bIsSearchStatus = false;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					bottomView.setVisibility(View.GONE);
				}
			}, 300);
			cmFileListPanelListView.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.GONE);
			searchLv.setVisibility(View.GONE);
			searchListView.setVisibility(View.GONE);
			if (nodataflag == 1) {
				noDataPanel.setVisibility(View.VISIBLE);
				knowledgeListView.setVisibility(View.GONE);
			} else
				knowledgeListView.setVisibility(View.VISIBLE);
			return false;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Only the calendar icon starts a screen; clicks on the other two toolbar icons do nothing
	 * here.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (v.getId() == R.id.bottom_btn1ImageView) {
			intent.setClass(this, ScheduleActivity.class);
			startActivity(intent);

		}
	}

	/**
	 * Acts only on an OK result from the category picker. The code is stored even when the name is
	 * empty, in which case nothing reloads but the next list request still sends that code. With a
	 * name, the category bar replaces the search box and page 1 is reloaded with the current
	 * keyword.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode
				&& requestCode == REQUEST_SEARCH_RESULT) {
			cinvccode = data.getStringExtra("cinvccode");
			cinvcname = data.getStringExtra("cinvcname");
			if (!TextUtils.isEmpty(cinvcname)) {
				searchEditText.setVisibility(View.INVISIBLE);
				mCat_layout.setVisibility(View.VISIBLE);
				mShowCatSearchText.setText(cinvcname);
				startline = 1;
				progressDlg.show();
				getKnowledgeList(currentCondition, startline, pageCount,
						new MyOnVORequestedListener(ACTION_SEARCH_KNOWLEDGELIST));
			}
		}
	}

	// ///////////////////////////////////////////////////////////VO请求的监听///////////////////////////////////////////////////////////////
	class MyOnVORequestedListener implements
			WABaseActivity.OnVORequestedListener {
		/**
		 * One instance is made per request; the tag decides how the response updates the list and
		 * paging state.
		 */
		private String action;

		public MyOnVORequestedListener(String action) {
			this.action = action;
		}

		@Override
		public void onVORequested(VOHttpResponse response) {

			// Except on a next-page load, a missing response or body counts as no data. The same
			// nodataflag is set as for an empty page.
			if (response == null
					|| response.getmWAComponentInstancesVO() == null) {
				if (!action.equals(ACTION_DOWNLOAD_KNOWLEDGELIST)) {
					showNoDataPanel();
					nodataflag = 1;
				}
				// Refresh gestures must be ended even when no data came back, so the list leaves
				// its refresh state.
				if (action.equals(ACTION_DOWNLOAD_KNOWLEDGELIST)
						|| action.equals(ACTION_UPREFRESH_KNOWLEDGELIST)) {
					knowledgeListView.onRefreshComplete();
				}

			} else {
				// The list panel is shown first; an empty result below switches to the no-data
				// panel.
				showKnowledgeListView();
				if (action.equals(ACTION_FIRST_KNOWLEDGELIST)) {
					cancelBtn.setVisibility(View.GONE);
					searchEditText.setHint(parseConditionVO(response
							.getmWAComponentInstancesVO()));// 设置搜索框hint
					idlist.clear();
					List<KnowledgeListItem> knowledgeListData = parseListVO(response
							.getmWAComponentInstancesVO());

					// A full page keeps load-more on; for example, 10 rows with pageCount 25 turns
					// it off.
					if (knowledgeListData != null && knowledgeListData.size() > 0) {
						if (knowledgeListData.size() < pageCount) {
							knowledgeListView.setCanLoad(false);
						} else {
							knowledgeListView.setCanLoad(true);
						}
						knowledgeList.clear();
						knowledgeList.addAll(knowledgeListData);
						// First and search results install a new adapter over the same list, while
						// refresh and next-page results reuse the current one.
						adapter = new KnowledgeListAdapter(
								KnowledgeMainActivity.this, knowledgeList);
						knowledgeListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();

						nodataflag = 0;
					} else {
						showNoDataPanel();
						nodataflag = 1;

					}
				} else if (action.equals(ACTION_UPREFRESH_KNOWLEDGELIST)) {
					idlist.clear();
					List<KnowledgeListItem> knowledgeListData = parseListVO(response
							.getmWAComponentInstancesVO());

					if (knowledgeListData != null && knowledgeListData.size() > 0) {
						if (knowledgeListData.size() < pageCount) {
							knowledgeListView.setCanLoad(false);
						} else {
							knowledgeListView.setCanLoad(true);
						}
						knowledgeList.clear();
						knowledgeList.addAll(knowledgeListData);
						adapter.notifyDataSetChanged();

						nodataflag = 0;
					} else {
						showNoDataPanel();
						nodataflag = 1;
					}
					knowledgeListView.onRefreshComplete();
				} else if (action.equals(ACTION_DOWNLOAD_KNOWLEDGELIST)) {
					List<KnowledgeListItem> knowledgeListData = parseListVO(response
							.getmWAComponentInstancesVO());

					if (knowledgeListData != null && knowledgeListData.size() > 0) {
						if (knowledgeListData.size() < pageCount) {
							knowledgeListView.setCanLoad(false);
						} else {
							knowledgeListView.setCanLoad(true);
						}
						knowledgeList.addAll(knowledgeListData);
						adapter.notifyDataSetChanged();

						// 加载成功，起始行后移一页
						startline += pageCount;
						nodataflag = 0;
					} else {

						// An empty next page only turns load-more off; existing rows stay, so
						// nodataflag remains 0.
						knowledgeListView.setCanLoad(false);
						nodataflag = 0;
					}
					knowledgeListView.onRefreshComplete();
				} else if (action.equals(ACTION_SEARCH_KNOWLEDGELIST)) {
					idlist.clear();
					List<KnowledgeListItem> knowledgeListData = parseListVO(response
							.getmWAComponentInstancesVO());

					if (knowledgeListData != null &&knowledgeListData.size() > 0) {
						if (knowledgeListData.size() < pageCount) {
							knowledgeListView.setCanLoad(false);
						} else {
							knowledgeListView.setCanLoad(true);
						}
						knowledgeList.clear();
						knowledgeList.addAll(knowledgeListData);
						adapter = new KnowledgeListAdapter(
								KnowledgeMainActivity.this, knowledgeList);
						adapter.notifyDataSetChanged();
						knowledgeListView.setAdapter(adapter);

						nodataflag = 0;
					} else {

						showNoDataPanel();
						nodataflag = 1;

					}
				}
			}
			// Dismissed after every response, including refresh responses where the dialog was
			// never shown.
			progressDlg.dismiss();
		}

		/**
		 * A failed request only closes the dialog and ends any refresh state; rows, startline and
		 * nodataflag stay as they were.
		 */
		@Override
		public void onVORequestFailed(VOHttpResponse response) {
			progressDlg.dismiss();
			if (action.equals(ACTION_DOWNLOAD_KNOWLEDGELIST)
					|| action.equals(ACTION_UPREFRESH_KNOWLEDGELIST)) {
				knowledgeListView.onRefreshComplete();
			}

		}
	}

}
