package wa.android.common.view.charts.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

import java.text.DecimalFormat;

import wa.android.common.view.charts.Chart;
import wa.android.common.view.charts.data.Entry;
import wa.android.common.view.charts.formatter.IAxisValueFormatter;
import wa.android.common.view.charts.highlight.Highlight;

/**
 * A box above the selected value with its x label (from the axis' formatter) and its y value,
 * kept inside the chart view it is set on.
 */
public class XYMarkerView implements IMarker {
	private final IAxisValueFormatter xAxisValueFormatter;
	private final DecimalFormat format = new DecimalFormat("###,###,###,##0.##");
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float padding;
	private Chart<?> chart;
	private String text = "";

	public XYMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter) {
		this.xAxisValueFormatter = xAxisValueFormatter;
		float density = context.getResources().getDisplayMetrics().density;
		padding = 6 * density;
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				context.getResources().getDisplayMetrics()));
		boxPaint.setColor(Color.argb(200, 60, 60, 60));
	}

	public void setChartView(Chart<?> chart) {
		this.chart = chart;
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		text = xAxisValueFormatter.getFormattedValue(e.getX(), null) + "  " + format.format(e.getY());
	}

	@Override
	public void draw(Canvas canvas, float posX, float posY) {
		float width = textPaint.measureText(text) + 2 * padding;
		float height = textPaint.getTextSize() + 2 * padding;
		float left = posX - width / 2;
		float top = posY - height - padding;
		if (chart != null) {
			left = Math.max(0, Math.min(left, chart.getWidth() - width));
			top = Math.max(0, Math.min(top, chart.getHeight() - height));
		}
		canvas.drawRoundRect(new RectF(left, top, left + width, top + height), padding, padding, boxPaint);
		canvas.drawText(text, left + padding, top + padding + textPaint.getTextSize() * 0.85f, textPaint);
	}
}
