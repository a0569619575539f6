package com.mivetec.es.communicate.framework;

import com.mivetec.es.communicate.framework.model.TransferingProject;

/**
 * Follows a file transfer: start, progress, end and interruption.
 */
public interface IFileTransferingListener {

	enum FileTransDisrupttedType {
		ActiveCancel, InnerError
	}

	void FileTransStarted(TransferingProject project);

	void fileResumedTransStarted(TransferingProject project);

	void fileSendedProgress(String projectID, long totalSize, long sendedSize);

	void fileTransCompleted(String projectID);

	void fileTransDisruptted(String projectID, FileTransDisrupttedType type, String cause);
}
