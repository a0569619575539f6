/*
 * Progress record of one download: file id, total bytes and bytes received so far.
 */
package com.brinemex.u8ma.filemanager;

public class FilePackage {
	/**
	 * 文件ID
	 */	 
	public String fileId;
	/**
	 * 文件总大小
	 */
	public long totalSize;
	/**
	 * 当前已经下载的字节
	 */
	public long currentSize;
}
