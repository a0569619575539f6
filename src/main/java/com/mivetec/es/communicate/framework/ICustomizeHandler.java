package com.mivetec.es.communicate.framework;

/**
 * Handles the custom messages that reach the client: one-way information and queries that want
 * an answer.
 */
public interface ICustomizeHandler {

	void handleInformation(String sourceUserID, int informationType, byte[] info);

	byte[] handleQuery(String sourceUserID, int informationType, byte[] info);
}
