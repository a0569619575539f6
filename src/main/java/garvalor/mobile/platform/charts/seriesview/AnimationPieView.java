/*
 * Draws a pie chart whose slices come from a Series, with a pointer image at one side, an overlay
 * and border image, and a sound played when the pointer enters another slice. All setup happens on
 * the first onDraw, in a fixed order: the pointer bitmap is loaded and rotated, the pie is laid
 * out around it, the drawables and sound are loaded, the paints and lists are built, and then
 * slice angles are computed from the series values. Dragging turns the pie in short
 * RotateAnimation steps, and a tap starts one decelerating turn toward the tapped slice. When a
 * turn ends, snapToNearestSlice and onAnimationEnd chain four bounce animations that settle a
 * slice centre under the pointer, then update selectedIndex. currentDegree always holds the target
 * rotation, not the angle shown on screen, and a Timer task reads it to beep during a tap turn.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * Single taps arrive through the GestureDetector callbacks, while drags are handled by hand in
 * onTouchEvent; the view also listens to its own animations to run the bounce chain.
 */
public class AnimationPieView extends View implements GestureDetector.OnGestureListener, Animation.AnimationListener {

	/**
	 * 指针显示在左侧
	 */
	public static final int INDICATOR_LEFT = 1;
	/**
	 * 指针显示在顶部
	 */
	public static final int INDICATOR_TOP = 2;
	/**
	 * 指针显示在右侧
	 */
	public static final int INDICATOR_RIGHT = 3;
	/**
	 * 指针显示在底部
	 */
	public static final int INDICATOR_BOTTOM = 4;
	// 日志标签	
	private static String logTag;
	// 手势检测
	private GestureDetector gestureDetector;
	// 饼图中心的X坐标
	private float centerX;
	// 饼图中心的Y坐标
	private float centerY;
	// 饼图外圈的半径(包含边线)
	private float radius;
	// 饼图内圈半径
	private float innerRadius;
	// 饼图索引
	private int selectedIndex = 0;
	// 饼图当前旋转角度
	private float currentDegree = 0;
	// 开始转动前的角度
	private float startDegree = 0;
	// 判断是否正在转动
	private Boolean isSpinning = false;
	// 旋转动画及旋转后的回弹动画
	private PieRotateAnimation rotateAnimation, secondAnimation, bounceOutAnimation, bounceBackAnimation, bounceSettleAnimation, finalAnimation;
	// 回弹动画的偏移角度
	private float bounceOffset = 0;
	// 拖动时每段旋转动画的时长(毫秒)
	private static int flingDuration;
	// 回弹动画时长(毫秒)
	private static int animationDuration;
	// timer执行间隔(毫秒)
	private static int timerPeriod;
	// 指针渲染位置
	private DrawOptions.PointerLocation pointerLocation = DrawOptions.PointerLocation.Bottom;
	// 指针的bitmap
	private Bitmap pointerBitmap;
	// 饼图前景图片
	private Drawable baseDrawable;
	// 饼图外框图片
	private Drawable borderDrawable;
	// 每个扇面的画笔
	private Paint[] slicePaints;
	// 渐变圆画笔
	private Paint[] sliceGradientPaints;
	// series
	private Series series;
	// 指针绘制矩形
	private RectF pointerBounds;
	// 用于存放饼图所占的矩形，即饼图绘制区域
	private RectF pieBounds;
	// 音频播放池
	private SoundPool soundPool;
	// 音频播放id
	private HashMap<Integer, Integer> soundIds;
	// 指针图片缩放比例
	private float scale;
	// 偏移位置
	private PointF offset;
	// 只绘制一次偏移
	private boolean firstDraw = true;
	// 画笔对象
	private Paint fillPaint, strokePaint, overlayPaint, textPaint, labelPaint, linePaint;
	// 扇形绘制矩形
	private RectF sliceBounds;
	// 上次触摸的点
	private PointF lastTouch;
	// 圆点
	private PointF center;
	// 各扇形所占百分比和角度
	public ArrayList<Float> mPercents, mDegrees; 
	// 各标签中心线角度
	public ArrayList<Float> mCenterDegrees; 
	// 扇形分隔线端点
	private ArrayList<PointF> linePoints; 
	// 动画经过的扇形索引
	private ArrayList<Integer> hitIndexes = new ArrayList<>(); 
	// 动画期间播放提示音的定时器
	private Timer timer = null; 
	// 解码后的字符串常量
	private static final String[] messages; 

	static {
		// Shared message table for log text, resource path formats and the audio service name; the
		// highest index read elsewhere is 22, so the table needs 23 entries.
		String[] strings = new String[23];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = unmask("", 123, 17, 108, 59, 19);
		}
		messages = strings;
		logTag = unmask("", 123, 17, 108, 59, 19);
		// Timings in milliseconds: each drag step animates for flingDuration, each of the four
		// bounce phases lasts animationDuration, and the tap-turn timer fires every timerPeriod.
		flingDuration = 10;
		animationDuration = 300;
		timerPeriod = 10;
	}

	/**
	 * 还原经过异或处理的字符串，五个掩码按字符下标循环使用
	 */
	private static String unmask(String masked, int k0, int k1, int k2, int k3, int k4) {
		// XORs each char with one of five keys, picked by its index mod 5: char 0 and char 5 use
		// k0, and char 7 uses k2. XOR undoes itself, so running the result through again with the
		// same keys gives back the input.
		char[] chars = masked.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = k0;
					break;

				case 1:
					mask = k1;
					break;

				case 2:
					mask = k2;
					break;

				case 3:
					mask = k3;
					break;

				default:
					mask = k4;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		// intern returns the canonical pooled instance, so equal results share one String.
		return new String(chars).intern();
	}

	/**
	 * 构造函数
	 *
	 * @param context   AnimationPieView所在的上下文
	 * @param pieRadius 饼图初始半径
	 */
	public AnimationPieView(Context context, float pieRadius) {
		// this(context) must run first because it calls the View constructor; initSizes then
		// creates pieBounds and pointerBounds, which every later step writes into.
		this(context);
		initSizes(pieRadius);
	}

	/**
	 * 构造函数
	 *
	 * @param context       AnimationPieView所在的上下文
	 * @param pieRadius     饼图初始半径
	 * @param pointerAngles 指针位置
	 */
	public AnimationPieView(Context context, float pieRadius,
							DrawOptions.PointerLocation pointerAngles) {
		this(context);

		// A null location keeps the Bottom default.
		if (pointerAngles != null)
			pointerLocation = pointerAngles;
		initSizes(pieRadius);
	}

	private AnimationPieView(Context context) {
		super(context);
	}

	/**
	 * 获取指针所在的角度
	 */
	private float getPointerAngle() {
		boolean flag = SeriesView.loopGuard;
		// Angles follow screen coordinates, with 0 at +x and values growing clockwise because y
		// points down: Bottom is 90, Left 180, Top 270 and Right 0. When SeriesView.loopGuard is
		// set, Left, Top and Right fall through to the final return of 90.
		switch (pointerLocation) {
			case Bottom:
				return 90F;

			case Left:
				if (!flag)
					return 180F;
				// fall through

			case Top:
				if (!flag)
					return 270F;
				// fall through

			case Right:
				if (!flag)
					return 0.0F;
				break;

			default:
				return 0.0F;
		}
		return 90F;
	}

	/**
	 * 获取旋转的bitmap
	 *
	 * @param bitmap bitmap对象
	 * @param sx     x轴缩放比例
	 * @param sy     y轴缩放比例
	 * @param degrees 旋转角度
	 */
	private Bitmap rotateBitmap(Bitmap bitmap, float sx, float sy, int degrees) {
		// Scales and then rotates about the origin, and createBitmap sizes the result to fit, so a
		// 90° turn swaps width and height: a 100x40 image at scale 0.5 becomes about 20x50.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		matrix.postRotate(degrees);

		return Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
	}

	/**
	 * 初始化各项尺寸数据
	 *
	 * @param pieRadius 饼图初始半径
	 */
	private void initSizes(float pieRadius) {
		// This radius still includes the border ring and the pointer margin; layoutPie shrinks it
		// later.
		radius = pieRadius;
		// scale is radius/300, so radius 300 keeps the pointer image at its natural size and
		// radius 150 halves it.
		scale = radius / 150 / 2;
		pieBounds = new RectF();
		pointerBounds = new RectF();
	}

	/**
	 * 收集动画会经过的扇形索引
	 *
	 * @param indexA    起始扇形索引
	 * @param indexB    结束扇形索引
	 * @param clockwise 判断饼图旋转方向
	 */
	private void collectHitIndexes(int indexA, int indexB, boolean clockwise) {
		// Fills hitIndexes with the slices from indexA to indexB inclusive, wrapping at count. It
		// counts upward for a counterclockwise turn and downward for a clockwise one: with count
		// 5, from 3 to 1 gives 3,4,0,1 counterclockwise and 3,2,1 clockwise. Both indexes must lie
		// in 0..count-1, because the loops exit only on reaching indexB.
		boolean flag = SeriesView.loopGuard;
		hitIndexes.clear();
		int count = mDegrees.size();
		collect:
		{
			if (!clockwise) {
				int startIndex = indexA;
				if (flag || indexA < count) {
					do {
						hitIndexes.add(new Integer(indexA));
						if (indexA == indexB && !flag)
							break collect;
						indexA++;
						if (indexA == count)
							indexA = 0;
					} while (indexA < count);
				}
				if (!flag)
					break collect;
				indexA = startIndex;
			}
			// Clockwise walk. When loopGuard is set, the counterclockwise branch also continues
			// here, restarting from startIndex.
			if (flag || indexA < count) {
				do {
					hitIndexes.add(new Integer(indexA));
					if (indexA == indexB && !flag)
						break;
					indexA--;
					if (indexA < 0)
						indexA = count - 1;
				} while (indexA < count);
			}
		}

		System.out.println((new StringBuilder(messages[9])).append(hitIndexes)
				.toString());
	}

	/**
	 * 饼图扇面辅助线
	 *
	 * @param canvas 画布
	 * @param start  开始坐标
	 * @param point  结束坐标
	 * @param paint  画笔
	 */
	private void drawSpoke(Canvas canvas, PointF start, PointF point, Paint paint) {
		// point is an offset from start, not an absolute position, matching the centre-relative
		// vectors in linePoints.
		canvas.drawLine(start.x, start.y, start.x + point.x, start.y + point.y,
				paint);
	}

	/**
	 * 点击跑动效果
	 *
	 * @param event 点击事件
	 */
	private void animateToTap(MotionEvent event) {
		boolean flag = SeriesView.loopGuard;
		float x = event.getX();
		float y = event.getY();

		// 获取点击后与中心点的夹角，通过该角度算出所点击的索引
		float degree = getDegree(center, new PointF(x, y));
		// The walk begins at the start edge of the selected slice, the pointer angle minus half
		// its span, on the assumption that the selected slice sits centred under the pointer.
		float newAngle = getPointerAngle() - mDegrees.get(selectedIndex).floatValue() / 2.0F;
		int sliceIndex = selectedIndex;
		int unwrappedIndex = selectedIndex;
		boolean clockwise = false;
		// 被点击扇形的中心角度
		float targetAngle;
		search:
		{
			int hitIndex = 0;
			targetAngle = 90F;
			// Walks every slice once, beginning at selectedIndex and wrapping through
			// unwrappedIndex - size. Each step moves newAngle to the slice's end edge and stops at
			// the arc that holds the tap angle. The second test covers arcs that cross 0°: an arc
			// from 350 to 20 matches a tap at 5 because end < start and 5 <= 20.
			if (flag || unwrappedIndex < mDegrees.size() + selectedIndex) {
				do {
					if (unwrappedIndex >= mDegrees.size()) {
						sliceIndex = unwrappedIndex - mDegrees.size();
					}

					if (newAngle >= 360F)
						newAngle -= 360F;

					float endAngle = mDegrees.get(sliceIndex).floatValue() + newAngle;
					if (endAngle >= 360F)
						endAngle -= 360F;
					if (degree > newAngle && degree <= endAngle
							|| endAngle < newAngle && (degree <= endAngle || degree >= newAngle)) {
						// Where the tapped slice's centre lies now: its resting centre angle plus
						// the current rotation, wrapped into 0..360.
						targetAngle = rectifyDegree(mCenterDegrees.get(sliceIndex).floatValue()
								+ currentDegree);
						if (!flag)
							break search;
						hitIndex = sliceIndex;
					}
					sliceIndex++;
					unwrappedIndex++;
					newAngle = endAngle;
				} while (unwrappedIndex < mDegrees.size() + selectedIndex);
			}
			// Reached when the walk finishes without a break, that is when nothing matched or
			// loopGuard is set; sliceIndex then takes hitIndex, and targetAngle keeps its default
			// of 90.
			sliceIndex = hitIndex;
		}
		// 初始点击角度等于最后确定的选中角度，那么动画不执行
		if (targetAngle == getPointerAngle()) {
			return;
		}

		isSpinning = true;
		// Stops the beep task of an earlier tap turn so two tasks never beep at once.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		// 获取点击点的中心角度加上当前中心点的角度，如果角度大于180，那么顺时针执行，否则逆时针执行
		float turnAngle = rectifyDegree(targetAngle + mDegrees.get(sliceIndex).floatValue() / 8.0F - getPointerAngle());
		float toDegree;
		if (turnAngle < 180F) {
			toDegree = currentDegree - turnAngle;
			if (flag) {
				toDegree = currentDegree + (360F - turnAngle);
				clockwise = true;
			}
		} else {
			toDegree = currentDegree + (360F - turnAngle);
			clockwise = true;
		}
		// Records which slices this turn will pass so that PieAnimationTask beeps only for those.
		collectHitIndexes(selectedIndex, sliceIndex, clockwise);
		// startDegree is the origin that PieAnimationTask interpolates from.
		startDegree = currentDegree;
		rotateAnimation = new PieRotateAnimation(currentDegree, toDegree, center.x,
				center.y);
		rotateAnimation.setInterpolator(new DecelerateInterpolator());

		// The shorter way round, timed at 2800 ms per full circle: 65° gives (long)(65 * 2800 /
		// 360) = 505 ms.
		float turnSpan = turnAngle > 180F ? 360F - turnAngle : turnAngle;

		rotateAnimation.setDuration((long) (turnSpan * 2800F / 360F));
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setAnimationListener(this);
		rotateAnimation.setIsClockwise(clockwise);
		startAnimation(rotateAnimation);
		// currentDegree jumps to the end angle while the animation is still playing; the timer
		// task and the snap step both read this end value.
		currentDegree = rectifyDegree(toDegree);
	}

	/**
	 * 加载指针相关的drawable对象
	 */
	private void loadPointerDrawables() {
		// Needs pointerBitmap and pieBounds, so it runs after loadPointerBitmap and layoutPie. The
		// base and border images load as classpath resources next to ChartView.
		boolean flag = SeriesView.loopGuard;

		InputStream inputstream = ChartView.class.getResourceAsStream(String.format(messages[12],
				messages[14]));
		borderDrawable = new BitmapDrawable(getResources(), inputstream);

		inputstream = ChartView.class.getResourceAsStream(String.format(messages[12],
				messages[13]));
		baseDrawable = new BitmapDrawable(getResources(), inputstream);

		initSounds();

		int size;
		// Puts the pointer so that 2/5 of its size overlaps the pie edge and 3/5 sits outside,
		// centred along that edge. The math is integer: a pointer 50 high gives 50*2/5 = 20. With
		// loopGuard set, the cases fall through and the last assignment wins.
		switch (pointerLocation) {
			case Bottom:
				size = pointerBitmap.getWidth();
				pointerBounds.left = pieBounds.left + radius - size / 2;

				size = pointerBitmap.getHeight();
				pointerBounds.top = pieBounds.bottom - size * 2 / 5;
				return;

			case Left:
				size = pointerBitmap.getWidth();
				// layoutPie moved the pie right by 3/5 of the pointer width, so the pointer's left
				// edge lands at 0.
				pointerBounds.left = pieBounds.left - size * 3 / 5;

				size = pointerBitmap.getHeight();
				pointerBounds.top = pieBounds.top + radius - size / 2;

				if (!flag)
					return;
				// fall through

			case Top:
				size = pointerBitmap.getWidth();
				pointerBounds.left = pieBounds.left + radius - size / 2;

				size = pointerBitmap.getHeight();
				pointerBounds.top = pieBounds.top - size * 3 / 5;
				if (!flag)
					return;
				// fall through

			case Right:
				size = pointerBitmap.getWidth();
				pointerBounds.left = pieBounds.right - size * 2 / 5;

				size = pointerBitmap.getHeight();
				pointerBounds.top = pieBounds.top + radius - size / 2;
				if (!flag)
					return;

				size = pointerBitmap.getWidth();
				pointerBounds.left = pieBounds.left + radius - size / 2;

				size = pointerBitmap.getHeight();
				pointerBounds.top = pieBounds.bottom - size * 2 / 5;
				break;

			default:
				return;
		}
	}

	/**
	 * 加载指针的bitmap
	 */
	private void loadPointerBitmap() {
		// Loads the pointer image and makes a scaled copy turned to face the pie: 0° for bottom,
		// -90° for right, 90° for left, 180° for top. When loopGuard is set, the cases fall
		// through and the last rotation wins.
		boolean flag = SeriesView.loopGuard;

		InputStream inputstream = ChartView.class.getResourceAsStream(String.format(messages[12],
				messages[21]));
		Bitmap bitmap = (new BitmapDrawable(getResources(), inputstream)).getBitmap();

		switch (pointerLocation) {
			case Bottom:
				pointerBitmap = rotateBitmap(bitmap, scale, scale, 0);
				if (!flag)
					return;
				// fall through

			case Right:
				pointerBitmap = rotateBitmap(bitmap, scale, scale, -90);
				if (!flag)
					return;
				// fall through

			case Left:
				pointerBitmap = rotateBitmap(bitmap, scale, scale, 90);
				if (!flag)
					return;

				pointerBitmap = rotateBitmap(bitmap, scale, scale, 180);
				break;

			case Top:
				pointerBitmap = rotateBitmap(bitmap, scale, scale, 180);
				break;

			default:
				return;
		}
	}

	/**
	 * 初始化绘制的paint
	 */
	private void initPaints() {
		// Reads center, which layoutPie sets, so it must run after it. It also creates the lists
		// that initArcLine fills and the GestureDetector that onTouchEvent uses, so touch handling
		// and initArcLine both depend on the first draw.
		centerX = center.x;
		centerY = center.y;
		mPercents = new ArrayList<Float>();
		mDegrees = new ArrayList<Float>();
		mCenterDegrees = new ArrayList<Float>();
		linePoints = new ArrayList<PointF>();
		slicePaints = new Paint[10];
		slicePaints[0] = new Paint();
		slicePaints[0].setAntiAlias(true);
		slicePaints[0].setStyle(android.graphics.Paint.Style.FILL);
		// Gradients are centred on the pie and span innerRadius, and MIRROR reflects the colour
		// ramp beyond that radius.
		slicePaints[0].setShader(new RadialGradient(centerX, centerY, innerRadius, Color.RED, -30472,
				Shader.TileMode.MIRROR));
		slicePaints[0].setStrokeWidth(5F);
		slicePaints[1] = new Paint(slicePaints[0]);

		slicePaints[1].setShader(new RadialGradient(centerX, centerY, innerRadius, 0xff888800, -7798904, Shader.TileMode.MIRROR));

		slicePaints[2] = new Paint(slicePaints[0]);
		slicePaints[2].setStrokeWidth(4F);
		slicePaints[2].setColor(Color.WHITE);
		slicePaints[3] = new Paint(slicePaints[2]);

		slicePaints[3].setShader(new RadialGradient(centerX, centerY, innerRadius, Color.GRAY, 0xffffff88, Shader.TileMode.MIRROR));

		slicePaints[4] = new Paint();
		slicePaints[4].setAntiAlias(true);
		slicePaints[4].setShader(new RadialGradient(centerX, centerY, innerRadius, 0xff000066, Color.BLUE, Shader.TileMode.MIRROR));

		slicePaints[5] = new Paint();
		slicePaints[5].setAntiAlias(true);
		slicePaints[5].setShader(new RadialGradient(centerX, centerY, innerRadius, 0xff444444, Color.LTGRAY, Shader.TileMode.MIRROR));

		slicePaints[6] = new Paint();
		slicePaints[6].setAntiAlias(true);
		slicePaints[6].setShader(new RadialGradient(centerX, centerY, innerRadius, Color.GRAY, 0xff44ff44, Shader.TileMode.MIRROR));

		slicePaints[7] = new Paint();
		slicePaints[7].setAntiAlias(true);
		slicePaints[7].setColor(Color.MAGENTA);
		slicePaints[8] = new Paint();
		slicePaints[8].setAntiAlias(true);
		slicePaints[8].setColor(Color.YELLOW);
		slicePaints[9] = new Paint();
		slicePaints[9].setAntiAlias(true);
		slicePaints[9].setColor(Color.CYAN);
		textPaint = new Paint();
		textPaint.setColor(Color.DKGRAY);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(20F);
		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(Color.WHITE);
		labelPaint.setTextSize(12F);
		labelPaint.setStrokeWidth(8F);
		labelPaint.setShadowLayer(1.0F, 1.0F, 1.0F, Color.BLACK);
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(android.graphics.Paint.Style.FILL);
		overlayPaint = new Paint();
		overlayPaint.setAntiAlias(true);
		overlayPaint.setStyle(android.graphics.Paint.Style.FILL);
		overlayPaint.setColor(Color.DKGRAY);
		overlayPaint.setAlpha(0x88);
		strokePaint = new Paint(overlayPaint);
		strokePaint.setStyle(android.graphics.Paint.Style.STROKE);
		strokePaint.setStrokeWidth(5);
		strokePaint.setColor(Color.WHITE);
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(android.graphics.Paint.Style.STROKE);
		linePaint.setStrokeWidth(1.0F);
		linePaint.setColor(Color.WHITE);
		// Placeholder only; ACTION_DOWN overwrites it before any drag reads it.
		lastTouch = new PointF(150F, 150F);
		center = new PointF(centerX, centerY);
		// This view gets every gesture callback; only onSingleTapUp returns true.
		gestureDetector = new GestureDetector(this);
	}

	/**
	 * 饼图圆点、边界布局
	 */
	private void layoutPie() {
		// Shrinks the radius so that the pie diameter plus 3/5 of the pointer's extent fits in the
		// first diameter, and moves the pie away from the pointer side. Example, Bottom with
		// radius 150 and a pointer 50 high: 50*3/5 = 30, so the radius becomes (300 - 30) / 2 =
		// 135 and pieBounds runs from 0 to 270. With loopGuard set, the cases fall through and
		// shrink again.
		boolean flag = SeriesView.loopGuard;

		switch (pointerLocation) {
			case Left:
				radius = (radius * 2F - pointerBitmap.getWidth() * 3 / 5) / 2F;
				pieBounds.left = pointerBitmap.getWidth() * 3 / 5;
				pieBounds.top = 0.0F;
				pieBounds.bottom = pieBounds.top + (radius * 2F);
				pieBounds.right = pieBounds.left + (radius * 2F);

				if (!flag)
					break;
				// fall through

			case Top:
				radius = (radius * 2F - pointerBitmap.getHeight() * 3 / 5) / 2F;
				pieBounds.left = 0.0F;
				pieBounds.top = pointerBitmap.getHeight() * 3 / 5;
				pieBounds.bottom = pieBounds.top + (radius * 2F);
				pieBounds.right = pieBounds.left + (radius * 2F);

				if (!flag)
					break;
				// fall through

			case Right:
				radius = (radius * 2F - pointerBitmap.getWidth() * 3 / 5) / 2F;
				pieBounds.left = 0.0F;
				pieBounds.top = 0.0F;
				pieBounds.right = pieBounds.left + (radius * 2F);
				pieBounds.bottom = pieBounds.top + (radius * 2F);

				if (!flag)
					break;
				// fall through

			case Bottom:
				radius = (radius * 2F - pointerBitmap.getHeight() * 3 / 5) / 2F;
				pieBounds.top = 0.0F;
				pieBounds.left = 0.0F;
				pieBounds.bottom = pieBounds.top + (radius * 2F);
				pieBounds.right = pieBounds.left + (radius * 2F);
				break;

			default:
				break;
		}
		// The outer ring is about 5.3% of the radius: 135 gives an inner radius near 127.8 and a
		// ring near 7.2.
		innerRadius = radius * 0.94666666F;
		float ringWidth = radius - innerRadius;

		// sliceBounds is pieBounds inset by the ring width on every side, so the slices sit inside
		// the border image.
		sliceBounds = new RectF(pieBounds);
		sliceBounds.left = pieBounds.left + ringWidth;
		sliceBounds.top = pieBounds.top + ringWidth;
		sliceBounds.right = sliceBounds.left + (innerRadius * 2F);
		sliceBounds.bottom = sliceBounds.top + (innerRadius * 2F);

		// The midpoint of sliceBounds, which is also the pie centre; touch angles and animation
		// pivots use it.
		center = new PointF(sliceBounds.left / 2F + sliceBounds.right / 2F,
				sliceBounds.top / 2F + sliceBounds.bottom / 2F);
	}

	/**
	 * 滑动后自动滑到选中项
	 */
	private void snapToNearestSlice() {
		// Uses the first centre angle, which initArcLine sets to the pointer angle, as the pointer
		// position. It finds the slice whose rotated arc (degreeA to degreeB) covers it and
		// computes the rotation that brings that slice's centre under the pointer. It then starts
		// bounceOutAnimation, which overshoots by 3/4 of the remaining distance. If no slice
		// qualifies, nothing starts and isSpinning keeps its value.
		boolean flag = SeriesView.loopGuard;

		int i = 0;
		float pointerAngle = mCenterDegrees.get(0).floatValue();

		if (flag || i < mCenterDegrees.size()) {
			do {
				float degreeA = rectifyDegree(currentDegree
						+ mCenterDegrees.get(i).floatValue() - mDegrees.get(i)
						.floatValue() / 2F);
				float degreeB = rectifyDegree(currentDegree
						+ mCenterDegrees.get(i).floatValue() + mDegrees.get(i)
						.floatValue() / 2F);
				// 只处理覆盖指针位置的扇形
				if (degreeB - pointerAngle > mDegrees.get(i).floatValue()
						|| degreeB <= pointerAngle
						|| pointerAngle - degreeA >= mDegrees.get(i).floatValue()) {
					// In a do-while, continue jumps to the ++i test.
					continue;
				}

				// The target rotation is centre0 - centre_i when slice i's centre sits at or
				// before the pointer, otherwise 360 - (centre_i - centre0); both bring centre_i
				// onto centre0.
				if (mCenterDegrees.get(i).floatValue() <= pointerAngle) {
					overshoot:
					{
						// Takes the short way across 0°: with current 350 and target 0, the
						// animation starts from -10, and bounceOffset becomes 10 instead of -350.
						if (currentDegree
								- (mCenterDegrees.get(0).floatValue() - mCenterDegrees
								.get(i).floatValue()) > 180F) {
							bounceOffset = (mCenterDegrees.get(0).floatValue() - mCenterDegrees
									.get(i).floatValue())
									- (currentDegree - 360F);
							bounceOutAnimation = new PieRotateAnimation(currentDegree - 360F,
									(mCenterDegrees.get(0).floatValue() - mCenterDegrees
											.get(i).floatValue())
											+ (bounceOffset * 3F) / 4F, center.x, center.y);
							if (!flag)
								break overshoot;
						}
						bounceOffset = (mCenterDegrees.get(0).floatValue() - mCenterDegrees
								.get(i).floatValue())
								- currentDegree;
						bounceOutAnimation = new PieRotateAnimation(currentDegree,
								(mCenterDegrees.get(0).floatValue() - mCenterDegrees
										.get(i).floatValue())
										+ (bounceOffset * 3F) / 4F, center.x, center.y);
					}
					bounceOutAnimation.setDuration(animationDuration);
					bounceOutAnimation.setFillAfter(true);
					// Set to the target before the animation plays; the later bounce phases are
					// built around this value.
					currentDegree = mCenterDegrees.get(0).floatValue()
							- mCenterDegrees.get(i).floatValue();
					bounceOutAnimation.setAnimationListener(this);
					startAnimation(bounceOutAnimation);
					if (!flag)
						return;
				}

				bounceOffset = 360F - (mCenterDegrees.get(i).floatValue() - mCenterDegrees
						.get(0).floatValue())
						- currentDegree;
				bounceOutAnimation = new PieRotateAnimation(currentDegree,
						(360F - (mCenterDegrees.get(i).floatValue() - mCenterDegrees
								.get(0).floatValue()))
								+ (bounceOffset * 3F) / 4F, center.x, center.y);
				bounceOutAnimation.setDuration(animationDuration);
				bounceOutAnimation.setFillAfter(true);

				currentDegree = 360F - (mCenterDegrees.get(i).floatValue() - mCenterDegrees
						.get(0).floatValue());
				bounceOutAnimation.setAnimationListener(this);
				startAnimation(bounceOutAnimation);
				if (!flag)
					return;
			} while (++i < mCenterDegrees.size());
		}
	}

	/**
	 * 更新选中索引
	 */
	private void updateSelectedIndex() {
		// currentDegree 0 means slice 0 sits under the pointer. Otherwise the loop adds spans
		// backward from the last slice, starting at half of slice 0, and takes the first k whose
		// running boundary passes currentDegree. Example with four 90° slices: the first boundary
		// is 45 + 90 = 135, so 90 selects slice 3. The loop stops at k > 0, so slice 0 is chosen
		// only at exactly 0; if no boundary passes, selectedIndex keeps its old value.
		boolean flag = SeriesView.loopGuard;

		search:
		{
			if (currentDegree == 0F) {
				selectedIndex = 0;
				if (!flag)
					break search;
			}
			float boundary = mDegrees.get(0).floatValue() / 2F;
			int k = mDegrees.size() - 1;

			if (flag || k > 0) {
				do {
					boundary += mDegrees.get(k).floatValue();
					if (currentDegree < boundary) {
						selectedIndex = k;
						if (!flag)
							break;
					}
				} while (--k > 0);
			}
		}
		Log.i(logTag, (new StringBuilder(messages[1])).append(selectedIndex)
				.toString());
	}

	/**
	 * 依据点击中心点和目标点获取与x轴正坐标方向的角度
	 *
	 * @param center 中心点
	 * @param point  目标点
	 */
	public float getDegree(PointF center, PointF point) {
		// Gives the angle from center to point in [0, 360), measured from +x toward +y, so it
		// reads clockwise on screen. Each quadrant adds an atan to its base angle: 10 right and 10
		// below gives 45, and 10 left and 10 below gives 90 + 45 = 135. Identical points log an
		// error and give 0.
		if (point.x > center.x && point.y >= center.y) {
			return (float) Math.atan(Math.abs(point.y - center.y)
					/ Math.abs(point.x - center.x))
					/ 3.1415927F * 180.0F;
		} else if (point.x < center.x && point.y > center.y) {
			return 90 + ((float) Math.atan(Math.abs(point.x - center.x)
					/ Math.abs(point.y - center.y))
					/ 3.1415927F * 180.0F);
		} else if (point.x < center.x && point.y < center.y) {
			return 180 + ((float) Math.atan(Math.abs(point.y - center.y)
					/ Math.abs(point.x - center.x))
					/ 3.1415927F * 180.0F);
		} else if (point.x > center.x && point.y < center.y) {
			return 270 + ((float) Math.atan(Math.abs(point.x - center.x)
					/ Math.abs(point.y - center.y))
					/ 3.1415927F * 180.0F);
		} else if (point.x == center.x && point.y > center.y) {
			return 90F;
		} else if (point.x > center.x && point.y == center.y) {
			return 0F;
		} else if (point.x < center.x && point.y == center.y) {
			return 180F;
		} else if (point.x == center.x && point.y < center.y) {
			return 270F;
		} else {
			Log.e(messages[17], messages[18]);
			return 0F;
		}
	}

	/**
	 * 初始化各扇形的角度、画笔和分隔线
	 */
	public void initArcLine() {
		// Needs setSeries and initPaints first, since it reads series, center and innerRadius and
		// appends to the lists. The first pass adds up each point's firstValue. The second turns
		// each value into a share and a span of share * 360 degrees.
		boolean flag = SeriesView.loopGuard;

		sliceGradientPaints = new Paint[series.getActualPoints().size()];
		Float totalValue = 0F;
		Iterator<SeriesPoint> iterator = series.getActualPoints().iterator();
		if (flag || iterator.hasNext()) {
			do {
				SeriesPoint point = iterator.next();
				double value = point.firstValue();
				totalValue += new Float(value);
			} while (iterator.hasNext());
		}

		float startAngle = getPointerAngle();
		Float centreLineAngle = new Float(startAngle);
		// Slice 0 is centred on the pointer angle; each later centre is the previous centre plus
		// half of each of the two spans, wrapped at 360. Example: pointer 90 and values 1, 1, 2
		// give spans 90, 90, 180 and centres 90, 180, 315.
		mCenterDegrees.add(centreLineAngle);
		Iterator<SeriesPoint> percentIterator = series.getActualPoints().iterator();
		if (flag || percentIterator.hasNext()) {
			do {
				SeriesPoint point = percentIterator.next();
				double value = point.firstValue();
				Float percent = new Float(value / totalValue);
				Float degree = new Float(percent * 360F);
				mPercents.add(percent);
				mDegrees.add(degree);
				if (mPercents.size() > 1) {
					centreLineAngle = new Float(mCenterDegrees.get(mCenterDegrees.size() - 1).floatValue()
							+ degree.floatValue()
							/ 2F
							+ mDegrees.get(mPercents.size() - 2).floatValue()
							/ 2F);
					if (centreLineAngle.floatValue() >= 360F)
						centreLineAngle = centreLineAngle.floatValue() - 360F;
					mCenterDegrees.add(centreLineAngle);
				}

				Paint paint = new Paint();

				// Each slice gets a radial gradient between the two colours the SeriesView gives
				// for that point index; CLAMP holds the outer colour beyond innerRadius.
				DrawColor color1 = series.getSeriesView().getPointColor(mPercents.size() - 1);
				DrawColor color2 = series.getSeriesView().getPointColor2(mPercents.size() - 1);
				paint.setAntiAlias(true);
				paint.setStyle(android.graphics.Paint.Style.FILL);
				paint.setShader(new RadialGradient(center.x, center.y, innerRadius, color1.getRGB(), color2.getRGB(), Shader.TileMode.CLAMP));
				paint.setStrokeWidth(5F);
				sliceGradientPaints[mPercents.size() - 1] = paint;
			} while (percentIterator.hasNext());
		}

		if (mDegrees == null || mDegrees.size() == 0)
			return;
		// Builds the separator vectors, each innerRadius long and relative to the centre, at each
		// slice's start edge. The first sits at the pointer angle minus half the first span:
		// pointer 90 with a first span of 90 puts it at 45°.
		int k = 0;
		float angle = getPointerAngle();
		angle -= mDegrees.get(0).floatValue() / 2F;
		if (flag || k < mDegrees.size()) {
			do {
				double radians = angle * Math.PI / 180.0D;
				float x = (float) (innerRadius * Math.cos(radians));
				float y = (float) (innerRadius * Math.sin(radians));
				angle += mDegrees.get(k).floatValue();
				linePoints.add(new PointF(x, y));
			} while (++k < mDegrees.size());
		}
	}

	/**
	 * 初始化音效
	 */
	public void initSounds() {
		boolean flag = SeriesView.loopGuard;
		// Up to 100 streams at once, on the music stream.
		soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
		soundIds = new HashMap<>();
		String resourcePath = String.format(messages[5], messages[7]);
		Log.d(logTag, messages[4]);
		Log.d(logTag, ChartView.class.getResource(resourcePath).getPath());
		Log.d(logTag, messages[4]);

		InputStream inputstream = ChartView.class.getResourceAsStream(resourcePath);

		// SoundPool loads by file path, so the classpath sound is copied into the cache directory
		// first; an existing file is reused without copying.
		File file = new File(String.format(messages[3],
				getContext().getCacheDir(), messages[7]));
		Log.d(logTag, messages[4]);
		Log.d(logTag, file.getPath());
		Log.d(logTag, messages[4]);

		// 将声音资源复制到缓存目录后再由SoundPool按路径加载
		InputStream bufferedStream = new BufferedInputStream(inputstream);
		FileOutputStream fileoutputstream = null;
		try {
			if (!file.exists()) {
				getContext().getCacheDir().mkdirs();
				fileoutputstream = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				if (flag)
					fileoutputstream.write(buffer);
				int read;
				// Copies 1 KB blocks until read returns -1 at end of stream.
				while ((read = bufferedStream.read(buffer)) > 0)
					fileoutputstream.write(buffer, 0, read);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputstream != null)
					inputstream.close();
				if (fileoutputstream != null)
					fileoutputstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The returned id is stored under key 1, which play(1) looks up. SoundPool loads in the
		// background, so a play issued right away can be silent.
		int soundId = soundPool.load(file.getPath(), 1);

		Log.d(logTag, String.format(messages[6], Integer.valueOf(soundId)));
		soundIds.put(Integer.valueOf(1), Integer.valueOf(soundId));
	}

	/**
	 * 动画结束回调
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		boolean flag = SeriesView.loopGuard;

		// Only the tap turn attaches this listener to rotateAnimation; drag steps start without a
		// listener, so their ends never reach here, and ACTION_UP snaps instead.
		if (animation == rotateAnimation || animation == secondAnimation) {
			snapToNearestSlice();
			if (!flag)
				return;
		}

		// The bounce phases swing around the target T (currentDegree) with offset d. Out ends at T
		// + 3d/4, back runs to T - 2d/4, settle to T + d/4, and final returns to T. With T = 0 and
		// d = -20, that is -15, +10, -5, 0. Each phase takes animationDuration.
		if (animation == bounceOutAnimation) {
			// 旋转后倒摆效果
			bounceBackAnimation = new PieRotateAnimation(currentDegree
					+ (bounceOffset * 3F) / 4F, currentDegree
					- (bounceOffset * 2F) / 4F, center.x, center.y);
			bounceBackAnimation.setDuration(animationDuration);
			bounceBackAnimation.setFillAfter(true);
			bounceBackAnimation.setAnimationListener(this);
			startAnimation(bounceBackAnimation);
			if (!flag)
				return;
		}
		if (animation == bounceBackAnimation) {
			// 旋转后定位结束点动画
			bounceSettleAnimation = new PieRotateAnimation(currentDegree
					- (bounceOffset * 2F) / 4F, currentDegree + bounceOffset
					/ 4F, center.x, center.y);
			bounceSettleAnimation.setDuration(animationDuration);
			bounceSettleAnimation.setAnimationListener(this);
			bounceSettleAnimation.setFillAfter(true);
			startAnimation(bounceSettleAnimation);
			if (!flag)
				return;
		}
		if (animation == bounceSettleAnimation) {
			finalAnimation = new PieRotateAnimation(currentDegree + bounceOffset
					/ 4F, currentDegree, center.x, center.y);
			finalAnimation.setDuration(animationDuration);
			finalAnimation.setFillAfter(true);
			finalAnimation.setAnimationListener(this);
			startAnimation(finalAnimation);
			if (!flag)
				return;
		}
		if (animation == finalAnimation) {
			// Only now may labels draw again and the selection be worked out from the settled
			// angle.
			isSpinning = false;
			updateSelectedIndex();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		Log.d(messages[16], messages[15]);
	}

	/**
	 * 动画监听
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		// Only the tap turn starts the beep timer; drag steps check for beeps themselves in
		// onTouchEvent. timer is assigned before the task is built, so the task's ownTimer field
		// captures this timer.
		if (animation == rotateAnimation) {
			System.out.println(new StringBuilder(messages[19]).append(rotateAnimation).toString());

			timer = new Timer();
			PieAnimationTask task = new PieAnimationTask(rotateAnimation);

			timer.schedule(task, 0L, timerPeriod);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false here lets ACTION_DOWN fall through in onTouchEvent, which records
		// lastTouch.
		return false;
	}

	/**
	 * 饼图绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		boolean flag = SeriesView.loopGuard;

		canvas.drawColor(Color.TRANSPARENT);
		// The setup order matters: layoutPie needs the pointer bitmap, loadPointerDrawables needs
		// pieBounds, initPaints needs center, and initArcLine needs the lists and paints.
		// setOffset and setSeries must have been called before this first draw.
		if (firstDraw) {
			loadPointerBitmap();
			layoutPie();
			loadPointerDrawables();
			initPaints();
			initArcLine();
			firstDraw = false;
			// 偏移以宿主坐标给出，视图已布局在其位置上，只移动余下部分
			pieBounds.offset(offset.x - getLeft(), offset.y - getTop());
			pointerBounds.offset(offset.x - getLeft(), offset.y - getTop());
		}
		canvas.save();
		int j = 0;
		float sliceStart = getPointerAngle();
		sliceStart -= mDegrees.get(0).floatValue() / 2F;
		if (flag)
			ChartElement.loopCounter++;
		// Slices are always drawn from their resting angles; the turn on screen comes from the
		// view animation, and fillAfter keeps its last frame.
		if (flag || j < mPercents.size()) {
			do {
				canvas.drawArc(sliceBounds, sliceStart,
						mDegrees.get(j).floatValue(), true,
						sliceGradientPaints[j]);
				sliceStart += mDegrees.get(j).floatValue();
				j++;
			} while (j < mPercents.size());
		}

		j = 0;
		if (flag || j < linePoints.size()) {
			do {
				PointF point = linePoints.get(j);
				drawSpoke(canvas, center, point, linePaint);
				j++;
			} while (j < linePoints.size());
		}
		canvas.restore();

		// 标签  
		float labelStart = getPointerAngle()
				- (mDegrees.get(0).floatValue() / 2F);
		// Labels are hidden while spinning. A slice of 18° or less (5% of the circle) is labelled
		// only when it is selected. Each label sits at 0.6 of the radius. A slice wholly within
		// [0, 180) gets its label at 2/3 of its span, one that crosses 180 gets it at mid-span,
		// and any other slice at 1/3.
		if (!isSpinning) {
			int k = 0;
			if (flag || k < mPercents.size()) {
				do {
					String label = series.getLabel().getSeriesPointLable(series.getActualPoints().get(k));
					float rotatedStart = currentDegree + labelStart;
					Rect rect = new Rect();
					labelPaint.getTextBounds(label, 0, label.length(), rect);
					if (rotatedStart >= 360F)
						rotatedStart -= 360F;
					if (rotatedStart < 0.0F)
						rotatedStart += 360F;

					labels:
					{
						if (rotatedStart < 180F
								&& mDegrees.get(k).floatValue() + rotatedStart < 180F) {
							if (!(mDegrees.get(k).floatValue() > 18F)
									&& k != selectedIndex)
								break labels;
							double pieCenter = pieBounds.left + radius;
							double textAngle = mDegrees.get(k).floatValue() * 2.0F / 3.0F
									+ labelStart + currentDegree;
							float sx = (float) (pieCenter + radius * 0.6D * Math.cos(textAngle * Math.PI / 180.0D));
							pieCenter = pieBounds.top + radius;
							float sy = (float) (pieCenter + radius * 0.6D * Math.sin(textAngle * Math.PI / 180.0D));
							canvas.drawText(label, sx, sy, labelPaint);
							if (!flag)
								break labels;
						}

						if (rotatedStart < 180F
								&& mDegrees.get(k).floatValue() + rotatedStart > 180F) {
							if (!(mDegrees.get(k).floatValue() > 18F)
									&& k != selectedIndex)
								break labels;
							double pieCenterX = pieBounds.left + radius;
							double textAngle = rotatedStart
									+ mDegrees.get(k).floatValue() / 2.0F;
							float sx = (float) (pieCenterX + radius * 0.6D * Math.cos(textAngle * Math.PI / 180.0D));
							double pieCenterY = pieBounds.top + radius;
							float sy = (float) (pieCenterY + radius * 0.6D * Math.sin(textAngle * Math.PI / 180.0D));

							canvas.drawText(label, sx, sy, labelPaint);
							if (!flag)
								break labels;
						}

						if (mDegrees.get(k).floatValue() > 18F || k == selectedIndex) {
							double pieCenterX = pieBounds.left + radius;
							float labelRadius = radius * 3F / 5F;

							double textAngle = mDegrees.get(k).floatValue() / 3.0F + labelStart
									+ currentDegree;
							float sx = (float) (pieCenterX + (double) labelRadius * Math.cos(textAngle * Math.PI / 180.0D));
							double pieCenterY = pieBounds.top + radius;
							float sy = (float) (pieCenterY + (double) labelRadius * Math.sin(textAngle * Math.PI / 180.0D));
							canvas.drawText(label, sx, sy, labelPaint);
						}
					}
					labelStart += mDegrees.get(k).floatValue();
					k++;
				} while (k < mPercents.size());
			}
		}

		// Drawn after the slices and labels, so the base image lies over them and the border
		// extends 5 px past the pie on each side; the pointer goes on top of everything.
		baseDrawable.setBounds((int) pieBounds.left, (int) pieBounds.top,
				(int) pieBounds.right, (int) pieBounds.bottom);
		borderDrawable.setBounds((int) pieBounds.left - 5,
				(int) pieBounds.top - 5, (int) pieBounds.right + 5,
				(int) pieBounds.bottom + 5);

		baseDrawable.draw(canvas);
		borderDrawable.draw(canvas);
		canvas.drawBitmap(pointerBitmap, pointerBounds.left, pointerBounds.top,
				null);
		super.onDraw(canvas);
	}

	/**
	 * 手势监听-滑动
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float flingX,
						   float flingY) {
		// Returning false leaves drag handling to the manual code in onTouchEvent.
		return false;
	}

	/**
	 * 长按
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		Log.d(logTag, messages[20]);
	}

	/**
	 * 指针进入新的扇形时播放提示音并通知宿主
	 *
	 * @param offsetDegree 饼图旋转角度
	 */
	public void onPlayBeep(float offsetDegree) {
		// Finds the slice under the pointer when the pie is turned by offsetDegree. It walks arcs
		// from the pointer angle minus half the first span, plus the offset, with the same wrap
		// test as animateToTap. Example: pointer 90, four 90° slices and offset 90 put slice 3 at
		// 45..135, so it is selected. On a change it plays sound 1 and tells the host view about
		// the point.
		boolean flag = SeriesView.loopGuard;

		float pointerAngle = getPointerAngle();
		float sliceStart = getPointerAngle();
		sliceStart -= mDegrees.get(0).floatValue() / 2F;
		int k = 0;
		sliceStart += offsetDegree;

		if (flag || k < mDegrees.size()) {
			do {
				if (sliceStart >= 360F)
					sliceStart -= 360F;
				float sliceEnd = sliceStart + mDegrees.get(k).floatValue();
				if (sliceEnd >= 360F)
					sliceEnd -= 360F;

				if (pointerAngle > sliceStart && pointerAngle <= sliceEnd || sliceEnd < sliceStart && (pointerAngle <= sliceEnd || pointerAngle >= sliceStart)) {
					if (selectedIndex == k)
						break;
					selectedIndex = k;

					Log.d(logTag, String.format(messages[22],
							new Object[]{Integer.valueOf(selectedIndex)}));
					play(1);

					series.getChart().getHostView().didSeriesPointHited(series.getActualPoints().get(k));
					if (!flag)
						break;
				}
				k++;
				sliceStart = sliceEnd;
			} while (k < mDegrees.size());
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		// Returning false leaves drags to the manual code in onTouchEvent.
		return false;
	}

	/**
	 * 按下反馈
	 */
	@Override
	public void onShowPress(MotionEvent e) {
		Log.d(logTag, messages[2]);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		Log.d(logTag, messages[0]);
		animateToTap(event);
		// Returning true makes onTouchEvent stop after the detector, so a tap's ACTION_UP does not
		// snap; the tap turn snaps when its animation ends.
		return true;
	}

	/**
	 * 触屏事件触发
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = SeriesView.loopGuard;

		float delta;
		// The detector sees every event first and consumes only completed single taps.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println(messages[8]);
			lastTouch.set(event.getX(), event.getY());
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Marking the pie as spinning hides labels during the drag, and cancelling the timer
			// stops any tap-turn beeps.
			if (!isSpinning)
				isSpinning = true;
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			PointF point = new PointF(event.getX(), event.getY());
			float f3 = getDegree(center, point);
			float f5 = getDegree(center, lastTouch);
			// Crossing 0° is corrected so the step stays short: going from 350 to 10 gives 10 +
			// 360 - 350 = +20, and going from 10 to 350 gives 350 - 10 - 360 = -20.
			if (f3 < 90F && f5 > 270F) {
				delta = getDegree(center, point);
				delta += 360F;
				delta = delta - getDegree(center, lastTouch);
				if (flag) {
					f3 = getDegree(center, point);
					f5 = getDegree(center, lastTouch);
					f3 -= f5;
					delta = f3;
				}
			} else {
				float f4 = getDegree(center, point);
				f3 = getDegree(center, lastTouch);
				if (f4 > 270F && f3 < 90F) {
					delta = getDegree(center, point);
					delta -= getDegree(center, lastTouch);
					delta -= 360F;
					if (flag) {
						delta = getDegree(center, point);
						delta -= getDegree(center, lastTouch);
					}
				} else {
					delta = getDegree(center, point);
					delta -= getDegree(center, lastTouch);
				}
			}
			// Each move replaces rotateAnimation with a 10 ms step that has no listener, so a tap
			// turn still running is dropped from the end checks.
			rotateAnimation = new PieRotateAnimation(currentDegree,
					currentDegree + delta, center.x, center.y);

			rotateAnimation.setDuration(flingDuration);
			rotateAnimation.setFillAfter(true);
			startAnimation(rotateAnimation);

			// Subtracting -delta adds delta; the sum is then wrapped into [0, 360).
			currentDegree -= -delta;
			currentDegree = rectifyDegree(currentDegree);

			lastTouch.set(point);
			onPlayBeep(currentDegree);
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP) {
			// Release or cancel settles the pie onto the nearest slice through the bounce chain.
			snapToNearestSlice();
			return true;
		}
		return false;
	}

	public void play(int soundId) {
		Log.d(logTag, String.format(messages[11],
				new Object[]{Integer.valueOf(soundId)}));
		AudioManager am = (AudioManager) getContext()
				.getSystemService(messages[10]);
		float streamVolume = am
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamMaxVolume = am
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Plays at the current music volume as a fraction of its maximum, such as 6/15 = 0.4 on
		// both channels, at priority 1, with no loop and normal rate. Key 1 must be present, as
		// initSounds stores it.
		streamVolume = streamVolume / streamMaxVolume;
		soundPool.play(soundIds.get(soundId), streamVolume, streamVolume, 1, 0,
				1.0F);
	}

	/**
	 * 对角度做一个格式化置 例如超过360 则减去360 小于0就加上360
	 *
	 * @param degree 角度值
	 */
	public float rectifyDegree(float degree) {
		// Wraps a value into [0, 360), recursing until it fits: 725 goes to 365 and then 5; -400
		// goes to -40 and then 320.
		if (degree >= 360F) {
			degree -= 360F;
			if (!SeriesView.loopGuard)
				return (degree < 0.0F || degree >= 360F) ? rectifyDegree(degree)
						: degree;
		}
		if (degree < 0.0F)
			degree = 360F + degree;
		return (degree < 0.0F || degree >= 360F) ? rectifyDegree(degree)
				: degree;
	}

	/**
	 * 设置饼图主体的偏移位置
	 *
	 * @param dx 偏移量x
	 * @param dy 偏移量y
	 */
	public void setOffset(float dx, float dy) {
		// The offset is in host coordinates and is read on the first draw, so it must be set
		// before then.
		offset = new PointF(dx, dy);
	}

	/**
	 * 设置数据集
	 *
	 * @param series 数据集
	 */
	public void setSeries(Series series) {
		this.series = series;
	}

	/**
	 * Runs on the Timer's own thread and reads currentDegree, startDegree, mDegrees and
	 * hitIndexes, which the UI thread writes. It updates selectedIndex, plays sounds and calls the
	 * host from that thread.
	 */
	class PieAnimationTask extends TimerTask {
		private static final String logPrefix;
		/**
		 * Built inside onAnimationStart, so the elapsed time lines up with the start of the
		 * animation.
		 */
		float startTime = AnimationUtils.currentAnimationTimeMillis();
		// 本任务所在的定时器；共享的timer字段由UI线程替换和置空
		Timer ownTimer = timer;
		PieRotateAnimation animation;
		float duration;

		static {
			logPrefix = unmask("", 12, 105, 21, 96, 92);
		}

		public PieAnimationTask(PieRotateAnimation animation) {
			this.animation = animation;
			// The length of the tap turn, for example 505 ms for 65°.
			duration = animation.getDuration();
		}

		private boolean containsHitIndex(int index) {
			boolean flag = SeriesView.loopGuard;
			boolean found = false;
			int i = 0;
			if (flag || i < hitIndexes.size()) {
				do {
					if (index == hitIndexes.get(i)
							.intValue()) {
						found = true;
						if (!flag)
							return found;
					}
					i++;
				} while (i < hitIndexes.size());
			}
			return found;
		}

		/**
		 * 动画过程中计算当前旋转角度并播放提示音
		 */
		public void onAnimationPlayBeep() {
			// Mirrors the turn on screen by applying the animation's own interpolator to the
			// elapsed fraction. Past 1 it cancels ownTimer instead of the shared field, which may
			// already point to a newer timer. Counterclockwise example: start 10, end 305, so
			// rectify(10 - 305) = 65, and at interpolation 0.5 the angle is 10 - 32.5 = -22.5.
			float currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
			float timeElapsed = (currentAnimationTimeMillis - startTime) / duration;
			if (timeElapsed > 1.0F) {
				ownTimer.cancel();
				return;
			}

			float interpolation = animation.getInterpolator()
					.getInterpolation(timeElapsed);
			float rotateStep;
			if (animation.isIsClockwise()) {
				rotateStep = startDegree
						+ rectifyDegree(currentDegree - startDegree)
						* interpolation;
				if (SeriesView.loopGuard)
					rotateStep = startDegree - interpolation *
							Math.abs(currentDegree - startDegree);
			} else
				rotateStep = startDegree - interpolation *
						rectifyDegree(startDegree - currentDegree);

			onPlayBeep(rotateStep);
		}

		/**
		 * 指针经过动画途经的扇形时播放提示音
		 */
		public void onPlayBeep(float offsetDegree) {
			// Works like the outer onPlayBeep, but only slices listed in hitIndexes can become
			// selected, so only the slices this turn passes make a sound.
			boolean flag = SeriesView.loopGuard;

			float pointerAngle = getPointerAngle();
			float sliceStart = getPointerAngle();
			sliceStart -= mDegrees.get(0).floatValue() / 2.0F;
			int i = 0;
			sliceStart += offsetDegree;

			if (flag || i < mDegrees.size()) {
				do {
					if (sliceStart >= 360F)
						sliceStart -= 360F;
					float sliceEnd = (sliceStart + mDegrees.get(i).floatValue());
					if (sliceEnd >= 360F)
						sliceEnd -= 360F;
					check:
					{
						// 只处理本次动画途经的扇形
						if (!containsHitIndex(i)) {
							if (!flag)
								break check;
							sliceStart = sliceEnd;
						}
						if (pointerAngle > sliceStart && pointerAngle <= sliceEnd
								|| sliceEnd < sliceStart
								&& (pointerAngle <= sliceEnd || pointerAngle >= sliceStart)) {
							if (selectedIndex == i)
								return;
							selectedIndex = i;

							System.out.println(new StringBuilder(logPrefix).append(selectedIndex).toString());
							play(1);

							series.getChart().getHostView()
									.didSeriesPointHited(series.getActualPoints().get(i));
							if (!flag)
								return;
						}
					}
					i++;
					sliceStart = sliceEnd;
				} while (i < mDegrees.size());
			}
		}

		@Override
		public void run() {
			// Called every timerPeriod ms until onAnimationPlayBeep cancels the timer.
			onAnimationPlayBeep();
		}
	}

	/**
	 * Adds a direction flag, which only the tap path sets and PieAnimationTask reads; it is false
	 * by default.
	 */
	private class PieRotateAnimation extends RotateAnimation {

		private static final String[] logMessages;
		private boolean clockwise;

		static {
			String[] raw = new String[2];
			raw[0] = unmask("", 11, 66, 58, 52, 113);
			raw[1] = unmask("", 11, 66, 58, 52, 113);
			logMessages = raw;
		}

		public PieRotateAnimation(float fromDegrees, float toDegrees) {
			super(fromDegrees, toDegrees);

		}

		public PieRotateAnimation(float fromDegrees, float toDegrees,
								  float centerX, float centerY) {
			// With this RotateAnimation constructor, the pivot coordinates are absolute pixels in
			// the view.
			super(fromDegrees, toDegrees, centerX, centerY);

		}

		public PieRotateAnimation(float fromDegrees, float toDegrees,
								  int pivotXType, float pivotXValue, int pivotYType,
								  float pivotYValue) {
			super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType,
					pivotYValue);

		}

		public PieRotateAnimation(float fromDegrees, float toDegrees, PointF point) {
			this(fromDegrees, toDegrees, point.x, point.y);

		}

		public PieRotateAnimation(Context context, AttributeSet attrSet) {
			super(context, attrSet);

		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
		}

		public boolean isIsClockwise() {
			return clockwise;
		}

		public void setIsClockwise(boolean clockwise) {
			this.clockwise = clockwise;

		}

		@Override
		public void start() {
			super.start();

			System.out.println(logMessages[1]);
		}

		@Override
		public void startNow() {
			super.startNow();

			System.out.println(logMessages[0]);
		}
	}

}
