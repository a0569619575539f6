package com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;

/**
 * What a notification of new messages shows.
 */
public class NotificationInfoContract extends ContractBase {
	public Intent intent;
	public int msgCount;
	public int msgType;
	public String photoName;
	public int photoType;
	public String sourceID;
	public List<String> sourceIDList = new ArrayList<String>();
	public String sourceName;
	public String summaryMsg;
	public long time;
}
