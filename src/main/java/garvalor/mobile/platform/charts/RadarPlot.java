/*
 * Plot for radar series: it ties every data series' radar view to the plot's single X axis and
 * single Y axis, and derives each axis range from the series' data ranges. resetData rebinds the
 * views after the base reset, and computeAxisRange then reads those bindings to decide which range
 * each series contributes. Side-by-side items and the minimum X distance are cached lazily and
 * cleared whenever updateVisibleSeries runs.
 */
package garvalor.mobile.platform.charts;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import garvalor.mobile.platform.charts.axes.IAxis;
import garvalor.mobile.platform.charts.axes.RadarAxisX;
import garvalor.mobile.platform.charts.axes.RadarAxisY;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.PlotViewData;
import garvalor.mobile.platform.charts.internal.RadarPlotViewData;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.internal.SideBySideItem;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.seriesview.IXYSeriesView;
import garvalor.mobile.platform.charts.seriesview.RadarSeriesViewBase;

public class RadarPlot extends ChartPlot implements IXYPlot
{
	private ArrayList<SideBySideItem> sideBySideItems;
	private Double minXDistance;
	private RadarAxisX axisX;
	private RadarAxisY axisY;

	public RadarPlot()
	{
		axisX = new RadarAxisX(this);
		axisY = new RadarAxisY(this);
	}

	/**
	 * Casts the series view to RadarSeriesViewBase, so a series on this plot needs a radar view or
	 * none; a view that points at other axes is moved onto this plot's pair.
	 */
	private void bindAxes(Series series)
	{
		RadarSeriesViewBase view = (RadarSeriesViewBase)series.getSeriesView();
		if (view != null)
		{
			RadarAxisX viewAxisX = view.getAxisX();
			RadarAxisY viewAxisY = view.getAxisY();
			if (viewAxisX == null || viewAxisX != axisX)
				view.setAxisX(axisX);
			if (viewAxisY == null || viewAxisY != axisY)
				view.setAxisY(axisY);
		}
	}

	@Override
	protected ChartElement createCopy()
	{
		return new RadarPlot();
	}

	@Override
	public PlotViewData calculateViewData(TextMeasurer textMeasurer, RectF bounds, ArrayList<SeriesData> seriesData)
	{
		return new RadarPlotViewData(textMeasurer, this, bounds, seriesData);
	}

	@Override
	public void computeAxisRange()
	{
		boolean globalFlag = ChartCollection.globalFlag;
		// Each axis is scaled from the union of the ranges of the series bound to it: a view on
		// this X axis adds its X range, and a view on this Y axis adds its Y range.
		List<IAxis> axes = new ArrayList<IAxis>();
		axes.add(axisX);
		axes.add(axisY);
		for(IAxis axis : axes)
		{
			DoubleRange range = null;
			double minValue = Double.MAX_VALUE;
			double maxValue = -Double.MAX_VALUE;
			for(Series series : getChart().getDataSeries())
				if (IXYSeriesView.class.isInstance(series.getSeriesView()) || globalFlag)
				{
					RadarSeriesViewBase view = (RadarSeriesViewBase)series.getSeriesView();
					if (view.getAxisX() == axis)
					{
						range = series.getXRange();
						if (globalFlag && view.getAxisY() == axis)
							range = series.getYRange();
					}
					else if (view.getAxisY() == axis)
					{
						range = series.getYRange();
					}
					if (range == null && !globalFlag)
						continue;
					if (maxValue < range.max)
						maxValue = range.max;
					if (minValue > range.min)
						minValue = range.min;
				}
			// When no series contributes, min stays above max and a default 0 to 1 range is used;
			// a single value is widened by 0.5 on each side, so values that are all 5 give 4.5 to
			// 5.5.
			if (minValue > maxValue)
			{
				minValue = 0;
				maxValue = 1;
			}
			else if (minValue == maxValue)
			{
				minValue -= 0.5;
				maxValue += 0.5;
			}
			axis.getAxisMapping().computeRange(minValue, maxValue);
		}
	}

	@Override
	protected void resetData()
	{
		boolean globalFlag = ChartCollection.globalFlag;
		// The base reset runs first, then every series is bound to this plot's axes.
		super.resetData();
		Iterator<Series> iterator = getChart().getDataSeries().iterator();
		if (globalFlag || iterator.hasNext())
		{
			do
				bindAxes(iterator.next());
			while (iterator.hasNext());
		}
	}

	@Override
	protected void updateVisibleSeries()
	{
		super.updateVisibleSeries();
		// Drops the cached values so the next getters rebuild them from the new visible series.
		this.minXDistance = null;
		this.sideBySideItems = null;
		this.minXDistance = null;
	}

	@Override
	public RadarAxisX getAxisX()
	{
		return axisX;
	}

	@Override
	public RadarAxisY getAxisY()
	{
		return axisY;
	}

	@Override
	public double getMinXDistance()
	{
		// Lazily set to 1 after each reset.
		if (minXDistance == null)
			minXDistance = 1d;
		return minXDistance;
	}

	public ArrayList<SideBySideItem> getSbsItems()
	{
		boolean globalFlag = ChartCollection.globalFlag;
		// Built once per visible-series update from the visible series whose view is side-by-side,
		// with contains deciding duplicates by SideBySideItem equality.
		if (sideBySideItems == null)
		{
			sideBySideItems = new ArrayList<SideBySideItem>();
			Iterator<Series> iterator = getVisibleSeries().iterator();
			if (globalFlag || iterator.hasNext())
			{
				do
				{
					Series series = iterator.next();
					if (series.getSeriesView().isSideBySide())
					{
						SideBySideItem item = new SideBySideItem(series);
						if (!sideBySideItems.contains(item))
							sideBySideItems.add(item);
					}
				}
				while (iterator.hasNext());
			}
		}
		// Returns a copy of the list, so callers cannot change the cached list's order or
		// contents.
		return new ArrayList<SideBySideItem>(sideBySideItems);
	}

	@Override
	public RectF getVisualSeriesBounds()
	{
		return seriesBounds;
	}
}
