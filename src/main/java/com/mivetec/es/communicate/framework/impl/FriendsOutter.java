/*
 * Provides friend queries and friend presence events for the current user. The two queries each
 * submit a synchronous `ReqFriends` with a `RespFriends` to fill, and return that response's user
 * list. Connected and offline notifications are fanned out to listeners held in a map from event
 * code to a `LinkedHashSet`. Sets are created lazily, duplicates are ignored and listeners run in
 * the order added. An offline event also clears connection-side blob data for that user after the
 * listeners run.
 */
package com.mivetec.es.communicate.framework.impl;

import com.mivetec.es.communicate.framework.EventListener;
import com.mivetec.es.communicate.framework.IFriendsOutter;
import com.mivetec.es.communicate.proto.Packet;
import com.mivetec.es.communicate.proto.ReqFriends;
import com.mivetec.es.communicate.proto.RespFriends;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 好友数据输出器实现
 */
public class FriendsOutter implements IFriendsOutter {
	/**
	 * These codes serve only as keys into `listenerMap`.
	 */
	private static final int FRINED_CONNECTED = 1;
	private static final int FRIEND_OFFLINE = 2;
	private Map<Integer, Set<EventListener>> listenerMap = new HashMap<Integer, Set<EventListener>>();
	private String currentUserID;

	private RapidPassiveEngine rapidPassiveEngine;

	public FriendsOutter(RapidPassiveEngine rapidPassiveEngine) {
		this.rapidPassiveEngine = rapidPassiveEngine;
		// Read at construction. The engine builds this object in `initialize` after storing the
		// user ID, so the value is set by then.
		currentUserID = rapidPassiveEngine.getCurrentUserID();
	}

	/**
	 * 某个好友连接上时的处理
	 * 
	 * @param userID
	 *            好友用户ID
	 */
	@Override
	public void friendConnected(String userID) {
		// No set means no listener was ever registered for this code, so there is nothing to call.
		Set<EventListener> listenerSet = this.listenerMap.get(FRINED_CONNECTED);
		if (listenerSet == null) {
			return;
		}
		for (EventListener listener : listenerSet) {
			listener.onEvent(userID);
		}
	}

	/**
	 * 某个好友下线时的处理
	 * 
	 * @param userID
	 *            好友用户ID
	 */
	@Override
	public void friendOffline(String userID) {
		Set<EventListener> listenerSet = this.listenerMap.get(FRIEND_OFFLINE);
		if (listenerSet != null) {
			for (EventListener listener : listenerSet) {
				listener.onEvent(userID);
			}
		}
		// Runs whether or not listeners exist, and only after they have all been called.
		this.rapidPassiveEngine.getCnxn().clearBlobByUserID(userID);
	}

	@Override
	public List<String> getAllOnlineFriends() {
		int messageID = RapidPassiveEngine.getMessageID();
		ReqFriends msg = new ReqFriends(messageID, currentUserID, true);
		Packet packet = new Packet(msg, new RespFriends());
		// The cast relies on `submitRequest` returning the response object supplied in the packet.
		RespFriends response = (RespFriends) this.rapidPassiveEngine.getCnxn()
				.submitRequest(packet, true);
		return response.getUserList();
	}

	@Override
	public List<String> getFriends(String userID) {
		int messageID = RapidPassiveEngine.getMessageID();
		// Same request shape as the online query, but built with the target user ID instead of the
		// boolean flag.
		ReqFriends msg = new ReqFriends(messageID, currentUserID, userID);
		Packet packet = new Packet(msg, new RespFriends());
		RespFriends response = (RespFriends) this.rapidPassiveEngine.getCnxn()
				.submitRequest(packet, true);
		return response.getUserList();
	}

	/**
	 * 添加好友连接上的监听事件
	 * 
	 * @param listener
	 *            监听者
	 */
	public void addFriendConnectedListener(EventListener listener) {
		this.addListener(FRINED_CONNECTED, listener);
	}

	/**
	 * 添加好友下线监控事件
	 * 
	 * @param listener
	 *            监听者
	 */
	public void addFriendOfflineListener(EventListener listener) {
		this.addListener(FRIEND_OFFLINE, listener);
	}

	/**
	 * Creates the set on first use for a code; adding a listener already in the set has no effect.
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
