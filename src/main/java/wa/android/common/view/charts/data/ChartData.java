package wa.android.common.view.charts.data;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.view.charts.formatter.IValueFormatter;
import wa.android.common.view.charts.interfaces.datasets.IDataSet;

/**
 * A chart's data sets with how their values are written on the chart (formatter, text size and
 * colour) and the range they span.
 */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {
	protected final List<T> dataSets;
	private IValueFormatter valueFormatter;
	private float valueTextSize = 10f;
	private Integer valueTextColor;

	protected ChartData(List<T> dataSets) {
		this.dataSets = dataSets == null ? new ArrayList<T>() : dataSets;
	}

	public int getDataSetCount() {
		return dataSets.size();
	}

	public T getDataSetByIndex(int index) {
		return dataSets.get(index);
	}

	/** the data sets' entries changed: nothing is cached, so the next draw shows them */
	public void notifyDataChanged() {
	}

	public int getEntryCount() {
		int count = 0;
		for (T set : dataSets)
			count += set.getEntryCount();
		return count;
	}

	public IValueFormatter getValueFormatter() {
		return valueFormatter;
	}

	public void setValueFormatter(IValueFormatter formatter) {
		this.valueFormatter = formatter;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public void setValueTextSize(float size) {
		this.valueTextSize = size;
	}

	/** the data's value colour if one was set, else the data set's own */
	public int getValueTextColor(T set) {
		return valueTextColor != null ? valueTextColor : set.getValueTextColor();
	}

	public void setValueTextColor(int color) {
		this.valueTextColor = color;
	}

	public float getXMin() {
		float min = Float.MAX_VALUE;
		for (T set : dataSets)
			if (set.getEntryCount() > 0)
				min = Math.min(min, set.getXMin());
		return min == Float.MAX_VALUE ? 0f : min;
	}

	public float getXMax() {
		float max = -Float.MAX_VALUE;
		for (T set : dataSets)
			if (set.getEntryCount() > 0)
				max = Math.max(max, set.getXMax());
		return max == -Float.MAX_VALUE ? 0f : max;
	}

	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (T set : dataSets)
			if (set.getEntryCount() > 0)
				min = Math.min(min, set.getYMin());
		return min == Float.MAX_VALUE ? 0f : min;
	}

	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (T set : dataSets)
			if (set.getEntryCount() > 0)
				max = Math.max(max, set.getYMax());
		return max == -Float.MAX_VALUE ? 0f : max;
	}
}
