/*
 * Implements the basic session operations by building a request with a fresh message ID from
 * RapidPassiveEngine, wrapping it in a Packet, and submitting it through the engine's connection.
 * The Packet holds an empty response object, or null when no reply is read. Replies come back as
 * the return value of submitRequest and are cast to the expected response type. Being pushed or
 * kicked out marks the engine as logged out and closes it, then notifies the listeners registered
 * for that event in registration order.
 */
package com.mivetec.es.communicate.framework.impl;

import com.mivetec.es.communicate.common.Consts;
import com.mivetec.es.communicate.framework.EventListener;
import com.mivetec.es.communicate.framework.IBasicOutter;
import com.mivetec.es.communicate.framework.model.AgileIPE;
import com.mivetec.es.communicate.proto.Packet;
import com.mivetec.es.communicate.proto.ReqHeartBeat;
import com.mivetec.es.communicate.proto.ReqIfUserOnline;
import com.mivetec.es.communicate.proto.ReqKickOut;
import com.mivetec.es.communicate.proto.ReqLogon;
import com.mivetec.es.communicate.proto.ReqMyIP;
import com.mivetec.es.communicate.proto.ReqOnlineUsers;
import com.mivetec.es.communicate.proto.ReqPing;
import com.mivetec.es.communicate.proto.RespIfUserOnline;
import com.mivetec.es.communicate.proto.RespLogon;
import com.mivetec.es.communicate.proto.RespMyIP;
import com.mivetec.es.communicate.proto.RespOnlineUsers;
import com.mivetec.es.communicate.proto.RespPing;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BasicOutter implements IBasicOutter {

	private static final int PUSHOUT_EVENT = 1;

	private static final int KICKOUT_EVENT = 2;

	RapidPassiveEngine rapidPassiveEngine;

	private String currentUserID;

	/**
	 * Listener sets are keyed by PUSHOUT_EVENT or KICKOUT_EVENT; a set exists only after the first
	 * listener for that event is added.
	 */
	private Map<Integer, Set<EventListener>> listenerMap = new HashMap<Integer, Set<EventListener>>();

	public BasicOutter(RapidPassiveEngine rapidPassiveEngine) {
		this.rapidPassiveEngine = rapidPassiveEngine;
		// The user ID is read once here, so requests built later carry the ID the engine had at
		// construction.
		this.currentUserID = rapidPassiveEngine.getCurrentUserID();
	}

	@Override
	public void beingPushedOut() {
		// Logout state and engine shutdown happen before any listener runs, so listeners see a
		// closed engine. With no listeners registered, the method ends after closing.
		RapidPassiveEngine.setLogin(false);
		rapidPassiveEngine.Close();

		Set<EventListener> set = listenerMap.get(PUSHOUT_EVENT);

		if (set == null)
			return;

		for (EventListener listener : set) {
			listener.onEvent(null);
		}
	}

	@Override
	public RespLogon logon(String userID, String pwd) {
		int messageID = RapidPassiveEngine.getMessageID();
		ReqLogon request = new ReqLogon(messageID, this.currentUserID, userID,
				pwd);
		Packet packet = new Packet(request, new RespLogon());
		RespLogon asynResp = (RespLogon) rapidPassiveEngine.getCnxn()
				.submitRequest(packet, true);
		return asynResp;
	}

	@Override
	public AgileIPE getMyIPE() {

		int messageID = RapidPassiveEngine.getMessageID();
		ReqMyIP req = new ReqMyIP(messageID, this.currentUserID);
		Packet packet = new Packet(req, new RespMyIP());
		RespMyIP resp = (RespMyIP) rapidPassiveEngine.getCnxn().submitRequest(
				packet, true);

		// A null reply yields null instead of an address.
		if (resp != null) {
			AgileIPE ipe = new AgileIPE();
			ipe.setIp(resp.getIp());
			ipe.setPort(resp.getPort());
			return ipe;
		}

		return null;
	}

	@Override
	public List<String> getAllOnlineUsers() {

		int messageID = RapidPassiveEngine.getMessageID();
		ReqOnlineUsers reqOnlineUsers = new ReqOnlineUsers(messageID,
				this.currentUserID);
		Packet packet = new Packet(reqOnlineUsers, new RespOnlineUsers());
		RespOnlineUsers onlineUsers = (RespOnlineUsers) rapidPassiveEngine
				.getCnxn().submitRequest(packet, true);

		return onlineUsers.getUserList();
	}

	@Override
	public boolean isUserOnline(String targetUserID) {

		int messageID = RapidPassiveEngine.getMessageID();
		ReqIfUserOnline reqOnline = new ReqIfUserOnline(messageID,
				this.currentUserID, targetUserID);
		Packet packet = new Packet(reqOnline, new RespIfUserOnline());
		RespIfUserOnline onlineUsers = (RespIfUserOnline) rapidPassiveEngine
				.getCnxn().submitRequest(packet, true);

		// Only a flag of exactly 1 counts as online; any other value returns false.
		return onlineUsers.getOnline() == 1;
	}

	@Override
	public void sendHeartBeatMessage() {
		int messageID = RapidPassiveEngine.getMessageID();
		ReqHeartBeat req = new ReqHeartBeat(messageID,
				this.currentUserID);
		// No response object is supplied, so no reply is read, and the return value of
		// submitRequest is ignored.
		Packet packet = new Packet(req, null);
		rapidPassiveEngine.getCnxn().submitRequest(packet, false);

	}

	@Override
	public int ping() {
		// The delay is the wall-clock time spent inside submitRequest. For example, 150 ms returns
		// 150, while 2000 ms or more returns -1.
		long sendTime = System.currentTimeMillis();

		int messageID = RapidPassiveEngine.getMessageID();
		ReqPing req = new ReqPing(messageID,
				this.currentUserID);
		Packet packet = new Packet(req, new RespPing());
		rapidPassiveEngine.getCnxn().submitRequest(packet, true);

		long receiveTime = System.currentTimeMillis();

		int delay = (int) (receiveTime - sendTime);

		if (delay < Consts.OVERTIME)
			return delay;
		else
			return -1;
	}

	@Override
	public int ping(String targetUserID) {
		// Uses the same timing rule as ping(), with the target user passed in the request.
		long sendTime = System.currentTimeMillis();
		int messageID = RapidPassiveEngine.getMessageID();
		ReqPing req = new ReqPing(messageID,
				this.currentUserID, targetUserID);
		Packet packet = new Packet(req, new RespPing());
		rapidPassiveEngine.getCnxn().submitRequest(packet, true);
		long receiveTime = System.currentTimeMillis();
		int delay = (int) (receiveTime - sendTime);
		if (delay < Consts.OVERTIME)
			return delay;
		else
			return -1;
	}

	@Override
	public void kickOut(String targetUserID) {

		int messageID = RapidPassiveEngine.getMessageID();
		ReqKickOut req = new ReqKickOut(messageID,
				this.currentUserID, targetUserID);
		Packet packet = new Packet(req, null);
		rapidPassiveEngine.getCnxn().submitRequest(packet, true);

	}

	/**
	 * 增加被推出的侦听器
	 * 
	 * @param listener
	 */
	public void addPushedOutListener(EventListener listener) {
		addListener(BasicOutter.PUSHOUT_EVENT, listener);
	}

	/**
	 * 增加被踢出的侦听器
	 * 
	 * @param listener
	 */
	public void addKickedOutListener(EventListener listener) {
		addListener(BasicOutter.KICKOUT_EVENT, listener);
	}

	private void addListener(int eventName, EventListener listener) {
		Set<EventListener> set = listenerMap.get(eventName);

		if (set == null) {
			// LinkedHashSet keeps notification in registration order and ignores a listener
			// already in the set.
			set = new LinkedHashSet<EventListener>();
			listenerMap.put(eventName, set);
		}

		set.add(listener);
	}

	@Override
	public void beingKickedOut() {
		// Follows the same sequence as beingPushedOut, but notifies the kick-out listeners.
		RapidPassiveEngine.setLogin(false);
		rapidPassiveEngine.Close();

		Set<EventListener> set = listenerMap.get(KICKOUT_EVENT);

		if (set == null)
			return;

		for (EventListener listener : set) {
			listener.onEvent(null);
		}
	}

	@Override
	public boolean isInitialized() {
		// Reports true as long as the connection has not been stopped.
		return !this.rapidPassiveEngine.getCnxn().isStoped();
	}

}
