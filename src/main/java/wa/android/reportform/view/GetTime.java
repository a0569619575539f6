package wa.android.reportform.view;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates the reports start from.
 */
public class GetTime {

	/**
	 * The day before today, as yyyy-MM-dd.
	 */
	public static String getDayLastDay() {
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.add(Calendar.DAY_OF_MONTH, -1);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}
}
