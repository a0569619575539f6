/*
 * Shared state for chart titles: visibility, font, text color, antialiasing and angle. Subclasses
 * supply the default visibility and font, and choose which appearance section provides the
 * fallback text color. Most setters skip unchanged values and otherwise wrap the change in reset2
 * and onAssigned, while assign copies all five values from another title.
 */
package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.TitleBaseAppearance;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public abstract class TitleBase extends ChartElement
{
	protected DrawColor textColor;
	protected DrawFont font;
	protected boolean antialiasing;
	protected boolean visible;
	protected float angle;

	/**
	 * Leaves visible and antialiasing false and font null.
	 */
	protected TitleBase()
	{
		textColor = DrawColor.EMPTY;
	}

	/**
	 * Calls the overridable default hooks during construction, before any subclass fields are
	 * initialised, so implementations must not rely on subclass state.
	 */
	protected TitleBase(ChartElement owner)
	{
		super(owner);
		this.textColor = DrawColor.EMPTY;
		this.visible = isVisibleByDefault();
		this.font = createDefaultFont();
		this.antialiasing = isAntialiasingByDefault();
	}

	protected abstract TitleBaseAppearance selectAppearance(MainAppearance owner);

	@Override
	public void assign(ChartElement obj)
	{
		super.assign(obj);
		if (obj instanceof TitleBase)
		{
			TitleBase source = (TitleBase)obj;
			this.visible = source.visible;
			this.font = source.font;
			this.textColor = source.textColor;
			this.antialiasing = source.antialiasing;
			this.angle = source.angle;
		}
	}

	protected boolean isAntialiasingByDefault()
	{
		return true;
	}

	protected abstract boolean isVisibleByDefault();

	protected abstract DrawFont createDefaultFont();

	/**
	 * An explicit color wins; otherwise the subclass-chosen appearance section supplies it, and
	 * EMPTY is returned when no appearance or section is found.
	 */
	public DrawColor getActualTextColor()
	{
		if (!DrawColor.isEmpty(textColor))
			return textColor;

		MainAppearance owner = CommonUtils.getActualAppearance(this);
		if (owner != null)
		{
			TitleBaseAppearance selectedAppearance = selectAppearance(owner);
			if (selectedAppearance != null)
				return selectedAppearance.getTextColor();
		}
		return DrawColor.EMPTY;
	}

	public float getAngle()
	{
		return this.angle;
	}

	public DrawFont getFont()
	{
		return this.font;
	}

	public DrawColor getTextColor()
	{
		return textColor;
	}

	public boolean isAntialiasing()
	{
		return antialiasing;
	}

	public boolean isVisible()
	{
		return this.visible;
	}

	/**
	 * Unlike the other setters, stores the angle without reset2 or onAssigned.
	 */
	public void setAngle(float value)
	{
		this.angle = value;
	}

	public void setAntialiasing(boolean value)
	{
		if (this.antialiasing == value)
			return;

		reset2();
		this.antialiasing = value;
		onAssigned();
	}

	public void setFont(DrawFont font)
	{
		// Compares by reference, so an equal but distinct font still triggers the reset.
		if (this.font == font)
			return;

		reset2();
		this.font = font;
		onAssigned();
	}

	public void setTextColor(DrawColor textColor)
	{
		// Also a reference comparison, so a distinct but equal color still triggers the reset.
		if (this.textColor == textColor)
			return;

		reset2();
		this.textColor = textColor;
		onAssigned();
	}

	public void setVisible(boolean value)
	{
		if (this.visible == value)
			return;

		reset2();
		this.visible = value;
		onAssigned();
	}
}
