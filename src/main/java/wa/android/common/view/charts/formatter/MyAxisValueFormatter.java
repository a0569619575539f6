package wa.android.common.view.charts.formatter;

import java.text.DecimalFormat;

import wa.android.common.view.charts.components.AxisBase;

/**
 * Amounts on the value axis, with thousands separators and the unit after them: 12500 with unit
 * "元" gives "12,500 元".
 */
public class MyAxisValueFormatter implements IAxisValueFormatter {
	private final DecimalFormat format = new DecimalFormat("###,###,###,##0.##");
	private String unit = "";

	public void setUnit(String unit) {
		this.unit = unit == null ? "" : unit;
	}

	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		return unit.isEmpty() ? format.format(value) : format.format(value) + " " + unit;
	}
}
