/*
 * Shows one workflow approval task: the voucher's head and body rows, its attachments, links to
 * related CRM objects, and bottom buttons that send agree, reject, reassign, countersign or
 * abandon requests to the server. onCreate calls initView, which creates mHandler, and then
 * initData, which reads the intent extras and calls getTaskDetailType. That request fills
 * voucherType and voucherID and, on success or failure, posts to mHandler, so getTaskActionData
 * runs only afterwards; it must, because its combined request sends voucherType as the CRM class
 * id. getTaskActionData parses the reply into taskDetailData, taskActionList, taskAttachmentList
 * and classObjectList, and updateViewData then draws them and picks the bottom buttons from
 * statuscode. Approval requests share selectUserList, activityVo, auditNote, abandonNote and
 * flag3Value, because a reply with flag 2, 3 or 4 opens a further screen whose result comes back
 * through onActivityResult and resends the same request with a resubmit value.
 */
package wa.android.task.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Product;
import com.brinemex.u8ma.entity.User;
import com.brinemex.u8ma.utils.JsonUtils;
import com.brinemex.u8ma.utils.Utils;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.AttachmentListVO;
import nc.vo.wa.component.common.AttachmentVO;
import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.common.ValueVO;
import nc.vo.wa.component.crm.CRMClass;
import nc.vo.wa.component.crm.ClassList;
import nc.vo.wa.component.voucher.VoucherInfoVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ChildRowVO;
import nc.vo.wa.component.struct.DataVO;
import nc.vo.wa.component.struct.ItemVO;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.taskcenter.ApproveActivityListVO;
import nc.vo.wa.component.taskcenter.ApproveActivityVO;
import nc.vo.wa.component.taskcenter.ApproveHistoryVO;
import nc.vo.wa.component.taskcenter.ApprovedDetailVO;
import nc.vo.wa.component.taskcenter.TaskActionListVO;
import nc.vo.wa.component.taskcenter.TaskActionVO;
import nc.vo.wa.component.taskcenter.TaskBillVO;
import nc.vo.wa.component.taskcenter.UserVO;

import wa.android.common.WABaseApp;
import wa.android.common.activity.ShowHtmlActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.objectattachment.WAReferAttachmentListActivity;
import wa.android.common.framework.wahttprequest.MARequestTask;
import wa.android.common.view.MALabelLayout;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailRowView.RowType;
import wa.android.common.view.WADetailView;
import wa.android.common.view.flowlayout.FlowLayout;
import wa.android.common.view.flowlayout.TagAdapter;
import wa.android.common.view.flowlayout.TagFlowLayout;
import wa.android.common.view.flowlayout.TagFlowLayout.OnTagClickListener;
import wa.android.constants.PortalMessageInfo;
import wa.android.constants.Servers;
import wa.android.constants.WABaseServers;
import wa.android.constants.WAMessageText;
import wa.android.mtr.activity.BaseActivity;
import wa.android.mtr.constants.ActionTypes;
import wa.android.mtr.constants.WAPermission;
import wa.android.task.data.ApproveHistoryData;
import wa.android.task.data.TaskAttachmentData;
import wa.android.task.data.TaskDetailData;
import wa.android.u8.mtr.R;
import wa.android.uiframework.MADialog;
import wa.android.uiframework.MADialog.ButtonFlag;
import wa.android.uiframework.MADialog.DialogListener;
import wa.framework.component.network.VOHttpResponse;

/**
 * Implements OnClickListener itself so initView can register the activity for the history, detail,
 * HTML and budget buttons and updateViewData for the attachment button; onClick tells them apart
 * by view id.
 */
public class TaskDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * Value of an activity's isdefault field that marks it as the preselected target when
	 * abandoning; getDefaultApprovalActivitiesName compares against it.
	 */
	public static final String DEFAULT_APPROVAL_ACTIVITY_FLAG = "1";

	/**
	 * Supplies RESPONSE_AUDIT_OK, the text shown when an agree request succeeds.
	 */
	private WAMessageText waMessageText;

	/** 选择人员页面的requestCode **/
	private final static int RESULT_BACK = 10;

	/** 组件信息 */
	private static final String COMPONENT_WAPORTAL = "WAPORTAL";

	/** 获取权限的接口 */
	private static final String ACTION_GETPERMISSION = "getPermission";

	/** 标题 */
	private TextView taskTitle;

	/**
	 * Row of related-object labels; updateViewData fills it from objectClassList, and a clicked
	 * label's view id is used as its index into that list.
	 */
	private MALabelLayout labelLayout;

	/**
	 * Hidden by initView and made visible only in updateViewData, so it stays hidden if the
	 * combined task request fails.
	 */
	private RelativeLayout mainPanel;

	// 内容框
	private LinearLayout detailLayout;
	// 底部按钮框
	private LinearLayout btnsLinearLayout;
	/**
	 * Anchor whose screen position places the document-discussion popup.
	 */
	private View objectdetail_top_view;
	private Button approvalHistoryBtn;
	private Button moreBtn;

	/**
	 * Shown only when the attachment list parsed in getTaskActionData is non-empty.
	 */
	private Button attachmentBtn;

	/** 查看html */
	private ImageView htmlBtn;

	/** 查看单据详情 */
	private ImageView detailBtn;

	/** 预算信息 */
	private Button budgetInfoBtn;

	/** 工作流 **/
	private final static int ACTION_TYPE_AGREE = 1;
	private final static int ACTION_TYPE_DISAGREE = 3;
	private final static int ACTION_TYPE_REJECT = 4;
	private final static int ACTION_TYPE_REASSIGN = 5;
	private final static int ACTION_TYPE_DISAGREETOSUBMIT = 7;
	private final static int ACTION_TYPE_COUNTERSIGNTASK = 10;

	private String stractionTypes;
	/**
	 * Body row count above which updateView switches from one expanded group per row to a list of
	 * clickable rows that open TaskChildDetailActivity.
	 */
	private final int MAX_ROW_COUNT = 10;
	/**
	 * Cap on the body rows copied into bodyList, and the server row count above which updateView
	 * appends the over-limit hint.
	 */
	private final int BODY_MAX_ROW_COUNT = 200;
	/**
	 * Per-instance fields. initData sets them from the intent.
	 */
	private String taskid, ishuiqian;
	private String iscountsigning;// 是否可以被会签，不能被会签就不能新建会签任务
	/**
	 * Read from the GROUP_ID preference in onCreate; createRequestVO sends it, with usrid, ahead
	 * of every other parameter in the requests it builds.
	 */
	private String groupid;
	// 操作类型名称
	private String actionName;
	// 节点id
	private String currentStatusCode = "";
	/**
	 * Sent as statuskey only with the attachment-list action; the other two task actions get the
	 * statuskey argument, which getTaskActionData also passes as ishandled.
	 */
	private String currentStatusKey = "ishandled";
	private String usrid;
	/**
	 * Note typed in the approval dialog, captured when its confirm text is tapped.
	 */
	private String strNote;
	/**
	 * Numeric text from the chosen action's actflag, or "10" for a new countersign;
	 * showApproveDialog and AuditDetailMore parse it with Integer.parseInt, so it must hold
	 * digits.
	 */
	private String actionFlag;
	/**
	 * Action type sent to the server; showApproveDialog uses it to decide whether people can be
	 * added and whether the agree path is taken, and AuditDetailMore matches the reply's action
	 * against it.
	 */
	private String actionCode;
	/**
	 * Set from the reply in getTaskDetailType; it stays null if that request fails or returns no
	 * voucher.
	 */
	private String voucherID;
	/**
	 * Set together with voucherID; several methods call equals on it directly, so they expect
	 * getTaskDetailType to have filled it first.
	 */
	private String voucherType;
	/**
	 * Actions the user may take, in server order; the first names the first bottom button and all
	 * of them fill the more menu, where each item is found by its list index.
	 */
	private List<TaskActionVO> taskActionList = new ArrayList<TaskActionVO>();
	/**
	 * Replaced wholesale when the attachment reply has a list, and handed to
	 * TaskAttachmentListActivity as a Serializable extra.
	 */
	private List<TaskAttachmentData> taskAttachmentList = new ArrayList<TaskAttachmentData>();
	private PopupMenu popupMenu;
	/**
	 * Any message posted here starts getTaskActionData; getTaskDetailType posts one on both
	 * success and failure, which puts the two requests in order.
	 */
	private Handler mHandler;

	/**
	 * Confirm and cancel labels for the agree and abandon dialogs.
	 */
	private String[] buttontext = new String[] { "确定", "取消" };
	/**
	 * Labels for the countersign reply dialog; its positive button sends the countersign-agree
	 * action, the other button the disagree action.
	 */
	private String[] buttontext2 = new String[] { "同意", "不同意" };
	// data
	private TaskDetailData taskDetailData = null;

	/**
	 * Shows the chosen abandon target as name(operator); kept as a field so onActivityResult can
	 * update it after GiveUpApprovalListActivity returns.
	 */
	private TextView personNameView;

	/** 是否来自日程中转 */
	private boolean isFromSchedule = false;
	/** 行号与class的映射关系 */
	private HashMap<Integer, CRMClass> crmClassMap;

	/**
	 * Task status from the intent, defaulting to unhandled; unhandled shows the approval buttons,
	 * any other value the abandon button, and onActivityResult uses it to choose between resending
	 * an agree or an abandon.
	 */
	private String statuscode;// 工作流

	/** CRM关联对象中的class名 */
	private List<String> objectClassList;
	/**
	 * CRM related classes from the WACRMOBJECT reply; updateViewData removes the two service
	 * classes from its item list before adding the rest as labels.
	 */
	private ClassList classObjectList;

	/**
	 * Document title from the bill; passed on to refer screens, the history screen, the discussion
	 * handler and related-object screens.
	 */
	private String detailTitle;

	/**
	 * Discussion menu popup, kept so a second tap on the menu item can dismiss it.
	 */
	PopupWindow popupWindow;

	/**
	 * Tag layout inside the most recently inflated approval dialog; onActivityResult fills it with
	 * the selected people, so it always refers to the last dialog opened.
	 */
	private TagFlowLayout mFlowLayout;
	private TaskDetailActivity mContext;
	/**
	 * Request code for GiveUpApprovalListActivity; its RESULT_OK reply carries the picked
	 * activityVo.
	 */
	private static final int REQUEST_GIVEUP_APPROVAL = 11;
	/**
	 * Set true in onCreate and not changed in this class, so every status other than unhandled
	 * gets the abandon layout.
	 */
	private boolean isGiveUpApproval;

	/**
	 * Value of the DataValue returned with server flag 2; cleared before each fresh agree or
	 * abandon.
	 */
	private String flag2Value = "";
	/**
	 * JSON text from the DataValue returned with flag 3; for result code 53 onActivityResult
	 * parses it into a ValueVO, adds two fields and sends it back as the resubmit value.
	 */
	private String flag3Value = "";

	/**
	 * Note from the last agree dialog, kept so a resend from onActivityResult reuses it.
	 */
	private String auditNote = "";
	/**
	 * Note from the last abandon dialog, reused the same way when the status is not unhandled.
	 */
	private String abandonNote = "";

	/**
	 * People picked in ApprovalAddPersonActivity; cleared whenever an approval dialog opens,
	 * joined as comma-separated psnids for the userids parameter, and shortened by tapping a tag.
	 */
	private ArrayList<UserVO> selectUserList = new ArrayList<UserVO>();

	/**
	 * Target activity for an abandon: set to the server's default, replaced by the user's pick,
	 * and read by submitGiveUpRequest for the activityid parameter.
	 */
	private ApproveActivityVO activityVo;

	/**
	 * Reads the group and user ids before initView and initData, since request building reads
	 * them; the schedule extra only makes a successful agree finish without setting RESULT_OK.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail_mtr);
		mContext = TaskDetailActivity.this;
		isGiveUpApproval = true;
		waMessageText = new WAMessageText();
		groupid = readPreference("GROUP_ID");
		usrid = readPreference("USER_ID");

		if (getIntent().hasExtra("schedule")) {
			isFromSchedule = true;
		}
		TestShow();

		// initView must run before initData: initData touches btnsLinearLayout and the progress
		// dialog, and the request it starts posts to mHandler and may show detailBtn, all set up
		// in initView.
		initView();
		initData();
	}

	private void TestShow() {
		approvalHistoryBtn = (Button) this.findViewById(R.id.taskDetail_taskHistoryBtn);
		approvalHistoryBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaskDetailActivity.this, ApprovalHistoryActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// The up arrow is handled in onOptionsItemSelected as a plain finish.
		actionBar.showUpButton(true);
		actionBar.setTitle("审批详情");
	}

	/**
	 * 显示单据讨论
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The discussion item, id 2, is added only when the server reports the DocDiscuss ability;
		// onOptionsItemSelected matches that id.
		if (App.context().getServer().hasAbility("DocDiscuss")) {
			menu.add(Menu.NONE, 2, Menu.NONE, "菜单").setIcon(R.drawable.action_icon_list)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	/**
	 * 单据讨论
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes the screen without setting a result.
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent();
			finish();
			return true;
		}
		if (item.getItemId() == 2) {
			// Item 2 toggles the discussion popup next to the top view.
			showPopu(objectdetail_top_view);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * dip转换成px
	 * 
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dip2px(Context context, float dipValue) {
		// Scales by screen density and adds 0.5 before truncating, which rounds to the nearest
		// pixel: with density 1.5, 10 dip gives 15.5 and returns 15, while 11 dip gives 16.5 + 0.5
		// = 17.0 and returns 17.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 显示浮动菜单
	 * 
	 * @param view
	 *            使用该view的坐标定位浮动菜单所在的位置
	 */
	public void showPopu(View view) {
		// A tap while the popup is showing only dismisses it, so the menu item works as a toggle.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout.setPadding(0, 0, 0, 0);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout menusLayout = new LinearLayout(this);
		menusLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		menusLayout.setLayoutParams(params);
		menusLayout.setBackgroundColor(Color.parseColor("#80000000"));
		params.topMargin = 1;
		TextView menu1 = new TextView(this);
		menu1.setText("单据讨论列表");
		menu1.setTextColor(Color.WHITE);
		menu1.setLayoutParams(params);
		menu1.setBackgroundColor(Color.parseColor("#80000000"));
		menu1.setGravity(Gravity.CENTER);
		Drawable drawable = getResources().getDrawable(R.drawable.menu_label_invoicelist_normal);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		menu1.setCompoundDrawables(drawable, null, null, null);
		menu1.setPadding(dip2px(this, 10.0f), dip2px(this, 10.0f), dip2px(this, 10.0f), dip2px(this, 10.0f));
		menu1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Type 2 asks the discussion handler for the list.
				method(2);
			}
		});
		menusLayout.addView(menu1, 0);

		TextView menu2 = new TextView(this);
		menu2.setText("创建单据讨论");
		menu2.setTextColor(Color.WHITE);
		menu2.setLayoutParams(params);
		menu2.setBackgroundColor(Color.parseColor("#80000000"));
		menu2.setGravity(Gravity.CENTER);
		Drawable drawable_left = getResources().getDrawable(R.drawable.menu_label_creatinvoice_normal);
		drawable_left.setBounds(0, 0, drawable_left.getMinimumWidth(), drawable_left.getMinimumHeight());
		menu2.setCompoundDrawables(drawable_left, null, null, null);
		menu2.setPadding(dip2px(this, 10.0f), dip2px(this, 10.0f), dip2px(this, 10.0f), dip2px(this, 10.0f));
		menu2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Type 1 asks the discussion handler to create a new discussion.
				method(1);
			}
		});
		menusLayout.addView(menu2, 1);

		layout.addView(menusLayout);

		int coords[] = new int[2];
		view.getLocationOnScreen(coords);
		// A focusable popup sized to its content; giving the window a background drawable is what
		// lets touches outside it dismiss it.
		popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Places the popup's top-left at the anchor's top-right corner: an anchor at screen
		// position (100, 40) that is 50 px wide puts the popup at (150, 40).
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, coords[0] + view.getWidth(), coords[1]);
	}

	/*
	 *
	 * method的type值x int x [ x = 1 新增graph x = 2 show list x ]
	 */
	public void method(int type) {
		// Dismisses the popup first so it does not stay above whatever the handler opens.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		User user = App.context().getSession().getUser();
		// The discussion handler is reached only when the session user's isUUEnabled and
		// isLoginUuSuccess both hold; otherwise only a toast is shown.
		if (user.isUUEnabled() && user.isLoginUuSuccess()) {
			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("IsTask", true);
			map.put("TaskID", taskid);
			map.put("Name", detailTitle);
			// 反射
			try {
				// Loads the handler class by name at runtime and calls its static voucherHander
				// with the type, the task map and this activity; if the class or method is absent,
				// the exception is printed and nothing else happens.
				Class<?> r = Class.forName("com.galnovex.u8.ece.utu.base.utlis.voucher.VoucherRelativesHandler");
				Method m = r.getMethod("voucherHander", int.class, HashMap.class, Context.class);
				m.invoke(null, type, map, this);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} else {
			toastMsg("UU还没有成功登陆！");
		}
	}

	private void initData() {
		Intent intent = getIntent();
		// Every request on this screen sends this task id.
		this.taskid = intent.getStringExtra("taskId");
		this.ishuiqian = intent.getStringExtra("ishuiqian");
		Log.d("coco", "taskid:  " + this.taskid);
		statuscode = intent.getStringExtra("statusCode");
		// A missing or empty statusCode is treated as unhandled, so the approval buttons are
		// offered.
		if (TextUtils.isEmpty(statuscode)) {
			statuscode = "unhandled";
		}
		HideBottomView();
		// Starts the request chain; the task data itself is fetched only after this reply arrives.
		getTaskDetailType();
	}

	private void getTaskActionData() {
		// No dialog is shown for an activity that is already closing.
		if (!isFinishing()) {
			progressDlg.show();
		}
		// Passes the empty currentStatusCode and the ishandled key; one reply carries the answers
		// for all four actions built in getTaskActionAndTaskBill.
		getTaskActionAndTaskBill(taskid, currentStatusCode, "ishandled",
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse resultVo) {

						if (resultVo != null && resultVo.getmWAComponentInstancesVO() != null) {
							List<WAComponentInstanceVO> waci = resultVo.getmWAComponentInstancesVO().getWaci();
							if (waci != null) {
								for (WAComponentInstanceVO componentVO : waci) {
									// The three task actions come back under the WA00002
									// component; the CRM class list comes under WACRMOBJECT.
									if ("WA00002".equals(componentVO.getComponentid())) {
										for (Action action : componentVO.getActions().getActions()) {
											if (ActionTypes.TASK_GETTASKBILL.equals(action.getActiontype())) {
												ResResultVO resresulttags = action.getResresulttags();
												// Cleared before parsing so a failed or empty bill
												// reply leaves nothing for updateView to draw.
												taskDetailData = null;
												if (resresulttags != null) {
													// A non-zero flag shows the server's description in
													// a message dialog and skips the bill; the other
													// actions are still parsed.
													if (resresulttags.getFlag() != 0) {
														showMsgDialog(resresulttags.getDesc(), true);
														continue;
													}
													ResDataVO resdata = resresulttags.getServcieCodesRes().getScres()
															.get(0).getResdata();
													if (resdata != null && resdata.getList() != null
															&& resdata.getList().size() > 0) {
														TaskBillVO taskBillVO = null;
														try {
															// If the first list entry is not a TaskBillVO the
															// cast fails and break leaves the action loop, so
															// actions after the bill in the reply are not
															// parsed.
															taskBillVO = (TaskBillVO) resdata.getList().get(0);
														} catch (Exception e) {
															e.printStackTrace();
															break;
														}
														// Whether the task can be countersigned;
														// updateBottomView shows the countersign button when
														// this is the exact text True.
														iscountsigning = taskBillVO.getIscountsigning();

														taskDetailData = new TaskDetailData();
														taskDetailData.setTitle(taskBillVO.getTitle());
														String rowcnt = taskBillVO.getRowcnt();
														taskDetailData.setRowCount(rowcnt);

														List<RowVO> listrow = taskBillVO.getListrow();
														if (listrow != null) {
															Map<String, String> headMap = new LinkedHashMap<String, String>();
															for (RowVO rowVO : listrow) {
																ItemVO nameItem = rowVO.getItem().get(0);
																ItemVO valueItem = rowVO.getItem().get(1);
																String rowName = nameItem.getValue().get(0);
																String rowValue = valueItem.getValue().get(0);
																String separator = "<";
																// Appends the running index to each name so repeated
																// labels stay distinct in the map: two rows both
																// named Amount become the keys Amount<0 and
																// Amount<1.
																headMap.put(rowName + separator + headMap.size(),
																		rowValue);
															}
															taskDetailData.setHeadLinkedMap(headMap);

															taskDetailData.setHeadRowVOList(listrow);
														}

														DataVO dataVO = taskBillVO.getData();
														// With body rows, each row becomes a list whose
														// first pair is {title, row name}, followed by one
														// {label, value} pair per child row.
														if (dataVO != null && dataVO.getRow() != null) {
															List<List<String[]>> bodyList = new ArrayList<List<String[]>>();
															List<RowVO> row = dataVO.getRow();
															if (row != null) {
																// Records the full row count even though bodyList is
																// capped below.
																taskDetailData.setBodyRowCount(row.size());
																int i = 1;
																for (RowVO rowVO : row) {
																	ItemVO nameItem = rowVO.getItem().get(0);
																	String rowName = nameItem.getValue().get(0);

																	List<ChildRowVO> list = rowVO.getChild();
																	List<String[]> rowInfo = new ArrayList<String[]>();
																	rowInfo.add(new String[] { "title", rowName });
																	if (list != null) {
																		for (ChildRowVO childRowVO : list) {
																			ItemVO vl = childRowVO.getItem().get(0);
																			ItemVO vr = childRowVO.getItem().get(1);
																			String[] info = new String[] {
																					vl.getValue().get(0),
																					vr.getValue().get(0) };
																			rowInfo.add(info);
																		}
																	}
																	bodyList.add(rowInfo);
																	// 处理超过200行外部行时，只保存至多200条数据
																	i++;
																	// i starts at 1 and is incremented after each add,
																	// so the loop stops right after the 200th row: once
																	// that row is added i becomes 201, which exceeds the
																	// cap.
																	if (i > BODY_MAX_ROW_COUNT) {
																		break;
																	}
																}
																taskDetailData.setBodyList(bodyList);
																// The full row list, not the capped copy, is what
																// updateView draws.
																taskDetailData.setBodyRowVOList(row);
															}
														} else {
															// 只有head
															List<RowVO> listrow1 = taskBillVO.getListrow();

															// Without body rows, the child rows of every head
															// row are gathered into one body entry that has no
															// title pair.
															List<String[]> rowInfo = new ArrayList<String[]>();
															List<List<String[]>> bodyList = new ArrayList<List<String[]>>();
															if (listrow1 != null) {
																for (RowVO rowVO : listrow1) {
																	List<ChildRowVO> list = rowVO.getChild();
																	if (list != null) {
																		for (ChildRowVO childRowVO : list) {
																			ItemVO vl = childRowVO.getItem().get(0);
																			ItemVO vr = childRowVO.getItem().get(1);
																			String[] info = new String[] {
																					vl.getValue().get(0),
																					vr.getValue().get(0) };
																			rowInfo.add(info);
																		}
																	}
																}
																bodyList.add(rowInfo);
															}
															taskDetailData.setBodyList(bodyList);

														}
													}
												}
												// Always moves on to the next action; the bill
												// branch is done whether or not it parsed.
												continue;
											} else if (ActionTypes.TASK_GETTASKACTION.equals(action.getActiontype())) {
												ResResultVO resresulttags = action.getResresulttags();
												if (resresulttags != null) {
													// An error on the action list is shown as a toast,
													// unlike a bill error, which uses a dialog.
													if (resresulttags.getFlag() != 0) {
														toastMsg(resresulttags.getDesc());
														continue;
													}
													ResDataVO resdata = resresulttags.getServcieCodesRes().getScres()
															.get(0).getResdata();
													if (resdata != null && resdata.getList() != null
															&& resdata.getList().size() > 0) {
														TaskActionListVO taskActionListVO = null;
														try {
															taskActionListVO = (TaskActionListVO) resdata.getList()
																	.get(0);
															// On success the list is replaced; on a failed cast
															// taskActionList keeps its earlier value, which is
															// empty on first load.
															taskActionList = taskActionListVO.getAction();
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												}
												continue;
											} else if (ActionTypes.TASK_GETATTACHMENTLIST
													.equals(action.getActiontype())) {
												ResResultVO resresulttags = action.getResresulttags();
												// Attachment errors show nothing: a non-zero flag
												// leaves the earlier list, and the attachment button
												// stays hidden if that list is empty.
												if (resresulttags != null && resresulttags.getFlag() == 0) {
													ResDataVO resdata = resresulttags.getServcieCodesRes().getScres()
															.get(0).getResdata();
													if (resdata != null && resdata.getList() != null
															&& resdata.getList().size() > 0) {
														AttachmentListVO taskActionListVO = null;
														try {
															taskActionListVO = (AttachmentListVO) resdata.getList()
																	.get(0);
														} catch (Exception e) {
															e.printStackTrace();
															continue;
														}
														List<AttachmentVO> attachmentlist = taskActionListVO
																.getAttachmentlist();
														if (attachmentlist != null) {
															taskAttachmentList = new ArrayList<TaskAttachmentData>();
															for (AttachmentVO attachmentVO : attachmentlist) {
																TaskAttachmentData taskAttachmentData = new TaskAttachmentData();
																// A missing downflag or totalsize becomes "0", so
																// Integer.valueOf always gets text to parse.
																taskAttachmentData.setDownFlag(
																		Integer.valueOf(attachmentVO.getDownflag() == null ? "0"
																				: attachmentVO.getDownflag()));
																String fileId = attachmentVO.getFileid();
																taskAttachmentData.setFileId(fileId);
																taskAttachmentData.setFileSize(attachmentVO.getFilesize());
																taskAttachmentData.setFileType(attachmentVO.getFiletype());
																taskAttachmentData.setFinename(attachmentVO.getFilename());
																taskAttachmentData.setTotalsize(
																		attachmentVO.getTotalsize() == null ? "0"
																				: attachmentVO.getTotalsize());
																taskAttachmentList.add(taskAttachmentData);
															}
														}
													}
												}
											}
										}
									} else if ("WACRMOBJECT".equals(componentVO.getComponentid())) {
										// Parsing the CRM classes walks the whole reply again
										// rather than this component alone; the result can be
										// null.
										classObjectList = parsObjectClassListVO(resultVo.getmWAComponentInstancesVO());
									}
								}
							}
						} else {
							// For an empty reply only a toast is shown; updateViewData still runs
							// below and reveals the empty panel.
							toastMsg("没有请求到数据");
						}
						// Runs for every reply that reaches this callback, empty or not, so the
						// main panel is revealed and the progress dialog closed.
						updateViewData();
					}

					@Override
					public void onVORequestFailed(VOHttpResponse resultVo) {
						// On failure only the dialog closes; the main panel stays hidden.
						progressDlg.dismiss();
					}
				});
	}

	/**
	 * 更新数据
	 */
	protected void updateViewData() {
		// Reveals the panel, then draws the document, then sets up the bottom buttons and the
		// related-object labels.
		mainPanel.setVisibility(View.VISIBLE);
		attachmentBtn = (Button) findViewById(R.id.taskDetail_taskAttachmentBtn);
		if (taskAttachmentList != null && taskAttachmentList.size() > 0) {
			attachmentBtn.setVisibility(View.VISIBLE);
			attachmentBtn.setOnClickListener(this);
		} else {
			attachmentBtn.setVisibility(View.GONE);
		}
		updateView(taskDetailData);
		progressDlg.dismiss();
		// Only unhandled tasks get approval actions; any other status gets the abandon layout.
		if (statuscode.equals("unhandled")) {
			updateBottomView(taskActionList);
		} else if (isGiveUpApproval) {
			setGiveUpApprovalBottomLayout();
		}
		// The built-in labels for the voucher type come first, so CRM classes are numbered after
		// them.
		objectClassList = getTaskClassListByType(voucherType);

		crmClassMap = new HashMap<Integer, CRMClass>();
		// i is the number of built-in labels, and each CRM class is stored under i + c, its index
		// in the final label list: for a Lead, three built-in labels put the first CRM class at
		// index 3.
		int i = objectClassList == null ? 0 : objectClassList.size();
		if (classObjectList != null && classObjectList.getItems() != null) {
			// Collects the two service classes first and removes them after the loop, because
			// removing inside the index loop would shift the items still to be checked.
			List<CRMClass> temp = new ArrayList<CRMClass>();
			for (int c = 0; c < classObjectList.getItems().size(); c++) {
				if ("服务产品".equals(classObjectList.getItems().get(c).getName())) {
					temp.add(classObjectList.getItems().get(c));
				} else if ("服务工单".equals(classObjectList.getItems().get(c).getName())) {
					temp.add(classObjectList.getItems().get(c));
				}
			}
			if (temp.size() > 0) {
				classObjectList.getItems().removeAll(temp);
			}

			for (int c = 0; c < classObjectList.getItems().size(); c++) {
				CRMClass classVO = classObjectList.getItems().get(c);
				objectClassList.add(classVO.getName());
				crmClassMap.put(i + c, classVO);
			}
		}

		// Copies the names into an array for the label layout; with no names, no labels or click
		// listener are set.
		if (objectClassList != null && objectClassList.size() > 0) {
			String[] temp = new String[objectClassList.size()];
			for (int p = 0; p < objectClassList.size(); p++) {
				temp[p] = objectClassList.get(p);
			}

			labelLayout.setLabelArray(temp);
			labelLayout.setOnMALabelClickListener(new MALabelLayout.OnMALabelClickListener() {

				@Override
				public void onClick(View view) {
					// The clicked label's view id is taken as its position in objectClassList.
					startLabelActivity(view.getId());
				}
			});
		}
	}

	/**
	 * 查询对象关联
	 * @param resultVo
	 * @return
	 */
	private ClassList parsObjectClassListVO(WAComponentInstancesVO resultVo) {
		// Looks for the getCRMRelatedClassList action under WACRMOBJECT; on success it returns the
		// last ClassList entry of the result list and also stores it in classObjectList, and if no
		// entry is a ClassList the field's earlier value is returned. An error flag or a missing
		// action returns null.
		List<WAComponentInstanceVO> waci = resultVo.getWaci();
		if (waci != null) {
			for (WAComponentInstanceVO componentVO : waci) {
				if ("WACRMOBJECT".equals(componentVO.getComponentid())) {
					for (Action action : componentVO.getActions().getActions()) {
						if ("getCRMRelatedClassList".equals(action.getActiontype())) {
							ResResultVO resresulttags = action.getResresulttags();
							if (resresulttags != null && resresulttags.getFlag() == 0) {
								List<?> resList = resresulttags.getServcieCodesRes().getScres().get(0)
										.getResdata().getList();
								for (Object object : resList) {
									if (object != null) {
										if (object instanceof ClassList) {
											classObjectList = (ClassList) object;
										}
									}
								}
								return classObjectList;
							}
							break;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * 得到单据对应类型的id
	 */
	private void getTaskDetailType() {
		// Asks the WARELATED component which voucher belongs to the task; the reply sets
		// voucherType and voucherID.
		progressDlg.show();
		try {
			WAComponentInstancesVO resuest = new WAComponentInstancesVO();

			resuest.appendComponent("WARELATED").appendAction(ActionTypes.GETVOUCHEROFTASK).appendParameter("taskid",
					taskid);
			resuest.getComponent("WARELATED").getAction(ActionTypes.GETVOUCHEROFTASK).getParamstags().getParamlist();

			MARequestTask task = new MARequestTask(this);
			task.run(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, resuest,
					new MARequestTask.MARequestTaskListener() {

						@Override
						public void onSuccessed(VOHttpResponse voResponse) {
							WAComponentInstancesVO resultVo = voResponse.getmWAComponentInstancesVO();

							if (resultVo != null) {
								WAComponentInstanceVO waci = resultVo.getComponent("WARELATED");

								if (waci != null) {

									Action action = waci.getAction(ActionTypes.GETVOUCHEROFTASK);
									if (action != null) {
										ResResultVO resresulttags = action.getResresulttags();
										if (resresulttags != null && resresulttags.getFlag() == 0) {
											Object vo = resresulttags.getResultObject();

											// Only a VoucherInfoVO result is used; any other
											// result leaves type and id null.
											if (vo instanceof VoucherInfoVO) {
												VoucherInfoVO voucherinfo = (VoucherInfoVO) resresulttags.getResultObject();

												voucherType = voucherinfo.getVouchertype();
												voucherID = voucherinfo.getVoucherid();

												Log.d(TaskDetailActivity.class.getSimpleName(),
														"解析类型转换voucherType:" + voucherType + "---voucherID"
																+ voucherID);
												// The detail icon is shown only for voucher types
												// that supportVoucherType accepts, which are the
												// ones ViewDetailWithPermission is meant to open.
												if (supportVoucherType(voucherType)) {
													detailBtn.setVisibility(View.VISIBLE);
												}
											}
										}
									}
								}
							}
							// Posting through the handler lets the task data load only after
							// voucherType is known.
							mHandler.sendMessage(new Message());
						}

						@Override
						public void onFailed(int responseCode) {

							// Failure also posts, so the task data still loads, just without a
							// voucher type.
							mHandler.sendMessage(new Message());

						}
					});
		} catch (Exception e) {
			// If building or sending the request throws, nothing is posted, so the task data is
			// never requested.
			progressDlg.dismiss();
			e.printStackTrace();
		}
	}

	/**
	 * Maps the four numeric codes used in this file to the type names that the object-detail and
	 * follow-up screens receive; any other code passes through unchanged, so "17" gives "Order"
	 * and "99" stays "99". The argument must not be null.
	 */
	private String changeVoucherType(String vouchertype) {
		String strType = vouchertype;
		if (vouchertype.equals("17")) {
			strType = "Order";
		} else if (vouchertype.equals("01")) {
			strType = "Dispatch";
		} else if (vouchertype.equals("03")) {
			strType = "DispatchReturn";
		} else if (vouchertype.equals("16")) {
			strType = "Quotation";
		}

		return strType;
	}

	/**
	 * Codes "17", "03", "01" and "16" are always supported. Any other code counts as supported
	 * only if one of the three products has a module with that key. A product missing from the
	 * map is skipped.
	 */
	private boolean supportVoucherType(String voucherType) {
		if (voucherType.equals("17") || voucherType.equals("03") || voucherType.equals("01")
				|| voucherType.equals("16")) {
			return true;
		}

		HashMap<String, Product> map = App.productManager().getProducts();
		Product crm = map.get(WABaseApp.APP_ID_CRM);
		Product servcie = map.get(WABaseApp.APP_ID_SERVICE);
		Product order = map.get(WABaseApp.APP_ID_ORDER);

		if (crm != null && crm.getModuleByKey(voucherType) != null) {
			return true;
		}
		if (servcie != null && servcie.getModuleByKey(voucherType) != null) {
			return true;
		}
		return order != null && order.getModuleByKey(voucherType) != null;

	}

	private void initView() {
		// initProgressDlg comes first because the requests started later show and dismiss
		// progressDlg.
		initProgressDlg();
		mainPanel = (RelativeLayout) findViewById(R.id.taskDetail_main_panellist);
		mainPanel.setVisibility(View.GONE);
		approvalHistoryBtn = (Button) findViewById(R.id.taskDetail_taskHistoryBtn);
		// Routed to the activity's own onClick, which opens the history screen with task id, title
		// and status.
		approvalHistoryBtn.setOnClickListener(this);
		taskTitle = (TextView) findViewById(R.id.taskDetail_taskTitleTextView);

		detailLayout = (LinearLayout) findViewById(R.id.taskDetail_content_panel);
		btnsLinearLayout = (LinearLayout) findViewById(R.id.taskDetail_bottom_panel);
		labelLayout = (MALabelLayout) findViewById(R.id.task_label_layout);
		// The bottom panel starts hidden; HideBottomView and updateBottomView decide its final
		// state.
		btnsLinearLayout.setVisibility(View.GONE);

		objectdetail_top_view = findViewById(R.id.objectdetail_top_view);

		detailBtn = (ImageView) findViewById(R.id.taskDetail_taskDetailBtn);
		// getTaskDetailType makes this icon visible only for supported voucher types.
		detailBtn.setOnClickListener(this);

		htmlBtn = (ImageView) findViewById(R.id.taskDetail_taskHtml);

		// The HTML icon keeps its place in the layout but is invisible unless the server offers
		// the voucherhtml ability.
		if (App.context().getServer().hasAbility("voucherhtml")) {
			htmlBtn.setVisibility(View.VISIBLE);
		} else {
			htmlBtn.setVisibility(View.INVISIBLE);
		}

		htmlBtn.setOnClickListener(this);

		// Created before initData starts the first request, because that request's callbacks post
		// here.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				getTaskActionData();
			}
		};

		budgetInfoBtn = (Button) findViewById(R.id.taskDetail_budgetInfoBtn);
		// The budget button responds only when the intent's APPID equals this one value; otherwise
		// it is invisible but keeps its space.
		if (Boolean.valueOf("NEMA20140618".equals(getIntent().getStringExtra(PortalMessageInfo.APPID)))) {
			budgetInfoBtn.setOnClickListener(this);
		} else {
			budgetInfoBtn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 显示数据
	 * 
	 * @param taskDetail
	 */
	private void updateView(TaskDetailData taskDetail) {
		// Nothing is drawn when the bill could not be parsed.
		if (taskDetail == null) {
			return;
		}

		detailTitle = taskDetail.getTitle();
		taskTitle.setText(detailTitle);

		final WADetailView detailView = new WADetailView(this);
		List<RowVO> headRowVOList = taskDetail.getHeadRowVOList();
		taskDetail.getHeadLinkedMap();
		if (headRowVOList != null) {
			WADetailGroupView groupView = new WADetailGroupView(this);

			WADetailRowView rowView;

			boolean flag = false;
			for (RowVO rowVO : headRowVOList) {
				// Each head row holds a name item at 0 and a value item at 1; the value item's
				// mode picks the row type: refer rows open the refer screen, attach rows open the
				// attachment list, anything else is a plain name/value row.
				final ItemVO itemVO = rowVO.getItem().get(1);
				if ("refer".equals(itemVO.getMode())) {
					rowView = new WADetailRowView(this, RowType.NAME_C_VALUE_ICON);
					rowView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							referActivityWithVO(TaskDetailActivity.this, itemVO.getReferid(), itemVO.getRefertype(),
									itemVO.getReferMark(), itemVO.getId(), itemVO.getName(), null, detailTitle);
						}
					});
				} else if ("attach".equals(itemVO.getMode())) {
					rowView = new WADetailRowView(this, RowType.ATTACH);
					rowView.setOnRowClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The attach row's value is the cell id handed to the attachment list.
							gotoAttachmentList(itemVO.getValue().get(0));

						}
					});
				} else {
					rowView = new WADetailRowView(this, RowType.NAME_C_VALUE);

				}
				rowView.setName(rowVO.getItem().get(0).getValue().get(0));
				rowView.setValue(rowVO.getItem().get(1).getValue().get(0));
				groupView.addRow(rowView);
				flag = true;
			}
			if (flag) {
				detailView.addGroup(groupView);
				// Head rows form the first group, shown without a header.
				detailView.getGroup(0).hideGroupHeader();
			}
		}

		List<RowVO> bodyRowVOList = taskDetail.getBodyRowVOList();
		// 不超过10行时逐行分组显示，否则显示可点击的行列表
		if (bodyRowVOList != null) {
			// More than 10 rows, or none, use the compact list; 1 to 10 rows each get an expanded
			// group. For example 12 rows give 12 numbered clickable rows in one group, while 3
			// rows give groups titled 第1/3行 to 第3/3行. An empty list adds no group, since flag
			// stays false.
			if (bodyRowVOList.size() > MAX_ROW_COUNT || bodyRowVOList.size() <= 0) {

				WADetailGroupView groupView = new WADetailGroupView(this);
				int i = 1;
				boolean flag = false;
				for (final RowVO rowVO : bodyRowVOList) {
					WADetailRowView rowView = new WADetailRowView(this, RowType.INDEX_NAME_CLICKABLE);
					rowView.setIndex(String.valueOf(i));
					rowView.setName(String.valueOf(i) + " " + rowVO.getItem().get(0).getValue().get(0));
					rowView.setOnRowClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(TaskDetailActivity.this, TaskChildDetailActivity.class);
							// The child screen receives the whole body row to show its fields.
							intent.putExtra("childRow", rowVO);
							startActivity(intent);
						}
					});
					groupView.addRow(rowView);
					i++;
					flag = true;
				}
				if (flag) {
					groupView.setTitle(
							getResources().getString(R.string.totalRowCount) + "(" + taskDetail.getRowCount() + ")");
					detailView.addGroup(groupView);
				}
			} else {
				for (int p = 0; p < bodyRowVOList.size(); p++) {
					RowVO rowVO = bodyRowVOList.get(p);
					WADetailGroupView childGroup = new WADetailGroupView(this);
					boolean flag = false;
					// A row without children produces no group, but titles still use p, so the
					// 第p/n numbering skips that row.
					if (rowVO != null && rowVO.getChild() != null) {
						childGroup.setTitle("第" + (p + 1) + "/" + bodyRowVOList.size() + "行");
						WADetailRowView rowView;
						for (ChildRowVO childVO : rowVO.getChild()) {
							final ItemVO itemVO = childVO.getItem().get(1);

							if ("refer".equals(itemVO.getMode())) {
								rowView = new WADetailRowView(this, RowType.NAME_C_VALUE_ICON);
								rowView.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										referActivityWithVO(TaskDetailActivity.this, itemVO.getReferid(),
												itemVO.getRefertype(), itemVO.getReferMark(), itemVO.getId(),
												itemVO.getName(), null, detailTitle);
									}
								});
							} else if ("attach".equals(itemVO.getMode())) {
								rowView = new WADetailRowView(this, RowType.ATTACH);
								rowView.setOnRowClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										gotoAttachmentList(itemVO.getValue().get(0));
									}
								});
							} else {
								rowView = new WADetailRowView(this, RowType.NAME_C_VALUE);

							}
							rowView.setName(childVO.getItem().get(0).getValue().get(0));
							rowView.setValue(childVO.getItem().get(1).getValue().get(0));
							childGroup.addRow(rowView);
							flag = true;
						}
					}
					if (flag) {
						detailView.addGroup(childGroup);
					}

				}
			}
		}
		/**
		 * 超过200行提示
		 * **/
		int num = taskDetail.getRowCount() == null ? 0 : Integer.parseInt(taskDetail.getRowCount());
		// rowcnt must be numeric text, and a null count counts as 0; above 200 a hint is appended
		// after the groups.
		if (num > BODY_MAX_ROW_COUNT) {
			TextView hintTextView = new TextView(this);
			hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			hintTextView.setPadding(12, 0, 0, 0);
			hintTextView.setText(R.string.taskTotalOverFiftyTip);

			detailView.addView(hintTextView);
		}

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		detailLayout.addView(detailView, params);
	}

	/**
	 * 显示底部按钮
	 * 
	 * @param list
	 */
	private void updateBottomView(List<TaskActionVO> list) {

		// A countersign task (ishuiqian "1") or one that allows countersigning gets a single
		// countersign button and no more button; otherwise the first server action fills the first
		// button.
		if ("1".equals(ishuiqian) || "True".equals(iscountsigning)) {
			// 是否支持加签
			btnsLinearLayout.setVisibility(View.VISIBLE);
			Button firstBtn = null;
			moreBtn = (Button) findViewById(R.id.taskDetail_bottom_moreBtn);
			moreBtn.setVisibility(View.GONE);
			firstBtn = (Button) findViewById(R.id.taskDetail_bottom_firstBtn);
			firstBtn.setText("会签");
			firstBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// For a countersign task the dialog asks only for a note and sends countersign
					// agree or disagree directly; otherwise the user starts a new countersign and
					// must pick people.
					if ("1".equals(ishuiqian)) {
						LayoutInflater inflater = getLayoutInflater();
						View contentView = inflater.inflate(R.layout.activity_task_audit_item_main_mtr, null);
						final EditText txtAuditInfoTextView = (EditText) contentView.findViewById(R.id.txtAuditInfo);
						ImageView addcontact = (ImageView) contentView.findViewById(R.id.add_contact);
						TextView titleTextView = (TextView) contentView.findViewById(R.id.taskApproval_which);
						titleTextView.setText("会签");
						mFlowLayout = (TagFlowLayout) contentView.findViewById(R.id.id_flowlayout);
						// Adding people is hidden in this dialog, since the reply needs only a
						// note.
						addcontact.setVisibility(View.GONE);
						mFlowLayout.setVisibility(View.GONE);
						MADialog.show("会签", contentView, buttontext2, TaskDetailActivity.this,
								new DialogListener() {
									@Override
									public void onButtonClick(ButtonFlag buttonFlag) {

										final String mem = txtAuditInfoTextView.getText().toString().trim();
										if (buttonFlag == MADialog.ButtonFlag.POSITIVE) {
											docountersignagree(ActionTypes.TASK_DOCOUNTERSIGNAGREE, mem);

										} else {
											docountersignagree(ActionTypes.TASK_DOCOUNTERSIGNDISAGREE, mem);
										}
									}

									@Override
									public void onCancel() {

									}
								}, true, true);
					} else {
						selectUserList.clear();
						// Sets the action fields by hand to the countersign values, since this
						// path does not come from taskActionList.
						actionCode = "doCountersignTask";
						actionFlag = "10";
						actionName = "会签";
						showApproveDialog();
					}
				}
			});

		} else {
			// With no server actions the buttons are left unconfigured.
			if (list != null && list.size() > 0) {
				btnsLinearLayout.setVisibility(View.VISIBLE);
				Button firstBtn = null;
				TaskActionVO actionVO = list.get(0);
				firstBtn = (Button) findViewById(R.id.taskDetail_bottom_firstBtn);
				// 第一个Action作为首个按钮
				firstBtn.setText(list.get(0).getName());
				firstBtn.setOnClickListener(new btnOnClickListener());
				moreBtn = (Button) findViewById(R.id.taskDetail_bottom_moreBtn);
				moreBtn.setText(R.string.more);
				// The more menu lists every action, the first one included.
				moreBtn.setOnClickListener(new btnOnClickListener());
			}
		}

	}

	/**
	 * Sends the countersign reply with the note; success sets RESULT_OK and shows the server text
	 * with true, an error shows it with false, and a reply without a matching result shows
	 * nothing.
	 */
	private void docountersignagree(String actionCode, String mem) {
		final String actionTypes = actionCode;
		WAComponentInstancesVO request = new WAComponentInstancesVO();
		request.appendComponent("WA00002").appendAction(actionTypes).appendParameter("taskid", taskid)
				.appendParameter("note", mem);
		progressDlg.show();
		String param = Servers.getServerAddress(TaskDetailActivity.this) + Servers.SERVER_SERVLET_WA;
		requestVO(param, request, new OnVORequestedListener() {

			@Override
			public void onVORequested(VOHttpResponse resultVo) {
				progressDlg.dismiss();
				ResResultVO resResultVO = getResResultVOByComponentIdAndActionType(resultVo.getmWAComponentInstancesVO(),
						"WA00002", actionTypes);
				if (resResultVO != null) {
					int flag = resResultVO.getFlag();

					String desc = resResultVO.getDesc() == null ? "" : resResultVO.getDesc();
					if (flag == 0) {
						Intent intent = new Intent();
						setResult(Activity.RESULT_OK, intent);
						showMsgDialog(desc, true);
					} else {
						showMsgDialog(desc, false);

					}

				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse resultVo) {
				progressDlg.dismiss();
			}
		});
	}

	/**
	 * 开始审批
	 * 
	 * @param taskActionVO
	 */
	private void StartApprove(TaskActionVO taskActionVO) {
		// Clears earlier picks so people chosen for another action are not sent with this one.
		selectUserList.clear();
		actionCode = taskActionVO.getCode();
		actionFlag = taskActionVO.getActflag();
		actionName = taskActionVO.getName();
		showApproveDialog();
	}

	private void showApproveDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View contentView = inflater.inflate(R.layout.activity_task_audit_item_more_mtr, null);
		final EditText txtAuditInfoTextView = (EditText) contentView.findViewById(R.id.txtAuditInfo);
		ImageView addcontact = (ImageView) contentView.findViewById(R.id.add_contact);
		TextView titleTextView = (TextView) contentView.findViewById(R.id.taskApproval_which);
		TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		TextView tv_Yes = (TextView) contentView.findViewById(R.id.tv_Yes);
		TextView task_dialog_title = (TextView) contentView.findViewById(R.id.tv_task_dialog_title);
		task_dialog_title.setText(actionName);
		titleTextView.setText(actionName);
		mFlowLayout = (TagFlowLayout) contentView.findViewById(R.id.id_flowlayout);
		addcontact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TaskDetailActivity.this, ApprovalAddPersonActivity.class);
				intent.putExtra("actionFlag", actionFlag);
				intent.putExtra("taskId", taskid);
				intent.putExtra("voucherid", voucherID);
				intent.putExtra("vouchertype", voucherType);
				// Only countersign passes the current selection to the picker; reassign and reject
				// open it empty.
				if (actionCode.equals("doCountersignTask")) {
					intent.putExtra("selectUserList", selectUserList);
				}
				// The picker's reply arrives in onActivityResult, which draws the chosen people in
				// this dialog's mFlowLayout.
				startActivityForResult(intent, RESULT_BACK);
			}
		});
		// Reassign, reject and countersign need target people, so only they show the add button
		// and the tag area.
		if (actionCode.equals("doReassign") || actionCode.equals("doReject")
				|| actionCode.equals("doCountersignTask")) {
			addcontact.setVisibility(View.VISIBLE);
			mFlowLayout.setVisibility(View.VISIBLE);
		} else {
			addcontact.setVisibility(View.GONE);
			mFlowLayout.setVisibility(View.GONE);
		}

		final AlertDialog alerDialog = MADialog.showDialog(this, contentView);
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alerDialog.dismiss();
			}
		});
		tv_Yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				strNote = txtAuditInfoTextView.getText().toString().trim();
				// actionFlag must be numeric; flags 4, 5 and 10 need at least one person and 10
				// also needs a note, and a failed check shows a toast and returns before the
				// dialog is dismissed.
				int actionFlagValue = Integer.parseInt(actionFlag);
				switch (actionFlagValue) {
				case 5:
				case 4:
				case 10:
					if (actionFlagValue == 10) {
						if (TextUtils.isEmpty(strNote)) {
							toastMsg("请输入会签意见");
							return;
						} else {
							if (selectUserList == null || selectUserList.size() <= 0) {
								toastMsg("尚未添加人员名单");
								return;
							}
						}
					} else {
						if (selectUserList == null || selectUserList.size() <= 0) {
							toastMsg("尚未添加人员名单");
							return;
						}
					}
					break;
				default:
					break;
				}

				// doAgree goes through AuditDetail, which handles the flag 2 and 3 follow-ups;
				// every other action goes through AuditDetailMore by its numeric flag.
				if ("doAgree".equals(actionCode)) {
					AuditDetail(strNote);
				} else {
					AuditDetailMore(actionFlag, strNote);
				}
				alerDialog.dismiss();
			}
		});
	}

	/**
	 * Builds the request for the chosen flag and sends it unless a check fails: flags 4, 5 and 10
	 * add userids, flag 7 sends an empty userids, and flags 1 and 3 send only the task id and
	 * note.
	 */
	private void AuditDetailMore(String AcationType, String mem) {
		String userids = "";
		boolean flag = true;
		WAComponentInstancesVO request = null;
		Map<String, String> paramTagValueMap = new LinkedHashMap<String, String>();
		switch (Integer.parseInt(AcationType)) {
		case 1:
			paramTagValueMap.put("taskid", taskid);
			paramTagValueMap.put("note", mem);
			request = createRequestVO(actionCode, paramTagValueMap);
			break;
		case 4:// 驳回
			if (selectUserList != null && selectUserList.size() > 0) {
				// Joins psnids with commas and no spaces: psnids p1, p2 and p3 become p1,p2,p3.
				for (int i = 0; i < selectUserList.size(); i++) {
					if (i == 0) {
						userids = selectUserList.get(i).getPsnid();
					} else {
						userids = userids + "," + selectUserList.get(i).getPsnid();
					}
				}
				paramTagValueMap.put("taskid", taskid);
				paramTagValueMap.put("note", mem);
				paramTagValueMap.put("userids", userids);
				request = createRequestVO(actionCode, paramTagValueMap);
			} else {
				showMsgDialog("尚未添加人员名单", false);
				flag = false;
			}
			break;
		case 3:
			paramTagValueMap.put("taskid", taskid);
			paramTagValueMap.put("note", mem);
			request = createRequestVO(actionCode, paramTagValueMap);
			break;
		case 5:
			if (selectUserList != null && selectUserList.size() > 0) {
				for (int i = 0; i < selectUserList.size(); i++) {
					if (i == 0) {
						userids = selectUserList.get(i).getPsnid();
					} else {
						userids = userids + "," + selectUserList.get(i).getPsnid();
					}
				}
				paramTagValueMap.put("taskid", taskid);
				paramTagValueMap.put("note", mem);
				paramTagValueMap.put("userids", userids);
				request = createRequestVO(actionCode, paramTagValueMap);
			} else {
				showMsgDialog("尚未添加人员名单", false);
				flag = false;
			}
			break;
		case 10:
			if (TextUtils.isEmpty(mem)) {
				showMsgDialog("请输入会签意见", false);
				flag = false;
			} else {
				if (selectUserList != null && selectUserList.size() > 0) {
					for (int i = 0; i < selectUserList.size(); i++) {
						if (i == 0) {

							userids = selectUserList.get(i).getPsnid();
						} else {
							userids = userids + "," + selectUserList.get(i).getPsnid();
						}
					}
					paramTagValueMap.put("taskid", taskid);
					paramTagValueMap.put("note", mem);
					paramTagValueMap.put("userids", userids);
					request = createRequestVO(actionCode, paramTagValueMap);
				} else {
					toastMsg("尚未添加人员名单");
					flag = false;
				}
			}
			break;
		case 7:// 不同意并提交
			paramTagValueMap.put("taskid", taskid);
			paramTagValueMap.put("note", mem);
			paramTagValueMap.put("userids", "");
			request = createRequestVO(actionCode, paramTagValueMap);
			break;
		default:
			break;
		}
		// flag is false only when a check failed and a message was already shown.
		if (flag) {
			progressDlg.show();
			String param = WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA;
			requestVO(param, request, new OnVORequestedListener() {

				@Override
				public void onVORequested(VOHttpResponse resultVo) {
					if (resultVo != null && resultVo.getmWAComponentInstancesVO() != null) {
						// Only the first component and its first action are examined, and only if
						// that action matches actionCode; other replies close the progress dialog
						// with no message.
						Iterator<WAComponentInstanceVO> componentIterator = resultVo.getmWAComponentInstancesVO()
								.getWaci().iterator();
						if (componentIterator.hasNext()) {
							WAComponentInstanceVO componentVO = componentIterator.next();
							if ("WA00002".equals(componentVO.getComponentid())) {
								Iterator<Action> actionIterator = componentVO.getActions().getActions().iterator();
								if (actionIterator.hasNext()) {
									Action action = actionIterator.next();
									if (actionCode.equals(action.getActiontype())) {
										ResResultVO resresulttags = action.getResresulttags();
										if (resresulttags != null) {
											int resultFlag = resresulttags.getFlag();
											String msg = resresulttags.getDesc();
											if (resultFlag == 0) {
												Intent intent = new Intent();
												setResult(Activity.RESULT_OK, intent);
												showMsgDialog(msg, true);
											} else {
												showMsgDialog(msg, false);
											}
										}
									}
								}
							}
						}
						// The progress dialog is closed here only when the reply has a body.
						progressDlg.dismiss();
					}
				}

				@Override
				public void onVORequestFailed(VOHttpResponse resultVo) {
					progressDlg.dismiss();
				}
			});
		}
	}

	/**
	 * Builds a one-action WA00002 request whose parameters are groupid and usrid followed by the
	 * map entries in insertion order; callers pass a LinkedHashMap, so taskid comes before note
	 * and userids.
	 */
	private WAComponentInstancesVO createRequestVO(String actionTypes, Map<String, String> paramTagValueMap) {
		WAComponentInstancesVO request = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> wacIList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wACVO = new WAComponentInstanceVO();
		wACVO.setComponentid("WA00002");
		Actions actionsVO = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action actionVO = new Action();
		actionVO.setActiontype(actionTypes);

		ReqParamsVO paramsVO = new ReqParamsVO();
		List<ParamTagVO> paramVOList = new ArrayList<ParamTagVO>();
		paramVOList.add(new ParamTagVO("groupid", groupid));
		paramVOList.add(new ParamTagVO("usrid", usrid));
		for (String key : paramTagValueMap.keySet()) {
			paramVOList.add(new ParamTagVO(key, paramTagValueMap.get(key)));
		}
		paramsVO.setParamlist(paramVOList);

		actionVO.setParamstags(paramsVO);
		actionList.add(actionVO);

		actionsVO.setActions(actionList);
		wACVO.setActions(actionsVO);
		wacIList.add(wACVO);
		request.setWaci(wacIList);

		return request;
	}

	private void HideBottomView() {
		// Only the handled status hides the panel here; initView had hidden it already, so any
		// other status shows it until updateViewData sets the buttons.
		if (statuscode.equals("handled")) {
			btnsLinearLayout.setVisibility(View.GONE);
		} else {
			btnsLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	public void setGiveUpApprovalBottomLayout() {
		// Countersign tasks get no abandon button, so their panel is hidden.
		if ("1".equals(ishuiqian)) {
			// 是否支持加签
			btnsLinearLayout.setVisibility(View.GONE);

		} else {
			btnsLinearLayout.setVisibility(View.VISIBLE);
			Button firstBtn = null;
			moreBtn = (Button) findViewById(R.id.taskDetail_bottom_moreBtn);
			moreBtn.setVisibility(View.GONE);

			firstBtn = (Button) findViewById(R.id.taskDetail_bottom_firstBtn);
			firstBtn.setText("弃审");
			firstBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Abandon first fetches the activities the task can be sent back to.
					getActivies();
				}
			});
		}
	}

	public void getActivies() {
		// Requests the possible abandon targets; on success it picks the default and opens the
		// abandon dialog, otherwise it shows the server text.
		progressDlg.show();

		try {
			WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
			requestVO.appendComponent("WA00002").appendAction(ActionTypes.TASK_GET_APPROVAL_ACTIVITIES)
					.appendParameter("taskid", taskid);

			String param = WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA;
			requestVO(param, requestVO, new OnVORequestedListener() {

				public void onVORequestFailed(VOHttpResponse resultVO) {
					progressDlg.dismiss();
				}

				public void onVORequested(VOHttpResponse responseVO) {
					progressDlg.dismiss();
					// The chained lookups expect the reply to contain both the component and the
					// action.
					ResResultVO result = responseVO.getmWAComponentInstancesVO().getComponent("WA00002")
							.getAction(ActionTypes.TASK_GET_APPROVAL_ACTIVITIES).getResresulttags();
					int flag = result.getFlag();
					String desc = result.getDesc();
					if (flag == 0) {
						ApproveActivityListVO vo = (ApproveActivityListVO) result.getResultObject();
						// getDefaultApprovalActivitiesName also stores its result, so this
						// assignment repeats it; null means no default and the dialog shows no
						// name.
						activityVo = getDefaultApprovalActivitiesName(vo);
						showGiveUpApprovalDialog(vo);
					} else {
						showMsgDialog(desc, false);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			progressDlg.dismiss();
		}
	}

	/** 获取默认的审批环节 **/
	public ApproveActivityVO getDefaultApprovalActivitiesName(ApproveActivityListVO approveActivityListVO) {
		// Returns the first activity whose isdefault equals "1"; later ones carrying the same flag
		// are ignored.
		List<ApproveActivityVO> list = approveActivityListVO.getActivityList();
		for (int i = 0; i < list.size(); i++) {
			ApproveActivityVO approveActivityVO = list.get(i);
			if (DEFAULT_APPROVAL_ACTIVITY_FLAG.equals(approveActivityVO.getIsdefault())) {
				activityVo = approveActivityVO;
				return activityVo;
			}
		}
		return null;
	}

	public void showGiveUpApprovalDialog(final ApproveActivityListVO approveActivityVoList) {
		LayoutInflater inflater = getLayoutInflater();
		View contentView = inflater.inflate(R.layout.activity_task_abandon_item_main_mtr, null);
		final EditText txtAuditInfoTextView = (EditText) contentView.findViewById(R.id.txtAuditInfo);
		TextView titleTV = (TextView) contentView.findViewById(R.id.taskApproval_which);
		titleTV.setText("弃审到:");
		personNameView = (TextView) contentView.findViewById(R.id.person_name);
		personNameView.setVisibility(View.VISIBLE);
		// Without a default activity the name stays blank until the user picks one.
		if (activityVo != null) {
			personNameView.setText(activityVo.getName() + "(" + activityVo.getOperator() + ")");
		}

		ImageView addcontact = (ImageView) contentView.findViewById(R.id.add_contact);
		addcontact.setVisibility(View.VISIBLE);
		addcontact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TaskDetailActivity.this, GiveUpApprovalListActivity.class);
				Bundle bundle = new Bundle();
				// Passes the full list so the picker can show every target.
				bundle.putSerializable("activityVoList", approveActivityVoList);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_GIVEUP_APPROVAL);
			}
		});

		MADialog.show("弃审", contentView, buttontext, TaskDetailActivity.this, new DialogListener() {
			@Override
			public void onButtonClick(ButtonFlag buttonFlag) {
				if (buttonFlag == MADialog.ButtonFlag.POSITIVE) {
					// Clearing both follow-up values before a fresh submit keeps values from an
					// earlier reply out of this request.
					flag3Value = "";
					flag2Value = "";

					// The note is kept in abandonNote because a later resend from onActivityResult
					// uses it.
					abandonNote = txtAuditInfoTextView.getText().toString().trim();
					submitGiveUpRequest(abandonNote);

				}

			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Sends the abandon to activityVo with the note and, when given, a resubmit value, then
	 * branches on the reply flag.
	 */
	public void submitGiveUpRequest(String mem, String resultValue) {
		progressDlg.show();

		try {

			WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
			// If activityVo is null the getId call throws inside the try, so nothing is sent and
			// the progress dialog closes.
			Action action = requestVO.appendComponent("WA00002").appendAction(ActionTypes.TASK_DO_ABANDON)
					.appendParameter("taskid", taskid).appendParameter("activityid", activityVo.getId())
					.appendParameter("note", mem);

			// resubmit is added only on a resend; a first attempt omits it.
			if (!TextUtils.isEmpty(resultValue)) {
				action.appendParameter("resubmit", resultValue);
			}
			String param = WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA;
			requestVO(param, requestVO, new OnVORequestedListener() {

				public void onVORequestFailed(VOHttpResponse resultVO) {
					progressDlg.dismiss();
				}

				public void onVORequested(VOHttpResponse responseVO) {
					progressDlg.dismiss();
					ResResultVO result = responseVO.getmWAComponentInstancesVO().getComponent("WA00002")
							.getAction(ActionTypes.TASK_DO_ABANDON).getResresulttags();
					int flag = result.getFlag();
					String desc = result.getDesc();
					if (flag == 0) {

						// On success the screen finishes with RESULT_OK only when the dialog's
						// confirm is tapped.
						MADialog.show("提示", "弃审成功", new String[] { "确定" }, TaskDetailActivity.this,
								new DialogListener() {
									@Override
									public void onButtonClick(ButtonFlag buttonFlag) {
										if (buttonFlag == MADialog.ButtonFlag.POSITIVE) {

											Intent intent = new Intent();
											setResult(Activity.RESULT_OK, intent);
											finish();
										}
									}

									@Override
									public void onCancel() {
									}
								});

					} else {

						try {
							// Flags 2 and 3 open follow-up screens loaded by class name, passing
							// the server's DataValue and description, and flag 2 also passes the
							// voucher type name; their results come back through onActivityResult.
							if (flag == 2) {

								DataValue dataVal = (DataValue) result.getResultObject();
								flag2Value = dataVal.getValue();
								Class clz = Class.forName("wa.android.order.activity.AuditDialogActivity");
								Intent intent = new Intent(TaskDetailActivity.this, clz);
								intent.putExtra("dataValue", dataVal);
								intent.putExtra("desc", desc);
								intent.putExtra("type", changeVoucherType(voucherType));
								startActivityForResult(intent, 0);
								return;
							} else if (flag == 3) {

								DataValue dataVal = (DataValue) result.getResultObject();
								flag3Value = dataVal.getValue();
								Class clz = Class.forName("wa.android.order.activity.AuditDialog2Activity");
								Intent intent = new Intent(TaskDetailActivity.this, clz);
								intent.putExtra("dataValue", dataVal);
								intent.putExtra("desc", desc);
								startActivityForResult(intent, 0);
								return;
							}
						} catch (Exception e) {
							// If a follow-up class cannot be loaded or the cast fails, the reply
							// is dropped without a message.
							return;
						}
						// Flag 4 opens a third follow-up screen without extras; any other flag
						// shows the description.
						if (flag == 4) {

							Class clz;
							try {
								clz = Class.forName("wa.android.order.activity.AbandonDialogActivity");

								Intent intent = new Intent(TaskDetailActivity.this, clz);
								startActivityForResult(intent, 0);
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
						} else {
							showMsgDialog(desc, false);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			progressDlg.dismiss();
		}
	}

	public void submitGiveUpRequest(String mem) {
		// First-attempt form with no resubmit value.
		submitGiveUpRequest(mem, null);
	}

	/**
	 * Sends the agree action with the note and an optional resubmit value, then branches on the
	 * reply flag in the same way as submitGiveUpRequest.
	 */
	private void AuditDetail(String mem, String resultValue) {
		WAComponentInstancesVO request = new WAComponentInstancesVO();
		Action action = request.appendComponent("WA00002").appendAction(ActionTypes.TASK_DOAGREE)
				.appendParameter("taskid", taskid).appendParameter("note", mem);
		if (!TextUtils.isEmpty(resultValue)) {
			action.appendParameter("resubmit", resultValue);
		}

		progressDlg.show();
		String param = WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA;
		requestVO(param, request, new OnVORequestedListener() {

			@Override
			public void onVORequested(VOHttpResponse resultVo) {
				progressDlg.dismiss();
				WAComponentInstancesVO voWAComponentInstances = resultVo.getmWAComponentInstancesVO();

				if (voWAComponentInstances != null) {

					WAComponentInstanceVO componentVO = voWAComponentInstances.getComponent("WA00002");
					if (componentVO != null) {
						Action action = componentVO.getAction(ActionTypes.TASK_DOAGREE);
						if (action != null) {

							ResResultVO result = action.getResresulttags();
							if (result != null) {
								String desc = result.getDesc() == null ? "" : result.getDesc();

								if (result.getFlag() == 0) {
									MADialog.show("提示", waMessageText.RESPONSE_AUDIT_OK,
											new String[] { "确定" }, TaskDetailActivity.this,
											new DialogListener() {
												@Override
												public void onButtonClick(ButtonFlag buttonFlag) {
													if (buttonFlag == MADialog.ButtonFlag.POSITIVE) {
														// Coming from the schedule, the screen closes
														// without setting a result; otherwise RESULT_OK
														// tells the caller the task changed.
														if (isFromSchedule) {
															finish();
														} else {
															setResult(Activity.RESULT_OK);
															finish();
														}
													}
												}

												@Override
												public void onCancel() {
												}
											});
								} else {
									// Flag 2 opens the follow-up screen with the voucher type name
									// and keeps its value in flag2Value; flag 3 keeps the JSON in
									// flag3Value for a later resend. Load or cast failures are
									// ignored.
									if (result.getFlag() == 2) {
										try {
											DataValue dataVal = (DataValue) result.getResultObject();
											flag2Value = dataVal.getValue();
											Class clz = Class
													.forName("wa.android.order.activity.AuditDialogActivity");
											Intent intent = new Intent(TaskDetailActivity.this, clz);
											intent.putExtra("dataValue", dataVal);
											intent.putExtra("desc", desc);
											intent.putExtra("type", changeVoucherType(voucherType));
											startActivityForResult(intent, 0);
										} catch (Exception e) {
										}
									} else if (result.getFlag() == 3) {
										try {

											DataValue dataVal = (DataValue) result.getResultObject();
											flag3Value = dataVal.getValue();
											Class clz = Class
													.forName("wa.android.order.activity.AuditDialog2Activity");
											Intent intent = new Intent(TaskDetailActivity.this, clz);
											intent.putExtra("dataValue", dataVal);
											intent.putExtra("desc", desc);
											startActivityForResult(intent, 0);
										} catch (Exception e) {
										}
									} else {
										// Any other flag still sets RESULT_OK before showing the
										// server text.
										setResult(Activity.RESULT_OK);
										showMsgDialog(action.getResresulttags().getDesc(), false);
									}

								}

							}
						}
					}
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse resultVo) {
				progressDlg.dismiss();
			}
		});
	}

	private void AuditDetail(String mem) {
		// First-attempt form with no resubmit value.
		AuditDetail(mem, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes any spinner left by a request begun before the screen was left; since onResume
		// also runs right after onCreate, the first request's spinner is closed until
		// getTaskActionData shows it again.
		progressDlg.dismiss();
	}

	@Override
	public void onClick(View view) {
		// One handler for the activity's own buttons, chosen by view id.
		int id = view.getId();
		if (id == R.id.taskDetail_taskHistoryBtn) {
			Intent intent = new Intent();
			intent.setClass(TaskDetailActivity.this, ApprovalHistoryActivity.class);
			intent.putExtra("taskid", taskid);
			intent.putExtra("title", detailTitle);
			intent.putExtra("statuscode", statuscode);
			startActivity(intent);
		} else if (id == R.id.taskDetail_taskHtml) {
			progressDlg.show();
			// The HTML is fetched on every tap and handed to ShowHtmlActivity through the htmlStr
			// preference rather than an intent extra.
			getHtmlDetail(taskid, new OnVORequestedListener() {

				@Override
				public void onVORequested(VOHttpResponse resultVo) {
					progressDlg.dismiss();
					boolean flag = false;
					if (resultVo != null && resultVo.getmWAComponentInstancesVO() != null) {
						flag = true;
						DataValue value = parseHtmlData(resultVo.getmWAComponentInstancesVO());
						if (value != null) {
							String html = value.getValue();
							if (!TextUtils.isEmpty(html)) {
								Intent intent = new Intent();
								intent.setClass(TaskDetailActivity.this, ShowHtmlActivity.class);
								writePreference("htmlStr", html);
								startActivity(intent);
							} else {
								toastMsg("暂无数据");
							}

						}
					}
					// flag only records that a reply body arrived; a null DataValue shows nothing
					// here, and parseHtmlData has already shown a dialog for an error flag.
					if (!flag) {
						toastMsg("没有请求到数据");
					}
				}

				@Override
				public void onVORequestFailed(VOHttpResponse resultVo) {
					progressDlg.dismiss();
				}
			});
		} else if (id == R.id.taskDetail_taskAttachmentBtn) {
			Intent intent = new Intent(this, TaskAttachmentListActivity.class);
			// The cast holds because taskAttachmentList is always an ArrayList in this class.
			intent.putExtra("taskAttachmentList", (Serializable) taskAttachmentList);
			startActivity(intent);
		} else if (id == R.id.taskDetail_budgetInfoBtn) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("voucherID", voucherID);
			// Opens the budget module for this voucher id, tagged with the task id.
			PortalMessageInfo mPortalMessageInfo = new PortalMessageInfo("ExpenseRowActivity", taskid, params);
			App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMEXPENSE, "BudgetInfo",
					PortalMessageInfo.PRODUCTFROMMTR, mPortalMessageInfo);
		} else if (id == R.id.taskDetail_taskDetailBtn) {
			ViewDetailWithPermission(voucherType);
		}
	}

	private void ViewDetailWithPermission(String voucherType) {

		// Voucher type 17 opens the order detail through the CRM module if unlocked, else through
		// the order module; with neither module present nothing happens, and with no unlocked one
		// a license dialog appears. Other types try a system object-detail intent, then a
		// dynamic-object one.
		HashMap<String, Product> map = App.productManager().getProducts();
		Product crm = map.get(WABaseApp.APP_ID_CRM);
		Product order = map.get(WABaseApp.APP_ID_ORDER);

		if (voucherType.equals("17")) {

			if (crm != null || order != null) {
				Map<String, String> amap = new HashMap<String, String>();
				amap.put("aReferType", "getOrderDetail");
				amap.put("aItemId", voucherID);
				amap.put("referFlag", "Y");
				PortalMessageInfo mPortalMessageInfo;
				if (crm != null && !crm.isLocked()) {
					mPortalMessageInfo = new PortalMessageInfo("getOrderDetail", WABaseApp.APP_ID_CRM, amap);
					App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMCRM, "ToCRMActivity",
							PortalMessageInfo.PRODUCTFROMMTR, mPortalMessageInfo);

				} else {
					if (order != null && !order.isLocked()) {
						mPortalMessageInfo = new PortalMessageInfo("getOrderDetail", WABaseApp.APP_ID_ORDER, amap);
						App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMCRM, "ToCRMActivity",
								PortalMessageInfo.PRODUCTFROMMTR, mPortalMessageInfo);
					} else {
						MADialog.show("无可用许可", "您没有购买移动销售模块。", this);
					}
				}
			}
		} else {
			String voucherTypeStr = changeVoucherType(voucherType);
			Intent intent = App.productManager().getSystemObjectDetailIntent(TaskDetailActivity.this, voucherTypeStr,
					voucherID);
			Intent detailIntent = null;
			if (intent != null) {
				detailIntent = intent;
				// NEW_TASK is added to both intent kinds before launch.
				detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				detailIntent = App.productManager().getDynamicobjectDetailIntent(TaskDetailActivity.this,
						voucherTypeStr, voucherID);
				detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			startActivity(detailIntent);
		}

	}

	/**
	 * 一次请求审批动作、单据内容、附件列表以及CRM关联对象类别
	 * 
	 * @param taskId
	 * @param currentStatusCode
	 * @param currentStatusCodekey
	 * @param vo
	 */
	private void getTaskActionAndTaskBill(String taskId, String currentStatusCode, String currentStatusCodekey,
			OnVORequestedListener vo) {
		// Builds one request with two components: WA00002 carrying the action-list, bill and
		// attachment actions, and WACRMOBJECT asking for the classes related to voucherType; the
		// given listener handles the single reply.
		WAComponentInstancesVO request = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> wacIList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wACVO = new WAComponentInstanceVO();
		wACVO.setComponentid("WA00002");
		Actions actionsVO = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action actionVO = new Action();
		actionVO.setActiontype(ActionTypes.TASK_GETTASKACTION);

		ReqParamsVO paramsVO = new ReqParamsVO();
		List<ParamTagVO> paramVOList = new ArrayList<ParamTagVO>();
		// Reads the ids again from preferences into locals that shadow the fields.
		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");
		paramVOList.add(new ParamTagVO("groupid", groupid));
		paramVOList.add(new ParamTagVO("usrid", usrid));
		paramVOList.add(new ParamTagVO("statuskey", currentStatusCodekey));
		paramVOList.add(new ParamTagVO("statuscode", currentStatusCode));
		paramVOList.add(new ParamTagVO("taskid", taskId));
		paramsVO.setParamlist(paramVOList);

		actionVO.setParamstags(paramsVO);
		actionList.add(actionVO);

		Action taskbillActionVO = new Action();
		taskbillActionVO.setActiontype(ActionTypes.TASK_GETTASKBILL);

		ReqParamsVO taskbillParamsVO = new ReqParamsVO();
		List<ParamTagVO> taskbillParamVOList = new ArrayList<ParamTagVO>();
		taskbillParamVOList.add(new ParamTagVO("groupid", groupid));
		taskbillParamVOList.add(new ParamTagVO("usrid", usrid));
		taskbillParamVOList.add(new ParamTagVO("statuskey", currentStatusCodekey));
		taskbillParamVOList.add(new ParamTagVO("statuscode", currentStatusCode));
		taskbillParamVOList.add(new ParamTagVO("taskid", taskId));
		taskbillParamsVO.setParamlist(taskbillParamVOList);

		taskbillActionVO.setParamstags(taskbillParamsVO);
		actionList.add(taskbillActionVO);

		Action attachmentActionVO = new Action();
		attachmentActionVO.setActiontype(ActionTypes.TASK_GETATTACHMENTLIST);

		ReqParamsVO attachmentParamsVO = new ReqParamsVO();
		List<ParamTagVO> attachmentParamVOList = new ArrayList<ParamTagVO>();
		attachmentParamVOList.add(new ParamTagVO("groupid", groupid));
		attachmentParamVOList.add(new ParamTagVO("usrid", usrid));
		attachmentParamVOList.add(new ParamTagVO("taskid", taskId));
		// The attachment action uses the field currentStatusKey, while the other two use the
		// argument; both are ishandled as called from getTaskActionData.
		attachmentParamVOList.add(new ParamTagVO("statuskey", currentStatusKey));
		attachmentParamVOList.add(new ParamTagVO("statuscode", currentStatusCode));
		attachmentParamsVO.setParamlist(attachmentParamVOList);

		attachmentActionVO.setParamstags(attachmentParamsVO);
		actionList.add(attachmentActionVO);

		actionsVO.setActions(actionList);
		wACVO.setActions(actionsVO);
		wacIList.add(wACVO);

		WAComponentInstanceVO wACVO_crmobject = new WAComponentInstanceVO();
		wACVO_crmobject.setComponentid("WACRMOBJECT");
		Actions actionsVO_crmobject = new Actions();
		List<Action> actionList_crmobject = new ArrayList<Action>();

		Action crmobject_actionVO = new Action();
		crmobject_actionVO.setActiontype("getCRMRelatedClassList");

		ReqParamsVO crmobject_paramsVO = new ReqParamsVO();
		List<ParamTagVO> crmobject_paramVOList = new ArrayList<ParamTagVO>();
		// voucherType is sent as the CRM class id, which is why getTaskActionData waits for
		// getTaskDetailType.
		crmobject_paramVOList.add(new ParamTagVO("classid", voucherType));
		crmobject_paramVOList.add(new ParamTagVO("appid", WABaseApp.APP_ID_CRM));
		crmobject_paramsVO.setParamlist(crmobject_paramVOList);
		crmobject_actionVO.setParamstags(crmobject_paramsVO);
		actionList_crmobject.add(crmobject_actionVO);
		actionsVO_crmobject.setActions(actionList_crmobject);
		wACVO_crmobject.setActions(actionsVO_crmobject);
		wacIList.add(wACVO_crmobject);
		request.setWaci(wacIList);

		String param = Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA;
		requestVO(param, request, vo);
	}

	/**
	 * 获取审批历史列表
	 * 
	 * @param taskId
	 * @param currentStatusCode
	 * @param listener
	 */
	private void getApprovedDetail(String taskId, String currentStatusCode, OnVORequestedListener listener) {
		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");
		ParamTagVO[] paramVO = new ParamTagVO[] { new ParamTagVO("groupid", groupid), new ParamTagVO("usrid", usrid),
				new ParamTagVO("taskid", taskId), new ParamTagVO("statuskey", "ishandled"),
				new ParamTagVO("statuscode", currentStatusCode), new ParamTagVO("startline", String.valueOf(1)),
				new ParamTagVO("count", String.valueOf(25)), };

		String param = Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA;
		requestVOex(param, "WA00002", ActionTypes.TASK_GETAPPROVEDDETAIL, listener, paramVO);
	}

	/**
	 * 获取单据html
	 * 
	 * @param taskId
	 * @param listener
	 */
	private void getHtmlDetail(String taskId, OnVORequestedListener listener) {
		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");
		// The task id is sent as voucherid, with istask 1 and an empty vouchertype.
		ParamTagVO[] paramVO = new ParamTagVO[] { new ParamTagVO("vouchertype", ""), new ParamTagVO("voucherid", taskId),
				new ParamTagVO("istask", "1"), new ParamTagVO("iscrm", "0"),
		};

		String param = Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA;
		requestVOex(param, "WARELATED", ActionTypes.TASK_GET_VOUCHER_HTML, listener, paramVO);
	}

	private ApproveHistoryData parseApproveHistory(WAComponentInstancesVO waComponentInstancesVO) {
		// Looks only at the first component; a successful TASK_GETAPPROVEDDETAIL result becomes an
		// ApproveHistoryData holding submitter, submit date and one map per history entry keyed
		// name, date, note, action and psnid. Anything else returns null.
		List<WAComponentInstanceVO> waci = waComponentInstancesVO.getWaci();
		if (waci != null) {
			Iterator<WAComponentInstanceVO> componentIterator = waci.iterator();
			if (componentIterator.hasNext()) {
				WAComponentInstanceVO componentVO = componentIterator.next();
				if ("WA00002".equals(componentVO.getComponentid())) {
					for (Action action : componentVO.getActions().getActions()) {
						if (ActionTypes.TASK_GETAPPROVEDDETAIL.equals(action.getActiontype())) {
							ResResultVO resresulttags = action.getResresulttags();
							if (resresulttags != null && resresulttags.getFlag() == 0) {
								ResDataVO resdata = resresulttags.getServcieCodesRes().getScres().get(0).getResdata();
								if (resdata != null) {
									ApproveHistoryData approveHistoryData = new ApproveHistoryData();
									ApprovedDetailVO approvedDetailVO = (ApprovedDetailVO) resdata.getList().get(0);
									approveHistoryData.setMaker(approvedDetailVO.getMakername());
									approveHistoryData.setPsnid(approvedDetailVO.getPsnid());
									approveHistoryData.setMakeDate(approvedDetailVO.getSubmitdate());

									List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
									List<ApproveHistoryVO> list = approvedDetailVO.getList();
									if (list != null) {
										for (ApproveHistoryVO approveHistoryVO : list) {
											Map<String, String> item = new HashMap<String, String>();
											item.put("name", approveHistoryVO.getHandername());
											item.put("date", approveHistoryVO.getHanderdate());
											item.put("note", approveHistoryVO.getNote());
											item.put("action", approveHistoryVO.getAction());
											item.put("psnid", approveHistoryVO.getPsnid());

											itemList.add(item);
										}
									}
									approveHistoryData.setItems(itemList);

									return approveHistoryData;
								}
							}
							return null;
						}
					}
				}
			}
		}
		return null;
	}

	private DataValue parseHtmlData(WAComponentInstancesVO waComponentInstancesVO) {
		// Looks only at the first component, which must be WARELATED; success returns its
		// DataValue, and an error shows the description and returns null.
		List<WAComponentInstanceVO> waci = waComponentInstancesVO.getWaci();
		if (waci != null) {
			Iterator<WAComponentInstanceVO> componentIterator = waci.iterator();
			if (componentIterator.hasNext()) {
				WAComponentInstanceVO componentVO = componentIterator.next();
				if ("WARELATED".equals(componentVO.getComponentid())) {
					for (Action action : componentVO.getActions().getActions()) {
						if (ActionTypes.TASK_GET_VOUCHER_HTML.equals(action.getActiontype())) {
							ResResultVO resresulttags = action.getResresulttags();
							if (resresulttags != null) {
								if (resresulttags.getFlag() == 0) {
									return (DataValue) resresulttags.getResultObject();
								} else {
									showMsgDialog(resresulttags.getDesc(), false);
									return null;
								}
							}
							return null;
						}
					}
				}
			}
		}
		return null;
	}

	private TaskDetailData parseTaskDetailVO(WAComponentInstancesVO waComponentInstancesVO) {
		// Same bill parsing as in getTaskActionData, but the head key also carries the value mode:
		// a row named Amount with mode refer at index 0 becomes Amount<0<refer. Without body data
		// it adds a title pair and a name/value pair for each head row.
		List<WAComponentInstanceVO> waci = waComponentInstancesVO.getWaci();
		if (waci != null) {
			Iterator<WAComponentInstanceVO> componentIterator = waci.iterator();
			if (componentIterator.hasNext()) {
				WAComponentInstanceVO componentVO = componentIterator.next();
				if ("WA00002".equals(componentVO.getComponentid())) {
					for (Action action : componentVO.getActions().getActions()) {
						Log.e("parseTaskDetailVOTAG", action.getActiontype());
						if (ActionTypes.TASK_GETTASKBILL.equals(action.getActiontype())) {
							ResResultVO resresulttags = action.getResresulttags();
							if (resresulttags != null) {
								int flag = resresulttags.getFlag();
								if (flag != 0) {
									toastMsg(resresulttags.getDesc());
								}
								if (flag != 0) {
									return null;
								}
								ResDataVO resdata = resresulttags.getServcieCodesRes().getScres().get(0).getResdata();
								if (resdata != null && resdata.getList() != null && resdata.getList().size() > 0) {
									TaskBillVO taskBillVO = (TaskBillVO) resdata.getList().get(0);
									TaskDetailData taskDetail = new TaskDetailData();
									taskDetail.setTitle(taskBillVO.getTitle());
									taskDetail.setRowCount(taskBillVO.getRowcnt());
									List<RowVO> listrow = taskBillVO.getListrow();
									taskDetail.setHeadRowVOList(listrow);
									if (listrow != null) {
										Map<String, String> headMap = new LinkedHashMap<String, String>();
										for (RowVO rowVO : listrow) {
											ItemVO nameItem = rowVO.getItem().get(0);
											ItemVO valueItem = rowVO.getItem().get(1);
											String rowName = nameItem.getValue().get(0);
											String rowValue = valueItem.getValue().get(0);
											String mode = valueItem.getMode();

											String separator = "<";
											String modeSeparator = "<";
											String key = rowName + separator + headMap.size() + modeSeparator + mode;
											headMap.put(key, rowValue);
											Log.e("TAG", key + "==" + rowValue);
										}
										taskDetail.setHeadLinkedMap(headMap);
									}

									DataVO dataVO = taskBillVO.getData();
									if (dataVO != null) {
										List<List<String[]>> bodyList = new ArrayList<List<String[]>>();
										List<RowVO> row = dataVO.getRow();
										if (row != null) {
											taskDetail.setBodyRowCount(row.size());
											int i = 1;
											for (RowVO rowVO : row) {
												ItemVO nameItem = rowVO.getItem().get(0);
												String rowName = nameItem.getValue().get(0);

												List<ChildRowVO> list = rowVO.getChild();
												List<String[]> rowInfo = new ArrayList<String[]>();
												rowInfo.add(new String[] { "title", rowName });
												if (list != null) {
													for (ChildRowVO childRowVO : list) {
														ItemVO vl = childRowVO.getItem().get(0);
														ItemVO vr = childRowVO.getItem().get(1);
														String[] info = new String[] { vl.getValue().get(0),
																vr.getValue().get(0) };
														rowInfo.add(info);
													}
												}
												bodyList.add(rowInfo);
												// 处理超过200行外部行时，只保存至多200条数据
												i++;
												if (i > BODY_MAX_ROW_COUNT) {
													break;
												}
											}
											taskDetail.setBodyList(bodyList);
										}
									} else {
										// 只有head
										List<RowVO> listrow1 = taskBillVO.getListrow();

										List<String[]> rowInfo = new ArrayList<String[]>();
										List<List<String[]>> bodyList = new ArrayList<List<String[]>>();
										if (listrow1 != null) {
											for (RowVO rowVO : listrow1) {
												rowInfo.add(new String[] { "title", rowVO.getItem().get(0).getValue().get(0) });
												rowInfo.add(new String[] { rowVO.getItem().get(0).getValue().get(0),
														rowVO.getItem().get(1).getValue().get(0)

												});
											}
											bodyList.add(rowInfo);
										}
										taskDetail.setBodyList(bodyList);

									}
									return taskDetail;
								}
							}
							return null;
						}
					}
				}
			}
		}
		return null;
	}

	private List<TaskActionVO> parseTaskActionVO(WAComponentInstancesVO waComponentInstancesVO) {
		// Returns the action list from the first component's TASK_GETTASKACTION result; an error
		// flag shows a toast and returns null.
		List<WAComponentInstanceVO> waci = waComponentInstancesVO.getWaci();
		if (waci != null) {
			Iterator<WAComponentInstanceVO> componentIterator = waci.iterator();
			if (componentIterator.hasNext()) {
				WAComponentInstanceVO componentVO = componentIterator.next();
				if ("WA00002".equals(componentVO.getComponentid())) {
					for (Action action : componentVO.getActions().getActions()) {
						Log.e("parseTaskDetailVOTAG", action.getActiontype());
						if (ActionTypes.TASK_GETTASKACTION.equals(action.getActiontype())) {
							ResResultVO resresulttags = action.getResresulttags();
							if (resresulttags != null) {
								int flag = resresulttags.getFlag();
								if (flag != 0) {
									toastMsg(resresulttags.getDesc());
								}
								if (flag != 0) {
									return null;
								}
								ResDataVO resdata = resresulttags.getServcieCodesRes().getScres().get(0).getResdata();
								if (resdata != null && resdata.getList() != null && resdata.getList().size() > 0) {
									TaskActionListVO taskActionVOList = (TaskActionListVO) resdata.getList().get(0);
									return taskActionVOList.getAction();
								}
							}
							return null;
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// RESULT_OK covers both the abandon-target picker and the person picker; codes 52, 53 and
		// 55 resend a pending request with values from the returned intent.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_GIVEUP_APPROVAL) {
				// data must be non-null here; the picked activity replaces the default and the
				// open dialog's label is updated.
				activityVo = (ApproveActivityVO) data.getExtras().getSerializable("activityVo");
				if (personNameView != null) {
					personNameView.setText(activityVo.getName() + "(" + activityVo.getOperator() + ")");
				}

			} else {
				if (data != null) {
					// Replaces the selection with the picker's list and draws it as tags in the
					// latest dialog's flow layout; tapping a tag removes that person.
					selectUserList = (ArrayList<UserVO>) data.getSerializableExtra("selectUserList");
					final TagAdapter tagAdapter = new TagAdapter<UserVO>(selectUserList) {

						@Override
						public View getView(FlowLayout parent, int position, UserVO t) {
							TextView tv = new TextView(TaskDetailActivity.this);
							tv.setBackgroundResource(R.color.theme_color);
							tv.setText(selectUserList.get(position).getPsnname());
							tv.setPadding(Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 2),
									Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 2));
							tv.setTextColor(getResources().getColor(R.color.white));
							return tv;
						}
					};
					mFlowLayout.setAdapter(tagAdapter);
					mFlowLayout.setOnTagClickListener(new OnTagClickListener() {

						@Override
						public boolean onTagClick(View view, int position, FlowLayout parent) {
							// Removes from selectUserList, the list the adapter was built on, so
							// notifyDataChanged redraws without the removed tag.
							selectUserList.remove(position);
							tagAdapter.notifyDataChanged();
							return true;
						}
					});
				}
			}
		} else if (resultCode == 52) {
			if (data != null) {
				String resultValue = data.getStringExtra("resubmit");
				// The task status decides what is resent: unhandled resends the agree with
				// auditNote, anything else resends the abandon with abandonNote.
				if (!"unhandled".equals(statuscode)) {
					submitGiveUpRequest(abandonNote, resultValue);
				} else {
					AuditDetail(auditNote, resultValue);
				}
			}

		} else if (resultCode == 53) {
			if (data != null) {
				String resultValue = data.getStringExtra("ccrechpname");
				String resultValue2 = data.getStringExtra("ccrechppass");

				// Starts from the JSON kept in flag3Value, sets the two returned fields and sends
				// the re-serialized object as the resubmit value.
				ValueVO valueVO = JsonUtils.toCommonObject(flag3Value, ValueVO.class);
				valueVO.setCcrechpname(resultValue);
				valueVO.setCcrechppass(resultValue2);

				String result = JsonUtils.toCommonJson(valueVO);
				if (!"unhandled".equals(statuscode)) {

					submitGiveUpRequest(abandonNote, result);
				} else {
					AuditDetail(auditNote, result);
				}

			}
		} else if (resultCode == 55) {
			if (data != null) {
				String resultValue = data.getStringExtra("resubmit");
				// Code 55 always resends an abandon, with an empty note.
				submitGiveUpRequest("", resultValue);
			}
		}
	}

	private List<TaskAttachmentData> parseTaskAttachmentListVO(WAComponentInstancesVO waComponentInstancesVO) {
		// Same conversion as the attachment branch of getTaskActionData, but it reads only the
		// first component and does not set totalsize.
		List<WAComponentInstanceVO> waci = waComponentInstancesVO.getWaci();
		if (waci != null) {
			Iterator<WAComponentInstanceVO> componentIterator = waci.iterator();
			if (componentIterator.hasNext()) {
				WAComponentInstanceVO componentVO = componentIterator.next();
				if ("WA00002".equals(componentVO.getComponentid())) {
					for (Action action : componentVO.getActions().getActions()) {
						if (ActionTypes.TASK_GETATTACHMENTLIST.equals(action.getActiontype())) {
							ResResultVO resresulttags = action.getResresulttags();
							if (resresulttags != null && resresulttags.getFlag() == 0) {
								ResDataVO resdata = resresulttags.getServcieCodesRes().getScres().get(0).getResdata();
								if (resdata != null && resdata.getList() != null && resdata.getList().size() > 0) {
									AttachmentListVO taskActionListVO = (AttachmentListVO) resdata.getList().get(0);
									List<AttachmentVO> attachmentlist = taskActionListVO.getAttachmentlist();
									if (attachmentlist != null) {
										List<TaskAttachmentData> taskAttachmentList = new ArrayList<TaskAttachmentData>();
										for (AttachmentVO attachmentVO : attachmentlist) {
											TaskAttachmentData taskAttachmentData = new TaskAttachmentData();
											taskAttachmentData.setDownFlag(Integer.valueOf(
													attachmentVO.getDownflag() == null ? "0" : attachmentVO.getDownflag()));
											taskAttachmentData.setFileId(attachmentVO.getFileid());
											taskAttachmentData.setFileSize(attachmentVO.getFilesize());
											taskAttachmentData.setFileType(attachmentVO.getFiletype());
											taskAttachmentData.setFinename(attachmentVO.getFilename());
											taskAttachmentList.add(taskAttachmentData);
										}
										return taskAttachmentList;
									}
								}
							}
							return null;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Shared by the first and more buttons, told apart by view id.
	 */
	class btnOnClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.taskDetail_bottom_firstBtn) {
				LayoutInflater inflater = getLayoutInflater();
				View contentView = inflater.inflate(R.layout.activity_task_audit_item_main_mtr, null);
				final EditText txtAuditInfoTextView = (EditText) contentView.findViewById(R.id.txtAuditInfo);
				MADialog.DialogListener listener = new MADialog.DialogListener() {
					@Override
					public void onButtonClick(ButtonFlag buttonFlag) {
						if (buttonFlag == MADialog.ButtonFlag.POSITIVE) {
							// Clears follow-up values before a fresh agree so no earlier flag 2 or
							// 3 value is carried over.
							flag3Value = "";
							flag2Value = "";

							stractionTypes = ActionTypes.TASK_DOAGREE;
							// auditNote is kept so a resend after a follow-up screen can reuse it.
							auditNote = txtAuditInfoTextView.getText().toString().trim();
							AuditDetail(auditNote);
						} else if (buttonFlag == MADialog.ButtonFlag.NEGATIVE) {
							onCancel();
						}
					}

					@Override
					public void onCancel() {
					}
				};
				MADialog.show("审批详情-同意", contentView, buttontext, TaskDetailActivity.this, listener);
			} else if (id == R.id.taskDetail_bottom_moreBtn) {
				popupMenu = new PopupMenu(getSupportActionBar().getThemedContext(), view);
				popupMenu.getMenuInflater().inflate(R.menu.audit_detail, popupMenu.getMenu());
				for (int i = 0; i < taskActionList.size(); i++) {
					// Each action is added with item id and order equal to its list index, so
					// getOrder in the click listener maps straight back into taskActionList.
					popupMenu.getMenu().add(0, i, i, taskActionList.get(i).getName());
				}
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						int index = item.getOrder();
						StartApprove(taskActionList.get(index));
						return true;
					}
				});
				popupMenu.show();
			}
		}
	}

	private List<String> getTaskClassListByType(String type) {
		// Returns three built-in label names for Opportunity, Lead and Task and an empty list for
		// any other type, in which case updateViewData numbers the CRM classes from 0.
		List<String> temp = new ArrayList<String>();
		if ("Opportunity".equals(type)) {
			temp.add(getResources().getString(R.string.action));
			temp.add(getResources().getString(R.string.salesOrder));
			temp.add(getResources().getString(R.string.clue_contact));

		} else if ("Lead".equals(type)) {
			temp.add(getResources().getString(R.string.clue_contact));
			temp.add(getResources().getString(R.string.action_recustomer));
			temp.add(getResources().getString(R.string.action));

		} else if ("Task".equals(type)) {
			temp.add(getResources().getString(R.string.action_reclude));
			temp.add(getResources().getString(R.string.action_recustomer));
			temp.add(getResources().getString(R.string.action_resalech));

		}
		return temp;
	}

	/**
	 * 跳转对象关联activity
	 * @param position
	 */
	private void startLabelActivity(final int position) {
		// position is the label's index; built-in labels are matched by display text against
		// string resources, each behind its own permission code, and any other label is treated as
		// a CRM class from crmClassMap.
		String className = objectClassList.get(position);
		Bundle bundle = new Bundle();
		if (className.equals(getResources().getString(R.string.action))) {
			if (WAPermission.isPermissible("CB08_03")) {
				// The request name depends on the voucher type; for any other type no request_vo
				// is put.
				if ("Opportunity".equals(voucherType)) {
					bundle.putString("request_vo", "getSaleCActionList");
				} else if ("Lead".equals(voucherType)) {
					bundle.putString("request_vo", ActionTypes.GETLEADRELATEDACTIONLIST);
				}
				bundle.putString("id", voucherID);
				bundle.putString("title", detailTitle);
				bundle.putBoolean("referFlag", true);
				bundle.putString("activitytype", "ActionMainActivity");
				App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMCRM, "TaskObjectRelationView",
						PortalMessageInfo.PRODUCTFROMMTR, bundle);

			} else {
				toastMsg(getResources().getString(R.string.no_permission));
			}
		} else if (getResources().getString(R.string.salesOrder).equals(className)) {
			if (WAPermission.isPermissible("CB0401_03")) {
				bundle.putString("title", detailTitle);
				bundle.putString("request_vo", "getSaleChanceRalatedOrderList");
				bundle.putString("id", voucherID);
				bundle.putBoolean("referFlag", true);
				bundle.putString("activitytype", "SaleOrderActivity");
				App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMCRM, "TaskObjectRelationView",
						PortalMessageInfo.PRODUCTFROMMTR, bundle);

			} else {
				toastMsg(getResources().getString(R.string.no_permission));
			}
		} else if (getResources().getString(R.string.clue_contact).equals(className)) {
			if (WAPermission.isPermissible("CB0301_04")) {

				if (voucherType.equals("Opportunity")) {
					bundle.putString("request_vo", ActionTypes.SALECHANCE_RELATECONTACT);
				} else if (voucherType.equals("Lead")) {
					bundle.putString("request_vo", ActionTypes.GETHEADRELATEDCONTACTLIST);
				}
				bundle.putString("id", voucherID);
				bundle.putString("title", detailTitle);
				bundle.putBoolean("referFlag", true);
				bundle.putString("activitytype", "ContactMainActivity");
				App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMCRM, "TaskObjectRelationView",
						PortalMessageInfo.PRODUCTFROMMTR, bundle);

			} else {
				toastMsg(getResources().getString(R.string.no_permission));
			}
		} else if (getResources().getString(R.string.action_recustomer).equals(className)) {
			if (WAPermission.isPermissible("CB0201_04") || WAPermission.isPermissible("CB0901_04")) {

				if (voucherType.equals("Lead")) {
					bundle.putString("request_vo", ActionTypes.GETHEADRELATEDCUSTOMERLIST);
				} else if (voucherType.equals("Task")) {
					bundle.putString("request_vo", ActionTypes.GETCUSTOMERLIST);
				}
				bundle.putString("id", voucherID);
				bundle.putString("title", detailTitle);
				bundle.putBoolean("referFlag", true);
				bundle.putString("activitytype", "CustomerMainActivity");
				App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMCRM, "TaskObjectRelationView",
						PortalMessageInfo.PRODUCTFROMMTR, bundle);

			} else {
				toastMsg(getResources().getString(R.string.no_permission));
			}
		} else if (getResources().getString(R.string.action_reclude).equals(className)) {
			if (WAPermission.isPermissible("CB0101_04")) {
				bundle.putString("request_vo", ActionTypes.GETLEADLIST);
				bundle.putString("actionid", voucherID);
				bundle.putString("title", detailTitle);
				bundle.putBoolean("editable", false);
				bundle.putBoolean("referFlag", true);
				bundle.putString("activitytype", "ClueMainActivity");
				App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMCRM, "TaskObjectRelationView",
						PortalMessageInfo.PRODUCTFROMMTR, bundle);

			} else {
				toastMsg(getResources().getString(R.string.no_permission));
			}
		} else if (getResources().getString(R.string.action_resalech).equals(className)) {
			if (WAPermission.isPermissible("MK0201_04")) {
				bundle.putString("request_vo", ActionTypes.SALECHANCE_GETACTIONRELATEDSALECHANCEDETIAL);
				bundle.putString("id", voucherID);
				bundle.putBoolean("isLinkRequest", true);
				bundle.putString("title", detailTitle);
				bundle.putBoolean("referFlag", true);
				bundle.putString("activitytype", "SaleChanceDetailActivity");
				App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMCRM, "TaskObjectRelationView",
						PortalMessageInfo.PRODUCTFROMMTR, bundle);

			} else {
				toastMsg(getResources().getString(R.string.no_permission));
			}
		} else if (getResources().getString(R.string.dispatchperson).equals(className)) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("aReferId", "Dispatchperson");
			map.put("objectId", voucherID);
			map.put("message", "");
			PortalMessageInfo mPortalMessageInfo = new PortalMessageInfo("Dispatchperson",
					PortalMessageInfo.PRODUCTFROMSERVICE, map);

			App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMSERVICE, "ToServiceActivity",
					PortalMessageInfo.PRODUCTFROMCRM, mPortalMessageInfo);
		} else {
			// Falls back to crmClassMap, keyed by label index; the class needs dynamic review
			// permission before its object list, linked to this voucher, opens.
			String classId = crmClassMap.get(position).getClassid();
			Boolean activityPermisson = WAPermission.get(this, null).getDyPersion(this, classId, WAPermission.WA_DYNAMIC_REVIEW);
			if (activityPermisson) {
				bundle.putString("WAObjectListClassid", classId);
				bundle.putString("ISCONNECTION", "true");
				bundle.putString("appid", wa.android.common.App.APP_ID_CRM);
				bundle.putString("relateclassid", voucherType);
				bundle.putString("objectid", voucherID);
				bundle.putString("TITLE", detailTitle);
				bundle.putString("activitytype", "WAObjectListActivity");
				App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMCRM, "TaskObjectRelationView",
						PortalMessageInfo.PRODUCTFROMMTR, bundle);
			} else {
				toastMsg(getResources().getString(R.string.no_permission));
			}

		}
	}

	/**
	 * 跳转附件界面
	 * @param cellid
	 */
	private void gotoAttachmentList(String cellid) {
		// An empty cell id only shows a toast; otherwise the refer attachment list opens for that
		// cell.
		Intent intent = new Intent();
		intent.setClass(TaskDetailActivity.this, WAReferAttachmentListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("from", 31);
		if (TextUtils.isEmpty(cellid)) {
			toastMsg("没有附件");
			return;
		} else {
			bundle.putInt("intentType", 13);
			bundle.putString("intentCellid", cellid);
			intent.putExtras(bundle);
			startActivityForResult(intent, 31);
		}
	}

}
