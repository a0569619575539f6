package com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.List;

/// <summary>
/// 数据协议 - 会议 - 启动Conference
/// </summary>
public class ConferenceStartContract extends ContractBase {


    /**
     * Opens a conference from the caller's UserId and CallerNum. CalledNums starts null until the
     * sender assigns a list.
     */
    public ConferenceStartContract()
    {
    }
    /// <summary>
    /// 主叫UserId
    /// </summary>
    public String UserId;

    /// <summary>
    /// 主叫号码
    /// </summary>
    public String CallerNum;

    /// <summary>
    /// 被叫号码
    /// </summary>
    public List<String> CalledNums ;
}
