/*
 * Shows a task's attachments as a scrollable list of rows with name, size and type icon. The
 * attachments arrive as a serialized list under "taskAttachmentList". Tapping a row reuses a
 * cached copy in the app cache directory when its length matches the attachment's totalsize.
 * Otherwise the file is downloaded through the WA00002 attachment request, in 100000-byte pieces
 * when totalsize is known or in one request when it is not. Once complete, jpg, jpeg, bmp and png
 * files open in the in-app image pager with the image list built in onCreate, and other types open
 * in an external viewer chosen by MIME type.
 */
package wa.android.task.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinemex.u8ma.filemanager.MAFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.AttachmentDetailVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.objectattachment.ImageViewPagerActivity;
import wa.android.common.utils.NetConnectUntil;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.mtr.activity.BaseActivity;
import wa.android.mtr.constants.ActionTypes;
import wa.android.task.data.TaskAttachmentData;
import wa.android.u8.mtr.R;
import wa.android.ui.audioplay.AudioPlayManager;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

public class TaskAttachmentListActivity extends BaseActivity{
	public static final String FUJIAN_LIST = "附件列表";
	private List<TaskAttachmentData> mTaskAttachmentList;
	//图片信息的集合，图片附件通过ViewPager查看
	ArrayList<Map<String, String>> mImageItemDatas = new ArrayList<Map<String,String>>();
	private AudioPlayManager audioPlayManager;
	
	/**
	 * Dismissing here and in onResume keeps the inherited progress dialog from staying on screen
	 * after the activity leaves for a viewer and comes back.
	 */
	protected void onStop() 
	{
		super.onStop();
		if(maProgressDialog!=null)maProgressDialog.dismiss();
	};
	@Override
	protected void onResume() {
		super.onResume();
		if(maProgressDialog !=null)maProgressDialog.dismiss();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_attachment_mtr);
		setProgressBarBase(FUJIAN_LIST,null,false);
		audioPlayManager = AudioPlayManager.getInstance();
		
		mTaskAttachmentList = ((List<TaskAttachmentData>) getIntent().getSerializableExtra("taskAttachmentList"));
		
		// Collects image attachments in list order; openInnerFile later matches each map's fileid
		// to pick the pager's starting index.
		if(mTaskAttachmentList!=null&&mTaskAttachmentList.size()>0)
			for(int i=0;i<mTaskAttachmentList.size();i++){
				TaskAttachmentData data = mTaskAttachmentList.get(i);
				if(WAFileUtil.isImage(data.getFileType())){					
					Map<String, String> item = new HashMap<String, String>();
					item.put("fileid", data.getFileId());
					item.put("filetype", data.getFileType());
					item.put("totalsize", data.getTotalsize());
					item.put("fileSize", data.getFileSize());
					mImageItemDatas.add(item);
				}
			}
		
		updateView(mTaskAttachmentList);
	}

	@Override
	protected void initActionBar()
	{
		super.initActionBar();
		actionBar.setTitle("附件详细");
		actionBar.showUpButton(true);
	}
	
	/**
	 * Builds one custom row per attachment into a single group and adds it to the scroll view;
	 * each row's click handler captures its own TaskAttachmentData.
	 */
	private void updateView(List<TaskAttachmentData> list)
	{
		ScrollView detailScrollView = (ScrollView)findViewById(R.id.taskAttachment_detailScrollView);
		WADetailView detailView = new WADetailView(this);
		WADetailGroupView groupView = new WADetailGroupView(this);
		for (final TaskAttachmentData data:list)
		{
			WADetailRowView rowView = new WADetailRowView(this, WADetailRowView.RowType.CUSTOMIZE);
			View customView = this.getLayoutInflater().inflate(R.layout.taskattachment_detail_item_style_1_mtr, null);
			TextView nameTextView = (TextView)customView.findViewById(R.id.taskattachment_itemstyle1_nameTextView);
			TextView sizeTextView = (TextView)customView.findViewById(R.id.taskattachment_itemstyle1_sizeTextView);
			ImageView typeImageView = (ImageView)customView.findViewById(R.id.taskattachment_itemstyle1_typeImageView);
			
			nameTextView.setText(data.getFinename());
			// fileSize is shown with the attachmentSizeUnit string; elsewhere it is multiplied by
			// 1024 and compared with 2048, so it is read in kilobytes.
			sizeTextView.setText(data.getFileSize()+getString(R.string.attachmentSizeUnit));
			typeImageView.setBackgroundResource(getTypeDrawable(data.getFileType()));
			
			customView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Types not opened in-app are checked before any download: an empty MIME type,
					// or no activity resolving ACTION_VIEW for it, stops here with a toast, so no
					// file is fetched that no app could open.
					if(!useInternalActivity(data.getFileType())){
						String mimeStr = WAFileUtil.getMIMEType(data.getFileType());
						if("".equals(mimeStr)){
							toastMsg("文件类型不支持，请到PC端查看。");
							return;
						}else{
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setType(mimeStr);
							PackageManager pm = getPackageManager();
							List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);
							if(resInfos.size() == 0){
								toastMsg("手机无法打开该文件，请到PC端查看。");
								return;
							}
						}
					}
					
				       // 生成默认文件名
					final String F_DIRPATH = WAFileUtil.wafGetAppCachePath(TaskAttachmentListActivity.this);
					// The cache name depends only on file id and type, e.g. id "A1" with type
					// "pdf" gives task_A1.pdf, so the same attachment maps to the same cached file
					// on every tap.
					final String F_FILENAME = "task_"+data.getFileId()+"." + data.getFileType() ;
					
					
					//检查文件是否存在
					//(文件长度和totalsize相同)
					String filepath = F_DIRPATH + F_FILENAME ;
					File file = new File(filepath);
					
					// A cached file is reused only when its length matches totalsize, so a partly
					// written file is downloaded again. A missing totalsize is read as 0, as in
					// downloadFile.
					if(file.exists() &&
							MAFileManager.getInstance().checkFileValid(filepath
							, Long.parseLong(data.getTotalsize() == null ? "0" : data.getTotalsize()))){
						if(useInternalActivity(data.getFileType())){
							openInnerFile(data,F_DIRPATH, F_FILENAME);
						}else{
							openFileByMime(filepath,data.getFileType());
						}
					}
					else{//如果文件不存在，从网络下载下来再处理

						int connectedType = NetConnectUntil.getNetConnectType(TaskAttachmentListActivity.this);
						// Only a fileSize above 2048 on connection type 0 asks for confirmation:
						// "3000" on type 0 shows the dialog, while "1500", or any other connection
						// type, downloads at once; cancelling does nothing.
						if(Float.parseFloat(data.getFileSize()) > 2048 && connectedType == 0)//如果文件超过2M并且为移动网络则提示用户
						{
							
							MADialog.show("提示",
									"当前为移动网络,是否继续下载(文件大小"+data.getFileSize()+getString(R.string.attachmentSizeUnit)+")?", new String[]{"继续","取消"},
									TaskAttachmentListActivity.this, new MADialog.DialogListener() {
										
										@Override
										public void onCancel() {
										}
										
										@Override
										public void onButtonClick(MADialog.ButtonFlag buttonFlag) {
											if(buttonFlag == MADialog.ButtonFlag.POSITIVE)
											{
												downloadFile(data, F_DIRPATH, F_FILENAME);
											}
										}
									});
						}
						else
						{
							downloadFile(data, F_DIRPATH, F_FILENAME);
						}
						
					}
				}
			});
			
			rowView.setCustomView(customView);
			groupView.addRow(rowView);
		}
		detailView.addGroup(groupView);
		detailScrollView.addView(detailView);
	}
	/**
	 * Shows the progress dialog, then fetches the file into path + fileName; opening happens in
	 * the request callbacks, not when this method returns.
	 */
	private void downloadFile(final TaskAttachmentData data,final String path,final String fileName)
	{
			maProgressDialog.show();
			setProgressValue(0, Double.parseDouble(data.getFileSize())*1024);
			// A null totalsize counts as 0, which selects the single-request branch below.
			long size = Long.parseLong(data.getTotalsize() == null ? "0":data.getTotalsize()) ;
			if(size!=0)
			{
				final long countSize =100000;
				// Rounds the piece count up: size 250000 gives 250000 % 100000 = 50000, so 2 + 1 =
				// 3 pieces at offsets 0, 100000 and 200000, while size 200000 gives exactly 2.
				long threadNum = (size%countSize==0)?(size/countSize):(size/countSize+1);
				long offset = 0 ;
				// Registers the expected total before any piece is requested, so getProgress and
				// checkFinished in the callbacks measure against it.
				MAFileManager.getInstance().putProgress(data.getFileId(), size, 0);
				
				for(int i = 0;i<threadNum;i++)
				{
					final String newOffset = String.valueOf(offset+countSize*i);
					final long totalsize=size;
					// Each piece request is wrapped in a Runnable and handed to the file manager
					// under the key fileId_offset. It asks for countSize bytes from that offset
					// with allowpiece "1".
					MAFileManager.getInstance().setLoadingFileFlag(new Runnable() {
						@Override
						public void run()
						{
							getAttachment(data.getFileId(), "1", newOffset, String.valueOf(countSize),"1",new WABaseActivity.OnVORequestedListener() 
							{
								@Override
								public void onVORequestFailed(VOHttpResponse response) 
								{
									// A failed piece abandons the whole download: remaining piece
									// work for this file id is cleared and the partial file
									// deleted, so the next tap starts a fresh download.
									maProgressDialog.dismiss();
									MAFileManager.getInstance().clearLeftThreads(data.getFileId());
									MAFileManager.getInstance().deleteFile(path + fileName);
									toastMsg("文件下载失败");
								}
								
								@Override
								public void onVORequested(VOHttpResponse response) 
								{
									if(response == null || response.getmWAComponentInstancesVO() == null )
									{
										maProgressDialog.dismiss();
										MAFileManager.getInstance().clearLeftThreads(data.getFileId());
										MAFileManager.getInstance().deleteFile(path + fileName);
										toastMsg("文件下载失败");
										return;
									}
									AttachmentDetailVO vo = parseAttachmentVO(response.getmWAComponentInstancesVO());
									if(vo!= null)
									{
										// Progress is read from the file manager for this file id
										// and shown against totalsize, e.g. 150000 of 250000 gives
										// 60%.
										long filesize = MAFileManager.getInstance().getProgress(data.getFileId());
										setProgressValue(filesize, totalsize);
									}
									
									
									
									String errorMessage = MAFileManager.getInstance()
											.saveFile(vo, data.getFileId(),path + fileName);
									if(errorMessage != null && errorMessage.length() > 0)
									{
										maProgressDialog.dismiss();
										MAFileManager.getInstance().clearLeftThreads(data.getFileId());
										toastMsg("文件下载失败：" + errorMessage);
										MAFileManager.getInstance().deleteFile(path + fileName);
									}
									else
									{
										// Only the callback that finds the whole file finished
										// dismisses the dialog and opens the file; callbacks for
										// earlier pieces just save their data.
										if(MAFileManager.getInstance().checkFinished(data.getFileId()))
										{
											maProgressDialog.dismiss();
											if(useInternalActivity(data.getFileType())){
												openInnerFile(data,path, fileName);
											}else{
												openFileByMime(path + fileName,data.getFileType());
											}
										}
									}
								}
							});
						}
					}, data.getFileId()+"_"+newOffset, false);
				
				}
			}
			else
				
			getAttachment(data.getFileId(), "1", "0", "0","0",new WABaseActivity.OnVORequestedListener() {
				
				@Override
				public void onVORequestFailed(VOHttpResponse arg0) {
					
					maProgressDialog.dismiss();
					toastMsg("文件下载失败");
					MAFileManager.getInstance().deleteFile(path + fileName);
				}
				
				@Override
				public void onVORequested(VOHttpResponse response) {
					
						if(response == null || response.getmWAComponentInstancesVO() == null)
						{
							maProgressDialog.dismiss();
							toastMsg("文件下载失败");
							MAFileManager.getInstance().deleteFile(path + fileName);
							return;
						}
						AttachmentDetailVO vo = parseAttachmentVO(response.getmWAComponentInstancesVO());
						
						String errorMessage = MAFileManager.getInstance().saveFile(vo, data.getFileId(),path + fileName);
						
						if(errorMessage != null && errorMessage.length() > 0)
						{
							maProgressDialog.dismiss();
							toastMsg("文件下载失败：" + errorMessage);
							MAFileManager.getInstance().deleteFile(path + fileName);
						}else{
							
							maProgressDialog.dismiss();
							if(useInternalActivity(data.getFileType())){
								openInnerFile(data,path, fileName);
							}else{
								openFileByMime(path + fileName,data.getFileType());
							}
							
						}
				}
			});
	
}
	/**
	 * The percentage is truncated by the int cast, so 999 of 1000 shows 99%.
	 */
	private void  setProgressValue(double value,double totalsize)
	{
		maProgressDialog.setMessage("下载进度:" + (int)((value/totalsize)*100) + "%");
	
	}
	
	
	/**
	 * 根据类型获得对应的图片
	 * @param type
	 * @return
	 */
	private int getTypeDrawable(String type){
		// Falls back to the unknown icon. Audio extensions match ignoring case, the others only in
		// lower case, and the literal string "null" gets its own icon.
		int resId = R.drawable.common_unknown_icon;
		if("jpg".equals(type)){
			resId = R.drawable.common_jpg_icon;
		}
		if("jpeg".equals(type)){
			resId = R.drawable.common_jpg_icon;
		}else if("bmp".equals(type)){
			resId = R.drawable.common_bmp_icon;
		}else if("m4a".equals(type)){
			resId = R.drawable.action_audio;
		}else if("mp3".equalsIgnoreCase(type)){
			resId = R.drawable.action_audio;
    	}else if("wav".equalsIgnoreCase(type)){
    		resId = R.drawable.action_audio;
    	}else if("amr".equalsIgnoreCase(type)){
    		resId = R.drawable.action_audio;
    	}else if("wma".equalsIgnoreCase(type)){
    		resId = R.drawable.action_audio;
		}else if("doc".equals(type)){
			resId = R.drawable.common_doc_icon;
		}else if("docx".equals(type)){
			resId = R.drawable.common_docx_icon;
		}else if("html".equals(type)){
			resId = R.drawable.common_html_icon;
		}else if("htm".equals(type)){
			resId = R.drawable.common_html_icon;
		}else if("pdf".equals(type)){
			resId = R.drawable.common_pdf_icon;
		}else if("png".equals(type)){
			resId = R.drawable.common_png_icon;
		}else if("ppt".equals(type)){
			resId = R.drawable.common_ppt_icon;
		}else if("pptx".equals(type)){
			resId = R.drawable.common_pptx_icon;
		}else if("txt".equals(type)){
			resId = R.drawable.common_txt_icon;
		}else if("xls".equals(type)){
			resId = R.drawable.common_xls_icon;
		}else if("xlsx".equals(type)){
			resId = R.drawable.common_xlsx_icon;
		}else if("null".equals(type)){
			resId = R.drawable.common_null_icon;
		}
		return resId;
	}

	
	/**
	 * Only these four image types open in-app; every call to openInnerFile in this class is
	 * guarded by this check.
	 */
	private boolean useInternalActivity(String fileType){
		if("jpg".equalsIgnoreCase(fileType)){
			return true;
		}else if("jpeg".equalsIgnoreCase(fileType)){
			return true;
		}else if("bmp".equalsIgnoreCase(fileType)){
			return true;
		}else if("png".equalsIgnoreCase(fileType)){
			return true;
		}
		return false;
	}
	
	/**
	 * Sends the attachment request to the WA servlet as component WA00002 with action
	 * TASK_GETATTACHMENT. Group and user ids come from preferences, and startposition is sent both
	 * as startposition and as offset.
	 */
	private void getAttachment(String fileid, String downflag, String startposition, String piecesize ,String allowpiece,WABaseActivity.OnVORequestedListener listener) 
	{
		ParamTagVO[] paramTagVOs = new ParamTagVO[8];
		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");
		paramTagVOs[0] = new ParamTagVO("groupid", groupid);
		paramTagVOs[1] = new ParamTagVO("usrid", usrid);
		paramTagVOs[2] = new ParamTagVO("downflag", downflag);
		paramTagVOs[3] = new ParamTagVO("startposition", startposition);
		paramTagVOs[4] = new ParamTagVO("fileid", fileid);
		paramTagVOs[5] = new ParamTagVO("offset", startposition);
		paramTagVOs[6] = new ParamTagVO("piecesize", piecesize);
		paramTagVOs[7] = new ParamTagVO("allowpiece", allowpiece);

		requestVOex(Servers.getServerAddress(TaskAttachmentListActivity.this) + Servers.SERVER_SERVLET_WA, "WA00002", ActionTypes.TASK_GETATTACHMENT, listener, paramTagVOs);	
	}
	
	/**
	 * Looks only at the first component instance, and only if it is WA00002; within it, the first
	 * TASK_GETATTACHMENT action is used. Only a flag of 0 with a non-empty data list yields a
	 * result; every other case returns null, and callers still pass that null to saveFile.
	 */
	private AttachmentDetailVO parseAttachmentVO(WAComponentInstancesVO vo)
	{
		List<WAComponentInstanceVO> waciList = vo.getWaci();
		if(waciList!=null){
			Iterator<WAComponentInstanceVO> iter = waciList.iterator();
			// 只处理第一个组件实例
			if(iter.hasNext())
			{
				WAComponentInstanceVO waciVO = iter.next();
				if("WA00002".equals(waciVO.getComponentid()))
				{
					Iterator<Action> iterator = waciVO.getActions().getActions().iterator();
					while(iterator.hasNext())
					{
						Action action = iterator.next();
						if(ActionTypes.TASK_GETATTACHMENT.equals(action.getActiontype()))
						{
							ResResultVO resresultVO = action.getResresulttags();
							if(resresultVO != null && resresultVO.getFlag() == 0)
							{
								// Takes the first service code result; the first element of its
								// data list is the attachment detail.
								ResDataVO resdataVO = resresultVO.getServcieCodesRes().getScres().get(0).getResdata();
								if(resdataVO != null && resdataVO.getList() != null
										&& resdataVO.getList().size() > 0)
								{
									AttachmentDetailVO attachmentDetailVO = (AttachmentDetailVO)resdataVO.getList().get(0);
									return attachmentDetailVO;
								}
							}
							// 只检查第一个匹配的动作
							break;
						}
					}
				}
			}
		}
		
		return null;
	}
	
	private void openFileByMime(String filepath,String fileType){
		// An ActivityNotFoundException is only logged, so the tap then has no visible effect for
		// the user.
		try{
			Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            File f = new File(filepath);
            Uri uri;
            // Above Marshmallow the file is exposed through a FileProvider with authority
            // packageName + ".FileUriProvider" and a read grant, since plain file URIs are refused
            // on those versions; older versions use Uri.fromFile.
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M){
            	uri = FileProvider.getUriForFile(this, this.getPackageName()+".FileUriProvider", f);
            	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//Android7.0+只能通过FileProvider
            }else
            	uri = Uri.fromFile(f);
            intent.setDataAndType(uri, WAFileUtil.getMIMEType(fileType));
            //启动Intent
            startActivity(intent); 
		}catch (ActivityNotFoundException e) {
			//启动失败
		    Log.v( "SMPS" , "ActivityNotFoundException" );
		}
	}
	
	private void openInnerFile(TaskAttachmentData data,String F_DIRPATH,String F_FILENAME){
		if(WAFileUtil.isAudioFile(data.getFileType())){
			//播放音频
			audioPlayManager.playAudio(this, F_DIRPATH+F_FILENAME);
		}else{
			//查看图片
			Intent iImageViewPager = new Intent();
			// The pager gets this file's cached path and name plus the list of all image
			// attachments, starting at this file's position in that list.
			iImageViewPager.setClass(TaskAttachmentListActivity.this, ImageViewPagerActivity.class);
			// 单个文件信息
			iImageViewPager.putExtra("fileid",data.getFileId());
			iImageViewPager.putExtra("attachmentCacheFilePath",F_DIRPATH+F_FILENAME);
			iImageViewPager.putExtra("filename",data.getFinename());
			iImageViewPager.putExtra("classid","TaskAttachmentListActivity");
					
			// 所有文件信息
			iImageViewPager.putExtra("attachments",mImageItemDatas);
			// 当前详细的文件下标
			int index = 0;
			// Keeps the last matching position and stays at 0 if the file id is absent.
			for(int i=0;i<mImageItemDatas.size();i++){
				if(mImageItemDatas.get(i).get("fileid").equals(data.getFileId())){
					index = i;
				}
			}
			iImageViewPager.putExtra("index", index);
			startActivity(iImageViewPager);
		}
	}
	
}
