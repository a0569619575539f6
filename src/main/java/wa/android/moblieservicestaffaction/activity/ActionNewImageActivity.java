/*
 * Shows full-screen photos for a service action in one of two modes, chosen in onCreate by whether
 * the intent carries a selectedFilePaths array. With that array, the local images whose
 * imageStatus entry is nonzero are paged through pagerAdapter, and a row of dots tracks the
 * current page. Without it, a single attachment named by fileid is shown from a cached JPEG under
 * temp_path, or else requested from the server, written there and then shown. In both modes the
 * picture's GPS coordinates and time, read through ImageUtils, are reverse-geocoded into an
 * address caption that is then faded out.
 */
package wa.android.moblieservicestaffaction.activity;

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
import android.view.WindowManager;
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
import wa.android.common.utils.ImageUtils;
import wa.android.common.utils.WALogUtil;
import wa.android.constants.Servers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.ui.photoview.PhotoView;
import wa.android.ui.photoview.PreviewPictureViewPage;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class ActionNewImageActivity extends BaseActivity {
	/**
	 * Folder under the external storage root; temp_path appends the cache subfolders to it.
	 */
	public static final String APP_PATH = "/wamobileservice";
	/**
	 * Static and assigned in onCreate, so it is null until an instance has been created. It ends
	 * with a slash, so file names are concatenated onto it directly.
	 */
	private static String temp_path;

	private PreviewPictureViewPage image_pager;
	private LinearLayout dotGroup;
	/**
	 * Holds one slot per kept image, but the dots are filled in only when there are two or more
	 * images. With a single image the array holds one null entry.
	 */
	private ImageView[] pageIndicatesArray = null;
	private TextView camara_time_gps;

	/**
	 * Attachment id from the fileid extra. It is used both in the server request and as the cached
	 * file name, <id>.jpg.
	 */
	private String filed;
	private FrameLayout fromdetail, fromeditoradd;
	/**
	 * Every path passed in by the caller, in the same order as the imageStatus array.
	 */
	private String[] selectedImages;
	/**
	 * The paths whose status is nonzero; the pager adapter reads only this list.
	 */
	private List<String> notEmptyPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_action_service_newimage_ms);
		selectedImages = this.getIntent()
				.getStringArrayExtra("selectedFilePaths");
		temp_path = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ APP_PATH
				+ "/cacheservice/"
				+ "actionImage"
				+ "/temp/";
		initViews();
		// A selectedFilePaths extra selects the create/edit pager layout; without it, the detail
		// layout shows one server attachment.
		if (selectedImages != null) {
			fromdetail.setVisibility(View.GONE);
			fromeditoradd.setVisibility(View.VISIBLE);
			initDataFromCreateAndEdit();

		} else {
			fromdetail.setVisibility(View.VISIBLE);
			fromeditoradd.setVisibility(View.GONE);
			initDataFromDetail();
		}

	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
	}

	private void initDataFromDetail() {
		Intent intent = getIntent();
		filed = intent.getStringExtra("fileid");
		String filename = intent.getStringExtra("filename");
		// Relies on the child order of the fromdetail layout: child 0 is the progress bar, and
		// child 1 is a frame whose first child is the PhotoView.
		FrameLayout temp_fromdetail = (FrameLayout) fromdetail.getChildAt(1);

		final PhotoView image_iv = (PhotoView) temp_fromdetail.getChildAt(0);
		final ProgressBar pbar = (ProgressBar) fromdetail.getChildAt(0);
		String fileName = filed + ".jpg";

		// The cache is keyed only by fileid, so a file written earlier by getBitmapFromServer is
		// reused without a network call.
		String filePath = temp_path + fileName;
		File file = new File(filePath);
		if (file.exists()) {
			try {
				Picasso.with(ActionNewImageActivity.this).load(file)
						.into(image_iv);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final String[] gps_time = ImageUtils.getPicture_GPS_TIME(ActionNewImageActivity.this,
					Uri.fromFile(file));

			// gps_time is read as latitude, longitude and time: entries 0 and 1 build the LatLng
			// in that order, and entry 2 is printed under the address.
			if (gps_time != null) {
				if (!TextUtils.isEmpty(gps_time[0])
						&& !TextUtils.isEmpty(gps_time[1])) {
					BaiduLocationManager.executeGeoCoder(new LatLng(Double
							.parseDouble(gps_time[0]), Double
							.parseDouble(gps_time[1])),
							new SetOnGetAddressNameListener() {
								@Override
								public void getAddressName(String address) {

									address = address.trim();

									// The caption is written unless both address and time are
									// empty; an address with an empty time still shows as
									// "address\n". The fade runs either way.
									if (!(TextUtils.isEmpty(address) && TextUtils
											.isEmpty(gps_time[2]))) {
										camara_time_gps.setText(address + "\n"
												+ gps_time[2]);
									}

									showGPS_TimeAnimation(camara_time_gps);

								}
							});

				}
			}
		} else {
			getBitmapFromServer(image_iv, pbar);
		}

	}

	private void initDataFromCreateAndEdit() {
		// imageStatus runs parallel to selectedImages, and a nonzero entry i keeps path i. For
		// example, status {1,0,1} with paths {a,b,c} keeps [a,c].
		int[] imageStatus = this.getIntent().getIntArrayExtra("imageStatus");
		notEmptyPath = new ArrayList<String>();
		for (int i = 0; i < imageStatus.length; i++) {
			if (imageStatus[i] != 0)
				notEmptyPath.add(selectedImages[i]);
		}
		// Sized to the kept count even when no dots are created, so onPageSelected can tell the
		// single-image case by length.
		pageIndicatesArray = new ImageView[notEmptyPath.size()];
		// 多于一张图时才创建导航点
		if (notEmptyPath.size() > 1) {
			for (int i = 0; i < notEmptyPath.size(); i++) {
				View rowView = LayoutInflater.from(this).inflate(
						R.layout.dot_item_ms, null);
				ImageView indicate = (ImageView) rowView
						.findViewById(R.id.dot_iv);
				dotGroup.addView(rowView);
				pageIndicatesArray[i] = indicate;
			}
			// The first page starts focused. The other dots keep the background from dot_item_ms
			// until a page change resets all of them.
			pageIndicatesArray[0]
					.setBackgroundResource(R.drawable.page_indicator_focused);
		}

		// The adapter reads notEmptyPath, so the list must be filled before setAdapter is called.
		image_pager.setAdapter(pagerAdapter);
		image_pager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	private void initViews() {
		image_pager = (PreviewPictureViewPage) findViewById(R.id.image_pager);
		camara_time_gps = (TextView) findViewById(R.id.camera_time_gps_tv);
		fromeditoradd = (FrameLayout) findViewById(R.id.fromeditoradd);

		fromdetail = (FrameLayout) findViewById(R.id.fromdetail);

		findViewById(R.id.back_action).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		dotGroup = (LinearLayout) findViewById(R.id.dotGroup);
	}

	/**
	 * Builds each page on demand from notEmptyPath. It inflates a preview layout, loads the file
	 * with Picasso, and geocodes that image's own GPS data into the page's own caption view.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A position beyond the list yields null instead of an index exception.
			if (position >= notEmptyPath.size())
				return null;
			View inflate = LayoutInflater.from(ActionNewImageActivity.this)
					.inflate(R.layout.activitiy_images_service_preview_ms,
							null);
			String path = notEmptyPath.get(position);
			File file = new File(path);

			final PhotoView image_iv = (PhotoView) inflate
					.findViewById(R.id.image_iv);
			final TextView gps_tv = (TextView) inflate
					.findViewById(R.id.camera_time_gps_tv);

			final String[] gps_time = ImageUtils.getPicture_GPS_TIME(ActionNewImageActivity.this,
					Uri.fromFile(file));

			final ProgressBar pbar = (ProgressBar) inflate
					.findViewById(R.id.progressBar);

			pbar.setVisibility(View.VISIBLE);

			// Keeps the page's progress bar on the image view's tag, so code holding only the
			// image view can reach it.
			image_iv.setTag(pbar);

			// skipMemoryCache keeps each full-size photo out of Picasso's memory cache while the
			// user pages through them.
			Picasso.with(ActionNewImageActivity.this).load(file).skipMemoryCache()
					.into(image_iv);

			if (gps_time != null) {
				if (!TextUtils.isEmpty(gps_time[1])
						&& !TextUtils.isEmpty(gps_time[0])) {

					BaiduLocationManager.executeGeoCoder(new LatLng(Double
							.parseDouble(gps_time[0]), Double
							.parseDouble(gps_time[1])),
							new SetOnGetAddressNameListener() {

								@Override
								public void getAddressName(String address) {

									address = address.trim();

									if (!(TextUtils.isEmpty(address) && TextUtils
											.isEmpty(gps_time[2]))) {
										gps_tv.setText(address + "\n"
												+ gps_time[2]);
									}

									showGPS_TimeAnimation(gps_tv);

								}
							});
				} else {
					// An image with only one coordinate gets an empty caption.
					gps_tv.setText("");
				}

			} else {
				gps_tv.setText("");
			}

			((ViewPager) container).addView(inflate);
			return inflate;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page view itself is the key returned by instantiateItem, which is why
			// isViewFromObject compares by identity.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return notEmptyPath.size();
		}
	};

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Skips the single-image case, where the array's only entry is null.
			if (pageIndicatesArray.length > 1) {
				for (int i = 0; i < pageIndicatesArray.length; i++) {
					pageIndicatesArray[i]
							.setBackgroundResource(R.drawable.page_indicator);
				}
				pageIndicatesArray[position]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			}

		}

	}

	/**
	 * Requests the attachment named by filed and decodes the Base64 content of each
	 * AttachmentDetailVO in the reply. It writes the bytes to temp_path as <fileid>.jpg, loads
	 * that file into image_iv, and geocodes its GPS data as the cached path does. The progress bar
	 * is hidden on both success and failure.
	 */
	private void getBitmapFromServer(final PhotoView image_iv,
			final ProgressBar pbar) {
		pbar.setVisibility(View.VISIBLE);
		String serverAddress = Servers.getServerAddress(this);
		requestVO(serverAddress + Servers.SERVER_SERVLET_WA,
				createActionImageRequestVO(filed),
				new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				pbar.setVisibility(View.GONE);
				WAComponentInstancesVO wacis = response
						.getmWAComponentInstancesVO();
				if (wacis != null) {
					List<WAComponentInstanceVO> waciList = wacis.getWaci();
					for (WAComponentInstanceVO waci : waciList) {
						if (waci == null) {
							continue;
						}
						String waKey = waci.getComponentid();
						// Only the component id used by createActionImageRequestVO is handled; any
						// other component in the reply is skipped.
						if ("WA00026".equals(waKey)) {
							Actions actions = waci.getActions();
							List<Action> actionList = actions.getActions();
							for (Action action : actionList) {
								if (action == null) {
									continue;
								}
								String actionType = action.getActiontype();
								if (ActionTypes.GETATTACHMENT
										.equals(actionType)) {
									ResResultVO resResultVO = action
											.getResresulttags();
									if (resResultVO == null) {
										WALogUtil.log('e',
												ActionEditActivity.class,
												"resResultVO is null ! ");
										continue;
									}
									int flag = resResultVO.getFlag();
									String desc = resResultVO.getDesc();
									// A nonzero flag causes desc to be toasted and that action to
									// be skipped.
									if (flag != 0) {
										toastMsg(desc);
										continue;
									}
									List<ServiceCodeRes> srList = resResultVO
											.getServcieCodesRes().getScres();
									for (ServiceCodeRes sr : srList) {
										List list = sr.getResdata().getList();
										for (Object object : list) {
											if (object != null
													&& object instanceof AttachmentDetailVO) {
												AttachmentDetailVO vo = (AttachmentDetailVO) object;
												String attachmentcontent = vo
														.getAttachmentcontent();
												byte[] decode = Base64.decode(
														attachmentcontent
																.getBytes(),
														Base64.DEFAULT);

												String fileName = filed
														+ ".jpg";
												String filePath = temp_path
														+ fileName;
												// writeFile does nothing when the file already
												// exists or no external storage is mounted. Every
												// attachment in one reply targets the same name, so
												// only the first is written.
												writeFile(decode, temp_path,
														fileName);

												File file = new File(filePath);
												Picasso.with(
														ActionNewImageActivity.this)
														.load(file)
														.into(image_iv);

												// The return leaves the whole listener, skipping any
												// remaining attachments, and no EXIF data is read.
												if (!file.exists()) {
													return;
												}

												final String[] gps_time = ImageUtils
														.getPicture_GPS_TIME(ActionNewImageActivity.this,
																Uri.fromFile(file));

												if (gps_time != null) {
													if (!TextUtils
															.isEmpty(gps_time[1])
															&& !TextUtils
																	.isEmpty(gps_time[0])) {

														BaiduLocationManager
																.executeGeoCoder(
																		new LatLng(
																				Double.parseDouble(gps_time[0]),
																				Double.parseDouble(gps_time[1])),
																		new SetOnGetAddressNameListener() {

																			@Override
																			public void getAddressName(
																					String address) {

																				address = address
																						.trim();

																				if (!(TextUtils
																						.isEmpty(address) && TextUtils
																						.isEmpty(gps_time[2]))) {
																					camara_time_gps
																							.setText(address
																									.trim()
																									+ "\n"
																									+ gps_time[2]);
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

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				pbar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Writes the bytes to path + fileName, creating the directory first, so path must end with a
	 * separator. An existing file is left untouched. If an IOException occurs, the partly written
	 * file is deleted.
	 */
	public static void writeFile(byte[] byteContent, String path,
			String fileName) {
		if (!Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			Log.d("TAG", "没有sd卡");
			return;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String pathFile = path + fileName;

		File file = new File(pathFile);
		if (!file.exists()) {
			FileOutputStream out = null;
			try {
				file.createNewFile();
				out = new FileOutputStream(pathFile);
				out.write(byteContent);
				out.flush();
			} catch (IOException e) {
				file.delete();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * Compresses bmp as a JPEG at the given quality (0–100) into filePath + fileName and returns
	 * the file. It returns null when bmp is null or an IOException occurs. The directory it
	 * creates when missing is temp_path, and an existing file is returned without being rewritten.
	 */
	private static File saveBmpFile(Bitmap bmp, String filePath,
			String fileName, int quality) {

		if (bmp == null) {
			return null;
		}
		File dir = new File(temp_path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String pathfile = filePath + fileName;
		File file = new File(pathfile);

		if (!file.exists()) {
			FileOutputStream out = null;
			try {
				file.createNewFile();
				out = new FileOutputStream(file);
				FileOutputStream osBmp = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.JPEG, quality, osBmp);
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
		return file;
	}

	/**
	 * Builds a request holding one component with one GETATTACHMENT action, whose parameters are
	 * startposition, fileid and downflag. getBitmapFromServer looks for this same component id in
	 * the reply.
	 */
	private WAComponentInstancesVO createActionImageRequestVO(String fileid) {
		WAComponentInstancesVO wacisvo = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> wacilist = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wacivo = new WAComponentInstanceVO();
		wacivo.setComponentid("WA00026");
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETATTACHMENT);
		ReqParamsVO reqparamvo = new ReqParamsVO();
		List<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		paramlist.add(new ParamTagVO("startposition", "9800"));
		paramlist.add(new ParamTagVO("fileid", fileid));
		paramlist.add(new ParamTagVO("downflag", "1"));
		reqparamvo.setParamlist(paramlist);
		action.setParamstags(reqparamvo);
		actionList.add(action);
		actions.setActions(actionList);
		wacivo.setActions(actions);
		wacilist.add(wacivo);
		wacisvo.setWaci(wacilist);

		return wacisvo;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the dot container and drops the view and list references once the activity is
		// destroyed.
		if (dotGroup != null) {
			dotGroup.removeAllViews();
			dotGroup = null;
		}
		if (selectedImages != null)
			selectedImages = null;
		if (notEmptyPath != null)
			notEmptyPath = null;
		if (image_pager != null)
			image_pager = null;
	}

	/**
	 * Builds and starts a 7-second fade of the view from fully opaque to fully transparent.
	 */
	private void showGPS_TimeAnimation(View view) {
		AlphaAnimation anima = new AlphaAnimation(1, 0);
		anima.setDuration(7000);
		// Keeps the caption transparent after the fade instead of letting it return to opaque.
		anima.setFillAfter(true);
		anima.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

			}
		});
		view.startAnimation(anima);
	}

}
