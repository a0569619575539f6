package wa.android.common.view.charts;

import android.content.Context;
import android.graphics.Canvas;

import wa.android.common.view.charts.data.LineData;
import wa.android.common.view.charts.highlight.Highlight;
import wa.android.common.view.charts.render.LineChartRenderer;

/**
 * A line chart: each data set a line through its entries.
 */
public class LineChart extends BarLineChartBase<LineData> {
	private final LineChartRenderer renderer;

	public LineChart(Context context) {
		super(context);
		renderer = new LineChartRenderer(this, mViewPortHandler);
	}

	@Override
	protected void drawData(Canvas canvas) {
		renderer.drawData(canvas);
	}

	@Override
	protected void drawValues(Canvas canvas) {
		renderer.drawValues(canvas);
	}

	@Override
	protected void drawHighlighted(Canvas canvas, Highlight[] highlights) {
		renderer.drawHighlighted(canvas, highlights);
	}
}
