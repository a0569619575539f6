/*
 * Stores a public group version pushed by the server and tells the UI about it. An empty or
 * undecodable payload produces a PUBLICGROUPUNCHANGE broadcast. Otherwise the contract's creation
 * time is parsed from its string and the contract is inserted through PublicGroupData. An
 * InsertUserRunable for the same contract is then handed to Utils.getTherad, and a PUBLICGROUP
 * broadcast carrying the source ID is sent. Both broadcasts use the shared message action and
 * extra key.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess;

import android.content.Intent;

import com.galnovex.u8.ece.utu.base.InsertUserRunable;
import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.PublicGroupData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PublicGroupVersionContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserManagerMessageType;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;
import com.galnovex.u8.ece.utu.common.Utils;

import java.text.SimpleDateFormat;

/** 
* @ClassName: PublicGroupVersionDataHandler 
* @Description: 生成公共群组本地数据
*/
public class PublicGroupVersionDataHandler extends MsgProcessBase{

	public PublicGroupVersionDataHandler() {
		super();
	}

	@Override
	public int[] getProcessTypes() {
		int[] types = { UserManagerMessageType.PublicGroupVersionData };
		return types;
	}

	@Override
	public void Process(MsgArgus argus) {
		if(argus.Info == null || argus.Info.length == 0){
			sendGroupUnChangeMsg();
			return;
		}
		PublicGroupData groupData = new PublicGroupData(UTUAppBase.getUTUAppBase().getContext());

		PublicGroupVersionContract vcontract = ContractBase.getInstance(PublicGroupVersionContract.class, argus.Info);
		if(vcontract != null){
			if(!(Utils.isNullOrEmpty(vcontract.CreateTimeStr)))
			{
				// The millisecond pattern is tried first. A string with no fractional part fails
				// it and is read by the seconds-only pattern below. If both fail, CreateTime keeps
				// whatever the decoder set.
				SimpleDateFormat myFmt1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				try
				{
					vcontract.CreateTime = myFmt1.parse(vcontract.CreateTimeStr);
				}
				catch(Exception e)
				{
					SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try
					{
						vcontract.CreateTime = myFmt2.parse(vcontract.CreateTimeStr);
					}
					catch(Exception e2)
					{
					}
				}
			}
			groupData.insert(vcontract);
			Utils.getTherad(new InsertUserRunable(groupData, vcontract));
			TranObject<String> t = new TranObject<String>(TranObjectType.PUBLICGROUP);
			t.setFromUser(argus.getSourceID());
			Intent it = new Intent();
			it.setAction("com.galnovex.u8.ece.utu.message");
			it.putExtra("com.galnovex.u8.ece.utu.message.key", t);
			UTUAppBase.getUTUAppBase().getContext().sendBroadcast(it);
		}else{
			sendGroupUnChangeMsg();
		}
	}
	
	/**
	 * Unlike the PUBLICGROUP broadcast, this one sets no source user, and no object is set on the
	 * TranObject.
	 */
	public void sendGroupUnChangeMsg(){
		TranObject<String> t = new TranObject<String>(TranObjectType.PUBLICGROUPUNCHANGE);
		Intent it = new Intent();
		it.setAction("com.galnovex.u8.ece.utu.message");
		it.putExtra("com.galnovex.u8.ece.utu.message.key", t);
		UTUAppBase.getUTUAppBase().getContext().sendBroadcast(it);
	}
}
