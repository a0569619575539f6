/*
 * Runs the signed-in user's settings screen. It shows the cached profile photo, sends row taps to
 * other screens, and opens a dialog for quitting the app or switching account. onCreate and
 * onResume both call initView, which reads the person record from the local database and may ask
 * the server for a photo that is not stored locally. Server replies arrive in getMessage, which
 * stores results in the shared personInfo and photo fields and posts a code to the Handler. The
 * view changes then happen in handleMessage. personInfo is written under the activity's lock, both
 * in the synchronized initView and in getMessage.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.PhotoData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.UserIDInfo;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.customcontrol.BitmapUtil;

public class MainSettingsTabActivity extends BaseActivity implements Handler.Callback {

	/**
	 * Codes posted to the Handler and dispatched in handleMessage. REQUEST_CODE_MYINFO is the
	 * request code for the profile screen and is matched in onActivityResult.
	 */
	private final static int REFRESH_INFO = 1;
	private final static int SHOW_MENU = 2;
	private final static int EXIT_APP = 3;
	private final static int EXIT_USER = 4;
	private final static int SET_PHOTO = 5;
	private final static int REQUEST_CODE_MYINFO = 0;

	private LinearLayout llModifyPassword;
	private String userId;
	private PersonInfo personInfo;
	private UTUAppBase myApp;
	private ChatData chatData;
	private ImageView myPhoto;
	/**
	 * Last bitmap built for this user, written by initView and getMessage; the SET_PHOTO branch
	 * shows it or falls back to the default portrait when it is null.
	 */
	private Bitmap photo;
	/**
	 * Exit dialog, built on first use by showMenu and reused afterwards.
	 */
	private AlertDialog menu;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("UTU", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7MainSettingsTabActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_settings);
		myApp = UTUApplication.getUTUAppBase();
		// The Handler takes this activity as its callback and uses the looper of the thread
		// running onCreate, so codes posted from getMessage are handled there.
		handler = new Handler(this);
		userId = myApp.getClient().getCurrentUserID();
		// The refresh is only requested while connected; a matching reply comes back through
		// getMessage as UPDATE_PERSONINFO.
		if (myApp.getClient().getConnected()) {
			myApp.getClient().getUserManager().updateUserInfo(userId);
		}
		// Both views must be found before initView runs, because it writes to each of them.
		myPhoto = (ImageView) findViewById(R.id.imgv_set_photo);
		llModifyPassword = (LinearLayout) findViewById(R.id.ll_set_change_password);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading on every resume lets changes made in other screens show up. On first start
		// initView runs twice, once from onCreate and once from here.
		initView();
	}

	/**
	 * Reads the cached person from the local database. Afterwards personInfo and its CustomInfo
	 * are never null.
	 */
	private synchronized void initView() {
		// The ChatData instance is created once and reused by later calls.
		if (chatData == null) {
			chatData = new ChatData(getApplicationContext());
		}
		personInfo = chatData.getPersonInfo(userId);
		if (personInfo == null) {
			personInfo = new PersonInfo();
			personInfo.UserId = userId;
		}
		if (personInfo.CustomInfo == null) {
			personInfo.CustomInfo = new PersonCustomInfo();
		}
		// getPersonPhoto receives only CustomInfo, so its UserId is copied from the person first.
		personInfo.CustomInfo.UserId = personInfo.UserId;
		photo = BitmapUtil.getPersonPhoto(getApplicationContext(),
				personInfo.CustomInfo);
		myPhoto.setImageBitmap(photo);
		// When PhotoType is 1 and PhotoData has no file under PhotoName, a fresh request object
		// carrying only type, name and user id is sent to the server. Its reply is handled as
		// UPDATE_PERSON_CUSTOMINFO in getMessage.
		if (personInfo.CustomInfo.PhotoType == 1) {
			if (!PhotoData.getInstance(getApplicationContext())
					.isPhotoExist(personInfo.CustomInfo.PhotoName)) {
				PersonCustomInfo customInfo = new PersonCustomInfo();
				customInfo.PhotoType = 1;
				customInfo.PhotoName = personInfo.CustomInfo.PhotoName;
				customInfo.UserId = personInfo.UserId;
				myApp.getClient().getUserManager()
						.getPersonCustomInfo(customInfo);
			}
		}

		// The password row shows only when the system code parsed from userId equals "UTU"
		// ignoring case, so "utu" also shows it; any other code hides the row.
		UserIDInfo userIdInfo = UserIDInfo.parse(userId);
		if (userIdInfo.getSystemCode().equalsIgnoreCase("UTU"))
			llModifyPassword.setVisibility(View.VISIBLE);
		else
			llModifyPassword.setVisibility(View.GONE);
	}

	/**
	 * Dispatches taps by view id. The exit button posts SHOW_MENU instead of calling showMenu
	 * directly, so the dialog is opened from handleMessage.
	 */
	public void itemClick(View view) {
		if (view.getId() == R.id.rl_set_myprofile) {
			startMyInfoActivity();
		} else if (view.getId() == R.id.ll_set_msg_notify) {
			startMessageNotification();
		} else if (view.getId() == R.id.ll_set_band_accout) {
			toast("\u951f\u65a4\u62f7\u951f\u7ede\u7334\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7", true, 0);
		} else if (view.getId() == R.id.ll_set_assist) {
			startAssistActivity();
		} else if (view.getId() == R.id.ll_set_change_password) {
			startChangePasswordActivity();
		} else if (view.getId() == R.id.ll_set_about) {
			startAbout();
		} else if (view.getId() == R.id.btn_set_exit) {
			handler.sendEmptyMessage(SHOW_MENU);
		}
	}

	private void startAbout() {
	}

	private void startChangePasswordActivity() {
		Intent intent = new Intent(this, ChangePasswordActivity.class);
		intent.putExtra("userId", userId);
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	private void startMyInfoActivity() {
		Intent intent = new Intent(this, MyInfoActivity.class);
		intent.putExtra("userId", userId);
		// The result comes back to onActivityResult under REQUEST_CODE_MYINFO, which re-reads the
		// profile.
		startActivityForResult(intent, REQUEST_CODE_MYINFO);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	private void startMessageNotification() {
		Intent intent = new Intent(this, MessageNotificationActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	private void startAssistActivity() {
		Intent intent = new Intent(this, AssistSettingsActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * Clears the start flag and closes the client before opening the login screen, then finishes
	 * so this screen does not stay behind it.
	 */
	private void startLoginActivity() {
		UTUApplication.getUTUApplication().setIsStart(false);
		myApp.closeClient();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		this.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result returns early, so the profile is re-read only when MyInfoActivity
		// returns some other result code.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_MYINFO:
			initView();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler fall through to its own handleMessage, which by default
		// does nothing.
		switch (msg.what) {
		case REFRESH_INFO:
			initView();
			break;
		case SHOW_MENU:
			showMenu();
			break;
		case EXIT_APP:
			// EXIT_APP and EXIT_USER are only posted by the dialog's buttons, so menu has been
			// built by the time they arrive.
			menu.dismiss();
			exitApp();
			break;
		case EXIT_USER:
			menu.dismiss();
			exitUser();
			break;
		case SET_PHOTO:
			if (photo != null) {
				myPhoto.setImageBitmap(photo);
			} else {
				myPhoto.setImageResource(R.drawable.portrait_original_default_none);
			}
			break;
		}
		return false;
	}

	private void showMenu() {
		// The layout is inflated and both click listeners are wired only once. Later calls just
		// show the same dialog again.
		if (menu == null) {
			LayoutInflater factoryExit = LayoutInflater.from(this);
			View dialogViewExit = factoryExit.inflate(
					R.layout.exit_choose_dialog, null);

			View ev_exit_app = dialogViewExit.findViewById(R.id.exit_app);
			View ev_exit_userId = dialogViewExit.findViewById(R.id.exit_userId);

			ev_exit_app.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(EXIT_APP);
				}
			});

			ev_exit_userId.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(EXIT_USER);
				}
			});

			menu = new AlertDialog.Builder(this).setView(dialogViewExit)
					.create();
			menu.setCanceledOnTouchOutside(true);
		}
		menu.show();
		WindowManager.LayoutParams lp = menu.getWindow().getAttributes();
		// Sets the dialog window to 80% opacity.
		lp.alpha = 0.8f;
		menu.getWindow().setAttributes(lp);
	}

	private void exitApp() {
		// Marks the app as not running, finishes this activity, and only then asks the app base to
		// exit.
		myApp.setIsRunning(false);
		finish();
		myApp.exit();
	}

	private void exitUser() {
		startLoginActivity();
	}

	@Override
	public void getMessage(TranObject<?> message) {
		TranObjectType type = message.getType();
		Object obj;
		switch (type) {
		case UPDATE_PERSONINFO:
			obj = message.getObject();
			if (obj != null) {
				PersonInfo person = (PersonInfo) obj;
				// Only a record whose UserId matches the current user ignoring case is taken. It
				// is stored under the lock shared with initView, then REFRESH_INFO makes initView
				// run from handleMessage.
				if (person != null
						&& Utils.CompareStringIgnoreCase(person.UserId,
								userId) == 0) {
					synchronized (this) {
						personInfo = person;
					}
					handler.sendEmptyMessage(REFRESH_INFO);
				}
			}
			break;
		case UPDATE_PERSON_CUSTOMINFO:
			PersonCustomInfo customInfo = (PersonCustomInfo) message.getObject();
			if (customInfo != null) {
				if (Utils.CompareStringIgnoreCase(customInfo.UserId,
						userId) == 0) {
					// Saves the received photo through PhotoData and builds the bitmap here. Only
					// the setImageBitmap call is left to the SET_PHOTO branch.
					PhotoData.getInstance(getApplicationContext()).saveUserPhoto(
							customInfo);
					photo = BitmapUtil.getPersonPhoto(getApplicationContext(),
							customInfo);
					handler.sendEmptyMessage(SET_PHOTO);
				}
			}
			break;
		default:
			break;
		}
	}

}
