/*
 * Specialises the discussion-group handler for document (voucher) chats. initView adds a
 * document-info button that opens ChatDocInfoActivity with the chat ID and middle-ellipsizes the
 * title. initData switches the adapter to form type 3, so images are sent as Voucher, and outgoing
 * text is tagged Voucher too. updateDisInfo and its callback are overridden, so a refresh stores
 * the fetched voucher info without touching the title.
 */
package com.galnovex.u8.ece.utu.ChatViewHandler;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.ChatDocInfoActivity;
import com.galnovex.u8.ece.utu.activity.ChatFormActivity;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgContact;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.VoucherInfoContract;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatMessageType;

public class ChatDocDiscussHandler extends ChatDiscussHandler {
    private ImageButton ibDocInfo;
    @Override
    public void initView() {
        super.initView();
        ChatFormActivity activity = ((ChatFormActivity)getContext());
        ibDocInfo = (ImageButton)activity.findViewById(R.id.ib_docinfo);
        ibDocInfo.setVisibility(View.VISIBLE);
        ibDocInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChatDocInfoActivity.class);
                intent.putExtra("chatdocinfo", getChatID());
                getContext().startActivity(intent);
            }
        });
        tvTitle.setEllipsize( TextUtils.TruncateAt.MIDDLE );

    }
    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        // This has to follow super.initData, which sets form type 2; the value 3 is what makes
        // SendImageRunable pick GroupTypeEnum.Voucher.
        getAdapter().setFormType(3);
        VoucherInfoContract voucherChat = getChatData().getDocChatInfo(getChatID());
        // A refresh is requested only for cached voucher info whose summary is null or empty.
        // super.initData dispatches to this same updateDisInfo override when its no-users branch
        // is taken.
        if (voucherChat != null && Utils.isNullOrEmpty(voucherChat.SummaryInfo)) {
            updateDisInfo();
        }
    }

    @Override
    public void dealContactBeforeSended(ChatMsgContact contact) {
        contact.MsgType = ChatMessageType.DiscussMessage;
        contact.GroupID = new GroupIDContract();
        contact.GroupID.UID = contact.ChatID;
        contact.GroupID.Name = contact.ChatName;
        contact.GroupID.GroupType = GroupTypeEnum.Voucher;
    }


    @Override
    public void setMobileText() {

    }
    /**
     * Unlike the parent version, the request sets no DataSource and reaches the client through
     * UTUApplication.getUTUAppBase(). The reply goes to this class's own DisChatInfoCallBack.
     */
    @Override
    public void updateDisInfo(){
        new Thread(new Runnable() {

            @Override
            public void run() {
                try{
                    GroupIDContract discussGroup = new GroupIDContract();
                    discussGroup.UID = getChatID();
                    DisChatInfoCallBack callback = new DisChatInfoCallBack();
                    UTUApplication.getUTUAppBase().getClient().getGroupManager().getDisChatInfo(discussGroup, callback);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }
    public class DisChatInfoCallBack extends UTUCallback {

        @Override
        public void onComplete(byte[] b) {
            VoucherInfoContract info = VoucherInfoContract
                    .getInstance(VoucherInfoContract.class, b);

            if (info != null && info.GouopID != null) {
                // Stores the voucher info but, unlike the parent callback, reads no cached last
                // message and leaves the title unchanged.
                getChatData().insertDisChatInfo(info, "aaaa");
            }
        }
    }

    @Override
    public void toUserListActivity() {

    }

}
