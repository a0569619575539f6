package com.mivetec.es.communicate.framework;

import com.mivetec.es.communicate.common.Consts;

/**
 * Sends custom messages and queries to the server or through it to another user.
 */
public interface ICustomizeOutter {

	void send(String receiverID, int actionType, byte[] content, boolean normalRequestAsyn,
			Consts.ActionTypeOnChannelIsBusy actionOnAsynQueueFull);

	void sendCertainly(String receiverID, int actionType, byte[] content);

	void sendBlob(String receiverID, int actionType, byte[] content, int blobSegLen);

	void send(int actionType, byte[] content);

	void send(String receiverID, int actionType, byte[] content);

	byte[] query(String receiverID, int actionType, byte[] content);

	byte[] query(int actionType, byte[] content);

	void query(String receiverID, int actionType, byte[] content, CallbackHandler callbackHandler, Object states);
}
