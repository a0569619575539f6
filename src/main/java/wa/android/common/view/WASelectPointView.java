/*
 * Draws a horizontal row of page-indicator dots in which exactly one dot appears selected. The
 * constructors inflate an empty bar container. setSelectPoint must run before anything shows: it
 * rebuilds the row with a given dot count and starting selection. setCurrentSelect then moves the
 * selection among the dots already built. Each dot keeps two overlapping layouts, one for the
 * selected look and one for the unselected look, and only one of them is visible at a time.
 */
package wa.android.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import wa.android.common.R;

public class WASelectPointView extends LinearLayout {
	
	ArrayList<WASelectPoint> selectPoints;
	Context context;
	LinearLayout selectBarLayout;
	
	public WASelectPointView(Context context) {
		super(context);
		this.context = context;
		initSelectPoint();
	}

	@SuppressLint("NewApi")
	public WASelectPointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initSelectPoint();
	}

	public WASelectPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initSelectPoint();
	}

	/**
	 * Shared by every constructor; leaves an empty bar and an empty list, so no dots appear until
	 * setSelectPoint is called.
	 */
	private void initSelectPoint(){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout selectView = (LinearLayout)inflater.inflate(R.layout.layout_waselectpoint, null);
        selectBarLayout = (LinearLayout)selectView.findViewById(R.id.selectpointbar);
        // The bar must be detached from its inflated parent before it is added here, because
        // Android rejects adding a view that already has a parent.
        selectView.removeView(selectBarLayout);
        addView(selectBarLayout);
        selectPoints = new ArrayList<WASelectPoint>();
	}
	
	/**
	 * Replaces all earlier dots. A pointNumber of zero or less builds an empty row.
	 */
	public void setSelectPoint(int pointNumber, int defaultSelect){
		selectBarLayout.removeAllViews();
		selectPoints.clear();
		// Negative values, or values of pointNumber or more, fall back to 0.
		if(defaultSelect <0 || defaultSelect>=pointNumber){
			defaultSelect = 0;
		}
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < pointNumber; i++) {
			LinearLayout selectView = (LinearLayout)inflater.inflate(R.layout.layout_waselectpoint, null);
			WASelectPoint selectPoint = new WASelectPoint();
			LinearLayout pointLayout = (LinearLayout)selectView.findViewById(R.id.point);
			selectPoint.selectPointLayout = (RelativeLayout)pointLayout.findViewById(R.id.selectpoint);
			selectPoint.selectNotPointLayout = (RelativeLayout)pointLayout.findViewById(R.id.selectnotpoint);
			if(i == defaultSelect){
				selectPoint.selectPointLayout.setVisibility(View.VISIBLE);
				selectPoint.selectNotPointLayout.setVisibility(View.GONE);
			}else{
				selectPoint.selectPointLayout.setVisibility(View.GONE);
				selectPoint.selectNotPointLayout.setVisibility(View.VISIBLE);
			}
			selectPoints.add(selectPoint);
			// Same detach-before-add rule as in initSelectPoint. The rest of the inflated template
			// is discarded.
			selectView.removeView(pointLayout);
			selectBarLayout.addView(pointLayout);
		}
	}
	
	/**
	 * Returns false and changes nothing when the index is outside the built dots, which includes
	 * every index before setSelectPoint runs. For example, with 3 dots, 3 returns false.
	 */
	public boolean setCurrentSelect(int currentSelect){
		boolean result = true;
		if(currentSelect<0 || currentSelect>=selectPoints.size()){
			result = false;
		}else{
			for (int i = 0; i < selectPoints.size(); i++) {
				WASelectPoint point = selectPoints.get(i);
				if(i == currentSelect){
					point.selectNotPointLayout.setVisibility(View.GONE);
					point.selectPointLayout.setVisibility(View.VISIBLE);
				}else{
					point.selectNotPointLayout.setVisibility(View.VISIBLE);
					point.selectPointLayout.setVisibility(View.GONE);
				}
			}
		}
		return result;
	}
	
	/**
	 * Holds the two visibility-toggled layouts of one dot.
	 */
	class WASelectPoint{
		RelativeLayout selectPointLayout;
		RelativeLayout selectNotPointLayout;
	}
}
