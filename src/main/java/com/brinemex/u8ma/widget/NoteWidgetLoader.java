/*
 * Shows a widget made of a title and a clickable count badge, with subclasses supplying the data
 * fetch, the click action and the single-layout title. load inflates the view and wires up the
 * badge. setCount stores a new value and posts message 0, so the handler rewrites the badge text
 * through formatCount. notifyConfigMode detaches or restores the badge listeners and toggles the
 * badge's enabled state, so it needs load to have set number first.
 */
package com.brinemex.u8ma.widget;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.brinemex.u8ma.component.WidgetLoader;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Module;
import com.brinemex.u8ma.utils.CommonMethodHandler;

import wa.android.uiframework.MADialog;

/**
 * 提醒小部件(如：个待办事项)
 */
public abstract class NoteWidgetLoader implements WidgetLoader {

    /** 提醒数字显示的最大值 */
    private final static int MAX_COUNT = 99;

    private View view;

    private TextView number;

    /**
     * Last value given to setCount; it starts at 0, so the badge reads "0" until a subclass
     * reports a count.
     */
    private int count;

    private TextView title;

    private NumberOnClickListener listener;

    /**
     * Refreshes the badge from count. Message 0 is the only one handled, and the null check covers
     * setCount being called before load has created the badge.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case 0:
                if (number != null) {
                    number.setText(formatCount());
                }
                break;
            }
        }
    };

    @Override
    public View load(Module module, FragmentActivity context) {

        View view;
        // 只有一个小部件时，使用单入口样式
        if (App.context().getSession().getUser().getWidgets().size() == 1) {
            view = context.getLayoutInflater().inflate(R.layout.note_widget_layout_single, null);
            title = (TextView) view.findViewById(R.id.textTitle);
            title.setText(getName());
        } else {
            view = context.getLayoutInflater().inflate(R.layout.note_widget_layout, null);
            title = (TextView) view.findViewById(R.id.textTitle);
            title.setText(module.getName());
        }
        this.view = view;
        number = (TextView) view.findViewById(R.id.textNumber);
        number.setText(formatCount());
        // Kept in a field so notifyConfigMode can reattach the same listener when config mode
        // ends.
        listener = new NumberOnClickListener(context, module);
        number.setOnClickListener(listener);
        number.setOnLongClickListener(numberLongClickListener);
        return view;
    }

    @Override
    public void update(Module module, WidgetUpdateListener listener) {

    }

    public void onWidgetClick(Module module, FragmentActivity context) {

    }

    @Override
    public int getCurrentNumber(Module module) {

        return getCount();
    }

    public int getCount() {

        return count;
    }

    public void setCount(int count) {

        this.count = count;
        handler.sendEmptyMessage(0);
    }

    private String formatCount() {

        // Values above MAX_COUNT are capped, so 150 shows as "99+"; 99 and below print as they
        // are, negatives included.
        return count > MAX_COUNT ? "99+" : String.valueOf(count);
    }

    private View.OnLongClickListener numberLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            return false;
        }
    };

    @Override
    public void notifyConfigMode(boolean isConfig) {

        if (isConfig) {
            number.setOnClickListener(null);
            number.setOnLongClickListener(null);
        } else {
            number.setOnClickListener(listener);
            number.setOnLongClickListener(numberLongClickListener);
        }
        number.setLongClickable(!isConfig);
        number.setEnabled(!isConfig);
        number.setClickable(!isConfig);
    }

    protected String getName() {
        return "个待办事项";
    }

    class NumberOnClickListener implements View.OnClickListener {

        Module widget;

        FragmentActivity context;

        public NumberOnClickListener(FragmentActivity context, Module widget) {
            this.context = context;
            this.widget = widget;
        }

        @Override
        public void onClick(View v) {

            // Without a network connection the click only shows a dialog and never reaches
            // onWidgetClick.
            if (CommonMethodHandler.isConnectNet(context)) {
                /**
                 * 避免小部件处于配置模式时，小部件响应点击事件
                 */
                if (NoteWidgetLoader.this.view.isEnabled()) {
                    onWidgetClick(widget, context);
                }
            } else {
                MADialog.show("无法连接网络", "请确保您的设备连接网络",
                        context);
            }

        }
    }

}
