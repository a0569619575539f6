package com.mivetec.es.communicate.framework;

import com.mivetec.es.communicate.framework.model.SendingFileParas;

import java.util.List;

/**
 * Sends, receives, refuses and cancels file transfers.
 */
public interface IFileOutter {

	void beginReceiveFile(String projectID, String savePath);

	void beginReceiveFile(String projectID, String savePath, boolean needConfirm);

	String beginSendFile(String accepterID, String filePath, SendingFileParas paras, String remark);

	void cancelAllTransfering();

	void cancelTransfering(String projectID);

	void cancelTransfering(String projectID, String reason);

	void cancelTransferingAbout(String id);

	List<String> getTransferingAbout(String userID);

	void rejectFile(String projectID);

	void rejectFile(String projectID, String reason);
}
