/*
 * Applies a group membership change to the stored member list of a known group. If the current
 * user is among the removed IDs, the group is deleted from the database and the in-memory map and
 * announced as dissolved instead. Otherwise removals and then additions are applied to the list,
 * which is saved and broadcast. Groups with no stored user list are ignored.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupMemberChanageContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupManagerMessageType;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple2;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;

/**
 * 群组成员变更处理!
 */
public class GroupMemberChangedHandler extends MsgProcessBase
{
    //构造函数!
    public GroupMemberChangedHandler()
    {
    }

    public int[] getProcessTypes()
    {
        return new int[]{GroupManagerMessageType.MemberChanage};
    }

    public void Process(MsgArgus argus)
    {
        if(argus == null || argus.Info == null)
            return;
        final GroupMemberChanageContract gmc = ContractBase.getInstance(GroupMemberChanageContract.class, argus.Info);
        if(gmc == null)
            return;
        final ChatData data = new ChatData(UTUAppBase.getUTUAppBase().getContext());
        // getUsers supplies the current member list, and this handler never creates a missing one,
        // so changes for groups with no stored users are dropped.
        ChatInfoContract contract = data.getUsers(gmc.GroupID.UID);
        if(contract == null || contract.Users == null)
        {
            return;
        }
        if(gmc.RemoveUsers != null && gmc.RemoveUsers.size() > 0)
        {
            // Self-removal is checked before any list edit, and its branch always returns, so
            // additions carried in the same message are never applied.
            if(gmc.RemoveUsers.contains(getUTUClient().getCurrentUserID()))//自己被移出群组了!
            {
                final ChatInfoContract pcontract = data.getChatInfo(gmc.GroupID.UID);
                // Deletion and both broadcasts happen only when chat info exists; the group name
                // from that record is carried in the new ID contract.
                if(pcontract != null)
                {
                    data.delChatInfo(gmc.GroupID.UID);
                    getApplication().getChatInfomMap().remove(gmc.GroupID.UID);

                    final GroupIDContract groupIDContract=new GroupIDContract();
                    groupIDContract.UID=gmc.GroupID.UID;
                    groupIDContract.Name=pcontract.ChatName;//带上群名,用于广播处理的通知!

                    broadcastResult(groupIDContract,TranObjectType.GROUP_DISSOLVED,argus.getSourceID());
                    // false in the tuple distinguishes this from DissolveGroupHandler, which sends
                    // true; both use the same action and extra key.
                    localBroadcastResult(new UTUTuple2<GroupIDContract, Boolean>(groupIDContract, false),
                            "com.galnovex.u8.ece.utu.group_dissolved",
                            "com.galnovex.u8.ece.utu.group_dissolved_args");
                }
                return;
            }
            else
            {
                // Each ID is passed to the list's remove(Object), which deletes one occurrence;
                // IDs not in the list change nothing.
                for (String userID : gmc.RemoveUsers)
                    contract.Users.remove(userID);
            }
        }
        if(gmc.AddUsers != null && gmc.AddUsers.size() > 0)
        {
            for (String uid : gmc.AddUsers)
            {
                // The contains check prevents duplicates: stored [a, b] with AddUsers [b, c]
                // becomes [a, b, c].
                if(!contract.Users.contains(uid))
                    contract.Users.add(uid);
            }
        }
        // The full updated member list is saved and then broadcast, so listeners get the resulting
        // list rather than only the added and removed IDs.
        data.updateChatInfo(contract);
        broadcastResult(contract,TranObjectType.GROUP_MEMBER_CHANGED,argus.getSourceID());
    }
}
