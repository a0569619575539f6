package wa.android.common.framework.waphotoalbum;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import wa.android.FrameWorkConfig;
import wa.android.common.activity.WABaseActivity;

/**
 * 相册管理类
 *
 */
public class WAPhotoAlbum {

    public enum WASelectPhotoInfo {


    }

    private WASelectPhotoLisener selectPhotoLisener;

    /**
     * Receives the picked image after it has been scaled and rotated.
     */
    public interface WASelectPhotoLisener {
        void onRecodeEnd(Bitmap photo);
    }


    /**
     * Opens the gallery picker with request code 35, which selectResult matches. The listener is
     * stored for the result.
     */
    public void startSelectPhoto(WABaseActivity context, WASelectPhotoLisener selectPhotoLisener) {

        this.selectPhotoLisener = selectPhotoLisener;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        context.startActivityForResult(intent, 35);

    }

    /**
     * Call this from onActivityResult; only RESULT_OK with code 35 is handled. Any exception along
     * the way is printed, and the listener is not called.
     */
    public void selectResult(int requestCode, int resultCode, Intent data, WABaseActivity context, WASelectPhotoLisener selectPhotoLisener) {

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 35) {
                // 获得图片的uri
                try {
                    Uri uri = data.getData();
                    // 图片地址
                    String imageDestPath = null;
                    // A path whose first segment is "storage" is used as a file path directly. For
                    // example, "/storage/emulated/0/a.jpg" splits into "", "storage" and so on.
                    // Other URIs are resolved through the media store DATA column.
                    if (uri.getPath().split("/")[1].equals("storage")) {
                        imageDestPath = uri.getPath();
                    } else {
                        String[] proj = {MediaStore.Images.Media.DATA};

                        Cursor cursor = context.getContentResolver().query(uri, proj, null,
                                null, null);

                        try {
                            // Only the first row is read.
                            cursor.moveToNext();
                            imageDestPath = cursor.getString(
                                    cursor.getColumnIndex(proj[0]));
                        } finally {
                            cursor.close();
                        }
                    }
                    if (FrameWorkConfig.IS_DEBUG)
                        Log.v("SMPS", imageDestPath);

                    Bitmap bitmap = getSmallPictureFromFile(imageDestPath, 640,
                            960);
                    // A listener passed here replaces the stored one; a null one keeps it.
                    if (selectPhotoLisener != null){
                        this.selectPhotoLisener = selectPhotoLisener;
                    }
                    if (this.selectPhotoLisener != null) {
                        this.selectPhotoLisener.onRecodeEnd(bitmap);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }


    }

    /**
     * Uses the same decode, rotation and fit as WACamera.getSmallPictureFromFile; keep the two in
     * step.
     */
    private Bitmap getSmallPictureFromFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // A 1080x1920 picture against 640x960 gives (1080+639)/640 = 2 and (1920+959)/960 = 2, so
        // the sample size is 2.
        if (((options.outHeight + height - 1) / height) > ((options.outWidth
                + width - 1) / width)) {
            options.inSampleSize = (options.outHeight + height - 1) / height;
        } else {
            options.inSampleSize = (options.outWidth + width - 1) / width;
        }
        // A bounds decode that fails yields 0 here, so 1 is used instead.
        if (options.inSampleSize == 0) {
            options.inSampleSize = 1;
        }

        options.inJustDecodeBounds = false;
        int degree = 0;
        Bitmap helloBitmap = null;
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
            if (degree == 90 || degree == 270) {
                scale_w = Math.min((float) width / helloBitmap.getHeight(),
                        (float) height / helloBitmap.getWidth());
                // Scaling is applied only when subsampling happened.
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
            // The source is recycled only if createBitmap returned a distinct bitmap.
            if (bm1 != helloBitmap) {
                helloBitmap.recycle();
            }

            helloBitmap = bm1;
        } catch (Exception e) {
            e.printStackTrace();
            // If EXIF reading or the transform fails, this falls back to a plain subsampled
            // decode.
            helloBitmap = BitmapFactory.decodeFile(path, options);
        }

        if (FrameWorkConfig.IS_DEBUG)
            Log.v("GDee", "宽：" + helloBitmap.getWidth() + "————高："
                    + helloBitmap.getHeight());
        return helloBitmap;
    }
}
