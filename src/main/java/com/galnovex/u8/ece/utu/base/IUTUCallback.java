package com.galnovex.u8.ece.utu.base;

/**
 * The answer of an asynchronous query: its bytes, an error with its reason, or a timeout.
 */
public interface IUTUCallback {

	void onComplete(byte[] info);

	void onError(CallbackErrorTypeEnum error, String reason);

	void onTimeout();
}
