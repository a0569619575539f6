package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.Date;

/**
 * 修改头像的结果：是否成功及服务器的修改时间
 */
public class ChangePersonPhotoResultContract extends ContractBase {
	public boolean Result;
	public Date ModifyTime;
}
