/*
 * Shows and edits the details of one chat, picked by the id in the launching intent: its name, up
 * to five members, whether it is collected, and actions to leave or dissolve it, add members,
 * rename it, open its files or start a conference. Data goes from the local ChatData store into
 * the views through initData, which runs on resume and whenever a WHAT_DID_LOAD_DATA message
 * reaches mUIHandler. Replies from the client (server chat info, missing user profiles, collection
 * changes, group exit) arrive through callbacks or getMessage, write to the store where needed,
 * and post to mUIHandler so the views are refreshed there. Child screens are opened with request
 * codes and their results are handled in onActivityResult. The Boolean tag on btnCollection holds
 * the current collected state and is read by both the click handler and CollectionCallBack.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupManagerChangedContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.VoucherInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoType;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupManagerMessageType;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple2;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.UserIDInfo;
import com.galnovex.u8.ece.utu.common.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageButton ibBack;
	private TextView tvTitle;
	private ImageView ivEditDisName, ivAddUser;
	/**
	 * Id of the shown chat; every incoming message and server reply is matched against it
	 * case-insensitively before it is applied.
	 */
	private String chatID;
	private ChatInfoContract chatInfo;
	/**
	 * Members shown in the five slots, in slot order, so index i here is the person shown in
	 * tvUser(i+1); rebuilt on every initData.
	 */
	private List<PersonInfo> users;
	private TextView tvDisName, tvNumber, tvRemarkName, tvDisNameTitle, tvDisNumberTitle;
	private Button btnOut, btnCollection;
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int EXIT_GROUP = 1;
	private static final int ISCOLLECTIONSUCCESS = 2;
	private static final int ISCOLLECTIONFAIL = 3;
	private TextView tvUser1, tvUser2, tvUser3, tvUser4, tvUser5, tvSeeAll;
	private RelativeLayout tvCreateConference, rl_DisFileGroup;
	private ChatData chatData;
	/**
	 * True when the current user is the chat's SuperManager; it switches btnOut between dissolving
	 * and leaving, picks which server call the confirmation triggers, and is passed on to the
	 * files screen.
	 */
	private boolean isAdmin = false;
	private static final int requestOutGroupCode = 10000001;
	/**
	 * Built on the thread that creates the activity, so callbacks from other threads post here to
	 * touch views.
	 */
	Handler mUIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				initData();
				break;
			case EXIT_GROUP:
				pdDialogDismiss();
				Bundle data = msg.getData();
				boolean result = false;
				if (data != null)
					result = data.getBoolean("result");
				if (result) {
					outGroup();
				}
				break;
			case ISCOLLECTIONSUCCESS:
				// The tag still holds the state from before the request, so flipping it here makes
				// the button show the new state: true (was collected) becomes false with the
				// collect text.
				if ((Boolean) btnCollection.getTag()) {
					btnCollection.setText(getResources().getString(R.string.my_collections_groups));
					btnCollection.setTag(false);
				} else {
					btnCollection.setText(getResources().getString(R.string.cancle_collections_groups));
					btnCollection.setTag(true);
				}
				toast(msg.obj.toString(), true, 0);
				break;
			case ISCOLLECTIONFAIL:
				toast(msg.obj.toString(), true, 0);
				break;
			}
		};
	};
	private static final int TEMPfILE = 10000002;
	private static final int CONFERENCE_MESSAGE_REQUEST = 12;
	private UTUAppBase app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_info);
		// The chat id travels as a serializable extra under the key "chatinfo".
		chatID = (String) getIntent().getSerializableExtra("chatinfo");
		// This store stays open for the activity's life and is closed in onDestroy, finishActivity
		// or outGroup.
		chatData = new ChatData(this);
		app = UTUAppBase.getUTUAppBase();
		initView();
		// Runs after initView because its reply reloads views through mUIHandler.
		updateDisInfo();
	}

	@Override
	protected void onResume() {
		// Reloads from the local store each time the screen becomes visible, so edits made on
		// child screens show up.
		initData();
		super.onResume();
	}

	public void initView() {
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setOnClickListener(this);
		tvDisNameTitle = (TextView) findViewById(R.id.tv_DisNameTitle);
		tvDisName = (TextView) findViewById(R.id.tv_DisName);
		tvDisNumberTitle = (TextView) findViewById(R.id.tv_DisNumberTitle);
		tvNumber = (TextView) findViewById(R.id.tv_number);
		ivAddUser = (ImageView) findViewById(R.id.im_addUser);
		ivAddUser.setOnClickListener(this);
		ivEditDisName = (ImageView) findViewById(R.id.iv_editDisName);
		ivEditDisName.setOnClickListener(this);
		tvUser1 = (TextView) findViewById(R.id.tv_User1);
		tvUser1.setOnClickListener(this);
		tvUser2 = (TextView) findViewById(R.id.tv_User2);
		tvUser2.setOnClickListener(this);
		tvUser3 = (TextView) findViewById(R.id.tv_User3);
		tvUser3.setOnClickListener(this);
		tvUser4 = (TextView) findViewById(R.id.tv_User4);
		tvUser4.setOnClickListener(this);
		tvUser5 = (TextView) findViewById(R.id.tv_User5);
		tvUser5.setOnClickListener(this);
		tvSeeAll = (TextView) findViewById(R.id.tv_seeAll);
		tvSeeAll.setOnClickListener(this);
		tvRemarkName = (TextView) findViewById(R.id.tv_DisRemarkName);
		btnOut = (Button) findViewById(R.id.btn_out);
		btnOut.setOnClickListener(this);

		btnCollection = (Button) findViewById(R.id.btn_collection);
		btnCollection.setOnClickListener(this);
		// Starts as not collected until initData reads the stored state.
		btnCollection.setTag(false);

		rl_DisFileGroup = (RelativeLayout) findViewById(R.id.rl_DisFileGroup);
		rl_DisFileGroup.setOnClickListener(this);
		tvCreateConference = (RelativeLayout) findViewById(R.id.create_conference);
		tvCreateConference.setOnClickListener(this);
	}

	/**
	 * Fills the views from the local record; it returns early, leaving the views as they were,
	 * when the store has no record for chatID.
	 */
	public void initData() {
		users = new ArrayList<PersonInfo>();
		chatInfo = chatData.getChatInfo(chatID);
		if (chatInfo == null) {
			return;
		}
		VoucherInfoContract docChatInfo = chatData.getDocChatInfo(chatID);
		tvRemarkName.setText(String.format(getString(R.string.voucherremark), docChatInfo.Name, docChatInfo.Code));
		// Compares user ids through UserIDInfo rather than with equals; the third argument is
		// passed as false here and in getMessage.
		isAdmin = UserIDInfo.UserIDIsEquals(chatInfo.SuperManager, app.getClient().getCurrentUserID(), false);
		btnOut.setText(isAdmin ? R.string.dissolveGroup : R.string.chatinfo_out);
		if (chatInfo.ChatType == ChatInfoType.DocDiscussion) {
			tvDisName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			((View) tvRemarkName.getParent()).setVisibility(View.VISIBLE);
		}
		if (chatInfo.ChatType == ChatInfoType.DocDiscussion) {
			tvDisNameTitle.setText(getString(R.string.chatinfo_docDisName));
			tvDisNumberTitle.setText(getString(R.string.chatinfo_disNum));
		}
		if (chatInfo.IsCollected) {
			btnCollection.setText(getResources().getString(R.string.cancle_collections_groups));
			btnCollection.setTag(true);
		} else {
			btnCollection.setText(getResources().getString(R.string.my_collections_groups));
			btnCollection.setTag(false);
		}
		tvDisName.setText(chatInfo.ChatName);
		List<TextView> userViews = new ArrayList<TextView>();
		userViews.add(tvUser1);
		userViews.add(tvUser2);
		userViews.add(tvUser3);
		userViews.add(tvUser4);
		userViews.add(tvUser5);
		tvUser1.setVisibility(View.VISIBLE);
		tvUser2.setVisibility(View.VISIBLE);
		tvUser3.setVisibility(View.VISIBLE);
		tvUser4.setVisibility(View.VISIBLE);
		tvUser5.setVisibility(View.VISIBLE);
		// Orders member ids case-insensitively by their lower-case form, so "bob" and "Bob"
		// compare equal and "alice" sorts before "Bob".
		Comparator comp = new Comparator() {

			@Override
			public int compare(Object arg0, Object arg1) {

				String s0 = (String) arg0;
				String s1 = (String) arg1;
				if (s0.toLowerCase().compareTo(s1.toLowerCase()) < 0) {
					return -1;
				} else if (s0.toLowerCase().compareTo(s1.toLowerCase()) == 0) {
					return 0;
				} else if (s0.toLowerCase().compareTo(s1.toLowerCase()) > 0) {
					return 1;
				}
				return 0;
			}
		};
		if (chatInfo.Users != null) {
			// Sorting changes chatInfo.Users in place, which fixes which members land in the five
			// slots.
			Collections.sort(chatInfo.Users, comp);
			tvNumber.setText(String.valueOf(chatInfo.Users.size()));
			int lastIndex = -1;
			// Fills at most five slots; the count label above still shows the full member total.
			for (int index = 0; index < chatInfo.Users.size() && index < 5; index++) {

				// A member with no stored profile gets a placeholder that shows its id as the
				// name, and a profile fetch is started whose reply triggers another initData.
				PersonInfo p = chatData.getPersonInfo(chatInfo.Users.get(index));
				if (p == null) {
					p = new PersonInfo();
					p.UserId = chatInfo.Users.get(index);
					p.UserName = chatInfo.Users.get(index);
					p.CustomInfo = new PersonCustomInfo();
					Utils.getTherad(new UserInfoRunable(chatInfo.Users.get(index)));
				}
				users.add(p);
				// show only the last character of the user name
				int startIndex = p.UserName.length() > 1 ? p.UserName.length() - 1 : 0;
				userViews.get(index).setText(p.UserName.substring(startIndex));
				lastIndex = index;
			}
			// With five or more members every slot is used and none is hidden.
			if (lastIndex == 4) {
				return;
			}
			// Hides the unused slots: with 3 members lastIndex is 2, so slots 3 and 4 (tvUser4,
			// tvUser5) become invisible; with no members lastIndex stays -1 and all five are
			// hidden.
			for (int i = (lastIndex + 1); i < 5; i++) {
				userViews.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Asks the group manager for the chat's current data on a new thread; DisChatInfoCallBack
	 * compares it with the local record and stores it only when something differs.
	 */
	public void updateDisInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					GroupIDContract g = new GroupIDContract();
					g.UID = chatID;
					g.DataSource = "SimpleData";
					DisChatInfoCallBack callBack = new DisChatInfoCallBack();
					app.getClient().getGroupManager().getDisChatInfo(g, callBack);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	@Override
	protected void onDestroy() {
		// Closes the store opened in onCreate.
		chatData.close();
		super.onDestroy();

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void getMessage(TranObject tran) {
		TranObjectType resultType = tran.getType();
		switch (resultType) {
		case GROUPNAME:
			ChatInfoContract info = (ChatInfoContract) tran.getObject();
			if (info.ChatID != null && chatID.equalsIgnoreCase(info.ChatID)) {
				tvDisName.setText(info.ChatName);
			}
			break;
		case GROUP_MANAGER_CHANGED:
			GroupManagerChangedContract groupManagerChangedInfo = (GroupManagerChangedContract) tran.getObject();
			// A new manager can make this user admin or take admin away, so the button text is
			// recomputed.
			if (groupManagerChangedInfo == null || !chatID.equalsIgnoreCase(groupManagerChangedInfo.GroupId)) {
				break;
			}
			chatInfo.SuperManager = groupManagerChangedInfo.SuperManager;
			isAdmin = UserIDInfo.UserIDIsEquals(chatInfo.SuperManager, app.getClient().getCurrentUserID(), false);
			btnOut.setText(isAdmin ? R.string.dissolveGroup : R.string.chatinfo_out);
			break;
		case GROUP_EXIT:
			UTUTuple2<String, Boolean> utuTuple = (UTUTuple2<String, Boolean>) tran.getObject();
			if (utuTuple == null || !this.chatID.equalsIgnoreCase(utuTuple.Item1)) {
				break;
			}
			// The exit result is passed to mUIHandler, which closes the waiting dialog and leaves
			// the screen only when the result is true.
			boolean result = utuTuple.Item2;
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putBoolean("result", result);
			msg.setData(data);
			msg.what = EXIT_GROUP;
			mUIHandler.sendMessage(msg);
			break;
		case GROUP_MEMBER_CHANGED:
			ChatInfoContract gInfo = (ChatInfoContract) tran.getObject();
			// A membership change for this chat reloads everything from the local store.
			if (gInfo == null || !chatID.equalsIgnoreCase(gInfo.ChatID)) {
				break;
			}
			initData();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes through finishActivity so the caller receives the current chat
			// name.
			finishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view; the five member slots map to indexes 0 to 4 of
		// users.
		if (v.getId() == R.id.tv_title || v.getId() == R.id.ib_back) {
			finishActivity();
		} else if (v.getId() == R.id.btn_collection) {
			final ChatInfoContract uupdateChatInfo = new ChatInfoContract();
			uupdateChatInfo.ChatID = chatID;
			if (((Boolean) v.getTag())) {
				uupdateChatInfo.IsCollected = !((Boolean) v.getTag());
			} else {
				uupdateChatInfo.IsCollected = (Boolean) v.getTag();
			}
			// The tag is the current state: when collected, the user must confirm before the
			// uncollect request is sent; when not collected, the collect request goes out at once.
			if ((Boolean) btnCollection.getTag()) {
				uupdateChatInfo.IsCollected = false;
				new AlertDialog.Builder(this)
						.setMessage(getResources().getString(R.string.is_cancle_collections_groups))
						.setNegativeButton(getResources().getString(R.string.collection_cancle_groups),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								})
						.setPositiveButton(getResources().getString(R.string.collection_sure_groups),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The request runs only on the positive button; the
										// negative button closes the dialog without a request.
										app.getClient().asyncQuery(GroupManagerMessageType.DiscussionCollectedChanged, uupdateChatInfo,
												new CollectionCallBack());
									}
								})
						.show();
			} else {
				// Collecting needs no confirmation; the reply is handled in CollectionCallBack.
				uupdateChatInfo.IsCollected = true;
				app.getClient().asyncQuery(GroupManagerMessageType.DiscussionCollectedChanged, uupdateChatInfo,
						new CollectionCallBack());

			}
		} else if (v.getId() == R.id.rl_DisFileGroup) {
			Intent ti = new Intent(this, TempFileActivity.class);
			ti.putExtra("GroupID", chatID);
			ti.putExtra("isAdmins", isAdmin);
			// Request code 103 is also the code whose OK result onActivityResult forwards as a
			// file list before closing.
			startActivityForResult(ti, 103);
		} else if (v.getId() == R.id.iv_editDisName) {
			modifyName();
		} else if (v.getId() == R.id.tv_seeAll) {
			goUserListActivity();
		} else if (v.getId() == R.id.btn_out) {
			Intent intent = new Intent(this, UTUDialog.class);
			UTUDialogArgus argus = new UTUDialogArgus();
			// The confirmation text depends on isAdmin; the matching server call is made in
			// onActivityResult under requestOutGroupCode.
			argus.msg = getResources().getString(isAdmin ? R.string.sureToDissolveGroup : R.string.outGroup);
			intent.putExtra("UTUDialog_Argus", argus);
			startActivityForResult(intent, requestOutGroupCode);
		} else if (v.getId() == R.id.im_addUser) {
			addUsers();
		} else if (v.getId() == R.id.tv_User1) {
			goUserInfoActivity(0);
		} else if (v.getId() == R.id.tv_User2) {
			goUserInfoActivity(1);
		} else if (v.getId() == R.id.tv_User3) {
			goUserInfoActivity(2);
		} else if (v.getId() == R.id.tv_User4) {
			goUserInfoActivity(3);
		} else if (v.getId() == R.id.tv_User5) {
			goUserInfoActivity(4);
		} else if (v.getId() == R.id.create_conference
				|| v.getId() == R.id.img_conferencealert
				|| v.getId() == R.id.btn_conferencealert) {
			// The member list is read fresh from the store rather than taken from chatInfo.
			ChatInfoContract contract = chatData.getChatInfo(chatID);
			Intent intent = new Intent(this, ConferenceMemberAddActivity.class);
			intent.putExtra("title", R.string.createLinkGroup);
			intent.putStringArrayListExtra("userList", (ArrayList<String>) contract.Users);
			startActivityForResult(intent, CONFERENCE_MESSAGE_REQUEST);
		}
	}

	/**
	 * Opens the user picker only while the client is connected; offline it shows a toast and
	 * returns.
	 */
	public void addUsers() {
		if (!app.getClient().getConnected()) {
			toast(R.string.chat_offlineAddUser, true, 0);
			return;
		}
		Intent intent = new Intent(this, ChooseUserFragmentActivity.class);
		intent.putExtra("title", R.string.selectUsers);
		// Current members are passed under "enabledUserIds" to the picker.
		intent.putStringArrayListExtra("enabledUserIds", (ArrayList<String>) chatInfo.Users);
		startActivityForResult(intent, ChatActivityContans.AddUserRequest);
	}

	/**
	 * Removes the chat locally after a successful exit or dissolve: deletes the stored record,
	 * drops it from the app's chat map and returns ExistGroupResultCode to the caller.
	 */
	private void outGroup() {
		chatData.delChatInfo(chatID);
		chatData.close();
		Intent intent = new Intent();
		setResult(ChatActivityContans.ExistGroupResultCode, intent);
		if (app.getChatInfomMap().containsKey(chatID)) {
			app.getChatInfomMap().remove(chatID);
		}
		finish();
	}

	/**
	 * Returns the shown name under "chatName" with result code 103 so the caller can refresh its
	 * title.
	 */
	private void finishActivity() {
		chatData.close();
		Intent data = new Intent();
		data.putExtra("chatName", tvDisName.getText().toString());
		setResult(103, data);
		finish();
	}

	/**
	 * Opens the rename dialog with the current name; the new name returns under
	 * ModifyNameRequestCode.
	 */
	private void modifyName() {
		Intent intent = new Intent(this, ChatDisModifyNameDialog.class);
		UTUDialogArgus argus = new UTUDialogArgus();
		argus.title = getResources().getString(R.string.discussName);
		intent.putExtra("UTUDialog_Argus", argus);
		intent.putExtra("chatID", chatID);
		intent.putExtra("groupName", tvDisName.getText().toString());
		startActivityForResult(intent, ChatActivityContans.ModifyNameRequestCode);
	}

	private void goUserListActivity() {
		Intent intent = new Intent(this, ChatUserListActivity.class);
		intent.putExtra("chatID", chatID);
		startActivity(intent);
	}

	/**
	 * Each case matches a request code used when a child screen was opened; the superclass is
	 * called after every case except an AddUserRequest with a null user list, which returns early.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CONFERENCE_MESSAGE_REQUEST:
			break;
		case ChatActivityContans.AddUserRequest:
			if (resultCode == RESULT_OK) {
				// A null list from the picker ends handling without any change.
				ArrayList<String> userList = data.getStringArrayListExtra("userList");
				if (userList == null) {
					return;
				}
				List<String> addUserList = new ArrayList<String>();

				// only users not yet in the chat are invited
				for (String userId : userList) {
					boolean exists = false;
					for (String existingUserId : chatInfo.Users) {
						if (existingUserId.equalsIgnoreCase(userId)) {
							exists = true;
							break;
						}
					}
					if (!exists) {
						addUserList.add(userId);
					}
				}

				// The local record gets the full selected list as Users, while only the ids not
				// already in the chat are sent to the server: with members [a, b] and selection
				// [b, c], the store gets [b, c] and the server is asked to add [c].
				ChatInfoContract chatInfo = new ChatInfoContract();
				chatInfo.ChatID = chatID;
				chatInfo.Users = userList;
				// The tag is turned into a string and parsed, so a missing tag counts as not
				// collected.
				chatInfo.IsCollected = btnCollection.getTag() == null ? false : Boolean.parseBoolean("" + btnCollection.getTag());
				chatData.updateChatInfo(chatInfo);

				GroupIDContract gIdContract = new GroupIDContract();
				gIdContract.UID = chatID;
				app.getClient().getGroupManager().addGroupMember(gIdContract, addUserList);
				// initData runs through the handler after the store update, so the new member list
				// is shown.
				Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
				msg.obj = "initdate";
				msg.sendToTarget();
			}
			break;
		case ChatActivityContans.ModifyNameRequestCode:// 修改群名返回
			if (resultCode == RESULT_OK) {
				tvDisName.setText(data.getExtras().getString("newName"));
				changeGroupName(data.getExtras().getString("newName"));
			}
			break;
		case 103:
			// Forwards the file paths picked on the files screen to this screen's caller and
			// closes.
			if (resultCode == RESULT_OK) {
				Intent successRet = new Intent();
				successRet.putStringArrayListExtra("filepath_list", data.getStringArrayListExtra("filepath_list"));
				setResult(103, successRet);
				finish();
			}
			break;
		case requestOutGroupCode:
			if (resultCode == RESULT_OK) {
				// The user confirmed; admins dissolve the chat and others leave it, and the
				// waiting dialog stays until the GROUP_EXIT message arrives in getMessage.
				GroupIDContract g = new GroupIDContract();
				g.UID = chatID;
				if (isAdmin) {
					app.getClient().getGroupManager().dissolveGroup(g);
				} else {
					app.getClient().getGroupManager().ExitGroup(g);
				}
				processDialog();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Stores a new chat name and sends it to the server; a null or empty name does nothing.
	 */
	private void changeGroupName(String newName) {
		if (Utils.isNullOrEmpty(newName)) {
			return;
		}
		// Uses its own short-lived store, closed on both the offline and the normal path.
		ChatData chatData = new ChatData(this);
		ChatInfoContract chatInfo = chatData.getChatInfo(chatID);
		// Offline, only a toast is shown and nothing is stored or sent.
		if (!app.getClient().getConnected()) {
			toast(R.string.chat_offlineEdit, true, 0);
			chatData.close();
			return;
		}
		ChatInfoContract chatContract = new ChatInfoContract();
		chatContract.ChatID = chatID;
		chatContract.ChatName = newName;
		chatContract.IsCollected = btnCollection.getTag() == null ? false : Boolean.parseBoolean("" + btnCollection.getTag());
		chatData.updateChatInfo(chatContract);
		chatData.close();
		// The name change is sent for Discussion and DocDiscussion chats; other chat types are
		// only renamed locally.
		if (chatInfo.ChatType == ChatInfoType.Discussion || chatInfo.ChatType == ChatInfoType.DocDiscussion) {
			UTUTuple2<String, String> tuple = new UTUTuple2<String, String>(newName, chatID);
			app.getClient().send(GroupManagerMessageType.ModifyGroupName, tuple, null);
		}
		// Keeps the app's shared chat map in step with the new name when it holds this chat.
		if (app.getChatInfomMap().containsKey(chatID))
			app.getChatInfomMap().get(chatID).ChatName = newName;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes users, so it must match the slot order set by initData.
		PersonInfo person = users.get(position);
		if (!person.UserCode.equals("FunctionNew"))
			goUserInfoActivity(person.UserId);
	}

	/**
	 * Opens the profile of the member in the given slot; any exception, such as an index beyond
	 * the loaded members, is ignored, and a member whose UserCode is "FunctionNew" opens nothing.
	 */
	public void goUserInfoActivity(int index) {
		try {
			PersonInfo person = users.get(index);
			if (!person.UserCode.equals("FunctionNew"))
				goUserInfoActivity(person.UserId);
		} catch (Exception e) {

		}
	}

	private void goUserInfoActivity(String userId) {
		Intent intent = new Intent(this, UserInfoActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("isShowChat", true);
		startActivity(intent);
	}

	private ProgressDialog pdDialog;

	/**
	 * One dialog is reused across calls; it cannot be cancelled, so the user waits until
	 * pdDialogDismiss runs.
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
	 * Requests one user's profile; it is created for members that have no stored profile.
	 */
	class UserInfoRunable implements Runnable {
		private String userId;

		public UserInfoRunable(String userId) {
			this.userId = userId;
		}

		@Override
		public void run() {
			UTUCallback callBack = new UserInfoCallBack();
			app.getClient().getUserManager().getUserInfo(userId, callBack);
		}
	}

	public class UserInfoCallBack extends UTUCallback {

		@Override
		public void onComplete(byte[] object) {
			// A profile that cannot be read is dropped without storing or reloading.
			PersonInfo uInfo = ContractBase.getInstance(PersonInfo.class, object);
			if (uInfo != null) {
				ChatData userData = new ChatData(ChatInfoActivity.this);
				userData.insertUserInfo(uInfo);
				userData.close();
				Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
				msg.obj = "initdate";
				msg.sendToTarget();
			}
		}
	}

	/**
	 * Handles the server's chat data requested in updateDisInfo.
	 */
	public class DisChatInfoCallBack extends UTUCallback {

		public DisChatInfoCallBack() {
		}

		@Override
		public void onComplete(byte[] object) {
			VoucherInfoContract currentChat = VoucherInfoContract.getInstance(VoucherInfoContract.class, object);
			if (currentChat == null || currentChat.GouopID == null) {
				return;
			}
			// update the local copy only when the server data differs
			boolean isChanged = false;
			// A missing local record or a different name counts as a change; once isChanged is
			// true the later checks on chatInfo are skipped.
			if (chatInfo == null || !chatInfo.ChatName.equals(currentChat.GouopID.Name)) {
				isChanged = true;
			}
			if (!isChanged) {
				// A different super manager counts as a change.
				isChanged = !UserIDInfo.UserIDIsEquals(currentChat.SuperManager, chatInfo.SuperManager, false);
			}
			// A server chat marked as collected is always stored again, even when nothing else
			// differs.
			if (currentChat.IsCollected) {
				isChanged = true;
			}
			if (!isChanged) {
				// Membership differs if the counts differ or a server member is missing locally:
				// local [a, b] and server [a, c] have equal counts, but c is not local, so the
				// record is updated.
				if (chatInfo.Users.size() != currentChat.Users.size()) {
					isChanged = true;
				} else {
					for (int i = 0; i < chatInfo.Users.size(); i++) {
						if (!chatInfo.Users.contains(currentChat.Users.get(i))) {
							isChanged = true;
							break;
						}
					}
				}
			}
			if (!isChanged) {
				return;
			}
			ChatInfoContract updateContract = new ChatInfoContract();
			updateContract.ChatID = currentChat.GouopID.UID;
			updateContract.Users = currentChat.Users;
			updateContract.IsCollected = currentChat.IsCollected;
			updateContract.SuperManager = currentChat.SuperManager;
			// The server name is kept only for plain discussions or chats with no local record,
			// and the shared chat map gets the same name.
			if (chatInfo == null || chatInfo.ChatType == ChatInfoType.Discussion) {
				updateContract.ChatName = currentChat.GouopID.Name;
				if (app.getChatInfomMap().containsKey(currentChat.GouopID.UID)) {
					app.getChatInfomMap().get(currentChat.GouopID.UID).ChatName = currentChat.GouopID.Name;
				}
			}
			ChatData updateData = new ChatData(ChatInfoActivity.this);
			// A chat without a local record is stored whole, as the other discussion screens store it.
			if (chatInfo == null)
				updateData.insertDisChatInfo(currentChat, null);
			else
				updateData.updateChatInfo(updateContract);
			updateData.close();
			// The reload goes through mUIHandler so views are updated on the handler's thread.
			Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
			msg.obj = "initdate";
			msg.sendToTarget();
		}
	}

	/**
	 * Handles the reply to a collect or uncollect request; every path posts a toast message, and
	 * only a true reply updates the store and flips the button.
	 */
	public class CollectionCallBack extends UTUCallback {

		@Override
		public void onError(CallbackErrorTypeEnum errorType, String className) {
			super.onError(errorType, className);
			Message msg = new Message();
			msg.what = ISCOLLECTIONFAIL;
			// The tag still holds the old state here, so true means an uncollect request failed.
			msg.obj = (Boolean) btnCollection.getTag() ? getResources().getString(R.string.cancle_groups_error)
					: getResources().getString(R.string.collections_groups_error);
			mUIHandler.sendMessage(msg);
		}

		@Override
		public void onTimeout() {
			super.onTimeout();
			Message msg = new Message();
			msg.what = ISCOLLECTIONFAIL;
			msg.obj = (Boolean) btnCollection.getTag() ? getResources().getString(R.string.cancle_groups_timeout) : getResources().getString(R.string.collections_groups_timeout);
			mUIHandler.sendMessage(msg);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onComplete(byte[] result) {
			// The reply holds one Boolean; a missing or false value is treated as failure.
			UTUTuple1<Boolean> array = UTUTuple1.getInstance(result, Boolean.class);
			if (array != null && array.Item1) {
				// The store gets the opposite of the old state: 0 when uncollecting, 1 when
				// collecting.
				if ((Boolean) btnCollection.getTag()) {
					chatData.setDiscussionCollected(chatID, 0);
				} else {
					chatData.setDiscussionCollected(chatID, 1);
				}
				// The tag is flipped only when the handler receives this message.
				Message msg = new Message();
				msg.what = ISCOLLECTIONSUCCESS;
				msg.obj = (Boolean) btnCollection.getTag() ? getResources().getString(R.string.cancle_groups_success)
						: getResources().getString(R.string.collections_groups_success);
				mUIHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = ISCOLLECTIONFAIL;
				msg.obj = (Boolean) btnCollection.getTag() ? getResources().getString(R.string.cancle_groups_fail)
						: getResources().getString(R.string.collections_groups_fail);
				mUIHandler.sendMessage(msg);
			}
		}
	}

}
