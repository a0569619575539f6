/*
 * Draws a single table cell as a custom view: a background (a tiled bitmap or the handler's
 * highlight color), up to four edge images, a sort arrow in the header row, and the cell's value
 * rendered according to its data type. setCell stores the CellData and pulls in its background and
 * images. onDraw then asks the handler's listener to format data-row values before drawing the
 * content. Position, selection, pressed and tiling flags are pushed in from outside, and the
 * adapter calls press and release. Sort state, frozen column, offsets and touch coordinates are
 * read from the shared SuperListTouchHandler on every draw, and touch-downs are reported back to
 * it.
 */
package garvalor.mobile.platform.superlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;

class SuperListCellView extends View {
	
	/**
	 * paint is still null here because field initializers run before the constructor body, so each
	 * cell gets its own antialiased white Paint at TEXT_SIZE.
	 */
	public SuperListCellView(Context context, SuperListTouchHandler model) {
		super(context);
		this.model = model;
		drawables = new CompoundDrawables();
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(TEXT_SIZE);
			paint.setColor(Color.WHITE);
		}
	}

	/**
	 * Holds one drawable per edge plus the minimum size read from it when set; drawBackground
	 * centres each image along its edge at its intrinsic size.
	 */
	class CompoundDrawables {
		Drawable left;
		Drawable top;
		Drawable right;
		Drawable bottom;
		int leftMinWidth;
		int topMinHeight;
		int rightMinWidth;
		int bottomMinHeight;
	}
	private CellData cell = null;
	private Drawable background = null;
	private Paint paint = null;
	/**
	 * Row 0 is the header; for data rows onDraw passes row - 1 to the listener.
	 */
	private int row = -1;
	private int column = -1;
	/**
	 * Set by press and release; while true, onDraw dims drawing through the paint alpha.
	 */
	private boolean pressed = false;
	/**
	 * When true, drawBackground ignores background and fills the cell with the handler's highlight
	 * color.
	 */
	private boolean noTile = false;
	/**
	 * A selected cell centres its text regardless of alignment.
	 */
	private boolean selected = false;

	private SuperListTouchHandler model;

	private CompoundDrawables drawables;

	private final int TEXT_SIZE = 18;
	/**
	 * The horizontal space left for text is getWidth() minus both paddings, e.g. 200 - 25 - 20 =
	 * 155.
	 */
	private int leftPadding = 25;
    private int rightPadding = 20;
	/**
	 * Vertical inset of the gradient bar from the cell's top and bottom.
	 */
	private final int gradientTopInset = 18;
	private final int gradientBottomInset = 18;

	/**
	 * Looks up a resource next to SuperlistView, using strings[4] as a format around the name;
	 * each call builds a new drawable, so sort arrows are reloaded on every draw.
	 */
	private Drawable loadDrawable(String name) {
		InputStream inputStream = SuperlistView.class.getResourceAsStream(String.format(strings[4],name));
		return new BitmapDrawable(inputStream);

	}

	private void refreshCell() {
		if (cell == null) {
			Log.d(strings[0], strings[1]);
			return;
		}

		// A null cell background keeps the previous background, and null images leave the previous
		// edge images in place because setCompoundDrawablesWithDrawables skips nulls.
		if (cell.getBackground() != null)
			background = cell.getBackground();
		setCompoundDrawablesWithDrawables(cell.getLeftImage(),
				cell.getTopImage(), cell.getRightImage(), cell
						.getBottomImage());

	}

	private void dimCanvas(Canvas canvas) {
		// Only lowers the paint alpha for later text; the alpha persists until a setColor call
		// such as drawLink's resets it, while setARGB in drawSignedText keeps it.
		paint.setAlpha(100);
	}

	private String truncateText(String content) {
		Rect rect = new Rect();
		paint.getTextBounds(content, 0, content.length(), rect);
		int width = rect.width();
        if (width<(getWidth()-leftPadding-rightPadding))
            return content;
		// Text too wide for the padded width has its last character replaced by the strings[5]
		// suffix, then loses one more character before the suffix per pass until it fits or only
		// the suffix remains.
		content = content.substring(0, content.length() - 1) + strings[5];
		paint.getTextBounds(content, 0, content.length(), rect);
		while (rect.width() >= (getWidth()-leftPadding-rightPadding) && content.length() > strings[5].length()) {
			content = content.substring(0, content.length() - strings[5].length() - 1) + strings[5];
			paint.getTextBounds(content, 0, content.length(), rect);
			
		}
		
		return content;
	}

	private void drawBackground(Canvas canvas) {
		// background must be a BitmapDrawable when set, since it is cast for tiling; it is bounded
		// to the whole cell and repeated in both directions.
		if (background != null && !noTile) {
			background.setBounds(0, 0, getWidth(), getHeight());
			((BitmapDrawable) background)
					.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			((BitmapDrawable) background).setDither(true);
			background.draw(canvas);
		} else {
		canvas.drawColor(model.getHighlightColor());
		}
		// Edge images use their intrinsic size: left and right are centred vertically at the
		// edges, top and bottom centred horizontally; e.g. a 20px-high left icon in a 60px cell
		// spans y 20 to 40.
		if (drawables.left != null) {
			drawables.left.setBounds(0, getHeight() / 2
					- drawables.left.getIntrinsicHeight() / 2, drawables.left
					.getIntrinsicWidth(), getHeight() / 2
					+ drawables.left.getIntrinsicHeight() / 2);
			drawables.left.draw(canvas);
		}

		if (drawables.top != null) {
			drawables.top.setBounds(
					getWidth() / 2 - drawables.top.getIntrinsicWidth() / 2, 0,
					getWidth() / 2 + drawables.top.getIntrinsicWidth() / 2,
					drawables.top.getIntrinsicHeight());
			drawables.top.draw(canvas);
		}

		if (drawables.right != null) {
			drawables.right.setBounds(getWidth()
					- drawables.right.getIntrinsicWidth(), getHeight() / 2
					- drawables.right.getIntrinsicHeight() / 2, getWidth(),
					getHeight() / 2 + drawables.right.getIntrinsicHeight() / 2);
			drawables.right.draw(canvas);
		}

		if (drawables.bottom != null) {
			drawables.bottom.setBounds(
					getWidth() / 2 - drawables.bottom.getIntrinsicWidth() / 2,
					getHeight() - drawables.bottom.getIntrinsicHeight(), getWidth()
							/ 2 + drawables.bottom.getIntrinsicWidth() / 2,
					getHeight());
			drawables.bottom.draw(canvas);
		}
		// A sort arrow appears only in the header row, on the column the handler reports as
		// sorted, anchored right and centred vertically; other sort orders draw nothing.
		if (row == 0 && model.getSortRow() == column) {
			BitmapDrawable drawable;
			switch (model.getSortOrder()) {
			case ORDER_DESC:
				drawable = (BitmapDrawable) loadDrawable(strings[2]);
				drawable.setBounds(getWidth() - drawable.getIntrinsicWidth(),
						getHeight() / 2 - drawable.getIntrinsicHeight() / 2,
						getWidth(),
						getHeight() / 2 + drawable.getIntrinsicHeight() / 2);
				drawable.draw(canvas);
				break;
			case ORDER_ASC:
				drawable = (BitmapDrawable) loadDrawable(strings[3]);
				drawable.setBounds(getWidth() - drawable.getIntrinsicWidth(),
						getHeight() / 2 - drawable.getIntrinsicHeight() / 2,
						getWidth(),
						getHeight() / 2 + drawable.getIntrinsicHeight() / 2);
				drawable.draw(canvas);
				break;
			}
		}
	}

	private void drawContent(Canvas canvas) {
		// A missing type defaults to string and is written back to the cell before the switch.
		if (cell.getDataType() == null)
			cell.setDataType(SuperListColumn.UFBIDataType.TYPE_STRING);
		switch (cell.getDataType()) {
		case TYPE_BOOL:
			drawLabel(canvas);
			break;
		case TYPE_NUMBER:
			drawSignedText(canvas);
			break;
		case TYPE_LINK:
			drawLink(canvas);
			break;
		case TYPE_STRING:
			drawText(canvas);
			break;
		default:
			drawText(canvas);
		}
	}

	private void drawLabel(Canvas canvas) {
		drawText(canvas);
	}

	private void drawText(Canvas canvas) {
		// Prefers the listener-formatted value set in onDraw over the raw value.
		String content = cell.getFormatValue()==null?cell.getValue():cell.getFormatValue();
		content = truncateText(content);
		Rect rect = new Rect();
		paint.getTextBounds(content, 0, content.length(), rect);
		int rectWidth = rect.width();
		int width = getWidth();
		// A missing alignment defaults to centre and is written back to the cell.
		if (cell.getAlign() == null)
			cell.setAlign(SuperListColumn.UFBIAlignment.ALIGN_CENTER);
		// A selected cell, or the header of the frozen column, is always centred; the baseline is
		// half the height plus half the text height, e.g. a 60px cell with 14px text gives y 37.
		if (this.selected||(row == 0&&column==model.getFrozenColumnIndex())) {
			canvas.drawText(content, width / 2 - rectWidth / 2, getHeight()
					/ 2 + rect.height() / 2, paint);
			return;
		}
		switch (cell.getAlign()) {
		case ALIGN_LEFT:
			canvas.drawText(content, leftPadding, getHeight() / 2 + rect.height()
					/ 2, paint);
			break;
		case ALIGN_CENTER:
			canvas.drawText(content, width / 2 - rectWidth / 2, getHeight()
					/ 2 + rect.height() / 2, paint);
			break;
		case ALIGN_RIGHT: {
			canvas.drawText(content, width - rectWidth - (this.rightPadding), getHeight()
					/ 2 + rect.height() / 2, paint);
			break;
		}
		}
	}

	private void drawSignedText(Canvas canvas) {
		// Numbers in the frozen column are drawn as a gradient bar instead of text.
		if (model.getFrozenColumnIndex()!=-1 && model.getFrozenColumnIndex() == column) {
			drawGradientBar(canvas);
			return;
		}
		cell.setAlign(cell.getAlign());
		// The value must parse as a float or Float.valueOf throws; negatives turn red and others
		// white, both keeping the current alpha so pressed dimming survives.
		if (Float.valueOf(cell.getValue()) < 0) {
			paint.setARGB(paint.getAlpha(), 255, 0, 0);
		} else {
			paint.setARGB(paint.getAlpha(), 255, 255, 255);
		}
		drawText(canvas);
	}

	private void drawLink(Canvas canvas) {
		// Sets underline and a green colour at full alpha on the shared paint; dimming comes
		// afterwards, so it lowers that alpha.
		paint.setUnderlineText(true);
		paint.setColor(Color.argb(255, 102, 204, 153));
		if (pressed)
			dimCanvas(canvas);
		drawText(canvas);
	}

	private void drawGradientBar(Canvas canvas) {// draws frozen column
		Paint gradientPaint = new Paint();		
		float dataValue = Float.valueOf(cell.getValue());
		final LinearGradient linearGradient;
		int []currentColor = new int[4]; 
		float []gradientContent = new float[4]; 
		
		gradientContent[0]=0.0f;
		gradientContent[1]=0.39f;
		gradientContent[2]=0.49f;
		gradientContent[3]=1;
		
		// top of the bar
		float barTop;
		// bottom of the bar
		float barBottom;

		float start;
		// Bar anchor: left edge plus padding at offsetX 0, right edge minus padding at 1,
		// otherwise interpolated; e.g. left 0, right 200, offsetX 0.5 gives 0 + 155 * 0.5 = 77.5.
		start = getLeft() + leftPadding;
		if( Float.compare(model.getOffsetX(),.0f)!=0){
			if(Float.compare(model.getOffsetX(),1.0f)==0){
				start = getRight() - rightPadding;
			} else 
			start = getLeft()
					+ (getRight() - getLeft() - rightPadding - leftPadding)
					* (model.getOffsetX());
		}	
		
		float end; 

		float current;
		// Values above the handler's startY grow rightwards from the anchor, scaled by their
		// distance from startY over the distance from touchX to startY; e.g. start 77.5, value 30,
		// startY 10, touchX 50 gives end 77.5 + 20/40 * (200 - 77.5 - 45) = 116.25, drawn in blue
		// shades.
		if (dataValue > model.getStartY()) {
			barTop = getTop() + 1 * gradientTopInset;
			barBottom = getBottom() - 1 * gradientBottomInset;
			current = model.getTouchX() ;
			float barStart = start;
			end = barStart	+ (dataValue - model.getStartY())
					/ Math.abs(current - model.getStartY())
					* (getRight() - barStart  - rightPadding-leftPadding );
			currentColor[0]= Color.argb(255, 153, 209, 236);
			currentColor[1]=Color.argb(255, 75, 151, 187);
			currentColor[2]=Color.argb(255, 0, 99, 148);
			currentColor[3]=Color.argb(255, 0, 191, 207);

		} else if (dataValue < model.getStartY()) {
			barTop = getTop() + gradientTopInset;
			barBottom = getBottom() - gradientBottomInset;

			current = model.getTouchY() ;
			
			end = start;
			start = start
					- (model.getStartY() - dataValue)
					/ Math.abs(current - model.getStartY())
					* (start - getLeft() - leftPadding - rightPadding);
			currentColor[0]= Color.argb(255, 255, 140, 140);
			currentColor[1]=Color.argb(255, 178, 48, 1);
			currentColor[2]=Color.argb(255, 164, 1, 1);
			currentColor[3]=Color.argb(255, 255, 6, 0);
		} else {
			return;
		}
		// Top and bottom are the same for both branches; the gradient runs vertically through four
		// colours with stops at 0, 0.39, 0.49 and 1.
		barTop = getTop() + gradientTopInset;
		barBottom = getBottom() - gradientBottomInset;
		linearGradient = new LinearGradient(start, barTop, start, barBottom,
				currentColor, gradientContent, Shader.TileMode.REPEAT);
		
		gradientPaint.setShader(linearGradient);		
		canvas.drawRect(start, barTop, end, barBottom, gradientPaint);
	}

	/**
	 * set position of a cell
	 * 
	 * @param row
	 * @param column
	 */
	void setPosition(int row, int column) {
		this.row = row;
		this.column = column;

	}

	void setCellSelected(boolean value) {
		this.selected = value;
	}
	
	int[] getPosition() {
		// Returns a fresh array holding row, then column.
		return new int[] { row, column };
	}

	void press() {
		pressed = true;
	}

	void release() {
		pressed = false;
	}

	void setNoTile() {
		noTile = true;
	}

	void clearNoTile() {
		noTile = false;
	}

	@Override
	public void setBackground(Drawable bg) {
		background = bg;
		invalidate();
	}

	public void setCell(CellData cell) {
		// The cell's images and background are refreshed, then both layout and redraw are
		// requested, since onMeasure may fall back to the cell's size.
		this.cell = cell;
		refreshCell();
		requestLayout();
		invalidate();
	}

	public void setCompoundDrawablesWithDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {
		// Only non-null arguments replace an edge, so a null never clears an image that was set
		// before.
		if (left != null) {
			drawables.left = left;
			drawables.leftMinWidth = drawables.left.getMinimumWidth();
		}
		if (top != null) {
			drawables.top = top;
			drawables.topMinHeight = drawables.top.getMinimumHeight();
		}
		if (right != null) {
			drawables.right = right;
			drawables.rightMinWidth = drawables.right.getMinimumWidth();
		}
		if (bottom != null) {
			drawables.bottom = bottom;
			drawables.bottomMinHeight = drawables.bottom.getMinimumHeight();
		}
	}

	public Drawable getBGDrawable() {
		return this.background;
	}

	public CellData getCell() {
		return this.cell;
	}

	public Drawable[] getCompoundDrawables() {
		return new Drawable[] { drawables.left, drawables.top, drawables.right,
				drawables.bottom };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawBackground(canvas);
		SuperListListener listenerRef = model.getListener();
		// Listener formatting runs only for data rows, with row shifted to a zero-based data
		// index; its result is stored on the cell for drawText to use.
		if (listenerRef != null && row>0) {
			SuperListFormattedCell superListFormattedCell = new SuperListFormattedCell(
					(null==cell.getValue())?null:cell.getValue());
			listenerRef.formatCell(row - 1, column,
					superListFormattedCell);
			this.cell.setFormatValue(superListFormattedCell
					.getFormattedValue());
		}
		if (pressed)
			dimCanvas(canvas);
		// cell must be set before the first draw; a null value skips the content but keeps the
		// background.
		if (cell.getValue() != null)
			drawContent(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Explicit layout params are used as-is; otherwise the cell's own width and height become
		// the measured size, which requires cell to be set.
		if (lp != null) {
			setMeasuredDimension(lp.width, lp.height);
		} else {
			setMeasuredDimension(cell.getWidth(), cell.getHeight());
		}
	}

	/**
	 * deliver the message to SuperListTouchHandler
	 * 
	 * @return true if the event is consumed;false otherwise.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only ACTION_DOWN is reported to the handler; the event still goes to View's default
		// handling, whose result is returned.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			model.onClickACellView(this);

		return super.onTouchEvent(event);
	}

	// XOR-decodes a string stored in encoded form
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// Each character is XORed with one of five masks chosen by its index modulo 5, and the
			// result is interned.
			switch (i % 5) {
			case 0:
				mask = 22;
				break;
			case 1:
				mask = 99;
				break;
			case 2:
				mask = 115;
				break;
			case 3:
				mask = 32;
				break;
			default:
				mask = 43;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

/**
 * Filled once when the class loads: entries 0 and 1 are used for the null-cell log, 2 and 3 as
 * sort-arrow names, 4 as the resource path format, and 5 as the truncation suffix.
 */
private final static String[] strings={
	decode("!vrg~%!Drjogqf!Fsscvr"),
	decode("Dfwg}i!Wjg|d\"(fx"),
	decode("(fyd|db}!efo}{"),
	decode("bhmj}zYcj%'i{'"),
	decode("MXkj}{\\yv&"),
	decode("Qr~`w")};
}
