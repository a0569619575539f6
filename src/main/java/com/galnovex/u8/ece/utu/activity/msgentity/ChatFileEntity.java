/*
 * Shows one file message in a chat list and drives its download or upload state. The constructor
 * splits the stored message text into a path, size, file ID, transfer state and project ID.
 * getChatView binds those values to a reused ChatFileView and picks a numeric status code. onClick
 * then either pauses a running download, starts one through getFile, or opens the local file with
 * an ACTION_VIEW intent. Transfer state lives in three places that change together: the
 * fileisdownload string, msgInfoText saved through ChatData, and the shared hashMap_File keyed by
 * project ID. getChatView must run before getFileStatus, isFileExist, getFile or onClick, because
 * they read _context, FILE_PATH and filePath, which it sets.
 */
package com.galnovex.u8.ece.utu.activity.msgentity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinemex.u8ma.utils.FileUtils;
import com.mivetec.es.communicate.framework.TransferingProjectManager;
import com.mivetec.es.communicate.framework.model.TransferingProject;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.ChatActivityContans;
import com.galnovex.u8.ece.utu.activity.adapter.ChatMsgViewAdapter;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.utlis.FileTools;
import com.galnovex.u8.ece.utu.base.utlis.UUNetworkManager;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadFileContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadFileToLocal;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadReturnInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileManagerMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileTransferTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.MessageSendedStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 文件聊天实体
 * 
 * 
 */
public class ChatFileEntity extends ChatEntity {
	/**  文件大小*/
	private double fileSize = 0;
	/** 传输进度*/
	private int progressValue = 0;
	/** 创建view*/
	private View leftView;
	/**
	 * Inflated once for outgoing messages, while leftView serves incoming ones; createView hands
	 * back whichever matches the direction.
	 */
	private View rightView;
	/**
	 * Bound by getChatView or SetPersonalInfo; mUIHandler only updates widgets once this is
	 * non-null, so progress posted before binding changes progressValue but not the screen.
	 */
	private ChatFileView viewHolder;
	/** 服务器文件路径*/
	private String SERVERFILE = "";
	/** 文件传输状态(success,false,sending,cancel)*/
	public String fileisdownload = "";
	/** 文本信息*/
	public String msgInfoText = "";
	/**
	 * Set by getChatView: true once an incoming file is complete, false when it is cancelled or
	 * not yet started.
	 */
	private boolean isDownLoad = false;
	/**
	 * Sixth field of incoming text; when non-empty, its last path segment names the local file
	 * instead of the path field's.
	 */
	public String downNameFile = "";
	/** 发起文件传输的项目ID*/
	private String project_id = "";

	/**
	 * what-codes for mUIHandler; GET_DOWNLOAD carries a server error message in obj.
	 */
	private static final int SET_IMAGE = 0;

	private static final int SET_PROGRESS = 1;

	private static final int GET_DOWNLOAD = 2;

	/** 文件标记*/
	
	private String _fileId = "";
	
	/**
	 * Holds the single _fileId of an incoming message and is sent as FileIDs in the download
	 * request.
	 */
	private List<String> _fileIDs = new ArrayList<String>();
	
	private UTUAppBase app;
	
	private ChatFileView chatFileView;

	/**
	 * Status code that getFileStatus turns into text: 1 outgoing done, 3 outgoing sending, 4
	 * failed, 5 incoming idle, 6 incoming done, 7 incoming with progress, 8 cancelled; starts at
	 * 3.
	 */
	private int fileSendStatus = 3;

	private ChatMsgViewAdapter adapter;
	
	private String chatId;
	
	private Context _context;
	
	/**
	 * Local path checked and opened on click; getChatView sets it to the raw path when sending, or
	 * to FILE_PATH plus the last segment when receiving.
	 */
	private String filePath;
	
	/**
	 * Download directory from ChatActivityContans, refreshed on each bind and used as the prefix
	 * for every received file name.
	 */
	private String FILE_PATH;
	
	private String fileName;
	
	/**
	 * Fallback name under FILE_PATH, used when an outgoing file's own path no longer exists.
	 */
	private String _imagePath;
	
	private String _msgFilePath;

	/**
	 * Incoming text uses ",.," separators, e.g. "docs/a.pdf,.,2048,.,F1,.,sending,.,P9,.,a.pdf"
	 * gives size 2048, file ID F1, state sending and project P9; missing trailing fields stay
	 * empty or 0, and a non-numeric size throws NumberFormatException.
	 */
	public ChatFileEntity(long ID, String headUri, String userName, Date time,
                          boolean isComeMsg, PersonCustomInfo person, String msgContent, String chatId) {
		super(ID, headUri, userName, time, isComeMsg, person);

		app = UTUApplication.getUTUAppBase();
		this.chatId = chatId;
		this._imagePath = "1ed59843-7427-4892-8670-cc3a2eee0f84.jpg";

		// 截取字符串变更为图片路径
		// 文件类型为 路径,.,文件大小,.,文件ID

		msgInfoText = msgContent;

		Log.d("*************", msgInfoText + "     " + chatId + "     " + ID);

		if (getIsComeMsg()) {
			// 收到消息 在获取图片路径的同时需要获取projectId
			// 路径,.,文件大小,.,文件ID,.,文件进度(success,false,sending),.,projectId,.,下载文件名
			String[] strSplit = msgContent.split(",\\.,");
			_msgFilePath = strSplit.length > 0 ? strSplit[0] : "";
			fileSize = strSplit.length > 1 ? Double
					.parseDouble(strSplit[1]) : 0;
			_fileId = strSplit.length > 2 ? strSplit[2] : "";
			fileisdownload = strSplit.length > 3 ? strSplit[3] : "";
			project_id = strSplit.length > 4 ? strSplit[4] : "";
			downNameFile = strSplit.length > 5 ? strSplit[5] : "";
			// Added even when empty, so the list always has exactly one entry.
			_fileIDs.add(_fileId);

		} else {// 发送消息
			// 路径,,.projectId,,.文件进度(success,false,sending)
			String[] strSplit = msgContent.split(",,\\.");

			_msgFilePath = strSplit.length > 0 ? strSplit[0] : "";
			project_id = strSplit.length > 1 ? strSplit[1] : "";
			fileisdownload = strSplit.length > 2 ? strSplit[2] : "";

			// 第一次发送时状态为空，记为sending
			if (fileisdownload.equalsIgnoreCase("")) {
				// An outgoing message with no state yet is marked sending: sendFileStatus appends
				// the state and project ID, saves the text and registers the project in
				// hashMap_File.
				sendFileStatus(2, null, "sending");
			}

		}

	}

	/** 获取文件虚拟路径服务器初路径*/
	public synchronized String getSERVERFILE() {
		return SERVERFILE;
	}

	/** 设置文件虚拟路径服务器初路径*/
	public synchronized void setSERVERFILE(String sERVERFILE) {
		SERVERFILE = sERVERFILE;
	}
	
	/** 获取文件标记Id*/
	public synchronized String getFileId() {
		return _fileId;
	}

	/** 设置文件标记Id*/
	public synchronized void setFileId(String _fileId) {
		this._fileId = _fileId;
	}
	
	/** 获取文件进度条*/
	public synchronized int getProgressValue() {
		return progressValue;
	}

	/** 设置文件进度条*/
	public synchronized void setProgressValue(int progressValue) {
		this.progressValue = progressValue;
	}

	/** 获取发送状态*/
	public synchronized int getFileSendStatus() {
		return fileSendStatus;
	}

	/** 设置发送状态*/
	public synchronized void setFileSendStatus(int fileSendStatus) {
		this.fileSendStatus = fileSendStatus;
	}
	/** 设置进度条值*/
	public synchronized void setProgressBar(int value) {
		// Stores the value at once so the next rebind sees it, then posts SET_PROGRESS so the
		// widgets change on the thread whose Looper created mUIHandler.
		Message message = new Message();
		message.what = SET_PROGRESS;
		this.progressValue = value;
		message.arg1 = value;
		mUIHandler.sendMessage(message);
	}

	/** 获取传输项目ID*/
	public synchronized String getProject_id() {
		return project_id;
	}

	/** 设置传输项目ID*/
	public synchronized void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	/** 获取文件路径*/
	public String getImagePath() {
		return _msgFilePath;
	}

	/**
	 * Changes the raw path only; filePath and the row pick it up on the next getChatView.
	 */
	public void setImagePaht(String imagePath) {
		this._msgFilePath = imagePath;
	}
	
	/**
	 * Called on each bind; the context and download directory are captured here for the click and
	 * status methods.
	 */
	@Override
	public ChatView getChatView(View convertView, ChatMsgViewAdapter adapter) {
		_context = adapter.getContext();
		this.setContext(_context);
		FILE_PATH = ChatActivityContans.getFilePath(_context);
		this.filePath = _msgFilePath;
		this.adapter = adapter;
		// On the first bind the widgets are found in convertView and the holder becomes its tag;
		// after that the holder is read back from the tag.
		if (viewHolder == null) {
			viewHolder = new ChatFileView(adapter.getContext());
			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.ivContent = (ImageView) convertView
					.findViewById(R.id.iv_imagecontent);
			viewHolder.llContent = (LinearLayout) convertView
					.findViewById(R.id.ll_contentpanel);
			viewHolder.flContent = (FrameLayout) convertView
					.findViewById(R.id.fl_imagecontent);
			viewHolder.flTitle = (TextView) convertView
					.findViewById(R.id.file_content_title);
			viewHolder.flSize = (TextView) convertView
					.findViewById(R.id.file_content_size);
			viewHolder.flStatus = (TextView) convertView
					.findViewById(R.id.file_content_status);
			viewHolder.ivfail = (ImageView) convertView
					.findViewById(R.id.iv_fail);
			viewHolder.flsendingprogressBar = (ProgressBar) convertView
					.findViewById(R.id.file_content_progress);

			viewHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_username);
			
			viewHolder.ivUserHead=(ImageView)convertView.findViewById(R.id.iv_userhead);;
			
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ChatFileView) convertView.getTag();

		}

		// 发送消息状态处理 调用 MessageSendedState
		if (getMessageSendedState() == MessageSendedStateEnum.fial) {
			fileSendStatus = 4;
			// A failed transfer with partial progress keeps the bar visible so that progress stays
			// on screen.
			if (this.progressValue > 0) {
				viewHolder.flsendingprogressBar.setVisibility(View.VISIBLE);
			} else {
				TransferingProject project = TransferingProjectManager
						.getInstance().get(this.project_id);
				if (project != null) {
					if (!project.isTransfering()) {
						this.setMessageSendedState(MessageSendedStateEnum.fial);
					}
				}
				viewHolder.flsendingprogressBar.setVisibility(View.GONE);

			}
		} else if (getMessageSendedState() == MessageSendedStateEnum.Sending) {
			fileSendStatus = 3;
			if (this.progressValue > 0) {
				this.setMessageSendedState(MessageSendedStateEnum.Sending);
			}
			viewHolder.flsendingprogressBar.setVisibility(View.VISIBLE);
		} else if (getMessageSendedState() == MessageSendedStateEnum.Sucessed) {
			fileSendStatus = 1;
			viewHolder.flsendingprogressBar.setVisibility(View.GONE);

		}

		// 根据 getIsComeMsg 获取 imagePath
		File file = null;
		if (getIsComeMsg()) {
			// 接收的消息
			this.filePath = FILE_PATH + localFileName(_msgFilePath);
			if (Utils.isNullOrEmpty(this.downNameFile)) {
				file = new File(FILE_PATH + localFileName(_msgFilePath));
			} else {
				file = new File(FILE_PATH + localFileName(this.downNameFile));
			}

			// 接收消息处理
			if (fileisdownload.equalsIgnoreCase("success")
					|| this.progressValue >= 100) {
				fileSendStatus = 6;
				isDownLoad = true;
				viewHolder.flsendingprogressBar.setVisibility(View.GONE);
			} else {
				// For a running download, a matching map entry with a transferingProject is
				// reported through fileResumedTransStarted; the bar is shown only once progress is
				// known (7), otherwise code 5.
				if (fileisdownload.equalsIgnoreCase("sending")) {
					// 从service内存中取文件进度
					HashMap<String, DownloadFileToLocal> hashMap_company = app.getClient().getUTUFileHandler().hashMap_File;
					if (hashMap_company!=null && hashMap_company.size() > 0) {
						DownloadFileToLocal downfile = hashMap_company
								.get(project_id);
						if (downfile != null && downfile.transferingProject!=null ) {
							app.getClient().getFileOutter().fileResumedTransStarted(downfile.transferingProject);
						}
					}
					if (this.progressValue > 0) {
						fileSendStatus = 7;
						viewHolder.flsendingprogressBar
								.setVisibility(View.VISIBLE);

					} else {
						fileSendStatus = 5;
						viewHolder.flsendingprogressBar
								.setVisibility(View.GONE);

					}

				} else if (fileisdownload.equalsIgnoreCase("cancel")) {
					// Clearing the project ID makes later clicks skip onClick's pause branch,
					// which needs a non-empty ID, and go to getFile instead.
					fileSendStatus = 8;
					isDownLoad = false;
					viewHolder.flsendingprogressBar.setVisibility(View.GONE);
					project_id = "";
				} else {
					fileSendStatus = 5;
					isDownLoad = false;
					viewHolder.flsendingprogressBar.setVisibility(View.GONE);
				}
			}
		} else {
			// The sender's own file supplies the title and size, with FILE_PATH plus _imagePath as
			// a fallback when it is gone.
			file = new File(_msgFilePath);
			if (!file.exists()) {
				file = new File(FILE_PATH + _imagePath);
			}

			// Any of the three success signals wins, and the shared state is written back as
			// Sucessed so later binds agree.
			if (getMessageSendedState() == MessageSendedStateEnum.Sucessed
					|| fileisdownload.equalsIgnoreCase("success")
					|| this.progressValue == 100) {
				fileSendStatus = 1;
				viewHolder.flsendingprogressBar.setVisibility(View.GONE);
				this.setMessageSendedState(MessageSendedStateEnum.Sucessed);
			} else {
				// Sending counts only when not failed; with no progress yet, an entry for the
				// project in hashMap_File still shows the bar as sending.
				if (fileisdownload.equalsIgnoreCase("sending")
						&& (getMessageSendedState() != MessageSendedStateEnum.fial)) {// 判断是否有文件正在传送
					
					if (this.progressValue > 0) {
						viewHolder.flsendingprogressBar
								.setVisibility(View.VISIBLE);
						this.setMessageSendedState(MessageSendedStateEnum.Sending);
						fileSendStatus=3;
					}
					else{
						DownloadFileToLocal downFile=app.getClient().getUTUFileHandler().hashMap_File.get(project_id);
						if(downFile!=null){
							viewHolder.flsendingprogressBar
							.setVisibility(View.VISIBLE);
							this.setMessageSendedState(MessageSendedStateEnum.Sending);
							fileSendStatus=3;
						}
					}

				}

			}
		}
		viewHolder.flStatus.setText(getFileStatus(fileSendStatus));
		viewHolder.flsendingprogressBar.setProgress(this.progressValue);

		// Names over 20 characters keep their first and last 8 around "...", e.g.
		// "quarterly_report_final_v2.pdf" becomes "quarterl...l_v2.pdf".
		this.fileName = file.getName();
		fileName = (fileName.length() > 20) ? fileName.substring(0, 8) + "..."
				+ fileName.substring(fileName.length() - 8, fileName.length())
				: fileName;

		viewHolder.flTitle.setText(this.fileName);

		// Incoming size comes from the message text; outgoing size is measured from the file
		// resolved above.
		if (getIsComeMsg()) {
			viewHolder.flSize.setText(FileTools.getFileSize(fileSize));

		} else {
			viewHolder.flSize.setText(FileTools.getFileSize(FileTools
					.getFileImageSize(file)));

		}
		// Only hides the name; a recycled row whose name was hidden is not shown again here.
		if (!adapter.getIsShowUserName()) {
			viewHolder.tvUserName.setVisibility(View.GONE);
		}
		convertView.setTag(viewHolder);
		chatFileView = viewHolder;
		return viewHolder;
	}

	/**
	 * Needs _context from getChatView; code 8 reuses status_02, and any code outside 1 to 8 gives
	 * an empty string.
	 */
	public String getFileStatus(int fileStatus) {
		String fileStatus_s = "";
		// 文件状态
		if (fileStatus == 1) {
			fileStatus_s = _context.getResources().getString(R.string.status_01);
		} else if (fileStatus == 2) {
			fileStatus_s = _context.getResources().getString(R.string.status_02);
		} else if (fileStatus == 3) {
			fileStatus_s = _context.getResources().getString(R.string.status_03);
		} else if (fileStatus == 4) {
			fileStatus_s = _context.getResources().getString(R.string.status_04);
		} else if (fileStatus == 5) {
			fileStatus_s = _context.getResources().getString(R.string.status_05);

		} else if (fileStatus == 6) {
			fileStatus_s = _context.getResources().getString(R.string.status_06);

		} else if (fileStatus == 7) {
			fileStatus_s = _context.getResources().getString(R.string.status_07);
		} else if (fileStatus == 8) {
			// 传送取消时文本状态提示为暂停
			fileStatus_s = _context.getResources().getString(R.string.status_02);
		}
		return fileStatus_s;
	}

	/**
	 * Inflates each direction's layout at most once; with a null adapter and nothing cached it
	 * returns null.
	 */
	@Override
	public View createView(ChatMsgViewAdapter adapter) {
		if (getIsComeMsg()) {
			if (leftView == null && adapter != null) {
				leftView = adapter.getInflater().inflate(
						R.layout.chatting_item_msg_file_left, null);
			}
			return leftView;
		}
		if (rightView == null && adapter != null) {
			rightView = adapter.getInflater().inflate(
					R.layout.chatting_item_msg_file_right, null);
		}
		return rightView;
	}

	/** 取接收文件名的最后一段作为本地文件名*/
	private static String localFileName(String name) {
		// Keeps the last path segment, e.g. "a/b/c.doc" gives "c.doc".
		return new File(name).getName();
	}

	/** 判断文件是否存在*/
	private boolean isFileExist() {
		// filePath must already be set by getChatView; a non-empty downNameFile redirects the
		// check to FILE_PATH plus its last segment.
		boolean fileEx;
		File file = new File(filePath);
		if (Utils.isNullOrEmpty(this.downNameFile)) {
			file = new File(filePath);
		} else {
			file = new File(FILE_PATH + localFileName(this.downNameFile));
		}
		fileEx = file.exists();
		return fileEx;
	}

	/**
	 * Taps on the icon, the frame and the content panel all go to onClick through imageClick.
	 */
	@Override
	public void SetPersonalInfo(ChatView chatView) {
		if (chatView instanceof ChatFileView) {
			viewHolder = (ChatFileView) chatView;
			viewHolder.ivContent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					imageClick();

				}
			});
			viewHolder.flContent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					imageClick();

				}
			});
			viewHolder.llContent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					imageClick();

				}
			});
		}

	}

	private void imageClick() {

		this.onClick();
	}

	/** 更新数据库文件信息和全局文件传输对象*/
	public void sendFileStatus(int type, String oldStr, String state) {
		// 消息类型 收到消息 type=1 发送消息 type=2
		DownloadFileToLocal dtl = new DownloadFileToLocal();
		// Type 1 swaps the state just before the project ID, e.g. "p,.,10,.,F,.,false,.,P9" with
		// old "false" and state "sending" ends "sending,.,P9"; type 2 appends state and project ID
		// and marks the entry _Type 1; either way the text is saved and a new map entry replaces
		// any one for the project.
		if (type == 1) {
			msgInfoText = msgInfoText.replace(",.," + oldStr + ",.,"
					+ project_id, ",.," + state + ",.,"
					+ project_id);
		} 
		else if (type == 2) {
			msgInfoText = msgInfoText + ",,." + state + ",,." + project_id;
			dtl._Type=1;
		}
		this.fileisdownload = state;
		ChatData chatlist = new ChatData(_context);
		chatlist.updateMsgText(getID(), msgInfoText);

		HashMap<String, DownloadFileToLocal> hashMap_File = app.getClient().getUTUFileHandler().hashMap_File;			
		dtl._Text = msgInfoText;
		dtl._ID = this.getID();

		hashMap_File.put(project_id, dtl);

	}

	/** 接收消息是否下载文件中是否有文件传送，查看是否需要下载对方发送的文件*/
	public void getFile() {
		// With no file ID but a project ID, the old path marks a "false" state as sending and asks
		// getFileOutter to receive the project; otherwise an offline-file request is sent
		// asynchronously after creating the directory (one level only).
		if (Utils.isNullOrEmpty(_fileId.trim())&&!Utils.isNullOrEmpty(project_id))	{// 旧方式下载
			Utils.reFileName(localFileName(_msgFilePath), ChatActivityContans.getFilePath(_context));
			this.sendFileStatus(1, "false", "sending");
			app.getClient().getFileOutter().beginReceiveFile(project_id, ChatActivityContans.getFilePath(this.getContext()));
		}				
		else 
		{
			DownloadFileContract downfile = new DownloadFileContract();
			downfile.ChatID = chatId;
			downfile.FileIDs = _fileIDs;
			downfile.FileType = FileTransferTypeEnum.OfflineFile;
			downfile.RecFilePath = FILE_PATH;		
			downfile.NetType = UUNetworkManager.getNetWorkType(_context);		   
			File dirFile=new File(FILE_PATH);
			if(!dirFile.exists()){
				dirFile.mkdir();
			}		
			FileCallBack callback=new FileCallBack();
			app.getClient().asyncQuery(FileManagerMessageTypeEnum.DownloadFile, downfile,callback);
		}
	}
	/**
	 * Reads only the first return info; on success any false or cancel marker becomes sending and
	 * is saved, on failure the error goes to a toast, and a null contract is ignored.
	 */
	public class FileCallBack extends UTUCallback{
		@Override
		public void onComplete(byte[] byteData) {
			DownloadReturnInfoContract dcontract=ContractBase.getInstance(DownloadReturnInfoContract.class, byteData);
			if(dcontract!=null&&dcontract.ReturnInfos.get(0).IsSuccess){				
				msgInfoText=msgInfoText.replace(",.,false", ",.,sending").replace(",.,cancel", ",.,sending").replace(",,.cancel", ",,.sending");
				fileisdownload="sending";
				ChatData db=new ChatData(_context);
				db.updateMsgText(getID(), msgInfoText);			
			}else{
				if (dcontract == null) {
					return;
				}
				Message message = new Message();
				message.obj = dcontract.ReturnInfos.get(0).ErrorMessage;
				message.what = GET_DOWNLOAD;
				mUIHandler.sendMessage(message);
			}
		}
		
	}

	/** 文件点击处理 */
	public void onClick() {
		// 点击方法 判断是否为文件-》是否存在-》否则查看是否为正在下载-》点击停止下载-》继续下载-》否则继续查看文件
		HashMap<String, DownloadFileToLocal> hashMap_File = app.getClient().getUTUFileHandler().hashMap_File;
		// 0: 未查找传输项目, 1: 找到传输项目, 2: 未找到传输项目
		int findState = 0;
		// Only a message in the sending state with a non-empty map looks up its project; findState
		// 2 marks an ID the map no longer holds.
		if (fileisdownload.equalsIgnoreCase("sending")
				&& hashMap_File != null && hashMap_File.size() > 0) {
			if (hashMap_File.containsKey(project_id)) {
				findState = 1;
			} else {
				findState = 2;
			}
		}
		// Only incoming downloads can be paused; clicking an outgoing message that is still
		// sending just returns.
		if (fileisdownload.equalsIgnoreCase("sending")
				&& !Utils.isNullOrEmpty(project_id) && findState == 1) {
			if (getIsComeMsg()) {
				//暂停文件下载
				hashMap_File.remove(project_id);
				// The rebuilt text keeps only four fields, so the project ID and download name are
				// dropped from storage along with the paused state.
				msgInfoText = _msgFilePath + ",.," + fileSize + ",.,"
						+ _fileId + ",.,cancel";
				fileisdownload = "cancel";
				viewHolder.flStatus.setText(this
						.getFileStatus(8));
				viewHolder.flsendingprogressBar.setVisibility(View.GONE);
				ChatData db = new ChatData(_context);
				db.updateMsgText(this.getID(), msgInfoText);
				
				app.getClient().getFileOutter().cancelTransfering(project_id, "cancelsendfile");			
				project_id = "";
			}
			return;
		}

		File file = null;
		if (getIsComeMsg()) {
			// A project ID the map no longer tracks is stale and is cleared before deciding what
			// to do.
			if (findState == 2) {
				project_id = "";
			}
			// Opening needs both the local file and a success state; if no app takes the intent, a
			// market search is tried, and failure there is ignored.
			if (isFileExist() == true && fileisdownload.equalsIgnoreCase("success")) // 接收文件在本地
			{
				// 定义Intent对象并设置FLAG为打开设备上本机上的文件
				if (Utils.isNullOrEmpty(this.downNameFile)) {
					file = new File(filePath);
				}else {
					file = new File(FILE_PATH + localFileName(this.downNameFile));
				}
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 设置Action为VIEW
				intent.setAction(Intent.ACTION_VIEW);
				// 取得文件类型
				String type = FileTools.getMIMEType(file);
				intent.setDataAndType(FileUtils.getFileUri(_context, file), type);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					// 触发类型选择dialog
					_context.startActivity(intent);
				} catch (Exception e) {
					try {
						Uri uri = Uri
								.parse("market://search?q=rar");
						Intent mainIntent = new Intent(Intent.ACTION_VIEW, uri);
						_context.startActivity(mainIntent); // 安装rar
					} catch (ActivityNotFoundException anf) {

					}

				}
			} else if (fileisdownload.equalsIgnoreCase("success")) { // 无返回
				return;

			} else {
				try {
					// A new download starts only when there is no file ID, the map is empty, or
					// the project has no entry, so a download the map already tracks is not
					// started twice.
					if(Utils.isNullOrEmpty(_fileId.trim())||(hashMap_File == null || hashMap_File.size() == 0)){
						
						this.getFile();
					}else{							
						DownloadFileToLocal dfl = hashMap_File.get(project_id);
						if(dfl==null){
							this.getFile();
						}
					}																
												 
				} catch (Exception e) {

				}
			}
		}

		else {
			// Outgoing files open only if the local copy still exists; otherwise the click is
			// ignored.
			if (isFileExist() == true) // 已存在在本机上的文件
			{
				file = new File(filePath);
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 设置Action为VIEW
				intent.setAction(Intent.ACTION_VIEW);
				// 取得文件类型
				String type = FileTools.getMIMEType(file);
				intent.setDataAndType(FileUtils.getFileUri(_context, file), type);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					// 触发类型选择dialog
					_context.startActivity(intent);
				} catch (Exception e) {
					try {
						Uri uri = Uri
								.parse("market://search?q=rar");
						Intent mainIntent = new Intent(Intent.ACTION_VIEW, uri);
						_context.startActivity(mainIntent);
					} catch (ActivityNotFoundException anf) {
					}

				}
			} else { // 所选文件不存在返回

				return;

			}

		}
	}

	public void saveFile(Bitmap bitMap, String fileName) throws IOException {
		
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the entity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SET_IMAGE:
				File file = new File(_msgFilePath);
				if (!file.exists()) {
					file = new File(
							FILE_PATH + _imagePath);
				}
				break;
			// Progress from 0 to 99 while not cancelled shows in-progress status (7 received, 3
			// sent) with the bar; 100 or more shows done (6 or 1) and hides it; e.g. arg1 42 on an
			// incoming file gives status 7 and bar 42.
			case SET_PROGRESS:
				if (viewHolder != null) {
					progressValue = msg.arg1;
					if (progressValue >= 0 && progressValue < 100
							&& !fileisdownload.equalsIgnoreCase("cancel")) {
						if (getIsComeMsg()) {
							fileSendStatus = 7;
						} else {
							fileSendStatus = 3;
						}
						viewHolder.flStatus.setText(getFileStatus(fileSendStatus));
						viewHolder.flsendingprogressBar.setVisibility(View.VISIBLE);
					} else if (progressValue >= 100) {
						if (getIsComeMsg()) {// 判断是否为消息接收方
							fileSendStatus = 6;
						} else {
							fileSendStatus = 1;
						}
						viewHolder.flStatus.setText(getFileStatus(fileSendStatus));
						viewHolder.flsendingprogressBar.setVisibility(View.GONE);
					}

					// Set in every case, so a cancelled or negative value still moves the bar
					// without changing the status text.
					viewHolder.flsendingprogressBar.setProgress(msg.arg1);
				}

				break;
			// Shows the server's error text; a null obj is shown as "null".
			case GET_DOWNLOAD:
				Toast.makeText(_context, msg.obj + "", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}

	};

}
