/*
 * Shows the messages for one date, fetched from the server in pages, as a grouped list that stays
 * expanded, with filter buttons for read status. onCreate reads the date extra and builds the
 * button labels and their status codes, then initView wires the list, the buttons and pull refresh
 * and sends the first request. Every request goes through getMessageList with the shared filter
 * and paging fields. Its reply lands in MyOnVORequestListener, which parses it with
 * parseMessageList and either swaps in a new adapter or shows the empty panel. Tapping a message
 * hands its ID and priority to App.productManager to load a message-detail module.
 */
package wa.android.schedule;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.messagecenter.MessageGroupVO;
import nc.vo.wa.component.messagecenter.MessageListVO;
import nc.vo.wa.component.messagecenter.MessageVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.view.WABtnAddView;
import wa.android.common.view.WAEXLoadListView;
import wa.android.constants.PortalMessageInfo;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.schedule.data.MessageListGroupData;
import wa.android.staffaction.adapter.MessageListAdapter;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class RelatedMessageActivity extends BaseActivity {
    private WABtnAddView btnAddView;
    /**
     * Index of the first message requested, not a page number: each next-page load adds pageSize,
     * giving 1, 51, 101.
     */
    private int pageStart = 1;
    private int pageSize = 50;
    private WAEXLoadListView listView;
    private LinearLayout noDataPanel;
    private MessageListAdapter adapter;
    private List<MessageListGroupData> messageGroupList;
    private ProgressDialog progressDlg;
    private ArrayList<String> buttonNameArray;
    private ArrayList<String> buttonStatusArray;
    /**
     * Status sent with every request; "N" matches the first filter button, and a button tap
     * replaces it from buttonStatusArray.
     */
    private String currentStatuscode = "N";
    /**
     * Type and priority never change here and go out with every request.
     */
    private String currentMessageType = "prealert,pareport";
    private String currentMessagePriority = String.valueOf(0);
    /**
     * The date extra from the launching intent, sent as-is with each request; getStringExtra
     * yields null when it is absent.
     */
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_main_crm);
        date = getIntent().getStringExtra("date");
        messageGroupList = new ArrayList<MessageListGroupData>();     //组
        // Must run before initView, which adds the filter buttons to btnAddView.
        initMyAddBtnView();          //初始化按钮栏

        buttonNameArray = new ArrayList<String>();
        buttonNameArray.add("未读");
        buttonNameArray.add("已读");
        buttonNameArray.add("全部");


        // Parallel to buttonNameArray: the tapped button's index picks the status code at the same
        // position.
        buttonStatusArray = new ArrayList<String>();
        buttonStatusArray.add("N");
        buttonStatusArray.add("Y");
        buttonStatusArray.add("ALL");
        // Runs after both lists exist, because it builds the buttons from them and sends the first
        // request.
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("消息列表");
        actionBar.showUpButton(true);
        final View customView = LayoutInflater.from(this).inflate(
                R.layout.layout_checkrecord_actionbar_crm, null);
        TextView tv_date = (TextView) customView.findViewById(R.id.text_date);
        tv_date.setText("日程");
        actionBar.showCustomView(customView);
    }

    public void initMyAddBtnView() {
        btnAddView = (WABtnAddView) findViewById(R.id.messagemain_btn_add_view);
    }

    /**
     * @Description: 初始化控件
     */
    private void initView() {

        //进度条
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage("数据加载中...");
        progressDlg.setCancelable(false);
        progressDlg.setIndeterminate(true);

        noDataPanel = (LinearLayout) findViewById(R.id.messagemain_nodataPanel);
        listView = (WAEXLoadListView) findViewById(R.id.messagemain_messageListView);

        //group的监听事件
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        //setAdapter,将组信息设置到适配器中
        adapter = new MessageListAdapter(this, messageGroupList);
        listView.setAdapter(adapter);

        //setOnChildClickListener，消息的具体的点击事件
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // msgId and priority are read from the item maps built by parseMessageList and
                // become the detail screen's parameters.
                MessageListGroupData group = messageGroupList.get(groupPosition);
                String mid = group.getItemValue(childPosition, "msgId");
                String pri = group.getItemValue(childPosition, "priority");
                Map<String, String> map = new HashMap<String, String>();
                map.put("msgId", mid);
                map.put("priority", pri);
                PortalMessageInfo portalMessageInfo = new PortalMessageInfo(
                        "MessageDetailActivity",
                        PortalMessageInfo.PRODUCTFROMCRM, map);
                App.productManager().loadPublicModule(
                        RelatedMessageActivity.this,
                        PortalMessageInfo.PRODUCTFROMMTR, "TaskList",
                        PortalMessageInfo.PRODUCTFROMCRM, portalMessageInfo);
                return false;
            }
        });

        // Shown before the first request; both callbacks dismiss it.
        progressDlg.show();

        //按钮的监听事件
        btnAddView.addBtn(buttonNameArray, getResources().getColor(R.color.theme_color), new WABtnAddView.OnSelectBtnListener() {

            @Override
            public void onMyBtnClick(String btnName, int index) {

                //如果要转换 list数据，那么再这里需要刷新
                currentStatuscode = buttonStatusArray.get(index);
                pageStart = 1;
                progressDlg.show();
                //请求数据
                getMessageList(currentMessageType, currentMessagePriority, currentStatuscode, date, pageStart, pageSize,
                        new MyOnVORequestListener());
            }
        });

        listView.setOnRefreshListener(new WAEXLoadListView.OnRefreshListener() {
            public void onUpRefresh() {
                // Pull-down refresh reloads from the first message without showing the progress
                // dialog.
                pageStart = 1;
                getMessageList(currentMessageType, currentMessagePriority, currentStatuscode, date, pageStart, pageSize,
                        new MyOnVORequestListener());
            }

            public void onDownRefresh() {
                //加载下一页
                pageStart = pageStart + pageSize;
                getMessageList(currentMessageType, currentMessagePriority, currentStatuscode, date, pageStart, pageSize,
                        new MyOnVORequestListener());
            }

        });



        //传入date刷新
        getMessageList(currentMessageType, currentMessagePriority, currentStatuscode, date, pageStart, pageSize,
                new MyOnVORequestListener());
    }

    private void showListView() {
        noDataPanel.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Counts messages across all groups, not groups, for the last-page check.
     */
    private int calMessageListSize(List<MessageListGroupData> glist) {
        int size = 0;
        for (MessageListGroupData group : glist) {
            size += group.size();
        }

        return size;
    }

    private void showNoData() {
        noDataPanel.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void expandExListView() {
        for (int j = 0; j < messageGroupList.size(); j++) {
            listView.expandGroup(j);
        }
    }

    class MyOnVORequestListener implements WABaseActivity.OnVORequestedListener {

        @Override
        public void onVORequested(VOHttpResponse response) {

            // A null response, missing instances, a null parse result and an empty group list all
            // count as no data.
            boolean hasData = true;
            if (response == null || response.getmWAComponentInstancesVO() == null) {
                hasData = false;
            } else {
                // The list is shown before parsing; showNoData below hides it again when a first
                // page turns out empty.
                showListView();
                List<MessageListGroupData> glist = parseMessageList(response
                        .getmWAComponentInstancesVO());
                if (glist != null && glist.size() > 0) {
                    // Replaces the list and adapter with this reply's groups only, then expands
                    // every group.
                    messageGroupList = glist;
                    adapter = new MessageListAdapter(RelatedMessageActivity.this,
                            messageGroupList);
                    listView.setAdapter(adapter);
                    expandExListView();

                    // Fewer messages than pageSize across all groups marks the last page: 37 of 50
                    // stops further loading, while exactly 50 keeps it on.
                    if(calMessageListSize(glist)<pageSize){
                            listView.setCanLoad(false);
                    }else {
                        listView.setCanLoad(true);
                    }

                } else {
                    hasData = false;
                }
            }

            // An empty next page only ends loading; the messages shown stay.
            if (!hasData && pageStart > 1) {
                listView.setCanLoad(false);
            } else if (!hasData) {
                showNoData();
            }

            // Both run after every reply that reaches this callback, with or without data.
            listView.onRefreshComplete();
            progressDlg.dismiss();
        }

        @Override
        public void onVORequestFailed(VOHttpResponse response) {
            // A failed next page keeps the messages shown.
            if (pageStart == 1) {
                showNoData();
            }
            progressDlg.dismiss();
        }

    }

    /**
     * Sends eight parameters: group and user IDs read from preferences on each call, the filter,
     * the date, and the paging window as strings. They go to component WA00003 with the
     * message-list action, and the reply goes to the given listener.
     */
    private void getMessageList(String type, String priority,
                                String statuscode, String date, int start, int count,
                                WABaseActivity.OnVORequestedListener onVORequestedListener) {
        ParamTagVO[] pvos = new ParamTagVO[8];
        String groupId = readPreference("GROUP_ID");
        String usrId = readPreference("USER_ID");
        pvos[0] = new ParamTagVO("groupid", groupId);
        pvos[1] = new ParamTagVO("usrid", usrId);
        pvos[2] = new ParamTagVO("type", type);
        pvos[3] = new ParamTagVO("priority", priority);
        pvos[4] = new ParamTagVO("statuscode", statuscode);
        pvos[5] = new ParamTagVO("date", date);
        pvos[6] = new ParamTagVO("start", String.valueOf(start));
        pvos[7] = new ParamTagVO("count", String.valueOf(count));

        requestVOex(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
                "WA00003",
                ActionTypes.MESSAGE_GETMESSAGELIST, onVORequestedListener,
                pvos);
    }

    private List<MessageListGroupData> parseMessageList(
            WAComponentInstancesVO voInstancesVO) {
        // Returns at the first WA00003 instance it meets, whether or not it holds the message-list
        // action; every other outcome yields null.
        for (WAComponentInstanceVO instanceVO : voInstancesVO.getWaci()) {
            if ("WA00003".equals(instanceVO
                    .getComponentid())) {
                List<Action> mActions = instanceVO.getActions().getActions();
                for (Action action : mActions) {
                    if (ActionTypes.MESSAGE_GETMESSAGELIST.equals(action
                            .getActiontype())) {
                        ResResultVO messageListResult = action
                                .getResresulttags();
                        // Only a flag of 0 is parsed; any other flag yields null, which the caller
                        // treats as no data.
                        if (messageListResult.getFlag() == 0) {
                            // Only the first service result and the first element of its data list
                            // are read, the latter as a MessageListVO.
                            ServiceCodeRes codeRes = messageListResult
                                    .getServcieCodesRes().getScres().get(0);
                            MessageListVO messageListVO = (MessageListVO) codeRes
                                    .getResdata().getList().get(0);
                            List<MessageGroupVO> list = messageListVO.getGroup();

                            if (list != null) {
                                List<MessageListGroupData> destList = new ArrayList<MessageListGroupData>();
                                for (MessageGroupVO groupVO : list) {
                                    MessageListGroupData groupData = new MessageListGroupData();
                                    groupData.setGroupName(groupVO.getName());
                                    List<Map<String, String>> messageList = new ArrayList<Map<String, String>>();
                                    for (MessageVO msg : groupVO.getMessage()) {
                                        // The child-tap handler reads msgId and priority back from
                                        // these keys.
                                        Map<String, String> itemMap = new HashMap<String, String>();
                                        itemMap.put("title",
                                                msg.getTitle());
                                        itemMap.put("msgId",
                                                msg.getMessageid());
                                        itemMap.put("senderName",
                                                msg.getSendername());
                                        itemMap.put("date",
                                                msg.getDate());
                                        itemMap.put("priority",
                                                msg.getPriority());
                                        itemMap.put("type",
                                                msg.getType());
                                        itemMap.put("isread",
                                                msg.getIsread());
                                        messageList.add(itemMap);
                                    }
                                    groupData.setItems(messageList);
                                    destList.add(groupData);
                                }
                                // An empty group list gives an empty list, which the caller also
                                // treats as no data.
                                return destList;
                            } else {
                                return null;
                            }
                        } else {
                            return null;
                        }
                    }
                }
                // 消息组件中没有对应的动作
                return null;
            }
        }

        return null;
    }


}
