/*
 * Provides group queries, group broadcasts and group presence events for the current user. Member
 * lookup sends a synchronous `ReqGroupMembers` and splits the reply into offline and online lists
 * in a `GroupMates`. Broadcast wraps the content in a `GroupMessage` and picks the submit mode
 * from the busy-channel action. Connection, offline and broadcast notifications go to listeners
 * kept per event code in lazily created `LinkedHashSet`s, so each listener is held once and called
 * in the order added.
 */
package com.mivetec.es.communicate.framework.impl;

import com.mivetec.es.communicate.common.Consts;
import com.mivetec.es.communicate.framework.EventListener;
import com.mivetec.es.communicate.framework.IGroupOutter;
import com.mivetec.es.communicate.framework.model.GroupMates;
import com.mivetec.es.communicate.proto.GroupMessage;
import com.mivetec.es.communicate.proto.Packet;
import com.mivetec.es.communicate.proto.ReqGroupMembers;
import com.mivetec.es.communicate.proto.RespGroupMemebers;
import com.mivetec.es.communicate.proto.RespRecord;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 群组事件输出器实现。主要负责群组相关的输出功能
 */
public class GroupOutter implements IGroupOutter {
	/**
	 * Three event codes, used only as keys into `listenerMap`.
	 */
	private static final int BROADCAST_RECEIVED = 3;
	private static final int GROUPMATE_CONNECTED = 1;
	private static final int GROUPMATE_OFFLINE = 2;
	private Map<Integer, Set<EventListener>> listenerMap = new HashMap<Integer, Set<EventListener>>();
	private String currentUserID;
	private RapidPassiveEngine rapidPassiveEngine;

	public GroupOutter(RapidPassiveEngine rapidPassiveEngine) {
		this.rapidPassiveEngine = rapidPassiveEngine;
		// Read at construction, after the engine has stored the user ID in `initialize`.
		currentUserID = this.rapidPassiveEngine.getCurrentUserID();
	}

	/**
	 * 群组成员上线时的事件触发，此时应该调用客户添加的监控器
	 * 
	 * @param userID
	 *            指定用户ID
	 */
	@Override
	public void groupmateConnected(String userID) {
		// Listeners for this event receive the user ID string.
		Set<EventListener> listenerSet = this.listenerMap
				.get(GROUPMATE_CONNECTED);
		if (listenerSet == null) {
			return;
		}
		for (EventListener listener : listenerSet) {
			listener.onEvent(userID);
		}
	}

	/**
	 * 群组成员下线时的事件触发，此时应该调用客户添加的监控器
	 * 
	 * @param userID
	 *            指定用户ID
	 */
	@Override
	public void groupmateOffline(String userID) {
		Set<EventListener> listenerSet = this.listenerMap
				.get(GROUPMATE_OFFLINE);
		if (listenerSet == null) {
			return;
		}
		for (EventListener listener : listenerSet) {
			listener.onEvent(userID);
		}
	}

	/**
	 * 群组消息的客户端触发，此时应该调用客户添加的监控器
	 * 
	 * @param msg
	 *            接收到的组播消息
	 */
	@Override
	public void broadcastReceived(RespRecord msg) {
		// Unlike the mate events, these listeners receive the whole `RespRecord`, not a user ID.
		Set<EventListener> listenerSet = this.listenerMap
				.get(BROADCAST_RECEIVED);
		if (listenerSet == null) {
			return;
		}
		for (EventListener listener : listenerSet) {
			listener.onEvent(msg);
		}
	}

	/**
	 * 获取群组中成员列表
	 * 
	 * @param groupID
	 *            群组ID
	 * @return 在线与离线的群组成员
	 */
	@Override
	public GroupMates getGroupMembers(String groupID) {
		int messageID = RapidPassiveEngine.getMessageID();
		ReqGroupMembers msg = new ReqGroupMembers(messageID, this.currentUserID,
				groupID);
		Packet packet = new Packet(msg, new RespGroupMemebers());
		// The cast relies on `submitRequest` returning the `RespGroupMemebers` placed in the
		// packet.
		RespGroupMemebers records = (RespGroupMemebers) this.rapidPassiveEngine
				.getCnxn().submitRequest(packet, true);
		// Copies the two member lists from the reply into a new holder on each call.
		GroupMates groupMates = new GroupMates();
		groupMates.setOfflineMates(records.getMembersOffline());
		groupMates.setOnlineMates(records.getMembersOnline());
		return groupMates;
	}

	/**
	 * 向组中发送消息
	 * 
	 * @param groupID
	 *            组ID标识
	 * @param subType
	 *            自定义子类型
	 * @param content
	 *            需要发送的内容，服务端无法解析的二进制数据
	 * @param actiontypeOnChannelIsBusy
	 *            当发送缓冲区较忙时的异常处理方式
	 */
	@Override
	public void broadcast(String groupID, int subType, byte[] content,
			Consts.ActionTypeOnChannelIsBusy actiontypeOnChannelIsBusy) {
		int messageID = RapidPassiveEngine.getMessageID();
		// The busy-channel action travels inside the message as well as choosing the submit mode
		// below.
		GroupMessage msg = new GroupMessage(messageID, this.currentUserID,
				actiontypeOnChannelIsBusy, content, groupID, subType);
		Packet packet = new Packet(msg, null);
		// `CONTINUE` submits with the flag true; every other action value submits with false.
		if (actiontypeOnChannelIsBusy.equals(Consts.ActionTypeOnChannelIsBusy.CONTINUE)) {
			this.rapidPassiveEngine.getCnxn().submitRequest(packet, true);
		} else {
			this.rapidPassiveEngine.getCnxn().submitRequest(packet, false);
		}
	}

	/**
	 * 添加群组成员上线时的触发事件，回调客户端添加的监控器
	 * 
	 * @param listener
	 *            群组监控器
	 */
	public void addGroupmateConnectedListener(EventListener listener) {
		this.addListener(GROUPMATE_CONNECTED, listener);
	}

	/**
	 * 添加群组成员下线时的触发事件，回调客户端添加的监控器
	 * 
	 * @param listener
	 *            群组监控器
	 */
	public void addGroupmateOfflineListener(EventListener listener) {
		this.addListener(GROUPMATE_OFFLINE, listener);
	}

	/**
	 * 添加客户端接收到组播消息时的触发事件，回调客户端添加的监控器
	 * 
	 * @param listener
	 *            群组监控器
	 */
	public void addBroadcastReceived(EventListener listener) {
		this.addListener(BROADCAST_RECEIVED, listener);
	}

	/**
	 * Creates the set for a code on first use; adding the same listener twice keeps one entry.
	 */
	private void addListener(int eventType, EventListener listener) {
		Set<EventListener> set = this.listenerMap.get(eventType);
		if (set == null) {
			set = new LinkedHashSet<EventListener>();
			this.listenerMap.put(eventType, set);
		}
		set.add(listener);
	}
}
