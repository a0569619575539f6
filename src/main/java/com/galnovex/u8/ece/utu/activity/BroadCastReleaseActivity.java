/*
 * Composes and sends a broadcast message: the user picks recipients from a spinner (every operator
 * in the locally stored department tree, the online ones among them, or a custom pick), types a
 * title and body under length limits, and may attach one file from the camera, the gallery or a
 * file chooser. loadData rebuilds selectUserIds for the chosen spinner entry, onActivityResult
 * feeds custom recipients and picked files back in, and storageFiles holds the local paths that
 * getAttachment turns into attachment contracts when Send is pressed. The finished
 * BroadcastContract goes to the BroadCastBack singleton, either directly or together with the
 * progress bar when it has attachments; transfer progress then arrives through getMessage. If
 * BroadCastBack already holds a broadcast when the screen opens, the form is filled from it and
 * locked. Server callbacks reach the UI through the handler, which shows the result and closes the
 * screen on success.
 */
package com.galnovex.u8.ece.utu.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.adapter.PublicGroupAdapter;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.MessageProcess.BroadcastMessageProcess.BroadCastBack;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.UTUClient;
import com.galnovex.u8.ece.utu.base.UserManager.GetOnlineStateCallback;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.PublicGroupData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.utlis.FileTools;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastAttachmentContract;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastContract;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastReadStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastSendStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastUserContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileTransferTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.OnlineStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple2;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfosContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserTypeEnum;
import com.galnovex.u8.ece.utu.common.UserIDInfo;
import com.galnovex.u8.ece.utu.common.Utils;
import com.brinemex.u8ma.utils.FileUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class BroadCastReleaseActivity extends BaseActivity {

	private UTUAppBase utuAppBase;
	private UTUClient utuClient;
	private EditText edit_file, edit_title, edit_content;// 发送的文件信息以及收件人框
	private ScrollView scroll_bar;
	private ArrayAdapter arrayAdapter;
	private ProgressBar attachment_progress;
	private Spinner edit_users;
	private CheckBox ck_constrainread;
	private TextView title_num, content_num;
	private RelativeLayout file_layout;
	
	/**
	 * Rebuilt from scratch by each getAttachment call, so it only describes the broadcast being
	 * sent now.
	 */
	private List<BroadcastAttachmentContract> attachments;

	private Date createTime;

	private BroadCastBack broadCastBack;

	private List<String> chooseTypeList;

	private LinearLayout fullLayout;

	private List<DeptInfo> deptInfos;// 通讯录显示主体内容
	private List<PersonInfo> allPerson; // 通讯录所有人员

	/**
	 * Replaced by a new empty list on every loadData call; filled synchronously for type 0, later
	 * in the online-state callback for type 1, and in onActivityResult for a custom pick. Every id
	 * in it becomes a recipient on Send.
	 */
	private List<String> selectUserIds; // 存储人员id
	private List<BroadcastUserContract> selectBroadcastUser; // 存储选择User

	/**
	 * Local paths of the picked files, in the same order as the rows in file_layout; a row's
	 * remove button deletes the entry at the index encoded in that row's view id.
	 */
	private List<String> storageFiles;

	/**
	 * mPhotoPath is set just before the camera is launched and read back when request 105 returns.
	 */
	private String mPhotoPath, IMAGE_PATH;

	/**
	 * Set to true in onCreate, so getFileInfo clears earlier picks before adding new ones, and the
	 * file chooser is asked for a single file.
	 */
	private boolean isSingleChoose;
	private int fileDownNum = 0;

	private final static int REQUEST_CODE_CREATEDISCUSSION_NEW = 1;
	private final static int TO_SERVER_BROADCAST = 2;

	/**
	 * countHeight sums the natural heights of the fixed rows and fullLayoutHeight holds the whole
	 * form's height; together they size the content box in initView.
	 */
	private int countHeight = 0, fullLayoutHeight = 0;

	/**
	 * Created while the activity is constructed, so it runs on the main thread; server callbacks
	 * post here to update views. what 1 comes from getMessage and reloads every operator;
	 * TO_SERVER_BROADCAST carries the send result.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				loadData(0);
			} else if (msg.what == TO_SERVER_BROADCAST) {
				// arg1 1 means the server accepted the broadcast, so the screen closes after the
				// toast; any other value keeps the form open with the error text.
				if (msg.arg1 == 1) {
					toast("" + msg.obj, true, 0);
					finish();
				} else {
					toast("" + msg.obj, true, 0);
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broadcast_release);
		isSingleChoose = true;

		this.utuAppBase = UTUAppBase.getUTUAppBase();
		this.utuClient = utuAppBase.getClient();
		allPerson = new ArrayList<PersonInfo>();
		initView();
	}

	public void initView() {
		fullLayout = (LinearLayout) findViewById(R.id.fullLayout);
		// Every autoHeight call has to run before the content height is computed below, or that
		// height is derived from zero.
		autoHeight(fullLayout, 1);
		scroll_bar = (ScrollView) findViewById(R.id.scroll_bar);
		ck_constrainread = (CheckBox) findViewById(R.id.ck_constrainread);
		autoHeight(ck_constrainread, 0);
		edit_users = (Spinner) findViewById(R.id.edit_users);
		autoHeight(edit_users, 0);
		edit_title = (EditText) findViewById(R.id.edit_title);
		autoHeight(edit_title, 0);
		edit_file = (EditText) findViewById(R.id.edit_file);
		autoHeight(edit_file, 0);
		edit_content = (EditText) findViewById(R.id.edit_content);
		title_num = (TextView) findViewById(R.id.title_num);
		content_num = (TextView) findViewById(R.id.content_num);
		file_layout = (RelativeLayout) findViewById(R.id.rl_edit_file_layout);
		attachment_progress = (ProgressBar) findViewById(R.id.attachment_progress);

		edit_title.addTextChangedListener(new TextWatcherEdit(edit_title, title_num, 100));
		edit_content.addTextChangedListener(new TextWatcherEdit(edit_content, content_num, 2000));
		// The content box takes the height left over. Example: a form 1200 px tall with fixed rows
		// adding up to 470 px and 10 dp equal to 20 px gives 1200 - 470 - 20 = 710 px.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) edit_content.getLayoutParams();
		params.height = fullLayoutHeight - countHeight
				- Utils.dip2px(this, 10);
		edit_content.setLayoutParams(params);
		edit_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Scrolls the content row's container to the top so the box stays visible
					// above the keyboard.
					scroll_bar.scrollTo(0, ((View) v.getParent()).getTop());
				}
			}
		});
		initData();
	}

	/**
	 * 高度设置 state 0为获取countHeight 1为获取fullLayoutHeight
	 */
	public void autoHeight(View view, int state) {
		// UNSPECIFIED specs ask for the view's natural size, since the view is not laid out yet at
		// this point.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		if (state == 1)
			fullLayoutHeight = view.getMeasuredHeight();
		else {
			countHeight = countHeight + view.getMeasuredHeight();
		}
	}

	public void initData() {
		broadCastBack = BroadCastBack.getInstance();
		initNotification();
		storageFiles = new ArrayList<String>();
		// Folder where photos from the camera are expected; it is created if missing when request
		// 105 returns.
		IMAGE_PATH = ChatActivityContans.getImagePath(this);

		// A mutable copy, because a recipient summary is later inserted at index 0 and removed
		// again.
		chooseTypeList = new ArrayList<String>(Arrays.asList(getResources()
				.getStringArray(R.array.broadcast_users)));

		arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, chooseTypeList);
		// 设置下拉列表的风格
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		edit_users.setAdapter(arrayAdapter);
		edit_users.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// The list starts as the resource entries (select, online, custom). A recipient
				// summary prepended at index 0 makes it four or more long. Picking any other entry
				// drops that summary; the picked entry, one place up, is selected again, and that
				// selection loads it.
				if (chooseTypeList != null && chooseTypeList.size() >= 4) {
					if (position > 0) {
						chooseTypeList.remove(0);
						arrayAdapter.notifyDataSetChanged();
						edit_users.setSelection(position - 1);
						return;
					}
				}
				// With a summary in front (four or more entries), only position 0 reaches here and
				// nothing is reloaded, so the ids picked in onActivityResult stay in
				// selectUserIds.
				if (chooseTypeList != null && chooseTypeList.size() <= 3)
					loadData(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Starts with every operator selected, and fills allPerson, which later name lookups rely
		// on.
		loadData(0);

		// A broadcast still held by BroadCastBack is shown again, re-bound to this screen's
		// progress bar, and made read-only.
		if (broadCastBack.getBroadCastObject() != null){
			broadCastBack.setProgress(attachment_progress);
			viewToValue();
			serViewEnable(false);
		}
	}

	/**
	 * 服务端广播通知 回调事件
	 *  
	 */
	public void initNotification() {
		broadCastBack.notification(new BroadCastBack.NotificationBroadCastListening() {

			@Override
			public void notificationBroadCast() {
				// Closes the screen whenever BroadCastBack reports a server-side broadcast
				// notification.
				finish();
			}
		});
	}

	/**
	 * 根据条件加载 通讯录和spinner条目 选择人员0，在线人员1，自定义2， type 根据不同的类型加载不同的listview 1 2
	 */
	public void loadData(int type) {
		// Refreshes the spinner first so any change to chooseTypeList is shown before recipients
		// are rebuilt.
		arrayAdapter.notifyDataSetChanged();
		selectUserIds = new ArrayList<String>();
		if (type == 0) {
			if (allPerson != null && allPerson.size() > 0)
				allPerson.clear();
			PublicGroupData db = new PublicGroupData(BroadCastReleaseActivity.this);
			try {
				deptInfos = new ArrayList<DeptInfo>();
				// Both a missing stored tree and a date parse failure fall back to asking the
				// server to compare versions from the earliest possible date; when a PUBLICGROUP
				// message later arrives, getMessage posts what 1 and this branch runs again.
				DeptInfosContract infosContract = db.getTileData(utuAppBase);
				if (infosContract != null && infosContract.DeptInfos != null) {
					deptInfos.addAll(infosContract.DeptInfos);
					getPersonObject(deptInfos);
				} else {
					utuClient.getUserManager().CompareDeptVersion("0001-01-01");
				}
			} catch (ParseException e) {
				utuClient.getUserManager().CompareDeptVersion("0001-01-01");
			}
		} else if (type == 1) {
			// 去请求加载在线和移动在线用户
			setPersonOnline();
		} else if (type == 2) {
			// 自定义加载
			Intent intent = new Intent(this, ChooseUserFragmentActivity.class);
			intent.putExtra("title", R.string.choose_receives);
			intent.putExtra("isbroadcast", true);// 是否是广播跳转过去的
			intent.putExtra("isContainself", false);// 是否包含自己 true为添加自己
			startActivityForResult(intent, REQUEST_CODE_CREATEDISCUSSION_NEW);
			// Recipients for a custom pick are set only once the chooser returns through
			// onActivityResult.
			return;
		}
	}

	/**
	 * 递归 得到选择人员所有对象
	 * 
	 * @param infoLists
	 */
	public void getPersonObject(List<DeptInfo> infoLists) {
		if (infoLists != null && infoLists.size() > 0) {
			for (DeptInfo deptInfo : infoLists) {
				if (deptInfo.Persons != null && deptInfo.Persons.size() > 0) {
					for (PersonInfo personInfo : deptInfo.Persons) {
						// Only operator accounts are collected, both as known people and as
						// default recipients.
						if(UserTypeEnum.Operator == personInfo.UserType){
							allPerson.add(personInfo);
							selectUserIds.add(personInfo.UserId);
						}
					}
				}
				// Descends into sub-departments depth first, so people in nested departments are
				// included too.
				getPersonObject(deptInfo.LowerDeptInfos);
			}
		}
	}

	public void setPersonOnline() {
		utuClient.getUserManager().GetOnlineState(
				new GetOnlineStateCallback() {
					@Override
					public void onCallback(HashMap<String, OnlineStateEnum> states) {
						// The states are shared through static fields of PublicGroupAdapter and
						// also stored on the app base.
						PublicGroupAdapter.states = states;
						PublicGroupAdapter.mobileUser = this.getMobileUser();
						utuAppBase.setOnlineStatesAndMobileUsers(states,
								PublicGroupAdapter.mobileUser);
						// A person counts as online when their id is a key in the returned map,
						// whatever state it maps to; only people already in allPerson from the
						// last type-0 load can be added.
						if (allPerson != null && allPerson.size() > 0)
							for (PersonInfo personInfo : allPerson)
								if (states.containsKey(personInfo.UserId))
									selectUserIds.add(personInfo.UserId);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 自定义
		case REQUEST_CODE_CREATEDISCUSSION_NEW:
			if (resultCode == RESULT_OK) {
				ArrayList<String> selectUserList = data
						.getStringArrayListExtra("userList");
				// Appends to the list loadData(2) just emptied, so it holds exactly the returned
				// ids.
				selectUserIds.addAll(selectUserList);
				String userNames = "";
				ChatData chatData = new ChatData(getApplicationContext());
				for (String string : selectUserIds) {
					String userName = "";
					for (PersonInfo personInfo : allPerson) {
						// Names are resolved from allPerson first, then from the local chat
						// database, and finally the user code parsed from the id is used.
						if (personInfo.UserId.equals(string)) {
							userName = personInfo.UserName;
							break;
						}
					}
					if (TextUtils.isEmpty(userName)) {
						PersonInfo personInfo = chatData.getPersonInfo(string);
						if (personInfo != null) {
							userName = personInfo.UserName;
						} else {
							UserIDInfo userIDInfo = UserIDInfo.parse(string);
							userName = userIDInfo.getUserCode();
						}
					}
					userNames += String.format(getString(R.string.choose_ids),
							userName);
				}
				// The trailing character of the joined text is dropped, then the summary goes in
				// front of the three fixed entries and is selected, which the spinner listener
				// leaves alone.
				if (chooseTypeList != null && userNames != null) {
					if (!TextUtils.isEmpty(userNames))
						userNames = userNames.substring(0,
								userNames.length() - 1);
					chooseTypeList.add(0, userNames);
					arrayAdapter.notifyDataSetChanged();
				}
			}
			edit_users.setSelection(0);
		default:
			break;
		// 105 is the camera request started by the camera button; the photo is already written to
		// mPhotoPath.
		case 105:
			// 拍照
			if (resultCode != RESULT_OK)
				break;
			File dir = new File(IMAGE_PATH);
			if (!dir.exists())
				dir.mkdir();
			ArrayList<String> imagepath = new ArrayList<String>();
			imagepath.add(mPhotoPath);
			getFileInfo(105, imagepath);
			break;

		case 106:
			// 选择图片
			if (resultCode != RESULT_OK || data == null)
				return;
			Uri uri = data.getData();
			// Gallery results come back as a content Uri that must be turned into a file path; no
			// path means nothing is added.
			String imagepath1 = getRealPathFromURI(this, uri);
			if (Utils.isNullOrEmpty(imagepath1))
				return;
			try {
				ArrayList<String> imagepah = new ArrayList<String>();
				imagepah.add(imagepath1);
				getFileInfo(106, imagepah);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 109:
			// 选择文件
			if (resultCode == RESULT_OK) {
				// The file chooser returns its paths under "filepath_list".
				ArrayList<String> fileList = data
						.getStringArrayListExtra("filepath_list");
				getFileInfo(109, fileList);
			}
			break;
		}
	}

	/**
	 * 消息紧急事件
	 * @param tran
	 */
	@Override
	public void getMessage(TranObject<?> tran) {
		switch (tran.getType()) {
		case PUBLICGROUP:
			handler.sendEmptyMessage(1);
			break;
		case FILE:
			// Expects at least three entries: [0] is the progress as a fraction and [2] is the
			// transfer state text.
			String[] object = (String[]) tran.getObject();
			if (object.length > 2 && object != null && object.length > 2) {
				if (object[2].equalsIgnoreCase("Sending")) {
					broadCastBack.timeRecord = new Date().getTime(); //记录送达的时间 毫秒
					// Example: a fraction of "0.42" sets the bar to 42. Each progress update also
					// refreshes the timestamp kept by BroadCastBack.
					attachment_progress.setProgress((int) (Double.parseDouble(object[0]) * 100));
				} else if (object[2].equalsIgnoreCase("Complete")) {
					broadCastBack.timeRecord = 0;// 完成时设为0
					attachment_progress.setVisibility(View.GONE);
				} else if (object[2].equalsIgnoreCase("Disruptted")) {

				}
			}
			break;
		}
	}

	/**
	 * vOnclik 方法
	 * 
	 * @param v
	 */
	public void vOnClick(View v) {
		if (v.getId() == R.id.ll_broadcast_list_back) {
			finish();
		}// 发送广播
		else if (v.getId() == R.id.sendbroadcast_btn) {
			// Sending requires a live connection, a title and a body; each failed check shows a
			// toast and changes nothing.
			if(!utuClient.getConnected()){
				toast(R.string.chat_offline, true, 0);
				return;
			}
			if (TextUtils.isEmpty(edit_title.getText())) {
				toast(R.string.broadcast_no_title, true, 0);
				return;
			}
			if (TextUtils.isEmpty(edit_content.getText())) {
				toast(R.string.broadcast_no_content, true, 0);
				return;
			}
			// The inputs and the Send button are locked before anything is sent, so a second tap
			// cannot start another broadcast.
			serViewEnable(false);
			v.setEnabled(false);
			selectBroadcastUser = new ArrayList<BroadcastUserContract>();
			BroadcastContract broadcastContract = new BroadcastContract();
			// Every selected id becomes a recipient that starts as unread and unsent.
			for (String userId : selectUserIds) {
				BroadcastUserContract broadcastUserContract = new BroadcastUserContract();//合约对象
				broadcastUserContract.UserID = userId;//接收人ID
				broadcastUserContract.ReadState = BroadcastReadStateEnum.Unread;//阅读状态
				broadcastUserContract.SendState = BroadcastSendStateEnum.Unsend;//发送状态
				selectBroadcastUser.add(broadcastUserContract);
			}
			broadcastContract.TargetUserIDs = new ArrayList<BroadcastUserContract>(selectBroadcastUser);//目标用户ID清单 
			broadcastContract.Title = edit_title.getText() + "";//标题
			broadcastContract.Msg = edit_content.getText() + "";//内容
			broadcastContract.SourceUserID = utuClient.getCurrentUserID();//源用户ID
			broadcastContract.SendTime = utuClient.getServerTime();//发送时间
			broadcastContract.MsgType = BroadcastMessageTypeEnum.Broadcast.value();//消息类型

			/**
			 * 根据选择框设置是否强制阅读
			 */
			broadcastContract.IsConstraintRead = ck_constrainread.isChecked();
			// The message id must exist before getAttachment runs, because each attachment copies
			// it as its BroadcastID.
			broadcastContract.MessageID = UUID.randomUUID().toString(); //消息ID

			getAttachment(broadcastContract);
			if (broadcastContract.Attachments != null && broadcastContract.Attachments.size() > 0) {
				// Hides the remove button on every file row so attachments cannot be dropped while
				// they upload.
				for (int i = 0; i < file_layout.getChildCount(); i++) {
					if (file_layout.getChildAt(i) instanceof LinearLayout) {
						LinearLayout layout = (LinearLayout) file_layout.getChildAt(i);
						for (int j = 0; j < layout.getChildCount(); j++) {
							if (layout.getChildAt(j) instanceof ImageButton){
								((ImageButton) layout.getChildAt(j)).setVisibility(View.GONE);
							}
						}
					}
				}
				/** 对广播进度进行回调记录 及附件回调*/
				broadCastBack.timeRecord = new Date().getTime(); //记录送达的时间 毫秒
				// The singleton is reset before it takes this screen's progress bar and the new
				// broadcast.
				broadCastBack.resetObject();// 重置单例
				broadCastBack.setProgress(attachment_progress);
				broadCastBack.instanceBroadCastObject(broadcastContract);
			}else{
				// Without attachments the contract is handed straight to BroadCastBack to send.
				broadCastBack.sendBroadCast(broadcastContract);
			}
			

		}// 上传文件
		else if (v.getId() == R.id.upload_file_btn) {
			// Users whose chat permissions disable files get a toast and the attachment bar stays
			// as it is.
			if (utuClient.getUserChatPermissionContract().DisableFileChat){
				toast(R.string.broadcast_file_permession, true, 0);
				return;
			}
			LinearLayout send = (LinearLayout) findViewById(R.id.send_file_bar);
			if (send.getVisibility() == View.VISIBLE) {
				((ImageButton) v).setImageResource(R.drawable.input_button_add_pressed);
				((LinearLayout) findViewById(R.id.send_file_bar)).setVisibility(View.GONE);
				scroll_bar.fullScroll(ScrollView.FOCUS_DOWN);
			} else {
				((ImageButton) v).setImageResource(R.drawable.input_button_delete_pressed);
				((LinearLayout) findViewById(R.id.send_file_bar)).setVisibility(View.VISIBLE);
				// Scrolls so the button sits near the bottom of the scroll view. Example: the
				// button at screen y 900 in a 700 px scroll view scrolls to 200; a negative result
				// is clamped to 0.
				int wh[] = new int[2];
				v.getLocationOnScreen(wh);
				int x = wh[1] - scroll_bar.getMeasuredHeight();
				if(x < 0)
					x = 0;
				scroll_bar.scrollTo(0, x);
			}
		}// 删除所有文件
		else if (v.getId() == R.id.delete_file_btn) {
			edit_file.setText("");
			// Clears the stored paths, the file rows and the summary text.
			storageFiles.clear();
			file_layout.removeAllViews();
			v.setVisibility(View.INVISIBLE);
		}// 照相
		else if (v.getId() == R.id.camere_btn) {
			// The camera is only opened once the camera permission is granted; otherwise a toast
			// is shown.
			RxPermissions permission = new RxPermissions(this);
			permission.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
				@Override
				public void accept(Boolean granted) throws Exception {
					if (granted) {
						String state = ChatActivityContans.getImagePath(BroadCastReleaseActivity.this);
						try {
							// 拍照后保存图片
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							File dir = new File(state);
							if (!dir.exists())
								dir.mkdir();
							// A random file name is created empty up front and its Uri is passed
							// as the capture output, so the camera writes into it.
							String fileName = getPhotoFileName();
							mPhotoPath = state + fileName;
							File file = new File(mPhotoPath);
							if (!file.exists())
								file.createNewFile();
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									FileUtils.getFileUri(BroadCastReleaseActivity.this, file));
							startActivityForResult(intent, 105);

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(BroadCastReleaseActivity.this, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}// 选择文件
		else if (v.getId() == R.id.file_btn) {
			Intent intFile = new Intent();
			intFile.putExtra("issingle", isSingleChoose);
			intFile.setClass(this, ChooseFileActivity.class);
			startActivityForResult(intFile, 109);
		}// 选择图片
		else if (v.getId() == R.id.image_btn) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 106);

		}// 消息框下拉
		else if (v.getId() == R.id.spinner_image) {
			edit_users.callOnClick();
		}
	}

	/**
	 * 生成照片文件名
	 */
	private String getPhotoFileName() {
		return UUID.randomUUID().toString() + ".jpg";
	}

	public String getRealPathFromURI(Activity context, Uri contentUri) {
		// A file Uri already holds the path after its scheme; other Uris are resolved through the
		// media store's DATA column.
		if (contentUri.toString().startsWith("file://")) {
			return contentUri.toString().replace("file://", "");
		}
		Cursor cursor = context.managedQuery(contentUri,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				null);
		if (cursor == null)
			return null;
		int index = cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		// A missing cursor, a missing column or an empty result all give null, which the caller
		// treats as no file.
		if (index < 0 || !cursor.moveToFirst())
			return null;
		return cursor.getString(index);
	}

	// 将发送文件设置至 BroadcastAttachmentContract 上
	public void getAttachment(BroadcastContract broadcastContract) {
		// Only paths that still exist as regular files become attachments; with none, the contract
		// gets an empty list rather than null.
		attachments = new ArrayList<BroadcastAttachmentContract>();
		File f;
		FileTools fileTools = new FileTools(this);
		for (String path : storageFiles) {
			f = new File(path);
			if (f.exists() && f.isFile()) {
				BroadcastAttachmentContract broadcastAttachmentContract = new BroadcastAttachmentContract();
				broadcastAttachmentContract.FileID = UUID.randomUUID().toString();
				broadcastAttachmentContract.BroadcastID = broadcastContract.MessageID;
				broadcastAttachmentContract.DisplayFileName = f.getName();
				broadcastAttachmentContract.FileFullPath = f.getPath();
				// Each attachment gets its own random file id and a separate random ".uufile"
				// name, while FileFullPath keeps the local path to read from.
				broadcastAttachmentContract.FilePath = UUID.randomUUID().toString() + ".uufile";
				broadcastAttachmentContract.FileSize = Math.round(fileTools.getFileCountSize(f));
				broadcastAttachmentContract.FileSHA1 = Utils.getFileSHA(f.getPath());
				broadcastAttachmentContract.DisplayFileSize = fileTools.getFileSizes(f);
				attachments.add(broadcastAttachmentContract);
			}
		}
		broadcastContract.Attachments = attachments;
	}

	// 发送附件
	public void sendAttachment(List<BroadcastAttachmentContract> attachments) {
		if (attachments != null && attachments.size() > 0) {
			// Starts one server upload per attachment, from its local path to its ".uufile" name,
			// tagged with the broadcast id.
			for (BroadcastAttachmentContract broadcastAttachment : attachments)
				utuClient.sendServerFile(broadcastAttachment.FileFullPath,
						broadcastAttachment.FilePath, null,
						broadcastAttachment.BroadcastID,
						FileTransferTypeEnum.BroadcastAttachment);
		}
	}

	/**
	 * 发送广播 请求服务端
	 * 
	 * @param broadcastContract
	 */
	public void sendBroadCast(BroadcastContract broadcastContract) {
		// The three callbacks all report through the handler with TO_SERVER_BROADCAST, because
		// they may not run on the main thread.
		utuClient.asyncQuery(BroadcastMessageTypeEnum.UploadBroadCastToServer.value(),broadcastContract, new UTUCallback(){

			@Override
			public void onTimeout() {
				super.onTimeout();
				Message msg = new Message();
				msg.what = TO_SERVER_BROADCAST;
				msg.arg1 =  0;
				msg.obj = getResources().getString(
						R.string.broadcast_timeout);
				handler.sendMessage(msg);
			}

			@Override
			public void onComplete(byte[] data) {
				// The reply decodes as a pair: a success flag and a message from the server.
				UTUTuple2<Boolean, String> tuple = UTUTuple2
						.getInstance(
                                data,
								Boolean.class,
								String.class);
				Message msg = new Message();
				msg.what = TO_SERVER_BROADCAST;
				// On failure the server's own message is shown; on success a local success text is
				// shown and the screen closes.
				if (!tuple.Item1) {
					msg.arg1 = 0;
					msg.obj = tuple.Item2;
				} else {
					msg.arg1 = 1;
					msg.obj = getResources().getString(
							R.string.broadcast_success);
				}
				handler.sendMessage(msg);
			}
			

			@Override
			public void onError(CallbackErrorTypeEnum errorType, String error) {
				super.onError(errorType, error);
				Message msg = new Message();
				msg.what = TO_SERVER_BROADCAST;
				msg.arg1 =  0;
				msg.obj = error;
				handler.sendMessage(msg);
			}
			
		},30000);
	}

	/**
	 * 获取文件大小以及图片真实路径
	 * @param requestCode 105为拍照，106为图片，109为文件
	 * @param requestList 返回文件的地址集合
	 */
	public void getFileInfo(int requestCode, List<String> requestList) {
		
		if (requestList != null && requestList.size() > 0) {
			// In single-choice mode a new pick replaces the earlier files and rows instead of
			// adding to them.
			if (isSingleChoose) {
				storageFiles.clear();
				file_layout.removeAllViews();
			}
			storageFiles.addAll(requestList);

			String userNames = "";
			File f;
			int i = 0;
			FileTools fileTools = new FileTools(this);
			for (String path : storageFiles) {
				f = new File(path);
				if (f.exists() && f.isFile()) {
					String fileName = f.getName();
					// Long names are shortened to four leading and five trailing characters.
					// Example: "document.pdf" becomes "docu...t.pdf".
					if (fileName.length() > 6)
						fileName = fileName.substring(0, 4) + "..."
								+ fileName.substring(fileName.length() - 5, fileName.length());
					userNames = String.format(getString(R.string.choose_singlefile),
							fileName, fileTools.getFileSizes(f));
				}
				// Row ids follow 201 + i * 1201, and each row sits right of the row before it.
				// Example: row 0 gets id 201 and an anchor of -1000, which is not positive, so it
				// is pinned top-left; row 1 gets 1402 and is placed right of 201.
				LinearLayout linearLayout = getTextView(i*1201+201, (i-1)*1201+201, userNames);
				file_layout.addView(linearLayout);
				i++;
			}
			((ImageButton) findViewById(R.id.upload_file_btn)).setImageResource(R.drawable.input_button_add_pressed);
			((LinearLayout) findViewById(R.id.send_file_bar)).setVisibility(View.GONE);
			edit_file.setVisibility(View.GONE);
			// The summary text of the last row is kept in edit_file, which stays hidden.
			edit_file.setText(userNames);
		}
	}
	
	LinearLayout getTextView(int id, int id2, String strText) {
		LinearLayout linearlayout = new LinearLayout(this);
        linearlayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
        // Only a positive anchor id means there is a previous row to sit beside.
        if(id2>0){
        	params.addRule(RelativeLayout.RIGHT_OF, id2); 
    	}else{
    		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE); 
        	params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE); 
    	}
		params.setMargins(0, 0, Utils.dip2px(this, 10),0);
		linearlayout.setId(id);
        linearlayout.setLayoutParams(params);

        TextView textView = new TextView(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setText(Html.fromHtml(String.format("<span>%1$s</span>", strText)));
        textView.setPadding(0, Utils.dip2px(this, 8), 0, 0);
        linearlayout.addView(textView);
        
        ImageButton imageButton = new ImageButton (this);
        imageButton.setImageResource(R.drawable.commonkit_window_icon_nope_normal);
        imageButton.setBackground(null);
        imageButton.layout(Utils.dip2px(this, 10), 0, 0, 0);
        imageButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
		        file_layout.removeView((View)v.getParent());
				// Turns the row id back into its index. Example: 1402 gives (1402 - 201) / 1201 =
				// 1; id 201 gives 0.
				storageFiles.remove(id-201>0?(id-201)/1201:0);
			}
		});  
        linearlayout.addView(imageButton);

        return linearlayout;
    }

	/**
	 * 打开广播时V层赋值
	 */
	public void viewToValue() {
		// Called only from initData after it has checked that BroadCastBack holds a broadcast, and
		// after loadData(0) has filled allPerson for the name lookup.
		BroadcastContract broadcastContract = broadCastBack.getBroadCastObject(); 
		if (chooseTypeList != null) {
			// The recipient summary goes in front of the fixed spinner entries and is selected
			// below, like a custom pick.
			chooseTypeList.add(0, chooseUserName(broadcastContract.TargetUserIDs));
			arrayAdapter.notifyDataSetChanged();
		}
		edit_users.setSelection(0);
		edit_title.setText(broadcastContract.Title);
		edit_content.setText(broadcastContract.Msg);
		ck_constrainread.setChecked(broadcastContract.IsConstraintRead);
		
		if (broadcastContract.Attachments != null && broadcastContract.Attachments.size() > 0) {
			String userNames = "";
			FileTools fileTools = new FileTools(this);
			for(BroadcastAttachmentContract broad : broadcastContract.Attachments){
				File file = new File(broad.FileFullPath);
				// Sizes are read from the local files named in FileFullPath; each one is formatted
				// with the multi-file string and appended.
				userNames += String.format(getString(R.string.choose_files),broad.DisplayFileName, fileTools.getFileSizes(file));
			}
			edit_file.setText(userNames);
		}else{
			edit_file.setText("");
		}
	}

	public String chooseUserName(List<BroadcastUserContract> broadcastUserContracts) {
		String userNames = "";
		if (broadcastUserContracts != null && broadcastUserContracts.size() > 0) {
			for (BroadcastUserContract broadcastUserContract : broadcastUserContracts) {
				// Names come from allPerson when it has any entries, and ids without a match add
				// nothing; with allPerson empty, the raw ids are listed instead.
				if (allPerson != null && allPerson.size() > 0) {
					for (PersonInfo personInfo : allPerson)
						if (personInfo.UserId.equals(broadcastUserContract.UserID))
							userNames += String.format(getString(R.string.choose_ids),personInfo.UserName);
				} else {
					userNames += String.format(getString(R.string.choose_ids),broadcastUserContract.UserID);
				}
			}
		}
		return userNames;
	}

	/**
	 * Edit非输入性设置
	 * @param boo
	 */
	public void serViewEnable(boolean boo) {
		// The Send button is not part of this group; vOnClick disables it separately.
		edit_users.setEnabled(boo);
		edit_title.setEnabled(boo);
		ck_constrainread.setEnabled(boo);
		edit_content.setEnabled(boo);
		findViewById(R.id.upload_file_btn).setEnabled(boo);
	}

	/**
	 * Keeps an edit box at most num characters long and shows the characters still free in tv.
	 */
	class TextWatcherEdit implements TextWatcher {
		private EditText editv;
		private TextView tv;
		private int num;

		public TextWatcherEdit(EditText editv, TextView tv, int num) {
			this.editv = editv;
			this.tv = tv;
			this.num = num;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Example with num 100: pasting up to 105 characters first shows 100, then
			// afterTextChanged cuts the text back to 100, the watcher fires again, and the counter
			// settles at 0.
			if ((num - (s + "").length()) < 0) {
				tv.setText(num + "");
			} else {
				tv.setText((num - (s + "").length()) + "");
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Deleting from index num drops every character past the limit; the edit itself
			// notifies this watcher again.
			if (editv.getText().length() > num) {
				s.delete(num, editv.getText().length());
			}
		}
	}


}
