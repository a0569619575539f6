/*
 * Shows the assistant settings screen: two toggles, the default U8 account, the public group
 * display level, and commands that clear recent messages, cached files or all chat history.
 * onCreate builds the views and, only when the session user is logged into UU, loads the stored
 * UserConfig into them and attaches the toggle listener. Server requests (the default account, the
 * account list, the PC/mobile flag) report back through UTUCallback objects that post Messages to
 * a Handler built on this activity, and handleMessage then updates the UI and local storage. The
 * fields userConfig, accountMapList, isSet and isOutGroup carry state between these callbacks,
 * handleMessage and onActivityResult.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.UserConfig;
import com.galnovex.u8.ece.utu.base.db.BroadcastData;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.UserConfigData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.MapList;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.U8Helper.U8AccountInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PublicGroupMultiLevelEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserConfigContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserConfigMobileContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserManagerMessageType;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.Utils;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.User;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AssistSettingsActivity extends BaseActivity implements Handler.Callback{

	/**
	 * Application base that supplies the client connection, the shared UserConfig and the Context
	 * used by every data class here.
	 */
	private UTUAppBase myApp;
	/**
	 * Current user's person info, read from ChatData the first time and replaced by
	 * UPDATE_PERSONINFO objects whose UserId matches it.
	 */
	private PersonInfo personInfo;
	/**
	 * Config that initData fetches from myApp; toggle changes and account sync change it in place,
	 * then push it back with setUserConfig.
	 */
	private UserConfig userConfig;
	private TextView tvPublicGroupLevel,tvDefaultU8Account;
	private CheckBox cbSwitchShowIcon;
	private CheckBox cbSwitchAllPcAndMobile;
	private Handler handler;
	/**
	 * Request codes for startActivityForResult; onActivityResult maps each one back to its action.
	 */
	private static final int REQUEST_CODE_SURE_DEL_RECENT=0;
	private static final int REQUEST_CODE_SURE_DEL_PIC=1;
	private static final int REQUEST_CODE_SURE_DEL_ALL=2;
	private static final int REQUEST_CODE_SET_DEFAULTACCOUNT=3;
	private static final int REQUSET_CODE_SET_PUBLIC_GROUP_LEVEL=4;
	/**
	 * Handler message codes; callbacks send them so that handleMessage can update the UI.
	 */
	private static final int SET_DEFAULT_ACCOUNT=0;
	private static final int SET_DIALOG_DISMISS=1;
	private static final int REFRESH_INFO=2;
	private static final int CHANGE_ALL_PC_MOBILE=3;
	private String getAccountKey;
	/**
	 * Created on first use and reused, so repeated requests show a single dialog.
	 */
	private ProgressDialog pdDialog;
	/**
	 * Account list with "code" and "name" entries, rebuilt by getU8AllAccount; a non-empty list
	 * lets goToSetDefaultAccount skip the server request.
	 */
	private MapList accountMapList;
	/**是否是点击设置我的默认账套的*/
	private boolean isSet=false;
	private LinearLayout ll_default_account;
	/**是否是外部成员*/
	private boolean isOutGroup=false;
	private LinearLayout llPublicSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView and isUUEnabled, since both look up views.
		setContentView(R.layout.assist_setting);
		myApp=UTUApplication.getUTUAppBase();
		handler=new Handler(this);
		initView();
		// Without UU login the UU section is hidden, and the checkboxes get no listener and keep
		// their layout defaults.
		if(isUUEnabled())
		{
			initData();
			initListener();
		}
	}
	/**
	 * 是否已登录UU且启用
	 */
	private boolean isUUEnabled(){
		if(App.context()!=null){
			App.context().getSession();
		}
		User user = App.context().getSession().getUser();
		// All three must hold: a session user exists, UU is enabled for that user, and the UU
		// login succeeded.
		boolean result = user!=null && user.isUUEnabled()&&user.isLoginUuSuccess();
		if(!result){
			findViewById(R.id.uu_all_assist_setting).setVisibility(View.GONE);
		}

		return result;
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		// Redraws the views from the current config when the running activity receives a new
		// intent.
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// isOutGroup comes from showPublicSettings, which initData has already run in onCreate;
		// external members do not see the account row, so no request is made for them.
		if(!isOutGroup){
			getU8DefaultAccount();
		}
	}
	private void initView() {
		llPublicSettings=(LinearLayout)this.findViewById(R.id.ll_assist_setting_publicgroup_monitor);
		tvPublicGroupLevel=(TextView)this.findViewById(R.id.tv_assist_setting_publicgroup_level);
		tvDefaultU8Account=(TextView) this.findViewById(R.id.tv_assist_setting_default_account);
		cbSwitchShowIcon=(CheckBox)this.findViewById(R.id.s_assist_setting_showicon);
		cbSwitchAllPcAndMobile=(CheckBox) this.findViewById(R.id.s_assist_setting_pc_mobile);
		ll_default_account=(LinearLayout)this.findViewById(R.id.ll_assist_setting_default_account);
		User user=App.context().getSession().getUser();
		// U8 users never see the default-account row.
		if(user!=null && user.getUserType()==User.UserType.U8){
			ll_default_account.setVisibility(View.GONE);
		}
	}

	private void showPublicSettings() {
		//判断是否是外部成员
		if(this.personInfo==null && myApp.getClient()!=null){
			ChatData chatData=new ChatData(myApp.getContext());
			personInfo=chatData.getPersonInfo(myApp.getClient().getCurrentUserID());
		}

		// Locally known person info, with a client present, is asked for again when connected.
		// Only an external member's info hides the public group settings.
		if(this.personInfo!=null && myApp.getClient()!=null) {
			// The UserId is overwritten with the client's current id so that getMessage can
			// compare incoming updates against it.
			personInfo.UserId = myApp.getClient().getCurrentUserID();

			if (myApp.getClient().getConnected()) {
				myApp.getClient().getUserManager().getUserInfo(myApp.getClient().getCurrentUserID());
			}
		}
		// When the info or its Additional text is null the user counts as internal and the
		// settings stay visible; only the "UTURole=ExternalUsers" marker sets isOutGroup.
		if (personInfo != null && personInfo.Additional != null
				&& personInfo.Additional.contains("UTURole=ExternalUsers")) {
			isOutGroup = true;
			llPublicSettings.setVisibility(View.GONE);
		}
		else{
			isOutGroup=false;
			llPublicSettings.setVisibility(View.VISIBLE);
		}
	}

	private void initData(){
		showPublicSettings();
		// Always reads the latest config from myApp, because other screens and callbacks may have
		// replaced it.
		userConfig=myApp.getUserConfig();
		// With no config the account text is blanked and the checkboxes keep their current state.
		if(userConfig==null){
			tvDefaultU8Account.setText("");
			return;
		}
		if(!isOutGroup) {
			tvPublicGroupLevel.setText(getPublicGroupLevelString(userConfig.publicGroupLevel));
			tvDefaultU8Account.setText(userConfig.u8AccountForPublicShowName);
		}
		// setChecked calls the listener only when the state actually changes; for the PC/mobile
		// box the early return in saveToServer then stops the call, because the value equals the
		// stored config.
		cbSwitchShowIcon.setChecked(userConfig.isShowIcon);
		cbSwitchAllPcAndMobile.setChecked(userConfig.isAllowPcAndMobile);
	}
	/**
	 * 向服务器请求默认账套
	 * 若与本地的默认账套不一致则保存本地账套，然后请求所有账套数据
	 */
	private void getU8DefaultAccount(){
		// Returns without a dialog or request when myApp reports the config as new, or when no
		// connected client exists.
		if(myApp.isUserConfigNew()){
			return;
		}
		if(myApp.getClient()==null || !myApp.getClient().getConnected()){
			return;
		}

		// Every path closes this dialog: timeout, error and an empty answer send
		// SET_DIALOG_DISMISS, and success goes through getU8AllAccount, whose SET_DEFAULT_ACCOUNT
		// message also dismisses it.
		processDialog();
		UTUTuple1<String> tuple=new UTUTuple1<>(myApp.getClient().getCurrentUserID());
		myApp.getClient().asyncQuery(UserManagerMessageType.GetDefaultU8Account, tuple, new UTUCallback() {

			@Override
			public void onTimeout() {
				handler.sendEmptyMessage(SET_DIALOG_DISMISS);
			}

			@Override
			public void onError(CallbackErrorTypeEnum error, String message) {
				handler.sendEmptyMessage(SET_DIALOG_DISMISS);
			}

			@Override
			public void onComplete(byte[] result) {
				UTUTuple1<String> tuple=UTUTuple1.getInstance(result, String.class);
				/**如果获取不到默认账套  则关闭等待框*/
				if(tuple==null || Utils.isNullOrEmpty(tuple.Item1)){
					handler.sendEmptyMessage(SET_DIALOG_DISMISS);
				}else{
					String u8AccountForPublicShow;
					u8AccountForPublicShow=myApp.getUserConfig().u8AccountForPublicShow;
					// The case-insensitive compare means that only a value that really differs is
					// written to memory and to UserConfigData.
					if(!tuple.Item1.equalsIgnoreCase(u8AccountForPublicShow)){
						//保存到本地
						myApp.getUserConfig().u8AccountForPublicShow=tuple.Item1;
						HashMap<String, Object> userInfo=new HashMap<String, Object>();
						userInfo.put("u8AccountForPublicShow", tuple.Item1);
						new UserConfigData(myApp.getContext()).save(userInfo);
					}
					// Then fetches every account; unless the user tapped the row, isSet is false,
					// so the reply only stores the matching display name.
					getAccountKey=myApp.getClient().getUserManager().getUTUU8AllAccount(getU8AllAccount());
				}
			}
		});
	}

	private void initListener(){
		cbSwitchShowIcon.setOnCheckedChangeListener(getCheckedChangeListener());
		cbSwitchAllPcAndMobile.setOnCheckedChangeListener(getCheckedChangeListener());
	}

	/**
	 * 获取足迹显示级别
	 */
	private String getPublicGroupLevelString(PublicGroupMultiLevelEnum level) {
		String strLevel;
		// Single and Multiple have their own text; every other level shows the automatic text.
		switch (level) {
			case Single:
				strLevel = this.getString(R.string.publicGroupLevelSingle);
				break;
			case Multiple:
				strLevel = this
						.getString(R.string.publicGroupLevelMultiple);
				break;
			default:
				strLevel = getString(R.string.publicGroupLevelAuto);
				break;

		}
		return strLevel;
	}
	private CompoundButton.OnCheckedChangeListener getCheckedChangeListener(){
		return new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// userInfo collects changes saved only on the device, and the contract carries the
				// one change sent to the server.
				HashMap<String, Object> userInfo=new HashMap<String, Object>();
				//控制是否所有账套均可在PC或手机端使用
				UserConfigContract userConfig=new UserConfigContract();
				userConfig.MobileConfig=new UserConfigMobileContract();
				boolean isSaveToServer=false;
				// Show-icon is stored only on the device.
				if(buttonView.getId()==R.id.s_assist_setting_showicon){
					AssistSettingsActivity.this.userConfig.isShowIcon=isChecked;
					userInfo.put("isShowIcon", AssistSettingsActivity.this.userConfig.isShowIcon);
				}
				else if(buttonView.getId()==R.id.s_assist_setting_load_pic){
					AssistSettingsActivity.this.userConfig.isLoadPicturesOnMobile=isChecked;
					userInfo.put("isLoadPicturesOnMobile", AssistSettingsActivity.this.userConfig.isLoadPicturesOnMobile);
				}
				else if(buttonView.getId()==R.id.s_assist_setting_loudspeaker){
					AssistSettingsActivity.this.userConfig.isLoudSpeaker=isChecked;
					userInfo.put("isLoudSpeaker", AssistSettingsActivity.this.userConfig.isLoudSpeaker);
				}
				else if(buttonView.getId()==R.id.s_assist_setting_pc_mobile){
					isSaveToServer=true;
					userConfig.MobileConfig.IsAllowPcAndMobile=isChecked;
					userConfig.MobileConfig.PublicGroupLevel=AssistSettingsActivity.this.userConfig.publicGroupLevel.ordinal();
				}
				// A server-bound change is saved locally only after handleMessage receives a
				// confirmed CHANGE_ALL_PC_MOBILE.
				if(isSaveToServer){
					AssistSettingsActivity.this.saveToServer(userConfig);

				}else{
					AssistSettingsActivity.this.save(userInfo);
				}
			}
		};
	}

	private void saveToServer(UserConfigContract userConfig){
		// Returns when the requested value equals the stored one. Example: a failed change resets
		// the box to the stored value, that reset calls the listener again, and this check stops a
		// second request.
		if(userConfig.MobileConfig.IsAllowPcAndMobile==this.userConfig.isAllowPcAndMobile){
			return;
		}
		if(myApp.getClient().getConnected()){
			processDialog();
			myApp.getClient().getUserManager().changeUserConfig(userConfig, new UTUCallback() {

				@Override
				public void onTimeout() {
					// arg1 0 means failure; only a decoded Boolean true sends -1 for success.
					Message.obtain(handler, CHANGE_ALL_PC_MOBILE, 0, 0).sendToTarget();
				}

				@Override
				public void onError(CallbackErrorTypeEnum error, String message) {
					Message.obtain(handler, CHANGE_ALL_PC_MOBILE, 0, 0).sendToTarget();
				}

				@Override
				public void onComplete(byte[] result) {
					// An empty reply counts as failure.
					if(result==null || result.length<=0){
						Message.obtain(handler, CHANGE_ALL_PC_MOBILE, 0, 0).sendToTarget();
					}
					else{
						UTUTuple1<Boolean> isSucess=UTUTuple1.getInstance(result, Boolean.class);
						if(isSucess!=null && isSucess.Item1!=null && isSucess.Item1.booleanValue()){
							Message.obtain(handler, CHANGE_ALL_PC_MOBILE, -1, 0).sendToTarget();
						}else{
							Message.obtain(handler, CHANGE_ALL_PC_MOBILE, 0, 0).sendToTarget();
						}
					}
				}
			});
		}else{
			// When offline, the box goes back to the stored value, which re-enters this method and
			// returns at the first check, and a toast explains why.
			cbSwitchAllPcAndMobile.setChecked(this.userConfig.isAllowPcAndMobile);
			this.toast(R.string.offlineToChangeSysConfig, true, 0);
		}
	}

	/**
	 * Persists only the given keys, then hands the whole in-memory config back to myApp.
	 */
	private void save(HashMap<String, Object> userInfo){
		UserConfigData configData=new UserConfigData(myApp.getContext());
		configData.save(userInfo);
		myApp.setUserConfig(userConfig);
	}

	/**
	 * Dispatches by the id of the clicked view; all three clearing commands first ask for
	 * confirmation through sureToDel.
	 */
	public void itemClick(View view){
		if(view.getId()==R.id.ll_assist_setting_flow_statistics){//流量统计
			goToFlowStatistics();
		}else if(view.getId()==R.id.ll_assist_setting_clear_recent){//清空最近消息
			sureToDel(REQUEST_CODE_SURE_DEL_RECENT,R.string.sureToDelRecentMsg);
		}else if(view.getId()==R.id.ll_assist_setting_clear_pic_cache){//清除数据缓存
			sureToDel(REQUEST_CODE_SURE_DEL_PIC,R.string.sureToDelDataCache);
		}else if(view.getId()==R.id.ll_assist_setting_clear_all){//清空聊天记录
			sureToDel(REQUEST_CODE_SURE_DEL_ALL,R.string.sureToDelAll);//提示是否清空
		}else if(view.getId()==R.id.ll_assist_setting_default_account){//设置我的默认账套
			goToSetDefaultAccount();//进入设置默认账套界面
		}
		else if(view.getId()==R.id.tv_assist_setting_title){//返回
			back();//返回上页
		}else if(view.getId()==R.id.ll_assist_setting_publicgroup_show){//外部群组的消息展现方式
			goToSetPublicGroupLevel();
		}
	}

	/**
	 * The chosen level is shown by initData once the picker returns RESULT_OK.
	 */
	private void goToSetPublicGroupLevel() {
		Intent intent=new Intent(this, SetPublicGroupLevelActivity.class);
		startActivityForResult(intent, REQUSET_CODE_SET_PUBLIC_GROUP_LEVEL);
	}
	/**
	 * 进入流量统计
	 */
	private void goToFlowStatistics(){
	}
	/**
	 * 清空最近消息
	 */
	private void clearRecentMsg(){
		ChatData chatData=new ChatData(myApp.getContext());
		try {
			// The in-memory chat map is cleared only after the database delete succeeds, so the
			// two stay the same.
			if(chatData.deleteAllChatInfo()){
				myApp.getChatInfomMap().clear();
				this.toast(this.getString(R.string.successToClearMessageList), true, 0);
			}else{
				this.toast(this.getString(R.string.failedToClearMessageList), true, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.toast(this.getString(R.string.failedToClearMessageList), true, 0);
		}

	}
	/**
	 * 清除数据缓存
	 */
	private void clearPicCache(boolean isToast){
		// Deletes the thumbnail and image directories, when they have a path, and then the typed
		// files registered in UTUApplication.allFileDirectory.
		String thumbnailPath=ChatActivityContans.getThumbnailPath(myApp.getContext());
		String pathImage=ChatActivityContans.getImagePath(myApp.getContext());
		try{
			if(!Utils.isNullOrEmpty(thumbnailPath)){
				Utils.deleteAllFiles(new File(thumbnailPath));
			}
			if(!Utils.isNullOrEmpty(pathImage)){
				Utils.deleteAllFiles(new File(pathImage));
			}
			//清空指定类型的文件
			deleteFiles();

			// clearAllMsg passes false so that the user sees a single toast for the whole clear.
			if(isToast){
				this.toast(this.getString(R.string.successToClearDatas), true, 0);
			}
		}catch(Exception e){
			e.printStackTrace();
			if(isToast){
				this.toast(this.getString(R.string.failedToClearDatas), true, 0);
			}
		}
	}
	/**
	 * 清空所有消息记录
	 */
	private void clearAllMsg(){
		try {
			ChatData chatData =new ChatData(myApp.getContext());
			UserConfig userConfig=myApp.getUserConfig();
			// Stores the value from getLastContractDate as lastUpdateDateStr and persists it
			// before the history is deleted.
			userConfig.lastUpdateDateStr=chatData.getLastContractDate();
			HashMap<String, Object> userInfo=new HashMap<String, Object>();
			userInfo.put("lastUpdateDateStr", userConfig.lastUpdateDateStr);
			UserConfigData configData=new UserConfigData(myApp.getContext());
			configData.save(userInfo);
			myApp.setUserConfig(userConfig);

			// The caches, the chat map and broadcasts are cleared only when the history delete
			// reports success.
			if(chatData.deleteAllHistory()){
				//清空聊天缓存
				this.clearPicCache(false);

				//清空聊天记录
				myApp.getChatInfomMap().clear();

				BroadcastData broadcastData=new BroadcastData(myApp.getContext());
				broadcastData.deleteBroadcast();
				// The BroadcastData instance is closed right after its delete.
				broadcastData.close();

				this.toast(this.getString(R.string.successToClearHistory), true, 0);
			}else{
				this.toast(this.getString(R.string.failedToClearHistory), true, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.toast(this.getString(R.string.failedToClearHistory), true, 0);
		}
	}
	/**
	 * 进入设置默认账套界面
	 */
	private void goToSetDefaultAccount(){
		// The account list comes from the server, so this action needs a connected client.
		if(myApp.getClient()==null || !myApp.getClient().getConnected()){
			this.toast(this.getString(R.string.offlineToChangeAccount), true, 0);
			return;
		}
		// Marks the request as user-initiated, so that startAccountListActivity opens the picker.
		isSet=true;
		// A cached non-empty list opens the picker at once; otherwise the list is fetched first,
		// with a dialog showing.
		if(accountMapList==null || accountMapList.list==null || accountMapList.list.size()==0){
			processDialog();
			getAccountKey=myApp.getClient().getUserManager().getUTUU8AllAccount(getU8AllAccount());
		}else{
			startAccountListActivity();
		}
	}
	/**
	 * 获取所有的账套信息
	 */
	private UTUCallback getU8AllAccount(){
		UTUCallback callback=new UTUCallback() {
			@Override
			public void onTimeout() {
				String msg=AssistSettingsActivity.this.getString(R.string.timeoutToGetAccountList);
				sendMessage(SET_DEFAULT_ACCOUNT, 0, msg);
			}

			@Override
			public void onError(CallbackErrorTypeEnum error, String message) {
				String msg=AssistSettingsActivity.this.getString(R.string.noAccountList);
				sendMessage(SET_DEFAULT_ACCOUNT, 0, msg);
			}

			@Override
			public void onComplete(byte[] result) {
				UTUTuple1<List<U8AccountInfoContract>> accountList=UTUTuple1.getInstanceForList(result, U8AccountInfoContract.class);
				int isSucess=0;
				String msg="";
				// A null tuple, a null list or an empty list all report failure (arg1 0) with the
				// noAccountList text.
				if(accountList==null || accountList.Item1==null || accountList.Item1.size()==0){
					msg=AssistSettingsActivity.this.getString(R.string.noAccountList);
				}else{
					isSucess=-1;
					// Replaces any earlier list wholesale, so entries never build up across
					// fetches.
					accountMapList = new MapList();
					for(U8AccountInfoContract account:accountList.Item1){
						HashMap<String, Object> accountInfo = new HashMap<String, Object>();
						accountInfo.put("code", account.Code);
						// Example: code "001" and name "Demo" give the display name "[001]Demo".
						accountInfo.put("name", String.format("[%1$s]%2$s", account.Code,
								account.Name));
						accountMapList.list.add(accountInfo);
					}
				}
				sendMessage(SET_DEFAULT_ACCOUNT, isSucess, msg);
			}
		};
		return callback;
	}

	/**
	 * The text goes into the Bundle under "msg"; handleMessage reads it only when arg1 is 0.
	 */
	private void sendMessage(int messageId,int isSucess,String msg){
		Message message=new Message();
		message.what=messageId;
		message.arg1=isSucess;
		Bundle bundle=new Bundle();
		bundle.putString("msg", msg);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	/**
	 * 显示提示窗口
	 */
	private void sureToDel(int requestCode,int messageResourceId){
		// The confirmation screen gets its text through UTUDialogArgus; RESULT_OK returns to
		// onActivityResult with the same request code.
		Intent intent=new Intent(this, UTUDialog.class);
		UTUDialogArgus args=new UTUDialogArgus();
		args.msg=this.getResources().getString(messageResourceId);
		intent.putExtra("UTUDialog_Argus", args);
		this.startActivityForResult(intent, requestCode);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled dialog or picker changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_SURE_DEL_ALL:
					clearAllMsg();
					break;
				case REQUEST_CODE_SURE_DEL_PIC:
					clearPicCache(true);
					break;
				case REQUEST_CODE_SURE_DEL_RECENT:
					clearRecentMsg();
					break;
				// After the account or level picker returns, initData redraws the views from the
				// updated config.
				case REQUEST_CODE_SET_DEFAULTACCOUNT:
					initData();
					break;
				case REQUSET_CODE_SET_PUBLIC_GROUP_LEVEL:
					initData();
					break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 返回
	 */
	private void back(){
		// The key is sent on a new thread so that the synchronous send does not block the UI
		// thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try{
					Instrumentation inst= new Instrumentation();
					inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
				}catch(Exception e){
					Log.e("assist", e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Display the ProgressDialog
	 */
	private void processDialog() {
		if (pdDialog == null) {
			pdDialog = new ProgressDialog(this, R.style.progressdialog);
			// The dialog can be cancelled, so the user can close it before a callback does.
			pdDialog.setCancelable(true);
		}
		pdDialog.setMessage(this.getString(R.string.waiting));
		pdDialog.show();
	}
	/**
	 * Cancel the progressDialog.
	 */
	private void pdDialogDismiss() {
		if (pdDialog != null) {
			pdDialog.dismiss();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The Handler was created in onCreate, so these cases run on that thread and can touch
		// views.
		switch (msg.what) {
			case SET_DEFAULT_ACCOUNT:
				pdDialogDismiss();
				String info="";
				// arg1 0 shows the error text; any other value opens or syncs the account list.
				if(msg.arg1==0){
					Bundle bundle=msg.getData();
					info=String.valueOf(bundle.get("msg"));
					this.toast(info, true, 0);
				}else{
					this.startAccountListActivity();
				}
				break;
			case SET_DIALOG_DISMISS:
				pdDialogDismiss();
				break;
			// showPublicSettings runs first so that isOutGroup is current before initData uses it.
			case REFRESH_INFO:
				showPublicSettings();
				initData();
				break;
			case CHANGE_ALL_PC_MOBILE:
				pdDialogDismiss();
				// Success takes the checkbox state as confirmed, saves it and stores it; failure
				// puts back the stored value.
				if(msg.arg1==-1){
					userConfig.isAllowPcAndMobile=cbSwitchAllPcAndMobile.isChecked();
					HashMap<String, Object> userInfo=new HashMap<String, Object>();
					userInfo.put("isAllowPcAndMobile", userConfig.isAllowPcAndMobile);
					save(userInfo);
				}else{
					cbSwitchAllPcAndMobile.setChecked(this.userConfig.isAllowPcAndMobile);
					this.toast(R.string.failedToChangeSysConfig, true, 0);
				}
				break;
			default:
				break;
		}
		// Returning false also lets the Handler's own handleMessage see the message.
		return false;
	}
	/**
	 * 启动显示账套信息的界面
	 */
	private void startAccountListActivity(){
		// With no config or an empty list there is nothing to show or match, so only a toast
		// appears.
		if(userConfig==null || accountMapList==null || accountMapList.list==null || accountMapList.list.size()==0){
			toast(this.getString(R.string.noAccountList), true, 0);
			return;
		}

		// This path syncs without a picker, after the fetch started by getU8DefaultAccount.
		if(!isSet){
			if(userConfig.u8AccountForPublicShow!=null && userConfig.u8AccountForPublicShow.length()>0){
				for(HashMap<String, Object> account:accountMapList.list){
					// Matches the stored code against an entry's values (its code and its name);
					// the first match supplies the display name that is saved.
					if(account.values().contains(userConfig.u8AccountForPublicShow)){
						userConfig.u8AccountForPublicShowName=String.valueOf(account.get("name"));
						HashMap<String, Object> u8AccountForPublicShowName=new HashMap<String, Object>();
						u8AccountForPublicShowName.put("u8AccountForPublicShowName", userConfig.u8AccountForPublicShowName);
						new UserConfigData(myApp.getContext()).save(u8AccountForPublicShowName);
						myApp.setUserConfig(userConfig);
						break;
					}
				}
			}
			else{
				// With no stored default, the first account in the list becomes the default, and
				// its code and name are saved.
				userConfig.u8AccountForPublicShow=String.valueOf(accountMapList.list.get(0).get("code"));
				userConfig.u8AccountForPublicShowName=String.valueOf(accountMapList.list.get(0).get("name"));
				HashMap<String, Object> userConfigInfo=new HashMap<String, Object>();
				userConfigInfo.put("u8AccountForPublicShow", userConfig.u8AccountForPublicShow);
				userConfigInfo.put("u8AccountForPublicShowName", userConfig.u8AccountForPublicShowName);
				new UserConfigData(myApp.getContext()).save(userConfigInfo);
				myApp.setUserConfig(userConfig);
			}

			initData();
			return;
		}
		// Cleared before launching, so the next background fetch only syncs again.
		isSet=false;
		Intent intent=new Intent(this, U8AccountListActivity.class);
		intent.putExtra("accountMapList", accountMapList);
		this.startActivityForResult(intent,REQUEST_CODE_SET_DEFAULTACCOUNT);
	}
	@Override
	public void getMessage(TranObject<?> tranObject) {
		TranObjectType type=tranObject.getType();
		switch(type){
			case UPDATE_PERSONINFO:
				Object object=tranObject.getObject();
				if(object==null){
					return;
				}
				PersonInfo personInfo=(PersonInfo)object;
				// Only updates for the same user, compared without regard to case, replace the
				// cached info; null info or no cached info are ignored.
				if(personInfo==null || this.personInfo==null ||
						Utils.CompareStringIgnoreCase(personInfo.UserId
								, this.personInfo.UserId)!=0){
					return;
				}
				this.personInfo=personInfo;
				// Posted to the handler so that the screen refresh runs on the Handler's thread.
				this.handler.sendEmptyMessage(REFRESH_INFO);
				break;
		}
	}
	// 删除文件方法
	public void deleteFiles(){
		// Maps each directory path to the file suffixes to remove there; an empty path or a
		// directory that does not exist is skipped.
		HashMap<String,String[]> deleteDataDirectory=UTUApplication.allFileDirectory;
		if(deleteDataDirectory!=null && deleteDataDirectory.size()>0){
			Set<String> keys=deleteDataDirectory.keySet();
			for(String path:keys){
				if(Utils.isNullOrEmpty(path)){
					continue;
				}
				File file=new File(path);
				if(file.exists()){
					deleteCacleData(file, deleteDataDirectory.get(path));
				}
			}
		}
	}
	// 按照指定的文件类型过滤文件
	public void deleteCacleData(File root,final String[] fileType){
		// Null or empty suffixes delete the whole directory through Utils.deleteAllFiles.
		if(fileType==null || fileType.length<=0){
			Utils.deleteAllFiles(root);
		}else{
			File files[] = root.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					for(String type:fileType){
						// The lowercased file name is compared with the suffix as given: "A.JPG"
						// matches ".jpg" but not ".JPG".
						if(pathname.getName().toLowerCase().endsWith(type)){
							return true;
						}
					}
					return false;
				}
			});
			if(files!=null){
				for(File file:files){
					file.delete();
				}
			}
			// The directory is listed again after the deletes, and each subdirectory is cleared
			// with the same suffixes.
			File[] files1 = root.listFiles();
			if(files1!=null){
				for (File file : files1) {
					if(file.isDirectory()){
						deleteCacleData(file,fileType);
					}
				}
			}
		}

	}

}
