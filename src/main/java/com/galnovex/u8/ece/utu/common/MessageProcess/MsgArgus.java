/*
 * Holds one received message: its type code, payload bytes, raw sender ID, sender type, offline
 * flag and the server reply contract. getSourceID prefers the user ID parsed from OriginalSourceID
 * and returns the raw ID when parsing gives null.
 */
package com.galnovex.u8.ece.utu.common.MessageProcess;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.UserIDInfo;

import java.io.Serializable;

public class MsgArgus implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 消息类型
     */
    public int MessageType;
    /**
     * 消息内容
     */
    public byte[] Info;
    /**
     * 发送方ID
     */
    public String OriginalSourceID;
    /**
     * 分析的SourceID
     */
    private String sourceID;

    /**
     * 发送方类型
     */
    public SourceTypeEnum SourceType;
    /**
     * 是否离线消息
     */
    public boolean IsOffineMessage;
    /**
     * 对应的服务器返回的信息
     */
    public ContractBase ReturnInfo;

    public String getSourceID() {
        UserIDInfo userIDInfo = getUserIDInfo();
        if (userIDInfo == null) {
            return OriginalSourceID;
        } else {
            return userIDInfo.getUserID();
        }
    }

    private UserIDInfo userIDInfo = null;

    public UserIDInfo getUserIDInfo() {
        // The parse runs on the first call and a non-null result is kept. A null result is not
        // cached, so later calls parse again.
        if (userIDInfo == null) {
            userIDInfo = UserIDInfo.parse(OriginalSourceID);
        }
        return userIDInfo;
    }

}
