/*
 * A numeric stepper built from an inflated layout: an edit field between add and subtract buttons.
 * Typing is filtered to digits and a dot. The text watcher then trims extra decimals to the
 * current accuracy, re-parses the field into number and reports the formatted text to the
 * listener. The buttons step number by one and go through setNumber, which formats the value with
 * accuracy decimals and writes it back to the field, so the field, number and listener stay in
 * step. setNumber(String) resets the public accuracy from the digits after the dot of the given
 * value.
 */
package wa.android.mobileservice.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import galnovex.u8.ma.mobileservice.R;

/**
 * 功能: 数字选择控件
 */

public class DigitalSelector extends LinearLayout implements View.OnClickListener {

    //输入框 和两个按钮

    private EditText etInput;
    private TextView tvAdd;
    private TextView tvSub;

    //当前的数字和精度(精度默认无小数)
    private float number = 0f;
    /**
     * Sets how many decimal places are shown and kept, and drives both the trim in the text
     * watcher and the format pattern.
     */
    public int accuracy = 0;

    //定义数字输入监听接口
    public interface OnNumberChangedListener {
        public void onNumberChange(String text);
    }

    //数字变化的监听
    private OnNumberChangedListener onNumberChangedListener;

    //设置数字监听程序
    public void setOnNumberChangedListener(OnNumberChangedListener onNumberChangedListener) {
        this.onNumberChangedListener = onNumberChangedListener;
    }

    String[] inputCharStrings = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "."};

    /**
     * Compares one character, ignoring case, against the digits and the dot, so anything else,
     * including a minus sign or a comma, is rejected.
     */
    private boolean isCharIn(String tempChar) {
        boolean isCharIN = false;
        for (int i = 0; i < inputCharStrings.length; i++) {
            if (tempChar.equalsIgnoreCase(inputCharStrings[i])) {
                isCharIN = true;
                break;
            }

        }

        return isCharIN;
    }

    /**
     * These are the bounds used by onClick: add is capped only when max is greater than min, while
     * subtract always stops below min. With both at their declared 0, subtract can't go below 0
     * and add has no cap.
     */
    private int max = 0;
    private int min = 0;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    public TextView getTvAdd() {
        return tvAdd;
    }

    public void setTvAdd(TextView tvAdd) {
        this.tvAdd = tvAdd;
    }

    public TextView getTvSub() {
        return tvSub;
    }

    public void setTvSub(TextView tvSub) {
        this.tvSub = tvSub;
    }

    public EditText getEtInput() {
        return etInput;
    }

    public void setEtInput(EditText etInput) {
        this.etInput = etInput;
    }

    public DigitalSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    /**
     * 初始化视图
     *
     * @param context
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_number_selector_ms, this);
        //控件初始化
        tvAdd = (TextView) findViewById(R.id.tv_add);
        tvSub = (TextView) findViewById(R.id.tv_sub);
        etInput = (EditText) findViewById(R.id.et_input);
        //给按钮加监听事件
        tvAdd.setOnClickListener(this);
        tvSub.setOnClickListener(this);
        //输入框设置
        etInput.setCursorVisible(true);
        etInput.setFocusable(true);
        etInput.setFocusableInTouchMode(true);
        etInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        etInput.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned spanned, int dstart, int dend) {
                        // 拒绝单个非数字、非小数点的字符
                        if (source.toString().length() == 1) {
                            // Only a one-character insertion is checked here, so a longer source
                            // such as pasted text skips this test.
                            if (!isCharIn(source.toString())) {
                                return "";
                            }
                        }
                        // 已有内容全部为允许字符时才原样接受输入
                        boolean isInputChar = true;
                        for (int j = 0; j < spanned.length(); j++) {
                            CharSequence charSequence = spanned.subSequence(j, j + 1);
                            if (!isCharIn(charSequence.toString())) {
                                isInputChar = false;
                                break;
                            }
                        }
                        // Both branches keep the insertion as typed, because InputFilter treats a
                        // null return as accepting the original text.
                        if (isInputChar) {
                            return source;
                        } else {
                            return null;
                        }
                    }
                }
        });

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    String oldEdit = editable.toString();
                    int index = oldEdit.lastIndexOf(".");
                    // Deletes from the end while more than accuracy digits follow the last dot.
                    // For example, accuracy 2 turns 3.145 into 3.14, and accuracy 0 turns 3.5 into
                    // 3. with the dot kept. Each delete re-enters this watcher, where the loop
                    // then finds nothing more to trim.
                    while (index != -1 && oldEdit.length() - 1 - index > accuracy) {
                        editable.delete(editable.length() - 1, editable.length());
                        oldEdit = editable.toString();
                        index = oldEdit.lastIndexOf(".");
                    }
                }
                try {
                    // An empty field or a lone dot fails to parse and reads as 0, while a trailing
                    // dot such as 3. parses as 3.
                    number = Float.parseFloat(etInput.getText().toString().trim());

                } catch (Exception e) {
                    e.printStackTrace();
                    number = 0;
                }
                if (onNumberChangedListener != null) {
                    String numberText = getStringFromFloat(number, accuracy);
                    onNumberChangedListener.onNumberChange(numberText);
                }
            }
        });

        //初始值设置
        setNumber(0);
    }

    /**
     * 功能: 获取数字精度
     *
     * @param s
     * @return
     */
    public static int getAccuracy(String s) {
        // Counts the characters after the first dot: 12.50 gives 2, while 12., 12 and null all
        // give 0.
        if (s != null && s.contains(".") && !s.endsWith(".")) {
            int index = s.indexOf(".");
            return s.substring(index + 1).length();
        }
        return 0;
    }


    //根据精度拿到格式化模式
    public static String getFormateString(int accuracy) {
        // Builds #0, then appends .0 and one more 0 for each further place, so accuracy 0 gives #0
        // and accuracy 3 gives #0.000.
        String formateString = "#0";
        for (int i = 0; i < accuracy; i++) {
            if (i == 0) {
                formateString += ".0";
            } else {
                formateString += "0";
            }
        }
        //如果精度为2   #0.00
        return formateString;
    }

    //根据精度 格式化数字
    public static String getStringFromFloat(float value, int accuracy) {
        String formateString = getFormateString(accuracy);
        // US symbols keep a dot as the decimal separator, so the text matches what the input
        // filter accepts and what Float.parseFloat reads back. Extra digits are rounded by
        // DecimalFormat's default half-even mode.
        DecimalFormat decimalFormat = new DecimalFormat(formateString, DecimalFormatSymbols.getInstance(Locale.US));
        return decimalFormat.format(value).toString();

    }

    public void setNumber(float number) {
        this.number = number;
        String numberText = getStringFromFloat(number, accuracy);
        // setText runs the text watcher, which re-parses the field and notifies the listener, and
        // the call below then notifies it again with the same text.
        etInput.setText(numberText);
        if (onNumberChangedListener != null) {
            onNumberChangedListener.onNumberChange(numberText);
        }
    }

    /**
     * 功能: 外部使用设置数据 因为外界传过来字符串
     *
     * @param value
     */
    public void setNumber(String value) {
        // Accuracy is taken from the string before parsing, so 2.50 is shown as 2.50 and not 2.5.
        // A null or unparsable value becomes 0, but it still sets accuracy from its text.
        this.accuracy = getAccuracy(value);
        float floatValue = 0;
        try {
            floatValue = Float.parseFloat(value);
        } catch (Exception e) {

        }

        setNumber(floatValue);

    }

    public float getNumber() {
        return number;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_add) {
            // For example, with max 10, min 0 and number 9.5, the result 10.5 exceeds 10, so the
            // tap is ignored rather than clamped.
            if (max > min && number + 1 > max) {
                return;
            }
            number += 1;
            setNumber(number);
        } else if (id == R.id.tv_sub) {
            // The same rule applies at the lower end: number 0.5 with min 0 stays put, because 0.5
            // minus 1 is below min.
            if (number - 1 < min) {
                return;
            }
            number -= 1;
            setNumber(number);
        }
    }
}
