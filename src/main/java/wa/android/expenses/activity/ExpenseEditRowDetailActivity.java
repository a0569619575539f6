/*
 * Edits a single expense line as a form that WARowItemManager builds from JSON, then returns the
 * edited JSON to the caller. initialData reads the line's JSON and extras, gives a new line a
 * fresh GUID, and renders the form into the WADetailView. Tapping a reference cell opens a single-
 * or multi-select reference screen, and onResultRefer writes the choice back into the form. When
 * the chosen record carries cost item class or item class extend fields, those classes are also
 * written into named cells. confirm validates the form and returns the JSON, line id and class
 * values with result code 36.
 */
package wa.android.expenses.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.brinemex.u8.expense.R;

import java.util.HashMap;

import wa.android.common.conponets.ReferenceSelect.ReferenceMultiSelectActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.conponets.item.ItemResultVO;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.view.WADetailView;
import wa.android.expense.common.activity.BaseActivity;
import wa.android.expenses.data.VoucherModule;

public class ExpenseEditRowDetailActivity extends BaseActivity
{
	WARowItemManager detailRowItemManager;
	WARowItemParseVO detailRowItemVO;
	private String lineId;
	private boolean isAddVoucher = false;
	private String vouchid;
	private WADetailView detailView;
	private String operationtypecode;
	/**
	 * Class names and codes start from the caller's extras and are replaced when a reference
	 * selection carries class fields; confirm sends them back.
	 */
	private String costItemClass;
	private String costItemClassCode;
	private String itemClass;
	private String itemClassCode;
	
	/**
	 * Extend keys looked up in a reference selection to read a cost item class or item class code
	 * and name.
	 */
	private String costItemClassCodeFiled = "cExpCCode";
	private String costItemClassFiled = "cExpCName";
	private String itemClassCodeFiled = "citem_class";
	private String itemClassFiled = "citem_className";	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		initProgressDlg();

		initialViews();
		// Must run before initialData, which parses the JSON with detailRowItemManager; the empty
		// VO created there is replaced by the parsed one.
		initRowItemManager();
		initialData();
	}
	
	private void initialViews() {
		setContentView(R.layout.activity_expenseeditrowdetail_expense);	
    	detailView = (WADetailView) findViewById(R.id.expensedetail_editrowview);
	}
	
	// 初始化数据
	private void initialData() {
		Bundle bundle = getIntent().getExtras();

		vouchid = bundle.getString("vouchid");
		lineId = bundle.getString("LineId");
		isAddVoucher = bundle.getBoolean("IsAddVoucher");
		operationtypecode = bundle.getString("operationtypecode");
		costItemClass = bundle.getString("costItemClass");
		costItemClassCode = bundle.getString("costItemClassCode");	
		itemClass = bundle.getString("itemClass");
		itemClassCode = bundle.getString("itemClassCode");

		// A new line gets its id here; an edited line keeps the LineId it was given.
		if(isAddVoucher){
			lineId = VoucherModule.getVoucherGUID();
		}
		String lineJson = bundle.getString("lineJson");
		detailRowItemVO = detailRowItemManager.wafGetRowItemVOFromStr(lineJson, "form"); 

		progressDlg.show();

		updateDetailView();

		progressDlg.dismiss();
	}

    protected void updateDetailView()
    {
		// Clearing first keeps a re-render from appending a second copy of the form.
		detailView.removeAllViews();
		detailRowItemManager.wafParseRowItem(detailRowItemVO, this, detailView);
		detailView.getGroup(0).hideGroupHeader();
     }
    
	private void initRowItemManager()
	{
		detailRowItemManager = new WARowItemManager(this);
		detailRowItemVO = new WARowItemParseVO();
		
		detailRowItemManager.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {

			@Override
			public void onReferRowClick(String waReferIdStr, String waReferActionTypeStr, String waReferMarkStr, String waReferSubStr, String waReferTitleStr, TWARowItemIndexPath waRowIndex, String waReferMode, String waFiledName, String waFiledValue, String waCellCheckType) {
			    ReferenceSelVO data = new ReferenceSelVO();
			    data.waiReferIsHaveSearchBarB = true;
			    data.waiReferIsMutiSectionB = false;
			    data.waiReferMarkStr = waReferMarkStr;
			    data.waiReferIdStr = waReferIdStr;
			    // Group and row of the tapped cell travel with the request so the selection can be
			    // applied back to that cell.
			    data.waiReferRowGroup =waRowIndex.waGroupIndex;
			    data.waiReferRowRow =waRowIndex.waRowIndex;
			    data.waiReferTitleStr =waReferTitleStr;
			    data.waiReferActionTypeStr =waReferActionTypeStr;
			    data.waiCellCheckType = waCellCheckType;
			    data.waiFiledName= waFiledName;
			    data.waiFiledValue = waFiledValue;
			    data.waiReferConponetIdStr = "WANEVOUCH";
			    
			    Intent intent = new Intent();
			    
			    // Only the exact mode "multirefer" opens the multi-select screen; null or any
			    // other mode opens single select.
			    if(waReferMode != null && "multirefer".equals(waReferMode)){
			    	intent.setClass(ExpenseEditRowDetailActivity.this, ReferenceMultiSelectActivity.class);
			    }else{
			    	intent.setClass(ExpenseEditRowDetailActivity.this, ReferenceSelectActivity.class);
			    }
			    
			    intent.putExtra("reference.paramkey", data);
			    
			    //费用项目参数过滤
			    if("getNECostItemReferList".equals(waReferActionTypeStr)){
			    	HashMap<String, String> filters = new HashMap<String, String>();
			    	filters.put("operationtypecode", operationtypecode);
			    	intent.putExtra("intentParamFilter", filters);
			    }
			    
			    startActivityForResult(intent, 0);
				
			}
		});	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reference screens are matched by result code, not by the request code 0 used to
        // start them.
        if(resultCode == ACT_REQUESTCODE_REFERENCE) {
        	onResultRefer(data);
        }
	}	
	
	private void onResultRefer(Intent data) {
		ReferenceSelResultVO resultData = (ReferenceSelResultVO)data.getSerializableExtra("reference.result");	
		ReferenceSelVO inputData = getIntent().getParcelableExtra("reference.paramkey");
		
		// 获取编码
		String costItemCodeTemp = "";
		String itemCodeTemp = "";
		boolean costItemClassChanged = false;
		boolean itemClassChanged = false;
		if(resultData.referInfo != null && resultData.referInfo.getExtend() != null){
			// The cost item class is checked first; because of the else-if, one selection updates
			// at most one of the two class groups.
			if(resultData.referInfo.getExtend().get(costItemClassFiled) != null ){
				costItemCodeTemp = resultData.referInfo.getReferid();
				costItemClass = resultData.referInfo.getExtend().get(costItemClassFiled).getValue();
				costItemClassCode = resultData.referInfo.getExtend().get(costItemClassCodeFiled).getValue();
				costItemClassChanged = true;
			}else if(resultData.referInfo.getExtend().get(itemClassFiled) != null ){
				itemCodeTemp = resultData.referInfo.getReferid();
				itemClass = resultData.referInfo.getExtend().get(itemClassFiled).getValue();
				itemClassCode = resultData.referInfo.getExtend().get(itemClassCodeFiled).getValue();
				itemClassChanged = true;
			}
		}

		if(detailRowItemManager != null){
			// The picked value is applied to the tapped cell first; the class cells below are then
			// written on top of it. For example, a cost item whose extend has cExpCName fills
			// CostItemClassCode, CostItemClass and CostItemCode, the last taking the record's
			// referid.
			detailRowItemManager.wafUpdateRowItem(detailRowItemVO, this, detailView, resultData);
			if (itemClassChanged == true) {
				updateRowItem("ItemClassCode", itemClassCode);
				updateRowItem("ItemClass", itemClass);
				updateRowItem("ItemCode", itemCodeTemp);
			}
			if(costItemClassChanged == true) {
				updateRowItem("CostItemClassCode", costItemClassCode);
				updateRowItem("CostItemClass", costItemClass);
				updateRowItem("CostItemCode", costItemCodeTemp);
			}
		}
	}
	
	/**
	 * Sets a cell in group 0 by its cell name and asks the manager to refresh it; without a
	 * manager it does nothing.
	 */
	private void updateRowItem(String cellName,String cellValue){
		if(detailRowItemManager == null){
			return;
		}
		ItemResultVO resultData = new ItemResultVO();
		resultData.setWaiIsNeedFresh(true);
		resultData.setGroupIndex(0);
		resultData.setWaiItemValueStr(cellValue);
		resultData.setWaiCellName(cellName);
		detailRowItemManager.wafUpdateRowItemByFieldName(detailRowItemVO, this, detailView, resultData);
		
	}

	// 滑动检测未生效，起点始终按 0 计算
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float posX = 0;
		float posY = 0;

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				event.getX();
				event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float dX = event.getX() - posX;
				float dY = event.getY() - posY;

				if (Math.abs(dX) > 40 && Math.abs(dY) > 40)
				{
					return super.onTouchEvent(event);
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	// 显示右侧confirm图标
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.activity_editrowdetailmenu, menu);
		menu.getItem(0).setVisible(true);
		return true;
	}
	
	// 确认或返回
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.action_confirm)
		{	
			confirm();
			return true;
		}
		
		// Every other item goes to the base class, and the event is always reported as handled.
		super.onOptionsItemSelected(item);
		return true;
	}

	// 设置标题导航
	@Override
	protected void initActionBar()
	{
		super.initActionBar();
		
		String title = getResources().getString(R.string.expense_detail);
		actionBar.setTitle(title);
		actionBar.showUpButton(true);
	}

	private void confirm()
	{
		String inputMsg = detailRowItemManager.wafCheckValue(detailRowItemVO);

		// A non-empty message from wafCheckValue means a check failed; the message is shown and
		// the screen stays open with nothing returned.
		if (inputMsg != null && !inputMsg.equals(""))
		{
			showMsgDialog(inputMsg, false);

			return;
		}

		String lineJson = detailRowItemManager.wafGetJsonsString(detailRowItemVO, "form");
		
		Intent myIntent = new Intent();

		myIntent.putExtra("lineJson", lineJson);
		myIntent.putExtra("lineid", lineId);
		myIntent.putExtra("costItemClass", costItemClass);
		myIntent.putExtra("costItemClassCode", costItemClassCode);
		myIntent.putExtra("itemClass", itemClass);
		myIntent.putExtra("itemClassCode", itemClassCode);

		// Code 36 is the result ExpenseEditRowActivity merges back; the line id goes under the
		// lowercase key "lineid".
		setResult(36, myIntent);

		this.finish();
	}

}
