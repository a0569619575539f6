/*
 * Lets the user type or edit one text value for a cell and returns it to the screen that launched
 * this one. onCreate reads a ReferenceSelVO request from the intent, or uses an empty one if that
 * fails. initViews shows the request's title and current value and raises the keyboard. The select
 * action runs saveInputNum, which packs the text with the request's id, row position, check type
 * and field name into a ReferenceSelResultVO sent back under result code 38. The up button closes
 * without a result.
 */
package wa.android.common.conponets.cellcheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

import wa.android.common.R;
import wa.android.common.activity.BaseDetailActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.utils.WALogUtil;
import wa.android.uiframework.MADialog;

public class CellCheckTextActivity extends BaseDetailActivity {
	/**
	 * Intent extra key under which the caller passes the ReferenceSelVO request.
	 */
	public static final String WA_CellCheckParamKey = "reference.paramkey";
	/**
	 * Intent extra key under which the ReferenceSelResultVO is sent back to the caller.
	 */
	public static final String WA_CellCheckResultKey = "reference.result";
	/**
	 * Request data, made non-null in onCreate before initViews or saveInputNum read it.
	 */
	private ReferenceSelVO waiReferenceVo = null;
	private EditText cellchecktext_text=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cellchecktext);
		cellchecktext_text = (EditText) this.findViewById(R.id.cellchecktext_text);
		cellchecktext_text.requestFocus();

		try {
			// Any failure while unparceling the extra falls back to an empty request instead of
			// ending the activity.
			waiReferenceVo = getIntent().getParcelableExtra(WA_CellCheckParamKey);
		} catch (Exception e) {
			WALogUtil.log(ReferenceSelectActivity.class, e.getStackTrace().toString());
			waiReferenceVo = new ReferenceSelVO();
		}
		if (waiReferenceVo == null) {
			waiReferenceVo = new ReferenceSelVO();
		}
		initViews();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		closeKeyBoard();
		super.onDestroy();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
	}

	private void initViews() {

		String waiReferTitleStr = waiReferenceVo.waiReferTitleStr;
		actionBar.setTitle(waiReferTitleStr);
		if (waiReferenceVo != null) {
			if (waiReferenceVo.waiFiledValue != null) {
				// A null value leaves the field empty, so the user starts from blank text.
				cellchecktext_text.setText(waiReferenceVo.waiFiledValue);
			}
		}
		// Show the soft keyboard after a short delay
		Timer timer = new Timer();
		// Runs once after 200 ms on the Timer's own thread, giving the new view time to take focus
		// before the keyboard is requested.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) cellchecktext_text.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(cellchecktext_text, 0);
			}
		}, 200);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.referselect_menu, menu);
		MenuItem item = menu.findItem(R.id.action_select);
		// Keeps the confirm action in the action bar rather than in the overflow menu.
		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.action_select) {
			closeKeyBoard();
			saveInputNum();
			return true;
		} else if (itemId == R.id.action_add_contract) {
			// Consumed here with no action on this screen.
			return true;
		} else if (itemId == android.R.id.home) {
			closeKeyBoard();
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void saveInputNum() {
		String inputText = cellchecktext_text.getEditableText().toString();
		// Whitespace-only input counts as empty. For "  ", trim gives "", so a dialog asks for
		// content and the activity stays open.
		if (inputText == null || inputText.trim().equalsIgnoreCase("")) {
			MADialog.show("请输入内容！", this, false);
		} else {
			// Reuses the launching intent as the reply, so its original extras travel back along
			// with the result.
			Intent intent = getIntent();
			ReferenceSelResultVO result = new ReferenceSelResultVO();
			String waiReferIdStr = waiReferenceVo.waiReferIdStr;
			result.waiIsConfirm = true;
			result.waiSelItemIdStr = waiReferIdStr;
			result.waiSelItemValueStr = inputText;
			result.waiReferRowGroup = waiReferenceVo.waiReferRowGroup;
			result.waiReferRowRow = waiReferenceVo.waiReferRowRow;
			result.cellCheckType = waiReferenceVo.waiCellCheckType;
			result.filedName = waiReferenceVo.waiFiledName;
			intent.putExtra(WA_CellCheckResultKey, result);
			// The caller must check for result code 38, not RESULT_OK, to read this reply.
			setResult(38, intent);
			finish();
		}
	}

}
