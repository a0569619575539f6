/*
 * Handles incoming file-transfer requests from the communication framework, following one of two
 * paths that depend on whether extendData is present. With no extendData, a peer is sending a file
 * directly: the code builds a chat record, stores it, broadcasts it and raises a notification.
 * With extendData, the code parses a download contract, picks a local file name that does not
 * collide with an existing file, and broadcasts a DOWNLOADFILE intent. Both paths register a
 * DownloadFileToLocal in hashMap_File under the project ID, and
 * UTUFileTransferingListener.updateInfo later reads and removes that entry when the transfer
 * completes or is cancelled.
 */
package com.galnovex.u8.ece.utu.base.FileManager;

import android.content.Context;
import android.content.Intent;

import com.mivetec.es.communicate.framework.IFileHandler;
import com.mivetec.es.communicate.framework.model.TransferingProject;
import com.galnovex.u8.ece.utu.activity.ChatActivityContans;
import com.galnovex.u8.ece.utu.base.MessageProcess.NormalMessageProcess;
import com.galnovex.u8.ece.utu.base.MessageProcessHelper;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgContact;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadFileCommentContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadFileToLocal;
import com.galnovex.u8.ece.utu.common.Contracts.MessageSendedStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.MsgActionTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgConstants;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.UserIDInfo;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatMessageType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class UTUFileHandler implements IFileHandler {
    private Context context;
    final String TAG = "UTUFileHandler";

    /**
     * Keyed by project ID, so a second request with the same ID replaces the earlier entry.
     */
    public HashMap<String, DownloadFileToLocal> hashMap_File = new HashMap<String, DownloadFileToLocal>();

    public UTUFileHandler(Context context) {
        this.context = context;
    }

    @Override
    public void fileRequestReceived(String projectID, String senderID, String fileName, long fileLength, TransferingProject itf, String extendData) {
        Log.d(TAG, String.format("接受到%1$s发送文件请求", senderID));
        if (extendData == null) {
            String peerID = senderID;
            // When the sender is the current user, the chat is keyed by the accepter instead, so
            // the chat ID always names the other party.
            if (peerID.equals(UTUAppBase.getUTUAppBase().getClient().getCurrentUserID())) {
                peerID = UserIDInfo.parse(itf.getAccepterID()).getUserID();
            }

            ChatData data = new ChatData(context);
            ChatMsgContact msgContact = new ChatMsgContact();

            msgContact.ChatID = data.createChatID(peerID, UTUAppBase.getUTUAppBase().getClient().getCurrentUserID());
            msgContact.UID = msgContact.UID;
            msgContact.ChatName = senderID;
            msgContact.MsgStyle = ChatMsgConstants.UTUFile;
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Date sendedTime = UTUAppBase.getUTUAppBase().getClient().getServerTime();
            msgContact.TimeSendedStr = sd.format(sendedTime);
            msgContact.TimeSended = sendedTime;
            // The text is the base name after the last backslash (only when that index is above
            // 0), with both separators stripped so the name cannot break the fields, then length,
            // a blank field, status "false" and project ID; for example "C:\docs\a.txt", 12 bytes,
            // project "p1" gives "a.txt,.,12,., ,.,false,.,p1". updateInfo later swaps "false" for
            // "success" or "cancel".
            msgContact.Text = fileName.substring((fileName.lastIndexOf("\\") > 0 ? fileName.lastIndexOf("\\") + 1 : 0)).replace(",.,", "").replace(",,.", "") + ",.," + fileLength + ",., ,.," + "false" + ",.," + projectID;
            msgContact.MsgType = ChatMessageType.OrdinaryMessage;
            msgContact.FromUserID = senderID;
            msgContact.MsgActionType = MsgActionTypeEnum.UTUFile;
            msgContact.SendedState = MessageSendedStateEnum.Sucessed;

            msgContact.ToUserID = UserIDInfo.parse(itf.getAccepterID()).getUserID();
            // The row ID returned by insert becomes _ID, which updateInfo uses to rewrite this
            // record's text.
            msgContact.Id = data.insert(msgContact);

            DownloadFileToLocal downloadFileToLocal = new DownloadFileToLocal();
            // _Type 0 makes updateInfo use the ",.," separator when it rewrites the status.
            downloadFileToLocal._Type = 0;
            downloadFileToLocal._Text = msgContact.Text;
            downloadFileToLocal._ID = msgContact.Id;

            hashMap_File.put(projectID, downloadFileToLocal);

            // The list returned by dealMessage is what sendNotification receives below.
            List<ChatMsgContact> chatMsgContactList = new MessageProcessHelper(UTUAppBase.getUTUAppBase()).dealMessage(ChatMessageType.OrdinaryMessage, senderID, msgContact, new ArrayList<String>());
            broadcastResult(msgContact, TranObjectType.MESSAGE);

            NormalMessageProcess normalMessageProcess = new NormalMessageProcess();
            normalMessageProcess.setApplication(UTUAppBase.getUTUAppBase());
            normalMessageProcess.sendNotification(chatMsgContactList);
        } else {
            DownloadFileCommentContract downloadFileCommentContract = ContractBase.getInstanceFromString(DownloadFileCommentContract.class, extendData);
            DownloadFileToLocal downloadFileToLocal = new DownloadFileToLocal();
            downloadFileToLocal.downloadFileCommentContract = downloadFileCommentContract;
            downloadFileToLocal.transferingProject = itf;

            // The target is the app's file directory plus the base name of RecFilePath; delFile is
            // the same directory plus the base name of FileName, which updateInfo later renames to
            // the target, so a leftover copy is removed first.
            File file = new File(ChatActivityContans.getFilePath(context), new File(downloadFileCommentContract.RecFilePath).getName());
            String parent = file.getParent();
            File delFile = new File(parent, new File(downloadFileCommentContract.FileName).getName());

            if (delFile.exists())
                delFile.delete();

            // newName stays empty unless the target already exists, and it is passed as the fifth
            // broadcast parameter.
            String newName = "";
            String name = file.getName();
            if (file.exists()) {
                String prefix = name;
                String extend = "";
                // The name is split at the last dot; with no dot, extend stays empty, so "a.txt"
                // gives "a" and ".txt" and "readme" gives "readme" and "".
                if (name.lastIndexOf(".") >= 0) {
                    prefix = name.substring(0, name.lastIndexOf("."));
                    extend = name.substring(name.lastIndexOf("."));
                }

                // look for a free name of the form prefix(NN).extend
                for (int i = 1; i < 1000; i++) {
                    // Numbers below 10 are zero-padded, giving "a(01).txt" through "a(09).txt",
                    // then "a(10).txt"; if all 999 names exist, the loop ends on "a(999).txt"
                    // anyway.
                    file = new File(parent + "/" + prefix + "(" + (i < 10 ? ("0" + i) : i) + ")" + extend);
                    if (!file.exists())
                        break;
                }

                newName = file.getName();
            }

            // A non-null LocalFileName together with the contract tells updateInfo to treat this
            // entry as a download and rename it.
            downloadFileToLocal.LocalFileName = file;
            hashMap_File.put(projectID, downloadFileToLocal);

            sendFileBroad(downloadFileCommentContract.RecFilePath, downloadFileCommentContract.FileID, projectID, downloadFileCommentContract.FileName, newName, "BENGINDOWNLOAD");
        }
    }

    @Override
    public void fileResponseReceived(boolean yesOrNo) {
        // Only logs whether the peer accepted; nothing else happens here.
        Log.d(TAG, "是否同意接收文件:" + yesOrNo);
    }

    /**
     * The six values go into the array in this order, and receivers read them by index.
     */
    public void sendFileBroad(String comentstr, String filerecid, String projectId, String filename, String filetype, String fileAttr) {
        TranObject<String[]> object = new TranObject<String[]>(
                TranObjectType.DOWNLOADFILE);
        String[] parameters = {comentstr, filerecid, projectId, filename, filetype, fileAttr};
        object.setObject(parameters);
        Intent intent = new Intent();
        intent.setAction("com.galnovex.u8.ece.utu.message");
        intent.putExtra("com.galnovex.u8.ece.utu.message.key", object);
        context.sendBroadcast(intent);
    }

    /**
     * Uses the same action and extra key as sendFileBroad, but the TranObject type is chosen by
     * the caller.
     */
    public void broadcastResult(ContractBase contract, TranObjectType type) {
        TranObject<ContractBase> object = new TranObject<ContractBase>(type);
        object.setObject(contract);
        Intent intent = new Intent();
        intent.setAction("com.galnovex.u8.ece.utu.message");
        intent.putExtra("com.galnovex.u8.ece.utu.message.key", object);
        context.sendBroadcast(intent);
    }
}
