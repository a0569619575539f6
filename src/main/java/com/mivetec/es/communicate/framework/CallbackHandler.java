package com.mivetec.es.communicate.framework;

import com.mivetec.es.communicate.proto.CustomMessage;

/**
 * Given the answer of a query.
 */
public interface CallbackHandler {

	void execute(CustomMessage response);
}
