/*
 * Shows another user's profile and offers contact actions: call, text, email, chat, and adding,
 * moving or removing the user in the viewer's private contact groups. onCreate reads the "userId"
 * extra. If it is the signed-in user, the screen hands off to MyInfoActivity and only relays its
 * result. Otherwise it fills the views from the locally cached PersonInfo. Pushed updates from
 * getMessage and the group-removal callback never touch views directly: they post codes to the
 * Handler, and handleMessage redraws through initView or the photo view. The personInfoChanged
 * flag builds up over the screen's life, and back() turns it into RESULT_OK or RESULT_CANCELED for
 * the caller.
 */
package com.galnovex.u8.ece.utu.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.galnovex.u8.ece.utu.ChatViewHandler.ChatViewHandlerInfo;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.adapter.UserAdditioninfoAdapter;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.ContactsData;
import com.galnovex.u8.ece.utu.base.db.PhotoData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple2;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.EditorGroupInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserTypeEnum;
import com.galnovex.u8.ece.utu.common.UserIDInfo;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.customcontrol.BitmapUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;

/**
 * 用户信息界面
 */
public class UserInfoActivity extends BaseActivity implements Handler.Callback {

    /**
     * App-wide base object; it supplies the client used for the connection state, the current user
     * id and the user-manager requests.
     */
    private UTUAppBase myApp;
    /**
     * Created in onCreate on the UI thread, so handleMessage runs there even when a message is
     * sent from a network callback.
     */
    private Handler handler;
    private String userId;
    /**
     * Null only until initView runs on the other-user path; from then on it holds either the
     * cached or pushed record or a placeholder built from the id.
     */
    private PersonInfo personInfo;

    private TextView tvName;
    private ImageView imgvPhoto;
    private TextView tvDevice;
    private TextView tvUserName;
    private TextView tvUserId;
    private TextView tvOther;
    private TextView tvUserDept;
    private TextView tvUserJob;
    private TextView tvTel;
    private TextView tvEmail;
    private ListView lvAdditionInfos;
    private ImageView imgvTelMessage;
    private LinearLayout llTel;
    private LinearLayout llEmail;
    private Button btnAddContact;
    private Button btnChangeGroup;
    private Button btnRemoveGroup;
    private Button btnSendMsgs;

    /**
     * Latest bitmap built in getMessage and shown by the SET_PHOTO branch of handleMessage.
     */
    private Bitmap photo;
    private PopupWindow mPopupWindow;
    /**
     * Id of the viewer's private group that holds this user; null or empty means the user is not a
     * contact yet, and this decides which popup buttons appear.
     */
    private String privateGroupId;

    /**
     * Set by group edits, photo changes and MyInfoActivity's result; back() reports it so the
     * caller knows whether to reload contacts.
     */
    private boolean personInfoChanged = false;

    /**
     * The intent must carry a non-null "userId" extra, or the equalsIgnoreCase call throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp = UTUApplication.getUTUAppBase();
        handler = new Handler(this);
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        if(userId.equalsIgnoreCase(myApp.getClient().getCurrentUserID())){
            // Viewing oneself: no layout is set here; this activity waits for MyInfoActivity and
            // finishes in onActivityResult.
            Intent intent2 = new Intent(this, MyInfoActivity.class);
            intent2.putExtra("userId", userId);
            startActivityForResult(intent2, REQUEST_CODE_GOTO_MYINFO);
        }else {
            setContentView(R.layout.userinfo_other);
            // The profile is read from the local chat store first, so the screen shows data even
            // when offline.
            ChatData chatData = new ChatData(getApplicationContext());
            personInfo = chatData.getPersonInfo(userId);
            chatData.close();
            myApp.getUserInfo(userId);
            getView();
            initView();
        }
    }

    /**
     * Binds the view fields and builds the popup menu. The popup reads personInfo, so this must
     * run after the cached record is loaded.
     */
    private void getView() {
        tvName = ((TextView) findViewById(R.id.tv_userinfo_title));
        tvDevice = (TextView) findViewById(R.id.tv_userinfo_device);
        imgvPhoto = (ImageView) findViewById(R.id.imgv_userinfo_photo);
        tvUserName = (TextView) findViewById(R.id.tv_userinfo_username);
        tvUserId = (TextView) findViewById(R.id.tv_userinfo_userid);
        tvUserDept = (TextView) findViewById(R.id.tv_userinfo_dept);
        tvUserJob = (TextView) findViewById(R.id.tv_userinfo_job);
        lvAdditionInfos = (ListView) findViewById(R.id.lv_userinfo_additionInfo);
        llTel = (LinearLayout) findViewById(R.id.ll_userinfo_tel);
        imgvTelMessage = (ImageView) findViewById(R.id.imgv_userinfo_msg);
        tvTel = (TextView) findViewById(R.id.tv_userinfo_tel);
        // Phone and email text share one LongPressCopy behaviour, so only one of them is
        // highlighted at a time.
        tvTel.setOnLongClickListener(new LongPressCopy());
        llEmail = (LinearLayout) findViewById(R.id.ll_userinfo_email);
        tvEmail = (TextView) findViewById(R.id.tv_userinfo_email);
        tvEmail.setOnLongClickListener(new LongPressCopy());
        tvOther = (TextView) findViewById(R.id.tv_myinfo_about_other_info);

        btnAddContact = (Button) findViewById(R.id.btn_userinfo_addcontact);
        btnChangeGroup = (Button) findViewById(R.id.btn_userinfo_changegroup);
        btnRemoveGroup = (Button) findViewById(R.id.btn_userinfo_removegroup);
        btnSendMsgs = (Button) findViewById(R.id.btn_userinfo_sendmsg);
        initPopuWindow(R.layout.create_other_msg);
    }

    /**
     * Inflates the popup's content and looks up the viewer's private group to choose between "add"
     * and "change/remove". Each button gets a click listener, which closes the popup and
     * dispatches to viewClick, and a touch listener, which swaps its icon.
     */
    private void initPopuWindow(int layout) {
        View v = LayoutInflater.from(UserInfoActivity.this).inflate(layout, null);
        View contact = v.findViewById(R.id.btn_userinfo_addcontact);
        View changeGroup = v.findViewById(R.id.btn_userinfo_changegroup);
        View removeGroup = v.findViewById( R.id.btn_userinfo_removegroup);
        View msg = v.findViewById(R.id.btn_userinfo_sendmsg);

        ContactsData contactsData = new ContactsData(getApplicationContext());
        privateGroupId = contactsData.getPrivateGroupId(userId);
        contactsData.close();
        // Not in any private group: only "add contact" is offered; otherwise only "change group"
        // and "remove from group".
        if(Utils.isNullOrEmpty(privateGroupId)){
            contact.setVisibility(View.VISIBLE);
            changeGroup.setVisibility(View.GONE);
            removeGroup.setVisibility(View.GONE);
        }else{
            contact.setVisibility(View.GONE);
            changeGroup.setVisibility(View.VISIBLE);
            removeGroup.setVisibility(View.VISIBLE);
        }
        // For Personal-type users the trigger in the activity layout (not in the popup) is hidden,
        // along with all group buttons, so only messaging stays in the popup.
        if(personInfo != null && personInfo.UserType == UserTypeEnum.Personal){
            findViewById(R.id.create_other_msg).setVisibility(View.GONE);
            contact.setVisibility(View.GONE);
            changeGroup.setVisibility(View.GONE);
            removeGroup.setVisibility(View.GONE);
        }
        msg.setOnClickListener(popup_click);
        msg.setOnTouchListener(onTouchListener);
        changeGroup.setOnClickListener(popup_click);
        changeGroup.setOnTouchListener(onTouchListener);
        removeGroup.setOnClickListener(popup_click);
        removeGroup.setOnTouchListener(onTouchListener);
        contact.setOnClickListener(popup_click);
        contact.setOnTouchListener(onTouchListener);
        // Focusable popup sized to its content. A background drawable together with
        // outside-touchable lets a touch outside the popup close it.
        mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.anim.discussion_sort);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Click handler for the menu trigger. It reads the private group again on each open, because
     * an add, change or remove since the last open may have changed membership, then shows the
     * popup 7 px below the anchor.
     */
    public void createOtherMsg(View view) {
        // 显示于dropDown的下方
        if (mPopupWindow != null) {
            View v = mPopupWindow.getContentView();
            View contact = v.findViewById(R.id.btn_userinfo_addcontact);
            View changeGroup = v.findViewById(R.id.btn_userinfo_changegroup);
            View removeGroup = v.findViewById( R.id.btn_userinfo_removegroup);
            ContactsData contactsData = new ContactsData(getApplicationContext());
            privateGroupId = contactsData.getPrivateGroupId(userId);
            contactsData.close();
            if(Utils.isNullOrEmpty(privateGroupId)){
                contact.setVisibility(View.VISIBLE);
                changeGroup.setVisibility(View.GONE);
                removeGroup.setVisibility(View.GONE);
            }else{
                contact.setVisibility(View.GONE);
                changeGroup.setVisibility(View.VISIBLE);
                removeGroup.setVisibility(View.VISIBLE);
            }
            mPopupWindow.showAsDropDown(view, 0, 7);
        }
    }

    /**
     * The popup buttons use the same ids as the layout buttons, so viewClick handles both through
     * the same branches.
     */
    View.OnClickListener popup_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPopupWindow.dismiss();
            viewClick(v);
        }
    };

    /**
     * Swaps pressed and normal icons on the button's ImageView children. Each icon's tag is a
     * drawable base name: with tag "x", ACTION_DOWN loads "x_pressed" and any other action loads
     * "x_normal".
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every view given this listener must be a LinearLayout, or the cast throws.
            LinearLayout linearLayout = (LinearLayout) v;
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                if (linearLayout.getChildAt(i) instanceof ImageView) {
                    ImageView view = (ImageView) linearLayout.getChildAt(i);
                    String string = view.getTag() + "";
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        string += "_pressed";
                    } else {
                        string += "_normal";
                    }
                    int tempImgId = Utils.getDrawableId(UserInfoActivity.this,
                            string);
                    Bitmap tempBitmap = BitmapFactory.decodeResource(
                            getResources(), tempImgId);
                    // If no drawable matches the built name, the decode yields null and the
                    // current icon is kept.
                    if (tempBitmap != null) {
                        view.setImageBitmap(tempBitmap);
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the click listener still fires.
            return false;
        }
    };

    /**
     * Fills the profile views from personInfo, or from a placeholder when nothing is cached. It
     * also runs again after a group add, a successful removal and each REFRESH_INFO.
     */
    private void initView() {
        // No cached record: a minimal PersonInfo is built from the id so later actions have
        // UserId, UserName and UserCode. Fields are blanked, phone and email rows disabled, and
        // the method returns before the group lookup and button setup.
        if (personInfo == null) {
            personInfo = new PersonInfo();
            personInfo.UserId = userId;
            personInfo.UserName = UserIDInfo.parse(userId).getUserCode();
            personInfo.UserCode  = personInfo.UserName;
            tvName.setText(userId);
            tvUserName.setText(userId);
            tvUserId.setText(userId);
            tvUserDept.setText("");
            tvTel.setText("");
            tvEmail.setText("");
            tvUserJob.setText("");
            tvOther.setText("");
            llTel.setEnabled(false);
            imgvTelMessage.setEnabled(false);
            llEmail.setEnabled(false);
            imgvPhoto.setImageResource(R.drawable.portrait_original_default_none);
            return;
        }
        tvName.setText(personInfo.UserName);
        // Every later step reads CustomInfo, so an empty one is created instead of checking for
        // null each time.
        if(personInfo.CustomInfo == null){
            personInfo.CustomInfo = new PersonCustomInfo();
        }
        // Personal-type users always show the built-in "portrait_personal" image with photo type
        // 0, whatever their stored photo settings.
        if(personInfo.UserType == UserTypeEnum.Personal){
            personInfo.CustomInfo.PhotoType = 0;
            personInfo.CustomInfo.PhotoName = "portrait_personal";
        }
        // Copies the user id onto CustomInfo before the photo lookup, which is given only
        // CustomInfo.
        personInfo.CustomInfo.UserId = personInfo.UserId;
        photo = BitmapUtil.getPersonPhoto(getApplicationContext(), personInfo.CustomInfo);
        imgvPhoto.setImageBitmap(photo);
        // Photo type 1 with no local copy asks the server for the custom info. An
        // UPDATE_PERSON_CUSTOMINFO message for this user is what saves a photo and posts SET_PHOTO
        // in getMessage.
        if(personInfo.CustomInfo.PhotoType == 1){
            PhotoData photoData = PhotoData.getInstance(getApplicationContext());
            if(!photoData.isPhotoExist(personInfo.CustomInfo.PhotoName)){
                PersonCustomInfo contract = new PersonCustomInfo();
                contract.PhotoType = 1;
                contract.PhotoName = personInfo.CustomInfo.PhotoName;
                contract.UserId = personInfo.UserId;
                myApp.getClient().getUserManager().getPersonCustomInfo(contract);
            }
        }
        tvUserName.setText(personInfo.UserName);
        tvUserId .setText(personInfo.UserCode);
        tvUserDept.setText( personInfo.Dept);
        tvUserJob.setText(personInfo.JobRank);
        tvOther.setText(personInfo.CustomInfo.Signature);
        tvTel.setText(personInfo.Phone);
        // The phone row and SMS icon are enabled only when a phone number exists; makeCall and
        // sendMessage also return early on an empty number.
        llTel.setEnabled(!Utils.isNullOrEmpty(personInfo.Phone));
        imgvTelMessage.setEnabled(!Utils.isNullOrEmpty(personInfo.Phone));
        tvEmail.setText(personInfo.UserEmail);
        llEmail.setEnabled(!Utils.isNullOrEmpty(personInfo.UserEmail));

        ContactsData contactsData = new ContactsData(getApplicationContext());
        privateGroupId = contactsData.getPrivateGroupId(userId);
        contactsData.close();

        // The layout's action buttons stay hidden here; group and chat actions are reached through
        // the popup, whose buttons share these ids.
        btnAddContact.setVisibility(View.GONE);
        btnChangeGroup.setVisibility(View.GONE);
        btnRemoveGroup.setVisibility(View.GONE);
        btnSendMsgs.setVisibility(View.GONE);
        // The list is sized to the full height of its rows and swallows all touches, so it acts as
        // a static block. If the adapter throws, the error is printed and the list stays empty.
        if(personInfo.AdditionalInfos != null && personInfo.AdditionalInfos.size() > 0){
            try {
                UserAdditioninfoAdapter adapter = new UserAdditioninfoAdapter(UserInfoActivity.this,personInfo.AdditionalInfos);
                lvAdditionInfos.setAdapter(adapter);
                Utils.setListViewHeightBasedOnChildren(lvAdditionInfos);
                lvAdditionInfos.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single dispatch by view id, called from the popup's click listener and for the layout views.
     */
    public void viewClick(View view) {
        if (view.getId() == R.id.rl_userinfo_title) {
            back();
        }else if (view.getId() == R.id.ll_userinfo_tel) {
            makeCall();
        }else if (view.getId() == R.id.imgv_userinfo_msg) {
            sendMessage();
        }else if (view.getId() == R.id.ll_userinfo_email) {
            sendEmail();
        }else if (view.getId() == R.id.btn_userinfo_addcontact) {
            btnAddToGroup();
        }else if (view.getId() == R.id.btn_userinfo_changegroup) {
            btnChangeGroup();
        }else if (view.getId() == R.id.btn_userinfo_removegroup) {
            btnRemoveGroup();
        }else if(view.getId() == R.id.btn_userinfo_sendmsg) {
            startToChat();
        }
    }

    /**
     * Sets the activity result from personInfoChanged and finishes. On a change it also sets the
     * application-wide contacts-updated flag and returns the user id with RESULT_OK.
     */
    private void back() {
        if(personInfoChanged){
            UTUApplication.getUTUApplication().setIsContactsUpdated(true);
            Intent intent = new Intent();
            intent.putExtra("userId", userId);
            setResult(RESULT_OK, intent);
        }else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
        super.onBackPressed();
    }

    /**
     * Requests CALL_PHONE at runtime; when it is granted, ACTION_CALL dials the number directly
     * instead of opening the dialer. A denial only shows a toast.
     */
    private void makeCall() {
        if(Utils.isNullOrEmpty(personInfo.Phone)){
            return;
        }
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.request(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean){
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                    .parse("tel:" + personInfo.Phone));
                            startNewActivity(intent);
                        }else {
                            Toast.makeText(UserInfoActivity.this, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Requests SEND_SMS, then opens the SMS app addressed to the user's phone. A denial shows the
     * same toast as a phone denial.
     */
    private void sendMessage() {
        if(Utils.isNullOrEmpty(personInfo.Phone)){
            return;
        }
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.request(Manifest.permission.SEND_SMS)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean){
                            Intent intent = new Intent(Intent.ACTION_SENDTO,
                                    Uri.parse("smsto:" + personInfo.Phone));
                            startNewActivity(intent);
                        }else {
                            Toast.makeText(UserInfoActivity.this, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * A mailto ACTION_SENDTO needs no runtime permission, so the mail app is opened straight away.
     */
    private void sendEmail() {
        if(Utils.isNullOrEmpty(personInfo.UserEmail)){
            return;
        }
        Uri uri = Uri.parse("mailto:" + personInfo.UserEmail);
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        startNewActivity(mailIntent);

    }

    /**
     * Any failure to start, for example no app handling the intent, is printed and otherwise
     * ignored.
     */
    private void startNewActivity(Intent inent) {
        try {
            startActivity(inent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request codes 0 to 3 name the screens opened for a result. REMOVE_GROUP, SET_PHOTO and
     * REFRESH_INFO are Handler message codes, so REMOVE_GROUP and REQUEST_CODE_GOTO_MYINFO can
     * share the value 3.
     */
    private final static int REQUEST_CODE_ADD = 0;
    private final static int REQUEST_CODE_CHANGE = 1;
    private final static int REQUEST_CODE_SURETOREMOVE = 2;
    private static final int REMOVE_GROUP = 3;
    private static final int REQUEST_CODE_GOTO_MYINFO = 3;
    private final static int SET_PHOTO = 4;
    private final static int REFRESH_INFO = 5;

    /**
     * Offline attempts are stopped with a toast. Otherwise the group editor opens in
     * selection-only mode (canEdit false) for this user, and its result returns as
     * REQUEST_CODE_ADD.
     */
    private void btnAddToGroup(){
        if(!myApp.getClient().getConnected()){
            toast(getString(R.string.offlineToAddContact), true, 0);
            return;
        }
        Intent intent = new Intent(UserInfoActivity.this, PrivateGroupEditActivity.class);
        intent.putExtra("canEdit", false);
        intent.putExtra("userId", personInfo.UserId);
        intent.putExtra("title", R.string.private_group_state_select);
        startActivityForResult(intent, REQUEST_CODE_ADD);
    }

    /**
     * Same as adding, but the current privateGroupId is passed so the editor knows the user's
     * present group.
     */
    private void btnChangeGroup(){
        if(!myApp.getClient().getConnected()){
            toast(getString(R.string.offlineToChangeContactGroup), true, 0);
            return;
        }
        Intent intent = new Intent(UserInfoActivity.this, PrivateGroupEditActivity.class);
        intent.putExtra("canEdit", false);
        intent.putExtra("groupId", privateGroupId);
        intent.putExtra("title", R.string.ChangeGroup);
        intent.putExtra("userId", personInfo.UserId);
        startActivityForResult(intent, REQUEST_CODE_CHANGE);
    }

    /**
     * Only asks for confirmation; the connection check and the actual removal happen in
     * sureToRemove after the dialog returns a non-cancel result.
     */
    private void btnRemoveGroup() {
        Intent intent = new Intent(UserInfoActivity.this, UTUDialog.class);
        UTUDialogArgus argus = new UTUDialogArgus();
        argus.msg = this.getResources().getString(R.string.sureToRemoveGroup);
        argus.title = this.getResources().getString(R.string.removeGroup);
        intent.putExtra("UTUDialog_Argus",argus);
        startActivityForResult(intent, REQUEST_CODE_SURETOREMOVE);
    }

    /**
     * The removal request is started on a new thread; its callback reports back only through the
     * Handler.
     */
    private void sureToRemove(){
        if(!myApp.getClient().getConnected()){
            toast(getString(R.string.offlineToDeleteContact), true, 0);
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                removeFromGroup();
            }
        }).start();
    }

    /**
     * Results from MyInfoActivity are relayed and the screen closes. For the other codes a cancel
     * changes nothing. Any other result replaces privateGroupId with the returned "groupId" extra,
     * or null when the extra is absent, and marks the profile changed before the branch per
     * request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_GOTO_MYINFO) {
            personInfoChanged = resultCode == RESULT_OK;
            back();
            return;
        }
        if(resultCode == RESULT_CANCELED)
            return;
        if(data != null)
            privateGroupId = data.getStringExtra("groupId");
        personInfoChanged = true;
        switch (requestCode) {
            case REQUEST_CODE_ADD:
                initView();
                break;
            case REQUEST_CODE_CHANGE:
                // After a group change the stored group id and the changed flag are all that need
                // updating.
                break;
            case REQUEST_CODE_SURETOREMOVE:
                sureToRemove();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a group edit whose delete list holds only this person; the outcome arrives in
     * removeFromGroupCallback.
     */
    private void removeFromGroup(){
        EditorGroupInfoContract contract = new EditorGroupInfoContract();
        contract.DelPersons = new ArrayList<PersonInfo>();
        contract.DelPersons.add(personInfo);
        myApp.getClient().getUserManager().EditorGroupInfoQuery(contract, removeFromGroupCallback());
    }

    /**
     * Turns the server reply into one REMOVE_GROUP message. arg1 is -1 only when the server and
     * the local contacts store both accept the removal, and that value makes handleMessage redraw.
     */
    private UTUCallback removeFromGroupCallback() {
        UTUCallback callback = new UTUCallback() {
            @Override
            public void onComplete(byte[] bytes) {
                String msg = getString(R.string.failedToDeleteContact);
                // The reply is read as an (Integer, String) pair. A negative Item1 means failure,
                // with Item2 as the reason: (-2, "x") gives the failure text plus ":x" and arg1 0.
                // A non-negative Item1 is the new contacts version: (12, null) removes the user
                // locally and stores version 12. A null Item1 leaves the generic failure text.
                UTUTuple2<Integer,String> res = UTUTuple2.getInstance(bytes, Integer.class, String.class);
                int success = 0;
                if (res.Item1 != null) {
                    if(res.Item1 < 0){
                        if(!Utils.isNullOrEmpty(res.Item2))
                            msg += ":" + res.Item2;
                    }else {
                        ContactsData contactsData = new ContactsData(getApplicationContext());
                        boolean ret = contactsData.removePersonFromGroup(userId);
                        if(ret){
                            contactsData.updateVersion(res.Item1);
                            msg = getString(R.string.successToDeleteContact);
                            success = -1;
                        }
                        // The new version is stored only if the local removal succeeded; otherwise
                        // the failure text is kept and arg1 stays 0.
                        contactsData.close();
                    }
                }
                sendMessage(REMOVE_GROUP,success,msg);
            }

            @Override
            public void onTimeout() {
                sendMessage(REMOVE_GROUP, 0, getString(R.string.timeoutToDeleteContact));
            }

            @Override
            public void onError(CallbackErrorTypeEnum errorType, String error_text) {
                String msg = getString(R.string.failedToDeleteContact);
                if(!Utils.isNullOrEmpty(error_text))
                    msg += ":" + error_text;
                // Only Abort, ConnectionInterrupted and CustomError produce a message; any other
                // error type ends silently with no toast.
                switch (errorType) {
                    case Abort:
                    case ConnectionInterrupted:
                    case CustomError:
                        sendMessage(REMOVE_GROUP, 0, msg);
                        break;
                    default:
                        break;

                }
            }
        };
        return callback;
    }

    /**
     * Packs a code, an int and a text under "msg" into a Message, so work from callback threads
     * reaches the UI only through handleMessage.
     */
    private void sendMessage(int cmd, int arg1, String msg) {
        Message message=new Message();
        message.what = cmd;
        message.arg1 = arg1;
        Bundle data = new Bundle();
        data.putString("msg", msg);
        message.setData(data);
        handler.sendMessage(message);
    }

    /**
     * Opens, and creates if needed, the one-to-one chat. The chat id is derived from both user
     * ids. When the lookup by that id returns nothing, a chat record named after the user is
     * inserted with the current time. CLEAR_TOP reuses an existing chat screen in the task.
     */
    private void startToChat() {
        ChatData chatData = new ChatData(getApplicationContext());
        String chatId = chatData.createChatID(myApp.getClient().getCurrentUserID(), personInfo.UserId);
        String chatName = chatData.getChatID(chatId);
        if(Utils.isNullOrEmpty(chatName)){
            ChatInfoContract contract = new ChatInfoContract();
            contract.ChatID = chatId;
            contract.ChatName = personInfo.UserName;
            contract.setUsers(personInfo.UserId);
            contract.ContactTime = new Date();
            chatData.insertChatInfo(contract);
        }
        chatData.close();
        ChatViewHandlerInfo chatActivityArgs = new ChatViewHandlerInfo(chatId, personInfo.UserName);
        Intent intent = new Intent(UserInfoActivity.this, ChatFormActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("chatview", chatActivityArgs);
        startActivity(intent);
    }

    /**
     * Pushed updates, ignored in the self case because no views are bound there. Both accepted
     * branches persist or derive data here and leave all view work to the Handler.
     */
    @Override
    public void getMessage(TranObject<?> msg) {
        if(userId.equalsIgnoreCase(myApp.getClient().getCurrentUserID()))
            return;
        switch(msg.getType()) {
            case UPDATE_PERSONINFO: {
                PersonInfo info = (PersonInfo)msg.getObject();
                if(info != null && Utils.CompareStringIgnoreCase(info.UserId, userId) == 0){
                    //只有在用户信息未修改时才判断头像
                    if(!personInfoChanged && info.CustomInfo != null && personInfo.CustomInfo!= null){
                        if(!TextUtils.isEmpty(personInfo.CustomInfo.PhotoName)
                                && !TextUtils.isEmpty(info.CustomInfo.PhotoName)) {
                            personInfoChanged = Utils.CompareStringIgnoreCase(personInfo.CustomInfo.PhotoName, info.CustomInfo.PhotoName) !=0;
                        }
                    }
                    // The pushed record replaces the shown one and is written back to the chat
                    // store, so the next open of this screen starts from it.
                    personInfo = info;
                    ChatData chatData = new ChatData(getApplicationContext());
                    chatData.updateUserInfo(personInfo);
                    chatData.close();
                    handler.sendEmptyMessage(REFRESH_INFO);
                }
            }
                break;
            case UPDATE_PERSON_CUSTOMINFO: {
                PersonCustomInfo info = (PersonCustomInfo)msg.getObject();
                if(info != null && Utils.CompareStringIgnoreCase(info.UserId, userId) == 0){
                    // The photo is saved locally before the bitmap is built, and the change flag
                    // is set so the caller refreshes its contacts.
                    PhotoData photoData = PhotoData.getInstance(getApplicationContext());
                    photoData.saveUserPhoto(info);
                    photo = BitmapUtil.getPersonPhoto(getApplicationContext(), info);
                    personInfoChanged = true;
                    handler.sendEmptyMessage(SET_PHOTO);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Runs on the Handler's thread, the UI thread. It shows the removal outcome and redraws on
     * arg1 -1, swaps the photo with a default when none could be built, or reruns initView.
     * Returning false reports the message as not handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case REMOVE_GROUP:
                Bundle data = msg.getData();
                if(data != null){
                    String m = data.getString("msg");
                    if(!Utils.isNullOrEmpty(m))
                        toast(m, true, 0);
                }
                if(msg.arg1 == -1)
                    initView();
                break;
            case SET_PHOTO: {
                if(photo != null){
                    imgvPhoto.setImageBitmap(photo);
                }else {
                    imgvPhoto.setImageResource(R.drawable.portrait_original_default_none);
                }
            }
                break;
            case REFRESH_INFO:
                initView();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Shared by all LongPressCopy listeners so a new long press clears the previous highlight.
     */
    TextView currentCopyView;

    /**
     * Copies the pressed TextView's text to the clipboard as plain text with an empty label,
     * highlights it and shows a toast.
     */
    class LongPressCopy implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (currentCopyView != null) {
                currentCopyView.setBackgroundColor(Color.parseColor("#00000000"));
            }
            currentCopyView = (TextView) view;
            ClipData mClipData = ClipData.newPlainText("", currentCopyView.getText());
            cm.setPrimaryClip(mClipData);
            currentCopyView.setBackgroundColor(Color.parseColor("#f3f3f3"));
            toast(getString(R.string.copytips), true, 1);
            // After 4000 ms the highlight is cleared on whichever view is current when the timer
            // fires, which may be a view pressed later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentCopyView.setBackgroundColor(Color.parseColor("#00000000"));
                }
            },4000);
            // Returns false, so the long click is not reported as consumed.
            return false;
        }
    }
}
