/*
 * Shows the list of recent conversations and lets the user open, remove or start one. Rows come
 * from ChatData or from the application-wide chat map, are sorted newest first, cleaned of HTML
 * and turned into typed item entities for ChatItemAdapter. Nearly all work is funnelled through
 * mUIHandler: lifecycle methods, getMessage and callbacks post codes, and WHAT_DID_LOAD_DATA runs
 * setAdapter, getData and setData, which posts REFRESH_VIEW so refreshView can swap the staged
 * items into the list. The isLoading flag is set in getData and cleared only by refreshView or
 * getData's catch, so overlapping loads are dropped. Creating a discussion runs titleBtnClick,
 * onActivityResult, createDiscussion, the callback, the CREATEGROUP case and then startDiscuss.
 */
package com.galnovex.u8.ece.utu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.u8.ece.utu.ChatViewHandler.ChatDiscussHandlerInfo;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.adapter.ChatItemAdapter;
import com.galnovex.u8.ece.utu.activity.msgitementity.BroadcastItemEntity;
import com.galnovex.u8.ece.utu.activity.msgitementity.ChatDiscussItemEntity;
import com.galnovex.u8.ece.utu.activity.msgitementity.ChatDocDiscussItemEntity;
import com.galnovex.u8.ece.utu.activity.msgitementity.ChatItemEntity;
import com.galnovex.u8.ece.utu.activity.msgitementity.ChatNormalItemEntity;
import com.galnovex.u8.ece.utu.activity.msgitementity.MaMessageItemEntity;
import com.galnovex.u8.ece.utu.activity.search.ContactsSearchActivity;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.MessageProcessHelper;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.CrateGroupReturnContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.VoucherInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoType;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.customcontrol.PullDownView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class MainMsgTabActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Code for the discussion-creation result; arg1 of -1 means success and 0 means failure.
	 */
	private static final int CREATEGROUP = 5;
	/**
	 * Handler codes share one switch in mUIHandler with CREATEGROUP and ChatMsgReadStateChanged,
	 * so their values must stay distinct.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int WHAT_DID_QUERY = 6;
	private static final int LOGINSTATE_CHANGED = 7;
	private static final int REFRESH_VIEW = 8;
	private static final int WHAT_DID_REFRESH_AFTERCHAT = 9;
	// 消息状态发生变化
	private static final int ChatMsgReadStateChanged = 10;
	/**
	 * Request code for the user chooser; onActivityResult only accepts it together with RESULT_OK.
	 */
	private static final int REQUEST_CODE_CREATEDISCUSSION = 4;
	private ProgressDialog pdDialog;
	/**
	 * Built by createDiscussion; its GouopID is replaced with the server's on success and then
	 * read by the CREATEGROUP case and by startDiscuss.
	 */
	private VoucherInfoContract voucherInfoContract;
	private UTUAppBase myApp;

	private PullDownView pdListView;
	private ListView listView;
	private ChatItemAdapter adapter;
	private ChatData chatData;
	private EditText searchEditText;

	/**
	 * Last query text; queryChatInfos reloads only when the box differs from it, so the initial ""
	 * skips an empty query.
	 */
	private String searchText = "";

	/**
	 * Source rows for setData; in the cached branch of getData these are the same objects held in
	 * the application's chat map.
	 */
	private List<ChatInfoContract> chatInfos;// 数据库表获得的数据
	/**
	 * The very list given to the adapter; it is cleared and refilled in place, never reassigned,
	 * so notifyDataSetChanged sees the changes.
	 */
	private List<ChatItemEntity> chatItems;// adapter的数据集
	/**
	 * Staging list filled by setData and moved into chatItems by refreshView.
	 */
	private List<ChatItemEntity> chatIntesCache;
	
	//长按消息项弹出的删除菜单
	private Dialog popupWindow;
	
	private TextView tvMsgInfo;
	private View view_search;//搜索框控件引用

	private TextView networkUnconnected;
	private View vNetwork;
	
	/**
	 * Chat ID of the last long-pressed row, read by the remove button in ShowMenu.
	 */
	private String selectChatIDString="";

	/**
	 * When true, the next getData rereads ChatData instead of using the chat map; set by loadData
	 * and cleared after the reread.
	 */
	private boolean isInit = false;
	/**
	 * Set by setAdapter so that getData clears the chat map first, which forces a reread.
	 */
	private boolean isLoadData = false;
	/**
	 * Guards against overlapping loads; see getData and refreshView.
	 */
	private boolean isLoading = false;

	/**
	 * Maps a raw LastMessage to its HTML-stripped text so delHTMLTag runs once per distinct
	 * string.
	 */
	private HashMap<String, String> dealMsgs = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("UTU", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdMainMsgTabActivity");
		super.onCreate(savedInstanceState);
		// The search box is not focusable, so a tap opens ContactsSearchActivity instead of the
		// keyboard.
		setContentView(R.layout.main_msg);
		// 取得全局变量
		myApp = UTUApplication.getUTUAppBase();

		networkUnconnected = (TextView) findViewById(R.id.tv_network_unconnected);
		vNetwork = findViewById(R.id.v_divier_msg);
		view_search = findViewById(R.id.msg_search);
		tvMsgInfo = (TextView) findViewById(R.id.tv_msg_nomore);
		searchEditText = (EditText) view_search.findViewById(R.id.edt_search);
		searchEditText.setHint(R.string.searchPersonDocDis);
		searchEditText.setFocusable(false);
		searchEditText.setFocusableInTouchMode(false);
		//点击搜索框跳转
		searchEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getParent()).hideTitle();
				Intent intent = new Intent(MainMsgTabActivity.this, ContactsSearchActivity.class);
				startActivity(intent);
			}
		});
		chatData = new ChatData(this);
		// chatData must exist before init, because init's loadData leads to getData reading it.
		init();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// Skips posting a load when loadData has already set isInit (its own load is queued) or a
		// load is still running.
		if (!isInit && !isLoading)
			mUIHandler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
		super.onResume();
		setState();
		pdListView.hideHeaderView();
	}

	public void setState() {
		mUIHandler.sendEmptyMessage(LOGINSTATE_CHANGED);
	}

	private void loginStateChanged() {
		// The banner is hidden when the network is up and the client is connected, or while a
		// login is in progress. Otherwise its text tells "network present but not connected" apart
		// from "no network".
		if ((myApp.checkNetWork() && myApp.getClient() != null && myApp
				.getClient().getConnected()) || myApp.getIsLogining()) {
			networkUnconnected.setVisibility(View.GONE);
			vNetwork.setVisibility(View.GONE);
		} else {
			if (myApp.checkNetWork()) {
				networkUnconnected.setText(R.string.networkUnconnectedTimeout);
			} else {
				networkUnconnected.setText(R.string.networkUnconnected);
			}
			networkUnconnected.setVisibility(View.VISIBLE);
			vNetwork.setVisibility(View.VISIBLE);
		}
	}

	// 加载数据
	private void loadData() {
		// Sets isInit so the next getData rereads the database, then posts the load; the reading
		// itself runs in the handler, not on this thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				isInit = true;
				mUIHandler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
			}
		});
		thread.start();
	}

	// 初始化
	private void init() {
		pdListView = (PullDownView) findViewById(R.id.pd_msg_boday);
		pdListView.setIsShowFoot(false);
		pdListView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh only asks for offline messages; any that arrive come back
				// through getMessage(OFFLINEMSGS), which reloads. After 1500 delay units,
				// WHAT_DID_REFRESH just closes the header.
				if (checkEngineConnected()) {
					myApp.getClient().getOfflineMessageForMobile();
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mUIHandler.sendEmptyMessage(WHAT_DID_REFRESH);
					}
				}, 1500);
			}

			@Override
			public void onMore() {
			}
		});
		pdListView.notifyDidLoad();
		listView = pdListView.getListView();
		listView.setDivider(null);
		listView.setOnItemClickListener(this);
		// Returning true consumes the long press so onItemClick does not also fire.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				//获得长按的项
				ChatItemEntity chatItem = adapter.getItem(position);
				selectChatIDString=chatItem.getChatID();
				ShowMenu();
				return true;
			}
		});

		chatItems = new ArrayList<ChatItemEntity>();
		// The adapter keeps the chatItems reference, which is why refreshView edits that list in
		// place.
		adapter = new ChatItemAdapter(MainMsgTabActivity.this, chatItems, null); // ListView数据适配器
		listView.setAdapter(adapter);

		searchEditText.setOnFocusChangeListener(getFocusChangeListener());
		networkUnconnected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = null;
				// Above API 10 (GINGERBREAD_MR1) the general settings screen opens; older releases
				// open wireless settings.
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1){
					i = new Intent(android.provider.Settings.ACTION_SETTINGS);
				} else {
					i = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				}
				startActivity(i);
			}
		});

		loadData();
	}

	/** text焦点变化事件处理 */
	private View.OnFocusChangeListener getFocusChangeListener() {
		return new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				switch (v.getId()) {
				case R.id.edt_search:
					view_search.setSelected(hasFocus);
					break;
				}
			}
		};
	}

	/**
	 * A full reload: isLoadData makes getData clear the chat map, so it rereads from ChatData.
	 */
	private void setAdapter() {
		isLoadData = true;
		getData();
	}

	private void getData() {
		// Guards against calls made before init has found the list view.
		if (listView == null) {
			return;
		}
		// The map is cleared only when no load is running; a request arriving mid-load leaves
		// isLoadData set for the next call.
		if (isLoadData && !isLoading) {
			myApp.getChatInfomMap().clear();
			isLoadData = false;
		}
		if (isLoading)
			return;
		isLoading = true;
		try {
			// Rereads and sorts from the database when the map is empty or a reread was forced;
			// otherwise rebuilds chatInfos from the map, skipping entries without a name.
			if (myApp.getChatInfomMap().size() == 0 || isInit) {
				myApp.getChatInfomMap().clear();
				chatInfos = chatData.getChatInfos();// 首次读表
				Comparator comp = new ComparatorChatInfo();
				Collections.sort(chatInfos, comp);// 排序
				for (ChatInfoContract item : chatInfos) {
					// With duplicate ChatIDs, the later row in newest-first order replaces the
					// earlier one, so the entry with the older contact time is kept.
					if (myApp.getChatInfomMap().containsKey(item.ChatID)) {
						myApp.getChatInfomMap().remove(item.ChatID);
					}
					myApp.getChatInfomMap().put(item.ChatID, item);
				}
				isInit = false;
			} else {
				if (chatInfos == null)
					chatInfos = new ArrayList<ChatInfoContract>();
				else
					chatInfos.clear();
				for (ChatInfoContract chatInfo : myApp.getChatInfomMap()
						.values()) {
					if (!Utils.isNullOrEmpty(chatInfo.ChatName))
						chatInfos.add(chatInfo);
				}
			}
			setData();
		} catch (Exception e) {
			// On failure the flag is reset here, since REFRESH_VIEW will not be posted to reset
			// it.
			e.printStackTrace();
			isLoading = false;
		}
	}

	// 设置data
	private void setData() {
		if (chatIntesCache == null)
			chatIntesCache = new ArrayList<ChatItemEntity>();
		else
			chatIntesCache.clear();
		for (ChatInfoContract temp : chatInfos) {
			// Rows without a name never become list items.
			if (Utils.isNullOrEmpty(temp.ChatName))
				continue;
			// Text with a tag or the entities &lt;, &gt; or &nbsp; is stripped through
			// MessageProcessHelper. The result is written back onto the contract, which the chat
			// map also holds, so later passes see the cleaned text.
			if (!Utils.isNullOrEmpty(temp.LastMessage)
					&& (temp.LastMessage.contains("<")
							|| temp.LastMessage.contains("&lt;")
							|| temp.LastMessage.contains("&gt;") || temp.LastMessage
								.contains("&nbsp;"))) {
				if (dealMsgs.containsKey(temp.LastMessage))
					temp.LastMessage = dealMsgs.get(temp.LastMessage);
				else {
					String data = MessageProcessHelper
							.delHTMLTag(temp.LastMessage);
					dealMsgs.put(temp.LastMessage, data);
					// Once the cache passes 200 entries it is emptied completely, including the
					// entry just added.
					if (dealMsgs.size() > 200)
						dealMsgs.clear();
					temp.LastMessage = data;
				}
			}
			// A ChatType matching no case adds no item, so that chat is not listed.
			switch (temp.ChatType) {
			case ChatInfoType.Normal: // 私聊
				// A private chat named with an "@" value is looked up as a person. When one is
				// found, the name becomes UserName and is saved through updateChatInfo using a
				// contract that carries only ID and name; when none is found the name stays
				// unchanged.
				if (temp.ChatName.contains("@")) {
					PersonInfo personInfo = chatData
							.getPersonInfo(temp.ChatName);
					String newName = personInfo != null ? personInfo.UserName
							: "";
					if (personInfo != null) {
						temp.ChatName = newName;
						ChatInfoContract newInfo = new ChatInfoContract();
						newInfo.ChatID = temp.ChatID;
						newInfo.ChatName = temp.ChatName;
						chatData.updateChatInfo(newInfo);
					}
				}
				chatIntesCache.add(createNormalItemEntity(temp));
				break;
			case ChatInfoType.Discussion: // 讨论组
				chatIntesCache.add(createDiscussItemEntity(temp));
				break;
			case ChatInfoType.DocDiscussion: // 单据讨论
				chatIntesCache.add(createDocDiscussItemEntity(temp));
				break;
			case ChatInfoType.Broadcast: // 广播
				chatIntesCache.add(createBroadcastItemEntity(temp));
				break;
			case ChatInfoType.MaMessage: // MA消息
				chatIntesCache.add(createMaMessageItemEntity(temp));
				break;
			}
		}
		// Posting instead of calling refreshView directly lets the view update run as its own
		// handler message.
		mUIHandler.sendEmptyMessage(REFRESH_VIEW);
	}

	
	private void refreshView() {
		chatItems.clear();
		// An empty staging list shows the no_messages text and leaves the list empty; otherwise
		// the items are moved over and the staging list is emptied.
		if (chatIntesCache != null && chatIntesCache.size()>0) {
			chatItems.addAll(chatIntesCache);
			chatIntesCache.clear();
			tvMsgInfo.setText(R.string.no_more_message);
			adapter.notifyDataSetChanged();
		} else {
			tvMsgInfo.setText(R.string.no_messages);
			adapter.notifyDataSetChanged();
		}
		// End of a load cycle; getData may run again.
		isLoading = false;
	}

	private void queryChatInfos() {
		try {
			// Runs setData directly, outside the isLoading guard used by getData.
			if (!searchText.equals(searchEditText.getText().toString())) {
				searchText = searchEditText.getText().toString();
				chatInfos = chatData.queryChatInfos(searchText);
				setData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each factory passes the same fields and an empty second argument; the entity class chosen
	 * decides what its itemClick does when tapped.
	 */
	private ChatNormalItemEntity createNormalItemEntity(ChatInfoContract info) {
		return new ChatNormalItemEntity(info.ChatID, "", info.ChatName,
				info.LastMessage, info.ContactTime, info.UnReadMsgCount);
	}

	private ChatDiscussItemEntity createDiscussItemEntity(ChatInfoContract info) {
		return new ChatDiscussItemEntity(info.ChatID, "", info.ChatName,
				info.LastMessage, info.ContactTime, info.UnReadMsgCount);
	}

	private ChatDocDiscussItemEntity createDocDiscussItemEntity(
			ChatInfoContract info) {
		return new ChatDocDiscussItemEntity(info.ChatID, "", info.ChatName,
				info.LastMessage, info.ContactTime, info.UnReadMsgCount);
	}

	private BroadcastItemEntity createBroadcastItemEntity(ChatInfoContract info) {
		return new BroadcastItemEntity(info.ChatID, "", info.ChatName,
				info.LastMessage, info.ContactTime, info.UnReadMsgCount);
	}

	private MaMessageItemEntity createMaMessageItemEntity(ChatInfoContract info) {
		return new MaMessageItemEntity(info.ChatID, "", info.ChatName,
				info.LastMessage, info.ContactTime, info.UnReadMsgCount);
	}

	@Override
	public void getMessage(TranObject tranObject) {

		switch (tranObject.getType()) {
		// New or offline messages reload from the chat map, while the types handled by loadData
		// below force a database reread.
		case MESSAGE:
			mUIHandler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
			break;
		case OFFLINEMSGS:
			mUIHandler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
			break;
		// Only the chat ID travels on, as a string, so just that row's count is refreshed.
		case ChatMsgReadStateChanged:
			Message refreshMsg = new Message();
			refreshMsg.what = ChatMsgReadStateChanged;
			Bundle data = new Bundle();
			data.putString("chatId", String.valueOf(tranObject.getObject()));
			refreshMsg.setData(data);
			mUIHandler.sendMessage(refreshMsg);
			break;
		case BROADCAST:
		case MaMessage:
			loadData();
			break;
		case GROUPNAME:
			loadData();
			break;
		case DISCUSSGROUPINFO:
			loadData();
			break;
		case GROUP_DISSOLVED:
			// A dissolved group is removed from the displayed list by case-insensitive ID match;
			// the chat map and ChatData are not changed here.
			GroupIDContract groupContract = (GroupIDContract) (tranObject
					.getObject());
			ChatItemEntity item = null;
			if (groupContract != null) {
				for (ChatItemEntity ite : chatItems) {
					if (ite.getChatID().equalsIgnoreCase(groupContract.UID)) {
						item = ite;
						break;
					}
				}
			}
			if (item != null) {
				chatItems.remove(item);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * 刷新聊天未读消息数
	 * 
	 */
	void refreshUnreadCount(Bundle data) {
		// A missing or empty chat ID is ignored without touching the list.
		String chatId = data.getString("chatId");
		if (chatId == null || chatId.length() == 0) {
			return;
		}
		for (ChatItemEntity entity : this.chatItems) {
			if (entity.getChatID().equals(chatId)) {
				// Only the first row with a matching ID gets its count reread from ChatData.
				entity.setMsgCount(chatData.getUnReadMsgCount(chatId));
				break;
			}
		}
		// 获取父框的未读消息总数
		((MainActivity) getParent()).getUnreadMsgCount();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ChatData stays open for the activity's whole life and is closed here.
		chatData.close();
	}

	// 自定义排序
	public class ComparatorChatInfo implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			ChatInfoContract info0 = (ChatInfoContract) arg0;
			ChatInfoContract info1 = (ChatInfoContract) arg1;
			// Sorts newest first: a 10:05 contact goes before a 09:30 one, and equal times keep
			// their relative order because Collections.sort is stable.
			if (info0.ContactTime.getTime() > info1.ContactTime.getTime())
				return -1;
			else if (info0.ContactTime.getTime() < info1.ContactTime.getTime())
				return 1;
			else
				return 0;
		}
	}

	/*
	 * UI线程消息处理
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				((MainActivity) getParent()).getUnreadMsgCount();
				setAdapter();
				break;
			case WHAT_DID_REFRESH_AFTERCHAT:
				Intent data = (Intent) msg.obj;
				// A chat window can close without an intent, for example on back; then there is
				// nothing to merge.
				if (data == null)
					return;
				String chatID = data.getExtras().getString("chatID");
				String message = data.getExtras().getString("msg");
				long dataLong = data.getExtras().getLong("date");
				// A negative date or empty text is ignored. For a matching row the text, time and
				// count are replaced only when the returned date is later: a 10:05 result updates
				// a 09:30 row, but an 09:00 result does not.
				if (dataLong < 0 || Utils.isNullOrEmpty(message))
					return;
				Date date = new Date(dataLong);
				for (ChatItemEntity item : chatItems) {
					if (item.getChatID().equals(chatID)) {
						if (date.after(item.getContactTime())) {
							item.setMesage(message);
							item.setContactTime(date);
							item.setMsgCount(0);
							adapter.notifyDataSetChanged();
						}
						break;
					}
				}
				break;
			case REFRESH_VIEW:
				refreshView();
				// Closes the pull-down header after every view refresh, whether or not a pull
				// started it.
				pdListView.notifyDidRefresh();
				break;
			case WHAT_DID_REFRESH:
				pdListView.notifyDidRefresh();
				break;
			case WHAT_DID_QUERY:
				queryChatInfos();
				break;
			case LOGINSTATE_CHANGED:
				loginStateChanged();
				break;
			case ChatMsgReadStateChanged:
				refreshUnreadCount(msg.getData());
				break;
			case CREATEGROUP:
				pdDialogDismiss();
				// Success opens the new discussion; any other arg1 shows the text stored under
				// "msg".
				if (msg.arg1 == -1) {
					startDiscuss(voucherInfoContract.GouopID.UID,
							voucherInfoContract.GouopID.Name);
				} else {
					toast(msg.getData().getString("msg"), true,
							Toast.LENGTH_SHORT);
				}
				break;
			}
		}
	};

	// 消息点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ChatItemEntity item = adapter.getItem(position);
		// MA message rows keep their unread count; all others zero it in both the row and the chat
		// map entry before the item handles the click.
		if (!(item instanceof MaMessageItemEntity)) {
			item.setMsgCount(0);
			if (myApp.getChatInfomMap().containsKey(item.getChatID())) {
				ChatInfoContract info = myApp.getChatInfomMap().get(
						item.getChatID());
				info.UnReadMsgCount = 0;
			}
		}
		item.itemClick(getParent());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Chat window results are merged whatever the resultCode, and a null intent is handled by
		// the handler case.
		if (requestCode == ChatActivityContans.ChatRequestCode) { // 聊天窗口返回
			Message msg = new Message();
			msg.what = WHAT_DID_REFRESH_AFTERCHAT;
			msg.obj = data;
			mUIHandler.sendMessage(msg);
		} else if (resultCode == RESULT_OK
				&& requestCode == REQUEST_CODE_CREATEDISCUSSION) {
			if (data == null)
				return;
			ArrayList<String> users = data.getStringArrayListExtra("userList");
			if (users != null && users.size() > 0)
				createDiscussion(users);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void titleBtnClick(View v) {
		if (v.getId() == R.id.imgbtn_msg_title_edit) {
			// Creating a discussion needs a connected client.
			if (!myApp.getClient().getConnected()) {
				toast(R.string.offlineToCreateDiscussion, true,
						Toast.LENGTH_SHORT);
			} else {
				Intent intent = new Intent(this,
						ChooseUserFragmentActivity.class);
				startActivityForResult(intent, REQUEST_CODE_CREATEDISCUSSION);
			}
		}
	}

	private void createDiscussion(ArrayList<String> users) {
		// The default name is used for both the contract and the group ID. A random UUID serves as
		// the group ID until the server's reply replaces it, and the current user is both creator
		// and super manager.
		String name = getResources().getString(R.string.discuss_group);
		voucherInfoContract = new VoucherInfoContract();
		voucherInfoContract.Users = users;
		voucherInfoContract.CreateBy = myApp.getClient().getCurrentUserID();
		voucherInfoContract.Name = name;
		voucherInfoContract.SuperManager = myApp.getClient()
				.getCurrentUserID();
		voucherInfoContract.GouopID = new GroupIDContract();
		voucherInfoContract.GouopID.GroupType = GroupTypeEnum.Normal;
		voucherInfoContract.GouopID.Name = name;
		voucherInfoContract.GouopID.UID = UUID.randomUUID()
				.toString();
		// The non-cancelable progress dialog stays up until the CREATEGROUP case dismisses it.
		processDialog();
		myApp.getClient()
				.getUserManager()
				.createDiscussGroup(voucherInfoContract, users,
						createDiscussCallback(), 15000);
	}

	private UTUCallback createDiscussCallback() {
		return new UTUCallback() {
			@Override
			public void onComplete(byte[] data) {
				Message message = new Message();
				message.what = CREATEGROUP;
				// arg1 starts at 0 (failure) and becomes -1 only when the reply parses and
				// IsSuccess is true.
				message.arg1 = 0;
				String msg = "";
				Bundle bundle = new Bundle();
				if (data != null) {
					CrateGroupReturnContract result = ContractBase.getInstance(
							CrateGroupReturnContract.class, data);
					if (result != null) {
						if (result.IsSuccess) {
							voucherInfoContract.GouopID = result.GroupID;
							message.arg1 = -1;
						} else {
							if (!Utils.isNullOrEmpty(result.ErrorMessage)) {
								msg = result.ErrorMessage;
							}
						}
					}
				}
				// The failure text is always attached, even on success, but the handler shows it
				// only when arg1 is not -1. A server error is appended with no separator, unlike
				// onError's ":".
				bundle.putString("msg", getString(R.string.failedToCreateDiscussion)
						+ msg);
				message.setData(bundle);
				mUIHandler.sendMessage(message);
			}

			@Override
			public void onTimeout() {
				sendMessage(CREATEGROUP,
						0,
						getString(R.string.timeoutToCreateDiscussion));
			}

			@Override
			public void onError(CallbackErrorTypeEnum errorType, String errorMsg) {
				String info = getString(R.string.failedToCreateDiscussion);
				if (!Utils.isNullOrEmpty(errorMsg)) {
					info += ":" + errorMsg;
				}
				// Only these three error types post a result; any other type posts nothing.
				switch (errorType) {
				case Abort:
				case CustomError:
				case ConnectionInterrupted:
					sendMessage(CREATEGROUP, 0, info);
					break;
				default:
					break;
				}
			}
		};
	}

	// 发送消息
	private void sendMessage(int what, int arg1, String msg) {
		// Uses the same "msg" key as onComplete, so the CREATEGROUP case reads both kinds of
		// result the same way.
		Message message = new Message();
		message.what = what;
		message.arg1 = arg1;
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		message.setData(bundle);
		mUIHandler.sendMessage(message);
	}

	private void processDialog() {
		// One dialog is created lazily and reused by later calls.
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
		// Saves the discussion locally from voucherInfoContract, which now holds the server's
		// group ID. ChatRequestCode makes the chat window's return trigger
		// WHAT_DID_REFRESH_AFTERCHAT.
		chatData.insertDisChatInfo(voucherInfoContract, null);
		ChatDiscussHandlerInfo info = new ChatDiscussHandlerInfo(id, name);
		Intent intent = new Intent(this, ChatFormActivity.class);
		intent.putExtra("chatview", info);
		startActivityForResult(intent, ChatActivityContans.ChatRequestCode);
	}
	
	//设置菜单
	@SuppressLint("ResourceAsColor") 
	public void ShowMenu(){
		// Builds a one-button menu in code on a black background, shown in an AlertDialog.
		LinearLayout menuBody = new LinearLayout(this);			
		menuBody.setOrientation(LinearLayout.VERTICAL);
		menuBody.setPadding(0, 0, 0, 0);
		menuBody.setGravity(Gravity.CENTER);	
		LinearLayout.LayoutParams childLpParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,	LinearLayout.LayoutParams.WRAP_CONTENT);
		childLpParams.setMargins(0, 0, 0, 0);
		menuBody.setBackgroundDrawable(new ColorDrawable(0xFF000000));
		menuBody.setLayoutParams(childLpParams);	
		
		LinearLayout.LayoutParams menuBtnLpParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,	LinearLayout.LayoutParams.WRAP_CONTENT);
		menuBtnLpParams.setMargins(0, 0, 0, 0);	
		
		/*私信或MS删除菜单栏*/
		
		Button btnRemove = new Button(this);
		btnRemove.setText(R.string.menu_RemoveChat);
		btnRemove.setLayoutParams(menuBtnLpParams);
		btnRemove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Removes the recent-chat row for the long-pressed ID, then reloads the whole list
				// from the database.
				popupWindow.dismiss();
				chatData.removeRecentChatInfo(selectChatIDString);
				mUIHandler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
			}
		});
		
		AddMenuBtn(btnRemove, menuBody);
		menuBody.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		popupWindow = new AlertDialog.Builder(this).setView(menuBody).create();
		popupWindow.setCanceledOnTouchOutside(true);
		popupWindow.show();
		WindowManager.LayoutParams mLayoutParams = popupWindow.getWindow().getAttributes();
		// The shown dialog's window is set to 60% opacity.
		mLayoutParams.alpha = 0.6f;
		popupWindow.getWindow().setAttributes(mLayoutParams);
	}
	
	//添加菜单                          
	public void AddMenuBtn(Button btn,LinearLayout linearLayout){    
		// Menu buttons get the chat_menubtn background and white text.
		btn.setBackgroundResource(R.drawable.chat_menubtn);
		btn.setTextColor(Color.rgb(255, 255, 255));
		linearLayout.addView(btn);               
	}
}
