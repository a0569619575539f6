package com.galnovex.u8.ece.utu.common.Contracts;

import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract;

import java.util.List;

/**
 * Discussion group image message; it overrides none of the ContractBase flags, so it is serialized
 * without caching, encryption or compression.
 */
public class DiscussImageContract extends ContractBase {

    public DiscussImageContract() {
        super();
    }

    // / <summary>
    // / 对话ID
    // / </summary>

    public String ChatID;

    // / <summary>
    // / 消息当前操作类型 抖动消息等等
    // / </summary>
    public int MsgActionType;

    // / <summary>
    // / 图像类型(保留)
    // / </summary>
    public int MessageType;

    // / <summary>
    // / <value>附加信息</value>
    // / </summary>
    public String AdditionalInfo;

    // / <summary>
    // / 消息UID
    // / </summary>
    public String UID;

    // / <summary>
    // / 对话名称
    // / </summary>

    public String Name;

    // / <summary>
    // / 源ID
    // / </summary>
    public String SourceID;

    // / <summary>
    // / 消息ID(保留)
    // / </summary>
    public String MessageID;

    // / <summary>
    // / 发送用户ID集合
    // / </summary>
    public List<String> SendedUserIDs;

    // / <summary>
    // / 群组ID
    // / </summary>
    public GroupIDContract GroupID;

    // / <summary>
    // / 图像
    // / </summary>
    public byte[] Image;
}
