/*
 * Axis label settings: the label mode that drives AxisGridValues, plus fixed text that
 * AxisGridTexts puts before and after each value. Font, visibility and antialiasing come from
 * TitleBase, defaulting to visible, antialiased and DefaultFonts.getSystemFont9. Its appearance is
 * always the label appearance of the XY plot axis section.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DefaultFonts;
import garvalor.mobile.platform.charts.TitleBase;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.TitleBaseAppearance;
import garvalor.mobile.platform.charts.graphics.DrawFont;

public class AxisLabel extends TitleBase {
	/**
	 * Starts null, which AxisGridValues handles by collecting all values.
	 */
	private AxisLabelMode labelMode;
	private String beginText = "";
	private String endText = "";
	private AxisBase axis;

	/**
	 * Used by createCopy. The axis stays null, and assign does not copy it.
	 */
	protected AxisLabel() {
	}

	public AxisLabel(AxisBase axis) {
		super(axis);
		this.axis = axis;
	}

	@Override
	protected ChartElement createCopy() {
		return new AxisLabel();
	}

	@Override
	protected TitleBaseAppearance selectAppearance(MainAppearance appearance) {
		return appearance.xyPlotAppearance().getAxisAppearance().getLabelAppearance();
	}

	@Override
	public void assign(ChartElement element) {
		super.assign(element);
		// Mode and texts are copied only from another AxisLabel. The axis reference is left
		// unchanged.
		if ((element instanceof AxisLabel)) {
			AxisLabel label = (AxisLabel) element;
			this.labelMode = label.labelMode;
			this.beginText = label.beginText;
			this.endText = label.endText;
		}
	}

	@Override
	protected boolean isAntialiasingByDefault() {
		return true;
	}

	@Override
	protected boolean isVisibleByDefault() {
		return true;
	}

	@Override
	protected DrawFont createDefaultFont() {
		return DefaultFonts.getSystemFont9();
	}

	public AxisBase getAxis() {
		return this.axis;
	}

	public String getBeginText() {
		return this.beginText;
	}

	public String getEndText() {
		return this.endText;
	}

	public AxisLabelMode getLabelMode() {
		return this.labelMode;
	}

	public void setBeginText(String beginText) {
		this.beginText = beginText;
	}

	public void setEndText(String endText) {
		this.endText = endText;
	}

	public void setLabelMode(AxisLabelMode labelMode) {
		this.labelMode = labelMode;
	}
}
