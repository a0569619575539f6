/*
 * Shows one knowledge-base entry with its attachments, using ids passed in the launching intent.
 * onCreate first requests the attachment list; that request's success callback then requests the
 * entry's HTML detail, which goes into a WebView or is replaced by an empty-data placeholder.
 * Attachments appear in a two-column grid whose rows call back into itemOnClick. A click checks a
 * size limit, the file type and the local cache, then opens a cached copy or downloads base64
 * content, saves it, and shows it in an external viewer, an in-app image or attachment screen, or
 * an audio player dialog. appCachePath, saveFileName, mItemDatas and mImageItemDatas are shared
 * between these steps.
 */
package wa.android.knowledge.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinemex.u8ma.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.AttachmentDetailVO;
import nc.vo.wa.component.common.AttachmentListVO;
import nc.vo.wa.component.common.AttachmentVO;
import nc.vo.wa.component.knowledge.KnowledgeDetailVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.comment.DataBindingRecyclerViewAdapter;
import wa.android.common.conponets.attachment.AttachmentDetailActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.dynamicobject.objectattachment.ImageViewPagerActivity;
import wa.android.common.framework.waaudio.WAAudioPlayer;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WALogUtil;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.BR;
import wa.u8.crm.mk.R;
import wa.u8.crm.mk.databinding.ActivityKnowledgeDetailCrmBinding;
import wa.u8.crm.mk.databinding.LayoutAnnexItemBinding;

/**
 * Implements OnClickListener only for the back button handled in onClick; list rows are wired
 * through data binding instead.
 */
public class KnowledgeDetailActivity extends BaseActivity implements View.OnClickListener{

    public static final int FLING_MIN_DISTANCE = 120;
    /**
     * Sent as "classid" in both attachment requests and passed to the image pager, so all three
     * refer to the same object class.
     */
    private static final String KNOWLEDGE_CLASSID = "Solution";

    Button backButton;
    RelativeLayout titleLayout;
    TextView titleTextView;

	RelativeLayout knowledgeInfoLayout;
	WebView infoWebView;

	/**
	 * Read from the "knowledgeId" extra and sent as the object or knowledge id in all three server
	 * requests.
	 */
	private String knowledgeId;
	/**
	 * onCreate calls size() on this list, so the launching intent must carry an "idlist" extra.
	 */
	ArrayList<String> idList;
	private int position;
	private int size;
	/**
	 * HTML text from the detail response; loadNullLayout(false) renders it through
	 * showKnowledgeInfo.
	 */
	private String knowledgeInfo; //知识信息

	/**
	 * The dialog, its view, button, timer text, player and listener are all built once by
	 * initPlayAudio and reused for every audio attachment.
	 */
	private AlertDialog alertPlayDialog;
	private View playView;
	private Button cancelButton;
	private TextView textPlayViewTime;
	/**
	 * Empty until initData sets it. Cache names are appended to it directly, so it must end with
	 * "/".
	 */
	private String appCachePath = "";
	private String saveFileName = "";
	private WAAudioPlayer mPlayer;
	private WAAudioPlayer.WAAudioPlayLisener playLisener;

	private RecyclerView mRecyclerView;

	/**
	 * Backs the adapter. The list callback clears and refills it, refreshItem updates its icon
	 * flags, and the download callback replaces one entry.
	 */
	private List<AttachmentVO> mItemDatas = new ArrayList<>();
	
	/**
	 * Null until initAttachment runs, which is why onResume and the download callback check it
	 * before notifying.
	 */
	private DataBindingRecyclerViewAdapter<AttachmentVO> mAdapter;


	private ActivityKnowledgeDetailCrmBinding mBinding;

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("知识库详情");
		actionBar.showUpButton(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The binding sets the content view, so the findViewById calls in initViews resolve.
		// initData must run before the list callback can call refreshItem, because cache checks
		// join names onto appCachePath.
		super.onCreate(savedInstanceState);
		mBinding = DataBindingUtil.setContentView(this, R.layout.activity_knowledge_detail_crm);
		Intent intent = getIntent();
		knowledgeId = intent.getStringExtra("knowledgeId");
		// The default is the field's current value, which is 0 on a new activity.
		position = intent.getIntExtra("position", position);
		idList = getIntent().getStringArrayListExtra("idlist");
		size = idList.size();
		initViews();
		initData();
		getCRMObjectAttachmentList();
	}

	private void initViews(){
		//返回上一页
		backButton = (Button) findViewById(R.id.knowledgeDetail_backBtn);
		backButton.setOnClickListener(this);
	
		knowledgeInfoLayout = (RelativeLayout) findViewById(R.id.knowledgeDetail_panel);

		mRecyclerView = (RecyclerView) findViewById(R.id.knowledge_recyclerView);
		// Inflated before initPlayAudio, which puts this view in the dialog and looks up its
		// button and title.
		playView = LayoutInflater.from(this).inflate(R.layout.layout_action_player, null);
		initPlayAudio();
	}

	private void initData(){
		appCachePath = WAFileUtil.wafGetAppCachePath(this);
		// Example: a cache path ending in "cache" becomes "cache/", so "pdf_42" joins as
		// "cache/pdf_42" and not "cachepdf_42".
		if (!appCachePath.endsWith("/")) {
			appCachePath = appCachePath + "/";
		}
	}

	private void getCRMObjectAttachmentList(){
		// The progress dialog stays up through the chained detail request and is dismissed there,
		// or earlier on flag 1 or failure.
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createKnowledgeAttachmentRequestVO(), new WABaseActivity.OnVORequestedListener(){

			@Override
			public void onVORequested(VOHttpResponse voResponse) {
				WAComponentInstancesVO waComponentInstancesVO = voResponse.getmWAComponentInstancesVO();

				// Picks the result for component "WACRMATTACHMENT" and action
				// "getCRMObjectAttachmentList"; if it is null, nothing below changes and the
				// detail request still runs.
				ResResultVO resresultvo = getResResultVOByComponentIdAndActionType(waComponentInstancesVO, "WACRMATTACHMENT", "getCRMObjectAttachmentList");

				if (resresultvo != null) {
                    // Clearing first means a repeated response replaces the grid's items rather
                    // than appending to them.
                    mItemDatas.clear();
                    int flag = resresultvo.getFlag();
                    String desc = resresultvo.getDesc();
                    // Flag 0 fills the list. Flag 1 marks that there is nothing to show, toasts
                    // the server message and dismisses the dialog. Any other flag leaves the state
                    // as it was.
                    switch (flag) {
						case 0 :
							for (ServiceCodeRes scr : resresultvo.getServcieCodesRes().getScres()) {
								List<Object> list = scr.getResdata().getList();
								for (Object obj : list) {
									if (obj != null && obj instanceof AttachmentListVO) {
										AttachmentListVO attachmentListVO = (AttachmentListVO) obj;
										if (attachmentListVO.getAttachmentlist() != null) {
											for (AttachmentVO attachmentVO : attachmentListVO.getAttachmentlist()) {
												mItemDatas.add(attachmentVO);

                                                // Image attachments are also copied into
                                                // mImageItemDatas as small maps, so the image pager
                                                // receives only images and can page across them.
                                                if(WAFileUtil.isImage(attachmentVO.getFiletype())) {
                                                    // 添加到集合中；
                                                    Map<String, String> map = new HashMap<>();
                                                    map.put("fileid", attachmentVO.getFileid());
                                                    map.put("filetype", attachmentVO.getFiletype());
                                                    map.put("totalsize", attachmentVO.getTotalsize());
                                                    mImageItemDatas.add(map);
                                                }
											}
											// Runs once for each AttachmentListVO with a non-null
											// list, after that list's items are added, and builds
											// a fresh adapter each time.
											initAttachment();
											// With this false, an empty knowledge text later
											// leaves the placeholder area empty instead of showing
											// the no-data layout.
											isShowNull = false;
										}
									}
								}
							}
							break;
						case 1:
							isShowNull = true;
							toastMsg(desc);
							progressDlg.dismiss();
							break;
                        default:break;
					}
				}
				// The detail request starts only after the attachment result has been handled, so
				// isShowNull is settled before loadNullLayout reads it. The failure callback below
				// does not start it.
				getKnowledgeDetail();
			}

			public void onVORequestFailed(VOHttpResponse error) {
				// Marks that there is nothing to show, so an empty detail would show the
				// placeholder.
				isShowNull = true;
				progressDlg.dismiss();
			}
		});
	}

	private WAComponentInstancesVO createKnowledgeAttachmentRequestVO() {
		WAComponentInstancesVO vo = new WAComponentInstancesVO();

		// Builds one component, one action and two parameters with the chained append helpers.
		vo.appendComponent("WACRMATTACHMENT").appendAction("getCRMObjectAttachmentList")
				.appendParameter("objectid", knowledgeId).appendParameter("classid", KNOWLEDGE_CLASSID);
		return vo;
	}

	
	private void getKnowledgeDetail(){
		// Shown again because flag 0 in the list callback does not dismiss the dialog.
		progressDlg.show();
		WALogUtil.log('d', KnowledgeDetailActivity.class, "start getknowledgepoint detail");
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createKnowledgeDetailRequestVO(), new WABaseActivity.OnVORequestedListener(){

			@Override
			public void onVORequested(VOHttpResponse voResponse) {
				WALogUtil.log('d', KnowledgeDetailActivity.class, "getKnowledge detail responsed");
				WAComponentInstancesVO waComponentInstancesVO = voResponse.getmWAComponentInstancesVO();
				// A null body is logged and toasted, but the dismiss at the end of this method
				// still runs.
				if(waComponentInstancesVO == null ){
					WALogUtil.log('e', KnowledgeDetailActivity.class, "componentinstancesVO in resResultVO is null ! ");
					toastMsg("error getknoeledgepointDetail response");
				}else{
					List<WAComponentInstanceVO> waComponentInstanceVOs = waComponentInstancesVO.getWaci();
					for(WAComponentInstanceVO waComponentInstanceVO : waComponentInstanceVOs){
						// Scans every returned instance for component "WA00024" and, inside it,
						// every action of type GETKNOWLEDGEDETAIL, so more than one match would
						// each be applied in turn.
						if (waComponentInstanceVO != null && "WA00024".equalsIgnoreCase(waComponentInstanceVO.getComponentid())) {
							Actions actions = waComponentInstanceVO.getActions();
							for (Action action : actions.getActions()) {
								if (action != null && ActionTypes.GETKNOWLEDGEDETAIL.equalsIgnoreCase(action.getActiontype())) {
									ResResultVO resresultvo = action.getResresulttags();
									if (resresultvo == null) {
										WALogUtil.log('e', KnowledgeDetailActivity.class, "resResultVO id null");
										toastMsg("error getknowledgeDetail response");
									} else {
										int flag = resresultvo.getFlag();
										String desc = resresultvo.getDesc();
										switch (flag) {
											case 0 : 
												for (ServiceCodeRes scr : resresultvo.getServcieCodesRes().getScres()) {
													List<Object> list = scr.getResdata().getList();
													for (Object obj : list) {
														if (obj != null && obj instanceof KnowledgeDetailVO) {
															KnowledgeDetailVO knowledgeDetailVO = (KnowledgeDetailVO) obj;
															knowledgeInfo = knowledgeDetailVO.getKnowledgeinfo();

															// An empty text asks for the placeholder; anything
															// else is rendered. See loadNullLayout for how
															// isShowNull decides.
															if(knowledgeInfo.length() == 0) {
																loadNullLayout(true);
															} else {
																loadNullLayout(false);
															}

														}

														
													}
												}

												break;
										}
										// Only flag 0 has a case above. For any other flag, a
										// non-blank server message is shown in a dialog.
										if (flag != 0 && !"".equalsIgnoreCase(desc.trim())) {
											showMsgDialog(desc, true);
										}

									}
								}

							}

						}
					}
				}
				// Reached on every path through a successful response.
				progressDlg.dismiss();
			}

			public void onVORequestFailed(VOHttpResponse error) {
				WALogUtil.log('d', KnowledgeDetailActivity.class, "daf  fail responsed");
				progressDlg.dismiss();
			}
		});
		
	}

    /**
     * Written by the attachment-list callbacks and read only by loadNullLayout.
     */
    private boolean isShowNull = false;

	/**
	 * The container is cleared first. When bol is true and isShowNull is true, the no-data layout
	 * is inflated. When bol is true and isShowNull is false, the container stays empty and the
	 * WebView is not loaded. When bol is false, the HTML is rendered. Example: the list returns
	 * flag 1 and the text is "", so the placeholder shows.
	 */
	private void loadNullLayout(boolean bol){
        LinearLayout nullLayout = (LinearLayout)findViewById(R.id.knowledgedetail_nulllinearlayout);
        nullLayout.removeAllViews();
        if(bol && isShowNull){
            nullLayout.addView(View.inflate(this, R.layout.layout_nulldata_crm, null));
        }else if(!bol){
			showKnowledgeInfo(knowledgeInfo);
            nullLayout.removeAllViews();
        }
    }
	
	private void initAttachment(){
		// Two columns. The grid itself never scrolls vertically.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2){
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		// Cache flags are set before the adapter is created, so rows show the right icon on their
		// first bind.
		if(mItemDatas != null && !mItemDatas.isEmpty()){
			refreshItem();
		}

		// Passes the attachment count to the layout binding.
		mBinding.setItemSize(mItemDatas.size());
		mRecyclerView.setLayoutManager(gridLayoutManager);

		// Each row inflates layout_annex_item and binds its item to the BR.attachment variable.
		mAdapter = new DataBindingRecyclerViewAdapter<>(this, R.layout.layout_annex_item,BR.attachment,mItemDatas);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setHasFixedSize(true);

		// Each bound row also gets this activity and its index, so the row layout can pass both
		// back to itemOnClick.
		mAdapter.setOnBindingViewHolderListener(new DataBindingRecyclerViewAdapter.OnBindingViewHolderListener() {
			@Override
			public void onHolderBinding(DataBindingRecyclerViewAdapter.DataBindingViewHolder dataBindingViewHolder, int position)throws InterruptedException {
				LayoutAnnexItemBinding binding =  DataBindingUtil.getBinding(dataBindingViewHolder.itemView);
				binding.setAttachment(mItemDatas.get(position));
				binding.setKnowledgeDetailActivity(KnowledgeDetailActivity.this);
				binding.setPosition(position);
			}
		});


	}

	
	public void showKnowledgeInfo(String info){
		infoWebView = (WebView) findViewById(R.id.webView);
		// A null base URL means the HTML is loaded with no base for relative links, decoded as
		// UTF-8.
		infoWebView.loadDataWithBaseURL(null, info, "text/html", "utf-8", null);
	}
	
	private WAComponentInstancesVO createKnowledgeDetailRequestVO() {
		// Builds by hand the same nesting the chained helpers produce: one "WA00024" instance with
		// one action carrying a single "knowledgeid" parameter.
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waComponentInstanceVOs = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
		waComponentInstanceVO.setComponentid("WA00024");

		Actions actions = new Actions();
		ArrayList<Action> actionslist = new ArrayList<Action>();

		Action action = new Action();
		action.setActiontype(ActionTypes.GETKNOWLEDGEDETAIL);

		ReqParamsVO paramstags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
		ParamTagVO paramTagVO_1 = new ParamTagVO("knowledgeid", knowledgeId);

		paramTagVOs.add(paramTagVO_1);
		paramstags.setParamlist(paramTagVOs);

		action.setParamstags(paramstags);
		actionslist.add(action);

		actions.setActions(actionslist);
		waComponentInstanceVO.setActions(actions);

		waComponentInstanceVOs.add(waComponentInstanceVO);
		waComponentInstancesVO.setWaci(waComponentInstanceVOs);
		return waComponentInstancesVO;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checks the cache again on every return to this screen, so row icons match what is on
		// disk now.
		if(mItemDatas != null && !mItemDatas.isEmpty() && mAdapter != null){
			refreshItem();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新Icon状态
	 */
	private void refreshItem() {
		// A file counts as cached under either of two names. "<type>_<id>" holds the content as
		// received from the server, and "<type>_<id>.<type>" holds the decoded bytes written by
		// openFile. For type "PDF" and id "42" these are "pdf_42" and "pdf_42.pdf". Only images
		// get a save path, always the name with the extension. This loop uses a local name and
		// leaves the shared saveFileName field untouched.
		for(int i = 0; i < mItemDatas.size(); i++) {
			AttachmentVO itemData = mItemDatas.get(i);
			
			String saveFileName = itemData.getFiletype().toLowerCase()+"_" + itemData.getFileid() + "." + itemData.getFiletype().toLowerCase();
			
			String onlySaveFileName = itemData.getFiletype().toLowerCase()+"_" + itemData.getFileid();
			
			boolean isSaveFileExist1 = WAFileUtil.wafIsFileExist(appCachePath + saveFileName);
			boolean isSaveFileExist2 = WAFileUtil.wafIsFileExist(appCachePath + onlySaveFileName);

			if(!isSaveFileExist1 && !isSaveFileExist2) {
				itemData.setISShowIcon(false);
			} else {
				itemData.setISShowIcon(true);
				if(WAFileUtil.isImage(itemData.getFiletype())){
					itemData.setFileSavePath(appCachePath + saveFileName);
				}
			}
			mItemDatas.set(i, itemData);
		}
	}

	/**
	 * 附件列表子Item的点击监听
	 * @param view
	 * @param attachmentVO
	 * @param position
	 */
	public void itemOnClick(View view, final AttachmentVO attachmentVO, final int position) {
		// Kept as a string and parsed below; null or empty skips the limit check.
		final String size = attachmentVO.getFilesize(); // 附件大小,KB
		final String fileType = attachmentVO.getFiletype().toLowerCase();
		final String fileName = attachmentVO.getFilename();
		final String fileId = attachmentVO.getFileid();

		SharedPreferences setSP = getSharedPreferences("attsize_settings", MODE_PRIVATE);
		// The limit in KB comes from preferences, with a default of "800". Example: a size of
		// "1024.5" is greater than 800, so a toast is shown and nothing opens.
		String sizeLimit = setSP.getString("attsize", "800");

		if(size != null && !size.equals("")){
			if(Double.parseDouble(size) > Double.parseDouble(sizeLimit)){
				toastMsg("文件大小超过"+sizeLimit+"KB，请到PC端查看");
				return;
			}
		}

		// Types not handled inside the app need a known MIME type and at least one installed
		// ACTION_VIEW handler. Example: "zip" maps to "" and is rejected as unsupported; "pdf"
		// maps to application/pdf and is rejected only if no app resolves it.
		if(!useInternalActivity(fileType)){
			String mimeType = getMIMEType(fileType);
			if("".equals(mimeType)){
				toastMsg("文件类型不支持，请到PC端查看。");
				return;
			}
			Intent testIntent = new Intent();
	        testIntent.setAction( Intent.ACTION_VIEW);  
	        testIntent.setType(mimeType);  
	        PackageManager packageManager = getPackageManager();  
	        List<ResolveInfo> list = packageManager.queryIntentActivities(testIntent, 0);  
	        int size_1 = list.size();  
	          
	        if( size_1 == 0 ){  
	        	toastMsg("手机无法打开该文件，请到PC端查看。");
	        	return;
	        }
		}
		
        final String filePath;

        // saveFileName is a field, not a local. The download callback, openFile's audio branch and
        // intentAttachmentDetail read it later, so it must still hold "<type>_<id>" when they run.
        // refreshItem does not write it.
        saveFileName = fileType+"_" + fileId;
		// The decoded file always goes under the extended name, and openFile writes there.
		filePath = appCachePath + saveFileName + "." + fileType;
		
		boolean isSaveFileExist1 = WAFileUtil.wafIsFileExist(appCachePath + saveFileName);
		boolean isSaveFileExist2 = WAFileUtil.wafIsFileExist(appCachePath + saveFileName + "." + fileType);

		// A cached external type or m4a file is read from the stored string and decoded again by
		// openFile. Cached images go to the pager. html, htm and txt go to
		// AttachmentDetailActivity.
		if(isSaveFileExist1 || isSaveFileExist2){// 已缓存，直接打开

            if(!useInternalActivity(fileType)){
                String content = WAFileUtil.wafGetSaveStrFromFile(appCachePath, saveFileName);
                openFile(filePath, content, fileType);
            }else{
                if(fileType.equals("m4a")){
                    String content = WAFileUtil.wafGetSaveStrFromFile(appCachePath, saveFileName);
                    openFile(filePath, content, fileType);
                }else if(WAFileUtil.isImage(fileType)){
                    startImageDetail(filePath, attachmentVO);
                }else{
                    intentAttachmentDetail(fileType);
                }
            }
		} else {
			// Images are not downloaded here; the pager is given the cache path and the ids.
			if(WAFileUtil.isImage(fileType)){
				startImageDetail(filePath, attachmentVO);
			}else{
				progressDlg.show();
				// 获取附件内容
				requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetAttachmentRequestVO(attachmentVO), new WABaseActivity.OnVORequestedListener(){

					public void onVORequested(VOHttpResponse voResponse) {
						WAComponentInstancesVO waComponentInstancesVO = voResponse.getmWAComponentInstancesVO();

						ResResultVO resresultvo = getResResultVOByComponentIdAndActionType(waComponentInstancesVO, "WACRMATTACHMENT","getCRMObjectAttachment");

						if (resresultvo != null) {
							int flag = resresultvo.getFlag();
							String desc = resresultvo.getDesc();
							switch (flag) {
								case 0:
									for (ServiceCodeRes scr : resresultvo.getServcieCodesRes().getScres()) {
										List<Object> list = scr.getResdata().getList();
										for (Object obj : list) {
											if (obj != null && obj instanceof AttachmentDetailVO) {
												AttachmentDetailVO attachmentDetailVO = (AttachmentDetailVO) obj;
												String content = attachmentDetailVO.getAttachmentcontent();
												try {
													// The raw base64 string is saved under "<type>_<id>"
													// before opening, so the next click finds it cached
													// and refreshItem shows the icon.
													WAFileUtil.wafSaveStrToFile(content, appCachePath, saveFileName);
													attachmentVO.setISShowIcon(true);
													if(!useInternalActivity(fileType)){
														openFile(filePath, content, fileType);
													}else{
														if(fileType.equals("m4a")){
															openFile(filePath, content, fileType);
														}else{
															intentAttachmentDetail(fileType);
														}

													}

												} catch (Exception e) {
													e.printStackTrace();
												}
												
											}
											
										}
										// Replaces the row and redraws the grid so the cached icon
										// appears; this runs once per service result.
										if (mAdapter != null) {
											mItemDatas.set(position, attachmentVO);
											mAdapter.notifyDataSetChanged();
										}
										
									}

									break;
								// Flags 1 and -1 toast the message, other flags do nothing, and
								// the dialog is dismissed either way.
								case 1:
								case -1:
									toastMsg(desc);
									break;
							}
						}
						progressDlg.dismiss();
					}

					public void onVORequestFailed(VOHttpResponse error) {
						progressDlg.dismiss();
					}
				});
				
			}
		}
	}

	/**
	 * Passes the directory and the file name separately. The name is the extension-less
	 * saveFileName, which is where the download stored the raw string.
	 */
	private void intentAttachmentDetail(String fileType) {
		Intent intent=new Intent();
		intent.setClass(this, AttachmentDetailActivity.class);
		intent.putExtra("attach.type","attach.type.file");
		intent.putExtra("attach.type.filename", saveFileName);
		intent.putExtra("attach.type.filetype", fileType);
		intent.putExtra("attach.filepath", appCachePath);
		this.startActivity(intent);
	}

    /**
     * Filled by the attachment-list callback and passed whole to the image pager.
     */
    ArrayList<Map<String, String>> mImageItemDatas = new ArrayList<>();

    /**
     * Finds the clicked image by a linear scan on fileid, so the last match wins and index 0 is
     * used if there is no match. Example: images with ids a, b, c and a click on b gives index 1.
     */
    private void startImageDetail(String filePath, AttachmentVO attachmentVO) {
        int position = 0;

        Intent intent=new Intent();
        intent.setClass(this, ImageViewPagerActivity.class);
        intent.putExtra("fileid", attachmentVO.getFileid());
        intent.putExtra("attachmentCacheFilePath",filePath);
        intent.putExtra("filename", attachmentVO.getFilename());
        intent.putExtra("classid", KNOWLEDGE_CLASSID);
        intent.putExtra("objectId",knowledgeId);
        intent.putExtra("attachments",mImageItemDatas);
        //获取点击的条目在集合的position
        for (int i = 0; i < mImageItemDatas.size(); i++) {
            Map<String, String> map = mImageItemDatas.get(i);
            if(map.get("fileid").equals(attachmentVO.getFileid()))
                position = i;
        }
        intent.putExtra("index",position);
        this.startActivity(intent);
    }


    /**
     * Decodes standard base64 and overwrites filePath, closing the stream in finally. m4a shows
     * the play dialog and plays the same extended file; its name is rebuilt from saveFileName,
     * which matches filePath only because itemOnClick set both. Other types open in an ACTION_VIEW
     * app through a FileUtils URI with read and write grants. Any exception, such as bad base64, a
     * write error or no handler, is printed and dropped.
     */
    private void openFile(String filePath, String string, String fileType){
        byte[] bytes;
		try {
			bytes = Base64.decode(string, Base64.DEFAULT);
			File file = new File(filePath);
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(bytes);
			} finally {
				fos.close();
			}
			if(fileType.equals("m4a")){//录音文件
				alertPlayDialog.show();
				mPlayer.playFile(WAFileUtil.wafGetAppCachePath(this), saveFileName + "." + fileType);
				return;
			}else{
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(FileUtils.getFileUri(this,file), getMIMEType(fileType));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				startActivity(intent);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
        
	}

	private WAComponentInstancesVO createGetAttachmentRequestVO(AttachmentVO avo) {
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		// Identifies one file by class, object and file id.
		vo.appendComponent("WACRMATTACHMENT").appendAction("getCRMObjectAttachment").appendParameter("classid", KNOWLEDGE_CLASSID)
				.appendParameter("objectid", knowledgeId).appendParameter("fileid", avo.getFileid());
		return vo;
	}

	/**
	 * Eight lower-cased types are shown inside the app: jpg, jpeg, bmp, png, html, htm, txt and
	 * m4a. Every other type goes through the external-viewer checks.
	 */
	private boolean useInternalActivity(String fileType){
		fileType = fileType.toLowerCase();
		if("jpg".equals(fileType)){
			return true;
		}else if("jpeg".equals(fileType)){
			return true;
		}else if("bmp".equals(fileType)){
			return true;
		}else if("html".equals(fileType)){
			return true;
		}else if("htm".equals(fileType)){
			return true;
		}else if("txt".equals(fileType)){
			return true;	
		}else if("png".equals(fileType)){
			return true;
		}else if("m4a".equals(fileType)){
			return true;
		}
		return false;
	}
	
	@SuppressLint("DefaultLocale")
	private String getMIMEType(String fileType){
		fileType = fileType.toLowerCase();
		String mime = "";
		if("jpg".equals(fileType)){
			mime = "image/jpeg";
		}else if("jpeg".equals(fileType)){
			mime = "image/jpeg";
		}else if("bmp".equals(fileType)){
			mime = "image/bmp";
		}else if("doc".equals(fileType)){
			mime = "application/msword";
		}else if("docx".equals(fileType)){
			mime = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		}else if("html".equals(fileType)){
			mime = "text/html";
		}else if("htm".equals(fileType)){
			mime = "text/html";
		}else if("pdf".equals(fileType)){
			mime = "application/pdf";
		}else if("png".equals(fileType)){
			mime = "image/png";
		}else if("ppt".equals(fileType)){
			mime = "application/vnd.ms-powerpoint";
		}else if("pptx".equals(fileType)){
			mime = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
		}else if("txt".equals(fileType)){
			mime = "text/plain";	
		}else if("xls".equals(fileType)){
			mime = "application/vnd.ms-excel";
		}else if("xlsx".equals(fileType)){
			mime = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";	
		}
		else if("null".equals(fileType)){
			mime = "";
			}
		return mime;
	}


	private void initPlayAudio(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(playView);
		// The dialog cannot be cancelled, so playback stops only through the cancel button or when
		// it ends.
		builder.setCancelable(false);
		alertPlayDialog = builder.create();
		
		cancelButton = (Button)playView.findViewById(R.id.action_recorder_button);
		cancelButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
                mPlayer.stopPlay();
                alertPlayDialog.dismiss();
			}});
		textPlayViewTime = (TextView)playView.findViewById(R.id.action_player_title);
		playLisener = new WAAudioPlayer.WAAudioPlayLisener(){

			@Override
			public void onTimeRemain(int timeRemain) {
				// Shows the remaining seconds reported by the player on each tick.
				textPlayViewTime.setText("剩余时间:"+timeRemain+"秒");
			}

			@Override
			public void onPlayEnd() {
				alertPlayDialog.dismiss();
				MADialog.show("播放结束",KnowledgeDetailActivity.this);
			}

			@Override
			public void onPlayError(WAAudioPlayer.WAAudioPlayInfo playInfo) {
			}
			
		};
		// Must exist before openFile's m4a branch calls playFile on it.
		mPlayer = new WAAudioPlayer(playLisener);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			// Only the back button is registered here; it closes the screen.
			case R.id.knowledgeDetail_backBtn:
				finish();
				break;
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any playback when the screen is destroyed; mPlayer is null only if initViews never
        // ran.
        if(mPlayer != null)
            mPlayer.stopPlay();
    }
}
