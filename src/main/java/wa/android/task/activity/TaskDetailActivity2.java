/*
 * Shows one approval task and lets the user act on it. On creation it asks the server for the
 * task's voucher type and id. Every callback of that request posts to mHandler, which then sends
 * one combined request for the task bill, its available actions, its attachments and related CRM
 * classes; updateViewData then builds the bottom buttons and relation labels. Pending tasks get
 * approve, more-actions and countersign flows; other tasks get an abandon flow. Some server
 * replies carry a flag that opens an extra dialog activity, and onActivityResult resubmits with
 * the returned resubmit value.
 */
package wa.android.task.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.taskcenter.ApproveActivityListVO;
import nc.vo.wa.component.taskcenter.ApproveActivityVO;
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
import wa.android.common.view.flowlayout.FlowLayout;
import wa.android.common.view.flowlayout.TagAdapter;
import wa.android.common.view.flowlayout.TagFlowLayout;
import wa.android.constants.PortalMessageInfo;
import wa.android.constants.Servers;
import wa.android.constants.WABaseServers;
import wa.android.constants.WAMessageText;
import wa.android.mtr.activity.BaseActivity;
import wa.android.mtr.constants.ActionTypes;
import wa.android.mtr.constants.WAPermission;
import wa.android.task.data.TaskAttachmentData;
import wa.android.task.data.TaskDetailData;
import wa.android.u8.mtr.R;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

/**
 * 审批单据详情
 */
public class TaskDetailActivity2 extends BaseActivity implements OnClickListener {
    /**
     * Value of an activity's isdefault field that marks it as the default abandon target.
     * getDefaultApprovalActivitiesName picks the first activity in the server list whose isdefault
     * equals this string.
     */
    public static final String DEFAULT_APPROVAL_ACTIVITY_FLAG = "1";
    /**
     * Request code for the abandon-target picker. onActivityResult checks this code first and
     * reads an activityVo from the returned bundle; any other RESULT_OK result is read as a person
     * selection instead.
     */
    private static final int REQUEST_GIVEUP_APPROVAL = 11;
    private static final String ACTION_GETPERMISSION = "getPermission";
    private static final String COMPONENT_WAPORTAL = "WAPORTAL";
    /**
     * Passed as the request code when the approval dialog opens the person picker.
     * onActivityResult never compares against it; it reaches the person-selection branch because
     * it is not REQUEST_GIVEUP_APPROVAL.
     */
    private static final int RESULT_BACK = 10;

    private View objectdetail_top_view;
    private TextView taskTitle;
    private RelativeLayout mainPanel;
    private RecyclerView mRecyclerView;
    private LinearLayout btnsLinearLayout;
    private TextView personNameView;    //弃审到的人名字
    private MALabelLayout labelLayout;
    /**
     * Reassigned each time an approval or countersign dialog view is inflated, so the tags built
     * in onActivityResult land in the flow layout of the most recently opened dialog.
     */
    private TagFlowLayout mFlowLayout;


    private ImageView detailBtn;
    private ImageView htmlBtn;

    private Button attachmentBtn;
    private Button approvalHistoryBtn;
    private Button moreBtn;
    private Button budgetInfoBtn;//预算信息按钮

    /**
     * Created in initView. Each callback of the voucher-type request posts an empty message here,
     * and handleMessage starts getTaskActionData. The detail request therefore always goes out
     * after voucherType has been set or the lookup has failed, and it needs voucherType as the
     * classid of the related-class query.
     */
    private Handler mHandler;

    private PopupMenu popupMenu;//更多操作菜单

    private final int MAX_ROW_COUNT = 10;
    /**
     * Caps how many body rows of a new-format bill are turned into display pairs. The row count
     * stored on taskDetailData still uses the full server list size, so it can be larger than the
     * number of parsed rows.
     */
    private final int BODY_MAX_ROW_COUNT = 200;
    /**
     * currentStatusCode starts empty and is never changed in this class. getTaskActionData passes
     * it and the literal "ishandled" for the action and bill queries, and getTaskActionAndTaskBill
     * reads both fields directly for the attachment query.
     */
    private String currentStatusCode = "";
    private String currentStatusKey = "ishandled";

    private String groupid;
    private String usrid;

    /**
     * Server-supplied actions in server order. Position matters: the more-menu item order is used
     * as an index back into this list, so the list must not change between building the menu and a
     * click.
     */
    private List<TaskActionVO> taskActionList = new ArrayList<TaskActionVO>();
    /**
     * Replaced with a new list whenever an attachment response carries a list. Its size decides
     * whether updateViewData shows the attachment button, and the list is handed to the attachment
     * screen as is.
     */
    private List<TaskAttachmentData> taskAttachmentList = new ArrayList<TaskAttachmentData>();

    private String stractionTypes;

    /**
     * Positive and negative labels for the approval and abandon dialogs. buttontext2 is used by
     * the countersign dialog, where the negative button sends the disagree action instead of just
     * closing.
     */
    private String[] buttontext = new String[]{"确定", "取消"};

    private String[] buttontext2 = new String[]{"同意", "不同意"};

    private String strNote;

    /**
     * Set to null before each bill response is parsed, so a failed, empty or mistyped reply leaves
     * it null rather than keeping data from an earlier reply.
     */
    private TaskDetailData taskDetailData = null;

    private WAMessageText waMessageText;

    /**
     * Matched against Integer.parseInt(actionFlag) in AuditDetailMore. Reject, reassign and
     * countersign need at least one selected person; countersign also needs a non-empty note
     * before anything is sent.
     */
    private static final int ACTION_TYPE_AGREE = 1;
    private static final int ACTION_TYPE_DISAGREE = 3;
    private static final int ACTION_TYPE_REJECT = 4;
    private static final int ACTION_TYPE_REASSIGN = 5;
    private static final int ACTION_TYPE_DISAGREETOSUBMIT = 7;
    private static final int ACTION_TYPE_COUNTERSIGNTASK = 10;

    /**
     * The action in progress. StartApprove or the countersign button sets all three before
     * showApproveDialog; the dialog title, the person picker extras and AuditDetailMore all read
     * them later, so they must be set before the dialog opens.
     */
    private String actionCode;
    private String actionFlag;
    private String actionName;

    /**
     * Rebuilt on each person-based submit as the comma-joined psnid values of selectUserList, then
     * sent as the userids parameter.
     */
    private String personid;
    private String voucherID;
    private String voucherType;
    private String detailTitle;
    private String taskid;
    private String statuscode;
    /**
     * Read from the intent. When it equals "1", updateBottomView offers the countersign
     * agree/disagree dialog and setGiveUpApprovalBottomLayout hides the bottom bar.
     */
    private String ishuiqian;

    private String personname;

    /**
     * Set when the intent has a "schedule" extra. After a successful agree, the activity then
     * finishes without setting RESULT_OK; otherwise it sets RESULT_OK before finishing.
     */
    private boolean isFromSchedule = false;

    /**
     * flag2Value and flag3Value hold the DataValue text from replies with flag 2 or 3; flag3Value
     * is later parsed as ValueVO JSON when a result with code 53 arrives. The two notes are kept
     * so a resubmit can resend the text typed in the first dialog.
     */
    private String flag2Value = "";
    private String flag3Value = "";
    private String auditNote = "";
    private String abandonNote = "";
    /**
     * Set to true in onCreate. updateViewData offers the abandon button on tasks whose status is
     * not "unhandled" only while this is true.
     */
    private boolean isGiveUpApproval;
    /**
     * Abandon target. getActivies sets it to the default activity, the picker result replaces it,
     * and submitGiveUpRequest sends its id.
     */
    private ApproveActivityVO activityVo;
    /**
     * Copied from the task bill. A value of "True" makes updateBottomView show the countersign
     * button instead of the normal action buttons.
     */
    private String iscountsigning;

    /**
     * objectClassList holds the relation label titles; a label's position in it is also its view
     * id. crmClassMap maps positions of server-supplied classes to their CRMClass, so
     * startLabelActivity can resolve labels that are not among the built-in titles.
     */
    private List<String> objectClassList;
    private ClassList classObjectList;
    private HashMap<Integer, CRMClass> crmClassMap;
    /**
     * Persons chosen for reject, reassign or countersign. Cleared before each action dialog,
     * replaced by the picker's result and shrunk when a tag is tapped.
     */
    private ArrayList<UserVO> selectUserList = new ArrayList<UserVO>();
    /**
     * Points at this activity; the tag adapter uses it for dp-to-pixel conversion.
     */
    private TaskDetailActivity2 mContext;
    /**
     * Kept so showPopu can close an open popup on a second tap and method can dismiss it before
     * acting.
     */
    PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail_mtr_new);
        mContext = this;
        isGiveUpApproval = true;
        waMessageText = new WAMessageText();
        groupid = readPreference("GROUP_ID");
        usrid = readPreference("USER_ID");
        if (getIntent().hasExtra("schedule")) {
            isFromSchedule = true;
        }

        // Order matters: TestShow sets a history listener, and initView then replaces it with this
        // activity, whose onClick passes taskid, title and status. initData runs last because it
        // reads views set up by initView and starts the network requests.
        TestShow();
        initView();
        initData();

    }

    /**
     * Binds the history button to open the history screen with no extras. initView binds the same
     * button to this activity right after, so during onCreate this listener is replaced.
     */
    private void TestShow() {
        approvalHistoryBtn = (Button) findViewById(R.id.taskDetail_taskHistoryBtn);
        approvalHistoryBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskDetailActivity2.this, ApprovalHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.showUpButton(true);
        actionBar.setTitle("审批详情");
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Adds the menu item with id 2 only when the server reports the "DocDiscuss" ability;
        // onOptionsItemSelected matches the same id to open the discussion popup.
        if (App.context().getServer().hasAbility("DocDiscuss")) {
            menu.add(0, 2, 0, "菜单").setIcon(R.drawable.action_icon_list).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity and consumes the event. Item 2 opens the popup anchored on
        // the top view but then still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            Intent returnIntent = new Intent();
            finish();
            return true;
        } else if (item.getItemId() == 2) {

            showPopu(objectdetail_top_view);
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Converts dp to pixels and rounds to nearest by adding 0.5 before truncating. With density
     * 2.0, 10 dp gives 20.5 and then 20; with density 1.5 it gives 15.5 and then 15.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Acts as a toggle: a second call while the popup is showing only closes it. Otherwise it
     * builds a two-row vertical menu; the list row calls method(2) and the create row calls
     * method(1), matching the codes documented on method.
     */
    public void showPopu(View v) {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        LinearLayout ln = new LinearLayout(this);
        ln.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ln.setPadding(0, 0, 0, 0);
        ln.setOrientation(LinearLayout.VERTICAL);
        LinearLayout layout2 = new LinearLayout(this);
        layout2.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        layout2.setLayoutParams(params);
        layout2.setBackgroundColor(Color.parseColor("#80000000"));
        // The same params object is given to layout2, tv1 and tv2, so setting topMargin after
        // layout2 took it still gives all three a one-pixel top margin.
        params.topMargin = 1;

        //首先加入的是第一栏的TextView
        TextView tv1 = new TextView(this);
        tv1.setText("单据讨论列表");
        tv1.setTextColor(Color.WHITE);
        tv1.setLayoutParams(params);
        tv1.setBackgroundColor(Color.parseColor("#80000000"));
        tv1.setGravity(Gravity.CENTER);
        Drawable drawableLeft = this.getResources().getDrawable(R.drawable.menu_label_invoicelist_normal);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        tv1.setCompoundDrawables(drawableLeft, null, null, null);
        tv1.setPadding(dip2px(this, 10), dip2px(this, 10), dip2px(this, 10), dip2px(this, 10));

        tv1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                method(2);
            }
        });
        //加入第一个TextView
        layout2.addView(tv1, 0);

        TextView tv2 = new TextView(this);
        tv2.setText("创建单据讨论");
        tv2.setTextColor(Color.WHITE);
        tv2.setLayoutParams(params);
        tv2.setBackgroundColor(Color.parseColor("#80000000"));
        tv2.setGravity(Gravity.CENTER);
        Drawable drawable = this.getResources().getDrawable(R.drawable.menu_label_creatinvoice_normal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv2.setCompoundDrawables(drawable, null, null, null);
        tv2.setPadding(dip2px(this, 10),dip2px(this, 10),dip2px(this, 10),dip2px(this, 10));

        tv2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                method(1);
            }
        });
        layout2.addView(tv2,1);


        ln.addView(layout2);

        int[] location = new int[2];
        // The popup opens with its left edge at the anchor's right edge and its top at the
        // anchor's top. It is focusable and has a background drawable, so a touch outside it
        // dismisses it.
        v.getLocationOnScreen(location);
        popupWindow = new PopupWindow(ln, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth(), location[1]);
    }

    /**
     * 通过UU处理单据讨论
     *
     * @param actioncode 1 创建单据讨论, 2 单据讨论列表
     */
    public void method(int actioncode) {
        // Closes the popup first so it does not stay over the next screen, then requires both
        // login flags on the session user; if either is false it shows a toast and stops.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        User mUser = App.context().getSession().getUser();
        if (!mUser.isUUEnabled() || !mUser.isLoginUuSuccess()) {
            toastMsg("UU还没有成功登陆！");
            return;
        }

        // Keys passed to the handler: IsTask marks the target as a task, TaskID and Name identify
        // it.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("IsTask", true);
        map.put("TaskID", taskid);
        map.put("Name", detailTitle);
        try {
            // Finds the handler class by name at runtime and calls its static voucherHander(int,
            // HashMap, Context) with a null target. Each reflection failure is printed and
            // swallowed, so when the class is not present the menu entry does nothing.
            Class<?> class1 = Class.forName("com.galnovex.u8.ece.utu.base.utlis.voucher.VoucherRelativesHandler");
            class1.getMethod("voucherHander", new Class[]{int.class, HashMap.class, Context.class})
                    .invoke(null,
                            new Object[]{actioncode, map, this});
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
    }

    private void initData() {
        Intent intent = getIntent();
        // Reads the task id and countersign marker from the intent. A missing or empty status code
        // becomes "unhandled", so the pending-task flow is the default.
        taskid = intent.getStringExtra("taskId");
        ishuiqian = intent.getStringExtra("ishuiqian");
        Log.d("coco", "taskid:  " + taskid);
        statuscode = intent.getStringExtra("statusCode");
        if (TextUtils.isEmpty(statuscode)) {
            statuscode = "unhandled";
        }
        // HideBottomView only gives a first visibility from statuscode; getTaskDetailType then
        // starts the request chain that ends in updateViewData, which sets the final bar contents.
        HideBottomView();
        getTaskDetailType();
    }

    private void getTaskActionData() {
        // Shows the progress dialog only while the activity is not finishing, since the handler
        // can fire after finish has begun.
        if (!TaskDetailActivity2.this.isFinishing()) {
            progressDlg.show();
        }
        getTaskActionAndTaskBill(taskid, currentStatusCode, "ishandled", new WABaseActivity.OnVORequestedListener() {
            @Override
            public void onVORequestFailed(VOHttpResponse response) {
                progressDlg.dismiss();
            }

            @Override
            public void onVORequested(VOHttpResponse response) {
                // Walks every component of the reply. Actions of WA00002 are dispatched by type; a
                // WACRMOBJECT component is parsed for related classes. updateViewData runs at the
                // end of every successful callback, even when no data came back.
                if (response != null && response.getmWAComponentInstancesVO() != null) {
                    List<WAComponentInstanceVO> finalComponent = response.getmWAComponentInstancesVO().getWaci();
                    if (finalComponent != null) {
                        WAComponentInstanceVO component;
                        for (Iterator iterator = finalComponent.iterator(); iterator.hasNext(); ) {
                            component = (WAComponentInstanceVO) iterator.next();
                            if ("WA00002".equals(component.getComponentid())) {
                                List<Action> mList = component.getActions().getActions();
                                for (Action act : mList) {
                                    if (ActionTypes.TASK_GETTASKBILL.equals(act.getActiontype())) {
                                        ResResultVO resultVO = act.getResresulttags();
                                        taskDetailData = null; // 先清空
                                        if (resultVO != null) {
                                            // A non-zero flag on the bill shows the server's
                                            // message; on zero the first service result's first
                                            // list element is taken as the bill.
                                            if (resultVO.getFlag() != 0) {
                                                showMsgDialog(resultVO.getDesc(), true);
                                            } else {// 成功
                                                ResDataVO resDataVO = resultVO.getServcieCodesRes().getScres().get(0).getResdata();
                                                if (resDataVO != null && resDataVO.getList() != null && resDataVO.getList().size() > 0) {
                                                    TaskBillVO taskBillVO = null;
                                                    Object resultObj = null;
                                                    try {
                                                        resultObj = resDataVO.getList().get(0);
                                                        taskBillVO = (TaskBillVO) resultObj;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        // A cast failure here breaks out of the action loop
                                                        // for this component, so the remaining actions of
                                                        // WA00002, such as task actions or attachments
                                                        // listed after the bill, are not parsed.
                                                        break;
                                                    }
                                                    // Read before updateViewData runs, because
                                                    // updateBottomView decides between normal and
                                                    // countersign buttons from this value.
                                                    iscountsigning = taskBillVO.getIscountsigning();
                                                    taskDetailData = new TaskDetailData();
                                                    List<RowVO> tempRowVOList = null;
                                                    taskDetailData.setTitle(taskBillVO.getTitle());
                                                    String str = taskBillVO.getRowcnt();
                                                    taskDetailData.setRowCount(str);
                                                    tempRowVOList = taskBillVO.getListrow();    //原始头部数据
                                                    if (tempRowVOList != null) {
                                                        Map<String, String> tempRowMap = new LinkedHashMap<String, String>();
                                                        for (RowVO rowVO : tempRowVOList) {
                                                            String key = rowVO.getItem().get(0).getValue().get(0);
                                                            String value = rowVO.getItem().get(1).getValue().get(0);
                                                            // The key is label plus "<" plus the map size at
                                                            // insertion, so repeated labels stay distinct in the
                                                            // LinkedHashMap and keep order. Rows labelled Amount
                                                            // at positions 0 and 2 become keys "Amount<0" and
                                                            // "Amount<2".
                                                            tempRowMap.put(key + "<" + tempRowMap.size(), value);
                                                        }
                                                        taskDetailData.setHeadLinkedMap(tempRowMap);
                                                        taskDetailData.setHeadRowVOList(tempRowVOList);  //原始头部数据
                                                    }

                                                    DataVO data = taskBillVO.getData();
                                                    // New-format bill: each data row becomes a list that
                                                    // starts with a "title" pair holding the row's first
                                                    // value, followed by one label/value pair per child
                                                    // row.
                                                    if (data != null && data.getRow() != null) {//新式
                                                        List<List<String[]>> tempBodyList = new ArrayList<List<String[]>>();
                                                        tempRowVOList = data.getRow();
                                                        if (tempRowVOList != null) {
                                                            taskDetailData.setBodyRowCount(tempRowVOList.size());
                                                            int index = 1;
                                                            for (RowVO rowVO : tempRowVOList) {
                                                                String bodyTitle = rowVO.getItem().get(0).getValue().get(0);
                                                                List<ChildRowVO> childRowVOList = rowVO.getChild();//原始身体数据
                                                                List<String[]> strList = new ArrayList<String[]>();
                                                                strList.add(new String[]{"title", bodyTitle});
                                                                if (childRowVOList != null) {
                                                                    for (ChildRowVO childRowVO : childRowVOList) {
                                                                        String[] strs = new String[]{childRowVO.getItem().get(0).getValue().get(0),
                                                                                childRowVO.getItem().get(1).getValue().get(0)};
                                                                        strList.add(strs);
                                                                    }
                                                                }
                                                                tempBodyList.add(strList);
                                                                index++;
                                                                // index starts at 1 and grows after each add, so the
                                                                // loop stops once 200 rows are added: after the
                                                                // 200th row index is 201, which is above
                                                                // BODY_MAX_ROW_COUNT.
                                                                if (index > BODY_MAX_ROW_COUNT) {
                                                                    break;
                                                                }
                                                            }
                                                            taskDetailData.setBodyList(tempBodyList);    //处理后的身体数据
                                                            taskDetailData.setBodyRowVOList(tempRowVOList);  //原始身体数据
                                                        }
                                                    } else { //旧式
                                                        // Old-format bill: the children of every header row
                                                        // are flattened into one list, which is stored as
                                                        // the single body entry. The body row count is not
                                                        // set on this path.
                                                        tempRowVOList = taskBillVO.getListrow();
                                                        List<String[]> tempHeadList = new ArrayList<String[]>();
                                                        List<List<String[]>> tempBodyList = new ArrayList<List<String[]>>();
                                                        if (tempRowVOList != null) {
                                                            for (RowVO rowVO : tempRowVOList) {
                                                                List<ChildRowVO> childRowVOList = rowVO.getChild();
                                                                if (childRowVOList != null) {
                                                                    for (ChildRowVO childRowVO : childRowVOList) {
                                                                        String[] strs = new String[]{childRowVO.getItem().get(0).getValue().get(0),
                                                                                childRowVO.getItem().get(1).getValue().get(0)};
                                                                        tempHeadList.add(strs);
                                                                    }
                                                                }
                                                            }
                                                            tempBodyList.add(tempHeadList);
                                                        }
                                                        taskDetailData.setBodyList(tempBodyList);
                                                    }
                                                }
                                            }
                                        }
                                    } else if (ActionTypes.TASK_GETTASKACTION.equals(act.getActiontype())) {
                                        ResResultVO resultVO = act.getResresulttags();
                                        if (resultVO != null) {
                                            if (resultVO.getFlag() != 0) {
                                                toastMsg(resultVO.getDesc());
                                            } else {// 成功
                                                ResDataVO resDataVO = resultVO.getServcieCodesRes().getScres().get(0).getResdata();
                                                if (resDataVO != null && resDataVO.getList() != null && resDataVO.getList().size() > 0) {
                                                    try {
                                                        // taskActionList is replaced only when the first
                                                        // list element casts to TaskActionListVO; on a cast
                                                        // failure the earlier list stays.
                                                        TaskActionListVO taskActionListVO = (TaskActionListVO) resDataVO.getList().get(0);
                                                        taskActionList = taskActionListVO.getAction();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    } else if (ActionTypes.TASK_GETATTACHMENTLIST.equals(act.getActiontype())) {
                                        ResResultVO resultVO = act.getResresulttags();
                                        if (resultVO != null && resultVO.getFlag() == 0) {// 成功
                                            ResDataVO resDataVO = resultVO.getServcieCodesRes().getScres().get(0).getResdata();
                                            if (resDataVO != null && resDataVO.getList() != null && resDataVO.getList().size() > 0) {
                                                AttachmentListVO attachmentListVO = null;
                                                Object resultObj = null;
                                                try {
                                                    resultObj = resDataVO.getList().get(0);
                                                    attachmentListVO = (AttachmentListVO) resultObj;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    // Unlike the bill branch, a cast failure here only
                                                    // skips this action and continues with the next one.
                                                    continue;
                                                }

                                                List<AttachmentVO> attachmentList = attachmentListVO.getAttachmentlist();
                                                if (attachmentList != null) {
                                                    taskAttachmentList = new ArrayList<TaskAttachmentData>();
                                                    for (AttachmentVO vo : attachmentList) {
                                                        TaskAttachmentData taskAttachmentData = new TaskAttachmentData();
                                                        // A null download flag counts as 0; any other value
                                                        // is parsed as an integer.
                                                        taskAttachmentData.setDownFlag(vo.getDownflag() == null ? 0 : Integer.valueOf(vo.getDownflag()));
                                                        taskAttachmentData.setFileId(vo.getFileid());
                                                        taskAttachmentData.setFileSize(vo.getFilesize());
                                                        taskAttachmentData.setFileType(vo.getFiletype());
                                                        taskAttachmentData.setFinename(vo.getFilename());
                                                        taskAttachmentList.add(taskAttachmentData);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if ("WACRMOBJECT".equals(component.getComponentid())) {
                                //解析相关大类信息
                                classObjectList = parsObjectClassListVO(response.getmWAComponentInstancesVO());
                            }
                        }
                    }
                } else {
                    toastMsg("没有请求到数据");
                }
                updateViewData();
            }
        });
    }

    protected void updateViewData() {
        // Reveals the panel that initView hid, and shows the attachment button only when at least
        // one attachment was parsed.
        mainPanel.setVisibility(View.VISIBLE);
        //详情和附件
        attachmentBtn = (Button) findViewById(R.id.taskDetail_taskAttachmentBtn);
        if (taskAttachmentList != null && taskAttachmentList.size() > 0) {
            attachmentBtn.setVisibility(View.VISIBLE);
            attachmentBtn.setOnClickListener(this);
        } else {
            attachmentBtn.setVisibility(View.GONE);
        }
        progressDlg.dismiss();
        // 更多
        if (statuscode.equals("unhandled")) {
            // 设置任务处理按钮
            updateBottomView(taskActionList);
        } else {
            //判断是否存在可弃审
            if (isGiveUpApproval) {
                setGiveUpApprovalBottomLayout();
            }
        }

        //关联对象
        objectClassList = getTaskClassListByType(voucherType);
        crmClassMap = new HashMap<Integer, CRMClass>();
        int defaultCount = objectClassList == null ? 0 : objectClassList.size();
        if (classObjectList != null && classObjectList.getItems() != null) {
            // Classes with these two names are collected first and removed afterwards, so the list
            // is not changed while the index loop walks it.
            List<CRMClass> removeList = new ArrayList<CRMClass>();
            for (int i = 0; i < classObjectList.getItems().size(); i++) {
                if ("服务产品".equals(classObjectList.getItems().get(i).getName())) {
                    removeList.add(classObjectList.getItems().get(i));
                }
                if ("服务工单".equals(classObjectList.getItems().get(i).getName())) {
                    removeList.add(classObjectList.getItems().get(i));
                }
            }
            if (removeList.size() > 0) {
                classObjectList.getItems().removeAll(removeList);
            }
            for (int i = 0; i < classObjectList.getItems().size(); i++) {
                CRMClass vo = classObjectList.getItems().get(i);
                objectClassList.add(vo.getName());
                crmClassMap.put(defaultCount + i, vo);
            }
        }


        // Each label's view id is its index in objectClassList, and the click listener passes that
        // id straight to startLabelActivity.
        if (objectClassList != null && objectClassList.size() > 0) {
            String[] labelArray = new String[objectClassList.size()];
            for (int i = 0; i < objectClassList.size(); i++) {
                labelArray[i] = (objectClassList.get(i));
            }
            labelLayout.setLabelArray(labelArray);
            labelLayout.setOnMALabelClickListener(new MALabelLayout.OnMALabelClickListener() {
                @Override
                public void onClick(View view) {
                    startLabelActivity(view.getId());
                }
            });
        }
    }

    /**
     * Returns the ClassList of the first successful related-class action in the reply; if that
     * list holds several ClassList objects, the last one wins. A non-zero flag ends that
     * component's scan and the method returns null. The result is also stored in classObjectList.
     */
    private ClassList parsObjectClassListVO(WAComponentInstancesVO vo) {
        List<WAComponentInstanceVO> finalComponent = vo.getWaci();
        if (finalComponent != null) {
            for (Iterator iterator = finalComponent.iterator(); iterator.hasNext(); ) {
                WAComponentInstanceVO component = (WAComponentInstanceVO) iterator.next();
                if ("WACRMOBJECT".equals(component.getComponentid())) {
                    List<Action> mList = component.getActions().getActions();
                    for (Action act : mList) {
                        if ("getCRMRelatedClassList".equals(act.getActiontype())) {
                            ResResultVO resultVO = act.getResresulttags();
                            if (resultVO != null && resultVO.getFlag() == 0) {// 成功
                                ResDataVO resDataVO = resultVO.getServcieCodesRes().getScres().get(0).getResdata();
                                for (Object obj : resDataVO.getList()) {
                                    if (obj != null && obj instanceof ClassList) {
                                        classObjectList = (ClassList) obj;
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
     * 获取单据类型
     */
    private void getTaskDetailType() {
        // Asks the WARELATED component for the voucher linked to taskid. Every callback path posts
        // to mHandler so the detail request follows, but an exception while building or starting
        // the request only closes the progress dialog and no detail request is sent.
        progressDlg.show();
        try {
            WAComponentInstancesVO icivo = new WAComponentInstancesVO();
            String appid = "WARELATED";
            String action = ActionTypes.GETVOUCHEROFTASK;//设置动作
            String[] paramsNames = {"taskid"};
            String[] paramsValues = {taskid};
            Action wAVoucherDetailHeadAction = icivo.appendComponent(appid).appendAction(action).appendParameter(paramsNames[0], paramsValues[0]);
            List<ParamTagVO> tpvo = wAVoucherDetailHeadAction.getParamstags().getParamlist();
            MARequestTask mr = new MARequestTask(TaskDetailActivity2.this);
            mr.run(WABaseServers.getServerAddress(TaskDetailActivity2.this) + WABaseServers.SERVER_SERVLET_WA, icivo, new MARequestTask.MARequestTaskListener() {
                @Override
                public void onFailed(int code) {
                    mHandler.sendMessage(new Message());
                }

                @Override
                public void onSuccessed(VOHttpResponse httpResp) {
                    WAComponentInstancesVO vo = httpResp.getmWAComponentInstancesVO();
                    if (vo == null) {
                        mHandler.sendMessage(new Message());
                        return;
                    }
                    WAComponentInstanceVO component = vo.getComponent("WARELATED");
                    if (component != null) {
                        Action action = component.getAction(ActionTypes.GETVOUCHEROFTASK);
                        if (action == null) {
                            mHandler.sendMessage(new Message());
                            return;
                        }
                        ResResultVO rr = action.getResresulttags();
                        if (rr != null) {
                            if (rr.getFlag() == 0) {
                                Object obj = rr.getResultObject();
                                // Only a VoucherInfoVO result sets voucherType and voucherID; the
                                // detail button appears only when supportVoucherType accepts the
                                // type.
                                if (obj instanceof VoucherInfoVO) {
                                    VoucherInfoVO voucherinfo = (VoucherInfoVO) obj;
                                    voucherType = voucherinfo.getVouchertype();
                                    voucherID = voucherinfo.getVoucherid();
                                    Log.d("TaskDetailActivity", "解析类型转换voucherType:" + voucherType + "---voucherID" + voucherID);
                                    if (supportVoucherType(voucherType)) {
                                        detailBtn.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }

                    mHandler.sendMessage(new Message());
                }
            });
        } catch (Exception e) {
            progressDlg.dismiss();
            e.printStackTrace();
        }
    }


    /**
     * 转成UE识别的类型
     *
     * @param voucherType
     * @return
     */
    private String changeVoucherType(String voucherType) {
        // Maps four numeric voucher codes to the type names that receive them, for example "17" to
        // "Order" and "01" to "Dispatch"; any other value is returned unchanged. voucherType must
        // not be null.
        if (voucherType.equals("17")) {
            voucherType = "Order";
        } else if (voucherType.equals("01")) {
            voucherType = "Dispatch";
        } else if (voucherType.equals("03")) {
            voucherType = "DispatchReturn";
        } else if (voucherType.equals("16")) {
            voucherType = "Quotation";
        }
        return voucherType;
    }

    /**
     * Accepts the four codes mapped by changeVoucherType directly. Otherwise it accepts a type
     * that any of the three installed products, when present, has as a module key.
     */
    private boolean supportVoucherType(String voucherType) {
        if (voucherType.equals("17") || voucherType.equals("03") || voucherType.equals("01") || voucherType.equals("16")) {
            return true;
        } else {
            HashMap<String, Product> productMap = App.productManager().getProducts();
            Product crm = productMap.get(WABaseApp.APP_ID_CRM);
            Product service = productMap.get(WABaseApp.APP_ID_SERVICE);
            Product order = productMap.get(WABaseApp.APP_ID_ORDER);
            if (crm != null && crm.getModuleByKey(voucherType) != null) {
                return true;
            } else if (service != null && service.getModuleByKey(voucherType) != null) {
                return true;
            } else if (order != null && order.getModuleByKey(voucherType) != null) {
                return true;
            }
            return false;
        }

    }

    private void initView() {
        // The progress dialog is created first because later methods show it. The main panel and
        // bottom bar start hidden until data arrives. The HTML button is made invisible rather
        // than gone, so it still takes its space in the layout.
        initProgressDlg();
        mainPanel = (RelativeLayout) findViewById(R.id.taskDetail_main_panellist);
        mainPanel.setVisibility(View.GONE);
        approvalHistoryBtn = (Button) findViewById(R.id.taskDetail_taskHistoryBtn);
        approvalHistoryBtn.setOnClickListener(this);
        taskTitle = (TextView) findViewById(R.id.taskDetail_taskTitleTextView);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_task_detail);
        btnsLinearLayout = (LinearLayout) findViewById(R.id.taskDetail_bottom_panel);
        labelLayout = (MALabelLayout) findViewById(R.id.task_label_layout);
        btnsLinearLayout.setVisibility(View.GONE);
        objectdetail_top_view = findViewById(R.id.objectdetail_top_view);

        detailBtn = (ImageView) findViewById(R.id.taskDetail_taskDetailBtn);
        detailBtn.setOnClickListener(this);
        htmlBtn = (ImageView) findViewById(R.id.taskDetail_taskHtml);
        if (App.context().getServer().hasAbility("voucherhtml")) {
            htmlBtn.setVisibility(View.VISIBLE);
        } else {
            htmlBtn.setVisibility(View.INVISIBLE);
        }
        htmlBtn.setOnClickListener(this);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                getTaskActionData();
            }
        };
        // 预算信息按钮控件
        budgetInfoBtn = (Button) findViewById(R.id.taskDetail_budgetInfoBtn);
        // The budget button gets a click handler only when the launching intent's APPID matches
        // this literal; otherwise it is made invisible.
        if (Boolean.valueOf("NEMA20140618".equals(this.getIntent().getStringExtra(PortalMessageInfo.APPID)))) {// 如果是费用报销
            budgetInfoBtn.setOnClickListener(this);
        } else {
            budgetInfoBtn.setVisibility(View.INVISIBLE);// 如果不是，隐藏预算信息按钮
        }

    }

    private void updateBottomView(List<TaskActionVO> taskActionVOs) {
        // Normal flow when the task is neither in countersign mode nor countersigning. An empty or
        // null action list returns early and leaves the bar as HideBottomView set it.
        if (!"1".equals(ishuiqian) && !"True".equals(iscountsigning)) {
            if (taskActionVOs == null || taskActionVOs.size() <= 0) {
                return;
            }
            btnsLinearLayout.setVisibility(View.VISIBLE);
            Button firstBtn = (Button) findViewById(R.id.taskDetail_bottom_firstBtn);
            TaskActionVO taskActionVOD = taskActionVOs.get(0); //同意
            // button bar 显示 同意
            firstBtn.setText(taskActionVOs.get(0).getName());
            // The first button shows the first action's name, but btnOnClickListener always sends
            // the agree request for it; the more button lists all actions, including the first.
            firstBtn.setOnClickListener(new btnOnClickListener());
            moreBtn = (Button) findViewById(R.id.taskDetail_bottom_moreBtn);
            moreBtn.setText(R.string.more);
            moreBtn.setOnClickListener(new btnOnClickListener());
        } else { // is 审批会签单据
            // Countersign mode: only one button, labelled for countersigning, and the more button
            // is hidden.
            btnsLinearLayout.setVisibility(View.VISIBLE);
            moreBtn = (Button) findViewById(R.id.taskDetail_bottom_moreBtn);
            moreBtn.setVisibility(View.GONE);
            Button firstBtn = (Button) findViewById(R.id.taskDetail_bottom_firstBtn);
            firstBtn.setText("会签");
            firstBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With ishuiqian "1" a separate dialog sends agree or disagree straight to
                    // docountersignagree, and the person controls are hidden. Otherwise the
                    // countersign action is set up and goes through the shared approval dialog.
                    if ("1".equals(ishuiqian)) {
                        View viewAudit = getLayoutInflater().inflate(
                            R.layout.activity_task_audit_item_main_mtr, null);
                        final EditText txtAuditInfoTextView = (EditText) viewAudit
                            .findViewById(R.id.txtAuditInfo);
                        ImageView addContact = (ImageView) viewAudit.findViewById(R.id.add_contact);
                        TextView taskApproval_which = (TextView) viewAudit.findViewById(R.id.taskApproval_which);
                        taskApproval_which.setText("会签");
                        mFlowLayout = (TagFlowLayout) viewAudit.findViewById(R.id.id_flowlayout);
                        addContact.setVisibility(View.GONE);
                        mFlowLayout.setVisibility(View.GONE);

                        MADialog.show("会签", viewAudit, buttontext2, TaskDetailActivity2.this, new MADialog.DialogListener() {

                                @Override
                                public void onButtonClick(MADialog.ButtonFlag which) {
                                    String note = txtAuditInfoTextView.getText().toString().trim();
                                    if (which == MADialog.ButtonFlag.POSITIVE) {
                                        docountersignagree(ActionTypes.TASK_DOCOUNTERSIGNAGREE, note);
                                    } else {
                                        docountersignagree(ActionTypes.TASK_DOCOUNTERSIGNDISAGREE, note);
                                    }

                                }

                                @Override
                                public void onCancel() {

                                }
                            }

                            , true, true);
                    } else {
                        // Prepares the shared action state as StartApprove would; flag "10" makes
                        // AuditDetailMore take its countersign branch, and the code makes the
                        // picker receive the current selection.
                        selectUserList.clear();
                        actionCode = "doCountersignTask";
                        actionFlag = "10";
                        actionName = "会签";
                        showApproveDialog();
                    }
                }
            });
        }

    }

    /**
     * Sends one WA00002 action with taskid and note and looks up the result by the same action
     * type. Zero sets RESULT_OK and shows the description through showMsgDialog(desc, true); other
     * flags show it with false. A null description becomes "".
     */
    private void docountersignagree(String requestVO, String note) {
        WAComponentInstancesVO reqVO = new WAComponentInstancesVO();
        String component = "WA00002";
        String action = requestVO; //根据传入参数requestVo 选择对应的request vo
        String[] paramsNames = new String[]{"taskid", "note"};
        String[] paramsValues = new String[]{taskid, note};
        reqVO.appendComponent(component).appendAction(action).appendParameter(paramsNames[0], paramsValues[0]).appendParameter(paramsNames[1], paramsValues[1]);
        progressDlg.show();
        requestVO(Servers.getServerAddress(TaskDetailActivity2.this) + Servers.SERVER_SERVLET_WA, reqVO, new WABaseActivity.OnVORequestedListener() {
            @Override
            public void onVORequested(VOHttpResponse response) {
                progressDlg.dismiss();
                ResResultVO resultVO = getResResultVOByComponentIdAndActionType(response.getmWAComponentInstancesVO(),
                    "WA00002", requestVO);
                if (resultVO != null) {
                    int flag = resultVO.getFlag();
                    String desc = resultVO.getDesc() == null ? "" : resultVO.getDesc();
                    if (flag == 0) {//成功
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        showMsgDialog(desc, true);
                    } else {
                        showMsgDialog(desc, false);
                    }
                }

            }

            @Override
            public void onVORequestFailed(VOHttpResponse response) {
                progressDlg.dismiss();
            }
        });
    }

    /**
     * 开始审批页面数据装载
     *
     * @param taskActionVot
     */
    private void StartApprove(TaskActionVO taskActionVot) {
        // Clears earlier picks so persons chosen for a previous action are not sent with this one,
        // then copies the action's code, flag and name into the shared fields.
        selectUserList.clear();
        actionCode = taskActionVot.getCode();
        actionFlag = taskActionVot.getActflag();
        actionName = taskActionVot.getName();
        showApproveDialog();
    }

    private void showApproveDialog() {
        // Builds the shared approval dialog from actionName, actionCode and actionFlag, so these
        // must be set first. The add-person button opens the picker, which returns via
        // RESULT_BACK.
        View viewAudit = getLayoutInflater().inflate(R.layout.activity_task_audit_item_main_mtr, null);
        final EditText txtAuditInfoTextView = (EditText) viewAudit.findViewById(R.id.txtAuditInfo);
        ImageView addContact = (ImageView) viewAudit.findViewById(R.id.add_contact);
        TextView taskApproval_which = (TextView) viewAudit.findViewById(R.id.taskApproval_which);
        taskApproval_which.setText(actionName);
        mFlowLayout = (TagFlowLayout) viewAudit.findViewById(R.id.id_flowlayout);
        addContact.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TaskDetailActivity2.this, ApprovalAddPersonActivity.class);
                intent.putExtra("actionFlag", actionFlag);
                intent.putExtra("taskId", taskid);
                intent.putExtra("voucherid", voucherID);
                intent.putExtra("vouchertype", voucherType);
                // Only countersign passes the current selection to the picker; for reject and
                // reassign the picker gets none.
                if (actionCode.equals("doCountersignTask")) {
                    intent.putExtra("selectUserList", selectUserList);
                }
                startActivityForResult(intent, RESULT_BACK);
            }
        });
        // The add-person control and tag area are shown only for reassign, reject and countersign,
        // the actions whose AuditDetailMore branches read selectUserList.
        if (actionCode.equals("doReassign") || actionCode.equals("doReject") || actionCode.equals("doCountersignTask")) {
            addContact.setVisibility(View.VISIBLE);
            mFlowLayout.setVisibility(View.VISIBLE);
        } else {
            addContact.setVisibility(View.GONE);
            mFlowLayout.setVisibility(View.GONE);
        }
        MADialog.DialogListener dialogListener = new MADialog.DialogListener() {
            @Override
            public void onButtonClick(MADialog.ButtonFlag which) {
                if (which == MADialog.ButtonFlag.POSITIVE) {
                    if (which == MADialog.ButtonFlag.POSITIVE) {
                        // The note is stored in strNote. doAgree goes to AuditDetail; every other
                        // code goes to AuditDetailMore with the current actionFlag.
                        strNote = txtAuditInfoTextView.getText().toString().trim();
                        if ("doAgree".equals(actionCode)) {
                            AuditDetail(strNote);
                        } else {
                            AuditDetailMore(actionFlag, strNote);
                        }
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        };
        MADialog.show(actionName, viewAudit, buttontext, this, dialogListener, true, false);
    }

    /**
     * 其他审批操作 （审批处理）
     *
     * @param actionFlag
     * @param strNote
     */
    private void AuditDetailMore(String actionFlag, String strNote) {
        //是否发送请求
        boolean doRequest = true;
        //定义保存方法参数
        WAComponentInstancesVO reqVO = null;
        Map<String, String> paramMap = null;

        // actionFlag must be an integer string; parseInt throws NumberFormatException otherwise.
        // Agree and disagree send taskid and note; the person-based branches also send userids.
        switch (Integer.parseInt(actionFlag)) {
            case ACTION_TYPE_AGREE:
                paramMap = new LinkedHashMap<String, String>();
                paramMap.put("taskid", taskid);
                paramMap.put("note", strNote);
                reqVO = createRequestVO(actionCode, paramMap);
                break;
            case ACTION_TYPE_DISAGREE:
                paramMap = new LinkedHashMap<String, String>();
                paramMap.put("taskid", taskid);
                paramMap.put("note", strNote);
                reqVO = createRequestVO(actionCode, paramMap);
                break;
            case ACTION_TYPE_REJECT:
                // Builds the id list. For selected users with psnid A, B and C, personid becomes
                // "A,B,C"; for one user it is just that id.
                if (selectUserList != null && selectUserList.size() > 0) {
                    for (int i = 0; i < selectUserList.size(); i++) {
                        if (i == 0) {
                            personid = selectUserList.get(i).getPsnid();
                        } else {
                            personid = personid + "," + selectUserList.get(i).getPsnid();
                        }
                    }
                    paramMap = new LinkedHashMap<String, String>();
                    paramMap.put("taskid", taskid);
                    paramMap.put("note", strNote);
                    paramMap.put("userids", personid);
                    reqVO = createRequestVO(actionCode, paramMap);
                } else {
                    showMsgDialog("尚未添加人员名单", false);
                    doRequest = false;
                }
                break;
            case ACTION_TYPE_REASSIGN:
                if (selectUserList != null && selectUserList.size() > 0) {
                    for (int i = 0; i < selectUserList.size(); i++) {
                        if (i == 0) {
                            personid = selectUserList.get(i).getPsnid();
                        } else {
                            personid = personid + "," + selectUserList.get(i).getPsnid();
                        }
                    }
                    paramMap = new LinkedHashMap<String, String>();
                    paramMap.put("taskid", taskid);
                    paramMap.put("note", strNote);
                    paramMap.put("userids", personid);
                    reqVO = createRequestVO(actionCode, paramMap);
                } else {
                    showMsgDialog("尚未添加人员名单", false);
                    doRequest = false;
                }
                break;
            case ACTION_TYPE_DISAGREETOSUBMIT:
                paramMap = new LinkedHashMap<String, String>();
                paramMap.put("taskid", taskid);
                paramMap.put("note", strNote);
                // Disagree-to-submit sends userids as an empty string without checking the
                // selection.
                paramMap.put("userids", "");
                reqVO = createRequestVO(actionCode, paramMap);
                break;
            case ACTION_TYPE_COUNTERSIGNTASK:
                // Countersign checks the note before the persons, and reports a missing selection
                // with a toast while the other branches use a dialog.
                if (TextUtils.isEmpty(strNote)) {
                    showMsgDialog("请输入会签意见", false);
                    doRequest = false;
                } else {
                    if (selectUserList != null && selectUserList.size() > 0) {
                        for (int i = 0; i < selectUserList.size(); i++) {
                            if (i == 0) {
                                personid = selectUserList.get(i).getPsnid();
                            } else {
                                personid = personid + "," + selectUserList.get(i).getPsnid();
                            }
                        }
                        paramMap = new LinkedHashMap<String, String>();
                        paramMap.put("taskid", taskid);
                        paramMap.put("note", strNote);
                        paramMap.put("userids", personid);
                        reqVO = createRequestVO(actionCode, paramMap);
                    } else {
                        toastMsg("尚未添加人员名单");
                        doRequest = false;
                    }
                }
                break;

        }

        if (doRequest) {
            progressDlg.show();
            requestVO((wa.android.constants.WABaseServers.getServerAddress(this) + wa.android.constants.WABaseServers.SERVER_SERVLET_WA), reqVO, new WABaseActivity.OnVORequestedListener() {
                @Override
                public void onVORequestFailed(VOHttpResponse response) {
                    progressDlg.dismiss();
                }

                @Override
                public void onVORequested(VOHttpResponse response) {
                    // Reads only the first component of the reply and only its first action, and
                    // accepts it only when the action type equals actionCode. Zero sets RESULT_OK
                    // and shows the description with true; other flags show it with false.
                    if (response != null && response.getmWAComponentInstancesVO() != null) {
                        Iterator iterator = response.getmWAComponentInstancesVO().getWaci().iterator();
                        if (iterator.hasNext()) {
                            WAComponentInstanceVO waComponentInstanceVO = ((WAComponentInstanceVO) iterator.next());
                            if ("WA00002".equals(waComponentInstanceVO.getComponentid())) {
                                Iterator iterator1 = waComponentInstanceVO.getActions().getActions().iterator();
                                if (iterator1.hasNext()) {
                                    Action action = (Action) iterator1.next();
                                    if (actionCode.equals(action.getActiontype())) {
                                        ResResultVO resultVO = action.getResresulttags();
                                        if (resultVO != null) {
                                            int flag = resultVO.getFlag();
                                            String desc = resultVO.getDesc();
                                            if (flag == 0) {
                                                Intent intent = new Intent();
                                                setResult(RESULT_OK, intent);
                                                showMsgDialog(desc, true);
                                            } else {
                                                showMsgDialog(desc, false);
                                            }
                                        }
                                    }

                                }
                            }
                        }
                        progressDlg.dismiss();
                    }
                }
            });
        }
    }


    private WAComponentInstancesVO createRequestVO(String actionType,
                                                   Map<String, String> paramsMap) {
        // Wraps one action under component WA00002. groupid and usrid go first, then the map
        // entries in iteration order; with the LinkedHashMap callers pass, that is taskid, note,
        // then userids.
        WAComponentInstancesVO requestvo = new WAComponentInstancesVO();
        List<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO waci = new WAComponentInstanceVO();
        waci.setComponentid("WA00002");// 请求组件id

        Actions actions = new Actions();
        List<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(actionType);

        // 参数
        ReqParamsVO reqParamsVO = new ReqParamsVO();
        List<ParamTagVO> params = new ArrayList<ParamTagVO>();
        params.add(new ParamTagVO("groupid", groupid));
        params.add(new ParamTagVO("usrid", usrid));

        // add other params
        Iterator iterator = paramsMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            params.add(new ParamTagVO(key, paramsMap.get(key)));
        }
        reqParamsVO.setParamlist(params);
        action.setParamstags(reqParamsVO);
        actionList.add(action);
        actions.setActions(actionList);
        waci.setActions(actions);
        waciList.add(waci);
        requestvo.setWaci(waciList);
        return requestvo;
    }

    /**
     * 控制底部按钮栏显示
     */

    private void HideBottomView() {
        // Early visibility before data arrives: "handled" hides the bar, every other status shows
        // it.
        if (statuscode.equals("handled")) {
            btnsLinearLayout.setVisibility(View.GONE);
        } else {
            btnsLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加 “弃审” 选项
     */

    public void setGiveUpApprovalBottomLayout() {
        // In countersign mode the bar is hidden, so no abandon is offered. Otherwise the single
        // button becomes the abandon button and the more button is hidden.
        if ("1".equals(ishuiqian)) {

            btnsLinearLayout.setVisibility(View.GONE);

        } else {
            btnsLinearLayout.setVisibility(View.VISIBLE);
            moreBtn = (Button) findViewById(R.id.taskDetail_bottom_moreBtn);
            moreBtn.setVisibility(View.GONE);
            Button firstBtn = (Button) findViewById(R.id.taskDetail_bottom_firstBtn);
            firstBtn.setText("弃审");

            firstBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivies();
                }
            });
        }

    }

    /**
     * 获取弃审到环节活动 信息
     */
    public void getActivies() {
        // Fetches the activities a task can be abandoned to. On a zero flag it stores the default
        // activity, which may be null, and opens the abandon dialog; on other flags it shows the
        // description.
        progressDlg.show();
        try {
            WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
            String component = "WA00002";
            String action = ActionTypes.TASK_GET_APPROVAL_ACTIVITIES;
            String[] paramsNames = new String[]{"taskid"};
            String[] paramsValues = new String[]{taskid};
            requestVO.appendComponent(component).appendAction(action)
                .appendParameter(paramsNames[0], paramsValues[0]);

            requestVO(
                (wa.android.constants.WABaseServers.getServerAddress(TaskDetailActivity2.this) + wa.android.constants.WABaseServers.SERVER_SERVLET_WA),
                requestVO, new WABaseActivity.OnVORequestedListener() {

                    @Override
                    public void onVORequested(VOHttpResponse response) {
                        progressDlg.dismiss();

                        WAComponentInstanceVO instancevo = response.getmWAComponentInstancesVO().getComponent("WA00002");

                        Action theaction = instancevo.getAction(ActionTypes.TASK_GET_APPROVAL_ACTIVITIES);

                        ResResultVO resresultvo = theaction.getResresulttags();

                        int flag = resresultvo.getFlag();
                        String desc = resresultvo.getDesc();

                        if (flag == 0) {

                            // The dialog opens even when no default activity is found; activityVo
                            // is then null until the picker returns one.
                            ApproveActivityListVO activitiesVo = (ApproveActivityListVO) resresultvo.getResultObject();
                            //获取默认环节信息
                            activityVo = getDefaultApprovalActivitiesName(activitiesVo);
                            //加载提示信息
                            showGiveUpApprovalDialog(activitiesVo);

                        } else {

                            showMsgDialog(desc, false);
                        }

                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse response) {
                        progressDlg.dismiss();
                    }
                });

        } catch (Exception e) {
            e.printStackTrace();
            progressDlg.dismiss();
        }
    }

    /**
     * 获取默认环节
     *
     * @param activitiesVo
     * @return
     */
    public ApproveActivityVO getDefaultApprovalActivitiesName(ApproveActivityListVO activitiesVo) {

        // Returns the first activity whose isdefault equals DEFAULT_APPROVAL_ACTIVITY_FLAG and
        // also stores it in activityVo. An empty list or no match returns null and leaves the
        // field unchanged.
        List<ApproveActivityVO> activities = activitiesVo.getActivityList();

        for (int i = 0; i < activities.size(); i++) {
            ApproveActivityVO tempVo = activities.get(i);
            if (DEFAULT_APPROVAL_ACTIVITY_FLAG.equals(tempVo.getIsdefault())) {
                activityVo = tempVo;
                return activityVo;
            }
        }
        return null;
    }

    /**
     * 显示弃审提示框
     */
    public void showGiveUpApprovalDialog(final ApproveActivityListVO activityVoList) {
        // Inflates the abandon dialog and keeps personNameView so onActivityResult can update the
        // target name after the picker returns.
        View viewAudit = getLayoutInflater().inflate(R.layout.activity_task_abandon_item_main_mtr, null);
        final EditText txtAuditInfoTextView = (EditText) viewAudit.findViewById(R.id.txtAuditInfo);
        final TextView taskApproval_which = (TextView) viewAudit.findViewById(R.id.taskApproval_which);
        taskApproval_which.setText("弃审到:");
        personNameView = (TextView) viewAudit.findViewById(R.id.person_name);
        personNameView.setVisibility(View.VISIBLE);
        // activityVo, when set, is shown as "name(operator)".
        if (activityVo != null) {
            personNameView.setText(activityVo.getName() + "(" + activityVo.getOperator() + ")");
        }

        //显示流程定位按钮 跳转activity

        ImageView addContact = (ImageView) viewAudit.findViewById(R.id.add_contact);
        addContact.setVisibility(View.VISIBLE);
        addContact.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(TaskDetailActivity2.this, GiveUpApprovalListActivity.class);
                Bundle bundle = new Bundle();
                // The full activity list goes to the picker in a bundle; the chosen activity comes
                // back under the key "activityVo" with REQUEST_GIVEUP_APPROVAL.
                bundle.putSerializable("activityVoList", activityVoList);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_GIVEUP_APPROVAL);
            }
        });
        MADialog.show("弃审", viewAudit, buttontext, this, new MADialog.DialogListener() {

                @Override
                public void onButtonClick(MADialog.ButtonFlag which) {
                    if (which == MADialog.ButtonFlag.POSITIVE) {
                        // Clears values from any earlier flag 2 or 3 reply before a new attempt;
                        // the note is kept in abandonNote for a later resubmit.
                        flag3Value = "";
                        flag2Value = "";
                        abandonNote = txtAuditInfoTextView.getText().toString().trim();
                        submitGiveUpRequest(abandonNote);
                    }

                }

                @Override
                public void onCancel() {

                }
            }

        );

    }

    /**
     * 执行弃审的请求
     *
     * @param abandonNote
     * @param resubmit
     */
    public void submitGiveUpRequest(String abandonNote, String resubmit) {
        // activityVo must be set: a null one throws when its id is read, and the catch below only
        // prints and closes the progress dialog.
        progressDlg.show();
        try {
            WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
            String component = "WA00002";
            String action = ActionTypes.TASK_DO_ABANDON;
            String[] paramsNames = new String[]{"taskid", "activityid", "note"};
            String[] paramsValues = new String[]{taskid, activityVo.getId(), abandonNote};
            Action actionVo = requestVO.appendComponent(component).appendAction(action)
                .appendParameter(paramsNames[0], paramsValues[0])
                .appendParameter(paramsNames[1], paramsValues[1])
                .appendParameter(paramsNames[2], paramsValues[2]);
            // The first call passes null, so resubmit is added only on retries from
            // onActivityResult.
            if (!TextUtils.isEmpty(resubmit)) {
                actionVo.appendParameter("resubmit", resubmit);
            }
            requestVO((wa.android.constants.WABaseServers.getServerAddress(TaskDetailActivity2.this) + wa.android.constants.WABaseServers.SERVER_SERVLET_WA),
                requestVO, new WABaseActivity.OnVORequestedListener() {

                    @Override
                    public void onVORequested(VOHttpResponse response) {
                        progressDlg.dismiss();

                        WAComponentInstanceVO instancevo = response.getmWAComponentInstancesVO().getComponent("WA00002");

                        Action theaction = instancevo.getAction(ActionTypes.TASK_DO_ABANDON);

                        ResResultVO resresultvo = theaction.getResresulttags();

                        int flag = resresultvo.getFlag();
                        String desc = resresultvo.getDesc();

                        // A zero flag shows a confirmation; pressing OK sets RESULT_OK and
                        // finishes the activity.
                        if (flag == 0) {

                            MADialog.show(
                                "提示", "弃审成功", new String[]{"确定"}, TaskDetailActivity2.this,
                                new MADialog.DialogListener() {
                                    @Override
                                    public void onButtonClick(MADialog.ButtonFlag which) {
                                        if (which == MADialog.ButtonFlag.POSITIVE) {
                                            Intent intent = new Intent();
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });

                        } else {
                            try {
                                // Flag 2 stores the DataValue text and opens a dialog activity by
                                // class name, passing the mapped voucher type; flag 3 stores its
                                // text in flag3Value. Their results return through
                                // onActivityResult.
                                if (flag == 2) {
                                    DataValue dataValue = (DataValue) resresultvo.getResultObject();
                                    flag2Value = dataValue.getValue();
                                    Intent intent = new Intent(TaskDetailActivity2.this, Class
                                        .forName("wa.android.order.activity.AuditDialogActivity"));
                                    intent.putExtra("dataValue", dataValue);
                                    intent.putExtra("desc", desc);
                                    intent.putExtra("type", changeVoucherType(voucherType));
                                    startActivityForResult(intent, 0);
                                    return;
                                } else if (flag == 3) {

                                    DataValue dataValue = (DataValue) resresultvo.getResultObject();
                                    flag3Value = dataValue.getValue();
                                    Intent intent = new Intent(TaskDetailActivity2.this, Class
                                        .forName("wa.android.order.activity.AuditDialog2Activity"));
                                    intent.putExtra("dataValue", dataValue);
                                    intent.putExtra("desc", desc);
                                    startActivityForResult(intent, 0);
                                    return;
                                }
                            } catch (Exception e) {
                                // Any exception on the flag 2 or 3 path, such as a missing dialog
                                // class or a failed cast, ends the callback with no message.
                                return;
                            }
                            // Flag 4 opens a third dialog activity with no extras; every other
                            // non-zero flag shows the server description.
                            if (flag == 4) {
                                try {
                                    Intent intent = new Intent(TaskDetailActivity2.this, Class
                                        .forName("wa.android.order.activity.AbandonDialogActivity"));
                                    startActivityForResult(intent, 0);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showMsgDialog(desc, false);
                            }

                        }

                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse response) {
                        progressDlg.dismiss();
                    }
                });

        } catch (Exception e) {
            e.printStackTrace();
            progressDlg.dismiss();
        }
    }

    /**
     * First abandon attempt, sent without a resubmit value.
     */
    public void submitGiveUpRequest(String abandonNote) {
        submitGiveUpRequest(abandonNote, null);
    }

    /**
     * Shared by the first and more buttons and dispatched by view id.
     */
    class btnOnClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.taskDetail_bottom_firstBtn) {
                View viewAudit = getLayoutInflater().inflate(
                    R.layout.activity_task_audit_item_main_mtr, null);
                final EditText txtAuditInfoTextView = (EditText) viewAudit
                    .findViewById(R.id.txtAuditInfo);
                MADialog.DialogListener dialogListener = new MADialog.DialogListener() {
                    @Override
                    public void onButtonClick(MADialog.ButtonFlag which) {
                        if (which == MADialog.ButtonFlag.POSITIVE) {
                            // Clears flag values from earlier replies, records the agree action
                            // type and keeps the note in auditNote so a resubmit from
                            // onActivityResult can reuse it.
                            flag3Value = "";
                            flag2Value = "";
                            stractionTypes = ActionTypes.TASK_DOAGREE;
                            auditNote = txtAuditInfoTextView.getText().toString().trim();
                            AuditDetail(auditNote);
                        } else if (which == MADialog.ButtonFlag.NEGATIVE) {
                            // The negative button calls this listener's own empty onCancel, so
                            // nothing is sent.
                            onCancel();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                };
                MADialog.show("审批详情-同意", viewAudit, buttontext, TaskDetailActivity2.this, dialogListener);
            } else if (id == R.id.taskDetail_bottom_moreBtn) {//更多
                // The menu from R.menu.audit_detail is inflated first, then one item per action is
                // added with order equal to its index; the click reads that order back to pick the
                // action.
                popupMenu = new PopupMenu(getSupportActionBar().getThemedContext(), v);
                popupMenu.getMenuInflater().inflate(R.menu.audit_detail, popupMenu.getMenu());
                for (int i = 0; i < taskActionList.size(); i++) {
                    popupMenu.getMenu().add(0, i, i, taskActionList.get(i).getName());
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // 通过item的order确定用户点击的是哪个操作
                        int order = item.getOrder();
                        StartApprove(taskActionList.get(order));
                        return true;
                    }
                });
                //展示 弹出菜单
                popupMenu.show();
            }
        }
    }


    /**
     * Sends the agree action with taskid and note, and resubmit only when it is non-empty. The
     * result is looked up by component and action type, with null checks at each level.
     */
    private void AuditDetail(String auditNote, String resubmit) {
        WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
        String component = "WA00002";
        String action = ActionTypes.TASK_DOAGREE;
        String[] paramsNames = new String[]{"taskid", "note"};
        String[] paramsValues = new String[]{taskid, auditNote};
        Action actionVo = requestVO.appendComponent(component).appendAction(action)
            .appendParameter(paramsNames[0], paramsValues[0])
            .appendParameter(paramsNames[1], paramsValues[1]);
        if (!TextUtils.isEmpty(resubmit)) {
            actionVo.appendParameter("resubmit", resubmit);
        }
        progressDlg.show();
        requestVO((wa.android.constants.WABaseServers.getServerAddress(TaskDetailActivity2.this) + wa.android.constants.WABaseServers.SERVER_SERVLET_WA),
            requestVO, new WABaseActivity.OnVORequestedListener() {

                @Override
                public void onVORequested(VOHttpResponse response) {
                    progressDlg.dismiss();
                    WAComponentInstancesVO resultVO = response.getmWAComponentInstancesVO();
                    if (resultVO != null) {
                        WAComponentInstanceVO waci = resultVO.getComponent("WA00002");
                        if (waci != null) {
                            Action action = waci.getAction(ActionTypes.TASK_DOAGREE);
                            if (action != null) {
                                ResResultVO vo = action.getResresulttags();
                                if (vo != null) {
                                    String desc = vo.getDesc();
                                    if (desc == null) {
                                        desc = "";
                                    }
                                    // On a zero flag the confirmation closes the activity;
                                    // RESULT_OK is set only when the task was not opened from the
                                    // schedule.
                                    if (vo.getFlag() == 0) {
                                        MADialog.show(
                                            "提示", WAMessageText.RESPONSE_AUDIT_OK,
                                            new String[]{"确定"}, TaskDetailActivity2.this,
                                            new MADialog.DialogListener() {
                                                @Override
                                                public void onButtonClick(MADialog.ButtonFlag which) {
                                                    if (which == MADialog.ButtonFlag.POSITIVE) {
                                                        if (isFromSchedule) {
                                                            finish();
                                                        } else {
                                                            setResult(RESULT_OK);
                                                            finish();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            });
                                    } else {
                                        // Flag 2 and 3 store the DataValue text and open the same
                                        // dialog activities as the abandon flow; a failure to open
                                        // them is ignored.
                                        if (vo.getFlag() == 2) {
                                            try {
                                                DataValue dataValue = (DataValue) vo.getResultObject();
                                                flag2Value = dataValue.getValue();
                                                Intent intent = new Intent(TaskDetailActivity2.this, Class
                                                    .forName("wa.android.order.activity.AuditDialogActivity"));
                                                intent.putExtra("dataValue", dataValue);
                                                intent.putExtra("desc", desc);
                                                intent.putExtra("type", changeVoucherType(voucherType));
                                                startActivityForResult(intent, 0);
                                            } catch (Exception e1) {
                                                // 对话框页面不可用时忽略
                                            }

                                        } else if (vo.getFlag() == 3) {

                                            try {
                                                DataValue dataValue = (DataValue) vo.getResultObject();
                                                flag3Value = dataValue.getValue();
                                                Intent intent = new Intent(TaskDetailActivity2.this, Class
                                                    .forName("wa.android.order.activity.AuditDialog2Activity"));
                                                intent.putExtra("dataValue", dataValue);
                                                intent.putExtra("desc", desc);
                                                startActivityForResult(intent, 0);
                                            } catch (Exception e1) {
                                                // 对话框页面不可用时忽略
                                            }

                                        } else {
                                            // Any other flag sets RESULT_OK before showing the
                                            // server message.
                                            setResult(RESULT_OK);
                                            showMsgDialog(action.getResresulttags().getDesc(), false);
                                        }
                                    }

                                }
                            }
                        }
                    }

                }

                @Override
                public void onVORequestFailed(VOHttpResponse response) {
                    progressDlg.dismiss();
                }
            });
    }

    /**
     * First approval attempt, sent without a resubmit value.
     */
    private void AuditDetail(String auditNote) {
        AuditDetail(auditNote, null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Closes the progress dialog on every resume, including returns from the screens this
        // activity launches.
        progressDlg.dismiss();
    }


    @Override
    public void onClick(android.view.View v) {
        int id = v.getId();
        // The history screen receives task id, title and status code.
        if (id == R.id.taskDetail_taskHistoryBtn) {
            Intent intent = new Intent();
            intent.setClass(TaskDetailActivity2.this, ApprovalHistoryActivity.class);
            intent.putExtra("taskid", taskid);
            intent.putExtra("title", detailTitle);
            intent.putExtra("statuscode", statuscode);
            startActivity(intent);

        } else if (id == R.id.taskDetail_taskHtml) { //查看html
            progressDlg.show();
            getHtmlDetail(taskid, new WABaseActivity.OnVORequestedListener() {
                @Override
                public void onVORequestFailed(VOHttpResponse response) {
                    progressDlg.dismiss();
                }

                @Override
                public void onVORequested(VOHttpResponse response) {
                    progressDlg.dismiss();
                    boolean isSuccess = false;
                    // isSuccess only tracks whether a reply arrived; a reply with no HTML result
                    // gives no toast. The HTML is handed over through the preference "htmlStr"
                    // instead of an intent extra.
                    if (response != null && response.getmWAComponentInstancesVO() != null) {
                        isSuccess = true;
                        DataValue dataValue = parseHtmlData(response.getmWAComponentInstancesVO());
                        if (dataValue != null) {
                            String html = dataValue.getValue();
                            if (!TextUtils.isEmpty(html)) {
                                Intent intent = new Intent();
                                intent.setClass(TaskDetailActivity2.this, ShowHtmlActivity.class);
                                writePreference("htmlStr", html);
                                startActivity(intent);
                            } else {
                                toastMsg("暂无数据");
                            }
                        }
                    }
                    if (!isSuccess) {
                        toastMsg("没有请求到数据");
                    }
                }
            });
        } else if (id == R.id.taskDetail_taskAttachmentBtn) {
            Intent intent = new Intent(this, TaskAttachmentListActivity.class);
            // The cast works because taskAttachmentList is always assigned an ArrayList in this
            // class.
            intent.putExtra("taskAttachmentList", (Serializable) taskAttachmentList);
            startActivity(intent);
        } else if (id == R.id.taskDetail_budgetInfoBtn) {
            Map<String, String> map = new HashMap<String, String>();
            // The budget module receives the voucher id in the map and the task id in the message
            // info.
            map.put("voucherID", voucherID);
            PortalMessageInfo info = new PortalMessageInfo("ExpenseRowActivity", taskid, map);
            App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMEXPENSE, "BudgetInfo", PortalMessageInfo.PRODUCTFROMMTR, info);
        } else if (id == R.id.taskDetail_taskDetailBtn) {// 查看关联单据
            // Uses the voucherType set by getTaskDetailType; the detail button is only made
            // visible after that value is known.
            ViewDetailWithPermission(voucherType);

        }
    }

    private void ViewDetailWithPermission(String voucherType) {
        // For order vouchers the CRM product is preferred over the order product and must be
        // unlocked. Both missing does nothing; both locked shows a licence dialog.
        HashMap<String, Product> productMap = App.productManager().getProducts();
        Product crm = productMap.get(WABaseApp.APP_ID_CRM);
        Product order = productMap.get(WABaseApp.APP_ID_ORDER);
        if (voucherType.equals("17")) { //订单
            if (crm == null && order == null) {
            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("aReferType", "getOrderDetail");
                map.put("aItemId", voucherID);
                map.put("referFlag", "Y");
                if (crm != null && !crm.isLocked()) { //有订单权判断
                    PortalMessageInfo info = new PortalMessageInfo("getOrderDetail", WABaseApp.APP_ID_CRM, map);
                    App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMCRM, "ToCRMActivity", PortalMessageInfo.PRODUCTFROMMTR, info);
                } else if (order != null && !order.isLocked()) {
                    PortalMessageInfo info = new PortalMessageInfo("getOrderDetail", WABaseApp.APP_ID_ORDER, map);
                    App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMCRM, "ToCRMActivity", PortalMessageInfo.PRODUCTFROMMTR, info);
                } else {
                    MADialog.show("无可用许可", "您没有购买移动销售模块。", this);
                }
            }
        } else {
            // Other types are mapped with changeVoucherType; a system object detail intent is
            // tried first, then a dynamic object one. Both get FLAG_ACTIVITY_NEW_TASK.
            String vouchertype = changeVoucherType(voucherType);
            Intent detailIntent = App.productManager().getSystemObjectDetailIntent(this, vouchertype, voucherID);
            if (detailIntent != null) {
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                detailIntent = App.productManager().getDynamicobjectDetailIntent(this, vouchertype, voucherID);
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(detailIntent);
        }
    }

    /**
     * @param taskid
     * @param statuscode
     * @param statuskey
     * @param onVORequestedListener
     */
    private void getTaskActionAndTaskBill(String taskid, String statuscode, String statuskey, WABaseActivity.OnVORequestedListener onVORequestedListener) {
        // Builds one request holding three WA00002 actions, for task actions, the bill and
        // attachments, plus a WACRMOBJECT related-class action. getTaskActionData's parser expects
        // this layout.
        final String action_GetTaskAction = ActionTypes.TASK_GETTASKACTION;
        final String action_GetTaskBill = ActionTypes.TASK_GETTASKBILL;
        final String action_getAttachmentList = ActionTypes.TASK_GETATTACHMENTLIST;
        WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
        List<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO waci = new WAComponentInstanceVO();
        waci.setComponentid("WA00002");// 请求组件id

        Actions actions = new Actions();
        List<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(action_GetTaskAction);

        // 参数
        ReqParamsVO reqParamsVO = new ReqParamsVO();
        List<ParamTagVO> params = new ArrayList<ParamTagVO>();
        // These locals hide the fields of the same name and reread both preferences for each
        // request.
        String groupid = readPreference("GROUP_ID");
        String usrid = readPreference("USER_ID");
        params.add(new ParamTagVO("groupid", groupid));
        params.add(new ParamTagVO("usrid", usrid));
        params.add(new ParamTagVO("statuskey", statuskey));
        params.add(new ParamTagVO("statuscode", statuscode));
        params.add(new ParamTagVO("taskid", taskid));
        reqParamsVO.setParamlist(params);
        action.setParamstags(reqParamsVO);
        actionList.add(action);

        Action action2 = new Action();
        action2.setActiontype(action_GetTaskBill);

        ReqParamsVO reqParamsVO2 = new ReqParamsVO();
        List<ParamTagVO> params2 = new ArrayList<ParamTagVO>();

        params2.add(new ParamTagVO("groupid", groupid));
        params2.add(new ParamTagVO("usrid", usrid));
        params2.add(new ParamTagVO("statuskey", statuskey));
        params2.add(new ParamTagVO("statuscode", statuscode));
        params2.add(new ParamTagVO("taskid", taskid));

        reqParamsVO2.setParamlist(params2);
        action2.setParamstags(reqParamsVO2);
        actionList.add(action2);

        // 获取附件
        Action action3 = new Action();
        action3.setActiontype(action_getAttachmentList);
        ReqParamsVO reqParamsVO3 = new ReqParamsVO();
        List<ParamTagVO> params3 = new ArrayList<ParamTagVO>();
        params3.add(new ParamTagVO("groupid", groupid));
        params3.add(new ParamTagVO("usrid", usrid));
        params3.add(new ParamTagVO("taskid", taskid));
        // The attachment action uses the fields rather than the statuscode and statuskey
        // arguments, and lists its parameters in a different order.
        params3.add(new ParamTagVO("statuskey", currentStatusKey));
        params3.add(new ParamTagVO("statuscode", currentStatusCode));
        reqParamsVO3.setParamlist(params3);
        action3.setParamstags(reqParamsVO3);
        actionList.add(action3);

        actions.setActions(actionList);
        waci.setActions(actions);
        waciList.add(waci);
        // 关联对象 相关大类
        final String action_getCRMRelatedClassList = "getCRMRelatedClassList";
        WAComponentInstanceVO waci8 = new WAComponentInstanceVO();
        waci8.setComponentid("WACRMOBJECT");
        Actions actions8 = new Actions();
        List<Action> actionList8 = new ArrayList<Action>();
        Action action8 = new Action();
        action8.setActiontype(action_getCRMRelatedClassList);

        // 参数
        ReqParamsVO reqParamsVO8 = new ReqParamsVO();
        List<ParamTagVO> params8 = new ArrayList<ParamTagVO>();
        // voucherType is the related-class query's classid, which is why this request runs only
        // after getTaskDetailType has finished.
        params8.add(new ParamTagVO("classid", voucherType));
        params8.add(new ParamTagVO("appid", WABaseApp.APP_ID_CRM));
        reqParamsVO8.setParamlist(params8);
        action8.setParamstags(reqParamsVO8);
        actionList8.add(action8);

        actions8.setActions(actionList8);
        waci8.setActions(actions8);

        waciList.add(waci8);


        requestVO.setWaci(waciList);
        requestVO(
            (Servers.getServerAddress(TaskDetailActivity2.this) + Servers.SERVER_SERVLET_WA),
            requestVO, onVORequestedListener);
    }

    private void getHtmlDetail(String taskId, WABaseActivity.OnVORequestedListener onVORequestedListener) {
        // Requests the voucher HTML by task: the task id goes in voucherid, istask is "1" and
        // vouchertype is empty.
        String componentID = "WARELATED";
        String action_getHtmlDetail = ActionTypes.TASK_GET_VOUCHER_HTML;
        String groupid = readPreference("GROUP_ID");
        String usrid = readPreference("USER_ID");

        ParamTagVO vouchertype = new ParamTagVO("vouchertype", "");
        ParamTagVO voucherid = new ParamTagVO("voucherid", taskId);
        ParamTagVO istask = new ParamTagVO("istask", "1");
        ParamTagVO iscrm = new ParamTagVO("iscrm", "0");

        requestVOex(
            (Servers.getServerAddress(TaskDetailActivity2.this) + Servers.SERVER_SERVLET_WA),
            componentID, action_getHtmlDetail, onVORequestedListener, vouchertype, voucherid, istask, iscrm);
    }

    private DataValue parseHtmlData(WAComponentInstancesVO vo) {
        // Checks only the first component. A non-zero flag shows the message and returns null, as
        // does a missing result; a zero flag returns the result object as a DataValue.
        List<WAComponentInstanceVO> finalComponent = vo.getWaci();
        if (finalComponent != null) {
            WAComponentInstanceVO component;
            Iterator iterator = finalComponent.iterator();
            if (iterator.hasNext()) {
                component = (WAComponentInstanceVO) iterator.next();
                if ("WARELATED".equals(component.getComponentid())) {
                    List<Action> mList = component.getActions().getActions();
                    for (Action act : mList) {
                        if (ActionTypes.TASK_GET_VOUCHER_HTML.equals(act.getActiontype())) {
                            ResResultVO resultVO = act.getResresulttags();
                            if (resultVO != null) {
                                if (resultVO.getFlag() != 0) {
                                    showMsgDialog(resultVO.getDesc(), false);
                                } else {// 成功
                                    return (DataValue) resultVO.getResultObject();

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
        // 处理结果

        if (resultCode == RESULT_OK) {
            //审批与弃审
            if (requestCode == REQUEST_GIVEUP_APPROVAL) {
                // Abandon target chosen: the returned activity replaces activityVo, and the open
                // dialog's label shows it as name and operator.
                Bundle bundle = data.getExtras();
                activityVo = (ApproveActivityVO) bundle.getSerializable("activityVo");
                if (personNameView != null) {
                    personNameView.setText(activityVo.getName() + "(" + activityVo.getOperator() + ")");
                }
            } else {
                // Any other request code with RESULT_OK is read as a person selection. The
                // returned list replaces selectUserList and is shown as tags in the current
                // dialog's flow layout.
                selectUserList = (ArrayList<UserVO>) data.getSerializableExtra("selectUserList");
                final TagAdapter tagAdapter = new TagAdapter<UserVO>(selectUserList) {

                    @Override
                    public View getView(FlowLayout parent, int position, UserVO s) {
                        TextView tv = new TextView(TaskDetailActivity2.this);
                        tv.setBackgroundResource(R.color.theme_color);
                        tv.setText(selectUserList.get(position).getPsnname());
                        tv.setPadding(Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 2), Utils.dip2px(mContext, 5),
                            Utils.dip2px(mContext, 2));
                        tv.setTextColor(getResources().getColor(R.color.white));
                        return tv;
                    }
                };
                mFlowLayout.setAdapter(tagAdapter);
                mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // Tapping a tag removes that person from selectUserList and refreshes the
                        // tags, so the removed person is not sent.
                        selectUserList.remove(position);
                        tagAdapter.notifyDataChanged();
                        return true;
                    }
                });
            }
        } else if (resultCode == 52) {
            if (data != null) {
                String resubmit = data.getStringExtra("resubmit");
                if (!"unhandled".equals(statuscode)) {//弃审
                    submitGiveUpRequest(abandonNote, resubmit);
                } else {//审批
                    AuditDetail(auditNote, resubmit);
                }
            }
        } else if (resultCode == 53) {
            if (data != null) {
                String accrechpname = data.getStringExtra("ccrechpname");
                String accrechppass = data.getStringExtra("ccrechppass");
                // Result code 53 returns two fields that are merged into the ValueVO parsed from
                // flag3Value, then serialized back to JSON as the resubmit value.
                ValueVO valueVo = JsonUtils.toCommonObject(flag3Value, ValueVO.class);
                valueVo.setCcrechpname(accrechpname);
                valueVo.setCcrechppass(accrechppass);
                String resubmit = JsonUtils.toCommonJson(valueVo);
                if (!"unhandled".equals(statuscode)) {//弃审
                    submitGiveUpRequest(abandonNote, resubmit);
                } else {//审批
                    AuditDetail(auditNote, resubmit);
                }
            }
        } else if (resultCode == 55) {
            if (data != null) {
                String resubmit = data.getStringExtra("resubmit");
                // Result code 55 resends the abandon with an empty note and the returned resubmit
                // value.
                submitGiveUpRequest("", resubmit);
            }
        }
    }

    /**
     * 根据单据类型获取底部关联对象标签的标题
     *
     * @param voucherType
     * @return
     */
    private List<String> getTaskClassListByType(String voucherType) {
        // Default relation titles for three voucher type names; any other type gets an empty list,
        // which updateViewData can still append to.
        List<String> classList = new ArrayList<String>();
        if ("Opportunity".equals(voucherType)) {
            classList.add(getResources().getString(R.string.action));
            classList.add(getResources().getString(R.string.salesOrder));
            classList.add(getResources().getString(R.string.clue_contact));
        } else if ("Lead".equals(voucherType)) {
            classList.add(getResources().getString(R.string.clue_contact));
            classList.add(getResources().getString(R.string.action_recustomer));
            classList.add(getResources().getString(R.string.action));
        } else if ("Task".equals(voucherType)) {
            classList.add(getResources().getString(R.string.action_reclude));
            classList.add(getResources().getString(R.string.action_recustomer));
            classList.add(getResources().getString(R.string.action_resalech));//相关销售机会
        }
        return classList;
    }

    /**
     * 跳转关联对象页面
     *
     * @param voucherViewID
     */
    private void startLabelActivity(int voucherViewID) {
        // voucherViewID must be a valid index into objectClassList. Built-in titles are matched
        // against resource strings, each branch checks its permission code and opens the CRM
        // relation view.
        String classKey = objectClassList.get(voucherViewID);
        Bundle bundle = new Bundle();
        if (classKey.equals(getResources().getString(R.string.action))) {
            if (WAPermission.isPermissible("CB08_03")) {
                if ("Opportunity".equals(voucherType)) {
                    bundle.putString("request_vo", "getSaleCActionList");
                } else if ("Lead".equals(voucherType)) {
                    bundle.putString("request_vo", ActionTypes.GETLEADRELATEDACTIONLIST);
                }
                bundle.putString("id", voucherID);
                bundle.putString("title", detailTitle);
                bundle.putBoolean("referFlag", true);
                bundle.putString("activitytype", "ActionMainActivity");
                App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMCRM,
                    "TaskObjectRelationView", PortalMessageInfo.PRODUCTFROMMTR, bundle);
            } else {
                toastMsg(getResources().getString(R.string.no_permission));
            }
        } else if (getResources().getString(R.string.salesOrder).equals(classKey)) {
            if (WAPermission.isPermissible("CB0401_03")) {
                bundle.putString("title", detailTitle);
                bundle.putString("request_vo", "getSaleChanceRalatedOrderList");
                bundle.putString("id", voucherID);
                bundle.putBoolean("referFlag", true);
                bundle.putString("activitytype", "SaleOrderActivity");
                App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMCRM,
                    "TaskObjectRelationView", PortalMessageInfo.PRODUCTFROMMTR, bundle);
            } else {
                toastMsg(getResources().getString(R.string.no_permission));
            }
        } else if (getResources().getString(R.string.clue_contact).equals(classKey)) {//关联联系人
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
                App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMCRM,
                    "TaskObjectRelationView", PortalMessageInfo.PRODUCTFROMMTR, bundle);
            } else {
                toastMsg(getResources().getString(R.string.no_permission));
            }
        } else if (getResources().getString(R.string.action_recustomer).equals(classKey)) {
            // The customer relation needs either of the two permissions.
            if (!WAPermission.isPermissible("CB0201_04") && !WAPermission.isPermissible("CB0901_04")) {
                toastMsg(getResources().getString(R.string.no_permission));
            } else {
                if (voucherType.equals("Lead")) {
                    bundle.putString("request_vo", ActionTypes.GETHEADRELATEDCUSTOMERLIST);
                } else if (voucherType.equals("Task")) {
                    bundle.putString("request_vo", ActionTypes.GETCUSTOMERLIST);
                }
                bundle.putString("id", voucherID);
                bundle.putString("title", detailTitle);
                bundle.putBoolean("referFlag", true);
                bundle.putString("activitytype", "CustomerMainActivity");
                App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMCRM,
                    "TaskObjectRelationView", PortalMessageInfo.PRODUCTFROMMTR, bundle);
            }
        } else if (getResources().getString(R.string.action_reclude).equals(classKey)) {
            if (WAPermission.isPermissible("CB0101_04")) {
                bundle.putString("request_vo", ActionTypes.GETLEADLIST);
                bundle.putString("actionid", voucherID);
                bundle.putString("title", detailTitle);
                bundle.putBoolean("editable", false);
                bundle.putBoolean("referFlag", true);
                bundle.putString("activitytype", "ClueMainActivity");
                App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMCRM,
                    "TaskObjectRelationView", PortalMessageInfo.PRODUCTFROMMTR, bundle);
            } else {
                toastMsg(getResources().getString(R.string.no_permission));
            }
        } else if (getResources().getString(R.string.action_resalech).equals(classKey)) {
            //相关销售机会
            if (WAPermission.isPermissible("MK0201_04")) {
                bundle.putString("request_vo", ActionTypes.SALECHANCE_GETACTIONRELATEDSALECHANCEDETIAL);
                bundle.putString("id", voucherID);
                bundle.putBoolean("isLinkRequest", true);
                bundle.putString("title", detailTitle);
                bundle.putBoolean("referFlag", true);
                bundle.putString("activitytype", "SaleChanceDetailActivity");
                App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMCRM,
                    "TaskObjectRelationView", PortalMessageInfo.PRODUCTFROMMTR, bundle);
            } else {
                toastMsg(getResources().getString(R.string.no_permission));
            }
        } else if (getResources().getString(R.string.dispatchperson).equals(classKey)) {
            // The dispatch-person branch opens the service module with no permission check.
            Map<String, String> map = new HashMap<String, String>();
            map.put("aReferId", "Dispatchperson");
            map.put("objectId", voucherID);
            map.put("message", "");
            PortalMessageInfo info = new PortalMessageInfo("Dispatchperson", PortalMessageInfo.PRODUCTFROMSERVICE, map);
            App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMSERVICE, "ToServiceActivity", PortalMessageInfo.PRODUCTFROMCRM, info);
        } else {
            // A title matching none of the built-in strings is taken as a server class and
            // resolved through crmClassMap by the same index, then checked for dynamic review
            // permission.
            String classid = crmClassMap.get(voucherViewID).getClassid();
            if (WAPermission.get(this, null).getDyPersion(this, classid, WAPermission.WA_DYNAMIC_REVIEW))
            {
                bundle.putString("WAObjectListClassid", classid);
                bundle.putString("ISCONNECTION", "true");
                bundle.putString("appid", wa.android.common.App.APP_ID_CRM);
                bundle.putString("relateclassid", voucherType); // 关联大类的主对象类型
                bundle.putString("objectid", voucherID); // 关联大类的主对象id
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
     * 跳转到工单附件
     *
     * @param cellid cellid
     */
    private void gotoAttachmentList(String cellid) {
        // An empty cell id only shows a toast; otherwise the attachment list opens with request
        // code 31.
        Intent intent = new Intent();
        intent.setClass(this, WAReferAttachmentListActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("from", 31);
        if (TextUtils.isEmpty(cellid)) {
            toastMsg("没有附件");
        } else {
            bundle.putInt("intentType", 13);

            bundle.putString("intentCellid", cellid);
            intent.putExtras(bundle);
            startActivityForResult(intent, 31);
        }
    }

}
