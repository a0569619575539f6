/*
 * Loads and shows one expense voucher from the server. On creation it reads the voucher id, code
 * and follow flag from the launching intent, then sends one request with two actions: voucher info
 * and attachment list. doRequested turns the voucher into grouped header rows, a line map, a
 * budget map and header extension fields, while the reply handler fills the attachment list.
 * updateExpenseDetailViews rebuilds the detail view and label bar from those fields and calls
 * refreshMenu, which sets the edit, submit and backout items from permission flags and the voucher
 * state. Submit and backout replies go back through doRequested and updateExpenseDetailViews, and
 * an edit result triggers a full reload.
 */
package wa.android.expenses.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinemex.u8.expense.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.vo.wa.component.common.AttachmentListVO;
import nc.vo.wa.component.common.AttachmentVO;
import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.ne.ExpenseVouch;
import nc.vo.wa.component.ne.ExpenseVouchLine;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.view.MALabelLayout;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.WABaseServers;
import wa.android.constants.WAMessageText;
import wa.android.expense.common.App;
import wa.android.expense.common.activity.BaseActivity;
import wa.android.expense.common.audit.activity.ApprovalHistoryActivity;
import wa.android.expense.common.audit.activity.TaskDetailActivity;
import wa.android.expense.common.conponets.attachment.AttachmentEditActivity;
import wa.android.expense.common.conponets.attachment.AttachmentListActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.expense.constants.ActionTypes;
import wa.android.expense.constants.MessageText;
import wa.android.constants.Servers;
import wa.android.expense.constants.WAPermission;
import wa.android.expenses.VoucherHelper;
import wa.android.expenses.data.ApproveHistoryData;
import wa.android.expenses.data.BudgetInfoData;
import wa.android.expenses.data.ExpensesListData;
import wa.android.expenses.data.VoucherBodyData;
import wa.android.expenses.data.VoucherHeadExtend;
import wa.android.expenses.data.VoucherState;
import wa.android.expenses.itemviewdata.ExpenseDatabaseUtil;
import wa.android.expenses.itemviewdata.MyAttentionStorageData;
import wa.framework.component.network.VOHttpResponse;

public class ExpenseDetailActivity extends BaseActivity {

	private WADetailView detailView;
	/**
	 * One inner list per header group, one entry per shown row. Null until the first voucher is
	 * parsed, and updateExpenseDetailViews does nothing while it is null.
	 */
	private List<List<OPListItemViewData>> detailData;
	private TextView expenseCodeTextView;
	private String vouchid;
	private String expenseCode;
	/**
	 * Follow state, seeded from the "Focus" extra, flipped by the star click and returned to the
	 * caller under "Focus" when leaving.
	 */
	private boolean isFocused;
	private ImageView attendStarBtn;
	private TextView attendText;
	/**
	 * Attachment rows from the attachment-list action, passed as a parcelable list to the
	 * attachment screen and the edit screen.
	 */
	private ArrayList<OPListItemViewData> attachmentListData;
	/**
	 * Count of body lines as a string, taken from the list size before null entries are skipped,
	 * so it is always a number string and the line-count row is always drawn.
	 */
	private String lineNum = "0";
	private int attachmentNum = 0;
	/**
	 * Header extension built in doRequested. While it is null, refreshMenu, submit and backout
	 * return at once and editCheck lets editing through.
	 */
	private VoucherHeadExtend headExtend = null;
	/**
	 * Merged row map of every body line. It is created once and kept across reloads, so each
	 * reload overwrites only the keys it produces.
	 */
	HashMap<String, VoucherBodyData> dicVoucherLineData = null;
	/**
	 * Kept from onCreateOptionsMenu so refreshMenu can change item visibility later. refreshMenu
	 * does nothing until it is set.
	 */
	private Menu myMenu = null;
	/**
	 * These four permission flags are set only in onCreateOptionsMenu and stay false until it has
	 * run.
	 */
	private Boolean isHaveEditAuth = false;
	private Boolean isHaveSubmitAuth = false;
	private Boolean isHaveBackoutAuth = false;
	private Boolean isHaveBudgetInfoAuth = false;
	/**
	 * Set true once the edit screen asks for a refresh, and returned to the caller as "isRefresh".
	 */
	private Boolean isChanged = false;
	/**
	 * Used here only to call parseApproveHistory on approval-history replies.
	 */
	private TaskDetailActivity taskDetailActivity = new TaskDetailActivity();
	/**
	 * "0" means no budget lines. The budget label then shows a message instead of opening the row
	 * screen.
	 */
	private String budgetInfoLineNum = "0";
	/**
	 * Unlike the line map, this is reset to null each time a reply carries budget lines, so it
	 * holds only the latest voucher's budget rows.
	 */
	HashMap<String, BudgetInfoData> dicBudgetInfoLineData = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress dialog must exist before initialData shows it. The views must be found
		// before the reply handler draws into them.
		initProgressDlg();
		initialViews();
		initialData();
	}

	private void initialViews() {
		// The launching intent must carry extras. The bundle is read without a null check.
		setContentView(R.layout.activity_expensedetail_expense);
		attachmentListData = new ArrayList<OPListItemViewData>();
		Bundle bundle = getIntent().getExtras();
		vouchid = bundle.getString("vouchid");
		expenseCode = bundle.getString("ExpenseCode");
		isFocused = bundle.getBoolean("Focus");
		// 设置星标
		attendStarBtn = (ImageView) this.findViewById(R.id.attendstar);
		attendText = (TextView) this.findViewById(R.id.attendtext);
		attendStarBtn.setVisibility(View.VISIBLE);
		// Initial star icon and text come from the "Focus" extra, before the user can toggle it.
		if (isFocused) {
			attendStarBtn
					.setImageResource(R.drawable.expense_icon_follow);
			attendText.setText(R.string.expense_attended);
		} else {
			attendStarBtn
					.setImageResource(R.drawable.expense_icon_unfollow);
			attendText.setText(R.string.expense_unattended);
		}

		attendStarBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The follow state is stored as the string "true" or "false" in the list database
				// row.
				String isFlag = "";
				ExpenseDatabaseUtil eDatabaseUtil = new ExpenseDatabaseUtil(ExpenseDetailActivity.this.getApplicationContext());
				// The database is opened on each click and closed at the end of the handler.
				eDatabaseUtil.open();
				if (isFocused) {
					attendStarBtn.setImageDrawable(getResources().getDrawable(R.drawable.expense_icon_unfollow));
					attendText.setText(R.string.expense_unattended);
					isFocused = false;
					isFlag = "false";
					// Unfollowing looks up the stored entry's index by voucher id and removes that
					// entry. Following adds a new one.
					int schId = MyAttentionStorageData.getInstance().seekData(vouchid, MyAttentionStorageData.AttentionType.EXPENSE);
					MyAttentionStorageData.getInstance().removeExpenseData(schId);
				} else {
					attendStarBtn.setImageDrawable(getResources().getDrawable(R.drawable.expense_icon_follow));
					attendText.setText(R.string.expense_attended);
					isFocused = true;
					isFlag = "true";
					MyAttentionStorageData.getInstance().addExpenseData(vouchid, ExpenseDetailActivity.this.getBaseContext());
				}
				// 保存关注数据
				MyAttentionStorageData.writeExpenseAttentionXML(ExpenseDetailActivity.this.getBaseContext());
				// 改变数据库中的星标数据
				Integer id = ExpensesListData.getInstance().getDBMap().get(vouchid);
				// The id is null when the voucher is not in the list data's database map. Then
				// only the attention XML is updated.
				if(id != null){
					Cursor cursor = eDatabaseUtil.fetchExpense(id);
					if(cursor != null){
						// Columns 1 to 5 are written back as read, so in effect only the follow
						// flag changes for this row.
						eDatabaseUtil.updateExpense(id, cursor.getString(1), cursor.getString(2), cursor.getString(3), 
								cursor.getString(4), cursor.getString(5), isFlag);
						cursor.close();
					}
				}
				eDatabaseUtil.close();
			}
		});

		expenseCodeTextView = (TextView) this
				.findViewById(R.id.expensedetail_textview);
		detailView = (WADetailView) this
				.findViewById(R.id.expensedetail_detailview);
	}

	/**
	 * Parses a voucher into fields only and touches no views. Every caller here runs
	 * updateExpenseDetailViews afterwards to draw the result.
	 */
	public void doRequested(ExpenseVouch mExpenseVouch) {
		// A fresh list on each call, so header groups from an earlier load never mix with the new
		// ones.
		detailData = new ArrayList<List<OPListItemViewData>>();
		// The voucher title replaces the code passed in by the intent, and it is shown at the top
		// of the view.
		expenseCode = mExpenseVouch.getTitle();
		List<WAGroup> headGroup = mExpenseVouch.getGroup();
		VoucherHelper voucherHelper = new VoucherHelper();
		headExtend = voucherHelper.getHeadExtend(mExpenseVouch.getExtenditems());
		List<ExpenseVouchLine> lines = mExpenseVouch
				.getBody().getLines();
		// For example, three lines with one null entry give "3", while the map receives rows from
		// only two lines.
		lineNum = String.valueOf(lines.size());
		for (ExpenseVouchLine expenseVouchLine : lines) {
			if (expenseVouchLine == null)
				continue;
			List<WAGroup> bodyLine = expenseVouchLine.getGroup();
			ExtendItemList extendelines = expenseVouchLine.getExtenditems();
			// Each line's rows are merged into the shared map. When two lines produce the same
			// key, the later line wins.
			HashMap<String, VoucherBodyData> voucherRowData = voucherHelper.generateExpenseRow(false, bodyLine, extendelines);
			if(dicVoucherLineData == null)
				dicVoucherLineData = new HashMap<String, VoucherBodyData>();
			for (String key : voucherRowData.keySet()) {
				VoucherBodyData detailData = voucherRowData.get(key);
				dicVoucherLineData.put(key, detailData);
			}
		}
		
		// Budget info itself must be present. When its lines are null, the budget count and map
		// keep their previous values.
		List<ExpenseVouchLine> budgetInfoLines = mExpenseVouch.getBudgetInfo().getLines();
		if(budgetInfoLines!=null){
			budgetInfoLineNum = String.valueOf(budgetInfoLines.size());
			dicBudgetInfoLineData = null;
			int i=0;
			for (ExpenseVouchLine budgetInfoLine : budgetInfoLines) {
				if (budgetInfoLine == null)
					continue;
				List<WAGroup> budgetRow = budgetInfoLine.getGroup();
				ExtendItemList extendelines = budgetInfoLine.getExtenditems();
				// The index i counts only non-null lines, because it is raised after the null
				// check. Lines [A, null, B] get indexes 0 and 1.
				HashMap<String, BudgetInfoData> mBudgetInfoData = voucherHelper.generateBudgetInfoRow(false, budgetRow, extendelines,i);
				i++;
				if(dicBudgetInfoLineData==null)
					dicBudgetInfoLineData = new HashMap<String, BudgetInfoData>();
				for (String key : mBudgetInfoData.keySet()) {
					BudgetInfoData detailData = mBudgetInfoData.get(key);
					dicBudgetInfoLineData.put(key, detailData);
				}
			}
		}
		
		// Each non-null header group becomes one inner list of detailData, in the server's order.
		for (WAGroup waGroup : headGroup) {
			if (waGroup == null) {
				continue;
			}
			List<RowVO> rows = waGroup.getRow();
			List<OPListItemViewData> groupData = new ArrayList<OPListItemViewData>();
			// Item 0 of a row holds the label and item 1 the value. Rows whose label item is named
			// ID or one of the attachment names are not shown.
			for (RowVO mRow : rows) {
				if (((mRow.getItem().get(0).getName()).equals("ID"))
						|| ((mRow.getItem().get(0).getName()).equals("Attachment"))
						|| ((mRow.getItem().get(0).getName()).equals("Attachment_UAPRuntime_FileID"))) {
					continue;
				} else {
					OPListItemViewData dataItem = new OPListItemViewData();
					String text1 = mRow.getItem().get(0)
							.getValue().get(0);
					String text2 = mRow.getItem().get(1)
							.getValue().get(0);
					// The value item's mode is stored as text5. updateExpenseDetailViews checks it
					// on a group's first row to pick the textarea layout.
					String text5 = mRow.getItem().get(1).getMode();
					dataItem.setTwoText(text1, text2);
					dataItem.setText5(text5);
					groupData.add(dataItem);
				}

			}
			detailData.add(groupData);
		}
	}

	private void initialData() {
		// The dialog is dismissed on every exit path of the listener below, including the failure
		// callback.
		progressDlg.show();
		App.Log('d', ExpensesListActivity.class, "get ExpenseDetailActivity");
		requestVO(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA, createGetExpenseDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse mVOHttpResponse) {
						// With no reply or no component instances, the current view is left as it
						// is.
						if (mVOHttpResponse == null
								|| mVOHttpResponse.getmWAComponentInstancesVO() == null) {
							App.Log('e', ExpenseDetailActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
							progressDlg.dismiss();
							return;
						}
						WAComponentInstancesVO compsVO = mVOHttpResponse
								.getmWAComponentInstancesVO();
						List<WAComponentInstanceVO> componentList = compsVO
								.getWaci();
						// Only components with the "WANEVOUCH" id are handled. The view update and
						// dialog dismissal run once per matching component.
						for (WAComponentInstanceVO componentVO : componentList) {
							if ((componentVO != null)
									&& ("WANEVOUCH"
											.equals(componentVO
													.getComponentid()))) {
								Actions mActions = componentVO.getActions();
								List<Action> mActionList = mActions.getActions();
								for (Action mAction : mActionList) {
									if ((mAction != null)
											&& (ActionTypes.GETEXPENSEVOUCHERINFO
													.equals(mAction
															.getActiontype()))) {
										ResResultVO resResultVO = mAction
												.getResresulttags();
										// A missing result for the info action stops all handling,
										// so attachments are not read and the view is not redrawn.
										if (resResultVO == null) {
											App.Log('e',
													ExpenseDetailActivity.class,
													"resResultVO is null ! ");
											progressDlg.dismiss();
											return;
										}
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										String actionType = mAction
												.getActiontype();
										// Flag 0 is the success case here. Any other flag skips
										// parsing, but the view is still redrawn from the old
										// fields.
										if ((flag == 0)
												&& (ActionTypes.GETEXPENSEVOUCHERINFO
														.equals(actionType))) {// 对请求返回的结果进行分析并在界面上显示出来
											Object obj = resResultVO
													.getResultObject();
											// A successful reply without a voucher object returns
											// without redrawing.
											if (obj == null) {
												progressDlg.dismiss();
												return;
											}
											ExpenseVouch mExpenseVouch = (ExpenseVouch) obj;
											doRequested(mExpenseVouch);
										}
										// An empty description is only logged. It does not change
										// the flow.
										if ("".equalsIgnoreCase(desc.trim())) {
											App.Log('w',
													ExpenseDetailActivity.class,
													"unknown error happend when getExpenseDetail");
										}
									} else if ((mAction != null)
											&& (ActionTypes.GETVOUCHERATTACHMENTLIST
													.equals(mAction
															.getActiontype()))) {
										ResResultVO resResultVO = mAction
												.getResresulttags();
										// A missing result for the attachment action skips only
										// that action, unlike the info action above.
										if (resResultVO == null) {
											App.Log('e',
													ExpensesListActivity.class,
													"resResultVO is null ! ");
											continue;
										}
										int flag = resResultVO.getFlag();
										resResultVO.getDesc();
										if (flag == 0) {
											List<ServiceCodeRes> servCodeResList = resResultVO
													.getServcieCodesRes()
													.getScres();
											// Only AttachmentListVO objects in the service-code
											// result data are used. Other objects and nulls are
											// skipped.
											for (ServiceCodeRes mServiceCodeRes : servCodeResList) {
												for (Object obj : mServiceCodeRes
														.getResdata().getList()) {
													if (obj == null
															|| !(obj instanceof AttachmentListVO)) {
														continue;
													}
													// The list is cleared for each AttachmentListVO, so
													// the last one wins. Lists of 2 and then 3 files
													// leave 3 rows.
													attachmentListData.clear();
													AttachmentListVO mAttachmentListVO = (AttachmentListVO) obj;
													List<AttachmentVO> attaList = mAttachmentListVO
															.getAttachmentlist();
													if (attaList == null) {
														continue;
													}
													for (AttachmentVO mAttachmentVO : attaList) {
														OPListItemViewData mData = new OPListItemViewData();
														mData.setAllText(
																mAttachmentVO
																		.getFilename(),
																mAttachmentVO
																		.getFilesize(),
																mAttachmentVO
																		.getFiletype(),
																mAttachmentVO
																		.getDownflag(),
																mAttachmentVO
																		.getFileid(),
																mAttachmentVO
																		.getOrginfileid());
														mData.setCreatetime(mAttachmentVO
																.getCreatetime());
														mData.setCreater(mAttachmentVO
																.getCreater());
														attachmentListData.add(mData);
													}
													attachmentNum = attachmentListData
															.size();
												}
											}
										}
									}
								}
								// Runs after every action of this component is handled, so the
								// attachment label count is already current.
								updateExpenseDetailViews();
								progressDlg.dismiss();
							}
						}
					}							
					@Override
					public void onVORequestFailed(VOHttpResponse mVOHttpResponse) {
						App.Log('d', ExpenseDetailActivity.class,
								"ExpenseDetailActivity fail responsed");
						progressDlg.dismiss();
					}
				});

	}

	public void updateExpenseDetailViews() {
		// Nothing has been parsed yet, so there is nothing to draw.
		if(detailData == null){
			return;
		}
		// Views and groups are both cleared, so repeated calls after submit, backout or reload do
		// not stack groups.
		detailView.removeAllViews();
		detailView.clearGroups();
		findViewById(R.id.expensedetail_totalll).setVisibility(View.VISIBLE);
		expenseCodeTextView.setText(expenseCode);
		for (List<OPListItemViewData> rowsData : detailData) {
			// A group whose first row is in textarea mode shows only that first row, as one text
			// line "   label : value". The group's other rows are not drawn.
			if (rowsData.get(0).getText5().equals("textarea")) {
				WADetailGroupView mGroup = new WADetailGroupView(
						ExpenseDetailActivity.this);
				WADetailRowView mRowView = new WADetailRowView(
						ExpenseDetailActivity.this, WADetailRowView.RowType.TEXT);
				mRowView.setValue("   " + rowsData.get(0).getText1() + " : "
						+ rowsData.get(0).getText2());
				mGroup.addRow(mRowView);
				detailView.addGroup(mGroup);
			} else {
				WADetailGroupView mGroup = new WADetailGroupView(
						ExpenseDetailActivity.this);
				for (OPListItemViewData mRowViewData : rowsData) {
					WADetailRowView mRowView;
					// Clickable rows use the icon row type only when the value is non-empty and
					// text4 is non-empty. Both branches set the same name and value.
					if (mRowViewData.getIsClickable()) {
						String name = mRowViewData.getText1();
						String Value = mRowViewData.getText2();
						String ValueIcon = mRowViewData.getText4();
						if ("".equals(Value) || ValueIcon == null
								|| ValueIcon.equals("")) {
							mRowView = new WADetailRowView(
									ExpenseDetailActivity.this,
									WADetailRowView.RowType.NAME_C_VALUE);
							mRowView.setName(name);
							mRowView.setValue(Value);
						} else {
							mRowView = new WADetailRowView(
									ExpenseDetailActivity.this,
									WADetailRowView.RowType.NAME_C_VALUE_ICON);
							mRowView.setName(name);
							mRowView.setValue(Value);
						}
					} else {
						mRowView = new WADetailRowView(
								ExpenseDetailActivity.this, WADetailRowView.RowType.NAME_C_VALUE);
						String name = mRowViewData.getText1();
						String value = mRowViewData.getText2();
						mRowView.setName(name);
						mRowView.setValue(value);
					}
					mGroup.addRow(mRowView);
				}

				detailView.addGroup(mGroup);
			}
		}

		// Adds a tappable group showing the line count, for example "( 3 )", which opens the line
		// list.
		if (lineNum != null && !"".equals(lineNum)) {
			WADetailGroupView mGroup = new WADetailGroupView(
					ExpenseDetailActivity.this);
			WADetailRowView mRowView = new WADetailRowView(
					ExpenseDetailActivity.this, WADetailRowView.RowType.NAME_ICON);
			mRowView.setName(getResources().getString(R.string.expenseRow)
					+ " ( " + lineNum + " ) ");
			
			// Opens the row screen in line mode with the merged line map. The result comes back
			// through onActivityResult, which acts only on the edit result code.
			mRowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ExpenseDetailActivity.this,
							ExpenseRowActivity.class);
					Bundle b = new Bundle();
					b.putString("vouchid", vouchid);
					b.putString("LineNum", lineNum);
					b.putString("isBudgetInfo", "false");
					b.putSerializable("dicLineData", dicVoucherLineData);
					intent.putExtras(b);
					startActivityForResult(intent, 0);
				}
			});
			mGroup.addRow(mRowView);
			detailView.addGroup(mGroup);
		}
		// Recounted here so the attachment label matches the list after every redraw.
		attachmentNum = attachmentListData.size();

		MALabelLayout malayout = (MALabelLayout) findViewById(R.id.customer_label_layout);
		// The label listener is replaced on every redraw. Its three cases handle attachments,
		// approval history and budget info, matching the label order set below.
		malayout.setOnMALabelClickListener(new MALabelLayout.OnMALabelClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("label标签", ((TextView) v).getText() + "--" + v.getId());
				switch (v.getId()) {
				case 0:
					// The attachment screen gets the current list plus the component id and
					// download action type, so it can fetch each file itself.
					Intent it = new Intent(ExpenseDetailActivity.this,
							AttachmentEditActivity.class);
					Bundle extra = new Bundle();
					extra.putString("from", "expense");
					extra.putBoolean("fromDetail", true);
					extra.putString("vouchid", vouchid);
					extra.putString("AttachmentList",
							ActionTypes.GETVOUCHERATTACHMENTLIST);
					extra.putParcelableArrayList(
							AttachmentListActivity.WA_ATTACHLIST_LISTKEY,
							attachmentListData);
					extra.putString(
							AttachmentListActivity.WA_ATTACHLIST_CONPONIDKEY,
							"WANEVOUCH");
					extra.putString(
							AttachmentListActivity.WA_ATTACHLIST_ACTIONTYPEKEY,
							ActionTypes.GETATTACHMENT);
					it.putExtras(extra);
					startActivity(it);
					break;
				case 1:
						// Approval history needs a task id from the header. Without one, a "no
						// audit history" dialog is shown.
						String taskId = headExtend.getTaskId();
						if (taskId != null && !"".equals(taskId)){
							progressDlg.show();
							getApprovedDetail(taskId, "unhandled",
									new WABaseActivity.OnVORequestedListener() {
										@Override
										public void onVORequested(
												VOHttpResponse mVOHttpResponse) {
											// hasData is true only when the reply has component
											// instances. Otherwise a toast reports that no data
											// arrived.
											boolean hasData = false;
											String mTitle = headExtend.getTypeName() + "审批";
											ApproveHistoryData mApproveHistoryData;
											if (mVOHttpResponse != null
													&& mVOHttpResponse
															.getmWAComponentInstancesVO() != null) {
												hasData = true;
												mApproveHistoryData = taskDetailActivity
														.parseApproveHistory(mVOHttpResponse
																.getmWAComponentInstancesVO());
												Intent intent = new Intent();
												intent.setClass(
														ExpenseDetailActivity.this,
														ApprovalHistoryActivity.class);
												intent.putExtra("title", mTitle);
												intent.putExtra("data",
														mApproveHistoryData);
												startActivity(intent);
											}
											if (!hasData)
												toastMsg("没有请求到数据");
											progressDlg.dismiss();
										}

										@Override
										public void onVORequestFailed(
												VOHttpResponse mVOHttpResponse) {
											progressDlg.dismiss();
										}
									});
						} else{
							showMsgDialog(getResources().getString(R.string.noaudithistory), false);
						}					
					break;
				case 2:
					// Reuses the row screen in budget mode with the budget map, the same way as
					// the line-count row.
					if(!"0".equals(budgetInfoLineNum)){
						Intent intent = new Intent(ExpenseDetailActivity.this,
								ExpenseRowActivity.class);
						Bundle b = new Bundle();
						b.putString("vouchid", vouchid);
						b.putString("LineNum", budgetInfoLineNum);
						b.putString("isBudgetInfo", "true");
						b.putSerializable("dicLineData", dicBudgetInfoLineData);
						intent.putExtras(b);
						startActivityForResult(intent, 0);
					}else{
						showMsgDialog(getResources().getString(R.string.nobudgetinfo), false);
					}
					break;
				default:
					break;
				}
			}
		});
		// The third label appears only with budget permission. The first label shows the
		// attachment count, for example "附件 ( 2 ) ".
		if(isHaveBudgetInfoAuth){
			malayout.setLabelArray(new String[]{"附件"+" ( " + attachmentNum + " ) ", 
					getResources().getString(R.string.audti_history), getResources().getString(R.string.querybudgetinfo)});
		}else{
			malayout.setLabelArray(new String[]{"附件"+" ( " + attachmentNum + " ) ", 
					getResources().getString(R.string.audti_history)});
		}
		

		// Hides the header of the first group, which is the first header group, or the line-count
		// group when there are no header groups.
		detailView.getGroup(0).hideGroupHeader();
		// The header extension may have changed, so menu visibility is recomputed from the new
		// state.
		refreshMenu();
	}

	/**
	 * Builds one "WANEVOUCH" component with two actions, voucher info and attachment list. Both
	 * carry the same group, user and voucher id parameters, and initialData matches the reply by
	 * these two action types.
	 */
	public WAComponentInstancesVO createGetExpenseDetailRequestVO() {
		// 开始拼组请求报文
		WAComponentInstancesVO compsVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> cpsVOList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO mWAComponentInstanceVO = new WAComponentInstanceVO();
		mWAComponentInstanceVO.setComponentid("WANEVOUCH");
		Actions mActions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action mAction = new Action();
		mAction.setActiontype(ActionTypes.GETEXPENSEVOUCHERINFO);
		ReqParamsVO mReqParamsVO = new ReqParamsVO();
		List<ParamTagVO> paramTagList = new ArrayList<ParamTagVO>();
		// Group and user ids come from stored preferences and go with every request built in this
		// class.
		String groupId = readPreference("GROUP_ID");
		String userId = readPreference("USER_ID");
		paramTagList.add(new ParamTagVO("groupid", groupId));
		paramTagList.add(new ParamTagVO("usrid", userId));
		paramTagList.add(new ParamTagVO("vouchid", vouchid));

		mReqParamsVO.setParamlist(paramTagList);
		mAction.setParamstags(mReqParamsVO);
		actionList.add(mAction);
		Action mAction2 = new Action();
		mAction2.setActiontype(ActionTypes.GETVOUCHERATTACHMENTLIST);
		ReqParamsVO mReqParamsVO2 = new ReqParamsVO();
		List<ParamTagVO> paramTagVO2 = new ArrayList<ParamTagVO>();

		paramTagVO2.add(new ParamTagVO("groupid", groupId));
		paramTagVO2.add(new ParamTagVO("usrid", userId));
		paramTagVO2.add(new ParamTagVO("vouchid", vouchid));

		mReqParamsVO2.setParamlist(paramTagVO2);
		mAction2.setParamstags(mReqParamsVO2);
		actionList.add(mAction2);

		mActions.setActions(actionList);
		mWAComponentInstanceVO.setActions(mActions);
		cpsVOList.add(mWAComponentInstanceVO);
		compsVO.setWaci(cpsVOList);
		return compsVO;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the edit screen returns ACT_EXPENSEEDIT with isRefresh true. The
		// intent data must then be present, and the voucher id is replaced by the returned one.
		if (resultCode == ACT_EXPENSEEDIT) {
			if (data.getBooleanExtra("isRefresh", false)) {
				isChanged = true;
				vouchid = data.getStringExtra("vouchid");
				initialData();
			}
		}
	}

	// 重载方法，在当前activity还没退出之前执行
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
      if(keyCode == KeyEvent.KEYCODE_BACK){// 物理按下返回键，用于退出此activity
    	  // Returns the same result as the up button in onOptionsItemSelected, so the caller can
    	  // update its follow star and refresh its list.
    	  Intent intent = new Intent();
    	  intent.putExtra("Focus", isFocused); 
			intent.putExtra("vouchid", vouchid);
			intent.putExtra("isRefresh", isChanged);
			setResult(ACT_EXPENSESHOW, intent);
    	  finish();
           return true;
           
       }
        return super.onKeyDown(keyCode, event);
    }

	protected void initActionBar() {
		super.initActionBar();
		// The title is fixed and does not depend on the loaded voucher.
		actionBar.setTitle("报销详情");
		actionBar.showUpButton(true);
	}

	// ||||||||||||||||||||||||||||||||||操作按钮部分 begin
	private void refreshMenu() {
		// Needs both the menu and a parsed header. It is called from updateExpenseDetailViews, and
		// onCreateOptionsMenu sets the permission-only first state.
		if (myMenu == null || headExtend == null)
			return;

		VoucherState billState = headExtend.getBillState();
		// Workflow control is on when the header's value is exactly 1.
		Boolean isControl = (headExtend.getIsWfControlled() == 1);
		// Same state rule as editCheck. The voucher can be edited when Empty or Saved, or when
		// Submitted without workflow control.
		if (isHaveEditAuth // 权限
				&& (// 单据状态条件
				billState == VoucherState.Empty
						|| billState == VoucherState.Saved
						|| ((!isControl) && billState == VoucherState.Submitted)))
			myMenu.getItem(0).setVisible(true);
		else
			myMenu.getItem(0).setVisible(false);

		// Without workflow control, state is false and submit is hidden. With control, submit
		// shows only for states whose enum order is before Submitted.
		Boolean state = isControl;
		if (isControl)
			state = headExtend.getBillState().compareTo(
					VoucherState.Submitted) < 0;
		if (isHaveSubmitAuth && state) // 权限与单据状态条件
			myMenu.getItem(1).setVisible(true);
		else
			myMenu.getItem(1).setVisible(false);

		// Backout shows only under workflow control with the state exactly Submitted. In that case
		// state is already false, so the last check always passes.
		isControl = (headExtend.getIsWfControlled() == 1);
		Boolean backoutState = isControl;
		if (isControl)
			backoutState = headExtend.getBillState().compareTo(
					VoucherState.Submitted) == 0;
		if (isHaveBackoutAuth && backoutState && (!state)) // 权限与单据状态条件
			myMenu.getItem(2).setVisible(true);
		else
			myMenu.getItem(2).setVisible(false);
	}

	/**
	 * Items 0, 1 and 2 are treated as edit, submit and backout, both here and in refreshMenu. This
	 * sets visibility by permission alone, and refreshMenu later narrows it by voucher state.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_expensedetailmenu, menu);

		// Each permission check is preceded by a WAPermission.get call, in the same pattern for
		// all four codes.
		WAPermission.get(ExpenseDetailActivity.this, null);
		isHaveEditAuth = WAPermission
				.isPermissible("NE03030101");
		WAPermission.get(ExpenseDetailActivity.this, null);
		isHaveSubmitAuth = WAPermission
				.isPermissible("NE03030104");
		WAPermission.get(ExpenseDetailActivity.this, null);
		isHaveBackoutAuth = WAPermission
				.isPermissible("NE03030105");
		WAPermission.get(ExpenseDetailActivity.this, null);
		isHaveBudgetInfoAuth = WAPermission.isPermissible("NE03030117");
		myMenu = menu;
		if (isHaveEditAuth)
			menu.getItem(0).setVisible(true);
		else
			menu.getItem(0).setVisible(false);

		if (isHaveSubmitAuth)
			menu.getItem(1).setVisible(true);
		else
			menu.getItem(1).setVisible(false);
		if (isHaveBackoutAuth)
			menu.getItem(2).setVisible(true);
		else
			menu.getItem(2).setVisible(false);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// This item id opens the edit flow, which first checks the voucher state and then the edit
		// permission.
		if (id == R.id.action_voucheredit_cancel) {
			expense_edit();
			return true;
		} else if (id == R.id.action_delete_detail) {// 删除操作暂未使用
			return true;
		} else if (id == android.R.id.home) {
			Intent intent = new Intent();
			intent.putExtra("Focus", isFocused); 
			intent.putExtra("vouchid", vouchid);
			intent.putExtra("isRefresh", isChanged);
			setResult(ACT_EXPENSESHOW, intent);
			finish();
			return true;
		} else if (id == R.id.action_submit) {
			submit();
			return true;
		} else if (id == R.id.action_backout) {
			backout();
			return true;
		}

		// Unknown items are passed to the superclass, but the method still reports them as
		// handled.
		super.onOptionsItemSelected(item);
		return true;
	}

	/**
	 * Builds one "WANEVOUCH" action, submit or backout. The voucher id goes under "voucherid"
	 * here, not "vouchid". The header's version is sent as a decimal string, so headExtend must be
	 * non-null, and both callers check this.
	 */
	private WAComponentInstancesVO createSubmitOrBackoutRequestVO(Boolean isSubmit) {
		WAComponentInstancesVO compsVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> cpsVOList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO mWAComponentInstanceVO = new WAComponentInstanceVO();
		mWAComponentInstanceVO.setComponentid("WANEVOUCH");
		Actions mActions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action mAction = new Action();
		if (isSubmit)
			mAction.setActiontype(ActionTypes.SUBMITVOUCHER);
		else
			mAction.setActiontype(ActionTypes.BACKOUTVOUCHER);
		ReqParamsVO mReqParamsVO = new ReqParamsVO();
		List<ParamTagVO> paramTagList = new ArrayList<ParamTagVO>();
		String groupId = readPreference("GROUP_ID");
		String userId = readPreference("USER_ID");
		paramTagList.add(new ParamTagVO("groupid", groupId));
		paramTagList.add(new ParamTagVO("usrid", userId));
		paramTagList.add(new ParamTagVO("voucherid", vouchid));
		long version = headExtend.getVersion();
		paramTagList.add(new ParamTagVO("version", String.valueOf(version)));

		mReqParamsVO.setParamlist(paramTagList);
		mAction.setParamstags(mReqParamsVO);
		actionList.add(mAction);

		mActions.setActions(actionList);
		mWAComponentInstanceVO.setActions(mActions);
		cpsVOList.add(mWAComponentInstanceVO);
		compsVO.setWaci(cpsVOList);
		return compsVO;
	}

	/**
	 * On a successful reply, the voucher is parsed and redrawn, then a submit-OK dialog is shown.
	 * A failed flag shows the server's description. A reply without the component or action shows
	 * the no-data message.
	 */
	private void submit() {
		if (headExtend == null)
			return;
		progressDlg.show();
		this.requestVO(
				WABaseServers.getServerAddress(this)
						+ WABaseServers.SERVER_SERVLET_WA,
				createSubmitOrBackoutRequestVO(true),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse mVOHttpResponse) {
						// Dismissed first, so every return path below leaves the dialog closed.
						progressDlg.dismiss();

						WAComponentInstancesVO responseCompsVO = mVOHttpResponse
								.getmWAComponentInstancesVO();
						if (responseCompsVO != null) {
							WAComponentInstanceVO responseCompVO = responseCompsVO
									.getComponent("WANEVOUCH");
							if (responseCompVO != null) {
								Action mAction = responseCompVO
										.getAction(ActionTypes.SUBMITVOUCHER);
								if (mAction != null) {// 对请求返回的结果进行分析并呈现
									ResResultVO resResultVO = mAction
											.getResresulttags();
									if (resResultVO.getFlag() == 0) {
										Object obj = resResultVO
												.getResultObject();
										// A success flag with no voucher object returns silently,
										// with no dialog and no redraw.
										if (obj == null) {
											return;
										}
										ExpenseVouch mExpenseVouch = (ExpenseVouch) obj;
										doRequested(mExpenseVouch);
										updateExpenseDetailViews();
										showMsgDialog(
												MessageText.RESPONSE_SUBMIT_OK,
												false);
									} else {
										showMsgDialog(mAction
												.getResresulttags().getDesc(),
												false);
									}
									return;
								}
							}
						}
						showMsgDialog(WAMessageText.RESPONSE_NO_DATA, false);
					}

					@Override
					public void onVORequestFailed(VOHttpResponse mVOHttpResponse) {
						progressDlg.dismiss();
					}
				});

	}

	/**
	 * Same flow as submit, but matched on the backout action and confirmed with the backout-OK
	 * message.
	 */
	private void backout() {
		if (headExtend == null)
			return;
		progressDlg.show();
		this.requestVO(
				WABaseServers.getServerAddress(this)
						+ WABaseServers.SERVER_SERVLET_WA,
				createSubmitOrBackoutRequestVO(false),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse mVOHttpResponse) {
						progressDlg.dismiss();

						WAComponentInstancesVO responseCompsVO = mVOHttpResponse
								.getmWAComponentInstancesVO();
						if (responseCompsVO != null) {
							WAComponentInstanceVO responseCompVO = responseCompsVO
									.getComponent("WANEVOUCH");
							if (responseCompVO != null) {
								Action mAction = responseCompVO
										.getAction(ActionTypes.BACKOUTVOUCHER);
								if (mAction != null) {// 对请求返回的结果进行分析并呈现
									ResResultVO resResultVO = mAction
											.getResresulttags();
									if (resResultVO.getFlag() == 0) {
										Object obj = resResultVO
												.getResultObject();
										if (obj == null) {
											return;
										}
										ExpenseVouch mExpenseVouch = (ExpenseVouch) obj;
										doRequested(mExpenseVouch);
										updateExpenseDetailViews();
										showMsgDialog(
												MessageText.RESPONSE_BACKOUT_OK,
												false);
									} else {
										showMsgDialog(mAction
												.getResresulttags().getDesc(),
												false);
									}
									return;
								}
							}
						}
						showMsgDialog(WAMessageText.RESPONSE_NO_DATA, false);
					}

					@Override
					public void onVORequestFailed(VOHttpResponse mVOHttpResponse) {
						progressDlg.dismiss();
					}
				});

	}

	/**
	 * Returns true when no header is loaded or the state allows editing. Otherwise it shows a
	 * dialog built from the state text, for example Approved gives "单据已审批,不能编辑".
	 */
	private Boolean editCheck() {
		Boolean ischeck = true;
		if (headExtend != null) {
			VoucherState billState = headExtend.getBillState();
			Boolean isControl = (headExtend.getIsWfControlled() == 1);
			if (billState == VoucherState.Empty || // 单据状态条件
					billState == VoucherState.Saved
					|| ((!isControl) && billState == VoucherState.Submitted))
				ischeck = true;
			else {
				String vstate = getVoucherStateDesc(billState);
				ischeck = false;
				showMsgDialog("单据" + vstate + ",不能编辑", false);
			}
		}
		return ischeck;
	}

	/**
	 * Maps a voucher state to the text used in editCheck's dialog. Empty and any unlisted state
	 * give an empty string, and the last three cases share one text.
	 */
	private String getVoucherStateDesc(VoucherState state) {
		String vstate = "";
		switch (state) {
		case Empty:
			vstate = "";
			break;
		case Saved:
			vstate = "已保存";
			break;
		case Submitted:
			vstate = "已提交";
			break;
		case Approving:
			vstate = "审批中";
			break;
		case ApproveFail:
			vstate = "审批不同意";
			break;
		case Approved:
			vstate = "已审批";
			break;
		case Reconciliated:
			vstate = "已冲借款";
			break;
		case Reconciliating:
			vstate = "已冲借款";
			break;
		case PZMaked:
			vstate = "已冲借款";
			break;
		default:
			break;
		}
		return vstate;
	}

	private void expense_edit() {
		// The state check runs before the permission check, so a locked voucher shows the state
		// dialog even to users without permission.
		if (!editCheck())
			return;

		if (isHaveEditAuth) {
			// The edit screen gets the voucher id, the attachment list and an operation type
			// derived from the header. "Focus" is always passed as true here.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("vouchid", vouchid);
			bundle.putBoolean("Focus", true);
			bundle.putBoolean("IsAddVoucher", false);
			bundle.putParcelableArrayList(
					AttachmentEditActivity.WA_ATTACHLIST_LISTKEY,
					attachmentListData);
			VoucherHelper voucherHelper = new VoucherHelper();
			bundle.putSerializable("operationtype",
					voucherHelper.ConvertExtendToOperationType(headExtend));
			intent.putExtras(bundle);
			intent.setClass(ExpenseDetailActivity.this,
					ExpenseEditDetailActivity.class);
			// onActivityResult reloads the voucher when this screen returns ACT_EXPENSEEDIT with
			// isRefresh set.
			startActivityForResult(intent, ACT_EXPENSEEDIT);
		} else
			toastMsg(getResources().getString(R.string.no_permission));
	}

	/**
	 * 获取审批详情
	 * 
	 * @param handled
	 *            审批状态码
	 */
	private void getApprovedDetail(final String taskId, String handled,
			WABaseActivity.OnVORequestedListener onVORequestedListener) {
		// Group and user ids are read from preferences, as in the other request builders.
		String groupId = readPreference("GROUP_ID");
		String userId = readPreference("USER_ID");
		ParamTagVO[] paramTag = new ParamTagVO[7];
		paramTag[0] = new ParamTagVO("groupid", groupId);
		paramTag[1] = new ParamTagVO("usrid", userId);
		paramTag[2] = new ParamTagVO("taskid", taskId);
		paramTag[3] = new ParamTagVO("statuskey", "ishandled");
		paramTag[4] = new ParamTagVO("statuscode", handled);
		paramTag[5] = new ParamTagVO("startline", String.valueOf(1));
		paramTag[6] = new ParamTagVO("count", String.valueOf(25));
		// The result goes straight to the caller's listener, which here parses the history and
		// opens the approval history screen.
		requestVOex(
				Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				"WA00002",
				ActionTypes.TASK_GETAPPROVEDDETAIL, onVORequestedListener,
				paramTag);
	}

}
