/*
 * Parses a day string into a Calendar and ranks that day against the current date for calendar
 * cells. getDate must run before isBeforeToday, because only getDate fills the date field that
 * isBeforeToday reads.
 */
package wa.android.hrattendance.ui.calendar;

import android.util.Log;

import java.util.Calendar;
import java.util.regex.Pattern;

public class CalendarData {
	public String count;
	private Calendar date = null;

	public String daytime;

	public String actioncount;
	public String msgcount;
	public String cluescount;
	
	public Calendar getDate() {
		date = Calendar.getInstance();
		// The character at index 4 is the separator, so daytime must start with a four-digit year;
		// a "yyyy-MM-dd" string splits into three numeric parts, and fewer parts make the loop
		// below throw.
		String[] is = daytime.split(Pattern.quote("" + daytime.charAt(4)));
		
		Log.i(""+daytime.charAt(4), "" + is.length);
		int[] temps = new int[3];
		for (int i = 0; i < temps.length; i++) {
			temps[i] = Integer.parseInt(is[i]);
			Log.i("date.set(Calendar.YEAR, is[0]);", ""+temps[i]);
		}
		// Calendar months are zero-based, so a text month of 3 is stored as 2.
		date.set(Calendar.MONTH, temps[1] - 1); // 减一
		date.set(Calendar.DATE, temps[2]);
		date.set(Calendar.YEAR, temps[0]);
	return date;
	}

	public int getCount() {
		// The result is 0 only when all three counts are empty strings, otherwise 1; CalenderMaker
		// passes it as the badge text.
		if(actioncount.equals("")&&msgcount.equals("")&&cluescount.equals("")){
		return 0;
		}
		return 1;
	}

	/**
	 * Compares only year, month and day of date with now. It returns 0 for today, 1 for a later
	 * day and 2 for an earlier day; i is used only in the same-month case.
	 */
	public  int isBeforeToday() {
		Calendar ca = Calendar.getInstance();
		int i = 1;
		if (ca.get(Calendar.YEAR) < date.get(Calendar.YEAR)) {
			// 总比当前大 是未来的。
			return 1;
		} else if (ca.get(Calendar.YEAR) == date.get(Calendar.YEAR)) {
			// 年份相等
			if (ca.get(Calendar.MONTH) < date.get(Calendar.MONTH)) {
				return 1;
			} else if (ca.get(Calendar.MONTH) == date.get(Calendar.MONTH)) {
				// 年份相等。月数相等
				if (ca.get(Calendar.DATE) >= date.get(Calendar.DATE)) {
					i = -1;
				}
				if (ca.get(Calendar.DATE) == date.get(Calendar.DATE)) {
					i = 0;
				}
				if (ca.get(Calendar.DATE) <= date.get(Calendar.DATE)) {
					return i; // 年份相等。月数相等。
				}
				return 2; // 比当前小 是过去的。
			} else if (ca.get(Calendar.MONTH) > date.get(Calendar.MONTH)) {
				// 年份相等。月数不等
				return 2; // 比当前小 是过去的。
			} else {
				// 其他
				return 1;
			}
		} else if (ca.get(Calendar.YEAR) > date.get(Calendar.YEAR)) {
			// 年份不相等
			return 2; // 比当前小 是过去的。
		} else {
			return 1;
		}
	}
}
