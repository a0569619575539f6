package com.galnovex.u8.ece.utu.common.Contracts.PushManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/// <summary>
/// 数据协议 - 推送管理 - 是否显示细节信息和声音配置信息
/// </summary>
public class NotificationArgusContract extends ContractBase{

    /**
     * Per-user notification settings. ShowSummaryMsg defaults to false, so summaries stay hidden
     * unless it is set.
     */
    public NotificationArgusContract()
    {
    }

    /// <summary>
    /// 用户自己的UserId
    /// </summary>
    public  String UserId;


    /// <summary>
    /// 是否显示消息摘要
    /// </summary>
    public boolean ShowSummaryMsg;


    /// <summary>
    /// 显示通知的声音(...)
    /// </summary>
    public String NotificationSound;
}
