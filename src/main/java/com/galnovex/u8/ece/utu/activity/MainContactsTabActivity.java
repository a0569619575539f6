/*
 * Shows the contacts tab: a header with public-group, discussion and document-discussion entries
 * above an expandable list of private groups and their members, read from the local database.
 * Loading runs on new background threads that store results in fields (disCount, docCount,
 * personCount, tempList) and then post a code to handler. handleMessage applies those results to
 * the views on the main thread. Pull-to-refresh and incoming private-group messages reload the
 * contacts, sometimes asking the server to compare the private-group version first. Users whose ID
 * ends in "@u8" also get customer and supplier groups, and tapping one sends an authorization
 * request whose callback reports back through handler.
 */
package com.galnovex.u8.ece.utu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.ChatViewHandler.ChatViewHandlerInfo;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.adapter.PrivateGroupAdapter;
import com.galnovex.u8.ece.utu.activity.search.ContactsSearchActivity;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.UserConfig;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.ContactsData;
import com.galnovex.u8.ece.utu.base.db.DiscussionGroupData;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoType;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple3;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.MobileLogContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DepartmentInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PublicGroupMultiLevelEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserManagerMessageType;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.contacts.activity.ClientListActivity;
import com.galnovex.u8.ece.utu.contacts.activity.ContactBaseActivity;
import com.galnovex.u8.ece.utu.contacts.activity.SupplierListActivity;
import com.galnovex.u8.ece.utu.contacts.publicfunction.ActionResult;
import com.galnovex.u8.ece.utu.contacts.publicfunction.ClientDetialData;
import com.galnovex.u8.ece.utu.customcontrol.PullToRefreshExpandableListView;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Account;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements Handler.Callback because handler is built with this activity as its callback, so
 * every code posted from a worker thread or network callback ends up in handleMessage.
 */
public class MainContactsTabActivity extends ContactBaseActivity implements Handler.Callback {
	private View viewPublic;
	private View viewDis;
	private View viewDoc;
	/**
	 * The list passed to groupAdapter in initView; notifyElvMyContacts clears and refills this
	 * same list rather than replacing it.
	 */
	private List<DeptInfo> myContactsList;
	/**
	 * The current user's profile, or null until it is loaded from ChatData or from the server
	 * callback; showPublic uses it to decide whether the public-group entry is shown.
	 */
	PersonInfo personInfo;
	private View noContactsContent;
	private PullToRefreshExpandableListView ptrElv;
	private ExpandableListView elvMyContacts;
	private PrivateGroupAdapter groupAdapter;
	Handler handler;

	private TextView tvPublic;
	private TextView tvDiscuss;
	private TextView tvDocDiscuss;
	private View viewDivider;
	private EditText edtSearch;
	private View viewSearch;

	/**
	 * Request codes for startActivityForResult; onActivityResult only forwards to super, so the
	 * results are not acted on here.
	 */
	private static final int REQUEST_CODE_EDITGROUP = 3;
	private static final int REQUEST_CODE_PUBLIC = 4;
	private static final int REQUEST_COED_CHAT = 5;

	/**
	 * Written by the worker thread in getDiscussData and read on the main thread by
	 * setPublicGroupUserCount after MSG_notify_publicgoups arrives.
	 */
	int disCount = 0;
	int docCount = 0;
	int personCount = 0;
	String currentUser;
	UTUAppBase myApp;

	/**
	 * Message.what codes for handleMessage; they are separate from the request codes, so equal
	 * values such as 3 and 4 do not clash.
	 */
	static final int START_SEARCHACTIVITY = 3;
	static final int SHOW_PUBLICGROUP = 4;
	static final int MSG_notify_elvMyContacts = 1;
	static final int MSG_notify_publicgoups = 2;
	/**
	 * Set at the end of onCreate; onResume returns early only while this is still false.
	 */
	boolean isInited;

	/**
	 * Filled by getContactsData on a worker thread and emptied by notifyElvMyContacts on the main
	 * thread after being copied.
	 */
	private List<DeptInfo> tempList;

	private View footerView;
	private RelativeLayout progressBar;

	/**
	 * Codes posted by FoucherDataCallBack and requestFuncauthor to carry authorization results
	 * back to the main thread.
	 */
	private static final int WHAT_DID_DEAL_Customer_SUCCESS = 6;
	private static final int WHAT_DID_DEAL_Suppler_SUCCESS = 7;
	private static final int WHAT_DID_DEAL_FAIL = 8;
	private static final int WHAT_DID_DEAL_TIMEOUT = 9;

	boolean isPrivateGroupNew = true;// 为false时，联网状态下加载联系人会比对个人群组版本号

	private Date lastRefreshTime;// 上次刷新联系人的时间，控制在60秒内不做多次刷新。

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("UTU", "创建了MainContactsTabActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_contacts);
		myApp = UTUApplication.getUTUAppBase();
		// handler and myApp must exist before initView, initListener and initData, because the
		// loading threads started by initData post to handler.
		handler = new Handler(this);
		initView();
		initListener();
		initData();
		isInited = true;
	}

	@Override
	public void onResume() {
		// showPublic runs on every resume so the public-group entry picks up a profile that was
		// fetched while the screen was away.
		super.onResume();
		showPublic();
		if (!isInited) {
			isInited = true;
			return;
		}
		initDiscussData();
		// Contacts are reloaded only when the application flags them as updated or nothing has
		// been loaded yet; otherwise the adapter just redraws the list it already holds.
		if (UTUApplication.getUTUApplication().getIsContactsUpdated() || (myContactsList == null || myContactsList.size() == 0)) {
			initContactsData();
			UTUApplication.getUTUApplication().setIsContactsUpdated(false);
		} else {
			groupAdapter.notifyDataSetChanged();
		}
		ptrElv.hideHeadView();
	}

	/**
	 * Clears the application's updated flag because a full reload has just been started.
	 */
	private void initData() {
		initDiscussData();
		initContactsData();
		UTUApplication.getUTUApplication().setIsContactsUpdated(false);
	}

	/**
	 * Moves the count queries off the main thread; their results come back through
	 * MSG_notify_publicgoups.
	 */
	private void initDiscussData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				getDiscussData();
			}
		}).start();
	}

	/**
	 * Moves the database read off the main thread; the result comes back through
	 * MSG_notify_elvMyContacts.
	 */
	private void initContactsData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				getContactsData();
			}
		}).start();
	}

	private void initView() {
		viewSearch = findViewById(R.id.contacts_search);
		edtSearch = (EditText) viewSearch.findViewById(R.id.edt_search);
		edtSearch.setHint(R.string.searchPersonDocDis);
		// headView carries the three group entries; the discussion and document-discussion entries
		// start hidden, and this class does not change their visibility again.
		View headView = LayoutInflater.from(this).inflate(R.layout.contacts_group_list, null);
		View headTitleView = LayoutInflater.from(this).inflate(R.layout.contacts_group_title, null);
		viewPublic = headView.findViewById(R.id.contacts_public);
		viewDis = headView.findViewById(R.id.contacts_discuss_group);
		viewDoc = headView.findViewById(R.id.contacts_doc_discuss_group);
		viewDivider = headView.findViewById(R.id.v_contacts_list_divider);
		viewPublic.setVisibility(View.VISIBLE);
		viewDis.setVisibility(View.GONE);
		viewDoc.setVisibility(View.GONE);
		ImageView imgvPublic = (ImageView) viewPublic.findViewById(R.id.imgv_contacts_group_icon);
		ImageView imgvDis = (ImageView) viewDis.findViewById(R.id.imgv_contacts_group_icon);
		ImageView imgvDoc = (ImageView) viewDoc.findViewById(R.id.imgv_contacts_group_icon);
		progressBar = (RelativeLayout) findViewById(R.id.rl_progressBar);
		TextView tvPublicGroupName = (TextView) viewPublic.findViewById(R.id.tv_contacts_group_name);
		TextView tvDiscussion = (TextView) viewDis.findViewById(R.id.tv_contacts_group_name);
		TextView tvDocDiscussion = (TextView) viewDoc.findViewById(R.id.tv_contacts_group_name);

		// The search box cannot take focus, so a tap reaches the click listener, which opens
		// ContactsSearchActivity instead of accepting typed text here.
		edtSearch.setFocusable(false);
		edtSearch.setFocusableInTouchMode(false);

		tvPublic = (TextView) viewPublic.findViewById(R.id.tv_contacts_group_count);
		tvDiscuss = (TextView) viewDis.findViewById(R.id.tv_contacts_group_count);
		tvDocDiscuss = (TextView) viewDoc.findViewById(R.id.tv_contacts_group_count);

		imgvPublic.setImageResource(R.drawable.portrait_original_publicgroup);
		tvPublicGroupName.setText(R.string.public_group);
		tvDiscussion.setText(R.string.discuss_group);
		tvDocDiscussion.setText(R.string.doc_discuss_group);

		footerView = LayoutInflater.from(this).inflate(R.layout.main_contacts_rooter, null);
		noContactsContent = footerView.findViewById(R.id.rl_nocontacts);

		ptrElv = (PullToRefreshExpandableListView) findViewById(R.id.elv_mycontacts);
		ptrElv.setIsShowFoot(false);
		elvMyContacts = ptrElv.getExpandableListView();

		// Both header views are added before setAdapter, as ListView requires on older platforms;
		// the title header is added as not selectable.
		elvMyContacts.addHeaderView(headView);
		elvMyContacts.addHeaderView(headTitleView, null, false);
		myContactsList = new ArrayList<DeptInfo>();
		groupAdapter = new PrivateGroupAdapter(this, myContactsList);
		elvMyContacts.setAdapter(groupAdapter);
	}

	/**
	 * Closes this activity whichever view was clicked.
	 */
	public void viewClick(View view) {
		finish();
	}

	/**
	 * Tries the local database first. If the profile is still missing, it hides the public entry
	 * and, when the client is connected, asks the server. The callback then posts SHOW_PUBLICGROUP
	 * so this method runs again with personInfo set.
	 */
	private void showPublic() {
		if (personInfo == null) {
			ChatData chatData = new ChatData(myApp.getContext());
			// currentUser is refreshed here only while personInfo is null; onChildClick also fills
			// it in when it is empty.
			currentUser = myApp.getClient().getCurrentUserID();
			personInfo = chatData.getPersonInfo(currentUser);
		}
		if (personInfo == null) {
			viewPublic.setVisibility(View.GONE);
			viewDivider.setVisibility(View.GONE);
			if (myApp.getClient().getConnected()) {
				myApp.getClient().getUserManager().getUserInfo(currentUser, userInfoCallback());
			}
			return;
		}
		// Users whose Additional field contains "UTURole=ExternalUsers" never see the public-group
		// entry or its divider.
		if (personInfo.Additional != null && personInfo.Additional.contains("UTURole=ExternalUsers")) {
			viewPublic.setVisibility(View.GONE);
			viewDivider.setVisibility(View.GONE);
		} else {
			viewPublic.setVisibility(View.VISIBLE);
			viewDivider.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The decoded profile is stored and saved locally, and the view update is deferred to handler.
	 * If decoding yields null, nothing changes until the next showPublic call.
	 */
	private UTUCallback userInfoCallback() {
		UTUCallback cb = new UTUCallback() {
			@Override
			public void onComplete(byte[] obj) {
				PersonInfo info = ContractBase.getInstance(PersonInfo.class, obj);
				if (info != null) {
					personInfo = info;
					ChatData chatData = new ChatData(getApplicationContext());
					chatData.updateUserInfo(personInfo);
					handler.sendEmptyMessage(SHOW_PUBLICGROUP);
				}
			}
		};
		return cb;
	}

	/**
	 * Each view gets its own listener from getClickListener, but they behave the same because the
	 * listener dispatches on the view ID.
	 */
	private void initListener() {
		edtSearch.setOnClickListener(getClickListener());
		viewSearch.setOnClickListener(getClickListener());
		viewPublic.setOnClickListener(getClickListener());
		viewDis.setOnClickListener(getClickListener());
		viewDoc.setOnClickListener(getClickListener());
		noContactsContent.setOnClickListener(getClickListener());
		elvMyContacts.setOnChildClickListener(onChildClickListener);
		elvMyContacts.setOnGroupExpandListener(onGroupExpandListener);
		elvMyContacts.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// The method always returns false, so normal expand and collapse still happen. For
				// the two synthetic IDs it also shows the progress bar and requests authorization:
				// AS011Q for customers and AS005Q for suppliers.
				DepartmentInfo dp = groupAdapter.getGroup(groupPosition);
				// Groups without an ID simply expand.
				if (dp.ID == null) {
					return false;
				}
				if (dp.ID.equals("000000000000000001")) {
					progressBar.setVisibility(View.VISIBLE);
					requestFuncauthor("AS011Q", new FoucherDataCallBack(true));
				}
				if (dp.ID.equals("000000000000000002")) {
					progressBar.setVisibility(View.VISIBLE);
					requestFuncauthor("AS005Q", new FoucherDataCallBack(false));
				}
				return false;
			}
		});

		ptrElv.setOnPullDownListener(new PullToRefreshExpandableListView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				// The server version check is allowed only if none has happened yet or the last
				// one is more than 60000 ms old. For example, with a check 30 s ago, 30000 is not
				// greater than 60000, so the flag stays true and only a local reload happens.
				if (lastRefreshTime == null || new Date().getTime() - lastRefreshTime.getTime() > 1000 * 60) {
					// 如果没获取过最新版本号，则在“上次获取时间”和“当前时间”差距一分钟之内都不再获取,自己刷新过也需要更新。
					isPrivateGroupNew = false;
				}
				initData();
			}

			@Override
			public void onMore() {
			}

		});

	}

	/**
	 * Runs on the main thread from handleMessage. It decodes the byte payload into a one-string
	 * tuple and parses it with getFuncauthor, then looks only at the first result and its first
	 * detail. A flag of 0 with a value of "y" (any case) opens the client or supplier list; any
	 * other value shows the authorization toast, and a non-zero flag shows the failure text with
	 * its description.
	 */
	public void dealCustomerSupplerSucess(Object obj, boolean isCustomer) {
		UTUTuple1<String> tempData = UTUTuple1.getInstance((byte[]) obj, String.class);
		// An empty or undecodable reply goes to the failure path, which also hides the progress
		// bar.
		if (tempData == null || Utils.isNullOrEmpty(tempData.Item1)) {
			dealCustomerSupplerFail();
			return;
		}

		List<ActionResult> actionResultList = getFuncauthor(tempData.Item1);
		if (actionResultList != null && actionResultList.size() > 0) {
			ActionResult actionResult = actionResultList.get(0);
			if (actionResult.getFlag() == 0) {
				ClientDetialData detialData = actionResult.getDetialDatas().get(0);
				if (detialData.getValue().toLowerCase().equals("y")) {
					if (isCustomer) {
						Intent custionIntent = new Intent(MainContactsTabActivity.this, ClientListActivity.class);
						MainContactsTabActivity.this.startActivity(custionIntent);
					} else {
						Intent supplerIntent = new Intent(MainContactsTabActivity.this, SupplierListActivity.class);
						MainContactsTabActivity.this.startActivity(supplerIntent);
					}
				} else {
					if (isCustomer) {
						toast(getString(R.string.customerFuncauthorFail), true, 0);
					} else {
						toast(getString(R.string.supplierFuncauthorFail), true, 0);
					}
				}
			} else {
				toast(getString(R.string.requestFail) + actionResult.getDesc(), true, 0);
			}
		}
		// Every path through this method hides the progress bar here, including an empty result
		// list, which shows no toast.
		progressBar.setVisibility(View.INVISIBLE);
	}

	public void dealCustomerSupplerFail() {
		progressBar.setVisibility(View.INVISIBLE);
		toast(getString(R.string.requestError), true, 0);
	}

	public void dealCustomerSupplerTimeOut() {
		progressBar.setVisibility(View.INVISIBLE);
		toast(getString(R.string.requestTimeout), true, 0);
	}

	/**
	 * Builds the request XML with authorcode inserted twice, once in paramstags and once in
	 * reqparams; the callers here pass only the fixed codes AS011Q and AS005Q.
	 */
	protected void requestFuncauthor(String authorcode, UTUCallback callBack) {
		String xml = "<wacomponents><wacomponent><componentid>WA00012</componentid><actions><action><actiontype>getfuncauthor</actiontype><paramstags><params id=\"authorcode\"><value>";
		xml += authorcode;
		xml += "</value></params></paramstags><reqparams><params id=\"authorcode\"><value>";
		xml += authorcode;
		xml += "</value></params></reqparams></action></actions></wacomponent></wacomponents>";

		try {
			UTUTuple3<String, String, String> t = new UTUTuple3<String, String, String>();
			t.Item1 = xml;
			t.Item2 = myApp.getUserConfig().password;
			Account account = App.context().getSession().getUser().getLoginAccount();
			// The token is "#@" plus the part of the account code after its first '@'. For
			// example, "abc@xyz" gives "#@xyz"; "abc" has no '@', so indexOf returns -1, the
			// substring starts at 0 and the token is "#@abc"; a null account gives "#@".
			String loginToken = String.format("#@%1$s", account != null ? account.getCode().substring(account.getCode().indexOf("@") + 1) : "");
			myApp.getClient().getUserManager().getCustomerSupplerData(xml, loginToken, myApp.getUserConfig().password, callBack);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(WHAT_DID_DEAL_FAIL);
		}
	}

	/**
	 * Both the no-contacts view and the public entry open the public group; search is started
	 * through a handler message rather than directly.
	 */
	public View.OnClickListener getClickListener() {

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.contacts_public || v.getId() == R.id.rl_nocontacts) {
					goToPublicActivity();
				} else if (v.getId() == R.id.contacts_discuss_group) {
					goToDiscussionGroupActivity(ChatInfoType.Discussion);
				} else if (v.getId() == R.id.contacts_doc_discuss_group) {
					goToDiscussionGroupActivity(ChatInfoType.DocDiscussion);
				} else if (v.getId() == R.id.contacts_search || v.getId() == R.id.edt_search) {
					handler.sendEmptyMessage(START_SEARCHACTIVITY);
				}
			}
		};
	}

	private ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {

		@Override
		public void onGroupExpand(int groupPosition) {
			// Each time a group is expanded, the adapter sorts that group's users.
			groupAdapter.sortUsers(groupPosition);
		}
	};

	/**
	 * Tapping your own entry opens MyInfoActivity. Any other entry opens a chat: the chat ID built
	 * from both user IDs is looked up, and if no record exists, one is inserted with the contact's
	 * name, that single user and the current time.
	 */
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			PersonInfo info = groupAdapter.getChild(groupPosition, childPosition);
			ChatData chatData = new ChatData(getApplicationContext());
			// currentUser can still be empty here if showPublic found personInfo already cached,
			// so it is read from the client.
			if (Utils.isNullOrEmpty(currentUser))
				currentUser = UTUApplication.getUTUAppBase().getClient().getCurrentUserID();

			// 点击的是自己时进入个人信息页，否则进入聊天
			if (!currentUser.equalsIgnoreCase(info.UserId)) {
				String chatID = chatData.createChatID(currentUser, info.UserId);
				String chatID2 = chatData.getChatID(chatID);
				if (Utils.isNullOrEmpty(chatID2)) {
					ChatInfoContract contract = new ChatInfoContract();
					contract.ChatID = chatID;
					contract.ChatName = info.UserName;
					contract.setUsers(info.UserId);
					contract.ContactTime = new Date();
					chatData.insertChatInfo(contract);
				}
				ChatViewHandlerInfo chatViewHandlerInfo = new ChatViewHandlerInfo(chatID, info.UserName);
				Intent intent = new Intent(MainContactsTabActivity.this, ChatFormActivity.class);
				intent.putExtra("chatview", chatViewHandlerInfo);
				startActivityForResult(intent, REQUEST_COED_CHAT);
			} else {
				Intent intent = new Intent(MainContactsTabActivity.this, MyInfoActivity.class);
				MainContactsTabActivity.this.startActivity(intent);
			}
			return false;
		}
	};

	/**
	 * Runs on a worker thread. If a query throws, the counts keep their earlier values, but the
	 * message is still posted so the labels are refreshed.
	 */
	private void getDiscussData() {
		try {
			DiscussionGroupData groupData = new DiscussionGroupData(getApplicationContext());
			disCount = groupData.getDiscussCount();
			docCount = groupData.getDocDiscussCount();
			personCount = new ChatData(getApplicationContext()).getPersonCount();
		} catch (Exception e) {
			Log.e("getDiscussData", e.getMessage());
		}
		handler.sendEmptyMessage(MSG_notify_publicgoups);
	}

	/**
	 * Runs on a worker thread. The server version comparison happens only when isPrivateGroupNew
	 * is false and the client is connected; setting it true again and stamping lastRefreshTime
	 * means later refreshes within a minute stay local.
	 */
	private void getContactsData() {
		try {
			ContactsData data = new ContactsData(getApplicationContext());
			tempList = data.getPrivateGroupsAndUsers();
			int version = data.getPrivateGroupVersion();
			data.close();

			if (!isPrivateGroupNew && myApp.getClient().getConnected()) {
				myApp.getClient().getUserManager().comparePriavteGroupVersion(version);
				isPrivateGroupNew = true;
				lastRefreshTime = new Date();
			}
			// The message is posted on both success and failure, so the pull-to-refresh indicator
			// is always stopped.
			handler.sendEmptyMessage(MSG_notify_elvMyContacts);
		} catch (Exception e) {
			Log.e("getContactsData", e.getMessage());
			handler.sendEmptyMessage(MSG_notify_elvMyContacts);
		}
	}

	/**
	 * Each count is wrapped in parentheses, for example a personCount of 12 shows "(12)".
	 */
	private void setPublicGroupUserCount() {
		tvPublic.setText(String.format("(%1$s)", String.valueOf(personCount)));
		tvDiscuss.setText(String.format("(%1$s)", String.valueOf(disCount)));
		tvDocDiscuss.setText(String.format("(%1$s)", String.valueOf(docCount)));
	}

	/**
	 * A null or empty tempList leaves the current list untouched and only stops the refresh
	 * indicators, so the customer and supplier groups appear only when at least one private group
	 * was loaded.
	 */
	private void notifyElvMyContacts() {
		if (tempList == null || tempList.size() == 0) {
			ptrElv.notifyDidLoad();
			ptrElv.notifyDidRefresh();
			return;
		}
		// The suffix check is done on the lower-cased ID, so an ID ending in "@U8" also gets the
		// two synthetic groups, with IDs that onGroupClick recognises.
		if (myApp.getClient().getCurrentUserID() != null && myApp.getClient().getCurrentUserID().toLowerCase().endsWith("@u8")) {
			DeptInfo customerDeptInfo = new DeptInfo();
			customerDeptInfo.Dept = new DepartmentInfo();
			customerDeptInfo.Dept.Code = "00001";
			customerDeptInfo.Dept.ID = "000000000000000001";
			customerDeptInfo.Dept.Name = getString(R.string.myCustomer);
			tempList.add(customerDeptInfo);
			DeptInfo supplerDeptInfo = new DeptInfo();
			supplerDeptInfo.Dept = new DepartmentInfo();
			supplerDeptInfo.Dept.Code = "00002";
			supplerDeptInfo.Dept.ID = "000000000000000002";
			supplerDeptInfo.Dept.Name = getString(R.string.mySuppler);
			tempList.add(supplerDeptInfo);
		}
		if (myContactsList == null) {
			myContactsList = new ArrayList<DeptInfo>();
		}
		myContactsList.clear();
		myContactsList.addAll(tempList);
		tempList.clear();
		groupAdapter.setPersonInfoAndDepartInfo(myContactsList);
		groupAdapter.notifyDataSetChanged();
		ptrElv.notifyDidLoad();
		ptrElv.notifyDidRefresh();
		// The name aside, this collapses the groups; users must expand them again, which triggers
		// groupAdapter.sortUsers through onGroupExpand.
		sortUsers();
	}

	private void sortUsers() {
		int count = groupAdapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			if (elvMyContacts.isGroupExpanded(i)) {
				elvMyContacts.collapseGroup(i);
			}
		}
	}

	@Override
	public void titleBtnClick(View v) {
		// Editing private groups needs a live connection; when offline, the user only gets a
		// toast.
		if (v.getId() == R.id.imgbtn_contact_title_edit) {
			if (!myApp.getClient().getConnected()) {
				toast(getString(R.string.offlineToEditPrivateGroup), true, 0);
				return;
			}
			goToPrivateGroupEditActivity();
		}
	}

	private void goToPrivateGroupEditActivity() {
		startActivityForResult(new Intent(this, PrivateGroupEditActivity.class), REQUEST_CODE_EDITGROUP);
	}

	/**
	 * An explicit Multiple or Single setting picks the screen directly. Otherwise the person count
	 * decides: 100 people opens PublicGroupActivity and 101 opens PublicGroupLevelActivity. Every
	 * visit also sends a usage log.
	 */
	private void goToPublicActivity() {
		Intent intent;
		UserConfig config = myApp.getUserConfig();
		if (config.publicGroupLevel == PublicGroupMultiLevelEnum.Multiple) {
			intent = new Intent(this, PublicGroupLevelActivity.class);
		} else if (config.publicGroupLevel == PublicGroupMultiLevelEnum.Single) {
			intent = new Intent(this, PublicGroupActivity.class);
		} else {
			ChatData data = new ChatData(this);
			if (data.getPersonCount() > 100) {
				intent = new Intent(this, PublicGroupLevelActivity.class);
			} else {
				intent = new Intent(this, PublicGroupActivity.class);
			}
		}
		startActivityForResult(intent, REQUEST_CODE_PUBLIC);
		sendMoblieLog();
	}

	private void sendMoblieLog() {
		MobileLogContract moblieLogContract = new MobileLogContract();
		// Reports the user ID, the MAC address and the fixed action type "publicGroup" to the
		// server.
		moblieLogContract.UserId = myApp.getClient().getCurrentUserID();
		moblieLogContract.MacAddress = myApp.getMacAddress();
		moblieLogContract.ActionType = "publicGroup";
		myApp.getClient().getUserManager().sendLogInfo(moblieLogContract);
	}

	// 进入讨论组或文档协同讨论组
	private void goToDiscussionGroupActivity(int chatType) {
		// docCount comes from the background count, so it can still be 0 if that query has not
		// finished. Ordinary discussions always open.
		if (chatType == ChatInfoType.DocDiscussion && docCount == 0) {
			toast(com.galnovex.u8.ece.utu.R.string.noDocDiscussion, true, 0);
			return;
		}
		Intent intent = new Intent(this, DiscussionGroupActivity.class);
		intent.putExtra("chatType", chatType);
		startActivity(intent);
	}

	private void startSearchActivity() {
		startActivity(new Intent(this, ContactsSearchActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void ProcessMessage(MsgArgus msg) {
		// 联系人同步刷新消息
		if (msg.MessageType == UserManagerMessageType.PrivateGroupVersionData || msg.MessageType == UserManagerMessageType.GetUserInfoList) {
			// The flag is set true before reloading so the reload stays local and does not send
			// another version comparison to the server.
			isPrivateGroupNew = true;
			initContactsData();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case START_SEARCHACTIVITY:
				startSearchActivity();
				break;
			case MSG_notify_elvMyContacts:
				notifyElvMyContacts();
				break;
			case MSG_notify_publicgoups:
				setPublicGroupUserCount();
				break;
			case SHOW_PUBLICGROUP:
				showPublic();
				break;
			case WHAT_DID_DEAL_Customer_SUCCESS:
				dealCustomerSupplerSucess(msg.obj, true);
				break;
			case WHAT_DID_DEAL_Suppler_SUCCESS:
				dealCustomerSupplerSucess(msg.obj, false);
				break;
			case WHAT_DID_DEAL_FAIL:
				dealCustomerSupplerFail();
				break;
			case WHAT_DID_DEAL_TIMEOUT:
				dealCustomerSupplerTimeOut();
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Turns network callbacks into handler messages so that all view work happens on the main
	 * thread. isCustomer selects code 6 or 7 for the success message.
	 */
	public class FoucherDataCallBack extends UTUCallback {
		boolean isCustomer = true;

		public FoucherDataCallBack(boolean isCustomer) {
			this.isCustomer = isCustomer;
		}

		@Override
		public void onComplete(byte[] obj) {

			Message msg = new Message();
			msg.obj = obj;

			if (isCustomer) {

				msg.what = WHAT_DID_DEAL_Customer_SUCCESS;
			} else {
				msg.what = WHAT_DID_DEAL_Suppler_SUCCESS;
			}
			handler.sendMessage(msg);
		}

		@Override
		public void onError(CallbackErrorTypeEnum errorType, String errorMsg) {

			// The failure and timeout codes are posted before the base class handling runs, so the
			// progress bar is hidden whatever the base class does.
			handler.sendEmptyMessage(WHAT_DID_DEAL_FAIL);
			super.onError(errorType, errorMsg);
		}

		@Override
		public void onTimeout() {
			handler.sendEmptyMessage(WHAT_DID_DEAL_TIMEOUT);
			super.onTimeout();
		}
	}
}
