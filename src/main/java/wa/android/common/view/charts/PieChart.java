package wa.android.common.view.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import wa.android.common.view.charts.data.Entry;
import wa.android.common.view.charts.data.PieData;
import wa.android.common.view.charts.data.PieDataSet;
import wa.android.common.view.charts.data.PieEntry;
import wa.android.common.view.charts.highlight.Highlight;
import wa.android.common.view.charts.render.PieChartRenderer;

/**
 * A pie chart: each entry a slice in proportion to its value, drawn clockwise from the top; the
 * legend lists the slices' labels. Its values are written as shares in percent when
 * setUsePercentValues is on.
 */
public class PieChart extends Chart<PieData> {
	/** the angle the first slice starts at (the top) */
	public static final float ROTATION = 270f;
	private boolean usePercentValues = false;
	private boolean drawHole = true;
	private final PieChartRenderer renderer;

	public PieChart(Context context) {
		super(context);
		renderer = new PieChartRenderer(this, mViewPortHandler);
	}

	public void setUsePercentValues(boolean enabled) {
		this.usePercentValues = enabled;
	}

	public boolean isDrawHoleEnabled() {
		return drawHole;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		this.drawHole = enabled;
	}

	@Override
	protected void calcMinMax() {
	}

	@Override
	protected void calculateOffsets() {
		RectF legend = getLegendOffsets();
		RectF extra = getExtraOffsets();
		mViewPortHandler.restrainViewPort(legend.left + extra.left, legend.top + extra.top, legend.right + extra.right,
				legend.bottom + extra.bottom);
	}

	public PointF getCenter() {
		return mViewPortHandler.getContentCenter();
	}

	/** the pie's radius, leaving room for a selected slice to move out */
	public float getRadius() {
		RectF content = mViewPortHandler.getContentRect();
		return Math.max(0f, Math.min(content.width(), content.height()) / 2f
				- mData.getDataSet().getSelectionShift() * density);
	}

	/** each slice's angle in degrees, in the proportion of its value, as far as the animation has run */
	public float[] getDrawAngles() {
		PieDataSet set = mData.getDataSet();
		float sum = mData.getYValueSum();
		float[] angles = new float[set.getEntryCount()];
		for (int i = 0; i < angles.length; i++)
			angles[i] = sum == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getY()) / sum * 360f * mPhaseY;
		return angles;
	}

	/** the value written on a slice: its share in percent, or its value */
	public String getFormattedValue(int index) {
		PieEntry e = mData.getDataSet().getEntryForIndex(index);
		float value = usePercentValues && mData.getYValueSum() != 0f ? e.getY() / mData.getYValueSum() * 100f
				: e.getY();
		if (mData.getValueFormatter() != null)
			return mData.getValueFormatter().getFormattedValue(value, e, 0);
		return new DecimalFormat("###,###,###,##0.##").format(value);
	}

	@Override
	protected void drawChart(Canvas canvas) {
		renderer.drawData(canvas);
		renderer.drawValues(canvas);
	}

	/** the slice under the tap, by its angle from the top, clockwise */
	@Override
	protected Highlight getHighlightByTouchPoint(float x, float y) {
		PointF c = getCenter();
		float dx = x - c.x;
		float dy = y - c.y;
		if (Math.sqrt(dx * dx + dy * dy) > getRadius())
			return null;
		float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
		angle = ((angle - ROTATION) % 360f + 360f) % 360f;
		float[] angles = getDrawAngles();
		float start = 0f;
		for (int i = 0; i < angles.length; i++) {
			if (angle >= start && angle < start + angles[i])
				return new Highlight(i, mData.getDataSet().getEntryForIndex(i).getY(), 0);
			start += angles[i];
		}
		return null;
	}

	@Override
	protected Entry getEntryForHighlight(Highlight h) {
		int index = (int) h.getX();
		PieDataSet set = mData.getDataSet();
		return index >= 0 && index < set.getEntryCount() ? set.getEntryForIndex(index) : null;
	}

	@Override
	protected float[] getMarkerPosition(Highlight h) {
		PointF c = getCenter();
		float[] angles = getDrawAngles();
		float start = ROTATION;
		for (int i = 0; i < (int) h.getX(); i++)
			start += angles[i];
		double mid = Math.toRadians(start + angles[(int) h.getX()] / 2f);
		float r = getRadius() * 2f / 3f;
		return new float[] { c.x + (float) (r * Math.cos(mid)), c.y + (float) (r * Math.sin(mid)) };
	}

	@Override
	protected List<LegendEntry> getLegendEntries() {
		List<LegendEntry> entries = new ArrayList<LegendEntry>();
		PieDataSet set = mData.getDataSet();
		for (int i = 0; i < set.getEntryCount(); i++) {
			String label = set.getEntryForIndex(i).getLabel();
			if (label != null)
				entries.add(new LegendEntry(label, set.getColor(i)));
		}
		return entries;
	}
}
