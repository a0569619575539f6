/*
 * Shows the lines of an expense voucher as a list and lets the user add, edit and delete lines
 * before handing the edited line map back to the caller. The map of line id to VoucherBodyData
 * arrives in the launching intent under "dicLineData". insertExpenseRow rebuilds the list items
 * from that map, and updateExpenseRowView binds a fresh adapter to them. Tapping a row or choosing
 * add opens ExpenseEditRowDetailActivity with that line's form JSON. A result with code 36 is
 * merged back into the map by onResultAddRow, which then rebuilds the list. Confirm returns the
 * map with code 37, while back and other menu items return the launching intent.
 */
package wa.android.expenses.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinemex.u8.expense.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.expense.common.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.expenses.VoucherHelper;
import wa.android.expenses.adapter.ExpenseRowAdapter;
import wa.android.expenses.data.OperateState;
import wa.android.expenses.data.VoucherBodyData;
import wa.android.expenses.data.VoucherBodyExtend;

public class ExpenseEditRowActivity extends BaseActivity
{

	private ListView expenseRowListView;
	/**
	 * List items shown by the adapter, one per valid line; text5 of each item holds the line id,
	 * which is how a list position is mapped back to a key of dicVoucherLineData.
	 */
	private List<OPListItemViewData> expenseRowData;
	private ExpenseRowAdapter adapter;

	private String vouchid;
	/**
	 * Line count passed in as "LineNum"; only used to decide whether the tip text is shown.
	 */
	private int lineNum;
	private Boolean isAddVoucher = false;
	/**
	 * Line id to line data, read from the launching intent and changed in place by adds, edits,
	 * class updates and deletes; setReturnInfo hands this same map back.
	 */
	HashMap<String, VoucherBodyData> dicVoucherLineData = null;
	WARowItemManager detailRowItemManager;
	/**
	 * Form last built for the detail screen; addRow reuses it as the template for a new line, so
	 * after a row has been opened the next new line starts from that row's form.
	 */
	WARowItemParseVO detailRowItemVO;

	/**
	 * Field values blanked when building a new line's JSON, so a new row does not inherit the
	 * template's amounts.
	 */
	HashMap<String, String> resetFieldValues = null;
	private String operationtypecode;

	/**
	 * Class names and codes from the last detail result; addRow passes them on so a new line
	 * starts with the classes chosen last.
	 */
	private String costItemClass;
	private String costItemClassCode;
	private String itemClass;
	private String itemClassCode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initProgressDlg();

		initialViews();
		// The adapter bound here gets expenseRowData while it is still null; updateExpenseRowView
		// builds a new adapter once initialData has filled the list.
		initListView();
		bindListViewEvent();
		initialData();
	}

	private void initialViews()
	{
		setContentView(R.layout.activity_expenseeditrow_expense);
		expenseRowListView = (ListView) findViewById(R.id.expenseeditrow_listview);
		expenseRowListView.setCacheColorHint(Color.WHITE);

	}

	public void loadNullLayout(boolean isNull)
	{
		LinearLayout nullLayout = (LinearLayout) findViewById(R.id.expenseeditrow_nulllinearlayout_expense);
		// Clearing first keeps repeated calls from stacking more than one placeholder view.
		nullLayout.removeAllViews();

		if (isNull)
		{
			expenseRowListView.setVisibility(View.GONE);
			nullLayout.addView(View.inflate(this, R.layout.layout_nulldata_expense, null));
		}
		else
		{
			expenseRowListView.setVisibility(View.VISIBLE);
			nullLayout.removeAllViews();

		}
	}

	private void initialData()
	{
		detailRowItemManager = new WARowItemManager(this);

		Bundle bundle = getIntent().getExtras();

		vouchid = bundle.getString("vouchid");
		lineNum = bundle.getInt("LineNum");
		isAddVoucher = bundle.getBoolean("isAddVoucher");
		dicVoucherLineData = (HashMap<String, VoucherBodyData>) bundle.getSerializable("dicLineData");
		operationtypecode = bundle.getString("operationtypecode");

		// With no line info the list is never built and expenseRowData stays null, so only the
		// placeholder is shown.
		if (!new VoucherHelper().isExistRowInfo(dicVoucherLineData))
		{
			loadNullLayout(true);
			return;
		}
		expenseRowData = new ArrayList<OPListItemViewData>();

		progressDlg.show();

		insertExpenseRow(dicVoucherLineData);

		updateExpenseRowView();

		progressDlg.dismiss();
	}

	/**
	 * Rebuilds the list from scratch on every call, so items for deleted or changed lines do not
	 * linger; the list order is the one getOrderBodyInfo returns.
	 */
	private void insertExpenseRow(HashMap<String, VoucherBodyData> dicVoucherLineData)
	{
		if (expenseRowData == null)
		{
			expenseRowData = new ArrayList<OPListItemViewData>();
		}
		else
		{
			expenseRowData.clear();
		}

		VoucherHelper vhelper = new VoucherHelper();
		List<VoucherBodyData> listVoucherBodyData = vhelper.getOrderBodyInfo(dicVoucherLineData.values());

		for (VoucherBodyData voucherBodyData : listVoucherBodyData)
		{
			// Lines rejected by isValidLine are left out of the list but stay in the map.
			boolean isValid = vhelper.isValidLine(voucherBodyData.getLineId(), voucherBodyData);
			if (isValid)
			{
				insertOneRow(voucherBodyData.getLineId(), voucherBodyData.getBodyExtend());
			}
		}
	}

	private void insertOneRow(String lineID, VoucherBodyExtend voucherBodyExtend)
	{
		// A line without a body extend has nothing to display and gets no list item.
		if (voucherBodyExtend == null)
			return;
		if (expenseRowData == null)
		{
			expenseRowData = new ArrayList<OPListItemViewData>();
		}

		OPListItemViewData item = new OPListItemViewData();
		String consumeproject = voucherBodyExtend.getCostItem();
		String consumedept = voucherBodyExtend.getSpreadDept();
		String consumeamount = voucherBodyExtend.getExpenseMoney();
		String belongman = voucherBodyExtend.getExpenserName();
		// Item texts in order are cost item, spread department, expense amount, expenser name,
		// then the line id used for lookups.
		item.setText1(consumeproject);
		item.setText2(consumedept);
		item.setText3(consumeamount);
		item.setText4(belongman);
		item.setText5(lineID);

		expenseRowData.add(item);

	}

	private void initListView()
	{
		adapter = new ExpenseRowAdapter(this);
		adapter.setListViewData(expenseRowData);
		expenseRowListView.setAdapter(adapter);
	}

	private void bindListViewEvent()
	{
		expenseRowListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
		{
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				// One context entry with item id 0, handled by onContextItemSelected as a row
				// delete.
				menu.add(0, 0, 0, "删行");

			}
		});

		expenseRowListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("vouchid", vouchid);
				// With IsAddVoucher false the detail screen keeps this line id instead of
				// generating a new one.
				bundle.putBoolean("IsAddVoucher", false);
				// The position indexes expenseRowData, so the list must match what the adapter
				// shows.
				String lineID = expenseRowData.get(position).getText5();
				bundle.putString("LineId", lineID);
				bundle.putString("operationtypecode", operationtypecode);

				VoucherHelper vhelper = new VoucherHelper();
				// A single-entry map makes refreshRowInfo build the form for just the tapped line.
				HashMap<String, VoucherBodyData> dicTempLineData = new HashMap<String, VoucherBodyData>();
				dicTempLineData.put(lineID, dicVoucherLineData.get(lineID));
				detailRowItemVO = vhelper.refreshRowInfo(dicTempLineData, false);
				intent.putExtra("lineJson", detailRowItemManager.wafGetJsonFromVO(detailRowItemVO, "form"));
				intent.putExtra("costItemClass", dicVoucherLineData.get(lineID).getCostItemClass());
				intent.putExtra("costItemClassCode", dicVoucherLineData.get(lineID).getCostItemClassCode());
				intent.putExtra("itemClass", dicVoucherLineData.get(lineID).getItemClass());
				intent.putExtra("itemClassCode", dicVoucherLineData.get(lineID).getItemClassCode());

				intent.putExtras(bundle);

				intent.setClass(ExpenseEditRowActivity.this, ExpenseEditRowDetailActivity.class);

				startActivityForResult(intent, ACT_EDIT_ROW);
			}
		});
	}

	public void updateExpenseRowView()
	{
		expenseRowListView.setVisibility(View.VISIBLE);
		TextView tipView = (TextView) findViewById(R.id.expenseeditrow_tiptext);

		// For example, 51 lines show the tip while 50 hide it.
		if (lineNum > 50)
		{
			tipView.setVisibility(View.VISIBLE);
		}
		else
		{
			tipView.setVisibility(View.GONE);
		}

		LinearLayout noData = (LinearLayout) findViewById(R.id.expenseeditrow_nulllinearlayout_expense);
		noData.removeAllViews();

		// A new adapter is bound to the current list instead of notifying the old one.
		this.initListView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only code 36, which the detail screen sets on confirm, is handled; cancelled or other
		// results leave the map unchanged.
		if (resultCode == 36)
		{
			onResultAddRow(requestCode, data);
		}
	}

	@SuppressWarnings("unchecked")
	private void onResultAddRow(int requestCode, Intent data)
	{
		String lineJson = data.getStringExtra("lineJson");
		String lineID = data.getStringExtra("lineid");
		costItemClass = data.getStringExtra("costItemClass");
		costItemClassCode = data.getStringExtra("costItemClassCode");
		itemClass = data.getStringExtra("itemClass");
		itemClassCode = data.getStringExtra("itemClassCode");
		
		detailRowItemVO = detailRowItemManager.wafGetRowItemVOFromStr(lineJson, "form");
		ArrayList<WAGroup> groups = detailRowItemVO.waFGetGroup();

		VoucherHelper vHelper = new VoucherHelper();
		// The request code separates a new line (added to the map) from an edited one (updated in
		// place); lineID is the id the detail screen sent back.
		if (requestCode == ACT_ADD_ROW)
		{
			vHelper.addExpenseRow(dicVoucherLineData, groups, lineID);
		}
		if (requestCode == ACT_EDIT_ROW)
		{
			vHelper.updateExpenseRow(dicVoucherLineData, groups, lineID);
		}
		
		// 判断有无费用项目参照，有则更新款项类型；如果没有则不更新
		if (costItemClassCode != null && !"".equals(costItemClassCode)) {
			dicVoucherLineData.get(lineID).setCostItemClass(costItemClass);
			dicVoucherLineData.get(lineID).setCostItemClassCode(costItemClassCode);					//款项类型编码
			dicVoucherLineData.get(lineID).getBodyExtend().setCostItemClassCode(costItemClassCode);
			dicVoucherLineData.get(lineID).getBodyExtend().setCostItemClassName(costItemClass);
		}
		// 判断有无项目大类参照，有则更新项目大类；如果没有则不更新
		if (itemClassCode != null && !"".equals(itemClassCode)) {
			dicVoucherLineData.get(lineID).setItemClass(itemClass);
			dicVoucherLineData.get(lineID).setItemClassCode(itemClassCode);
			dicVoucherLineData.get(lineID).getBodyExtend().setItemClassCode(itemClassCode);
			dicVoucherLineData.get(lineID).getBodyExtend().setItemClassName(itemClass);
		}

		// Rebuild and rebind after the map changes, so the list shows the edited or added line.
		insertExpenseRow(dicVoucherLineData);

		updateExpenseRowView();
	}

	// 设置标题导航
	@Override
	protected void initActionBar()
	{
		super.initActionBar();
		String title = getResources().getString(R.string.expense_row);
		actionBar.setTitle(title);
		actionBar.showUpButton(true);
	}

	// 删行
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId())
        {
            case 0:
        		// The position comes from the adapter context menu info, the same index used in
        		// expenseRowData.
        		delRow(menuInfo.position);
                Toast.makeText(this, "删行", Toast.LENGTH_LONG).show();
                break;

            default:
            	break;
        }
        return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.activity_editrowmenu, menu);
		// Forces the first menu entry visible whatever the menu file sets.
		menu.getItem(0).setVisible(true);
		return true;
	}

	// 添加行、确认返回数据，其余菜单项直接返回
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.action_add_row)
		{
			addRow();
			return true;
		}
		else if (id == R.id.action_confirm_row)
		{
			setReturnInfo();
			return true;
		}
		// The caller gets its own launching intent back, not the edited map.
		setResult(RESULT_OK, getIntent());
		this.finish();
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes without returning the edits.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(RESULT_OK, getIntent());
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setReturnInfo()
	{
		Intent myIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("dicLineData", dicVoucherLineData);
		myIntent.putExtras(bundle);

		// Code 37 tells the caller the map came back under "dicLineData", the same key it was read
		// from.
		setResult(37, myIntent);
		this.finish();
	}

	// 添加一项消费
	private void addRow()
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("vouchid", vouchid);
		// An empty LineId with IsAddVoucher true makes the detail screen create a fresh GUID for
		// the new line.
		bundle.putString("LineId", "");
		bundle.putBoolean("IsAddVoucher", true);

		VoucherHelper vhelper = new VoucherHelper();

		if (detailRowItemVO == null)
		{
			// Built from the whole map only the first time; later adds reuse whatever form was
			// last set.
			detailRowItemVO = vhelper.refreshRowInfo(dicVoucherLineData, true);
		}

		if (resetFieldValues == null)
		{
			resetFieldValues = new HashMap<String, String>();
			resetFieldValues.put("ExpenseMoney", "");
			resetFieldValues.put("VouchMoney", "");
		}
		bundle.putString("lineJson", detailRowItemManager.wafGetJsonFromVOEx(detailRowItemVO, "form",
				resetFieldValues));
		bundle.putString("operationtypecode", operationtypecode);	
		bundle.putString("costItemClass", costItemClass);	
		bundle.putString("costItemClassCode", costItemClassCode);	
		bundle.putString("itemClass", itemClass);	
		bundle.putString("itemClassCode", itemClassCode);	

		intent.putExtras(bundle);

		intent.setClass(ExpenseEditRowActivity.this, ExpenseEditRowDetailActivity.class);
		startActivityForResult(intent, ACT_ADD_ROW);
	}

	// 删除一项消费
	private void delRow(int position)
	{
		String lineID = expenseRowData.get(position).getText5();
		// The line is marked Delete in the map rather than removed, so it is still returned to the
		// caller with that state.
		dicVoucherLineData.get(lineID).setLineState(OperateState.Delete);

		expenseRowData.remove(position);
		adapter.notifyDataSetChanged();

		// When the map reports no line info left, the empty placeholder replaces the list.
		if (!new VoucherHelper().isExistRowInfo(dicVoucherLineData))
		{
			loadNullLayout(true);
			return;
		}
	}
}
