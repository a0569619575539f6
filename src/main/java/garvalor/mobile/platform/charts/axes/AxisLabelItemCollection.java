package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartCollection;

/**
 * The label items of one axis, in axis order.
 */
public class AxisLabelItemCollection extends ChartCollection<AxisLabelItemBase> {
}
