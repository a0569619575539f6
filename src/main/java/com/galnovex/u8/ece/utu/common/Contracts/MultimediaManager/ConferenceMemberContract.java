package com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.Date;

/// <summary>
/// 数据协议 - 会议 - 成员信息 (Member of Conference)
/// </summary>
public class ConferenceMemberContract extends ContractBase {

    /**
     * Defaults for a new member: conference_state 0 (not answered), isNewMember true, and
     * member_Type 0 (phone member) unless set.
     */
    public ConferenceMemberContract()
    {
    }

    /**
     * Sets only the member_ fields. The conference_ fields and isNewMember keep their declared
     * defaults.
     */
    public ConferenceMemberContract(String member_Name, String member_Phone, String member_Image, String member_UserId, int member_Type)
    {
        this.member_Name = member_Name;
        this.member_Phone = member_Phone;
        this.member_Image = member_Image;
        this.member_UserId = member_UserId;
        this.member_Type = member_Type;
    }

    /// <summary>
    /// 状态(0：未接, 1：通话中，2：忙, 3：电话错误）
    /// </summary>
    public int conference_state = 0;

    /// <summary>
    /// [手机模拟特有]会话ID
    /// </summary>
    public String conference_SessionId;

    /// <summary>
    /// [手机模拟特有]通话开始时间
    /// </summary>
    public Date conference_StartTime;

    /// <summary>
    /// [手机模拟特有]通话结束时间
    /// </summary>
    public Date conference_EndTime;

    /// <summary>
    /// [手机模拟特有]是否新成员以播放提示音
    /// </summary>
    public boolean isNewMember = true;

    /// <summary>
    /// 成员名
    /// </summary>
    public String member_Name;

    /// <summary>
    /// 成员的电话号
    /// </summary>
    public String member_Phone;

    /// <summary>
    /// 成员的图片(缩略图)
    /// </summary>
    public String member_Image;

    /// <summary>
    /// 成员的Id
    /// </summary>
    public String member_UserId;

    /// <summary>
    /// 成员的类型(0 - 手机成员, 1 - WinForm会议成员)
    /// </summary>
    public int member_Type;
}
