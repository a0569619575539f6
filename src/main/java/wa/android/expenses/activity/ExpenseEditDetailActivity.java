/*
 * Lets the user create or edit an expense voucher: it loads the voucher from the server, shows its
 * head fields and a summary row for its lines, collects edits from child screens, and posts the
 * result back. onCreate runs initialViews, initRowItemManager, initialData and initOthers in that
 * order, and the server response goes through doRequested, which fills headItemVO, headExtend and
 * dicVoucherLineData. Reference pickers, the line editor and photo pickers return through
 * onActivityResult, which updates those same structures. Saving turns the head groups and line map
 * into JSON strings with parseJsonObject, sends them, and rebuilds the screen from the voucher the
 * server returns.
 */
package wa.android.expenses.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinemex.u8.expense.R;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.utils.FileUtils;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.ne.ExpenseVouch;
import nc.vo.wa.component.ne.ExpenseVouchLine;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ItemVO;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceMultiSelectActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.conponets.item.ItemResultVO;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.utils.WAStringUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.WABaseServers;
import wa.android.constants.WAMessageText;
import wa.android.expense.common.activity.AttachmentPopupWindow;
import wa.android.expense.common.activity.BaseActivity;
import wa.android.expense.common.activity.ImageSwitcherActivity;
import wa.android.expense.common.conponets.attachment.AttachmentEditActivity;
import wa.android.expense.common.conponets.attachment.AttachmentListActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.expense.constants.ActionTypes;
import wa.android.expense.constants.MessageText;
import wa.android.constants.Servers;
import wa.android.expenses.VoucherHelper;
import wa.android.expenses.data.AttachmentInfo;
import wa.android.expenses.data.OperateState;
import wa.android.expenses.data.OperationTypeData;
import wa.android.expenses.data.VoucherBodyData;
import wa.android.expenses.data.VoucherHeadExtend;
import wa.android.expenses.data.VoucherModule;
import wa.framework.component.network.VOHttpResponse;

public class ExpenseEditDetailActivity extends BaseActivity {

	/**
	 * Request codes for the camera, the gallery picker and the attachment editor; onActivityResult
	 * uses them only when the result code is RESULT_OK.
	 */
	private static final int REQUEST_CODE_CAPTURE_IMAGE = 100;
	private static final int REQUEST_CODE_TAKE_PICTURE = 200;
	private static final int REQUEST_ATTACHMENT_EDIT = 300;

	private WADetailView editDetailView;
	private AttachmentPopupWindow popupWindow = null;
	WARowItemParseVO headItemVO;
	WARowItemParseVO detailRowItemVO;
	WARowItemManager headItemManager;

	private String vouchid;
	private long version;
	private boolean isFocused;
	/**
	 * Voucher lines keyed as returned by VoucherHelper.generateExpenseRow; the line editor
	 * replaces this map with the one it sends back.
	 */
	HashMap<String, VoucherBodyData> dicVoucherLineData = null;
	/**
	 * Map of lines as loaded from the server; generateVouchJson uses its keys to mark a line as
	 * Update rather than Insert.
	 */
	HashMap<String, VoucherBodyData> originalVoucherLineData = null;

	OperationTypeData operationTypeData = null;
	VoucherHeadExtend headExtend = null;
	/**
	 * Field names whose values have thousands separators stripped before they go into the save
	 * JSON.
	 */
	HashMap<String, String> numericFields = null;
	/**
	 * Head and body field names that parseJsonObject leaves out of the JSON sent on save; both
	 * sets are checked for every group, head or line.
	 */
	HashMap<String, String> headOnlyReadFields = null;
	HashMap<String, String> bodyOnlyReadFields = null;

	/**
	 * Line count shown on the summary row and passed to the line editor; recomputed by
	 * accountRowNum before each use.
	 */
	private int lineNum = -1;
	/**
	 * True while the voucher has never been saved; cleared after a successful save so later saves
	 * send a version and SysState 2.
	 */
	private boolean isAddVoucher = false;
	/**
	 * Fixed at start from the same extra as isAddVoucher but never cleared, so the result code on
	 * leaving stays ACT_EXPENSEADD even after a save.
	 */
	private boolean isNewAction = false;
	private boolean isSaved = false;
	/**
	 * Attachment file id sent with the load request and written into the save JSON and each new
	 * attachment.
	 */
	private String fileId;
	private String strImgPath = "";
	private String strPicturePath = "";
	
	private boolean isClearImage = false;
	private Uri captureUri = null;
	private String captureFilePath = "";
	
	/**
	 * Keys in a reference result's extend map that carry the income/expense item class code and
	 * name.
	 */
	private String itemClassCodeFiled = "citem_class";// 收支项目分类
	private String itemClassFiled = "citem_className";
	/**
	 * Set from the attachment editor's result; when true the save JSON carries the attachment file
	 * id.
	 */
	private boolean uploadAttachment = false;
	private ArrayList<OPListItemViewData> attachmentListData;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without the server ability the screen only shows a message and skips all setup, so none
		// of the fields below are initialised.
		if (!App.context().getServer()
				.hasAbility("nemultiattachment")) {
			showMsgDialog("请在服务端更新网上报销[NE]模块补丁。", true);
			return;
		}
		
		initProgressDlg();
		initialViews();
		initRowItemManager();
		initialData();
		initOthers();
	}
	
	/**
	 * Fills the three name sets that parseJsonObject consults; it runs after initialData starts
	 * the request, so the sets are in place before the asynchronous response is handled.
	 */
	private void initOthers() {
		
		//可参照，android/expense/common/util/StringUtil.java中的方法formatStrToDouble解析字符串
		//本项目中是在比较特殊的情况下解析字符串，所以没有用formatStrToDouble
		numericFields = new HashMap<String, String>();
		numericFields.put("cDefine16", "cDefine16");
		numericFields.put("cDefine7", "cDefine7");
		numericFields.put("ExpenseMoney", "ExpenseMoney");
		numericFields.put("cDefine26", "cDefine26");
		numericFields.put("cDefine27", "cDefine27");
		numericFields.put("VouchMoney", "VouchMoney");
		
		// Keys are the field names themselves, so a name that is added twice only overwrites its
		// own entry.
		headOnlyReadFields = new HashMap<String, String>();
		//单据类型
		headOnlyReadFields.put("OperationTypeCode", "OperationTypeCode");
		//币种
		headOnlyReadFields.put("Currency", "Currency");
		//部门
		headOnlyReadFields.put("DeptCode", "DeptCode");
		//人员
		headOnlyReadFields.put("ExpenserCode", "ExpenserCode");
		//摊提部门
		headOnlyReadFields.put("SpreadDeptCode", "SpreadDeptCode");
		//汇率
		headOnlyReadFields.put("LocalMoney", "LocalMoney");
		//收支项目分类编码
		headOnlyReadFields.put("ItemClassCode", "ItemClassCode");
		//收支项目分类
		headOnlyReadFields.put("ItemClass", "ItemClass");
		//收支项目
		headOnlyReadFields.put("ItemCode", "ItemCode");
		//期初标志
		headOnlyReadFields.put("IsBegin", "IsBegin");
		//银行编码
		headOnlyReadFields.put("BankCode", "BankCode");
		//预算项目编码
		headOnlyReadFields.put("BudgetItemCode", "BudgetItemCode");
		
		headOnlyReadFields.put("IsWfControlled", "IsWfControlled");

		headOnlyReadFields.put("IsAudit", "IsAudit");

		headOnlyReadFields.put("VouchState", "VouchState");

		headOnlyReadFields.put("AgentID", "AgentID");

		headOnlyReadFields.put("AuditDate", "AuditDate");

		headOnlyReadFields.put("AuditInfo", "AuditInfo");

		headOnlyReadFields.put("AuditState", "AuditState");

		headOnlyReadFields.put("HXDate", "HXDate");

		headOnlyReadFields.put("IsFinalAudit", "IsFinalAudit");

		headOnlyReadFields.put("IsProxyVoucher", "IsProxyVoucher");

		headOnlyReadFields.put("IsSettle", "IsSettle");

		headOnlyReadFields.put("MakerID", "MakerID");

		headOnlyReadFields.put("OverBudget", "OverBudget");

		headOnlyReadFields.put("OverBudgetAuditDate", "OverBudgetAuditDate");

		headOnlyReadFields.put("OverBudgetAuditDesc", "OverBudgetAuditDesc");

		headOnlyReadFields.put("OverBudgetAuditor", "OverBudgetAuditor");

		headOnlyReadFields.put("BudgetItemName", "BudgetItemName");

		headOnlyReadFields.put("BudgetState", "BudgetState");

		headOnlyReadFields.put("Port1", "Port1");

		headOnlyReadFields.put("Port2", "Port2");

		headOnlyReadFields.put("Port3", "Port3");

		headOnlyReadFields.put("Port4", "Port4");

		headOnlyReadFields.put("Port5", "Port5");

		headOnlyReadFields.put("Port6", "Port6");

		headOnlyReadFields.put("Port1Value", "Port1Value");

		headOnlyReadFields.put("Port2Value", "Port2Value");

		headOnlyReadFields.put("Port3Value", "Port3Value");

		headOnlyReadFields.put("Port4Value", "Port4Value");

		headOnlyReadFields.put("Port5Value", "Port5Value");

		headOnlyReadFields.put("Port6Value", "Port6Value");

		headOnlyReadFields.put("Verifier", "Verifier");

		headOnlyReadFields.put("PayState", "PayState");

		headOnlyReadFields.put("IsBegin", "IsBegin");

		headOnlyReadFields.put("AuditDateTime", "AuditDateTime");

		headOnlyReadFields.put("IOType", "IOType");

		headOnlyReadFields.put("BankCode", "BankCode");

		headOnlyReadFields.put("BankAccount", "BankAccount");
		
		
		bodyOnlyReadFields = new HashMap<String, String>();
		
		//部门
		bodyOnlyReadFields.put("DeptCode", "DeptCode");
		bodyOnlyReadFields.put("DeptName", "DeptName");
		//人员
		bodyOnlyReadFields.put("ExpenserCode", "ExpenserCode");
		bodyOnlyReadFields.put("ExpenserName", "ExpenserName");
		//汇率
		bodyOnlyReadFields.put("LocalMoney", "LocalMoney");
		//摊提部门
		bodyOnlyReadFields.put("SpreadDeptCode", "SpreadDeptCode");
		//费用项目分类
		bodyOnlyReadFields.put("CostItemClassCode", "CostItemClassCode");
		bodyOnlyReadFields.put("CostItemClass", "CostItemClass");
		//费用项目
		bodyOnlyReadFields.put("CostItemCode", "CostItemCode");
		//起点综合区域
		bodyOnlyReadFields.put("BeginRegionCode", "BeginRegionCode");
		//终点综合区域
		bodyOnlyReadFields.put("EndRegionCode", "EndRegionCode");
		//车辆
		bodyOnlyReadFields.put("VehicleCode", "VehicleCode");
		//收支项目分类
		bodyOnlyReadFields.put("ItemClassCode", "ItemClassCode");
		bodyOnlyReadFields.put("ItemClass", "ItemClass");
		//收支项目
		bodyOnlyReadFields.put("ItemCode", "ItemCode");
		//预算项目名称
		bodyOnlyReadFields.put("BudgetItemName", "BudgetItemName");
		//预算项目编码
		bodyOnlyReadFields.put("BudgetItemCode", "BudgetItemCode");
		//预算状态
		bodyOnlyReadFields.put("BudgetState", "BudgetState");

		bodyOnlyReadFields.put("Port1", "Port1");

		bodyOnlyReadFields.put("Port2", "Port2");

		bodyOnlyReadFields.put("Port3", "Port3");

		bodyOnlyReadFields.put("Port4", "Port4");

		bodyOnlyReadFields.put("Port5", "Port5");

		bodyOnlyReadFields.put("Port6", "Port6");

		bodyOnlyReadFields.put("Port1Value", "Port1Value");

		bodyOnlyReadFields.put("Port2Value", "Port2Value");

		bodyOnlyReadFields.put("Port3Value", "Port3Value");

		bodyOnlyReadFields.put("Port4Value", "Port4Value");

		bodyOnlyReadFields.put("Port5Value", "Port5Value");

		bodyOnlyReadFields.put("Port6Value", "Port6Value");
	}

	/**
	 * Reads the launch extras; for a new voucher a fresh GUID becomes the voucher id and the
	 * version starts at 0.
	 */
	private void initialViews() {

		setContentView(R.layout.activity_expenseeditdetail_expense);
		editDetailView = (WADetailView) this
				.findViewById(R.id.expensedetail_editview);

		Bundle bundle = this.getIntent().getExtras();
		vouchid = bundle.getString("vouchid");
		isFocused = bundle.getBoolean("Focus");
		isAddVoucher = bundle.getBoolean("IsAddVoucher");
		isNewAction = bundle.getBoolean("IsAddVoucher");
		attachmentListData = bundle.getParcelableArrayList(AttachmentEditActivity.WA_ATTACHLIST_LISTKEY);
		if (isAddVoucher) {
			vouchid = VoucherModule.getVoucherGUID();
			version = 0;
		}
		
		// With a non-empty attachment list, the first entry's original file id is reused; with no
		// list or an empty list, a new GUID is generated instead.
		if (attachmentListData != null && attachmentListData.size() > 0) {
			if (null != attachmentListData.get(0)) {
				fileId = attachmentListData.get(0).getOrginfileid();
			} 
		} else {
			fileId = VoucherModule.getVoucherGUID();
		}
		
		isSaved = false;

		operationTypeData = (OperationTypeData) bundle.getSerializable("operationtype");
	}

	/**
	 * Loads the voucher for editing. The callback looks for the WANEVOUCH component and its
	 * EDITEXPENSEVOUCHINFO action. A flag of 0 hands the ExpenseVouch to doRequested, and any
	 * other flag shows the server's description. A failed request closes the screen.
	 */
	private void initialData() {

		progressDlg.show();

		wa.android.expense.common.App.Log('d', ExpenseEditDetailActivity.class, "get ExpenseEditDetailActivity");
		requestVO(
				Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetExpenseDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse resvo) {
						progressDlg.dismiss();
						if (resvo == null) {
							wa.android.expense.common.App.Log('e', ExpenseEditDetailActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
							return;
						}
						WAComponentInstancesVO componentinstancesVO = resvo
								.getmWAComponentInstancesVO();
						if (componentinstancesVO == null) {
							wa.android.expense.common.App.Log('e', ExpenseDetailActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
							return;
						}

						List<WAComponentInstanceVO> wacis = componentinstancesVO
								.getWaci();
						// Stops at the first matching action; other components and actions are
						// skipped.
						for (WAComponentInstanceVO waci : wacis) {
							if (waci == null)
								continue;
							if (!"WANEVOUCH"
									.equals(waci.getComponentid()))
								continue;

							List<Action> actions = waci.getActions()
									.getActions();
							for (Action action : actions) {
								if (action == null)
									continue;
								if (ActionTypes.EDITEXPENSEVOUCHINFO
										.equals(action.getActiontype())) {
									ResResultVO resResultVO = action
											.getResresulttags();
									if (resResultVO == null) {
										wa.android.expense.common.App.Log('e',
												ExpenseDetailActivity.class,
												"resResultVO is null ! ");
										return;
									}
									if (resResultVO.getFlag() == 0) {
										Object resultObj = resResultVO
												.getResultObject();
										if (resultObj == null) {
											return;
										}
										ExpenseVouch v = (ExpenseVouch) resultObj;
										doRequested(v);
									} else {
										showMsgDialog(resResultVO.getDesc(),
										 true);
									}
									return;
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse error) {
						wa.android.expense.common.App.Log('d', ExpenseEditDetailActivity.class,
								"ExpenseDetailActivity fail responsed");
						progressDlg.dismiss();
						finish();
					}
				});
	}
	
	/**
	 * Rebuilds the screen model from a server voucher. Head groups go into a new parse VO, head
	 * extend items go into headExtend, and every line's groups are merged into one map. A key that
	 * repeats across lines keeps the last line's data.
	 */
	private void doRequested(ExpenseVouch ev) {
		//表头
		List<WAGroup> list = ev.getGroup();
		headItemVO = new WARowItemParseVO();
		for (WAGroup group : list) {
			headItemVO.waDetailGroupList.add(group);
		}
		
		VoucherHelper vh = new VoucherHelper();
		headExtend = vh.getHeadExtend(ev.getExtenditems());

        //表体
		List<ExpenseVouchLine> lines = ev.getBody().getLines();
		// With no lines the method returns before updateDetailView, so the view keeps whatever it
		// showed before.
		if(lines == null)
			return;
		lineNum = lines.size();
		dicVoucherLineData = new HashMap<String, VoucherBodyData>();
		for (ExpenseVouchLine line : lines) {
			if (line == null)
				continue;
			List<WAGroup> list_row = line.getGroup();
			ExtendItemList eil = line.getExtenditems();
			
			HashMap<String, VoucherBodyData> dic = vh.generateExpenseRow(isAddVoucher,list_row,eil);
			if(dicVoucherLineData == null)
				dicVoucherLineData = new HashMap<String, VoucherBodyData>();
			for (String key : dic.keySet()) {
				dicVoucherLineData.put(key, dic.get(key));
			}
		}
		// Both fields now point at this map; onResultRow later assigns dicVoucherLineData from the
		// returned bundle, while originalVoucherLineData keeps the keys loaded here.
		originalVoucherLineData = dicVoucherLineData;
		updateDetailView();
	}

	/**
	 * The head must be drawn first because refreshHeadView removes every view, including the line
	 * summary group that refreshRowView then adds.
	 */
	protected void updateDetailView() {
	
		refreshHeadView();
		refreshRowView();
	}
	
	private void refreshHeadView() {
		// 根据表头VO，创建表头并绑定响应事件，然后再添加到 RowItem容器（即，editDetailView）中
		editDetailView.removeAllViews();
		// After parsing, group 0 is the head, and its header is hidden.
		headItemManager.wafParseRowItem(headItemVO, this, editDetailView);

		editDetailView.getGroup(0).hideGroupHeader();
	}

	/**
	 * Adds a single row labelled with the line count, for example "( 3 )" for three lines. Tapping
	 * it opens ExpenseEditRowActivity with the whole line map; that screen's result comes back
	 * with result code 37 and is handled by onResultRow.
	 */
	private void refreshRowView() {
		lineNum = new VoucherHelper().accountRowNum(dicVoucherLineData);
		if (lineNum >= 0) {
			WADetailGroupView group = new WADetailGroupView(this);

			WADetailRowView rowGroup = new WADetailRowView(this,
					WADetailRowView.RowType.NAME_ICON);
			rowGroup.setName(getResources().getString(R.string.expenseRow)
					+ " ( " + lineNum + " ) ");

			rowGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ExpenseEditDetailActivity.this,
							ExpenseEditRowActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("vouchid", vouchid);
					bundle.putInt("LineNum", lineNum);
					bundle.putBoolean("isAddVoucher", isAddVoucher);
					bundle.putSerializable("dicLineData", dicVoucherLineData);
					bundle.putString("operationtypecode",
							operationTypeData.getCode());
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}
			});
			group.addRow(rowGroup);
			// Removes the earlier summary group at index 1 before adding the new one, so repeated
			// refreshes do not stack rows.
			editDetailView.removeGroup(1);
			editDetailView.addGroup(group);
		}
	}

	// 点击参照行时打开参照选择界面
	private void initRowItemManager() {
		headItemManager = new WARowItemManager(this);
		headItemVO = new WARowItemParseVO();

		headItemManager
				.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {

					@Override
					public void onReferRowClick(String waiReferIdStr,
							String waiReferActionTypeStr,
							String waiReferMarkStr, String waiReferExtraStr,
							String waiReferTitleStr,
							TWARowItemIndexPath groupRow,
							String waiReferModeStr, String waiFiledName,
							String waiFiledValue, String waiCellCheckType) {
						// Packs the tapped cell's group and row index and field details into a
						// ReferenceSelVO, so the picker's result can be written back to the same
						// cell.
						ReferenceSelVO vo = new ReferenceSelVO();
						vo.waiReferIsHaveSearchBarB = true;
						vo.waiReferIsMutiSectionB = false;
						vo.waiReferMarkStr = waiReferMarkStr;
						vo.waiReferIdStr = waiReferIdStr;
						vo.waiReferRowGroup = groupRow.waGroupIndex;
						vo.waiReferRowRow = groupRow.waRowIndex;
						vo.waiReferTitleStr = waiReferTitleStr;
						vo.waiReferActionTypeStr = waiReferActionTypeStr;
						vo.waiReferConponetIdStr = "WANEVOUCH";
						vo.waiCellCheckType = waiCellCheckType;
						vo.waiFiledName = waiFiledName;
						vo.waiFiledValue = waiFiledValue;
						Intent intent = new Intent();
						// A mode of "multirefer" opens the multi-select picker; any other mode, or
						// null, opens the single-select picker.
						if (waiReferModeStr != null
								&& "multirefer".equals(waiReferModeStr)) {
							intent.setClass(ExpenseEditDetailActivity.this,
									ReferenceMultiSelectActivity.class);
						} else {
							intent.setClass(ExpenseEditDetailActivity.this,
									ReferenceSelectActivity.class);
						}
						intent.putExtra("reference.paramkey", vo);
						startActivityForResult(intent,
								ACT_REQUESTCODE_REFERENCE);
					}
				});
	}

	/**
	 * Writes one value into a head cell, found by field name in group 0, and asks the manager to
	 * redraw it.
	 */
	private void updateRowItem(String cellName,String itemValue) {
		if (headItemManager == null) {
			return;
		}
		ItemResultVO vo = new ItemResultVO();
		vo.setWaiIsNeedFresh(true);
		vo.setGroupIndex(0);

		vo.setWaiItemValueStr(itemValue);
		vo.setWaiCellName(cellName);

		headItemManager.wafUpdateRowItemByFieldName(headItemVO, this, editDetailView,
				vo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The switch is on resultCode. RESULT_OK is routed by request code. Result codes 34
		// and 37 go to reference and line handling whatever the request code was.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			// The attachment editor reports whether an upload happened; a missing intent leaves
			// the flag unchanged.
			case REQUEST_ATTACHMENT_EDIT:
				if (data != null) {
					uploadAttachment = data.getBooleanExtra("uploadAttachment",false);
				}
				break;
				
			case REQUEST_CODE_TAKE_PICTURE: // 调用Gallery返回的
				onResultTakePicture(data);
				break;
			case REQUEST_CODE_CAPTURE_IMAGE: // 调用照相机返回的
				onResultCapture(data);
				break;
			default:
				break;
			}
			break;
		case ACT_REQUESTCODE_REFERENCE:
			onResultRefer(data);
			break;
		case 37:
			onResultRow(data);
			break;
		}

	}
	
	/**
	 * Takes the edited line map from the row screen, rebuilds the line groups with
	 * VoucherHelper.refreshRowInfo, sums their amounts into the head ExpenseMoney cell, and
	 * refreshes the summary row.
	 */
	private void onResultRow(Intent data) {
		Bundle bundle = data.getExtras();
		dicVoucherLineData =(HashMap<String, VoucherBodyData>) bundle.getSerializable("dicLineData");
		VoucherHelper helper = new VoucherHelper();
		detailRowItemVO = helper.refreshRowInfo(dicVoucherLineData,false);
		updateExpenseInfo(detailRowItemVO.waFGetGroup());
		
		refreshRowView();
	}

	/**
	 * Applies a reference pick to the head. If the pick carries a citem_className extend value, it
	 * is treated as an income/expense item: the class code and name come from the extend map, the
	 * picked id becomes the item code, and headExtend is updated to match. Otherwise the stored
	 * class values are kept and only the picked cell changes.
	 */
	private void onResultRefer(Intent data) {
		// 获取用户在参照结果panel选择的被参照的 VO
		ReferenceSelResultVO referInfo = (ReferenceSelResultVO) data
				.getSerializableExtra("reference.result");
		boolean isItemClass = false;
		String itemClassName = headExtend.getItemClassName();
		String itemClassCode = headExtend.getItemClassCode();
		String itemCode = "";
		if ((referInfo.referInfo != null)
				&& (referInfo.referInfo.getExtend() != null)
				&& (referInfo.referInfo.getExtend().get(itemClassFiled) != null)) {
			isItemClass = true;
			itemCode = referInfo.referInfo.getReferid();
			itemClassName = referInfo.referInfo.getExtend()
					.get(itemClassFiled).getValue();// 收支项目分类名称
			itemClassCode = referInfo.referInfo.getExtend()
					.get(itemClassCodeFiled).getValue();// 收支项目分类编码

			// 更新收支项目分类
			headExtend.setItemClassName(itemClassName);
			headExtend.setItemClassCode(itemClassCode);
		}

		if (headItemManager != null) {
			// 根据用户选择的参照值，更新底层数据结构值
			headItemManager.wafUpdateRowItem(headItemVO, this, editDetailView,
					referInfo);
			// The three dependent cells are written after the main update, so they show the class
			// that belongs to the chosen item.
			if (isItemClass) {
				updateRowItem("ItemClassCode",itemClassCode);
				updateRowItem("ItemClass",itemClassName);
				updateRowItem("ItemCode",itemCode);
			}
		}
	}


    /**
     * Uses the URI from the camera result if there is one, otherwise the URI prepared in
     * cameraMethod. The image itself is read from captureFilePath.
     */
    private void onResultCapture(Intent data) {
        Uri uri = null;
        if(data != null && data.getData() != null){
            uri = data.getData();
        }

        if(uri == null){
            uri = captureUri;
        }

        try{
            setImage(uri,captureFilePath);
        }catch(Exception ex){
            this.toastMsg("拍照存在问题，稍等...");
        }
    }

    /**
     * Resolves the gallery URI to a file path through the media "_data" column and loads the image
     * from that path. A null or empty path is reported as a failure, and the cursor is closed in
     * every case.
     */
    private void onResultTakePicture(Intent data) {
        Uri uri = null;

        if(data == null){
            this.toastMsg("获取图片失败");
            return;
        }

        uri = data.getData();
        Cursor cursor = null;
        try{

            cursor = getContentResolver().query(uri , null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                strPicturePath = cursor.getString(cursor .getColumnIndex("_data"));
                if (strPicturePath == null || strPicturePath.equals("")) {
                    throw new Exception("获取图片失败");
                }

                setImage(uri,strPicturePath);
            }

        }catch (Exception ex){
            this.toastMsg("读取图片存在问题，稍等..."+ ex.getMessage());
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Re-encodes the bitmap as JPEG, lowering quality by 10 from 100 while the output is larger
     * than 2 KB in whole kilobytes (3072 bytes or more). It stops at quality 10 whatever the size,
     * so at most ten encodings are done. The last output is decoded into a new bitmap.
     */
    private static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        while ( baos.toByteArray().length / 1024>2) {  //循环判断如果压缩后图片是否大于2kb,大于继续压缩
            options -= 10;//每次都减少10
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            if(options == 10){
                break;
            }
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }


    /**
     * Decodes an image file downscaled for display, then passes it to compressImage. A first pass
     * reads only the size to choose the sample factor, and a second pass decodes with that factor
     * in RGB_565.
     */
    public static Bitmap getImage(String strPath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
		/* 不去真的解析图片，只是获取图片的头部信息，包含宽高等； */
        options.inJustDecodeBounds = true;

		/* 此时返回bm为空 */
        BitmapFactory.decodeFile(strPath, options);
		/* 计算缩放比 */
        int scale;
        // Landscape width over 480 or portrait height over 800 sets the factor: 1920x1080 gives
        // (int)(1920/480)=4, and 1080x1920 gives (int)(1920/800)=2. A square image, or one within
        // the limits, uses 1.
        if(options.outWidth > options.outHeight && options.outWidth > 480 ){
            scale = (int) (options.outWidth / (float) 480);
        }else if(options.outWidth < options.outHeight && options.outHeight > 800 ){
            scale = (int) (options.outHeight /(float) 800);
        }else{
            scale = 1;
        }


        if (scale <= 0){
            scale = 1;
        }

        options.inSampleSize = scale;//设置缩放比例

        options.inPreferredConfig = Bitmap.Config.RGB_565;
		/* 重新读入图片，存储Config，用RGB_565 */
        options.inJustDecodeBounds = false;

		/* 此时options.inSampleSize已经有尺寸信息 */
		/* 读取图片内容 */
        Bitmap bitmap = BitmapFactory.decodeFile(strPath, options);

        return compressImage(bitmap);
    }

	/**
	 * Sums the ExpenseMoney cell of every line row into the head total. The value is taken from
	 * the row's second item with commas removed, and an empty value counts as 0. For example,
	 * "1,200.50" and "300" give 1500.50, written with toPlainString so no exponent appears.
	 */
	private void updateExpenseInfo(List<WAGroup> list) {
		BigDecimal amount = new BigDecimal(0);
		BigDecimal lineAmount = new BigDecimal(0);
		for (WAGroup group : list) {
			if (group == null)
				continue;

			ArrayList<RowVO> rowvos = (ArrayList<RowVO>) group.getRow();
			for (RowVO rowvo : rowvos) {
				ArrayList<ItemVO> itemvos = (ArrayList<ItemVO>) rowvo.getItem();
				ItemVO item = itemvos.get(0);
				if (item.getName().equals("ExpenseMoney")) {
					String lineStr = itemvos.get(1).getValue().get(0);
					lineAmount = new BigDecimal(0);
					if (lineStr != null && !lineStr.equals("")) {
						lineStr = lineStr.replace(",", "");
						lineAmount = new BigDecimal(lineStr);
					}
					amount = amount.add(lineAmount);
				}
			}
		}

		if (headItemManager != null) {
			updateRowItem("ExpenseMoney", amount.toPlainString());
		}
	}

	/**
	 * Builds the load request: one WANEVOUCH component with one EDITEXPENSEVOUCHINFO action. The
	 * group and user ids come from preferences; the voucher id, attachment id and operation type
	 * details are added when operationTypeData is present.
	 */
	public WAComponentInstancesVO createGetExpenseDetailRequestVO() {

		WAComponentInstancesVO _instancesVO = new WAComponentInstancesVO();

		ArrayList<WAComponentInstanceVO> _components = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO _componentVO = new WAComponentInstanceVO();
		_componentVO.setComponentid("WANEVOUCH");

		Actions _actions = new Actions();
		ArrayList<Action> _action_list = new ArrayList<Action>();
		Action _action = new Action();
		_action.setActiontype(ActionTypes.EDITEXPENSEVOUCHINFO);
		ReqParamsVO paramsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();

		String strGroupId = readPreference("GROUP_ID");
		String strEmployeeId = readPreference("USER_ID");

		paramTagVOs.add(new ParamTagVO("groupid", strGroupId));
		paramTagVOs.add(new ParamTagVO("usrid", strEmployeeId));
		paramTagVOs.add(new ParamTagVO("vouchid", vouchid));
		paramTagVOs.add(new ParamTagVO("attachFileId", fileId));
		if (operationTypeData != null) {
			paramTagVOs.add(new ParamTagVO("operationtypecode", operationTypeData.getCode()));
			paramTagVOs.add(new ParamTagVO("operationtypename", operationTypeData.getName()));
			paramTagVOs.add(new ParamTagVO("edittemplatecode", operationTypeData.getEditTemplateCode()));
			paramTagVOs.add(new ParamTagVO("editheadcolumncode", operationTypeData.getHeadEditColumnCode()));
			paramTagVOs.add(new ParamTagVO("editbodycolumncode", operationTypeData.getBodyEditColumnCode()));
		}

		paramsVO.setParamlist(paramTagVOs);

		_action.setParamstags(paramsVO);
		_action_list.add(_action);

		_actions.setActions(_action_list);
		_componentVO.setActions(_actions);

		_components.add(_componentVO);
		_instancesVO.setWaci(_components);

		return _instancesVO;
	}
	
	/**
	 * Back returns the voucher id, the focus flag and whether a save happened, so the caller can
	 * decide whether to refresh.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("Focus", isFocused);
            intent.putExtra("vouchid", vouchid);
            intent.putExtra("isRefresh", isSaved);
            setResult(isNewAction ? ACT_EXPENSEADD : ACT_EXPENSEEDIT, intent);
            finish();
            return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// The title depends on the launch extra, not on the current field value; the field is
		// reassigned from the same extra.
		isAddVoucher = getIntent().getExtras().getBoolean("IsAddVoucher");
		String title = getResources().getString(R.string.add_expense);
		if (!isAddVoucher)
			title = getResources().getString(R.string.edit_expense);
		actionBar.setTitle(title);
		actionBar.showUpButton(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.activity_editvouchermenu, menu);
		// The first item of the inflated menu is always made visible.
		menu.getItem(0).setVisible(true);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_add_attachment) {
			// The attachment editor gets the voucher id, file id and current list; its result
			// arrives under REQUEST_ATTACHMENT_EDIT and sets uploadAttachment.
			Intent intent = new Intent(this,AttachmentEditActivity.class);

			Bundle bundle = new Bundle();
			bundle.putString("from", "expense");
			bundle.putString("vouchid", vouchid);
			bundle.putString("fileID", fileId);
			bundle.putString("AttachmentList", ActionTypes.GETVOUCHERATTACHMENTLIST);
			bundle.putParcelableArrayList(AttachmentListActivity.WA_ATTACHLIST_LISTKEY, attachmentListData);
			bundle.putString(AttachmentListActivity.WA_ATTACHLIST_CONPONIDKEY,
					"WANEVOUCH");
			bundle.putString(AttachmentListActivity.WA_ATTACHLIST_ACTIONTYPEKEY,
					ActionTypes.GETATTACHMENT);
			
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_ATTACHMENT_EDIT);
			
			return true;
			
		} else if (id == R.id.action_save_voucher) {
			save_expense();
			return true;
		} else if (id == android.R.id.home) {
			Intent intent = new Intent();
			intent.putExtra("Focus", isFocused);
            intent.putExtra("vouchid", vouchid);
            intent.putExtra("isRefresh", isSaved);
            setResult(isNewAction ? ACT_EXPENSEADD : ACT_EXPENSEEDIT, intent);
            finish();
            return true;
		}
		
		super.onOptionsItemSelected(item);
		return true;
	}
	
	/**
	 * Builds the save request under SAVEEXPENSEVOUCHER. Its parameters are the user and group ids,
	 * a terminal string of device model plus " Android " plus the OS release, the non-date fields
	 * as vouchdetail, the date fields as vouchextra, and the field-name lists of the head and of
	 * one line.
	 */
	private WAComponentInstancesVO createSaveRequestVO() {

		WAComponentInstancesVO _instancesVO = new WAComponentInstancesVO();

		ArrayList<WAComponentInstanceVO> _components = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO _componentVO = new WAComponentInstanceVO();
		_componentVO.setComponentid("WANEVOUCH");

		Actions _actions = new Actions();
		ArrayList<Action> _action_list = new ArrayList<Action>();
		Action _action = new Action();
		_action.setActiontype(ActionTypes.SAVEEXPENSEVOUCHER);
		ReqParamsVO paramsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();

		String strGroupId = readPreference("GROUP_ID");
		String strEmployeeId = readPreference("USER_ID");

		paramTagVOs.add(new ParamTagVO("groupid", strGroupId));
		paramTagVOs.add(new ParamTagVO("usrid", strEmployeeId));
		paramTagVOs.add(new ParamTagVO("vouchid", vouchid));

		String terminalCode = null;
		terminalCode = Build.MODEL + " Android "+Build.VERSION.RELEASE;
		paramTagVOs.add(new ParamTagVO("terminalcode", terminalCode));
		
		String vouchJson = null;
		// version must be read from headExtend before generateVouchJson, which writes it as the
		// head Ts when editing.
		version = headExtend.getVersion();
		vouchJson = generateVouchJson(headItemVO.waFGetGroup(),dicVoucherLineData);
		paramTagVOs.add(new ParamTagVO("vouchdetail", vouchJson));
		
		String dateJson = null;
		dateJson = generateDateJson(headItemVO.waFGetGroup(),dicVoucherLineData);
		paramTagVOs.add(new ParamTagVO("vouchextra", dateJson));

		String headFields = parseFieldStr(headItemVO.waFGetGroup().get(0),true);
		paramTagVOs.add(new ParamTagVO("headfields", headFields));
		
		String rowFields = parseFieldStr(GetOneGroup(dicVoucherLineData),false);
		paramTagVOs.add(new ParamTagVO("rowfields", rowFields));

		paramsVO.setParamlist(paramTagVOs);

		_action.setParamstags(paramsVO);
		_action_list.add(_action);

		_actions.setActions(_action_list);
		_componentVO.setActions(_actions);

		_components.add(_componentVO);
		_instancesVO.setWaci(_components);

		return _instancesVO;
	}
	

	
	/**
	 * Builds an ADDATTACHMENT request with the attachments as a JSON array. It is static and reads
	 * the user and group ids through the given activity's preferences.
	 */
	public static WAComponentInstancesVO createAttachmentRequestVO(WABaseActivity activity, HashMap<String, AttachmentInfo> dicAttachmentInfos) {

		WAComponentInstancesVO _instancesVO = new WAComponentInstancesVO();

		ArrayList<WAComponentInstanceVO> _components = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO _componentVO = new WAComponentInstanceVO();
		_componentVO.setComponentid("WANEVOUCH");

		Actions _actions = new Actions();
		ArrayList<Action> _action_list = new ArrayList<Action>();
		Action _action = new Action();
		_action.setActiontype(ActionTypes.ADDATTACHMENT);
		ReqParamsVO paramsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();

		String strGroupId = activity.readPreference("GROUP_ID");
		String strEmployeeId = activity.readPreference("USER_ID");

		paramTagVOs.add(new ParamTagVO("groupid", strGroupId));
		paramTagVOs.add(new ParamTagVO("usrid", strEmployeeId));
		
		String attachmentJson = null;
		attachmentJson = generateAttachmentJson(dicAttachmentInfos);
		paramTagVOs.add(new ParamTagVO("attachmenJson",attachmentJson));

		paramsVO.setParamlist(paramTagVOs);

		_action.setParamstags(paramsVO);
		_action_list.add(_action);

		_actions.setActions(_action_list);
		_componentVO.setActions(_actions);

		_components.add(_componentVO);
		_instancesVO.setWaci(_components);

		return _instancesVO;
	}

    /**
     * Returns the group of whichever line HashMap iteration yields first, or null for an empty
     * map; it is used only to list the line field names.
     */
    private WAGroup GetOneGroup(HashMap<String, VoucherBodyData> dicLines) {
        for (String key : dicLines.keySet()) {
            VoucherBodyData lineData = dicLines.get(key);
                return lineData.getVouchGroup();
        }
        return null;
    }

    /**
     * Turns one group into a JSON object keyed by field name, using the second item of each row
     * and skipping rows with fewer than two items. isDate picks date fields only or non-date
     * fields only. Read-only and empty values are dropped. A field with no id, or named Used or
     * Memo, is written as its plain value; any other field is written as {Code: id, Name: value}.
     */
    private JSONObject parseJsonObject(WAGroup headGroup, Boolean isDate) {
        if (headGroup == null)
            return null;

        ArrayList<RowVO> rowvos = (ArrayList<RowVO>) headGroup.getRow();
        if (rowvos == null || rowvos.size() <= 0)
            return null;

        int rowCount = rowvos.size();
        JSONObject objVoucher = new JSONObject();

        for (int i = 0; i < rowCount; i++) {
            RowVO rowvo = rowvos.get(i);
            ArrayList<ItemVO> itemvos = (ArrayList<ItemVO>) rowvo.getItem();

            if (itemvos.size() <= 1)
                continue;

            ItemVO item = itemvos.get(1);

            try {
                String code = item.getId();
                String value = item.getValue().get(0);
                String name = item.getName();
                String mode = item.getMode();

                // isDate 为 true 时只取日期字段，否则只取非日期字段
                if (isDate ? !mode.equalsIgnoreCase("date") : mode.equalsIgnoreCase("date"))
                    continue;

                if (isHeadReadOnly(name) || isBodyReadOnly(name))
                    continue;

                if (value == null || value.equals(""))
                    continue;

                if (code == null
                        || code.equals("")
                        || name.equalsIgnoreCase("Used")
                        || name.equalsIgnoreCase("Memo")) {
                    // Separators are stripped only in the plain-value branch; for example "2,500"
                    // becomes "2500".
                    if (isNumericField(name))
                        value = value.replace(",", "");
                    objVoucher.put(name, value);
                } else {
                    JSONObject objDetailItem = new JSONObject();
                    objDetailItem.put("Code", code);
                    objDetailItem.put("Name", value);
                    objVoucher.put(name, objDetailItem);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return objVoucher;
    }

    private Boolean isNumericField(String name){
        if (numericFields.containsKey(name))
            return true;

        return false;
    }

    private Boolean isHeadReadOnly(String name) {
        if (headOnlyReadFields.containsKey(name))
            return true;

        return false;
    }

    private Boolean isBodyReadOnly(String name) {
        if (bodyOnlyReadFields.containsKey(name))
            return true;

        return false;
    }

	/**
	 * Date-only JSON: the head's date fields plus a Subs array holding each line's date fields and
	 * its ID. The template line, and deleted lines on a new voucher, are left out. Returns null
	 * when either the head or the lines are empty.
	 */
	private String generateDateJson(ArrayList<WAGroup> headGroup,HashMap<String, VoucherBodyData> dicLines){
        if (headGroup == null || headGroup.size() <= 0
                || dicLines == null || dicLines.size() <= 0)
            return null;

        JSONObject objVoucher = new JSONObject();
		JSONObject subItem = new JSONObject();
		JSONArray arrDetailItems = new JSONArray();

        objVoucher = parseJsonObject(headGroup.get(0),true);

        for (String key : dicLines.keySet()) {
            String vouchSubId = dicLines.get(key).getLineId();
            OperateState operateState = dicLines.get(key).getLineState();
            if(vouchSubId.equals(VoucherModule.MODELINEID)
                    || (isAddVoucher && operateState == OperateState.Delete) ){
                continue;
            }

            JSONObject objDetailItem = parseJsonObject(dicLines.get(key).getVouchGroup(),true);

            try {
                objDetailItem.put("ID", vouchSubId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            arrDetailItems.put(objDetailItem);
        }

		try {
			objVoucher.put("Subs", arrDetailItems);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return objVoucher.toString();
	}
	
	/**
	 * Builds the main save JSON from the head's non-date fields plus OperationType and, when a
	 * code is set, ItemClass from headExtend. SysState is "1" for a new voucher and "2" otherwise;
	 * Ts is added only when editing. ExpenseVouchSubs holds one object per line. Returns null when
	 * the head or the line map is empty.
	 */
	private String generateVouchJson(ArrayList<WAGroup> headGroup,HashMap<String, VoucherBodyData> dicLines){
        if (headGroup == null || headGroup.size() <= 0
                || dicLines == null || dicLines.size() <= 0)
            return null;
		
		JSONArray arrDetailItems = new JSONArray();
		JSONObject objDetailItem = new JSONObject();

        //表头
        JSONObject objVoucher = parseJsonObject(headGroup.get(0),false);

		JSONObject headObj = new JSONObject();
		try {
			headObj.put("Code", headExtend.getTypeCode());
			headObj.put("Name", headExtend.getTypeName());
			objVoucher.put("OperationType",headObj);
			String strItemClassCode = headExtend.getItemClassCode();
			if(strItemClassCode != null && !strItemClassCode.equals("")){
				JSONObject headClassObj = new JSONObject();
				headClassObj.put("Code", strItemClassCode);
				headClassObj.put("Name", headExtend.getItemClassName());
				objVoucher.put("ItemClass",headClassObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String sysState = "1";
		if(isAddVoucher)
			sysState = "1";
		else 
			sysState = "2";
		try {
			objVoucher.put("SysState", sysState);
			objVoucher.put("ID",vouchid);
			if(!isAddVoucher)
				objVoucher.put("Ts",version);
			
			HashMap<String, AttachmentInfo> dicAttachmentInfos = headExtend.getAttachmentInfos();
			if(dicAttachmentInfos != null && dicAttachmentInfos.size() > 0){
				String attachmentName = "";
				String attachmentContent = "";
				for (AttachmentInfo attachmentInfo : dicAttachmentInfos.values()) {
					if(attachmentInfo.getIsUploaded()){
						attachmentName = attachmentInfo.getClientFileName();
						attachmentContent = attachmentInfo.getServiceFileId();
						break;
					}
				}
			}
			if(uploadAttachment){
				objVoucher.put("Attachment", null);
				objVoucher.put("Attachment_UAPRuntime_FileID", fileId);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		} 	

		// RowNO counts only the lines that are kept; for example, three entries with the template
		// line among them give RowNO 1 and 2.
		int seq = 1;
        for (String key : dicLines.keySet()) {
            VoucherBodyData lineData = dicLines.get(key);
            String vouchSubId = lineData.getLineId();
            long bodyVersion = dicLines.get(key).getBodyExtend().getVersion();
            OperateState operateState = dicLines.get(key).getLineState();
            if(vouchSubId.equals(VoucherModule.MODELINEID)
                    || (isAddVoucher && operateState == OperateState.Delete) ){
                continue;
            }

			objDetailItem = parseJsonObject(dicLines.get(key).getVouchGroup(),false);
			
			try {
				JSONObject cateogryObj = new JSONObject();
				cateogryObj.put("Code", lineData.getBodyExtend().getCostItemClassCode());
				cateogryObj.put("Name", lineData.getBodyExtend().getCostItemClassName());
				objDetailItem.put("CostItemClass", cateogryObj);
				
				if(lineData.getBodyExtend().getItemClassCode() != null && !lineData.getBodyExtend().getItemClassCode().equals("")){
					JSONObject classObj = new JSONObject();
					classObj.put("Code", lineData.getBodyExtend().getItemClassCode());
					classObj.put("Name", lineData.getBodyExtend().getItemClassName());
					objDetailItem.put("ItemClass", classObj);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			try {
				objDetailItem.put("ID", vouchSubId);
				objDetailItem.put("Ts", bodyVersion);
				objDetailItem.put("RowNO",seq);
				// Per-line SysState uses OperateState ordinals: a deleted line sends Delete, a
				// line whose id is among the loaded keys sends Update, and any other line, or
				// every line when nothing was loaded, sends Insert.
				if (operateState == OperateState.Delete)
					objDetailItem.put("SysState", operateState.ordinal());
                else if (originalVoucherLineData == null)
                    objDetailItem.put("SysState", OperateState.Insert.ordinal());
				else if (originalVoucherLineData.containsKey(vouchSubId))
					objDetailItem.put("SysState", OperateState.Update.ordinal());
				else
					objDetailItem.put("SysState", OperateState.Insert.ordinal());
				
				arrDetailItems.put(objDetailItem);	
				seq++;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		try {
			objVoucher.put("ExpenseVouchSubs", arrDetailItems);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		return objVoucher.toString();
	}
	
	/**
	 * True if any attachment is uploaded and has a non-empty client file name.
	 */
	private Boolean IsExistUploadedAttachment(){
		HashMap<String, AttachmentInfo> dicAttachmentInfos = headExtend.getAttachmentInfos();
		if(dicAttachmentInfos == null || dicAttachmentInfos.size() <= 0)
			return false;
		for (AttachmentInfo attachmentInfo : dicAttachmentInfos.values()) {
			if(attachmentInfo.getIsUploaded()  && !attachmentInfo.getClientFileName().equals(""))
				return true;
		}
		return false;
	}
	
	/**
	 * Joins the field names of a group's rows (second item) with commas, and for the head appends
	 * the two attachment names. Every name is prefixed with a comma and the first character is
	 * then removed, so names A and B in the head give
	 * "A,B,Attachment,Attachment_UAPRuntime_FileID".
	 */
	private String parseFieldStr(WAGroup headGroup,Boolean isHead){
        if (headGroup == null)
            return null;

        ArrayList<RowVO> rowvos = (ArrayList<RowVO>) headGroup.getRow();
        if (rowvos == null || rowvos.size() <= 0)
            return null;

        int rowCount = rowvos.size();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < rowCount; i++) {
            RowVO rowvo = rowvos.get(i);
            ArrayList<ItemVO> itemvos = (ArrayList<ItemVO>) rowvo.getItem();
			
			if(itemvos.size() <= 1)
				continue;
			
			ItemVO item = itemvos.get(1);
			String name = item.getName();
			
			sb.append(",");
			sb.append(name);
		}
		
		if(isHead){
			sb.append(",");
			sb.append("Attachment");
			sb.append(",");
			sb.append("Attachment_UAPRuntime_FileID");				
		}
		
		if (sb.length() > 0)
			sb = sb.delete(0, 1);
		
		return sb.toString();
	}

	/**
	 * Refuses to save with no counted lines or when wafCheckValue returns a message. On success,
	 * isAddVoucher is cleared and isSaved is set, and the screen is rebuilt from the returned
	 * voucher. Any other flag shows the server's description.
	 */
	private void save_expense() {
		lineNum = new VoucherHelper().accountRowNum(dicVoucherLineData);
		if (lineNum <= 0) {
			showMsgDialog("没有表体数据", false);
			return;
		}
	
		String checkResult = headItemManager.wafCheckValue(headItemVO);
		if (checkResult != null && !checkResult.equals("")) {
			showMsgDialog(checkResult, false);
			return;
		}
		progressDlg.show();
		requestVO(
				WABaseServers.getServerAddress(this)
						+ WABaseServers.SERVER_SERVLET_WA,
				createSaveRequestVO(), new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse resvo) {
						progressDlg.dismiss();
						WAComponentInstancesVO rewcisvo = resvo
								.getmWAComponentInstancesVO();
						WAComponentInstanceVO rewcivo = null;
						if (rewcisvo == null
								|| (rewcivo = rewcisvo
										.getComponent("WANEVOUCH")) == null) {
							showMsgDialog(WAMessageText.RESPONSE_NO_DATA, false);
							return;
						}

						Action action = rewcivo
								.getAction(ActionTypes.SAVEEXPENSEVOUCHER);

						if (action == null) {
							showMsgDialog(WAMessageText.RESPONSE_NO_DATA, false);
							return;
						}

						ResResultVO resresulttags = action.getResresulttags();
						if (resresulttags.getFlag() == 0) {
							Object resultObj = resresulttags.getResultObject();
							if (resultObj == null) {
								return;
							}
							isAddVoucher = false;
							isSaved = true;
							ExpenseVouch v = (ExpenseVouch) resultObj;
							doRequested(v);
							showMsgDialog(MessageText.RESPONSE_SAVE_OK, false);
						} else {
							showMsgDialog(action.getResresulttags().getDesc(),
									false);
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse error) {
						progressDlg.dismiss();
					}
				});
	}

	/**
	 * Creates the attachment popup on first use; setImage, clearImage and cancel all use this same
	 * instance.
	 */
	private void edit_attachment() {
		if (popupWindow == null) {
			popupWindow = new AttachmentPopupWindow(this,itemsOnClick);
		}
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View root = inflater.inflate(R.layout.layout_camera_expense,null);
		showAsDropDown(root);
	}
	
	/**
	 * The popup is anchored at the bottom centre of the detail view; the passed view is not used
	 * for placement.
	 */
	public void showAsDropDown(View v){
		popupWindow.showAtLocation((View) this.findViewById(R.id.expensedetail_editview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * The bitmap is decoded from the file path; the URI argument is not read here.
	 */
	private void setImage(Uri uri,String filePath) {
		Bitmap bitmap = getImage(filePath);

		popupWindow.setImageView(bitmap);

		addHeadAttachment(bitmap,filePath);
	}

	/**
	 * Drops every attachment from headExtend along with the preview.
	 */
	private void clearImage() {
		popupWindow.clearImageView();

		headExtend.setAttachmentInfos(null);
	}
	
	/**
	 * Records the image as a new attachment keyed by its file name, so a second image with the
	 * same name replaces the first. The content is Base64 of the compressed bitmap, and each
	 * attachment gets the voucher's fileId as its service file id, with a new GUID generated when
	 * fileId is empty.
	 */
	private void addHeadAttachment(Bitmap bitmap,String strImgPath) {
		if (headExtend == null)
			return;
		
		HashMap<String, AttachmentInfo> dicAttachmentInfos = headExtend.getAttachmentInfos();
		if(dicAttachmentInfos == null)
			dicAttachmentInfos = new HashMap<String,AttachmentInfo>();
		
		File f = new File(strImgPath);
		
		String strAttachmentName = f.getName();
		
		AttachmentInfo attachInfo = new AttachmentInfo();
		attachInfo.setClientFileName(strAttachmentName);

		String strContent = WAStringUtil.bitmapToBase64(bitmap);
		
		if(fileId.equals(""))
			fileId = VoucherModule.getVoucherGUID();
		attachInfo.setServiceFileId(fileId);
		attachInfo.setFileContent(strContent);
		
		attachInfo.setFileState(OperateState.Insert);
		dicAttachmentInfos.put(strAttachmentName,attachInfo);
		
		headExtend.setAttachmentInfos(dicAttachmentInfos);
	}
	
	/**
	 * Sets one state on every attachment; used after a successful upload to mark them all
	 * UnChanged.
	 */
	private void updateAttachmentState(OperateState state){
		if (headExtend == null)
			return;
		
		HashMap<String, AttachmentInfo> dicAttachmentInfos = headExtend.getAttachmentInfos();
		if(dicAttachmentInfos == null || dicAttachmentInfos.values().size() <= 0)
			return;

        for (AttachmentInfo attachInfo : dicAttachmentInfos.values()) {
            attachInfo.setFileState(state);
        }
	
		headExtend.setAttachmentInfos(dicAttachmentInfos);

	}
	
	/**
	 * Sets the uploaded flag on every attachment, which later makes IsExistUploadedAttachment
	 * return true.
	 */
	private void updateAttachmentUpload(Boolean isUploaded){
		if (headExtend == null)
			return;
		
		HashMap<String, AttachmentInfo> dicAttachmentInfos = headExtend.getAttachmentInfos();
		if(dicAttachmentInfos == null || dicAttachmentInfos.values().size() <= 0)
			return;
		
		for (AttachmentInfo attachInfo : dicAttachmentInfos.values()) {
			attachInfo.setIsUploaded(isUploaded);
		}
		
		headExtend.setAttachmentInfos(dicAttachmentInfos);
	}

	@SuppressWarnings("unused")
	private byte[] readFile(String strFile) {
		byte[] buffer = null;
		FileInputStream fin = null;

		try {
			fin = new FileInputStream(strFile);
			buffer = new byte[fin.available()];
			fin.read(buffer);

		} catch (Exception e) {
			e.printStackTrace();
			buffer = null;
		} finally {
			try {
				fin.close();
			} catch (Exception e) {
			}
		}

		return buffer;
	}
	
	/**
	 * File name is a fourteen-digit local timestamp followed by ".jpg".
	 */
	public static String getTempFileName() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String now = sDateFormat.format(new Date());
		return now+".jpg";
	}
	
	/**
	 * Needs mounted external storage. The target file and its URI are kept in captureFilePath and
	 * captureUri because onResultCapture falls back to them when the camera returns no data.
	 */
	private void cameraMethod() {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            String fileName = getTempFileName();
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if(!dir.exists()){
                dir.mkdirs();
            }

            File file = new File(dir,fileName);
            captureFilePath = file.getAbsolutePath();
            captureUri = FileUtils.getFileUri(this,file);
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("return-data",true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,captureUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);
        }else{
            Toast.makeText(this,"请插入SD卡",Toast.LENGTH_LONG).show();
        }
	}
	
	private void takePicture(){
		Intent intent = new Intent(Intent.ACTION_PICK,	android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
	}
	
	/**
	 * True when any attachment's state differs from UnChanged; it checks every entry and does not
	 * stop at the first match.
	 */
	private Boolean isExistChanged(HashMap<String, AttachmentInfo> dicAttachmentInfos){
		Boolean isChanged = false;
		for (AttachmentInfo attachmentInfo : dicAttachmentInfos.values()) {
			if(attachmentInfo.getFileState() != OperateState.UnChanged)
				isChanged = true;
		}
		return isChanged;
	}
	
	/**
	 * Uploads the attachments only when at least one has changed. On success, all are marked
	 * UnChanged and uploaded, so a second upload with no new image only shows a toast.
	 */
	private void upload() {
		HashMap<String, AttachmentInfo> dicAttachmentInfos = headExtend.getAttachmentInfos();
		if(dicAttachmentInfos == null || dicAttachmentInfos.size() <= 0)
			return;
		if(!isExistChanged(dicAttachmentInfos)){
			toastMsg("无改动，不需要上传");
			return;
		}

		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA,
				createAttachmentRequestVO(this, dicAttachmentInfos), new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse resvo) {
						progressDlg.dismiss();
						WAComponentInstancesVO rewcisvo = resvo.getmWAComponentInstancesVO();
						WAComponentInstanceVO rewcivo = null;
						if (rewcisvo == null	|| (rewcivo = rewcisvo.getComponent("WANEVOUCH")) == null) {
							showMsgDialog(WAMessageText.RESPONSE_NO_DATA, false);
							return;
						}

						Action action = rewcivo.getAction(ActionTypes.ADDATTACHMENT);
						if (action == null) {
							showMsgDialog(WAMessageText.RESPONSE_NO_DATA, false);
							return;
						}

						ResResultVO resresulttags = action.getResresulttags();
						if (resresulttags.getFlag() == 0) {
							updateAttachmentState(OperateState.UnChanged);
							updateAttachmentUpload(true);
							toastMsg("上传成功");
						} else {
							showMsgDialog(action.getResresulttags().getDesc(),
									false);
						}
					}
					@Override
    				public void onVORequestFailed(VOHttpResponse error) {
						toastMsg("上传失败");
						progressDlg.dismiss();
					}
					});
		}
	
	 private void clear(){
		 this.clearImage();
		 this.toastMsg("清除成功");
		 
		 isClearImage = true;
	 }
	 
	 private void cancel(){
		 popupWindow.dismiss();
	 }
	 
	 private void imagePreview(){
		 HashMap<String, AttachmentInfo> dicAttachmentInfos = headExtend.getAttachmentInfos();
		 if(dicAttachmentInfos == null || dicAttachmentInfos.size() <= 0)
			 return;
		 
		 Intent intent = new Intent(this,ImageSwitcherActivity.class);
		 Bundle bundle = new Bundle();
		 bundle.putSerializable("attachments",dicAttachmentInfos);
		 intent.putExtras(bundle);
		 startActivityForResult(intent, 0);
	 }
	 
	/**
	 * Serialises each attachment as {FileId, FileName, FileContext, FileState ordinal}. Returns
	 * null for a null or empty map.
	 */
	private static String generateAttachmentJson(HashMap<String, AttachmentInfo> dicAttachmentInfos){
		JSONArray arrAttachments = new JSONArray();
		
		if(dicAttachmentInfos == null || dicAttachmentInfos.size() <= 0)
			return null;
		
		JSONObject attachmentObj = new JSONObject();
		try {
			for (AttachmentInfo attachmentInfo : dicAttachmentInfos.values()) {
				attachmentObj = new JSONObject();
				attachmentObj.put("FileId", attachmentInfo.getServiceFileId());
				attachmentObj.put("FileName",attachmentInfo.getClientFileName());
				attachmentObj.put("FileContext", attachmentInfo.getFileContent());
				attachmentObj.put("FileState", attachmentInfo.getFileState().ordinal());
				
				arrAttachments.put(attachmentObj);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		return arrAttachments.toString();
	}
	
    /**
     * Click handler for the popup's buttons. The camera button first asks for the camera
     * permission and calls cameraMethod only if it is granted.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.picture_action) {
                takePicture();
            } else if (id == R.id.camera_action) {
                new RxPermissions(ExpenseEditDetailActivity.this).request("android.permission.CAMERA")
                        .subscribe(new Consumer<Boolean>(){
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if(aBoolean){
                                    cameraMethod();
                                }else{
                                    Toast.makeText(ExpenseEditDetailActivity.this,R.string.permission_phone_denied,Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            } else if (id == R.id.upload_action) {
                upload();
            } else if (id == R.id.clear_action) {
                clear();
            } else if (id == R.id.cancel_action) {
                cancel();
            }else if(id == R.id.image_preview){
            	imagePreview();
            }
        }
    };
    
}
