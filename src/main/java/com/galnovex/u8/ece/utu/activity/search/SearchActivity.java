/*
 * Base for search overlays. It shows a top-gravity window with a text field, a result list, an
 * empty-result panel and a bottom container for subclasses. Each text change updates the keyword
 * and schedules a delayed search; when the delay ends, the subclass's startSearch and
 * setAdapterData run, and the list is then sized by the result state. The cancel button, a tap on
 * the result area with an empty field, a touch outside, the back key and onStop all end in onBack,
 * which subclasses may extend. Subclasses supply the search, the adapter binding and the item-tap
 * handling.
 */
package com.galnovex.u8.ece.utu.activity.search;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.common.Utils;

public abstract class  SearchActivity extends Activity implements Handler.Callback {
	
	/**
	 * Message codes handled in handleMessage.
	 */
	private static final int BACK = 0x00;
	private static final int CLEAR = 0x01;
	
	private View searchInput;
	private EditText edtSearch;
	private ImageView imgvSearchClear;
	private Button btnSearchCancel;
	private ListView lvSearchResult;
	private LinearLayout llResultContainer;
	private LinearLayout llNoResult;
	private LinearLayout llBottom;
	private TextWatcher searchTextWatcher;
	
	
	private String keyword;
	private Handler handler;
	/**
	 * Milliseconds between a text change and the search it triggers; 100 unless a subclass sets
	 * another value.
	 */
	private long delayMillionTime;
	/**
	 * True while a search is posted but has not run yet, so that text changes in that window do
	 * not post a second one.
	 */
	private boolean isWaitingToSearch;
	private LinearLayout.LayoutParams listViewLayoutParams;
	private WindowManager.LayoutParams params;

	

	@Override protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // let touches outside the window reach onTouchEvent so it can be dismissed
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
	    		WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
	    
	    setContentView(R.layout.search_activity);
	    getWindow().setGravity(Gravity.TOP);
	    // The activity acts as the handler's callback, so sent messages arrive in handleMessage.
	    handler = new Handler(this);
	    initView();
	    initData();
	    initListener();
	    keyword = "";
	    // The first search runs with an empty keyword. It lets the subclass bind its adapter and
	    // leaves the list at wrap-content with the no-result panel hidden.
	    delayToSearch();
	}
	
	@Override protected void onStop() {
		super.onStop();
		// Any stop, for example switching away, finishes the screen through onBack, so subclass
		// results set there are also set in this case.
		onBack();
	}
	
	@Override protected void onDestroy() {
		// Drops a pending search so that it cannot run against a destroyed screen.
		handler.removeCallbacksAndMessages(null);
		isWaitingToSearch = false;
		super.onDestroy();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_OUTSIDE arrives because of the outside-touch flag set in onCreate; such a touch
		// closes the screen.
		if(MotionEvent.ACTION_OUTSIDE == event.getAction()){
			onBack();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void initView() {
		searchInput = findViewById(R.id.search_input);
		edtSearch = (EditText) searchInput.findViewById(R.id.edt_search);
		edtSearch.setSingleLine();
		imgvSearchClear = (ImageView) searchInput.findViewById(R.id.imgv_search_clear);
		btnSearchCancel = (Button) searchInput.findViewById(R.id.btn_search_cancel);
		btnSearchCancel.setVisibility(View.VISIBLE);

		final int padding = getResources().getDimensionPixelSize(R.dimen.searchCancelPadding);
		btnSearchCancel.setPadding(padding, padding, padding, padding);

		llResultContainer = (LinearLayout) findViewById(R.id.ll_search_result);
		lvSearchResult = (ListView) findViewById(R.id.lv_search_result);
		llNoResult = (LinearLayout) findViewById(R.id.ll_search_result_none);
		llBottom = (LinearLayout) findViewById(R.id.frament_container_bottom);
		searchTextWatcher = getSearchTextWatcher();
		params = getWindow().getAttributes();
		// The window is stretched to full height so that the result area fills the screen below
		// the field.
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
	}

	private void initData() {
		delayMillionTime = 100;
		isWaitingToSearch = false;
	}

	private void initListener() {
		edtSearch.setOnFocusChangeListener(getOnFocusChangeListener());
		edtSearch.addTextChangedListener(searchTextWatcher);
		btnSearchCancel.setOnClickListener(getOnClickListener());
		imgvSearchClear.setOnClickListener(getOnClickListener());
		lvSearchResult.setOnItemClickListener(getOnItemClickListener());
		llResultContainer.setOnClickListener(getOnClickListener());
		edtSearch.requestFocus();
		edtSearch.requestFocusFromTouch();
	}

	private View.OnFocusChangeListener getOnFocusChangeListener() {
		return new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v.getId() == R.id.edt_search) {
					searchInput.setSelected(hasFocus);
				}

			}
		};
	}

	private View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btn_search_cancel) {
					handler.sendEmptyMessage(BACK);
				} else if (v.getId() == R.id.imgv_search_clear) {
					handler.sendEmptyMessage(CLEAR);
				} else if (v.getId() == R.id.ll_search_result) {
					searchContainerClick();
				}
			}
		};
	}

	private void searchContainerClick() {
		// A tap on the result area closes the screen only when the field is empty; the keyboard is
		// hidden first.
		if (edtSearch.getText() == null || edtSearch.getText().length() == 0) {
			InputMethodManager imm = (InputMethodManager) getSystemService(SearchActivity.this.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
			handler.sendEmptyMessage(BACK);
		}
	}

	private AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onResultItemClick(parent, view, position, id);
			}
		};
	}

	/**
	 * Delays the search. The first change posts a search, and later changes within the delay only
	 * update keyword, which the post reads when it runs. Typing "a" then "b" within 100 ms gives
	 * one search for "ab".
	 */
	private void delayToSearch() {
		if (isWaitingToSearch) {
			return;
		}
		isWaitingToSearch = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Cleared before searching, so that a text change made during the search can
				// schedule a new one.
				isWaitingToSearch = false;
				startSearch(keyword);
				setAdapterData(lvSearchResult);
				setResultBackgroud();
			}
		}, delayMillionTime);
	}

	/**
	 * Three cases: an empty keyword hides the no-result panel and shrinks the list; results but no
	 * rows shows the panel; any rows hide the panel and let the list fill the space.
	 */
	private void setResultBackgroud() {
		if (listViewLayoutParams == null) {
			// Fetched once and reused; each call changes its height and sets it back on the list.
			listViewLayoutParams = (LinearLayout.LayoutParams) lvSearchResult.getLayoutParams();
		}
		if (Utils.isNullOrEmpty(keyword)) {
			llNoResult.setVisibility(View.GONE);
			listViewLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		} else if (lvSearchResult.getAdapter().getCount() == 0) {
			llNoResult.setVisibility(View.VISIBLE);
			listViewLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		} else {
			llNoResult.setVisibility(View.GONE);
			listViewLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		}
		lvSearchResult.setLayoutParams(listViewLayoutParams);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case BACK:
			onBack();
			break;
		case CLEAR:
			// Clearing the text fires afterTextChanged, which hides the clear icon and schedules a
			// search with the empty keyword.
			edtSearch.setText("");
			break;
		}
		// Returning false also lets the Handler's own handleMessage run, which does nothing on a
		// plain Handler.
		return false;
	}

	@Override
	public void onBackPressed() {
		onBack();
	}
	
	private  TextWatcher getSearchTextWatcher(){
		return new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && s.length() > 0) {
					imgvSearchClear.setVisibility(View.VISIBLE);
				} else {
					imgvSearchClear.setVisibility(View.INVISIBLE);
				}
				// Kept up to date on every change, so a search that is already posted uses the
				// latest text.
				keyword = String.valueOf(s);
				delayToSearch();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
	};
	}

	protected void setDelayMillionTime(long delayMillionTime) {
		this.delayMillionTime = delayMillionTime;
	}
	
	/**
	 * Both hint setters need the field that super.onCreate creates, so subclasses call them after
	 * it.
	 */
	protected void setSearchHint(String hint){
		edtSearch.setHint(hint);
	}
	
	protected void setSearchHint(int resId){
		edtSearch.setHint(resId);
	}

	protected ViewGroup getBottomContainer() {
		return llBottom;
	}
	
	/**
	 * Finishes with no exit animation; subclasses override this to set a result before calling it.
	 */
	protected void onBack(){
		finish();
		overridePendingTransition(0,0);
	}

	/**
	 * Called on the main thread with the current keyword, which may be empty; it should refill the
	 * data that setAdapterData then shows.
	 */
	public abstract void startSearch(String keyword);

	public abstract void setAdapterData(ListView lvSearchResult);

	public abstract void onResultItemClick(AdapterView<?> parent, View view, int position, long id);
}
