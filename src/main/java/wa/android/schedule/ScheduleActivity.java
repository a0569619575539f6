/*
 * Shows a month calendar of daily schedule counts and lets the user change month and pick a day,
 * whose action, message and clue counts appear on three buttons that open related screens.
 * onCreate builds the grid through CalenderMaker, wires swipes, the month buttons and the
 * back-to-today view, and starts the first load. Each month change moves mCurrentYear and
 * mCurrentMonth, then calls getSchedule, which asks the server for that month; the response
 * rebuilds dataset and pushes it into the grid and the counters. A picked day is stored in
 * chosenDate and the pass fields, which the three buttons pass on as extras. Requests show
 * loginProgressDialog, and both callbacks dismiss it.
 */
package wa.android.schedule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nc.vo.wa.component.routine.Scheday;
import nc.vo.wa.component.routine.ScheduleInfoVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.U8CRM.model.CalendarData;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.utils.WALogUtil;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.staffaction.activity.ActionMainActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class ScheduleActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Draws the month grid into mTable and keeps the selected day and the per-day count badges;
	 * refresh and the response handler feed it.
	 */
	private CalenderMaker mCalenderMaker;

	private TableLayout mTable;

	private TextView mCalenderTextView;

	/**
	 * Cell size in pixels: a seventh of the screen width and an eleventh of its height, set in
	 * onCreate. The maker gets mItemWidth for both size arguments, so mItemHeight only offsets
	 * forwarded touch points.
	 */
	int mItemWidth;
	int mItemHeight;

	private int mCurrentYear;

	/**
	 * Zero-based month (0 to 11) once onCreate returns. It is briefly one-based between the
	 * increment for the header text and the later lastMonth call.
	 */
	private int mCurrentMonth;

	/**
	 * Today's day of the month, set once in onCreate; it is the default selection whenever the
	 * displayed month is today's month.
	 */
	private int mCurrentDay;

	private DisplayMetrics dm;

	public Button nextMonth;

	public Button lastMonth;

	View.OnClickListener lsner;

	/**
	 * Set true just before each month-change request, so the response handler treats that reply as
	 * the first for a newly shown month, then cleared there.
	 */
	private boolean firstRequest;
	private Animation mRightAnimation;
	private Animation mInAnimation;
	private Animation mLeftAnimation;

	/**
	 * Read from the "animeable" preference, default false; it chooses between animated flips and
	 * immediate month changes.
	 */
	private boolean anime;

	/**
	 * X of the last touch-down on the swipe area; set to -1 after a flip so one gesture turns at
	 * most one month.
	 */
	private float mTouchDownX;

	/**
	 * Day to select after an animated flip, handed from clickNextMonth or clickLastMonth to
	 * loadAfterFlip; -1 means none was given.
	 */
	private int mPendingDay = -1;
	
	/**
	 * Per-day counts from the last successful response, as strings; daytime holds a dashed date
	 * like chosenDate.
	 */
	ArrayList<CalendarData> dataset = new ArrayList<CalendarData>();
	/**
	 * Selected day as year, two-digit month and two-digit day without separators, e.g. year Y,
	 * March 5 gives Y followed by "0305".
	 */
	private String chosenDateforAction = null;
	/**
	 * Selected day with dashes, e.g. Y-03-05, matched against each dataset entry's daytime.
	 */
	public static String chosenDate;
	/**
	 * passDate is what the message and task buttons send as "date"; passDataForAction is what the
	 * action button sends as "qrydate".
	 */
	private String passDate = null;
	private String passDataForAction = null;

	private String currentmonth;

	private String currentday;

	private String currentdate;

	private boolean repeatRequest;

	private View mScrollHanlder;

	private View mCalenderModeView;

	/**
	 * Used only to compare its year and zero-based month with the displayed month when picking a
	 * default day.
	 */
	private final Time time = new Time("Asia/Shanghai");// 时间对象

	ImageView calenderImageView;
	TextView calenderTextView;
	ImageView mainBoardImageView;
	TextView mainBoardTextView;
	ImageView settingsImageView;
	TextView settingsTextView;
	TextView actionNO;
	ImageView actionText;
	TextView msgNO;
	ImageView msgText;
	TextView taskNO;
	ImageView taskText;
	LinearLayout toAction;
	LinearLayout toMsg;
	LinearLayout toTask;

	/**
	 * False until the first schedule response or failure arrives; it then stays true, so later
	 * resumes reload and replies use the resume rules.
	 */
	private boolean resumeFlag = false;
	/**
	 * Minimum horizontal drag in pixels that turns the month.
	 */
	private static final float FLIP_DISTANCE = 90f;
	private ProgressDialog loginProgressDialog;
	private TextView backTodayView;

	/**
	 * Sets up the screen and starts the first load; the request is built while mCurrentMonth is
	 * still the zero-based value from Calendar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shedule_calenderlist_crm);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.i_title_crm);

		Calendar calendar = Calendar.getInstance();

		time.setToNow();

		mCurrentYear = calendar.get(Calendar.YEAR);
		mCurrentMonth = calendar.get(Calendar.MONTH);
		mCurrentDay = calendar.get(Calendar.DAY_OF_MONTH);
		loginProgressDialog = new ProgressDialog(this);
		loginProgressDialog.setMessage("获取数据中...");
		loginProgressDialog.setIndeterminate(true);
		loginProgressDialog.setCancelable(false);
		// Shown before the request so the user waits; both request callbacks dismiss it.
		loginProgressDialog.show();
		// On a new instance the flag is still false, so the first load always starts here rather
		// than in onResume.
		if (!resumeFlag)
			getSchedule();

		anime = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getBoolean("animeable", false);

		mCalenderTextView = (TextView) findViewById(R.id.calendar_text_view);
		// Turned one-based only for the header text and the padded date strings below, e.g. March
		// gives 3 and "03".
		mCurrentMonth = mCurrentMonth + 1;
		mCalenderTextView.setText(mCurrentYear + "年" + mCurrentMonth + "月");

		mCalenderModeView = findViewById(R.id.calender_model_view1);
		mTable = (TableLayout) findViewById(R.id.calender_root_view);

		actionNO = (TextView) findViewById(R.id.actionFlag);
		actionText = (ImageView) findViewById(R.id.actiontt);

		msgNO = (TextView) findViewById(R.id.messageFlag);
		msgText = (ImageView) findViewById(R.id.msgtt);

		taskNO = (TextView) findViewById(R.id.clueFlag);
		taskText = (ImageView) findViewById(R.id.cluett);

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		toAction = (LinearLayout) findViewById(R.id.toAction);
		toMsg = (LinearLayout) findViewById(R.id.toMessage);
		toTask = (LinearLayout) findViewById(R.id.toClues);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Each of the three buttons gets the same size, e.g. a 1080-pixel-wide screen gives 270
		// high and 360 wide.
		lp.height = dm.widthPixels / 4;
		lp.width = dm.widthPixels / 3;
		lp.gravity = Gravity.BOTTOM;
		toAction.setLayoutParams(lp);
		toMsg.setLayoutParams(lp);
		toTask.setLayoutParams(lp);

		if (mCurrentMonth < 10)
		{
			currentmonth = "0" + Integer.toString(mCurrentMonth);
		}
		else
		{
			currentmonth = Integer.toString(mCurrentMonth);

		}
		if (mCurrentDay < 10)
		{
			currentday = "0" + Integer.toString(mCurrentDay);
		}
		else
		{
			currentday = Integer.toString(mCurrentDay);
		}
		// Both date forms start as today and become what the three buttons pass until a day is
		// picked.
		chosenDateforAction = Integer.toString(mCurrentYear) + currentmonth
				+ currentday;
		chosenDate = Integer.toString(mCurrentYear) + "-" + currentmonth + "-"
				+ currentday;
		passDataForAction = chosenDateforAction;
		passDate = chosenDate;

		// 创建动画对象
		mInAnimation = AnimationUtils
				.loadAnimation(this, R.anim.calendar_in);
		mRightAnimation = AnimationUtils.loadAnimation(this,
				R.anim.calendar_right_out);
		// When the slide-right animation ends, the grid slides back in and the previous month is
		// loaded, using any day in mPendingDay.
		mRightAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				mCalenderModeView.startAnimation(mInAnimation);
				lastMonth();
				loadAfterFlip();
				refresh();
			}
		});
		mLeftAnimation = AnimationUtils.loadAnimation(this,
				R.anim.calendar_left_out);
		// Same as the right listener, but moves to the next month.
		mLeftAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				mCalenderModeView.startAnimation(mInAnimation);
				nextMonth();
				loadAfterFlip();
				refresh();
			}
		});

		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mItemWidth = dm.widthPixels / 7;
		mItemHeight = dm.heightPixels / 11;

		Log.v("1111", "输出值" + mCurrentYear + "     " + mCurrentMonth);

		// The month is still one-based here, since lastMonth has not yet run.
		mCalenderMaker = new CalenderMaker(mTable, this, null, mCurrentYear,
				mCurrentMonth, -1, mItemWidth, mItemWidth);
		// 设置日历选中今天
		mCalenderMaker.setSelectDay(mCurrentDay);
		mScrollHanlder = findViewById(R.id.listener_container);
		mScrollHanlder.setLongClickable(true);
		// Turns a horizontal drag longer than FLIP_DISTANCE into a month change: right for the
		// previous month, left for the next.
		mScrollHanlder.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				Log.i("", event.getX() - mTouchDownX + "    " + event.getX()
						+ "    " + mTouchDownX);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					mTouchDownX = event.getX();
					break;
				}

				case MotionEvent.ACTION_MOVE: {
					// The check on mTouchDownX stops more flips once it has been set to -1 by an
					// earlier flip in the same gesture.
					if (mTouchDownX > 0
							&& event.getX() - mTouchDownX > FLIP_DISTANCE) {// 想右翻
						mTouchDownX = -1;

						if (anime) {
							mCalenderModeView.startAnimation(mRightAnimation);
						} else {
							clickLastMonth(-1);
						}
					} else if (mTouchDownX > 0
							&& mTouchDownX - event.getX() > FLIP_DISTANCE) {// 想左翻
						mTouchDownX = -1;
						if (anime) {
							mCalenderModeView.startAnimation(mLeftAnimation);
						} else {
							clickNextMonth(-1);
						}
					}
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					break;
				}
				}

				// Every event, flip or not, is shifted up by one cell height plus 22 pixels and
				// forwarded to the grid, so taps still reach the day cells; returning true keeps
				// the event here.
				event.setLocation(event.getX(), event.getY() - mItemHeight - 22);
				mTable.dispatchTouchEvent(event);
				return true;
			}
		});
		// 行动模块响应点击事件
		toAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loads permissions before the check; without code CB08_03 a no-permission toast
				// is shown instead of opening the action screen.
				WAPermission.get(ScheduleActivity.this, null);
				if (WAPermission.isPermissible("CB08_03")) {
					Intent in = new Intent();
					in.putExtra("qrydate", passDataForAction);
					in.setClass(ScheduleActivity.this, ActionMainActivity.class);
					in.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Log.v("1111", passDataForAction);
					startActivity(in);
				} else {
					toastMsg(getResources().getString(R.string.no_permission));
				}
			}
		});

		toMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(ScheduleActivity.this,
						RelatedMessageActivity.class);
				in.putExtra("date", passDate);
				Log.v("1111", passDate);
				startActivity(in);
			}
		});

		toTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(ScheduleActivity.this, RelatedTaskActivity.class);
				in.putExtra("date", passDate);
				Log.v("1111", passDate);

				startActivity(in);
			}
		});

		backTodayView = (TextView) findViewById(R.id.back_today_view);
		backTodayView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				// Month and year are compared. When either differs, year and month are reset and the
				// data refetched; otherwise only the selection moves to today.
				if (mCurrentMonth!=calendar.get(Calendar.MONTH) || mCurrentYear!=calendar.get(Calendar.YEAR)) {
					mCurrentYear = calendar.get(Calendar.YEAR);
					mCurrentMonth = calendar.get(Calendar.MONTH);
					
					loginProgressDialog.show();
					// Makes the reply use the fresh-month rules, as after a month change.
					firstRequest = true;
					mCalenderMaker.setsetAlarm();
					mCalenderMaker.clickTodayBtn();
					getSchedule();
					refresh();
				}else {
					mCalenderMaker.clickTodayBtn();
					mCalenderMaker.setsetAlarm();
					refresh();
				}
			}
		});
		lastMonth = (Button) this.findViewById(R.id.btn_lastmonth);
		nextMonth = (Button) this.findViewById(R.id.btn_nextmonth);
		lastMonth.requestFocus();
		nextMonth.requestFocus();

		// Brings the month back to zero-based after the header increment, e.g. January gives 0 to
		// 1 and back to 0, so no year wrap happens.
		lastMonth();
		// Redraws the grid for the current month; badges come from dataset, which is still empty
		// until the first reply.
		refresh();
		lastMonth.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				clickLastMonth(-1);
			}
		});

		nextMonth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickNextMonth(-1);
			}
		});
	}

	/**
	 * Moves to the next month and selects day d, or a default when d is -1. With animation the
	 * move and load wait for mLeftAnimation to end via loadAfterFlip; otherwise they happen now.
	 */
	public void clickNextMonth(int d) {
		mCalenderMaker.setSelectDay(d);
		if (anime) {

			mPendingDay = d;
			mCalenderModeView.startAnimation(mLeftAnimation);
		} else {
			nextMonth();
			// A d of -1 means no day was given: today's day is selected if the new month equals
			// time.month (both 0-based) in time.year, otherwise day 1.
			if (d == -1) {
				if (mCurrentMonth == time.month && mCurrentYear == time.year) {
					d = mCurrentDay;
				} else {
					d = 1;
				}
			}
			mCalenderMaker.setSelectDay(d);
			loginProgressDialog.show();
			// Set before the request so the reply applies the fresh-month rules.
			firstRequest = true;
			getSchedule();
			// Runs before the reply arrives, so badges briefly reflect the old dataset until the
			// reply calls setCount again.
			refresh();
		}
	}

	/**
	 * Mirror of clickNextMonth for the previous month, using mRightAnimation when animating.
	 */
	public void clickLastMonth(int d) {
		mCalenderMaker.setSelectDay(d);
		if (anime) {

			mPendingDay = d;
			mCalenderModeView.startAnimation(mRightAnimation);
		} else {
			lastMonth();
			if (d == -1) {
				if (mCurrentMonth == time.month && mCurrentYear == time.year) {
					d = mCurrentDay;
				} else {
					d = 1;
				}
			}
			mCalenderMaker.setSelectDay(d);
			loginProgressDialog.show();
			firstRequest = true;
			getSchedule();
			refresh();
		}
	}

	/**
	 * Resolves the pending day from an animated flip and starts the request; mPendingDay is reset
	 * first so a later flip without a day falls back to today or day 1.
	 */
	private void loadAfterFlip() {
		int d = mPendingDay;
		mPendingDay = -1;
		if (d == -1) {
			d = (mCurrentMonth == time.month && mCurrentYear == time.year) ? mCurrentDay : 1;
		}
		mCalenderMaker.setSelectDay(d);
		loginProgressDialog.show();
		firstRequest = true;
		getSchedule();
	}

	/**
	 * Reloads only after a first reply or failure has set resumeFlag, e.g. when returning from the
	 * action, message or task screens; the first resume after onCreate skips this.
	 */
	@Override
	protected void onResume()
	{
		if (resumeFlag)
		{
			dataset.clear();
			loginProgressDialog.show();
			getSchedule();
			mCalenderMaker.setsetAlarm();
		}
		super.onResume();
	}

	/**
	 * Writes the title into the custom title view and gives each FrameLayout above it the big
	 * title background, stopping below the root, whose parent is null. Without the custom view the
	 * platform title is used.
	 */
	@Override
	public void setTitle(CharSequence title)
	{
		TextView titleView = (TextView) findViewById(R.id.title);
		if (titleView != null)
		{
			titleView.setText(title);

			ViewParent parent = titleView.getParent();
			while (parent.getParent() != null)
			{
				if (parent instanceof FrameLayout)
				{
					((View) parent).setBackgroundResource(R.drawable.big_title);
				}
				parent = parent.getParent();
			}
		}
		else
		{
			super.setTitle(title);
		}

	}


	/**
	 * Selects a day: counters reset to "0", both date forms and both pass fields take the new day,
	 * and any dataset entry whose daytime equals date sets the counters; if several match, the
	 * last one wins.
	 */
	public void setAlarm(String date, String dateTime)
	{
		actionNO.setText("0");
		msgNO.setText("0");
		taskNO.setText("0");
		chosenDate = date;
		chosenDateforAction = dateTime;
		passDataForAction = dateTime;
		passDate = date;
		for (int i = 0; i < dataset.size(); i++)
		{
			if (dataset.get(i).daytime.equals(date))
			{
				actionNO.setText(dataset.get(i).actioncount);
				msgNO.setText(dataset.get(i).msgcount);
				taskNO.setText(dataset.get(i).cluescount);
			}
		}
	}

	private void initBottom()
	{
		calenderImageView = (ImageView) this
				.findViewById(R.id.bottom_btn1ImageView);
		calenderImageView.setOnClickListener(this);
		calenderImageView.setClickable(false);

		mainBoardImageView = (ImageView) this
				.findViewById(R.id.bottom_btn2ImageView);
		mainBoardImageView.setOnClickListener(this);

		settingsImageView = (ImageView) this
				.findViewById(R.id.bottom_btn3ImageView);
		settingsImageView.setOnClickListener(this);
	}

	/**
	 * Sends one schedule query for the displayed month and applies the reply. The request body is
	 * built right away, so it uses the year and month at call time.
	 */
	private void getSchedule()
	{
		WALogUtil.log('d', ScheduleActivity.class, "start searchSchedule");

		requestVO(Servers.getServerAddress(ScheduleActivity.this)
						+ Servers.SERVER_SERVLET_WA,
				createActionListVOWtihRequestOfMainActivityAppend(),

				new WABaseActivity.OnVORequestedListener()
				{
					@Override
					public void onVORequested(VOHttpResponse voHttpResponse)
					{
						WALogUtil.log('d', ScheduleActivity.class,
								"getSchedule responsed");
						WAComponentInstancesVO componentinstancesVO = voHttpResponse
								.getmWAComponentInstancesVO();

						loginProgressDialog.dismiss();
						// A reply without component data is only logged; the dialog is already
						// dismissed.
						if (componentinstancesVO == null)
						{
							WALogUtil.log('e', ScheduleActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
						} else
						{
							for (WAComponentInstanceVO waci : componentinstancesVO
									.getWaci())
							{

								// Only component WA00027 with a SEARCHSCHEDULE action is read,
								// matching the request built in
								// createActionListVOWtihRequestOfMainActivityAppend.
								if (waci != null
										&& "WA00027"
												.equalsIgnoreCase(waci
														.getComponentid()))
								{

									Actions actions = waci.getActions();
									for (Action action : actions.getActions())
									{
										if (action != null
												&& ActionTypes.SEARCHSCHEDULE
														.equalsIgnoreCase(action
																.getActiontype()))
										{
											ResResultVO resResultVO = action
													.getResresulttags();
											if (resResultVO == null)
											{
												WALogUtil
														.log('e',
																ScheduleActivity.class,
																"resResultVO is null ! ");
											} else
											{

												int flag = resResultVO
														.getFlag();
												String desc = resResultVO
														.getDesc();

												switch (flag)
												{
												// Flag 0 is success: dataset is rebuilt from every
												// Scheday in the reply, and the counters and badges
												// are then updated.
												case 0:// flag=0
													dataset.clear();

													List<ServiceCodeRes> servicecode = resResultVO
															.getServcieCodesRes()
															.getScres();
													for (ServiceCodeRes serviceCodeRes : servicecode)
													{

														List<Object> ResData = serviceCodeRes
																.getResdata()
																.getList();
														for (Object currentObj : ResData)
														{
															if (currentObj != null
																	&& currentObj instanceof ScheduleInfoVO)
															{
																List<Scheday> scheDateInfo = ((ScheduleInfoVO) currentObj)
																		.getScheduleinfo();
																for (Scheday SchedayInfo : scheDateInfo)
																{
																	// An entry is added even when SchedayInfo is null,
																	// leaving its fields unset.
																	CalendarData calendatData = new CalendarData();
																	if (SchedayInfo != null
																			&& SchedayInfo instanceof Scheday)
																	{
																		String Schedayaccount = SchedayInfo
																				.getSchedayaccount();
																		String Schedaymsgcount = SchedayInfo
																				.getSchedaymsgcount();
																		String Schedaytime = SchedayInfo
																				.getSchedaytime();
																		String Schedaytskcount = SchedayInfo
																				.getSchedaytskcount();

																		WALogUtil
																				.log('e',
																						ScheduleActivity.class,
																						"desc Schedayaccount"
																								+ Schedayaccount
																								+ "Schedaymsgcount"
																								+ Schedaymsgcount
																								+ "Schedaytime"
																								+ Schedaytime
																								+ "Schedaytskcount"
																								+ Schedaytskcount);

																		calendatData.daytime = SchedayInfo
																				.getSchedaytime();
																		calendatData.actioncount = SchedayInfo
																				.getSchedayaccount();
																		calendatData.msgcount = SchedayInfo
																				.getSchedaymsgcount();
																		calendatData.cluescount = SchedayInfo
																				.getSchedaytskcount();
																	}
																	dataset.add(calendatData);
																}
															}
														}
													}

													String monthss;
													String dayss;
													String months;
													// Pads the one-based month to two digits, e.g. index
													// 2 gives "03" and index 10 gives "11".
													if (mCurrentMonth < 9)
													{
														monthss = "0"
																+ Integer
																		.toString(mCurrentMonth + 1);
													} else
													{
														monthss = Integer
																.toString(mCurrentMonth + 1);
													}

													if (mCurrentDay < 10)
													{
														dayss = "0"
																+ Integer
																		.toString(mCurrentDay);
													} else
													{
														dayss = Integer
																.toString(mCurrentDay);
													}
													if (mCurrentMonth < 9)
													{
														months = "0"
																+ Integer
																		.toString(mCurrentMonth + 1);
													} else
													{
														months = Integer
																.toString(mCurrentMonth + 1);
													}

													// Today's day number inside the displayed month,
													// e.g. index 2 and day 5 give Y-03-05 and Y0305.
													String dateUpdate = mCurrentYear
															+ "-"
															+ monthss
															+ "-" + dayss;
													String chosenDateforActionFix = mCurrentYear
															+ monthss
															+ dayss;

													// Counters start at "0" so a day with no entry shows
													// zero.
													actionNO.setText("0");
													msgNO.setText("0");
													taskNO.setText("0");
													if (dataset.size() == 0
															|| dataset == null)
													{
														actionNO.setText("0");
														msgNO.setText("0");
														taskNO.setText("0");

													}

													// First reply after onCreate: the counters show
													// today's entry and the grid gets all counts.
													if (!resumeFlag)
													{

														for (int i = 0; i < dataset
																.size(); i++)
														{
															if (dataset
																	.get(i).daytime
																	.equals(dateUpdate))
															{
																actionNO.setText(dataset
																		.get(i).actioncount);
																msgNO.setText(dataset
																		.get(i).msgcount);
																taskNO.setText(dataset
																		.get(i).cluescount);
															}
														}

														mCalenderMaker
																.setCount(dataset);

													} else if (resumeFlag)
													{
														Calendar calendar = Calendar
																.getInstance();

														for (int i = 0; i < dataset
																.size(); i++)
														{
															if (calendar
																	.get(Calendar.YEAR) == mCurrentYear
																	&& calendar
																			.get(Calendar.MONTH) == mCurrentMonth)
															{

																// True when chosenDate is outside today's year and
																// month, so the pass fields move to today, e.g.
																// after selecting a day in another month and coming
																// back.
																if (!chosenDate
																		.contains(calendar
																				.get(Calendar.YEAR)
																				+ "-")
																		|| !chosenDate
																				.contains(calendar
																						.get(Calendar.YEAR)
																						+ "-"
																						+ months))
																{
																	if (dataset
																			.get(i).daytime
																			.equals(dateUpdate))
																	{
																		passDate = dateUpdate;
																		passDataForAction = chosenDateforActionFix;
																		actionNO.setText(dataset
																				.get(i).actioncount);
																		msgNO.setText(dataset
																				.get(i).msgcount);
																		taskNO.setText(dataset
																				.get(i).cluescount);
																	}

																} else
																{
																	if (dataset
																			.get(i).daytime
																			.equals(chosenDate))
																	{
																		actionNO.setText(dataset
																				.get(i).actioncount);
																		msgNO.setText(dataset
																				.get(i).msgcount);
																		taskNO.setText(dataset
																				.get(i).cluescount);
																		passDate = chosenDate;
																		passDataForAction = chosenDateforAction;
																	}
																}
															} else
															{
																if (!firstRequest)
																{
																	if (chosenDate
																			.contains(mCurrentYear
																					+ "-"
																					+ months))
																	{
																		if (dataset
																				.get(i).daytime
																				.equals(chosenDate))
																		{
																			actionNO.setText(dataset
																					.get(i).actioncount);
																			msgNO.setText(dataset
																					.get(i).msgcount);
																			taskNO.setText(dataset
																					.get(i).cluescount);
																			passDate = chosenDate;
																			passDataForAction = chosenDateforAction;
																		}
																	}
																	// Cleared inside the loop, so the fresh-month rule
																	// only governs the first entry.
																	firstRequest = false;

																} else
																{
																	if (!chosenDate
																			.contains(mCurrentYear
																					+ "-"
																					+ months))
																	{
																		actionNO.setText("0");
																		msgNO.setText("0");
																		taskNO.setText("0");
																		firstRequest = false;
																	} else if (chosenDate
																			.contains(mCurrentYear
																					+ "-"
																					+ months))
																	{
																		if (dataset
																				.get(i).daytime
																				.equals(chosenDate))
																		{
																			actionNO.setText(dataset
																					.get(i).actioncount);
																			msgNO.setText(dataset
																					.get(i).msgcount);
																			taskNO.setText(dataset
																					.get(i).cluescount);
																			passDate = chosenDate;
																			passDataForAction = chosenDateforAction;
																		}
																		firstRequest = false;
																	}

																}

															}
														}
														mCalenderMaker
																.setCount(dataset);
													}

													// Any successful reply switches later replies and
													// resumes to the resume rules.
													resumeFlag = true;
													break;
												case 1:
													// Flag 1 retries only while repeatRequest is set,
													// clearing it first so the retry happens once.
													if (repeatRequest)
													{
														repeatRequest = false;
														getSchedule();
													}
													break;

												}

												if ("".equalsIgnoreCase(desc
														.trim()))
												{

												}
											}
										}

									}
								}

							}

						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse error)
					{
						WALogUtil.log('d', ScheduleActivity.class,
								"daf " + " fail responsed");
						loginProgressDialog.dismiss();
						resumeFlag = true;

					}
				});

	}

	/**
	 * Steps back one month, wrapping January to December of the year before, e.g. index 0 in Y
	 * gives 11 in Y-1.
	 */
	public void lastMonth() {
		Log.v("1111", "aa" + mCurrentMonth);
		mCurrentMonth = mCurrentMonth - 1;
		if (mCurrentMonth == -1) {
			mCurrentMonth = 11;
			mCurrentYear = mCurrentYear - 1;
			Log.v("1111", "aaa" + mCurrentMonth + "aa" + mCurrentYear);

		}
	}

	/**
	 * Steps forward one month, wrapping December to January of the next year, e.g. index 11 in Y
	 * gives 0 in Y+1.
	 */
	public void nextMonth() {
		mCurrentMonth = mCurrentMonth + 1;
		if (mCurrentMonth == 12) {
			mCurrentMonth = 0;
			mCurrentYear = mCurrentYear + 1;
		}
	}

	/**
	 * Redraws the grid for the displayed month (the maker takes a one-based month) and the header,
	 * then clears and reapplies badges from dataset.
	 */
	public void refresh() {
		mCalenderMaker.refreshto(mCurrentYear, (mCurrentMonth + 1));
		mCalenderTextView
				.setText(mCurrentYear + "年" + (mCurrentMonth + 1) + "月");
		mCalenderMaker.clearCount();
		mCalenderMaker.setCount(dataset);
	}

	/**
	 * Builds the query: one WA00027 component with one SEARCHSCHEDULE action whose params are
	 * qrytime, groupid and usrid; the last two come from preferences.
	 */
	private WAComponentInstancesVO createActionListVOWtihRequestOfMainActivityAppend()
	{
		WAComponentInstancesVO waciVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waciVO1 = new WAComponentInstanceVO();
		waciVO1.setComponentid("WA00027");
		Actions actions1 = new Actions();
		ArrayList<Action> actionList1 = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.SEARCHSCHEDULE);
		ReqParamsVO params = new ReqParamsVO();
		ArrayList<ParamTagVO> plist = new ArrayList<ParamTagVO>();

		String month;
		// For indexes 0 to 11 the modulo leaves the one-based month unchanged, so index 2 gives
		// "03" and qrytime becomes the year followed by "03".
		if (mCurrentMonth < 9)
		{
			month = "0"
					+ Integer.toString((mCurrentMonth + 1) % (12 + 1));
		} else
		{
			month = Integer.toString((mCurrentMonth + 1) % (12 + 1));
		}

		currentdate = Integer.toString(mCurrentYear) + month;
		Log.v("1111", mCurrentYear + "   前" + currentdate + "    后"
				+ mCurrentMonth);
		plist.add(new ParamTagVO("qrytime", currentdate));
		Log.v("1111", "日程中发送的请求时间参数是" + currentdate);

		plist.add(new ParamTagVO("groupid", readPreference("GROUP_ID")));
		plist.add(new ParamTagVO("usrid", readPreference("USER_ID")));

		params.setParamlist(plist);
		action.setParamstags(params);
		actionList1.add(action);
		actions1.setActions(actionList1);
		waciVO1.setActions(actions1);
		waciList.add(waciVO1);
		waciVO.setWaci(waciList);
		return waciVO;
	}

	@Override
	protected void initActionBar()
	{
		super.initActionBar();
		actionBar.setTitle("日程");
		actionBar.showUpButton(true);

	}

	@Override
	public void onClick(View v)
	{


	}

}
