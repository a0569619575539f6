package com.galnovex.u8.ece.utu.common.Contracts.PushManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/// <summary>
/// 数据协议 - 推送管理 - DeviceToken信息
/// </summary>
public class DeviceTokenContract extends ContractBase {

    /**
     * Registers one push DeviceToken for UserId. AppIdentifier narrows which of the user's devices
     * it applies to.
     */
    public DeviceTokenContract()
    {
    }

    /// <summary>
    /// 用户自己的UserId
    /// </summary>
    public  String UserId;


    /// <summary>
    /// 推送的DeviceToken
    /// </summary>
    public String DeviceToken;


    /// <summary>
    /// 根据不同手机型号的IOS和不同签名的Android，分不同DeviceToken<br />
    /// 如果没有填写的话，则传给所有该用户的机器（不区分机型和DeviceToken）
    /// </summary>
    public String AppIdentifier;
}
