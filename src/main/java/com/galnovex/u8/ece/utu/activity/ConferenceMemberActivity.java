/*
 * Drives a phone-conference screen: it starts a new conference or rejoins the one held in
 * ConferenceStateChangedHandler's shared static session, shows the members in a grid, and lets the
 * user re-invite, remove or add members and end the call. Server calls go through
 * ConferenceManager with UTUCallback objects, and every callback reports back by posting a coded
 * Message to conferenceHandler, so the grid and text views change only from that handler. Member
 * status flows from callee state lists into realTimestatus, which fills status_List (phone to
 * status code), which the adapter reads. A self-reposting runnable shows elapsed call time until
 * the compere leaves or the user ends the conference. onCreate fixes the call order: load members,
 * build the dialog and views, seed statuses, then start or rejoin.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.adapter.ConferenceMembersAdapter;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.MessageProcess.MultimediaManager.ConferenceStateChangedHandler;
import com.galnovex.u8.ece.utu.base.MultimediaManager.ConferenceManager;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.ConferenceData;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoType;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceCalleeStateContract;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceMemberContract;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceReturnInfoContract;
import com.galnovex.u8.ece.utu.common.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Lists members as ConferenceMemberContract items where member_Type 0 is the compere, 1 an
 * ordinary member and 2 the trailing "add" tile; conference_state follows the 0–4 codes that
 * realTimestatus writes.
 */
public class ConferenceMemberActivity extends BaseActivity
{
    /**
     * Created only when the application base is available; every server action checks it for null
     * first.
     */
    private ConferenceManager    conferenceManager;

    /**
     * 会议主持人手机号
     */
    private String               comperePhone = "";

    /**
     * Filled only on the new-conference path and used as the chat summary text in
     * initConferenceData.
     */
    private String               compereName = "";
    /**
     * 会议成员列表
     */
    private List<ConferenceMemberContract>             conferenceMember_List;

    /**
     * 会议成员状态
     */
    private HashMap<String, Integer>                   status_List;
    /**
     * Rebuilt on each realTimestatus call, grouping the callee states by their raw Callee string
     * so that the last state of each callee can be picked.
     */
    private HashMap<String, List<ConferenceCalleeStateContract>> realTimeStatusList;
    private HashMap<String, ConferenceCalleeStateContract> storeNewCalleeStates;

    /**
     * Shares conferenceMember_List and status_List by reference, so removals and status changes
     * become visible after notifyDataSetChanged.
     */
    private ConferenceMembersAdapter          conferenceMembersAdapter;
    private GridView                          conferencemember_grid;
    private TextView                          conference_status;
    private Button                            flistchoose_title;

    private TextView                          tv_status_listens;
    private TextView                          tv_netstatus;
    AlertDialog                               dlg;
    /** 会议ID */
    private String                            conferenceSessionId;

    /**
     * Message codes for conferenceHandler; each callback posts one of these and the handler
     * matches it with a chain of equality tests, so the values only need to stay distinct.
     */
    private int                               ISCONFERENCESUCCESS = 12;
    private int                               ISCONFERENCETIMEOUT = 13;
    private int                               ISCONFERENCEFAIL = 14;
    private int                               ISCONFERENCEERROR = 15;
    private int                               ISCONFERENCEENDSUCCESS = 16;
    private int                               ISCONFERENCEREMOVESUCCESS = 17;
    private int                               ISCONFERENCEREMOVEFAIL = 18;
    private int                               ISCONFERENCEREMOVETIME = 22;
    private int                               ISCONFERENCEREMOVERROR = 23;
    private int                               IS_ADD_CONFERENCE_MEMBER_SUCCESS = 24;
										       /**
										        * Add-member results; only the FAIL code is posted
										        * by addcallback, carrying the message text in obj.
										        */
										       private int                               IS_ADD_CONFERENCE_MEMBER_TIMEOUT = 25;
	private int                               IS_ADD_CONFERENCE_MEMBER_FAIL = 26;
	private int                               IS_ADD_CONFERENCE_MEMBER_ERROR = 27;
	private int                               UPDATEGRIDVIEW = 19;
    private int                               UPDATETEXTSTATUS = 20;
    private int                               GET_CONFERENCE_TIME = 21;
    /**
     * Produces a 17-character timestamp, the same layout that StringformatTime slices for its
     * hour, minute and second fields.
     */
    private SimpleDateFormat                  simpleDate = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    private Timer                             timer;

    private UTUAppBase myApp;
    private ConferenceData conferenceData;
    private ChatData chatData;

    /**
     * Created with the default constructor while the activity is built, so its messages run on the
     * main thread, where the views may be touched.
     */
    Handler conferenceHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Start or end failures show the server text; dlg is dismissed here with no null
            // check, which holds because initDailog runs before any conference call.
            if (msg.what == ISCONFERENCEFAIL)
            {
                dlg.dismiss();
                conference_status.setText(msg.obj+"");
                toast(msg.obj + "", true, 0);
            } else if (msg.what == ISCONFERENCETIMEOUT)
            {
                dlg.dismiss();
                conference_status.setText(getString(R.string.dial_call_conference_timeout));
                toast(getString(R.string.dial_call_conference_timeout), true, 0);
            } else if (msg.what == ISCONFERENCEERROR)
            {
                dlg.dismiss();
                conference_status.setText(getString(R.string.dial_call_conference_fail));
                toast(getString(R.string.dial_call_conference_fail), true, 0);
            } else if (msg.what == ISCONFERENCESUCCESS)
            {
                // Success of a start, rejoin or member add starts listening for callee states and
                // starts the one-second duration ticker.
                getConferenceStatus();
                singleTimer();
            } else if (msg.what == ISCONFERENCEENDSUCCESS)
            {
                toast(getString(R.string.dial_conference_isend), true, 0);
            } else if (msg.what == ISCONFERENCEREMOVESUCCESS)
            {
                // Removes the exact member object that was long-pressed rather than the index, so
                // a list changed while the call was pending removes the right entry.
                ConferenceMemberContract removed = (ConferenceMemberContract) msg.obj;
                status_List.remove(removed.member_Phone);
                conferenceMember_List.remove(removed);
                conferenceMembersAdapter.notifyDataSetChanged();
                getConferenceStatus();
                toast(getString(R.string.dial_remove_conference_member_success), true, 0);
            } else if (msg.what == ISCONFERENCEREMOVEFAIL)
            {
                toast(msg.obj + "", true, 0);
            } else if (msg.what == IS_ADD_CONFERENCE_MEMBER_FAIL){
            	// A failed add still resumes state polling and the ticker, since the conference
            	// itself goes on.
            	getConferenceStatus();
                singleTimer();
                toast(msg.obj+"", true, 0);
            } else if (msg.what == UPDATETEXTSTATUS)
            {
                conferenceMembersAdapter.notifyDataSetChanged();
                // arg1 202 is set by realTimestatus when the compere's status is 2 or 3, and 200
                // when it is 1; both close the waiting dialog, and only 202 marks the conference
                // as ended.
                if (msg.arg1 == 202)
                {
                    conference_status.setText(getString(R.string.dial_conference_isend));
                }
                if ((msg.arg1 == 200 || msg.arg1 == 202) && dlg != null && dlg.isShowing())
                {
                    dlg.dismiss();
                }
                // obj holds the whole state log built by realTimestatus, newest line first.
                tv_status_listens.setText(msg.obj+"");
            }
        }
    };

    Handler timerHandler = new Handler();
    /**
     * Repaints the elapsed time each second by posting itself again; it stops only when
     * removeCallbacks is called on timerHandler, as in viewClick and realTimestatus.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
        	// Elapsed time is measured from the shared conferenceTime, which the start callback
        	// sets, so a rejoined session keeps counting from the original start.
        	conference_status.setText(String.format(getString(R.string.dial_conference_ing),getConferenceTime(new Date().getTime(), ConferenceStateChangedHandler.conferenceTime)));
        	timerHandler.postDelayed(this,1000);
        }
    };
    
    /**
     * Shared by the re-invite tap and the new-member path of startConference; success posts
     * ISCONFERENCESUCCESS, while failure, timeout and error all post IS_ADD_CONFERENCE_MEMBER_FAIL
     * with a text to show.
     */
    UTUCallback addcallback = new UTUCallback(){
    	@Override
    	public void onComplete(byte[] data) {
    		ConferenceReturnInfoContract info = ContractBase.getInstance(ConferenceReturnInfoContract.class, data);
    		 if (!info.IsSuccess)
             {
	    		Message msg = new Message();
	    		msg.what = IS_ADD_CONFERENCE_MEMBER_FAIL;
	    		msg.obj = info.ErrorMsg;
	    		conferenceHandler.sendMessage(msg);
             } else
             {
            	 conferenceHandler.sendEmptyMessage(ISCONFERENCESUCCESS);
             }
    	}

		@Override
    	public void onTimeout() {
    		super.onTimeout();
    		Message msg = new Message();
    		msg.what = IS_ADD_CONFERENCE_MEMBER_FAIL;
    		msg.obj = getString(R.string.dial_add_conference_member_timeout);
    		conferenceHandler.sendMessage(msg);
    	}

    	@Override
    	public void onError(CallbackErrorTypeEnum callbackErrorTypeEnum,	String message) {
    		super.onError(callbackErrorTypeEnum, message);
    		Message msg = new Message();
    		msg.what = IS_ADD_CONFERENCE_MEMBER_FAIL;
    		msg.obj = getString(R.string.dial_add_conference_member_error);
    		conferenceHandler.sendMessage(msg);
    	}
    };
    
    /**
     * Reads the member list from the "conferenceMembers" extra and appends an add tile when there
     * are fewer than 10 entries, so a list of 9 shows 10 cells and a list of 10 shows no add tile.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference);
        myApp = UTUApplication.getUTUAppBase();
        conferenceData = new ConferenceData(this);
        chatData = new ChatData(this);
        status_List = new HashMap<String, Integer>();
        Intent intent = getIntent();
        if (myApp != null)
        {
            // Without an application base no manager exists, and start, add, remove and end are
            // then all skipped.
            conferenceManager = new ConferenceManager(myApp.getClient(), myApp);
        }
        if (intent != null)
        {
            conferenceMember_List = (List<ConferenceMemberContract>) intent
                    .getSerializableExtra("conferenceMembers");
            if (conferenceMember_List.size() < 10) {
            	ConferenceMemberContract addDial = new ConferenceMemberContract(getString(R.string.dial_add_identity), "none", "portrait_add_normal", "", 2);
            	// The add tile must not be flagged new, or startConference would send its
            	// placeholder phone in an add request.
            	addDial.isNewMember = false;
            	conferenceMember_List.add(addDial);
            }
        }
        // The order matters: initView needs the list loaded above, initData needs the adapter, and
        // startConference needs the dialog and handler ready.
        closeKeyBoard();
        initDailog();
        initView();
        initData();
        startConference();
    }

    public void initDailog()
    {
        dlg = new AlertDialog.Builder(this).create();
        dlg.setCancelable(false);
        // The waiting dialog is shown only when a new conference is being started. A rejoined
        // session skips it. The dialog cannot be cancelled by the user. It closes on the 200 or 202
        // status codes, or when the start fails, times out or errors.
        if (TextUtils.isEmpty(ConferenceStateChangedHandler.conferenceSession))
        {
            dlg.show();
        }
        // The layout is set on the dialog window whether or not the dialog was shown.
        dlg.getWindow().setContentView(R.layout.pop_conference_dialog);
    }

    public void initView()
    {
        // Binds the views and wires tap and long-press handling to members by grid position, which
        // matches the list index.
        conferencemember_grid = (GridView) findViewById(R.id.list_conferenceMember);
        conference_status = (TextView) findViewById(R.id.conference_status);
        flistchoose_title = (Button) findViewById(R.id.flistchoose_title);
        tv_status_listens = (TextView) findViewById(R.id.tv_status_listens);
        tv_netstatus = (TextView) findViewById(R.id.tv_netstatus);

        conferenceMembersAdapter = new ConferenceMembersAdapter(this, conferenceMember_List,
                status_List);
        conferencemember_grid.setAdapter(conferenceMembersAdapter);

        conferencemember_grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ConferenceMemberContract member = conferenceMember_List.get(position);
				// Tapping the add tile returns RESULT_OK to the caller and closes the screen, so
				// the caller can pick more members.
				if (member.member_Type == 2) {
					setResult(RESULT_OK);
					finish();
				}else {
					// Only members whose status is 2 or 3 (mapped from DISCONNECTED and FAILED)
					// are invited again, and only once a session id is known.
					if(((member.conference_state == 2) || (member.conference_state == 3))
	                		&& conferenceManager!= null && !TextUtils.isEmpty(conferenceSessionId)){
						List<String> phones = new ArrayList<String>();
	                	phones.add(member.member_Phone);
	                	conferenceManager.AddConferenceMembers(conferenceSessionId, phones,addcallback);
		    		}
				}

            }
        });
        conferencemember_grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int position, long id)
            {
                // Only member_Type 1 entries can be removed; the compere and the add tile fall to
                // the else branch and get the "cannot remove self" message.
                if (conferenceManager != null)
                {
                    final ConferenceMemberContract CMemberContract = conferenceMember_List.get(position);
                    if (CMemberContract.member_Type == 1)
                    {
                    	// With fewer than two entries no removal is offered.
                    	if(conferenceMember_List.size()<2){
                    		toast(getString(R.string.dial_less_members), true, 0);
                    		return false;
                    	}
                    	
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                        		ConferenceMemberActivity.this);
                        builder.setTitle(getString(R.string.dial_move_member))
                                .setMessage(String.format(getString(R.string.dial_move_content), CMemberContract.member_Name))
                                .setPositiveButton(getString(R.string.collection_sure_groups),
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                    int which)
                                            {
                                            	List<String> phones = new ArrayList<String>();
                                            	phones.add(CMemberContract.member_Phone);
                                            	// Sent only after the user confirms; the callback
                                            	// posts either a removal or a failure code back to
                                            	// conferenceHandler.
                                            	conferenceManager.RemoveConferenceMembers(
                                            			conferenceSessionId, phones, new UTUCallback(){
                                                                @Override
                                                                public void onComplete(
                                                                        byte[] data)
                                                                { 
                                                                    ConferenceReturnInfoContract info = ContractBase.getInstance(ConferenceReturnInfoContract.class, data);
                                                                    if (!info.IsSuccess)
                                                                    {
                                                                        Message msg = new Message();
                                                                        msg.what = ISCONFERENCEREMOVEFAIL;
                                                                        msg.obj = info.ErrorMsg;
                                                                        conferenceHandler.sendMessage(msg);
                                                                    } else
                                                                    {
                                                                        // The handler removes the member itself, not the
                                                                        // position long-pressed, on the main thread before
                                                                        // it calls notifyDataSetChanged.
                                                                        Message msg = new Message();
                                                                        msg.what = ISCONFERENCEREMOVESUCCESS;
                                                                        msg.obj = CMemberContract;
                                                                        conferenceHandler.sendMessage(msg);
                                                                    }

                                                                }

                                                                @Override
                                                                public void onTimeout()
                                                                {
                                                                    super.onTimeout();
                                                                    Message msg = new Message();
                                                                    msg.what = ISCONFERENCEREMOVEFAIL;
                                                                    msg.obj = getString(R.string.dial_remove_conference_member_timeout);
                                                                    conferenceHandler.sendMessage(msg);
                                                                }

                                                                @Override
                                                                public void onError(
                                                                        CallbackErrorTypeEnum errorType,
                                                                        String errorMessage)
                                                                {
                                                                    Message msg = new Message();
                                                                    msg.what = ISCONFERENCEREMOVEFAIL;
                                                                    msg.obj = getString(R.string.dial_remove_conference_member_error);
                                                                    conferenceHandler.sendMessage(msg);
                                                                }
                                                            });
                                            }
                                        })
                                .setNegativeButton(getString(R.string.collection_cancle_groups),
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                    int which)
                                            {
                                            }
                                        });
                        builder.create().show();
                    } else
                    {
                        // Routed through the handler so the toast shows on the main thread in the
                        // same way as the other failures.
                        Message msg = new Message();
                        msg.what = ISCONFERENCEREMOVEFAIL;
                        msg.obj = getString(R.string.dial_remove_conference_self_error);
                        conferenceHandler.sendMessage(msg);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Seeds status_List from the states passed in with each member, giving the add tile the fixed
     * status 10, before any live state arrives from the server.
     */
    public void initData()
    {

        if (conferenceMember_List != null)
        {
            for (ConferenceMemberContract member : conferenceMember_List)
            {
            	if(member.member_Type == 2){
                    // Entries are keyed by phone, so two members with the same phone share one
                    // status.
                    status_List.put(member.member_Phone, 10);
                } else {
                    status_List.put(member.member_Phone, member.conference_state);
                }
            }
            conferenceMembersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Back and title clicks close the screen; the end button ends the current conference.
     */
    public void viewClick(View v)
    {
        if (v.getId() == R.id.flistlb_back || v.getId() == R.id.flisttv_title)
        {
            finish();
        } else if (v.getId() == R.id.flistchoose_title)
        {
            if (conferenceManager != null && !TextUtils.isEmpty(conferenceSessionId))
            {
                // The end result arrives later through conferenceHandler, but the shared session
                // and the ticker are cleared right away, so the screen treats the conference as
                // ended at once.
                conferenceManager.EndConference(conferenceSessionId, new UTUCallback() {
                    @Override
                    public void onComplete(byte[] data) {
                        ConferenceReturnInfoContract info = ContractBase
                                .getInstance(ConferenceReturnInfoContract.class, data);
                        if (!info.IsSuccess)
                        {
                            Message msg = new Message();
                            msg.what = ISCONFERENCEFAIL;
                            msg.obj = info.ErrorMsg;
                            conferenceHandler.sendMessage(msg);
                        }
                        else {
                            conferenceHandler.sendEmptyMessage(ISCONFERENCEENDSUCCESS);
                        }
                    }
                });
                // Clearing the shared session makes the next opening of this screen start a new
                // conference instead of rejoining.
                ConferenceStateChangedHandler.conferenceSession=null;
                if (timerHandler != null && timerRunnable != null)
				{
					timerHandler.removeCallbacks(timerRunnable);
					conference_status.setText(getString(R.string.dial_conference_isend));
				}
            } else
            {
                toast(getString(R.string.dial_no_conference), true, 0);
            }
        }
    }

    /**
     * @Title : startConference
     * @Description: 开启会议
     */
    public void startConference()
    {
        // A non-empty shared session means a conference is already running, so this path rejoins
        // it and only invites members flagged isNewMember.
        if (!TextUtils.isEmpty(ConferenceStateChangedHandler.conferenceSession))
        {
            conferenceSessionId = ConferenceStateChangedHandler.conferenceSession;
            List<String> newMemberList = new ArrayList<String>();
            for (ConferenceMemberContract member : conferenceMember_List)
            {
                if (member.member_Type == 0)
                {
                    comperePhone = member.member_Phone;
                }
                if(member.isNewMember){
                	newMemberList.add(member.member_Phone);
                }
            }
            // With no new members no server call is needed: the stored callee states are replayed
            // into the views and success is posted so that polling and the ticker start.
            if (newMemberList.size()>0 && conferenceManager!=null)
            {
             	conferenceManager.AddConferenceMembers(conferenceSessionId,
             			newMemberList, addcallback);
            } else {
            	if (ConferenceStateChangedHandler.storeCalleeStates!=null) {
            		realTimestatus(ConferenceStateChangedHandler.storeCalleeStates);
            	}
            	conferenceHandler.sendEmptyMessage(ISCONFERENCESUCCESS);
            }
        } else
        {
            // A new conference is started on a background thread. The member with member_Type 0
            // becomes the compere, and every other entry but the add tile goes into the callee list.
            new Thread(new Runnable(){

                @Override
                public void run()
                {
                    if (conferenceManager != null && conferenceMember_List != null)
                    {
                        List<String> memberList = new ArrayList<String>();
                        for (ConferenceMemberContract member : conferenceMember_List)
                        {
                            if (member.member_Type == 0)
                            {
                                comperePhone = member.member_Phone;
                                compereName = member.member_Name;
                            } else if (member.member_Type != 2)
                            {
                                memberList.add(member.member_Phone);
                            }
                        }
                        // The compere is passed apart from the callee list; with no type 0 entry
                        // the compere phone stays at its empty default.
                        conferenceManager.StartConference(comperePhone, memberList,
                                new UTUCallback(){
                                    @Override
                                    public void onComplete(byte[] data)
                                    {
                                        ConferenceReturnInfoContract info = ContractBase
                                                .getInstance(ConferenceReturnInfoContract.class, data);
                                        if (!info.IsSuccess)
                                        {
                                            Message msg = new Message();
                                            msg.what = ISCONFERENCEFAIL;
                                            msg.obj = info.ErrorMsg;
                                            conferenceHandler.sendMessage(msg);
                                        } else
                                        {
                                            // Session id and start time are saved before success
                                            // is posted, because the ticker and the state listener
                                            // read them.
                                            conferenceSessionId = info.SessionId;
                                    		ConferenceStateChangedHandler.conferenceTime = new Date().getTime();
                                    		// Saves the call record before ISCONFERENCESUCCESS is
                                    		// posted, so it is written before polling starts.
                                    		initConferenceData(conferenceSessionId, new Date());
                                            conferenceHandler.sendEmptyMessage(ISCONFERENCESUCCESS);
                                        }
                                    }

                                    @Override
                                    public void onTimeout()
                                    {
                                        super.onTimeout();
                                        // Timeout and error post codes that carry no text; the
                                        // handler shows fixed strings for them.
                                        conferenceHandler.sendEmptyMessage(ISCONFERENCETIMEOUT);
                                    }

                            	@Override
                            	public void onError(
                            			CallbackErrorTypeEnum errorType,
                            			String errorMessage) {
                            		super.onError(errorType, errorMessage);
                            		conferenceHandler.sendEmptyMessage(ISCONFERENCEERROR);
                            	}
                                });
                    }
                }
                
            }).start();
        }
    }

    /**
     * @Title : getConferenceStatus
     * @Description: 获取会议成员状态
     */
    public void getConferenceStatus()
    {
        // Registers a listener for the current session; each state list that arrives is fed to
        // realTimestatus, and null lists are ignored.
        if (!TextUtils.isEmpty(conferenceSessionId))
        {
        	ConferenceStateChangedHandler.setConferenceState(conferenceSessionId, new ConferenceStateChangedHandler.ConferenceStateListeners(){
				@Override
				public void getConferenceState(String sessionId,
						List<ConferenceCalleeStateContract> allStates) {
					if (allStates!=null) {
						realTimestatus(allStates);
					}
				}
        	});
        }
    }

    /**
     * @Title : realTimestatus
     * @Description: 成员实时状态
     * @param listStates
     */
    public void realTimestatus(List<ConferenceCalleeStateContract> listStates)
    {
        realTimeStatusList = new HashMap<String, List<ConferenceCalleeStateContract>>();
        Calendar calendar = Calendar.getInstance();
        // The log begins with an invite line stamped with the current time; because later lines
        // are prepended (x + y), this line ends up last and the newest event is shown first.
        String y = IdentityToStatus(StringformatTime(simpleDate.format(calendar.getTime())), "",
                "INVITE");
        String x = "";
        for (ConferenceCalleeStateContract allstatus : listStates)
        {
        	String s = StringParsePhone(allstatus.Callee);
        	// The callee string is replaced by the member name when a member with the parsed phone
        	// exists; otherwise the parsed phone is shown.
        	if (!TextUtils.isEmpty(findMemberName(s))) {
				s = findMemberName(s);
			}
            x = IdentityToStatus(StringformatTime(allstatus.StateTime), s, allstatus.CalleeState);
            y = x + y;
            // Events are grouped by the raw Callee string, while status_List is keyed by the
            // parsed phone, so both forms must parse to the member's stored phone for the grid to
            // update.
            if (realTimeStatusList.containsKey(allstatus.Callee))
            {
                realTimeStatusList.get(allstatus.Callee).add(allstatus);
            } else
            {
                List<ConferenceCalleeStateContract> status_list = new ArrayList<ConferenceCalleeStateContract>();
                status_list.add(allstatus);
                realTimeStatusList.put(allstatus.Callee, status_list);
            }
        }
        for (String member : realTimeStatusList.keySet())
        {
        	List<ConferenceCalleeStateContract> member_List = realTimeStatusList.get(member);
        	if (member_List!=null) {
        		if (member_List.size() > 0) {
        			// The status is taken from the last event in each group, which relies on the
        			// server sending each callee's events in time order.
        			ConferenceCalleeStateContract realTimestatus = member_List.get(member_List.size() - 1);
        			String phone = StringParsePhone(member);
        			// Maps INVITE and RINGING to 0, ANSWERED to 1, DISCONNECTED to 2, FAILED to 3
        			// and CANCEL to 4; any other state leaves the earlier status as it is.
        			if (realTimestatus.CalleeState.equalsIgnoreCase("INVITE")
        					|| realTimestatus.CalleeState.equalsIgnoreCase("RINGING")) {
        				status_List.put(phone, 0);
        			} else if (realTimestatus.CalleeState.equalsIgnoreCase("ANSWERED")) {
        				status_List.put(phone, 1);
        			} else if (realTimestatus.CalleeState.equalsIgnoreCase("DISCONNECTED")) {
        				status_List.put(phone, 2);
        			} else if (realTimestatus.CalleeState.equalsIgnoreCase("FAILED")) {
        				status_List.put(phone, 3);
        			} else if (realTimestatus.CalleeState.equalsIgnoreCase("CANCEL")) {
        				status_List.put(phone, 4);
        			}
        		}
        	}
        }
        Message stateMsg = new Message();
        // The compere leaving (status 2 or 3) ends the conference for this screen: the shared
        // session is cleared, the ticker is stopped and arg1 becomes 202.
        if (status_List.get(comperePhone) != null
                && (status_List.get(comperePhone) == 3 || status_List
                        .get(comperePhone) == 2))
        {
        	ConferenceStateChangedHandler.conferenceSession = null;
			timerHandler.removeCallbacks(timerRunnable);
            stateMsg.arg1 = 202;
        } else if (status_List.get(comperePhone) != null
                && status_List.get(comperePhone) == 1)
        {
            stateMsg.arg1 = 200;
        }
        stateMsg.obj = y;
        stateMsg.what = UPDATETEXTSTATUS;
        // Views are updated only through the handler, since this method can be called from the
        // state listener.
        conferenceHandler.sendMessage(stateMsg);
    }

    /**
     * Scans the whole list without stopping, so with duplicate phones the last match wins; it
     * returns null when nothing matches, and the match ignores case.
     */
    public String findMemberName(String phone)
	{
		String MemberName = null;
		if (conferenceMember_List != null)
		{
			for (ConferenceMemberContract member : conferenceMember_List)
			{
				if (member.member_Phone.equalsIgnoreCase(phone))
				{
					MemberName = member.member_Name;
				}
			}
		}
		return MemberName;
	}

    /**
     * Takes characters 8–13 of a timestamp in the yyyyMMddHHmmssSSS layout and returns HH:mm:ss;
     * input of 14 characters or fewer yields null.
     */
    public String StringformatTime(String time)
    {
        String formattiem = null;
        if (!TextUtils.isEmpty(time) && time.length() > 14)
        {
            formattiem = time.substring(8, 10) + ":" + time.substring(10, 12) + ":"
                    + time.substring(12, 14);
        }
        return formattiem;
    }

    /**
     * @Title : StringParsePhone
     * @Description: 字符串解析成手机号
     * @param phone
     * @return
     */
    public String StringParsePhone(String phone)
    {
        String format = null;
        if (!TextUtils.isEmpty(phone))
        {
            // The input needs at least two characters for substring(0, 2); an empty or null input
            // returns null.
            format = (phone.substring(0, 2).replaceFirst("01", "1")).replaceFirst("86", "0")
                    + phone.substring(2, phone.length());
        }
        return format;
    }

    /**
     * @Title : IdentityToStatus
     * @Description: 状态描述
     * @param time
     * @param memberName
     * @param status
     * @return
     */
    public String IdentityToStatus(String time, String memberName, String status)
    {
        String format = null;
        String statusMessage = null;
        // The generic invite message is used only when no name is given, which is how
        // realTimestatus builds its opening line.
        if (TextUtils.isEmpty(memberName) && status.equalsIgnoreCase("INVITE"))
        {
            statusMessage = getString(R.string.dial_invite_conference_member);
        } else if (status.equalsIgnoreCase("RINGING"))
        {
            statusMessage = String.format(getString(R.string.dial_calling_conference_member), memberName);
        } else if (status.equalsIgnoreCase("ANSWERED"))
        {
            statusMessage = String.format(getString(R.string.dial_goin_conference_member), memberName);
        } else if (status.equalsIgnoreCase("DISCONNECTED"))
        {
            statusMessage = String.format(getString(R.string.dial_DISCONNECTED_conference_member), memberName);
        } else if (status.equalsIgnoreCase("FAILED"))
        {
            statusMessage = String.format(getString(R.string.dial_callfail_conference_member), memberName);
        } else if (status.equalsIgnoreCase("CANCEL"))
        {
        }
        if (statusMessage != null)
        {
            format = time + "   " + statusMessage + "\n";
        } else
        {
            format = "";
        }
        return format;
    }
    
    /**
     * Schedules the first tick one second ahead; the runnable then keeps itself going.
     */
    public void singleTimer(){
    	timerHandler.postDelayed(timerRunnable,1000); 	
    }

    /**
     * @Title : getConferenceTime
     * @Description: 获取当前会议时长
     * @param time1
     * @param time2
     * @return
     */
    public String getConferenceTime(long time1, long time2)
    {
        String conferenceTime = "";
        long time = (time1 - time2)/1000;
        long day = time / (24 * 3600);
        long hour = time / 3600;
        long min = time / 60 % 60;
        time = time % 60;
        conferenceTime += (hour<10?("0"+hour):hour)+"";
        conferenceTime += ":";
        conferenceTime += (min<10?("0"+min):min)+"";
        conferenceTime += ":";
        conferenceTime += (time<10?("0"+time):time)+"";
        return conferenceTime;
    }

    /**
     * @Title : adapterGDHeight
     * @Description: 适配成员列表列数
     */
    private void adapterGDHeight()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = (int) ((dm.widthPixels / dm.density - 85) / 75) + 1;
        conferencemember_grid.setNumColumns(w);
        conferencemember_grid.setVerticalFadingEdgeEnabled(false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The network receiver is registered again on each resume.
        registerBroadcast();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * @Title: registerBroadcast
     * @Description: 监听网络变化
     */
    private void registerBroadcast()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(globalReceiver, filter);
    }

    /**
     * Shows the offline banner and prepends a notice to the state log only when the device network
     * check fails and the client is also not connected; otherwise the banner is hidden.
     */
    private BroadcastReceiver globalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (Utils.isNullOrEmpty(action)) return;
            if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action))
            {
                if (!myApp.checkNetWork()
                        && !myApp.getClient().getConnected())
                {
                    tv_netstatus.setVisibility(View.VISIBLE);
                    tv_status_listens.setText(getString(R.string.networkUnconnected)
                            + "\n" + tv_status_listens.getText());
                } else
                {
                    tv_netstatus.setVisibility(View.GONE);
                }
            }
        }
    };

    
    /**
     * @Title : initConferenceData
     * @Description: 初始化会议成员（会话ID，创建时间）
     * @param sessionId
     * @param startTime
     */
    public void initConferenceData(String sessionId, Date startTime)
    {
    	// Summary text is a fixed prefix followed by the compere's name.
    	ChatInfoContract chatInfo = changeToChatInfoContract("最新通话:"+compereName, startTime);
    	chatData.insertChatInfo(chatInfo);
        if (conferenceMember_List != null && conferenceData != null)
        {
            for (ConferenceMemberContract member : conferenceMember_List)
            {
                // The add tile is skipped because it is not a real participant.
                if (member.member_Type != 2)
                {
                	member.conference_SessionId = sessionId;
                	member.conference_StartTime = startTime;
                    conferenceData.insert(member, false);
                }
            }
        }
    }
    /**
     * Every conference summary uses the same fixed ChatID and the Conference chat type, with the
     * unread count set to zero.
     */
    private ChatInfoContract changeToChatInfoContract(String lastMessage,Date lastmsgTime){
  		ChatInfoContract item = new ChatInfoContract();
    	item.ChatID = "conference-0001-0001-0001-0001";
    	item.ChatName = UTUAppBase.getUTUAppBase().getContext().getResources().getString(R.string.chat_duduConference);
    	item.ChatType = ChatInfoType.Conference;
    	item.ContactTime = lastmsgTime;
    	item.LastMessage = lastMessage;
    	item.UnReadMsgCount = 0;
    	return item;
  	}
    
    /**
	 * @Title : closeKeyBoard
	 * @Description: 隐藏键盘
	 */
	public void closeKeyBoard() {
		// Any failure while hiding the keyboard is printed and otherwise ignored, so screen setup
		// goes on.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

}
