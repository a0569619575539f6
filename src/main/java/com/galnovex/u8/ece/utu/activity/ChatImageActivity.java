/*
 * Displays one chat image full screen. It prefers the full-size file on disk and falls back to a
 * local thumbnail while the full image is requested from the server. initData builds both paths
 * from the imagename extra, rejects names that resolve outside their folders, and posts SET_IMAGE
 * or SET_THUMBNAIL to mUIHandler. The server reply arrives in ImageCallBack, which writes the file
 * through saveFile and posts SET_IMAGE. Images 2500 px tall or more are handed to an external
 * viewer, and this activity finishes when that viewer returns. A long press or the menu key opens
 * a one-button dialog that copies the full file to the save folder.
 */
package com.galnovex.u8.ece.utu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brinemex.u8ma.utils.FileUtils;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.ImageContact;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple3;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.customcontrol.BitmapUtil;
import com.galnovex.u8.ece.utu.customcontrol.DragImageView;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatMessageType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ChatImageActivity extends BaseActivity {
	/**
	 * These are the message codes for mUIHandler: SET_IMAGE loads imageFullName and SET_THUMBNAIL
	 * loads thumbnailFullName. The msg.obj strings attached to them are never read by the handler.
	 */
	private static final int SET_IMAGE = 0;
	private static final int SET_THUMBNAIL = 1;
	/**
	 * This is the dialog built by showMenu, kept so the back key and saveImageLocal can dismiss
	 * it. It stays null until the first long press or menu key press.
	 */
	Dialog popupWindow;
	private String thumbnailFullName;
	private String imageFullName;
	private DragImageView dragImageView;
	private ProgressBar progressBar;
	private String imageName;
	private int imageType = 0;
	private String IMAGE_PATH;
	private String Thumbnail_PATH;
	private int window_width, window_height;// 窗口宽度，高度
	private int state_height;// 状态栏的高度
	private ViewTreeObserver viewTreeObserver;
	/**
	 * Request code for the external image viewer started from setImage; onActivityResult finishes
	 * this activity when a result with this code arrives.
	 */
	private int requestCode = 115;
	
	/**
	 * Handles the reply to the QueryImage request sent in initData: the bytes are parsed as an
	 * ImageContact and its Image field is decoded to a Bitmap.
	 */
	public class ImageCallBack extends UTUCallback {
		@Override
		public void onComplete(byte[] bytes) {
			Bitmap b = Utils.Bytes2Bimap(ContractBase.getInstance(ImageContact.class, bytes).Image);
			// A reply that does not decode leaves the progress bar showing, along with any
			// thumbnail already set.
			if (b == null)
				return;
			try {
				// The bitmap is written to disk first because SET_IMAGE re-reads imageFullName
				// rather than using this Bitmap. If saveFile throws, no message is posted.
				saveFile(b, imageFullName);
				if (b != null && b.isRecycled())
					b.recycle();
				// View changes go through mUIHandler, which was created on the activity's thread,
				// instead of being made from this callback.
				Message msg = mUIHandler.obtainMessage(SET_IMAGE);
				msg.obj = "setimage";
				msg.sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 自定义Handler
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_IMAGE:
				// Only this path hides the spinner, so after a thumbnail is shown it stays visible
				// until the full image arrives.
				progressBar.setVisibility(View.INVISIBLE);
				setImage();
				break;
			case SET_THUMBNAIL:
				BitmapFactory.Options sizeOp = new BitmapFactory.Options();
				// A bounds-only decode reads the dimensions without allocating pixels. Thumbnails
				// taller than 800 px are not shown at all.
				sizeOp.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(thumbnailFullName, sizeOp);
				if (sizeOp.outHeight > 800)
					return;

				Bitmap bm = BitmapFactory.decodeFile(thumbnailFullName);
				if (bm != null) {
					// The decoded thumbnail is passed with the window size to
					// BitmapUtil.getBitmap, and the result becomes the view's image.
					Bitmap bmp = BitmapUtil.getBitmap(bm, window_width, window_height);
					dragImageView.setImageBitmap(bmp);
					if (bmp != null && bmp.isRecycled())
						bmp.recycle();

					if (bm != null && bm.isRecycled())
						bm.recycle();
				}
				break;
			}
		}

		// Checks the full image's height first. Below 2500 px it is decoded here; otherwise the
		// file is opened in another app through ACTION_VIEW.
		private void setImage() {
			BitmapFactory.Options sizeOp = new BitmapFactory.Options();
			sizeOp.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFullName, sizeOp);
			// 防止图太大，调用系统打开
			if (sizeOp.outHeight < 2500) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(imageFullName, opts);
				// 根据Exif信息决定图片的翻转角度
				int rotateDegree = Utils.getExifOrientation(imageFullName);
				if (rotateDegree != 0) {
					Matrix mat = new Matrix();
					// The bitmap is rotated by the Exif angle into a filtered copy; for example,
					// 90 degrees turns a 400x300 image into 300x400.
					mat.postRotate(rotateDegree);
					dragImageView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
							mat, true));
				} else {
					dragImageView.setImageBitmap(bitmap);
				}

				if (bitmap != null && bitmap.isRecycled())
					bitmap.recycle();
			} else {
				File file = new File(imageFullName);
				if (file.isFile()) {
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					// FileUtils.getFileUri supplies the URI, and the read-permission flag lets the
					// receiving app open it.
					intent.setDataAndType(FileUtils.getFileUri(ChatImageActivity.this, file), "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// Starting the viewer for a result lets onActivityResult close this screen
					// once the viewer returns.
					ChatImageActivity.this.startActivityForResult(intent, requestCode);
				}
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, since Android rejects window
		// features once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_image);

		dragImageView = (DragImageView) findViewById(R.id.div_image);
		progressBar = (ProgressBar) findViewById(R.id.pb_wait);

		WindowManager manager = this.getWindowManager();
		// The deprecated Display getters give the display size in pixels. These sizes feed the
		// thumbnail sizing and DragImageView's screen bounds.
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();

		// initData runs after the views and window size are set, because the messages it posts use
		// them.
		initData();

		/**
		 * 获取可视区域高度
		 */
		dragImageView.setmActivity(this);
		viewTreeObserver = dragImageView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The visible frame is only correct after layout, so the status bar height is
				// measured here. The zero check limits the work to one pass, though it repeats on
				// later layouts while frame.top is still 0.
				if (state_height == 0) {
					// 获取状况栏高度
					Rect frame = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
					state_height = frame.top;
					// DragImageView gets the usable area, which is the display height minus the
					// status bar; for example, 1920 - 72 = 1848.
					dragImageView.setScreen_H(window_height - state_height);
					dragImageView.setScreen_W(window_width);
				}

			}
		});

		dragImageView.setLongClickable(true);
		dragImageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showMenu();
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
	}

	/**
	 * Dispatches by view id: the title area closes the screen, and the save entry copies the
	 * image.
	 */
	public void viewClick(View view) {
		if (view.getId() == R.id.rl_seeimage_title) {
			finish();
		} else if (view.getId() == R.id.tv_see_image_save) {
			saveImageLocal();
		}
	}

	/**
	 * Copies the full image under the same name into the folder from getSaveImagePath. An empty
	 * path is treated as no storage and only shows a toast, while a name resolving outside that
	 * folder stops without a message.
	 */
	public void saveImageLocal() {
		String path = ChatActivityContans.getSaveImagePath();
		if (Utils.isNullOrEmpty(path)) {
			toast(getResources().getString(R.string.chat_no_sd), true, 0);
			return;
		}

		if (!isInsideFolder(path, path + imageName))
			return;

		path = path + imageName;
		copyFile(imageFullName, path);
		toast(String.format(getResources().getString(R.string.chat_image_save), imageName), true, 0);
		// The null check covers saves started from the title bar before any menu has been shown.
		if (popupWindow != null)
			popupWindow.dismiss();
	}

	@SuppressLint("ResourceAsColor")
	public void showMenu() {
		File file = new File(imageFullName);
		if (!file.exists())
			return;

		// 创建布局
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(0, 0, 0, 0);
		linearLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lps.setMargins(0, 0, 0, 0);
		linearLayout.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		linearLayout.setLayoutParams(lps);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		final Button btn = new Button(this);
		btn.setText(R.string.menu_saveImage);
		btn.setBackgroundResource(R.drawable.commonkit_button_gray_normal);
		btn.setLayoutParams(lp);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				saveImageLocal();
			}
		});
		btn.setBackgroundResource(R.drawable.chat_menubtn);
		btn.setTextColor(Color.rgb(255, 255, 255));
		linearLayout.addView(btn);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 创建菜单并显示
		popupWindow = new AlertDialog.Builder(this).setView(linearLayout).create();
		popupWindow.show();
		WindowManager.LayoutParams params = popupWindow.getWindow().getAttributes();
		// Window alpha is set through the attributes after show(), which leaves the dialog 60%
		// opaque.
		params.alpha = Float.parseFloat("0.6");
		popupWindow.getWindow().setAttributes(params);
	}
	
	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent intent) {
		super.onActivityResult(reqCode, resCode, intent);
		if(reqCode == requestCode)
		{
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the menu dialog is showing, back only closes it. Skipping super keeps the
		// Activity's own back handling out of this key press.
		if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return false;
		}

		// The menu key opens the same dialog as a long press and is subject to the same file
		// check.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.showMenu();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Streams oldPath to newPath in 1444-byte chunks, overwriting newPath, and does nothing when
	 * oldPath is missing. Any exception is printed with the chat_image_copy text and is not passed
	 * to the caller.
	 */
	public void copyFile(String oldPath, String newPath) {
		try {
			File file = new File(oldPath);
			if (file.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				int byteSum = 0;
				int byteRead = 0;
				while ((byteRead = inStream.read(buffer)) != -1) {
					// byteSum is a running total printed after each chunk and is not used
					// otherwise.
					byteSum += byteRead; // 字节数 文件大小
					System.out.println(byteSum);
					fs.write(buffer, 0, byteRead);
				}
				inStream.close();
				fs.close();
			}
		} catch (Exception e) {
			System.out.println(getResources().getString(R.string.chat_image_copy));
			e.printStackTrace();
		}
	}

	/**
	 * imageName comes straight from the intent, so both full paths are checked with isInsideFolder
	 * before any file access. If either check fails, the activity finishes.
	 */
	private void initData() {
		IMAGE_PATH = ChatActivityContans.getImagePath(this);
		Thumbnail_PATH = ChatActivityContans.getThumbnailPath(this);

		Intent inte = getIntent();
		imageName = inte.getStringExtra("imagename");
		imageType = inte.getIntExtra("imagetype", 0);
		imageFullName = IMAGE_PATH + imageName;
		thumbnailFullName = Thumbnail_PATH + imageName;
		if (!isInsideFolder(IMAGE_PATH, imageFullName) || !isInsideFolder(Thumbnail_PATH, thumbnailFullName)) {
			finish();
			return;
		}

		// When the full image is already on disk, it is shown and no server request is made.
		File file = new File(imageFullName);
		if (file.exists()) {
			Message msg = mUIHandler.obtainMessage(SET_IMAGE);
			msg.obj = "setimage";
			msg.sendToTarget();
			return;
		}
		// When only the thumbnail exists, it is queued for display and execution continues to the
		// server request for the full image.
		if (new File(thumbnailFullName).exists()) {
			Message msg = mUIHandler.obtainMessage(SET_THUMBNAIL);
			msg.obj = "setthumbnail";
			msg.sendToTarget();
		}

		// 原图不在本地时向服务器请求
		UTUTuple3<String, Integer, Boolean> t = new UTUTuple3<String, Integer, Boolean>();
		t.Item1 = imageName;
		t.Item2 = imageType;
		t.Item3 = false;
		ImageCallBack callBack = new ImageCallBack();
		UTUApplication.getUTUAppBase().getClient().asyncQuery(ChatMessageType.QueryImage, t, callBack);
	}

	/**
	 * Compares canonical paths, so '..' segments and symlinks are resolved first. The trailing
	 * separator stops a sibling that shares the prefix: with folder /data/img, both
	 * /data/img2/a.png and /data/img/../a.png (which resolves to /data/a.png) fail. An IOException
	 * counts as outside the folder.
	 */
	private static boolean isInsideFolder(String folder, String fullName) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(fullName).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Writes the bitmap to fileName unless that file already exists, in which case it is left
	 * untouched. mkdir creates only the last level of IMAGE_PATH. A name ending in lowercase .jpg
	 * is saved as JPEG and anything else as PNG, both at quality 100.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(IMAGE_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File file = new File(fileName);
		if (file.exists())
			return;

		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		if (fileName.endsWith(".jpg")) {
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		} else {
			bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
		}
		bos.flush();
		bos.close();
	}
}
