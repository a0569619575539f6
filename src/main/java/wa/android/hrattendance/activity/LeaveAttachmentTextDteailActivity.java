/*
 * Shows a text or HTML attachment. onCreate reads the save folder, file name, id and type from the
 * intent, then passes the name through fileNameInSaveFolder so that it stays inside the save
 * folder. If a cached file exists, updateView reads it; otherwise getData fetches the attachment,
 * stores its base64 content with WAFileUtil and then calls updateView. initialData chooses the
 * view by file type: html and htm are decoded, written to name + ".html" and loaded in a WebView,
 * while txt is decoded with a charset guessed from its first two bytes and shown in a scrolling
 * TextView.
 */
package wa.android.hrattendance.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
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
import wa.android.common.hr.activity.BaseActivity;
import wa.android.common.utils.WAFileUtil;
import wa.android.constants.WABaseServers;
import wa.android.hr.constants.ActionTypes;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.hrattendance.R;

/**
 * 文本文件
 * 
 */
public class LeaveAttachmentTextDteailActivity extends BaseActivity implements
		View.OnClickListener {

	private String savePath;
	private String filename;
	private String fileid;
	private String classid;
	private String objectid;
	private String filetype;
	private ProgressDialog progressDlg;

	/**
	 * Container that each built view is appended to; every updateView call adds one more child.
	 */
	private LinearLayout baseLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_attachment_text);

		savePath = getIntent().getStringExtra("savePath");
		// savePath must be read before this call because fileNameInSaveFolder resolves the name
		// against it.
		filename = fileNameInSaveFolder(getIntent().getStringExtra("filename"));
		fileid = getIntent().getStringExtra("fileid");
		classid = getIntent().getStringExtra("classid");
		objectid = getIntent().getStringExtra("objectId");
		filetype = getIntent().getStringExtra("filetype");

		// initView must run before updateView so that baseLayout is set when initialData adds to
		// it.
		this.initView();

		// The cache path is plain string concatenation, not File(parent, child), and the same
		// savePath and filename pair is used for saving and reading.
		if (isCacheFileExist(savePath + filename)) {
			// 打开缓存文件
			Log.v("缓存地址", savePath + filename);
			this.updateView();
		} else {
			Log.v("网络请求", "进入");
			// 从网络加载
			getData();
		}
	}

	private void initView() {

		baseLayout = (LinearLayout) findViewById(R.id.attachment_text_layout);

		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);

	}

	public void updateView() {
		// Reads back the stored string, which buildTextView and buildHtmlView decode as base64.
		String fileData = WAFileUtil.wafGetSaveStrFromFile(savePath, filename);

		this.initialData(fileData, filetype);
	}

	@SuppressLint("DefaultLocale")
	private void initialData(String fileData, String filetype) {
		// filetype must be non-null. Comparison ignores case, and any type other than html, htm or
		// txt adds nothing to the layout.
		String lowFiletype = filetype.toLowerCase();
		if ("html".equals(lowFiletype)) {
			baseLayout.addView(buildHtmlView(fileData));
		} else if ("htm".equals(lowFiletype)) {
			baseLayout.addView(buildHtmlView(fileData));
		} else if ("txt".equals(lowFiletype)) {
			baseLayout.addView(buildTextView(fileData));
		}
	}

	@Override
	public void onClick(View arg0) {

	}

	private void getData() {
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA,
				createGetAttachmentListRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();

						// Uses the same walk as the request: only component WAHRATTENDANCE and
						// action GET_ATTCHMENT are read.
						WAComponentInstancesVO mWAComponentInstancesVO = response
								.getmWAComponentInstancesVO();
						// 请求成功
						if (mWAComponentInstancesVO != null) {
							for (WAComponentInstanceVO waci : mWAComponentInstancesVO
									.getWaci()) {
								if (waci == null)
									continue;
								if (!"WAHRATTENDANCE".equals(
										waci.getComponentid()))
									continue;
								for (Action actor : waci.getActions()
										.getActions()) {

									if (actor == null)
										continue;
									if (!ActionTypes.GET_ATTCHMENT
											.equals(actor.getActiontype()))
										continue;

									ResResultVO resrt = actor
											.getResresulttags();
									if (resrt == null)
										continue;
									int flag = resrt.getFlag();
									String desc = resrt.getDesc();
									/* 查询数据成功 */
									if (flag == 0) {
										/* 取出返回结果ServiceCodeRes */
										List<ServiceCodeRes> scres = resrt
												.getServcieCodesRes().getScres();
										for (ServiceCodeRes scr : scres) {
											List mlist = scr.getResdata()
													.getList();
											for (Object obj : mlist) {
												if (obj == null)
													continue;
												if (obj instanceof AttachmentDetailVO) {
													final AttachmentDetailVO mattachmentvo = (AttachmentDetailVO) obj;
													// Each AttachmentDetailVO overwrites the same cache
													// file and then appends another view through
													// updateView.
													String base64AttachmentData = mattachmentvo
															.getAttachmentcontent();
													// 处理数据
													WAFileUtil
															.wafSaveStrToFile(
																	base64AttachmentData,
																	savePath,
																	filename);
													updateView();
												}
											}
										}

									}
									// A non-zero flag shows the server's description as a toast.
									if (flag != 0) {
										toastMsg(desc);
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
	 * One component, one action and the fileid as its only parameter.
	 */
	private WAComponentInstancesVO createGetAttachmentListRequestVO() {
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> components = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentWA = new WAComponentInstanceVO();

		componentWA.setComponentid("WAHRATTENDANCE");

		// Actions start
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();

		action.setActiontype(ActionTypes.GET_ATTCHMENT);

		ReqParamsVO paramsTags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();

		paramList.add(new ParamTagVO("fileid", fileid));
		paramsTags.setParamlist(paramList);
		action.setParamstags(paramsTags);

		actionList.add(action);
		actions.setActions(actionList);
		componentWA.setActions(actions);

		components.add(componentWA);

		requestVO.setWaci(components);

		return requestVO;
	}

	private boolean isCacheFileExist(String path) {
		File f = new File(path);
		if (f.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Keeps the name unchanged only if its canonical path lies under the canonical save folder;
	 * otherwise, or on IOException, only its last path component is kept. For example, savePath
	 * "/data/x" and name "../y.txt" give "y.txt". A null name stays null, and a null savePath
	 * resolves against the working directory.
	 */
	private String fileNameInSaveFolder(String name) {
		if (name == null) {
			return null;
		}
		File base = new File(savePath == null ? "" : savePath);
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = new File(base, name).getCanonicalPath();
			// A separator is appended so that a sibling such as "/data/xy" is not taken to be
			// inside "/data/x".
			if (targetPath.startsWith(basePath.endsWith(File.separator) ? basePath
					: basePath + File.separator)) {
				return name;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new File(name).getName();
	}

	@SuppressLint("NewApi")
	private View buildTextView(String data) {

		// The stored text is base64; the bytes are then decoded with the charset that
		// getCodeString picks.
		byte[] bytes = Base64.decode(data, Base64.DEFAULT);
		String strs = "";
		// Newer SDKs use the String(byte[], Charset) constructor. Older ones use a CharsetDecoder,
		// which throws on malformed input; in that case an empty string is shown.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			strs = new String(bytes, Charset.forName(getCodeString(bytes)));
		} else {
			try {
				strs = Charset.forName(getCodeString(bytes)).newDecoder()
						.decode(ByteBuffer.wrap(bytes)).toString();
			} catch (CharacterCodingException e) {
				e.printStackTrace();
			}
		}

		char[] message = strs.toCharArray();
		TextView textview = new TextView(this);
		textview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		textview.setMovementMethod(ScrollingMovementMethod.getInstance());
		textview.setText(message, 0, message.length);// 设置TextView显示的内容
		return textview;
	}

	private View buildHtmlView(String data) {

		WebView webView = null;
		try {
			byte[] dataBytes = Base64.decode(data, Base64.DEFAULT);
			String path = savePath;
			File saveFile = new File(path, filename + ".html");
			FileOutputStream outStream = new FileOutputStream(saveFile);
			outStream.write(dataBytes);
			outStream.close();

			webView = new WebView(this);
			webView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			webView.loadUrl("file://" + saveFile.getAbsolutePath());

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while decoding, writing or creating the view yields a blank View, so
			// initialData still adds a child.
			return new View(this);
		}

		return webView;
	}

	/**
	 * Checks byte-order marks: FF FE gives the name UNICODE, FE FF gives UTF-16BE, and EF BB (the
	 * first two bytes of the UTF-8 mark) gives UTF-8. Fewer than two bytes, or no mark, falls back
	 * to GBK.
	 */
	private String getCodeString(byte[] b) {
		if (b.length < 2)
			return "GBK";
		if (b[0] == (byte) 0xFF && b[1] == (byte) 0xFE)
			return "UNICODE";
		if (b[0] == (byte) 0xFE && b[1] == (byte) 0xFF)
			return "UTF-16BE";
		if (b[0] == (byte) 0xEF && b[1] == (byte) 0xBB)
			return "UTF-8";
		return "GBK";
	}

}
