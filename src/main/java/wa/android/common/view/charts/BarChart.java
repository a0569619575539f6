package wa.android.common.view.charts;

import android.content.Context;
import android.graphics.Canvas;

import wa.android.common.view.charts.data.BarData;
import wa.android.common.view.charts.highlight.Highlight;
import wa.android.common.view.charts.render.BarChartRenderer;

/**
 * A bar chart: one bar per entry, centred on its x, as wide as the data's bar width.
 */
public class BarChart extends BarLineChartBase<BarData> {
	private boolean drawBarShadow = false;
	private boolean drawValueAboveBar = true;
	private final BarChartRenderer renderer;

	public BarChart(Context context) {
		super(context);
		renderer = new BarChartRenderer(this, mViewPortHandler);
	}

	public boolean isDrawBarShadowEnabled() {
		return drawBarShadow;
	}

	public void setDrawBarShadow(boolean enabled) {
		this.drawBarShadow = enabled;
	}

	public boolean isDrawValueAboveBarEnabled() {
		return drawValueAboveBar;
	}

	public void setDrawValueAboveBar(boolean enabled) {
		this.drawValueAboveBar = enabled;
	}

	@Override
	protected float getXRangeOffset() {
		return mData.getBarWidth() / 2f;
	}

	@Override
	protected float getTouchReach() {
		return mData.getBarWidth() / 2f;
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
