/*
 * Builds and runs the contacts tab: a header with public-group, discussion and document-discussion
 * rows that show counts, and an expandable list of private groups with their members. Counts and
 * groups are read from the local database on plain worker threads. The results reach the UI as
 * messages on one Handler, whose handleMessage calls the view-updating methods. The loader and the
 * UI exchange the group list through tempList under the fragment's lock. A pull-to-refresh asks
 * the server to compare private group versions only when no comparison has been recorded, or when
 * the last one is more than a minute old. Tapping a member opens a chat and creates its record on
 * first use. Two synthetic groups, added for users whose ID ends in "@u8", request a function
 * authorization and then open the customer or supplier list.
 */
package com.galnovex.u8.ece.utu.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.ObjectUtils;
import com.galnovex.u8.ece.utu.ChatViewHandler.ChatViewHandlerInfo;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.ChatFormActivity;
import com.galnovex.u8.ece.utu.activity.DiscussionGroupActivity;
import com.galnovex.u8.ece.utu.activity.MyInfoActivity;
import com.galnovex.u8.ece.utu.activity.PrivateGroupEditActivity;
import com.galnovex.u8.ece.utu.activity.PublicGroupActivity;
import com.galnovex.u8.ece.utu.activity.PublicGroupLevelActivity;
import com.galnovex.u8.ece.utu.activity.adapter.PrivateGroupAdapter;
import com.galnovex.u8.ece.utu.activity.search.ContactsSearchActivity;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.UTUClient;
import com.galnovex.u8.ece.utu.base.UserConfig;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.ContactsData;
import com.galnovex.u8.ece.utu.base.db.DiscussionGroupData;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoType;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple3;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.MobileLogContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DepartmentInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PublicGroupMultiLevelEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserManagerMessageType;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.contacts.activity.ClientListActivity;
import com.galnovex.u8.ece.utu.contacts.activity.SupplierListActivity;
import com.galnovex.u8.ece.utu.contacts.publicfunction.ActionResult;
import com.galnovex.u8.ece.utu.contacts.publicfunction.ClientDetialData;
import com.galnovex.u8.ece.utu.customcontrol.PullToRefreshExpandableListView;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Account;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import wa.android.common.utils.Optional;

/**
 * Implements Handler.Callback so that the single handler built in onCreateView sends every message
 * code to handleMessage on the thread that created it.
 */
public class UUFragment extends BaseUUFragment implements Handler.Callback {

    /**
     * Wraps the ExpandableListView; notifyDidRefresh and notifyDidLoad end the pull indicator once
     * notifyElvMyContacts has run.
     */
    private PullToRefreshExpandableListView ptrElv;
    /**
     * Shown when a customer or supplier group is tapped, and hidden again by each
     * dealCustomerSuppler* method.
     */
    private RelativeLayout progressBar;

    private ExpandableListView elvMyContacts;
    private PrivateGroupAdapter groupAdapter;
    private EditText edtSearch;
    private TextView tvPublic;
    private TextView tvDiscuss;
    private TextView tvDocDiscuss;//单据讨论组

    private View mRootView;
    private View footerView;
    private View viewPublic;
    private View viewDis;
    private View viewDoc;
    private View viewDivider;
    private View noContactsContent;
    /**
     * Filled lazily by initGroupView or by the first child click, from the client's current user
     * ID.
     */
    String currentUser;
    /**
     * 最后刷新时间
     * */
    private Date lastRefreshTime;
    /**
     * Written on a worker thread by getDiscussData and read on the handler thread after
     * MSG_notify_publicgoups. docCount also decides whether the document discussion screen may
     * open.
     */
    int disCount = 0;
    int docCount = 0;
    int personCount = 0;
    private View viewSearch;
    /**
     * tempList is set by getContactsData under this fragment's lock, then emptied by the
     * synchronized notifyElvMyContacts. myContactsList is the list instance the adapter was built
     * with, so it is refilled in place and never replaced.
     */
    private List<DeptInfo> tempList;
    private List<DeptInfo> myContactsList;
    /**
     * Message.what codes for handleMessage. The request codes below live in a separate namespace,
     * so the shared values 3 and 4 do not clash.
     */
    final static int MSG_notify_elvMyContacts = 1;
    final static int MSG_notify_publicgoups = 2;

    final static int START_SEARCHACTIVITY = 3;

    final static int SHOW_PUBLICGROUP = 4;

    /**
     * Posted by FoucherDataCallBack, or by requestFuncauthor when it throws, to finish an
     * authorization request on the handler thread.
     */
    private final static int WHAT_DID_DEAL_Customer_SUCCESS = 6;
    private final static int WHAT_DID_DEAL_Suppler_SUCCESS = 7;
    private final static int WHAT_DID_DEAL_FAIL = 8;
    private final static int WHAT_DID_DEAL_TIMEOUT = 9;
    /**
     * Created in onCreateView with this fragment as its callback. Worker threads and network
     * callbacks post to it.
     */
    Handler handler;

    boolean isInited;

    /**
     * Passed to startActivityForResult. onActivityResult here only delegates to super.
     */
    private final static int REQUEST_CODE_EDITGROUP = 3;
    private final static int REQUEST_CODE_PUBLIC = 4;
    private final static int REQUEST_COED_CHAT = 5;

    /**
     * When false, the next getContactsData sends a version comparison if the client is connected,
     * then sets it back to true. It starts true, so the first load uses local data only.
     */
    boolean isPrivateGroupNew = true;
    /**
     * Set in onCreate, which runs before onCreateView, so the view setup already sees it.
     */
    UTUAppBase myApp;
    LocalBroadcastManager localBroad;


    /**
     * The handler is created before initData because the worker threads started there post to it.
     * initView must run before initListener and initData, because both touch the views it creates.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.main_contacts, null);
        handler = new Handler(this);
        initView();
        initListener();
        initData();
        isInited = true;
        return mRootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp = UTUApplication.getUTUAppBase();
    }

    /**
     * Each time the tab becomes visible, the public-row state is rechecked, the listeners are
     * re-bound and both loads run again. Any exception, for example when the views do not exist
     * yet, is printed and ignored.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                initGroupView();
                initListener();
                initData();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Both loads run on their own threads, so the contacts-updated flag is cleared at once,
     * without waiting for them to finish.
     */
    private void initData() {
        initDiscussData();
        initContactsData();
        try {
            if (UTUApplication.getUTUApplication() != null)
                UTUApplication.getUTUApplication().setIsContactsUpdated(false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Each call starts a new thread. Overlapping calls each post their own MSG_notify_publicgoups.
     */
    private void initDiscussData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getDiscussData();
            }
        }).start();
    }

    /**
     * Each call starts a new thread. notifyElvMyContacts consumes whatever tempList holds when
     * each message arrives.
     */
    private void initContactsData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getContactsData();
            }
        }).start();
    }

    /**
     * The three group rows share one row layout. Each icon, name and count is therefore found by
     * the same IDs, searched within its own row view.
     */
    private void initView() {
        viewSearch = mRootView.findViewById(R.id.contacts_search);
        edtSearch = (EditText) viewSearch.findViewById(R.id.edt_search);
        edtSearch.setHint(R.string.searchPersonDocDis);

        // Inflated with no parent; the list's header mechanism attaches these views later.
        View viewGroups = LayoutInflater.from(getContext()).inflate(R.layout.contacts_group_list, null);

        View viewTitle = LayoutInflater.from(getContext()).inflate(R.layout.contacts_group_title, null);

        viewPublic = viewGroups.findViewById(R.id.contacts_public);
        viewDis = viewGroups.findViewById(R.id.contacts_discuss_group);
        viewDoc = viewGroups.findViewById(R.id.contacts_doc_discuss_group);
        viewDivider = viewGroups.findViewById(R.id.v_contacts_list_divider);

        // Only the public row starts visible. initGroupView and applyPublicVisibility later hide
        // it for external users or an unknown profile.
        viewPublic.setVisibility(View.VISIBLE);
        viewDis.setVisibility(View.GONE);
        viewDoc.setVisibility(View.GONE);

        ImageView imgPublic = (ImageView) viewPublic.findViewById(R.id.imgv_contacts_group_icon);
        ImageView imgDis = (ImageView) viewDis.findViewById(R.id.imgv_contacts_group_icon);
        ImageView imgDoc = (ImageView) viewDoc.findViewById(R.id.imgv_contacts_group_icon);
        progressBar = (RelativeLayout)mRootView.findViewById(R.id.rl_progressBar);

        TextView tvPublicName = (TextView) viewPublic.findViewById(R.id.tv_contacts_group_name);
        TextView tvDisName = (TextView) viewDis.findViewById(R.id.tv_contacts_group_name);
        TextView tvDocName = (TextView) viewDoc.findViewById(R.id.tv_contacts_group_name);

        // With focus disabled, a tap does not bring up the keyboard. It only fires the click
        // listener, which opens the search screen through the handler.
        edtSearch.setFocusable(false);
        edtSearch.setFocusableInTouchMode(false);

        tvPublic = (TextView) viewPublic.findViewById(R.id.tv_contacts_group_count);
        tvDiscuss = (TextView) viewDis.findViewById(R.id.tv_contacts_group_count);
        tvDocDiscuss = (TextView) viewDoc.findViewById(R.id.tv_contacts_group_count);

        imgPublic.setImageResource(R.drawable.portrait_original_publicgroup);
        tvPublicName.setText(R.string.public_group);
        tvDisName.setText(R.string.discuss_group);
        tvDocName.setText(R.string.doc_discuss_group);

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.main_contacts_rooter, null);
        // Only the rl_nocontacts child is kept; a tap on it opens the public group, like the
        // public row.
        noContactsContent = footerView.findViewById(R.id.rl_nocontacts);

        ptrElv = (PullToRefreshExpandableListView) mRootView.findViewById(R.id.elv_mycontacts);
        ptrElv.setIsShowFoot(false);
        elvMyContacts = ptrElv.getExpandableListView();
        // The group rows are added as a normal header. The title header is added with isSelectable
        // false, so it ignores taps.
        elvMyContacts.addHeaderView(viewGroups);
        elvMyContacts.addHeaderView(viewTitle,null,false);
        myContactsList = new ArrayList<>();
        // The adapter holds myContactsList, which notifyElvMyContacts later refills in place.
        groupAdapter = new PrivateGroupAdapter(getActivity(), myContactsList);
        elvMyContacts.setAdapter(groupAdapter);
    }

    /**
     * 跳转到可编辑系统群组界面
     */
    public void intentEditPrivateFroup() {
        // Editing is blocked only when an app and client exist and the client reports that it is
        // disconnected. With no app or no client, the edit screen opens anyway.
        if (myApp != null && myApp.getClient() != null && !myApp.getClient().getConnected()) {
            toast(getString(R.string.offlineToEditPrivateGroup), true, 0);
        } else {
            goToPrivateGroupEditActivity();
        }
    }

    /**
     * Reached through SHOW_PUBLICGROUP after userInfoCallback has stored personInfo. initGroupView
     * then does nothing, because personInfo is set. The stored profile decides the row's
     * visibility at once, and a user-ID listener is registered on the client.
     */
    private void showPublic() {
        try {
            initGroupView();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (personInfo != null)
            applyPublicVisibility();
        if (ObjectUtils.allNotNull(myApp)) {
            // The entry is shown again, unless the user has the external role, whenever the client
            // reports a non-empty user ID. The change is posted to the UI thread.
            myApp.getClient().setCurrentUserIDListener(new UTUClient.CurrentUserIDListener() {
                @Override
                public void userIDchange(final String userid) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(userid)) {
                                applyPublicVisibility();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * A profile counts as external only when its Additional text contains "UTURole=ExternalUsers".
     * For example, "x;UTURole=ExternalUsers" hides the public row and the divider, while a null
     * profile or null Additional shows both.
     */
    private void applyPublicVisibility() {
        boolean external = personInfo != null && personInfo.Additional != null && personInfo.Additional.contains("UTURole=ExternalUsers");
        viewPublic.setVisibility(external ? View.GONE : View.VISIBLE);
        viewDivider.setVisibility(external ? View.GONE : View.VISIBLE);
    }

    /**
     * The current user's profile. Null means it is not yet known; once it is set, initGroupView
     * skips its lookup.
     */
    PersonInfo personInfo;

    /**
     * Runs only while personInfo is null. The database read happens on an RxJava io thread, and
     * the result is handled on the Android main thread. The read is wrapped in Optional because
     * RxJava 2 does not accept null values in onNext.
     */
    private void initGroupView() {
        if (personInfo == null) {
            if (ObjectUtils.allNotNull(myApp)) {
                final ChatData chatData = new ChatData(myApp.getContext());

                // Read on the calling thread before the io task, which then uses this field.
                currentUser = myApp.getClient().getCurrentUserID();

                Observable.create(new ObservableOnSubscribe<Optional<PersonInfo>>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Optional<PersonInfo>> emitter) throws Exception {

                        emitter.onNext(Optional.ofNullable(chatData.getPersonInfo(currentUser)));
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Optional<PersonInfo>>() {
                            @Override
                            public void accept(Optional<PersonInfo> personInfoOptional) throws Exception {
                                if (personInfoOptional.isPresent()) {
                                    personInfo = personInfoOptional.get();
                                } else {
                                    personInfo = null;
                                }
                                // While the profile is unknown, the row stays hidden. If
                                // connected, the profile is fetched; the reply goes through
                                // userInfoCallback, SHOW_PUBLICGROUP and showPublic.
                                if (personInfo == null) {
                                    viewPublic.setVisibility(View.GONE);
                                    viewDivider.setVisibility(View.GONE);
                                    if (myApp.getClient().getConnected())
                                        myApp.getClient().getUserManager().getUserInfo(currentUser, userInfoCallback());
                                } else {
                                    // Same external-role test as applyPublicVisibility, applied
                                    // here straight to the views.
                                    if (personInfo.Additional != null && personInfo.Additional.contains("UTURole=ExternalUsers")) {
                                        viewPublic.setVisibility(View.GONE);
                                        viewDivider.setVisibility(View.GONE);
                                    } else {
                                        viewPublic.setVisibility(View.VISIBLE);
                                        viewDivider.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
            }

        }
    }

    /**
     * Parses the reply bytes into a PersonInfo. A null result is ignored, which leaves the row
     * hidden. Otherwise the profile is stored in memory and in the local database, and
     * SHOW_PUBLICGROUP is posted so the visibility change runs on the handler's thread.
     */
    private UTUCallback userInfoCallback() {
        return new UTUCallback() {
            @Override
            public void onComplete(byte[] bytData) {
                PersonInfo personInfo1 = ContractBase.getInstance(PersonInfo.class, bytData);
                if (personInfo1 != null) {
                    personInfo = personInfo1;
                    ChatData chatData = new ChatData(getContext());
                    chatData.updateUserInfo(personInfo);
                    handler.sendEmptyMessage(SHOW_PUBLICGROUP);
                }
            }
        };
    }

    /**
     * Called from onCreateView and on every visible hint. The standard view setters replace any
     * earlier listener with the fresh instance, so repeated calls do not stack them.
     */
    private void initListener() {
        edtSearch.setOnClickListener(getClickListener());
        viewSearch.setOnClickListener(getClickListener());
        viewPublic.setOnClickListener(getClickListener());
        viewDis.setOnClickListener(getClickListener());
        viewDoc.setOnClickListener(getClickListener());
        noContactsContent.setOnClickListener(getClickListener());
        elvMyContacts.setOnChildClickListener(onChildClickListener);
        elvMyContacts.setOnGroupExpandListener(onGroupExpandListener);
        elvMyContacts.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A group with no ID is left to the default behaviour. Every path returns false,
                // so the list still expands or collapses the tapped group.
                DepartmentInfo departmentInfo = groupAdapter.getGroup(groupPosition);
                if (departmentInfo.ID == null) {
                    return false;
                }
                // These IDs are the ones notifyElvMyContacts gives its two synthetic groups. The
                // first asks for the customer authorization code, and the second, further down,
                // for the supplier code; the boolean passed to FoucherDataCallBack picks the
                // result message.
                if (departmentInfo.ID.equals("000000000000000001")) {
                    progressBar.setVisibility(View.VISIBLE);
                    requestFuncauthor("AS011Q", new FoucherDataCallBack(true));
                }
                if (departmentInfo.ID.equals("000000000000000002")) {
                    progressBar.setVisibility(View.VISIBLE);
                    requestFuncauthor("AS005Q", new FoucherDataCallBack(false));
                }
                return false;
            }
        });

        ptrElv.setOnPullDownListener(new PullToRefreshExpandableListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                // A version comparison is requested when none is recorded, or when the last one is
                // over 60,000 ms old. For example, a pull 45 s after the last comparison only
                // reloads local data, while one at 90 s also marks the groups as stale.
                if (lastRefreshTime == null) {
                    isPrivateGroupNew = false;
                } else {
                    if (new Date().getTime() - lastRefreshTime.getTime() > 60 * 1000) {
                        isPrivateGroupNew = false;
                    }
                }
                initData();
            }

            @Override
            public void onMore() {

            }
        });
    }

    /**
     * Runs on the handler thread with the raw reply bytes. They are decoded into a one-string
     * tuple and parsed by getFuncauthor. Only the first ActionResult and its first detail are
     * checked. Flag 0 with value "Y" or "y" opens the client or supplier list; another value shows
     * the matching denial toast; a non-zero flag shows requestFail followed by the result's
     * description. An empty result list only hides the progress bar.
     */
    public void dealCustomerSupplerSucess(Object o, boolean isCustomer) {
        byte[] result = (byte[])o;

        UTUTuple1<String> data = UTUTuple1.getInstance(result, String.class);
        // An empty or unreadable answer hides the progress bar and returns here.
        if (data == null || Utils.isNullOrEmpty(data.Item1)) {
            progressBar.setVisibility(View.INVISIBLE);
            return;
        }
        List<ActionResult> actionResults = getFuncauthor(data.Item1);
        if (null != actionResults && actionResults.size() > 0) {
            ActionResult st = actionResults.get(0);
            if (st.getFlag() == 0) {
                List<?> clientDetialDataList = st.getDetialDatas();
                ClientDetialData clientDetialData = (ClientDetialData) clientDetialDataList.get(0);
                if (clientDetialData.getValue().toLowerCase().equals("y")) {
                    if (isCustomer) {
                        Intent intent = new Intent(getContext(), ClientListActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), SupplierListActivity.class);
                        startActivity(intent);
                    }
                } else {
                    if (isCustomer) {
                        toast(getString(R.string.customerFuncauthorFail), true, 0);
                    } else {
                        toast(getString(R.string.supplierFuncauthorFail), true, 0);
                    }
                }
            } else {
                toast(getString(R.string.requestFail) + st.getDesc(), true, 0);
            }
        }
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Reached from FoucherDataCallBack.onError, or when requestFuncauthor throws; it hides the
     * progress bar and shows a toast.
     */
    public void dealCustomerSupplerFail() {
        progressBar.setVisibility(View.INVISIBLE);
        toast(getString(R.string.requestError), true, 0);
    }

    /**
     * Reached from FoucherDataCallBack.onTimeout; it hides the progress bar and shows a toast.
     */
    public void dealCustomerSupplerTimeOut() {
        progressBar.setVisibility(View.INVISIBLE);
        toast(getString(R.string.requestTimeout), true, 0);
    }

    /**
     * The authorization code is placed twice in the request XML, once under paramstags and once
     * under reqparams.
     */
    protected void requestFuncauthor(String authorCode, UTUCallback callback) {
        String request = "<wacomponents><wacomponent><componentid>WA00012</componentid>" + "<actions><action><actiontype>getfuncauthor</actiontype>"
                + "<paramstags><params id=\"authorcode\"><value>" + authorCode + "</value></params>" + "</paramstags>"
                + "<reqparams><params id=\"authorcode\"><value>" + authorCode + "</value></params></reqparams>" + "</action></actions></wacomponent></wacomponents>";

        try{
            UTUTuple3<String, String, String> clientData = new UTUTuple3<>();
            clientData.Item1 = request;
            clientData.Item2 = myApp.getUserConfig().password;

            Account account = App.context().getSession().getUser().getLoginAccount();
            // The data source ID is "#@" followed by the account code after its first "@". For
            // example, "user@001" gives "#@001". A code with no "@" gives indexOf -1 plus 1, which
            // is 0, so the whole code is used; a null account gives "#@".
            String dsId = String.format("#@%1$s", account != null ? account.getCode().substring(account.getCode().indexOf("@") + 1) : "");
            myApp.getClient().getUserManager().getCustomerSupplerData(request, dsId, myApp.getUserConfig().password, callback);
        }catch (Exception e){
            e.printStackTrace();
            handler.sendEmptyMessage(WHAT_DID_DEAL_FAIL);
        }
    }

    /**
     * One listener dispatches on the view ID. The no-contacts footer behaves like the public row.
     * A search tap goes through START_SEARCHACTIVITY rather than opening the screen directly.
     */
    public View.OnClickListener getClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.contacts_public||v.getId() == R.id.rl_nocontacts) {
                    goToPublicActivity();
                } else if (v.getId() == R.id.contacts_discuss_group) {
                    goToDiscussionGroupActivity(ChatInfoType.Discussion);//2为普通讨论组
                } else if (v.getId() == R.id.contacts_doc_discuss_group) {
                    goToDiscussionGroupActivity(ChatInfoType.DocDiscussion);//3为单据讨论组
                } else if (v.getId() == R.id.contacts_search || v.getId() == R.id.edt_search) {
                    handler.sendEmptyMessage(START_SEARCHACTIVITY);
                }
            }
        };
    }

    /**
     * Runs on a worker thread. If the database throws, the previous counts are kept, and the
     * message is still posted so the labels show whatever the fields hold.
     */
    private void getDiscussData() {
        try {
            DiscussionGroupData dal = new DiscussionGroupData(getContext());
            disCount = dal.getDiscussCount();
            docCount = dal.getDocDiscussCount();
            personCount = new ChatData(getContext()).getPersonCount();
        } catch (Exception e) {
            Log.e("getDiscussData", e.getMessage());
        }
        handler.sendEmptyMessage(MSG_notify_publicgoups);
    }

    /**
     * The list is published under this fragment's lock, the same lock the synchronized
     * notifyElvMyContacts holds, so the UI never reads a half-assigned list. If the client is
     * disconnected, isPrivateGroupNew stays false, and the next load tries the comparison again.
     * On an exception nothing is posted.
     */
    private void getContactsData() {
        try {
            ContactsData dal = new ContactsData(getContext());
            List<DeptInfo> loaded = dal.getPrivateGroupsAndUsers();
            synchronized (this) {
                tempList = loaded;
            }
            int version = dal.getPrivateGroupVersion();
            dal.close();
            dal = null;
            //判断私有群组是否是最新的。如果不是最新的，请求新的私有群组
            if (!isPrivateGroupNew) {
                if(myApp.getClient().getConnected()){
                    myApp.getClient().getUserManager().comparePriavteGroupVersion(version);
                    isPrivateGroupNew = true;
                    lastRefreshTime = new Date();
                }
            }
            handler.sendEmptyMessage(MSG_notify_elvMyContacts);
        } catch (Exception e) {
            Log.e("getContactsData", e.getMessage());
        }
    }

    /**
     * 设置群组人数（讨论组）
     */
    private void setPublicGroupUserCount() {
        // Each count is wrapped in parentheses; for example, personCount 12 shows "(12)". The
        // public row shows the total person count from ChatData.
        tvPublic.setText(String.format("(%1$s)", String.valueOf(personCount)));
        tvDiscuss.setText(String.format("(%1$s)", String.valueOf(disCount)));
        tvDocDiscuss.setText(String.format("(%1$s)", String.valueOf(docCount)));
    }

    /**
     * Each time a group opens, the adapter sorts that group's users.
     */
    private final ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
            groupAdapter.sortUsers(groupPosition);
        }
    };

    private final ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // A tap on your own entry opens MyInfoActivity. If currentUser is still null, the
            // comparison throws, the exception is printed, and the tap falls through to opening a
            // chat.
            PersonInfo personInfo = groupAdapter.getChild(groupPosition, childPosition);
            ChatData chatData = new ChatData(getContext());
            if (Utils.isNullOrEmpty(currentUser))
                currentUser = UTUApplication.getUTUAppBase().getClient().getCurrentUserID();

            try {
                if (currentUser.equalsIgnoreCase(personInfo.UserId)) {
                    Intent intent = new Intent(getContext(), MyInfoActivity.class);
                    startActivity(intent);
                    return false;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // A chat ID is built from both user IDs. A local chat record is inserted only when
            // none exists for that ID, holding the contact's name, the single user and the current
            // time.
            String chatID = chatData.createChatID(currentUser, personInfo.UserId);
            if (Utils.isNullOrEmpty(chatData.getChatID(chatID))) {
                ChatInfoContract chatInfo = new ChatInfoContract();
                chatInfo.ChatID = chatID;
                chatInfo.ChatName = personInfo.UserName;
                chatInfo.setUsers(personInfo.UserId);
                chatInfo.ContactTime = new Date();
                chatData.insertChatInfo(chatInfo);
            }

            ChatViewHandlerInfo info = new ChatViewHandlerInfo(chatID, personInfo.UserName);
            Intent intent = new Intent(getContext(), ChatFormActivity.class);
            intent.putExtra("chatview", info);
            startActivityForResult(intent, REQUEST_COED_CHAT);
            return false;
        }
    };

    /**
     * 用新读取的数据刷新联系人列表
     */
    private synchronized void notifyElvMyContacts() {
        // With nothing new loaded, or no app, only the refresh indicator is ended and the current
        // list stays on screen.
        if (tempList == null || tempList.size() == 0 || myApp == null) {
            ptrElv.notifyDidRefresh();
            return;
        }
        // Users whose ID ends in "@u8", ignoring case, get two extra groups for customers and
        // suppliers. Their IDs are the ones the group click listener checks.
        if (myApp != null && myApp.getClient() != null && !TextUtils.isEmpty(myApp.getClient().getCurrentUserID()) && myApp.getClient().getCurrentUserID().toLowerCase().endsWith("@u8")) {

            DeptInfo deptInfo = new DeptInfo();
            deptInfo.Dept = new DepartmentInfo();
            deptInfo.Dept.Code = "00001";
            deptInfo.Dept.ID = "000000000000000001";
            deptInfo.Dept.Name = getString(R.string.myCustomer);
            tempList.add(deptInfo);

            DeptInfo deptInfo1 = new DeptInfo();
            deptInfo1.Dept = new DepartmentInfo();
            deptInfo1.Dept.Code = "00002";
            deptInfo1.Dept.ID = "000000000000000002";
            deptInfo1.Dept.Name = getString(R.string.mySuppler);
            tempList.add(deptInfo1);
        }
        if (myContactsList == null) {
            myContactsList = new ArrayList<DeptInfo>();
        }
        // The loaded groups are copied into the adapter's own list. tempList is then cleared, so a
        // repeated message with no new load takes the empty branch above.
        myContactsList.clear();
        myContactsList.addAll(tempList);

        tempList.clear();
        groupAdapter.setPersonInfoAndDepartInfo(myContactsList);
        groupAdapter.notifyDataSetChanged();
        ptrElv.notifyDidLoad();
        ptrElv.notifyDidRefresh();
        // After the data changes, every group is collapsed, so no group stays expanded at an index
        // that now holds different data.
        sortUsers();
    }

    /**
     * 折叠所有已展开的分组
     */
    private void sortUsers() {
        for (int i = 0; i < groupAdapter.getGroupCount(); i++) {
            if (elvMyContacts.isGroupExpanded(i)) {
                elvMyContacts.collapseGroup(i);
            }
        }
    }

    private void goToPrivateGroupEditActivity() {
        Intent intent = new Intent(getContext(), PrivateGroupEditActivity.class);
        startActivityForResult(intent, REQUEST_CODE_EDITGROUP);
    }

    /**
     * 跳转至公共群组界面
     * */
    private void goToPublicActivity() {
        // Multiple opens the level screen and Single opens the flat screen. Any other setting
        // decides by the local person count: 150 people open the level screen, while 100 opens the
        // flat one, because the test is strictly greater than 100. Any exception is printed and
        // the screen does not open.
        try{
            UserConfig userConfig = myApp.getUserConfig();
            Intent intent = null;
            if(userConfig.publicGroupLevel==PublicGroupMultiLevelEnum.Multiple) {
                intent = new Intent(getContext(), PublicGroupLevelActivity
                        .class);
            }else if(userConfig.publicGroupLevel==PublicGroupMultiLevelEnum.Single){
                intent = new Intent(getContext(), PublicGroupActivity.class);
            }else {
                ChatData chatData = new ChatData(getActivity());
                if (chatData.getPersonCount() > 100) {
                    intent = new Intent(getContext(), PublicGroupLevelActivity.class);
                } else {
                    intent = new Intent(getContext(), PublicGroupActivity.class);
                }
            }
            startActivityForResult(intent, REQUEST_CODE_PUBLIC);
            sendMoblieLog();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Reports the opening of the public group to the server, with the user ID, the MAC address and
     * the action type "publicGroup".
     */
    private void sendMoblieLog(){
        if(ObjectUtils.allNotNull(myApp, myApp.getClient())){
            MobileLogContract log = new MobileLogContract();
            log.UserId = myApp.getClient().getCurrentUserID();
            log.MacAddress = myApp.getMacAddress();
            log.ActionType = "publicGroup";
            myApp.getClient().getUserManager().sendLogInfo(log);
        }
    }

    /**
     * A document discussion with a zero count from the last load shows a toast and does not open.
     * Plain discussions always open, with the type passed as the chatType extra.
     */
    private void goToDiscussionGroupActivity(int type) {
        if (type == ChatInfoType.DocDiscussion && docCount == 0) {
            toast(R.string.noDocDiscussion, true, 0);
            return;
        }
        Intent intent = new Intent(getContext(), DiscussionGroupActivity.class);
        intent.putExtra("chatType", type);
        startActivity(intent);
    }

    private void startSearchActivity() {
        Intent intent = new Intent(getContext(), ContactsSearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * When private group version data or a user info list arrives, the groups count as current, so
     * no further comparison is sent, and the list is reloaded from the local database.
     */
    @Override
    protected void ProcessMessage(MsgArgus msgArgus) {
        if (msgArgus.MessageType == UserManagerMessageType.PrivateGroupVersionData || msgArgus.MessageType == UserManagerMessageType.GetUserInfoList) {
            isPrivateGroupNew = true;
            initContactsData();
        }
    }

    /**
     * Every code is handled in place; returning false lets the Handler also call its own
     * handleMessage, which does nothing here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_notify_elvMyContacts:
                notifyElvMyContacts();
                break;
            case MSG_notify_publicgoups:
                setPublicGroupUserCount();
                break;
            case START_SEARCHACTIVITY:
                startSearchActivity();
                break;
            case SHOW_PUBLICGROUP:
                showPublic();
                break;
            case WHAT_DID_DEAL_Customer_SUCCESS:
                dealCustomerSupplerSucess(msg.obj, true);
                break;
            case WHAT_DID_DEAL_Suppler_SUCCESS:
                dealCustomerSupplerSucess(msg.obj, false);
                break;
            case WHAT_DID_DEAL_FAIL:
                dealCustomerSupplerFail();
                break;
            case WHAT_DID_DEAL_TIMEOUT:
                dealCustomerSupplerTimeOut();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Turns the network callbacks into handler messages, so every result is handled on the handler
     * thread. isCustomer picks the success code. The raw reply bytes travel in Message.obj.
     */
    public class FoucherDataCallBack extends UTUCallback {

        boolean isCustomer = true;
        public FoucherDataCallBack(boolean isCustomer) {
            super();
            this.isCustomer = isCustomer;
        }

        @Override
        public void onComplete(byte[] obj) {
            Message msg = new Message();
            msg.obj = obj;
            if (isCustomer) {
                msg.what = WHAT_DID_DEAL_Customer_SUCCESS;
            } else {
                msg.what = WHAT_DID_DEAL_Suppler_SUCCESS;
            }
            handler.sendMessage(msg);
        }

        @Override
        public void onError(CallbackErrorTypeEnum error, String message) {
            // The message is posted before the base onError runs, so the progress bar is hidden
            // whatever the base class then does.
            handler.sendEmptyMessage(WHAT_DID_DEAL_FAIL);
            super.onError(error, message);
        }

        @Override
        public void onTimeout() {
            // The message is posted before the base onTimeout runs, so the progress bar is hidden
            // whatever the base class then does.
            handler.sendEmptyMessage(WHAT_DID_DEAL_TIMEOUT);
            super.onTimeout();
        }
    }
}
