package wa.android.common.view.charts.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import wa.android.common.view.charts.LineChart;
import wa.android.common.view.charts.chartUtils.ViewPortHandler;
import wa.android.common.view.charts.data.Entry;
import wa.android.common.view.charts.data.LineData;
import wa.android.common.view.charts.data.LineDataSet;
import wa.android.common.view.charts.highlight.Highlight;

/**
 * Draws a line chart's lines (up to the point the animation along x has reached), the circles
 * on their entries, their values and the lines through the selected value.
 */
public class LineChartRenderer extends Renderer {
	private final LineChart chart;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChartRenderer(LineChart chart, ViewPortHandler viewPortHandler) {
		super(viewPortHandler);
		this.chart = chart;
	}

	/** how many entries of the set are drawn while the animation along x runs */
	private int visibleCount(LineDataSet set) {
		return (int) Math.ceil(set.getEntryCount() * chart.getPhaseX());
	}

	private float x(Entry e) {
		return chart.getPixelX(e.getX());
	}

	private float y(LineDataSet set, Entry e) {
		return chart.getPixelY(e.getY() * chart.getPhaseY(), set.getAxisDependency());
	}

	public void drawData(Canvas canvas) {
		LineData data = chart.getData();
		float density = chart.getResources().getDisplayMetrics().density;
		for (int i = 0; i < data.getDataSetCount(); i++) {
			LineDataSet set = data.getDataSetByIndex(i);
			int count = visibleCount(set);
			if (count == 0)
				continue;
			Path path = new Path();
			for (int j = 0; j < count; j++) {
				Entry e = set.getEntryForIndex(j);
				if (j == 0)
					path.moveTo(x(e), y(set, e));
				else
					path.lineTo(x(e), y(set, e));
			}
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth(set.getLineWidth() * density);
			linePaint.setColor(set.getColor(0));
			canvas.drawPath(path, linePaint);
			linePaint.setStyle(Paint.Style.FILL);
			for (int j = 0; j < count; j++) {
				Entry e = set.getEntryForIndex(j);
				linePaint.setColor(set.getCircleColor());
				canvas.drawCircle(x(e), y(set, e), set.getCircleRadius() * density, linePaint);
				if (set.isDrawCircleHoleEnabled()) {
					linePaint.setColor(Color.WHITE);
					canvas.drawCircle(x(e), y(set, e), set.getCircleRadius() * density / 2f, linePaint);
				}
			}
		}
	}

	public void drawValues(Canvas canvas) {
		LineData data = chart.getData();
		Paint paint = chart.getValuePaint();
		float density = chart.getResources().getDisplayMetrics().density;
		paint.setTextSize(data.getValueTextSize() * density);
		for (int i = 0; i < data.getDataSetCount(); i++) {
			LineDataSet set = data.getDataSetByIndex(i);
			paint.setColor(data.getValueTextColor(set));
			for (int j = 0; j < visibleCount(set); j++) {
				Entry e = set.getEntryForIndex(j);
				canvas.drawText(chart.getFormattedValue(i, j), x(e), y(set, e) - set.getCircleRadius() * density - 2 * density,
						paint);
			}
		}
	}

	public void drawHighlighted(Canvas canvas, Highlight[] highlights) {
		if (highlights == null)
			return;
		LineData data = chart.getData();
		Paint paint = new Paint();
		for (Highlight h : highlights) {
			if (h.getDataSetIndex() >= data.getDataSetCount())
				continue;
			LineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
			paint.setColor(set.getHighLightColor());
			float px = chart.getPixelX(h.getX());
			float py = chart.getPixelY(h.getY() * chart.getPhaseY(), set.getAxisDependency());
			canvas.drawLine(px, mViewPortHandler.contentTop(), px, mViewPortHandler.contentBottom(), paint);
			canvas.drawLine(mViewPortHandler.contentLeft(), py, mViewPortHandler.contentRight(), py, paint);
		}
	}
}
