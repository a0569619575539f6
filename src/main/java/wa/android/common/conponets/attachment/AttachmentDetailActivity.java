/*
 * Shows a locally saved attachment whose name, path and type arrive as intent extras. This happens
 * only when the type extra equals WA_ATTACHTYPE_FILE. The file content is read through WAFileUtil
 * and routed by extension. Images get a pan-and-pinch ImageView driven by a shared Matrix. HTML is
 * written to a temporary file and loaded in a WebView. Text is decoded with a charset picked from
 * its first bytes. The touch listener, CheckView, minZoom and center all share matrix,
 * savedMatrix, mode, bm and dm. dm must be filled in onCreate, and bm must be decoded, before any
 * of them run.
 */
package wa.android.common.conponets.attachment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.utils.ImageUtils;
import wa.android.common.utils.WAFileUtil;
import wa.u8.crm.mk.R;

public class AttachmentDetailActivity extends BaseActivity{
	
	/**
	 * Intent extra keys. A caller sets WA_ATTACHTYPE to WA_ATTACHTYPE_FILE and supplies the path,
	 * file name and file type. The title extra is optional.
	 */
	public static final String WA_ATTACHTITLE = "attach.tile";
	public static final String WA_ATTACHTYPE  = "attach.type";
	public static final String WA_ATTACHTYPE_FILE = "attach.type.file";
	public static final String WA_ATTACH_FILE_NAME = "attach.type.filename";
	public static final String WA_ATTACH_FILE_TYPE = "attach.type.filetype";
	public static final String WA_FILEPATH = "attach.filepath";

	private String waiAttachTile = "";

	private String waiAttachType = "";
	private String waiAttachFilePath = "";
	private String waiAttachFileName = "";
	private String waiAttachFileType = "";
	
	private ProgressDialog progressDlg;
	
	/**
	 * 以下为设置图片缩放等功能所需变量
	 */
	Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    DisplayMetrics dm;
    ImageView imageView;

    /**
     * The gesture state used by the touch listener: NONE, DRAG for one finger, or ZOOM for two
     * fingers.
     */
    int mode = NONE;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    
    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Finger spacing when the pinch started. Each pinch step scales by the current spacing divided
     * by this value.
     */
    float oldDist = 1f;
    static final float MAX_SCALE = 4f;
    /**
     * The fit-to-screen scale from minZoom. It can be above 1 for a small bitmap, which is why
     * CheckView caps it with Math.min(minScaleR, 1f).
     */
    float minScaleR;
    Bitmap bm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		// Screen size is read before any view is built, because minZoom and center use dm.
		dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		waiAttachType = getIntent().getStringExtra(WA_ATTACHTYPE);
		// Any other type value, or a missing one, leaves the activity without content.
		if(waiAttachType != null){
			if(waiAttachType.equals(WA_ATTACHTYPE_FILE) ){
				waiAttachFilePath = getIntent().getStringExtra(WA_FILEPATH);
				waiAttachFileType = getIntent().getStringExtra(WA_ATTACH_FILE_TYPE);
				waiAttachFileName = getIntent().getStringExtra(WA_ATTACH_FILE_NAME);								
				String fileStr = WAFileUtil.wafGetSaveStrFromFile(waiAttachFilePath,waiAttachFileName);										
				String title = waiAttachFileName;
				String type = waiAttachFileType;
				initialView(title);
				initialData(fileStr,type);														
			}
		}
	}
	
	/*
	 * 初始化视图
	 */
	private void initialView(String fileName) {
		setContentView(R.layout.activity_attachmentdetail_crm);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
	}
	
	/**
	 * 加载附件信息
	 * */
	@SuppressLint("DefaultLocale")
	private void initialData(String fileStr,String type) {
        // The type is lower-cased here, and the checks below also ignore case, so "JPG" and "jpg"
        // both reach buildBmpView. Types not listed add no view.
        type = type.toLowerCase();
		LinearLayout llLayout = (LinearLayout) this.findViewById(R.id.attachment_layout);
		if("bmp".equalsIgnoreCase(type)){	
			llLayout.addView(buildBmpView(fileStr));
		}else if("jpg".equalsIgnoreCase(type)){
			llLayout.addView(buildBmpView(fileStr));
		}else if("jpeg".equalsIgnoreCase(type)){
			llLayout.addView(buildBmpView(fileStr));
		}else if ("png".equalsIgnoreCase(type)){
			llLayout.addView(buildBmpView(fileStr));
		}else if ("html".equalsIgnoreCase(type)|| "htm".equalsIgnoreCase(type)){
			View htmlView = buildHtmlView(fileStr);
			if(htmlView != null){
				llLayout.addView(htmlView);
			}
		}else if ("txt".equalsIgnoreCase(type)){
			llLayout.addView(buildTextView(fileStr));
		}	
	}

	/**
	 * 加载文本文件
	 * @param fileStr
	 */
	@SuppressLint("NewApi") 
	private View buildTextView(String fileStr) {
		// The content is Base64-decoded first. getCodeString then picks the charset from the
		// leading bytes.
		byte[] filebyte = Base64.decode(fileStr,Base64.DEFAULT);
		String content = "";
		// Above GINGERBREAD_MR1 the String constructor is used. Below it, a CharsetDecoder is
		// used, and a decoding failure leaves content empty, so an empty TextView is shown.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
			content = new String(filebyte, Charset.forName(getCodeString(filebyte)));
		else{
	    	Charset charset = Charset.forName(getCodeString(filebyte));
	    	CharsetDecoder decoder = charset.newDecoder();   
            try {   
            	content = decoder.decode(ByteBuffer.wrap(filebyte)).toString();   
            } catch (CharacterCodingException e) {   
                e.printStackTrace();   
            }
		}
    	
    	char[] buffer = content.toCharArray();
    	
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TextView textView = new TextView(this);			
	    textView.setLayoutParams(layoutParams);
	    // ScrollingMovementMethod lets the full-screen TextView scroll long text without an
	    // enclosing ScrollView.
	    textView.setMovementMethod(ScrollingMovementMethod.getInstance());
	    textView.setText(buffer, 0, buffer.length);
	    return textView;
	}

	/**
	 * 加载网页
	 * @param fileStr
	 */
	private View buildHtmlView(String fileStr) {
		WebView webView=null;
		try{
			byte[] filebyte = Base64.decode(fileStr,Base64.DEFAULT);
			
			FileOutputStream fos ;
			
			// Every HTML attachment overwrites the same tmp.html in the app's files directory, and
			// the WebView loads it by file URL.
			File outfile = new File(getFilesDir(), "tmp.html");
			
			fos = new FileOutputStream(outfile);
			
			try {
				fos.write(filebyte);
			} finally {
			
				fos.close();
			}
			
			webView = new WebView(this);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			
			webView.setLayoutParams(layoutParams);				
			
			webView.loadUrl("file://"+outfile.getAbsolutePath());
		}catch(Exception e){
			e.printStackTrace();
			webView = null;
			toastMsg("文件编码不支持或文件过大，无法打开附件！");
		}
		return webView;
	}

	private class MultiPointTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ImageView view = (ImageView) v;
            // ACTION_MASK strips the pointer index, so a second finger's down and up events match
            // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The drag starts from the view's current matrix. savedMatrix keeps the gesture's
                // starting point, so each move is applied to that start and not added to the last
                // move.
                matrix.set(view.getImageMatrix());
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Fingers closer than 10 px do not start a zoom, which avoids dividing by a tiny
                // spacing below.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y); // create the transformation in the matrix of points

                } else if (mode == ZOOM) {
                    // pinch zooming
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
						// For example, fingers that start 150 px apart and move to 300 px give a
						// scale of 2, applied around the starting midpoint.
						float scale = (newDist / oldDist);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
            }
            
            // The matrix is applied and then corrected by CheckView after every event, including
            // up events.
            view.setImageMatrix(matrix);
            CheckView();
            return true;
        }

        /**
         * 获取两点间距离
         * @param event
         * @return
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * 获取中间点
         * @param point
         * @param event
         */
        private void midPoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }
    }
	
	/**
	 * While zooming, a scale below minScaleR (at most 1) resets the matrix to that scale, dropping
	 * any translation. A scale above MAX_SCALE reverts to the matrix saved at gesture start. The
	 * image is re-centred in every mode.
	 */
	private void CheckView() {
        // p[0] is the Matrix MSCALE_X entry, so only the horizontal scale is checked against the
        // limits.
        float p[] = new float[9];
        matrix.getValues(p);
        if (mode == ZOOM) {
            float minScale = Math.min(minScaleR, 1f);
            if (p[0] < minScale) {
                matrix.setScale(minScale, minScale);
            }
            if (p[0] > MAX_SCALE) {
                matrix.set(savedMatrix);
            }
        }
        center();
    }
	
	private void minZoom() {
        // For example, a 2160x1920 bitmap on a 1080x1920 screen gives min(0.5, 1.0) = 0.5 and is
        // scaled down. A 540x960 bitmap gives 2 and is left at its natural size.
        minScaleR = Math.min(
                (float) dm.widthPixels / (float) bm.getWidth(), (float) dm.heightPixels
                        / (float) bm.getHeight());
        if (minScaleR < 1.0) {
            matrix.postScale(minScaleR, minScaleR);
        }
    }
	
	private void center() {
        center(true, true);
    }
	
	protected void center(boolean horizontal, boolean vertical) {

        // The bitmap bounds are mapped through a copy of the matrix, so this measurement does not
        // change the matrix.
        Matrix m = new Matrix();
        m.set(matrix);
        RectF rect = new RectF(0, 0, bm.getWidth(), bm.getHeight());
        m.mapRect(rect);

        float height = rect.height();
        float width = rect.width();

        float deltaX = 0, deltaY = 0;

        if (vertical) {
            // 图片小于屏幕大小，则居中显示。大于屏幕，上方留空则往上移，下方留空则往下移
            int screenHeight = dm.heightPixels;
            if (height < screenHeight) {
                // For example, an image 800 px tall on a 1920 px screen gets deltaY = 560 -
                // rect.top, which leaves 560 px above and below it.
                deltaY = (screenHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < screenHeight) {
                deltaY = imageView.getHeight() - rect.bottom;
            }
        }

        if (horizontal) {
            int screenWidth = dm.widthPixels;
            if (width < screenWidth) {
                // An image narrower than the screen is centred. A wider one is only moved far
                // enough to close a gap at its left or right edge.
                deltaX = (screenWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < screenWidth) {
                deltaX = screenWidth - rect.right;
            }
        }
        matrix.postTranslate(deltaX, deltaY);
    }
	
	/**
	 * 加载位图文件
	 * @param fileStr
	 */
	private View buildBmpView(String fileStr) {
		
		imageView = new ImageView(this);
		try {
			// The bitmap is decoded from the path and file name joined directly, so the path must
			// already end with a separator.
			bm = ImageUtils.decodeFile(waiAttachFilePath+waiAttachFileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Without a bitmap the ImageView is still returned, but it has no image, no touch listener
        // and no zoom setup.
        if (bm != null) {
            LayoutParams wrapParams = new LayoutParams(
            		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(wrapParams);
            imageView.setImageBitmap(bm);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setOnTouchListener(new MultiPointTouchListener());
        }

        if (bm != null) {
            // minZoom must run before center, because center measures the matrix after the
            // fit-to-screen scale is applied.
            minZoom();
	        center();
        }
		if(bm == null){
			toastMsg("文件编码不支持或文件过大，无法打开附件！");
		}
		return imageView;
	}
	
	/**
	 * 获取文件编码
	 * @param b
	 * @return
	 */
	private String getCodeString(byte[] b) {
		//首先判断文件前两个字节(第一字节于第二字节)  
        if(b.length < 2)  
            return "GBK";  
        // Only the first two bytes are compared against fixed pairs, selecting UNICODE, UTF-16BE
        // or UTF-8. A file shorter than two bytes, or one with any other pair, is treated as GBK.
        byte p1 = b[0];  
        byte p2 = b[1];  
        if (p1 == -1 && p2 == -2)  
            return "UNICODE";  
        else if(p1 == -2 && p2 == -1)  
            return "UTF-16BE";  
        else if (p1 == -17 && p2 == -69)  
            return "UTF-8";  
        else  
            return "GBK";  
	}
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		try {
			// When the intent carries no extras, getExtras returns null and this line throws. Both
			// the exception and a missing title fall back to the attachment string resource.
			waiAttachTile=this.getIntent().getExtras().getString(WA_ATTACHTITLE);
		} catch (Exception e) {
			waiAttachTile=getResources().getString(R.string.attachment);
		}
		if(waiAttachTile==null){
			waiAttachTile=getResources().getString(R.string.attachment);
		}
		
		actionBar.setTitle(waiAttachTile);
		actionBar.showUpButton(true);
	}
}
