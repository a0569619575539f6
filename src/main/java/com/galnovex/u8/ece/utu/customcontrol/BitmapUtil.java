/*
 * Loads, scales and caches bitmaps, and picks a person's portrait. Resource images are decoded
 * with reduced-memory options and can be shrunk to a target width. Network images are cached as
 * JPEG files under DIR, named by their URL-encoded address, and read back from there on later
 * calls. Portrait lookups use bytes already on the PersonCustomInfo or else bytes stored in
 * PhotoData, decode them with one shared half-size options object, and fall back to a default
 * drawable. getPersonPhoto also asks the server, once per photo name, for photos not yet stored.
 * The options object and the queryPhotos list are static and shared by all callers.
 */
package com.galnovex.u8.ece.utu.customcontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.StatFs;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.PhotoData;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtil {

    /**
     * SD卡图片缓存路径
     */
    public static final String DIR = "/sdcard/hypers";
    /**
     * Created lazily by whichever portrait method runs first and reused after that; both methods
     * set it up the same way.
     */
    static BitmapFactory.Options options;
    /**
     * Minimum free space in MB, compared with freeSpaceOnSd; saveBmpToSd skips writing when less
     * than 1 MB is free.
     */
    private static int FREE_SD_SPACE_NEEDED_TO_CACHE = 1;
    private static int MB = 1024 * 1024;

    /**
     *对资源图片进行压缩后再解码，避免抛OOM异常。
     *
     * @param context
     * @param resId
     * @return
     */
    public static Bitmap ReadBitmapById(Context context, int resId) {
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, so a 1000x1000 image
        // takes about 2 MB instead of 4 MB.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        // The stream is closed in finally, so it is released even when decoding throws; a failure
        // while closing is only printed.
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从资源获取Bitmap位图文件 该方法直接根据Bitmap大小设置成屏幕大小，避免内存不足和过大缩放。
     *
     * @param context
     * @return
     */
    public static Bitmap ReadBitmapById(Context context, int resId,
                                        int screenWidth, int screenHight) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decodes at full ARGB_8888 quality, then lets getBitmap shrink the result to the screen
        // width.
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inInputShareable = true;
        opt.inPurgeable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bmp;
        try {
            bmp = BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return getBitmap(bmp, screenWidth, screenHight);
    }

    /**
     * 为防止原始图片过大导致内存溢出，这里先缩小原图显示
     *
     * @param bmp          原始的Bitmap
     * @param screenWidth  Bitmap的最大宽度
     * @param screenHeight Bitmap的高度
     * @return 进行缩放之后的Bitmap。
     */
    public static Bitmap getBitmap(Bitmap bmp, int screenWidth, int screenHeight) {

        // 得到图片的宽，高
        int srcWidth = bmp.getWidth();
        int srcHeight = bmp.getHeight();

        // Only images smaller than the target in both dimensions are returned untouched; one
        // dimension at or above its limit is enough to rescale.
        if (srcWidth < screenWidth && srcHeight < screenHeight)
            return bmp;

        Log.e("jj", "图片宽度" + srcWidth + ",screenWidth=" + screenWidth);
        Matrix matrix = new Matrix();
        // The scale comes from width alone and is applied to both axes, which keeps the aspect
        // ratio: a 2000x1500 image with screenWidth 1000 gives scale 0.5 and a 1000x750 result.
        float scale = ((float) screenWidth) / srcWidth;

        matrix.postScale(scale, scale);

        return Bitmap.createBitmap(bmp, 0, 0, srcWidth, srcHeight, matrix, true);
    }

    /**
     * 把图片存储进SD卡
     *
     * @param bm
     * @param picName
     */
    public static void saveBmpToSd(Bitmap bm, String picName, int iconQuality) {
        // Writing is skipped without any signal when free space is under
        // FREE_SD_SPACE_NEEDED_TO_CACHE MB or when external storage is not mounted.
        if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
            return;
        }
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (!sdCardExist)
            return;
        // 判断sd卡上的目录是否存在
        File fileDir = new File(DIR);
        if (!fileDir.exists())
            // 创建目录
            fileDir.mkdirs();
        // createNewFile leaves an existing file in place and FileOutputStream truncates it, so
        // saving under the same name overwrites the earlier image.
        File file = new File(DIR + "/" + picName);
        try {
            file.createNewFile();
            OutputStream outStream = new FileOutputStream(file);
            // 把bitmap对象解析成流
            bm.compress(Bitmap.CompressFormat.JPEG, iconQuality, outStream);
            outStream.flush();
            outStream.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从服务器取图片
     *
     * @param url
     * @return
     */
    public static Bitmap GetBitmap(String url, int iconQuality) {
        Bitmap bm = null;
        if (url == null)
            return bm;
        // 对资源链接进行转码
        final String netSource = URLEncoder.encode(url);
        // 通过文件名判读sd卡上是否存在图片
        String fileName = DIR + "/" + netSource;
        // Exist() prepends DIR itself
        if (Exist("/" + netSource))
            // 取sd卡上的图片
            bm = BitmapFactory.decodeFile(fileName);
        else {
            // 取网络上的图片
            InputStream i = null;
            try {
                // On a cache miss the image is downloaded, decoded and saved for next time if
                // decoding succeeded; any exception, including a network failure, makes the method
                // return null.
                i = new URL(url).openStream();
                bm = BitmapFactory.decodeStream(i);
                // 把图片保存到sd卡上
                if (bm != null)
                    saveBmpToSd(bm, netSource, iconQuality);
                i.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return bm;
    }

    /**
     * 判断文件是否存在
     *
     * @param fileName
     * @return
     */
    public static boolean Exist(String fileName) {
        // The argument is appended to DIR as it is, so it must start with a slash.
        File file = new File(DIR + fileName);
        return file.exists();
    }

    /**
     * 计算sdcard上的剩余空间
     *
     * @return
     */
    private static int freeSpaceOnSd() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        // Free bytes are available blocks times block size, converted to whole MB and truncated:
        // 512 blocks of 4096 bytes give 2.
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
                .getBlockSize()) / MB;
        return (int) sdFreeMB;
    }

    /**
     * Photo names already requested from the server. This class only adds to the list, so each
     * name is requested at most once while the class stays loaded.
     */
    static List<String> queryPhotos = new ArrayList<String>();

    public static Bitmap getPersonPhoto(Context context, String personid) {
        // Looks up the person's stored profile in ChatData and hands it to the PersonCustomInfo
        // overload.
        ChatData chatdata = new ChatData(context);

        //通过查询ChatData库，获取本地存储的图片
        PersonCustomInfo pinfo = chatdata.getPersonCustomInfo(personid);
        return getPersonPhoto(context, pinfo);
    }

    /**
     * 加载力度比较大，要求小
     *
     * @param ct
     * @param pinfo
     * @return
     */
    public static Bitmap getInfoloadPersonPhoto(Context ct, PersonCustomInfo pinfo) {
        // Same lookup as getPersonPhoto, but without the system-icon branch and without a server
        // request, so it shows only what is already stored locally.
        Bitmap bitmap = null;
        if (options == null) {
            options = new BitmapFactory.Options();
            // inSampleSize 2 halves each side, leaving a quarter of the pixels; equal inDensity
            // and inTargetDensity keep the decoder from scaling any further.
            options.inSampleSize = 2;// width，hight设为原来的二分之一
            options.inScaled = true;
            options.inDensity = 1;
            options.inTargetDensity = 1;
        }

        //1.如果UserId和PhotoName都为空
        if (Utils.isNullOrEmpty(pinfo.UserId) && Utils.isNullOrEmpty(pinfo.PhotoName)) {
            bitmap = null;
        } else {
            //2.通过查询PhotoData库，获取本地存储的图片
            if (pinfo.PhotoImage == null) {
                PersonCustomInfo pc = null;
                if (!Utils.isNullOrEmpty(pinfo.UserId)) {
                    pc = PhotoData.getInstance(ct).getUserPhoto(pinfo.UserId);
                } else {
                    pc = PhotoData.getInstance(ct).getUserPhotoByName(pinfo.PhotoName);
                }
                if (pc != null && pc.PhotoImage != null) {
                    pinfo.PhotoImage = pc.PhotoImage;
                }
            }

            if (pinfo.PhotoImage != null) {
                bitmap = Utils.Bytes2Bimap(pinfo.PhotoImage, options);
            } else {
                bitmap = null;
            }


        }

        //3.如果暂时没有获得图片，则丢缺省图片
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(ct.getResources(),
                    R.drawable.portrait_original_default_none);
        }

        return bitmap;
    }


    public static Bitmap getPersonPhoto(Context ct, PersonCustomInfo pinfo) {
        Bitmap bitmap = null;

        if (options == null) {
            options = new BitmapFactory.Options();
            options.inSampleSize = 2;// width，hight设为原来的二分之一
            options.inScaled = true;
            options.inDensity = 1;
            options.inTargetDensity = 1;
        }

        //1.判断PhotType：如果是系统图标，采用采集的PhotoName来获取相应的图片
        if (pinfo.PhotoType == 0) {
            bitmap = BitmapFactory.decodeResource(ct.getResources(),
                    Utils.getDrawableId(ct, pinfo.PhotoName));

        } else {
            //1.如果UserId和PhotoName都为空
            if (Utils.isNullOrEmpty(pinfo.UserId) && Utils.isNullOrEmpty(pinfo.PhotoName)) {
                bitmap = null;
            } else {
                //2.通过查询PhotoData库，获取本地存储的图片
                if (pinfo.PhotoImage == null) {
                    PersonCustomInfo pc = null;
                    if (!Utils.isNullOrEmpty(pinfo.UserId)) {
                        pc = PhotoData.getInstance(ct).getUserPhoto(pinfo.UserId);
                    } else {
                        pc = PhotoData.getInstance(ct).getUserPhotoByName(pinfo.PhotoName);
                    }
                    if (pc != null && pc.PhotoImage != null) {
                        pinfo.PhotoImage = pc.PhotoImage;
                    }
                }

                if (pinfo.PhotoImage != null) {
                    bitmap = Utils.Bytes2Bimap(pinfo.PhotoImage, options);
                } else {
                    bitmap = null;
                }


                //5.如果需要，再次查询服务器的图片
                if (!Utils.isNullOrEmpty(pinfo.PhotoName))
                {
                    if ((!PhotoData.getInstance(ct).isPhotoExist(pinfo.PhotoName)) &&
                            (!queryPhotos.contains(pinfo.PhotoName))) {
                        queryPhotos.add(pinfo.PhotoName);

                        PersonCustomInfo pf = new PersonCustomInfo();
                        pf.PhotoType = 1;
                        pf.PhotoName = pinfo.PhotoName;
                        // The bitmap has already been decoded, so clearing pinfo.PhotoImage here
                        // does not change the result; it only drops the bytes held on the caller's
                        // object.
                        pinfo.PhotoImage = null;
                        // The request carries only PhotoType 1 and the name, and this method does
                        // not wait for a reply, so it still returns the local or default image.
                        UTUApplication.getUTUAppBase().getClient().getUserManager().getPersonCustomInfo(pf);
                    }
                }
            }
        }
        //3.如果暂时没有获得图片，则丢缺省图片
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(ct.getResources(),
                    R.drawable.portrait_original_default_none);
        }
        return bitmap;
    }
}
