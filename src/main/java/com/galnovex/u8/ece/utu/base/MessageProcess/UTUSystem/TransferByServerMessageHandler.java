/*
 * Unwraps a message that another client sent through the server. It then dispatches the inner
 * message type and payload through the client's normal processing.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess.UTUSystem;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.TransferByServerMessageContract;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.UTUSystemMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;

/**
 * 来自其他客户端、经服务器转发的消息
 */
public class TransferByServerMessageHandler extends MsgProcessBase {

    @Override
    public int[] getProcessTypes() {
        int[] types = {UTUSystemMessageTypeEnum.TransferByServerMessage.value()};
        return types;
    }

    @Override
    public void Process(MsgArgus arg) {
        TransferByServerMessageContract contract = ContractBase.getInstance(TransferByServerMessageContract.class, arg.Info);
        // An undecodable payload is dropped without dispatching.
        if (contract == null)
            return;

        // A new MsgArgus is used rather than the incoming one, so only Info, MessageType and
        // OriginalSourceID are set.
        MsgArgus target = new MsgArgus();
        target.Info = contract.Info;
        target.MessageType = contract.MessageType;
        // The sending client's user ID becomes the source ID, so inner handlers see that peer as
        // the sender.
        target.OriginalSourceID = contract.SourceUserID;
        getUTUClient().ProcessMessage(contract.MessageType, target);
    }
}
