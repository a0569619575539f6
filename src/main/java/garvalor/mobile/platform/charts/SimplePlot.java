/*
 * Plot that declares no axes: its view data comes from SimplePlotViewData, its copies are fresh
 * SimplePlot instances, and its visual series bounds are the inherited seriesBounds unchanged.
 */
package garvalor.mobile.platform.charts;

import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.internal.PlotViewData;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.internal.SimplePlotViewData;

public class SimplePlot extends ChartPlot
{
	@Override
	protected ChartElement createCopy()
	{
		return new SimplePlot();
	}

	@Override
	public PlotViewData calculateViewData(TextMeasurer textMeasurer, RectF bounds, ArrayList<SeriesData> seriesData)
	{
		return new SimplePlotViewData(textMeasurer, this, bounds, seriesData);
	}

	@Override
	public RectF getVisualSeriesBounds()
	{
		return seriesBounds;
	}
}
