package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import java.util.Date;

/**
 * What the server answers a logon with.
 */
public class LoginReturnInfoContract extends ContractBase {
	public LoginResultEnum LoginResult;
	public String ErrorMsg;
	public UTUClientLoginActionEnum UTUClientLoginAction;
	public String NewUserID;
	public String Password;
	public long ServerID;
	public Date ServerTime;
	public String U8AppServerAddress;
}
