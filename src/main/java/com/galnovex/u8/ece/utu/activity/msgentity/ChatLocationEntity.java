/*
 * Shows one location chat message as a row with a place title, an address text and a map image
 * kept in the thumbnail directory. The constructor parses the message text into map name, place
 * name and address. getChatView then finds the widgets and writes the texts, and SetPersonalInfo
 * starts a map download when the file is missing and wires the taps. ImageCallBack saves the
 * downloaded map as a JPEG and posts SET_IMAGE to mUIHandler, which hides the progress bar and
 * clears the download flag. A tap downloads the map when it is missing and no request runs, and
 * opens ChatImageActivity otherwise.
 */
package com.galnovex.u8.ece.utu.activity.msgentity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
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
import com.galnovex.u8.ece.utu.base.utlis.baidulocation.UTULocationManager;
import com.galnovex.u8.ece.utu.base.utlis.baidulocation.UTULocationParams;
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

public class ChatLocationEntity extends ChatEntity {

    private View leftView;
    private View rightView;
    private ChatLocationView viewHolder;
    private String IMAGE_PATH;
    /**
     * Map image file name taken from the parsed message; empty when the text could not be parsed.
     */
    private String IMAGE_NAME;
    private String filePath;
    private UTUAppBase app;
    private boolean isDownLoad = false;
    private int mwidths = 260;
    /**
     * Raw message text, kept for getAddtionalInfo.
     */
    private String _msgContent;
    /**
     * Holds the place name and is shown as the title, while addressName holds the address and is
     * shown as the second line.
     */
    private String addressInfo;
    private String addressName;
    private String _imagePath;
    private ChatMsgViewAdapter adapter;
    private ChatLocationView chatLocationView;
    private Context _context;


    public ChatLocationEntity(long msgId, String personID, String formId, Date socketTime,
                              boolean isComeMsg, PersonCustomInfo userInfo, String msgContent) {
        super(msgId, personID, formId, socketTime, isComeMsg, userInfo);
        this._msgContent = msgContent;
        // A null result falls back to empty strings, so the row shows blank texts and the map name
        // is empty instead of null.
        UTULocationParams location = UTULocationManager.getLocationParamsAndMapName(msgContent);
        if (location == null) {
            location = new UTULocationParams();
            location.MapName = "";
            location.Address = "";
            location.PoiName = "";
        }
        this.IMAGE_NAME = location.MapName;
        this.addressInfo = location.PoiName;
        this.addressName = location.Address;
    }

    /**
     * Gives a full path only after getChatView has set IMAGE_PATH.
     */
    public String getImagePath() {
        return this.IMAGE_PATH + this.IMAGE_NAME;
    }

    public String getMapName() {
        return this.IMAGE_NAME;
    }

    /**
     * Returns the text after the first "#": "abc#note" gives "note", "a#b#c" gives "b#c", and text
     * without "#" gives an empty string.
     */
    public String getAddtionalInfo() {
        int indexOf = _msgContent.indexOf("#");
        if (indexOf > -1) {
            return _msgContent.substring(indexOf + 1);
        }
        return "";
    }

    @Override
    public ChatView getChatView(View convertView, ChatMsgViewAdapter chatMsgViewAdapter) {
        _context = chatMsgViewAdapter.getContext();
        this.setContext(_context);
        // Same thumbnail directory as image messages; filePath is what isFileExist checks.
        IMAGE_PATH = ChatActivityContans.getThumbnailPath(_context);
        filePath = IMAGE_PATH + this.IMAGE_NAME;
        app = UTUApplication.getUTUAppBase();
        adapter = chatMsgViewAdapter;
        ChatLocationView holder = new ChatLocationView(chatMsgViewAdapter.getContext());
        holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_time);
        holder.ivContent = (ImageView) convertView.findViewById(R.id.iv_imagecontent);
        holder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_contentpanel);
        holder.flContent = (FrameLayout) convertView.findViewById(R.id.fl_imagecontent);
        holder.tvLocationTitle = (TextView) convertView.findViewById(R.id.location_content_title);
        holder.tvLocationInfo = (TextView) convertView.findViewById(R.id.location_content_info);
        holder.ivUserHead = (ImageView) convertView.findViewById(R.id.iv_userhead);
        holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
        holder.ivfail = (ImageView)convertView.findViewById(R.id.iv_fail);
        convertView.setTag(holder);
        // An empty address is replaced with a fixed placeholder text before it is shown, and the
        // field keeps that placeholder for later binds.
        if (Utils.isNullOrEmpty(addressName)) {
            addressName = "正在获取中";
        }
        holder.tvLocationTitle.setText(addressInfo);
        holder.tvLocationInfo.setText(addressName);
        if (!adapter.getIsShowUserName()) {
            holder.tvUserName.setVisibility(View.GONE);
        }
        convertView.setTag(holder);
        this.chatLocationView = holder;
        return holder;
    }

    @Override
    public View createView(ChatMsgViewAdapter chatMsgViewAdapter) {
        // Incoming messages use the left layout and own messages the right; the inflated view is
        // also kept in leftView or rightView.
        if (this.getIsComeMsg()) {
            leftView = chatMsgViewAdapter.getInflater().inflate(R.layout.chatting_item_msg_location_left, null);
            return leftView;
        } else {
            rightView = chatMsgViewAdapter.getInflater().inflate(R.layout.chatting_item_msg_location_right, null);
            return rightView;
        }
    }

    private boolean isFileExist() {
        File file = new File(filePath);
        return file.exists();
    }

    @Override
    public void SetPersonalInfo(ChatView viewholder) {
        ChatView holder = viewholder;
        if (holder instanceof ChatLocationView) {
            viewHolder = ((ChatLocationView) holder);
            // With the map already saved, only the handler runs, which hides the progress bar.
            if (isFileExist()) {
                mUIHandler.sendEmptyMessage(SET_IMAGE);
            } else {
                // Auto-download applies only within 15 of the end: Count 30 and Position 20 give
                // 10 and download, while Position 10 gives 20 and waits for a tap.
                if ((viewHolder.Count - viewHolder.Position) <= 15) {
                    this.getImage();
                }
            }
            // Each of the three bubble areas leads to imageClick.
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
            // Saves the raw touch-down position on the ChatFormActivity; returning false keeps the
            // click listeners working.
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
     * A missing map with no running request is downloaded; in every other case, including during a
     * download, the viewer opens.
     */
    private void imageClick() {
        if (!isFileExist() && !isDownLoad) {
            getImage();
        } else {
            onClick();
        }
    }


    /**
     * Sets the flag and shows progress before sending, so taps during the request open the viewer
     * instead of requesting again; viewHolder, app and adapter must already be set.
     */
    public void getImage() {
        isDownLoad = true;
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        UTUTuple3 t = new UTUTuple3();
        // The request names the map file, not a path, and adds the adapter's form type.
        t.Item1 = IMAGE_NAME;
        t.Item2 = adapter.getFormType();
        t.Item3 = true;
        ImageCallBack callBack = new ImageCallBack();
        // query 112 requests the map image from the server
        app.getClient().asyncQuery(ChatMessageType.QueryImage, t, callBack);
    }
    /**
     * On success the file is written before the handler is notified; if the bytes do not decode
     * or cannot be saved, the handler is notified too, so the progress state is cleared.
     */
    public class ImageCallBack extends UTUCallback {
        @Override
        public void onComplete(byte[] contract) {
            // Parses the reply as an ImageContact and decodes its Image bytes.
            ImageContact imageContact = ContractBase.getInstance(ImageContact.class, contract);
            byte[] imagebyte = imageContact.Image;
            Bitmap mapImage = Utils.Bytes2Bimap(imagebyte);
            if (mapImage == null) {
                mUIHandler.sendEmptyMessage(SET_IMAGE);
                return;
            }
            try {
                // Same path as filePath, so the next isFileExist call finds the saved map.
                String fileName = IMAGE_PATH + IMAGE_NAME;
                saveFile(mapImage, fileName);
                Message message = mUIHandler.obtainMessage(SET_IMAGE);
                // The handler does not read obj.
                message.obj = "setimage";
                message.sendToTarget();
            } catch (IOException e) {
                e.printStackTrace();
                mUIHandler.sendEmptyMessage(SET_IMAGE);
            }
        }
    }

    /**
     * Sends the map name and form type, with the extra isdownload set to false.
     */
    public void onClick() {

        Intent intent = new Intent(_context, ChatImageActivity.class);
        intent.putExtra("imagename", IMAGE_NAME);
        intent.putExtra("imagetype", adapter.getFormType());
        intent.putExtra("isdownload",false);
        _context.startActivity(intent);
    }

    /**
     * Creates only the last missing directory level, rejects a target outside IMAGE_PATH, keeps an
     * existing file, and otherwise writes a JPEG at quality 60.
     */
    public void saveFile(Bitmap bm, String fileName) throws IOException {
        File newDir = new File(IMAGE_PATH);
        if (!newDir.exists()) {
            newDir.mkdir();
        }
        File file = new File(fileName);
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
     * Canonical paths resolve ".."; the added separator stops "/x/thumbs/m.jpg" from passing for
     * base "/x/thumb".
     */
    private boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * The only message code sent to mUIHandler, after a finished, failed or unneeded download.
     */
    private static final int SET_IMAGE = 0;
    /**
     * Bound to the looper of the thread that builds the entity; the callback reaches the views
     * only through it.
     */
    private Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SET_IMAGE && viewHolder != null) {
                // the map is shown from its file when tapped; the download is over
                viewHolder.progressBar.setVisibility(View.GONE);
                isDownLoad = false;
            }
        }

    };
}
