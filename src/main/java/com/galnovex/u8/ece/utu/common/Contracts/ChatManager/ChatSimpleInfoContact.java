/*
 * Describes a conversation summary (ID, group type, member IDs, offline count, name, collected
 * flag, update time) and renders its members as one comma-separated string.
 */
package com.galnovex.u8.ece.utu.common.Contracts.ChatManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupTypeEnum;

import java.util.Date;
import java.util.List;

/**
 * 
 * 会话简单信息类
 * 
 */
public class ChatSimpleInfoContact extends ContractBase {

    /**
     * 会话ID
     */
    public String ChatID;

    /**
     * 群组类型
     */
    public GroupTypeEnum GroupType;

    /**
     * 群组用户集合
     */
    public List<String> Users;

    /**
     * 离线消息数量
     */
    public int OfflineMsgCount;

    /**
     * 会话名称
     */
    public String ChatName;

    /**
     * 是否收藏
     */
    public boolean IsCollected;

    /**
     * 更新时间
     */
    public Date UpdateTime;

    /**
     * A null or empty list gives an empty string and one member is returned as is. For
     * ["a","b","c"] the loop builds "a,b,c," and the substring drops the trailing comma, giving
     * "a,b,c".
     */
    public String getUsersStr() {
        if (this.Users == null) {
            return "";
        } else if (this.Users.size() <= 0) {
            return "";
        } else if (this.Users.size() == 1) {
            return this.Users.get(0);
        } else {
            String userStr = "";
            for (String user : this.Users) {
                userStr += user + ",";
            }

            return userStr.substring(0, userStr.length() - 1);
        }
    }

}
