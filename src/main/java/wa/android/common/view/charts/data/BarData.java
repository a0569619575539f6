package wa.android.common.view.charts.data;

import java.util.List;

import wa.android.common.view.charts.interfaces.datasets.IBarDataSet;

/**
 * The bar series of a bar chart and the width of a bar in x units.
 */
public class BarData extends ChartData<IBarDataSet> {
	private float barWidth = 0.85f;

	public BarData(List<IBarDataSet> dataSets) {
		super(dataSets);
	}

	public float getBarWidth() {
		return barWidth;
	}

	public void setBarWidth(float width) {
		this.barWidth = width;
	}
}
