/*
 * Shows a list of attachments handed over in the launching Intent as rows giving name, size in KB
 * and a type icon, and opens an attachment when its row is tapped. A tap checks the size against a
 * stored limit and checks that the type can be opened. It then either opens a cached copy or asks
 * the server for the file. The reply carries base64 content: image, html and text types are saved
 * to the cache and shown in AttachmentDetailActivity, and other types are decoded to a private tmp
 * file and handed to an external viewer. The field proiconName is set on each tap and read later
 * in the response callback, so it always holds the name from the latest tap.
 */
package wa.android.expense.common.conponets.attachment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import com.brinemex.u8ma.utils.FileUtils;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import com.brinemex.u8.expense.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

import wa.android.common.activity.WABaseActivity;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.expense.common.App;
import wa.android.expense.common.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.expense.constants.ActionTypes;
import wa.android.constants.Servers;
import wa.framework.component.network.VOHttpResponse;

/**附件列表UI界面*/
public class AttachmentListActivity extends BaseActivity
{ 
	/**
	 * Intent extra keys; only WA_ATTACHLIST_LISTKEY is read in this class.
	 */
	public static String WA_ATTACHLIST_LISTKEY="attachlist.listkey";
	public static String WA_ATTACHLIST_ACTIONTYPEKEY="attachlist.listactionkey";
	public static String WA_ATTACHLIST_CONPONIDKEY="attachlist.listconponetkey";
	private WADetailView detailView;
	private List<OPListItemViewData> attachmentListData;
	private ProgressDialog progressDlg;
	/**
	 * saveIconPath becomes the app cache path in initialData; proiconName is overwritten on every
	 * tap before any download starts.
	 */
	private String saveIconPath="";
	private String proiconName="";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initialViews must run first because updateAttachmentListView, called from initialData,
		// adds rows to detailView.
		initialViews();
		initialData();
	}
	private void initialViews()
	{
		setContentView(R.layout.activity_expenseattachmentlist_expense);

		// The dialog cannot be cancelled by the user; both request callbacks dismiss it.
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		detailView = (WADetailView) findViewById(R.id.expenseattachmentlist_detailView);
	}
	
	private void initialData()
	{
		attachmentListData=new ArrayList<OPListItemViewData>();
		// The empty list is replaced by the Intent extra, so the caller must supply the list: the
		// row loop calls size() on it.
		attachmentListData=getIntent().getParcelableArrayListExtra(WA_ATTACHLIST_LISTKEY);
		
		saveIconPath=WAFileUtil.wafGetAppCachePath(this);
		proiconName="prodetailicon";
		updateAttachmentListView();
	}
	
	public void updateAttachmentListView()
	{
		WADetailGroupView groupView = new WADetailGroupView(this);
		
		// Row fields: text1 is the file name, text2 the size in KB, text3 the file extension and
		// text5 the file id sent to the server.
		for(int i=0;i<attachmentListData.size();i++)
		{
			final OPListItemViewData view=attachmentListData.get(i);

			WADetailRowView rowView = new WADetailRowView(this, WADetailRowView.RowType.NAME_VALUE_ICON_ICON);
			final String name=view.getText1();
			final String value=view.getText2();
			final String type=view.getText3();
			
			rowView.setName(name);
			rowView.setValue(value+"KB");
			// text3 must be non-null here and in every type check below, since each calls
			// toLowerCase on it.
			rowView.setIconDes(type.toLowerCase());		//显示文件小图标！
			final int position=i;
			
			rowView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// The limit is kept as a string in KB and defaults to "800"; a size of "1200"
					// gives 1200 > 800, so a toast is shown and nothing opens. An empty size skips
					// the check, and a non-numeric value makes parseDouble throw.
					SharedPreferences shared =getSharedPreferences("attsize_settings", Context.MODE_PRIVATE);
					String Stattsize = shared.getString("attsize", "800");//设置默认值为800
					
					if(value!=null&&!value.equals("")){
					if(Double.parseDouble(value)>Double.parseDouble(Stattsize))
					{
						toastMsg("文件大小超过"+Stattsize+"KB，请到PC端查看");
						return;
					}
					}
					//使用手机自身的功能打开文件！
					if(!useInternalActivity(type))
					{
					// Only types handled outside the app reach this point. "zip" maps to "", so it
					// is reported as unsupported; "pdf" maps to application/pdf and is refused if
					// no installed activity handles that type.
					String mimetype=getMIMEType(type);
					if(!"".equals(mimetype))		//支持这种类型文件打开
					{
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setType(mimetype);
						if(getPackageManager().queryIntentActivities(intent,
								0).size()==0)
						{
							toastMsg("手机无法打开该文件，请到PC端查看。");
							return;
						}
					}
					else
					{
						toastMsg("文件类型不支持，请到PC端查看。");
						return;
					}
					}
					// The cache name is the prefix plus the file id plus the name, e.g. id "42"
					// and name "a.pdf" give "prodetailicon42a.pdf". A name containing "../" that
					// resolves outside the cache folder is refused.
					String candidateName="prodetailicon"+attachmentListData.get(position).getText5()+name;
					if(!isInsideFolder(saveIconPath, candidateName))
					{
						toastMsg("手机无法打开该文件，请到PC端查看。");
						return;
					}
					proiconName=candidateName;
					// On a cache hit, the external branch starts ACTION_VIEW carrying only a MIME
					// type, while the internal branch passes the file name, type and folder to
					// AttachmentDetailActivity.
					if(WAFileUtil.wafIsFileExist((saveIconPath.endsWith("/") ? saveIconPath:saveIconPath+"/")+proiconName))			//cache中已经有要下载的文件
					{
						if(!useInternalActivity(type))
						{
							String _mimetype=getMIMEType(type);
							Intent _intent = new Intent();
							_intent.setAction(android.content.Intent.ACTION_VIEW);
							_intent.setType(_mimetype);
							startActivity(_intent);
						}
						else
						{
							Intent _intent = new Intent();
							_intent.setClass(AttachmentListActivity.this, AttachmentDetailActivity.class);
							_intent.putExtra("attach.type", "attach.type.file");
							_intent.putExtra("attach.type.filename", proiconName);
							_intent.putExtra("attach.type.filetype", type);
							_intent.putExtra("attach.filepath", saveIconPath);
							startActivity(_intent);
						}
					}
					else			//cache中未下载该文件
					{
						// A cache miss requests the file with downflag "1"; the result is handled
						// asynchronously in forattachdata.
						forattachdata(attachmentListData.get(position).getText5(),"1",type,name);
					}
				}
			});
			
			groupView.addRow(rowView);	//加入添加的group
		}
		detailView.addGroup(groupView);
		detailView.getGroup(0).hideGroupHeader();
	}
	/**
	 * Shows the progress dialog, posts the request built by createGetAttachmentRequestVO, and
	 * opens the returned content in the listener.
	 */
	private void forattachdata(String fileid,String downflag,final String filetype,final String filename)
	{
		progressDlg.show();
		App.Log('d', AttachmentListActivity.class, "get AttachmentActivity");
		requestVO(Servers.getServerAddress(AttachmentListActivity.this)+Servers.SERVER_SERVLET_WA,
				createGetAttachmentRequestVO(fileid,downflag), new WABaseActivity.OnVORequestedListener()
				{
					@Override
					public void onVORequested(VOHttpResponse response)
					{
						// Dismissing first means every return path below leaves the dialog closed.
						progressDlg.dismiss();
						ResResultVO resResultVO = null;
						WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
						if (componentinstancesVO == null)
						{
							App.Log('e', AttachmentListActivity.class, "componentinstancesVO in resResultVO is null ! ");
							toastMsg("没有返回数据");
							return;
						}
						// Walks instances to component "WA00002", then to actions of type
						// TASK_GETATTACHMENT, then through the service code results to each
						// AttachmentDetailVO in the data list; null entries are skipped.
						for (WAComponentInstanceVO waciVO : componentinstancesVO.getWaci())
						{
							if (waciVO == null)
								continue;
							String componentid = waciVO.getComponentid();
							if ("WA00002".equals(componentid))
							{
								Actions actions = waciVO.getActions();
								for (Action action : actions.getActions())
								{
									if (action == null)
										continue;
									String actionType = action.getActiontype();
									if (ActionTypes.TASK_GETATTACHMENT.equals(actionType))
									{
										resResultVO = action.getResresulttags();
										if (resResultVO == null)
										{
											App.Log('e', AttachmentListActivity.class, "resResultVO is null ! ");
											toastMsg("返回数据为空");
											continue;
										}
										else
										{
											// A flag of 0 means the content is present; any other
											// flag shows the server's desc text after the loop.
											int flag = resResultVO.getFlag();
											String desc = resResultVO.getDesc();
											if (flag == 0)
											{
												for (ServiceCodeRes servcieCodeRes : resResultVO.getServcieCodesRes().getScres())
												{
													Iterator<?> itr = servcieCodeRes.getResdata().getList().iterator();
													while (itr.hasNext())
													{
														Object obj = itr.next();
														if (obj instanceof AttachmentDetailVO)
														{
															AttachmentDetailVO attachmentdetailVO = (AttachmentDetailVO) obj;
															String strinfo = attachmentdetailVO.getAttachmentcontent();// base64编码的文件内容
															if(useInternalActivity(filetype))		//内置查看器打开
															{
																// The content is saved under proiconName, the name
																// from the latest tap, so it matches the cache check
																// made at that tap.
																WAFileUtil.wafSaveStrToFile(strinfo,saveIconPath,proiconName);
																Intent intent = new Intent();
																intent.setClass(AttachmentListActivity.this, AttachmentDetailActivity.class);
																intent.putExtra("attach.type", "attach.type.file");
																intent.putExtra("attach.type.filename", proiconName);
																intent.putExtra("attach.type.filetype", filetype);
																intent.putExtra("attach.filepath", saveIconPath);
																startActivity(intent);
															}
															else													//手机默认软件打开
															{
																// For "pdf" the file is "tmp.pdf" in the app's
																// private files folder; each external open of the
																// same type overwrites it.
																String tmpFileName = "tmp."+filetype;  //解码后的文件储存在tmp下
																byte[] bytarr = Base64.decode(strinfo, Base64.DEFAULT);
																try{
																	FileOutputStream out=AttachmentListActivity.this.openFileOutput(tmpFileName, MODE_PRIVATE);		
																	try{
																		out.write(bytarr);						//写入解码后的文件
																	}finally{
																		out.close();
																	}
																	
																	String mimetype=getMIMEType(filetype);
																	Intent intent = new Intent();
																	intent.setAction(android.content.Intent.ACTION_VIEW);
																	// The viewer receives the URI for the private file
																	// together with the read-permission flag, so another
																	// app can read it.
																	Uri uri = FileUtils.getFileUri(AttachmentListActivity.this, getFileStreamPath(tmpFileName));
																	intent.setDataAndType(uri, mimetype);
																	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
																	AttachmentListActivity.this.startActivity(intent);
																	
																}catch(Exception e){
																	// A write failure or a failed activity start lands
																	// here; it is logged and the user is told to use the
																	// PC.
																	App.Log('e', AttachmentListActivity.class, "open attachment failed: " + e);
																	toastMsg("手机无法打开该文件，请到PC端查看。");
																}
															}
														}
													}
												}
											}
											// A non-zero flag shows desc; a flag of 0 ends in the
											// else branch and logs a warning.
											if (flag != 0)
											{
												//出错情况下拿到的错误描述对话框显示
												toastMsg(desc);
											}
											else
											{
												App.Log('w', AttachmentListActivity.class, "unknown error happend when getAttachent");
											}
										}
									}
								}
							}
						}
					}
					@Override
					public void onVORequestFailed(VOHttpResponse response)
					{
						// A failed request only logs and closes the dialog; no message is shown.
						App.Log('d', AttachmentListActivity.class, "AttachmentActivity fail responsed");
						progressDlg.dismiss();
					}
				});
	} 
	/**
	 * 组装获取附件信息请求VO
	 * @param filedid
	 * @param downflag
	 * @return
	 */
	public WAComponentInstancesVO createGetAttachmentRequestVO(String filedid,String downflag)
	{
		WAComponentInstancesVO componentinstancesvo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waci=new ArrayList<WAComponentInstanceVO>();
		
		WAComponentInstanceVO componentinstance = new WAComponentInstanceVO();
		componentinstance.setComponentid("WA00002");
		
		Actions actions = new Actions();
		ArrayList<Action> actArray = new ArrayList<Action>();
		
		Action act_attachmentlist = new Action();
		act_attachmentlist.setActiontype(ActionTypes.TASK_GETATTACHMENT);// 获取附件的ActionType常量

		ReqParamsVO reqParams = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTag = new ArrayList<ParamTagVO>();
		// Group and user ids come from stored preferences and are sent with the file id, downflag
		// and a fixed startposition.
		String preferenceGroupID = readPreference("GROUP_ID");
		String preferenceUsrID = readPreference("USER_ID");
		paramTag.add(new ParamTagVO("groupid", preferenceGroupID));
		paramTag.add(new ParamTagVO("usrid", preferenceUsrID));
		paramTag.add(new ParamTagVO("fileid", filedid));
		paramTag.add(new ParamTagVO("downflag",downflag));
		paramTag.add(new ParamTagVO("startposition","9800"));
		reqParams.setParamlist(paramTag);
		act_attachmentlist.setParamstags(reqParams);
		actArray.add(act_attachmentlist);

		actions.setActions(actArray);
		componentinstance.setActions(actions);
		waci.add(componentinstance);
		componentinstancesvo.setWaci(waci);
		return componentinstancesvo;
	}
	
	//通过文件类型后缀，返回对应mime类型！
	@SuppressLint("DefaultLocale")
	 private String getMIMEType(String type) { 
		
	 	 // Matching ignores case, so "PDF" gives application/pdf. Any unlisted extension, and the
	 	 // literal "null", returns "", which callers treat as unsupported.
	 	 String mimetype = ""; 
	 	 String filetype=type.toLowerCase();
	 	 if(filetype.equals("jpg"))
	 		 mimetype="image/jpeg";
	 	 else if(filetype.equals("jpeg"))
	 		 mimetype="image/jpeg";
	 	 else if(filetype.equals("bmp"))
	 		 mimetype="image/bmp";
		 else if(filetype.equals("doc"))
			 mimetype="application/msword";
		 else if(filetype.equals("docx"))
			 mimetype="application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		 else if(filetype.equals("html"))
			 mimetype="text/html";
		 else if(filetype.equals("htm"))
			 mimetype="text/html";
		 else if(filetype.equals("pdf"))
			 mimetype="application/pdf";
		 else if(filetype.equals("png"))
			 mimetype="image/png";
		 else if(filetype.equals("ppt"))
			 mimetype="application/vnd.ms-powerpoint";
		 else if(filetype.equals("pptx"))
			 mimetype="application/vnd.openxmlformats-officedocument.presentationml.presentation";
		 else if(filetype.equals("txt"))
			 mimetype="text/plain";
		 else if(filetype.equals("xls"))
			 mimetype="application/vnd.ms-excel";
		 else if(filetype.equals("xlsx"))
			 mimetype="application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		 else if(filetype.equals("null"))
			 mimetype="";
	 	 return mimetype;
	 }
	
	private boolean isInsideFolder(String folder, String fileName)
	{
		// Both paths are made canonical before comparing. For folder "/cache" and name "../x", the
		// target resolves to "/x", which does not start with "/cache/", so the result is false.
		String dir = folder.endsWith("/") ? folder : folder + "/";
		try {
			String basePath = new File(dir).getCanonicalPath();
			// The trailing separator stops "/cache2/x" from passing as inside "/cache".
			if (!basePath.endsWith(File.separator))
				basePath = basePath + File.separator;
			String targetPath = new File(dir + fileName).getCanonicalPath();
			return targetPath.startsWith(basePath);
		} catch (IOException e) {
			// If the paths cannot be resolved, the file is treated as outside the folder.
			return false;
		}
	}
	
	private boolean useInternalActivity(String filetype)
	{
		// These types open in AttachmentDetailActivity; every other type goes through getMIMEType
		// and an external viewer.
		boolean useInternal=false;
		String filetype1=filetype.toLowerCase();
		 if(filetype1.equals("jpg"))
			 useInternal= true;
	 	 else if(filetype1.equals("jpeg"))
	 		useInternal= true;
	 	 else if(filetype1.equals("bmp"))
	 		useInternal= true;
		 else if(filetype1.equals("html"))
			 useInternal=true;
		 else if(filetype1.equals("htm"))
			 useInternal=true;
		 else if(filetype1.equals("txt"))
			 useInternal=true;
		 else if(filetype1.equals("png"))
			 useInternal=true;
	 	 return useInternal;
	}
	
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		// Sets a fixed title and shows the up button.
		actionBar.setTitle("附件列表");
		actionBar.showUpButton(true);
	}
}
