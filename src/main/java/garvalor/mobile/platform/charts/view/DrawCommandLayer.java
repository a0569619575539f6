/*
 * Android View that collects DrawCommand objects in insertion order, along with an animation flag
 * and a host view reference.
 */
package garvalor.mobile.platform.charts.view;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.draw.DrawCommand;

public class DrawCommandLayer extends View
{
	protected List<DrawCommand> commands = new ArrayList<DrawCommand>();
	protected boolean useAnimation;
	protected View hostView;

	/**
	 * Static, so its value is shared by every layer; the constructor increments ChartElement.state
	 * whenever it is non-zero.
	 */
	public static int counter;

	public DrawCommandLayer(Context context)
	{
		super(context);
		if (counter != 0)
			ChartElement.state++;
	}

	public void addCommand(DrawCommand command)
	{
		// Appends without de-duplication, so adding the same command twice keeps both entries.
		commands.add(command);
	}

	public View getHostView()
	{
		return hostView;
	}

	public boolean isUseAimation()
	{
		return useAnimation;
	}

	public void setHostView(View hostView)
	{
		this.hostView = hostView;
	}

	public void setUseAimation(boolean useAnimation)
	{
		this.useAnimation = useAnimation;
	}
}
