/*
 * Lists the attachments of one CRM object, identified by the class and object ids in the launching
 * intent, and lets the user open, delete, lock or unlock them; the recorder callback uploads a
 * finished recording as a new attachment. Every server call goes through getData, which sends a
 * WACRMATTACHMENT request built by createGetAttachmentListRequestVO. The action in that request is
 * picked only by which arguments are null, and the reply is dispatched on action type to update
 * attachmentList before updateView rebuilds the adapter. The click handlers and the reply handler
 * share group, child, fileType, fileName and otherFile, so these must be set before the matching
 * getData call. Downloaded and uploaded images and audio are cached in the app cache directory as
 * "type_fileid.type", and isCachePath is checked before those files are written or handed to the
 * image and text viewers.
 */
package wa.android.staffaction.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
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
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.dynamicobject.objectattachment.AttachmentImageActivity;
import wa.android.common.dynamicobject.objectattachment.AttachmentListAdapter;
import wa.android.common.dynamicobject.objectattachment.AttachmentTextActivity;
import wa.android.common.dynamicobject.objectlist.ObjectListGroupData;
import wa.android.common.framework.waaudio.WAAudioPlayer;
import wa.android.common.framework.waaudio.WAAudioRecoder;
import wa.android.common.framework.wacamera.WACamera;
import wa.android.common.framework.waphotoalbum.WAPhotoAlbum;
import wa.android.common.utils.WAFileUtil;
import wa.android.constants.WABaseServers;
import wa.android.uiframework.MADialog;
import wa.android.uiframework.MAListDialog;
import wa.android.uiframework.MAListDialogListener;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class AttchmentListNewActivity extends BaseActivity {
	/**
	 * Intent extra keys the launching screen must supply; onCreate reads both through getExtras(),
	 * so the launch intent must carry extras.
	 */
	public static final String WACLASSID_PARAMKEY = "WAClassIDKey";
	public static final String WAOBJECTID_PARAMKEY = "WAObjectIDKey";

	/**
	 * Values for the attOption argument of getData; createGetAttachmentListRequestVO compares
	 * option against them with equals to choose the delete or download action.
	 */
	public static final String ATTACHMENT_DELETE = "delete";
	public static final String ATTACHMENT_CONTENT = "content";

	private View attachmentlist_listview_nodata;
	private ListView attachmentListView;
	private ProgressDialog progressDlg;
	private AttachmentListAdapter adapter;
	private String classId;
	private String objectId;
	/**
	 * Groups of attachment rows. Each row is a map with keys fileid, filesize, filename, filetype,
	 * downflag, creater, createtime and lock. The list reply can add one group per
	 * AttachmentListVO, while the add and lock replies collapse the list to a single group.
	 */
	private ArrayList<ObjectListGroupData> attachmentList;
	/**
	 * group is the index every handler reads and is not reassigned in this class, so it stays 0;
	 * child is set by the long-click handler so the delete and lock replies know which row to
	 * change.
	 */
	private int type, group = 0, child = 0;
	/**
	 * Row map built from an addCRMObjectAttachment reply; it is placed ahead of the existing rows
	 * of group 0.
	 */
	private Map<String, String> attachmentAddItem;

	/**
	 * Raw bytes of the last recording, kept until the add reply returns the server file id so they
	 * can be cached as m4a_fileid.m4a without a later download.
	 */
	private byte[] attachmentAudioBytes;
	/**
	 * Saved as the jpg cache copy, at quality 100, when an add reply reports filetype jpg.
	 */
	private Bitmap attachmentBitmap;

	// 拍照或从相册选择获取照片
	private WACamera camera;
	private WAPhotoAlbum photoSelect;
	/**
	 * Carry a pending download from the click to the getCRMObjectAttachment reply: fileName holds
	 * the file id and fileType the lower-cased extension. otherFile chooses between caching and
	 * playing audio (false) and handing a temp file to an external viewer (true).
	 */
	private boolean otherFile = false;
	private String fileName;
	private String fileType;

	// 录音对话框
	private View recorderView;
	private View playView;
	private WAAudioRecoder mRecorder;
	private WAAudioPlayer mPlayer;
	private Handler audioRecordHandler;
	private Button endRecordBtn;
	private Button cancelButton;
	private AlertDialog alertRecordDialog;
	private AlertDialog alertPlayDialog;
	private TextView textRecordViewTime;
	private TextView textPlayViewTime;
	private WAAudioRecoder.WARecoderLisener recoderLisener;
	private WAAudioPlayer.WAAudioPlayLisener playLisener;
	/**
	 * App cache path, set in onCreate, used as the directory for cached recordings.
	 */
	private String soundPathString;
	private String soundFileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waattachment_list);

		// Both dialog views are inflated without a parent so that initRecordAction and
		// initPlayAudio, reached through initView, can set them as AlertDialog content.
		recorderView = LayoutInflater.from(this).inflate(
				R.layout.layout_action_recorder, null);
		playView = LayoutInflater.from(this).inflate(
				R.layout.layout_action_player, null);

		// Both ids are read before initView because every request built later sends them as
		// classid and objectid.
		classId = getIntent().getExtras().getString(WACLASSID_PARAMKEY);
		objectId = getIntent().getExtras().getString(WAOBJECTID_PARAMKEY);
		soundPathString = WAFileUtil.wafGetAppCachePath(this);

		Log.println(Log.DEBUG, "ATTACHMENT", "Create:" + this.toString());

		// initView must run last here; it creates progressDlg, the list, recorder and player, and
		// then issues the first list request.
		initView();
	}

	@Override
	protected void onResume() {
		// Forces portrait on every resume; the check avoids asking for the orientation again when
		// it is already portrait.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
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
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle("附件列表");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		boolean isPortrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
		boolean keyboardHided = newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;

		if (keyboardHided) {
		}

		if (!isPortrait) {
		}
		super.onConfigurationChanged(newConfig);
	}

	private void initView() {
		// The nodata view replaces the list when updateView finds attachmentList empty.
		attachmentListView = (ListView) findViewById(R.id.attachmentlist_listview);
		attachmentlist_listview_nodata = findViewById(R.id.attachmentlist_listview_nodata);

		// 长按附件：删除、加锁或解锁
		attachmentListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						String[] options;
						// A row whose lock value is "1" offers only unlock; any other value offers
						// delete and lock. The position is stored in child because both the dialog
						// callback and the later server reply read it.
						if ((attachmentList.get(group).getItemValue(position,
								"lock")).equals("1")) {
							options = new String[] { "解锁" };
						} else {
							options = new String[] { "删除附件", "加锁" };
						}
						child = position;

						MAListDialog.show("附件", options,
								AttchmentListNewActivity.this,
								new MAListDialogListener() {
									@Override
									public void onListItemSelected(String name,
											int index) {
										// Delete is sent only for a row whose lock is "0". Before
										// the request, the cached jpg or m4a copy named
										// type_fileid.type is removed, but only if its path
										// resolves inside the cache directory.
										if (name.equals("删除附件")) {
											if (attachmentList.get(group)
													.getItemValue(child, "lock")
													.equals("0")) {

												String fileid = attachmentList
														.get(group)
														.getItemValue(child,
																"fileid");
												// delete local cache
												if (attachmentList.get(group)
														.getItemValue(child,
																"filetype")
														.equals("jpg")) {

													String picPath = WAFileUtil
															.wafGetAppCachePath(AttchmentListNewActivity.this)
															+ "jpg"
															+ "_"
															+ fileid
															+ "."
															+ "jpg";
													File originFile = new File(
															picPath);
													if (isCachePath(picPath)
															&& originFile.exists()) {
														originFile.delete();
														Log.v("提示",
																"本地图片缓存删除成功");
													}

												} else if (attachmentList
														.get(group)
														.getItemValue(child,
																"filetype")
														.equals("m4a")) {
													String audioPath = WAFileUtil
															.wafGetAppCachePath(AttchmentListNewActivity.this)
															+ "m4a"
															+ "_"
															+ fileid
															+ "."
															+ "m4a";
													File originFile = new File(
															audioPath);
													if (isCachePath(audioPath)
															&& originFile.exists()) {
														originFile.delete();
														Log.v("提示",
																"本地录音缓存删除成功");
													}
												}
												// Only attachmentId and option are non-null, which
												// makes createGetAttachmentListRequestVO build
												// deleteCRMObjectAttachment; the row leaves the
												// model only when the reply's flag is 0.
												getData(fileid, null, null,
														null, null, "delete");
											}

											// If the row reads as locked when delete is chosen, an
											// unlock request with lock "0" is sent instead.
											if (attachmentList.get(group)
													.getItemValue(child, "lock")
													.equals("1")) {
												String fileid = attachmentList
														.get(group)
														.getItemValue(child,
																"fileid");
												getData(fileid, "0", null,
														null, null, null);
											}

										} else if (name.equals("加锁")
												|| name.equals("解锁")) {
											// Flips the stored flag: "0" becomes "1" and any other
											// value becomes "0". With fileid and lock set and the
											// rest null, the request is lockCRMObjectAttachment.
											// The flipped value is passed on as wa_lock and
											// written into the row when the server confirms.
											String fileid = attachmentList.get(
													group).getItemValue(child,
													"fileid");

											String lock = attachmentList.get(
													group).getItemValue(child,
													"lock");
											if (lock.equals("0")) {
												lock = "1";
											} else {
												lock = "0";
											}

											getData(fileid, lock, null, null,
													null, null);
										}

									}
								});
						// Returning true consumes the long press, so the item click listener does
						// not also fire.
						return true;
					}
				});

		// 点击文件下载文件并打开
		attachmentListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The extension is lower-cased before every comparison and cache name, so
						// "JPG" and "jpg" resolve to the same cache file.
						String sfileType = attachmentList.get(group)
								.getItemValue(position, "filetype");

						sfileType = sfileType.toLowerCase();
						// The limit comes from the preference "attsize" in "attsize_settings" and
						// defaults to 500. The server's filesize string is compared as a number:
						// for example, filesize "620" with the default limit stops here with a
						// message naming 500KB.
						SharedPreferences settings = getSharedPreferences(
								"attsize_settings", Activity.MODE_PRIVATE);
						String fileszie = settings.getString("attsize", "500");
						Double fsize = Double
								.valueOf(attachmentList
										.get(group)
										.getItemValue(position,
												"filesize"));
						if (fsize > Double.parseDouble(fileszie)) {
							toastMsg("文件大小超过" + fileszie + "KB" + "，请到PC端查看");
							return;
						}

						// Images open in AttachmentImageActivity with the expected cache path. The
						// path is only checked to lie inside the cache directory, not to exist;
						// the file id, display name and object ids are passed along as well.
						if (sfileType.equals("jpg") || sfileType.equals("bmp")
								|| sfileType.equals("png")
								|| sfileType.equals("jpeg")) {
							String fileid = attachmentList.get(group)
									.getItemValue(position, "fileid");
							String attachmentCacheFilePath = WAFileUtil.wafGetAppCachePath(AttchmentListNewActivity.this)
									+ sfileType + "_" + fileid + "." + sfileType;
							if (!isCachePath(attachmentCacheFilePath)) {
								toastMsg("手机无法打开该文件，请到PC端查看。");
								return;
							}
							Intent intent = new Intent();
							intent.setClass(AttchmentListNewActivity.this,
									AttachmentImageActivity.class);
							intent.putExtra("fileid", fileid);
							intent.putExtra("attachmentCacheFilePath",
									attachmentCacheFilePath);
							intent.putExtra("filename", attachmentList.get(
									group).getItemValue(position, "filename"));
							intent.putExtra("classid", classId);
							intent.putExtra("objectId", objectId);
							startActivity(intent);

						} else if (sfileType.equals("m4a")) {
							// Audio plays straight from the cache when m4a_fileid.m4a exists.
							// Otherwise the download is requested with otherFile false, and the
							// reply handler saves the file and then plays it.
							String fileid = attachmentList.get(group)
									.getItemValue(position, "fileid");
							if (isCacheFileExist(WAFileUtil
									.wafGetAppCachePath(AttchmentListNewActivity.this)
									+ sfileType
									+ "_"
									+ fileid
									+ "."
									+ sfileType)) {
								alertPlayDialog.show();
								mPlayer.playFile(WAFileUtil
										.wafGetAppCachePath(AttchmentListNewActivity.this), sfileType
										+ "_" + fileid + "." + sfileType);
							} else {

								fileType = sfileType;
								fileName = fileid;
								otherFile = false;
								getData(fileid, null, null, null, null,
										ATTACHMENT_CONTENT);
							}
						} else {

							String fileid = attachmentList.get(group)
									.getItemValue(position, "fileid");

							// otherDocumentActivity accepts 14 extensions; images were handled
							// above, so the internal branch here receives only html, htm and txt.
							if (otherDocumentActivity(sfileType)) {

								if (useInternalActivity(sfileType)) {
									// The text viewer gets the cache directory and the cache file
									// name separately, and the path they form must resolve inside
									// the cache directory.
									if (!isCachePath(WAFileUtil
											.wafGetAppCachePath(AttchmentListNewActivity.this)
											+ sfileType + "_" + fileid + "." + sfileType)) {
										toastMsg("手机无法打开该文件，请到PC端查看。");
										return;
									}
									Intent intent = new Intent();
									intent.setClass(
											AttchmentListNewActivity.this,
											AttachmentTextActivity.class);
									intent.putExtra("fileid", fileid);
									intent.putExtra("savePath", WAFileUtil
											.wafGetAppCachePath(AttchmentListNewActivity.this));
									intent.putExtra("filename", sfileType + "_"
											+ fileid + "." + sfileType);
									intent.putExtra("fileattachmentname",
											attachmentList.get(group)
													.getItemValue(position,
															"filename"));
									intent.putExtra("classid", classId);
									intent.putExtra("objectId", objectId);
									intent.putExtra("filetype", sfileType);
									startActivity(intent);

								} else {

									// Every extension that reaches this branch (doc, docx, pdf,
									// ppt, pptx, xls, xlsx) has a mapping in getMIMEType; an empty
									// result means no mapping.
									String MIMEType = getMIMEType(sfileType);
									if (MIMEType.equals("")) {
										toastMsg("文件类型不支持，请到PC端查看。");
										return;
									}

									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.setType(MIMEType);
									// The check for an installed app that handles ACTION_VIEW for
									// this MIME type runs before the download, so an unsupported
									// type costs no transfer. The reply handler repeats the check
									// with the real Uri.
									List<ResolveInfo> resinfolist = getPackageManager()
											.queryIntentActivities(intent, 0);

									if (resinfolist.size() == 0) {
										toastMsg("手机无法打开该文件，请到PC端查看。");

									} else {

										fileType = sfileType;
										fileName = fileid;
										otherFile = true;
										getData(fileid, null, null, null,
												null, ATTACHMENT_CONTENT);
									}
								}

							} else {
								toastMsg("手机无法打开该文件，请到PC端查看。");
							}
						}
					}
				});

		// The dialog and the list must exist before the first getData call, which shows the dialog
		// and fills the list.
		progressDlg = new ProgressDialog(this);
		attachmentList = new ArrayList<ObjectListGroupData>();

		camera = new WACamera();
		photoSelect = new WAPhotoAlbum();
		initRecordAction();
		initPlayAudio();

		// All six arguments null selects getCRMObjectAttachmentList, loading the attachments for
		// classId and objectId.
		getData(null, null, null, null, null, null);
	}

	/**
	 * True, case-insensitively, for the types viewed inside the app: jpg, jpeg, bmp, html, htm,
	 * txt and png.
	 */
	private boolean useInternalActivity(String sFileType) {
		sFileType = sFileType.toLowerCase();
		if ("jpg".equals(sFileType))
			return true;
		if ("jpeg".equals(sFileType))
			return true;
		if ("bmp".equals(sFileType))
			return true;
		if ("html".equals(sFileType))
			return true;
		if ("htm".equals(sFileType))
			return true;
		if ("txt".equals(sFileType))
			return true;
		if ("png".equals(sFileType))
			return true;

		return false;
	}

	@SuppressLint("DefaultLocale")
	private String getMIMEType(String sFileType) {

		String MIMEType = "";
		sFileType = sFileType.toLowerCase();
		if ("jpg".equals(sFileType))
			MIMEType = "image/jpeg";
		else if ("jpeg".equals(sFileType))
			MIMEType = "image/jpeg";
		else if ("bmp".equals(sFileType))
			MIMEType = "image/bmp";
		else if ("doc".equals(sFileType))
			MIMEType = "application/msword";
		else if ("docx".equals(sFileType))
			MIMEType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		else if ("html".equals(sFileType))
			MIMEType = "text/html";
		else if ("htm".equals(sFileType))
			MIMEType = "text/html";
		else if ("pdf".equals(sFileType))
			MIMEType = "application/pdf";
		else if ("png".equals(sFileType))
			MIMEType = "image/png";
		else if ("ppt".equals(sFileType))
			MIMEType = "application/vnd.ms-powerpoint";
		else if ("pptx".equals(sFileType))
			MIMEType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
		else if ("txt".equals(sFileType))
			MIMEType = "text/plain";
		else if ("xls".equals(sFileType))
			MIMEType = "application/vnd.ms-excel";
		else if ("xlsx".equals(sFileType))
			MIMEType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		else if ("null".equals(sFileType))
			MIMEType = "";

		return MIMEType;
	}

	// 判断是否能打开此文件
	public boolean otherDocumentActivity(String sFileType) {
		sFileType = sFileType.toLowerCase();
		if ("jpg".equals(sFileType))
			return true;
		if ("jpeg".equals(sFileType))
			return true;
		if ("bmp".equals(sFileType))
			return true;
		if ("html".equals(sFileType))
			return true;
		if ("htm".equals(sFileType))
			return true;
		if ("txt".equals(sFileType))
			return true;
		if ("png".equals(sFileType))
			return true;
		if ("doc".equals(sFileType))
			return true;
		if ("docx".equals(sFileType))
			return true;
		if ("pdf".equals(sFileType))
			return true;
		if ("ppt".equals(sFileType))
			return true;
		if ("pptx".equals(sFileType))
			return true;
		if ("xls".equals(sFileType))
			return true;
		if ("xlsx".equals(sFileType))
			return true;

		return false;
	}

	/**
	 * Posts one request to the WA servlet with the progress dialog showing. The reply handler acts
	 * on each action in the WACRMATTACHMENT component according to its type, then calls
	 * updateView. wa_lock is final because the lock branch writes it into the row inside the
	 * callback.
	 */
	private void getData(String attachmentId, final String wa_lock,
			final String attName, final String attFileName,
			final String attContent, final String attOption) {

		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA,
				createGetAttachmentListRequestVO(attachmentId, wa_lock, attName,
						attFileName, attContent, attOption),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse mVOHttpResponse) {
						// The dialog is dismissed before parsing, so it closes even when the reply
						// holds no matching component.
						progressDlg.dismiss();
						WAComponentInstancesVO mWAComponentInstancesVO = mVOHttpResponse
								.getmWAComponentInstancesVO();
						if (mWAComponentInstancesVO != null) {
							List<WAComponentInstanceVO> maciList = mWAComponentInstancesVO
									.getWaci();
							for (WAComponentInstanceVO mWAComponentInstanceVO : maciList) {
								// Only the WACRMATTACHMENT component is handled; updateView runs
								// once for each such component in the reply.
								if (mWAComponentInstanceVO != null
										&& "WACRMATTACHMENT"
												.equals(mWAComponentInstanceVO
														.getComponentid())) {
									List<Action> actList = mWAComponentInstanceVO
											.getActions().getActions();
									for (Action action : actList) {
										if (action != null
												&& "getCRMObjectAttachmentList"
														.equals(action
																.getActiontype())) {
											ResResultVO resRes = action
													.getResresulttags();
											if (resRes != null) {
												int flag = resRes.getFlag();
												String desc = resRes.getDesc();
												// On success the whole list is replaced with one
												// group per AttachmentListVO whose list is non-null.
												// On any other flag the list is left as it was and
												// desc is toasted, and updateView still runs.
												if (flag == 0) {
													attachmentList.clear();
													List<ServiceCodeRes> scResList = resRes
															.getServcieCodesRes()
															.getScres();
													for (ServiceCodeRes scRes : scResList) {
														ArrayList<Object> objList = scRes
																.getResdata()
																.getList();
														for (Object obj : objList) {
															if (obj != null
																	&& obj instanceof AttachmentListVO) {
																AttachmentListVO attachmentListVO = (AttachmentListVO) obj;
																List<AttachmentVO> attachmentListVOList = attachmentListVO
																		.getAttachmentlist();
																if (attachmentListVOList != null) {
																	ObjectListGroupData mObjectListGroupData = new ObjectListGroupData();
																	List<Map<String, String>> maplist = new ArrayList<Map<String, String>>();
																	for (AttachmentVO attachmentVO : attachmentListVOList) {
																		Map<String, String> map = new HashMap<String, String>();
																		// 附件id
																		String fileid = attachmentVO
																				.getFileid();
																		// 附件大小
																		String filesize = attachmentVO
																				.getFilesize();
																		// 附件名字
																		String filename = attachmentVO
																				.getFilename();
																		// 附件类型
																		String filetype = attachmentVO
																				.getFiletype();
																		// 是否可下载
																		String downflag = attachmentVO
																				.getDownflag();
																		// 创建人
																		String creater = attachmentVO
																				.getCreater();
																		// 创建时间
																		String createtime = attachmentVO
																				.getCreatetime();
																		// 是否锁定
																		String lock = attachmentVO
																				.getLock();

																		map.put("fileid",
																				fileid);
																		map.put("filesize",
																				filesize);
																		map.put("filename",
																				filename);
																		map.put("filetype",
																				filetype);
																		map.put("downflag",
																				downflag);
																		map.put("creater",
																				creater);
																		map.put("createtime",
																				createtime);
																		map.put("lock",
																				lock);
																		maplist.add(map);

																	}
																	mObjectListGroupData
																			.setItems(maplist);
																	attachmentList
																			.add(mObjectListGroupData);
																}
															}
														}
													}

												}

												if (flag != 0) {
													toastMsg(desc);
												}
											}
										} else if (action != null
												&& "deleteCRMObjectAttachment"
														.equals(action
																.getActiontype())) {
											ResResultVO resRes = action
													.getResresulttags();
											if (resRes != null) {
												int flag = resRes.getFlag();
												String desc = resRes.getDesc();
												// Flag 0 removes row child of group from the model.
												// Flag 1 toasts delete_fail, and every non-zero flag
												// also shows desc in a dialog, so flag 1 produces
												// both messages.
												switch (flag) {
												case 0:
													Log.i("group:", ""
															+ group);
													Log.i("child:", ""
															+ child);
													// Only the model row is removed here; the cached
													// file was already deleted before the request.
													attachmentList.get(group)
															.delItems(child);
													break;
												case 1:
													toastMsg(getResources()
															.getString(
																	R.string.delete_fail));
													break;
												}

												if (flag != 0) {
													showMsgDialog(desc, true);
												}

											}

										} else if (action != null
												&& "addCRMObjectAttachment"
														.equals(action
																.getActiontype())) {
											ResResultVO resRes = action
													.getResresulttags();
											if (resRes != null) {
												int flag = resRes.getFlag();
												String desc = resRes.getDesc();
												if (flag == 0) {
													// The reply carries the stored attachment as an
													// AttachmentVO, which gives the server's file id
													// needed for the cache name.
													List<ServiceCodeRes> scResList = resRes
															.getServcieCodesRes()
															.getScres();
													for (ServiceCodeRes scRes : scResList) {
														ArrayList<Object> objList = scRes
																.getResdata()
																.getList();
														for (Object obj : objList) {
															if (obj != null
																	&& obj instanceof AttachmentVO) {
																// maplist starts with the new row and then takes the
																// rows of group 0, after which the list is reset to
																// that single group. For example, existing rows A
																// and B plus uploaded C give C, A, B.
																List<Map<String, String>> maplist = new ArrayList<Map<String, String>>();
																AttachmentVO attachmentVO = (AttachmentVO) obj;
																if (attachmentVO != null) {
																	attachmentAddItem = new HashMap<String, String>();
																	// 附件id
																	String fileid = attachmentVO
																			.getFileid();
																	// 附件大小
																	String filesize = attachmentVO
																			.getFilesize();
																	// 附件名字
																	String filename = attachmentVO
																			.getFilename();
																	// 附件类型
																	String filetype = attachmentVO
																			.getFiletype();
																	// 是否可下载
																	String downflag = attachmentVO
																			.getDownflag();
																	// 创建人
																	String creater = attachmentVO
																			.getCreater();
																	// 创建时间
																	String createtime = attachmentVO
																			.getCreatetime();
																	// 加锁
																	String lock = attachmentVO
																			.getLock();
																	attachmentAddItem
																			.put("fileid",
																					fileid);
																	attachmentAddItem
																			.put("filesize",
																					filesize);
																	attachmentAddItem
																			.put("filename",
																					filename);
																	attachmentAddItem
																			.put("filetype",
																					filetype);
																	attachmentAddItem
																			.put("downflag",
																					downflag);
																	attachmentAddItem
																			.put("creater",
																					creater);
																	attachmentAddItem
																			.put("createtime",
																					createtime);
																	attachmentAddItem
																			.put("lock",
																					lock);

																	// 本地缓存
																	if (filetype
																			.equals("jpg")) {
																		String saveFile = WAFileUtil
																				.wafGetAppCachePath(AttchmentListNewActivity.this)
																				+ "jpg"
																				+ "_"
																				+ fileid
																				+ "."
																				+ "jpg";
																		if (isCachePath(saveFile)) {
																			saveBitmapToCache(
																					saveFile,
																					attachmentBitmap,
																					100);
																		}

																	} else if (filetype
																			.equals("m4a")) {
																		if (isCachePath(soundPathString
																				+ "m4a" + "_" + fileid + "." + "m4a")) {
																			WAFileUtil
																					.wafSaveBytesToFile(
																							attachmentAudioBytes,
																							soundPathString,
																							"m4a"
																									+ "_"
																									+ fileid
																									+ "."
																									+ "m4a");
																		}
																	}

																}

																maplist.add(attachmentAddItem);

																// Guards against an empty list or a null first group
																// when merging; in either case the new row alone
																// forms the group.
																if (attachmentList
																		.size() > 0
																		&& null != attachmentList
																				.get(0)) {
																	List<Map<String, String>> attachment = attachmentList
																			.get(0)
																			.getItems();
																	maplist.addAll(attachment);
																}

																attachmentList
																		.clear();
																ObjectListGroupData mObjectListGroupData = new ObjectListGroupData();
																mObjectListGroupData
																		.setItems(maplist);
																attachmentList
																		.add(mObjectListGroupData);

															}
														}
													}
												}
												// A failed add leaves the list untouched and shows
												// desc in a dialog.
												if (flag != 0) {
													showMsgDialog(desc, true);
												}
											}
										} else if (action != null
												&& "lockCRMObjectAttachment"
														.equals(action
																.getActiontype())) {
											ResResultVO resRes = action
													.getResresulttags();
											if (resRes != null) {
												int flag = resRes.getFlag();
												String desc = resRes.getDesc();
												// On flag 0 the row at child gets lock set to
												// wa_lock and is put back at the same index. The
												// list is then rebuilt as one group from the items
												// of group. Flag 1 shows desc in a dialog; any other
												// non-zero flag toasts it.
												switch (flag) {
												case 0:
													Log.i("group:", ""
															+ group);
													Log.i("child:", ""
															+ child);
													List<Map<String, String>> childList = attachmentList
															.get(group)
															.getItems();

													Map<String, String> map = attachmentList
															.get(group)
															.getItems(child);
													map.put("lock", wa_lock);

													childList.remove(child);
													childList.add(child, map);

													attachmentList.clear();
													ObjectListGroupData mObjectListGroupData = new ObjectListGroupData();
													mObjectListGroupData
															.setItems(childList);
													attachmentList
															.add(mObjectListGroupData);

													break;
												case 1:
													showMsgDialog(desc, false);
													break;
												}

												if (flag != 0 && flag != 1) {
													toastMsg(desc);
												}
											}

										} else if (action != null
												&& "getCRMObjectAttachment"
														.equals(action
																.getActiontype())) {
											ResResultVO resRes = action
													.getResresulttags();
											if (resRes != null) {
												int flag = resRes.getFlag();
												String desc = resRes.getDesc();
												// The content arrives as a Base64 string and is
												// decoded with DEFAULT flags into the file bytes.
												if (flag == 0) {
													List<ServiceCodeRes> scResList = resRes
															.getServcieCodesRes()
															.getScres();
													for (ServiceCodeRes scRes : scResList) {
														ArrayList<Object> objList = scRes
																.getResdata()
																.getList();
														for (Object obj : objList) {
															if (obj != null
																	&& obj instanceof AttachmentDetailVO) {
																AttachmentDetailVO attchmentDetailVO = (AttachmentDetailVO) obj;
																String attachmentcontent = attchmentDetailVO
																		.getAttachmentcontent();
																byte[] attachmentConten = Base64
																		.decode(attachmentcontent,
																				Base64.DEFAULT);
																// Audio path: the bytes are saved as
																// fileType_fileName.fileType in the cache and played
																// if the file then exists. The "未发现该文件" toast covers
																// both a failed save and a path outside the cache.
																if (!otherFile) {
																	String saveDir = "";
																	saveDir = fileType
																			+ "_"
																			+ fileName
																			+ "."
																			+ fileType;// 缓存文件名
																	boolean inCache = isCachePath(WAFileUtil
																			.wafGetAppCachePath(AttchmentListNewActivity.this)
																			+ saveDir);
																	if (inCache) {
																		WAFileUtil
																				.wafSaveBytesToFile(
																						attachmentConten,
																						WAFileUtil
																								.wafGetAppCachePath(AttchmentListNewActivity.this),
																						saveDir);
																	}
																	if (inCache && isCacheFileExist(WAFileUtil
																			.wafGetAppCachePath(AttchmentListNewActivity.this)
																			+ fileType
																			+ "_"
																			+ fileName
																			+ "."
																			+ fileType)) {
																		alertPlayDialog
																				.show();
																		mPlayer.playFile(
																				WAFileUtil
																						.wafGetAppCachePath(AttchmentListNewActivity.this),
																				fileType
																						+ "_"
																						+ fileName
																						+ "."
																						+ fileType);
																	} else {
																		toastMsg("未发现该文件");
																	}
																} else {
																	// External-viewer path: the bytes go to the
																	// app-private file "temp.<type>" through
																	// openFileOutput, which replaces an earlier temp
																	// file of the same type. That file is then offered
																	// to ACTION_VIEW through the Uri from
																	// FileUtils.getFileUri.
																	FileOutputStream outStream = null;
																	try {
																		String saveDir = "";
																		saveDir = "temp"
																				+ "."
																				+ fileType;// 缓存文件名
																		outStream = openFileOutput(
																				saveDir,
																				MODE_PRIVATE);
																		outStream
																				.write(attachmentConten);
																		outStream
																				.close();
																		Intent intent = new Intent();
																		intent.setAction(Intent.ACTION_VIEW);
																		Uri uri = FileUtils.getFileUri(AttchmentListNewActivity.this,
																				getFileStreamPath(saveDir));

																		String MIMEType = getMIMEType(fileType);

																		intent.setDataAndType(
																				uri,
																				MIMEType);
																		// The read grant lets the receiving app open the Uri
																		// for this single intent.
																		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
																		// Checked again with data and type set, since the
																		// resolving app must accept this exact Uri.
																		List<ResolveInfo> resinfolist = getPackageManager()
																				.queryIntentActivities(
																						intent,
																						0);
																		if (resinfolist
																				.size() == 0) {
																			toastMsg("手机无法打开该文件，请到PC端查看。");
																			// This return leaves onVORequested, so updateView
																			// and any remaining actions are skipped for this
																			// reply.
																			return;
																		}
																		startActivity(intent);
																	} catch (Exception e) {
																		// Any failure while writing or launching closes the
																		// stream if it was opened and falls back to the same
																		// "cannot open" toast.
																		if (outStream != null) {
																			try {
																				outStream.close();
																			} catch (IOException ioe) {
																			}
																		}
																		toastMsg("手机无法打开该文件，请到PC端查看。");
																	}
																}

															}
														}
													}
												}

												// A failed download toasts desc and writes nothing.
												if (flag != 0) {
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
					public void onVORequestFailed(VOHttpResponse mVOHttpResponse) {
						// On transport failure only the dialog closes; attachmentList and the view
						// keep their previous state.
						progressDlg.dismiss();
					}
				});

	}

	/**
	 * Builds a request with one WACRMATTACHMENT component whose action depends on which arguments
	 * are null: all null gives list; attname, filename and content gives add; id and lock gives
	 * lock; id with option "delete" gives delete; id with option "content" gives download. Each
	 * action sends classid and objectid first, and any other pattern yields an empty action list.
	 */
	private WAComponentInstancesVO createGetAttachmentListRequestVO(
			String attachmentId, String wa_lock, String attname,
			String filename, String content, String option) {
		WAComponentInstancesVO mWAComponentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waCins = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO mWAComponentInstanceVO = new WAComponentInstanceVO();
		mWAComponentInstanceVO.setComponentid("WACRMATTACHMENT");
		Actions mActions = new Actions();
		ArrayList<Action> mActionList = new ArrayList<Action>();

		// 添加获取附件列表的Action
		if (attachmentId == null && wa_lock == null && attname == null
				&& filename == null && content == null && option == null) {
			Action getCRMObjectAttachmentListAction = new Action();
			getCRMObjectAttachmentListAction
					.setActiontype("getCRMObjectAttachmentList");
			ReqParamsVO getCRMObjectAttachmentListParamsVO = new ReqParamsVO();
			ArrayList<ParamTagVO> getCRMObjectAttachmentListParamList = new ArrayList<ParamTagVO>();
			ParamTagVO param01 = new ParamTagVO("classid", classId);
			getCRMObjectAttachmentListParamList.add(param01);
			ParamTagVO param02 = new ParamTagVO("objectid", objectId);
			getCRMObjectAttachmentListParamList.add(param02);

			getCRMObjectAttachmentListParamsVO
					.setParamlist(getCRMObjectAttachmentListParamList);
			getCRMObjectAttachmentListAction
					.setParamstags(getCRMObjectAttachmentListParamsVO);
			mActionList.add(getCRMObjectAttachmentListAction);
		}

		// 添加新增附件的Action
		if (attachmentId == null && wa_lock == null && attname != null
				&& filename != null && content != null && option == null) {
			Action addCRMObjectAttachmentActionVO = new Action();
			addCRMObjectAttachmentActionVO.setActiontype("addCRMObjectAttachment");
			ReqParamsVO addCRMObjectAttachmentVO = new ReqParamsVO();
			ArrayList<ParamTagVO> addCRMObjectAttachmentparamList = new ArrayList<ParamTagVO>();
			ParamTagVO param01 = new ParamTagVO("classid", classId);
			addCRMObjectAttachmentparamList.add(param01);
			ParamTagVO param02 = new ParamTagVO("objectid", objectId);
			addCRMObjectAttachmentparamList.add(param02);
			ParamTagVO param03 = new ParamTagVO("attname", attname);
			addCRMObjectAttachmentparamList.add(param03);
			ParamTagVO param04 = new ParamTagVO("filename", filename);
			addCRMObjectAttachmentparamList.add(param04);
			ParamTagVO param05 = new ParamTagVO("content", content);
			addCRMObjectAttachmentparamList.add(param05);

			addCRMObjectAttachmentVO.setParamlist(addCRMObjectAttachmentparamList);
			addCRMObjectAttachmentActionVO.setParamstags(addCRMObjectAttachmentVO);
			mActionList.add(addCRMObjectAttachmentActionVO);
		}

		// 添加锁定附件Action
		if (attachmentId != null && wa_lock != null && attname == null
				&& filename == null && content == null && option == null) {
			Action lockCRMObjectAttachmentActionVO = new Action();
			lockCRMObjectAttachmentActionVO.setActiontype("lockCRMObjectAttachment");
			ReqParamsVO lockCRMObjectAttachmentVO = new ReqParamsVO();
			ArrayList<ParamTagVO> lockCRMObjectAttachmentList = new ArrayList<ParamTagVO>();
			ParamTagVO param01 = new ParamTagVO("classid", classId);
			lockCRMObjectAttachmentList.add(param01);
			ParamTagVO param02 = new ParamTagVO("objectid", objectId);
			lockCRMObjectAttachmentList.add(param02);
			ParamTagVO param03 = new ParamTagVO("fileid", attachmentId);
			lockCRMObjectAttachmentList.add(param03);
			ParamTagVO param04 = new ParamTagVO("lock", wa_lock);
			lockCRMObjectAttachmentList.add(param04);

			lockCRMObjectAttachmentVO.setParamlist(lockCRMObjectAttachmentList);
			lockCRMObjectAttachmentActionVO
					.setParamstags(lockCRMObjectAttachmentVO);
			mActionList.add(lockCRMObjectAttachmentActionVO);
		}

		// 添加删除附件的Action
		if (attachmentId != null && wa_lock == null && attname == null
				&& filename == null && content == null
				&& option.equals(ATTACHMENT_DELETE)) {
			Action deleteCRMObjectAttachmentActionVO = new Action();
			deleteCRMObjectAttachmentActionVO
					.setActiontype("deleteCRMObjectAttachment");
			ReqParamsVO deleteCRMObjectAttachmentVO = new ReqParamsVO();
			ArrayList<ParamTagVO> deleteCRMObjectAttachmentParamList = new ArrayList<ParamTagVO>();
			ParamTagVO param01 = new ParamTagVO("classid", classId);
			deleteCRMObjectAttachmentParamList.add(param01);
			ParamTagVO param02 = new ParamTagVO("objectid", objectId);
			deleteCRMObjectAttachmentParamList.add(param02);
			ParamTagVO param03 = new ParamTagVO("fileid", attachmentId);
			deleteCRMObjectAttachmentParamList.add(param03);

			deleteCRMObjectAttachmentVO.setParamlist(deleteCRMObjectAttachmentParamList);
			deleteCRMObjectAttachmentActionVO
					.setParamstags(deleteCRMObjectAttachmentVO);
			mActionList.add(deleteCRMObjectAttachmentActionVO);
		}

		// 添加下载附件的Action
		if (attachmentId != null && wa_lock == null && attname == null
				&& filename == null && content == null
				&& option.equals(ATTACHMENT_CONTENT)) {
			Action getCRMObjectAttachmentActionVO = new Action();
			getCRMObjectAttachmentActionVO.setActiontype("getCRMObjectAttachment");
			ReqParamsVO getCRMObjectAttachmentVO = new ReqParamsVO();
			ArrayList<ParamTagVO> getCRMObjectAttachmentParamList = new ArrayList<ParamTagVO>();
			ParamTagVO param01 = new ParamTagVO("classid", classId);
			getCRMObjectAttachmentParamList.add(param01);
			ParamTagVO param02 = new ParamTagVO("objectid", objectId);
			getCRMObjectAttachmentParamList.add(param02);
			ParamTagVO param03 = new ParamTagVO("fileid", attachmentId);
			getCRMObjectAttachmentParamList.add(param03);

			getCRMObjectAttachmentVO.setParamlist(getCRMObjectAttachmentParamList);
			getCRMObjectAttachmentActionVO
					.setParamstags(getCRMObjectAttachmentVO);
			mActionList.add(getCRMObjectAttachmentActionVO);
		}

		mActions.setActions(mActionList);
		mWAComponentInstanceVO.setActions(mActions);
		waCins.add(mWAComponentInstanceVO);
		mWAComponentInstancesVO.setWaci(waCins);

		return mWAComponentInstancesVO;
	}

	private void updateView() {
		// An empty list hides the ListView and shows the nodata view; a single group with no rows
		// still counts as non-empty here.
		if (attachmentList.size() == 0) {
			attachmentListView.setVisibility(View.GONE);
			attachmentlist_listview_nodata.setVisibility(View.VISIBLE);
		} else {
			attachmentListView.setVisibility(View.VISIBLE);
			attachmentlist_listview_nodata.setVisibility(View.GONE);

			// A new adapter is created over attachmentList on every call, so in-place model
			// changes made by getData appear without further bookkeeping.
			adapter = new AttachmentListAdapter(this, attachmentList);
			attachmentListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			Log.println(Log.DEBUG, "ATTACHMENT", "updateView:" + this.toString());
			Log.println(Log.DEBUG, "ATTACHMENT",
					String.valueOf(attachmentList.get(0).size()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.println(Log.DEBUG, "ATTACHMENT", "ActivityResult:" + this);
	}

	private void initRecordAction() {
		// The recording dialog cannot be dismissed by back or outside touch; only the stop button
		// or the recorder callbacks close it.
		AlertDialog.Builder recordDialog = new AlertDialog.Builder(this);
		recordDialog.setView(recorderView);
		recordDialog.setCancelable(false);
		alertRecordDialog = recordDialog.create();

		endRecordBtn = (Button) recorderView
				.findViewById(R.id.action_recorder_button);
		endRecordBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Stops the recorder before closing the dialog.
				mRecorder.stopRecode();
				alertRecordDialog.dismiss();
			}
		});
		textRecordViewTime = (TextView) recorderView
				.findViewById(R.id.action_recorder_title);
		recoderLisener = new WAAudioRecoder.WARecoderLisener() {

			@Override
			public void unSupportRecode(boolean flag) {
				// true shows the recording dialog; false stops the recorder and tells the user
				// this device does not support recording.
				if (flag) {
					alertRecordDialog.show();
				} else {
					mRecorder.stopRecode();
					toastMsg("此设备不支持录音");
				}
			}

			@Override
			public void onTimeRemain(int time) {
				textRecordViewTime.setText("剩余时间:" + time + "秒");
			}

			@Override
			public void onRecodeError(WAAudioRecoder.WARecodeInfo sourceStruct) {
			}

			@Override
			public void onRecodeEnd(byte[] audio_bytes) {
				// The dialog is closed only if it is still showing, since the stop button may
				// already have dismissed it.
				if (alertRecordDialog != null && alertRecordDialog.isShowing()) {
					alertRecordDialog.dismiss();
				}

				Date date = new Date();
				// The 14-digit yyyyMMddHHmmss timestamp becomes the attachment name, and
				// m4a_<timestamp>.m4a the uploaded file name.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				String storetimeStr = format.format(date);
				// Kept for the add reply, which writes these bytes to the cache once the server
				// file id is known.
				attachmentAudioBytes = audio_bytes;
				String fileName = "m4a" + "_" + storetimeStr + "." + "m4a";
				String content = Base64.encodeToString(audio_bytes,
						Base64.DEFAULT);
				// attname, filename and content set with the rest null selects
				// addCRMObjectAttachment.
				getData(null, null, storetimeStr, fileName, content, null);
			}
		};
		mRecorder = new WAAudioRecoder(this, 90, recoderLisener);
	}

	private void initPlayAudio() {
		// The playback dialog is likewise non-cancelable; its button stops the player, and
		// onPlayEnd closes it and shows a finished message.
		AlertDialog.Builder playDialog = new AlertDialog.Builder(this);
		playDialog.setView(playView);
		playDialog.setCancelable(false);
		alertPlayDialog = playDialog.create();

		cancelButton = (Button) playView
				.findViewById(R.id.action_recorder_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPlayer.stopPlay();
				alertPlayDialog.dismiss();
			}
		});
		textPlayViewTime = (TextView) playView
				.findViewById(R.id.action_player_title);
		playLisener = new WAAudioPlayer.WAAudioPlayLisener() {

			@Override
			public void onTimeRemain(int time) {
				textPlayViewTime.setText("剩余时间:" + time + "秒");
			}

			@Override
			public void onPlayError(WAAudioPlayer.WAAudioPlayInfo sourceStruct) {
			}

			@Override
			public void onPlayEnd() {
				// Closes the playback dialog before showing the end notice, so the two dialogs do
				// not stack.
				alertPlayDialog.dismiss();
				MADialog.show("播放结束",
						AttchmentListNewActivity.this);
			}
		};
		mPlayer = new WAAudioPlayer(playLisener);
	}

	// 保存图片到本地缓存
	private static void saveBitmapToCache(String saveFile, Bitmap bm, int quality) {
		File file = new File(saveFile);
		FileOutputStream fileOutputStream = null;
		try {
			// createNewFile returns false when the file exists, and the FileOutputStream then
			// truncates it, so an existing cache copy is overwritten.
			file.createNewFile();
			fileOutputStream = new FileOutputStream(file);
			if (!bm.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream)) {
				file.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	// 判断路径是否位于缓存目录内
	private boolean isCachePath(String filePath) {
		try {
			String base = new File(WAFileUtil.wafGetAppCachePath(this))
					.getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// 判断缓存文件是否存在
	private boolean isCacheFileExist(String cacheFile) {
		boolean result = false;
		File file = new File(cacheFile);
		if (!file.exists()) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}
}
