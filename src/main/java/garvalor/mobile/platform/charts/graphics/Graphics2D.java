/*
 * Implements IGraphics on top of an Android Canvas supplied through setGraphics, which must run
 * before any drawing call. Shapes are filled with a brush paint and then stroked with a pen paint;
 * text is drawn with the current ChartFont's paint. The measured Dimension and the bounds Rect are
 * scratch objects reused by every measuring and text call, so a value read from them holds only
 * until the next such call. Saving, rotating, translating and restoring map straight onto the
 * canvas.
 */
package garvalor.mobile.platform.charts.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.Dimension;

/**
 * Android Graphics engine.
 * 
 * @hide
 */
public class Graphics2D implements IGraphics {
	/**
	 * Reused, and reset by each polygon call.
	 */
	private final transient Path path = new Path();
	private Canvas canvas;
	public View hostView;
	protected ChartFont font = new ChartFont();
	/**
	 * Scratch result of measureString, overwritten by textHeight, textWidth, getFontHeight and
	 * drawString.
	 */
	private Dimension measured = new Dimension();
	private Rect bounds = new Rect();
	private Alignment textAlign = Alignment.Near;
	private ChartBrush brush = new ChartBrush();
	/**
	 * Default brush and pen used by rectangle(RectF) and polygon.
	 */
	private ChartPen pen = new ChartPen();

	@Override
	public void clipToRect(RectF rect) {
		canvas.clipRect(rect);
	}

	@Override
	public void drawLine(PointF start, PointF end, ChartPen pen) {
		canvas.drawLine(start.x, start.y, end.x, end.y, pen.getPaint());
	}

	@Override
	public void drawPath(Path path, ChartBrush brush, ChartPen pen) {
		RectF region = new RectF();
		// The bounds are passed to the brush so its paint can fit the region.
		path.computeBounds(region, false);
		if (brush != null && brush.isVisible()) {
			Paint paint = brush.getPaint(region);
			canvas.drawPath(path, paint);
		}

		if (pen != null && pen.isVisible()) {
			Paint paint = pen.getPaint();
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public void drawString(float x, float y, String text, ChartBrush brush) {
		Paint paint = font.getPaint();
		// The height is measured first because getFontHeight reruns measureString and overwrites
		// bounds. Taking the text bounds afterwards keeps them for the width.
		measured.height = getFontHeight();
		paint.getTextBounds(text, 0, text.length(), bounds);
		measured.width = bounds.width() + 2;
		Alignment hAlign = this.getTextAlign();
		// Near draws from x, Center shifts left by half the width, and Far shifts left by the
		// whole width. Bounds 40 wide give a width of 42, so Center at x 100 starts at 79. y is
		// the top edge; the baseline sits at y plus height minus 2.
		if (hAlign == Alignment.Center) {
			x -= measured.width / 2f;
			if (DrawColor.flag == 0) {
				canvas.drawText(text, x, y + measured.height - 2, paint);
				return;
			}
		}
		if (hAlign == Alignment.Far)
			x -= measured.width;
		canvas.drawText(text, x, y + measured.height - 2, paint);
	}

	@Override
	public ChartBrush getBrush() {
		return brush;
	}

	@Override
	public ChartFont getFont() {
		return font;
	}

	@Override
	public float getFontHeight() {
		// Adds 2 to textHeight, which already adds 2 to the bounds height.
		return textHeight("") + 2;
	}

	@Override
	public Object getGraphics() {
		return canvas;
	}

	@Override
	public Alignment getTextAlign() {
		return textAlign;
	}

	@Override
	public void measureString(Dimension dstSize, ChartFont font, String text) {
		font.getPaint().getTextBounds(text, 0, text.length(), bounds);
		dstSize.width = bounds.width() + 2;
		dstSize.height = bounds.height() + 2;
	}

	@Override
	public void polygon(PointF[] points) {
		int intCheck = DrawColor.flag;
		int i = 1;
		path.reset();
		// points[0] must exist; the remaining points are joined with straight segments.
		path.moveTo(points[0].x, points[0].y);
		if (intCheck != 0 || i < points.length) {
			do
				path.lineTo(points[i].x, points[i].y);
			while (++i < points.length);
		}

		if (brush.isVisible()) {
			// The brush gets the points so its paint can fit them.
			Paint paint = brush.getPaint(points);
			canvas.drawPath(path, paint);
		}

		if (pen.isVisible()) {
			Paint paint = pen.getPaint();
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public void rectangle(RectF rc_) {
		rectangle(rc_, brush, pen);
	}

	@Override
	public void rectangle(RectF rc_, ChartBrush brush, ChartPen pen) {
		RectF rc;
		// An image brush draws its bitmap scaled into the rectangle; otherwise the rectangle is
		// filled with the brush paint. The pen outline is drawn afterwards, on top.
		if (brush != null && brush.isVisible()) {
			RectF region = new RectF(rc_.left, rc_.top, rc_.right, rc_.bottom);
			Image img = brush.getImage();
			if (img != null) {
				canvas.drawBitmap(img.bitmap, null, region, null);
				if (DrawColor.flag != 0) {
					Paint paint = brush.getPaint(rc_);
					canvas.drawRect(region, paint);
				}
			} else {
				Paint paint = brush.getPaint(rc_);
				canvas.drawRect(region, paint);
			}
		}
		if (pen != null && pen.isVisible()) {
			Paint paint = pen.getPaint();
			rc = new RectF(rc_.left, rc_.top, rc_.right, rc_.bottom);
			canvas.drawRect(rc, paint);
		}
	}

	@Override
	public void restoreState() {
		canvas.restore();
	}

	@Override
	public void rotate(float rotation) {
		canvas.rotate(rotation);
	}

	@Override
	public void saveState() {
		// Pair with restoreState to undo rotate, translateCTM and clipToRect.
		canvas.save();
	}

	@Override
	public void setBrush(ChartBrush brush) {
		this.brush = brush;
	}

	@Override
	public void setFont(ChartFont font) {
		this.font = font;
	}

	/**
	 * @param canvas
	 *            a result of graphics object.
	 */
	@Override
	public void setGraphics(Object canvas) {
		// The cast fails for anything other than a Canvas. The draw filter turns on anti-aliasing
		// and bitmap filtering for all later draws.
		this.canvas = (Canvas) canvas;
		this.canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
	}

	/**
	 * Horizontal alignment.
	 */
	@Override
	public void setTextAlign(Alignment textAlign) {
		this.textAlign = textAlign;
	}

	@Override
	public float textHeight(String text) {
		return textHeight(font, text);
	}

	@Override
	public float textHeight(ChartFont font, String text) {
		measureString(measured, font, text);
		return measured.height;
	}

	@Override
	public void textOut(float x, float y, String text) {
		// The colour comes from the font's own brush.
		drawString(x, y, text, getFont().getBrush());
	}

	@Override
	public float textWidth(String text) {
		return textWidth(font, text);
	}

	@Override
	public float textWidth(ChartFont font, String text) {
		measureString(measured, font, text);
		return measured.width;
	}

	/** Moves coordinate system origin */
	@Override
	public void translateCTM(float x, float y) {
		this.canvas.translate(x, y);
	}
}
