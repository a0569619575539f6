/*
 * Turns the framework's file-transfer lifecycle callbacks into app broadcasts, progress-bar
 * updates and chat-record status changes. Progress views are registered through setProcess in
 * file_listener, and each view is matched to a transfer by the tag on its parent view. When a
 * transfer completes or is actively cancelled, updateInfo looks up the entry that UTUFileHandler
 * stored, rewrites the record's status segment, renames a finished download into place and removes
 * the entry. Completed P2P transfers that the current user did not send also trigger a receipt
 * chat message through the client.
 */
package com.galnovex.u8.ece.utu.base.FileManager;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivetec.es.communicate.framework.IFileTransferingListener;
import com.mivetec.es.communicate.framework.TransferingProjectManager;
import com.mivetec.es.communicate.framework.model.TransferingProject;
import com.galnovex.u8.ece.utu.base.MessageProcess.BroadcastMessageProcess.BroadCastBack;
import com.galnovex.u8.ece.utu.base.R;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUClient;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgContact;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadFileCommentContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadFileToLocal;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.GroupFileInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.TransferTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.UserIDInfo;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatMessageType;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class UTUFileTransferingListener implements IFileTransferingListener {

    private Context context;

    public UTUFileTransferingListener(Context context) {
        this.context = context;
    }

    /**
     * Filled by FileTransStarted, keyed by project ID.
     */
    public HashMap<String, TransferingProject> hashMap_File = new HashMap<String, TransferingProject>();

    public HashMap<View, UTUFileTransferingListener.DownLoadListener> file_listener = new HashMap<View, UTUFileTransferingListener.DownLoadListener>();
    public HashMap<String, List<GroupFileInfoContract>> group_file_list = new HashMap<String, List<GroupFileInfoContract>>();
    public List<HashMap<String, String>> filesJson = new ArrayList<HashMap<String, String>>();
    /**
     * Maps a project ID taken from a view's parent tag to a key in progress_Num; on completion
     * that counter is set to 8 and the mapping is dropped.
     */
    public HashMap<String, String> projectIds = new HashMap<String, String>();
    public HashMap<String, Integer> progress_Num = new HashMap<String, Integer>();

    /**
     * Registering the same View again replaces its listener.
     */
    public void setProcess(View iv_file, UTUFileTransferingListener.DownLoadListener download1) {
        file_listener.put(iv_file, download1);
    }

    public interface DownLoadListener {
        /**
         * fileType is 1 for in-flight progress and 0 for the completion call, which passes 100.
         */
        void updateProcess(View downBar, double progress, int fileType);
    }

    /**
     * Receivers read the three values by index in this order.
     */
    public void sendBroadcast(String comentstr, String projectId, String filename) {
        TranObject<String[]> object = new TranObject<String[]>(
                TranObjectType.FILE);
        String[] parameters = {comentstr, projectId, filename};
        object.setObject(parameters);
        Intent intent = new Intent();
        intent.setAction("com.galnovex.u8.ece.utu.message");
        intent.putExtra("com.galnovex.u8.ece.utu.message.key", object);
        context.sendBroadcast(intent);
    }

    @Override
    public void FileTransStarted(TransferingProject transferingItem) {
        hashMap_File.put(transferingItem.getProjectID(), transferingItem);
    }

    @Override
    public void fileSendedProgress(String projectID, long totalSize, long sendedSize) {
        // Locale.US keeps the decimal point a dot so parseDouble can read the formatted text back;
        // the pattern keeps at most two decimals, so 1 of 3 bytes becomes 0.33.
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        df.applyPattern("##.##");

        double result = Double.parseDouble(df.format((float) sendedSize / totalSize));
        sendBroadcast(result + "", projectID, "Sending");

        if (file_listener.size() > 0) {
            for (View view : file_listener.keySet()) {
                // Each registered view's parent must carry the project ID as its tag, because that
                // tag is how the view is matched to this transfer.
                String pid = ((View) view.getParent()).getTag().toString();
                if (pid != null && pid.equalsIgnoreCase(projectID)) {
                    file_listener.get(view).updateProcess(view, result, 1);
                }
            }
        }
    }

    @Override
    public void fileTransCompleted(String projectID) {
        // The project ID that BroadCastBack reports for attachments is handed to BroadCastBack and
        // gets none of the record or progress handling below.
        if (BroadCastBack.attachmentProjectId().equalsIgnoreCase(projectID)) {
            BroadCastBack.getInstance().start(projectID);
        } else {
            // updateInfo returns "" on every path, so the Complete broadcast carries an empty
            // comment.
            String msg = updateInfo(projectID, "success");

            sendBroadcast(msg, projectID, "Complete");
            if (file_listener.size() > 0) {
                // An explicit iterator lets matched views be removed during the loop without a
                // ConcurrentModificationException.
                Iterator<View> iterator = file_listener.keySet().iterator();
                while (iterator.hasNext()) {
                    View view = iterator.next();
                    String pid = ((View) view.getParent()).getTag().toString();
                    if (pid != null && pid.equalsIgnoreCase(projectID)) {
                        file_listener.get(view).updateProcess(view,
                                100, 0);

                        // The listener is dropped once the transfer completes, so no later call
                        // reaches that view.
                        iterator.remove();

                        if (projectIds.containsKey(pid)) {
                            if (progress_Num.containsKey(projectIds.get(pid))) {
                                progress_Num.put(projectIds.get(pid), 8);
                            }
                            projectIds.remove(pid);
                        }
                    }
                }
            }

            TransferingProject transferingItem = TransferingProjectManager
                    .getInstance().get(projectID);
            // A receipt is sent only for P2P transfers whose sender ID is not "_0".
            if (transferingItem != null
                    && !transferingItem.getSenderID().equalsIgnoreCase("_0")
                    && Utils.GetTransferType(transferingItem) == TransferTypeEnum.P2P) {
                SendTransferMsgToServer(transferingItem);
            }
        }
    }

    public String updateInfo(String projectID, String status) {
        UTUFileHandler utuFileHandler = UTUAppBase.getUTUAppBase().getClient().getUTUFileHandler();
        HashMap<String, DownloadFileToLocal> hashMap_File = utuFileHandler.hashMap_File;

        // With no map, or no entry for this project, nothing is updated.
        if (hashMap_File == null || hashMap_File.size() <= 0)
            return "";

        DownloadFileToLocal downloadFileToLocal = hashMap_File.get(projectID);

        if (downloadFileToLocal == null)
            return "";

        // An entry without a contract or local file comes from a direct file request; _Type picks
        // the separator, ",,." for 1 and ",.," for 0. Only the status segment just before this
        // project ID changes, and only when it reads sending, false or cancel; for example
        // "...,.,false,.,p1" becomes "...,.,success,.,p1".
        if (downloadFileToLocal.downloadFileCommentContract == null || downloadFileToLocal.LocalFileName == null) {
            if (downloadFileToLocal._Type == 1) {
                downloadFileToLocal._Text = downloadFileToLocal._Text.replace(",,.sending,,." + projectID, ",,." + status + ",,." + projectID).replace(",,.false,,." + projectID, ",,." + status + ",,." + projectID).replace(",,.cancel,,." + projectID, ",,." + status + ",,." + projectID);
            } else if (downloadFileToLocal._Type == 0) {
                downloadFileToLocal._Text = downloadFileToLocal._Text.replace(",.,sending,.," + projectID, ",.," + status + ",.," + projectID).replace(",.,false,.," + projectID, ",.," + status + ",.," + projectID).replace(",.,cancel,.," + projectID, ",.," + status + ",.," + projectID);
            }

            new ChatData(context).updateMsgText(downloadFileToLocal._ID, downloadFileToLocal._Text);
            // Removing the entry means a second callback for the same project finds nothing and
            // returns early.
            hashMap_File.remove(projectID);
            return "";
        }

        DownloadFileCommentContract downloadFileCommentContract = downloadFileToLocal.downloadFileCommentContract;

        File newFile = downloadFileToLocal.LocalFileName;
        File sourceFile = null;

        String dPath = newFile.getParent();
        // Renames parent/base name of FileName to LocalFileName, the collision-free name
        // UTUFileHandler chose.
        String sPath = dPath + "/" + new File(downloadFileCommentContract.FileName).getName();
        sourceFile = new File(sPath);//要重命名的文件或文件夹
        sourceFile.renameTo(newFile);//执行重命名

        // The stored record is rewritten only when the entry carries text and a positive row ID.
        if (!Utils.isNullOrEmpty(downloadFileToLocal._Text) && downloadFileToLocal._ID > 0) {
            downloadFileToLocal._Text = downloadFileToLocal._Text.replace(",.,sending,.," + projectID, ",.," + status + ",.," + projectID).replace(",.,false,.," + projectID, ",.," + status + ",.," + projectID).replace(",.,cancel,.," + projectID, ",.," + status + ",.," + projectID);
            new ChatData(context).updateMsgText(downloadFileToLocal._ID, downloadFileToLocal._Text);
        }

        hashMap_File.remove(projectID);

        return "";
    }

    @Override
    public void fileResumedTransStarted(TransferingProject transferingItem) {

    }

    @Override
    public void fileTransDisruptted(String projectID, IFileTransferingListener.FileTransDisrupttedType type, String comment) {
        // An active cancel marks the record "cancel" unless the comment is "cancelsendfile", and
        // it always broadcasts "ACTIVECANCEL"; other disruption types broadcast an empty comment
        // and leave the record unchanged.
        if (type == IFileTransferingListener.FileTransDisrupttedType.ActiveCancel) {
            if (!"cancelsendfile".equalsIgnoreCase(comment)) {
                updateInfo(projectID, "cancel");
            }
            sendBroadcast("ACTIVECANCEL", projectID, "Disruptted");
        } else {
            sendBroadcast("", projectID, "Disruptted");
        }
    }

    /**
     * Builds a receipt message from the accepter to the sender, filled from the file_base_rec
     * string with both names and the file's base name. It returns without sending when the current
     * user is the sender; if the sender ID parses to null, neither branch runs and the message is
     * sent with only MsgType set.
     */
    private void SendTransferMsgToServer(TransferingProject item) {
        UTUClient uClient = UTUAppBase.getUTUAppBase().getClient();
        ChatMsgContact msgContact = new ChatMsgContact();
        msgContact.MsgType = ChatMessageType.OrdinaryMessage;
        ChatData data = new ChatData(context);
        String filename = item.getFileName().substring((item.getFileName().lastIndexOf("\\") > 0 ? item.getFileName().lastIndexOf("\\") + 1 : 0));

        UserIDInfo senderInfo = UserIDInfo.parse(item.getSenderID());
        if (senderInfo != null && senderInfo.getUserID().equalsIgnoreCase(uClient.getCurrentUserID()))
            return;
        else if (senderInfo != null && !senderInfo.getUserID().equalsIgnoreCase(uClient.getCurrentUserID())) {
            UserIDInfo accepterInfo = UserIDInfo.parse(item.getAccepterID());
            msgContact.FromUserID = accepterInfo.getUserID();
            PersonInfo from = data.getPersonInfo(msgContact.FromUserID);
            String fromName = from != null ? from.UserName : accepterInfo.getUserCode();

            senderInfo = UserIDInfo.parse(item.getSenderID());
            msgContact.ToUserID = senderInfo.getUserID();
            PersonInfo to = data.getPersonInfo(msgContact.ToUserID);
            String toName = to != null ? to.UserName : senderInfo.getUserCode();

            String format = context.getResources().getString(R.string.file_base_rec);
            msgContact.Text = String.format(format, fromName, toName, filename);
        }

        UTUAppBase.getUTUAppBase().getClient().send(ChatMessageType.OrdinaryMessage, msgContact, null);
    }
}
