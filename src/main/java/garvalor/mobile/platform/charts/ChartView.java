/*
 * Hosts a single child view that draws a ChartControl, and turns touches into point selection or
 * plot scrolling. On each draw the child asks the chart for a DrawCommand for the current bounds,
 * runs it through a Graphics2D that wraps the canvas and this view, then notifies the did-draw
 * listener. Taps on a plot that is not an XYPlot highlight the point nearest the release position.
 * On an XYPlot, drags along the scroll axis move the plot, clamped to its scrollable range. The
 * IHostView callbacks forward custom-draw and hit events to optional listeners and are skipped
 * while a listener is unset.
 */
package garvalor.mobile.platform.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.Graphics2D;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * <p>
 * 图形视图
 * </p>
 * 
 * @hide
 */
public class ChartView extends RelativeLayout implements IHostView {

	/**
	 * 自定义序列事件的监听器
	 * 
	 */
	public interface OnCustomDrawSeriesListener {

		/**
		 * 当自定义序列回执的时候执行
		 * 
		 * @param sender
		 * @param e
		 */
		void onCustomDrawSeries(ChartView sender, CustomDrawSeriesEventArgs e);
	}

	/**
	 * 自定义序列上每个数据点的事件的监听器
	 * 
	 */
	public interface OnCustomDrawSeriesPointListener {

		/**
		 * 当自定义序列上每个数据点进行绘制时执行
		 * 
		 * @param sender
		 * @param e
		 */
		void onCustomDrawSeriesPoint(ChartView sender,
				CustomDrawSeriesPointEventArgs e);
	}

	/**
	 * 绘制图表后所触发的事件
	 * 
	 */
	public interface OnDidDrawChartListener {
		void onDidDrawChart(ChartView view);
	}

	/**
	 * 选择图元后所触发的事件
	 * 
	 */
	public interface OnDidSeriesPointHitedListener {

		/**
		 * 当选择数据点后
		 * 
		 * @param sender
		 * @param point
		 */
		void onDidSeriesPointHited(ChartView sender, SeriesPoint point);
	}

	/**
	 * @hide
	 */
	class ChartDrawView extends View {

		/**
		 * Same object as the enclosing ChartView, passed in by initView.
		 */
		private ChartView chartView;

		public ChartDrawView(Context context, ChartView chartView) {
			super(context);
			this.chartView = chartView;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (canvas == null)
				return;
			// Drawing area taken from the view size and padding; a 200x100 view with no padding
			// gives 0,0,200,100.
			RectF bounds = new RectF(this.getPaddingLeft(),
					this.getPaddingBottom(), this.getWidth()
							- this.getPaddingLeft() - this.getPaddingRight(),
					this.getHeight() - this.getPaddingTop()
							- this.getPaddingBottom());
			// A null command leaves the canvas blank, but the did-draw listener below still fires.
			DrawCommand command = this.chartView.chart
					.createDrawCommand(bounds);
			if (command != null) {
				Graphics2D g = new Graphics2D();
				g.setGraphics(canvas);
				// Gives the draw commands a reference to this ChartView as their host.
				g.hostView = this.chartView;
				command.execute(g);
			}
			if (ChartView.this.didDrawChartListener != null) {
				ChartView.this.didDrawChartListener.onDidDrawChart(chartView);
			}
		}
	}

	/**
	 * @hide
	 */
	private ChartControl chart;
	private ChartDrawView drawView;
	private OnCustomDrawSeriesListener customDrawSeriesListener;
	private OnCustomDrawSeriesPointListener customDrawSeriesPointListener;
	private OnDidDrawChartListener didDrawChartListener;
	private OnDidSeriesPointHitedListener didSeriesPointHitedListener;

	/**
	 * 触摸事件的监听器
	 * 
	 * @hide
	 */
	private OnTouchListener touchListener = new OnTouchListener() {

		// Committed scroll distance along the scroll axis. After any event other than ACTION_MOVE
		// it is clamped between minus the width overflow and 0.
		private float scrollOffset = 0;
		// Coordinate of the last ACTION_DOWN along the scroll axis: y when the plot is rotated,
		// otherwise x.
		private float touchStart = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ChartView view = (ChartView) v;
			// Plots that are not XY plots never scroll. ACTION_DOWN only clears highlighting and
			// returns without a redraw. ACTION_UP selects the point nearest the release position.
			// Other actions just redraw.
			if (!(view.getChart().getPlot() instanceof XYPlot)) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ChartView.this.chart.removeAllPointHighlighting();
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					SeriesPoint point = view.getChart().bestMatchPointInSeries(
							null, event.getX(), event.getY());
					ChartView.this.chart.removeAllPointHighlighting();
					if (point != null) {
						ChartView.this.chart.setPointHighlighting(point, true);
						view.didSeriesPointHited(point);
					}
				}
				view.invalidate();
				return true;

			}
			XYPlot plot = (XYPlot) view.getChart().getPlot();
			float delta;
			// Computed for every action but ignored on ACTION_DOWN, where touchStart is reset
			// instead.
			if (plot.isRotated()) {
				delta = event.getY() - this.touchStart;
			} else {
				delta = event.getX() - this.touchStart;
			}
			// offset applied to the plot for this event; only ACTION_UP
			// commits the drag distance to scrollOffset
			float offset;
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				if (plot.isRotated()) {
					this.touchStart = event.getY();
				} else {
					this.touchStart = event.getX();
				}
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// With scrolling disabled, moves are consumed and leave the plot where it was.
				if (!plot.isEnableScrolling()) {
					return true;
				}
				// A move previews committed offset plus drag distance without storing it, so
				// dragging back and forth does not accumulate.
				offset = scrollOffset + delta;
			} else {
				offset = scrollOffset;
				if (action == MotionEvent.ACTION_UP) {
					scrollOffset = scrollOffset + delta;
					offset = scrollOffset;
					// On release the point under the finger is highlighted and reported, however
					// far the finger was dragged.
					ChartView.this.chart.removeAllPointHighlighting();
					SeriesPoint point = view.getChart().bestMatchPointInSeries(null,
							event.getX(), event.getY());

					if (point != null) {
						ChartView.this.chart.setPointHighlighting(point, true);
						view.didSeriesPointHited(point);
					}
				}
			}
			RectF rect = plot.getSeriesBounds();
			RectF visualRect = plot.getVisualSeriesBounds();
			// A positive offset would move content past its start, so the plot is pinned to 0. For
			// example, dragging right by 30 from offset 0 gives 30, the plot stays at 0, and a
			// release stores 0.
			if (offset >= 0) {
				if (action != MotionEvent.ACTION_MOVE)
					scrollOffset = 0;
				plot.setScrollOffset(0);
				view.invalidate();
				return true;
			}
			// Clamps the far end. With series width 300, visual width 500 and offset -250, 250+300
			// is at least 500, so offset becomes -200. Only non-move events store the clamped
			// value.
			if ((Math.abs(offset) + rect.width()) >= visualRect.width()) {
				offset = 0
						- Math.abs(visualRect.width() - rect.width());
				if (action != MotionEvent.ACTION_MOVE)
					scrollOffset = offset;
			}
			// The cast truncates toward zero, so -12.7 becomes -12.
			plot.setScrollOffset((int) offset);
			view.invalidate();
			return true;
		}
	};

	public ChartView(Context context) {
		super(context);
		this.initView();
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView();
	}

	/**
	 * @hide
	 */
	private void initView() {
		// Shared by all three constructors. The touch listener is installed on this layout, which
		// is why onTouch can cast its view to ChartView. The draw view fills the whole layout.
		this.chart = new ChartControl(this);
		this.drawView = new ChartDrawView(this.getContext(), this);
		LayoutParams chartLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.addView(this.drawView, chartLayoutParams);
		this.setOnTouchListener(this.touchListener);
	}

	/**
	 * @hide
	 */
	@Override
	public void customDrawSeries(CustomDrawSeriesEventArgs e) {
		if (this.customDrawSeriesListener != null) {
			// The listener receives the same event object and may change its legend fields through
			// the setters.
			this.customDrawSeriesListener.onCustomDrawSeries(this, e);
		}
	}

	/**
	 * @hide
	 */
	@Override
	public void customDrawSeriesPoint(CustomDrawSeriesPointEventArgs e) {
		if (this.customDrawSeriesPointListener != null) {
			this.customDrawSeriesPointListener.onCustomDrawSeriesPoint(this, e);
		}
	}

	/**
	 * 重绘
	 */
	@Override
	public void didInvalidate() {
		this.invalidate();
	}

	/**
	 * 当选中某个数据点
	 * 
	 * @param point
	 */
	@Override
	public void didSeriesPointHited(SeriesPoint point) {
		// Called by the touch listener after the chosen point has been highlighted.
		if (this.didSeriesPointHitedListener != null) {
			this.didSeriesPointHitedListener.onDidSeriesPointHited(this, point);
		}
	}

	/**
	 * @return 获取当前的图形
	 */
	public ChartControl getChart() {
		return this.chart;
	}

	public OnCustomDrawSeriesListener getCustomDrawSeriesListener() {
		return customDrawSeriesListener;
	}

	public OnCustomDrawSeriesPointListener getCustomDrawSeriesPointListener() {
		return customDrawSeriesPointListener;
	}

	public OnDidDrawChartListener getDidDrawChartListener() {

		return didDrawChartListener;
	}

	public OnDidSeriesPointHitedListener getOnDidSeriesPointHitedListener() {
		return didSeriesPointHitedListener;
	}

	/**
	 * 设置 序列自定义事件的监听器
	 * 
	 * @param customDrawSeriesListener
	 */
	public void setCustomDrawSeriesListener(
			OnCustomDrawSeriesListener customDrawSeriesListener) {
		this.customDrawSeriesListener = customDrawSeriesListener;
	}

	/**
	 * 设置 序列上每个数据点自定义事件的监听器
	 * 
	 * @param customDrawSeriesPointListener
	 */
	public void setCustomDrawSeriesPointListener(
			OnCustomDrawSeriesPointListener customDrawSeriesPointListener) {
		this.customDrawSeriesPointListener = customDrawSeriesPointListener;
	}

	/**
	 * 绘制图表后所触发的事件的监听器
	 * 
	 * @param didDrawChartListener
	 */
	public void setDidDrawChartListener(
			OnDidDrawChartListener didDrawChartListener) {
		this.didDrawChartListener = didDrawChartListener;
	}

	/**
	 * 当选择数据点后所触发的事件的监听器
	 * 
	 * @param didSeriesPointHitedListener
	 */
	public void setOnDidSeriesPointHitedListener(
			OnDidSeriesPointHitedListener didSeriesPointHitedListener) {
		// Passing null removes the listener, and hits are then ignored silently.
		this.didSeriesPointHitedListener = didSeriesPointHitedListener;
	}

}
