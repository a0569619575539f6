/*
 * Lets the user change their profile photo, either to one of the bundled coloured default
 * portraits or to a cropped picture from the camera or the gallery. The caller passes the person
 * as the "personInfo" extra and gets it back in the result. Taps on the colour grid and the camera
 * and gallery buttons are posted to handleMessage. Camera and gallery results go through the
 * system crop activity; the cropped bitmap is rotated if needed, compressed to JPEG and stored in
 * personInfo.CustomInfo. The result is set only on a back press: RESULT_OK with the new info when
 * photoChanged is set, otherwise RESULT_CANCELED.
 */
package com.galnovex.u8.ece.utu.activity;

import android.Manifest;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.adapter.ColorPhotoAdapter;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.customcontrol.BitmapUtil;
import com.brinemex.u8ma.utils.FileUtils;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Activity - 设置个人头像Activity 文件名： SetPhotoActivity.java
 */
public class SetPhotoActivity extends BaseActivity implements Handler.Callback {
	private UTUAppBase myApp;
	
	/**
	 * Request codes for startActivityForResult. Some share values with the message codes below,
	 * but request codes only reach onActivityResult and message codes only reach handleMessage.
	 */
	private static final int REQUEST_CODE_SHOOT = 0;
	private static final int REQUEST_CODE_FROM_LOCAL = 1;
	private static final int REQUEST_CODE_ZOOM = 2;
	private static final int SHOOT = 1;
	private static final int FROM_LOCAL = 2;
	private static final int RESET_PHOTO = 0;
	private Handler handler;

	private ColorPhotoAdapter adapter;
	/**
	 * Drawable IDs of the default portraits, in grid order; grid positions index into this list.
	 */
	List<Integer> colors = new ArrayList<Integer>();
	/**
	 * colorPhotos maps a drawable ID to its resource name. photosColors is the reverse map, plus
	 * an extra "none" entry, and is used at start-up to find the colour already chosen.
	 */
	HashMap<Integer, String> colorPhotos = new HashMap<Integer, String>();
	HashMap<String, Integer> photosColors = new HashMap<String, Integer>();
	private GridView gdColors;
	/**
	 * Stored as CustomInfo.PhotoName: a drawable name for a default portrait, or a random UUID for
	 * a custom picture. photoFileName is the camera output name, photoName plus ".png".
	 */
	private String photoName;
	private String photoFileName;
	private byte[] imgPhoto;
	private boolean photoChanged = false;
	/**
	 * Drawable ID of the colour selected on entry, or 0; picking that colour again does not count
	 * as a change.
	 */
	private int oldId = 0;
	/**
	 * EXIF rotation in degrees of the last camera shot; it is 0 for gallery picks.
	 */
	private int angle = 0;
	private PersonInfo personInfo;
	private ImageView imgvPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_photo);
		setColorPhoto();
		myApp = UTUApplication.getUTUAppBase();
		handler = new Handler(this);

		this.imgvPhoto = (ImageView) this.findViewById(R.id.imgv_myinfo_setphoto_photo);
		// With no person to edit the activity closes, and the early return keeps initPhoto and
		// initView from dereferencing null.
		this.personInfo = (PersonInfo) this.getIntent().getSerializableExtra("personInfo");
		if (this.personInfo == null) {
			this.finish();
			return;
		}
		initPhoto();
		initView();
	}

	private void initPhoto() {
		if (this.personInfo.CustomInfo == null) {
			this.personInfo.CustomInfo = new PersonCustomInfo();
		}
		// getPersonPhoto receives only CustomInfo, so the user ID is copied into it first; a
		// missing CustomInfo is created so later writes to it cannot fail.
		this.personInfo.CustomInfo.UserId = this.personInfo.UserId;
		Bitmap bitmap = BitmapUtil.getPersonPhoto(
				this.getApplicationContext(),
				this.personInfo.CustomInfo);
		this.imgvPhoto.setImageBitmap(bitmap);
	}

	/**
	 * Draws an anti-aliased rounded rectangle, then draws the bitmap with SRC_IN so only pixels
	 * inside that shape are kept. The output is a same-sized ARGB_8888 bitmap whose corners are
	 * transparent.
	 */
	public static Bitmap getRoundCornerImage(Bitmap bitmap, int roundPixels) {
		Bitmap roundConcerImage = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundConcerImage);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectf = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawRoundRect(rectf, roundPixels, roundPixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, null, rect, paint);
		return roundConcerImage;
	}

	private void initView() {
		gdColors = (GridView) this.findViewById(R.id.gd_setphoto_color);
		int colorId = 0;
		// A colour is preselected only for photo type 0 with a name found in photosColors;
		// otherwise colorId and oldId stay 0.
		if (this.personInfo.CustomInfo.PhotoType == 0
				&& photosColors.get(this.personInfo.CustomInfo.PhotoName) != null) {
			colorId = photosColors.get(this.personInfo.CustomInfo.PhotoName);
		}
		this.oldId = colorId;
		adapter = new ColorPhotoAdapter(getApplicationContext(), colors,
				colorId);
		// Must run after the adapter exists, because it sizes the grid from adapter.getCount().
		this.adapterGDHeight();
		gdColors.setAdapter(adapter);
		gdColors.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Message msg = new Message();
				msg.what = RESET_PHOTO;
				// Only the selection and photoName are updated here. The name is turned back into
				// a drawable ID, and the adapter refresh and image swap happen in handleMessage
				// under RESET_PHOTO.
				adapter.setCurrentColor(colors.get(position));
				photoName = colorPhotos.get(colors.get(position));
				msg.arg1 = Utils.getDrawableId(getApplicationContext(),
						photoName);
				handler.sendMessage(msg);
			}

		});
	}

	private void adapterGDHeight() {
		LinearLayout area = (LinearLayout) this
				.findViewById(R.id.ll_color_area);
		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) area
				.getLayoutParams();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		float density = displayMetrics.density;
		int width = displayMetrics.widthPixels;
		// Screen width in dp, minus 85, divided into 75 dp cells, plus one. Example: 1080 px at
		// density 3 is 360 dp; (360 - 85) / 75 = 3.67, which truncates to 3, so there are 4
		// columns.
		int columns = (int) ((width / density - 85) / 75) + 1;
		int rows = adapter.getCount() / columns;
		// Rounds up so a partly filled last row still gets space. With 8 colours in 4 columns this
		// gives 2 rows.
		if (adapter.getCount() % columns > 0) {
			rows++;
		}
		// Each row gets 75 dp, less 20 dp overall, scaled to pixels. For 2 rows at density 3: (150
		// - 20) * 3 = 390 px.
		layoutParams.height = (int) ((rows * 75 - 20) * density);
		gdColors.setNumColumns(columns);
		area.setLayoutParams(layoutParams);
	}

	private void resetPhoto(int photoId) {
		imgvPhoto.setImageResource(photoId);
		// Compared with the colour selected on entry, so choosing the original colour again
		// reports no change. Type 0 marks a default portrait, and any custom image bytes are
		// dropped.
		this.photoChanged = (photoId != this.oldId);
		this.personInfo.CustomInfo.PhotoType = 0;
		this.personInfo.CustomInfo.PhotoName = photoName;
		this.personInfo.CustomInfo.PhotoImage = null;
	}

	private void resetPhoto(Bitmap bitmap) {
		// Current colour 0 clears the grid highlight. A custom picture always counts as a change
		// and is stored as type 1 with the JPEG bytes from getPhoto.
		adapter.setCurrentColor(0);
		adapter.notifyDataSetChanged();
		imgvPhoto.setImageBitmap(bitmap);
		this.photoChanged = true;
		this.personInfo.CustomInfo.PhotoType = 1;
		this.personInfo.CustomInfo.PhotoName = photoName;
		this.personInfo.CustomInfo.PhotoImage = this.imgPhoto;
	}

	private void setColorPhoto() {
		// 初始化颜色列表
		colors.add(R.drawable.portrait_original_default_red);
		colors.add(R.drawable.portrait_original_default_orange);
		colors.add(R.drawable.portrait_original_default_yellow);
		colors.add(R.drawable.portrait_original_default_green);
		colors.add(R.drawable.portrait_original_default_blueness);
		colors.add(R.drawable.portrait_original_default_blue);
		colors.add(R.drawable.portrait_original_default_purple);
		colors.add(R.drawable.portrait_original_default_pink);

		// 颜色与对应头像图片名称的映射
		colorPhotos.put(R.drawable.portrait_original_default_red,
				"portrait_original_default_red");
		colorPhotos.put(R.drawable.portrait_original_default_orange,
				"portrait_original_default_orange");
		colorPhotos.put(R.drawable.portrait_original_default_yellow,
				"portrait_original_default_yellow");
		colorPhotos.put(R.drawable.portrait_original_default_green,
				"portrait_original_default_green");
		colorPhotos.put(R.drawable.portrait_original_default_blueness,
				"portrait_original_default_blueness");
		colorPhotos.put(R.drawable.portrait_original_default_blue,
				"portrait_original_default_blue");
		colorPhotos.put(R.drawable.portrait_original_default_purple,
			"portrait_original_default_purple");
		colorPhotos.put(R.drawable.portrait_original_default_pink,
				"portrait_original_default_pink");

		photosColors.put("portrait_original_default_red",
				R.drawable.portrait_original_default_red);
		photosColors.put("portrait_original_default_orange",
				R.drawable.portrait_original_default_orange);
		photosColors.put("portrait_original_default_yellow",
				R.drawable.portrait_original_default_yellow);
		photosColors.put("portrait_original_default_green",
				R.drawable.portrait_original_default_green);
		photosColors.put("portrait_original_default_blueness",
				R.drawable.portrait_original_default_blueness);
		photosColors.put("portrait_original_default_blue",
				R.drawable.portrait_original_default_blue);
		photosColors.put("portrait_original_default_purple",
				R.drawable.portrait_original_default_purple);
		photosColors.put("portrait_original_default_pink",
				R.drawable.portrait_original_default_pink);
		photosColors.put("portrait_original_default_none",
				R.drawable.portrait_original_default_none);
	}

	/**
	 * The title sends a real back key press so that onBackPressed runs and sets the result; this
	 * is done on a new thread, as in the other back handler.
	 */
	public void viewClick(View view) {
		if (view.getId() == R.id.rl_myinfo_setphoto_title) {
			new Thread(new Runnable() {
				public void run() {
					try {
						Instrumentation inst = new Instrumentation();
						inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
					} catch (Exception e) {
						Log.e("UTUMyInfo", e.getMessage());
					}
				}
			}).start();
		} else if (view.getId() == R.id.ll_choose_from_local) {
			handler.sendEmptyMessage(FROM_LOCAL);// 相册
		} else if (view.getId() == R.id.ll_choose_shoot) {
			handler.sendEmptyMessage(SHOOT);// 相机
		}
	}
	
	/**
	 * Returns a new PersonInfo carrying only UserId and CustomInfo, so other fields of the
	 * incoming extra are not sent back.
	 */
	private void back() {
		if (this.photoChanged) {
			Intent data = new Intent();
			PersonInfo personInfo = new PersonInfo();
			personInfo.UserId = this.personInfo.UserId;
			personInfo.CustomInfo = this.personInfo.CustomInfo;
			data.putExtra("personInfo",personInfo);
			this.setResult(RESULT_OK, data);
		} else {
			this.setResult(RESULT_CANCELED);
		}
	}

	
	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity.
		this.back();
		super.onBackPressed();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		RxPermissions rxPermissions;
		switch (msg.what) {
		case RESET_PHOTO:
			adapter.notifyDataSetChanged();
			resetPhoto(msg.arg1);
			break;
		case FROM_LOCAL:// 从本地
			this.startToChooseFromLocal();
			break;
		case SHOOT:// 拍照
			// The camera starts only after the CAMERA permission is granted; a denial only shows a
			// toast.
			rxPermissions = new RxPermissions(this);
			rxPermissions.request(Manifest.permission.CAMERA)
					.subscribe(new Consumer<Boolean>() {
						@Override
						public void accept(Boolean granted) throws Exception {
							if (granted) {
								// 已经获取权限
								startToShoot();
							} else {
								// 未获取权限
								Toast.makeText(SetPhotoActivity.this, R.string.permission_phone_denied,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			break;
		default:
			break;
		}
		return false;
	}
	
	private void startToShoot() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Each shot gets a new UUID file name. The camera writes to that file, and
		// onActivityResult reads it back through photoFileName.
		photoName = UUID.randomUUID().toString();
		photoFileName = photoName + ".png";
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(this,new File(
				ChatActivityContans.getSaveImagePath(), photoFileName)));
		startActivityForResult(intent, REQUEST_CODE_SHOOT);
	}
	private void startToChooseFromLocal() {
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_CODE_FROM_LOCAL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the photo and photoChanged stay as they
		// were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SHOOT:// 拍照
				// Rebuilds the path of the shot, reads its EXIF rotation for use after cropping,
				// then sends it to the crop activity.
				String fileName = ChatActivityContans.getSaveImagePath()
						+ photoFileName;
				angle = Utils.getExifOrientation(fileName);
				startPhotoZoom(FileUtils.getFileUri(this, new File(fileName)));
				break;
			case REQUEST_CODE_FROM_LOCAL:// 从本地
				if (data != null
						&& data.getData() != null) {
					// Gallery picks are never rotated, so any angle left from an earlier shot is
					// cleared.
					angle = 0;
					startPhotoZoom(data.getData());
				}

				break;
			case REQUEST_CODE_ZOOM:// 裁剪后图片给头像
				if (data != null) {
					getPhoto(data);
				}
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop activity for a square 144 by 144 image returned inline in the result's
	 * "data" extra, and grants it read access to the URI.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 144);
		intent.putExtra("outputY", 144);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_ZOOM);
	}

	private void getPhoto(Intent data) {
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
			if (bitmap == null) {
				return;
			}
			// Rotates about the centre into a new bitmap and recycles the original, so only the
			// rotated copy is used after this.
			if (angle != 0) {
				Matrix m = new Matrix();
				m.setRotate(angle, (float) bitmap.getWidth() / 2,
						(float) bitmap.getHeight() / 2);
				Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), m, true);
				bitmap.recycle();
				bitmap = rotateBitmap;
			}
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// JPEG at quality 75; these bytes become CustomInfo.PhotoImage in resetPhoto(Bitmap).
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, output);
			this.imgPhoto = output.toByteArray();
			// When photoFileName is unset or no longer matches photoName, a UUID name is created here.
			if (Utils.isNullOrEmpty(this.photoFileName)
					|| !this.photoFileName.equals(this.photoName + ".png")) {
				// For example, right after a camera shot the names still match and the shot's UUID
				// is kept. After a default colour was picked, photoName holds a drawable name, so
				// a new UUID replaces it.
				this.photoName = UUID.randomUUID().toString();
				this.photoFileName = this.photoName + ".png";
			}
			this.resetPhoto(bitmap);
		}
	}
}
