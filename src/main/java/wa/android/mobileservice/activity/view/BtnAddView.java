/*
 * Builds a horizontal row of equal-width tabs from a list of names and keeps one of them
 * highlighted, like a radio group. A caller passes the names, optional colors and an
 * OnSelectBtnListener to an addBtn overload, which stores them in fields and then inflates one tab
 * layout per name. Tab 0 starts selected. Tapping a tab resets every tab to the unselected look,
 * highlights the tapped one and reports its name and index to the listener, reading whatever color
 * fields addBtn last stored.
 */
package wa.android.mobileservice.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import galnovex.u8.ma.mobileservice.R;

/***
 * 模拟一个radiogroup,并在选中时触发listener的自定义layout
 */
public class BtnAddView extends LinearLayout{
	
	/**
	 * Receives the tapped tab's label and its zero-based index in the name list.
	 */
	public interface OnSelectBtnListener{
		public void onMyBtnClick(String btnName,int tag_id);
	}
	private Context context;
	private List<String> btnNames;
	private OnSelectBtnListener onSelectBtnListener;
	
	private int selectBtnNameColor;
	private int noSelectBtnNameColor;
	private int noPressBg;
	private int pressBg;
	public BtnAddView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}


	/**
	 * Passing -1 as noSelectBtnNameColor makes unselected text black, while selectBtnNameColor is
	 * used as given. The background arguments are stored for initViews, whereas initCustomWeidgt
	 * draws its indicator from fixed color resources.
	 */
	public void addBtn(List<String> btnNames,int selectBtnNameColor,int noSelectBtnNameColor,int noPressBg,int pressBg,OnSelectBtnListener onSelectBtnListener){
		this.btnNames = btnNames;
		this.onSelectBtnListener = onSelectBtnListener;
		this.noPressBg = noPressBg;
		this.pressBg = pressBg;
		
		if(noSelectBtnNameColor == -1){
			this.noSelectBtnNameColor = Color.BLACK;
		}else{
			this.noSelectBtnNameColor = noSelectBtnNameColor;
		}
		this.selectBtnNameColor = selectBtnNameColor;
		
		
		initCustomWeidgt();
	}
	

	/**
	 * Takes both text colors from the app's color resources instead of from arguments.
	 */
	public void addBtn(List<String> btnNames,OnSelectBtnListener onSelectBtnListener){
		this.btnNames = btnNames;
		this.onSelectBtnListener = onSelectBtnListener;
		selectBtnNameColor = context.getResources().getColor(R.color.theme_color);
		noSelectBtnNameColor = context.getResources().getColor(R.color.tab_indicator_noselect_fontcolor);
		
		initCustomWeidgt();
	}
	
	/**
	 * Alternative builder that makes plain Buttons with a 1-pixel separator between each pair, on
	 * a row 100 pixels high.
	 */
	private void initViews() {
		setOrientation(LinearLayout.HORIZONTAL);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 100));
		for (int i = 0; i < btnNames.size(); i++) {
			Button btn = new Button(context);
			btn.setText(btnNames.get(i));
			btn.setLayoutParams(new LayoutParams(0,LayoutParams.FILL_PARENT, 1));
			
			if(i == 0){
				btn.setBackgroundResource(pressBg);
				btn.setTextColor(selectBtnNameColor);
			}else{
				btn.setBackgroundResource(noPressBg);
				btn.setTextColor(Color.BLACK);
			}
			btn.setTextSize(14);
			btn.setPadding(10, 10, 10, 10);
			final int position = i;
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(onSelectBtnListener != null){
						Log.i("++++++++++++", "+++++++++++");
						// Only Button children are reset, which skips the separator TextViews that
						// sit between them.
						for (int i = 0; i < getChildCount(); i++) {
							if(getChildAt(i) instanceof Button){
								Log.i("++++++++++++", "+++++++++++");
								Button b = (Button)getChildAt(i);
								b.setBackgroundResource(noPressBg);
								b.setTextColor(noSelectBtnNameColor);
							}
						}
						
						Button b = (Button)v;
						b.setBackgroundResource(pressBg);
						b.setTextColor(selectBtnNameColor);
						
						onSelectBtnListener.onMyBtnClick(btnNames.get(position), position);
					}
				}
			});
			addView(btn);
			
			// A separator goes after every button but the last, giving 2n-1 children for n names,
			// for example 5 for 3 names.
			if(i != btnNames.size()-1){
				TextView tv = new TextView(context);
				tv.setLayoutParams(new LayoutParams(1, LayoutParams.WRAP_CONTENT));
				tv.setPadding(0, 3, 0, 3);
				tv.setBackgroundColor(context.getResources().getColor(R.color.tab_indicator_fengexian));
				addView(tv);
			}
		}
	}
	
	/**
	 * Each tab is an inflated layout holding the button, a bottom indicator bar and a separator.
	 * Zero width with layout weight 1 splits the row evenly.
	 */
	private void initCustomWeidgt(){
		setOrientation(LinearLayout.HORIZONTAL);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		for (int i = 0; i < btnNames.size(); i++) {
			View layout = View.inflate(context, R.layout.custom_tab_ll_layout_ms, null);
			layout.setLayoutParams(new LayoutParams(0,LayoutParams.FILL_PARENT, 1));
			Button tab_button = (Button) layout.findViewById(R.id.btn_custom_tabindictor);
			tab_button.setText(btnNames.get(i));
			TextView tv_tabindictor_bottom = (TextView) layout.findViewById(R.id.tv_tabindictor_bottom);
			if(i == 0){
				tv_tabindictor_bottom.setBackgroundResource(R.color.theme_color);
				tab_button.setTextColor(selectBtnNameColor);
			}else{
				tv_tabindictor_bottom.setBackgroundResource(R.color.white);
				tab_button.setTextColor(noSelectBtnNameColor);
			}
			final int position = i;
			tab_button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// With no listener set, taps change nothing, not even the highlight.
					if(onSelectBtnListener != null){
						for (int i = 0; i < getChildCount(); i++) {
							// The cast expects every child to be one of the tab layouts added
							// below.
							LinearLayout l = (LinearLayout) getChildAt(i);
							Button b = (Button)l.findViewById(R.id.btn_custom_tabindictor);
							b.setTextColor(noSelectBtnNameColor);
							TextView tv_tabindictor_bottom = (TextView) l.findViewById(R.id.tv_tabindictor_bottom);
							tv_tabindictor_bottom.setBackgroundResource(R.color.white);
						}
						
						Button b = (Button) v;
						b.setTextColor(selectBtnNameColor);
						// Child index equals tab index because only tab layouts are added. For
						// example, with three tabs, tapping tab 2 whitens all three indicators,
						// then colors indicator 2 and calls onMyBtnClick(btnNames.get(2), 2).
						LinearLayout l = (LinearLayout) getChildAt(position);
						TextView tv_tabindictor_bottom = (TextView) l.findViewById(R.id.tv_tabindictor_bottom);
						tv_tabindictor_bottom.setBackgroundResource(R.color.theme_color);
						onSelectBtnListener.onMyBtnClick(btnNames.get(position), position);
					}
				}
			});
			addView(layout);
			// The last tab hides its separator, and INVISIBLE keeps its space so all tabs stay the
			// same width.
			if(i == btnNames.size()-1){
				TextView tv_tabindictor_fengexian = (TextView) layout.findViewById(R.id.tv_tabindictor_fengexian);
				tv_tabindictor_fengexian.setVisibility(INVISIBLE);
			}
		}
	}
	
}
