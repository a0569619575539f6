/*
 * Shows an image attachment full-screen and lets the user drag it and pinch-zoom it. onCreate
 * reads a cache path and file id from the intent. If a file exists at that path it decodes it
 * directly; otherwise getPicData fetches the attachment, decodes its base64 content to a bitmap
 * and writes it back to the same path as JPEG. Either way minZoom and center run before the bitmap
 * reaches the ImageView. Touches go through MultiPointTouchListener, which edits the shared
 * matrix, savedMatrix, mode, start and mid fields; CheckView then limits the zoom and center
 * realigns the image.
 */
package wa.android.hrattendance.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import wa.android.common.hr.activity.BaseActivity;
import wa.android.common.utils.WAStringUtil;
import wa.android.constants.WABaseServers;
import wa.android.hr.constants.ActionTypes;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.hrattendance.R;

/**
 * 图片文件
 * 
 */
public class LeaveAttachmentImageDetailActivity extends BaseActivity {

	/**
	 * Null until a bitmap is decoded; the touch handler checks it because center reads its width
	 * and height.
	 */
	Bitmap bitmapData;

	private String fileid;
	private String attachmentCacheFilePath;
	private ProgressDialog progressDlg;

	// ---------------------
	Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix taken when a gesture starts; each move rebuilds matrix from it, so
	 * offsets and scales are measured from the gesture start rather than added up per event.
	 */
	Matrix savedMatrix = new Matrix();

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	// ImageView image
	ImageView imageView;

	/**
	 * Gesture state: DRAG after the first finger goes down, ZOOM after a second finger lands more
	 * than 10 px away, NONE after any finger lifts.
	 */
	int mode = NONE;

	// 拖动的起点
	PointF start = new PointF();
	// 缩放的中心点
	PointF mid = new PointF();

	// 两指开始的距离
	float oldDist = 1f;
	/* 屏幕的宽高 */
	DisplayMetrics dm;
	/**
	 * Set by minZoom(). It is 0 until minZoom() runs.
	 */
	float minScaleR;// 最小缩放比例
	static final float MAX_SCALE = 4f;// 最大缩放比例
	// ---------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachment_image);
		// initView runs first so that dm and imageView exist before minZoom, center and updateView
		// use them.
		this.initView();

		attachmentCacheFilePath = getIntent().getStringExtra(
				"attachmentCacheFilePath");
		fileid = getIntent().getStringExtra("fileid");

		// The intent must supply attachmentCacheFilePath; new File(null) throws
		// NullPointerException.
		if (isCacheFileExist(attachmentCacheFilePath)) {
			// 打开缓存文件
			Log.v("缓存地址", attachmentCacheFilePath);
			Bitmap mbitmap = BitmapFactory.decodeFile(attachmentCacheFilePath);
			if (mbitmap != null) {

				bitmapData = mbitmap;

				// ------------
				minZoom();
				// minZoom() sets minScaleR, then center() clamps the image.
				center();
				updateView(bitmapData);
				// ------------
			} else {
				((LinearLayout) findViewById(R.id.actionDetail_nodataPanel))
						.setVisibility(View.VISIBLE);
			}
		} else {
			Log.v("网络请求", "进入");
			// 从网络加载
			getPicData();
		}
	}

	/**
	 * Reports only whether something exists at the path; an existing but undecodable file takes
	 * the no-data branch in onCreate.
	 */
	private boolean isCacheFileExist(String path) {
		File f = new File(path);
		if (f.exists()) {
			return true;
		}
		return false;
	}

	private void initView() {

		actionBar.setTitle(getIntent().getStringExtra("filename"));

		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);

		// -------------------------------------

		RelativeLayout backlayout = (RelativeLayout) findViewById(R.id.action_imagelayout);

		// The ImageView is built in code and added to the layout with ScaleType.MATRIX, so the
		// transform set through setImageMatrix decides where the bitmap is drawn.
		imageView = new ImageView(this);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageView.setLayoutParams(mLayoutParams);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(new MultiPointTouchListener());

		// Screen size in pixels; minZoom and center measure against these values, not against the
		// view.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		backlayout.addView(imageView, mLayoutParams);
	}

	private void updateView(Bitmap mbitmap) {
		imageView.setImageBitmap(mbitmap);
	}

	private void getPicData() {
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

						// The response is walked down to AttachmentDetailVO items, and only those
						// under component WAHRATTENDANCE and action GET_ATTCHMENT are used,
						// matching the request built below.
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
													String base64AttachmentData = mattachmentvo
															.getAttachmentcontent();
													// 处理数据
													Log.v("网络保存地址",
															attachmentCacheFilePath);
													bitmapData = WAStringUtil
															.base64ToBitmap(base64AttachmentData);
													saveBitmapToCache(
															attachmentCacheFilePath,
															bitmapData, 100);
													// ------------
													minZoom();
													center();
													updateView(bitmapData);
													// ------------
												}
											}
										}

									}
									// Any non-zero flag shows the server's description in a dialog
									// instead of an image.
									if (flag != 0) {
										showMsgDialog(desc, true);
									}

								}
							}
						}

					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						// On failure only the dialog is closed; the screen stays empty.
						progressDlg.dismiss();
					}

				});
	}

	/**
	 * Builds a single-component, single-action request whose only parameter is the fileid taken
	 * from the intent.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the activity and consumes the key; all other keys go to the superclass.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// ----------------------------------
	private class MultiPointTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView view = (ImageView) v;
			// ACTION_MASK strips the pointer-index bits, so a second finger's down and up events
			// match ACTION_POINTER_DOWN and ACTION_POINTER_UP.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Starts from the matrix the view is drawing with, so a new drag continues from
				// where the last gesture left the image.
				matrix.set(view.getImageMatrix());
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				if (spacing(event) > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					// Applies the total offset since the finger went down to the saved matrix; for
					// example, start (100,200) and current (130,180) translate by (30,-20).
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY()
							- start.y);
				} else if (mode == ZOOM) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						// Scale is the current finger distance over the starting one, about the
						// starting midpoint; for example, 100 px growing to 150 px gives 1.5x.
						float scale = newDist / oldDist;

						matrix.postScale(scale, scale, mid.x, mid.y);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
			}
			// The matrix is applied on every event, including up events; CheckView then corrects
			// it only once a bitmap has been loaded.
			view.setImageMatrix(matrix);
			if (null != bitmapData) {
				CheckView();
			}
			return true;
		}

		// 计算两点间距离
		private float spacing(MotionEvent event) {
			// Uses pointers 0 and 1, so it must only be called while at least two fingers are
			// down, which is the case in the POINTER_DOWN and ZOOM branches.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		// 计算两点的中点
		private void midPoint(PointF point, MotionEvent event) {
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}

	}

	// 检查view
	private void CheckView() {
		// p[0] is the matrix's x-scale entry (Matrix.MSCALE_X).
		float p[] = new float[9];
		matrix.getValues(p);
		if (mode == ZOOM) {
			// While pinching, a scale below 1 is replaced by a plain 1:1 scale with no
			// translation, and a scale above MAX_SCALE restores the matrix saved when the pinch
			// began; center then realigns the result.
			if (p[0] < 1.0f) {
				matrix.setScale(1.0f, 1.0f);
			}
			if (p[0] > MAX_SCALE) {
				matrix.set(savedMatrix);
			}
		}
		center();
	}

	// 最小缩放比例：屏幕宽度与图片宽度之比
	private void minZoom() {
		// Ratio of screen width to bitmap width; for example, a 1080 px screen and a 540 px bitmap
		// give 2.0.
		minScaleR = Math.min(
				(float) dm.widthPixels / (float) bitmapData.getWidth(),
				(float) dm.widthPixels / (float) bitmapData.getWidth());
	}

	private void center() {
		center(true, true);
	}

	/**
	 * Maps the bitmap bounds through the current matrix, works out one correcting shift per axis
	 * and applies them in a single postTranslate.
	 */
	protected void center(boolean horizontal, boolean vertical) {

		Matrix m = new Matrix();
		m.set(matrix);
		// The bitmap rect at its own size, mapped through the current matrix into screen coordinates.
		RectF rect = new RectF(0, 0, bitmapData.getWidth(),
				bitmapData.getHeight());
		m.mapRect(rect);

		float height = rect.height();
		float width = rect.width();

		float deltaX = 0, deltaY = 0;

		if (vertical) {
			// 图片高度小于屏幕则靠上显示。大于屏幕，上方留空则往上移，下方留空则往下移
			float screenHeight = dm.heightPixels;
			// An image shorter than the screen is pinned to the top. A taller one is moved up when
			// there is a gap above it, or down to the view's bottom edge when there is a gap
			// below.
			if (height < screenHeight) {
				deltaY = -rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < screenHeight) {
				deltaY = imageView.getHeight() - rect.bottom;
			}
		}

		if (horizontal) {
			float screenWidth = dm.widthPixels;
			// A narrower image is centred; for example, screen 1080, width 540 and left 100 give
			// deltaX = 270 - 100 = 170. A wider image has any gap at the left or right edge
			// closed.
			if (width < screenWidth) {
				deltaX = (screenWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < screenWidth) {
				deltaX = screenWidth - rect.right;
			}
		}
		matrix.postTranslate(deltaX, deltaY);
	}

	// ----------------------------------

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// Shows the up button and sets a fixed title; initView separately sets the title from the
		// filename extra.
		actionBar.showUpButton(true);
		actionBar.setTitle("查看图片");
	}

	/**
	 * 保存bitmap到本地
	 * 
	 * @param path
	 * @param bitmap
	 * @param quality
	 */
	private static void saveBitmapToCache(String path, Bitmap bitmap, int quality) {
		// Writes JPEG at the given quality (0-100; callers pass 100), replacing any existing file.
		// An IOException is only printed, so a failed write just leaves no usable cache for next
		// time.
		File saveFile = new File(path);
		try {
			saveFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(saveFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
