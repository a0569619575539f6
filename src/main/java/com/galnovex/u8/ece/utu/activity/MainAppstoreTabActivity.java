/*
 * Lists the store apps described by the MaAppList tables. When a row's button is clicked, it
 * either opens the app's download URL or launches the installed app through a "singlesign"
 * broadcast that carries login XML. Before that broadcast, the click handler gathers the MA
 * server, the mapped user ID and the account name, each from a cache or from an asynchronous
 * request. Replies arrive through getMessage or UTUCallback callbacks, which set the matching flag
 * and post a code to the handler. handleMessage launches once all three flags are set, and the
 * stored request keys let onBackPressed cancel pending lookups.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.adapter.MainAppstoreAdapter;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.MessageProcess.MaMessage.MaAppList;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.UserConfig;
import com.galnovex.u8.ece.utu.base.db.UserConfigData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.U8Helper.U8AccountInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.MobileLogContract;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.UserIDInfo;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserManagerMessageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainAppstoreTabActivity extends BaseActivity implements Handler.Callback {

    /**
     * Codes posted to the handler when a lookup ends. The mapping ID, MA server and account name
     * codes share one branch in handleMessage, so they only need to differ from ITEM_BUTTON_CLICK.
     */
    private static final int GET_U8_MAPPING_ID = 1;
    private static final int GET_MA_SERVER = 2;
    private static final int GET_U8_ACCOUNT = 3;
    private static final int GET_U8_ACCOUNT_NAME = 4;

    /**
     * Public so code holding the handler can post it; handleMessage then asks the adapter which
     * item was clicked.
     */
    public static final int ITEM_BUTTON_CLICK = 0;

    private Handler handler;

    private ListView listView;
    private MainAppstoreAdapter adapter;

    /**
     * Keys of pending requests. Non-null means the request may still be running, so onBackPressed
     * cancels it; the reply paths set them back to null.
     */
    private String requestMaServerKey;
    private String requestMappingIDKey;
    private String requestAccountKey;
    private String requestAccountNameKey;

    private String mappingID;
    private String maServer;

    /**
     * Completion flags, reset on each click of an installed app. handleMessage launches only when
     * maServerChecked, mappingIDChecked and accountNameChecked are all true.
     */
    private boolean maServerChecked;
    private boolean mappingIDChecked;
    private boolean accountChecked;
    private boolean accountNameChecked;

    /**
     * Launch intent of the clicked installed app; startApp uses only its package to address the
     * broadcast.
     */
    private Intent appIntent;

    private UTUAppBase myApp;
    private UserConfig userConfig;
    private ProgressDialog pdDialog;

    private AppItemEntity[] AppList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("UTU", "MainAppstoreTabActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_appstore);

        // Built with this activity as its callback, so messages posted from lookup callbacks are
        // handled by handleMessage on the thread that ran onCreate.
        handler = new Handler(this);
        myApp = UTUApplication.getUTUAppBase();

        // getData must run first, because initView builds the adapter from AppList.
        getData();
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows when the user comes back to this screen.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    private void initView() {
        listView = (ListView) findViewById(R.id.mainAppstoreProductList);
        adapter = new MainAppstoreAdapter(this, this.AppList, handler);
        listView.setAdapter(adapter);
    }

    /**
     * Builds one entry per name in MaAppList.AppStoreList, keeping that order. The title and
     * description come from string resources, the image is a drawable looked up by name, and the
     * package name and download URL are read from the parallel maps.
     */
    private void getData() {
        List<AppItemEntity> listUtuBar = new ArrayList<AppItemEntity>();

        for (int i = 0; i < MaAppList.AppStoreList.length; i++) {
            String appName = MaAppList.AppStoreList[i];
            listUtuBar.add(new AppItemEntity(
                    getString(MaAppList.AppShortNameMap.get(appName)),
                    getString(MaAppList.AppIntroduceMap.get(appName)),
                    Utils.getDrawableId(getApplicationContext(), MaAppList.AppPhotoMap.get(appName)),
                    (MaAppList.AppPackageInfoMap.get(appName)),
                    (MaAppList.AppIDDownLoadURLMap.get(appName))
            ));
        }

        this.AppList = listUtuBar.toArray(new AppItemEntity[listUtuBar.size()]);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ITEM_BUTTON_CLICK:
                itemBtnClick(adapter.getClickedItemEntity());
                break;
            case GET_U8_MAPPING_ID:
            case GET_MA_SERVER:
            case GET_U8_ACCOUNT_NAME:
                // Runs on every lookup message. On the next click, the isUserConfigNew check
                // therefore skips the account query and completes the account-name step at once.
                myApp.setIsUserConfigNew(true);
                // Start the app only once all lookups have finished
                if (mappingIDChecked && maServerChecked && accountNameChecked) {
                    pdDialogDismiss();

                    // Only the first missing value gets a toast, checked in the order server,
                    // mapping ID, account name. The launch below runs in every case.
                    if (maServer == null || maServer.length() == 0) {
                        toast(R.string.maServerNotFound, true, 0);
                    } else if (mappingID == null || mappingID.length() == 0) {
                        toast(R.string.yourIdIsNotU8ID, true, 0);
                    } else if (userConfig.u8AccountForPublicShowName == null
                            || userConfig.u8AccountForPublicShowName.length() == 0) {
                        toast(R.string.u8AccountNotFound, true, 0);
                    }

                    startApp(appIntent);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * A null item shows the failure toast with an empty app name. Otherwise the installed state of
     * the item's package decides between the download path and the lookup path.
     */
    private void itemBtnClick(AppItemEntity item) {
        if (item == null) {
            toast(String.format(getString(R.string.FailedToSartApp), ""), true, 0);
            return;
        }

        // Returns null when the package is not installed or has no launcher activity; both cases
        // take the download branch.
        appIntent = this.getPackageManager().getLaunchIntentForPackage(item.ProductApkInfo);
        if (appIntent == null) {
            if (!Utils.isNullOrEmpty(item.DownloadURL)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(item.DownloadURL));
                startActivity(intent);
            } else {
                toast(item.Title + getString(R.string.noURLToDownload), true, 1);
            }
        } else {
            //已安装的应用
            maServerChecked = false;
            // Together with the line above, clears every flag, so results from an earlier click
            // cannot count toward this one.
            mappingIDChecked = false;
            accountChecked = false;
            accountNameChecked = false;

            // An empty cached server starts a server request and shows the dialog. The MaServer
            // case in getMessage later fills maServer and sets the flag.
            maServer = myApp.getClient().getUserManager().getMaServer();
            if (maServer != null && maServer.length() > 0) {
                maServerChecked = true;
            } else {
                requestMaServerKey = myApp.getClient().getUserManager().getMaServerFromServer();
                processDialog();
            }

            userConfig = myApp.getUserConfig();
            final UserIDInfo userIDInfo = UserIDInfo.parse(myApp.getClient().getCurrentUserID());
            // When the current ID's system code is u8, userConfig.userId is used directly. Other
            // users need a mapped ID, either cached or requested from the server.
            if (userIDInfo.getSystemCode().equalsIgnoreCase("u8")) {
                mappingID = userConfig.userId;
                mappingIDChecked = true;
            } else {
                mappingID = myApp.getClient().getUserManager().getU8UserIDByMappingID();
                if (mappingID != null && mappingID.length() > 0) {
                    mappingIDChecked = true;
                } else {
                    requestMappingIDKey = myApp.getClient().getUserManager().getUserIDByMappingID(myApp.getClient().getCurrentUserID());
                    // The dialog is shown here only if the server step did not already show it.
                    if (maServerChecked) {
                        processDialog();
                    }
                }
            }

            // When the config is new or the client is offline, the account query is skipped. Both
            // account flags are set and the account-name code is posted, so the launch waits only
            // on the other two lookups.
            if (myApp.isUserConfigNew() || (!myApp.getClient().getConnected())) {
                accountChecked = true;
                accountNameChecked = true;
                handler.sendEmptyMessage(GET_U8_ACCOUNT_NAME); //账套显示名为空
            } else {
                // Shows the dialog for the account query only if no earlier step showed it.
                if (maServerChecked && mappingIDChecked) {
                    processDialog();
                }

                getU8DefaultAccount();
            }

            // Logged on each click of an installed app, before any lookup has finished.
            sendMobileLog(item);
        }
    }

    private void sendMobileLog(AppItemEntity item) {
        MobileLogContract contract = new MobileLogContract();
        contract.MacAddress = myApp.getMacAddress();
        contract.UserId = myApp.getClient().getCurrentUserID();
        contract.ActionType = "intentToOtherApp";
        // The memo comes from AppIDMap, keyed by the package name.
        contract.Memo = MaAppList.AppIDMap.get(item.ProductApkInfo);
        myApp.getClient().getUserManager().sendLogInfo(contract);
    }

    /**
     * If the client is null or disconnected, no query runs and no message is posted.
     */
    private void getU8DefaultAccount() {
        if (myApp.getClient() != null && myApp.getClient().getConnected()) {
            final UTUTuple1<String> req = new UTUTuple1<String>(myApp.getClient().getCurrentUserID());
            myApp.getClient().asyncQuery(UserManagerMessageType.GetDefaultU8Account, req, new UTUCallback() {

                @Override
                public void onTimeout() {
                    accountChecked = true;
                    accountNameChecked = true;
                    handler.sendEmptyMessage(GET_U8_ACCOUNT_NAME); //账套显示名为空
                }

                @Override
                public void onError(final CallbackErrorTypeEnum errorType, final String message) {
                    accountChecked = true;
                    accountNameChecked = true;
                    handler.sendEmptyMessage(GET_U8_ACCOUNT_NAME); //账套显示名为空
                }

                @Override
                public void onComplete(final byte[] rspData) {
                    // A non-empty code is saved through UserConfigData when it differs, ignoring
                    // case, from the stored code. A null stored code always counts as different.
                    // If no display name is known yet, the full account list is requested and
                    // getU8AllAccountCallBack finishes the step; a missing code finishes it with
                    // no name.
                    final UTUTuple1 acco = UTUTuple1.getInstance(rspData, String.class);
                    if (acco != null && !Utils.isNullOrEmpty((String) acco.Item1)) {
                        accountChecked = true;
                        String defAcco0 = myApp.getUserConfig().u8AccountForPublicShow;
                        String defAcco1 = (String) acco.Item1;
                        if (!defAcco1.equalsIgnoreCase(defAcco0)) {
                            HashMap<String, Object> data = new HashMap<String, Object>();
                            data.put("u8AccountForPublicShow",
                                    defAcco1);
                            new UserConfigData(myApp.getContext()).save(data);
                        }

                        if (myApp.getUserConfig().u8AccountForPublicShowName != null
                                && myApp.getUserConfig().u8AccountForPublicShowName.length() > 0) {
                            accountNameChecked = true;
                            handler.sendEmptyMessage(GET_U8_ACCOUNT_NAME);
                        } else {
                            requestAccountKey = myApp.getClient().getUserManager().getUTUU8AllAccount(getU8AllAccountCallBack);
                        }
                    } else {
                        accountChecked = true;
                        accountNameChecked = true;
                        handler.sendEmptyMessage(GET_U8_ACCOUNT_NAME); //账套显示名为空
                    }
                }
            });
        }
    }

    private void startApp(Intent intent) {
        Intent i = new Intent("singlesign");
        i.setPackage(intent.getPackage());
        i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        String account = String.format("#@%1$s", userConfig.u8AccountForPublicShow);
        String accountName = String.format("%1$s", userConfig.u8AccountForPublicShowName);
        String userCode = mappingID;
        // A non-empty mapping ID is parsed, and only its user code is sent. An empty or null ID is
        // passed as it is.
        if (mappingID != null && mappingID.length() > 0) {
            final UserIDInfo userIDInfo = UserIDInfo.parse(mappingID);
            userCode = userIDInfo.getUserCode();
        }


        // Each value goes through xmlText so markup characters cannot break the XML. The type and
        // taskid elements are always empty, and a null value is written as the text "null".
        i.putExtra("logininfo",
                String.format(
                        "<?xml version=\"1.0\" encoding=\"utf-8\"?><login>" +
                                "<server>%1$s</server><user>%2$s</user>" +
                                "<password>%3$s</password>" +
                                "<account>%4$s</account>" +
                                "<accountname>%5$s</accountname>" +
                                "<type>%6$s</type><taskid>%7$s</taskid></login>",
                        xmlText(maServer),
                        xmlText(userCode),
                        xmlText(userConfig.password),
                        xmlText(account),
                        xmlText(accountName),
                        "",
                        ""));

        try {
            sendBroadcast(i);
        } catch (Exception ex) {
            Log.e("startLoginApp", ex.getMessage());
            toast(String.format(getString(R.string.FailedToSartApp),
                    adapter.getClickedItemEntity().Title), true, 0);
        }
    }

    /**
     * TextUtils.htmlEncode escapes <, >, &, ' and ", so "a&b" becomes "a&amp;b". Null stays null.
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Uses the first account in the returned list. For code 001 and name Demo, it stores 001 and
     * "[001]Demo" in both the in-memory config and UserConfigData. Every path sets
     * accountNameChecked, clears the key and posts the code, so an empty list or a failure still
     * lets the launch proceed.
     */
    private UTUCallback getU8AllAccountCallBack = new UTUCallback() {

        @Override
        public void onTimeout() {
            accountChecked = true;
            accountNameChecked = true;
            // Cleared so a later back press does not try to cancel a finished request.
            requestAccountKey = null;
            handler.sendEmptyMessage(GET_U8_ACCOUNT_NAME);
        }

        @Override
        public void onError(final CallbackErrorTypeEnum errorType, final String message) {
            accountChecked = true;
            accountNameChecked = true;
            requestAccountKey = null;
            handler.sendEmptyMessage(GET_U8_ACCOUNT_NAME);
        }

        @Override
        public void onComplete(final byte[] rspData) {
            final UTUTuple1 acco = UTUTuple1.getInstanceForList(rspData, U8AccountInfoContract.class);
            if (acco != null && acco.Item1 != null && ((List) acco.Item1).size() > 0) {
                U8AccountInfoContract first = (U8AccountInfoContract) ((List) acco.Item1).get(0);
                userConfig.u8AccountForPublicShow = first.Code;
                userConfig.u8AccountForPublicShowName = String.format("[%1$s]%2$s", first.Code, first.Name);
                myApp.setUserConfig(userConfig);
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("u8AccountForPublicShow",
                        userConfig.u8AccountForPublicShow);
                data.put("u8AccountForPublicShowName",
                        userConfig.u8AccountForPublicShowName);
                new UserConfigData(getApplicationContext()).save(data);
            }
            accountNameChecked = true;
            requestAccountKey = null;
            handler.sendEmptyMessage(GET_U8_ACCOUNT_NAME);
        }
    };

    /**
     * Reuses one dialog instance. It can be closed with back but not by touching outside it. The
     * message is set again on each show.
     */
    private void processDialog() {
        if (pdDialog == null) {
            pdDialog = new ProgressDialog(this, R.style.progressdialog);
            pdDialog.setCanceledOnTouchOutside(false);
            pdDialog.setCancelable(true);
        }

        pdDialog.setMessage(getString(R.string.waiting));
        pdDialog.show();
    }

    private void pdDialogDismiss() {
        if (pdDialog != null)
            pdDialog.dismiss();
    }

    /**
     * One row of the store list. ProductApkInfo is the package name used for the launch intent and
     * the AppIDMap lookup, and ProductImg is a drawable resource ID.
     */
    public class AppItemEntity {

        public AppItemEntity(String title, String productDesc, int productImg, String productApkInfo, String downLoadUrl) {
            this.Title = title;
            this.ProductDesc = productDesc;
            this.ProductImg = productImg;
            this.ProductApkInfo = productApkInfo;
            this.DownloadURL = downLoadUrl;
        }

        public String Title;
        public String ProductDesc;
        public int ProductImg;
        public String ProductApkInfo;
        public String DownloadURL;
    }

    /**
     * Cancels each request whose key is still set, then dismisses the dialog before the normal
     * back handling.
     */
    @Override
    public void onBackPressed() {
        if (requestMappingIDKey != null) {
            myApp.getClient().cancelAsyncCache(requestMappingIDKey);
            requestMappingIDKey = null;
        }
        if (requestMaServerKey != null) {
            myApp.getClient().cancelAsyncCache(requestMaServerKey);
            requestMaServerKey = null;
        }
        if (requestAccountKey != null) {
            myApp.getClient().cancelAsyncCache(requestAccountKey);
            requestAccountKey = null;
        }
        pdDialogDismiss();
        super.onBackPressed();
    }

    @Override
    public void getMessage(TranObject<?> tranObject) {
        if (tranObject == null)
            return;
        switch (tranObject.getType()) {
            case UserMappingU8ID:
                requestMappingIDKey = null;
                mappingID = myApp.getClient().getUserManager().getU8UserIDByMappingID();
                mappingIDChecked = true;
                handler.sendEmptyMessage(GET_U8_MAPPING_ID);
                break;
            case MaServer:
                requestMaServerKey = null;
                maServer = myApp.getClient().getUserManager().getMaServer();
                maServerChecked = true;
                handler.sendEmptyMessage(GET_MA_SERVER);
                break;
            default:
                break;
        }
    }
}
