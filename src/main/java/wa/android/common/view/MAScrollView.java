package wa.android.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that, when it computes how far to scroll to bring a rectangle into view, uses the
 * full bounds of the currently focused descendant instead of the rectangle it was given.
 */
public class MAScrollView extends ScrollView {

	public MAScrollView(Context context) {
		super(context);
	}
	
	public MAScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MAScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean requestChildRectangleOnScreen(View child, Rect rectangle,
			boolean immediate) {
		return super.requestChildRectangleOnScreen(child, rectangle, immediate);
	}
	
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// If nothing inside is focused, or the scroll view itself holds focus, the requested
		// rectangle is used unchanged.
		View child = findFocus();
		if(child!=null && this != child){
			Rect rectangle = new Rect();
			child.getDrawingRect(rectangle);
			// Converts the focused view's drawing rect into this scroll view's coordinates, which
			// the superclass calculation expects.
			offsetDescendantRectToMyCoords(child, rectangle);
			return super.computeScrollDeltaToGetChildRectOnScreen(rectangle);
		}else{
			return super.computeScrollDeltaToGetChildRectOnScreen(rect);
		}
	}

}
