package com.galnovex.u8.ece.utu.common.Contracts;

import com.galnovex.u8.ece.utu.common.Contracts.DeviceManager.DeviceInfoContract;

/**
 * 登陆信息类
 */
public class LoginToken  extends ContractBase {
    /**
     * Mutable static; its value is copied into LoginVer only when a token is constructed.
     */
    public static String LoginVersion = "UTUMobil";

    /**
     * Defaults to culture zh-CN and a plain Login action; IsUseTokenLogin is a Boolean wrapper and
     * stays null until set.
     */
    public LoginToken() {
        this.CurrentCulture = "zh-CN";
        this.ActionType = LoginActinTypeEnum.Login;

        this.LoginVer = LoginVersion;
    }

    // / <summary>
    // / U8的SystemToken信息 平台的令牌信息
    // / </summary>
    public String U8SystemToken;

    // / <summary>
    // / UTU用户令牌信息
    // / </summary>
    public String UTUUserToken;

    // / <summary>
    // / 是否启用Token登陆方式
    // / </summary>
    public Boolean IsUseTokenLogin;

    // / <summary>
    // / 登陆是当前的文化信息
    // / </summary>
    public String CurrentCulture;

    // / <summary>
    // / 操作类型 表示本次LoginToken 是作用于什么操作的 首次登陆，修改密码，重置密码
    // / </summary>
    public LoginActinTypeEnum ActionType;

    // / <summary>
    // / 新密码
    // / </summary>
    public String NewPassword;

    // / <summary>
    // / 是否修改密码
    // / </summary>
    public boolean IsChangePassword;

    // / <summary>
    // / 客户端版本
    // / </summary>
    public String LoginVer;

    // / <summary>
    // / 登陆原始用户ID信息（有可能多重登陆）
    // / </summary>
    public String OriginalUserID;

    // / <summary>
    // / 登陆设备信息
    // / </summary>
    public DeviceInfoContract DeviceInfo;

    // / <summary>
    // / 登陆的设备名称
    // / </summary>
    public String MachineName;

    // / <summary>
    // / 登陆的时的在线状态
    // / </summary>
    public OnlineStateEnum OnlineState;
}
