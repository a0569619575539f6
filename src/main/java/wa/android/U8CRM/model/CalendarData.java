/*
 * Holds one calendar day's counts as strings and turns its daytime text into a Calendar. getDate
 * parses that text into the date field, which isBeforeToday then compares with the current day, so
 * getDate must run before isBeforeToday.
 */
package wa.android.U8CRM.model;

import android.util.Log;

import java.util.Calendar;
import java.util.regex.Pattern;

public class CalendarData {

	public String actioncount;
	public String cluescount;
	public String count;
	public String daytime;
	public String msgcount;
	private Calendar date = null;

	public Calendar getDate() {
		date = Calendar.getInstance();
		// The character at index 4 is taken as the separator, so year-first text shaped like
		// yyyy-MM-dd splits into three parts; Pattern.quote makes a separator such as '.' match
		// literally instead of as a regex.
		String[] split = daytime.split(Pattern.quote("" + daytime.charAt(4)));
		Log.i("" + daytime.charAt(4), "" + split.length);
		int[] is = new int[3];
		for (int i = 0; i < is.length; i++) {
			is[i] = Integer.parseInt(split[i]);
			Log.i("date.set(Calendar.YEAR, is[0]);", "" + is[i]);
		}

		// Calendar months are zero-based, so a parsed 03 becomes 2; the time of day keeps the
		// values of the current moment.
		date.set(Calendar.MONTH, is[1] - 1);
		date.set(Calendar.DATE, is[2]);
		date.set(Calendar.YEAR, is[0]);
		return date;
	}

	public int getCount() {
		// Returns 0 only when all three counts are empty strings; a null count throws.
		if (actioncount.equals("") && msgcount.equals("")
				&& cluescount.equals(""))
			return 0;
		return 1;
	}

	// Returns 1 when the date is today or later, 2 when it has already passed.
	public int isBeforeToday() {
		Calendar c = Calendar.getInstance();
		if (c.get(Calendar.YEAR) < date.get(Calendar.YEAR))
			return 1;
		if (c.get(Calendar.YEAR) == date.get(Calendar.YEAR)) {
			if (c.get(Calendar.MONTH) < date.get(Calendar.MONTH))
				return 1;
			if (c.get(Calendar.MONTH) == date.get(Calendar.MONTH)) {
				if (c.get(Calendar.DATE) <= date.get(Calendar.DATE))
					return 1;
				return 2;
			} else if (c.get(Calendar.MONTH) > date.get(Calendar.MONTH)) {
				return 2;
			}
		} else if (c.get(Calendar.YEAR) > date.get(Calendar.YEAR)) {
			return 2;
		}
		return -1;
	}
}
