/*
 * Shows the current user's own broadcasts, fetched page by page from the client on a background
 * thread, grouped under time-period titles, with search, pull-to-refresh, load-more, detail view,
 * long-press delete and a link to the release screen. initData sends a (search text, offset, page
 * size) tuple to getSelfBroadCast, and the callback posts a Message with what 0 to
 * broadCastHandler. In that message arg1 0 carries a page, 1 carries error text and 2 means
 * nothing new. The handler merges pages into broadcasts through filterRepetBroadCast, rebuilds
 * groupTitles and hbroadcasts through filterBroadCastDate, and then setAdapter redraws the list.
 * Callers set loadType and currentPageIndex before calling initData, and the handler reads them
 * again when the reply arrives.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.adapter.SendBroadCastAdapter;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastContract;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastPackageContract;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple3;
import com.galnovex.u8.ece.utu.customcontrol.PullToRefreshExpandableListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MyBroadCastActivity extends BaseActivity {
    /**
     * 个人的广播
     */
    private ExpandableListView my_broadcast;     //  发送广播列表
    private EditText edt_search;                 //  搜索框
    private UTUAppBase utuAppBase;
    /**
     * Page size used both as the request limit and as the offset step, so page 3 asks for rows
     * starting at (3 - 1) * 20 = 40.
     */
    private int pageRealitySize = 20;            // 页面一次显示的总数
    private int currentPageIndex = 1;            // 当前页码 (默认当前第一页)
    /**
     * Set from RowCount of the last non-empty reply; setAdapter compares it with broadcasts.size()
     * to decide whether more rows remain.
     */
    private int dataCount = 0;                   // 总的数据量
    private int loadType = 0;                    // 加载类型: 0 初始化;1下拉刷新;2滚动更多
    /**
     * Rebuilt on the worker thread on every initData call from searchTxt and currentPageIndex.
     */
    private UTUTuple3<String, Integer, Integer> tu; //  搜索条件 (获取自己的广播)
    private String searchTxt = "";
    /**
     * Accumulates every page received since the last search or clear; the grouped view is always
     * rebuilt from this list.
     */
    private List<BroadcastContract> broadcasts;                         //  所有的广播列表
    /**
     * Handed to the adapter in initView, so it must be cleared and refilled in place and never
     * replaced by a new map.
     */
    private HashMap<String, List<BroadcastContract>> hbroadcasts;      //  按分组名称存放的广播
    /**
     * Shared with the adapter like hbroadcasts; its order is the group order on screen and its
     * entries are the map keys.
     */
    private List<String> groupTitles;                                   //  分组名称 (求出今天昨天)
    private BroadcastPackageContract broadcastPackageContract;
    private boolean isExistsFootView = false;
    /**
     * Set by the Enter key; the next reply empties broadcasts before merging, so search results do
     * not mix with earlier rows.
     */
    private boolean isSearch = false;
    private SendBroadCastAdapter sendBroadCastAdapter;
    private PullToRefreshExpandableListView ptrElv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybroadcast);
        utuAppBase = UTUAppBase.getUTUAppBase();
        initView();
    }


    @SuppressWarnings("deprecation")
    public void initView() {
        edt_search = (EditText) findViewById(R.id.edt_search);
        edt_search.setHint(R.string.search_broadcast);
        edt_search.setHintTextColor(getResources().getColor(R.color.border));
        edt_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH|EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        broadcasts = new ArrayList<BroadcastContract>();
        groupTitles = new ArrayList<String>();
        hbroadcasts = new HashMap<String, List<BroadcastContract>>();

        // The adapter keeps references to groupTitles and hbroadcasts, which is why
        // filterBroadCastDate mutates both rather than reassigning them.
        sendBroadCastAdapter = new SendBroadCastAdapter(this, groupTitles, hbroadcasts);
        ptrElv = (PullToRefreshExpandableListView) findViewById(R.id.my_broadcast);
        ptrElv.setIsShowFoot(false);
        my_broadcast = ptrElv.getExpandableListView();
        // The footer is added to the list by hand and starts hidden; setAdapter later shows its
        // text only while more rows are expected.
        my_broadcast.addFooterView(ptrElv.mFooterView);
        ptrElv.mFooterTextView.setVisibility(View.GONE);
        ptrElv.mFooterLoadingView.setVisibility(View.GONE);

        my_broadcast.setAdapter(sendBroadCastAdapter);
        // The release button is hidden only when a client exists and its permission contract
        // disallows sending; with no client it stays visible.
        if (utuAppBase.getClient()!=null && !utuAppBase.getClient().getUserChatPermissionContract().EnableSendBroadcast) {
            findViewById(R.id.release_broadcast).setVisibility(View.GONE);
        }

        ptrElv.setOnPullDownListener(new PullToRefreshExpandableListView.OnPullDownListener() {

            /**
             * 刷新监听
             */
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 without clearing broadcasts; rows already held are
                // dropped from the reply by filterRepetBroadCast.
                loadType = 1;
                currentPageIndex = 1;
                initData();
            }

            @Override
            public void onMore() {
                loadType = 2;
                // Incremented before the request; on error the handler decrements it again so the
                // next load-more repeats the same page.
                currentPageIndex++;
                initData();
            }
        });

        //二级列表点击事件
        my_broadcast.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent();
                // groupPosition indexes groupTitles to get the map key, and childPosition indexes
                // that group's list, matching the order filterBroadCastDate built.
                intent.putExtra("broadcast",(Serializable)hbroadcasts.get(groupTitles.get(groupPosition)).get(childPosition));
                intent.setClass(MyBroadCastActivity.this,BroadCastDetailActivity.class);
                startActivity(intent);
                // Returning false leaves the click unconsumed after the detail screen is started.
                return false;
            }
        });

        //长按删除消息
        my_broadcast.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv_title =(TextView) view.findViewById(R.id.broadcast_title);
                // Only rows whose title view carries a BroadcastContract tag open the delete
                // dialog; other rows return false and the long click passes on.
                if(tv_title.getTag() != null){
                    deleteBroadCast((BroadcastContract)tv_title.getTag());
                    return true;
                }
              return false;
            }
        });

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the pull-down header each time the screen returns to the foreground.
        ptrElv.hideHeadView();
    }

    public void setAdapter(){
        // 所有的数据全部加载完毕取消尾部
        if (broadcasts.size () < dataCount) {
            if (broadcasts != null && broadcasts.size()>= 0 && dataCount < (pageRealitySize)) {
                ptrElv.mFooterTextView.setVisibility(View.GONE);
            } else {
                ptrElv.mFooterTextView.setVisibility(View.VISIBLE);
            }

        } else {
            ptrElv.mFooterTextView.setVisibility(View.GONE);
            ptrElv.mFooterLoadingView.setVisibility(View.GONE);
        }


        sendBroadCastAdapter.notifyDataSetChanged();
        // loadType decides which pull state to end: load-more for 2, refresh for initial load and
        // refresh.
        if(loadType==2){
            ptrElv.notifyDidMore();
        }else{
            ptrElv.notifyDidRefresh();
        }
        // Every group is expanded after each redraw so children are visible without tapping
        // headers.
        for (int i = 0; i < sendBroadCastAdapter.getGroupCount(); i++){
            my_broadcast.expandGroup(i);
       }

    }

    public void deleteBroadCast(final BroadcastContract contract){
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.prompt))
                .setMessage(getString(R.string.broadcast_delete_tips))
                .setPositiveButton(getString(R.string.broadcast_yes_tips), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete request carries a one-element id list and no callback, so the
                        // row is removed locally and the view regrouped without waiting for any
                        // server result.
                        List<String> ids = new ArrayList<String>();
                        ids.add(contract.MessageID);
                        UTUTuple1<List<String>> tu = new UTUTuple1<List<String>>(ids);
                        UTUApplication.getUTUAppBase().getClient().send(BroadcastMessageTypeEnum.DeleteSelfBroadCast.value(), tu,null);
                        broadcasts.remove(contract);
                        filterBroadCastDate(broadcasts);
                        setAdapter();

                    }
                })
                .setNegativeButton(getString(R.string.broadcast_cancel_tips), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Created as a field during activity construction, so it is bound to the main thread's looper
     * and all list and view updates happen there.
     */
    Handler broadCastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (msg.arg1 == 1) {
                    // Error or timeout: the text is toasted and the pending pull state is ended
                    // without touching the loaded data.
                    toast("" + msg.obj, true, 1);
                    if (loadType == 2) {
                        currentPageIndex--;
                        ptrElv.notifyDidMore();
                    } else {
                        ptrElv.notifyDidRefresh();
                    }
                }else if (msg.arg1 == 2) {
                    // 清除前面的条件获取总的数据
                    if (isSearch) {
                        broadcasts.clear();
                        isSearch = false;
                    }
                    filterBroadCastDate(broadcasts);
                    setAdapter();
                }else{
                    // A page reply without a package object is ignored, which leaves any pull
                    // state still open.
                    if(msg.obj==null){
                        return;
                    }
                    broadcastPackageContract = (BroadcastPackageContract) msg.obj;
                    dataCount = broadcastPackageContract.RowCount;

                    if (isSearch) {
                        broadcasts.clear();
                        isSearch = false;
                    }
                    // The new page is deduplicated against held rows, appended, and then the whole
                    // list is regrouped and redrawn.
                    filterRepetBroadCast(broadcastPackageContract.BroadcastContractsList);
                    filterBroadCastDate(broadcasts);
                    setAdapter();
                    }
                }
            }
    };

    public void initData() {

        new Thread(new Runnable() {
            @Override
            public void run() {


                // Offset is (currentPageIndex - 1) * pageRealitySize, read on this worker thread
                // when the request is built.
                tu = new UTUTuple3<String, Integer, Integer>(searchTxt, (currentPageIndex - 1)
                        * pageRealitySize, pageRealitySize);
                // Without a client the arg1 2 path runs, so the list is redrawn from what is held
                // and the pull state ends.
                if (UTUApplication.getUTUAppBase().getClient() == null) {
                    broadCastHandler.obtainMessage(0, 2, 0).sendToTarget();
                    return;
                }
                UTUApplication.getUTUAppBase().getClient().getUserManager().getSelfBroadCast(BroadcastMessageTypeEnum.GetSelfBroadCast.value(), tu, new UTUCallback() {

                    @Override
                    public void onComplete(byte[] data) {
                        BroadcastPackageContract packageContract = ContractBase
                                .getInstance(BroadcastPackageContract.class, data);
                        Message msg = new Message();
                        msg.what = 0;
                        // A null package or an empty or null list is reported as arg1 2, the same
                        // as no data.
                        if (packageContract != null && packageContract.BroadcastContractsList != null && packageContract.BroadcastContractsList.size() > 0) {
                            msg.arg1 = 0;
                            msg.obj = packageContract;
                            broadCastHandler.sendMessage(msg);
                        } else {
                            msg.arg1 = 2;
                            broadCastHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(CallbackErrorTypeEnum errorType,
                                        String errorMsg) {
                        super.onError(errorType, errorMsg);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.arg1 = 1;
                        msg.obj = errorMsg;
                        broadCastHandler.sendMessage(msg);
                    }

                    @Override
                    public void onTimeout() {
                        super.onTimeout();
                        Message msg = new Message();
                        msg.what = 0;
                        msg.arg1 = 1;
                        // Timeout is reported like an error, using a fixed resource string as the
                        // toast text.
                        msg.obj = getString(R.string.broadcast_load_timeout);
                        broadCastHandler.sendMessage(msg);
                    }
                });
            }
        }).start();
    }

    public void vOnClick(View v) {
        if (v.getId() == R.id.ll_broadcast_list_back) {
            finish();
        } else if (v.getId() == R.id.release_broadcast) {
            Intent intent = new Intent();
            intent.setClass(this,BroadCastReleaseActivity.class);
            // Request code 1200 is matched in onActivityResult to reload from page 1 when the
            // release screen returns.
            startActivityForResult(intent,1200);
        }
    }

    /**
     * 过滤条件重复数据
     * @param msgs
     */
    public void filterRepetBroadCast(List<BroadcastContract> msgs){
        // Null or empty input is a no-op, and the first batch is appended whole without any
        // comparison.
        if(msgs==null || msgs.size()<=0){
            return;
        }
        if(broadcasts.size()==0){
            broadcasts.addAll(msgs);
            return;
        }
        // Removes from the incoming list, which mutates the caller's list, each item whose
        // MessageID matches a held one ignoring case. If the held list has "A1" and the reply has
        // "a1" and "B2", only "B2" is added.
        Iterator<BroadcastContract> ite = msgs.iterator();
        while (ite.hasNext()) {
            BroadcastContract contract = ite.next();
            for (BroadcastContract brocontract : broadcasts) {
                if (contract.MessageID.equalsIgnoreCase(brocontract.MessageID)) {
                    ite.remove();
                }
            }
        }
        broadcasts.addAll(msgs);
    }

    /**
     * 按发送时间倒序排列广播, 并根据发送时间分组
     */
    public void  filterBroadCastDate(List<BroadcastContract> msgs){
        // Both shared structures are emptied first, so a null list leaves the screen with no
        // groups.
        hbroadcasts.clear();
        groupTitles.clear();
        if(msgs == null){
            return;
        }
        // Sorts newest first in place; a missing SendTime is treated as 1990/01/01 and sorts
        // behind anything sent later.
        Collections.sort(msgs, new Comparator<BroadcastContract>() {
            @Override
            public int compare(BroadcastContract contract, BroadcastContract contract2) {
                Date msg1 = contract.SendTime;
                Date msg2 = contract2.SendTime;
                if(msg1==null){
                    msg1 = new Date("1990/01/01");
                }
                if(msg2==null){
                    msg2 = new Date("1990/01/01");
                }
                return msg2.compareTo(msg1);
            }
        });
        // Because the list is sorted newest first, titles are added in order of first appearance,
        // and each group's list keeps descending time order.
        for(BroadcastContract contract : msgs){
            String date = compareToTime(contract.SendTime == null ? new Date("1990/01/01") : contract.SendTime);
            if(!groupTitles.contains(date)){
                groupTitles.add(date);
            }
            List<BroadcastContract> hbs =null;
            if(hbroadcasts.containsKey(date)){
                hbs =  hbroadcasts.get(date);
            }else{
                hbs = new ArrayList<BroadcastContract>();
            }
            hbs.add(contract);
            hbroadcasts.put(date,hbs);
        }


    }

    /**
     * 根据发送时间求出分组名称
     */
    @SuppressWarnings("deprecation")
    public String compareToTime(Date date) {
        // Stays empty when no branch matches, and such rows then share one group under that empty
        // title.
        String title = "";
        long time = date.getTime();
        long days = (new Date().getTime() - time) / 86400000L;
        Calendar sendCalendar = Calendar.getInstance();
        sendCalendar.setTime(date);
        // DAY_OF_WEEK_IN_MONTH puts days 1 to 7 of a month in bucket 1 and days 8 to 14 in bucket
        // 2. With today the 10th, a same-month send on the 9th shares the bucket and gets
        // time_date_01, while one on the 3rd differs by 1 and gets time_date_02.
        int nowWeekInMonth = Calendar.getInstance().get(Calendar.DAY_OF_WEEK_IN_MONTH);
        int sendWeekInMonth = sendCalendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
        Calendar nowCalendar = Calendar.getInstance();
        boolean sameYear = nowCalendar.get(Calendar.YEAR) == sendCalendar.get(Calendar.YEAR);
        boolean sameMonth = sameYear && nowCalendar.get(Calendar.MONTH) == sendCalendar.get(Calendar.MONTH);
        if (sameMonth && nowWeekInMonth == sendWeekInMonth) {
            title = getResources().getString(R.string.time_date_01);
        } else if (sameMonth && nowWeekInMonth - sendWeekInMonth == 1) {
            title = getResources().getString(R.string.time_date_02);
        } else if (sameMonth) {
            title = getResources().getString(R.string.time_date_03);
        } else if (sameYear && new Date().getMonth() - date.getMonth() == 1) {
            title = getResources().getString(R.string.time_date_04);
        } else if (new Date().getYear() - date.getYear() >= 1) {
            title = getResources().getString(R.string.time_date_05);
        } else if (new Date().getMonth() - date.getMonth() >= 2) {
            title = getResources().getString(R.string.time_date_06);
        }
        return title;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any Enter key event hides the keyboard when the input method is active, then starts a
        // new search from page 1 with the current box text.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            isSearch = true;
            currentPageIndex = 1;
            searchTxt = "" + edt_search.getText();
            // Cleared immediately, and isSearch makes the handler clear it again on reply, so rows
            // arriving from an earlier request are also dropped.
            broadcasts.clear();
            initData();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if(requestCode==1200){
            // Reloads from page 1 as an initial load whenever the release screen returns, whatever
            // its result code.
            loadType = 0;
            currentPageIndex = 1;
            initData();
        }
    }
}
