/*
 * Applies a private group version message. The payload is read as a version number paired with a
 * private group contract. When the version is above zero, both are passed to
 * ContactsData.updateAllGroupsAndUsersFromServer.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.ContactsData;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple2;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PrivateGroupContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserManagerMessageType;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;

/** 
* @ClassName: PrivateGroupVersionCompareHandler 
* @Description: 个人群组版本比较消息处理
*/ 
public class PrivateGroupVersionCompareHandler extends MsgProcessBase
{
	public PrivateGroupVersionCompareHandler() 
	{
		super();
	}
	
	@Override
	public int[] getProcessTypes() 
	{
		int[] types = {UserManagerMessageType.PrivateGroupVersionData};
		return types;
	}

	@Override
	public void Process(MsgArgus argus) 
	{
		try 
		{
			UTUTuple2<Integer, PrivateGroupContract> tuple2 = UTUTuple2.getInstance(argus.Info, Integer.class, PrivateGroupContract.class);
			if(tuple2!=null && tuple2.Item1 > 0)
			{
				// A missing contract is swapped for an empty one, so the update still runs for a
				// positive version instead of receiving null.
				if(tuple2.Item2 == null)
					tuple2.Item2 = new PrivateGroupContract();
				
				new ContactsData(UTUAppBase.getUTUAppBase().getContext()).updateAllGroupsAndUsersFromServer(tuple2.Item2, tuple2.Item1);
			}
		} 
		catch (Exception e) 
		{
			// Any decode or database error is printed and dropped, and the message is not
			// processed again here.
			e.printStackTrace();
		}
	}
}
