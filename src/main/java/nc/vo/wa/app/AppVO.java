/*
 * Holds the configuration of one app as a plain mutable bean: its identity, versions, credentials,
 * licensing flags, update URLs and module list. Each field is read and written only through its
 * own getter and setter, with no validation, defaults or derived values, so any field is null
 * until it is set. The flags locked, permitrequired and employeerequired are kept as strings
 * rather than booleans, so callers must agree on their text values. Nothing is copied: lists and
 * arrays are stored and returned by reference.
 */
package nc.vo.wa.app;

import java.util.List;

/**
 * app
 */
public class AppVO {

    /**
     * Modules of this app. The list reference is stored and returned as given, so callers share it
     * and can change it.
     */
    private List<AppModuleVO> modules;
    /**
     * Lock flag kept as a free-form string; no values are checked here.
     */
    private String locked;
    private String loader; // 加载方式
    /**
     * 应用功能码
     */
    private String appfuncode;
    /**
     * 应用端 ID
     */
    private String appid;
    /**
     * 应用端名称
     */
    private String appname;
    /**
     * 应用端版本
     */
    private double[] appverions;
    /**
     * 所需要Credential文件
     */
    private String keystore;
    /**
     * Stored as given alongside keystore. Like the other fields, it has no default and is null
     * until set.
     */
    private String password;
    /**
     * 该系统是否需要授权码
     */
    private String permitrequired;
    /**
     * 该系统是否需要员工身份
     */
    private String employeerequired;
    /**
     * 授权码
     */
    private String applicence;
    /**
     * 默认传参，支持输入data或isdynamic
     */
    private String defaultparams;
    /**
     * apps appkey 属性的value
     */
    private String appkey;
    /**
     * app的masterscret
     */
    private String mastersecret;
    /**
     * ios模式时的下载地址
     */
    private String iosupdateurl;
    /**
     * and模式时的下载地址
     */
    private String androidupdateurl;

    public String getMastersecret() {
        return mastersecret;
    }

    public void setMastersecret(String mastersecret) {
        this.mastersecret = mastersecret;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getKeystore() {
        return this.keystore;
    }

    public void setKeystore(String keystore) {
        this.keystore = keystore;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAppid() {
        return this.appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppname() {
        return this.appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    /**
     * Returns the stored array itself, not a copy, so writes into it change this object. The
     * accessor pair is named appverion, while the field is appverions.
     */
    public double[] getAppverion() {
        return this.appverions;
    }

    public void setAppverion(double[] appverions) {
        this.appverions = appverions;
    }

    public String getAppfuncode() {
        return this.appfuncode;
    }

    public void setAppfuncode(String appfuncode) {
        this.appfuncode = appfuncode;
    }

    public String getApplicence() {
        return this.applicence;
    }

    public void setApplicence(String applicence) {
        this.applicence = applicence;
    }

    public String getIosupdateurl() {
        return this.iosupdateurl;
    }

    public void setIosupdateurl(String iosupdateurl) {
        this.iosupdateurl = iosupdateurl;
    }

    public String getAndroidupdateurl() {
        return this.androidupdateurl;
    }

    public void setAndroidupdateurl(String androidupdateurl) {
        this.androidupdateurl = androidupdateurl;
    }

    public String getPermitrequired() {
        return permitrequired;
    }

    public void setPermitrequired(String permitrequired) {
        this.permitrequired = permitrequired;
    }

    public String getEmployeerequired() {
        return employeerequired;
    }

    public void setEmployeerequired(String employeerequired) {
        this.employeerequired = employeerequired;
    }

    public String getLoader() {
        return loader;
    }

    public void setLoader(String loader) {
        this.loader = loader;
    }

    public String getDefaultparams() {
        return defaultparams;
    }

    public void setDefaultparams(String defaultparams) {
        this.defaultparams = defaultparams;
    }

    /**
     * Returns the live list, which is null if it was never set.
     */
    public List<AppModuleVO> getModules() {
		return modules;
	}

	public void setModules(List<AppModuleVO> modules) {
		this.modules = modules;
	}

	public String getLocked() {
        return locked;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }
}
