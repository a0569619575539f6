/*
 * Popup window that picks a date with year, month and day wheels and cancel, clear and OK buttons.
 * The constructor inflates the layout, places the wheels on today and wires listeners that resize
 * the day wheel when the year or month changes. Each button records its code in btnClickedId and
 * dismisses the popup, so callers read getBtnClickedId() and the getSelected* values after the
 * popup closes. The selected* fields hold zero-based wheel indices, and the getters convert them
 * to calendar values relative to curYear - BEFORE_YEAR.
 */
package wa.android.common.conponets.picker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import java.util.Calendar;

import wa.android.common.R;
import wa.android.common.conponets.wawheel.WANumericWheelAdapter;
import wa.android.common.conponets.wawheel.WAOnWheelChangedListener;
import wa.android.common.conponets.wawheel.WAWheelView;

public class WADatePicker extends PopupWindow {

	public static final int CANCEL = 0;//取消
	public static final int CLEAR = 1;//清空
	public static final int OK = 2;//确定
	private final int BEFORE_YEAR = 100;
	private final int LAST_YEAR = 100;
	private View mMenuView;
	private WAWheelView year;
	private WAWheelView month;
	private WAWheelView day;
	private int selectedyear = 0 ;
	private int selectedmonth = 0;
	private int selectedday = 0;
	private Button btnCancel;
	private Button btnClear;
	private Button btnOK;

	/**
	 * Starts at 0, which equals CANCEL, so a dismissal with no button pressed reads as a cancel
	 * until a button sets it.
	 */
	private int btnClickedId;

	private int curYear = 0;
	public WADatePicker(Context context,boolean showClearBtn) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_wadatepicker, null);

		Calendar myCal = Calendar.getInstance();
		curYear = myCal.get(Calendar.YEAR);



		int curmonth = myCal.get(Calendar.MONTH);
		// Zero-based like the day wheel's index, so the 15th is index 14.
		int curday = myCal.get(Calendar.DAY_OF_MONTH) - 1;

		initWheelView();

		btnCancel = (Button) mMenuView.findViewById(R.id.date_button_cancel);
		btnClear = (Button) mMenuView.findViewById(R.id.date_button_clear);
		btnOK = (Button) mMenuView.findViewById(R.id.date_button_ok);

		// 设置年月日
		selectedyear = curYear - (curYear - BEFORE_YEAR);
		selectedmonth = curmonth;
		selectedday = curday;
		updateDayListener(year, month, day);

		year.setCurrentItem(selectedyear);
		month.setCurrentItem(curmonth);
		day.setCurrentItem(curday);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);

		ColorDrawable cd = new ColorDrawable(0xb0000000);
		// 实例化一个ColorDrawable颜色为半透明
		this.setBackgroundDrawable(cd);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnClickedId = CANCEL;

				// 销毁弹出框
				WADatePicker.this.dismiss();
			}
		});
		btnClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnClickedId = CLEAR;

				// 销毁弹出框
				WADatePicker.this.dismiss();
			}
		});



		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnClickedId = OK;

				// 销毁弹出框
				WADatePicker.this.dismiss();
			}
		});

		// INVISIBLE hides the clear button but keeps its space in the layout.
		setBtnClearIsVisibility(showClearBtn);
	}

	private void initWheelView() {
		year = (WAWheelView) mMenuView.findViewById(R.id.year);
		setCurrentYear(curYear);
		year.setLabel(mMenuView.getResources().getString(R.string.wheel_year_label));

		month = (WAWheelView) mMenuView.findViewById(R.id.month);
		month.setAdapter(new WANumericWheelAdapter(1,12,"%02d"));
		month.setLabel(mMenuView.getResources().getString(R.string.wheel_month_label));

		Calendar cal = Calendar.getInstance();
		day = (WAWheelView) mMenuView.findViewById(R.id.day);
		int daycount = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setAdapter(new WANumericWheelAdapter(1, daycount, "%02d"));
		day.setLabel(mMenuView.getResources().getString(R.string.wheel_day_label));

	}

	/**
	 * Recentres the year range without touching selectedyear, so the same index then maps to a
	 * different year in getSelectedyear(); index 100 with year 2030 gives 2030.
	 */
	public void setCurrentYear(int year) {
		this.curYear = year;
		this.year.setAdapter(new WANumericWheelAdapter(curYear - BEFORE_YEAR,curYear + LAST_YEAR));
	}

	/**
	 * Replaces the day range 1..days but leaves selectedday as it was.
	 */
	public void setCurrentDay(int days) {
		this.day.setAdapter(new WANumericWheelAdapter(1,days,"%02d"));
	}

	public void setBtnClearIsVisibility(boolean isVisibility) {
		this.btnClear.setVisibility(isVisibility ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 添加“年”监听
	 */
	private void updateDayListener(final WAWheelView year,final WAWheelView month,
			final WAWheelView day) {
		// 添加”年“监听
		year.addChangingListener(new WAOnWheelChangedListener() {
			public void onChanged(WAWheelView wheel, int oldValue, int newValue) {
				selectedyear = wheel.getCurrentItem();
				int iYear = getMaxDayOfMonth(selectedyear, selectedmonth);
				day.setAdapter(new WANumericWheelAdapter(1, iYear, "%02d"));
				// Clamps the kept day index to the new month's last index; for example, the 31st
				// (index 30) moved to February 2023 (28 days) lands on index 27, the 28th.
				int maxDays = selectedday <= (iYear - 1) ? selectedday : iYear - 1;
				day.setCurrentItem(maxDays);
			}
		});

		// 添加"月"监听
		month.addChangingListener(new WAOnWheelChangedListener() {
			public void onChanged(WAWheelView wheel, int oldValue, int newValue) {
				selectedmonth = wheel.getCurrentItem();
				int iYear = getMaxDayOfMonth(selectedyear, selectedmonth);
				day.setAdapter(new WANumericWheelAdapter(1, iYear, "%02d"));
				int maxDays = selectedday <= (iYear - 1) ? selectedday : iYear - 1;
				day.setCurrentItem(maxDays);
			}
		});

		// 添加”日“监听
		day.addChangingListener(new WAOnWheelChangedListener() {
			public void onChanged(WAWheelView wheel, int oldValue, int newValue) {
				selectedday = wheel.getCurrentItem();
			}
		});
	}

	/**
	 * 返回当年的某月有多少天
	 */
	private int getMaxDayOfMonth(int select_year,int select_month) {

		Calendar cal = Calendar.getInstance();
		// 先置为1号，避免当前日期大于目标月天数时滚到下个月
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, select_year + (curYear - BEFORE_YEAR));
		cal.set(Calendar.MONTH, select_month);
		int loop_day=cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		return loop_day;
	}

	/**
	 * Index plus the range start gives the calendar year, e.g. 124 + 2024 - 100 = 2048. Month and
	 * day add 1 because their indices are zero-based.
	 */
	public int getSelectedyear() {
		return selectedyear + curYear - BEFORE_YEAR;
	}

	public int getSelectedmonth() {
		return selectedmonth + 1;
	}

	public int getSelectedday() {
		return selectedday + 1;
	}

	public int getBtnClickedId() {
		return btnClickedId;
	}

	/**
	 * Takes a calendar year; 2020 with curYear 2024 becomes index 96.
	 */
	public void setYear(int select_year) {
		int mselect_year = select_year - (curYear - BEFORE_YEAR);
		this.year.setCurrentItem(mselect_year);
	}

	/**
	 * Takes a zero-based index, so 0 selects January.
	 */
	public void setMonth(int select_month) {
		this.month.setCurrentItem(select_month);
	}

	/**
	 * Takes a zero-based index, so 0 selects the 1st.
	 */
	public void setDayOfMonth(int select_day) {
		this.day.setCurrentItem(select_day);
	}
}
