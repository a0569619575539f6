package wa.android.common.view.charts.data;

import java.util.Arrays;

/**
 * The lines of a line chart.
 */
public class LineData extends ChartData<LineDataSet> {

	public LineData(LineDataSet... dataSets) {
		super(new java.util.ArrayList<LineDataSet>(Arrays.asList(dataSets)));
	}
}
