/*
 * Shows a contact tree of departments and their people in an expandable list, with a text search
 * that swaps the tree for a flat list of matches. initData reads the tree from a local store on an
 * io thread and publishes it on the main thread. The Handler then drops personal users when the
 * operators-only permission is set and rebuilds the tree adapter. When the store is empty, or the
 * refresh button is pressed, a version comparison is sent through the client, and getMessage turns
 * the PUBLICGROUP and PUBLICGROUPUNCHANGE replies into Handler messages. Background callbacks post
 * what-codes to the Handler rather than updating views themselves. Returning from a person page
 * with a non-cancelled result sets personInfoChanged, which becomes this activity's own result
 * when it closes.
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

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.adapter.PublicGroupAdapter;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import wa.android.common.utils.Optional;

/**
 * 树形通讯录
 */
public class PublicGroupActivity extends BaseActivity implements
        View.OnClickListener {

    public TextView tvTitle;
    private ImageButton ib_back, ibRefresh, ibConference;
    private ProgressBar progressBar;
    private ImageView img_account_btn;
    private MapList accountMapList;
    private ProgressDialog pdDialog;
    private String getAccountKey;
    /**
     * What-code for the account list query. arg1 0 means failure and carries a toast text under
     * "msg"; any other value (getU8AllAccount sends -1) means accountMapList is filled.
     */
    private final static int SET_DEFAULT_ACCOUNT = 100;
    /**
     * Request code for the conference member picker; onActivityResult handles it in its default
     * branch, so its result is ignored.
     */
    private static final int CONFERENCE_MESSAGE_REQUEST = 12;

    private UTUClient client;
    private List<PersonInfo> users;
    private ListView lvSerachList;
    private EditText etSearchText;
    private ImageView ivClear;
    /**
     * Creation time of the tree last loaded from the store. refreshPbulicGroup formats it as the
     * version to compare; while it is null a fixed fallback string is sent instead.
     */
    private Date createTime;
    private Button btnSearch;
    /**
     * Set once a person page returns a non-cancelled result; finishActivity turns it into
     * RESULT_OK or RESULT_CANCELED for the caller.
     */
    private boolean personInfoChanged = false;
    private UserListAdapter adapter;
    private PublicGroupData groupData;
    /**
     * Id of the logged-in user, compared case-insensitively to decide whether a click opens
     * MyInfoActivity or UserInfoActivity.
     */
    private String currentUser;
    ChatData chatData;
    /**
     * What-codes for the Handler: 3 reloads from the store, 4 reports an unchanged tree, 5 redraws
     * the tree and 6 runs the debounced search.
     */
    private static final int WHAT_DID_LAOD = 3;
    private static final int WHAT_DID_GROUPUNCHANGE = 4;
    private static final int WHAT_DID_GROUPDATACHANGE = 5;
    private static final int WHAT_DID_QUERY = 6;
    private static final int REQUEST_CODE_PERSONINFO = 0;
    private static final int REQUEST_CODE_U8ACCOUNT = 1;
    private ProgressBar progressBar2;
    private UTUAppBase application;

    /**
     * 处理通讯录加载、刷新、搜索及账套查询结果的消息
     */
    private Handler hander = new Handler() {

        // Runs on the thread that created this field, the main thread during construction, so each
        // case can touch views even when the message was posted from a callback thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_DID_LAOD:
                    initData();
                    progressBar.setVisibility(View.GONE);
                    break;
                case WHAT_DID_GROUPUNCHANGE:
                    progressBar.setVisibility(View.GONE);
                    toast(getString(R.string.alreadyNew), true, 500);
                    break;
                // Builds a new adapter each time because initData replaces the deptInfos list.
                // filterPerson prunes that list in place before the adapter sees it.
                case WHAT_DID_GROUPDATACHANGE:
                    progressBar2.setVisibility(View.GONE);
                    filterPerson(deptInfos);
                    daAdapter = new PublicGroupAdapter(PublicGroupActivity.this, deptInfos);
                    elvPublicGroup.setAdapter(daAdapter);
                    daAdapter.setPersonInfoAndDepartInfo(deptInfos);
                    break;
                case WHAT_DID_QUERY:
                    queryPersonInfo();
                    break;
                case SET_DEFAULT_ACCOUNT:
                    pdDialogDismiss();
                    // A zero arg1 shows the error text packed by sendMessage; any other value
                    // opens the account picker.
                    if (msg.arg1 == 0)
                        toast(String.valueOf(msg.getData().get("msg")), true, 0);
                    else {
                        startAccountListActivity();
                    }
                    break;
                default:
                    break;

            }
        }

        ;

    };

    /**
     * 点击搜索结果打开人员信息页面
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes users directly, because users is the list that backs the search
            // adapter and is refilled by queryPersonInfo.
            PersonInfo person = users.get(position);
            Intent intent;
            // The current user compares case-insensitively and opens their own info page. This
            // listener clears detailUserId, so results from search never remove a tree entry
            // on return.
            if (person.UserId.equalsIgnoreCase(currentUser)) {
                intent = new Intent(context, MyInfoActivity.class);
            } else {
                intent = new Intent(context, UserInfoActivity.class);
            }
            intent.putExtra("userId", person.UserId);
            detailUserId = null;
            startActivityForResult(intent, REQUEST_CODE_PERSONINFO);
        }

    };

    private PublicGroupAdapter daAdapter;
    private List<DeptInfo> deptInfos;
    private String detailUserId;
    private String searchText = ""; // 当前搜索的关键字
    private ExpandableListView elvPublicGroup;
    private View viewsearch;
    private Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publicgroup);
        application = UTUApplication.getUTUAppBase();
        client = application.getClient();
        chatData = new ChatData(this);
        context = this;
        currentUser = application.getClient().getCurrentUserID();
        // initView must run before the adapters are set, because it looks up lvSerachList and
        // elvPublicGroup and creates groupData, which the U8 branch below uses at once.
        initView();

        users = new ArrayList<PersonInfo>();
        adapter = new UserListAdapter(this, users, "");
        lvSerachList.setAdapter(adapter);
        deptInfos = new ArrayList<>();
        daAdapter = new PublicGroupAdapter(this, deptInfos);
        elvPublicGroup.setAdapter(daAdapter);
        // For U8 users the account comes from the login session. For any other user it is the
        // server's default account, fetched after a first local load.
        if (App.context().getSession().getUser().getUserType() == User.UserType.U8) {
            Account acc = App.context().getSession().getUser().getLoginAccount();
            if (acc != null) {
                // Keeps the text after the first '@': code "abc@001" has '@' at index 3, so
                // substring(4) gives "001". A code with no '@' gives indexOf -1, so the whole code
                // is kept.
                String u8Account = acc.getCode().substring(acc.getCode().indexOf("@") + 1);
                groupData.saveU8AccountForPublicGroup(application, u8Account);
                // When the login account is null, no load starts on this path, and the account
                // button is hidden either way.
                initData();
            }
            img_account_btn.setVisibility(View.GONE);
        } else {
            // The local load starts at once so a stored tree shows quickly, then the server is
            // asked for the default account.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initData();
                    UTUTuple1<String> input = new UTUTuple1<String>(client.getCurrentUserID());
                    client.asyncQuery(UserManagerMessageType.GetDefaultU8Account, input,
                            new IUTUCallback() {

                                @Override
                                public void onComplete(byte[] data) {
                                    UTUTuple1<String> result = UTUTuple1.getInstance(data, String.class);
                                    // Saves and reloads only when the server returns a non-empty
                                    // account that differs, ignoring case, from the stored
                                    // u8AccountForPublicShow. Timeouts and errors below leave the
                                    // tree already loaded as it is.
                                    if (result != null && !Utils.isNullOrEmpty(result.Item1)
                                            && !application.getUserConfig().u8AccountForPublicShow.equalsIgnoreCase(result.Item1)) {
                                        groupData.saveU8AccountForPublicGroup(application, result.Item1);
                                        initData();
                                    }
                                }

                                @Override
                                public void onTimeout() {
                                }

                                @Override
                                public void onError(CallbackErrorTypeEnum t, String e) {
                                }

                            });
                }
            }).start();

        }
    }

    public void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        ibConference = (ImageButton) findViewById(R.id.ib_chatdudu);
        ibConference.setOnClickListener(this);
        ibRefresh = (ImageButton) findViewById(R.id.ib_refresh);
        ibRefresh.setOnClickListener(this);
        viewsearch = findViewById(R.id.contacts_search);
        etSearchText = (EditText) viewsearch.findViewById(R.id.edt_search);
        etSearchText.setHint(R.string.searchPerson);
        ivClear = (ImageView) viewsearch.findViewById(R.id.imgv_search_clear);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
        img_account_btn = (ImageView) findViewById(R.id.imgv_public_set_account);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearchText.setText("");
            }
        });
        etSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text posts a search 800 ms later. Earlier posts are not cancelled, so
                // several can fire, but queryPersonInfo returns early when the text equals the
                // last searched text.
                if (!Utils.isNullOrEmpty(etSearchText.getText().toString())) {
                    ivClear.setVisibility(View.VISIBLE);
                    hander.sendEmptyMessageDelayed(WHAT_DID_QUERY, 800);
                } else {
                    // Resetting searchText here lets the same words run a new query if they are
                    // typed again, and showing the tree again ends search mode.
                    searchText = "";
                    ivClear.setVisibility(View.GONE);
                    lvSerachList.setVisibility(View.GONE);
                    elvPublicGroup.setVisibility(View.VISIBLE);

                }
            }
        });
        elvPublicGroup = (ExpandableListView) findViewById(R.id.elv_publicgroup);
        elvPublicGroup.setOnChildClickListener(childclickListener);
        elvPublicGroup.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Sorts that group's people before it opens. Returning false keeps the list's
                // default expand and collapse behaviour.
                daAdapter.sortUsers(groupPosition);
                return false;
            }
        });

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setOnClickListener(this);

        lvSerachList = (ListView) findViewById(R.id.lv_searchlist);
        lvSerachList.setOnItemClickListener(itemClickListener);
        lvSerachList.setDivider(null);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        // groupData is created here rather than at declaration, so onCreate and initData depend on
        // initView having run first.
        groupData = new PublicGroupData(this);
    }

    /**
     * Each call loads the whole tree again from the store. Several calls can be in flight at once,
     * and whichever subscriber runs last leaves its list in deptInfos.
     */
    public void initData() {
        try {
            // A new list is made for each call. The subscriber assigns it to the field on the
            // main thread and adds the results to it.
            final List<DeptInfo> loaded = new ArrayList<>();
            Observable.create(new ObservableOnSubscribe<Optional<DeptInfosContract>>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<Optional<DeptInfosContract>> e) throws Exception {
                    // The store lookup runs on an io thread. Wrapping it in Optional lets an
                    // absent result pass through, since RxJava 2 does not accept null values.
                    e.onNext(Optional.ofNullable(groupData.getTileData(application)));
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Optional<DeptInfosContract>>() {
                        @Override
                        public void accept(Optional<DeptInfosContract> tileData) throws Exception {
                            DeptInfosContract temp = tileData.isPresent() ? tileData.get() : null;
                            // The field is replaced even when nothing was found, so an empty store
                            // leaves an empty tree rather than the previous one.
                            deptInfos = loaded;
                            if (temp != null && temp.DeptInfos != null) {
                                deptInfos.addAll(temp.DeptInfos);
                                // Redraws straight away with the stored tree. setPersonOnline may
                                // post a second redraw once the online states arrive.
                                setPersonOnline();
                                hander.sendEmptyMessage(WHAT_DID_GROUPDATACHANGE);
                                createTime = temp.createTiem;
                            } else {
                                // With no stored tree, a version comparison is sent with a fixed
                                // early date string. A PUBLICGROUP reply reaches getMessage, which
                                // posts WHAT_DID_LAOD, and that calls initData again.
                                client.getUserManager().CompareDeptVersion("0001-01-01");
                            }
                        }
                    });
        } catch (Exception exc) {
        }
    }

    /**
     * 设置人员的在线状态
     */
    public void setPersonOnline() {
        // The online states go into static fields of PublicGroupAdapter, so each adapter instance
        // built later by the Handler reads the same map. They are also copied to the application.
        application.getClient().getUserManager().GetOnlineState(new GetOnlineStateCallback() {

            @Override
            public void onCallback(HashMap<String, OnlineStateEnum> states) {
                PublicGroupAdapter.states = states;
                PublicGroupAdapter.mobileUser = this.getMobileUser();
                application.setOnlineStatesAndMobileUsers(states, PublicGroupAdapter.mobileUser);
                // Redraws only once a tree is loaded; before that, initData's own redraw picks up
                // the stored states.
                if (deptInfos != null && deptInfos.size() > 0) {
                    hander.sendEmptyMessage(WHAT_DID_GROUPDATACHANGE);
                }
            }
        });
    }

    /**
     * 查询人员信息
     */
    private void queryPersonInfo() {
        try {

            // Returns early when the text has not changed since the last search, so the repeated
            // delayed messages posted while typing run the query once.
            if (searchText.equals(etSearchText.getText().toString())) {
                return;

            }
            searchText = etSearchText.getText().toString();
            // Searches the local chat database rather than the loaded tree, so the results can
            // include people outside the expanded departments.
            List<PersonInfo> infoList1 = chatData.queryPersonInfo(searchText);
            users.clear();
            for (PersonInfo person : infoList1) {
                // Under the operators-only permission, people of the Personal type are dropped,
                // matching what filterPerson does to the tree.
                if (client.getUserChatPermissionContract() != null
                        && client.getUserChatPermissionContract().ShowOperatorsOnly
                        && person.UserType == UserTypeEnum.Personal) {
                    continue;
                }
                users.add(person);
            }
            elvPublicGroup.setVisibility(View.GONE);
            lvSerachList.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getMessage(TranObject message) {
        // Replies from the client are turned into Handler messages, so the reload and the toast
        // run on the main thread.
        switch (message.getType()) {
            case PUBLICGROUP:
                hander.sendEmptyMessage(WHAT_DID_LAOD);
                break;
            case PUBLICGROUPUNCHANGE:
                hander.sendEmptyMessage(WHAT_DID_GROUPUNCHANGE);
            default:
                break;
        }
    }

    /**
     * 仅显示操作员时，过滤个人类型的人员及因此变空的部门
     *
     * @param dept 部门列表
     */
    private void filterPerson(List<DeptInfo> dept) {

        // Does nothing unless the client's chat permission is present and ShowOperatorsOnly is
        // set.
        if (client == null
                || client.getUserChatPermissionContract() == null
                || !client.getUserChatPermissionContract().ShowOperatorsOnly) {
            return;
        }
        if (dept == null || dept.size() <= 0) {
            return;
        }
        // Walks one level of the tree, then recurses into LowerDeptInfos. Departments whose
        // UserCount is 0 are removed, and each Personal person removed lowers UserCount by one.
        // For example, a department with UserCount 2 and one Personal person ends at 1 and is
        // kept.
        for (Iterator<DeptInfo> it = dept.iterator(); it.hasNext(); ) {
            DeptInfo deptinfo = it.next();
            if (deptinfo.Dept.UserCount == 0) {
                it.remove();
                continue;
            }
            if (deptinfo.Persons != null && deptinfo.Persons.size() > 0) {
                for (Iterator<PersonInfo> itPerson = deptinfo.Persons
                        .iterator(); itPerson.hasNext(); ) {
                    PersonInfo person = itPerson.next();
                    if (person.UserType == UserTypeEnum.Personal) {
                        itPerson.remove();
                        deptinfo.Dept.UserCount--;
                        if (deptinfo.Dept.UserCount == 0) {
                            it.remove();
                            continue;
                        }
                    }

                }
            }
            if (deptinfo.LowerDeptInfos != null
                    && deptinfo.LowerDeptInfos.size() > 0) {
                filterPerson(deptinfo.LowerDeptInfos);
            }
        }
    }

    private void refreshPbulicGroup() {
        // Offline, the user gets a toast and the progress bar stays hidden.
        if (!application.getClient().getConnected()) {
            toast(R.string.chat_offlinePublicRefresh, true, 0);
            return;
        }
        // 设置顶部进度条可见
        progressBar.setVisibility(View.VISIBLE);
        String date;
        // The version date is the stored tree's creation time in "yyyy-MM-dd HH:mm:ss" form;
        // before any tree has loaded, a fixed early date string is sent instead.
        if (createTime != null) {
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = s.format(createTime);
        } else {
            date = "0001-1-1";
        }
        // The reply reaches getMessage: PUBLICGROUP reloads the tree, while PUBLICGROUPUNCHANGE
        // hides the progress bar and shows the up-to-date toast.
        client.getUserManager().CompareDeptVersion(date);

    }

    @Override
    public void onClick(View v) {

        // The title and the back button both close the page through finishActivity, so the caller
        // gets the personInfoChanged result.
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

    private void startAccountListActivity() {
        // Needs a non-empty list built by getU8AllAccount; otherwise it only shows a toast.
        if (accountMapList == null
                || accountMapList.list == null
                || accountMapList.list.size() == 0) {
            toast(getString(R.string.noAccountList), true, 0);
            return;
        }
        Intent intent = new Intent(this, U8AccountListActivity.class);
        intent.putExtra("accountMapList", accountMapList);
        startActivityForResult(intent, REQUEST_CODE_U8ACCOUNT);
    }

    /**
     * 设置默认账套
     */
    private void setDefaultAccount() {
        if (!client.getConnected()) {
            toast(getString(R.string.offlineToChangeAccount), true, 0);
            return;
        }
        processDialog();
        // The request key is kept so that onBackPressed can cancel a pending account query.
        getAccountKey = client.getUserManager().getUTUU8AllAccount(getU8AllAccount());
    }

    /**
     * Success fills accountMapList with a "code" entry and a "name" label per account. Code "001"
     * with Name "Demo" gives the label "[001]Demo". It then sends arg -1; an empty or unreadable
     * reply sends arg 0 with the no-account text.
     */
    private UTUCallback getU8AllAccount() {
        return new UTUCallback() {

            @Override
            public void onComplete(byte[] data) {
                String msg = "";
                int arg = 0;
                UTUTuple1<List<U8AccountInfoContract>> result = UTUTuple1.getInstanceForList(data, U8AccountInfoContract.class);
                if (result != null && result.Item1 != null && result.Item1.size() != 0) {
                    accountMapList = new MapList();
                    for (U8AccountInfoContract s : result.Item1) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("code", s.Code);
                        map.put("name", String.format("[%1$s]%2$s", s.Code, s.Name));
                        accountMapList.list.add(map);
                    }
                    arg = -1;
                } else {
                    msg = getString(R.string.noAccountList);
                }
                sendMessage(SET_DEFAULT_ACCOUNT, arg, msg);
            }

            @Override
            public void onTimeout() {
                sendMessage(SET_DEFAULT_ACCOUNT, 0, getString(R.string.timeoutToGetAccountList));
            }

            @Override
            public void onError(CallbackErrorTypeEnum t, String e) {
                String msg = getString(R.string.noAccountList);
                // Only Abort, ConnectionInterrupted and CustomError post a message, which
                // dismisses the dialog with the no-account text; other error types post nothing.
                switch (t) {
                    case Abort:
                    case ConnectionInterrupted:
                    case CustomError:
                        sendMessage(SET_DEFAULT_ACCOUNT, 0, msg);
                        break;
                }
            }

        };
    }

    /**
     * The text travels in a Bundle under "msg", which the SET_DEFAULT_ACCOUNT case reads back with
     * getData().get("msg").
     */
    private void sendMessage(int commandId, int arg1, String msg) {

        Message m = new Message();
        m.what = commandId;
        m.arg1 = arg1;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        m.setData(bundle);
        hander.sendMessage(m);
    }

    private void processDialog() {
        // One cancelable dialog is created lazily and reused by each account query;
        // pdDialogDismiss hides it when the result arrives.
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

    private void finishActivity() {
        setResult(personInfoChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Cancels a pending account query by its stored key before closing.
        client.cancelAsyncCache(getAccountKey);
        finishActivity();
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so personInfoChanged and the tree stay unchanged when a
        // person page is backed out of.
        if (resultCode == Activity.RESULT_CANCELED)
            return;
        switch (requestCode) {
            case REQUEST_CODE_PERSONINFO:
                personInfoChanged = true;
                // Only a person opened from the tree sets detailUserId, so only then is that user
                // removed from the tree adapter.
                if (!Utils.isNullOrEmpty((detailUserId))) {
                    daAdapter.removeUserInfo(detailUserId);
                    daAdapter.notifyDataSetChanged();
                }
                break;
            case REQUEST_CODE_U8ACCOUNT:
                if (resultCode == Activity.RESULT_OK) {
                    // A new default account was chosen, so the tree is reloaded for it and the
                    // returned account name is shown.
                    initData();
                    if (data != null) {
                        String accountName = data.getStringExtra("accountName");
                        toast(String.format(getString(R.string.alreadyChangeToDefaultAccount), accountName), true, 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    ExpandableListView.OnChildClickListener childclickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition,
                                    int childPosition, long l) {
            // Records detailUserId before opening the page so that a non-cancelled result can
            // remove this person from the tree; returning false leaves the list's default handling
            // in place.
            PersonInfo person = daAdapter.getChild(groupPosition, childPosition);
            Intent intent;
            if (person.UserId.equalsIgnoreCase(currentUser)) {
                intent = new Intent(context, MyInfoActivity.class);
            } else {
                intent = new Intent(context, UserInfoActivity.class);
            }
            intent.putExtra("userId", person.UserId);
            detailUserId = person.UserId;
            startActivityForResult(intent, REQUEST_CODE_PERSONINFO);
            return false;
        }
    };

    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasfocus) {
            if (hasfocus) {
                btnSearch.setVisibility(View.VISIBLE);
            } else {
                btnSearch.setVisibility(View.GONE);

            }
        }
    };

    public void createConference() {
        Intent intent = new Intent(context, ConferenceMemberAddActivity.class);
        // The title is passed as a string resource id, an int, not as text.
        intent.putExtra("title", R.string.createLinkGroup);
        startActivityForResult(intent, CONFERENCE_MESSAGE_REQUEST);
    }

}
