package com.galnovex.u8.ece.utu.base;

/**
 * Why a query's callback ends without a result.
 */
public enum CallbackErrorTypeEnum {
	ConnectionInterrupted, Abort, CustomError, Timeout
}
