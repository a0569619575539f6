/*
 * Builds a horizontal row of equal-width tabs, one per name passed to addBtn, each inflated from
 * custom_tab_ll_layout with a text button and a bottom indicator strip. The selected tab shows the
 * highlight color on both its text and its indicator, while the others use the shared unselected
 * text color and a white indicator. Clicking a tab resets every child to the unselected look,
 * highlights the clicked one and reports its name and index to the listener. One of the addBtn
 * overloads must be called before any tab appears, since the constructor only stores the context.
 */
package wa.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wa.android.common.R;

/**
 * 可以动态向LineLayout加载多个button
 * 
 */
public class WABtnAddView extends LinearLayout {

	public interface OnSelectBtnListener {

		/**
		 * index is the zero-based position of the tapped name in the list given to addBtn.
		 */
		public void onMyBtnClick(String btnName, int index);
	}

	private Context context;
	/** 所有button的名字 */
	private List<String> btnNames;
	/**
	 * When this is null, taps change nothing, because the click handler does all of its restyling
	 * inside the null check.
	 */
	private OnSelectBtnListener onSelectBtnListener;
	/** 默认选中的按钮序号，默认选中第一个按钮 */
	private int indexSelectBtn = 0;
	/** 高亮按钮颜色 */
	private int selectBtnNameColor;
	/** 非高亮按钮颜色 */
	private int noSelectBtnNameColor;
	/** 高亮背景 */
	private int pressBg;
	/** 非高亮背景 */
	private int noPressBg;

	/**
	 * Used for XML inflation; it keeps the context that later inflation and color lookups need,
	 * and adds no tabs.
	 */
	public WABtnAddView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	/**
	 * 	在WABtnAddView中动态添加几个名字,并设置高亮颜色
	 * @param names
	 * @param selectBtnNameColor 高亮按钮颜色
	 * @param onSelectBtnListener
	 */
	public void addBtn(List<String> names, int selectBtnNameColor,
			OnSelectBtnListener onSelectBtnListener) {
		// In this overload selectBtnNameColor is used as an already resolved color value, not a
		// resource id, and indexSelectBtn keeps its current value, which is 0 unless an earlier
		// call changed it.
		this.btnNames = names;
		this.onSelectBtnListener = onSelectBtnListener;
		this.selectBtnNameColor = selectBtnNameColor;
		noSelectBtnNameColor = context.getResources().getColor(
				R.color.tab_indicator_noselect_fontcolor);
		initCustomWeidgt();
	}

	/**
	 * @param names
	 * @param selectBtnNameColor 高亮按钮颜色的资源id
	 * @param indexSelectBtn
	 *            :第几个按钮为默认选中（初始从0开始）
	 * @param onSelectBtnListener
	 */
	public void addBtn(List<String> names, int selectBtnNameColor,
			int indexSelectBtn, OnSelectBtnListener onSelectBtnListener) {
		this.btnNames = names;
		this.onSelectBtnListener = onSelectBtnListener;
		// Here the argument is a color resource id, so it is resolved to a color before use.
		this.selectBtnNameColor = context.getResources().getColor(
				selectBtnNameColor);
		noSelectBtnNameColor = context.getResources().getColor(
				R.color.tab_indicator_noselect_fontcolor);
		this.indexSelectBtn = indexSelectBtn;
		initCustomWeidgt();
	}

	/**
	 * 功能描述：初始化添加一个自定义控件
	 */
	private void initCustomWeidgt() {
		this.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(viewParams);
		for (int i = 0; i < btnNames.size(); i++) {
			View menuLayout = View.inflate(context,
					R.layout.custom_tab_ll_layout, null);
			// Width 0 with weight 1 splits the row evenly, so three names give each tab a third of
			// the width.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);// 表示按比例分
			menuLayout.setLayoutParams(lp);// 对一个view设置这个参数就行了
			final Button btn_tabindictor = (Button) menuLayout
					.findViewById(R.id.btn_custom_tabindictor);
			// Copied into a final local so the click listener captures this tab's own position
			// rather than the changing loop variable.
			final int which = i;
			btn_tabindictor.setText(btnNames.get(i));
			final TextView tv_tabindictor_bottom = (TextView) menuLayout
					.findViewById(R.id.tv_tabindictor_bottom);
			// Both branches give the same result: only the tab whose index equals indexSelectBtn
			// is highlighted. With 3 names and index 2, the third tab is highlighted and tabs 0
			// and 1 get white indicators. An index outside 0..size-1 leaves every tab unselected.
			if (indexSelectBtn != 0) {
				if (indexSelectBtn == i) {
					tv_tabindictor_bottom
							.setBackgroundColor(selectBtnNameColor);
					btn_tabindictor.setTextColor(selectBtnNameColor);
				} else {
					tv_tabindictor_bottom.setBackgroundColor(context
							.getResources().getColor(R.color.white));
					btn_tabindictor.setTextColor(noSelectBtnNameColor);
				}
			} else {
				if (i == 0) {
					tv_tabindictor_bottom
							.setBackgroundColor(selectBtnNameColor);
					btn_tabindictor.setTextColor(selectBtnNameColor);
				} else {
					tv_tabindictor_bottom.setBackgroundColor(context
							.getResources().getColor(R.color.white));
					btn_tabindictor.setTextColor(noSelectBtnNameColor);
				}

			}

			btn_tabindictor.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (onSelectBtnListener != null) {
						// Each child is cast to LinearLayout and searched by id, so the view
						// expects its children to be only tabs added by this method.
						for (int j = 0; j < WABtnAddView.this.getChildCount(); j++) {
							LinearLayout targetLayout = (LinearLayout) WABtnAddView.this
									.getChildAt(j);
							Button targetBtn_tabindictor = (Button) targetLayout
									.findViewById(R.id.btn_custom_tabindictor);
							targetBtn_tabindictor
									.setTextColor(noSelectBtnNameColor);
							TextView targetTextView_tabindictor_bottom = (TextView) targetLayout
									.findViewById(R.id.tv_tabindictor_bottom);
							targetTextView_tabindictor_bottom
									.setBackgroundColor(context.getResources()
											.getColor(R.color.white));
						}
						btn_tabindictor.setTextColor(selectBtnNameColor);
						// getChildAt(which) finds the tapped tab because tabs are added in the
						// same order as the names.
						LinearLayout targetLayout = (LinearLayout) WABtnAddView.this
								.getChildAt(which);
						TextView targetTextView_tabindictor_bottom = (TextView) targetLayout
								.findViewById(R.id.tv_tabindictor_bottom);
						targetTextView_tabindictor_bottom
								.setBackgroundColor(selectBtnNameColor);
						onSelectBtnListener.onMyBtnClick(btnNames.get(which),
								which);
					}
				}
			});
			this.addView(menuLayout);
			// The last tab hides its divider so no separator trails the row; with a single name,
			// that one tab has no divider.
			if (i == (btnNames.size() - 1)) {
				menuLayout.findViewById(R.id.tv_tabindictor_fengexian)
						.setVisibility(View.INVISIBLE);

			}
		}

	}
}
