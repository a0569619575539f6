package wa.android.common.view.charts.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.view.charts.chartUtils.ColorTemplate;
import wa.android.common.view.charts.components.YAxis;
import wa.android.common.view.charts.interfaces.datasets.IDataSet;

/**
 * The entries of one series with its label and colours; the colours repeat over the entries.
 */
public abstract class DataSet<E extends Entry> implements IDataSet<E> {
	private List<E> values;
	private final String label;
	private int[] colors = { ColorTemplate.getHoloBlue() };
	private int valueTextColor = Color.BLACK;
	private int highLightColor = Color.rgb(255, 187, 115);
	private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

	protected DataSet(List<E> values, String label) {
		this.values = values == null ? new ArrayList<E>() : values;
		this.label = label;
	}

	public void setValues(List<E> values) {
		this.values = values;
	}

	@Override
	public int getEntryCount() {
		return values.size();
	}

	@Override
	public E getEntryForIndex(int index) {
		return values.get(index);
	}

	@Override
	public int getColor(int index) {
		return colors[index % colors.length];
	}

	public void setColors(int... colors) {
		if (colors.length > 0)
			this.colors = colors.clone();
	}

	public void setColor(int color) {
		this.colors = new int[] { color };
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public int getValueTextColor() {
		return valueTextColor;
	}

	public void setValueTextColor(int color) {
		this.valueTextColor = color;
	}

	public int getHighLightColor() {
		return highLightColor;
	}

	public void setHighLightColor(int color) {
		this.highLightColor = color;
	}

	@Override
	public YAxis.AxisDependency getAxisDependency() {
		return axisDependency;
	}

	public void setAxisDependency(YAxis.AxisDependency dependency) {
		this.axisDependency = dependency;
	}

	@Override
	public float getXMin() {
		float min = Float.MAX_VALUE;
		for (E e : values)
			min = Math.min(min, e.getX());
		return values.isEmpty() ? 0f : min;
	}

	@Override
	public float getXMax() {
		float max = -Float.MAX_VALUE;
		for (E e : values)
			max = Math.max(max, e.getX());
		return values.isEmpty() ? 0f : max;
	}

	@Override
	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (E e : values)
			min = Math.min(min, e.getY());
		return values.isEmpty() ? 0f : min;
	}

	@Override
	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (E e : values)
			max = Math.max(max, e.getY());
		return values.isEmpty() ? 0f : max;
	}
}
