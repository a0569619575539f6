package wa.android.common.view.charts.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import wa.android.common.view.charts.BarChart;
import wa.android.common.view.charts.chartUtils.ViewPortHandler;
import wa.android.common.view.charts.data.BarData;
import wa.android.common.view.charts.data.BarEntry;
import wa.android.common.view.charts.highlight.Highlight;
import wa.android.common.view.charts.interfaces.datasets.IBarDataSet;

/**
 * Draws a bar chart's bars (from zero to their value, as far as the animation has run), their
 * values and the selected bar.
 */
public class BarChartRenderer extends Renderer {
	private final BarChart chart;
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarChartRenderer(BarChart chart, ViewPortHandler viewPortHandler) {
		super(viewPortHandler);
		this.chart = chart;
	}

	private float[] barRect(IBarDataSet set, BarEntry e, float barWidth) {
		float base = chart.getPixelY(0f, set.getAxisDependency());
		base = Math.max(mViewPortHandler.contentTop(), Math.min(base, mViewPortHandler.contentBottom()));
		float top = chart.getPixelY(e.getY() * chart.getPhaseY(), set.getAxisDependency());
		return new float[] { chart.getPixelX(e.getX() - barWidth / 2f), Math.min(base, top),
				chart.getPixelX(e.getX() + barWidth / 2f), Math.max(base, top) };
	}

	public void drawData(Canvas canvas) {
		BarData data = chart.getData();
		for (int i = 0; i < data.getDataSetCount(); i++) {
			IBarDataSet set = data.getDataSetByIndex(i);
			for (int j = 0; j < set.getEntryCount(); j++) {
				float[] r = barRect(set, set.getEntryForIndex(j), data.getBarWidth());
				if (chart.isDrawBarShadowEnabled()) {
					barPaint.setColor(Color.rgb(215, 215, 215));
					canvas.drawRect(r[0], mViewPortHandler.contentTop(), r[2], mViewPortHandler.contentBottom(), barPaint);
				}
				barPaint.setColor(set.getColor(j));
				canvas.drawRect(r[0], r[1], r[2], r[3], barPaint);
			}
		}
	}

	public void drawValues(Canvas canvas) {
		BarData data = chart.getData();
		Paint paint = chart.getValuePaint();
		paint.setTextSize(data.getValueTextSize() * chart.getResources().getDisplayMetrics().density);
		for (int i = 0; i < data.getDataSetCount(); i++) {
			IBarDataSet set = data.getDataSetByIndex(i);
			paint.setColor(data.getValueTextColor(set));
			for (int j = 0; j < set.getEntryCount(); j++) {
				BarEntry e = set.getEntryForIndex(j);
				float[] r = barRect(set, e, data.getBarWidth());
				boolean negative = e.getY() < 0;
				float y;
				if (chart.isDrawValueAboveBarEnabled())
					y = negative ? r[3] + paint.getTextSize() : r[1] - paint.getTextSize() / 3f;
				else
					y = negative ? r[3] - paint.getTextSize() / 3f : r[1] + paint.getTextSize();
				canvas.drawText(chart.getFormattedValue(i, j), (r[0] + r[2]) / 2f, y, paint);
			}
		}
	}

	public void drawHighlighted(Canvas canvas, Highlight[] highlights) {
		if (highlights == null)
			return;
		BarData data = chart.getData();
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAlpha(90);
		for (Highlight h : highlights) {
			if (h.getDataSetIndex() >= data.getDataSetCount())
				continue;
			IBarDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
			for (int j = 0; j < set.getEntryCount(); j++) {
				BarEntry e = set.getEntryForIndex(j);
				if (e.getX() == h.getX()) {
					float[] r = barRect(set, e, data.getBarWidth());
					canvas.drawRect(r[0], r[1], r[2], r[3], paint);
				}
			}
		}
	}
}
