/*
 * Lets the user pick an account set, either from a list handed over by the login screen or from
 * one fetched from the server. With an ACCOUNT_LIST extra, the list is shown at once and a pick is
 * returned as the activity result. Without it, the current account id is remembered and a
 * getAccount request is sent. The handler then turns the response into Account objects on the main
 * thread, marking as selected the one whose id matches. A pick made on this second path restarts
 * login with the chosen account, unless it is the current one.
 */
package com.brinemex.u8ma.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinemex.u8ma.R;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Account;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.entity.User;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.net.MARequestListener;
import com.brinemex.u8ma.net.MAResponse;
import com.brinemex.u8ma.portal.PortalApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.vo.wa.component.login.GroupData;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.uiframework.MADialog;

public class SelectAccountActivity extends PortalActivity {
    public static final String ACCOUNT_LIST = "accountList";
    public static final String SELECT_ACCOUNT = "selectAccount";
    /**
     * Origin codes stored in fromWhereActivity. They decide whether a pick is returned as a result
     * or starts a new login.
     */
    public static final int FROM_LOGIN_ACTIVITY = 1;
    public static final int FROM_MAIN_ACTIVITY = 2;
    private int fromWhereActivity = -1;
    private List<Account> accounts;
    /**
     * Id of the account in use when the list was fetched. It stays null on the login path, so
     * nothing is preselected there.
     */
    private String strLocalAccountId;
    private ListView listView;

    /**
     * Builds rows from its own datas reference. setList swaps that reference, while the parent
     * ArrayAdapter keeps the list given to the constructor, which here is the same list object.
     */
    class MyAccountAdapter extends ArrayAdapter<Account> {
        private List<Account> datas;
        private Context context;

        public MyAccountAdapter(Context context, List<Account> datas) {
            super(context, android.R.layout.simple_list_item_1, datas);
            this.context = context;
            this.datas = datas;
        }

        public void setList(List<Account> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row without reusing convertView. The text view's selected
            // state marks the chosen account.
            View view = View.inflate(context, R.layout.only_textview_item_crm, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_item_dialog_lv);
            Account account = datas.get(position);
            tv.setText(account.getName());
            tv.setSelected(account.isSelect());
            return view;
        }

    }

    /**
     * Runs on the main thread, where the network callback posts the server response as message 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    MAResponse res = (MAResponse) msg.obj;
                    // Code 1 means the request itself succeeded. The result then sits under
                    // component WA00000, action getAccount.
                    if (res.getCode() == 1) {
                        WAComponentInstancesVO compIns = (WAComponentInstancesVO) res.getResObject();
                        nc.vo.wa.component.struct.Component comp = compIns.getComponent("WA00000");
                        Action action = comp.getAction("getAccount");

                        ResResultVO resResultTags = action.getResresulttags();
                        // A non-zero flag is a server-side failure, and its description is shown
                        // as given.
                        if (resResultTags.getFlag() != 0) {
                            MADialog.show(resResultTags.getDesc(), SelectAccountActivity.this);
                            return;
                        }

                        // Only the first service-code result is read. An empty or missing list
                        // there ends with a "no available account set" dialog.
                        ServiceCodeRes scode = resResultTags.getServcieCodesRes().getScres().get(0);
                        List<?> listData = scode.getResdata().getList();
                        if (listData == null || listData.size() == 0) {
                            MADialog.show("无可用账套。", SelectAccountActivity.this);
                            return;
                        }

                        String[] content = new String[listData.size()];
                        accounts = new ArrayList<Account>();
                        for (int i = 0; i < listData.size(); i++) {
                            // Entries that are not GroupData are skipped, so accounts can end up
                            // shorter than listData.
                            if (listData.get(i) instanceof GroupData) {
                                GroupData groupData = (GroupData) listData.get(i);
                                content[i] = groupData.getGroupname();
                                Account a = new Account();
                                a.setCode(groupData.getGroupcode());
                                a.setId(groupData.getGroupid());
                                a.setName(groupData.getGroupname());
                                // The id match ignores case. With no local id, no row is
                                // preselected.
                                if (!TextUtils.isEmpty(strLocalAccountId) && strLocalAccountId.equalsIgnoreCase(a.getId())) {
                                    a.setSelect(true);
                                } else
                                    a.setSelect(false);
                                accounts.add(a);
                            }
                        }

                        showAccountList(accounts);
                    } else {
                        MADialog.show(res.getMessage(), SelectAccountActivity.this);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.only_listview_activity_crm);
        listView = (ListView) findViewById(R.id.lv_dialog);
        Intent intent = getIntent();

        // The login screen passes the list it already fetched. Otherwise the screen was opened
        // from the main screen and must query the server.
        if (intent != null && intent.hasExtra(ACCOUNT_LIST)) {
            accounts = (List<Account>) intent.getSerializableExtra(ACCOUNT_LIST);
            Log.d("TAG", accounts == null ? "kong" : "feikong");
            fromWhereActivity = FROM_LOGIN_ACTIVITY;
            showAccountList(accounts);
        } else {
            fromWhereActivity = FROM_MAIN_ACTIVITY;
            getAccountList();
        }
    }

    public Account getCurrentAccount() {
        com.brinemex.u8ma.core.PortalContext app = App.context();
        User u = app.getSession().getUser();
        return u.getLoginAccount();
    }

    private void getAccountList() {
        Account currentAccount = getCurrentAccount();
        if (currentAccount != null) {
            strLocalAccountId = currentAccount.getId();
        }
        // If both an external app code and an sso_key are stored, the stored key is sent as the
        // password and the externalapp parameter is added. Otherwise the session user's own
        // password is sent.
        final String externalappcode = App.readPreference("externalapp");
        boolean external = false;
        String password = App.readPreference("sso_key");

        // 判断是否免密码登录
        if (!TextUtils.isEmpty(externalappcode) && !TextUtils.isEmpty(password)) {
            external = true;
        } else {
            // 获取用户密码
            password = App.context().getSession().getUser().getPassword();
        }

        WAComponentInstancesVO instance = new WAComponentInstancesVO();
        nc.vo.wa.component.struct.Component component = instance.appendComponent("WA00000");
        nc.vo.wa.component.struct.Action action = component.appendAction("getAccount");
        action.appendParameter("usrcode", App.context().getSession().getUser().getLoginName()).appendParameter("password", password);

        if (external)
            action.appendParameter("externalapp", TextUtils.isEmpty(externalappcode) ? "" : externalappcode);

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("encryption", "Y");

        MARequest req = new MARequest();
        final String strMAServletURL = App.context().getServer().getUrl(Server.SERVER_SERVLET_GETACCOUNTSET);
        // The response is handed to the handler as message 0, so parsing and list updates happen
        // on the main thread.
        req.send(strMAServletURL, instance, headers, false, new MARequestListener() {
            @Override
            public void onResponse(MAResponse response) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void initActionBar() {
        // Keeps the base action bar setup, including the hidden up button, and only replaces the
        // title.
        super.initActionBar();
        actionBar.setTitle("账套选择");
    }

    /**
     * The click listener captures this accounts list, and a later call replaces both the adapter
     * and the listener.
     */
    protected void showAccountList(final List<Account> accounts) {
        MyAccountAdapter accountAdapter = new MyAccountAdapter(this, accounts);
        listView.setAdapter(accountAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 使点击更新
                for (int i = 0; i < accounts.size(); i++) {
                    accounts.get(i).setSelect(false);
                    if (position == i) {
                        accounts.get(i).setSelect(true);
                    }
                }
                ((MyAccountAdapter) listView.getAdapter()).setList(accounts);

                Account account = accounts.get(position);
                // On the login path the choice goes back in the SELECT_ACCOUNT result extra and
                // the screen closes.
                if (fromWhereActivity == FROM_LOGIN_ACTIVITY) {
                    // 跳回loginActivity
                    Intent intent = new Intent();
                    intent.putExtra(SELECT_ACCOUNT, account);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Picking the account already in use just closes the screen with a toast, and
                    // no login is reloaded.
                    if (strLocalAccountId != null && strLocalAccountId.equalsIgnoreCase(account.getId())) {
                        finish();
                        Toast.makeText(SelectAccountActivity.this, "相同账套", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(SELECT_ACCOUNT, account);
                    // Cleared before App loads the login activity with the chosen account in the
                    // bundle.
                    PortalApp.ExitApp = false;
                    App app = (App) getApplication();
                    app.loadAppointAcivity(SelectAccountActivity.this,
                            App.LoadAppointActivityListener.ActivityType.LOGIN, bundle);
                }
            }
        });
    }
}
