/*
 * Runs the file-transfer protocol for the current user on both sides of a transfer. As sender, it
 * creates a project with a random UUID, adds it to the shared `TransferingProjectManager`
 * singleton and submits a `FileTransferMessage`. As receiver, it looks up the project by ID and
 * answers with a `RespSendFile`, code 1 to accept or 0 to reject. Cancels look up the project,
 * work out the peer from the current user's role and send a `CancleFileTransferMessage`. As an
 * `IFileTransferingListener`, it forwards progress, start, completion and disruption callbacks to
 * its own registered listeners, in registration order. `init` must run once the engine knows the
 * user ID, because `currentUser` is read only there.
 */
package com.mivetec.es.communicate.framework.impl;

import com.mivetec.es.communicate.common.Consts;
import com.mivetec.es.communicate.framework.IFileOutter;
import com.mivetec.es.communicate.framework.IFileTransferingListener;
import com.mivetec.es.communicate.framework.TransferingProjectManager;
import com.mivetec.es.communicate.framework.model.SendingFileParas;
import com.mivetec.es.communicate.framework.model.TransferingProject;
import com.mivetec.es.communicate.proto.CancleFileTransferMessage;
import com.mivetec.es.communicate.proto.FileTransferMessage;
import com.mivetec.es.communicate.proto.Packet;
import com.mivetec.es.communicate.proto.RespSendFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 文件传输实现
 * <p>
 * 实现文件互传
 * <p>
 */
public class FileOutter implements IFileOutter, IFileTransferingListener {

	/**
	 * Supplies the connection used for every outgoing message and the current user ID read by
	 * `init`.
	 */
	private RapidPassiveEngine engine;
	/**
	 * Stays null until `init` runs; it is a one-time snapshot, so the engine's user ID is not
	 * re-read later.
	 */
	private String currentUser;
	/**
	 * Listeners are notified in insertion order; `setOnFileTransferingListener` keeps out
	 * duplicates by `equals`.
	 */
	List<IFileTransferingListener> listenerList = new ArrayList<IFileTransferingListener>();

	/**
	 * Only stores the engine. The engine builds this object in its field initializer, before any
	 * user ID is set, which is why the user ID is read later in `init`.
	 */
	public FileOutter(RapidPassiveEngine engine) {
		
		this.engine = engine;
	}

	/**
	 * 初始化参数
	 */
	public void init() {
		// The engine calls this after a successful logon inside `initialize`.
		currentUser = this.engine.getCurrentUserID();
	}

	/**
	 * 开始接受文件存储
	 * 
	 * @param projectID
	 *            传输项目ID
	 * 
	 * @param savePath
	 *            保存路径
	 * 
	 */
	@Override
	public void beginReceiveFile(String projectID, String savePath) {
		// Delegates with `needConfirm` set to true.
		this.beginReceiveFile(projectID, savePath, true);
	}

	/**
	 * 开始接收文件存储
	 * 
	 * @param projectID
	 *            传输项目ID
	 * 
	 * @param savePath
	 *            保存路径
	 * 
	 * @param needConfirm
	 *            客户端接收文件后是否需要发送确认消息
	 */
	@Override
	public void beginReceiveFile(String projectID, String savePath,
			boolean needConfirm) {
		int messageID = RapidPassiveEngine.getMessageID();
		final TransferingProject project = TransferingProjectManager
				.getInstance().get(projectID);
		// The save path is set on the project object held by the manager, so any code that later
		// gets this project by ID sees it.
		project.setLocalSavePath(savePath);
		// 1 表示接受文件
		RespSendFile rspMsg = new RespSendFile(messageID, this.currentUser,
				project.getSenderID(), (byte) 1, projectID,
				project.getTransferSize(), "");
		// The null second argument means no response object is filled in for this request, unlike
		// the friend and group queries, which pass one.
		Packet packet4File = new Packet(rspMsg, null);
		// Goes through `sendPacket` with the sync flag true, the same flag the other sends here
		// pass directly.
		sendPacket(packet4File, true);
	}

	/**
	 * 开始文件传送
	 * 
	 * @param accepterID
	 *            接受者ID
	 * 
	 * @param filePath
	 *            文件路径
	 * 
	 * @param paras
	 *            发送内置参数
	 * 
	 * @param remark
	 *            备注
	 * @return 项目ID
	 */
	@Override
	public String beginSendFile(String accepterID, String filePath,
			SendingFileParas paras, String remark) {
		// A fresh random ID keys the project in the manager and is returned so the caller can
		// cancel or track it.
		String projectID = UUID.randomUUID().toString();

		// The `File` is used only for its length. `File.length()` gives 0 for a missing path, so
		// that size would then be registered and sent.
		File file = new File(filePath);
		SendingFileParas p = paras;
		if (p == null) {
			p = new SendingFileParas();

		}

		// The project is added to the manager before the request is submitted, so lookups by this
		// ID already succeed once the message is out.
		TransferingProject transferingProject = new TransferingProject(
				projectID, filePath, this.currentUser, accepterID,
				file.length(), "");
		TransferingProjectManager.getInstance().add(transferingProject);

		int messageID = RapidPassiveEngine.getMessageID();
		// The message carries the full local path and the byte length. The receiver uses that
		// length later as the project's transfer size in its `RespSendFile` reply.
		FileTransferMessage msg = new FileTransferMessage(messageID,
				this.currentUser, accepterID, filePath, projectID,
				file.length(), remark);
		Packet packet4File = new Packet(msg, null);
		engine.getCnxn().submitRequest(packet4File, true);
		return projectID;
	}

	@Override
	public void cancelAllTransfering() {
		// Each project gets its own cancel message with an empty reason. Nothing is removed from
		// the manager here.
		List<TransferingProject> list = TransferingProjectManager.getInstance()
				.getAll();
		if (list != null && list.size() > 0) {
			for (TransferingProject fileSession : list) {
				cancelTransfering(fileSession.getProjectID(), "");
			}
		}
	}

	/**
	 * 取消传输
	 * 
	 * @param projectID
	 *            传输项目ID
	 */
	@Override
	public void cancelTransfering(String projectID) {
		this.cancelTransfering(projectID, "");
	}

	/**
	 * 取消传输
	 * 
	 * @param projectID
	 *            项目ID
	 * @param reason
	 *            原因描述
	 */
	@Override
	public void cancelTransfering(String projectID, String reason) {
		// The current user's role picks the message type and the peer. Example: for a project with
		// sender A and accepter B, user B sends `CANCLE_RECORD` to A, while user A sends
		// `CANCLA_SEND` to B.
		TransferingProject fileSession = TransferingProjectManager
				.getInstance().get(projectID);
		Consts.MessageType mt = Consts.MessageType.CANCLA_SEND;
		String otherOne = fileSession.getAccepterID();
		if (fileSession.getAccepterID().equals(this.currentUser)) {
			mt = Consts.MessageType.CANCLE_RECORD;
			otherOne = fileSession.getSenderID();
		}
		int messageID = RapidPassiveEngine.getMessageID();
		CancleFileTransferMessage cancleMessage = new CancleFileTransferMessage(
				messageID, this.currentUser, otherOne, mt, reason, (byte) 0,
				projectID);
		Packet packet = new Packet(cancleMessage, null);
		engine.getCnxn().submitRequest(packet, true);
	}

	/**
	 * 取消与指定接收者相关的所有传输
	 * 
	 * @param id
	 *            接受者
	 */
	@Override
	public void cancelTransferingAbout(String id) {
		// Matches only on the accepter ID, so projects where `id` is the sender are left running.
		List<TransferingProject> list = TransferingProjectManager.getInstance()
				.getAll();
		if (list != null && list.size() > 0) {
			for (TransferingProject fileSession : list) {
				if (fileSession.getAccepterID().equals(id))
					this.cancelTransfering(fileSession.getProjectID(), "");
			}
		}
	}

	/**
	 * A resumed transfer is reported to listeners as an ordinary `FileTransStarted`; a null
	 * project is dropped.
	 */
	@Override
	public void fileResumedTransStarted(TransferingProject project) {
		if (project == null)
			return;
		for (IFileTransferingListener l : listenerList) {
			l.FileTransStarted(project);
		}
	}

	@Override
	public void fileSendedProgress(String projectID, long size, long totalBytes) {
		// Progress is forwarded only while the project is still in the manager; updates for
		// unknown IDs are dropped.
		TransferingProject m = TransferingProjectManager.getInstance().get(
				projectID);
		if (m == null)
			return;
		for (IFileTransferingListener l : listenerList) {
			l.fileSendedProgress(projectID, size, totalBytes);
		}
	}

	/**
	 * Completion and disruption are forwarded without checking the manager.
	 */
	@Override
	public void fileTransCompleted(String projectID) {
		for (IFileTransferingListener l : listenerList) {
			l.fileTransCompleted(projectID);
		}
	}

	@Override
	public void fileTransDisruptted(String projectID,
			FileTransDisrupttedType dType, String reason) {
		for (IFileTransferingListener l : listenerList) {
			l.fileTransDisruptted(projectID, dType, reason);
		}
	}

	@Override
	public void FileTransStarted(TransferingProject project) {
		if (project == null)
			return;
		for (IFileTransferingListener l : listenerList) {
			l.FileTransStarted(project);
		}
	}

	/**
	 * 返回当前所有传输会话的项目ID列表
	 * 
	 * @param userID
	 *            接收者
	 * @return 项目ID列表
	 */
	@Override
	public List<String> getTransferingAbout(String userID) {
		// A null `userID` returns every project ID; otherwise only projects whose accepter equals
		// `userID`. The result is empty, never null, when nothing matches.
		List<TransferingProject> list = TransferingProjectManager.getInstance()
				.getAll();
		List<String> idList = new ArrayList<String>();
		if (list != null && list.size() > 0) {
			for (TransferingProject fileSession : list) {
				if (userID == null
						|| fileSession.getAccepterID().equals(userID)) {
					idList.add(fileSession.getProjectID());
				}
			}
		}
		return idList;
	}

	/**
	 * 客户端拒绝接收文件
	 * 
	 * @param projectID
	 *            项目ID
	 */
	@Override
	public void rejectFile(String projectID) {
		// Same reply as acceptance but with code 0 and an empty reason string.
		int messageID = RapidPassiveEngine.getMessageID();
		TransferingProject project = TransferingProjectManager.getInstance()
				.get(projectID);
		// 0 表示拒绝接收
		RespSendFile msg = new RespSendFile(messageID, this.currentUser,
				project.getSenderID(), (byte) 0, projectID,
				project.getTransferSize(), "");
		Packet packet4File = new Packet(msg, null);
		engine.getCnxn().submitRequest(packet4File, true);
	}

	/**
	 * 客户端拒绝接收文件
	 * 
	 * @param projectID
	 *            项目ID
	 * @param reason
	 *            原因描述
	 */
	@Override
	public void rejectFile(String projectID, String reason) {
		int messageID = RapidPassiveEngine.getMessageID();
		TransferingProject project = TransferingProjectManager.getInstance()
				.get(projectID);
		// Differs from the one-argument form only in passing the caller's reason text.
		RespSendFile msg = new RespSendFile(messageID, this.currentUser,
				project.getSenderID(), (byte) 0, projectID,
				project.getTransferSize(), reason);
		Packet packet4File = new Packet(msg, null);
		engine.getCnxn().submitRequest(packet4File, true);
	}

	/**
	 * Only `beginReceiveFile` uses this wrapper; other methods call the connection directly.
	 */
	private void sendPacket(Packet packet, boolean isSync) {
		engine.getCnxn().submitRequest(packet, isSync);
	}

	/**
	 * 设置文件传输监控器
	 * 
	 * @param listener
	 *            监控器对象
	 */
	public void setOnFileTransferingListener(IFileTransferingListener listener) {
		// The `contains` check keeps each listener at most once, so repeated registration does not
		// double the callbacks.
		if (!listenerList.contains(listener))
			listenerList.add(listener);
	}

	public void unRegisterFileTransferingListener(
			IFileTransferingListener listener) {
		if (listenerList.contains(listener))
			listenerList.remove(listener);
	}
}
