/*
 * Expands a batch of system notifications into single ones. Each list entry is re-serialized and
 * dispatched through the client as a SystemMessage, the type SystemMessageHandler registers for.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess.UTUSystem;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.SystemMessageContract;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.SystemMessageListContract;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.UTUSystemMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;

/**
 * 该消息返回的是系统消息类，通知正常系统消息处理
 */
public class SystemMessageListHandler extends MsgProcessBase {

    @Override
    public int[] getProcessTypes() {
        int types[] = {UTUSystemMessageTypeEnum.SystemMessageList.value()};
        return types;
    }

    @Override
    public void Process(MsgArgus arg) {
        if (arg == null || arg.Info == null)
            return;
        SystemMessageListContract contract = ContractBase.getInstance(SystemMessageListContract.class, arg.Info);
        // A null, undecodable or empty list ends processing without dispatching anything.
        if (contract == null || contract.List == null || contract.List.size() == 0)
            return;

        // The incoming arg is reused for every entry, with only MessageType and Info overwritten,
        // so its source fields carry over to each dispatch.
        arg.MessageType = UTUSystemMessageTypeEnum.SystemMessage.value();
        //通知正常系统消息通道处理
        for (SystemMessageContract tmp : contract.List) {
            try {
                arg.Info = tmp.serialize();
                this.getApplication().getClient().ProcessMessage(arg.MessageType, arg);
            } catch (Exception ex) {
                Log.e("systemMessageList", ex.getMessage());
            }
        }
    }
}
