/*
 * Holds the text fields of one calendar day and turns its day string into a Calendar for
 * comparison with today. getDate must run before isBeforeToday, because it is the only place that
 * sets date, and on a fresh object date is null.
 */
package wa.android.mobileservice.ui.calendar;

import android.util.Log;

import java.util.Calendar;
import java.util.regex.Pattern;

public class CalendarData {

	public String count;
	private String msgcount;
	private String daytime;
	private Calendar date = null;
	private String cluescount;
	private String actioncount; 
	
	public Calendar getDate(){
		date = Calendar.getInstance();
		// the fifth character of daytime is taken as the date separator
		String[] is = daytime.split(Pattern.quote(""+daytime.charAt(4)));
		Log.i(""+daytime.charAt(4), ""+is.length);
		// Parts are read as year, month, day. Calendar months count from 0, so month 5 is stored
		// as 4. Time-of-day fields keep the current time.
		int[] iss = new int[3];
		for (int i = 0; i < iss.length; i++) {
			iss[i] = Integer.parseInt(is[i]);
			Log.i("date.set(Calendar.YEAR, is[0]);", ""+iss[i]);
		}
		
		date.set(Calendar.MONTH, iss[1] -1);
		date.set(Calendar.DAY_OF_MONTH, iss[2]);
		date.set(Calendar.YEAR,iss[0]);
		return date;
	}

	public int getCount() {
		// Gives 1 when any of the three counts is non-empty and 0 when all are empty. A null field
		// reached by the check throws.
		return !(actioncount.equals("") && msgcount.equals("") && cluescount.equals(""))?1:0;
	}
	
	/**
	 * Compares today with date field by field. It returns 1 when date is later, 0 on the same day
	 * and 2 when it is earlier. For example, today in month 5 and date in month 7 of the same year
	 * gives 1.
	 */
	public int isBeforeToday() {  
		Calendar c = Calendar.getInstance();
		if (c.get(Calendar.YEAR) <  date.get(Calendar.YEAR))
			return 1;
		else if(c.get(Calendar.YEAR) == date.get(Calendar.YEAR)){
			if ( c.get(Calendar.MONTH) < date.get(Calendar.MONTH)){
				return 1;
			}
			else if( c.get(Calendar.MONTH) == date.get(Calendar.MONTH)){
				return c.get(Calendar.DAY_OF_MONTH) - date.get(Calendar.DAY_OF_MONTH) < 0 ? 1
						: (c.get(Calendar.DAY_OF_MONTH) == date
								.get(Calendar.DAY_OF_MONTH) ? 0
								: (c.get(Calendar.DAY_OF_MONTH) <= date
										.get(Calendar.DAY_OF_MONTH) ? -1 : 2));
			}
			else if ( c.get(Calendar.MONTH) > date.get(Calendar.MONTH)){
				return 2; 
			}
		}else{
			if (c.get(Calendar.YEAR) > date.get(Calendar.YEAR)){
				return 2;
			}
		}
		return -1;
	}
}
