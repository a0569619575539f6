/*
 * Holds a rectangle and a base point that other code reads and replaces through the accessors. Its
 * draw renders nothing, so executing it only runs its child commands.
 */
package garvalor.mobile.platform.charts.draw;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.graphics.IGraphics;

public class RectAnimationDrawCommand extends DrawCommand {
	protected RectF rectF;
	protected PointF basePoint;

	public RectAnimationDrawCommand(RectF rectF, PointF basePoint) {
		this.rectF = rectF;
		this.basePoint = basePoint;
	}

	@Override
	protected void draw(IGraphics graphics) {
	}

	public PointF getBasePoint() {
		return basePoint;
	}

	public RectF getRectF() {
		return rectF;
	}

	public void setBasePoint(PointF basePoint) {
		this.basePoint = basePoint;
	}

	public void setRectF(RectF rectF) {
		this.rectF = rectF;
	}

}
