/*
 * Lists either the expense lines or the budget lines of one voucher, both passed in the launching
 * intent's "dicLineData" map; the "isBudgetInfo" extra being "true" selects budget lines. onCreate
 * reads the extras first, then builds the view, then fills expenseRowData with one
 * OPListItemViewData per line and binds it to the list through ExpenseRowAdapter. Each row keeps
 * its line id in text5. Tapping a row looks that line up again in the same map, has VoucherHelper
 * turn it into a row VO, serialises the VO to JSON through WARowItemManager and opens
 * ExpenseRowDetailActivity with it.
 */
package wa.android.expenses.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinemex.u8.expense.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.expense.common.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.expenses.VoucherHelper;
import wa.android.expenses.adapter.ExpenseRowAdapter;
import wa.android.expenses.data.BudgetInfoData;
import wa.android.expenses.data.BudgetInfoExtend;
import wa.android.expenses.data.VoucherBodyData;
import wa.android.expenses.data.VoucherBodyExtend;

public class ExpenseRowActivity extends BaseActivity {

	private ListView expenseRowListView;
	private ExpenseRowAdapter adapter;
	private List<OPListItemViewData> expenseRowData;

	// 下面的全局变量是页面间传递的数据
	private String vouchid;
	/**
	 * Count taken from the "LineNum" extra; updateExpenseRowView parses it with Integer.valueOf,
	 * so it must be a decimal integer string.
	 */
	private String lineNum;
	// 表示详细费用行与预算信息行
	private String isBudgetInfo;
	/**
	 * Only one of these two maps is filled, chosen by isBudgetInfo; the other stays null for the
	 * life of the page.
	 */
	HashMap<String, VoucherBodyData> dicVoucherLineData = null;
	HashMap<String, BudgetInfoData> dicBudgetInfoLineData = null;
	
	/**
	 * Created in initialData and used by the click handler to turn the tapped line's VO into JSON.
	 */
	WARowItemManager detailRowItemManager;

	WARowItemParseVO detailRowItemVO;

	// -----------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before the base class is created, so vouchid, lineNum, isBudgetInfo and
		// the line map are set before any later step uses them.
		getIntentData();

		super.onCreate(savedInstanceState);

		initProgressDlg();

		initialViews();
		initialData();
	}

	/**
	 * 初始化视图控件
	 */
	private void initialViews() {

		setContentView(R.layout.activity_expenserow_expense);
		expenseRowListView = (ListView) findViewById(R.id.expenserow_listview);
	}

	/**
	 * 初始化数据函数
	 */
	private void initialData() {
		detailRowItemManager = new WARowItemManager(this);
		expenseRowData = new ArrayList<OPListItemViewData>();
		// The dialog is shown and dismissed within this one call, around a synchronous build of
		// the rows.
		progressDlg.show();

		// 判断是要显示详细费用行信息 还是预算信息
		if (isBudgetInfo.equals("true")) {
			// The map given here is the one getIntentData filled for the same isBudgetInfo value,
			// so it is not null.
			insertBudgetInfoRow(dicBudgetInfoLineData);
		}else{
			insertExpenseRow(dicVoucherLineData);			
		}

		updateExpenseRowView();
		progressDlg.dismiss();
	}

	private void getIntentData() {
		Bundle expenseRowBundle = getIntent().getExtras();
		vouchid = expenseRowBundle.getString("vouchid");
		lineNum = expenseRowBundle.getString("LineNum");
		// 区分单据详情与预算详情
		isBudgetInfo = expenseRowBundle.getString("isBudgetInfo");
		if (isBudgetInfo.equals("true")) {
			dicBudgetInfoLineData = (HashMap<String, BudgetInfoData>) expenseRowBundle
					.getSerializable("dicLineData");			
		}else {
			dicVoucherLineData = (HashMap<String, VoucherBodyData>) expenseRowBundle
					.getSerializable("dicLineData");
		}
	}

	/**
	 * Rebuilds the list from scratch, clearing any earlier rows, so a repeat call does not
	 * duplicate lines.
	 */
	private void insertExpenseRow(HashMap<String, VoucherBodyData> lineAllInfos) {
		if (expenseRowData == null) {
			expenseRowData = new ArrayList<OPListItemViewData>();
		} else {
			expenseRowData.clear();
		}
		VoucherHelper helper = new VoucherHelper();
		
		// VoucherHelper decides the row order from the map's values; the map's own iteration order
		// is not used.
		for ( VoucherBodyData voucherBodyData : helper.getOrderBodyInfo(lineAllInfos.values()) 
			) {
			// Lines rejected by isValidLine are skipped, and insertOneRow also skips lines whose
			// body extension is null.
			if (helper.isValidLine(voucherBodyData.getLineId(), voucherBodyData)) {
				insertOneRow(voucherBodyData.getLineId(), voucherBodyData.getBodyExtend());
			}
		}
	}

	// 插入一行
	private void insertOneRow(String lineNum, VoucherBodyExtend expenseDetailInfo) {
		// 空则不处理
		if (expenseDetailInfo == null) {
			return;
		}
		if (expenseRowData == null) {
			expenseRowData = new ArrayList<OPListItemViewData>();
		}
		OPListItemViewData rowData = new OPListItemViewData();

		String ExpenseItem = expenseDetailInfo.getCostItem();
		String UseDepart = expenseDetailInfo.getSpreadDept();
		String UseMoney = expenseDetailInfo.getExpenseMoney();
		String ExpensePerson = expenseDetailInfo.getExpenserName();
		// 将费用明细列表添加到现有的list中
		rowData.setText1(ExpenseItem);
		rowData.setText2(UseDepart);
		rowData.setText3(UseMoney);
		rowData.setText4(ExpensePerson);
		// text5 carries the line id, which the click handler later reads back as the key into the
		// line map.
		rowData.setText5(lineNum);

		expenseRowData.add(rowData);
	}

	/**
	 * 更新界面视图
	 */
	public void updateExpenseRowView() {

		expenseRowListView.setVisibility(View.VISIBLE);
		TextView tipText = (TextView) findViewById(R.id.expenserow_tiptext);

		// For example "51" shows the tip and "50" hides it.
		if (Integer.valueOf(lineNum) > 50) {
			tipText.setVisibility(View.VISIBLE);
		} else {
			tipText.setVisibility(View.GONE);
		}

		// A new adapter is bound on each call, wrapping the current expenseRowData list.
		adapter = new ExpenseRowAdapter(this);
		adapter.setListViewData(expenseRowData);
		expenseRowListView.setAdapter(adapter);

		expenseRowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("vouchid", vouchid);
				// The tapped row's id is used both as the "LineId" extra and as the key for the
				// lookup below.
				String lineNum = expenseRowData.get(position).getText5();
				bundle.putString("LineId", lineNum);
				//该属性用于标识详细费用行上一个页面的数据是否是预算信息
				bundle.putString("isBudgetInfo", isBudgetInfo);
				
				VoucherHelper helper = new VoucherHelper();				
				if (isBudgetInfo.equals("true")) {
					// A one-entry map limits refreshRowInfo to the tapped line.
					HashMap<String, BudgetInfoData> t = new HashMap<String, BudgetInfoData>();
					t.put(lineNum, dicBudgetInfoLineData.get(lineNum));
					detailRowItemVO = helper.refreshRowInfo(t);
				}else {
					HashMap<String, VoucherBodyData> t = new HashMap<String, VoucherBodyData>();
					t.put(lineNum, dicVoucherLineData.get(lineNum));
					detailRowItemVO = helper.refreshRowInfo(t, false);					
				}				
				// The JSON is written in "form" mode; ExpenseRowDetailActivity parses it back with
				// the same tag.
				intent.putExtra("lineJson", detailRowItemManager.wafGetJsonFromVO(detailRowItemVO, "form"));
				intent.putExtras(bundle);
				intent.setClass(ExpenseRowActivity.this,
						ExpenseRowDetailActivity.class);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		String title = getResources().getString(R.string.expense_row);
		//如果isBudgetInfo标识为true 显示预算详情
		if (isBudgetInfo.equals("true")) {
			title = getResources().getString(R.string.budget_row);			
		}else {
			title = getResources().getString(R.string.expense_row);		
		}
		actionBar.setTitle(title);
		actionBar.showUpButton(true);
	}

	/**
	 * 预算信息内容拼接函数
	 * @param lineAllInfos
	 */
	private void insertBudgetInfoRow(HashMap<String, BudgetInfoData> lineAllInfos) {
		if (expenseRowData == null) {
			expenseRowData = new ArrayList<OPListItemViewData>();
		} else {
			expenseRowData.clear();
		}
		VoucherHelper helper = new VoucherHelper();
		
		// Unlike expense lines, budget lines get no isValidLine check; only a null budget
		// extension is skipped in insertOneRow.
		for (BudgetInfoData info : helper.getBudgetInfo(lineAllInfos.values())) {
			insertOneRow(info.getLineId(), info.getBudgetInfoExtend());
		}
	}
	private void insertOneRow(String lineNum, BudgetInfoExtend budgetInfo) {
		if (budgetInfo == null) {
			return;
		}
		if (expenseRowData == null) {
			expenseRowData = new ArrayList<OPListItemViewData>();
		}
		OPListItemViewData rowData = new OPListItemViewData();

		budgetInfo.getBudgetItemCode();
		String BudgetItemName = budgetInfo.getBudgetItemName();
		String UsedMoney = budgetInfo.getPort1Value();
		String AvailMoney = budgetInfo.getPort2Value();
		// 将费用明细列表添加到现有的list中
		rowData.setText1(BudgetItemName);
		rowData.setText2(UsedMoney);
		rowData.setText3(AvailMoney);
		// Budget rows fill text1 to text3 and text5 only; text4 is left unset.
		rowData.setText5(lineNum);

		expenseRowData.add(rowData);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For expense lines, a back key press returns RESULT_OK with the launching intent and closes
		// the page. Budget lines set no result.
		if (isBudgetInfo.equals("true")) {
			//什么都不操作
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			this.finish();
		}
		// The base handler still receives the key after finish() has been called.
		return super.onKeyDown(keyCode, event);
	}
}
