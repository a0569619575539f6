package wa.android.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.R;

/**
 * <p>详情布局的分组控件</p>
 * 上面是分组标题（标题和右侧的第二标题），下面是按添加顺序排列的行
 * （WADetailRowView、WADetailEditRowView 或其他视图）。
 */
public class WADetailGroupView extends LinearLayout {

	/**
	 * 分组里的行，与添加顺序一致；getRow(i) 取的就是这里的第 i 个
	 */
	public ArrayList<View> waiGroupRowList = new ArrayList<View>();

	private LinearLayout headerLayout;
	private TextView titleTextView;
	private TextView secondTitleTextView;
	private LinearLayout rowContainer;
	private boolean headerHidden = false;
	private WAGroup waiGroupVO;

	public WADetailGroupView(Context context) {
		super(context);
		init(context);
	}

	public WADetailGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		int padding = dp(10);

		headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setGravity(Gravity.CENTER_VERTICAL);
		headerLayout.setPadding(padding, padding, padding, dp(4));
		titleTextView = new TextView(context);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		titleTextView.setTextColor(getResources().getColor(R.color.wadetail_group_title));
		secondTitleTextView = new TextView(context);
		secondTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		secondTitleTextView.setTextColor(getResources().getColor(R.color.wadetail_group_title));
		secondTitleTextView.setGravity(Gravity.RIGHT);
		headerLayout.addView(titleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		headerLayout.addView(secondTitleTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		addView(headerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		rowContainer = new LinearLayout(context);
		rowContainer.setOrientation(LinearLayout.VERTICAL);
		rowContainer.setBackgroundColor(getResources().getColor(R.color.wadetail_group_bg));
		rowContainer.setDividerDrawable(new ColorDrawable(getResources().getColor(R.color.wadetail_group_line)) {
			@Override
			public int getIntrinsicHeight() {
				return 1;
			}
		});
		rowContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		addView(rowContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		updateHeader();
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * 标题区在隐藏后或两个标题都为空时不显示
	 */
	private void updateHeader() {
		boolean empty = TextUtils.isEmpty(titleTextView.getText()) && TextUtils.isEmpty(secondTitleTextView.getText());
		headerLayout.setVisibility(headerHidden || empty ? View.GONE : View.VISIBLE);
	}

	public void setTitle(String title) {
		titleTextView.setText(title);
		updateHeader();
	}

	public String getTitle() {
		return titleTextView.getText().toString();
	}

	/**
	 * 标题区右侧的第二标题
	 */
	public void setSecondTile(String secondTitle) {
		secondTitleTextView.setText(secondTitle);
		updateHeader();
	}

	public void setTitleColor(int color) {
		titleTextView.setTextColor(color);
		secondTitleTextView.setTextColor(color);
	}

	/**
	 * 不再显示标题区
	 */
	public void hideGroupHeader() {
		headerHidden = true;
		updateHeader();
	}

	/**
	 * 在最后添加一行
	 */
	public void addRow(View row) {
		waiGroupRowList.add(row);
		rowContainer.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 第 index 行，没有时为 null
	 */
	public View getRow(int index) {
		return index >= 0 && index < waiGroupRowList.size() ? waiGroupRowList.get(index) : null;
	}

	/**
	 * 去掉所有行，标题不变
	 */
	public void clearRows() {
		waiGroupRowList.clear();
		rowContainer.removeAllViews();
	}

	/**
	 * 放行的容器
	 */
	public LinearLayout getRowContainer() {
		return rowContainer;
	}

	public WAGroup getWaiGroupVO() {
		return waiGroupVO;
	}

	public void setWaiGroupVO(WAGroup waiGroupVO) {
		this.waiGroupVO = waiGroupVO;
	}
}
