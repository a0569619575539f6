/*
 * Handles the user info list message by parsing a person list and writing it into the local person
 * store through ChatData; nothing is broadcast.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonListContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserManagerMessageType;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;

/**
 * 用户信息列表处理类!
 * Description: 处理226 消息类型,更新本地的人员信息
 */
public class GetUserInfoListHandler extends MsgProcessBase
{
    //构造函数!
    public GetUserInfoListHandler()
    {
    }

    //获取处理的方法类型值!
    public int[] getProcessTypes()
    {
        return new int[]{UserManagerMessageType.GetUserInfoList};
    }

    //获取返回数据信息!
    public void Process(MsgArgus argus)
    {
        PersonListContract contract = ContractBase.getInstance(PersonListContract.class, argus.Info);
        // A failed parse, a null list or an empty list each return before any database work, so
        // updatePersonInfoList is only called with at least one person.
        if (contract == null || contract.PersonList == null||contract.PersonList.size()==0)
            return;
        ChatData data = new ChatData(UTUAppBase.getUTUAppBase().getContext());
        data.updatePersonInfoList(contract.PersonList);
    }
}
