/*
 * Runs the screen that edits an existing action. It loads the action's form rows and its
 * attachments from the server, lets the user change fields through reference pickers, and lets the
 * user attach up to three photos and one voice clip. Form rows live in detailRowItemVO, and
 * WARowItemManager draws them into detailView. Photos and audio are tracked in per-slot arrays and
 * audio fields, and each status value decides which icon and click listener a slot gets. Every
 * photo or clip is uploaded as Base64 as soon as it is captured, and deleted on the server once
 * the user confirms, while form edits are sent only from the confirm menu item. On leaving, an
 * unchanged screen deletes its local media copies, and a changed one saves rows, request context
 * and a media JSON so the next open can offer to restore them.
 */
package wa.android.staffaction.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinemex.u8ma.entity.CloudAppConfig;
import com.brinemex.u8ma.utils.FileUtils;

import io.reactivex.functions.Consumer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nc.vo.wa.component.common.AttachmentDetailVO;
import nc.vo.wa.component.routine.ActionEditDetailVO;
import nc.vo.wa.component.routine.AttachStruct;
import nc.vo.wa.component.routine.AttachStructList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceMultiSelectActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.crm.App;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.dynamicobject.objectattachment.WAReferAttachmentListActivity;
import wa.android.common.dynamicobject.objectutil.CellCheckType;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.framework.WARowItemRelateHandler;
import wa.android.common.framework.wahttprequest.WAHTTPRequestHandler;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.utils.ImageUtils;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WALogUtil;
import wa.android.common.utils.WAStringUtil;
import wa.android.common.view.WADetailView;
import wa.android.moblieservicestaffaction.activity.ActionPreviewPictureActivity;
import wa.android.constants.Servers;
import wa.android.constants.WADynamicReferType;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.customer.customerRefer.CustomerMainReferSelActivity;
import wa.android.ui.photoview.OnBaiduLocationForGPS;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * Members such as progressDlg, actionBar, requestVO, toastMsg, showMsgDialog, cellCheckData,
 * readPreference and writePreference are not declared here, so they come from the BaseActivity
 * supertype chain. All network replies arrive through requestVO listeners and are matched by
 * component id and action type.
 */
@SuppressLint("NewApi")
public class ActionEditActivity extends BaseActivity implements OnClickListener {
	Context context = null;
	private View[] attachmentImageView; // 图片控件
	private View attachmentAudioView; // 语音控件
	private WARowItemManager waDetailRowItemManger;// 用于封装和解析RowItem的类，给控件添加监听
	private WARowItemParseVO detailRowItemVO; // 解析后的数据在该VO中
	private WADetailView detailView; // 控件View
	/**
	 * Number of photo slots. Every per-slot array, the slot views, the media JSON round trip and
	 * the filepos range accepted from the server are sized by this value.
	 */
	static final int	IMAGE_NUMBER=3;
	
	private MenuItem item;
	private MenuItem item2;

	/**
	 * States of the single recorder/player state machine held in audioJobStatus. Transitions
	 * happen in audioRecordHandler, playFile and the pause/resume callbacks. A transition from an
	 * unexpected state only shows a toast and then overwrites the value anyway, so the field
	 * always reflects the last action taken.
	 */
	static final int	AUDIOJOB_STATUS_IDLE=0;
	static final int	AUDIOJOB_STATUS_RECORDING=1;
	static final int	AUDIOJOB_STATUS_PLAYING=2;
	static final int	AUDIOJOB_STATUS_PAUSE_PLAY=3;
	static final int	AUDIOJOB_STATUS_PAUSE_RECORD=4;
	private int audioJobStatus; //语音录播状态
	/**
	 * Created in onCreate and recreated by the recording handler if it is null. It is acquired
	 * when a recording part starts and released when recording pauses, hits its time limit or is
	 * finished by the user.
	 */
	private PowerManager.WakeLock audioWakeLock; //后台
	
	/**
	 * Set to true by every successful upload or delete and by restoring cached media, and reset by
	 * updateDetailRowView. finishActivity reads it to decide whether local media copies are
	 * deleted or kept for a later restore.
	 */
	private boolean mediaEdited=false; //多媒体资源是否改动过
	private String	waiActionID = ""; //动作ID
	/**
	 * Completed in onCreate. With actionid "A1" it becomes "ActionEditActivityA1_" plus the
	 * trimmed unique string, and every cache file name and the media preference key embed it, so
	 * different actions and users do not share cached files.
	 */
	private String	prefixName = "ActionEditActivity"; //本动作特有页面后缀
	/**
	 * Gets the action id appended in onCreate, e.g. "ActionEditActivity.dataA1". It names both the
	 * cached row-item file and the saved request context.
	 */
	private String	saveName="ActionEditActivity.data"; //文件名称
	private static final String savePath="StaffActionEdit"; //缓存路径
	private static final String voKey="actioneditdetail"; //服务名称
	/**
	 * Form JSON taken right after the rows were last drawn. finishActivity compares the current
	 * JSON with it to detect unsaved field edits.
	 */
	private String waiVoJson=""; //读取到的vojson
	/**
	 * Set only after the server accepts a submit. finishActivity turns it into the needReload
	 * result extra for the calling screen.
	 */
	private boolean waiIsNeedReload=false; //若编辑成功，则返回时列表需要重新加载
	
	//文件缓存和多媒体设置
	static final int	IMAGE_STATUS_NONE=0;
	/**
	 * LOCAL means the full picture and thumbnail were written by this device to the slot's big and
	 * small paths. REMOTE means only the server thumbnail is on disk, so the viewer is given the
	 * file id instead of a path.
	 */
	static final int	IMAGE_STATUS_LOCAL=1;
	static final int	IMAGE_STATUS_REMOTE=2;
	static final int	AUDIO_STATUS_NONE=0; 
	static final int	AUDIO_STATUS_REMOTE=1; //远程文件，需从服务器下载
	static final int	AUDIO_STATUS_LOCAL=2; //本地文件，已存有文件缓存
	/**
	 * Audio uses filepos 3, one past the image slots 0 to 2, both when uploading and when deleting
	 * on the server.
	 */
	static final int	AUDIO_POS=3; //声音文件的“filePos”值
	static final String	IMAGEMARK_FROMCAMERA="0"; //照片来源
	static final String	IMAGEMARK_FROMGALLERY="1"; //照片来源
	
	/**
	 * Parallel arrays indexed by slot 0 to IMAGE_NUMBER-1. The slot views carry the same index as
	 * their tag, so a listener reads the tag and addresses all arrays with it.
	 */
	private int[]		imageStatus; //图片状态（无/本地/远程）
	private String[]	imageFileId; //文件ID
	private String[]	imageName; //文件名称
	private String[]	imageMark; //图片来源
	private String[]	imageBigPicturePath; //原图地址路径
	private String[]	imageSmallPicturePath; //小图地址路径
	private Bitmap[]	imageSmallPicture; //小图位图
	
	/**
	 * These fields hold the picture between the picker and the upload. The upload requests read
	 * the mark, name and filepos from here rather than from their own arguments, so these fields
	 * must be set before an upload starts.
	 */
	private String		imageNewName; //待加入图片名称
	private String		imageNewMark; //待加入图片来源
	private String		imageNewBigPicturePath; //待加入照片原图地址
	private int			imageNewFilepos; //待加入照片filepos
	
	private int			audioStatus; //声音状态
	private String		audioFileid; //声音文件ID
	/**
	 * The first recording part goes to audioPrefix + "0.m4a", the next to "1.m4a", and so on.
	 * mergeM4A joins them into audioNewPath, and a successful upload copies that file to
	 * audioFilepath, which playback reads.
	 */
	private String		audioPrefix; //录音追加前缀
	private String		audioFilepath; //录音文件路径
	private String		audioNewPath; //录音文件新路径
	/**
	 * Count of finished or running part files. mergeM4A reads parts 0 to audioPartNumber-1.
	 */
	private int			audioPartNumber; //录音文件段数
	
	private View.OnClickListener	imageAddListener; //上传图片的listener
	private View.OnClickListener	imageDeleteListener; //删除图片的listener
	private View.OnClickListener	imageViewListener; //显示图片的listener
	private View.OnClickListener	audioRecordListener; //录音的listener
	private View.OnClickListener	audioPlayListener; //播放的listener
	private View.OnClickListener	audioDeleteListener; //删除的listener
	private MediaRecorder 	mRecorder; //android自带的录音类
	private MediaPlayer 	mPlayer; //android自带的播放类
	private Handler 		audioRecordHandler; //手动录音控制的Handler
	private Timer 			timer; //手动录音控制的Timer
	private Timer			playerTimer; //播放Timer
	/**
	 * Request codes for the camera and gallery intents. Their results are routed to the preview
	 * screen and come back under the FROM_PREVIEW codes below.
	 */
	static final int	REQCODE_CAMERA=301;
	static final int	REQCODE_CONTENT=302;
	
	/**
	 * Read from WAPermission in onCreate. Together with a non-empty type_id, it adds the typeid
	 * parameter to the edit request.
	 */
	private boolean isTemplateFlag = false;
	private String type_id;// 根据类型id来获取模板
	private static final int	FROM_PREVIEW_CAMERA=401;
	private static final int	FROM_PREVIEW_ALBUM=402;
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.actionedit));
		actionBar.showUpButton(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflation errors fall back to the default menu, and the finally block runs in both
		// cases, so the confirm icon and the hidden second item are applied either way.
		try {
			getMenuInflater().inflate(R.menu.actionbar_menu, menu);		
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {
			return super.onCreateOptionsMenu(menu);
		}finally{
			item = menu.findItem(R.id.action_menulist);
			item.setIcon(R.drawable.action_icon_confirm);
			item2=menu.findItem(R.id.action_menulist2);
			item2.setVisible(false);
			if(item!=null){
				item=null;
			}
			if(item2!=null){
				item2=null;
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		// Menu items are told apart by their order value. Order 200 validates and submits the
		// form, and order 0 leaves through finishActivity, which stores or discards the draft.
		// Every item is reported as consumed.
		if (item.getOrder()==100) {
			
		} else if (item.getOrder()==200) {
			saveActionAdd();
		} else if (item.getOrder()==0) { 
			finishActivity();
			finish();
		}
		return true;
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			// Exceptions thrown by the default configuration handling are swallowed so a rotation
			// or similar change cannot end the screen.
			super.onConfigurationChanged(newConfig);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		// Playback is paused in place so onResume can continue it. A running recording cannot be
		// paused in place, so message 3 is sent to the recording handler, which finalizes the
		// current part file and swaps the dialog button to resume.
		super.onPause();
		//后台运行
		//如果正在录音，将暂停转录音暂停状态
		//如果正在播放，将转播放暂停状态
		
		if (AUDIOJOB_STATUS_IDLE != audioJobStatus) {
			if (AUDIOJOB_STATUS_PLAYING == audioJobStatus) {
				//正在播放
				audioJobStatus=AUDIOJOB_STATUS_PAUSE_PLAY;
				try {
					mPlayer.pause(); //暂停播放
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (AUDIOJOB_STATUS_RECORDING == audioJobStatus) {
				//正在录音
				try {
					// Going through the handler runs the same stop logic as a user pause,
					// including releasing the wake lock and freezing the countdown.
					Message msg = new Message(); //发送信息到Handler
					msg.what = 3;
					audioRecordHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		// Only paused playback restarts on its own. A paused recording stays paused until the user
		// taps the resume button that message 3 installed, which starts a new part file.
		super.onResume();
		if (AUDIOJOB_STATUS_IDLE != audioJobStatus) {
			if (AUDIOJOB_STATUS_PAUSE_PLAY == audioJobStatus) {
				audioJobStatus=AUDIOJOB_STATUS_PLAYING;
				try {
					mPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (AUDIOJOB_STATUS_PAUSE_RECORD == audioJobStatus) {
				
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.v("SMPS","onStop()");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("SMPS","onDestroy()");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Looked up before any request is built, because
		// createEditActionDetailandActionPicListRequestVO reads it together with type_id.
		isTemplateFlag = WAPermission.get(this, null).isHaveFlagAbility("crmobjecttypetemplate");
		type_id  =getIntent().getStringExtra("typeid");
		try {
			waiActionID = getIntent().getStringExtra("actionid");
		} catch (Exception e) {
			waiActionID = "";
		}
		// The unique string is stripped of carriage returns and newlines because prefixName
		// becomes part of file names and a preference key.
		prefixName=prefixName+waiActionID; //预备好缓存名称
		
		prefixName+="_"+WAStringUtil.wafGetUniqueStr(App.APP_USERID+App.APP_GROUPID+App.APP_URL).trim().replace("\r", "").replace("\n", "");
		saveName=saveName+waiActionID;
		
		// A screen-dim wake lock is prepared up front. The recording handler acquires it and also
		// recreates it if this ever left it null.
		PowerManager pManager = (PowerManager) this.getSystemService(this.POWER_SERVICE);    
        audioWakeLock =  pManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "wa.u8.crm"); //设置后台运行
        CloudAppConfig cloudAppConfig = com.brinemex.u8ma.core.App.context().getSession().getUser().getCloudAppConfig();
        // The gallery option is offered when no cloud config exists or when the config allows
        // local files. Otherwise only the camera and cancel items appear.
        if(cloudAppConfig == null || cloudAppConfig != null && cloudAppConfig.isUploadLocalFile()){
        	isUploadLocalPic = true;
		}
        // Minimum number of attachments (photos plus audio) that checkAttchmentSize requires
        // before a submit. With no config, the value is 0 and any count passes.
        attrMustSize = cloudAppConfig == null ? 0 : cloudAppConfig.getActionAttchSize();
		// The order matters. The paths need prefixName, initView must create the slot views and
		// detailView before any data can be drawn, and initMediaListener reads isUploadLocalPic to
		// build the picker items. wafLoadData comes last because it may draw straight away.
		initZeroData();
		wafInitRowItemManager();
		initView();
		initMediaListener();
		wafLoadData();
	}
	

	/**
	 * 多媒体数据全部初始化为初始状态，并生成各缓存文件路径
	 */
	 private void initZeroData() {
	 		mediaEdited = false;
	 		
	 		// With app path P and prefix X, slot 1 gets P+"bigX1.jpg" and P+"smallX1.jpg", the
	 		// kept audio is P+"tmpX.m4a", and the merge output and the pending photo live in the
	 		// cache dir as "newX.m4a" and "newX.jpg". Paths are fixed per action, so a later visit
	 		// finds the same files again.
	 		final String appFilePath=WAFileUtil.wafGetAppFilePath(this);
	 		audioFileid="";
	 		audioPrefix=getCacheDir().getAbsolutePath()+"/part";
	 		audioFilepath=appFilePath+"tmp"+prefixName+".m4a";
	 		audioNewPath=getCacheDir().getAbsolutePath()+"/new"+prefixName+".m4a";
	 		
	 		audioStatus=AUDIO_STATUS_NONE;
	 		audioJobStatus = AUDIOJOB_STATUS_IDLE;
	 		audioPartNumber=0;
	 		/**创建图片*/
	 		imageStatus=new int[IMAGE_NUMBER];
	 		imageFileId=new String[IMAGE_NUMBER];
	 		imageName=new String[IMAGE_NUMBER];
	 		imageMark=new String[IMAGE_NUMBER];
	 		imageBigPicturePath=new String[IMAGE_NUMBER];
	 		imageSmallPicturePath=new String[IMAGE_NUMBER];
	 		imageSmallPicture=new Bitmap[IMAGE_NUMBER];
	 		/**循环初始化*/
	 		for(int i=0;i<IMAGE_NUMBER;i++) {
				imageStatus[i]=IMAGE_STATUS_NONE;
				imageFileId[i]="";
				imageName[i]="";
				imageMark[i]="";

				imageBigPicturePath[i]=appFilePath+"big"+prefixName+i+".jpg";
				imageSmallPicturePath[i]=appFilePath+"small"+prefixName+i+".jpg";
				imageSmallPicture[i]=null;
			}
			
			imageNewName="";
			imageNewMark="";
			

			// A single pending-photo file is shared by the camera and the gallery flow. The add
			// dialog recomputes this path before each capture, because a gallery pick taken
			// without edits replaces it with the source path.
			imageNewBigPicturePath=getCacheDir().getAbsolutePath()+"/new"+prefixName+".jpg";
			imageNewFilepos=0;
			
		}


	/**
	 * 初始化数据管理器，并给performXX添加监听
	 */
	private void wafInitRowItemManager() {
		// The manager is created only once. The reference listener installed here receives taps on
		// rows that open a picker, and each branch fills a ReferenceSelVO describing which list to
		// show.
		if (null == waDetailRowItemManger) { // 初始化数据管理器
			waDetailRowItemManger = new WARowItemManager(this);
			waDetailRowItemManger
					.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
						@Override
						public void onReferRowClick(String waiReferIdStr,
								String waiReferActionTypeStr,
								String waiReferMarkStr,
								String waiReferDescStr,
								String waiReferTitleStr,
								TWARowItemIndexPath indexPath,
								String waiReferStyleStr, String waiFiledName,
								String waiFiledValue,String waiCellCheckType) {
							// The group and row of the tapped cell travel with the request, so the
							// returned selection can be written back into the same row by
							// wafUpdateRowItem.
							ReferenceSelVO selVO = new ReferenceSelVO();
							selVO.waiReferIsHaveSearchBarB = false;
							selVO.waiReferIsMutiSectionB=false;
							selVO.waiReferMarkStr = waiReferMarkStr;
							selVO.waiReferIdStr = waiReferIdStr;
							selVO.waiReferRowGroup = indexPath.waGroupIndex;
							selVO.waiReferRowRow = indexPath.waRowIndex;
							selVO.waiCellCheckType=waiCellCheckType;
							selVO.waiFiledName = waiFiledName;
							selVO.waiFiledValue = waiFiledValue;
							// Customer references open a dedicated customer picker with a search
							// bar. The first action type is matched ignoring case, the second
							// exactly.
							if ("getCustomerReferList".equalsIgnoreCase(waiReferActionTypeStr) || "getAllCustomerReferList".equals(waiReferActionTypeStr)) {
								selVO.waiReferTitleStr = getResources().getString(
										R.string.cratteedit_selectcustom);
								selVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT;
								selVO.waiReferConponetIdStr = "WA00013";
								selVO.waiReferIsHaveSearchBarB = true;
								
								Intent intent = new Intent();
						    	
						    	intent.setClass(ActionEditActivity.this, CustomerMainReferSelActivity.class);
						    	intent.putExtra("cusrefer.paramkey", selVO);
						    	startActivityForResult(intent, 0);
								
								
							}else if("getAttachFile".equals(waiReferActionTypeStr)){
								gotoAttachmentList(selVO);
							}else {
								// Known reference types get a fixed title, action type and
								// component id. Types not listed fall through to
								// WADynamicReferType, which also decides whether the picker shows
								// a search bar.
								if ("getCurrencyReferList".equals(waiReferActionTypeStr)) {
									//币种
									selVO.waiReferTitleStr = getResources().getString(
											R.string.createedit_selecttitle_currence);
									selVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCURRENCE_AT;
									selVO.waiReferConponetIdStr = "WAASARCHIVEREF";	
								}else if ("getJobReferList".equals(waiReferActionTypeStr)) {
									//职务
									selVO.waiReferTitleStr = getResources().getString(
											R.string.createedit_selecttitle_job);
									selVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTJOB_AT;
									selVO.waiReferConponetIdStr = "WAASARCHIVEREF";	
								}else if ("getHRPersonReferList".equals(waiReferActionTypeStr)) {
									//责任人 
									selVO.waiReferIsHaveSearchBarB = true;
									selVO.waiReferTitleStr = getResources().getString(
											R.string.createedit_selectassignper);
									selVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPERSON_AT;	  	  	  
									selVO.waiReferConponetIdStr = "WAASARCHIVEREF";
								}else if ("getStatusReferList".equals(waiReferActionTypeStr)) {
									//动作状态
									selVO.waiReferTitleStr = getResources().getString(
											R.string.createedit_selectstatus);
									selVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTACTIONSTATUS_AT;
									selVO.waiReferConponetIdStr = "WACRMREF";	
								}else if ("getDepartmentReferList".equals(waiReferActionTypeStr)) {
									//部门
									selVO.waiReferIsHaveSearchBarB = true;
									selVO.waiReferTitleStr = getResources().getString(
											R.string.createedit_selectdepart);
									selVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPARTMENT_AT;
									selVO.waiReferConponetIdStr = "WAASARCHIVEREF";	
								}else if ("getContactReferList".equals(waiReferActionTypeStr)) {
									//联系人
									selVO.waiReferIsHaveSearchBarB = true;
									selVO.waiReferTitleStr = getResources().getString(
											R.string.creatteedit_selectContact);
									selVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCONTACT_AT;
									selVO.waiReferConponetIdStr = "WA00025";	
									
								}else if ("getActionReferList".equals(waiReferActionTypeStr)) {
									//源动作
									selVO.waiReferTitleStr = getResources().getString(
											R.string.creatteedit_selectAction);
									selVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTACTION_AT;
									selVO.waiReferConponetIdStr = "WACRMREF";
								}else if ("getOppStageReferList".equals(waiReferActionTypeStr)){
									//对象列表
									selVO.waiReferTitleStr= getResources().getString(
											R.string.creatteedit_objectAction);
									selVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_OBJECT_AT;
									selVO.waiReferConponetIdStr = "WACRMREF";
								}else if ("getCRMClassReferList".equals(waiReferActionTypeStr)
										|| "getObjectActionReferList".equals(waiReferActionTypeStr)
										|| "getObjectStageReferList".equals(waiReferActionTypeStr)) {
									selVO.waiReferTitleStr = waiReferTitleStr;
									selVO.waiReferActionTypeStr = waiReferActionTypeStr;
									selVO.waiReferConponetIdStr = "WACRMREF";	
								}else {
									selVO.waiReferTitleStr = waiReferTitleStr;
									selVO.waiReferActionTypeStr = waiReferActionTypeStr;
									selVO.waiReferIsHaveSearchBarB = WADynamicReferType
											.getIsHaveSearchBar(waiReferActionTypeStr);
									selVO.waiReferConponetIdStr = WADynamicReferType
											.getReferComponetId(waiReferActionTypeStr);
								}
								
								Intent intent = new Intent();
									// A row styled "multirefer" opens the multi-select picker. Any
									// other style, including null, opens the single-select picker.
									if (waiReferStyleStr != null
										&& "multirefer".equals(waiReferStyleStr)) {
									intent.setClass(ActionEditActivity.this,
											ReferenceMultiSelectActivity.class);
								} else {
									intent.setClass(ActionEditActivity.this,
											ReferenceSelectActivity.class);
								}
								intent.putExtra("reference.paramkey", selVO);

								// Filter values come from other rows that this row depends on. For
								// the object action reference, an empty value is replaced in
								// place, so a map {x=""} is sent as {x="-1"}. Only values change,
								// so updating during the key iteration is allowed.
								HashMap<String, String> mHashMap = WARowItemRelateHandler.parseFiltersToMap(detailRowItemVO,indexPath);
								if ("getObjectActionReferList".equals(waiReferActionTypeStr)) {//特殊处理：空过滤值替换为-1
									if (mHashMap != null ) {
										Iterator<String> iterator = mHashMap.keySet().iterator();
										while (iterator.hasNext()) {
											String next = iterator.next();
											if ("".equalsIgnoreCase(mHashMap.get(next))) {
												mHashMap.put(next, "-1");
											}
										}
									} 
								}
								// The filter extra is attached only when there is at least one
								// filter, so the picker sees no extra at all rather than an empty
								// map.
								if (mHashMap != null && mHashMap.size() > 0) {
									intent.putExtra("intentParamFilter", mHashMap);
								}

								startActivityForResult(intent, 0);
							}
						}
					});
		}
	}

 
    /**初始化View*/
	private void initView() {
		// The layout must be set before initMediaView looks up the media container, and before
		// detailView is found.
		setContentView(R.layout.activity_action_edit_crm);
		initMediaView();
		initProgressDlg();
		
		detailView = (WADetailView) findViewById(R.id.actionedit_detailview);
	}
	
	private void initMediaView() {
		//图片、录音初始化
		LinearLayout media = (LinearLayout)findViewById(R.id.action_media);
		LinearLayout.LayoutParams mParam;
		LayoutInflater mInflater = LayoutInflater.from(this);
		attachmentImageView = new View[IMAGE_NUMBER];

		View tmpimg;
		// Each of the three slot views gets weight 1 and width 0, so the slots and the audio view
		// share the row equally. Both the thumbnail and the delete icon are tagged with the slot
		// index for the listeners. Slots stay invisible until updateMediaView runs after data is
		// known.
		for(int i=0;i<IMAGE_NUMBER;i++) {
			tmpimg = mInflater.inflate(R.layout.layout_action_smallimage_crm, null);
			View tmpsmallimg=tmpimg.findViewById(R.id.action_smallimage);
			mParam = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
			mParam.weight=(float)1; 
			mParam.width=0;
			tmpimg.setLayoutParams(mParam); 
			tmpsmallimg.setTag(i);
			(tmpimg.findViewById(R.id.action_smallimage_delicon)).setTag(i);
			tmpimg.setVisibility(View.INVISIBLE);
			attachmentImageView[i] = tmpimg;
			media.addView(attachmentImageView[i]);
		}
		
		//录音
    	tmpimg = mInflater.inflate(R.layout.layout_action_smallimage_crm, null);
    	tmpimg.setVisibility(View.INVISIBLE);
		mParam = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
		mParam.weight=(float)1; 
		mParam.width=0;
		tmpimg.setLayoutParams(mParam); 
		
		attachmentAudioView=tmpimg;
    	media.addView(attachmentAudioView);
	}
	
	private boolean	isUploadLocalPic = false; 
	private int attrMustSize = 0 ;
	/**
	 * 请求数据
	 */
	private void wafLoadData() {
		// Cached rows are looked up under the app path plus "StaffActionEdit" and saveName. If
		// they exist, the user chooses between restoring the draft and loading fresh server data;
		// otherwise the server is queried directly.
		final String filePath=WAFileUtil.wafGetAppFilePath(this)+savePath;
		this.detailRowItemVO=waDetailRowItemManger.wafLoadRowItem(filePath, saveName, voKey);
		if (null != this.detailRowItemVO) { //本地有数据，询问是否需要加载
			new AlertDialog.Builder(this)
			.setCancelable(false)
			.setTitle(R.string.createedit_havelast)
			.setPositiveButton(R.string.createedit_ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// updateDetailRowView runs first and resets mediaEdited, then parseMediaJSON
					// sets it to true again. A restored draft therefore counts as edited and is
					// stored again when the user leaves, even without new changes.
					updateDetailRowView();
					WAHTTPRequestHandler.wafShareInstance(ActionEditActivity.this).wafLoadContext("WACRMACTION", saveName, ActionEditActivity.this);
					String mediajson = readPreference("WACRMACTION_"+prefixName+"_media");
					if(null != mediajson) {
						parseMediaJSON(mediajson);
					}
					updateMediaView();
				}
			})
			.setNegativeButton(R.string.createedit_cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Discarding the draft deletes the cached rows and clears the loaded groups
					// before the server reload. initData replaces the VO anyway.
					waDetailRowItemManger.wafDeleteCacheRowItem(filePath, saveName);
					detailRowItemVO.waDetailGroupList.clear();
					initData();
				}
			}).show();
		}else {
			this.detailRowItemVO=new WARowItemParseVO();
			initData();
		}
	}
	
	/**
	 * 请求动作编辑信息vo以及媒体list
	 */
	private void initData() {
		// The VO is replaced before the request, so groups from an earlier load cannot mix with
		// this response. A single request carries two component instances: the edit form
		// (WACRMACTION) and the picture list (WA00026).
		progressDlg.show();
		this.detailRowItemVO = new WARowItemParseVO();
		String url = Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA;
		String action = getIntent().getStringExtra("actionid");
		WAComponentInstancesVO pairs = createEditActionDetailandActionPicListRequestVO(action);
		requestVO(url, pairs, new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequestFailed(VOHttpResponse pairs) {
				progressDlg.dismiss();
			}

			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();

				WAComponentInstancesVO componentinstancesVO = response
						.getmWAComponentInstancesVO();
				if (null != componentinstancesVO) {
					List<WAComponentInstanceVO> vos = componentinstancesVO.getWaci();
					for (WAComponentInstanceVO componentinstanceVO : vos) {
						// The picture list reply fills the media arrays through parseMediaData. On
						// a non-zero flag, the message is toasted and the slots are still shown,
						// empty.
						if (componentinstanceVO != null
								&& "WA00026".equals(componentinstanceVO
										.getComponentid())) {
							
							List<Action> actions = componentinstanceVO.getActions().getActions();
							for (Action action : actions) {
								if (action != null && ActionTypes.GETACTIONPICLIST.equals(action.getActiontype())) {
									ResResultVO resultVO = action.getResresulttags();
									if (null == resultVO) {
										
									} else {
										int flag = resultVO.getFlag();
										String desc = resultVO.getDesc();
										if (flag != 0) {
											toastMsg(desc);
											updateMediaView();
										} else {
											List<ServiceCodeRes> servicecodesRes = resultVO.getServcieCodesRes().getScres();
											AttachStructList attachStructList;
											for (ServiceCodeRes serviceCodeRes : servicecodesRes) {
												ArrayList<Object> lists = serviceCodeRes.getResdata().getList();
												for (Object object : lists) {
													if (null != object && object instanceof AttachStructList) {
														attachStructList = (AttachStructList) object;
														parseMediaData(attachStructList);
													}
												}
											}
											updateMediaView();
										}
									}
								}
							}
						} else if (componentinstanceVO != null
								&& "WACRMACTION".equals(componentinstanceVO
										.getComponentid())) {
							List<Action> actions = componentinstanceVO.getActions().getActions();
							for (Action action : actions) {
								if (action != null && ActionTypes.WA_ACTION_EDIT.equals(action.getActiontype())) {
									ResResultVO resultVO = action.getResresulttags();
									if (null == resultVO) {
										
									} else {
										int flag = resultVO.getFlag();
										String desc = resultVO.getDesc();
										if (flag != 0) {
											LinearLayout media = (LinearLayout)findViewById(R.id.action_media);
											media.setVisibility(View.GONE);
										} else {
											List<ServiceCodeRes> servicecodesRes = resultVO.getServcieCodesRes().getScres();
											List<WAGroup> groups;
											for (ServiceCodeRes serviceCodeRes : servicecodesRes) {
												ArrayList<Object> lists = serviceCodeRes.getResdata().getList();
												for (Object object : lists) {
													if (null != object && object instanceof ActionEditDetailVO) {
														ActionEditDetailVO detailVO = (ActionEditDetailVO) object;
														groups = detailVO.getGroup();
														if (groups != null) {
															for (WAGroup group : groups) {
																detailRowItemVO.waDetailGroupList.add(group);
															}
														}
													}
												}
											}
											// Drawing also takes the baseline JSON that
											// finishActivity compares against, so only later edits
											// count as changes.
											updateDetailRowView();
										}
										if (flag != 0) {
											showMsgDialog(desc, true);
										}
									}
								}
							}
						}
					}
				}

			}
		});
	}


	/**
	 * 加载动作多媒体
	 */
	private void initMediaData() {
		// Fetches only the picture list. It also replaces detailRowItemVO with an empty VO, so
		// form rows loaded before are dropped from the model. The slots are redrawn after each
		// list parsed.
		progressDlg.show();
		this.detailRowItemVO = new WARowItemParseVO();
		String url = Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA;
		String action = getIntent().getStringExtra("actionid");
		WAComponentInstancesVO pairs = createActionPicListRequestVO(action);
		requestVO(url, pairs, new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequestFailed(VOHttpResponse pairs) {
				progressDlg.dismiss();
			}

			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();

				WAComponentInstancesVO componentinstancesVO = response
						.getmWAComponentInstancesVO();
				if (null != componentinstancesVO) {
					List<WAComponentInstanceVO> vos = componentinstancesVO.getWaci();
					for (WAComponentInstanceVO componentinstanceVO : vos) {


						/**
						 * 解析多媒体RES
						 */
						if (componentinstanceVO != null
								&& "WA00026".equals(componentinstanceVO
										.getComponentid())) {
							List<Action> actions = componentinstanceVO.getActions().getActions();
							for (Action action : actions) {
								if (action != null && ActionTypes.GETACTIONPICLIST.equals(action.getActiontype())) {
									ResResultVO resultVO = action.getResresulttags();
									if (null == resultVO) {

									} else {
										int flag = resultVO.getFlag();
										String desc = resultVO.getDesc();
										if (flag != 0) {
											toastMsg(desc);
											updateMediaView();
										} else {
											List<ServiceCodeRes> servicecodesRes = resultVO.getServcieCodesRes().getScres();
											AttachStructList attachStructList;
											for (ServiceCodeRes serviceCodeRes : servicecodesRes) {
												ArrayList<Object> lists = serviceCodeRes.getResdata().getList();
												for (Object object : lists) {
													if (null != object && object instanceof AttachStructList) {
														attachStructList = (AttachStructList) object;
														parseMediaData(attachStructList);
														updateMediaView();
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}

			}
		});
	}
	
	/**
	 * 将分段录制的m4a文件合并为一个文件
	 */
	private void mergeM4A() {
		// A single part is simply copied to audioNewPath. With two or more parts, mp4parser reads
		// each part, and its tracks are concatenated per kind. With zero parts nothing is written
		// here.
		if (audioPartNumber == 1) {
			moveFile(audioPrefix + "0.m4a", audioNewPath);
		} else if (audioPartNumber > 1) {
			List<FileInputStream> partStreams = new ArrayList<FileInputStream>();
			try {
				Movie[] movies = new Movie[audioPartNumber];
				for (int i = 0; i < audioPartNumber; i++) {
					String partPath = audioPrefix + i + ".m4a";
					// Every opened stream is kept in partStreams so the finally block can close
					// them even when building a movie fails partway.
					FileInputStream partStream = new FileInputStream(partPath);
					partStreams.add(partStream);
					movies[i] = MovieCreator.build(new FileDataSourceImpl(partStream.getChannel()));
				}
				List<Track> videoTracks = new LinkedList<Track>();
				List<Track> audioTracks = new LinkedList<Track>();
				for (Movie movie : movies) {
					for (Track track : movie.getTracks()) {
						// Tracks are sorted by handler type, "soun" for sound and "vide" for
						// video, keeping part order. AppendTrack then joins part0, part1, ... of
						// each kind back to back.
						if (track.getHandler().equals("soun")) {
							audioTracks.add(track);
						}
						if (track.getHandler().equals("vide")) {
							videoTracks.add(track);
						}
					}
				}
				Movie result = new Movie();
				if (audioTracks.size() > 0) {
					result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
				}
				if (videoTracks.size() > 0) {
					result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
				}
				// DefaultMp4Builder lays out the joined movie, and the container is written
				// through a read-write channel on audioNewPath. Any failure is only printed, and
				// addActionAudio later reads whatever file is at that path.
				Container container = new DefaultMp4Builder().build(result);
				FileChannel fc = new RandomAccessFile(String.format(audioNewPath), "rw").getChannel();
				container.writeContainer(fc);
				fc.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				for (FileInputStream partStream : partStreams) {
					try {
						partStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 在Activity初始化后为imageAddListener、imageDeleteListener、imageViewListener、audioRecordListener、audioPlayListener、audioDeleteListener初始化
	 */
	private void initMediaListener() {
		// The handler runs on the thread that created it, the main thread during onCreate, so it
		// may touch views. Its fields persist between messages. Messages are 1 for a countdown
		// tick, 2 to start recording, 3 to pause and 4 to resume.
		audioRecordHandler = new Handler() {
			private int count = 90;
			private Handler self = this;
			private boolean isPausing;
			private View recorderView;
			private AlertDialog alertDialog;

			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Ticks arriving while paused are ignored, which freezes the remaining-time
				// display; the timer itself keeps firing.
				case 1: //正在录音，每秒倒计时
					if (isPausing) {
						break;
					}
					// When the countdown reaches zero, the recording is ended exactly as if the
					// user pressed the stop button: timer cancelled, recorder finalized, dialog
					// closed, parts merged and uploaded.
					if (0 == count) {
						if (AUDIOJOB_STATUS_RECORDING!=audioJobStatus) {
							toastMsg("状态错误");
						}
						audioJobStatus = AUDIOJOB_STATUS_IDLE;
						try {
							if (audioWakeLock != null) {
								audioWakeLock.release();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							timer.cancel();
						
							mRecorder.stop();
							mRecorder.reset();
							mRecorder.release();
							mRecorder = null;
							alertDialog.dismiss();
							
							
							mergeM4A();
							addActionAudio();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The first tick fires at once and shows 90. Each later tick shows one less,
					// so count reaches 0 after the 90th tick and the 91st tick, about 90 seconds
					// of unpaused recording, stops it.
					TextView textView = (TextView) recorderView
							.findViewById(R.id.action_recorder_title);
					textView.setText("剩余" + count + "秒");
					count--;
					break;
				case 2: //开始录音
					if (AUDIOJOB_STATUS_IDLE!=audioJobStatus) {
						toastMsg("状态错误");
					}
					audioJobStatus = AUDIOJOB_STATUS_RECORDING;
					
					// A new recording always starts over at part 0, so leftover part files from an
					// earlier recording are overwritten rather than merged.
					audioPartNumber=0;
					count = 90;
					isPausing = false;
					mRecorder = new MediaRecorder();
					mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
					mRecorder.setOutputFile(audioPrefix+audioPartNumber+".m4a");
					mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
					audioPartNumber=1;
					// The first part is also capped at 90 seconds by the recorder itself, the same
					// budget the countdown enforces.
					mRecorder.setMaxDuration(count * 1000);
					try {
						mRecorder.prepare();
						mRecorder.start();
					} catch (Exception e) {
						e.printStackTrace();
						audioJobStatus = AUDIOJOB_STATUS_IDLE;
						toastMsg("本设备不支持录音");
						break;
					}

					// 录音后台运行
					try {
						if (null == audioWakeLock) {
							PowerManager pm = (PowerManager) ActionEditActivity.this
									.getSystemService(Context.POWER_SERVICE);
							audioWakeLock = pm.newWakeLock(
									PowerManager.SCREEN_DIM_WAKE_LOCK,
									"wa.u8.crm");
						}
						audioWakeLock.acquire();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The dialog cannot be cancelled, so recording ends only through its button or
					// the countdown.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ActionEditActivity.this);
					LayoutInflater inflater = LayoutInflater
							.from(ActionEditActivity.this);
					
					recorderView = inflater.inflate(
							R.layout.layout_action_recorder, null);

					Button recorderBtn = (Button) recorderView
							.findViewById(R.id.action_recorder_button);
					recorderBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (AUDIOJOB_STATUS_RECORDING!=audioJobStatus) {
								toastMsg("状态错误");
							}
							audioJobStatus = AUDIOJOB_STATUS_IDLE;
							try {
								if (audioWakeLock != null) {
									audioWakeLock.release();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								
								timer.cancel();
								mRecorder.stop();
								mRecorder.reset();
								mRecorder.release();
								mRecorder = null;
								
								alertDialog.dismiss();
								
								
								mergeM4A();
								addActionAudio();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					builder.setView(recorderView);
					builder.setCancelable(false);
					alertDialog = builder.create();
					alertDialog.show();
					// The Timer thread is a daemon and cannot touch views, so each tick is posted
					// to this handler, where the text is updated.
					TimerTask timerTask = new TimerTask() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 1;
							self.sendMessage(msg);
						}
					};
					timer = new Timer(true);
					timer.schedule(timerTask, 0, 1000);
					isPausing = false;
					break;
				case 3: //暂停录音
					// Stopping finalizes the current part file so mergeM4A can read it later. A
					// new recorder is created for the next part on resume. The countdown timer
					// keeps running but is ignored while isPausing is set.
					audioJobStatus = AUDIOJOB_STATUS_PAUSE_RECORD;
					try {
						if (audioWakeLock != null) {
							audioWakeLock.release();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						mRecorder.stop();
						mRecorder.reset();
						mRecorder.release();
						mRecorder = null;
						isPausing = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The single dialog button is reused: it now sends message 4, and resuming
					// gives it a done action again.
					Button restartBtn = (Button) recorderView
							.findViewById(R.id.action_recorder_button);
					restartBtn.setText("继续");
					restartBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Message msg = new Message();
							msg.what = 4;
							self.sendMessage(msg);
						}
					});
					break;

				case 4: //继续录音，录制新的分段
					// The resume branch records a new part instead of continuing the old file,
					// since a stopped MediaRecorder cannot be restarted.
					if (AUDIOJOB_STATUS_PAUSE_RECORD!=audioJobStatus) {
						toastMsg("状态错误");
					}
					audioJobStatus = AUDIOJOB_STATUS_RECORDING;
					try {
						mRecorder = new MediaRecorder();
						mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
						// Writes to the next free index and counts it once recording started.
						// Example: start writes part0 (count 1), resume writes part1 (count 2), so
						// mergeM4A reads part0 and part1.
						mRecorder.setOutputFile(audioPrefix+audioPartNumber+".m4a");
						mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
						mRecorder.prepare();
						mRecorder.start();
						audioPartNumber++;
						isPausing = false;
					} catch (Exception e) {
						e.printStackTrace();
						if (mRecorder != null)
							mRecorder.release();
						mRecorder = null;
						// The recording stays paused, so "继续" can be tapped again.
						audioJobStatus = AUDIOJOB_STATUS_PAUSE_RECORD;
						toastMsg("本设备不支持录音");
						break;
					}

					// 录音后台运行
					try {
						if (null == audioWakeLock) {
							PowerManager pm = (PowerManager) ActionEditActivity.this
									.getSystemService(Context.POWER_SERVICE);
							audioWakeLock = pm.newWakeLock(
									PowerManager.SCREEN_DIM_WAKE_LOCK,
									"wa.u8.crm");
						}
						audioWakeLock.acquire();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// After a resume, the done button has the same cleanup as the original stop
					// button, but checks and resets the state after the merge and upload have
					// started.
					Button stopBtn = (Button) recorderView
							.findViewById(R.id.action_recorder_button);
					stopBtn.setText("说完了");
					stopBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								if (audioWakeLock != null) {
									audioWakeLock.release();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								timer.cancel();
								
								mRecorder.stop();
								mRecorder.reset();
								mRecorder.release();
								mRecorder = null;
								
							
								alertDialog.dismiss();
								
								
								mergeM4A();
								addActionAudio();
								
								if (AUDIOJOB_STATUS_RECORDING!=audioJobStatus) {
									toastMsg("状态错误");
								}
								audioJobStatus = AUDIOJOB_STATUS_IDLE;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					break;
				}
				super.handleMessage(msg);
			}
		};
    	
    	
    	
    	///点击图片后出现添加图片的对话框
		// 选择对话框的内容 (拍照、从相册选择、取消)
		final CharSequence[] items;
		// Without permission for local pictures, the gallery item is left out, so dialog index 1
		// means cancel in that list.
		if (isUploadLocalPic) {
			items = new String[] {
					getResources().getString(R.string.action_takephoto),
					getResources().getString(R.string.action_choosephoto),
					getResources().getString(R.string.cancel) };
		} else {
			items = new String[] {
					getResources().getString(R.string.action_takephoto),
					getResources().getString(R.string.cancel) };
		}
		
		imageAddListener = new OnClickListener() {
			@Override
			public void onClick(final View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(ActionEditActivity.this);
				builder.setTitle("选择操作");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@SuppressLint({ "NewApi", "NewApi" })
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The tapped thumbnail's tag selects the slot, and the pending photo path
						// is reset to the cache file. With the short list, tapping index 1
						// (cancel) maps to case 2; with the full list, index 1 is the gallery and
						// index 2 cancel.
						int pos = (Integer)v.getTag();
						imageNewFilepos=pos;
						imageNewBigPicturePath=getCacheDir().getAbsolutePath()+"/new"+prefixName+".jpg";
						int type = -1;
						if (!isUploadLocalPic && which == 1) { //不允许选择本地图片时，第二项为取消
							type = which + 1;
						} else {
							type = which;
						}
						switch (type) {
						// Camera permission is requested at tap time. The target file is created
						// and made writable for all beforehand, so the camera app can write the
						// picture to the URI it receives.
						case 0: //打开摄像头后动态获取权限
							new RxPermissions(ActionEditActivity.this).request(Manifest.permission.CAMERA)
									.subscribe(new Consumer<Boolean>() {
										@Override
										public void accept(Boolean granted)throws Exception {
											if (granted) {
												Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
												File file = new File(imageNewBigPicturePath);
												try {
													file.createNewFile();
													file.setWritable(true, false);
												} catch (IOException e) {
												}
												intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(context,file));
												startActivityForResult(intent, REQCODE_CAMERA);
											} else {
												Toast.makeText(ActionEditActivity.this, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
											}
										}
									});



							break;
						// The gallery result arrives as a content URI, and onActivityResult
						// resolves it to a file path.
						case 1:  //打开相册
							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setType("image/*");
							ActionEditActivity.this.startActivityForResult(intent, REQCODE_CONTENT);
							break;
						case 2:
							break;

						default:
							break;
						}

					}
				});
				builder.show();

			}
		};
    	
    	//删除图片的逻辑
		imageDeleteListener = new OnClickListener() {
			@Override
			public void onClick(final View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(ActionEditActivity.this);
				builder.setMessage(getResources().getString(R.string.action_photodelconfirm));

				builder.setPositiveButton(getResources()
						.getString(R.string.submit),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								deleteActionImage((Integer)v.getTag());
							}
						});
				builder.setNegativeButton(getResources()
						.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				builder.show();
			}
		};
    	
    	//点击显示图片的逻辑
		imageViewListener = new OnClickListener() { 
			@Override
			public void onClick(View view) {
				// A LOCAL photo is shown from its full-size file on the device; any other status
				// passes the server file id and name so the viewer can fetch it.
				int pos = (Integer)view.getTag();
				Intent intent = new Intent();
				intent.setClass(ActionEditActivity.this, ActionNewImageActivity.class);
				if (imageStatus[pos] == IMAGE_STATUS_LOCAL) {
					int[] imgStateArray = new int[] { imageStatus[pos] };
					String[] picPathArray = new String[] { imageBigPicturePath[pos] };
					intent.putExtra("imageStatus", imgStateArray);
					intent.putExtra("selectedFilePaths", picPathArray);
				}else {
					intent.putExtra("fileid", imageFileId[pos]);
					intent.putExtra("filename", imageName[pos]);
				}
				startActivity(intent);
			}
		};
		
		//录音的逻辑
		audioRecordListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder( ActionEditActivity.this);
				builder.setTitle("选择操作");
				builder.setItems(new String[] { "开始录音", "取消", },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (0 == which) {
									new RxPermissions(ActionEditActivity.this).request(Manifest.permission.RECORD_AUDIO)
											.subscribe(new Consumer<Boolean>() {
												@Override
												public void accept(Boolean granted)throws Exception {
													if (granted) {															Message msg = new Message();    //通知Handler开始录音
														msg.what = 2;
														audioRecordHandler.sendMessage(msg);
													} else {
														Toast.makeText(ActionEditActivity.this, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
													}
												}
											});

								} else if (1 == which) {

								}
							}
						});
				builder.show();
			}
		};
		
		audioPlayListener = new OnClickListener() { //播放录音的逻辑
			@Override
			public void onClick(View view) {
				//本地文件直接播放，远程文件先下载再播放，否则提示找不到声音
				if(audioStatus==AUDIO_STATUS_LOCAL) {
					playFile(audioFilepath);
				}else if(audioStatus==AUDIO_STATUS_REMOTE) {
					playAudio(audioFileid);
				}else {
					toastMsg("找不到声音");
				}
			}
		};
		
		// After confirmation, the clip is deleted on the server through deleteActionAudio, using
		// the audio filepos 3.
		audioDeleteListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(ActionEditActivity.this);
				builder.setMessage(getResources().getString(R.string.action_audiodelconfirm));
						builder.setPositiveButton(getResources()
								.getString(R.string.submit),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										deleteActionAudio();
									}
								});
						builder.setNegativeButton(getResources()
								.getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						builder.show();
			}
		};
		
	}
	
	/**
	 * 按当前数据重新生成详情控件，并记录初始的vojson
	 */
	private void updateDetailRowView() {
		// Both edit flags are cleared and the baseline JSON is retaken right after drawing, so
		// whatever is shown now counts as the unchanged state for finishActivity.
		mediaEdited = false;
		attachmentEdit = false;
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this,
				detailView);
		waiVoJson = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey);
	}

	/**
	 * 将多媒体数据全部加载入UI
	 */
	private void updateMediaView() {
		// All three photo slots and the audio view are made visible together, and each is redrawn
		// for its current status.
		int i;
		for(i=0;i<IMAGE_NUMBER;i++) {
			attachmentImageView[i].setVisibility(View.VISIBLE);
			updateImageIcon(i);
		}
		attachmentAudioView.setVisibility(View.VISIBLE);
		updateAudioIcon();
	}

	/**
	 * 按图片状态刷新指定位置的图标和点击事件
	 */
	private void updateImageIcon(int pos) {
		// An empty slot shows the placeholder, hides the delete icon and opens the add dialog. A
		// filled slot, LOCAL or REMOTE, shows its thumbnail, opens the viewer and enables the
		// delete icon.
		View view = attachmentImageView[pos];
		if(imageStatus[pos]==IMAGE_STATUS_NONE) {
			ImageView imagen = (ImageView) view.findViewById(R.id.action_smallimage_delicon); 
			imagen.setClickable(false);
			imagen.setVisibility(View.INVISIBLE);
			ImageView image =(ImageView)view.findViewById(R.id.action_smallimage);
			image.setImageDrawable(getResources().getDrawable(R.drawable.action_icon_pic_normal));
			image.setClickable(true); 
			image.setOnClickListener(imageAddListener);
		}else {
			ImageView imagen = (ImageView) view.findViewById(R.id.action_smallimage_delicon);
			imagen.setClickable(true);
			imagen.setVisibility(View.VISIBLE);
			imagen.setOnClickListener(imageDeleteListener);
			ImageView image =(ImageView)view.findViewById(R.id.action_smallimage);
			image.setImageBitmap(imageSmallPicture[pos]);
			image.setClickable(true);
			image.setOnClickListener(imageViewListener);
		}
	}
	
	/**
	 * The audio view uses a background drawable instead of an image bitmap. With no clip it starts
	 * recording; otherwise it plays, and its delete icon removes the clip.
	 */
	private void updateAudioIcon() {
		View view = attachmentAudioView;
		if(audioStatus==AUDIO_STATUS_NONE) {
			ImageView imagen = (ImageView) view.findViewById(R.id.action_smallimage_delicon); 
			imagen.setClickable(false);
			imagen.setVisibility(View.INVISIBLE);
			ImageView image =(ImageView)view.findViewById(R.id.action_smallimage);
			image.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_icon_record_before));
			image.setClickable(true); 
			image.setOnClickListener(audioRecordListener);
		}else {
			ImageView imagen = (ImageView) view.findViewById(R.id.action_smallimage_delicon);
			imagen.setClickable(true);
			imagen.setVisibility(View.VISIBLE);
			imagen.setOnClickListener(audioDeleteListener);
			ImageView image =(ImageView)view.findViewById(R.id.action_smallimage);
			image.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_icon_record_after));
			image.setClickable(true);
			image.setOnClickListener(audioPlayListener);
		}
	}

	
	private void editSubmitActionDetail(){
		progressDlg.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();
		String url = Servers.getServerAddress(this)+Servers.SERVER_SERVLET_WA;
		// 创建提交修改动作的ComponentInstanceVO
		WAComponentInstancesVO pairs = createEditSubmitActionDetailRequestVO(getIntent().getStringExtra("actionid"), waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey));
		requestVO(url, pairs, new WABaseActivity.OnVORequestedListener() {
			
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				
				WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
				if(null != componentinstancesVO) {
					List<WAComponentInstanceVO> vos = componentinstancesVO.getWaci();
					for (WAComponentInstanceVO componentinstanceVO : vos) {
						if(componentinstanceVO != null && "WACRMACTION".equals(componentinstanceVO.getComponentid())) {
							List<Action> actions = componentinstanceVO.getActions().getActions();
							for (Action action : actions) {
								if(action != null && ActionTypes.WA_ACTION_EDIT_SUBMIT_DETAIL.equals(action.getActiontype())) {
									ResResultVO resultVO = action.getResresulttags();
									if (null == resultVO) {
										continue;
									}else {
										int flag = resultVO.getFlag();
										String desc = resultVO.getDesc();
										if(flag!=0){
											toastMsg(desc);
										}else{
											// On success, the draft cache is deleted, the reload
											// flag is set for the caller, and the form is rebuilt
											// from the groups the server returned.
											waiIsNeedReload = true; //返回后重新加载
											
											String filePath=WAFileUtil.wafGetAppFilePath(context)+savePath;
											waDetailRowItemManger.wafDeleteCacheRowItem(filePath, saveName);
											showMsgDialog("保存成功", false);
											
											detailView.removeAllViews();
											detailRowItemVO.waDetailGroupList.clear();
											
											List<ServiceCodeRes> servicecodesRes = resultVO.getServcieCodesRes().getScres();
											List<WAGroup> groups;
											for (ServiceCodeRes serviceCodeRes : servicecodesRes) {
												ArrayList<Object> lists = serviceCodeRes.getResdata().getList();
												for (Object object : lists) {
													if (null != object && object instanceof ActionEditDetailVO) {
														ActionEditDetailVO detailVO = (ActionEditDetailVO) object;
														groups = detailVO.getGroup();
														for (WAGroup group : groups) {
															detailRowItemVO.waDetailGroupList.add(group);
														}
													}
												}
											}
											// The baseline is retaken, so leaving right after a
											// successful save counts as unchanged: local media
											// copies are deleted and needReload is still reported.
											updateDetailRowView();
										}
									}
								}
							}
						}
					}
				}
				
			}
			
			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
			}
		});
	}
	
	/**
	 * 删除语音
	 */
	private void deleteActionAudio() {
		progressDlg.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();
		String url = Servers.getServerAddress(this)+ Servers.SERVER_SERVLET_WA;
		// 创建删除动作的语音的ComponentInstanceVO
		WAComponentInstancesVO pairs = createDelAttachmentRequestVO(Integer.toString(AUDIO_POS),audioFileid); 
		requestVO(url, pairs, new WABaseActivity.OnVORequestedListener() {
			
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				
				WAComponentInstancesVO componentinstancesVO = response
						.getmWAComponentInstancesVO();
				if (componentinstancesVO == null) {
					WALogUtil.log('e', ActionEditActivity.class,"componentinstancesVO in resResultVO is null ! ");
					return;
				}
				List<WAComponentInstanceVO> vos = componentinstancesVO.getWaci();
				for (WAComponentInstanceVO componentinstanceVO : vos) {
					if (componentinstanceVO != null && "WACRMACTION".equals(
							componentinstanceVO.getComponentid())) {
						List<Action> actions = componentinstanceVO.getActions().getActions();
						for (Action action : actions) {
							if (action != null
									&& ActionTypes.WA_ACTION_DELETE_ATTACHMENT
											.equals(action.getActiontype())) {
								ResResultVO resultVO = action
										.getResresulttags();
								if (resultVO == null) {
									WALogUtil
											.log('e',
													ActionEditActivity.class,
													"resResultVO is null ! ");
									continue;
								}
								int flag = resultVO.getFlag();
								String desc = resultVO.getDesc();
								
								if (flag != 0) { // 当执行出错的时候，执行此类动作
									toastMsg(desc);
								} else {
									mediaEdited = true;
									// 当删除成功的处理方法
									audioStatus=AUDIO_STATUS_NONE;
									updateAudioIcon();
								}
							}
						}
					}
				}
			}
			
			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
			}
		});
	}
	
	/**
	 * 删除图片
	 */
	private void deleteActionImage(final int pos) {
		// The file id is read before the request, and the slot index is sent as filepos. On
		// success, the slot returns to NONE and shows the add placeholder again.
		final String fileid = imageFileId[pos];
		progressDlg.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();
		String url = Servers.getServerAddress(this)	+ Servers.SERVER_SERVLET_WA;
		// 创建删除动作的图片的ComponentInstanceVO
		WAComponentInstancesVO pairs = createDelAttachmentRequestVO(Integer.toString(pos),fileid); 
		requestVO(url, pairs, new WABaseActivity.OnVORequestedListener() {
			
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				
				WAComponentInstancesVO componentinstancesVO = response
						.getmWAComponentInstancesVO();
				if (componentinstancesVO == null) {
					WALogUtil.log('e', ActionEditActivity.class,"componentinstancesVO in resResultVO is null ! ");
					return;
				}
				List<WAComponentInstanceVO> vos = componentinstancesVO.getWaci();
				for (WAComponentInstanceVO componentinstanceVO : vos) {
					if (componentinstanceVO != null && "WACRMACTION".equals(
							componentinstanceVO.getComponentid())) {
						List<Action> actions = componentinstanceVO.getActions().getActions();
						for (Action action : actions) {
							if (action != null
									&& ActionTypes.WA_ACTION_DELETE_ATTACHMENT
											.equals(action.getActiontype())) {
								ResResultVO resultVO = action
										.getResresulttags();
								if (resultVO == null) {
									continue;
								}
								int flag = resultVO.getFlag();
								String desc = resultVO.getDesc();
								
								if (flag != 0) { // 当执行出错的时候，执行此类动作
									toastMsg(desc);
								} else {
									mediaEdited = true;
									// 当删除成功的处理方法
									imageStatus[pos]=IMAGE_STATUS_NONE;
									updateImageIcon(pos);
								}
							}
						}
					}
				}
			}
			
			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
			}
		});
	}
	
	/**
	 * The whole merged file at audioNewPath is read into memory and sent as Base64. A read failure
	 * shows a toast and sends nothing.
	 */
	private void addActionAudio() {
		File file;
    	FileInputStream inputStream;
    	byte[] contentbyte;
    	String tmpcontent;
    	int filesize;
    	try {
    		file=new File(audioNewPath);
    		inputStream= new FileInputStream(file);
    		contentbyte = new byte[(int)file.length()]; 
			inputStream.read(contentbyte, 0, (int)file.length());
			inputStream.close();
			filesize=(int)file.length();
			
			tmpcontent = Base64.encodeToString(contentbyte,  Base64.DEFAULT);
			
    	} catch (Exception e) {
    		toastMsg("错误：读取声音失败！");
			return ;
		}
    	
    	progressDlg.setMessage(getResources().getString(R.string.action_audioupload));
		progressDlg.show();
		String url = Servers.getServerAddress(this)+ Servers.SERVER_SERVLET_WA;
		// 创建动作的添加语音的ComponentInstanceVO
		WAComponentInstancesVO pairs = createAddAudioRequestVO(waiActionID, Integer.toString(filesize/1024),"3.m4a","m4a", tmpcontent,"3"); 
		requestVO(url, pairs, new WABaseActivity.OnVORequestedListener() {
			
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				WAComponentInstancesVO componentinstancesVO = response
						.getmWAComponentInstancesVO();
				if (componentinstancesVO == null) {
					WALogUtil.log('e', ActionEditActivity.class,"componentinstancesVO in resResultVO is null ! ");
					return;
				}
				List<WAComponentInstanceVO> vos = componentinstancesVO.getWaci();
				for (WAComponentInstanceVO componentinstanceVO : vos) {
					if (componentinstanceVO != null && "WACRMACTION".equals(
							componentinstanceVO.getComponentid())) {
						List<Action> actions = componentinstanceVO.getActions().getActions();
						for (Action action : actions) {
							if (action != null
									&& ActionTypes.WA_ACTION_UPLOAD_ATTACHMENT
											.equals(action.getActiontype())) {
								ResResultVO resultVO = action
										.getResresulttags();
								if (resultVO == null) {
									WALogUtil
											.log('e',
													ActionEditActivity.class,
													"resResultVO is null ! ");
									continue;
								}
								int flag = resultVO.getFlag();
								String desc = resultVO.getDesc();
								
								if (flag != 0) { // 当添加出错的时候，执行此类动作
									toastMsg(desc);
								} else {
									mediaEdited = true;
									// 当添加成功的处理方法
									audioStatus = AUDIO_STATUS_LOCAL;
									moveFile(audioNewPath,audioFilepath);
									updateAudioIcon();
								}
							}
						}
					}
				}
			}
			
			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
			}
		});
	}
	
	/**
	 * Reads the pending picture at imageNewBigPicturePath and uploads it with the pending mark,
	 * name and filepos. A file read error shows a toast and sends nothing.
	 */
	private void addActionImage(final int pos) {
		Log.v("SMPS","1261");
        File file;
    	int filesize;
    	String tmpcontent;
    	try {
    		file=new File(imageNewBigPicturePath);
    		filesize=(int)file.length();
    		byte[] buffer = new byte[(int)file.length()];
	    	FileInputStream fis = new FileInputStream(file);
	    	fis.read(buffer, 0, buffer.length);
	    	tmpcontent = Base64.encodeToString(buffer,  Base64.DEFAULT);
    	} catch (Exception e) {
    		toastMsg("获取图片失败");
			return ;
		}
    	
    	
    	progressDlg.setMessage(getResources().getString(R.string.action_imageupload));
		progressDlg.show();
		String url = Servers.getServerAddress(this)+ Servers.SERVER_SERVLET_WA;
		// 创建动作的添加图片的ComponentInstanceVO
		WAComponentInstancesVO pairs = createAddImageRequestVO(imageNewMark, waiActionID, Integer.toString(filesize/1024), imageNewName, "jpg", tmpcontent, Integer.toString(imageNewFilepos)); 
		requestVO(url, pairs, new WABaseActivity.OnVORequestedListener() {
			
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				Log.v("SMPS","1291");
				WAComponentInstancesVO componentinstancesVO = response
						.getmWAComponentInstancesVO();
				if (componentinstancesVO == null) {
					WALogUtil.log('e', ActionEditActivity.class,"componentinstancesVO in resResultVO is null ! ");
					return;
				}
				List<WAComponentInstanceVO> vos = componentinstancesVO.getWaci();
				for (WAComponentInstanceVO componentinstanceVO : vos) {
					if (componentinstanceVO != null && "WACRMACTION".equals(
							componentinstanceVO.getComponentid())) {
						List<Action> actions = componentinstanceVO.getActions().getActions();
						for (Action action : actions) {
							if (action != null
									&& ActionTypes.WA_ACTION_UPLOAD_ATTACHMENT
											.equals(action.getActiontype())) {
								ResResultVO resultVO = action
										.getResresulttags();
								if (resultVO == null) {
									WALogUtil
											.log('e',
													ActionEditActivity.class,
													"resResultVO is null ! ");
									continue;
								}
								int flag = resultVO.getFlag();
								String desc = resultVO.getDesc();
								
								if (flag != 0) { // 当执行出错的时候，执行此类动作
									toastMsg(desc);
								} else {
									mediaEdited = true;
									// 当执行成功的处理方法
									imageStatus[pos] = IMAGE_STATUS_LOCAL;
									imageName[pos]=imageNewName;
									imageMark[pos]=imageNewMark;
									imageSmallPicture[pos]=getSmallPictureFromFile(imageNewBigPicturePath, 70, 70);
									saveBmpFile(imageSmallPicturePath[pos], imageSmallPicture[pos], 100);
									moveFile(imageNewBigPicturePath,imageBigPicturePath[pos]);
									updateImageIcon(pos);
								}
							}
						}
					}
				}
			}
			
			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				Log.v("SMPS","1341");
				progressDlg.dismiss();
			}
		});
	}
	
	/**
	 * Copies in 10 KB chunks, creating missing parent folders first. The destination is
	 * overwritten, the source is left in place, and errors are only printed.
	 */
	private void moveFile(String oldPath,String newPath) {
		try { 
			 BufferedInputStream bis = new BufferedInputStream(new FileInputStream(oldPath));
			 
			 File newFile = new File(newPath);
			 File newFileDir = newFile.getParentFile();
			 if(newFileDir!=null && !newFileDir.exists()) {
				 newFileDir.mkdirs();
			 }
			 
	         BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(newPath));
	         byte[] buf=new byte[10*1024];
	         int len = 0;
	         while ((len=bis.read(buf)) != -1) {
	              bos.write(buf,0,len);
	          }
	         bos.flush();
	         bos.close();
	         bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Field validation runs first, and its message is shown in a dialog. Then the attachment
	 * minimum is checked. Only when both pass is the form submitted.
	 */
	private void saveActionAdd() {//动作编辑保存 
		String errorMsg = waDetailRowItemManger
				.wafCheckValue(detailRowItemVO);
		if (errorMsg != null && !errorMsg.equals("")) {
			showMsgDialog(errorMsg, false);
		} else {
			if (!checkAttchmentSize()) {
				String formatStr = String.format("请至少添加%s个附件，请添加附件。", attrMustSize);
				Toast.makeText(this,formatStr, Toast.LENGTH_LONG).show();
				return;
			}
			editSubmitActionDetail();
		}
	}

	/**
	 * Counts every non-empty photo slot plus the clip. With attrMustSize 2, one photo and a clip
	 * give 2 and pass, while one photo alone gives 1 and fails.
	 */
	private boolean checkAttchmentSize() {
		int count = 0;
		for (int imageStatuId : imageStatus) {
			if (imageStatuId != IMAGE_STATUS_NONE) {
				count++;
			}
		}
		if (audioStatus != AUDIO_STATUS_NONE) {
			count++;
		}
		return !(count < attrMustSize);
	}
	
	/**
	 * Plays a local file in a non-cancellable dialog with a seconds countdown. The countdown, not
	 * a completion callback, decides when playback is torn down and the finish message is shown.
	 */
	private void playFile(final String fileName) {
		if (AUDIOJOB_STATUS_IDLE!=audioJobStatus) {
        	toastMsg("状态错误");
        }
        audioJobStatus = AUDIOJOB_STATUS_PLAYING;
        AlertDialog.Builder builder = new AlertDialog.Builder(ActionEditActivity.this);
		LayoutInflater inflater = LayoutInflater.from(ActionEditActivity.this);
		final View recorderView = inflater.inflate(R.layout.layout_action_player, null);
		builder.setView(recorderView);
		builder.setCancelable(false);
		final AlertDialog ad = builder.create();
		
		mPlayer = new MediaPlayer();
		int totTime=0;
        
        try {
        	FileInputStream playStream = new FileInputStream(new File(fileName));
        	mPlayer.setDataSource(playStream.getFD());
        	playStream.close();
            mPlayer.prepare();
            mPlayer.start();
            // Duration is rounded up to a whole second plus one, e.g. 4500 ms gives 5 and exactly
            // 4000 ms also gives 5. If preparing fails, totTime stays 0 and the first tick ends
            // playback.
            totTime=mPlayer.getDuration()/1000+1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        final int totalTime = totTime;
        // Ticks are skipped while playback is paused by onPause, so the countdown freezes with the
        // player and resumes with it.
        final Handler handler = new Handler() {
        	private int count = totalTime;
        	
        	@Override
        	public void handleMessage(Message msg) {
                switch (msg.what) {
                case 2: 
                	if (AUDIOJOB_STATUS_PAUSE_PLAY!=audioJobStatus) {
                		// At zero, the timer is cancelled, the dialog closed and the player
                		// released before the finish message is shown. mPlayer is set to null even
                		// when release throws.
                		if (0 == count) {
                			audioJobStatus = AUDIOJOB_STATUS_IDLE;
                			try {
                				playerTimer.cancel();
                				ad.dismiss();
                				mPlayer.stop();
                				mPlayer.reset();
                				mPlayer.release();
                				mPlayer = null;
                			} catch (Exception e) {
                				mPlayer = null;
                				e.printStackTrace();
                			}
                			new AlertDialog.Builder(new ContextThemeWrapper(ActionEditActivity.this, R.style.PauseDialog))
                            .setMessage(getString(R.string.action_player))
                            .setPositiveButton(getString(R.string.customer_success_msg),new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                	
                                }
                            }).show(); 
                		}
                		TextView textView = (TextView) recorderView.findViewById(R.id.action_player_title);
                		textView.setText("剩余" + count + "秒");
                		count--;
                	}
                    break;
                }
                
                super.handleMessage(msg);
        	}
        };
        
        final TimerTask timerTask = new TimerTask() {
       	 
            @Override
            public void run() {
           	 
                Message message = new Message();      
                message.what = 2;      
                handler.sendMessage(message);    
              
            }    
        };
		
		// Any timer from an earlier playback is cancelled first, so two countdowns never drive the
		// same player.
		if (null != playerTimer) {
			try {
				playerTimer.cancel();
			} catch (Exception e) {
				
			}
			playerTimer = null;
		}
		playerTimer = new Timer(true);
		playerTimer.schedule(timerTask, 0, 1000);
		
		// The dialog button stops playback at once and returns the state to idle, with the same
		// cleanup as the zero branch but without the finish message.
		Button recorderBtn = (Button) recorderView.findViewById(R.id.action_recorder_button);
		recorderBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				audioJobStatus = AUDIOJOB_STATUS_IDLE;
				try {
					playerTimer.cancel();
					ad.dismiss();
					mPlayer.stop();
					mPlayer.reset();
					mPlayer.release();
					mPlayer = null;
				} catch (Exception e) {
					mPlayer = null;
					e.printStackTrace();
				}
			}
		});
		ad.show();
	}
	
	private void playAudio(final String fileid) {
		//从服务器获取语音数据，写入缓存文件后播放
		progressDlg.show();
		String url = Servers.getServerAddress(this)+ Servers.SERVER_SERVLET_WA;
		// 创建获取语音附件的ComponentInstanceVO
		WAComponentInstancesVO pairs = createActionAttachmentRequestVO(audioFileid); 
		requestVO(url, pairs, new WABaseActivity.OnVORequestedListener() {
			
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				WAComponentInstancesVO componentinstancesVO = response
						.getmWAComponentInstancesVO();
				if (componentinstancesVO != null) {
					List<WAComponentInstanceVO> vos = componentinstancesVO
							.getWaci();
					
					for (WAComponentInstanceVO componentinstanceVO : vos) {
						if (componentinstanceVO != null && "WA00026"
								.equals(componentinstanceVO.getComponentid())) {
							List<Action> actions = componentinstanceVO
									.getActions().getActions();
							for (Action action : actions) {
								if (action != null
										&& ActionTypes.GETATTACHMENT
												.equals(action.getActiontype())) {
									ResResultVO resultVO = action
											.getResresulttags();
									if (resultVO == null) {
										WALogUtil
												.log('e',
														ActionEditActivity.class,
														"resResultVO is null ! ");
										continue;
									}
									int flag = resultVO.getFlag();
									String desc = resultVO.getDesc();
									if (flag != 0) { // 当执行出错的时候，执行此类动作
										toastMsg(desc);
									} else {
										List<ServiceCodeRes> servicecodesRes = 
												resultVO.getServcieCodesRes().getScres();
										AttachmentDetailVO attachmentDetail;
										for (ServiceCodeRes serviceCodeRes : servicecodesRes) {
											ArrayList<Object> lists = serviceCodeRes
													.getResdata().getList();
											for (Object object : lists) {
												if (null != object && object instanceof AttachmentDetailVO) {
													attachmentDetail = (AttachmentDetailVO) object;
													byte[] returnBytes = Base64.decode(
															attachmentDetail.
															getAttachmentcontent().getBytes(),Base64.DEFAULT);
													File file=new File(audioFilepath);
													try {
														FileOutputStream fos = new FileOutputStream(file);
														fos.write(returnBytes);
														fos.close();
													} catch (FileNotFoundException e) {
														toastMsg("创建文件失败");
														return;
													} catch (IOException e) {
														toastMsg("写入数据失败");
														return;
													}
													
													
													// Marking the clip LOCAL means later taps play the
													// downloaded file without another request. It also
													// lets the draft cache keep it.
													audioStatus=AUDIO_STATUS_LOCAL;
													// 当执行成功的处理方法
													playFile(audioFilepath);
												}
											}
										}

									}

								}
							}
						}
					}
				}

			}
			
			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
			}
		});
	}
	
	/**
	 * Applies the server attachment list. An m4a entry becomes the REMOTE clip, and jpg/jpeg
	 * entries fill their slot with a thumbnail decoded from the embedded data.
	 */
	private void parseMediaData(AttachStructList attachStructList) {
		int filepos;
		List<AttachStruct> files = attachStructList.getAttachstructlist();
		AttachStruct attachStruct;
		String filename;
		String fileid;
		String filetype;
		for (Object object : files) {
			if (null != object && object instanceof AttachStruct) {
				attachStruct = (AttachStruct) object;
				filename = attachStruct.getFilename();
				fileid = attachStruct.getFileid();
				filetype = attachStruct.getFiletype();
				
				if("m4a".equals(filetype)) {
					audioFileid=fileid;
					audioStatus=AUDIO_STATUS_REMOTE;
				}else if("jpg".equals(filetype) || "jpeg".equals(filetype)) {
					// A missing or empty filepos means slot 0, so "" and null both land in the
					// first slot. Positions of IMAGE_NUMBER or more are ignored.
					String filep=attachStruct.getFilepos();
					if(filep==null || filep.equals("")) {
						filepos=0;
					}else {
						filepos=Integer.valueOf(filep);
					}
					
					if (filepos < IMAGE_NUMBER){ //图片filepos不能过大
					
					byte[] returnBytes ;
					// An image without thumbnail data is skipped, and the entries listed after it
					// are still read.
					if (TextUtils.isEmpty(attachStruct.getSmallpicdata())) {  
					    continue;  
					} else {  
					    returnBytes = Base64.decode(attachStruct.getSmallpicdata().getBytes(), Base64.DEFAULT);  
					}  
					imageStatus[filepos]=IMAGE_STATUS_REMOTE;
					Bitmap mBitmap= BitmapFactory.decodeByteArray(returnBytes, 0, returnBytes.length);
					// The server thumbnail is stretched to exactly 60x80 and saved at quality 100,
					// so parseMediaJSON can show it from disk later without the server.
					imageSmallPicture[filepos] = getSmallPicBitmap(mBitmap, 60, 80);
					saveBmpFile(imageSmallPicturePath[filepos], imageSmallPicture[filepos], 100); //用作客户端显示，所以直接保存压缩后的
					imageFileId[filepos] = fileid;
					imageName[filepos] = filename;
					}
				}
			}
		}
		
	}

	/**
	 * Scales each axis separately to the target size, so the aspect ratio is not kept: a 120x120
	 * bitmap becomes 60x80 with x factor 0.5 and y factor about 0.667.
	 */
	private static Bitmap getSmallPicBitmap(Bitmap mBitmap,int nSrcWidth,int nSrcHeight)
	{
		int wid = mBitmap.getWidth();
		int hi = mBitmap.getHeight();
		
		float scaleWid = ((float)nSrcWidth)/wid;
		float scaleHi = ((float)nSrcHeight)/hi;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWid, scaleHi);
		Bitmap resizedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, wid, hi,matrix, true);
		return resizedBitmap;
	}
	
	/*从路径上获取按EXIF方向旋转后的小图*/
	private static Bitmap getSmallPictureFromFile(String imagePath,int nWidth, int nHeight){
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(imagePath, options);

		// Each quotient is rounded up, and the larger one becomes the sample size. A 3000x4000
		// picture with a 70x70 target gives (4000+69)/70 = 58 against (3000+69)/70 = 43, so 58.
		options.inSampleSize = (options.outHeight + nHeight - 1) / nHeight > (options.outWidth + nWidth - 1)
				/ nWidth ? (options.outHeight + nHeight - 1) / nHeight
				: (options.outWidth + nWidth - 1) / nWidth;

		// Both quotients come out 0 when the bounds could not be read (dimensions 0 or negative),
		// and 1 keeps the second decode valid.
		if (options.inSampleSize == 0)
			options.inSampleSize = 1;
		
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		
		Bitmap oritedBitmap;
		try {
			ExifInterface exifInterface = new ExifInterface(imagePath); // 根据图片的filepath获取到一个ExifInterface的对象
            // Only 90, 180 and 270 degree orientations rotate. A missing tag (-1) or any other
            // value leaves degree 0, which is an identity rotation.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            
            int degree = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                	degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180: 
                	degree = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: 
                	degree = 270; break;
            }
            Matrix matrix = new Matrix();
            matrix.setRotate(degree);
			
            // For a quarter turn, width and height swap roles, because the bitmap is measured
            // before rotating. A 1000x750 decode rotated 90 degrees gets scale min(70/750,
            // 70/1000) = 0.07 and ends near 52x70. Scaling is applied only when the image was
            // subsampled.
            if (degree == 90 || degree == 270) {
            	float scale = Math.min(nWidth/(float)bitmap.getHeight(), nHeight/(float) bitmap.getWidth());
            	if (options.inSampleSize > 1) {
            		matrix.postScale(scale, scale);
            	}
            }else {
            	float scale = Math.min(nWidth/(float)bitmap.getWidth(), nHeight/(float) bitmap.getHeight());
            	if (options.inSampleSize > 1) {
            		matrix.postScale(scale, scale);
            	}
            }
            oritedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may return the same bitmap when the matrix changes nothing, so the
            // source is recycled only when a new bitmap was made.
            if (oritedBitmap!=bitmap) { //生成了新位图时回收原图
            	bitmap.recycle();
            }
		}catch(Exception e) {
			e.printStackTrace();
			// On any EXIF or transform error, the image is decoded again with the same options,
			// unrotated and unscaled.
			oritedBitmap = BitmapFactory.decodeFile(imagePath, options);
		}
		Log.v("GDee", "宽：" + oritedBitmap.getWidth() + "————高：" + oritedBitmap.getHeight());
		return oritedBitmap;
	
	}
	
	private boolean isExist(final String filePath) {
		File file = new File(filePath);
		if(file.exists()) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Restores the media state saved by getMediaJSON and checks it against the files on disk. Any
	 * JSON error is swallowed, leaving whatever slots were already filled.
	 */
	private void parseMediaJSON(String mediajson) {
		/*SP缓存模式*/
    	try {
    		mediaEdited = true;
			 Log.v("SMPS",mediajson);
			JSONObject mediajob = new JSONObject(mediajson);
			JSONArray iamgelist = mediajob.getJSONArray("image");
			JSONObject imageobj;
			boolean iseffected=true;
			for (int i = 0; i < iamgelist.length(); i++) {
				imageobj = (JSONObject) iamgelist.get(i);
				if(i<IMAGE_NUMBER) {
				imageStatus[i] = imageobj.getInt("imageStatus");
				imageFileId[i] = imageobj.getString("imageFileId");
				imageName[i] = imageobj.getString("imageName");
				
				boolean existBig=isExist(imageBigPicturePath[i]);
				boolean existSmall=isExist(imageSmallPicturePath[i]);
				Log.v("SMPS","fuck!:"+imageBigPicturePath[i]);
				// A LOCAL slot needs its thumbnail file. Without the full picture it is downgraded
				// to REMOTE, and without the thumbnail it becomes NONE. A REMOTE slot only needs
				// the thumbnail. Each downgrade leads to the single invalid-cache toast below.
				if(imageStatus[i]==IMAGE_STATUS_LOCAL) {
					if(imageStatus[i]==IMAGE_STATUS_LOCAL) {
						if(existSmall) { 
							if(!existBig) {
								imageStatus[i]=IMAGE_STATUS_REMOTE;
								iseffected=false;						
							}
							imageSmallPicture[i] = BitmapFactory.decodeFile(imageSmallPicturePath[i]);
						}else {
							imageStatus[i]=IMAGE_STATUS_NONE;
							iseffected=false;
						}
					}
				}else if(imageStatus[i]==IMAGE_STATUS_REMOTE){
					if(existSmall) {
						imageSmallPicture[i] = BitmapFactory.decodeFile(imageSmallPicturePath[i]);
					}else {
						imageStatus[i]=IMAGE_STATUS_NONE;
						iseffected=false;
					}
				}
				}

			}
			// A LOCAL clip whose file at audioFilepath is gone is dropped to NONE. A REMOTE clip
			// keeps its file id and is downloaded again when played.
			JSONObject imageobj2 = mediajob.getJSONObject("audio");
			audioStatus = imageobj2.getInt("audioStatus");
			audioFileid = imageobj2.getString("audioFileid");
			if(audioStatus==AUDIO_STATUS_LOCAL && !isExist(audioFilepath)) {
				audioStatus=AUDIO_STATUS_NONE;
				iseffected=false;
			}
			if(!iseffected) {
				toastMsg("缓存文件已失效.");
			}
    	}catch(Exception jsone) {
    	}
	}
	/**
	 * Builds {"image":[three objects with imageStatus, imageFileId, imageName],
	 * "audio":{audioStatus, audioFileid}}. Nulls are replaced with "" in the arrays themselves.
	 * The image mark is not part of the saved state.
	 */
	private String getMediaJSON() {
		JSONObject mediajob = new JSONObject();
		JSONArray iamgelist = new JSONArray();
		JSONObject imageobj;
		try {
		for (int i = 0; i < IMAGE_NUMBER; i++) {
			imageobj = new JSONObject();
				
			imageobj.put("imageStatus", imageStatus[i]);
			if(imageFileId[i]==null)  {
				imageFileId[i]="";
			}
			imageobj.put("imageFileId", imageFileId[i]);
			if(imageName[i]==null) {
				imageName[i]="";
			}
			imageobj.put("imageName", imageName[i]);

			iamgelist.put(imageobj);
		}
		imageobj=new JSONObject();
		imageobj.put("audioStatus", audioStatus);
		if(audioFileid==null) {
			audioFileid="";
		}
		imageobj.put("audioFileid", audioFileid);
		mediajob.put("image", iamgelist);
		mediajob.put("audio", imageobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mediajob.toString();
	}
	
 
	/**
	 * 保存位图到磁盘
	 * 
	 * @param filepath文件路径
	 * @param bmp位图
	 * @param quality存储品质
	 * 
	 */
	private static void saveBmpFile(String filepath, Bitmap bmp, int quality) {
		// A null bitmap writes nothing, which keeps slots without a thumbnail from getting a file.
		// Output is always JPEG, even if the path suggests otherwise.
		if(bmp==null) {return ;}
		File fp = new File(filepath);
		try {
			fp.createNewFile();
			FileOutputStream fos = new FileOutputStream(fp);
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			fos.close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * 创建获取附件内容的RequestVO
     */
	private WAComponentInstancesVO createActionAttachmentRequestVO(String actionfileid) {
		// One WA00026 component instance with a single GETATTACHMENT action. The file id is the
		// only caller-supplied value; every other parameter is a constant here.
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> attachmentouterlists = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentinstanceVO = new WAComponentInstanceVO();
		componentinstanceVO.setComponentid("WA00026");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETATTACHMENT);
		ReqParamsVO paramstags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlists = new ArrayList<ParamTagVO>();
		ParamTagVO paramtag = new ParamTagVO("startposition", "9800");
		paramlists.add(paramtag);
		paramtag = new ParamTagVO("fileid", actionfileid);
		paramlists.add(paramtag);
		paramtag = new ParamTagVO("downflag", "1");
		paramlists.add(paramtag);
		paramtag = new ParamTagVO("usrid", "");
		paramlists.add(paramtag);
		paramtag = new ParamTagVO("groupid", "");
		paramlists.add(paramtag);
		paramstags.setParamlist(paramlists);
		action.setParamstags(paramstags);
		actionList.add(action);
		actions.setActions(actionList);
		componentinstanceVO.setActions(actions);
		attachmentouterlists.add(componentinstanceVO);
		componentinstancesVO.setWaci(attachmentouterlists);
		return componentinstancesVO;
	}

    /**
     * 创建删除附件的RequestVO
     */
    private WAComponentInstancesVO createDelAttachmentRequestVO(String filePos, String attachmentId) {
        // Deletion is addressed by both the attachment id and the filepos, where slots 0 to 2 are
        // photos and 3 is the clip.
        WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> attachmentouterlists = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO componentinstanceVO = new WAComponentInstanceVO();
        componentinstanceVO.setComponentid("WACRMACTION");
        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.WA_ACTION_DELETE_ATTACHMENT);
        ReqParamsVO paramstags = new ReqParamsVO();
        ArrayList<ParamTagVO> paramlists = new ArrayList<ParamTagVO>();
        ParamTagVO paramtag = new ParamTagVO("attachid", attachmentId);
        paramlists.add(paramtag);
        paramtag = new ParamTagVO("filepos", filePos);
        paramlists.add(paramtag);
        paramstags.setParamlist(paramlists);
        action.setParamstags(paramstags);
        actionList.add(action);
        actions.setActions(actionList);
        componentinstanceVO.setActions(actions);
        attachmentouterlists.add(componentinstanceVO);
        componentinstancesVO.setWaci(attachmentouterlists);
        return componentinstancesVO;
    }

    /**
     * 创建上传录音的RequestVO
     */
    private WAComponentInstancesVO createAddAudioRequestVO(String actionId, String fileSize, String fileName, String fileType, String content, String filePos) {
        // The request sends actionid, filetype, filepos and the Base64 content under the
        // WACRMACTION upload action.
        WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> attachmentouterlists = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO componentinstanceVO = new WAComponentInstanceVO();
        componentinstanceVO.setComponentid("WACRMACTION");
        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.WA_ACTION_UPLOAD_ATTACHMENT);
        ReqParamsVO paramstags = new ReqParamsVO();
        ArrayList<ParamTagVO> paramlists = new ArrayList<ParamTagVO>();
        ParamTagVO paramtag = new ParamTagVO("actionid", actionId);
        paramlists.add(paramtag);
        paramtag = new ParamTagVO("filetype", fileType);
        paramlists.add(paramtag);
        paramtag = new ParamTagVO("filepos", filePos);
        paramlists.add(paramtag);
        paramtag = new ParamTagVO("content", content);
        paramlists.add(paramtag);
        paramstags.setParamlist(paramlists);
        action.setParamstags(paramstags);
        actionList.add(action);
        actions.setActions(actionList);
        componentinstanceVO.setActions(actions);
        attachmentouterlists.add(componentinstanceVO);
        componentinstancesVO.setWaci(attachmentouterlists);
        return componentinstancesVO;
    }

    /**
     * 创建上传图片的RequestVO
     */
    private WAComponentInstancesVO createAddImageRequestVO(String imgMark, String actionId, String fileSize, String fileName, String fileType, String content, String filePos) {
        // The photo upload also sends the mark (camera "0" or gallery "1") and the size in
        // kilobytes. The Base64 length is logged before the content is added.
        WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> attachmentouterlists = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO componentinstanceVO = new WAComponentInstanceVO();
        componentinstanceVO.setComponentid("WACRMACTION");
        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.WA_ACTION_UPLOAD_ATTACHMENT);
        ReqParamsVO paramstags = new ReqParamsVO();
        ArrayList<ParamTagVO> paramlists = new ArrayList<ParamTagVO>();
        ParamTagVO paramtag = new ParamTagVO("imgmark", imgMark);
        paramlists.add(paramtag);
        paramtag = new ParamTagVO("actionid", actionId);
        paramlists.add(paramtag);
        paramtag = new ParamTagVO("filesize", fileSize);
        paramlists.add(paramtag);
        paramtag = new ParamTagVO("filetype", fileType);
        paramlists.add(paramtag);
        paramtag = new ParamTagVO("filepos", filePos);
        paramlists.add(paramtag);
		Log.v("SMPS","Content_length:"+content.length());
        paramtag = new ParamTagVO("content", content);
        paramlists.add(paramtag);
        paramstags.setParamlist(paramlists);
        action.setParamstags(paramstags);
        actionList.add(action);
        actions.setActions(actionList);
        componentinstanceVO.setActions(actions);
        attachmentouterlists.add(componentinstanceVO);
        componentinstancesVO.setWaci(attachmentouterlists);
        return componentinstancesVO;
    }

	/**
	 * Sends the action id and the whole form JSON under the parameter name that matches voKey.
	 */
	private WAComponentInstancesVO createEditSubmitActionDetailRequestVO(String actionId, String voData){
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> componentinstanceVOlists = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentinstanceVO = new WAComponentInstanceVO();
		componentinstanceVO.setComponentid("WACRMACTION");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.WA_ACTION_EDIT_SUBMIT_GETCREATE_AT);
		ReqParamsVO paramstags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlists = new ArrayList<ParamTagVO>();
		ParamTagVO paramtag = new ParamTagVO("actionid", actionId);
		paramlists.add(paramtag);
		paramtag = new ParamTagVO("actioneditdetail", voData);
		paramlists.add(paramtag);
		paramstags.setParamlist(paramlists);
		action.setParamstags(paramstags);
		actionList.add(action);
		actions.setActions(actionList);
		componentinstanceVO.setActions(actions);
		componentinstanceVOlists.add(componentinstanceVO);
		componentinstancesVO.setWaci(componentinstanceVOlists);
		return componentinstancesVO;
	}
	/**
	 * Two component instances in one request let initData fetch the form and the picture list in
	 * one round trip.
	 */
	private WAComponentInstancesVO createEditActionDetailandActionPicListRequestVO(String actionId){
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> componentinstanceVOlists = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentinstanceVO = new WAComponentInstanceVO();
		componentinstanceVO.setComponentid("WACRMACTION");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.WA_ACTION_EDIT);
		ReqParamsVO paramstags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlists = new ArrayList<ParamTagVO>();
		ParamTagVO paramtag = new ParamTagVO("actionid", actionId);
		paramlists.add(paramtag);
		// The template type id is sent only when the user has the template ability and a non-empty
		// typeid came with the intent.
		if (type_id != null && isTemplateFlag && !type_id.isEmpty()) {
			paramtag = new ParamTagVO("typeid", type_id);
			paramlists.add(paramtag);
		}
		paramstags.setParamlist(paramlists);
		action.setParamstags(paramstags);
		actionList.add(action);
		actions.setActions(actionList);
		componentinstanceVO.setActions(actions);
		componentinstanceVOlists.add(componentinstanceVO);


		componentinstanceVO = new WAComponentInstanceVO();
		componentinstanceVO.setComponentid("WA00026");
		actions = new Actions();
		actionList = new ArrayList<Action>();
		action = new Action();
		action.setActiontype(ActionTypes.GETACTIONPICLIST);
		paramstags = new ReqParamsVO();
		paramlists = new ArrayList<ParamTagVO>();
		paramtag = new ParamTagVO("actionid", actionId);
		paramlists.add(paramtag);
		paramstags.setParamlist(paramlists);
		action.setParamstags(paramstags);
		actionList.add(action);
		actions.setActions(actionList);
		componentinstanceVO.setActions(actions);
		componentinstanceVOlists.add(componentinstanceVO);


		componentinstancesVO.setWaci(componentinstanceVOlists);
		return componentinstancesVO;
	}

	/**
	 * Picture-list-only variant of the combined request, used by initMediaData.
	 */
	private WAComponentInstancesVO createActionPicListRequestVO(String actionId) {
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> componentinstanceVOlists = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO componentinstanceVO = new WAComponentInstanceVO();
		componentinstanceVO.setComponentid("WA00026");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETACTIONPICLIST);
		ReqParamsVO paramstags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlists = new ArrayList<ParamTagVO>();
		ParamTagVO paramtag = new ParamTagVO("actionid", actionId);
		paramlists.add(paramtag);
		paramstags.setParamlist(paramlists);
		action.setParamstags(paramstags);
		actionList.add(action);
		actions.setActions(actionList);
		componentinstanceVO.setActions(actions);
		componentinstanceVOlists.add(componentinstanceVO);
		componentinstancesVO.setWaci(componentinstanceVOlists);
		return componentinstancesVO;
	}

	/**
	 * Form-only variant of the edit request, built with just the action id.
	 */
	private WAComponentInstancesVO createEditActionDetailRequestVO(String actionId) {
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> componentinstanceVOlists = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentinstanceVO = new WAComponentInstanceVO();
		componentinstanceVO.setComponentid("WACRMACTION");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.WA_ACTION_EDIT);
		ReqParamsVO paramstags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlists = new ArrayList<ParamTagVO>();
		ParamTagVO paramtag = new ParamTagVO("actionid", actionId);
		paramlists.add(paramtag);
		paramstags.setParamlist(paramlists);
		action.setParamstags(paramstags);
		actionList.add(action);
		actions.setActions(actionList);
		componentinstanceVO.setActions(actions);
		componentinstanceVOlists.add(componentinstanceVO);
		componentinstancesVO.setWaci(componentinstanceVOlists);
		return componentinstancesVO;
	}

	/**
	 * 创建添加动作的RequestVO
	 * 
	 * @return
	 */
	public WAComponentInstancesVO createActionRequestVO() {
		// The form is serialized under "actionadddetail", and the parameter is omitted when no row
		// VO exists yet.
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> componentinstanceVOlists = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentinstanceVO = new WAComponentInstanceVO();
		componentinstanceVO.setComponentid("WACRMACTION");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.WA_ACTION_EDIT_SUBMIT_GETCREATE_AT);
		ReqParamsVO paramstags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlists = new ArrayList<ParamTagVO>();
		if(null != detailRowItemVO) {
			String abc = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, "actionadddetail");
			ParamTagVO paramtag = new ParamTagVO("actionadddetail",abc);
			paramlists.add(paramtag);
		}
		paramstags.setParamlist(paramlists);
		action.setParamstags(paramstags);
		actionList.add(action);
		actions.setActions(actionList);
		componentinstanceVO.setActions(actions);
		componentinstanceVOlists.add(componentinstanceVO);
		componentinstancesVO.setWaci(componentinstanceVOlists);
		return componentinstancesVO;
	}

	/**
	 * Nothing changed since the last draw and no media or attachment edits were made, so the local
	 * photo and audio copies for this action are deleted. Otherwise rows, request context and
	 * media JSON are saved so the next open offers to restore them.
	 */
	private void finishActivity() { //数据处理
		String jsonss= waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey);
		if (waiVoJson.equals(jsonss)&& !mediaEdited && !attachmentEdit) {
			Log.v("SMPS","destroying file");
            for (int i = 0; i < IMAGE_NUMBER; i++) {
            	new File(imageBigPicturePath[i]).delete();
            	new File(imageSmallPicturePath[i]).delete();
            }
            new File(audioFilepath).delete();
		}else {
			String filePath=WAFileUtil.wafGetAppFilePath(context)+savePath;
			waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, filePath, saveName, voKey);
			WAHTTPRequestHandler.wafShareInstance(this).wafSaveContext("WACRMACTION", saveName,this);
			writePreference("WACRMACTION_"+prefixName+"_media", getMediaJSON());
			Log.v("SMPS","storing file");
		}
		// Result code 100 carries needReload, true after a successful submit or an attachment
		// edit, so the calling list knows to refresh.
		Intent data = new Intent();
		if (waiIsNeedReload || attachmentEdit) {
			data.putExtra("needReload", true);
		} else {
			data.putExtra("needReload", false);
		}
		setResult(100, data);
		finish();
	}
	
	private boolean attachmentEdit =false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The first switch handles picker returns by their result code, the second the
		// camera/gallery flow by request code. Both run for every result; RESULT_OK is -1, so it
		// does not clash with 1, 34 or 37.
		switch (resultCode) {
		case 1: { // 附件参照返回
			ReferenceSelResultVO referenceSelResultVO = (ReferenceSelResultVO) data
					.getSerializableExtra("ReferenceSelVO");

			// The attachment return only rewrites the row and redraws it. Redrawing clears
			// attachmentEdit, so the flag is set afterwards to keep the change visible to
			// finishActivity.
			if (waDetailRowItemManger != null) {
				waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this,
						detailView, referenceSelResultVO);
				waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO,
						voKey);
				updateDetailRowView();
				attachmentEdit = true;
			}
		}
			break;
		case 34: { // 参照选择返回
			ReferenceSelResultVO referenceSelResultVO = (ReferenceSelResultVO) data
					.getSerializableExtra("reference.result");
			// The row is updated, then the form JSON plus the chosen id and value go to
			// cellCheckData for a server-side check. Only a successful check redraws the form,
			// which keeps the baseline JSON so the change still counts as an edit.
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this,
					detailView, referenceSelResultVO);
			String jsonString = waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO,"crmobject");
			cellCheckData(progressDlg, detailRowItemVO, "Activity", waiActionID, "", jsonString, referenceSelResultVO.filedName, referenceSelResultVO.waiSelItemIdStr, referenceSelResultVO.waiSelItemValueStr, ActionTypes.WA_ACTION_EDIT, CellCheckType.ACTION, referenceSelResultVO.waiReferRowGroup, referenceSelResultVO.waiReferRowRow, new BaseActivity.OnNetEndListener() {
				
				@Override
				public void onNetEnd(boolean ret) {
					if (ret) {
						updateCustomerView();
					}
				}
			});
			break;
		}

		case 37: { // 客户参照返回
			ReferenceSelResultVO referenceSelResultVO = (ReferenceSelResultVO) data
					.getSerializableExtra("cusrefer.result");

			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this,
					detailView, referenceSelResultVO);
			String jsonString =  waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO,"crmobject");
			cellCheckData(progressDlg, detailRowItemVO, "Activity", waiActionID, "", jsonString, referenceSelResultVO.filedName, referenceSelResultVO.waiSelItemIdStr, referenceSelResultVO.waiSelItemValueStr, ActionTypes.WA_ACTION_EDIT, CellCheckType.ACTION, referenceSelResultVO.waiReferRowGroup, referenceSelResultVO.waiReferRowRow, new BaseActivity.OnNetEndListener() {
				
				@Override
				public void onNetEnd(boolean ret) {
					if (ret) {
						updateCustomerView();
					}
				}
			});
		}
			break;
		}
		switch(requestCode) {
		case REQCODE_CONTENT:
			if(resultCode == RESULT_OK) { //当返回后
				try {
					Uri fileUri = data.getData();
					String path="";
					// A path like "/storage/emulated/0/a.jpg" splits into "", "storage", ..., so
					// it is used as is. Other URIs are resolved through the MediaStore DATA
					// column.
					if(fileUri.getPath().split("/")[1].equals("storage")) {
						 path=fileUri.getPath();//直接从Uri 取出地址，with premission
					}else {
						String[] filePathColumn = { MediaStore.Images.Media.DATA }; //从Uri 读取地址
						Cursor cursor = getContentResolver().query(fileUri,filePathColumn, null, null, null);
						cursor.moveToNext();
						path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
						cursor.close();
					}
					Intent intent =new Intent();
					intent.putExtra("BigPicPath", path);
					// Both sources go through the preview screen first, carrying the slot index.
					// The preview may hand back a different slot and whether the picture was left
					// unedited.
					intent.putExtra("filepos", imageNewFilepos);
					intent.setClass(this, ActionPreviewPictureActivity.class);
					startActivityForResult(intent, FROM_PREVIEW_ALBUM);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case REQCODE_CAMERA:
			if(resultCode == RESULT_OK) { 
				try {
					Intent intent =new Intent();
					intent.putExtra("BigPicPath", imageNewBigPicturePath);
					intent.putExtra("filepos", imageNewFilepos);
					intent.setClass(this, ActionPreviewPictureActivity.class);
					startActivityForResult(intent, FROM_PREVIEW_CAMERA);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case FROM_PREVIEW_CAMERA:
			if(resultCode == RESULT_OK) { //回退参数
				// The preview returns the picture path and isOrigin. Any returned slot overrides
				// the pending one.
				String picpath = data.getStringExtra("BigPicPath"); //只需要返回一直的路径
				boolean isOrigin=data.getBooleanExtra("isOrigin", false);
				int pos2=data.getIntExtra("filepos",-1);
				if(pos2!=-1) {
					imageNewFilepos=pos2;
				}
				imageNewMark=IMAGEMARK_FROMCAMERA;
				// The upload name is the slot index plus ".jpg", e.g. slot 2 uploads as "2.jpg".
				imageNewName=imageNewFilepos+".jpg";
				if(!isOrigin) {
					// Unless the original is kept, the camera file is reduced to fit 768x1024 and
					// written back over the same pending path before upload.
					Bitmap bmp = ImageUtils.getImageThumbnail2(imageNewBigPicturePath, 768, 1024); //照相的是通过uri动态生成的，所以需要写入文件。而相册的直接获取路径,所以如有编辑，需有生成新文件
					saveBmpFile(imageNewBigPicturePath, bmp, 100); 
					bmp.recycle();
				}else {
					this.imageNewBigPicturePath=picpath;
				}
				// Camera pictures take the GPS/time tagging path in addActionImage before upload.
				addActionImage(imageNewFilepos,true);
			}
			break;
		case FROM_PREVIEW_ALBUM:
			if(resultCode == RESULT_OK) { //回退参数
				String picpath = data.getStringExtra("BigPicPath"); //只需要返回一直的路径
				boolean isOrigin=data.getBooleanExtra("isOrigin", false);
				int pos2=data.getIntExtra("filepos",-1);
				if(pos2!=-1) {
					imageNewFilepos=pos2;
				}
				imageNewMark=IMAGEMARK_FROMGALLERY;
				imageNewName=imageNewFilepos+".jpg";
				// Unless the original is kept, the gallery picture is reduced into the cache file
				// so the source stays untouched. When it is kept, the source path itself becomes
				// the pending path and is uploaded and copied directly.
				if(!isOrigin) { //若没有编辑的话就调用原图，否则就把编辑原来删除生成新文件
					//压缩位图到768*1024并复制到指定目录
					Bitmap bmp = ImageUtils.getImageThumbnail2(picpath, 768, 1024);
					saveBmpFile(imageNewBigPicturePath, bmp, 100); 
					
					// The reduced copy loses the source EXIF, so the capture time is copied back,
					// or set to a single space when missing, and the GPS latitude and longitude
					// with their refs only when both are present.
					try {//写入GPS信息，注意写入时文件不能被打开，否则EXIF对象无法获取有效的数据
					ExifInterface imageNewExif = new ExifInterface(imageNewBigPicturePath);
					ExifInterface imageSrcExif = new ExifInterface(picpath);
					
					if(!TextUtils.isEmpty(imageSrcExif.getAttribute(ExifInterface.TAG_DATETIME))) imageNewExif.setAttribute(ExifInterface.TAG_DATETIME, imageSrcExif.getAttribute(ExifInterface.TAG_DATETIME));
					else imageNewExif.setAttribute(ExifInterface.TAG_DATETIME," ");
					if(!TextUtils.isEmpty(imageSrcExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE))&&!TextUtils.isEmpty(imageSrcExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE))) {
						imageNewExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, imageSrcExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
						imageNewExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, imageSrcExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
						imageNewExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, imageSrcExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
						imageNewExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, imageSrcExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
					}
					imageNewExif.saveAttributes();
				} catch (IOException e) {
					e.printStackTrace();
				}    
					bmp.recycle();
				}else {
					imageNewBigPicturePath=picpath;
				}
				
				addActionImage(imageNewFilepos,false);
			}
			break;
		}
	}
	/**
	 * Unlike updateDetailRowView, this redraws without retaking the baseline JSON or clearing
	 * flags, so a checked reference change stays an unsaved edit.
	 */
	private void updateCustomerView() {
		detailView.removeAllViews();
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
	}

	/**
	 * Shows the upload progress and then sends the pending picture. A camera picture is tagged
	 * with GPS and time first, and the upload proceeds whether tagging succeeds or fails.
	 */
	private void addActionImage(final int pos,boolean fromCamera) {
        Log.v("SMPS","1261");
        try {
        	final File file=new File(imageNewBigPicturePath);
        	progressDlg.setMessage(getResources().getString(R.string.action_imageupload));
    		progressDlg.show();
        	if(fromCamera) { //调用相机的去写入GPS信息
        		ImageUtils.addPicture_GPS_TIME(this, Uri.fromFile(file), new OnBaiduLocationForGPS() {
        			@Override
        			public void editFileSuccess() {
        				sendImageData(file,pos);
        			}
        			@Override
        			public void editFileFail() {
        				sendImageData(file,pos);
        			}
        		});
        	}else {
        		sendImageData(file,pos);
        	}
        }catch(Exception e) {
        	toastMsg("获取图片失败");
			progressDlg.dismiss();
        	return;
        }
	}
	/**
	 * Reads the whole file into memory and sends it Base64 encoded. If the read fails, a toast is
	 * shown and nothing is sent.
	 */
	private synchronized void sendImageData(File file,final int pos){
		// Synchronized so uploads started from the tagging callback and the direct path do not
		// read the file at the same time. Every failure path dismisses the progress dialog that
		// addActionImage showed.
		int filesize=0;
		String tmpcontent="";
		try {
        	filesize=(int)file.length();
    		byte[] buffer = new byte[(int)file.length()];
	    	FileInputStream fis = new FileInputStream(file);
	    	fis.read(buffer, 0, buffer.length);
	    	fis.close();
	    	tmpcontent = Base64.encodeToString(buffer,  Base64.DEFAULT);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			toastMsg("获取图片失败");
			progressDlg.dismiss();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			toastMsg("获取图片失败");
			progressDlg.dismiss();
			return;
		} 
		String  url;
		url = Servers.getServerAddress(ActionEditActivity.this)+ Servers.SERVER_SERVLET_WA;
		// 创建动作的添加图片的ComponentInstanceVO
		WAComponentInstancesVO pairs = createAddImageRequestVO(imageNewMark, waiActionID, Integer.toString(filesize/1024), imageNewName, "jpg", tmpcontent, Integer.toString(imageNewFilepos)); 
		requestVO(url, pairs, new WABaseActivity.OnVORequestedListener() {
			
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				Log.v("SMPS","1291");
				WAComponentInstancesVO componentinstancesVO = response
						.getmWAComponentInstancesVO();
				if (componentinstancesVO == null) {
					WALogUtil.log('e', ActionEditActivity.class,"componentinstancesVO in resResultVO is null ! ");
					return;
				}
				List<WAComponentInstanceVO> vos = componentinstancesVO.getWaci();
				for (WAComponentInstanceVO componentinstanceVO : vos) {
					if (componentinstanceVO != null && "WACRMACTION".equals(
							componentinstanceVO.getComponentid())) {
						List<Action> actions = componentinstanceVO.getActions().getActions();
						for (Action action : actions) {
							if (action != null
									&& ActionTypes.WA_ACTION_UPLOAD_ATTACHMENT
											.equals(action.getActiontype())) {
								ResResultVO resultVO = action
										.getResresulttags();
								if (resultVO == null) {
									WALogUtil
											.log('e',
													ActionEditActivity.class,
													"resResultVO is null ! ");
									continue;
								}
								int flag = resultVO.getFlag();
								String desc = resultVO.getDesc();
								
								if (flag != 0) { // 当执行出错的时候，执行此类动作
									toastMsg(desc);
								} else {
									// On success, the slot becomes LOCAL, gets a 70x70
									// EXIF-rotated thumbnail, and the full picture is copied to
									// the slot's own path so the draft cache can find it.
									mediaEdited = true;
									// 当执行成功的处理方法
									imageStatus[pos] = IMAGE_STATUS_LOCAL;
									imageName[pos]=imageNewName;
									imageMark[pos]=imageNewMark;
									imageSmallPicture[pos]=getSmallPictureFromFile(imageNewBigPicturePath, 70, 70);
									saveBmpFile(imageSmallPicturePath[pos], imageSmallPicture[pos], 100);
									moveFile(imageNewBigPicturePath,imageBigPicturePath[pos]);
									updateImageIcon(pos);
								}
							}
						}
					}
				}
			}
			
			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				Log.v("SMPS","1341");
				progressDlg.dismiss();
			}
		});
	}
	

	@Override
	public void onClick(View v) {
		int i = v.getId();
		
		
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishActivity();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The attachment list is told it was opened from this screen (24) and whether to create (11,
	 * empty field) or edit (12) attachments. It is started with request code 24, and its selection
	 * returns under result code 1.
	 */
	public void gotoAttachmentList(ReferenceSelVO selVO) {
		Intent intent = new Intent();
		intent.setClass(this, WAReferAttachmentListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("from", 24);
		if(TextUtils.isEmpty(selVO.waiFiledValue)){
			//新建添加附件
			bundle.putInt("intentType", 11);
		}else{
			//编辑修改附件
			bundle.putInt("intentType", 12);
		}
		bundle.putParcelable("ReferenceSelVO", selVO);
		intent.putExtras(bundle);
		startActivityForResult(intent, 24);
	}
}
