package com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/// <summary>
/// [服务器回应]会议创建返回信息
/// </summary>
public class ConferenceReturnInfoContract extends ContractBase {


    /// <summary>
    /// 是否成功
    /// </summary>
    public boolean IsSuccess;

    /// <summary>
    /// 如果失败，错误原因
    /// </summary>
    public String ErrorMsg;

    /// <summary>
    /// 会话ID
    /// </summary>
    public String SessionId;
}
