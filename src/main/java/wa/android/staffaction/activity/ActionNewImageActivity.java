/*
 * Shows photos full-screen in one of two modes; onCreate picks the mode by whether the intent
 * carries selectedFilePaths. With paths, the photos whose imageStatus entry is non-zero are paged
 * through a ViewPager with dot indicators. Without them, one attachment named by fileid is shown
 * from the app cache. If it is not cached, it is fetched from the server as base64, written to the
 * cache, then shown. In both modes, a photo's embedded coordinates are reverse-geocoded when
 * present, and the address plus capture time appears in a caption that then fades out.
 */
package wa.android.staffaction.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.squareup.picasso.Picasso;
import com.brinemex.u8ma.bdmap.BaiduLocationManager;
import com.brinemex.u8ma.bdmap.SetOnGetAddressNameListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.utils.ImageUtils;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WALogUtil;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.ui.photoview.PhotoView;
import wa.android.ui.photoview.PreviewPictureViewPage;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * ClassName: ActionNewImageActivity
 * @Description: 照片详情页面 
 */
public class ActionNewImageActivity extends BaseActivity {
	/**
	 * 类型1 从拍照返回 后 跳进 显示
	 * 类型2 从详情显示 点击プレビュー 后 跳进 显示
	 */
	private LinearLayout dotGroup ; //控制显示圆点位置 
	/**
	 * Holds one dot per preview page and is sized to the number of shown photos. With a single
	 * photo its one entry stays null, and onPageSelected's length check skips it.
	 */
	private ImageView[] pageIndicatesArray = null;//圆点数组 
	private PreviewPictureViewPage image_pager ; //图片预览主面板
	private TextView camara_time_gps;// gps、time
	private FrameLayout fromdetail ;	//从详情来
	private FrameLayout fromeditoradd ;	//从新加编辑来
	/**
	 * Static so that the static saveBmpFile can read it. onCreate sets it to the app cache path.
	 * File names are appended to it by plain concatenation, so it must end with a separator.
	 */
	private static String temp_path ;  
	public static final String APP_PATH = "/waandroid";
	/**
	 * Server file id of the attachment in detail mode. It names the cached file and is sent in the
	 * request.
	 */
	private String filed ;
	private String[] selectedImages;//选中图片的path[]
	
	/**
	 * Only the selected paths whose imageStatus is non-zero; the adapter's page count comes from
	 * this list.
	 */
	private List<String> notEmptyPath ;//从多图拍照过来
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_service_newimage_crm);
		selectedImages  = 	getIntent().getStringArrayExtra("selectedFilePaths");
	String sd_path = Environment.getExternalStorageDirectory()
		.getAbsolutePath();
	 temp_path =	WAFileUtil.wafGetAppCachePath(this) ;
		initViews();
		// initViews must run first, because both branches use the views it looks up.
		if(selectedImages!=null) {
			fromdetail.setVisibility(View.GONE);
			fromeditoradd.setVisibility(View.VISIBLE);
			initDataFromCreateAndEdit();
		}else {
			fromdetail.setVisibility(View.VISIBLE);
			fromeditoradd.setVisibility(View.GONE);
			initDataFromDetail();
		}
	}
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("照片详情");
		actionBar.showUpButton(true);
	}
	private void initDataFromDetail() {
		Intent intent = getIntent();
		filed = intent.getStringExtra("fileid");
		String fileName = intent.getStringExtra("filename");
		// Depends on the fromdetail layout order: child 0 is the progress bar, and child 1 is a
		// frame whose first child is the photo view.
		FrameLayout frameLayout = (FrameLayout)fromdetail.getChildAt(1);
		
		final PhotoView image_iv = (PhotoView) frameLayout.getChildAt(0);
		ProgressBar progressBar = (ProgressBar)fromdetail.getChildAt(0);
		// The filename extra is overwritten. The cache name depends only on fileid, so a file
		// downloaded earlier for the same id is reused.
		fileName = "action_image_"+filed+".jpg";
		String imagePath = temp_path+fileName;
		final File file =  new File(imagePath);
		if(file.exists()) {  
			 Picasso.with(this).load(file).into(image_iv);
			 // Index 0 is parsed as latitude, index 1 as longitude, and index 2 is shown as the
			 // time line. Geocoding runs only when both coordinates are non-empty. A non-numeric
			 // coordinate makes parseDouble throw NumberFormatException.
			 final  String[]  gps_time =ImageUtils.getPicture_GPS_TIME(this, Uri.fromFile(file));
			 double latitude, longitude ;
			 if(gps_time!=null) {
				 if(!TextUtils.isEmpty(gps_time[0]) && !TextUtils.isEmpty(gps_time[1])) {
					 latitude = Double.parseDouble(gps_time[0]);
					 longitude =  Double.parseDouble(gps_time[1]);
					 LatLng location = new LatLng(latitude, longitude);
					 BaiduLocationManager.executeGeoCoder(location, new SetOnGetAddressNameListener() {
						
						@Override
						public void getAddressName(String addressName) {
							// The caption text is set only if the address or the time is
							// non-empty, but the fade runs either way.
							String address = addressName.trim();
							 if (!TextUtils.isEmpty(address) || !TextUtils.isEmpty(gps_time[2])) {
								 camara_time_gps.setText( address.trim()+"\n"+gps_time[2]);
							 }
							 showGPS_TimeAnimation(camara_time_gps);
						}
					});
				 }
			 }
		}else {
			// Cache miss: the image, caption and geocoding are all handled in the server response.
			getBitmapFromServer(image_iv, progressBar);
		}
	}
	
	/**
	 * 从创建、修改页面来
	 */
	private void  initDataFromCreateAndEdit(){
		Intent intent = getIntent();
		int[] imageStatus = intent.getIntArrayExtra("imageStatus");
		notEmptyPath = new ArrayList<String>();
		// imageStatus and selectedImages are read in parallel by index, so imageStatus must be at
		// least as long as the paths that matter. For example, status {1,0,1} with paths {a,b,c}
		// gives pages a and c.
		for(int i=0;i<imageStatus.length;i++) {
			if(imageStatus[i] !=0) {
				notEmptyPath.add(selectedImages[i]);
			}
		}
		pageIndicatesArray = new ImageView[notEmptyPath.size()];
		// A single photo gets no dots, which leaves dotGroup empty.
		if(notEmptyPath.size() >1) {//图片数量为1时，就不需要设置小圆点
			for(int i=0;i<notEmptyPath.size();i++) {
				View dotItem = LayoutInflater.from(this).inflate(R.layout.dot_item_crm, null);
				ImageView iv_dot = (ImageView) dotItem.findViewById(R.id.dot_iv);
				dotGroup.addView(dotItem);
				pageIndicatesArray[i] = iv_dot;
			}
			pageIndicatesArray[0].setBackgroundResource(R.drawable.page_indicator_focused);
		}
		// The adapter reads notEmptyPath, so it is attached only after the list is built. The
		// listener is set before setCurrentItem, so a jump to imageIndex other than 0 fires
		// onPageSelected and refocuses the dots.
		image_pager.setAdapter(pagerAdapter);
		image_pager.setOnPageChangeListener(new GuidePageChangeListener());
		image_pager.setCurrentItem(intent.getIntExtra("imageIndex", 0));
		pagerAdapter.notifyDataSetChanged();
	}
	
	private void initViews() {
		image_pager = (PreviewPictureViewPage) findViewById(R.id.image_pager);
		camara_time_gps = (TextView) findViewById(R.id.camera_time_gps_tv);
		fromeditoradd = (FrameLayout) findViewById(R.id.fromeditoradd);
		fromdetail = (FrameLayout) findViewById(R.id.fromdetail);
		
		findViewById(R.id.back_action).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dotGroup = (LinearLayout) findViewById(R.id.dotGroup);
	}
	/**
	 * Sends one request for the attachment, then walks the response's components, actions and
	 * result data looking for AttachmentDetailVO objects. Each one is base64-decoded, written to
	 * the cache under the same name the cache-hit path checks, loaded into image_iv and geocoded
	 * the same way. Success and failure both hide the progress bar.
	 */
	private void getBitmapFromServer(final PhotoView image_iv,final ProgressBar progressBar){
		progressBar.setVisibility(View.VISIBLE);
		requestVO(Servers.getServerAddress(this)+Servers.SERVER_SERVLET_WA,
				createActionImageRequestVO(filed), new WABaseActivity.OnVORequestedListener() {
					
					@Override
					public void onVORequested(VOHttpResponse voResponse) {
						// Hidden before parsing, so it disappears even when no attachment is
						// found.
						progressBar.setVisibility(View.GONE);
						WAComponentInstancesVO wAComponentInstancesVO = voResponse
								.getmWAComponentInstancesVO();
						if (wAComponentInstancesVO != null) {
							List<WAComponentInstanceVO> waciArray = wAComponentInstancesVO
									.getWaci();
							for (WAComponentInstanceVO waci : waciArray) {
								if (waci != null) {
									// Only the component id and the GETATTACHMENT action type that
									// createActionImageRequestVO sends are read.
									if ("WA00026".equals(waci.getComponentid())) {
										Actions actions = waci.getActions();
										List<Action> actionArray = actions.getActions();
										for (Action action : actionArray) {
											if (action != null) {
												if (ActionTypes.GETATTACHMENT.equals(action
														.getActiontype())) {
													ResResultVO resResultVO = action
															.getResresulttags();
													// A missing result is logged, and the loop moves on
													// to the next action.
													if (resResultVO == null) {
														WALogUtil.log(
																'e',
																ActionEditActivity.class,
																"resResultVO is null ! ");
														continue;
													}
													int flag = resResultVO.getFlag();
													String desc = resResultVO.getDesc();
													// A non-zero flag is treated as an error, and its
													// desc is shown as a toast.
													if (flag != 0) { 
														toastMsg(desc);
													} else {
														List<ServiceCodeRes> serviceCodeResArray  = resResultVO.getServcieCodesRes().getScres();
														for(ServiceCodeRes servcieCodeRes: serviceCodeResArray) {
															List list = servcieCodeRes.getResdata().getList();
															for(Object obj:list) {
																String attachmentcontent;
																if(obj!=null) {
																	if(obj instanceof AttachmentDetailVO) {
																		AttachmentDetailVO attachmentDetailVO = (AttachmentDetailVO) obj;
																		attachmentcontent = attachmentDetailVO.getAttachmentcontent();
																		byte[]  base64tobyte =  Base64.decode(attachmentcontent.getBytes(), Base64.DEFAULT);
																		String fileName = "action_image_"+filed+".jpg";
																		String imagePath = temp_path+fileName;
																		// writeFile does nothing if external storage is not
																		// mounted or the file already exists, so the exists
																		// check below decides whether geocoding runs.
																		writeFile(base64tobyte,temp_path,fileName);
																		final File file =  new File(imagePath);
																		Picasso.with(ActionNewImageActivity.this).load(file).into(image_iv);
																		// This return leaves the whole callback, so any
																		// later attachments in the response are not handled.
																		if(!file.exists()) {
																			return;
																		}
																		 final  String[]  gps_time =ImageUtils.getPicture_GPS_TIME(ActionNewImageActivity.this, Uri.fromFile(file));
																		 double latitude, longitude ;
																		 if(gps_time!=null) {
																			 if(!TextUtils.isEmpty(gps_time[1]) && !TextUtils.isEmpty(gps_time[0])) {
																				 latitude = Double.parseDouble(gps_time[0]);
																				 longitude =  Double.parseDouble(gps_time[1]);
																				 LatLng location = new LatLng(latitude, longitude);
																				 BaiduLocationManager.executeGeoCoder(location, new SetOnGetAddressNameListener() {
																					
																					@Override
																					public void getAddressName(String addressName) {
																						String address = addressName.trim();
																						 if (!TextUtils.isEmpty(address) || !TextUtils.isEmpty(gps_time[2])) {
																							 camara_time_gps.setText( address.trim()+"\n"+gps_time[2]);
																						 }
																						 showGPS_TimeAnimation(camara_time_gps);
																					}
																				});
																			 }
																	    }
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse errorVoResponse) {
						progressBar.setVisibility(View.GONE);
					}
				});
		
	}
	/**
	 * Writes data to imgPath + imgName only when external storage is mounted and the file does not
	 * exist yet, so an existing file is never overwritten. If an IOException occurs after
	 * creation, the file is deleted.
	 */
	public static void writeFile(byte[] data, String imgPath, String imgName) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) == false) {
			Log.d("TAG", "没有sd卡");
			return;
		}
		FileOutputStream stm = null;
		File dir = new File(imgPath);
		if (dir == null || !dir.exists()) {
			dir.mkdirs();
		}
		String outFilePath = imgPath + imgName;
		File outFile = new File(outFilePath);
		if (outFile != null && !outFile.exists()) {
			try {
				outFile.createNewFile();
				stm = new FileOutputStream(outFilePath);
				stm.write(data);
				stm.flush();
			} catch (IOException e) {
				outFile.delete();
			} finally {
				if (stm != null) {
					try {
						stm.close();
					} catch (IOException e) {
					}
				}
			}
		}

	}
	/**
	 * Compresses bmp as JPEG at the given quality into imgPath + imgName if that file is absent.
	 * Returns the file, or null for a null bitmap or an IO error. The directory it creates is
	 * temp_path.
	 */
	private static File saveBmpFile(Bitmap bmp, String imgPath, String imgName,
			int quality) {
		if (bmp == null) {
			return null;
		}

		File dir = new File(temp_path);
		if (dir == null || !dir.exists()) {
			dir.mkdirs();
		}

		File outFile = new File(imgPath + imgName);
		if (outFile != null && !outFile.exists()) {
			FileOutputStream out = null;
			try {
				outFile.createNewFile();
				out = new FileOutputStream(outFile);
				OutputStream outStream = new FileOutputStream(outFile);
				bmp.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					return null;
				}
			}
		}
		return outFile;
	}
	
	
	
	 class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// With one page or none there are no dots to update. Otherwise every dot is reset and
			// the selected one is focused.
			if (pageIndicatesArray.length > 1) {
				for (int i = 0; i < pageIndicatesArray.length; i++) {
					pageIndicatesArray[i].setBackgroundResource(R.drawable.page_indicator);
				}
				pageIndicatesArray[position].setBackgroundResource(R.drawable.page_indicator_focused);
			}
		}

	}
	
	/**
	 * Builds pages on demand from notEmptyPath. Each page inflates its own layout, with its own
	 * photo view, caption and progress bar, separate from the activity-level caption.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return notEmptyPath.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position){
			// Guards against a position beyond the list, for example after the list has been
			// replaced.
			if (position >= notEmptyPath.size()) {
				return null;
			}
			View convertView = LayoutInflater.from(ActionNewImageActivity.this).inflate(
					R.layout.activitiy_images_crm_preview, null);
			final String path = notEmptyPath.get(position);
			File file = new File(path);
			PhotoView image_iv = (PhotoView) convertView
					.findViewById(R.id.image_iv);
			final TextView camara_time_gps =  (TextView) convertView
					.findViewById(R.id.camera_time_gps_tv);
			// Metadata is read from the file before loading. Unlike the detail path, the
			// coordinates are trimmed before parsing here.
			final  String[]  gps_time = ImageUtils.getPicture_GPS_TIME(ActionNewImageActivity.this, Uri.fromFile(file));
			
			final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			progressBar.setVisibility(View.VISIBLE);
			// The page's progress bar is stored as the photo view's tag.
			image_iv.setTag(progressBar);
			
			// skipMemoryCache makes Picasso decode the file again instead of reusing a bitmap
			// cached for the same path.
			Picasso.with(ActionNewImageActivity.this)
			.load(file)
			.skipMemoryCache()
			.into(image_iv);
			
			double latitude, longitude ;
			if(gps_time!=null) {
				 if(!TextUtils.isEmpty(gps_time[1]) && !TextUtils.isEmpty(gps_time[0])) {
					 latitude = Double.parseDouble(gps_time[0].trim());
					 longitude =  Double.parseDouble(gps_time[1].trim());
					 LatLng location = new LatLng(latitude, longitude);
					 BaiduLocationManager.executeGeoCoder(location, new SetOnGetAddressNameListener() {
						
						@Override
						public void getAddressName(String addressName) {
							 if (!TextUtils.isEmpty(addressName.trim()) || !TextUtils.isEmpty(gps_time[2])) {
								 camara_time_gps.setText( addressName.trim()+"\n"+gps_time[2]);
							 }
							 showGPS_TimeAnimation(camara_time_gps);
						}
					});
				 }else {
					 // Without usable coordinates, the page caption is cleared.
					 camara_time_gps.setText( "");
				 }
			}else {
				 camara_time_gps.setText( "");
			}
					
			((ViewPager) container).addView(convertView);
			// The inflated view itself is the key object, which isViewFromObject compares by
			// identity.
			return convertView;
		}
	};
	/**
	 * Builds and starts a fade from fully opaque to transparent lasting 7000 ms.
	 */
	private void showGPS_TimeAnimation(View view) {
		Animation animation = new AlphaAnimation(1f,0f); 
		animation.setDuration(7000);//设置动画持续时间 
		// Fill-after keeps the view transparent once the fade ends, instead of letting it snap
		// back to opaque.
		animation.setFillAfter(true);

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		view.startAnimation(animation);
	}
  /**
    * @Description: 构造request
    * @param fileId
    * @return  
   */
	private WAComponentInstancesVO createActionImageRequestVO(String fileId) {
		WAComponentInstancesVO component = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> WAComponentInstanceList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO WAComponentInstance = new WAComponentInstanceVO();
		WAComponentInstance.setComponentid("WA00026");

		Actions actions = new Actions();
		ArrayList<Action> actionsList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETATTACHMENT);

		ReqParamsVO reqParamsTags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagList = new ArrayList<ParamTagVO>();
		paramTagList.add(new ParamTagVO("startposition", "9800"));
		paramTagList.add(new ParamTagVO("fileid", fileId));
		paramTagList.add(new ParamTagVO("downflag", "1"));
		reqParamsTags.setParamlist(paramTagList);

		action.setParamstags(reqParamsTags);
		actionsList.add(action);
		actions.setActions(actionsList);
		WAComponentInstance.setActions(actions);
		WAComponentInstanceList.add(WAComponentInstance);
	     component.setWaci(WAComponentInstanceList);
		return component;
	}
	@Override
	protected void onDestroy() {
		// Runs the base cleanup, then removes the dot views and drops references to the lists and
		// the pager.
		super.onDestroy();
		if(dotGroup!=null) {
			dotGroup.removeAllViews();
			dotGroup = null;
		}
		 
		if(selectedImages!=null) {
			selectedImages = null;
		}
		if(notEmptyPath!=null) {
			notEmptyPath = null;
		}
		if(image_pager!=null) {
			image_pager = null;
		}
		
	}
	
}
