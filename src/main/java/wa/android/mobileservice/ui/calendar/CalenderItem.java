/*
 * A calendar cell view that inflates its layout into itself and keeps handles to the date text, a
 * count label, a status dot and the background layout. Callers set the date text, colour it from a
 * numeric state string, mark the cell as today or not, and set the dot from another state string.
 * The setBackgroundResource and setBackgroundColor overrides paint only the date text. The cell
 * itself is painted through setBg, setTodayBG and clearBG.
 */
package wa.android.mobileservice.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galnovex.u8.ma.mobileservice.R;

public class CalenderItem extends LinearLayout {
	
	TextView mCountTextViewToday;
	TextView mDateTextView;
	/**
	 * Changed only by setToday, and false until then.
	 */
	private boolean isToday = false;
	private TextView mPointTextView;

	private RelativeLayout calendarItemBg;
	
	public CalenderItem(Context context) {
		super(context);
		inflate(context, R.layout.attendance_shedule_calenderitem_ms, this);
		mCountTextViewToday = (TextView) findViewById(R.id.calendar_item_count_text_view_today);
		mDateTextView = (TextView) findViewById(R.id.calendar_item_date_text_view);
		mPointTextView = (TextView) findViewById(R.id.attendencePoint);
		calendarItemBg = (RelativeLayout) findViewById(R.id.rl_calenderItem_OutBg);
		// The count label starts hidden, and setCount decides when it appears.
		mCountTextViewToday.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Parses state as an integer, so a non-numeric string throws NumberFormatException. States 1
	 * and 2 give red, -1 gives green, any other number gives grey, and null gives black.
	 */
	public void setTextColor (String state){
		if(state!=null){
			int i = Integer.valueOf(state);
			
			switch (i) {
			case 1:
				mDateTextView.setTextColor(Color.RED);
				break;

			case 2:
				mDateTextView.setTextColor(Color.RED);
				break;
				
			case -1:
				mDateTextView.setTextColor(Color.rgb(66, 157, 16));
				break;

			default:
				mDateTextView.setTextColor(Color.rgb(85, 85, 85));

				break;
			}
		}else{
			mDateTextView.setTextColor(Color.BLACK);
		}
		
		
	}
	
	public void setTextColor (int color){
		mDateTextView.setTextColor(color);
	}
	
	public void setTextSize (int mode , float size){
		mDateTextView.setTextSize(mode, size);
	}
	public void setSingleLine (boolean isSingle){
		mDateTextView.setSingleLine(isSingle);
	}

	public void setText (String date){
		mDateTextView.setText(date);
	}

	public void setCount (String count, int flag){
		// Shown only for a non-empty, non-zero count when flag is 0; with another flag the visibility
		// is left unchanged. A null count throws.
		if (!count.equals("") && !count.equals("0")) {
			if (flag == 0) {
				mCountTextViewToday.setVisibility(View.VISIBLE);
			}		
		}else{
			mCountTextViewToday.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Does nothing when the background layout was not found. Otherwise the cell gets the
	 * cal_item_bg colour and the date text a fixed highlight colour.
	 */
	public void setTodayBG(){
		if(calendarItemBg != null){
			calendarItemBg.setBackgroundResource(R.color.cal_item_bg);
			mDateTextView.setTextColor(Color.rgb(245, 131, 38));
		}
	}
	
	public void clearBG(){
		if(calendarItemBg != null){
			calendarItemBg.setBackgroundColor(Color.rgb(230, 230, 230));
		}
		
	}
	
	public void setBg(int resource){
		calendarItemBg.setBackgroundResource(resource);
	}
	
	public String getText(){
		return mDateTextView.getText().toString();
	}
	
	
	public boolean isToday() {
		return isToday;
	}


	/**
	 * Paints the date text, not the whole cell.
	 */
	@Override
	public void  setBackgroundResource (int resid){
		mDateTextView.setBackgroundResource(resid);
	}
	
	@Override
	public void setBackgroundColor (int color){
		mDateTextView.setBackgroundColor(color);
	}
	
	public void setHorizontallyScrolling (boolean HorizontallyScrolling){
		mDateTextView.setHorizontallyScrolling(HorizontallyScrolling);
	}
	
	/**
	 * The background is changed before the flag is recorded. Non-today cells get clearBG's fixed
	 * grey, and their date colour is left as it was.
	 */
	public void setToday(boolean isToday) {
		
		if(isToday){
			setTodayBG();
		}else{
			clearBG();
		}
		
		this.isToday = isToday;
	}
	
	
	public void clearPointColor(){
		// A transparent background hides the dot.
		mPointTextView.setBackgroundColor(Color.TRANSPARENT);
	}
	/**
	 * Parses state as an integer: 1 and 3 show the green dot, 2 the grey one, and 0 or null hide
	 * it. Any other number leaves the dot as it was, and a non-numeric string throws.
	 */
	public void setPointColor( String state){
		if(state!=null){
			int i = Integer.valueOf(state);
			switch (i) {
			case 1:
				mPointTextView.setBackgroundResource(R.drawable.record_calendar_dots_green);
				break;
			case 2:
				mPointTextView.setBackgroundResource(R.drawable.record_calendar_dots_grey);
				break;
			case 3:
				mPointTextView.setBackgroundResource(R.drawable.record_calendar_dots_green);
				break;
			case 0:
				mPointTextView.setBackgroundColor(Color.TRANSPARENT);
				break;
			default:
				break;
			}

		}else{
			mPointTextView.setBackgroundColor(Color.TRANSPARENT);
			
		}
		
		
	}
}
