/*
 * Holds a group's member IDs split into an online list and an offline list. The setters store the
 * given list references, so the getters return those same lists, or null when none was set.
 */
package com.mivetec.es.communicate.framework.model;

import java.util.List;

public class GroupMates {
	
    private List<String> onlineMates;
    private List<String> offlineMates;
    
    /**
     * 获取同群组的在线成员ID列表。
     * 
     * @return
     */
    public List<String> getOnlineMates() {
        return onlineMates;
    }
    public void setOnlineMates(List<String> onlineMates) {
        this.onlineMates = onlineMates;
    }
    
    /**
     * 获取同群组的离线用户ID列表。
     * 
     * @return
     */
    public List<String> getOfflineMates() {
        return offlineMates;
    }
    public void setOfflineMates(List<String> offlineMates) {
        this.offlineMates = offlineMates;
    }
}
