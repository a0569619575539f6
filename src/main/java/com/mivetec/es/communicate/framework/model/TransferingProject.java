/*
 * Holds the state of one file or folder transfer: project, sender and accepter IDs, source and
 * save paths, total and transferred byte counts, status flags and interruption details. The
 * constructor fills the IDs, source path, total size and comment; every other field starts at its
 * default and changes only through setters. Only getFileName and getSendingFileParas do work on
 * read, deriving or creating a value and storing it; every other getter returns its field
 * unchanged.
 */
package com.mivetec.es.communicate.framework.model;

import java.util.Date;

/**
 * 文件传输服务组件传送项目。
 */
public class TransferingProject {
	private String accepterID = "";
	private String comment = null;
	private Date disrupttedTime;
	private String fileName;
	private String fileTransDisrupttedCause = null;
	private boolean isFolder = false;
	/**
	 * A new project counts as the sending side until setSender(false) is called.
	 */
	private boolean isSender = true;
	private boolean isTransfering = false;
	private Object localTag = null;
	private String localSavePath;
	private Date originLastUpdateTime;
	private String originPath;
	private String projectID = "";
	private String senderID = "";
	private SendingFileParas sendingFileParas = null;
	/**
	 * Set to the construction time, not the moment data starts moving, unless setTimeStarted
	 * replaces it.
	 */
	private Date timeStarted = new Date();
	private long totalSize = 0;
	/**
	 * Volatile, so a size written by one thread is seen by other threads reading it without
	 * locking, and the 64-bit value is read and written whole; it starts at 0.
	 */
	private volatile long transferSize;
	private short index = 0;
	public TransferingProject(String projectID, String originPath, String senderID, String accepterID, long totalSize, String comment) {
		this.projectID = projectID;
		this.originPath = originPath;
		this.accepterID = accepterID;
		this.senderID = senderID;
		this.comment = comment;
		this.totalSize = totalSize;
	}
	
	public short getIndex() {
		return index;
	}
	
	public void setIndex(short index) {
		this.index = index;
	}

	public String getAccepterID() {
		return accepterID;
	}

	/**
	 * 用户备注信息。
	 * 
	 * @return
	 */
	public String getComment() {
		return this.comment;
	}

	/**
	 * 本地最后一次中断时间。
	 * 
	 * @return
	 */
	public Date getDisrupttedTime() {
		return disrupttedTime;
	}

	public String getFileName() {
		// Recomputes the name from originPath on every call and overwrites fileName, so a value
		// from setFileName is lost on the next read. A path with any "/" is cut after its last
		// "/", e.g. "/sdcard/docs/a.txt" gives "a.txt"; otherwise it is cut after the last
		// backslash, e.g. "C:\dir\b.doc" gives "b.doc". With no separator, lastIndexOf returns -1,
		// so the substring starts at 0 and the whole path is returned. A null originPath throws
		// NullPointerException.
		if (originPath.contains("/")) {
			fileName = originPath.substring(originPath.lastIndexOf("/") + 1);
		} else {
			fileName = originPath.substring(originPath.lastIndexOf("\\") + 1);
		}
		return fileName;
	}

	/**
	 * 文件发送(接收)中断的原因
	 * 
	 * @return
	 */
	public String getFileTransDisrupttedCause() {
		return this.fileTransDisrupttedCause;
	}

	/**
	 * 发送方：全路径带文件名；接收方：文件存放根目录。
	 * 
	 * @return
	 */
	public String getLocalSavePath() {
		return this.localSavePath;
	}

	/**
	 * 可供本地标识的数据。
	 * 
	 * @return
	 */
	public Object getLocalTag() {
		return this.localTag;
	}

	public Date getOriginLastUpdateTime() {
		return this.originLastUpdateTime;
	}

	/**
	 * 发送方：源文件全路径；接收方：不可用。
	 * 
	 * @return
	 */
	public String getOriginPath() {
		return originPath;
	}

	public String getProjectID() {
		return projectID;
	}

	/**
	 * 当前项目的发送方用户ID。
	 * 
	 * @return
	 */
	public String getSenderID() {
		return senderID;
	}

	/**
	 * 文件发送参数。
	 * 
	 * @return
	 */
	public SendingFileParas getSendingFileParas() {
		// Created on first read with the defaults of 2048 bytes per package and no pause, then
		// kept, so later calls return the same instance unless setSendingFileParas replaces it.
		// Setting null makes the next read create a fresh default.
		if (this.sendingFileParas == null) {
			sendingFileParas = new SendingFileParas();
		}
		return sendingFileParas;
	}

	/**
	 * 当前项目的开始传送时间。
	 * 
	 * @return
	 */
	public Date getTimeStarted() {
		return timeStarted;
	}

	/**
	 * 文件(夹)总大小，单位byte。
	 * 
	 * @return
	 */
	public long getTotalSize() {
		return this.totalSize;
	}

	/**
	 * 已传送的文件大小，单位byte。
	 * 
	 * @return
	 */
	public long getTransferSize() {
		return transferSize;
	}

	/**
	 * 当前项目是否为文件夹。
	 * 
	 * @return
	 */
	public boolean isFolder() {
		return this.isFolder;
	}

	/**
	 * 本地是否发送方。
	 * 
	 * @return
	 */
	public boolean isSender() {
		return isSender;
	}

	/**
	 * 当前文件项目是否处于传送状态。
	 * 
	 * @return
	 */
	public boolean isTransfering() {
		return isTransfering;
	}

	public void setAccepterID(String accepterID) {
		this.accepterID = accepterID;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setDisrupttedTime(Date disrupttedTime) {
		this.disrupttedTime = disrupttedTime;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileTransDisrupttedCause(String fileTransDisrupttedCause) {
		this.fileTransDisrupttedCause = fileTransDisrupttedCause;
	}

	/**
	 * 文件项目是否是个文件夹。
	 * 
	 * @param isFolder
	 */
	public void setFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}

	public void setLocalSavePath(String localSavePath) {
		this.localSavePath = localSavePath;
	}

	public void setLocalTag(Object localTag) {
		this.localTag = localTag;
	}

	public void setOriginLastUpdateTime(Date originLastUpdateTime) {
		this.originLastUpdateTime = originLastUpdateTime;
	}

	public void setOriginPath(String originPath) {
		this.originPath = originPath;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

	public void setSender(boolean isSender) {
		this.isSender = isSender;
	}

	public void setSenderID(String senderID) {
		this.senderID = senderID;
	}

	public void setSendingFileParas(SendingFileParas sendingFileParas) {
		this.sendingFileParas = sendingFileParas;
	}

	public void setTimeStarted(Date timeStarted) {
		this.timeStarted = timeStarted;
	}

	public void setTransfering(boolean isTransfering) {
		this.isTransfering = isTransfering;
	}

	public void setTransferSize(long transferSize) {
		this.transferSize = transferSize;
	}
}
