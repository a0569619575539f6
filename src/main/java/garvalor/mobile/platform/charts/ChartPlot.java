/*
 * Base for chart plots that map screen rectangles to the items drawn there and keep the series
 * that can share the plot with the first series. resetData empties that map, clears each series of
 * the owning chart, and rebuilds the visible list. hitTest reads the map to find items at a point
 * or along one axis.
 */
package garvalor.mobile.platform.charts;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import garvalor.mobile.platform.charts.internal.PlotViewData;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.series.Series;

public abstract class ChartPlot extends ChartElement {
	protected RectF seriesBounds;
	protected Series primary;
	protected Padding padding;
	protected HashMap<RectF, Object> regions;
	protected ArrayList<Series> visibleSeries;

	protected ChartPlot() {
		super();
		padding = new Padding();
		regions = new HashMap<RectF, Object>();
		visibleSeries = new ArrayList<Series>();
	}

	public abstract PlotViewData calculateViewData(TextMeasurer textMeasurer,
			RectF bounds, ArrayList<SeriesData> data);

	public SeriesData createSeriesData(TextMeasurer textMeasurer, Series series) {
		return series.createSeriesData();
	}

	protected void resetData() {
		boolean changed = ChartCollection.guard;
		regions.clear();
		Iterator<Series> enumerator = getChart().getDataSeries().iterator();
		if (changed || enumerator.hasNext()) {
			do {
				enumerator.next().clear();
			} while (enumerator.hasNext());
		}
		updateVisibleSeries();
	}

	protected void updateVisibleSeries() {
		boolean changed = ChartCollection.guard;
		visibleSeries.clear();

		// Without an owning chart the list stays empty and primary keeps its previous value.
		if (getChart() == null) {
			return;
		}
		// The first series in the chart's order becomes primary and, while the guard flag is
		// clear, is kept.
		primary = null;
		Iterator<Series> enumerator = getChart().getDataSeries().iterator();
		if (changed || enumerator.hasNext()) {
			do {
				Series series = enumerator.next();
				check: {
					if (primary == null) {
						primary = series;
						if (!changed)
							break check;
					}
					boolean compatible = primary.getSeriesView().isCompatible(
							series.getSeriesView());
					boolean reverseCompatible = series.getSeriesView()
							.isCompatible(primary.getSeriesView());
					// While the guard flag is clear, a later series is kept only when its view and
					// the primary's view accept each other in both directions.
					if (!compatible || !reverseCompatible && !changed) {
						continue;
					}
				}
				visibleSeries.add(series);
			} while (enumerator.hasNext());
		}
	}

	public ChartControl getChart() {
		// Returns null when there is no owner; an owner other than a ChartControl makes the cast
		// throw ClassCastException.
		return (ChartControl) getOwner();
	}

	public Padding getPadding() {
		return padding;
	}

	public HashMap<RectF, Object> getRegions() {
		return regions;
	}

	public RectF getSeriesBounds() {
		return seriesBounds;
	}

	public ArrayList<Series> getVisibleSeries() {
		return visibleSeries;
	}

	public abstract RectF getVisualSeriesBounds();

	public ArrayList<HitTestItem> hitTest(float chartX, float chartY) {
		boolean changed = ChartCollection.guard;
		ArrayList<HitTestItem> result = new ArrayList<HitTestItem>();
		Iterator<RectF> enumerator = regions.keySet().iterator();
		RectF rect;
		if (changed || enumerator.hasNext()) {
			do {
				rect = enumerator.next();
				check: {
					// chartX == Float.MAX_VALUE means only Y is tested. With the guard flag clear,
					// a rect matches when top <= chartY <= bottom, so hitTest(Float.MAX_VALUE, 40)
					// hits a rect spanning 30 to 50.
					if (chartX == Float.MAX_VALUE) {
						if (chartY < rect.top) {
							continue;
						}
						if (!(chartY > rect.bottom)) {
							break check;
						}
						if (!changed) {
							continue;
						}
					}
					// Float.MAX_VALUE in chartY likewise tests X only, with both edges included.
					if (chartY == Float.MAX_VALUE) {
						if (chartX < rect.left) {
							continue;
						}
						if (!(chartX > rect.right)) {
							break check;
						}
						if (!changed) {
							continue;
						}
					}
					// RectF.contains includes the left and top edges but excludes the right and
					// bottom edges.
					if (!rect.contains(chartX, chartY) && !changed) {
						continue;
					}
				}
				// The copy keeps the returned bounds separate from the map key.
				RectF bounds = new RectF(rect);
				result.add(new HitTestItem(bounds, regions.get(rect)));
			} while (enumerator.hasNext());
		}
		return result;
	}

	public boolean isVisiblePoint(PointF point) {
		return true;
	}

	public boolean isVisibleRect(RectF rect) {
		return true;
	}

	public Series primarySeries() {
		return primary;
	}

	public void setSeriesBounds(RectF bounds) {
		seriesBounds = bounds;
	}

}
