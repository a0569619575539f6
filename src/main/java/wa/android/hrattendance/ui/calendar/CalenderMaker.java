/*
 * Builds a month grid of CalenderItem cells inside a TableLayout and repaints it for a year and
 * month, showing trailing days of the previous month, the month itself and leading days of the
 * next. drawTable creates the cells once in the constructor. drawText, run by the constructor and
 * by resetDataMap, fills labels, colours, status points and click handlers from the day-to-state
 * map. Clicks on in-month days update the selection fields and highlight and report to the owning
 * QueryActivity, while clicks on other-month cells ask it to switch months. Cell ids equal their
 * positions in views, and the index arithmetic relies on that.
 */
package wa.android.hrattendance.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import wa.android.hr.constants.CommonConstants;
import wa.android.hrattendance.activity.QueryActivity;

import galnovex.u8.ma.hrattendance.R;

public class CalenderMaker {

	private Context context;
	/**
	 * Id of the last cell; with ids starting at 0, six rows of seven give 42 cells, numbered 0 to
	 * 41.
	 */
	private int MAXID = 41;
	private int height = 60;
	private int width = 75;
	private int line_number = 7;
	private int column_number = 7;
	private TableLayout table;
	private TableRow row;
	/**
	 * Index in views of the last clicked in-month cell, not a day number.
	 */
	private int retreieveday; // 保存当前选中日期参数
	private View.OnClickListener listener;
	private int ID = 0;
	@SuppressWarnings("unused")
	private int testtimes;
	/**
	 * Zero-based, as in Calendar.MONTH; the constructor converts from one-based.
	 */
	private int month = 0;

	private int year = 0;
	private int day;
	/**
	 * Holds year, zero-based month and day of the current selection; a day of 0 means nothing has
	 * been selected yet.
	 */
	private int[] selectedDay = new int[] { 0, 0, 0 };
	@SuppressWarnings("unused")
	private int initToday;//当前日期
	/**
	 * A value of -1 here and in recordSelectindex means there is no previous selection to restore;
	 * setSelectedDateColor seeds both on first use.
	 */
	private int lastselectedDay = -1;
	private int recordSelectindex = -1;
	/**
	 * Maps a day of the month to a state string that CalenderItem.setPointColor and setTextColor
	 * parse.
	 */
	private TreeMap<Integer, String> data;

	public List<CalenderItem> views = new ArrayList<CalenderItem>();

	public boolean hasClickRetre = false;

	private int indexFristDayThisMonth = 0;
	private int priTotleDayInMonth;
	private int totalDayInMonth;
	private int week;
	@SuppressWarnings("unused")
	private boolean isCreate;
	public int FirstIndexInMonth;
	private QueryActivity activity;
	/**
	 * Cell index of today when today falls in the shown month, otherwise the cell of the month's
	 * first day.
	 */
	private int todayIndex;
	private boolean isTodayInMonth = false;
		
	
	/**
	 * 构造函数
	 * 
	 * @param table
	 * @param context
	 * @param listener
	 * @param year
	 * @param month
	 * @param day
	 * @param cellWidth
	 * @param cellHeight
	 * @param key
	 */
	public CalenderMaker(TableLayout table, Context context,
			View.OnClickListener listener, int year, int month, int day, int cellWidth,
			int cellHeight, TreeMap<Integer, String> key) {//初始化
		Calendar ca = Calendar.getInstance();
		selectedDay = new int[] { 0, 0, 0 };
		this.table = table;
		setTableHeight(cellHeight);
		setTableWidth(cellWidth);
		this.context = context;
		// The context must be a QueryActivity; any other context makes this cast throw
		// ClassCastException.
		activity = (QueryActivity) this.context;//得到所在的Activity
		this.listener = listener;
		this.year = year;//得到当前年份
		this.month = month - 1;//当前月份相应减一
		this.day = day;//得到当前哪一天
		this.data = key;
		// The cells must exist before drawText looks them up by id.
		drawTable();
		drawText();
	}
	
public void clearCount() {
		for (CalenderItem item : views) {
			item.setCount("0", -1);
		}
	}	

/**
 * For each entry in the shown month, this scans from cell 0 for the label "1", which is the
 * month's first day because the leading cells show late days of the previous month. It then sets
 * the badge of cell day + i - 1; with the 1st in cell 3, the 15th lands in cell 17.
 */
public void setCount(final ArrayList<CalendarData> scarlist) {
	if (scarlist == null||scarlist.size()==0) {
		return;
	}

	for (int j = 0; j < scarlist.size(); j++) {
		if (scarlist.get(j).getDate().get(Calendar.MONTH) == month&&scarlist.get(j).getDate().get(Calendar.YEAR)==year) {
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i).getText().equals("1")) {
					for (final CalendarData calendarData : scarlist) {
						if (calendarData.getDate().get(Calendar.MONTH) != month || calendarData.getDate().get(Calendar.YEAR) != year) {
							continue;
						}
						// Arguments evaluate left to right, so getDate refreshes the date field
						// before isBeforeToday reads it.
						views.get(calendarData.getDate().get(Calendar.DATE)+i-1).setCount("" + calendarData.getCount(), calendarData.isBeforeToday()); // 在每个日期前面添加相应的文本说明
					}
					break;
				}
			}
		}
	}
}
	@SuppressWarnings("deprecation")
	private void drawTable() {
		views.clear();
		for (int i = 0; i < line_number; i++) {
			// Rows are added only while the table holds fewer than six, so an empty table ends
			// with six rows and the seventh pass adds nothing.
			if (table.getChildCount() < 6) {// 是否需要创建星期行
				// ======创建7列=========
				row = new TableRow(context);
				for (int j = 0; j < column_number; j++) {
					textView = new CalenderItem(context);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
					textView.setSingleLine(true);
					textView.setGravity(Gravity.CENTER);
					textView.setHorizontallyScrolling(true);
					textView.setLayoutParams(new TableRow.LayoutParams(width, height));
					// Ids run from 0 in creation order, so findViewById(n) returns views.get(n) as
					// long as the table started empty.
					textView.setId(ID++);
					// This size (20 dip) replaces the one set above.
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					views.add(textView);
					row.addView(textView);
				}
				table.addView(row);
			}
		}
	}

	public void setTableWidth(int cellWidth) {
		this.width = cellWidth;
	}

	public void setTableHeight(int cellHeight) {
		this.height = cellHeight;
	}

	private CalenderItem textView;

	private void drawText() {
		int index = 0;
		int k = 1;
		init(year, month);
		isTodayInMonth = parseTodayInMonth(year, month);
		// week is the DAY_OF_WEEK of the 1st plus one, so index is the 1st's column in a
		// Sunday-first grid; a month starting on Wednesday (DAY_OF_WEEK 4) gives index 3.
		index = week - 2; // 计算
		// 判断第六行是否需要显示
		int e = (indexFristDayThisMonth + totalDayInMonth - 1) / column_number;
		if (e <= 4) {
			table.getChildAt(5).setVisibility(View.GONE);
		} else {
			table.getChildAt(5).setVisibility(View.VISIBLE);
		}

		// The selection and today markers are reset on every redraw; the loop below sets initToday
		// again when today lies in this month.
		recordSelectindex = -1;
		lastselectedDay = -1;
		initToday = -1;
		setSign(year + "-" + (month + 1), index);
		Log.v("总天数", "" + totalDayInMonth);
		for (int i = 1; i <= totalDayInMonth; i++) {
			textView = (CalenderItem) table.findViewById(index);
			textView.setTag("this");
			textView.setText("" + i);
			Calendar ca = Calendar.getInstance();
			int nowYear = year;//得到当前年份
			int nowMonth = month;//得到当前月份
			int nowDay = i;//得到当前日期
			if (nowYear == ca.get(Calendar.YEAR)
					&& nowMonth == ca.get(Calendar.MONTH)
					&& nowDay == ca.get(Calendar.DATE)) {//判断是否为今天
				textView.setToday(true);//标记当前日
				initToday = i;//当前日期
			} else {
				textView.setToday(false);//标记非当前日
			}
			Calendar c = Calendar.getInstance();
			c.set(nowYear, nowMonth, nowDay);
			index++;// 下一天
		}

		// Walks back from the cell before the 1st, labelling cells with the previous month's last
		// days in descending order. When the 1st is in column 0, the start is -1 and nothing runs;
		// that is also the only case where init leaves priTotleDayInMonth unset.
		for (int i = week - 3; i >= 0; i--) {
			if (i != -1) {
				textView = (CalenderItem) table.findViewById(i);
				textView.setText("" + priTotleDayInMonth);
				textView.setTag("pri");
				priTotleDayInMonth--;
			}
		}

		// This is the first cell after the month's last day. The remaining cells up to MAXID get
		// 1, 2, ... as next-month days, with their badges hidden.
		index = totalDayInMonth + week - 2;
		for (int i = index; i <= MAXID; i++) {
			views.get(i).setBackgroundResource(
					R.drawable.query_calendar_writebg);
			views.get(i).setCount("0", -1);
			textView = (CalenderItem) table.findViewById(i);
			textView.setText("" + k);
			textView.setTag("next");
			k++;
		}
		
		index = 0;
	// After this scan, index is the cell of the 1st, because the leading cells hold previous-month
	// days near the month's end and none of them reads "1".
	while (!views.get(index).getText().equals("1")) {
		views.get(index).setBackgroundResource(R.drawable.query_calendar_writebg);
		index++;
		if (index == views.size()) {
			break;
		}
	}
	Calendar ca = Calendar.getInstance();
		Log.v("实际天数", "" + views.size());//一行七个
		for (int i = 0; i < views.size(); i++) {
			views.get(i).clearPointColor();
			// Cells before the 1st or after the last day belong to a neighbouring month. A click
			// compares the cell with todayIndex, read at click time, to choose the previous or the
			// next month, and passes the label as the day.
			if (i < index || i >= totalDayInMonth + index) {//当前月日期之前/之后的天数
				int cellIndex = i;
				views.get(i).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int day = Integer.parseInt(views.get(cellIndex).getText());
						if (cellIndex < todayIndex) {
							activity.clickLastMonth(day);
						}else {
							activity.clickNextMonth(day);
						}
						
					}
				});
				views.get(i).setBg(0);//清除背景
				views.get(i).setBackgroundResource(R.color.cal_item_bg);
				views.get(i).setTextColor(0xffaaaaaa);
			} else {
				FirstIndexInMonth=index;
				// This is reassigned for each in-month cell but always to the same value: today's
				// cell when initToday is set, otherwise the 1st. With the 1st in cell 3 and today
				// the 10th, it is 12.
				if (initToday == -1) {
					todayIndex=index;
				}else {
					todayIndex=index + initToday - 1;
				}
				views.get(i).setBg(0);//清除背景
				views.get(i).setBackgroundResource(R.color.cal_item_wbg);
				views.get(i).setTextColor(0xff555555);
				views.get(i).setCount("0", -1);
								
				int cellIndex=i;
				views.get(cellIndex).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						/** 如果dlgflag为false,不做任何操作;否则设置该变量为false */
						Log.i("click times:", String.valueOf(testtimes));
						// dlgflag gates clicks: a click is ignored while the flag is false and
						// clears it when true, so later clicks wait until the activity sets it
						// again.
						if(!activity.dlgflag){
							return;
						}else{
							activity.dlgflag = false;
						}
						testtimes++;
						hasClickRetre = true;
						retreieveday = cellIndex;
						// Month and day are zero-padded to two digits, giving a yyyy-MM-dd title.
						String mon = (month + 1) < 10 ? "0"
								+ Integer.toString(month + 1) : Integer
								.toString(month + 1);
						String day = Integer.valueOf(views.get(cellIndex)
								.getText()) < 10 ? "0"
								+ views.get(cellIndex).getText() : views.get(
								cellIndex).getText();
						String date = "" + year + "-" + mon + "-" + day;
						Log.i("+++++onclick+++++", "++++onclick++++"
								+ date);
						selectedDay[0] = year;
						selectedDay[1] = month;
						selectedDay[2] = Integer
								.valueOf(views.get(cellIndex).getText());
						// selectedDay must be filled first, because setSelectedDateColor copies
						// selectedDay[2] into lastselectedDay.
						setSelectedDateColor(Integer.valueOf(day), cellIndex);
						activity.getCalendarViewOnClicked(selectedDay[0], selectedDay[1], selectedDay[2]);
						activity.setTitle(date);
					}
					
				});
				int dayOfMonth = 0;
				// dayOfMonth is also the key into data. Only keys up to data.size() are
				// read.
				dayOfMonth = i - index + 1;
				if (dayOfMonth<= data.size()) {
					views.get(i).setPointColor(data.get(dayOfMonth));
					views.get(i).setTextColor(data.get(Integer.valueOf(dayOfMonth)));//设置某一天文字颜色
				}
				
				if (views.get(i).getText().equals("" + ca.get(Calendar.DATE)) && 
						month==ca.get(Calendar.MONTH) &&
						year==ca.get(Calendar.YEAR) ) {
					views.get(i).setBg(R.color.today_frame);
					isTodayInMonth=true;
					// Today's point turns white unless its state is POINT_NO.
					if (!CommonConstants.POINT_NO.equals(data.get(dayOfMonth))) {
						views.get(i).setPointColor(CommonConstants.POINT_WHITE);
					}
				}else {
					isTodayInMonth=false;					
				}
				// Re-selects the previously chosen day number in the newly drawn month by running
				// this cell's click handler, which is still subject to dlgflag.
				if (TextUtils.equals(views.get(i).getText(),
						String.valueOf(selectedDay[2]))) {
					views.get(i).performClick();
				}
		}
	}// for
		// A day was clicked and its number exists in this month. That cell is highlighted and
		// shows a white point only if its state is red, green or yellow; today's point is then
		// restored from data, or made white when today is the selection.
		if (hasClickRetre && selectedDay[2] <= totalDayInMonth) {
			
			views.get(retreieveday).setBackgroundResource(0);
			views.get(retreieveday).setBackgroundResource(
					R.color.cal_item_sel_bg);
			views.get(retreieveday).setTextColor(Color.WHITE);
				if (!CommonConstants.POINT_RED.equals(data.get(Integer.valueOf(views.get(retreieveday).getText())))
						&& !CommonConstants.POINT_GREEN.equals(data.get(Integer.valueOf(views.get(retreieveday).getText())))
						&& !CommonConstants.POINT_YELLOW.equals(data.get(Integer.valueOf(views.get(retreieveday).getText())))) {
					views.get(retreieveday).setPointColor(CommonConstants.POINT_NO);
				} else {
					views.get(retreieveday).setPointColor(CommonConstants.POINT_WHITE);
				}
				if (initToday == -1) {
					// With today outside this month, todayIndex is the 1st, so its state is
					// data.get(1).
					views.get(todayIndex).setPointColor(data.get(1));
				}else{
					if (retreieveday==todayIndex) {
						views.get(todayIndex).setPointColor(CommonConstants.POINT_WHITE);
					}else {
						views.get(todayIndex).setPointColor(data.get(initToday));
					}
					
				}
			
			recordSelectindex = retreieveday;
			lastselectedDay = Integer.valueOf(views.get(retreieveday)
					.getText());
		}else{
			// Without such a click, today's cell, or the 1st when today is in another month, gets
			// the highlight; its point is set here only in the latter case.
			views.get(todayIndex).setBackgroundResource(0);
			views.get(todayIndex).setBackgroundResource(R.color.cal_item_sel_bg);
			views.get(todayIndex).setTextColor(Color.WHITE);
			if (initToday == -1) {
				if (!CommonConstants.POINT_RED.equals(data.get(1))
						&& !CommonConstants.POINT_GREEN.equals(data.get(1))
						&& !CommonConstants.POINT_YELLOW.equals(data.get(1))) {
					views.get(todayIndex).setPointColor(CommonConstants.POINT_NO);
				} else {
					views.get(todayIndex).setPointColor(CommonConstants.POINT_WHITE);
				}
			}
		}
	}
	
	/** 将选中的日期文字设置为白色，背景设置为选中色 */
	protected void setSelectedDateColor(int selectedDay, int i) {
		// On first use, the previous selection defaults to today's cell, or to the 1st when today
		// is in another month.
		if (recordSelectindex == -1 && lastselectedDay == -1) {
			if (initToday != -1) {
			lastselectedDay = initToday;//当前日期
			}else{
				lastselectedDay = 1;
			}
			recordSelectindex = todayIndex;
		}
		// Restores the previous cell's text colour, background and point from data before the new
		// cell is highlighted.
		if (recordSelectindex != -1 && lastselectedDay != -1) {
			views.get(recordSelectindex).setTextColor(
					data.get(Integer.valueOf(lastselectedDay)));
			views.get(recordSelectindex).setBackgroundResource(
					R.color.cal_item_wbg);
				views.get(recordSelectindex).setPointColor(
						data.get(lastselectedDay));
		}
		// The parameter selectedDay shadows the field. Here the field's day, already set by the
		// click, becomes the remembered day.
		lastselectedDay = this.selectedDay[2];
		recordSelectindex = i;
		// Today's cell is always reset to its data colours, which clears its highlight unless it
		// is the new selection, repainted below.
		views.get(todayIndex).setBackgroundResource(0);
		views.get(todayIndex).setBackgroundResource(
				R.color.cal_item_wbg);
		if (initToday == -1) {
			views.get(todayIndex).setTextColor(
					data.get(Integer.valueOf(1)));
		views.get(todayIndex).setPointColor(data.get(1));
		}else{
			views.get(todayIndex).setTextColor(
					data.get(Integer.valueOf(initToday)));
			views.get(todayIndex).setPointColor(data.get(initToday));
		}
		
		views.get(recordSelectindex).setBackgroundResource(0);
		views.get(recordSelectindex).setBackgroundResource(
				R.color.cal_item_sel_bg);
		views.get(recordSelectindex).setTextColor(Color.WHITE);
		// The new cell keeps a white point only when its day has a red, green or yellow state.
		if (!CommonConstants.POINT_GREEN.equals(data.get(selectedDay)) && !CommonConstants.POINT_RED.equals(data.get(selectedDay)) && !CommonConstants.POINT_YELLOW.equals(data.get(selectedDay))) {
			views.get(recordSelectindex).setPointColor(CommonConstants.POINT_NO);
		}else {
			views.get(recordSelectindex).setPointColor(CommonConstants.POINT_WHITE);
		}
	}
	@SuppressWarnings("deprecation")
	public boolean parseTodayInMonth(int year, int month){
		Calendar ca = Calendar.getInstance();//得到当前日期
		// month is zero-based here, as in Calendar.MONTH.
		if (year == ca.get(Calendar.YEAR) && month == ca.get(Calendar.MONTH)) {
			return true;
		}else {
			return false;
		}
	}
	public void setsetAlarm() {
		// Formats the selected day as yyyy-MM-dd and logs it; nothing happens until a day has been
		// selected.
		if (selectedDay[2] != 0) {
			String mon = (selectedDay[1] + 1) < 10 ? "0"
					+ Integer.toString(selectedDay[1] + 1) : Integer
					.toString(selectedDay[1] + 1);
			String day = (selectedDay[2]) < 10 ? "0"
					+ Integer.toString(selectedDay[2]) : Integer
					.toString(selectedDay[2]);
			String date = selectedDay[0] + "-" + mon + "-" + day;
			String date2 = selectedDay[0] + mon
					+ day;
			Log.v("1111", "nicai" + date);
		}
	}

	// 给考勤数据打上标记
	private void setSign(String date, int position) {
		TextView text;
		Set<Integer> ids = new HashSet<Integer>();
		try {
			Log.e("ids", ids.toString());
			if (ids.size() != 0) {
				for (Integer i : ids) {
					text = (TextView) table.findViewById(i);
					text.setBackgroundColor(Color.YELLOW);
					Log.e("ids", text.getBackground() + "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("CalenderView", e.getMessage());
		}

	}

	@SuppressWarnings("deprecation")
	private void init(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		// Setting the day to 1 makes DAY_OF_WEEK below refer to the month's first day.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		Log.e("MONTH", calendar.get(Calendar.MONTH) + "");
		// 判断天数
		totalDayInMonth = calendar
				.getActualMaximum(Calendar.DAY_OF_MONTH);

		// The 1st's column in a Sunday-first grid, from 0 to 6.
		int tmp = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		// 判断当前月一号
		indexFristDayThisMonth = tmp;
		// Clamps the stored day to a real day of this month, so 31 becomes 30 in a 30-day month.
		if (day > totalDayInMonth)
			day = totalDayInMonth;
		week = calendar.get(Calendar.DAY_OF_WEEK);
		week += 1;
		if (week == 1)
			week += 7;
		if (week == 2) {
			
		} else {
			// January wraps to December of the previous year when counting the leading days.
			if (month == 0) {
				calendar.set(Calendar.YEAR, year - 1);
				calendar.set(Calendar.MONTH, 11);
			} else {
				calendar.set(Calendar.MONTH, month - 1);
			}
			priTotleDayInMonth = calendar
					.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
	}

	/**
	 * 重设日期数据并重新绘制日历
	 * 
	 * @param map
	 */
	public void resetDataMap(TreeMap<Integer, String> map) {
		// Redraws the current year and month with the new states; call setDateCurrent first to
		// change the month.
		this.data = map;
		drawText();
	}

	/**
	 * 设置日历当前的年月
	 */
	public void setDateCurrent(int year, int month) {
		// Expects a zero-based month, unlike the constructor, and does not redraw.
		this.year = year;
		this.month = month;
	}

	@Deprecated
	public void addMonth() {
		this.month++;
	}

	@Deprecated
	public void culMonth() {
		this.month--;
	}

	public void setMonth(int month) {
		this.month = month;
	}
	public void updateSelDayPointState(String state, int position){
		// position is the one-based day of the month: with the 1st in cell 3, day 5 is cell 7.
		views.get(FirstIndexInMonth-1+position).setPointColor(state);
	}

	public void setSelectDay(int parseInt) {
		// Sets the day number that drawText re-selects by performing a click on the matching cell,
		// and that it checks against the month's length.
		selectedDay[2] = parseInt;
	}

}
