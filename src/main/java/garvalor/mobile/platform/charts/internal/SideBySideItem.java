/*
 * Gives a grouping key for laying series side by side. A stacked series is keyed by its view class
 * and stack group, so all stacked series of one class and group compare equal. A non-stacked
 * series is keyed by the series itself.
 */
package garvalor.mobile.platform.charts.internal;

import garvalor.mobile.platform.charts.series.Series;

public final class SideBySideItem {

	private Class seriesViewType;
	private Series series;
	private String stackGroup;

	public SideBySideItem(Series series) {
		this.seriesViewType = series.getSeriesView().getClass();
		this.stackGroup = series.getStackGroup();
		if (series.getSeriesView().isStacked())
			this.series = null;
		else
			this.series = series;
	}

	@Override
	public boolean equals(Object obj) {
		// Also accepts a Series, compared by the same rules; any other object, including null, is
		// unequal. A stacked item whose stack group is null matches nothing.
		if (getClass().isInstance(obj) == false) {
			Series seriesObj;
			if (Series.class.isInstance(obj) == false)
				return false;
			else {
				seriesObj = (Series) obj;
				if (series == null) {
					return (seriesViewType.equals(seriesObj.getSeriesView()
							.getClass()) && ((stackGroup != null) && stackGroup
							.equals(seriesObj.getStackGroup())));
				} else
					return series.equals(seriesObj);
			}
		}
		SideBySideItem o = (SideBySideItem) obj;
		if (series == null) {
			return (seriesViewType.equals(o.seriesViewType) && ((stackGroup != null) && (stackGroup
					.compareTo(o.stackGroup) == 0)));
		} else
			return series.equals(o.series);
	}

	public String getGroup() {
		return stackGroup;
	}

	public Series getSeries() {
		return series;
	}

	public Class getType() {
		return seriesViewType;
	}
}
