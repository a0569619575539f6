/*
 * Shows a swipeable pager of image attachments and downloads each image only when its page is
 * first selected. onCreate picks the server component and action from the intent extras, then
 * builds one pre-inflated page per attachment. initpager either shows a cached file or fetches the
 * image. It fetches one whole base64 image when the size is unknown (zero), or 100000-byte pieces
 * that MAFileManager queues, tracks and assembles into the cache file. The shared fields
 * componentId and actionType set which request every download sends, and selectedContinue makes
 * the mobile-network prompt appear only once per activity.
 */
package wa.android.common.dynamicobject.objectattachment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;
import com.brinemex.u8ma.filemanager.MAFileManager;
import com.brinemex.u8ma.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.AttachmentDetailVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.R;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.utils.ImageUtils;
import wa.android.common.utils.NetConnectUntil;
import wa.android.common.utils.WAFileUtil;
import wa.android.constants.Servers;
import wa.android.constants.WABaseServers;
import wa.android.ui.photoview.PhotoView;
import wa.android.ui.subscaleview.ImageSource;
import wa.android.ui.subscaleview.SubsamplingScaleImageView;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

/**
 * 图片查看
 */
public class ImageViewPagerActivity extends WABaseActivity{

	/**
	 * Each page view's tag holds a Boolean that is false until initpager has started loading that
	 * page.
	 */
	private ViewPager mViewPager;
	private TextView mTvIndex;
	private ViewPagerAdapter mPagerAdapter;
	private ImageViewPagerActivity mActivity;
	private ArrayList<Map<String, String>> attachments;
	private String classid;
	private String objectid;
	/**
	 * Zero-based page to open first, taken from the "index" extra with 0 as default.
	 */
	private int index;
	private boolean isRefer = false;
	private String componentId;
	private String actionType;
	/**
	 * Set once the user accepts the mobile-network prompt, so later pages download without asking
	 * again.
	 */
	private boolean selectedContinue = false;
	
	private List<String> loaded = new ArrayList<String>();
	/**
	 * True only for "TaskAttachmentListActivity" callers; it switches downloads to downloadFile
	 * and cache names to the "task_" prefix.
	 */
	private  boolean isAttachment = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attach_viewpager);
		mActivity = this;
		classid = getIntent().getStringExtra("classid");
        objectid = getIntent().getStringExtra("objectId");
        index = getIntent().getIntExtra("index", 0);
        isRefer = getIntent().getBooleanExtra("isRefer",false);
        // Reference attachments and CRM object attachments use different server components; the
        // component and action chosen here go into every request built later.
        if(isRefer){
        	componentId = "WA00028";
        	actionType = "getAttachment";
        }else{
        	componentId = "WACRMATTACHMENT";
            actionType = "getCRMObjectAttachment";
        	
        }
        // The task-list caller overrides the choice made just above, whatever isRefer was.
        if(StringUtils.isNotEmpty(classid))
        if(classid.equals("TaskAttachmentListActivity")){
        	componentId = "WA00002";
        	actionType = "getMessageAttachment";
        	isAttachment = true;
        }
		attachments = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("attachments");
		// initActionBar reads attachments and index for its title, so both must be set before this
		// call.
		initActionBar();
		mViewPager = (ViewPager) findViewById(R.id.viewpager_attach);
		mTvIndex = (TextView) findViewById(R.id.tv_viewpager_index);
		mTvIndex.setVisibility(View.GONE);
		mPagerAdapter = new ViewPagerAdapter(attachments);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The title is 1-based, so position 2 of 5 pages shows "3/5".
				actionBar.setTitle((position + 1) + "/" + attachments.size());
				mTvIndex.setText((position + 1) + "/" + attachments.size());
				// The tag was set to a Boolean false when the adapter inflated the page, so this
				// cast holds for every page.
				if (!(Boolean) mPagerAdapter.pagers.get(position).getTag()) {
					initpager(position);
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// ViewPager reports onPageSelected only when the item changes, so a nonzero index loads
		// its page through the listener.
		mViewPager.setCurrentItem(index);
		// With index 0 the current item does not change and no selection event fires, so the first
		// page is loaded here directly.
		if (attachments != null && attachments.size() > 0 && index == 0) {
			initpager(index);
		}
	}
	
	private void initpager(final int position) {
		final Map<String, String> attachmentMap=attachments.get(position);
		View pager = mPagerAdapter.pagers.get(position);
		// Marked before any download starts, so selecting the page again never starts a second
		// request, even if this one fails or is cancelled.
		pager.setTag(true);
		final SubsamplingScaleImageView photoView = (SubsamplingScaleImageView)pager.findViewById(R.id.image_photoview);
		final PhotoView bmpPhotoView = (PhotoView)pager.findViewById(R.id.bmp_photoview);

		// Both values are lowercased for the file name, while fileId keeps its case for the server
		// request.
		final String fileType=attachmentMap.get("filetype").toLowerCase();
		final String dataId=attachmentMap.get("fileid").toLowerCase();
		final String fileId=attachmentMap.get("fileid");
		final long totalsize=Long.parseLong(attachmentMap.get("totalsize")==null?"0":attachmentMap.get("totalsize"));

		// For filetype "JPG" and fileid "AB12" this gives "<cache>/jpg_ab12.jpg", and the task
		// variant gives "<cache>/task_ab12.jpg".
		final String filePath=WAFileUtil.wafGetAppCachePath(mActivity)+fileType+"_"+dataId+"." + fileType;
		final String attachFilePath = WAFileUtil.wafGetAppCachePath(mActivity)+ "task_"+dataId+"." + fileType;

		String cacheFilePath = null;
		if(isAttachment){
			cacheFilePath = attachFilePath;
		}else{
			cacheFilePath = filePath;
		}

		// A cached file is reused only if MAFileManager accepts it against the expected total
		// size; otherwise it is downloaded again.
		if (isCacheFileExist(cacheFilePath) && MAFileManager.getInstance().checkFileValid(cacheFilePath, totalsize)) {
			setImageToView(photoView,bmpPhotoView,cacheFilePath);
		} else {
			// Network type 0 is treated as mobile data, and the user is asked before anything is
			// downloaded.
			if (NetConnectUntil.getNetConnectType(this) == 0 && !selectedContinue) {
				MADialog.show("提示", "当前为移动网络,是否继续查看？", new String[] { "继续", "取消" }, this, new MADialog.DialogListener() {

					@Override
					public void onCancel() {

					}

					@Override
					public void onButtonClick(MADialog.ButtonFlag flag) {
						if (flag == MADialog.ButtonFlag.POSITIVE) {
							selectedContinue = true;
							if(isAttachment){
								downloadFile(attachmentMap, WAFileUtil.wafGetAppCachePath(mActivity),"task_"+dataId+"." + fileType,photoView,bmpPhotoView);
							}else{
								// A total size of 0 cannot be split into pieces, so the image is
								// fetched whole in one base64 response.
								if (totalsize == 0) {
									getPicData(fileId, filePath, photoView,bmpPhotoView);
									return;
								}
								getAttachment(fileId, totalsize, filePath, photoView,bmpPhotoView);
							}
						} else {
							// Choosing cancel closes the whole viewer, not just this page.
							finish();
						}
					}
				});
			} else {
				if(isAttachment){
					downloadFile(attachmentMap, WAFileUtil.wafGetAppCachePath(mActivity),"task_"+dataId+"." + fileType,photoView,bmpPhotoView);
				}else{
					if (totalsize == 0) {
						getPicData(fileId, filePath, photoView,bmpPhotoView);
						return;
					}
					getAttachment(fileId, totalsize, filePath, photoView,bmpPhotoView);
				}
			}
		}
		
	}

	/**
	 * BMP files go to PhotoView through a file Uri, and every other type goes to the subsampling
	 * view. Whichever view is not used is hidden.
	 */
	private void setImageToView(SubsamplingScaleImageView photoView,PhotoView photoView1,String filePath) {
		if(filePath.endsWith(".bmp") || filePath.endsWith(".BMP")){
			photoView1.setImageURI(FileUtils.getFileUri(mActivity, new File(filePath)));
			photoView.setVisibility(View.GONE);
		}else {
			photoView.setImage(ImageSource.uri(filePath));
			photoView1.setVisibility(View.GONE);
		}
	}

	private void getAttachment(final String dataId,final long totalsize,final String filePath, final SubsamplingScaleImageView photoView,final PhotoView photoView1) {
		progressDlg.show();
		// Called before any piece arrives, so the dialog starts at 0%.
		setProgressValue(0, totalsize);
		// the file is requested in pieces of 100000 bytes
		long pieceCount = totalsize % 100000L == 0 ? totalsize / 100000L
				: totalsize / 100000L + 1;
		
		// Base offset; each piece starts at i * 100000 past it.
		String offset = "0";
		// Registers the expected size under dataId so that getProgress and checkFinished can track
		// the pieces saved for this file.
		MAFileManager.getInstance().putProgress(dataId, totalsize, 0);

		// For totalsize 250000 this queues 3 pieces at offsets 0, 100000 and 200000. The last
		// piece still asks for 100000 bytes.
		for (int i = 0; i< pieceCount; i++) {
			final String newOffset = String.valueOf(i * 100000L + Long.parseLong(offset));
			// Each piece is queued as a Runnable under the key "dataId_offset". When it runs, it
			// sends one request whose callback saves that piece.
			MAFileManager.getInstance().setLoadingFileFlag(new Runnable() {

				@Override
				public void run() {
					downloadAttachment(dataId, newOffset,
							String.valueOf(100000L), "1", new OnVORequestedListener() {

								@Override
								public void onVORequested(VOHttpResponse response) {
									// Any piece that returns nothing aborts the whole file: the
									// remaining queued pieces are cleared and the partial file is
									// deleted.
									if (response == null || response.getmWAComponentInstancesVO() == null) {
										progressDlg.dismiss();
										MAFileManager.getInstance().clearLeftThreads(dataId);
										MAFileManager.getInstance().deleteFile(filePath);
										toastMsg("文件下载失败");
										MAFileManager.getInstance().clear();
										return;
									}
									AttachmentDetailVO attachmentDetailVO = parseAttachmentVO(response
											.getmWAComponentInstancesVO());
									if (attachmentDetailVO != null) {
										long readSize = MAFileManager.getInstance().getProgress(dataId);
										setProgressValue(readSize, totalsize);
									}
									// saveFile returns a non-empty message on failure, which is
									// shown to the user and aborts the download.
									String result = MAFileManager.getInstance().saveFile(attachmentDetailVO,dataId, filePath);
									if (result != null && result.length() > 0) {
										toastMsg("文件下载失败：" + result);
										MAFileManager.getInstance().deleteFile(filePath);
										progressDlg.dismiss();
										MAFileManager.getInstance().clear();
										return;
									}
									// Pieces may arrive in any order, so the image is shown only
									// once MAFileManager reports that every piece has been saved.
									if (MAFileManager.getInstance().checkFinished(dataId)) {
										setImageToView(photoView,photoView1,filePath);
										progressDlg.dismiss();
										MAFileManager.getInstance().clear();
									}
								}

								@Override
								public void onVORequestFailed(VOHttpResponse response) {
									progressDlg.dismiss();
									MAFileManager.getInstance().clearLeftThreads(dataId);
									MAFileManager.getInstance().deleteFile(filePath);
									toastMsg("文件下载失败");
									MAFileManager.getInstance().clear();
								}
							});
				}
			}, dataId + "_" + newOffset, false);

		}


	}


	/**
	 * Sends one piece request through the builder-style component VO, with the offset and piece
	 * size passed as strings.
	 */
	private void downloadAttachment(String fileId, String offset, String pieceSize, String allowPiece,
			OnVORequestedListener onVORequestedListener) {
		WAComponentInstancesVO componentInstancesVO = new WAComponentInstancesVO();
		componentInstancesVO.appendComponent(componentId).appendAction(actionType)
							.appendParameter("fileid", fileId)
							.appendParameter("offset", offset)
							.appendParameter("piecesize", pieceSize)
							.appendParameter("allowpiece", allowPiece);
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, componentInstancesVO,
				onVORequestedListener);
	}
	
	/**
	 * Task-attachment download. The progress total starts from the "fileSize" entry, read as
	 * kilobytes, and the piece loop then reports against "totalsize" in bytes.
	 */
	private void downloadFile(final Map<String,String> attachmentMap,final String path,final String fileName,final SubsamplingScaleImageView photoView,final PhotoView photoView1){
		progressDlg.show();
		String fileSize = attachmentMap.get("fileSize").toLowerCase();
		// A fileSize of "2.5" gives 2560 bytes as the starting total.
		setProgressValue(0,  Double.parseDouble(fileSize)*1024);
		long totalSize=Long.parseLong(attachmentMap.get("totalsize")==null?"0":attachmentMap.get("totalsize"));
		final String fileId = attachmentMap.get("fileid");

		if (totalSize == 0) {
			// Arguments are downflag "1", start "0", piece size "0" and no piecing, which asks for
			// the whole file in one response.
			getAttachment(fileId, "1", "0", "0", "0", new OnVORequestedListener() {

				@Override
				public void onVORequested(VOHttpResponse response) {
					AttachmentDetailVO attachmentDetailVO = parseAttachmentVO(response.getmWAComponentInstancesVO());
					String result = MAFileManager.getInstance().saveFile(attachmentDetailVO,fileId ,path+fileName);
					if (result != null && result.length() > 0) {
						progressDlg.dismiss();
						toastMsg("文件下载失败：" + result);
						MAFileManager.getInstance().deleteFile(path+fileName);
						return;
					}
					progressDlg.dismiss();
					setImageToView(photoView,photoView1,path+fileName);
				}
				
				@Override
				public void onVORequestFailed(VOHttpResponse response) {
					progressDlg.dismiss();
					toastMsg("文件下载失败");
					MAFileManager.getInstance().deleteFile(path+fileName);
				}
			});
			return;
		}

		// Rounds up in the same way as the other chunked path, so 100001 bytes becomes 2 pieces.
		long pieceCount = totalSize % 100000L == 0 ? totalSize / 100000L : totalSize / 100000L + 1;
		String offset = "0";
		MAFileManager.getInstance().putProgress(fileId, totalSize, 0);
		for (int i = 0; i < pieceCount ; i++) {
			final String newOffset = String.valueOf(i * 100000L + Long.parseLong(offset));
			// Copied into a final local so the anonymous callback can capture it.
			final long finalTotalSize = totalSize;
			MAFileManager.getInstance().setLoadingFileFlag(new Runnable() {
				
				@Override
				public void run() {
					getAttachment(fileId, "1", newOffset, String.valueOf(100000L), "1", new OnVORequestedListener() {
						
						@Override
						public void onVORequested(VOHttpResponse response) {
							if (response == null || response.getmWAComponentInstancesVO() == null) {
								progressDlg.dismiss();
								MAFileManager.getInstance().clearLeftThreads(fileId);
								MAFileManager.getInstance().deleteFile(path+fileName);
								toastMsg("文件下载失败");
								return;
							}
							AttachmentDetailVO attachmentDetailVO = parseAttachmentVO(response.getmWAComponentInstancesVO());
							if (attachmentDetailVO != null) {
								long readSize = MAFileManager.getInstance().getProgress(fileId);
								setProgressValue(readSize, finalTotalSize);
							}
							String result = MAFileManager.getInstance().saveFile(attachmentDetailVO, fileId, path+fileName);
							if (result != null && result.length() > 0) {
								progressDlg.dismiss();
								toastMsg("文件下载失败：" + result);
								MAFileManager.getInstance().deleteFile(path+fileName);
								return;
							}
							if (MAFileManager.getInstance().checkFinished(fileId)) {
								progressDlg.dismiss();
								setImageToView(photoView,photoView1,path+fileName);
							}
						}
						
						@Override
						public void onVORequestFailed(VOHttpResponse response) {
							progressDlg.dismiss();
							MAFileManager.getInstance().clearLeftThreads(fileId);
							MAFileManager.getInstance().deleteFile(path+fileName);
							toastMsg("文件下载失败");
						}
					});
				}
			}, fileId + "_" + newOffset, false);
		}
	}




	/**
	 * Parameter-tag variant of the request. It adds the group and user ids saved in preferences,
	 * and sends the start position under both "startposition" and "offset".
	 */
	private void getAttachment(String fileId, String downflag, String startposition, String piecesize, String allowpiece,
			OnVORequestedListener onVORequestedListener) {
		ParamTagVO tagVOs[] = new ParamTagVO[8];
		String groupId = readPreference("GROUP_ID");
		String userId = readPreference("USER_ID");
		tagVOs[0] = new ParamTagVO("groupid", groupId);
		tagVOs[1] = new ParamTagVO("usrid", userId);
		tagVOs[2] = new ParamTagVO("downflag", downflag);
		tagVOs[3] = new ParamTagVO("startposition", startposition);
		tagVOs[4] = new ParamTagVO("fileid", fileId);
		tagVOs[5] = new ParamTagVO("offset", startposition);
		tagVOs[6] = new ParamTagVO("piecesize", piecesize);
		tagVOs[7] = new ParamTagVO("allowpiece", allowpiece);
		requestVOex(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, componentId, actionType, onVORequestedListener, tagVOs);
	}

	/**
	 * Returns null when the response has no result for the current component and action.
	 */
	private AttachmentDetailVO parseAttachmentVO(WAComponentInstancesVO wsComponentInstancesVO) {
		ResResultVO resResultVO = getResResultVOByComponentIdAndActionType(wsComponentInstancesVO, componentId,
				actionType);
		if (resResultVO != null) {
			return (AttachmentDetailVO) resResultVO.getResultObject();
		}
		return null;
	}

	/**
	 * Both sizes are divided by 1024, which cancels out in the ratio. 150000 of 250000 bytes gives
	 * 60%. When both are 0 the ratio is NaN, and casting it to int gives 0%.
	 */
	private void setProgressValue(double reSize, double allSize) {
		reSize = reSize / 1024;
		allSize = allSize / 1024;
		String result = String.format("%.3f", reSize);
		String all = String.format("%.3f", allSize);
		int progress = (int) ((reSize / allSize) * 100);
		progressDlg.setMessage("下载进度:" +progress + "%");
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle(index + 1 + "/" + attachments.size());
	}
	
	/**
	 * Inflates every page up front and keeps them, so a page the pager destroys and recreates
	 * keeps its image and its loaded tag.
	 */
	private class ViewPagerAdapter extends PagerAdapter{
		private View mCurrentView;
		ArrayList<Map<String,String>> attachments = new ArrayList<>();
		ArrayList<View> pagers = new ArrayList<>();
		public  ViewPagerAdapter(ArrayList<Map<String,String>> attachments){
			for (Map<String, String> map : attachments) {
				View pager =View.inflate(mActivity, R.layout.layout_viewpager_attach_item, null);
				pager.setTag(false);
				pagers.add(pager);
			}
		}
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// Records the page the ViewPager currently shows, which getPrimaryItem returns.
			mCurrentView = (View)object;
		} 
		
		public View getPrimaryItem(){
			return mCurrentView;
		}
		
		@Override
		public int getCount() {
			// The page count comes from the views inflated in the constructor, one per attachment.
			return pagers.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view only leaves the container; it stays in pagers for reuse by instantiateItem.
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {	
			View pager = pagers.get(position);
			container.addView(pager);
			return pager;
		}

	}

	/**
	 * Whole-image request used when the size is unknown. Reference attachments send only the file
	 * id, while CRM attachments also send the owning classid and objectid.
	 */
	private void getPicData(final String fileId, final String path, final SubsamplingScaleImageView photoView,final PhotoView photoView1) {
		progressDlg.show();
		WAComponentInstancesVO componentInstancesVO = new WAComponentInstancesVO();
		Action action = componentInstancesVO.appendComponent(componentId).appendAction(actionType);
		if(isRefer){
			action.appendParameter("fileid", fileId);
		}else {
			action.appendParameter("classid", classid)
					.appendParameter("objectid", objectid)
					.appendParameter("fileid", fileId);

		}

		requestVO(WABaseServers.getServerAddress(mActivity) + WABaseServers.SERVER_SERVLET_WA, componentInstancesVO, new OnVORequestedListener() {

			@Override
			public void onVORequested(VOHttpResponse response) {
				WAComponentInstancesVO componentdata = response.getmWAComponentInstancesVO();
				ResResultVO res = getResResultVOByComponentIdAndActionType(componentdata, componentId, actionType);
				if (res != null) {
					int flag = res.getFlag();
					String info = res.getDesc();
					// Flag 0 means success. Any other flag shows the server's description as a
					// toast.
					if (flag == 0) {
						progressDlg.dismiss();
						AttachmentDetailVO attachmentDetailVO = (AttachmentDetailVO) res.getResultObject();
						// The base64 content is decoded, written to the cache path and then shown
						// from that file, so a later visit finds it in the cache.
						Bitmap bitmap = ImageUtils.decodeBase64(attachmentDetailVO.getAttachmentcontent());
						saveBitmapToCache(path, bitmap, 100);
						setImageToView(photoView,photoView1,path);
					} else {
						progressDlg.dismiss();
						toastMsg(info);
					}
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
			}

		});


	}

	private boolean isCacheFileExist(String filePath) {
		File f = new File(filePath);
		if(!f.exists()){
			return false;
		}
		return true;
	}
	/**
	 * Writes the bitmap as JPEG at the given quality, even when the path's extension names another
	 * type. A null bitmap writes nothing. An IOException is only printed, and the stream is closed
	 * in the finally block whether compress succeeds or throws.
	 */
	private static void saveBitmapToCache(String filePath, Bitmap bitmap, int quantity) {
		if(bitmap == null){
			return;
		}
		File f = new File(filePath);
		try {
			f.createNewFile();
			FileOutputStream out = new FileOutputStream(f);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quantity, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
