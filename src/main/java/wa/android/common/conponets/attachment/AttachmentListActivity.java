/*
 * Shows a list of attachments passed in by intent, one row per attachment with its name, size in
 * KB and type icon, and opens the chosen file in response to a tap. Image, HTML and text types
 * open in AttachmentDetailActivity; other types open in another app through an ACTION_VIEW intent.
 * A tap passes a size limit from shared preferences and the MIME and handler checks, and then uses
 * a cached copy if one exists. Otherwise forattachdata sends a request built by
 * createGetAttachmentRequestVO and writes the Base64 content from the matching component and
 * action to the app cache before opening it. The component id and action type set in initialData
 * are used both to build the request and to filter the response.
 */
package wa.android.common.conponets.attachment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import com.brinemex.u8ma.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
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

import wa.android.common.App;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * Reads its input from the intent extras under the three keys below; the list key must hold a
 * parcelable list of OPListItemViewData.
 */
public class AttachmentListActivity extends BaseActivity {
	
	/**
	 * Extra key for the component id sent in attachment requests and matched in responses; without
	 * it a fixed default id is used.
	 */
	public static String WA_ATTACHLIST_CONPONIDKEY = "attachlist.listconponetkey";
	/**
	 * Extra key for the row list: text1 is the shown name, text2 the size in KB, text3 the file
	 * type, text4 the download flag and text5 the server file id.
	 */
	public static String WA_ATTACHLIST_LISTKEY = "attachlist.listkey";
	/**
	 * Extra key for the action type, which defaults to ActionTypes.GETATTACHMENT when absent.
	 */
	public static String WA_ATTACHLIST_ACTIONTYPEKEY = "attachlist.listactionkey";
	
	private List<OPListItemViewData> attachmentListData;
	private WADetailView detailView;
	private View nodataPanel;  //无数据显示
	private ProgressDialog progressDlg = null;//对话框
	private String waiConponetId = "";
	private String waiActionType = "";
	/**
	 * App cache directory where files for AttachmentDetailActivity are saved and looked up.
	 */
	private String saveIconPath = "";
	/**
	 * Cache file name of the last tapped attachment; the tap handler sets it and the download
	 * callback saves under it.
	 */
	private String proiconName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Views come first because updateAttachmentListView, reached from initialData, adds rows
		// to detailView.
		initialViews();
		initialData();
	}
	/**
	 * 初始化
	 */
	private void initialViews(){
		setContentView(R.layout.activity_attachmentlist_crm);
		progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
        progressDlg.setIndeterminate(true);
        // Not cancelable, so it stays on screen until one of the request callbacks in
        // forattachdata dismisses it.
        progressDlg.setCancelable(false);
        detailView = (WADetailView) findViewById(R.id.attachmentlist_detailView);
	}
	/**
	 * 显示数据
	 */
	private void initialData(){
		attachmentListData = new ArrayList<OPListItemViewData>();
		// The list from the intent fixes the rows, and each row's index in it is captured for its
		// click handler.
		attachmentListData = getIntent().getParcelableArrayListExtra(WA_ATTACHLIST_LISTKEY);
		Bundle bundle = getIntent().getExtras();
		waiConponetId = bundle.getString(WA_ATTACHLIST_CONPONIDKEY);
		// The fallback id is what both the request and the response filter then use.
		if(waiConponetId == null){
			waiConponetId = "WA00015";
		}
		waiActionType = bundle.getString(WA_ATTACHLIST_ACTIONTYPEKEY);
		if(waiActionType == null){
			waiActionType = ActionTypes.GETATTACHMENT;
		}
		saveIconPath = WAFileUtil.wafGetAppCachePath(this);
		proiconName = "prodetailicon";
		
		updateAttachmentListView();
	}
	
	/**
	 * 更新附件列表视图
	 */
	public void updateAttachmentListView() {

		WADetailGroupView bgView = new WADetailGroupView(this);
		// Builds one name/value/icon row per attachment, all inside a single group.
		for(int i = 0; i < attachmentListData.size(); i++){
			final OPListItemViewData attachItem = attachmentListData.get(i);
			WADetailRowView bkView = new WADetailRowView(this,WADetailRowView.RowType.NAME_VALUE_ICON_ICON);
			final String fileid = attachItem.getText1();
			final String filesize = attachItem.getText2();
			final String fileflag = attachItem.getText3();
			final int position = i;
			bkView.setName(fileid);
			// Size is shown as given plus a suffix, so "120" is shown as "120KB".
			bkView.setValue(filesize + "KB");
			// The icon is chosen by the lower-cased file type.
			bkView.setIconDes(fileflag.toLowerCase());
			bkView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The limit is in KB and defaults to 500 when unset. With the default, a 620
					// KB file is refused and a 480 KB file continues; an empty or null size skips
					// the check.
					String flagPreference = getSharedPreferences("attsize_settings", 0).getString("attsize", "500");
					if (!(filesize == null || filesize.equals(""))&& Double.parseDouble(filesize) > Double.parseDouble(flagPreference)) {
						toastMsg("文件大小超过"+flagPreference+"KB，请到PC端查看");
					}else{
					boolean canOpen = true;
					// In-app types need no outside handler. Other types must map to a MIME type
					// and resolve to at least one activity for ACTION_VIEW of that type, or only a
					// toast is shown.
					if(!useInternalActivity(fileflag)){
						String mimeType = getMIMEType(fileflag);
						if("".equals(mimeType)){
							toastMsg("文件类型不支持，请到PC端查看。");
							canOpen = false;
						}else{
							Intent intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW);
							intent.setType(mimeType);
														
							List<ResolveInfo> list = getPackageManager().queryIntentActivities(
									intent, 0);
							if (list.size() == 0) {
								canOpen = false;
								toastMsg("手机无法打开该文件，请到PC端查看。");
							}
						}
					}
					
					if(canOpen){
						// The name joins the prefix, the server file id and the shown name; id 88
						// and name a.png give prodetailicon88a.png.
						proiconName = "prodetailicon" + attachmentListData.get(position).getText5() + fileid;
						boolean icoisExist = false;
						// Adds a separator only when the cache path lacks a trailing slash.
						if (saveIconPath.endsWith("/")) {
							icoisExist = WAFileUtil.wafIsFileExist(saveIconPath + proiconName);
						}else {
							icoisExist = WAFileUtil.wafIsFileExist(saveIconPath + "/" + proiconName);
						}
						
						// A cached copy under proiconName is opened without contacting the server.
						if (icoisExist) {
							if(!useInternalActivity(fileflag)){
								//调用系统打开
								String mimeType = getMIMEType(fileflag);
								Intent intent = new Intent();
								intent.setAction(android.content.Intent.ACTION_VIEW);
								intent.setType(mimeType);
								startActivity(intent);
							}else{
								Intent intent = new Intent();
								intent.setClass(AttachmentListActivity.this, AttachmentDetailActivity.class);
								intent.putExtra("attach.type", "attach.type.file");
								intent.putExtra("attach.type.filename", proiconName);
								intent.putExtra("attach.type.filetype", fileflag);
								intent.putExtra("attach.filepath", saveIconPath);
								startActivity(intent);
							}
						}else{
							//本地已存在就直接打开，否则向服务器获取
							String fileFullPath = fileflag + "_" +attachmentListData.get(position).getText5()+ "." + fileflag;
							fileFullPath = WAFileUtil.wafGetAppCachePath(AttachmentListActivity.this) + fileFullPath;
							File file = new File(fileFullPath);
							if(file.exists()){
								openFileByMime(fileFullPath,fileflag);
							}else{
								//从服务器获取
								forattachdata(attachItem.getText5(),attachItem.getText4(),fileflag,fileid);
							}
							
						}
					}
					}
				}
			});
			bgView.addRow(bkView);
		}
		detailView.addGroup(bgView);
		// The single group of rows needs no header.
		detailView.getGroup(0).hideGroupHeader();
		
		showNoDataPanel(attachmentListData.size());
	}

	/**
	 * 显示无数据panel
	 * @param size
	 */
	private void showNoDataPanel(int size){
		nodataPanel = findViewById(R.id.nodataPanel);
		// With no rows the detail view is hidden and the panel shown; otherwise only the panel is
		// hidden.
		if(size == 0){
			detailView.setVisibility(View.GONE);
			nodataPanel.setVisibility(View.VISIBLE);
		}else{
			nodataPanel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 向服务器获取附件内容并打开
	 * @param fileid
	 * @param downflag
	 * @param filetype
	 * @param filename
	 */
	private void forattachdata(final String fileid,final String downflag,final String filetype,final String filename){	

        // Shown before the request and dismissed first thing in either callback.
        progressDlg.show();
        App.Log('d',AttachmentListActivity.class, "get AttachmentActivity");
		final String serverAddress = Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA;
		requestVO(serverAddress, createGetAttachmentRequestVO(fileid,downflag),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						
						WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
						// A response without component instances ends handling with a toast.
						if(componentinstancesVO == null) {
							App.Log('e',AttachmentListActivity.class, "componentinstancesVO in resResultVO is null ! ");
							toastMsg("没有返回数据");
							return;
						}
						
						List<WAComponentInstanceVO> waComponentInstanceList = componentinstancesVO.getWaci();
						for(WAComponentInstanceVO waComponentInstanceVO:waComponentInstanceList){
							if(waComponentInstanceVO == null) {
								continue;
							}
							
							// Only instances with the requested component id are processed, and
							// below them only actions with the requested action type.
							if(!waiConponetId.equals(waComponentInstanceVO.getComponentid()) ) {
								continue;
							}
							
							List<Action> actionList = waComponentInstanceVO.getActions().getActions();
							for(Action subAccount:actionList){
								if(subAccount == null) {
									continue;
								}
								
								if(!waiActionType.equals(subAccount.getActiontype())) {
									continue;
								}
								
								ResResultVO resResultVO = subAccount.getResresulttags();
								if(resResultVO == null) {
									App.Log('e',AttachmentListActivity.class, "resResultVO is null ! ");
									toastMsg("返回数据为空");
									continue;
								}
									
								// A flag of 0 means success; any other flag shows a failure toast
								// and moves on to the next action.
								int flag = resResultVO.getFlag();
								resResultVO.getDesc();
								if (flag == 0) {
									List<ServiceCodeRes> servcieCodesRes = resResultVO.getServcieCodesRes().getScres();
									for(ServiceCodeRes serviceCodeRes:servcieCodesRes){
										// Result lists may hold any objects; only
										// AttachmentDetailVO entries carry content, and each one
										// found is saved and opened.
										List<?> list = serviceCodeRes.getResdata().getList();
										Iterator<?> it = list.iterator();
										while (it.hasNext()){
											Object obj = it.next();
											if(obj == null) continue;
											if (obj instanceof AttachmentDetailVO) {
												String retcontent = ((AttachmentDetailVO)obj).getAttachmentcontent();
												if(!useInternalActivity(filetype)){
													// The Base64 content is decoded and written under
													// the same type_id.type name the tap handler checks,
													// so a later tap opens it without a request.
													byte[] data = Base64.decode(retcontent, Base64.DEFAULT);
													String fileFullPath = filetype + "_" +fileid+ "." + filetype;
													fileFullPath = WAFileUtil.wafGetAppCachePath(AttachmentListActivity.this) + fileFullPath;
													File file = new File(fileFullPath);
													try {
														// If the file already exists this returns false, and
														// the stream below then overwrites it.
														file.createNewFile();
														FileOutputStream fos = new FileOutputStream(file);
														try {
															fos.write(data);
														} finally {
															fos.close();
														}
														openFileByMime(fileFullPath,filetype);
														
													
													} catch (Exception e) {
														file.delete();
														toastMsg("打开失败！");
													}
													
												}else{
													// Images are saved as decoded bytes, while HTML and
													// text keep the content string as returned, both
													// under proiconName.
													if(WAFileUtil.isImage(filetype)){
														WAFileUtil.wafSaveBytesToFile(Base64.decode(retcontent, Base64.DEFAULT),saveIconPath ,proiconName);
													}else{
														WAFileUtil.wafSaveStrToFile(retcontent,saveIconPath ,proiconName);
													}
	
													Intent intent = new Intent();
													intent.setClass(AttachmentListActivity.this, AttachmentDetailActivity.class);
													intent.putExtra("attach.type", "attach.type.file");
													intent.putExtra("attach.type.filename", proiconName);
													intent.putExtra("attach.type.filetype", filetype);
													intent.putExtra("attach.filepath", saveIconPath);
													startActivity(intent);
												}
	
											}
										}
									}
	
								} 
								if(flag != 0){
									toastMsg("打开失败！");
									continue;
								}
								// Reached after each action with flag 0 has been handled.
								App.Log('w',AttachmentListActivity.class, "unknown error happend when getAttachent");
							}
						}
					};

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						App.Log('d',AttachmentListActivity.class, "AttachmentActivity fail responsed");
						progressDlg.dismiss();
					}

				});

	}
	
	/**
	 * 拼接获取附件方法的request数据
	 */
	public  WAComponentInstancesVO createGetAttachmentRequestVO(String fileid,String downflag)	{
		// Wraps one component instance holding one action. Its parameters are the group and user
		// ids from preferences, then the file id, the download flag and a fixed start position, in
		// that order.
		WAComponentInstancesVO componentInstancesVO=new WAComponentInstancesVO();
		List<WAComponentInstanceVO> list=new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponentInstanceVO=new WAComponentInstanceVO();
		waComponentInstanceVO.setComponentid(waiConponetId);
		Actions actions=new Actions();
		List<Action> actionList=new ArrayList<Action>();
		Action action=new Action();
		action.setActiontype(waiActionType);
		ReqParamsVO reqParamsVO=new ReqParamsVO();
		List<ParamTagVO> paramTaglist=new ArrayList<ParamTagVO>();
		String GROUP_ID = readPreference("GROUP_ID");
		String USER_ID = readPreference("USER_ID");
		
		ParamTagVO paramTagVO = new ParamTagVO("groupid",GROUP_ID);
		paramTaglist.add(paramTagVO);
		paramTagVO = new ParamTagVO("usrid",USER_ID);
		paramTaglist.add(paramTagVO);
		paramTagVO = new ParamTagVO("fileid",fileid);
		paramTaglist.add(paramTagVO);
		paramTagVO = new ParamTagVO("downflag",downflag);
		paramTaglist.add(paramTagVO);
		paramTagVO = new ParamTagVO("startposition","9800");
		paramTaglist.add(paramTagVO);
		reqParamsVO.setParamlist(paramTaglist);
		
		action.setParamstags(reqParamsVO);
		actionList.add(action);
		actions.setActions(actionList);
		
		waComponentInstanceVO.setActions(actions);
		list.add(waComponentInstanceVO);
		componentInstancesVO.setWaci(list);
		return componentInstancesVO;
		
	}
	
	/**
	 * 根据 文件后缀名得到对应的MimeType
	 */
	@SuppressLint("DefaultLocale")
	private String getMIMEType(String formatName){
		// The empty string means unsupported; the tap handler refuses such types. Matching ignores
		// case, so "PDF" gives application/pdf.
		String mimeType = "";
		String fileFormat = formatName.toLowerCase();
		
		if("".equals(fileFormat)){
			//none
		}else if("jpg".equals(fileFormat) || "jpeg".equals(fileFormat)){
			mimeType = "image/jpeg";
		}else if("png".equals(fileFormat)){
			mimeType = "image/png";
		}else if("bmp".equals(fileFormat)){
			mimeType = "image/bmp";
		}else if("doc".equals(fileFormat)){
			mimeType = "application/msword";
		}else if("docx".equals(fileFormat)){
			mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		}else if("html".equals(fileFormat) || "htm".equals(fileFormat)){
			mimeType = "text/html";
		}else if("ppt".equals(fileFormat)){
			mimeType = "application/vnd.ms-powerpoint";
		}else if("pptx".equals(fileFormat)){
			mimeType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
		}else if("null".equals(fileFormat)){
			mimeType = "";
		}else if("xls".equals(fileFormat)){
			mimeType = "application/vnd.ms-excel";
		}else if("xlsx".equals(fileFormat)){
			mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		}else if("pdf".equals(fileFormat)){
			mimeType = "application/pdf";
		}else if("txt".equals(fileFormat)){
			mimeType = "text/plain";
		}
		return mimeType;
	}
	
	/**
	 * 指定哪些格式用应用内浏览
	 * @param formatName
	 * @return
	 */
	private boolean useInternalActivity(String formatName){
		// Returns true only for jpg, jpeg, bmp, html, htm, txt and png in any case; anything else,
		// including an empty type, opens in another app.
		String fileFormat = formatName.toLowerCase();
		
		if("".equals(fileFormat)){
		}else if("jpg".equals(fileFormat) ){
			return true;
		}else if("jpeg".equals(fileFormat)){
			return true;
		}else if("bmp".equals(fileFormat)){
			return true;
		}else if("html".equals(fileFormat)){
			return true;
		}else if("htm".equals(fileFormat)){
			return true;
		}else if("txt".equals(fileFormat)){
			return true;
		}else if("png".equals(fileFormat)){
			return true;
		}
		return false;
	}
	
	@Override
	protected void initActionBar() {
		// Runs the base setup before setting the title and the up button on actionBar.
		super.initActionBar();
		
		actionBar.setTitle("附件列表");
		actionBar.showUpButton(true);
	}
	
	/**
	 * Opens a cached file in another app. It gets a content URI from FileUtils.getFileUri, finds
	 * activities for the MIME type, grants each of them read and write access to the URI, then
	 * starts the view intent; with no handler only a toast appears.
	 */
	private void openFileByMime(String filePath,String filetype) {  
		Intent intent = new Intent();    
		intent.setAction(android.content.Intent.ACTION_VIEW);  
		//get File instance
		File file = new File(filePath);
		Uri uri = null;
		//get uri from file
		uri = FileUtils.getFileUri(this, file);
		
		//get File type
		intent.setType(getMIMEType(filetype));
		
		//query activities that can open this type
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(
				intent, 0);
		boolean canOpen = true;
		if (list.size() == 0) {
			canOpen = false;
			toastMsg("手机无法打开该文件，请到PC端查看。");
		}else{
			//逐个给可打开的activity授予文件读写权限
			for (ResolveInfo resolveInfo : list) {
			    String packageName = resolveInfo.activityInfo.packageName;
			    // Grants go to every matching package, because the user may pick any of them from
			    // the chooser.
			    grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
			intent.setDataAndType(uri, getMIMEType(filetype));
			// The flags on the intent also pass the access to whichever activity is started.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivity(intent);
		}
		  
	}  
	
}
