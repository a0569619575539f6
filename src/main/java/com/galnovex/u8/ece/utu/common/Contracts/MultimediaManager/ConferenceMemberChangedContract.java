package com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.List;

/// <summary>
/// 数据协议 - 会议成员变更
/// </summary>
public class ConferenceMemberChangedContract extends ContractBase {

    /**
     * Action is an int that starts at 0, so an unset change reads as none. Phones starts null
     * until a list is assigned.
     */
    public ConferenceMemberChangedContract()
    {
    }

    /// <summary>
    /// Session Id
    /// </summary>
    public String SessionId;

    /// <summary>
    /// 当前通话中的成员手机号
    /// </summary>
    public List<String> Phones ;

    /// <summary>
    /// 当前的状态
    /// </summary>
    public int Action; //0：无，1：踢出，2：增加
}
