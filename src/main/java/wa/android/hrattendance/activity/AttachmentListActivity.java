/*
 * Shows the attachments of one voucher and opens whichever the user taps. The voucher id comes
 * from the launching intent. onCreate builds the views and then the data, because
 * getAttachmentList shows progressDlg, which initialViews creates. The list response fills
 * datasAttachmentList, which drives the rows. A tap first tries a cached copy and otherwise
 * downloads the content in forattachdata. The click handler sets proiconName just before that
 * download, and the download's callback reads it to name the saved file.
 */
package wa.android.hrattendance.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.brinemex.u8ma.utils.FileUtils;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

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

import wa.android.common.App;
import wa.android.common.hr.activity.BaseActivity;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.constants.WABaseServers;
import wa.android.hr.constants.ActionTypes;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.hrattendance.R;

public class AttachmentListActivity extends BaseActivity {

	/**
	 * Holds the attachments from the last list response; parseAttachmentListVO assigns it, and the
	 * row builder and click handlers read it by index.
	 */
	List<AttachmentVO> datasAttachmentList;
	private WADetailView detailView;
	private ProgressDialog progressDlg;
	private String voucherId;
	private View nodataPanel;
	/**
	 * App cache directory from WAFileUtil; files shown by the internal viewer are stored and
	 * looked up here.
	 */
	private String saveIconPath = "";
	/**
	 * Cache file name of the most recently tapped attachment; the download callback uses its value
	 * at the moment the response arrives.
	 */
	private String proiconName = "";
	public static String WA_ATTACHLIST_LISTKEY = "attachlist.listkey";
	public static String WA_ATTACHLIST_CONPONIDKEY = "attachlist.listconponetkey";
	public static String WA_ATTACHLIST_ACTIONTYPEKEY = "attachlist.listactionkey";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialViews();
		initialData();

	}

	private void initialViews() {
		setContentView(R.layout.activity_attachmentlist_hr);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		detailView = (WADetailView) findViewById(R.id.attachmentlist_detailView);

	}

	private void initialData() {
		Intent intent = getIntent();
		voucherId = intent.getStringExtra("VoucherId");
		saveIconPath = WAFileUtil.wafGetAppCachePath(this);
		proiconName = "prodetailicon";
		getAttachmentList();
	}

	/**
	 * Sends one list request and decides between rows and the empty panel from its result.
	 */
	public void getAttachmentList() {
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA, createLeaveAttchmentListRequestVO(),
				new wa.android.common.activity.WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(final VOHttpResponse httpResponse) {
						// Dismissed before any check, so the dialog closes on every path,
						// including the silent returns below.
						progressDlg.dismiss();
						WAComponentInstancesVO tmpWaciVO = httpResponse
								.getmWAComponentInstancesVO();
						// A missing body returns without touching the panel, leaving the screen as
						// it was before the request.
						if (tmpWaciVO == null) {
							return;
						}
						WAComponentInstanceVO nodeComInstVO = tmpWaciVO
								.getComponent("WAHRATTENDANCE");
						if (nodeComInstVO != null) {
							Action tmpAction = nodeComInstVO
									.getAction(ActionTypes.GET_ATTCHMENT_LIST);
							if (tmpAction != null) {
								ResResultVO tmpResResultVO = tmpAction.getResresulttags();
								if (tmpResResultVO != null) {
									Log.i("+++++返回++++++", "+++++返回++++");
									// Flag 0 is success; any other flag hides the list and shows
									// the server's description in a dialog.
									if (tmpResResultVO.getFlag() == 0) {
										List<AttachmentVO> list = parseAttachmentListVO(tmpResResultVO);
										if (list != null && list.size() > 0) {
											showNoDataPanel(list.size());
											updateAttachmentListView();
										} else {
											// An empty or null list still reaches showNoDataPanel
											// with 0, which hides detailView and shows the empty
											// panel.
											showNoDataPanel(list == null ? 0 : list.size());
										}
									} else {
										showNoDataPanel(0);
										MADialog.show(getString(R.string.ti_shi),
												tmpResResultVO.getDesc(),
												AttachmentListActivity.this, true);
									}
									return;
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse voHttpResponse) {
						progressDlg.dismiss();
					}
				});
	}

	/**
	 * The result object is cast directly to AttachmentListVO, so the response must carry that
	 * type, or a ClassCastException is thrown. The list is both stored in the field and returned.
	 */
	private List<AttachmentVO> parseAttachmentListVO(ResResultVO resResultVO) {
		AttachmentListVO attachmentListVO = (AttachmentListVO) resResultVO
				.getResultObject();
		datasAttachmentList = attachmentListVO.getAttachmentlist();
		return datasAttachmentList;
	}

	/**
	 * Builds a request with one WAHRATTENDANCE component and one GET_ATTCHMENT_LIST action. The
	 * voucherid parameter is null if the intent had no VoucherId extra.
	 */
	private WAComponentInstancesVO createLeaveAttchmentListRequestVO() {
		WAComponentInstancesVO tmpWaciVO = new WAComponentInstancesVO();
		WAComponentInstanceVO nodeComInstVO = tmpWaciVO
				.appendComponent("WAHRATTENDANCE");
		nodeComInstVO
				.appendAction(ActionTypes.GET_ATTCHMENT_LIST)
				.appendParameter("cardnumber",
						"TM110")
				.appendParameter("voucherid",voucherId);		
		return tmpWaciVO;
	}

	// 添加更新附件列表的UI
	public void updateAttachmentListView() {
		// All rows go into a single group, and its header is hidden below through getGroup(0).
		WADetailGroupView group = new WADetailGroupView(this);
		for (int i = 0; i < datasAttachmentList.size(); i++) {
			final int position = i;
			final AttachmentVO vo = datasAttachmentList.get(i);
			// Each row shows the file name, the size with a KB suffix and the lowercased type as
			// its icon description. The click listener captures position, vo, name, value and type
			// for later use.
			WADetailRowView row = new WADetailRowView(this,
					WADetailRowView.RowType.NAME_VALUE_ICON_ICON);
			final String name = vo.getFilename();
			final String value = vo.getFilesize();
			final String type = vo.getFiletype();
			row.setName(name);
			row.setValue(value + "KB");
			row.setIconDes(type.toLowerCase());
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences settings = getSharedPreferences(
							"attsize_settings", MODE_PRIVATE);
					// The size limit is read in KB from the attsize preference, defaulting to 500.
					// For example, a filesize of "620" parses to 620.0, which is over 500, so the
					// user is told to view the file on a PC instead.
					String attsizestring = settings
							.getString("attsize", "500");
					if (value != null && !value.equals("")
							&& Double.parseDouble(value) > Double.parseDouble(attsizestring)) {
						toastMsg("文件大小超过" + attsizestring + "KB，请到PC端查看");
						return;
					}
					// 如果内部support,就打开内部Activity，否则打开外部Activity
					if (!useInternalActivity(type)) {
						String mimeType = getMIMEType(type);
						if ("".equals(mimeType)) {
							toastMsg("文件类型不支持，请到PC端查看。");
							return;
						}
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setType(mimeType);
						// 未安装打开此类型文件的应用时
						if (getPackageManager().queryIntentActivities(intent, 0).size() == 0) {
							toastMsg("手机无法打开该文件，请到PC端查看。");
							return;
						}
					}
					// Derives the cache name from the file id plus the name, with slashes made
					// safe. For example, fileid "a/b" and name "r.txt" give
					// "prodetailicona_br.txt".
					proiconName = "prodetailicon"
							+ toFileName(datasAttachmentList.get(position).getFileid() + name);
					// Adds a separator only when needed, so "/cache" and "/cache/" both yield
					// "/cache/prodetailicon…".
					String fileUrl = (saveIconPath.endsWith("/") ? saveIconPath
							: (saveIconPath + '/')) + proiconName;
					// 文件在本地，
					if (WAFileUtil.wafIsFileExist(fileUrl)) {
						// 如果内部support,就打开内部Activity，否则打开外部Activity
						if (!useInternalActivity(type)) {
							String mimeType = getMIMEType(type);
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setType(mimeType);
							startActivity(intent);
						} else {
							// Opens the cached file in AttachmentDetailActivity, passing the cache
							// directory and file name separately as extras.
							Intent intent = new Intent();
							intent.setClass(AttachmentListActivity.this,
									AttachmentDetailActivity.class);
							intent.putExtra("attach.type",
									"attach.type.file");
							intent.putExtra(
									"attach.type.filename",
									proiconName);
							intent.putExtra(
									"attach.type.filetype",
									type);
							intent.putExtra("attach.filepath",
									saveIconPath);
							startActivity(intent);
						}
					} else {
						// With no cached copy, the content is fetched by file id; proiconName,
						// already set above, names the file that gets saved.
						forattachdata(vo.getFileid(), type, name);
					}
				}
			});
			group.addRow(row);
		}
		detailView.addGroup(group);
		detailView.getGroup(0).hideGroupHeader();
		showNoDataPanel(datasAttachmentList.size());
	}

	/**
	 * Replaces both forward and back slashes with underscores, so the id and name cannot add
	 * directory levels to the cache path.
	 */
	private static String toFileName(String value) {
		return value.replace('/', '_').replace('\\', '_');
	}

	/**
	 * A size of 0 hides detailView and shows the empty panel. Any other size only hides the panel
	 * and does not make detailView visible again.
	 */
	private void showNoDataPanel(int size) {
		nodataPanel = findViewById(R.id.leave_attchment_nodataPanel);
		if (size == 0) {
			detailView.setVisibility(View.GONE);
			nodataPanel.setVisibility(View.VISIBLE);
		} else {
			nodataPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Downloads one attachment by file id and opens it. The response is scanned for every
	 * WAHRATTENDANCE component and every GET_ATTCHMENT action in it.
	 */
	private void forattachdata(String attr, final String type, final String name) {

		progressDlg.show();
		App.Log('d', AttachmentListActivity.class, "get AttachmentActivity");
		requestVO(
				Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetAttachmentRequestVO(attr),
				new wa.android.common.activity.WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse httpResponse) {
						progressDlg.dismiss();
						WAComponentInstancesVO tmpWaciVO = httpResponse
								.getmWAComponentInstancesVO();
						// A missing body only logs and shows a toast; the viewer is not opened.
						if (tmpWaciVO == null) {
							App.Log('e', AttachmentListActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
							toastMsg("没有返回数据");
						} else {
							for (WAComponentInstanceVO nodeComInst : tmpWaciVO
									.getWaci()) {
								if (nodeComInst != null
										&& "WAHRATTENDANCE"
												.equals(nodeComInst
														.getComponentid())) {
									for (Action action : nodeComInst.getActions()
											.getActions()) {
										if (action != null
												&& ActionTypes.GET_ATTCHMENT
														.equals(action
																.getActiontype())) {
											ResResultVO resResultVO = action
													.getResresulttags();
											if (resResultVO == null) {
												App.Log('e',
														AttachmentListActivity.class,
														"resResultVO is null ! ");
												toastMsg("返回数据为空");
												continue;
											}
											int flag = resResultVO.getFlag();
											String desc = resResultVO.getDesc();
											if (flag == 0) {
												// On success, every AttachmentDetailVO found in any
												// service result is opened in turn, so a response
												// with several details would start several viewers.
												for (ServiceCodeRes res : resResultVO
														.getServcieCodesRes().getScres()) {
													for (Object obj : res.getResdata()
															.getList()) {
														if (obj != null
																&& obj instanceof AttachmentDetailVO) {
															AttachmentDetailVO detailVO = (AttachmentDetailVO) obj;
															String strBase64 = detailVO
																	.getAttachmentcontent();
															// Internal types are saved with WAFileUtil, which
															// gets the base64 string as it is, under
															// saveIconPath/proiconName. That is the same path
															// the click handler checks, so the next tap finds
															// the cached copy.
															if (useInternalActivity(type)) {
																WAFileUtil.wafSaveStrToFile(
																		strBase64,
																		saveIconPath,
																		proiconName);
																Intent intent = new Intent();
																intent.setClass(
																		AttachmentListActivity.this,
																		AttachmentDetailActivity.class);
																intent.putExtra(
																		"attach.type",
																		"attach.type.file");
																intent.putExtra(
																		"attach.type.filename",
																		proiconName);
																intent.putExtra(
																		"attach.type.filetype",
																		type);
																intent.putExtra(
																		"attach.filepath",
																		saveIconPath);
																startActivity(intent);
															} else {
																// External types are decoded here and written to
																// "tmp.<type>", for example "tmp.pdf", in the app's
																// private files directory. Each download of the same
																// type replaces the previous one.
																byte[] byteArray = Base64
																		.decode(strBase64,
																				Base64.DEFAULT);
																try {
																	String fileStr = "tmp."
																			+ type;
																	FileOutputStream fos = openFileOutput(
																			fileStr,
																			Context.MODE_PRIVATE);
																	// The stream is closed even when the write fails.
																	// The outer catch then logs the error and tells the
																	// user the file cannot be opened.
																	try {
																		fos.write(byteArray);
																	} finally {
																		fos.close();
																	}
																	Intent intent = new Intent();
																	intent.setAction(Intent.ACTION_VIEW);
																	// The private file is exposed through a URI from
																	// FileUtils, and the read-permission flag lets the
																	// chosen viewer open it.
																	intent.setDataAndType(
																			FileUtils.getFileUri(AttachmentListActivity.this, getFileStreamPath(fileStr)),
																			getMIMEType(type));
																	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
																	startActivity(intent);
																	
																} catch (Exception e) {
																	App.Log('e', AttachmentListActivity.class,
																			"open attachment failed: " + e);
																	toastMsg("手机无法打开该文件，请到PC端查看。");
																}
															}
														}
													}
												}
											}
											// A non-zero flag shows the server's description as a
											// toast and moves on to the next action.
											if (flag != 0) {
												toastMsg(desc);
												continue;
											}
											App.Log('w', AttachmentListActivity.class,
													"unknown error happend when getAttachent");
										}
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse voHttpResponse) {
						App.Log('d', AttachmentListActivity.class,
								"AttachmentActivity fail responsed");
						progressDlg.dismiss();
					}
				});
	}

	/**
	 * Builds by hand the same request shape as the list request, but with the GET_ATTCHMENT action
	 * and a single fileid parameter.
	 */
	public WAComponentInstancesVO createGetAttachmentRequestVO(String attr) {
		WAComponentInstancesVO requestWaciVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> componentList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO nodeComInstVO = new WAComponentInstanceVO();
		nodeComInstVO.setComponentid("WAHRATTENDANCE");
		Actions actions = new Actions();
		ArrayList<Action> alst = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GET_ATTCHMENT);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> listPVO = new ArrayList<ParamTagVO>();
		ParamTagVO paramTagVO = new ParamTagVO("fileid", attr);
		listPVO.add(paramTagVO);

		reqParamsVO.setParamlist(listPVO);
		action.setParamstags(reqParamsVO);
		alst.add(action);
		actions.setActions(alst);
		nodeComInstVO.setActions(actions);
		componentList.add(nodeComInstVO);
		requestWaciVO.setWaci(componentList);
		return requestWaciVO;
	}

	@SuppressLint("DefaultLocale")
	private String getMIMEType(String type) {
		String result = "";
		String low_type = type.toLowerCase();
		// 常见的类型
		if ("jpg".equals(low_type)) {
			result = "image/jpeg";
		} else if ("jpeg".equals(low_type)) {
			result = "image/jpeg";

		} else if ("bmp".equals(low_type)) {
			result = "image/bmp";
		} else if ("doc".equals(low_type)) {
			result = "application/msword";
		}

		else if ("docx".equals(low_type)) {
			result = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		}

		else if ("html".equals(low_type)) {
			result = "text/html";
		}

		else if ("htm".equals(low_type)) {
			result = "text/html";
		}

		else if ("pdf".equals(low_type)) {
			result = "application/pdf";
		}

		else if ("png".equals(low_type)) {
			result = "image/png";
		}

		else if ("ppt".equals(low_type)) {
			result = "application/vnd.ms-powerpoint";
		}

		else if ("pptx".equals(low_type)) {
			result = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
		}

		else if ("txt".equals(low_type)) {
			result = "text/plain";
		}

		else if ("xls".equals(low_type)) {
			result = "application/vnd.ms-excel";
		}

		else if ("xlsx".equals(low_type)) {
			result = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		} else if ("null".equals(low_type)) {
			result = "";
		}

		return result;
	}

	/***
	 * 是否使用内部Activity获取数据
	 */
	private boolean useInternalActivity(String type) {
		// Returns true for jpg, jpeg, bmp, html, htm, txt and png, in any case. These open in
		// AttachmentDetailActivity from the app cache; every other type goes to an external app.
		String low_type = type.toLowerCase();
		if ("jpg".equals(low_type)) {
			return true;
		}

		if ("jpeg".equals(low_type)) {
			return true;
		}
		if ("bmp".equals(low_type)) {
			return true;
		}

		if ("html".equals(low_type)) {
			return true;
		}
		if ("htm".equals(low_type)) {
			return true;
		}
		if ("txt".equals(low_type)) {
			return true;
		}
		if ("png".equals(low_type)) {
			return true;
		}
		return false;
	}
	
	@Override
	protected void initActionBar(){
		super.initActionBar();
		actionBar.setTitle("附件列表");
		actionBar.showUpButton(true);
	}
}
