/*
 * Runs a phone verification step: the user requests an SMS code, enters it, and a successful check
 * returns the account the activity was launched with to its caller. Both requests go to the WA
 * servlet through MARequest, with yhtid and mobile taken from the CloudiInfoVO extra. Their
 * listeners post messages to VerificationHandler, which dispatches on msg.what back into
 * parseGetCode or parseCheckResponse. Because the handler is created in onCreate, this work runs
 * on the main thread. A successful send starts a Timer whose ticks go through the same handler to
 * count the resend button down. A failed send or check, or the end of the countdown, reveals a
 * second panel for calling support and entering a code there.
 */
package com.brinemex.u8ma.UI;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinemex.u8ma.R;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Account;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.net.MARequestListener;
import com.brinemex.u8ma.net.MAResponse;
import com.brinemex.u8ma.portal.PortalUI;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import nc.vo.wa.component.login.CloudiInfoVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

public class VerificationActivity extends PortalActivity implements View.OnClickListener {
    private Button mBtnGetCodeSMS;
    private Button mBtnCheckCodeSMS;
    private Button mBtnGetCodeStaff;
    private Button mBtnCheckCodeStaff;
    private Button mShowSMS;
    private Button mShowStaff;
    private EditText mEditTextSMS;
    private EditText mEditTextStaff;
    private LinearLayout mSMSLayout;
    private LinearLayout mStaffLayout;
    private TextView mTvCheckMsg;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Seconds left on the resend countdown; initTimer sets it to length, and each tick lowers it
     * until it drops below zero.
     */
    private int time;
    private String userid;
    private String password;
    /**
     * Returned to the caller as selectAccount once the code check succeeds.
     */
    private Account account;
    /**
     * Non-cancelable dialog shown for each request and dismissed in its listener whatever the
     * result.
     */
    private ProgressDialog progressDlg;

    private VerificationHandler mVerificationHandler;
    private CloudiInfoVO cloudinfo;


    /**
     * Base label of the resend button; during the countdown the remaining seconds are appended in
     * parentheses.
     */
    private static final String GETVERIFICATION = "获取验证码";

    /**
     * Message.what codes understood by VerificationHandler; the three request-related ones are
     * public.
     */
    public static final int RESPONSEFAILED = -1;
    public static final int GETVERIFICATIONCODE = 1;
    public static final int CHECKVERIFICATIONCODE = 2;
    public static final int TIMERMESSAGE = 0;
    /**
     * Starting value of the countdown; at one tick per second the button shows 60 down to 0.
     */
    private static final int length = 60;

    public VerificationActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        // Created before any request can be sent, because every listener and timer tick posts to
        // it.
        mVerificationHandler = new VerificationHandler(VerificationActivity.this);

        userid = getIntent().getStringExtra("userid");

        password = getIntent().getStringExtra("password");
        account = (Account) getIntent().getSerializableExtra("account");
        // Both requests read UserCloudId and Mobile from this object.
        cloudinfo = (CloudiInfoVO) getIntent().getSerializableExtra("cloudinfo");
        initView();
    }

    private void initView() {
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
        progressDlg.setIndeterminate(true);
        progressDlg.setCancelable(false);
        mShowSMS = (Button) findViewById(R.id.btn_show_SMSlayout);
        mShowStaff = (Button) findViewById(R.id.btn_show_Stafflayout);
        // The support tab stays hidden until a request reports a non-zero flag or the countdown
        // runs out.
        mShowStaff.setVisibility(View.INVISIBLE);
        /***********短信验证布局************/
        mSMSLayout = (LinearLayout) findViewById(R.id.ll_layout_SMS);
        mEditTextSMS = (EditText) findViewById(R.id.et_verification_input_SMS);
        mBtnGetCodeSMS = (Button) findViewById(R.id.btn_get_code);
        mBtnCheckCodeSMS = (Button) findViewById(R.id.btn_check_code_sms);

        /*************客服布局***********/
        mStaffLayout = (LinearLayout) findViewById(R.id.ll_staff_service);
        mStaffLayout.setVisibility(View.GONE);
        mEditTextStaff = (EditText) findViewById(R.id.et_verification_input_staff);
        mBtnGetCodeStaff = (Button) findViewById(R.id.btn_call_staff);
        mTvCheckMsg = (TextView) findViewById(R.id.tv_check_msg);
        mBtnCheckCodeStaff = (Button) findViewById(R.id.btn_check_code_staff);

        mShowSMS.setOnClickListener(this);
        mShowStaff.setOnClickListener(this);
        mBtnGetCodeSMS.setOnClickListener(this);
        mBtnCheckCodeSMS.setOnClickListener(this);
        mBtnCheckCodeStaff.setOnClickListener(this);

        // On each click of the call button, RxPermissions requests CALL_PHONE and emits the
        // result. Granted starts an ACTION_CALL intent, and denied shows a toast.
        RxView.clicks(mBtnGetCodeStaff).compose(new RxPermissions(this).ensureEach(Manifest.permission.CALL_PHONE)).subscribe(
                new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri parse = Uri.parse("tel:4001234567");
                            intent.setData(parse);
                            // Re-checks the permission directly before startActivity; if it is not
                            // held, the click does nothing.
                            if (ActivityCompat.checkSelfPermission(VerificationActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                                return;
                            }
                            startActivity(intent);

                        } else {
                            Toast.makeText(VerificationActivity.this, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("手机短信验证");
        actionBar.showUpButton(true);
    }

    @Override
    public void onClick(View v) {
        // Both check buttons send the same request and differ only in which input field supplies
        // the code.
        if (v.getId() == R.id.btn_get_code) {
            getVerificationCode();
        } else if (v.getId() == R.id.btn_check_code_sms) {
            String code = mEditTextSMS.getText().toString();
            checkVerificationCode(code);
        } else if (v.getId() == R.id.btn_check_code_staff) {
            String code = mEditTextStaff.getText().toString();
            checkVerificationCode(code);
        } else if (v.getId() == R.id.btn_show_SMSlayout) {
            // The two tab buttons highlight the chosen tab and show only its panel.
            mShowSMS.setBackgroundColor(Color.parseColor("#71B7E3"));
            mShowStaff.setBackgroundResource(R.drawable.verification_bg);
            mSMSLayout.setVisibility(View.VISIBLE);
            mStaffLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_show_Stafflayout) {
            mShowStaff.setBackgroundColor(Color.parseColor("#71B7E3"));
            mShowSMS.setBackgroundResource(R.drawable.verification_bg);
            mStaffLayout.setVisibility(View.VISIBLE);
            mSMSLayout.setVisibility(View.GONE);
        }

    }

    private void getVerificationCode() {

        progressDlg.show();
        WAComponentInstancesVO vo = new WAComponentInstancesVO();
        vo.appendComponent("WACloudRegister")
                .appendAction("GetVerificationCode")
                .appendParameter("yhtid", cloudinfo.UserCloudId)
                .appendParameter("mobile", cloudinfo.Mobile);

        // Response code 1 passes the response on for parsing; any other code becomes
        // RESPONSEFAILED, which shows a generic toast.
        new MARequest().send(App.context().getServer().getUrl(Server.SERVER_SERVLET_WA), vo, new MARequestListener() {
            @Override
            public void onResponse(MAResponse response) {
                Message message = new Message();
                if (response.getCode() == 1) {
                    message.what = GETVERIFICATIONCODE;
                    message.obj = response;
                } else {
                    message.what = RESPONSEFAILED;
                }
                mVerificationHandler.sendMessage(message);
                progressDlg.dismiss();

            }
        });

    }

    private void parseGetCode(MAResponse response) {
        // Transport success is not enough: the action's result flag must also be 0. Flag 0
        // disables the button and starts the countdown, any other flag shows the server
        // description and reveals the support tab, and null result tags do nothing.
        WAComponentInstancesVO resObject = (WAComponentInstancesVO) response.getResObject();
        ResResultVO resresulttags = resObject.getComponent("WACloudRegister").getAction("GetVerificationCode").getResresulttags();
        if (resresulttags != null) {
            if (resresulttags.getFlag() == 0) {
                mBtnGetCodeSMS.setEnabled(false);
                mBtnGetCodeSMS.setTextColor(Color.parseColor("#a0a0a0"));
                initTimer();
                // The first tick comes after 100 ms, then one every 1000 ms. Ticks 1 to 61 show 60
                // down to 0, and tick 62, about 61.1 s in, finds time at -1 and resets the button.
                mTimer.schedule(mTimerTask, 100, 1000);

            } else {
                PortalUI.toast(VerificationActivity.this, resresulttags.getDesc() + "");
                mShowStaff.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The code is sent exactly as typed, including an empty string.
     */
    private void checkVerificationCode(String code) {
        progressDlg.show();
        WAComponentInstancesVO vo = new WAComponentInstancesVO();
        vo.appendComponent("WACloudRegister")
                .appendAction("CheckVerificateCode")
                .appendParameter("yhtid", cloudinfo.UserCloudId)
                .appendParameter("mobile", cloudinfo.Mobile)
                .appendParameter("smscode", code);

        new MARequest().send(App.context().getServer().getUrl(Server.SERVER_SERVLET_WA), vo, new MARequestListener() {
            @Override
            public void onResponse(MAResponse response) {
                Message message = new Message();
                if (response.getCode() == 1) {
                    message.what = CHECKVERIFICATIONCODE;
                    message.obj = response;
                } else {
                    message.what = RESPONSEFAILED;
                }

                mVerificationHandler.sendMessage(message);
                progressDlg.dismiss();

            }
        });


    }

    private void parseCheckResponse(MAResponse response) {
        WAComponentInstancesVO resObject = (WAComponentInstancesVO) response.getResObject();
        ResResultVO resresulttags = resObject.getComponent("WACloudRegister").getAction("CheckVerificateCode").getResresulttags();
        if (resresulttags != null) {
            // Flag 0 returns RESULT_OK with the account under selectAccount and closes; other
            // flags show the server description and reveal the support tab.
            if (resresulttags.getFlag() == 0) {
                Intent intent = new Intent();
                intent.putExtra("selectAccount", account);
                setResult(RESULT_OK, intent);
                finish();
            } else {

                PortalUI.toast(VerificationActivity.this, resresulttags.getDesc() + "");
                mShowStaff.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Static and holding only a weak reference, so pending messages do not keep a finished
     * activity alive; messages arriving after it is collected are dropped.
     */
    static class VerificationHandler extends Handler {
        WeakReference<VerificationActivity> reference;

        VerificationHandler(VerificationActivity activity) {
            reference = new WeakReference<VerificationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VerificationActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            // Unknown what values are ignored.
            switch (msg.what) {
                case TIMERMESSAGE:
                    activity.updataGetCodeButton();
                    break;
                case RESPONSEFAILED:
                    PortalUI.toast(activity, "请求失败");
                    break;
                case GETVERIFICATIONCODE:
                    activity.parseGetCode((MAResponse) msg.obj);
                    break;
                case CHECKVERIFICATIONCODE:

                    activity.parseCheckResponse((MAResponse) msg.obj);
                    break;
            }
        }
    }

    /**
     * Runs once per timer tick on the handler's thread, so it can update the button directly.
     */
    private void updataGetCodeButton() {
        if (time >= 0) {
            mBtnGetCodeSMS.setText(GETVERIFICATION + "(" + time + ")");
        } else {
            mBtnGetCodeSMS.setEnabled(true);
            mBtnGetCodeSMS.setText(GETVERIFICATION);
            mBtnGetCodeSMS.setTextColor(Color.parseColor("#666666"));
            mShowStaff.setVisibility(View.VISIBLE);
            // Cancels the timer so no further ticks arrive; time is still decremented once more
            // below.
            clearTimer();
        }
        time--;
    }

    /**
     * Resets time to length and builds a fresh Timer and task; the caller schedules them. The task
     * runs on the Timer's own thread, so it only posts TIMERMESSAGE rather than touching views.
     */
    private void initTimer() {
        time = length;
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = TIMERMESSAGE;
                mVerificationHandler.sendMessage(message);
            }
        };
    }

    /**
     * Cancels and nulls both objects; the null checks make repeated calls harmless.
     */
    private void clearTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
