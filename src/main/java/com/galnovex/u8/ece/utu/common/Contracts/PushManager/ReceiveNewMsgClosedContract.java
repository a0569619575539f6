package com.galnovex.u8.ece.utu.common.Contracts.PushManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/// <summary>
/// 数据协议 - 推送管理 - 是否接收新消息的配置信息
/// </summary>
public class ReceiveNewMsgClosedContract extends ContractBase{
    /**
     * Setting BReceiveNewMsgClosed to true turns off receiving new messages. The false default
     * leaves receiving on.
     */
    public ReceiveNewMsgClosedContract()
    {
    }

    /// <summary>
    /// 用户自己的UserId
    /// </summary>
    public String UserId;

    /// <summary>
    ///关闭接收新消息
    /// </summary>
    public boolean BReceiveNewMsgClosed;
}
