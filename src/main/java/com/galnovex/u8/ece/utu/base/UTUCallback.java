/*
 * Lets subclasses implement only onComplete; onError and onTimeout do nothing unless overridden.
 */
package com.galnovex.u8.ece.utu.base;

public abstract class UTUCallback implements IUTUCallback {
	@Override
	public void onError(CallbackErrorTypeEnum error, String reason) {
	}

	@Override
	public abstract void onComplete(byte[] info);

	/**
	 * 回调超时处理
	 */
	@Override
	public void onTimeout() {
	}
}
