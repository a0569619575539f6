/*
 * Shows a popup with two wheels for picking an hour (00–23) and a minute (00–59), starting at the
 * current time, plus cancel, clear and OK buttons. Wheel change listeners copy each wheel's
 * current item into selectedhour and selectedmin; because both adapters start at 0, the item index
 * equals the value. Every button records its constant in btnClickedId and then dismisses the
 * window, so callers read getBtnClickedId, getSelectedhour and getSelectedmin after dismissal. The
 * clear button can be hidden through the constructor flag or setBtnClearIsVisibility.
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

/**
 * 功能描述:WA 时间选择器，框体架构
 */
public class WATimePicker extends PopupWindow {
    //时、分的滚动框
    private WAWheelView hour;
    private WAWheelView min;

    // 选中 时 min
    private int selectedhour = 0;
    /**
     * Both default to 0, but the constructor overwrites them with the current hour and minute.
     */
    private int selectedmin = 0;

    // 按钮
    //取消按钮
    private Button btnCancel;

    //清除按钮
    private Button btnClear;

    //确认按钮
    private Button btnOK;

    // 界面
    private View mMenuView;

    // 点击按钮id
    private int btnClickedId;
    /**
     * Values stored in btnClickedId. The field starts at 0, which matches none of them, until a
     * button is clicked.
     */
    public static final int CANCEL = 3;
    public static final int CLEAR = 4;
    public static final int OK = 5;


    public WATimePicker(Context context, boolean additionalBtn) {
        super(context);
        //获取布局加载器
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_watimepicker, null);

        // 获取当前时间
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY gives 0..23, matching the hour wheel's item indices, e.g. 14:05 selects
        // items 14 and 5. initWheelView must run before the wheels are positioned, because it
        // assigns hour and min.
        this.selectedhour = calendar.get(Calendar.HOUR_OF_DAY);
        this.selectedmin = calendar.get(Calendar.MINUTE);
        //初始化滚轮
        initWheelView();
        //设置滚轮展示当前时间
        hour.setCurrentItem(selectedhour);
        min.setCurrentItem(selectedmin);

        //初始化自身的弹出窗布局
        btnCancel = (Button) mMenuView.findViewById(R.id.time_button_cancel);
        btnClear = (Button) mMenuView.findViewById(R.id.time_button_clear);
        btnOK = (Button) mMenuView.findViewById(R.id.time_button_ok);

        //更新时间点
        updateTimeListener(hour, min);

        //初始化自身的弹出窗
        //设置弹出的视图样式
        setContentView(mMenuView);
        //设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置可点击
        setFocusable(true);
        //设置弹出窗体动画效果
        setAnimationStyle(R.style.PopupAnimation);
        //设置弹出窗体的背景
        ColorDrawable drawable = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(drawable);
        //代理“取消”按钮监听
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnClickedId = CANCEL;
                dismiss();
            }
        });
        //代理“清空”按钮监听
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnClickedId = CLEAR;
                dismiss();
            }
        });
        //代理“确认”按钮监听
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnClickedId = OK;
                dismiss();
            }
        });
        // Runs last because it uses btnClear, which is looked up above.
        setBtnClearIsVisibility(additionalBtn);
    }

    /**
     * 绑定当选时间点修改监听
     *
     * @param hour
     * @param min
     */
    private void updateTimeListener(WAWheelView hour, WAWheelView min) {
        // The listeners are attached after the wheels are positioned, so the fields start from the
        // Calendar values and then follow any later change.
        hour.addChangingListener(new WAOnWheelChangedListener() {

            @Override
            public void onChanged(WAWheelView wheel, int oldValue, int newValue) {
                selectedhour = wheel.getCurrentItem();
            }
        });
        min.addChangingListener(new WAOnWheelChangedListener() {

            @Override
            public void onChanged(WAWheelView wheel, int oldValue, int newValue) {
                selectedmin = wheel.getCurrentItem();
            }
        });
    }

    private void initWheelView() {
        hour = (WAWheelView) mMenuView.findViewById(R.id.hour);
        // %02d pads values to two digits, e.g. 7 is shown as 07.
        hour.setAdapter(new WANumericWheelAdapter(0, 23, "%02d"));
        hour.setLabel(mMenuView.getResources().getString(R.string.wheel_hour_label));

        min = (WAWheelView) mMenuView.findViewById(R.id.min);
        min.setAdapter(new WANumericWheelAdapter(0, 59, "%02d"));
        min.setLabel(mMenuView.getResources().getString(R.string.wheel_min_label));
    }

    /**
     * Returns CANCEL, CLEAR or OK, or 0 if no button has been clicked.
     */
    public int getBtnClickedId() {
        return btnClickedId;
    }

    public int getSelectedhour() {
        return selectedhour;
    }

    public int getSelectedmin() {
        return selectedmin;
    }

    public void setHourCyclic(boolean boo) {
        this.hour.setCyclic(boo);
    }

    public void setMinCyclic(boolean boo) {
        this.min.setCyclic(boo);
    }

    /**
     * 设置清空按钮是否显示
     *
     * @param boo
     */
    public void setBtnClearIsVisibility(boolean boo) {
        // INVISIBLE rather than GONE keeps the button's space, so the other buttons do not shift.
        if (boo == true) {
            btnClear.setVisibility(View.VISIBLE);
        } else {
            btnClear.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The position is the item index, which equals the hour because the adapter starts at 0.
     */
    public void setHour(int position) {
        this.hour.setCurrentItem(position);
    }

    public void setMin(int position) {
        this.min.setCurrentItem(position);
    }
}
