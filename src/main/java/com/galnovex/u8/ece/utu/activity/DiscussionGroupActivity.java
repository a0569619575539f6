/*
 * Shows a list of discussion chats or document discussions, or the groups tied to one voucher
 * passed in the intent, and lets the user open, search, sort, filter to collected items, or create
 * a new discussion. Loading runs on a background thread: initData picks either getvoucherInfoList
 * (voucher mode, a server query) or getDataFromLocal (the local database). On success, each fills
 * tempList and posts DATA_CHANGED, and handleMessage then copies tempList on the main thread into
 * groupList, the list the adapter shows. Creating a discussion goes from the user chooser through
 * onActivityResult and createDiscussion, and its callback posts CREATEGROUP so the main thread can
 * open the new chat. docSortType and collection_type are shared by the popup click handlers and
 * the loaders, and decide which list is loaded and in what order.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.u8.ece.utu.ChatViewHandler.ChatDiscussHandlerInfo;
import com.galnovex.u8.ece.utu.ChatViewHandler.ChatDocDiscussHandlerInfo;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.adapter.DiscussionGroupAdapter;
import com.galnovex.u8.ece.utu.activity.search.DiscussionGroupSearchActivity;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.UserConfig;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.DiscussionGroupData;
import com.galnovex.u8.ece.utu.base.db.UserConfigData;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.CrateGroupReturnContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupInfoListContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.VoucherInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoType;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupManagerMessageType;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.ContactGroupInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserConfigCommonContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserConfigContract;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.customcontrol.PullDownView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Implements Handler.Callback so that the Handler built in onCreate delivers every posted message
 * to handleMessage on the main thread, where all view and groupList changes happen.
 */
public class DiscussionGroupActivity extends BaseActivity implements
		Handler.Callback {

	private LinearLayout ll_title_group_back;
	private PullDownView pdvDisGroup;
	private ListView lvGroup;
	private ImageView imgv_dis_icon;
	private DiscussionGroupAdapter adapter;
	/**
	 * The list handed to the adapter. It is created once in initData, and afterwards only its
	 * contents change, in handleMessage, so the adapter always holds the same reference.
	 */
	private List<ChatInfoContract> groupList;
	/**
	 * Staging list written by the background loaders and server callbacks and read by
	 * handleMessage. In voucher mode a non-empty tempList is re-sorted instead of being queried
	 * again, which is why onResume clears it.
	 */
	private List<ChatInfoContract> tempList;
	private Handler handler;
	private UTUAppBase myApp;
	private View viewSearch;
	private EditText edtSearch;
	/**
	 * Message codes for handleMessage. DATA_CHANGED, CREATEGROUP and GETVoucherFail share the what
	 * values of one handler, so they must stay distinct.
	 */
	private static final int DATA_CHANGED = 0;
	/**
	 * Set while getDataFromLocal runs, so that overlapping loads from refresh, sort clicks and
	 * onResume return early instead of running twice.
	 */
	private volatile boolean isUpdating;
	/**
	 * Defaults to Discussion and is replaced by the "chatType" extra. It picks the local list, the
	 * title, the search hint and the chat handler info passed to ChatFormActivity.
	 */
	private int chatType = ChatInfoType.Discussion;
	private String group_Name;
	/**
	 * Request code for the user chooser, answered in onActivityResult.
	 */
	private static final int REQUEST_CODE_CREATEDISCUSSION = 1;
	private static final int CREATEGROUP = 2;
	private static final int GETVoucherFail = 14;
	private ChatData chatData;
	/**
	 * Non-null only when the intent carries "voucherinfo". When set, the screen lists that
	 * voucher's groups from the server instead of local data.
	 */
	private VoucherInfoContract getVoucherInfoContract;
	private RelativeLayout rlTitle;
	private LinearLayout llTitleBack;
	private TextView tvtitle;
	private ImageView imgvback;
	private ImageView imgvAddChat;
	private ImageView imgvDateSort;
	/**
	 * 0 orders by name and 1 orders by date, newest first. It starts from the user config value
	 * voucherTreeOrderType.
	 */
	private int docSortType = 0;
	/**
	 * 0 shows every entry. 1 keeps only entries whose IsCollected is true, applied in
	 * getDataFromLocal.
	 */
	private int collection_type = 0;
	private ProgressDialog pdDialog;
	/**
	 * Request built by createDiscussion. Its GouopID is replaced by the server's GroupID on
	 * success and is then read by handleMessage and startDiscuss.
	 */
	private VoucherInfoContract voucherInfoContract;
	private PopupWindow selectPopupWindow;
	private PopupWindow collectionPopupWindow;
	private View selectview;
	private View collectionview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.discussion_group);

		chatData = new ChatData(this);
		myApp = UTUApplication.getUTUAppBase();
		handler = new Handler(this);
		isUpdating = false;
		// The saved order is read before any load, so the first initData call from onResume
		// already uses it.
		docSortType = myApp.getUserConfig().voucherTreeOrderType;
		Intent intent = getIntent();
		chatType = intent.getIntExtra("chatType", chatType);
		// initView must run before initListener and the visibility changes below, because both use
		// the views it looks up.
		initView();
		initListener();
		// Document discussions hide the create button and show the sort button, so new discussions
		// can only be created from the plain discussion list.
		if (chatType == ChatInfoType.DocDiscussion) {
			tvtitle.setText(R.string.doc_discuss_group);
			imgvAddChat.setVisibility(View.GONE);
			imgvDateSort.setVisibility(View.VISIBLE);
		}
		// Voucher mode titles the screen Name-ID; for example, Name "Order" and ID "42" give
		// "Order-42". It hides the create button and icon and clears any click listener on the
		// title.
		if (intent.getSerializableExtra("voucherinfo") != null) {
			getVoucherInfoContract = (VoucherInfoContract) intent
					.getSerializableExtra("voucherinfo");
			tvtitle.setText(getVoucherInfoContract.Name + "-"
					+ getVoucherInfoContract.ID);
			imgvAddChat.setVisibility(View.GONE);
			imgvDateSort.setVisibility(View.VISIBLE);
			imgv_dis_icon.setVisibility(View.GONE);
			tvtitle.setOnClickListener(null);

		}

		// Any chatType other than Discussion gets the document discussion hint.
		edtSearch
				.setHint(chatType == ChatInfoType.Discussion ? R.string.searchDiscussion
						: R.string.searchDocDis);
	}

	@Override
	protected void onResume() {
		// Runs on first show and on every return to this screen, so the list is reloaded each
		// time.
		super.onResume();
		showTitle();
		// Emptying tempList makes getvoucherInfoList query the server again rather than only
		// re-sorting the cached list.
		if (tempList != null && tempList.size() > 0) {
			tempList.clear();
		}
		initData();
	}

	private void initData() {
		// The list and adapter are built only once. Later calls just start another load into the
		// same list.
		if (groupList == null) {
			groupList = new ArrayList<>();
			adapter = new DiscussionGroupAdapter(
					DiscussionGroupActivity.this, groupList,
					chatType);
			lvGroup.setAdapter(adapter);
		}

		// Both loaders touch the database or network, so they run on a fresh thread and report
		// back only through handler messages.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (getVoucherInfoContract != null) {
					getvoucherInfoList(getVoucherInfoContract);
				} else {
					getDataFromLocal();

				}
			}
		}).start();
	}

	private void initView() {

		rlTitle = (RelativeLayout) findViewById(R.id.rl_dis_group_title);
		llTitleBack = (LinearLayout) findViewById(R.id.ll_dis_group_title_back);
		tvtitle = (TextView) findViewById(R.id.tv_discuss_title);
		imgvback = (ImageView) findViewById(R.id.imgv_dis_group_back);
		viewSearch = findViewById(R.id.discussion_search);
		edtSearch = (EditText) viewSearch.findViewById(R.id.edt_search);
		// The search field cannot take focus, so a tap reaches its click listener and opens the
		// search screen instead of starting typing here.
		edtSearch.setFocusable(false);
		edtSearch.setFocusableInTouchMode(false);
		pdvDisGroup = (PullDownView) findViewById(R.id.pdv_discussion_group);
		imgvAddChat = (ImageView) findViewById(R.id.imgv_dis_group_add);
		imgvDateSort = (ImageView) findViewById(R.id.imgv_dis_group_datesort);
		lvGroup = pdvDisGroup.getListView();
		lvGroup.setDivider(null);
		pdvDisGroup.setIsShowFoot(false);
		imgv_dis_icon = (ImageView) findViewById(R.id.imgv_dis_icon);
		ll_title_group_back = (LinearLayout) findViewById(R.id.ll_title_group_back);
		selectview = LayoutInflater.from(this).inflate(
				R.layout.popupwindow, null);
		selectview.findViewById(R.id.date_sort).setOnClickListener(sortclick);
		selectview.findViewById(R.id.thems_sort).setOnClickListener(sortclick);
		// Both popups are focusable and get a background drawable, which PopupWindow needs before
		// a touch outside it dismisses it.
		selectPopupWindow = new PopupWindow(selectview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		selectPopupWindow.setAnimationStyle(R.anim.discussion_sort);
		selectPopupWindow.setFocusable(true);
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		collectionview = LayoutInflater.from(this).inflate(R.layout.collectionpopupwindow,
				null);
		collectionview.findViewById(R.id.discus_data).setOnClickListener(sortclick);
		collectionview.findViewById(R.id.collection_data).setOnClickListener(sortclick);
		collectionPopupWindow = new PopupWindow(collectionview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		collectionPopupWindow.setAnimationStyle(R.anim.discussion_sort);
		collectionPopupWindow.setFocusable(true);
		collectionPopupWindow.setOutsideTouchable(true);
		collectionPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		// Outside plain discussion mode, the first filter entry is labelled as the document
		// discussion group.
		if (chatType != ChatInfoType.Discussion) {
			TextView tvdaata = (TextView) collectionview
					.findViewById(R.id.tv_discus_data);
			tvdaata.setText(R.string.doc_discuss_group);
		}

	}

	/**
	 * Shared by both popups. Each choice sets docSortType or collection_type, then calls initData,
	 * which reads those fields on its thread. The two sort choices also swap which marker view is
	 * visible and persist the order with updateSort.
	 */
	View.OnClickListener sortclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.date_sort) {
				docSortType = 1;
				initData();
				selectview.findViewById(R.id.sort_type_1).setVisibility(
						View.INVISIBLE);
				selectview.findViewById(R.id.sort_type_2).setVisibility(
						View.VISIBLE);
				selectPopupWindow.dismiss();
				updateSort();
			} else if (v.getId() == R.id.thems_sort) {
				docSortType = 0;
				initData();
				selectview.findViewById(R.id.sort_type_2).setVisibility(
						View.INVISIBLE);
				selectview.findViewById(R.id.sort_type_1).setVisibility(
						View.VISIBLE);
				selectPopupWindow.dismiss();
				updateSort();
			} else if (v.getId() == R.id.discus_data) {
				collection_type = 0;
				initData();
				collectionPopupWindow.dismiss();
			} else if (v.getId() == R.id.collection_data) {
				collection_type = 1;
				initData();
				collectionPopupWindow.dismiss();
			}
		}
	};

	/**
	 * Sends the chosen order to the server inside a full common config. The other two common
	 * settings are copied from the current config so they go out unchanged. The in-memory config
	 * is updated at once, but the local database only after the server answers with a single
	 * Boolean that is true.
	 */
	public void updateSort() {
		UserConfig userConfig = myApp.getUserConfig();
		UserConfigContract userConfigContract = new UserConfigContract();
		UserConfigCommonContract commonConfig = new UserConfigCommonContract();
		commonConfig.VoucherTreeOrderType = docSortType;
		userConfig.voucherTreeOrderType = docSortType;
		commonConfig.U8AccountForPublicShow = userConfig.u8AccountForPublicShow;
		commonConfig.IsAllowShakeWindow = userConfig.isAllowShakeWindow;
		userConfigContract.CommonConfig = commonConfig;
		myApp.getClient().getUserManager()
				.changeUserConfig(userConfigContract, new UTUCallback() {

					@Override
					public void onComplete(byte[] data) {
						UTUTuple1 result = UTUTuple1.getInstance(data,
								Boolean.class);

						// A null reply or a false flag skips the local save, while the in-memory
						// value set above stays changed.
						if (result != null) {
							boolean flag = (Boolean) result.Item1;
							if (flag) {
								UserConfig config = myApp.getUserConfig();

								UserConfigData configData = new UserConfigData(
										myApp.getContext());
								HashMap<String, Object> values = new HashMap<String, Object>();
								values.put("voucherTreeOrderType",
										config.voucherTreeOrderType);
								configData.save(values);
								myApp.setUserConfig(config);
							}
						}
					}

				});
	}

	private void initListener() {
		// Each view gets its own listener instance, but all of them dispatch by view id in
		// getOnClickListener.
		llTitleBack.setOnClickListener(getOnClickListener());
		imgvback.setOnClickListener(getOnClickListener());
		ll_title_group_back.setOnClickListener(getOnClickListener());
		imgvAddChat.setOnClickListener(getOnClickListener());
		imgvDateSort.setOnClickListener(getOnClickListener());
		viewSearch.setOnClickListener(getOnClickListener());
		edtSearch.setOnClickListener(getOnClickListener());
		pdvDisGroup.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				// initData only starts a background load, so the refresh indicator is closed at
				// once and the rows arrive later through DATA_CHANGED.
				initData();
				pdvDisGroup.notifyDidRefresh();
			}

			@Override
			public void onMore() {
				// There is no paging, so the "more" gesture is just ended.
				pdvDisGroup.notifyDidMore();
			}
		});

		pdvDisGroup.getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The click position is used directly as an index into groupList, the list
						// the adapter shows.
						ChatInfoContract contract = groupList.get(position);
						if (contract != null) {
							Intent intent = new Intent(
									DiscussionGroupActivity.this,
									ChatFormActivity.class);
							if (chatType == ChatInfoType.DocDiscussion) {
								// If no local chat info exists for this document discussion,
								// updateDisInfo fetches it in the background and stores it through
								// DisChatInfoCallBack.
								chatData.getDocChatInfo(contract.ChatID);
								ChatInfoContract chatInfoContract = chatData
										.getChatInfo(contract.ChatID);
								if (chatInfoContract == null) {
									updateDisInfo(contract.ChatID);
								}
								String currentUser = myApp.getClient()
										.getCurrentUserID();
								// join the current user to the document discussion if not yet a member
								if (contract.Users != null
										&& contract.Users.size() > 0
										&& !contract.Users
												.contains(currentUser)) {
									// oldUsers is the same list object as contract.Users, so the
									// current user is appended to the shown entry. The merged list
									// is then saved locally, and the server is asked to add only
									// the current user.
									ChatInfoContract info = new ChatInfoContract();
									info.ChatID = contract.ChatID;
									List<String> list = new ArrayList<>();
									list.add(myApp.getClient().getCurrentUserID());
									List<String> oldUsers = contract.Users;
									oldUsers.addAll(list);
									info.Users = oldUsers;
									chatData.updateChatInfo(info);
									GroupIDContract idContract = new GroupIDContract();
									idContract.UID = contract.ChatID;
									myApp.getClient().getGroupManager().addGroupMember(idContract, list);
								}
								intent.putExtra("chatview",
										new ChatDocDiscussHandlerInfo(
												contract.ChatID,
												contract.ChatName));
							} else {
								intent.putExtra("chatview",
										new ChatDiscussHandlerInfo(
												contract.ChatID,
												contract.ChatName));
							}
							// Both chat kinds open ChatFormActivity with ChatRequestCode, so
							// onActivityResult reloads the list when the chat closes.
							startActivityForResult(intent, ChatActivityContans.ChatRequestCode);
						}
					}
				});
	}

	private View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.imgv_dis_group_add) {
					startToChoosePerson();
				} else if (v.getId() == R.id.imgv_dis_group_back) {
					back();
				} else if (v.getId() == R.id.ll_title_group_back) {
					// Opens the all-or-collected filter popup below the title area, shifted 17
					// pixels down.
					collectionPopupWindow.showAsDropDown(v,
							0, 17);
				} else if (v.getId() == R.id.ll_dis_group_title_back) {
					back();
				} else if (v.getId() == R.id.edt_search
						|| v.getId() == R.id.discussion_search) {
					startSearchActivity();
				} else if (v.getId() == R.id.imgv_dis_group_datesort) {
					// Opens the sort popup below the sort button, shifted 100 pixels left and 2
					// pixels down.
					selectPopupWindow.showAsDropDown(v,
							-100, 2);
				}
			}
		};
	}

	private void back() {
		finish();
	}

	private void startToChoosePerson() {
		// Creation needs a live connection, so offline the user only sees a toast. Otherwise the
		// chosen users come back in onActivityResult.
		if (!myApp.getClient().getConnected()) {
			toast(getString(R.string.offlineToCreateDiscussion), true,
					Toast.LENGTH_SHORT);
			return;
		}
		Intent intent = new Intent(this, ChooseUserFragmentActivity.class);

		startActivityForResult(intent, REQUEST_CODE_CREATEDISCUSSION);
	}

	private void startSearchActivity() {
		// The title is hidden before the search screen opens and shown again by onResume on
		// return.
		hideTitle();
		Intent intent = new Intent(DiscussionGroupActivity.this,
				DiscussionGroupSearchActivity.class);
		intent.putExtra("chatType", chatType);
		startActivity(intent);
	}

	private void getDataFromLocal() {
		// Check and set happen under one lock, so only one local load runs at a time. A call made
		// during a load returns at once, and its sort or filter choice appears only on the next
		// load.
		synchronized (this) {
			if (isUpdating) {
				return;
			}
			isUpdating = true;
		}
		try {
			DiscussionGroupData groupData = new DiscussionGroupData(
					getApplicationContext());
			if (chatType == ChatInfoType.Discussion) {
				tempList = groupData.getDiscussList();
			} else {
				// Order 0 keeps the order returned by getDocDiscussList. Order 1 sorts by
				// ContactTime with the arguments swapped, so the newest comes first; for example,
				// entries from March 2 and March 5 end up as March 5, March 2.
				if (docSortType == 0) {
					tempList = groupData.getDocDiscussList();
				} else if (docSortType == 1) {
					tempList = groupData.getDocDiscussDateSortList();
					Collections.sort(tempList, new Comparator<ChatInfoContract>() {

						@Override
						public int compare(ChatInfoContract lhs,
								ChatInfoContract rhs) {
							return rhs.ContactTime.compareTo(lhs.ContactTime);
						}
					});
				}
			}
			// The filter runs after sorting and keeps the relative order of the collected entries.
			if (collection_type == 1) {
				List<ChatInfoContract> collection_list = new ArrayList<ChatInfoContract>();
				for (ChatInfoContract chatInfoContract : tempList) {
					if (chatInfoContract.IsCollected) {
						collection_list.add(chatInfoContract);
					}
				}
				tempList = collection_list;
			}
			handler.sendEmptyMessage(DATA_CHANGED);
		} catch (Exception e) {
			Log.e("Discussion", e.getMessage());
		}
		// Reset after both success and failure, so the next load is not blocked.
		isUpdating = false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean handleMessage(Message msg) {
	    switch (msg.what) {
			case DATA_CHANGED:
				// The voucher title wins over the collections title. The voucher branch also
				// closes the dialog opened by getvoucherInfoList.
				if (getVoucherInfoContract != null) {
					pdDialogDismiss();
					tvtitle.setText(getVoucherInfoContract.Name + "-"
							+ getVoucherInfoContract.ID);
				} else if (collection_type == 1) {
					tvtitle.setText(R.string.my_collections);
				} else if (chatType == ChatInfoType.DocDiscussion) {
					tvtitle.setText(R.string.doc_discuss_group);
				} else {
					tvtitle.setText(R.string.discuss_group);
				}
				// Shown again here because GETVoucherFail hides it.
				pdvDisGroup.setVisibility(View.VISIBLE);
				// The rows are copied into groupList instead of assigning tempList, because the
				// adapter holds the groupList reference.
				if (tempList != null) {
					groupList.clear();
					groupList.addAll(tempList);
					adapter.notifyDataSetChanged();
					pdvDisGroup.notifyDidLoad();
				}
				break;
			case CREATEGROUP:
				pdDialogDismiss();
				// arg1 -1 means the server created the group, so the chat opens with the group id
				// and name the server returned. Any other value shows the bundle text under "msg".
				if (msg.arg1 == -1) {
					startDiscuss(voucherInfoContract.GouopID.UID,
							voucherInfoContract.GouopID.Name);
				} else {
					toast(msg.getData().getString("msg"), true,
							Toast.LENGTH_SHORT);
				}
				break;
			case GETVoucherFail:
				// Hides the list and shows the failure text carried in obj, if there is one.
				pdvDisGroup.setVisibility(View.GONE);
				pdDialogDismiss();
				if (msg.obj != null) {
					toast((String) msg.obj, true, Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
		// defines.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled chooser or chat returns without any change or reload.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
			case REQUEST_CODE_CREATEDISCUSSION:
				if (intent == null) {
					return;
				}
				ArrayList<String> userList = intent
						.getStringArrayListExtra("userList");
				// Nothing is created without at least one chosen user. The chooser's "userNames"
				// text, when present, becomes the group name.
				if (userList != null && userList.size() > 0) {
					if (intent.getStringExtra("userNames") != null) {
						group_Name = intent.getStringExtra("userNames");
					}
					createDiscussion(userList);
				}
				break;
			case ChatActivityContans.ChatRequestCode:
				// Coming back from a chat reloads the list so that new messages or membership
				// changes appear.
				tempList.clear();
				initData();
				break;
		}
	}

	private void createDiscussion(ArrayList<String> userList) {
		// Falls back to the generic discussion name when the chooser gave no names.
		String name = getResources().getString(R.string.discuss_group);
		if (!Utils.isNullOrEmpty(group_Name)) {
			name = group_Name;
		}

		voucherInfoContract = new VoucherInfoContract();
		voucherInfoContract.Users = userList;
		voucherInfoContract.CreateBy = myApp.getClient().getCurrentUserID();
		voucherInfoContract.Name = name;
		voucherInfoContract.GouopID = new GroupIDContract();
		voucherInfoContract.GouopID.GroupType = GroupTypeEnum.Normal;
		voucherInfoContract.GouopID.Name = name;
		// A random client-side id. It is replaced by the server's GroupID when creation succeeds.
		voucherInfoContract.GouopID.UID = UUID.randomUUID().toString();
		// The dialog stays up until handleMessage handles CREATEGROUP.
		processDialog();
		myApp.getClient()
				.getUserManager()
				.createDiscussGroup(voucherInfoContract, userList,
						createDiscussCallback(), 15 * 1000);
	}

	private UTUCallback createDiscussCallback() {
		return new UTUCallback() {
			@Override
			public void onComplete(byte[] data) {
				// Every path posts CREATEGROUP with arg1 0 unless the server reports IsSuccess.
				Message msg = new Message();
				msg.what = CREATEGROUP;
				// arg1 == -1 marks a successful creation
				msg.arg1 = 0;
				Bundle bundle = new Bundle();
				String error = "";

				if(data!=null) {
					CrateGroupReturnContract contract = ContractBase.getInstance(CrateGroupReturnContract.class,data);
					if(contract!=null) {
						if(contract.IsSuccess) {
							voucherInfoContract.GouopID = contract.GroupID;
							msg.arg1 = -1;
						}else  if(!Utils.isNullOrEmpty(contract.ErrorMessage))
							error = contract.ErrorMessage;
					}
				}
				// The failure text is always attached but is shown only when arg1 is not -1. A
				// server ErrorMessage is appended with no separator, while onError below inserts
				// ":".
				bundle.putString("msg", getString(R.string.failedToCreateDiscussion) + error);
				msg.setData(bundle);
				handler.sendMessage(msg);

			}

			@Override
			public void onTimeout() {
				sendMessage(CREATEGROUP, 0, getString(R.string.timeoutToCreateDiscussion));
			}

			@Override
			public void onError(CallbackErrorTypeEnum error,
								String errorMessage) {
				String msg = getString(R.string.failedToCreateDiscussion);
				if (!Utils.isNullOrEmpty(errorMessage)) {
					msg = msg + ":" + errorMessage;
				}
				switch (error) {
					case Abort:
					case ConnectionInterrupted:
					case CustomError:
						sendMessage(CREATEGROUP, 0, msg);
						break;
				}
			}
		};
	}

	/**
	 * Builds the same message shape as the creation callback, with arg1 as the flag and the text
	 * under the "msg" bundle key that handleMessage reads.
	 */
	private void sendMessage(int signal, int flag, String message) {
		Message msg = new Message();
		msg.what = signal;
		msg.arg1 = flag;
		Bundle bundle = new Bundle();
		bundle.putString("msg", message);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	private void processDialog() {
		// One dialog is created and reused. It cannot be cancelled, so it stays open until
		// pdDialogDismiss.
		if (pdDialog == null) {
			pdDialog = new ProgressDialog(this, R.style.progressdialog);
			pdDialog.setCancelable(false);
		}
		pdDialog.setMessage(getString(R.string.waiting));
		pdDialog.show();
	}

	private void pdDialogDismiss() {
		if (pdDialog != null) {
			pdDialog.dismiss();
		}
	}

	private void startDiscuss(String id, String name) {
		ChatData data = new ChatData(myApp.getContext());
		// The new discussion is saved locally before its chat opens, so it is listed when the user
		// returns.
		data.insertDisChatInfo(voucherInfoContract, null);
		ChatDiscussHandlerInfo info = new ChatDiscussHandlerInfo(id, name);
		Intent i = new Intent(this, ChatFormActivity.class);
		i.putExtra("chatview", info);
		startActivityForResult(i, ChatActivityContans.ChatRequestCode);
	}

	private void hideTitle() {
		rlTitle.setVisibility(View.GONE);
	}

	private void showTitle() {
		rlTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs on the background thread started by initData.
	 */
	public void getvoucherInfoList(final VoucherInfoContract voucherContract) {
		// A non-empty cached list is only re-sorted and re-posted, with no server round trip, so a
		// sort click in voucher mode reorders what is already loaded.
		if (tempList != null && tempList.size() > 0) {
			if (docSortType == 1) {
				Collections.sort(tempList, new Comparator<ChatInfoContract>() {

					@Override
					public int compare(ChatInfoContract lhs,
							ChatInfoContract rhs) {
						return rhs.ContactTime.compareTo(lhs.ContactTime);
					}
				});
			} else if (docSortType == 0) {
				Collections.sort(tempList, new Comparator<ChatInfoContract>() {

					@Override
					public int compare(ChatInfoContract lhs,
							ChatInfoContract rhs) {
						// Compares rhs to lhs, so names come out in reverse order; for example,
						// "Alpha" and "Beta" are listed as Beta, Alpha.
						return rhs.ChatName.compareTo(lhs.ChatName);
					}
				});
			}
			handler.sendEmptyMessage(DATA_CHANGED);
			return;
		}

		// Without a client, a current user, a non-zero server id or a voucher, the query is not
		// sent and the failure text is posted instead.
		if (myApp == null || myApp.getClient() == null
				|| Utils.isNullOrEmpty(myApp.getClient().getCurrentUserID())
				|| myApp.getClient().getServerID() == 0
				|| voucherContract == null) {
			Message msg = new Message();
			msg.what = GETVoucherFail;
			msg.obj = getString(R.string.app_releaseVoucher);
			handler.sendMessage(msg);
			return;
		}

		// This method runs off the main thread, so the dialog must be shown through runOnUiThread.
		// It is closed by DATA_CHANGED or GETVoucherFail.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				processDialog();
			}
		});

		myApp.getClient().asyncQuery(GroupManagerMessageType.GetGroupInfos, voucherContract,
				new UTUCallback() {

					@Override
					public void onComplete(byte[] data) {
						GroupInfoListContract result = ContractBase
								.getInstance(GroupInfoListContract.class, data);
						if (result == null) {
							Message msg = new Message();
							msg.what = GETVoucherFail;
							msg.obj = getString(R.string.releasevoucherfail);
							handler.sendMessage(msg);
							return;
						}

						if (result.GroupInfos != null
								&& result.GroupInfos.size() > 0) {
							// Each ContactGroupInfo from the reply becomes one ChatInfoContract
							// with its id, name, users and update time.
							tempList = new ArrayList<>();
							for (ContactGroupInfo contactGroupInfo : result.GroupInfos) {
								ChatInfoContract info = new ChatInfoContract();

								info.ChatID = contactGroupInfo.ID;
								info.ChatName = contactGroupInfo.Name;
								info.Users = contactGroupInfo.Users;
								// A missing UpdateTime gets a fixed early date, so getDate always
								// has text to parse and such groups sort as oldest under date
								// order.
								if (Utils.isNullOrEmpty(contactGroupInfo.UpdateTime)) {
									contactGroupInfo.UpdateTime = "1990-01-01";
								}
								info.ContactTime = Utils.getDate(contactGroupInfo.UpdateTime);
								tempList.add(info);
							}

						}

						// Makes sure handleMessage gets a non-null list, so an empty reply with no
						// earlier list still clears the screen.
						if (tempList == null) {
							tempList = new ArrayList<>();
						}
						// The fresh server result is sorted by name in reverse order, as
						// docSortType 0 does in the cached path above.
						Collections.sort(tempList, new Comparator<ChatInfoContract>() {

							@Override
							public int compare(ChatInfoContract lhs,
											   ChatInfoContract rhs) {
								return rhs.ChatName.compareTo(lhs.ChatName);
							}
						});
						handler.sendEmptyMessage(DATA_CHANGED);
					}

					@Override
					public void onTimeout() {
						// Timeouts and errors both post GETVoucherFail, which hides the list and
						// closes the dialog.
						super.onTimeout();
						Message msg = new Message();
						msg.what = GETVoucherFail;
						msg.obj = getString(R.string.releasevouchertimeout);
						handler.sendMessage(msg);
					}

					@Override
					public void onError(CallbackErrorTypeEnum error,
										String errorMessage) {
						super.onError(error, errorMessage);
						Message msg = new Message();
						msg.what = GETVoucherFail;
						// errorMessage may be null, in which case handleMessage shows no toast.
						msg.obj = errorMessage;
						handler.sendMessage(msg);
					}
				}, 5 * 1000);
	}

	/**
	 * Starts the request on its own thread and returns at once. The result is handled only by
	 * DisChatInfoCallBack.
	 */
	public void updateDisInfo(final String disId) {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					GroupIDContract groupIDContract = new GroupIDContract();
					groupIDContract.UID = disId;
					DisChatInfoCallBack callBack = new DisChatInfoCallBack();
					UTUApplication.getUTUAppBase().getClient()
							.getGroupManager().getDisChatInfo(groupIDContract, callBack);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();

	}

	/**
	 * Parses the reply into a VoucherInfoContract and stores it through insertDisChatInfo only
	 * when it has a group id. It does not update the screen.
	 */
	public class DisChatInfoCallBack extends UTUCallback {

		@Override
		public void onComplete(byte[] data) {
			VoucherInfoContract infoContract = VoucherInfoContract.getInstance(
					VoucherInfoContract.class, data);
			if (infoContract != null && infoContract.GouopID != null) {
				chatData.insertDisChatInfo(infoContract, "aaaa");
			}
		}
	}
}
