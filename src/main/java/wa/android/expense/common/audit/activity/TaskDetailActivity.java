/*
 * Loads one approval task and lets the user act on it. On creation it sends a single request whose
 * component carries three actions: task actions, bill content and attachment list. Separate
 * parsers read each result from the first component instance, build a detail view of header and
 * body rows, and, for unhandled tasks, wire the bottom buttons to approval actions. Choosing an
 * action opens a dialog whose note is submitted as a new request; reject and reassign also need a
 * person, picked in ApprovalAddPersonActivity and returned through onActivityResult. Fields such
 * as taskid, statuscode, actionCode, actionFlag, personid and stractionTypes are set by earlier
 * steps and read by later callbacks, so initData must run before any button handler.
 */
package wa.android.expense.common.audit.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinemex.u8.expense.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.vo.wa.component.common.AttachmentListVO;
import nc.vo.wa.component.common.AttachmentVO;
import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.ne.ExpenseVouch;
import nc.vo.wa.component.ne.ExpenseVouchLine;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ChildRowVO;
import nc.vo.wa.component.struct.DataVO;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;
import nc.vo.wa.component.taskcenter.ApproveHistoryVO;
import nc.vo.wa.component.taskcenter.ApprovedDetailVO;
import nc.vo.wa.component.taskcenter.TaskActionListVO;
import nc.vo.wa.component.taskcenter.TaskActionVO;
import nc.vo.wa.component.taskcenter.TaskBillVO;
import nc.vo.wa.component.taskcenter.UserVO;

import wa.android.common.activity.WABaseActivity.OnVORequestedListener;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailRowView.RowType;
import wa.android.common.view.WADetailView;
import wa.android.constants.WABaseServers;
import wa.android.constants.WAMessageText;
import wa.android.expense.common.App;
import wa.android.expense.common.activity.BaseActivity;
import wa.android.expense.constants.ActionTypes;
import wa.android.constants.Servers;
import wa.android.expense.constants.WAPermission;
import wa.android.expenses.VoucherHelper;
import wa.android.expenses.activity.ExpenseDetailActivity;
import wa.android.expenses.activity.ExpenseRowActivity;
import wa.android.expenses.data.ApproveHistoryData;
import wa.android.expenses.data.BudgetInfoData;
import wa.android.expenses.data.TaskAttachmentData;
import wa.android.expenses.data.TaskDetailData;
import wa.android.uiframework.MADialog;
import wa.android.uiframework.MADialog.ButtonFlag;
import wa.android.uiframework.MADialog.DialogListener;
import wa.framework.component.network.VOHttpResponse;

public class TaskDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * updateView shows each body row as its own expanded group when there are fewer than 3 rows,
	 * and collapses 3 or more into one list of clickable, numbered titles.
	 */
	private final int MAX_ROW_COUNT = 3;
	/**
	 * Cap on body rows: parseTaskDetailVO keeps at most 200 rows, and updateView adds a tip when
	 * the server-reported row count is above 200.
	 */
	private final int BODY_MAX_ROW_COUNT = 200;
	/**
	 * Per-instance; initData sets it from the intent's "taskId".
	 */
	private String taskid;
	/**
	 * Read from the intent's "statusCode". "handled" hides the bottom panel in HideBottomView, and
	 * "unhandled" lets initData fill the bottom buttons. It is also sent with the history request,
	 * and it must not be null because both methods call equals on it.
	 */
	private String statuscode;
	/**
	 * groupid and usrid are read once in onCreate and become the first two parameters of every
	 * request built by createRequestVO.
	 */
	private String groupid;
	private String usrid;
	/**
	 * Trimmed note typed into the approval dialog of StartApprove, handed to AuditDetailMore.
	 */
	private String strNote;

	/**
	 * Empty status code that initData sends for the first two actions; getTaskActionAndTaskBill
	 * sends this and currentStatusKey directly for the attachment action, so all three actions
	 * carry the same values.
	 */
	private String currentStatusCode = "";
	private String currentStatusKey = "ishandled";

	/**
	 * Values of TaskActionVO.getActflag() after AuditDetailMore parses it as an int: 1, 3 and 7
	 * send the note only, while 4 and 5 also require a chosen person.
	 */
	private static final int ACTION_TYPE_AGREE = 1;
	private static final int ACTION_TYPE_DISAGREE = 3;
	private static final int ACTION_TYPE_DISAGREETOSUBMIT = 7;
	public static final int ACTION_TYPE_REJECT = 4;
	public static final int ACTION_TYPE_REASSIGN = 5;
	
//	自定义的onactivityresult回调方法
	protected static final int RESULT_BACK = 10;

	/**
	 * Bottom panel holding the first-action and "more" buttons; initView hides it, HideBottomView
	 * sets it by status, and updateBottomView shows it once actions exist.
	 */
	private LinearLayout btnsLinearLayout;

	/**
	 * Rebuilt on every click of the "more" button, so it always lists the current taskActionList.
	 */
	private PopupMenu popupMenu;

	/**
	 * One non-cancelable dialog shared by every request in this screen; each request shows it, and
	 * its callbacks, or onResume when another screen was started, dismiss it.
	 */
	private ProgressDialog progressDlg;

	/**
	 * Root of the task content; stays GONE until the first request returns component data.
	 */
	private RelativeLayout mainPanel;
	private Button approvalHistoryBtn, moreBtn;
	private Button attachmentBtn;
	private Button budgetInfoBtn;
	private TextView taskTitle;
	private LinearLayout detailLayout;
	/**
	 * Bill title set by updateView and sent as the "title" extra to the history screen; it is
	 * still null if history is opened before the bill has loaded.
	 */
	private String detailTitle;

	private WAMessageText waMessageText;

	/**
	 * Kept so onActivityResult can update the name label of the most recently opened approval
	 * dialog.
	 */
	private TextView personNameView;

	/**
	 * psnid and name of the person returned by ApprovalAddPersonActivity; only onActivityResult
	 * sets them, so a pick stays in effect for later dialogs in the same screen.
	 */
	private String personid;// 添加人员 返回参数
	private String personname;// 添加人员 返回参数

	/**
	 * Action type that AuditDetail sends and then looks up again in the response; the first bottom
	 * button sets it to ActionTypes.TASK_DOAGREE just before calling AuditDetail.
	 */
	private String stractionTypes;
	/**
	 * Actions parsed from the server. The first bottom button shows element 0's name, the popup
	 * lists every element, and a menu item's order indexes back into this list.
	 */
	private List<TaskActionVO> taskActionList;
	/**
	 * Passed whole as a Serializable extra to TaskAttachmentListActivity;
	 * parseTaskAttachmentListVO builds it as an ArrayList, which makes the cast valid.
	 */
	private List<TaskAttachmentData> taskAttachmentList;

	/**
	 * Copied from the chosen TaskActionVO in StartApprove. actionCode is sent as the request's
	 * action type and matched against the response, actionFlag selects the switch case in
	 * AuditDetailMore, and actionName titles the dialog.
	 */
	private String actionCode;
	private String actionFlag;
	private String actionName;

	private String[] btnsStr;

	private int btnCount;

	/**
	 * Labels for the confirm and cancel buttons of both approval dialogs, passed to MADialog.show.
	 */
	private String[] buttontext = { "确定", "取消" };

	private String dialogTitle;

	/**
	 * Budget line count as a string, written by praseBudgetInfo; the budget click handler opens
	 * the budget screen only when it is not "0".
	 */
	private String budgetInfoLineNum = "0";
	/**
	 * Budget rows of every line merged into one map, created on the first non-null line and passed
	 * to ExpenseRowActivity; a key produced again by a later line overwrites the earlier value.
	 */
	HashMap<String, BudgetInfoData> dicBudgetInfoLineData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_task_detail_expense);

		waMessageText = new WAMessageText();

		// These fields feed createRequestVO; the other request builders read the preferences again
		// themselves.
		groupid = readPreference("GROUP_ID");
		usrid = readPreference("USER_ID");
		// Order matters: TestShow gives the history button a direct listener, and initView then
		// replaces it with this activity, so a history click fetches data before the history
		// screen opens.
		TestShow();

		// initView must come before initData, because initData at once uses progressDlg,
		// btnsLinearLayout and mainPanel, which initView creates.
		initView();

		initData();
	}

	/**
	 * Binds the history button to start ApprovalHistoryActivity with no extras; the
	 * setOnClickListener(this) call in initView right after overrides it.
	 */
	private void TestShow() {
		approvalHistoryBtn = (Button) findViewById(R.id.taskDetail_taskHistoryBtn);
		approvalHistoryBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaskDetailActivity.this,
						ApprovalHistoryActivity.class);
				TaskDetailActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void initActionBar() {
		// Adds the up button and the screen title "审批详情" on top of the base action bar setup.
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle("审批详情");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private void initData() {
		Intent intent = getIntent();
		// Both extras are required: statuscode is dereferenced by HideBottomView and again in the
		// response callback.
		taskid = intent.getStringExtra("taskId");
		statuscode = intent.getStringExtra("statusCode");

		// Before any action is known, the panel is shown for every status except "handled";
		// updateBottomView later fills it only for "unhandled".
		HideBottomView();

		// Shown before the request; the success and failure callbacks both dismiss it.
		progressDlg.show();

		// One request with three actions for this task, using the empty code and "ishandled" as
		// status code and key.
		getTaskActionAndTaskBill(taskid, currentStatusCode, "ishandled",
				new OnVORequestedListener() {
					@Override
					public void onVORequested(final VOHttpResponse resResultVO) {
						boolean sucess = false;
						// Success needs only a response with component data. Each parser then
						// returns null on its own if its action is missing, failed or empty, so
						// the views below handle null results separately.
						if (resResultVO != null
								&& resResultVO.getmWAComponentInstancesVO() != null) {
							sucess = true;
							mainPanel.setVisibility(View.VISIBLE);

							// set data
							TaskDetailData taskDetailVO = parseTaskDetailVO(resResultVO
									.getmWAComponentInstancesVO());
							// May be null; updateBottomView then leaves the bottom panel as
							// HideBottomView set it.
							taskActionList = parseTaskActionVO(resResultVO
									.getmWAComponentInstancesVO());

							taskAttachmentList = parseTaskAttachmentListVO(resResultVO
									.getmWAComponentInstancesVO());
							// The attachment button is shown and bound only when at least one
							// attachment came back; a null or empty list hides it with GONE.
							attachmentBtn = (Button) findViewById(R.id.taskDetail_taskAttachmentBtn);
							if (taskAttachmentList != null && taskAttachmentList.size() > 0) {
								attachmentBtn.setVisibility(View.VISIBLE);
								attachmentBtn.setOnClickListener(TaskDetailActivity.this);
							} else {
								attachmentBtn.setVisibility(View.GONE);
							}
							// updateView adds a new detail view to detailLayout on every call.
							if (taskDetailVO != null) {
								updateView(taskDetailVO);
							}
							// Uses the intent's status, not currentStatusCode, so only tasks
							// opened as "unhandled" get action buttons.
							if (statuscode.equals("unhandled")) {
								updateBottomView(taskActionList);
							}
						}
						// A missing response or missing component data only shows a toast; a
						// failed request just dismisses the progress dialog.
						if (!sucess) {
							toastMsg("没有请求到数据");
						}
						progressDlg.dismiss();

					}

					@Override
					public void onVORequestFailed(VOHttpResponse reqvovo) {
						progressDlg.dismiss();

					}
				});
	}

	private void initView() {
		// Created first because initData shows this dialog as soon as it starts.
		initProgressBar();

		mainPanel = (RelativeLayout) findViewById(R.id.taskDetail_main_panellist);
		// Kept hidden until the task request returns data, so an empty layout is never shown.
		mainPanel.setVisibility(View.GONE);

		approvalHistoryBtn = (Button) findViewById(R.id.taskDetail_taskHistoryBtn);
		// Replaces the listener set by TestShow; clicks on the history button now go through
		// onClick.
		approvalHistoryBtn.setOnClickListener(this);

		taskTitle = (TextView) findViewById(R.id.taskDetail_taskTitleTextView);

		detailLayout = (LinearLayout) findViewById(R.id.taskDetail_content_panel);

		btnsLinearLayout = (LinearLayout) findViewById(R.id.taskDetail_bottom_panel);
		// Hidden at first; HideBottomView sets its visibility again during initData.
		btnsLinearLayout.setVisibility(View.GONE);

		budgetInfoBtn = (Button) findViewById(R.id.taskDetail_budgetInfoBtn);
		WAPermission.get(TaskDetailActivity.this, null);
		// The budget button is bound only when WAPermission.isPermissible accepts NE03030117;
		// otherwise it becomes INVISIBLE, which keeps its layout space, unlike GONE.
		if (WAPermission.isPermissible("NE03030117")) {
			budgetInfoBtn.setOnClickListener(this);
		} else {
			budgetInfoBtn.setVisibility(View.INVISIBLE);
		}

	}

	@SuppressWarnings("deprecation")
	private void initProgressBar() {
		// Not cancelable, so the user cannot close it while a request runs; every path has to
		// dismiss it explicitly.
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.setCancelable(false);
	}

	@SuppressWarnings("unchecked")
	private void updateView(TaskDetailData taskDetailVO) {

		// initData already checks for null; this guard covers any other caller.
		if (taskDetailVO == null) {
			return;
		}

		detailTitle = taskDetailVO.getTitle();
		// Keys come from parseTaskDetailVO as name + "<" + position, so repeated names stay
		// distinct; splitting on "<" recovers the label. For example, "Dept<1" shows as "Dept",
		// and a label that itself contains "<" shows only the part before it.
		Map<String, String> headLinkedMap = taskDetailVO.getHeadLinkedMap();

		taskTitle.setText(detailTitle);

		// 创建详情显示组件
		WADetailView detailview = new WADetailView(this);

		// 第0组：头部，有些rowcount会为0
		if (headLinkedMap != null) {
			// Set by the first entry, so an empty header map adds no group at all.
			boolean hasHeadRow = false;
			WADetailGroupView headgroup = new WADetailGroupView(this);
			for (String headStr : headLinkedMap.keySet()) {
				WADetailRowView row = new WADetailRowView(this,
						RowType.NAME_C_VALUE);
				String[] headStrs = headStr.split("<");
				row.setName(headStrs[0]);
				row.setValue(headLinkedMap.get(headStr));
				headgroup.addRow(row);
				if (!hasHeadRow) {
					hasHeadRow = true;
				}
			}
			// The header group is the first group added, which is why index 0 refers to it when
			// its header is hidden.
			if (hasHeadRow) {
				detailview.addGroup(headgroup);
				detailview.getGroup(0).hideGroupHeader();
			}
		}

		// 第一组，明细
		List<List<String[]>> rows = taskDetailVO.getBodyList();
		// Each body row is a list of [key, value] pairs whose first pair is always ["title",
		// title], as parseTaskDetailVO builds it.
		if (rows != null) {
			// Example: 2 rows give 2 expanded groups of their fields; 5 rows give one group titled
			// totalRowCount + "(5)" holding rows numbered 1 to 5 that open the child screen.
			if (rows.size() < this.MAX_ROW_COUNT) {
				for (final List<String[]> row : rows) {

					WADetailGroupView rowgroup = new WADetailGroupView(this);
					boolean hasRow = false;
					for (String[] item : row) {
						// Skips the title pair, so a row with no child fields adds no group.
						if (!item[0].equals("title")) {
							WADetailRowView rowView = new WADetailRowView(this,
									RowType.NAME_C_VALUE);
							rowView.setName(item[0]);
							rowView.setValue(item[1]);
							rowgroup.addRow(rowView);
							hasRow = true;
						}
					}
					if (hasRow) {
						// Every expanded group gets the same plain title, with no count.
						rowgroup.setTitle(getResources().getString(
								R.string.totalRowCount));
						detailview.addGroup(rowgroup);
					}
				}
			} else {
				final WADetailGroupView rowgroup = new WADetailGroupView(this);
				int index = 1;
				boolean hasRow = false;
				for (final List<String[]> row : rows) {
					// Element 0 is the ["title", title] pair, so index 1 is the row's title text.
					String title = row.get(0)[1];
					WADetailRowView rowView = new WADetailRowView(this,
							RowType.INDEX_NAME_CLICKABLE);
					rowView.setIndex(String.valueOf(index));
					rowView.setName(title);
					// Each row's listener keeps its own row list through the final loop variable,
					// so a click opens that row's fields.
					rowView.setOnRowClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = new Intent();
							i.setClass(TaskDetailActivity.this,
									TaskChildDetailActivity.class);
							// The row is an ArrayList created by parseTaskDetailVO, which makes
							// the Serializable cast valid.
							i.putExtra("childRow", (Serializable) row);
							startActivity(i);
						}
					});
					rowgroup.addRow(rowView);
					index++;

					if (!hasRow) {
						hasRow = true;
					}
				}
				if (hasRow) {
					// The count in the title is rows.size(), which parsing already caps at 200.
					rowgroup.setTitle(getResources().getString(
							R.string.totalRowCount)
							+ "(" + rows.size() + ")");
					detailview.addGroup(rowgroup);

				}
			}
		}

		// rowcnt arrives as a string; null counts as 0, and a non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		int rowCount;
		// rowcount可能会为null，因此先判定
		if (taskDetailVO.getRowCount() == null) {
			rowCount = 0;
		} else {
			rowCount = Integer.parseInt(taskDetailVO.getRowCount());
		}
		// The server may report more rows than were parsed. For example, rowcnt "250" adds the
		// tip, while the body list holds only the first 200 rows.
		if (rowCount > BODY_MAX_ROW_COUNT) {

			TextView tv = new TextView(this);
			// Size is given in raw pixels (20 px), so it does not scale with the font setting.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
			tv.setPadding(12, 0, 0, 0);
			tv.setText(R.string.taskTotalOverFiftyTip);
			detailview.addView(tv);

		}
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The new detail view fills detailLayout; each call of updateView appends another one.
		detailLayout.addView(detailview, lp);

	}

	private void updateBottomView(List<TaskActionVO> taskActionList) {
		// Null or empty action lists leave the panel in whatever state HideBottomView set.
		if (taskActionList == null) {
			return;
		}
		if (taskActionList != null) {
			if (taskActionList.size() > 0) {
				btnsLinearLayout.setVisibility(View.VISIBLE);
				Button firstBtn = (Button) findViewById(R.id.taskDetail_bottom_firstBtn);

				TaskActionVO firstAction = taskActionList.get(0);

				// The button is labeled with action 0's name, but its click in btnOnClickListener
				// always submits ActionTypes.TASK_DOAGREE through AuditDetail rather than action
				// 0's own code.
				firstBtn.setText(taskActionList.get(0).getName());
				// btnOnClickListener tells the two buttons apart by view id, so the two instances
				// behave the same way.
				firstBtn.setOnClickListener(new btnOnClickListener());
				moreBtn = (Button) findViewById(R.id.taskDetail_bottom_moreBtn);
				moreBtn.setText(R.string.more);
				moreBtn.setOnClickListener(new btnOnClickListener());
			}
		}
	}

	@SuppressWarnings("unused")
	private void StartApprove(TaskActionVO taskActionVO) {
		// These three fields carry the choice to the dialog listener, AuditDetailMore and the
		// response check; opening another action overwrites them.
		actionCode = taskActionVO.getCode();
		actionFlag = taskActionVO.getActflag();
		actionName = taskActionVO.getName();
		View auditDetailMoreView = getLayoutInflater().inflate(
				R.layout.activity_task_audit_item_main_expense, null);

		// 添加人员按钮
		ImageView add_contact = (ImageView) auditDetailMoreView
				.findViewById(R.id.add_contact);
		TextView taskApproval_which = (TextView) auditDetailMoreView
				.findViewById(R.id.taskApproval_which);
		final EditText txtAuditInfoTextView = (EditText) auditDetailMoreView
				.findViewById(R.id.txtAuditInfo);
		taskApproval_which.setText(actionName);
		// Replaced with each dialog, so onActivityResult always labels the latest one.
		personNameView = (TextView) auditDetailMoreView
				.findViewById(R.id.person_name);

		// Starts the person picker with this action's flag and task id; the pick comes back
		// through onActivityResult, which stores personid for the submit step.
		add_contact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent startintent = new Intent();
				startintent.setClass(TaskDetailActivity.this,
						ApprovalAddPersonActivity.class);
				startintent.putExtra("actionFlag", actionFlag);
				startintent.putExtra("taskId", taskid);
				TaskDetailActivity.this.startActivityForResult(startintent,
						RESULT_BACK);
			}
		});

		// The picker and name label appear only for codes "doReassign" and "doReject"; actionCode
		// must not be null here.
		if (actionCode.equals("doReassign") || actionCode.equals("doReject")) {
			add_contact.setVisibility(View.VISIBLE);
			personNameView.setVisibility(View.VISIBLE);
		} else {
			add_contact.setVisibility(View.GONE);
			personNameView.setVisibility(View.GONE);
		}

		DialogListener dl = new DialogListener() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onButtonClick(ButtonFlag flag) {
				// Only the positive button submits; cancel and dismiss do nothing.
				if (flag == ButtonFlag.POSITIVE) {
					if (flag == ButtonFlag.POSITIVE) {
						// Trimmed, so a note of only spaces is sent as "".
						strNote = txtAuditInfoTextView.getText().toString()
								.trim();
						AuditDetailMore(actionFlag, strNote);
					}
				}
			}
		};
		// The inflated layout becomes the dialog body, and actionName its title.
		MADialog.show(actionName, auditDetailMoreView, buttontext,
				TaskDetailActivity.this, dl);

	}

	/*
	 * 按审批动作标志组装请求参数并提交审批
	 */
	private void AuditDetailMore(String actionFlag, String strNote) {
		// Becomes false only when reject or reassign has no chosen person; a message dialog is
		// then shown and nothing is sent.
		boolean success = true;

		WAComponentInstancesVO auditinstancesVo = null;
		Map<String, String> infomap;

		// actionFlag must be numeric, or Integer.parseInt throws NumberFormatException; flags
		// outside the five cases build no request object.
		int nBtnClick = Integer.parseInt(actionFlag);
		switch (nBtnClick) {
		// LinkedHashMap keeps insertion order, so the parameters follow groupid and usrid in the
		// order they are put here.
		case ACTION_TYPE_AGREE:
			infomap = new LinkedHashMap<String, String>();
			infomap.put("taskid", taskid);
			infomap.put("note", strNote);
			auditinstancesVo = createRequestVO(actionCode, infomap);
			break;
		case ACTION_TYPE_REJECT:
			// personid is null until a person has been picked in this screen.
			if (personid == null) {
				success = false;
				showMsgDialog("尚未添加人员名单", false);
			} else {
				infomap = new LinkedHashMap<String, String>();
				infomap.put("taskid", taskid);
				infomap.put("note", strNote);
				infomap.put("userids", personid);
				auditinstancesVo = createRequestVO(actionCode, infomap);
			}
			break;
		case ACTION_TYPE_REASSIGN:
			if (personid == null) {
				success = false;
				showMsgDialog("尚未添加人员名单", false);
			} else {
				infomap = new LinkedHashMap<String, String>();
				infomap.put("taskid", taskid);
				// Reassign puts userids before note; only the order differs from the reject case.
				infomap.put("userids", personid);
				infomap.put("note", strNote);
				auditinstancesVo = createRequestVO(actionCode, infomap);
			}

			break;
		case ACTION_TYPE_DISAGREETOSUBMIT:
			infomap = new LinkedHashMap<String, String>();
			infomap.put("taskid", taskid);
			infomap.put("note", strNote);
			// This case sends an explicit empty userids parameter instead of a picked person.
			infomap.put("userids", "");
			auditinstancesVo = createRequestVO(actionCode, infomap);
			break;
		case ACTION_TYPE_DISAGREE:
			infomap = new LinkedHashMap<String, String>();
			infomap.put("taskid", taskid);
			infomap.put("note", strNote);
			auditinstancesVo = createRequestVO(actionCode, infomap);
			break;
		default:
			break;
		}
		if (!success) {
			return;
		}
		progressDlg.show();
		// Submissions go to the WABaseServers address, while loading requests in this class use
		// Servers.
		requestVO(
				WABaseServers.getServerAddress(TaskDetailActivity.this)
						+ WABaseServers.SERVER_SERVLET_WA,
				auditinstancesVo, new OnVORequestedListener() {
					@Override
					public void onVORequested(final VOHttpResponse reqvovo) {
						progressDlg.dismiss();

						// A null response or null component data skips every dialog; the progress
						// dialog has already been dismissed above.
						WAComponentInstancesVO resultinstancesVo = reqvovo != null ? reqvovo
								.getmWAComponentInstancesVO() : null;
						if (resultinstancesVo != null) {
							// 只处理第一个组件实例的第一个动作
							Iterator<WAComponentInstanceVO> instanceIterator = resultinstancesVo
									.getWaci().iterator();
							// Only the first component instance and its first action are checked;
							// both must be WA00002 and actionCode, or nothing is shown.
							if (instanceIterator.hasNext()) {
								WAComponentInstanceVO instanceVO = instanceIterator.next();
								if ("WA00002".equals(instanceVO
										.getComponentid())) {
									Iterator<Action> actionIterator = instanceVO
											.getActions().getActions().iterator();
									if (actionIterator.hasNext()) {
										Action action = actionIterator.next();
										if (actionCode.equals(action
												.getActiontype())) {
											ResResultVO resvo = action
													.getResresulttags();
											if (resvo != null) {
												// Captured as final for the inner listener. On
												// confirm, flag 0 sets RESULT_OK before finishing;
												// any other flag finishes without setting a result,
												// so the caller receives Android's default
												// RESULT_CANCELED.
												final int resultFlag = resvo
														.getFlag();
												MADialog.show(
														"提示",
														resvo.getDesc(),
														new String[] { getString(R.string.confirm) },
														TaskDetailActivity.this,
														new DialogListener() {

															@Override
															public void onCancel() {
															}

															@Override
															public void onButtonClick(
																	ButtonFlag buttonFlag) {
																if (buttonFlag == ButtonFlag.POSITIVE) {
																	if (resultFlag == 0) {
																		Intent result = new Intent();
																		TaskDetailActivity.this
																				.setResult(
																						RESULT_OK,
																						result);
																		TaskDetailActivity.this
																				.finish();
																	} else {
																		TaskDetailActivity.this
																				.finish();
																	}
																}
															}
														});
											}
										}
									}
								}
							}
							progressDlg.dismiss();
						}
					}

					@Override
					public void onVORequestFailed(final VOHttpResponse reqvovo) {
						progressDlg.dismiss();
					}
				});

	}

	/**
	 * create request vo by action code and params
	 */
	private WAComponentInstancesVO createRequestVO(String actionCode,
			Map<String, String> params) {
		// Builds one WA00002 instance with one action. Example: actionCode "doAgree" with taskid T
		// and note "ok" sends groupid, usrid, taskid=T, note=ok in that order.
		WAComponentInstancesVO reqvo = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> instancevolist = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO instancevo = new WAComponentInstanceVO();
		instancevo.setComponentid("WA00002");
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(actionCode);
		ReqParamsVO paramstags = new ReqParamsVO();
		List<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		paramlist.add(new ParamTagVO("groupid", groupid));
		paramlist.add(new ParamTagVO("usrid", usrid));
		// Added after groupid and usrid in the map's iteration order, which for LinkedHashMap is
		// insertion order.
		for (String key : params.keySet()) {
			paramlist.add(new ParamTagVO(key, params.get(key)));
		}
		paramstags.setParamlist(paramlist);
		action.setParamstags(paramstags);
		actionList.add(action);
		actions.setActions(actionList);
		instancevo.setActions(actions);
		instancevolist.add(instancevo);
		reqvo.setWaci(instancevolist);
		return reqvo;
	}

	private void HideBottomView() {
		// Only the exact string "handled" hides the panel; any other status, including
		// "unhandled", shows it.
		if (statuscode.equals("handled")) {
			btnsLinearLayout.setVisibility(View.GONE);
		} else {
			btnsLinearLayout.setVisibility(View.VISIBLE);
		}

	}

	private void AuditDetail(String strNote) {
		progressDlg.show();
		// Built with the fluent append calls; the only parameters named in this chain are taskid
		// and note.
		WAComponentInstancesVO instanceVO = new WAComponentInstancesVO();
		instanceVO.appendComponent("WA00002")
				.appendAction(stractionTypes).appendParameter("taskid", taskid)
				.appendParameter("note", strNote);

		// The response is dereferenced at once, so this callback expects a non-null response.
		requestVO(
				WABaseServers.getServerAddress(TaskDetailActivity.this)
						+ WABaseServers.SERVER_SERVLET_WA,
				instanceVO, new OnVORequestedListener() {
					@Override
					public void onVORequested(final VOHttpResponse reqvovo) {
						progressDlg.dismiss();
						WAComponentInstancesVO resultVO = reqvovo
								.getmWAComponentInstancesVO();
						if (resultVO != null) {
							// Finds the component and action by id and type, unlike
							// AuditDetailMore, which only checks the first entry of each.
							WAComponentInstanceVO statuscodeVO = resultVO
									.getComponent("WA00002");
							if (statuscodeVO != null) {
								Action action = statuscodeVO
										.getAction(stractionTypes);
								if (action != null) {
									ResResultVO resvo = action
											.getResresulttags();
									if (resvo != null) {
										// Flag 0 shows the fixed success text and returns
										// RESULT_OK on confirm; any other flag shows the server's
										// description and leaves the screen open.
										if (resvo.getFlag() == 0) {

											MADialog.show("提示",
													WAMessageText.RESPONSE_AUDIT_OK,
													new String[] { "确定" },
													TaskDetailActivity.this,
													new DialogListener() {

														@Override
														public void onCancel() {
														}

														@Override
														public void onButtonClick(
																ButtonFlag flag) {
															if (flag == ButtonFlag.POSITIVE) {
																Intent result = new Intent();
																TaskDetailActivity.this
																		.setResult(
																				RESULT_OK,
																				result);
																TaskDetailActivity.this
																		.finish();
															}
														}
													});
										} else {
											showMsgDialog(action
													.getResresulttags()
													.getDesc(), false);
										}
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(final VOHttpResponse reqvovo) {
						progressDlg.dismiss();
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The history and budget success paths start another activity without dismissing the
		// progress dialog; this call closes it when the user returns.
		progressDlg.dismiss();
	}

	/**
	 * Shared listener for the bottom panel's first and "more" buttons, dispatching on view id.
	 */
	class btnOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int clickId = v.getId();
			if (clickId == R.id.taskDetail_bottom_firstBtn) {

				View auditDetailMoreView = getLayoutInflater().inflate(
						R.layout.activity_task_audit_item_main_expense, null);
				final EditText txtAuditInfoTextView = (EditText) auditDetailMoreView
						.findViewById(R.id.txtAuditInfo);
				// The agree dialog reuses the approval layout and hides its ll_tuihui_zhuanqian
				// section.
				LinearLayout ll_tuihui_zhuanqian = (LinearLayout) auditDetailMoreView
						.findViewById(R.id.ll_tuihui_zhuanqian);
				ll_tuihui_zhuanqian.setVisibility(View.GONE);

				// 系统审批
				DialogListener dl = new DialogListener() {
					public void onCancel() {

					}

					@Override
					public void onButtonClick(ButtonFlag flag) {
						if (flag == ButtonFlag.POSITIVE) {
							// Must be set before AuditDetail, which sends this type and then looks
							// it up in the response.
							stractionTypes = ActionTypes.TASK_DOAGREE;
							AuditDetail(txtAuditInfoTextView
									.getText().toString().trim());
						}

						else if (flag == ButtonFlag.NEGATIVE) {
							// The negative button calls the empty onCancel, so it only closes the
							// dialog.
							onCancel();
						}
					}
				};

				MADialog.show("审批详情-同意", auditDetailMoreView, buttontext,
						TaskDetailActivity.this, dl);

			} else if (clickId == R.id.taskDetail_bottom_moreBtn) {

				// Uses the support action bar's themed context so the popup matches the bar's
				// theme.
				popupMenu = new PopupMenu(TaskDetailActivity.this
						.getSupportActionBar().getThemedContext(), v);
				// The menu resource is inflated first; one item per action is then added with both
				// id and order equal to its list index.
				popupMenu.getMenuInflater().inflate(R.menu.audit_detail,
						popupMenu.getMenu());

				// Built from taskActionList each time, so the list must already be non-null when
				// the "more" button can be clicked.
				for (int i = 0; i < taskActionList.size(); i++) {
					popupMenu.getMenu().add(0, i, i,
							taskActionList.get(i).getName());
				}
				popupMenu
						.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								// Order i was assigned to action i above, so the order maps
								// straight back to the list index.
								int order = item.getOrder();
								StartApprove(taskActionList.get(order)); // 点击底部按钮
								return true;
							}
						});

				popupMenu.show();

			}
		}
	}

	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		if (clickId == R.id.taskDetail_taskHistoryBtn) {
			// On success the history screen starts and the progress dialog stays up until
			// onResume; only failure paths dismiss it here.
			progressDlg.show();
			getApprovedDetail(taskid, statuscode, new OnVORequestedListener() {

				@Override
				public void onVORequested(final VOHttpResponse reqvovo) {
					boolean success = false;
					if (reqvovo != null
							&& reqvovo.getmWAComponentInstancesVO() != null) {
						success = true;

						// Can be null when the action failed or had no list; the history screen is
						// started with null data in that case.
						ApproveHistoryData apphistroydata = parseApproveHistory(reqvovo
								.getmWAComponentInstancesVO());

						Intent history = new Intent();
						history.setClass(TaskDetailActivity.this,
								ApprovalHistoryActivity.class);
						// detailTitle comes from the last updateView and is null if the bill never
						// loaded.
						history.putExtra("title", detailTitle);
						history.putExtra("data", apphistroydata);
						TaskDetailActivity.this.startActivity(history);
					}

					if (!success) {
						toastMsg("没有请求到数据");
						progressDlg.dismiss();
					}
				}

				@Override
				public void onVORequestFailed(final VOHttpResponse reqvovo) {
					progressDlg.dismiss();
				}
			});
		}

		else if (clickId == R.id.taskDetail_taskAttachmentBtn) {
			// Reached only after initData saw attachments, because only then does it make this
			// button visible and bind it.
			Intent attachintent = new Intent(TaskDetailActivity.this,
					TaskAttachmentListActivity.class);
			attachintent.putExtra("taskAttachmentList",
					(Serializable) taskAttachmentList);
			TaskDetailActivity.this.startActivity(attachintent);

		} else if (v.getId() == R.id.taskDetail_budgetInfoBtn) {
			// The budget request uses taskid; the response is then scanned for a WANEVOUCH
			// instance holding a successful GETEXPENSEVOUCHERINFO action.
			progressDlg.show();
			getBudgetInfo(taskid, new OnVORequestedListener() {

				@Override
				public void onVORequested(VOHttpResponse resResultVO) {
					if (resResultVO == null) {
						App.Log('e', ExpenseDetailActivity.class,
								"componentinstancesVO in resResultVO is null ! ");
						progressDlg.dismiss();
						return;
					}
					WAComponentInstancesVO componentinstancesVO = resResultVO
							.getmWAComponentInstancesVO();
					if (componentinstancesVO == null) {
						App.Log('e', ExpenseDetailActivity.class,
								"componentinstancesVO in resResultVO is null ! ");
						progressDlg.dismiss();
						return;
					}

					// Every instance and action is scanned; null entries, other components, other
					// types and nonzero flags are skipped, while a null result tag or result
					// object stops with the dialog dismissed.
					for (WAComponentInstanceVO instVO : componentinstancesVO
							.getWaci()) {
						if (instVO == null) {
							continue;
						}
						if (!"WANEVOUCH".equals(instVO
								.getComponentid())) {
							continue;
						}
						for (Action actionVO : instVO.getActions().getActions()) {
							if (actionVO == null) {
								continue;
							}
							if (!ActionTypes.GETEXPENSEVOUCHERINFO
									.equals(actionVO.getActiontype())) {
								continue;
							}
							ResResultVO resResultVOTemp = actionVO
									.getResresulttags();
							if (resResultVOTemp == null) {
								App.Log('e', ExpenseDetailActivity.class,
										"resResultVO is null ! ");
								progressDlg.dismiss();
								return;
							}
							int flag = resResultVOTemp.getFlag();
							String actionName = actionVO.getActiontype();
							if (flag != 0
									|| !ActionTypes.GETEXPENSEVOUCHERINFO
											.equals(actionName)) {
								continue;
							}
							Object resultObject = resResultVOTemp
									.getResultObject();
							if (resultObject == null) {
								progressDlg.dismiss();
								return;
							}
							// The result object is cast to ExpenseVouch; praseBudgetInfo then
							// writes budgetInfoLineNum and merges the rows into
							// dicBudgetInfoLineData.
							ExpenseVouch ev = (ExpenseVouch) resultObject;
							praseBudgetInfo(ev);

						}
					}

					// A nonzero line count opens the budget rows, and "0" shows the nobudgetinfo
					// message instead.
					if (!"0".equals(budgetInfoLineNum)) {
						Intent intent = new Intent(TaskDetailActivity.this,
								ExpenseRowActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("vouchid", "");
						bundle.putString("LineNum", budgetInfoLineNum);
						bundle.putString("isBudgetInfo", "true");
						bundle.putSerializable("dicLineData",
								(Serializable) dicBudgetInfoLineData);
						intent.putExtras(bundle);
						// Request code 0 is not checked by onActivityResult, which reacts to
						// RESULT_OK from any activity.
						startActivityForResult(intent, 0);
					} else {
						progressDlg.dismiss();
						showMsgDialog(
								getResources()
										.getString(R.string.nobudgetinfo),
								false);
					}

				}

				@Override
				public void onVORequestFailed(VOHttpResponse reqvovo) {
					progressDlg.dismiss();
				}
			});

		}
	}

	private void getTaskActionAndTaskBill(String taskid, String statuscode,
			String statuskey, OnVORequestedListener listener) {
		// One WA00002 instance with three actions in this order: task actions, task bill,
		// attachment list. The parsers find each action by type, so the order only matters to the
		// server.
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waComponentInstanceList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
		waComponentInstanceVO.setComponentid("WA00002");
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();

		Action action0 = new Action();
		action0.setActiontype(ActionTypes.TASK_GETTASKACTION);

		ReqParamsVO reqParamsVO0 = new ReqParamsVO();
		List<ParamTagVO> paramTagVOList0 = new ArrayList<ParamTagVO>();
		// groupid
		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");
		paramTagVOList0.add(new ParamTagVO("groupid", groupid));
		paramTagVOList0.add(new ParamTagVO("usrid", usrid));// usrid
		// The first two actions use the arguments passed in, while the attachment action below
		// reads currentStatusKey and currentStatusCode directly.
		paramTagVOList0.add(new ParamTagVO("statuskey", statuskey));// statuskey
		paramTagVOList0.add(new ParamTagVO("statuscode", statuscode));// statuscode
		paramTagVOList0.add(new ParamTagVO("taskid", taskid));// taskid
		reqParamsVO0.setParamlist(paramTagVOList0);
		action0.setParamstags(reqParamsVO0);
		actionList.add(action0);

		Action action1 = new Action();
		action1.setActiontype(ActionTypes.TASK_GETTASKBILL);// 组件动作ID
		ReqParamsVO reqParamsVO1 = new ReqParamsVO();
		List<ParamTagVO> paramTagVOList1 = new ArrayList<ParamTagVO>();
		// groupid
		paramTagVOList1.add(new ParamTagVO("groupid", groupid));
		paramTagVOList1.add(new ParamTagVO("usrid", usrid));// usrid
		paramTagVOList1.add(new ParamTagVO("statuskey", statuskey));// statuskey
		paramTagVOList1.add(new ParamTagVO("statuscode", statuscode));// statuscode
		paramTagVOList1.add(new ParamTagVO("taskid", taskid));// taskid
		reqParamsVO1.setParamlist(paramTagVOList1);
		action1.setParamstags(reqParamsVO1);
		actionList.add(action1);

		// 请求附件列表
		Action action2 = new Action();
		action2.setActiontype(ActionTypes.TASK_GETATTACHMENTLIST);// 组件动作ID
		ReqParamsVO reqParamsVO2 = new ReqParamsVO();
		List<ParamTagVO> paramTagVOList2 = new ArrayList<ParamTagVO>();
		// groupid
		paramTagVOList2.add(new ParamTagVO("groupid", groupid));
		paramTagVOList2.add(new ParamTagVO("usrid", usrid));// usrid
		paramTagVOList2.add(new ParamTagVO("taskid", taskid));// taskid
		paramTagVOList2.add(new ParamTagVO("statuskey", currentStatusKey));// statuskey
		paramTagVOList2.add(new ParamTagVO("statuscode", currentStatusCode));// statuscode
		reqParamsVO2.setParamlist(paramTagVOList2);
		action2.setParamstags(reqParamsVO2);
		actionList.add(action2);

		actions.setActions(actionList);
		waComponentInstanceVO.setActions(actions);
		waComponentInstanceList.add(waComponentInstanceVO);
		waComponentInstancesVO.setWaci(waComponentInstanceList);

		// Built request and listener go straight to requestVO; all parsing happens in the caller's
		// listener.
		requestVO(
				Servers.getServerAddress(TaskDetailActivity.this)
						+ Servers.SERVER_SERVLET_WA, waComponentInstancesVO,
				listener);
	}

	private void getApprovedDetail(String taskid, String statuscode,
			OnVORequestedListener listener) {
		// Values are read from preferences again instead of using the fields set in onCreate.
		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");
		// Asks for the first page of history: startline 1 and count 25, with statuskey fixed to
		// "ishandled" and the intent's status code.
		ParamTagVO[] paramTags = new ParamTagVO[] {
				new ParamTagVO("groupid", groupid),
				new ParamTagVO("usrid", usrid), new ParamTagVO("taskid", taskid),
				new ParamTagVO("statuskey", "ishandled"),
				new ParamTagVO("statuscode", statuscode),
				new ParamTagVO("startline", String.valueOf(1)),
				new ParamTagVO("count", String.valueOf(25)) };
		// requestVOex takes the component id, the action type and the parameter tags separately
		// instead of a prebuilt request object.
		requestVOex(Servers.getServerAddress(TaskDetailActivity.this)
				+ Servers.SERVER_SERVLET_WA, "WA00002",
				ActionTypes.TASK_GETAPPROVEDDETAIL, listener, paramTags);
	}

	public ApproveHistoryData parseApproveHistory(
			WAComponentInstancesVO componentinstancesVO) {
		// The caller checks that componentinstancesVO is non-null before calling.
		List<WAComponentInstanceVO> instanceList = componentinstancesVO
				.getWaci();
		if (instanceList != null) {
			// 只解析第一个组件实例中第一个匹配的动作
			Iterator<WAComponentInstanceVO> instanceIterator = instanceList.iterator();
			if (instanceIterator.hasNext()) {
				WAComponentInstanceVO wacinstanceVO = instanceIterator.next();
				if ("WA00002".equals(wacinstanceVO
						.getComponentid())) {
					for (Action action : wacinstanceVO.getActions()
							.getActions()) {

						// The first action with the history type decides the result; the break
						// below stops the search even when that action had no usable data.
						if (ActionTypes.TASK_GETAPPROVEDDETAIL
								.equals(action.getActiontype())) {
							ResResultVO resResultVO = action
									.getResresulttags();
							if (resResultVO != null) {

								if (resResultVO.getFlag() == 0) {
									// Takes the first service-code result; this chain expects
									// getServcieCodesRes() and getScres() to be non-null.
									ResDataVO resData = resResultVO
											.getServcieCodesRes().getScres()
											.get(0).getResdata();
									// The list's first element is the ApprovedDetailVO carrying
									// the maker, psnid, submit date and history entries.
									if (resData != null && resData.getList().size() > 0) {
										ApproveHistoryData historydata = new ApproveHistoryData();
										ApprovedDetailVO approvedDetailVO = (ApprovedDetailVO) resData
												.getList().get(0);
										historydata
												.setMaker(approvedDetailVO
														.getMakername());
										historydata
												.setPsnid(approvedDetailVO
														.getPsnid());
										historydata
												.setMakeDate(approvedDetailVO
														.getSubmitdate());
										List<Map<String, String>> items = new ArrayList<Map<String, String>>();
										List<ApproveHistoryVO> historyVOs = approvedDetailVO
												.getList();
										if (historyVOs != null) {
											// Each history entry becomes a map with the keys name,
											// date, note, action and psnid; a null entry list
											// gives an empty item list.
											for (ApproveHistoryVO historyvo : historyVOs) {
												Map<String, String> item = new HashMap<String, String>();
												item.put("name",
														historyvo
																.getHandername());
												item.put("date",
														historyvo
																.getHanderdate());
												item.put("note",
														historyvo.getNote());
												item.put("action",
														historyvo
																.getAction());
												item.put("psnid",
														historyvo.getPsnid());
												items.add(item);
											}
										}
										historydata.setItems(items);
										return historydata;
									}
								}
							}
							break;
						}
					}
				}
			}
		}

		// Returned when any step above finds nothing: no instances, another component, no matching
		// action, a nonzero flag or empty data.
		return null;
	}

	private TaskDetailData parseTaskDetailVO(
			WAComponentInstancesVO componentinstancesVO) {
		List<WAComponentInstanceVO> instanceList = componentinstancesVO
				.getWaci();
		if (instanceList != null) {
			// 只解析第一个组件实例中第一个匹配的动作
			Iterator<WAComponentInstanceVO> instanceIterator = instanceList.iterator();
			if (instanceIterator.hasNext()) {
				WAComponentInstanceVO wacinstanceVO = instanceIterator.next();
				if ("WA00002".equals(wacinstanceVO
						.getComponentid())) {
					for (Action action : wacinstanceVO.getActions()
							.getActions()) {
						if (ActionTypes.TASK_GETTASKBILL.equals(action
								.getActiontype())) {
							ResResultVO resResultVO = action
									.getResresulttags();
							if (resResultVO != null) {
								int flag = resResultVO.getFlag();
								// A nonzero flag shows the server's description as a toast, and
								// the method then returns null.
								if (flag != 0) {

									TaskDetailActivity.this
											.toastMsg(resResultVO.getDesc());
								}

								if (flag == 0) {
									ResDataVO resData = resResultVO
											.getServcieCodesRes().getScres()
											.get(0).getResdata();

									if (resData != null) {
										if (resData.getList() != null
												&& resData.getList().size() > 0) {
											// The first list element is the bill; any further
											// elements are ignored.
											TaskBillVO taskBillVO = (TaskBillVO) resData
													.getList().get(0);
											TaskDetailData taskdetailData = new TaskDetailData();
											taskdetailData.setTitle(taskBillVO
													.getTitle());

											// rowcnt is stored as a string here, and updateView
											// parses it.
											taskdetailData
													.setRowCount(taskBillVO
															.getRowcnt());

											// 头部数据
											List<RowVO> headrows = taskBillVO
													.getListrow();
											if (headrows != null) {
												Map<String, String> headLinkedMap = new LinkedHashMap<String, String>();

												// Each header row's item 0 supplies the name and
												// item 1 the value, both from their first value
												// entry.
												for (RowVO headrowVO : headrows) {
													String name = headrowVO
															.getItem().get(0)
															.getValue().get(0);
													String value = headrowVO
															.getItem().get(1)
															.getValue().get(0);
													// The key is suffixed with the current map size. For
													// example, two "Dept" rows become "Dept<0" and
													// "Dept<1", so the second does not overwrite the
													// first.
													headLinkedMap
															.put(name
																	+ "<"
																	+ headLinkedMap
																			.size(),
																	value);
												}

												taskdetailData
														.setHeadLinkedMap(headLinkedMap);
											}

											// 头部数据解析完毕

											// 解析表体数据
											DataVO datavo = taskBillVO
													.getData();
											if (datavo != null) {
												List<List<String[]>> data = new ArrayList<List<String[]>>();
												List<RowVO> rows = datavo
														.getRow();
												if (rows != null) {
													// bodyRowCount records the full server row count
													// before the list is capped below.
													int rowCount = rows.size();
													taskdetailData
															.setBodyRowCount(rowCount);// 行总数
													int index = 1;
													// For each body row, the title comes from item 0 and
													// each child row adds a [key, value] pair after the
													// title pair.
													for (RowVO rowvo : rows) {
														String title = rowvo
																.getItem().get(0)
																.getValue().get(0);
														List<ChildRowVO> rowvos = rowvo
																.getChild();
														List<String[]> childRow = new ArrayList<String[]>();
														// Putting the title pair first lets updateView read
														// row.get(0)[1] and skip "title" when listing
														// fields.
														childRow.add(new String[] {
																"title", title });
														if (rowvos != null) {
															for (ChildRowVO childrowVO : rowvos) {
																String key = childrowVO
																		.getItem().get(0)
																		.getValue().get(0);
																String value = childrowVO
																		.getItem().get(1)
																		.getValue().get(0);
																childRow.add(new String[] {
																		key, value });

															}
														}
														data.add(childRow);
														index++;
														// index starts at 1 and grows after each stored row,
														// so after the 200th row it is 201 and the loop
														// stops with 200 rows kept.
														if (index > BODY_MAX_ROW_COUNT) {
															break;
														}
													}
													taskdetailData
															.setBodyList(data);
												}
											}
											// 数据解析结束

											return taskdetailData;
										}
									}
								}
							}
							// Stops after the first bill action even when it produced nothing.
							break;
						}
					}
				}
			}
		}

		return null;
	}

	private List<TaskActionVO> parseTaskActionVO(
			WAComponentInstancesVO componentinstancesVO) {
		List<WAComponentInstanceVO> instanceList = componentinstancesVO
				.getWaci();
		if (instanceList != null) {
			// 只解析第一个组件实例中第一个匹配的动作
			Iterator<WAComponentInstanceVO> instanceIterator = instanceList.iterator();
			if (instanceIterator.hasNext()) {
				WAComponentInstanceVO wacinstanceVO = instanceIterator.next();
				if ("WA00002".equals(wacinstanceVO
						.getComponentid())) {
					for (Action action : wacinstanceVO.getActions()
							.getActions()) {
						if (ActionTypes.TASK_GETTASKACTION.equals(action
								.getActiontype())) {
							ResResultVO resResultVO = action
									.getResresulttags();
							if (resResultVO != null) {
								int flag = resResultVO.getFlag();
								if (flag != 0) {

									TaskDetailActivity.this
											.toastMsg(resResultVO.getDesc());
								}
								if (flag == 0) {
									ResDataVO resData = resResultVO
											.getServcieCodesRes().getScres()
											.get(0).getResdata();
									if (resData != null) {
										if (resData.getList() != null
												&& resData.getList().size() > 0) {
											// The first list element holds the actions.
											TaskActionListVO actionlistVO = (TaskActionListVO) resData
													.getList().get(0);
											// Returns the action list from that element directly;
											// a null list reaches initData as null.
											return actionlistVO.getAction();
										}
									}
								}
							}
							// Only the first matching action is considered.
							break;
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK) {
			// A RESULT_OK intent from any request is expected to carry a UserVO under "userVO".
			UserVO uservo = (UserVO) data.getSerializableExtra("userVO");

			// Stored for reject and reassign; the name only updates the label.
			personid = uservo.getPsnid();
			personname = uservo.getPsnname();

			// personNameView is still null before StartApprove first runs, so the label update is
			// skipped then.
			if (personNameView != null) {
				personNameView.setText(personname);
			}
		}
	}

	private List<TaskAttachmentData> parseTaskAttachmentListVO(
			WAComponentInstancesVO componentinstancesVO) {
		List<WAComponentInstanceVO> instanceList = componentinstancesVO
				.getWaci();
		if (instanceList != null) {
			// 只解析第一个组件实例中第一个匹配的动作
			Iterator<WAComponentInstanceVO> instanceIterator = instanceList.iterator();
			if (instanceIterator.hasNext()) {
				WAComponentInstanceVO wacinstanceVO = instanceIterator.next();
				if ("WA00002".equals(wacinstanceVO
						.getComponentid())) {
					for (Action action : wacinstanceVO.getActions()
							.getActions()) {
						if (ActionTypes.TASK_GETATTACHMENTLIST
								.equals(action.getActiontype())) {
							ResResultVO resResultVO = action
									.getResresulttags();
							if (resResultVO != null) {
								if (resResultVO.getFlag() == 0) {
									ResDataVO resData = resResultVO
											.getServcieCodesRes().getScres()
											.get(0).getResdata();
									if (resData != null) {
										if (resData.getList() != null
												&& resData.getList().size() > 0) {
											AttachmentListVO expenseUploadPicList = (AttachmentListVO) resData
													.getList().get(0);
											List<AttachmentVO> list = expenseUploadPicList
													.getAttachmentlist();
											if (list != null) {
												List<TaskAttachmentData> taskAttachmentDatas = new ArrayList<TaskAttachmentData>();
												for (AttachmentVO attachmentVO : list) {
													TaskAttachmentData taskAttachmentData = new TaskAttachmentData();
													// A null downflag counts as "0", giving 0; a
													// non-numeric value makes Integer.parseInt throw
													// NumberFormatException.
													taskAttachmentData
															.setDownFlag(Integer
																	.parseInt(attachmentVO
																			.getDownflag() == null ? "0"
																			: attachmentVO
																					.getDownflag()));
													taskAttachmentData
															.setFileId(attachmentVO
																	.getFileid());
													taskAttachmentData
															.setFileSize(attachmentVO
																	.getFilesize());
													taskAttachmentData
															.setFileType(attachmentVO
																	.getFiletype());
													// The setter name setFinename is the data class's
													// own; it receives the file name.
													taskAttachmentData
															.setFinename(attachmentVO
																	.getFilename());
													taskAttachmentDatas
															.add(taskAttachmentData);
												}
												// A present but empty attachment list returns an
												// empty list, which initData treats like null and
												// hides the button.
												return taskAttachmentDatas;
											}
										}
									}
								}
							}
							break;
						}
					}
				}
			}
		}

		return null;
	}

	private void getBudgetInfo(String taskid, OnVORequestedListener listener) {

		// One WANEVOUCH instance with two actions; the click handler reads only the
		// GETEXPENSEVOUCHERINFO result.
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waComponentInstanceList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
		waComponentInstanceVO.setComponentid("WANEVOUCH");
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();

		// The voucher info action identifies the bill by taskid together with groupid and usrid.
		Action action0 = new Action();
		action0.setActiontype(ActionTypes.GETEXPENSEVOUCHERINFO);

		ReqParamsVO reqParamsVO0 = new ReqParamsVO();
		List<ParamTagVO> paramTagVOList0 = new ArrayList<ParamTagVO>();
		// groupid
		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");
		paramTagVOList0.add(new ParamTagVO("groupid", groupid));
		paramTagVOList0.add(new ParamTagVO("usrid", usrid));// usrid
		paramTagVOList0.add(new ParamTagVO("taskid", taskid));// taskid
		reqParamsVO0.setParamlist(paramTagVOList0);
		action0.setParamstags(reqParamsVO0);
		actionList.add(action0);

		// 请求附件列表
		// vouchid 单据id
		// usrid 用户id
		// groupid groupid
		Action action2 = new Action();
		// The second action asks for the voucher's attachment list; the budget click handler skips
		// its result.
		action2.setActiontype(ActionTypes.GETVOUCHERATTACHMENTLIST);// 组件动作ID
		ReqParamsVO reqParamsVO2 = new ReqParamsVO();
		List<ParamTagVO> paramTagVOList2 = new ArrayList<ParamTagVO>();

		paramTagVOList2.add(new ParamTagVO("groupid", groupid));
		paramTagVOList2.add(new ParamTagVO("usrid", usrid));// usrid
		paramTagVOList2.add(new ParamTagVO("vouchid", ""));
		reqParamsVO2.setParamlist(paramTagVOList2);
		action2.setParamstags(reqParamsVO2);
		actionList.add(action2);

		actions.setActions(actionList);
		waComponentInstanceVO.setActions(actions);
		waComponentInstanceList.add(waComponentInstanceVO);
		waComponentInstancesVO.setWaci(waComponentInstanceList);

		// Same servlet as the task load; the listener from onClick does all parsing.
		requestVO(
				Servers.getServerAddress(TaskDetailActivity.this)
						+ Servers.SERVER_SERVLET_WA, waComponentInstancesVO,
				listener);

	}

	private void praseBudgetInfo(ExpenseVouch ev) {
		VoucherHelper voucherHelper = new VoucherHelper();
		// Expects ev.getBudgetInfo() to be non-null; a null line list leaves the count and map as
		// they were.
		List<ExpenseVouchLine> lines = ev.getBudgetInfo().getLines();
		int linesCount = 0;
		if (lines != null) {
			linesCount = lines.size();
			// The count includes null lines, which the loop skips. For example, three lines with
			// one null give "3" but only two generated rows, with indices 0 and 1.
			budgetInfoLineNum = String.valueOf(linesCount);
			int index = 0;
			for (ExpenseVouchLine line : lines) {
				if (line == null) {
					continue;
				}
				List<WAGroup> groups = line.getGroup();
				ExtendItemList items = line.getExtenditems();
				HashMap<String, BudgetInfoData> budgetInfoLineData = null;
				boolean isReim = false;
				// isReim is always false here, and index advances only for non-null lines.
				budgetInfoLineData = voucherHelper
						.generateBudgetInfoRow(isReim, groups, items, index++);
				// Created on the first non-null line and kept across calls, so rows from earlier
				// budget clicks stay merged in.
				if (dicBudgetInfoLineData == null) {
					dicBudgetInfoLineData = new HashMap<String, BudgetInfoData>();
				}
				Set<String> keys = budgetInfoLineData.keySet();
				// Copies every key of this line's rows into the shared map; an equal key
				// overwrites the earlier value.
				for (String key : keys) {
					dicBudgetInfoLineData.put(key,
							budgetInfoLineData.get(key));
				}
			}
		}
	}

}
