/*
 * View layer that adds a base point and a bounding rectangle to a DrawCommandLayer for animated
 * drawing; setupAnimations is empty here.
 */
package garvalor.mobile.platform.charts.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

public class AnimationLayer extends DrawCommandLayer
{
	public AnimationLayer(Context context)
	{
		super(context);
	}

	/**
	 * Both fields are stored by reference, so later changes the caller makes to the passed objects
	 * show through.
	 */
	protected PointF basePoint;
	protected RectF rectF;

	public PointF getBasePoint()
	{
		return basePoint;
	}

	public RectF getRectF()
	{
		return rectF;
	}

	public void setBasePoint(PointF basePoint)
	{
		this.basePoint = basePoint;
	}

	public void setRectF(RectF rectF)
	{
		this.rectF = rectF;
	}

	public void setupAnimations()
	{
	}
}
