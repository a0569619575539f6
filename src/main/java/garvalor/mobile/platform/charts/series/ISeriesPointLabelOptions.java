package garvalor.mobile.platform.charts.series;

import garvalor.mobile.platform.charts.utils.INumericOptions;

/**
 * How the label of a series point is written: a pattern and the number formats it uses.
 */
public interface ISeriesPointLabelOptions {
	INumericOptions getArgumentNumericOptions();

	INumericOptions getValueNumericOptions();

	String getPattern();

	void setPattern(String pattern);

	/**
	 * The point's label value written with the value number format.
	 */
	String getPointValueAsString(SeriesPoint point);
}
