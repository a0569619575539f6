/*
 * Shows a text or HTML attachment on this screen, downloading it first when no copy exists at
 * savePath plus filename. onCreate reads the file details from the intent; a cached copy goes
 * straight to updateView, otherwise checkNetDownload may ask for confirmation and then fetches the
 * content. A totalsize of 0 means one whole-file request (getData); otherwise the file comes in
 * 100000-byte pieces queued through MAFileManager (getAttachment). Both paths end in updateView,
 * which reads the saved file and adds a WebView for html or htm, or a scrolling TextView for txt,
 * to baseLayout. initView must run before any download because it creates progressDlg.
 */
package wa.android.common.dynamicobject.objectattachment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.filemanager.MAFileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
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

import org.apache.http.util.EncodingUtils;

import wa.android.common.R;
import wa.android.common.activity.BaseDetailActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.utils.NetConnectUntil;
import wa.android.common.utils.WAFileUtil;
import wa.android.constants.Servers;
import wa.android.constants.WABaseServers;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

public class WAReferAttachmentTextActivity extends BaseDetailActivity implements View.OnClickListener {
	/**
	 * Container that receives the content view added by initialData; looked up in initView.
	 */
	private LinearLayout baseLayout;
	/**
	 * Modal and not cancelable; shared by both download paths and dismissed by their callbacks.
	 */
	private ProgressDialog progressDlg;
	/** 文件保存路径 */
	private String savePath;
	private String filename;//文件名称
	private String fileid;
	private String classid;//档案分类标识
	private String objectid;//对象标识
	/**
	 * Compared case-insensitively in initialData; only html, htm and txt produce a view.
	 */
	private String filetype;
	/**
	 * Parsed with Float.parseFloat in checkNetDownload; the confirmation dialog presents it as KB.
	 */
	private String filesize;
	/**
	 * Byte length of the file; 0 selects the single-request path. Long.parseLong throws in
	 * onCreate if the extra is missing or not numeric.
	 */
	private Long totalsize;
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle(getIntent().getStringExtra(
				"fileattachmentname"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up attachment_text_layout.
		setContentView(R.layout.activity_attachment_text);
		savePath = getIntent().getStringExtra("savePath");
		filename = getIntent().getStringExtra("filename");
		fileid = getIntent().getStringExtra("fileid");
		classid = getIntent().getStringExtra("classid");
		objectid = getIntent().getStringExtra("objectId");
		filetype = getIntent().getStringExtra("filetype");
		filesize=getIntent().getStringExtra("filesize");
		totalsize = Long.parseLong(getIntent().getStringExtra("totalsize"));
		// Runs before the cache check because both branches use progressDlg and baseLayout.
		initView();

		// Only existence is checked, so an empty file at this path also counts as cached.
		if (isCacheFileExist(savePath + filename)) {
			Log.v("缓存地址", savePath + filename);
			updateView();
		} else {
			checkNetDownload(fileid, savePath + filename,totalsize);
		}
	}
	/**
	 * Decides whether to download now or ask first, then picks the download path from totalsize.
	 */
	private void checkNetDownload(final String dataId,final String attachmentCacheFilePath,final long totalsize){
		int netConnectType = NetConnectUntil.getNetConnectType(WAReferAttachmentTextActivity.this);
		//0: 移动网络
		if (Float.parseFloat(filesize)>2*1024&&netConnectType == 0) {
			MADialog.show(
					"提示",
					"当前为移动网络,是否继续下载("
							+ "文件大小"
							+ filesize + "KB)?", new String[] {"继续", "取消" },
					WAReferAttachmentTextActivity.this, new MADialog.DialogListener() {
						@Override
						public void onButtonClick(MADialog.ButtonFlag buttonFlag) {
							if (buttonFlag == MADialog.ButtonFlag.POSITIVE) {
								// Confirming repeats the same dispatch as the else branch;
								// cancelling does nothing and leaves the screen empty.
								if (totalsize==0) {
									getData();
								}else {
									getAttachment(dataId,totalsize,attachmentCacheFilePath);
								}
							}
						}

						@Override
						public void onCancel() {

						}
					});
		} else {
			if (totalsize==0) {
				getData();
			}else {
				getAttachment(dataId,totalsize,attachmentCacheFilePath);
			}
		}
	}
	private void getAttachment(final String dataId,final long totalsize,final String filePath){
		progressDlg.show();
		final long size=100000L;
		// Rounds up to whole pieces. Example: 250000 bytes gives 250000 % 100000 = 50000, so 3
		// pieces at offsets 0, 100000 and 200000; exactly 200000 gives 2.
		long totalPieces=(totalsize%size)==0?(totalsize/size):(totalsize/size+1);
		// Registers progress 0 of totalsize under dataId before any piece is queued, so
		// getProgress and checkFinished have an entry to read.
		MAFileManager.getInstance().putProgress(dataId, totalsize, 0);
		for(long i=0;i<totalPieces;i++){
			final String newOffset=String.valueOf(0+i*size);
			Runnable runnable=new Runnable() {
				@Override
				public void run() {
					downloadAttachment(dataId, newOffset, String.valueOf(size), "1", new WABaseActivity.OnVORequestedListener() {
						@Override
						public void onVORequested(VOHttpResponse response) {
							if(response!=null&&response.getmWAComponentInstancesVO()!=null){
								AttachmentDetailVO attachmentDetailVO = parseAttachmentVO(response.getmWAComponentInstancesVO());

								// Progress shown is whatever MAFileManager has recorded for
								// dataId, not this piece's length.
								if (attachmentDetailVO != null) {
									long process = MAFileManager.getInstance().getProgress(dataId);
									setProgressValue(process, totalsize);
								}

								String errorMsg = MAFileManager.getInstance().saveFile(attachmentDetailVO, dataId, filePath);
								// A non-empty error stops the whole download: remaining queued
								// pieces are cleared and the partial file deleted, so the next
								// open does not see a cache hit.
								if (errorMsg != null && errorMsg.length() > 0) {
									progressDlg.dismiss();
									toastMsg("文件下载失败：" + errorMsg);
									MAFileManager.getInstance().clearLeftThreads(dataId);
									MAFileManager.getInstance().deleteFile(filePath);
									return;
								}

								// Only the callback that completes the last piece dismisses the
								// dialog and shows the content.
								if (MAFileManager.getInstance().checkFinished(dataId)) {
									progressDlg.dismiss();
									updateView();
								}
							}else{
								progressDlg.dismiss();
								MAFileManager.getInstance().clearLeftThreads(dataId);
								MAFileManager.getInstance().deleteFile(filePath);
								toastMsg("文件下载失败");
							}
						}
						@Override
						public void onVORequestFailed(VOHttpResponse response){
							// Failed requests clean up like an error but show no message.
							progressDlg.dismiss();
							MAFileManager.getInstance().clearLeftThreads(dataId);
							MAFileManager.getInstance().deleteFile(filePath);
						}
					});
				}
			};
			// Each piece is queued under its own key, for example "id_100000", so pieces of one
			// file are told apart by offset.
			MAFileManager.getInstance().setLoadingFileFlag(runnable, dataId + "_" + newOffset, false);
		}
	}

	/**
	 * 解析从服务器端返回下载附件的Attachment对象
	 * @return Attachment
	 * */
	private AttachmentDetailVO parseAttachmentVO(WAComponentInstancesVO vo){
		// Returns null when the response holds no WA00028 getAttachment result.
		AttachmentDetailVO attachmentDetailVO = null;
		ResResultVO resresulttags = getResResultVOByComponentIdAndActionType(vo, "WA00028", "getAttachment");
		if(resresulttags!=null){
			attachmentDetailVO = (AttachmentDetailVO) resresulttags.getResultObject();
		}
		return attachmentDetailVO;
	}
	/**
	 * 分片下载附件
	 * */
	private void downloadAttachment(String fileid, String offset, String piecesize, String allowPiece, WABaseActivity.OnVORequestedListener call) {
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		requestVO.appendComponent("WA00028")
		.appendAction("getAttachment")
		.appendParameter("fileid", fileid)
		.appendParameter("offset", offset)
		.appendParameter("piecesize", piecesize)
		.appendParameter("allowpiece", allowPiece);
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, requestVO,call);
	}

	/**
	 * 设置下载进度条的值
	 * */
	private void setProgressValue(double fileProcess, double totalLength) {
		// Divides as doubles so small ratios are not truncated to 0. Example: 150000 of 250000
		// shows 60%.
		progressDlg.setMessage("下载进度:" + (int) (fileProcess / totalLength * 100) + "%");
	}
	private void initView() {
		baseLayout=(LinearLayout) findViewById(R.id.attachment_text_layout);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
	}

	/** 更新界面 */
	public void updateView() {
		String str=WAFileUtil.wafGetSaveStrFromFile(savePath, filename);
		initialData(str,filetype);
	}

	@SuppressLint("DefaultLocale")
	private void initialData(String str, String fileTpye) {
		// Lowercasing lets "HTML" or "TXT" match; a null filetype throws here.
		fileTpye=fileTpye.toLowerCase();
		if("html".equals(fileTpye)){
			baseLayout.addView(buildHtmlView(str));
		}
		else if("htm".equals(fileTpye)){
			baseLayout.addView(buildHtmlView(str));
		}
		else if("txt".equals(fileTpye)){
			baseLayout.addView(buildTextView(str));
		}
	}

	/** 获取数据 */	
	private void getData(){
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createGetAttachmentListRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse vohttpresponse) {
				// Dismissed first so every outcome below, including no matching result, hides the
				// dialog.
				progressDlg.dismiss();
				WAComponentInstancesVO resultVo = vohttpresponse
						.getmWAComponentInstancesVO();
				if (resultVo != null) {
					List<WAComponentInstanceVO> listVo = resultVo.getWaci();
					for (WAComponentInstanceVO vo : listVo) {
						if (vo != null
								&& "WA00028".equals(vo
										.getComponentid())) {
							Actions actions = vo.getActions();
							List<Action> actionList = actions.getActions();
							for (Action action : actionList) {
								if (action != null && "getAttachment".equals(action.getActiontype())) {
									ResResultVO resresulttags = action.getResresulttags();
									if (resresulttags == null)
										continue;
									int flag = resresulttags.getFlag();
									String desc = resresulttags.getDesc();
									// Flag 0 is success: each AttachmentDetailVO found is decoded,
									// converted with the platform default charset, saved over the
									// cache file, and then displayed.
									if (0 == flag) {
										List<ServiceCodeRes> listV = resresulttags
												.getServcieCodesRes().getScres();
										for (ServiceCodeRes serviceCodeRes : listV) {
											List<?> list = serviceCodeRes.getResdata().getList();
											for (Object object : list) {
												if (object != null
														&& object instanceof AttachmentDetailVO) {
													String attachmentcontent=((AttachmentDetailVO) object).getAttachmentcontent();
													String str=new String(Base64.decode(attachmentcontent, Base64.DEFAULT));
													WAFileUtil.wafSaveStrToFile(str, savePath,filename);
													updateView();
												}
											}
										}
									}
									// A non-zero flag shows the server's description to the user.
									if (0 != flag) {
										toastMsg(desc);
									}
								}

							}
						}
					}
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse vohttpresponse) {
				progressDlg.dismiss();
			}
		});
	}
	/** 创建获取附件内容VO */
	private WAComponentInstancesVO createGetAttachmentListRequestVO() {
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid("WA00028");
		Actions actions = new Actions();
		List<Action> alist = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype("getAttachment");
		ReqParamsVO rpv = new ReqParamsVO();
		List<ParamTagVO> paramslist = new ArrayList<ParamTagVO>();
		ParamTagVO ptv = new ParamTagVO("fileid", fileid);
		paramslist.add(ptv);
		rpv.setParamlist(paramslist);
		action.setParamstags(rpv);
		alist.add(action);
		actions.setActions(alist);
		waci.setActions(actions);
		waciList.add(waci);
		requestVO.setWaci(waciList);
		return requestVO;
	}

	private boolean isCacheFileExist(String attachmentCacheFilePath) {
		File cacheFile = new File(attachmentCacheFilePath);
		if (!cacheFile.exists()) {
			return false;
		}
		return true;
	}

	/**
	 * Reads the whole file at savePath plus filename and decodes it as GB2312; the buffer is sized
	 * by available(). Any exception yields empty text.
	 */
	private CharSequence getFromAssets() {
		String result = "";
		try {
			File f = new File(savePath+filename);
			InputStream in = new FileInputStream(f);
			try {
				int lenght = in.available();
				byte[] buffer = new byte[lenght];
				in.read(buffer);
				result = EncodingUtils.getString(buffer, "GB2312");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			result = "";
		}
		return result;
	}

	@SuppressLint("NewApi")
	private View buildTextView(String str){
		TextView tv=new TextView(this);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv.setText(getFromAssets());
		return tv;
	}

	/**
	 * Loads the file through a file URL, so relative links resolve against the savePath directory;
	 * content is not used. If construction throws, null is returned.
	 */
	private View buildHtmlView(String content){
		WebView webView =null;
		try {
			File fileDir = new File(savePath);
			File file = new File(fileDir, filename);
			webView = new WebView(this);
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			webView.loadUrl("file://"+file.getAbsolutePath());
		} catch (Exception e) {
		}
		return webView;
	}
	@Override
	public void onClick(View v) {
	}
	/**
	 * 得到文件的编码方式
	 */
	@SuppressWarnings("unused")
	private String getCodeString(byte[] buff){
		if(buff.length < 2){
			return "GBK";
		}

		byte b0 = buff[0];
		byte b1 = buff[1];
		if(buff[0] == (byte)0xFF && buff[1] == (byte)0xFE){
			return "UNICODE";
		}else if(buff[0] == (byte)0xFE && buff[1] == (byte)0xFF){
			return "UTF-16BE";
		}else if(buff[0] == (byte)0xEF && buff[1] == (byte)0xBB){
			return "UTF-8";
		}else {
			return "GBK";
		}

	}
}
