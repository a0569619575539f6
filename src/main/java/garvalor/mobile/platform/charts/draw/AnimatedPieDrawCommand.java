/*
 * Attaches an AnimationPieView to the host view behind a Graphics2D instead of painting through
 * the graphics API, and gives it the series and pointer location. The view is a square centred on
 * bounds, its side the shorter bounds dimension. It is added only if the host has no
 * AnimationPieView child yet.
 */
package garvalor.mobile.platform.charts.draw;

import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.graphics.Graphics2D;
import garvalor.mobile.platform.charts.graphics.IGraphics;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.seriesview.AnimationPieView;

public class AnimatedPieDrawCommand extends DrawCommand {
	private Series series;
	private RectF bounds;
	private DrawOptions.PointerLocation pointerLocation;

	public AnimatedPieDrawCommand(Series seriesImpl, RectF bounds,
			DrawOptions.PointerLocation pointerLocation) {
		super();
		this.series = seriesImpl;
		this.bounds = bounds;
		this.pointerLocation = pointerLocation;
	}

	@Override
	protected void draw(IGraphics graphics) {

		boolean debug = DrawCommand.debugFlag;
		// graphics must be a Graphics2D whose hostView is a ViewGroup, or these casts throw
		// ClassCastException.
		ViewGroup hostView = (ViewGroup) ((Graphics2D) graphics).hostView;
		boolean can = true;
		int i = 0;
		if (debug) {
			ChartElement.state++;
		}
		// Only one animated pie view may be attached to the host view.
		if (debug || i < hostView.getChildCount()) {
			// Checks every child, so repeated draw passes do not stack a second pie view.
			do {
				if (hostView.getChildAt(i) instanceof AnimationPieView) {
					can = false;
				}
			} while (++i < hostView.getChildCount());
		}
		// /////弹出一个动画 饼图
		if (can) {
			// For bounds 0,0,200,100: radius 50 and centre 100,50 give a 100x100 view with
			// leftMargin 50 and topMargin 0.
			float endRadius = Math.min(bounds.width(),
					bounds.height()) / 2f;
			float centerX = bounds.centerX();// 饼图中心点坐标
			float centerY = bounds.centerY();
			AnimationPieView pieView = new AnimationPieView(
					hostView.getContext(), endRadius, pointerLocation);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					(int) (endRadius * 2.0f), (int) (endRadius * 2.0f));
			layoutParams.topMargin = (int) (centerY - endRadius);
			layoutParams.leftMargin = (int) (centerX - endRadius);
			// Margins are measured from inside the host's padding, so the offset adds the padding
			// to give the position in host coordinates.
			pieView.setOffset((centerX - endRadius) + hostView.getPaddingLeft(),
					(centerY - endRadius) + hostView.getPaddingTop());
			pieView.setLayoutParams(layoutParams);
			pieView.setSeries(series);
			hostView.addView(pieView);

		}

	}
}
