/*
 * Runs a chat screen inside a ChatFormActivity. initView binds the input bar, the emotion and
 * tools grids and the message list, and the list of ChatEntity items from getDataArrays is kept in
 * step with the ChatData database. Text, shakes, images, voice clips and locations are first
 * stored and shown through getSendedContact, then sent through the application's client. Client
 * callbacks and worker threads post numbered messages to mUIHandler, which applies send results,
 * history reloads and panel changes. History is read from the database page by page and, when
 * connected, is first pulled from the server into the database.
 */
package com.galnovex.u8.ece.utu.ChatViewHandler;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import org.apache.commons.lang3.ObjectUtils;
import com.mivetec.es.communicate.framework.TransferingProjectManager;
import com.mivetec.es.communicate.framework.model.TransferingProject;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.ChatActivityContans;
import com.galnovex.u8.ece.utu.activity.ChatFormActivity;
import com.galnovex.u8.ece.utu.activity.ChooseFileActivity;
import com.galnovex.u8.ece.utu.activity.UserInfoActivity;
import com.galnovex.u8.ece.utu.activity.adapter.ButtonGridViewAdapter;
import com.galnovex.u8.ece.utu.activity.adapter.ChatMsgViewAdapter;
import com.galnovex.u8.ece.utu.activity.adapter.EmotionListAdapter;
import com.galnovex.u8.ece.utu.activity.msgentity.ChatDateEntity;
import com.galnovex.u8.ece.utu.activity.msgentity.ChatEntity;
import com.galnovex.u8.ece.utu.activity.msgentity.ChatFileEntity;
import com.galnovex.u8.ece.utu.activity.msgentity.ChatImageEntity;
import com.galnovex.u8.ece.utu.activity.msgentity.ChatLocationEntity;
import com.galnovex.u8.ece.utu.activity.msgentity.ChatMsgEntity;
import com.galnovex.u8.ece.utu.activity.msgentity.ChatShareMsgEntity;
import com.galnovex.u8.ece.utu.activity.msgentity.ChatSoundEntity;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.IUTUCallback;
import com.galnovex.u8.ece.utu.base.MessageProcessHelper;
import com.galnovex.u8.ece.utu.base.TimeHelper;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.UserConfig;
import com.galnovex.u8.ece.utu.base.UserManager.GetOnlineStateCallback;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.UserConfigData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.utlis.baidulocation.BaiduLocationManager;
import com.galnovex.u8.ece.utu.base.utlis.baidulocation.LocationEntity;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgContact;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.DiscussImageContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadFileToLocal;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileTransferTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoType;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupManagerMessageType;
import com.galnovex.u8.ece.utu.common.Contracts.MessageSendedStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.OnlineStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.MsgActionTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgConstants;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple2;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple3;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.customcontrol.PullDownView;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatMessageType;
import com.brinemex.u8ma.utils.FileUtils;
import com.brinemex.utils.LameUtils;

import io.reactivex.functions.Consumer;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

/**
 * Serves as the activity's pull-down, click, key, list-item and touch listener at once. Most
 * methods depend on the view fields and chatInfo that initView assigns.
 */
public class ChatViewHandler extends ChatViewBaseHandler implements PullDownView.OnPullDownListener, View.OnClickListener, ChatFormActivity.OnKeyDownListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    private AudioManager audioManager;
    public static final String TAG = "xx";
    /**
     * Clip whose loading animation is running. playMusic stops it before starting another clip,
     * and the completion listener clears it.
     */
    private ChatSoundEntity runingSoundEntity;
    private int screenWidth;
    private ChatFormActivity activity;
    private ChatInfoContract chatInfo;

    /**
     * Set once a server history request has been sent, and cleared by every outcome of
     * RefreshFromServerCallBack, which runs on the client's thread.
     */
    private boolean isRefreshing = false;

    /**
     * Message codes handled by mUIHandler. The public ones are also posted from callbacks on other
     * threads, and the values must stay distinct because handleMessage switches on them.
     */
    private static final int WHAT_DID_LOAD_DATA = 0;
    private static final int WHAT_DID_REFRESH = 1;
    private static final int WHAT_DID_MORE = 2;
    public static final int WHAT_DID_UPDATESENDSTATE = 3;
    public static final int WHAT_DID_REFRESHFROMSERVER = 4;
    public static final int WHAT_DID_REFRESHFROMLOCAL = 5;

    public static final int WHAT_DID_SHOWINSERTTOOL = 6;
    public static final int WHAT_DID_SHOWEMOTIONFORM = 7;
    public static final int WHAT_DID_PLAYAUDIO = 8;
    public static final int WHAT_DID_UPDATE_MOBILETITLE = 9;

    /**
     * TOOLS_CLICKED carries the tool's string resource id in arg1. FILE_TRANSFER carries a list of
     * paths in obj. FILE_PROGRESS carries a percent in arg1 and its ChatFileEntity in obj.
     */
    private static final int TOOLS_CLICKED = 10;
    private static final int FILE_TRANSFER = 11;
    private static final int FILE_PROGRESS= 12;
    private static final int LINK_MESSAGE_REQUEST = 13;

    // 发送表情的格式
    private final static String faceStr = "<IMG alt=表情 src=\"D:/Face/%1$s\" height=24 width=24>";
    // 发送图片的格式
    private final static String imageStr = "<IMG alt=双击查看原图 src=\"D:/Image/%1$s\" width=%2$s height=%3$s>";

    private EmotionListAdapter emotionListAdapter;

    /**
     * A position in gvEmotionView indexes this array. The drawable id found there keys emotionMap,
     * whose text is what lands in the edit box, and faceMap turns that same text into a gif name
     * on send, so all three must list the same faces.
     */
    private final static int[] emotions = new int[] {
            R.drawable.face1, R.drawable.face2,
            R.drawable.face3, R.drawable.face4,
            R.drawable.face5, R.drawable.face7,
            R.drawable.face9, R.drawable.face10,
            R.drawable.face11, R.drawable.face13,
            R.drawable.face16, R.drawable.face17,
            R.drawable.face18
    };

    private File mPhotoFile;
    /**
     * Directory paths set in initView. File names are appended to them directly, so each path must
     * already end with a separator.
     */
    private String IMAGE_PATH, Thumbnail_PATH;
    /**
     * Cache of sender details keyed by user id. getName and getUserInfo fill it, and
     * UserInfoCallBack replaces an entry when fetched details arrive.
     */
    private HashMap<String, PersonInfo> idHashMap = new HashMap<>();

    public ImageButton ibBack;
    public ImageButton ibPersoninfo;
    public ImageButton ibGroupinfo;
    public ImageButton ibAudio;
    public ImageView ibRecord;
    public Button btnSendAudio;
    public ImageButton ibInsert;
    private ButtonGridViewAdapter toolsAdapter;
    private List<HashMap<String, Integer>> toolsItems;
    public GridView gvTools;
    /**
     * Builds the tools grid. The item list is created only while toolsItems is null, so later
     * changes to chat permissions do not alter it. Camera, picture and file entries appear only
     * when the client's permission contract exists and its matching Disable flag is false. Shake
     * appears only for a Normal chat, and location always appears. Each item holds a text and an
     * image resource id.
     */
    private void createTools() {
        gvTools = (GridView)activity.findViewById(R.id.gv_tools);
        gvTools.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click is routed through mUIHandler as TOOLS_CLICKED with the text resource
                // id, so dealToolsClicked runs as a separate message after this handler returns.
                HashMap<String, Integer> item = toolsItems.get(position);
                if (item != null)
                    Message.obtain(mUIHandler, TOOLS_CLICKED, item.get("txtRes"), 0).sendToTarget();
            }
        });

        if (toolsItems == null) {
            toolsItems = new ArrayList<>(4);

            HashMap<String, Integer> itemfirst = new HashMap<>(2);
            itemfirst.put("txtRes", R.string.chat_phone);
            itemfirst.put("imgRes", R.drawable.chat_photobtn);
            if(ObjectUtils.allNotNull(getApplication().getClient(), getApplication().getClient().getUserChatPermissionContract()) &&
                    !getApplication().getClient().getUserChatPermissionContract().DisableVideoChat) {
                toolsItems.add(itemfirst);
            }

            HashMap<String, Integer> itemsecond = new HashMap<>(2);
            itemsecond.put("txtRes", R.string.chat_picture);
            itemsecond.put("imgRes", R.drawable.chat_picturebtn);
            if(ObjectUtils.allNotNull(getApplication().getClient(), getApplication().getClient().getUserChatPermissionContract()) &&
                    !getApplication().getClient().getUserChatPermissionContract().DisableImageChat) {
                toolsItems.add(itemsecond);
            }

            // Needs chatInfo, which initView loads before it calls createTools.
            if (chatInfo != null && chatInfo.ChatType == ChatInfoType.Normal) {
                HashMap<String, Integer> itemthird = new HashMap<>(2);
                itemthird.put("txtRes", R.string.chat_shake);
                itemthird.put("imgRes", R.drawable.chat_shakebtn);
                toolsItems.add(itemthird);
            }

            HashMap<String, Integer> itemfouth = new HashMap<>(2);
            itemfouth.put("txtRes", R.string.chat_location);
            itemfouth.put("imgRes", R.drawable.chat_locationbtn);
            toolsItems.add(itemfouth);

            HashMap<String, Integer> itemfifth = new HashMap<>(2);
            itemfifth.put("txtRes", R.string.chat_filename);
            itemfifth.put("imgRes", R.drawable.chat_filebtn);
            if(ObjectUtils.allNotNull(getApplication().getClient(), getApplication().getClient().getUserChatPermissionContract()) &&
                    !getApplication().getClient().getUserChatPermissionContract().DisableFileChat) {
                toolsItems.add(itemfifth);
            }
        }

        if (toolsAdapter == null) {
            toolsAdapter = new ButtonGridViewAdapter(activity, toolsItems);
        }
        adapterGDHeight();
        gvTools.setAdapter(toolsAdapter);
    }

    /**
     * Picks the column count from the screen width in dp: widthPixels / density gives dp, 85 dp is
     * taken off, and each further 75 dp adds a column. Example: 1080 px at density 3 is 360 dp,
     * (360 - 85) / 75 = 3.67, truncated to 3, plus 1 gives 4 columns.
     */
    private void adapterGDHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 按屏幕宽度(dp)计算工具栏列数
        int i = (int)((dm.widthPixels / dm.density - 85) / 75) + 1;
        gvTools.setNumColumns(i);
        gvTools.setVerticalFadingEdgeEnabled(false);
    }

    public ImageButton ibEmtion;
    public Button btnSend;
    public GridView gvEmotionView;
    public RelativeLayout rlInsertTool;
    public RelativeLayout rlFunctionPanel;
    public TextView tvTitle;
    public TextView tvOnlineinfo;
    public EditText edSendText;
    public ListView lvItemlist;
    public PullDownView puDownView;
    public PopupWindow popMenu;

    /**
     * Replaced on every getLocation call. The callbacks read this field, so they reach whichever
     * manager the latest call created.
     */
    private BaiduLocationManager locationManager;

    /**
     * Sends the current position as a map image, and does nothing but toast when offline. With
     * islocal true it first reports whether GPS is enabled, then waits for the location manager's
     * LocationEntity. On success it resolves an address string, renders an image into IMAGE_PATH
     * under a fresh photo name, and sendLocation posts it. Error codes 63 and 68 are shown as
     * toasts, and other failures produce nothing.
     */
    private void getLocation(final boolean islocal) {
        if(!getApplication().getClient().getConnected()) {
            activity.toast(R.string.chat_offline, true, 0);
            return;
        }

        File filedir = new File(IMAGE_PATH);
        if (!filedir.exists()) {
            filedir.mkdir();
        }

        if (islocal) {
            LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (ok) {
                toast(activity.getResources().getString(R.string.chat_gps_local), true, 0);
            } else {
                toast(activity.getResources().getString(R.string.chat_open_gps_local), true, 0);
            }
        }

        locationManager = new BaiduLocationManager(activity.getApplicationContext(), new BaiduLocationManager.OnGetLocationInfo() {
            @Override
            public void getLocationInfo(final LocationEntity infos) {
                // Only islocal requests go on to send, so with islocal false a successful fix does
                // nothing here.
                if (infos.isSuccess() && islocal) {
                    locationManager.getInfos(infos, new BaiduLocationManager.OnGetAddressInfo() {
                        @Override
                        public void GetAddressInfo(final String data) {
                            // isDownFinish keeps dealToolsClicked from starting another location
                            // send. It turns true again when the image callback arrives or when
                            // the 5-second timer thread ends, whichever comes first, so a lost
                            // callback cannot block the location tool for good.
                            isDownFinish = false;
                            new Thread(new Runnable() {
                                @Override
                                public void run()
                                {
                                    try{
                                        Thread.sleep(5000);
                                        isDownFinish = true;
                                    }catch(InterruptedException e){
                                        e.printStackTrace();
                                    }
                                }

                            }).start();
                            // The name is kept in the photoName field and read back inside the
                            // callback below.
                            photoName = getPhotoFileName();
                            locationManager.sendAsyncTask(photoName, IMAGE_PATH, Thumbnail_PATH, data, new BaiduLocationManager.OnAsyncTaskLocation() {
                                @Override
                                public void sendLocationInfo(String path, Bitmap bitmap) {
                                    isDownFinish = true;
                                    sendLocation(photoName, bitmap, IMAGE_PATH + photoName, data);//发送位置
                                }
                            });
                        }
                    });
                } else if (infos.getErrorCode() == 63 || infos.getErrorCode() == 68) {
                    toast(infos.getErrorMsg(), true, 0);
                }
            }
        });
    }

    /**
     * Maps the string resource id carried by TOOLS_CLICKED to an action. An id not listed here
     * does nothing.
     */
    private void dealToolsClicked(int res) {
        if (res == R.string.chat_phone) {
            getImageFromCapture();
        }
        else if (res == R.string.chat_picture) {
            getImageFromContent();
        }
        else if (res == R.string.chat_shake) {
            sendShake();
        }
        else if (res == R.string.chat_location) {
            // Ignored while a previous location send is still pending (see getLocation).
            if(isDownFinish)
                getLocation(true);
        }
        else if (res == R.string.chat_linkme) {
            sendLinkMessage();
        }
        else if (res == R.string.chat_filename) {
            getFileFromContent();
        }
    }

    // 存放表情与 String 对应的 Map
    private Hashtable<String, String> faceMap = new Hashtable<String, String>();
    /**
     * Maps a drawable id to its face text, which the emotion grid inserts into the edit box. The
     * grid click fills this map lazily.
     */
    private Hashtable<Integer, String> emotionMap = new Hashtable<Integer, String>();
    /**
     * Set in initView from the client. getEntity compares each sender against it to tell incoming
     * messages from outgoing ones.
     */
    private String currentUserID;

    /**
     * Built lazily by dealMsg on the first send. Each key is the localized face text and each
     * value is the gif name placed into faceStr.
     */
    private void createFaceMap() {
        Resources res = activity.getResources();
        faceMap.put(res.getString(R.string.weixiao), "1.gif");
        faceMap.put(res.getString(R.string.touxiao_01), "2.gif");
        faceMap.put(res.getString(R.string.lianhong), "3.gif");
        faceMap.put(res.getString(R.string.se_01), "4.gif");
        faceMap.put(res.getString(R.string.tiaopi), "5.gif");
        faceMap.put(res.getString(R.string.e_01), "7.gif");
        faceMap.put(res.getString(R.string.jingya), "9.gif");
        faceMap.put(res.getString(R.string.yiwen), "10.gif");
        faceMap.put(res.getString(R.string.heng_01), "11.gif");
        faceMap.put(res.getString(R.string.jiao_01), "13.gif");
        faceMap.put(res.getString(R.string.jusang), "16.gif");
        faceMap.put(res.getString(R.string.qiaoda), "17.gif");
        faceMap.put(res.getString(R.string.nu_01), "18.gif");
    }

    /**
     * Mirror of createFaceMap keyed by drawable. The number in each drawable name matches the
     * number of its gif in faceMap.
     */
    private void createEmotionMap() {
        Resources res = activity.getResources();
        emotionMap.put(R.drawable.face1, res.getString(R.string.weixiao));
        emotionMap.put(R.drawable.face2, res.getString(R.string.touxiao_01));
        emotionMap.put(R.drawable.face3, res.getString(R.string.lianhong));
        emotionMap.put(R.drawable.face4, res.getString(R.string.se_01));
        emotionMap.put(R.drawable.face5, res.getString(R.string.tiaopi));
        emotionMap.put(R.drawable.face7, res.getString(R.string.e_01));
        emotionMap.put(R.drawable.face9, res.getString(R.string.jingya));
        emotionMap.put(R.drawable.face10, res.getString(R.string.yiwen));
        emotionMap.put(R.drawable.face11, res.getString(R.string.heng_01));
        emotionMap.put(R.drawable.face13, res.getString(R.string.jiao_01));
        emotionMap.put(R.drawable.face16, res.getString(R.string.jusang));
        emotionMap.put(R.drawable.face17, res.getString(R.string.qiaoda));
        emotionMap.put(R.drawable.face18, res.getString(R.string.nu_01));
    }

    /**
     * Binds every view and listener, then loads chatInfo, the paths, the audio manager, the mobile
     * title and the tools. The order at the end matters: chatInfo must be read before
     * setMobileText and createTools, which both test it. The path fields must be set before any
     * recording, capture or location send builds file names from them.
     */
    @Override
    public void initView()
    {
        // The context must be a ChatFormActivity, or the cast fails. The activity then routes key,
        // touch, destroy and activity-result events back to this handler.
        activity = (ChatFormActivity) getContext();
        activity.setKeyDownListener(this);
        activity.SetTouchEvent(this);
        activity.setOnDestroyListener(onDestroyListener);
        activity.setOnActivityResultListener(onActivityResultListener);

        ibBack = (ImageButton) activity.findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        ibPersoninfo = (ImageButton)activity.findViewById(R.id.ib_personinfo);
        ibPersoninfo.setOnClickListener(this);
        ibGroupinfo = (ImageButton)activity.findViewById(R.id.ib_groupinfo);
        ibGroupinfo.setVisibility(View.GONE);
        ibAudio = (ImageButton)activity.findViewById(R.id.ib_audio);
        ibRecord = (ImageView)activity.findViewById(R.id.iv_record);
        // Any exception while reading the permission contract is swallowed, which leaves the voice
        // button visible.
        try {
            if(!ObjectUtils.allNotNull(getApplication().getClient(), getApplication().getClient().getUserChatPermissionContract())
                    || getApplication().getClient().getUserChatPermissionContract().DisableVoiceChat) {
                ibAudio.setVisibility(View.GONE);
            }
        }
        catch (Exception ex) {

        }

        btnSendAudio = (Button) activity.findViewById(R.id.btn_sendAudio);
        // RxPermissions.ensureEach asks for RECORD_AUDIO on every tap and emits one Permission for
        // it. When granted, a tap toggles the input bar. If hold-to-talk is showing, the bar
        // returns to text entry, focuses the box and toggles the soft keyboard. Otherwise the text
        // box and emotion button are hidden and hold-to-talk is shown.
        RxView.clicks(ibAudio).compose(new RxPermissions(activity).ensureEach(Manifest.permission.RECORD_AUDIO)).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    if (btnSendAudio.getVisibility() != View.GONE) {
                        //change input button
                        ibAudio.setBackgroundResource(R.drawable.button_voice);
                        btnSendAudio.setVisibility(View.GONE);
                        ibEmtion.setVisibility(View.VISIBLE);

                        edSendText.setVisibility(View.VISIBLE);
                        edSendText.requestFocus();

                        InputMethodManager imm = (InputMethodManager) (activity.getSystemService(Context.INPUT_METHOD_SERVICE));
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        //change input audio button
                        ibAudio.setBackgroundResource(R.drawable.button_keyboard);
                        btnSendAudio.setVisibility(View.VISIBLE);
                        ibEmtion.setVisibility(View.GONE);
                        edSendText.setVisibility(View.GONE);
                    }
                }else {
                    Toast.makeText(activity, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Hold to record: a press starts capture, and release or cancel stops it and sends the
        // clip. Returning false lets the button's own touch handling continue.
        btnSendAudio.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    //事件开始
                    case MotionEvent.ACTION_DOWN:
                        // isRecording keeps a second press from starting another recorder while
                        // one is running.
                        if (!isRecording) {
                            File filedir = new File(Audio_PATH);
                            if (!filedir.exists()) {
                                filedir.mkdir();
                            }

                            // Always-scroll transcript mode makes the list follow the message that
                            // a finished recording adds.
                            lvItemlist.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                            initRecorder();
                            // The file under this name receives the raw 16-bit samples written by
                            // startBufferedWrite. On release it is converted to an .mp3 with the
                            // same base name and then deleted.
                            AudioName = UUID.randomUUID().toString() + ".amr";
                            ibRecord.setVisibility(View.VISIBLE);
                            recoredStartTime = new Date();
                            // isRecording must be true before the writer thread starts, or its
                            // loop would exit at once and leave an empty file.
                            isRecording = true;
                            mRecorder.startRecording();
                            startBufferedWrite(new File(Audio_PATH + AudioName));
                        }
                        break;

                    //长按抬起事件结束
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        ibRecord.setVisibility(View.GONE);
                        // Clearing the flag ends the writer's loop, and join waits for the writer
                        // to flush and close the file. Only then is the recorder stopped and
                        // released, so the writer thread never reads from a released AudioRecord.
                        isRecording = false;
                        if (writeThread != null) {
                            try {
                                writeThread.join();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            writeThread = null;
                        }
                        if (mRecorder != null) {
                            mRecorder.stop();
                            mRecorder.release();
                            mRecorder = null;
                        }

                        // Time from press to release, converted by TimeHelper.getSecond. The
                        // string form also goes into the message text as the clip length.
                        String time = String.valueOf(TimeHelper.getSecond(new Date().getTime() - recoredStartTime.getTime()));
                        //长按时间太短
                        if (time.equals("0")) {
                            activity.toast(activity.getResources().getString(R.string.chat_recording), true, 0);
                        } else {
                            File file1 = new File(Audio_PATH + AudioName);
                            if (file1.exists()) {
                                // Example: abc.amr becomes abc.mp3, the name that sendAudio passes
                                // on. If the conversion throws, the delete and the send are both
                                // skipped, and the raw file stays.
                                String mp3Name = AudioName.replace(".amr", ".mp3");
                                try {
                                    LameUtils lameUtils = new LameUtils(1, sampleRateInHz, 8);
                                    lameUtils.raw2mp3(Audio_PATH + AudioName, Audio_PATH + mp3Name);

                                    file1.delete();

                                    sendAudio(mp3Name, time);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });

        ibInsert = (ImageButton)activity.findViewById(R.id.ib_insert);
        ibInsert.setOnClickListener(this);
        btnSend = (Button)activity.findViewById(R.id.ib_send);
        btnSend.setBackgroundResource(R.drawable.input_button_send_1);
        btnSend.setOnClickListener(this);
        ibEmtion = (ImageButton)activity.findViewById(R.id.ib_emotion);
        ibEmtion.setOnClickListener(this);
        gvEmotionView = (GridView)activity.findViewById(R.id.gv_emotionView);
        // The position indexes emotions. The face text is inserted at the cursor, or appended when
        // the selection start is negative or at the end of the text.
        gvEmotionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (emotionMap == null || emotionMap.size() == 0)
                    createEmotionMap();
                int emotionId = emotions[position];
                if (emotionMap.containsKey(emotionId)) {
                    int startIndex = edSendText.getSelectionStart();  //获取光标位置
                    String emotion = emotionMap.get(emotionId);
                    Editable editable = edSendText.getEditableText();
                    if (startIndex < 0 || startIndex >= editable.length())
                    {
                        editable.append(emotion);//在字符串尾部添加
                    }
                    else
                    {
                        editable.insert(startIndex, emotion);
                    }
                }
            }
        });

        emotionListAdapter = new EmotionListAdapter(activity, emotions);
        gvEmotionView.setAdapter(emotionListAdapter);
        rlFunctionPanel = (RelativeLayout)activity.findViewById(R.id.rl_fiunctionPanel);
        edSendText = (EditText)activity.findViewById(R.id.ed_sendText);
        edSendText.setOnClickListener(this);
        edSendText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    rlInsertTool.setVisibility(View.GONE);
            }
        });

        // subSequence(start, start + count) is exactly the newly inserted text, and getLinkMessage
        // is called when it is a single "@". Example: typing @ after "hi " gives start 3 and count
        // 1, so the inserted text is "@". Pasting "a@" does not match.
        edSendText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.subSequence(start, count + start).toString().equalsIgnoreCase("@"))
                    getLinkMessage();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!Utils.isNullOrEmpty(edSendText.getText().toString())) {
                    btnSend.setBackgroundResource(R.drawable.chat_sendbtn);
                    btnSend.setVisibility(View.VISIBLE);
                    ibInsert.setVisibility(View.GONE);
                } else{
                    btnSend.setBackgroundResource(R.drawable.input_button_send_1);
                    btnSend.setVisibility(View.GONE);
                    ibInsert.setVisibility(View.VISIBLE);
                }
            }
        });

        rlInsertTool = (RelativeLayout)activity.findViewById(R.id.rl_insertTool);
        tvTitle = (TextView)activity.findViewById(R.id.tv_title);
        tvTitle.setText(getChatName());
        tvTitle.setOnClickListener(this);
        tvOnlineinfo = (TextView)activity.findViewById(R.id.tv_onlineinfo);
        puDownView = (PullDownView)activity.findViewById(R.id.lv_itemlist);
        puDownView.setOnPullDownListener(this);
        puDownView.setIsShowFoot(false);
        lvItemlist =  puDownView.getListView();
        lvItemlist.setOnItemLongClickListener(this);
        lvItemlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(rlInsertTool.getVisibility() == View.VISIBLE)
                    rlInsertTool.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) (activity.getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                return false;
            }
        });

        lvItemlist.setOnItemClickListener(this);

        lvItemlist.setBackgroundColor(Color.WHITE);
        lvItemlist.setDivider(null);

        lvItemlist.setAdapter(getAdapter());

        // Transcript mode starts disabled and is switched to always-scroll only around actions
        // that add a message at the bottom. The scroll listener below sets it back to disabled on
        // any scroll-state change, so a user reading older history is not pulled to the end.
        lvItemlist.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

        lvItemlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(lvItemlist.getTranscriptMode() != ListView.TRANSCRIPT_MODE_DISABLED) {
                    lvItemlist.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Stays disabled until the second text watcher sees non-empty text.
        btnSend.setEnabled(false);
        tvOnlineinfo.setVisibility(View.GONE);
        // Loaded before setMobileText and createTools, which both read it. It may come back null,
        // and getSendedContact reloads it in that case.
        chatInfo = new ChatData(getContext(), getChatID()).getChatInfo(getChatID());
        edSendText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!Utils.isNullOrEmpty(edSendText.getText().toString())) btnSend.setEnabled(true);
                else btnSend.setEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        currentUserID = getApplication().getClient().getCurrentUserID();

        Thumbnail_PATH = ChatActivityContans.getThumbnailPath(getContext());
        IMAGE_PATH = ChatActivityContans.getImagePath(getContext());
        Audio_PATH = ChatActivityContans.getAudioPath(getContext());

        if (audioManager == null)
            audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);

        setMobileText();

        createTools();
    }

    public String getCurrentUserID() {
        return currentUserID;
    }

    /**
     * setText fires the first text watcher, which also calls getLinkMessage for the inserted "@".
     */
    public void sendLinkMessage() {
        edSendText.setText("@");
        getLinkMessage();
    }


    /**
     * Resend action behind a failed item's menu button. Each branch first removes the failed
     * record from the database and from the list, then sends the content again through the normal
     * path, which stores and shows a fresh record with a new id. When offline it only shows a
     * toast and keeps the failed item.
     */
    public class OnReSendedClickListener implements View.OnClickListener {

        public ChatEntity entity;
        public OnReSendedClickListener(ChatEntity e){
            entity = e;
        }

        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            if (!getApplication().getClient().getConnected()) {
                activity.toast(R.string.chat_offline, true, 0);
                return;
            }
            if (entity instanceof  ChatMsgEntity){
                new ChatData(getContext()).delMsg(entity.getID());
                getDataArrays().remove(entity);
                getAdapter().notifyDataSetChanged();
                Send(((ChatMsgEntity)entity).getMessage());
            }
            // A location is not replayed from its stored text; a new position is requested and
            // sent.
            if (entity instanceof ChatLocationEntity) { //重发本机定位
                new ChatData(getContext()).delMsg(entity.getID());
                getDataArrays().remove(entity);
                getAdapter().notifyDataSetChanged();
                getLocation(true);
            }


            // A file is resent only when its record failed and still holds its local path.
            if (entity instanceof ChatFileEntity && entity.getMessageSendedState() == MessageSendedStateEnum.fial&& !Utils.isNullOrEmpty(((ChatFileEntity)entity).getImagePath())) {
                new ChatData(getContext()).delMsg(entity.getID());
                getDataArrays().remove(entity);
                getAdapter().notifyDataSetChanged();
                sendFile(((ChatFileEntity)entity).getImagePath(),activity.getResources().getString(R.string.user_send_file));
            }

            // The image is resent from its full-size copy in IMAGE_PATH. If that file is gone,
            // only a toast is shown. If the file cannot be decoded, the failed record stays
            // unchanged.
            if (entity instanceof  ChatImageEntity){
                String imagePath = ((ChatImageEntity) entity).getImagePath();
                String bigPath = IMAGE_PATH + imagePath;
                if (new File(bigPath).exists()) {
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    option.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(bigPath, option);
                    if (bitmap != null) {
                        new ChatData(getContext()).delMsg(entity.getID());
                        getDataArrays().remove(entity);
                        getAdapter().notifyDataSetChanged();
                        sendImage(imagePath, bitmap, bigPath);
                    }
                }else {
                    activity.toast(activity.getResources().getString(R.string.is_exists_image), true, 0);
                }
            }
            // A clip is resent with its stored audio name and duration.
            if (entity instanceof  ChatSoundEntity){
                new ChatData(getContext()).delMsg(entity.getID());
                getDataArrays().remove(entity);
                ChatSoundEntity se = (ChatSoundEntity) entity;
                sendAudio(se.getAudioPath(), se.getAudioTime());
            }
        }
    }

    private void sendLocation(String fileName, Bitmap bitmap, String path, String address) {
        if (bitmap == null)
            return;
        String temp = String.format("UTULocation:%1$s#%2$s", fileName, address);
        ChatMsgContact msg = getSendedContact(temp, ChatMsgConstants.LOCATION);

        if (bitmap != null && bitmap.isRecycled()) {
            bitmap.recycle();
        }
        lvItemlist.setSelection(lvItemlist.getCount() - 1);
        sendImageMethod(path, fileName, msg.Id, msg.UID, MsgActionTypeEnum.Location, address);
    }

    /**
     * Uploads a local file under a random name ending in .uufile. The separators ",.," and ",,."
     * used in record texts are stripped from the path first. Discussion and document-discussion
     * chats send with no single recipient as a DiscussionFile, and other chats address the first
     * user with an OfflineFile. No list record is created here.
     */
    private void sendFile(String path, String file) {
        String fName = UUID.randomUUID().toString();
        fName += ".uufile";
        if (chatInfo.ChatType == ChatInfoType.Discussion || chatInfo.ChatType == ChatInfoType.DocDiscussion)
            getApplication().getClient().sendServerFile(path.replace(",.,", "").replace(",,.", ""), fName, null, chatInfo.ChatID, FileTransferTypeEnum.DiscussionFile);
        else
            getApplication().getClient().sendServerFile(path.replace(",.,", "").replace(",,.", ""), fName, chatInfo.Users.get(0), chatInfo.ChatID, FileTransferTypeEnum.OfflineFile);
    }

    private void sendImage(String fileName, Bitmap bitmap, String path) {
        if (bitmap == null)
            return;
        String temp = "UTUImage:" + fileName;
        ChatMsgContact msg = getSendedContact(temp, ChatMsgConstants.IMAGE);
        msg.Text = String.format(imageStr, fileName, bitmap.getWidth(), bitmap.getHeight());
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        lvItemlist.setSelection(lvItemlist.getCount() - 1);
        sendImageMethod(path, fileName, msg.Id, msg.UID, MsgActionTypeEnum.None, null);
    }

    /**
     * Stores "UTUAudio:<seconds>#<name>" and passes that whole text as the file name to
     * SendImageRunable, which takes the part after "#" to read the clip. Example: time 5 and
     * abc.mp3 give UTUAudio:5#abc.mp3. An empty name sends nothing.
     */
    private void sendAudio(String path, final String time) {
        if (Utils.isNullOrEmpty(path))
            return;
        String temp = "UTUAudio:" + time + "#" + path;

        ChatMsgContact msg = getSendedContact(temp, ChatMsgConstants.AUDIO);
        sendImageMethod(ChatActivityContans.getAudioPath(getContext()), temp, msg.Id, msg.UID, MsgActionTypeEnum.None, null);
    }

    /**
     * The stored and listed text is the local "sent a shake" string. The copy sent to the peer is
     * changed afterwards to the received-form string with the sender's name, so that change never
     * reaches the database.
     */
    private void sendShake() {
        if (!getApplication().getClient().getConnected()) {
            activity.toast(R.string.chat_offline, true, 0);
        }
        ChatMsgContact msg = getSendedContact(getApplication().getContext().getString(R.string.sendAShakeWindowMsg), ChatMsgConstants.SHAKE_WINDOW);
        dealContactBeforeSended(msg);
        PersonInfo info = new ChatData(activity).getPersonInfo(currentUserID);
        String shakeWindowMsg = String.format(getApplication().getContext().getString(R.string.receiveAShakeWindowMsg), info.UserName);
        msg.Text = shakeWindowMsg;
        SendMessageCallBack callback = new SendMessageCallBack(msg.Id);
        getApplication().getClient().asyncQuery(getMessageType(), msg, callback);

        lvItemlist.setSelection(lvItemlist.getCount() - 1);
    }

    /**
     * volatile because the writer thread polls this flag while the touch handler changes it on the
     * UI thread.
     */
    volatile boolean isRecording = false;
    private Thread writeThread;
    private AudioRecord mRecorder;
    private MediaRecorder recorder;
    private MediaPlayer mediaPlayer;

    /**
     * Creates a mono 16-bit AudioRecord at sampleRateInHz with the platform's minimum buffer size.
     * mBuffer gets that many shorts, twice the byte count, and each read asks for up to that many
     * samples.
     */
    public void initRecorder() {
        int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        mBuffer = new short[bufferSize];
        mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                sampleRateInHz, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }

    /**
     * short 对应 raw 8 位两个byte
     */
    private short[] mBuffer;
    String AudioName = "";
    public String Audio_PATH;
    private Date recoredStartTime = new Date();
    /**
     * Gate for the location tool; see getLocation.
     */
    private boolean isDownFinish = true;
    /**
     * Used both for capture and for the MP3 conversion, so the two stay matched.
     */
    private int sampleRateInHz = 8000;
    /**
     * Runs until isRecording turns false, copying each block read from mRecorder into the file as
     * 16-bit values, which DataOutputStream writes high byte first. A negative read result adds
     * nothing. An I/O error ends the loop silently. The stream is flushed and closed in finally,
     * which the release handler waits for when it joins this thread.
     */
    private void startBufferedWrite(final File file) {
        writeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                DataOutputStream output = null;
                try {
                    output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                    while (isRecording) {
                        int readSize = mRecorder.read(mBuffer, 0, mBuffer.length);
                        for (int i = 0; i < readSize; i++) {
                            output.writeShort(mBuffer[i]);
                        }
                    }
                } catch (IOException e) {

                } finally {
                    if (output != null) {
                        try {
                            output.flush();
                        } catch (IOException e){

                        } finally {
                            try {
                                output.close();
                            } catch (IOException e) {

                            }
                        }
                    }
                }
            }
        });
        writeThread.start();

    }

    /**
     * Queues the upload on a worker thread through Utils.getTherad. The id ties the later
     * SendMessageCallBack result to the stored record, and the recipient is the chat's first user.
     */
    public void sendImageMethod(String path, String file, long id, String uid, int msgActionType, String addInfo) {
        SendImageRunable sendImageRunable = new SendImageRunable(path, file, chatInfo.Users.get(0), currentUserID, uid, msgActionType, addInfo);
        sendImageRunable.setMsgID(id);
        Utils.getTherad(sendImageRunable);
    }

    /**
     * Turns plain text into the wire format: newlines become <BR>, and each known face text
     * becomes the faceStr image tag for its gif. Example: "hi\n" followed by the R.string.weixiao
     * text becomes "hi<BR>" followed by an IMG tag whose src ends in Face/1.gif.
     */
    private String dealMsg(String msg) {
        String str = msg;
        str = str.replace("\n", "<BR>");
        if (faceMap == null || faceMap.size() == 0)
            createFaceMap();
        Object[] it = faceMap.keySet().toArray();
        for (int i = 0; i < it.length; i++) {
            if (str.contains((String) it[i])) {
                str = str.replace((String) it[i], String.format(faceStr, faceMap.get(it[i])));
            }
        }
        return str;
    }

    /**
     * Sets the recipient to chatInfo.Users.get(0), the same user that sendImageMethod and
     * goUserInfoActivity use.
     */
    public void dealContactBeforeSended(ChatMsgContact contact) {
        contact.ToUserID = chatInfo.Users.get(0);
    }

    /**
     * Asks the user manager for the online state of the chat's users. The callback stores the
     * states and the mobile users in the application. When the first user is in the mobile map, it
     * posts WHAT_DID_UPDATE_MOBILETITLE so the title changes on mUIHandler. Nothing happens while
     * chatInfo has no users.
     */
    public void setMobileText() {
        if (chatInfo != null && chatInfo.Users != null && chatInfo.Users.size() > 0) {
            UTUTuple1<List<String>> utuTuple = new UTUTuple1<List<String>>(chatInfo.Users);
            getApplication().getClient().getUserManager().getOnlineState(new GetOnlineStateCallback() {
                @Override
                public void onCallback(HashMap<String, OnlineStateEnum> onlineinfoMap) {
                    getApplication().setOnlineStatesAndMobileUsers(onlineinfoMap, getMobileUser());

                    if (getMobileUser() != null && getMobileUser().containsKey(chatInfo.Users.get(0))) {
                        mUIHandler.sendEmptyMessage(WHAT_DID_UPDATE_MOBILETITLE);
                    }
                }
            }, utuTuple);
        }
    }

    /**
     * Builds and stores an outgoing record, adds it to the list with a header when needed, and
     * updates the chat summary. msgStyle becomes MsgStyle.
     */
    public ChatMsgContact getSendedContact(String msg, int msgStyle){
        ChatMsgContact msgContact = new ChatMsgContact();
        msgContact.ChatID = getChatID();
        msgContact.ChatName = getChatName();
        msgContact.FromUserID = currentUserID;
        msgContact.TimeSended = getApplication().getClient().getServerTime();
        msgContact.Text = msg;
        msgContact.MsgType = ChatMessageType.OrdinaryMessage;
        if (msgStyle == ChatMsgConstants.SHAKE_WINDOW)
            msgContact.MsgActionType = MsgActionTypeEnum.ShakeWindow;
        else if (msgStyle == ChatMsgConstants.LOCATION)
            msgContact.MsgActionType = MsgActionTypeEnum.Location;
        else if (msgStyle == ChatMsgConstants.UTUFile)
            msgContact.MsgActionType = MsgActionTypeEnum.UTUFile;
        msgContact.MessageState = 1;
        msgContact.MsgStyle = msgStyle;
        ChatData chatData = new ChatData(getContext(), getChatID());
        // insert returns the row id. That id becomes the message id used by send callbacks, state
        // updates and resends.
        msgContact.Id =  chatData.insert(msgContact);
        ChatEntity chatEntity = getEntity(msgContact);
        // The date header is decided before the entity is added, by comparing with the last entry
        // in the list.
        addDateSpanView(chatEntity.getDate());
        getDataArrays().add(chatEntity);
        getAdapter().notifyDataSetChanged();
        msgContact.TimeSendedStr = chatData.getDateStr(msgContact.TimeSended);

        // This local ChatInfoContract hides the field and carries only the summary that
        // updateChatInfo writes: chat id, time and last-message text. Image, audio, location and
        // file styles get a fixed label instead of their raw text.
        ChatInfoContract chatInfo = new ChatInfoContract();
        chatInfo.ChatID = getChatID();
        chatInfo.ContactTime = msgContact.TimeSended;
        chatInfo.LastMessage = msgContact.Text;
        if (msgStyle == ChatMsgConstants.IMAGE) { //图片消息
            chatInfo.LastMessage = getApplication().getContext().getString(R.string.picture);
        }
        else if (msgStyle == ChatMsgConstants.AUDIO) { //语音消息
            chatInfo.LastMessage = getApplication().getContext().getString(R.string.audio);
        }
        else if (msgStyle == ChatMsgConstants.LOCATION) { //位置消息
            chatInfo.LastMessage = getApplication().getContext().getString(R.string.locations);
        }
        else if (msgStyle == ChatMsgConstants.UTUFile) { //file消息
            chatInfo.LastMessage = getApplication().getContext().getString(R.string.utufile);
        }

        chatData.updateChatInfo(chatInfo);
        // A voucher's discussion may open before its details are stored (DiscussionGroupActivity
        // fetches them in the background), so they are read again once they are there.
        if (this.chatInfo == null)
            this.chatInfo = chatData.getChatInfo(getChatID());

        // The in-memory summary map is patched in place when it has this chat, and otherwise
        // filled from the database.
        if (getApplication().getChatInfomMap().containsKey(getChatID())) {
            getApplication().getChatInfomMap().get(this.chatInfo.ChatID).ContactTime = msgContact.TimeSended;
            getApplication().getChatInfomMap().get(this.chatInfo.ChatID).LastMessage = chatInfo.LastMessage;
        }
        else {
            getApplication().getChatInfomMap().put(this.chatInfo.ChatID, chatData.getChatInfo(getChatID()));
        }

        return msgContact;
    }

    /**
     * Blank or whitespace-only text clears the box and sends nothing, and text over 4000
     * characters is refused with a toast. The record is stored with the plain text first, and only
     * then is the text converted by dealMsg. The local list therefore shows plain text while the
     * peer gets the converted markup. When offline it still stores and sends after the toast.
     */
    private void Send(String msg) {
        if (Utils.isNullOrEmpty(msg.trim())) {
            edSendText.setText("");
            lvItemlist.setSelection(lvItemlist.getCount() - 1);
            return;
        }
        if (!getApplication().getClient().getConnected()) {
            activity.toast(R.string.chat_offline, true, 0);
        }
        if (msg.length() > 4000) {
            activity.toast(R.string.chat_TooLong, true, 0);
            return;
        }
        // Decides the scroll behavior before the new item is added, so the list follows only if
        // the last item was already visible.
        setListViewPosition();
        ChatMsgContact msgContact = getSendedContact(msg,ChatMsgConstants.NORMAL);
        msgContact.Text = dealMsg(msgContact.Text);
        dealContactBeforeSended(msgContact);
        SendMessageCallBack   callback = new SendMessageCallBack(msgContact.Id);
        getApplication().getClient().asyncQuery(getMessageType(), msgContact, callback);
        edSendText.setText("");
        lvItemlist.setSelection(lvItemlist.getCount() - 1);
    }

    /**
     * Applies a send result. A non-empty date string means success: the entity's time becomes that
     * time, parsed from yyyy-MM-dd HH:mm:ss.SSS, and the chat's contact time in the application
     * map follows. An empty string marks failure. Only the first entity with the id changes, and
     * the database is updated in both cases.
     */
    public void updateMsgSendedState(long id, String date) {
        ChatData chatData = new ChatData(getContext());
        chatData.updateMsgSendedState(id, date);
        for (ChatEntity enity : getDataArrays()) {
            if (enity.getID() == id) {
                if (!Utils.isNullOrEmpty(date)) {
                    enity.setMessageSendedState(MessageSendedStateEnum.Sucessed);
                    try {
                        enity.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(date));
                        if (getApplication().getChatInfomMap().containsKey(getChatID()))
                            getApplication().getChatInfomMap().get(chatInfo.ChatID).ContactTime = enity.getDate();
                        else
                            getApplication().getChatInfomMap().put(chatInfo.ChatID, chatData.getChatInfo(getChatID()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    enity.setMessageSendedState(MessageSendedStateEnum.fial);
                }
                break;
            }
        }
        getAdapter().notifyDataSetChanged();
        // lastDate becomes the time of the last list entry, whatever kind of entry it is.
        lastDate = getDataArrays().get(getDataArrays().size() - 1).getDate();
    }

    /**
     * Configures the adapter, then posts WHAT_DID_LOAD_DATA from a short-lived thread, so getDate
     * runs later as a handler message rather than inside this call. Tapping a failed item's resend
     * mark opens the same menu as a long press.
     */
    @Override
    public void initData() {
        getAdapter().setIsShowUserName(false);
        getAdapter().setReSendListener(new ChatMsgViewAdapter.OnReSendListener() {
            @Override
            public void exec(ChatEntity entity, View view) {
                showItemMenu(view, entity);
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message lMsg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
                lMsg.obj = "initdate";
                lMsg.sendToTarget();

                lvItemlist.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
        }).start();
        changeOutputMode();
    }

    public void updateUserList(String list) {
    }

    /**
     * Returns false when the application is not running. It also returns false when the client is
     * disconnected, after sending the local broadcast with action login_right_now through
     * LocalBroadcastManager.
     */
    public boolean checkEngineConnected() {
        if (!UTUApplication.getUTUAppBase().getIsRunning()) {
            return false;
        }
        if (!UTUApplication.getUTUAppBase().getClient().getConnected()) {
            Intent intent = new Intent("com.galnovex.u8.ece.utu.login_right_now");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            return false;
        }
        return true;
    }

    /**
     * Pull-down at the top posts WHAT_DID_REFRESH, whose handler calls refresh to load older
     * messages.
     */
    @Override
    public void onRefresh() {

        new Thread(new Runnable(){
            @Override
            public void run() {
                Message lMsg= mUIHandler.obtainMessage(WHAT_DID_REFRESH);
                lMsg.obj= "After refresh " + System.currentTimeMillis();
                lMsg.sendToTarget();
            }
        }).start();
    }

    /**
     * The handler for WHAT_DID_MORE only ends the footer animation, so no rows are loaded by this
     * path.
     */
    @Override
    public void onMore() {

        new Thread(new Runnable(){
            @Override
            public void run() {
                // Simulating a time-consuming operation
                try
                {
                    Thread.sleep(2000);
                }catch(InterruptedException e) {
                    e.printStackTrace();
                }
                Message lMsg= mUIHandler.obtainMessage(WHAT_DID_MORE);
                lMsg.obj= "After more " + System.currentTimeMillis();
                lMsg.sendToTarget();
            }
        }).start();
    }

    /**
     * The first load fills the list from scratch. When the list already has entries, as after
     * OFFLINEMSGS reruns initData, more appends the newer records instead.
     */
    public void getDate() {
        Log.d("ChatViewHandler", "开始读取数据");
        if(getDataArrays() != null && getDataArrays().size() != 0)
            more();
        else
            getInitRecords();

    }


    /**
     * Passed to ChatData as Page by getInitRecords. refreshFromLocal increments it before each
     * reload of older history.
     */
    private int page = 1;
    /**
     * Rebuilds the whole list from the database and resets the chat's unread count. Records are
     * walked from the last element to the first, so the last is treated as the oldest and goes on
     * top under a date header. A new header is added when the month or day-of-month changes, or,
     * on the same day, when TimeHelper.getMinute of the gap exceeds 3. Example: 10:00, 10:01 and
     * 10:09 give a header, 10:00, 10:01, a header, 10:09. With no records the list holds one
     * header for now.
     */
    private void getInitRecords() {
        getDataArrays().clear();
        ChatData chatData = new ChatData(getContext(), getChatID());
        chatData.Page = page;
        List<ChatMsgContact> list = chatData.initData();
        if (getApplication().getChatInfomMap().get(getChatID()) != null)
            getApplication().getChatInfomMap().get(getChatID()).UnReadMsgCount = 0;

        if(list != null && list.size() > 0) {
            Log.d("ChatViewHandler", "读取数据完毕，读取条数为" + list.size());
            Date date = list.get(list.size() - 1).TimeSended;
            Date tempDate = date;
            // 上一条消息的时间
            Date prevDate = date;
            getDataArrays().add(new ChatDateEntity(date));
            for (int i = list.size() - 1; i >= 0; i--) {
                try {
                    tempDate = list.get(i).TimeSended;
                    if (tempDate.getMonth() == date.getMonth() && tempDate.getDate() == date.getDate()) {
                        if (TimeHelper.getMinute(tempDate.getTime() - prevDate.getTime()) > 3) {
                            getDataArrays().add(new ChatDateEntity(tempDate));
                        }
                    }
                    else {
                        getDataArrays().add(new ChatDateEntity(tempDate));
                        date = tempDate;
                    }
                    prevDate = tempDate;
                    getDataArrays().add(getEntity(list.get(i)));

                } catch (Exception ex) {
                    Log.d("ChatViewHandler", "处理数据出错");
                    ex.printStackTrace();
                }
            }
            getAdapter().notifyDataSetChanged();
            puDownView.notifyDidLoad();
            lvItemlist.setSelection(lvItemlist.getCount() - 1);
        }
        else
            getDataArrays().add(0, new ChatDateEntity(new Date()));
    }

    /**
     * When offline, older history comes from the database only. When online, the server is asked
     * first, and RefreshFromServerCallBack triggers the database reload.
     */
    public void refresh() {
        if(!getApplication().getClient().getConnected()) {
            refreshFromLocal();
        }
        else {
            getRefreshMsgFromSever();
        }
    }

    /**
     * Returns the first non-header entry, which is the oldest message shown, or null when the list
     * holds only headers or nothing.
     */
    private ChatEntity getFirstEntity() {
        if (getDataArrays() != null){
            for (int i = 0; i < getDataArrays().size(); i++) {
                if (!(getDataArrays().get(i) instanceof ChatDateEntity)) {
                    return getDataArrays().get(i);
                }
            }
        }
        return null;
    }

    /**
     * Requests history before the oldest shown message, identified by its time formatted as
     * yyyy-MM-dd HH:mm:ss.SSS. With no message shown it sends the fixed string 9999-12-01 instead.
     * isRefreshing blocks a second request until the callback clears it.
     */
    private void getRefreshMsgFromSever() {
            if (isRefreshing)
                return;

            String lastTime;
            if (getDataArrays().size() > 0) {
                ChatEntity entity = getFirstEntity();
                if (entity != null) {
                    lastTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(entity.getDate());
                }
                else
                    lastTime = "9999-12-01";
            }
            else
                lastTime = "9999-12-01";

            // The tuple holds the chat id, the adapter's form type and that time string.
            UTUTuple3<String, Integer, String> data = new UTUTuple3<>(getChatID(), (Integer)getAdapter().getFormType(), lastTime);
            RefreshFromServerCallBack callback = new RefreshFromServerCallBack();
            // 从服务器拉取更早的消息
            getApplication().getClient().asyncQuery(GroupManagerMessageType.GetHistoryMessageByMobile, data, callback);
            isRefreshing = true;
    }


    /**
     * Loads one more page of older history from the database. The reference date is the oldest
     * shown message, or the date parsed from 2300-12-1 when none is shown. getPreData returns an
     * id above zero when an earlier record exists. The list is then rebuilt with the larger page
     * and scrolled to that record, so the reading position stays put. With nothing earlier it
     * waits one second, and the pull-down animation ends in both cases.
     */
    public void refreshFromLocal() {
        Date date = new Date();
        if (getDataArrays().size() > 0) {
            ChatEntity entity = getFirstEntity();

            if (entity != null)
                date = entity.getDate();
            else {
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd").parse("2300-12-1");
                }catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }
        }
        else {
            try {
                date = new SimpleDateFormat("yyyy-MM-dd").parse("2300-12-1");
            }catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        // The page grows even when nothing earlier is found.
        page ++ ;
        ChatData chatData = new ChatData(getContext(), getChatID());
        long id = chatData.getPreData(date);

        if (id > 0) {
            getInitRecords();
            for(int i = 0; i < getDataArrays().size(); i++) {
                if (getDataArrays().get(i).getID() == id) {
                    lvItemlist.setSelection(i);
                    break;
                }
            }
        }
        else {
            try
            {
                Thread.sleep(1000);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
        }
        puDownView.notifyDidRefresh();
    }

    /**
     * An empty server list falls back to the local reload. Otherwise the messages are placed on
     * top of the list by setRreshMegs.
     */
    public void refreshFromSever(List<ChatMsgContact> list) {
        if (list == null || list.size() == 0) {
            refreshFromLocal();
        }
        else {
            Date date = list.get(0).TimeSended;
            if (getDataArrays().size() > 0) {

                ChatEntity entity = getFirstEntity();
                if (entity != null)
                    date = entity.getDate();
            }
            setRreshMegs(date, list);
        }
    }

    /**
     * Server lists come newest first, and each item is inserted at index 0, so the oldest ends on
     * top. When the gap between an item and the one inserted before it exceeds 3 minutes, a header
     * with the older item's time goes in front of it, and a final header tops the block. A header
     * left at the very end of the list is then removed. The list scrolls to index list.size() - 3,
     * or to 0 for an empty list.
     */
    private void setRreshMegs(Date date, List<ChatMsgContact> list) {
        int selectIndex = 0;
        if (list != null && list.size() > 0) {
            Date tempDate = list.get(0).TimeSended;

            for (ChatMsgContact item : list) {
                getDataArrays().add(0, getEntity(item));
                Date currentDate = item.TimeSended;
                if (TimeHelper.getMinute(tempDate.getTime() - currentDate.getTime()) > 3) {
                    getDataArrays().add(0, new ChatDateEntity(currentDate));
                }
                tempDate = currentDate;
            }
            Date currentDate = list.get(list.size() - 1).TimeSended;
            getDataArrays().add(0, new ChatDateEntity(currentDate));

            getAdapter().notifyDataSetChanged();
            puDownView.notifyDidRefresh();
            selectIndex = list.size() - 3;
        }
        if (getDataArrays().get(getDataArrays().size() - 1) instanceof ChatDateEntity)
            getDataArrays().remove(getDataArrays().size() - 1);

        lvItemlist.setSelection(selectIndex);
    }

    /**
     * Appends records newer than the last entry shown, asked for by its date and id, and clears
     * the chat's unread count. With an empty list it loads the first page instead. Records are
     * added from the end of the returned list to its start, the same order getInitRecords uses. No
     * date headers are added here.
     */
    public void more() {
        setListViewPosition();

        ChatData chatData = new ChatData(getContext(), getChatID());
        List<ChatMsgContact> list = null;
        if (getDataArrays().size() > 0) {
            ChatEntity msg = getAdapter().getItem(getAdapter().getCount() - 1);
            if (getApplication().getChatInfomMap().get(getChatID()) != null)
                getApplication().getChatInfomMap().get(getChatID()).UnReadMsgCount = 0;
            list = chatData.getNextData(msg.getDate(), msg.getID());
        }
        else {
            list = chatData.initData();
            getAdapter().notifyDataSetChanged();
        }
        if(list != null && list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                getDataArrays().add(getEntity(list.get(i)));
            }
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Back closes the popup menu first, then the insert panel, returning false after either one.
     * Only when neither is showing does it finish the screen. In every other case the method
     * returns true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return false;
            }
            if(rlInsertTool.getVisibility() == View.VISIBLE) {
                rlInsertTool.setVisibility(View.GONE);
                return false;
            }
            finishActivity();
        }
        return  true;
    }


    /**
     * The title and the back button both leave through finishActivity.
     */
    public void onClick(View view){
        switch(view.getId()){
            case R.id.tv_title:
            case R.id.ib_back:
                finishActivity();
                break;

            case R.id.ib_personinfo:
                goUserInfoActivity();
                break;

            case R.id.ib_audio:
                break;

            // Insert and emotion share rlInsertTool. While it is open, pressing the other button
            // switches its content and pressing the same button closes it. While it is closed, the
            // keyboard is hidden first, and the panel is shown 200 ms later through mUIHandler,
            // which gives the keyboard time to go away first.
            case R.id.ib_insert:
                lvItemlist.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                if(rlInsertTool.getVisibility() == View.VISIBLE) {
                    if (rlFunctionPanel.getVisibility() == View.INVISIBLE) {
                        gvEmotionView.setVisibility(View.INVISIBLE);
                        rlFunctionPanel.setVisibility(View.VISIBLE);
                    } else {
                        rlInsertTool.setVisibility(View.GONE);
                    }
                }
                else {
                    InputMethodManager imm = (InputMethodManager) (activity.getSystemService(Context.INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘

                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                mUIHandler.sendEmptyMessage(WHAT_DID_SHOWINSERTTOOL);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();

                }
                break;
            case R.id.ib_send:
                String msg = edSendText.getText().toString();
                Send(msg);
                break;
            // Same pattern as ib_insert, with the two inner views swapped.
            case R.id.ib_emotion:
                lvItemlist.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                if(rlInsertTool.getVisibility() == View.VISIBLE) {
                    if (gvEmotionView.getVisibility() == View.INVISIBLE) {
                        gvEmotionView.setVisibility(View.VISIBLE);
                        rlFunctionPanel.setVisibility(View.INVISIBLE);
                    } else {
                        rlInsertTool.setVisibility(View.GONE);
                    }
                }
                else {
                    InputMethodManager imm = (InputMethodManager) (activity.getSystemService(Context.INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘

                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                mUIHandler.sendEmptyMessage(WHAT_DID_SHOWEMOTIONFORM);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();

                }
                break;

            case R.id.ed_sendText:
                rlInsertTool.setVisibility(View.GONE);
                lvItemlist.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                break;
        }
    }

    private void goUserInfoActivity() {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        intent.putExtra("userId", chatInfo.Users.get(0));
        intent.putExtra("isShowChat", false);
        activity.startActivityForResult(intent, ChatActivityContans.PERSONINFOREQUESTCODE);
    }

    /**
     * Shows a centered toast. duration goes straight to Toast.makeText, and callers pass 0, which
     * is Toast.LENGTH_SHORT.
     */
    public void toast(String text, boolean isLong, int duration) {
        Toast toast = Toast.makeText(getContext(), text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Calls ChatData.updateMsgSendedStateToFail for this chat. It then frees the recorder and the
     * player and restores normal audio mode before finishing the activity.
     */
    private void finishActivity() {
        new ChatData(getContext()).updateMsgSendedStateToFail(getChatID());
        if (mRecorder != null) {
            mRecorder.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager = null;
        }
        activity.finish();
    }

    /**
     * Can be called off the handler thread: it formats the date and posts
     * WHAT_DID_UPDATESENDSTATE, and updateMsgSendedState then runs on mUIHandler. A null date
     * becomes an empty string, which marks the message failed.
     */
    public void updateStates(long id, Date date) {
        UTUTuple2 tuples;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        tuples = new UTUTuple2(id, date == null? "": sdf.format(date));
        Message obMessage = mUIHandler.obtainMessage(WHAT_DID_UPDATESENDSTATE);
        obMessage.obj = tuples;
        obMessage.sendToTarget();
    }

    /**
     * Finds the first ChatFileEntity by project id (type 1) or by file id (type 2), compared
     * ignoring case. Any other type value, or no match, gives null.
     */
    public ChatEntity searchChatFileEntity(String id, int type){
        ChatEntity entity = null;
        for (ChatEntity  en : getDataArrays()) {
            if (en instanceof ChatFileEntity) {
                if (type == 1 && ((ChatFileEntity) en).getProject_id() != null && ((ChatFileEntity) en).getProject_id().equalsIgnoreCase(id)) {
                    entity = (ChatFileEntity)en;
                    break;
                }
                if (type == 2 && ((ChatFileEntity) en).getFileId() != null && ((ChatFileEntity) en).getFileId().equalsIgnoreCase(id)) {
                    entity = (ChatFileEntity)en;
                    break;
                }
            }
        }
        return entity;
    }

    /**
     * Entry point for events from the engine. MESSAGE adds a message for this chat and clears its
     * unread count. OFFLINEMSGS reruns initData. DOWNLOADFILE links a download to its file record
     * and starts receiving. FILE reports upload starts, progress, completion and interruption.
     */
    @Override
    public void insertData(TranObject msg) {
        setListViewPosition();

        switch (msg.getType())
        {
            case MESSAGE:
                setListViewPosition();
                if (!(msg.getObject() instanceof ChatMsgContact)  ) {
                    return;
                }
                ChatMsgContact chatMsgContact = (ChatMsgContact)msg.getObject();
                // Messages that belong to other chats are ignored.
                if (chatMsgContact != null && chatMsgContact.ChatID.equalsIgnoreCase(getChatID())) {
                    ChatEntity entity = getEntity(chatMsgContact);
                    if (entity != null) {
                        addDateSpanView(entity.getDate());
                        getDataArrays().add(entity);
                        getAdapter().notifyDataSetChanged();
                    }

                    new ChatData(getContext(), getChatID()).clearUnreadCount(getChatID(),true);
                    if (getApplication().getChatInfomMap().containsKey(getChatID()))
                        getApplication().getChatInfomMap().get(getChatID()).UnReadMsgCount = 0;
                }

                break;
            case OFFLINEMSGS:
                initData();
                break;
            case DOWNLOADFILE:
                // files: [1] 文件id, [2] 项目id, [3] 服务器文件, [4] 下载文件名, [5] BENGINDOWNLOAD
                String[] files = (String[])msg.getObject();
                ChatEntity downloadEntity;
                // Only six-element arrays ending in BENGINDOWNLOAD are handled. Reception starts
                // even when no matching record is found or the record already has a project id.
                if (files.length == 6 && files[5].equalsIgnoreCase("BENGINDOWNLOAD")) {
                    downloadEntity = searchChatFileEntity(files[1], 2);
                    if (downloadEntity != null) {
                        // A record is linked only once: the project id and server file are set
                        // only while its project id is empty.
                        if(Utils.isNullOrEmpty(((ChatFileEntity)downloadEntity).getProject_id())) {
                            ((ChatFileEntity)downloadEntity).setProject_id(files[2]);
                            ((ChatFileEntity)downloadEntity).setSERVERFILE(files[3]);
                            // msgInfoText keeps its parts joined with ",.,". If a download name is
                            // already present, the project id is spliced in after ",.,sending".
                            // Otherwise the project id and download name are appended. Example:
                            // text T with project p and name n becomes T,.,p,.,n.
                            if(!Utils.isNullOrEmpty(((ChatFileEntity)downloadEntity).downNameFile))
                            {
                                ((ChatFileEntity)downloadEntity).msgInfoText = ((ChatFileEntity)downloadEntity).msgInfoText.replace(",.,sending", ",.,sending,.,"+files[2]);
                            }
                            else
                            {
                                ((ChatFileEntity)downloadEntity).downNameFile = files[4];
                                ((ChatFileEntity)downloadEntity).msgInfoText += ",.,"+files[2]+",.,"+files[4];
                            }
                            // The new text is saved, and the pending download record keyed by the
                            // project id gets the same row id and text.
                            new ChatData(getContext()).updateMsgText(((ChatFileEntity)downloadEntity).getID(), ((ChatFileEntity)downloadEntity).msgInfoText);
                            HashMap<String, DownloadFileToLocal> hashMap_File = getApplication().getClient().getUTUFileHandler().hashMap_File;
                            if(hashMap_File != null && hashMap_File.size() > 0)
                            {
                                DownloadFileToLocal ldm = hashMap_File.get(files[2]);
                                if(ldm != null)
                                {
                                    ldm._ID = ((ChatFileEntity)downloadEntity).getID();
                                    ldm._Text = ((ChatFileEntity)downloadEntity).msgInfoText;
                                    hashMap_File.put(files[2], ldm);
                                }
                            }
                        }
                    }
                    getApplication().getClient().getFileOutter().beginReceiveFile(files[2], ChatActivityContans.getFilePath(getContext()));
                }
                break;
            case FILE:
                String[] fileEntity = (String[])msg.getObject();
                // Two or fewer elements report an upload start. An empty second element means the
                // first is an error text to show. Otherwise a UTUFile record with the text
                // <first>,,.<second> is stored and shown.
                if (fileEntity.length <= 2) {
                    if (Utils.isNullOrEmpty(fileEntity[1])) {
                        toast(fileEntity[0], true, 0);
                    } else {
                        getSendedContact(fileEntity[0] + ",,." + fileEntity[1], ChatMsgConstants.UTUFile);
                        lvItemlist.setSelection(lvItemlist.getCount() - 1);
                    }
                } else {
                    // Longer arrays carry a progress value or a status text in [0], the project id
                    // in [1] and the status in [2].
                    if (getDataArrays() != null && fileEntity != null && fileEntity.length > 2) {
                        ChatFileEntity fileEntity1 = (ChatFileEntity) searchChatFileEntity(fileEntity[1], 1);
                        if (fileEntity1 != null) {
                            if (fileEntity[2].equalsIgnoreCase("Sending")) {
                                Message message = new Message();
                                message.what = FILE_PROGRESS;
                                // Progress arrives as a fraction and is turned into a percent:
                                // "0.5" gives 50. It is posted as FILE_PROGRESS so the bar changes
                                // on the handler.
                                message.arg1 = (int)((double) Float.parseFloat(fileEntity[0]) * 100.0);
                                message.obj = fileEntity1;
                                mUIHandler.sendMessage(message);
                            } else if (fileEntity[2].equalsIgnoreCase("Complete")) {
                                //写入文件成功
                                fileEntity1.fileisdownload = "success";
                                updateStates(fileEntity1.getID(), fileEntity1.getDate());
                            } else if (fileEntity[2].equalsIgnoreCase("Disruptted")) { //传输中断
                                // An ACTIVECANCEL interruption is marked as cancelled. Any other
                                // interruption hands the transfer to fileResumedTransStarted. Both
                                // cases end with the record marked failed through
                                // updateStates(null).
                                if("ACTIVECANCEL".equalsIgnoreCase(fileEntity[0]))
                                    fileEntity1.fileisdownload = "cancel";
                                else {
                                    getApplication().getClient().getUTUFileTransferingListener();
                                    TransferingProject p = getApplication().getClient().getUTUFileTransferingListener().hashMap_File.get(fileEntity[1]);
                                    getApplication().getClient().getFileOutter().fileResumedTransStarted(p);
                                }
                                updateStates(fileEntity1.getID(), null);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sets always-scroll when the last item is visible and disabled otherwise, so an item added
     * right after this scrolls the list only for a reader already at the bottom.
     */
    private void setListViewPosition() {
        if(lvItemlist.getLastVisiblePosition() == lvItemlist.getCount() -1) {
            if(lvItemlist.getTranscriptMode() != ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL)
                lvItemlist.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
        else {
            if(lvItemlist.getTranscriptMode() != ListView.TRANSCRIPT_MODE_DISABLED)
                lvItemlist.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        }
    }

    /**
     * Adds a header before a new item when TimeHelper.getMinute of the gap to the last entry
     * exceeds 3, and always when the list is empty. Example: last entry at 10:00 and new item at
     * 10:05 gives a header, while 10:02 does not.
     */
    private void addDateSpanView(Date date) {
        if(getDataArrays() != null && getDataArrays().size() > 0) {
            Date tempDate = getDataArrays().get(getDataArrays().size() -1).getDate();
            if (TimeHelper.getMinute(date.getTime() - tempDate.getTime()) > 3) {
                getDataArrays().add(new ChatDateEntity(date));
            }
        }
        else {
            getDataArrays().add(new ChatDateEntity(date));
        }
    }

    /**
     * The position is used directly as an index into getDataArrays, and returning true consumes
     * the long press.
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ChatEntity entity = getDataArrays().get(position);
        showItemMenu(view, entity);
        return true;
    }

    /**
     * Builds the popup for an item. Text messages always get a menu with their text, plus resend
     * when they failed and were sent by this user. Failed outgoing images, files and locations get
     * only resend. Sound clips get a playback-mode toggle, plus resend when failed. Other entities
     * show nothing.
     */
    private void showItemMenu(View view, ChatEntity entity) {
        ArrayList<Button> buttons = null;
        if (entity instanceof ChatMsgEntity) {
            if(entity.getMessageSendedState() == MessageSendedStateEnum.fial&& !entity.getIsComeMsg())
            {
                Button btn = new Button((getContext()));
                btn.setText(R.string.menu_reSend);
                btn.setOnClickListener(new OnReSendedClickListener(entity));
                buttons = new ArrayList<>();
                buttons.add(btn);
                ShowMenu(((ChatMsgEntity) entity).getMessage(), view, buttons);
            }
            else {
                ShowMenu(((ChatMsgEntity) entity).getMessage(), view);
            }
        }
        if (entity instanceof ChatImageEntity && entity.getMessageSendedState() == MessageSendedStateEnum.fial && !entity.getIsComeMsg()) {
            Button btn = new Button((getContext()));
            btn.setText(R.string.menu_reSend);
            btn.setOnClickListener(new OnReSendedClickListener(entity));
            buttons = new ArrayList<>();
            buttons.add(btn);
            ShowMenu("", view, buttons);
        }
        if (entity instanceof ChatFileEntity && entity.getMessageSendedState() == MessageSendedStateEnum.fial && !entity.getIsComeMsg()) {
            Button btn = new Button((getContext()));
            btn.setText(R.string.menu_reSend);
            btn.setOnClickListener(new OnReSendedClickListener(entity));
            buttons = new ArrayList<>();
            buttons.add(btn);
            Button btnS = new Button((getContext()));
            btnS.setText(R.string.menu_goSend);
            btnS.setOnClickListener(new OnReSendedClickListener(entity));
            ShowMenu("", view, buttons);
        }
        if (entity instanceof ChatLocationEntity && entity.getMessageSendedState() == MessageSendedStateEnum.fial && !entity.getIsComeMsg()) {
            Button btn = new Button((getContext()));
            btn.setText(R.string.menu_reSend);
            btn.setOnClickListener(new OnReSendedClickListener(entity));
            buttons = new ArrayList<>();
            buttons.add(btn);
            ShowMenu("", view, buttons);
        }
        if (entity instanceof  ChatSoundEntity) {
            buttons = new ArrayList<>();

            // The button text offers the mode not in use, based on isLoudSpeaker.
            final Button btnSetMode= new Button(getContext());
            if(getApplication().getUserConfig().isLoudSpeaker)
                btnSetMode.setText(R.string.chat_setMode_InCall);
            else
                btnSetMode.setText(R.string.chat_setMode_Normal);

            // Flips the flag in the application's UserConfig, saves it through UserConfigData, and
            // applies it at once with changeOutputMode.
            btnSetMode.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    popupWindow.dismiss();
                    UserConfig userConfig = getApplication().getUserConfig();
                    userConfig.isLoudSpeaker = !userConfig.isLoudSpeaker;

                    // 将对象存入DB
                    HashMap<String, Object> cols = new HashMap<String, Object>();
                    cols.put("isLoudSpeaker", userConfig.isLoudSpeaker);
                    UserConfigData userConfigData = new UserConfigData(getApplication().getContext());
                    userConfigData.save(cols);
                    getApplication().setUserConfig(userConfig);
                    changeOutputMode();
                }
            });
            buttons.add(btnSetMode);

            if (entity.getMessageSendedState() == MessageSendedStateEnum.fial && !entity.getIsComeMsg()) {
                Button btn = new Button(getContext());
                btn.setText(R.string.menu_reSend);
                btn.setOnClickListener(new OnReSendedClickListener(entity));
                buttons.add(btn);
            }

            ShowMenu("", view, buttons);
        }
    }

    /**
     * With loudspeaker on, the mode is MODE_NORMAL. With it off, the activity's volume keys are
     * routed to STREAM_VOICE_CALL and the mode becomes MODE_IN_CALL. onPause and finishActivity
     * set the mode back to normal, and onResume applies the stored choice again.
     */
    private void changeOutputMode() {
        if (audioManager == null)
            return;

        if(getApplication().getUserConfig().isLoudSpeaker) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        else {
            activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    /**
     * Asks for camera permission, creates an empty file in IMAGE_PATH under a random .jpg name,
     * and has the camera app write to it through the URI from FileUtils.getFileUri. mPhotoPath
     * keeps that path for the CameraReult branch of onActivityResultListener, which scales it into
     * a new file before sending.
     */
    private void getImageFromCapture() {
        new RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File filedir = new File(IMAGE_PATH);
                        if (!filedir.exists()) {
                            filedir.mkdir();
                        }
                        photoName = getPhotoFileName();
                        mPhotoPath = IMAGE_PATH + photoName;
                        mPhotoFile = new File(mPhotoPath);
                        if (!mPhotoFile.exists()) {
                            mPhotoFile.createNewFile();
                        }

                        Uri imgUri = FileUtils.getFileUri(activity, mPhotoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                        activity.startActivityForResult(intent, ChatActivityContans.CameraReult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(activity, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Picking files needs a connection; the result comes back under FileContentReult.
     */
    private void getFileFromContent() {
        if (!getApplication().getClient().getConnected()) {
            activity.toast(R.string.chat_offline, true, 0);
            return;
        }
        Intent mIntent = new Intent(activity, ChooseFileActivity.class);
        activity.startActivityForResult(mIntent, ChatActivityContans.FileContentReult);
    }

    /**
     * Reads the filepath_list extra and hands the paths to mUIHandler as FILE_TRANSFER, where each
     * one goes to sendFile. Returns false in every case.
     */
    public boolean uploadFiles(Intent data) {
        if (!getApplication().getClient().getConnected()) {
            activity.toast(R.string.chat_offline, true, 0);
            return false;
        }
        ArrayList<String> fileList = data.getStringArrayListExtra("filepath_list");
        if (fileList == null)
            return false;
        Message message = new Message();
        message.what = FILE_TRANSFER;
        message.obj = fileList;
        mUIHandler.sendMessage(message);
        return false;
    }

    private void getImageFromContent() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        activity.startActivityForResult(photoPickerIntent, ChatActivityContans.ContentReult);
    }

    private String photoName;
    /**
     * UUID-based, so capture, pick and location images never share a name.
     */
    private String getPhotoFileName() {
        return UUID.randomUUID().toString() + ".jpg";
    }

    /**
     * getEntity sets these to the time and summary text of the latest entity it built.
     */
    private String lastMessage = "";
    private Date lastDate;
    /**
     * Builds the list entity for a stored record by its MsgStyle. A message is incoming when its
     * sender differs from currentUserID, compared ignoring case. Sender names and custom info come
     * from the getName and getUserInfo cache. An unknown style, including 7, gives null. The
     * record's send state is copied onto the entity.
     */
    private ChatEntity getEntity(ChatMsgContact contact) {
        boolean isComeMessage = (!currentUserID.equalsIgnoreCase(contact.FromUserID));

        PersonInfo personInfo = getUserInfo(contact.FromUserID);
        PersonCustomInfo defaultPerson = new PersonCustomInfo();
         if(personInfo != null && personInfo.CustomInfo !=null)
             defaultPerson = personInfo.CustomInfo;

        ChatEntity entity = null;
        switch (contact.MsgStyle) {
            case ChatMsgConstants.NORMAL:// 文本
            case ChatMsgConstants.SHAKE_WINDOW: //震屏
                // Text with tags or HTML entities is stripped, and the stripped text is written
                // back to the database so later loads skip this step.
                if (contact.Text.contains("<") || contact.Text.contains("&lt;") || contact.Text.contains("&gt;") || contact.Text.contains("&nbsp;")) {
                    contact.Text = MessageProcessHelper.delHTMLTag(contact.Text);
                    new ChatData(getContext()).updateMsgText(contact.Id, contact.Text);
                }
                entity = new ChatMsgEntity(contact.Id, getName(contact.FromUserID), contact.FromUserID, contact.TimeSended, isComeMessage, defaultPerson, contact.Text);
                lastDate = contact.TimeSended;
                lastMessage = contact.Text;
                break;
            case ChatMsgConstants.IMAGE:// 图片
                entity = new ChatImageEntity(contact.Id, getName(contact.FromUserID), contact.FromUserID, contact.TimeSended, isComeMessage, defaultPerson, contact.Text);
                lastDate = contact.TimeSended;
                lastMessage = activity.getResources().getString(R.string.chat_picture);
                break;
            case ChatMsgConstants.AUDIO:// 音频
                entity = new ChatSoundEntity(contact.Id, getName(contact.FromUserID), contact.FromUserID,
                        contact.TimeSended, isComeMessage, defaultPerson, contact.Text, contact.MessageState);
                lastDate = contact.TimeSended;
                lastMessage = activity.getResources().getString(R.string.audio);
                ChatSoundEntity soundEntity = (ChatSoundEntity)entity;
                // Play and mode-change requests from the clip's view go through mUIHandler and
                // showItemMenu; showItemMenu gets a null view here.
                soundEntity.setPlayMusicListener(new ChatSoundEntity.PlayMusicListener() {
                    @Override
                    public void exec(ChatSoundEntity entity) {
                        Message lMsg= mUIHandler.obtainMessage(WHAT_DID_PLAYAUDIO);
                        lMsg.obj= entity;
                        lMsg.sendToTarget();
                    }
                });

                soundEntity.setPalyModelChangeListener(new ChatSoundEntity.PlayModelChangeListener() {
                    @Override
                    public void exec(ChatSoundEntity entity) {
                        showItemMenu(null, entity);
                    }
                });

                break;
            case ChatMsgConstants.SHARE:// 自定义分享消息
                entity = new ChatShareMsgEntity(contact.Id, getName(contact.FromUserID), contact.FromUserID, contact.TimeSended, isComeMessage, defaultPerson, contact.Text);

                lastDate = contact.TimeSended;
                lastMessage = contact.Text;
                break;
            case ChatMsgConstants.LOCATION:
                entity = new ChatLocationEntity(contact.Id, getName(contact.FromUserID), contact.FromUserID, contact.TimeSended, isComeMessage, defaultPerson, contact.Text);
                lastDate = contact.TimeSended;
                lastMessage = activity.getResources().getString(R.string.chat_location);
                break;

            //文件消息，或文件传输的通知
            case ChatMsgConstants.UTUFile:
                // An outgoing notice containing ",.," shows its first segment in a notice text. An
                // incoming one containing "*:*" shows the part before it with the sender's name.
                // Anything else becomes a real file item. Example: outgoing "a.txt,.,p" builds its
                // notice from a.txt.
                if (isComeMessage == false && contact.Text.indexOf(",.,") >= 0) {
                    String[] temp = contact.Text.split(",\\.,");
                    contact.Text = String.format(activity.getResources().getString(R.string.chat_file_notification), temp[0]);
                    entity = new ChatMsgEntity(contact.Id, getName(contact.FromUserID), contact.FromUserID, contact.TimeSended, false, defaultPerson, contact.Text);
                    lastDate = contact.TimeSended;
                    lastMessage = contact.Text;

                }
                else if (isComeMessage == true && contact.Text.indexOf("*:*") >= 0)
                {
                    contact.Text = String.format(activity.getResources().getString(R.string.chat_file_notifi), getName(contact.FromUserID), contact.Text.subSequence(0,contact.Text.indexOf("*:*")));
                    entity = new ChatMsgEntity(contact.Id, getName(contact.FromUserID), contact.FromUserID, contact.TimeSended, true, defaultPerson, contact.Text);
                    lastDate = contact.TimeSended;
                    lastMessage = contact.Text;
                }
                else
                {
                    entity = new ChatFileEntity(contact.Id, getName(contact.FromUserID), contact.FromUserID, contact.TimeSended, isComeMessage, defaultPerson, contact.Text, contact.ChatID);
                    lastDate = contact.TimeSended;
                    lastMessage = activity.getResources().getString(R.string.chat_filename);
                }

                break;
            case 7:
                break;

        }
        if (entity != null)
            entity.setMessageSendedState(contact.SendedState);// 信息在发送、失败还是成功
        return entity;
    }

    /**
     * Id, as a string, of the clip loaded last, or empty when none. playMusic uses it to treat a
     * second tap on the same clip as stop.
     */
    private String currentEntityID = "";

    /**
     * When a clip ends, this clears the playing state, stops the clip's animation, and starts the
     * next entry if that entry is a clip, skipping one date header in between. Positions come from
     * the view's Position field, and any exception, such as a stale position, is swallowed.
     */
    public class AudioPlayCompletionListener implements MediaPlayer.OnCompletionListener {

        public ChatSoundEntity entity;

        public AudioPlayCompletionListener(ChatSoundEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            runingSoundEntity = null;
            currentEntityID = "";
            try
            {
                ChatEntity temp = getDataArrays().get(entity.getView().Position);
                if (temp instanceof  ChatSoundEntity)
                    ((ChatSoundEntity)temp).stopLoading();

                int position = entity.getView().Position + 1;
                if (position >= getDataArrays().size())
                    return;

                temp = getDataArrays().get(position);
                if (temp instanceof ChatDateEntity) {
                    position ++;
                    if (position >= getDataArrays().size())
                        return;
                    temp = getDataArrays().get(position);
                }

                if (temp instanceof  ChatSoundEntity)
                    ((ChatSoundEntity)temp).autoPlayMusic();
            }catch (Exception ex) {

            }
        }
    }

    /**
     * Marks the clip as played in the database, then either stops or starts playback. If a player
     * exists it is paused, and a tap on the clip that is already loaded just stops it. Otherwise
     * the shared player is reset, given the file from Audio_PATH, prepared and started, and the
     * previously running clip's animation stops. A missing file does nothing beyond the database
     * update.
     */
    private void playMusic(final ChatSoundEntity entity) {
        try {
            new ChatData(getContext()).updateMessageState(String.valueOf(entity.getID()));
            String filePath = Audio_PATH + entity.getAudioPath();
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                if (currentEntityID.equals(String.valueOf(entity.getID()))) {
                    entity.stopLoading();
                    currentEntityID = "";
                    return;
                }
            }
            File audioFile = new File(filePath);
            if (audioFile.exists()) {
                try {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    }
                    AudioPlayCompletionListener listener = new AudioPlayCompletionListener(entity);
                    mediaPlayer.setOnCompletionListener(listener);
                    mediaPlayer.reset();
                    // The descriptor may be closed once setDataSource has returned, so the stream
                    // is closed right away.
                    FileInputStream fis = new FileInputStream(audioFile);
                    try {
                        mediaPlayer.setDataSource(fis.getFD());
                    } finally {
                        fis.close();
                    }
                    currentEntityID = String.valueOf(entity.getID());
                    mediaPlayer.prepare();
                    mediaPlayer.setLooping(false);
                    if (runingSoundEntity != null) {
                        runingSoundEntity.stopLoading();
                        runingSoundEntity = null;
                    }
                    runingSoundEntity = entity;
                    entity.startLoading();
                    mediaPlayer.start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the cached name, or else reads the database. An unknown user is cached with the id
     * as name and empty custom info, and a background fetch starts whose callback replaces the
     * entry. Because the placeholder is cached, an id is fetched only on its first miss.
     */
    private String getName(String id) {

         if(idHashMap.containsKey(id)) {
             return idHashMap.get(id).UserName;
         }

        PersonInfo info = new ChatData(getContext(), getChatID()).getPersonInfo(id);
        if(info == null) {
            info = new PersonInfo();
            info.UserId = id;
            info.UserName = id;
            info.CustomInfo = new PersonCustomInfo();
            Utils.getTherad(new UserInfoRunable(id));
        }
        idHashMap.put(id,info);
        return info.UserName;
    }

    /**
     * Same lookup as getName but returns the whole PersonInfo; both methods share idHashMap.
     */
    private PersonInfo getUserInfo(String id) {

        if(idHashMap.containsKey(id)) {
            return idHashMap.get(id);
        }

        PersonInfo info = new ChatData(getContext(), getChatID()).getPersonInfo(id);
        if(info == null) {
            info = new PersonInfo();
            info.UserId = id;
            info.UserName = id;
            info.CustomInfo = new PersonCustomInfo();
            Utils.getTherad(new UserInfoRunable(id));
        }

        idHashMap.put(id,info);
        return info;
    }

    /**
     * Runs on a worker thread started by Utils.getTherad and asks the user manager for one user's
     * details.
     */
    class UserInfoRunable implements Runnable {

        private String userId;

        public UserInfoRunable(String id) {
            userId = id;
        }
        @Override
        public void run() {
            getApplication().getClient().getUserManager().getUserInfo(userId, new UserInfoCallBack());
        }
    }

    /**
     * Parses the reply into a PersonInfo, saves it to the database, and then updates the cache and
     * the names of matching entities. A reply that does not parse changes nothing.
     */
    public class UserInfoCallBack extends UTUCallback {
        @Override
        public void onComplete(byte[] data) {
            final PersonInfo info = ContractBase.getInstance(PersonInfo.class, data);
            if (info != null) {

                new ChatData(getContext()).insertUserInfo(info);
                // The callback runs on the engine's thread; the cache, the list and its views are updated on the UI thread.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (idHashMap.containsKey(info.UserId))
                            idHashMap.remove(info.UserId);
                        idHashMap.put(info.UserId, info);
                        for (ChatEntity entity : getDataArrays()) {
                            if (entity.getUserID().equals(info.UserId)) {
                                entity.setName(info.UserName);
                            }
                        }
                        getAdapter().notifyDataSetChanged();
                    }
                });
            }
        }
    }

    public class UserInfo {
        public String Name, HeaderPath;
    }

    /**
     * Created with the no-argument constructor when this object is built, so its messages run on
     * that thread's looper. Worker threads and client callbacks hand UI work to it, and the codes
     * above select the action.
     */
    private Handler mUIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            UTUTuple2 tuples = null;
            switch (msg.what) {
                case WHAT_DID_LOAD_DATA:
                    getDate();
                    puDownView.notifyDidLoad();
                    break;
                case WHAT_DID_REFRESH:
                    refresh();
                    break;
                case WHAT_DID_MORE:
                    puDownView.notifyDidMore();
                    break;

                case WHAT_DID_UPDATESENDSTATE:
                    if (msg.obj != null) {
                        try {
                            tuples = (UTUTuple2) msg.obj;
                            // A tuple that fails the casts is ignored.
                            updateMsgSendedState((Long) tuples.Item1, (String) tuples.Item2);
                        } catch (Exception ex) {

                        }
                    }
                    break;

                case WHAT_DID_REFRESHFROMSERVER:
                    List<ChatMsgContact> list = (List<ChatMsgContact>) msg.obj;
                    refreshFromSever(list);
                    break;

                case WHAT_DID_REFRESHFROMLOCAL:
                    refreshFromLocal();
                    break;

                case WHAT_DID_SHOWINSERTTOOL:
                    rlInsertTool.setVisibility(View.VISIBLE);
                    gvEmotionView.setVisibility(View.INVISIBLE);
                    rlFunctionPanel.setVisibility(View.VISIBLE);
                    break;

                case WHAT_DID_SHOWEMOTIONFORM:
                    rlInsertTool.setVisibility(View.VISIBLE);
                    gvEmotionView.setVisibility(View.VISIBLE);
                    rlFunctionPanel.setVisibility(View.INVISIBLE);
                    break;
                case WHAT_DID_PLAYAUDIO:
                    if (msg.obj != null) {
                        ChatSoundEntity entity = (ChatSoundEntity) msg.obj;
                        playMusic(entity);
                    }
                    break;
                case WHAT_DID_UPDATE_MOBILETITLE:
                    tvTitle.setText(tvTitle.getText() + "-" + getContext().getString(R.string.online_mobile));
                    break;

                case TOOLS_CLICKED :
                    dealToolsClicked(msg.arg1);
                    break;

                // sendFile only hands each path to the client, so the loop returns quickly.
                case FILE_TRANSFER :
                    List<String> fileNames = (List<String>) msg.obj;
                    for (String fileName : fileNames) {
                        sendFile(fileName, "发送文件");
                    }
                    break;

                // arg1 is the percent computed in the FILE case of insertData.
                case FILE_PROGRESS:
                    ((ChatFileEntity)msg.obj).setProgressBar(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    private boolean isMenuShow = false;

    public ChatInfoContract getChatInfo() {
        return  chatInfo;
    }

    public void setChatInfo(ChatInfoContract contract) {
        this.chatInfo = contract;
    }

    public ChatData getChatData() {
        return new ChatData(getContext(), getChatID());
    }

    /**
     * Touches reported by the activity hide the keyboard, and returning false lets them continue
     * to their targets.
     */
    public boolean onTouch(View view, MotionEvent event) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(edSendText.getWindowToken(), 0);
        return false;
    }

    /**
     * Sends an image or voice payload with a 60000 ms timeout. Names ending in .mp3 select
     * getAudioType, and all others getImageType. The callback reports the result back against the
     * stored record id.
     */
    public void sendImage(DiscussImageContract imageInfo, long id) {
        SendMessageCallBack callback = new SendMessageCallBack(id);
        int sendFlag = getImageType();
        if (imageInfo.Name.endsWith(".mp3"))
            sendFlag = getAudioType();

        getApplication().getClient().asyncQuery(sendFlag, imageInfo, callback, 60000);
    }

    /**
     * Merges server history into the database, then posts WHAT_DID_REFRESHFROMLOCAL so the list
     * reloads from the database. On failure, timeout or error, that reload still runs with what is
     * stored, and isRefreshing is cleared on every outcome.
     */
    public class RefreshFromServerCallBack implements IUTUCallback {
        @Override
        public void onComplete(byte[] data) {
            try {
                if(data != null) {
                    UTUTuple1<List<ChatMsgContact>> utuTuple = UTUTuple1.getInstanceForList(data, ChatMsgContact.class);
                    if(utuTuple != null && utuTuple.Item1 != null && utuTuple.Item1.size() > 0) {
                        List<ChatMsgContact> list = new ArrayList<>();
                        ChatData chatdata = new ChatData(getContext());
                        // The reply runs newest first: element 0 is the latest and the last
                        // element the oldest, and together they bound the time range that is
                        // replaced.
                        ChatMsgContact maxMsgContact = utuTuple.Item1.get(0);
                        ChatMsgContact minMsgContact = utuTuple.Item1.get(utuTuple.Item1.size() - 1);
                        // Texts of audio messages already played in this range are read before the
                        // range is deleted, so the reinserted copies get MessageState 1 again.
                        List<String> msg = chatdata.getReadedAudioMsgs(getChatID(), minMsgContact.TimeSendedStr, maxMsgContact.TimeSendedStr);
                        chatdata.delMsg(getChatID(), minMsgContact.TimeSendedStr, maxMsgContact.TimeSendedStr);
                        MessageProcessHelper processHelper = null;
                        int k = 0;
                        for (ChatMsgContact item : utuTuple.Item1) {
                            if (!Utils.isNullOrEmpty(item.TimeSendedStr))
                                try {
                                    item.TimeSended = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(item.TimeSendedStr);
                                }catch (Exception ex) {}
                            processHelper = new MessageProcessHelper(getApplication());
                            // dealMsg may split one server message into several parts, and each
                            // part becomes its own record.
                            List<String> messages = MessageProcessHelper.dealMsg(item.Text, item.MsgActionType);
                            // Only the first, newest item may fill the chat summary, and only when
                            // the stored summary text is empty. Locations, images and audio get
                            // their label instead of the raw text.
                            if (k == 0) {
                                ChatInfoContract info = chatdata.getChatInfo(getChatID());
                                if (Utils.isNullOrEmpty(info.LastMessage)) {
                                    if (item.MsgActionType == MsgActionTypeEnum.Location)
                                        info.LastMessage = getApplication().getContext().getString(R.string.locations);
                                    else {
                                        if (messages.get(messages.size() - 1).startsWith("UTUImage:"))
                                            info.LastMessage = getApplication().getContext().getString(R.string.picture);
                                        else if (messages.get(messages.size() - 1).startsWith("UTUAudio:"))
                                            info.LastMessage = getApplication().getContext().getString(R.string.audio);
                                        else
                                            info.LastMessage = messages.get(messages.size() - 1);
                                    }
                                    chatdata.updateChatInfo(info);
                                }
                            }

                            if (messages.size() > 1) //如果有多条消息，先把原消息删除，再插入新消息
                                chatdata.deleteMsgByUID(item.UID);

                            for(int i = 0; i < messages.size(); i++) {
                                ChatMsgContact msg2 = new ChatMsgContact();
                                msg2.ChatID = item.ChatID;
                                msg2.ChatName = item.ChatName;
                                if (item.MsgActionType == MsgActionTypeEnum.Location) {
                                    msg2.MsgStyle = ChatMsgConstants.LOCATION;
                                }
                                else if (messages.get(i).startsWith("UTUImage:"))
                                    msg2.MsgStyle = ChatMsgConstants.IMAGE;
                                else if (messages.get(i).startsWith("UTUAudio:"))
                                    msg2.MsgStyle = ChatMsgConstants.AUDIO;
                                else if (messages.get(i).startsWith("UTUShare:"))
                                    msg2.MsgStyle = ChatMsgConstants.SHARE;
                                else
                                    msg2.MsgStyle = ChatMsgConstants.NORMAL;
                                // Each part's time is AddMillisecond of the item's time and its
                                // index i.
                                msg2.TimeSended = processHelper.AddMillisecond(item.TimeSended, i);
                                msg2.Text = messages.get(i);

                                msg2.ChatID = getChatID();
                                msg2.UID = item.UID;
                                msg2.MsgType = item.MsgType;
                                msg2.FromUserID = item.FromUserID;
                                msg2.SendedState = MessageSendedStateEnum.Sucessed;
                                msg2.ToUserID = item.ToUserID;
                                msg2.GroupID = item.GroupID;

                                if (msg.contains(msg2.Text))
                                    msg2.MessageState = 1;

                                if (messages.size() == 1)
                                    msg2.Id = chatdata.insert(msg2);
                                else
                                    msg2.Id = chatdata.insert(msg2, true);
                            }
                            k++;
                        }
                    }
                }
                mUIHandler.sendEmptyMessage(WHAT_DID_REFRESHFROMLOCAL);
            }catch (Exception ex) {
                ex.printStackTrace();
                mUIHandler.sendEmptyMessage(WHAT_DID_REFRESHFROMLOCAL);
            } finally {
                isRefreshing = false;
            }
        }

        @Override
        public void onTimeout() {
            isRefreshing = false;
            mUIHandler.sendEmptyMessage(WHAT_DID_REFRESHFROMLOCAL);
        }

        @Override
        public void onError(CallbackErrorTypeEnum error, String detail) {
            isRefreshing = false;
            mUIHandler.sendEmptyMessage(WHAT_DID_REFRESHFROMLOCAL);
        }
    }

    /**
     * Turns a send result into WHAT_DID_UPDATESENDSTATE for its record id. A non-empty server
     * string means success with that time, and an empty reply or an error means failure. A timeout
     * counts as success with the local time, formatted as yyyy-MM-dd HH:mm:ss.SSS so
     * updateMsgSendedState can parse it.
     */
    public class SendMessageCallBack implements IUTUCallback {
        private long msgID;

        public SendMessageCallBack(long id) {
            msgID = id;
        }

        @Override
        public void onComplete(byte[] data) {
            UTUTuple1<String> utuTuple = UTUTuple1.getInstance(data, String.class);
            UTUTuple2 tuple = null;
            if (utuTuple != null && !Utils.isNullOrEmpty(utuTuple.Item1))
                tuple = new UTUTuple2(msgID, utuTuple.Item1);
            else
                tuple = new UTUTuple2(msgID, "");

            Message dndmessage = mUIHandler.obtainMessage(WHAT_DID_UPDATESENDSTATE);
            dndmessage.obj = tuple;
            dndmessage.sendToTarget();
        }

        @Override
        public void onTimeout() {
            Date date = new Date();
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            String dateStr = s.format(date);

            UTUTuple2 tuple = new UTUTuple2(msgID, dateStr);
            Message dndmessage = mUIHandler.obtainMessage(WHAT_DID_UPDATESENDSTATE);
            dndmessage.obj = tuple;
            dndmessage.sendToTarget();
        }

        @Override
        public void onError(CallbackErrorTypeEnum error, String detail) {

            UTUTuple2 tuple = new UTUTuple2(msgID, "");
            Message dndmessage = mUIHandler.obtainMessage(WHAT_DID_UPDATESENDSTATE);
            dndmessage.obj = tuple;
            dndmessage.sendToTarget();
        }
    }

    /**
     * Builds the payload for one image, location map or voice clip on a worker thread and sends
     * it. A voice clip is recognized by its name ending in .mp3 and is read from Audio_PATH;
     * anything else is decoded from imagePath and re-encoded.
     */
    class SendImageRunable implements Runnable {

        private String imagePath;
        private String imageName;
        private String toUser;
        private String sourceID;
        private String uid;
        private long msgID;
        private int  msgActionType;
        private String additionalInfo;

        public SendImageRunable(String path, String name, String user, String source, String uid, int actionType, String info) {
            this.imagePath = path;
            this.imageName= name;
            this.toUser = user;
            this.sourceID = source;
            this .uid = uid;
            msgActionType = actionType;
            additionalInfo = info;
        }

        @Override
        public void run() {
            DiscussImageContract item = new DiscussImageContract();
            item.MessageID = UUID.randomUUID().toString();
            item.ChatID = getChatID();
            item.GroupID = null;
            item.Name = imageName;
            item.SourceID = sourceID;
            item.UID  = uid;
            item.SendedUserIDs = new ArrayList<>();
            item.SendedUserIDs.add(toUser);
            item.MsgActionType = msgActionType;
            item.AdditionalInfo = additionalInfo;
            if (imageName.endsWith(".mp3")) {
                imageName = imageName.split("#")[1];
                String filePath = Audio_PATH + imageName;
                item.Image = Utils.getBytes(filePath);
            }
            else
                imageToByte(item, imagePath);
            sendImage(item, msgID);
        }

        /**
         * Rotates the bitmap by the EXIF angle from Utils.getExifOrientation before encoding it
         * with Utils.Bitmap2Bytes, so the bytes sent are upright. With angle 0 the bitmap is
         * encoded as it is. The decoded bitmap is recycled afterwards.
         */
        private void imageToByte(DiscussImageContract item, String path)
        {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            int digree = Utils.getExifOrientation(path);

            if (digree != 0) {
                Matrix m = new Matrix();
                m.postRotate(digree); // 按EXIF角度旋转
                item.Image = Utils.Bitmap2Bytes(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), m, true));
            }
            else {
                item.Image = Utils.Bitmap2Bytes(bitmap);
            }

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        private void audioToByte(DiscussImageContract item) {

        }
        public long getMsgID() {
            return msgID;
        }

        public void setMsgID(long id) {
            msgID = id;
        }
    }

    public int getAudioType()
    {
        return  ChatMessageType.NormalAudio;
    }

    public int getImageType()
    {
        return  ChatMessageType.NormalImage;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Reapplies the stored speaker mode and registers the connectivity receiver; onPause undoes
     * both.
     */
    @Override
    public void onResume() {
        changeOutputMode();
        registerBroadcast();
    }

    @Override
    public void onPause() {
        //清除语音模式
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }

        if(isReceiverReged) {
            activity.unregisterReceiver(globalReceiver);
            isReceiverReged = false;
        }

    }

    /**
     * Keeps registration and unregistration paired: repeated onResume calls register once, and
     * onPause unregisters only what was registered.
     */
    private boolean isReceiverReged = false;

    private void registerBroadcast() {

        if(isReceiverReged)
            return;
        isReceiverReged = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(globalReceiver, filter);
    }

    /**
     * On a connectivity change with no network and the client disconnected, cancels all transfers
     * and marks every file item still sending as failed through updateStates.
     */
    private BroadcastReceiver globalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Utils.isNullOrEmpty(action)) {
                return;
            }

            if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {

                if(!getApplication().checkNetWork()) { //没有网络的时候
                    if (!getApplication().getClient().getConnected()) { //引擎没有连接

                        //取消所有文件传输
                        getApplication().getClient().getFileOutter().cancelAllTransfering();

                        if (getDataArrays() != null) {
                            for (ChatEntity  entity : getDataArrays()) {
                                if ((entity instanceof  ChatFileEntity) &&
                                        (entity.getMessageSendedState() == MessageSendedStateEnum.Sending)) {
                                    updateStates(entity.getID(), null);
                                }
                            }
                        }

                    }
                }

            }

        }
    };

    /**
     * For each file item still sending, looks up its transfer by project id in
     * TransferingProjectManager and passes it to fileResumedTransStarted.
     */
    public void initResumedFile() {
        if (getDataArrays() != null) {
            for (ChatEntity  entity : getDataArrays()) {
                if ((entity instanceof  ChatFileEntity) &&
                        (entity.getMessageSendedState() == MessageSendedStateEnum.Sending)) {
                    getApplication().getClient().getFileOutter().fileResumedTransStarted(TransferingProjectManager.getInstance().get(((ChatFileEntity)entity).getProject_id()));
                }
            }
        }
    }

    /**
     * Handles results from the file chooser, chat info, user info, camera and image picker, and
     * returns false for every request.
     */
    PreferenceManager.OnActivityResultListener onActivityResultListener = new PreferenceManager.OnActivityResultListener() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == ChatActivityContans.FileContentReult) {
                if (activity.RESULT_OK == resultCode) {
                    uploadFiles(data);
                }
            }
            if (requestCode == ChatActivityContans.ChatInfoRequestCode) {
                // Result code 103 with a chatName extra renames the title. Without a name, the
                // intent is handed to uploadFiles as a file list.
                if (resultCode == 103) {
                    String temp = data.getExtras().getString("chatName");
                    if (!Utils.isNullOrEmpty(temp)) {
                        tvTitle.setText(temp);
                    } else {
                        uploadFiles(data);
                    }
                }
            }
            if (requestCode == ChatActivityContans.PERSONINFOREQUESTCODE) {
                // After the user info screen, that user's custom info is copied onto all of their
                // entities and onto the cached PersonInfo.
                if(resultCode == Activity.RESULT_OK && data != null) {
                    String userId = data.getStringExtra("userId");
                    if(userId == null || userId.length() == 0)
                        return false;
                    PersonInfo info = new ChatData(getContext()).getPersonInfo(userId);
                    if(info != null) {
                        for (ChatEntity p : getDataArrays()) {

                            if (p.getUserID().equalsIgnoreCase(userId)) {
                                p.setCustomInfo(info.CustomInfo);
                            }
                        }
                        if (getUserInfo(info.UserId) != null)
                            getUserInfo(info.UserId).CustomInfo = info.CustomInfo;
                        getAdapter().notifyDataSetChanged();
                    }
                }
                return false;
            }
            if (requestCode == ChatActivityContans.ChatInfoRequestCode) {
                if (resultCode == ChatActivityContans.ExistGroupResultCode) {
                    activity.finish();
                }
            }
            // The camera wrote to the old mPhotoPath. A new name is generated first, because
            // saveThumbnail names the thumbnail after photoName. saveImage then writes the scaled
            // copy to the new file, and that copy is what gets sent.
            if (requestCode == ChatActivityContans.CameraReult && resultCode == Activity.RESULT_OK) {
                if (!getApplication().getClient().getConnected()) {
                    activity.toast(R.string.chat_offline, true, 0);
                }
                try {
                    String temp = mPhotoPath;
                    File filedir = new File(IMAGE_PATH);
                    if (!filedir.exists()) {
                        filedir.mkdir();
                    }
                    photoName = getPhotoFileName();
                    mPhotoPath = IMAGE_PATH + photoName;
                    mPhotoFile = new File(mPhotoPath);
                    Bitmap photo = saveImage(temp, mPhotoFile);

                    sendImage(photoName, photo, mPhotoPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (requestCode == ChatActivityContans.ContentReult) {
                if (activity.RESULT_OK == resultCode) {
                    if (!getApplication().getClient().getConnected()) {
                        activity.toast(R.string.chat_offline, true, 0);
                    }
                    Uri selectedImage = data.getData();

                    // The picked image is resolved to a file path, and an unresolvable URI ends
                    // the handling.
                    String temp = getRealPathFromURI(activity, selectedImage);
                    if (Utils.isNullOrEmpty(temp)) {
                        return false;
                    }
                    try {
                        File filedir = new File(IMAGE_PATH);
                        if (!filedir.exists()) {
                            filedir.mkdir();
                        }
                        photoName = getPhotoFileName();
                        mPhotoPath = IMAGE_PATH + photoName;
                        mPhotoFile = new File(mPhotoPath);
                        Bitmap photo = saveImage(temp, mPhotoFile);
                        sendImage(photoName, photo, mPhotoPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // If the list is at its end, the new item scrolls into view.
            if (lvItemlist.getLastVisiblePosition() == lvItemlist.getCount() - 1) {
                lvItemlist.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
            return false;
        }

        // Rounds the initial sample size: up to 8 it becomes the next power of two, and above 8
        // the next multiple of 8. Example: 3 becomes 4, 5 becomes 8, and 12 becomes 16.
        public int computeSampleSize(BitmapFactory.Options options,
                                     int minSideLength, int maxNumOfPixels) {
            int initialSize = computeInitialSampleSize(options, minSideLength,
                    maxNumOfPixels);

            int roundedSize;
            if (initialSize <= 8) {
                roundedSize = 1;
                while (roundedSize < initialSize) {
                    roundedSize <<= 1;
                }
            } else {
                roundedSize = (initialSize + 7) / 8 * 8;
            }

            return roundedSize;
        }

        // lowerBound is the factor that brings w*h under maxNumOfPixels, and upperBound is the
        // largest factor that keeps both sides at least minSideLength. A value of -1 turns either
        // limit off. Example: 4000 by 3000 with maxNumOfPixels 1000000 and no side limit gives
        // ceil(sqrt(12)) = 4.
        private int computeInitialSampleSize(BitmapFactory.Options options,
                                             int minSideLength, int maxNumOfPixels) {
            double w = options.outWidth;
            double h = options.outHeight;

            int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math
                    .ceil(Math.sqrt(w * h / maxNumOfPixels));
            int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
                    Math.floor(w / minSideLength), Math.floor(h / minSideLength));

            if (upperBound < lowerBound) {
                return lowerBound;
            }

            if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
                return 1;
            } else if (minSideLength == -1) {
                return lowerBound;
            } else {
                return upperBound;
            }
        }

        // Returns the side factor that turns src pixels into des pixels, sqrt(des / src). Example:
        // an image with four times des pixels gets 0.5, which halves each side.
        private double getScaling(int src, int des) {

            return Math.sqrt((double) des / (double) src);
        }

        /**
         * 根据Uri 获得文件的绝对路径
         *
         * @param activity Activity
         * @param uri      Uri
         * @return 返回文件的绝对路径
         */
        public String getRealPathFromURI(Activity activity, Uri uri) {
            String result = null;
            if(uri.toString().startsWith("file://")) {
                result = uri.toString().replace("file://", "");
            }
            else {
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
                if (cursor == null)
                    return null;
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index >= 0 && cursor.moveToFirst())
                    result = cursor.getString(column_index);
            }
            return result;
        }

        /**
         * 图片缩放后保存
         *
         * @param path     源文件的绝对路径
         * @param filePath 目标文件保存的路径
         * @return 返回缩放过的图片
         */
        public Bitmap saveImage(String path, File filePath) {
            Bitmap bitmap = null;
            Bitmap rote_img = null;
            FileInputStream fis = null;
            BufferedOutputStream bos = null;
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first decode reads only the size into opts, and the second decodes the
                // pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                opts.inJustDecodeBounds = false;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                opts.inDither = false;
                opts.inPurgeable = true;
                opts.inTempStorage = new byte[16 * 1024];
                fis = new FileInputStream(path);
                bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opts);

                int degree = Utils.getExifOrientation(path);
                // The thumbnail is written from the full bitmap before scaling, under the current
                // photoName.
                saveThumbnail(bitmap, degree);
                // 保存图片的最大像素数
                double scale = getScaling(opts.outWidth * opts.outHeight,
                        931840);
                // The factor is capped at 1, so images under the pixel limit are never enlarged.
                // Example: a picture with twice the limit gets sqrt(0.5), about 0.707 per side.
                if (scale > 1) {
                    scale = 1;
                }
                int bitWidth = (int) (opts.outWidth * scale);
                int bitHeight = (int) (opts.outHeight * scale);

                rote_img = Bitmap.createScaledBitmap(bitmap, bitWidth,
                        bitHeight, true);
                // Opened in append mode. Both callers pass a freshly named file, so the quality-30
                // JPEG is its only content.
                bos = new BufferedOutputStream(new FileOutputStream(filePath, true));
                rote_img.compress(Bitmap.CompressFormat.JPEG, 30, bos);

                if (bitmap != rote_img) {
                    bitmap.recycle();
                }
                bos.flush();
                bos.close();

                // Copies the source's EXIF orientation onto the saved file, so imageToByte can
                // rotate the image when it is sent.
                Utils.setExifOrientation(filePath.getPath(), degree);
                // The scaled bitmap is handed to the caller, so finally must not recycle it.
                Bitmap result = rote_img;
                bitmap = null;
                rote_img = null;
                return result;
            }

            catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }

            finally {
                try {
                    if (fis != null)
                        fis.close();
                    if (bos != null)
                        bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (rote_img != null && !rote_img.isRecycled()) {
                    rote_img.recycle();
                }

                System.gc();
            }
            // Reached only after an I/O error, and sendImage then sends nothing.
            return null;
        }

        // When the bitmap is wider than 100 px, shrinks it to 100 px wide while keeping its aspect
        // ratio. Then writes a quality-60 JPEG named photoName into Thumbnail_PATH with the same
        // EXIF orientation. Example: 400 by 300 becomes 100 by 75. Errors are printed and ignored.
        private void saveThumbnail(Bitmap bitmap, int degree) {
            int width = 100;// 定义预转换成的图片的宽度
            if (bitmap.getWidth() > width) {
                float temp = Float.parseFloat(String.valueOf(bitmap.getWidth()));
                int height = (int) (bitmap.getHeight() * (width / temp));
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
            }

            try {
                File filedir = new File(Thumbnail_PATH);
                if (!filedir.exists()) {
                    filedir.mkdir();
                }
                String filePath = Thumbnail_PATH + photoName;
                File file = new File(filePath);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                bos.flush();
                bos.close();
                Utils.setExifOrientation(filePath, degree);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

    };

    /**
     * Frees the recorder when the activity is destroyed, in case recording was still active.
     */
    ChatFormActivity.OnDestroyListener onDestroyListener = new ChatFormActivity.OnDestroyListener() {

        @Override
        public void exec() {
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }

        }


    };

    /**
     * Query type used by Send and sendShake.
     */
    public int getMessageType()
    {
        return ChatMessageType.OrdinaryMessage;
    }

    public void getLinkMessage() {}
}
