/*
 * Handles a group-dissolve message, acting only if the group has a local chat record. That record
 * is deleted from the database and from the in-memory chat map, and then two notifications are
 * sent: a package broadcast of the group ID contract, and a local broadcast of the same contract
 * paired with true. Groups with no stored chat info are ignored.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess;

import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple2;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupManagerMessageType;

public class DissolveGroupHandler extends com.galnovex.u8.ece.utu.base.MsgProcessBase
{

    public int[] getProcessTypes()
    {
        return new int[] { GroupManagerMessageType.DissolveGroup };
    }

    @Override
    public void Process( com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus args )
    {
        if(args == null || args.Info == null)
        {
            return ;
        }
        final com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract gcontract = com.galnovex.u8.ece.utu.common.Contracts.ContractBase.getInstance(
                com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract.class, args.Info);
        if(gcontract == null)
        {
            return;
        }
        final com.galnovex.u8.ece.utu.base.db.ChatData data = new com.galnovex.u8.ece.utu.base.db.ChatData(com.galnovex.u8.ece.utu.base.UTUAppBase.getUTUAppBase().getContext());

        final com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract contract = data
                .getChatInfo(gcontract.UID);
        // The chat info is read before deletion so its name can still be attached afterwards; with
        // no record nothing is deleted or broadcast.
        if(contract != null)
        {
            data.delChatInfo(gcontract.UID);
            getApplication().getChatInfomMap().remove(gcontract.UID);

            broadcastResult(gcontract,TranObjectType.GROUP_DISSOLVED,args.getSourceID());
            // Name is filled only after broadcastResult has been called, just before the local
            // broadcast. The true flag sets this path apart from GroupMemberChangedHandler, which
            // sends the same action with false.
            gcontract.Name = contract.ChatName;
            localBroadcastResult(new UTUTuple2<com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract,Boolean> ( gcontract , true ),
                    "com.galnovex.u8.ece.utu.group_dissolved", "com.galnovex.u8.ece.utu.group_dissolved_args");
        }
    }
}
