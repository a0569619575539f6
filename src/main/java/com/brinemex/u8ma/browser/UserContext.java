/*
 * Carries the server address, credentials and session details of the signed-in user to
 * BrowserActivity as a Serializable Intent extra. BrowserActivity.getUserContext fills only the
 * server URL, user token and login name, so the other fields stay null unless another caller sets
 * them. The getters and setters store and return the values with no checks.
 */
package com.brinemex.u8ma.browser;

import java.io.Serializable;

public class UserContext implements Serializable{
    /**
     * Every field is non-transient, mPassword and mSessionid included, so each is part of the
     * serialized form that travels in the Intent.
     */
    private String mServerUrl;
    private String mUserToken;
    private String mLoginName;
    private String mUserCode;
    private String mPassword;
    private String mAccid;
    private String mProtocol;
    private String mServerName;
    private String mPort;
    private String mVersion;
    private String mSessionid;

    public String getServerUrl() {
        return mServerUrl;
    }

    public void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }

    public String getUserToken() {
        return mUserToken;
    }

    public void setUserToken(String userToken) {
        mUserToken = userToken;
    }

    public String getLoginName() {
        return mLoginName;
    }

    public void setLoginName(String loginName) {
        mLoginName = loginName;
    }

    public String getUserCode() {
        return mUserCode;
    }

    public void setUserCode(String mUserCode) {
        this.mUserCode = mUserCode;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public String getAccid() {
        return mAccid;
    }

    public void setAccid(String mAccid) {
        this.mAccid = mAccid;
    }

    public String getProtocol() {
        return mProtocol;
    }

    public void setProtocol(String mProtocol) {
        this.mProtocol = mProtocol;
    }

    public String getServerName() {
        return mServerName;
    }

    public void setServerName(String mServerName) {
        this.mServerName = mServerName;
    }

    public String getPort() {
        return mPort;
    }

    public void setPort(String mPort) {
        this.mPort = mPort;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public String getSessionid() {
        return mSessionid;
    }

    public void setSessionid(String mSessionid) {
        this.mSessionid = mSessionid;
    }
}
