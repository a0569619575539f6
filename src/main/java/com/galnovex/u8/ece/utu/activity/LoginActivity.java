/*
 * Collects a server, a user ID and a password, signs in through the application's client on a
 * worker thread, and on success saves the settings and opens MainActivity. The worker threads and
 * the user-list adapter report back through one Handler bound to this activity, and handleMessage
 * dispatches on what: 1 and 2 for drop-down selection and deletion, 3 and 4 for login success and
 * failure, MSG_RESIZE for layout size changes. Past user IDs are kept per server and shown in a
 * drop-down, which first needs the server's numeric ID from the client. IDs ending in "@utu" are
 * shown as "@uu", and the login click converts them back.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivetec.es.communicate.proto.ResponseTimeoutException;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.adapter.LoginUserListViewAdapter;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UserConfig;
import com.galnovex.u8.ece.utu.base.db.PublicGroupData;
import com.galnovex.u8.ece.utu.base.db.SharedPreferencesLogin;
import com.galnovex.u8.ece.utu.base.db.UserConfigData;
import com.galnovex.u8.ece.utu.common.Contracts.LoginToken;
import com.galnovex.u8.ece.utu.common.Contracts.OnlineStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.LoginResultEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.LoginReturnInfoContract;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.UserIDInfo;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.customcontrol.ResizeRelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginActivity extends Activity implements Handler.Callback {
	private final String TAG = "LOGIN";
	private UTUAppBase myApp;
	private EditText edtServer;
	private EditText edtUserId;
	private EditText edtPassword;
	private ImageView imgvServerClear;
	private ImageView imgvUserClear;
	private ImageView imgvPwdClear;
	private Button btnLogin;
	private LinearLayout llCopyrightLayout;

	private View parentView;
	/**
	 * View ID of the field that had focus when the drop-down opened or the layout shrank; 0 means
	 * none recorded, and setFocus then does nothing.
	 */
	private int currentFocusId;
	/**
	 * Display-form user IDs for the current serverId; positions here are the indices carried by
	 * messages 1 and 2.
	 */
	private ArrayList<String> currentUsers;
	private PopupWindow selectPopupWindow;
	private ImageView imgvUserPull;
	private ListView userListView;
	private LoginUserListViewAdapter adapter;
	private Handler handler;
	/**
	 * Largest height the resize listener has reported so far; each later report is compared
	 * against it.
	 */
	private int rootLayoutHeight;
	private ResizeRelativeLayout resizeRelativeLayout;
	private ScrollView svLogin;
	private RelativeLayout rlLogin;

	/**
	 * Numeric server ID from the client; 0 means not yet known, which makes pullDownUserList look
	 * it up and loadUsers return without showing anything.
	 */
	private long serverId = 0;
	/**
	 * Set when the server text changes; it forces a fresh ID lookup before the list opens and is
	 * cleared only when a lookup succeeds.
	 */
	private boolean serverChanged = false;
	/**
	 * Nothing in this class sets it back to false, so after the first real ID change every later
	 * edit of the user field clears the password.
	 */
	private boolean userIdChanged = false;

	private ImageView imgvServer;
	private ImageView imgvUser;
	private ImageView imgvPwd;

	private ImageView imgvLogo;
	private LinearLayout loginLayout;
	private LinearLayout loginingLayout;
	private TextView tvCopyright;

	private String server = "";
	private String userId = "";
	/**
	 * Default user ID for the next start; cleared when that user is deleted from the drop-down.
	 */
	private String defaultUserId;
	private String password = "";
	/**
	 * Presence value sent in the login token.
	 */
	private OnlineStateEnum state = OnlineStateEnum.online;

	/**
	 * Values carried in arg1 of a MSG_RESIZE message.
	 */
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;

	private static final int MSG_RESIZE = 5;

	/**
	 * Shows the clear icon only while the server field has both text and focus, and drops the
	 * cached server ID when the text really changes.
	 */
	private TextWatcher serverTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			if ((s != null) && (s.length() > 0)) {
				if (edtServer.isFocused()) {
					imgvServerClear.setVisibility(View.VISIBLE);
				}
			} else {
				imgvServerClear.setVisibility(View.INVISIBLE);
			}

			// The comparison ignores case, so changing "Host" to "host" keeps the cached serverId;
			// any other edit marks the server changed and resets the ID to 0.
			if (!server
					.equalsIgnoreCase(edtServer.getText().toString()) == true) {
				server = edtServer.getText().toString();
				serverChanged = true;
				serverId = 0;
			}
		}
	};

	/**
	 * Same icon handling as the server watcher, and it clears the password once the user ID has
	 * changed.
	 */
	private TextWatcher userIdTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			if ((s != null) && (s.length() > 0)) {
				if (edtUserId.isFocused()) {
					imgvUserClear.setVisibility(View.VISIBLE);
				}
			} else {
				imgvUserClear.setVisibility(View.INVISIBLE);
			}

			// Case-insensitive, so a case-only edit does not count as a change.
			if (!userId.equalsIgnoreCase(edtUserId.getText().toString()) == true) {
				userId = edtUserId.getText().toString();
				userIdChanged = true;
			}

			if (userIdChanged) {
				// Emptying the password fires passwordTextWatcher, which hides the password clear
				// icon.
				edtPassword.setText("");
			}
		}
	};

	private TextWatcher passwordTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if ((s != null) && (s.length() > 0)) {
				if (edtPassword.isFocused()) {
					imgvPwdClear.setVisibility(View.VISIBLE);
				}
			} else {
				imgvPwdClear.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

		myApp = UTUApplication.getUTUAppBase();

		if (myApp.getIsRunning()) {
			myApp.setIsRunning(false);
		}

		// Created on the main thread, so messages sent from the login and lookup threads are
		// handled on the UI thread.
		handler = new Handler(this);

		resizeRelativeLayout = (ResizeRelativeLayout) findViewById(R.id.resize_layout);

		svLogin = (ScrollView) findViewById(R.id.sv_login);

		rlLogin = (RelativeLayout) findViewById(R.id.rl_login);

		llCopyrightLayout = (LinearLayout) findViewById(R.id.ll_login_copyright);

		edtServer = (EditText) findViewById(R.id.edt_server);
		edtUserId = (EditText) findViewById(R.id.edt_userid);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		imgvUserPull = (ImageView) findViewById(R.id.imgv_user_pull);

		// Prefills server and user from the "Login_Default" preferences; defaultUserId keeps the
		// stored form for the comparison in message 2.
		SharedPreferencesLogin sp = new SharedPreferencesLogin(this,
				"Login_Default");
		server = sp.getServer();
		userId = sp.getUserId();
		defaultUserId = userId;
		// init sets the field texts before it adds the watchers, so the prefill does not mark the
		// server or user as changed.
		init();

		// The focus listener also calls getImageView when imgvServer is still null, which covers
		// focus events that arrive before this call.
		getImageView();

		currentUsers = new ArrayList<String>();

		adapterView();
	}

	private void adapterView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		if (imgvLogo == null) {
			imgvLogo = (ImageView) findViewById(R.id.imgv_logo);
		}

		if (loginLayout == null) {
			loginLayout = ((LinearLayout) findViewById(R.id.ll_login_input));
		}

		if (loginingLayout == null) {
			loginingLayout = ((LinearLayout) findViewById(R.id.ll_logining));
		}

		if (tvCopyright == null) {
			tvCopyright = ((TextView) findViewById(R.id.tv_copyright));
		}

		int widthpx = dm.widthPixels;
		int heightpx = dm.heightPixels;
		float density = dm.density;

		Log.d(TAG, String.format("widthpx:%1$s" + ":heightpx:%2$s"
				+ ";density:%3$s", widthpx, heightpx, density));

		RelativeLayout.LayoutParams logoLayoutParams = (RelativeLayout.LayoutParams) imgvLogo
				.getLayoutParams();
		RelativeLayout.LayoutParams loginInputLayoutParams = (RelativeLayout.LayoutParams) loginLayout
				.getLayoutParams();
		LinearLayout.LayoutParams loginButtonLayoutParams = (LinearLayout.LayoutParams) btnLogin
				.getLayoutParams();
		LinearLayout.LayoutParams copyrightLayoutParams = (LinearLayout.LayoutParams) tvCopyright
				.getLayoutParams();

		// scale factors relative to a 720x1280 reference screen
		float multipleWidth = (float) widthpx / 720;
		float multipleHeight = (float) heightpx / 1280;

		// On a 1080x1800 screen multipleWidth is 1.5 and multipleHeight 1.40625, so the top margin
		// is 126 and the logo 410x347; using the smaller factor for both sides keeps the logo's
		// proportions.
		logoLayoutParams.topMargin = (int) (90 * multipleHeight);
		logoLayoutParams.height = (int) (247 * Math.min(multipleHeight,
				multipleWidth));
		logoLayoutParams.width = (int) (292 * Math.min(multipleHeight,
				multipleWidth));

		loginInputLayoutParams.topMargin = (int) (60 * multipleHeight);
		// Equals the screen width in pixels, apart from float rounding.
		loginInputLayoutParams.width = (int) (720 * multipleWidth);

		loginButtonLayoutParams.topMargin = (int) (64 * multipleHeight);

		copyrightLayoutParams.bottomMargin = (int) (20 * multipleHeight);

		imgvLogo.setLayoutParams(logoLayoutParams);
		loginLayout.setLayoutParams(loginInputLayoutParams);
		// The same params object is set on both the input layout and the progress layout, so they
		// share width and top margin.
		loginingLayout.setLayoutParams(loginInputLayoutParams);
		btnLogin.setLayoutParams(loginButtonLayoutParams);
		tvCopyright.setLayoutParams(copyrightLayoutParams);
	}

	/**
	 * Fills the fields, focuses the first field that still needs input, and attaches the watchers
	 * and listeners.
	 */
	private void init() {
		Log.d(TAG, "start to intialize\ufffd\ufffdserver:" + server + "userId:" + userId);

		edtServer.setText(server);
		// The whole ID is lowercased, so "Dev1@UTU" is shown as "dev1@uu" and kept in that form in
		// userId.
		if (userId.toLowerCase().endsWith("@utu")) {
			userId = userId.toLowerCase().replace("@utu", "@uu");
		}
		edtUserId.setText(userId);
		edtPassword.setText(password);

		// The password starts empty, so focus goes to it only when server and user are both
		// filled; a filled user with an empty server still focuses the server field.
		if ((server.length() > 0) && (userId.length() > 0)) {
			edtPassword.requestFocus();
		} else if ((server.length() > 0) && (userId.length() == 0)) {
			edtUserId.requestFocus();
		} else {
			edtServer.requestFocus();
		}

		btnLogin.setOnClickListener(btnLogin());
		edtServer.addTextChangedListener(serverTextWatcher);
		edtUserId.addTextChangedListener(userIdTextWatcher);
		edtPassword.addTextChangedListener(passwordTextWatcher);

		edtServer.setOnFocusChangeListener(getFocusChangeListener());
		edtUserId.setOnFocusChangeListener(getFocusChangeListener());
		edtPassword.setOnFocusChangeListener(getFocusChangeListener());
		imgvUserPull.setOnClickListener(getOnClickListener());

		resizeRelativeLayout.setOnResizeListener(getResizeListener());

		rlLogin.setOnClickListener(getOnClickListener());
	}

	/**
	 * Looks up the field icons and their clear icons and gives the three clear icons the shared
	 * click listener.
	 */
	private void getImageView() {
		imgvServer = (ImageView) findViewById(R.id.imgv_server);
		imgvServerClear = (ImageView) findViewById(R.id.imgv_server_clear);

		imgvUser = (ImageView) findViewById(R.id.imgv_user);
		imgvUserClear = (ImageView) findViewById(R.id.imgv_user_clear);

		imgvPwd = (ImageView) findViewById(R.id.imgv_password);
		imgvPwdClear = (ImageView) findViewById(R.id.imgv_password_clear);

		imgvServerClear.setOnClickListener(getOnClickListener());
		imgvUserClear.setOnClickListener(getOnClickListener());
		imgvPwdClear.setOnClickListener(getOnClickListener());
	}

	/**
	 * Turns each resize callback into a MSG_RESIZE message saying whether the layout grew or
	 * shrank.
	 */
	private ResizeRelativeLayout.OnResizeListener getResizeListener() {
		ResizeRelativeLayout.OnResizeListener resizeLis = new ResizeRelativeLayout.OnResizeListener() {

			@Override
			public void OnResize(int x, int y, int w, int h) {
				int changeType;
				// Once h=1200 has been seen, a later report with y=700 gives SMALLER; a y of 1200
				// or more gives BIGGER.
				if (h > rootLayoutHeight) {
					rootLayoutHeight = h;
				}

				if (y < rootLayoutHeight) {
					changeType = SMALLER;
				} else {
					changeType = BIGGER;
				}

				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = changeType;
				// Sent through the handler so the visibility change and the scroll happen in
				// handleMessage, outside the layout callback.
				handler.sendMessage(msg);
			}
		};
		return resizeLis;
	}

	/**
	 * One listener serves the clear icons, the pull-down arrow and the background, chosen by view
	 * ID; emptying a field fires its watcher, which hides the icon and, for the server, drops
	 * serverId.
	 */
	private View.OnClickListener getOnClickListener() {
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.imgv_server_clear) {
					edtServer.setText("");
				} else if (v.getId() == R.id.imgv_user_clear) {
					edtUserId.setText("");
				} else if (v.getId() == R.id.imgv_user_pull) {
					pullDownUserList();
				} else if (v.getId() == R.id.imgv_password_clear) {
					edtPassword.setText("");
				} else if (v.getId() == R.id.rl_login) {
					hideSoftKeybord(v);
				}
			}
		};
		return onClickListener;
	}

	/**
	 * Hides the keyboard through each field's window token; called before the progress view
	 * replaces the inputs.
	 */
	private void hideSofrKeybord() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtUserId.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(edtServer.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);
	}

	private void hideSoftKeybord(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Marks a field's icon selected while it has focus, and shows its clear icon only while it is
	 * focused and holds text.
	 */
	private View.OnFocusChangeListener getFocusChangeListener() {
		View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (imgvServer == null) {
					getImageView();
				}

				if (v.getId() == R.id.edt_server) {
					imgvServer.setSelected(hasFocus);
					setImgvVisible(edtServer, imgvServerClear, hasFocus);
				} else if (v.getId() == R.id.edt_userid) {
					imgvUser.setSelected(hasFocus);
					setImgvVisible(edtUserId, imgvUserClear, hasFocus);
				} else if (v.getId() == R.id.edt_password) {
					imgvPwd.setSelected(hasFocus);
					setImgvVisible(edtPassword, imgvPwdClear, hasFocus);
				}
			}
		};
		return onFocusChangeListener;
	}

	private void setImgvVisible(EditText edt, ImageView imgv, boolean hasFocus) {
		Editable s = edt.getText();
		if ((s != null) && (s.length() > 0) && hasFocus) {
			imgv.setVisibility(View.VISIBLE);
		} else {
			imgv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reads the fields, validates them, switches to the progress view and starts login on a new
	 * thread; the result returns as message 3 or 4.
	 */
	private View.OnClickListener btnLogin() {

		View.OnClickListener OnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Server and user are trimmed but the password is kept exactly as typed.
				server = edtServer.getText().toString().trim();
				userId = edtUserId.getText().toString().trim();
				password = edtPassword.getText().toString();
				// "dev1@UU" becomes "dev1@utu" before validation and login.
				if (userId.toLowerCase().endsWith("@uu")) {
					userId = userId.toLowerCase().replace("@uu", "@utu");
				}

				// Each failed check shows a centered toast and leaves the input view in place.
				if (server.length() <= 0) {
					toast(R.string.serverIsEmpty, true, Toast.LENGTH_SHORT);
					return;
				} else if (userId.length() <= 0) {
					toast(R.string.userIdIsEmpty, true, Toast.LENGTH_SHORT);
					return;
				}

				if (!myApp.checkNetWork()) {
					toast(R.string.networkUnconnected, true, Toast.LENGTH_SHORT);
					return;
				}

				hideSofrKeybord();
				setLoginingView(true);

				new Thread(new Runnable() {
					@Override
					public void run() {
						login();
					}
				}).start();
			}
		};
		return OnClickListener;
	}

	/**
	 * Views of the progress layout, found on first use.
	 */
	private TextView loginingUser;
	ImageView loadingBar;

	private void setLoginingView(boolean islogin) {
		if (loginLayout == null) {
			loginLayout = ((LinearLayout) findViewById(R.id.ll_login_input));
		}

		if (loginingLayout == null) {
			loginingLayout = ((LinearLayout) findViewById(R.id.ll_logining));
		}

		if (loginingUser == null) {
			loginingUser = ((TextView) loginingLayout
					.findViewById(R.id.tv_logining_user));
		}

		if (islogin) {
			if (userId.toLowerCase().endsWith("@utu")) {
				loginingUser.setText(userId.toLowerCase().replace("@utu", "@uu"));
			} else {
				loginingUser.setText(userId);
			}
			loginLayout.setVisibility(View.GONE);
			loginingLayout.setVisibility(View.VISIBLE);
			startLoading();
		} else {
			stopLoading();
			loginingLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The start is posted to the view's queue so it runs after the current UI work; the cast needs
	 * the view's background to be an AnimationDrawable.
	 */
	private void startLoading() {
		if (loadingBar == null) {
			loadingBar = (ImageView) findViewById(R.id.imgv_login_loading_bar);
		}

		loadingBar.post(new Runnable() {
			public void run() {
				final AnimationDrawable mAniDrawable = (AnimationDrawable) loadingBar
						.getBackground();
				mAniDrawable.start();
			}
		});
	}

	private void stopLoading() {
		if (loadingBar != null) {
			loadingBar.clearAnimation();
		}
	}

	/**
	 * Runs on the worker thread and blocks on the client's login; every outcome ends in a single
	 * message, with the failure text under "error".
	 */
	private void login() {
		Log.d(TAG, "start to login...");
		Message msg = new Message();
		Bundle bundle = new Bundle();
		// Network is checked again here because it can drop between the click and the thread
		// start.
		if (!myApp.checkNetWork()) {
			// 4: login failed
			msg.what = 4;
			bundle.putString("error", getResources()
					.getString(R.string.networkUnconnected));
		} else {
			try {
				LoginToken token = new LoginToken();
				token.OnlineState = state;
				token.DeviceInfo = myApp.getDeviceInfo();
				LoginReturnInfoContract result = myApp.getClient().login(
						server, userId, password, token);
				if (result.LoginResult == LoginResultEnum.Succeed) {
					// 3: login succeeded
					msg.what = 3;
				} else {
					msg.what = 4;
					bundle.putString("error", result.ErrorMsg);
				}
			} catch (Exception ex) {
				msg.what = 4;
				// Timeouts get a localized text; other exceptions pass their own message, which
				// may be null.
				if (ex instanceof ResponseTimeoutException) {
					bundle.putString("error",
							getString(R.string.networkUnconnectedTimeout));
				} else {
					bundle.putString("error", ex.getMessage());
				}
			}
		}
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Shows the base failure text, adding ": " and the detail only when Utils.isNullOrEmpty
	 * reports the detail as non-empty.
	 */
	private void showLoginError(String errorInfo) {
		StringBuilder errorMessage = new StringBuilder(getResources()
				.getString(R.string.failed_login));
		if (!Utils.isNullOrEmpty(errorInfo)) {
			errorMessage.append(": ");
			errorMessage.append(errorInfo);
		}
		toast(errorMessage.toString(), true, Toast.LENGTH_SHORT);
	}

	/**
	 * Opens MainActivity with a fade and finishes this activity, so back does not return here.
	 */
	private void startMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	/**
	 * Reads the untrimmed server text; with no server nothing happens, and with an unknown or
	 * changed server the ID is fetched first.
	 */
	private void pullDownUserList() {
		server = edtServer.getText().toString();
		if (server.length() <= 0) {
			return;
		}
		if ((serverId == 0) || serverChanged) {
			// the list opens once the lookup has the server's ID
			getServerID();
			return;
		}
		Log.d(TAG, "serverId:" + serverId);
		loadUsers();
	}

	/**
	 * The thread writes serverId and serverChanged; on failure serverId is 0 and serverChanged
	 * keeps its value, so loadUsers returns quietly and the next tap looks up again. The UI step
	 * is skipped while the activity is finishing.
	 */
	private void getServerID() {
		new Thread(new Runnable() {
			public void run() {
				try {
					serverId = myApp.getClient().getServerID(server);
					serverChanged = false;
				} catch (Exception e) {
					e.printStackTrace();
					serverId = 0;
				}
				runOnUiThread(new Runnable() {
					public void run() {
						if (!isFinishing()) {
							loadUsers();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * True once the popup has been built; it is built once per activity.
	 */
	private boolean flag = false;

	/**
	 * Builds the popup on first use, loads the saved users for serverId and shows them under the
	 * user field.
	 */
	private void loadUsers() {
		if (serverId == 0) {
			return;
		}

		if (!flag) {
			initPopuWindow();
			flag = true;
		}

		getCurrentUsers();

		// With no saved users for this server the list is not shown.
		if (currentUsers.size() == 0) {
			return;
		}

		adapter = new LoginUserListViewAdapter(LoginActivity.this, handler,
				currentUsers);
		userListView.setAdapter(adapter);

		imgvUserPull.setSelected(true);

		// Remembers the focused field so the dismiss listener can give focus back to it.
		View currentFocusView = loginLayout.findFocus();
		if (currentFocusView != null) {
			currentFocusId = currentFocusView.getId();
		}
		selectPopupWindow.showAsDropDown(parentView, 0, 0);
	}

	private void getCurrentUsers() {
		SharedPreferencesLogin sp = new SharedPreferencesLogin(this,
				"Login_Users_List");

		String serverKey = sp.getString(String.valueOf(serverId), "");
		String[] userArray = sp.getStringArray(serverKey);
		currentUsers = new ArrayList<String>();
		List<String> userList = new ArrayList<String>(Arrays.asList(userArray));
		for (int i = 0; i < userList.size(); i++) {
			String user = userList.get(i);
			if (userList.get(i).toLowerCase().endsWith("@utu")) {
				user = userList.get(i).toLowerCase().replace("@utu", "@uu");
			}
			currentUsers.add(user);
		}
	}

	/**
	 * The popup's width and height are taken from view_user when the list is first opened: the
	 * same width and three times its height.
	 */
	private void initPopuWindow() {
		View loginOption = getLayoutInflater().inflate(
				R.layout.login_popuwindow_option, null);
		userListView = (ListView) loginOption.findViewById(R.id.lv_login_user);
		parentView = findViewById(R.id.view_user);
		int width = parentView.getWidth();
		int hight = findViewById(R.id.view_user).getHeight() * 3;

		selectPopupWindow = new PopupWindow(loginOption, width, hight, true);
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Dismissal clears the arrow's selected state and restores the focus recorded in
		// currentFocusId.
		selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				imgvUserPull.setSelected(false);
				setFocus();
			}
		});
	}

	private void setFocus() {
		if (currentFocusId == 0) {
			return;
		}

		if (currentFocusId == R.id.edt_server) {
			edtServer.requestFocus();
		} else if (currentFocusId == R.id.edt_userid) {
			edtUserId.requestFocus();
		} else if (currentFocusId == R.id.edt_password) {
			edtPassword.requestFocus();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		// login succeeded
		case 3:
			Log.d(TAG, "login successfully.");
			// The user info and the saved settings and config are all done before MainActivity is
			// started.
			myApp.getUserInfo(myApp.getClient().getCurrentUserID());
			myApp.setIsInited(true);
			saveSettings();
			comparePublicGroupVersion();
			startMainActivity();
			break;
		// login failed
		case 4:
			showLoginError(bundle.getString("error"));
			setLoginingView(false);
			edtPassword.requestFocus();
			// password holds the field text read at click time, so the cursor lands at the end of
			// the kept password.
			edtPassword.setSelection(password.length());
			break;
		// user deleted from the drop-down list
		case 2:
			// delIndex indexes currentUsers; a matching default user is cleared in preferences, a
			// matching typed user empties the field, then the list is saved under the current
			// server and the adapter refreshed.
			int position = bundle.getInt("delIndex");
			SharedPreferencesLogin loginS = new SharedPreferencesLogin(this,
					"Login_Default");
			if (defaultUserId == null) {
				defaultUserId = loginS.getUserId();
			}
			if (UserIDInfo.UserIDIsEquals(currentUsers.get(position),
					defaultUserId, false)) {
				loginS.setUserId("");
				defaultUserId = "";
			}

			if (UserIDInfo.UserIDIsEquals(currentUsers.get(position), userId,
					false)) {
				edtUserId.setText("");
				edtUserId.requestFocus();
			}

			currentUsers.remove(position);
			saveUserList();
			adapter.notifyDataSetChanged();
			break;
		// user selected from the drop-down list
		case 1:
			int selIndex = bundle.getInt("selIndex");
			CharSequence seluser = currentUsers.get(selIndex);
			edtUserId.setText(seluser);
			// Set before dismiss so the dismiss listener's setFocus moves focus to the password;
			// setting the user text above also clears the password through the watcher.
			currentFocusId = R.id.edt_password;
			selectPopupWindow.dismiss();
			break;
		case MSG_RESIZE:
			if (msg.arg1 == BIGGER) {
				llCopyrightLayout.setVisibility(View.VISIBLE);
			} else {
				llCopyrightLayout.setVisibility(View.GONE);
				// Posted so it runs after this message; the scroll to the bottom can move focus,
				// so the field recorded just before it is focused again.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (getCurrentFocus() != null) {
							currentFocusId = getCurrentFocus().getId();
						}
						svLogin.fullScroll(View.FOCUS_DOWN);
						setFocus();
					}
				});
			}
		default:
			break;
		}
		return false;
	}

	/**
	 * When the stored public group data has no create time, asks the user manager to compare
	 * against the earliest baseline version; the data object is closed afterwards.
	 */
	private void comparePublicGroupVersion() {
		PublicGroupData publicGroupData = new PublicGroupData(LoginActivity.this);
		if (publicGroupData.getCreateTime() == null) {
			myApp.getClient().getUserManager().CompareDeptVersion("0001-01-01");
		}
		publicGroupData.close();
	}

	private void saveSettings() {
		// The client's own server ID after login replaces the one from the drop-down lookup.
		serverId = myApp.getClient().getServerID();
		SharedPreferencesLogin sp = new SharedPreferencesLogin(this,
				"Login_Default");
		sp.setIsStart(true);
		sp.setServerId(serverId);
		sp.setServer(server);
		sp.setUserId(userId);
		sp.setRealUserId(myApp.getClient().getCurrentUserID());
		sp.setPassword(password);

		// The history is reread and compared in "@uu" form; a new user is inserted at the front in
		// the form used for login.
		getCurrentUsers();
		boolean existsUser = false;
		String tempUser = userId;
		if (tempUser.toLowerCase().endsWith("@utu")) {
			tempUser = tempUser.toLowerCase().replace("@utu", "@uu");
		}

		for (String user : currentUsers) {
			if (UserIDInfo.UserIDIsEquals(user, tempUser, false)) {
				existsUser = true;
				break;
			}
		}

		if (!existsUser) {
			currentUsers.add(0, userId);
			saveUserList();
		}

		// The saved config takes the user ID and password from the client rather than the typed
		// values.
		UserConfigData userConfigData = new UserConfigData(this);
		UserConfig config = userConfigData.getUserConfig();
		config.serverId = serverId;
		config.server = server;
		config.userId = myApp.getClient().getCurrentUserID();
		config.password = myApp.getClient().getPassword();
		myApp.setUserConfig(config);
		userConfigData.save(config.toHashMap());
	}

	/**
	 * Writes both lookup levels for the current serverId and server; a new server text for the
	 * same ID replaces the old mapping.
	 */
	private void saveUserList() {
		SharedPreferencesLogin sp = new SharedPreferencesLogin(this,
				"Login_Users_List");
		sp.setString(String.valueOf(serverId), server);
		sp.setStringArray(server, currentUsers.toArray(new String[currentUsers
				.size()]));
	}

	/**
	 * Back finishes this activity and calls myApp.exit; other keys return false without reaching
	 * the superclass handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			myApp.exit();
			return true;
		}
		return false;
	}

	/**
	 * Shows the given text; center places the toast in the middle of the screen.
	 */
	private void toast(String content, boolean center, int duration) {
		Toast toast = Toast.makeText(getApplicationContext(), content, duration);
		if (center) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	/**
	 * Same as the text overload, but takes a string resource ID.
	 */
	private void toast(int id, boolean center, int duration) {
		Toast toast = Toast.makeText(getApplicationContext(), id, duration);
		if (center) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}
}
