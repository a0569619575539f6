/*
 * Receives a single sign-on deep link, exchanges the code in its query for a login response
 * through SSOLoginManager, and routes the user based on that response. handleUri reads the URI
 * host as the app name and the query as the code. It shows a progress dialog and marks the App as
 * in SSO login until one of the three callbacks clears the flag. handleSsoLoginResponse then opens
 * the requested module, brings the current top activity forward, asks to switch accounts, or
 * starts LoginActivity with the response attached. Missing data and request errors end in
 * ssoLoginFail, which logs the call stack, shows a toast and closes the activity.
 */
package com.brinemex.u8ma.UI;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brinemex.u8ma.R;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.core.SSOLoginManager;
import com.brinemex.u8ma.entity.SSOLoginResponse;
import com.brinemex.u8ma.entity.User;
import com.brinemex.u8ma.portal.PortalApp;
import com.brinemex.u8ma.portal.PortalUI;
import com.brinemex.u8ma.utils.JsonUtils;
import com.brinemex.u8ma.view.MAActivity;

import wa.android.uiframework.MADialog;

public class SsoLoginActivity extends FragmentActivity {

    /**
     * Created in handleUri just before the request and dismissed by whichever callback runs.
     */
    private ProgressDialog mProgressDialog;
    private static final String TAG="SsoLoginActivity";
    /**
     * Host part of the incoming URI, passed to ssoLogin as the app name.
     */
    private String mAppame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_login);
        Intent intent = getIntent();
        Uri data = intent.getData();
        // getData is null when the activity is started without a URI, and handleUri treats that as
        // a failure.
        handleUri(data);
    }

    private void handleUri(Uri uri) {
        if (uri != null) {
            mAppame= uri.getHost();
            String query = uri.getQuery();
            if (query == null) {
                ssoLoginFail();
                return;
            }
            // Removes every "code=" substring from the whole query, so code=abc yields abc, but
            // any other parameters present stay in the string.
            String code = query.replace("code=", "");
            mProgressDialog=new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.potal_sso_logining));
            mProgressDialog.show();
            // Set before the request and cleared in each of the three callbacks, so it is true
            // only while the exchange is in flight.
            App.current().setSSOLogin(true);
            SSOLoginManager.getInstance().ssoLogin(mAppame,code, new SSOLoginManager.SSOLoginCallback() {
                @Override
                public void onSuccess(SSOLoginResponse response) {
                    App.current().setSSOLogin(false);
                    mProgressDialog.dismiss();
                    handleSsoLoginResponse(response);
                }

                @Override
                public void onError() {
                    App.current().setSSOLogin(false);
                    mProgressDialog.dismiss();
                    ssoLoginFail();
                }

                @Override
                public void onFail(int code) {
                    App.current().setSSOLogin(false);
                    mProgressDialog.dismiss();
                    //6: 未找到企业服务码
                    //8: 企业服务器不在线
                    if(code==6){
                        Toast.makeText(SsoLoginActivity.this,"未找到企业服务码",Toast.LENGTH_SHORT).show();
                    }else if(code==8){
                         Toast.makeText(SsoLoginActivity.this,"企业服务器不在线",Toast.LENGTH_SHORT).show();
                    }
                    // Closes for any failure code; only codes 6 and 8 get a specific toast first,
                    // other codes finish silently.
                    finish();
                }
            });
        }else{
            ssoLoginFail();
        }

    }

    //处理单点登录返回信息
    private void handleSsoLoginResponse(SSOLoginResponse response) {
        if (response!=null) {
            if(response.isSuccess()){
               // Decides between reusing the running session and starting a fresh login with the
               // response.
               if(App.current().isRunningAndLogin()){
                   //当app正在运行并且已经登录
                   SSOLoginResponse.User ssoUser = response.getUser();
                   // A null ssoUser also falls through to the account-switch dialog rather than to
                   // a failure.
                   if(ssoUser!=null&&isLoginInfoEqual(ssoUser.getEntcode(),ssoUser.getGroupid(),ssoUser.getUserid())){
                       //账号为本机登录账号，如果模块不在本机上打开，则打开模块，否则回到前台

                       if(TextUtils.isEmpty(ssoUser.getAppid())||TextUtils.isEmpty(ssoUser.getModuleid())){
                           ssoLoginFail();
                           return;
                       }
                       // A module different from the last one opened is loaded through
                       // loadMainboard; the same module only brings the app to the front.
                       if(!isOpenModuleEqual(ssoUser.getModuleid())){
                           PortalUI.loadMainboard(this, ssoUser.getAppid(),ssoUser.getModuleid());
                           finish();
                       }else{
                          //返回
                           Intent intent = new Intent(MAActivity.getTopActivity(), MAActivity.getTopActivity().getClass());
                           // Relaunches the class of whichever MAActivity is on top; SINGLE_TOP
                           // lets Android reuse that instance when it is already at the top of its
                           // task instead of stacking a copy.
                           intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                           startActivity(intent);
                           finish();
                       }
                   }else {
                       //账号不为本机登录账号  提示切换账号
                       showUserInfoTipDialog(response);
                   }
               }else {
                   //App未登陆 调用登陆
                   Intent intent = new Intent(this, LoginActivity.class);
                   Bundle bundle = new Bundle();
                   bundle.putBoolean("sso_flag",true);
                   bundle.putSerializable("sso_response",response);
                   // CLEAR_TASK with NEW_TASK empties the existing task so LoginActivity becomes
                   // its root, with sso_flag and sso_response carried in the extras.
                   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   intent.putExtras(bundle);
                   startActivity(intent);
                   finish();
               }
            }else{
                //response后台失败描述
                Toast.makeText(this,response.getDesc(),Toast.LENGTH_SHORT).show();
                ssoLoginFail();
            }
        }else {
            //返回值为空
            ssoLoginFail();
        }
    }

    //弹窗提示切换账号
    private void showUserInfoTipDialog(final SSOLoginResponse response){
        // Default title used when the response has no user; otherwise the user's app title fills
        // the dialog message.
        String appTitle=getString(R.string.potal_sso_third);
        if(response.getUser()!=null){
           appTitle = response.getUser().getApptitle();
        }
        MADialog.showYesNo(getString(R.string.portal_sso_login_info_no_equle,appTitle), SsoLoginActivity.this, new MADialog.DialogListener() {
            @Override
            public void onButtonClick(MADialog.ButtonFlag buttonFlag) {
                // Confirming logs out through PortalApp with the same extras LoginActivity
                // receives; any other button just closes this activity.
                if (MADialog.ButtonFlag.POSITIVE.equals(buttonFlag)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("sso_flag",true);
                    bundle.putSerializable("sso_response",response);
                    PortalApp.logout(bundle);
                    finish();

                } else {
                    //用户点击取消按钮
                    finish();
                }
            }

            // Dismissing the dialog counts as a failure and shows the failure toast, unlike the
            // negative button.
            @Override
            public void onCancel() {
                //用户点击取消按钮
                ssoLoginFail();
            }
        });
    }
    private void ssoLoginFail(){
        Log.i("test", "ssologinFail");
        // A new Throwable captures the current call stack, so each frame logged shows which branch
        // ended in failure.
        StackTraceElement[] errorInfo = new Throwable().getStackTrace();
        Log.i("MethodStack", "==================== Begin ====================");
        if(errorInfo != null)
            for(int i = 0; i < errorInfo.length; ++i)
            {
                Log.i("MethodStack", errorInfo[i].getClassName() + "." + errorInfo[i].getMethodName() + "("
                        + errorInfo[i].getFileName() + "[line" + errorInfo[i].getLineNumber() +"])");
            }
        Toast.makeText(SsoLoginActivity.this,R.string.portal_sso_login_fail,Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 判断打开模块是否一致
     *
     * @param moduleid
     * @return
     */
    private boolean isOpenModuleEqual(String moduleid) {
        String lastModuleKey = App.current().getProductManager().getLastModuleKey();
        // TextUtils.equals treats two nulls as equal; callers have already rejected an empty
        // moduleid.
        return TextUtils.equals(moduleid, lastModuleKey);
    }

    /**
     * @param enterseven
     * @param group
     * @param user       判断账套是否一致
     * @return
     */
    private boolean isLoginInfoEqual(String enterseven, String group, String user) {
        // Prefers the live session user; otherwise it deserializes the stored "user" preference,
        // and a parse error leaves currentUser null.
        User currentUser = null;
        boolean flag = false;
        if (App.context().getSession() != null) {
            currentUser = App.context().getSession().getUser();
        } else {
            String userJson = App.readPreference("user");
            if (!TextUtils.isEmpty(userJson)) {
                try {
                    currentUser = JsonUtils.toCommonObject(userJson, User.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String type = App.readPreference("TEST_CONNECTION_TYPE");
        if (currentUser == null) {
            return false;
        }
        String currentUsername = currentUser.getLoginName();
        // The enterprise code comes from preferences, not from the user object.
        String currentEnterseven = App.readPreference("SERVER_COMPANY_CODE");
        String currentGroup = currentUser.getLoginAccount().getId();

        // Only the PUBLIC connection type can produce true; any other type returns false even when
        // all three values match.
        if ("PUBLIC".equals(type)) {
            if (TextUtils.equals(enterseven, currentEnterseven) && TextUtils.equals(currentUsername, user) && TextUtils.equals(group, currentGroup)) {
                flag = true;
            }
        }
        return flag;
    }

}
