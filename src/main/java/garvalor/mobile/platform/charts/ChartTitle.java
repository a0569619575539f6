/*
 * A dockable chart title that takes its look from the title settings of the main appearance.
 */
package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.TitleBaseAppearance;

public class ChartTitle extends DockableTitle {

	public ChartTitle() {
		super();
	}

	public ChartTitle(String text, DockStyle dockStyle) {
		super(text, dockStyle);
	}

	@Override
	protected ChartElement createCopy() {
		// clone fills this blank title through assign.
		return new ChartTitle();
	}

	@Override
	protected TitleBaseAppearance selectAppearance(MainAppearance appearance) {
		return appearance.titleAppearance();
	}

}
