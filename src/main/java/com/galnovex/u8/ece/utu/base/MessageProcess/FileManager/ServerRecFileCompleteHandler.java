/*
 * Turns a server's file-received notice into a group discussion message for the other members.
 * Process first starts a background refresh of the group's file list, then stops if the current
 * user uploaded the file. Otherwise it stores a UTUFile message in the group chat, passes it
 * through the helper, broadcasts every entry the helper returns and notifies only for the last
 * one. getServerGroupFile runs the GetGroupFiles query on its own thread, and its callback stores
 * the answer in the transfer listener's group_file_list under the group ID.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess.FileManager;

import android.content.Intent;

import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.MessageProcess.NormalMessageProcess;
import com.galnovex.u8.ece.utu.base.MessageProcessHelper;
import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgContact;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileManagerMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.GroupFileInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.GroupFileListContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.QueryGroupFileListContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.ServerRecFileCompleteContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.MessageSendedStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.MsgActionTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgConstants;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatMessageType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServerRecFileCompleteHandler extends MsgProcessBase {

    /**
     * Created lazily on the first Process call and reused for later notices.
     */
    MessageProcessHelper helper;
    /**
     * Handed to every dealMessage call and kept across notices.
     */
    List<String> chatIDList = new ArrayList<String>();

    @Override
    public int[] getProcessTypes() {
        return new int[]{FileManagerMessageTypeEnum.ServerRecFileComplete};

    }

    @Override
    public void Process(MsgArgus argus) {
        if (helper == null)
            helper = new MessageProcessHelper(getApplication());

        ServerRecFileCompleteContract result = ContractBase
                .getInstance(ServerRecFileCompleteContract.class, argus.Info);
        if (result == null)
            return;
        ChatMsgContact msg = new ChatMsgContact();
        String chatID = result.CreateBy;

        // The refresh starts before the self-check, so the cached group file list is updated even
        // for the current user's own uploads.
        getServerGroupFile(result.GroupID);

        // 如果是自己 就不处理
        if (chatID.equals(getUTUClient().getCurrentUserID())) {
            return;
        }
        ChatData chatData = new ChatData(UTUAppBase.getUTUAppBase().getContext());
        // The message is keyed by the group ID, so it lands in the group's chat rather than in a
        // one-to-one chat.
        msg.ChatID = result.GroupID;
        msg.UID = msg.UID;
        // The file text is the name plus "*:*": plan.doc gives "plan.doc*:*", and a,.,b.doc gives
        // "ab.doc*:*" once the separator is stripped.
        msg.MsgStyle = ChatMsgConstants.UTUFile;
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // Without a server time, the local current time is used.
        Date sendDate = result.CreateOn != null ? result.CreateOn : new Date();
        msg.TimeSendedStr = sf.format(sendDate);
        msg.TimeSended = sendDate;
        // "*:*" is appended before the separators are stripped as they are, so a name's ",x," stays.
        msg.Text =(result.FileName + "*:*").replace(",.,", "").replace(",,.", "");
        msg.MsgType = ChatMessageType.DiscussMessage;
        msg.MsgActionType = MsgActionTypeEnum.UTUFile;
        msg.FromUserID = result.CreateBy;
        msg.SendedState = MessageSendedStateEnum.Sucessed;

        // 本地保存
        chatData.insert(msg);
        // What gets broadcast and notified is the list the helper returns, not msg itself; each
        // entry is broadcast under the notice's source ID.
        List<ChatMsgContact> list = helper.dealMessage(ChatMessageType.DiscussMessage, argus.getSourceID(), msg, chatIDList);

        if (list != null)
            for (ChatMsgContact chatMsgContact : list) {
                broadcastContact(argus.getSourceID(), chatMsgContact);
            }
        // A null or empty list ends here with no notification.
        if (list == null || list.size() <= 0)
            return;

        ChatMsgContact chat;
        // Only the last entry is notified, and nothing is notified when its Text is null.
        if ((chat = list.get(list.size() - 1)).Text == null) {
            return;
        }
        // The notification entry gets a Voucher-type GroupID built from the notice's group ID.
        chat.GroupID = new GroupIDContract();
        chat.GroupID.UID = result.GroupID;
        chat.GroupID.GroupType = GroupTypeEnum.Voucher;


        List<ChatMsgContact> newList = new ArrayList<ChatMsgContact>();
        // MsgType is set again on the entry the helper returned before it goes into the one-item
        // list.
        chat.MsgType = ChatMessageType.DiscussMessage;
        newList.add(chat);
        NormalMessageProcess np = new NormalMessageProcess();
        np.setApplication(getApplication());
        np.sendNotification(newList);
    }

    /**
     * Sends the contact as a MESSAGE broadcast tagged with the given sender; setPackage keeps
     * delivery within this app's package.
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



    public void getServerGroupFile(final String group_id) {
        // Runs off the calling thread; Process does not wait for the answer.
        new Thread(new Runnable() {
            public void run() {
                QueryGroupFileListContract param = new QueryGroupFileListContract();
                param.GroupID = group_id;

                UTUAppBase.getUTUAppBase().getClient().getUserManager().GetGroupFiles(param,
                        new UTUCallback() {

                            // Timeouts and errors only call the base callback, so any cached list
                            // for the group stays unchanged.
                            @Override
                            public void onTimeout() {
                                super.onTimeout();

                            }

                            @Override
                            public void onError(
                                    CallbackErrorTypeEnum errorType, String message) {
                                super.onError(errorType, message);

                            }

                            @Override
                            public void onComplete(byte[] result) {
                                GroupFileListContract r = ContractBase
                                        .getInstance(
                                                GroupFileListContract.class,
                                                result);
                                // An answer that cannot be parsed, or one without Files, leaves
                                // the cache as it was.
                                if (r == null || r.Files == null)
                                    return;
                                List<GroupFileInfoContract> list = r.Files;
                                // Stored under the group ID passed to getServerGroupFile, which
                                // the final variable keeps available to this callback.
                                UTUAppBase.getUTUAppBase().getClient().getUTUFileTransferingListener().group_file_list.put(group_id, list);
                            }

                        });
            }
        }).start();
    }
}
