/*
 * Shows the attachments of an approval task and opens the one the user taps. The list comes in
 * through the intent extra "taskAttachmentList", and each entry becomes a tappable row with its
 * name, size and type icon. A tap first checks the file size against a stored limit. It then
 * checks whether the file can be viewed at all. Next it asks the server for the content through
 * getAttachment and pulls the content string out of the reply with parseAttachmentVO. Finally it
 * either hands the string to TaskAttachmentDetailActivity through a cache file, or decodes it into
 * a private file and opens it in an external viewer.
 */
package wa.android.expense.common.audit.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import com.brinemex.u8ma.utils.FileUtils;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinemex.u8.expense.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import nc.vo.wa.component.common.AttachmentDetailVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.expense.common.activity.BaseActivity;
import wa.android.expense.constants.ActionTypes;
import wa.android.constants.Servers;
import wa.android.expenses.data.TaskAttachmentData;
import wa.framework.component.network.VOHttpResponse;

public class TaskAttachmentListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_attachment_expense);
		initProgressDlg();
		@SuppressWarnings("unchecked")
		List<TaskAttachmentData> dataset=(List<TaskAttachmentData>)getIntent().getSerializableExtra("taskAttachmentList");
		// The extra must be present, because a null list makes the for loop in updateView throw.
		updateView(dataset);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The success paths never dismiss the progress dialog, so it is closed here and in
		// onResume once another screen takes over or the user comes back.
		progressDlg.dismiss();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle("审批附件");
	}

	@Override
	protected void onResume() {
		super.onResume();
		progressDlg.dismiss();
	}

	private void updateView(List<TaskAttachmentData> dataset)
	{
		ScrollView detailScrollView=(ScrollView)findViewById(R.id.taskAttachment_detailScrollView);
		WADetailView detailView=new WADetailView(this);
		WADetailGroupView detailGroupView=new WADetailGroupView(this);
		for(final TaskAttachmentData data:dataset)
		{
			WADetailRowView rowView = new WADetailRowView(this,
					WADetailRowView.RowType.CUSTOMIZE);
			View customview = getLayoutInflater().inflate(
					R.layout.taskattachment_detail_item_style_1_expense, null);
			TextView filenameTextView=(TextView) customview.findViewById(R.id.taskattachment_itemstyle1_nameTextView);
			TextView fileSizeTextView=(TextView) customview.findViewById(R.id.taskattachment_itemstyle1_sizeTextView);
			ImageView fileTypeImageView=(ImageView) customview.findViewById(R.id.taskattachment_itemstyle1_typeImageView);
			filenameTextView.setText(data.getFinename());
			fileSizeTextView.setText(data.getFileSize()+getString(R.string.attachmentSizeUnit));
			fileTypeImageView.setBackgroundResource(getTypeDrawable(data.getFileType()));
			customview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//需根据SP文件，看数据的大小
					SharedPreferences sp=getSharedPreferences("attsize_settings",MODE_PRIVATE);
					// Both values are read as decimal numbers in the same display unit, and the
					// limit is "500" when nothing is stored. For example, a size of "620" exceeds
					// "500", so the tap only shows a toast. A non-numeric size or limit makes
					// parseDouble throw NumberFormatException.
					String attsize=sp.getString("attsize", "500");
					
					if(Double.parseDouble(data.getFileSize())>Double.parseDouble(attsize))
					{
						toastMsg("文件大小超过"+attsize+getString(R.string.attachmentSizeUnit)+"，"+"请到PC端查看");
						return;
					}
					// Types shown in the app skip these checks. Any other type needs a known MIME
					// type and at least one installed activity that handles ACTION_VIEW for it;
					// otherwise the tap stops here with a toast.
					if(!useInternalActivity(data.getFileType()))
					{
						String mimeType=getMIMEType(data.getFileType());
						if("".equals(mimeType))
						{
							toastMsg("文件类型不支持，请到PC端查看。");
							return;
						}
						else
						{
							//判断系统中有没有能打开该mime类型的组件
							Intent intent=new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW);
							intent.setType(mimeType);
							List<ResolveInfo> list =getPackageManager().queryIntentActivities(intent,
									0);
							if(list.size()==0)
							{
								toastMsg("手机无法打开该文件，请到PC端查看。");
								return;
							}
						}
						
					}
					progressDlg.show();
					// The dialog stays up from here until a failure branch dismisses it, or until
					// onStop or onResume after the new screen opens.
					getAttachment(data.getFileId(), "1", "9800", new WABaseActivity.OnVORequestedListener() {
						@Override
						public void onVORequested(VOHttpResponse result) {
							boolean isCallSuccess=true;
							if(result!=null &&
									result.getmWAComponentInstancesVO()!=null)
							{
								// A null result from parsing and a missing response both lead to
								// the "no data" branch at the end.
								String fileDataString=parseAttachmentVO(result.getmWAComponentInstancesVO());
								if(fileDataString!=null)
								{
									if(useInternalActivity(data.getFileType())){
										//跳转到普通展示页面
										Intent intent=new Intent(TaskAttachmentListActivity.this,TaskAttachmentDetailActivity.class);
										intent.putExtra("filename", data.getFinename());
										intent.putExtra("filetype", data.getFileType());
										
										// The content is passed as a file in the app cache
										// directory under one fixed name, and each open overwrites
										// it. The intent carries only the directory and file name.
										String cahcepath = WAFileUtil.wafGetSysAppCacheDir(TaskAttachmentListActivity.this);
										WAFileUtil.wafSaveStrToFile(fileDataString, cahcepath, "TaskAttachmentfile");
										intent.putExtra("cachepath", cahcepath);
										intent.putExtra("cachefile", "TaskAttachmentfile");
										startActivity(intent);
									}
									else
									{   
										byte[] buff=null;
										buff = Base64.decode(fileDataString, Base64.DEFAULT);
										FileOutputStream outputStream = null;
										try {
											String fileName;
											// There is one temporary file per extension, so "pdf"
											// becomes "tmp.pdf" and is overwritten the next time a
											// PDF is opened.
											fileName = "tmp." + data.getFileType();
											outputStream = TaskAttachmentListActivity.this.openFileOutput(fileName,
													Context.MODE_PRIVATE);
											outputStream.write(buff);
											// Closing before the launch makes sure all bytes are
											// written before the viewer reads the file. Closing it
											// again in finally has no effect, because closing a
											// closed stream does nothing.
											outputStream.close();
											Intent intent=new Intent();
											intent.setAction(android.content.Intent.ACTION_VIEW);
											intent.setDataAndType(FileUtils.getFileUri(TaskAttachmentListActivity.this, getFileStreamPath(fileName)), getMIMEType(data.getFileType()));
											// This grants the receiving app read access to the
											// URI, since the file lives in this app's private
											// storage.
											intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
											startActivity(intent);
										} catch (FileNotFoundException e) {
											progressDlg.dismiss();
											Log.v("SMPS", "FileNotFoundException");
											toastMsg("手机无法打开该文件，请到PC端查看。");
										} catch (IOException e) {
											progressDlg.dismiss();
											Log.v("SMPS", "IOException");
											toastMsg("手机无法打开该文件，请到PC端查看。");
										} catch (ActivityNotFoundException e) {
											progressDlg.dismiss();
											Log.v("SMPS", "ActivityNotFoundException");
											toastMsg("手机无法打开该文件，请到PC端查看。");
										} finally {
											if (outputStream != null) {
												try {
													outputStream.close();
												} catch (IOException e) {
													Log.v("SMPS", "IOException");
												}
											}
										}
									}
								}
								else
								{   
									isCallSuccess=false;
								}
							}
							else
							{
								isCallSuccess=false;
							}
							if(!isCallSuccess)
							{
								progressDlg.dismiss();
								toastMsg("没有数据");
							}
						}
						
						@Override
						public void onVORequestFailed(VOHttpResponse result) {
							// A failed request only closes the dialog and shows no message.
							progressDlg.dismiss();
						}
					});
				}
			});
			rowView.setCustomView(customview);
			detailGroupView.addRow(rowView);
		}
		detailView.addGroup(detailGroupView);
		// Only one group is ever added, so index 0 is that group.
		detailView.getGroup(0).hideGroupHeader();
		detailScrollView.addView(detailView);
	}
	
	/**
	 * Maps a file extension to its list icon. Unknown types get the generic icon, and the literal
	 * string "null" has an icon of its own. "jpg" is tested outside the else-if chain, but it
	 * keeps the jpg icon because no later branch matches it.
	 */
	private int getTypeDrawable(String fileType)
	{
		int id=R.drawable.common_unknown_icon;
		if("jpg".equals(fileType))
    		id=R.drawable.common_jpg_icon;
    	if("jpeg".equals(fileType))
    		id=R.drawable.common_jpg_icon;
    	else if("bmp".equals(fileType))
    		id=R.drawable.common_bmp_icon;
     	else if("doc".equals(fileType))
    		id=R.drawable.common_doc_icon;
     	else if("docx".equals(fileType))
    		id=R.drawable.common_docx_icon;
     	else if("html".equals(fileType))
    		id=R.drawable.common_html_icon;
     	else if("htm".equals(fileType))
    		id=R.drawable.common_html_icon;
    	else if("pdf".equals(fileType))
    		id=R.drawable.common_pdf_icon;
    	else if("png".equals(fileType))
    		id=R.drawable.common_png_icon;
    	else if("ppt".equals(fileType))
    		id=R.drawable.common_ppt_icon;
     	else if("pptx".equals(fileType))
    		id=R.drawable.common_pptx_icon;
    	else if("txt".equals(fileType))
    		id=R.drawable.common_txt_icon;
     	else if("xls".equals(fileType))
    		id=R.drawable.common_xls_icon;
     	else if("xlsx".equals(fileType))
    		id=R.drawable.common_xlsx_icon;
     	else if("null".equals(fileType))
    		id=R.drawable.common_null_icon;
     	return id;
	}
	
	/**
	 * Returns true only for jpg, jpeg, bmp, html, htm, txt and png. These types are shown by
	 * TaskAttachmentDetailActivity, and every other type goes to an external viewer.
	 */
	private boolean useInternalActivity(String fileType)
	{
		if("jpg".equals(fileType))
    		return true;
    	if("jpeg".equals(fileType))
    		return true;
    	else if("bmp".equals(fileType))
    		return true; 
     	else if("html".equals(fileType))
    		return true;
     	else if("htm".equals(fileType))
    		return true;
    	else if("txt".equals(fileType))
    		return true;
    	else if("png".equals(fileType))
    		return true;
    	else
    		return false;
	}
	
	/**
	 * Returns "" for any extension it does not list, including "htm". The caller treats "" as
	 * unsupported, but it only asks for a MIME type when useInternalActivity is false, so "htm"
	 * never reaches that check.
	 */
	private String getMIMEType(String fileType)
	{
		String mimeType="";
		if("jpg".equals(fileType))
    		mimeType="image/jpeg";
    	if("jpeg".equals(fileType))
    		mimeType="image/jpeg";
    	else if("bmp".equals(fileType))
    		mimeType="image/bmp";
     	else if("doc".equals(fileType))
    		mimeType="application/msword";
     	else if("docx".equals(fileType))
    		mimeType="application/vnd.openxmlformats-officedocument.wordprocessingml.document";
     	else if("html".equals(fileType))
    		mimeType="text/html";
    	else if("pdf".equals(fileType))
    		mimeType="application/pdf";
    	else if("png".equals(fileType))
    		mimeType="image/png";
    	else if("ppt".equals(fileType))
    		mimeType="application/vnd.ms-powerpoint";
     	else if("pptx".equals(fileType))
    		mimeType="application/vnd.openxmlformats-officedocument.presentationml.presentation";
    	else if("txt".equals(fileType))
    		mimeType="text/plain";
     	else if("xls".equals(fileType))
    		mimeType="application/vnd.ms-excel";
     	else if("xlsx".equals(fileType))
    		mimeType="application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
     	else if("null".equals(fileType))
     		mimeType="";
     	return mimeType;
	}
	
    /**
     * Builds five request parameters: group and user ids read from preferences, plus the file id,
     * download flag and start position passed in. It sends them as component "WA00002" with the
     * get-attachment action to the configured server servlet, and the listener receives the
     * response.
     */
    private void getAttachment(String fileId,String downFlag,String startPosition,WABaseActivity.OnVORequestedListener onVORequestedListener){
    	ParamTagVO tagGroup=new ParamTagVO("groupid", readPreference("GROUP_ID"));
    	ParamTagVO tagUserId=new ParamTagVO("usrid", readPreference("USER_ID"));
    	ParamTagVO tagFileId=new ParamTagVO("fileid", fileId);
    	ParamTagVO tagDownFlag=new ParamTagVO("downflag",downFlag);
    	ParamTagVO tagStartPosition=new ParamTagVO("startposition",startPosition);
    	requestVOex(Servers.getServerAddress(this)+Servers.SERVER_SERVLET_WA,"WA00002",ActionTypes.TASK_GETATTACHMENT,onVORequestedListener,new ParamTagVO[]{tagGroup,tagUserId,tagFileId,tagDownFlag,tagStartPosition});
    }
    
    /**
     * Returns the content string of the first AttachmentDetailVO, and only when the matching
     * action's result flag is 0 and its data list is not empty. Every other case returns null,
     * including a reply whose first component instance has a different id.
     */
    private String parseAttachmentVO(WAComponentInstancesVO waComponentInstancesVO)
    {
    	List<WAComponentInstanceVO>LW=waComponentInstancesVO.getWaci();
    	if(LW!=null)
    	{
    		for(WAComponentInstanceVO temp:LW)
    		{
    			if("WA00002".equals(temp.getComponentid()))
    			{
    				for(Action ac:temp.getActions().getActions())
    				{
    					if(ActionTypes.TASK_GETATTACHMENT.equals(ac.getActiontype()))
    					{
    						ResResultVO resdataVO = ac.getResresulttags();
    						if (resdataVO != null) {
    							if (resdataVO.getFlag() == 0 ) 
    							{
    								// Only the first service-code result is read, so its list must
    								// contain at least one entry.
    								ResDataVO resultdata = resdataVO.getServcieCodesRes().getScres().get(0).getResdata();
    	    						if (resultdata != null) 
    	    						{
    	    							if(resultdata.getList()!=null && resultdata.getList().size()>0)
    	    								return ((AttachmentDetailVO)resultdata.getList().get(0)).getAttachmentcontent();
    	    						}
    	    					}
    						}
    						// only the first matching action is examined
    						break;
    					}
 					}
    			}
    			// only the first component instance is examined
    			break;
    		}
    	}
    	return null;
    }
}
