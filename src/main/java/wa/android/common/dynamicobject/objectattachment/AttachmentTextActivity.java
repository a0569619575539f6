/*
 * Shows a text or HTML attachment, using a cached copy at savePath plus filename when one exists
 * and otherwise fetching it from the server. onCreate reads the intent extras into fields and
 * builds the views. It then either calls updateView directly or calls getData, whose callback
 * writes the content to the cache and then calls updateView. updateView reads the cached string
 * back, and initialData adds a WebView that loads the cached file for html and htm, or a scrolling
 * TextView for txt. The fields savePath, filename and filetype are shared by every step, so
 * onCreate must set them before anything else runs.
 */
package wa.android.common.dynamicobject.objectattachment;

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
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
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

import wa.android.common.R;
import wa.android.common.activity.BaseDetailActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.utils.WAFileUtil;
import wa.android.constants.WABaseServers;
import wa.framework.component.network.VOHttpResponse;

public class AttachmentTextActivity extends BaseDetailActivity implements View.OnClickListener{
	private String fileid;
	private String classid;
	private String objectid;
	private LinearLayout baseLayout;
	/**
	 * onCreate joins savePath and filename by plain concatenation, while buildHtmlView uses new
	 * File(savePath, filename), so both name the same file when savePath ends with a separator.
	 */
	private String savePath;
	private String filename;
	/**
	 * Compared case-insensitively; only html, htm and txt add a view, and any other type leaves
	 * baseLayout empty.
	 */
	private String filetype;
	/**
	 * Created in initView, shown by getData and dismissed in both request callbacks.
	 */
	private ProgressDialog progressDlg;
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		// The title comes from its own extra, not from filename.
		actionBar.setTitle(getIntent().getStringExtra("fileattachmentname"));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachment_text);

		savePath=getIntent().getStringExtra("savePath");
		filename=getIntent().getStringExtra("filename");
		fileid=getIntent().getStringExtra("fileid");
		classid=getIntent().getStringExtra("classid");
		objectid=getIntent().getStringExtra("objectId");
		filetype=getIntent().getStringExtra("filetype");
		// initView must run before either branch, because getData shows progressDlg and updateView
		// adds to baseLayout.
		initView();
		if (!isCacheFileExist(savePath+filename)) {
			Log.v("网络请求", "进入");
			getData();
		}else {
			Log.v("缓存地址", savePath+filename);
			updateView();
		}
		
		
	}
	
	

	private void initView(){
		baseLayout=(LinearLayout) findViewById(R.id.attachment_text_layout);
		progressDlg = new ProgressDialog(AttachmentTextActivity.this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
	}
	/**
	 * Reads the content back from the cache file instead of taking it from the network response,
	 * so the file must already be written.
	 */
	public void updateView(){
		initialData(WAFileUtil.wafGetSaveStrFromFile(savePath, filename), filetype);
	}
	@SuppressLint("DefaultLocale")
	private void initialData(String str,String fileType){
		fileType=fileType.toLowerCase();
		if ("html".equals(fileType)) {
			// buildHtmlView ignores str and loads the cached file from disk.
			baseLayout.addView(buildHtmlView(str));
		}else if("htm".equals(fileType)){
			baseLayout.addView(buildHtmlView(str));
		}else if ("txt".equals(fileType)) {
			baseLayout.addView(buildTextView(str));
		}
	}
	
	private void getData() {
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(AttachmentTextActivity.this) + WABaseServers.SERVER_SERVLET_WA, 
				createGetAttachmentListRequestVO(), new WABaseActivity.OnVORequestedListener() {
					
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO componentInstancesVO = response.getmWAComponentInstancesVO();
						if(componentInstancesVO != null) {
							List<WAComponentInstanceVO> componentInstanceVOs = componentInstancesVO.getWaci();
							// Walks the response down to the WACRMATTACHMENT component and its
							// getCRMObjectAttachment action, skipping every other component and
							// action.
							for(WAComponentInstanceVO componentInstanceVO:componentInstanceVOs) {
								if(componentInstanceVO != null && "WACRMATTACHMENT".equals(componentInstanceVO.getComponentid())) {
									List<Action> actionList = componentInstanceVO.getActions().getActions();
									for(Action action:actionList) {
										if(action != null && "getCRMObjectAttachment".equals(action.getActiontype())) {
											ResResultVO resResultTags = action.getResresulttags();
											if(resResultTags == null) 
												continue;
											int flag = resResultTags.getFlag();
											String desc = resResultTags.getDesc();
											
											// A flag of 0 is handled as success; any other flag
											// shows desc as a toast.
											if(flag == 0) {		
												List<ServiceCodeRes> serviceCodeResList = resResultTags.getServcieCodesRes().getScres();
												for(ServiceCodeRes serviceCodeRes:serviceCodeResList) {
													List<Object> list = serviceCodeRes.getResdata().getList();
													// Each AttachmentDetailVO is written to the same
													// cache file and followed by updateView, which
													// appends one more view to baseLayout each time.
													for(Object obj:list) {
														if(obj == null || !(obj instanceof AttachmentDetailVO)) continue;
														
														AttachmentDetailVO attachmentDetailVO = (AttachmentDetailVO)obj;
														String attachmentContent=attachmentDetailVO.getAttachmentcontent();
														// html content arrives Base64-encoded and is cached decoded
														if (filetype!=null&&("html".equals(filetype.toLowerCase())||"htm".equals(filetype.toLowerCase()))) {
															attachmentContent=new String(Base64.decode(attachmentContent,Base64.DEFAULT));
														}
														// Saving must come before updateView, which reads
														// this file rather than attachmentContent.
														WAFileUtil.wafSaveStrToFile(attachmentContent, savePath, filename);
														
														updateView();
													}
												}
											}
											
											if(flag != 0) {
												toastMsg(desc);
											}
										}
									}
								}
							}
						}
					}
					
					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						// On failure only the dialog is dismissed, and no view is added.
						progressDlg.dismiss();
					}
				});
	}
	
	/**
	 * Builds a request with one WACRMATTACHMENT component holding one getCRMObjectAttachment
	 * action whose params are the classid, objectid and fileid taken from the intent.
	 */
	private WAComponentInstancesVO createGetAttachmentListRequestVO() {
		
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> componentInstanceVOs = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentInstanceVO = new WAComponentInstanceVO();
		componentInstanceVO.setComponentid("WACRMATTACHMENT");
		
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype("getCRMObjectAttachment");
		
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		List<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		ParamTagVO classidepTag = new ParamTagVO("classid", classid);
		paramList.add(classidepTag);
		ParamTagVO objectidepTag = new ParamTagVO("objectid", objectid);
		paramList.add(objectidepTag);
		ParamTagVO fileidepTag = new ParamTagVO("fileid", fileid);
		paramList.add(fileidepTag);
		reqParamsVO.setParamlist(paramList);
		
		action.setParamstags(reqParamsVO);
		actionList.add(action);
		actions.setActions(actionList);
		componentInstanceVO.setActions(actions);
		componentInstanceVOs.add(componentInstanceVO);
		requestVO.setWaci(componentInstanceVOs);
		
		return requestVO;
	}
	
	/**
	 * Only existence is checked, so an empty file counts as cached and no request is made.
	 */
	private boolean isCacheFileExist(String cacheFilePath) {
		File file = new File(cacheFilePath);

		if(!file.exists()) {
			return false;
		}
		
		return true;
	}
	
	@SuppressLint("NewApi")
	private View buildTextView(String str){
        TextView textView= null;
        String code="";
        int sdkVersion = Build.VERSION.SDK_INT;
        // The cached txt content is still Base64; the decoded bytes are also what getCodeString
        // inspects to choose the charset.
        byte[] result=Base64.decode(str,Base64.DEFAULT);
        // Above SDK 10 the String constructor replaces malformed bytes. Otherwise a CharsetDecoder
        // is used, which by default reports malformed input as CharacterCodingException, and then
        // code stays empty and the TextView shows nothing.
        if (sdkVersion>10) {
            code=new String(result, Charset.forName(getCodeString(result)));
		}else {      
			try {
				CharBuffer cb=Charset.forName(getCodeString(result)).newDecoder().decode(ByteBuffer.wrap(result));
				code=cb.toString();
			} catch (CharacterCodingException e) { 
				e.printStackTrace();
			}
        }
        
		// Passing a char array with an explicit range sets the whole decoded text.
		char[] chars = code.toCharArray();
		textView = new TextView(this);
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
		textView.setText(chars, 0, chars.length);
		return textView;

	}
	
	private View buildHtmlView(String content){  
        WebView webView = null;  
        try {  
        	File file = new File(savePath,filename);  
            webView = new WebView(this);  
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));  
    		// Renders the decoded HTML from the cache file through a file URL, so relative links
    		// resolve against the cache directory.
    		webView.loadUrl("file://" + file.getAbsolutePath()); 
        } catch (Exception e) {}  
        return webView;  
	}
	
	
	// guesses the charset from the byte order mark, defaulting to GBK
	private String getCodeString(byte[] bt){
        // With fewer than two bytes there is no byte order mark to test, so GBK is assumed.
        if (bt.length<2) {  
            return "GBK";  
        }  
        byte b0 = bt[0];  
        byte b1 = bt[1];    
        // Bytes are signed, so -1 and -2 are 0xFF 0xFE; for example, a file starting FF FE returns
        // UNICODE, FE FF returns UTF-16BE, and EF BB, the start of the UTF-8 mark, returns UTF-8.
        if ((b0==-1)&&(b1==-2) ) {  
            return "UNICODE";  
        }  
        if ((b0==-2)&&(b1==-1)) {  
            return "UTF-16BE";  
        }  
        if((b0==-17)&&(b1==-69)){  
            return "UTF-8";  
        }  
        return "GBK"; 
	}
	/**
	 * Required by View.OnClickListener; it is empty, so clicks do nothing.
	 */
	@Override
	public void onClick(View v) {
		
	}

}
