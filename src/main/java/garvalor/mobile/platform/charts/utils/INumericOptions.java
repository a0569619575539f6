package garvalor.mobile.platform.charts.utils;

/**
 * Number format of a label part: format kind and decimal places.
 */
public interface INumericOptions {
	NumericOptionsFormat getFormat();

	int getPrecision();
}
