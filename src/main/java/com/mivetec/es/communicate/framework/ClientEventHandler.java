package com.mivetec.es.communicate.framework;

import com.mivetec.es.communicate.proto.RespLogon;

/**
 * What the connection tells its engine: connection state, errors and relogon.
 */
public interface ClientEventHandler {

	void connectionInterrupted();

	void connectionRebuildStart();

	void connectionStateChanges(boolean state);

	void exceptionCaught(Throwable e);

	void reloginBegin();

	void relogonCompleted(RespLogon response);

	void dispatcherMessage();
}
