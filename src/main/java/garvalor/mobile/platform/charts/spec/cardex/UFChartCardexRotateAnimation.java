/*
 * View animation that tilts its target about the X axis from fromDegrees to toDegrees while
 * sliding it vertically and in depth, using a Camera created in initialize. For each frame the
 * angle is interpolated linearly, the camera translation and rotation are applied, and the
 * resulting matrix is shifted so the turn happens around the pivot. When flipped, the slide starts
 * at offset and moves out by distance and depth; otherwise it starts out there and returns to
 * offset.
 */
package garvalor.mobile.platform.charts.spec.cardex;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class UFChartCardexRotateAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float pivotX;
	private final float pivotY;
	private final float depth;
	private final float distance;
	private final float offset;
	private final boolean flipped;

	private Camera camera;

	public UFChartCardexRotateAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY, float distance, float depth, float offset, boolean flipped) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.depth = depth;
		this.flipped = flipped;
		this.distance = distance;
		this.offset = offset;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = this.fromDegrees;
		// For example, 0 to 90 degrees at interpolated time 0.5 gives 45.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		final float pivotX = this.pivotX;
		final float pivotY = this.pivotY;
		final Camera camera = this.camera;
		final Matrix matrix = t.getMatrix();
		// save and restore keep the camera's own state from building up across frames; only the
		// matrix copy keeps this frame's transform.
		camera.save();
		if (flipped) {
			camera.translate(0, distance * interpolatedTime + offset, depth * interpolatedTime);
			if (UFChartCardexView.sCounter != 0)
				camera.translate(0, distance * (1 - interpolatedTime) + offset, depth * (1 - interpolatedTime));
		} else {
			camera.translate(0, distance * (1 - interpolatedTime) + offset, depth * (1 - interpolatedTime));
		}
		camera.rotateX(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// The pre-translation moves the pivot to the origin for the rotation and the
		// post-translation moves it back, so the card turns about (pivotX, pivotY).
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The camera exists only after initialize, which the animation framework calls before the
		// first frame; applyTransformation depends on it.
		camera = new Camera();
	}
}
