/*
 * Draw options for area series. They add a fill style and a border style to the line options,
 * obtained through clone() from the view's actual fill style and its border style.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.appearance.LineStyle;

public class AreaDrawOptions extends LineDrawOptions{
    private FillStyle fillStyle;
    private BorderStyle borderStyle;

	/**
	 * Starts with default styles when no view is given.
	 */
	protected AreaDrawOptions() {
        this.fillStyle = new FillStyle();
        this.borderStyle = new BorderStyle();
    }
	
    public AreaDrawOptions(AreaSeriesView view) {
		super(view);
        this.fillStyle = (FillStyle)view.actualFillStyle().clone();
        this.borderStyle = (BorderStyle)view.getBorderStyle().clone();
    }
    
    public AreaDrawOptions(RadarAreaSeriesView view) {
		super(view);
        this.fillStyle = (FillStyle)view.actualFillStyle().clone();
        this.borderStyle = (BorderStyle)view.getBorderStyle().clone();
    }

    /**
     * The base copy runs first. Both styles are then replaced with clones of the source's styles,
     * but only when the source is an instance of this object's runtime class. Other sources leave
     * them as they are.
     */
    public void assign(ChartElement source) {
        super.assign(source);
		if (getClass().isInstance(source)) {
            AreaDrawOptions areaDrawOptions = (AreaDrawOptions)source;
            this.fillStyle = (FillStyle)areaDrawOptions.fillStyle.clone();
            this.borderStyle = (BorderStyle)areaDrawOptions.borderStyle.clone();
        }
    }

    public BorderStyle getBorderStyle() {
        return this.borderStyle;
    }
    
    public FillStyle getFillStyle() {
        return this.fillStyle;
    }

    public LineStyle getLineStyle() {
        // Area options expose no line style, so callers get null here.
        return null;
    }
}
