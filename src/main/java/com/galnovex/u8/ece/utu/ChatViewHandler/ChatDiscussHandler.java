/*
 * Drives the chat screen for a discussion group on top of ChatViewHandler. initView swaps the
 * person-info button for a group-info button. initData turns on sender names, sets form type 2,
 * and starts a server refresh when the cached chat info lists no users. Outgoing text is stamped
 * as a Normal discussion message, while images and audio are packed into a DiscussImageContract by
 * a runnable and passed to sendImage. Incoming GROUPNAME objects and the refresh callback both
 * write the chat name into the title. initView must run before initData, because initData reads
 * the activity field that initView sets.
 */
package com.galnovex.u8.ece.utu.ChatViewHandler;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.ChatActivityContans;
import com.galnovex.u8.ece.utu.activity.ChatFormActivity;
import com.galnovex.u8.ece.utu.activity.ChatInfoActivity;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgContact;
import com.galnovex.u8.ece.utu.common.Contracts.DiscussImageContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.VoucherInfoContract;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatMessageType;

import java.util.ArrayList;
import java.util.UUID;

public class ChatDiscussHandler extends ChatViewHandler {
    private ImageButton ibGroupinfo;
    private ImageButton ibPersoninfo;
    /**
     * Set in initView by casting getContext(), so the context must be a ChatFormActivity; initData
     * and the group-info click listener both rely on it.
     */
    private ChatFormActivity activity;

    /***
     * 初始化界面
     * */
    @Override
    public void initView() {
        super.initView();
        activity = (ChatFormActivity) getContext();
        ibPersoninfo = (ImageButton)activity.findViewById(R.id.ib_personinfo);
        ibPersoninfo.setVisibility(View.GONE);
        ibGroupinfo = (ImageButton)activity.findViewById(R.id.ib_groupinfo);
        ibGroupinfo.setVisibility(View.VISIBLE);
        ibGroupinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChatInfoActivity.class);
                intent.putExtra("chatinfo", getChatID());
                // Started for a result with ChatInfoRequestCode, so the outcome is delivered back
                // to the ChatFormActivity that owns this handler.
                activity.startActivityForResult(intent,ChatActivityContans.ChatInfoRequestCode);
            }
        });
        tvOnlineinfo.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        getAdapter().setIsShowUserName(true);
        ChatInfoContract chatInfoContract = getChatData().getChatInfo(getChatID());
        // Only a chat that is cached but has a null or empty user list takes this branch; with no
        // cached info it is skipped. The document-info button is pinned right and vertically
        // centred, the group-info button and the audio button's container are hidden, and
        // updateDisInfo fetches fresh details.
        if(chatInfoContract!=null&&(chatInfoContract.Users==null|| chatInfoContract.Users.size()==0)){
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
            activity.findViewById(R.id.ib_docinfo).setLayoutParams(rp);
            ibGroupinfo.setVisibility(View.GONE);
            ((View)activity.findViewById(R.id.ib_audio).getParent()).setVisibility(View.GONE);
            updateDisInfo();
        }
        // SendImageRunable.run reads this form type: 2 selects GroupTypeEnum.Normal.
        // ChatDocDiscussHandler sets 3 after calling this method, which makes its images go out as
        // Voucher.
        getAdapter().setFormType(2);
    }
    /**
     * 讨论组详细界面
     * */
    public void toUserListActivity() {


    }

    /**
     * Builds one DiscussImageContract per outgoing image or audio file and sends it. Each instance
     * carries its own arguments plus the local msgID that sendImageMethod sets before handing it
     * off.
     */
    class SendImageRunable implements Runnable {
        public SendImageRunable(String path, String name,String sourceID,String uid,int msgActionType,String additionalInfo) {
            this.imagePath = path;
            this.imageName = name;
            this.sourceID = sourceID;
            this.uid = uid;
            this.msgActionType = msgActionType;
            this.additionalInfo = additionalInfo;
        }

        private String imagePath;
        private String imageName;
        private String sourceID;
        private String uid;
        private int msgActionType;
        private String additionalInfo;
        private long msgID;

        @Override
        public void run() {
            // A fresh random UUID is the message ID inside the contract, separate from the local
            // msgID passed to sendImage.
            DiscussImageContract image = new DiscussImageContract();
            image.MessageID = UUID.randomUUID().toString();
            image.GroupID = new GroupIDContract();
            image.GroupID.UID = getChatID();
            image.GroupID.Name = getChatName();
            image.UID = uid;
            // Any form type other than 2, such as 3 in ChatDocDiscussHandler, marks the group as
            // Voucher.
            if(getAdapter().getFormType()== 2) {
                image.GroupID.GroupType=GroupTypeEnum.Normal;
            }else{
                image.GroupID.GroupType=GroupTypeEnum.Voucher;
            }
            image.ChatID = getChatID();
            image.Name = imageName;
            // The recipient list starts with only sourceID, which sendImageMethod fills with the
            // current user's ID.
            image.SendedUserIDs = new ArrayList<>();
            image.SendedUserIDs.add(sourceID);
            image.MsgActionType = msgActionType;
            image.AdditionalInfo =additionalInfo;
            image.SourceID = sourceID;
            // Names ending in ".mp3" are audio. The file name is the piece after the first '#', so
            // "x#a.mp3" loads Audio_PATH + "a.mp3"; such a name needs at least one '#'. Every
            // other name is decoded from imagePath as an image.
            if(imageName.endsWith(".mp3")){
                imageName = imageName.split("#")[1];
                image.Image = Utils.getBytes(Audio_PATH+ imageName);
            }else {
                imageToByte(image, imagePath);
            }
            sendImage(image, msgID);

        }
        /**
         * Reads the EXIF orientation and, when it is not 0, rotates the decoded bitmap by that
         * many degrees before encoding; an angle of 90 yields a bitmap turned 90 degrees. With 0
         * the decoded bitmap is encoded unchanged.
         */
        private void imageToByte(DiscussImageContract image,String imagePath){
            Bitmap bitMap = BitmapFactory.decodeFile(imagePath);
            int angle = Utils.getExifOrientation(imagePath);
            if (angle != 0) {
                Matrix m = new Matrix();
                m.postRotate(angle);
                image.Image = Utils.Bitmap2Bytes(Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(),
                        bitMap.getHeight(), m, true));
            } else {
                image.Image = Utils.Bitmap2Bytes(bitMap);
            }

            // Recycling comes last because both branches above still read bitMap, including the
            // rotated copy made from it.
            if (bitMap != null && !bitMap.isRecycled()) {
                bitMap.recycle();
            }
        }

        public long getMsgID() {
            return msgID;
        }

        public void setMsgID(long msgID) {
            this.msgID = msgID;
        }
    }

    @Override
    public void dealContactBeforeSended(ChatMsgContact contact) {
        contact.MsgType = ChatMessageType.DiscussMessage;
        contact.GroupID = new GroupIDContract();
        contact.GroupID.UID = contact.ChatID;
        contact.GroupID.Name = contact.ChatName;
        contact.GroupID.GroupType = GroupTypeEnum.Normal;
    }

    @Override
    public int getImageType() {
        return ChatMessageType.DiscussImage;
    }

    @Override
    public int getMessageType() {
        return ChatMessageType.DiscussMessage;
    }

    @Override
    public void sendImageMethod(String imgPath, final String name,
                                long msgID, final String uid, final int msgActionType, final String additionalInfo) {
        // The current user's ID becomes the runnable's sourceID. msgID is set before the runnable
        // is handed over, because run passes it to sendImage.
        SendImageRunable runable = new SendImageRunable(imgPath, name, getCurrentUserID(), uid, msgActionType, additionalInfo);
        runable.setMsgID(msgID);
        Utils.getTherad(runable);

    }

    @Override
    public void insertData(TranObject tran) {
        /***收到消息*/
        ChatInfoContract chatInfoContract = null;
        // The base class handles the message first; this override only adds a title update.
        super.insertData(tran);
        switch (tran.getType()) {
            case GROUPNAME:
                chatInfoContract =(ChatInfoContract)tran.getObject();
                if(chatInfoContract!=null){
                    // A rename of another chat is ignored; only a matching chat ID changes the
                    // title.
                    if(chatInfoContract.ChatID.equals(this.getChatID())){
                        tvTitle.setText(chatInfoContract.ChatName);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getAudioType() {
        return ChatMessageType.DiscussAudio;
    }

    @Override
    public void setMobileText() {

    }
    /**
     * Requests the discussion's details on a new thread, tagged with data source "SimpleData". The
     * reply arrives in DisChatInfoCallBack, and any exception while issuing the request is only
     * printed.
     */
    public void updateDisInfo(){
        new Thread(new Runnable() {

            @Override
            public void run() {
                try{
                    GroupIDContract discussGroup = new GroupIDContract();
                    discussGroup.UID = getChatID();
                    discussGroup.DataSource="SimpleData";
                    DisChatInfoCallBack callback = new DisChatInfoCallBack();
                    getApplication().getClient().getGroupManager().getDisChatInfo(discussGroup, callback);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Decodes the reply as a VoucherInfoContract and stores it, keeping the last message of any
     * cached chat info for the same group or an empty string when there is none. It then shows the
     * group name as the title. A reply that fails to decode or has no group ID changes nothing.
     */
    public class DisChatInfoCallBack extends UTUCallback{

        @Override
        public void onComplete(byte[] b) {
            VoucherInfoContract info = VoucherInfoContract.getInstance(VoucherInfoContract.class, b);

            if(info!=null&&info.GouopID!=null){
                ChatInfoContract oldChatInfo = getChatData().getChatInfo(info.GouopID.UID);
                String msg = "";
                if(oldChatInfo!=null){
                    msg =oldChatInfo.LastMessage;
                }
                getChatData().insertDisChatInfo(info, msg);
                tvTitle.setText(info.GouopID.Name);
            }
        }
    }
}
