/*
 * Base for chart titles that dock to a side of the chart. The three calls must run in order:
 * measure, then layout, then createDrawCommand. measure builds a fresh TitleLabelItem with its
 * text painter and reports its size. layout then places the painter at a point derived from the
 * given rectangle and the dock style. createDrawCommand returns null until measure has created the
 * label. As a text-properties provider it reports no background, border or fill, only the actual
 * text color.
 */
package garvalor.mobile.platform.charts;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;

/**
 * <p>
 * 图形标题的基类
 * </p>
 * 
 * @hide
 */
public abstract class DockableTitle extends TitleItem implements
		IDockableLayoutItem, ITextPropertiesProvider {

	private DockStyle dockStyle;
	/**
	 * Replaced by every measure call and read by layout and createDrawCommand.
	 */
	TitleLabelItem titleLabel;

	public DockableTitle() {
		// Defaults to an empty name docked at the bottom.
		this("", DockStyle.Bottom);
	}

	/**
	 * @param name
	 * @param dockStyle
	 */
	public DockableTitle(String name, DockStyle dockStyle) {
		super(null, name);
		this.dockStyle = dockStyle;
	}

	/**
	 * @param owner
	 */
	protected DockableTitle(ChartElement owner) {
		// Leaves dockStyle null until setDockStyle is called.
		super(owner);
	}

	/**
	 * @return DrawCommand
	 */
	public DrawCommand createDrawCommand() {
		if (this.titleLabel == null)
			return null;
		return this.titleLabel.createDrawCommand();
	}

	/**
	 *@return boolean 图形标题默认是可见的
	 */
	@Override
	protected boolean isVisibleByDefault() {
		return true;
	}

	/**
	 *@return DrawFont 获取图形标题的默认字体
	 */
	@Override
	protected DrawFont createDefaultFont() {
		return DefaultFonts.getDefaultFont();
	}

	/**
	 * 获取文本的背景色
	 */
	@Override
	public DrawColor getBackColor() {
		return DrawColor.EMPTY;
	}

	/**
	 *@return DrawColor 获取文本边框颜色
	 */
	@Override
	public DrawColor getBorderColor(DrawColor seriesColor) {
		return DrawColor.EMPTY;
	}

	@Override
	public BorderStyle getBorderStyle() {
		return null;
	}

	@Override
	public DockStyle getDockStyle() {
		return this.dockStyle;
	}

	@Override
	public FillStyle getFillStyle() {
		return null;
	}

	@Override
	public DrawColor getTextColor(DrawColor seriesColor) {
		return this.getActualTextColor();
	}

	@Override
	public void layout(RectF layout) {
		// For layout 0,0,100,40 the point is 50,20. A Top dock changes it to 50,0. Other dock
		// styles keep the center.
		float titleX = layout.centerX();
		float titleY = layout.centerY();

		if (this.titleLabel == null)
			return;
		if (this.getDockStyle() == DockStyle.Top) {
			titleY = layout.top;
		}

		// If the label has no painter, nothing is moved.
		if (this.titleLabel.getPainter() != null) {
			this.titleLabel.getPainter().offset(titleX, titleY);
		}
	}

	/**
	 *@return Dimension 
	 */
	@Override
	public Dimension measure(Dimension minSize) {
		// Each call builds a new label, discarding the previous one and its painter position.
		this.titleLabel = new TitleLabelItem(this);
		titleLabel.createTextPainter();
		return new Dimension(titleLabel.getBounds());
	}

	/**
	 *@param dockStyle 
	 */
	public void setDockStyle(DockStyle dockStyle) {
		this.dockStyle = dockStyle;
	}

}
