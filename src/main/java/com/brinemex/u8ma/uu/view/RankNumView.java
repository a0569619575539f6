/*
 * Draws one rounded, filled bar whose length is a fraction of the view's width. Colour, corner
 * radius and a starting fraction (bar width over maximum width) come from layout attributes.
 * setProgress and setBarColor replace the fraction or colour and request a redraw. onMeasure keeps
 * the spec sizes that onDraw uses for the bar's length and height.
 */
package com.brinemex.u8ma.uu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.brinemex.u8ma.uuintegration.R;

public class RankNumView extends View {

	private Paint mPaint;
	private int mBarColor;
	private int mBarMaxWidth;
	private int mBarWidth;
	private double mRate;
	private float mRoundPx;

	private int width;
	private int height;


	public RankNumView(Context context) {
		this(context, null);
		initView();
	}

	public RankNumView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initView();
	}

	public RankNumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RankNumView);
		mBarColor = ta.getColor(R.styleable.RankNumView_barColor, Color.GRAY);
		int defaultLineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
		int defaultRoundPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
		mBarMaxWidth = ta.getDimensionPixelOffset(R.styleable.RankNumView_barMaxWidth, defaultLineWidth);
		mBarWidth = ta.getDimensionPixelOffset(R.styleable.RankNumView_barWidth, defaultLineWidth);
		mRoundPx = ta.getDimensionPixelOffset(R.styleable.RankNumView_barRoundRate, defaultRoundPx);
		ta.recycle();
		// With both widths at their 100dp default the starting rate is 1.0, a full-width bar. A
		// zero maximum width yields an infinite or NaN rate.
		mRate = (double) mBarWidth / (double) mBarMaxWidth;
		initView();
	}

	private void initView() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setAntiAlias(true);
	}

	/**
	 * rate is not clamped. For example, 0.5 draws half the view width, and values above 1 reach
	 * past the view's right edge.
	 */
	public void setProgress(double rate) {
		mRate = rate;
		initView();
		this.invalidate();
	}

	public void setBarColor(int barColor) {
		mBarColor = barColor;
		initView();
		this.invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Spec sizes are taken as given, regardless of the measure mode, and become the bar's full
		// extent.
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setStrokeWidth(height);
		mPaint.setColor(mBarColor);
		// A 300px-wide, 20px-high view at rate 0.4 draws a bar from x=0 to x=120 spanning the
		// whole height.
		RectF oval2 = new RectF(0, 0, (float) (width * mRate), height);
		RectF oval3 = new RectF(oval2);
		canvas.drawRoundRect(oval3, mRoundPx, mRoundPx, mPaint); // 绘制圆角矩形
	}

}
