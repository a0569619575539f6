/*
 * A calendar cell view that inflates its layout and offers setters for the date label, a count
 * badge, a coloured status point and the outer background. The overridden background setters act
 * on the date label, while setBg, setTodayBG and clearBG act on the outer layout, so the two
 * layers carry separate colours.
 */
package wa.android.hrattendance.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galnovex.u8.ma.hrattendance.R;

/**
 * 日历单元格类
 */

public class CalenderItem extends LinearLayout {
	TextView mDateTextView;
	TextView mCountTextViewToday;
	TextView mCountTextViewPast;
	TextView mCountTextViewFuture;
	TextView mPointTextView;
	private RelativeLayout calendarItemBg;
	private boolean isToday = false;

	public CalenderItem(Context context) {
		super(context);
		inflate(context, R.layout.attendance_shedule_calenderitem_hr, this);
		mCountTextViewToday = (TextView) findViewById(R.id.calendar_item_count_text_view_today);
		mDateTextView = (TextView) findViewById(R.id.calendar_item_date_text_view);
		mPointTextView=(TextView) findViewById(R.id.attendencePoint);
		calendarItemBg = (RelativeLayout) findViewById(R.id.rl_calenderItem_OutBg);
		// The badge starts hidden; setCount decides when it appears.
		mCountTextViewToday.setVisibility(INVISIBLE);
	}

	public void setTextColor(String state) {
		if (state!=null) {
				// state must be a decimal integer string: -1 gives 0xff429d10, any other value
				// gives 0xff555555, and null gives black.
				if (Integer.valueOf(state) != -1) {
					mDateTextView.setTextColor(0xff555555);
					
				}else{
					mDateTextView.setTextColor(0xff429d10);
				}
			
		} else {
			mDateTextView.setTextColor(Color.BLACK);
		}
	}

	public void setTextColor(int color) {
		mDateTextView.setTextColor(color);
	}

	public void setTextSize(int unit, float number) {
		mDateTextView.setTextSize(unit, number);
	}

	public void setSingleLine(boolean flag) {
		mDateTextView.setSingleLine(flag);
	}

	public void setText(String text) {
		mDateTextView.setText(text);
	}

	/**
	 * An empty count or "0" hides the badge. Otherwise the badge is shown only when flag is 0,
	 * which CalendarData.isBeforeToday returns for today; any other flag leaves visibility as it
	 * was.
	 */
	public void setCount(String count, int flag) {
			if (count.equals("") || count.equals("0")) {
				mCountTextViewToday.setVisibility(INVISIBLE);
			} else {
				if (flag == 0) {
					mCountTextViewToday.setVisibility(VISIBLE);
				}
			}
	}
	public void setTodayBG() {
		if(calendarItemBg!=null){
		calendarItemBg.setBackgroundResource(R.color.cal_item_bg);
		mDateTextView.setTextColor(Color.rgb(245, 131, 38));
		}
	}

	public void clearBG() {
		if(calendarItemBg!=null){
		calendarItemBg.setBackgroundColor(Color.rgb(230, 230, 230));
		}
	}
	public void setBg(int drawablesId){
		calendarItemBg.setBackgroundResource(drawablesId);
	}

	public String getText() {
		return mDateTextView.getText().toString();
	}

	@Override
	public void setBackgroundResource(int number) {
		mDateTextView.setBackgroundResource(number);
	}
	@Override
	public void setBackgroundColor(int number) {
		mDateTextView.setBackgroundColor(number);
	}

	public void setHorizontallyScrolling(boolean flag) {
		mDateTextView.setHorizontallyScrolling(flag);
	}

	public boolean isToday() {
		return isToday;
	}

	public void setToday(boolean isToday) {
		// The background is applied before the flag is stored; false resets the background to
		// rgb(230, 230, 230).
		if(isToday){
		setTodayBG();//设置今天背景色
		}else{
			clearBG();
		}
		this.isToday = isToday;
	}
	/**
	 * 清除标志点颜色
	 */
	public void clearPointColor(){
		mPointTextView.setBackgroundColor(Color.TRANSPARENT);
	}
	public void setPointColor(String mark){
		if(mark!=null){
			// mark must parse as an integer. 0 clears the point; 1, 2 and 3 pick red, yellow and
			// green dots; 10 picks white. Any other value leaves the point unchanged.
			int tmp=Integer.valueOf(mark);
			switch (tmp) {
			case 0:
				mPointTextView.setBackgroundColor(Color.TRANSPARENT);
				break;
			case 1:
				mPointTextView.setBackgroundResource(R.drawable.record_calendar_dots_red);
				break;
			case 2:
				mPointTextView.setBackgroundResource(R.drawable.record_calendar_dots_yellow);
				break;
			case 3:
				mPointTextView.setBackgroundResource(R.drawable.record_calendar_dots_green);
				break;
			case 3+3+4:
				mPointTextView.setBackgroundResource(R.drawable.record_calendar_dots_white);
				break;
			}
		}else {
			mPointTextView.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}
