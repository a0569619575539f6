/*
 * Carries one data point of a series, together with the point's drawing state, to a per-point
 * custom-draw listener. The series, the point and both DrawOptions references are fixed at
 * construction and exposed only through getters. The legend text, color, font, marker image,
 * marker size and both visibility flags can be replaced through setters, so a listener can restyle
 * the point's legend entry. All values are stored as given, with no copying, defaults or null
 * checks.
 */
package garvalor.mobile.platform.charts;

import android.graphics.Bitmap;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * 在回执序列上每个数据点事件参数类
 */
public class CustomDrawSeriesPointEventArgs {

	private Series series;
	/**
	 * The point currently being drawn. It has no setter, so a listener cannot redirect drawing to
	 * another point.
	 */
	private SeriesPoint seriesPoint;
	/**
	 * Options for this one point, separate from the legend options below.
	 */
	private DrawOptions drawOptions;
	private DrawOptions legendDrawOptions;
	private boolean legendTextVisible;
	private String legendText;
	private DrawColor legendTextColor;
	private DrawFont legendFont;
	private Bitmap legendMarkerImage;
	private Dimension legendMarkerSize;
	private boolean legendMarkerVisible;

	/**
	 * Parameter order matches the per-series event args with the point inserted second. Arguments
	 * are stored as given, and nulls are accepted.
	 */
	public CustomDrawSeriesPointEventArgs(Series series, SeriesPoint seriesPoint,
			DrawOptions drawOptions, DrawOptions legendDrawOptions,
			boolean legendTextVisible, String legendText,
			DrawColor legendTextColor, DrawFont legendFont,
			Bitmap legendMarkerImage, Dimension legendMarkerSize,
			boolean legendMarkerVisible) {
		this.series = series;
		this.seriesPoint = seriesPoint;
		this.drawOptions = drawOptions;
		this.legendDrawOptions = legendDrawOptions;
		this.legendTextVisible = legendTextVisible;
		this.legendText = legendText;
		this.legendTextColor = legendTextColor;
		this.legendFont = legendFont;
		this.legendMarkerImage = legendMarkerImage;
		this.legendMarkerSize = legendMarkerSize;
		this.legendMarkerVisible = legendMarkerVisible;
	}

	/**
	 * 获取当前数据点的绘制项
	 * 
	 * @return
	 */
	public DrawOptions getDrawOptions() {
		return drawOptions;
	}

	/**
	 * 获取图例项的绘制项
	 *
	 * @return
	 */
	public DrawOptions getLegendDrawOptions() {
		return legendDrawOptions;
	}

	/**
	 * 获取图示项的字体
	 *
	 * @return
	 */
	public DrawFont getLegendFont() {
		return legendFont;
	}

	/**
	 * 获取图示项的标记
	 * 
	 * @return
	 */
	public Bitmap getLegendMarkerImage() {
		return legendMarkerImage;
	}

	/**
	 * 获取图示项图标的尺寸
	 * 
	 * @return
	 */
	public Dimension getLegendMarkerSize() {
		return legendMarkerSize;
	}

	/**
	 * 获取项的图示文本
	 *
	 * @return
	 */
	public String getLegendText() {
		return legendText;
	}

	/**
	 * 获取项的图示文本颜色
	 * 
	 * @return
	 */
	public DrawColor getLegendTextColor() {
		return legendTextColor;
	}

	/**
	 * 获取存储要绘制数据的序列
	 * 
	 * @return
	 */
	public Series getSeries() {
		return series;
	}

	/**
	 * 获取当前绘制点
	 * 
	 * @return
	 */
	public SeriesPoint getSeriesPoint() {
		// Same instance that was passed to the constructor, so the listener sees the live point
		// object.
		return seriesPoint;
	}

	/**
	 *
	 * 指示项的图示标记是否可见
	 * 
	 * @return
	 */
	public boolean isLegendMarkerVisible() {
		return legendMarkerVisible;
	}

	/**
	 * 指示项的图示文本是否可见
	 * 
	 * @return
	 */
	public boolean isLegendTextVisible() {
		return legendTextVisible;
	}

	/**
	 * 设置图示项的字体
	 * 
	 * @param legendFont
	 */
	public void setLegendFont(DrawFont legendFont) {
		// Replaces the font without validation.
		this.legendFont = legendFont;
	}

	/**
	 * 设置项的图示标记
	 * 
	 * @param legendMarkerImage
	 */
	public void setLegendMarkerImage(Bitmap legendMarkerImage) {
		// Keeps the caller's Bitmap reference rather than a copy.
		this.legendMarkerImage = legendMarkerImage;
	}

	/**
	 * 设置图示项图标的尺寸
	 *
	 * @param legendMarkerSize
	 */
	public void setLegendMarkerSize(Dimension legendMarkerSize) {
		this.legendMarkerSize = legendMarkerSize;
	}

	/**
	 * 设置项的图示标记是否可见。
	 * 
	 * @param legendMarkerVisible
	 */
	public void setLegendMarkerVisible(boolean legendMarkerVisible) {
		// Changes only the marker flag. legendTextVisible is untouched, so text and marker are
		// toggled independently.
		this.legendMarkerVisible = legendMarkerVisible;
	}

	/**
	 * 设置项的图示文本
	 * 
	 * @param legendText
	 */
	public void setLegendText(String legendText) {
		// Any string is accepted, including null.
		this.legendText = legendText;
	}

	/**
	 * 设置项的图示文本的颜色
	 * 
	 * @param legendTextColor
	 */
	public void setLegendTextColor(DrawColor legendTextColor) {
		this.legendTextColor = legendTextColor;
	}

	/**
	 * 设置项的图示文本是否可见
	 * 
	 * @param legendTextVisible
	 */
	public void setLegendTextVisible(boolean legendTextVisible) {
		this.legendTextVisible = legendTextVisible;
	}

}
