/*
 * Carries the success flag and message returned after a file header upload.
 */
package com.galnovex.u8.ece.utu.common.Contracts.FileManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * 上传文件头信息返回对象
 * 
 * 
 */
public class UploadFileHeaderReturnContract extends ContractBase {
	public boolean IsSuccess;

	public String Message;
}
