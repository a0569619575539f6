/*
 * Displays one locally saved attachment as an image, an HTML page or plain text, chosen by its
 * file-type extra. onCreate acts only when the attach.type extra equals WA_ATTACHTYPE_FILE: it
 * loads the stored base64 content through WAFileUtil, sets the layout, and hands the content to
 * initialData. Images go into a matrix-scaled ImageView. The touch listener shares matrix,
 * savedMatrix, mode and the gesture points with CheckView and center, giving one-finger drag and
 * two-finger pinch, and the image is re-centred after each event. HTML is written to a file and
 * loaded into a WebView; text is decoded with a charset chosen from its first two bytes.
 */
package wa.android.hrattendance.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

import wa.android.common.hr.activity.BaseActivity;
import wa.android.common.utils.WAFileUtil;

import galnovex.u8.ma.hrattendance.R;

public class AttachmentDetailActivity extends BaseActivity {

	/**
	 * Intent extra keys that a launcher uses to pass the type, title, path, name and extension of
	 * the attachment.
	 */
	public static final String WA_ATTACHTYPE = "attach.type";
	public static final String WA_ATTACHTITLE = "attach.tile";
	public static final String WA_ATTACHTYPE_FILE = "attach.type.file";
	public static final String WA_FILEPATH = "attach.filepath";// 本地
	public static final String WA_ATTACH_FILE_NAME = "attach.type.filename";
	public static final String WA_ATTACH_FILE_TYPE = "attach.type.filetype";
	private ProgressDialog progressDlg;

	private String waiAttachTile = "";// 附件title
	private String waiAttachType = "";// 附件类型
	private String waiAttachFilePath = "";// 本地附件路径

	private String waiAttachFileName = "";// 附件名称
	private String waiAttachFileType = "";// 附件类型
	/**
	 * Screen metrics, filled at the start of onCreate; they act as the viewport for the minimum
	 * scale and for centring.
	 */
	DisplayMetrics dm;
	ImageView imageView;
	/**
	 * The decoded image; center reads its size, so centring only happens after a successful
	 * decode.
	 */
	Bitmap bm;
	/**
	 * Scale at which the whole bitmap fits the screen; set by minZoom and used as the lower zoom
	 * bound.
	 */
	float minScaleR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		waiAttachType = getIntent().getStringExtra(WA_ATTACHTYPE);
		// When the type extra is missing or different, no content view is set and nothing is
		// shown.
		if (waiAttachType != null && waiAttachType.equals(WA_ATTACHTYPE_FILE)) {
			waiAttachFilePath = getIntent().getStringExtra(WA_FILEPATH);
			waiAttachFileType = getIntent()
					.getStringExtra(WA_ATTACH_FILE_TYPE);
			waiAttachFileName = getIntent()
					.getStringExtra(WA_ATTACH_FILE_NAME);
			String fileSavedStr = WAFileUtil.wafGetSaveStrFromFile(
					waiAttachFilePath, waiAttachFileName);
			final String fileName = waiAttachFileName;
			final String fileType = waiAttachFileType;
			initialView(fileName);
			initialData(fileSavedStr, fileType);
		}
	}

	private void initialView(String fileName) {
		this.setContentView(R.layout.activity_attachmentdetail_hr);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
	}

	@SuppressLint("DefaultLocale")
	private void initialData(String savedStr, String fileType) {

		// Lowercased so that upper-case extensions still match; an extension outside the listed
		// ones adds no view.
		String fileTypeAnsi = fileType.toLowerCase();
		LinearLayout layout = (LinearLayout) findViewById(R.id.attachment_layout);
		if ("bmp".equals(fileTypeAnsi)) {
			/* 如果是图片。主要是bmp */
			layout.addView(this.buildBmpView(savedStr));
		} else if ("jpg".equals(fileTypeAnsi)) {
			/* 如果是图片。主要是jpg */
			layout.addView(this.buildBmpView(savedStr));
		} else if ("jpeg".equals(fileTypeAnsi)) {
			/* 如果是图片。主要是jpeg */
			layout.addView(this.buildBmpView(savedStr));
		} else if ("png".equals(fileTypeAnsi)) {
			/* 如果是图片。主要是png */
			layout.addView(this.buildBmpView(savedStr));
		} else if ("html".equals(fileTypeAnsi)) {
			/* 如果是网页。主要是html */
			layout.addView(this.buildHtmlView(savedStr));
		} else if ("htm".equals(fileTypeAnsi)) {
			/* 如果是网页。主要是htm */
			layout.addView(this.buildHtmlView(savedStr));
		} else if ("txt".equals(fileTypeAnsi)) {
			layout.addView(this.buildTextView(savedStr));
		}
	}

	@SuppressLint("NewApi")
	private View buildTextView(String savedStr) {
		// The stored content is base64; it is decoded to raw bytes before the charset is chosen.
		byte[] binary = Base64.decode(savedStr, Base64.DEFAULT);
		String txt = "";
		// Newer platforms decode through the String constructor; older ones go through a
		// CharsetDecoder, and if decoding fails there the text stays empty.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			txt = new String(binary, Charset.forName(getCodeString(binary)));
		} else {
			try {
				txt = Charset.forName(getCodeString(binary)).newDecoder()
						.decode(ByteBuffer.wrap(binary)).toString();

			} catch (CharacterCodingException e) {
				e.printStackTrace();
			}
		}
		char[] bytes = txt.toCharArray();
		TextView text = new TextView(this);
		text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Lets long text scroll inside the TextView itself.
		text.setMovementMethod(ScrollingMovementMethod.getInstance());
		text.setText(bytes, 0, bytes.length);
		return text;
	}

	private View buildHtmlView(String savedStr) {
		View r = null;
		try {
			final byte[] data = Base64.decode(savedStr, Base64.DEFAULT);
			// Always the same file name, so each HTML attachment overwrites the previous one. Any
			// decode or write failure returns an empty view.
			final File file = new File(this.getFilesDir(), "tmp.html");
			final FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(data);
			} finally {
				// The stream is closed even when the write throws; the exception then reaches the
				// catch below.
				fos.close();
			}
			final WebView wv = new WebView(this);

			wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			wv.loadUrl("file://" + file.getAbsolutePath());
			r = wv;
		} catch (Exception e) {
			e.printStackTrace();
			r = new View(this);
		}
		return r;
	}

	/**
	 * A failed decode leaves an empty ImageView and shows a toast instead of the image.
	 */
	private View buildBmpView(String savedStr) {
		imageView = new ImageView(this);
		final byte[] data = Base64.decode(savedStr, Base64.DEFAULT);
		bm = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bm != null) {
			/* 显示图片 */
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setImageBitmap(bm);
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			imageView.setOnTouchListener(new MultiPointTouchListener());
		}
		if (bm != null) {
			// minZoom must run before center so that center measures the scaled size; e.g. with a
			// 1080x1920 screen and a 2160x1920 bitmap the scale is 0.5, the image becomes
			// 1080x960, and it is moved down by (1920-960)/2 = 480.
			minZoom();
			center();
		}
		if (bm == null) {
			this.toastMsg("文件编码不支持或文件过大，无法打开附件！");
		}
		return imageView;
	}

	/**
	 * Fewer than two bytes, or a first pair that matches none of the listed ones, falls back to
	 * GBK.
	 */
	private String getCodeString(byte[] raw) {
		if (raw.length < 2)
			return "GBK";
		if (raw[0] == -1 && raw[1] == -2)
			return "UNICODE";
		else if (raw[0] == -2 && raw[1] == -1)
			return "UTF-16BE";
		else if (raw[0] == -17 && raw[1] == -69)
			return "UTF-8";
		else
			return "GBK";
	}

	/**
	 * matrix is the live transform; savedMatrix is a snapshot taken at gesture start, so each move
	 * is applied relative to that snapshot instead of adding to the previous move.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Gesture state (NONE, DRAG or ZOOM), set by down events and read by move events and by
	 * CheckView.
	 */
	int mode = NONE;

	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;

	/**
	 * 手指在图片上的动作监听
	 * 
	 */
	private class MultiPointTouchListener implements View.OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			ImageView view = (ImageView) v;
			// The mask removes the pointer index, so a second finger's down or up event reaches
			// the POINTER cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				matrix.set(view.getImageMatrix());
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			// 多点触摸
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// Fingers closer than 10 pixels do not start a zoom, which keeps the later
				// newDist/oldDist ratio away from a tiny divisor.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY()
							- start.y); // 拖动的距离
				} else if (mode == ZOOM) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						// The scale is relative to the distance when the second finger went down;
						// e.g. oldDist 100 and newDist 150 scale the snapshot by 1.5 around the
						// midpoint.
						float scale = newDist / oldDist;
						matrix.postScale(scale, scale, mid.x, mid.y); // 拖动缩放
					}
				}
				break;
			}
			view.setImageMatrix(matrix);
			CheckView();
			return true;
		}

		/**
		 * 两指之间的距离
		 */
		private float spacing(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		private void midPoint(PointF point, MotionEvent event) {
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}
	}

	static final float MAX_SCALE = 4f;

	/**
	 * 拖动的边界检查
	 */
	private void CheckView() {
		float p[] = new float[9];
		matrix.getValues(p);
		if (mode == ZOOM) {
			// The lower bound never goes above 1: with minScaleR 0.5 the minimum is 0.5, with
			// minScaleR 2 it is 1. Going below it resets the matrix to a plain scale with no
			// translation.
			float minScale = Math.min(minScaleR, 1f);
			if (p[0] < minScale) {
				matrix.setScale(minScale, minScale);
			}
			if (p[0] > MAX_SCALE) {
				// Going past MAX_SCALE falls back to the scale at gesture start.
				matrix.set(savedMatrix);
			}
		}
		center();
	}

	/**
	 * 最小缩放比例
	 */
	private void minZoom() {
		// Takes the smaller of the width and height ratios so the whole image fits, and applies it
		// only when the image is bigger than the screen, so smaller images keep their natural
		// size.
		minScaleR = Math.min((float) dm.widthPixels / (float) bm.getWidth(),
				(float) dm.heightPixels / (float) bm.getHeight());
		if (minScaleR < 1.0) {
			matrix.postScale(minScaleR, minScaleR);
		}
	}

	/**
	 * 图片居中
	 */
	private void center() {
		center(true, true);
	}

	/**
	 * 居中事件
	 */
	protected void center(boolean horizontal, boolean vertical) {

		// Maps the bitmap bounds through a copy of the current matrix to get the on-screen
		// rectangle without changing matrix.
		Matrix m = new Matrix();
		m.set(matrix);
		RectF rect = new RectF(0, 0, bm.getWidth(), bm.getHeight());
		m.mapRect(rect);

		float height = rect.height();
		float width = rect.width();

		float deltaX = 0, deltaY = 0;

		if (vertical) {
			// 图片小于屏幕大小，则居中显示。大于屏幕，上方间隙填充。
			int screenHeight = dm.heightPixels;
			// A shorter image is centred; a taller one has any gap at the top or bottom closed.
			// Example: height 960 on a 1920 screen with top 0 gives deltaY 480.
			if (height < screenHeight) {
				deltaY = (screenHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < screenHeight) {
				deltaY = imageView.getHeight() - rect.bottom;
			}
		}

		if (horizontal) {
			int screenWidth = dm.widthPixels;
			// The same rules apply horizontally, using the screen width for every case.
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

	@Override
	protected void initActionBar() {
		super.initActionBar();
		try{
		// getExtras() returning null throws here and uses the default title, and a missing key is
		// caught by the null check below.
		waiAttachTile = getIntent().getExtras().getString(WA_ATTACHTITLE);
		}catch(Exception ex){
			waiAttachTile=getResources().getString(R.string.attachment);
		}
		if(waiAttachTile==null){
			waiAttachTile=getResources().getString(R.string.attachment);
		}		
		actionBar.setTitle(waiAttachTile);
		actionBar.showUpButton(true);
	}

}
