package com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/// <summary>
/// 数据协议 - 会议获取通话状态 --> 被叫状态 Contract <CalleeState里面的对象>
/// </summary>
public class ConferenceCalleeStateContract  extends ContractBase
{
    /**
     * One callee's entry in a CalleeStates list. CalleeState carries its code as text, so -1
     * arrives as "-1".
     */
    public ConferenceCalleeStateContract()
    {
    }

    /// <summary>
    /// 被叫号码
    /// </summary>
    public String Callee;

    /// <summary>
    /// 被叫状态
    /// </summary>
    public String CalleeState; //-1：无，0：正在振铃，1：应答，2：释放, 3: 已撤销

    /// <summary>
    /// 状态时间
    /// </summary>
    public String StateTime;
}
