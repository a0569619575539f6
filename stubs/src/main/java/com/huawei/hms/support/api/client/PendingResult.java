// Stand-in for Huawei HMS's PendingResult: the answer to a call to an HMS service.
package com.huawei.hms.support.api.client;

public abstract class PendingResult<R> {
	/** Waits for the answer and returns it. */
	public abstract R await();
}
