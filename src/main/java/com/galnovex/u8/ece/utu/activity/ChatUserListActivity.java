/*
 * Lists the members of one chat, read from local ChatData using the chatID extra, sorted by the
 * GB2312 bytes of their names and filtered by a live search. Members with no stored profile get a
 * placeholder row plus a profile request run through Utils.getTherad. Each reply is stored locally
 * and posted to mUIHandler, which reruns initData to rebuild the list. The visibility of ivClear
 * acts as the flag for whether serarchInfos or users is on screen, and item clicks, result
 * handling and manager updates all choose their list by it.
 */
package com.galnovex.u8.ece.utu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.adapter.UserListAdapter;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupManagerChangedContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.UserIDInfo;
import com.galnovex.u8.ece.utu.common.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatUserListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * This is the only message code for mUIHandler, and it reruns initData. msg.obj is never read.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private TextView tvTitle;
	private ListView lvUserlist;
	private ImageButton ibBack;
	private ImageView ivAddUser;
	/**
	 * Full member list for the chat, cleared and refilled by each initData call. Its order is the
	 * sorted order shown whenever no search is active.
	 */
	private List<PersonInfo> users;
	/**
	 * Chat record from ChatData. It supplies the member ids in Users and the SuperManager value
	 * passed to every adapter.
	 */
	private ChatInfoContract contract;
	private String chatID;
	private UserListAdapter adapter;
	private UTUAppBase app;
	private ChatData chatData;
	private View viewSearch;
	private ImageView ivClear;
	private EditText edtSearch;
	/**
	 * Row index of the last item click, relative to whichever list was shown at the time;
	 * onActivityResult replaces the entry at this index.
	 */
	private int clickPosition;
	private static final int REQUEST_CODE_USERINFO = 1;

	
	/**
	 * Receives one member's profile, stores it with insertUserInfo and posts WHAT_DID_LOAD_DATA,
	 * so the rebuilt list reads it from the database. A reply that does not parse posts nothing,
	 * and the placeholder row stays.
	 */
	public class UserInfoCallBack extends UTUCallback {
		@Override
		public void onComplete(byte[] buff) {
			PersonInfo info = ContractBase.getInstance(PersonInfo.class, buff);
			if (info != null) {
				new ChatData(ChatUserListActivity.this).insertUserInfo(info);
				// initData touches views, so it runs through mUIHandler on the activity's thread
				// rather than inside this callback.
				Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
				msg.obj = "initdate";
				msg.sendToTarget();
			}
		}
	}

	/**
	 * Wraps one profile request so that initData can hand it to Utils.getTherad instead of issuing
	 * it inline.
	 */
	class UserInfoRunable implements Runnable {
		private String userId;

		public UserInfoRunable(String userId) {
			this.userId = userId;
		}

		@Override
		public void run() {
			UserInfoCallBack back = new UserInfoCallBack();
			app.getClient().getUserManager().getUserInfo(userId, back);
		}
	}

	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				initData();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chat_userlistactivity);

		// Chat id
		chatID = (String) getIntent().getSerializableExtra("chatID");
		chatData = new ChatData(this);
		users = new ArrayList<PersonInfo>();
		app = UTUApplication.getUTUAppBase();

		// initView has to come first, because initData uses lvUserlist, ivClear and edtSearch.
		initView();
		initData();
	}

	public void initView() {
		viewSearch = findViewById(R.id.contacts_search);
		edtSearch = (EditText) viewSearch.findViewById(R.id.edt_search);
		edtSearch.setHint(R.string.chatinfo_DisNum);
		ivClear = (ImageView) viewSearch.findViewById(R.id.imgv_search_clear);
		// Clearing the text fires afterTextChanged, which restores the full list and hides this
		// icon.
		ivClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				edtSearch.setText("");
			}
		});
		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Matching is a case-insensitive substring test on UserName or UserCode; for
				// example, 'li' matches a UserName of 'Li Ming' or a UserCode of 'li01'.
				String sess = edtSearch.getText().toString();
				if (!Utils.isNullOrEmpty(sess)) {
					// serarchInfos is replaced by a new list on each change rather than edited in
					// place, and is built from users as it currently stands.
					serarchInfos = new ArrayList<PersonInfo>();
					for (PersonInfo info : users) {
						if (info.UserName.toLowerCase().contains(sess.toLowerCase())
								|| info.UserCode.toLowerCase().contains(sess.toLowerCase())) {
							serarchInfos.add(info);
						}
					}
					
					adapter = new UserListAdapter(ChatUserListActivity.this, serarchInfos, contract.SuperManager);
					lvUserlist.setAdapter(adapter);
					// ivClear is shown exactly while the search text is non-empty, and the rest of
					// the class reads its visibility as the search-active flag.
					ivClear.setVisibility(View.VISIBLE);
				} else {
					adapter = new UserListAdapter(ChatUserListActivity.this, users, contract.SuperManager);
					lvUserlist.setAdapter(adapter);
					ivClear.setVisibility(View.GONE);
				}
			}
		});

		ivAddUser = (ImageView) findViewById(R.id.iv_addUser);
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);

		ivAddUser.setOnClickListener(this);
		ibBack.setOnClickListener(this);
		tvTitle.setOnClickListener(this);

		lvUserlist = (ListView) findViewById(R.id.lv_userlist);
		lvUserlist.setDivider(null);
		lvUserlist.setOnItemClickListener(this);
	}

	public void initData() {
		// The list is rebuilt from scratch on every call, so profiles stored since the last call
		// replace their placeholders.
		users.clear();
		contract = chatData.getChatInfo(chatID);

		// 按GB2312编码的用户名排序
		Comparator cmp = new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				PersonInfo a = (PersonInfo) o1;
				PersonInfo b = (PersonInfo) o2;
				try {
					byte[] strA = a.UserName.getBytes("GB2312");
					byte[] strB = b.UserName.getBytes("GB2312");
					int m = strA.length;
					int n = strB.length;
					// Bytes are compared as unsigned values, so ASCII names (bytes below 0x80)
					// sort before Chinese ones, whose GB2312 bytes are 0xA1 or above. A name that
					// is a prefix of another sorts first, so "ab" comes before "abc".
					for (int i = 0, j = 0; i < Math.min(m, n); i++, j++) {
						if ((strA[i] & 0xff) < (strB[j] & 0xff)) {
							return -1;
						} else if ((strA[i] & 0xff) > (strB[j] & 0xff)) {
							return 1;
						}
					}
					if (m < n) {
						return -1;
					} else if (m > n) {
						return 1;
					} else {
						return 0;
					}
				} catch (UnsupportedEncodingException e) {
					// An unsupported charset makes every pair compare equal, and because
					// Collections.sort is stable, the database order is kept.
					return 0;
				}
			}
		};
		for (String uId : contract.Users) {
			PersonInfo info = chatData.getPersonInfo(uId);
			// When no profile is stored, a placeholder built from the code parsed out of the id
			// fills the row. A new fetch starts on each initData call until the profile is stored.
			if (info == null) {
				info = new PersonInfo();
				info.UserId = uId;
				info.UserName = UserIDInfo.parse(uId).getUserCode();
				info.UserCode = info.UserName;
				info.CustomInfo = new PersonCustomInfo();
				Utils.getTherad(new UserInfoRunable(uId));
			}
			users.add(info);
		}
		Collections.sort(users, cmp);

		adapter = new UserListAdapter(this, users, contract.SuperManager);
		lvUserlist.setAdapter(adapter);
		// Re-applies an active search so the list on screen matches the clicked list.
		if (ivClear.getVisibility() != View.GONE) {
			// Setting the same text fires afterTextChanged, which rebuilds serarchInfos from the
			// reloaded users. setSelection then puts the cursor back at the end.
			edtSearch.setText(edtSearch.getText());
			edtSearch.setSelection(edtSearch.length());
		}
	}

	@Override
	public void getMessage(TranObject<?> obj) {
		TranObjectType type = obj.getType();
		switch (type) {
		case GROUP_MEMBER_CHANGED:
			ChatInfoContract con = (ChatInfoContract) obj.getObject();
			if (con != null && chatID.equalsIgnoreCase(con.ChatID))
				initData();
			break;

		case GROUP_MANAGER_CHANGED:
			GroupManagerChangedContract conManage = (GroupManagerChangedContract) obj.getObject();
			if (conManage != null) {
				contract.SuperManager = conManage.SuperManager;
				adapter = new UserListAdapter(this, ivClear.getVisibility() == View.GONE ? users : serarchInfos, contract.SuperManager);
				lvUserlist.setAdapter(adapter);
			}
			break;
		default:
			break;
		}
	}

	List<PersonInfo> serarchInfos;
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long arg) {
		// position indexes the list on screen, which is chosen by ivClear's visibility in the same
		// way as the adapter's list.
		PersonInfo info = ivClear.getVisibility() == View.GONE ? users.get(position) : serarchInfos.get(position);		
		clickPosition = position;
		Intent intent = new Intent(this, UserInfoActivity.class);
		intent.putExtra("userId", info.UserId);
		startActivityForResult(intent, REQUEST_CODE_USERINFO);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_back || v.getId() == R.id.tv_title) {
			finish();
		} else if (v.getId() == R.id.iv_addUser) {
			this.addUsers();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ChatActivityContans.AddUserRequest:
			if (resultCode == RESULT_OK) {
				// userList holds the chooser's full selection. Ids already in contract.Users
				// (compared case-insensitively) are left out of add, so only new members go to
				// addGroupMember while the local record stores the whole list.
				ArrayList<String> list = data.getStringArrayListExtra("userList");
				if (list == null) {
					return;
				}

				boolean isAdd;
				List<String> add = new ArrayList<String>();
				for (String one : list) {
					isAdd = true;
					for (String has : contract.Users) {
						if (has.equalsIgnoreCase(one)) {
							isAdd = false;
							break;
						}
					}
					if (isAdd) {
						add.add(one);
					}
				}

				// This local contract hides the field, so the field keeps its old Users until
				// initData reloads it from ChatData.
				ChatInfoContract contract = new ChatInfoContract();
				contract.ChatID = chatID;
				contract.Users = list;
				this.chatData.updateChatInfo(contract);
				GroupIDContract id = new GroupIDContract();
				id.UID = chatID;
				app.getClient().getGroupManager().addGroupMember(id, add);

				// Clearing the search first makes initData rebuild the unfiltered list.
				edtSearch.setText("");
				initData();
			}
			// fall through
		case REQUEST_CODE_USERINFO:
			// Refreshes the one clicked row: the returned userId is looked up in the local store,
			// and its profile replaces the entry at clickPosition in the list on screen, within
			// bounds. A missing id or profile leaves the list unchanged.
			if (resultCode == RESULT_OK && clickPosition >= 0) {
				String uId = data.getStringExtra("userId");
				if (uId == null || uId.length() == 0) {
					return;
				}

				ChatData chatData = new ChatData(getApplicationContext());
				PersonInfo info = chatData.getPersonInfo(uId);
				if (info == null) {
					return;
				}

				if(ivClear.getVisibility() != View.GONE && serarchInfos != null && clickPosition  < serarchInfos.size())
				{
					serarchInfos.remove(clickPosition);
					serarchInfos.add(clickPosition, info);
				}else if (clickPosition < users.size()) {
					users.remove(clickPosition);
					users.add(clickPosition, info);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void addUsers() {
		// Adding members requires a connection; when offline, only a toast is shown.
		if (!app.getClient().getConnected()) {
			toast(R.string.chat_offlineAddUser, true, 0);
			return;
		}

		Intent intent = new Intent(ChatUserListActivity.this, ChooseUserFragmentActivity.class);
		intent.putExtra("title", R.string.selectUsers);
		// The current member ids are passed as enabledUserIds, and the cast requires
		// contract.Users to be an ArrayList.
		intent.putStringArrayListExtra("enabledUserIds", (ArrayList<String>) contract.Users);
		this.startActivityForResult(intent, ChatActivityContans.AddUserRequest);
	}
}
