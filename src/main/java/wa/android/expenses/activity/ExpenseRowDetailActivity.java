/*
 * Shows the fields of one expense or budget line. The line arrives as a "form" JSON string in the
 * "lineJson" extra. getIntentData turns that string back into a row VO through WARowItemManager
 * before the base class is created, and updateDetailView has the same manager draw the VO into the
 * WADetailView. The title is chosen by whether "isBudgetInfo" is "true".
 */
package wa.android.expenses.activity;

import android.os.Bundle;
import android.view.MotionEvent;

import com.brinemex.u8.expense.R;

import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.view.WADetailView;
import wa.android.expense.common.activity.BaseActivity;

/**
 * 明细行的详情页面
 */
public class ExpenseRowDetailActivity extends BaseActivity {
	// 详情明细界面视图
	private WADetailView detailView;

	// 下面的全局变量是页面间传递的数据
	private String vouchId;
	private String lineId;
	private String isBudgetInfo;//该属性用于区分是否是预算信息
	// -----------------------------------------------------------------------------

	//跟明细行有关的视图处理脚本及数据
	WARowItemParseVO detailRowItemVO;
	WARowItemManager detailRowItemManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras and the parsed VO are ready before the base class is created and before
		// updateDetailView runs.
		getIntentData();

		super.onCreate(savedInstanceState);

		initProgressDlg();

		initialViews();
		initialData();
	}

	/**
	 * initialize content data call function
	 */
	private void initialViews() {

		setContentView(R.layout.activity_expenserowdetail_expense);
		detailView = (WADetailView) findViewById(R.id.expensedetail_detailview);
	}

	/**
	 * initialize outer data call function
	 */
	private void initialData() {

		progressDlg.show();
		updateDetailView();

		progressDlg.dismiss();
	}

	private void getIntentData() {
		// 获取明细行数据脚本
		detailRowItemManager = new WARowItemManager(this);
		
		Bundle expenseRowDetailBundle = getIntent().getExtras();
		vouchId = expenseRowDetailBundle.getString("vouchid");
		lineId = expenseRowDetailBundle.getString("LineId");
		isBudgetInfo = expenseRowDetailBundle.getString("isBudgetInfo");
		
		// 明细行字段逻辑处理
		String lineJson = expenseRowDetailBundle.getString("lineJson");
		detailRowItemVO = detailRowItemManager.wafGetRowItemVOFromStr(lineJson, "form");
	}

	protected void updateDetailView() {
		// Clearing first keeps a repeat call from stacking a second copy of the rows.
		detailView.removeAllViews();
		detailRowItemManager.wafParseViewRowItem(detailRowItemVO, this, detailView);
		
		// Expects the parsed VO to produce at least one group, whose header is then hidden.
		detailView.getGroup(0).hideGroupHeader();
	}

	/**
	 * 拦截触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			event.getX();
			event.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_UP:
			float x = event.getX();
			float deltaY = 0.0F - event.getY();

			if (Math.abs(0.0F - x) > 40) {// 看看移动步长是否大于可允许的最小值
				Math.abs(deltaY);
			}

			break;

		}
		// The event always goes on to the base handler.
		return super.onTouchEvent(event);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		if (isBudgetInfo.equals("true")) {
			actionBar.setTitle(getResources().getString(R.string.budget_detail));
		}else {
			actionBar.setTitle(getResources()
					.getString(R.string.expense_detail));
		}
		actionBar.showUpButton(true);
	}

}
