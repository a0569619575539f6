package com.brinemex.u8ma.view;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinemex.u8ma.R;
import com.brinemex.u8ma.component.WidgetLoader;
import com.brinemex.u8ma.entity.Module;

/**
 * 工作台小部件面板：显示小部件加载器生成的视图，配置模式下显示删除按钮
 */
public class MAWidgetItemPanel extends LinearLayout {

	private WidgetItem widget;
	private ImageView deleteView;
	private OnWidgetDeleteListener onWidgetDeleteListener;

	public interface OnWidgetDeleteListener {
		void onDeleteWidget(WidgetItem item);
	}

	public MAWidgetItemPanel(FragmentActivity activity) {
		super(activity);
		setOrientation(HORIZONTAL);
		deleteView = new ImageView(activity);
		deleteView.setImageResource(R.drawable.module_delete);
		deleteView.setVisibility(GONE);
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onWidgetDeleteListener != null)
					onWidgetDeleteListener.onDeleteWidget(widget);
			}
		});
	}

	public void setOnWidgetDeleteListener(OnWidgetDeleteListener listener) {
		this.onWidgetDeleteListener = listener;
	}

	public void setWidget(WidgetItem widget) {
		this.widget = widget;
	}

	/**
	 * 把小部件视图放入面板；视图已在别的面板中时先从那里移出
	 */
	public void showWidget() {
		removeAllViews();
		View view = widget.getView();
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		addView(deleteView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void startConfigMode() {
		deleteView.setVisibility(VISIBLE);
		notifyLoader(true);
	}

	public void stopConfigMode() {
		deleteView.setVisibility(GONE);
		notifyLoader(false);
	}

	private void notifyLoader(boolean isConfigMode) {
		Object loader = ((Module) widget.getTag()).getTag();
		if (loader instanceof WidgetLoader)
			((WidgetLoader) loader).notifyConfigMode(isConfigMode);
	}
}
