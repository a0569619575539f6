/*
 * A title for an axis that docks on the same side as its owning axis and takes its look from the
 * XY plot's axis title appearance. A copy is a new title bound to the same owner.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DockStyle;
import garvalor.mobile.platform.charts.DockableTitle;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.TitleBaseAppearance;

public class AxisTitle extends DockableTitle {

	public AxisTitle(Axis2D owner) {
		super(owner);
	}

	@Override
	protected ChartElement createCopy() {
		return new AxisTitle((Axis2D)getOwner());
	}

	@Override
	protected TitleBaseAppearance selectAppearance(MainAppearance mainAppearance) {
		return mainAppearance.xyPlotAppearance().getAxisAppearance().getTitleAppearance();
	}

	@Override
	public DockStyle getDockStyle() {
		// The closing return gives bottom docking for any position this switch does not match.
		switch(((Axis2D)getOwner()).getAxisPosition()) {
			case Left:
				return DockStyle.Left;
			case Right:
				return DockStyle.Right;
			case Top:
				return DockStyle.Top;
			case Bottom:
				return DockStyle.Bottom;
		}
		return DockStyle.Bottom;
	}

}
