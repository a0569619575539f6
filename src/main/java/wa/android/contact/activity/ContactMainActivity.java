/*
 * Shows contacts as an expandable list of named groups fetched in pages from the WA servlet, with
 * keyword search, a five-entry search history, an optional advanced filter, and menus to add,
 * import from the phone book, scan, edit or delete contacts. onCreate builds the adapter over two
 * parallel lists, cstgroup for group names and cstchild for each group's items, then
 * getContactGroup posts a request built by createContactGroupVOWtihRequestOfMainActivityAppend and
 * merges the reply into those lists. Search, refresh, load more, the filter screen and results
 * from child screens all lead back to getContactGroup, with isRefresh and the loaded item count
 * deciding the start line. The launching intent's flags choose between a searchable paged mode (1)
 * and a single larger page (0), and the referFlag extra hides the add and edit actions.
 */
package wa.android.contact.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinemex.u8ma.core.App;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.contacts.ContactInfo;
import nc.vo.wa.component.contacts.ContactList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.VCardScan.VCardScanActivity;
import wa.android.common.activity.ListFilterActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.crm.CommonExpandableListItem;
import wa.android.common.ui.item.crm.CommonListAdapter;
import wa.android.common.view.WAEXLoadListView;
import wa.android.common.view.WAEditText;
import wa.android.common.view.poupmenu.WAMenuItem;
import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.schedule.ScheduleActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class ContactMainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to this activity in onCreate; the popup menu and the delete dialogs use it for strings
	 * and permission checks.
	 */
	Context context;

	private WAEXLoadListView contactListView;
	/**
	 * Group names, index-aligned with cstchild: cstgroup.get(i) labels the items in
	 * cstchild.get(i). Every add or remove must touch both lists at the same index, as the reply
	 * parser and deleteContactById do.
	 */
	private List<String> cstgroup = new ArrayList<String>();
	private List<List<CommonExpandableListItem>> cstchild = new ArrayList<List<CommonExpandableListItem>>();
	private CommonListAdapter adapter;
	private ProgressDialog progressDialog;
	private TextView objectdetail_top_view;
	/**
	 * Read from the referFlag extra; when true it hides the add menu item, skips the long-click
	 * edit/delete dialog and is forwarded to the detail screen.
	 */
	private boolean referFlag;
	/**
	 * Action type sent with the list request and matched against the actions in the reply;
	 * GETCONTACTLIST unless the intent carries a request_vo extra, which replaces it each time a
	 * request is built.
	 */
	private String request_vo;
	/**
	 * Only set when the intent has both a request_vo extra and referFlag; forwarded to the detail
	 * screen as customerid.
	 */
	private String customer_id;
	private MenuItem item;
	private MenuItem item2;
	private Button contact_createBt;
	private WAEditText searchEditText;
	private ListView searchListView;
	private ArrayAdapter<String> searchListAdapter;
	private ImageView calenderImageView;
	private ImageView mainBoardImageView;
	private ImageView settingsImageView;
	/**
	 * User name plus group code, prefixed to every search history key so each user and group
	 * combination keeps its own history.
	 */
	private String identification_pref;
	/**
	 * Last submitted search text, sent as the condition parameter; empty means no keyword.
	 * resetSearch writes it back into the edit box.
	 */
	private String searchStr = "";
	private Button searchCancelButton;
	/**
	 * True while the search history overlay is showing; makes Back leave search mode instead of
	 * the activity.
	 */
	private boolean isSearching = false;
	private boolean isSearched = false;
	/**
	 * Only the first request also asks for the search condition; onCreate clears this right after
	 * that request is built.
	 */
	private boolean needSearchCondition = true;
	private boolean isRefresh = false;
	private boolean isVisibaleRightBtn = true;
	/**
	 * Page size sent as count: 25 in the paged mode, raised to 50 when the intent flags are 0.
	 */
	private int SearchCount = 25;
	/**
	 * Whether the server reports the advancedfilter ability; controls the filter bar and how the
	 * cancel button is hidden.
	 */
	public boolean advancedfilter = false;

	/**
	 * Puts the intent's title extra into a custom action bar view beside the fixed title and shows
	 * an up button.
	 */
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("联系人");
		Intent it = getIntent();
		String title = it.getStringExtra("title");
		View customView = LayoutInflater.from(this).inflate(
				R.layout.layout_checkrecord_actionbar_crm, null);
		TextView date = (TextView) customView.findViewById(R.id.text_date);
		date.setText(title);
		actionBar.showCustomView(customView);
		actionBar.showUpButton(true);
	}

	/**
	 * The add item is visible only outside refer mode and when the isvisibalerightbtn extra is not
	 * false; that extra defaults to true.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		item = menu.findItem(R.id.action_add);
		isVisibaleRightBtn = getIntent().getBooleanExtra("isvisibalerightbtn",
				true);
		if (!referFlag && isVisibaleRightBtn) {
			item.setVisible(true);
		} else {
			item.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Only the item with order 100 is handled here, and only when CB0301_06 is granted; it opens
	 * the add submenu. Other items go to the base class, and the event is reported as handled
	 * either way.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent it = new Intent();
		switch (item.getOrder()) {
		case 100: {
			if(WAPermission.isPermissible("CB0301_06")){
				showSubMenu(context, item);
			}else{
				toastMsg(getResources().getString(R.string.no_permission));
			}
		}
			break;
		default:
			super.onOptionsItemSelected(item);
			break;
		}
		return true;
	}

	/**
	 * Pops up three add options under the top view. Choices are matched on their title text, so
	 * renaming an entry in the list needs the same change in the comparison. Manual create and
	 * card scan both return under request code 39, while the phone book pick returns under 51,
	 * which onActivityResult turns into a create request carrying the picked URI.
	 */
	private void showSubMenu(final Context context, MenuItem item) {

		final ArrayList<WAMenuItem> firstListMenu = new ArrayList<WAMenuItem>();
		firstListMenu.add(new WAMenuItem("新增", false, false));
		firstListMenu.add(new WAMenuItem("通讯录", false, false));
		firstListMenu.add(new WAMenuItem("名片扫描", false, false));
		WAPoupWindowMenu upmu = new WAPoupWindowMenu(this, firstListMenu,
				false, false);
		upmu.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {
			@Override
			public void clickMenuItemSelected(int position) {
				if ("新增".equalsIgnoreCase(firstListMenu.get(position)
						.getMenuTitle())) {
					startAddContact();
				
				} else if ("通讯录".equalsIgnoreCase(firstListMenu.get(position)
						.getMenuTitle())) {
					// Asks for READ_CONTACTS at run time; only a grant opens the system contact
					// picker, while a refusal shows a toast and finishes this activity.
					RxPermissions rxPermissions = new RxPermissions(ContactMainActivity.this);
					rxPermissions.request(Manifest.permission.READ_CONTACTS).subscribe(
							new Consumer<Boolean>() {
								@Override
								public void accept(Boolean granted) throws Exception {
									if (granted) {
										Intent it = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
										startActivityForResult(it, 51);
									} else {
										Toast.makeText(ContactMainActivity.this,R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
										finish();
									}
								}
							}
					);
				} else if ("名片扫描".equalsIgnoreCase(firstListMenu.get(position)
						.getMenuTitle())) {
					// Same flow for CAMERA, but a refusal here only shows the toast and the
					// activity stays open.
					RxPermissions rxPermissions = new RxPermissions(ContactMainActivity.this);
					rxPermissions.request(Manifest.permission.CAMERA).subscribe(
							new Consumer<Boolean>() {
								@Override
								public void accept(Boolean granted) throws Exception {
									if (granted) {
										Intent it = new Intent(context, VCardScanActivity.class);
										it.putExtra("source", "contact");
										startActivityForResult(it, 39);
									} else {
										Toast.makeText(ContactMainActivity.this,R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
									}
								}
							}
					);
				}
			}

			@Override
			public void clickMenuItemPre() {
			}

			@Override
			public void clickMenuItemNext(int position) {
			}
		});

		upmu.showAsDropDown(objectdetail_top_view, 0, 0);
	}
	
	private void startAddContact(){
		Intent it = new Intent();
		it.setClass(ContactMainActivity.this,
				ContactCreateActivity.class);
		startActivityForResult(it, 39);
	}

	/**
	 * The order matters: referFlag and advancedfilter must be read before initialViews, and
	 * permissions loaded before the CB0301_04 check that decides whether the list is built at all.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_main_crm);

		context = this;

		// customer_id stays null unless the intent has both a request_vo extra and referFlag.
		referFlag = getIntent().getBooleanExtra("referFlag", false);
		if (getIntent().getStringExtra("request_vo") != null && referFlag) {
			customer_id = getIntent().getStringExtra("id");
		}
		identification_pref = readPreference("USER_NAME")
				+ readPreference("GROUP_CODE");
		// advancedfilter must be known before initialViews, which uses it to show or hide the
		// filter bar.
		if(App.context().getServer()!=null){
			advancedfilter = App.context().getServer().hasAbility("advancedfilter");
		}
		initialViews();
		// Without CB0301_04 nothing below is created, so adapter and progressDialog stay null and
		// getContactGroup returns early.
		WAPermission.get(this, null);
		if(WAPermission.isPermissible("CB0301_04")){
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);

			// The adapter is handed cstgroup, cstchild and the intent flags; the list contents are
			// later changed in place and followed by notifyDataSetChanged.
			adapter = new CommonListAdapter(this, ContactDetailActivity.class,
					getIntent().getFlags());
			adapter.setInflater(getLayoutInflater());
			adapter.setGroupList(cstgroup);
			adapter.setChildList(cstchild);
			contactListView.setAdapter(adapter);

			request_vo = ActionTypes.GETCONTACTLIST;

			// The request is built synchronously inside getContactGroup, so clearing
			// needSearchCondition afterwards only affects later requests and the first one still
			// fetches the search hint.
			getContactGroup();
			needSearchCondition = false;
		}else{
			toastMsg(getResources().getString(R.string.no_permission));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Fetches one page and merges it into cstgroup and cstchild. The start line comes from
	 * calcListCount, so callers wanting a fresh list must first clear both lists (search) or set
	 * isRefresh (refresh). On success it sets the search hint, load-more availability, and either
	 * the empty panel or the fully expanded list; on failure it keeps what is loaded.
	 */
	private void getContactGroup() {
		// adapter is null when the list permission was refused, and progressDialog is null then
		// too, so only the refresh spinner is stopped before returning.
		if (adapter == null) {
			contactListView.onRefreshComplete();
			return;
		}
		progressDialog.setMessage(getString(R.string.progressDlgMsg));
		progressDialog.show();

		String serverAddress = Servers
				.getServerAddress(ContactMainActivity.this);
		requestVO(
				serverAddress + Servers.SERVER_SERVLET_WA,
				createContactGroupVOWtihRequestOfMainActivityAppend(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse voHttpResponse) {
						WAComponentInstancesVO instances = voHttpResponse
								.getmWAComponentInstancesVO();
						progressDialog.dismiss();
						contactListView.onRefreshComplete();
						if (instances != null) {
							List<WAComponentInstanceVO> waciList = instances
									.getWaci();
							if (waciList != null) {
								for (WAComponentInstanceVO waci : waciList) {
									// Only component WA00025 carries the list and condition
									// actions this request asked for.
									if (waci != null
											&& "WA00025"
													.equalsIgnoreCase(waci
															.getComponentid())) {
										if (waci.getActions() != null
												&& !waci.getActions()
														.getActions().isEmpty()) {
											for (Action action : waci
													.getActions().getActions()) {
												// Matches the list action by the same request_vo
												// used when the request was built.
												if (action != null
														&& request_vo
																.equalsIgnoreCase(action
																		.getActiontype())) {
													ResResultVO resResultVO = action
															.getResresulttags();
													if (resResultVO == null) {
														continue;
													}
													switch (resResultVO
															.getFlag()) {
													case 0: {
														//刷新的情况下
														if(isRefresh){
															// A refresh reply replaces everything, so both lists
															// are emptied together to stay aligned.
															cstchild.clear();
															cstgroup.clear();
															adapter.notifyDataSetChanged();
														}
														if (resResultVO.getServcieCodesRes() == null
																|| resResultVO.getServcieCodesRes().getScres()
																		.isEmpty()) {
															break;
														}

														List<ServiceCodeRes> scList = resResultVO
																.getServcieCodesRes().getScres();
														for (ServiceCodeRes sc : scList) {
															ResDataVO resDataVO = sc
																	.getResdata();
															// Counts contacts added from this service result; it
															// drives both the merge rule below and the load-more
															// decision.
															int ctCount = 0;
															if (resDataVO == null
																	|| resDataVO
																			.getList()
																			.isEmpty()) {

															} else {
																for (Object o : resDataVO
																		.getList()) {
																	if (o != null
																			&& o instanceof ContactList) {
																		ContactList cst = (ContactList) o;
																		List<WAGroup> group = cst
																				.getGroup();
																		if (group != null) {
																			for (Object g : group) {
																				if (g != null
																						&& g instanceof WAGroup) {
																					WAGroup wAGroup = (WAGroup) g;
																					String keyName = wAGroup
																							.getGroupname();
																					List<CommonExpandableListItem> list = null;
																					boolean makeNewList = true;
																					// Paging can split one group across two replies.
																					// When nothing has been added from this result yet
																					// and the group name equals the last loaded group,
																					// its contacts go into that existing list and no
																					// name is added. Example: page one ends with group A
																					// holding 20 items, page two starts with A holding
																					// 5; A then holds 25 items and cstgroup lists A
																					// once.
																					if (ctCount == 0
																							&& cstgroup
																									.size() > 0
																							&& cstchild
																									.size() > 0
																							&& cstgroup
																									.get(cstgroup
																											.size() - 1)
																									.equals(keyName)) {
																						list = cstchild
																								.get(cstchild
																										.size() - 1);
																						makeNewList = false;
																					} else {
																						cstgroup.add(keyName);
																						list = new ArrayList<CommonExpandableListItem>();
																					}
																					if (g != null
																							&& wAGroup
																									.getContactinfo() != null) {
																						for (Object ii : wAGroup
																								.getContactinfo()) {
																							if (ii != null
																									&& ii instanceof ContactInfo) {
																								ContactInfo contactInfo = (ContactInfo) ii;
																								// Arguments are post, name, customer, ismain, email,
																								// phone and contactid in that order; the contact's
																								// uiview is attached as well.
																								CommonExpandableListItem item = new CommonExpandableListItem(
																										contactInfo
																												.getPost(),
																										contactInfo
																												.getName(),
																										contactInfo
																												.getCustomer(),
																										contactInfo
																												.getIsmain(),
																										contactInfo
																												.getEmail(),
																										contactInfo
																												.getPhone(),
																										contactInfo
																												.getContactid());
																								item.setUiViewVO(contactInfo
																										.getUiview());
																								list.add(item);
																								ctCount++;
																							}
																						}
																					}
																					// A merged list is already inside cstchild, so only
																					// a new list is added, keeping both lists the same
																					// length.
																					if (makeNewList == true) {
																						cstchild.add(list);
																					}
																				}

																			}
																		}
																	}
																}
															}
															// Fewer than 25 contacts turns loading more off.
															// With 25 or more, mode 1 allows loading the next
															// page; mode 0 never enables it and instead shows a
															// tip when the reply filled the whole page, e.g.
															// exactly 50 contacts with SearchCount 50.
															if (ctCount < 25) {
																contactListView
																		.setCanLoad(false);
															} else {
																if (getIntent()
																		.getFlags() == 1)

																{
																	contactListView
																			.setCanLoad(true);
																} else {
																	if (getIntent()
																			.getFlags() == 0

																			&& ctCount == SearchCount) {
																		toastMsg(getString(R.string.contactTotalOverFiftyTip));
																	}
																}
															}
														}
														break;
													}
													default:
														break;
													}
												} else if (action != null
														&& ActionTypes.GETCONTACTCONDITION
																.equalsIgnoreCase(action
																		.getActiontype())) {
													ResResultVO resResultVO = action
															.getResresulttags();
													if (resResultVO == null) {
														continue;
													}
													switch (resResultVO
															.getFlag()) {
													case 0: {
														if (resResultVO.getServcieCodesRes() == null
																|| resResultVO.getServcieCodesRes().getScres()
																		.isEmpty()) {
															break;
														}
														for (ServiceCodeRes scr : resResultVO
																.getServcieCodesRes().getScres()) {
															if (scr == null) {
																continue;
															}
															ResDataVO resDataVO = scr
																	.getResdata();
															if (resDataVO != null
																	&& !resDataVO
																	.getList()
																	.isEmpty()) {
																for (Object o : resDataVO
																		.getList()) {
																	if (o != null
																			&& o instanceof SearchConditionVO) {
																		searchEditText
																				.setHint(((SearchConditionVO) o)
																						.getConditiondesc());
																	}

																}
															}
														}
														break;
													}
													default:
														break;
													}
												}
											}
										}
									}
								}
							}
						}

						// After parsing, search mode is closed and the list or the empty panel is
						// shown depending on whether any group exists.
						adapter.notifyDataSetChanged();
						resetSearch();
						if (cstgroup.size() == 0) {
							((LinearLayout) findViewById(R.id.nodataPanel))
									.setVisibility(View.VISIBLE);
							contactListView.setVisibility(View.GONE);
							contactListView
									.setSupportLoadStyle(false);

							((LinearLayout) findViewById(R.id.contactMain_content_panel))
									.setVisibility(View.VISIBLE);

						} else {
							((LinearLayout) findViewById(R.id.nodataPanel))
									.setVisibility(View.GONE);
							contactListView.setVisibility(View.VISIBLE);
							((LinearLayout) findViewById(R.id.contactMain_content_panel))
									.setVisibility(View.VISIBLE);
							if (getIntent().getFlags() == 1) {
								contactListView
										.setSupportLoadStyle(true);
							}
							// Every group is expanded because group clicks are consumed and could
							// not open a collapsed group.
							for (int i = 0; i < cstgroup.size(); i++) {
								contactListView.expandGroup(i);
							}

						}
						// Cleared here and in the failure path so the next load-more counts the
						// loaded items again.
						isRefresh = false;
					}

					@Override
					public void onVORequestFailed(
							VOHttpResponse resultVO) {
						// On failure the loaded items stay; the empty panel appears only if
						// nothing was loaded before.
						progressDialog.dismiss();
						contactListView.onRefreshComplete();
						if (cstgroup.size() == 0) {
							((LinearLayout) findViewById(R.id.nodataPanel))
									.setVisibility(View.VISIBLE);
							contactListView.setVisibility(View.GONE);
							contactListView.setSupportLoadStyle(false);
						}
						((LinearLayout) findViewById(R.id.contactMain_content_panel))
								.setVisibility(View.VISIBLE);
						isRefresh = false;
					}
				});
	}

	/**
	 * Finds the views and wires the filter, search, list click and long-click listeners. With
	 * intent flags 0 the search panel is hidden, load styling is off and the page size becomes 50;
	 * otherwise refresh, the history list and the cancel button are set up.
	 */
	private void initialViews() {
		objectdetail_top_view = (TextView) findViewById(R.id.objectdetail_top_view);
		btnFilter = (TextView) findViewById(R.id.btn_filter);
		rlFilter = (RelativeLayout) findViewById(R.id.rl_filter);
		rlFilter.setVisibility(advancedfilter ? View.VISIBLE : View.GONE);
		rlFilter.setOnClickListener(new View.OnClickListener() {//条件按钮的点击事件
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactMainActivity.this,
						ListFilterActivity.class);
				intent.putExtra("actionTpye", ActionTypes.GETCONTACTLIST);
				// Request code 0x41 is 65, separate from the decimal 41 used by the detail screen;
				// onActivityResult reads the chosen filter under it.
				startActivityForResult(intent, 0x41);
			}
		});
		searchEditText = (WAEditText) findViewById(R.id.contactMain_searchEditText);
		// keyBoardFlag picks the case: 1 opens the history overlay and hides the list, panels,
		// bottom bars and filter; 2 and 3 submit the typed text. Empty text or a missing adapter
		// leaves everything unchanged.
		searchEditText.getView(new WAEditText.OnRefreshUI() {
			@Override
			public void onRefreshmainUI(int keyBoardFlag) {
				switch (keyBoardFlag) {
				case 1:// 表示搜索的状况
					isSearching = true;
					searchCancelButton.setVisibility(View.VISIBLE);

					rlFilter.setVisibility(View.GONE);

					searchListView.setVisibility(View.VISIBLE);
					refreshSearchList();
					contactListView.setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.nodataPanel))
					.setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.contactMain_content_panel))
					.setVisibility(View.GONE);
					contactListView.setSupportLoadStyle(false);

					((LinearLayout) findViewById(R.id.bottom_btn1Layout))
					.setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.bottom_btn2Layout))
					.setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.bottom_btn3Layout))
					.setVisibility(View.GONE);

					break;
				case 2:// 表示搜索按钮的方式
					searchStr = searchEditText.getText().toString();
					if (!"".equals(searchStr) && adapter != null) {
						addSearchHistory(searchStr);
						contactListView.setAdapter(adapter);
						cstchild.clear();
						cstgroup.clear();
						adapter.notifyDataSetChanged();

						searchListView.setVisibility(View.GONE);

						progressDialog.show();
						searchEditText.clearSearchState();
						getContactGroup();
						isSearching = false;
						isSearched = true;
					}
					break;
				case 3:// 表示enter的搜索方式
					searchStr = searchEditText.getText().toString();
					if (!"".equals(searchStr) && adapter != null) {
						addSearchHistory(searchStr);
						searchListView.setVisibility(View.GONE);
						cstchild.clear();
						cstgroup.clear();
						adapter.notifyDataSetChanged();
						isSearching = false;
						isSearched = true;
						contactListView.setAdapter(adapter);
						progressDialog.show();
						searchEditText.clearSearchState();
						getContactGroup();
						// Scrolls the reloaded list back to the top.
						contactListView.setSelection(0);
					}
					break;
				}
			}
		});
		searchCancelButton = (Button) findViewById(R.id.contactMain_searchCancelBtn);

		contactListView = (WAEXLoadListView) findViewById(R.id.cst_exp_list);
		searchListView = (ListView) findViewById(R.id.searchListView);
		// Returning true consumes group clicks, so groups never collapse; the reply handler
		// expands all of them.
		contactListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});
		contactListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Permissions are reloaded on each tap before the detail screen gets the
						// tapped item's fields. contactid and type are only sent when non-empty,
						// and customerid only in refer mode. The result returns under 0x29, which
						// is 41 and so refreshes the list.
						WAPermission.get(ContactMainActivity.this, null);
						if(WAPermission.isPermissible("CB0301_04")){
							Intent intent = new Intent();
							intent.setClass(ContactMainActivity.this,
									ContactDetailActivity.class);
							if (cstchild.get(groupPosition).get(childPosition)
									.getContactid() != null
									&& !cstchild.get(groupPosition)
											.get(childPosition).getContactid()
											.equals("")) {
								intent.putExtra("contactid", cstchild
										.get(groupPosition).get(childPosition)
										.getContactid());
							}
							intent.putExtra("id", cstchild.get(groupPosition)
									.get(childPosition).getId());
							intent.putExtra("name", cstchild.get(groupPosition)
									.get(childPosition).getName());
							intent.putExtra("referFlag", referFlag);
							intent.putExtra("cusabname", cstchild
									.get(groupPosition).get(childPosition)
									.getCusabname());
							intent.putExtra("post", cstchild.get(groupPosition)
									.get(childPosition).getPost());
							if (referFlag) {
								intent.putExtra("customerid", customer_id);
							}
							if (cstchild.get(groupPosition).get(childPosition)
									.getType() != null
									&& !cstchild.get(groupPosition)
											.get(childPosition).getType()
											.equals("")) {
								intent.putExtra("type", cstchild
										.get(groupPosition).get(childPosition)
										.getType());
							}
							intent.setFlags(ContactMainActivity.this.getIntent()
									.getFlags());
							startActivityForResult(intent, 0x29);
						}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}
						return false;
					}

				});
		contactListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// position is a flat row index where each group takes one header row
						// followed by its children, with the first header at row 1. The loop skips
						// whole groups until the row falls inside one. Example with groups of 3
						// and 2 items: row 1 is header 0 and is ignored, row 4 is group 0 child 2,
						// row 5 fails 5 <= 4 so offset becomes 4 and _position 1 marks header 1,
						// row 6 is group 1 child 0.
						int _position = position;
						// flat offset of the current group's header row
						int offset = 0;
						int groupId = 0;
						int childId = 0;
						for (List<CommonExpandableListItem> group : cstchild) {
							if (position <= group.size() + offset + 1) {
								_position = position - offset;
								if (_position == 1) {
									return false;
								}
								childId = _position - 2;
								break;
							} else {
								offset += group.size() + 1;
								groupId++;
							}
						}
						final int groupPosition = groupId;
						final int childPosition = childId;
						final Intent intent = new Intent();
						// In refer mode no dialog is shown, but the long click is still reported
						// as handled.
						if (referFlag) {

						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									ContactMainActivity.this);
							builder.setTitle(getString(R.string.choose_operation));
							builder.setItems(
									new String[] {
											getString(R.string.edit_contact),
											getString(R.string.delete_contact),
											getString(R.string.cancel) },
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Edit needs CB0301_01 and returns under 0x28, which
											// is 40 and refreshes the list; delete needs CB0301_07
											// and asks for confirmation before deleteContactById;
											// the third entry only closes the dialog.
											switch (which) {
											case 0:
												WAPermission.get(context, null);
												if(WAPermission.isPermissible("CB0301_01")){
													intent.setClass(
															ContactMainActivity.this,
															ContactEditActivity.class);
													intent.putExtra(
															"contactid",
															cstchild.get(
																	groupPosition)
																	.get(childPosition)
																	.getContactid());
													startActivityForResult(
															intent, 0x28);
												}else{
													toastMsg(getResources().getString(R.string.no_permission));
												}
												break;
											case 1:
												WAPermission.get(context, null);
												if(WAPermission.isPermissible("CB0301_07")){
													new AlertDialog.Builder(
															ContactMainActivity.this)
															.setMessage(
																	context.getString(R.string.are_you_sure_to_delete_contact))
															.setPositiveButton(
																	context.getString(R.string.createedit_ok),
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																			deleteContactById(
																					groupPosition,
																					childPosition);
																		}

																	})
															.setNegativeButton(
																	context.getString(R.string.cancel),
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {

																		}
																	}).show();
												}else{
													toastMsg(getResources().getString(R.string.no_permission));
												}
												break;
											case 2:
												break;
											}
										}
									}).show();
						}
						return true;
					}
				});

		// Intent flags pick the mode; mode 0 has no search, no refresh listener and a larger
		// single page.
		if (getIntent().getFlags() == 0) {
			((RelativeLayout) findViewById(R.id.contactMain_search_panel))
					.setVisibility(View.GONE);
			contactListView.setSupportLoadStyle(false);
			SearchCount = 50;
		} else {
			contactListView.setOnRefreshListener(onRefreshListener);
			initSearchList();
			searchCancelButton.setOnClickListener(this);
		}
	}

	private WAEXLoadListView.OnRefreshListener onRefreshListener = new WAEXLoadListView.OnRefreshListener() {
		@Override
		public void onUpRefresh() {
			isRefresh = true;
			getContactGroup();
		}

		@Override
		public void onDownRefresh() {
			getContactGroup();
		}
	};

	private void initBottom() {
		calenderImageView = (ImageView) findViewById(R.id.bottom_btn1ImageView);

		calenderImageView.setVisibility(View.GONE);
		calenderImageView.setOnClickListener(this);

		mainBoardImageView = (ImageView) findViewById(R.id.bottom_btn2ImageView);

		mainBoardImageView.setVisibility(View.GONE);
		mainBoardImageView.setOnClickListener(this);

		settingsImageView = (ImageView) findViewById(R.id.bottom_btn3ImageView);

		settingsImageView.setVisibility(View.GONE);
		settingsImageView.setOnClickListener(this);
	}

	private void initSearchList() {
		searchListAdapter = new ArrayAdapter<String>(this,
				R.layout.layout_searchhistorylist_crm);
		searchListView.setAdapter(searchListAdapter);
		searchListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long itemId) {
						contactListView.setAdapter(adapter);
						if (position == searchListAdapter.getCount() - 1) {
							searchStr = "";
							searchEditText.setText("");
						} else {
							searchStr = ((TextView) itemView).getText().toString();
							searchEditText.setText(searchStr);
						}
						cstchild.clear();
						cstgroup.clear();
						adapter.notifyDataSetChanged();

						searchListView.setVisibility(View.GONE);
						progressDialog.show();
						searchEditText.clearSearchState();
						getContactGroup();
						isSearching = false;
						isSearched = true;

					}
				});
	}

	/**
	 * History is a ring of five slots keyed by identification_pref, the class name and a digit 0
	 * to 4, with the newest slot index stored under the same key without a digit. Reading starts
	 * at that index and walks forward modulo 5 until an empty slot, so entries appear newest
	 * first; e.g. index 4 with slots 4 and 0 filled lists slot 4, then slot 0.
	 */
	private void refreshSearchList() {
		searchListAdapter.clear();
		searchListAdapter.notifyDataSetChanged();
		if (!readPreference("SEARCH_HISTORY",
				identification_pref + toString()).equals("")) {
			int searchLine = Integer.parseInt(readPreference("SEARCH_HISTORY",
					identification_pref + toString()));
			for (int i = 0; i < 5; i++) {
				String str = readPreference("SEARCH_HISTORY",
						identification_pref + toString() + searchLine);
				if (str == null || str.equals("")) {
					break;
				}
				searchListAdapter.add(str);
				searchLine++;
				searchLine = searchLine % 5;
			}
		}
		// Fixed final entry; the item click handler treats the last row as clearing the search.
		searchListAdapter.add("全部");
		searchListAdapter.notifyDataSetChanged();
	}

	/**
	 * New entries go one slot below the newest, wrapping modulo 5, so reading forward from the
	 * newest index yields newest first. Text equal to the newest entry is not stored again, though
	 * an older duplicate is. Example: a lands in slot 0, then b in 4, c in 3, d in 2, e in 1.
	 */
	private void addSearchHistory(String condition) {
		if (readPreference("SEARCH_HISTORY",
				identification_pref + toString()).equals("")) {
			writePreference("SEARCH_HISTORY",
					identification_pref + toString() + "0", condition);
			writePreference("SEARCH_HISTORY",
					identification_pref + toString(), "0");
		} else {
			int searchLine = Integer.parseInt(readPreference("SEARCH_HISTORY",
					identification_pref + toString()));
			String old_condition = readPreference("SEARCH_HISTORY",
					identification_pref + toString() + searchLine);
			if (old_condition.equals(condition)) {
				return;
			}
			// Walks down from the newest slot with (i + 4) % 5 looking for an empty slot and
			// writes there.
			int i = searchLine;
			for (int j = 0; j < 5; j++) {
				if (readPreference("SEARCH_HISTORY",
						identification_pref + toString() + i).equals("")) {
					writePreference("SEARCH_HISTORY",
							identification_pref + toString() + i, condition);
					writePreference("SEARCH_HISTORY", identification_pref
							+ toString(), i + "");
					break;
				}
				i = i + 5 - 1;
				i = i % 5;
			}
			// When all five slots are full the walk returns to its start index, so the slot just
			// below the newest, holding the oldest entry, is overwritten. With e newest in slot 1,
			// adding f replaces a in slot 0 and slot 0 becomes newest.
			if (i == searchLine) {
				i = i + 5 - 1;
				i = i % 5;
				writePreference("SEARCH_HISTORY", identification_pref
						+ toString() + i, condition);
				writePreference("SEARCH_HISTORY",
						identification_pref + toString(), i + "");
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();

		switch (v.getId()) {

		case R.id.contactMain_searchEditText:

			break;

		// Cancel leaves search mode and restores the last submitted text.
		case R.id.contactMain_searchCancelBtn:
			resetSearch();

			break;

		case R.id.bottom_btn1ImageView:
			it = new Intent(ContactMainActivity.this,
					ScheduleActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();
			startActivity(it);

			break;
		}
	}

	/**
	 * Leaves search mode: restores the last submitted text, hides the history overlay, shows the
	 * filter bar only with advancedfilter, and shows the list or the empty panel from the group
	 * count. Load styling is enabled only in mode 1. Every successful list reply also calls this.
	 */
	private void resetSearch() {
		isSearching = false;
		isSearched = false;
		searchEditText.setText(searchStr);
		searchEditText.clearSearchState();
		searchListView.setVisibility(View.GONE);
		searchCancelButton.setVisibility(advancedfilter ? View.INVISIBLE : View.GONE);
		rlFilter.setVisibility(advancedfilter ? View.VISIBLE: View.GONE);
		if (cstgroup.size() == 0) {
			((LinearLayout) findViewById(R.id.nodataPanel))
					.setVisibility(View.VISIBLE);
			contactListView.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.contactMain_content_panel))
					.setVisibility(View.VISIBLE);
			contactListView.setSupportLoadStyle(false);
		} else {
			((LinearLayout) findViewById(R.id.nodataPanel))
					.setVisibility(View.GONE);
			contactListView.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.contactMain_content_panel))
					.setVisibility(View.VISIBLE);
			if (getIntent().getFlags() == 1) {
				contactListView.setSupportLoadStyle(true);
			}
		}
		((LinearLayout) findViewById(R.id.bottom_btn1Layout))
				.setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.bottom_btn2Layout))
				.setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.bottom_btn3Layout))
				.setVisibility(View.GONE);
		searchCancelButton.setVisibility(advancedfilter ? View.INVISIBLE : View.GONE);
		rlFilter.setVisibility(advancedfilter ? View.VISIBLE: View.GONE);
	}

	/**
	 * Builds the request for component WA00025. The list action sends group and user ids,
	 * startline, count, the condition text and, when set, the filter items; a request_vo extra
	 * replaces the action type and adds an id parameter. A second action asking for the search
	 * condition is added only while needSearchCondition is true.
	 */
	private WAComponentInstancesVO createContactGroupVOWtihRequestOfMainActivityAppend() {
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waComponentInstanceVOList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
		waComponentInstanceVO.setComponentid("WA00025");
		Actions actions = new Actions();
		List<Action> actionlList = new ArrayList<Action>();
		Action action = new Action();
		ReqParamsVO reqparamsVO = new ReqParamsVO();
		List<ParamTagVO> list = new ArrayList<ParamTagVO>();

		if (getIntent().getStringExtra("request_vo") != null) {
			request_vo = getIntent().getStringExtra("request_vo");
			list.add(new ParamTagVO("id", getIntent().getStringExtra("id")));
		}
		action.setActiontype(request_vo);

		list.add(new ParamTagVO("groupid", readPreference("SEARCH_HISTORY",
				"GROUP_ID")));
		list.add(new ParamTagVO("usrid", readPreference("SEARCH_HISTORY",
				"USER_ID")));
		// startline is 1-based; see calcListCount.
		list.add(new ParamTagVO("startline", calcListCount() + ""));
		list.add(new ParamTagVO("count", SearchCount + ""));
		list.add(new ParamTagVO("condition", searchStr));
		
		if(filteritems != null){
			list.add(new ParamTagVO("filteritems", filteritems));
		}

		reqparamsVO.setParamlist(list);
		action.setParamstags(reqparamsVO);
		actionlList.add(action);

		if (needSearchCondition) {
			action = new Action();
			action.setActiontype(ActionTypes.GETCONTACTCONDITION);
			reqparamsVO = new ReqParamsVO();
			list = new ArrayList<ParamTagVO>();
			list.add(new ParamTagVO("groupid", readPreference("SEARCH_HISTORY",
					"GROUP_ID")));
			list.add(new ParamTagVO("usrid", readPreference("SEARCH_HISTORY",
					"USER_ID")));
			reqparamsVO.setParamlist(list);
			action.setParamstags(reqparamsVO);
			actionlList.add(action);
		}
		actions.setActions(actionlList);
		waComponentInstanceVO.setActions(actions);
		waComponentInstanceVOList.add(waComponentInstanceVO);
		waComponentInstancesVO.setWaci(waComponentInstanceVOList);
		return waComponentInstancesVO;
	}

	/**
	 * Returns the 1-based line of the next row to fetch: 1 on refresh, otherwise the number of
	 * loaded contacts plus one. Example: groups of 10 and 15 contacts give 26. Group header rows
	 * are not counted.
	 */
	private int calcListCount() {
		if (isRefresh) {
			return 1;
		} else {
			int cnt = 0;
			for (List<CommonExpandableListItem> grouplist : cstchild) {
				cnt = cnt + grouplist.size();
			}
			cnt++;
			return cnt;
		}

	}

	/**
	 * Builds a single delete action for component WAASCONTACT carrying only the contactid.
	 */
	private WAComponentInstancesVO createContactDeleteVO(String contactid) {
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waComponentInstanceVOList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
		waComponentInstanceVO.setComponentid("WAASCONTACT");
		Actions actions = new Actions();
		List<Action> actionlList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.WA_CONTACT_DELETE_DETAIL);
		ReqParamsVO reqparamsVO = new ReqParamsVO();
		List<ParamTagVO> list = new ArrayList<ParamTagVO>();
		list.add(new ParamTagVO("contactid", contactid));
		reqparamsVO.setParamlist(list);
		action.setParamstags(reqparamsVO);
		actionlList.add(action);
		actions.setActions(actionlList);
		waComponentInstanceVO.setActions(actions);
		waComponentInstanceVOList.add(waComponentInstanceVO);
		waComponentInstancesVO.setWaci(waComponentInstanceVOList);
		return waComponentInstancesVO;
	}

	/**
	 * Deletes the contact at the given indices on the server and, on flag 0, removes it locally.
	 * The indices are captured when the dialog opens, so the lists must not change before
	 * confirmation. An emptied group is removed from both lists at the same index to keep them
	 * aligned; flag 1 shows the server's description.
	 */
	private void deleteContactById(final int groupPosition,
			final int childPosition) {
		progressDialog.setMessage(getString(R.string.progressDlgMsg));
		progressDialog.show();

		final String contactid = cstchild.get(groupPosition)
				.get(childPosition).getContactid();
		String url = Servers
				.getServerAddress(ContactMainActivity.this)
				+ Servers.SERVER_SERVLET_WA;
		requestVO(url, createContactDeleteVO(contactid),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse voHttpResponse) {
						WAComponentInstancesVO instances = voHttpResponse
								.getmWAComponentInstancesVO();
						progressDialog.dismiss();
						contactListView.onRefreshComplete();
						if (instances != null) {
							for (WAComponentInstanceVO waci : instances
									.getWaci()) {

								if (waci != null
										&& "WAASCONTACT"
												.equalsIgnoreCase(waci
														.getComponentid())) {
									for (Action action : waci.getActions()
											.getActions()) {

										if (action != null
												&& ActionTypes.WA_CONTACT_DELETE_DETAIL
														.equalsIgnoreCase(action
																.getActiontype())) {
											ResResultVO resResultVO = action
													.getResresulttags();
											if (resResultVO == null) {
												continue;
											}
											switch (resResultVO.getFlag()) {
											case 0: {
												cstchild.get(groupPosition)
														.remove(childPosition);
												if (cstchild.get(groupPosition)
														.size() == 0) {
													cstchild.remove(groupPosition);
													cstgroup.remove(groupPosition);
													adapter.setGroupList(cstgroup);
												}
												adapter.notifyDataSetChanged();
												break;
											}
											case 1:
												toastMsg(resResultVO.getDesc());
												break;
											default:
												break;
											}
										}
									}
								}
							}
						}

					}

					@Override
					public void onVORequestFailed(
							VOHttpResponse resultVO) {
						progressDialog.dismiss();
					}
				});
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// Back while the history overlay is open only leaves search mode.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSearching) {
			resetSearch();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 51:
			if (resultCode == RESULT_OK) {
				// The picked contact URI goes to the create screen, whose result returns as 39.
				Uri contactData = data.getData();
				Intent i = new Intent();
				i.putExtra("contactUri", contactData);
				i.setClass(ContactMainActivity.this, ContactCreateActivity.class);
				startActivityForResult(i, 39);
			}
			break;
		case 39:
		case 40:
		case 41:
			if (resultCode == RESULT_OK || resultCode == 100 || resultCode == RESULT_CANCELED) {
				onRefreshListener.onUpRefresh();
			}
			break;
		case 0x41:{
			if(resultCode == RESULT_OK){
				// The saved filter items are sent with every later list request; the button icon
				// and text color show whether a filter is set.
				filteritems = readPreference("filteritems");
				Drawable nav_up=getResources().getDrawable(TextUtils.isEmpty(filteritems)?R.drawable.filter_funnel:R.drawable.filtered_funnel);
				// setCompoundDrawables uses the drawable's bounds, so they are set from its
				// minimum size first.
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				btnFilter.setCompoundDrawables(null, null, nav_up, null);
				btnFilter.setTextColor(getResources().getColor(TextUtils.isEmpty(filteritems)?R.color.text_light:R.color.theme_color));
				if(onRefreshListener != null){
					progressDialog.show();
					onRefreshListener.onUpRefresh();
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * The class name alone, so the search history keys built from it stay the same each time the
	 * list opens.
	 */
	@Override
	public String toString() {
		return getClass().getName();
	}
}
