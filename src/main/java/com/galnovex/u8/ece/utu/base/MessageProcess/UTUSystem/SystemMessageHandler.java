/*
 * Handles system notifications, but acts only on those whose source module is "Group", compared
 * case-insensitively. Their Base64 Msg field decodes into a group contract whose OperationType
 * picks the action: 0 member removed, 1 group dissolved, 2 manager changed, 3 member left. When
 * FromUserID is the logged-in user, local group data is changed and a callback broadcast.
 * Otherwise the change is replayed through the client as a group-manager message, or turned into a
 * discussion chat message. That last path builds localized text in getMsg, requests the group's
 * info, and finishes in DisChatInfoCallBack.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess.UTUSystem;

import android.util.Base64;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.base.R;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgContact;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupManagerChangedContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupMemberChanageContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.VoucherInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupManagerMessageType;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.GroupSystemMessageContract;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.SystemMessageContract;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.UTUSystemMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;
import com.galnovex.u8.ece.utu.common.UserIDInfo;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatMessageType;

import java.util.ArrayList;

public class SystemMessageHandler extends MsgProcessBase {

    @Override
    public int[] getProcessTypes() {
        int types[] = {UTUSystemMessageTypeEnum.SystemMessage.value()};
        return types;
    }

    @Override
    public void Process(MsgArgus arg) {
        if (arg == null || arg.Info == null)
            return;
        SystemMessageContract contract = ContractBase.getInstance(SystemMessageContract.class, arg.Info);
        // A missing or empty SourceModuleID ends processing before dealWithContract compares it by
        // value.
        if (contract == null || contract.SourceModuleID == null || contract.SourceModuleID.length() == 0)
            return;

        this.dealWithContract(contract);
    }

    private void dealWithContract(SystemMessageContract contract) {
        String group = "Group";
        if (contract.SourceModuleID.equalsIgnoreCase(group)) {
            // Msg holds the nested group contract as Base64 text, decoded with default flags
            // before deserializing.
            byte[] buff = Base64.decode(contract.Msg, Base64.DEFAULT);
            GroupSystemMessageContract gcontract = ContractBase.getInstance(GroupSystemMessageContract.class, buff);
            if (gcontract == null)
                return;

            // gid, with both UID and Name, is what operations 0 and 1 send on for other users'
            // notices.
            GroupIDContract gid = new GroupIDContract();
            gid.UID = gcontract.GroupId;
            gid.Name = gcontract.GroupName;

            ChatData db = new ChatData(UTUAppBase.getUTUAppBase().getContext());
            //判断获取消息者是否为当前登入用户
            String cuid = this.getApplication().getClient().getCurrentUserID();
            // A match takes the branch that changes local state directly; operation 0 has no case
            // there and is ignored.
            if (UserIDInfo.UserIDIsEquals(contract.FromUserID, cuid, false)) {
                switch (gcontract.OperationType) {
                    // Dissolving and leaving are handled alike for the current user: the stored
                    // group and its cached entry are removed, then GROUP_DISSOLVED is broadcast
                    // with a GroupIDContract that has only UID set.
                    case 1://解散群
                    case 3://退群消息
                        //删除本地群信息
                        db.delChatInfo(gcontract.GroupId);
                        // The in-memory chat info map is cleared as well as the database, so later
                        // lookups through it no longer find the group.
                        this.getApplication().getChatInfomMap().remove(gcontract.GroupId);
                        GroupIDContract leavegid = new GroupIDContract();
                        leavegid.UID = gcontract.GroupId;
                        //解散群出callback
                        broadcastResult(leavegid, TranObjectType.GROUP_DISSOLVED, contract.FromUserID);
                        break;
                    case 2: {
                        //修改群主
                        ChatData mdb = new ChatData(UTUAppBase.getUTUAppBase().getContext());
                        // The update contract carries only the group ID and the new manager.
                        ChatInfoContract icontract = new ChatInfoContract();
                        icontract.ChatID = gcontract.GroupId;
                        icontract.SuperManager = gcontract.Manager;
                        mdb.updateChatInfo(icontract);
                        GroupManagerChangedContract mcontract = new GroupManagerChangedContract();
                        mcontract.GroupId = gcontract.GroupId;
                        mcontract.SuperManager = gcontract.Manager;
                        //回调切换群主callback
                        broadcastResult(mcontract, TranObjectType.GROUP_MANAGER_CHANGED, contract.FromUserID);
                        break;
                    }
                }
            } else {//非发给当前登入者的系统消息
                // Other users' notices are replayed as the client messages carrying the same
                // change, with the group's Manager as the source ID.
                switch (gcontract.OperationType) {
                    case 0: {
                        //移除成员
                        String chatID = db.getChatID(gcontract.GroupId);
                        if (chatID == null || chatID.length() == 0)
                            return;
                        GroupMemberChanageContract changeMember = new GroupMemberChanageContract();
                        changeMember.GroupID = gid;
                        changeMember.RemoveUsers = new ArrayList<String>();
                        // ExitGroupUser is the single user placed in RemoveUsers.
                        changeMember.RemoveUsers.add(gcontract.ExitGroupUser);
                        MsgArgus args = new MsgArgus();
                        args.MessageType = GroupManagerMessageType.MemberChanage;
                        args.OriginalSourceID = gcontract.Manager;
                        args.Info = changeMember.serialize();
                        this.getApplication().getClient().ProcessMessage(args.MessageType, args);
                        break;
                    }
                    case 1: {
                        //在本地查询当前的群组Id是否为空，如果存在则处理系统消息
                        String chatID = db.getChatID(gcontract.GroupId);
                        if (chatID == null || chatID.length() == 0)
                            return;

                        MsgArgus args = new MsgArgus();
                        args.MessageType = GroupManagerMessageType.DissolveGroup;
                        args.OriginalSourceID = gcontract.Manager;
                        // Dissolve is dispatched with just the serialized group ID as payload.
                        args.Info = gid.serialize();
                        this.getApplication().getClient().ProcessMessage(args.MessageType, args);
                        break;
                    }
                    // Manager changes and member exits by other users only add a visible
                    // discussion message.
                    case 2:
                    case 3: {
                        this.sendMessage(contract, gcontract);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds a DiscussMessage entry from the notice, with Text from getMsg, then requests the
     * group's info; the callback decides whether to store or dispatch it.
     */
    private void sendMessage(SystemMessageContract contract, GroupSystemMessageContract gcontract) {
        //拼接本地的群组消息插入到数据库中
        ChatMsgContact cmc = new ChatMsgContact();
        cmc.ChatID = gcontract.GroupId;
        GroupIDContract gid = new GroupIDContract();
        gid.UID = gcontract.GroupId;
        gid.Name = gcontract.GroupName;
        cmc.GroupID = gid;
        cmc.ChatName = gcontract.GroupName;
        cmc.Text = this.getMsg(gcontract);
        cmc.TimeSended = contract.SendTime;
        cmc.FromUserID = contract.FromUserID;
        cmc.MsgType = ChatMessageType.DiscussMessage;
        // The callback receives its own ChatData and the group ID as its source ID; nothing is
        // written or dispatched until the request completes.
        this.getApplication().getClient().getGroupManager().getDisChatInfo(gid, new DisChatInfoCallBack(gcontract.GroupId,
                new ChatData(UTUAppBase.getUTUAppBase().getContext()), this.getApplication(), cmc));
    }

    /**
     * Finishes sendMessage once the group info arrives; as an inner class it reaches the handler's
     * application through SystemMessageHandler.this.
     */
    public class DisChatInfoCallBack extends UTUCallback {
        ChatData chatData;
        UTUAppBase app;
        String sourceID;
        ChatMsgContact contact;

        public DisChatInfoCallBack() {

        }

        public DisChatInfoCallBack(String sourceid, ChatData data, UTUAppBase baseApp, ChatMsgContact cmc) {
            this.sourceID = sourceid;
            this.chatData = data;
            this.app = baseApp;
            this.contact = cmc;
        }

        @Override
        public void onComplete(byte[] result) {
            //回调函数需要更新本地数据库，然后处理消息
            VoucherInfoContract vcontract = ContractBase.getInstance(VoucherInfoContract.class, result);
            // An undecodable result ends the callback, so the notice is neither stored nor shown.
            if (vcontract == null)
                return;
            //判断本地是否有该群
            String chatID = this.chatData.getChatID(vcontract.GouopID.UID);
            // If the group is unknown locally, it is inserted from the voucher together with the
            // message text and its contact time is updated; the message is not dispatched in that
            // case.
            if (Utils.isNullOrEmpty(chatID)) {
                //没有的话需要插入到本地群数据部分
                this.chatData.insertDisChatInfo(vcontract, this.contact.Text);
                this.chatData.updateChatContactTime(vcontract.GouopID.UID);
            } else {
                // If the group exists, the message takes the voucher's group ID and goes through
                // normal DiscussMessage handling as an online message.
                MsgArgus args = new MsgArgus();
                contact.GroupID = vcontract.GouopID;
                args.Info = contact.serialize();
                args.MessageType = ChatMessageType.DiscussMessage;
                args.IsOffineMessage = false;
                args.OriginalSourceID = sourceID;
                SystemMessageHandler.this.getApplication().getClient().ProcessMessage(ChatMessageType.DiscussMessage, args);
            }
        }
    }

    /**
     * Builds the localized notice text; returns an empty string for a null contract or an
     * operation type outside 0 to 3.
     */
    private String getMsg(GroupSystemMessageContract gcontract) {
        String retvalue = "";
        if (gcontract != null) {
            ChatData db = new ChatData(UTUAppBase.getUTUAppBase().getContext());
            String userID = gcontract.Manager;
            String gName = gcontract.GroupName;
            // A locally stored person replaces the manager ID with the user name; otherwise a user
            // info request is issued and the text keeps the raw ID.
            PersonInfo pinfo = db.getPersonInfo(userID);
            if (pinfo == null) {
                this.getApplication().getClient().getUserManager().getUserInfo(userID);
            } else {
                userID = pinfo.UserName;
            }
            // Argument order differs by template: remove-user and exit put the group name first,
            // dissolve puts the user first, and change-manager takes only the group name.
            switch (gcontract.OperationType) {
                case 2: {
                    retvalue = String.format(UTUAppBase.getUTUAppBase().getContext().getString(R.string.SysMsgChangeManager), gName);
                    break;
                }
                case 0: {
                    retvalue = String.format(UTUAppBase.getUTUAppBase().getContext().getString(R.string.SysMsgRemoveUser), gName, userID);
                    break;
                }
                case 1: {
                    retvalue = String.format(UTUAppBase.getUTUAppBase().getContext().getString(R.string.SysMsgDissolveGroup), userID, gName);
                    break;
                }
                case 3: {
                    // The leaving user's name is resolved the same way as the manager's.
                    String exitUserName = gcontract.ExitGroupUser;
                    pinfo = db.getPersonInfo(exitUserName);
                    if (pinfo == null) {
                        this.getApplication().getClient().getUserManager().getUserInfo(exitUserName);
                    } else {
                        exitUserName = pinfo.UserName;
                    }
                    retvalue = String.format(UTUAppBase.getUTUAppBase().getContext().getString(R.string.SysMsgExitGroup), gName, exitUserName);
                    break;
                }
            }
        }
        return retvalue;
    }
}
