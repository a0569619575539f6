/*
 * Pairs a TransferingProject being resumed with the local time of its last interruption and the
 * number of bytes already sent. The constructor sets only the project; the time stays null and the
 * size 0 until their setters run.
 */
package com.mivetec.es.communicate.framework.model;

import java.util.Date;

/**
 * 被恢复的传送项目。
 */
public class ResumedProjectItem {
    private Date disrupttedTime;
    /**
     * Held apart from the project's own transferred size; nothing in this class copies one into
     * the other.
     */
    private long transferSize;
    private TransferingProject transferingProject;

    public ResumedProjectItem(TransferingProject tp) {
        this.transferingProject = tp;
    }

    /**
     * 本地最后一次中断时间。
     * 
     * @return
     */
    public Date getDisrupttedTime() {
        return this.disrupttedTime;
    }

    /**
     * 当前被恢复的文件传送项目。
     * 
     * @return
     */
    public TransferingProject getTransferingProject() {
        return this.transferingProject;
    }

    /**
     * 文件已传大小。
     * 
     * @return
     */
    public long getTransferSize() {
        return this.transferSize;
    }

    public void setDisrupttedTime(Date disrupttedTime) {
        this.disrupttedTime = disrupttedTime;
    }

    public void setTransferingProject(TransferingProject transferingProject) {
        this.transferingProject = transferingProject;
    }

    public void setTransferSize(long transferSize) {
        this.transferSize = transferSize;
    }
}
