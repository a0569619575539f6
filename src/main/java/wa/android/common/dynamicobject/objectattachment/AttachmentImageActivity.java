/*
 * Shows one object attachment image in a PhotoView, taking it from a local cache file when one
 * exists and otherwise fetching it from the server. onCreate reads the intent extras and either
 * decodes the cached file or calls getPicData. getPicData shows a blocking progress dialog and
 * posts the request built by createGetAttachmentListRequestVO, which asks component
 * WACRMATTACHMENT for action getCRMObjectAttachment using classid, objectid and fileid. The
 * response handler walks the nested result lists, decodes every base64 AttachmentDetailVO, saves
 * it as JPEG to the cache path and displays it. The decoded image is also held in bitmapData.
 */
package wa.android.common.dynamicobject.objectattachment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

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

import wa.android.common.R;
import wa.android.common.activity.BaseDetailActivity;
import wa.android.common.utils.ImageUtils;
import wa.android.constants.WABaseServers;
import wa.android.ui.photoview.PhotoView;
import wa.framework.component.network.VOHttpResponse;

public class AttachmentImageActivity extends BaseDetailActivity {

	/**
	 * Assigned in initView; updateView uses it without a null check, so initView must run first.
	 */
	PhotoView imageView;

	private String attachmentCacheFilePath;
	private String fileid;
	private ProgressDialog progressDlg;
	/**
	 * Holds the bitmap last shown, whether it came from the cache or from the network.
	 */
	Bitmap bitmapData;
	private String classid;
	private String objectid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must precede initView, which looks up views in this layout.
		setContentView(R.layout.activity_attach_image);

		initView();
	
		Intent serverIntent = getIntent();
		
		
		// Keys must match those set by the caller; "objectId" is spelled with a capital I, unlike
		// the other keys.
		attachmentCacheFilePath = serverIntent.getStringExtra("attachmentCacheFilePath");
		fileid = serverIntent.getStringExtra("fileid");
		classid = serverIntent.getStringExtra("classid");
		// classid and objectid are sent as request parameters, so the request needs them set
		// before getPicData runs.
		objectid = serverIntent.getStringExtra("objectId");

		
		// new File(null) throws NullPointerException, so the attachmentCacheFilePath extra is
		// required.
		if (isCacheFileExist(attachmentCacheFilePath)) {
			Log.v("缓存地址", attachmentCacheFilePath);
			// A present but undecodable file gives null and shows the no-data panel, with no retry
			// over the network.
			Bitmap bitmap = BitmapFactory.decodeFile(attachmentCacheFilePath);
			if (null != bitmap) {
				bitmapData = bitmap;
				updateView(bitmapData);
			} else {
				((LinearLayout) findViewById(R.id.actionDetail_nodataPanel)).setVisibility(View.VISIBLE);
			}
		} else {
			Log.v("网络请求", "进入");
			getPicData();

		}
	
	
	}

	/**
	 * Tests existence only, so a corrupt cache file still counts as a hit.
	 */
	private boolean isCacheFileExist(String cacheFilePath) {
		File file = new File(cacheFilePath);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
	}

	/**
	 * 初始化视图.
	 * 
	 */
	private void initView() {

		Intent serverIntent = getIntent();
		String title = serverIntent.getStringExtra("filename");
		
		actionBar.setTitle(title);
		// Non-cancelable, so it stays until one of the request callbacks dismisses it.
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);

		imageView = (PhotoView) findViewById(R.id.photo_view);
	}

	/**
	 * 更新视图.
	 * 
	 * @param bitmap
	 */
	private void updateView(Bitmap bitmap) {

		imageView.setImageBitmap(bitmap);
	}

	/**
	 * 获取文件查看数据.
	 * 
	 */
	private void getPicData() {
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA,createGetAttachmentListRequestVO(), new OnVORequestedListener() {

					@Override
					public void onVORequestFailed(VOHttpResponse httpResponse) {
						// A failed request only closes the dialog, leaving the view empty and
						// showing no message.
						progressDlg.dismiss();
					}

					@Override
					public void onVORequested(VOHttpResponse httpResponse) {
						progressDlg.dismiss();
						WAComponentInstancesVO wacisVO = httpResponse.getmWAComponentInstancesVO();
						if (wacisVO != null) {
							List<WAComponentInstanceVO> wacis = wacisVO.getWaci();
							for (WAComponentInstanceVO waci : wacis) {
								if (waci != null) {
									String componentid = waci.getComponentid();
									if ("WACRMATTACHMENT".equals(componentid)) {
										Actions actions = waci.getActions();
										List<Action> actionList = actions.getActions();
										for (Action act : actionList) {
											if (act != null) {
												String actiontype = act.getActiontype();
												if ("getCRMObjectAttachment".equals(actiontype)) {
													ResResultVO resResultVO = act.getResresulttags();
													// An action lacking a result block is skipped
													// silently.
													if (resResultVO == null)
														continue;
													int flag = resResultVO.getFlag();
													String desc = resResultVO.getDesc();
													// Zero means the data is read; any other flag shows
													// desc in a dialog instead.
													if (flag == 0) {
														List<ServiceCodeRes> serviceCodeResList = resResultVO.getServcieCodesRes().getScres();
														for (ServiceCodeRes scr : serviceCodeResList) {
															List<Object> serviceCodeResData = scr.getResdata().getList();
															for (Object obj : serviceCodeResData) {
																if (null == obj) {
																	continue;
																}
																if (obj instanceof AttachmentDetailVO) {
																	String attachmentcontent = ((AttachmentDetailVO) obj)
																			.getAttachmentcontent();
																	Log.v("网络保存地址", attachmentCacheFilePath);

																	// With several AttachmentDetailVO entries, each
																	// replaces bitmapData, the cache file and the view,
																	// so the last one remains.
																	bitmapData = ImageUtils.decodeBase64(attachmentcontent);
																	// Re-encoded as JPEG at quality 100 regardless of
																	// the source format; a null bitmap is not written.
																	saveBitmapToCache(attachmentCacheFilePath, bitmapData, 100);
																	updateView(bitmapData);
																}
															}
														}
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
					}
				});
	}

	/**
	 * 创建图片请求.
	 * 
	 */
	private WAComponentInstancesVO createGetAttachmentListRequestVO() {
		WAComponentInstancesVO wacisVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> wacis = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid("WACRMATTACHMENT");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype("getCRMObjectAttachment");
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> params = new ArrayList<ParamTagVO>();
		// The three parameters are added in the order classid, objectid, fileid.
		ParamTagVO param1 = new ParamTagVO("classid", classid);
		params.add(param1);
		ParamTagVO param2 = new ParamTagVO("objectid", objectid);
		params.add(param2);
		ParamTagVO param3 = new ParamTagVO("fileid", fileid);
		params.add(param3);
		reqParamsVO.setParamlist(params);
		action.setParamstags(reqParamsVO);
		actionList.add(action);
		actions.setActions(actionList);
		waci.setActions(actions);
		wacis.add(waci);
		wacisVO.setWaci(wacis);
		return wacisVO;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes directly and returns true, so the superclass never sees the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * 保存到本地缓存 String fileName 缓存路径 Bitmap bm 操作的图片,Bitmap格式 int quality 压缩级别,0-100
	 */
	private static void saveBitmapToCache(String fileName, Bitmap bm, int quality) {
		if (bm == null) {
			return;
		}
		File f = new File(fileName);
		try {
			// Returns false if the file exists; FileOutputStream then truncates it anyway.
			f.createNewFile();
			FileOutputStream fOut = null;

			fOut = new FileOutputStream(f);
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
			} finally {
				// Runs even if compress throws, so the stream is always closed.
				fOut.close();
			}
		} catch (IOException e) {
			// IO errors are only printed; the caller still displays the bitmap.
			e.printStackTrace();
		}
	}
}
