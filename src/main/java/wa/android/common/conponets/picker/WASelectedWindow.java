/*
 * Builds a bottom-sheet style popup that lists one full-width button per string in the item array,
 * optionally followed by a cancel button, all inserted into a container taken from an inflated
 * layout. The constructor does all the building. Each option button gets a touch listener that
 * swaps its background while pressed, and a click listener that stores its index, reports it to
 * the registered WADismissListerner and closes the window. The cancel button reuses the click
 * listener with an index equal to the item count, which is how the click handler tells it apart
 * from the options.
 */
package wa.android.common.conponets.picker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import wa.android.common.R;

/**
 * 功能描述:下拉列表选择弹出框
 */
public class WASelectedWindow extends PopupWindow {
    // 按钮
    private LinearLayout linearLayout;
    /**
     * Parallel arrays indexed by option position 0..n-1, where n is itemArray.length; entry i of
     * each belongs to the same option row.
     */
    private LinearLayout[] linearLayoutArray;
    private Button[] btnItems;

    // 底部按钮
    private LinearLayout linearLayoutCancel;
    /**
     * Created only when showBtn is true; otherwise this button and its wrapper stay null.
     */
    private Button btnCancel;

    // 文字的内容
    private String[] itemArray;

    // 文字是否用红色
    private boolean[] itemArrayDrawable;

    /**
     * Root view inflated from the layout resource and set as the popup content at the end of the
     * constructor.
     */
    private View MenuView;
    private LinearLayout.LayoutParams[] layoutParamsArray;
    private LinearLayout.LayoutParams layoutParamsCancel;

    // 选项点击监听
    private WADismissListerner waDismissListerner;

    // 窗口宽度
    private int windowWidth;

    // 按钮到边界的宽度
    private int btnWidth = 60;

    // 文字大小
    private int textSize;

    // 按钮的高度
    private int btnHeight;
    /**
     * Pixel sizes read from dimension resources: topHeight and bottomHeight are the cancel row's
     * top and bottom margins, and paddingHeight is the gap below each option row.
     */
    private int topHeight;
    private int bottomHeight;
    private int paddingHeight;

    // 点击事件的id
    private int selectid;

    /**
     * wa风格单选弹出框
     *
     * @param context
     * @param itemArray 选择内容
     * @param showBtn   是否显示取消按钮
     */
    public WASelectedWindow(Context context, String[] itemArray, boolean showBtn, boolean[] itemArrayDrawable) {
        super(context);
        MenuView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_waselected_window, null);
        this.itemArray = itemArray;
        this.itemArrayDrawable = itemArrayDrawable;
        // Precondition: itemArrayDrawable is null or has one flag per item. On a mismatch the
        // constructor logs and returns here, before any button is built and before the content
        // view, size, focus and background are set.
        if (itemArrayDrawable != null && itemArrayDrawable.length != itemArray.length) {
            Log.e("错误", "选项数组和设置选项的属性的数组长度不相等");
            return;
        }
        // 获取屏幕宽度
        WindowManager WM = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels; every button is later sized to this minus btnWidth, e.g. 1080 -
        // 60 = 1020.
        windowWidth = WM.getDefaultDisplay().getWidth();
        Log.i("屏幕宽度", windowWidth + "");

        linearLayout = (LinearLayout) MenuView
                .findViewById(R.id.waselectedLayout);

        // Arrays are sized from itemArray, so an empty array yields no option rows and, when
        // showBtn is true, only the cancel button at index 0.
        linearLayoutArray = new LinearLayout[itemArray.length];
        layoutParamsArray = new LinearLayout.LayoutParams[itemArray.length];
        btnItems = new Button[itemArray.length];

        textSize = context.getResources().getDimensionPixelSize(
                R.dimen.textFontSize);
        btnHeight = context.getResources().getDimensionPixelSize(
                R.dimen.btnHeight);
        topHeight = context.getResources().getDimensionPixelSize(
                R.dimen.topHeight);
        bottomHeight = context.getResources().getDimensionPixelSize(
                R.dimen.bottomHeight);
        paddingHeight = context.getResources().getDimensionPixelSize(
                R.dimen.paddingHeight);
        // The two loops differ only in the background: with flags, a true entry gets the red
        // background and a false one the white; without flags every option is white.
        if (itemArrayDrawable != null) {
            for (int i = 0; i < itemArray.length; i++) {
                linearLayoutArray[i] = new LinearLayout(context);
                layoutParamsArray[i] = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The bottom margin separates consecutive option rows.
                layoutParamsArray[i].setMargins(0, 0, 0, paddingHeight);
                btnItems[i] = new Button(context);
                btnItems[i].setText(itemArray[i]);
                if (itemArrayDrawable[i]) {
                    btnItems[i].setBackgroundResource(R.drawable.redbtbg);
                } else {
                    btnItems[i].setBackgroundResource(R.drawable.witebtbg);
                }
                btnItems[i].setHeight(btnHeight);
                btnItems[i].setGravity(Gravity.CENTER);
                // COMPLEX_UNIT_PX is used because getDimensionPixelSize already returned pixels;
                // the default sp unit would scale the size a second time.
                btnItems[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // Index i is captured per listener, so the click handler can report which option
                // was chosen and the touch handler knows which button and flag to use.
                btnItems[i].setOnClickListener(new OnClickListenerImp(i));
                btnItems[i].setOnTouchListener(new OnTouchListenerImp(i));
                linearLayoutArray[i].addView(btnItems[i]);
                linearLayoutArray[i].setGravity(Gravity.CENTER_HORIZONTAL);
                linearLayoutArray[i].setOrientation(LinearLayout.VERTICAL);
                linearLayoutArray[i].setLayoutParams(layoutParamsArray[i]);
                // Layout params are read only after the button is added to its wrapper, because
                // that add gives the button params to modify; the width override makes the button
                // narrower than the full-width row, and centre-horizontal gravity keeps it
                // centred.
                ViewGroup.LayoutParams lp = btnItems[i].getLayoutParams();
                lp.width = windowWidth - btnWidth;
                // Inserting at index i keeps the options in array order, ahead of any children the
                // inflated container already holds.
                linearLayout.addView(linearLayoutArray[i], i);
            }
        } else {
            for (int i = 0; i < itemArray.length; i++) {
                linearLayoutArray[i] = new LinearLayout(context);
                layoutParamsArray[i] = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParamsArray[i].setMargins(0, 0, 0, paddingHeight);
                btnItems[i] = new Button(context);
                btnItems[i].setText(itemArray[i]);
                btnItems[i].setBackgroundResource(R.drawable.witebtbg);
                btnItems[i].setHeight(btnHeight);
                btnItems[i].setGravity(Gravity.CENTER);
                btnItems[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                btnItems[i].setOnClickListener(new OnClickListenerImp(i));
                btnItems[i].setOnTouchListener(new OnTouchListenerImp(i));
                linearLayoutArray[i].addView(btnItems[i]);
                linearLayoutArray[i].setGravity(Gravity.CENTER_HORIZONTAL);
                linearLayoutArray[i].setOrientation(LinearLayout.VERTICAL);
                linearLayoutArray[i].setLayoutParams(layoutParamsArray[i]);
                ViewGroup.LayoutParams lp = btnItems[i].getLayoutParams();
                lp.width = windowWidth - btnWidth;
                linearLayout.addView(linearLayoutArray[i], i);
            }
        }
        if (showBtn) {
            linearLayoutCancel = new LinearLayout(context);
            layoutParamsCancel = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The top and bottom margins set the cancel row apart from the last option and from
            // the bottom of the window.
            layoutParamsCancel.setMargins(0, topHeight, 0, bottomHeight);
            btnCancel = new Button(context);
            btnCancel.setText("取消");
            btnCancel.setBackgroundResource(R.drawable.cancelbtbg);
            btnCancel.setHeight(btnHeight);
            btnCancel.setGravity(Gravity.CENTER);
            btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Cancel reports index itemArray.length, one past the last option: with three items
            // the options are 0..2 and cancel is 3.
            btnCancel.setOnClickListener(new OnClickListenerImp(
                    itemArray.length));
            btnCancel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Shows the red background while pressed and restores the cancel background on
                    // release or cancel; returning false leaves the event unconsumed, so the click
                    // listener still fires.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        btnCancel.setBackgroundResource(R.drawable.redbtbg);
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        btnCancel.setBackgroundResource(R.drawable.cancelbtbg);
                    }
                    return false;
                }
            });
            linearLayoutCancel.addView(btnCancel);
            linearLayoutCancel.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayoutCancel.setOrientation(LinearLayout.VERTICAL);
            linearLayoutCancel.setLayoutParams(layoutParamsCancel);
            ViewGroup.LayoutParams lp = btnCancel.getLayoutParams();
            lp.width = windowWidth - btnWidth;
            // Placed directly after the n option rows.
            linearLayout.addView(linearLayoutCancel, itemArray.length);

        }
        // 设置弹出窗体的视图
        this.setContentView(MenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation);

        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0000000000);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    /**
     * Exposes the container that holds the option and cancel rows.
     */
    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    /**
     * 按下选项按钮时切换背景
     */
    private class OnTouchListenerImp implements View.OnTouchListener {
        private int id;

        public OnTouchListenerImp(int id) {
            this.id = id;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Flagged options invert the usual feedback: red at rest and white while pressed.
            // Unflagged options, and all options when no flags were given, are white at rest and
            // red while pressed. Returning false keeps the click listener working.
            if (itemArrayDrawable != null && itemArrayDrawable[id]) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnItems[id].setBackgroundResource(R.drawable.witebtbg);
                } else if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    btnItems[id].setBackgroundResource(R.drawable.redbtbg);
                }
            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnItems[id].setBackgroundResource(R.drawable.redbtbg);
                } else if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    btnItems[id].setBackgroundResource(R.drawable.witebtbg);
                }
            }
            return false;
        }
    }

    /**
     * 点击后响应接口
     */
    private class OnClickListenerImp implements View.OnClickListener {
        private int id;

        public OnClickListenerImp(int id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            // The captured index goes into selectid and the callback. The index equal to
            // itemArray.length is the cancel button and goes to cancelBtClick; any other index
            // goes to commonBtClick. The window is dismissed after every click, whether or not a
            // listener is set.
            selectid = id;
            if (waDismissListerner != null) {
                if (id == itemArray.length) {
                    waDismissListerner.cancelBtClick();
                } else {
                    waDismissListerner.commonBtClick(selectid);
                }
            }
            dismiss();
        }

    }

    // 选项点击接口
    public interface WADismissListerner {
        //正常按钮选项点击
        void commonBtClick(int id);

        //取消选项点击
        void cancelBtClick();
    }

    /**
     * Only the latest listener is kept; with none set, a click still closes the window.
     */
    public void setOnWADismissListerner(
            WADismissListerner waDismissListerner) {
        this.waDismissListerner = waDismissListerner;
    }

}
