/*
 * Shows a monthly attendance calendar for the person stored under PERSON_ID and the selected day's
 * check details. The shared Time object tracks the displayed month. From it the code derives
 * `date` (year-month, used for the title and the month request) and `selectedDate` (zero-padded
 * year-month-day). Month buttons, the back-to-today view and onRestart move or reuse that state
 * and call loadCheckStatus. That call fetches the month's statuses and the selected day's info in
 * one request. Tapping a day fetches only that day's info, or none for a rest day. dlgflag blocks
 * further navigation until a response or failure arrives.
 */
package wa.android.hrattendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TreeMap;

import nc.vo.wa.component.hr.CheckInfo;
import nc.vo.wa.component.hr.CheckStatus;
import nc.vo.wa.component.hr.CheckStatusList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.hr.activity.BaseActivity;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailView;
import wa.android.constants.WABaseServers;
import wa.android.hr.constants.ActionTypes;
import wa.android.hr.constants.CommonConstants;
import wa.android.hr.constants.WAPermission;
import wa.android.hrattendance.ui.RetrieveMenuWindow;
import wa.android.hrattendance.ui.calendar.CalenderMaker;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.hrattendance.R;

public class QueryActivity extends BaseActivity {
	private CalenderMaker mCalenderMaker;

	private TableLayout mTable;

	/**
	 * Width of one calendar cell, a seventh of the screen width. It is passed as both the cell
	 * width and the cell height.
	 */
	private int mItemWidth;

	private TextView textDateTitle;

	private TextView recordListTextView;

	public Button lastMonthBtn;// 上一月

	public Button nextMonthBtn;// 下一月

	/**
	 * currentMonth and currentYear hold the month the activity opened in (month is 0-based).
	 * Navigation compares against them to decide whether to land on today or on day 1.
	 */
	private int currentMonth;

	private int currentYear;

	private Button patchAttendanceTextview;

	private String date;
	
	private String selectedDate;

	/**
	 * Day of month currently selected in the displayed month. It is used when the status response
	 * updates the detail area. nodeDay is always assigned the same value right after it.
	 */
	private int day;

	private int nodeDay;
	
	private TextView selectState;
	
	private TextView banciInfo;
	
	private TextView backTodayView;

	WADetailView detailView;

	WARowItemManager detailRowItemManager;

	WARowItemParseVO detailRowItemVO;

	private TreeMap<Integer, String> dateMapStatus = new TreeMap<Integer, String>(); // 存储日期和其状态 key 日期 value 状态；-1 休息不显示

	private int today;

	/**
	 * Mutable cursor for the displayed month. The navigation methods change its month and year in
	 * place, so every handler sees the same position.
	 */
	private final Time time = new Time("GMT+8");

	/**
	 * Parses selectedDate back into a Date for the patch-attendance window. The pattern matches
	 * the zero-padded form built elsewhere in this class.
	 */
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Cleared before each navigation request and set back to true in both the success and failure
     * callbacks. A second tap while a request is pending is ignored.
     */
    public boolean dlgflag =true;//防止连续点击，请求未响应
    private int timestest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_hr);
		time.setToNow();
		currentMonth = time.month;
		currentYear = time.year;
		// Month is not padded here (month index 2 gives "-3"). The same string becomes the "month"
		// parameter of the status request.
		date = String.valueOf(time.year) + "-" + String.valueOf(time.month + 1);
		// Month and day are zero-padded to two digits, so month index 2 and day 5 give "-03-05".
		// That keeps the string parseable by dateFormatter.
		selectedDate = String.valueOf(time.year)+"-"+ (time.month + 1 < 10 ? "0"+(time.month+1):(time.month+1)+"") + "-"+(time.monthDay<10 ? "0"+time.monthDay : time.monthDay);
		// Captured at creation, refreshed by back-to-today, and reused when navigating back to the current month.
		today = time.monthDay;

		initProgressDlg();
		// Must run before the listener below, because it assigns backTodayView.
		initLayoutFrame();

		detailRowItemManager = new WARowItemManager(this);
		detailRowItemVO = new WARowItemParseVO();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mItemWidth = dm.widthPixels / 7;

		mTable = (TableLayout) findViewById(R.id.calender_root_view);
		textDateTitle = (TextView) findViewById(R.id.text_current_month);
		textDateTitle.setText(date);
		lastMonthBtn = (Button) findViewById(R.id.btn_last_month);
		nextMonthBtn = (Button) findViewById(R.id.btn_next_month);
		
		// Re-reads the clock rather than reusing the stored fields. If the date changed while the
		// screen was open, today, currentMonth and currentYear move to the new values too.
		backTodayView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!dlgflag) {
					return;
				}
				dlgflag = false;
				
				//首先重置所有变量
				
				time.setToNow();
				currentMonth = time.month;
				currentYear = time.year;
				today = time.monthDay;
				date = String.valueOf(time.year) + "-" + String.valueOf(time.month + 1);
				selectedDate = String.valueOf(time.year)+"-"+ (time.month + 1 < 10 ? "0"+(time.month+1):(time.month+1)+"") + "-"+(time.monthDay<10 ? "0"+time.monthDay : time.monthDay);
				textDateTitle.setText(date);
				mCalenderMaker.setMonth(time.month);
				//清除上次点击日历的标记
				mCalenderMaker.hasClickRetre = false;
				day = today;
				nodeDay = day;
				mCalenderMaker.setDateCurrent(time.year, time.month);
				//恢复当日位置
				mCalenderMaker.setSelectDay(day);
				//重新请求服务端数据接口
				loadCheckStatus();
			}
		});

		lastMonthBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickLastMonth(-1);
			}
		});
		nextMonthBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickNextMonth(-1);

			}
		});

		// The calendar receives the same dateMapStatus instance that the response handlers later
		// clear and refill. Here the month is passed as 1-based (time.month + 1), while
		// setDateCurrent elsewhere receives the 0-based time.month.
		mCalenderMaker = new CalenderMaker(mTable, this, null, time.year,
				time.month + 1, 1, mItemWidth, mItemWidth, dateMapStatus);

		recordListTextView = (Button) findViewById(R.id.text_record_list);
		recordListTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent dataIntent = new Intent();
				dataIntent.setClass(QueryActivity.this, RecordListActivity.class);
				// The record list opens for whichever day is selected, or for the default day
				// after a month change.
				dataIntent.putExtra("recorddate", selectedDate);
				dataIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(dataIntent);
			}
		});
		
		/**补卡申请*/
		patchAttendanceTextview = (Button) findViewById(R.id.btn_add_attendance);

		patchAttendanceTextview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//检查是否有补勤权限
				WAPermission.get(QueryActivity.this.getBaseContext(), null);
				// The same permission code is checked in SetStateSelDayDetails. That check hides
				// the button, and this one refuses the action if the button is tapped anyway.
				String code="DPMOD_93D68FF3-EB1F-4ABC-96F7-51D557439011.CONFI";
				if(!WAPermission.isPermissible(code)){
					MADialog.show("您没有补考勤的权限。", (FragmentActivity) QueryActivity.this);
					return;
				}
			
				RetrieveMenuWindow window = new RetrieveMenuWindow(findViewById(R.id.query_main_layout));
				// A parse failure is only printed, so the window does not open.
				try {
					window.show(dateFormatter.parse(selectedDate));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		// Starts with today selected. loadCheckStatus then requests the month and today's details
		// together.
		day = time.monthDay;
		nodeDay = day;
		mCalenderMaker.setSelectDay(day);
		loadCheckStatus();
	}

	/**
	 * Pass -1 to select the default day: today if the new month is the opening month, otherwise
	 * day 1. Any other value is passed to setSelectDay as given.
	 */
	public void clickNextMonth(int selectDay) {
		if (!dlgflag) {
			return;
		}
		dlgflag = false;
		// Wrap-around for December: month 11 becomes -1 and the year increments, so the set call
		// below produces month 0 of the next year.
		if (time.month == 11) {// 如果当前是12月
			time.month = -1;
			time.year++;
		}
		time.set(time.monthDay, time.month + 1, time.year);
		// Outside the opening month the cursor moves to day 1. Back in that month it moves to the
		// stored today.
		if (time.month != currentMonth || time.year != currentYear) {
			time.set(1, time.month, time.year);
			day = 1;
		} else {
			time.set(today, time.month, time.year);
			day = today;
		}

		nodeDay = day;
		date = String.valueOf(time.year) + "-" + String.valueOf(time.month + 1);
		selectedDate = String.valueOf(time.year)+"-"+(time.month+1 >= 10 ?  time.month+1+"": "0"+(time.month+1)) + "-"+(time.monthDay<10 ? "0"+time.monthDay : time.monthDay);
		textDateTitle.setText(date);
		mCalenderMaker.setDateCurrent(time.year, time.month);
		//清除上次点击日历的标记
		mCalenderMaker.hasClickRetre = false;
		//恢复当日位置
		if(selectDay == -1){
			selectDay =(currentMonth==time.month && currentYear==time.year?today:1);
		}
		mCalenderMaker.setSelectDay(selectDay);
		loadCheckStatus();
	}

	/**
	 * Mirror of clickNextMonth with the same meaning of -1 for selectDay.
	 */
	public void clickLastMonth(int selectDay) {
		if (!dlgflag) {
			return;
		}
		dlgflag = false;
		// Wrap-around for January: month 0 becomes 12 and the year decrements, so the set call
		// below produces month 11 of the previous year.
		if (time.month == 0) {
			time.month = 12;
			time.year--;
		}
		time.set(time.monthDay, time.month - 1, time.year);
		if (time.month != currentMonth || time.year != currentYear) {
			time.set(1, time.month, time.year);
			day = 1;
		} else {
			time.set(today, time.month, time.year);
			day = today;
		}
		
		nodeDay = day;
		date = String.valueOf(time.year) + "-" + String.valueOf(time.month + 1);
		selectedDate = String.valueOf(time.year)+"-"+ (time.month + 1 < 10 ? "0"+(time.month+1):(time.month+1)+"") + "-"+(time.monthDay<10 ? "0"+time.monthDay : time.monthDay);
		textDateTitle.setText(date);
		mCalenderMaker.setDateCurrent(time.year, time.month);
		//清除上次点击日历的标记
		mCalenderMaker.hasClickRetre = false;
		//恢复当日位置
		if(selectDay == -1){
			selectDay =(currentMonth==time.month && currentYear==time.year?today:1);
		}
		mCalenderMaker.setSelectDay(selectDay);
		loadCheckStatus();
	}


	@Override
	protected void onStop() {
		super.onStop();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	private void initLayoutFrame() {

		detailView = (WADetailView) findViewById(R.id.sel_day_detailview);
		selectState = (TextView)findViewById(R.id.text_attendance_state_msg);
		banciInfo = (TextView) findViewById(R.id.text_grades_msg);
		backTodayView = (TextView) findViewById(R.id.back_today_view);
		
	}
	/**
	 * 设定选中天数基本信息
	 * @param selectDate
	 */
	private void SetStateSelDayDetails(int selectDate, CheckInfo checkInfo){
		//显示基本信息
		detailView.setVisibility(View.VISIBLE);
		selectState.setVisibility(View.VISIBLE);
		banciInfo.setVisibility(View.VISIBLE);
		recordListTextView.setVisibility(View.VISIBLE);

		if(checkInfo != null){
			selectState.setText(checkInfo.getStatus());
			banciInfo.setText(checkInfo.getPeriod());
		}
		
		if(!dateMapStatus.isEmpty() && !dateMapStatus.get(selectDate).isEmpty()){
			String istate = dateMapStatus.get(selectDate);
			// For these three status points the patch button is hidden. For a rest day the status,
			// shift and detail views are hidden too. Any other status shows the button.
			if(istate.equals(CommonConstants.POINT_YELLOW)||istate.equals(CommonConstants.POINT_GREEN)||istate.equals(CommonConstants.POINT_NO)){
				patchAttendanceTextview.setVisibility(View.INVISIBLE);
			}else if(istate.equals(CommonConstants.POINT_DAY_OFF)){
				patchAttendanceTextview.setVisibility(View.INVISIBLE);
				selectState.setVisibility(View.INVISIBLE);
				banciInfo.setVisibility(View.INVISIBLE);
				detailView.setVisibility(View.GONE);
			}else{
				patchAttendanceTextview.setVisibility(View.VISIBLE);
			}
		}
		
		//判断是否有补考勤权限
		WAPermission.get(this, null);
		boolean hasPerm = WAPermission.isPermissible("DPMOD_93D68FF3-EB1F-4ABC-96F7-51D557439011.CONFI");
		if(!hasPerm){
			//隐藏补卡按钮
			patchAttendanceTextview.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		this.actionBar.showUpButton(true);
		this.actionBar.setTitle("考勤查询");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	


	/**
	 * Month arrives 0-based and is shifted to 1-based for the request string, so month 0 and date
	 * 7 give year + "-01-07". The selection is stored before the request, so later refreshes use
	 * it.
	 */
	public void getCalendarViewOnClicked(int year,int month,int date) {
		 day = date;
		
		nodeDay = day;

		String strYear = year+"-";
		String strMonth = (month+1) >= 10 ? (month+1)+"" : "0"+(month+1);
		String strDay = date >= 10 ? date + "" : "0"+date;
		
		String valDate = strYear+strMonth+"-"+strDay;
		Log.d("日期", valDate);
		selectedDate = valDate;
		
		// A rest day sends no request, so no callback would reset dlgflag. It is reset here
		// directly, and the detail area is cleared and hidden locally.
		if(CommonConstants.POINT_DAY_OFF.equals(dateMapStatus.get(day))){//休息日期不用加载接口
			detailView.removeAllViews();
			SetStateSelDayDetails(day, null);
			dlgflag = true;
		}else{
			loadCheckInfo(valDate);
		}
	}

	/**
	 * A successful response replaces every entry in dateMapStatus. The calendar receives the map
	 * only when it is non-empty. The GETCHECKINFO action from the same response then fills the
	 * detail area for the field `day`.
	 */
	private void loadCheckStatus() {
		progressDlg.show();
		this.requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA, createRequestCheckStatusVO(selectedDate),
				new WABaseActivity.OnVORequestedListener() {
					public void onVORequested(VOHttpResponse response) {
						
						progressDlg.dismiss();
						dlgflag = true;
						WAComponentInstanceVO componentVO = response
								.getmWAComponentInstancesVO().getComponent(
										"WAHRATTENDANCE");
						Action actionVO = componentVO
								.getAction(ActionTypes.GETCHECKSTATUS);
						if (actionVO == null) {
							return;
						}
						ResResultVO resVO = actionVO.getResresulttags();
						if (resVO == null) {
							return;
						}
						// A flag of 0 means success. Any other flag shows the server's description
						// in a dialog.
						if (resVO.getFlag() == 0) {
							CheckStatusList checkStatusList = (CheckStatusList) resVO
									.getResultObject();
							if (checkStatusList != null) {
								dateMapStatus.clear();
								detailRowItemVO = new WARowItemParseVO();
								for (CheckStatus status : checkStatusList
										.getCheckStatus()) {
									// Each status date is parsed as an integer day of month, so
									// the map is keyed 1..31 and sorted by day. A later duplicate
									// day overwrites an earlier one.
									dateMapStatus.put(Integer.valueOf(status
											.getDate()), status.getStatus());
								}
								updateDetailView();

								Action actionVO2 = componentVO.getAction(ActionTypes.GETCHECKINFO);
								if(actionVO2 == null){
									return;
								}
								ResResultVO resVO2 = actionVO2.getResresulttags();
								if(resVO2 == null){
									return;
								}
								if(resVO2.getFlag() == 0){
									CheckInfo  checkInfo =(CheckInfo) resVO2.getResultObject();
									if (checkInfo != null){
										detailRowItemVO = new WARowItemParseVO();
										for (WAGroup group : checkInfo.getGroups()) {
											detailRowItemVO.waDetailGroupList.add(group);
										}
										updateDetailCheckInfoView();
									}else{
										Log.i("alex test info","checkinfo is null!");
									}
									SetStateSelDayDetails(day, checkInfo);
									
								}else{
									showMsgDialog(resVO2.getDesc(),true);
								}
							}
						} else {
							showMsgDialog(resVO.getDesc(),true);
							
						}
					}

					public void onVORequestFailed(VOHttpResponse response) {

						progressDlg.dismiss();
						dlgflag = true;
					}
				});
	}

	/**
	 * The parameter `day` is the date string and shadows the int field. That is why the callback
	 * reaches the selected day through QueryActivity.this.day.
	 */
	private void loadCheckInfo(String day) {
		progressDlg.show();
		this.requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA, createRequestCheckInfoVO(day),
				new WABaseActivity.OnVORequestedListener() {
					public void onVORequested(VOHttpResponse response) {
						Log.i("query times:",String.valueOf(timestest));
						progressDlg.dismiss();
						dlgflag = true;
						Log.i("query times:",String.valueOf(timestest));
						// Counts successful responses for the log lines only.
						timestest++;
						WAComponentInstanceVO componentVO = response
								.getmWAComponentInstancesVO().getComponent(
										"WAHRATTENDANCE");
						Action actionVO = componentVO
								.getAction(ActionTypes.GETCHECKINFO);
						if (actionVO == null) {
							return;
						}
						ResResultVO resVO = actionVO.getResresulttags();
						if (resVO == null) {
							return;
						}
						if (resVO.getFlag() == 0) {
							CheckInfo  checkInfo =(CheckInfo) resVO.getResultObject();
							if (checkInfo != null){
								detailRowItemVO = new WARowItemParseVO();
								for (WAGroup group : checkInfo.getGroups()) {
									detailRowItemVO.waDetailGroupList.add(group);
								}
								updateDetailCheckInfoView();
								//显示基本信息
								SetStateSelDayDetails(QueryActivity.this.day, checkInfo);
							}
							
						}else{
							showMsgDialog(resVO.getDesc(),true);
						}
						
						
					}

					public void onVORequestFailed(VOHttpResponse response) {

						progressDlg.dismiss();
						dlgflag = true;
					}
				});
	}


	/**
	 * Rebuilds the detail view from the groups in detailRowItemVO. The header of the first group
	 * is hidden when that group exists.
	 */
	protected void updateDetailCheckInfoView() {
		this.detailView.removeAllViews();
		this.detailRowItemManager.wafParseRowItem(detailRowItemVO, this, this.detailView);
		WADetailGroupView groupView = this.detailView.getGroup(0);
		if (groupView != null) {
			groupView.hideGroupHeader();
		}
	}


	/**
	 * An empty result leaves the calendar showing its previous marks. Only the map contents were
	 * cleared.
	 */
	protected void updateDetailView() {
		if(!dateMapStatus.isEmpty()){
			mCalenderMaker.resetDataMap(dateMapStatus);
		}
	}
	/**
	 * request check status
	 * @param day
	 * @return
	 */
	private WAComponentInstancesVO createRequestCheckStatusVO(String day) {

		
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		WAComponentInstanceVO component = requestVO
				.appendComponent("WAHRATTENDANCE");
		component
				.appendAction(ActionTypes.GETCHECKSTATUS)
				.appendParameter("personid",
						readPreference("PERSON_ID"))
				.appendParameter("month", date);
		component
				.appendAction(ActionTypes.GETCHECKINFO)
				.appendParameter("personid",
						readPreference("PERSON_ID"))
				.appendParameter("date", day);
		Log.i("Querycomponentid", 
				requestVO.getComponent("WAHRATTENDANCE").toString());

		return requestVO;
	}
	
	/**
	 * request check info
	 * @param day
	 * @return
	 */
	private WAComponentInstancesVO createRequestCheckInfoVO(String day) {

		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		WAComponentInstanceVO component = requestVO
				.appendComponent("WAHRATTENDANCE");
		component
				.appendAction(ActionTypes.GETCHECKINFO)
				.appendParameter("personid",
						readPreference("PERSON_ID"))
				.appendParameter("date", day);

		return requestVO;
	}

	/**
	 * Reloads statuses and details whenever the screen comes back into view. After a patch
	 * application or the record list, the calendar reflects the server's current data.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("tets", selectedDate+"sdfdsfdsf"+day);
		loadCheckStatus();
	}
	
	@Override
	protected boolean supportShowMessageCount() {
		return true;
	}

	@Override
	protected View getMessageCountContainerView() {
		return this.findViewById(R.id.action_menulist);
	}

}
