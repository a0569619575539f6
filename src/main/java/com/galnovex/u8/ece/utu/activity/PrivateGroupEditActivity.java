/*
 * Shows the user's private contact groups, loaded from the local ContactsData store, in one of two
 * modes. In edit mode (canEdit true), tapping a row only selects it, while messages posted by the
 * adapter open rename and delete dialogs, and the results come back through onActivityResult. In
 * select mode (canEdit false), the screen places one person in a group: tapping a row sends an add
 * or move request to the server from a new thread. Each server reply arrives at a UTUCallback,
 * which updates ContactsData and then calls sendMessage, so that all UI work happens in
 * handleMessage. groupsChanged gathers whether anything succeeded, and back() turns it into the
 * activity result and the application's contacts-updated flag.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.adapter.PrivateGroupListAdapter;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.db.ContactsData;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple2;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.ContactGroupInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.EditorGroupInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own Handler.Callback, so adapter icon clicks, refresh requests and server
 * outcomes all end up in handleMessage.
 */
public class PrivateGroupEditActivity extends BaseActivity implements Handler.Callback {

    /**
     * These request codes are also passed as the "requestCode" extra to PrivateGroupEditDialog,
     * and onActivityResult branches on them; REQUEST_CODE_DELETE belongs to the confirm dialog.
     */
    public static final int REQUEST_CODE_CREATE = 1;
    public static final int REQUEST_CODE_EDIT = 2;
    private static final int REQUEST_CODE_DELETE = 3;
    /**
     * These what codes share handleMessage with the edit and delete icon view ids posted by the
     * adapter, so they must not collide with those ids.
     */
    private static final int REFRESH_DATA = 0;    //刷新页面
    private static final int CHANGE_GROUP = 4;  //改变分组
    private static final int DELETE_GROUP = 5;  //删除分组
    private static final int GROUP_NOTCHANGED = 6;  //分组未变化

    private TextView tvTitle;
    private ListView lvGroups;
    /**
     * Filled from ContactsData in initData; click positions and the adapter's arg1 positions index
     * into it.
     */
    private List<ContactGroupInfo> list;
    private PrivateGroupListAdapter adapter;
    private ContactGroupInfo newContactGroupInfo;
    private Handler handler;
    private UTUAppBase myApp;
    /**
     * Row picked by the last edit or delete icon; onActivityResult and deleteGroupCallback act on
     * it after the dialog returns.
     */
    private ContactGroupInfo currentGroupInfo;
    /**
     * Id of the row selected in edit mode; null or empty means no selection.
     */
    private String currentId;
    private ProgressDialog pdDialog;
    /**
     * Read by back() to choose between RESULT_OK and RESULT_CANCELED.
     */
    private boolean groupsChanged = false;
    /**
     * Built only in select mode: UserId is the person being placed, and DeptCode starts as their
     * current group and is then overwritten with the chosen one.
     */
    private PersonInfo personInfo;
    private boolean canEdit = true;
    /**
     * Group the person was in when the screen opened; choosing it again closes the screen without
     * a server call.
     */
    private String originalGroupId;
    /**
     * True when no starting group was passed, so a choice adds the person to a group instead of
     * moving them.
     */
    private boolean isAddToGroup = false;
    /**
     * Once a group has been tapped in select mode, further taps are ignored.
     */
    private boolean isSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_group_edit);
        tvTitle = (TextView) findViewById(R.id.tv_private_group_state);
        lvGroups = (ListView)findViewById(R.id.lv_private_group);
        lvGroups.setOnItemClickListener(onItemClickListener);
        handler = new Handler(this);
        myApp = UTUApplication.getUTUAppBase();
        isSelected = false;

        Intent intent = getIntent();
        // Example: a missing title extra or a value of 0 falls back to the default edit title; any
        // other value is used as a string resource id.
        int title = intent.getIntExtra("title", 0);
        if(title == 0){
            tvTitle.setText(R.string.private_group_state_edit);
        }else{
            tvTitle.setText(title);
        }
        // Only callers that pass false get select mode; personInfo stays null in edit mode.
        canEdit = intent.getBooleanExtra("canEdit", true);
        if(!canEdit){
            personInfo = new PersonInfo();
            personInfo.DeptCode = intent.getStringExtra("groupId");
            personInfo.UserId = intent.getStringExtra("userId");
            // Example: a null or "" groupId makes isAddToGroup true and leaves originalGroupId
            // empty, so the same-group check in groupItemSelected can never match.
            isAddToGroup = Utils.isNullOrEmpty(personInfo.DeptCode);
            originalGroupId = personInfo.DeptCode;
        }

        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Groups are read synchronously on the UI thread, and the database is closed before the
        // list is used.
        ContactsData contactsData = new ContactsData(getApplicationContext());
        list = contactsData.getPrivateGroups();
        contactsData.close();

        if(canEdit){
            adapter = new PrivateGroupListAdapter(this, handler, list);
        }else{
            // Select mode also passes false and the person's starting group id to the adapter.
            adapter = new PrivateGroupListAdapter(this, handler, list, false, personInfo.DeptCode);
        }

        lvGroups.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // back() sets the result and calls finish() before the default back handling runs.
        back(null);
        super.onBackPressed();
    }

    /**
     * Edit mode returns a bare RESULT_OK. Select mode adds the chosen group in "groupId". Example:
     * a successful move from A to B returns RESULT_OK with groupId B. A failed move also leaves
     * DeptCode at B, but groupsChanged stays false, so the result is RESULT_CANCELED.
     */
    public void back(View v) {
        if(groupsChanged){
            if(canEdit){
                setResult(RESULT_OK);
            }else{
                Intent intent = new Intent();
                intent.putExtra("groupId", personInfo.DeptCode);
                setResult(RESULT_OK, intent);
            }
            // Tells the application that locally cached contacts were modified.
            UTUApplication.getUTUApplication().setIsContactsUpdated(true);
        }else{
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    public void createGroup(View v){
        if(canEdit){
            // Clears any edit-mode selection before the create dialog opens, so no row stays
            // selected while a new group is made.
            if(!Utils.isNullOrEmpty(currentId)){
                currentId = "";
                adapter.setSelectedId(currentId);
                // The refresh goes through the handler, so notifyDataSetChanged runs in
                // handleMessage rather than inline.
                handler.sendEmptyMessage(REFRESH_DATA);
            }
        }
        // The REQUEST_CODE_CREATE branch of onActivityResult expects "id" and "name" extras in the
        // dialog's reply.
        Intent intent = new Intent(this, PrivateGroupEditDialog.class);
        intent.putExtra("requestCode", REQUEST_CODE_CREATE);
        startActivityForResult(intent, REQUEST_CODE_CREATE);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Edit mode only records a selection; select mode acts on the tap at once.
            if (canEdit) {
                ContactGroupInfo groupInfo = list.get(position);
                // the empty-GUID group cannot be selected for editing
                if(groupInfo.ID.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")){
                    return;
                }
                currentId = groupInfo.ID;
                adapter.setSelectedId(groupInfo.ID);
                handler.sendEmptyMessage(REFRESH_DATA);
            } else {
                if(isSelected){
                    return;
                }
                isSelected = true;
                groupItemSelected(position);
            }
        }
    };

    private void groupItemSelected(int position) {
        // Example: originalGroupId "g1" and a tap on "g1" post GROUP_NOTCHANGED, and back() closes
        // the screen. A tap on "g2" shows the progress dialog, sets DeptCode to "g2" and sends the
        // request.
        String selectedGroupId = list.get(position).ID;
        if(!Utils.isNullOrEmpty(originalGroupId) && originalGroupId.equalsIgnoreCase(selectedGroupId)){
            handler.sendEmptyMessage(GROUP_NOTCHANGED);
            return;
        }
        processDialog();
        // DeptCode is set before the thread starts, because the request and the callbacks read
        // this same personInfo object.
        personInfo.DeptCode = selectedGroupId;
        // The request starts on a new thread; its outcome reaches the UI only through sendMessage
        // and the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(isAddToGroup){
                    addPersonToGroup(personInfo);
                }else{
                    changePersonGroup(personInfo);
                }
            }
        }).start();
    }

    /**
     * Reached from the edit icon message; the dialog receives id and name, and only the returned
     * "name" is applied.
     */
    private void btnEditClick(int position){
        currentGroupInfo = list.get(position);
        Intent intent = new Intent(this, PrivateGroupEditDialog.class);
        intent.putExtra("id", currentGroupInfo.ID);
        intent.putExtra("name", currentGroupInfo.Name);
        intent.putExtra("requestCode", REQUEST_CODE_EDIT);
        startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled dialog changes nothing; super is still called below.
        if (resultCode == RESULT_OK) {
            // Any OK result other than delete marks a change. For delete, sendMessage later sets it
            // from the server outcome.
            if(requestCode != REQUEST_CODE_DELETE){
                groupsChanged = true;
            }
            // A confirmed delete only starts the server request here; the list and groupsChanged
            // change later, in deleteGroupCallback.
            if(requestCode == REQUEST_CODE_DELETE){
                deleteGroup();
            }else if(requestCode == REQUEST_CODE_CREATE){
                newContactGroupInfo = new ContactGroupInfo();
                newContactGroupInfo.ID = data.getStringExtra("id");
                newContactGroupInfo.Name = data.getStringExtra("name");
                // The new group is appended from the dialog's extras without rereading the
                // database.
                list.add(newContactGroupInfo);
                // This replaces the true set above: in select mode, creating a group alone does
                // not mark the screen as changed.
                groupsChanged = canEdit;
                handler.sendEmptyMessage(REFRESH_DATA);
            }else if(requestCode == REQUEST_CODE_EDIT){
                // currentGroupInfo came from list.get in btnEditClick, so renaming it changes that
                // row's element before the refresh.
                currentGroupInfo.Name = data.getStringExtra("name");
                handler.sendEmptyMessage(REFRESH_DATA);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void btnDelClick(int position){
        // The confirm dialog's OK result comes back as REQUEST_CODE_DELETE, which calls
        // deleteGroup.
        currentGroupInfo = list.get(position);
        String title = getResources().getString(R.string.sureToDeleteGroup);
        Intent intent=new Intent(this,UTUDialog.class);
        UTUDialogArgus argus = new UTUDialogArgus();
        argus.msg = title;
        argus.title = getResources().getString(R.string.deleteGroup) + ":" + currentGroupInfo.Name;

        intent.putExtra("UTUDialog_Argus", argus);
        startActivityForResult(intent, REQUEST_CODE_DELETE);
    }

    private void deleteGroup() {
        // When offline, only a toast is shown: no progress dialog and no request, so groupsChanged
        // keeps its value.
        if (!myApp.getClient().getConnected()) {
            toast(getString(R.string.offlineToDeletePrivateGroup), true, Toast.LENGTH_SHORT);
            return;
        }

        processDialog();
        // The contract carries one group, in DelGroups only.
        EditorGroupInfoContract contract = new EditorGroupInfoContract();
        contract.DelGroups = new ArrayList<>();
        contract.DelGroups.add(currentGroupInfo);
        myApp.getClient().getUserManager().EditorGroupInfoQuery(contract, deleteGroupCallback());
    }

    private void changePersonGroup(PersonInfo personInfo){
        // The offline path also goes through sendMessage, because this runs on the worker thread;
        // the handler then dismisses the progress dialog shown in groupItemSelected and closes the
        // screen.
        if (!myApp.getClient().getConnected()) {
            sendMessage(CHANGE_GROUP, RESULT_CANCELED, getString(R.string.offlineToChangePrivateGroup));
            return;
        }

        EditorGroupInfoContract editorGroupInfoContract = new EditorGroupInfoContract();
        editorGroupInfoContract.ModifyPersons = new ArrayList<>();
        editorGroupInfoContract.ModifyPersons.add(personInfo);

        myApp.getClient().getUserManager().EditorGroupInfoQuery(editorGroupInfoContract, changeGroupCallback());
    }

    private void addPersonToGroup(PersonInfo personInfo){
        // The person is listed under AddPersons; addPersonToGroupCallback reports with
        // CHANGE_GROUP, like a move.
        EditorGroupInfoContract editorGroupInfoContract = new EditorGroupInfoContract();
        editorGroupInfoContract.AddPersons = new ArrayList<>();
        editorGroupInfoContract.AddPersons.add(personInfo);

        myApp.getClient().getUserManager().EditorGroupInfoQuery(editorGroupInfoContract, addPersonToGroupCallback());
    }

    private UTUCallback deleteGroupCallback(){
        // The reply is decoded as an (Integer, String) tuple. A negative Item1 is a server
        // failure, with an optional reason in Item2; a non-negative Item1 is stored as the local
        // contacts version. Example: Item1 57 deletes the local row, records version 57 and
        // removes the group from the list. Item1 -1 with Item2 "x" toasts the failure text
        // followed by "：x". A null Item1 toasts the plain failure text.
        return new UTUCallback() {
            @Override
            public void onComplete(byte[] bytes){
                String msg = getString(R.string.failedToDeleteGroup);
                boolean isSuccess = false;
                UTUTuple2<Integer, String> tuple = UTUTuple2.getInstance(bytes, Integer.class, String.class);
                if(tuple.Item1 != null){
                    if(tuple.Item1 < 0){
                        if(!Utils.isNullOrEmpty(tuple.Item2)){
                            msg = msg + "：" + tuple.Item2;
                        }
                    }else{
                        ContactsData contactsData = new ContactsData(getApplicationContext());
                        // isSuccess is set even when the local delete returns false; in that case
                        // the toast keeps the failure text and the row stays in the list.
                        if(contactsData.deleteGroup(currentGroupInfo.ID)){
                            contactsData.updateVersion(tuple.Item1);
                            msg = getString(R.string.successToDeleteGroup);
                            list.remove(currentGroupInfo);
                        }
                        contactsData.close();
                        // Clears the adapter's selection, since the selected group may just have
                        // been removed.
                        adapter.setSelectedId("");
                        isSuccess = true;
                    }
                }
                sendMessage(DELETE_GROUP, isSuccess? RESULT_OK : RESULT_CANCELED, msg);
            }

            @Override
            public void onTimeout() {
                sendMessage(DELETE_GROUP, RESULT_CANCELED, getString(R.string.timeoutToDeleteGroup));
            }

            @Override
            public void onError(CallbackErrorTypeEnum callbackErrorType, String errorMessage){
                String msg = getString(R.string.failedToDeleteGroup);
                if(!Utils.isNullOrEmpty(errorMessage)){
                    msg = msg + ":" + errorMessage;
                }

                // Only these three error types post a message; any other type posts nothing from
                // here.
                switch (callbackErrorType) {
                    case Abort:
                    case ConnectionInterrupted:
                    case CustomError:
                        sendMessage(DELETE_GROUP, RESULT_CANCELED, msg);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private UTUCallback changeGroupCallback(){
        // Decodes the reply the same way as deleteGroupCallback; on success it moves the person in
        // ContactsData using the activity's personInfo field, the object that groupItemSelected
        // updated.
        return new UTUCallback() {
            @Override
            public void onComplete(byte[] bytes){
                String msg = getString(R.string.failedToChangeGroup);
                boolean isSuccess = false;

                UTUTuple2<Integer, String> tuple = UTUTuple2.getInstance(bytes, Integer.class, String.class);
                if(tuple.Item1 != null){
                    if(tuple.Item1 < 0){
                        if(!Utils.isNullOrEmpty(tuple.Item2)){
                            msg = msg + "：" + tuple.Item2;
                        }
                    }else{
                        ContactsData contactsData = new ContactsData(getApplicationContext());
                        if(contactsData.changePersonGroup(personInfo.UserId, personInfo.DeptCode)){
                            contactsData.updateVersion(tuple.Item1);
                            msg = getString(R.string.successToChangeGroup);
                        }
                        contactsData.close();
                        isSuccess = true;
                    }
                }

                sendMessage(CHANGE_GROUP, isSuccess? RESULT_OK : RESULT_CANCELED, msg);
            }

            @Override
            public void onTimeout() {
                sendMessage(CHANGE_GROUP, RESULT_CANCELED, getString(R.string.timeoutToChangeGroup));
            }

            @Override
            public void onError(CallbackErrorTypeEnum callbackErrorType, String errorMessage){
                String msg = getString(R.string.failedToChangeGroup);
                if(!Utils.isNullOrEmpty(errorMessage)){
                    msg = msg + ":" + errorMessage;
                }

                switch (callbackErrorType) {
                    case Abort:
                    case ConnectionInterrupted:
                    case CustomError:
                        sendMessage(CHANGE_GROUP, RESULT_CANCELED, msg);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private UTUCallback addPersonToGroupCallback(){
        // Reports with CHANGE_GROUP, so the handler closes the screen after the toast, just as it
        // does for a move.
        return new UTUCallback() {
            @Override
            public void onComplete(byte[] bytes){
                String msg = getString(R.string.failedToAddContact);
                boolean isSuccess = false;

                UTUTuple2<Integer, String> tuple = UTUTuple2.getInstance(bytes, Integer.class, String.class);
                if(tuple.Item1 != null){
                    if(tuple.Item1 < 0){
                        if(!Utils.isNullOrEmpty(tuple.Item2)){
                            msg = msg + "：" + tuple.Item2;
                        }
                    }else{
                        ContactsData contactsData = new ContactsData(getApplicationContext());
                        if(contactsData.addPersonToGroup(personInfo.UserId, personInfo.DeptCode)){
                            contactsData.updateVersion(tuple.Item1);
                            msg = getString(R.string.successToAddContact);
                        }
                        contactsData.close();
                        isSuccess = true;
                    }
                }

                sendMessage(CHANGE_GROUP, isSuccess? RESULT_OK : RESULT_CANCELED, msg);
            }

            @Override
            public void onTimeout() {
                sendMessage(CHANGE_GROUP, RESULT_CANCELED, getString(R.string.timeoutToAddContact));
            }

            @Override
            public void onError(CallbackErrorTypeEnum callbackErrorType, String errorMessage){
                String msg = getString(R.string.failedToAddContact);
                if(!Utils.isNullOrEmpty(errorMessage)){
                    msg = msg + ":" + errorMessage;
                }

                switch (callbackErrorType) {
                    case Abort:
                    case ConnectionInterrupted:
                    case CustomError:
                        sendMessage(CHANGE_GROUP, RESULT_CANCELED, msg);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 发送返回消息
     */
    private void sendMessage(int what, int result, String msg){
        // A success sets the flag. A failure keeps any earlier successful edits.
        groupsChanged = groupsChanged || result == RESULT_OK;
        // Called from callbacks and the worker thread; posting a new Message to the handler
        // created in onCreate moves the toast and dialog handling to that thread's looper. Only
        // the text travels in the Bundle, because the result has already been folded into
        // groupsChanged above.
        Message message = new Message();
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putString("message", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // For adapter-posted messages, what is the clicked icon's view id and arg1 is the row
        // position.
        if (msg.what == R.id.imgv_private_group_listitem_edit) {
            btnEditClick(msg.arg1);
        } else if (msg.what == R.id.imgv_private_group_listitem_delete) {
            btnDelClick(msg.arg1);
        } else if(msg.what == REFRESH_DATA){
            adapter.notifyDataSetChanged();
        } else if(msg.what == DELETE_GROUP){
            pdDialogDismiss();
            toast(msg.getData().getString("message"), true, Toast.LENGTH_SHORT);
            // After a delete, the list is redrawn only if something has changed so far.
            if(groupsChanged){
                adapter.notifyDataSetChanged();
            }
        } else if(msg.what == CHANGE_GROUP){
            // Both a move and an add end by closing the screen, whether they succeeded or failed.
            pdDialogDismiss();
            toast(msg.getData().getString("message"), true, Toast.LENGTH_SHORT);
            back(null);
        } else if(msg.what == GROUP_NOTCHANGED){
            back(null);
        }
        // Returning false lets the Handler's own handleMessage run too; a plain Handler does
        // nothing there.
        return false;
    }

    /**
     * 显示进度条对话框
     */
    private void processDialog(){
        // The dialog is created once and reused; setCancelable(false) keeps it up until
        // pdDialogDismiss runs from handleMessage.
        if(pdDialog == null){
            pdDialog = new ProgressDialog(this, R.style.progressdialog);
            pdDialog.setCancelable(false);
        }
        pdDialog.setMessage(getString(R.string.waiting));
        pdDialog.show();
    }

    private void pdDialogDismiss(){
        // Does nothing if no dialog was ever created, as on a delete attempted while offline.
        if(pdDialog != null){
            pdDialog.dismiss();
        }
    }
}
