package wa.android.common.view.charts.data;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The one data set of a pie chart.
 */
public class PieData extends ChartData<PieDataSet> {

	public PieData(PieDataSet dataSet) {
		super(new ArrayList<PieDataSet>(Collections.singletonList(dataSet)));
	}

	public PieDataSet getDataSet() {
		return dataSets.get(0);
	}

	/** the sum of the slices' values */
	public float getYValueSum() {
		float sum = 0f;
		PieDataSet set = getDataSet();
		for (int i = 0; i < set.getEntryCount(); i++)
			sum += set.getEntryForIndex(i).getY();
		return sum;
	}
}
