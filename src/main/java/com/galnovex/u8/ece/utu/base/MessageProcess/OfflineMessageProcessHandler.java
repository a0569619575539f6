/*
 * Handles offline messages in two forms. A single wrapped offline message is unpacked into a new
 * MsgArgus marked as offline and sent back through the client's ProcessMessage, so the handler for
 * its inner type does the work. A mobile offline package holds per-chat groups of messages: each
 * group is stored through MessageProcessHelper and gets its leftover unread count and last contact
 * time updated. One OFFLINEMSGS broadcast follows after all groups.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess;

import android.content.Intent;

import com.galnovex.u8.ece.utu.base.MessageProcessHelper;
import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgContact;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.MobileOfflineMsgPackageContract;
import com.galnovex.u8.ece.utu.common.Contracts.MobileOfflineMsgsContract;
import com.galnovex.u8.ece.utu.common.Contracts.OfflineMessageContract;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatMessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线聊天数据处理类!
 * Description:处理 113、103 消息类型!
 */
public class OfflineMessageProcessHandler extends MsgProcessBase {
    //构造函数!
    public OfflineMessageProcessHandler() {
    }

    //获取该处理类支持的消息类型!
    public int[] getProcessTypes() {
        return new int[]{ChatMessageType.OfflineMessageForMobile, ChatMessageType.OffineMessage};
    }

    /**
     * 具体执行离线消息的相关处理!
     *
     * @param argus 服务器的通讯数据!
     */
    @Override
    public void Process(MsgArgus argus) {
        //单条离线消息:拆包后交给对应的消息处理类
        if (ChatMessageType.OffineMessage == argus.MessageType)
        {
            OfflineMessageContract cmContact = ContractBase.getInstance(OfflineMessageContract.class, argus.Info);
            if (cmContact != null) {
                // Inner type, payload, original sender and source type are copied into the new
                // MsgArgus; the outer sender ID is not, and OriginalSourceID carries SrcUserID.
                MsgArgus msgArgus = new MsgArgus();
                msgArgus.MessageType = cmContact.MessageType;
                msgArgus.Info = cmContact.Msg;
                msgArgus.IsOffineMessage = true;
                msgArgus.OriginalSourceID = cmContact.SrcUserID;
                msgArgus.SourceType = argus.SourceType;
                UTUAppBase.getUTUAppBase().getClient().ProcessMessage(cmContact.MessageType, msgArgus);
            }
            return;
        }
        //离线消息包
        MobileOfflineMsgPackageContract msgPackageContract = ContractBase.getInstance(MobileOfflineMsgPackageContract.class, argus.Info);
        if (msgPackageContract == null) return;//如果包内信息为空的直接返回
        // One helper and one chatids list are shared by every chat in the package.
        MessageProcessHelper helper = new MessageProcessHelper(getApplication());
        //验证完成需要存在数据库的chatid
        List<String> chatids = new ArrayList<String>();
        //遍历多个聊天
        for (MobileOfflineMsgsContract msgsContract : msgPackageContract.OfflineMsgs) {
            try {
                // Empty groups are skipped before any unread-count or time update.
                if (msgsContract.Contacts == null || msgsContract.Contacts.size() <= 0)
                    continue;
                ChatData data = new ChatData(UTUAppBase.getUTUAppBase().getContext());
                String chatId = null;//单聊时由双方用户id生成chatid
                // The chat key follows the first message: an ordinary message with a recipient
                // uses the ID built from sender and recipient, and anything else uses the group's
                // ChatID.
                if (msgsContract.Contacts.get(0).MsgType == ChatMessageType.OrdinaryMessage && !Utils.isNullOrEmpty(msgsContract.Contacts.get(0).ToUserID)) {
                    chatId = data.createChatID(msgsContract.Contacts.get(0).FromUserID, msgsContract.Contacts.get(0).ToUserID);
                } else
                    chatId = msgsContract.ChatID;
                //逐条处理消息，每处理一条消息数目减一
                for (ChatMsgContact contact : msgsContract.Contacts) {
                    helper.dealMessage(contact.MsgType, contact.FromUserID, contact, chatids);
                    // MsgCount drops by one per delivered message, leaving only messages not in
                    // this package; for example, MsgCount 10 with 3 contacts adds 7 unread.
                    msgsContract.MsgCount--;
                }
                //累加该聊天剩余的未读消息数
                data.addUnReadCount(chatId, msgsContract.MsgCount);
                //更新一下聊天的最后时间
                data.updateChatContactTime(chatId);
            } catch (Exception e) {
                // An exception in one chat skips its remaining steps, and the loop goes on with
                // the next chat.
                continue;
            }
        }
        // The refresh broadcast is sent once after the loop, even if every chat was skipped.
        broadcastContact(argus.getSourceID());
    }

    /**
     * 广播 离线消息已处理,通知界面刷新!
     */
    private void broadcastContact(String sourceID) {
        TranObject<String> tranobj = new TranObject<String>(TranObjectType.OFFLINEMSGS);
        // The object is an empty string, so the broadcast carries nothing beyond its type and the
        // sender ID.
        tranobj.setObject("");
        tranobj.setFromUser(sourceID);
        Intent intent = new Intent();
        intent.setAction("com.galnovex.u8.ece.utu.message");
        intent.setPackage(UTUAppBase.getUTUAppBase().getContext().getPackageName());
        intent.putExtra("com.galnovex.u8.ece.utu.message.key", tranobj);
        UTUAppBase.getUTUAppBase().getContext().sendBroadcast(intent);
    }

}
