/*
 * Lists past conferences, one row per conference session, newest first. The rows come from the
 * records in conferenceData, grouped by conference_SessionId. Tapping a row or the create button
 * opens ConferenceMemberAddActivity with request code 12. Any result for that code clears both
 * collections and regroups from storage. Whether a tapped row may be reopened depends on the
 * static conferenceSession and storeConferencemembers held by ConferenceStateChangedHandler.
 */
package com.galnovex.u8.ece.utu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.adapter.ConferenceMsgAdapter;
import com.galnovex.u8.ece.utu.base.MessageProcess.MultimediaManager.ConferenceStateChangedHandler;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.ConferenceData;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceMemberContract;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ConferenceMsgActivity extends BaseActivity{
    private ListView conference_List;
    /**
     * Maps a session id to its members and serves only for grouping; its values are then copied
     * into hashMap_Msg_list.
     */
    private HashMap<String, List<ConferenceMemberContract>> hashMap_Msg;
    /**
     * The adapter holds this very list, so it is cleared and refilled in place and never replaced.
     */
    private List<List<ConferenceMemberContract>> hashMap_Msg_list;
    private static final int CONFERENCE_MESSAGE_REQUEST = 12;
    private ConferenceMsgAdapter conferenceMsgAdapter;
    private ConferenceData conferenceData;
    private List<ConferenceMemberContract> conferenceMember_List;
    private ChatData chatData;
    HashMap<String, List<ConferenceMemberContract>> hashMap_Msg_new=new HashMap<String, List<ConferenceMemberContract>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conferenceData=new ConferenceData(this);
        chatData=new ChatData(this);
        setContentView(R.layout.chat_conference_msg);
        initView();
        initData();
    }

    public void initView() {
        conference_List=(ListView)findViewById(R.id.conference_msg_list);
        hashMap_Msg=new HashMap<String, List<ConferenceMemberContract>>();
        hashMap_Msg_list=new ArrayList<List<ConferenceMemberContract>>();
        conferenceMsgAdapter=new ConferenceMsgAdapter(ConferenceMsgActivity.this,hashMap_Msg_list);
        conference_List.setAdapter(conferenceMsgAdapter);
        conference_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Each group is created holding its first member, so get(0) always exists and
                // gives the row's session id.
                String conference_SessionId=hashMap_Msg_list.get(position).get(0).conference_SessionId;
                // A conference counts as running when stored members exist and a session id is
                // set. Only that same session opens the add screen, with no restart data because
                // it continues; any other row shows a toast.
                if (conferenceMember_List != null && conferenceMember_List.size()>0
                        && !TextUtils.isEmpty(ConferenceStateChangedHandler.conferenceSession)){
                    if (!conference_SessionId.equalsIgnoreCase(ConferenceStateChangedHandler.conferenceSession)){
                        toast(getString(R.string.dial_no_seconds_conference), true,0);
                    }else{
                        Intent intent=new Intent(ConferenceMsgActivity.this,ConferenceMemberAddActivity.class);
                        intent.putExtra("title", R.string.createLinkGroup);
                        startActivityForResult(intent, CONFERENCE_MESSAGE_REQUEST);
                    }
                }else{
                    // With no stored members but a session id set, every row is refused. Otherwise
                    // the whole group is passed as "restartConference" so the add screen starts
                    // again with those members.
                    if (!TextUtils.isEmpty(ConferenceStateChangedHandler.conferenceSession)){
                        toast(getString(R.string.dial_no_seconds_conference), true,0);
                    }else{
                        Intent intent=new Intent(ConferenceMsgActivity.this,ConferenceMemberAddActivity.class);
                        intent.putExtra("title", R.string.createLinkGroup);
                        intent.putExtra("restartConference",(Serializable)hashMap_Msg_list.get(position));
                        startActivityForResult(intent, CONFERENCE_MESSAGE_REQUEST);
                    }
                }

            }
        });
        

    }

    public void initData() {
        // Read again on every initData call, so after returning from the add screen it reflects
        // the handler's current members.
        conferenceMember_List=ConferenceStateChangedHandler.storeConferencemembers;
        List<ConferenceMemberContract> list= conferenceData.getConferenceList();
        if (list!=null){
            for (ConferenceMemberContract conferenceMember : list) {
                if (hashMap_Msg.containsKey(conferenceMember.conference_SessionId)) {
                    hashMap_Msg.get(conferenceMember.conference_SessionId).add(conferenceMember);
                } else {
                    // Records with an empty or null session id are dropped and never form a row.
                    if (!TextUtils.isEmpty(conferenceMember.conference_SessionId)) {
                        List<ConferenceMemberContract> everyConferenceMember=new ArrayList<ConferenceMemberContract>();
                        everyConferenceMember.add(conferenceMember);
                        hashMap_Msg.put(conferenceMember.conference_SessionId, everyConferenceMember);
                    }
                }
            }
        }
        // HashMap gives no stable order, which is why the list is sorted next.
        for (List<ConferenceMemberContract> value:hashMap_Msg.values()){
                hashMap_Msg_list.add(value);
        }

        // 按会议开始时间倒序
        Collections.sort(hashMap_Msg_list, new Comparator<List<ConferenceMemberContract>>() {
            @Override
            public int compare(List<ConferenceMemberContract> lhs,
                               List<ConferenceMemberContract> rhs) {

                // Compares the start time of each group's first member, later time first. Groups
                // starting at 2000 ms and 1000 ms sort as 2000 then 1000. Using < and > instead of
                // subtracting keeps the long difference from being cut to an int.
                if (lhs.get(0).conference_StartTime.getTime()<rhs.get(0).conference_StartTime.getTime()) {
                    return 1;
                }else if (lhs.get(0).conference_StartTime.getTime()>rhs.get(0).conference_StartTime.getTime()) {
                    return -1;
                }else{
                    return 0;
                }
            }
        });
        // Called after sorting so the adapter redraws in the final order.
        conferenceMsgAdapter.notifyDataSetChanged();
    }

    /**
     * Click handler shared by two views: the back area closes the screen, and the other view
     * starts a new conference.
     */
    public void back(View v) {
        if (v.getId() == R.id.ll_broadcast_list_back) {
            finish();
        } else if (v.getId() == R.id.ib_chatdudu) {
            createConference();
        }
    }

    public void createConference() {
        Intent intent = new Intent(ConferenceMsgActivity.this,ConferenceMemberAddActivity.class);
        intent.putExtra("title", R.string.createLinkGroup);
        startActivityForResult(intent, CONFERENCE_MESSAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CONFERENCE_MESSAGE_REQUEST==requestCode) {
            // initData only appends, so both collections are emptied first; otherwise every row
            // would appear twice.
            hashMap_Msg.clear();
            hashMap_Msg_list.clear();
            initData();
        }
    }

}
