/*
 * Shows a list of broadcast messages, each row with title, time, sender, an optional "find more"
 * link and a row of attachment links, and downloads and opens those attachments. A tap on an
 * attachment opens a local copy whose SHA-1 matches; otherwise it asks the server for the
 * download, directly on Wi-Fi or after a confirm dialog. A successful request records its project
 * id in the projects map shared with BroadcastMsgActivity and sends code 2003 to uiHandler, which
 * calls fileHandler to start receiving and to register a progress listener. Progress comes back as
 * 2001 messages that setProcessValue turns into the bar value, or into the finished state that
 * opens the file. getView re-attaches the listener for rows whose message still has a transfer in
 * projects.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.brinemex.u8ma.utils.FileUtils;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.UTUConstants;
import com.galnovex.u8.ece.utu.activity.BroadcastMsgActivity;
import com.galnovex.u8.ece.utu.activity.ChatActivityContans;
import com.galnovex.u8.ece.utu.base.FileManager.UTUFileTransferingListener;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.utlis.FileTools;
import com.galnovex.u8.ece.utu.base.utlis.UUNetworkManager;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastAttachmentContract;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastContract;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadFileContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadReturnInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileManagerMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileTransferTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BroadcastMsgListAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * Holds the child views of one inflated row; it is stored as the row's tag so recycled rows
	 * skip findViewById.
	 */
	class BroadcastView {
		LinearLayout llDate;
		TextView tvSourceUserId;
		TextView tvDate;
		TextView tvTitle;
		TextView tvTime;
		TextView tvMsg;
		TextView tvMore;
		TextView tvFile;
		LinearLayout tv_fileLayout;
		RelativeLayout rl_filesLayout;
		ProgressBar file_progress;
	}

	/**
	 * Message.what sent to the activity's handler when "find more" is tapped; arg1 carries the row
	 * position.
	 */
	public final static int SHOW_DETAILS = 100;
	private List<BroadcastContract> broadcastList = new ArrayList<BroadcastContract>();
	private Context context;
	private SimpleDateFormat formatter2 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	private Handler handler;
	private String FILE_PATH;
	/**
	 * Shared with the activity: maps a message id to the visibility value applied to that row's
	 * progress bar.
	 */
	private HashMap<String, Integer> progress_Num;
	/**
	 * Shared with the activity: maps a download project id to the broadcast id it belongs to;
	 * getView searches its values to find rows with a transfer.
	 */
	private HashMap<String, String> projects;
	private UTUAppBase myApp;
	private ChatData chatdata;

	public BroadcastMsgListAdapter(Context ctx,
			List<BroadcastContract> broadcastList, Handler handler) {
		this.context = ctx;
		if (broadcastList != null) {
			this.broadcastList = broadcastList;
		} else {
			this.broadcastList = new ArrayList<BroadcastContract>();
		}
		this.handler = handler;
		this.FILE_PATH = ChatActivityContans.getFilePath(ctx);
		myApp = UTUApplication.getUTUAppBase();
		// The context must be a BroadcastMsgActivity, because the two maps above are taken from
		// its fields, so this adapter and the activity read and write the same maps.
		BroadcastMsgActivity broadcastmsg = (BroadcastMsgActivity) context;
		progress_Num = broadcastmsg.progress_Num;
		projects = broadcastmsg.projects;
		chatdata = new ChatData(ctx);
	}

	public int getCount() {
		return broadcastList.size();
	}

	public Object getItem(int position) {
		return broadcastList.get(position);
	}

	/**
	 * In range this is the position itself; any other position gets 0.
	 */
	public long getItemId(int position) {
		if (position < broadcastList.size()) {
			return position;
		} else {
			return 0;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BroadcastContract broadcastContract = (BroadcastContract) getItem(position);
		BroadcastView broadcastView = null;
		if (convertView == null) {
			broadcastView = new BroadcastView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.broadcast_list_item, null);
			broadcastView.llDate = (LinearLayout) convertView
					.findViewById(R.id.ll_broadcast_date);
			broadcastView.tvDate = (TextView) convertView
					.findViewById(R.id.broadcast_date)
					.findViewById(R.id.tv_dateline);
			broadcastView.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_broadcast_listitem_title);
			broadcastView.tvTime = (TextView) convertView
					.findViewById(R.id.tv_broadcast_listitem_time);
			broadcastView.tvMsg = (TextView) convertView
					.findViewById(R.id.tv_broadcast_listitem_msg);
			broadcastView.tvMore = (TextView) convertView
					.findViewById(R.id.tv_broadcast_more);
			broadcastView.tvSourceUserId = (TextView) convertView
					.findViewById(R.id.tv_broadcast_listitem_sourceUserID);
			broadcastView.tvFile = (TextView) convertView
					.findViewById(R.id.tv_broadcast_listitem_file);
			broadcastView.tv_fileLayout =  (LinearLayout) convertView.findViewById(R.id.tv_broadcast_listitem_file_layout);
			broadcastView.rl_filesLayout = (RelativeLayout)convertView.findViewById(R.id.tv_broadcast_files_rlayout);
			broadcastView.file_progress=(ProgressBar)convertView.findViewById(R.id.attachment_progress);
			convertView.setTag(broadcastView);
		} else {
			broadcastView = (BroadcastView) convertView.getTag();
		}
		// The date bar text is "yyyy-MM-dd " plus a weekday name; the time line shows minutes.
		broadcastView.tvDate.setText(getDateStr(broadcastContract.SendTime));
		broadcastView.tvTime.setText(formatter2
				.format(broadcastContract.SendTime));
		broadcastView.tvTitle.setText(broadcastContract.Title);
		broadcastView.tvMsg.setText(broadcastContract.Msg);
		// 获得消息源
		String sourceId = broadcastContract.SourceUserID;
		PersonInfo personinfo = chatdata.getPersonInfo(sourceId);
		if (personinfo != null) {
			broadcastView.tvSourceUserId.setText(personinfo.UserName);
		} else {
			// With no local person record, the part before the first "@" is shown, e.g.
			// "alice@host" becomes "alice"; an id that starts with "@" (index 0) or has none is
			// shown whole.
			int index = sourceId.indexOf("@");
			if (index > 0) {
				sourceId = sourceId.substring(0, index);
				broadcastView.tvSourceUserId.setText(sourceId);
			} else {
				broadcastView.tvSourceUserId.setText(sourceId);
			}
		}
		// 附件的显示
		broadcastView.rl_filesLayout.removeAllViews();
		// The attachment area is only shown when the first attachment has a display name; later
		// attachments with an empty name are skipped inside the loop.
		if (broadcastContract.Attachments != null
				&& broadcastContract.Attachments.size() > 0
				&& !TextUtils
						.isEmpty(broadcastContract.Attachments.get(0).DisplayFileName)) {

			for (int i = 0; i < broadcastContract.Attachments.size(); i++) {

				BroadcastAttachmentContract obj=broadcastContract.Attachments.get(i);

				if (!TextUtils.isEmpty(obj.DisplayFileName)) {
					// Ids are 1200, 1300, 1400... by index; each link after the first is placed
					// RIGHT_OF the one before (1300 goes right of 1200), and the first gets leftId
					// 0, which pins it to the top left.
					RelativeLayout textview = getTextView(1200 + (100 * i),
							((i >= 1) ? (1200 + (i - 1) * 100) : 0),
							obj.DisplayFileName,
							obj);
					// 保存附件信息
					textview.setTag(obj);
					broadcastView.rl_filesLayout.addView(textview);
				}
			}

			broadcastView.rl_filesLayout.setTag(broadcastContract);
			broadcastView.tv_fileLayout.setVisibility(View.VISIBLE);
		} else {
			broadcastView.tv_fileLayout.setVisibility(View.GONE);
		}

		if (broadcastContract.Additional != null
				&& !Utils.isNullOrEmpty(broadcastContract.Additional.HyperLink)) {
			broadcastView.tvMore.setVisibility(View.VISIBLE);
			broadcastView.tvMore.setText(Html.fromHtml(String.format(
					"<a href=\"%1$s\">%2$s</a> ",
					broadcastContract.Additional.HyperLink,
					this.context.getString(R.string.findMore))));
			// The position goes into the tag because the same listener object is built per bind
			// and reads the row index from the view at click time.
			broadcastView.tvMore.setTag(position);
			broadcastView.tvMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Object index = v.getTag();
					if (index != null) {
						int i = Integer.valueOf(index.toString());
						Message msg = new Message();
						msg.what = SHOW_DETAILS;
						msg.arg1 = i;
						handler.sendMessage(msg);
					}
				}
			});
		} else {
			broadcastView.tvMore.setVisibility(View.GONE);
		}

		// The date bar appears on the first row and wherever the previous item's year, month or
		// day differs, so it separates days only if the list is ordered by send time.
		if (position == 0) {
			broadcastView.llDate.setVisibility(View.VISIBLE);
		} else {
			BroadcastContract lastBroadcast = broadcastList.get(position - 1);
			if (lastBroadcast.SendTime.getYear() == broadcastContract.SendTime
					.getYear()
					&& lastBroadcast.SendTime.getMonth() == broadcastContract.SendTime
							.getMonth()
					&& lastBroadcast.SendTime.getDate() == broadcastContract.SendTime
							.getDate()) {
				broadcastView.llDate.setVisibility(View.GONE);
			} else {
				broadcastView.llDate.setVisibility(View.VISIBLE);
			}
		}
		
		// Finds the project id whose value is this message id: HashMap iterates values() and
		// keySet() in the same order, so the same index in both copies gives the matching key.
		if(projects.containsValue(broadcastContract.MessageID)){
			List<String> valueList = new ArrayList<String>(projects.values());
		    int index = valueList.indexOf(broadcastContract.MessageID);
			List<String> keyList = new ArrayList<String>(projects.keySet());
			String key = keyList.get(index);
			View fileParentLayout=(View)broadcastView.rl_filesLayout.getParent();
			// fileHandler reads the project id from this parent's tag, so it must be set before
			// the delayed call runs.
			fileParentLayout.setTag(key);
			
			final View filesLayout=broadcastView.rl_filesLayout;
			// Re-registers the progress listener about one second later (postAtTime on uptime plus
			// 1000 ms), with IsDownLoad false so no new receive starts.
			uiHandler.postAtTime(new Runnable(){
				@Override
				public void run() {
					fileHandler(filesLayout,false);
				}},SystemClock.uptimeMillis()+1000);
		} 
		
		// The visibility constant comes from the shared map keyed by message id.
		broadcastView.file_progress.setVisibility(progress_Num.get(broadcastContract.MessageID));
		return convertView;
	}

	/**
	 * Builds one attachment link: a RelativeLayout clickable through this adapter, holding the
	 * underlined blue file name at child 0 and a gray download-state label at child 1.
	 */
	RelativeLayout getTextView(int id, int leftId, String text,
			final BroadcastAttachmentContract attachment) {
		RelativeLayout textLayout = new RelativeLayout(context);
		textLayout.setOnClickListener(this);
		textLayout.setId(id);

		LayoutParams parentParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (leftId > 0) {
			parentParams.addRule(RelativeLayout.RIGHT_OF, leftId);
		} else {
			parentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
					RelativeLayout.TRUE);
			parentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
					RelativeLayout.TRUE);
		}
		// A 10dp right margin keeps neighbouring links apart.
		parentParams.setMargins(0, 0, Utils.dip2px(this.context, 10), 0);
		textLayout.setLayoutParams(parentParams);

		LayoutParams textParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		textParams
				.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The name is laid out left of the label whose id is id+102 (e.g. 1302 for link 1200), so
		// a long name does not overlap it.
		textParams.addRule(RelativeLayout.LEFT_OF, id + 100 + 2);
		TextView textContent = new TextView(context);
		textContent.setText(Html.fromHtml(String.format(
				"<u style='color:blue;'>%1$s</u>", text)));
		textContent.setTextColor(Color.BLUE);// 点亮字体颜色
		textContent.setLayoutParams(textParams);
		textLayout.addView(textContent, 0);

		RelativeLayout.LayoutParams sizeParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sizeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		sizeParams
				.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		
		TextView sizeContent = new TextView(context);
		// The label shows "downloaded" only when a local file with the matching SHA-1 is found by
		// isExiststFile.
		boolean isExist = isExiststFile(attachment);
		if (isExist) {
			sizeContent.setText(context
					.getString(R.string.broadcast_file_yes_download));
		} else {
			sizeContent.setText(context
					.getString(R.string.broadcast_file_no_download));
		}
		sizeContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		sizeContent.setTextColor(Color.parseColor("#cccccc"));
		sizeContent.setId(id + 100 + 2);
		sizeContent.setLayoutParams(sizeParams);
		textLayout.addView(sizeContent, 1);
		return textLayout;
	}

	/**
	 * Date.getDay() gives 0 to 6 and is used directly as the index into UTUConstants.WEEKDAYS.
	 */
	private String getDateStr(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd ");
		return String.format(formatter.format(date)
				+ UTUConstants.WEEKDAYS[date.getDay()]);
	}

	// OnClick按钮的点击事件
	@Override
	public void onClick(final View view) {
		if (view.getTag() != null) {
			final BroadcastAttachmentContract attachment = (BroadcastAttachmentContract) view
					.getTag();
			// 先从本地读取文件
			if (openFile(attachment)) {
				return;
			}

			// 查看当前网络环境
			if (UUNetworkManager.getNetWorkType(context).equalsIgnoreCase(
					"wifi")) {
				downLoadMethod(view, attachment);
			} else {
				// 非wifi环境显示提示
				String prompt = String.format(
						context.getString(R.string.broadcast_file_prompt_msg),
						attachment.DisplayFileName,
						FileTools.getFileSize(attachment.FileSize));
				AlertDialog.Builder builder = new AlertDialog.Builder(context)
						.setTitle(R.string.prompt).setMessage(prompt);

				final View v = view;
				builder.setPositiveButton(R.string.broadcast_yes_tips,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								downLoadMethod(v, attachment);
							}

						});
				builder.setNegativeButton(R.string.broadcast_cancel_tips,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.create().show();

			}
		}

	}

	/**
	 * 尝试打开文件，如果文件存在就打开，否则不进行任何操作，返回false
	 */
	public boolean openFile(BroadcastAttachmentContract attachment) {
		// Only the last path segment of the display name is used, so the file is looked up
		// directly under FILE_PATH.
		File f = new File(FILE_PATH + localFileName(attachment.DisplayFileName));
		f = openFile(f, attachment);
		if (f != null) {
			Intent intent = new Intent();
			/* 设置intent的Action属性 */
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			String type = FileTools.getMIMEType(f);
			/* 设置intent的data和Type属性 */
			intent.setDataAndType( /* uri */FileUtils.getFileUri(context, f), type);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			/* 跳转 */

			try {
				context.startActivity(intent);
			} catch (Exception e) {
				try {
					Intent intent4 = new Intent();
					intent4.setType("file/*"); // 查看类型
					intent4.setAction(Intent.ACTION_GET_CONTENT);
					context.startActivity(intent4);
				} catch (ActivityNotFoundException e1) {
					Uri uri = Uri.parse("market://search?q=rar");
					Intent intent4 = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent4);
				}
			}
			// True means a matching file was found, whether or not an app could be launched.
			return true;
		}
		return false;
	}

	/**
	 * Returns the local file whose SHA-1 equals the attachment's, trying the plain name first and
	 * then the numbered names "name(01).ext" to "name(999).ext"; returns null when the plain name
	 * does not exist or nothing matches.
	 */
	public File openFile(File src, BroadcastAttachmentContract attachment) {
		String fileName = src.getName();
		if (src.exists()) {
			String fileSHA1 = Utils.getFileSHA(src.getPath());
			if (attachment.FileSHA1.equals(fileSHA1)) {
				return src;
			}
			String head = "";
			String foot = "";
			if (fileName.lastIndexOf(".") >= 0) {
				head = fileName
						.substring(0, fileName.lastIndexOf("."));
				foot = fileName.substring(fileName.lastIndexOf("."));
			}
			for (int i = 1; i < 1000; i++) {
				String newfilePath = src.getParent() + "/" + head + "("
						+ (i < 10 ? "0" + i : i) + ")" + foot;
				File temp = new File(newfilePath);
				// A missing numbered name is skipped rather than ending the search, so all 999
				// candidates are checked.
				if (temp.exists()) {
					fileSHA1 = Utils.getFileSHA(newfilePath);
					if (attachment.FileSHA1.equals(fileSHA1)) {
						return temp;
					}
				}
				src = temp;
			}
		}
		return null;
	}

	/**
	 * 下载方法
	 */
	public void downLoadMethod(View v,
			final BroadcastAttachmentContract attachment) {
		// Downloads need a connected client; otherwise the user only sees the offline toast.
		if (UTUAppBase.getUTUAppBase() != null
				&& UTUAppBase.getUTUAppBase().getClient() != null
				&& UTUAppBase.getUTUAppBase().getClient().getConnected()) {
			// A size of zero or less goes to uiHandler as code 1, which shows the message as a
			// toast.
			if (attachment.FileSize <= 0) {
				Message msgError = new Message();
				msgError.what = 1;
				msgError.obj = context.getResources().getString(
						R.string.broadcast_file_no_size);
				uiHandler.sendMessage(msgError);
				return;
			}
			List<String> fileIDs = new ArrayList<String>();
			fileIDs.add(attachment.FileID);
			DownloadFileContract downloadfile = new DownloadFileContract();
			downloadfile.ChatID = attachment.BroadcastID;
			downloadfile.FileIDs = fileIDs;
			downloadfile.FileType = FileTransferTypeEnum.BroadcastAttachment;
			// The received file is written under FILE_PATH with the display name's last segment,
			// the same path openFile and isExiststFile look up afterwards.
			downloadfile.RecFilePath = FILE_PATH + localFileName(attachment.DisplayFileName);
			downloadfile.NetType = UUNetworkManager.getNetWorkType(context);
			File file=new File(FILE_PATH);
			if(!file.exists()){
				// mkdir creates only the last directory level.
				file.mkdir();
			}

			// v is the tapped attachment link; its parent is the row's attachment container and
			// that container's parent is the layout that fileHandler reads the project id from.
			final View filesLayout=v;
			myApp.getClient().asyncQuery(FileManagerMessageTypeEnum.DownloadFile, downloadfile,
					new UTUCallback() {
						@Override
						public void onComplete(byte[] arg0) {
							DownloadReturnInfoContract downloadReturnInfo = ContractBase
									.getInstance(DownloadReturnInfoContract.class,
											arg0);
							Message msgData = new Message();
							// One file id is requested, so only the first return entry is checked;
							// a failure goes to the toast path as code 1.
							if (!downloadReturnInfo.ReturnInfos.get(0).IsSuccess) {
								msgData.what = 1;
								msgData.obj = downloadReturnInfo.ReturnInfos
										.get(0).ErrorMessage;
							} 
							else {
								// 下载的附件id号
								String projectid = downloadReturnInfo.ReturnInfos.get(0).ProjectID;

								// 初始化接受器
								projects.put(projectid, attachment.BroadcastID);
								
								((View) filesLayout.getParent().getParent()).setTag(projectid);
								msgData.what = 2003;
								// Code 2003 hands the attachment container to fileHandler on
								// uiHandler's thread, with IsDownLoad true.
								msgData.obj = (View) filesLayout.getParent();
								
				            }
							uiHandler.sendMessage(msgData);
						}

					});

		} else {
			Toast.makeText(context, R.string.offiline_file_download_prompt,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 开始接收文件（IsDownLoad为true时），并监听下载进度
	 */
	public void fileHandler(View view,boolean IsDownLoad) {
		// Requires a connected client and a project id in the tag of the view's parent; with no
		// tag nothing happens.
		if (UTUAppBase.getUTUAppBase() != null
				&& UTUAppBase.getUTUAppBase().getClient() != null
				&& UTUAppBase.getUTUAppBase().getClient().getConnected()) {
			if (((View) view.getParent()).getTag() != null) {
				if(IsDownLoad){
					// Code 1003 makes the row's progress bar visible before receiving starts.
					setProcessValue(view, 1003,null);
					
					String projectid=""+((View)view.getParent()).getTag();
					myApp .getClient().getFileOutter().beginReceiveFile(projectid, FILE_PATH);
				}
			       
				UTUAppBase.getUTUAppBase().getClient().getUTUFileTransferingListener().setProcess(view,new UTUFileTransferingListener.DownLoadListener() {
							@Override
							public void updateProcess(View view, double num,int type) {	
								Message msg = new Message();
								msg.what = 2001;
								// The listener reports a fraction; it is sent as a percentage,
								// truncated, e.g. 0.456 becomes 45, with the transfer type in
								// arg2.
								msg.arg1 = ((Double) (num * 100)).intValue();
								msg.arg2 =type;
								msg.obj=view;
								uiHandler.sendMessage(msg);
							}
						});
			}
		} else {
			Toast.makeText(context, R.string.offiline_file_download_prompt,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 设置文件下载进度，及下载完成后的动作
	 * 
	 * @param v
	 *            : 附件所在的view，其父view中有进度条
	 * @param process
	 *            :需要设置的进度条值， 0---100 代表百分比，1002表示下载完成并打开文件，1003表示显示进度条
	 */
	public void setProcessValue(View v, int process, File f) {
		// v must sit inside a LinearLayout that contains the view R.id.attachment_progress; a
		// detached view (null parent) is ignored.
		LinearLayout view = (LinearLayout) v.getParent();
		if (view != null) {
			if (process == 1002) {
				// 下载完成 1. 显示文本 2. 打开文件
				RelativeLayout textLayout = (RelativeLayout) v;
				if (textLayout.getChildCount() > 0) {
					View textChild = textLayout.getChildAt(0);
					// 打开文件
					if (textChild.getTag() instanceof BroadcastAttachmentContract) {
						openFile((BroadcastAttachmentContract) textChild
								.getTag());
					}
					// 显示提示信息
					if (textChild instanceof RelativeLayout) {
						RelativeLayout sizeView = (RelativeLayout) textChild;
						if (sizeView.getChildCount() > 1) {
							TextView textSize = (TextView) sizeView
									.getChildAt(1);
							//动态改变提示文字
							textSize.setText(context
									.getString(R.string.broadcast_file_yes_download));
						}
					}
				}
				view.findViewById(R.id.attachment_progress).setVisibility(View.GONE);
			} else if (process == 1003) {
				view.findViewById(R.id.attachment_progress).setVisibility(View.VISIBLE);
			}else {
				 ((ProgressBar) view.findViewById(R.id.attachment_progress)).setProgress(process);
			} 
		}
	}

	/**
	 * Keeps only the last path segment, e.g. "a/b/c.txt" becomes "c.txt".
	 */
	private static String localFileName(String displayFileName) {
		return new File(displayFileName).getName();
	}

	/**
	 * True when openFile finds a file under FILE_PATH with the attachment's SHA-1, under the plain
	 * or a numbered name.
	 */
	public boolean isExiststFile(BroadcastAttachmentContract broadcast) {
		File file = new File(FILE_PATH + localFileName(broadcast.DisplayFileName));
		file = openFile(file, broadcast);
		if (file != null) {
			return true;
		}
		return false;
	}

	/**
	 * Receives results from the download callback and the progress listener: 1 shows msg.obj as a
	 * toast, 2 is ignored, 2001 updates progress, 2003 starts receiving.
	 */
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (msg.what == 1) {
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			} else if(msg.what==2) {
			} else if(msg.what==2001){
				if(msg.obj!=null){
					// A nonzero type below 100 percent updates the bar only for type 1; type 0 or
					// 100 percent counts as finished and goes through code 1002, which hides the
					// bar and opens the file.
					if(msg.arg2!=0 && msg.arg1!=100){
						if(msg.arg2==1){
							setProcessValue((View)msg.obj,msg.arg1, null);
						}
					}else{
						setProcessValue((View)msg.obj,1002, null);
					}
				}
			}else if(msg.what==2003){
				fileHandler((View)msg.obj, true);
			}
		}
	};
}
