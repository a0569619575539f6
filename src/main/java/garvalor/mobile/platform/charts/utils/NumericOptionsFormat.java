package garvalor.mobile.platform.charts.utils;

/**
 * How a label value is written: plain number, currency or percent.
 */
public enum NumericOptionsFormat {
	General, Currency, Percent
}
