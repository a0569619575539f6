/*
 * Abstract base for chat screen handlers. It holds the chat ID, name, layout resource and message
 * list, and setContext binds a context, the application object and, once only, a
 * ChatMsgViewAdapter over that list. Subclasses supply the view, data, incoming-message and
 * lifecycle hooks. ShowMenu builds a popup menu for tel: and mailto: links with call or email,
 * caller-supplied and copy buttons. The link fields and the dialog are shared with the button
 * listeners, so a later ShowMenu call changes what buttons from an earlier menu act on.
 */
package com.galnovex.u8.ece.utu.ChatViewHandler;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.ChatFormActivity;
import com.galnovex.u8.ece.utu.activity.adapter.ChatMsgViewAdapter;
import com.galnovex.u8.ece.utu.activity.msgentity.ChatEntity;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.common.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class ChatViewBaseHandler implements Serializable {
    public String mPhotoPath;
    /**
     * mUrl keeps the full link for the dial or send intent; mUrlValue keeps it without its scheme
     * for the copy button.
     */
    private String mUrl;
    private String mUrlValue;
    private UTUAppBase _application;
    private Context _context;

    public ChatMsgViewAdapter getAdapter() {
        return _adapter;
    }

    public void setAdapter(ChatMsgViewAdapter _adapter) {
        this._adapter = _adapter;
    }

    public List<ChatEntity> getDataArrays() {
        return _dataArrays;
    }

    public void setDataArrays(List<ChatEntity> _dataArrays) {
        this._dataArrays = _dataArrays;
    }

    public String getChatID() {
        return _chatID;
    }

    public void setChatID(String _chatID) {
        this._chatID = _chatID;
    }

    public String getChatName() {
        return _chatName;
    }

    public void setChatName(String _chatName) {
        this._chatName = _chatName;
    }

    public int getChatView() {
        return _chatView;
    }

    public void setChatView(int _chatView) {
        this._chatView = _chatView;
    }

    private ChatMsgViewAdapter _adapter;
    private List<ChatEntity> _dataArrays = new ArrayList<ChatEntity>();
    private String _chatID;
    private String _chatName;

    public Context getContext() {
        return _context;
    }

    public UTUAppBase getApplication() {
        return _application;
    }

    /**
     * Call this before getAdapter is used. An adapter is created only when none exists, so one set
     * earlier through setAdapter is kept and repeated calls reuse the first adapter. The
     * application object always comes from UTUApplication, not from the context.
     */
    public void setContext(Context _context) {
        this._context = _context;
        this._application = UTUApplication.getUTUAppBase();
        if (this.getAdapter() == null) {
            this._adapter = new ChatMsgViewAdapter(getContext(), this.getDataArrays());
        }
    }

    private int _chatView = R.layout.chatform;

    public ChatViewBaseHandler() {
    }

    /**
     * 初始化视图布局
     */
    public abstract void initView();

    public abstract void initData();

    public abstract void insertData(TranObject tranEntry);

    public abstract void onPause();

    public abstract void onResume();

    /**
     * 电话、邮件链接的弹出菜单的相关处理
     * */
    public void ShowMenu(String phoneNumber,View v) {
        // Delegates with no extra buttons.
        ShowMenu(phoneNumber,v,null);
    }


    Dialog popupWindow;
    @SuppressLint("ResourceAsColor")
    public void ShowMenu(String phoneNumber,View v,List<Button> addButtonsList)  {
        mUrl=phoneNumber;
        mUrlValue = phoneNumber;
        LinearLayout menuLayout = new LinearLayout(getContext());
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setPadding(0, 0, 0, 0);
        menuLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        menuParams.setMargins(0, 0, 0, 0);
        menuLayout.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        menuLayout.setLayoutParams(menuParams);
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.setMargins(0, 0, 0, 0);
        // Example: "tel:123" leaves mUrl as "tel:123" for the dial intent and sets mUrlValue to
        // "123" for copying. Any other string keeps its full text in both fields.
        if(phoneNumber.startsWith("tel:")){
            mUrlValue=phoneNumber.replace("tel:", "");
        }else if(phoneNumber.startsWith("mailto:")){
            mUrlValue=phoneNumber.replace("mailto:","");
        }
        // Only a tel: or mailto: link gets an action button. Any other string gets just the extra
        // buttons and the copy button.
        if(phoneNumber.startsWith("tel:")) {
            Button btnCall= new Button(getContext());
            btnCall.setText(R.string.menu_call);
            btnCall.setLayoutParams(itemLayoutParams);
            btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(mUrl));
                    getContext().startActivity(i);
                }
            });
            AddMenuBtn(btnCall,menuLayout);
        }else if(phoneNumber.startsWith("mailto:")){
            Button btnCall= new Button(getContext());
            btnCall.setText(R.string.menu_email);
            btnCall.setLayoutParams(itemLayoutParams);
            btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(mUrl));
                    getContext().startActivity(i);
                }
            });
            AddMenuBtn(btnCall,menuLayout);
        }

        // Extra buttons take the shared item layout and menu styling and appear after the action
        // button and before the copy button.
        if (addButtonsList != null && addButtonsList.size() > 0) {
            for (Button addBtn : addButtonsList) {
                addBtn.setLayoutParams(itemLayoutParams);
                AddMenuBtn(addBtn, menuLayout);
            }
        }
        // The copy button appears only when text is left after the scheme is removed, so a bare
        // "tel:" gets none. AddMenuBtn then replaces its gray background with the shared menu
        // background.
        if(!Utils.isNullOrEmpty(mUrlValue)){
            Button copyBtn = new Button(getContext());
            copyBtn.setText(R.string.menu_copy);
            copyBtn.setBackgroundResource(R.drawable.commonkit_button_gray_normal);
            copyBtn.setLayoutParams(itemLayoutParams);
            copyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Utils.setClipBoard(mUrlValue,getContext());
                }
            });
            AddMenuBtn(copyBtn,menuLayout);
        }
        menuLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The dialog is built and shown only when the context is a ChatFormActivity; otherwise
        // nothing appears and popupWindow keeps any earlier dialog. Once the dialog is shown, its
        // window alpha is lowered to 0.6.
        if(getContext() instanceof ChatFormActivity){
            popupWindow = new AlertDialog.Builder(_context).setView(menuLayout).create();
            popupWindow.setCanceledOnTouchOutside(true);
            popupWindow.show();
            WindowManager.LayoutParams alp = popupWindow.getWindow().getAttributes();
            alp.alpha = 0.6f;
            popupWindow.getWindow().setAttributes(alp);
        }
    }
    /**
     * 添加菜单按钮
     */
    public void AddMenuBtn(Button btn,LinearLayout menuLayout){
        // Every menu button gets the same background and white text, and is appended at the bottom
        // of the menu.
        btn.setBackgroundResource(R.drawable.chat_menubtn);
        btn.setTextColor(Color.rgb(255, 255, 255));
        menuLayout.addView(btn);
    }
    /**
     * 添加菜单分隔线
     */
    public void addDivideImage(LinearLayout imagelayout){
        // The divider is a view 2 pixels wide that fills the full height of the given layout.
        LinearLayout.LayoutParams divideParams = new LinearLayout.LayoutParams(
                2, LinearLayout.LayoutParams.MATCH_PARENT);
        ImageView image = new ImageView(getContext());
        image.setLayoutParams(divideParams);
        image.setBackgroundResource(R.drawable.commonkit_actiongroup_divide);
        imagelayout.addView(image);
    }

}
