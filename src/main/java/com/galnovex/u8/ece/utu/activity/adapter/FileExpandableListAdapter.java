/*
 * Feeds an expandable list of discussion-group files: each group is a string key from file_list,
 * and its children are the GroupFileInfoContract entries that file_hashMap stores under that key.
 * Each child row switches among download, cancel-with-progress and browse states. The choice
 * depends on the progress map, on whether the file already sits in the local receive folder, and
 * on any transfer the shared file handler is still running. Download and cancel clicks go to the
 * app client, and progress reports come back through fileHandler into uiHandler, whose
 * handleMessage drives setProcessValue. A long press lets an admin or the file's creator delete
 * the file, and the result comes back through the handler field as a toast or a refresh broadcast.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinemex.u8ma.utils.FileUtils;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.ChatActivityContans;
import com.galnovex.u8.ece.utu.base.FileManager.UTUFileTransferingListener;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.base.utlis.FileTools;
import com.galnovex.u8.ece.utu.base.utlis.UUNetworkManager;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DeleteFileContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DeleteFileReturnContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadFileContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadFileToLocal;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadReturnInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileManagerMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileTransferTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.GroupFileInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own click, long-click and Handler.Callback listener, so one instance serves every
 * row and reads each row's identity from view tags rather than from positions.
 */
public class FileExpandableListAdapter extends BaseExpandableListAdapter
		implements View.OnClickListener, View.OnLongClickListener, Handler.Callback {
	/**
	 * Bound in the constructor with this adapter as the callback; the Looper-less constructor ties
	 * it to the constructing thread, so the adapter must be created on a Looper thread such as the
	 * UI thread.
	 */
	private Handler uiHandler;
	private Context context;

	/**
	 * Receive folder taken from ChatActivityContans; fileInFolder joins file names straight onto
	 * it, and download requests send it as the target path.
	 */
	private String FILE_PATH;
	/**
	 * 组列表
	 */
	private List<String> file_list = null;
	/**
	 * 子列表
	 */
	private HashMap<String, List<GroupFileInfoContract>> file_hashMap = null;

	/**
	 * Cache from creator ID to PersonInfo, so each creator is looked up in ChatData only once; a
	 * null lookup is cached too, and the row then shows an empty creator name.
	 */
	private HashMap<String, PersonInfo> person_HashMap;

	private PersonInfo personInfo;

	private String chat_Id;

	private ChatData chatData;

	private Dialog popupWindow;

	/**
	 * Set once in the constructor; when true, a long press opens the delete menu for every file,
	 * not just the user's own.
	 */
	private boolean isAdmins = false; // 是讨论组管理员

	SimpleDateFormat simpleDateFormat;

	/**
	 * Keyed by file ID, with integer progress held as strings that getChildView parses for each
	 * bound file; when the map is null, every row resets to the download state.
	 */
	private HashMap<String, String> progress_Num;

	/**
	 * Overwritten on every getChildView call, so it only ever holds the row bound most recently.
	 */
	private GroupFileInfoContract groupFileInfoContract;

	/**
	 * Created during field initialisation with the default Looper, so like uiHandler it runs on
	 * the constructing thread; what 1 shows msg.obj as a toast and what 2 broadcasts a refresh
	 * carrying msg.obj, which lets network callbacks reach the UI.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 2) {

				sendFileBroad(msg.obj.toString());
			}
		}
	};

	/**
	 * Set on each permitted long press and read by the delete button's callback when the server
	 * replies.
	 */
	private String selectFileIdString = "";
	private String createrIdString = "";

	private View rl_pare;

	/**
	 * Wraps the value in a REFRESH TranObject and sends it as an app broadcast; the delete path
	 * passes the deleted file's ID here.
	 */
	public void sendFileBroad(String chatId) {

		TranObject ob = new TranObject<String>(TranObjectType.REFRESH);
		ob.setObject(chatId);
		Intent itn = new Intent();
		itn.setAction("com.galnovex.u8.ece.utu.message");
		itn.putExtra("com.galnovex.u8.ece.utu.message.key", ob);
		context.sendBroadcast(itn);
	}

	/**
	 * Both tags read here are set in getChildView: file_title_size carries the creator ID and
	 * file_download carries the file ID.
	 */
	@Override
	public boolean onLongClick(View view) {
		UTUAppBase myApp = UTUApplication.getUTUAppBase();

		createrIdString = view.findViewById(R.id.file_title_size).getTag()
				.toString();

		// The creator match ignores case. Returning false leaves the long click unconsumed,
		// whether or not the menu opened.
		if (isAdmins
				|| myApp.getUserConfig().userId
						.equalsIgnoreCase(createrIdString)) {
			rl_pare = view;
			selectFileIdString = view.findViewById(R.id.file_download).getTag()
					.toString();
			ShowMenu();
		}

		return false;
	}

	/**
	 * Builds a black vertical layout holding one delete button and shows it in an AlertDialog that
	 * closes on an outside touch.
	 */
	@SuppressLint("ResourceAsColor")
	public void ShowMenu() {

		LinearLayout ll_rt = new LinearLayout(context);
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_rt.setOrientation(LinearLayout.VERTICAL);
		ll_rt.setPadding(0, 0, 0, 0);
		ll_rt.setGravity(Gravity.CENTER);
		rlp.setMargins(0, 0, 0, 0);
		ll_rt.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		ll_rt.setLayoutParams(rlp);
		LinearLayout.LayoutParams rlpBtn = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		rlpBtn.setMargins(0, 0, 0, 0);
		new ChatData(context);
		UTUAppBase myApp = UTUApplication.getUTUAppBase();
		Button btn = new Button(context);
		btn.setText(R.string.menu_RemoveFile);
		btn.setLayoutParams(rlpBtn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The dialog is dismissed before the asynchronous delete starts, and the request
				// carries only the one file chosen on long press.
				popupWindow.dismiss();
				DeleteFileContract request = new DeleteFileContract();
				List<String> fileIds = new ArrayList<String>();
				fileIds.add(selectFileIdString);
				request.FileIDs = fileIds;
				myApp.getClient().asyncQuery(
						FileManagerMessageTypeEnum.DeleteFile, request,
						new UTUCallback() {

							@Override
							public void onComplete(byte[] result) {
								DeleteFileReturnContract retr = ContractBase
										.getInstance(
												DeleteFileReturnContract.class,
												result);
								// A reply that fails to parse or has no FileInfos counts as
								// failure, and any other reply counts as success whatever
								// FileInfos holds; both outcomes are posted to handler rather than
								// touching views here.
								if (retr == null || retr.FileInfos == null) {
									Message msg = new Message();
									msg.what = 1;
									msg.obj = context.getResources().getString(
											R.string.delete_file_fail);
									handler.sendMessage(msg);
								} else {

									Message msg = new Message();
									msg.what = 2;
									msg.obj = selectFileIdString;
									handler.sendMessage(msg);
								}

							}
						});
			}
		});

		AddMenuBtn(btn, ll_rt);// 点击删除
		ll_rt.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		popupWindow = new AlertDialog.Builder(context).setView(ll_rt).create();

		popupWindow.setCanceledOnTouchOutside(true);
		popupWindow.show();
		// The window attributes are changed after show(), which makes the whole dialog 60 percent
		// opaque.
		WindowManager.LayoutParams lp =
				popupWindow.getWindow().getAttributes();
		lp.alpha = 0.6f;
		popupWindow.getWindow().setAttributes(lp);

	}

	/**
	 * Applies the shared menu button background and white text, then appends the button to the
	 * layout.
	 */
	public void AddMenuBtn(Button button, LinearLayout ll_rt) {

		button.setBackgroundResource(R.drawable.chat_menubtn);
		button.setTextColor(Color.rgb(255, 255, 255));
		ll_rt.addView(button);
	}

	/**
	 * The context is cast to Activity to read the launching intent, so a non-Activity context
	 * throws ClassCastException. chat_Id stays null when the intent has no GroupID extra, and is
	 * then sent as null in download requests.
	 */
	public FileExpandableListAdapter(Context context, boolean isAdmins,
			List<String> file_list,
			HashMap<String, List<GroupFileInfoContract>> file_hashMap,
			HashMap<String, String> progress_Num) {
		this.context = context;
		this.file_list = file_list;
		this.file_hashMap = file_hashMap;
		this.person_HashMap = new HashMap<String, PersonInfo>();
		this.chatData = new ChatData(context);
		// Two-digit year, then month, day, hours and minutes; applied to each file's CreateOn.
		simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
		this.progress_Num = progress_Num;
		this.isAdmins = isAdmins;

		FILE_PATH = ChatActivityContans.getFilePath(context);
		Intent intent = ((Activity) context).getIntent();
		if (intent.getStringExtra("GroupID") != null) {
			chat_Id = intent.getStringExtra("GroupID");
		}

		uiHandler = new Handler(this);
	}

	@Override
	public int getGroupCount() {
		return file_list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every name in file_list needs a list in file_hashMap, because a missing key makes get
		// return null here and in getChild.
		return file_hashMap.get(file_list.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return file_list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return file_hashMap.get(file_list.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions serve as IDs, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	TextView getTextView() {
		// The height of 55 is in pixels for AbsListView.LayoutParams, while setTextSize(16) is in
		// scaled pixels.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 55);
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding(15, 0, 0, 0);
		textView.setTextSize(16);
		textView.setTextColor(Color.BLACK);
		return textView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		FileGroupView GrViews;
		// Inflates the group layout once per recycled view and keeps its child views in a
		// FileGroupView stored as the tag.
		if (convertView == null) {
			GrViews = new FileGroupView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.file_group_item, null);
			GrViews.img_View = (ImageView) convertView
					.findViewById(R.id.img_file_group);

			// The indicator image is hidden, so the setSelected call below changes its state with
			// no visible effect.
			GrViews.img_View.setVisibility(View.GONE);

			GrViews.tv_Name = (TextView) convertView
					.findViewById(R.id.tv_file_group);
			convertView.setTag(GrViews);
		} else {
			GrViews = (FileGroupView) convertView.getTag();
		}
		GrViews.img_View.setSelected(isExpanded);
		GrViews.tv_Name.setText(file_list.get(groupPosition));

		return convertView;

	}

	/**
	 * View holder stored as a group row's tag.
	 */
	public class FileGroupView {
		public TextView tv_Name;
		public ImageView img_View;
	}

	/**
	 * View holder stored as a child row's tag; only the tags and contents are refreshed on each
	 * bind.
	 */
	private class FileListChildView {
		TextView tv_title, tv_size, tv_creater, tv_time, tv_down_num;
		Button btn_download, btn_browse, btn_cancel;
		RelativeLayout rl_download_file, rl_browse_file, rl_file_cancel;
		ProgressBar pb_num;
	}

	// 绑定子列表View
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		FileListChildView fileViews;
		if (convertView == null) {
			fileViews = new FileListChildView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.files_list_item, null);
			fileViews.tv_title = (TextView) convertView
					.findViewById(R.id.file_title);
			fileViews.tv_size = (TextView) convertView
					.findViewById(R.id.file_title_size);
			fileViews.tv_creater = (TextView) convertView
					.findViewById(R.id.file_title_creater);
			fileViews.tv_time = (TextView) convertView
					.findViewById(R.id.file_title_time);
			fileViews.btn_download = (Button) convertView
					.findViewById(R.id.file_download);
			fileViews.tv_down_num = (TextView) convertView
					.findViewById(R.id.file_down_num);
			fileViews.pb_num = (ProgressBar) convertView
					.findViewById(R.id.file_down_progress);
			fileViews.btn_browse = (Button) convertView
					.findViewById(R.id.file_browse);
			fileViews.btn_cancel = (Button) convertView
					.findViewById(R.id.file_cancel);
			fileViews.rl_download_file = (RelativeLayout) convertView
					.findViewById(R.id.rl_file_download);
			fileViews.rl_browse_file = (RelativeLayout) convertView
					.findViewById(R.id.rl_file_browse);
			fileViews.rl_file_cancel = (RelativeLayout) convertView
					.findViewById(R.id.rl_file_cancel);
			convertView.setTag(fileViews);
			// Listeners are attached only when a row is inflated; recycled rows keep them and get
			// fresh tags further down.
			convertView.setOnLongClickListener(this);
			fileViews.btn_download.setOnClickListener(this);
			fileViews.btn_browse.setOnClickListener(this);
			fileViews.btn_cancel.setOnClickListener(this);
		} else {
			fileViews = (FileListChildView) convertView.getTag();
		}

		groupFileInfoContract = file_hashMap.get(file_list.get(groupPosition))
				.get(childPosition);

		if (progress_Num != null) {

			fileViews.pb_num.setProgress(Integer.parseInt(progress_Num
					.get(groupFileInfoContract.ID)));

			// A positive value shows the progress bar and the cancel row and hides download, but
			// only when the bar is currently hidden, so a row already showing progress is left as
			// it is.
			if (Integer.parseInt(progress_Num.get(groupFileInfoContract.ID)) > 0) {

				if (fileViews.pb_num.getVisibility() == View.GONE) {
					fileViews.pb_num.setVisibility(View.VISIBLE);
					fileViews.rl_file_cancel.setVisibility(View.VISIBLE);
					fileViews.rl_download_file.setVisibility(View.GONE);

				}

			}

		}

		// A zero value, or a null map, puts the row back to the plain download state.
		if (progress_Num == null
				|| Integer.parseInt(progress_Num.get(groupFileInfoContract.ID)) == 0) {
			fileViews.pb_num.setVisibility(View.GONE);
			fileViews.rl_file_cancel.setVisibility(View.GONE);
			fileViews.rl_download_file.setVisibility(View.VISIBLE);
		}

		// 如果离线文件存在并且下载次数大于0，则直接显示浏览按钮
		File offliefile = fileInFolder(groupFileInfoContract.DisplayFileName);
		// fileInFolder returns null for a name that resolves outside the receive folder, and that
		// counts as not downloaded.
		boolean offlineExists = offliefile != null && offliefile.exists();

		fileViews.btn_browse.setTag(groupFileInfoContract); // 文件绑定为Tag形式，下校验文件是否存在

		// This check and the next are exact opposites, so exactly one of browse or download is
		// shown; they run after the progress block and override its choice for the download row.
		if (groupFileInfoContract.DownloadCount > 0 && offlineExists) {
			fileViews.rl_download_file.setVisibility(View.GONE);
			fileViews.rl_browse_file.setVisibility(View.VISIBLE);
		}
		// 如果离线文件不存在或下载次数为0，则显示下载按钮
		if (!offlineExists || groupFileInfoContract.DownloadCount == 0) {
			fileViews.rl_download_file.setVisibility(View.VISIBLE);
			fileViews.rl_browse_file.setVisibility(View.GONE);
		}

		fileViews.tv_down_num.setText(groupFileInfoContract.DownloadCount
				+ "次下载");
		String displayName = groupFileInfoContract.DisplayFileName;
		// Names over 20 characters keep their first 10 and last 10 characters: a 25-character
		// "abcdefghij12345klmnopqrst" shows as "abcdefghij...klmnopqrst".
		if (displayName.length() > 20) {
			String frontName = displayName.substring(0, 10);
			String backName = displayName.substring(displayName.length() - 10,
					displayName.length());
			displayName = frontName + "..." + backName;
		}
		fileViews.tv_title.setText(displayName);
		fileViews.tv_size.setText(""
				+ FileTools.getFileSize(groupFileInfoContract.FileSize) + "");
		// Creator ID tag, read by onLongClick for the ownership check.
		fileViews.tv_size.setTag(groupFileInfoContract.CreateBy);

		if (!person_HashMap.containsKey(groupFileInfoContract.CreateBy)) {
			personInfo = chatData.getPersonInfo(groupFileInfoContract.CreateBy);
			person_HashMap.put(groupFileInfoContract.CreateBy, personInfo);
		}
		personInfo = person_HashMap.get(groupFileInfoContract.CreateBy);

		fileViews.tv_creater.setText(personInfo != null ? personInfo.UserName : "");
		fileViews.tv_time.setText(simpleDateFormat
				.format(groupFileInfoContract.CreateOn));
		// File ID tags: onClick sends the download tag in the request and matches the cancel tag
		// against running transfers.
		fileViews.btn_download.setTag(groupFileInfoContract.ID);
		fileViews.btn_cancel.setTag(groupFileInfoContract.ID);

		// Transfers held by the shared file handler, keyed by transfer key; each entry's _Text
		// holds the ID of the file it downloads.
		HashMap<String, DownloadFileToLocal> hashMap_List = UTUAppBase
				.getUTUAppBase().getClient().getUTUFileHandler().hashMap_File;

		// 判断是否有某个文件正在下载，显示其进度条的当前值
		if (hashMap_List != null && hashMap_List.size() > 0) {

			for (Iterator<String> i = hashMap_List.keySet().iterator(); i
					.hasNext();) {
				String key = i.next();

				DownloadFileToLocal downloadFlieOfLocal = hashMap_List.get(key);

				// If this file is still transferring, for example after the row was recycled or
				// the list rebuilt, the row is put back into the started state and tagged with the
				// transfer key. After 2000 ms fileHandler re-registers btn_download for progress,
				// and only the first match is used.
				if (downloadFlieOfLocal != null
						&& downloadFlieOfLocal._Text != null
						&& downloadFlieOfLocal._Text
								.equalsIgnoreCase(groupFileInfoContract.ID)) {

					final View vw = fileViews.btn_download;

					fileViews.rl_download_file.setTag(key);
					setProcessValue(vw, 1003, null);
					// uptimeMillis is the clock postAtTime uses, so adding 2000 gives a two-second
					// delay.
					uiHandler.postAtTime(new Runnable() {
						@Override
						public void run() {
							fileHandler(vw);

						}
					}, SystemClock.uptimeMillis() + 2000);
					break;
				}
			}

		}

		return convertView;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are never selectable; all interaction comes from the buttons and the long-press
		// listener.
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.file_browse) {

			if (v.getTag() == null) {
				return;
			}
			GroupFileInfoContract itemFile = (GroupFileInfoContract) v.getTag();

			// A renamed name recorded by the transfer listener wins; otherwise the server's
			// DisplayFileName is used.
			String fileName = displayFileName(itemFile.ID);
			fileName = Utils.isNullOrEmpty(fileName) ? itemFile.DisplayFileName
					: fileName;
			File file = fileInFolder(fileName); // 存在名称不一致的风险

			// Opening needs the file to be inside the receive folder, present on disk, and to have
			// a download count other than zero.
			if (file != null && file.exists() && (itemFile.DownloadCount != 0)) {

				Intent baseintent = new Intent();
				baseintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				baseintent.setAction(android.content.Intent.ACTION_VIEW);

				String type = FileTools.getMIMEType(file);
				// The URI comes from FileUtils, and read permission is granted so the viewer app
				// can open it; FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context.
				baseintent.setDataAndType(FileUtils.getFileUri(context, file), type);
				baseintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					// If no viewer accepts the type, a generic content picker is tried; if nothing
					// handles that either, a store search intent is opened.
					context.startActivity(baseintent);
				} catch (Exception e) {
					// 选择一个文件打开
					Intent chooseIntent = new Intent();
					chooseIntent.setType("file/*");
					chooseIntent.setAction("android.intent.action.GET_CONTENT");
					try {
						context.startActivity(chooseIntent);
					} catch (ActivityNotFoundException e1) {
						// 安装打开文件的程序
						Uri uri = Uri
								.parse("market://search?q=rar");
						Intent it = new Intent(
								Intent.ACTION_VIEW, uri);
						context.startActivity(it);

					}
				}

			}

		} else if (v.getId() == R.id.file_cancel) {
			if (v.getTag() == null) {
				return;
			}

			// Resets the row to the download state at once, before the transfer itself is stopped.
			setProcessValue(v, 1001, null);
			UTUAppBase myApp = UTUApplication.getUTUAppBase();
			HashMap<String, DownloadFileToLocal> 
			hashMap_List = UTUAppBase
					.getUTUAppBase().getClient().getUTUFileHandler().hashMap_File;

			// Progress listeners are keyed by view; the key removed is this row's download button,
			// the same view fileHandler passes to setProcess, so no further progress reaches this
			// row.
			HashMap<View, UTUFileTransferingListener.DownLoadListener> file_List = UTUAppBase
					.getUTUAppBase().getClient()
					.getUTUFileTransferingListener().file_listener;
			if(file_List!=null&&file_List.size()>0){
				file_List.remove(((View) v.getParent().getParent())
						.findViewById(R.id.file_download));
			}
			if (hashMap_List != null && hashMap_List.size() > 0) {

				for (Iterator<String> i = hashMap_List.keySet().iterator(); i
						.hasNext();) {
					String key = i.next();

					DownloadFileToLocal downloadFlieOfLocal = hashMap_List
							.get(key);

					// Finds the transfer whose _Text equals the cancel button's file-ID tag,
					// cancels it by transfer key, and deletes its partly written file from the
					// receive folder.
					if (downloadFlieOfLocal != null
							&& downloadFlieOfLocal._Text
									.equalsIgnoreCase(v.getTag().toString())) {
						hashMap_List.remove(key);
						myApp.getClient().getFileOutter().cancelTransfering(key);
						File subFile = fileInFolder(downloadFlieOfLocal.downloadFileCommentContract.FileName);
						if (subFile != null && subFile.exists()) {
							subFile.delete();
						}
						// The loop must end right after the removal, because advancing the keySet
						// iterator after a direct map removal would throw
						// ConcurrentModificationException.
						break;
					}
				}

			}

		} else if (v.getId() == R.id.file_download) {

			// Downloads start only when the client is connected; otherwise a toast is shown and
			// nothing is sent.
			if(UTUAppBase.getUTUAppBase() != null && UTUAppBase.getUTUAppBase().getClient() != null&&UTUAppBase.getUTUAppBase().getClient().getConnected())
            {

			List<String> fileList = new ArrayList<String>();
			fileList.add(v.getTag().toString());

			// The row shows progress before the request goes out, so it already looks started
			// while waiting for the reply.
			setProcessValue(v, 1003, null);

			DownloadFileContract fileContract = new DownloadFileContract();
			fileContract.ChatID = chat_Id;
			fileContract.FileIDs = fileList;
			fileContract.FileType = FileTransferTypeEnum.DiscussionFile;
			fileContract.RecFilePath = FILE_PATH;
			fileContract.NetType = UUNetworkManager.getNetWorkType(context);

			File recFile = new File(FILE_PATH);
			// mkdir creates only the last folder level, so the parent of FILE_PATH must already
			// exist.
			if (!recFile.exists()) {
				recFile.mkdir();
			}

			UTUApplication
					.getUTUAppBase()
					.getClient()
					.asyncQuery(
							FileManagerMessageTypeEnum.DownloadFile,
							fileContract, new UTUCallback() {

								@Override
								public void onComplete(byte[] result) {

									DownloadReturnInfoContract downLoadInfo = ContractBase
											.getInstance(
													DownloadReturnInfoContract.class,
													result);
									// A reply that fails to parse is ignored, and the row keeps
									// its started look. Only the first ReturnInfos entry is read,
									// matching the single file ID sent.
									if (downLoadInfo == null) {
										return;
									}
									if (downLoadInfo.ReturnInfos.get(0).IsSuccess) {
										String projectID = downLoadInfo.ReturnInfos
												.get(0).ProjectID;

										((RelativeLayout) v.getParent()).setTag(projectID);

										fileHandler(v);
									} else {
										// The server's failure reason goes to handler and is shown
										// as a toast.
										Message msg = new Message();
										msg.what = 1;
										msg.obj = downLoadInfo.ReturnInfos
												.get(0).ErrorMessage;
										handler.sendMessage(msg);

									}

								}
							});
            }
			else{

			    Toast.makeText(context, R.string.offiline_file_download_prompt, Toast.LENGTH_SHORT).show();
                return;
			}

		}

	}

	/**
	 * 文件下载逻辑。。。 当前进度为下载多少%，接收完成也为100%，完成之后要将动作变为浏览..
	 * 
	 * @param v
	 */
	public void fileHandler(View v) {

		// Registers a listener for this view; each report becomes a Message for uiHandler, so
		// handleMessage applies it on uiHandler's thread rather than on the reporting thread.
		UTUAppBase.getUTUAppBase().getClient().getUTUFileTransferingListener().setProcess(v, new UTUFileTransferingListener.DownLoadListener() {

			@Override
			public void updateProcess(View obj, double process, int downOrTran) {

				Message msg = new Message();
				// The cast truncates, so a process of 0.375 becomes 37. The result must never
				// equal 1001 to 1003, because setProcessValue reads those values as state codes.
				msg.arg1 = (int) (process * 100);
				msg.arg2 = downOrTran;
				msg.obj = obj;

				uiHandler.sendMessage(msg);
			}
		});

	}

	/**
	 * Climbs two parents from the given button to the row layout and sets visibility and progress
	 * by view ID. 1001, 1002 and 1003 are state codes, and any other number is a progress
	 * percentage; the file argument is not read.
	 */
	public void setProcessValue(View view, int processNum, File file) {

		RelativeLayout rl_parent = (RelativeLayout) view.getParent()
				.getParent();

		if (rl_parent != null) {

			// The download row stays hidden, as the start state left it.
			if (processNum == 1002) { // 完成
				rl_parent.findViewById(R.id.rl_file_cancel).setVisibility(
						View.GONE);
				rl_parent.findViewById(R.id.rl_file_browse).setVisibility(
						View.VISIBLE);
				rl_parent.findViewById(R.id.file_down_progress).setVisibility(
						View.GONE);
				String fileName;
				TextView tv_view = (TextView) rl_parent
						.findViewById(R.id.file_title);

				for (List<GroupFileInfoContract> list : file_hashMap.values()) {

					for (GroupFileInfoContract itemInfo : list) {

						// Matches on the button's file-ID tag. The count is raised so that a later
						// rebind, which needs a count above zero and a file on disk, shows browse.
						// The break leaves only the inner list, so the outer loop keeps scanning
						// the other groups.
						if (itemInfo.ID.equals(view.getTag())) {
							fileName = displayFileName(itemInfo.ID);
							if (!Utils.isNullOrEmpty(fileName))
								tv_view.setText(fileName);
							itemInfo.DownloadCount += 1;
							break;
						}
					}

				}

			} else if (processNum == 1001) { // 取消

				((ProgressBar) rl_parent.findViewById(R.id.file_down_progress))
						.setProgress(0);
				rl_parent.findViewById(R.id.rl_file_cancel).setVisibility(
						View.GONE);
				rl_parent.findViewById(R.id.file_down_progress).setVisibility(
						View.GONE);
				rl_parent.findViewById(R.id.rl_file_download).setVisibility(
						View.VISIBLE);
			} else if (processNum == 1003) { // 开始下载
				((ProgressBar) rl_parent.findViewById(R.id.file_down_progress))
						.setProgress(0);
				rl_parent.findViewById(R.id.rl_file_cancel).setVisibility(
						View.VISIBLE);
				rl_parent.findViewById(R.id.rl_file_download).setVisibility(
						View.GONE);
				rl_parent.findViewById(R.id.file_down_progress).setVisibility(
						View.VISIBLE);
			} else { // 下载中
				((ProgressBar) rl_parent.findViewById(R.id.file_down_progress))
						.setProgress(processNum);
			}

		}

	}

	/**
	 * Applies the progress messages posted by fileHandler. arg1 is a percentage and arg2 is the
	 * transfer kind. arg2 == 0 means the download is done (a progress of 100 comes before that).
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// msg.obj must be a Button because it is cast. arg2 values other than 0 and 1 are ignored,
		// and returning true marks the message handled.
		if (msg.obj != null) {
			Button btn_id = (Button) msg.obj;
			if (msg.arg2 == 0) {

				setProcessValue(btn_id, 1002, null);

			}else if(msg.arg2 == 1){

				 setProcessValue(btn_id, msg.arg1, null);

			}
		}
		return true;
	}

	/**
	 * Joins the name onto FILE_PATH and returns the file only when its canonical path lies under
	 * the canonical folder path. A name such as "../x" that resolves outside the folder, a null
	 * name, or an IOException all give null.
	 */
	private File fileInFolder(String name) {
		if (name == null) {
			return null;
		}
		File file = new File(FILE_PATH + name);
		try {
			String basePath = new File(FILE_PATH).getCanonicalPath();
			// The trailing separator stops a sibling folder whose name merely begins with the same
			// text from passing the prefix check.
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			if (file.getCanonicalPath().startsWith(basePath)) {
				return file;
			}
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Scans every record of the transfer listener, and the last record whose fileid matches
	 * case-insensitively wins. It uses filenewname unless that is null or empty, then falls back
	 * to fileoldname. It returns "" when nothing matches, which callers treat as no renamed name.
	 */
	public String displayFileName(String fileID) {

		String newName = "";
		UTUAppBase myApp = UTUApplication.getUTUAppBase();
		for (HashMap<String, String> itemMap : myApp.getClient()
				.getUTUFileTransferingListener().filesJson) {

			if (itemMap.get("fileid").equalsIgnoreCase(fileID)) {
				newName = Utils.isNullOrEmpty(itemMap.get("filenewname")) ? itemMap
						.get("fileoldname") : itemMap.get("filenewname");
			}
		}
		return newName;
	}

}
