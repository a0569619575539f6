/*
 * Shows a modal dialog of year, month, day, hour and minute wheels and reports the user's choice
 * through MADateTimePickerListener. show() inflates the layout, makes the panels for the chosen
 * mode visible, and parses curValue with that mode's format into defaultDate. initView() then
 * builds the wheels and turns that date into wheel positions. Year positions count from
 * currentYear - BEFORE_YEAR, months from January as 0, days from the 1st as 0. The year and month
 * listeners rebuild the day wheel, and getSelectDate() turns the positions back into a Date when
 * the confirm button is pressed.
 */
package wa.android.common.conponets.picker;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import wa.android.common.R;
import wa.android.common.conponets.wawheel.WANumericWheelAdapter;
import wa.android.common.conponets.wawheel.WAOnWheelChangedListener;
import wa.android.common.conponets.wawheel.WAWheelView;
import wa.android.uiframework.MADialog;

/**
 * 时间选择控件
 */
public class MADateTimePicker {


    public enum DateTimeMode{
        DATE,TIME,DATETIME
    }
    /**
     * onPicked carries the date built from the wheels; onCancel covers both the cancel button and
     * the dialog being cancelled; onClear lets the caller empty its field.
     */
    public interface MADateTimePickerListener{
        void onPicked(Date date);
        void onCancel();
        void onClear();
    }
    /**
     * The year wheel spans currentYear - 100 to currentYear + 100, which is 201 entries with the
     * current year at index 100.
     */
    private final int BEFORE_YEAR = 100;
    private final int LAST_YEAR = 100;


    private View pickerView;


    private WAWheelView year;
    private WAWheelView month;
    private WAWheelView day;
    private WAWheelView hour;
    private WAWheelView min;

    private int selectedyear = 0 ;
    private int selectedmonth = 0;
    private int selectedday = 0;
    private int selectedhour = 0;
    private int selectedmin = 0;
    private int currentYear = 0;

    /**
     * Keeps its earlier value when curValue fails to parse, so the wheels then open at the
     * construction time or at the date from an earlier show() on this instance.
     */
    private Date defaultDate = new Date(); // 默认日期；

    /**
     * Each mode parses with its own pattern; a TIME value such as "08:30" has no date part, so its
     * year, month and day come from the epoch day.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat timeFormat =  new SimpleDateFormat("HH:mm");

    public MADateTimePicker() {

    }

    public void show(FragmentActivity activity, DateTimeMode mode,String curValue, final MADateTimePickerListener listener){
        pickerView = LayoutInflater.from(activity).inflate(R.layout.layout_datetimepicker, null);

        String title = null;
        // A ParseException is only printed, and the dialog still opens using the previous
        // defaultDate.
        try {
            switch (mode){
                case DATE:
                    title = "选择日期";
                    defaultDate = dateFormat.parse(curValue);
                    break;
                case TIME:{
                    title = "选择时间";
                    // TIME mode hides the date panel and shows the time panel; DATE mode leaves
                    // the layout's default visibility untouched.
                    pickerView.findViewById(R.id.datepicker).setVisibility(View.GONE);
                    pickerView.findViewById(R.id.timepicker).setVisibility(View.VISIBLE);
                    defaultDate = timeFormat.parse(curValue);
                }break;
                case DATETIME:{
                    title = "选择日期和时间";
                    pickerView.findViewById(R.id.line).setVisibility(View.VISIBLE);
                    pickerView.findViewById(R.id.timepicker).setVisibility(View.VISIBLE);
                    defaultDate = dateTimeFormat.parse(curValue);
                }
                default:break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Must run after the switch, because initView reads defaultDate to position the wheels.
        initView();
        // The dialog's button flags are routed to the listener: POSITIVE reads the wheels,
        // NEGATIVE reports a cancel and NEUTRAL reports a clear. Every callback is skipped when
        // listener is null.
        MADialog.show(title, pickerView, new String[]{"确定","取消","清空"}, activity, new MADialog.DialogListener() {
            @Override
            public void onCancel() {
                if(listener != null){
                    listener.onCancel();
                }
            }

            @Override
            public void onButtonClick(MADialog.ButtonFlag buttonFlag) {
                switch (buttonFlag){
                    case POSITIVE:{
                        if(listener != null){
                            listener.onPicked(getSelectDate());
                        }
                    }break;
                    case NEGATIVE:{
                        if(listener != null){
                            listener.onCancel();
                        }
                    }break;
                    case NEUTRAL:{
                        if(listener != null){
                            listener.onClear();
                        }
                    }break;
                    default:break;
                }
            }
        },false,false);
    }

    private void initView() {
        // 设置年月日
        initWheelView();

        // currentYear is read from the current time before setTime replaces the calendar's value
        // with defaultDate.
        Calendar myCal = Calendar.getInstance();
        currentYear = myCal.get(Calendar.YEAR);

        myCal.setTime(defaultDate);



         selectedyear = myCal.get(Calendar.YEAR);
         selectedmonth = myCal.get(Calendar.MONTH);
         selectedday = myCal.get(Calendar.DAY_OF_MONTH);
         selectedhour = myCal.get(Calendar.HOUR_OF_DAY);
         selectedmin = myCal.get(Calendar.MINUTE);

        // 设置年月日
        year.setAdapter(new WANumericWheelAdapter(currentYear - BEFORE_YEAR,currentYear + LAST_YEAR));

        // Years outside the wheel's range fall back to the current year; for example, with
        // currentYear 2024 the year 1900 is below 1924 and becomes 2024.
        if(selectedyear < currentYear - BEFORE_YEAR ||  selectedyear > currentYear + LAST_YEAR){
            selectedyear = currentYear;
        }

        // Converts the calendar year to a wheel index, e.g. 2030 - 2024 + 100 = 106.
        // Calendar.MONTH is already zero-based and so matches the 1..12 adapter directly, while
        // the day needs -1.
        year.setCurrentItem(selectedyear - currentYear + BEFORE_YEAR);
        month.setCurrentItem(selectedmonth);
        day.setCurrentItem(selectedday - 1);
        hour.setCurrentItem(selectedhour);
        min.setCurrentItem(selectedmin);

    }


    /**
     * The year adapter is left to initView, which needs currentYear first. The day wheel starts
     * with the length of the month at the time of the call, not of defaultDate's month. Every
     * wheel is cyclic and wraps from its last value to its first.
     */
    private void initWheelView() {
        year = (WAWheelView) pickerView.findViewById(R.id.year);
        year.setLabel(pickerView.getResources().getString(R.string.wheel_year_label));
        year.setCyclic(true);

        month = (WAWheelView) pickerView.findViewById(R.id.month);
        month.setAdapter(new WANumericWheelAdapter(1,12,"%02d"));
        month.setLabel(pickerView.getResources().getString(R.string.wheel_month_label));
        month.setCyclic(true);

        Calendar cal = Calendar.getInstance();
        day = (WAWheelView) pickerView.findViewById(R.id.day);
        int daycount = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setAdapter(new WANumericWheelAdapter(1, daycount, "%02d"));
        day.setLabel(pickerView.getResources().getString(R.string.wheel_day_label));
        day.setCyclic(true);

        hour = (WAWheelView) pickerView.findViewById(R.id.hour);
        hour.setAdapter(new WANumericWheelAdapter(0,23,"%02d"));
        hour.setLabel(pickerView.getResources().getString(R.string.wheel_hour_label));
        hour.setCyclic(true);

        min = (WAWheelView) pickerView.findViewById(R.id.min);
        min.setAdapter(new WANumericWheelAdapter(0,59,"%02d"));
        min.setLabel(pickerView.getResources().getString(R.string.wheel_min_label));
        min.setCyclic(true);

        // 添加“年”监听
        updateDayListener(year, month, day);

        int[] colors = {0xfff5f5f5, 0x88f5f5f5, 0x00f5f5f5};
    }

    /**
     * 添加“年”监听
     *
     */
    private void updateDayListener(final WAWheelView year,final WAWheelView month, final WAWheelView day) {
        // 添加”年“监听
        year.addChangingListener(new WAOnWheelChangedListener() {
            @Override
            public void onChanged(WAWheelView wheel, int oldValue, int newValue) {
                // Stores the wheel index rather than the calendar year; getMaxDayOfMonth adds
                // currentYear - BEFORE_YEAR back before asking Calendar for the month length.
                selectedyear = wheel.getCurrentItem();
                int iYear = getMaxDayOfMonth(selectedyear, selectedmonth);
                day.setAdapter(new WANumericWheelAdapter(1, iYear, "%02d"));
                // A new adapter replaces the old one, so the stored day is re-applied to keep the
                // wheel on it.
                day.setCurrentItem(selectedday);
            }
        });

        // 添加"月"监听
        month.addChangingListener(new WAOnWheelChangedListener() {
            @Override
            public void onChanged(WAWheelView wheel, int oldValue, int newValue) {
                selectedmonth = wheel.getCurrentItem();
                int iYear = getMaxDayOfMonth(selectedyear, selectedmonth);
                day.setAdapter(new WANumericWheelAdapter(1, iYear, "%02d"));
                day.setCurrentItem(selectedday);
            }
        });

        // 添加”日“监听
        day.addChangingListener(new WAOnWheelChangedListener() {
            @Override
            public void onChanged(WAWheelView wheel, int oldValue, int newValue) {
                // Keeps selectedday in step with the day wheel so that later year or month changes
                // can restore it.
                selectedday = wheel.getCurrentItem();
            }
        });
    }

    /**
     * 返回当年的某月有多少天
     */
    private int getMaxDayOfMonth(int select_year,int select_month) {

        Calendar cal = Calendar.getInstance();
        // 先置为1号，避免当前日期大于目标月天数时滚到下个月
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Converts the year index back to a calendar year; index 100 with currentYear 2024 and
        // month index 1 gives February 2024, which has 29 days.
        cal.set(Calendar.YEAR, select_year + (currentYear - BEFORE_YEAR));
        cal.set(Calendar.MONTH, select_month);
        int loop_day=cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        return loop_day;
    }

    /**
     * Reads the wheels themselves rather than the selected* fields. Seconds and milliseconds stay
     * from the moment of the call, because set() only overwrites the five fields. For example,
     * indices 100, 1, 28, 8 and 30 with currentYear 2024 give 2024-02-29 08:30.
     */
    private Date getSelectDate() {
        Calendar selectCal = Calendar.getInstance();

        selectCal.set(currentYear - BEFORE_YEAR + year.getCurrentItem(),
                month.getCurrentItem(), day.getCurrentItem() + 1,
                hour.getCurrentItem(),
                min.getCurrentItem());
        Date date = selectCal.getTime();
        int hour = date.getHours();
       return selectCal.getTime();
    }
}
