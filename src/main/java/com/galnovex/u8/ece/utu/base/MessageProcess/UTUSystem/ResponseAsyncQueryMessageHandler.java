/*
 * Receives the server's reply to an async query this client sent and hands the decoded contract to
 * the client to complete the request.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess.UTUSystem;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.AsyncQueryMessageContract;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.UTUSystemMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;

/**
 * 异步消息回执
 */
public class ResponseAsyncQueryMessageHandler extends MsgProcessBase {

    @Override
    public int[] getProcessTypes() {
        int[] types = {UTUSystemMessageTypeEnum.ResponseAsyncQueryMessage.value()};
        return types;
    }

    @Override
    public void Process(MsgArgus arg) {
        AsyncQueryMessageContract contract = ContractBase.getInstance(AsyncQueryMessageContract.class, arg.Info);
        // An undecodable payload is dropped here without completing anything.
        if (contract == null)
            return;
        // The whole contract goes to CompleteAsyncMessage, with IsSuccess, ErrorMsg and the reply
        // bytes in Info.
        getUTUClient().CompleteAsyncMessage(contract);
    }
}
