/*
 * Shows a group's shared files in an expandable list grouped by how old each file is, and starts
 * and tracks downloads of those files. onCreate either reuses the client's cached file list for
 * the group or fetches it on a worker thread. Both paths end in a SUCCESS message, whose handler
 * merges local download records into the list and then builds the grouped adapter. Download
 * records live in a JSON cache file and in the client's shared filesJson list; getMessage appends
 * to that list when a download starts and marks an entry done when its transfer completes. A
 * connectivity receiver is registered in onStart and removed in onStop.
 */
package com.galnovex.u8.ece.utu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.adapter.FileExpandableListAdapter;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.FileManager.UTUFileTransferingListener;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadFileToLocal;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.GroupFileInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.GroupFileListContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.QueryGroupFileListContract;
import com.galnovex.u8.ece.utu.common.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TempFileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "isAdmins" intent extra and only passed on to the adapter.
     */
    private boolean isAdmin = false;
    private UTUAppBase myApp;
    private TextView upload_group_title;
    private TextView flistc_group_title;
    public FileExpandableListAdapter fileExpandableListAdapter;
    private ExpandableListView expandableListView;
    /**
     * Set only when the intent carries "GroupID"; it is the key into the client's shared
     * group_file_list cache.
     */
    private String GroupID;
    private File cacheFile;
    private TextView tv_nofiles;
    /**
     * Points at the client's shared filesJson list once loaded, so adding to it here also changes
     * the shared copy.
     */
    private List<HashMap<String, String>> listJsonObject;

    /**
     * Message codes for the handler. TIMEOUT and ERRORS both end in a toast, FAILS shows the
     * empty-list text, and SUCCESS builds the list.
     */
    private int TIMEOUT = 0;
    private int ERRORS = 1;
    private int FAILS = 2;
    private int SUCCESS = 3;

    /**
     * File name appended to the path from ChatActivityContans.getFilePath to form the JSON cache
     * of download records.
     */
    private String cachefileDir = "cachefil.dat";
    private String groupFileTag = "groupFileTag";

    // 时间段分组标题
    List<String> files_List = new ArrayList<String>();

    // 文件按时间段分类
    HashMap<String, List<GroupFileInfoContract>> hashMap_files = new HashMap<String, List<GroupFileInfoContract>>();

    // 文件下载进度
    HashMap<String, String> progress_Num = new HashMap<String, String>();

    /**
     * Maps a transfer key to {source path, fourth DOWNLOADFILE field}, filled in when a download
     * starts.
     */
    public HashMap<String, String[]> fileName_Hash = new HashMap<String, String[]>();

    /**
     * The group's files as last loaded; REFRESH removes entries from it and writes it back to the
     * shared cache.
     */
    List<GroupFileInfoContract> list_files;
    /**
     * Entries have the form "fileId.,,transferKey" so FILE events, which carry only the transfer
     * key, can be mapped back to a file id.
     */
    public List<String> recordProject = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_file);

        // myApp must be assigned before initView, which reads the client's chat permissions
        // through it.
        myApp = UTUAppBase.getUTUAppBase();
        cacheFile = new File(ChatActivityContans.getFilePath(this) + cachefileDir);
        initView();
        // Without a GroupID extra nothing is loaded and no adapter is ever set on the list.
        if (getIntent().getStringExtra("GroupID") != null) {
            this.isAdmin = getIntent().getBooleanExtra("isAdmins", false);
            GroupID = getIntent().getStringExtra("GroupID");
            HashMap<String, List<GroupFileInfoContract>> group_file_list = myApp.getClient()
                    .getUTUFileTransferingListener().group_file_list;
            if (!group_file_list.containsKey(GroupID) || group_file_list.get(GroupID) == null) {
                initData();
            } else {
                list_files = group_file_list.get(GroupID);
                // A cached list goes through the same handler path as a fresh fetch, so both cases
                // build the view the same way.
                Message msg = new Message();
                msg.what = SUCCESS;
                msg.obj = list_files;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(globalReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws if the receiver is not registered, so the failure is caught
        // and only logged.
        try {
            unregisterReceiver(globalReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initData() {
        // The group file request runs on a worker thread; its result comes back through
        // utuCallback.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                QueryGroupFileListContract requestby = new QueryGroupFileListContract();
                requestby.GroupID = GroupID;
                myApp.getClient().getUserManager().GetGroupFiles(requestby, utuCallback);
            }
        });
        thread.start();
    }

    UTUCallback utuCallback = new UTUCallback() {
        @Override
        public void onTimeout() {
            super.onTimeout();
            // Callbacks only post messages, because views may be touched only on the handler's
            // thread.
            sendMessages(TIMEOUT, getResources().getString(R.string.file_load_timeout));
        }

        @Override
        public void onError(CallbackErrorTypeEnum type, String str) {
            super.onError(type, str);
            sendMessages(ERRORS, getResources().getString(R.string.file_load_fail));
        }

        @Override
        public void onComplete(byte[] data) {
            GroupFileListContract membersContract = ContractBase.getInstance(GroupFileListContract.class, data);
            // A body that cannot be parsed, or one with no Files list, is treated as "no files"
            // rather than as an error.
            if (membersContract == null || membersContract.Files == null) {
                sendMessages(FAILS, getResources().getString(R.string.file_load_no));
                return;
            }
            list_files = membersContract.Files;
            // Caching the list under GroupID lets the next opening of this screen skip the
            // request.
            myApp.getClient().getUTUFileTransferingListener().group_file_list.put(GroupID, list_files);
            Message msg = new Message();
            msg.what = SUCCESS;
            msg.obj = list_files;
            handler.sendMessage(msg);
        }
    };

    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity, and
     * handleMessage can update views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCCESS) {
                list_files = (List<GroupFileInfoContract>) msg.obj;
                // Download records are merged first so that display names and download counts are
                // adjusted when possible before the adapter is built.
                initDownFileData();
                filesSort(1, list_files);
            } else if (msg.what == FAILS) {
                tv_nofiles.setVisibility(View.VISIBLE);
                expandableListView.setVisibility(View.GONE);
                tv_nofiles.setText(msg.obj.toString());
            } else {
                toast(msg.obj.toString(), true, 0);
            }
        }
    };

    /**
     * Runs on any connectivity change, and only acts when the client is missing or disconnected.
     * Without a client it only shows the prompt.
     * At most one pending transfer, the first key the iterator returns, is removed and cancelled.
     * All per-view download listeners are dropped.
     */
    private BroadcastReceiver globalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Utils.isNullOrEmpty(action)) {
                return;
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
                if (myApp == null || myApp.getClient() == null || !myApp.getClient().getConnected()) {
                    Toast toast = Toast.makeText(context, R.string.offiline_file_download_prompt, Toast.LENGTH_SHORT);
                    toast.show();
                    if (myApp == null || myApp.getClient() == null)
                        return;
                    HashMap<String, DownloadFileToLocal> hashMap = UTUAppBase.getUTUAppBase().getClient()
                            .getUTUFileHandler().hashMap_File;
                    if (hashMap != null && hashMap.size() > 0) {
                        Iterator<String> keys = hashMap.keySet().iterator();
                        String key = "";
                        if (keys.hasNext()) {
                            key = keys.next();
                            hashMap.remove(key);
                            myApp.getClient().getFileOutter().cancelTransfering(key);
                        }
                    }
                    HashMap<View, UTUFileTransferingListener.DownLoadListener> downFileHashMap = UTUAppBase
                            .getUTUAppBase().getClient().getUTUFileTransferingListener().file_listener;
                    if (downFileHashMap != null) {
                        downFileHashMap.clear();
                    }
                }
            }
        }
    };

    /**
     * Uses the shared filesJson list if it is non-empty. Otherwise it loads the cache file on a
     * worker thread, drops records whose local file is gone, saves the pruned list and then merges
     * it.
     */
    public void initDownFileData() {
        listJsonObject = myApp.getClient().getUTUFileTransferingListener().filesJson;
        if (listJsonObject == null || listJsonObject.size() == 0) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The cache file is read and parsed under the groupFileTag key; an empty or
                    // unreadable result leaves the file list unchanged.
                    listJsonObject = Utils.readJsonStream(groupFileTag,
                            Utils.readerownFileInfo(cacheFile));
                    if (listJsonObject == null || listJsonObject.size() <= 0) {
                        return;
                    }
                    // 从后往前遍历，删除时不会跳过下一条记录
                    for (int i = listJsonObject.size() - 1; i >= 0; i--) {
                        HashMap<String, String> jsonMap = listJsonObject.get(i);
                        File file = new File(ChatActivityContans.getFilePath(getApplicationContext()));
                        // The renamed file name takes priority. A record with neither name key is
                        // kept, and one whose fileoldname is empty is dropped.
                        if (jsonMap.containsKey("filenewname")
                                && !Utils.isNullOrEmpty(jsonMap.get("filenewname"))) {
                            File accfile = new File(file.getPath() + "/"
                                    + jsonMap.get("filenewname"));
                            if (!accfile.exists()) {
                                listJsonObject.remove(i);
                            }
                        } else {
                            if (jsonMap.containsKey("fileoldname")) {
                                if (!Utils.isNullOrEmpty(jsonMap.get("fileoldname"))) {
                                    File accfile = new File(file.getPath() + "/"
                                            + jsonMap.get("fileoldname"));

                                    if (!accfile.exists()) {
                                        listJsonObject.remove(i);
                                    }
                                } else {
                                    listJsonObject.remove(i);
                                }
                            }
                        }
                    }
                    // The pruned list replaces the shared copy and is written back, so later
                    // openings skip this scan.
                    if (null != listJsonObject) {
                        myApp.getClient().getUTUFileTransferingListener().filesJson = listJsonObject;
                        Utils.writeDownFileInfo(cacheFile, Utils.writeJsonStream("groupFileTag", listJsonObject));
                        // Here the merge runs on the worker thread, not on the handler's thread.
                        filterdownFileInfo();
                    }
                }
            });
            thread.start();
        } else {
            filterdownFileInfo();
        }
    }

    /**
     * Matches each listed file to a download record by ID, ignoring case. A match sets
     * DisplayFileName to filenewname, or to fileoldname when the new name is empty, and the last
     * match wins. A file with no record gets DownloadCount 0. Nothing changes when there are no
     * records.
     */
    public void filterdownFileInfo() {
        if (listJsonObject != null && listJsonObject.size() > 0) {
            for (GroupFileInfoContract fileInfoContract : list_files) {
                boolean isfind = false;
                for (HashMap<String, String> jsonMap : listJsonObject) {
                    if (!Utils.isNullOrEmpty(jsonMap.get("fileid"))
                            && fileInfoContract.ID.equalsIgnoreCase(jsonMap.get("fileid"))) {
                        isfind = true;
                        if (Utils.isNullOrEmpty(jsonMap.get("filenewname"))) {
                            fileInfoContract.DisplayFileName = jsonMap.get("fileoldname");
                        } else {
                            fileInfoContract.DisplayFileName = jsonMap.get("filenewname");
                        }
                    }
                }
                if (!isfind) {
                    fileInfoContract.DownloadCount = 0;
                }
            }
        }
    }

    @Override
    public void getMessage(TranObject<?> transObject) {
        super.getMessage(transObject);
        switch (transObject.getType()) {
        case DOWNLOADFILE:
            Object object = transObject.getObject();
            String[] downLoadSource = (String[]) object;
            // Only six-element arrays are handled: [0] source path, [1] file id, [2] transfer key,
            // [3] kept in fileName_Hash, [4] new local name; [5] is not read.
            if (downLoadSource.length == 6) {
                HashMap<String, DownloadFileToLocal> hashMap_File = UTUAppBase.getUTUAppBase().getClient()
                        .getUTUFileHandler().hashMap_File;
                if (hashMap_File != null && hashMap_File.size() > 0) {
                    // A pending transfer under this key is tagged with the file id and type 2
                    // before receiving begins.
                    DownloadFileToLocal localFileInfo = hashMap_File.get(downLoadSource[2]);
                    if (null != localFileInfo) {
                        localFileInfo._Text = downLoadSource[1];
                        localFileInfo._Type = 2;
                        hashMap_File.put(downLoadSource[2], localFileInfo);
                    }
                }
                myApp.getClient().getFileOutter()
                        .beginReceiveFile(downLoadSource[2], ChatActivityContans.getFilePath(this));
                // The contains check keeps one entry per file and transfer pair when the same
                // download is requested again.
                if (!recordProject.contains(downLoadSource[1] + ".,," + downLoadSource[2])) {
                    recordProject.add(downLoadSource[1] + ".,," + downLoadSource[2]);
                }
                fileName_Hash.put(downLoadSource[2], new String[] { downLoadSource[0], downLoadSource[3] });

                // A record is added only when a source path is given. Its filestatus starts as
                // "false" and its date uses the pattern year-month-day hour:minute:second.millis.
                if (!Utils.isNullOrEmpty(downLoadSource[0])) {
                    listJsonObject = myApp.getClient().getUTUFileTransferingListener().filesJson;
                    HashMap<String, String> jsonMap = new HashMap<String, String>();
                    jsonMap.put("fileid", downLoadSource[1]);
                    jsonMap.put("fileProjectid", downLoadSource[2]);
                    jsonMap.put("fileoldname", new File(downLoadSource[0]).getName());
                    jsonMap.put("filenewname", downLoadSource[4]);
                    jsonMap.put("filedate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                            .format(Calendar.getInstance().getTime()));
                    jsonMap.put("filestatus", "false");
                    listJsonObject.add(jsonMap);
                }
            }
            return;
        case REFRESH:
            String fileid = transObject.getObject().toString();
            // Removes the file with this ID from its time group and from list_files, then stores
            // the shortened list in the shared cache.
            for (String key : hashMap_files.keySet()) {
                for (GroupFileInfoContract fileInfoContract : hashMap_files.get(key)) {
                    if (fileInfoContract.ID.equals(fileid)) {
                        hashMap_files.get(key).remove(fileInfoContract);
                        if (list_files != null && list_files.size() > 0) {
                            list_files.remove(fileInfoContract);
                            myApp.getClient().getUTUFileTransferingListener().group_file_list.put(GroupID,
                                    list_files);
                        }
                        // Stops iterating a group right after removing from it; going on with the
                        // same for-each loop would throw ConcurrentModificationException.
                        break;
                    }
                }
            }
            // The adapter holds the same files_List and hashMap_files objects, so this is enough
            // to show the removal.
            fileExpandableListAdapter.notifyDataSetChanged();
            return;
        case FILE:
            Object files = transObject.getObject();
            String[] file = (String[]) files;
            // A short event resets the progress of every file whose recorded transfer key equals
            // file[1] to "0".
            if (file.length <= 2) {
                for (String project_File : recordProject) {
                    // split takes a regular expression, so the dot in ".,," matches any character;
                    // values[0] is the file id and values[1] the transfer key.
                    String[] values = project_File.split(".,,");
                    if (values[1].equalsIgnoreCase(file[1])) {
                        progress_Num.put(values[0], "0");
                    }
                }
            } else if (file.length > 2) {
                if (file[2].equalsIgnoreCase("Sending")) {
                    for (String project_File : recordProject) {
                        project_File.split(".,,")[1].equalsIgnoreCase(file[1]);
                    }
                } else if (file[2].equalsIgnoreCase("Complete")) {
                    listJsonObject = myApp.getClient().getUTUFileTransferingListener().filesJson;
                    for (HashMap<String, String> jsonMap : listJsonObject) {
                        // Every record is expected to have a fileProjectid; records added in
                        // DOWNLOADFILE always set one.
                        if (jsonMap.get("fileProjectid").equalsIgnoreCase(file[1])) {
                            jsonMap.put("filestatus", "true");
                        }
                    }
                    Utils.writeDownFileInfo(cacheFile, Utils.writeJsonStream(groupFileTag, listJsonObject));
                }
            }
            return;
        default:
            return;
        }
    }

    /**
     * Wraps a code and payload into a Message so worker threads and callbacks can report to the
     * handler.
     */
    public void sendMessages(int type, Object obj) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * 文件分类
     */
    public void filesSort(int num, List<GroupFileInfoContract> listData) {
        if (num == 1) {
            for (GroupFileInfoContract fileinfo : listData) {
                String dateTime = compareToTime(fileinfo.CreateOn);

                // A label is appended to files_List only the first time it appears, so groups keep
                // the order in which their first file arrived.
                if (!hashMap_files.containsKey(dateTime)) {
                    files_List.add(dateTime);
                    List<GroupFileInfoContract> listfile = new ArrayList<GroupFileInfoContract>();
                    listfile.add(fileinfo);
                    hashMap_files.put(dateTime, listfile);
                } else {
                    List<GroupFileInfoContract> listfile = hashMap_files.get(dateTime);
                    listfile.add(fileinfo);
                    hashMap_files.put(dateTime, listfile);
                }
                progress_Num.put(fileinfo.ID, "0");
            }
        }

        // The adapter reads files_List, hashMap_files and progress_Num directly, so later changes
        // to them show after notifyDataSetChanged.
        fileExpandableListAdapter = new FileExpandableListAdapter(TempFileActivity.this, isAdmin, files_List,
                hashMap_files, progress_Num);
        expandableListView.setAdapter(fileExpandableListAdapter);
        // Every group is expanded, and the click listener below returns true to consume group
        // clicks, so groups cannot be collapsed.
        for (int i = 0; i < files_List.size(); i++) {
            expandableListView.expandGroup(i);
        }
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    public void initView() {
        tv_nofiles = (TextView) findViewById(R.id.tv_nofiles);
        flistc_group_title = (TextView) findViewById(R.id.flistc_group_title);
        flistc_group_title.setOnClickListener(this);
        upload_group_title = (TextView) findViewById(R.id.upload_group_title);
        upload_group_title.setOnClickListener(this);
        // The upload entry is hidden when the client's permission contract disables file chat;
        // with no client it stays visible.
        if (myApp.getClient() != null
                && myApp.getClient().getUserChatPermissionContract().DisableFileChat) {
            upload_group_title.setVisibility(View.GONE);
        }

        expandableListView = (ExpandableListView) findViewById(R.id.tab_files);
        // An empty View is added as a list header.
        View headerView = new View(this);
        expandableListView.addHeaderView(headerView);
    }

    public void setTabHost(TabHost tabHost) {
    }

    /**
     * The upload title opens the file chooser, whose result is handled in onActivityResult; the
     * list title closes this screen.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.upload_group_title) {
            Intent fileIntent = new Intent(TempFileActivity.this, ChooseFileActivity.class);
            startActivityForResult(fileIntent, ChatActivityContans.FileContentReult);
        } else if (v.getId() == R.id.flistc_group_title) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen paths go back to the caller and this screen closes. An empty
        // selection keeps it open.
        if (ChatActivityContans.FileContentReult == requestCode && RESULT_OK == resultCode) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("filepath_list", data.getStringArrayListExtra("filepath_list"));
            List<String> filePaths = data.getStringArrayListExtra("filepath_list");
            if (filePaths == null || filePaths.size() <= 0) {
                return;
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Picks a group label for a creation date. Within the same year and month it compares
     * DAY_OF_WEEK_IN_MONTH, which is 1 for days 1 to 7, 2 for days 8 to 14, and so on.
     */
    public String compareToTime(Date date) {
        String str = "";
        long start = date.getTime();
        long now = new Date().getTime();
        long timeSpan = now - start;
        long day = 1000 * 60 * 60 * 24;
        long x = timeSpan / day;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        Calendar now2 = Calendar.getInstance();
        // 按当月第几个星期几比较（同年同月内）
        boolean sameYear = now2.get(Calendar.YEAR) == c.get(Calendar.YEAR);
        boolean sameMonth = sameYear && now2.get(Calendar.MONTH) == c.get(Calendar.MONTH);
        // Example: today is the 10th (value 2) and the file is from the 3rd of the same month
        // (value 1), so daycha is 1 and time_date_02 is chosen. A later-in-month file gives a
        // negative value and falls to time_date_03.
        int daycha = now2.get(Calendar.DAY_OF_WEEK_IN_MONTH) - c.get(Calendar.DAY_OF_WEEK_IN_MONTH);
        if (sameMonth && daycha == 0) {
            str = getResources().getString(R.string.time_date_01);
        } else if (sameMonth && daycha == 1) {
            str = getResources().getString(R.string.time_date_02);
        } else if (sameMonth) {
            str = getResources().getString(R.string.time_date_03);
        } else if (sameYear && new Date().getMonth() - date.getMonth() == 1) {
            str = getResources().getString(R.string.time_date_04);
        } else if (new Date().getYear() - date.getYear() >= 1) {
            str = getResources().getString(R.string.time_date_05);
        } else if ((new Date().getMonth() - date.getMonth()) >= 2) {
            str = getResources().getString(R.string.time_date_06);
        }
        // A date in a later month of the same year matches no branch and returns the empty string,
        // which filesSort then uses as its own group label.
        return str;

    }
}
