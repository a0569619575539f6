package com.mivetec.es.communicate.framework;

import com.mivetec.es.communicate.common.Consts;
import com.mivetec.es.communicate.framework.model.GroupMates;
import com.mivetec.es.communicate.proto.RespRecord;

/**
 * Group presence, group members and broadcasts to a group.
 */
public interface IGroupOutter {

	void groupmateConnected(String userID);

	void groupmateOffline(String userID);

	void broadcastReceived(RespRecord msg);

	GroupMates getGroupMembers(String groupID);

	void broadcast(String groupID, int subType, byte[] content,
			Consts.ActionTypeOnChannelIsBusy actiontypeOnChannelIsBusy);
}
