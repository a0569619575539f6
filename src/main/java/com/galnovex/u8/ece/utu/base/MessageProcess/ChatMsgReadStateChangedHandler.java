/*
 * Handles the chat read-state message by parsing the payload into a read-state contract and
 * working out the stored chat key. It then writes the unread count and read time through ChatData
 * and broadcasts the chat key inside the app so listeners can refresh. A missing payload or a
 * failed parse ends processing before any write or broadcast.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess;

import android.content.Intent;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatMsgReadStateContract;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatMessageType;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;

/**
 * 聊天消息已读状态 处理类!
 * Description: 处理117 消息类型!
 */
public class ChatMsgReadStateChangedHandler extends MsgProcessBase
{
    //构造函数!
    public ChatMsgReadStateChangedHandler()
    {
    }


    public int[] getProcessTypes()
    {
        return new int[]{ChatMessageType.ChatMsgReadStateChanged};
    }


    public void Process(final MsgArgus argus)
    {
        if(argus == null || argus.Info == null)
            return;
        final ChatMsgReadStateContract chatReadState=ContractBase.getInstance(ChatMsgReadStateContract.class,argus.Info);
        if(chatReadState==null) return;

        final ChatData chatData = new ChatData(UTUAppBase.getUTUAppBase().getContext());
        String chatID = chatReadState.ChatId;
        //单聊时由对方与当前用户的id生成chatid
        if (chatReadState.ChatType == 101)
            chatID = chatData.createChatID(chatID, getApplication().getClient().getCurrentUserID());
        // The count and read time are stored under the resolved key, so for chat type 101 the row
        // is keyed by the combined ID, not by the raw ChatId from the message; other chat types
        // use ChatId unchanged.
        chatData.setUnReadCount(chatID, chatReadState.Count, chatReadState.ReadTimeStr);
        TranObject<String> tranObject = new TranObject(TranObjectType.ChatMsgReadStateChanged);
        tranObject.setObject(chatID);
        // The intent is limited to this app's package, and receivers find the TranObject under the
        // message key extra with only the chat key as its object.
        Intent intent = new Intent("com.galnovex.u8.ece.utu.message");
        intent.setPackage(UTUAppBase.getUTUAppBase().getContext().getPackageName());
        intent.putExtra("com.galnovex.u8.ece.utu.message.key", tranObject);
        UTUAppBase.getUTUAppBase().getContext().sendBroadcast(intent);
    }
}
