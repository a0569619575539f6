/*
 * Shows the attachments of one business object, identified by the class id and object id in the
 * launching intent, and lets the user add, delete, lock, unlock and open them. Every request
 * except the batch uploads goes through getData. getData asks createGetAttachmentListRequestVO to
 * choose one action from which of its arguments are null. Its response handler updates
 * attachmentList by the returned action type and then redraws through updateView. Opened and
 * uploaded media are cached in the app cache directory as "<type>_<fileid>.<type>". Picked images
 * and files are uploaded one request at a time, and leaving the screen returns the attachment
 * count of the first group as the activity result.
 */
package wa.android.common.dynamicobject.objectattachment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.view.MenuItemCompat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brinemex.u8ma.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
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
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.R;
import wa.android.common.activity.BaseDetailActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.objectlist.ObjectListGroupData;
import wa.android.common.framework.waaudio.WAAudioPlayer;
import wa.android.common.framework.waaudio.WAAudioRecoder;
import wa.android.common.framework.wacamera.WACamera;
import wa.android.common.framework.waphotoalbum.WAPhotoAlbum;
import wa.android.common.utils.ImageUtils;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WAStringUtil;
import wa.android.common.view.poupmenu.WAMenuItem;
import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.constants.WABaseServers;
import wa.android.filepicker.Constant;
import wa.android.filepicker.FilePicker;
import wa.android.multiImageSelector.MultiImageSelector;
import wa.android.ui.audioplay.AudioPlayManager;
import wa.android.uiframework.MADialog;
import wa.android.uiframework.MAListDialog;
import wa.android.uiframework.MAListDialogListener;
import wa.framework.component.network.VOHttpResponse;

/**
 * Uses requestVO, toastMsg, showMsgDialog, actionBar and getResResultVOByComponentIdAndActionType
 * without defining them, so they come from BaseDetailActivity or its ancestors.
 */
public class WAAttachmentListActivity extends BaseDetailActivity {

	/**
	 * The last argument of getData takes one of these two values: CONTENT downloads a file body
	 * and DELETE removes the file. It is null for the list, add and lock requests.
	 */
	public final static String ATTACHMENT_CONTENT = "content";
	public final static String ATTACHMENT_DELETE = "delete";

	/**
	 * Intent extra keys read in onCreate through getIntent().getExtras(), so the launcher must
	 * pass both extras in a non-null Bundle.
	 */
	public final static String WACLASSID_PARAMKEY = "WAClassIDKey";
	public final static String WAOBJECTID_PARAMKEY = "WAObjectIDKey";

	/**
	 * setAttachmentChange reports the attachment count under this result code and extra key.
	 */
	public static final int RESULT_CODE_CHANGE = 12;
	public static final String INTENT_ATTACH_SIZE = "intentAttachSize";

	private String classId;
	private String objectId;

	private View objectdetail_top_view;

	private ProgressDialog progressDlg;
	/**
	 * One ObjectListGroupData per AttachmentListVO in a list response. The add and lock handlers
	 * collapse it to a single group, and all reads go through index group.
	 */
	private ArrayList<ObjectListGroupData> attachmentList;
	private ListView attachmentListView;

	// 附件相关的 检测是否为空
	private View attachmentlist_listview_nodata;

	private AttachmentListAdapter adapter;
	/**
	 * group is never reassigned here, so every lookup uses group 0. child is set on long-press and
	 * read again when the delete or lock response arrives, so it must still index the same row at
	 * that point.
	 */
	private int group = 0, child = 0;
	/**
	 * Chooses what the content response handler does with the downloaded bytes: false saves and
	 * plays them as audio, true saves them and opens them with another app.
	 */
	private boolean otherFile = false;

	// 获取当前手机缓存路径
	private String soundPathString;
	/**
	 * Kept between sending an add request and handling its response, so the photo or recording can
	 * be cached under the fileid that the server returns.
	 */
	private Bitmap attachmentBitmap;
	private byte[] attachmentAudioBytes;
	private Map<String, String> attachmentAddItem;

	private boolean attachmentSizeChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The recorder and player views are inflated before initView because initRecordAction and
		// initPlayAudio look up their buttons and labels in them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waattachment_list);
		objectdetail_top_view = findViewById(R.id.objectdetail_top_view);
		recorderView = LayoutInflater.from(this).inflate(R.layout.layout_action_recorder, null);
		playView = LayoutInflater.from(this).inflate(R.layout.layout_action_player, null);
		this.classId = this.getIntent().getExtras().getString(WACLASSID_PARAMKEY);
		this.objectId = this.getIntent().getExtras().getString(WAOBJECTID_PARAMKEY);
		// Recorded audio is saved here after a successful add. It is the same cache directory that
		// playback reads from.
		soundPathString = WAFileUtil.wafGetAppCachePath(this);
		initView();
	}

	@SuppressLint("NewApi")
	protected void onResume() {
		// Forces portrait on every resume, whatever orientation was requested before.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		// progressDlg is created in initView, which onCreate always calls, so it exists by the
		// time the activity is destroyed. Playback is stopped so audio does not continue after the
		// screen is gone.
		progressDlg.dismiss();
		super.onDestroy();
		if (mPlayer != null) {
			mPlayer.stopPlay();
		}
	}

	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle("附件列表");
	}

	@SuppressLint("Override")
	public void onConfigurationChanged(Configuration newConfig) {
		int screenOrientation = getResources().getConfiguration().orientation;
		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 切换到横屏
		} else {
			// 切换到竖屏
		}
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			// 已经打开键盘
		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			// 已经关闭键盘
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Wires the list listeners and then creates the progress dialog, camera, recorder and player.
	 * The initial list request comes last because getData needs progressDlg to exist.
	 */
	private void initView() {
		this.attachmentListView = (ListView) findViewById(R.id.attachmentlist_listview);

		attachmentlist_listview_nodata = findViewById(R.id.attachmentlist_listview_nodata);
		attachmentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				String[] options;
				// A lock value of "1" offers only unlocking. Any other value offers deleting and
				// locking.
				final String fileLock = attachmentList.get(group).getItemValue(position, "lock");
				if (fileLock.equals("1")) {
					options = new String[] { "解锁" };
				} else {
					options = new String[] { "删除附件", "加锁" };
				}
				// Remembered because the dialog choice and the server response both arrive later
				// and need the row index.
				child = position;
				MAListDialog.show("附件", options, WAAttachmentListActivity.this, new MAListDialogListener() {
					@Override
					public void onListItemSelected(String item, int itemPosition) {
						if (item.equals("删除附件")) {
							MADialog.showYesNo("确定删除该附件？", WAAttachmentListActivity.this, new MADialog.DialogListener() {
								@Override
								public void onButtonClick(MADialog.ButtonFlag buttonFlag) {
									if (MADialog.ButtonFlag.POSITIVE == buttonFlag) {
										deleteAttachment();
									}
								}

								public void onCancel() {
								}

								// Reads the lock again before sending anything. If it is "0", the
								// cached jpg or m4a copy is removed and a delete is requested. If
								// it is "1", an unlock (lock "0") is requested instead.
								private void deleteAttachment() {

									// 调用服务前判断是否处于锁定状态
									if (attachmentList.get(group).getItemValue(child, "lock").equals("0")) {
										// 当前附件没有锁定,可以删除
										String fileId = attachmentList.get(group).getItemValue(child, "fileid");

										// Cache name example: fileid "A1" of type jpg maps to
										// cachePath + "jpg_A1.jpg", the same name that the add
										// handler and the audio player use.
										if (attachmentList.get(group).getItemValue(child, "filetype").equals("jpg")) {
											// 删除本地存储的图片
											String localAttachCachePath = WAFileUtil
													.wafGetAppCachePath(WAAttachmentListActivity.this)
													+ "jpg_" + fileId + "." + "jpg";
											File localAttachCacheFile = new File(localAttachCachePath);
											if (localAttachCacheFile.exists()) {
												localAttachCacheFile.delete();
												Log.v("提示", "本地图片缓存删除成功");
											}

										} else if (attachmentList.get(group).getItemValue(child, "filetype")
												.equals("m4a")) {
											// 删除本地存储的音频
											String localAttachCachePath = WAFileUtil
													.wafGetAppCachePath(WAAttachmentListActivity.this)
													+ "m4a_" + fileId + "." + "m4a";
											File localAttachCacheFile = new File(localAttachCachePath);
											if (localAttachCacheFile.exists()) {
												localAttachCacheFile.delete();
												Log.v("提示", "本地录音缓存删除成功");
											}
										}
										// fileId plus ATTACHMENT_DELETE with every other argument
										// null selects the deleteCRMObjectAttachment action.
										getData(fileId, null, null, null, null, ATTACHMENT_DELETE);
									}
									// 调用服务前判断是否处于锁定状态
									if (attachmentList.get(group).getItemValue(child, "lock").equals("1")) {
										// 当前附件处于锁定状态,可以解锁
										String fileId = attachmentList.get(group).getItemValue(child, "fileid");
										String lock = "0";
										getData(fileId, lock, null, null, null, null);
									}
								}
							});
						} else if (item.equals("加锁") || item.equals("解锁")) {

							String fileId = attachmentList.get(group).getItemValue(child, "fileid");
							// Toggles the state: "0" becomes "1" and any other value becomes "0".
							// A non-null fileId and lock with the rest null selects
							// lockCRMObjectAttachment.
							String lock = attachmentList.get(group).getItemValue(child, "lock").equals("0") ? "1" : "0";
							getData(fileId, lock, null, null, null, null);
						}
					}
				});
				return true;
			}
		});
		attachmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 根据文件类型选择打开方式：图片进入浏览页，音频直接播放，其他文件用内部页面或第三方应用打开。
				String attachmentFileType = attachmentList.get(group).getItemValue(position, "filetype").toLowerCase();

				// The size limit comes from the "attsize" preference, defaulting to "500", and is
				// compared with the row's filesize as kilobytes. Example: a filesize of "620"
				// against the default 500 shows the toast and opens nothing.
				SharedPreferences sharedPreferences = getSharedPreferences("attsize_settings", Context.MODE_PRIVATE);
				String attSizeString = sharedPreferences.getString("attsize", "500");

				if (Double.valueOf(attachmentList.get(group).getItemValue(position, "filesize")) > Double.parseDouble(attSizeString)) {
					toastMsg("文件大小超过" + attSizeString + "KB，请到PC端查看");
				}

				else {
					if (isImageType(attachmentFileType)) {
						// 打开图片浏览页
						String fileId = attachmentList.get(group).getItemValue(position, "fileid");
						// index is the tapped image's position among image rows only. Example:
						// rows [pdf, jpg A, png B] and a tap on B give imageList [A, B] and index
						// 1.
						int index = 0;
						ArrayList<Map<String, String>> imageList = new ArrayList<Map<String, String>>();
						for (int i = 0; i < attachmentList.get(group).size(); i++) {

							String typeTemp = attachmentList.get(group).getItemValue(i, "filetype").toLowerCase();
							String fileidTemp = attachmentList.get(group).getItemValue(i, "fileid");
							if (isImageType(typeTemp)) {
								Map<String, String> tempMap = attachmentList.get(group).getItems(i);
								imageList.add(tempMap);
								if (fileId.equals(fileidTemp)) {
									index = imageList.size() - 1;
								}
							}
						}
						// The cache path is passed whether or not the file exists yet, together
						// with the ids the pager needs.
						String attachmentCacheFilePath = WAFileUtil.wafGetAppCachePath(WAAttachmentListActivity.this) + attachmentFileType + "_" + fileId + "." + attachmentFileType;
						Intent intent = new Intent();
						intent.setClass(WAAttachmentListActivity.this, ImageViewPagerActivity.class);
						intent.putExtra("fileid", fileId);
						intent.putExtra("attachmentCacheFilePath", attachmentCacheFilePath);
						intent.putExtra("filename", attachmentList.get(group).getItemValue(position, "filename"));
						intent.putExtra("classid", classId);
						intent.putExtra("objectId", objectId);
						intent.putExtra("attachments", imageList);
						intent.putExtra("index", index);
						startActivity(intent);
					} else if (WAFileUtil.isAudioFile(attachmentFileType)) {
						String fileId = attachmentList.get(group).getItemValue(position, "fileid");
						String attachmentCacheFilePath = WAFileUtil.wafGetAppCachePath(WAAttachmentListActivity.this) + attachmentFileType + "_" + fileId + "." + attachmentFileType;
						// A cached audio file is played straight away. Otherwise the type and
						// fileid are stored in fields, otherFile is set to false, and the content
						// response saves and plays the file.
						if (isCacheFileExist(attachmentCacheFilePath)) {
							alertPlayDialog.show();
							mPlayer.playFile(WAFileUtil.wafGetAppCachePath(WAAttachmentListActivity.this), attachmentFileType + "_" + fileId + "." + attachmentFileType);
						} else {
							fileType = attachmentFileType;
							fileName = fileId;
							otherFile = false;
							getData(fileId, null, null, null, null, ATTACHMENT_CONTENT);// 获取文件内容

						}
					} else {
						String fileId = attachmentList.get(group).getItemValue(position, "fileid");
						// Images are handled above and audio types are not in this whitelist, so
						// only the listed document and archive types get past this check.
						if (otherDocumentActivity(attachmentFileType) == false) {
							toastMsg("手机无法打开该文件，请到PC端查看。");
						} else {
							// Of the internal types, only html, htm and txt can reach this point,
							// since image types are taken by the first branch. The viewer gets the
							// cache folder and the cache file name and fetches the file itself.
							if (useInternalActivity(attachmentFileType)) {
								Intent intent = new Intent();
								intent.setClass(WAAttachmentListActivity.this, AttachmentTextActivity.class);
								intent.putExtra("fileid", fileId);
								intent.putExtra("savePath", WAFileUtil.wafGetAppCachePath(WAAttachmentListActivity.this));
								intent.putExtra("filename", attachmentFileType + "_" + fileId + "." + attachmentFileType);
								intent.putExtra("fileattachmentname", attachmentList.get(group).getItemValue(position, "filename"));
								intent.putExtra("classid", classId);
								intent.putExtra("objectId", objectId);
								intent.putExtra("filetype", attachmentFileType);
								startActivity(intent);
							} else {
								// 用第三方打开，首先判断手机能否打开
								String mimeType = getMIMEType(attachmentFileType);
								if ("".equals(mimeType)) {// 手机无法打开
									toastMsg("文件类型不支持，请到PC端查看。");
									return;
								} else {// 手机能够打开
										// 第三步，下载文件到本地打开
										// 首先判断手机是否能够打开本地存在的文件

									Intent it = new Intent();
									it.setAction(Intent.ACTION_VIEW);
									it.setType(mimeType);
									// Checks for an app that can view this MIME type before
									// downloading, so no download happens when nothing could open
									// the file.
									List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(it, 0);
									if (resInfo.size() == 0) {
										if (isCompressType(attachmentFileType)) {
											toastMsg("请安装解压软件后再尝试打开。");
										} else {
											toastMsg("手机无法打开该文件，请到PC端查看。");
										}
										return;
									} else {

										// The content response handler reads fileType and
										// otherFile from these fields, so they must be set before
										// the request is sent.
										fileType = attachmentFileType;
										fileName = fileId;
										otherFile = true;
										String attachmentCacheFilePath = attachmentFileType + "_" + fileId + "." + attachmentFileType;
										String attachmentCacheFilePathWithFolder = WAFileUtil.wafGetAppCachePath(WAAttachmentListActivity.this) + attachmentCacheFilePath;
										File file = new File(attachmentCacheFilePathWithFolder);
										// A cached copy is reused. Otherwise the file is
										// downloaded and then opened from the content response.
										if (file.exists()) {// 本地存在文件则打开
											openFileByMime(attachmentCacheFilePathWithFolder, fileType);
										} else {// 本地不存在，则从服务器下载
											getData(fileId, null, null, null, null, ATTACHMENT_CONTENT);// 获取文件内容
										}
									}
								}
							}
						}
					}
				}
			}
		});
		// A single dialog is shared by every request and upload on this screen. Each response
		// handler dismisses it.
		this.progressDlg = new ProgressDialog(this);

		attachmentList = new ArrayList<ObjectListGroupData>();
		camera = new WACamera();
		photoSelect = new WAPhotoAlbum();

		// A taken photo is named with a 14-digit timestamp, gets the ".jpg" suffix, and is sent
		// Base64-encoded as an add request. The bitmap is kept so the add response can cache it.
		cameraLisener = new WACamera.WACameraLisener() {

			@Override
			public void onTakeEnd(Bitmap bitmap) {
				Date currentTime = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				String AttachmentName = formatter.format(currentTime);
				attachmentBitmap = bitmap;
				String fileName = AttachmentName + ".jpg";
				String attachmentBase64 = WAStringUtil.bitmapToBase64(bitmap);
				getData(null, null, AttachmentName, fileName, attachmentBase64, null);
				Log.println(Log.DEBUG, "ATTACHMENT", "TakeEnd:" + WAAttachmentListActivity.this.toString());
			}
		};

		// Must run after the recorder and player views are inflated in onCreate.
		initRecordAction();
		initPlayAudio();

		// All-null arguments select the list request that fills the screen.
		getData(null, null, null, null, null, null);
	}

	/**
	 * Exact, case-sensitive match. Callers lowercase the type first.
	 */
	private boolean isImageType(String fileType) {
		if (fileType.equals("jpg") || fileType.equals("bmp") || fileType.equals("png") || fileType.equals("jpeg")) {
			return true;
		}
		return false;
	}

	/**
	 * Only chooses which toast is shown when no app can open the file.
	 */
	private boolean isCompressType(String fileType) {
		if (fileType.equals("zip") || fileType.equals("rar") || fileType.equals("tar") || fileType.equals("tgz") || fileType.equals("7z")) {
			return true;
		}
		return false;
	}

	/**
	 * index follows the entry order built in showSubMenu: 0 camera, 1 album, 2 recording, 3 file
	 * picker. Album and file picker results come back through onActivityResult.
	 */
	private void addAttachment(int index) {
		if (index == 0) {
			camera.startTakePhoto(this, cameraLisener);
		} else if (index == 1) {
			// Allows up to 9 images with no camera tile, starting with nothing selected. The
			// result returns under REQUEST_IMAGE.
			MultiImageSelector.create().showCamera(false).count(9).multi().origin(new ArrayList<String>()).start(this, REQUEST_IMAGE);
		} else if (index == 2) {
			mRecorder.startRecode(this);
		} else if (index == 3) {
			showFileChooser();
		}
	}

	/**
	 * Request code for the multi-image picker, checked in onActivityResult.
	 */
	private static final int REQUEST_IMAGE = 56;

	/**
	 * Lowercases the type and accepts 19 extensions: image, html/txt, office, pdf and archive
	 * types. Anything else, such as an unknown or empty type, returns false.
	 */
	public boolean otherDocumentActivity(String attachmentFileType) {
		String pFileType = attachmentFileType.toLowerCase();
		if (("jpg".equals(pFileType))) {
			return true;
		}
		if (("jpeg".equals(pFileType))) {
			return true;
		}
		if (("bmp".equals(pFileType))) {
			return true;
		}
		if (("html".equals(pFileType))) {
			return true;
		}
		if (("htm".equals(pFileType))) {
			return true;
		}
		if (("txt".equals(pFileType))) {
			return true;
		}
		if (("png".equals(pFileType))) {
			return true;
		}
		if (("doc".equals(pFileType))) {
			return true;
		}
		if (("docx".equals(pFileType))) {
			return true;
		}
		if (("pdf".equals(pFileType))) {
			return true;
		}
		if (("ppt".equals(pFileType))) {
			return true;
		}
		if (("pptx".equals(pFileType))) {
			return true;
		}
		if (("xls".equals(pFileType))) {
			return true;
		}
		if (("xlsx".equals(pFileType))) {
			return true;
		}
		if (("zip".equals(pFileType))) {
			return true;
		}
		if (("tar".equals(pFileType))) {
			return true;
		}
		if (("tgz".equals(pFileType))) {
			return true;
		}
		if (("rar".equals(pFileType))) {
			return true;
		}
		if (("7z".equals(pFileType))) {
			return true;
		}
		return false;
	}

	/**
	 * Seven types open in AttachmentTextActivity. The remaining whitelisted types go to another
	 * app.
	 */
	private boolean useInternalActivity(String attachmentFileType) {
		String pFileType = attachmentFileType.toLowerCase();
		if (("jpg".equals(pFileType))) {
			return true;
		}
		if (("jpeg".equals(pFileType))) {
			return true;
		}
		if (("bmp".equals(pFileType))) {
			return true;
		}
		if (("html".equals(pFileType))) {
			return true;
		}
		if (("htm".equals(pFileType))) {
			return true;
		}
		if (("txt".equals(pFileType))) {
			return true;
		}
		if (("png".equals(pFileType))) {
			return true;
		}
		return false;
	}

	@SuppressLint("DefaultLocale")
	private String getMIMEType(String attachmentFileType) {
		String mimeType = "";
		String pFileType = attachmentFileType.toLowerCase();
		if (("jpg".equals(pFileType))) {
			mimeType = "image/jpeg";
			return mimeType;
		}
		if (("jpeg".equals(pFileType))) {
			mimeType = "image/jpeg";
			return mimeType;
		}
		if (("bmp".equals(pFileType))) {
			mimeType = "image/bmp";
			return mimeType;
		}
		if (("doc".equals(pFileType))) {
			mimeType = "application/msword";
			return mimeType;
		}
		if (("docx".equals(pFileType))) {
			mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
			return mimeType;
		}
		if (("html".equals(pFileType))) {
			mimeType = "text/html";
			return mimeType;
		}
		if (("htm".equals(pFileType))) {
			mimeType = "text/html";
			return mimeType;
		}
		if (("pdf".equals(pFileType))) {
			mimeType = "application/pdf";
			return mimeType;
		}
		if (("png".equals(pFileType))) {
			mimeType = "image/png";
			return mimeType;
		}
		if (("ppt".equals(pFileType))) {
			mimeType = "application/vnd.ms-powerpoint";
			return mimeType;
		}
		if (("pptx".equals(pFileType))) {
			mimeType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
			return mimeType;
		}
		if (("txt".equals(pFileType))) {
			mimeType = "text/plain";
			return mimeType;
		}
		if (("xls".equals(pFileType))) {
			mimeType = "application/vnd.ms-excel";
			return mimeType;
		}

		if (("xlsx".equals(pFileType))) {
			mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
			return mimeType;
		}
		// The text "null" may arrive as a type value, so it is mapped to no MIME type like any
		// unknown type.
		if (("null".equals(pFileType))) {
			mimeType = "";
			return mimeType;
		}
		if (("zip".equals(pFileType))) {
			mimeType = "application/octet-stream";
			return mimeType;
		}
		if (("tar".equals(pFileType))) {
			mimeType = "application/x-tar";
			return mimeType;
		}
		if (("tgz".equals(pFileType))) {
			mimeType = "application/x-compressed";
			return mimeType;
		}
		if (("rar".equals(pFileType))) {
			mimeType = "application/x-rar-compressed";
			return mimeType;
		}
		if (("7z".equals(pFileType))) {
			mimeType = "application/x-compressed";
			return mimeType;
		}
		return mimeType;
	}

	/**
	 * Sends the request chosen by the argument pattern and, on a response, walks every
	 * WACRMATTACHMENT instance and each of its actions, handling the action by its type.
	 */
	private void getData(String fileId, String lock, String attachmentName, String attachmentFileName, String content, String requestType) {
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		// Skips showing the dialog while the activity is finishing. The request is still sent.
		if (!this.isFinishing()) {
			progressDlg.show();
		}
		// Target URL is the configured server address followed by the WA servlet path.
		requestVO(WABaseServers.getServerAddress(WAAttachmentListActivity.this) + WABaseServers.SERVER_SERVLET_WA, createGetAttachmentListRequestVO(fileId, lock, attachmentName, attachmentFileName, content, requestType), new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(VOHttpResponse result) {
				progressDlg.dismiss();

				WAComponentInstancesVO waComponentInstancesVO = result.getmWAComponentInstancesVO();
				if (waComponentInstancesVO != null) {
					List<WAComponentInstanceVO> waciList = waComponentInstancesVO.getWaci();
					for (WAComponentInstanceVO waci : waciList) {

						// updateView runs once for each matching instance after all its actions
						// are handled, including actions that failed.
						if (waci != null && "WACRMATTACHMENT".equals(waci.getComponentid())) {
							List<Action> actionList = waci.getActions().getActions();
							for (Action action : actionList) {
								if (action != null && "getCRMObjectAttachmentList".equals(action.getActiontype())) {

									ResResultVO resResultVO = action.getResresulttags();
									if (resResultVO != null) {
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										// The list is cleared only on success, then rebuilt with
										// one group per AttachmentListVO whose list is non-null.
										// On failure the old rows stay.
										if (0 == flag) {
											// 请求数据成功
											attachmentList.clear();
											List<ServiceCodeRes> serviceCodeResList = resResultVO.getServcieCodesRes().getScres();
											for (ServiceCodeRes serviceCodeRes : serviceCodeResList) {
												List<Object> objList = serviceCodeRes.getResdata().getList();
												for (Object o : objList) {
													if (o != null && o instanceof AttachmentListVO) {

														AttachmentListVO attachmentListVO = (AttachmentListVO) o;
														List<AttachmentVO> attachmentlist = attachmentListVO.getAttachmentlist();
														if (attachmentlist != null) {
															ObjectListGroupData group = new ObjectListGroupData();

															List<Map<String, String>> items = new ArrayList<Map<String, String>>();

															for (AttachmentVO attVO : attachmentlist) {
																// Each row uses these eight keys, which the click
																// handlers, the cache naming and the adapter read
																// back.
																Map<String, String> item = new HashMap<String, String>();
																//附件id
																String fileid = attVO.getFileid();
																//附件大小
																String filesize = attVO.getFilesize();
																//附件名称
																String filename = attVO.getFilename();
																//附件类型
																String filetype = attVO.getFiletype();
																//是否可下载
																String downflag = attVO.getDownflag();
																//上传人信息
																String creater = attVO.getCreater();
																//上传时间
																String createtime = attVO.getCreatetime();
																//附件的锁定状态
																String attLock = attVO.getLock();
																item.put("fileid", fileid);
																item.put("filesize", filesize);
																item.put("filename", filename);
																item.put("filetype", filetype);
																item.put("downflag", downflag);
																item.put("creater", creater);
																item.put("createtime", createtime);
																item.put("lock", attLock);
																items.add(item);
															}

															group.setItems(items);
															attachmentList.add(group);

														}
													}
												}
											}
										}
										// On failure the current count is recorded as the activity
										// result before the message is shown.
										if (0 != flag) {
											// 请求数据失败
											setAttachmentChange();
											toastMsg(desc);
										}
									}
								}

								else if (action != null && "deleteCRMObjectAttachment".equals(action.getActiontype())) {
									ResResultVO resResultVO = action.getResresulttags();
									if (resResultVO != null) {
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										// Flag 0 passes child to delItems on the current group,
										// with no new list fetch. Flag 1 shows the delete-failed
										// string. Any non-zero flag also records the result and
										// shows desc.
										switch (flag) {
											case 0:// 删除附件成功

												Log.i("group:", group + "");
												Log.i("child:", child + "");
												attachmentList.get(group).delItems(child);
												attachmentSizeChanged = true;
												break;
											case 1:// 删除附件失败
												toastMsg(getResources().getString(R.string.delete_fail));
												break;
										}
										if (0 != flag) {
											// 请求数据失败
											setAttachmentChange();
											showMsgDialog(desc, true);
										}
									}
								}

								else if (action != null && "addCRMObjectAttachment".equals(action.getActiontype())) {
									ResResultVO resResultVO = action.getResresulttags();
									if (resResultVO != null) {
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										// Builds a row from the returned AttachmentVO, caches the
										// local photo or recording under its new fileid, and puts
										// it first, ahead of the items of group 0. Example: [A, B]
										// plus C gives a single group [C, A, B].
										if (0 == flag) {
											// 请求数据成功
											List<ServiceCodeRes> serviceCodeResList = resResultVO.getServcieCodesRes().getScres();
											for (ServiceCodeRes serviceCodeRes : serviceCodeResList) {
												List<Object> objList = serviceCodeRes.getResdata().getList();
												for (Object o : objList) {
													if (o != null && o instanceof AttachmentVO) {

														List<Map<String, String>> attachments = new ArrayList<Map<String, String>>();

														AttachmentVO attVO = (AttachmentVO) o;
														if (attVO != null) {
															// 添加成功
															attachmentAddItem = new HashMap<String, String>();
															String fileid = attVO.getFileid();
															String filesize = attVO.getFilesize();
															String filename = attVO.getFilename();
															String filetype = attVO.getFiletype();
															String downflag = attVO.getDownflag();
															String creater = attVO.getCreater();
															String createtime = attVO.getCreatetime();
															String lock = attVO.getLock();
															attachmentAddItem.put("fileid", fileid);
															attachmentAddItem.put("filesize", filesize);
															attachmentAddItem.put("filename", filename);
															attachmentAddItem.put("filetype", filetype);
															attachmentAddItem.put("downflag", downflag);
															attachmentAddItem.put("creater", creater);
															attachmentAddItem.put("createtime", createtime);
															attachmentAddItem.put("lock", lock);
															// A "jpg" add through getData comes from the camera
															// listener, so attachmentBitmap holds that photo. It
															// is saved at JPEG quality 100.
															if (filetype.equals("jpg")) {
																saveBitmapToCache(WAFileUtil.wafGetAppCachePath(WAAttachmentListActivity.this) + "jpg_" + fileid + "." + "jpg", attachmentBitmap, 100);
															} else if (filetype.equals("m4a")) {
																// attachmentAudioBytes is set in onRecodeEnd just
																// before the add request, so it holds the clip that
																// was sent.
																WAFileUtil.wafSaveBytesToFile(attachmentAudioBytes, soundPathString, "m4a" + "_" + fileid + "." + "m4a");
															}
														}

														attachments.add(attachmentAddItem);
														// Guards the case where the list was empty before
														// this add.
														if (attachmentList.size() > 0 && attachmentList.get(0) != null) {
															attachments.addAll(attachmentList.get(0).getItems());
														}
														attachmentList.clear();
														ObjectListGroupData group = new ObjectListGroupData();
														group.setItems(attachments);
														attachmentList.add(group);

														attachmentSizeChanged = true;
													}
												}
											}
										}

										if (0 != flag) {
											// 请求数据失败
											showMsgDialog(desc, false);
										}
									}
								}

								else if (action != null && "lockCRMObjectAttachment".equals(action.getActiontype())) {
									ResResultVO resResultVO = action.getResresulttags();
									if (resResultVO != null) {
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										// Flag 0 writes the requested lock into row child, keeps
										// it at the same index, and rebuilds a single group. Flag
										// 1 shows desc in a dialog, and any other non-zero flag
										// shows it as a toast.
										switch (flag) {
											case 0:// 加锁成功
												Log.i("group:", group + "");
												Log.i("child:", child + "");
												List<Map<String, String>> lockItems = attachmentList.get(group).getItems();
												Map<String, String> lockItem = attachmentList.get(group).getItems(child);
												// This is the lock argument of getData, meaning the
												// state that was requested, not a value read from
												// the response.
												lockItem.put("lock", lock);
												lockItems.remove(child);
												lockItems.add(child, lockItem);
												attachmentList.clear();
												ObjectListGroupData group = new ObjectListGroupData();
												group.setItems(lockItems);
												attachmentList.add(group);
												break;
											case 1:// 加锁失败
												showMsgDialog(desc, false);
												break;

										}
										if (0 != flag && 1 != flag) {
											// 请求数据失败
											toastMsg(desc);
										}
									}
								}

								else if (action != null && "getCRMObjectAttachment".equals(action.getActiontype())) {
									ResResultVO resResultVO = action.getResresulttags();
									if (resResultVO != null) {
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										if (0 == flag) {
											// 请求数据成功
											List<ServiceCodeRes> serviceCodeResList = resResultVO.getServcieCodesRes().getScres();
											for (ServiceCodeRes serviceCodeRes : serviceCodeResList) {
												List<Object> objList = serviceCodeRes.getResdata().getList();
												for (Object o : objList) {
													if (o != null && o instanceof AttachmentDetailVO) {

														AttachmentDetailVO attDetailVO = (AttachmentDetailVO) o;
														String attachmentContent = attDetailVO.getAttachmentcontent();
														// The file body arrives Base64-encoded and is
														// decoded with default flags.
														byte[] attachmentByte = Base64.decode(attachmentContent, Base64.DEFAULT);// 文件的字节流
														// On the audio path, fileName holds the fileid
														// stored by the click handler, so the saved name
														// matches the one the click handler checks for in
														// the cache.
														if (!otherFile) {
															String attachmentName = fileType + "_" + fileName + "." + fileType;
															// 将文件保存到本地缓存
															WAFileUtil.wafSaveBytesToFile(attachmentByte, WAFileUtil.wafGetAppCachePath(WAAttachmentListActivity.this), attachmentName);
															if (isCacheFileExist(WAFileUtil.wafGetAppCachePath(WAAttachmentListActivity.this) + fileType + "_" + fileName + "." + fileType) == true) {
																alertPlayDialog.show();
																mPlayer.playFile(WAFileUtil.wafGetAppCachePath(WAAttachmentListActivity.this), fileType + "_" + fileName + "." + fileType);
															} else {
																toastMsg("未发现该文件");
															}
														} else {
															try {

																// Uses getData's fileId argument, the same id the
																// click handler stored in fileName.
																String attachmentName = fileType + "_" + fileId + "." + fileType;
																String attachmentPath = WAFileUtil.wafGetAppCachePath(WAAttachmentListActivity.this) + attachmentName;
																File file = new File(attachmentPath);
																// createNewFile does not fail on an existing file,
																// and FileOutputStream truncates it. The finally
																// block closes the stream even if write throws, and
																// any exception only shows a toast.
																file.createNewFile();
																FileOutputStream fos = new FileOutputStream(file);
																try {
																	fos.write(attachmentByte);
																} finally {
																	fos.close();
																}
																// 开启一个新的Activity，打开此附件
																openFileByMime(attachmentPath, fileType);
															} catch (Exception ex) {
																toastMsg("文件保存失败");

															}
														}
													}
												}
											}
										}

										if (0 != flag) {
											// 请求数据失败
											toastMsg(desc);
										}
									}
								}

							}
							// Redraws from attachmentList for every matching instance, which also
							// refreshes the list after delete, lock and add.
							updateView();
						}
					}
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse result) {
				// On a network failure the list is left as it was and only the count result is
				// updated.
				progressDlg.dismiss();
				setAttachmentChange();
			}
		});

	}

	/**
	 * Assembles one WACRMATTACHMENT instance. The argument pattern chooses the action: all null
	 * gives the list request, name, file name and content give an add, fileId and lock give a lock
	 * request, and fileId with DELETE or CONTENT gives a delete or a download. Every action
	 * carries classid and objectid.
	 */
	private WAComponentInstancesVO createGetAttachmentListRequestVO(String fileId, String lock, String attachmentName, String attachmentFileName, String content, String requestType) {
		WAComponentInstancesVO waciVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();

		// 获取附件列表
		WAComponentInstanceVO waciVO1 = new WAComponentInstanceVO();
		waciVO1.setComponentid("WACRMATTACHMENT");

		Actions actions1 = new Actions();
		ArrayList<Action> actionsList2 = new ArrayList<Action>();

		// getAttachmentList 获取附件列表
		if (fileId == null && lock == null && attachmentName == null && attachmentFileName == null && content == null && requestType == null) {
			// Reached only when all six arguments are null.
			Action action1 = new Action();
			action1.setActiontype("getCRMObjectAttachmentList");
			ReqParamsVO reqParamsVO1 = new ReqParamsVO();

			ArrayList<ParamTagVO> arrayList = new ArrayList<ParamTagVO>();
			ParamTagVO tag1 = new ParamTagVO("classid", classId);
			arrayList.add(tag1);

			ParamTagVO tag2 = new ParamTagVO("objectid", objectId);
			arrayList.add(tag2);

			reqParamsVO1.setParamlist(arrayList);
			action1.setParamstags(reqParamsVO1);

			actionsList2.add(action1);
		}
		// addAttachmentList 添加附件
		if (fileId == null && lock == null && attachmentName != null && attachmentFileName != null && content != null && requestType == null) {
			// Reached only when the name, file name and content are all set and fileId, lock and
			// requestType are null.
			Action action2 = new Action();
			action2.setActiontype("addCRMObjectAttachment");
			ReqParamsVO reqParamsVO2 = new ReqParamsVO();

			ArrayList<ParamTagVO> arrayList2 = new ArrayList<ParamTagVO>();
			ParamTagVO tag1 = new ParamTagVO("classid", classId);
			arrayList2.add(tag1);

			ParamTagVO tag2 = new ParamTagVO("objectid", objectId);
			arrayList2.add(tag2);

			ParamTagVO tag3 = new ParamTagVO("attname", attachmentName);
			arrayList2.add(tag3);

			ParamTagVO tag4 = new ParamTagVO("filename", attachmentFileName);

			arrayList2.add(tag4);

			ParamTagVO tag5 = new ParamTagVO("content", content);

			arrayList2.add(tag5);

			reqParamsVO2.setParamlist(arrayList2);
			action2.setParamstags(reqParamsVO2);

			actionsList2.add(action2);
		}

		// lockAttachmentList 加锁，解锁附件
		if (fileId != null && lock != null && attachmentName == null && attachmentFileName == null && content == null && requestType == null) {
			// Reached only when fileId and lock are set and every other argument is null.
			Action action3 = new Action();
			action3.setActiontype("lockCRMObjectAttachment");
			ReqParamsVO reqParamsVO3 = new ReqParamsVO();

			ArrayList<ParamTagVO> arrayList3 = new ArrayList<ParamTagVO>();
			ParamTagVO tag1 = new ParamTagVO("classid", classId);
			arrayList3.add(tag1);

			ParamTagVO tag2 = new ParamTagVO("objectid", objectId);
			arrayList3.add(tag2);

			ParamTagVO tag3 = new ParamTagVO("fileid", fileId);
			arrayList3.add(tag3);

			ParamTagVO tag4 = new ParamTagVO("lock", lock);
			arrayList3.add(tag4);

			reqParamsVO3.setParamlist(arrayList3);
			action3.setParamstags(reqParamsVO3);

			actionsList2.add(action3);
		}

		// deleteAttachment 删除附件
		if (fileId != null && lock == null && attachmentName == null && attachmentFileName == null && content == null && requestType.equals(ATTACHMENT_DELETE)) {
			// The earlier conditions are checked first and && short-circuits, so requestType is
			// read only when fileId is set and lock, name, file name and content are null.
			Action action4 = new Action();
			action4.setActiontype("deleteCRMObjectAttachment");
			ReqParamsVO reqParamsVO4 = new ReqParamsVO();

			ArrayList<ParamTagVO> arrayList4 = new ArrayList<ParamTagVO>();
			ParamTagVO tag1 = new ParamTagVO("classid", classId);
			arrayList4.add(tag1);

			ParamTagVO tag2 = new ParamTagVO("objectid", objectId);
			arrayList4.add(tag2);

			ParamTagVO tag3 = new ParamTagVO("fileid", fileId);
			arrayList4.add(tag3);

			reqParamsVO4.setParamlist(arrayList4);
			action4.setParamstags(reqParamsVO4);

			actionsList2.add(action4);
		}

		// getAttachmentContent 获取附件内容
		if (fileId != null && lock == null && attachmentName == null && attachmentFileName == null && content == null && requestType.equals(ATTACHMENT_CONTENT)) {
			// The same pattern as delete, but with ATTACHMENT_CONTENT, which fetches the file body
			// for the content handler.
			Action action5 = new Action();
			action5.setActiontype("getCRMObjectAttachment");
			ReqParamsVO reqParamsVO5 = new ReqParamsVO();

			ArrayList<ParamTagVO> arrayList5 = new ArrayList<ParamTagVO>();
			ParamTagVO tag1 = new ParamTagVO("classid", classId);
			arrayList5.add(tag1);

			ParamTagVO tag2 = new ParamTagVO("objectid", objectId);
			arrayList5.add(tag2);

			ParamTagVO tag3 = new ParamTagVO("fileid", fileId);
			arrayList5.add(tag3);

			reqParamsVO5.setParamlist(arrayList5);
			action5.setParamstags(reqParamsVO5);

			actionsList2.add(action5);
		}

		// The patterns above exclude one another, so at most one action is added. Any other
		// combination sends the instance with an empty action list.
		actions1.setActions(actionsList2);

		waciVO1.setActions(actions1);

		waciList.add(waciVO1);

		waciVO.setWaci(waciList);

		return waciVO;
	}

	/**
	 * With no groups it shows the empty-state view. Otherwise it binds a new adapter over
	 * attachmentList on every call.
	 */
	private void updateView() {
		if (attachmentList.size() == 0) {
			attachmentListView.setVisibility(View.GONE);
			attachmentlist_listview_nodata.setVisibility(View.VISIBLE);
		} else {
			attachmentListView.setVisibility(View.VISIBLE);
			attachmentlist_listview_nodata.setVisibility(View.GONE);
			adapter = new AttachmentListAdapter(this, attachmentList);
			attachmentListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			Log.println(Log.DEBUG, "ATTACHMENT", "updateView:" + toString());
			// Safe to read index 0 here because the else branch runs only when the list has at
			// least one group.
			Log.println(Log.DEBUG, "ATTACHMENT", attachmentList.get(0).size() + "");
		}

	}

	private WACamera camera;
	private WACamera.WACameraLisener cameraLisener;

	private WAPhotoAlbum photoSelect;
	private WAPhotoAlbum.WASelectPhotoLisener lisener;
	private WAAudioRecoder mRecorder;
	private WAAudioRecoder.WARecoderLisener recoderLisener;
	private WAPoupWindowMenu wapopupWindowMenu;
	private ArrayList<WAMenuItem> firstListMenu;
	private View recorderView;
	private View playView;
	private TextView textRecordViewTime;
	private TextView textPlayViewTime;

	private Button endRecordBtn;
	private Button cancelButton;
	private AlertDialog alertRecordDialog;
	private AlertDialog alertPlayDialog;

	private AudioPlayManager audioPlayManager;
	// 下载文件时的信息
	private String fileType;
	/**
	 * Type and fileid of the file being downloaded, written by the click handler and read by the
	 * content response.
	 */
	private String fileName;

	private Handler audioRecordHandler;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed pickers are ignored, since only RESULT_OK is handled.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_IMAGE) {
				pathList = intent.getStringArrayListExtra("select_result");
				// isOriginal chooses between uploading the raw file bytes and a scaled bitmap.
				isOriginal = intent.getBooleanExtra("isOriginal", false);
				if (pathList != null && pathList.size() > 0) {
					uploadIndex = 0;
					cycleUpload();
				}
			} else if (requestCode == 36) {
				// Request code 36 is handed back to WACamera together with the listener that
				// uploads the photo.
				camera.selectResult(requestCode, resultCode, intent, this, cameraLisener);
			} else if (requestCode == REQUEST_CODE_CHOOSE) {
				// Paths chosen in showFileChooser. Uploading starts at index 0 and continues in
				// cycleFileUpload.
				mFilePathList = intent.getStringArrayListExtra(Constant.RESULT_INFO);
				if (mFilePathList != null && mFilePathList.size() > 0) {
					uploadFileIndex = 0;
					cycleFileUpload();
				}
			}
		}
	}

	private List<String> pathList;

	/**
	 * Index of the image being uploaded. It advances only after a successful response, so one
	 * request is in flight at a time.
	 */
	private int uploadIndex = 0;

	private boolean isOriginal=false;

	/**
	 * Uploads pathList[uploadIndex] as an add request. Each success moves on to the next path.
	 * After the last one it toasts the count and fetches the list again. A non-zero flag stops the
	 * batch and fetches the list again.
	 */
	private void cycleUpload() {
		String attachmentBase64;
		if(isOriginal){
			try {
				File file = new File(pathList.get(uploadIndex));
				// The buffer is sized by file.length() cast to int and filled by a single read
				// call.
				byte[] fileContent = new byte[(int) file.length()];
				FileInputStream in = new FileInputStream(file);
				try {
					in.read(fileContent, 0, fileContent.length);
				} finally {
					in.close();
				}
				attachmentBase64 = Base64.encodeToString(fileContent,  Base64.DEFAULT);
			}catch (Exception e){
				toastMsg("图片报错");
				return;
			}
		}else{
		// Not in original mode, the image is passed through getImageThumbnail2 with 768 and 1024
		// and then encoded as Base64.
		Bitmap bitmap = ImageUtils.getImageThumbnail2(pathList.get(uploadIndex), 768, 1024);
		attachmentBase64 = WAStringUtil.bitmapToBase64(bitmap);}
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String AttachmentName = formatter.format(currentTime);
		// Replaces the formatted timestamp with the current milliseconds. Example: a value of 123
		// gives attname "123" and filename "123.jpg".
		AttachmentName = System.currentTimeMillis()+"";
		String fileName = AttachmentName + ".jpg";
		WAComponentInstancesVO waciVO = new WAComponentInstancesVO();
		waciVO.appendComponent("WACRMATTACHMENT")
				.appendAction("addCRMObjectAttachment")
				.appendParameter("classid", classId)
				.appendParameter("objectid",objectId)
				.appendParameter("attname", AttachmentName)
				.appendParameter("filename", fileName)
				.appendParameter("content", attachmentBase64);
		// Example: the second of five images shows "正在上传2/5张图片".
		progressDlg.setMessage("正在上传"+(uploadIndex+1)+"/"+pathList.size()+"张图片");
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(WAAttachmentListActivity.this) + WABaseServers.SERVER_SERVLET_WA, waciVO,
				new WABaseActivity.OnVORequestedListener() {
					@Override
					@RequiresApi(api = 17)
					public void onVORequested(VOHttpResponse result) {
						ResResultVO resResultVOByComponentIdAndActionType = getResResultVOByComponentIdAndActionType(result.getmWAComponentInstancesVO(), "WACRMATTACHMENT", "addCRMObjectAttachment");
						if (resResultVOByComponentIdAndActionType != null) {
							int flag =resResultVOByComponentIdAndActionType.getFlag();
							String desc =resResultVOByComponentIdAndActionType.getDesc();
							if (desc==null){
								desc="";
							}
						if (flag == 0) {
							// The index advances only on flag 0, so a failure leaves the remaining
							// paths unsent.
							uploadIndex++;
							if (pathList.size() > uploadIndex) {
								cycleUpload();
							} else if (!isFinishing() && !isDestroyed()) {
								progressDlg.dismiss();
								toastMsg(pathList.size() + "张图片上传成功");
								getData(null, null, null, null, null, null);
							}
						}else{
							toastMsg(desc);
							getData(null, null, null, null, null, null);
						}
						}else {
							// A null result means no addCRMObjectAttachment result was found in
							// the response. The batch stops without fetching the list again.
							progressDlg.dismiss();
							toastMsg("网络连接失败");

						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse result) {
						progressDlg.dismiss();
						toastMsg("网络连接失败");
						getData(null, null, null, null, null, null);
					}
				});
	}

	private int uploadFileIndex =0;
	private List<String> mFilePathList;

	/**
	 * Same sequential pattern as cycleUpload, but the file is sent as-is, with attname taken from
	 * the name without suffix and filename from the name with suffix.
	 */
	private void cycleFileUpload() {
		String fileName =getFileWithNotsuffixName(mFilePathList.get(uploadFileIndex));
		// Example: "/storage/emulated/0/doc/report.pdf" gives "report.pdf" here and "report" from
		// getFileWithNotsuffixName.
		String fileNameContainSuffix =mFilePathList.get(uploadFileIndex).substring(mFilePathList.get(uploadFileIndex).lastIndexOf("/")+1);
		byte[] fileByte= FileUtils.readFile2bytes(mFilePathList.get(uploadFileIndex));
		// Flag 0 is Base64.DEFAULT.
		String attachmentBase64 = Base64.encodeToString(fileByte, 0);

		WAComponentInstancesVO waciVO = new WAComponentInstancesVO();
		waciVO.appendComponent("WACRMATTACHMENT")
				.appendAction("addCRMObjectAttachment")
				.appendParameter("classid", classId)
				.appendParameter("objectid", objectId)
				.appendParameter("attname", fileName)
				.appendParameter("filename", fileNameContainSuffix)
				.appendParameter("content", attachmentBase64);
		progressDlg.setMessage("正在上传"+(uploadFileIndex +1)+"/"+mFilePathList.size()+"个文件");
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(WAAttachmentListActivity.this) + WABaseServers.SERVER_SERVLET_WA, waciVO,
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse result) {
						ResResultVO resResultVOByComponentIdAndActionType = getResResultVOByComponentIdAndActionType(result.getmWAComponentInstancesVO(), "WACRMATTACHMENT", "addCRMObjectAttachment");
						if (resResultVOByComponentIdAndActionType != null) {
							int flag =resResultVOByComponentIdAndActionType.getFlag();
							String desc =resResultVOByComponentIdAndActionType.getDesc();
							if (desc==null){
								desc="";
							}
							if (flag == 0) {
								uploadFileIndex++;
								if (mFilePathList.size() > uploadFileIndex) {
									cycleFileUpload();
								} else if (!isFinishing() && !isDestroyed()) {
									progressDlg.dismiss();
									toastMsg(mFilePathList.size() + "个文件上传成功");
									getData(null, null, null, null, null, null);
								}
							}else{
								toastMsg(desc);
								getData(null, null, null, null, null, null);
							}
						}else {
							progressDlg.dismiss();
							// This null-result branch reports a timeout, unlike the image upload,
							// and does not fetch the list again.
							toastMsg("文件过大,连接超时");

						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse result) {
						progressDlg.dismiss();
						toastMsg("网络连接失败");
						getData(null, null, null, null, null, null);
					}
				});
	}

	/**
	 * Returns the text between the last '/' and the last '.'.
	 */
	public String getFileWithNotsuffixName(String path){
		int firstIndex =path.lastIndexOf("/");
		int lastIndex =path.lastIndexOf(".");
		// Returns "" when there is no '/', no '.', or the dot sits in a folder name. Example:
		// "/a.b/c" has its dot at 2 and slash at 4, so it gives "". "/x/file.tar.gz" gives
		// "file.tar".
		if (firstIndex==-1||lastIndex==-1||lastIndex<firstIndex){
			return "";
		}else {
			return path.substring(firstIndex+1,lastIndex);
		}
	}

	/**
	 * Builds the non-cancelable recording dialog and the recorder listener. The stop button ends
	 * recording and closes the dialog, and onRecodeEnd uploads the clip.
	 */
	private void initRecordAction() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(recorderView);
		builder.setCancelable(false);
		alertRecordDialog = builder.create();
		endRecordBtn = ((Button) recorderView.findViewById(R.id.action_recorder_button));
		endRecordBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mRecorder.stopRecode();
				alertRecordDialog.dismiss();
			}
		});
		textRecordViewTime = ((TextView) recorderView.findViewById(R.id.action_recorder_title));
		// The recorder shows the dialog through unSupportRecode(true) after startRecode, and
		// updates the countdown label through onTimeRemain.
		recoderLisener = new WAAudioRecoder.WARecoderLisener() {

			@Override
			public void onTimeRemain(int second) {
				textRecordViewTime.setText("剩余时间:" + second + "秒");
			}

			@Override
			public void onRecodeEnd(byte[] voiceData) {
				if (alertRecordDialog != null) {
					if (alertRecordDialog.isShowing()) {
						alertRecordDialog.dismiss();
					}
				}

				Date currentTime = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				String AttachmentName = formatter.format(currentTime);
				// Kept so the add response can save the clip under its new fileid.
				attachmentAudioBytes = voiceData;
				// Example: a 14-digit timestamp T gives the file name "m4a_T.m4a", while attname
				// is T alone.
				String fileName = "m4a" + "_" + AttachmentName + "." + "m4a";

				String attachmentBase64 = Base64.encodeToString(voiceData, Base64.DEFAULT);
				getData(null, null, AttachmentName, fileName, attachmentBase64, null);
			}

			@Override
			public void unSupportRecode(boolean done) {
				if (done) {
					// done false stops the recorder and reports that the device cannot record.
					alertRecordDialog.show();
				} else {
					mRecorder.stopRecode();
					toastMsg("此设备不支持录音");
				}
			}

			@Override
			public void onRecodeError(WAAudioRecoder.WARecodeInfo recodeInfo) {

			}

		};
		mRecorder = new WAAudioRecoder(this, 90, recoderLisener );
	}

	private WAAudioPlayer mPlayer;
	private WAAudioPlayer.WAAudioPlayLisener playLisener;

	/**
	 * Builds the non-cancelable playback dialog. Its button stops the player, and the end of
	 * playback closes the dialog and shows a message.
	 */
	private void initPlayAudio() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(playView);
		builder.setCancelable(false);
		alertPlayDialog = builder.create();
		cancelButton = ((Button) playView.findViewById(R.id.action_recorder_button));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPlayer.stopPlay();
				alertPlayDialog.dismiss();
			}
		});
		textPlayViewTime = ((TextView) playView.findViewById(R.id.action_player_title));
		playLisener = new WAAudioPlayer.WAAudioPlayLisener() {

			@Override
			public void onTimeRemain(int second) {
				textPlayViewTime.setText("剩余时间:" + second + "秒");
			}

			@Override
			public void onPlayEnd() {
				// Called when a clip finishes, so the dialog closes without user action.
				alertPlayDialog.dismiss();
				MADialog.show("播放结束", WAAttachmentListActivity.this);
			}

			@Override
			public void onPlayError(WAAudioPlayer.WAAudioPlayInfo playInfo) {

			}
		};
		mPlayer = new WAAudioPlayer(playLisener);
	}

	/**
	 * Writes the bitmap as JPEG at the given quality. Exceptions are printed and not rethrown, so
	 * a failed cache write does not affect the add result.
	 */
	private static void saveBitmapToCache(String filePath, Bitmap b, int quality) {

		File f = new File(filePath);
		try {
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			try {
				// The finally block closes the stream even if compress throws.
				b.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when something exists at the path.
	 */
	private boolean isCacheFileExist(String filepath) {
		File file = new File(filepath);
		if (!file.exists()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The finally block runs on both paths and forces the add item to show in the action bar.
		// It assumes the menu contains action_add.
		try {
			getMenuInflater().inflate(R.menu.addobject_menu, menu);
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {
			return super.onCreateOptionsMenu(menu);
		} finally {
			// Runs after the return value is computed, so it also applies when inflate failed.
			MenuItem item = menu.findItem(R.id.action_add);
			MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The add item opens the source popup. Home goes through backFinish so the result is set
		// before finishing.
		int id = item.getItemId();

		// 添加附件
		if (id == R.id.action_add) {
			this.showSubMenu(this, item);
			return true;
		}
		if (item.getItemId() == android.R.id.home) {
			backFinish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and goes through backFinish, so the caller always receives the count
		// result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backFinish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void showSubMenu(Context context, MenuItem item) {
		try {
			// Entry order must match the indices that addAttachment checks: camera, album,
			// recording, file.
			firstListMenu = new ArrayList<WAMenuItem>();

			WAMenuItem menuItem = new WAMenuItem(getResources().getString(R.string.takephoto), false, false);
			firstListMenu.add(menuItem);
			WAMenuItem menuItem1 = new WAMenuItem(getResources().getString(R.string.album), false, false);
			firstListMenu.add(menuItem1);
			WAMenuItem menuItem2 = new WAMenuItem(getResources().getString(R.string.recording), false, false);
			firstListMenu.add(menuItem2);

			WAMenuItem menuItem3 = new WAMenuItem(getResources().getString(R.string.choosefile), false, false);
			firstListMenu.add(menuItem3);
			wapopupWindowMenu = new WAPoupWindowMenu(this, firstListMenu, false, false);

			wapopupWindowMenu.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {

				@Override
				public void clickMenuItemSelected(int index) {
					addAttachment(index);
				}

				@Override
				public void clickMenuItemNext(int index) {
				}

				@Override
				public void clickMenuItemPre() {

				}
			});

			// The popup is anchored under the top view. Any exception while building it is
			// swallowed, so nothing appears.
			wapopupWindowMenu.showAsDropDown(objectdetail_top_view, 0, 0);
		} catch (Exception e) {

		}
	}

	/**
	 * Request code for FilePicker, checked in onActivityResult.
	 */
	private static final int REQUEST_CODE_CHOOSE = 70;
	private void showFileChooser() {
		// Allows multiple selection of up to 10 files, each up to 100 MB (100 × 1024 × 1024 =
		// 104857600 bytes), starting at the shared storage root.
		new FilePicker().withActivity(this).withRequestCode(REQUEST_CODE_CHOOSE).withTitle("文件选择").withIconStyle(0).withMutilyMode(true).withStartPath("/storage/emulated/0/").withNotFoundBooks("至少选择一个文件")
				.withMaxNum(10).withIsGreater(false).withFileSize(100L * 1024 * 1024) // 设置文件大小
				.withChooseMode(true).start();
	}

    /**
     * 用能处理该文件类型的应用打开文件。
     */
    private void openFileByMime(String filepath,String attachmentFileType){
    	// Only this intent is started. The second intent, it, is used just to query which apps
    	// handle the MIME type.
    	Intent intent =new Intent();
    	intent.setAction(Intent.ACTION_VIEW);
    	File file = new File(filepath);
		// The file is exposed through a Uri from FileUtils.getFileUri, and permission on it is
		// granted to the viewer apps below.
		Uri data = FileUtils.getFileUri(this,file);
		String type = getMIMEType(attachmentFileType);
		Intent it = new Intent();
		it.setAction(Intent.ACTION_VIEW);
		it.setType(type);
		// The same check as in the click handler, repeated because the content response calls this
		// method directly after download.
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(it, 0);
		if (resInfo.size() == 0) {
			if (isCompressType(attachmentFileType)) {
				toastMsg("请安装解压软件后再尝试打开。");
			} else {
				toastMsg("手机无法打开该文件，请到PC端查看。");
			}
			return;
		} else {
			// Read and write access is granted to each package that handles the type, since the
			// chooser may pick any of them.
			for (ResolveInfo resolveInfo : resInfo) {
				grantUriPermission(resolveInfo.activityInfo.packageName, data, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
		}

		// Data and type are set together, because setting them separately would clear one of them.
		intent.setDataAndType(data, getMIMEType(attachmentFileType));
		intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		this.startActivity(intent);
    }
    /**
     * Records the result before finish so the caller gets the count.
     */
    private void backFinish() {
        this.setAttachmentChange();
        this.finish();
    }

    private void setAttachmentChange() {
        // Counts only group 0 and reports 0 when there are no groups. Example: three rows in group
        // 0 give intentAttachSize 3 with result code 12.
        int sizes = 0;
        if (attachmentList != null && attachmentList.size() > 0) {
            sizes = attachmentList.get(0).size();
        }
        Intent intent = new Intent();
        intent.putExtra(INTENT_ATTACH_SIZE, sizes);
        // Called on leaving and on failed requests, so the stored result always reflects the
        // latest list.
        this.setResult(RESULT_CODE_CHANGE, intent);
    }
}
