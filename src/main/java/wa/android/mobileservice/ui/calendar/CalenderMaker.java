/*
 * Builds a 6-by-7 month grid of CalenderItem cells inside a TableLayout, with Sunday-first
 * columns, and reports day taps to the hosting MytaskHpActivity. The constructor creates the cells
 * once in drawTable, then drawText lays out one month. First init computes the month length, the
 * weekday of day 1 and the previous month's length. Then cells are filled with trailing
 * previous-month days, the month itself and leading next-month days, and each cell is styled and
 * given a click handler. Selection state (selectedDay, recordSelectindex, lastselectedDay,
 * todayIndex) is shared by drawText, the click handlers and setSelectedDateColor, and the
 * day-to-colour map data drives point and text colours. refreshto and resetDataMap redraw;
 * addMonth, culMonth, setMonth and setYear only change the stored fields.
 */
package wa.android.mobileservice.ui.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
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
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import wa.android.mobileservice.mytask.MytaskHpActivity;

import galnovex.u8.ma.mobileservice.R;

public class CalenderMaker {
	
	private MytaskHpActivity activity;
	/**
	 * Highest cell id and views index: drawTable creates 6 rows of 7 cells with ids 0 to 41, and
	 * drawText fills next-month days up to this index.
	 */
	private int MAXID = 41;
	private int height = 60;
	private int width = 75;

	/**
	 * drawTable loops this many times but adds rows only while the table holds fewer than six, so
	 * an initially empty table gets six rows.
	 */
	private int line_number = 7;
	private int column_number = 7;

	/**
	 * Next view id to assign; it starts at 0 and increments per cell, so a cell's id equals its
	 * index in views, letting drawText use table.findViewById(j) and views.get(j) for the same
	 * cell.
	 */
	private int ID = 0;
	
	/**
	 * 0-based like Calendar.MONTH; the constructor and refreshto subtract one from their month
	 * argument, while setMonth stores its argument unchanged.
	 */
	private int month = 0;
	private int year = 0;

	// selected year, month (0-based) and day
	private int[] selectedDay;
	/**
	 * Day number of the highlighted cell, used by setSelectedDateColor to look up that cell's
	 * colour in data when restoring it; -1 means none.
	 */
	private int lastselectedDay = -1;
	// index of the previously selected cell
	private int recordSelectindex = -1;

	private View.OnClickListener listener;
	public List<CalenderItem> views = new ArrayList<CalenderItem>();
	/**
	 * Maps day of month to a colour string for the cell's point and text; drawText reads keys 1 to
	 * data.size().
	 */
	private TreeMap<Integer, String> data;

	private TableLayout table;
	private int totalDayInMonth;
	/**
	 * Set by init only when day 1 is not a Sunday; drawText counts it down while filling the
	 * leading cells.
	 */
	private int priTotleDayInMonth;
	private CalenderItem textView;
	private TableRow row;
	/**
	 * After init this holds Calendar.DAY_OF_WEEK of day 1 plus one (2 to 8), so week - 2 is the
	 * cell index of day 1.
	 */
	private int week;
	private Context context;
	private int day;
	private int testtimes;
	/**
	 * Set by a tap on a current-month cell; from then on drawText highlights the cell at
	 * retreieveday instead of today's cell.
	 */
	public boolean hasClickRetre = false;
	private int retreieveday ;
	/**
	 * Stays true until a drawText with no selected day auto-clicks today's cell, which clears it,
	 * so that click happens once.
	 */
	private boolean isCreate = false;
	private int initToday;
	public int FirstIndexInMonth;
	/**
	 * Cell of today when today is in the shown month, otherwise the cell of day 1.
	 */
	private int todayIndex;
	// weekday index of the first day of the month
	private int indexFristDayThisMonth = 0;
	public CalenderMaker(TableLayout _table, Context _activity,
			View.OnClickListener _listener, int _year, int _month, int _day,
			int width, int height, TreeMap<Integer, String> _data) {
		Calendar cal = Calendar.getInstance();
		// A day of 0 means nothing is selected; drawText relies on this to auto-click today on the
		// first draw.
		selectedDay = new int[] { 0, 0, 0 };
		table = _table;
		this.setTableHeight(height);
		this.setTableWidth(width);
		context = _activity;
		// The context must be a MytaskHpActivity, because the click handlers use its dlgflag,
		// setTitle and callback methods.
		activity = (MytaskHpActivity) context;
		listener = _listener;
		year = _year;
		this.month = _month-1;
		this.day = _day;
		data = _data;
		isCreate = true;
		drawTable();
		drawText();
	}

	public void refreshto(int _year, int _month) {
		year = _year;
		this.month = _month-1;
		drawText();
	}
	
	public void clearCount(){
		for (CalenderItem item : views) {
			item.setCount("0", -1);
		}
	}
	
	/**
	 * Puts each entry's count on the cell of its date, for entries in the shown year and month
	 * only; the cell is the one showing "1" plus date - 1. For example, day 1 in cell 4 puts the
	 * 15th in cell 18. A null or empty list changes nothing.
	 */
	public void setCount(ArrayList<CalendarData> data){
		if(data==null||data.size()==0)return;
		for (int i = 0; i < data.size(); i++) {
			if(data.get(i).getDate().get(Calendar.MONTH)==month&&data.get(i).getDate().get(Calendar.YEAR)==year)
			for (int j = 0; j < views.size(); j++) {
				if(views.get(j).getText().equals("1")){
					for (CalendarData item : data) {
						if(item.getDate().get(Calendar.MONTH)!=month||item.getDate().get(Calendar.YEAR)!=year)continue;
						views.get(item.getDate().get(Calendar.DATE)+j-1).setCount(""+item.getCount(),item.isBeforeToday());
					}
					break;
				}
			}
		}
	}
	
	/** Creates the grid cells. */
	private void drawTable() {
		views.clear();
		for (int int_line = 0; int_line < line_number; int_line++) {
			// Adds a row only while fewer than six exist, which caps the grid at six rows of
			// seven.
			if (table.getChildCount()<6) {
				row = new TableRow(context);
				for (int int_column = 0; int_column < column_number; int_column++) {
					textView = new CalenderItem(context);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
					textView.setSingleLine(true);
					textView.setGravity(Gravity.CENTER);
					textView.setHorizontallyScrolling(true);
					textView.setLayoutParams(new TableRow.LayoutParams(width,
							height));
					textView.setId(ID);
					ID++;
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					Random r = new Random();
					views.add(textView);
					row.addView(textView);
				}
				table.addView(row);
			}
		}
	}

	public void setTableWidth(int width) {
		this.width = width;
	}

	public void setTableHeight(int height) {
		this.height = height;
	}

	/** Fills the grid with the days of the current month and its neighbours. */
	private void drawText() {
		// init must run first, since everything below depends on totalDayInMonth, week,
		// indexFristDayThisMonth and priTotleDayInMonth.
		init(year, month);
		// hide the sixth row when the month fits into five
		if(((indexFristDayThisMonth+totalDayInMonth-1)/7)<=4){
			table.getChildAt(5).setVisibility(View.GONE);
		}else{
			table.getChildAt(5).setVisibility(View.VISIBLE);
		}
		// Cell indexes from the previous layout no longer apply, so the selection trackers and
		// today are reset.
		recordSelectindex=-1;
		lastselectedDay=-1;
		initToday = -1;
		int j = week - 2;
		setSign(year+"-"+(month+1), j);
		Log.v("\u603b\u5929\u6570", totalDayInMonth+"");
		for (int int_day = 1; int_day <= totalDayInMonth; int_day++) {
			textView = (CalenderItem) table.findViewById(j);

			textView.setTag("this");
			textView.setText(int_day + "");
			
			Calendar cal = Calendar.getInstance();
			if (year == cal.get(Calendar.YEAR)
					&& month == cal.get(Calendar.MONTH)
					&& (int_day == cal.get(Calendar.DAY_OF_MONTH))) {
				textView.setToday(true);
				initToday = int_day;
			} else
				textView.setToday(false);

			Calendar calm = Calendar.getInstance();
			calm.set(year,month,(int_day));
			j++;
		}
		// Fills the cells left of day 1 backwards with the previous month's last days. Day 1 on
		// Wednesday (week 5) gives cells 2, 1 and 0 the values 31, 30 and 29 after a 31-day month.
		// When day 1 is a Sunday the loop does not run.
		for (int j2 = week - 3; j2 >= 0; j2--) {
			if (j2 != -1) {
				String dayText = "";
				textView = (CalenderItem) table.findViewById(j2);
				dayText = priTotleDayInMonth + "";
				textView.setText(dayText);
				textView.setTag("pri");

				priTotleDayInMonth--;
			}
		}
		int nextM = 1;
		// Starts at the cell after the last day and numbers the rest of the grid 1, 2, 3 and so
		// on, clearing their counts.
		for (int j3 = totalDayInMonth + week - 2; j3 <= MAXID; j3++) {
			views.get(j3).setBackgroundResource(R.drawable.query_calendar_writebg);
			views.get(j3).setCount("0", -1);
			textView = (CalenderItem) table.findViewById(j3);
			textView.setText(nextM + "");
			textView.setTag("next");
			nextM++;
		}
		// find the cell of the first day of this month
		int indexOfL = 0;
		// At most six leading cells come before day 1, and they hold previous-month days of at
		// least 23, so the first "1" found is day 1 of the shown month.
		while (!views.get(indexOfL).getText().equals("1")) {
			views.get(indexOfL).setBackgroundResource(R.drawable.query_calendar_writebg);
			indexOfL++;
			if (indexOfL == views.size()) {
				break;
			}
		}
		Calendar cal = Calendar.getInstance();
		Log.v("\u5b9e\u9645\u5929\u6570", views.size()+"");
		// Cells from indexOfL through the next totalDayInMonth cells belong to the shown month;
		// all others belong to a neighbouring month.
		for (int int_temp = 0; int_temp < views.size(); int_temp++) {
			views.get(int_temp).clearPointColor();
			if (int_temp >= indexOfL&&int_temp<(totalDayInMonth+indexOfL)) {
				// cell of the current month
				FirstIndexInMonth = indexOfL;
				if(initToday==-1)todayIndex=indexOfL+0;
				else todayIndex = initToday+indexOfL-1;
				views.get(int_temp).setBg(0);
				views.get(int_temp).setBackgroundResource(R.color.cal_item_wbg);
				views.get(int_temp).setTextColor(0xff555555);
				views.get(int_temp).setCount("0", -1);
				final int cellIndex = int_temp;
				views.get(int_temp).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Log.i("click times:", String.valueOf(testtimes));
						// A tap is ignored unless activity.dlgflag is true, and the flag is
						// cleared here, so further taps are ignored until it is set to true again.
						if (!activity.dlgflag)
							return;
						activity.dlgflag = false;
						testtimes++;
						hasClickRetre = true;
						retreieveday = cellIndex;

						String monthStr, dayStr;
						// Month and day are zero-padded to two digits for the title, so 5 becomes
						// "05".
						if (month + 1 < 10) {
							monthStr = "0" + Integer.toString(month + 1);
						} else {
							monthStr = Integer.toString(month + 1);
						}
						if (Integer.valueOf(views.get(cellIndex).getText()) < 10) {
							dayStr = "0" + views.get(cellIndex).getText();
						} else {
							dayStr = views.get(cellIndex).getText();
						}
						String _date = year + "-" + monthStr + "-" + dayStr;
						String _newDate = year + monthStr + dayStr;
						selectedDay[0] = year;
						selectedDay[1] = month;
						selectedDay[2] = Integer.valueOf(views.get(cellIndex).getText());
 						// selectedDay must be updated first, because setSelectedDateColor records
 						// selectedDay[2] as the new lastselectedDay.
 						setSelectedDateColor(Integer.valueOf(dayStr), cellIndex);
						// The activity receives the 0-based month, not the padded month used in
						// the title.
						activity.getCalendarViewOnClicked(selectedDay[0], selectedDay[1], selectedDay[2]);
						activity.setTitle(_date);
					}
				});
				
				if (views.get(int_temp).getText().equals("" + cal.get(Calendar.DAY_OF_MONTH))&&month==cal.get(Calendar.MONTH) && year==cal.get(Calendar.YEAR)) {
					views.get(int_temp).setBg(R.color.today_frame);
				}

				int nowDay = int_temp-indexOfL+1;
				// nowDay is this cell's day of month; only days 1 to data.size() take colours from
				// data.
				if (nowDay<=data.size()) {
					views.get(int_temp).setPointColor(data.get(nowDay));
					views.get(int_temp).setTextColor(data.get(nowDay));
				}
				// Re-selects the remembered day number in the new month by clicking its cell from
				// code, which runs the handler above subject to dlgflag. callOnClick is used on
				// API 15 and later, and performClick before that.
				if (TextUtils.equals(views.get(int_temp).getText(), String.valueOf(selectedDay[2]))) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						views.get(int_temp).callOnClick();
					}else {
						views.get(int_temp).performClick();
					}
				}
			}
			else {
				// cell of the previous or next month
				final int cellIndex = int_temp;
				views.get(int_temp).setOnClickListener(
						new View.OnClickListener() {
							@SuppressLint("NewApi")
							@Override
							public void onClick(View arg0) {
								// Stores the neighbour cell's day number, so that a later drawText
								// auto-clicks the cell showing that number.
								selectedDay[2] = Integer.parseInt(views.get(cellIndex).getText());
								if(cellIndex<todayIndex){
									activity.clickNextMonth(Integer.parseInt(views.get(cellIndex).getText().toString()));
								}else{
									activity.clickLastMonth(Integer.parseInt(views.get(cellIndex).getText().toString()));
								}
							}
						});
				views.get(int_temp).setBg(0);
				views.get(int_temp).setBackgroundResource(R.color.cal_item_bg);
				views.get(int_temp).setTextColor(0xffAAAAAA);
			}	
		}
		// After any tap, the highlight goes to the remembered index retreieveday; otherwise it
		// goes to todayIndex.
		if (hasClickRetre) {
			views.get(retreieveday).setBackgroundResource(0);
			views.get(retreieveday).setBackgroundResource(R.color.cal_item_sel_bg);
			views.get(retreieveday).setTextColor(Color.WHITE);
			recordSelectindex = retreieveday;
			lastselectedDay = Integer.valueOf(views.get(retreieveday).getText());
		} else {
			views.get(todayIndex).setBackgroundResource(0);
			views.get(todayIndex).setBackgroundResource(R.color.cal_item_sel_bg);
			views.get(todayIndex).setTextColor(Color.WHITE);
		}
		// On the first draw with no selected day, today's cell (or day 1's) is clicked once,
		// giving the activity an initial selection.
		if (selectedDay[2] == 0&&isCreate) {
			isCreate = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				views.get(todayIndex).callOnClick();
			}else {
				views.get(todayIndex).performClick();
			}
		}
	}

	/**
	 * The old selected cell gets back its data colour and plain background. Today's cell is reset
	 * to its data colour, using data.get(1) when today is not in this month, since todayIndex then
	 * points at day 1. The new cell turns white on the selected background.
	 */
	protected void setSelectedDateColor(int i, int index) {
		if (recordSelectindex != -1 && lastselectedDay != -1) {
			views.get(recordSelectindex).setTextColor(data.get(lastselectedDay));
			views.get(recordSelectindex).setBackgroundResource(
					R.color.cal_item_wbg);
		}
		lastselectedDay = selectedDay[2];
		recordSelectindex = index;
		views.get(todayIndex).setBackgroundResource(0);
		views.get(todayIndex).setBackgroundResource(R.color.cal_item_wbg);
		if(initToday==-1)views.get(todayIndex).setTextColor(data.get(1));
		else views.get(todayIndex).setTextColor(data.get(initToday));
		views.get(index).setBackgroundResource(0);
		views.get(index).setBackgroundResource(R.color.cal_item_sel_bg);
		views.get(index).setTextColor(Color.WHITE);
	}

	/**
	 * When a day is selected, formats it as a zero-padded year-month-day string and logs it; with
	 * selectedDay[2] equal to 0 it does nothing.
	 */
	public void setsetAlarm() {
		if (selectedDay[2] != 0) {
			String monthStr, dayStr;
			if (selectedDay[1] + 1 < 10) {
				monthStr = "0" + Integer.toString(selectedDay[1] + 1);
			} else {
				monthStr = Integer.toString(selectedDay[1] + 1);
			}
			if (selectedDay[2] < 10) {
				dayStr = "0" + Integer.toString(selectedDay[2]);
			} else {
				dayStr = Integer.toString(selectedDay[2]);
			}
			String _date = selectedDay[0] + "-" + monthStr + "-" + dayStr;
			String _newDate = selectedDay[0] + monthStr + dayStr;
			Log.v("1111", "nicai" + _date);
		}
	}

	private void setSign(String _date, int j) {
		Set<Integer> ids = new HashSet<Integer>();
		try {
			Log.e("ids", ids.toString());
			if (ids.size() != 0) {
				for (int id : ids) {
					TextView v = (TextView) table.findViewById(id);
					v.setBackgroundColor(Color.YELLOW);
					Log.e("ids", v.getBackground() + "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("CalenderView", e.getMessage());
		}
	}

	/** Computes the month layout values for the given year and month. */
	private void init(int _year, int _month) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, _year);
		// The day is set to 1 so that setting the month cannot roll over into the following month
		// from a day such as the 31st.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.MONTH, _month);
		Log.e("MONTH", c.get(Calendar.MONTH) + "");
		totalDayInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// 0 for Sunday through 6 for Saturday, matching the Sunday-first columns.
		indexFristDayThisMonth = c.get(Calendar.DAY_OF_WEEK)-1;
		if (day > totalDayInMonth)
			day = totalDayInMonth;
		week = c.get(Calendar.DAY_OF_WEEK);

		// DAY_OF_WEEK is 1 to 7, so this gives 2 to 8; for example, a Wednesday (4) gives week 5
		// and puts day 1 in cell 3.
		int index = week;
		index = index + 1;
		if (index == 1) {
			index += 7;
		}
		week = index;
		// The previous month's length is needed only when leading cells exist; January wraps to
		// December of the previous year.
		if (week != 2) {
			// length of the previous month
			if (_month == 0) {
				c.set(Calendar.YEAR, _year - 1);
				c.set(Calendar.MONTH, 11);
 			} else {
				c.set(Calendar.MONTH, _month - 1);
 			}
			priTotleDayInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
	}

	public void resetDataMap(TreeMap<Integer, String> _data){
		data=_data;
		drawText();
	}

	/**
	 * Advances one month, wrapping month 11 to 0 and incrementing the year; draws nothing.
	 */
	public void addMonth() {
		month++;
		if (month >= 12) {
			month = 0;
			year++;
		}
	}

	/**
	 * Steps back one month, wrapping month 0 to 11 and decrementing the year; draws nothing.
	 */
	public void culMonth() {
		month--;
		if (month < 0) {
			month = 11;
			year--;
		}
	}

	public void setMonth(int _month) {
		this.month = _month;
	}

	public void setYear(int _year) {
		this.year = _year;
	}
	
	public void updateSelDayPointState(String str_color,int j) {
		// j is a day of month; with day 1 in cell 3, day 10 maps to cell 12.
		int cellIndex = j + FirstIndexInMonth - 1;
		views.get(cellIndex).setPointColor(str_color);
	}

	/**
	 * Only the day number changes; the next drawText clicks the cell showing it.
	 */
	public void setSelectDay(int _selectedDay) {
		selectedDay[2] = _selectedDay;
	}
}
