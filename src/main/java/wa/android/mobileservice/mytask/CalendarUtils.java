package wa.android.mobileservice.mytask;

import android.text.format.Time;

/**
 * 日历计算
 */
public class CalendarUtils {

	/**
	 * time 所在月份的天数
	 */
	public static int getMonthdayCount(Time time) {
		return time.getActualMaximum(Time.MONTH_DAY);
	}
}
