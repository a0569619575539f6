package wa.android.hrattendance;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 考勤工具
 */
public class Utils {

	/**
	 * 日期的yyyy-MM-dd形式(补签卡、请假、出差的日期参数)
	 */
	public static String toDateString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
