/*
 * Handles a change of a group's super manager. It checks the payload, writes the new super manager
 * into the stored chat info, and rebroadcasts the parsed contract with the sender ID so listeners
 * can refresh.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupManagerChangedContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupManagerMessageType;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;

/**
 * 转让群管理员的 会话数据处理!
 */
public class GroupManagerChangedHandler extends MsgProcessBase
{
    //构造函数!
    public GroupManagerChangedHandler()
    {
    }

    /**
     * 获取该处理能够处理的通信类型!
     *
     * @return
     */
    public int[] getProcessTypes()
    {
        return new int[]{GroupManagerMessageType.GroupManagerChanged};
    }

    /**
     * 执行消息处理!
     *
     * @param argus 发过来的通信数据!
     */
    public void Process(MsgArgus argus)
    {
        if(argus == null || argus.Info == null)
            return;
        GroupManagerChangedContract gmc = ContractBase.getInstance(GroupManagerChangedContract.class, argus.Info);
        // Both the group ID and the new manager are required, because one is the key of the update
        // and the other is its only value.
        if(gmc == null || gmc.GroupId == null || gmc.SuperManager == null)
            return;
        final ChatData chatData = new ChatData(UTUAppBase.getUTUAppBase().getContext());
        //存储群组的基本信息!
        ChatInfoContract info = new ChatInfoContract();
        // The fresh contract carries only ChatID and SuperManager; how updateChatInfo treats the
        // unset fields is decided inside ChatData.
        info.ChatID = gmc.GroupId;
        info.SuperManager = gmc.SuperManager;
        chatData.updateChatInfo(info);
        // Listeners receive the whole parsed change contract, not the partial ChatInfoContract
        // that was saved.
        broadcastResult(gmc,TranObjectType.GROUP_MANAGER_CHANGED,argus.getSourceID());
        //发送广播，通知UI更新群管理员信息!
    }
}
