package wa.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * <p>搜索输入框</p>
 * 通过 getView 注册的 OnRefreshUI 收到三种通知：
 * 1 开始搜索（点击输入框，调用方显示搜索历史），2 点了键盘上的搜索键，3 按了回车键。
 * clearSearchState 结束搜索状态：失去焦点并收起键盘，下次点击又从 1 开始。
 */
public class WAEditText extends EditText {

	public interface OnRefreshUI {
		void onRefreshmainUI(int searchState);
	}

	/** 开始搜索 */
	public static final int STATE_SEARCHING = 1;
	/** 键盘搜索键 */
	public static final int STATE_SEARCH_BUTTON = 2;
	/** 回车键 */
	public static final int STATE_ENTER = 3;

	private OnRefreshUI onRefreshUI;
	private boolean searching = false;

	public WAEditText(Context context) {
		super(context);
		init();
	}

	public WAEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WAEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					notifyState(STATE_SEARCH_BUTTON);
					return true;
				}
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						notifyState(STATE_ENTER);
					}
					return true;
				}
				return false;
			}
		});
		setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						notifyState(STATE_ENTER);
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 注册搜索状态的通知
	 */
	public void getView(OnRefreshUI onRefreshUI) {
		this.onRefreshUI = onRefreshUI;
	}

	/**
	 * 输入框本身
	 */
	public EditText getRealText() {
		return this;
	}

	private void notifyState(int state) {
		if (onRefreshUI != null) {
			onRefreshUI.onRefreshmainUI(state);
		}
	}

	private void startSearching() {
		if (!searching) {
			searching = true;
			notifyState(STATE_SEARCHING);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			startSearching();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 结束搜索状态：失去焦点并收起键盘
	 */
	public void clearSearchState() {
		searching = false;
		clearFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}
}
