/*
 * Holds a per-draw copy of a funnel view's fill and border styles, so they can be changed without
 * touching the view's own style objects. The view constructor clones the view's effective fill
 * style and its border style. assign clones both again from another FunnelDrawOptions. The
 * protected no-argument constructor, used by createCopy, leaves both null until assign fills them.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.SimplePlotDrawOptions;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;

public class FunnelDrawOptions extends SimplePlotDrawOptions {

	private FillStyle fillStyle;
	private BorderStyle borderStyle;


	@Override
	protected ChartElement createCopy() {
		return new FunnelDrawOptions();
	}

	@Override
	public void assign(ChartElement obj ) {
		super.assign(obj);
		// Styles are copied only when obj is an instance of this object's runtime class; any other
		// element leaves them as they are.
		if (getClass().isInstance(obj)) {
			FunnelDrawOptions funnelDrawOptions = (FunnelDrawOptions)obj;
			fillStyle = (FillStyle)funnelDrawOptions.fillStyle.clone();
			borderStyle = (BorderStyle)funnelDrawOptions.borderStyle.clone();
		}
	}


	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	protected FunnelDrawOptions() {
		super();
	}

	public FunnelDrawOptions(FunnelSeriesView view) {
		super(view);
		fillStyle = (FillStyle)view.actualFillStyle().clone();
		borderStyle = (BorderStyle)view.getBorderStyle().clone();
	}

}
