package com.galnovex.u8.ece.utu.common.MessageProcess;

/**
 * Where a processed message came from: a user's one-way message, or a query that wants an answer.
 */
public enum SourceTypeEnum {
	User, UserQuery
}
