/*
 * Runs the attendance check-in screen: it shows the date, time and scheduled periods, locates the
 * device, asks the server to match a check point, and then submits the check-in. onResume starts
 * checkIn(), whose location callback leads to afterLocationSuccess, then getCheckPoint (a CHECKIN
 * request), and on a match to an enabled submit button that submitCheckIn sends as a SUBMITCHECKIN
 * request. Shaking the phone is a second trigger: it plays a sound, vibrates and animates a popup,
 * and the animation's end calls shakeAfterNetRequest. shakeOrClick records which trigger is
 * active, and shakePhone gates new shakes. The popup's dismiss listener reads the
 * isLocationSuccess, isCheckPointSuccess and isResponseSuccess flags to choose between a jump to
 * the record list and an error dialog.
 */
package wa.android.hrattendance.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinemex.u8ma.bdmap.BaiduLocationManager;
import com.brinemex.u8ma.bdmap.LocationEntity;
import com.brinemex.u8ma.bdmap.OnGetLocationInfo;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.utils.FileUtils;
import com.brinemex.u8ma.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nc.vo.wa.component.common.DataItem;
import nc.vo.wa.component.common.DataItemGroup;
import nc.vo.wa.component.common.DataItemList;
import nc.vo.wa.component.hr.AttendanceSetting;
import nc.vo.wa.component.hr.CheckRecord;
import nc.vo.wa.component.hr.Period;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity.OnVORequestedListener;
import wa.android.common.hr.activity.BaseActivity;
import wa.android.constants.WABaseServers;
import wa.android.hr.constants.ActionTypes;
import wa.android.hr.constants.WAPermission;
import wa.android.hrattendance.change_checkpoint.activity.JoinCheckPointActivity;
import wa.android.hrattendance.change_checkpoint.view.CommonHandler;
import wa.android.hrattendance.remind.Alarms;
import wa.android.hrattendance.shake.ShakeListener;
import wa.android.hrattendance.shake.ShakeListener.OnShakeListener;
import wa.android.hrattendance.ui.MenuHandler;
import wa.android.uiframework.MADialog;
import wa.android.uiframework.MADialog.ButtonFlag;
import wa.android.uiframework.MADialog.DialogListener;
import wa.android.uiframework.MADialog.OnDialogDismissListen;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.hrattendance.R;

public class CheckInActivity extends BaseActivity {
	/**
	 * These are the two values stored in shakeOrClick. Its initial -1 means neither trigger has
	 * fired yet, so code that tests for CHECK_CLICK or CHECK_SHAKE takes the quiet path.
	 */
	public static final int CHECK_SHAKE = 1;
	public static final int CHECK_CLICK = 2;
	/**
	 * Set in initViews from the DISABLE_CHECKIN preference. When the text is non-empty, it
	 * replaces the check point name, the buttons are hidden, and shaking and auto-submit are
	 * switched off.
	 */
	private boolean disableCheckIn = false;
	private String disableCheckInMsg = null;

	private TextView txtDate, txtTime, txtWeekDay, txtHello;
	private TextView txtCheckPoint, txtAddress;
	private RelativeLayout btnRefresh, btnSubmit;
	private ProgressBar progressBar;

	/**
	 * dateTimeFormat must match the server's check time text, because showCheckRecord parses it
	 * and shows the default error dialog on a ParseException.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * locationEntity is the last fix from the location callback, record is the CHECKIN result and
	 * result is the SUBMITCHECKIN result. checkIn sets record back to null, and
	 * createSubmitCheckInRequestVO reads record whenever a location exists, so a submit needs a
	 * successful match first.
	 */
	private LocationEntity locationEntity;
	private CheckRecord record;
	private ResResultVO result;

	ShakeListener mShakeListener = null;
	Vibrator mVibrator;
	SoundPool soundPool;
	int sound_id;
	/**
	 * When true, the next shake is accepted. onShake sets it to false, and it stays false until
	 * the popup is dismissed, an error dialog is closed or setShakeEnable(true) runs.
	 * getCheckPoint reads false as "a shake flow is in progress", and submitCheckIn reads true as
	 * "click flow, shaking still armed".
	 */
	boolean shakePhone = true;
	private int shakeOrClick = -1;
	private boolean isCanCheckPointManage = false;
	/**
	 * Counts location failures for the whole life of the activity. The first failure asks for a
	 * refresh and each later one asks the user to check the network.
	 */
	private int loactionCount = 0;
	/**
	 * True between onStart and onStop. submitCheckIn returns at once when it is false, so a late
	 * checkpoint response cannot submit for a hidden screen.
	 */
	private boolean isActivityShown = false;

	PopupWindow window;
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	/**
	 * These two strings are keys into the "saveLastUser" preferences, not stored values;
	 * setMyAlarm shadows them with locals that hold the values.
	 */
	private String serverAddressOld = "serverAddressOld";
	private String userIdOld = "userIdOld";

	/**
	 * Stays true while the menu's action list is open. This blocks the auto-submit in
	 * getCheckPoint until MenuHandler reports that the list was dismissed.
	 */
	private boolean isActionListShow = false;

	private PeriodTimer periodTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_in_hr);
		setAuth();
		// Runs after setAuth has handed WAPermission its Y/N string, and decides whether
		// showSubmiSuccess offers the join-check-point row.
		isCanCheckPointManage = WAPermission.get(CheckInActivity.this, null).isHaveFlagAbility("checkpointmanage");
		setMyAlarm();
		initSoundPool();
		// 初始化
		initPopupWindow();
		initShake();
		initViews();
		initProgressDlg();
		initImageButton();
	}

	/**
	 * 打卡记录按钮点击监听
	 */
	private ImageView imageViewlink;

	/**
	 * Opens the record list in its browse mode ("recordData", iType 1), whereas jumpActivity opens
	 * it with "newData" and the submit result.
	 */
	private void initImageButton() {
		imageViewlink = (ImageView) findViewById(R.id.imageview_recordList);
		imageViewlink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CheckInActivity.this, RecordCheckTimeListActivity.class);
				intent.putExtra("iType", 1);
				intent.putExtra("activitytype", "recordData");
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取打卡的权限，按权限码拼接成 Y/N 标志串
	 */
	private void setAuth() {

		// Builds one comma-separated Y/N flag per permission code, in code order. For example,
		// codes {A, B, C} with only "b" held give "N,Y,N", because each code is lower-cased before
		// the lookup.
		ArrayList<String> authList = App.context().getSession().getUser().getHoldAuthList();
		String[] authFlag = WAPermission.getCodeArray();
		String authParameter = "";
		for (String auth : authFlag) {
			String currentAuth = "N";
			if (authList.contains(auth.toLowerCase())) {
				currentAuth = "Y";
			}
			authParameter += currentAuth + ",";

		}

		// Strips the trailing comma. The code array must not be empty, because an empty string
		// would make this substring(0, -1), which throws.
		WAPermission.get(CheckInActivity.this, authParameter.substring(0, authParameter.length() - 1));
	}

	/**
	 * 摇一摇时弹出的动画窗口，关闭后根据打卡结果跳转或提示
	 */
	public void initPopupWindow() {
		View m = View.inflate(this, R.layout.activity_checkin_shake_hr, null);
		mImgUp = (RelativeLayout) m.findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) m.findViewById(R.id.shakeImgDown);

		// A full-screen, focusable popup. The background drawable lets the popup handle the back
		// key and outside touches as a dismiss.
		window = new PopupWindow(m, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		window.setFocusable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		window.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Only when both location and matching succeeded does the submit outcome matter:
				// success opens the record list and failure shows the server's text. Every other
				// failure path has already shown its own dialog or message, so this path only
				// re-arms shaking.
				if (isLocationSuccess && isCheckPointSuccess) {
					if (isResponseSuccess) {
						jumpActivity();
					} else {
						showErrorMsg(responseErrorMsg);
					}
				}
				shakePhone = true;

			}
		});
	}

	/**
	 * Does nothing unless the popup is showing, so the click flow's callbacks can call it without
	 * a shake in progress.
	 */
	public void popUpWindowDismiss() {
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}

	public void startAnim() {
		// The popup is shown before the halves start moving. The top half rises by half its height
		// for 1000 ms, and then a second translation offset by 1000 ms moves it back, while the
		// bottom half mirrors this. The whole set ends after about 2000 ms.
		window.showAtLocation((View) findViewById(R.id.ll_checkin_main), Gravity.LEFT | Gravity.TOP, 0, 0);
		AnimationSet aniSetTop = new AnimationSet(true);
		TranslateAnimation askAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.5f);
		askAnimation.setDuration(1000);
		TranslateAnimation upAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
		upAnimation.setDuration(1000);
		upAnimation.setStartOffset(1000);
		aniSetTop.addAnimation(askAnimation);
		aniSetTop.addAnimation(upAnimation);
		mImgUp.startAnimation(aniSetTop);
		AnimationSet aniSetBottom = new AnimationSet(true);
		TranslateAnimation askAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
		askAnimation2.setDuration(1000);
		TranslateAnimation upAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.5f);
		upAnimation2.setDuration(1000);
		upAnimation2.setStartOffset(1000);
		aniSetBottom.addAnimation(askAnimation2);
		aniSetBottom.addAnimation(upAnimation2);
		mImgDn.startAnimation(aniSetBottom);
		aniSetTop.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The network work starts only after the two-second animation, so the popup stays
				// up until a callback dismisses it.
				shakeAfterNetRequest();

			}
		});

	}

	/**
	 * Keeps alarms tied to the last server and user pair. On first use both stored values are the
	 * sentinel "no" and the current pair is only saved. Otherwise the pair is overwritten, the
	 * stored pair's alarm is cancelled and the current user's next alert is scheduled, even when
	 * the pair has not changed.
	 */
	public void setMyAlarm() {
		SharedPreferences settings = getSharedPreferences("saveLastUser", MODE_PRIVATE);
		String serverAddressOld = settings.getString(this.serverAddressOld, "no");
		String userIdOld = settings.getString(this.userIdOld, "no");
		String serverAddressNew = readPreference("SERVER_ADDRESS");
		String userIdNew = readPreference("USER_ID");
		if ("no".equals(serverAddressOld) && "no".equals(userIdOld)) { // 之前用户不存在的情况下，保存新用户
			settings.edit().putString(this.serverAddressOld, serverAddressNew).putString(this.userIdOld, userIdNew)
					.commit();
		} else {
			settings.edit().putString(this.serverAddressOld, serverAddressNew).putString(this.userIdOld, userIdNew)
					.commit();
			Alarms.cancelLastUserAlarm(this, serverAddressOld, userIdOld);
			Alarms.setCurrentUserNextAlert(this, serverAddressNew, userIdNew);
		}
	}

	/**
	 * 监听手机摇动
	 */
	public void initShake() {
		mShakeListener = new ShakeListener(CheckInActivity.this);
		mShakeListener.setOnShakeListener(new OnShakeListener() {
			public void onShake() {
				Log.i("++++一直摇+++++", "+++++跟我摇+++");
				// The flag is cleared before the sound, vibration and animation, so the repeated
				// onShake calls during one shake start only one flow.
				if (shakePhone) {
					Log.i("++++++shakePhone+++++++", "" + shakePhone);

					shakePhone = false;
					loadSound();
					startVibrato();
					startAnim();

				}
			}
		});
		setShakeEnable(true);
	}

	public void shakeAfterNetRequest() {
		// Marks the flow as shake-driven so that getCheckPoint auto-submits and the submit
		// callbacks report through the popup dismiss. A disabled submit button means no match is
		// held yet, so a full locate and match runs first; otherwise the held record is submitted
		// directly.
		shakeOrClick = CHECK_SHAKE;
		if (!btnSubmit.isEnabled()) {
			checkIn();
		} else {
			Log.i("++++++daka++++++", "++++++dakla+++++");
			submitCheckIn();
		}
		btnRefresh.setEnabled(true);

		// Disabling submit also stops the countdown through setButtonView, because a check-in
		// request is already under way.
		btnSubmit.setEnabled(false);
		setButtonView();

	}

	public void setShakeEnable(boolean enable) {
		if (enable) {
			shakePhone = true;
			// The vibrator is fetched each time shaking is enabled. startVibrato needs it, and the
			// first call comes from initShake.
			mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
			mShakeListener.start();
		} else {
			shakePhone = false;
			mShakeListener.stop();
			if (mVibrator != null) {
				mVibrator.cancel();
			}

		}
	}

	public void initSoundPool() {
		// 初始化声音
		try {
			// One stream at most, on the music stream. load is asynchronous, so a play call before
			// loading finishes plays nothing.
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
			sound_id = soundPool.load(this, R.raw.shake_sound_male, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadSound() {
		// 播放声音
		try {
			// Left volume 0.5 and right volume 0, priority 1, no loop, normal rate.
			soundPool.play(sound_id, 0.5f, 0, 1, 0, 1.0f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startVibrato() {
		// In Android's pattern the values alternate off and on: wait 500 ms, vibrate 200 ms, wait
		// 500 ms, vibrate 200 ms.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个参数是节奏数组，第二个参数-1为不重复
	}

	private void initViews() {
		txtDate = (TextView) findViewById(R.id.text_date);
		txtTime = (TextView) findViewById(R.id.text_current_time);
		txtWeekDay = (TextView) findViewById(R.id.text_week);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		txtCheckPoint = (TextView) findViewById(R.id.text_checkpoint);
		txtAddress = (TextView) findViewById(R.id.text_address);

		btnRefresh = (RelativeLayout) findViewById(R.id.btn_check_reflash);
		btnSubmit = (RelativeLayout) findViewById(R.id.btn_check_punch);

		disableCheckInMsg = readPreference("DISABLE_CHECKIN");
		disableCheckIn = !TextUtils.isEmpty(disableCheckInMsg);

		txtHello = (TextView) findViewById(R.id.text_userinfo);
		String personName = App.context().getSession().getUser().getPersonName();
		txtHello.setText(String.format("%s， 您好!", personName));

		// A disabled user can still see the date and periods, but the refresh and submit controls
		// and the check point line are hidden and shaking is stopped.
		if (disableCheckIn) {
			Log.i("+++取消+++++", "+++++取消+++");
			btnRefresh.setVisibility(View.INVISIBLE);
			btnSubmit.setVisibility(View.INVISIBLE);
			txtCheckPoint.setVisibility(View.INVISIBLE);
			setShakeEnable(false);
		}
		// The setting extra may be absent; displayPeriods treats null like an empty schedule.
		displayPeriods((AttendanceSetting) getIntent().getSerializableExtra("attendanceSetting"));
		// Shows the device clock until a matched record replaces it with the server's check time
		// in showCheckRecord.
		showCheckTime(new Date());

		btnRefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shakeOrClick = CHECK_CLICK;
				checkIn();
			}
		});

		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shakeOrClick = CHECK_CLICK;
				submitCheckIn();
			}
		});

		// These are assigned last, but setButtonView, which uses them, first runs from checkIn in
		// onResume, after initViews has finished.
		txtRefresh = (TextView) findViewById(R.id.text_refresh);
		txtSubmit = (TextView) findViewById(R.id.text_submit);
		ivMapLocation = (ImageView) findViewById(R.id.iv_location_name);
		ivMapLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CheckInActivity.this, CheckInMapActivity.class);
				intent.putExtra("locationEntity", locationEntity);
				startActivity(intent);
			}
		});
	}

	private void showCheckTime(Date nowTime) {

		txtDate.setText(dateFormat.format(nowTime));
		txtTime.setText(timeFormat.format(nowTime));
		txtWeekDay.setText(getWeekDayName(nowTime));
	}

	/**
	 * Displays the server's check time rather than the device clock. If parsing fails, the default
	 * error dialog appears and txtTime stays hidden as checkIn left it.
	 */
	private void showCheckRecord(CheckRecord record) {
		try {
			showCheckTime(dateTimeFormat.parse(record.getChecktime()));
			if (disableCheckIn) {
				txtCheckPoint.setText(disableCheckInMsg);
			} else {
				txtCheckPoint.setText(record.getCheckpointname());
			}
			txtTime.setVisibility(View.VISIBLE);
		} catch (ParseException e) {
			showErrorMsg(null);
		}
	}

	private void displayPeriods(AttendanceSetting setting) {
		final RelativeLayout periodLayout = (RelativeLayout) findViewById(R.id.periodLayout);
		final ScrollView periodScrollView = (ScrollView) findViewById(R.id.periodScrollView);

		final LinearLayout periodView = (LinearLayout) findViewById(R.id.periodView);
		final View periodMark = findViewById(R.id.periodmark);
		final int itemCount;
		// An absent or empty schedule gives one placeholder row. For more than two periods the
		// rows are added twice, so four periods make eight rows for the looping scroller.
		if (setting == null || setting.getPeriods() == null || setting.getPeriods().isEmpty()) {
			itemCount = 1;
			addPeriodItem(periodView, "无排班信息");
		} else {
			AddPeriodItems(setting, periodView);
			itemCount = setting.getPeriods().size();
			if (itemCount > 2) {
				// 时段较多时重复添加一遍，用于循环滚动显示
				periodMark.setVisibility(View.VISIBLE);
				AddPeriodItems(setting, periodView);
			}

		}

		periodView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed at once so the sizing runs on the first layout only; otherwise each
				// layout pass would start another PeriodTimer.
				periodView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				// Assumes rows of equal height. For example, eight rows totalling 400 px give 50
				// px, so the scroll window is 150 px tall and shows three rows.
				int itemHeight = periodView.getHeight() / periodView.getChildCount();

				{
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							periodScrollView.getLayoutParams());
					params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
					if (itemCount > 2) {
						params.height = itemHeight * 3;

						// Any earlier scroller is stopped so that only one timer drives the view.
						if (periodTimer != null) {
							periodTimer.stop();
						}

						periodTimer = new PeriodTimer();
						periodTimer.start();
					} else {
						// With one or two rows the window fits them exactly and nothing scrolls,
						// so the mark overlay is hidden.
						params.height = itemHeight * itemCount;
						periodMark.setVisibility(View.GONE);
					}
					periodScrollView.setLayoutParams(params);
					periodMark.setLayoutParams(params);
				}

				{
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(periodLayout.getLayoutParams());
					// The outer block is always three rows tall, whatever the period count, so the
					// layout below it does not shift.
					params.height = itemHeight * 3;
					params.addRule(RelativeLayout.BELOW, R.id.text_timepart);
					periodLayout.setLayoutParams(params);
				}
			}
		});

		TextView txtLastCheckin = (TextView) findViewById(R.id.text_lastcheckin);
		// With no last-check-in value, the label keeps its layout text.
		if (setting != null && !TextUtils.isEmpty(setting.getLastcheckin())) {
			txtLastCheckin.setText(String.format("最后打卡时间：%s", setting.getLastcheckin()));

		}
	}

	public void AddPeriodItems(AttendanceSetting setting, LinearLayout periodView) {
		// Adds one centred row per period, formatted "start - end".
		for (Period period : setting.getPeriods()) {
			addPeriodItem(periodView, String.format("%s - %s", period.getStart(), period.getEnd()));
		}
	}

	private void addPeriodItem(LinearLayout layout, String text) {
		TextView itemView = new TextView(this);
		itemView.setText(text);
		itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		itemView.setGravity(Gravity.CENTER);
		layout.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Scrolls the doubled period list in a loop. The Handler is created on the thread that builds
	 * the object (the UI thread, from onGlobalLayout), so the Timer thread posts each tick back to
	 * the UI thread.
	 */
	private class PeriodTimer {
		private Timer timer = new Timer();

		private final ScrollView periodScrollView = (ScrollView) findViewById(R.id.periodScrollView);
		private final LinearLayout periodlView = (LinearLayout) findViewById(R.id.periodView);

		private int ori = 0;

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				doScrow();
				super.handleMessage(msg);
			}

		};

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};

		public void doScrow() {
			// An unchanged scrollY between ticks means the view has hit its end. With 400 px of
			// content and a 150 px window, the end is 250 and the jump goes to 52, where the first
			// copy shows what 252 would show in the second copy, so the motion continues without a
			// visible jump. At the start both values are 0, so the first tick already jumps.
			int cur = periodScrollView.getScrollY();
			if (ori == cur) {
				// 滚动到底后跳回重复内容的起点
				periodScrollView.scrollTo(0, periodlView.getHeight() / 2 - periodScrollView.getHeight() + 2);
				// -1 can never equal a scroll offset, so the next tick scrolls instead of jumping
				// again.
				ori = -1;
			} else {
				periodScrollView.smoothScrollBy(0, 2);
				ori = cur;
			}
		}

		public void start() {
			// Ticks at once and then every 100 ms; each tick moves 2 px.
			timer.schedule(task, 0, 100);
		}

		public void stop() {
			// A cancelled java.util.Timer cannot be rescheduled, which is why displayPeriods
			// builds a new PeriodTimer instead of restarting this one.
			task.cancel();
			timer.cancel();
		}
	}

	private SubmitTimer submitTimer;

	/**
	 * A ten-second window for submitting after a match. The task sends 10, 9, ..., 0, one per
	 * second, and cancels itself after sending 0, when seconds has dropped to -1. Positive values
	 * relabel the button "打卡(n)", and 0 disables submit; setButtonView then stops this timer and
	 * clears the field.
	 */
	private class SubmitTimer {

		private Timer timer = new Timer();

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg != null && msg.what <= 0) {
					btnSubmit.setEnabled(false);
					setButtonView();
				} else {
					txtSubmit.setText(String.format("打卡(%s)", msg.what));
					super.handleMessage(msg);
				}
			}
		};

		TimerTask task = new TimerTask() {
			private int seconds = 10;

			@Override
			public void run() {
				handler.sendEmptyMessage(seconds--);
				if (seconds == -1) {
					cancel();
				}
			}
		};

		public void start() {
			timer.schedule(task, 0, 1000);
		}

		public void stop() {
			task.cancel();
			timer.cancel();
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle("打卡");
	}

	@Override
	protected boolean supportShowMessageCount() {
		return true;
	}

	@Override
	protected View getMessageCountContainerView() {
		return findViewById(R.id.action_menulist);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// An inflation error is swallowed and the superclass's result is returned instead.
		try {
			getMenuInflater().inflate(R.menu.hrattendace_main_menu, menu);
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {

		} finally {
			findViewById(R.id.action_menulist);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Shaking stays off while the menu's action list is open, and the dismiss callback turns
		// it back on.
		setShakeEnable(false);
		isActionListShow = true;
		Log.i("++++++++++++", "" + shakePhone);
		if (MenuHandler.handle(this, item, new MenuHandler.OnActionListPwDismissListener() {
			@Override
			public void onActionListPwDismiss() {
				setShakeEnable(true);
				isActionListShow = false;
			}
		})) {

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The period scroller's Timer thread is stopped and the sound pool's native resources are
		// released when the screen goes away.
		BaiduLocationManager.stopLocationClient();
		if (periodTimer != null) {
			periodTimer.stop();
			periodTimer = null;
		}
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		isActivityShown = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each return to the screen discards any held match and locates again, so a submit always
		// uses a fresh location and check point.
		checkIn();

		if (!disableCheckIn) {
			mShakeListener.start();
			shakePhone = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops location updates and the shake sensor while the screen is in the background, and
		// blocks any shake that is still queued.
		BaiduLocationManager.stopLocationClient();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		shakePhone = false;
	}

	@Override
	protected void onStop() {
		super.onStop();

		isActivityShown = false;
		BaiduLocationManager.stopLocationClient();
	}

	private void checkIn() {
		Log.i("+++++checkin++++++", "checkin");
		// Clears the previous match and disables submit, which also stops the countdown, so
		// nothing stale can be submitted while the new location is pending.
		record = null;
		txtTime.setText(null);
		txtTime.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		btnSubmit.setEnabled(false);
		setButtonView();

		txtCheckPoint.setText(null);

		txtAddress.setText("正在获取位置信息...");
		ivMapLocation.setVisibility(View.GONE);
		BaiduLocationManager.getLocationEntityByGeoCoder(CheckInActivity.this, 17,
				new OnGetLocationInfo() {
					@Override
					public void getLocationInfo(LocationEntity lEntity) {
						Log.i("+++++checkin_定位返回++++++", "checkin_定位返回");
						// The client is stopped on the first answer, so each checkIn uses a single
						// fix.
						BaiduLocationManager.stopLocationClient();

						if (lEntity == null) {
							progressBar.setVisibility(View.GONE);
							txtAddress.setText(getResources().getString(R.string.error_locate));
							// A null fix marks the location as failed and dismisses the popup, so
							// a shake flow ends with only shaking re-armed.
							isLocationSuccess = false;
							popUpWindowDismiss();
						} else {

							locationEntity = lEntity;
							// 经度为 Double.MIN_VALUE 表示定位失败
							if ((String.valueOf(locationEntity.getLongitude())).equals("4.9E-324")) {
								// For example, the first failure shows "refresh and retry", and
								// since the counter is now 1, each later failure shows "check the
								// network".
								String message = ++loactionCount > 1 ? "定位失败！请检查网络设置。" : "定位失败！请刷新后重试。";
								MADialog.show("提示", message, new String[] { "确定" }, CheckInActivity.this,
										new DialogListener() {
											@Override
											public void onCancel() {
											}

											@Override
											public void onButtonClick(ButtonFlag buttonFlag) {
												popUpWindowDismiss();
											}
										});
							} else {
								afterLocationSuccess();
							}

						}
					}
				});
	}

	/**
	 * These three flags and responseErrorMsg are the channel from the request callbacks to the
	 * popup's dismiss listener, which runs later and decides what to show.
	 */
	private boolean isLocationSuccess = false;
	private boolean isCheckPointSuccess = false;
	private boolean isResponseSuccess = false;
	private String responseErrorMsg = "";
	/**
	 * Holds the submit result's flag, which is passed on as "flag" to the record list.
	 */
	private int flagWhichDrawable = -1;
	private long compareFirstTimeLong = 0; // 定义计算耗时两个时间点 毫秒
	private long compareSecondTimeLong = 0; // 定义计算耗时两个时间点 毫秒

	/**
	 * 测试接口耗时，写入到SD卡中
	 * 
	 * @param path
	 *            写入内容的前缀
	 * @param isHaveOtherValue
	 *            为 true 时末尾追加多个换行
	 */
	public void testTimeWriteSd(String path, boolean isHaveOtherValue) {
		if (isHaveOtherValue) {
			FileUtils.writeFileToSd(this, path + (compareSecondTimeLong - compareFirstTimeLong) + "\n\n\n", "打卡页面接口测试", "打卡页面接口耗时",
					true);
		} else {
			FileUtils.writeFileToSd(this, path + (compareSecondTimeLong - compareFirstTimeLong) + "\n", "打卡页面接口测试", "打卡页面接口耗时", true);

		}
		compareFirstTimeLong = 0;
		compareSecondTimeLong = 0;
	}

	/**
	 * 定位成功之后，进行获取考勤点的接口
	 */
	public void afterLocationSuccess() {
		Log.i("afterLocationSuccess", "afterLocationSuccess");
		// The flag is set before matching starts, so a later dismiss can tell a failed location
		// from a failed match.
		isLocationSuccess = true;
		txtAddress.setText(locationEntity.getAddStr());
		ivMapLocation.setVisibility(View.VISIBLE);
		getCheckPoint();
	}

	private void getCheckPoint() {
		Log.i("getCheckPoint", "getCheckPoint");
		txtCheckPoint.setText("正在匹配考勤点...");
		// Cleared before the request so that a dismiss during the request is read as "no match".
		isCheckPointSuccess = false;

		compareFirstTimeLong = TimeUtils.getCurrentTimeInLong();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createCheckInRequestVO(),
				new OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						
						compareSecondTimeLong = TimeUtils.getCurrentTimeInLong();
	   	    			testTimeWriteSd("从开始匹配考勤点到有返回值(毫秒) : ", true);
						

						compareFirstTimeLong = TimeUtils.getCurrentTimeInLong();
						progressBar.setVisibility(View.GONE);

						WAComponentInstancesVO component = response.getmWAComponentInstancesVO();

						if (component != null) {
							WAComponentInstanceVO instance = component
									.getComponent("WAHRATTENDANCE");
							if (instance != null) {
								Action action = instance.getAction(ActionTypes.CHECKIN);

								if (action != null) {
									ResResultVO resultVO = action.getResresulttags();
									if (resultVO != null) {
										// In the CHECKIN result a flag of 0 means a match, whereas
										// in the SUBMITCHECKIN result 0 means failure.
										if (resultVO.getFlag() == 0) {

											isCheckPointSuccess = true;
											CheckRecord record = (CheckRecord) resultVO.getResultObject();
											CheckInActivity.this.record = record;
											showCheckRecord(record);
											// Enabling submit starts the ten-second countdown
											// through setButtonView.
											btnSubmit.setEnabled(true);
											setButtonView();

											// Auto-submit happens only inside an active shake
											// flow: shakePhone is false because the shake consumed
											// it, the menu list is closed and the trigger was
											// CHECK_SHAKE. In the click flow the user has to press
											// submit.
											if (!disableCheckIn && !shakePhone && !isActionListShow) {
												Log.i("++++走++++", "+++++走++++");
												if (shakeOrClick == CHECK_SHAKE) {
													submitCheckIn();
												}
											}
										} else {
											isCheckPointSuccess = false;
											popUpWindowDismiss();
											showErrorMsg(resultVO.getDesc());
										}
										// Any present result tags end the handling here; the
										// fallback below runs only when the component, instance,
										// action or tags are missing.
										return;
									}
								}
							}
						}

						isCheckPointSuccess = false;
						// A null message makes showErrorMsg use the default "cannot get check
						// point" text.
						showErrorMsg(null);

					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						Log.i("++++哈哈++++", "++++哈哈++++");
						// Dismisses the popup; a click also shows the default error. In the shake
						// flow the dismiss listener then sees the failed checkpoint and only
						// re-arms shaking.
						isCheckPointSuccess = false;
						popUpWindowDismiss();
						progressBar.setVisibility(View.GONE);
						if (shakeOrClick == CHECK_CLICK) {
							showErrorMsg(null);
						}
					}
				});
	}

	private void submitCheckIn() {
		Log.i("submitCheckIn", "submitCheckIn");
		// A check-in is submitted only while the screen is visible.
		if (!isActivityShown) {
			return;
		}
		// In the click flow shaking is still armed, so it is switched off and the progress dialog
		// is shown. In the shake flow the flag is already false and the popup animation serves as
		// the progress display.
		if (shakePhone) {
			setShakeEnable(false);
			progressDlg.show();
			isResponseSuccess = false;
		}

		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createSubmitCheckInRequestVO(),
				new OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						Log.i("submitCheckIn_提交打卡", "submitCheckIn_提交打卡");
						progressDlg.dismiss();

						WAComponentInstancesVO component = response.getmWAComponentInstancesVO();
						if (component != null) {
							WAComponentInstanceVO instance = component
									.getComponent("WAHRATTENDANCE");
							if (instance != null) {
								Action action = instance.getAction(ActionTypes.SUBMITCHECKIN);

								if (action != null) {
									result = action.getResresulttags();
									if (result != null) {
										// Any result ends this match, so a second submit of the
										// same record needs a new match.
										btnSubmit.setEnabled(false);
										setButtonView();
										// A non-zero flag is a successful check-in; its value is
										// also passed on to the record list.
										flagWhichDrawable = result.getFlag();
										responseErrorMsg = result.getDesc();
										// On failure the click flow shows the server's text at
										// once, while the shake flow dismisses the popup, and the
										// dismiss listener then shows the same responseErrorMsg.
										if ((result.getFlag()) == 0) {
											isResponseSuccess = false;
											if (shakeOrClick == CHECK_CLICK) {
												showErrorMsg(responseErrorMsg);

											} else {

												popUpWindowDismiss();

											}
										} else {
											// On success the click flow opens the record list
											// directly, while the shake flow leaves that to the
											// popup's dismiss listener.
											isResponseSuccess = true;
											if (shakeOrClick == CHECK_CLICK) {
												jumpActivity();

											} else {
												popUpWindowDismiss();
											}
										}
										return;
									}
								}
							}
						}

						// For a response without the expected component, instance, action or tags,
						// the generic submit error string is used through the same click or shake
						// routing.
						btnSubmit.setEnabled(false);
						setButtonView();
						isResponseSuccess = false;
						responseErrorMsg = getString(R.string.error_submitcheckin);
						if (shakeOrClick == CHECK_CLICK) {
							showErrorMsg(responseErrorMsg);

						} else {

							popUpWindowDismiss();

						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						// A failed request uses the same generic message and routing as a
						// malformed response.
						progressDlg.dismiss();
						isResponseSuccess = false;
						responseErrorMsg = getString(R.string.error_submitcheckin);
						if (shakeOrClick == CHECK_CLICK) {
							showErrorMsg(responseErrorMsg);
						} else {
							popUpWindowDismiss();
						}
					}

				});
	}

	private TextView txtRefresh, txtSubmit;
	private ImageView ivMapLocation;

	/**
	 * Codes 1 to 8 each pick a feedback icon; every other code, 100 included, returns null, so no
	 * image is shown.
	 */
	public Drawable getDrawableByCode(int code) {
		/*
		 * 如果codes是 定义好的八种类型 直接显示图片
		 */
		if (code == 1) {

			return getResources().getDrawable(R.drawable.punchcard_icon_feedback_01);

		} else if (code == 2) {

			return getResources().getDrawable(R.drawable.punchcard_icon_feedback_02);

		} else if (code == 3) {

			return getResources().getDrawable(R.drawable.punchcard_icon_feedback_03);

		} else if (code == 4) {

			return getResources().getDrawable(R.drawable.punchcard_icon_feedback_04);

		} else if (code == 5) {

			return getResources().getDrawable(R.drawable.punchcard_icon_feedback_05);

		} else if (code == 6) {

			return getResources().getDrawable(R.drawable.punchcard_icon_feedback_06);

		} else if (code == 7) {

			return getResources().getDrawable(R.drawable.punchcard_icon_feedback_07);
		} else if (code == 8) {

			return getResources().getDrawable(R.drawable.punchcard_icon_feedback_08);
		} else if (code == 100) {

			return null;
		}
		return null;
	}

	/**
	 * 构造测试用的考勤点数据
	 */
	public DataItemList initFalseDatas()
	{
		// Builds a local sample list in the same shape that JoinCheckPointActivity receives: a
		// "near" group of three items and a "current" group of one. Each value is
		// "longitude,latitude", the same order the location request parameters use.
		List<DataItem> itemNear = new ArrayList<>();
		DataItem item1 = new DataItem();
		item1.setValue("116.238927,40.070055");
		item1.setName("示例考勤点");
		item1.setKey("0");
		item1.setTag("示例路1号示例园区");

		DataItem item2 = new DataItem();
		item2.setValue("116.238927,40.078681");
		item2.setName("永丰考勤点");
		item2.setKey("1");
		item2.setTag("海淀区永丰屯29号");

		DataItem item4 = new DataItem();
		item4.setValue("116.249572,40.061724");
		item4.setName("亮甲店考勤点");
		item4.setKey("3");
		item4.setTag("海淀区亮甲店路149号");

		itemNear.add(item1);
		itemNear.add(item2);
		itemNear.add(item4);

		List<DataItem> itemCurrent = new ArrayList<>();
		DataItem item3 = new DataItem();
		item3.setValue("116.226135,40.090881");
		item3.setName("生态园考勤点");
		item3.setKey("4");
		item3.setTag("生态路生态林48号生态园");
		itemCurrent.add(item3);

		DataItemGroup dataGroup = new DataItemGroup();
		dataGroup.setGroupname("附近考勤点");
		dataGroup.setGroupkey("near");
		dataGroup.setItems(itemNear);

		DataItemGroup dataGroupCurrent = new DataItemGroup();
		dataGroupCurrent.setGroupname("现有考勤点");
		dataGroupCurrent.setGroupkey("current");
		dataGroupCurrent.setItems(itemCurrent);

		List<DataItemGroup> listData = new ArrayList<>();
		listData.add(dataGroup);
		listData.add(dataGroupCurrent);

		DataItemList datatListData = new DataItemList();
		datatListData.setDatagroups(listData);
		return datatListData;
	}

	/**
	 * 提交打卡之后显示的打卡结果对话框
	 * 
	 * @param flag
	 * @param msg
	 */
	protected void showSubmiSuccess(int flag, String msg) {
		View customView = LayoutInflater.from(CheckInActivity.this).inflate(
				R.layout.layout_dlg_submitcheckin_successful_hr, null);
		((TextView) customView.findViewById(R.id.text_time)).setText(record.getChecktime());
		((TextView) customView.findViewById(R.id.text_checkpoint)).setText(record.getCheckpointname());
		if (locationEntity != null && locationEntity.getAddStr() != null) {
			((TextView) customView.findViewById(R.id.text_address)).setText(locationEntity.getAddStr());
		}
		// The join row appears only with the checkpointmanage permission and when CommonHandler
		// finds nearby check points in the submit result. The list is kept in a field so that the
		// click opens JoinCheckPointActivity with it.
		if (isCanCheckPointManage) { // 可以进行考勤点的维护
			if (CommonHandler.isHaveNearCheckPoint(result)) {
				dataItemList = (DataItemList) result.getResultObject();
				((LinearLayout) customView.findViewById(R.id.ll_join_checkpoint)).setVisibility(View.VISIBLE);
			} else {
				((LinearLayout) customView.findViewById(R.id.ll_join_checkpoint)).setVisibility(View.GONE);
			}
			((TextView) customView.findViewById(R.id.tv_click_checkpoint)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CheckInActivity.this, JoinCheckPointActivity.class);
					intent.putExtra("checkpiontlist", dataItemList);
					CheckInActivity.this.startActivity(intent);
				}
			});
		} else { // 不可以进行考勤点的维护
			((LinearLayout) customView.findViewById(R.id.ll_join_checkpoint)).setVisibility(View.GONE);
		}

		// 根据结果代码显示打卡提示图片
		ImageView iv_check_after_remind = (ImageView) customView.findViewById(R.id.iv_check_after_remind);
		iv_check_after_remind.setBackgroundDrawable(getDrawableByCode(flag));
		((TextView) findViewById(R.id.text_lastcheckin)).setText("最后打卡时间 : " + record.getChecktime());

		MADialog.show(msg, customView, null, this, new DialogListener() {

			@Override
			public void onCancel() {
				// Both a cancel and a dismiss turn shaking back on, since the submit path turned
				// it off.
				setShakeEnable(true);
			}

			@Override
			public void onButtonClick(ButtonFlag buttonFlag) {
			}
		}, true, true, 10000L, new OnDialogDismissListen() {

			@Override
			public void onMyDialogDismiss() {
				setShakeEnable(true);
			}
		});
	}

	DataItemList dataItemList;

	private void showErrorMsg(String errorMsg) {
		// The progress bar is hidden first, because callers reach this from inside loading paths.
		progressBar.setVisibility(View.GONE);

		if (errorMsg == null) {
			errorMsg = getString(R.string.error_get_checkpoing);
		}

		MADialog.show("提示", errorMsg, new String[] { getString(R.string.confirm) }, CheckInActivity.this,
				new DialogListener() {

					@Override
					public void onCancel() {
						setShakeEnable(true);
					}

					@Override
					public void onButtonClick(ButtonFlag buttonFlag) {
						// Only the positive button, or a cancel, re-arms shaking; the negative
						// button leaves it off.
						if (buttonFlag == ButtonFlag.POSITIVE) {
							setShakeEnable(true);
						} else if (buttonFlag == ButtonFlag.NEGATIVE) {
						}
					}
				});
	}

	/**
	 * Must follow each change to btnSubmit's enabled state so that the colours, icons and
	 * countdown stay in step. Enabled means a bright submit with the countdown and a dimmed
	 * refresh; disabled means a reset label, a stopped countdown and a bright refresh.
	 */
	private void setButtonView() {
		if (btnSubmit.isEnabled()) {
			txtSubmit.setTextColor(Color.WHITE);
			txtSubmit.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.punchcard_button_icon_punchcard_1), null, null, null);
			// Guarded so that repeated calls while the button is enabled do not restart or stack
			// countdowns.
			if (submitTimer == null) {
				submitTimer = new SubmitTimer();
				submitTimer.start();
			}
			btnRefresh.setBackgroundResource(R.drawable.button_checkin_refresh_background_light);
			txtRefresh.setTextColor(getResources().getColor(R.color.text_light));
			Drawable drawable = getResources().getDrawable(R.drawable.punchcard_button_icon_refresh_2);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			txtRefresh.setCompoundDrawables(drawable, null, null, null);
		} else {
			if (submitTimer != null) {
				submitTimer.stop();
				submitTimer = null;
			}
			txtSubmit.setText("打卡");
			txtSubmit.setTextColor(getResources().getColor(R.color.text_light));
			txtSubmit.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.punchcard_button_icon_punchcard_2), null, null, null);

			btnRefresh.setBackgroundResource(R.drawable.button_checkin_refresh_background);
			txtRefresh.setTextColor(Color.WHITE);
			Drawable drawable = getResources().getDrawable(R.drawable.punchcard_button_icon_refresh_1);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			txtRefresh.setCompoundDrawables(drawable, null, null, null);
		}
	}

	private WAComponentInstancesVO createCheckInRequestVO() {
		WAComponentInstancesVO result = new WAComponentInstancesVO();
		// Without a location the request carries no component, so the server response lacks the
		// CHECKIN action and getCheckPoint takes its fallback error path.
		if (locationEntity != null) {

			// The user id is the session's person code, and the location is sent as
			// "longitude,latitude".
			String userId = App.context().getSession().getUser().getPersonCode();
			result.appendComponent("WAHRATTENDANCE")
					.appendAction(ActionTypes.CHECKIN).appendParameter("userid", userId)
					.appendParameter("location",
							locationEntity.getLongitude() + "," + locationEntity.getLatitude());
		}

		return result;
	}

	private WAComponentInstancesVO createSubmitCheckInRequestVO() {
		WAComponentInstancesVO result = new WAComponentInstancesVO();
		if (locationEntity != null) {

			// The check point and check time are taken from the matched record. An absent address
			// is sent as an empty string, and the person id comes from the PERSON_ID preference.
			result.appendComponent("WAHRATTENDANCE")
					.appendAction(ActionTypes.SUBMITCHECKIN)
					.appendParameter("personid", readPreference("PERSON_ID"))
					.appendParameter("location",
							locationEntity.getLongitude() + "," + locationEntity.getLatitude())
					.appendParameter("address",
							TextUtils.isEmpty(locationEntity.getAddStr()) ? "" : locationEntity.getAddStr())
					.appendParameter("checkpoint", record.getCheckpoint())
					.appendParameter("checktime", record.getChecktime());
		}

		return result;
	}

	private static String getWeekDayName(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar's DAY_OF_WEEK runs from Sunday (1) to Saturday (7), so each valid date maps to
		// one of the seven names.
		int value = calendar.get(Calendar.DAY_OF_WEEK);
		switch (value) {
		case Calendar.SUNDAY:
			return "星期日";
		case Calendar.MONDAY:
			return "星期一";
		case Calendar.TUESDAY:
			return "星期二";
		case Calendar.WEDNESDAY:
			return "星期三";
		case Calendar.THURSDAY:
			return "星期四";
		case Calendar.FRIDAY:
			return "星期五";
		case Calendar.SATURDAY:
			return "星期六";
		default:
			return "";
		}
	}

	/**
	 * 跳转到打卡记录页面
	 */
	private void jumpActivity() {
		// Needs result from a submit response, and its result object must be a DataItemList or
		// null for this cast. The list, message and flag go to the record list in its "newData"
		// mode.
		dataItemList = (DataItemList) result.getResultObject();
		Intent intent = new Intent(CheckInActivity.this, RecordCheckTimeListActivity.class);
		intent.putExtra("activitytype", "newData");
		intent.putExtra("Msg", responseErrorMsg);
		intent.putExtra("flag", flagWhichDrawable);
		intent.putExtra("checkpiontlist", dataItemList);
		startActivity(intent);
	}

}
