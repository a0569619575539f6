/*
 * Calendar cell that inflates a layout with a date label and three count markers, one each for
 * today, future and past days. The markers start hidden and setCount reveals the one matching a
 * type code, while the other setters restyle the date label or the cell background.
 */
package wa.android.U8CRM.model;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wa.u8.crm.mk.R;

public class CalenderItem extends LinearLayout {
	TextView mCountTextViewFuture;
	TextView mCountTextViewPast;
	TextView mCountTextViewToday;
	TextView mDateTextView;

	private RelativeLayout calendarItemBg;

	public CalenderItem(Context context) {
		super(context);
		inflate(context, R.layout.shedule_calenderitem_crm, this);
		mCountTextViewFuture = (TextView) findViewById(R.id.calendar_item_count_text_view_future);
		mCountTextViewPast = (TextView) findViewById(R.id.calendar_item_count_text_view_past);
		mCountTextViewToday = (TextView) findViewById(R.id.calendar_item_count_text_view_today);
		mDateTextView = (TextView) findViewById(R.id.calendar_item_date_text_view);
		// INVISIBLE keeps the markers' space in the layout until setCount decides, unlike GONE.
		mCountTextViewFuture.setVisibility(View.INVISIBLE);
		mCountTextViewToday.setVisibility(View.INVISIBLE);
		mCountTextViewPast.setVisibility(View.INVISIBLE);
		calendarItemBg = (RelativeLayout) findViewById(R.id.relativeLayout1);
	}

	public void setTodayBG() {
		if (calendarItemBg != null) {
			// Only applies when the background layout was found; the date label turns orange to
			// mark today.
			calendarItemBg.setBackgroundResource(R.color.cal_item_bg);
			mDateTextView.setTextColor(Color.rgb(245, 131, 38));
		}
	}
	public void setBg(int resid){
		calendarItemBg.setBackgroundResource(resid);
	}

	public void clearBG() {
		if (calendarItemBg != null)
			calendarItemBg.setBackgroundColor(Color.rgb(230, 230, 230));
	}

	public void setTextColor(int color) {
		mDateTextView.setTextColor(color);
	}

	public void setTextSize(int unit, float size) {
		mDateTextView.setTextSize(unit, size);
	}

	public void setSingleLine(boolean single) {
		mDateTextView.setSingleLine(single);
	}

	public void setText(String text) {
		mDateTextView.setText(text);
	}

	/**
	 * Empty or "0" collapses all three markers with GONE. Otherwise only the marker for type
	 * becomes visible (0 today, 1 future, 2 past, the same 1 and 2 that isBeforeToday returns),
	 * and the others keep the visibility they had before; count must not be null.
	 */
	public void setCount(String count, int type) {

		if (count.equals("") || count.equals("0")) {
			mCountTextViewFuture.setVisibility(View.GONE);
			mCountTextViewPast.setVisibility(View.GONE);
			mCountTextViewToday.setVisibility(View.GONE);
		} else {
			if (type == 0)
				mCountTextViewToday.setVisibility(View.VISIBLE);
			if (type == 1)
				mCountTextViewFuture.setVisibility(View.VISIBLE);
			if (type == 2)
				mCountTextViewPast.setVisibility(View.VISIBLE);
		}

	}

	public String getText() {
		return mDateTextView.getText().toString();
	}

	@Override
	public void setBackgroundResource(int resid) {
		mDateTextView.setBackgroundResource(resid);
	}

	public void setHorizontallyScrolling(boolean whether) {
		mDateTextView.setHorizontallyScrolling(whether);
	}
}
