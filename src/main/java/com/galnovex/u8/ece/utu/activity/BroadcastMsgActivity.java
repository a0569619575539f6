/*
 * Shows the broadcast messages stored in the local database as a scrollable list, with
 * pull-to-refresh fetching newer ones from the server. Loading follows one pattern. A worker
 * thread reads a page through BroadcastData, then the UI thread merges it into broadcastList and
 * posts REFRESH_DATA and UPDATE_READSTATE to this activity's handler callback. REFRESH_DATA
 * removes duplicates and redraws the list. UPDATE_READSTATE clears unread counts and reports read
 * IDs to the server. The screen also offers a popup menu for publishing or viewing one's own
 * broadcasts, long-press deletion, an adapter message 100 that opens a linked page, and
 * file-transfer progress kept in a map shared with the client.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.adapter.BroadcastMsgListAdapter;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.BroadcastData;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastContract;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastPackageContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.customcontrol.PullDownView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BroadcastMsgActivity extends BaseActivity implements Handler.Callback {

    private static final String TAG = "BroadcastMsg";

    private final String URL = "broadcast_url";
    private final String TITLE = "broadcast_title";
    private PullDownView pdvBroadcast;

    /**
     * IDs of unread broadcasts. A worker thread sets them in loadBroadcastMsgData, and
     * updateReadState reads them on the main thread.
     */
    private List<String> unreadList;
    // 消息列表及相关
    private ListView lvBroadcast;
    /**
     * Changed only on the UI thread. Index 0 holds the entry the pull-to-refresh path treats as
     * newest.
     */
    private List<BroadcastContract> broadcastList;
    private BroadcastMsgListAdapter adapter;
    private static final int REFRESH_DATA = 0;
    /**
     * Built with this activity as its Callback, so every message posted by the adapter or loaders
     * ends up in handleMessage.
     */
    private Handler handler;
    private UTUAppBase myApp;
    private String chatID;
    private String currentUser;
    /**
     * List position to scroll to after the next REFRESH_DATA. loadBroadcastMsgData sets it
     * according to the load type.
     */
    private int currentLocation = 0;

    /* 发布通告 / 我的通告页面的请求码 */
    private static final int PUBLISH_BROADCAST = 1100;
    private static final int UPDATE_READSTATE = 1;
    /**
     * Same map object the client's file-transfer listener holds, so values written here and there
     * are shared. Keys are broadcast MessageIDs.
     */
    public HashMap<String, Integer> progress_Num;
    /**
     * Also taken from the file-transfer listener. getMessage uses it to turn a transfer key into a
     * MessageID for progress_Num.
     */
    public HashMap<String, String> projects;
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broadcast_list);
        handler = new Handler(this);
        myApp = UTUApplication.getUTUAppBase();
        chatID = getIntent().getStringExtra("chatID");
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this chat as the top activity while the screen is visible. The mark is cleared in
        // onPause before super.onPause.
        UTUApplication.getUTUApplication().setTopActivityCode(chatID);
        // Returning to the screen also marks the loaded unread broadcasts as read.
        handler.sendEmptyMessage(UPDATE_READSTATE);
    }

    @Override
    protected void onPause() {
        UTUApplication.getUTUApplication().setTopActivityCode(null);
        super.onPause();
    }

    private void initView() {
        pdvBroadcast = (PullDownView) this.findViewById(R.id.pdv_broadcast);
        // Only pull-down loads data. onMore is empty and the footer is hidden, so older pages
        // aren't fetched by scrolling.
        pdvBroadcast.setOnPullDownListener(new PullDownView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                upMoreData();
            }

            @Override
            public void onMore() {
            }
        });
        pdvBroadcast.setIsShowFoot(false);
        lvBroadcast = pdvBroadcast.getListView();
        lvBroadcast.setDivider(null);
        broadcastList = new ArrayList<BroadcastContract>();
        progress_Num = UTUAppBase.getUTUAppBase().getClient().getUTUFileTransferingListener().progress_Num;
        projects = UTUAppBase.getUTUAppBase().getClient().getUTUFileTransferingListener().projectIds;
        // The adapter gets the handler so a row can post message 100, with its position in arg1,
        // to open a broadcast's link.
        adapter = new BroadcastMsgListAdapter(this, broadcastList, handler);
        lvBroadcast.setAdapter(adapter);
        pdvBroadcast.notifyDidLoad();
        lvBroadcast.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into broadcastList.
                final BroadcastContract contract = broadcastList.get(position);
                deleteBroadCast(contract);
                return true;
            }
        });
    }

    /**
     * Asks for confirmation, then deletes the broadcast from the database. It is removed from the
     * list and the adapter refreshed only if the delete reported at least one affected row.
     */
    public void deleteBroadCast(final BroadcastContract contract) {
        AlertDialog builder = null;
        builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.prompt))
                .setTitle(getString(R.string.broadcast_delete_tips))
                .setPositiveButton(getString(R.string.broadcast_yes_tips), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        BroadcastData bd = new BroadcastData(getApplicationContext());
                        int result = bd.deleteBroadCast(contract.MessageID);
                        bd.close();
                        if (result > 0) {
                            broadcastList.remove(contract);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }).setNegativeButton(getString(R.string.broadcast_cancel_tips), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create();
        builder.show();
    }

    /**
     * Pull-to-refresh path. First, on a worker thread, it asks the server for broadcasts after the
     * newest one stored locally, passing null when the table is empty. Then it reloads from the
     * database the entries newer than the first list item and prepends them (load type 2).
     */
    private void upMoreData() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    BroadcastData bd = new BroadcastData(BroadcastMsgActivity.this);
                    BroadcastContract bc = bd.getLatestBroadcast();
                    bd.close();
                    String msgId = bc == null ? null : bc.MessageID;
                    myApp.getClient().getUserManager().getBroadcastFromServer(msgId);
                } catch (Exception e) {
                    // A failed server request is only logged. The local reload below still runs,
                    // so the refresh indicator is still cleared.
                    Log.e("GetBroadcast", e.getMessage());
                }

                // broadcastList is read on the UI thread, and the database read then moves back to
                // a new worker thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Date sendTime = new Date();
                        if (broadcastList.size() > 0) {
                            // With an empty list the current time is used as the boundary.
                            sendTime = broadcastList.get(0).SendTime;
                        }
                        final Date time = sendTime;
                        new Thread(new Runnable() {
                            public void run() {
                                loadBroadcastMsgData(time, true, 2);
                            }
                        }).start();
                    }
                });
            }
        }).start();
    }

    /**
     * Appends, with load type 1, the entries stored beyond the last list item's SendTime, with
     * isUp false. It is used after a new message arrives or a child screen returns.
     */
    private void downMoreData() {
        runOnUiThread(new Runnable() {
            public void run() {
                Date sendTime = new Date();
                if (broadcastList.size() > 0) {
                    sendTime = broadcastList.get(broadcastList.size() - 1).SendTime;
                }
                final Date time = sendTime;
                new Thread(new Runnable() {
                    public void run() {
                        loadBroadcastMsgData(time, false, 1);
                    }
                }).start();
            }
        });
    }

    /**
     * First load: a null boundary with load type 0 replaces the whole list.
     */
    private void initData() {
        new Thread(new Runnable() {
            public void run() {
                loadBroadcastMsgData(null, true, REFRESH_DATA);
            }
        }).start();
    }

    /**
     * Must run off the UI thread, since it opens the database directly. load_type 0 replaces the
     * list, 1 appends and 2 prepends. Each case also sets currentLocation. For example, prepending
     * 3 entries to a list of 5 gives 8 rows and currentLocation 2, the last new row.
     */
    public void loadBroadcastMsgData(Date sendTime, boolean isUp, final int load_type) {
        BroadcastData bd = new BroadcastData(getApplicationContext());
        final List<BroadcastContract> temp = bd.getBroadcastContracts(sendTime, isUp);
        unreadList = bd.getUnreadIdList();
        bd.close();
        this.runOnUiThread(new Runnable() {
            public void run() {
                switch (load_type) {
                case 0:
                    broadcastList.clear();
                    broadcastList.addAll(temp);
                    // Scrolls to the last row, or 0 when the list is empty.
                    currentLocation = Math.max(broadcastList.size() - 1, 0);
                    break;
                case 1:
                    broadcastList.addAll(temp);
                    // Equals the new size when entries arrived. With 5 rows and 2 new ones it is
                    // 7, and with none it is 4.
                    currentLocation = broadcastList.size() - (temp.size() > 0 ? 0 : 1);
                    break;
                case 2:
                    broadcastList.addAll(0, temp);
                    currentLocation = Math.max(temp.size() - 1, 0);
                    break;
                }
                for (BroadcastContract item : broadcastList) {
                    // Every listed message gets progress value 8, the same value getMessage stores
                    // when a transfer report is not "Sending".
                    progress_Num.put(item.MessageID, 8);
                }

                // REFRESH_DATA is queued before UPDATE_READSTATE, so the list is deduplicated and
                // redrawn before read states are sent.
                handler.sendEmptyMessage(REFRESH_DATA);
                switch (load_type) {
                case REFRESH_DATA:
                    handler.sendEmptyMessage(UPDATE_READSTATE);
                    lvBroadcast.setSelection(currentLocation);
                    break;
                case 1:
                    handler.sendEmptyMessage(UPDATE_READSTATE);
                case 2:
                    handler.sendEmptyMessage(UPDATE_READSTATE);
                    break;
                }
            }
        });

    }

    public void back(View v) {
        switch (v.getId()) {
        case R.id.ll_broadcast_list_back:
            finish();
            break;
        default:
            break;
        }
    }

    public void vOnClick(View v) {
        this.initPopuWindow(v);
    }

    /**
     * Builds the popup menu on each click. The "new broadcast" entry and its divider line are
     * added only when the client's chat permission has EnableSendBroadcast set. The "my
     * broadcasts" entry is always present.
     */
    public void initPopuWindow(View btn) {
        LinearLayout layou = new LinearLayout(this);
        layou.setOrientation(LinearLayout.VERTICAL);
        layou.setBackgroundColor(Color.parseColor("#50000000"));
        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (myApp != null && myApp.getClient() != null && myApp.getClient().getUserChatPermissionContract() != null
                && myApp.getClient().getUserChatPermissionContract().EnableSendBroadcast) {
            TextView txt = new TextView(this);
            txt.setOnClickListener(new BroadCastClick(0));
            txt.setPadding(Utils.dip2px(this, 18), Utils.dip2px(this, 12), Utils.dip2px(this, 18),
                    Utils.dip2px(this, 12));
            txt.setText(getString(R.string.newbroadcast));
            txt.setTextColor(Color.parseColor("#ffffff"));
            txt.setBackgroundColor(Color.parseColor("#80000000"));
            txt.setLayoutParams(lay);
            layou.addView(txt);
            TextView view = new TextView(this);
            RelativeLayout.LayoutParams line = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    2);
            view.setBackgroundColor(Color.parseColor("#f0000000"));
            view.setLayoutParams(line);
            layou.addView(view);
        }
        RelativeLayout.LayoutParams lay1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView txt = new TextView(this);
        txt.setOnClickListener(new BroadCastClick(1));
        txt.setPadding(Utils.dip2px(this, 18), Utils.dip2px(this, 12), Utils.dip2px(this, 18), Utils.dip2px(this, 12));
        txt.setText(getString(R.string.mybroadcast));
        txt.setTextColor(Color.parseColor("#ffffff"));
        txt.setBackgroundColor(Color.parseColor("#80000000"));
        txt.setLayoutParams(lay1);
        layou.addView(txt);
        // -2 is WRAP_CONTENT for both width and height. The window is focusable.
        mPopupWindow = new PopupWindow(layou, -2, -2, true);
        mPopupWindow.setOutsideTouchable(true);
        // Setting a background drawable together with outside-touchable lets a tap outside the
        // popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAsDropDown(btn, 0, Utils.dip2px(this, 12));
    }

    /**
     * Menu entry handler. Index 0 opens the publish screen and index 1 the user's own broadcasts.
     * Both use PUBLISH_BROADCAST as the request code, so returning from either triggers a reload
     * in onActivityResult.
     */
    class BroadCastClick implements View.OnClickListener {
        private int btnIndex = 0;

        public BroadCastClick(int index) {
            btnIndex = index;
        }

        @Override
        public void onClick(View v) {
            if (mPopupWindow != null && mPopupWindow.isShowing() == true) {

                mPopupWindow.dismiss();
            }
            Intent intent = new Intent();
            if (btnIndex == 0) {
                intent.setClass(BroadcastMsgActivity.this, BroadCastReleaseActivity.class);
            } else if (btnIndex == 1) {
                intent.setClass(BroadcastMsgActivity.this, MyBroadCastActivity.class);
            }
            startActivityForResult(intent, PUBLISH_BROADCAST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts to any result code. With more than one entry it appends newer ones. Otherwise it
        // reloads everything from scratch.
        if (requestCode == PUBLISH_BROADCAST) {
            if (broadcastList.size() > 1)
                downMoreData();
            else
                initData();
        }
    }

    @Override
    public void getMessage(final TranObject<?> t) {
        if (t != null) {
            if (t.getType() == TranObjectType.MESSAGE) {
                // A new message reloads entries beyond the current last item rather than the whole
                // list.
                downMoreData();
            } else if (t.getType() == TranObjectType.FILE) {
                // For FILE events the payload is a String array, where index 1 is a key into
                // projects and index 2 is a status. Arrays with fewer than 3 elements are ignored.
                String[] mStrings = (String[]) t.getObject();
                if (mStrings.length > 2) {
                    if (mStrings[2].equalsIgnoreCase("Sending")) {
                        // "Sending", in any case, sets the broadcast's progress to 0. Every other
                        // status sets it to 8.
                        if (projects != null && projects.containsKey(mStrings[1]))
                            progress_Num.put(projects.get(mStrings[1]), 0);
                    } else {
                        if (projects != null && projects.containsKey(mStrings[1]))
                            progress_Num.put(projects.get(mStrings[1]), 8);
                    }
                }
            }
        }
    }

    // 移除与第一条相同的重复通告，每次移除后重新扫描
    public void repeatBroadCast() {
        BroadcastContract temp = null;
        // Each recursive call removes one element equal to the first entry and then stops looping
        // over the changed list. The recursion ends once a full pass finds no match.
        for (BroadcastContract bc : broadcastList) {
            if (temp == null) {
                temp = bc;
                continue;
            } else {
                if (temp.equals(bc)) {
                    broadcastList.remove(bc);
                    repeatBroadCast();
                    break;
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Exceptions from any case are printed and swallowed. Returning false lets Handler also
        // call its own handleMessage, which this Handler doesn't override.
        try {
            switch (msg.what) {
            case REFRESH_DATA:
                // Duplicates are removed before the adapter is told the data changed, so the list
                // never draws them.
                repeatBroadCast();
                adapter.notifyDataSetChanged();
                // Ends both PullDownView states, since the same message closes an initial load and
                // a pull-to-refresh.
                pdvBroadcast.notifyDidLoad();
                pdvBroadcast.notifyDidRefresh();
                if (adapter.getCount() > 0) {
                    lvBroadcast.setSelection(currentLocation);
                }
                break;
            case UPDATE_READSTATE:
                updateReadState();
                break;
            case 100:
                // arg1 is a row position from the adapter. Out-of-range values are ignored, and
                // the detail page opens only when the broadcast has a non-empty HyperLink.
                if (msg.arg1 < broadcastList.size() && msg.arg1 >= 0) {
                    BroadcastContract contract = broadcastList.get(msg.arg1);
                    if (contract != null && contract.Additional != null) {
                        if (!Utils.isNullOrEmpty(contract.Additional.HyperLink)) {
                            showDetails(contract.Title, contract.Additional.HyperLink);
                        }
                    }
                }
            default:
                ;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return false;
    }

    /**
     * Passes the link and title under the broadcast_url and broadcast_title extra keys.
     */
    private void showDetails(String title, String detailsURL) {
        Intent intent = new Intent(BroadcastMsgActivity.this, BroadcastDetailsActivity.class);
        intent.putExtra(URL, detailsURL);
        intent.putExtra(TITLE, title);
        startActivity(intent);
    }

    /**
     * 已读通告
     */
    private void updateReadState() {
        // Nothing to report when the last load found no unread broadcasts.
        if (unreadList == null || unreadList.size() == 0) {
            return;
        }
        // 更新数据库状态，清除未读数量
        ChatData cd = new ChatData(getApplicationContext());
        if (Utils.isNullOrEmpty(chatID))
            chatID = cd.getChatID(4);
        cd.clearUnreadCount(chatID, false);
        cd.close();

        // 清除未读数量
        ChatInfoContract chatInfo = myApp.getChatInfomMap().get(chatID);
        if (chatInfo != null) {
            chatInfo.UnReadMsgCount = 0;
        }
        // When offline, only the local chat's unread count is cleared. The broadcast rows keep
        // their unread state, so a later call with the same unreadList tries again.
        if (!myApp.getClient().getConnected()) {
            return;
        }
        currentUser = myApp.getClient().getCurrentUserID();
        BroadcastPackageContract broadcastContracts = new BroadcastPackageContract();
        broadcastContracts.BroadcastContractsList = new ArrayList<BroadcastContract>();
        // One contract per unread ID, stamped with the current time and the current user as
        // SourceUserID, is all the server request carries.
        for (String item : unreadList) {
            BroadcastContract broadcastContract = new BroadcastContract();
            broadcastContract.MessageID = item;
            broadcastContract.SendTime = new Date();
            broadcastContract.SourceUserID = currentUser;
            broadcastContracts.BroadcastContractsList.add(broadcastContract);
        }

        myApp.getClient().getUserManager().updateBroadcastReadState(broadcastContracts);

        BroadcastData bd = new BroadcastData(getApplicationContext());
        // Local read states are updated only after the read report has been handed to the user
        // manager.
        bd.updateReadState();
        bd.close();
    }

}
