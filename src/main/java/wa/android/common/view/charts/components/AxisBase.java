package wa.android.common.view.charts.components;

import android.graphics.Color;

import java.text.DecimalFormat;

import wa.android.common.view.charts.formatter.IAxisValueFormatter;

/**
 * What an axis shows (labels, grid lines, its line) and the range it spans: the data's range, or
 * the minimum and maximum set on it.
 */
public abstract class AxisBase {
	private int textColor = Color.DKGRAY;
	private float textSize = 10f;
	private boolean drawGridLines = true;
	private boolean drawAxisLine = true;
	private float granularity = 1f;
	private boolean granularityEnabled = false;
	private int labelCount = 6;
	private boolean forceLabels = false;
	private IAxisValueFormatter valueFormatter;
	private Float axisMinimum;
	private Float axisMaximum;
	/** the range shown, once calculated */
	public float mAxisMinimum;
	public float mAxisMaximum;

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float size) {
		this.textSize = size;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	public void setDrawGridLines(boolean enabled) {
		this.drawGridLines = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return drawAxisLine;
	}

	public void setDrawAxisLine(boolean enabled) {
		this.drawAxisLine = enabled;
	}

	/** the smallest step between two labels; set, it is also used */
	public void setGranularity(float granularity) {
		this.granularity = granularity;
		this.granularityEnabled = true;
	}

	public void setGranularityEnabled(boolean enabled) {
		this.granularityEnabled = enabled;
	}

	public int getLabelCount() {
		return labelCount;
	}

	public void setLabelCount(int count) {
		this.labelCount = count;
	}

	/** force: exactly count labels, evenly over the range */
	public void setLabelCount(int count, boolean force) {
		this.labelCount = count;
		this.forceLabels = force;
	}

	public void setValueFormatter(IAxisValueFormatter formatter) {
		this.valueFormatter = formatter;
	}

	public void setAxisMinimum(float min) {
		this.axisMinimum = min;
	}

	public void setAxisMaximum(float max) {
		this.axisMaximum = max;
	}

	/** the shown range from the data's; spaceTop and spaceBottom are shares of the data's range */
	public void calculate(float dataMin, float dataMax, float spaceBottom, float spaceTop) {
		float range = Math.abs(dataMax - dataMin);
		if (range == 0f) {
			dataMax += 1f;
			dataMin -= 1f;
			range = 2f;
		}
		mAxisMinimum = axisMinimum != null ? axisMinimum : dataMin - range * spaceBottom;
		mAxisMaximum = axisMaximum != null ? axisMaximum : dataMax + range * spaceTop;
	}

	/** the values that labels stand at, over the shown range */
	public float[] getLabelValues() {
		float range = mAxisMaximum - mAxisMinimum;
		if (labelCount <= 0 || range <= 0f)
			return new float[0];
		if (forceLabels && labelCount > 1) {
			float[] values = new float[labelCount];
			for (int i = 0; i < labelCount; i++)
				values[i] = mAxisMinimum + range * i / (labelCount - 1);
			return values;
		}
		double step = niceStep(range / labelCount);
		if (granularityEnabled && step < granularity)
			step = granularity;
		double first = Math.ceil(mAxisMinimum / step) * step;
		int n = 0;
		for (double v = first; v <= mAxisMaximum + step * 1e-6; v += step)
			n++;
		float[] values = new float[n];
		for (int i = 0; i < n; i++)
			values[i] = (float) (first + i * step);
		return values;
	}

	/** 1, 2, 2.5 or 5 times a power of ten, at least the raw step */
	private static double niceStep(double raw) {
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		for (double m : new double[] { 1, 2, 2.5, 5, 10 }) {
			if (m * magnitude >= raw)
				return m * magnitude;
		}
		return 10 * magnitude;
	}

	public String getFormattedLabel(float value) {
		if (valueFormatter != null)
			return valueFormatter.getFormattedValue(value, this);
		return new DecimalFormat("###,###,###,##0.##").format(value);
	}
}
