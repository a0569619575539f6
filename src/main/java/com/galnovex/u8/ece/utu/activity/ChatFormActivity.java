/*
 * Hosts a chat screen whose view and behavior come from a ChatViewBaseHandler, delivered in the
 * intent through a serializable ChatViewBaseHandlerInfo. Lifecycle steps and incoming objects are
 * passed on to that handler. While the screen is resumed, its chat id is recorded in the
 * application as the top activity code and as the current chat id. Listener setters let the
 * handler hook key presses, touches, activity results and destruction. An intent with the "exit"
 * extra set to true closes the screen instead of building a chat.
 */
package com.galnovex.u8.ece.utu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.galnovex.u8.ece.utu.ChatViewHandler.ChatViewBaseHandler;
import com.galnovex.u8.ece.utu.ChatViewHandler.ChatViewBaseHandlerInfo;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.tran.TranObject;

/**
 * ChatFormActivity： 聊天窗体类
 */
public class ChatFormActivity extends BaseActivity {
    /**
     * Returning false from onKeyDown consumes the key; returning true lets the activity's default
     * handling run.
     */
    public interface OnKeyDownListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    public interface OnDestroyListener {
        void exec();
    }

    /**
     * Replaced whenever a new intent arrives; every delegated call goes to the current instance.
     */
    private ChatViewBaseHandler _chatViewHandler;

    private UTUAppBase _application;
    
    private OnDestroyListener _onDestroyListener;
    
    private PreferenceManager.OnActivityResultListener _onActivityResultListener;

    private OnKeyDownListener _keyDownListener;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An "exit" extra of true closes the screen at once, before any handler is built.
        if (getIntent().getBooleanExtra("exit", false)) {
            finish();
            return;
        }
        
        // createViewHandler must run before getViewHandler, and the view must be set before
        // setContext and initView use it.
        ChatViewBaseHandlerInfo info = (ChatViewBaseHandlerInfo)(getIntent()
                .getSerializableExtra(ChatActivityContans.ChatParamterExtraName));
        info.createViewHandler();
        _chatViewHandler = info.getViewHandler();
        setContentView(_chatViewHandler.getChatView());
        _application = UTUApplication.getUTUAppBase();

        _chatViewHandler.setContext(this);
        
        // Data is not bound here; onResume calls initData.
        initView();
    }
    
    public ChatViewBaseHandler getChatViewHandler(){
        return _chatViewHandler;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent rebuilds the whole chat view and handler, replacing the previous ones.
        if (intent.getBooleanExtra("exit", false)) {
            finish();
            return;
        }
        
        ChatViewBaseHandlerInfo info = (ChatViewBaseHandlerInfo)(intent
                .getSerializableExtra(ChatActivityContans.ChatParamterExtraName));
        info.createViewHandler();
        _chatViewHandler = info.getViewHandler();
        setContentView(_chatViewHandler.getChatView());
        _application = UTUApplication.getUTUAppBase();
        
        _chatViewHandler.setContext(this);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        try {
            // Any exception from initData is dropped, so the handler's onResume and the chat-id
            // registration below still run.
            initData();
        } catch (Exception e) {
        }
        _chatViewHandler.onResume();
        super.onResume();
        if (_chatViewHandler != null) {
            // The chat id is recorded both as the top activity code and as the current chat id.
            UTUApplication.getUTUApplication().setTopActivityCode(
                    _chatViewHandler.getChatID());
            UTUApplication.getUTUApplication().setCurrentChatID(_chatViewHandler.getChatID());
        }
    }

    @Override
    protected void onPause() {
        // Only the top activity code is cleared on pause; the current chat id stays set until
        // onDestroy.
        UTUApplication.getUTUApplication().setTopActivityCode(null);
        _chatViewHandler.onPause();
        super.onPause();
    }

    /***
     * 初始化View对象
     */
    public void initView() {
        _chatViewHandler.initView();
    }

    /**
     * 绑定数据
     */
    public void initData() {
        _chatViewHandler.initData();
    }

    @Override
    public void getMessage(TranObject tranObj) {
        _chatViewHandler.insertData(tranObj);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the listener returns false for a key, false is returned without calling super, so the
        // default action for that key does not happen; true falls through to super.
        if(_keyDownListener!=null && !_keyDownListener.onKeyDown(keyCode, event)){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (_onDestroyListener != null) {
            _onDestroyListener.exec();
        }
        // Clears the current chat id after the destroy listener has run.
        UTUApplication.getUTUApplication().setCurrentChatID(null);
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The registered listener sees each result before the base class does.
        if (_onActivityResultListener != null) {
            _onActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setOnActivityResultListener(PreferenceManager.OnActivityResultListener onActivityResultListener){
        _onActivityResultListener = onActivityResultListener;
    }
    
    public void setKeyDownListener(OnKeyDownListener keyDownListener){
        _keyDownListener = keyDownListener;
    }
    
    public void setOnDestroyListener(OnDestroyListener onDestroyListener){
        _onDestroyListener = onDestroyListener;
    }

    private View.OnTouchListener _touchListener;
    public void SetTouchEvent(View.OnTouchListener listener){
        _touchListener = listener;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(_touchListener != null){
            // The listener receives a null view and its return value is ignored; super always
            // handles the event.
            _touchListener.onTouch(null, event);
        }
        return super.onTouchEvent(event);
    }
    
    /**
     * Plain coordinates that other code stores and reads through the getters and setters; this
     * class does not use them itself.
     */
    private int positionX;
    private int positionY;

    public int getPositionX() {
        return positionX;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The handler's photo path is saved so that it survives the activity being recreated.
        outState.putString("mPhotoPath", _chatViewHandler.mPhotoPath);
        
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate has built the new handler, so the saved path is put back on
        // that instance.
        _chatViewHandler.mPhotoPath = savedInstanceState.getString("mPhotoPath");
    }
}
