package wa.android.common.framework.wacamera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinemex.u8ma.utils.FileUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;

import wa.android.FrameWorkConfig;
import wa.android.common.R;
import wa.android.common.activity.WABaseActivity;

/**
 * 拍照类
 *
 */
public class WACamera {

    public interface WACameraLisener{
        void onTakeEnd(Bitmap photo);
    }

    public enum WACameraInfo {


    }
    private WACameraLisener cameraLisener;
    private String imageNewBigPicturePath;

    @SuppressLint("NewApi")
    public void startTakePhoto(final WABaseActivity context, WACameraLisener cameraLisener) {

        this.cameraLisener = cameraLisener;
        new RxPermissions(context)
                .request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // The file name is fixed and sits in the cache dir, so each capture
                            // overwrites the last one. selectResult rebuilds this same path, so
                            // the two strings must stay identical.
                            imageNewBigPicturePath = context.getCacheDir().getAbsolutePath() + "/newcamear.jpg";
                            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                            File out = new File(imageNewBigPicturePath);
                            try {
                                // The file is created before launch and made writable by all
                                // users, not just the owner, so the camera app can write into it.
                                out.createNewFile();
                                out.setWritable(true, false);
                            } catch (IOException e1) {
                            }
                            // With EXTRA_OUTPUT set, the camera writes the full image to this file
                            // instead of returning a thumbnail in the result intent.
                            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(context,out));
                            context
                                    .startActivityForResult(getImageByCamera, 36);
                        } else {
                            Toast.makeText(context, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Call this from the activity's onActivityResult. Only RESULT_OK with request code 36 is
     * handled; other codes are ignored, so the same handler can serve other requests.
     */
    public void selectResult(int requestCode, int resultCode, Intent data, WABaseActivity context, WACameraLisener cameraLisener) {

        if (resultCode == Activity.RESULT_OK) {

             if (requestCode == 36) {

                // This field is null when this instance did not start the capture. In that case
                // the fixed path from startTakePhoto is rebuilt.
                if (imageNewBigPicturePath == null) {
                    imageNewBigPicturePath = context.getCacheDir().getAbsolutePath()
                            + "/newcamear.jpg";

                }
                Bitmap bitmap = getSmallPictureFromFile(
                        imageNewBigPicturePath, 640, 960);
                // A listener passed here replaces the one stored at start; a null one keeps the
                // stored listener.
                if (cameraLisener != null && cameraLisener != null){
                    this.cameraLisener = cameraLisener;
                }

                if (this.cameraLisener != null) {
                    this.cameraLisener.onTakeEnd(bitmap);
                }

            }

        }
    }

    /**
     * Decodes in two passes: bounds only, then a subsampled decode. It then applies EXIF rotation
     * and scales the result to fit within width x height.
     */
    private Bitmap getSmallPictureFromFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Ceiling division, taking the larger factor. For a 4000x3000 file and 640x960: width
        // gives (4000+639)/640 = 7 and height gives (3000+959)/960 = 4, so 7 is used. The decoder
        // may round this down to a power of two.
        if (((options.outHeight + height - 1) / height) > ((options.outWidth
                + width - 1) / width)) {
            options.inSampleSize = (options.outHeight + height - 1) / height;
        } else {
            options.inSampleSize = (options.outWidth + width - 1) / width;
        }
        // An unreadable file leaves the bounds at 0 or -1, which makes the factor 0, so it is
        // forced to 1.
        if (options.inSampleSize == 0) {
            options.inSampleSize = 1;
        }

        options.inJustDecodeBounds = false;
        int degree = 0;
        Bitmap helloBitmap = null;
        Log.i("tag", path);
        helloBitmap = BitmapFactory.decodeFile(path, options);
        try {
            ExifInterface exif = new ExifInterface(path);
            int result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    -1);
            if (result == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (result == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (result == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
            Matrix matrix = new Matrix();
            matrix.setRotate(degree);
            float scale_w = 0.0f;
            // Only 90 and 270 compare width against the bitmap height. 0 and 180 compare width
            // against width.
            if (degree == 90 || degree == 270) {
                scale_w = Math.min((float) width / helloBitmap.getHeight(),
                        (float) height / helloBitmap.getWidth());
                // Extra scaling happens only when the decode was subsampled, so an image already
                // within the target keeps its size.
                if (options.inSampleSize > 1) {
                    matrix.postScale(scale_w, scale_w);
                }
            } else {
                scale_w = Math.min((float) width / helloBitmap.getWidth(),
                        (float) height / helloBitmap.getHeight());
                if (options.inSampleSize > 1) {
                    matrix.postScale(scale_w, scale_w);
                }
            }
            Bitmap bm1 = Bitmap.createBitmap(helloBitmap, 0, 0,
                    helloBitmap.getWidth(), helloBitmap.getHeight(), matrix,
                    true);
            // createBitmap can return the source itself for an identity matrix, so the source is
            // recycled only when a new bitmap was made.
            if (bm1 != helloBitmap) {
                helloBitmap.recycle();
            }

            helloBitmap = bm1;
        } catch (Exception e) {
            e.printStackTrace();
            // If reading EXIF or the transform fails, the file is decoded again with no rotation
            // and no extra scaling.
            helloBitmap = BitmapFactory.decodeFile(path, options);
        }
        if (FrameWorkConfig.IS_DEBUG)
            Log.v("GDee", "宽：" + helloBitmap.getWidth() + "————高："
                    + helloBitmap.getHeight());

        return helloBitmap;
    }
}
