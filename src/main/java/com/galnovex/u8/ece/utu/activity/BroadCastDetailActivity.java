/*
 * Shows one broadcast taken from the intent's "broadcast" extra: recipients, title, text,
 * constraint-read flag, send time and a link for each attachment. Recipient names come from the
 * stored department tree, flattened into operator-type persons. When no tree is stored, it asks
 * the server, and a PUBLICGROUP message later triggers a reload through the handler. Tapping a
 * link opens a local copy whose SHA1 matches. Otherwise it requests a download and starts
 * receiving each returned project. FILE messages then drive the progress bar and, on completion,
 * open the file and relabel the link.
 */
package com.galnovex.u8.ece.utu.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinemex.u8ma.utils.FileUtils;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.db.PublicGroupData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.utlis.FileTools;
import com.galnovex.u8.ece.utu.base.utlis.UUNetworkManager;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastAttachmentContract;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastContract;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastUserContract;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadFileContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadReturnInfo;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadReturnInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileManagerMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileTransferTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfosContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserTypeEnum;
import com.galnovex.u8.ece.utu.common.Utils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BroadCastDetailActivity extends BaseActivity {

	private String project_Id;
	private TextView edit_users, edit_title, edit_content, edit_file,edit_time,broadcast_title;
	private RelativeLayout files_rlayout;
	private ProgressBar attachment_progress;
	private CheckBox ck_constrainread;
	
	/**
	 * Set by viewToValue; stays null without the extra, which is why loadDeptInfo checks it before
	 * redrawing recipients.
	 */
	private BroadcastContract broadCastObj;
	/**
	 * Operator persons from the department tree; while it is empty, chooseUserName shows raw user
	 * IDs.
	 */
	private List<PersonInfo> allPerson;
	private List<DeptInfo> deptInfos;
	private SimpleDateFormat dateFormat;

	/**
	 * Attachment names are appended straight to this string to form local paths.
	 */
	private String FILE_PATH;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broadcast_detail);
		initView();
	}

	public void initView() {
		
		attachment_progress=(ProgressBar)findViewById(R.id.attachment_progress);
		files_rlayout=(RelativeLayout)findViewById(R.id.broadcast_files_rlayout);
		
		edit_users = (TextView) findViewById(R.id.edit_users);
		edit_title = (TextView) findViewById(R.id.edit_title);
		edit_content = (TextView) findViewById(R.id.edit_content);
		edit_time=(TextView) findViewById(R.id.edit_time);
		edit_file=(TextView) findViewById(R.id.edit_file);
		ck_constrainread=(CheckBox) findViewById(R.id.ck_constrainread);

		broadcast_title = (TextView) findViewById(R.id.tv_broadcast_list_title);

		// Data loads only after every view is bound, because loadDeptInfo and viewToValue write
		// into them.
		initData();
	}

	public void initData() {		
		FILE_PATH = ChatActivityContans.getFilePath(BroadCastDetailActivity.this);
		allPerson = new ArrayList<PersonInfo>();

		dateFormat  =  new  SimpleDateFormat ( "yyyy-MM-dd HH:mm" ); 

		// Departments load before viewToValue, so names are ready on the first render;
		// broadCastObj is still null here, so the redraw inside loadDeptInfo is skipped.
		loadDeptInfo();
		
		if (getIntent().getSerializableExtra("broadcast") != null) {
			viewToValue();
		}
		
	}


	public void loadDeptInfo() {
		
		PublicGroupData publicData = new PublicGroupData(BroadCastDetailActivity.this);
		// A ParseException is swallowed, leaving deptInfos empty and allPerson unchanged, so
		// recipients show as IDs.
		try {
			deptInfos = new ArrayList<DeptInfo>();
			DeptInfosContract departmentDb = publicData
					.getTileData(UTUAppBase.getUTUAppBase());
			if (departmentDb != null && departmentDb.DeptInfos != null) {
				deptInfos.addAll(departmentDb.DeptInfos);
				// Persons are appended without clearing allPerson, so a reload adds them again;
				// the containment check in chooseUserName keeps each name once in the text.
				getPersonObject(deptInfos);
				// On a reload triggered by PUBLICGROUP, broadCastObj is already set, and the
				// recipient line is redrawn with names instead of IDs.
				if (broadCastObj != null)
					edit_users.setText(chooseUserName(broadCastObj.TargetUserIDs));
			} else {
				// no local department data yet, ask the server for all of it
				UTUAppBase.getUTUAppBase().getClient().getUserManager()
						.CompareDeptVersion("0001-01-01");
			}
		} catch (ParseException e) {
		}
	
	
	
}
	
	
	
	
	/**
	 * PUBLICGROUP only queues a department reload. FILE carries a String array: index 0 is a
	 * progress fraction and index 2 is a status compared case-insensitively. Arrays of two or
	 * fewer items are ignored.
	 */
	public void getMessage(TranObject<?> msg) {
		 switch (msg.getType()) {
		 case PUBLICGROUP:
			 handler.sendEmptyMessage(1);
			 break;
			 default:
			 break;
		 case FILE:
			 //Sending，Complete，Disruptted
			 String[] projectInfo = (String[])msg.getObject();
			 
			 
				 
				 if(projectInfo==null||projectInfo.length<=2)
			 		return;
			 	
			 	if (projectInfo[2].equalsIgnoreCase("Sending")) {
					if(attachment_progress.getVisibility()==View.GONE)
						attachment_progress.setVisibility(View.VISIBLE);
				
					// The fraction is scaled to a percent and truncated, so "0.5" becomes 50.
					attachment_progress.setProgress((int)(Float.parseFloat(projectInfo[0])*100.0));
				
			}else
			 	if (projectInfo[2].equalsIgnoreCase("Complete")) {
					
					// openAttachmentContract is the last attachment tapped. Completion opens it
					// through its SHA1 lookup and relabels the first child view of the attachment
					// layout as downloaded.
					if(openAttachmentContract!=null)
					{
						openFile(openAttachmentContract, true);
						View vv = files_rlayout.getChildAt(0);
						if(vv instanceof TextView)
						{
							((TextView)vv).setText(Html.fromHtml(String.format("<u style='color:blue;float;left;'>%1$s</u>(<span style='color:#cccccc;float;left;'>%2$s</span>)",
									openAttachmentContract.DisplayFileName,getString(R.string.broadcast_file_yes_download))));
						}
					}
					attachment_progress.setVisibility(View.GONE);
				
				}else
				 if (projectInfo[2].equalsIgnoreCase("Disruptted")) {
					
		 		
				
				}
		}
	}
	

	/**
	 * Each recipient is formatted through the choose_ids resource. With persons loaded, only
	 * recipients matched among the operators appear, by name. With none loaded, every recipient
	 * appears by ID. The indexOf test skips an entry already present anywhere in the text, so a
	 * repeated ID or name shows once.
	 */
	public String chooseUserName(List<BroadcastUserContract> userInfos) {
		StringBuffer usersNames = new StringBuffer();
		if (userInfos != null && userInfos.size() > 0) {
			for (BroadcastUserContract chooseUser : userInfos) {
				if (allPerson != null && allPerson.size() > 0) {
					for (PersonInfo p : allPerson) {
						if (p.UserId.equals(chooseUser.UserID)) {
							String msStr = String.format(getString(R.string.choose_ids),
									p.UserName);
							if (usersNames.indexOf(msStr) < 0)
								usersNames.append(msStr);
						}
					}
				} else {
					String msStr = String.format(getString(R.string.choose_ids),
							chooseUser.UserID);
					if (usersNames.indexOf(msStr) < 0)
						usersNames.append(msStr);
				}

			}
		}
		
		return usersNames.toString();

	}
	/**
	 * Depth-first: sub-departments are visited before the department's own persons, so deeper
	 * persons come first, and only Operator-type persons are kept.
	 */
	public void getPersonObject(List<DeptInfo> deptInfos) {
		if (deptInfos != null && deptInfos.size() > 0) {
			for (DeptInfo dInfo : deptInfos) {
				getPersonObject(dInfo.LowerDeptInfos);
				if (dInfo.Persons != null && dInfo.Persons.size() > 0) {
					for (PersonInfo person : dInfo.Persons) {
						if (person.UserType == UserTypeEnum.Operator) {
							allPerson.add(person);
						}
					}
				}
			}
		}
	}
	public void viewToValue() {

		// Assumes the extra is a BroadcastContract.
		broadCastObj = (BroadcastContract) getIntent().getSerializableExtra(
				"broadcast");
		
		edit_users.setText(chooseUserName(broadCastObj.TargetUserIDs));
		edit_title.setText(broadCastObj.Title);
		edit_content.setText(broadCastObj.Msg);
		ck_constrainread.setChecked(broadCastObj.IsConstraintRead);
		edit_time.setText(dateFormat.format(broadCastObj.SendTime));
		
		if(broadCastObj.Attachments!=null&&broadCastObj.Attachments.size()>0)
		{
			int viewn = 0;
			
			int layoutHeight=0;
			// Links get ids 1200, 1300 and so on, and each one after the first is placed right of
			// the previous id. The first has parent 0 and is pinned top-left; the second gets id
			// 1300 and sits RIGHT_OF 1200, forming one row.
			int rid = 1200;
			for(BroadcastAttachmentContract bg:broadCastObj.Attachments)
			{
				// Null attachments and those without a FileID are skipped and use up no id.
				if(bg!=null&&!Utils.isNullOrEmpty(bg.FileID))
				{
					TextView files = getTextView(rid,layoutHeight,bg.DisplayFileName,bg);
					files.setTag(bg);
					files_rlayout.addView(files,viewn);
					viewn++;
					layoutHeight=rid;
					rid+=100;
				}
			}
			// The files section appears only if at least one link was added.
			if(viewn>0)
				findViewById(R.id.files_layout).setVisibility(View.VISIBLE);
		}
		broadcast_title.setText(broadCastObj.Title);
	}
	
	
	/**
	 * openFile runs with isCheckFile false only to test for a matching local copy, which adds the
	 * downloaded label; nothing is opened here.
	 */
	TextView getTextView(int id,int parentId,String filename,BroadcastAttachmentContract openBroadAcc)
	{
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (parentId > 0) {
			rlp.addRule(RelativeLayout.RIGHT_OF, parentId);
		}else
		{
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		}
		
		rlp.setMargins(0,0,Utils.dip2px(this, 10), 0);
		
		TextView file = new TextView(this);
		file.setLayoutParams(rlp);
		file.setId(id);
		file.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		if (openFile(openBroadAcc,false) != null) {
			file.setText(Html.fromHtml(String.format("<u style='color:blue;float;left;'>%1$s</u>(<span style='color:#cccccc;float;left;'>%2$s</span>)",
					filename,getString(R.string.broadcast_file_yes_download))));
		}else
			file.setText(Html.fromHtml(String.format("<u style='color:blue;float;left;'>%1$s</u>",filename)));
		
		file.setTextColor(Color.BLUE);
		file.setOnClickListener(downloadClick);
		return file;
	}
	
	/**
	 * The tag set in viewToValue carries the attachment; views without a tag are ignored.
	 */
	View.OnClickListener downloadClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v.getTag()==null)
				return;
			notificationDownLoadFile((BroadcastAttachmentContract)v.getTag());
		}};
		/**
		 * Back finishes the screen; tapping the recipient line passes TargetUserIDs to the users
		 * screen.
		 */
		public void vOnClick(View v) {
			if (v.getId() == R.id.ll_broadcast_list_back)
				finish();
			else
			if (v.getId() == R.id.edit_users) {// 【该公告的所有用户列表信息】
				Intent broad = new Intent(this, BroadCastUsersActivity.class);
				broad.putExtra("users", broadCastObj.TargetUserIDs);
				startActivity(broad);
			}
			
		}
	
	
	
	/**
	 * A matching local copy is opened at once and no request is sent. Without one, a missing or
	 * disconnected client gets a toast instead. The tapped attachment is remembered before either
	 * path so FILE completion can reopen it.
	 */
	public void notificationDownLoadFile(BroadcastAttachmentContract openBroadAcc) {
		String full_name = FILE_PATH+attachmentFileName(openBroadAcc);
		new File(full_name);
		
		File full_file =openFile(openBroadAcc,true);
		openAttachmentContract = openBroadAcc;
		if(full_file!=null)
		{
			return;
		}else
		{
		    if(UTUAppBase.getUTUAppBase()==null||UTUAppBase.getUTUAppBase().getClient()==null||!UTUAppBase.getUTUAppBase().getClient().getConnected())
			{
		    	Toast.makeText(this, R.string.offiline_file_download_prompt, Toast.LENGTH_SHORT).show();
		        return;
			}
		}

		    List<String> eleIds = new ArrayList<String>();
		    eleIds.add(openBroadAcc.FileID);
			// Requests one FileID as a broadcast attachment, with the broadcast ID as ChatID, the
			// target path and the current network type.
			final  DownloadFileContract downParam=new DownloadFileContract();
			downParam.ChatID=openBroadAcc.BroadcastID;
			downParam.FileIDs=eleIds;
			downParam.FileType=FileTransferTypeEnum.BroadcastAttachment;
			downParam.RecFilePath=full_name;
			downParam.NetType=UUNetworkManager.getNetWorkType(BroadCastDetailActivity.this);
			
			
			
			// mkdir creates only the last path level, so the parent of FILE_PATH must already
			// exist.
			File file = new File(FILE_PATH);  
	        if (!file.exists())  
	            file.mkdir();  
			
			// The callback touches no views. It posts 2002 with the error text when the first
			// ReturnInfo failed, or 2003 with the whole result for beginDownLoadFile.
			UTUAppBase.getUTUAppBase().getClient()
					.asyncQuery(FileManagerMessageTypeEnum.DownloadFile, downParam,
							new UTUCallback() {
								@Override
								public void onComplete(byte[] outcome) {
									DownloadReturnInfoContract ret = ContractBase
											.getInstance(
													DownloadReturnInfoContract.class,
													outcome);
									Message msg = new Message();
									// Only the first ReturnInfo decides success, matching the
									// single FileID requested.
									if (!ret.ReturnInfos.get(0).IsSuccess) {
										msg.what = 2002;
										msg.obj = ret.ReturnInfos.get(0).ErrorMessage;
									} else {
										msg.obj = ret;
										msg.what = 2003;
									}
									handler.sendMessage(msg);
								}
							});
		
		
		
	}
	
	/**
	 * Views the file through ACTION_VIEW, using the MIME type from FileTools and a content URI
	 * from FileUtils. If no viewer starts, it falls back to a generic content picker, then to a
	 * market search. It returns true for any non-null file, whether or not something opened.
	 */
	public boolean openFile(File fileObj,File fileObj2) {
		if (fileObj != null) {// 说明文件已经存在
			// 判断文件类型及选择对应的程序打开

			Intent intentFile = new Intent();
			intentFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 设置文件的的打开方式，Intent类提供了很多已经定义好的静态常量，在intent中用于传递操作标志,其中ACTION_VIEW可以适合各种文件打开，
			intentFile.setAction(Intent.ACTION_VIEW);
			String type = FileTools.getMIMEType(fileObj);
			intentFile.setDataAndType(FileUtils.getFileUri(this, fileObj), type);
			// The read grant lets the receiving app open the content URI.
			intentFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				startActivity(intentFile);
			} catch (Exception e) {
				try {
					Intent intentFile2 = new Intent();
					intentFile2.setType("file/*");
					intentFile2.setAction(Intent.ACTION_GET_CONTENT);
					startActivity(intentFile2);
				} catch (ActivityNotFoundException f) {
					Uri uri = Uri.parse("market://search?q=rar");
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}
			}
			return true;
		}

		return false;
	}
	private BroadcastAttachmentContract openAttachmentContract;

	/**
	 * Keeps only the text after the last forward or back slash, so "docs/report.pdf" becomes
	 * "report.pdf". A bare "." or ".." becomes "_" or "__", and a null name becomes the text
	 * "null".
	 */
	private String attachmentFileName(BroadcastAttachmentContract openBroadAcc) {
		String name = String.valueOf(openBroadAcc.DisplayFileName);
		name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		if (name.equals(".") || name.equals(".."))
			name = name.replace('.', '_');
		return name;
	}

	/**
	 * Returns the first local copy whose SHA1 equals FileSHA1, opening it when isCheckFile is
	 * true, or null. Numbered variants are tried only when the plain file exists but differs.
	 * Indexes below 10 are zero-padded, so 1 gives (01), 10 gives (10) and 999 gives (999).
	 */
	public  File openFile(BroadcastAttachmentContract openBroadAcc,boolean isCheckFile) {
		File fileObj2 = new File(FILE_PATH + attachmentFileName(openBroadAcc));	
		File fileObj = new File(FILE_PATH + attachmentFileName(openBroadAcc));	
		// a local copy only counts when its SHA1 matches the attachment
		String name2 = fileObj.getName();
		if (fileObj.exists()) {// 说明文件已经存在
			
			if(openBroadAcc.FileSHA1.equals(Utils.getFileSHA(fileObj.getPath())))
			{
				if(isCheckFile)
					openFile(fileObj,fileObj2);
			return fileObj;
			}
			String baseName2 = "";
			String ext2 = "";
			// Without a dot, base and extension stay empty, so "readme" yields candidates "(01)",
			// "(02)" and so on in the same folder.
			if(name2.lastIndexOf(".")>=0)
			{
				baseName2 = name2.substring(0, name2.lastIndexOf(".")); 
				ext2 = name2.substring(name2.lastIndexOf(".")); 
			}
			// look for numbered copies such as name(01).ext
			for (int i = 1; i < 1000; i++) {
				String filenameTemp = fileObj.getParent() + "/" + baseName2
						+ "("
						+ ((i < 10) ? ("0" + i) : i)
						+ ")" + ext2;
				fileObj = new File(filenameTemp);
				if (fileObj.exists()&&openBroadAcc.FileSHA1.equals(Utils.getFileSHA(filenameTemp))) {
					if(isCheckFile)
						openFile(fileObj,fileObj2);
					return fileObj;
				}
			}
		}
		return null;
	}
	
	
	
	/**
	 * Built on the creating thread, so messages are handled on the activity's thread. Code 2001
	 * applies only with a non-null obj: it hides the bar when arg2 is 0 or arg1 is 100, and sets
	 * arg1 as progress when arg2 is 1.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (msg.what == 1)// sync dept
			{
				loadDeptInfo();
			} else if (msg.what == 2002) {
				// A duration of 0 equals Toast.LENGTH_SHORT.
				toast(msg.obj + "", true, 0);
			} else if (msg.what == 2003) {
				beginDownLoadFile((DownloadReturnInfoContract)msg.obj);
			}else if (msg.what == 2001) {
				
				if(msg.obj!=null)
				{
					if ((msg.arg2 == 0)||(msg.arg1==100)) {
						attachment_progress.setVisibility(View.GONE);
					} else if (msg.arg2 == 1){
						attachment_progress.setProgress(msg.arg1);
					}
				}
			}
		}
	};
	
	/**
	 * The connection is checked again because the reply comes later. Each returned project with a
	 * non-empty ProjectID is received into FILE_PATH, while getMessage's FILE branch moves and
	 * hides the bar shown here.
	 */
	public void beginDownLoadFile(DownloadReturnInfoContract ret)
	{
		if(UTUAppBase.getUTUAppBase()==null||UTUAppBase.getUTUAppBase().getClient()==null||!UTUAppBase.getUTUAppBase().getClient().getConnected())
		{
			Toast.makeText(this, R.string.offiline_file_download_prompt, Toast.LENGTH_SHORT).show();
			return;
		}
		
		attachment_progress.setVisibility(View.VISIBLE);
		for(DownloadReturnInfo d : ret.ReturnInfos)
			if(!TextUtils.isEmpty(d.ProjectID))
				UTUAppBase.getUTUAppBase().getClient().getFileOutter().beginReceiveFile( d.ProjectID, FILE_PATH);
	}	
}
