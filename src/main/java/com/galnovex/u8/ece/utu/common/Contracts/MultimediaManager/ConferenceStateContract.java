package com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.List;

/// <summary>
/// 数据协议 - 会议 - 获取通话状态
/// </summary>
public class ConferenceStateContract  extends ContractBase {

    /**
     * Call state of one session for one user, with one ConferenceCalleeStateContract per callee in
     * CalleeStates.
     */
    public ConferenceStateContract()
    {
    }
    /// <summary>
    /// Session Id
    /// </summary>
    public String SessionId;

    /// <summary>
    /// Member Id
    /// </summary>
    public String UserId;

    /// <summary>
    /// 状态：<ConferenceCalleeStateContract>
    /// </summary>
    public List<ConferenceCalleeStateContract> CalleeStates;
}
