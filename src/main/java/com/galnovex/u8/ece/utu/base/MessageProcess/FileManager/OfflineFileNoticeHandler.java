/*
 * Turns offline-file notices into stored one-to-one chat messages, a chat-list summary, a
 * broadcast and, for live notices, a notification. Process hands each notice to a new
 * SynchroFileMessagesThread, whose process body runs under the handler's lock, so batches run one
 * at a time and share the lazily created helper and chatIDList. Each file becomes a ChatMsgContact
 * in the chat with the other party and is inserted locally. The last message is passed to the
 * helper and to broadcastResult, and the latest-dated file decides the chat summary.
 * SynchroOfflineFileNotice batches follow the same path but leave the unread count at zero and
 * raise no notification.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess.FileManager;

import android.content.Intent;

import com.galnovex.u8.ece.utu.base.MessageProcess.NormalMessageProcess;
import com.galnovex.u8.ece.utu.base.MessageProcessHelper;
import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.base.R;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgContact;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileManagerMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.OfflineFileNoticeContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.OfflineFileNoticeMsgContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoType;
import com.galnovex.u8.ece.utu.common.Contracts.MessageSendedStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgConstants;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatMessageType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OfflineFileNoticeHandler extends MsgProcessBase {
    /**
     * Created on first use inside the locked block and reused by later batches; its
     * IsUpdateUnreadCount flag is set again for each batch.
     */
    MessageProcessHelper helper;
    /**
     * Passed to every dealMessage call and never cleared here, so it is state shared by all
     * batches.
     */
    List<String> chatIDList = new ArrayList<String>();

    @Override
    public int[] getProcessTypes() {
        // Live notices and sync notices share this handler; the code tells them apart only through
        // argus.MessageType.
        return new int[]{FileManagerMessageTypeEnum.OfflineFileNotice,
                FileManagerMessageTypeEnum.SynchroOfflineFileNotice};

    }


    /**
     * Delegates to the inherited broadcastResult; this is the overload used for the batch's last
     * message.
     */
    private void broadcastContact(ContractBase result, TranObjectType objectType, String from) {
        broadcastResult(result, objectType, from);
    }

    @Override
    public void Process(final MsgArgus argus) {
        // Each call starts its own thread, so the caller returns at once and batches then wait for
        // one another on the handler's lock.
        new SynchroFileMessagesThread(argus).start();
    }

    /**
     * Wraps the contact in a MESSAGE TranObject tagged with the sender and sends it as a
     * broadcast; setPackage limits delivery to receivers in this app's package.
     */
    private void broadcastContact(String from, ChatMsgContact chatMsgContact) {
        TranObject tran = new TranObject(TranObjectType.MESSAGE);
        tran.setObject(chatMsgContact);
        tran.setFromUser(from);
        Intent intent = new Intent();
        intent.setAction("com.galnovex.u8.ece.utu.message");
        intent.setPackage(UTUAppBase.getUTUAppBase().getContext().getPackageName());
        intent.putExtra("com.galnovex.u8.ece.utu.message.key", tran);
        UTUAppBase.getUTUAppBase().getContext().sendBroadcast(intent);
    }

    public class SynchroFileMessagesThread extends Thread {

        MsgArgus args;

        public SynchroFileMessagesThread() {
            super();
        }

        /**
         * Stores the notice arguments that run later hands to process.
         */
        public SynchroFileMessagesThread(MsgArgus tryData) {
                this.args = tryData;

        }

        @Override
        public void run() {
            process(args);
        }

        public void process(final MsgArgus argus) {
            // The lock keeps helper creation, the per-batch IsUpdateUnreadCount flag and
            // chatIDList from being mixed between concurrent batches.
            synchronized (OfflineFileNoticeHandler.this) {
            if (helper == null)
                helper = new MessageProcessHelper(getApplication());
              // Unread counts are updated only for live OfflineFileNotice batches.
              helper.IsUpdateUnreadCount = (argus.MessageType == FileManagerMessageTypeEnum.OfflineFileNotice);
            ChatData chatData = new ChatData(
                    UTUAppBase.getUTUAppBase().getContext());
            ChatMsgContact msg = null;
            List<ChatMsgContact> msgList = new ArrayList<ChatMsgContact>();

            OfflineFileNoticeContract result = ContractBase
                    .getInstance(OfflineFileNoticeContract.class, argus.Info);
            // An absent or empty file list ends the batch before anything is stored, which also
            // guarantees that contract and msg are set after the loop.
            if (result == null || result.Files == null || result.Files.isEmpty())
                return;
            String chat="";
            OfflineFileNoticeMsgContract contract = null;
            for (OfflineFileNoticeMsgContract f : result.Files) {
                String chatID = f.CreateBy;
                // Keeps the latest-dated file: with A undated, B at t1 and C at t0 before t1,
                // contract goes A, then B, and stays B; an undated file wins only when it comes
                // first.
                if ((contract == null) || (f.CreateOn != null
                        && (contract.CreateOn == null || contract.CreateOn.before(f.CreateOn))))
                    contract = f;
                // The chat is keyed by the other party: the sender, or the recipient when the
                // current user sent the file.
                if (chatID.equals(getUTUClient().getCurrentUserID()))
                    chatID = f.ToUserID;
                chat = chatData.createChatID(chatID,
                        getUTUClient().getCurrentUserID());
                String chatName = f.CreateBy;
                PersonInfo personInfo = null;
                if (f.CreateBy.equals(getApplication().getClient().getCurrentUserID())) {
                    personInfo = chatData.getPersonInfo(f.ToUserID);
                    chatName = f.ToUserID;
                } else {
                    personInfo = chatData.getPersonInfo(f.CreateBy);
                }
                // The display name falls back to the other party's user ID when no PersonInfo is
                // stored for it.
                if (personInfo != null)
                    chatName = personInfo.UserName;

                msg = new ChatMsgContact();
                msg.ChatID = chat;
                msg.UID = msg.UID;
                msg.ChatName = chatName;
                // A file without an ID becomes a plain text line, built from the string that
                // Utils.getStringId gives for chat_file_notification with the display name as its
                // argument, not a file entry.
                if (Utils.isNullOrEmpty(f.ID)) {
                    msg.MsgStyle = ChatMsgConstants.NORMAL;
                    msg.Text =String.format(UTUAppBase.getUTUAppBase().getContext().getString(Utils.getStringId(UTUAppBase.getUTUAppBase().getContext(),"chat_file_notification")), (f.DisplayFileName));

                } else {
                    // Fields are joined with ",.," in the order name, size, ID, flag: report.pdf
                    // of size 2048 and ID x1 gives "report.pdf,.,2048,.,x1,.,false".
                    msg.MsgStyle = ChatMsgConstants.UTUFile;
                    // the separators are stripped from the name as they are, so "a,b,c.txt" stays
                    msg.Text = f.DisplayFileName.replace(",.,", "")
                            .replace(",,.", "")
                            + ",.,"
                            + f.FileSize
                            + ",.,"
                            + f.ID
                            + ",.,"
                            + "false";

                }

                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                Date sendDate = null;
                try {
                    // Without CreateOnStr the locale form of the current time is parsed instead; a
                    // string not matching the pattern is logged and leaves sendDate null.
                    sendDate = sf.parse(f.CreateOnStr != null ? f.CreateOnStr : new Date().toLocaleString());
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                // fall back to the current time when the date could not be parsed
                if (sendDate == null)
                    sendDate = new Date();
                // Formatting back with the same pattern keeps TimeSendedStr in one layout whatever
                // string was parsed.
                msg.TimeSendedStr = sf.format(sendDate);
                msg.TimeSended = sendDate;
                msg.MsgType = ChatMessageType.OrdinaryMessage;
                msg.FromUserID = f.CreateBy;
                msg.SendedState = MessageSendedStateEnum.Sucessed;
                msg.ToUserID = f.ToUserID;
                // 本地保存
                msg.Id = chatData.insert(msg);
                // Messages are collected only for the notification raised at the end.
                msgList.add(msg);
            }
            // 离线文件
            helper.dealMessage(ChatMessageType.OrdinaryMessage, argus.getSourceID(), msg, chatIDList);

            // The summary uses the chat ID, names and time of the latest-dated file.
            ChatInfoContract info = new ChatInfoContract();
            // The summary's last-message text is the fixed utufile label, not the file name.
            info.LastMessage = UTUAppBase.getUTUAppBase().getContext()
                    .getString(R.string.utufile);
            // contract is non-null here because the loop ran at least once.
            info.ContactTime = contract.CreateOn != null ? contract.CreateOn
                    : new Date();
            info.ChatID = chatData.createChatID(contract.CreateBy.equals(getUTUClient().getCurrentUserID())
                    ? contract.ToUserID : contract.CreateBy, getUTUClient().getCurrentUserID());
            String chatName = contract.CreateBy;
            // Live notices add one unread per file, so a batch of three files reports 3; sync
            // batches report 0.
            if (argus.MessageType == FileManagerMessageTypeEnum.OfflineFileNotice)
                info.UnReadMsgCount = result.Files.size();
            else
                info.UnReadMsgCount = 0;
            info.ChatType = ChatInfoType.Normal;
            PersonInfo p = null;
            if (contract.CreateBy.equals(getApplication().getClient()
                    .getCurrentUserID())) {
                p = chatData.getPersonInfo(contract.ToUserID);
                chatName = contract.ToUserID;
            } else {
                p = chatData.getPersonInfo(contract.CreateBy);
            }
            if (p != null)
                chatName = p.UserName;
            info.ChatName = chatName;
            String chatUserID = contract.CreateBy;

            if (chatUserID.equals(getApplication().getClient()
                    .getCurrentUserID()))
                chatUserID = contract.ToUserID;
            info.setUsers(chatUserID);
            // the chat list shows the file label (the message helper kept the file's text)
            chatData.updateChatInfo(info);
            // Only an existing in-memory entry is updated; a chat not yet in the map gets no entry
            // here.
            if (getApplication().getChatInfomMap().containsKey(info.ChatID))
                getApplication().getChatInfomMap().get(info.ChatID).LastMessage = info.LastMessage;
            // Only the last message of the batch is broadcast, under that message's own sender.
            if (msg != null)
                broadcastContact(msg, TranObjectType.MESSAGE, msg.FromUserID);
            if (msgList.size() > 0) {
                // Sync batches are stored and broadcast but raise no notification.
                if (argus.MessageType == FileManagerMessageTypeEnum.OfflineFileNotice) {
                    // 未读消息提示
                    NormalMessageProcess np = new NormalMessageProcess();
                    np.setApplication(getApplication());
                    np.sendNotification(msgList);

                }

            }
            }
        }
    }
}
