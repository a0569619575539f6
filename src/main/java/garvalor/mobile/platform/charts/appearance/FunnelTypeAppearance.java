package garvalor.mobile.platform.charts.appearance;

/**
 * Appearance of funnel and pyramid series: as for pie series, a gradient fill and the point label
 * look.
 */
public class FunnelTypeAppearance extends PieTypeAppearance {
}
