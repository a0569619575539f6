package garvalor.mobile.platform.charts.graphics;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.Dimension;

/**
 * Drawing surface the draw commands paint on.
 */
public interface IGraphics {
	void clipToRect(RectF rect);

	void drawLine(PointF start, PointF end, ChartPen pen);

	void drawPath(Path path, ChartBrush brush, ChartPen pen);

	void drawString(float x, float y, String text, ChartBrush brush);

	ChartBrush getBrush();

	ChartFont getFont();

	float getFontHeight();

	Object getGraphics();

	Alignment getTextAlign();

	void measureString(Dimension dstSize, ChartFont font, String text);

	void polygon(PointF[] points);

	void rectangle(RectF rect);

	void rectangle(RectF rect, ChartBrush brush, ChartPen pen);

	void restoreState();

	void rotate(float rotation);

	void saveState();

	void setBrush(ChartBrush brush);

	void setFont(ChartFont font);

	void setGraphics(Object graphics);

	void setTextAlign(Alignment textAlign);

	float textHeight(String text);

	float textHeight(ChartFont font, String text);

	void textOut(float x, float y, String text);

	float textWidth(String text);

	float textWidth(ChartFont font, String text);

	void translateCTM(float x, float y);
}
