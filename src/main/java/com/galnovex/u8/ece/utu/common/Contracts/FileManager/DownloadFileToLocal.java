package com.galnovex.u8.ece.utu.common.Contracts.FileManager;

import com.mivetec.es.communicate.framework.model.TransferingProject;

import java.io.File;

/**
 * 文件下载客户端参数
 * 
 * 
 */
public class DownloadFileToLocal {
	/** 返回信息类型 **/
	public int _Type = 0;
	/** 传送文件返回信息 **/
	public TransferingProject transferingProject;
	/** ID **/
	public long _ID;
	/** 下载的文件 **/
	public File LocalFileName;
	/** 下载附带的参数 **/
	public DownloadFileCommentContract downloadFileCommentContract;
	/** 文本 **/
	public String _Text;
}
