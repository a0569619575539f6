/*
 * Shows the attachments of one voucher in a list and lets the user view, delete, lock and add
 * them; each operation goes to the server servlet as one request. getData shows a progress dialog
 * and posts a request built by createGetAttachmentListRequestVO, where the pattern of null
 * arguments picks the action. A shared response handler dispatches on each returned action type:
 * it rebuilds attachmentList through parseDataForListAndAdd, removes a deleted row, or saves and
 * opens downloaded content, then calls updateView. Camera, album and recorder callbacks turn
 * captured media into Base64 and upload it through the same getData path. Before a content
 * request, clicks store the file id, type and otherFile flag in fields, because the response
 * handler reads them back to choose between audio playback and an external viewer.
 */
package wa.android.hrattendance.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import com.brinemex.u8ma.utils.FileUtils;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.AttachmentDetailVO;
import nc.vo.wa.component.common.AttachmentListVO;
import nc.vo.wa.component.common.AttachmentVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.objectattachment.AttachmentListAdapter;
import wa.android.common.dynamicobject.objectlist.ObjectListGroupData;
import wa.android.common.framework.waaudio.WAAudioPlayer;
import wa.android.common.framework.waaudio.WAAudioRecoder;
import wa.android.common.framework.wacamera.WACamera;
import wa.android.common.framework.waphotoalbum.WAPhotoAlbum;
import wa.android.common.hr.activity.BaseActivity;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WAStringUtil;
import wa.android.constants.WABaseServers;
import wa.android.hr.constants.ActionTypes;
import wa.android.uiframework.IconPopupMenu;
import wa.android.uiframework.MADialog;
import wa.android.uiframework.MAListDialog;
import wa.android.uiframework.MAListDialogListener;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.hrattendance.R;

/**
 * Uses actionBar, requestVO, toastMsg and showMsgDialog from the base class. The starting intent
 * must carry extras, since onCreate calls getExtras() directly. It may also carry a VoucherId
 * string, which is sent with list, add and delete requests.
 */
public class LeaveAttachmentListActivity extends BaseActivity  {
	/**
	 * Intent extra key whose value onCreate stores in classId; image and text viewers receive it
	 * as "classid".
	 */
	public static final String WACLASSID_PARAMKEY = "WAClassIDKey";
	/**
	 * Intent extra key whose value onCreate stores in objectId and forwards to the viewer
	 * activities.
	 */
	public static final String WAOBJECTID_PARAMKEY = "WAObjectIDKey";

	//新增附件按钮
	private WACamera camera;
	/**
	 * Helpers for picking an album photo and recording audio; their listeners upload the result.
	 */
	private WAPhotoAlbum photoSelect;
	private WAAudioRecoder mRecorder;
	private Bitmap attachmentBitmap;
	private byte[] attachmentAudioBytes;
	private Map<String,String> attachmentAddItem;
	private AttachmentListAdapter adapter;
	private WAPhotoAlbum.WASelectPhotoLisener lisener;
	private WACamera.WACameraLisener cameraLisener;
	private ProgressDialog progressDlg;
	/**
	 * Index into attachmentList that every click, delete and lock lookup uses for the group; it
	 * starts at 0.
	 */
	private int group = 0;
	/**
	 * Row position of the last long-pressed item. The delete response removes this row, so it must
	 * still point at that row when the reply arrives.
	 */
	private int child = 0;	

	/**
	 * Rebuilt on each successful list or upload reply. Each entry is one group of row maps keyed
	 * fileid, filesize, filename, filetype, downflag, creater, createtime and lock.
	 */
	private ArrayList<ObjectListGroupData> attachmentList;
	private ListView  attachmentListView;
	/**
	 * Placeholder view that updateView shows instead of the list when attachmentList is empty.
	 */
	private View attachmentlist_listview_nodata;
	//启动录音DIALOG和停止录音按钮
	private AlertDialog alertRecordDialog;
	/**
	 * Stop button inside the recorder dialog; initRecordAction wires it.
	 */
	private Button endRecordBtn;
	private WAAudioRecoder.WARecoderLisener recoderLisener;
	private Handler audioRecordHandler;

	//启动播放DIALOG和停止播放按钮
	private AlertDialog alertPlayDialog;
	private Button cancelButton;
	private TextView textPlayViewTime;
	private WAAudioPlayer.WAAudioPlayLisener playLisener;
	private View playView;
	
	/**
	 * Plays cached audio files; the play dialog's countdown and end callbacks come from
	 * playLisener.
	 */
	private WAAudioPlayer mPlayer;
	private View recorderView;
	private TextView textRecordViewTime;
	
	/**
	 * Set by a click just before a content request and read back by the GET_ATTCHMENT response. It
	 * holds the file id, not a display name; with fileType it forms the cache name
	 * fileType_fileName.fileType.
	 */
	private String fileName;
	/**
	 * Lower-cased extension of the file being downloaded, for example "m4a" or "pdf".
	 */
	private String fileType;
	private String soundPathString;
	private String objectId;
	private String classId;
	/**
	 * Sent as the cardnumber parameter with list, add and delete requests.
	 */
	public static final String CARDNUMBER = "TM110";
	/**
	 * opType value that selects the DELETE_ATTCHMENT request shape.
	 */
	public static final String ATTACHMENT_DELETE = "delete";
	/**
	 * opType value that selects the GET_ATTCHMENT request shape.
	 */
	public static final String ATTACHMENT_CONTENT = "content";
	private String voucherId;
	private int type;

	/**
	 * When false, downloaded content goes into the cache folder for audio playback; when true, it
	 * goes into a private temp file opened by an external viewer.
	 */
	private boolean otherFile = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The recorder and player views are inflated before initView, because initRecordAction and
		// initPlayAudio look up their buttons and titles inside them.
		setContentView(R.layout.activity_waattachment_list);
		recorderView = LayoutInflater.from(this).inflate(R.layout.layout_action_recorder, null);
		playView = LayoutInflater.from(this).inflate(R.layout.layout_action_player, null);
		classId = getIntent().getExtras().getString(WACLASSID_PARAMKEY);
		objectId = getIntent().getExtras().getString(WAOBJECTID_PARAMKEY);
		voucherId = getIntent().getStringExtra("VoucherId");
		
		soundPathString = WAFileUtil.wafGetAppCachePath(this);
		Log.println(Log.DEBUG, "ATTACHMENT", "Create:" + this.toString());
		initView();  
	}

    /**
     * Forces portrait on every resume when another orientation was requested.
     */
    @Override
    protected void onResume() {
    	if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) 
    	{
    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
        super.onResume();
    }

    
    @Override
    protected void onDestroy() {
    	// progressDlg is created in initView during onCreate, so it exists by the time the
    	// activity is destroyed.
    	progressDlg.dismiss();
        super.onDestroy();
    }    
    @Override
    protected void initActionBar() {
    	// Adds the up button and a fixed title to the bar that the base class sets up.
    	super.initActionBar();
    	actionBar.showUpButton(true);
    	actionBar.setTitle("附件列表");
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	//横屏
    	if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
     
    	}
    	//竖屏
    	else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
     
     
    	}
     
    	if(newConfig.hardKeyboardHidden==Configuration.HARDKEYBOARDHIDDEN_NO){
     
     
    	}
    	else if(newConfig.hardKeyboardHidden==Configuration.HARDKEYBOARDHIDDEN_YES){
     
    	}
    	super.onConfigurationChanged(newConfig);
    }
    
    
    /**
     * Wires both list listeners, creates the progress dialog, the list and the media helpers, and
     * builds the record and play dialogs. It issues the first list request last, because getData
     * and its response need progressDlg, the list and the dialogs to exist.
     */
    private void initView()
    {
    	attachmentListView = (ListView)findViewById(R.id.attachmentlist_listview);
    	attachmentlist_listview_nodata = findViewById(R.id.attachmentlist_listview_nodata);
    	attachmentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog offers a single item, and its title falls into the lock-toggle branch
				// below.
				String [] items = new String [1];
				    items[0] = "解锁";
				// Stored in a field so the delete response can later remove the same row.
				child = position;
				MAListDialog.show("附件", items, LeaveAttachmentListActivity.this,
						new MAListDialogListener() {
					@Override 
					public void onListItemSelected(String listItemTitle, int listItemIndex) {
						// For an unlocked row (lock "0") of type jpg or m4a, this removes the
						// cached copy named type_fileid.type, but only if that name resolves
						// inside the cache folder and the file exists, then asks the server to
						// delete. For a locked row ("1"), it instead sends the file id with lock
						// "0".
						if (listItemTitle.equals("删除附件")) {
							String fileLock1 = attachmentList.get(group).getItemValue(child, "lock");
							if (fileLock1.equals("0")) {
								String fileId1 = attachmentList.get(group).getItemValue(child, "fileid");
								String fileType1 = attachmentList.get(group).getItemValue(child, "filetype");
								if (fileType1.equals("jpg")) {
									String cacheFilePathString = 
											WAFileUtil.wafGetAppCachePath(LeaveAttachmentListActivity.this)+
											"jpg_"+fileId1+".jpg";
									if (isInsideFolder(WAFileUtil.wafGetAppCachePath(LeaveAttachmentListActivity.this),
											"jpg_"+fileId1+".jpg") && new File(cacheFilePathString).exists()) {
										File f = new File(cacheFilePathString);
							            f.delete();
							            Log.v("提示", "本地图片缓存删除成功");
									}
									getData(fileId1, null, null, null, null,ATTACHMENT_DELETE); 
								}
								else if (attachmentList.get(group).getItemValue(child, "filetype").equals("m4a")) {
									String cacheFilePathString = 
											WAFileUtil.wafGetAppCachePath(LeaveAttachmentListActivity.this)+
											"m4a_"+fileId1+".m4a";
									if (isInsideFolder(WAFileUtil.wafGetAppCachePath(LeaveAttachmentListActivity.this),
											"m4a_"+fileId1+".m4a") && new File(cacheFilePathString).exists()) {
										File f = new File(cacheFilePathString);
							            f.delete();
							            Log.v("提示", "本地录音缓存删除成功");
									}
									getData(fileId1, null, null, null, null,ATTACHMENT_DELETE); 
								}
							}
							 if (attachmentList.get(group).getItemValue(child, "lock").equals("1")) {
								 String fileId1 = attachmentList.get(group).getItemValue(child, "fileid");
								 getData(fileId1, "0", null, null, null,null); 
							}
						}else if (listItemTitle.equals("加锁")||listItemTitle.equals("解锁")) {
							String fileId = attachmentList.get(group).getItemValue(child, "fileid");
							String fileLock = attachmentList.get(group).getItemValue(child, "lock");
							int lockInt = 0;
							if (fileLock.equals("0")) {
								lockInt = 1;
							}
							else {
								lockInt = 0;
							}
							String lock = lockInt+"";
							getData(fileId, lock, null,null, null,null); 
						}
					}
				});
				return true;
			}
    	});
        
    	attachmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Lower-cased so that extension checks such as "JPG" versus "jpg" match.
				String type = attachmentList.get(group).getItemValue(position, "filetype");
				type=type.toLowerCase();
				 
				// The size limit comes from the attsize_settings preferences, with a default of
				// 500. A row whose filesize exceeds it (for example "620" > 500) is refused with a
				// toast and nothing is downloaded. Both values must parse as numbers, or Double
				// parsing throws.
				SharedPreferences preferences = getSharedPreferences("attsize_settings", Context.MODE_PRIVATE);
		    		
		    	
				//附件控制大小
		    	String attsize = "500";
		    	attsize = preferences.getString("attsize", "500");
		    	double attchmentvavle = 0;
		    	attchmentvavle = Double.valueOf(attachmentList.get(group).getItemValue(position, "filesize"));
		    	double limitSize = Double.parseDouble(attsize);
		    	if (attchmentvavle>limitSize) {
		    		toastMsg("文件大小超过"+attsize+"KB，请到PC端查看");
		    		return;
		    	}
		    	
				// Images open in the detail activity, which receives the expected cache path
				// type_fileid.type under the app cache folder and the file id it needs to fetch
				// the content.
				if (type.equals("jpg")||type.equals("bmp")||type.equals("png")||type.equals("jpeg")){
					  	Log.i("++++++++click3+++++++", "+++++++click3+++++++");
					  	
					  	String fileId = attachmentList.get(group).getItemValue(position, "fileid");
					  	
					  	String attachmentCacheFilePath = 
								WAFileUtil.wafGetAppCachePath(LeaveAttachmentListActivity.this)+type+
								"_"+fileId+"."+type;
						
					  	Intent testIntent = new Intent();
					  	testIntent.setClass(LeaveAttachmentListActivity.this, LeaveAttachmentImageDetailActivity.class);
						testIntent.putExtra("fileid", fileId);
						testIntent.putExtra("attachmentCacheFilePath", attachmentCacheFilePath);
						testIntent.putExtra("filename", attachmentList.get(group).getItemValue(position, "filename"));
						testIntent.putExtra("classid", classId);
						testIntent.putExtra("objectId", objectId);

						startActivity(testIntent);
				} 
				else if(type.equals("m4a")){
					String fileId = attachmentList.get(group).getItemValue(position, "fileid");
					String attachmentCacheFilePath = 
							WAFileUtil.wafGetAppCachePath(LeaveAttachmentListActivity.this)+type+
							"_"+fileId+"."+type;
					// A cached recording plays at once. Otherwise fileType, fileName and
					// otherFile=false are stored and a content request is sent; its response saves
					// the file and plays it.
					if (isCacheFileExist(attachmentCacheFilePath)) {
					  		//播放录音 
					  		alertPlayDialog.show();
							mPlayer.playFile(WAFileUtil.wafGetAppCachePath(LeaveAttachmentListActivity.this),
									"m4a_"+fileId+".m4a");
					} 	
					else {
						fileType = type;
				  		fileName = fileId;
				  		otherFile = false;
						getData(fileId, null, null,null, null, "content");  
					}
				}else {
					Log.i("++++++++click3+++++++", "+++++++click3+++++++");
					String fileId = attachmentList.get(group).getItemValue(position, "fileid");
					// otherDocumentActivity decides which extensions can be handled at all. Of
					// those that reach this branch, html, htm and txt open in the internal text
					// viewer. The rest need a MIME type and an installed handler: "pdf", for
					// example, maps to application/pdf, and if some activity answers ACTION_VIEW
					// for that type, the content is downloaded with otherFile true.
					if (otherDocumentActivity(type)){
						if (useInternalActivity(type)) {
							Intent ViewIntent = new Intent();
							ViewIntent.setClass(LeaveAttachmentListActivity.this, LeaveAttachmentTextDteailActivity.class);
							ViewIntent.putExtra("fileid", fileId);
							ViewIntent.putExtra("savePath", WAFileUtil.wafGetAppCachePath(LeaveAttachmentListActivity.this));
							ViewIntent.putExtra("filename", type+"_"+fileId+"."+type);
							ViewIntent.putExtra("fileattachmentname", attachmentList.get(group).getItemValue(position, "filename"));
							ViewIntent.putExtra("classid", classId);
							ViewIntent.putExtra("objectId", objectId);
							ViewIntent.putExtra("filetype", type);

							startActivity(ViewIntent);
						}else {
							String mimeType = getMIMEType(type);
							if ("".equals(mimeType)) {
								toastMsg("文件类型不支持，请到PC端查看。");
							}
							else {
								Intent intent = new Intent();
		                        intent.setAction(Intent.ACTION_VIEW);
		                        intent.setType(mimeType);
		                        // Checks for a handler before downloading, so an unsupported file
		                        // costs no request.
		                        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
		                        if (resInfo.size() == 0) {
		        					toastMsg("手机无法打开该文件，请到PC端查看。");
		        				}
		                        else {
		                        	fileType = type;
									fileName = fileId;
									otherFile = true;
									getData(fileId, null, null,null, null, "content");  
								}
							}
						}
					}else {
						toastMsg("手机无法打开该文件，请到PC端查看。");
					}
			}}});
    	progressDlg = new ProgressDialog(this);
    	attachmentList = new ArrayList<ObjectListGroupData>();
		camera = new WACamera();
		photoSelect = new WAPhotoAlbum();
		
		// Names the upload jpg_<yyyyMMddHHmmss>.jpg and passes the 14-digit timestamp as attName.
		// These three non-null arguments, with the rest null, select the ADD_ATTCHMENT request
		// shape.
		lisener = new WAPhotoAlbum.WASelectPhotoLisener() {
			
			@Override
			public void onRecodeEnd(Bitmap bitmap) {
				Date curDate =  new Date(System.currentTimeMillis());
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss"); 
				String  nowTime = simpleDateFormat.format(curDate);
				// attachment jpg
				attachmentBitmap = bitmap;
				String filename = "jpg_"+nowTime+".jpg";
				
				String content = WAStringUtil.bitmapToBase64(attachmentBitmap);
				getData(null, null, nowTime, filename, content,null);
			}
		};
		
		
		// Same upload path as the album listener, for a photo just taken with the camera.
		cameraLisener = new WACamera.WACameraLisener() {
			
			@Override
			public void onTakeEnd(Bitmap bitmap) {
				Date curDate =  new Date(System.currentTimeMillis());//获取当前时间 
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss"); 
				String  nowTime = simpleDateFormat.format(curDate);
				// attachment jpg
				attachmentBitmap = bitmap;
				
				
				String filename = "jpg_"+nowTime+".jpg";
				
				String content = WAStringUtil.bitmapToBase64(attachmentBitmap);
				getData(null, null, nowTime, filename, content,null);
				
				Log.println(Log.DEBUG, "ATTACHMENT", "TakeEnd:" + LeaveAttachmentListActivity.this.toString());
			}
		};
		// The dialogs are built here, before the first request, because the response handler may
		// show alertPlayDialog.
		initRecordAction();
		initPlayAudio();
		// All-null arguments select the GET_ATTCHMENT_LIST request.
		getData(null, null, null,null, null,null);  
    }
    
    
    
	/**
	 * Maps the id of the chosen popup item to the matching helper. Camera and album results return
	 * through onActivityResult, and a finished recording returns through recoderLisener.
	 */
	private void addAttachment(int viewId) {
		if (viewId == R.id.action_takephoto) {
			camera.startTakePhoto(this, cameraLisener);
		}
		else if (viewId == R.id.action_album) {
	    	photoSelect.startSelectPhoto(this, lisener);
		}
		else  if (viewId == R.id.action_recording) {
			mRecorder.startRecode(this);
		}		
	}
	/**
	 * Extensions shown by this app's own viewers: jpg, jpeg, bmp, png, html, htm and txt, compared
	 * in lower case.
	 */
	private boolean useInternalActivity(String type) {
		type=type.toLowerCase();
		if ("jpg".equals(type)) {
			return true;
		}else if ("jpeg".equals(type)) {
				return true;
		}else if ("bmp".equals(type)) {
				return true;
		}else if ("html".equals(type)) {
				return true;
		}else if ("htm".equals(type)) {
				return true;
		}else if ("txt".equals(type)) {
				return true;
		}else if ("png".equals(type)) {
				return true;
		}
		return false;
	}
	@SuppressLint("DefaultLocale")
	private String getMIMEType(String extension){
		extension=extension.toLowerCase();
        String type = "";
        if ("jpg".equals(extension)) {
        	type = "image/jpeg";
		}else if ("jpeg".equals(extension)) {
				type = "image/jpeg";
		}else if ("bmp".equals(extension)) {
				type = "image/bmp";
		}else if ("doc".equals(extension)) {
				type = "application/msword";
		}else if ("docx".equals(extension)) {
			type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		}else if ("html".equals(extension)) {
			type = "text/html";
		}else if ("htm".equals(extension)) {
			type = "text/html";
		}else if ("pdf".equals(extension)) {
			type = "application/pdf";
		}else if ("png".equals(extension)) {
			type = "image/png";
		}else if ("ppt".equals(extension)) {
			type = "application/vnd.ms-powerpoint";
		}else if ("pptx".equals(extension)) {
			type = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
		}else if ("txt".equals(extension)) {
			type = "text/plain";
		}else if ("xls".equals(extension)) {
			type = "application/vnd.ms-excel";
		}else if ("xlsx".equals(extension)) {
			type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		}else if ("null".equals(extension)) {
			type = "";
		}
        return type;
    }
	/**
	 * Extensions the click handler accepts at all: the internal viewer set plus doc, docx, pdf,
	 * ppt, pptx, xls and xlsx.
	 */
	public boolean otherDocumentActivity(String type) {
		type=type.toLowerCase();
		if ("jpg".equals(type)) {
			return true;
		}else if ("jpeg".equals(type)) {
				return true;
		}else if ("bmp".equals(type)) {
				return true;
		}else if ("html".equals(type)) {
				return true;
		}else if ("htm".equals(type)) {
				return true;
		}else if ("txt".equals(type)) {
				return true;
		}else if ("png".equals(type)) {
				return true;
		}else if ("doc".equals(type)) {
			return true;
	    }else if ("docx".equals(type)) {
			return true;
	    }else if ("pdf".equals(type)) {
			return true;
	    }else if ("ppt".equals(type)) {
			return true;
	    }else if ("pptx".equals(type)) {
			return true;
	    }else if ("xls".equals(type)) {
			return true;
	    }else if ("xlsx".equals(type)) {
			return true;
	    }
		return false;
	}

    
	/**
	 * Handles list and upload replies. On flag 0, it clears attachmentList and adds one group for
	 * each AttachmentListVO found in any service result. On a non-zero flag, it only shows desc,
	 * and the list keeps its previous contents.
	 */
	public void parseDataForListAndAdd(Action action){
		Log.i("++++++列表+++++++", "++++++列表+++++++");
		ResResultVO resresulttag = action.getResresulttags();
		if (resresulttag!=null) {
			int flag = resresulttag.getFlag();
			String desc = resresulttag.getDesc();
			Log.i("++++++flag+++++++", flag+"");
			Log.i("++++++desc+++++++", desc+"");
			if (flag == 0) {
				// Cleared only on success, so a failed reply leaves the rows from the last good
				// reply on screen.
				attachmentList.clear();
				for (ServiceCodeRes scr : resresulttag.getServcieCodesRes().getScres()) {
					ResDataVO  resdata = scr.getResdata();
					if (resdata!=null) {
						if (resdata.getList()!=null) {
							Log.i("++++++listsize+++++++", resdata.getList().size()+"");
						}
					}
					// A service result without data is skipped; the check above only logs its
					// size.
					if (resdata == null) {
						continue;
					}
					for (Object vo : resdata.getList()) {
						if (vo!=null) {
							if (vo instanceof AttachmentListVO) {
								List<AttachmentVO> attachmentlistvos = ((AttachmentListVO) vo).getAttachmentlist();
								if (attachmentlistvos!=null) {
									ObjectListGroupData attachmentDetailGroupDatas = new ObjectListGroupData();
									List<Map<String,String>> attachments = new ArrayList<Map<String,String>>();
									for (AttachmentVO attachmentVO : attachmentlistvos) {
										// Each attachment becomes a map of eight string fields;
										// the adapter and the click handlers read rows by these
										// keys.
										Map<String,String> item = new HashMap<String,String>();
										// fileid: 文件ID
										String fileid = attachmentVO.getFileid();
										// filesize: 文件大小
										String filesize = attachmentVO.getFilesize();
										// filename: 文件名称
										String filename = attachmentVO.getFilename();
										// filetype: 文件类型
										String filetype = attachmentVO.getFiletype();
										// downflag: 是否往终端下载标记
										String downflag = attachmentVO.getDownflag();
										// creater: 文件创建人
										String creater = attachmentVO.getCreater();
										// createtime: 文件创建时间
										String createtime = attachmentVO.getCreatetime();
										// lock: 是否锁定(0-未锁定;1-已锁定)
										String lock = attachmentVO.getLock();
										item.put("fileid", fileid);
										item.put("filesize", filesize);
										item.put("filename", filename);
										item.put("filetype", filetype);
										item.put("downflag", downflag);
										item.put("creater", creater);
										item.put("createtime", createtime);
										item.put("lock", lock);
										attachments.add(item);
									}
									attachmentDetailGroupDatas.setItems(attachments);
									attachmentList.add(attachmentDetailGroupDatas);
								}
							}
						}
					}
				}
			}
			if(flag!=0){
				toastMsg(desc);
			}
		}
	}


	/**
	 * Every server call goes through here. The null pattern of the arguments decides the action,
	 * as described in createGetAttachmentListRequestVO. The type argument is the opType, either
	 * "delete" or "content".
	 */
	private void getData(String fileId, String lock, String attName,String fileName, String content,String type) {
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
        progressDlg.show();
        	requestVO(WABaseServers.getServerAddress(this)
        			+ WABaseServers.SERVER_SERVLET_WA,
        			createGetAttachmentListRequestVO(fileId,lock,attName,fileName,content,type),
					new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse httpResponse) {
						// Dismissed before parsing, so the dialog closes even if a handler branch
						// returns early.
						progressDlg.dismiss();
						WAComponentInstancesVO wacivo = httpResponse.getmWAComponentInstancesVO();					
						if(wacivo != null){
							for(WAComponentInstanceVO _wacivo : wacivo.getWaci()) {
								// Only component instances with the attendance component id are
								// processed, and each one ends with updateView.
								if(_wacivo != null && "WAHRATTENDANCE".equals(_wacivo.getComponentid())) {
									for(Action action : _wacivo.getActions().getActions()) {
										if(action != null && ActionTypes.GET_ATTCHMENT_LIST.equals(action.getActiontype())){
											Log.i("++++++列表+++++++", "++++++列表+++++++");
											parseDataForListAndAdd(action);
										}
										else if(action != null && ActionTypes.DELETE_ATTCHMENT.equals(action.getActiontype())){
											Log.i("++++++删除+++++++", "++++++删除+++++++");
											ResResultVO resresulttag = action.getResresulttags();
											
											if (resresulttag!=null) {
												int flag = resresulttag.getFlag();
												String desc = resresulttag.getDesc();
												// Flag 0 removes row child from group, and the
												// updateView call below redraws the list. Flag 1
												// shows the delete-failure dialog. Any non-zero flag
												// also shows desc in a message dialog, so flag 1
												// produces two dialogs.
												switch (flag) {
												case 0:
													Log.i("group:", group+"");
													Log.i("child:", child+"");
													attachmentList.get(group).delItems(child);
													break;
												case 1:
													 MADialog.show("提示",
															 getResources().getString(R.string.delete_fail),
																LeaveAttachmentListActivity.this);
													break;
												}
												if(flag!=0){
													showMsgDialog(desc, true);
												} 
											}
										}
										else if(action != null && ActionTypes.ADD_ATTCHMENT.equals(action.getActiontype())){
											Log.i("+++++上传返回+++", "+++++上传返回+++");
											parseDataForListAndAdd(action);
										}
										else if(action != null && ActionTypes.GET_ATTCHMENT.equals(action.getActiontype())){
                                			Log.i("++++++查看录音+++++++", "++++++查看录音++++++");	
                                			ResResultVO resresulttag = action.getResresulttags();
											
											if (resresulttag!=null) {
												int flag = resresulttag.getFlag();
												String desc = resresulttag.getDesc();
												if (flag == 0) {
													for (ServiceCodeRes scr : resresulttag.getServcieCodesRes().getScres()) {
														ResDataVO  resdata = scr.getResdata();
														for (Object vo : resdata.getList()) {
															if (vo!=null) {
																if (vo instanceof AttachmentDetailVO) {
																	// The content arrives Base64-encoded and is decoded
																	// to raw bytes before being written.
																	byte[] fileContentBytes = Base64.decode(((AttachmentDetailVO) vo).getAttachmentcontent(), Base64.DEFAULT);
																	// Audio path: the bytes are saved in the cache as
																	// fileType_fileName.fileType (for example
																	// m4a_123.m4a), but only if that name resolves
																	// inside the cache folder. Playback starts only when
																	// the saved file then exists; otherwise a not-found
																	// toast appears.
																	if (!otherFile) {
																		String m4a = fileType+"_"+fileName+"."+fileType;
																		boolean inCacheFolder = isInsideFolder(
																				WAFileUtil.wafGetAppCachePath(LeaveAttachmentListActivity.this), m4a);
																		if (inCacheFolder) {
																			WAFileUtil.wafSaveBytesToFile(fileContentBytes,
																					WAFileUtil.wafGetAppCachePath(LeaveAttachmentListActivity.this),
																					m4a);
																		}
																		if (inCacheFolder && isCacheFileExist(WAFileUtil.wafGetAppCachePath(LeaveAttachmentListActivity.this)+
																			fileType+"_"+fileName+"."+fileType)) {
																		  		alertPlayDialog.show();
																				mPlayer.playFile(WAFileUtil.wafGetAppCachePath(LeaveAttachmentListActivity.this),
																						fileType+"_"+fileName+"."+fileType);
																		}
																		else {
																			toastMsg("未发现该文件");
																		}
																	}
																	else {
																		try {
																			// Each download overwrites the same private file
																			// "temp.<type>". A content URI with a read grant
																			// lets the external viewer open it.
																			FileOutputStream fos = openFileOutput("temp."+fileType, Context.MODE_PRIVATE); 
																			fos.write(fileContentBytes);
																			fos.close();
																			Intent intent=new Intent(); 
																		    intent.setAction(Intent.ACTION_VIEW); 
																		    Uri uri = FileUtils.getFileUri(LeaveAttachmentListActivity.this, getFileStreamPath("temp."+fileType));
																		    intent.setDataAndType(uri,getMIMEType(fileType)); 
																		    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
																		    List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
																	        if (resInfo.size() == 0) {
																	        	toastMsg("手机无法打开该文件，请到PC端查看。");
																	        	// Returning here leaves onVORequested entirely, so
																	        	// the later actions and updateView are skipped for
																	        	// this reply.
																	        	return;
																	        }
																		    startActivity(intent);
																		} catch (Exception e) {
																			toastMsg("手机无法打开该文件，请到PC端查看。");
																		}
																	}
																}
															}
														}
													}
												}
												if(flag!=0){
													toastMsg(desc);
												}
											} 
                                		}
									}
									updateView();
								}
							}
						}
					}		

				@Override
					public void onVORequestFailed(VOHttpResponse httpResponse) {
						// On failure only the progress dialog closes; the list and the stored
						// fields stay as they were.
						progressDlg.dismiss();
				};
		});
        
     }  
	
	

	/**
	 * Wraps at most one action in a single component instance. Each request shape needs the exact
	 * null pattern tested here: list (all null), add (attName, fileName and content set), delete
	 * (fileId with "delete") and content (fileId with "content").
	 */
	private WAComponentInstancesVO createGetAttachmentListRequestVO(String fileId, String lock, String attName,String fileName, String content,String opType) {
		WAComponentInstancesVO wacivo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciNodes = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waciNode = new WAComponentInstanceVO();
		waciNode.setComponentid("WAHRATTENDANCE");

		Actions actions = new Actions();

		ArrayList<Action> node = new ArrayList<Action>();

		// List request: sends the card number and voucher id only.
		if (fileId==null&&lock==null&& attName==null&& fileName==null&& content==null&& opType==null) {
			
			Log.i("+++++请求--列表++++++", "+++++++++++++");
			Action action = new Action();
			// 传送行为类型
			action.setActiontype(ActionTypes.GET_ATTCHMENT_LIST);

			ReqParamsVO reqparamstag = new ReqParamsVO();

			ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
			paramlist.add(new ParamTagVO("cardnumber", CARDNUMBER));

			paramlist.add(new ParamTagVO("voucherid", voucherId));
			reqparamstag.setParamlist(paramlist);

			// 行为的请求参数
			action.setParamstags(reqparamstag);

			node.add(action);
		}
		
		// Upload request: attName is the timestamp, fileName the type-prefixed name, and content
		// the Base64 data.
		if (fileId==null&&lock==null&& attName!=null&& fileName!=null&& content!=null&& opType==null) {
	    	
			Log.i("+++++请求--上传++++++", "+++++++++++++");
			Action action = new Action();
			// 传送行为类型
			action.setActiontype(ActionTypes.ADD_ATTCHMENT);

			ReqParamsVO reqparamstag = new ReqParamsVO();

			ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
			paramlist.add(new ParamTagVO("cardnumber", CARDNUMBER));

			paramlist.add(new ParamTagVO("voucherid", voucherId));
			paramlist.add(new ParamTagVO("attname", attName));
			paramlist.add(new ParamTagVO("filename", fileName));
			paramlist.add(new ParamTagVO("content", content));
			reqparamstag.setParamlist(paramlist);

			// 行为的请求参数
			action.setParamstags(reqparamstag);

			node.add(action);
		}
		// When fileId is set and lock is null, opType must be non-null, because it is compared
		// with equals here.
		if (fileId!=null&&lock==null&& attName==null&& fileName==null&& content==null&& opType.equals("delete")) {
	    	
			Log.i("+++++请求--删除++++++", "+++++++++++++");
			Action action = new Action();
			// 传送行为类型
			action.setActiontype(ActionTypes.DELETE_ATTCHMENT);

			ReqParamsVO reqparamstag = new ReqParamsVO();

			ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
			paramlist.add(new ParamTagVO("cardnumber", CARDNUMBER));

			paramlist.add(new ParamTagVO("voucherid", voucherId));
			paramlist.add(new ParamTagVO("fileid", fileId));
			reqparamstag.setParamlist(paramlist);

			// 行为的请求参数
			action.setParamstags(reqparamstag);

			node.add(action);
		}
		// Content request: sends only the file id, without the card number or voucher id.
		if (fileId!=null&&lock==null&& attName==null&& fileName==null&& content==null&& opType.equals("content")) {
	    	
			Log.i("+++++请求--查看++++++", "+++++++++++++");
			Action action = new Action();
			// 传送行为类型
			action.setActiontype(ActionTypes.GET_ATTCHMENT);

			ReqParamsVO reqparamstag = new ReqParamsVO();

			ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
			paramlist.add(new ParamTagVO("fileid", fileId));
			reqparamstag.setParamlist(paramlist);

			// 行为的请求参数
			action.setParamstags(reqparamstag);

			node.add(action);
		}
		
		Log.i("++++++几个请求++++++", node.size()+"");
		
		// A single component instance is always sent, even when no shape matched and the action
		// list is empty.
		actions.setActions(node);
		waciNode.setActions(actions);
		waciNodes.add(waciNode);
		wacivo.setWaci(waciNodes);
		return wacivo;
	}
	
    /**
     * Toggles between the list and the placeholder. For a non-empty list, it sets a fresh adapter
     * over attachmentList so the rows reflect the latest reply.
     */
    private void updateView()
    {
    	if(attachmentList.size()==0){
    		attachmentListView.setVisibility(View.GONE);
    		attachmentlist_listview_nodata.setVisibility(View.VISIBLE);
    	}else{
    		
    		attachmentListView.setVisibility(View.VISIBLE);
    		attachmentlist_listview_nodata.setVisibility(View.GONE);
    	    adapter = new AttachmentListAdapter(this,attachmentList);    		
			attachmentListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			Log.println(Log.DEBUG, "ATTACHMENT", "updateView:" + this.toString());
			// Logs the row count of the first group; this runs only when the list is non-empty.
			Log.println(Log.DEBUG, "ATTACHMENT", String.valueOf(attachmentList.get(0).size()));
    	}
    	
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.println(Log.DEBUG, "ATTACHMENT", "ActivityResult:" + this.toString());
		// Every result is passed to both the album helper and the camera helper, with their
		// listeners, which upload the resulting image.
		photoSelect.selectResult(requestCode, resultCode, data, this, lisener);
		camera.selectResult(requestCode, resultCode, data, this, cameraLisener);
	};
		
    /**
     * Builds the non-cancelable recorder dialog and its listener. The recorder is created last,
     * with the listener it reports to.
     */
    private void initRecordAction()
    {
    	 
    	 AlertDialog.Builder recorderAlertDialog = new AlertDialog.Builder(this);
    	 recorderAlertDialog.setView(recorderView);
    	 recorderAlertDialog.setCancelable(false);
    	 alertRecordDialog = recorderAlertDialog.create();
    	 endRecordBtn = (Button)recorderView.findViewById(R.id.action_recorder_button);
    	 endRecordBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The stop button stops recording and closes the dialog.
				mRecorder.stopRecode();
				alertRecordDialog.dismiss();
			}
    		 
    	 });
    	 
    	 textRecordViewTime = (TextView)recorderView.findViewById(R.id.action_recorder_title);
    	 recoderLisener = new WAAudioRecoder.WARecoderLisener() {
			
			@Override
			public void onTimeRemain(int seconds) {
			     textRecordViewTime.setText("剩余时间:" + seconds + "秒");
				
			}
			
			@Override
			public void onRecodeEnd(byte[] audio) {
				// The dialog may already have been closed by the stop button, so it is dismissed
				// only while it is still showing.
				if (alertRecordDialog!=null&&alertRecordDialog.isShowing()) {
					alertRecordDialog.dismiss();
				}
				
				
				
				Date curDate =  new Date(System.currentTimeMillis());//获取当前时间 
		        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss"); 
		        String  nowTime = simpleDateFormat.format(curDate);
				
				attachmentAudioBytes = audio;
				// Uploads the recording as m4a_<yyyyMMddHHmmss>.m4a through the same ADD_ATTCHMENT
				// shape used for photos.
				String filename = "m4a_"+nowTime+".m4a";
				String content = Base64.encodeToString(attachmentAudioBytes,Base64.DEFAULT);
				getData(null, null, nowTime, filename, content,null);
			}

			@Override
			public void unSupportRecode(boolean shouldStop) {
				// When shouldStop is true, the recording dialog opens. Otherwise the recorder is
				// stopped and a not-supported toast appears.
				if (shouldStop) {
					alertRecordDialog.show();
				}
				else {
					mRecorder.stopRecode();
					toastMsg("此设备不支持录音");
				}
				
			}

			@Override
			public void onRecodeError(WAAudioRecoder.WARecodeInfo audioInfo) {
				 
				
			}
    	 };
    	 mRecorder = new WAAudioRecoder(this,90,recoderLisener);
    }
    
    /**
     * Builds the non-cancelable play dialog. Its button stops playback, and its listener shows the
     * remaining seconds and a finished dialog.
     */
    private void initPlayAudio()
    {
    	 AlertDialog.Builder playAlerDialog = new AlertDialog.Builder(this);
    	 playAlerDialog.setView(playView);
    	 playAlerDialog.setCancelable(false);
    	 alertPlayDialog = playAlerDialog.create();
    	 // This view reuses the recorder layout's button id, inside the player layout.
    	 cancelButton = (Button)playView.findViewById(R.id.action_recorder_button);
    	 cancelButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mPlayer.stopPlay();
				alertPlayDialog.dismiss();
			}
    		 
    	 });
    	 
    	 textPlayViewTime = (TextView)playView.findViewById(R.id.action_player_title);
    	 playLisener = new WAAudioPlayer.WAAudioPlayLisener() {
			
			@Override
			public void onTimeRemain(int seconds) {
				textPlayViewTime.setText("剩余时间:" + seconds + "秒");
			}
			
			@Override
			public void onPlayEnd() {
				// The play dialog closes before the end message appears.
				alertPlayDialog.dismiss();
				MADialog.show("播放结束", LeaveAttachmentListActivity.this);
			}

			@Override
			public void onPlayError(WAAudioPlayer.WAAudioPlayInfo audioInfo) {
				
				
			}
    	 };
    	 mPlayer = new WAAudioPlayer(playLisener);
    	 
    	 
    	 
    }
    /** 
     * 将Bitmap 图片以JPEG格式保存到本地路径
     *  
     * @param filePath 
     *            文件路径 
     * @param bitmap 
     *            要保存的图片 
     * @param quality 
     *            压缩质量 
     */  
    private static void saveBitmapToCache(String filePath,  
            Bitmap bitmap, int quality) {   
    	// Creates the file if it is absent and compresses the bitmap into it. Any exception is
    	// printed, not thrown.
    	File file = new File(filePath);  
    	try {  
    		file.createNewFile();  
    		FileOutputStream fileOutputStream = null;  
    		fileOutputStream = new FileOutputStream(file);  
    		if (fileOutputStream != null) {  
    			bitmap.compress(Bitmap.CompressFormat.JPEG, quality,  
    					fileOutputStream);  
    		}  
    	} catch (IOException e) {  
    		e.printStackTrace();  
    	} catch (Exception e) {  
    		e.printStackTrace();  
    	}  
    }     
    
    /**
     * Resolves both paths canonically and requires the target to start with the folder path plus a
     * separator. For example, with folder "/a/cache/", the name "x.m4a" passes, while "../b/x.m4a"
     * resolves to "/a/b/x.m4a" and fails. An IO error counts as outside.
     */
    private static boolean isInsideFolder(String folder, String name) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder + name).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * Reports whether a file exists at the given path.
     */
    private boolean isCacheFileExist(String cacheFilePath) {  
        File f = new File(cacheFilePath);  
        if (!f.exists()) {  
            return false;  
        } 
        return true;  
    } 
    
    
    
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The finally block runs whether or not inflation throws, and it sets the add item to show
		// as an action.
		try {
			//加载menu文件到布局
	        getMenuInflater().inflate(R.menu.addobject_menu, menu);
	        
			return super.onCreateOptionsMenu(menu);
		} catch( Exception e ){
			return super.onCreateOptionsMenu(menu);
		} finally {
			//显示menu图像
	        MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_add), 
	                MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 这个id 是你在你定义的menu资源中id
		if (item.getItemId() == R.id.action_add) {
			showSubMenu( this , item);
			return true;
		}else{
			return super.onOptionsItemSelected(item);	
		}
	};
	
	/**
	 * Anchors a popup at the add item's view and routes the chosen entry to addAttachment. Any
	 * exception is caught, and the popup is then not shown.
	 */
	private void showSubMenu(Context context, MenuItem item) {
		try {
	        
			LeaveAttachmentListActivity contextactivity = (LeaveAttachmentListActivity)context;
			
			//拿到点击menu时的位置
            View anchorView = contextactivity.findViewById(item.getItemId());
            
            //创建一个新的Menu
            IconPopupMenu popup = new IconPopupMenu(
            		contextactivity.getSupportActionBar().getThemedContext(), anchorView);
            
            popup.setOnMenuItemClickListener(new IconPopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                	addAttachment(item.getItemId());
                    return true;
                }
            });
            //加载menu文件到布局
	        popup.getMenuInflater().inflate(R.menu.addattachment_submenu, popup.getMenu());
            popup.show();

	    } catch( Exception e ){
	    	
	    }
	}
	

}
