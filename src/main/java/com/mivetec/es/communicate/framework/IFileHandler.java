package com.mivetec.es.communicate.framework;

import com.mivetec.es.communicate.framework.model.TransferingProject;

/**
 * Told of a file that another party offers and of the answer to a file this client offers.
 */
public interface IFileHandler {

	void fileRequestReceived(String projectID, String senderID, String fileName, long fileLength,
			TransferingProject project, String comment);

	void fileResponseReceived(boolean agree);
}
