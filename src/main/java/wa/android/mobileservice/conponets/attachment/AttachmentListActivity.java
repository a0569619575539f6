/*
 * Shows a list of attachments handed over in the launching Intent as rows of one detail group, and
 * opens the one the user taps. A tap first checks the size against a stored limit, then checks
 * that the file type can be shown. It then either opens a copy already in the app cache or asks
 * the server for the content. Image, HTML and text types go to AttachmentDetailActivity; the other
 * types supported by getMIMEType are decoded into a private file and handed to an external viewer.
 * The field proiconName is shared between the tap handler and the asynchronous response callback.
 */
package wa.android.mobileservice.conponets.attachment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinemex.u8ma.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.AttachmentDetailVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class AttachmentListActivity extends BaseActivity {

	/**
	 * Intent extra keys. Callers put the parcelable item list under the list key; the component id
	 * and action type are optional and fall back to defaults in initialData.
	 */
	public static String WA_ATTACHLIST_LISTKEY = "attachlist.listkey";
	public static String WA_ATTACHLIST_CONPONIDKEY = "attachlist.listconponetkey";
	public static String WA_ATTACHLIST_ACTIONTYPEKEY = "attachlist.listactionkey";

	/**
	 * Each item carries text1 = file name, text2 = size in KB, text3 = file extension, text4 =
	 * download flag and text5 = file id.
	 */
	public List<OPListItemViewData> attachmentListData;
	public WADetailView detailView;
	/**
	 * The dialog is not cancelable; only the two request callbacks in forattachdata dismiss it.
	 */
	private ProgressDialog progressDlg;
	private String waiConponetId = "";
	private String waiActionType = "";
	/**
	 * The app cache directory. Internal-type attachments are saved here, and isInCacheDir checks
	 * names against it.
	 */
	private String saveIconPath = "";
	/**
	 * The cache file name for the latest tapped attachment. The response callback reads this
	 * field, so it names whatever was tapped most recently.
	 */
	private String proiconName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must exist before initialData, because updateAttachmentListView adds rows to
		// detailView.
		initialViews();
		initialData();
	}

	private void initialViews() {
		setContentView(R.layout.activity_attachmentlist_ms);

		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);

		TextView titleNameTextView = (TextView) findViewById(R.id.title_titleNameTextView);
		titleNameTextView.setText(getResources().getString(R.string.attachment_list));

		Button leftBtn = (Button) findViewById(R.id.title_leftBtn);
		Button right1Btn = (Button) findViewById(R.id.title_right1Btn);

		right1Btn.setVisibility(View.INVISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		detailView = (WADetailView) findViewById(R.id.attachmentlist_detailView);

	}

	@SuppressWarnings("unchecked")
	private void initialData() {
		attachmentListData = new ArrayList<OPListItemViewData>();
		attachmentListData = this.getIntent().getParcelableArrayListExtra(WA_ATTACHLIST_LISTKEY);

		// getExtras returns null when the Intent has no extras, so this activity expects to be
		// started with at least the list extra.
		Bundle b = this.getIntent().getExtras();
		waiConponetId = b.getString(WA_ATTACHLIST_CONPONIDKEY);
		if (waiConponetId == null) {// 未传入时使用默认的componentid
			waiConponetId = "WA00015";
		}

		waiActionType = b.getString(WA_ATTACHLIST_ACTIONTYPEKEY);
		if (waiActionType == null) {// 未传入时使用默认的ACTIONTYPE
			waiActionType = ActionTypes.GETATTACHMENT;
		}

		saveIconPath = WAFileUtil.wafGetAppCachePath(this);

		proiconName = "prodetailicon";

		updateAttachmentListView();
	}

	/**
	 * Builds one row per item, in list order, and adds all rows to a single group. Calling it
	 * again adds another group instead of replacing the first.
	 */
	public void updateAttachmentListView() {
		WADetailGroupView groupView = new WADetailGroupView(this);
		for (int i = 0; i < attachmentListData.size(); i++) {

			final OPListItemViewData itemViewData = attachmentListData.get(i);

			final WADetailRowView rowView = new WADetailRowView(this, WADetailRowView.RowType.NAME_VALUE_ICON_ICON);
			final String file_name = itemViewData.getText1();
			final String value = itemViewData.getText2();
			final String type = itemViewData.getText3();
			rowView.setName(file_name);
			rowView.setValue(value + "KB");
			// The lower-cased extension is used as the row's icon description.
			rowView.setIconDes(type.toLowerCase());

			final int position = i;
			rowView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The size limit in KB comes from the "attsize_settings" preferences and
					// defaults to "300".
					SharedPreferences setPreferences = getSharedPreferences("attsize_settings", MODE_PRIVATE);
					String attsize_setting = setPreferences.getString("attsize", "300");

					// Both strings are parsed as doubles, so a non-numeric size or limit throws
					// here. Example: a size of "512.5" against the default "300" shows the
					// too-large message and stops.
					if (Double.parseDouble(value) > Double.parseDouble(attsize_setting)) {
						toastMsg("文件大小超过" + attsize_setting + "KB，请到PC端查看");
					} else {

						// Types without an internal viewer need a known MIME type and at least one
						// installed activity for ACTION_VIEW with that type. Otherwise the tap
						// ends with a message.
						if (!(useInternalActivity(type))) {
							String mime_type = getMIMEType(type);
							if ("".equals(mime_type)) {
								toastMsg("文件类型不支持，请到PC端查看。");
								return;
							}
							Intent intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW);
							intent.setType(mime_type);
							List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
							if (list.size() == 0) {
								toastMsg("手机无法打开该文件，请到PC端查看。");
								return;
							}
						}

						String filename = attachmentListData.get(position).getText5();
						// The cache name is the fixed prefix plus the server file id, e.g. id
						// "123" gives "prodetailicon123".
						proiconName = "prodetailicon" + filename;
						// Rejects ids that would resolve outside the cache directory, such as one
						// containing "/../..".
						if (!isInCacheDir(proiconName)) {
							toastMsg("手机无法打开该文件，请到PC端查看。");
							return;
						}

						// A trailing separator is added only when the path lacks one, e.g.
						// "/cache" becomes "/cache/prodetailicon123".
						if (WAFileUtil.wafIsFileExist((saveIconPath.endsWith("/") ? saveIconPath : saveIconPath + "/") + proiconName)) {// 如果文件已存在
							if (!(useInternalActivity(type))) {
								String mime_type = getMIMEType(type);
								Intent intent = new Intent();
								intent.setAction(android.content.Intent.ACTION_VIEW);
								intent.setType(mime_type);
								AttachmentListActivity.this.startActivity(intent);
							} else {
								Intent intent = new Intent();
								intent.setClass(AttachmentListActivity.this, AttachmentDetailActivity.class);
								intent.putExtra("attach.type", "attach.type.file");
								intent.putExtra("attach.type.filename", proiconName);
								intent.putExtra("attach.type.filetype", type);
								intent.putExtra("attach.filepath", saveIconPath);
								AttachmentListActivity.this.startActivity(intent);
							}

						} else {// 如果文件不存在
							// Cache miss: text5 is sent as the file id and text4 as the download
							// flag.
							forattachdata(attachmentListData.get(position).getText5(),
									attachmentListData.get(position).getText4(), type, file_name);
						}

					}
				}

			});

			groupView.addRow(rowView);
		}
		detailView.addGroup(groupView);
	}

	/**
	 * Sends one attachment request and handles the reply asynchronously. The dialog covers the
	 * request and is dismissed first in both callbacks.
	 */
	private void forattachdata(String fileid, String downflag, final String filetype, String filename) {
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetAttachmentRequestVO(fileid, downflag), new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse voHttpResponse) {
						progressDlg.dismiss();
						WAComponentInstancesVO responseWAComponentInstancesVO = voHttpResponse
								.getmWAComponentInstancesVO();
						if (responseWAComponentInstancesVO == null) {
							WALogUtil.log('e', AttachmentListActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
							toastMsg("没有返回数据");
						} else {
							List<WAComponentInstanceVO> componentinstanceList = responseWAComponentInstancesVO
									.getWaci();
							// Only component instances whose id equals waiConponetId, and within
							// them only actions of type waiActionType, are processed. Null entries
							// are skipped.
							for (WAComponentInstanceVO componentinstance : componentinstanceList) {
								if (null == componentinstance) {
									continue;
								}
								if (waiConponetId.equals(componentinstance.getComponentid())) {
									for (Action action : componentinstance.getActions().getActions()) {
										if (null == action) {
											continue;
										}
										if (waiActionType.equals(action.getActiontype())) {
											
											ResResultVO resresultvo = action
													.getResresulttags();
											if (resresultvo == null) {
												WALogUtil.log('e',
														AttachmentListActivity.class,
														"resResultVO is null ! ");
												toastMsg("返回数据为空");
												continue;
											}
													
											int flag = resresultvo.getFlag();
											String desc = resresultvo.getDesc();
													
											// Flag 0 means success. Each AttachmentDetailVO found
											// in the service results has its content opened; other
											// objects in the result lists are ignored.
											if (flag == 0) {
												for (ServiceCodeRes serviceCodeRes : resresultvo
														.getServcieCodesRes().getScres()) {
													for (Object tag : serviceCodeRes.getResdata()
															.getList()) {
														if (null == tag
																|| (tag instanceof AttachmentDetailVO) == false) {
															continue;
														}
														String attachmentcontent = ((AttachmentDetailVO) tag)
																.getAttachmentcontent();
														if (useInternalActivity(filetype)) {
															// For internal types the content string is written
															// to the cache under proiconName, so a later tap on
															// the same file finds it and skips the request.
															WAFileUtil
																	.wafSaveStrToFile(
																			attachmentcontent,
																			saveIconPath,
																			proiconName);
															
															Intent intent = new Intent();
															intent.setClass(AttachmentListActivity.this, AttachmentDetailActivity.class);
															intent.putExtra("attach.type", "attach.type.file");
															intent.putExtra("attach.type.filename", proiconName);
															intent.putExtra("attach.type.filetype", filetype);
															intent.putExtra("attach.filepath", saveIconPath);	
															AttachmentListActivity.this.startActivity(intent);
														} else {
															// For external types the content is Base64 text,
															// decoded to raw bytes here.
															byte[] bytearray = Base64.decode(
																	attachmentcontent,
																	Base64.DEFAULT);
															try {
																// The file goes to the app's private files directory
																// as "tmp." plus the extension, so each download of
																// a type overwrites the previous one, e.g.
																// "tmp.pdf".
																String filename = "tmp." + filetype;
																FileOutputStream fos = openFileOutput(
																		filename,
																		MODE_PRIVATE);

																try {
																	fos.write(bytearray);
																} finally {
																	// Closing in finally releases the stream even if the
																	// write fails; the outer catch then reports the
																	// failure.
																	fos.close();
																}

																Intent intent = new Intent();
																intent.setAction(android.content.Intent.ACTION_VIEW);
																// The file is passed as a content URI from
																// FileUtils, and the read-permission flag lets the
																// external viewer open a file in private storage.
																intent.setDataAndType(
																		FileUtils.getFileUri(AttachmentListActivity.this, getFileStreamPath(filename)),
																		getMIMEType(filetype));
																intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
																AttachmentListActivity.this
																		.startActivity(intent);
															} catch (Exception e) {
																WALogUtil.log('e', AttachmentListActivity.class,
																		"open attachment failed: " + e);
																toastMsg("手机无法打开该文件，请到PC端查看。");
															}
														}

													}
												}
											}
											// A non-zero flag shows the server's description as
											// the message.
											if (flag != 0) {
												toastMsg(desc);
												continue;
											}
											WALogUtil
											.log('w',
													AttachmentListActivity.class,
													"unknown error happend when getAttachent");
										}										
									}
								}
							}
						}

					}

					@Override
					public void onVORequestFailed(VOHttpResponse voHttpResponse) {
						// A failed request only dismisses the dialog; the user gets no message.
						WALogUtil.log('d', AttachmentListActivity.class, "AttachmentActivity fail responsed");
						progressDlg.dismiss();
					}
				});
	}

	/*
	 * 创建一个Request:WAComponentInstancesVO，其中包括waciVO和它的一个子项ActionsVO，一个子项ParamsVO
	 */
	public WAComponentInstancesVO createGetAttachmentRequestVO(String fileid, String downflag) {

		// The request nests one component instance with one action, and that action carries one
		// parameter list.
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();

		List<WAComponentInstanceVO> wacilist = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
		waComponentInstanceVO.setComponentid(waiConponetId);

		Actions actions = new Actions();
		List<Action> actionsList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(waiActionType);

		ReqParamsVO reqparamstags = new ReqParamsVO();
		List<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();

		// Group and user ids come from stored preferences through readPreference.
		String versionCode = this.readPreference("GROUP_ID");
		String usr_id = this.readPreference("USER_ID");

		ParamTagVO paramTagVO = new ParamTagVO("groupid", versionCode);
		paramlist.add(paramTagVO);

		paramTagVO = new ParamTagVO("usrid", usr_id);
		paramlist.add(paramTagVO);

		paramTagVO = new ParamTagVO("fileid", fileid);
		paramlist.add(paramTagVO);
		
		paramTagVO = new ParamTagVO("downflag",downflag);
		paramlist.add(paramTagVO);
		
		// The start position is always sent as "9800".
		paramTagVO = new ParamTagVO("startposition", "9800");
		paramlist.add(paramTagVO);

		reqparamstags.setParamlist(paramlist);
		action.setParamstags(reqparamstags);

		actionsList.add(action);
		actions.setActions(actionsList);
		waComponentInstanceVO.setActions(actions);

		wacilist.add(waComponentInstanceVO);
		waComponentInstancesVO.setWaci(wacilist);

		return waComponentInstancesVO;
	}

	@SuppressLint("DefaultLocale")
	private String getMIMEType(String type) {
		String t_type = type.toLowerCase();
		String mime_type = "";
		if ("jpg".equals(t_type)) {
			mime_type = "image/jpeg";
		} else if ("jpeg".equals(t_type)) {
			mime_type = "image/jpeg";
		} else if ("bmp".equals(t_type)) {
			mime_type = "image/bmp";
		} else if ("doc".equals(t_type)) {
			mime_type = "application/msword";
		} else if ("docx".equals(t_type)) {
			mime_type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		} else if ("html".equals(t_type)) {
			mime_type = "text/html";
		} else if ("htm".equals(t_type)) {
			mime_type = "text/html";
		} else if ("pdf".equals(t_type)) {
			mime_type = "application/pdf";
		} else if ("png".equals(t_type)) {
			mime_type = "image/png";
		} else if ("ppt".equals(t_type)) {
			mime_type = "application/vnd.ms-powerpoint";
		} else if ("pptx".equals(t_type)) {
			mime_type = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
		} else if ("txt".equals(t_type)) {
			mime_type = "text/plain";
		} else if ("xls".equals(t_type)) {
			mime_type = "application/vnd.ms-excel";
		} else if ("xlsx".equals(t_type)) {
			mime_type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		} else if ("null".equals(t_type)) {
			mime_type = "";
		}
		return mime_type;
	}

	/**
	 * Resolves both paths canonically, so ".." parts and symbolic links are resolved before the
	 * prefix check. Adding the separator means only entries inside the directory pass, and a
	 * sibling such as "/cachex" does not. If resolution fails, the result is false.
	 */
	private boolean isInCacheDir(String name) {
		try {
			File base = new File(saveIconPath).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * True only for jpg, jpeg, bmp, html, htm, txt and png, in any letter case. These types are
	 * shown by AttachmentDetailActivity rather than an external app.
	 */
	private boolean useInternalActivity(String type) {
		boolean b = false;
		String t_type = type.toLowerCase();
		if ("jpg".equals(t_type)) {
			b = true;
		} else if ("jpeg".equals(t_type)) {
			b = true;
		} else if ("bmp".equals(t_type)) {
			b = true;
		} else if ("html".equals(t_type)) {
			b = true;
		} else if ("htm".equals(t_type)) {
			b = true;
		} else if ("txt".equals(t_type)) {
			b = true;
		} else if ("png".equals(t_type)) {
			b = true;
		}
		return b;
	}

}
