/*
 * Lets the user edit an existing action record: a form of detail rows, up to three image
 * attachments (slots 0 to 2) and one audio attachment (position 3), with each attachment change
 * sent to the server as soon as it is made. onCreate first builds prefixName from the action id
 * and the logged-in user, group and server, because initZeroData derives every temporary file path
 * from it; it then sets up the row manager, the views and the listeners, and loads data from a
 * local draft or from the server. Image state lives in parallel arrays indexed by slot, and audio
 * state lives in audioStatus, audioFileid and the paths. audioJobStatus is shared by the recording
 * handler, playback and the lifecycle callbacks, and guards which of them may run. On leaving, a
 * changed form is cached as a draft together with a media JSON preference, and wafLoadData
 * restores both on the next open.
 */
package wa.android.moblieservicestaffaction.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinemex.u8ma.utils.FileUtils;

import io.reactivex.functions.Consumer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nc.vo.wa.component.common.AttachmentDetailVO;
import nc.vo.wa.component.routine.ActionEditDetailVO;
import nc.vo.wa.component.routine.AttachStruct;
import nc.vo.wa.component.routine.AttachStructList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceMultiSelectActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.dynamicobject.objectattachment.WAReferAttachmentListActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.framework.WARowItemRelateHandler;
import wa.android.common.framework.wahttprequest.WAHTTPRequestHandler;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.utils.ImageUtils;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WALogUtil;
import wa.android.common.utils.WAStringUtil;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.constants.WADynamicReferType;
import wa.android.constants.WAPreferences;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.ui.photoview.OnBaiduLocationForGPS;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

/**
 * Implements OnClickListener so that onClick can route the title bar's left and right buttons to
 * finishActivity and editSubmitActionDetail.
 */
public class ActionEditActivity extends BaseActivity implements OnClickListener {
    /**
     * Set to this activity in onCreate; used later where a Context is needed outside the
     * activity's own methods, such as building the camera file URI and the draft save path.
     */
    Context context = null;
    private MenuItem item;
    private MenuItem item2;
    /**
     * One dialog shared by every server request in this class. Callers set its message before
     * show(), and every request callback dismisses it on both the success and the failure path.
     */
    private ProgressDialog progressDlg;
    // 状态变量
    private boolean mediaEdited = false;

    /**
     * Action id taken from the intent extra "actionid". It is appended to prefixName and saveName,
     * so each edited action gets its own draft files and cache entry.
     */
    private String waiActionID = "";
    /**
     * Grows in onCreate to "ActionEditActivity" + action id + "_" + a unique string built from
     * user, group and server. Every temporary image and audio path and the media preference key
     * include it, so drafts from different actions or logins do not overwrite each other.
     */
    private String prefixName = "ActionEditActivity";
    /**
     * Cache file name for the row-item draft and the saved request context, made per action by
     * appending the action id in onCreate.
     */
    private String saveName = "ActionEditActivity.data";
    private static final String savePath = "StaffActionEdit";
    private static final String voKey = "actioneditdetail";
    /**
     * JSON snapshot of the detail rows, refreshed by every updateDetailRowView. finishActivity
     * compares the current rows against it to decide whether the form was changed.
     */
    private String waiVoJson = "";
    /**
     * Becomes true only after a successful submit. finishActivity reports it to the caller as the
     * "needReload" extra.
     */
    private boolean waiIsNeedReload = false;
    /**
     * Set when a reference selection (result code 1) is written into a row. That path re-renders
     * the rows, which also refreshes waiVoJson, so this flag is what still marks the form as
     * changed when finishing.
     */
    private boolean attachmentEdit = false;

    // 图片
    static final int IMAGE_NUMBER = 3;

    /**
     * Slot states. NONE shows the add icon; LOCAL means the image was uploaded from this device
     * and its big file exists locally; REMOTE means only the server copy and a local thumbnail
     * exist. These numbers are stored in the media JSON draft, so changing them makes older drafts
     * read differently.
     */
    static final int IMAGE_STATUS_NONE = 0;
    static final int IMAGE_STATUS_LOCAL = 1;
    static final int IMAGE_STATUS_REMOTE = 2;
    // 录音
    static final int AUDIO_POS = 3;

    /**
     * Audio states. Unlike the image constants, REMOTE is 1 and LOCAL is 2. They are also
     * persisted in the media JSON, and updateAudioIcon treats every value other than NONE as "has
     * audio".
     */
    static final int AUDIO_STATUS_NONE = 0;
    static final int AUDIO_STATUS_REMOTE = 1;
    static final int AUDIO_STATUS_LOCAL = 2;

    // 图片操作
    private View[] attachmentImageView;
    /**
     * Thumbnails shown in the three slots, filled from server data, from a cached small file, or
     * from a freshly uploaded image; null for empty slots.
     */
    private Bitmap[] imageSmallPicture; // 所有小图片
    /**
     * Fixed per-slot paths set in initZeroData. The big file exists only for LOCAL slots; the
     * small file is written for both LOCAL and REMOTE slots and is what a restored draft reloads.
     */
    private String[] imageBigPicturePath; // 所有附件的大图片路径
    private String[] imageSmallPicturePath; // 所有附件的小图片路径
    /**
     * Staging file for the image being added; the camera writes here and gallery images are shrunk
     * into it. When the preview returns isOrigin it is replaced by the picked file's own path.
     */
    private String imageNewBigPicturePath; // （新）附件的大图片路径
    /**
     * Name and mark of the staged image. They are copied into the slot arrays only after the
     * server accepts the upload.
     */
    private String imageNewName;
    private String imageNewMark;

    /**
     * Per-slot state, one of the IMAGE_STATUS values, checked by the icon, preview, draft and
     * file-check code.
     */
    private int[] imageStatus; // 图文件的状态
    /**
     * Server file id per slot; used for preview of remote images and as the attachid when
     * deleting.
     */
    private String[] imageFileId; // 所有图文的id
    private String[] imageName; // 图片文件的名称
    private String[] imageMark; // 图片标识（拍照或相册）
    /**
     * Slot currently being filled. Set from the tapped view's tag, may be overridden by the
     * preview result's "filepos", and sent as the upload position.
     */
    private int imageNewFilepos; // 图片pos

    // 录音操作

    private View attachmentAudioView;
    /**
     * Created fresh for each playback and recording, then set to null after release, so code that
     * touches them must expect null outside an active job.
     */
    private MediaPlayer mPlayer;
    private MediaRecorder mRecorder;
    /**
     * Persistent local copy of the audio in the app file directory. A download or a successful
     * upload places the audio here, and playFile plays it; finishActivity deletes it when nothing
     * was edited.
     */
    private String audioFilepath; // 播放的音频文件路径
    /**
     * Output of merging the recorded segments, in the cache directory. addActionAudio uploads it
     * and copies it to audioFilepath only after the server accepts it.
     */
    private String audioNewPath; // 保存的音频文件路径
    /**
     * Segment files are named prefix + index + ".m4a", so a recording paused twice leaves
     * part0.m4a, part1.m4a and part2.m4a in the cache directory.
     */
    private String audioPrefix; // 音频文件前缀

    /**
     * Number of segments started in the current recording. It is incremented right after each
     * segment's output file is chosen, and mergeM4A reads segments 0 to audioPartNumber - 1.
     */
    private int audioPartNumber; // 当前录制的分片数目
    private String audioFileid;

    /**
     * State machine for audio work. Recording moves IDLE to RECORDING (message 2), to PAUSE_RECORD
     * (message 3), back to RECORDING (message 4), and to IDLE when finished; playback moves IDLE
     * to PLAYING, to PAUSE_PLAY in onPause, and back in onResume.
     */
    private int audioJobStatus; // 当前的工作状态

    static final int AUDIOJOB_STATUS_IDLE = 0;
    static final int AUDIOJOB_STATUS_RECORDING = 1;
    static final int AUDIOJOB_STATUS_PLAYING = 2;
    static final int AUDIOJOB_STATUS_PAUSE_PLAY = 3;
    static final int AUDIOJOB_STATUS_PAUSE_RECORD = 4;

    /**
     * One of the AUDIO_STATUS values; it selects between the record and play icons and whether
     * playback reads the local file or downloads first.
     */
    private int audioStatus; // 本地音文件的状态

    // 点击监听器
    private OnClickListener imageAddListener;
    private OnClickListener imageViewListener;
    private OnClickListener imageDeleteListener;
    private OnClickListener audioRecordListener;
    private OnClickListener audioDeleteListener;
    private OnClickListener audioPlayListener;
    /**
     * timer posts the one-second recording countdown ticks; playerTimer posts the playback
     * countdown ticks. Both are cancelled when their job ends.
     */
    private Timer timer;
    private Timer playerTimer;
    /**
     * Runs every recording step on the main thread. Message 1 is a countdown tick, 2 starts a
     * recording, 3 pauses it, and 4 resumes it in a new segment.
     */
    private Handler audioRecordHandler;
    /**
     * Keeps the screen dimly on while recording. It is acquired on each start or resume and
     * released on pause, on the time limit and on the finish buttons.
     */
    private PowerManager.WakeLock audioWakeLock;

    /**
     * Sent as "imgmark" with an image upload to tell the server whether the picture came from the
     * camera or the gallery.
     */
    static final String IMAGEMARK_FROMCAMERA = "0"; // 拍照
    static final String IMAGEMARK_FROMGALLERY = "1";// 相册
    /**
     * Request codes for the picker step. Their results open ActionPreviewPictureActivity, which
     * answers with FROM_PREVIEW_CAMERA or FROM_PREVIEW_ALBUM before any upload starts.
     */
    static final int REQCODE_CAMERA = 301; // 调用相机
    static final int REQCODE_CONTENT = 302; // 调用相册
    // 小图宽高，大图宽高
    static final int smallWidth = 70;
    static final int smallHeight = 70;
    static final int bigWidth = 768;
    static final int bigHeight = 1024;
    private static final int FROM_PREVIEW_CAMERA = 401;
    private static final int FROM_PREVIEW_ALBUM = 402;
    /**
     * The rendered form, the row data behind it, and the manager that renders, validates,
     * serializes and caches that data.
     */
    private WADetailView detailView;
    private WARowItemParseVO detailRowItemVO;
    private WARowItemManager waDetailRowItemManger;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.actionedit));
        actionBar.showUpButton(true);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu, gives the main item the confirm icon and hides the second item. The
        // finally block runs on both paths and ends by clearing both fields, so later code cannot
        // use item or item2.
        try {
            getMenuInflater().inflate(R.menu.actionbar_menu_service, menu);
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            return super.onCreateOptionsMenu(menu);
        } finally {
            this.item = menu.findItem(R.id.action_menulist_service);
            this.item.setIcon(R.drawable.action_icon_confirm);
            this.item2 = menu.findItem(R.id.action_menulist2);
            this.item2.setVisible(false);
            if (this.item != null) {
                this.item = null;
            }

            if (this.item2 != null) {
                this.item2 = null;
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();
        if (item.getOrder() == 100) {
        } else if (item.getOrder() == 200) {
            saveActionAdd();
        } else if (item.getOrder() == 0) {// 左上角返回
            // finishActivity caches a draft if needed, sets the result for the caller and finishes
            // the activity.
            finishActivity();
            finish();
        }
        return true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Any exception from the base configuration handling is swallowed, so a failure there does
        // not end the screen.
        try {
            super.onConfigurationChanged(newConfig);
        } catch (Exception ex) {
        }
    }

    // 在Activity不可视时暂停录音或播放
    protected void onPause() {
        // Playback is paused and marked PAUSE_PLAY so that onResume can restart it. A running
        // recording is paused through handler message 3, which ends the current segment; the next
        // segment starts only when the user taps the continue button.
        super.onPause();
        if (audioJobStatus != AUDIOJOB_STATUS_IDLE) {
            if (AUDIOJOB_STATUS_PLAYING == audioJobStatus) {
                // 停止播放
                audioJobStatus = AUDIOJOB_STATUS_PAUSE_PLAY;
                try {
                    mPlayer.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (AUDIOJOB_STATUS_RECORDING == audioJobStatus) {
                // 停止录音部分

                try {
                    // The pause goes through the handler so that all recording steps share one
                    // place and one thread. sendMessage only queues it, so it runs after onPause
                    // has returned.
                    Message msg = new Message();
                    msg.what = 3;
                    audioRecordHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    // 在activity可视时恢复播放
    protected void onResume() {
        super.onResume();
        // Only playback is resumed automatically. A recording paused in onPause stays in
        // PAUSE_RECORD until the user taps the continue button.
        if (audioJobStatus != AUDIOJOB_STATUS_IDLE) {
            if (AUDIOJOB_STATUS_PAUSE_PLAY == audioJobStatus) {
                // 继续播放
                audioJobStatus = AUDIOJOB_STATUS_PLAYING;
                try {
                    mPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void onStop() {
        super.onStop();
        Log.v("SMPS", "onStop()");
    }

    protected void onDestroy() {
        super.onDestroy();
        Log.v("SMPS", "onDestroy()");
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The call order below matters: prefixName must be complete before initZeroData builds the
        // file paths, the row manager must exist before wafLoadData reads the cache, and initView
        // must have created the media slots before any load can update them.
        super.onCreate(savedInstanceState);
        context = this;
        try {
            // getStringExtra returns null rather than throwing when the extra is missing, so the
            // catch only covers unexpected failures. A null id is appended below as the text
            // "null".
            waiActionID = this.getIntent().getStringExtra("actionid");
        } catch (Exception e) {
            waiActionID = "";
        }
        prefixName += waiActionID;
        // The unique string is derived from user id, group id and server address, so two logins
        // editing the same action keep separate drafts.
        String tmpstr = WAStringUtil.wafGetUniqueStr(
				readPreference("USER_ID") +
				readPreference("GROUP_ID") +
				readPreference("SERVER_ADDRESS"));// 用户id为前缀
        // Whitespace and line breaks are stripped because the result goes into file names and
        // preference keys.
        tmpstr = tmpstr.trim().replace("\r", "").replace("\n", "");
        prefixName += "_" + tmpstr;
        saveName += waiActionID;
        // 申请锁屏权限
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created up front; the recording handler creates it again only if it is null.
        audioWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "wa.u8.crm");
        // 初始化媒体数据
        initZeroData();
        // 初始化rowitemManger
        wafInitRowItemManager();
        // 初始化控件
        initView();
        // 初始化媒体点击监听器
        initMediaListener();
        // 加载数据
        wafLoadData();
    }


    /*
     * 初始化零值对象
     */
    private void initZeroData() {
        // Clears mediaEdited and sets every media field to empty. The slot paths are built here
        // from prefixName, for example wafSdDir + "big" + prefixName + "2" + ".jpg" for slot 2, so
        // this must run after onCreate has finished building prefixName.
        mediaEdited = false;
        // 音频
        Context mContext = ActionEditActivity.this;
        // 获得SD卡路径
        String wafSdDir = WAFileUtil.wafGetAppFilePath(mContext);
        audioFileid = "";
        // Segment files and the merged file go to the cache directory, while audioFilepath and the
        // slot images go to the app file directory, which is where a draft expects to find them
        // again.
        audioPrefix = getCacheDir().getAbsolutePath() + "/part";
        // 当前的音频文件
        audioFilepath = wafSdDir + "tmp" + prefixName + ".m4a";
        audioNewPath = getCacheDir().getAbsolutePath() + "/new" + prefixName + ".m4a";
        audioStatus = AUDIO_STATUS_NONE;
        audioJobStatus = AUDIOJOB_STATUS_IDLE;
        audioPartNumber = 0;

        // 图片
        imageStatus = new int[IMAGE_NUMBER];
        imageFileId = new String[IMAGE_NUMBER];
        imageName = new String[IMAGE_NUMBER];
        imageMark = new String[IMAGE_NUMBER];
        imageBigPicturePath = new String[IMAGE_NUMBER];
        imageSmallPicturePath = new String[IMAGE_NUMBER];
        imageSmallPicture = new Bitmap[IMAGE_NUMBER];
        for (int i = 0; i < IMAGE_NUMBER; i++) {
            imageStatus[i] = IMAGE_STATUS_NONE;
            imageFileId[i] = "";
            imageName[i] = "";
            imageMark[i] = "";
            imageBigPicturePath[i] = wafSdDir + "big" + prefixName + i + ".jpg";
            imageSmallPicturePath[i] = wafSdDir + "small" + prefixName + i + ".jpg";
            imageSmallPicture[i] = null;
        }
        imageNewName = "";
        imageNewMark = "";
        // Single staging file for the image being added; only one add can be in progress at a
        // time.
        imageNewBigPicturePath = getCacheDir().getAbsolutePath() + "/new" + prefixName + ".jpg";
        imageNewFilepos = 0;
    }

    private void wafInitRowItemManager() {
        // The manager is created only once. Its listener turns a tap on a reference row into a
        // picker launch, passing the row's group and row index so that the chosen value can be
        // written back into the same cell.
        if (waDetailRowItemManger == null) {
            waDetailRowItemManger = new WARowItemManager(this);
            waDetailRowItemManger.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {

                @Override
                public void onReferRowClick(final String waiReferIdStr, final String waiReferActionTypeStr,
                                            final String waiReferMarkStr, final String waiReferNameStr,
                                            final String waiReferTitleStr, final TWARowItemIndexPath path,
                                            final String waiReferModeStr, final String waiFiledName, final String waiFiledValue, final String waiCellCheckType) {
                    // The field name, current value and check type travel with the request so the
                    // picker can preselect the current value and the result can be applied to the
                    // right field.
                    ReferenceSelVO selVO = new ReferenceSelVO();
                    selVO.waiReferIsHaveSearchBarB = false;
                    selVO.waiReferIsMutiSectionB = false;
                    selVO.waiReferMarkStr = waiReferMarkStr;
                    selVO.waiReferIdStr = waiReferIdStr;
                    selVO.waiReferRowGroup = path.waGroupIndex;
                    selVO.waiReferRowRow = path.waRowIndex;
                    selVO.waiCellCheckType = waiCellCheckType;
                    selVO.waiFiledName = waiFiledName;
                    selVO.waiFiledValue = waiFiledValue;
                    // Customer rows open a customer picker loaded by class name. If that class is
                    // not present, the stack trace is printed and the tap does nothing else.
                    if ("getCustomerReferList".equalsIgnoreCase(waiReferActionTypeStr) || "getAllCustomerReferList".equals(waiReferActionTypeStr)) {
                        // 客户
                        selVO.waiReferTitleStr = getResources().getString(R.string.cratteedit_selectcustom);
                        selVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT;
                        selVO.waiReferConponetIdStr = "WA00013";
                        selVO.waiReferIsHaveSearchBarB = true;
                        try {
                            Class clazz = Class.forName("wa.android.customer.customerRefer.CustomerMainReferSelActivity");
                            Intent intent = new Intent();
                            intent.setClass(getBaseContext(), clazz);
                            intent.putExtra("cusrefer.paramkey", selVO);
                            // All reference pickers start with request code 0; onActivityResult
                            // routes their answers by result code (1, 34 or 37), not by request
                            // code.
                            startActivityForResult(intent, 0);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else if ("getAttachFile".equals(waiReferActionTypeStr)) {
                        // 选择附件
                        gotoAttachmentList(selVO);
                    } else {
                        // Each known reference type sets its own title, action type and component
                        // id. The last three named types reuse the row's own title and action type
                        // and only fix the component id.
                        if ("getCurrencyReferList".equals(waiReferActionTypeStr)) {
                            // 币种
                            selVO.waiReferTitleStr = getResources().getString(
                                    R.string.createedit_selecttitle_currence);
                            selVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCURRENCE_AT;
                            selVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                        } else if ("getJobReferList".equals(waiReferActionTypeStr)) {
                            // 岗位
                            selVO.waiReferTitleStr = getResources().getString(R.string.createedit_selecttitle_job);
                            selVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTJOB_AT;
                            selVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                        } else if ("getHRPersonReferList".equals(waiReferActionTypeStr)) {
                            // 指派人
                            selVO.waiReferIsHaveSearchBarB = true;
                            selVO.waiReferTitleStr = getResources().getString(R.string.createedit_selectassignper);
                            selVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPERSON_AT;
                            selVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                        } else if ("getStatusReferList".equals(waiReferActionTypeStr)) {
                            // 活动状态
                            selVO.waiReferTitleStr = getResources().getString(R.string.createedit_selectstatus);
                            selVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTACTIONSTATUS_AT;
                            selVO.waiReferConponetIdStr = "WACRMREF";
                        } else if ("getDepartmentReferList".equals(waiReferActionTypeStr)) {
                            // 部门
                            selVO.waiReferIsHaveSearchBarB = true;
                            selVO.waiReferTitleStr = getResources().getString(R.string.createedit_selectdepart);
                            selVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPARTMENT_AT;
                            selVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                        } else if ("getContactReferList".equals(waiReferActionTypeStr)) {
                            //联系人
                            selVO.waiReferIsHaveSearchBarB = true;
                            selVO.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectContact);
                            selVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCONTACT_AT;
                            selVO.waiReferIsHaveAddContact = false;
                            selVO.waiReferConponetIdStr = "WA00025";
                        } else if ("getActionReferList".equals(waiReferActionTypeStr)) {
                            //跟进活动
                            selVO.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectAction);
                            selVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTACTION_AT;
                            selVO.waiReferConponetIdStr = "WACRMREF";
                        } else if ("getOppStageReferList".equals(waiReferActionTypeStr)) {
                            //单据
                            selVO.waiReferTitleStr = getResources().getString(R.string.creatteedit_objectAction);
                            selVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_OBJECT_AT;
                            selVO.waiReferConponetIdStr = "WACRMREF";
                        }else if ("getCRMClassReferList".equals(waiReferActionTypeStr)) {
                            //活动分类
                            selVO.waiReferTitleStr = waiReferTitleStr;
                            selVO.waiReferActionTypeStr = waiReferActionTypeStr;
                            selVO.waiReferConponetIdStr = "WACRMREF";
                        }else if ("getObjectActionReferList".equals(waiReferActionTypeStr)) {
                            //单据活动
                            selVO.waiReferTitleStr = waiReferTitleStr;
                            selVO.waiReferActionTypeStr = waiReferActionTypeStr;
                            selVO.waiReferConponetIdStr = "WACRMREF";
                        }else if ("getObjectStageReferList".equals(waiReferActionTypeStr)) {
                            //单据状态
                            selVO.waiReferTitleStr = waiReferTitleStr;
                            selVO.waiReferActionTypeStr = waiReferActionTypeStr;
                            selVO.waiReferConponetIdStr = "WACRMREF";
                        } else {
                            //动态参照模型
                            selVO.waiReferTitleStr = waiReferTitleStr;
                            selVO.waiReferActionTypeStr = waiReferActionTypeStr;
                            selVO.waiReferIsHaveSearchBarB = WADynamicReferType.getIsHaveSearchBar(waiReferActionTypeStr);
                            selVO.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(waiReferActionTypeStr);
                        }

                        Intent selectIntent = new Intent();
                        // Rows in "multirefer" mode open the multi-select picker; every other row,
                        // including a null mode, opens the single-select picker.
                        if (waiReferModeStr != null && "multirefer".equals(waiReferModeStr)) {
                            // 多行参照
                            selectIntent.setClass(ActionEditActivity.this, ReferenceMultiSelectActivity.class);
                        } else {
                            selectIntent.setClass(ActionEditActivity.this, ReferenceSelectActivity.class);
                        }

                        selectIntent.putExtra("reference.paramkey", selVO);

                        // Filter values are collected from related rows of the current form, so a
                        // picker can be limited by values the user has already chosen.
                        HashMap<String, String> filters =
                                WARowItemRelateHandler.parseFiltersToMap(detailRowItemVO, path);

                        //单据活动：为空的filter值替换为-1
                        if ("getObjectActionReferList".equals(waiReferActionTypeStr) && filters != null &&
                                filters.keySet() != null) {
                            Iterator<String> itor = filters.keySet().iterator();
                            String temp;

                            while (itor.hasNext()) {
                                temp = itor.next();
                                if ("".equalsIgnoreCase(filters.get(temp))) {
                                    filters.put(temp, "-1");
                                }
                            }
                        }
                        // The extra is only added when at least one filter exists.
                        if (filters != null && filters.size() > 0) {
                            selectIntent.putExtra("intentParamFilter", filters);
                        }

                        startActivityForResult(selectIntent, 0);
                    }
                }

            });
        }
    }

    private void initView() {
        // Sets the layout, creates the media slot views and the shared progress dialog, and finds
        // the detail view. All of these must exist before wafLoadData or any request callback uses
        // them.
        setContentView(R.layout.activity_action_edit_service);
        // 标题按钮
        initTitle();
        // 图片与录音部分
        initMediaView();

        // 提示等待
        progressDlg = new ProgressDialog(this);
        // The dialog cannot be cancelled, so it blocks the screen until a request callback
        // dismisses it.
        progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
        progressDlg.setIndeterminate(true);
        progressDlg.setCancelable(false);
        detailView = (WADetailView) findViewById(R.id.actionedit_detailview);
    }

    // 初始化媒体部分
    private void initMediaView() {
        // 填入空图片框与录音框
        LinearLayout mediaBar = (LinearLayout) findViewById(R.id.action_media);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Builds three image slots, then one audio slot, all invisible until updateMediaView runs
        // after data arrives.
        attachmentImageView = new View[IMAGE_NUMBER];
        // 将空图片框填入
        for (int i = 0; i < IMAGE_NUMBER; i++) {
            // 加入一个imageview
            // 填入默认图片
            View attachmentView = inflater.inflate(R.layout.layout_action_smallimage_ms, null);
            ImageView imageview = (ImageView) attachmentView.findViewById(R.id.action_smallimage);
            // The slot index is stored as the tag on both the image and its delete icon, because
            // the add, view and delete listeners are shared by all slots and read the tag to find
            // their slot.
            imageview.setTag(i);
            imageview = (ImageView) attachmentView.findViewById(R.id.action_smallimage_delicon);
            imageview.setTag(i);
            // 默认不显示
            attachmentView.setVisibility(View.INVISIBLE);
            attachmentImageView[i] = attachmentView;
            mediaBar.addView(attachmentView);
        }
        // The fourth view, for audio, reuses the image slot layout and gets weight 1 with zero
        // width so that it takes a share of the bar's width.
        View attachmentView = inflater.inflate(R.layout.layout_action_smallimage_ms, null);
        // 默认不显示
        attachmentView.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        lp.width = 0;
        attachmentView.setLayoutParams(lp);
        attachmentAudioView = attachmentView;
        mediaBar.addView(attachmentView);
    }

    private void wafLoadData() {
        // A cached draft for this action takes priority over the server. Without a draft, an empty
        // row container is created and the form is fetched from the server.
        String wafsavepath = WAFileUtil.wafGetAppFilePath(ActionEditActivity.this) + savePath;
        detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(wafsavepath, saveName, voKey);
        if (detailRowItemVO != null) {
            // While the static first-time flag is true the user is asked whether to restore the
            // draft, and this code clears the flag. When it is already false the draft is restored
            // without asking.
            if (WAPreferences.WA_ISACTION_EDIT_FIRST) {
                WAPreferences.WA_ISACTION_EDIT_FIRST = false;
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle(R.string.createedit_havelast)
                        .setPositiveButton(R.string.createedit_ok,
                                new DialogInterface.OnClickListener() {
                                    // Restoring re-renders the cached rows, reloads the saved
                                    // request context under saveName, and rebuilds the media slots
                                    // from the preference that finishActivity wrote.
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // 刷新详情部分
                                        updateDetailRowView();
                                        // 读缓存
                                        WAHTTPRequestHandler Httphandler = WAHTTPRequestHandler.wafShareInstance(ActionEditActivity.this);
                                        Httphandler.wafLoadContext("WACRMACTION", saveName, ActionEditActivity.this);
                                        // 刷新附件部分
                                        String mediaJSON = readPreference("WACRMACTION_" + prefixName + "_media");
                                        if (mediaJSON != null) {
                                            parseMediaJSON(mediaJSON);
                                        }
                                        updateMediaView();
                                    }
                                })
                        .setNegativeButton(R.string.createedit_cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // 清除缓存
                                        waDetailRowItemManger.wafDeleteCacheRowItem(wafsavepath, saveName);
                                        detailRowItemVO.waDetailGroupList.clear();
                                        //重新访问服务端

                                        initData();
                                    }
                                }).show();
            } else {
                updateDetailRowView();
                WAHTTPRequestHandler Httphandler = WAHTTPRequestHandler.wafShareInstance(ActionEditActivity.this);
                Httphandler.wafLoadContext("WACRMACTION", saveName, ActionEditActivity.this);
                // 刷新附件部分
                String mediaJSON = readPreference("WACRMACTION_" + prefixName + "_media");
                if (mediaJSON != null) {
                    parseMediaJSON(mediaJSON);
                }
                updateMediaView();

            }
        } else { // 创建一个新的参数容器
            detailRowItemVO = new WARowItemParseVO();
            initData();
        }
    }

    private void initData() {
        // One request asks for both the editable detail (component WACRMACTION) and the attachment
        // list (component WA00026); the loop below handles each component's part of the response
        // on its own.
        progressDlg.show();
        detailRowItemVO = new WARowItemParseVO();

        String serverUrl = Servers.getServerAddress(ActionEditActivity.this) + Servers.SERVER_SERVLET_WA;
        WAComponentInstancesVO resvo = createEditActionDetailandActionPicListRequestVO(this.getIntent().getStringExtra("actionid"));
        requestVO(serverUrl, resvo, new WABaseActivity.OnVORequestedListener() {
            @Override
            public void onVORequested(VOHttpResponse result_vo) {
                progressDlg.dismiss();
                WAComponentInstancesVO componentinstancesVO_temp = result_vo.getmWAComponentInstancesVO();

                // A response without components ends here after the dialog has been dismissed; the
                // media slots then stay invisible.
                if (componentinstancesVO_temp == null) {
                    return;
                }
                for (WAComponentInstanceVO vo : componentinstancesVO_temp.getWaci()) {
                    if (vo == null) {
                        continue;
                    }
                    // A failed attachment list still calls updateMediaView, so the empty slots
                    // appear and images can be added.
                    if (vo != null && "WA00026".equals(vo.getComponentid())) {
                        List<Action> list = vo.getActions().getActions();
                        for (Action act : list) {
                            if (act == null) {
                                continue;
                            } else if (ActionTypes.GETACTIONPICLIST.equals(act.getActiontype())) {
                                ResResultVO retVO = act.getResresulttags();
                                if (retVO == null) {
                                    continue;
                                }
                                int flag = retVO.getFlag();
                                String desc = retVO.getDesc();

                                if (flag != 0) {
                                    toastMsg(desc);
                                    updateMediaView();
                                    continue;
                                }

                                // Each AttachStructList fills the slot arrays through
                                // parseMediaData before the slots are redrawn.
                                for (ServiceCodeRes res : retVO.getServcieCodesRes().getScres()) {
                                    List valObj = res.getResdata().getList();
                                    for (Object obj : valObj) {
                                        if (obj == null) {
                                            continue;
                                        }
                                        if (obj instanceof AttachStructList) {
                                            AttachStructList datail = (AttachStructList) obj;
                                            parseMediaData(datail);
                                        }
                                    }

                                }
                                updateMediaView();
                            }
                        }
                    } else if (vo != null && "WACRMACTION".equals(vo.getComponentid())) {
                        //更新详情
                        List<Action> list = vo.getActions().getActions();
                        for (Action act : list) {
                            if (act == null) {
                                continue;
                            } else if (ActionTypes.WA_ACTION_EDIT.equals(act.getActiontype())) {
                                ResResultVO retVO = act.getResresulttags();
                                if (retVO == null) {
                                    continue;
                                }
                                int flag = retVO.getFlag();
                                String desc = retVO.getDesc();
                                // If the detail cannot be loaded, the media bar is hidden and a
                                // message dialog shows the server's text.
                                if (flag != 0) {
                                    LinearLayout mediaBar = (LinearLayout) ActionEditActivity.this.findViewById(R.id.action_media);
                                    mediaBar.setVisibility(View.GONE);
                                } else {
                                    for (ServiceCodeRes res : retVO.getServcieCodesRes().getScres()) {
                                        List valObj = res.getResdata().getList();
                                        for (Object obj : valObj) {
                                            if (obj == null) {
                                                continue;
                                            }
                                            if (obj instanceof ActionEditDetailVO) {
                                                ActionEditDetailVO datail = (ActionEditDetailVO) obj;
                                                List<WAGroup> waGroupList = datail.getGroup();
                                                for (WAGroup waGroup : waGroupList) {
                                                    detailRowItemVO.waDetailGroupList.add(waGroup);
                                                }
                                            }
                                        }
                                    }
                                    updateDetailRowView();
                                }
                                if (flag != 0) {
                                    showMsgDialog(desc, true);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onVORequestFailed(VOHttpResponse result_vo) {
                progressDlg.dismiss();
            }

        });
    }

    //加载媒体数据
    private void initMediaData() {
        // Fetches only the attachment list and redraws the slots after each list is parsed. It
        // also replaces detailRowItemVO with an empty container, so the rows held before are
        // dropped.
        progressDlg.show();
        detailRowItemVO = new WARowItemParseVO();

        String serverUrl = Servers.getServerAddress(ActionEditActivity.this) + Servers.SERVER_SERVLET_WA;
        WAComponentInstancesVO resvo = createActionPicListRequestVO(this.getIntent().getStringExtra("actionid"));

        requestVO(serverUrl, resvo, new WABaseActivity.OnVORequestedListener() {
            @Override
            public void onVORequested(VOHttpResponse result_vo) {
                progressDlg.dismiss();
                WAComponentInstancesVO componentinstancesVO_temp = result_vo.getmWAComponentInstancesVO();

                if (componentinstancesVO_temp == null) {
                    return;
                }
                for (WAComponentInstanceVO vo : componentinstancesVO_temp.getWaci()) {
                    if (vo == null) {
                        continue;
                    }
                    if (vo != null && "WA00026".equals(vo.getComponentid())) {
                        List<Action> list = vo.getActions().getActions();
                        for (Action act : list) {
                            if (act == null) {
                                continue;
                            } else if (ActionTypes.GETACTIONPICLIST.equals(act.getActiontype())) {
                                ResResultVO retVO = act.getResresulttags();
                                if (retVO == null) {
                                    continue;
                                }
                                int flag = retVO.getFlag();
                                String desc = retVO.getDesc();

                                if (flag != 0) {
                                    toastMsg(desc);
                                    updateMediaView();
                                    continue;
                                }
                                for (ServiceCodeRes res : retVO.getServcieCodesRes().getScres()) {
                                    List valObj = res.getResdata().getList();
                                    for (Object obj : valObj) {
                                        if (obj == null) {
                                            continue;
                                        }
                                        if (obj instanceof AttachStructList) {
                                            AttachStructList datail = (AttachStructList) obj;
                                            parseMediaData(datail);
                                            updateMediaView();
                                        }
                                    }
                                }
                            }
                        }

                    }

                }
            }

            @Override
            public void onVORequestFailed(VOHttpResponse result_vo) {
                progressDlg.dismiss();
            }

        });
    }


    /**
     * 合并音频资源
     */
    private void mergeM4A() {
        // With one segment the file is just copied to audioNewPath. With several, mp4parser opens
        // each segment, joins all sound tracks (and any video tracks) into one AppendTrack in
        // segment order, and writes the result to audioNewPath. With zero segments nothing is
        // written, and the file from any earlier merge stays in place.
        if (audioPartNumber == 1) {
            moveFile(audioPrefix + "0.m4a", audioNewPath);
        } else if (audioPartNumber > 1) {
            // The streams are kept in an array so the finally block can close every segment that
            // was opened, even if building a later one fails; unopened entries are null and
            // skipped.
            FileInputStream[] partStreams = new FileInputStream[audioPartNumber];
            try {
                Movie[] inMovies = new Movie[audioPartNumber];
                for (int i = 0; i < audioPartNumber; ++i) {
                    String tmpurl = audioPrefix + i + ".m4a";
                    FileInputStream fis = new FileInputStream(tmpurl);
                    partStreams[i] = fis;
                    inMovies[i] = MovieCreator.build(new FileDataSourceImpl(fis.getChannel()));
                }

                List<Track> videoTracks = new LinkedList<Track>();
                List<Track> audioTracks = new LinkedList<Track>();
                for (int inMovieNum = 0, len = inMovies.length; inMovieNum < len; ++inMovieNum) {
                    for (Track t : inMovies[inMovieNum].getTracks()) {
                        // "soun" and "vide" are the MP4 handler types of sound and video tracks.
                        // For three segments the audio list holds three tracks, appended as part0,
                        // part1, part2.
                        if (t.getHandler().equals("soun")) {
                            audioTracks.add(t);
                        }
                        if (t.getHandler().equals("vide")) {
                            videoTracks.add(t);
                        }
                    }
                }
                Movie result = new Movie();
                if (audioTracks.size() > 0) {
                    result.addTrack(new AppendTrack(audioTracks
                            .toArray(new Track[audioTracks.size()])));
                }
                if (videoTracks.size() > 0) {
                    result.addTrack(new AppendTrack(videoTracks
                            .toArray(new Track[videoTracks.size()])));
                }
                DefaultMp4Builder builder = new DefaultMp4Builder();
                Container out = builder.build(result);
                FileChannel fc = new RandomAccessFile(
                        String.format(audioNewPath), "rw").getChannel();
                // Truncating first makes sure that no bytes from an earlier, longer merge remain
                // after the new container. Any exception in the merge is only printed, and
                // addActionAudio then reads whatever file is at audioNewPath.
                fc.truncate(0);
                out.writeContainer(fc);
                fc.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                for (FileInputStream partStream : partStreams) {
                    try {
                        if (partStream != null) {
                            partStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    // 初始化图片与录音的监听器
    private void initMediaListener() {
        // 录音时handler
        audioRecordHandler = new Handler() {
            // Handler state: the recording dialog, the seconds left (starting at 90), a reference
            // to this handler for the timer thread and the buttons, a pause flag that stops the
            // countdown, and the dialog's layout.
            private AlertDialog alertDialog;
            private int count = 90;
            private Handler self = this;
            private boolean isPausing;
            private View recorderView;

            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // A timer tick. While paused the countdown is frozen. At zero the
                        // recording is finished exactly as the finish button does it: release the
                        // wake lock, stop and release the recorder, close the dialog, merge the
                        // segments and upload.
                        if (isPausing) {
                            break;
                        }

                        if (count == 0) { // 超过录音最大时间
                            if (audioJobStatus != AUDIOJOB_STATUS_RECORDING) {
                                toastMsg("状态错误");
                            }
                            audioJobStatus = AUDIOJOB_STATUS_IDLE;
                            try {
                                if (audioWakeLock != null) {
                                    audioWakeLock.release();// 释放锁屏权限
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // The timer is cancelled first so that no more ticks arrive, and
                                // the recorder is stopped before mergeM4A so that the last segment
                                // file is complete when it is read.
                                timer.cancel();
                                mRecorder.stop();
                                mRecorder.reset();
                                mRecorder.release();
                                mRecorder = null;
                                alertDialog.dismiss();
                                mergeM4A();
                                addActionAudio();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The title shows the seconds left and then counts down; the first tick
                        // arrives at once, so the user sees 90, then 89, and so on.
                        TextView titleView = (TextView) recorderView.findViewById(R.id.action_recorder_title);
                        titleView.setText("剩余" + count + "秒");
                        count--;
                        break;
                    case 2: // 开始录音
                        // Start of a new recording. The state check only shows a toast and the
                        // start continues anyway; the segment count and the 90-second countdown
                        // are reset.
                        if (audioJobStatus != AUDIOJOB_STATUS_IDLE) {
                            toastMsg("状态错误");
                        }
                        audioJobStatus = AUDIOJOB_STATUS_RECORDING;
                        audioPartNumber = 0;
                        count = 90;
                        isPausing = false;

                        // 录音对象初始化
                        mRecorder = new MediaRecorder();
                        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        mRecorder
                                .setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                        // The first segment always goes to part0.m4a; audioPartNumber becomes 1
                        // right after, so a resume writes part1.m4a.
                        mRecorder.setOutputFile(audioPrefix + audioPartNumber
                                + ".m4a");
                        mRecorder
                                .setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        audioPartNumber++;

                        // count is 90 here, so the first segment is limited to 90000 ms by the
                        // recorder itself, independent of the countdown.
                        mRecorder.setMaxDuration(count * 1000);

                        // 尝试录音
                        try {
                            // If the recorder cannot start, the state goes back to IDLE and the
                            // method leaves before the wake lock, the dialog or the timer are
                            // created.
                            mRecorder.prepare();
                            mRecorder.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            audioJobStatus = AUDIOJOB_STATUS_IDLE;
                            toastMsg("本设备不支持录音");
                            break;
                        }

                        try {
                            if (audioWakeLock == null) {
                                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                                audioWakeLock = pm
                                        .newWakeLock(
                                                PowerManager.SCREEN_DIM_WAKE_LOCK,
                                                "wa.u8.crm");
                            }
                            audioWakeLock.acquire();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The dialog cannot be cancelled, so recording ends only through its
                        // button or the time limit.
                        final AlertDialog.Builder recordBuilder = new AlertDialog.Builder(
                                ActionEditActivity.this);
                        recorderView = LayoutInflater.from(
                                ActionEditActivity.this).inflate(
                                R.layout.layout_action_recorder, null);
                        Button bt = (Button) recorderView
                                .findViewById(R.id.action_recorder_button);
                        bt.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Finishing from the first segment: the state check only toasts,
                                // and the state is set to IDLE before the recorder is stopped,
                                // merged and uploaded.
                                if (audioJobStatus != AUDIOJOB_STATUS_RECORDING) {
                                    toastMsg("状态错误");
                                }
                                audioJobStatus = AUDIOJOB_STATUS_IDLE;
                                try {
                                    if (audioWakeLock != null) {
                                        audioWakeLock.release();// 释放锁屏权限
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    timer.cancel();
                                    mRecorder.stop();
                                    mRecorder.reset();
                                    mRecorder.release();
                                    mRecorder = null;
                                    alertDialog.dismiss();
                                    mergeM4A();
                                    addActionAudio();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                        recordBuilder.setView(recorderView);
                        recordBuilder.setCancelable(false);
                        alertDialog = recordBuilder.create();
                        alertDialog.show();
                        // Timer runs on its own thread, so the tick is posted back to this handler
                        // to update the UI on the handler's thread. Timer(true) is a daemon timer,
                        // and ticks start at once and repeat every 1000 ms.
                        TimerTask task = new TimerTask() {
                            public void run() {
                                Message msg = new Message();
                                msg.what = 1;
                                self.sendMessage(msg);
                            }
                        };
                        timer = new Timer(true);
                        timer.schedule(task, 0, 1000);
                        isPausing = false;

                        break;
                    case 3: // 暂停录音
                        // Pause ends the current segment completely: the recorder is stopped and
                        // released, because a new segment needs a new recorder. isPausing is only
                        // set if the stop succeeded.
                        audioJobStatus = AUDIOJOB_STATUS_PAUSE_RECORD;

                        try {
                            if (audioWakeLock != null) {
                                audioWakeLock.release();// 释放锁屏权限
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 注意执行先后
                        try {
                            mRecorder.stop();
                            mRecorder.reset();
                            mRecorder.release();
                            mRecorder = null;
                            isPausing = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 等待按钮显示
                        Button recordPauseBt = (Button) recorderView.findViewById(R.id.action_recorder_button);
                        recordPauseBt.setText("继续");
                        recordPauseBt.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Message msg = new Message();
                                msg.what = 4;
                                self.sendMessage(msg);
                            }

                        });

                        break;
                    case 4: // 分步录音
                        // Resume records into a new segment file, for example part1.m4a after the
                        // first pause, and then increments audioPartNumber to 2. The wake lock is
                        // taken again and the countdown continues from its frozen value.
                        if (audioJobStatus != AUDIOJOB_STATUS_PAUSE_RECORD) {
                            toastMsg("状态错误");
                        }
                        audioJobStatus = AUDIOJOB_STATUS_RECORDING;

                        try {
                            mRecorder = new MediaRecorder(); // 需要重新初始化一次录音项目
                            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                            mRecorder.setOutputFile(audioPrefix + audioPartNumber + ".m4a");
                            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                            mRecorder.prepare();
                            mRecorder.start();
                            audioPartNumber++;
                            isPausing = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On failure the half-built recorder is released before the reference
                            // is dropped.
                            if (mRecorder != null)
                                mRecorder.release();
                            mRecorder = null;
                            // The recording stays paused, so "继续" can be tapped again.
                            audioJobStatus = AUDIOJOB_STATUS_PAUSE_RECORD;
                            toastMsg("本设备不支持录音");
                            break;
                        }

                        try {
                            if (audioWakeLock == null) {
                                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                                audioWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "wa.u8.crm");
                            }
                            audioWakeLock.acquire();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // After a resume the button finishes the recording. Here the state check
                        // and the switch to IDLE come after the merge and upload, which differs
                        // from the first-segment button.
                        Button recordPause2Bt = (Button) recorderView.findViewById(R.id.action_recorder_button);
                        recordPause2Bt.setText("说完了");
                        recordPause2Bt.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    if (audioWakeLock != null) {
                                        audioWakeLock.release();// 释放锁屏权限
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try { // 直接结束
                                    timer.cancel();
                                    mRecorder.stop();
                                    mRecorder.reset();
                                    mRecorder.release();
                                    mRecorder = null;
                                    alertDialog.dismiss();
                                    mergeM4A();
                                    addActionAudio();
                                    if (audioJobStatus != AUDIOJOB_STATUS_RECORDING) {
                                        toastMsg("状态错误");
                                    }
                                    audioJobStatus = AUDIOJOB_STATUS_IDLE;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // 图片增加
        imageAddListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ActionEditActivity.this);
                builder.setTitle("选择操作");
                builder.setItems(new String[]{getResources().getString(R.string.action_takephoto),
                                getResources().getString(R.string.action_choosephoto),
                                getResources().getString(R.string.cancel)},
                        new DialogInterface.OnClickListener() {
                            @SuppressLint({"NewApi", "NewApi"})
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The tag set in initMediaView gives the slot index of the tapped
                                // view.
                                final int imageAdd_pos = (Integer) v.getTag();
                                imageNewFilepos = imageAdd_pos;
                                Log.v("SMPS", "imageAdd_pos:" + imageAdd_pos);
                                switch (which) {
                                    case 0:
                                        // The camera permission is requested at run time through
                                        // RxPermissions; when it is denied only a toast is shown.
                                        RxPermissions permissions = new RxPermissions(ActionEditActivity.this);
                                        permissions.request("android.permission.CAMERA")
                                                .subscribe(new Consumer<Boolean>() {
                                                    @Override
                                                    public void accept(Boolean granted) throws Exception {
                                                        if (granted) {
                                                            // 调用相机
                                                            Intent intent = new Intent(
                                                                    MediaStore.ACTION_IMAGE_CAPTURE);
                                                            // The staging file is created ahead of time and made
                                                            // writable for all, so the camera app can write the
                                                            // photo into it through the URI from FileUtils.
                                                            File file = new File(
                                                                    imageNewBigPicturePath);
                                                            try {
                                                                file.createNewFile();
                                                                file.setWritable(
                                                                        true, false);
                                                            } catch (IOException e) {
                                                            }

                                                            // 指定输出路径
                                                            intent.putExtra("output", FileUtils.getFileUri(context, file));

                                                            // The photo is not uploaded yet; REQCODE_CAMERA
                                                            // first leads to the preview screen in
                                                            // onActivityResult.
                                                            startActivityForResult(
                                                                    intent,
                                                                    REQCODE_CAMERA);
                                                        } else {
                                                            Toast.makeText(ActionEditActivity.this, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });
                                        break;
                                    case 1:
                                        // 调用相册
                                        Intent intent = new Intent(
                                                Intent.ACTION_PICK,
                                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        intent.setType("image/*");
                                        startActivityForResult(intent, REQCODE_CONTENT);
                                        break;
                                }
                            }
                        });
                builder.show();
            }
        };

        // 图片删除
        imageDeleteListener = new OnClickListener() {
            // Asks for confirmation and then deletes the slot named by the delete icon's tag;
            // declining does nothing.
            @Override
            public void onClick(View v) {
                // 选择取消，继续
                AlertDialog.Builder builder = new AlertDialog.Builder(ActionEditActivity.this);
                builder.setMessage(getResources().getString(R.string.action_photodelconfirm));
                builder.setPositiveButton(getResources().getString(R.string.submit),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // 删除图片附件
                                deleteActionImage((Integer) v.getTag());
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // 什么都不做
                            }
                        });
                builder.show();
            }
        };

        // 图片预览
        imageViewListener = new OnClickListener() {
            // Opens the full-size image. LOCAL slots pass their big local file and status; other
            // slots pass the server file id and name for the viewer to fetch.
            @Override
            public void onClick(View view) {
                // 点击查看大图
                int imagePos = (Integer) (view.getTag());
                Intent intent = new Intent();
                intent.setClass(ActionEditActivity.this,
                        ActionNewImageActivity.class);
                if (imageStatus[imagePos] == IMAGE_STATUS_LOCAL) {
                    // 本地图片处理
                    intent.putExtra("imageStatus",
                            new int[]{imageStatus[imagePos]});
                    intent.putExtra("selectedFilePaths",
                            new String[]{imageBigPicturePath[imagePos]});
                } else {
                    intent.putExtra("fileid", imageFileId[imagePos]);
                    intent.putExtra("filename", imageName[imagePos]);
                }
                startActivity(intent);
            }
        };

        // 录音开始
        audioRecordListener = new OnClickListener() {

            // Asks before recording and requests the microphone permission at run time; only when
            // it is granted is message 2 sent to start recording.
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ActionEditActivity.this);
                builder.setTitle("选择操作");
                builder.setItems(new String[]{"开始录音", "取消"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    RxPermissions permissions = new RxPermissions(ActionEditActivity.this);
                                    permissions.request("android.permission.RECORD_AUDIO")
                                            .subscribe(new Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean granted) throws Exception {
                                                    if (granted) {
                                                        // 开始录音
                                                        Message msg = new Message();
                                                        msg.what = 2;
                                                        audioRecordHandler.sendMessage(msg);
                                                    } else {
                                                        Toast.makeText(ActionEditActivity.this, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });

                                }
                            }
                        });
                builder.show();
            }
        };
        // 播放录音

        audioPlayListener = new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (audioStatus == AUDIO_STATUS_LOCAL) {
                    playFile(audioFilepath);
                } else if (audioStatus == AUDIO_STATUS_REMOTE) {
                    playAudio(audioFileid);
                } else {
                    toastMsg("找不到声音");
                }

            }
        };

        // 删除现有音频文件
        audioDeleteListener = new OnClickListener() {
            // Asks for confirmation, then deletes the audio attachment on the server.
            @Override
            public void onClick(View v) {
                // 选择取消，继续
                AlertDialog.Builder builder = new AlertDialog.Builder(ActionEditActivity.this);
                builder.setMessage(getResources().getString(R.string.action_audiodelconfirm));
                builder.setPositiveButton(getResources().getString(R.string.submit),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // 删除录音附件
                                deleteActionAudio();
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // 什么都不做
                            }
                        });
                builder.show();
            }
        };
    }

    private void updateDetailRowView() {
        // Renders the rows into the detail view and takes a new JSON snapshot. Because every
        // render refreshes waiVoJson, finishActivity only sees edits made after the last render.
        waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
        waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO, voKey);
    }

    /*
     * 更新附件视图，从imageview开始
     */
    private void updateMediaView() {
        // 更新三张图片与录音
        for (int i = 0; i < IMAGE_NUMBER; i++) {
            attachmentImageView[i].setVisibility(View.VISIBLE);
            updateImageIcon(i);

        }
        attachmentAudioView.setVisibility(View.VISIBLE);
        updateAudioIcon();

    }

    private void updateImageIcon(int imagePos) {
        // An empty slot hides the delete icon and shows the add icon; a filled slot (LOCAL or
        // REMOTE) shows its thumbnail, opens the viewer when tapped and shows the delete icon.
        View attachmentView = attachmentImageView[imagePos];
        if (imageStatus[imagePos] == IMAGE_STATUS_NONE) {
            ImageView imageview = (ImageView) attachmentView.findViewById(R.id.action_smallimage_delicon);
            imageview.setClickable(false);
            imageview.setVisibility(View.INVISIBLE);
            imageview = (ImageView) attachmentView.findViewById(R.id.action_smallimage);
            imageview.setImageDrawable(getResources().getDrawable(
                    R.drawable.action_icon_pic_normal));
            imageview.setClickable(true);
            imageview.setOnClickListener(imageAddListener);
        } else {
            // 删除按钮
            ImageView imageview = (ImageView) attachmentView.findViewById(R.id.action_smallimage_delicon);
            imageview.setClickable(true);
            imageview.setVisibility(View.VISIBLE);
            imageview.setOnClickListener(imageDeleteListener);
            // 图片
            imageview = (ImageView) attachmentView.findViewById(R.id.action_smallimage);
            // The thumbnail can be null if it could not be decoded, and the slot then shows no
            // image.
            imageview.setImageBitmap(imageSmallPicture[imagePos]);
            imageview.setClickable(true);
            imageview.setOnClickListener(imageViewListener);
        }
    }

    private void updateAudioIcon() {
        // Without audio the slot starts a recording when tapped and hides the delete icon; with
        // audio it plays when tapped and shows the delete icon.
        View attachmentView = attachmentAudioView;
        // 1. 没有录音时,为可录音状态
        if (audioStatus == AUDIO_STATUS_NONE) {
            // 删除按钮为不可点击
            ImageView imageview = (ImageView) attachmentView
                    .findViewById(R.id.action_smallimage_delicon);
            imageview.setClickable(false);
            imageview.setVisibility(View.INVISIBLE);
            // 绑定开始录音的单击事件
            imageview = (ImageView) attachmentView
                    .findViewById(R.id.action_smallimage);

            // The audio icon is set as the background, not the image content as in the image
            // slots.
            imageview.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.action_icon_record_before));
            imageview.setClickable(true);
            imageview.setOnClickListener(this.audioRecordListener);
        } else {
            // 删除按钮可点击
            ImageView imageview = (ImageView) attachmentView
                    .findViewById(R.id.action_smallimage_delicon);
            imageview.setClickable(true);
            imageview.setVisibility(View.VISIBLE);
            imageview.setOnClickListener(this.audioDeleteListener);
            // 绑定回放的
            imageview = (ImageView) attachmentView
                    .findViewById(R.id.action_smallimage);

            imageview.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.action_icon_record_after));
            imageview.setClickable(true);
            imageview.setOnClickListener(this.audioPlayListener);
        }
    }

    private void editSubmitActionDetail() {
        // Sends the serialized rows for this action. The request uses
        // WA_ACTION_EDIT_SUBMIT_GETCREATE_AT, and the response is matched on
        // WA_ACTION_EDIT_SUBMIT_DETAIL.
        progressDlg.setMessage(getResources().getString(R.string.submitting));
        progressDlg.show();
        String serverUrl = Servers.getServerAddress(ActionEditActivity.this) + Servers.SERVER_SERVLET_WA;
        // The JSON under key voKey is sent as the "actioneditdetail" parameter.
        String detailJson = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey);
        WAComponentInstancesVO resvo =
                createEditSubmitActionDetailRequestVO(this.getIntent().getStringExtra("actionid"), detailJson);
        requestVO(serverUrl, resvo,
                new WABaseActivity.OnVORequestedListener() {
                    @Override
                    public void onVORequested(
                            VOHttpResponse result_vo) {
                        progressDlg.dismiss();
                        WAComponentInstancesVO componentinstancesVO_temp = result_vo.getmWAComponentInstancesVO();

                        if (componentinstancesVO_temp == null) {
                            return;
                        }
                        for (WAComponentInstanceVO vo : componentinstancesVO_temp.getWaci()) {
                            if (vo == null) {
                                continue;
                            } else if (vo != null && "WACRMACTION".equals(vo.getComponentid())) {
                                List<Action> list = vo.getActions().getActions();
                                for (Action act : list) {
                                    if (act == null) {
                                        continue;
                                    } else if (ActionTypes.WA_ACTION_EDIT_SUBMIT_DETAIL.equals(act.getActiontype())) {
                                        ResResultVO retVO = act.getResresulttags();
                                        if (retVO == null) {
                                            continue;
                                        }
                                        int flag = retVO.getFlag();
                                        String desc = retVO.getDesc();

                                        // A server-side rejection only shows its message; the rows
                                        // and the cache are kept so the user can correct and
                                        // resubmit.
                                        if (flag != 0) {
                                            toastMsg(desc);
                                            continue;
                                        }
                                        //更新最新界面
                                        waiIsNeedReload = true;
                                        String wafsavepath = WAFileUtil.wafGetAppFilePath(context) + savePath;
                                        waDetailRowItemManger.wafDeleteCacheRowItem(wafsavepath, saveName);

                                        final AlertDialog.Builder builder = new AlertDialog.Builder(
                                                ActionEditActivity.this);
                                        builder.setMessage("保存成功");
                                        builder.setCancelable(false);
                                        builder.setNeutralButton(
                                                "确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        // mediaEdited is only cleared when the user closes
                                                        // the success dialog.
                                                        mediaEdited = false;
                                                    }
                                                });
                                        builder.show();

                                        // The rows are rebuilt from the groups the server
                                        // returned, and the following render takes a new snapshot,
                                        // so finishing right after a save counts as unchanged for
                                        // the detail part.
                                        detailView.removeAllViews();
                                        detailRowItemVO.waDetailGroupList.clear();
                                        for (ServiceCodeRes res : retVO.getServcieCodesRes().getScres()) {
                                            List valObj = res.getResdata().getList();
                                            for (Object obj : valObj) {
                                                if (obj == null) {
                                                    continue;
                                                }
                                                if (obj instanceof ActionEditDetailVO) {
                                                    ActionEditDetailVO datail = (ActionEditDetailVO) obj;
                                                    List<WAGroup> waGroupList = datail.getGroup();
                                                    for (WAGroup waGroup : waGroupList) {
                                                        detailRowItemVO.waDetailGroupList.add(waGroup);
                                                    }
                                                }
                                            }
                                        }
                                        //更新详情Layout
                                        updateDetailRowView();
                                    }

                                }
                            }

                        }

                    }

                    @Override
                    public void onVORequestFailed(
                            VOHttpResponse result_vo) {
                        progressDlg.dismiss();
                    }

                });
    }

    private void deleteActionAudio() {
        // Deletes the audio attachment on the server by its file id. Only after the server
        // confirms is the local state cleared and marked as edited; the local audio file itself is
        // left on disk.
        progressDlg.setMessage(getResources().getString(R.string.submitting));
        progressDlg.show();
        String serverUrl = Servers.getServerAddress(ActionEditActivity.this) + Servers.SERVER_SERVLET_WA;
        String fileid = audioFileid;
        // The audio attachment occupies position 3, after image slots 0 to 2. The delete request
        // names this position and the file id as attachid.
        String pos = Integer.toString(AUDIO_POS);
        // The position 3 and the file id are sent as filepos and attachid.
        WAComponentInstancesVO resvo = createDelAttachmentRequestVO(pos, fileid);
        requestVO(serverUrl, resvo, new WABaseActivity.OnVORequestedListener() {
            @Override
            public void onVORequested(
                    VOHttpResponse result_vo) {
                progressDlg.dismiss();
                WAComponentInstancesVO componentinstancesVO_temp = result_vo
                        .getmWAComponentInstancesVO();
                if (componentinstancesVO_temp == null) {
                    WALogUtil.log('e', ActionEditActivity.class, "componentinstancesVO in resResultVO is null ! ");
                    return;
                }
                for (WAComponentInstanceVO vo : componentinstancesVO_temp.getWaci()) {
                    if (vo == null) {
                        continue;
                    } else if (vo != null
                            && "WACRMACTION".equals(vo.getComponentid())) {
                        List<Action> list = vo.getActions().getActions();
                        for (Action act : list) {
                            if (act == null) {
                                continue;
                            } else if (ActionTypes.WA_ACTION_DELETE_ATTACHMENT.equals(act.getActiontype())) {
                                ResResultVO retVO = act.getResresulttags();
                                if (retVO == null) {
                                    WALogUtil.log('e', ActionEditActivity.class, "resResultVO is null ! ");
                                    continue;
                                }
                                int flag = retVO.getFlag();
                                String desc = retVO.getDesc();
                                if (flag != 0) {
                                    toastMsg(desc);
                                    continue;
                                }
                                mediaEdited = true;
                                audioStatus = AUDIO_STATUS_NONE; // 清空状态，预防意外
                                updateAudioIcon();

                            }
                        }
                    }

                }

            }

            @Override
            public void onVORequestFailed(
                    VOHttpResponse result_vo) {
                progressDlg.dismiss();
            }

        });

    }

    private void deleteActionImage(final int imagePos) {
        // Deletes the slot's attachment on the server by its file id and position. On success only
        // the slot status becomes NONE; its id and name stay in the arrays and are still written
        // to the media JSON.
        String fileid = imageFileId[imagePos];

        progressDlg.setMessage(getResources().getString(R.string.submitting));
        progressDlg.show();
        String serverUrl = Servers.getServerAddress(ActionEditActivity.this) + Servers.SERVER_SERVLET_WA;
        String pos = Integer.toString(imagePos);
        WAComponentInstancesVO resvo = createDelAttachmentRequestVO(pos, fileid);
        requestVO(serverUrl, resvo, new WABaseActivity.OnVORequestedListener() {
            @Override
            public void onVORequested(VOHttpResponse result_vo) {
                progressDlg.dismiss();
                WAComponentInstancesVO componentinstancesVO_temp = result_vo
                        .getmWAComponentInstancesVO();
                if (componentinstancesVO_temp == null) {
                    WALogUtil.log('e', ActionEditActivity.class, "componentinstancesVO in resResultVO is null ! ");
                    return;
                }
                for (WAComponentInstanceVO vo : componentinstancesVO_temp.getWaci()) {
                    if (vo == null) {
                        continue;
                    } else if (vo != null
                            && "WACRMACTION".equals(vo.getComponentid())) {
                        List<Action> list = vo.getActions().getActions();
                        for (Action act : list) {
                            if (act == null) {
                                continue;
                            } else if (ActionTypes.WA_ACTION_DELETE_ATTACHMENT.equals(act.getActiontype())) {
                                ResResultVO retVO = act.getResresulttags();
                                if (retVO == null) {
                                    continue;
                                }
                                int flag = retVO.getFlag();
                                String desc = retVO.getDesc();

                                if (flag != 0) {
                                    toastMsg(desc);
                                    continue;
                                }
                                // 删除图片图标
                                mediaEdited = true;
                                imageStatus[imagePos] = IMAGE_STATUS_NONE;
                                updateImageIcon(imagePos);

                            }
                        }

                    }

                }

            }

            @Override
            public void onVORequestFailed(VOHttpResponse result_vo) {
                progressDlg.dismiss();
            }

        });
    }

    @SuppressLint("NewApi")
    private void addActionAudio() {
        // Reads the merged recording, encodes it as Base64 and uploads it as position 3. On
        // success the status becomes LOCAL and the file is copied to audioFilepath for playback. A
        // missing or unreadable file shows an error toast and sends nothing.
        String fileString;// 常规的base64
        int fileSize;
        try {
            // 读音频
            FileInputStream fis;

            File f = new File(audioNewPath);
            fis = new FileInputStream(f);

            // The whole file is read in one call into a buffer of its exact length; the file is
            // assumed to fit into an int.
            byte[] buf = new byte[(int) f.length()];
            fis.read(buf, 0, (int) f.length());
            fis.close();

            fileSize = (int) f.length();
            fileString = Base64.encodeToString(buf, Base64.DEFAULT);
        } catch (Exception e) {
            toastMsg("错误：读取声音失败！");
            return;
        }
        // 如果没有错误
        progressDlg.setMessage(getResources().getString(R.string.action_audioupload));
        progressDlg.show();
        String serverUrl = Servers.getServerAddress(ActionEditActivity.this) + Servers.SERVER_SERVLET_WA;
        // The size is in whole kilobytes by integer division, for example 51200 bytes gives "50"
        // and 1023 bytes gives "0". The request builder does not include this value or the name
        // "3.m4a" in its parameters.
        String filesize = Integer.toString(fileSize / 1024);
        String actionid = waiActionID;
        String filename = "3.m4a";
        String filetype = "m4a";
        String content = fileString;
        String filepos = Integer.toString(AUDIO_POS);
        // 直接附件上传
        WAComponentInstancesVO resvo = createAddAudioRequestVO(actionid, filesize,
                filename, filetype, content, filepos);
        requestVO(serverUrl, resvo, new WABaseActivity.OnVORequestedListener() {
            @Override
            public void onVORequested(
                    VOHttpResponse result_vo) {
                progressDlg.dismiss();
                WAComponentInstancesVO componentinstancesVO_temp = result_vo
                        .getmWAComponentInstancesVO();
                if (componentinstancesVO_temp == null) {
                    WALogUtil.log('e', ActionEditActivity.class, "componentinstancesVO in resResultVO is null ! ");
                    return;
                }
                for (WAComponentInstanceVO vo : componentinstancesVO_temp.getWaci()) {
                    if (vo == null) {
                        continue;
                    } else if (vo != null
                            && "WACRMACTION".equals(vo.getComponentid())) {
                        List<Action> list = vo.getActions().getActions();
                        for (Action act : list) {
                            if (act == null) {
                                continue;
                            } else if (ActionTypes.WA_ACTION_UPLOAD_ATTACHMENT
                                    .equals(act.getActiontype())) {
                                ResResultVO retVO = act.getResresulttags();
                                if (retVO == null) {
                                    WALogUtil.log('e', ActionEditActivity.class, "resResultVO is null ! ");
                                    continue;
                                }
                                int flag = retVO.getFlag();
                                String desc = retVO.getDesc();

                                if (flag != 0) {
                                    toastMsg(desc);
                                    continue;
                                }

                                mediaEdited = true;
                                audioStatus = AUDIO_STATUS_LOCAL;
                                // 从最新文件拷贝到当前文件中
                                moveFile(audioNewPath, audioFilepath);
                                updateAudioIcon();
                            }
                        }
                    }

                }

            }

            @Override
            public void onVORequestFailed(
                    VOHttpResponse result_vo) {
                progressDlg.dismiss();
            }

        });
    }

    /**
     * Reads the staged image, encodes it as Base64 and uploads it to the slot. Only when the
     * server accepts it is the slot marked LOCAL, given a thumbnail and a local big copy. It is
     * synchronized so that two completions of the camera flow cannot send the staged file at the
     * same time.
     */
    private synchronized void sendImageData(File f, final int imagePos) {
        String fileString;// 常规的base64
        int fileSize = 0;
        try {
            // 读取文件内容成为字符串
            FileInputStream fis;
            // The length is read before the file is opened; for a missing file it is 0, and the
            // upload then goes out with empty content and size "0".
            fileSize = (int) f.length();
            fis = new FileInputStream(f);
            byte[] buf = new byte[fileSize];
            fis.read(buf, 0, buf.length);
            fis.close();
            fileString = Base64.encodeToString(buf, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fileString = "";
        } catch (IOException e) {
            e.printStackTrace();
            fileString = "";
        }

        // 上传附件
        String serverUrl = Servers.getServerAddress(ActionEditActivity.this) + Servers.SERVER_SERVLET_WA;
        String imgmark = imageNewMark;
        String actionid = waiActionID;
        // Whole kilobytes, for example 204800 bytes gives "200".
        String filesize = Integer.toString(fileSize / 1024);
        String filename = imageNewName;
        String filetype = "jpg";
        String content = fileString;
        String filepos = Integer.toString(imageNewFilepos);
        // 直接附件上传
        WAComponentInstancesVO resvo = createAddImageRequestVO(imgmark, actionid,
                filesize, filename, filetype, content, filepos);

        requestVO(serverUrl, resvo,
                new WABaseActivity.OnVORequestedListener() {
                    @Override
                    public void onVORequested(
                            VOHttpResponse result_vo) {
                        progressDlg.dismiss();
                        Log.v("SMPS", "1291");
                        WAComponentInstancesVO componentinstancesVO_temp = result_vo
                                .getmWAComponentInstancesVO();
                        if (componentinstancesVO_temp == null) {
                            WALogUtil.log('e', ActionEditActivity.class, "componentinstancesVO in resResultVO is null ! ");
                            return;
                        }
                        for (WAComponentInstanceVO vo : componentinstancesVO_temp.getWaci()) {
                            if (vo == null) {
                                continue;
                            } else if (vo != null && "WACRMACTION".equals(vo.getComponentid())) {
                                List<Action> list = vo.getActions().getActions();
                                for (Action act : list) {
                                    if (act == null) {
                                        continue;
                                    } else if (ActionTypes.WA_ACTION_UPLOAD_ATTACHMENT
                                            .equals(act.getActiontype())) {
                                        ResResultVO retVO = act.getResresulttags();
                                        if (retVO == null) {
                                            WALogUtil.log('e', ActionEditActivity.class, "resResultVO is null ! ");
                                            continue;
                                        }
                                        int flag = retVO.getFlag();
                                        String desc = retVO.getDesc();
                                        if (flag != 0) {
                                            toastMsg(desc);
                                            continue;
                                        }
                                        // 同步文件，如果服务器返回成功
                                        mediaEdited = true;
                                        // The staged name and mark are committed together with the
                                        // LOCAL state, so the draft and the preview see the new
                                        // image only after the upload has succeeded.
                                        imageStatus[imagePos] = IMAGE_STATUS_LOCAL;
                                        imageName[imagePos] = imageNewName;
                                        imageMark[imagePos] = imageNewMark;
                                        // The 70 x 70 thumbnail is built from the staged file and
                                        // saved as a JPEG at quality 100, so a later draft restore
                                        // can reload it.
                                        imageSmallPicture[imagePos] = getSmallPictureFromFile(
                                                imageNewBigPicturePath, smallWidth, smallHeight);
                                        saveBmpFile(
                                                imageSmallPicturePath[imagePos],
                                                imageSmallPicture[imagePos], 100);
                                        // The staged image is copied to the slot's fixed big path;
                                        // when the original gallery file was chosen, that original
                                        // is what gets copied.
                                        moveFile(imageNewBigPicturePath,
                                                imageBigPicturePath[imagePos]);
                                        updateImageIcon(imagePos);
                                    }
                                }

                            }

                        }

                    }

                    @Override
                    public void onVORequestFailed(
                            VOHttpResponse result_vo) {
                        Log.v("SMPS", "1341");
                        progressDlg.dismiss();
                    }

                });

    }

    private void addActionImage(final int filepos, final boolean isfromCamera) {
        // Shows the upload dialog, which sendImageData's callbacks dismiss. Camera photos first
        // get location and time written by ImageUtils; both callbacks upload, so a failure to add
        // them does not stop the upload. Gallery images are uploaded directly.
        Log.v("SMPS", "1261");
        try {
            final File f = new File(imageNewBigPicturePath);
            progressDlg.setMessage(getResources().getString(R.string.action_imageupload));
            progressDlg.show();
            if (isfromCamera) {
                ImageUtils.addPicture_GPS_TIME(this, Uri.fromFile(f), new OnBaiduLocationForGPS() {
                    public void editFileSuccess() {
                        sendImageData(f, filepos);
                    }

                    public void editFileFail() {
                        sendImageData(f, filepos);
                    }
                });
            } else {
                sendImageData(f, filepos);
            }

        } catch (Exception e) {
            // A failure before the upload starts shows a toast and closes the dialog.
            toastMsg("获取图片失败");
            progressDlg.dismiss();
        }
        return;
    }

    private void moveFile(String srcPath, String desPath) {
        // Copies the file, despite the name: the source stays in place. Missing parent folders of
        // the destination are created, data is copied in 10 KB blocks, and any error is printed
        // while the destination may be left incomplete.
        try {
            BufferedInputStream bis = new BufferedInputStream(
                    new FileInputStream(srcPath));
            File parentFolder = new File(desPath).getParentFile();
            if (parentFolder != null && !parentFolder.exists()) {
                parentFolder.mkdirs();
            }

            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(desPath));
            byte[] buf = new byte[10240];
            int count = 0;
            while ((count = bis.read(buf)) != -1) {
                bos.write(buf, 0, count);
            }
            bos.flush();
            bos.close();
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveActionAdd() {
        // The row manager validates required fields; a null or empty result means the form is
        // complete and is submitted, otherwise the message is shown in a dialog.
        String rst = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
        if (rst == null || rst.equals("")) {   //表单完整性校验通过
            editSubmitActionDetail();    // 仍然使用编辑提交
        } else {
            showMsgDialog(rst, false);
        }
    }

    private void playFile(String fileLoc) {
        // Plays a local file in a non-cancellable dialog with a countdown. The state check only
        // toasts; the state becomes PLAYING in every case.
        if (audioJobStatus != AUDIOJOB_STATUS_IDLE) {
            toastMsg("状态错误");
        }
        // 当前状态设置成播放中
        audioJobStatus = AUDIOJOB_STATUS_PLAYING;
        // 播放中的界面与handler
        AlertDialog.Builder recordBuilder = new AlertDialog.Builder(
                ActionEditActivity.this);
        final View recorderView = LayoutInflater.from(ActionEditActivity.this)
                .inflate(R.layout.layout_action_player_ms, null);
        recordBuilder.setView(recorderView);
        recordBuilder.setCancelable(false);
        final AlertDialog ad = recordBuilder.create();

        mPlayer = new MediaPlayer();

        int totTime = 0;
        {
            try {
                FileInputStream playStream = new FileInputStream(new File(fileLoc));
                try {
                    // MediaPlayer allows closing the descriptor once setDataSource has returned,
                    // so the stream is closed right away.
                    mPlayer.setDataSource(playStream.getFD());
                } finally {
                    playStream.close();
                }
                mPlayer.prepare();
                mPlayer.start();
                totTime = mPlayer.getDuration();
                // The duration in milliseconds becomes whole seconds plus one, for example 4300 ms
                // gives 5. If preparing fails it stays 0, so the first tick ends playback at once.
                totTime = totTime / 1000 + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 记录时间
        playerTimer = new Timer(true);

        final Timer timer = playerTimer;
        final int totTime2 = totTime;
        // Each tick counts down while the state is not PAUSE_PLAY, so the countdown freezes while
        // the activity is paused. At zero the player is released, the state returns to IDLE and a
        // completion dialog is shown.
        final Handler handler = new Handler() {
            private int count = totTime2;

            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    if (audioJobStatus != AUDIOJOB_STATUS_PAUSE_PLAY) {
                        if (count == 0) {
                            // 结束时播放结束按钮
                            audioJobStatus = AUDIOJOB_STATUS_IDLE;
                            try {
                                playerTimer.cancel();
                                ad.dismiss();
                                mPlayer.stop();
                                mPlayer.reset();
                                mPlayer.release();
                                mPlayer = null;
                            } catch (Exception e) {
                                mPlayer = null;
                                e.printStackTrace();
                            }
                            AlertDialog.Builder finishBuilder = new AlertDialog.Builder(
                                    new ContextThemeWrapper(
                                            ActionEditActivity.this,
                                            R.style.PauseDialog));
                            finishBuilder
                                    .setMessage(
                                            getString(R.string.action_player))
                                    .setPositiveButton(
                                            getString(R.string.customer_success_msg),
                                            null).show();
                        }
                        TextView titleView = (TextView) recorderView
                                .findViewById(R.id.action_player_title);
                        titleView.setText("剩余" + count + "秒");
                        count--;
                    }
                }
                super.handleMessage(msg);
            }
        };
        TimerTask task = new TimerTask() {
            public void run() {
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        };
        // Cancels the timer created just above and schedules a fresh daemon timer that ticks every
        // second, starting now.
        if (playerTimer != null) {
            try {
                playerTimer.cancel();
            } catch (Exception e) {
            }
            playerTimer = null;
        }
        playerTimer = new Timer(true);
        playerTimer.schedule(task, 0, 1000);

        // 停止按钮
        Button bt = (Button) recorderView
                .findViewById(R.id.action_recorder_button);
        // The stop button ends playback at once: cancel the timer, close the dialog and release
        // the player; any error still leaves mPlayer null.
        bt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                audioJobStatus = AUDIOJOB_STATUS_IDLE;
                try {
                    playerTimer.cancel();
                    ad.dismiss();
                    mPlayer.stop();
                    mPlayer.reset();
                    mPlayer.release();
                    mPlayer = null;
                } catch (Exception e) {
                    mPlayer = null;
                    e.printStackTrace();
                }
            }

        });

        ad.show();
    }

    private void playAudio(String audioFileid2) {
        // Downloads the whole audio attachment. The request uses the audioFileid field; the only
        // caller in this class passes that same field.
        progressDlg.show();
        String serverUrl = Servers.getServerAddress(ActionEditActivity.this) + Servers.SERVER_SERVLET_WA;
        WAComponentInstancesVO resvo = createActionAttachmentRequestVO(audioFileid);
        requestVO(serverUrl, resvo, new WABaseActivity.OnVORequestedListener() {

            @Override
            @SuppressLint("NewApi")
            public void onVORequested(VOHttpResponse result_vo) {
                progressDlg.dismiss();
                WAComponentInstancesVO componentinstancesVO_temp = result_vo
                        .getmWAComponentInstancesVO();
                if (componentinstancesVO_temp == null) {

                    return;
                }
                for (WAComponentInstanceVO vo : componentinstancesVO_temp.getWaci()) {
                    if (vo == null) {
                        continue;
                    }
                    if (vo != null
                            && "WA00026".equals(vo.getComponentid())) {
                        List<Action> list = vo.getActions().getActions();
                        for (Action act : list) {
                            if (act == null) {
                                continue;
                            } else if (ActionTypes.GETATTACHMENT.equals(act
                                    .getActiontype())) {
                                ResResultVO retVO = act.getResresulttags();
                                if (retVO == null) {
                                    WALogUtil.log('e', ActionEditActivity.class, "resResultVO is null ! ");
                                    continue;
                                }
                                int flag = retVO.getFlag();
                                String desc = retVO.getDesc();

                                if (flag != 0) {
                                    toastMsg(desc);
                                    continue;
                                }

                                for (ServiceCodeRes res : retVO
                                        .getServcieCodesRes().getScres()) {
                                    List valObj = res.getResdata().getList();
                                    for (Object obj : valObj) {
                                        if (obj == null) {
                                            continue;
                                        }
                                        // The Base64 content is decoded and written over
                                        // audioFilepath. The status then becomes LOCAL, so this
                                        // file is played now and on later taps without another
                                        // download.
                                        if (obj instanceof AttachmentDetailVO) {
                                            AttachmentDetailVO datail = (AttachmentDetailVO) obj;
                                            // base64的decode
                                            byte[] bytes = Base64.decode(datail
                                                    .getAttachmentcontent()
                                                    .getBytes(), Base64.DEFAULT);
                                            File file = new File(audioFilepath);
                                            // 写入文件
                                            FileOutputStream output;
                                            try {
                                                output = new FileOutputStream(
                                                        file);
                                                output.write(bytes);
                                                output.close();
                                            } catch (FileNotFoundException e) {
                                                // A write failure shows a toast and returns from the
                                                // whole callback, so the remaining attachments in
                                                // the response are not processed.
                                                toastMsg("创建文件失败");
                                                return;
                                            } catch (IOException e) {
                                                toastMsg("写入数据失败");
                                                return;
                                            }
                                            audioStatus = AUDIO_STATUS_LOCAL;
                                            playFile(audioFilepath);
                                        }

                                    }

                                }
                            }

                        }


                    }
                }
            }

            @Override
            public void onVORequestFailed(VOHttpResponse result_vo) {
                progressDlg.dismiss();
            }

        });
    }

    @SuppressLint("NewApi")
    private void parseMediaData(AttachStructList attachList) {
        // Places server attachments into local state. An "m4a" file becomes the remote audio; a
        // "jpg" or "jpeg" goes to the slot named by its filepos, with an empty or missing position
        // meaning slot 0. Positions 3 and above are skipped, and a non-numeric position throws
        // NumberFormatException out of this method.
        List attachObjList = attachList.getAttachstructlist();
        for (Object object : attachObjList) {
            if (object == null) {
                continue;
            } else if (object instanceof AttachStruct) {
                AttachStruct attach = (AttachStruct) object;
                String filename = attach.getFilename();
                String fileid = attach.getFileid();
                String filetype = attach.getFiletype();
                if ("m4a".equals(filetype)) {
                    audioFileid = fileid;
                    audioStatus = AUDIO_STATUS_REMOTE;
                } else if ("jpg".equals(filetype) || "jpeg".equals(filetype)) {
                    String filepos = attach.getFilepos();
                    int filepos_int;
                    if (filepos == null || filepos.equals("")) {
                        filepos_int = 0;
                    } else {
                        filepos_int = Integer.valueOf(filepos);
                    }
                    if (filepos_int < 3) {
                        // The server's small picture data is decoded, stretched to 60 x 80 and
                        // saved to the slot's small file, so a later draft restore can show it
                        // without the server.
                        byte[] bytes = Base64.decode(attach.getSmallpicdata()
                                .getBytes(), Base64.DEFAULT);
                        imageStatus[filepos_int] = ActionEditActivity.IMAGE_STATUS_REMOTE;
                        Bitmap tmpbm = BitmapFactory.decodeByteArray(bytes, 0,
                                bytes.length);
                        imageSmallPicture[filepos_int] = getSmallPicBitmap(
                                tmpbm, 60, 80);
                        saveBmpFile(imageSmallPicturePath[filepos_int],
                                imageSmallPicture[filepos_int], 100);
                        imageFileId[filepos_int] = fileid;
                        imageName[filepos_int] = filename;
                    }

                }

            }
        }

    }

    /*
     * 把图片缩放到指定宽高
     */
    private static Bitmap getSmallPicBitmap(Bitmap bitmap, int newWidth,
                                            int newHeight) {
        // Scales to exactly the requested size, ignoring aspect ratio; for example 120 x 120
        // scaled to 60 x 80 uses factors 0.5 and about 0.667.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap result = Bitmap
                .createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return result;
    }

    // filepath本地文件路径，w宽，h高。
    @SuppressLint("NewApi")
    private static Bitmap getSmallPictureFromFile(String filepath, int w, int h) {
        // Decodes in two passes: first only the bounds are read to choose a sample size, then the
        // pixels are decoded at that size and turned upright according to the EXIF orientation.
        Bitmap bmp;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        // The ratios round up. For a 3000 x 4000 photo and 70 x 70, widthRatio is (3000 + 69) / 70
        // = 43 and heightRatio is (4000 + 69) / 70 = 58; the larger ratio 58 is used, which the
        // decoder may round down to a power of two.
        int widthRatio = (options.outWidth + w - 1) / w;
        int heightRatio = (options.outHeight + h - 1) / h;

        // 取较大的缩放比例
        if (heightRatio > widthRatio) {
            options.inSampleSize = heightRatio;
        } else {
            options.inSampleSize = widthRatio;
        }

        // When the bounds cannot be read, the width and height are 0, both ratios come out 0, and
        // sampling falls back to 1 (full size).
        if (options.inSampleSize == 0) {
            options.inSampleSize = 1;
        }
        // Decode it for real
        options.inJustDecodeBounds = false;


        bmp = BitmapFactory.decodeFile(filepath, options);
        //增加图片旋转问题，使得图片成为正向显示
        try {
            ExifInterface exif = new ExifInterface(filepath);
            int orientation =
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            // Only the 90, 180 and 270 degree EXIF orientations rotate the image; every other
            // value, including a missing tag (-1), keeps angle 0.
            int rotationAngle = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotationAngle = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotationAngle = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotationAngle = 270;
            }

            Matrix matrix = new Matrix();
            matrix.setRotate(rotationAngle);
            float ratio = 1.0f;

            // The extra scaling makes the bitmap fit inside w x h, using min(w / first side, h /
            // second side), and is only applied when the image was sampled down. For example a 94
            // x 125 bitmap with angle 0 gets min(70 / 94, 70 / 125) = 0.56 and ends up about 53 x
            // 70.
            if (rotationAngle != 0 && rotationAngle != 270) {
                float ratioH = (float) w / (float) bmp.getHeight();
                float ratioW = (float) h / (float) bmp.getWidth();
                ratio = Math.min(ratioH, ratioW);
                if (options.inSampleSize > 1)
                    matrix.postScale(ratio, ratio);
            } else {
                float ratioH = (float) w / (float) bmp.getWidth();
                float ratioW = (float) h / (float) bmp.getHeight();
                ratio = Math.min(ratioH, ratioW);
                if (options.inSampleSize > 1)
                    matrix.postScale(ratio, ratio);
            }

            Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), matrix, true);
            // createBitmap can return the same bitmap when nothing changes, so the source is
            // recycled only when a new bitmap was made.
            if (rotated != bmp) {
                bmp.recycle();
            }
            bmp = rotated;

        } catch (Exception e) {
            e.printStackTrace();
            // If reading EXIF fails, the image is decoded again with the same options and kept
            // without rotation.
            bmp = BitmapFactory.decodeFile(filepath, options);
        }
        Log.v("GDee", "宽：" + bmp.getWidth() + "————高：" + bmp.getHeight());
        return bmp;
    }

    private boolean isExist(String filepath) {
        File file = new File(filepath);
        return file.exists();

    }

    /*
     * 编辑期的图片与录音解析
     */
    private void parseMediaJSON(String jsonContent) {
        // Restores the slot and audio state from the draft JSON and checks the files that state
        // relies on. A LOCAL image whose big file is gone becomes REMOTE; a LOCAL or REMOTE image
        // without its small file becomes NONE; LOCAL audio without its file becomes NONE. Any such
        // downgrade shows one toast, and a JSON error is swallowed, leaving the fields read so far
        // in place.
        try {
            // Set first, so a restored draft is saved again on the next exit even if nothing else
            // changes.
            mediaEdited = true;
            Log.v("SMPS", jsonContent);
            JSONObject rootObj = new JSONObject(jsonContent);
            JSONArray imageObj = rootObj.getJSONArray("image");
            JSONObject audioObj;
            boolean isFileLegal = true;
            for (int i = 0; i < imageObj.length(); i++) {
                JSONObject astObj = (JSONObject) imageObj.get(i);
                // Entries beyond the three slots are ignored.
                if (i < IMAGE_NUMBER) {
                    // 获取状态等信息
                    imageStatus[i] = astObj.getInt("imageStatus");
                    imageFileId[i] = astObj.getString("imageFileId");
                    imageName[i] = astObj.getString("imageName");
                    boolean isbigExist = isExist(imageBigPicturePath[i]);
                    boolean issmallExist = isExist(imageSmallPicturePath[i]);
                    Log.v("SMPS", "fuck!:" + imageBigPicturePath[i]);
                    // 根据状态对文件进行检查
                    if (imageStatus[i] == IMAGE_STATUS_LOCAL) {
                        if (imageStatus[i] == IMAGE_STATUS_LOCAL) {
                            if (issmallExist) {
                                if (!isbigExist) {
                                    imageStatus[i] = IMAGE_STATUS_REMOTE;
                                    isFileLegal = false; // 缓存不完整
                                }
                                imageSmallPicture[i] = BitmapFactory
                                        .decodeFile(imageSmallPicturePath[i]);
                            } else { // 这里都没了
                                imageStatus[i] = IMAGE_STATUS_NONE;
                                isFileLegal = false;
                            }
                        }
                    } else if (imageStatus[i] == IMAGE_STATUS_REMOTE) {
                        if (issmallExist) {
                            imageSmallPicture[i] = BitmapFactory
                                    .decodeFile(imageSmallPicturePath[i]);
                        } else { // 这里都没了
                            imageStatus[i] = IMAGE_STATUS_NONE;
                            isFileLegal = false;
                        }
                    }
                }
            }

            audioObj = rootObj.getJSONObject("audio");
            // REMOTE audio is kept without checking any file, because it will be downloaded when
            // played.
            audioStatus = audioObj.getInt("audioStatus");
            audioFileid = audioObj.getString("audioFileid");
            if (audioStatus == AUDIO_STATUS_LOCAL
                    && !isExist(audioFilepath)) {
                audioStatus = AUDIO_STATUS_NONE;
                isFileLegal = false;
            }

            if (!isFileLegal) { // 判定文件是否完整
                toastMsg("缓存文件已失效.");
            }

        } catch (Exception e) {
        }

    }

    private String getMediaJSON() {
        // Counterpart of parseMediaJSON: for each of the three slots it writes imageStatus,
        // imageFileId and imageName, plus audioStatus and audioFileid, for example
        // {"image":[{"imageStatus":2,"imageFileId":"...","imageName":"0.jpg"},...],"audio":{"audioStatus":0,"audioFileid":""}}.
        // Null ids and names are turned into "" in the fields themselves; marks and bitmaps are
        // not stored.
        JSONObject rootObj = new JSONObject();
        JSONArray imageObj = new JSONArray();
        JSONObject audioObj = new JSONObject();
        try {
            for (int i = 0; i < IMAGE_NUMBER; i++) {
                JSONObject astObj = new JSONObject();
                // 拼接最基本的属性
                astObj.put("imageStatus", imageStatus[i]);
                if (imageFileId[i] == null) {
                    imageFileId[i] = "";
                }
                astObj.put("imageFileId", imageFileId[i]);

                if (imageName[i] == null) {
                    imageName[i] = "";
                }
                astObj.put("imageName", imageName[i]);

                imageObj.put(astObj);
            }
            // 放入音频最基本文件属性
            audioObj.put("audioStatus", audioStatus);
            if (audioFileid == null) {
                audioFileid = "";
            }
            audioObj.put("audioFileid", audioFileid);

            // imageObj与audioObj才加入
            rootObj.put("image", imageObj);
            rootObj.put("audio", audioObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rootObj.toString();
    }

    private static void saveBmpFile(String path, Bitmap bitmap, int quality) {
        // A null bitmap writes nothing. Otherwise the file is created if needed and overwritten
        // with a JPEG at the given quality; write errors are only printed.
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        try {
            file.createNewFile();
            FileOutputStream bmpFile = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bmpFile);
            bmpFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // 结束当前Activity
    private void finishActivity() {

        //判断详情部分是否被改变
        String json = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey);
        // The detail counts as changed only if its current JSON differs from the snapshot of the
        // last render.
        boolean isDetailChanged = !waiVoJson.equals(json);
        // With no detail, media or reference change, the slot images and the local audio copy are
        // deleted. Otherwise the rows, the request context and the media JSON are saved as a draft
        // for wafLoadData to restore.
        if (!isDetailChanged && !mediaEdited && !attachmentEdit) {
            Log.v("SMPS", "destroying file");
            for (int i = 0; i < 3; i++) {
                new File(imageBigPicturePath[i]).delete();
                new File(imageSmallPicturePath[i]).delete();
            }
            new File(audioFilepath).delete();
        } else {
            String wafsavepath = WAFileUtil.wafGetAppFilePath(context) + savePath;
            waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, wafsavepath, saveName, voKey);
            WAHTTPRequestHandler httpHandler = WAHTTPRequestHandler.wafShareInstance(this);
            httpHandler.wafSaveContext("WACRMACTION", saveName, this);
            writePreference("WACRMACTION_" + prefixName + "_media", getMediaJSON());
            Log.v("SMPS", "storing file");
        }
        Intent temptent = new Intent();
        // The caller reloads after a successful submit or after a reference selection in this
        // screen.
        if (waiIsNeedReload || attachmentEdit) {
            //activityReload
            temptent.putExtra("needReload", true);
        } else {
            //不刷新
            temptent.putExtra("needReload", false);
        }
        // The result code is always 100, whatever happened, with "needReload" telling the caller
        // what to do.
        setResult(100, temptent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is by result code first: RESULT_OK covers the image picking steps, selected by
        // request code, while the reference pickers answer with their own result codes 1, 34 and
        // 37.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQCODE_CONTENT: // 调用相册
                        try {
                            Uri uri = data.getData();
                            String imgPath = null;
                            // A path whose first segment is "storage", such as
                            // "/storage/emulated/0/DCIM/a.jpg" (split gives "", "storage", ...),
                            // is used as it is; any other URI is resolved through the MediaStore
                            // DATA column. Any error drops the selection after printing it.
                            if (uri.getPath().split("/")[1].equals("storage")) {
                                imgPath = uri.getPath();
                            } else {
                                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                                Cursor cursor = getContentResolver().query(uri,
                                        filePathColumn, null, null, null);
                                try {
                                    cursor.moveToNext();
                                    int columnIndex = cursor
                                            .getColumnIndex(filePathColumn[0]);
                                    imgPath = cursor.getString(columnIndex);
                                } finally {
                                    cursor.close();
                                }
                            }
                            // The picked image is not uploaded yet: the preview screen receives
                            // the path and slot and answers with FROM_PREVIEW_ALBUM.
                            Intent temptent = new Intent();
                            temptent.putExtra("BigPicPath", imgPath);
                            temptent.putExtra("filepos", imageNewFilepos);
                            temptent.setClass(ActionEditActivity.this, ActionPreviewPictureActivity.class);
                            startActivityForResult(temptent, FROM_PREVIEW_ALBUM);
                        } catch (Exception nfe) {
                            nfe.printStackTrace();
                        }
                        break;
                    case REQCODE_CAMERA: // 调用相机
                        try {
                            // The camera wrote into the staging file, which is now passed to the
                            // preview together with the slot.
                            Intent temptent = new Intent();
                            temptent.putExtra("BigPicPath", imageNewBigPicturePath);
                            temptent.putExtra("filepos", imageNewFilepos);
                            temptent.setClass(ActionEditActivity.this, ActionPreviewPictureActivity.class);
                            startActivityForResult(temptent, FROM_PREVIEW_CAMERA);
                        } catch (Exception nfe) {
                            nfe.printStackTrace();
                        }
                        break;
                    case FROM_PREVIEW_CAMERA: {
                        // The preview may move the image to another slot through "filepos"; -1
                        // keeps the current slot. The name becomes the slot number plus ".jpg",
                        // for example "1.jpg" for slot 1.
                        String imageAddPath = data.getStringExtra("BigPicPath");
                        boolean isOrigin = data.getBooleanExtra("isOrigin", false);
                        int filepos = data.getIntExtra("filepos", -1);
                        if (filepos != -1) {
                            imageNewFilepos = filepos;
                        }

                        imageNewMark = IMAGEMARK_FROMCAMERA;
                        imageNewName = imageNewFilepos
                                + ".jpg";
                        Bitmap img = null;
                        // Unless the original was chosen, the photo is shrunk to fit 768 x 1024
                        // and written back into the staging file. With the original, the staging
                        // path itself is switched to the returned path.
                        if (!isOrigin) {
                            img = ImageUtils.getImageThumbnail2(imageNewBigPicturePath, bigWidth, bigHeight);
                            saveBmpFile(imageNewBigPicturePath, img, 100);
                            img.recycle();
                        } else {
                            imageNewBigPicturePath = imageAddPath;
                        }
                        addActionImage(imageNewFilepos, true);
                        break;
                    }
                    case FROM_PREVIEW_ALBUM: {
                        String imageAddPath = data.getStringExtra("BigPicPath");
                        boolean isOrigin = data.getBooleanExtra("isOrigin", false);
                        int filepos = data.getIntExtra("filepos", -1);
                        if (filepos != -1) {
                            imageNewFilepos = filepos;
                        }

                        imageNewMark = IMAGEMARK_FROMGALLERY;
                        imageNewName = imageNewFilepos
                                + ".jpg";
                        Bitmap img = null;
                        if (!isOrigin) {
                            // The gallery image is shrunk into the staging file. Compressing
                            // writes a new JPEG, so the date and, when both coordinates exist, the
                            // GPS tags are copied from the picked file; a missing date is written
                            // as a single space.
                            img = ImageUtils.getImageThumbnail2(imageAddPath, bigWidth, bigHeight);
                            saveBmpFile(imageNewBigPicturePath, img, 100);

                            //加入GPS与ＤＡＴＥＴＩＭＥ部分
                            ExifInterface oldexif;
                            try {
                                oldexif = new ExifInterface(imageNewBigPicturePath);
                                ExifInterface exif = new ExifInterface(imageAddPath);
                                if (!TextUtils.isEmpty(exif.getAttribute(ExifInterface.TAG_DATETIME)))
                                    oldexif.setAttribute(
                                            ExifInterface.TAG_DATETIME,
                                            exif.getAttribute(ExifInterface.TAG_DATETIME)
                                    );
                                else
                                    oldexif.setAttribute(ExifInterface.TAG_DATETIME, " ");

                                // GPS data is copied only when both latitude and longitude are
                                // present, together with their reference tags.
                                if (!(TextUtils.isEmpty(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE)) || TextUtils.isEmpty(exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE)))) {
                                    oldexif.setAttribute(
                                            ExifInterface.TAG_GPS_LATITUDE,
                                            exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE)
                                    );
                                    oldexif.setAttribute(
                                            ExifInterface.TAG_GPS_LONGITUDE,
                                            exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE)
                                    );
                                    oldexif.setAttribute(
                                            ExifInterface.TAG_GPS_LATITUDE_REF,
                                            exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF)
                                    );
                                    oldexif.setAttribute(
                                            ExifInterface.TAG_GPS_LONGITUDE_REF,
                                            exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF)
                                    );
                                }
                                oldexif.saveAttributes();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            img.recycle();
                        } else {
                            imageNewBigPicturePath = imageAddPath;
                        }
                        addActionImage(imageNewFilepos, false);
                        break;
                    }
                }
                break;
            case 1:
                // A single or multi reference result: the row is updated and re-serialized, the
                // form is re-rendered, and attachmentEdit marks the form as changed, since that
                // render also refreshes the snapshot.
                ReferenceSelResultVO resultVO = (ReferenceSelResultVO) data.getSerializableExtra("ReferenceSelVO");
                if (waDetailRowItemManger != null) {
                    // 更新单个Rowitem数据到VO中
                    waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, resultVO);
                    waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, voKey);
                    // 更新界面
                    updateDetailRowView();
                    attachmentEdit = true;
                }
                break;
            case 34:
                // The customer and other reference results (34 and 37) only update the row,
                // without a re-render or setting attachmentEdit.
                ReferenceSelResultVO resultVO1 = (ReferenceSelResultVO) data.getSerializableExtra("reference.result");
                waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, resultVO1);
                break;
            case 37:
                ReferenceSelResultVO resultVO2 = (ReferenceSelResultVO) data.getSerializableExtra("cusrefer.result");
                waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, resultVO2);
                break;
        }

    }

    // 各种点击
    public void onClick(View v) {
        // The left title button leaves like the back key; the right title button submits without
        // the validation done by saveActionAdd.
        int id = v.getId();

        if (id == R.id.title_leftBtn) {
            finishActivity();
        } else if (id == R.id.title_right1Btn) {
            editSubmitActionDetail();
        }
    }

    private void initTitle() {

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through finishActivity so that the draft and the result are handled as
        // for the up button; the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private WAComponentInstancesVO createActionAttachmentRequestVO(String fileid) {
        // Builds a WA00026 GETATTACHMENT request for one file; "downflag" 1 asks for the whole
        // content, and the user and group parameters are sent empty.
        WAComponentInstancesVO componentsVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> componentVOList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO componentVO = new WAComponentInstanceVO();
        componentVO.setComponentid("WA00026");
        Actions actions = new Actions();
        List<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.GETATTACHMENT);
        ReqParamsVO reqParamsTags = new ReqParamsVO();
        List<ParamTagVO> paramTagVOList = new ArrayList<ParamTagVO>();
        paramTagVOList.add(new ParamTagVO("startposition", "9800"));
        paramTagVOList.add(new ParamTagVO("fileid", fileid));
        paramTagVOList.add(new ParamTagVO("downflag", "1")); // 全部内容
        paramTagVOList.add(new ParamTagVO("usrid", ""));
        paramTagVOList.add(new ParamTagVO("groupid", ""));
        reqParamsTags.setParamlist(paramTagVOList);
        action.setParamstags(reqParamsTags);
        actionList.add(action);
        actions.setActions(actionList);
        componentVO.setActions(actions);
        componentVOList.add(componentVO);
        componentsVO.setWaci(componentVOList);
        return componentsVO;
    }

    private WAComponentInstancesVO createDelAttachmentRequestVO(String filepos, String attachid) {
        // Builds the WACRMACTION delete request, used for both images (positions 0 to 2) and audio
        // (position 3).
        WAComponentInstancesVO componentsVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> componentVOList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO componentVO = new WAComponentInstanceVO();
        componentVO.setComponentid("WACRMACTION");
        Actions actions = new Actions();
        List<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.WA_ACTION_DELETE_ATTACHMENT);
        ReqParamsVO reqParamsTags = new ReqParamsVO();
        List<ParamTagVO> paramTagVOList = new ArrayList<ParamTagVO>();
        paramTagVOList.add(new ParamTagVO("attachid", attachid));
        paramTagVOList.add(new ParamTagVO("filepos", filepos));

        reqParamsTags.setParamlist(paramTagVOList);
        action.setParamstags(reqParamsTags);
        actionList.add(action);
        actions.setActions(actionList);
        componentVO.setActions(actions);
        componentVOList.add(componentVO);
        componentsVO.setWaci(componentVOList);
        return componentsVO;
    }

    private WAComponentInstancesVO createAddAudioRequestVO(String actionid, String filesize, String filename, String filetype, String content, String filepos) {
        // Builds the audio upload request. Only actionid, filetype, filepos and the Base64 content
        // are included as parameters.
        WAComponentInstancesVO componentsVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> componentVOList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO componentVO = new WAComponentInstanceVO();
        componentVO.setComponentid("WACRMACTION");
        Actions actions = new Actions();
        List<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.WA_ACTION_UPLOAD_ATTACHMENT);
        ReqParamsVO reqParamsTags = new ReqParamsVO();
        List<ParamTagVO> paramTagVOList = new ArrayList<ParamTagVO>();
        paramTagVOList.add(new ParamTagVO("actionid", actionid));
        paramTagVOList.add(new ParamTagVO("filetype", filetype));
        paramTagVOList.add(new ParamTagVO("filepos", filepos));
        paramTagVOList.add(new ParamTagVO("content", content));

        reqParamsTags.setParamlist(paramTagVOList);
        action.setParamstags(reqParamsTags);
        actionList.add(action);
        actions.setActions(actionList);
        componentVO.setActions(actions);
        componentVOList.add(componentVO);
        componentsVO.setWaci(componentVOList);
        return componentsVO;
    }

    private WAComponentInstancesVO createAddImageRequestVO(String imgmark, String actionid, String filesize, String filename, String filetype, String content, String filepos) {
        // Builds the image upload request with mark, action id, size in kilobytes, type, slot
        // position and the Base64 content, and logs the content length.
        WAComponentInstancesVO componentsVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> componentVOList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO componentVO = new WAComponentInstanceVO();
        componentVO.setComponentid("WACRMACTION");
        Actions actions = new Actions();
        List<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.WA_ACTION_UPLOAD_ATTACHMENT);
        ReqParamsVO reqParamsTags = new ReqParamsVO();
        List<ParamTagVO> paramTagVOList = new ArrayList<ParamTagVO>();
        paramTagVOList.add(new ParamTagVO("imgmark", imgmark));
        paramTagVOList.add(new ParamTagVO("actionid", actionid));
        paramTagVOList.add(new ParamTagVO("filesize", filesize));
        paramTagVOList.add(new ParamTagVO("filetype", filetype));
        paramTagVOList.add(new ParamTagVO("filepos", filepos));
        Log.v("SMPS", "Content_length:" + content.length());
        paramTagVOList.add(new ParamTagVO("content", content));

        reqParamsTags.setParamlist(paramTagVOList);
        action.setParamstags(reqParamsTags);
        actionList.add(action);
        actions.setActions(actionList);
        componentVO.setActions(actions);
        componentVOList.add(componentVO);
        componentsVO.setWaci(componentVOList);
        return componentsVO;
    }

    private WAComponentInstancesVO createEditSubmitActionDetailRequestVO(String activeid, String workflowActionsInfoContent) {
        // Builds the submit request: the action id plus the serialized rows as "actioneditdetail".
        WAComponentInstancesVO componentsVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> componentVOList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO componentVO = new WAComponentInstanceVO();
        componentVO.setComponentid("WACRMACTION");
        Actions actions = new Actions();
        List<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.WA_ACTION_EDIT_SUBMIT_GETCREATE_AT);
        ReqParamsVO reqParamsTags = new ReqParamsVO();
        List<ParamTagVO> paramTagVOList = new ArrayList<ParamTagVO>();
        paramTagVOList.add(new ParamTagVO("actionid", activeid));
        paramTagVOList.add(new ParamTagVO("actioneditdetail", workflowActionsInfoContent));
        reqParamsTags.setParamlist(paramTagVOList);
        action.setParamstags(reqParamsTags);
        actionList.add(action);
        actions.setActions(actionList);
        componentVO.setActions(actions);
        componentVOList.add(componentVO);
        componentsVO.setWaci(componentVOList);
        return componentsVO;
    }


    private WAComponentInstancesVO createEditActionDetailandActionPicListRequestVO(String actionid) {
        // Builds one request with two components, the editable detail (WACRMACTION,
        // WA_ACTION_EDIT) and the attachment list (WA00026, GETACTIONPICLIST), both for the same
        // action id; initData handles the two parts of the response separately.
        WAComponentInstancesVO componentsVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> componentVOList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO componentVO = new WAComponentInstanceVO();
        componentVO.setComponentid("WACRMACTION");
        Actions actions = new Actions();
        List<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.WA_ACTION_EDIT);
        ReqParamsVO reqParamsTags = new ReqParamsVO();
        List<ParamTagVO> paramTagVOList = new ArrayList<ParamTagVO>();
        paramTagVOList.add(new ParamTagVO("actionid", actionid));
        reqParamsTags.setParamlist(paramTagVOList);
        action.setParamstags(reqParamsTags);
        actionList.add(action);
        actions.setActions(actionList);
        componentVO.setActions(actions);
        componentVOList.add(componentVO);
        WAComponentInstanceVO componentVO1 = new WAComponentInstanceVO();
        componentVO1.setComponentid("WA00026");
        Actions actions1 = new Actions();
        List<Action> actionList1 = new ArrayList<Action>();
        Action action1 = new Action();
        action1.setActiontype(ActionTypes.GETACTIONPICLIST);
        ReqParamsVO reqParamsTags1 = new ReqParamsVO();
        List<ParamTagVO> paramTagVOList1 = new ArrayList<ParamTagVO>();
        paramTagVOList1.add(new ParamTagVO("actionid", actionid));
        reqParamsTags1.setParamlist(paramTagVOList1);
        action1.setParamstags(reqParamsTags1);
        actionList1.add(action1);
        actions1.setActions(actionList1);
        componentVO1.setActions(actions1);
        componentVOList.add(componentVO1);
        componentsVO.setWaci(componentVOList);
        return componentsVO;

    }

    private WAComponentInstancesVO createActionPicListRequestVO(String actionid) {
        // Builds a request for the attachment list only, as used by initMediaData.
        WAComponentInstancesVO componentsVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> componentVOList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO componentVO = new WAComponentInstanceVO();
        componentVO.setComponentid("WA00026");
        Actions actions = new Actions();
        List<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.GETACTIONPICLIST);
        ReqParamsVO reqParamsTags = new ReqParamsVO();
        List<ParamTagVO> paramTagVOList = new ArrayList<ParamTagVO>();
        paramTagVOList.add(new ParamTagVO("actionid", actionid));
        reqParamsTags.setParamlist(paramTagVOList);
        action.setParamstags(reqParamsTags);
        actionList.add(action);
        actions.setActions(actionList);
        componentVO.setActions(actions);
        componentVOList.add(componentVO);
        componentsVO.setWaci(componentVOList);
        return componentsVO;
    }

    private WAComponentInstancesVO createEditActionDetailRequestVO(String actionid) {
        // Builds a request for the editable detail only, the first half of the combined request.
        WAComponentInstancesVO componentsVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> componentVOList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO componentVO = new WAComponentInstanceVO();
        componentVO.setComponentid("WACRMACTION");
        Actions actions = new Actions();
        List<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.WA_ACTION_EDIT);
        ReqParamsVO reqParamsTags = new ReqParamsVO();
        List<ParamTagVO> paramTagVOList = new ArrayList<ParamTagVO>();
        paramTagVOList.add(new ParamTagVO("actionid", actionid));
        reqParamsTags.setParamlist(paramTagVOList);
        action.setParamstags(reqParamsTags);
        actionList.add(action);
        actions.setActions(actionList);
        componentVO.setActions(actions);
        componentVOList.add(componentVO);
        componentsVO.setWaci(componentVOList);
        return componentsVO;
    }

    public WAComponentInstancesVO createActionRequestVO() {
        // Builds a submit request whose rows are serialized under the key "actionadddetail"; if
        // detailRowItemVO is null, the request carries no parameters.
        WAComponentInstancesVO componentsVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> componentVOList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO componentVO = new WAComponentInstanceVO();
        componentVO.setComponentid("WACRMACTION");
        Actions actions = new Actions();
        List<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.WA_ACTION_EDIT_SUBMIT_GETCREATE_AT);
        ReqParamsVO reqParamsTags = new ReqParamsVO();
        List<ParamTagVO> paramTagVOList = new ArrayList<ParamTagVO>();
        if (detailRowItemVO != null) {
            String content = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, "actionadddetail");
            paramTagVOList.add(new ParamTagVO("actionadddetail",
                    content));
        }
        reqParamsTags.setParamlist(paramTagVOList);
        action.setParamstags(reqParamsTags);
        actionList.add(action);
        actions.setActions(actionList);
        componentVO.setActions(actions);
        componentVOList.add(componentVO);
        componentsVO.setWaci(componentVOList);
        return componentsVO;
    }

    @Override
    public void gotoAttachmentList(ReferenceSelVO sel) {
        Intent intent = new Intent();
        intent.setClass(this, WAReferAttachmentListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 24);
        if (TextUtils.isEmpty(sel.waiFiledValue)) {
            bundle.putInt("intentType", 11);//11是新建
        } else {
            bundle.putInt("intentType", 12);//12是编辑
        }
        bundle.putParcelable("ReferenceSelVO", sel);
        intent.putExtras(bundle);
        startActivityForResult(intent, 24);
    }

}
