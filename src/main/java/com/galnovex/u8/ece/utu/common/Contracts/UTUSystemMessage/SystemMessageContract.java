package com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import java.util.Date;

/**
 * A system message.
 */
public class SystemMessageContract extends ContractBase {
	public String FromUserID;
	public String SourceModuleID;
	public String Msg;
	public Date SendTime;
}
