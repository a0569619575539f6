package com.galnovex.u8.ece.utu.common.Contracts.ChatManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * 聊天消息已读/未读状态
 * 
 */
public class ChatMsgReadStateContract extends ContractBase {

    /**
     * 消息聊天ID
     */
    public String ChatId;

    /**
     * 用户ID
     */
    public String UserId;

    /**
     * 已读/未读数量
     */
    public int Count;

    /**
     * 已读或未读时间
     */
    public String ReadTimeStr;

    /**
     * 是否为离线消息(用于标识取出离线消息时，根据改时间删除记录，以防在取离线消息的间歇有已读消息生成，而未被删除)
     */
    public boolean IsReadOffline;

    /**
     * 聊天类型
     */
    public int ChatType;
}
