/*
 * Shows the user's messages as a grouped, expandable list with status tabs, keyword search,
 * paging, and batch mark-read or delete. The first request asks for the tab buttons and the first
 * page in a single call. Later tab changes, searches, pull refreshes and resumes each build one
 * getMessageList request from the shared current* fields, searchCondition and pageStart. Every
 * list response passes through MyOnVORequestListener, whose action tag decides whether the page
 * replaces the shown list, refreshes it in place, or is merged onto its end. Batch operations
 * report to MessageOperateVO, which on success reloads every row fetched so far.
 */
package wa.android.message.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.messagecenter.MessageButtonListVO;
import nc.vo.wa.component.messagecenter.MessageButtonVO;
import nc.vo.wa.component.messagecenter.MessageGroupVO;
import nc.vo.wa.component.messagecenter.MessageListVO;
import nc.vo.wa.component.messagecenter.MessageVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.view.MAGroupTabView;
import wa.android.common.view.SearchBarView;
import wa.android.common.view.WAButtonGroupView;
import wa.android.common.view.WAEXLoadListView;
import wa.android.constants.Servers;
import wa.android.message.adapter.MessageListAdapter;
import wa.android.message.data.MessageListGroupData;
import wa.android.mtr.activity.BaseActivity;
import wa.android.mtr.constants.ActionTypes;
import wa.android.u8.mtr.R;
import wa.framework.component.network.VOHttpResponse;

/**
 * Serves as the tab action listener through doAction and as the click listener for the two bottom
 * buttons through onClick.
 */
public class MessageMainActivity extends BaseActivity implements WAButtonGroupView.OnActionListener, View.OnClickListener {
    private ListView mListView;

    private Button readButton, deleteButton;

    private View noDataView;

    /**
     * Filled from string resources in onCreate and again in initialViews, then used as the
     * progress bar title and message.
     */
    private static String PROGRESSDLG_MESSAGE, MESSAGE_NAME;

    private MessageListAdapter adapter;
    private WAEXLoadListView messageListView;

    /**
     * Groups shown right now, in server order. Child clicks index into this list by group
     * position, so it must stay in step with the list given to the adapter.
     */
    private List<MessageListGroupData> messageGroupList;
    /**
     * Kept parallel with buttonStatusArray: the label at index i belongs to the status code at
     * index i, and both are filled only from the first response.
     */
    private ArrayList<String> buttonNameArray;
    private ArrayList<String> buttonStatusArray;

    /**
     * Tags given to MyOnVORequestListener to choose how a list response is applied: first load,
     * replace, refresh in place, or append a page.
     */
    private final String ACTION_FRIST_MESSAGELIST = "firstMessageListAction";
    private final String ACTION_CHANGE_MESSAGELIST = "changeMessageListAction";
    private final String ACTION_UPREFRESH_MESSAGELIST = "onUpRefreshMessageListAction";
    private final String ACTION_DOWNLOAD_MESSAGELIST = "onDownLoadMessageListAction";
    /**
     * Compared with currentStatuscode in onResume. The same "Y" value disables the read button in
     * setReadButtonEnable.
     */
    private final String STATE_READ = "Y";

    /**
     * Date of the latest request as yyyy-MM-dd, refreshed before each list request.
     */
    private String currentDate;

    private SearchBarView mSearchBarView;

    /**
     * Sent as the condition parameter of every getMessageList call. The search bar sets it, and a
     * tab change clears it.
     */
    private String searchCondition = "";
    /**
     * pageStart is the 1-based start row of the last page fetched. Load-more asks for pageStart +
     * pageSize and, on success, advances pageStart by pageSize; for example, after the first page
     * at 1, load-more fetches rows 26–50 and pageStart becomes 26.
     */
    private int pageStart = 1, pageSize = 25;
    /**
     * Start row and row count of the reload sent after a successful mark-read or delete. The count
     * is recomputed on each operation.
     */
    private int readAndDeletePageStart = 1, readAndDeletePageSize = 0;
    /**
     * Status code of the selected tab, sent as statuscode. It stays empty until doAction or a tab
     * change sets it.
     */
    private String currentStatuscode = "";
    /**
     * Type, priority and status type are fixed strings sent with every request; the type is a
     * comma-separated list.
     */
    private String currentMessageType = "prealert,pareport";
    private String currentMessagePriority = String.valueOf(0);
    private String currentStatusType = String.valueOf(0);

    /**
     * Lets onResume skip its reload on the first pass, because initialData has already asked for
     * the list.
     */
    private boolean isFirstRequest = true;
    private MAGroupTabView mGroupTabView;
    /**
     * Set while the search history list replaces the message list, and cleared when the history
     * list is left.
     */
    private boolean bIsSearchStatus = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_main_mtr);
        // The strings must be loaded before setProgressBarBase, which takes them as arguments.
        PROGRESSDLG_MESSAGE = getResources().getString(R.string.progressDlgMsg);
        MESSAGE_NAME = getResources().getString(R.string.message);
        setProgressBarBase(MESSAGE_NAME, PROGRESSDLG_MESSAGE, false);
        // The lists are created before views and data are set up, so listeners and the first
        // response always have a list to write into.
        messageGroupList = new ArrayList<MessageListGroupData>();
        buttonNameArray = new ArrayList<String>();
        buttonStatusArray = new ArrayList<String>();
        // The tab view is looked up before initialViews because the search bar listener set up
        // there toggles its visibility.
        initMyAddBtnView();

        initialViews();
        // Runs after initialViews so the views and adapter the response handler touches are
        // already bound.
        initialData();
    }

    private void initMyAddBtnView() {
        mGroupTabView = (MAGroupTabView) this.findViewById(R.id.messagemain_btn_add_view);
    }

    ;


    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Shows the up button and a fixed title on top of the base action bar.
        actionBar.showUpButton(true);
        actionBar.setTitle("消息");
    }

    ;

    @Override
    protected void onResume() {
        // On every resume after the first, the list is reloaded from row 1, so changes made
        // elsewhere appear, except on the read tab.
        super.onResume();
        //过滤初始化
        if (!isFirstRequest) {
            //当前状态不是已读时刷新列表
            if (!STATE_READ.equals(currentStatuscode)) {
                // Starting again at row 1 replaces the list with a fresh first page under the
                // current tab and keyword.
                pageStart = 1;
                currentDate = getCurrentDate();
                getMessageList(currentMessageType, currentMessagePriority, currentStatuscode,
                        currentDate, pageStart, pageSize, new MyOnVORequestListener(ACTION_CHANGE_MESSAGELIST));
            }
        }
        isFirstRequest = false;
    }

    /**
     * One instance is made per request. The action tag fixed in the constructor picks the branch,
     * and both callbacks dismiss the progress dialog.
     */
    class MyOnVORequestListener implements WABaseActivity.OnVORequestedListener {

        private String action;

        public MyOnVORequestListener(String nameString) {
            this.action = nameString;
        }

        @Override
        public void onVORequestFailed(VOHttpResponse response) {
            // Every failure hides the list, even a failed load-more, which also turns off further
            // load-more.
            showNoDataView();
            maProgressDialog.dismiss();
            // Pull gestures started a refresh indicator on the list, which must be ended here.
            if (action.equals(ACTION_DOWNLOAD_MESSAGELIST) || action.equals(ACTION_UPREFRESH_MESSAGELIST)) {
                messageListView.onRefreshComplete();

            }
            if (action.equals(ACTION_DOWNLOAD_MESSAGELIST)) {
                messageListView.setCanLoad(false);
            }
        }

        @Override
        public void onVORequested(VOHttpResponse response) {
            // A response that carries no component data is handled as no data.
            if (null != response && null != response.getmWAComponentInstancesVO()) {
                showListView();
                // The first load also builds the tabs from the same response and keeps the adapter
                // attached in initialViews.
                if (action.equals(ACTION_FRIST_MESSAGELIST)) {
                    parseButtonList(response.getmWAComponentInstancesVO());
                    List<MessageListGroupData> list = parseMessageList(response.getmWAComponentInstancesVO());
                    if (list != null && list.size() > 0) {
                        // A page with fewer rows than pageSize means the server has nothing more.
                        // For example, groups of 10, 8 and 4 rows total 22 < 25, so load-more is
                        // turned off; exactly 25 rows leaves it on.
                        if (calMessageListSize(list) < pageSize) {
                            messageListView.setCanLoad(false);
                        } else {
                            messageListView.setCanLoad(true);
                        }
                        // The list is replaced before expandListView, which loops over
                        // messageGroupList.
                        messageGroupList = list;
                        adapter.setMessageList(messageGroupList);
                        messageListView.setAdapter(adapter);
                        expandListView();
                    } else {
                        showNoDataView();
                    }
                } else if (action.equals(ACTION_CHANGE_MESSAGELIST)) {
                    List<MessageListGroupData> list = parseMessageList(response.getmWAComponentInstancesVO());
                    if (list != null && list.size() > 0) {
                        if (calMessageListSize(list) < pageSize) {
                            messageListView.setCanLoad(false);
                        } else {
                            messageListView.setCanLoad(true);
                        }
                        messageGroupList = list;
                        adapter = new MessageListAdapter(MessageMainActivity.this);
                        adapter.setMessageList(messageGroupList);
                        messageListView.setAdapter(adapter);
                        expandListView();
                    } else {
                        showNoDataView();
                    }
                } else if (action.equals(ACTION_UPREFRESH_MESSAGELIST)) {
                    List<MessageListGroupData> list = parseMessageList(response.getmWAComponentInstancesVO());
                    if (list != null && list.size() > 0) {
                        if (calMessageListSize(list) < pageSize) {
                            messageListView.setCanLoad(false);
                        } else {
                            messageListView.setCanLoad(true);
                        }
                        if (null == adapter) {
                            adapter = new MessageListAdapter(MessageMainActivity.this);
                        }
                        messageGroupList = list;
                        adapter.setMessageList(messageGroupList);
                        adapter.notifyDataSetChanged();
                        expandListView();
                    } else {
                        showNoDataView();
                    }
                    // The refresh indicator is ended whether or not rows arrived.
                    messageListView.onRefreshComplete();
                } else if (action.equals(ACTION_DOWNLOAD_MESSAGELIST)) {
                    List<MessageListGroupData> list = parseMessageList(response.getmWAComponentInstancesVO());
                    if (list != null && list.size() > 0) {
                        if (calMessageListSize(list) < pageSize) {
                            messageListView.setCanLoad(false);
                        } else {
                            messageListView.setCanLoad(true);
                        }
                        // The group count before merging is passed to loadMoreList together with
                        // the merged list.
                        int before = messageGroupList.size();
                        // getNewList merges the page into messageGroupList in place, joining a
                        // group that continues across the page break.
                        getNewList(list);
                        adapter.loadMoreList(messageGroupList, before);
                        // pageStart moves on only after a non-empty page arrives, so a failed or
                        // empty page leaves it where it was.
                        pageStart += pageSize;
                        expandListView();
                    } else {
                        // An empty page means the end of the data, so load-more stops.
                        messageListView.setCanLoad(false);
                    }
                    messageListView.onRefreshComplete();
                }
            } else {
                showNoDataView();
            }
            // The dialog is dismissed after every outcome of a completed call, including the
            // no-data case.
            maProgressDialog.dismiss();
        }

    }

    /**
     * MessageOperateVO:消息操作接口
     */
    class MessageOperateVO implements WABaseActivity.OnVORequestedListener {
        @Override
        public void onVORequestFailed(VOHttpResponse response) {
            maProgressDialog.dismiss();
            toastMsg("操作失败");
        }

        @Override
        public void onVORequested(VOHttpResponse response) {
            WAComponentInstancesVO instancesVO = response.getmWAComponentInstancesVO();
            if (instancesVO != null) {
                for (WAComponentInstanceVO ins : instancesVO.getWaci()) {
                    if (ins != null && "WA00003".equals(ins.getComponentid())) {
                        for (Action action : ins.getActions().getActions()) {
                            if (action != null && (ActionTypes.MESSAGE_UPDATEMESSAGESTATE.equals(action.getActiontype())
                                    || ActionTypes.MESSAGE_DELETEMESSAGE.equals(action.getActiontype()))) {
                                ResResultVO resResultVO = action.getResresulttags();
                                // Actions without a result block are skipped.
                                if (resResultVO == null)
                                    continue;

                                int flag = resResultVO.getFlag();
                                String strMsg = resResultVO.getDesc();
                                if (strMsg == null)
                                    strMsg = "";
                                // Flag 0 means success. The list is reloaded, and the progress
                                // dialog shown by the operation stays open until the reload's
                                // listener dismisses it.
                                if (flag == 0) {
                                    currentDate = getCurrentDate();
                                    readAndDeletePageStart = 1;
                                    // Rounds the rows fetched so far up to whole pages. For
                                    // example, pageStart 26 with pageSize 25 gives ceil(1.04) × 25
                                    // = 50, so rows 1–50 are fetched again; pageStart 1 gives 25.
                                    readAndDeletePageSize = (int) Math.ceil(1.0 * pageStart / pageSize) * pageSize;
                                    getMessageList(currentMessageType, currentMessagePriority, currentStatuscode, currentDate,
                                            readAndDeletePageStart, readAndDeletePageSize,
                                            new MyOnVORequestListener(ACTION_UPREFRESH_MESSAGELIST));
                                    // Paging continues after the reloaded rows, so the next
                                    // load-more asks for the row after the last reloaded one.
                                    pageStart = readAndDeletePageSize - pageSize + 1;
                                } else {
                                    // On failure, the server's description is shown, or empty text
                                    // if the server sent none.
                                    maProgressDialog.dismiss();
                                    showMsgDialog(strMsg, false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /***
     * 初始化View
     */
    private void initialViews() {
        // Sets the same strings onCreate already set.
        PROGRESSDLG_MESSAGE = getResources().getString(R.string.progressDlgMsg);
        getResources().getString(R.string.approval);
        MESSAGE_NAME = getResources().getString(R.string.message);
        getResources().getString(R.string.reportForm);
        getResources().getString(R.string.settings);

        // Both bottom buttons are handled by onClick, which tells them apart by id.
        noDataView = this.findViewById(R.id.messagemain_nodataPanel);
        readButton = (Button) this.findViewById(R.id.taskMain_bottom_firstBtn);
        deleteButton = (Button) this.findViewById(R.id.taskMain_bottom_regectBtn);

        readButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        mSearchBarView = (SearchBarView) findViewById(R.id.msg_searchEditText);
        // The search panel stays only when the server reports the MessageListSearch ability.
        if (!App.context().getServer().hasAbility("MessageListSearch")) {
            findViewById(R.id.search_panel).setVisibility(View.GONE);
        }

        // This list shows search history entries and is separate from the expandable message list.
        mListView = (ListView) findViewById(R.id.search_listview_msg);

        messageListView = (WAEXLoadListView) findViewById(R.id.messagemain_messageListView);

        // An empty adapter is attached now; the first-load branch fills this same instance later.
        adapter = new MessageListAdapter(this);
        messageListView.setAdapter(adapter);
        messageListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so the groups opened by expandListView
                // cannot be collapsed by a tap.
                return true;
            }
        });
        messageListView.setOnRefreshListener(new WAEXLoadListView.OnRefreshListener() {

            @Override
            public void onUpRefresh() {
                // Pulling to refresh reloads from row 1 with the current tab and keyword.
                currentDate = getCurrentDate();
                pageStart = 1;
                getMessageList(currentMessageType, currentMessagePriority, currentStatuscode,
                        currentDate, pageStart, pageSize, new MyOnVORequestListener(ACTION_UPREFRESH_MESSAGELIST));

            }

            @Override
            public void onDownRefresh() {
                currentDate = getCurrentDate();
                // Asks for the page after pageStart. pageStart itself moves only when that page
                // arrives, in the download branch.
                getMessageList(currentMessageType, currentMessagePriority, currentStatuscode,
                        currentDate, pageStart + pageSize, pageSize, new MyOnVORequestListener(ACTION_DOWNLOAD_MESSAGELIST));

            }
        });
        messageListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Positions index messageGroupList. The item maps were built in parseMessageList
                // under the keys "msgId" and "priority".
                MessageListGroupData messageData = messageGroupList.get(groupPosition);
                String msgId = messageData.getItemValue(childPosition, "msgId");
                String priority = messageData.getItemValue(childPosition, "priority");
                Intent intent = new Intent();
                intent.putExtra("msgId", msgId);
                intent.putExtra("priority", priority);
                intent.setClass(MessageMainActivity.this, MessageDetailActivity.class);
                startActivity(intent);
                return false;
            }
        });
        // Each value passes through strfilter before joining, so the key handed to
        // SearchBarView.init holds only letters, digits and underscores and differs between user
        // and group values.
        String userId = strfilter(readPreference("USER_ID"));
        String groupId = strfilter(readPreference("GROUP_ID"));
        String groupCode = strfilter(readPreference("GROUP_CODE"));
        String userName = strfilter(readPreference("USER_NAME"));
        String SHAREDPREFERENCES_NAME = userId + "_" + groupId + "_" + groupCode + "_" + userName + "msgSearchhistory";
        mSearchBarView.init(SHAREDPREFERENCES_NAME, "主题/内容", new SearchBarView.OnMyCancelClick() {
            @Override
            public void onCancelEditState(int flag, ArrayList<String> keys, String keyword) {
                switch (flag) {
                    // Flag 0 leaves search mode and keeps the keyword but does not reload.
                    case 0: {
                        mGroupTabView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        bIsSearchStatus = false;
                        messageListView.setVisibility(View.VISIBLE);
                        searchCondition = keyword;
                        break;
                    }

                    // Flags 1 and 2 leave search mode and reload from row 1 with the new keyword.
                    case 1:
                    case 2: {
                        mGroupTabView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        bIsSearchStatus = false;
                        messageListView.setVisibility(View.VISIBLE);
                        searchCondition = keyword;
                        pageStart = 1;
                        getMessageList(currentMessageType, currentMessagePriority, currentStatuscode,
                                getCurrentDate(), pageStart, pageSize, new MyOnVORequestListener(ACTION_CHANGE_MESSAGELIST));
                        break;
                    }

                    // Flag 3 enters search mode: the tabs and message list are hidden and the
                    // history keys are listed instead.
                    case 3: {
                        bIsSearchStatus = true;
                        messageListView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        mGroupTabView.setVisibility(View.GONE);
                        // 显示搜索历史
                        mListView.setAdapter(new ArrayAdapter<String>(getBaseContext(),
                                R.layout.layout_searchhistorylist_mtr, keys));
                        break;
                    }
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped history position is passed to the search bar, and search mode is then
                // left.
                mSearchBarView.clearSearchState(position, 1);
                bIsSearchStatus = false;
            }
        });
    }

    /***
     * 第一次的数据请求
     */
    private void initialData() {
        // The dialog shown here is dismissed by MyOnVORequestListener when the reply or failure
        // arrives.
        maProgressDialog.show();
        getButtonListAndFirstMessageList(new MyOnVORequestListener(ACTION_FRIST_MESSAGELIST));
    }

    //数据总条数
    private int calMessageListSize(List<MessageListGroupData> list) {
        // Counts message rows across all groups, not groups, because page size is measured in
        // rows.
        int num = 0;
        for (MessageListGroupData lgdata : list) {
            num += lgdata.size();
        }
        return num;
    }

    /**
     * 加载分页时候处理分页数据
     *
     * @param newlist
     */
    private void getNewList(List<MessageListGroupData> newlist) {

        // Expects both lists to hold at least one group. If the new page's first group has the
        // same name as the last shown group, its rows join that group and the remaining new groups
        // are appended; otherwise all new groups are appended. For example, shown [A, B] plus new
        // [B, C] gives [A, B with more rows, C].
        int adapterListSize = messageGroupList.size();
        int newSize = newlist.size();
        if (messageGroupList.get(adapterListSize - 1).getGroupName().equals(newlist.get(0).getGroupName())) {
            List<Map<String, String>> msgList = newlist.get(0).getItems();
            messageGroupList.get(adapterListSize - 1).getItems().addAll(msgList);

            if (newSize > 1) {
                for (int i = 1; i < newSize; i++) {
                    messageGroupList.add(newlist.get(i));
                }
            }
        } else {
            messageGroupList.addAll(newlist);
        }
    }

    /**
     * doAction:点击button是执行方法，自用状态码数组比对获得状态码，切换到相对应服务
     */
    @Override
    public boolean doAction(String status, int actionID) {
        // actionID indexes buttonStatusArray, so it must lie within the button list from the first
        // response. The method always returns true.
        currentStatuscode = buttonStatusArray.get(actionID);
        pageStart = 1;
        currentDate = getCurrentDate();
        maProgressDialog.show();
        getMessageList(currentMessageType, currentMessagePriority, currentStatuscode, currentDate, pageStart, pageSize,
                new MyOnVORequestListener(ACTION_CHANGE_MESSAGELIST));
        return true;
    }

    /**
     * Get current date
     *
     * @return
     */
    private String getCurrentDate() {
        // Android's DateFormat renders the local date with four-digit year and two-digit month and
        // day.
        return DateFormat.format("yyyy-MM-dd", new Date()).toString();
    }

    //展开消息列表
    private void expandListView() {
        // Every group is expanded after each list change, so groups added by a refresh or a new
        // page open too.
        for (int i = 0; i < messageGroupList.size(); i++)
            messageListView.expandGroup(i);
    }

    //显示消息列表
    private void showListView() {
        // This and showNoDataView are opposites: exactly one of the two panels is visible after
        // either call.
        noDataView.setVisibility(View.GONE);
        messageListView.setVisibility(View.VISIBLE);
    }

    //显示无数据
    private void showNoDataView() {
        noDataView.setVisibility(View.VISIBLE);
        messageListView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Both batch buttons need the server's MessageBat ability and then at least one selected
        // message, as reported by the adapter's selected ids.
        if (v.getId() == R.id.taskMain_bottom_firstBtn || v.getId() == R.id.taskMain_bottom_regectBtn) {
            if (!App.context().getServer().hasAbility("MessageBat")) {
                showMsgDialog("请在服务端更新[MA]模块补丁。", false);
                return;
            }
            if (TextUtils.isEmpty(adapter.getSelectMsgIds())) {
                toastMsg("请至少选择一条消息");
                return;
            }
            // Mark-read is sent at once, while delete waits for the confirmation dialog. Both
            // reply to a MessageOperateVO, which reloads the list on success.
            if (v.getId() == R.id.taskMain_bottom_firstBtn) {
                // 设置已读
                updateMessageState(adapter.getSelectMsgIds(), new MessageOperateVO());
            } else if (v.getId() == R.id.taskMain_bottom_regectBtn) {
                // 删除
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.delete_message);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Selected ids are read again when the user confirms, not when the dialog
                        // opened.
                        deleteMessage(adapter.getSelectMsgIds(), new MessageOperateVO());
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }

    /*
     * 获取消息列表
     */
    private void getMessageList(String messageType, String messagePriority, String statuscode,
                                String date, int start, int pageSize, WABaseActivity.OnVORequestedListener requestListener) {

        // Group and user ids are read from preferences on each call.
        String strGroupID = readPreference("GROUP_ID");
        String strCurrentUserID = readPreference("USER_ID");
        WAComponentInstancesVO wacisVO = new WAComponentInstancesVO();
        // Builds one WA00003 component with a single list action. The pageSize parameter, not the
        // field, becomes count, which lets MessageOperateVO reload several pages at once;
        // condition always comes from searchCondition.
        wacisVO.appendComponent("WA00003")
                .appendAction(ActionTypes.MESSAGE_GETMESSAGELIST)
                .appendParameter("groupid", strGroupID)
                .appendParameter("usrid", strCurrentUserID)
                .appendParameter("type", messageType)
                .appendParameter("priority", messagePriority)
                .appendParameter("statuscode", statuscode)
                .appendParameter("date", date)
                .appendParameter("start", String.valueOf(start))
                .appendParameter("count", String.valueOf(pageSize))
                .appendParameter("condition", searchCondition);
        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, wacisVO,
                requestListener);

    }

    /**
     * updateMessageState:设置消息已读
     */
    private void updateMessageState(String messageIds, WABaseActivity.OnVORequestedListener requestListener) {
        // The whole id string from the adapter is sent as one msgid parameter.
        ParamTagVO param = new ParamTagVO("msgid", messageIds);
        ParamTagVO[] params = new ParamTagVO[]{param};
        // This dialog stays open until MessageOperateVO reports a failure or the reload that
        // follows success completes.
        maProgressDialog.show();
        requestVOex(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
                "WA00003",
                ActionTypes.MESSAGE_UPDATEMESSAGESTATE,
                requestListener, params);
    }

    /**
     * deleteMessage:删除消息
     */
    private void deleteMessage(String messageIds, WABaseActivity.OnVORequestedListener requestListener) {
        ParamTagVO param = new ParamTagVO("msgid", messageIds);
        ParamTagVO[] params = new ParamTagVO[]{param};
        maProgressDialog.show();
        requestVOex(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
                "WA00003",
                ActionTypes.MESSAGE_DELETEMESSAGE,
                requestListener, params);
    }

    /*
     * 获取消息按钮列表
     */
    private void getButtonListAndFirstMessageList(WABaseActivity.OnVORequestedListener requestListener) {
        // Puts two actions in one WA00003 component, so a single round trip returns both the tab
        // buttons and the first page for the first-load branch.
        WAComponentInstancesVO wacisVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> wacArrayList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO mWAComponentInstanceVO = new WAComponentInstanceVO();
        mWAComponentInstanceVO.setComponentid("WA00003");
        //Actions
        Actions actions = new Actions();
        ArrayList<Action> actionArray = new ArrayList<Action>();
        //Action1 --getMessageButtonList
        Action action1 = new Action();
        action1.setActiontype(ActionTypes.MESSAGE_GETMESSAGEBUTTONLIST);
        ReqParamsVO reqParamsVO1 = new ReqParamsVO();
        ArrayList<ParamTagVO> paramerList1 = new ArrayList<ParamTagVO>();
        String strGroupID = readPreference("GROUP_ID");
        String strCurrentUserID = readPreference("USER_ID");

        paramerList1.add(new ParamTagVO("groupid", strGroupID));
        paramerList1.add(new ParamTagVO("usrid", strCurrentUserID));
        paramerList1.add(new ParamTagVO("statusType", currentStatusType));

        reqParamsVO1.setParamlist(paramerList1);
        action1.setParamstags(reqParamsVO1);
        actionArray.add(action1);
        //Action2 --getMessageList
        Action action2 = new Action();
        action2.setActiontype(ActionTypes.MESSAGE_GETMESSAGELIST);
        ReqParamsVO reqParamsVO2 = new ReqParamsVO();
        ArrayList<ParamTagVO> paramerList2 = new ArrayList<ParamTagVO>();
        paramerList2.add(new ParamTagVO("groupid", strGroupID));
        paramerList2.add(new ParamTagVO("usrid", strCurrentUserID));
        paramerList2.add(new ParamTagVO("type", currentMessageType));
        paramerList2.add(new ParamTagVO("priority", currentMessagePriority));
        paramerList2.add(new ParamTagVO("statuscode", currentStatuscode));
        // The first page is always requested with an empty keyword, whatever searchCondition
        // holds.
        paramerList2.add(new ParamTagVO("condition", ""));
        paramerList2.add(new ParamTagVO("date", getCurrentDate()));
        // Takes pageStart and the pageSize field, which are still 1 and 25 when initialData calls
        // this.
        paramerList2.add(new ParamTagVO("start", String.valueOf(pageStart)));
        paramerList2.add(new ParamTagVO("count", String.valueOf(pageSize)));
        reqParamsVO2.setParamlist(paramerList2);
        action2.setParamstags(reqParamsVO2);
        actionArray.add(action2);

        actions.setActions(actionArray);
        mWAComponentInstanceVO.setActions(actions);
        wacArrayList.add(mWAComponentInstanceVO);
        wacisVO.setWaci(wacArrayList);

        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, wacisVO,
                requestListener);
    }

    /**
     * 根据配置生成按钮列表
     *
     * @param instancesVo
     */
    private void parseButtonList(WAComponentInstancesVO instancesVo) {

        // Only the first WA00003 component is read, and the method returns after it.
        for (WAComponentInstanceVO wacVo : instancesVo.getWaci()) {
            if ("WA00003".equals(wacVo.getComponentid())) {
                for (Action action : wacVo.getActions().getActions()) {
                    if (ActionTypes.MESSAGE_GETMESSAGEBUTTONLIST.equals(action.getActiontype())) {
                        ResResultVO resResultVO = action.getResresulttags();
                        // A nonzero flag leaves the tabs unset and the parallel lists empty.
                        if (resResultVO.getFlag() != 0)
                            return;
                        List scresList = resResultVO.getServcieCodesRes().getScres();
                        // Only the first service result and the first entry of its data list are
                        // used.
                        List buttonLists = ((ServiceCodeRes) scresList.get(0)).getResdata().getList();
                        MessageButtonListVO buttonlistVO = (MessageButtonListVO) buttonLists.get(0);

                        List<MessageButtonVO> buttons = buttonlistVO.getButtonList();
                        // Appends to the parallel lists without clearing them, which relies on
                        // this running only for the first response.
                        for (MessageButtonVO buttonVO : buttons) {
                            buttonNameArray.add(buttonVO.getStatusname());
                            buttonStatusArray.add(buttonVO.getStatuscode());
                        }
                        // Tabs and their listener are set up only when at least one button came
                        // back.
                        if (buttonNameArray.size() > 0) {
                            String[] buttonNames = new String[buttonNameArray.size()];
                            for (int i = 0; i < buttonNameArray.size(); i++) {
                                buttonNames[i] = buttonNameArray.get(i);
                            }
                            mGroupTabView.setTabs(buttonNames);
                            mGroupTabView.setGroupTabListener(new MAGroupTabView.GroupTabListener() {
                                @Override
                                public void onTabChange(String oldTab, String newTab) {
                                    // indexOf maps the chosen label back to its status code. If
                                    // two labels are the same, both resolve to the first one's
                                    // code.
                                    currentStatuscode =
                                            buttonStatusArray.get(buttonNameArray.indexOf(newTab));
                                    setReadButtonEnable(currentStatuscode);
                                    pageStart = 1;
                                    currentDate = getCurrentDate();
                                    // A tab change drops the keyword and clears the search bar
                                    // before requesting page 1 of the new tab.
                                    searchCondition = "";
                                    mSearchBarView.setText("");
                                    maProgressDialog.show();
                                    getMessageList(currentMessageType, currentMessagePriority,
                                            currentStatuscode,
                                            getCurrentDate(), pageStart, pageSize,
                                            new MyOnVORequestListener(ACTION_CHANGE_MESSAGELIST));
                                }
                            });
                        }
                        return;
                    }
                }
                return;
            }
        }

    }

    private void setReadButtonEnable(String statuscode) {
        // "N" and "ALL" enable the read button, and "Y" greys it out. Any other code leaves the
        // button as it was.
        if ("N".equals(statuscode) || "ALL".equals(statuscode)) {
            readButton.setEnabled(true);
            readButton.setTextColor(Color.BLACK);
            readButton.setBackgroundResource(R.drawable.audit_common_button);
        } else if ("Y".equals(statuscode)) {
            readButton.setEnabled(false);
            readButton.setTextColor(Color.GRAY);
            readButton.setBackgroundResource(R.drawable.list_groupedtitle);
        }
    }

    /**
     * 根据配置渲染列表
     *
     * @param instancesVo
     */
    private List<MessageListGroupData> parseMessageList(WAComponentInstancesVO instancesVo) {
        // Returns null when the flag is nonzero, the group list is missing, or no matching
        // component or action is found. The callers treat null like an empty list.
        for (WAComponentInstanceVO wacVo : instancesVo.getWaci()) {
            if ("WA00003".equals(wacVo.getComponentid())) {
                for (Action action : wacVo.getActions().getActions()) {
                    if (ActionTypes.MESSAGE_GETMESSAGELIST.equals(action.getActiontype())) {
                        ResResultVO resResultVO = action.getResresulttags();
                        if (resResultVO.getFlag() != 0)
                            return null;
                        List scresList = resResultVO.getServcieCodesRes().getScres();
                        List resList = ((ServiceCodeRes) scresList.get(0)).getResdata().getList();
                        MessageListVO messageListVO = (MessageListVO) resList.get(0);

                        List<MessageGroupVO> groupList = messageListVO.getGroup();
                        if (groupList != null) {
                            List<MessageListGroupData> groupDataList = new ArrayList<MessageListGroupData>();
                            for (MessageGroupVO messageGroupVO : groupList) {
                                MessageListGroupData groupData = new MessageListGroupData();
                                groupData.setGroupName(messageGroupVO.getName());
                                List<MessageVO> messageList = messageGroupVO.getMessage();
                                List<Map<String, String>> itemDatalist = new ArrayList<Map<String, String>>();
                                for (MessageVO messageVO : messageList) {
                                    // Each message is flattened into a string map, and the adapter
                                    // and onChildClick look up its values by these keys.
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("title", messageVO.getTitle());
                                    map.put("msgId", messageVO.getMessageid());
                                    map.put("senderName", messageVO.getSendername());
                                    map.put("date", messageVO.getDate());
                                    map.put("priority", messageVO.getPriority());
                                    map.put("type", messageVO.getType());
                                    map.put("isread", messageVO.getIsread());
                                    itemDatalist.add(map);
                                }
                                groupData.setItems(itemDatalist);
                                groupDataList.add(groupData);
                            }
                            return groupDataList;
                        } else
                            return null;
                    }
                }
                return null;
            }
        }
        return null;
    }

    //以下划线开头，保留字母和数字，':'到'@'之间的字符替换为下划线
    private String strfilter(String param) {
        // Starts with "_", keeps ASCII letters and digits, turns ':' through '@' into '_', and
        // drops everything else. For example, "ab:C.9" becomes "_ab_C9", and an empty string gives
        // "_".
        StringBuilder newSb = new StringBuilder();

        char[] sb = param.toCharArray();
        int len = sb.length;
        newSb.append("_");
        for (int i = 0; i < len; ++i) {
            char one = sb[i];
            if (one <= '9' && one >= '0') {
                newSb.append(String.valueOf(one));
            } else if (one <= 'z' && one >= 'a') {
                newSb.append(String.valueOf(one));
            } else if (one <= 'Z' && one >= 'A') {
                newSb.append(String.valueOf(one));
            } else if (one <= '@' && one >= ':') {
                newSb.append('_');
            }
        }
        return newSb.toString();
    }


}
