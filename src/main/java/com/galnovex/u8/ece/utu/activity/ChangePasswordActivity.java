/*
 * Runs the change-password screen: three masked input fields, each with its own clear icon, plus
 * OK and cancel controls routed through itemClick. okClick checks the connection, compares the
 * original password with the one the client holds, and checks that the new and confirm entries
 * match. Only then does it show a progress dialog and send the change request. The callback
 * reports every outcome by posting a CHANGE_PWD message to the handler built in onCreate.
 * handleMessage then dismisses the dialog, shows the text, and closes the screen only on success;
 * the field newPwd carries the requested password from okClick to the success branch.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.db.SharedPreferencesLogin;
import com.galnovex.u8.ece.utu.base.db.UserConfigData;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple3;
import com.galnovex.u8.ece.utu.common.UserIDInfo;
import com.galnovex.u8.ece.utu.common.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * ChangePasswordActivity
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity implements Handler.Callback {
    private UTUAppBase myApp;
    private TextView tvTitle;

    private EditText edtOriginalPwd;
    private EditText edtNewPwd;
    private EditText edtSurePwd;
    private ImageView imgvOrgClear;
    private ImageView imgvNewClear;
    private ImageView imgvSureClear;
    /**
     * The only message code handleMessage acts on; the error, complete and timeout paths all send
     * it.
     */
    private static final int CHANGE_PWD = 1;
    /**
     * Created in onCreate; it carries callback results back to handleMessage.
     */
    private Handler handler;
    /**
     * Set in okClick before the request is sent and read again in onComplete, so it must hold the
     * value that was actually submitted.
     */
    private String newPwd;
    /**
     * Created on first use by processDialog and reused for every later attempt.
     */
    private ProgressDialog pdDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_activity);

        myApp = UTUApplication.getUTUAppBase();
        
        // A Handler built this way uses the Looper of the thread running onCreate, so
        // handleMessage runs there, whatever thread the callback fires on.
        handler = new Handler(this);

        // The order matters: initData and initListener use the views that initView looks up.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // The three password rows share the child ids edt_edit and imgv_clear, so each child is
        // looked up inside its own row container rather than on the activity.
        View changePwdTitle = findViewById(R.id.change_pwd_title);
        View orginalPwd = findViewById(R.id.orginal_pwd);
        View newPwd = findViewById(R.id.new_pwd);
        View surePwd = findViewById(R.id.sure_pwd);
        tvTitle = (TextView) changePwdTitle.findViewById(R.id.tv_activity_title);
        edtOriginalPwd = (EditText) orginalPwd.findViewById(R.id.edt_edit);
        edtNewPwd = (EditText) newPwd.findViewById(R.id.edt_edit);
        edtSurePwd = (EditText) surePwd.findViewById(R.id.edt_edit);

        imgvOrgClear = (ImageView) orginalPwd.findViewById(R.id.imgv_clear);
        imgvNewClear = (ImageView) newPwd.findViewById(R.id.imgv_clear);
        imgvSureClear = (ImageView) surePwd.findViewById(R.id.imgv_clear);
    }
    
    private void initData() {
        tvTitle.setText(R.string.modifyPassword);
        // Clears any hint the shared row layout may carry.
        edtOriginalPwd.setHint("");
        edtNewPwd.setHint("");
        edtSurePwd.setHint("");
        edtNewPwd.setSingleLine(true);
        edtOriginalPwd.setSingleLine(true);
        edtSurePwd.setSingleLine(true);
        // The text class combined with the password variation masks the typed characters.
        edtOriginalPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edtNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edtSurePwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
    
    private void initListener() {
        // Each clear icon empties only the field in its own row.
        imgvOrgClear.setOnClickListener(getOrgOnClickListener());
        imgvNewClear.setOnClickListener(getNewOnClickListener());
        imgvSureClear.setOnClickListener(getSureOnClickListener());
    }

    private OnClickListener getOrgOnClickListener() {
        OnClickListener listener = new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                edtOriginalPwd.setText("");
            }
        };
        return listener;
    }

    private OnClickListener getNewOnClickListener() {
        OnClickListener listener = new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                edtNewPwd.setText("");
            }
        };
        return listener;
    }

    private OnClickListener getSureOnClickListener() {
        OnClickListener listener = new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                edtSurePwd.setText("");
            }
        };
        return listener;
    }
    
    public void itemClick(View v) {
        // Tapping the title or cancel closes the screen without saving; the OK button starts
        // validation.
        if (v.getId() == R.id.tv_activity_title || v.getId() == R.id.btn_set_change_pwd_cancel) {
            finish();
        } else if (v.getId() == R.id.btn_set_change_pwd_ok) {
            // 确定修改密码
            okClick();
        }
    }
    
    /**
     * Ok button clicks
     */
    private void okClick() {  
        // The offline check comes first, so nothing is validated or cleared while disconnected.
        if (!myApp.getClient().getConnected()) {
            toast(R.string.offlineToChangePassword, true, 0);
            return;
        }
        
        String originalPwd = edtOriginalPwd.getText().toString();
        
        // The typed original password is checked locally against the password the client holds,
        // before any request is sent.
        if (!originalPwd.equals(myApp.getClient().getPassword())) {
            toast(R.string.originalPasswordUncorrect, true, 0);
            // Both new-password fields are emptied so the user retypes them after correcting the
            // original.
            edtNewPwd.setText("");
            edtSurePwd.setText("");
            edtOriginalPwd.requestFocus();
            // The caret is placed at the end of the text. For "abc" the caret lands at 3.
            edtOriginalPwd.setSelection(originalPwd.length());
            return;
        }
        // Stored in the field rather than a local variable so that onComplete can save the same
        // value.
        newPwd = edtNewPwd.getText().toString();
        String surePwd = edtSurePwd.getText().toString();
        // The comparison is exact and case-sensitive; two empty fields compare equal and pass.
        if (!newPwd.equals(surePwd)) {
            toast(R.string.passwordNotSame, true, 0);
            edtNewPwd.setText("");
            edtSurePwd.setText("");
            edtNewPwd.requestFocus();
            return;
        }
        
        // The dialog is shown before the request and is dismissed only by handleMessage, after the
        // callback posts its message.
        processDialog();
        // The request tuple holds the user code taken from the parsed current user id, then the
        // original password, then the new one, in that order.
        String userCode = UserIDInfo.parse(myApp.getClient().getCurrentUserID()).getUserCode();
        UTUTuple3<String, String, String> data = new UTUTuple3<String, String, String>(
                userCode, originalPwd, newPwd);
        // The value 15000 is passed as the timeout; when it runs out, onTimeout posts the timeout
        // text.
        myApp.getClient().getUserManager().changePassword(data,
                getChangePwdCallback(), 15 * 1000);
    }
    
    
    private UTUCallback getChangePwdCallback() {
        UTUCallback callback = new UTUCallback() {
            
            @Override
            public void onError(CallbackErrorTypeEnum errorType, String errorMessage) {
                // For an errorMessage of "busy", msg becomes the failure text followed by ":busy";
                // a null or empty errorMessage leaves only the failure text.
                String msg = getString(R.string.failedToChangePassword);
                if (!Utils.isNullOrEmpty(errorMessage)) {
                    msg += ":" + errorMessage;
                }
                // Every error type posts a message, so the dialog is always dismissed.
                switch (errorType) {
                    case Abort:
                    case ConnectionInterrupted:
                    case CustomError:
                        // arg1 of 0 keeps the screen open after the toast.
                        sendMessage(CHANGE_PWD, 0, msg);
                        break;
                    default:
                        sendMessage(CHANGE_PWD, 0, msg);
                        break;
                }
            }
            
            @Override
            public void onComplete(byte[] returnObject) {
                // The reply bytes are decoded into a one-item Boolean tuple; a null tuple is
                // reported as a general failure.
                UTUTuple1<Boolean> result = UTUTuple1.getInstance(returnObject,
                        Boolean.class);
                String msg = null;
                int successCode = 0;
                if (result == null) {
                    msg = getString(R.string.failedToChangePassword);
                } else if (!result.Item1) {
                    // A false result is shown as a wrong original password.
                    msg = getString(R.string.originalPasswordUncorrect);
                } else {
                    // -1 is the marker handleMessage checks before it closes the screen.
                    successCode = -1;
                    // The new password is written to four places in turn: the client, the
                    // in-memory user config, the stored user config under the key "password", and
                    // the "Login_Default" login preferences.
                    myApp.getClient().setPassword(newPwd);
                    myApp.getUserConfig().password = newPwd;
                    UserConfigData userConfigData = new UserConfigData(ChangePasswordActivity.this.getApplicationContext());
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("password", newPwd);
                    userConfigData.save(map);
                    SharedPreferencesLogin login = new SharedPreferencesLogin(
                            getApplicationContext(), "Login_Default");
                    login.setPassword(newPwd);
                    msg = getString(R.string.successToChangePassword);
                }
                sendMessage(CHANGE_PWD, successCode, msg);
            }
            
            @Override
            public void onTimeout() {
                String msg = getString(R.string.timeoutToChangePassword);
                // A timeout also sends arg1 0, so the screen stays open for another try.
                sendMessage(CHANGE_PWD, 0, msg);
            }
        };
        return callback;
    }
    
    /**
     * Wraps the text in a Bundle under the key "msg", which is the key handleMessage reads.
     */
    private void sendMessage(int what, int arg1, String msg) {
        Message message = new Message();
        message.what = what;
        message.arg1 = arg1;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        message.setData(bundle);
        this.handler.sendMessage(message);
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == CHANGE_PWD) {
            // The dialog is dismissed before the toast and before any finish, whatever the
            // outcome.
            pdDialogDismiss();
            Bundle data = message.getData();
            if (data != null) {
                toast(data.getString("msg"), true, 0);
            }
            // Only the success path sends -1; failures and timeouts send 0 and leave the fields
            // for another attempt.
            if (message.arg1 == -1) {
                finish();
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, and for a plain
        // Handler that does nothing.
        return false;
    }
    
    private void processDialog() {
        // The dialog is built once and cannot be cancelled, so the user waits for a callback
        // message.
        if (pdDialog == null) {
            pdDialog = new ProgressDialog(this, R.style.progressdialog);
            pdDialog.setCancelable(false);
        }
        // The message is set again on every show, so a reused dialog always shows the same text.
        pdDialog.setMessage(getString(R.string.doing));
        pdDialog.show();
    }
    private void pdDialogDismiss() {
        // The null check lets a dismiss run harmlessly if no dialog has been created.
        if (pdDialog != null) {
            pdDialog.dismiss();
        }
    }
}
