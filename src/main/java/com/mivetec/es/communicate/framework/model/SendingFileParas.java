/*
 * Carries the size in bytes of each file package and the pause in milliseconds between consecutive
 * packages.
 */
package com.mivetec.es.communicate.framework.model;

/**
 * 文件传输服务组件文件包发送参数。
 */
public class SendingFileParas {
	private int spanInMSecs = 0;
	private int filePackageSize = 2048;

	public SendingFileParas() {

	}

	/**
	 * Takes the package size first and the pause second; the no-argument constructor keeps 2048
	 * bytes and no pause.
	 */
	public SendingFileParas(int filePackageSize, int spanInMSecs) {
		this.filePackageSize = filePackageSize;
		this.spanInMSecs = spanInMSecs;
	}

	/**
	 * 单个文件包的数据大小，单位byte。
	 * 
	 * @return
	 */
	public int getFilePackageSize() {
		return filePackageSize;
	}

	/**
	 * 连续包之间发送的间隔时间。
	 * 
	 * @return
	 */
	public int getSendingSpanInMSecs() {
		return spanInMSecs;
	}

	public void setFilePackageSize(int filePackageSize) {
		this.filePackageSize = filePackageSize;
	}

	public void setSendingSpanInMSecs(int spanInMSecs) {
		this.spanInMSecs = spanInMSecs;
	}
}
