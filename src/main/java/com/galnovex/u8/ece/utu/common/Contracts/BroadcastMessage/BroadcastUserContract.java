package com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.Date;

/**
 * 广播的一个接收人：用户ID、阅读与发送状态、阅读时间
 */
public class BroadcastUserContract extends ContractBase {
	public String UserID;
	public BroadcastReadStateEnum ReadState;
	public BroadcastSendStateEnum SendState;
	public Date ReadTime;
}
