/*
 * Builds a marker outline in one of several shapes as a Path centred on the origin, and wraps it
 * with per-call colors in a MarkerDrawCommand. createDrawCommand takes the square side from the
 * smaller side of the bounds, and buildPath draws the shape in that square. Cloned fill and border
 * styles carry the colors and thickness, so the marker's own styles stay unchanged. Both methods
 * read the static MarkerBase.renderFlag; createDrawCommand toggles it whenever ChartElement.state
 * is nonzero, and while it is set the shape cases fall through.
 */
package garvalor.mobile.platform.charts.marker;

import android.graphics.Path;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.MarkerKind;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.MarkerDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

public class SimpleMarker extends MarkerBase {
	public static final transient MarkerKind DEFAULTKIND = MarkerKind.Ellipse;

	public static final transient int DEFAULTSIZE = 12;

	private MarkerKind kind;

	private int size;

	/**
	 * Leaves kind null, so a copy must be assigned before it can build a path.
	 */
	protected SimpleMarker() {
		super();
		this.size = 12;
	}

	public SimpleMarker(ChartElement owner) {
		this(owner, DEFAULTKIND, 12);
	}

	public SimpleMarker(ChartElement owner, MarkerKind kind, int size) {
		super(owner);
		this.kind = kind;
		this.size = size;
	}

	/**
	 * Path points run from minus to plus half the size on each axis, so size 12 gives bounds from
	 * -6 to 6 and every shape is centred on 0,0. Shape coordinates are fractions of the half
	 * sizes.
	 */
	private Path buildPath(Dimension sz) {
		boolean flipFlag = MarkerBase.renderFlag;

		Dimension midSize = new Dimension(sz.width / 2, sz.height / 2);
		RectF pathBounds = new RectF(-midSize.width, -midSize.height, -midSize.width + sz.width, -midSize.height
				+ sz.height);
		Path path = new Path();
		// while flipFlag is set every shape falls through into the next one
		switch (this.kind) {
			case Rectangle: {
				path.addRect(pathBounds, Path.Direction.CW);
				if (!flipFlag) {
					break;
				}
			}
			case Ellipse: {
				path.addOval(pathBounds, Path.Direction.CW);
				if (!flipFlag) {
					break;
				}
			}
			case Cross: {
				path.moveTo(pathBounds.left, pathBounds.bottom);
				path.lineTo(pathBounds.right, pathBounds.top);
				path.moveTo(pathBounds.right, pathBounds.bottom);
				path.lineTo(pathBounds.left, pathBounds.top);
				if (!flipFlag) {
					break;
				}
			}
			case Plus: {
				path.moveTo(0, pathBounds.bottom);
				path.lineTo(0, pathBounds.top);
				path.moveTo(pathBounds.left, 0);
				path.lineTo(pathBounds.right, 0);
				if (!flipFlag) {
					break;
				}
			}
			case Pentagon: {
				// Five vertices, starting from the point on the bottom edge at x = 0 and mirrored
				// about the y axis.
				float outerX = midSize.width * 0.95105654f;
				float outerY = midSize.height * 0.309017f;
				float lowerX = midSize.width * 0.58778524f;
				float lowerY = -midSize.height * 0.809017f;
				path.moveTo(0, pathBounds.bottom);
				path.lineTo(outerX, outerY);
				path.lineTo(lowerX, lowerY);
				path.lineTo(-lowerX, lowerY);
				path.lineTo(-outerX, outerY);
				path.close();
				if (!flipFlag) {
					break;
				}
			}
			case Star: {
				// Ten vertices that alternate between outer and inner points, traced from the
				// bottom-edge point and mirrored about the y axis.
				float innerTopX = midSize.width * 0.224514f;
				float outerX = midSize.width * 0.95105654f;
				float upperY = midSize.height * 0.309017f;
				float innerSideX = midSize.width * 0.36327127f;
				float innerSideY = -midSize.height * 0.11803399f;
				float lowerX = midSize.width * 0.58778524f;
				float lowerY = -midSize.height * 0.809017f;
				float innerBottomY = -midSize.height * 0.38196602f;
				path.moveTo(0, pathBounds.bottom);
				path.lineTo(innerTopX, upperY);
				path.lineTo(outerX, upperY);
				path.lineTo(innerSideX, innerSideY);
				path.lineTo(lowerX, lowerY);
				path.lineTo(0, innerBottomY);
				path.lineTo(-lowerX, lowerY);
				path.lineTo(-innerSideX, innerSideY);
				path.lineTo(-outerX, upperY);
				path.lineTo(-innerTopX, upperY);
				path.close();
				if (!flipFlag) {
					break;
				}
			}
			case Diamond: {
				path.moveTo(0, pathBounds.bottom);
				path.lineTo(pathBounds.right, 0);
				path.lineTo(0, pathBounds.top);
				path.lineTo(pathBounds.left, 0);
				path.close();
				if (!flipFlag) {
					break;
				}
			}
			case Triangle: {
				// Size 12 gives a half size of 6, so the two other corners sit at x = ±(6 ×
				// 0.8660254) ≈ ±5.2 and y = -3.
				float dx = midSize.width * 0.8660254f;
				float dy = midSize.height / 2;
				path.moveTo(0, pathBounds.bottom);
				path.lineTo(dx, -dy);
				path.lineTo(-dx, -dy);
				path.close();
				if (!flipFlag) {
					break;
				}
			}
			case Dash: {
				path.moveTo(pathBounds.left, 0);
				path.lineTo(pathBounds.right, 0);
				if (!flipFlag) {
					break;
				}
			}
			case Hexagon: {
				// Six vertices: the two edge midpoints on the y axis and four corners at ±dx, ±dy.
				float dx = midSize.width * 0.8660254f;
				float dy = midSize.height / 2;
				path.moveTo(0, pathBounds.bottom);
				path.lineTo(dx, dy);
				path.lineTo(dx, -dy);
				path.lineTo(0, pathBounds.top);
				path.lineTo(-dx, -dy);
				path.lineTo(-dx, dy);
				path.close();
				if (!flipFlag) {
					break;
				}
			}
			case Snow: {
				float dx = midSize.width * 0.8660254f;
				float dy = midSize.height / 2;
				// Three strokes through the centre: one vertical and two diagonals through ±dx,
				// ±dy.
				path.moveTo(0, pathBounds.bottom);
				path.lineTo(0, pathBounds.top);
				path.moveTo(dx, -dy);
				path.lineTo(-dx, dy);
				path.moveTo(-dx, -dy);
				path.lineTo(dx, dy);
				path.close();
				break;
			}
			default:
				break;
		}
		return path;
	}

	@Override
	protected ChartElement createCopy() {
		return new SimpleMarker();
	}

	@Override
	public void assign(ChartElement src) {
		super.assign(src);
		if (getClass().isInstance(src)) {
			SimpleMarker marker = (SimpleMarker) src;
			// Takes kind and size only from this class or a subclass of it.
			this.kind = marker.kind;
			this.size = marker.size;
		}
	}

	@Override
	public DrawCommand createDrawCommand(RectF bounds, DrawColor color1, DrawColor color2, DrawColor color3,
			int borderThickness) {
		boolean flipFlag = MarkerBase.renderFlag;
		// Bounds 20 wide and 12 high give a 12 by 12 shape.
		float markerSize = Math.min(bounds.width(), bounds.height());
		Path path = buildPath(new Dimension(markerSize, markerSize));
		if (path == null) {
			return null;
		}
		// The clones keep the per-call colors and thickness out of the marker's own styles, which
		// other calls and copies read.
		FillStyle fillStyle = (FillStyle) getFillStyle().clone();
		fillStyle.setColor2(color2);
		BorderStyle borderStyle = (BorderStyle) getBorderStyle().clone();
		borderStyle.setColor(color3);
		borderStyle.setThickness(borderThickness);
		DrawCommand command = new MarkerDrawCommand(bounds, path, color1, fillStyle, borderStyle);
		// Toggles renderFlag for the next call, and that flag decides whether buildPath falls
		// through.
		if (ChartElement.state != 0) {
			MarkerBase.renderFlag = !flipFlag;
		}
		return command;
	}

	public MarkerKind getKind() {
		return this.kind;
	}

	public int getSize() {
		return this.size;
	}

	public void setKind(MarkerKind value) {
		this.kind = value;
	}

	public void setSize(int value) {
		this.size = value;
	}
}
