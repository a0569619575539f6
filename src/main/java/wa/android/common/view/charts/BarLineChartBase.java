package wa.android.common.view.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

import wa.android.common.view.charts.components.XAxis;
import wa.android.common.view.charts.components.YAxis;
import wa.android.common.view.charts.data.ChartData;
import wa.android.common.view.charts.data.Entry;
import wa.android.common.view.charts.highlight.Highlight;
import wa.android.common.view.charts.interfaces.datasets.IDataSet;

/**
 * A chart on an x axis and two value axes (left and right): the axes' ranges from the data, their
 * labels, grid lines and the mapping of values to pixels; the data itself is drawn by the
 * subclass.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
	protected final XAxis mXAxis = new XAxis();
	protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
	protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
	private boolean drawGridBackground = false;
	private int maxVisibleValueCount = 100;
	private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint gridPaint = new Paint();

	public BarLineChartBase(Context context) {
		super(context);
		gridPaint.setColor(Color.rgb(220, 220, 220));
		gridPaint.setStrokeWidth(density);
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	/** the chart neither drags nor zooms: pinch zoom, drag and scale have nothing to act on */
	public void setPinchZoom(boolean enabled) {
	}

	public void setDrawGridBackground(boolean enabled) {
		this.drawGridBackground = enabled;
	}

	public void setDragEnabled(boolean enabled) {
	}

	public void setScaleEnabled(boolean enabled) {
	}

	/** values are written on the chart only while it holds no more entries than this */
	public void setMaxVisibleValueCount(int count) {
		this.maxVisibleValueCount = count;
	}

	/** how far the x range reaches beyond the first and last entry (half a bar for bars) */
	protected float getXRangeOffset() {
		return 0f;
	}

	@Override
	protected void calcMinMax() {
		mXAxis.calculate(mData.getXMin() - getXRangeOffset(), mData.getXMax() + getXRangeOffset(), 0f, 0f);
		calcAxis(mAxisLeft);
		calcAxis(mAxisRight);
	}

	private void calcAxis(YAxis axis) {
		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		for (int i = 0; i < mData.getDataSetCount(); i++) {
			IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
			if (set.getAxisDependency() == axis.getAxisDependency() && set.getEntryCount() > 0) {
				min = Math.min(min, set.getYMin());
				max = Math.max(max, set.getYMax());
			}
		}
		if (min == Float.MAX_VALUE) { // no data on this axis: the range of all data
			min = mData.getYMin();
			max = mData.getYMax();
		}
		axis.calculate(min, max, 0.1f, axis.getSpaceTop() / 100f);
	}

	private boolean showsLabels(YAxis axis) {
		return axis.getLabelCount() > 0 && axis.mAxisMaximum > axis.mAxisMinimum
				&& axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
	}

	private float labelWidth(YAxis axis) {
		if (!showsLabels(axis))
			return 0f;
		axisPaint.setTextSize(axis.getTextSize() * density);
		float width = 0f;
		for (float v : axis.getLabelValues())
			width = Math.max(width, axisPaint.measureText(axis.getFormattedLabel(v)));
		return width + 6 * density;
	}

	@Override
	protected void calculateOffsets() {
		RectF legend = getLegendOffsets();
		RectF extra = getExtraOffsets();
		float min = 10 * density;
		axisPaint.setTextSize(mXAxis.getTextSize() * density);
		float xLabels = axisPaint.getTextSize() + 6 * density;
		boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
		mViewPortHandler.restrainViewPort(legend.left + extra.left + Math.max(min, labelWidth(mAxisLeft)),
				legend.top + extra.top + (bottom ? min : xLabels + min / 2),
				legend.right + extra.right + Math.max(min, labelWidth(mAxisRight)),
				legend.bottom + extra.bottom + (bottom ? xLabels + min / 2 : min));
	}

	/** the pixel x of an x value */
	public float getPixelX(float x) {
		float range = mXAxis.mAxisMaximum - mXAxis.mAxisMinimum;
		return mViewPortHandler.contentLeft() + (x - mXAxis.mAxisMinimum) / range * mViewPortHandler.contentWidth();
	}

	/** the pixel y of a value on the axis the data set depends on */
	public float getPixelY(float y, YAxis.AxisDependency dependency) {
		YAxis axis = dependency == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
		float range = axis.mAxisMaximum - axis.mAxisMinimum;
		if (range == 0f)
			return mViewPortHandler.contentBottom();
		return mViewPortHandler.contentBottom() - (y - axis.mAxisMinimum) / range * mViewPortHandler.contentHeight();
	}

	/** the x value at a pixel x */
	protected float getValueX(float px) {
		float range = mXAxis.mAxisMaximum - mXAxis.mAxisMinimum;
		return mXAxis.mAxisMinimum + (px - mViewPortHandler.contentLeft()) / mViewPortHandler.contentWidth() * range;
	}

	public boolean isDrawingValuesAllowed() {
		return mData.getEntryCount() <= maxVisibleValueCount;
	}

	@Override
	protected void drawChart(Canvas canvas) {
		RectF content = mViewPortHandler.getContentRect();
		if (drawGridBackground) {
			Paint background = new Paint();
			background.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(content, background);
		}
		drawYAxis(canvas, mAxisLeft, true);
		drawYAxis(canvas, mAxisRight, false);
		drawXAxis(canvas);
		canvas.save();
		canvas.clipRect(content);
		drawData(canvas);
		canvas.restore();
		drawHighlighted(canvas, mIndicesToHighlight);
		if (isDrawingValuesAllowed())
			drawValues(canvas);
	}

	private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
		if (axis.mAxisMaximum <= axis.mAxisMinimum)
			return;
		axisPaint.setTextSize(axis.getTextSize() * density);
		axisPaint.setColor(axis.getTextColor());
		axisPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
		for (float v : axis.getLabelValues()) {
			float y = getPixelY(v, axis.getAxisDependency());
			if (axis.isDrawGridLinesEnabled())
				canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, gridPaint);
			if (showsLabels(axis)) {
				float x = left ? mViewPortHandler.contentLeft() - 3 * density : mViewPortHandler.contentRight() + 3 * density;
				canvas.drawText(axis.getFormattedLabel(v), x, y + axisPaint.getTextSize() / 3f, axisPaint);
			}
		}
		if (axis.isDrawZeroLineEnabled() && axis.mAxisMinimum < 0 && axis.mAxisMaximum > 0) {
			float y = getPixelY(0f, axis.getAxisDependency());
			canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, axisPaint);
		}
		if (axis.isDrawAxisLineEnabled()) {
			float x = left ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
			canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), gridPaint);
		}
	}

	private void drawXAxis(Canvas canvas) {
		boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
		axisPaint.setTextSize(mXAxis.getTextSize() * density);
		axisPaint.setColor(mXAxis.getTextColor());
		axisPaint.setTextAlign(Paint.Align.CENTER);
		float lineY = bottom ? mViewPortHandler.contentBottom() : mViewPortHandler.contentTop();
		float textY = bottom ? lineY + axisPaint.getTextSize() + 3 * density : lineY - 3 * density;
		for (float v : mXAxis.getLabelValues()) {
			float x = getPixelX(v);
			if (mXAxis.isDrawGridLinesEnabled())
				canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), gridPaint);
			canvas.drawText(mXAxis.getFormattedLabel(v), x, textY, axisPaint);
		}
		if (mXAxis.isDrawAxisLineEnabled())
			canvas.drawLine(mViewPortHandler.contentLeft(), lineY, mViewPortHandler.contentRight(), lineY, gridPaint);
	}

	protected abstract void drawData(Canvas canvas);

	protected abstract void drawValues(Canvas canvas);

	protected abstract void drawHighlighted(Canvas canvas, Highlight[] highlights);

	/** the nearest entry in x to the tap, if it lies within the reach of an entry */
	@Override
	protected Highlight getHighlightByTouchPoint(float x, float y) {
		if (!mViewPortHandler.getContentRect().contains(x, y))
			return null;
		float value = getValueX(x);
		Highlight best = null;
		float distance = Float.MAX_VALUE;
		for (int i = 0; i < mData.getDataSetCount(); i++) {
			IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
			for (int j = 0; j < set.getEntryCount(); j++) {
				Entry e = set.getEntryForIndex(j);
				float d = Math.abs(e.getX() - value);
				if (d < distance && d <= getTouchReach()) {
					distance = d;
					best = new Highlight(e.getX(), e.getY(), i);
				}
			}
		}
		return best;
	}

	/** how far in x from an entry a tap still selects it */
	protected float getTouchReach() {
		return (mXAxis.mAxisMaximum - mXAxis.mAxisMinimum) / 10f;
	}

	@Override
	protected Entry getEntryForHighlight(Highlight h) {
		if (h.getDataSetIndex() >= mData.getDataSetCount())
			return null;
		IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
		for (int j = 0; j < set.getEntryCount(); j++) {
			if (set.getEntryForIndex(j).getX() == h.getX())
				return set.getEntryForIndex(j);
		}
		return null;
	}

	@Override
	protected float[] getMarkerPosition(Highlight h) {
		YAxis.AxisDependency dependency = mData.getDataSetByIndex(h.getDataSetIndex()).getAxisDependency();
		return new float[] { getPixelX(h.getX()), getPixelY(h.getY() * mPhaseY, dependency) };
	}

	@Override
	protected List<LegendEntry> getLegendEntries() {
		return dataSetLegendEntries();
	}

	/** the value written at an entry: as the data's formatter writes it, else as a number */
	public String getFormattedValue(int dataSetIndex, int entryIndex) {
		Entry e = mData.getDataSetByIndex(dataSetIndex).getEntryForIndex(entryIndex);
		if (mData.getValueFormatter() != null)
			return mData.getValueFormatter().getFormattedValue(e.getY(), e, dataSetIndex);
		return new java.text.DecimalFormat("###,###,###,##0.##").format(e.getY());
	}
}
