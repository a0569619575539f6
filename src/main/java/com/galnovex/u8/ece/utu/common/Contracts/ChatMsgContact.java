package com.galnovex.u8.ece.utu.common.Contracts;

import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract;

import java.util.Date;
import java.util.UUID;

/**
 * CHAT消息类
 */
public class ChatMsgContact extends ContractBase {
	/**
	 * Output includes the full message text.
	 */
	public String toString(){
		return "ID:"+this.Id+";chatID:"+this.ChatID+";tiemSended:"+this.TimeSended+";text:"+this.Text+""+";msgType:"+this.MsgType+""+";toUserID;:"+ToUserID+""+";fromUserID;:"+this.FromUserID+""+";messageState;:"+this.MessageState+";";
	}
    /**
     * Each new instance gets a fresh random UID and starts in the Sending state, so a deserialized
     * copy must not be assumed to keep a new UID.
     */
    public ChatMsgContact() {
        super();
        this.MsgStyle = 0;
        this.MessageState = 0;
        this.SendedState = MessageSendedStateEnum.Sending;
        this.UID = UUID.randomUUID().toString();
    }

    // / <summary>
    // / 消息ID
    // / </summary>
    public long Id;

    // / <summary>
    // / 对话ID
    // / </summary>
    public String ChatID;

    // / <summary>
    // / 群组ID
    // / </summary>
    public GroupIDContract GroupID;

    // / <summary>
    // / 对话名称
    // / </summary>
    public String ChatName;

    // / <summary>
    // / 消息发送时间
    // / </summary>
    public Date TimeSended;

    /**
     * 消息发送时间,存储为字符时间
     */
    public String TimeSendedStr;

    // / <summary>
    // / 消息内容
    // / </summary>
    public String Text;

    // / <summary>
    // / 消息唯一ID(客户端随机生成)
    // / </summary>
    public String UID;

    // / <summary>
    // / 消息类型
    // / </summary>
    public int MsgType;

    // / <summary>
    // / 消息样式
    // / </summary>
    public int MsgStyle;

    // / <summary>
    // / 消息动作类型
    // / </summary>
    public int MsgActionType;


    // / <summary>
    // / 消息发送到用户ID
    // / </summary>
    public String ToUserID;

    // / <summary>
    // / 消息发送者
    // / </summary>
    public String FromUserID;

    // / <summary>
    // / 消息状态
    // / </summary>
    public int MessageState;


    /**
     * 当前消息状态（已发送、发送中、发送失败）
     */
    public MessageSendedStateEnum SendedState;
}
