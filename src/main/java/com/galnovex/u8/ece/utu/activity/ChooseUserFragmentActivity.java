/*
 * Lets the user pick people for a discussion and then either returns the picks to the caller or
 * creates a voucher discussion group on the server. The selection lives in three structures that
 * addUser, removeUser and removeUserList keep in step: the list of selected ids, a map from id to
 * PersonInfo, and a map from id to name. The contact and public-group fragments, the search screen
 * and local broadcasts all feed that selection, and a row of name chips mirrors it. When userRoles
 * arrives in the start intent, OK sends a create request whose callback posts to a Handler, and
 * the Handler opens the chat form. onCreate must set up the views and lists before getVoucherInfo
 * runs, because that call can already add chips.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.u8.ece.utu.ChatViewHandler.ChatDiscussHandlerInfo;
import com.galnovex.u8.ece.utu.ChatViewHandler.ChatDocDiscussHandlerInfo;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.fragment.ContactsListFragment;
import com.galnovex.u8.ece.utu.activity.fragment.PublicGroupFragment;
import com.galnovex.u8.ece.utu.activity.search.PersonSelectSearchActivity;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.PublicGroupData;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.CrateGroupReturnContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.VoucherInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DepartmentInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.Utils;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Account;
import com.brinemex.u8ma.entity.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class ChooseUserFragmentActivity extends FragmentActivity {
	
	/**
	 * Request code for the search screen; onActivityResult only applies results that carry this
	 * code.
	 */
	private static final int SEARCH = 0;
	private int titleRes;
	/**
	 * Preset members: the caller's ids, plus the current user when isContainSelf is true. The OK
	 * button compares the selection size against this list's size, so preset members never count
	 * as new picks.
	 */
	private ArrayList<String> enabledUserIds;
	/**
	 * Starts as a copy of the preset ids, then grows and shrinks in step with the chips.
	 */
	private ArrayList<String> selectedUserIds;
	/**
	 * Holds only people added through addUser or the search result, so preset ids are never in it.
	 * Its size is the count shown on OK.
	 */
	private HashMap<String, PersonInfo> selectedList;

	LocalBroadcastManager localBroad;
	private FragmentManager manager;

	private ImageView imgvCancel;
	private TextView tvTitle;
	private TextView tvSubTitle;
	private Button btnOK;
	private LinearLayout llListViews;
	private HorizontalScrollView hsvContent;

	ContactsListFragment contactsListFragment;
	PublicGroupFragment publicGroupFragment;
	
	private ImageView imgvBack;
	private LinearLayout llTitle;
	private LinearLayout llBack;
	UTUAppBase myApp;
	/**
	 * Static, so the value read from the latest start intent is shared by every instance of this
	 * activity.
	 */
	public static boolean isOpearaHide = false;
	private int create_type = 0;
	private boolean isContainSelf =true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_user_fragment);
		myApp = UTUApplication.getUTUAppBase();
		Intent intent = getIntent();
		enabledUserIds = intent.getStringArrayListExtra("enabledUserIds");
		titleRes = intent.getIntExtra("title", R.string.createDiscussion);
		// No title extra falls back to createDiscussion, so isCreate is also true by default.
		isCreate = titleRes == R.string.createDiscussion;
		create_type = intent.getIntExtra("createtype", 0);
		isOpearaHide = intent.getBooleanExtra("isOpearaHide",false);
		isContainSelf = intent.getBooleanExtra("isContainself", true);
		
		if (enabledUserIds == null) {
			enabledUserIds = new ArrayList<String>();
		}
		
		// Adding the current user here keeps them preselected, and removeUserList cannot drop
		// them.
		currentUser = myApp.getClient().getCurrentUserID();
		if (!enabledUserIds.contains(currentUser) && isContainSelf) {
			enabledUserIds.add(currentUser);
		}
		selectUserNames = new HashMap<String, String>();
		selectedUserIds = new ArrayList<String>();
		// Copying the presets means addUser's duplicate check skips them, so no chip is drawn for
		// a preset member.
		selectedUserIds.addAll(enabledUserIds);
		selectedList = new HashMap<String, PersonInfo>();
		manager = getSupportFragmentManager();
		localBroad = LocalBroadcastManager.getInstance(myApp.getContext());
		
		
		groupData = new PublicGroupData(this);
		// 保存当前U8账套（登录账号中“@”之后的部分）供公共组使用
		if(App.context().getSession().getUser().getUserType() == User.UserType.U8){
			Account account = App.context().getSession().getUser().getLoginAccount();
			if(account != null){
				// Keeps the text after the first '@'. If there is no '@', indexOf gives -1, the
				// start index becomes 0, and the whole account code is saved.
				String  u8str = account.getCode().substring(account.getCode().indexOf("@")+1);
				groupData.saveU8AccountForPublicGroup(myApp,u8str);;
			}
		}
		
		// initViews must run before getVoucherInfo, which sets the subtitle and may call addUser,
		// which touches the chip row and the OK button.
		initViews();
		initListener();
		getVoucherInfo();
		addContactsListFragment();
		registerBroadcast();

	}

	@Override
	protected void onResume() {
		super.onResume();
		showTitle();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerBroadcast in onCreate, so the receiver does not outlive the activity.
		localBroad.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("remove_user");
		intentFilter.addAction("add_user");
		localBroad.registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * Both actions use the "userinfo" extra: remove_user expects a user id string and add_user
	 * expects a serialized PersonInfo. Empty actions and missing extras are ignored.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Utils.isNullOrEmpty(action)) {
				return;
			}
			if (action.equalsIgnoreCase("remove_user")) {
				String userinfo = intent.getStringExtra("userinfo");
				if (!Utils.isNullOrEmpty(userinfo)) {
					removeUser(userinfo);
				}
			} else if (action.equalsIgnoreCase("add_user")) {
				PersonInfo pi = (PersonInfo) intent
						.getSerializableExtra("userinfo");
				if (pi != null) {
					addUser(pi);
				}
			}
		}

	};
	
	/**
	 * Passing 0 restores the title given at start. Outside create mode the subtitle is hidden but
	 * keeps its space.
	 */
	public void setCurrentTitle(int res) {
		if (res == 0) {
			res = titleRes;
		}
		tvTitle.setText(res);
		if (!isCreate) {
			tvSubTitle.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns the live list, not a copy, so fragments see later changes and their own changes
	 * affect this activity.
	 */
	public ArrayList<String> getSelectedUserIds() {
		return selectedUserIds;
	}

	public ArrayList<String> getEnabledUserIds() {
		return enabledUserIds;
	}

	private void hideTitle() {
		llTitle.setVisibility(View.GONE);
	}

	private void showTitle() {
		llTitle.setVisibility(View.VISIBLE);
	}

	private void initViews() {
		llTitle = (LinearLayout) findViewById(R.id.ll_contacts_list_fragment_title);
		llBack = (LinearLayout) findViewById(R.id.ll_choose_user_title);
		imgvBack = (ImageView) findViewById(R.id.imgv_choose_user_back);
		imgvCancel = (ImageView) findViewById(R.id.imgv_contacts_list_fragment_cancel);
		tvTitle = (TextView) findViewById(R.id.tv_contacts_list_fragment_title);
		btnOK = (Button) findViewById(R.id.btn_horizontal_list_fragment_ok);
		llListViews = (LinearLayout) findViewById(R.id.ll_horizontal_list_fragment);
		hsvContent = (HorizontalScrollView) findViewById(R.id.hsv_horizontal_list_fragment);
		tvSubTitle = (TextView) findViewById(R.id.tv_contacts_list_fragment_state);
		btnOK.setEnabled(false);
	}

	/**
	 * The contacts list goes on the back stack as the first screen; onBackPressed handles back on
	 * this screen itself.
	 */
	private void addContactsListFragment() {
		
		if (contactsListFragment == null) {
			contactsListFragment = new ContactsListFragment();
			contactsListFragment
					.setOnSelectedListener(new ContactsListFragment.onSelectedListener() {

						@Override
						public void onUserSelected(boolean selected,
								PersonInfo userInfo) {
							userSelected(selected, userInfo);
						}

						@Override
						public void onGroupListItemClick(int position) {
							groupListItemClick(position);
						}

						@Override
						public void onGroupSelected(boolean selected,
								List<PersonInfo> list) {
							groupSelected(selected, list);
						}
					});
		}
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(R.id.frament_container_top, contactsListFragment,
				"contactsListFragment");

		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Reuses one PublicGroupFragment and tells it through the "dataType" argument which kind of
	 * group data to show.
	 */
	private void addPublicFragment(int groupDataType) {
		
		if (publicGroupFragment == null) {
			publicGroupFragment = new PublicGroupFragment();
			publicGroupFragment.setOnSelectedListener(publicGroupSelectedListener);
		}
		
		Bundle args = new Bundle();
		args.putInt("dataType", groupDataType);
		publicGroupFragment.setArguments(args);
		
		replaceFragment(publicGroupFragment);
	}
	
	/**
	 * Replace plus addToBackStack means back pops the group view and the contacts list returns.
	 */
	private void replaceFragment(PublicGroupFragment fragement){
		FragmentTransaction ft = manager.beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out);
		ft.replace(R.id.frament_container_top, fragement);
		ft.addToBackStack(null);

		ft.commit();
	}
	

	private void initListener() {
		llBack.setOnClickListener(getOnClickListener());
		imgvBack.setOnClickListener(getOnClickListener());
		imgvCancel.setOnClickListener(getOnClickListener());
		btnOK.setOnClickListener(getOnClickListener());
	}

	/**
	 * Routes every header click by view id; the back header and back icon go through back() so
	 * they behave like the hardware back key.
	 */
	private View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ll_choose_user_title
						|| v.getId() == R.id.imgv_choose_user_back) {
					back();
				} else if (v.getId() == R.id.imgv_contacts_list_fragment_cancel) {
					setResult(RESULT_CANCELED);
					finish();
				} else if (v.getId() == R.id.btn_horizontal_list_fragment_ok) {
					okClicked();
				}
			}

		};
	}

	/**
	 * On the contacts list, back cancels the whole activity. Popping its back-stack entry instead
	 * would take the list out of the container.
	 */
	@Override
	public void onBackPressed() {
		if (contactsListFragment.isVisible()) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	// 在后台线程中模拟按下返回键
	private void back() {
		// sendKeyDownUpSync may not be called from the main thread, so it runs on a new thread.
		// The key still reaches onBackPressed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
				} catch (Exception e) {
					Log.e("UTUChooseUser", e.getMessage());
				}
			}
		}).start();
	}

	private ProgressDialog pdDialog;

	/**
	 * Created once and reused. It cannot be cancelled, so it stays until the Handler dismisses it
	 * after the create request ends.
	 */
	private void processDialog() {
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

	/**
	 * Offline users only get a toast. With voucher data the result comes later through the create
	 * callback; otherwise the activity finishes at once with the selected ids and a summary of
	 * names.
	 */
	private void okClicked() {
		if (!myApp.getClient().getConnected()) {
			Toast.makeText(
					this,
					getString(R.string.offlineToCreateDiscussion),
					Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		if (this.tempVoucherInfoContract != null) {
			intent.putExtra("creatediscutiontype", 2);
			intent.putExtra("userRoles", tempVoucherInfoContract);
			intent.putStringArrayListExtra("userList", selectedUserIds);
			tempVoucherInfoContract.Users = selectedUserIds;
			this.createDisType = 2;
			createDiscussion(tempVoucherInfoContract);
		} else {
			intent.putStringArrayListExtra("userList", selectedUserIds);
			String userNames = "";
			// Only two names are listed after the current user. Example: current user "Li", others
			// "amy", "Bob", "carl" sort case-insensitively in descending order to carl, Bob, amy,
			// giving "Li;carl;Bob...".
			int length = 2;
			List<String> objects = new ArrayList<String>();
			if (selectUserNames != null && selectUserNames.size() > 0) {
				// With no stored name for the current user, userNames stays empty even when people
				// are selected.
				if (!Utils.isNullOrEmpty(getCurrentUserName())) {
					for (String key : selectUserNames.values()) {
						objects.add(key.toString());
					}
					userNames = String.format("%1$s", getCurrentUserName());// 当前登录用户名。。
					// 按照ASSIC代码从大到小排序
					Collections.sort(objects, new Comparator<String>() {

						@Override
						public int compare(String a, String b) {
							return b.compareToIgnoreCase(a);
						}
					});
					if (objects.size() <= length) {
						length = objects.size();
					}
					for (int i = 0; i < length; i++) {
						userNames += String.format(";%1$s", objects.get(i));
					}

					if (objects.size() >= length + 1) {
						userNames += "...";
					}

				}

			}
			intent.putExtra("userNames", userNames);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Reads the current user from the local chat database. Returns null when no record is found.
	 */
	public String getCurrentUserName() {
		String name = null;
		try {
			ChatData dbop = new ChatData(this);
			PersonInfo pInfo = dbop.getPersonInfo(currentUser);
			dbop.close();
			if (pInfo != null) {
				name = pInfo.UserName;
			}
		} catch (Exception e) {
			throw e;
		}
		return name;
	}

	/**
	 * Each request gets a new random UID and is typed as a voucher group. The contract is kept in
	 * voucherInfoContract so the callback and Handler can read the group id. The request times out
	 * after 15 seconds.
	 */
	private void createDiscussion(VoucherInfoContract mr) {
		mr.Users = selectedUserIds;
		mr.Name = mr.Name;
		mr.GouopID = new GroupIDContract();
		// 此ID为单据的UID，为了保证唯一性随机生成。
		mr.GouopID.UID = UUID.randomUUID().toString();
		mr.GouopID.GroupType = GroupTypeEnum.Voucher;

		mr.GouopID.Name = mr.Name;
		this.voucherInfoContract = mr;
		processDialog();
		myApp.getClient().getUserManager().createDiscussGroup(mr, selectedUserIds, createDiscussCallback(), 15 * 1000);

	}

	private VoucherInfoContract voucherInfoContract;
	private PublicGroupData groupData;
	private String currentUser;

	private int createDisType = 0;

	/**
	 * Stores the discussion's chat info locally before opening the chat form. It opens for a
	 * result and this activity stays open.
	 */
	private void startDiscuss(String cid, String cName) {
		ChatData dbop = new ChatData(myApp.getContext());
		dbop.insertDisChatInfo(voucherInfoContract, null);
		dbop.close();
		ChatDiscussHandlerInfo para = new ChatDiscussHandlerInfo(
				cid, cName);
		
		Intent intent = new Intent(this, ChatFormActivity.class);
		intent.putExtra("chatview", para);
		startActivityForResult(intent, ChatActivityContans.ChatRequestCode);
	}

	/**
	 * Stores the same chat info as startDiscuss, but opens the chat form as a document discussion
	 * and closes this picker.
	 */
	private void startDocDiscuss(String cid, String cName) {
		ChatData dbop = new ChatData(myApp.getContext());
		dbop.insertDisChatInfo(voucherInfoContract, null);
		dbop.close();
		ChatDocDiscussHandlerInfo para = new ChatDocDiscussHandlerInfo(
				cid, cName);
		Intent intent = new Intent(this, ChatFormActivity.class);
		intent.putExtra("chatview", para);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Every outcome posts a message with what 2 so the work happens on the Handler. arg1 is -1 for
	 * success and 0 for failure, and the "msg" text is only shown on failure.
	 */
	private UTUCallback createDiscussCallback() {
		return new UTUCallback() {

			@Override
			public void onComplete(byte[] resBytes)  {

				String msg = "";
				Message msgObj = new Message();
				msgObj.what = 2;
				msgObj.arg1 = 0;
				Bundle bundle = new Bundle();
				// Success only when the reply parses and IsSuccess is set; the server's group id
				// then replaces the locally generated one. A null or unparsable reply counts as
				// failure with no detail.
				if (resBytes != null) {
					CrateGroupReturnContract contract;
					contract = ContractBase.getInstance(
							CrateGroupReturnContract.class, resBytes);
					if (contract != null) {
						if (contract.IsSuccess) {
							voucherInfoContract.GouopID = contract.GroupID;
							msgObj.arg1 = -1;

						} else if (!Utils
								.isNullOrEmpty(contract.ErrorMessage)) {
							msg = contract.ErrorMessage;
						}
					}
				}

				bundle.putString("msg",
						getString(R.string.failedToCreateDiscussion) + msg);
				msgObj.setData(bundle);
				handler.sendMessage(msgObj);
			}

			@Override
			public void onTimeout() {
				sendMessage(2, 0,
						getString(R.string.timeoutToCreateDiscussion));
			}

			private void sendMessage(int what, int result, String msg) {
				Message msgObj = new Message();
				msgObj.what = what;
				msgObj.arg1 = result;
				Bundle bundle = new Bundle();
				bundle.putString("msg", msg);
				msgObj.setData(bundle);
				handler.sendMessage(msgObj);
			}

			@Override
			public void onError(CallbackErrorTypeEnum cetType, String msg) {

				String text = getString(R.string.failedToCreateDiscussion);
				if (!Utils.isNullOrEmpty(msg)) {
					text += ":" + msg;
				}
				switch (cetType) {
				case Abort:
				case ConnectionInterrupted:
				case CustomError:
					sendMessage(2, 0, text);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Created on the main thread when the activity is built, so the dialog, toasts and activity
	 * starts here run on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2) {
				pdDialogDismiss();
				if (msg.arg1 == -1) {
					// createDisType is set to 2 only on the voucher path of okClicked, which picks
					// the document-discussion chat.
					if (createDisType == 2) {
						startDocDiscuss(
								voucherInfoContract.GouopID.UID,
								voucherInfoContract.GouopID.Name);
					} else {
						startDiscuss(voucherInfoContract.GouopID.UID,
								voucherInfoContract.GouopID.Name);
					}

				} else {
					Toast.makeText(myApp.getContext(), msg.getData()
							.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

	/**
	 * The header is hidden while searching and shown again in onResume. The search screen gets the
	 * current picks and the presets so it can mark them.
	 */
	public void startSearchActivity() {
		hideTitle();
		Intent intent = new Intent(this,PersonSelectSearchActivity.class);
		intent.putExtra("selectedList", selectedList);
		intent.putExtra("enabledUserIds", enabledUserIds);
		startActivityForResult(intent, SEARCH);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, 
			Intent data) {

		// A returned list replaces the selection: retainAll drops deselected people from both
		// maps, and new ids not already in the name map are loaded from the database. The picks
		// are then submitted through okClicked at once.
		if (requestCode == SEARCH && resultCode!= RESULT_CANCELED && data!=null) {
			selectedUserIds = data.getStringArrayListExtra("selectedUserIds");
			selectedList.keySet().retainAll(selectedUserIds);
			selectUserNames.keySet().retainAll(selectedUserIds);
			ChatData dbop = new ChatData(this);
			for (String id : selectedUserIds) {
				if (!enabledUserIds.contains(id) && !selectUserNames.containsKey(id)) {
					PersonInfo pi = dbop.getPersonInfo(id);
					if (pi != null) {
						selectedList.put(id, pi);
						selectUserNames.put(id, pi.UserName);
					}
				}
			}
			dbop.close();
			okClicked();
		}
	}

	private PublicGroupFragment.onSelectedListener publicGroupSelectedListener = new PublicGroupFragment.onSelectedListener() {

		@Override
		public void onUserSelected(boolean selected, PersonInfo pi) {
			userSelected(selected, pi);
		}

		@Override
		public void onGroupSelected(boolean selected, List<PersonInfo> list) {
			groupSelected(selected, list);
		}
		
	}; 
	
	/**
	 * Shared by both fragments' listeners; a null person is ignored.
	 */
	private void userSelected(boolean selected, PersonInfo pi) {
		if (pi == null) {
			return;
		}
		if (selected) {
			addUser(pi);
		} else {
			removeUser(pi.UserId);
		}
	}

	/**
	 * The map passed in is changed: ids already selected are removed from it, so only new people
	 * reach addUser. Selected ids missing from it, except presets, are removed.
	 */
	private void refreshUser(HashMap<String, PersonInfo> list) {
		if (list == null) {
			return;
		}
		// The button stays off when the map holds no more entries than there are presets.
		if (list.size() - enabledUserIds.size() == 0){
			btnOK.setText(R.string.ok);
			btnOK.setEnabled(false);
		}
		else{
			btnOK.setEnabled(true);
			btnOK.setText(String.format(getResources().getString(R.string.ok) + "(%1$s)", list.size()));
		}

		List<String> delUsers = new ArrayList<String>(selectedUserIds);

		for (String oldId : delUsers) {
			if(enabledUserIds.contains(oldId))
			{
				continue;
			}
			if (!list.containsKey(oldId)) {
				removeUser(oldId);
			} else {
				list.remove(oldId);
			}
		}
		for (PersonInfo pi : list.values()) {
			addUser(pi);
		}

	}

	/**
	 * Adds or removes a whole group's members one by one; addUser skips people already selected,
	 * and removeUserList keeps presets.
	 */
	private void groupSelected(boolean selected, List<PersonInfo> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		if (selected) {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				addUser(list.get(i));
			}
		} else {
			removeUserList(list);
		}
	}

	/**
	 * List positions 0 to 2 open the public-group view with the same data type; other positions do
	 * nothing.
	 */
	private void groupListItemClick(int position) {
		switch (position) {
		case 0:
			addPublicFragment(0);
			break;
		case 1:
			addPublicFragment(1);
			break;
		case 2:
			addPublicFragment(2);
			break;
		}
	}

	/**
	 * Ignores null and already-selected people, so presets and duplicates never get a second chip.
	 */
	private void addUser(PersonInfo pi) {
		if (pi == null) {
			return;
		}
		if (selectedUserIds.contains(pi.UserId)) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.horizontal_list_item, null);
		TextView tvUserName = (TextView) view
				.findViewById(R.id.tv_horizontal_list_item_name);
		String str = pi.UserName;
		// The chip shows only the last character of the name, for example "Zhang San" becomes "n".
		if (str.length() > 1) {
			str = str.substring(str.length() - 1);
		}
		tvUserName.setText(str);
		view.setTag(pi.UserId);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeUser(String.valueOf(v.getTag()));
			}
		});
		// Inserting before the last child keeps the layout's last element at the end of the chip
		// row.
		llListViews.addView(view, llListViews.getChildCount() - 1);
		// Posted so the scroll runs after the new chip has been laid out, keeping it in view.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				hsvContent.fullScroll(View.FOCUS_RIGHT);
			}
		});
		selectedList.put(pi.UserId, pi);
		selectedUserIds.add(pi.UserId);
		selectUserNames.put(pi.UserId, pi.UserName);
		// OK turns on only once the selection is larger than the preset list. The count shown is
		// selectedList's size, which counts new picks only.
		if (selectedUserIds.size()-enabledUserIds.size()>0){
			btnOK.setEnabled(true);
		}
		btnOK.setText(String.format(getResources().getString(R.string.ok) + "(%1$s)", selectedList.size()));
	}

	/**
	 * Removes the chip and the entries in all three structures, then tells whichever fragment is
	 * in the container to uncheck the person. Unknown ids are ignored.
	 */
	private void removeUser(String userId) {
		if (!selectedUserIds.contains(userId)) {
			return;
		}
		llListViews.removeView(llListViews.findViewWithTag(userId));
		selectedUserIds.remove(userId);
		selectedList.remove(userId);
		selectUserNames.remove(userId);
		Fragment f = manager.findFragmentById(R.id.frament_container_top);
		if (f instanceof PublicGroupFragment) {
			publicGroupFragment.removeUser(userId);
		} else if (f instanceof ContactsListFragment) {
			contactsListFragment.removeUser(userId);
		}
		// Back to presets only: the count is dropped and OK is disabled.
		if (selectedUserIds.size()-enabledUserIds.size() == 0) {
			btnOK.setText(R.string.ok);
			btnOK.setEnabled(false);
		} else {
			btnOK.setText(String.format(
					getResources().getString(R.string.ok) + "(%1$s)", selectedList.size()));
		}
	}

	/**
	 * Presets are skipped, so a group deselect never removes them. The removed ids are collected
	 * so the visible fragment can be updated in one call.
	 */
	private void removeUserList(List<PersonInfo> list) {
		if (list == null) {
			return;
		}
		if (list.size() == 0) {
			return;
		}
		List<String> listUserId = new ArrayList<String>();
		String userId;
		int len = list.size();
		for (int i = 0; i < len; i++) {
			userId = list.get(i).UserId;
			if (enabledUserIds != null && enabledUserIds.contains(userId)) {
				continue;
			}
			listUserId.add(userId);
			llListViews.removeView(llListViews.findViewWithTag(userId));
			selectedUserIds.remove(userId);
			selectedList.remove(userId);
			selectUserNames.remove(userId);
		}
		Fragment f = manager.findFragmentById(R.id.frament_container_top);
		if (f instanceof PublicGroupFragment) {
			publicGroupFragment.removeUser(listUserId);
		} else if (f instanceof ContactsListFragment) {
			contactsListFragment.removeUser(listUserId);
		}
		if (selectedUserIds.size()-enabledUserIds.size() == 0) {
			btnOK.setText(R.string.ok);
			btnOK.setEnabled(false);
		} else {
			btnOK.setText(String.format(
					getResources().getString(R.string.ok) + "(%1$s)", selectedList.size()));
		}
	}
	private HashMap<String, String> selectUserNames;
	private boolean isCreate;

	/**
	 * When the start intent carries userRoles, builds one department entry with a fixed code and
	 * id under the "my voucher" label, holding the person for every UserRoles key. People not yet
	 * selected are added as chips. A non-null tempVoucherInfoContract also switches okClicked to
	 * group creation.
	 */
	public void getVoucherInfo() {
		// 装入单据相关人员数据并赋值
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle archiveBundle = getIntent().getExtras();
			if (archiveBundle.getSerializable("userRoles") != null) {
				tempVoucherList = new ArrayList<DeptInfo>();
				tempVoucherInfoContract = (VoucherInfoContract) archiveBundle
						.getSerializable("userRoles");
				tvSubTitle.setText(tempVoucherInfoContract.Name + "-"
						+ tempVoucherInfoContract.ID);
				DeptInfo de = new DeptInfo();
				de.Dept = new DepartmentInfo();
				de.Dept.Code = "00001";
				de.Dept.ID = "000000000000000001";
				de.Dept.Name = getString(R.string.myvoucher);
		    	de.Persons = new ArrayList<PersonInfo>();
				ChatData dbop = new ChatData(this);
				if (tempVoucherInfoContract != null
						&& tempVoucherInfoContract.UserRoles != null) {
					Iterator<String> iter = tempVoucherInfoContract.UserRoles.keySet()
							.iterator();
					while (iter.hasNext()) {
						String code = String.format("%1$s",
								iter.next());
						PersonInfo pInfo = dbop.getPersonInfo(code);
						 de.Persons.add(pInfo);
						if(selectedUserIds != null && !selectedUserIds.contains(code))
								addUser(pInfo);
					}
				}
				dbop.close();
				tempVoucherList.add(de);
			}

		}
	}

	private VoucherInfoContract tempVoucherInfoContract;
	private List<DeptInfo> tempVoucherList;

	/**
	 * Gives an empty list when no voucher data was loaded, so callers never get null.
	 */
	public List<DeptInfo> getTempVoucherList() {
		return tempVoucherList == null ? new ArrayList<DeptInfo>()
				: tempVoucherList;
	}

	public void setTempVoucherList(List<DeptInfo> tempVoucherList) {
		this.tempVoucherList = tempVoucherList;
	}
}
