package garvalor.mobile.platform.charts.seriesview;

/**
 * Funnel layout: YIsHeight sizes each segment height by its value, YIsWidth sizes the segment
 * widths by the values.
 */
public enum FunnelStyle {
	YIsHeight, YIsWidth
}
