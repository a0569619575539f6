/*
 * GregorianCalendar subclass that gives charts date accessors, factories for now, today and the
 * epoch, and formatting helpers. The constructors and getMonth use Calendar's zero-based months,
 * while getDaysInMonth takes months 1 to 12, so callers must convert between the two.
 */
package garvalor.mobile.platform.charts.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import garvalor.mobile.platform.charts.ChartElement;

public final class DateTime extends GregorianCalendar
{
	public static final long MINVALUE = 0;

	public DateTime(double value)
	{
		// The fractional part of the millisecond value is dropped by the cast.
		this((long) value);
	}

	public DateTime(int year, int month, int day)
	{
		super(year, month, day);
	}

	public DateTime(long Value)
	{
		super();
		setTimeInMillis(Value);
	}

	public DateTime addMonths(int months)
	{
		// Mutates this calendar and returns it for chaining; Calendar clamps the day, so 31
		// January plus one month lands on the last day of February.
		add(MONTH, months);
		return this;
	}

	/**
	 * Month is 1-based here: the 12-entry table is indexed by month - 1, so values outside 1..12
	 * throw ArrayIndexOutOfBoundsException. The leap test depends only on the year, so (2024, 2)
	 * gives 28 + 1 = 29.
	 */
	public static int getDaysInMonth(int year, int month)
	{
		boolean isFlip = CommonUtils.flipFlag;
		int[] daysInMonths = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		if (month == 2)
			daysInMonths[1] += new DateTime(year, month, 1).isLeapYear(year) ? 1 : 0;
		int day = daysInMonths[month - 1];
		if (isFlip)
			ChartElement.state++;
		return day;
	}

	public int getDay()
	{
		return get(DATE);
	}

	public int getDayOfWeek()
	{
		return get(DAY_OF_WEEK);
	}

	public int getHour()
	{
		return get(HOUR_OF_DAY);
	}

	public int getMillisecond()
	{
		return get(MILLISECOND);
	}

	public static DateTime getMinValue()
	{
		return new DateTime(MINVALUE);
	}

	public int getMinute()
	{
		return get(MINUTE);
	}

	public int getMonth()
	{
		return get(MONTH);
	}

	public static DateTime getNow()
	{
		return new DateTime(Calendar.getInstance().getTimeInMillis());
	}

	public int getSecond()
	{
		return get(SECOND);
	}

	public static DateTime getToday()
	{
		DateTime now = getNow();
		// Rebuilds the date from year, month and day only, so the time fields are midnight in the
		// default time zone.
		return new DateTime(now.getYear(), now.getMonth(), now.getDay());
	}

	public int getYear()
	{
		return get(YEAR);
	}

	/* returns double representation */
	public double toDouble()
	{
		// The double is the epoch milliseconds, which is also what DateTime(double) accepts back.
		return getTimeInMillis();
	}

	@Override
	public String toString()
	{
		return toShortDateString();
	}
	
	public String toString(final DateFormat dateFormat)
	{
		return dateFormat.format(getTime());
	}
	
	public String toString(final String dateFormatPattern)
	{
		// Builds a new SimpleDateFormat on each call, using the default locale.
		return (new SimpleDateFormat(dateFormatPattern)).format(getTime());
	}
	
	public String toShortDateString()
	{
		return toString(DateFormat.getDateInstance(DateFormat.SHORT));
	}

	public String toShortTimeString()
	{
		return toString(DateFormat.getTimeInstance(DateFormat.SHORT));
	}
}
