package wa.android.common.view.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.view.charts.animation.Easing;
import wa.android.common.view.charts.chartUtils.ViewPortHandler;
import wa.android.common.view.charts.components.Description;
import wa.android.common.view.charts.components.IMarker;
import wa.android.common.view.charts.components.Legend;
import wa.android.common.view.charts.data.ChartData;
import wa.android.common.view.charts.data.Entry;
import wa.android.common.view.charts.highlight.Highlight;
import wa.android.common.view.charts.listener.OnChartValueSelectedListener;

/**
 * A chart view: its data, legend, the offsets around its content, animation of the drawing, and
 * a tap that selects the value under it (the listener is told, the marker drawn there).
 */
public abstract class Chart<T extends ChartData<?>> extends View {

	/** one legend line: a form in the colour and a label */
	protected static class LegendEntry {
		final String label;
		final int color;

		LegendEntry(String label, int color) {
			this.label = label;
			this.color = color;
		}
	}

	protected T mData;
	protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
	private final Description description = new Description();
	protected final Legend mLegend = new Legend();
	private OnChartValueSelectedListener listener;
	private IMarker marker;
	protected Highlight[] mIndicesToHighlight;
	protected float mPhaseX = 1f;
	protected float mPhaseY = 1f;
	private float extraLeft, extraTop, extraRight, extraBottom;
	private boolean touchEnabled = true;
	protected final float density;
	protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downX, downY;

	public Chart(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		mValuePaint.setTextAlign(Paint.Align.CENTER);
		infoPaint.setColor(Color.rgb(247, 189, 51));
		infoPaint.setTextAlign(Paint.Align.CENTER);
		infoPaint.setTextSize(12 * density);
	}

	public void setData(T data) {
		mData = data;
		mIndicesToHighlight = null;
		notifyDataSetChanged();
	}

	public T getData() {
		return mData;
	}

	/** the data changed: the ranges are worked out again and the chart redrawn */
	public void notifyDataSetChanged() {
		if (mData != null)
			calcMinMax();
		invalidate();
	}

	public Description getDescription() {
		return description;
	}

	public Legend getLegend() {
		return mLegend;
	}

	/** room around the chart, in dp */
	public void setExtraOffsets(float left, float top, float right, float bottom) {
		extraLeft = left;
		extraTop = top;
		extraRight = right;
		extraBottom = bottom;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		this.listener = listener;
	}

	public void setMarker(IMarker marker) {
		this.marker = marker;
	}

	public void setTouchEnabled(boolean enabled) {
		this.touchEnabled = enabled;
	}

	/** the chart does not drag (a tap selects): the drag's deceleration and highlighting have nothing to act on */
	public void setDragDecelerationFrictionCoef(float coef) {
	}

	public void setHighlightPerDragEnabled(boolean enabled) {
	}

	/** selects these values (null: none) without telling the listener */
	public void highlightValues(Highlight[] highs) {
		mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
		invalidate();
	}

	public Highlight[] getHighlighted() {
		return mIndicesToHighlight;
	}

	public void animateX(int durationMillis) {
		animate(durationMillis, Easing.EasingOption.Linear, true);
	}

	public void animateY(int durationMillis) {
		animate(durationMillis, Easing.EasingOption.Linear, false);
	}

	public void animateY(int durationMillis, Easing.EasingOption easing) {
		animate(durationMillis, easing, false);
	}

	private void animate(int durationMillis, Easing.EasingOption easing, final boolean alongX) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.setInterpolator(Easing.getEasingFunctionFromOption(easing));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (alongX)
					mPhaseX = (Float) animation.getAnimatedValue();
				else
					mPhaseY = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewPortHandler.setChartDimens(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mData == null || mData.getEntryCount() == 0) {
			canvas.drawText("暂无图表数据", getWidth() / 2f, getHeight() / 2f, infoPaint);
			return;
		}
		calculateOffsets();
		drawChart(canvas);
		drawLegend(canvas);
		if (marker != null && mIndicesToHighlight != null) {
			for (Highlight h : mIndicesToHighlight) {
				Entry e = getEntryForHighlight(h);
				if (e == null)
					continue;
				float[] pos = getMarkerPosition(h);
				marker.refreshContent(e, h);
				marker.draw(canvas, pos[0], pos[1]);
			}
		}
	}

	/** a tap (little movement between down and up) selects the value under it, or none */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled || mData == null)
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)
				return true;
			calculateOffsets();
			Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
			Entry e = h == null ? null : getEntryForHighlight(h);
			boolean same = e != null && mIndicesToHighlight != null && mIndicesToHighlight[0].getX() == h.getX()
					&& mIndicesToHighlight[0].getDataSetIndex() == h.getDataSetIndex();
			if (e == null || same) {
				mIndicesToHighlight = null;
				if (listener != null)
					listener.onNothingSelected();
			} else {
				mIndicesToHighlight = new Highlight[] { h };
				if (listener != null)
					listener.onValueSelected(e, h);
			}
			invalidate();
			performClick();
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/** the ranges of the data on the chart's axes */
	protected abstract void calcMinMax();

	/** the content rectangle: the view less the room for axes, legend and the extra offsets */
	protected abstract void calculateOffsets();

	protected abstract void drawChart(Canvas canvas);

	protected abstract Highlight getHighlightByTouchPoint(float x, float y);

	protected abstract Entry getEntryForHighlight(Highlight h);

	/** where a selected value stands, in pixels */
	protected abstract float[] getMarkerPosition(Highlight h);

	protected abstract List<LegendEntry> getLegendEntries();

	/** the extra offsets in pixels: left, top, right, bottom */
	protected RectF getExtraOffsets() {
		return new RectF(extraLeft * density, extraTop * density, extraRight * density, extraBottom * density);
	}

	/** the room the legend takes at each side when it is drawn outside the content */
	protected RectF getLegendOffsets() {
		RectF offsets = new RectF();
		float[] size = legendSize();
		if (mLegend.isDrawInsideEnabled() || size[0] == 0f)
			return offsets;
		float yOffset = mLegend.getYOffset() * density;
		if (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
			if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT)
				offsets.left = size[0] + 5 * density;
			else if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT)
				offsets.right = size[0] + 5 * density;
		} else {
			if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP)
				offsets.top = size[1] + yOffset;
			else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM)
				offsets.bottom = size[1] + yOffset;
		}
		return offsets;
	}

	private float formWidth() {
		return mLegend.getForm() == Legend.LegendForm.NONE ? 0f : (mLegend.getFormSize() + 4) * density;
	}

	private float lineHeight() {
		return mLegendPaint.getTextSize() + mLegend.getYEntrySpace() * density + 2 * density;
	}

	/** width and height of the legend's entries; 0, 0 without any */
	private float[] legendSize() {
		mLegendPaint.setTextSize(mLegend.getTextSize() * density);
		List<LegendEntry> entries = getLegendEntries();
		if (entries.isEmpty())
			return new float[] { 0f, 0f };
		float width = 0f;
		for (LegendEntry e : entries) {
			float w = formWidth() + mLegendPaint.measureText(e.label);
			if (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL)
				width = Math.max(width, w);
			else
				width += w + mLegend.getXEntrySpace() * density;
		}
		float height = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL ? entries.size() * lineHeight()
				: lineHeight();
		return new float[] { width, height };
	}

	private void drawLegend(Canvas canvas) {
		float[] size = legendSize();
		if (size[0] == 0f)
			return;
		float xOffset = 5 * density;
		float x;
		switch (mLegend.getHorizontalAlignment()) {
		case RIGHT:
			x = getWidth() - size[0] - xOffset;
			break;
		case CENTER:
			x = (getWidth() - size[0]) / 2f;
			break;
		default:
			x = xOffset;
		}
		float y;
		switch (mLegend.getVerticalAlignment()) {
		case TOP:
			y = mLegend.getYOffset() * density;
			break;
		case CENTER:
			y = (getHeight() - size[1]) / 2f;
			break;
		default:
			y = getHeight() - size[1] - mLegend.getYOffset() * density;
		}
		mLegendPaint.setColor(mLegend.getTextColor());
		Paint formPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float formSize = mLegend.getFormSize() * density;
		float lineX = x;
		for (LegendEntry e : getLegendEntries()) {
			float baseline = y + mLegendPaint.getTextSize();
			if (mLegend.getForm() != Legend.LegendForm.NONE) {
				formPaint.setColor(e.color);
				float top = baseline - mLegendPaint.getTextSize() / 2f - formSize / 2f;
				if (mLegend.getForm() == Legend.LegendForm.CIRCLE)
					canvas.drawCircle(lineX + formSize / 2f, top + formSize / 2f, formSize / 2f, formPaint);
				else if (mLegend.getForm() == Legend.LegendForm.LINE)
					canvas.drawRect(lineX, top + formSize / 2f - density, lineX + formSize, top + formSize / 2f + density,
							formPaint);
				else
					canvas.drawRect(lineX, top, lineX + formSize, top + formSize, formPaint);
			}
			canvas.drawText(e.label, lineX + formWidth(), baseline, mLegendPaint);
			if (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
				y += lineHeight();
			} else {
				lineX += formWidth() + mLegendPaint.measureText(e.label) + mLegend.getXEntrySpace() * density;
			}
		}
	}

	/** the legend lines of the data sets that have a label: the set's label in its first colour */
	protected List<LegendEntry> dataSetLegendEntries() {
		List<LegendEntry> entries = new ArrayList<LegendEntry>();
		for (int i = 0; mData != null && i < mData.getDataSetCount(); i++) {
			String label = mData.getDataSetByIndex(i).getLabel();
			if (label != null && !label.isEmpty())
				entries.add(new LegendEntry(label, mData.getDataSetByIndex(i).getColor(0)));
		}
		return entries;
	}

	public float getPhaseX() {
		return mPhaseX;
	}

	public float getPhaseY() {
		return mPhaseY;
	}

	public Paint getValuePaint() {
		return mValuePaint;
	}
}
