package com.brinemex.u8ma.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.LineVO;
import nc.vo.wa.component.common.SpanVO;
import nc.vo.wa.component.common.UiViewVO;

/**
 * 列表行中的动态展示（服务端的 uiview）：每个 line 一行，行内每个 span 一段文字，加在行布局的末尾。
 * mode 为 override 时只显示这些行，行布局原有的内容隐藏；否则原有内容照常显示，动态行跟在后面。
 * span 的 style：以 # 开头的是文字颜色，含 bold 的加粗，含 title 的用大一号的深色字，其余用小号的灰色字。
 */
public class DynamicListLine {

	private static final String MODE_OVERRIDE = "override";

	private final Context context;
	private final LinearLayout container;
	private final LinearLayout linesView;
	/** 行布局原有的子视图及其原来的可见性 */
	private final List<View> ownViews = new ArrayList<View>();
	private final List<Integer> ownVisibility = new ArrayList<Integer>();

	/**
	 * @param container 行布局
	 * @param uiViewVO 用不到，数据由 setData 给出
	 * @param space 动态行四周的留白（dp）
	 */
	public DynamicListLine(Context context, LinearLayout container, UiViewVO uiViewVO, int space) {
		this.context = context;
		this.container = container;
		for (int i = 0; i < container.getChildCount(); i++) {
			ownViews.add(container.getChildAt(i));
			ownVisibility.add(container.getChildAt(i).getVisibility());
		}
		linesView = new LinearLayout(context);
		linesView.setOrientation(LinearLayout.VERTICAL);
		int padding = dp(space);
		linesView.setPadding(padding, padding / 2, padding, padding / 2);
		linesView.setVisibility(View.GONE);
		container.addView(linesView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setData(UiViewVO uiViewVO) {
		linesView.removeAllViews();
		List<LineVO> lines = uiViewVO == null ? null : uiViewVO.getLines();
		if (lines != null) {
			for (LineVO line : lines) {
				if (line != null && line.getSpanList() != null) {
					linesView.addView(createLine(line.getSpanList()));
				}
			}
		}
		linesView.setVisibility(linesView.getChildCount() > 0 ? View.VISIBLE : View.GONE);
		boolean override = linesView.getChildCount() > 0 && MODE_OVERRIDE.equals(uiViewVO.getMode());
		for (int i = 0; i < ownViews.size(); i++) {
			ownViews.get(i).setVisibility(override ? View.GONE : ownVisibility.get(i));
		}
		container.requestLayout();
	}

	private View createLine(List<SpanVO> spans) {
		LinearLayout lineView = new LinearLayout(context);
		lineView.setOrientation(LinearLayout.HORIZONTAL);
		for (SpanVO span : spans) {
			if (span == null) {
				continue;
			}
			TextView text = new TextView(context);
			text.setText(span.getValue() == null ? "" : span.getValue());
			applyStyle(text, span.getStyle() == null ? "" : span.getStyle());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = dp(8);
			lineView.addView(text, params);
		}
		return lineView;
	}

	private void applyStyle(TextView text, String style) {
		boolean title = style.contains("title");
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, title ? 16 : 13);
		text.setTextColor(title ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x88, 0x88, 0x88));
		if (style.startsWith("#")) {
			try {
				text.setTextColor(Color.parseColor(style.split("[ ,;]")[0]));
			} catch (IllegalArgumentException e) {
				// 不是颜色值：保持默认颜色
			}
		}
		if (style.contains("bold")) {
			text.setTypeface(Typeface.DEFAULT_BOLD);
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}
