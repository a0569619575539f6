/*
 * Mutable holder for a number format choice and a digit precision, starting at General with
 * precision 2; the setters store any value without checks.
 */
package garvalor.mobile.platform.charts.utils;

public class NumericOptions implements INumericOptions
{
	private int precision = 2;
	private NumericOptionsFormat format = NumericOptionsFormat.General;

	public NumericOptionsFormat getFormat()
	{
		return format;
	}

	public int getPrecision()
	{
		return precision;
	}

	public void setFormat(NumericOptionsFormat value)
	{
		format = value;
	}

	public void setPrecision(int value)
	{
		precision = value;
	}
}
