package wa.android.common.conponets.wawheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直排列的若干项，中间一行为当前项，上下拖动或甩动切换；
 * 当前项改变时（拖动中或调用 setCurrentItem）通知 WAOnWheelChangedListener。
 */
public class WAWheelView extends View {

	/** 可见的项数（奇数，中间为当前项） */
	private static final int VISIBLE_ITEMS = 5;
	private static final int TEXT_SIZE_SP = 20;
	private static final int LABEL_SIZE_SP = 16;

	private WANumericWheelAdapter adapter;
	private int currentItem = 0;
	private String label;
	private boolean cyclic = false;
	private final List<WAOnWheelChangedListener> changingListeners = new ArrayList<WAOnWheelChangedListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint();

	/** 拖动产生的、还不足一项的偏移（像素，向下为正） */
	private int scrollingOffset = 0;
	private float lastTouchY;
	private int lastScrollY;
	private boolean flinging = false;
	private final Scroller scroller;
	private VelocityTracker velocityTracker;

	public WAWheelView(Context context) {
		this(context, null);
	}

	public WAWheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WAWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				getResources().getDisplayMetrics());
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setFakeBoldText(true);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, LABEL_SIZE_SP,
				getResources().getDisplayMetrics()));
		labelPaint.setColor(Color.BLACK);
		centerPaint.setColor(0x3300a0e9);
		scroller = new Scroller(context);
	}

	public WANumericWheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 换上新的数据；当前项序号不变，调用方按新的项数再设置当前项
	 */
	public void setAdapter(WANumericWheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}


	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}


	/**
	 * 循环滚轮：最后一项之后接着第一项
	 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(WAOnWheelChangedListener listener) {
		changingListeners.add(listener);
	}


	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项。越界的序号在循环滚轮上绕回，否则不理会；项改变时通知监听。
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (WAOnWheelChangedListener listener : new ArrayList<WAOnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		return (int) (valuePaint.getTextSize() * 2);
	}

	/** 序号 index 上显示的文字，非循环滚轮越界时为 null */
	private String textAt(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return null;
			}
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int chars = adapter == null || getItemsCount() == 0 ? 2 : adapter.getMaximumLength();
		float textWidth = valuePaint.measureText("0") * (chars + 1);
		float labelWidth = label == null ? 0 : labelPaint.measureText(label) * 1.5f;
		int width = (int) (textWidth + labelWidth) + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		float labelWidth = label == null ? 0 : labelPaint.measureText(label);
		float textX = (getWidth() - labelWidth) / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, centerPaint);

		int half = VISIBLE_ITEMS / 2 + 1;
		Paint.FontMetrics fm = valuePaint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2f;
		for (int i = -half; i <= half; i++) {
			String text = textAt(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset + baseline;
			canvas.drawText(text, textX, y, i == 0 ? valuePaint : itemPaint);
		}
		if (label != null) {
			canvas.drawText(label, textX + valuePaint.measureText(textAt(currentItem) == null ? "" : textAt(currentItem)) / 2f + 4,
					centerY + baseline, labelPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			flinging = false;
			lastTouchY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			lastTouchY = event.getY();
			doScroll(delta);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			lastScrollY = 0;
			if (Math.abs(velocity) > getItemHeight()) {
				flinging = true;
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			} else {
				justify();
			}
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 按像素滚动：偏移每满一项，当前项就向上或向下移一项；非循环滚轮停在两端
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		int steps = scrollingOffset / itemHeight;
		int target = currentItem - steps;
		if (cyclic) {
			target = ((target % count) + count) % count;
		} else if (target < 0) {
			steps = currentItem;
			target = 0;
		} else if (target >= count) {
			steps = currentItem - count + 1;
			target = count - 1;
		}
		scrollingOffset -= steps * itemHeight;
		if (!cyclic && ((target == 0 && scrollingOffset > 0) || (target == count - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		if (target != currentItem) {
			setCurrentItem(target);
		} else {
			invalidate();
		}
	}

	/** 把不足一项的偏移滚回（或滚满）到整项 */
	private void justify() {
		flinging = false;
		lastScrollY = 0;
		int offset = scrollingOffset;
		int itemHeight = getItemHeight();
		if (Math.abs(offset) > itemHeight / 2) {
			offset = offset < 0 ? offset + itemHeight : offset - itemHeight;
		}
		if (offset != 0) {
			scroller.startScroll(0, 0, 0, -offset);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished() && flinging) {
				justify();
			}
			postInvalidate();
		} else if (flinging) {
			justify();
		}
	}
}
