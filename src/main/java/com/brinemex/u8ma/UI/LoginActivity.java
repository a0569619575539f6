/*
 * Runs the sign-in screen from first launch to the main board. A consent dialog gates init(),
 * which either reads the launch intent (SSO, offline, logoff, restart, pre-chosen account) or
 * probes the configured server: a company host over HTTP and HTTPS, or the public cloud by company
 * code. A U8 login then fetches account sets, posts the WA00001 login with device info and ability
 * keys, saves user and account, loads cloud app config and opens the main board. UU and PDM users
 * instead start a UU service and wait for its broadcast. Flags such as isExperienceLogin, isFirst,
 * isLoginOff, isSsoLogin and autoLogin are shared by these callbacks and pick each later branch.
 */
package com.brinemex.u8ma.UI;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.iflytek.cloud.SpeechUtility;
import com.igexin.sdk.PushManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.galnovex.u8ma.util.ChannelUtil;
import com.galnovex.u8ma.util.ServiceSettingsUtil;
import com.brinemex.u8ma.R;
import com.brinemex.u8ma.UI.entity.ExperienceEntity;
import com.brinemex.u8ma.browser.BrowserActivity;
import com.brinemex.u8ma.compatible.CompatibleService;
import com.brinemex.u8ma.constact.IApi;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.core.CloudAppManager;
import com.brinemex.u8ma.entity.Account;
import com.brinemex.u8ma.entity.CloudApp;
import com.brinemex.u8ma.entity.CloudAppConfig;
import com.brinemex.u8ma.entity.Product;
import com.brinemex.u8ma.entity.SSOLoginResponse;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.entity.Server.ConnectionType;
import com.brinemex.u8ma.entity.Server.ServerProtocol;
import com.brinemex.u8ma.entity.User;
import com.brinemex.u8ma.entity.User.UserType;
import com.brinemex.u8ma.net.MAHttpClient;
import com.brinemex.u8ma.net.MAHttpResponse;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.net.MARequestListener;
import com.brinemex.u8ma.net.MAResponse;
import com.brinemex.u8ma.portal.PortalUI;
import com.brinemex.u8ma.portal.ProtocolController;
import com.brinemex.u8ma.push.PortalPushMessage;
import com.brinemex.u8ma.push.PortalPushMessageReceiver;
import com.brinemex.u8ma.push.PushService;
import com.brinemex.u8ma.utils.BadgeUtil;
import com.brinemex.u8ma.utils.CommonMethodHandler;
import com.brinemex.u8ma.utils.DeviceInfoEntity;
import com.brinemex.u8ma.utils.DeviceInfoManager;
import com.brinemex.u8ma.utils.IosBottomDialog;
import com.brinemex.u8ma.utils.JsonUtils;
import com.brinemex.u8ma.utils.MAVersionManager;
import com.brinemex.u8ma.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import nc.vo.wa.app.AppModuleVO;
import nc.vo.wa.app.AppVO;
import nc.vo.wa.component.login.CloudiInfoVO;
import nc.vo.wa.component.login.GroupData;
import nc.vo.wa.component.login.LoginVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.AppAbilityFlagVO;
import nc.vo.wa.component.struct.DeviceInfoVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import com.fasterxml.jackson.databind.JsonNode;

import wa.android.common.utils.RetrofitUtil;
import wa.android.constants.Constants;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.ComponentIds;
import wa.android.crm.constants.WAPermission;
import wa.android.uiframework.MADialog;
import wa.android.uiframework.MADialog.ButtonFlag;
import wa.android.uiframework.MADialog.DialogListener;
import wa.android.uiframework.MAListDialog;
import wa.android.uiframework.MAListDialogListener;

/**
 * Implements the HuaweiApiClient callbacks so that the activity handling the login also owns the
 * HMS push connection, which CreateHuaweiClient opens and onDestroy closes.
 */
public class LoginActivity extends PortalActivity implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {


	/**
	 * Request codes for startActivityForResult. onActivityResult switches on 33 (connection
	 * settings), 34 (account choice), 35 (verification code) and REQUEST_HMS_RESOLVE_ERROR.
	 */
	protected static final int ACT_REQUESTCODE_NETWORKSETTING = 32;

	protected static final int ACT_REQUESTCODE_SETCONNECTION = 33;
	private static final int SELECTACCOUNT_RE = 34;
	private static final int ACT_VERIFICATIONCODE = 35;

	//同意用户注册协议和隐私协议，编号按照显示顺序
	private static final int PROTOCOL_INDEX_REGISTER = 0;
	private static final int PROTOCOL_INDEX_PRIVACY = 1;
	/**
	 * The span offsets in initProtocolView and the three dialogs are computed from these names'
	 * lengths (11 characters each). Changing either text moves every clickable range built after
	 * it.
	 */
	private static String REGISTER_PROTOCOL_NAME = "《移动U8+注册协议》";
	private static String PRIVACY_PROTOCOL_NAME = "《移动U8+隐私条款》";
	// 是否显示登陆协议弹窗
	private static final String KEY_SHOULD_SHOW_PROTOCOL = "key_should_show_protocol";
	public static final boolean CUSTOMER_VERIFY_VERSION = false;

	private ProgressBar mWindmillLoading;
	private RelativeLayout mLoginPanel;

	private TextView bt_ChangeAccount, setButton;
	private EditText textUser, textPwd;
	private ImageView imgUser, imgPwd, ivDeleteUser, ivDeletePassword;
	private Button loginButton;
	private TextView experienceLogin;
	private CheckBox changepwd_check;
	private String[] setArrays;
	private CheckBox protocolAgreeCheckBox;
	private TextView protocolTextView;
	private int type_index = -1;

	/**
	 * Callback for the probe's outcome. Both check methods call isHttps with true on success, and
	 * do not call it when the probe fails.
	 */
	interface PrepareConnectionListener {
		void isHttps(Boolean flag);
	}

	/**
	 * Set just after prepare() on the logoff and experience paths. The check methods call it
	 * instead of prepareLogin when (isExperienceLogin && !isFirst) || isLoginOff. Only the setter
	 * assigns it, so it is not cleared after use.
	 */
	private PrepareConnectionListener mPrepareConnectionListener;
	/**
	 * New password from the change-password dialog. It is sent as newpwd in the login request,
	 * copied into the user on success, and set back to null after a U8 login succeeds or fails.
	 */
	private String resetPwStr;
	String nameSuffix = "";
	/**
	 * True until setupLoginView shows the form. While it is true, a failed login reports by toast
	 * instead of a dialog, and loginByPermission leaves the form and buttons as they are.
	 */
	private boolean autoLogin = true;

	/**
	 * Company code for the public server. prepareConnection resets it to "" on each probe, and
	 * checkPublicConnectionResult hands it to the Server on success.
	 */
	private String companyCode = null;
	/**
	 * Account actually sent in the last login request. In experience mode this is
	 * mExperienceAccount, not the account passed in.
	 */
	private Account loginAccount;

	public static final String EXTRA_KEY_SSO_FLAG = "sso_flag";
	public static final String EXTRA_KEY_SSO_RESPONSE = "sso_response";
	/**
	 * Set by initSSOLogin, or by loginByPermission when the stored externalapp and sso_key are
	 * both non-empty. It makes the login send the SSO key as the password, plus an externalapp
	 * parameter.
	 */
	private boolean isSsoLogin = false;
	/**
	 * mAppid and mModuleKey come from the SSO user and are passed to PortalUI.loadMainboard in
	 * finishLogin. They stay null outside SSO.
	 */
	private String mAppid;
	private String mModuleKey;
	private String mAccountId;
	private String externalApp = "";
	private String mSsoKey;


	/**
	 * True while logging into the experience account set. It sends the public probe to
	 * mExperienceCompanyCode, makes startLogin use mClickUser's credentials, and keeps
	 * processLogin from saving the user and account.
	 */
	private boolean isExperienceLogin = false;
	//体验账套登录的帐号
	private Account mExperienceAccount;

	//体验账套相关数据
	private ExperienceEntity.UsersBean mClickUser;
	/**
	 * Enterprise code returned with the experience accounts. setPublicServerInfo uses it only
	 * after a role was picked (isFirst false).
	 */
	private String mExperienceCompanyCode;


	//是否是从设置页面返回的
	private boolean isFromSetting;
	//首次进来是否是选择的体验帐套
	private boolean isFirst = true;
	// 是否从登出进入
	private boolean isLoginOff = false;

	/**
	 * Push token read from the huawei_token preference in getDeviceInfoVO. It is sent as the
	 * device token only when it is not empty.
	 */
	private String mHuaWei_token = "";


	/**
	 * Span that opens one of the two agreement pages in BrowserActivity, chosen by index. An index
	 * outside the two constants does nothing on click.
	 */
	static class Clickable extends ClickableSpan {
		int index = 0;

		public Clickable(int index) {
			this.index = index;
		}

		@Override
		public void updateDrawState(TextPaint paint) {
			super.updateDrawState(paint);
			//去掉下划线
			paint.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			switch (index) {
				case PROTOCOL_INDEX_REGISTER:
					BrowserActivity.start(widget.getContext(), "移动U8+注册协议", "", "https://link.portal.example" + "/u8_andriod_reg.html");
					break;
				case PROTOCOL_INDEX_PRIVACY:
					BrowserActivity.start(widget.getContext(), "移动U8+隐私协议", "", "https://link.portal.example" + "/u8_andriod_pvt.html");
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		protocolAgreeCheckBox = findViewById(R.id.checkBoxProtocol);
		protocolTextView = findViewById(R.id.textViewProtocol);
		//设置用户是否同意协议
		if (!Boolean.parseBoolean(App.readPreference(KEY_SHOULD_SHOW_PROTOCOL, Boolean.TRUE.toString()))) {
			//true 本地读取已同意，调用各方sdk
			ProtocolController.onProtocolOpts(true);
			// Reached only when the stored flag reads "false". The read defaults to "true", so a
			// fresh install goes to showProtocolDialog instead, and init() then runs from that
			// dialog's agree button.
			init();
		} else {
			//首次（未同意）登录，显示登录协议弹窗
			showProtocolDialog();
		}
	}

	//启动页面
	@SuppressLint("CheckResult")
	private void init() {
		// Starts the screen proper once consent is given. The monkey channel forces a public
		// connection with a fixed company code before startLoginActivity reads those preferences.
		// A stored experience flag of "Y" switches the first probe to the experience path. The HMS
		// client is built only on devices BadgeUtil.isHuaWeiPhone accepts and for which
		// Utils.compareVersions("7.0", release) returns 1 or 0.
		if (ChannelUtil.isMonkey(this)) {
			App.writePreference("SERVER_COMPANY_CODE", "T160265");
			App.writePreference("TEST_CONNECTION_TYPE", "PUBLIC");
		}
		String experienceFlag = App.readPreference(Constants.isExperienceLogin);
		if (!TextUtils.isEmpty(experienceFlag) && experienceFlag.equals("Y")) {
			isExperienceLogin = true;
		}
		startLoginActivity();
		// 针对华为设备进行初始化HuaweiApiClient
		if (BadgeUtil.isHuaWeiPhone()) {
			int compareVersions = Utils.compareVersions("7.0", Build.VERSION.RELEASE);
			if (compareVersions == 1 || compareVersions == 0) {
				CreateHuaweiClient();
			}
		}
		//同意百度定位隐私策略
		LocationClient.setAgreePrivacy(true);
	}


	/**
	 * Builds the HMS push client with this activity as both connection and failure listener, then
	 * connects it. onConnected fetches the token and onConnectionSuspended reconnects.
	 */
	private void CreateHuaweiClient() {
		client = new HuaweiApiClient.Builder(this).addApi(HuaweiPush.PUSH_API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
		client.connect(this);
	}

	/**
	 * 获取WIFI MAC地址，获取不到时读取缓存
	 */
	public String getMacAddress() {
		// Falls back to the MAC cached under deviceinfo.wfaddress when the live read is empty, and
		// refreshes that cache when the read succeeds. This way a MAC seen once with Wi-Fi on
		// stays available later. The result is empty when neither source has one.
		String mac = DeviceInfoManager.getWifiMac(this);
		if (TextUtils.isEmpty(mac)) {
			mac = App.readPreference("deviceinfo.wfaddress");
		} else {
			App.writePreference("deviceinfo.wfaddress", mac);
		}
		return mac;
	}

	/**
	 * Starts push, binds a push alias from the MAC, and initialises the speech and map SDKs. It is
	 * called from startLogin and from the SSO branch of prepareLogin, so it can run more than
	 * once. Example alias: "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
	 */
	private void initThirdSDK() {
		startPushService();
		String mac = getMacAddress();
		if (!TextUtils.isEmpty(mac)) {
			mac = mac.replace(":", "");
			mac = mac.toUpperCase();
			PushManager.getInstance().bindAlias(getApplicationContext(), mac);
		}
		SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_IFLYTEK_APPID");    //科大讯飞语音识别和合成初始化
		SDKInitializer.initialize(getApplicationContext());    //百度地图初始化
	}

	/**
	 * Registers PushService and PortalPushMessageReceiver with PushManager. finishLogin turns push
	 * on after a successful login.
	 */
	private void startPushService() {
		//getui
		PushManager.getInstance().initialize(getApplicationContext(), PushService.class);
		PushManager.getInstance().registerPushIntentService(getApplicationContext(), PortalPushMessageReceiver.class);
	}

	/**
	 * Picks the first step from the launch intent. setArrays must be filled before initViews,
	 * because the login-type dialog and monitorUserType index into it. With the SSO flag,
	 * initSSOLogin drives the probe. Otherwise the extras are checked in this order: offLineType,
	 * LOGINFAIL, logoff, then selectAccount for a direct login. With no extras, or none of them
	 * returning early, the server probe runs.
	 */
	private void startLoginActivity() {
		Intent intent = getIntent();
		setArrays = new String[]{getResources().getString(R.string.login_type_u8), getResources().getString(R.string.login_type_uu), getResources().getString(R.string.login_type_pdm)};
		initViews();
		if (intent.getExtras() != null) {
			boolean ssoLogin = intent.getExtras().getBoolean(EXTRA_KEY_SSO_FLAG, false);
			if (ssoLogin) {
				initSSOLogin(intent);
			} else {
				Bundle bundle = intent.getExtras();
				Account selectAccount = (Account) bundle.getSerializable("selectAccount");
				String offline = intent.getExtras().getString("offLineType");
				if (!TextUtils.isEmpty(offline) && "offLineYes".equalsIgnoreCase(offline)) { //uu选择 请离线工作
					removeUserCache();
					setupLoginView();
					return;
				} else if (!TextUtils.isEmpty(offline) && "restartLogin".equalsIgnoreCase(offline)) { //重新登录，使用当前登录账套
					hideLoginView();
					// restartLogin replaces any passed account with the session's current one and
					// falls through. Unless LOGINFAIL or logoff is also present, it ends in the
					// login(selectAccount) call below.
					selectAccount = App.context().getSession().getUser().getLoginAccount();
				}
				String loginFail = intent.getExtras().getString("LOGINFAIL");
				if (!TextUtils.isEmpty(loginFail)) {
					showLoginView();
					return;
				}
				String logoff = intent.getExtras().getString("logoff");
				if (!TextUtils.isEmpty(logoff)) {
					isLoginOff = true; //登录退出
					// Passing the logoff value as opt makes setupLoginView fill in the saved name
					// but leave the password field untouched.
					setupLoginView(logoff);
					return;
				}
				if (null != selectAccount) {
					hideLoginView();
					App.context().getSession().getUser().reset();
					login(selectAccount);
					return;
				}
			}
		}
		if (needTipBeta()) {
			showTipBeta();
		} else {
			// SSO already started its own probe through prepareConnection(true) in initSSOLogin,
			// so prepare is skipped to avoid a second one. If the SSO response failed,
			// ssoLoginFail cleared isSsoLogin and the normal probe runs.
			if (!isFromSetting && !isSsoLogin) {
				//进入首界面 初始化连接设置
				prepare();
			}
		}
	}

	/**
	 * Accepts the SSO response passed in the intent. On success it saves the enterprise code as a
	 * public connection, stores the group id, and clears the saved user so that prepareLogin takes
	 * its SSO branch. It then keeps the appid, module and key, and probes with disableCancel true,
	 * so a missing company code closes the screen. A null response, a failure or a missing user
	 * all end in ssoLoginFail.
	 */
	private void initSSOLogin(Intent intent) {
		SSOLoginResponse response = (SSOLoginResponse) intent.getExtras().getSerializable(EXTRA_KEY_SSO_RESPONSE);
		if (response != null) {
			if (response.isSuccess()) {
				if (response.getUser() != null) {
					SSOLoginResponse.User user = response.getUser();
					ServiceSettingsUtil.addSerivceCode(LoginActivity.this, user.getEntcode());
					App.writePreference("SERVER_COMPANY_CODE", user.getEntcode());
					App.writePreference("TEST_CONNECTION_TYPE", "PUBLIC");
					App.writePreference("USER_ACCOUNT", user.getGroupid());
					App.writePreference("user", "");
					textUser.setText(user.getUserid());
					mAppid = user.getAppid();
					mModuleKey = user.getModuleid();
					mAccountId = user.getGroupid();
					mSsoKey = user.getPassword();
					isSsoLogin = true;
					externalApp = user.getAppname();

					App.writePreference("externalapp", externalApp);
					// Saving externalapp and sso_key lets loginByPermission detect SSO again from
					// preferences, even after isSsoLogin is cleared. confirmLogin blanks both for
					// a manual login.
					App.writePreference("sso_key", mSsoKey);

					prepareConnection(true);
				} else {
					ssoLoginFail();
				}
			} else {
				Toast.makeText(LoginActivity.this, response.getDesc(), Toast.LENGTH_SHORT).show();
				ssoLoginFail();
			}
		} else {
			ssoLoginFail();
		}
	}

	/**
	 * Shows the form and hides the loading animation. hideLoginView does the reverse, and callers
	 * use the pair to mark whether a login is in flight.
	 */
	private void showLoginView() {
		mLoginPanel.setVisibility(View.VISIBLE);
		mWindmillLoading.setVisibility(View.GONE);
	}


	private void hideLoginView() {
		mLoginPanel.setVisibility(View.GONE);
		mWindmillLoading.setVisibility(View.VISIBLE);
	}



	/**
	 * Clears the stored account and the SSO flag so the next attempt is a normal login. The
	 * sso_key and externalapp preferences stay until confirmLogin blanks them.
	 */
	private void ssoLoginFail() {
		Toast.makeText(LoginActivity.this, R.string.portal_sso_login_fail, Toast.LENGTH_SHORT).show();
		App.writePreference("USER_ACCOUNT", "");
		isSsoLogin = false;
	}

	/**
	 * Binds the form views and wires their listeners. It must run before any branch of
	 * startLoginActivity touches textUser or the panels.
	 */
	private void initViews() {
		findViewById(R.id.login_bg_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//首页空白隐藏虚拟键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		});

		mWindmillLoading = findViewById(R.id.textLoadding);
		mLoginPanel = findViewById(R.id.loginPanel);
		setButton = (TextView) findViewById(R.id.buttonSet);
		textUser = (EditText) findViewById(R.id.textUser);
		textPwd = (EditText) findViewById(R.id.textPwd);
		loginButton = (Button) findViewById(R.id.buttonLogin);
		experienceLogin = (TextView) findViewById(R.id.experienceLogin);
		imgUser = (ImageView) findViewById(R.id.imageUser);
		imgPwd = (ImageView) findViewById(R.id.imagePwd);
		changepwd_check = (CheckBox) findViewById(R.id.changepwd_checkBox);
		bt_ChangeAccount = (TextView) findViewById(R.id.buttonChangeAccount);
		ivDeleteUser = (ImageView) findViewById(R.id.iv_delete_user_login);
		ivDeleteUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textUser.setText("");
			}
		});
		ivDeletePassword = (ImageView) findViewById(R.id.iv_delete_pwd_login);
		ivDeletePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textPwd.setText("");
			}
		});

		bt_ChangeAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAccountType(bt_ChangeAccount); //显示登录用户类型
			}
		});
		// Each field swaps in its focus icon and shows its clear button only while focused.
		// Gaining focus also resets the other field's icon.
		textUser.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					imgUser.setImageResource(R.drawable.login_icon_username_focus);
					imgPwd.setImageResource(R.drawable.login_icon_password_initial);
					ivDeleteUser.setVisibility(View.VISIBLE);
				} else {
					imgUser.setImageResource(R.drawable.login_icon_username_initial);
					ivDeleteUser.setVisibility(View.INVISIBLE);
				}
			}
		});

		textPwd.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					imgUser.setImageResource(R.drawable.login_icon_username_initial);
					imgPwd.setImageResource(R.drawable.login_icon_password_focus);
					ivDeletePassword.setVisibility(View.VISIBLE);
				} else {
					imgPwd.setImageResource(R.drawable.login_icon_password_initial);
					ivDeletePassword.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Requires the agreement box first. After a logoff the server is probed again, and the
		// login continues only from the probe's success callback. That callback also needs phone
		// and storage permissions, and does nothing further if they are refused. Otherwise the UU
		// service is stopped and confirmLogin runs at once.
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!protocolAgreeCheckBox.isChecked()) {
					showAgreeProtocolDialog();
					return;
				}
				//登录
				isExperienceLogin = false;
				if (isLoginOff) {  //选登录公司
					prepare();
					// Setting the listener after prepare() returns still works, because the
					// probe's result reaches the check methods later through a Handler on the UI
					// thread.
					setPrepareConnectionListener(new PrepareConnectionListener() {
						@SuppressLint("CheckResult")
						@Override
						public void isHttps(Boolean flag) {
							clickStartLogin();
							new RxPermissions(LoginActivity.this).request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
								@Override
								public void accept(Boolean granted) throws Exception {
									if (granted) {
										confirmLogin();
									}
								}
							});
						}
					});
				} else {
					clickStartLogin();
					confirmLogin();
				}
			}
		});
		// Fetches the experience accounts and offers one option per role. Picking a role sets
		// isExperienceLogin, clears isFirst, and re-probes the server; the listener then calls
		// startLogin, which signs in with that role's credentials. The sheet's dismiss listener
		// sets isExperienceLogin back to false.
		experienceLogin.setOnClickListener(new OnClickListener() {
			@SuppressLint("CheckResult")
			@Override
			public void onClick(View v) {
				//体验账套登录
				if (!CommonMethodHandler.isConnectNet(LoginActivity.this)) {
					// For the manufacturer tested here, a missing network only shows a toast and
					// still probes. Elsewhere a dialog offers network settings, and both its
					// buttons and cancel close the screen.
					if (Build.MANUFACTURER.equals("Meizu")) {
						PortalUI.toast(LoginActivity.this, "网络连接不可用，请检查网络或稍后再试");
						prepareConnection(false);
						return;
					}
					MADialog.showYesNo("无法连接网络", "是否进行网络设置？", LoginActivity.this, new MADialog.DialogListener() {
						@Override
						public void onCancel() {
							finish();
						}

						@Override
						public void onButtonClick(ButtonFlag flag) {
							if (flag.equals(ButtonFlag.POSITIVE)) {
								startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
							}
							finish();
						}
					});
				} else {
					startWaitting();
					RetrofitUtil.getInstance().getRetrofit().create(IApi.class).getExperienceLoginAccount().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ExperienceEntity>() {
						@Override
						public void accept(ExperienceEntity experienceEntity) throws Exception {
							stopWaitting();
							// The account and company code are kept before any role is picked, so
							// prepareConnection and prepareAccount can use them after the choice.
							mExperienceAccount = experienceEntity.getAccount();
							mExperienceCompanyCode = experienceEntity.getEntcode();
							IosBottomDialog.Builder builder = new IosBottomDialog.Builder(LoginActivity.this);
							for (final ExperienceEntity.UsersBean user : experienceEntity.getUsers()) {
								builder.addOption(user.getRole(), new IosBottomDialog.OnOptionClickListener() {
									@Override
									public void onOptionClick() {
										isExperienceLogin = true;
										isFirst = false;
										mClickUser = user;

										clickStartLogin();
										prepare();
										setPrepareConnectionListener(new PrepareConnectionListener() {
											@Override
											public void isHttps(Boolean flag) {
												startLogin();
											}
										});


									}
								});
							}
							builder.setDialogDismissListener(new IosBottomDialog.IosBottomDialogDismissListener() {
								@Override
								public void onDismiss() {
									isExperienceLogin = false;
								}
							});
							builder.create().show();
						}
					}, new Consumer<Throwable>() {
						@Override
						public void accept(Throwable throwable) throws Exception {
							stopWaitting();
							MADialog.showDialog(LoginActivity.this, "提示", "请求失败", new MADialog.Button("确定") {
								@Override
								public void onClick(View v, AlertDialog dialog) {
									dialog.dismiss();
								}
							}, null, true);
						}
					});
				}
			}
		});
		setButton.setVisibility(View.VISIBLE);
		// Opening settings for a result makes onActivityResult re-probe with disableCancel true
		// when settings return.
		setButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//按钮设置
				Intent intent = new Intent(LoginActivity.this, SetConnectionActivity.class);
				startActivityForResult(intent, ACT_REQUESTCODE_SETCONNECTION);
			}
		});
		textUser.requestFocus();
		initProtocolView();
	}

	/**
	 * Builds the agreement line with two clickable ranges. The prefix "我已阅读并同意" is 7 characters
	 * and each name is 11, so the register span covers [7, 18), "和" sits at 18, and the privacy
	 * span covers [19, 30). The LinkMovementMethod is what lets the spans receive clicks, and the
	 * transparent highlight hides the press colour.
	 */
	private void initProtocolView() {
		SpannableStringBuilder mAppPrivacySpan = new SpannableStringBuilder("我已阅读并同意" + REGISTER_PROTOCOL_NAME + "和" + PRIVACY_PROTOCOL_NAME);
		mAppPrivacySpan.setSpan(new Clickable(PROTOCOL_INDEX_REGISTER), 7, 7 + REGISTER_PROTOCOL_NAME.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mAppPrivacySpan.setSpan(new Clickable(PROTOCOL_INDEX_PRIVACY), 7 + REGISTER_PROTOCOL_NAME.length() + 1, 7 + REGISTER_PROTOCOL_NAME.length() + 1 + PRIVACY_PROTOCOL_NAME.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		protocolTextView.setText(mAppPrivacySpan);
		protocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
		protocolTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
	}

	/**
	 * 未勾选协议时点击登录，提示用户先同意协议
	 */
	private void showAgreeProtocolDialog() {
		// Asks for agreement when login is pressed with the box unchecked. The prefix "请先同意" is 4
		// characters, so the spans are [4, 15) and [16, 27). Agreeing only ticks the checkbox; it
		// neither writes the consent preference nor starts the login, so the user presses login
		// again.
		View inflate = LayoutInflater.from(LoginActivity.this).inflate(R.layout.dialog_protocol_layout,null);
		TextView protocolTextTip = (TextView) inflate.findViewById(R.id.tv_protocol_hint);
		protocolTextTip.setText("请先同意"+REGISTER_PROTOCOL_NAME+"和"+PRIVACY_PROTOCOL_NAME);
		SpannableStringBuilder mAppPrivacySpan = new SpannableStringBuilder(protocolTextTip.getText());
		mAppPrivacySpan.setSpan(new Clickable(PROTOCOL_INDEX_REGISTER), 4, 4 + REGISTER_PROTOCOL_NAME.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mAppPrivacySpan.setSpan(new Clickable(PROTOCOL_INDEX_PRIVACY), 4 + REGISTER_PROTOCOL_NAME.length() + 1, 4 + REGISTER_PROTOCOL_NAME.length() + 1 + PRIVACY_PROTOCOL_NAME.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		protocolTextTip.setText(mAppPrivacySpan);
		protocolTextTip.setMovementMethod(LinkMovementMethod.getInstance());
		protocolTextTip.setHighlightColor(getResources().getColor(android.R.color.transparent));
		MADialog.show("温馨提示", inflate, new String[]{"同意", "取消"}, LoginActivity.this, new MADialog.DialogListener() {
			@Override
			public void onButtonClick(MADialog.ButtonFlag flag) {
				if (flag == MADialog.ButtonFlag.NEGATIVE) {
				} else if (flag == MADialog.ButtonFlag.POSITIVE) {
					protocolAgreeCheckBox.setChecked(true);
				}
			}

			@Override
			public void onCancel() {}
		},false,false,0L);
		}



	/**
	 * 设置弹窗机制：不同意后，再次弹出
	 */
	private void showDisAgreeProtocolDialog() {
		// Second consent dialog after a refusal. Its 7-character prefix gives the same spans as
		// initProtocolView. Refusing here closes the activity. Agreeing stores "false" under the
		// consent key, so later launches skip both dialogs, and then enables the SDKs and runs
		// init().
		View inflate = LayoutInflater.from(LoginActivity.this).inflate(R.layout.dialog_protocol_layout, null);
		TextView protocolTextTip = (TextView) inflate.findViewById(R.id.tv_protocol_hint);
		protocolTextTip.setText("我们将严格按照" + REGISTER_PROTOCOL_NAME + "和" + PRIVACY_PROTOCOL_NAME + "，向您提供服务并保护您的个人信息。若您仍不同意，很遗憾，我们将无法为您提供服务。");
		SpannableStringBuilder mAppPrivacySpan = new SpannableStringBuilder(protocolTextTip.getText());
		mAppPrivacySpan.setSpan(new Clickable(PROTOCOL_INDEX_REGISTER), 7, 7 + REGISTER_PROTOCOL_NAME.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mAppPrivacySpan.setSpan(new Clickable(PROTOCOL_INDEX_PRIVACY), 7 + REGISTER_PROTOCOL_NAME.length() + 1, 7 + REGISTER_PROTOCOL_NAME.length() + 1 + PRIVACY_PROTOCOL_NAME.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		protocolTextTip.setText(mAppPrivacySpan);
		protocolTextTip.setMovementMethod(LinkMovementMethod.getInstance());
		protocolTextTip.setHighlightColor(getResources().getColor(android.R.color.transparent));
		MADialog.show("温馨提示", inflate, new String[]{"同意", "退出应用"}, LoginActivity.this, new MADialog.DialogListener() {
			@Override
			public void onButtonClick(MADialog.ButtonFlag flag) {
				if (flag == MADialog.ButtonFlag.NEGATIVE) {
					//退出应用
					finish();
				} else if (flag == MADialog.ButtonFlag.POSITIVE) {
					//再次同意，同意后不再弹出
					App.writePreference(KEY_SHOULD_SHOW_PROTOCOL, Boolean.FALSE.toString());
					protocolAgreeCheckBox.setChecked(true);
					ProtocolController.onProtocolOpts(true);
					//同意后初始化操作
					init();
				}
			}

			@Override
			public void onCancel() {}
		}, false, false, 0L);
	}

	/**
	 * First-launch consent dialog. Unlike the others, its text comes from the layout, so the spans
	 * start at the fixed offset 52 and must move if that text changes. Refusing leads to
	 * showDisAgreeProtocolDialog rather than exiting. Agreeing stores the choice, enables the SDKs
	 * through ProtocolController, and runs init().
	 */
	private void showProtocolDialog() {
		View inflate = LayoutInflater.from(LoginActivity.this).inflate(R.layout.dialog_protocol_layout, null);
		TextView protocolTextTip = (TextView) inflate.findViewById(R.id.tv_protocol_hint);
		SpannableStringBuilder mAppPrivacySpan = new SpannableStringBuilder(protocolTextTip.getText());
		mAppPrivacySpan.setSpan(new Clickable(PROTOCOL_INDEX_REGISTER), 52, 52 + REGISTER_PROTOCOL_NAME.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mAppPrivacySpan.setSpan(new Clickable(PROTOCOL_INDEX_PRIVACY), 52 + REGISTER_PROTOCOL_NAME.length() + 1, 52 + REGISTER_PROTOCOL_NAME.length() + 1 + PRIVACY_PROTOCOL_NAME.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		protocolTextTip.setText(mAppPrivacySpan);
		protocolTextTip.setMovementMethod(LinkMovementMethod.getInstance());
		protocolTextTip.setHighlightColor(getResources().getColor(android.R.color.transparent));
		MADialog.show("温馨提示", inflate, new String[]{"同意", "不同意"}, LoginActivity.this, new MADialog.DialogListener() {
			@Override
			public void onButtonClick(MADialog.ButtonFlag flag) {
				if (flag == MADialog.ButtonFlag.NEGATIVE) {
					//不同意时再次提示
					showDisAgreeProtocolDialog();
				} else if (flag == MADialog.ButtonFlag.POSITIVE) {
					//同意后登录
					App.writePreference(KEY_SHOULD_SHOW_PROTOCOL, Boolean.FALSE.toString());
					protocolAgreeCheckBox.setChecked(true);
					ProtocolController.onProtocolOpts(true);
					//同意后初始化操作
					init();
				}
			}

			@Override
			public void onCancel() {}
		}, false, false, 0L);
	}

	private void setPrepareConnectionListener(PrepareConnectionListener mPrepareConnectionListener) {
		this.mPrepareConnectionListener = mPrepareConnectionListener;
	}

	/**
	 * Stops the UU service if it appears among the running services, so a new login starts it
	 * fresh. The class is loaded by name, and a ClassNotFoundException is only printed.
	 */
	private void clickStartLogin() {
		String className = "com.galnovex.u8.ece.utu.base.services.uuservices";
		if (isServiceRunning(this, className)) {
			try {
				Class<?> cls = Class.forName("com.galnovex.u8.ece.utu.base.services.uuservices");
				stopService(new Intent(this, cls));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private void setButtonEnabled(Boolean enabled) {
		setButton.setEnabled(enabled);
		bt_ChangeAccount.setEnabled(enabled);
	}

	//弹出登录类型
	private void showAccountType(final TextView bt_ChangeAccount) {
		// Lets the user pick U8, UU or PDM, with the index matching setArrays. UU shows the
		// change-password box; PDM unchecks and hides it; only U8 shows the experience link.
		// monitorUserType later reads the chosen text back to set the session user's type.
		MAListDialog.show("选择登录类型", setArrays, LoginActivity.this, new MAListDialogListener() {
			@Override
			public void onListItemSelected(String selectedValue, int index) {
				bt_ChangeAccount.setText(setArrays[index]);
				if (index == 1) {
					nameSuffix = "@uu";
					changepwd_check.setVisibility(View.VISIBLE);
					experienceLogin.setVisibility(View.GONE);
				} else if (index == 2) {
					changepwd_check.setChecked(false);
					changepwd_check.setVisibility(View.GONE);
					experienceLogin.setVisibility(View.GONE);
					nameSuffix = "@pdm";
				} else if (index == 0) {
					nameSuffix = "";
					changepwd_check.setVisibility(View.VISIBLE);
					experienceLogin.setVisibility(View.VISIBLE);
				}
			}

		});
	}

	//首次进入界面初始化连接设置
	private void prepare() {
		// Entry point to the probe. With a network it calls prepareConnection(false), so missing
		// settings open SetConnectionActivity. Without one it behaves like the experience button's
		// offline handling.
		if (!CommonMethodHandler.isConnectNet(LoginActivity.this)) {
			if (Build.MANUFACTURER.equals("Meizu")) {
				PortalUI.toast(LoginActivity.this, "网络连接不可用，请检查网络或稍后再试");
				prepareConnection(false);
				return;
			}
			MADialog.showYesNo("无法连接网络", "是否进行网络设置？", LoginActivity.this, new MADialog.DialogListener() {
				@Override
				public void onCancel() {
					finish();
				}

				@Override
				public void onButtonClick(ButtonFlag flag) {
					if (flag.equals(ButtonFlag.POSITIVE)) {
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
					finish();
				}
			});
		} else {
			prepareConnection(false);
		}
	}

	/**
	 * Chooses which server to probe from TEST_CONNECTION_TYPE. Empty or COMPANY uses SERVER_NAME
	 * and SERVER_PORT. PUBLIC, or experience mode with any other type, uses the experience code or
	 * SERVER_COMPANY_CODE on port 443. Any other type outside experience mode starts no probe.
	 * disableCancel is true after settings, SSO or an EIS switch, and makes a missing setting
	 * finish the activity.
	 */
	private void prepareConnection(boolean disableCancel) {
		//连接设置中的连接类型
		String type = App.readPreference("TEST_CONNECTION_TYPE");

		companyCode = "";

		if (TextUtils.isEmpty(type) || "COMPANY".equalsIgnoreCase(type)) {
			//连接到企业本地服务器
			String address = App.readPreference("SERVER_NAME");
			String port = App.readPreference("SERVER_PORT");
			App.context().initServer(address, port);
			App.context().getServer().setConnectionType(ConnectionType.TEST_CONNECTION_COMPANY);
			if (TextUtils.isEmpty(address) || TextUtils.isEmpty(port)) {
				//设置不存在，跳转到连接设置页
				handleWhenNoSetting(disableCancel);
			} else {
				getServerInfo();
			}
		} else if ("PUBLIC".equalsIgnoreCase(type) || isExperienceLogin) {
			//连接到公共服务器
			if (isExperienceLogin && !TextUtils.isEmpty(mExperienceCompanyCode)) {
				companyCode = mExperienceCompanyCode;
			} else {
				companyCode = App.readPreference("SERVER_COMPANY_CODE");
			}

			if (TextUtils.isEmpty(companyCode)) {
				//设置不存在，跳转到连接设置页
				handleWhenNoSetting(disableCancel);
				return;
			} 
			App.context().initServer(companyCode);
			App.context().initServer(companyCode, "443");
			App.context().getServer().setConnectionType(ConnectionType.TEST_CONNECTION_PUBLIC);
			getPublicServerInfo(companyCode);
		}
	}

	/**
	 * With disableCancel the screen finishes instead of reopening settings the user has just left.
	 * Otherwise SetConnectionActivity opens 500 ms later through a Handler on the calling thread.
	 */
	public void handleWhenNoSetting(boolean disableCancel) {
		if (disableCancel) {
			finish();
			return;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				//跳转连接设置界面
				Intent intent = new Intent(LoginActivity.this, SetConnectionActivity.class);
				startActivityForResult(intent, ACT_REQUESTCODE_SETCONNECTION);
			}
		};
		Handler handler = new Handler();
		handler.postDelayed(runnable, 500);
	}

	//请求服务器的信息
	private void getServerInfo() {
		// Probes the company server on three threads: a reachability POST, and GETs of the
		// server-info URL over HTTP and over HTTPS. Both URLs are built by switching the shared
		// Server's protocol, which stays on HTTPS until parseMaServerRequest sets the one that
		// worked. The top buttons stay unclickable until checkConnectionResult re-enables them.
		setTopButton(false);
		final MAHttpResponse[] results = new MAHttpResponse[3]; //用于存储连通性测试、http和https的响应
		final Semaphore asLock = new Semaphore(1);
		final Semaphore maLockHttp = new Semaphore(1);
		final Semaphore maLockHttps = new Semaphore(1);
		// Each semaphore starts with one permit that is taken here, so it acts as a done signal.
		// The worker's release lets the waiting thread through, and the release/acquire pair also
		// makes that worker's results entry visible to the waiter.
		asLock.acquireUninterruptibly();
		maLockHttp.acquireUninterruptibly();
		maLockHttps.acquireUninterruptibly();
		//连通性测试
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "http://www.portal.example";
				MAHttpResponse result = MAHttpClient.post(url, "", null);
				results[0] = result;
				asLock.release();
			}
		}).start();
		App.context().getServer().setProtocol(ServerProtocol.HTTP);
		final String httpUrl = App.context().getServer().getUrl(Server.SERVER_SERVERINFO);
		App.context().getServer().setProtocol(ServerProtocol.HTTPS);
		final String httpsUrl = App.context().getServer().getUrl(Server.SERVER_SERVERINFO);
		//请求服务器http协议的serverinfo
		new Thread(new Runnable() {
			@Override
			public void run() {
				MAHttpResponse result = MAHttpClient.get(httpUrl);
				Log.i("-server HTTP-------", httpUrl);
				results[1] = result;
				maLockHttp.release();
			}
		}).start();
		//请求服务器https协议的serverinfo
		new Thread(new Runnable() {
			@Override
			public void run() {
				MAHttpResponse result = MAHttpClient.get(httpsUrl);
				Log.i("-server HTTPS-------", httpsUrl);
				results[2] = result;
				maLockHttps.release();
			}
		}).start();

		// Built on the thread that calls getServerInfo, which is the UI thread here, so
		// checkConnectionResult can update views.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				checkConnectionResult(results[0], results[1], results[2]);
			}
		};
		//等待http和https请求完成后检查连接结果
		new Thread(new Runnable() {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				// Waits for both GETs, then returns each permit. The reachability thread is not
				// waited for.
				maLockHttp.acquireUninterruptibly();
				maLockHttp.release();
				maLockHttps.acquireUninterruptibly();
				maLockHttps.release();
				long endTime = System.currentTimeMillis();
				long correctTime = 0 - (endTime - startTime);
				if (correctTime > 0) {
					try {
						Thread.sleep(correctTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	//获取云连接服务器信息信息
	private void getPublicServerInfo(final String companyCode) {
		// Same pattern for the public cloud: a reachability POST and one HTTPS GET of /eisstatus/
		// plus the URL-encoded company code on the default public host. Only the status request is
		// awaited before checkPublicConnectionResult runs on the UI thread. Example: the code "A
		// B" is sent as "A%20B".
		setTopButton(false);
		final MAHttpResponse[] results = new MAHttpResponse[2]; //用于存储连通性测试和https的响应
		final Semaphore asLock = new Semaphore(1);
		final Semaphore maLockHttps = new Semaphore(1);
		asLock.acquireUninterruptibly();
		maLockHttps.acquireUninterruptibly();

		new Thread(new Runnable() {  //连通性测试
			@Override
			public void run() {
				String url = "http://www.portal.example";
				MAHttpResponse result = MAHttpClient.post(url, "", null);
				results[0] = result;
				asLock.release();
			}
		}).start();
		//请求云连接服务器状态
		new Thread(new Runnable() {
			@Override
			public void run() {
				MAHttpResponse result = MAHttpClient.get("https://" + App.context().getServer().SERVER_PUBLIC_DEFAULT + "/eisstatus/" + Uri.encode(companyCode));
				Log.i("-server HTTPS-------", "https://" + App.context().getServer().SERVER_PUBLIC_DEFAULT + "/eisstatus/" + Uri.encode(companyCode));
				results[1] = result;
				maLockHttps.release();
			}
		}).start();

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				checkPublicConnectionResult(results[0], results[1]);
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				maLockHttps.acquireUninterruptibly();
				maLockHttps.release();
				long endTime = System.currentTimeMillis();
				long correctTime = 0 - (endTime - startTime);
				if (correctTime > 0) {
					try {
						Thread.sleep(correctTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Re-enables the top buttons, then lets parseMaServerRequest choose HTTP or HTTPS from the two
	 * bodies. A false result (EIS switch or no usable body) stops here. Otherwise the company
	 * connection type is set, and either the pending listener is called or prepareLogin decides on
	 * auto-login. Because && binds before ||, isLoginOff alone is enough to take the listener
	 * path.
	 */
	private void checkConnectionResult(MAHttpResponse siteResult, MAHttpResponse result, MAHttpResponse httpsResult) {
		setTopButton(true);
		//判断http和https的响应code是否都为1，不为1，弹出提示框，方便用户重新检查连接设置
		if (result.getCode() != 1 && httpsResult.getCode() != 1) {
			showErrorDialog();
		}
		if (!parseMaServerRequest(result, httpsResult)) {
			return;
		}
		App.context().getServer().setConnectionType(ConnectionType.TEST_CONNECTION_COMPANY);
		if (isExperienceLogin && !isFirst || isLoginOff) { //体验账套网络连接正常直接回调
			if (null != mPrepareConnectionListener) {
				mPrepareConnectionListener.isHttps(true);
			}
		} else {
			prepareLogin();
		}
	}

	/**
	 * Public counterpart. A status code other than 1 shows the error dialog and stops, and an
	 * unusable body stops inside parsePublicServerRequest. On success the Server gets the public
	 * type and companyCode, then the same listener-or-prepareLogin choice follows.
	 */
	private void checkPublicConnectionResult(MAHttpResponse siteResult, MAHttpResponse result) {
		setTopButton(true);
		if (result.getCode() != 1) {
			showErrorDialog();
			return;
		}
		if (!parsePublicServerRequest(result)) {
			return;
		}
		App.context().getServer().setConnectionType(ConnectionType.TEST_CONNECTION_PUBLIC);
		App.context().getServer().setCompanyCode(companyCode);
		if (isExperienceLogin && !isFirst || isLoginOff) {
			if (null != mPrepareConnectionListener) {
				mPrepareConnectionListener.isHttps(true);
			}
		} else {
			prepareLogin();
		}
	}

	//用户连接设置检查
	public void showErrorDialog() {
		// Yes opens connection settings, and the probe runs again when they return. No or cancel
		// closes the activity, since the screen cannot go on without a server.
		MADialog.showYesNo("无法连接到服务器，是否检查连接设置？", LoginActivity.this, new MADialog.DialogListener() {
			@Override
			public void onButtonClick(MADialog.ButtonFlag flag) {
				if (flag == MADialog.ButtonFlag.POSITIVE) {
					Intent intent = new Intent(LoginActivity.this, SetConnectionActivity.class);
					startActivityForResult(intent, ACT_REQUESTCODE_SETCONNECTION);
				} else {
					finish();
				}
			}

			@Override
			public void onCancel() {
				finish();
			}
		});
	}

	/**
	 * Copies the server-info JSON into the shared Server. ver, vercode, and uu with svcip and
	 * svcport are required; a missing one throws, which parseMaServerRequest treats as a failed
	 * parse. A missing entcode becomes "0", and a missing or partial eis block is only logged.
	 * Outside experience mode, the address and port are added to the saved connection list.
	 */
	public void setServerInfo(JsonNode json) {
		App.context().getServer().setVersion(json.get("ver").textValue());
		App.context().getServer().setVersionCode(json.get("vercode").textValue());
		JsonNode entcodeNode = json.get("entcode");
		String entcode = entcodeNode == null ? "0" : entcodeNode.textValue();
		App.context().getServer().setServiceId(entcode);
		JsonNode uuParams = json.get("uu");
		App.context().getServer().setUUServerName(uuParams.get("svcip").textValue());
		App.context().getServer().setUUServerPort(uuParams.get("svcport").textValue());
		try {
			JsonNode eisParams = json.get("eis");
			App.context().getServer().setPublicAddress(eisParams.get("publicAddress").textValue());
			App.context().getServer().setPublicIIsPort(eisParams.get("publicIIsPort").textValue());
			App.context().getServer().setU8AppServerAddress(eisParams.get("u8AppServerAddress").textValue());
			App.context().getServer().setU8AppServerIsPort(eisParams.get("u8AppServerIsPort").textValue());
		} catch (Exception e) {
			e.printStackTrace();
		}


		String address = App.readPreference("SERVER_NAME");
		String port = App.readPreference("SERVER_PORT");

		if (!isExperienceLogin) {
			//连接设置记录增加
			ServiceSettingsUtil.addIpAndPort(this, address, port);
		}
	}

	/**
	 * Accepts the eisstatus reply only when transportcount is above 0. It then records
	 * recommendsite (or the default public host when that is empty), the UU address from
	 * serverinfo.uu, and the company code as the service id. {"transportcount":0} returns false
	 * and leads to the error dialog, as does any exception, including a null json from a failed
	 * parse.
	 */
	public boolean setPublicServerInfo(JsonNode json) {
		try {
			int count = json.get("transportcount").asInt();
			String recommendSite = json.get("recommendsite").textValue();
			if (count > 0) {
				if (!TextUtils.isEmpty(recommendSite)) {
					App.context().getServer().setRecommendsite(recommendSite);
				} else {
					App.context().getServer().setRecommendsite(App.context().getServer().SERVER_PUBLIC_DEFAULT);
				}
				String entcode = "";

				if (isExperienceLogin && !isFirst) {
					entcode = mExperienceCompanyCode;
				} else {
					entcode = App.readPreference("SERVER_COMPANY_CODE");
				}

				JsonNode infos = json.get("serverinfo");
				JsonNode uuParams = infos.get("uu");
				App.context().getServer().setUUServerName(uuParams.get("svcip").textValue());
				// svcport is read as a number and stored as text, e.g. 8080 becomes "8080".
				App.context().getServer().setUUServerPort("" + uuParams.get("svcport").asInt());
				App.context().getServer().setServiceId(entcode);

				if (!isExperienceLogin) {
					//连接设置记录
					ServiceSettingsUtil.addSerivceCode(this, entcode);
				}

				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Tries the HTTP body first and falls back to the HTTPS body only when parsing or
	 * setServerInfo throws; the protocol of the body that parsed is set on the Server. If that
	 * body carries eis "1", the EIS dialog offers a switch to the public connection with the
	 * reported entcode, and false stops the probe. If both bodies fail, the error dialog shows and
	 * false is returned.
	 */
	public boolean parseMaServerRequest(MAHttpResponse result, MAHttpResponse httpsResult) {
		boolean res = true;
		JsonNode json = null;
		try {
			json = JsonUtils.parse(result.getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			setServerInfo(json);
			App.context().getServer().setProtocol(ServerProtocol.HTTP);
			JsonNode entcodeNode = json.get("entcode");
			JsonNode eisNode = json.get("eis");
			String eis = eisNode == null ? "" : eisNode.textValue();
			String entcode = entcodeNode == null ? "0" : entcodeNode.textValue();
			if ("1".equals(eis)) {
				//eis企业
				showEISDialog("移动应用服务器已经升级为公有云连接模式，系统将自动为您切换为新的连接方式，您现在使用的企业服务识别码是:" + entcode + "，如需更改请到【连接设置】页面。", entcode);
				res = false;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			JsonNode json2 = null;
			try {
				json2 = JsonUtils.parse(httpsResult.getData());
			} catch (Exception e) {
				e.printStackTrace();
			}
			//如果http解析失败，尝试https
			try {
				setServerInfo(json2);
				App.context().getServer().setProtocol(ServerProtocol.HTTPS);
				JsonNode entcodeNode = json2.get("entcode");
				JsonNode eisNode = json2.get("eis");
				String eis = eisNode == null ? "" : eisNode.textValue();
				String entcode = entcodeNode == null ? "0" : entcodeNode.textValue();
				if ("1".equals(eis)) {
					//eis企业
					showEISDialog("移动应用服务器已经升级为公有云连接模式，系统将自动为您切换为新的连接方式，您现在使用的企业服务识别码是:" + entcode + "，如需更改请到【连接设置】页面。", entcode);
					res = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				//两次请求都解析失败，显示错误信息
				showErrorDialog();
				res = false;
			}
		}
		return res;
	}

	/**
	 * A parse failure leaves json null, which setPublicServerInfo turns into false. On success the
	 * public connection is set to HTTPS.
	 */
	public boolean parsePublicServerRequest(MAHttpResponse result) {
		JsonNode json = null;
		try {
			json = JsonUtils.parse(result.getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!setPublicServerInfo(json)) {
			showErrorDialog();
			return false;
		} else {
			App.context().getServer().setProtocol(ServerProtocol.HTTPS);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After settings, the probe runs with disableCancel true whatever the result code, so
		// leaving settings still empty finishes the screen. An account chosen in
		// SelectAccountActivity is logged into, while a cancel re-enables login and shows the
		// form. A confirmed verification code resumes at prepareAccount. HMS resolution reconnects
		// on result 0 if the client is idle; other results are only logged.
		switch (requestCode) {
			case ACT_REQUESTCODE_SETCONNECTION:
				//从设置页面返回后执行url重连
				isFromSetting = true;
				prepareConnection(true);
				break;
			case SELECTACCOUNT_RE:
				if (RESULT_OK == resultCode) {
					Account selectAccount = (Account) data.getSerializableExtra("selectAccount");
					if (null != selectAccount) {
						hideLoginView();
						login(selectAccount);
					} else {
						loginButton.setClickable(true);
						showLoginView();
					}
				} else {
					loginButton.setClickable(true);
					showLoginView();
				}
				break;
			case ACT_VERIFICATIONCODE:
				if (RESULT_OK == resultCode) {
					//进行登录后续操作
					prepareAccount();
				} else {
					loginButton.setClickable(true);
					showLoginView();
				}
				break;
			case REQUEST_HMS_RESOLVE_ERROR://华为推送解决方案回到此处
				if (resultCode == RESULT_OK) {
					int result = data.getIntExtra(EXTRA_RESULT, 0);
					if (result == 0) {
						Log.i(TAG, "错误成功解决");
						if (!client.isConnecting() && !client.isConnected()) {
							client.connect(this);
						}
					} else if (result == 13) {
						Log.i(TAG, "解决错误过程被用户取消");
					} else if (result == 8) {
						Log.i(TAG, "发生内部错误，重试可以解决");
					} else {
						Log.i(TAG, "未知返回码");
					}

				} else {
					Log.i(TAG, "调用解决方案发生错误");
				}
				break;
		}

	}

	/**
	 * Intent extra key read from the HMS error-resolution result in onActivityResult.
	 */
	public static final String EXTRA_RESULT = "intent.extra.RESULT";

	/**
	 * what 0 disables and what 1 enables the settings and login-type buttons; other values are
	 * ignored. Going through this Handler lets callbacks post the change to the UI thread.
	 */
	Handler buttoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					setButtonEnabled(false);
					break;
				case 1:
					setButtonEnabled(true);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Decides what follows a successful probe. The monkey channel logs in with a fixed account.
	 * With a saved user, the session is rebuilt from it: a non-U8 user starts the UU service, and
	 * a U8 user auto-logs into its saved account unless logged out or autoLogin is off. Without a
	 * saved user, SSO logs in with mAccountId and an empty password; otherwise the form is shown,
	 * as it also is for a corrupt saved user.
	 */
	private void prepareLogin() {
		if (ChannelUtil.isMonkey(this)) {
			App.context().initSession("monkeyuser", "");
			App.context().getSession().getUser().setUserType(UserType.U8);
			Account acc = new Account();
			acc.setId("(default)@999");
			login(acc);
			return;
		}
		String storedUser = App.readPreference("user");
		if (!TextUtils.isEmpty(storedUser)) {
			try {
				User user = JsonUtils.toCommonObject(storedUser, User.class);

				App.context().initSession(user.getLoginName(), user.getPassword());
				App.context().getSession().getUser().setUserType(user.getUserType());
				// isFirst stays true until a role is picked, so a stored experience flag from init
				// only shows the form here, and the flag is dropped.
				if (isFirst && isExperienceLogin) {
					//首次进来，是选择体验账套，不需要进行登录操作
					isExperienceLogin = false;
					setupLoginView();
				} else {
					if (user.getUserType() != User.UserType.U8) {
						// uu lgoin
						if (resetPwStr != null) {
							App.context().getSession().getUser().setNewpassword(resetPwStr);
							App.context().getSession().getUser().setIschangpassword(true);
						}
						// The buttons stay disabled until loginUUReceiver re-enables them with the
						// service's result.
						buttoHandler.sendEmptyMessage(0);
						PortalUI.statupUUService();
					} else if (autoLogin && !App.isLogout()) {
						//u8用户自动登录，注销不进行登录操作
						login(user.getLoginAccount());
					} else {
						setupLoginView();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				setupLoginView();
			}
		} else {
			if (isSsoLogin) {
				initThirdSDK();
				autoLogin = true;
				Account account = new Account();
				account.setId(mAccountId);
				String username = textUser.getText().toString();
				App.context().initSession(username, "");
				App.context().getSession().getUser().setUserType(UserType.U8);
				nameSuffix = "";
				login(account);
			} else {
				setupLoginView();
			}
		}
	}

	/**
	 * Receives the login response from loginByPermission on the UI thread. Code 1 means the
	 * request itself succeeded, and processLogin reads the business flag. Any other code resets
	 * the form, clears resetPwStr and re-enables the buttons. It reports by toast during
	 * auto-login (also ending SSO) and by dialog otherwise.
	 */
	Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			MAResponse response = (MAResponse) msg.obj;
			if (response.getCode() == 1) {
				//请求成功
				processLogin((WAComponentInstancesVO) response.getResObject());
			} else {
				//请求失败
				if (autoLogin) {
					//自动登陆失败
					setupLoginView();
					PortalUI.toast(LoginActivity.this, "自动登录失败，请检查登录信息。错误消息：" + response.getMessage());
					if (isSsoLogin) {
						ssoLoginFail();
					}
					isSsoLogin = false;
				} else {
					MADialog.show("登录失败", response.getMessage(), LoginActivity.this);
				}
				buttoHandler.sendEmptyMessage(1);
				resetPwStr = null;
				loginButton.setClickable(true);
				showLoginView();
			}
		}
	};


	@Override
	protected void onStart() {
		// 监听uu登录
		super.onStart();
		// The UU receiver is registered in onStart and removed in onStop, so UU results broadcast
		// while the activity is stopped are not received here.
		registerUULogin();
	}

	@Override
	protected void onStop() {
		// 注销uu监听
		super.onStop();
		ungisterUULogin();
	}

	/**
	 * Handles the UU service's login result broadcast, re-enabling the buttons first. On success
	 * for a non-U8 user, any changed password becomes current, the user is saved, the UU main
	 * board opens and this screen closes. Otherwise the error is stored on the user, shown as a
	 * toast only for UU users, and the form returns.
	 */
	private BroadcastReceiver loginUUReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			buttoHandler.sendEmptyMessage(1);
			if (intent == null) {
				return;
			}
			boolean uuSucc = intent.getBooleanExtra("com.galnovex.u8.ece.utu.portal.login.is.success", false);
			User user = App.context().getSession().getUser();
			// a U8 user's portal opens with its own login; the UU result is recorded for it too
			user.setLoginUuSuccess(uuSucc);
			if (uuSucc && UserType.U8 != user.getUserType()) {
				//uu 登陆成功
				setUserNewPass(user);
				loginButton.setClickable(true);
				user.setUUEnabled(uuSucc);
				user.setLoginUuSuccess(uuSucc);
				if (user != null) {
					App.writePreference("user", JsonUtils.toJson(user));
				}
				PortalUI.loadMainboardForUU(LoginActivity.this, "startUU", true);
				finish();
			} else {
				String uuLoginMsg = intent.getStringExtra("com.galnovex.u8.ece.utu.portal.login.uu.error");
				user.setUULoginError(uuLoginMsg);
				if (!TextUtils.isEmpty(uuLoginMsg) && UserType.UU == user.getUserType()) {
					//uu 登陆失败
					Toast.makeText(context, uuLoginMsg, Toast.LENGTH_SHORT).show();
				}
				loginButton.setClickable(true);
				showLoginView();
			}
		}
	};

	private void registerUULogin() {
		IntentFilter loginUuFilter = new IntentFilter();
		loginUuFilter.addAction("com.galnovex.u8.ece.utu.portal.login.uu");
		registerReceiver(loginUUReceiver, loginUuFilter);
	}

	private void ungisterUULogin() {
		if (null != loginUUReceiver) {
			unregisterReceiver(loginUUReceiver);
		}
	}

	/**
	 * Makes a pending new password current after a successful UU change: when ischangpassword is
	 * set, password takes newpassword. The change flag and newpassword are cleared either way.
	 */
	public void setUserNewPass(User user) {
		if (user.isIschangpassword()) {
			user.setPassword(user.getNewpassword());
		}
		user.setIschangpassword(false);
		user.setNewpassword("");
	}

	private void setupLoginView() {
		// A null opt means the saved password is also filled into the form.
		setupLoginView(null);
	}

	/**
	 * Switches to manual mode and shows the form, then pre-fills it unless in SSO or with no
	 * session. After logoff the user comes from the saved preference, otherwise from the session.
	 * The name is shown without its suffix, and the password only when opt is empty and the name
	 * is not. A UU user's saved record is cleared here, so the next launch does not start UU
	 * automatically.
	 */
	private void setupLoginView(String opt) {
		autoLogin = false;
		showLoginView();
		if (App.context().getSession() != null && !isSsoLogin) {
			String name = "";
			User user = null;
			if (isLoginOff) {
				String storedUser = App.readPreference("user");
				if (!TextUtils.isEmpty(storedUser)) {
					try {
						user = JsonUtils.toCommonObject(storedUser, User.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				user = App.context().getSession().getUser();
			}
			if (user != null) {
				name = initLocalName(user.getLoginName());
				if (!isExperienceLogin || isLoginOff) {
					textUser.setText(name);
					if (TextUtils.isEmpty(opt)) {
						textPwd.setText(!TextUtils.isEmpty(name) ? user.getPassword() : "");
					}
				}

				if (UserType.U8 == user.getUserType()) {
					bt_ChangeAccount.setText(getResources().getString(R.string.login_type_u8));
				} else if (UserType.UU == user.getUserType()) {
					App.writePreference("user", "");
					bt_ChangeAccount.setText(getResources().getString(R.string.login_type_uu));
				} else if (UserType.PDM == user.getUserType()) {
					bt_ChangeAccount.setText(getResources().getString(R.string.login_type_pdm));
					changepwd_check.setChecked(false);
					changepwd_check.setVisibility(View.GONE);
				}
			}
		}
	}

	private String initLocalName(String loginname) {
		String name = "";
		if (!TextUtils.isEmpty(loginname)) {
			if (loginname.contains("@")) {
				name = loginname.split("@")[0];
			} else {
				name = loginname;
			}
		}
		return name;
	}

	/**
	 * Collects a new password twice. When the trimmed values match, the password is stored in
	 * resetPwStr and startLogin runs; it is sent as newpwd for U8 or handed to the UU service. A
	 * mismatch shows an inline message and keeps the dialog open.
	 */
	private void showChangePWD() {
		LayoutInflater inflater = LayoutInflater.from(LoginActivity.this);
		View pwdDialog = inflater.inflate(R.layout.layout_change_password, null);
		final TextView textView = (TextView) pwdDialog.findViewById(R.id.new_pw_msg_textView);
		final EditText newPWEditText = (EditText) pwdDialog.findViewById(R.id.new_pw_editText);
		final EditText newPWEditText2 = (EditText) pwdDialog.findViewById(R.id.renew_pw_editText);

		new AlertDialog.Builder(LoginActivity.this).setTitle("修改密码").setView(pwdDialog).setItems(null, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {}
		}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Setting the private mShowing field of the dialog's superclass back to true lets
				// Cancel close the dialog, even after a mismatch left it false.
				try {
					Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialogInterface, true);
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// mShowing is set to false first, so the dialog's automatic dismiss after this
				// click does nothing. It is set to true again only on a match, which lets the
				// dialog close.
				Field field = null;
				try {
					field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialogInterface, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String newPW = newPWEditText.getText().toString().trim();
				String newPW2 = newPWEditText2.getText().toString().trim();
				if (newPW2 != null && newPW2 != null) {
					if (newPW.equals(newPW2)) {
						try {
							resetPwStr = newPW;
							if (null != field) {
								field.set(dialogInterface, true);
							}
							startLogin();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						textView.setVisibility(View.VISIBLE);
						textView.setText("两次密码输入不一致");
					}
				}
			}
		}).show();
	}

	/**
	 * Blocks the settings and login-type buttons while a probe runs; the two check methods unblock
	 * them.
	 */
	private void setTopButton(boolean flag) {
		bt_ChangeAccount.setClickable(flag);
		setButton.setClickable(flag);
	}

	/**
	 * Maps the login-type button's text back to a user type and suffix by comparing it with
	 * setArrays, ignoring case. Empty text, or text that matches none of them, leaves the session
	 * user's type unchanged.
	 */
	private void monitorUserType() {
		String userType = bt_ChangeAccount.getText().toString();
		if (!TextUtils.isEmpty(userType)) {
			if (setArrays[0].equalsIgnoreCase(userType)) {//U8
				App.context().getSession().getUser().setUserType(UserType.U8);
				nameSuffix = "";
			} else if (setArrays[1].equalsIgnoreCase(userType)) {//UU
				App.context().getSession().getUser().setUserType(UserType.UU);
				nameSuffix = "@uu";
			} else if (setArrays[2].equalsIgnoreCase(userType)) {//pdm
				nameSuffix = "@pdm";
				App.context().getSession().getUser().setUserType(UserType.PDM);
			}
		}
	}

	/**
	 * Starts a manual or experience login once READ_PHONE_STATE is granted, which getDeviceInfoVO
	 * needs for the device ID. Experience mode takes mClickUser's credentials, otherwise the
	 * form's. A U8 user goes on to prepareAccount, while UU and PDM users start the UU service and
	 * wait for loginUUReceiver. A refusal shows a toast and leaves the button clickable.
	 */
	@SuppressLint("CheckResult")
	private void startLogin() {
		initThirdSDK();
		new RxPermissions(this).request(Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean granted) throws Exception {
				if (granted) {
					loginButton.setClickable(false);
					String userId = "";
					String password = "";
					if (isExperienceLogin && mClickUser != null) {
						userId = mClickUser.getUserid();
						password = mClickUser.getPassword();
					} else {
						userId = textUser.getText().toString();
						password = textPwd.getText().toString();
					}
					App.context().initSession(userId, password);
					monitorUserType();
					if (App.context().getSession().getUser().getUserType() == UserType.U8) {
						prepareAccount();
					} else {
						if (resetPwStr != null) {
							App.context().getSession().getUser().setNewpassword(resetPwStr);
							App.context().getSession().getUser().setIschangpassword(true);
						}
						PortalUI.statupUUService();
						Log.d("TAG", "UU登陆");
						hideLoginView();
						buttoHandler.sendEmptyMessage(0);
					}
				} else {
					Toast.makeText(LoginActivity.this, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	//登陆
	private void confirmLogin() {
		//置空
		App.writePreference("sso_key", "");
		// Both SSO preferences are blanked so loginByPermission treats this as a password login
		// rather than detecting SSO again. An empty user name stops with a dialog, and a checked
		// change-password box diverts to showChangePWD, which calls startLogin itself.
		App.writePreference("externalapp", "");
		String userId = textUser.getText().toString();
		String password = textPwd.getText().toString();
		if (TextUtils.isEmpty(userId)) {
			//缺少用户名时提示
			MADialog.show("请输入您的用户名。", LoginActivity.this);
			return;
		}
		if (changepwd_check.isChecked()) {
			showChangePWD(); //弹出重置密码界面
			return;
		}
		startLogin(); //正常登陆
	}

	/**
	 * Classifies by suffix, ignoring case: "abc@PDM" gives PDM, "abc@uu" gives UU, anything else
	 * U8.
	 */
	private UserType getUserType(String userId) {
		userId = userId.toLowerCase();
		if (userId.endsWith("@uu")) {
			return UserType.UU;
		} else if (userId.endsWith("@pdm")) {
			return UserType.PDM;
		} else {
			return UserType.U8;
		}
	}

	//获取账套信息，有已保存的账套直接登录
	private void prepareAccount() {
		//如果上次登录保存有账套信息(从账套返回登录界面)，先读取账套信息，有账套信息不需要登录获取
		Account account = null;
		// Picks the account set to log into: the experience account, or the USER_ACCOUNT JSON that
		// processLogin saves. For example, {"code":"001","id":"g1","name":"Demo"} gives code 001
		// and id g1. If neither yields an account, getAccount is requested with the user's
		// credentials and an encryption header, and selectAccount handles the reply.
		String stroredAccount = "";
		//如果是体验登录，账套在点击账号的时候已经获取到了，不需要再次读缓存
		if (isExperienceLogin) {
			account = mExperienceAccount;
		} else {
			stroredAccount = App.readPreference("USER_ACCOUNT");
		}
		Log.d("TAG", stroredAccount + "----------");
		if (!TextUtils.isEmpty(stroredAccount)) {
			try {
				account = new Account();

				JsonNode json = JsonUtils.parse(stroredAccount);
				String groupcode = json.get("code").asText();
				String groupid = json.get("id").asText();
				String groupname = json.get("name").asText();

				account.setCode(groupcode);
				account.setName(groupname);
				account.setId(groupid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (null != account) {
			//已经存储有上次选择的账套
			login(account);
		} else {
			WAComponentInstancesVO requestObj = new WAComponentInstancesVO();
			requestObj.appendComponent("WA00000").appendAction("getAccount").appendParameter("usrcode", App.context().getSession().getUser().getLoginName()).appendParameter("password", App.context().getSession().getUser().getPassword());
			super.startWaitting();
			buttoHandler.sendEmptyMessage(0);
			HashMap<String, String> headerMap = new HashMap<String, String>();
			headerMap.put("encryption", "Y");
			new MARequest().send(App.context().getServer().getUrl(Server.SERVER_SERVLET_GETACCOUNTSET), requestObj, headerMap, false, new MARequestListener() { //获取账套信息
				@Override
				public void onResponse(MAResponse response) {
					stopWaitting();
					buttoHandler.sendEmptyMessage(1);
					loginButton.setClickable(true);
					if (response.getCode() == 1) { //请求成功，显示账套列表
						selectAccount((WAComponentInstancesVO) response.getResObject());
					} else {  //请求失败，显示选账套失败原因
						showLoginView();
						MADialog.show(response.getMessage(), LoginActivity.this);
					}
				}
			});
		}
	}

	//选择账套，根据flag值判断中转页跳转
	protected void selectAccount(WAComponentInstancesVO responseObj) {
		// A non-zero flag goes to splitDesc. With flag 0, the first service-code result's list
		// becomes the session user's accounts (cleared first), and SelectAccountActivity opens for
		// SELECTACCOUNT_RE. An empty list, or items that are not GroupData, shows "no account set"
		// and stops.
		ResResultVO resResultVO = responseObj.getComponent("WA00000").getAction("getAccount").getResresulttags();
		if (resResultVO.getFlag() != 0) { //请求结果flag值不为0，显示eis升级服务或错误信息
			splitDesc(resResultVO);
		} else {   //请求结果flag值为0，进行账套列表数据的解析
			ServiceCodeRes sc = resResultVO.getServcieCodesRes().getScres().get(0);
			List<GroupData> arrayList = (List<GroupData>) sc.getResdata().getList();
			if (arrayList == null || arrayList.size() == 0) {
				MADialog.show("无可用账套。", LoginActivity.this);
				return;
			}
			String[] sItems = new String[arrayList.size()];
			try {
				App.context().getSession().getUser().getAccounts().clear();
				for (int i = 0; i < arrayList.size(); i++) {
					GroupData item = arrayList.get(i);
					sItems[i] = item.getGroupname();
					Account account = new Account();
					account.setCode(item.getGroupcode());
					account.setId(item.getGroupid());
					account.setName(item.getGroupname());
					App.context().getSession().getUser().getAccounts().add(account);
				}
			} catch (ClassCastException e) {
				MADialog.show("无可用账套。", LoginActivity.this);
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("accountList", App.context().getSession().getUser().getAccounts());
			intent.setClass(LoginActivity.this, SelectAccountActivity.class);
			startActivityForResult(intent, SELECTACCOUNT_RE);
		}
	}

	//根据flag值判断中转页显示
	private void splitDesc(ResResultVO resResultVO) {
		// With flag 9, the enterprise code is taken from after the first ':' up to the full-width
		// comma, so "…:ABC，…" yields ABC and opens the EIS switch dialog. Any other flag, or a
		// description without that shape, is shown as plain text.
		String eisCode = null;
		if (resResultVO.getFlag() == 9) {
			String[] flagDesc = resResultVO.getDesc().split(":");
			if (flagDesc.length > 1) {
				String[] desc2 = flagDesc[1].split("，");
				if (desc2.length > 0) {
					eisCode = desc2[0];
				}
			}
		}
		if (!TextUtils.isEmpty(eisCode)) {
			showEISDialog(resResultVO.getDesc(), eisCode);
		} else {
			MADialog.show(resResultVO.getDesc(), LoginActivity.this);
		}
	}

	/**
	 * Asks for READ_PHONE_STATE before logging into an account. A refusal returns to the form with
	 * a toast.
	 */
	private void login(final Account account) {
		String[] permissions = {Manifest.permission.READ_PHONE_STATE};
		new RxPermissions(LoginActivity.this).request(permissions).subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean granted) throws Exception {
				if (granted) {
					loginByPermission(account);
				} else {
					setupLoginView();
					Toast.makeText(LoginActivity.this, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Builds and sends the WA00001 login. A device with no MAC is stopped with a dialog unless
	 * isEmulator accepts it, in which case it gets a fixed address; an all-zero MAC is refused
	 * outright. The password parameter is the SSO key in SSO mode, otherwise the session password.
	 * The request also carries today's date as yyyy-MM-dd, the app version, and the server and CRM
	 * ability keys under WA00012.
	 */
	private void loginByPermission(final Account account) {
		Account loginAccount = account;

		if (isExperienceLogin && mExperienceAccount != null) {
			loginAccount = mExperienceAccount;
		}
		this.loginAccount = loginAccount;

		//获得设备信息实体类的对象
		DeviceInfoVO deviceInfo = getDeviceInfoVO();
		if (TextUtils.isEmpty(deviceInfo.getWFAddress())) {
			if (!isEmulator(getApplicationContext())) {
				MADialog.show("无法获取MAC地址", "首次使用时，请打开WIFI以便获取设备MAC地址。MAC地址将用于设备管理配置。在使用移动网络时，只需要首次使用时打开WIFI开关即可，不需要接入WIFI网络。", LoginActivity.this);
				loginButton.setClickable(true);
				return;
			}
			deviceInfo.setWFAddress("AA:AA:AA:AA:AA:AA");
		}
		if ("00:00:00:00:00:00".equalsIgnoreCase(deviceInfo.getWFAddress())) {
			MADialog.show("无法获取MAC地址", "首次使用时，请打开WIFI以便获取设备MAC地址。MAC地址将用于设备管理配置。在使用移动网络时，只需要首次使用时打开WIFI开关即可，不需要接入WIFI网络。", LoginActivity.this);
			loginButton.setClickable(true);
			showLoginView();
			return;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		WAComponentInstancesVO requestObj = new WAComponentInstancesVO();
		requestObj.setDi(deviceInfo);

		Action loginAction = requestObj.appendComponent("WA00001").appendAction("login");
		String externalAppName = App.readPreference("externalapp");
		String ssoKey = App.readPreference("sso_key");
		if (isSsoLogin) {
			ssoKey = mSsoKey;
			externalAppName = externalApp;
		} else {
			if ((!TextUtils.isEmpty(externalAppName)) && (!TextUtils.isEmpty(ssoKey))) {
				isSsoLogin = true;
			} else {
				ssoKey = App.context().getSession().getUser().getPassword();
			}
		}
		loginAction.appendParameter("usrcode", App.context().getSession().getUser().getLoginName()).appendParameter("password", ssoKey).appendParameter("groupid", loginAccount.getId()).appendParameter("date", sdf.format(new Date())).appendParameter("appversion", MAVersionManager.getVersion(getApplicationContext())).appendParameter("location", "");
		if (isSsoLogin) {
			loginAction.appendParameter("externalapp", TextUtils.isEmpty(externalAppName) ? "" : externalAppName);
		}
		if (resetPwStr != null) {
			loginAction.appendParameter("newpwd", resetPwStr);
		}
		if (!autoLogin) {
			buttoHandler.sendEmptyMessage(0); //0 不可点击状态，1 可点击状态
			hideLoginView();
		}

		Action abilityFlagAction = requestObj.appendComponent("WA00012").appendAction("getAppAbilityFlag");
		String abilitykeys = "";
		Server server = App.context().getServer();
		String[] abilityArray = server.getAbilityFlagArray();
		// Joins the server's ability keys with commas, e.g. [a, b, c] gives "a,b,c". processLogin
		// matches the reply's Y/N list against the same array by position.
		for (String str : abilityArray) {
			if (abilitykeys.equalsIgnoreCase("")) {
				abilitykeys = str;
			} else {
				abilitykeys = abilitykeys + "," + str;
			}
		}
		abilityFlagAction.appendParameter("abilitykeys", abilitykeys);
		// the CRM modules' abilities and switches, which their WAPermission reads from the preferences
		requestObj.getComponent(ComponentIds.WA00012).appendAction(ActionTypes.ABILITY).appendParameter("abilitykeys", crmAbilityKeys());

		// The listener forwards the response to loginHandler, so processLogin runs on the UI
		// thread.
		new MARequest().send(App.context().getServer().getUrl(Server.SERVER_SERVLET_LOGIN), requestObj, new MARequestListener() {
			public void onResponse(MAResponse response) {
				buttoHandler.sendEmptyMessage(1);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = response;
				loginHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Acts on the login's business flag. 9 with a ':' in the description offers the EIS switch,
	 * and 12 opens VerificationActivity, resuming through ACT_VERIFICATIONCODE. Flag 0 fills the
	 * session user and login account from LoginVO and saves both unless in experience mode. It
	 * then registers products and modules, applies the ability flags, and loads the cloud app
	 * config, whose callbacks end in finishLogin.
	 */
	private void processLogin(WAComponentInstancesVO responseObj) {
		ResResultVO resResultVO = responseObj.getComponent("WA00001").getAction("login").getResresulttags();
		if (resResultVO.getFlag() != 0) {
			if (resResultVO.getFlag() == 9 && resResultVO.getDesc().split(":").length > 1) {
				String[] flagDesc = resResultVO.getDesc().split(":");
				if (flagDesc.length > 1) {
					String[] desc2 = flagDesc[1].split("，");
					if (desc2.length > 0) {
						showEISDialog(resResultVO.getDesc(), desc2[0]);
					}
				}
			} else if (resResultVO.getFlag() == 12) {
				//需要验证码
				LoginVO loginVO = (LoginVO) resResultVO.getResultObject();
				CloudiInfoVO verificationVO = loginVO.cloudinfo;
				Intent intent = new Intent(this, VerificationActivity.class);
				intent.putExtra("cloudinfo", verificationVO);
				startActivityForResult(intent, ACT_VERIFICATIONCODE);
			} else {
				loginButton.setClickable(true);
				if (autoLogin) {
					setupLoginView();
					PortalUI.toast(LoginActivity.this, "自动登录失败，请检查登录信息。错误消息：" + resResultVO.getDesc());
					if (isSsoLogin) {
						ssoLoginFail();
					}
				} else {
					MADialog.show("登录失败", resResultVO.getDesc(), LoginActivity.this);
					setupLoginView();
				}
				resetPwStr = null;
			}
		} else { //请求成功
			LoginVO loginVO = (LoginVO) resResultVO.getResultObject();
			App.context().getSession().setSessionId(responseObj.getSp().getSessionid());
			User user = App.context().getSession().getUser();
			user.setPersonCode(loginVO.getUsrid());
			user.setPersonName(loginVO.getUsrname());
			user.setUserId(loginVO.getOperatorid());
			user.setUserName(loginVO.getOperator());
			user.setUUEnabled("1".equals(loginVO.getUuenabled()));
			// a U8 user whose login says UU is enabled logs on to UU as well (PortalService: userid@U8)
			if (user.isUUEnabled())
				PortalUI.statupUUService();
			user.loadAuthorityMap(loginVO.getUserauth());
			user.setUsertoken(loginVO.getUsertoken());
			user.setUnit(loginVO.getUnit());
			// A successful change makes the trimmed new password the saved one, so the next
			// auto-login uses it.
			if (resetPwStr != null) {
				user.setPassword(resetPwStr.toString().trim());
			}
			Account account = new Account();
			account.setCode(loginVO.getGroupcode());
			account.setId(loginVO.getGroupid());
			account.setName(loginVO.getGroupname());
			user.setLoginAccount(account);
			resetPwStr = null;
			// The attachment size goes into its own preferences file; commit writes it
			// synchronously.
			if (!TextUtils.isEmpty(loginVO.getAttsize())) {
				SharedPreferences.Editor sharedata = getSharedPreferences("attsize_settings", Context.MODE_PRIVATE).edit();
				sharedata.putString("attsize", loginVO.getAttsize());
				sharedata.commit();
			}
			//体验账套不需要保存用户
			if (!isExperienceLogin) {
				App.writePreference("user", JsonUtils.toJson(user)); //认证成功，永久保存user信息
				App.writePreference("USER_ACCOUNT", JsonUtils.toJson(account)); //认证成功，永久保存账套信息
			}
			// Products must be registered before setUserModule, which keeps only modules whose
			// appid is a known product.
			for (AppVO appVO : loginVO.getApps()) {
				App.productManager().getProducts().put(appVO.getAppid(), new Product(appVO));
			}
			setUserModule(loginVO.getUsermodules());
			ResResultVO uuAbilityResResult = responseObj.getComponent("WA00012").getAction("getAppAbilityFlag").getResresulttags();
			if (uuAbilityResResult != null) {
				if (uuAbilityResResult.getFlag() == 0) {
					AppAbilityFlagVO appAbilityFlagVO = (AppAbilityFlagVO) uuAbilityResResult.getResultObject();
					if (appAbilityFlagVO != null) {
						String abilityflag = appAbilityFlagVO.getAppabilityflag();
						Server server = App.context().getServer();
						String abilityArray[] = server.getAbilityFlagArray();
						List<String> abilityList = new ArrayList<String>();
						// Example: keys [a, b, c] with the reply "Y,N,y" load [a, c]. A reply with
						// a different count is ignored, and the server's abilities stay as they
						// were.
						if (!TextUtils.isEmpty(abilityflag)) {
							String[] abilitys = abilityflag.split(",");
							if (abilitys.length > 0 && abilitys.length == abilityArray.length) {
								for (int i = 0; i < abilitys.length; i++) {
									if ("Y".equalsIgnoreCase(abilitys[i])) {
										abilityList.add(abilityArray[i]);
									}
								}
								server.loadAbility(abilityList);
							}
						}
					}
				}
			}
			ResResultVO crmAbilityResult = responseObj.getComponent(ComponentIds.WA00012).getAction(ActionTypes.ABILITY).getResresulttags();
			if (crmAbilityResult != null && crmAbilityResult.getFlag() == 0 && crmAbilityResult.getResultObject() instanceof AppAbilityFlagVO) {
				// Keys and values are paired by position up to the shorter list, e.g. keys
				// "k1,k2,k3" with "Y,N" write k1=Y and k2=N.
				String[] keys = crmAbilityKeys().split(","), values = ((AppAbilityFlagVO) crmAbilityResult.getResultObject()).getAppabilityflag().split(",");
				for (int i = 0; i < keys.length && i < values.length; i++)
					App.writePreference(keys[i], values[i]);
				WAPermission.forget(); // read again from what this login saved, not kept from an earlier login
			}
			CompatibleService.simulate();
			clearData();
			loginButton.setClickable(true);
			getCloudAppConfig();
		}
	}

	/**
	 * Either button switches to the public connection with the given code and re-probes with
	 * disableCancel true. Cancelling leaves the settings unchanged.
	 */
	private void showEISDialog(String desc, final String eisCode) {
		MADialog.show(desc, LoginActivity.this, new MADialog.DialogListener() {
			@Override
			public void onButtonClick(MADialog.ButtonFlag flag) {
				App.writePreference("SERVER_COMPANY_CODE", eisCode);
				App.writePreference("TEST_CONNECTION_TYPE", "PUBLIC");
				prepareConnection(true);
			}

			@Override
			public void onCancel() {}
		});
	}

	/**
	 * 设置用户权限
	 */
	private void setUserModule(List<AppModuleVO> appModuleVOs) {
		// Rebuilds the user's modules and widgets from the granted list after calling
		// user.reset(). Entries with no registered product, or whose key has no module, are
		// skipped. Type 0 goes to modules and type 1 to widgets, without duplicates. A null list
		// leaves the user as it is.
		User user = App.context().getSession().getUser();
		if (appModuleVOs != null) {
			user.reset();
			for (AppModuleVO moduleVO : appModuleVOs) {
				if (App.productManager().getProducts().containsKey(moduleVO.getAppid())) {
					Product product = App.productManager().getProducts().get(moduleVO.getAppid());
					com.brinemex.u8ma.entity.Module module = product.getModuleByKey(moduleVO.getKey());
					if (module != null) {
						//标示是Module(0)还是Widget(1)
						if (module.getType() == 0) {
							user.getModules().add(module);
						} else if (module.getType() == 1) {
							if (!user.getWidgets().contains(module)) {
								user.getWidgets().add(module);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Fetches the cloud app configuration; when it parses and is enabled, its user modules replace
	 * those from the login. Parse errors are only logged, and both success and failure go on to
	 * finishLogin, so a failed config does not block sign-in.
	 */
	private void getCloudAppConfig() {
		CloudApp cloudApp = CloudAppManager.getInstance().getCloudApp();
		CloudAppManager.getInstance().getCloudAppConfig(cloudApp, new CloudAppManager.CloudAppResponseCallback() {
			@Override
			public void onSuccess(String config) {
				try {
					CloudAppConfig cloudAppConfig = new Gson().fromJson(config, CloudAppConfig.class);
					if (cloudAppConfig != null && cloudAppConfig.isEnable()) {
						setUserModule(cloudAppConfig.getUserconfig().getUsermodules());
					}
					App.context().getSession().getUser().setCloudAppConfig(cloudAppConfig);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finishLogin();
			}

			@Override
			public void onFail(int errorCode, Throwable t) {
				finishLogin();
			}
		});
	}

	/**
	 * Records whether this was an experience login for the next launch, turns push on, opens the
	 * main board (with the SSO app and module when set) and closes this screen. A push message
	 * passed in the launch intent is then broadcast as a task or notice message, depending on
	 * isTask.
	 */
	private void finishLogin() {
		//标示体验账号登录成功之后,再次登录不需要进行体验操作
		App.writePreference(Constants.isExperienceLogin, isExperienceLogin ? "Y" : "N");
		PushManager.getInstance().turnOnPush(this);
		PortalPushMessage message = getIntent().getParcelableExtra("message");
		PortalUI.loadMainboard(this, mAppid, mModuleKey);
		App.setLogout(false);
		App.current().setLogined(true);
		finish();
		boolean isTask = getIntent().getBooleanExtra("isTask", false);
		if (null != message) {
			if (!isTask) {
				Intent intent = new Intent("NOTICEMESSAGE_NOTIFY_ACTION");
				intent.putExtra("message", message);
				sendBroadcast(intent);
			} else {
				Intent intent = new Intent("TASKMESSAGE_NOTIFY_ACTION");
				intent.putExtra("message", message);
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * Joins the CRM ability names, then their flag names, into one comma list, e.g. [x, y] and [z]
	 * give "x,y,z". The request and the reply parsing both call this, so they use the same order.
	 */
	private static String crmAbilityKeys() {
		return TextUtils.join(",", WAPermission.getAbilityArray()) + "," + TextUtils.join(",", WAPermission.getAbilityFlagArray());
	}

	/**
	 * Empties the two preference files used by the add and edit forms after a successful login.
	 */
	public void clearData() {
		deleteAllPreference("WAObjectAddPrefrencefile");
		deleteAllPreference("WAObjectEditPrefrencefile");
	}

	/* uu获取设备信息实体类 */
	private DeviceInfoVO getDeviceInfoVO() {
		// Collects the device description sent with the login. The resolution is height x width,
		// e.g. 1920x1080. The diagonal is sqrt((w/xdpi)^2 + (h/ydpi)^2) to one decimal: 1080/400
		// and 1920/400 give sqrt(7.29 + 23.04) ≈ 5.5. The MAC uses the same cache fallback as
		// getMacAddress, and DeviceInfoManager's values later replace the type and resolution set
		// here.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		String resolution = String.valueOf(screenHeight) + "x" + screenWidth;
		double x = Math.pow(screenWidth / dm.xdpi, 2);
		double y = Math.pow(screenHeight / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		NumberFormat numberInst = NumberFormat.getNumberInstance();
		numberInst.setMaximumFractionDigits(1);
		String screensi = String.valueOf(numberInst.format(screenInches));
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Only loginByPermission calls this, and only after login has been granted
		// READ_PHONE_STATE, which getDeviceId requires.
		String imie = tm.getDeviceId();
		String osversion = android.os.Build.VERSION.RELEASE;
		String devlanguage = Locale.getDefault().getLanguage();
		String WFaddress = "";
		WFaddress = DeviceInfoManager.getWifiMac(this);
		if (TextUtils.isEmpty(WFaddress)) {
			WFaddress = App.readPreference("deviceinfo.wfaddress");
		} else {
			App.writePreference("deviceinfo.wfaddress", WFaddress);
		}
		DeviceInfoVO dv = new DeviceInfoVO();
		dv.setAppid("U8MAPORTAL");
		dv.setAppVersion("1.0");

		dv.setCarrier("jobject");
		dv.setDeviceType("");
		dv.setDevlanguage(devlanguage);
		dv.setOs("android");
		dv.setResolution(resolution);
		dv.setOsversion(osversion);
		dv.setScreensi(screensi);
		dv.setImie(imie);
		dv.setType("phone");
		dv.setWFAddress(WFaddress);
		mHuaWei_token = readPreference("huawei_token");
		if (!TextUtils.isEmpty(mHuaWei_token)) {
			dv.setDevicetoken(mHuaWei_token);
		}
		DeviceInfoEntity entity = DeviceInfoManager.getDeviceInfo(this);
		dv.setModel(entity.getPhoneModel());
		dv.setType(entity.getPhoneOrPadStr());
		dv.setBrand(entity.getPhoneFacturer());
		dv.setResolution(entity.getResolution());
		dv.setNetType(entity.getNetContentTypeName());
		return dv;
	}

	//是否模拟器
	private static boolean isEmulator(Context context) {
 		// Counts the device as an emulator when its device ID equals the fixed IMEI string or the
 		// model is sdk or google_sdk. Any exception, such as a missing permission, makes it count
 		// as a real device.
 		try {
 			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
 			String imei = tm.getDeviceId(); 			
 			if (imei != null && imei.equals("000000000000000")) {
 				return true;
 			}
 			return (Build.MODEL.equals("sdk")) || (Build.MODEL.equals("google_sdk"));
 		} catch (Exception e) {
 		}
 		return false;
 	}

	/**
	 * Looks through at most 80 running services for an exact class-name match. An empty list
	 * returns false.
	 */
	public static boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(80);

		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 公测提示框
	 */
	private static final String BETA_TIP_KEY = "beta";
	private static final String BETA_TIP_NO = "1";

	/**
	 * After the end day, the finish text is shown and any button closes the screen. Before it, the
	 * first button stores BETA_TIP_NO, and either button continues to prepare().
	 */
	private void showTipBeta() {
		final boolean isFinishBeta = isFinishBeta();
		String tips = getString(isFinishBeta ? R.string.portal_tip_beta_finish : R.string.portal_tip_beta_begin);
		if (isFinishBeta) {
			MADialog.show(tips, LoginActivity.this, new DialogListener() {
				@Override
				public void onButtonClick(ButtonFlag flag) {
					finish();
				}

				@Override
				public void onCancel() {}
			});
		} else {
			MADialog.show("提示", tips, new String[]{"不再提醒", "下次再说"}, LoginActivity.this, new DialogListener() {
				@Override
				public void onButtonClick(ButtonFlag flag) {
					if (ButtonFlag.POSITIVE == flag) {
						App.writePreference(BETA_TIP_KEY, BETA_TIP_NO);
					}
					prepare();
				}

				@Override
				public void onCancel() {}
			});
		}

	}

	private boolean needTipBeta() {
		return false;
	}

	private boolean isFinishBeta(){
		return isAfterDate("2017-09-15");
	}

	/**
	 * 判断当前系统时间是否在指定时间之后
	 * @param dateStr 日期格式，为yyyy-MM-dd
	 */
	private boolean isAfterDate(final String dateStr) {
		boolean result = false;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dateDefiant = dateFormat.parse(dateStr);
			Date nowDate = new Date();// 取时间
			if(nowDate.after(dateDefiant)){
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 华为推送
	 * */
	private HuaweiApiClient client;
	private String TAG = "LoginActivity";
	/**
	 * getToken(...).await() blocks, so it runs on a new thread; a return code of 0 is only logged
	 * here.
	 */
	@Override
	public void onConnected() {//连接成功
		Log.i(TAG, "HuaweiApiClient 连接成功");
		new Thread() {
			@Override
			public void run() {
				Log.i(TAG, "同步接口获取push token");
				TokenResult tokenResult = HuaweiPush.HuaweiPushApi.getToken(client).await();
				if(tokenResult.getTokenRes().getRetCode() == 0) {
					Log.i(TAG, "获取push token 成功");

				}
			}
		}.start();
	}
	/**
	 * Reconnects unless the activity is finishing, so a closing screen does not revive the client
	 * that onDestroy disconnects.
	 */
	@Override
	public void onConnectionSuspended(int errorCode) {//连接断开
		Log.i(TAG, "HuaweiApiClient 连接断开");
		if(!isFinishing()) {
			client.connect(this);
		}
	}
	/**
	 * Only user-resolvable errors are handled. resolveError is posted to the main looper, and its
	 * outcome comes back to onActivityResult under REQUEST_HMS_RESOLVE_ERROR.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {//连接失败

		Log.i(TAG, "HuaweiApiClient连接失败，错误码：" + result.getErrorCode());
		if (HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
			final int errorCode = result.getErrorCode();
			Handler handler = new Handler(getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					//此方法必须在主线程调用
					HuaweiApiAvailability.getInstance().resolveError(LoginActivity.this, errorCode, REQUEST_HMS_RESOLVE_ERROR);
				}
			});
		}
	}

	private static final int REQUEST_HMS_RESOLVE_ERROR = 1000;

	@Override
	protected void onDestroy() {
		// The client exists only when init created it for an accepted device, hence the null
		// check.
		if (client != null) {
			client.disconnect();
		}
		super.onDestroy();
	}

}
