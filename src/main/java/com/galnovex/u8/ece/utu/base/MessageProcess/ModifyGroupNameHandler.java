/*
 * Handles a group rename whose payload is a pair of strings, the new name first and the chat ID
 * second. The rename is written to the database and patched into the cached chat info if that chat
 * is cached. It is then broadcast within the app as a GROUPNAME message tagged with the sender ID.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess;

import android.content.Intent;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupManagerMessageType;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple2;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;
import com.galnovex.u8.ece.utu.common.Utils;

/**
 * 修改群名称!
 * Description: 处理313 消息
 */
public class ModifyGroupNameHandler extends MsgProcessBase
{
    //构造函数!
    public ModifyGroupNameHandler()
    {
    }

    /**
     * 获取该处理能够处理的通信类型!
     *
     * @return
     */
    public int[] getProcessTypes()
    {
        return new int[]{GroupManagerMessageType.ModifyGroupName};
    }

    /**
     * 执行消息处理!
     *
     * @param argus 发过来的通信数据!
     */
    public void Process(MsgArgus argus)
    {
        UTUTuple2<String, String> t2 = UTUTuple2.getInstance(argus.Info, String.class, String.class);
        // Item1 is the new name and Item2 the chat ID; if either is null or empty, nothing is
        // updated or broadcast.
        if(Utils.isNullOrEmpty(t2.Item1) || Utils.isNullOrEmpty(t2.Item2))
            return;
        // The saved contract holds only ID and name, while the cached entry is changed in place so
        // its other fields are kept.
        ChatInfoContract contract = new ChatInfoContract();
        contract.ChatID = t2.Item2;
        contract.ChatName = t2.Item1;
        ///更新数据库
        new ChatData(UTUAppBase.getUTUAppBase().getContext()).updateChatInfo(contract);
        //更新内存中的数据
        if(getApplication().getChatInfomMap().containsKey(contract.ChatID))
            getApplication().getChatInfomMap().get(contract.ChatID).ChatName = contract.ChatName;

        // Receivers get the partial contract with ID and name plus the sender ID, not the cached
        // chat info.
        TranObject tran = new TranObject(TranObjectType.GROUPNAME);
        tran.setObject(contract);
        tran.setFromUser(argus.getSourceID());
        Intent intent = new Intent();
        intent.setAction("com.galnovex.u8.ece.utu.message");
        intent.setPackage(UTUAppBase.getUTUAppBase().getContext().getPackageName());
        intent.putExtra("com.galnovex.u8.ece.utu.message.key", tran);
        UTUAppBase.getUTUAppBase().getContext().sendBroadcast(intent);
    }
}
