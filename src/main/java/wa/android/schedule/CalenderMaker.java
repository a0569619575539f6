/*
 * Builds a month grid of six rows of seven CalenderItem cells inside a TableLayout, fills it, and
 * passes cell taps to the owning ScheduleActivity. The constructor creates the cells once with
 * drawTable, whose sequential IDs double as indexes into views. drawText then lays out the shown
 * month. Its days start at the column of the first's weekday, Sunday first, with the previous
 * month's last days before them and the next month's first days after. refreshto changes the shown
 * year and month and only rewrites the cells. Tapping a day of the shown month records it in
 * selectedDay and selectedIndex and calls the activity back; tapping a neighbouring-month cell
 * asks the activity to switch month. setCount later writes per-day counts into cells that drawText
 * has already filled for the shown month.
 */
package wa.android.schedule;

import android.content.Context;
import android.graphics.Color;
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

import wa.android.U8CRM.model.CalendarData;
import wa.android.U8CRM.model.CalenderItem;
import wa.u8.crm.mk.R;

public class CalenderMaker {
    private TableRow row;
    /**
     * Index of the last of the 42 cells (six rows of seven); drawText fills next-month days up to
     * it.
     */
    private int MAXID = 41; // 最后一个单元格的ID
    private int height = 60;
    private int width = 75;
    private int line_number = 7;
    private int column_number = 7;
    private int totalDayInMonth; // 记录某年某月总天数
    /**
     * Only recomputed by init when the month's first is not a Sunday; drawText counts it down
     * while writing the previous month's days.
     */
    private int priTotleDayInMonth; // 记录上个月份总天数
    private Context context;
    /**
     * Next cell ID; drawTable starts it at 0 and adds one per cell, so each cell's ID equals its
     * index in views, which drawText relies on when it mixes findViewById and views.get.
     */
    private int ID = 0; // //定义控件的ID
    private View.OnClickListener listener;
    private ScheduleActivity activity;
    private ArrayList<CalendarData> data;
    public List<CalenderItem> views = new ArrayList<CalenderItem>();; // 日历中的各个单元格
    /**
     * Index in views of the day last tapped, or -1 when the selection came from the constructor,
     * clickTodayBtn or setSelectDay; setCount passes 0 instead of the before-today flag for that
     * cell.
     */
    private int selectedIndex = -1;

    private CalenderItem textView;

    private TableLayout table;
    private int month = 0;
    private int day;
    private int year = 0;
    private int week;
    /**
     * Index of the cell showing the shown month's first day, set during drawText and read by the
     * neighbouring-month click handlers to tell previous from next.
     */
    private int todayIndex;

    /**
     * Month here is zero-based like Calendar.MONTH, not the one-based month the constructor and
     * refreshto take.
     */
    private int[] selectedDay = new int[3];// 阳历 0:year,1:month,2:day

    public CalenderMaker(TableLayout table, Context context, View.OnClickListener listener, int year, int month, int day,
                         int width, int height) {
        Calendar calendar = Calendar.getInstance();
        // 初始化阳历日期
        selectedDay = new int[] { 0, 0, 0 };
        this.table = table;
        setTableHeight(height);
        setTableWidth(width);
        this.context = context;
        // Taken from the current month; init replaces it before drawText uses it.
        totalDayInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The context must be a ScheduleActivity or this cast throws; every click callback goes to
        // it.
        activity = (ScheduleActivity) this.context;
        this.listener = listener;
        this.year = year;
        // Callers pass a one-based month; it is kept zero-based to match Calendar.MONTH.
        this.month = month - 1;
        this.day = day;
        // 初始化日期状态：
        selectedDay[0] = year;
        selectedDay[1] = this.month;
        selectedDay[2] = this.day;
        // drawTable must come first, because drawText looks cells up by ID and index and assumes
        // all 42 exist.
        drawTable(); // 画表格
        drawText(); // 在表格内写入文字

    }

    /**
     * Changes only the shown year and one-based month and rewrites the existing cells; selectedDay
     * is left as is, so the same day number stays marked in the new month.
     */
    public void refreshto(int year, int month) {
        this.year = year;
        this.month = month - 1;
        drawText();
    }

    /**
     * Resets every cell's count to "0" with flag -1, the same reset drawText applies.
     */
    public void clearCount() {
        for (CalenderItem item : views) {
            item.setCount("0", -1);
        }
    }

    /**
     * A null or empty list returns early and keeps the previous data and counts. The outer loop
     * only checks that some entry falls in the shown month; each such entry reruns the same full
     * pass, which writes the same counts.
     */
    public void setCount(ArrayList<CalendarData> data) {
        if (data == null || data.size() == 0)
            return;
        this.data = data;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getDate().get(Calendar.MONTH) == month
                    && data.get(i).getDate().get(Calendar.YEAR) == year) {
                for (int j = 0; j < views.size(); j++) {
                    // The first cell reading "1" is the shown month's first day, since
                    // previous-month cells count down from at least 28 and never reach 1; its
                    // index j maps day numbers to cells, so with the first at index 3, day 10
                    // lands in cell 12.
                    if (views.get(j).getText().equals("1")) {
                        for (CalendarData c : data) {
                            if (c.getDate().get(Calendar.MONTH) != month || c.getDate().get(Calendar.YEAR) != year)
                                continue;
                            // The tapped cell gets 0 instead of its before-today flag.
                            if (selectedIndex == (c.getDate().get(Calendar.DAY_OF_MONTH) + j - 1))
                                views.get(c.getDate().get(Calendar.DAY_OF_MONTH) + j - 1).setCount(c.getCount() + "", 0);
                            else views.get(c.getDate().get(Calendar.DAY_OF_MONTH)+j-1).setCount(c.getCount()+"", c.isBeforeToday());
                        }
                        break;
                    }
                }
            }
        }
    }

    private void drawTable() {
        views.clear();
        // Rows are only added while the table holds fewer than six, so an empty table ends with
        // six rows of seven, cells 0 to 41, and row index 6 is never built.
        for (int i = 0; i < line_number; i++) {
            if (table.getChildCount() < 6) {
                row = new TableRow(context);
                for (int j = 0; j < this.column_number; j++) {
                    textView = new CalenderItem(context);
                    // 设置文本字体的颜色
                    if (i == 6 || i == 5) {
                        textView.setTextColor(0xff333333);
                    } else {
                        textView.setTextColor(0xffeeeeee);
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    textView.setSingleLine(true);
                    textView.setGravity(Gravity.CENTER);
                    textView.setHorizontallyScrolling(true);
                    TableRow.LayoutParams params = new TableRow.LayoutParams(width, height);
                    textView.setLayoutParams(params);
                    textView.setId(ID);
                    ID++;
                    // This later 20dip size replaces the 10dip set above.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    Random rd = new Random();
                    if (i != line_number - 1) {
                        if (j == column_number - 1)
                            if (j == column_number - 1)
                                ;
                    }
                    views.add(textView);
                    row.addView(textView);
                }
                table.addView(row);
            }
        }

    }

    /**
     * 设置单元格的宽度
     *
     * @param width
     */
    public void setTableWidth(int width) {
        this.width = width;
    }

    /**
     * 设置单元格的高度
     *
     * @param height
     */
    public void setTableHeight(int height) {
        this.height = height;
    }

    /**
     * Rewrites all 42 cells for year and month: the month's days from the first's weekday cell,
     * then the previous month's last days backwards before it, then next-month days from 1 up to
     * the last cell, and finally colours and click handlers.
     */
    private void drawText() {
        init(year, month); // 初始化
        // init leaves week as Calendar.DAY_OF_WEEK plus one, so week - 2 puts the first in column
        // 0 for Sunday through 6 for Saturday; a month whose first is a Wednesday (DAY_OF_WEEK 4)
        // begins at cell 3.
        int listIndex = this.week - 2;
        setSign(year + "-" + (month + 1), listIndex);

        /** 准备开始填充当月的日历 */
        for (int i = 1; i <= totalDayInMonth; i++) {
            textView = (CalenderItem) table.findViewById(listIndex);
            textView.setTag("this");
            textView.setText(i + "");
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, i);
            listIndex++;
        }

        // 填充上个月的天数
        listIndex = this.week - 3;
        for (int i = listIndex; i >= 0; i--) {
            if (i != -1) {
                textView = (CalenderItem) table.findViewById(i);
                textView.setText(priTotleDayInMonth + "");
                textView.setTag("pri");
                priTotleDayInMonth--;
            }
        }

        // 填充下个月的天数；
        listIndex = totalDayInMonth + this.week -2;
        int nextMonth = 1;
        for (int i = listIndex; i <= MAXID; i++) {
            views.get(i).setBackgroundResource(R.drawable.calendar_normal);
            views.get(i).setCount("0", -1);
            textView = (CalenderItem) table.findViewById(i);
            textView.setText(nextMonth++ + "");
            textView.setTag("next");
        }
        // This local shadows the field and ends as the index of the month's first day; the size
        // check stops the scan if no cell reads "1".
        int todayIndex = 0;
        while (!views.get(todayIndex).getText().equals("1")) {
            views.get(todayIndex).setBackgroundResource(R.drawable.calendar_normal);
            todayIndex ++;
            if (todayIndex == views.size()) break;
        }
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < views.size(); i++) {
            // Cells outside the shown month's run of days are neighbouring-month cells.
            if(i <todayIndex || i >= todayIndex+totalDayInMonth){
                final int finalI = i;
                views.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the field at tap time, by which point the in-month branch of this
                        // same pass has set it.
                        if(finalI<CalenderMaker.this.todayIndex){ //上月
                            activity.clickLastMonth(Integer.parseInt(views.get(finalI).getText().toString()));
                        }else { //下月
                            activity.clickNextMonth(Integer.parseInt(views.get(finalI).getText().toString()));
                        }
                    }
                });
                views.get(i).setBackgroundResource(0);
                views.get(i).setBackgroundResource(R.color.cal_item_bg);
                views.get(i).setTextColor(0xffaaaaaa);
            }
            else{
                this.todayIndex = todayIndex;
                views.get(i).setBg(0);
                views.get(i).setBackgroundResource(R.color.white);
                views.get(i).setTextColor(0xff555555);
                views.get(i).setCount("0",-1);
                final int finalI = i;
                views.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String monthStr;
                        String dayStr;
                        // Zero-pads month and day: for month index 2 and cell text "7", time is
                        // the year followed by "-03-07" and time2 the year followed by "0307".
                        if ((month + 1) < 10) {
                            monthStr = "0" + Integer.toString(month + 1);
                        } else {
                            monthStr = Integer.toString(month + 1);
                        }
                        if (Integer.valueOf(views.get(finalI).getText()) < 10) {
                            dayStr = "0" + views.get(finalI).getText();
                        } else {
                            dayStr = views.get(finalI).getText();
                        }
                        String time = year + "-" + monthStr + "-" + dayStr;
                        String time2 = year + monthStr + dayStr;

                        selectedDay[0] = year;
                        selectedDay[1] = month;
                        selectedDay[2] = Integer.valueOf(views.get(finalI).getText());

                        selectedIndex = finalI;

                        activity.refresh();
                        activity.setAlarm(time, time2);
                        activity.setTitle(time);
                    }
                });
                // Marks the current date's cell only when the shown month and year are the current
                // ones.
                if (views.get(i).getText().equals(calendar.get(Calendar.DAY_OF_MONTH)+"")
                        && this.month == calendar.get(Calendar.MONTH)
                        && this.year == calendar.get(Calendar.YEAR))
                {
                    views.get(i).setBg(R.color.cal_item_sel_bg);
                    views.get(i).setTextColor(0xff71b7e3);
                }
                else views.get(i).setBackgroundResource(R.color.white);
                // Only the day number is compared with selectedDay, so the selection mark lands on
                // that day in whichever month is shown; it is drawn after the current-date mark
                // and overrides it on the same cell.
                if (Integer.valueOf(views.get(i).getText()) == selectedDay[2]) {
                    views.get(i).setBackgroundResource(0);
                    views.get(i).setBackgroundResource(R.color.cal_item_sel_bg);
                    views.get(i).setTextColor(0xffffffff);

                    views.get(i).setCount("0", -1);
                    views.get(i).setCount("ss", 0);
                }
            }
        }


    }

    /**
     * Sends the stored selection to the activity in the same two formats a tap uses; a day of 0
     * means none is set, and nothing is sent.
     */
    public void setsetAlarm(){
        if(selectedDay[2]==0) return;
        String monthStr;
        String dayStr;
        if ((selectedDay[1] + 1) < 10) {
            monthStr = "0" + Integer.toString(selectedDay[1] + 1);
        } else {
            monthStr = Integer.toString(selectedDay[1] + 1);
        }
        if (selectedDay[2] < 10) {
            dayStr = "0" + Integer.toString(selectedDay[2]);
        } else {
            dayStr = Integer.toString(selectedDay[2]);
        }
        String time = selectedDay[0] + "-" + monthStr + "-" + dayStr;
        String time2 = selectedDay[0] + monthStr + dayStr;
        Log.v("1111","nicai"+time);
        activity.setAlarm(time,time2);
    }

    @Deprecated
    private void setSign(String year_month, int listId) {
        Set<Integer> ids = new HashSet<Integer>();

        try {
            Log.e("ids", ids.toString());
            if (ids.size() != 0) {
                for (Integer id : ids) {
                    TextView head = (TextView) table.findViewById(id);
                    head.setBackgroundColor(Color.YELLOW);
                    Log.e("ids", head.getBackground() + "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CalenderView", e.getMessage());
        }

    }

    private void init(int choice_year, int choice_month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, choice_year);
        // Working from the first of choice_month makes DAY_OF_WEEK the first's weekday and keeps
        // the previous-month step below from rolling past a shorter month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);// 设置到传入当月的第一天
        calendar.set(Calendar.MONTH, choice_month);
        Log.e("MONTH", calendar.get(Calendar.MONTH) + "");
        totalDayInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Clamps the kept day to the new month's length.
        if (day > totalDayInMonth)
            day = totalDayInMonth;
        week = calendar.get(Calendar.DAY_OF_WEEK); // 用以得到当月一号是星期几
        // 将1号星期几转化为在表格中应放的位置：
        week = week + 1;
        if (week == 1)
            week = week + 7;
        // A week of 2 means the first is a Sunday and no previous-month cells show, so the
        // previous month's length is only needed otherwise; January steps back to December of the
        // year before.
        if (week != 2) {
            if (choice_month == 0) {
                calendar.set(Calendar.YEAR, choice_year - 1);
                calendar.set(Calendar.MONTH, 11);
            } else {
                calendar.set(Calendar.MONTH, choice_month - 1);
            }
            priTotleDayInMonth = calendar
                    .getActualMaximum(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * 点击今天按钮，把选中的日期回退到当前的时间点
     */
    public void clickTodayBtn() {
        //点击今日按钮，恢复到当前时间
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH);
        int day = instance.get(Calendar.DAY_OF_MONTH);

        // Only the stored selection changes, with a zero-based month; the cells keep their look
        // until drawText runs again through refreshto.
        selectedDay[0] = year;
        selectedDay[1] = month;
        selectedDay[2] = day;

        selectedIndex = -1;
    }

    /**
     * Changes only the selected day number, keeping year and month, and clears the tapped index.
     */
    public void setSelectDay(int day) {
        selectedDay[2] = day;

        selectedIndex = -1;
    }
}
