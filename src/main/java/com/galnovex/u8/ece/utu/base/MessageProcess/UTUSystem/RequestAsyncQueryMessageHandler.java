/*
 * Serves an async query pushed by the server. It unpacks the wrapped message, runs it through the
 * client's local message dispatch, and sends the same contract back as a
 * ResponseAsyncQueryMessage. That reply carries a success flag, the error text and any reply the
 * inner handler left in ReturnInfo.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess.UTUSystem;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.AsyncQueryMessageContract;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.UTUSystemMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;

/**
 * 异步消息，服务器抛给客户单处理的消息
 */
public class RequestAsyncQueryMessageHandler extends MsgProcessBase {

    @Override
    public int[] getProcessTypes() {
        int types[] = {UTUSystemMessageTypeEnum.RequestAsyncQueryMessage.value()};
        return types;
    }

    @Override
    public void Process(MsgArgus arg) {
        AsyncQueryMessageContract contract = ContractBase.getInstance(AsyncQueryMessageContract.class, arg.Info);
        if (contract == null)
            return;
        // A fresh MsgArgus carries the inner type and payload but keeps the outer source, so the
        // inner handler gets an ordinary message and can set ReturnInfo on it.
        MsgArgus tmp = new MsgArgus();
        tmp.SourceType = arg.SourceType;
        tmp.Info = contract.Info;
        tmp.MessageType = contract.MessageType;
        tmp.OriginalSourceID = arg.OriginalSourceID;
        try {
            getApplication().getClient().ProcessMessage(contract.MessageType, tmp);
            contract.IsSuccess = true;
            contract.ErrorMsg = "";
        } catch (Exception ex) {
            contract.IsSuccess = false;
            contract.ErrorMsg = ex.getMessage();
        }
        // The contract's Info field is reused as the reply payload and is null when the inner
        // handler set no ReturnInfo.
        contract.Info = (tmp.ReturnInfo == null) ? null : tmp.ReturnInfo.serialize();
        getApplication().getClient().send(UTUSystemMessageTypeEnum.ResponseAsyncQueryMessage.value(), contract, null);
    }
}
