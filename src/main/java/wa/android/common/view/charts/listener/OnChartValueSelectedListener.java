package wa.android.common.view.charts.listener;

import wa.android.common.view.charts.data.Entry;
import wa.android.common.view.charts.highlight.Highlight;

/**
 * Told when a tap on the chart selects a value, or selects none.
 */
public interface OnChartValueSelectedListener {

	void onValueSelected(Entry e, Highlight h);

	void onNothingSelected();
}
