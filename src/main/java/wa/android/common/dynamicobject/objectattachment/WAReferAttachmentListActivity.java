/*
 * Lists, adds, deletes and opens the attachments filed under one cell id, using server component
 * "WA00028". getData chooses one of four actions from which of its arguments are non-null, and its
 * shared response handler rebuilds attachmentList and fileNames before updateView redraws the
 * list. Album and file-picker uploads instead run as sequential request chains that end by
 * reloading the list. Opening a file reuses a valid cached copy, downloads it whole, or downloads
 * it in 100000-byte pieces tracked by the MAFileManager singleton. Fields such as child, fileName,
 * fileType, otherFile and celluuid carry state from a request to its response.
 */
package wa.android.common.dynamicobject.objectattachment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.CloudAppConfig;
import com.brinemex.u8ma.filemanager.MAFileManager;
import com.brinemex.u8ma.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import nc.vo.wa.component.common.AttachmentDetailVO;
import nc.vo.wa.component.common.AttachmentListVO;
import nc.vo.wa.component.common.AttachmentVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.R;
import wa.android.common.activity.BaseDetailActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.dynamicobject.objectlist.ObjectListGroupData;
import wa.android.common.framework.waaudio.WAAudioPlayer;
import wa.android.common.framework.waaudio.WAAudioRecoder;
import wa.android.common.framework.wacamera.WACamera;
import wa.android.common.framework.waphotoalbum.WAPhotoAlbum;
import wa.android.common.utils.ImageUtils;
import wa.android.common.utils.NetConnectUntil;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WAStringUtil;
import wa.android.common.view.poupmenu.WAMenuItem;
import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.constants.Servers;
import wa.android.constants.WABaseServers;
import wa.android.filepicker.Constant;
import wa.android.filepicker.FilePicker;
import wa.android.multiImageSelector.MultiImageSelector;
import wa.android.ui.audioplay.AudioPlayManager;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

/**
 * 附件列表
 */
public class WAReferAttachmentListActivity extends BaseDetailActivity {

    /**
     * Set to this in onCreate. showSubMenu builds its popup with it, and openFileByMime builds the
     * file Uri from it.
     */
    private Context mContext;
    private ListView attachmentListView;
    private View attachmentlist_listview_nodata;
    /**
     * Rows shown by the list, held as groups of per-attachment maps with keys such as fileid,
     * filetype, filesize and totalsize. A list response adds one group per AttachmentListVO, while
     * an add response collapses everything into a single group. All reads go through index group,
     * which this class never reassigns from 0.
     */
    private ArrayList<ObjectListGroupData> attachmentList;
    private AttachmentListAdapter adapter;
    /**
     * One of INTENT_TYPE_ADD, INTENT_TYPE_EDIT or INTENT_TYPE_CHECK, read from the intent. ADD and
     * EDIT enable long-click delete and the add menu. EDIT and CHECK load the list on start, while
     * ADD starts empty.
     */
    private int intentType = 0;
    private String classId;
    private String objectId;
    /**
     * Extra keys for the class and object ids. examineFile forwards both ids to the viewer screens
     * it starts, and classId also decides the cardnum and classid parameters on upload.
     */
    public static final String WACLASSID_PARAMKEY = "WAClassIDKey";
    public static final String WAOBJECTID_PARAMKEY = "WAObjectIDKey";
    public static final String INTENT_FROM = "from";
    public static final String INTENT_ONLY_CAMERA = "intentOnlyFromCamera";
    /**
     * Source codes read from the INTENT_FROM extra into intentFrom. Upload requests pick their
     * cardnum parameter from them, and goback uses them to decide whether to return a
     * ReferenceSelResultVO, a bare cell text, or an empty result intent.
     */
    public static final int INTENT_FROM_CRMOBJ = 21;
    public static final int INTENT_FROM_WORKSHEET = 22;
    public static final int INTENT_FROM_DISPATCH = 23;
    public static final int INTENT_FROM_ACTION = 24;
    public static final int INTENT_FROM_AUDIT = 25;     // 审批
    public static final int INTENT_FROM_HTML = 26;      // 网页操作
    public static final int INTENT_FROM_ORDER_DETAIL = 27;  // 订单明细
    public static final int INTENT_FROM_SHIPMENT = 28;  //订单明细添加发货单页面
    public static final int INTENT_FROM_RETURNS = 29;  //新增退换货页面
    public static final int INTENT_FROM_QUOTATION = 30;  //新增报价单页面
    public static final int INTENT_FROM_TASK = 31;
    /**
     * Extra key for carNum, which is sent as the cardnum parameter only when intentFrom is
     * INTENT_FROM_HTML.
     */
    public static final String CARNUM = "CarNum";
    //参照控制，用于参照返回值。
    public static final String INTENT_REFRENCESELVO = "ReferenceSelVO";
    /**
     * Caller's reference-selection state. Its waiFiledValue holds the "names{##}cellid" text that
     * getCellId parses. getIntentData dereferences it for every intent type except
     * INTENT_TYPE_CHECK, so those callers must supply it, and goback writes the rebuilt value back
     * into it.
     */
    private ReferenceSelVO mReferenceSelVO;
    private int intentFrom = 0;
    // activity 关闭后修改是否还需要刷新列表。
    public static final int RESULT_CHANGE = 1;
    /**
     * Result codes handed to setResult by goback. They are plain 1 and 2, not Activity.RESULT_OK
     * (-1), so callers must compare against these constants.
     */
    public static final int RESULT_NORMAL = 2;
    /**
     * Becomes RESULT_CHANGE after any successful add or delete and is never set back. One change
     * is therefore enough for goback to return the rebuilt cell value.
     */
    private int resultType = RESULT_NORMAL;


    /**
     * The long-click handler stores the pressed row in child, and the deleteAttachment response
     * reads it later to know which row to drop. group stays 0, so only the first group is ever
     * read or changed.
     */
    private int group = 0, child = 0;
    /**
     * Raw content of the last recording and the last camera photo. They are kept so that the
     * addAttachment response can write a local cache copy once the server has assigned a file id.
     */
    private byte[] attachmentAudioBytes;
    private Bitmap attachmentBitmap;
    /**
     * Row built from the latest addAttachment response; it is placed at the top of the rebuilt
     * single group.
     */
    private Map<String, String> attachmentAddItem;

    /**
     * Cell id that groups this screen's attachments on the server. It comes from the intent, or is
     * set to a random UUID on the first upload, so that later uploads and list reloads target the
     * same cell.
     */
    private String celluuid;
    /**
     * Extra key for the raw "names{##}cellid" text. It is read in check mode and returned to HTML
     * callers by goback.
     */
    public static final String INTENT_CELLID = "intentCellid";

    /* 控件 */
    private View objectdetail_top_view;

    /**
     * INTENT_TYPE extra key and its three mode values. ATTACHMENT_DELETE and ATTACHMENT_CONTENT
     * are the bzip markers that make createGetAttachmentListRequestVO build a delete or a
     * whole-file fetch.
     */
    public static final String INTENT_TYPE = "intentType";
    public static final int INTENT_TYPE_ADD = 11;
    public static final int INTENT_TYPE_EDIT = 12;
    public static final int INTENT_TYPE_CHECK = 13;
    public static final String ATTACHMENT_DELETE = "delete";
    public static final String ATTACHMENT_CONTENT = "content";


    /* 拍照 */
    private WACamera camera;
    /**
     * Receives the photo from WACamera, after either startTakePhoto or the onActivityResult
     * forwarding for request 36, and turns it into an addAttachment request.
     */
    private WACamera.WACameraLisener cameraLisener;


    /* 录音 */
    private AlertDialog alertRecordDialog;
    /**
     * Both dialogs are built non-cancelable in initRecordAction and initPlayAudio. Only their stop
     * buttons or the end callbacks close them.
     */
    private AlertDialog alertPlayDialog;
    private Handler audioRecordHandler;
    /* 录音画面布局 */
    private View recorderView;
    /**
     * These views are looked up inside recorderView. onCreate inflates recorderView before
     * initView, so the lookups have a view to search.
     */
    private Button endRecordBtn;
    private TextView textRecordViewTime;
    private WAAudioRecoder.WARecoderLisener recoderLisener;
    private WAAudioRecoder mRecorder;
    /* soundpath */
    private String soundPathString;
    /* 播放语音 */
    private String fileName;
    /**
     * fileName, fileType and otherFile describe the attachment being downloaded: its fileid, its
     * lowercase extension, and whether completion opens it in another app (true) or plays it as
     * audio (false). The download callbacks read these fields when they finish, so starting a
     * second open before the first ends changes where the first result goes.
     */
    private String fileType;
    private boolean otherFile = false;

    /* 播放语音画面 */
    private View playView;
    private Button cancelButton;
    private TextView textPlayViewTime;
    private WAAudioPlayer.WAAudioPlayLisener playLisener;
    /**
     * Plays a file given as a cache directory plus a file name, and reports remaining time and the
     * end of playback to playLisener.
     */
    private WAAudioPlayer mPlayer;
    private String soundFileName;

    /* 相册 */
    private WAPhotoAlbum photoSelect;

    private ProgressDialog progressDlg;
    /**
     * Holds one "filename.filetype" entry per attachment. onOptionsItemSelected caps additions at
     * 10 entries, and createCellid joins the entries into the text returned to the caller.
     */
    private ArrayList<String> fileNames =new ArrayList<String>();

    private AudioPlayManager audioPlayManager;
   /***
    * 是否可以录音以及选取本地文件，默认为可以
    */
    private boolean onlyFromCamera = false;
    /**
     * getIntentData runs first and sets onlyFromCamera from the intent. After that, a cloud config
     * that disallows local files can only turn the flag on. The record and play views are inflated
     * before initView because initRecordAction and initPlayAudio look up their buttons inside
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getIntentData();

        CloudAppConfig config = App.context().getSession().getUser().getCloudAppConfig();
        if(config!=null&&!config.isUploadLocalFile()){
            onlyFromCamera = true;
        }
        setContentView(R.layout.activity_waattachment_list);
        objectdetail_top_view = findViewById(R.id.objectdetail_top_view);
        /* 录音画面 */
        recorderView = LayoutInflater.from(this).inflate(R.layout.layout_action_recorder, null);
        playView = LayoutInflater.from(this).inflate(R.layout.layout_action_player, null);
        // The cache path also serves as soundPathString. The add response writes recordings there
        // under "m4a_" plus the file id.
        soundPathString = WAFileUtil.wafGetAppCachePath(this);
        initView();
    }

    @Override
    protected void onResume() {
        // Requests portrait whenever any other orientation is currently requested.
        int iOrientation = getRequestedOrientation();
        if (iOrientation != Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // progressDlg is always created by initView during onCreate, so it exists here. After
        // super runs, clear is called on the MAFileManager singleton that getAttachment fills with
        // progress entries and loading tasks.
        progressDlg.dismiss();
        super.onDestroy();
        MAFileManager.getInstance().clear();
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.showUpButton(true);
        actionBar.setTitle("附件列表");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through goback so that the result code and any rebuilt cell value are set
        // before the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Both the orientation branches and the keyboard branches have empty bodies, so only the
        // super call affects behaviour.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * 获取intent信息
     */
    private void getIntentData() {
        // getExtras must be non-null. In check mode the cell id comes from the INTENT_CELLID text,
        // and otherwise from mReferenceSelVO.waiFiledValue. Both go through getCellId, which keeps
        // the part after "{##}". A missing or separator-free value leaves celluuid null until the
        // first upload creates one.
        Bundle bundle = getIntent().getExtras();

        intentType = bundle.getInt(INTENT_TYPE);
        classId = bundle.getString(WACLASSID_PARAMKEY);
        objectId = bundle.getString(WAOBJECTID_PARAMKEY);
        intentFrom = bundle.getInt(INTENT_FROM);
        carNum = bundle.getString(CARNUM);
        // Defaults to false when the extra is absent. onCreate may still turn it on from the cloud
        // config afterwards.
        onlyFromCamera = bundle.getBoolean(INTENT_ONLY_CAMERA, false);
        mReferenceSelVO = bundle.getParcelable(INTENT_REFRENCESELVO);
        if (intentType == INTENT_TYPE_CHECK) {
            celluuid = getCellId(bundle.getString(INTENT_CELLID));
        } else {
            celluuid = getCellId(mReferenceSelVO.waiFiledValue);
        }
    }

    private String carNum;

    /**
     * 初始化控件
     */
    private void initView() {
        // Wires list clicks and creates the shared progress dialog, camera, recorder and player.
        // It then either shows the empty view (add mode) or requests the list (edit and check
        // modes). Long-click delete is installed only in add and edit modes.
        attachmentListView = (ListView) findViewById(R.id.attachmentlist_listview);
        attachmentlist_listview_nodata = findViewById(R.id.attachmentlist_listview_nodata);

        if (intentType == INTENT_TYPE_ADD || intentType == INTENT_TYPE_EDIT){
            attachmentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The delete response arrives later, so the row position is kept in the child
                    // field for the deleteAttachment branch of getData to remove.
                    child = position;
                    MADialog.show("提示", "是否删除附件?", new String[]{"确定", "取消"},
                            WAReferAttachmentListActivity.this, new MADialog.DialogListener() {

                                @Override
                                public void onButtonClick(MADialog.ButtonFlag flag) {
                                    if (MADialog.ButtonFlag.POSITIVE.equals(flag)) {
                                        String fileId = attachmentList.get(group).getItemValue(child, "fileid");
                                        // For jpg and m4a rows, a local cache copy named fileid
                                        // plus extension is removed first, but only when its
                                        // canonical path lies inside the cache directory. Other
                                        // types have no local copy to remove here.
                                        if (attachmentList.get(group).getItemValue(child, "filetype").equals("jpg")) {
                                            String wa_fileid = WAFileUtil.wafGetAppCachePath(WAReferAttachmentListActivity.this) +
                                                    fileId + ".jpg";
                                            File attachment = new File(wa_fileid);
                                            if (attachment.exists() && isInCacheDir(wa_fileid)) {
                                                attachment.delete();
                                                Log.v("提示", "本地图片缓存删除成功");
                                            }
                                            // Runs whether or not a cached file existed, passing
                                            // the cache file's name and the row type.
                                            deleteFileName(attachment.getName(), "jpg");
                                        } else if (attachmentList.get(group).getItemValue(child, "filetype").equals("m4a")) {
                                            String wa_fileid = WAFileUtil.wafGetAppCachePath(WAReferAttachmentListActivity.this) +
                                                    fileId + ".m4a";
                                            File attachment = new File(wa_fileid);
                                            if (attachment.exists() && isInCacheDir(wa_fileid)) {
                                                attachment.delete();
                                                Log.v("提示", "本地录音缓存删除成功");
                                            }
                                            deleteFileName(attachment.getName(), "m4a");
                                        }
                                        // Only fileId and the ATTACHMENT_DELETE marker are
                                        // non-null, which makes createGetAttachmentListRequestVO
                                        // build a deleteAttachment action. The row itself is
                                        // removed from the list only when the server replies with
                                        // flag 0.
                                        getData(fileId, null, null, null,
                                                null, ATTACHMENT_DELETE);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    return true;
                }
            });

        }
        // Clicks open files in every mode, including check mode, because viewing does not change
        // the attachment set.
        attachmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                examineFile(attachmentList.get(group).getItems(position));
            }
        });
        // One non-cancelable progress dialog is shared by list requests, uploads and downloads.
        // Each flow sets its own message before showing it.
        progressDlg = new ProgressDialog(this);
        progressDlg.setCancelable(false);
        attachmentList = new ArrayList<ObjectListGroupData>();

        /*
         * 拍照事件
         */
        camera = new WACamera();
        photoSelect = new WAPhotoAlbum();
        cameraLisener = new WACamera.WACameraLisener() {

            @Override
            public void onTakeEnd(Bitmap bitmap) {
                // The photo file name is the capture time formatted as 14 digits (yyyyMMddHHmmss)
                // plus ".jpg". The bitmap is kept in attachmentBitmap so the add response can
                // cache it.
                Date d = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String timeStamp = sdf.format(d);
                attachmentBitmap = bitmap;
                String fileName = timeStamp + ".jpg";
                String base64String = WAStringUtil.bitmapToBase64(bitmap);
                // A non-null timeStamp, fileName and content, with a null fileid and bzip, select
                // the addAttachment branch in createGetAttachmentListRequestVO.
                getData(null, null, timeStamp, fileName,
                        base64String, null);
                Log.println(Log.DEBUG, "ATTACHMENT", "TakeEnd:" + WAReferAttachmentListActivity.this.toString());
            }
        };
        /*
         * 录音事件
         */
        initRecordAction();
        initPlayAudio();
        /*
         * 数据初始化
         */
        if (intentType == INTENT_TYPE_ADD) {
            attachmentlist_listview_nodata.setVisibility(View.VISIBLE);
        } else if (intentType == INTENT_TYPE_EDIT || intentType == INTENT_TYPE_CHECK) {
            getData(null, null, null, null, null, null);
        }
    }

    //带上 classid objectid 打开文件
    private void examineFile(Map<String, String> itemMap) {
        // The type is lowercased and the cache path is built as cache dir + fileid + "." + type;
        // for example, fileid "F1" with type "PDF" gives ".../F1.pdf". A fileid whose path would
        // resolve outside the cache directory is refused before any branch runs.
        String type = itemMap.get("filetype").toLowerCase();
        String fileid = itemMap.get("fileid");
        String attachmentCacheFilePath = WAFileUtil.wafGetAppCachePath(this) + fileid + "." + type;
        if (!isInCacheDir(attachmentCacheFilePath)) {
            toastMsg("手机无法打开该文件，请到PC端查看。");
            return;
        }
        //属于图片类型
        if (isImageType(type)) {
            // The pager's data is built from the image rows only, and index tracks the clicked
            // row's position inside that filtered list. For rows [a.pdf, b.jpg, c.png], clicking c
            // gives imageFileData [b, c] and index 1.
            ArrayList<Map<String, String>> imageFileData = new ArrayList<Map<String, String>>();
            int index = 0;
            for (int i = 0; i < attachmentList.get(group).size(); i++) {
                String type2 = attachmentList.get(group).getItemValue(i, "filetype").toLowerCase();
                String fileid2 = attachmentList.get(group).getItemValue(i, "fileid");
                if (isImageType(type2)) {
                    imageFileData.add(attachmentList.get(group).getItems(i));
                    if (fileid.equals(fileid2)) {
                        index = imageFileData.size() - 1;
                    }
                }
            }
            Intent oi = new Intent();
            oi.setClass(WAReferAttachmentListActivity.this, ImageViewPagerActivity.class);
            oi.putExtra("fileid", fileid);
            oi.putExtra("attachmentCacheFilePath", attachmentCacheFilePath);
            oi.putExtra("filename",itemMap.get("filename"));
            oi.putExtra("classid", classId);
            oi.putExtra("objectId", objectId);
            oi.putExtra("attachments", imageFileData);
            oi.putExtra("index", index);
            oi.putExtra("isRefer",true);
            startActivity(oi);

            //是音频文件
        } else if (WAFileUtil.isAudioFile(type)) {
            // A cached audio file is played directly only if MAFileManager.checkFileValid accepts
            // it against the row's totalsize. Otherwise the download fields are set and
            // checkNetDownload starts. totalsize is stored as "0" when the server sent none, so
            // parseLong always gets digits from rows built here.
            if (isCacheFileExist(attachmentCacheFilePath)&&MAFileManager.getInstance().checkFileValid(attachmentCacheFilePath,Long.parseLong(itemMap.get("totalsize")))) {
                alertPlayDialog.show();
                mPlayer.playFile(WAFileUtil.wafGetAppCachePath(this), fileid + "." + type);
            } else {
                fileType = type ;
                fileName = fileid;
                otherFile = false;
                // filesize is in kilobytes (the mobile-network prompt labels it KB), so
                // multiplying by 1024 gives bytes. With a current size of 0, the dialog reads 0%.
                setProgressValue(0d, Double.parseDouble(itemMap.get("filesize")) * 1024);
                checkNetDownload(itemMap, fileid, attachmentCacheFilePath, Long.parseLong(itemMap.get("totalsize")));
            }
        } else {
            String wid = itemMap.get("fileid");
            String savePath;
            // Extensions missing from the otherDocumentActivity list stop here with a toast.
            // Compressed types get a hint to install an unzip app.
            if (!otherDocumentActivity(type)) {
                if (isCompressType(type)) {
                    toastMsg("请安装解压软件后再尝试打开。");
                } else {
                    toastMsg("手机无法打开该文件，请到PC端查看。");
                }
                //内部界面可处理
            } else if (useInternalActivity(type)) {
                // Image types return earlier, so of the types useInternalActivity accepts, only
                // html, htm and txt reach this viewer. It receives the cache directory, the cache
                // file name, the display name and both sizes.
                Intent ai = new Intent();
                ai.setClass(WAReferAttachmentListActivity.this, WAReferAttachmentTextActivity.class);
                ai.putExtra("fileid", wid);
                savePath = WAFileUtil.wafGetAppCachePath(this);
                ai.putExtra("savePath", savePath);
                ai.putExtra("filename", wid + "." + type);
                ai.putExtra("fileattachmentname", itemMap.get("filename"));
                ai.putExtra("classid", classId);
                ai.putExtra("objectId", objectId);
                ai.putExtra("filetype", type);
                ai.putExtra("filesize", itemMap.get("filesize"));
                ai.putExtra("totalsize", itemMap.get("totalsize"));
                startActivity(ai);

                //外部打开
            } else {
                // An empty MIME type means getMIMEType has no mapping. The resolver query here
                // uses the type alone, so it only checks whether any installed app accepts this
                // kind of file, before anything is downloaded.
                String mimeType = getMIMEType(type);
                if("".equals(mimeType)) {
                    toastMsg("文件类型不支持，请到PC端查看。");
                }else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setType(mimeType);
                    List<ResolveInfo> reList = getPackageManager().queryIntentActivities(intent,0);
                    if(reList.size() == 0){
                        if (isCompressType(type)) {
                            toastMsg("请安装解压软件后再尝试打开。");
                        } else {
                            toastMsg("手机无法打开该文件，请到PC端查看。");
                        }
                        return;
                    }
                    // otherFile is set to true so that a finished download opens the file in
                    // another app instead of playing it.
                    otherFile = true;
                    fileType = type;
                    fileName = wid;
                    savePath = WAFileUtil.wafGetAppCachePath(this);
                    String filePath = savePath + wid + "." + type;
                    File file = new File(filePath);
                    // A cached copy that checkFileValid accepts is opened at once; anything else
                    // is downloaded first.
                    if (file.exists() && MAFileManager.getInstance().checkFileValid(filePath, Long.parseLong(itemMap.get("totalsize")))) {
                        openFileByMime(filePath, fileType);
                    } else {
                        setProgressValue(0d,Double.parseDouble(itemMap.get("filesize")) * 1024);
                        checkNetDownload(itemMap, fileid, attachmentCacheFilePath, Long.parseLong(itemMap.get("totalsize")));
                    }
                }
            }
        }
    }

    /**
     * Files over 2048 KB need confirmation when NetConnectUntil reports connection type 0, which
     * the prompt calls a mobile network. A totalsize of 0 means the server gave no byte count, so
     * the whole file is fetched in one getAttachment request through getData. Otherwise
     * getAttachment downloads it in pieces.
     */
    private void checkNetDownload(final Map<String, String> itemMap, final String dataId, final String attachmentCacheFilePath, final long totalsize) {
        if(Float.parseFloat(itemMap.get("filesize")) > 2048 && NetConnectUntil.getNetConnectType(this) == 0){
            MADialog.show("提示","当前为移动网络,是否继续下载(文件大小"+itemMap.get("filesize")+"KB)?", new String[]{"继续", "取消"},WAReferAttachmentListActivity.this, new MADialog.DialogListener() {
                @Override
                public void onButtonClick(MADialog.ButtonFlag flag) {
                    if (flag == MADialog.ButtonFlag.POSITIVE) {
                        if(totalsize == 0){
                            getData(dataId, null, null, null, null, ATTACHMENT_CONTENT);
                        }else{
                            getAttachment(dataId, totalsize, attachmentCacheFilePath);
                        }
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }else{
            if(totalsize == 0){
                getData(dataId, null, null, null, null, ATTACHMENT_CONTENT);
            }else{
                getAttachment(dataId, totalsize, attachmentCacheFilePath);
            }
        }
    }

    /**
     * Splits the download into ceil(totalsize / 100000) pieces. For example, 250000 bytes gives 2
     * + 1 = 3 pieces at offsets 0, 100000 and 200000, while 200000 bytes gives exactly 2. Each
     * piece is handed to MAFileManager.setLoadingFileFlag as a task keyed "dataId_offset".
     * putProgress seeds the progress entry first so the piece callbacks have one to read.
     */
    private void getAttachment(final String dataId, final long totalsize,final String attachmentCacheFilePath) {
        progressDlg.show();
        //默认采用10万字节作为偏移量
        long offsetIndex = 0;
        long pieceSize = 100000L;
        long total = (totalsize % pieceSize) == 0 ? (totalsize / pieceSize) : (totalsize / pieceSize) + 1;
        MAFileManager.getInstance().putProgress(dataId, totalsize, 0);
        for (int i = 0; i < total; i++) {
            final String offset = String.valueOf(offsetIndex + i * pieceSize);
            MAFileManager.getInstance().setLoadingFileFlag(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Each task requests one piece by its byte offset and size, with
                            // allowpiece set to "1".
                            downloadAttachment(dataId, offset, String.valueOf(pieceSize), "1", new WABaseActivity.OnVORequestedListener() {
                                @Override
                                public void onVORequested(VOHttpResponse voHttpResponse) {
                                    // A response with no component data counts as a failure. The
                                    // remaining tasks for this file are cleared, and the partial
                                    // cache file is deleted.
                                    if(voHttpResponse!=null && voHttpResponse.getmWAComponentInstancesVO()!=null){
                                        AttachmentDetailVO detailVO = parseAttachmentVO(voHttpResponse.getmWAComponentInstancesVO());
                                        if (detailVO != null) {
                                            // The percentage shown comes from MAFileManager's
                                            // stored count for dataId, not from the size of this
                                            // piece.
                                            long currentSize = MAFileManager.getInstance().getProgress(dataId);
                                            setProgressValue(currentSize, totalsize);
                                        }
                                        // saveFile returns a non-empty message on failure. The
                                        // download then stops with a toast, leftover tasks are
                                        // cleared, and the partial file is deleted.
                                        String message = MAFileManager.getInstance().saveFile(detailVO,dataId, attachmentCacheFilePath);
                                        if(message!=null && message.length()>0){
                                            progressDlg.dismiss();
                                            toastMsg("文件下载失败："+message);
                                            MAFileManager.getInstance().clearLeftThreads(dataId);
                                            MAFileManager.getInstance().deleteFile(attachmentCacheFilePath);
                                            return;
                                        }
                                        // When checkFinished reports the file complete, the dialog
                                        // closes. The file is then played or opened according to
                                        // the otherFile and fileType fields as they are at that
                                        // moment.
                                        if (MAFileManager.getInstance().checkFinished(dataId)) {
                                            progressDlg.dismiss();
                                            if (!otherFile) {
                                                alertPlayDialog.show();
                                                mPlayer.playFile(WAFileUtil.wafGetAppCachePath(WAReferAttachmentListActivity.this), dataId + "." + fileType);
                                            } else {
                                                openFileByMime(attachmentCacheFilePath, fileType);
                                            }
                                        }
                                    }else{
                                        progressDlg.dismiss();
                                        MAFileManager.getInstance().clearLeftThreads(dataId);
                                        MAFileManager.getInstance().deleteFile(attachmentCacheFilePath);
                                        toastMsg("文件下载失败");
                                    }

                                }

                                @Override
                                public void onVORequestFailed(VOHttpResponse voHttpResponse) {
                                    // A failed request stops the whole download in the same way,
                                    // without a toast.
                                    progressDlg.dismiss();
                                    MAFileManager.getInstance().clearLeftThreads(dataId);
                                    MAFileManager.getInstance().deleteFile(attachmentCacheFilePath);
                                }

                            });
                        }
                    },
                    dataId + "_" + offset,
                    false);
        }
    }

    /**
     * Pulls the AttachmentDetailVO result of WA00028/getAttachment out of a piece response.
     * Returns null when that action result is missing.
     */
    private AttachmentDetailVO parseAttachmentVO(WAComponentInstancesVO waComponentInstancesVO) {
        ResResultVO resResultVO = getResResultVOByComponentIdAndActionType(waComponentInstancesVO, "WA00028", "getAttachment");
        if (resResultVO != null) {
            return (AttachmentDetailVO) resResultVO.getResultObject();
        }
        return null;
    }

    /**
     * Requests one piece: fileid, byte offset and piece size as decimal strings, plus the
     * allowpiece flag. It is sent to the Servers address, not the WABaseServers address that
     * getData uses.
     */
    private void downloadAttachment(String dataId, String offset, String pieceSize,
                                    String allowPiece, WABaseActivity.OnVORequestedListener listener) {
        /*
         * 组织请求报文
         */
        WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
        requestVO.appendComponent("WA00028").appendAction("getAttachment")
                .appendParameter("fileid", dataId).appendParameter("offset", offset).appendParameter("piecesize", pieceSize)
                .appendParameter("allowpiece", allowPiece);

        /*
         * 发送网络请求
         */
        requestVO(Servers.getServerAddress(this)+Servers.SERVER_SERVLET_WA, requestVO, listener);
    }

    /**
     * The percentage is truncated toward zero: 150000 of 250000 bytes shows 60%, and 99999 of
     * 100000 shows 99%.
     */
    private void setProgressValue(double currentSize, double totalsize) {
        progressDlg.setMessage("下载进度:" + (int) (currentSize / totalsize * 100) + "%");
    }

    private boolean isImageType(String type) {
        // Matches exact lowercase strings only; examineFile lowercases the type before calling.
        if (type.equals("jpg") || type.equals("bmp") || type.equals("png") || type.equals("jpeg")) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isCompressType(String type) {
        // Used only to choose between the unzip-app hint and the generic cannot-open toast.
        if (type.equals("zip") || type.equals("rar") || type.equals("tar") || type.equals("tgz") || type.equals("7z")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 添加附件
     */
    private void addAttachment(int type) {
        // Caps the list at 10 rows using the adapter count. Before the first list load the adapter
        // is null, and all 10 slots are allowed. Type codes come from showSubMenu: 0 camera, 1
        // album (request 56, limited to the remaining slots), 2 recorder, 3 file picker.
        if (adapter != null && adapter.getCount() >= 10) {
            toastMsg("最多上传10张附件");
            return;
        }

        if (type == 0) {// 拍照
            camera.startTakePhoto(this, cameraLisener);
        } else if (type == 1) {// 本地相册
            MultiImageSelector.create()
                    .showCamera(false) // 不显示相机
                    .count((adapter!=null?10 - adapter.getCount():10)) // 最大选择图片数量
                    .multi() // 多选
                    .origin(new ArrayList<String>()) // 默认已选择图片
                    .start(this, 56);
        } else if (type == 2) {// 录音
            mRecorder.startRecode(this);
        } else if(type == 3) {
            showFileChooser();
        }
    }

    /**
     * The file picker returns through request code 70. It allows multi-select, starts on primary
     * external storage, and allows at most the slots remaining out of 10. Its size argument is 100
     * * 1024 * 1024 = 104857600.
     */
    private void showFileChooser() {
        new FilePicker()
                .withActivity(this)
                .withRequestCode(70)
                .withTitle("文件选择")
                .withIconStyle(0)
                .withMutilyMode(true)
                .withStartPath("/storage/emulated/0/")
                .withNotFoundBooks("至少选择一个文件")
                .withMaxNum(10-(adapter==null?0:adapter.getCount()))
                .withIsGreater(false)
                .withFileSize(100 * 1024 * 1024)
                .withChooseMode(true).start();
    }


    /**
     * 是否上传原图
     */
    private boolean isOriginal = false;
    /**
     * 相册获得图片
     */
    private List<String> pathList;
    /*
	 * 当前上传的图片序号
	 */
    private int uploadIndex = 0;
    /**
     * Paths chosen in the file picker, and the index of the one being uploaded. cycleFileUpload
     * advances the index after each successful response, just as cycleUpload does with pathList
     * and uploadIndex for album images.
     */
    private List<String>  mFilePathList;
    private int  uploadFileIndex = 0;
    /**
     * 内部打开
     * */
    private boolean useInternalActivity(String filetype) {
        // Works on a lowercase copy of the type, so matching ignores case. Returns true for jpg,
        // jpeg, bmp, png, html, htm and txt.
        String type = filetype.toLowerCase();
        boolean isUseInActiBol=false;
        if ("jpg".equals(type)) {
            isUseInActiBol= true;
        } else if ("jpeg".equals(type)) {
            isUseInActiBol= true;
        } else if ("bmp".equals(type)) {
            isUseInActiBol= true;
        } else if ("html".equals(type)) {
            isUseInActiBol= true;
        } else if ("htm".equals(type)) {
            isUseInActiBol= true;
        } else if ("txt".equals(type)) {
            isUseInActiBol= true;
        } else if ("png".equals(type)) {
            isUseInActiBol= true;
        }
        return isUseInActiBol;
    }
    /**
     * 取得MIME类型
     * */
    @SuppressLint("DefaultLocale")
    private String getMIMEType(String filetype) {
        // Maps an extension to the MIME type used for opening the file in another app. Unknown
        // extensions and the literal "null" map to "", which examineFile treats as unsupported.
        // zip maps to the generic octet-stream type, and tgz and 7z share one type.
        String type = filetype.toLowerCase();
        String docMime = "";
        if ("jpg".equals(type)) {
            docMime = "image/jpeg";
        } else if ("jpeg".equals(type)) {
            docMime = "image/jpeg";
        } else if ("bmp".equals(type)) {
            docMime = "image/bmp";
        } else if ("doc".equals(type)) {
            docMime = "application/msword";
        } else if ("docx".equals(type)) {
            docMime = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if ("html".equals(type)) {
            docMime = "text/html";
        } else if ("htm".equals(type)) {
            docMime = "text/html";
        } else if ("pdf".equals(type)) {
            docMime = "application/pdf";
        } else if ("png".equals(type)) {
            docMime = "image/png";
        } else if ("ppt".equals(type)) {
            docMime = "application/vnd.ms-powerpoint";
        } else if ("pptx".equals(type)) {
            docMime = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        } else if ("txt".equals(type)) {
            docMime = "text/plain";
        } else if ("xls".equals(type)) {
            docMime = "application/vnd.ms-excel";
        } else if ("xlsx".equals(type)) {
            docMime = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        } else if ("null".equals(type)) {
            docMime = "";
        } else if ("zip".equals(type)) {
            docMime = "application/octet-stream";
        } else if ("tar".equals(type)) {
            docMime = "application/x-tar";
        } else if ("tgz".equals(type)) {
            docMime = "application/x-compressed";
        } else if ("rar".equals(type)) {
            docMime = "application/x-rar-compressed";
        } else if ("7z".equals(type)) {
            docMime = "application/x-compressed";
        }
        return docMime;
    }

    /**
     * 是否支持外部打开
     */
    public boolean otherDocumentActivity(String filetype) {
        // Whitelist of extensions that examineFile will try to open at all, either internally or
        // in another app. Anything else stops with a toast.
        String type = filetype.toLowerCase();
        boolean isOtherDocument = false;
        if ("jpg".equals(type)) {
            isOtherDocument = true;
        } else if ("jpeg".equals(type)) {
            isOtherDocument = true;
        } else if ("bmp".equals(type)) {
            isOtherDocument = true;
        } else if ("html".equals(type)) {
            isOtherDocument = true;
        } else if ("htm".equals(type)) {
            isOtherDocument = true;
        } else if ("txt".equals(type)) {
            isOtherDocument = true;
        } else if ("png".equals(type)) {
            isOtherDocument = true;
        } else if ("doc".equals(type)) {
            isOtherDocument = true;
        } else if ("docx".equals(type)) {
            isOtherDocument = true;
        } else if ("pdf".equals(type)) {
            isOtherDocument = true;
        } else if ("ppt".equals(type)) {
            isOtherDocument = true;
        } else if ("pptx".equals(type)) {
            isOtherDocument = true;
        } else if ("xls".equals(type)) {
            isOtherDocument = true;
        } else if ("xlsx".equals(type)) {
            isOtherDocument = true;
        } else if ("zip".equals(type)) {
            isOtherDocument = true;
        } else if ("tar".equals(type)) {
            isOtherDocument = true;
        } else if ("tgz".equals(type)) {
            isOtherDocument = true;
        } else if ("rar".equals(type)) {
            isOtherDocument = true;
        } else if ("7z".equals(type)) {
            isOtherDocument = true;
        }
        return isOtherDocument;
    }

    /**
     * 获取数据
     */
    private void getData(String wa_fileid,String extra, String timeStamp, String fileName, String content, String bzip) {
        // Sends one WA00028 request built by createGetAttachmentListRequestVO and handles every
        // action type in the same callback. The pattern of arguments therefore decides both the
        // request and which response branch applies. The shared progress dialog is dismissed as
        // soon as any response arrives.
        progressDlg.setMessage("数据加载中...");
        progressDlg.show();
        requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA,
                createGetAttachmentListRequestVO(wa_fileid, extra, timeStamp, fileName, content, bzip),
                new WABaseActivity.OnVORequestedListener() {

                    @Override
                    public void onVORequested(VOHttpResponse voHttpResponse) {
                        progressDlg.dismiss();
                        // The response object itself is dereferenced without a check; only its
                        // component data may be null.
                        WAComponentInstancesVO responseVO = voHttpResponse.getmWAComponentInstancesVO();
                        /*
                         * 获取响应vo 中的列表数据
                         */
                        if (responseVO != null) {
                            List<WAComponentInstanceVO> waciVOs = responseVO
                                    .getWaci();
                                // Only components with id WA00028 are handled. updateView runs
                                // once for each such component, after all of its actions are
                                // processed.
                                for (WAComponentInstanceVO waciVO : waciVOs) {
                                    if (waciVO != null
                                            && "WA00028".equals(waciVO
                                            .getComponentid())) {
                                        List<Action> actions = waciVO
                                                .getActions().getActions();
                                        for (Action action : actions) {
                                            if (action != null
                                                    && "getAttachmentList"
                                                    .equals(action
                                                            .getActiontype())) {
                                                ResResultVO resResultVO = action
                                                        .getResresulttags();
                                                if (resResultVO != null) {
                                                    int flag = resResultVO
                                                            .getFlag();
                                                    String desc = resResultVO
                                                            .getDesc();
                                                    // Flag 0 replaces the whole list. attachmentList and
                                                    // fileNames are cleared together so that the name
                                                    // list is rebuilt alongside the reloaded rows.
                                                    if (flag == 0) {
                                                        attachmentList
                                                                .clear();
                                                        fileNames.clear();
                                                        List<ServiceCodeRes> serviceCodeResVOs = resResultVO
                                                                .getServcieCodesRes()
                                                                .getScres();
                                                        for (ServiceCodeRes serviceCodeResVO : serviceCodeResVOs) {
                                                            List list = serviceCodeResVO
                                                                    .getResdata()
                                                                    .getList();

                                                            for (Object object : list) {
                                                                if (object != null) {

                                                                    // Each AttachmentListVO in the response becomes its
                                                                    // own group. A VO whose attachment list is null adds
                                                                    // nothing.
                                                                    if (object instanceof AttachmentListVO) {
                                                                        List<AttachmentVO> attachmentVOs = ((AttachmentListVO) object)
                                                                                .getAttachmentlist();

                                                                        if (attachmentVOs != null) {
                                                                            /*
                                                                             * 构造列表对象
                                                                             */
                                                                            ObjectListGroupData groupData = new ObjectListGroupData();
                                                                            List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
                                                                            for (AttachmentVO attachmentVO : attachmentVOs) {
                                                                                Map<String, String> map = new HashMap<String, String>();

                                                                                String fileid = attachmentVO
                                                                                        .getFileid();
                                                                                String filesize = attachmentVO
                                                                                        .getFilesize();

                                                                                String filename = attachmentVO
                                                                                        .getFilename();
                                                                                String filetype = attachmentVO
                                                                                        .getFiletype();
                                                                                String downflag = attachmentVO
                                                                                        .getDownflag();
                                                                                String creater = attachmentVO
                                                                                        .getCreater();
                                                                                String createtime = attachmentVO
                                                                                        .getCreatetime();
                                                                                String lock = attachmentVO
                                                                                        .getLock();
                                                                                String totalsize = attachmentVO
                                                                                        .getTotalsize();
                                                                                map.put("fileid", fileid);
                                                                                map.put("filesize", filesize);
                                                                                map.put("filename", filename);
                                                                                map.put("filetype", filetype);
                                                                                map.put("downflag", downflag);
                                                                                map.put("creater", creater);
                                                                                map.put("createtime", createtime);
                                                                                map.put("lock", lock);

                                                                                // An empty or null totalsize is stored as "0".
                                                                                // examineFile parses it with Long.parseLong, and
                                                                                // checkNetDownload treats 0 as a whole-file fetch.
                                                                                map.put("totalsize", TextUtils.isEmpty(totalsize) ? "0" : totalsize);

                                                                                maps.add(map);
                                                                                //获取所有附件名称
                                                                                addFileName(filename,filetype);
                                                                            }
                                                                            groupData
                                                                                    .setItems(maps);

                                                                            attachmentList
                                                                                    .add(groupData);

                                                                        }

                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (flag != 0) {
                                                        // 消息处理
                                                        toastMsg(desc);
                                                    }
                                                }
                                            } else if (action != null
                                                    && "deleteAttachment" // 删除附件
                                                    .equals(action
                                                            .getActiontype())) {
                                                ResResultVO resResultVO = action
                                                        .getResresulttags();
                                                if (resResultVO != null) {
                                                    int flag = resResultVO
                                                            .getFlag();
                                                    String desc = resResultVO
                                                            .getDesc();
                                                        // Flag 0 removes row child from the group and the
                                                        // name at the same index from fileNames, then marks
                                                        // the result as changed. Flag 1 shows a
                                                        // delete-failed toast. Every non-zero flag also
                                                        // shows the server's description in a dialog.
                                                        switch (flag) {
                                                            case 0:
                                                                Log.i("group:", group + "");
                                                                Log.i("child:", child + "");
                                                                attachmentList
                                                                        .get(group)
                                                                        .delItems(child);
                                                                fileNames.remove(child);
                                                                resultType = RESULT_CHANGE;
                                                                break;
                                                            case 1:
                                                                toastMsg(getResources()
                                                                        .getString(
                                                                                R.string.delete_fail));
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        if (flag != 0) {
                                                            showMsgDialog(desc, true);
                                                        }
                                                }
                                            }
                                            else if (action != null
                                                    && "addAttachment"
                                                    .equals(action
                                                            .getActiontype())) {
                                                ResResultVO resResultVO = action
                                                        .getResresulttags();
                                                if (resResultVO != null) {
                                                    int flag = resResultVO
                                                            .getFlag();
                                                    String desc = resResultVO
                                                            .getDesc();
                                                    // On flag 0, each returned AttachmentVO becomes a
                                                    // row that goes first, followed by the old rows of
                                                    // group 0. attachmentList is then replaced by that
                                                    // single group: old [A, B] plus new C gives [C, A,
                                                    // B].
                                                    if (flag == 0) {
                                                        List<ServiceCodeRes> serviceCodeResVOs = resResultVO
                                                                .getServcieCodesRes()
                                                                .getScres();
                                                        for (ServiceCodeRes serviceCodeResVO : serviceCodeResVOs) {
                                                            List list = serviceCodeResVO
                                                                    .getResdata()
                                                                    .getList();
                                                            for (Object object : list) {
                                                                if (object != null) {
                                                                    if (object instanceof AttachmentVO) {
                                                                        List<Map<String, String>> amp = new ArrayList<Map<String, String>>();
                                                                        AttachmentVO attachmentvo = (AttachmentVO) object;
                                                                        if (attachmentvo != null) {
                                                                            attachmentAddItem = new HashMap<String, String>();
                                                                            String fileid = attachmentvo
                                                                                    .getFileid();
                                                                            String filesize = attachmentvo
                                                                                    .getFilesize();
                                                                            String filename = attachmentvo
                                                                                    .getFilename();
                                                                            String filetype = attachmentvo
                                                                                    .getFiletype();
                                                                            String creater = attachmentvo
                                                                                    .getCreater();
                                                                            String createtime = attachmentvo
                                                                                    .getCreatetime();
                                                                            String totalsize = attachmentvo
                                                                                    .getTotalsize();
                                                                            attachmentAddItem
                                                                                    .put("fileid",
                                                                                            fileid);
                                                                            attachmentAddItem
                                                                                    .put("filesize",
                                                                                            filesize);
                                                                            attachmentAddItem
                                                                                    .put("filename",
                                                                                            filename);
                                                                            attachmentAddItem
                                                                                    .put("filetype",
                                                                                            filetype);
                                                                            attachmentAddItem
                                                                                    .put("creater",
                                                                                            creater);
                                                                            attachmentAddItem
                                                                                    .put("createtime",
                                                                                            createtime);
                                                                            attachmentAddItem.put("totalsize", TextUtils.isEmpty(totalsize) ? "0" : totalsize);

                                                                            // A camera photo or a recording added through
                                                                            // getData is written to the cache under "jpg_" or
                                                                            // "m4a_" plus the new fileid, using the bitmap or
                                                                            // bytes kept from capture. The isInCacheDir check
                                                                            // stops a fileid containing path parts from writing
                                                                            // outside the cache.
                                                                            if (filetype
                                                                                    .equals("jpg")
                                                                                    && isInCacheDir(WAFileUtil
                                                                                            .wafGetAppCachePath(WAReferAttachmentListActivity.this)
                                                                                            + "jpg_"
                                                                                            + fileid
                                                                                            + ".jpg")) {
                                                                                saveBitmapToCache(
                                                                                        WAFileUtil
                                                                                                .wafGetAppCachePath(WAReferAttachmentListActivity.this)
                                                                                                + "jpg_"
                                                                                                + fileid
                                                                                                + ".jpg",
                                                                                        attachmentBitmap,
                                                                                        100);
                                                                            } else if (filetype
                                                                                    .equals("m4a")
                                                                                    && isInCacheDir(soundPathString
                                                                                            + "m4a_"
                                                                                            + fileid
                                                                                            + ".m4a")) {

                                                                                WAFileUtil
                                                                                        .wafSaveBytesToFile(
                                                                                                attachmentAudioBytes,
                                                                                                soundPathString,
                                                                                                "m4a_"
                                                                                                        + fileid
                                                                                                        + ".m4a");
                                                                            }
                                                                            
                                                                            addFileName(filename,filetype);

                                                                        }

                                                                        amp.add(attachmentAddItem);

                                                                        if (attachmentList
                                                                                .size() > 0
                                                                                && attachmentList
                                                                                .get(0) != null) {
                                                                            amp.addAll(attachmentList
                                                                                    .get(0)
                                                                                    .getItems());
                                                                        }

                                                                        attachmentList
                                                                                .clear();
                                                                        ObjectListGroupData ah = new ObjectListGroupData();
                                                                        ah.setItems(amp);
                                                                        attachmentList
                                                                                .add(ah);

                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // Set only on flag 0, after the rows are merged, so
                                                        // goback reports the change.
                                                        resultType = RESULT_CHANGE;
                                                    }

                                                    if (flag != 0) {
                                                        // 消息处理
                                                        showMsgDialog(desc, false);
                                                    }

                                                }
                                            } else if (action != null
                                                    && "getAttachment"
                                                    .equals(action
                                                            .getActiontype())) {
                                                ResResultVO resResultVO = action
                                                        .getResresulttags();
                                                if (resResultVO != null) {
                                                    int flag = resResultVO
                                                            .getFlag();
                                                    String desc = resResultVO
                                                            .getDesc();
                                                    if (flag == 0) {
                                                        List<ServiceCodeRes> serviceCodeResVOs = resResultVO
                                                                .getServcieCodesRes()
                                                                .getScres();
                                                        for (ServiceCodeRes serviceCodeResVO : serviceCodeResVOs) {
                                                            List list = serviceCodeResVO
                                                                    .getResdata()
                                                                    .getList();
                                                            for (Object object : list) {
                                                                if (object != null) {
                                                                    if (object instanceof AttachmentDetailVO) {
                                                                        AttachmentDetailVO attachmentDetailVO = (AttachmentDetailVO) object;
                                                                        String attachmentcontent = attachmentDetailVO
                                                                                .getAttachmentcontent();
                                                                        // Whole-file fetch: the base64 content is decoded in
                                                                        // memory. When otherFile is false, the bytes are
                                                                        // saved as fileName.fileType and played if the file
                                                                        // then exists. Otherwise they are saved under the
                                                                        // requested fileid and opened in another app.
                                                                        byte[] buffer = Base64.decode(attachmentcontent, Base64.DEFAULT);
                                                                        if(!otherFile)
                                                                        {
                                                                                WAFileUtil
                                                                                        .wafSaveBytesToFile(
                                                                                                buffer,
                                                                                                WAFileUtil
                                                                                                        .wafGetAppCachePath(WAReferAttachmentListActivity.this),
                                                                                                fileName
                                                                                                        + "."
                                                                                                        + fileType);
                                                                                if (isCacheFileExist(WAFileUtil
                                                                                        .wafGetAppCachePath(WAReferAttachmentListActivity.this)
                                                                                        + fileName
                                                                                        + "."
                                                                                        + fileType)) {
                                                                                    alertPlayDialog
                                                                                            .show();
                                                                                    mPlayer.playFile(
                                                                                            WAFileUtil
                                                                                                    .wafGetAppCachePath(WAReferAttachmentListActivity.this),
                                                                                            fileName
                                                                                                    + "."
                                                                                                    + fileType);
                                                                                } else {
                                                                                    toastMsg("未发现该文件");
                                                                                }
                                                                        }
                                                                        else
                                                                        {
                                                                            try {

                                                                                // The name uses wa_fileid from getData's arguments,
                                                                                // but the extension uses the fileType field set by
                                                                                // examineFile.
                                                                                String fName = wa_fileid + "." + fileType;
                                                                                String filePath = WAFileUtil
                                                                                        .wafGetAppCachePath(WAReferAttachmentListActivity.this)
                                                                                        + fName;
                                                                                File f = new File(filePath);
                                                                                f.createNewFile();
                                                                                FileOutputStream fOut = new FileOutputStream(f);
                                                                                try {
                                                                                    fOut.write(buffer);
                                                                                } finally {
                                                                                    fOut.close();
                                                                                }
                                                                                openFileByMime(filePath, fileType);
                                                                            }catch (Exception e){
                                                                                e.printStackTrace();
                                                                                toastMsg("文件保存失败");
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (flag != 0) {
                                                        // 消息处理
                                                        toastMsg(desc);
                                                    }
                                                }
                                            }
                                        }
                                        updateView();
                                    }
                                }
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse voHttpResponse) {
                        // A failure only closes the dialog; the list and the fields stay as they
                        // were.
                        progressDlg.dismiss();
                    }
                });
    }

    /**
     * 组装虚拟对象
     */
    private WAComponentInstancesVO createGetAttachmentListRequestVO(
            String wa_fileid, String extra, String timeStamp,String fileName,
            String content, String bzip) {
        // Builds one WA00028 component with at most one action, chosen by which arguments are
        // null. All null gives getAttachmentList. timeStamp, fileName and content set gives
        // addAttachment. wa_fileid with bzip "delete" gives deleteAttachment, and wa_fileid with
        // bzip "content" gives getAttachment. bzip must be non-null whenever wa_fileid is, since
        // equals is called on it. Any other pattern yields a component with no actions.
        WAComponentInstancesVO requestVO = new WAComponentInstancesVO(); // 虚拟service对象

        List<WAComponentInstanceVO> waciVOs = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO waciVO = new WAComponentInstanceVO(); // 虚拟service组件
        waciVO.setComponentid("WA00028");
        Actions actions = new Actions();
        List<Action> actionAdapterVOs = new ArrayList<Action>();
        if (wa_fileid == null && extra == null && timeStamp == null && fileName == null && content == null
                && bzip == null) {
            /*
             * 附件列表操作
             */
            Action autoTypeAction = new Action(); // 一个服务的虚拟actiontype
            autoTypeAction.setActiontype("getAttachmentList");
            ReqParamsVO reqParamsVO = new ReqParamsVO();
            List<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
            readPreference("GROUP_ID");
            readPreference("USER_ID");

            // The list query is keyed by celluuid alone.
            paramTagVOs.add(new ParamTagVO("cellid", celluuid));

            reqParamsVO.setParamlist(paramTagVOs);
            autoTypeAction.setParamstags(reqParamsVO);
            actionAdapterVOs.add(autoTypeAction);
        }
        if (wa_fileid == null && extra == null && timeStamp != null && fileName != null
                && content != null && bzip == null) {
            /*
             * 新增附件
             */
            Action autoTypeAction = new Action(); // 一个服务的虚拟actiontype
            autoTypeAction.setActiontype("addAttachment");
            ReqParamsVO reqParamsVO = new ReqParamsVO();
            List<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
            // The first upload on a screen without a cell id creates one, so later uploads and
            // list reloads all target the same cell.
            if (celluuid == null) {
                celluuid = UUID.randomUUID().toString();
            }

            paramTagVOs.add(new ParamTagVO("cellid", celluuid));
            // 统一传cellid
            if (intentFrom == INTENT_FROM_HTML) {
                paramTagVOs.add(new ParamTagVO("cardnum", carNum));
            } else if (intentFrom == INTENT_FROM_WORKSHEET) {
                paramTagVOs.add(new ParamTagVO("cardnum", "CRM54"));
            } else if (intentFrom == INTENT_FROM_DISPATCH) {
                paramTagVOs.add(new ParamTagVO("cardnum", "CRM56"));
            } else if (intentFrom == INTENT_FROM_ACTION) {
                paramTagVOs.add(new ParamTagVO("cardnum", "CRM14"));
            } else if (intentFrom == INTENT_FROM_CRMOBJ && "PWorkSummary".equals(classId)) {
                paramTagVOs.add(new ParamTagVO("cardnum", "CRM231"));
            } else {
                paramTagVOs.add(new ParamTagVO("cardnum", ""));
                paramTagVOs.add(new ParamTagVO("classid", classId));
            }

            // timeStamp only selects this branch and is not sent. The request carries the file
            // name, the base64 content and bzip "false".
            paramTagVOs.add(new ParamTagVO("filename", fileName));
            paramTagVOs.add(new ParamTagVO("content", content));
            paramTagVOs.add(new ParamTagVO("bzip", "false"));

            reqParamsVO.setParamlist(paramTagVOs);
            autoTypeAction.setParamstags(reqParamsVO);
            actionAdapterVOs.add(autoTypeAction);
        }
        if (wa_fileid != null && extra == null && timeStamp == null && fileName == null && content == null
                && bzip.equals(ATTACHMENT_DELETE)) {
            /*
             * 删除附件
             */
            Action autoTypeAction = new Action(); // 一个服务的虚拟actiontype
            autoTypeAction.setActiontype("deleteAttachment");
            ReqParamsVO reqParamsVO = new ReqParamsVO();
            List<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();

            paramTagVOs.add(new ParamTagVO("fileid", wa_fileid));
            reqParamsVO.setParamlist(paramTagVOs);
            autoTypeAction.setParamstags(reqParamsVO);
            actionAdapterVOs.add(autoTypeAction);
        }
        if (wa_fileid != null && extra == null && timeStamp == null && fileName == null && content == null
                && bzip.equals(ATTACHMENT_CONTENT)) {
            /*
             * 查看附件 流形式
             */
            Action autoTypeAction = new Action(); // 一个服务的虚拟actiontype
            autoTypeAction.setActiontype("getAttachment");
            ReqParamsVO reqParamsVO = new ReqParamsVO();
            List<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();

            paramTagVOs.add(new ParamTagVO("fileid", wa_fileid));
            reqParamsVO.setParamlist(paramTagVOs);
            autoTypeAction.setParamstags(reqParamsVO);
            actionAdapterVOs.add(autoTypeAction);
        }
        actions.setActions(actionAdapterVOs); // 为service添加action
        waciVO.setActions(actions);
        waciVOs.add(waciVO);
        requestVO.setWaci(waciVOs); // 为vo添加虚拟service对象

        return requestVO;
    }

    /**
     * attachmentList.size counts groups, not rows, so once a group exists the list stays visible
     * even after its last row is deleted. A new adapter is created on every call, and
     * addAttachment and showFileChooser read its count.
     */
    private void updateView() {
        if (attachmentList.size() == 0) {
            attachmentListView.setVisibility(View.GONE);
            attachmentlist_listview_nodata.setVisibility(View.VISIBLE);
        } else {
            attachmentListView.setVisibility(View.VISIBLE);
            attachmentlist_listview_nodata.setVisibility(View.GONE);
            adapter = new AttachmentListAdapter(this, attachmentList);
            attachmentListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            Log.println(Log.DEBUG, "ATTACHMENT", "updateView:" + toString());
            Log.println(Log.DEBUG, "ATTACHMENT", attachmentList.get(0).size() + "");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.println(Log.DEBUG, "ATTACHMENT", "ActivityResult:" + toString());
        // Non-OK results, such as a cancelled picker, are ignored.
        if (resultCode == RESULT_OK) {
            // 56 is the album selector's request code from addAttachment. The selected paths and
            // the original-image flag start a fresh upload chain at index 0.
            if (requestCode == 56) {
                // 获取返回的图片列表
                    pathList = data
                            .getStringArrayListExtra("select_result");
                isOriginal = data.getBooleanExtra("isOriginal",false);

                if (pathList != null && pathList.size() > 0) {
                    uploadIndex = 0;
                    cycleUpload();

                }

            } else if (requestCode == 36) {
                // Request code 36 is passed on to WACamera.selectResult together with
                // cameraLisener, which then receives the photo.
                camera.selectResult(requestCode, resultCode, data, this,
                        cameraLisener);
            } else if(requestCode == 70){
                // 70 is the file picker's request code from showFileChooser. The returned paths
                // start a fresh file upload chain at index 0.
                mFilePathList = data.getStringArrayListExtra(Constant.RESULT_INFO);
                if (mFilePathList != null && mFilePathList.size() > 0) {
                    uploadFileIndex = 0;
                    cycleFileUpload();
                }
            }
        }

    }

    /*
     * 根据相册路径多次请求 并且更新界面列表
     */
    private void cycleUpload() {
        // Uploads pathList[uploadIndex] and, on success, calls itself for the next path, so images
        // go up one request at a time in selection order. Originals are read whole and
        // base64-encoded. Otherwise ImageUtils.getImageThumbnail2 makes a thumbnail from 768 and
        // 1024, and WAStringUtil encodes it. A read failure on an original stops the chain with a
        // toast.
        String base64String = null;
        if(isOriginal){ //原图
          try {
              File file = new File(pathList.get(uploadIndex));
              byte[] buffer = new byte[(int) file.length()];
              FileInputStream inStream = new FileInputStream(file);
              try {
                  inStream.read(buffer, 0, buffer.length);
              } finally {
                  inStream.close();
              }
              base64String = Base64.encodeToString(buffer,Base64.DEFAULT);
          }catch (Exception e){
              toastMsg("图片报错");
              return;
          }
        }else {
            base64String  =  WAStringUtil.bitmapToBase64(ImageUtils.getImageThumbnail2(pathList.get(uploadIndex),768, 1024));
        }

        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeStamp = sdf.format(d);
        // The formatted time is overwritten with the current epoch milliseconds, so the uploaded
        // name is a millisecond count plus ".jpg".
        timeStamp = System.currentTimeMillis()+"";
        String fileName = timeStamp + ".jpg";

        if (celluuid == null) {
            celluuid = UUID.randomUUID().toString();
        }
        WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
        Action action = requestVO.appendComponent("WA00028").appendAction("addAttachment");
        action.appendParameter("cellid", celluuid);
        if (intentFrom == INTENT_FROM_HTML) {
            action.appendParameter("cardnum", carNum);
        } else if (intentFrom == INTENT_FROM_WORKSHEET) {
            action.appendParameter("cardnum", "CRM54");
        } else if (intentFrom == INTENT_FROM_DISPATCH) {
            action.appendParameter("cardnum", "CRM56");
        } else if (intentFrom == INTENT_FROM_ACTION) {
            action.appendParameter("cardnum", "CRM14");
        } else if (intentFrom == INTENT_FROM_CRMOBJ && "PWorkSummary".equals(classId)) {
            action.appendParameter("cardnum", "CRM231");
        } else {
            action.appendParameter("cardnum", "");
            action.appendParameter("classid", classId);
        }
        action.appendParameter("filename", fileName);
        action.appendParameter("content", base64String);
        action.appendParameter("bzip", "false");
        // Progress reads as position over total, for example the third of five images shows 3/5.
        progressDlg.setMessage("正在上传" + (uploadIndex + 1) + "/"
                + pathList.size() + "张图片");
        progressDlg.show();
        requestVO(WABaseServers.getServerAddress(this)
                        + WABaseServers.SERVER_SERVLET_WA, requestVO,
                new WABaseActivity.OnVORequestedListener() {
                    @Override
                    public void onVORequested(VOHttpResponse voHttpResponse) {
                        WAComponentInstancesVO responseVO = voHttpResponse.getmWAComponentInstancesVO();
                        ResResultVO result = getResResultVOByComponentIdAndActionType(
                                responseVO, "WA00028", "addAttachment");
                        if (result != null) {
                            int flag = result.getFlag();
                            String desc = result.getDesc();
                            if (desc == null) {
                                desc = "";
                            }
                            // Flag 0 advances the chain. After the last image it dismisses the
                            // dialog, reports the count and reloads the list. A non-zero flag
                            // shows the server's description, ends the chain and reloads the list.
                            // The reload's own response then closes the shared dialog.
                            switch (flag) {
                                case 0:
                                    resultType = RESULT_CHANGE;
                                    uploadIndex++;
                                    if (pathList.size() > uploadIndex) {
                                        cycleUpload();
                                    } else {
                                        progressDlg.dismiss();
                                        toastMsg(pathList.size() + "张图片上传成功");
                                        getData(null, null, null, null, null, null);
                                    }
                                    break;
                                default:
                                    toastMsg(desc);
                                    getData(null, null, null, null, null, null);
                                    break;
                            }
                        } else {
                            // A response without an addAttachment result ends the chain without
                            // reloading the list. Earlier successes in the chain have already set
                            // resultType.
                            progressDlg.dismiss();
                            toastMsg("文件过大,连接超时");
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse voHttpResponse) {
                        // A network failure ends the chain and reloads the list, so rows uploaded
                        // before the failure appear.
                        progressDlg.dismiss();
                        toastMsg("网络连接失败");
                        getData(null, null, null, null, null, null);
                    }
                });

    }

    /*
     * 根据文件路径多次请求 并且更新界面列表
     */
    private void cycleFileUpload() {
        // Works like cycleUpload for picker files. The name sent is the last path segment, so
        // "/storage/x/report.pdf" gives "report.pdf". The whole file is read with
        // FileUtils.readFile2bytes and base64-encoded in memory.
        String fileNameNoSir = getFileWithNotsuffixName(mFilePathList.get(uploadFileIndex));
        String filename = mFilePathList.get(uploadFileIndex).substring(mFilePathList.get(uploadFileIndex).lastIndexOf("/") + 1);
        String base64String = Base64.encodeToString(FileUtils.readFile2bytes(mFilePathList.get(uploadFileIndex)), Base64.DEFAULT);

        if (celluuid == null) {
            celluuid = UUID.randomUUID().toString();
        }
        WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
        Action action = requestVO.appendComponent("WA00028").appendAction("addAttachment");
        action.appendParameter("cellid", celluuid);
        if (intentFrom == INTENT_FROM_HTML) {
            action.appendParameter("cardnum", carNum);
        } else if (intentFrom == INTENT_FROM_WORKSHEET) {
            action.appendParameter("cardnum", "CRM54");
        } else if (intentFrom == INTENT_FROM_DISPATCH) {
            action.appendParameter("cardnum", "CRM56");
        } else if (intentFrom == INTENT_FROM_ACTION) {
            action.appendParameter("cardnum", "CRM14");
        } else if (intentFrom == INTENT_FROM_CRMOBJ && "PWorkSummary".equals(classId)) {
            action.appendParameter("cardnum", "CRM231");
        } else {
            action.appendParameter("cardnum", "");
            action.appendParameter("classid", classId);
        }
        action.appendParameter("filename", filename);
        action.appendParameter("content", base64String);
        action.appendParameter("bzip", "false");
        progressDlg.setMessage("正在上传" + (uploadFileIndex + 1) + "/"
                + mFilePathList.size() + "个文件");
        progressDlg.show();
        requestVO(WABaseServers.getServerAddress(this)
                        + WABaseServers.SERVER_SERVLET_WA, requestVO,
                new WABaseActivity.OnVORequestedListener() {
                    @Override
                    public void onVORequested(VOHttpResponse voHttpResponse) {
                        WAComponentInstancesVO responseVO = voHttpResponse.getmWAComponentInstancesVO();
                        ResResultVO result = getResResultVOByComponentIdAndActionType(
                                responseVO, "WA00028", "addAttachment");
                        if (result != null) {
                            int flag = result.getFlag();
                            String desc = result.getDesc();
                            if (desc == null) {
                                desc = "";
                            }
                            switch (flag) {
                                case 0:
                                    resultType = RESULT_CHANGE;
                                    uploadFileIndex++;
                                    if (mFilePathList.size() > uploadFileIndex) {
                                        cycleFileUpload();
                                    } else {
                                        // Before the final dismiss and reload, the method returns
                                        // early if the activity is finishing or destroyed, because
                                        // the last response can arrive after the user has left.
                                        if(WAReferAttachmentListActivity.this.isFinishing() || WAReferAttachmentListActivity.this.isDestroyed()) return;
                                        progressDlg.dismiss();
                                        toastMsg(mFilePathList.size() + "个文件上传成功");
                                        getData(null, null, null, null, null, null);
                                    }
                                    break;
                                default:
                                    toastMsg(desc);
                                    getData(null, null, null, null, null, null);
                                    break;
                            }
                        } else {
                            // Unlike the album chain, a missing result here still reloads the
                            // list.
                            progressDlg.dismiss();
                            toastMsg("文件过大,连接超时");
                            getData(null, null, null, null, null, null);

                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse voHttpResponse) {
                        progressDlg.dismiss();
                        toastMsg("网络连接失败");
                        getData(null, null, null, null, null, null);
                    }
                });

    }

    /**
     * Returns the text between the last "/" and the last ".", so "/a/b/report.pdf" gives "report".
     * It returns "" when either character is missing, or when the last dot comes before the last
     * slash, as in "/a.b/report".
     */
    public String getFileWithNotsuffixName(String fileName) {
        int lastF = fileName.lastIndexOf("/");
        int fromFirstP = fileName.lastIndexOf(".");
        String fwn = "";
        if (lastF != -1 && fromFirstP != -1 && lastF < fromFirstP) {
            fwn = fileName.substring(lastF + 1, fromFirstP);
        }
        return fwn;
    }

    /**
     * 初始化录音事件
     */
    private void initRecordAction() {
        // Builds the non-cancelable recording dialog around recorderView; its button stops the
        // recorder and closes the dialog. In this class the dialog is shown only when the recorder
        // calls unSupportRecode with caution set to true.
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setView(recorderView);
        adb.setCancelable(false);
        alertRecordDialog = adb.create();
        endRecordBtn = (Button) recorderView
                .findViewById(R.id.action_recorder_button);
        endRecordBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRecorder.stopRecode();
                alertRecordDialog.dismiss();
            }
        });

        textRecordViewTime = (TextView) recorderView
                .findViewById(R.id.action_recorder_title);

        recoderLisener = new WAAudioRecoder.WARecoderLisener() {

            @Override
            public void onTimeRemain(int time) {
                // Shows the remaining seconds reported by the recorder in the dialog title.
                textRecordViewTime.setText("剩余时间:" + time + "秒");
            }

            @Override
            public void onRecodeEnd(byte[] buffer) {
                if (alertRecordDialog != null && alertRecordDialog.isShowing()) {
                    alertRecordDialog.dismiss();
                }
                Date d = new Date();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String timeStamp = sdf.format(d);
                attachmentAudioBytes = buffer;
                String fileName = timeStamp + ".m4a";
                String base64String = Base64.encodeToString(buffer,Base64.DEFAULT);
                getData(null, null, timeStamp, fileName, base64String,
                        null);
            }

            @Override
            public void onRecodeError(WAAudioRecoder.WARecodeInfo info) {

            }

            @Override
            public void unSupportRecode(boolean caution) {
                // With caution set to true, the recording dialog opens. With false, the recorder
                // is stopped and a toast says the device cannot record.
                if (caution) {
                    alertRecordDialog.show();
                } else {
                    mRecorder.stopRecode();
                    toastMsg("此设备不支持录音");
                }

            }
        };
        // Created last, because the constructor takes recoderLisener, which must already exist.
        // The other argument is 90.
        mRecorder = new WAAudioRecoder(this, 90, recoderLisener);
    }

    /**
     * 初始化录音播放事件
     */
    private void initPlayAudio() {
        // Builds the non-cancelable playback dialog around playView. Its button, looked up by the
        // id action_recorder_button inside playView, stops playback and closes the dialog.
        // examineFile, getAttachment and the whole-file response show the dialog just before
        // calling mPlayer.playFile.
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setView(playView);
        adb.setCancelable(false);
        alertPlayDialog = adb.create();
        cancelButton = (Button) playView
                .findViewById(R.id.action_recorder_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPlayer.stopPlay();
                alertPlayDialog.dismiss();
            }
        });

        textPlayViewTime = (TextView) playView
                .findViewById(R.id.action_player_title);

        playLisener = new WAAudioPlayer.WAAudioPlayLisener() {

            @Override
            public void onTimeRemain(int time) {
                textPlayViewTime.setText("剩余时间:" + time + "秒");
            }

            @Override
            public void onPlayEnd() {
                // At the end of playback the dialog is closed and a finished notice is shown.
                alertPlayDialog.dismiss();
                MADialog.show("播放结束", WAReferAttachmentListActivity.this);
            }

            @Override
            public void onPlayError(WAAudioPlayer.WAAudioPlayInfo info) {

            }
        };

        // Created after playLisener exists, because the constructor takes the listener.
        mPlayer = new WAAudioPlayer(playLisener);
    }


    /**
     * 将bitmap保存到文件中
     */
    private static void saveBitmapToCache(String fileName, Bitmap bitmap,
                                          int quality) {
        // Compresses the bitmap as JPEG at the given quality (the caller passes 100) into the
        // named file. Any exception, including one from a null bitmap, is only printed, so the
        // caller gets no signal that the write failed.
        File file = new File(fileName);
        try {
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查本地缓存文件是否存在
     */
    private boolean isCacheFileExist(String fileName) {
        // Tests existence only, not size; callers that need a complete file also use
        // MAFileManager.checkFileValid.
        File file = new File(fileName);
        if (!file.exists()) {
            return false;
        }
        return true;
    }

    /**
     * 检查路径是否位于缓存目录内
     */
    private boolean isInCacheDir(String path) {
        // Compares canonical paths, which resolve ".." and symbolic links. The target must start
        // with the cache directory plus a separator, so ".../cache2/f" does not match ".../cache".
        // For example, with base "/d/cache", "/d/cache/../f.jpg" becomes "/d/f.jpg" and is
        // rejected. Any IOException counts as outside.
        try {
            String base = new File(WAFileUtil.wafGetAppCachePath(this)).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * showSubMenu builds a new menu list and popup on every tap of the add action.
     */
    private ArrayList<WAMenuItem> firstListMenu;
    private WAPoupWindowMenu wapopupWindowMenu;

    /**
     * Only add and edit modes inflate the add menu. The finally block then forces action_add to
     * always show in the action bar. The finally block runs after the return value is computed and
     * on the exception path too, and it relies on the inflate having put action_add into the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            switch (intentType) {
                case INTENT_TYPE_CHECK:
                    break;
                case INTENT_TYPE_ADD:
                case INTENT_TYPE_EDIT:
                    MenuInflater menuInflater = getMenuInflater();
                    menuInflater.inflate(R.menu.addobject_menu, menu);
                    break;
                default:
                    break;
            }

            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            return super.onCreateOptionsMenu(menu);
        } finally {
            switch (intentType) {
                case INTENT_TYPE_CHECK:
                    break;
                case INTENT_TYPE_ADD:
                case INTENT_TYPE_EDIT:
                    MenuItem item = menu.findItem(R.id.action_add);
                    MenuItemCompat.setShowAsAction(item,
                            MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            // This limit counts fileNames entries. addAttachment checks again against the
            // adapter's row count.
            if (fileNames.size()>= 10){
                toastMsg("最多只支持10个附件");
                return true;
            }else {
                showSubMenu(mContext, item);
                return true;
            }
        }
        // The action-bar up button goes through goback, like the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            goback();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSubMenu(Context mContext, MenuItem item) {
        // Menu items are photo, album, recording and file chooser; album and recording are left
        // out when onlyFromCamera is set. Positions are then 0 for photo and 1 for file chooser,
        // so position 1 maps to addAttachment type 3. Otherwise the position passes through
        // unchanged. Any exception while building or showing the popup is swallowed.
        try {
            firstListMenu = new ArrayList<WAMenuItem>();// 存放一级菜单容器
            // 一级菜单控件
            firstListMenu.add(new WAMenuItem(getResources().getString(
                    R.string.takephoto), false, false));

            if (!onlyFromCamera) {
                firstListMenu.add(new WAMenuItem(getResources().getString(
                        R.string.album), false, false));
                firstListMenu.add(new WAMenuItem(getResources().getString(
                        R.string.recording), false, false));
            }
            firstListMenu.add(new WAMenuItem(getResources().getString(
                    R.string.choosefile), false, false));
            // 用于展示的菜单
            wapopupWindowMenu = new WAPoupWindowMenu(mContext, firstListMenu,
                    false, false);
            wapopupWindowMenu
                    .setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {

                        @Override
                        public void clickMenuItemSelected(int position) {
                            addAttachment(onlyFromCamera && position == 1 ? 3 : position);
                        }

                        @Override
                        public void clickMenuItemPre() {
                        }

                        @Override
                        public void clickMenuItemNext(int position) {
                        }
                    });
            // The popup drops down from the top view with no offset.
            wapopupWindowMenu.showAsDropDown(objectdetail_top_view, 0, 0);
        } catch (Exception e) {
        }
    }

    /**
     * 使用外部程序打开其他文档
     */
    private void openFileByMime(String fullName, String type) {
        // Builds an ACTION_VIEW intent with a Uri from FileUtils.getFileUri and read permission
        // granted to the receiving app. It starts the intent only if some activity resolves it.
        // Otherwise it shows the unzip hint for compressed types or the generic cannot-open toast.
        Intent intent = new Intent();
        /* 设置intent的Action属性 */
        intent.setAction(Intent.ACTION_VIEW);

        Uri uri = FileUtils.getFileUri(mContext, new File(fullName));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, getMIMEType(type));

        List<ResolveInfo> reList = getPackageManager().queryIntentActivities(intent,0);
        if(reList.size() == 0){
            if (isCompressType(type)) {
                toastMsg("请安装解压软件后再尝试打开。");
            } else {
                toastMsg("手机无法打开该文件，请到PC端查看。");
            }
            return ;
        }
        startActivity(intent);
    }

    /**
     * Splits on the literal "{##}" (the braces are escaped for the regex) and returns the second
     * piece, so "a.jpg;b.m4a{##}abc-123" gives "abc-123". Empty input, or text without the
     * separator, gives null.
     */
    private String getCellId(String waifiledvalue) {
        String cellId = null;
        if (!TextUtils.isEmpty(waifiledvalue)) {
            String[] split = waifiledvalue.split("\\{##\\}");
            if (split != null && split.length > 1) {
                cellId = split[1];
            }
        }
        return cellId;
    }

    private void deleteFileName(String fileName,String filetype) {
        // Builds the "name.type" text to look for in fileNames. The loop breaks right after a
        // removal, so the iterator is never advanced over a list that has changed.
        StringBuffer buffer = new StringBuffer();
        buffer.append(fileName).append(".").append(filetype);
        String newName = buffer.toString();
        Iterator<String> iteratorNames = fileNames.iterator();
        while(iteratorNames.hasNext()){
            String next = iteratorNames.next();
            if(newName.equals(next)){
                fileNames.remove(fileName);
                break;
            }
        }
    }

    private void addFileName(String fileName,String filetype) {
        // Appends "name.type", so "photo" and "jpg" give "photo.jpg". Duplicates are kept, so two
        // same-named files count as two entries toward the limit of 10.
        StringBuffer buffer = new StringBuffer();
        buffer.append(fileName).append(".").append(filetype);

        fileNames.add(buffer.toString());
    }

    private String createCellid() {
        // Joins fileNames with ";" and keeps at most the first 24 characters, then appends "{##}"
        // and celluuid, the form that getCellId parses back. ["a.jpg", "b.m4a"] gives
        // "a.jpg;b.m4a{##}" plus celluuid. Longer lists are cut mid-name at 24 characters, but the
        // uuid part is never truncated.
        StringBuffer buffer = new StringBuffer();
        for(int i =0;i<fileNames.size();i++) {
            if(i == fileNames.size() - 1) {
                buffer.append(fileNames.get(i));
            }else {
                buffer.append(fileNames.get(i));
                buffer.append(";");
            }
        }
        if(buffer.length() >= 24) {
            buffer.delete(24,buffer.length());
        }
        buffer.append("{##}");
        buffer.append(celluuid);
        return buffer.toString();
    }

    private void goback() {
        // Unchanged sessions return RESULT_NORMAL with no data. After a change, worksheet,
        // dispatch, action, audit and CRM-object sources get a ReferenceSelResultVO. HTML sources
        // get the cell text under INTENT_CELLID, and other sources get RESULT_CHANGE with an empty
        // intent. The activity finishes in every case.
        if (resultType == RESULT_NORMAL) {
            setResult(RESULT_NORMAL);
        } else if (resultType == RESULT_CHANGE) {
            Intent inte = new Intent();
            if (intentFrom == INTENT_FROM_WORKSHEET || intentFrom == INTENT_FROM_DISPATCH
                    || intentFrom == INTENT_FROM_ACTION || intentFrom == INTENT_FROM_AUDIT || intentFrom == INTENT_FROM_CRMOBJ) {
                // The new value is written into the caller-supplied mReferenceSelVO first. The
                // ids, row position and field name are then copied into the result.
                mReferenceSelVO.waiFiledValue = createCellid();
                ReferenceSelResultVO referenceSelResultVO = new ReferenceSelResultVO();
                referenceSelResultVO.waiIsConfirm = true;
                referenceSelResultVO.waiSelItemIdStr = mReferenceSelVO.waiReferIdStr;
                referenceSelResultVO.waiSelItemValueStr = mReferenceSelVO.waiFiledValue;
                referenceSelResultVO.waiReferRowGroup = mReferenceSelVO.waiReferRowGroup;
                referenceSelResultVO.waiReferRowRow = mReferenceSelVO.waiReferRowRow;
                referenceSelResultVO.filedName = mReferenceSelVO.waiFiledName;
                inte.putExtra(INTENT_REFRENCESELVO, referenceSelResultVO);
            } else if (intentFrom == INTENT_FROM_HTML) {
                inte.putExtra(INTENT_CELLID, createCellid());
            }
            setResult(RESULT_CHANGE, inte);
        }
        finish();
    }

}
