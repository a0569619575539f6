/*
 * Sends application-defined messages through the engine connection: one-way sends, queries whose
 * reply content is returned or passed to a callback, and blob payloads split into numbered
 * segments. Each message gets a new message ID from RapidPassiveEngine and carries the sender ID
 * captured when this object was built. Queries supply an empty CustomMessage as the response
 * object and read the content from what submitRequest returns.
 */
package com.mivetec.es.communicate.framework.impl;

import com.mivetec.es.communicate.common.Consts;
import com.mivetec.es.communicate.framework.CallbackHandler;
import com.mivetec.es.communicate.framework.ICustomizeOutter;
import com.mivetec.es.communicate.proto.BlobMessage;
import com.mivetec.es.communicate.proto.CustomMessage;
import com.mivetec.es.communicate.proto.Packet;

public class CustomizeOutter implements ICustomizeOutter {

	private RapidPassiveEngine rapidPassiveEngine;

	private String currentUserID;

	public CustomizeOutter(RapidPassiveEngine rapidPassiveEngine) {
		this.rapidPassiveEngine = rapidPassiveEngine;
		this.currentUserID = rapidPassiveEngine.getCurrentUserID();
	}

	@Override
	public void send(String receiverID, int actionType, byte[] content,
			boolean normalRequestAsyn, Consts.ActionTypeOnChannelIsBusy actionOnAsynQueueFull) {
		int messageID = RapidPassiveEngine.getMessageID();
		CustomMessage customMessage = new CustomMessage(messageID,
				currentUserID, receiverID, actionType, content, true, false, normalRequestAsyn);
		// Unlike the three-argument send, this overload supplies an empty CustomMessage as the
		// response object.
		Packet packet = new Packet(customMessage, new CustomMessage());

		// CONTINUE submits with true; any other action type, such as DISCARD, submits with false.
		if(actionOnAsynQueueFull.equals(Consts.ActionTypeOnChannelIsBusy.CONTINUE))
		 rapidPassiveEngine.getCnxn().submitRequest(packet, true);
		else
		 rapidPassiveEngine.getCnxn().submitRequest(packet, false);
	}

	@Override
	public void sendCertainly(String receiverID, int actionType, byte[] content) {

		int messageID = RapidPassiveEngine.getMessageID();
		CustomMessage customMessage = new CustomMessage(messageID,
				currentUserID, receiverID, actionType, content, false, true, false);
		Packet packet = new Packet(customMessage, new CustomMessage());
		rapidPassiveEngine.getCnxn().submitRequest(packet, true);
	}

	@Override
	public void sendBlob(String receiverID, int actionType, byte[] content,
			int blobSegLen) {

		// Null or empty content sends nothing, and a null receiver falls back to Consts.SYSTEM_ID.
		if (content == null || content.length == 0)
			return;

		receiverID = receiverID == null?Consts.SYSTEM_ID:receiverID;
		// The segment count rounds up: 10 bytes with blobSegLen 4 gives packageNum 2 with
		// remainder 2, so segIndex is 3. blobSegLen must be positive, because zero makes the
		// division throw ArithmeticException.
		int packageNum = content.length / blobSegLen;
		int segIndex = content.length % blobSegLen > 0 ? packageNum + 1 : packageNum;
		// One blob ID is shared by every segment of this payload, while each segment gets its own
		// message ID.
		int invokeId = RapidPassiveEngine.getBlobID();
		for (int i = 0; i < segIndex; i++) {
			byte[] data = null;

			int start = i * blobSegLen;
			int end = (i + 1) * blobSegLen;

			// Only the last segment can be shorter; in the example above it covers bytes 8 to 10.
			if (end > content.length)
				end = content.length;

			int len = end - start;

			data = new byte[len];

			// Copies the segment range into a fresh array so each BlobMessage holds only its own
			// bytes.
			System.arraycopy(content, start, data, 0, data.length);

			int messageID = RapidPassiveEngine.getMessageID();
			// The finish flag is set only on the last segment, which is index 2 of 3 in the
			// example.
			boolean isFinish = i == segIndex - 1 ? true : false;
			BlobMessage blobMessage = new BlobMessage(messageID,
					currentUserID, receiverID, actionType, invokeId, data, i,
					isFinish);

			Packet packet = new Packet(blobMessage, null);

			rapidPassiveEngine.getCnxn().submitRequest(packet, true);
		}
	}

	@Override
	public void send(int actionType, byte[] content) {

		int messageID = RapidPassiveEngine.getMessageID();
		// This overload uses the CustomMessage constructor without a receiver ID.
		CustomMessage customMessage = new CustomMessage(messageID,
				currentUserID, actionType, content, false, false, false);
		Packet packet = new Packet(customMessage, null);
		rapidPassiveEngine.getCnxn().submitRequest(packet, true);
	}

	@Override
	public void send(String receiverID, int actionType, byte[] content) {

		int messageID = RapidPassiveEngine.getMessageID();
		CustomMessage customMessage = new CustomMessage(messageID,
				currentUserID, receiverID, actionType, content, false, false, false);
		Packet packet = new Packet(customMessage, null);
		rapidPassiveEngine.getCnxn().submitRequest(packet, true);
	}

	@Override
	public byte[] query(String receiverID, int actionType, byte[] content) {

		int messageID = RapidPassiveEngine.getMessageID();
		CustomMessage customMessage = new CustomMessage(messageID,
				currentUserID, receiverID, actionType, content, true, false, false);
		Packet packet = new Packet(customMessage, new CustomMessage());
		CustomMessage asynResp = (CustomMessage) rapidPassiveEngine.getCnxn()
				.submitRequest(packet, true);
		return asynResp.getContent();
	}

	@Override
	public byte[] query(int actionType, byte[] content) {

		int messageID = RapidPassiveEngine.getMessageID();
		CustomMessage customMessage = new CustomMessage(messageID,
				currentUserID, actionType, content, true, false, false);
		Packet packet = new Packet(customMessage, new CustomMessage());
		CustomMessage asynResp = (CustomMessage) rapidPassiveEngine.getCnxn()
				.submitRequest(packet, true);
		return asynResp.getContent();
	}

	@Override
	public void query(String receiverID, int actionType, byte[] content,
			CallbackHandler callbackHandler, Object states

	) {

		int messageID = RapidPassiveEngine.getMessageID();
		CustomMessage customMessage = new CustomMessage(messageID,
				currentUserID, receiverID, actionType, content, true, false, false);
		Packet packet = new Packet(customMessage, new CustomMessage());
		CustomMessage asynResp = (CustomMessage) rapidPassiveEngine.getCnxn()
				.submitRequest(packet, true);
		// The callback runs on the calling thread, after submitRequest has returned the reply.
		callbackHandler.execute(asynResp);
	}

}
