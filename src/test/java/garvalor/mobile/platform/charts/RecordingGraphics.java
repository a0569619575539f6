package garvalor.mobile.platform.charts;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import garvalor.mobile.platform.charts.graphics.ChartBrush;
import garvalor.mobile.platform.charts.graphics.ChartPen;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.Graphics2D;

/** Records what draw commands paint, in chart coordinates, instead of painting it. */
class RecordingGraphics extends Graphics2D {
	static class Shape {
		final String kind;
		final RectF bounds;
		final int color;
		final String text;

		Shape(String kind, RectF bounds, int color, String text) {
			this.kind = kind;
			this.bounds = bounds;
			this.color = color;
			this.text = text;
		}
	}

	final List<Shape> shapes = new ArrayList<Shape>();
	private PointF origin = new PointF();
	private final Deque<PointF> saved = new ArrayDeque<PointF>();

	RecordingGraphics(ChartView host) {
		hostView = host;
	}

	private static int color(DrawColor color) {
		return color == null || color.isEmpty() || color.isTransparent() ? 0 : color.getRGB();
	}

	private void add(String kind, RectF bounds, int color, String text) {
		bounds.offset(origin.x, origin.y);
		shapes.add(new Shape(kind, bounds, color, text));
	}

	List<Shape> of(String kind) {
		List<Shape> result = new ArrayList<Shape>();
		for (Shape shape : shapes)
			if (shape.kind.equals(kind) && shape.color != 0)
				result.add(shape);
		return result;
	}

	List<String> texts() {
		List<String> result = new ArrayList<String>();
		for (Shape shape : of("text"))
			result.add(shape.text);
		return result;
	}

	@Override
	public void rectangle(RectF rect, ChartBrush brush, ChartPen pen) {
		if (brush != null && brush.isVisible())
			add("fill", new RectF(rect), color(brush.getColor()), null);
		if (pen != null && pen.isVisible())
			add("frame", new RectF(rect), color(pen.getColor()), null);
	}

	@Override
	public void drawPath(Path path, ChartBrush brush, ChartPen pen) {
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		if (brush != null && brush.isVisible())
			add("fill", bounds, color(brush.getColor()), null);
	}

	@Override
	public void drawLine(PointF start, PointF end, ChartPen pen) {
		add("line", new RectF(Math.min(start.x, end.x), Math.min(start.y, end.y), Math.max(start.x, end.x),
				Math.max(start.y, end.y)), color(pen.getColor()), null);
	}

	@Override
	public void drawString(float x, float y, String text, ChartBrush brush) {
		add("text", new RectF(x, y, x, y), color(getFont().getColor()), text);
	}

	@Override
	public void translateCTM(float x, float y) {
		origin.offset(x, y);
	}

	@Override
	public void saveState() {
		saved.push(new PointF(origin.x, origin.y));
	}

	@Override
	public void restoreState() {
		origin = saved.pop();
	}

	@Override
	public void clipToRect(RectF rect) {
	}

	@Override
	public void rotate(float rotation) {
	}
}
