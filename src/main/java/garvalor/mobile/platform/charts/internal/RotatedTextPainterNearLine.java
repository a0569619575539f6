/*
 * Lays out a text label rotated by any angle so that it sits on one side (left, top, right or
 * bottom) of an anchor point. The side and the normalized angle pick two things: a pivot on the
 * unrotated text rectangle, and where that rectangle's top-left corner goes. createBounds rotates
 * the rectangle about that pivot to get its axis-aligned extent. createDrawCommand translates to
 * the same pivot and rotates the canvas, so the measured bounds and the drawn text agree. offset
 * moves the anchor in place and then asks the base class to recompute bounds.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.ITextPropertiesProvider;
import garvalor.mobile.platform.charts.NearTextPosition;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.RotateDrawCommand;
import garvalor.mobile.platform.charts.draw.SaveStateDrawCommand;
import garvalor.mobile.platform.charts.draw.TranslateDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.TextRoation;

public class RotatedTextPainterNearLine extends TextPainterBase {

	/**
	 * Holds the caller's point object, not a copy, so offset changes the point the caller also
	 * holds.
	 */
	private PointF anchorPoint;
	/**
	 * Always in [0, 360) after construction; the side helpers compare it exactly with 0, 90, 180
	 * and 270 to pick the centred case.
	 */
	private float angleDegrees;
	/**
	 * The same angle in radians, fed to Math.sin/cos and to computeRotatedCorners.
	 */
	private float angleRadians;
	private NearTextPosition nearPosition;

	public RotatedTextPainterNearLine(String text, Dimension textSize,
			ITextPropertiesProvider textProvider, PointF anchorPoint,
			NearTextPosition nearPosition, float angleDegrees) {
		super(text, textSize, textProvider);
		this.anchorPoint = anchorPoint;
		this.nearPosition = nearPosition;
		// normalize the angle to the range [0, 360)
		angleDegrees = angleDegrees - (int) angleDegrees / 360 * 360;
		this.angleDegrees = angleDegrees < 0 ? angleDegrees
				+ 360 : angleDegrees;
		this.angleRadians = this.angleDegrees * (float) Math.PI / 180;
	}

	/**
	 * Returns the rect's top-left, top-right, bottom-right and bottom-left corners rotated
	 * clockwise in screen coordinates about its centre. It then shifts them by the gap between
	 * rotating about the centre and rotating about the anchor named by anchorPointMode, which
	 * equals rotating about that anchor directly.
	 */
	private PointF[] computeRotatedCorners(TextRoation anchorPointMode,
			RectF rect, float angle) {
		float width2 = rect.width() / 2;
		float height2 = rect.height() / 2;
		float sinAngle = (float) Math.sin(angle);
		float cosAngle = (float) Math.cos(angle);
		float x1 = rect.left;
		float y1 = rect.top;
		float x2 = rect.right;
		float y2 = rect.bottom;

		ArrayList<PointF> ret = new ArrayList<PointF>();
		ret.add(new PointF(x1 + height2 * sinAngle + width2
				* (1 - cosAngle), y1
				+ height2 * (1 - cosAngle) - width2 * sinAngle));
		ret.add(new PointF(x2 + height2 * sinAngle - width2
				* (1 - cosAngle), y1
				+ height2 * (1 - cosAngle) + width2 * sinAngle));
		ret.add(new PointF(x2 - height2 * sinAngle - width2
				* (1 - cosAngle), y2
				- height2 * (1 - cosAngle) + width2 * sinAngle));
		ret.add(new PointF(x1 - height2 * sinAngle + width2
				* (1 - cosAngle), y2
				- height2 * (1 - cosAngle) - width2 * sinAngle));

		PointF offset;
		// Each offset is where the centre lands when rotated about the chosen anchor, minus the
		// centre. For LeftCenter the centre sits (width2, 0) from the anchor and turns to
		// (width2·cos, width2·sin), giving (-width2(1-cos), width2·sin).
		switch (anchorPointMode) {
		case LeftBottom:
			offset = new PointF(-width2 * (1 - cosAngle) + height2
					* sinAngle, width2 * sinAngle + height2 * (1 - cosAngle));
			break;
		case RightBottom:
			offset = new PointF(width2 * (1 - cosAngle) + height2
					* sinAngle, -width2 * sinAngle + height2 * (1 - cosAngle));
			break;
		case CenterBottom:
			offset = new PointF(height2 * sinAngle, height2 * (1 - cosAngle));
			break;
		case LeftCenter:
			offset = new PointF(-width2 * (1 - cosAngle), width2 * sinAngle);
			break;
		case CenterCenter:
			offset = new PointF();
			break;
		case RightCenter:
			offset = new PointF(width2 * (1 - cosAngle), -width2 * sinAngle);
			break;
		case LeftTop:
			offset = new PointF(-width2 * (1 - cosAngle) - height2
					* sinAngle, width2 * sinAngle - height2 * (1 - cosAngle));
			break;
		case RightTop:
			offset = new PointF(width2 * (1 - cosAngle) - height2
					* sinAngle, -width2 * sinAngle - height2 * (1 - cosAngle));
			break;
		case CenterTop:
			offset = new PointF(-height2 * sinAngle, -height2 * (1 - cosAngle));
			break;
		default:
			offset = new PointF();
		}

		for (PointF p : ret) {
			p.x += offset.x;
			p.y += offset.y;
		}

		return ret.toArray(new PointF[ret.size()]);
	}

	/**
	 * Any unmatched value falls back to the left-side rules, as getAnchorPoint does, so the pivot
	 * and the rectangle placement come from the same side.
	 */
	private TextRoation getRotation() {
		switch (nearPosition) {
		case Left:
			return getLeftRotation();
		case Top:
			return getTopRotation();
		case Right:
			return getRightRotation();
		case Bottom:
			return getBottomRotation();
		}
		return getLeftRotation();
	}

	/**
	 * Below the line: at 0 or 180 the text is centred under the anchor. Otherwise it pivots on its
	 * left end for angles under 180 and on its right end above 180, so in both cases the text body
	 * hangs downward from the anchor.
	 */
	private TextRoation getBottomRotation() {
		if (angleDegrees == 0 || angleDegrees == 180) {
			return TextRoation.CenterCenter;
		} else if (angleDegrees < 180) {
			return TextRoation.LeftCenter;
		} else {
			return TextRoation.RightCenter;
		}
	}

	/**
	 * Mirror of the bottom rule: the right end pivots under 180 and the left end above it, so the
	 * text body rises above the anchor.
	 */
	private TextRoation getTopRotation() {
		if (angleDegrees == 0 || angleDegrees == 180) {
			return TextRoation.CenterCenter;
		} else if (angleDegrees < 180) {
			return TextRoation.RightCenter;
		} else {
			return TextRoation.LeftCenter;
		}
	}

	/**
	 * To the right of the line the centred case is 90 or 270. The left end pivots within 90
	 * degrees of zero and the right end otherwise, so the body always points away to the right.
	 */
	private TextRoation getRightRotation() {
		if (angleDegrees == 90 || angleDegrees == 270) {
			return TextRoation.CenterCenter;
		} else if (angleDegrees < 90 || angleDegrees > 270) {
			return TextRoation.LeftCenter;
		} else {
			return TextRoation.RightCenter;
		}
	}

	/**
	 * Mirror of the right-side rule, so the body extends to the left of the anchor.
	 */
	private TextRoation getLeftRotation() {
		if (angleDegrees == 90 || angleDegrees == 270) {
			return TextRoation.CenterCenter;
		} else if (angleDegrees < 90 || angleDegrees > 270) {
			return TextRoation.RightCenter;
		} else {
			return TextRoation.LeftCenter;
		}
	}

	/**
	 * Builds the unrotated rectangle of the inherited ceiledWidth by ceiledHeight size, with its
	 * top-left at the side-specific corner from getAnchorPoint; both createBounds and
	 * createDrawCommand start from it.
	 */
	private RectF getRotatedBounds() {
		PointF anchorPoint = getAnchorPoint();
		RectF bounds = new RectF(anchorPoint.x, anchorPoint.y,
				anchorPoint.x + ceiledWidth, anchorPoint.y + ceiledHeight);
		return bounds;
	}

	private PointF getAnchorPoint() {
		switch (nearPosition) {
		case Left:
			return getLeftAnchor();
		case Top:
			return getTopAnchor();
		case Right:
			return getRightAnchor();
		case Bottom:
			return getBottomAnchor();
		}
		return getLeftAnchor();
	}

	/**
	 * Worked case at 90 degrees with anchor (100, 50), width 60 and height 20: the rectangle is
	 * (100, 40, 160, 60), its left-centre pivot is exactly the anchor, and the text runs straight
	 * down from it. The int casts truncate the vertical shift toward zero.
	 */
	private PointF getBottomAnchor() {
		PointF anchor;
		if (angleDegrees == 0 || angleDegrees == 180) {
			anchor = new PointF(anchorPoint.x - ceiledWidth / 2,
					anchorPoint.y);
		} else if (angleDegrees < 180) {
			anchor = new PointF(anchorPoint.x, anchorPoint.y
					- (int) (ceiledHeight / 2 * Math.sin(angleRadians)));
		} else {
			anchor = new PointF(anchorPoint.x - ceiledWidth, anchorPoint.y
					- (int) (ceiledHeight
							/ 2
							* Math.sin(angleRadians
									- Math.PI)));
		}
		return anchor;
	}

	private PointF getRightAnchor() {
		PointF anchor;
		// The rectangle is always centred vertically on the anchor; only its left edge depends on
		// the angle.
		float y_MinusHeightOver2 = anchorPoint.y - ceiledHeight / 2;
		if (angleDegrees == 90 || angleDegrees == 270) {
			// At 90 or 270 the rotated text is ceiledHeight wide, so placing its centre at
			// anchor.x + ceiledHeight/2 puts its left side on the anchor.
			anchor = new PointF(anchorPoint.x - ceiledWidth / 2
					+ ceiledHeight / 2, y_MinusHeightOver2);
		} else if (angleDegrees < 90 || angleDegrees > 270) {
			anchor = new PointF(anchorPoint.x
					+ (int) Math.abs(ceiledHeight / 2 * Math.sin(angleRadians)),
					y_MinusHeightOver2);
		} else {
			// Right-end pivot, so the rectangle's right edge lies |ceiledHeight/2 · sin a| past
			// the anchor, since cos(a - π/2) equals sin a.
			anchor = new PointF(anchorPoint.x
					- ceiledWidth
					+ (int) Math.abs(ceiledHeight
							/ 2
							* Math.cos(angleRadians
									- Math.PI / 2)),
					y_MinusHeightOver2);
		}
		return anchor;
	}

	private PointF getTopAnchor() {
		PointF anchor;
		if (angleDegrees == 0 || angleDegrees == 180) {
			anchor = new PointF(anchorPoint.x - ceiledWidth / 2,
					anchorPoint.y - ceiledHeight);
		} else if (angleDegrees < 180) {
			// Right-end pivot on the anchor x. Near 0 degrees the pivot sits half a height above
			// the anchor, so the text's lower edge meets it; this branch is not truncated to int.
			float height2 = ceiledHeight / 2;
			anchor = new PointF(anchorPoint.x - ceiledWidth, anchorPoint.y
					- (height2 + Math.abs(height2 * (float) Math.cos(angleRadians))));
		} else {
			anchor = new PointF(anchorPoint.x, anchorPoint.y
					- (int) (ceiledHeight
							/ 2
							+ Math.abs(ceiledHeight
									/ 2
									* Math.cos(angleRadians
											- Math.PI))));
		}
		return anchor;
	}

	private PointF getLeftAnchor() {
		PointF anchor;
		float y_MinusHeightOver2 = anchorPoint.y - ceiledHeight / 2;
		float height2 = ceiledHeight / 2;
		// At 90 or 270 the rectangle's centre is half a height left of the anchor, so the rotated
		// text's right side touches it.
		if (angleDegrees == 90 || angleDegrees == 270) {
			anchor = new PointF(anchorPoint.x - ceiledWidth / 2
					- ceiledHeight / 2, y_MinusHeightOver2);
		} else if (angleDegrees < 90 || angleDegrees > 270) {
			anchor = new PointF(anchorPoint.x - (ceiledWidth
					+ Math.abs((float) Math.sin(angleRadians) * height2)),
					y_MinusHeightOver2);
		} else {
			anchor = new PointF(anchorPoint.x
					- Math.abs((float) Math.cos(angleRadians
							- Math.PI / 2) * height2),
					y_MinusHeightOver2);
		}
		return anchor;
	}

	/**
	 * Takes the axis-aligned box around the rotated corners. In the 90-degree example below anchor
	 * (100, 50), the corners land at x 90 and 110 and y 50 and 110, giving (90, 50, 110, 110).
	 */
	@Override
	protected RectF createBounds() {
		PointF[] points = computeRotatedCorners(getRotation(),
				getRotatedBounds(), angleRadians);

		// Starts at the opposite extremes so the first corner replaces each value.
		float minX = Float.MAX_VALUE;
		float minY = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE;
		float maxY = -Float.MAX_VALUE;
		for (int i = 0, count = points.length; i < count; i++) {
			if (points[i].x < minX)
				minX = points[i].x;
			if (points[i].x > maxX)
				maxX = points[i].x;
			if (points[i].y < minY)
				minY = points[i].y;
			if (points[i].y > maxY)
				maxY = points[i].y;
		}
		return new RectF(minX, minY, maxX, maxY);
	}

	/**
	 * Picks the same pivot on the unrotated rectangle that computeRotatedCorners uses, moves the
	 * rectangle so that pivot is the origin, and nests translate, rotate and the text command
	 * inside a save-state command.
	 */
	@Override
	public DrawCommand createDrawCommand(DrawColor drawColor) {
		RectF bounds = getRotatedBounds();
		PointF offset = new PointF();

		float x = bounds.left;
		float y = bounds.top;
		float width = bounds.width();
		float height = bounds.height();
		float centerX = bounds.centerX();
		float centerY = bounds.centerY();
		switch (getRotation()) {
		case LeftTop:
			offset = new PointF(x, y);
			break;
		case CenterTop:
			offset = new PointF(centerX, y);
			break;
		case RightTop:
			offset = new PointF(x + width, y);
			break;
		case LeftCenter:
			offset = new PointF(x, centerY);
			break;
		case CenterCenter:
			offset = new PointF(centerX, centerY);
			break;
		case RightCenter:
			offset = new PointF(x + width, centerY);
			break;
		case LeftBottom:
			offset = new PointF(x, y + height);
			break;
		case CenterBottom:
			offset = new PointF(centerX, y + height);
			break;
		case RightBottom:
			offset = new PointF(x + width, y + height);
			break;
		default:
			offset = new PointF();
		}

		// After this shift the rectangle is relative to the pivot; in the 90-degree example (100,
		// 40, 160, 60) becomes (0, -10, 60, 10), with the pivot at (100, 50).
		bounds.offset(-offset.x, -offset.y);
		DrawCommand container = new ContainerDrawCommand();
		DrawCommand saveState = new SaveStateDrawCommand();
		// Translate is added before rotate so the text turns about the pivot, matching the corner
		// maths behind createBounds.
		saveState.addChildCommand(new TranslateDrawCommand(offset.x, offset.y));
		saveState.addChildCommand(new RotateDrawCommand(angleDegrees));
		saveState.addChildCommand(createTextDrawCommand(bounds, drawColor));
		container.addChildCommand(saveState);
		return container;
	}

	@Override
	public void offset(float dx, float dy) {
		// Changes the stored anchor object itself, then updateBounds recomputes from the new
		// position.
		anchorPoint.x += dx;
		anchorPoint.y += dy;
		updateBounds();
	}
}
