/*
 * Series view for an animated pie. It returns no per-point layouts and no label layouts, and draws
 * the whole series with a single AnimatedPieDrawCommand. Each time the whole-series command is
 * built, the view's pointer location is first stored into the series' PieDrawOptions. A
 * setPointerLocation call therefore takes effect the next time that command is created.
 */
package garvalor.mobile.platform.charts.seriesview;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.draw.AnimatedPieDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.serieslabel.PieSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;

public class AnimatedPieSeriesView extends SimpleSeriesView {
	/**
	 * Null until set, and passed unchanged into the pie draw options and the draw command.
	 */
	private DrawOptions.PointerLocation pointerLocation;

	@Override
	public List<SeriesPointLayout> calculatePointsLayout(SeriesData seriesData) {
		return new ArrayList<>();
	}

	@Override
	protected ChartElement createCopy() {
		return new AnimatedPieSeriesView();
	}

	@Override
	public WholeSeiesLayout calculateWholeSeriesLayout(
			SeriesLayout seriesLayout) {
		return new AnimatedPieWholeSeriesLayout(seriesLayout);
	}

	@Override
	public List<SeriesLabelLayout> calculateSeriesLabelsLayout(
			SeriesData seriesData, List<SeriesPointLayout> pointLayouts) {
		return new ArrayList<>();
	}

	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new PieDrawOptions(this);
	};

	@Override
	public SeriesLabelBase createSeriesLabel() {
		return new PieSeriesLabel(this);
	}

	@Override
	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout layout) {
		DrawOptions drawOptions = layout.seriesLayout.seriesData
				.getDrawOptions();
		PieDrawOptions pieDrawOptions = (PieDrawOptions) drawOptions;
		pieDrawOptions.setPointerLocation(pointerLocation);
		return new AnimatedPieDrawCommand(getSeries(), getPlot().getSeriesBounds(),
				pieDrawOptions.getPointerLocation());
	}

	/**
	 * Adds no state over the base whole-series layout.
	 */
	class AnimatedPieWholeSeriesLayout extends WholeSeiesLayout {
		public AnimatedPieWholeSeriesLayout(SeriesLayout seriesLayout) {
			super(seriesLayout);
		}
	}

	public DrawOptions.PointerLocation getPointerLocation() {
		return pointerLocation;
	}

	public void setPointerLocation(DrawOptions.PointerLocation pointerLocation) {
		this.pointerLocation = pointerLocation;
	}
}
