package garvalor.mobile.platform.charts.graphics;

/**
 * Shadow setting a chart font can carry.
 */
public class Shadow extends GraphicsElement {
}
