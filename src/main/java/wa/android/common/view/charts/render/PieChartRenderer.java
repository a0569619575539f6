package wa.android.common.view.charts.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import wa.android.common.view.charts.PieChart;
import wa.android.common.view.charts.chartUtils.ViewPortHandler;
import wa.android.common.view.charts.data.PieData;
import wa.android.common.view.charts.data.PieDataSet;
import wa.android.common.view.charts.highlight.Highlight;

/**
 * Draws a pie's slices clockwise from the top (a selected slice moved out by the selection shift,
 * a gap of the slice space between slices), the hole if it has one, and each slice's value.
 */
public class PieChartRenderer extends Renderer {
	private final PieChart chart;
	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PieChartRenderer(PieChart chart, ViewPortHandler viewPortHandler) {
		super(viewPortHandler);
		this.chart = chart;
	}

	private boolean isSelected(int index) {
		Highlight[] highlights = chart.getHighlighted();
		if (highlights == null)
			return false;
		for (Highlight h : highlights) {
			if ((int) h.getX() == index)
				return true;
		}
		return false;
	}

	public void drawData(Canvas canvas) {
		PieData data = chart.getData();
		PieDataSet set = data.getDataSet();
		float density = chart.getResources().getDisplayMetrics().density;
		PointF c = chart.getCenter();
		float radius = chart.getRadius();
		float[] angles = chart.getDrawAngles();
		float space = set.getSliceSpace();
		float start = PieChart.ROTATION;
		for (int i = 0; i < angles.length; i++) {
			float shift = isSelected(i) ? set.getSelectionShift() * density : 0f;
			double mid = Math.toRadians(start + angles[i] / 2f);
			float cx = c.x + (float) (shift * Math.cos(mid));
			float cy = c.y + (float) (shift * Math.sin(mid));
			slicePaint.setColor(set.getColor(i));
			float sweep = angles.length > 1 ? Math.max(0f, angles[i] - space) : angles[i];
			canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), start + (angles[i] - sweep) / 2f,
					sweep, true, slicePaint);
			start += angles[i];
		}
		if (chart.isDrawHoleEnabled()) {
			slicePaint.setColor(Color.WHITE);
			canvas.drawCircle(c.x, c.y, radius / 2f, slicePaint);
		}
	}

	public void drawValues(Canvas canvas) {
		PieData data = chart.getData();
		PieDataSet set = data.getDataSet();
		Paint paint = chart.getValuePaint();
		paint.setTextSize(data.getValueTextSize() * chart.getResources().getDisplayMetrics().density);
		paint.setColor(data.getValueTextColor(set));
		PointF c = chart.getCenter();
		float r = chart.getRadius() * (chart.isDrawHoleEnabled() ? 0.75f : 0.6f);
		float[] angles = chart.getDrawAngles();
		float start = PieChart.ROTATION;
		for (int i = 0; i < angles.length; i++) {
			double mid = Math.toRadians(start + angles[i] / 2f);
			canvas.drawText(chart.getFormattedValue(i), c.x + (float) (r * Math.cos(mid)),
					c.y + (float) (r * Math.sin(mid)) + paint.getTextSize() / 3f, paint);
			start += angles[i];
		}
	}
}
