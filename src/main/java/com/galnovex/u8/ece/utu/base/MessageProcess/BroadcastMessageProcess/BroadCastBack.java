/*
 * Uploads a broadcast's attachments one at a time and then sends the broadcast itself to the
 * server. instanceBroadCastObject stores the contract and starts the first upload. Each finished
 * transfer whose id matches calls start, which moves to the next attachment until all are done and
 * then calls sendBroadCast. The static receiver and shareUploadAtta both write the shared static
 * project_id, which start and setProgressValue use to match transfer events to the current
 * attachment. Server callbacks post to handler, which shows a toast, may notify the listener, and
 * resets the state so a new broadcast can begin.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess.BroadcastMessageProcess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mivetec.es.communicate.framework.model.TransferingProject;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastAttachmentContract;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastContract;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileTransferTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple2;
import com.galnovex.u8.ece.utu.common.Utils;
import com.brinemex.u8ma.core.App;

import java.util.List;

public class BroadCastBack {

	/**
	 * Set by instanceBroadCastObject and cleared by resetObject. While false, the receiver, start
	 * and shareUploadAtta ignore events.
	 */
	private boolean IsSendBroadCast = false;// 判断是否发广播
	/**
	 * Index into Attachments of the file now uploading. start increments it after each matching
	 * completion.
	 */
	private int uploadAttaNum = 0;
	/**
	 * Number of attachments, taken when the broadcast starts. start compares uploadAttaNum against
	 * it to decide when to send the broadcast.
	 */
	private int attaCount = 0;

	/**
	 * Cleared by resetObject.
	 */
	public long timeRecord = 0;

	private static BroadCastBack broadCastObject;
	private static ProgressBar progressBar; // 声明进度条对象
	private BroadcastContract sendBroadcastObject;
	/**
	 * Static, so every reader sees the id of the transfer that was last matched to an attachment.
	 */
	private static String project_id; 			//根据文件传输的id来匹配广播的附件id
	private NotificationBroadCastListening notificationBroadCastListening;

	private final static int TO_SERVER_BROADCAST = 1;

	private final static int CLIENT_FAIL = 2;

	static{
		IntentFilter f = new IntentFilter();
		f.addAction("com.galnovex.u8.ece.utu.message");
		// Registered once, when the class loads. For FILE messages that arrive while a broadcast
		// with attachments is pending, it records the transfer id of the attachment whose full
		// path equals the first payload entry.
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				TranObject tranObject = (TranObject) intent.getSerializableExtra("com.galnovex.u8.ece.utu.message.key");
				if(tranObject != null && tranObject.getType() == TranObjectType.FILE && BroadCastBack.getInstance().IsSendBroadCast) {
					if (BroadCastBack.getInstance().sendBroadcastObject != null && BroadCastBack.getInstance().sendBroadcastObject.Attachments != null && BroadCastBack.getInstance().sendBroadcastObject.Attachments.size() > 0) {
						// The FILE payload is cast to a String array.
						String[] res = (String[])tranObject.getObject();
						// Only payloads of exactly two entries are read: the file path at index 0
						// and the project id at index 1.
						if(res.length == 2) {		//文件路径和传输项目id
							for (BroadcastAttachmentContract contract : BroadCastBack.getInstance().sendBroadcastObject.Attachments) {
								if (contract.FileFullPath.equals(res[0])) {
									project_id = res[1];
									break;
								}
							}
						}
					}
				}
			}
		};
		// From API 33 on, the receiver is registered as not exported, so other apps cannot deliver
		// to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			App.current().registerReceiver(receiver, f, Context.RECEIVER_NOT_EXPORTED);
		else
			App.current().registerReceiver(receiver, f);
    }
	/**
	 * For TO_SERVER_BROADCAST, arg1 of 1 marks success and calls the listener; every outcome then
	 * resets state and toasts msg.obj. For CLIENT_FAIL, it resets state and shows the offline
	 * text.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == TO_SERVER_BROADCAST){
				if(msg.arg1 == 1){
					notificationBroadCastListening.notificationBroadCast();
				}
				resetObject();
				Toast.makeText(UTUAppBase.getUTUAppBase().getContext(), msg.obj
						+ "", Toast.LENGTH_SHORT).show();
			} else if(msg.what == CLIENT_FAIL) {
				resetObject();
				Toast.makeText(UTUAppBase.getUTUAppBase().getContext(), App.current().getString(Utils.getStringId(App.current(),"offlineInterrupted")), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static BroadCastBack getInstance(){
		if (broadCastObject == null) {
			broadCastObject = new BroadCastBack();
		}
		return broadCastObject;
	}

	public interface NotificationBroadCastListening {
		public void notificationBroadCast();
	}

	//通知广播发送成功
	public void notification(NotificationBroadCastListening broadCastListeningMethod){
		notificationBroadCastListening = broadCastListeningMethod;
	}

	/**
	 * Takes a new broadcast only when none is in progress; calls made while one is sending are
	 * ignored. It reads element 0 directly, so Attachments is expected to hold at least one entry.
	 */
	public void instanceBroadCastObject(BroadcastContract broadCastObject){
		if (sendBroadcastObject == null) {
			sendBroadcastObject = broadCastObject;
			attaCount = sendBroadcastObject.Attachments.size();
			uploadAttaNum = 0;
			IsSendBroadCast = true;
			sendAttachment(sendBroadcastObject.Attachments.get(uploadAttaNum));
		}
	}

	/**
	 * sendAttachment calls setVisibility on this bar, so setProgress has to run before any upload
	 * starts.
	 */
	public void setProgress(ProgressBar pb){
		progressBar = pb;
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * value is a fraction: 0.42 gives progress 42. The update applies only to the transfer
	 * matching the current attachment.
	 */
	public void setProgressValue(double value, String projectId){
		if (project_id.equals(projectId) && progressBar != null) {
			progressBar.setProgress((int)(value * 100));
		}
	}

	/**
	 * Called when a transfer ends. With 3 attachments, the first and second completions raise the
	 * index to 1 and 2 and upload those entries. The third raises it to 3, which is at least
	 * attaCount, so the broadcast is sent.
	 */
	public void start(String projectId) {
		if (!IsSendBroadCast || sendBroadcastObject == null) {
			return;
		}

		if (project_id.equals(projectId)) {
			uploadAttaNum++;
			if (uploadAttaNum >= attaCount) {
				sendBroadCast(sendBroadcastObject);
			} else if (sendBroadcastObject.Attachments != null && sendBroadcastObject.Attachments.size() > 0) {
				sendAttachment(sendBroadcastObject.Attachments.get(uploadAttaNum));
			}
		}
	}

	// 判断是否是发广播而上传的附件文件
	public boolean shareUploadAtta(TransferingProject transferingProject) {
		if (sendBroadcastObject == null || !IsSendBroadCast) {
			return false;
		}

		List<BroadcastAttachmentContract> attachments = sendBroadcastObject.Attachments;
		Boolean isSameFileName = false;

		for (BroadcastAttachmentContract attachment : attachments) {
			if (attachment.DisplayFileName.equals(transferingProject.getFileName())) {
				isSameFileName = true;
				project_id = transferingProject.getProjectID();
				break;
			}
		}

		return isSameFileName;
	}

	// 附件文件上传
	public void sendAttachment(BroadcastAttachmentContract attachment) {

		// Without an app base or client, it posts CLIENT_FAIL so the handler resets state and
		// shows the offline toast.
		if(UTUAppBase.getUTUAppBase() == null || UTUAppBase.getUTUAppBase().getClient() == null){
			handler.sendEmptyMessage(CLIENT_FAIL);
			return;
		}
		if (attachment != null) {
			progressBar.setVisibility(View.VISIBLE);
			// Uploads as a broadcast attachment tagged with the broadcast id. Completion comes
			// back through start.
			UTUAppBase.getUTUAppBase().getClient().sendServerFile(
					attachment.FileFullPath, attachment.FilePath, null,
					attachment.BroadcastID, FileTransferTypeEnum.BroadcastAttachment);
		}
	}

	public BroadcastContract getBroadCastObject() {
		return this.sendBroadcastObject;
	}
	public boolean isSendingBroadCast(){
		return IsSendBroadCast;
	}

	/**
	 * Returns "" in place of a null or empty id.
	 */
	public static String attachmentProjectId() {
		return TextUtils.isEmpty(project_id) ? "" : project_id;
	}
	/**
	 * project_id and progressBar are left unchanged.
	 */
	public void resetObject(){
		timeRecord = 0;
		sendBroadcastObject = null;
		IsSendBroadCast = false;
		uploadAttaNum = 0;
		attaCount = 0;
	}
	// 发送广播
	public void sendBroadCast(BroadcastContract broadcastObject){
		UTUAppBase.getUTUAppBase().getClient().asyncQuery(BroadcastMessageTypeEnum.UploadBroadCastToServer.value(), broadcastObject, new UTUCallback() {
			@Override
			public void onTimeout() {
				super.onTimeout();
				Message message = new Message();
				message.what = TO_SERVER_BROADCAST;
				message.arg1 = 0;			//是否提示
				message.obj = App.current().getString(Utils.getStringId(App.current(),"broadcast_send_timeout"));
				handler.sendMessage(message);
			}
			@Override
			public void onComplete(byte[] data) {
				// The reply decodes to a success flag and a message. On failure, the server's
				// message is what gets toasted.
				UTUTuple2<Boolean, String> result = UTUTuple2.getInstance(
						data, Boolean.class, String.class);
				Message msg = new Message();
				msg.what = TO_SERVER_BROADCAST;
				if (result.Item1 == false) {
					msg.arg1 = 0;			//是否提示
					msg.obj = result.Item2;
				} else {
					msg.arg1 = 1;
					msg.obj = App.current().getString(Utils.getStringId(App.current(),"broadcast_send_success"));
				}

				handler.sendMessage(msg);
			}

			@Override
			public void onError(CallbackErrorTypeEnum errorType,
					String errorMessage) {
				super.onError(errorType, errorMessage);
				Message message = new Message();
				message.what = TO_SERVER_BROADCAST;
				message.arg1 = 0;			//是否提示
				message.obj = errorMessage;
				handler.sendMessage(message);
			}
		}, 30000);


	}

}
