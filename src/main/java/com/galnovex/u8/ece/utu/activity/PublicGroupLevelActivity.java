/*
 * Shows a department directory that the user opens level by level, with people's online states, a
 * local name search and a way to choose the default U8 account. initData reads cached department
 * data on an IO thread and totals users per department with computeUserCount. It then posts to
 * hander, which filters and binds the top level; when there is no cache it asks the server for a
 * full department version. Tapping a department pushes the current level onto preKey, and
 * setAdapter shows that department's children; back pops the stack until it is empty, then
 * finishes. Server pushes reach getMessage and become hander messages, so list work runs on the
 * handler's thread.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.apache.commons.lang3.ObjectUtils;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.adapter.PublicGroupLevelAdapter;
import com.galnovex.u8.ece.utu.activity.adapter.UserListAdapter;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.IUTUCallback;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.UTUClient;
import com.galnovex.u8.ece.utu.base.UserManager.GetOnlineStateCallback;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.PublicGroupData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.common.Contracts.MapList;
import com.galnovex.u8.ece.utu.common.Contracts.OnlineStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.U8Helper.U8AccountInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfosContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserManagerMessageType;
import com.galnovex.u8.ece.utu.common.Utils;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Account;
import com.brinemex.u8ma.entity.User;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import wa.android.common.utils.Optional;

/**
 * @Description 通讯簿列表页面
 */

public class PublicGroupLevelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the conference member picker; onActivityResult has no case for it, so its
     * result changes nothing here.
     */
    private static final int CONFERENCE_MESSAGE_REQUEST = 12;
    /**
     * Request code for the profile screens; a result that is not cancelled sets personInfoChanged.
     */
    private static final int REQUEST_CODE_PERSONINFO = 0;
    private static final int REQUEST_CODE_U8ACCOUNT = 1;
    /**
     * Used as a hander message code, not a request code. An arg1 of 0 means failure, with the text
     * under "msg"; any other value opens the account list.
     */
    private static final int SET_DEFAULT_ACCOUNT = 100;

    /**
     * Message codes handled by hander: load from cache, server reports no change, new data ready,
     * and run the search.
     */
    private static final int WHAT_DID_LAOD = 3;
    private static final int WHAT_DID_GROUPUNCHANGE = 4;
    private static final int WHAT_DID_GROUPDATACHANGE = 5;
    private static final int WHAT_DID_QUERY = 6;
    private ExpandableListView elvPublicGroup;
    private View viewsearch;
    private ListView lvPublicLevelgroup;
    private ImageView ivClear;
    private ImageButton ibBack;
    private EditText etSearchText;
    private Button btnSearch;
    private ListView lvSerachList;
    private ProgressBar progressBar;
    private ProgressBar progressBar2;
    private ImageView img_account_btn;

    /**
     * Backs the local name search in queryPersonInfo.
     */
    ChatData chatData;
    private Activity context;

    public TextView tvTitle;
    private ImageButton ibConference;
    private ImageButton ibRefresh;
    private UserListAdapter adapter;
    /**
     * Search results shown through adapter; this list is refilled in place, because the adapter
     * was built on this same instance.
     */
    private List<PersonInfo> users;
    /**
     * Chooses RESULT_OK or RESULT_CANCELED when this screen finishes.
     */
    private boolean personInfoChanged = false;
    /**
     * 记录上次搜索时的搜索内容；
     */
    private String searchText = "";

    private PublicGroupLevelAdapter daAdapter;//通讯簿界面对应的适配器

    /**
     * Created in initView, so onCreate must call initView before the U8 branch saves the account
     * through it.
     */
    private PublicGroupData groupData;
    private UTUAppBase application;

    /**
     * Null until the GetOnlineState callback in initData answers; compOnline then gives no
     * ordering by state.
     */
    private HashMap<String, OnlineStateEnum> states;//在线状态集合；
    /**
     * Filled by the account list callback; each entry holds a code and a "[code]name" label for
     * the account picker.
     */
    private MapList accountMapList;
    private ProgressDialog pdDialog;
    private UTUClient client;
    private String currentUser;
    /**
     * Creation time of the cached department data, sent as the version on refresh; null until a
     * cache has been loaded.
     */
    private Date createTime;


    /**
     * Background callbacks send messages here so that list, dialog and progress bar work runs on
     * the thread that created the activity.
     */
    private Handler hander = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_DID_LAOD:
                    // Reloads from the cache; used for the first load, after the default-account
                    // reply and after a PUBLICGROUP push.
                    initData();
                    progressBar.setVisibility(View.GONE);
                    break;
                case WHAT_DID_GROUPUNCHANGE:
                    // The server reported the cached version as current, which ends a refresh
                    // started by refreshPbulicGroup.
                    progressBar.setVisibility(View.GONE);
                    toast(getString(R.string.alreadyNew), true, 500);

                    break;
                case WHAT_DID_GROUPDATACHANGE:
                    progressBar2.setVisibility(View.GONE);
                    // Filtering runs before the adapter is built, so removed Personal users and
                    // departments emptied by filtering never show.
                    filterPerson(dataObjects);

                    // A new adapter replaces the one bound in onCreate; states may still be null
                    // here if the online-state reply has not come.
                    daAdapter = new PublicGroupLevelAdapter(PublicGroupLevelActivity.this, dataObjects, states);
                    lvPublicLevelgroup.setAdapter(daAdapter);

                    break;
                case WHAT_DID_QUERY: {
                    // Fired 800 ms after each edit; queryPersonInfo returns at once if the text
                    // matches the last search.
                    queryPersonInfo();
                    break;
                }
                case SET_DEFAULT_ACCOUNT: {
                    pdDialogDismiss();
                    // arg1 is 0 on error or timeout and -1 when accounts were read, as set in
                    // getU8AllAccount.
                    if (msg.arg1 == 0) {
                        toast(String.valueOf(msg.getData().get("msg")), true, 0);
                    } else {
                        startAccountListActivity();
                    }
                    break;
                }
            }
        }
    };
    /**
     * 用户检索数
     */
    int userCount = 0;
    /**
     * Last department tree read from the cache; setAdapter("-1") rebuilds the top level from it,
     * so it must be loaded first.
     */
    DeptInfosContract contract;//部门信息模型

    /**
     * Rows of the current level, mixing DeptInfo and PersonInfo objects; adapters are given this
     * same list, so it is cleared and refilled rather than replaced.
     */
    List<Object> dataObjects;//公共组对应的数据集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publicgroup);
        application = UTUApplication.getUTUAppBase();
        // Without the application base there is no client, so after the toast nothing is set up or
        // loaded.
        if (null == application) {
            toast(R.string.chat_offlinePublicRefresh, true, 0);
            return;
        }
        client = application.getClient();
        chatData = new ChatData(this);

        context = this;
        // Taps on one's own entry go to MyInfoActivity instead of UserInfoActivity.
        currentUser = application.getClient().getCurrentUserID();
        // initView must run before the adapters are bound, since it looks up both lists and
        // creates groupData.
        initView();
        users = new ArrayList<PersonInfo>();
        adapter = new UserListAdapter(this, users, "");

        lvSerachList.setAdapter(adapter);
        dataObjects = new ArrayList<Object>();
        // states is still null here; the online-state callback supplies it later through
        // setOnlineState.
        daAdapter = new PublicGroupLevelAdapter(this, dataObjects, states);
        lvPublicLevelgroup.setAdapter(daAdapter);


        //登录为U8无界面(手机类型)
        if (App.context().getSession().getUser().getUserType() == User.UserType.U8) {
            // A U8 login already fixes the account, so it is saved for the directory and loaded at
            // once, and the account button is hidden.
            Account loginAccount = App.context().getSession().getUser().getLoginAccount();
            if (loginAccount != null) {
                // Keeps the part after the first '@': a code "admin@002" gives "002". With no '@',
                // indexOf gives -1, so the whole code is kept.
                String u8 = loginAccount.getCode().substring(loginAccount.getCode().indexOf("@") + 1);
                groupData.saveU8AccountForPublicGroup(application, u8);
                initData();
            }
            img_account_btn.setVisibility(View.GONE);
        } else {

            // The account query runs off the main thread here; initData is posted to hander. The
            // reply triggers a reload only when it names a non-empty account that differs, ignoring
            // case, from the saved one.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The cached directory is shown first, without waiting for the account reply.
                    hander.sendEmptyMessage(WHAT_DID_LAOD);
                    final UTUTuple1<String> userId = new UTUTuple1<String>(client.getCurrentUserID());
                    client.asyncQuery(UserManagerMessageType.GetDefaultU8Account,
                            userId, new IUTUCallback() {
                                @Override
                                public void onComplete(byte[] data) {
                                    UTUTuple1<String> result = UTUTuple1.getInstance(data,
                                            String.class);
                                    if(result!=null && !Utils.isNullOrEmpty(result.Item1)
                                            && !application.getUserConfig().u8AccountForPublicShow.equalsIgnoreCase(result.Item1)){
                                        groupData.saveU8AccountForPublicGroup(application, result.Item1);
                                        hander.sendEmptyMessage(WHAT_DID_LAOD);
                                    }
                                }

                                // Errors and timeouts leave the list loaded from the cache as it
                                // is.
                                @Override
                                public void onError(CallbackErrorTypeEnum errorType, String message) {

                                }

                                @Override
                                public void onTimeout() {

                                }
                            }
                    );

                }
            }).start();
        }
    }

    /**
     * Finds the views and wires the listeners; lvSerachList and lvPublicLevelgroup are only
     * assigned here.
     */
    public void initView() {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        ibConference = (ImageButton) findViewById(R.id.ib_chatdudu);
        ibConference.setOnClickListener(this);

        ibRefresh = (ImageButton) findViewById(R.id.ib_refresh);
        ibRefresh.setOnClickListener(this);

        viewsearch = findViewById(R.id.contacts_search);
        etSearchText = (EditText) viewsearch.findViewById(R.id.edt_search);
        etSearchText.setHint(R.string.searchPerson);
        ivClear = ((ImageView) viewsearch.findViewById(R.id.imgv_search_clear));
        img_account_btn = ((ImageView) findViewById(R.id.imgv_public_set_account));
        // Clearing the text runs afterTextChanged, which hides the results and shows the directory
        // again.
        ivClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etSearchText.setText("");
            }
        });

        etSearchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit posts its own delayed query, and none is removed. Example: typing "ab"
                // quickly queues two; the first fires with "ab" in the box and searches it, the
                // second finds searchText already "ab" and returns.
                if (!Utils.isNullOrEmpty(etSearchText.getText().toString())) {
                    ivClear.setVisibility(View.VISIBLE);
                    hander.sendEmptyMessageDelayed(WHAT_DID_QUERY, 800);
                } else {
                    // Resetting searchText lets the same term run again after the box has been
                    // cleared.
                    searchText = "";
                    ivClear.setVisibility(View.GONE);
                    lvSerachList.setVisibility(View.GONE);
                    lvPublicLevelgroup.setVisibility(View.VISIBLE);
                }
            }
        });

        elvPublicGroup = (ExpandableListView) findViewById(R.id.elv_publicgroup);
        // The expandable list stays hidden; only the level list and the search list are shown.
        elvPublicGroup.setVisibility(View.GONE);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        // Tapping the title acts like back; see onClick.
        tvTitle.setOnClickListener(this);
        lvSerachList = (ListView) findViewById(R.id.lv_searchlist);

        lvSerachList.setOnItemClickListener(itemClickListener);
        lvSerachList.setDivider(null);
        lvPublicLevelgroup = (ListView) findViewById(R.id.lv_publicLevelgroup);
        lvPublicLevelgroup.setVisibility(View.VISIBLE);

        lvPublicLevelgroup.setOnItemClickListener(itemClickPublicGroupListener);
        lvPublicLevelgroup.setDivider(null);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);

        groupData = new PublicGroupData(this);
    }

    /**
     * Resets navigation and reloads both the online states and the department tree; any exception
     * is swallowed and the current list stays.
     */
    public void initData() {
        try {
            // With the back stack cleared, back after a reload finishes the screen instead of
            // returning to levels of an older tree.
            preKey.clear();

            tvTitle.setText(R.string.public_group);

            // The callback passes each user's state to the adapter along with the mobile users;
            // the application keeps a copy that setAdapter reads later.
            application.getClient().getUserManager().GetOnlineState(new GetOnlineStateCallback() {

                @Override
                public void onCallback(HashMap<String, OnlineStateEnum> stateinfo) {
                    states = stateinfo;
                    daAdapter.setOnlineState(states);
                    daAdapter.setMobileUser(getMobileUser());
                    application.setOnlineStatesAndMobileUsers(stateinfo,getMobileUser());
                }
            });


            // The cache is read on the IO scheduler and wrapped in Optional, because RxJava 2 does
            // not allow null items to be emitted.
            Observable.create(new ObservableOnSubscribe<Optional<DeptInfosContract>>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<Optional<DeptInfosContract>> e) throws Exception {
                    e.onNext(Optional.ofNullable(groupData.getStepData(application)));
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Optional<DeptInfosContract>>() {
                        @Override
                        public void accept(@NonNull Optional<DeptInfosContract> tempContract) throws Exception {
                            // Cleared as each load ends, so two loads at once do not both add.
                            dataObjects.clear();
                            if (tempContract.isPresent()) {
                                contract = tempContract.get();
                            } else
                                contract = null;


                            /**获取通讯簿数据*/
                            if (contract != null && contract.DeptInfos != null) {
                                // Each top department is totalled with its whole subtree first,
                                // then kept only if the total is above zero.
                                for (DeptInfo info : contract.DeptInfos) {
                                    computeUserCount(info);
                                    if (info.Dept != null && info.Dept.UserCount > 0) {
                                        dataObjects.add(info);
                                        daAdapter.computeOnlineCount(info);
                                    }
                                }
                                // Filtering and binding happen in hander after this loop has
                                // filled dataObjects.
                                hander.sendEmptyMessage(WHAT_DID_GROUPDATACHANGE);
                                // Saved so that a later refresh sends this cache's time as its
                                // version.
                                createTime = contract.createTiem;
                            } else {
                                // A later PUBLICGROUP push comes through getMessage and reloads
                                // through WHAT_DID_LAOD.
                                client.getUserManager().CompareDeptVersion("0001-01-01");//没有本地缓存，那就拉取服务器的缓存。
                            }
                        }
                    });


        } catch (Exception ex) {

        }
    }

    /**
     * 递归计算UserCount;
     *
     * @param runInfo
     */
    public void computeUserCount(DeptInfo runInfo) {
        // Departments without an ID get a random one so they can still be stored in deptMap and
        // opened by a tap.
        if (Utils.isNullOrEmpty(runInfo.Dept.ID)) {
            runInfo.Dept.ID = UUID.randomUUID().toString();
        }
        // The first DeptInfo seen for an ID is kept; later ones with the same ID are not stored.
        if (!deptMap.containsKey(runInfo.Dept.ID))
            deptMap.put(runInfo.Dept.ID, runInfo);
        if (runInfo.Persons != null) {
            // A count starts at the department's own people and gains each lower department's
            // total. Example: 2 people here, a lower department with 3 and its own lower
            // department with 1 give 1, then 4, then 6.
            runInfo.Dept.UserCount = runInfo.Persons.size();
        }
        if (runInfo.LowerDeptInfos != null && runInfo.LowerDeptInfos.size() > 0) {
            for (DeptInfo info : runInfo.LowerDeptInfos) {
                computeUserCount(info);
                runInfo.Dept.UserCount += info.Dept.UserCount;
            }
        }
    }

    /**
     * Every department reached by computeUserCount, keyed by ID; taps and setAdapter look levels
     * up here.
     */
    HashMap<String, DeptInfo> deptMap = new HashMap<String, DeptInfo>();

    /**
     * On the level list, a department opens one level down and a person opens a profile.
     */
    AdapterView.OnItemClickListener itemClickPublicGroupListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Object runObject = daAdapter.getItem(position);
            if (runObject instanceof DeptInfo) {
                DeptInfo info = (DeptInfo) runObject;
                // Empty departments and ones missing from deptMap do not open, and nothing is
                // pushed onto the back stack.
                if (info.Dept.UserCount == 0)
                    return;
                if (!deptMap.containsKey(info.Dept.ID))
                    return;
                //保持父类ID；
                KeyValue kv = new KeyValue();
                // The current level and the tapped row are pushed so that back returns to this
                // level near this row.
                kv.key = paraentID;
                kv.position = position;
                preKey.add(kv);

                paraentID = info.Dept.ID;
                setAdapter(info.Dept.ID);
            }
            if (runObject instanceof PersonInfo) {
                PersonInfo pinfo = (PersonInfo) runObject;
                Intent intent;
                if (pinfo.UserId.equalsIgnoreCase(currentUser)) {
                    intent = new Intent(context, MyInfoActivity.class);
                } else {
                    intent = new Intent(context, UserInfoActivity.class);
                }
                intent.putExtra("userId", pinfo.UserId);
                startActivityForResult(intent, REQUEST_CODE_PERSONINFO);
            }

        }
    };
    /**
     * Back stack of levels with the last entry on top; each entry holds the level ID shown before
     * and the row that was tapped.
     */
    private List<KeyValue> preKey = new ArrayList<PublicGroupLevelActivity.KeyValue>();//前一页面的parentID

    /**
     * One back-stack entry: the level ID to restore and the tapped row.
     */
    public class KeyValue {
        public String key;
        public int position;
    }

    /**
     * Orders Personal users before all others, then by the GB2312 bytes of UserName. Bytes are
     * compared unsigned, so an ASCII byte sorts before any byte of 0x80 or above. When
     * one name is a byte prefix of the other, the shorter one comes first. If GB2312 is
     * unavailable, every pair compares equal.
     */
    Comparator comp = new Comparator() {
        public int compare(Object obj1, Object obj2) {
            PersonInfo pinfo1 = (PersonInfo) obj1;
            PersonInfo pinfo2 = (PersonInfo) obj2;
            if (pinfo1.UserType == UserTypeEnum.Personal
                    && pinfo2.UserType != UserTypeEnum.Personal)
                return -1;
            if (pinfo1.UserType != UserTypeEnum.Personal
                    && pinfo2.UserType == UserTypeEnum.Personal)
                return 1;
            try {
                byte[] s1 = pinfo1.UserName.getBytes("GB2312");
                byte[] s2 = pinfo2.UserName.getBytes("GB2312");
                int min = Math.min(s1.length, s2.length);
                for (int i = 0; i < min; i++) {
                    if ((s1[i] & 0xff) < (s2[i] & 0xff)) {
                        return -1;
                    } else if ((s1[i] & 0xff) > (s2[i] & 0xff)) {
                        return 1;
                    }
                }
                return s1.length - s2.length;
            } catch (UnsupportedEncodingException e) {
                return 0;
            }
        }
    };

    /**
     * Puts non-Personal users before Personal ones, then any state other than offline before
     * offline; IDs missing from states count as offline. Two different states that are not offline
     * compare equal, and when states is null every pair of the same type is equal.
     */
    Comparator compOnline = new Comparator() {
        public int compare(Object obj1, Object obj2) {
            PersonInfo pinfo1 = (PersonInfo) obj1;
            PersonInfo pinfo2 = (PersonInfo) obj2;
            if (pinfo1.UserType == UserTypeEnum.Personal
                    && pinfo2.UserType != UserTypeEnum.Personal)
                return 1;
            if (pinfo1.UserType != UserTypeEnum.Personal
                    && pinfo2.UserType == UserTypeEnum.Personal)
                return -1;
            OnlineStateEnum os1 = OnlineStateEnum.offline;
            OnlineStateEnum os2 = OnlineStateEnum.offline;
            if (states == null)
                return 0;
            if (states.containsKey(pinfo1.UserId))
                os1 = states.get(pinfo1.UserId);
            if (states.containsKey(pinfo2.UserId))
                os2 = states.get(pinfo2.UserId);
            if (os1 == os2) {
                return 0;
            } else if (os1 != OnlineStateEnum.offline
                    && os2 == OnlineStateEnum.offline) {
                return -1;
            } else if (os2 != OnlineStateEnum.offline
                    && os1 == OnlineStateEnum.offline) {
                return 1;
            }

            return 0;
        }
    };


    /**
     * Searches the local chat data for the box text and shows the results in place of the level
     * list; errors are printed and leave both lists as they were.
     */
    private void queryPersonInfo() {
        try {
            if (searchText.equals(etSearchText.getText().toString()))// 如果是相同的搜索时，不进行检索。
                return;
            searchText = etSearchText.getText().toString();
            // Results are copied into users rather than replacing it, since adapter holds that
            // list.
            List<PersonInfo> temp = chatData.queryPersonInfo(searchText);
            users.clear();
            for (PersonInfo p : temp) {
                // With ShowOperatorsOnly set, Personal users are left out, the same rule
                // filterPerson applies to the directory.
                if(client.getUserChatPermissionContract()!=null && client.getUserChatPermissionContract().ShowOperatorsOnly
                        && p.UserType==UserTypeEnum.Personal){
                    continue;
                }

                users.add(p);
            }

            lvPublicLevelgroup.setVisibility(View.GONE);
            lvSerachList.setVisibility(View.VISIBLE);
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            // The position indexes users directly, which matches the adapter built on that list.
            PersonInfo info = users.get(position);
            Intent intent;
            if (info.UserId.equalsIgnoreCase(currentUser)) {
                intent = new Intent(context, MyInfoActivity.class);
            } else {
                intent = new Intent(context, UserInfoActivity.class);
            }
            intent.putExtra("userId", info.UserId);
            startActivityForResult(intent, REQUEST_CODE_PERSONINFO);
        }
    };

    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                btnSearch.setVisibility(View.VISIBLE);
            } else {
                btnSearch.setVisibility(View.GONE);
            }
        }
    };


    /**
     * 接收推送消息
     */
    @Override
    public void getMessage(TranObject tranObject) {
        // Pushes become hander messages so the reload or toast runs on the handler's thread.
        // PUBLICGROUP brings new directory data; PUBLICGROUPUNCHANGE means the cached version is
        // current. Other types are ignored.
        switch (tranObject.getType()) {
            case PUBLICGROUP:
                hander.sendEmptyMessage(WHAT_DID_LAOD);
                break;
            case PUBLICGROUPUNCHANGE:
                hander.sendEmptyMessage(WHAT_DID_GROUPUNCHANGE);
                break;
        }


    }

    /**
     * Removes Personal users from the rows and from every department beneath them, lowering each
     * UserCount and dropping departments that reach zero. It only does this when the chat
     * permission says to show operators only; otherwise it returns at once.
     */
    private void filterPerson(List<Object> dataObjects) {
        if(ObjectUtils.allNotNull(client,client.getUserChatPermissionContract())
                && client.getUserChatPermissionContract().ShowOperatorsOnly){

        }else {
            return;
        }
        if (dataObjects != null && dataObjects.size() > 0) {
            Iterator<Object> iterator = dataObjects.iterator();
            while (iterator.hasNext()) {
                Object object=iterator.next();

                if (object instanceof PersonInfo) {
                    PersonInfo person = (PersonInfo) object;
                    // A Personal user in the row list is removed; no count changes for it at this
                    // level.
                    if (person.UserType == UserTypeEnum.Personal)
                        iterator.remove();
                    continue;
                }
                if (object instanceof DeptInfo) {
                    DeptInfo info = (DeptInfo) object;
                    // A department already at zero is removed without looking inside it.
                    if(info.Dept.UserCount == 0)
                    {
                        iterator.remove();
                        continue;
                    }
                    if (info.Persons != null && info.Persons.size() > 0) {
                        Iterator it = info.Persons.iterator();
                        while (it.hasNext()) {
                            PersonInfo pInfo = (PersonInfo) it.next();
                            if (pInfo.UserType == UserTypeEnum.Personal) {
                                it.remove();
                                // Each removed user lowers both this department's count and the
                                // running userCount. Example: a department at 4 with one Personal
                                // user ends at 3; at 1 it reaches 0 and its row is removed.
                                info.Dept.UserCount=info.Dept.UserCount-1;
                                userCount=userCount-1;
                                if(info.Dept.UserCount == 0)
                                {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    if (info.LowerDeptInfos != null && info.LowerDeptInfos.size() > 0) {
                        // Lower departments go into a separate list, so the recursive call removes
                        // rows only from that copy, not from LowerDeptInfos; people inside them
                        // are still removed in place.
                        List<Object> objs=new ArrayList<Object>();
                        for (DeptInfo subinfo : info.LowerDeptInfos) {
                            objs.add(subinfo);
                        }
                        // userCount carries the parent's count into the recursive call, where each
                        // removed Personal user lowers it by one. The result is then written back,
                        // and the outer running count takes the same drop.
                        // Example: a parent count of 5 with two Personal users in a lower
                        // department ends at 3.
                        int outerOffset = userCount - info.Dept.UserCount;
                        userCount=info.Dept.UserCount;
                        filterPerson(objs);
                         info.Dept.UserCount=userCount;
                        userCount = outerOffset + userCount;
                    }
                }

            }
        }
    }

    /**
     * 刷新公共组
     */

    private void refreshPbulicGroup() {
        // A refresh needs a live connection; when offline it only shows a toast.
        if (!application.getClient().getConnected()) {
            toast(R.string.chat_offlinePublicRefresh, true, 0);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Without a loaded cache time, "0001-1-1" is sent as the version. The answer comes back
        // through getMessage, where both hander cases hide progressBar.
        String createTimeStr = "0001-1-1";
        if (createTime != null) {
            SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            createTimeStr = simple.format(createTime);
        }
        client.getUserManager().CompareDeptVersion(createTimeStr);
    }

    @Override
    public void onClick(View v) {
        // The title and the back button share finishActivity, so both clear a search or go up a
        // level before leaving.
        if (v.getId() == R.id.tv_title || v.getId() == R.id.ib_back) {
            finishActivity();
        } else if (v.getId() == R.id.ib_refresh) {
            refreshPbulicGroup();
        } else if (v.getId() == R.id.imgv_public_set_account) {
            setDefaultAccount();
        } else if (v.getId() == R.id.ib_chatdudu) {
            createConference();
        }

    }

    public void createConference() {
        Intent intent = new Intent(context, ConferenceMemberAddActivity.class);
        // The extra is the string resource ID, not its text.
        intent.putExtra("title", R.string.createLinkGroup);
        startActivityForResult(intent, CONFERENCE_MESSAGE_REQUEST);
    }

    /**
     * Needs a connection; it shows the wait dialog, which hander dismisses when
     * SET_DEFAULT_ACCOUNT arrives.
     */
    private void setDefaultAccount() {
        if (!client.getConnected()) {
            toast(getString(R.string.offlineToChangeAccount), true, 0);
            return;
        }
        processDialog();
        client.getUserManager().getUTUU8AllAccount(getU8AllAccount());
    }

    /**
     * Builds the callback for the account list request; each outcome goes back through
     * sendMessage, so the dialog and the next screen are handled on the handler's thread.
     */
    private UTUCallback getU8AllAccount() {
        final UTUCallback callback = new UTUCallback() {
            @Override
            public void onComplete(byte[] data) {
                int msgArg = 0;
                String message = "";
                UTUTuple1<List<U8AccountInfoContract>> result =
                        UTUTuple1.getInstanceForList(data, U8AccountInfoContract.class);
                if (result != null && result.Item1 != null && result.Item1.size() != 0) {
                    accountMapList = new MapList();
                    for (U8AccountInfoContract account : result.Item1) {
                        HashMap map = new HashMap<String, String>();
                        map.put("code", account.Code);
                        // Label example: code "001" and name "Demo" give "[001]Demo".
                        map.put("name", String.format("[%1$s]%2$s", account.Code, account.Name));
                        accountMapList.list.add(map);
                    }
                    // Any non-zero arg1 tells hander to open the account list.
                    msgArg = -1;
                } else {
                    message = getString(R.string.noAccountList);
                }
                sendMessage(SET_DEFAULT_ACCOUNT, msgArg, message);
            }

            @Override
            public void onTimeout() {
                sendMessage(SET_DEFAULT_ACCOUNT, 0, getString(R.string.timeoutToGetAccountList));
            }

            @Override
            public void onError(CallbackErrorTypeEnum errorType, String message) {
                message = getString(R.string.noAccountList);
                // Only these three error types send a message; others send none.
                switch (errorType) {
                    case ConnectionInterrupted:
                    case Abort:
                    case CustomError:
                        sendMessage(SET_DEFAULT_ACCOUNT, 0, message);
                        break;
                }
            }
        };
        return callback;
    }

    /**
     * The text goes into a Bundle under "msg", the key hander reads for SET_DEFAULT_ACCOUNT.
     */
    private void sendMessage(int what, int arg1, String message) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        Bundle bundle = new Bundle();
        bundle.putString("msg", message);
        msg.setData(bundle);
        hander.sendMessage(msg);
    }

    private void processDialog() {
        // One dialog is created once and reused by later account requests.
        if (pdDialog == null) {
            pdDialog = new ProgressDialog(this, R.style.progressdialog);
            pdDialog.setCancelable(true);
        }
        pdDialog.setMessage(getString(R.string.waiting));
        pdDialog.show();
    }

    private void pdDialogDismiss() {
        if (pdDialog != null) {
            pdDialog.dismiss();
        }
    }

    /**
     * Passes accountMapList in the intent and waits for a REQUEST_CODE_U8ACCOUNT result; with no
     * accounts it only shows a toast.
     */
    private void startAccountListActivity() {
        if (accountMapList == null || accountMapList.list == null || accountMapList.list.size() == 0) {
            toast(getString(R.string.noAccountList), true, 0);
            return;
        }
        Intent intent = new Intent(this, U8AccountListActivity.class);
        intent.putExtra("accountMapList", accountMapList);
        startActivityForResult(intent, REQUEST_CODE_U8ACCOUNT);
    }

    /**
     * Back works in this order: clear a non-empty search, else return one level, else finish with
     * a result that tells whether a profile changed.
     */
    private void finishActivity() {
        if (!Utils.isNullOrEmpty(etSearchText.getText().toString())) {
            etSearchText.setText("");
        } else {
            if (preKey.size() > 0) {
                String key = preKey.get(preKey.size() - 1).key;
                // Scrolls to three rows above the tapped one. Example: a department tapped at row
                // 10 brings the list back to row 7.
                int position = preKey.get(preKey.size() - 1).position - 3;
                paraentID = key;
                // setSelection comes after setAdapter, because setAdapter for a level below the
                // top scrolls to row 0.
                setAdapter(key);
                preKey.remove(preKey.size() - 1);
                lvPublicLevelgroup.setSelection(position);
            } else {
                setResult(personInfoChanged ? RESULT_OK : RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results change nothing, for either request code.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PERSONINFO: {
                // A profile may have changed, so the caller receives RESULT_OK when this screen
                // finishes.
                personInfoChanged = true;
                try {
                    daAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case REQUEST_CODE_U8ACCOUNT:
                if (resultCode == RESULT_OK) {
                    // A new default account means new directory data, so everything reloads and
                    // navigation goes back to the top.
                    initData();
                    if (data != null) {
                        String name = data.getStringExtra("accountName");
                        toast(String.format(getString(R.string.alreadyChangeToDefaultAccount), name), true, 0);
                    }
                }
                break;
        }
    }


    /**
     * ID of the level on screen; "-1" is the top level, the value setAdapter treats specially.
     */
    String paraentID = "-1";

    /**
     * Fills dataObjects with one level's rows and refreshes the adapter. "-1" rebuilds the top
     * departments from contract; any other ID is looked up in deptMap, and an unknown ID leaves
     * the rows as they are but still scrolls to the top.
     */
    public void setAdapter(String id) {
        if (id.equals("-1")) {
            paraentID = "-1";
            dataObjects.clear();
            // Needs contract to be loaded; departments with no users are skipped, as on every
            // level.
            for (DeptInfo info : contract.DeptInfos) {
                if (info.Dept != null && info.Dept.UserCount > 0) {
                    dataObjects.add(info);
                }
                tvTitle.setText(R.string.public_group);
            }

            daAdapter.setMobileUser(application.getMobileUsers());
            try {
                daAdapter.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (deptMap.containsKey(id)) {
                dataObjects.clear();
                DeptInfo info = deptMap.get(id);
                tvTitle.setText(info.Dept.Name);
                if (info.LowerDeptInfos != null && info.LowerDeptInfos.size() > 0) {
                    for (DeptInfo info1 : info.LowerDeptInfos) {
                        if (info1.Dept != null && info1.Dept.UserCount > 0)
                            dataObjects.add(info1);
                    }
                }
                if (info.Persons != null && info.Persons.size() > 0) {
                    // Two stable sorts: by name, then by type and online state, so the name order
                    // holds among people of the same type and state. Result: non-Personal online
                    // users by name, then non-Personal offline users, then Personal users in the
                    // same pattern.
                    Collections.sort(info.Persons, comp);
                    Collections.sort(info.Persons, compOnline);
                    dataObjects.addAll(info.Persons);
                }


                // Mobile users come from the copy the application kept in initData's online-state
                // callback.
                daAdapter.setMobileUser(application.getMobileUsers());
                try {
                    daAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            lvPublicLevelgroup.setSelection(0);
        }
    }

}
