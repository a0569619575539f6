package com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/// <summary>
/// 数据协议 - 会议结束
/// </summary>
public class ConferenceEndContract extends ContractBase {
    /**
     * Carries only SessionId, which names the conference session being ended.
     */
    public ConferenceEndContract()
    {
    }

    /// <summary>
    /// Session Id
    /// </summary>
    public String SessionId;
}
