/*
 * Shows one image chat message as a row. getChatView finds the row's widgets and sizes the
 * thumbnail from a file in the thumbnail directory. SetPersonalInfo then either shows that file or
 * starts a download, and wires the taps; a tap opens ChatImageActivity. Downloads go through the
 * app client's asyncQuery, and ImageCallBack saves the decoded bitmap as a JPEG and posts
 * SET_IMAGE to mUIHandler, which loads the file into the view and hides the progress bar.
 * getChatView has to run first, because it sets the path, client and adapter fields the other
 * methods read, and getImage also needs the holder that SetPersonalInfo sets.
 */
package com.galnovex.u8.ece.utu.activity.msgentity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.ChatActivityContans;
import com.galnovex.u8.ece.utu.activity.ChatFormActivity;
import com.galnovex.u8.ece.utu.activity.ChatImageActivity;
import com.galnovex.u8.ece.utu.activity.adapter.ChatMsgViewAdapter;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.ImageContact;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple3;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatMessageType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ChatImageEntity extends ChatEntity {

    /**
     * The only message code mUIHandler handles; every path that ends a download, or finds the file
     * already saved, sends it.
     */
    private static final int SET_IMAGE = 0;
    /**
     * File name only, relative to IMAGE_PATH; every "UTUImage:" text is removed, so
     * "UTUImage:a.jpg" becomes "a.jpg".
     */
    private String _imagePath;
    private View leftView;
    private View rightView;
    /**
     * Holder bound by SetPersonalInfo; getImage and mUIHandler update its progress bar and image,
     * while chatImageView keeps the one built by getChatView.
     */
    private ChatImageView viewHolder;
    /**
     * Thumbnail directory, set by getChatView from the adapter's context; saveFile creates it when
     * absent.
     */
    private String IMAGE_PATH;
    private String filePath;
    private UTUAppBase app;
    /**
     * True from getImage until mUIHandler handles SET_IMAGE; while true, imageClick opens the
     * viewer rather than requesting again.
     */
    private boolean isDownLoad = false;
    private ChatMsgViewAdapter adapter;
    private ChatImageView chatImageView;
    private Context _context;

    public ChatImageEntity(long msgId, String personID, String formId, Date socketTime, boolean isComeMsg, PersonCustomInfo userInfo, String imagePaht) {
        super(msgId, personID, formId, socketTime, isComeMsg, userInfo);
        this._imagePath = imagePaht.replace("UTUImage:", "");
    }

    public String getImagePath() {
        return _imagePath;
    }

    public void setImagePaht(String imagePaht) {
        this._imagePath = imagePaht.replace("UTUImage:", "");
    }


    @Override
    public ChatView getChatView(View convertView, ChatMsgViewAdapter chatMsgViewAdapter) {
        // Context, path, client and adapter are cached here because saveFile, onClick, getImage
        // and the handler get no adapter parameter.
        _context = chatMsgViewAdapter.getContext();
        this.setContext(_context);
        IMAGE_PATH = ChatActivityContans.getThumbnailPath(_context);
        filePath = (IMAGE_PATH + this._imagePath);
        app = UTUApplication.getUTUAppBase();
        adapter = chatMsgViewAdapter;
        ChatImageView holder = new ChatImageView(chatMsgViewAdapter.getContext());
        holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_time);
        holder.ivContent = (ImageView) convertView.findViewById(R.id.iv_imagecontent);
        holder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_contentpanel);
        holder.flContent = (FrameLayout) convertView.findViewById(R.id.fl_imagecontent);
        // Decodes the already saved thumbnail, if any, only to size the image view; the bitmap
        // itself is set later by mUIHandler.
        Bitmap b = BitmapFactory.decodeFile(IMAGE_PATH + this._imagePath);
        // The EXIF value is applied as a rotation in degrees, so the size below follows the turned
        // image: a 300x200 file turned by 90 becomes 200x300.
        int orientation = Utils.getExifOrientation(IMAGE_PATH + this._imagePath);
        if (orientation != 0) {
            Matrix m = new Matrix();
            m.postRotate(orientation);
            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
        }
        if (b != null) {
            ViewGroup.LayoutParams ll = holder.ivContent.getLayoutParams();
            int width = b.getWidth();
            int hight = b.getHeight();
            // Only one side is fixed: 200x100 sets width 200, while 100x200 or a square 100x100
            // sets the height; the other side keeps its layout value.
            if (width > hight)
                ll.width = width;
            else ll.height = hight;
            holder.ivContent.setLayoutParams(ll);
        }
        holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
        if (!adapter.getIsShowUserName()) {
            holder.tvUserName.setVisibility(View.GONE);
        }
        holder.ivUserHead = (ImageView) convertView.findViewById(R.id.iv_userhead);
        convertView.setTag(holder);
        this.chatImageView = holder;
        return holder;
    }

    @Override
    public View createView(ChatMsgViewAdapter chatMsgViewAdapter) {
        // Incoming messages use the left layout and own messages the right; the inflated view is
        // also kept in leftView or rightView.
        if (this.getIsComeMsg()) {
            leftView = chatMsgViewAdapter.getInflater().inflate(R.layout.chatting_item_msg_image_left, null);
            return leftView;
        } else {
            rightView = chatMsgViewAdapter.getInflater().inflate(R.layout.chatting_item_msg_image_right, null);
            return rightView;
        }
    }

    /**
     * Checks filePath, so it is only meaningful after getChatView has set that field.
     */
    private boolean isFileExist() {
        File file = new File(filePath);
        return file.exists();
    }

    @Override
    public void SetPersonalInfo(ChatView viewholder) {
        ChatView holder = viewholder;
        if (holder instanceof ChatImageView) {
            viewHolder = ((ChatImageView) holder);
            // Carries a download still in progress over to a new holder when the row is bound
            // again.
            if (isDownLoad)
                viewHolder.progressBar.setVisibility(View.VISIBLE);
            else
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
            // A saved file is loaded through the handler, the same path a finished download takes.
            if (isFileExist()) {
                mUIHandler.sendEmptyMessage(SET_IMAGE);
            } else {

                // Only rows near the end of the list download on their own: Count 40 and Position
                // 30 give 10, within 15, so it downloads; Position 20 gives 20 and waits for a
                // tap.
                if ((viewHolder.Count - viewHolder.Position) <= 15) {
                    this.getImage();
                }
            }
            // All three areas of the bubble lead to the same imageClick.
            viewHolder.ivContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageClick();
                }
            });
            viewHolder.flContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageClick();
                }
            });
            viewHolder.llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageClick();
                }
            });
            // Records where the finger went down, in screen coordinates, on the ChatFormActivity;
            // returning false lets the click listeners still fire.
            viewHolder.ivContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int x, y;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        if (getContext() instanceof ChatFormActivity) {
                            ((ChatFormActivity) getContext()).setPositionX(x);
                            ((ChatFormActivity) getContext()).setPositionY(y);
                        }
                    }
                    return false;
                }
            });
        }
    }


    /**
     * A missing file with no running request starts a download; otherwise, including while a
     * download runs, the viewer is opened.
     */
    private void imageClick() {
        if (!isFileExist() && !isDownLoad) {
            getImage();
        } else {
            onClick();
        }
    }

    /**
     * Marks the download and shows the progress bar before sending, so a second tap does not
     * request again; needs viewHolder from SetPersonalInfo and app and adapter from getChatView.
     */
    public void getImage() {
        isDownLoad = true;
        String imageName = this._imagePath;
        viewHolder.progressBar.setVisibility(View.VISIBLE);

        UTUTuple3 t = new UTUTuple3();
        t.Item1 = imageName;
        // The tuple carries the file name and the adapter's form type; the same form type goes to
        // the viewer in onClick.
        t.Item2 = adapter.getFormType();
        t.Item3 = true;
        ImageCallBack callBack = new ImageCallBack();
        // query 112 requests the image from the server
        app.getClient().asyncQuery(ChatMessageType.QueryImage, t, callBack);
    }

    /**
     * Runs when the server answers. If the bytes do not decode to a bitmap, nothing is saved and
     * the handler is notified so the progress state is cleared.
     */
    public class ImageCallBack extends UTUCallback {
        @Override
        public void onComplete(byte[] contract) {
            // Parses the response bytes as an ImageContact and decodes its Image field.
            ImageContact imageContact = ContractBase.getInstance(ImageContact.class, contract);
            byte[] imagebyte = imageContact.Image;
            Bitmap mapImage = Utils.Bytes2Bimap(imagebyte);
            if (mapImage == null) {
                mUIHandler.sendEmptyMessage(SET_IMAGE);
                return;
            }
            try {
                // Same path that isFileExist checks and mUIHandler reads, so the next bind finds
                // the file.
                String fileName = IMAGE_PATH + _imagePath;
                saveFile(mapImage, fileName);
                Message message = mUIHandler.obtainMessage(SET_IMAGE);
                // The handler does not read obj; it reloads from the file in either case.
                message.obj = "setimage";
                message.sendToTarget();
            } catch (IOException e) {
                e.printStackTrace();
                mUIHandler.sendEmptyMessage(SET_IMAGE);
            }
        }
    }

    /**
     * Opens the full image screen by file name and form type, not by path.
     */
    public void onClick() {
        Intent intent = new Intent(_context, ChatImageActivity.class);
        intent.putExtra("imagename", _imagePath);
        intent.putExtra("imagetype", adapter.getFormType());
        _context.startActivity(intent);
    }

    /**
     * Writes the bitmap as a JPEG at quality 60 and leaves an existing file untouched, so a
     * repeated download does not overwrite it; mkdir creates only the last directory level.
     */
    public void saveFile(Bitmap bm, String fileName) throws IOException {
        File newDir = new File(IMAGE_PATH);
        if (!newDir.exists()) {
            newDir.mkdir();
        }
        File file = new File(fileName);
        // Rejects names that resolve outside IMAGE_PATH, such as one holding "../", before any
        // file is opened.
        if (!isInsideDir(newDir, file)) {
            throw new IOException("Image file is not inside the image directory: " + fileName);
        }
        if (file.exists()) {
            return;
        }
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(file));
        bm.compress(Bitmap.CompressFormat.JPEG, 60, bos);
        bos.flush();
        bos.close();
    }

    /**
     * Compares canonical paths, which resolve "..", and adds a trailing separator so a sibling
     * folder with a longer name does not match: base "/x/thumb" becomes "/x/thumb/", so
     * "/x/thumbs/a.jpg" fails and "/x/thumb/a.jpg" passes.
     */
    private boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Created without a looper argument, so it runs on the looper of the thread that built this
     * entity; view changes from the callback go through it.
     */
    private Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_IMAGE:
                    // Reads the image from its file again rather than from the message, so a
                    // failed download leaves b null and only clears the progress state.
                    Bitmap b = BitmapFactory.decodeFile(IMAGE_PATH + _imagePath);
                    if (b != null && viewHolder != null) {
                        int orientation = Utils.getExifOrientation(IMAGE_PATH + _imagePath);
                        if (orientation != 0) {
                            Matrix m = new Matrix();
                            m.postRotate(orientation);
                            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                            viewHolder.ivContent.setImageBitmap(b);
                        } else {
                            viewHolder.ivContent.setImageBitmap(b);
                        }
                        ViewGroup.LayoutParams ll = viewHolder.ivContent.getLayoutParams();
                        int width = b.getWidth();
                        int hight = b.getHeight();
                        if (width > hight)
                            ll.width = width;
                        else ll.height = hight;
                        viewHolder.ivContent.setLayoutParams(ll);
                    }
                    if (b != null && b.isRecycled()) {
                        b.recycle();
                    }
                    // Runs whether or not an image loaded, so every SET_IMAGE ends the download
                    // state.
                    viewHolder.progressBar.setVisibility(View.GONE);
                    isDownLoad = false;
                    break;
                default:
                    break;
            }
        }

    };
}
