/*
 * Lets a user create a CRM action record, then keep editing it, on one screen. The form template
 * comes from the server and is drawn into a WADetailView by WARowItemManager. Up to three photos
 * and one voice recording are uploaded as soon as each is captured. A successful add submit
 * switches `status` from add to edit and stores the new action id, so later confirm taps send
 * edits instead. On leaving, changed form rows and a JSON summary of the media slots are cached
 * under names derived from `prefixName`; the next visit offers to restore them. `onCreate` must
 * build `prefixName` before `initZeroData`, because every media file path is derived from it.
 */
package wa.android.staffaction.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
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
import android.os.Build;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.brinemex.u8ma.entity.CloudAppConfig;
import com.brinemex.u8ma.utils.FileUtils;
import com.brinemex.u8ma.utils.WAFileUtil;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nc.vo.wa.component.common.AttachmentDetailVO;
import nc.vo.wa.component.routine.ActionAddDetailVO;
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

import wa.android.common.conponets.ReferenceSelect.ReferenceMultiSelectActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.crm.App;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.dynamicobject.objectattachment.WAReferAttachmentListActivity;
import wa.android.common.dynamicobject.objectutil.CellCheckType;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.framework.WARowItemRelateHandler;
import wa.android.common.framework.wahttprequest.WAHTTPRequestHandler;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.utils.ImageUtils;
import wa.android.common.utils.WALogUtil;
import wa.android.common.utils.WAStringUtil;
import wa.android.common.view.WADetailView;
import wa.android.moblieservicestaffaction.activity.ActionPreviewPictureActivity;
import wa.android.constants.WADynamicReferType;
import wa.android.crm.constants.ActionTypes;
import wa.android.constants.Servers;
import wa.android.crm.constants.WAPermission;
import wa.android.customer.customerRefer.CustomerMainReferSelActivity;
import wa.android.ui.photoview.OnBaiduLocationForGPS;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * All form, image and audio state lives in fields shared by the network callbacks, dialogs and the
 * recording handler. Everything runs on the main thread except the `Timer` tasks, and those only
 * post messages to main-thread handlers.
 */
public class CreatActionActivity extends BaseActivity {
    /**
     * Set to true after any successful image or audio upload or delete, and back to false after a
     * successful submit. `finishActivity` reads it, along with the form JSON comparison, to decide
     * whether to cache on exit.
     */
    private boolean mediaEdited = false;
    /**
     * Stays empty until a successful add submit, when `wafGetCreateId` fills it. Uploads sent
     * before then carry it as an empty `actionid`. In edit mode it also names the edit cache file.
     */
    private String waiActionID = "";
    /**
     * Request codes for the camera and gallery intents. `onActivityResult` forwards both kinds of
     * result to the preview screen rather than uploading directly.
     */
    static final int REQCODE_CAMERA = 301;
    static final int REQCODE_CONTENT = 302;
    /**
     * Request codes for the preview screen, one per image source. When the preview returns, the
     * image is resized or kept and then uploaded. The camera code also adds location and time
     * before sending.
     */
    private static final int FROM_PREVIEW_CAMERA = 401;
    private static final int FROM_PREVIEW_ALBUM = 402;
    /**
     * 获取WODetailRowItem结构体，
     */
    WARowItemParseVO detailRowItemVO;

    /**
     * 行项目管理对象，
     */
    WARowItemManager waDetailRowItemManger;

    /**
     * 显示WARowItem的视图，
     */
    private WADetailView detailView = null;

    /**
     * 新增数据的缓存目录，
     */
    private String savePath = "StaffActionCreate";

    /**
     * Extended in `onCreate` with the entry-point strings and ids. Each launch context (customer,
     * sale chance, clue, contact, template type) therefore reads and writes its own add-mode cache
     * file.
     */
    private String saveName = "CreateActionActivity.data";
    /**
     * JSON root key for the add-mode form; `onCreate` may append the type id. It must be the same
     * value when the cache is saved in `finishActivity` and loaded in `wafLoadData`, or a cached
     * form will not be found.
     */
    private String voKey = "addActionDetail";

    /**
     * Directory for edit-mode caches, kept apart from the add-mode `savePath`. Both
     * `finishActivity` and `saveActionEdit` use this directory together with `saveNameEdit` plus
     * the action id.
     */
    private static final String savePathEdit = "StaffActionEdit";

    private String saveNameEdit = "ActionEditActivity.data";
    /**
     * Static, so `onCreate` resets it before appending the type id. Without the reset, each new
     * instance would append another type id to the value left by the previous one.
     */
    private static String voKeyEdit = "actioneditdetail";

    /**
     * Snapshot of the form JSON taken by `updateActionDetailViews` whenever the form is rendered
     * from server data. `finishActivity` compares it with the current form to detect unsaved
     * edits.
     */
    private String waiVoJson = "";
    /**
     * `STATUS_ADD` until the first successful add submit, then `STATUS_EDIT`. It selects which
     * submit method the confirm item calls, which JSON key is snapshotted, and which cache
     * `finishActivity` writes.
     */
    private int status;
    static final int STATUS_ADD = 0;
    static final int STATUS_EDIT = 1;

    /**
     * When true, `onCreate` takes the customer/type-specific cache naming even without a
     * customer-related request, and `createGetActionRequestVO` adds a `typeid` parameter if one
     * was passed.
     */
    private boolean isTemplateFlag = false; //是否启用对象类型模板
    /**
     * Scroll offset of the form, captured just before a reference picker is opened from a row
     * click.
     */
    private int mPostion = 0;

    /**
     * `fromsalechance`, `fromclue` and `fromContact` each hold an action-type string passed by the
     * launching screen. When present, it is appended with `relatedid` to the cache names and may
     * pick the request's action type and id/name parameters.
     */
    private String fromsalechance;

    private String fromclue;

    private String fromContact;

    /**
     * Action type requested by the launcher, compared case-insensitively against the
     * customer-related and user-defined relation types. It is null for a plain new action, which
     * then falls back to the default add-detail request.
     */
    private String request_vo;

    /**
     * `relatedid` and `relateType` identify the object the action relates to. Only when both are
     * non-null does `createGetActionRequestVO` send the four `rel_obj_*` parameters.
     */
    private String relatedid;

    private String relateType;

    private String objectName;

    /**
     * Object type id from the intent extras. It is appended to the JSON keys and folded into the
     * cache names, and it is sent to the server only when the template flag is on and the id is
     * non-empty.
     */
    private String type_id;

    private String typeName;

    /**
     * Read from the `id` extra only in the customer-related or template case, where it goes into
     * the unique cache suffix.
     */
    private String customer_id;

    /**
     * True when there is no cloud config or the config allows local files. It decides whether the
     * add-image menu offers picking from the gallery in addition to the camera.
     */
    private boolean isUploadLocalPic = false;

    /**
     * Minimum number of filled attachment slots, images plus audio, that `checkAttchmentSize`
     * requires before either submit. It is 0 when there is no config, which means no minimum.
     */
    private int attrMustSize = 0;

    /**
     * Set when an attachment reference row returns a selection. It makes `finishActivity` cache
     * the form even if the JSON comparison sees no change.
     */
    private boolean attachmentEdit = false;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.create_action));
        actionBar.showUpButton(true);
    }

    /**
     * The `finally` block runs after either branch has produced its return value. The confirm icon
     * is therefore applied to the first menu item, and the second item is hidden, whether or not
     * inflation threw.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        try {
            getMenuInflater().inflate(R.menu.actionbar_menu, menu);
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            return super.onCreateOptionsMenu(menu);
        }finally{
            item = menu.findItem(R.id.action_menulist);
            item.setIcon(R.drawable.action_icon_confirm);

            item2 = menu.findItem(R.id.action_menulist2);

            item2.setVisible(false);
            if (item != null) {
                item = null;
            }
            if (item2 != null) {
                item2 = null;
            }
        }
    }

    /**
     * Held only while the options menu is being set up; cleared again at the end of that setup.
     */
    private MenuItem item;
    private MenuItem item2;

    /**
     * Always returns true, consuming the event. Home goes through `finishActivity`, so changes are
     * cached before leaving. An item with order 0 finishes without caching.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finishActivity();
        }
        else{
            // The confirm item is recognised by its menu order value rather than its id. It
            // submits as a new action or as an edit depending on whether an add has already
            // succeeded.
            if (item.getOrder()==200) {
                if (status == STATUS_ADD) {
                    saveActionAdd();
                } else if (status == STATUS_EDIT) {
                    saveActionEdit();
                }
            }else if (item.getOrder()==0){
                finish();
            }
        }
        return true;
    }

    /**
     * The activity itself, set in `onCreate`. Anonymous callbacks use it to build file paths and
     * URIs after the outer `this` is shadowed.
     */
    Context context;

    /**
     * Any exception thrown by the base handling of a configuration change is swallowed, so the
     * activity keeps running with its current state.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);

        } catch (Exception e) {

        }
    }

    /**
     * Playback is paused and marked `PAUSE_PLAY` so that `onResume` can restart it and the player
     * countdown stops ticking. An active recording is instead sent message 3, which ends the
     * current part file and turns the dialog button into a continue button.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (AUDIOJOB_STATUS_IDLE != audioJobStatus) {
            if (AUDIOJOB_STATUS_PLAYING == audioJobStatus) {
                audioJobStatus = AUDIOJOB_STATUS_PAUSE_PLAY;
                try {
                    mPlayer.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (AUDIOJOB_STATUS_RECORDING == audioJobStatus) {
                try {
                    // Sending message 3 puts the pause through the same handler that owns the
                    // recorder dialog views, exactly as if the user had paused.
                    Message msgMessage = new Message();
                    msgMessage.what = 3;
                    audioRecordHandler.sendMessage(msgMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Only paused playback is resumed automatically. A recording paused in `onPause` stays paused
     * until the user taps continue in the recorder dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AUDIOJOB_STATUS_IDLE != audioJobStatus) {
            if (AUDIOJOB_STATUS_PAUSE_PLAY == audioJobStatus) {
                audioJobStatus = AUDIOJOB_STATUS_PLAYING;
                try {
                    mPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every launch starts in add mode; only a successful add submit switches it to edit.
        status = STATUS_ADD;
        context = this;
        initProgressDlg();
        request_vo = getIntent().getStringExtra("request_vo");
        relatedid = getIntent().getStringExtra("relatedid");
        relateType = getIntent().getStringExtra("relateType");
        typeName = getIntent().getStringExtra("reltyepname");
        objectName = getIntent().getStringExtra("relobjname");
        // Reads the object type template ability from the permission set. This flag decides below
        // whether the cache names include the customer and type ids.
        isTemplateFlag = WAPermission.get(this, null).isHaveFlagAbility("crmobjecttypetemplate");
        if (getIntent().getExtras() != null) {
            type_id = getIntent().getExtras().getString("typeid");
        }
        // `prefixName` seeds every media file path and the media preference key. It must be fully
        // built, including the user suffix below, before `initZeroData` runs.
        prefixName = "CreateActionActivity";
        // Reset because the field is static and a previous instance may have appended its own type
        // id.
        voKeyEdit = "actioneditdetail";

        // Customer-related or template-based creation gets a cache per customer and type. For
        // example, `saveName` becomes `"CreateActionActivity.data"` + `request_vo` + the unique
        // string made from `customer_id + type_id`.
        if ((request_vo != null && request_vo.equalsIgnoreCase(ActionTypes.ADDCUSTOMERRELATEDACTIONDETAIL))
                ||
                isTemplateFlag
                ) {
            customer_id = getIntent().getStringExtra("id");
            // Strips any carriage returns and line feeds from the unique string so it can be used
            // inside file names and preference keys.
            String temp_uniqueStr = WAStringUtil.wafGetUniqueStr(customer_id + type_id).trim().replace("\r", "").replace("\n", "");

            saveName = saveName + request_vo + temp_uniqueStr;
            // String concatenation turns a null `type_id` into the text "null", so a missing type
            // gives keys such as `"addActionDetailnull"`. Save and load still agree on the key.
            voKey = voKey + type_id;
            voKeyEdit = voKeyEdit + type_id;
            prefixName = prefixName + request_vo + temp_uniqueStr;
        }

        // Each launch source appends its action-type string and the related id. For example, a
        // sale-chance entry adds `fromsalechance + relatedid`, so drafts for different
        // opportunities do not overwrite one another.
        fromsalechance = getIntent().getStringExtra("fromsalechance");
        if (fromsalechance != null) {
            saveName = saveName + fromsalechance + relatedid;
            prefixName = prefixName + fromsalechance + relatedid;
        }
        fromclue = getIntent().getStringExtra("fromclue");
        if (fromclue != null) {
            saveName = saveName + fromclue + relatedid;
            prefixName = prefixName + fromclue + relatedid;
        }
        fromContact = getIntent().getStringExtra("fromContact");
        if (fromContact != null) {
            saveName = saveName + fromContact + relatedid;
            prefixName = prefixName + fromContact + relatedid;
        }
        {
            // The user, group and server URL are folded into a suffix. Media files and preferences
            // of different accounts or servers on the same device therefore never collide.
            String temp_uniqueStr = WAStringUtil.wafGetUniqueStr(App.APP_USERID + App.APP_GROUPID + App.APP_URL).trim().replace("\r", "").replace("\n", "");
            prefixName = prefixName + "_" + temp_uniqueStr;
            Log.v("SMPS", prefixName);
        }
        // The wake lock is created up front and acquired only while recording, keeping the screen
        // dimly on so a long take is not cut off.
        PowerManager pmManager = (PowerManager) getSystemService(POWER_SERVICE);
        audioWakeLock = pmManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "wa.u8.crm");

        CloudAppConfig cfg = com.brinemex.u8ma.core.App.context().getSession().
                getUser().getCloudAppConfig();
        // A missing cloud config is treated as permitting local uploads, so the gallery option is
        // offered by default.
        if (cfg == null || (cfg != null && cfg.isUploadLocalFile())) {
            isUploadLocalPic = true;
        }
        attrMustSize = cfg != null ? cfg.getActionAttchSize() : 0;

        // The order matters. `initZeroData` needs the finished `prefixName`, `wafLoadData` needs
        // the row manager, and `initialViews` must create the views that the loaded data is drawn
        // into.
        initZeroData();
        wafInitRowItemManager();
        initialViews();
        this.wafLoadData();
    }

    /**
     * Image slot states. `LOCAL` means uploaded in a session on this device, with both the big
     * picture and the thumbnail stored locally. `REMOTE` means known from the server, with only a
     * thumbnail stored locally.
     */
    static final int IMAGE_STATUS_NONE = 0;
    static final int IMAGE_STATUS_LOCAL = 1;
    static final int IMAGE_STATUS_REMOTE = 2;
    /**
     * Audio states use the opposite numbering to images: `REMOTE` is 1 and `LOCAL` is 2. These
     * integers are what `getMediaJSON` stores, so they must stay stable.
     */
    static final int AUDIO_STATUS_NONE = 0;
    static final int AUDIO_STATUS_REMOTE = 1;
    static final int AUDIO_STATUS_LOCAL = 2;
    /**
     * Recording and playback state shared by the recorder handler, the player handler and the
     * lifecycle methods. Handlers show a toast when a transition comes from an unexpected state,
     * but set the new state anyway.
     */
    static final int AUDIOJOB_STATUS_IDLE = 0;
    static final int AUDIOJOB_STATUS_RECORDING = 1;
    static final int AUDIOJOB_STATUS_PLAYING = 2;
    static final int AUDIOJOB_STATUS_PAUSE_PLAY = 3;
    static final int AUDIOJOB_STATUS_PAUSE_RECORD = 4;
    /**
     * Sent as the `imgmark` parameter on an image upload to say whether the picture came from the
     * camera (`"0"`) or the gallery (`"1"`).
     */
    static final String IMAGEMARK_FROMCAMERA = "0";
    static final String IMAGEMARK_FROMGALLERY = "1";

    /**
     * Three image slots. Audio uses position 3, right after them, as its `filepos` on upload and
     * delete, so image positions 0 to 2 and the audio position never overlap.
     */
    static final int IMAGE_NUMBER = 3;
    static final int AUDIO_POS = IMAGE_NUMBER;

    /**
     * Parallel arrays indexed by image slot 0 to 2. They are filled by `initZeroData` and restored
     * by `parseMediaJSON` or `parseMediaData`.
     */
    private int[] imageStatus;
    private String[] imageFileId;
    private String[] imageMark;
    private String[] imageName;
    private String[] imageBigPicturePath;
    private String[] imageSmallPicturePath;
    private Bitmap[] imageSmallPicture;
    private int audioStatus;
    /**
     * The audio files form a pipeline. Each recorded part goes to `audioPrefix` + N + ".m4a" in
     * the cache directory. `mergeM4A` joins the parts into `audioNewPath`, and a successful upload
     * copies that to `audioFilepath` in the app directory, which is the file that is played and
     * cached.
     */
    private String audioFileid;
    private String audioFilepath;
    private String audioPrefix;
    private String audioNewPath;
    private int audioJobStatus;
    /**
     * Number of part files recorded for the current take. It is reset to 0 on start and
     * incremented after each part begins, so `mergeM4A` reads parts 0 to N-1.
     */
    private int audioPartNumber;

    /**
     * Staging state for the picture being added: its upload name, its source mark, the file the
     * camera writes or the resized copy is saved to, and the target slot. It is reset on each add
     * tap.
     */
    private String imageNewName;
    private String imageNewMark;
    private String imageNewBigPicturePath;
    private int imageNewFilepos;
    private String prefixName;

    private PowerManager.WakeLock audioWakeLock;
    private Handler audioRecordHandler;
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    /**
     * `playFile` assigns the player countdown timer to both of these. The recorder handler keeps
     * its own separate timer.
     */
    private Timer playerTimer;
    private Timer timer;

    // 数据初始化
    private void initZeroData() {
        mediaEdited = false;
        String appPath = WAFileUtil.wafGetAppFilePath(this);

        audioFileid = "";
        // With this prefix the first take's parts are `cache/part0.m4a`, `cache/part1.m4a` and so
        // on. Each new start overwrites them from part 0.
        audioPrefix = getCacheDir().getAbsolutePath() + "/part";
        audioFilepath = appPath + "tmp" + prefixName + ".m4a";
        audioNewPath = getCacheDir().getAbsolutePath() + "/" + "new" + prefixName + ".m4a";
        audioStatus = AUDIO_STATUS_NONE;
        audioJobStatus = AUDIOJOB_STATUS_IDLE;
        audioPartNumber = 0;
        Log.v("SMPS", "audioFilePath:" + audioFilepath);
        Log.v("SMPS", "audioNewPath:" + audioNewPath);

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
            imageBigPicturePath[i] = appPath + "big" + prefixName + i + ".jpg";
            imageSmallPicturePath[i] = appPath + "small" + prefixName + i + ".jpg";
            Log.v("SMPS", "imageBigPicturePath[" + i + "]:" + imageBigPicturePath[i]);
            Log.v("SMPS", "imageSmallPicturePath[" + i + "]:" + imageSmallPicturePath[i]);
            imageSmallPicture[i] = null;
        }
        imageNewName = "";
        imageNewMark = "";
        // The camera writes its output here, and a resized gallery image is saved here, before it
        // is uploaded and copied into the slot's big-picture path.
        imageNewBigPicturePath = getCacheDir().getAbsolutePath() + "/" + "new" + prefixName + ".jpg";
        Log.v("SMPS", "imageNewBigPicturePath" + imageNewBigPicturePath);
        imageNewFilepos = 0;
    }

    //初始化付值
    private void initialData() {
        progressDlg.setMessage(this.getResources().getString(R.string.progressDlgMsg));
        progressDlg.show();
        requestVO(Servers.getServerAddress(this)
                + Servers.SERVER_SERVLET_WA, createGetActionRequestVO(),
                new OnVORequestedListener() {
                    public void onVORequested(VOHttpResponse resultVO) {
                        progressDlg.dismiss();
                        WAComponentInstancesVO componentinstancesVO = resultVO.getmWAComponentInstancesVO();
                        if (componentinstancesVO != null) {
                            for (nc.vo.wa.component.struct.WAComponentInstanceVO waci : componentinstancesVO.getWaci()) {
                                if (waci == null) {
                                    continue;
                                }
                                // Only the action component's instances are considered; any other
                                // component in the reply is skipped.
                                if (!"WACRMACTION".equals(waci.getComponentid())) {
                                    continue;
                                }
                                for (Action action : waci.getActions().getActions()) {
                                    if (action == null) {
                                        continue;
                                    }
                                    // Any of the six add request types is accepted, because
                                    // `createGetActionRequestVO` picks the request type by entry
                                    // point and the reply echoes it.
                                    if (!"addActionDetail".equals(action.getActiontype())
                                            && !"AddDefineRelatedObject".equals(action.getActiontype())
                                            && !"addContactRelatedActionDetail".equalsIgnoreCase(action.getActiontype())
                                            && !"addCustomerRelatedActionDetail".equalsIgnoreCase(action.getActiontype())
                                            && !"addSaleChanceRelatedActionDetail".equalsIgnoreCase(action.getActiontype())
                                            && !"addLeadRelatedActionDetail".equalsIgnoreCase(action.getActiontype())) {
                                        continue;
                                    }

                                    ResResultVO resResultVO = action.getResresulttags();
                                    if (resResultVO == null) {
                                        continue;
                                    }
                                    int flag = resResultVO.getFlag();
                                    String desc = resResultVO.getDesc();

                                    // A flag of 0 means success. Only then are groups collected
                                    // and the views drawn; any other flag shows the server's
                                    // description in a dialog instead.
                                    if (flag == 0) {
                                        Iterator<ServiceCodeRes> iterator = resResultVO.getServcieCodesRes().getScres().iterator();
                                        while (iterator.hasNext()) {
                                            ServiceCodeRes ser = iterator.next();
                                            for (Object obja : ser.getResdata().getList()) {
                                                if (obja == null) {
                                                    continue;
                                                }
                                                if (obja instanceof ActionAddDetailVO) {

                                                    ActionAddDetailVO detailVO = (ActionAddDetailVO) obja;
                                                    if (detailVO.getGroup() != null) {
                                                        for (WAGroup waiGroup : detailVO.getGroup()) {
                                                            // Groups are appended rather than replaced, so
                                                            // callers must start from an empty list. The discard
                                                            // path in `wafLoadData` clears it, and the no-cache
                                                            // path creates a fresh object.
                                                            detailRowItemVO.waDetailGroupList.add(waiGroup);
                                                        }
                                                    } else {
                                                        continue;
                                                    }
                                                }
                                            }
                                        }

                                        // The media slots start invisible in `initMediaView` and
                                        // appear only here, after the template arrives, so the
                                        // attachment row cannot be used before the form exists.
                                        updateActionDetailViews();
                                        updateMediaView();
                                    }
                                    if (flag != 0) {
                                        showMsgDialog(desc, true);
                                    }
                                }
                            }
                        }
                    }

                    // A failed request only dismisses the progress dialog; the form and media row
                    // stay empty and hidden.
                    @Override
                    public void onVORequestFailed(VOHttpResponse resultVO) {
                        progressDlg.dismiss();

                    }
                });
    }

    //监听器
    private void wafInitRowItemManager() {
        if (waDetailRowItemManger == null) {
            waDetailRowItemManger = new WARowItemManager(this);
            waDetailRowItemManger.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {


                @Override
                public void onReferRowClick(String aReferId, String actionType, String aReferMark,
                                            String aReferType, String aReferTitleStr, TWARowItemIndexPath indexPath, String style,
                                            String filedName, String filedValue, String celltype) {
                    Log.i("caocaocaocao", "cao+aReferId" + aReferId);
                    Log.i("aReferType", "cao-aReferType+" + actionType);
                    ReferenceSelVO vo = new ReferenceSelVO();
                    vo.waiReferIsHaveSearchBarB = false;
                    vo.waiReferIsMutiSectionB = false;
                    vo.waiReferMarkStr = aReferMark;
                    vo.waiReferIdStr = aReferId;
                    vo.waiReferRowGroup = indexPath.waGroupIndex;
                    vo.waiReferRowRow = indexPath.waRowIndex;
                    vo.waiCellCheckType = celltype;
                    vo.waiFiledName = filedName;
                    vo.waiFiledValue = filedValue;
                    // Customer lookups use their own picker and parameter key. `onActivityResult`
                    // reads that picker's reply under the `cusrefer.result` key in its 37 branch.
                    if ("getCustomerReferList".equalsIgnoreCase(actionType)
                            || "getAllCustomerReferList".equals(actionType)) {
                        vo.waiReferTitleStr = getResources().getString(R.string.cratteedit_selectcustom);
                        vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT;
                        vo.waiReferConponetIdStr = "WA00013";
                        vo.waiReferIsHaveSearchBarB = true;

                        Intent intent = new Intent();
                        intent.setClass(CreatActionActivity.this,
                                CustomerMainReferSelActivity.class);
                        intent.putExtra("cusrefer.paramkey", vo);
                        // Request code 0 for every picker. `onActivityResult` tells replies apart
                        // by result code, not request code.
                        startActivityForResult(intent, 0);

                    } else if ("getAttachFile".equals(actionType)) {
                        gotoAttachmentList(vo);
                    } else {
                        // Fixed lookups get a localized title, an action type constant and a
                        // component id. For example, `getJobReferList` uses the job title with
                        // `WAASARCHIVEREF`, and `getStatusReferList` uses `WACRMREF`.
                        if ("getCurrencyReferList".equals(actionType)) {
                            vo.waiReferTitleStr = getResources().getString(R.string.createedit_selecttitle_currence);
                            vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCURRENCE_AT;
                            vo.waiReferConponetIdStr = "WAASARCHIVEREF";
                        } else if ("getJobReferList".equals(actionType)) {
                            vo.waiReferTitleStr = getResources().getString(R.string.createedit_selecttitle_job);
                            vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTJOB_AT;
                            vo.waiReferConponetIdStr = "WAASARCHIVEREF";
                        } else if ("getHRPersonReferList".equals(actionType)) {
                            vo.waiReferIsHaveSearchBarB = true;
                            vo.waiReferTitleStr = getResources().getString(R.string.createedit_selectassignper);
                            vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPERSON_AT;
                            vo.waiReferConponetIdStr = "WAASARCHIVEREF";
                        } else if ("getStatusReferList".equals(actionType)) {
                            vo.waiReferTitleStr = getResources().getString(R.string.createedit_selectstatus);
                            vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTACTIONSTATUS_AT;
                            vo.waiReferConponetIdStr = "WACRMREF";
                        } else if ("getDepartmentReferList".equals(actionType)) {
                            vo.waiReferIsHaveSearchBarB = true;
                            vo.waiReferTitleStr = getResources().getString(R.string.createedit_selectdepart);
                            vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPARTMENT_AT;
                            vo.waiReferConponetIdStr = "WAASARCHIVEREF";
                        } else if ("getContactReferList".equals(actionType)) {
                            vo.waiReferIsHaveSearchBarB = true;
                            vo.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectContact);
                            vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCONTACT_AT;
                            vo.waiReferConponetIdStr = "WA00025";
                        } else if ("getActionReferList".equals(actionType)) {
                            vo.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectAction);
                            vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTACTION_AT;
                            vo.waiReferConponetIdStr = "WACRMREF";
                        } else if ("getOppStageReferList".equals(actionType)) {
                            vo.waiReferTitleStr = getResources().getString(R.string.creatteedit_objectAction);
                            vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_OBJECT_AT;
                            vo.waiReferConponetIdStr = "WACRMREF";
                        } else if ("getCRMClassReferList".equals(actionType)) {
                            vo.waiReferTitleStr = aReferTitleStr;
                            vo.waiReferActionTypeStr = actionType;
                            vo.waiReferConponetIdStr = "WACRMREF";
                        } else if ("getObjectActionReferList".equals(actionType)) {
                            vo.waiReferTitleStr = aReferTitleStr;
                            vo.waiReferActionTypeStr = actionType;
                            vo.waiReferConponetIdStr = "WACRMREF";
                        } else if ("getObjectStageReferList".equals(actionType)) {
                            vo.waiReferTitleStr = aReferTitleStr;
                            vo.waiReferActionTypeStr = actionType;
                            vo.waiReferConponetIdStr = "WACRMREF";
                        } else {
                            // Any other lookup takes its search-bar setting and component id from
                            // `WADynamicReferType`, keyed by the action type.
                            vo.waiReferTitleStr = aReferTitleStr;
                            vo.waiReferActionTypeStr = actionType;
                            vo.waiReferIsHaveSearchBarB = WADynamicReferType
                                    .getIsHaveSearchBar(actionType);
                            vo.waiReferConponetIdStr = WADynamicReferType
                                    .getReferComponetId(actionType);
                        }

                        // Focus is cleared and the current scroll offset is recorded before the
                        // picker covers the form.
                        detailView.setFocusable(false);
                        detailView.setFocusableInTouchMode(false);
                        int[] location2 = new int[2];
                        detailView.getLocationOnScreen(location2);
                        mPostion = action_scrollview_view.getScrollY();
                        detailView.getFocusedChild();
                        Log.e("getLocationOnScreen:", location2[0] + "," + location2[1] + "==" + action_scrollview_view.getScrollY());

                        Intent intent = new Intent();
                        // A row styled `"multirefer"` opens the multi-select picker; any other
                        // style, including null, opens the single-select one.
                        if (style != null && "multirefer".equals(style)) {
                            intent.setClass(CreatActionActivity.this,
                                    ReferenceMultiSelectActivity.class);
                        } else {
                            intent.setClass(CreatActionActivity.this,
                                    ReferenceSelectActivity.class);
                        }
                        intent.putExtra("reference.paramkey", vo);
                        // Filters come from rows related to the clicked one. For object-action
                        // lookups every empty value is replaced by `"-1"`, so a filter `{key: ""}`
                        // is sent as `{key: "-1"}`.
                        HashMap<String, String> filters = WARowItemRelateHandler.parseFiltersToMap(detailRowItemVO, indexPath);
                        if ("getObjectActionReferList".equals(actionType) && filters != null) {
                            for (String key : filters.keySet()) {
                                if ("".equalsIgnoreCase(filters.get(key))) {
                                    filters.put(key, "-1");
                                }
                            }
                        }
                        // The filter extra is attached only when at least one filter exists.
                        if (filters != null && filters.size() > 0) {
                            intent.putExtra("intentParamFilter", filters);
                        }

                        waDetailRowItemManger.wafGetJsonFromView(
                                detailRowItemVO, "crmobject");

                        startActivityForResult(intent, 0);

                    }
                }
            });
        }
    }

    //加载上次未提交的缓存数据，没有缓存时从服务器获取。
    private void wafLoadData() {
        String filePath = WAFileUtil.wafGetAppFilePath(this) + savePath;
        detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(filePath, saveName, voKey);
        if (detailRowItemVO != null) {
            new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.createedit_havelast).setPositiveButton(R.string.createedit_ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    // This key must match the one `finishActivity` writes in add mode. The media
                    // JSON restores slot states and thumbnails from files at the same
                    // `prefixName`-based paths.
                    String mediaJSON = readPreference("WACRMACTION_" + prefixName + "_media");
                    Log.v("SMPS", String.valueOf(mediaJSON));
                    if (mediaJSON != null) {
                        parseMediaJSON(mediaJSON);
                    }

                    updateActionDetailViews();
                    updateMediaView();

                    // Restores the saved request context, the counterpart of the `wafSaveContext`
                    // call in `finishActivity`.
                    WAHTTPRequestHandler.wafShareInstance(CreatActionActivity.this).wafLoadContext("WACRMACTION", saveName, CreatActionActivity.this);
                }
            }).setNegativeButton(R.string.createedit_cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // Discarding deletes the cached rows, then clears the loaded groups, because
                    // `initialData` appends server groups to the same list.
                    waDetailRowItemManger.wafDeleteCacheRowItem(filePath, saveName);
                    detailRowItemVO.waDetailGroupList.clear();
                    initialData();
                }
            }).show();
        } else {
            detailRowItemVO = new WARowItemParseVO();
            initialData();
        }
    }

    private ScrollView action_scrollview_view;

    // 初始化界面
    private void initialViews() {
        setContentView(R.layout.activity_action_add_crm);

        detailRowItemVO = new WARowItemParseVO();
        action_scrollview_view = (ScrollView) findViewById(R.id.action_scrollview_view);
        detailView = (WADetailView) findViewById(R.id.action_detailview);

        //附件图标+监听器初始化加载
        initMediaView();
        initMediaListener();
    }

    private View[] attachmentImageView;
    private View attachmentAudioView;

    /**
     * Inflates three image slots and one audio slot into the media row. Each has weight 1 and
     * width 0, so each takes a quarter of the row. All stay invisible until `updateMediaView`.
     */
    private void initMediaView() {
        LinearLayout mediaView = (LinearLayout) findViewById(R.id.action_media);
        LayoutInflater inflater = LayoutInflater.from(this);
        int i;
        attachmentImageView = new View[IMAGE_NUMBER];
        for (i = 0; i < IMAGE_NUMBER; i++) {
            View view = inflater.inflate(R.layout.layout_action_smallimage_crm, null);
            View vContent = view.findViewById(R.id.action_smallimage);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            layoutParams.width = 0;
            view.setLayoutParams(layoutParams);

            // The slot index is stored as a tag on both the thumbnail and its delete icon. The
            // shared add, view and delete listeners read the tag to know which slot was tapped.
            vContent.setTag(Integer.valueOf(i));
            View vContentDelete = view.findViewById(R.id.action_smallimage_delicon);
            vContentDelete.setTag(Integer.valueOf(i));

            view.setVisibility(View.INVISIBLE);

            attachmentImageView[i] = view;
            mediaView.addView(view);
        }
        {
            // The audio slot views carry no tag, because the audio listeners always act on the
            // single audio slot.
            View view = inflater.inflate(R.layout.layout_action_smallimage_crm, null);
            view.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            layoutParams.width = 0;
            view.setLayoutParams(layoutParams);

            attachmentAudioView = view;
            mediaView.addView(view);
        }
    }

    //音频文件合并
    private void mergeM4A() {
        try {

            if (audioPartNumber == 1) {
                moveFile(audioPrefix + "0.m4a", audioNewPath);
                try {
                    File f = new File(audioNewPath);
                    FileInputStream is = new FileInputStream(f);
                    byte[] buffer = new byte[(int) f.length()];
                    int offset = 0;
                    int numRead = 0;
                    offset = (int) f.length();
                    numRead = is.read(buffer, 0, (int) f.length());
                    is.close();
                    String _content = Base64.encodeToString(buffer, Base64.DEFAULT);
                }catch (Exception e) {
                    toastMsg("错误：读取声音失败！");
                    return;
                }
            } else if (audioPartNumber > 1) {
                // For example, with three parts, part0, part1 and part2 each yield a movie. Their
                // three sound tracks become one appended track, and the output plays the three
                // takes back to back.
                Movie[] inMovies = new Movie[audioPartNumber];
                List<FileInputStream> partStreams = new ArrayList<FileInputStream>();
                for (int i = 0; i < audioPartNumber; i++) {
                    String p = audioPrefix + i + ".m4a";
                    FileInputStream fis = new FileInputStream(p);
                    partStreams.add(fis);
                    inMovies[i] = MovieCreator.build(new FileDataSourceImpl(fis.getChannel()));
                }
                List<Track> videoTracks = new LinkedList<Track>();
                List<Track> audioTracks = new LinkedList<Track>();
                for (Movie m : inMovies) {
                    for (Track t : m.getTracks()) {
                        // Tracks are grouped by handler type, "soun" for audio and "vide" for
                        // video. This ensures audio is only appended to audio; mixing types in one
                        // `AppendTrack` would not form a valid track.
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
                    result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
                }
                if (videoTracks.size() > 0) {
                    result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
                }

                // `DefaultMp4Builder` builds the container in memory, and it is written through a
                // file channel to the merged path.
                Container out = new DefaultMp4Builder().build(result);

                FileChannel fc = new RandomAccessFile(String.format(audioNewPath), "rw").getChannel();
                out.writeContainer(fc);
                fc.close();
                // The part streams stay open until after the container is written, because the
                // tracks were built on these streams' channels.
                for (FileInputStream s : partStreams) {
                    s.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //录音及附件操作监听
    @SuppressLint({"InlinedApi", "Wakelock"})
    private void initMediaListener() {
        // Recorder handler. Message 1 is the once-a-second tick, 2 starts a take, 3 pauses it and
        // 4 continues it. Its fields hold the take's remaining seconds, tick timer, dialog and
        // pause flag, which keep their values across messages.
        audioRecordHandler = new Handler() {
            // A 90-second budget shared by all parts of one take. Ticks that arrive while paused
            // are ignored, so time spent paused does not use it up.
            private int count = 90;
            private Timer timer;
            private Handler self = this;

            private View recorderView;
            private AlertDialog alertDialog;
            private boolean isPausing;

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Ticks are skipped while paused. Otherwise the remaining time is shown and
                    // counted down; when it reaches zero, the take is stopped, merged and
                    // uploaded, as if the finish button had been pressed.
                    case 1: {
                        if (isPausing) {
                            break;
                        }

                        // The first tick fires immediately and shows 90. The 91st tick, about 90
                        // seconds later, finds `count` at 0 and stops. The title then reads 0 and
                        // `count` goes to -1, but the timer is already cancelled, so no further
                        // tick comes.
                        if (count == 0) {
                            if (AUDIOJOB_STATUS_RECORDING != audioJobStatus) {
                                toastMsg("状态错误");
                            }
                            audioJobStatus = AUDIOJOB_STATUS_IDLE;
                            if (null != audioWakeLock) {
                                try {
                                    audioWakeLock.release();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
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

                        TextView recorder_title = (TextView) recorderView.findViewById(R.id.action_recorder_title);
                        recorder_title.setText("剩余" + count + "秒");
                        --count;
                    }
                    break;
                    // Starting a take first stops any recorder and timer left over from an earlier
                    // take and merges their parts. It then resets the part counter and the budget,
                    // so the new take begins at part0 with 90 seconds.
                    case 2:                // start record
                    {
                        if (AUDIOJOB_STATUS_IDLE != audioJobStatus) {
                            toastMsg("错误状态");
                        }
                        audioJobStatus = AUDIOJOB_STATUS_RECORDING;
                        try {
                            if (null != timer)
                            {
                                timer.cancel();
                            }
                            if (null != mRecorder)
                            {
                                mRecorder.stop();
                                mRecorder.reset();
                                mRecorder.release();
                                mRecorder = null;
                                mergeM4A();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        audioPartNumber = 0;
                        count = 90;
                        isPausing = false;
                        try {

                            mRecorder = new MediaRecorder();
                            // On every model except the one named in `isUnAudioRecoderDevice`, an
                            // encoding bit rate and a sampling rate are set first. The
                            // sampling-rate call has its own `catch`, so a rejection there does
                            // not abort the start.
                            if (isUnAudioRecoderDevice()) {
                                mRecorder.setAudioEncodingBitRate(3);
                                try
                                {
                                    mRecorder.setAudioSamplingRate(16);
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            // `MediaRecorder` requires this order: source, output format, output
                            // file and encoder, then prepare, then start. Reordering these calls
                            // makes the recorder throw.
                            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                            // The first part always goes to part0, because the counter was reset
                            // just above. Setting the counter to 1 afterwards keeps it equal to
                            // the number of parts written.
                            mRecorder.setOutputFile(audioPrefix + audioPartNumber + ".m4a");
                            String filePath_start_RR = audioPrefix + audioPartNumber + ".m4a";
                            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                            audioPartNumber = 1;

                            // The first part is capped at 90 seconds by the recorder itself.
                            // Continued parts have no cap of their own, and the shared tick
                            // countdown ends the whole take.
                            mRecorder.setMaxDuration(count * 1000);
                            mRecorder.prepare();
                            mRecorder.start();

                        } catch (Exception e) {
                            e.printStackTrace();
                            audioJobStatus = AUDIOJOB_STATUS_IDLE;
                            toastMsg("本设备不支持录音");
                            break;
                        }

                        // The lock is re-created if missing and acquired for the duration of the
                        // take. Stop, pause and timeout release it again.
                        try {
                            if (null == audioWakeLock) {
                                PowerManager pmManager = (PowerManager) getSystemService(POWER_SERVICE);
                                audioWakeLock = pmManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "wa.u8.crm");
                            }
                            audioWakeLock.acquire();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // The recorder dialog cannot be cancelled, so the take can only end
                        // through its button or the countdown. Both run the stop, merge and upload
                        // sequence, which always leaves the state consistent.
                        AlertDialog.Builder builder = new AlertDialog.Builder(CreatActionActivity.this);
                        recorderView = LayoutInflater.from(CreatActionActivity.this).inflate(R.layout.layout_action_recorder, null);
                        Button recorder_button = (Button) recorderView.findViewById(R.id.action_recorder_button);
                        // Finish tap: return to idle, release the wake lock, cancel ticks, stop
                        // and free the recorder, close the dialog, merge the parts and upload the
                        // result. Merging must come after `stop()`, because the last part file is
                        // complete only once the recorder has stopped.
                        recorder_button.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (AUDIOJOB_STATUS_RECORDING != audioJobStatus) {
                                    toastMsg("状态错误");
                                }
                                audioJobStatus = AUDIOJOB_STATUS_IDLE;
                                if (null != audioWakeLock) {
                                    try {
                                        audioWakeLock.release();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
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
                        builder.setView(recorderView);
                        builder.setCancelable(false);
                        alertDialog = builder.create();
                        alertDialog.show();

                        // The timer runs on a daemon thread and posts tick messages back to this
                        // handler, so all view updates happen on the main thread. The first tick
                        // is sent without delay, then one every second.
                        final TimerTask tmrTask = new TimerTask() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = 1;
                                self.sendMessage(msg);
                            }
                        };
                        timer = new Timer(true);
                        timer.schedule(tmrTask, 0, 1000);
                        isPausing = false;
                    }
                    break;
                    // Pausing stops and frees the recorder, which completes the current part file,
                    // and releases the wake lock. The tick timer keeps running, but ticks are
                    // ignored while `isPausing` is set.
                    case 3:    // pause record
                    {
                        if (AUDIOJOB_STATUS_RECORDING != audioJobStatus) {
                            toastMsg("错误状态");
                        }
                        audioJobStatus = AUDIOJOB_STATUS_PAUSE_RECORD;

                        if (null != audioWakeLock) {
                            try {
                                audioWakeLock.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            mRecorder.stop();
                            mRecorder.reset();
                            mRecorder.release();
                            mRecorder = null;
                            isPausing = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        {
                            // The same dialog button is relabelled "继续" and now posts message 4,
                            // so continuing also goes through the handler.
                            Button recorder_button = (Button) recorderView.findViewById(R.id.action_recorder_button);
                            recorder_button.setText("继续");
                            recorder_button.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Message msg = new Message();
                                    msg.what = 4;
                                    self.sendMessage(msg);
                                }
                            });
                        }
                    }
                    break;
                    // Continuing records into a new part file numbered by the current count. For
                    // example, after part0 and one pause, the count is 1, so this writes part1 and
                    // the count becomes 2. `mergeM4A` then joins part0 and part1.
                    case 4:    // continue record
                    {
                        if (AUDIOJOB_STATUS_PAUSE_RECORD != audioJobStatus) {
                            toastMsg("错误状态");
                        }
                        audioJobStatus = AUDIOJOB_STATUS_RECORDING;
                        try {
                            // Unlike a start, a continued part sets no bit rate, sampling rate or
                            // maximum duration; it only sets source, format, file and encoder.
                            mRecorder = new MediaRecorder();
                            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                            mRecorder.setOutputFile(audioPrefix + audioPartNumber + ".m4a");
                            String filePath_continue = audioPrefix + audioPartNumber + ".m4a";
                            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                            mRecorder.prepare();
                            mRecorder.start();
                            // Incremented once recording started, so audioPartNumber always
                            // equals the number of part files written.
                            ++audioPartNumber;
                            isPausing = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mRecorder != null)
                                mRecorder.release();
                            mRecorder = null;
                            // The recording stays paused, so "继续" can be tapped again.
                            audioJobStatus = AUDIOJOB_STATUS_PAUSE_RECORD;
                            toastMsg("本设备不支持录音");
                            // This `break` skips the relabelling below, so the button keeps its
                            // continue listener.
                            break;
                        }

                        try {
                            if (null == audioWakeLock) {
                                PowerManager pmManager = (PowerManager) getSystemService(POWER_SERVICE);
                                audioWakeLock = pmManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "wa.u8.crm");
                            }
                            audioWakeLock.acquire();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        {
                            // The button is turned back into the finish button, with the same
                            // stop, merge and upload sequence as on start.
                            Button recorder_button = (Button) recorderView.findViewById(R.id.action_recorder_button);
                            recorder_button.setText("说完了");
                            recorder_button.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (AUDIOJOB_STATUS_RECORDING != audioJobStatus) {
                                        toastMsg("状态错误");
                                    }
                                    audioJobStatus = AUDIOJOB_STATUS_IDLE;
                                    if (null != audioWakeLock) {
                                        try {
                                            audioWakeLock.release();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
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
                        }
                        break;
                    }
                }
                super.handleMessage(msg);
            }
        };

        // The add-image menu has three entries when local uploads are allowed and two otherwise.
        // In the short menu, index 1 is cancel.
        String[] items;
        if (isUploadLocalPic) {
            items = new String[]{getResources().getString(R.string.action_takephoto),
                    getResources().getString(R.string.action_choosephoto), getResources().getString(R.string.cancel)};
        } else {
            items = new String[]{getResources().getString(R.string.action_takephoto), getResources().getString(R.string.cancel)};
        }
        // Remembers the tapped slot and resets the staging path, because a preview that returned
        // the original file replaced that path with the picture's own location. It then starts
        // either the camera or the gallery.
        imageAddListener = new View.OnClickListener() {

            public void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CreatActionActivity.this);
                builder.setTitle("选择操作");
                builder.setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    @SuppressLint("NewApi")
                    public void onClick(DialogInterface dialog, int which) {
                        int imageAdd_pos = ((Integer) v.getTag()).intValue();
                        imageNewFilepos = imageAdd_pos;
                        imageNewBigPicturePath = getCacheDir().getAbsolutePath() + "/" + "new" + prefixName + ".jpg";
                        // Without the gallery entry, index 1 is cancel. Bumping it to 2 matches no
                        // `case`, so choosing cancel does nothing.
                        if (!isUploadLocalPic && which == 1) {
                            which++;
                        }
                        Log.v("SMPS", "imageAdd_pos:" + imageAdd_pos);
                        switch (which) {
                            case 0:
                                //拍照
                                new RxPermissions(CreatActionActivity.this)
                                        .request(Manifest.permission.CAMERA)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean granted) throws Exception {
                                                if (granted) {
                                                    Intent intent = new Intent(
                                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                                    File file = new File(
                                                            imageNewBigPicturePath);
                                                    try {
                                                        // The file is created in advance and made writable
                                                        // by all users, not only its owner, so the camera
                                                        // app can write into it. Creation errors are
                                                        // ignored.
                                                        file.createNewFile();
                                                        file.setWritable(true,
                                                                false);
                                                    } catch (IOException e) {

                                                    }
                                                    intent.putExtra(
                                                            MediaStore.EXTRA_OUTPUT,
                                                            FileUtils.getFileUri(
                                                                    context,
                                                                    file));
                                                    startActivityForResult(
                                                            intent, REQCODE_CAMERA);
                                                } else {
                                                    Toast.makeText(
                                                            CreatActionActivity.this,
                                                            R.string.permission_phone_denied,
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                break;
                            case 1:
                                //相册选择照片
                                Intent getAlbum = new Intent(
                                        Intent.ACTION_PICK,
                                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                getAlbum.setType("image/*");
                                startActivityForResult(getAlbum, REQCODE_CONTENT);
                                break;
                        }
                    }
                });
                builder.show();
            }
        };
        // Deletion is confirmed in a dialog, and then the server delete for the tagged slot is
        // sent. The slot is cleared only when the server reports success.
        imageDeleteListener = new View.OnClickListener() { //删除文件

            public void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        CreatActionActivity.this);
                builder.setMessage(getResources().getString(R.string.action_photodelconfirm));
                builder.setPositiveButton(getResources().getString(R.string.submit),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int imageDel_pos = ((Integer) v.getTag())
                                        .intValue();
                                deleteActionImage(imageDel_pos);
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.show();
            }
        };

        // Opens the full-image viewer with the status array, all big-picture paths and the tapped
        // index, so the viewer can page across the slots.
        imageViewListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int imageView_pos = ((Integer) view.getTag())
                        .intValue();

                Intent intent = new Intent();
                intent.setClass(CreatActionActivity.this,
                        ActionNewImageActivity.class);
                intent.putExtra("imageStatus", imageStatus);
                intent.putExtra("selectedFilePaths", imageBigPicturePath);
                intent.putExtra("imageIndex", imageView_pos);
                startActivity(intent);
            }
        };
        // Asks to start recording. After the microphone permission is granted, message 2 goes to
        // the recorder handler, which owns the rest of the take.
        audioRecordListener = new View.OnClickListener() {

            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CreatActionActivity.this);
                builder.setTitle("选择操作");
                builder.setItems(new String[]{"开始录音", "取消"}, new DialogInterface.OnClickListener() {

                    @Override
                    public
                    void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            new RxPermissions(CreatActionActivity.this)
                                    .request(Manifest.permission.RECORD_AUDIO)
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean granted) throws Exception {
                                            if (granted) {
                                                Message msg = new Message();
                                                msg.what = 2;
                                                audioRecordHandler.sendMessage(msg);
                                            } else {
                                                Toast.makeText(
                                                        CreatActionActivity.this,
                                                        R.string.permission_phone_denied,
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });

                        }

                    }
                });
                builder.show();
            }
        };
        // Local audio plays straight from `audioFilepath`. Remote audio is first downloaded by
        // `playAudio`, which then switches the state to local and plays the file.
        audioPlayListener = new View.OnClickListener() {

            public void onClick(View view) {
                if (AUDIO_STATUS_LOCAL == audioStatus) {
                    playFile(audioFilepath);
                } else if (AUDIO_STATUS_REMOTE == audioStatus) {
                    playAudio(audioFileid);
                } else {
                    toastMsg("找不到声音");
                }
            }
        };
        // Audio deletion is confirmed, then sent to the server; the slot is cleared only when the
        // server reports success.
        audioDeleteListener = new View.OnClickListener() {

            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CreatActionActivity.this);
                builder.setMessage(getResources().getString(R.string.action_audiodelconfirm));
                builder.setPositiveButton(getResources().getString(R.string.submit),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteActionAudio();
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.show();
            }
        };
    }

    private View.OnClickListener imageAddListener;
    private View.OnClickListener imageDeleteListener;
    private View.OnClickListener imageViewListener;
    private View.OnClickListener audioRecordListener;
    private View.OnClickListener audioPlayListener;
    private View.OnClickListener audioDeleteListener;

    /**
     * Makes all four slots visible and refreshes their icons and listeners from the current status
     * arrays.
     */
    private void updateMediaView() {
        int i;
        for (i = 0; i < IMAGE_NUMBER; i++) {
            View view = attachmentImageView[i];
            view.setVisibility(View.VISIBLE);
            updateImageIcon(i);
        }

        {
            View view = attachmentAudioView;
            view.setVisibility(View.VISIBLE);
            updateAudioIcon();
        }
    }

    /**
     * Redraws the form from `detailRowItemVO` and snapshots its JSON under the key for the current
     * mode. That snapshot is the baseline `finishActivity` compares against, so it changes only
     * when the form is reloaded from the server.
     */
    private void updateActionDetailViews() {
        waDetailRowItemManger.wafParseRowItem(
                detailRowItemVO,
                this,
                detailView);
        if (status == STATUS_ADD) {
            waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO, voKey);
        } else if (status == STATUS_EDIT) {
            waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO, voKeyEdit);
        }
    }

    /**
     * An empty slot hides its delete icon and shows a placeholder that opens the add menu. A
     * filled slot shows the delete icon and its thumbnail, and a tap opens the viewer.
     */
    private void updateImageIcon(int i) {
        View view = attachmentImageView[i];

        if (imageStatus[i] == IMAGE_STATUS_NONE) {
            ImageView imageView;
            imageView = (ImageView) view.findViewById(R.id.action_smallimage_delicon);
            imageView.setClickable(false);
            imageView.setVisibility(View.INVISIBLE);

            imageView = (ImageView) view.findViewById(R.id.action_smallimage);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.action_icon_pic_normal));
            imageView.setClickable(true);
            imageView.setOnClickListener(imageAddListener);
        } else {
            ImageView imageView;

            imageView = (ImageView) view.findViewById(R.id.action_smallimage_delicon);
            imageView.setClickable(true);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(imageDeleteListener);

            imageView = (ImageView) view.findViewById(R.id.action_smallimage);
            imageView.setImageBitmap(imageSmallPicture[i]);
            imageView.setClickable(true);
            imageView.setOnClickListener(imageViewListener);
        }
    }

    /**
     * Same two-state pattern as the image slots, but with background drawables. An empty slot
     * records on tap; a filled one plays, and its delete icon removes the recording.
     */
    private void updateAudioIcon() {
        View view = attachmentAudioView;

        if (audioStatus == AUDIO_STATUS_NONE) {
            ImageView imageView;

            imageView = (ImageView) view.findViewById(R.id.action_smallimage_delicon);
            imageView.setClickable(false);
            imageView.setVisibility(View.INVISIBLE);

            imageView = (ImageView) view.findViewById(R.id.action_smallimage);
            imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_icon_record_before));
            imageView.setClickable(true);
            imageView.setOnClickListener(audioRecordListener);
        } else {
            ImageView imageView;

            imageView = (ImageView) view.findViewById(R.id.action_smallimage_delicon);
            imageView.setClickable(true);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(audioDeleteListener);

            imageView = (ImageView) view.findViewById(R.id.action_smallimage);
            imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_icon_record_after));
            imageView.setClickable(true);
            imageView.setOnClickListener(audioPlayListener);
        }
    }

    /**
     * Sends a delete for audio position 3 with the stored audio file id. On success the slot
     * becomes empty and `mediaEdited` is set; a failure flag shows the server's message and
     * changes nothing.
     */
    private void deleteActionAudio() {
        progressDlg.setMessage(getResources().getString(R.string.submitting));
        progressDlg.show();

        requestVO(Servers.getServerAddress(this)
                + Servers.SERVER_SERVLET_WA, createDelAttachmentRequestVO(Integer.toString(AUDIO_POS), audioFileid),
                new OnVORequestedListener() {
                    public void onVORequested(VOHttpResponse resultVO) {
                        progressDlg.dismiss();

                        WAComponentInstancesVO componentinstancesVO = resultVO
                                .getmWAComponentInstancesVO();
                        if (componentinstancesVO == null) {
                            WALogUtil.log('e', ActionEditActivity.class,
                                    "componentinstancesVO in resResultVO is null ! ");
                        } else {

                            for (nc.vo.wa.component.struct.WAComponentInstanceVO waci : componentinstancesVO
                                    .getWaci()) {
                                if (waci == null) {
                                    continue;
                                }
                                if (!"WACRMACTION".equals(waci.getComponentid())) {
                                    continue;
                                }
                                for (Action action : waci.getActions()
                                        .getActions()) {
                                    if (action == null) {
                                        continue;
                                    }
                                    if (!ActionTypes.WA_ACTION_DELETE_ATTACHMENT
                                            .equals(action.getActiontype())) {
                                        continue;
                                    }

                                    ResResultVO resResultVO = action
                                            .getResresulttags();

                                    if (resResultVO == null) {
                                        WALogUtil
                                                .log('e',
                                                        ActionEditActivity.class,
                                                        "resResultVO is null ! ");
                                        continue;
                                    }
                                    int flag = resResultVO.getFlag();
                                    String desc = resResultVO.getDesc();

                                    if (flag != 0) {
                                        toastMsg(desc);
                                    } else {
                                        mediaEdited = true;
                                        audioStatus = AUDIO_STATUS_NONE;
                                        updateAudioIcon();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse resultVO) {
                        progressDlg.dismiss();
                    }
                });
    }

    /**
     * 删除图片，
     *
     * @param pos 图文件所在的位置，
     */
    private void deleteActionImage(final int pos) {
        String fileId = imageFileId[pos];
        progressDlg.setMessage(getResources().getString(R.string.submitting));
        progressDlg.show();
        requestVO(Servers.getServerAddress(this)
                        + Servers.SERVER_SERVLET_WA,
                createDelAttachmentRequestVO(
                        Integer.toString(pos), fileId),
                new OnVORequestedListener() {
                    @Override
                    public void onVORequested(VOHttpResponse resultVO) {
                        progressDlg.dismiss();

                        WAComponentInstancesVO componentinstancesVO = resultVO
                                .getmWAComponentInstancesVO();
                        if (componentinstancesVO == null) {
                            WALogUtil
                                    .log('e',
                                            ActionEditActivity.class,
                                            "componentinstancesVO in resResultVO is null ! ");
                        } else {
                            for (nc.vo.wa.component.struct.WAComponentInstanceVO waci : componentinstancesVO
                                    .getWaci()) {
                                if (waci == null) {
                                    continue;
                                }
                                if (!"WACRMACTION".equals(waci.getComponentid())) {
                                    continue;
                                }

                                for (Action action : waci
                                        .getActions().getActions()) {
                                    if (action == null) {
                                        continue;
                                    }
                                    if (!ActionTypes.WA_ACTION_DELETE_ATTACHMENT
                                            .equals(action
                                                    .getActiontype())) {
                                        continue;
                                    }

                                    ResResultVO resResultVO = action
                                            .getResresulttags();
                                    if (resResultVO == null) {
                                        continue;
                                    }
                                    int flag = resResultVO.getFlag();
                                    String desc = resResultVO.getDesc();

                                    if (flag != 0) {
                                        toastMsg(desc);
                                        continue;
                                    }
                                    // Setting the staged slot to -1 makes `sendImageData` return
                                    // without uploading until the next add tap picks a slot again.
                                    imageNewFilepos = -1;
                                    mediaEdited = true;
                                    imageStatus[pos] = IMAGE_STATUS_NONE;
                                    updateImageIcon(pos);
                                }
                            }
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse resultVO) {
                        progressDlg.dismiss();
                    }
                });
    }

    /**
     * Reads the whole merged recording into memory, Base64-encodes it, and uploads it as
     * attachment position 3. If the file cannot be read, the upload never starts.
     */
    private void addActionAudio() {
        String str_64 = "";
        String str_path = "";
        int str_size = 0;
        try {
            File f = new File(audioNewPath);
            str_path = audioNewPath;
            FileInputStream is = new FileInputStream(f);
            byte[] buffer = new byte[(int) f.length()];
            is.read(buffer, 0, (int) f.length());
            is.close();
            // The size is sent in whole kilobytes by integer division: a 5000-byte file is sent as
            // "4".
            str_size = (int) f.length();
            str_64 = Base64.encodeToString(buffer, Base64.DEFAULT);

        } catch (Exception e) {
            toastMsg("错误：读取声音失败！");
            return;
        }

        progressDlg.setMessage(getResources().getString(R.string.action_audioupload));
        progressDlg.show();
        requestVO(Servers.getServerAddress(this)
                        + Servers.SERVER_SERVLET_WA,
                createAddAudioRequestVO(waiActionID,
                        Integer.toString(str_size / 1024), "3.m4a", "m4a",
                        str_64, Integer.toString(AUDIO_POS)),
                new OnVORequestedListener() {
                    public void onVORequested(VOHttpResponse resultVO) {
                        progressDlg.dismiss();

                        WAComponentInstancesVO componentinstancesVO = resultVO.getmWAComponentInstancesVO();
                        if (componentinstancesVO == null) {
                            WALogUtil.log('e', ActionEditActivity.class, "componentinstancesVO in resResultVO is null ! ");
                        } else {

                            for (nc.vo.wa.component.struct.WAComponentInstanceVO waci : componentinstancesVO
                                    .getWaci()) {
                                if (waci == null) {
                                    continue;
                                }
                                if (!"WACRMACTION".equals(waci.getComponentid())) {
                                    continue;
                                }
                                for (Action action : waci.getActions()
                                        .getActions()) {
                                    if (action == null) {
                                        continue;
                                    }
                                    if (!ActionTypes.WA_ACTION_UPLOAD_ATTACHMENT
                                            .equals(action.getActiontype())) {
                                        continue;
                                    }

                                    ResResultVO resResultVO = action
                                            .getResresulttags();

                                    if (resResultVO == null) {
                                        WALogUtil
                                                .log('e',
                                                        ActionEditActivity.class,
                                                        "resResultVO is null ! ");
                                        continue;
                                    }
                                    int flag = resResultVO.getFlag();
                                    String desc = resResultVO.getDesc();

                                    if (flag != 0) {
                                        toastMsg(desc);
                                    } else {
                                        mediaEdited = true;
                                        // Only after the server accepts the recording is the
                                        // merged file copied to the persistent audio path and
                                        // marked local. On failure, the previous audio state is
                                        // kept.
                                        audioStatus = AUDIO_STATUS_LOCAL;
                                        moveFile(audioNewPath, audioFilepath);
                                        updateAudioIcon();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse resultVO) {
                        progressDlg.dismiss();
                    }
                });
    }

    /**
     * 添加图片，
     *
     * @param pos 要添加的图片位置，
     */
    private void addActionImage(final int pos) {
        String strBase64;
        int fileSize;
        try {
            File file = new File(imageNewBigPicturePath);
            // The size, in kilobytes by integer division, is taken from the staged file before it
            // is read; a 153600-byte picture is sent as "150".
            fileSize = (int) file.length();
            byte[] buffer = new byte[fileSize];
            FileInputStream is = new FileInputStream(file);
            int hasRead = is.read(buffer, 0, buffer.length);
            strBase64 = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            toastMsg("获取图片失败");
            return;
        }

        progressDlg.setMessage(getResources().getString(R.string.action_imageupload));
        progressDlg.show();

        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createAddImageRequestVO(imageNewMark, waiActionID, Integer.toString(fileSize / 1024), imageNewName, "jpg", strBase64, Integer.toString(imageNewFilepos)), new OnVORequestedListener() {

            public void onVORequested(VOHttpResponse resultVO) {
                progressDlg.dismiss();

                WAComponentInstancesVO componentinstancesVO = resultVO.getmWAComponentInstancesVO();
                if (componentinstancesVO == null) {
                    WALogUtil.log('e', ActionEditActivity.class, "componentinstancesVO in resResultVO is null ! ");
                } else {

                    for (nc.vo.wa.component.struct.WAComponentInstanceVO waci : componentinstancesVO.getWaci()) {
                        if (waci == null) {
                            continue;
                        }
                        if (!"WACRMACTION".equals(waci.getComponentid())) {
                            continue;
                        }
                        for (Action action : waci.getActions().getActions()) {
                            if (action == null) {
                                continue;
                            }
                            if (!ActionTypes.WA_ACTION_UPLOAD_ATTACHMENT.equals(action.getActiontype())) {
                                continue;
                            }

                            ResResultVO resResultVO = action.getResresulttags();

                            if (resResultVO == null) {
                                WALogUtil.log('e', ActionEditActivity.class, "resResultVO is null ! ");
                                continue;
                            }
                            int flag = resResultVO.getFlag();
                            String desc = resResultVO.getDesc();

                            if (flag != 0) {
                                toastMsg(desc);
                            } else {
                                mediaEdited = true;
                                imageStatus[pos] = IMAGE_STATUS_LOCAL;        // local
                                imageName[pos] = imageNewName;
                                imageMark[pos] = imageNewMark;
                                // The thumbnail is built from the staged file before the copy,
                                // then saved at quality 100 to the slot's small-picture path for
                                // later restores.
                                imageSmallPicture[pos] = getSmallPictureFromFile(imageNewBigPicturePath, 70, 70);
                                saveBmpFile(imageSmallPicturePath[pos], imageSmallPicture[pos], 100);
                                moveFile(imageNewBigPicturePath, imageBigPicturePath[pos]);
                                updateImageIcon(pos);
                            }
                        }
                    }
                }
            }

            @Override
            public void onVORequestFailed(VOHttpResponse resultVO) {
                progressDlg.dismiss();
            }
        });
    }

    /**
     * 提交新增的行动，
     */
    private void saveActionAdd() {

        String msgCheck = waDetailRowItemManger.wafCheckValue(detailRowItemVO);

        // A non-empty message from `wafCheckValue` names the form problem and blocks the submit;
        // null or empty means the form passed.
        if (msgCheck != null && !msgCheck.equals("")) {
            showMsgDialog(msgCheck, false);
            return;
        }
        if (!checkAttchmentSize()) {
            // With `attrMustSize` 2 and only one filled slot, the toast asks for at least 2
            // attachments and nothing is sent.
            Toast.makeText(this, String.format("请至少添加%s个附件，请添加附件。", attrMustSize), Toast.LENGTH_LONG).show();
            return;
        }
        progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
        progressDlg.show();

        requestVO(
                Servers.getServerAddress(this)
                        + Servers.SERVER_SERVLET_WA,
                createAddSubmitActionRequestVO(),
                new OnVORequestedListener() {
                    public void onVORequested(VOHttpResponse resultVO) {
                        progressDlg.dismiss();

                        WAComponentInstancesVO componentinstancesVO = resultVO.getmWAComponentInstancesVO();
                        if (componentinstancesVO != null) {
                            for (nc.vo.wa.component.struct.WAComponentInstanceVO waci : componentinstancesVO.getWaci()) {
                                if (waci == null) {
                                    continue;
                                }
                                if (!"WACRMACTION".equalsIgnoreCase(waci.getComponentid())) {
                                    continue;
                                }
                                for (Action action : waci.getActions().getActions()) {
                                    if (action == null) {
                                        continue;
                                    }
                                    if (!ActionTypes.WA_ACTION_ADD_SUBMIT_DETAIL.equalsIgnoreCase(action.getActiontype())) {
                                        continue;
                                    }

                                    ResResultVO resResultVO = action.getResresulttags();

                                    if (resResultVO == null) {
                                        continue;
                                    }
                                    int flag = resResultVO.getFlag();
                                    String desc = resResultVO.getDesc();

                                    if (flag == 0) {
                                        // From now on the confirm item calls `saveActionEdit`, and
                                        // leaving the screen writes the edit cache instead of the
                                        // add cache.
                                        status = STATUS_EDIT;
                                        String filePath = WAFileUtil.wafGetAppFilePath(context) + savePath;
                                        // The add-mode draft is deleted, so reopening the same
                                        // context will not offer to restore an action that is
                                        // already saved.
                                        waDetailRowItemManger.wafDeleteCacheRowItem(filePath, saveName);
                                        Iterator<ServiceCodeRes> iterator = resResultVO.getServcieCodesRes().getScres().iterator();
                                        while (iterator.hasNext()) {
                                            ServiceCodeRes ser = iterator.next();
                                            for (Object obja : ser.getResdata().getList()) {
                                                if (obja == null) {
                                                    continue;
                                                }
                                                if (obja instanceof ActionEditDetailVO) {
                                                    ActionEditDetailVO detailVO = (ActionEditDetailVO) obja;
                                                    // The list is cleared for each `ActionEditDetailVO`,
                                                    // so if the reply held several, only the last one's
                                                    // groups would remain.
                                                    detailRowItemVO.waDetailGroupList.clear();
                                                    for (WAGroup waiGroup : detailVO.getGroup()) {
                                                        detailRowItemVO.waDetailGroupList.add(waiGroup);
                                                    }
                                                } else {
                                                    continue;
                                                }
                                            }
                                        }
                                        // Removing the old rows first keeps the redraw from
                                        // stacking the edit form under the add form.
                                        detailView.removeAllViews();
                                        updateActionDetailViews();
                                        // The new action id is read from the form's `"Subject"`
                                        // row. Uploads and edit submits made after this point
                                        // carry it.
                                        waiActionID = waDetailRowItemManger.wafGetCreateId(detailRowItemVO, "Subject", false);
                                        mediaEdited = false;

                                        setResult(RESULT_OK);
                                        showMsgDialog(getString(R.string.save_success), true);
                                    } else if (flag == 3) {
                                        String filePath = WAFileUtil.wafGetAppFilePath(context) + savePath;
                                        waDetailRowItemManger.wafDeleteCacheRowItem(filePath, saveName);
                                        setResult(RESULT_OK);
                                        showMsgDialog(getString(R.string.save_success), true);
                                    } else {
                                        toastMsg(desc);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse resultVO) {
                        progressDlg.dismiss();
                    }
                });
    }

    /**
     * 提交编辑的行动，
     */
    private void saveActionEdit() {
        String msgCheck = waDetailRowItemManger.wafCheckValue(detailRowItemVO);

        if (msgCheck != null && !msgCheck.equals("")) {
            showMsgDialog(msgCheck, false);
            return;
        }
        if (!checkAttchmentSize()) {
            Toast.makeText(this, String.format("请至少添加%s个附件，请添加附件。", attrMustSize), Toast.LENGTH_LONG).show();
            return;
        }
        progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
        progressDlg.show();

        requestVO(
                Servers.getServerAddress(this)
                        + Servers.SERVER_SERVLET_WA,
                createEditSubmitActionRequestVO(),
                new OnVORequestedListener() {
                    public void onVORequested(VOHttpResponse resultVO) {
                        progressDlg.dismiss();

                        WAComponentInstancesVO componentinstancesVO = resultVO.getmWAComponentInstancesVO();
                        if (componentinstancesVO != null) {
                            for (nc.vo.wa.component.struct.WAComponentInstanceVO waci : componentinstancesVO
                                    .getWaci()) {
                                if (waci == null) {
                                    continue;
                                }
                                if (!"WACRMACTION".equalsIgnoreCase(waci
                                        .getComponentid())) {
                                    continue;
                                }
                                for (Action action : waci.getActions()
                                        .getActions()) {
                                    if (action == null) {
                                        continue;
                                    }
                                    if (!ActionTypes.WA_ACTION_EDIT_SUBMIT_DETAIL
                                            .equalsIgnoreCase(action
                                                    .getActiontype())) {
                                        continue;
                                    }

                                    ResResultVO resResultVO = action
                                            .getResresulttags();

                                    if (resResultVO == null) {
                                        continue;
                                    }
                                    int flag = resResultVO.getFlag();
                                    String desc = resResultVO.getDesc();

                                    if (flag != 0) {
                                        toastMsg(desc);
                                    } else {
                                        String filePath = WAFileUtil.wafGetAppFilePath(context) + savePathEdit;
                                        // This name must match the one `finishActivity` builds,
                                        // `saveNameEdit` plus the action id; otherwise a stale
                                        // edit draft would survive a successful save.
                                        waDetailRowItemManger.wafDeleteCacheRowItem(filePath, saveNameEdit + waiActionID);
                                        mediaEdited = false;
                                        detailView.removeAllViews();
                                        // Here the list is cleared once before the loop, so groups
                                        // from every `ActionEditDetailVO` in the reply are kept.
                                        detailRowItemVO.waDetailGroupList.clear();
                                        Iterator<ServiceCodeRes> iterator = resResultVO.getServcieCodesRes()
                                                .getScres().iterator();
                                        while (iterator.hasNext()) {
                                            ServiceCodeRes ser = iterator.next();
                                            for (Object obja : ser.getResdata()
                                                    .getList()) {
                                                if (obja == null) {
                                                    continue;
                                                }
                                                if (obja instanceof ActionEditDetailVO) {
                                                    ActionEditDetailVO detailVO = (ActionEditDetailVO) obja;
                                                    for (WAGroup waiGroup : detailVO
                                                            .getGroup()) {
                                                        detailRowItemVO.waDetailGroupList
                                                                .add(waiGroup);
                                                    }
                                                } else {
                                                    continue;
                                                }
                                            }
                                        }
                                        updateActionDetailViews();
                                        showMsgDialog(desc, false);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse resultVO) {
                        progressDlg.dismiss();
                    }
                });
    }

    /**
     * Counts non-empty image slots, plus one for audio, and compares the total with the required
     * minimum. For example, two images and a recording give 3, which passes a minimum of 2. A
     * minimum of 0 always passes.
     */
    private boolean checkAttchmentSize() {
        int count = 0;
        for (int i : imageStatus) {
            if (i != IMAGE_STATUS_NONE) {
                count += 1;
            }
        }
        if (audioStatus != AUDIO_STATUS_NONE) {
            count += 1;
        }
        return count >= attrMustSize;
    }

    /**
     * Caches unsaved work and then always finishes. In edit mode the rows, request context, media
     * files and media JSON are stored under names built from the action id. In add mode they are
     * stored under `saveName` and the `prefixName` preference key read by `wafLoadData`.
     */
    private void finishActivity() {
        String appFilePath = WAFileUtil.wafGetAppFilePath(context);
        if (status == STATUS_EDIT) {
            String waiVoJsonNow = waDetailRowItemManger.wafGetJsonsString(
                    detailRowItemVO, voKeyEdit);
            // In edit mode the cache is written when the form JSON differs from the last server
            // snapshot, or when media or attachments were changed.
            boolean result = waiVoJson.equals(waiVoJsonNow) && !mediaEdited&&!attachmentEdit;
            if (!result) {
                String filePath = appFilePath + savePathEdit;
                // The field keeps the appended id, which is also the name `saveActionEdit` deletes
                // on a successful save.
                saveNameEdit = saveNameEdit + waiActionID;
                waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, filePath,
                        saveNameEdit, voKeyEdit);
                WAHTTPRequestHandler.wafShareInstance(this).wafSaveContext(
                        "WACRMACTION", saveNameEdit, this);


                // For example, action id `"A1"` gives `"ActionEditActivityA1_"` plus the
                // user/group/server suffix. The media copies and the media preference below are
                // all named with this string.
                String uniqueStr = "ActionEditActivity" + waiActionID;
                {
                    String temp_uniqueStr = WAStringUtil.wafGetUniqueStr(App.APP_USERID + App.APP_GROUPID + App.APP_URL).trim().replace("\r", "").replace("\n", "");
                    uniqueStr = uniqueStr + "_" + temp_uniqueStr;
                }
                String appPath = WAFileUtil.wafGetAppFilePath(this);
                for (int i = 0; i < IMAGE_NUMBER; i++) {
                    // A local slot has both a big picture and a thumbnail to carry over. A remote
                    // slot has only a thumbnail, and its big picture stays on the server.
                    if (imageStatus[i] == IMAGE_STATUS_LOCAL) {
                        moveFile(imageBigPicturePath[i], appPath + "big" + uniqueStr + i + ".jpg");
                        moveFile(imageSmallPicturePath[i], appPath + "small" + uniqueStr + i + ".jpg");
                    } else if (imageStatus[i] == IMAGE_STATUS_REMOTE) {
                        moveFile(imageSmallPicturePath[i], appPath + "small" + uniqueStr + i + ".jpg");
                    }
                }

                // Only audio recorded and uploaded in this session is copied; remote audio is kept
                // as just its file id in the media JSON.
                if (audioStatus == AUDIO_STATUS_LOCAL) {
                    moveFile(audioFilepath, appPath + "tmp" + uniqueStr + ".m4a");
                }

                //保存media
                writePreference("WACRMACTION" + "_" + uniqueStr + "_media", getMediaJSON());
                Log.v("SMPS", saveNameEdit);
                Log.v("SMPS", getMediaJSON());
            }
        } else if (status == STATUS_ADD) {
            String waiVoJsonNow = waDetailRowItemManger.wafGetJsonsString(
                    detailRowItemVO, voKey);
            // Add-mode caching uses the same test as edit mode, written in positive form: any
            // form, media or attachment change writes the draft.
            boolean result = !waiVoJson.equals(waiVoJsonNow) || mediaEdited ||attachmentEdit;
            if (result) {
                String filePath = appFilePath + savePath;
                waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, filePath, saveName, voKey);
                WAHTTPRequestHandler.wafShareInstance(this).wafSaveContext("WACRMACTION", saveName, this);
                writePreference("WACRMACTION_" + prefixName + "_media", getMediaJSON());
            }
        }
        finish();
    }

    //播放进程
    private void playFile(String filePath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CreatActionActivity.this);
        View recorderView = LayoutInflater.from(CreatActionActivity.this).inflate(R.layout.layout_action_player, null);
        builder.setView(recorderView);
        builder.setCancelable(false);//只能按键关闭
        // onPause and onResume pause and restart playback from this
        // state.
        audioJobStatus = AUDIOJOB_STATUS_PLAYING;//正在播放
        final AlertDialog ad = builder.create();

        if (mPlayer != null) {
            try {
                mPlayer.stop();
                mPlayer.reset();
                mPlayer.release();
            } catch (Exception e) {
            }
            mPlayer = null;
        }
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        try {
            File myAudioFile = new File(filePath);
            // The player is given the file descriptor, after which the stream can be closed;
            // `MediaPlayer` keeps its own reference to the data.
            FileInputStream fis = new FileInputStream(new File(filePath));
            mPlayer.setDataSource(fis.getFD());
            fis.close();
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            Log.e("SMPS", "prepare() failed");
        }
        int duration = mPlayer.getDuration();
        // The countdown is the duration in whole seconds, capped at 90. For example, 45,300 ms
        // counts down from 45, and 120,000 ms from 90.
        int temp = duration / 1000;
        if (duration > 90000) {
            temp = 90;
        }
        playerTimer = new Timer(true);
        timer = playerTimer;
        final int temp_R = temp;
        final Handler handler = new Handler() {
            private int count = temp_R;

            @Override
            public void handleMessage(Message msg) {
                // Ticks are ignored while `onPause` holds playback paused, so the countdown
                // resumes where it stopped when `onResume` restarts the player.
                if (msg.what == 2 && audioJobStatus != AUDIOJOB_STATUS_PAUSE_PLAY) {
                    if (count == 0) {
                        audioJobStatus = AUDIOJOB_STATUS_IDLE;
                        try {
                            timer.cancel();
                            ad.dismiss();
                            mPlayer.stop();
                            mPlayer.reset();
                            mPlayer.release();
                            mPlayer = null;
                        } catch (Exception e) {
                            mPlayer = null;
                        }
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                new ContextThemeWrapper(CreatActionActivity.this,
                                        R.style.PauseDialog))
                                .setMessage(getString(R.string.action_player))
                                .setPositiveButton(getString(R.string.customer_success_msg), null).show();
                    }

                    TextView recorder_title = (TextView) recorderView.findViewById(R.id.action_player_title);
                    recorder_title.setText("剩余" + count + "秒");
                    --count;
                }
                super.handleMessage(msg);
            }

        };

        final TimerTask tmrTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }

        };
        // Cancels whatever timer the field holds, at this point the one created just above, and
        // schedules a fresh one that sends a tick immediately and then every second.
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {
            }
            timer = null;
        }
        timer = new Timer(true);
        timer.schedule(tmrTask, 0, 1000);

        Button recorder_button = (Button) recorderView.findViewById(R.id.action_recorder_button);
        recorder_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A manual stop clears the play state first, so `onPause` and `onResume` no longer
                // act on a player that is being released.
                audioJobStatus = AUDIOJOB_STATUS_IDLE;
                try {
                    timer.cancel();
                    ad.dismiss();
                    mPlayer.stop();
                    mPlayer.reset();
                    mPlayer.release();
                    mPlayer = null;
                } catch (Exception e) {
                    mPlayer = null;
                }
                AlertDialog alertDialog = new AlertDialog.Builder(
                        new ContextThemeWrapper(CreatActionActivity.this,
                                R.style.PauseDialog))
                        .setMessage(getString(R.string.action_player))
                        .setPositiveButton(getString(R.string.customer_success_msg), null).show();
            }
        });

        ad.show();

    }

    //语音文件处理
    private void playAudio(String valuestr) {

        progressDlg.show();
        requestVO(Servers.getServerAddress(this)
                        + Servers.SERVER_SERVLET_WA,
                createActionAttachmentRequestVO(audioFileid),

                new OnVORequestedListener() {
                    public void onVORequested(VOHttpResponse resultVO) {
                        progressDlg.dismiss();

                        WAComponentInstancesVO componentinstancesVO = resultVO.getmWAComponentInstancesVO();
                        if (componentinstancesVO != null) {
                            for (nc.vo.wa.component.struct.WAComponentInstanceVO waci : componentinstancesVO
                                    .getWaci()) {
                                if (waci == null) {
                                    continue;
                                }
                                // Attachment downloads come from a separate component with its own
                                // action type, so the reply is matched on that component rather
                                // than on the action component.
                                if (!"WA00026".equals(waci.getComponentid()))
                                {
                                    continue;
                                }
                                for (Action action : waci.getActions()
                                        .getActions()) {
                                    if (action == null) {
                                        continue;
                                    }
                                    if (!ActionTypes.GETATTACHMENT
                                            .equals(action.getActiontype())) {
                                        continue;
                                    }

                                    ResResultVO resResultVO = action
                                            .getResresulttags();

                                    if (resResultVO == null) {
                                        WALogUtil
                                                .log('e',
                                                        ActionEditActivity.class,
                                                        "resResultVO is null ! ");
                                        continue;
                                    }
                                    int flag = resResultVO.getFlag();
                                    String desc = resResultVO.getDesc();

                                    if (flag == 0) {
                                        Iterator<ServiceCodeRes> iterator = resResultVO.getServcieCodesRes().getScres().iterator();
                                        while (iterator.hasNext()) {
                                            ServiceCodeRes ser = iterator.next();
                                            for (Object obja : ser.getResdata().getList()) {
                                                if (obja == null) {
                                                    continue;
                                                }
                                                if (obja instanceof AttachmentDetailVO) {
                                                    AttachmentDetailVO getVO = (AttachmentDetailVO) obja;

                                                    byte[] byteArray = Base64.decode(getVO.getAttachmentcontent().getBytes(), 0);

                                                    File file = new File(audioFilepath);
                                                    FileOutputStream fos;
                                                    try {
                                                        fos = new FileOutputStream(file);
                                                        fos.write(byteArray);
                                                        fos.close();
                                                    } catch (FileNotFoundException e) {
                                                        toastMsg("创建文件失败");
                                                        return;
                                                    } catch (IOException e) {
                                                        toastMsg("写入数据失败");
                                                        return;
                                                    }
                                                    // If writing the file fails, the method returns
                                                    // before this point, so the state stays remote and
                                                    // the next tap tries the download again.
                                                    audioStatus = AUDIO_STATUS_LOCAL;
                                                    playFile(audioFilepath);
                                                } else {
                                                    continue;
                                                }
                                            }
                                        }
                                    } else {
                                        toastMsg(desc);
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse resultVO) {
                        progressDlg.dismiss();
                    }
                });
    }

    /**
     * Maps a server attachment list onto the slots. An `"m4a"` entry becomes remote audio holding
     * only its file id. A `"jpg"` or `"jpeg"` entry at position 0 to 2 gets its small picture
     * decoded, saved as the slot's thumbnail file, and marked remote. Other types are skipped.
     */
    private void parseMediaData(AttachStructList attachStructList) {
        for (Object object : attachStructList.getAttachstructlist()) {
            if (object == null) {
                continue;
            }
            if (!(object instanceof AttachStruct)) {
                continue;
            }
            AttachStruct attachStructVO = (AttachStruct) object;

            String filename = attachStructVO.getFilename();
            String fileid = attachStructVO.getFileid();
            String filetype = attachStructVO.getFiletype();
            if ("m4a".equals(filetype)) {
                audioFileid = fileid;
                audioStatus = AUDIO_STATUS_REMOTE;
            } else if ("jpg".equals(filetype) || "jpeg".equals(filetype)) {
                // Positions 3 and above are skipped; position 3, for example, is the audio
                // position and cannot hold an image.
                int pos = Integer.valueOf(attachStructVO.getFilepos());
                if (pos < IMAGE_NUMBER) {
                    byte[] byteArray = Base64.decode(attachStructVO.getSmallpicdata().getBytes(), 0);
                    imageStatus[pos] = IMAGE_STATUS_REMOTE;
                    imageSmallPicture[pos] = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    saveBmpFile(imageSmallPicturePath[pos], imageSmallPicture[pos], 100);
                    imageFileId[pos] = fileid;
                    imageName[pos] = filename;
                }
            }
        }
    }

    /**
     * Decodes a thumbnail in two passes. The first reads only the dimensions and picks a sample
     * size from the larger ceiling ratio; the second decodes at that size. The result is then
     * rotated by its EXIF orientation and, if it was sampled down, scaled to fit the target box.
     */
    private static Bitmap getSmallPictureFromFile(String filepath, int width, int length) {
        Bitmap bp = null;
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, op);
        // For a 4000 by 3000 photo and a 70 by 70 box, the ceiling ratios are 58 for width and 43
        // for height, so the sample size is 58. `BitmapFactory` rounds that down to 32, giving
        // about 125 by 93 pixels.
        if ((op.outHeight + length - 1) / length > (op.outWidth + width - 1) / width) {
            op.inSampleSize = (op.outHeight + length - 1) / length;
        } else {
            op.inSampleSize = (op.outWidth + width - 1) / width;
        }
        // A file whose bounds cannot be read leaves the output width and height at -1. The ceiling
        // formula then gives 0, which is raised to 1.
        if (op.inSampleSize == 0) {
            op.inSampleSize = 1;
        }
        op.inJustDecodeBounds = false;
        bp = BitmapFactory.decodeFile(filepath, op);


        try {
            ExifInterface exif = new ExifInterface(filepath);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            int degree = 0;
            // The standard EXIF orientation codes for a quarter turn, a half turn and three
            // quarter turns are 6, 3 and 8. Any other value, including a missing tag, means no
            // rotation.
            if (ori == 6)
                degree = 90;
            else if (ori == 3)
                degree = 180;
            else if (ori == 8)
                degree = 270;
            Matrix matrix = new Matrix();
            matrix.setRotate(degree);
            // Scaling applies only when the image was sampled down. A 60 by 40 image gets sample
            // size 1 and keeps its size. The 125 by 93 example is scaled by min(70/125, 70/93),
            // about 0.56, to about 70 by 52.
            if (degree == 0 || degree == 270) {
                float scH = Math.min((float) width / bp.getWidth(), (float) length / bp.getHeight());
                if (op.inSampleSize > 1)
                    matrix.postScale(scH, scH);
            } else {
                float scH = Math.min((float) width / bp.getHeight(), (float) length / bp.getWidth());
                if (op.inSampleSize > 1)
                    matrix.postScale(scH, scH);
            }
            Bitmap tt = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), matrix, true);
            // `createBitmap` can return the same bitmap when the matrix changes nothing, so the
            // source is recycled only when a new one was made.
            if (tt != bp) {
                bp.recycle();
            }
            return tt;
        } catch (Exception e) {
            e.printStackTrace();
            return BitmapFactory.decodeFile(filepath, op);
        }
    }

    /**
     * Despite its name this copies: bytes go across in 10 KB chunks, missing parent directories
     * are created, and the source file is left in place. Errors are only logged, so the
     * destination can be missing or incomplete.
     */
    private void moveFile(String sourceFile, String dirFile) {
        Log.v("SMPS###", sourceFile);
        Log.v("SMPS###", dirFile);
        try {
            BufferedInputStream in = null;
            in = new BufferedInputStream(new FileInputStream(sourceFile));
            File outfile = new File(dirFile);
            File outpath = outfile.getParentFile();
            if (outpath != null && !outpath.exists()) {
                outfile.getParentFile().mkdirs();
            }
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dirFile));
            byte[] data = new byte[1024 * 10];
            int c;
            while ((c = in.read(data)) != -1) {
                out.write(data, 0, c);
            }
            out.flush();
            out.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isExist(String filepath) {
        File file = new File(filepath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Restores slot states from the cached media JSON, downgrading any entry whose files are gone.
     * A local image with a thumbnail but no big picture becomes remote; an image without a
     * thumbnail, or local audio without its file, becomes empty. Any downgrade shows a stale-cache
     * toast. A parse error stops the restore silently, keeping whatever was already applied.
     */
    private void parseMediaJSON(String strJSON) {
        int i;
        try {
            JSONObject jsonObject = new JSONObject(strJSON);
            JSONArray jsonArray = jsonObject.getJSONArray("image");
            JSONObject obj;
            boolean valid = true;
            for (i = 0; i < jsonArray.length(); i++) {
                obj = (JSONObject) jsonArray.get(i);
                // Entries beyond the three slots are ignored. Image marks are not part of the
                // cached JSON and stay empty after a restore.
                if (i < IMAGE_NUMBER) {
                    imageStatus[i] = obj.getInt("imageStatus");
                    imageFileId[i] = obj.getString("imageFileId");
                    imageName[i] = obj.getString("imageName");
                    boolean fileB = isExist(imageBigPicturePath[i]);
                    boolean fileS = isExist(imageSmallPicturePath[i]);
                    if (imageStatus[i] == IMAGE_STATUS_LOCAL) {
                        if (imageStatus[i] == IMAGE_STATUS_LOCAL) {
                            if (fileS) {
                                if (!fileB) {
                                    imageStatus[i] = IMAGE_STATUS_REMOTE;
                                    valid = false;
                                }
                                imageSmallPicture[i] = BitmapFactory.decodeFile(imageSmallPicturePath[i]);
                            } else {
                                imageStatus[i] = IMAGE_STATUS_NONE;
                                valid = false;
                            }
                        }
                    } else if (imageStatus[i] == IMAGE_STATUS_REMOTE) {
                        if (fileS) {
                            imageSmallPicture[i] = BitmapFactory.decodeFile(imageSmallPicturePath[i]);
                        } else {
                            imageStatus[i] = IMAGE_STATUS_NONE;
                            valid = false;
                        }
                    }
                }
            }
            obj = jsonObject.getJSONObject("audio");
            audioStatus = obj.getInt("audioStatus");
            audioFileid = obj.getString("audioFileid");
            if (audioStatus == AUDIO_STATUS_LOCAL) {
                // The file checked is `audioFilepath`, which is derived from `prefixName`. A
                // restore therefore finds the recording only if `prefixName` is built the same way
                // as when it was cached.
                if (!isExist(audioFilepath)) {
                    audioStatus = AUDIO_STATUS_NONE;
                    valid = false;
                }
            }
            if (!valid) {
                toastMsg("缓存文件已失效.");
            }
        } catch (Exception e) {
        }
    }


    /**
     * Serializes slot states, file ids and names into the shape `parseMediaJSON` reads, for
     * example
     * {"image":[{"imageStatus":1,"imageFileId":"","imageName":"0.jpg"},…],"audio":{"audioStatus":2,"audioFileid":""}}.
     * Null ids and names are written back into the fields as empty strings.
     */
    private String getMediaJSON() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject obj;
        int i;
        obj = new JSONObject();
        try {
            for (i = 0; i < IMAGE_NUMBER; i++) {
                obj = new JSONObject();
                obj.put("imageStatus", imageStatus[i]);
                if (imageFileId[i] == null) {
                    imageFileId[i] = "";
                }
                obj.put("imageFileId", imageFileId[i]);
                if (imageName[i] == null) {
                    imageName[i] = "";
                }
                obj.put("imageName", imageName[i]);
                jsonArray.put(obj);
            }
            obj = new JSONObject();
            obj.put("audioStatus", audioStatus);
            if (audioFileid == null) {
                audioFileid = "";
            }
            obj.put("audioFileid", audioFileid);
            jsonObject.put("image", jsonArray);
            jsonObject.put("audio", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Writes the bitmap as JPEG at the given quality, creating the file if needed and overwriting
     * it otherwise; I/O errors are only logged.
     */
    private static void saveBmpFile(String path, Bitmap bitmap, int quality) {
        File f = new File(path);
        try {
            f.createNewFile();
            FileOutputStream fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back goes through `finishActivity`, like the home button, so unsaved work is cached before
     * leaving; the key event is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Case-insensitive comparison against one model name: it returns false for that model and true
     * for every other.
     */
    private boolean isUnAudioRecoderDevice()
    {
        return !Build.MODEL.equalsIgnoreCase("sch-i919u");
    }

    //Activity处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == REQCODE_CONTENT) {    //选择图片
                    try {
                        String path = null;
                        Uri uri = data.getData();
                        // A URI whose path starts with "/storage" is used directly. For example,
                        // "/storage/emulated/0/a.jpg" splits into "", "storage", and so on, so
                        // index 1 is its first segment. Any other URI is resolved through the
                        // media store's data column.
                        if (uri.getPath().split("/")[1].equals("storage")) {
                            path = uri.getPath();
                        } else {
                            ContentResolver resolver = getContentResolver();
                            String[] projection = {MediaStore.Images.ImageColumns.DATA};
                            Cursor cursor = resolver.query(uri, projection, null, null, null);
                            cursor.moveToNext();
                            path = cursor.getString(cursor.getColumnIndex(projection[0]));
                            cursor.close();
                        }
                        Intent intent = new Intent();
                        intent.putExtra("BigPicPath", path);
                        intent.putExtra("filepos", imageNewFilepos);
                        intent.setClass(this, ActionPreviewPictureActivity.class);
                        // The preview screen receives the source path and the slot, and replies
                        // with the possibly changed slot and whether the original file was chosen.
                        startActivityForResult(intent, FROM_PREVIEW_ALBUM);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (requestCode == REQCODE_CAMERA) {    //照相
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("BigPicPath", imageNewBigPicturePath);
                        intent.putExtra("filepos", imageNewFilepos);
                        intent.setClass(this, ActionPreviewPictureActivity.class);
                        startActivityForResult(intent, FROM_PREVIEW_CAMERA);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == FROM_PREVIEW_CAMERA) {
                    String path = data.getStringExtra("BigPicPath");
                    boolean isOrigin = data.getBooleanExtra("isOrigin", false);
                    // A slot returned by the preview overrides the staged one; -1 means the
                    // preview did not report one.
                    int pos = data.getIntExtra("filepos", -1);
                    if (pos != -1) {
                        this.imageNewFilepos = pos;
                    }
                    this.imageNewMark = IMAGEMARK_FROMCAMERA;
                    // The upload name is the slot number, so slot 2 is sent as "2.jpg".
                    this.imageNewName = "" + imageNewFilepos + ".jpg";
                    // If the original was not chosen, the camera file is shrunk with
                    // `ImageUtils.getImageThumbnail2` at bounds 768 and 1024 and saved back over
                    // itself. Otherwise the preview's path becomes the staged path until the next
                    // add tap resets it.
                    if (!isOrigin) {
                        Bitmap bm = ImageUtils.getImageThumbnail2(imageNewBigPicturePath, 768, 1024);
                        saveBmpFile(imageNewBigPicturePath, bm, 100);
                        bm.recycle();
                    } else {
                        this.imageNewBigPicturePath = path;
                    }
                    // Camera pictures get location and time written into the file before upload;
                    // gallery pictures instead keep metadata copied from their source below.
                    addActionImage(imageNewFilepos, true);
                } else if (requestCode == FROM_PREVIEW_ALBUM) {
                    String path = data.getStringExtra("BigPicPath");
                    boolean isOrigin = data.getBooleanExtra("isOrigin", false);
                    int pos = data.getIntExtra("filepos", -1);
                    if (pos != -1) {
                        this.imageNewFilepos = pos;
                    }
                    this.imageNewMark = IMAGEMARK_FROMGALLERY;
                    this.imageNewName = "" + imageNewFilepos + ".jpg";
                    if (!isOrigin) {
                        // The gallery picture is resized at bounds 720 and 1024 into the staging
                        // file. Re-encoding a bitmap keeps no EXIF data, so the date and GPS tags
                        // are copied from the original afterwards.
                        Bitmap bm = ImageUtils.getImageThumbnail2(path, 720, 1024);
                        saveBmpFile(imageNewBigPicturePath, bm, 100);
                        try {
                            ExifInterface exifNew = new ExifInterface(imageNewBigPicturePath);
                            ExifInterface exifOld = new ExifInterface(path);
                            if (!TextUtils.isEmpty(exifOld.getAttribute(ExifInterface.TAG_DATETIME))) {
                                exifNew.setAttribute(ExifInterface.TAG_DATETIME, exifOld.getAttribute(ExifInterface.TAG_DATETIME));
                            } else {
                                exifNew.setAttribute(ExifInterface.TAG_DATETIME, " ");
                            }
                            // GPS tags are copied only when both latitude and longitude exist,
                            // together with their reference tags.
                            if (!TextUtils.isEmpty(exifOld.getAttribute(ExifInterface.TAG_GPS_LATITUDE)) && !TextUtils.isEmpty(exifOld.getAttribute(ExifInterface.TAG_GPS_LONGITUDE))) {
                                exifNew.setAttribute(ExifInterface.TAG_GPS_LATITUDE, exifOld.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
                                exifNew.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, exifOld.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
                                exifNew.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, exifOld.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
                                exifNew.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, exifOld.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
                            }
                            exifNew.saveAttributes();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        bm.recycle();
                    } else {
                        this.imageNewBigPicturePath = path;
                    }
                    addActionImage(imageNewFilepos, false);
                }
                break;
            // An attachment reference selection updates its row and redraws the form.
            // `attachmentEdit` is set so `finishActivity` caches the change even though the JSON
            // snapshot is unchanged.
            case 1: {    // 附件参照返回
                ReferenceSelResultVO referenceSelResultVO = (ReferenceSelResultVO) data.getSerializableExtra("ReferenceSelVO");
                if (this.waDetailRowItemManger != null) {
                    this.waDetailRowItemManger.wafUpdateRowItem(this.detailRowItemVO, this, this.detailView, referenceSelResultVO);
                    String action_json = this.waDetailRowItemManger.wafGetJsonFromView(this.detailRowItemVO, this.voKey);
                    updateActionDetailViews();
                    attachmentEdit = true;
                }
                break;
            }
            // A picker selection updates its row, then the whole form JSON goes to the server's
            // cell check with the field name, the selected id and value, and the row position. The
            // form is redrawn only when the check succeeds.
            case 34: {    // 参照选择返回
                ReferenceSelResultVO selResultVO = (ReferenceSelResultVO) data.getSerializableExtra("reference.result");
                waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, selResultVO);
                String action_json = waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, "crmobject");

                cellCheckData(progressDlg,
                        detailRowItemVO, "Activity", "", "",
                        action_json, selResultVO.filedName,
                        selResultVO.waiSelItemIdStr,
                        selResultVO.waiSelItemValueStr,
                        ActionTypes.WA_ACTION_ADD_DETAIL,
                        CellCheckType.ACTION, selResultVO.waiReferRowGroup,
                        selResultVO.waiReferRowRow, new OnNetEndListener() {

                            @Override
                            public void onNetEnd(boolean success) {
                                if (success) {

                                    updateCustomerView();
                                }
                            }
                        });
                break;
            }
            // Customer picker replies are handled the same way as other references, but read from
            // the customer picker's own result key.
            case 37: {    // 客户参照返回
                ReferenceSelResultVO selResultVO = (ReferenceSelResultVO) data.getSerializableExtra("cusrefer.result");
                waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, selResultVO);
                String action_json = waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, "crmobject");

                cellCheckData(progressDlg, detailRowItemVO, "Activity", "", "", action_json, selResultVO.filedName, selResultVO.waiSelItemIdStr, selResultVO.waiSelItemValueStr, ActionTypes.WA_ACTION_ADD_DETAIL, CellCheckType.ACTION, selResultVO.waiReferRowGroup, selResultVO.waiReferRowRow, new OnNetEndListener() {
                    @Override
                    public void onNetEnd(boolean success) {
                        if (success) {

                            updateCustomerView();
                        }

                    }
                });
                break;
            }
            default:
                break;
        }

    }

    /**
     * Redraws the form without taking a new JSON snapshot, so a changed reference still counts as
     * an unsaved edit when `finishActivity` compares.
     */
    private void updateCustomerView() {
        detailView.removeAllViews();
        waDetailRowItemManger.wafParseRowItem(
                detailRowItemVO,
                this,
                detailView);
    }

    /**
     * 上传拍照或相册选取的图片，
     *
     * @param pos    图片位置，
     * @param addGps 是否先写入位置与时间信息，
     */
    private void addActionImage(final int pos, boolean addGps) {
        // With `addGps`, `ImageUtils.addPicture_GPS_TIME` first writes location and time into the
        // file and reports back. Both its success and failure callbacks then upload, so a failed
        // location lookup never blocks the picture. The progress dialog shown here is dismissed by
        // the upload's reply.
        try {
            final File file = new File(imageNewBigPicturePath);
            progressDlg.setMessage(getResources().getString(R.string.action_imageupload));
            progressDlg.show();
            if (addGps) {
                final long startTime = System.currentTimeMillis();
                ImageUtils.addPicture_GPS_TIME(this, Uri.fromFile(file), new OnBaiduLocationForGPS() {
                    @Override
                    public void editFileSuccess() {
                        Log.d("TAG", "GPS获取成功" + pos);
                        // The callbacks read the staged slot field at reply time. It still equals
                        // `pos` unless another add or delete changed it in between.
                        sendImageData(file, imageNewFilepos);
                        Log.d("TAG", "成功" + (System.currentTimeMillis() - startTime) / 1000L);
                    }

                    @Override
                    public void editFileFail() {
                        Log.d("TAG", "GPS失败" + (System.currentTimeMillis() - startTime) / 1000L);
                        sendImageData(file, imageNewFilepos);
                    }
                });
            } else {
                sendImageData(file, pos);
            }
        } catch (Exception e) {
            toastMsg("获取图片失败");
            progressDlg.dismiss();
        }
    }

    /**
     * Uploads a picture file and, on success, fills the slot exactly like the single-argument
     * `addActionImage`. If a delete has set the staged slot to -1, it returns without sending
     * anything.
     */
    private void sendImageData(File file, final int pos) {
        if (imageNewFilepos == -1) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        int fileSize = 0;
        String strBase64;
        try {
            // If reading fails, the request is still sent, with empty content and the size taken
            // from the file's length.
            fileSize = (int) file.length();
            byte[] buffer = new byte[fileSize];
            FileInputStream fis = new FileInputStream(file);
            fis.read(buffer, 0, buffer.length);
            fis.close();
            strBase64 = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            strBase64 = "";
        } catch (IOException e) {
            e.printStackTrace();
            strBase64 = "";
        }
        // The slot sent as `filepos` comes from the staged field, while the success branch fills
        // `pos`. Every caller in this class passes the staged slot, so both are the same number.
        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createAddImageRequestVO(imageNewMark, waiActionID, Integer.toString(fileSize / 1024), imageNewName, "jpg", strBase64, Integer.toString(imageNewFilepos)), new OnVORequestedListener() {

            public void onVORequested(VOHttpResponse resultVO) {
                progressDlg.dismiss();
                Log.d("TAG", "上传图片完成" + (System.currentTimeMillis() - startTime) / 1000L + "s");

                WAComponentInstancesVO componentinstancesVO = resultVO.getmWAComponentInstancesVO();
                if (componentinstancesVO == null) {
                    WALogUtil.log('e', ActionEditActivity.class, "componentinstancesVO in resResultVO is null ! ");
                } else {

                    for (nc.vo.wa.component.struct.WAComponentInstanceVO waci : componentinstancesVO.getWaci()) {
                        if (waci == null) {
                            continue;
                        }
                        if (!"WACRMACTION".equals(waci.getComponentid())) {
                            continue;
                        }
                        for (Action action : waci.getActions().getActions()) {
                            if (action == null) {
                                continue;
                            }
                            if (!ActionTypes.WA_ACTION_UPLOAD_ATTACHMENT.equals(action.getActiontype())) {
                                continue;
                            }

                            ResResultVO resResultVO = action.getResresulttags();

                            if (resResultVO == null) {
                                WALogUtil.log('e', ActionEditActivity.class, "resResultVO is null ! ");
                                continue;
                            }
                            int flag = resResultVO.getFlag();
                            String desc = resResultVO.getDesc();

                            if (flag != 0) {
                                toastMsg(desc);
                            } else {
                                mediaEdited = true;
                                imageStatus[pos] = IMAGE_STATUS_LOCAL;
                                imageName[pos] = imageNewName;
                                imageMark[pos] = imageNewMark;
                                imageSmallPicture[pos] = getSmallPictureFromFile(imageNewBigPicturePath, 70, 70);
                                saveBmpFile(imageSmallPicturePath[pos], imageSmallPicture[pos], 100);
                                // The full picture is copied into the slot's own path only after
                                // the server accepts it, so a failed upload leaves the slot's
                                // previous picture untouched.
                                moveFile(imageNewBigPicturePath, imageBigPicturePath[pos]);
                                Log.d("TAG", "发送后返回数据" + pos + "--" + Arrays.toString(imageStatus) + "--");
                                updateImageIcon(pos);
                            }
                        }
                    }
                }
            }

            @Override
            public void onVORequestFailed(VOHttpResponse resultVO) {
                progressDlg.dismiss();
            }
        });
    }

    /**
     * Builds the add-submit request: one action component, one action, and the whole form as JSON
     * under the `"actionadddetail"` key. That key is used both as the JSON root and as the
     * parameter name.
     */
    private WAComponentInstancesVO createAddSubmitActionRequestVO() {
        WAComponentInstancesVO reqWAComponentInstancesVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> list2 = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO reqWAComponentInstanceVO = new WAComponentInstanceVO();
        reqWAComponentInstanceVO.setComponentid("WACRMACTION");
        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();
        Action action = new Action();

        action.setActiontype(ActionTypes.WA_ACTION_ADD_SUBMIT_DETAIL);

        ReqParamsVO paramsVO = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();

        if (detailRowItemVO != null) {
            String detailJson = waDetailRowItemManger.wafGetJsonsString(
                    detailRowItemVO, "actionadddetail");
            paramTagVOs.add(new ParamTagVO("actionadddetail", detailJson));
        }
        paramsVO.setParamlist(paramTagVOs);

        action.setParamstags(paramsVO);

        actionList.add(action);

        actions.setActions(actionList);
        reqWAComponentInstanceVO.setActions(actions);
        list2.add(reqWAComponentInstanceVO);
        reqWAComponentInstancesVO.setWaci(list2);

        return reqWAComponentInstancesVO;
    }

    /**
     * Builds the attachment download request for one file id, together with the fixed start
     * position, download flag and empty user and group parameters.
     */
    private WAComponentInstancesVO createActionAttachmentRequestVO(String fileId) {
        WAComponentInstancesVO reqWAComponentInstancesVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> list = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO reqWAComponentInstanceVO = new WAComponentInstanceVO();
        reqWAComponentInstanceVO.setComponentid("WA00026");
        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();
        Action action = new Action();

        action.setActiontype(ActionTypes.GETATTACHMENT);

        ReqParamsVO paramsVO = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
        paramTagVOs.add(new ParamTagVO("startposition", "9800"));
        paramTagVOs.add(new ParamTagVO("fileid", fileId));
        paramTagVOs.add(new ParamTagVO("downflag", "1"));
        paramTagVOs.add(new ParamTagVO("usrid", ""));
        paramTagVOs.add(new ParamTagVO("groupid", ""));

        paramsVO.setParamlist(paramTagVOs);

        action.setParamstags(paramsVO);

        actionList.add(action);

        actions.setActions(actionList);
        reqWAComponentInstanceVO.setActions(actions);
        list.add(reqWAComponentInstanceVO);
        reqWAComponentInstancesVO.setWaci(list);

        return reqWAComponentInstancesVO;
    }

    /**
     * 创建提交编辑数据请求VO
     *
     * @return
     */
    private WAComponentInstancesVO createEditSubmitActionRequestVO() {
        WAComponentInstancesVO reqWAComponentInstancesVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> list2 = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO reqWAComponentInstanceVO = new WAComponentInstanceVO();
        reqWAComponentInstanceVO.setComponentid("WACRMACTION");
        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();
        Action action = new Action();

        action.setActiontype(ActionTypes.WA_ACTION_EDIT_SUBMIT_DETAIL);

        ReqParamsVO paramsVO = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();

        if (detailRowItemVO != null) {

            String detailJson = waDetailRowItemManger.wafGetJsonsString(
                    detailRowItemVO, "actioneditdetail");

            paramTagVOs.add(new ParamTagVO("actioneditdetail", detailJson));
        }
        paramTagVOs.add(new ParamTagVO("actionid", waiActionID));
        paramsVO.setParamlist(paramTagVOs);

        action.setParamstags(paramsVO);

        actionList.add(action);

        actions.setActions(actionList);
        reqWAComponentInstanceVO.setActions(actions);
        list2.add(reqWAComponentInstanceVO);
        reqWAComponentInstancesVO.setWaci(list2);

        return reqWAComponentInstancesVO;
    }

    @SuppressLint("NewApi")
    private WAComponentInstancesVO createGetActionRequestVO() {
        WAComponentInstancesVO reqWAComponentInstancesVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> list2 = new ArrayList<WAComponentInstanceVO>();

        WAComponentInstanceVO reqWAComponentInstanceVO = new WAComponentInstanceVO();
        reqWAComponentInstanceVO.setComponentid("WACRMACTION");
        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();
        Action action = new Action();


       if (request_vo != null && request_vo.equalsIgnoreCase(ActionTypes.ADDCUSTOMERRELATEDACTIONDETAIL)) {
            action.setActiontype(request_vo);
        }
        //业务类型
        else if (request_vo != null && request_vo.equalsIgnoreCase("AddDefineRelatedObject")) {
            action.setActiontype(request_vo);
        } else if (fromsalechance != null && fromsalechance.equalsIgnoreCase(ActionTypes.SALECHANCE_ADD_ACTION)) {
            action.setActiontype(fromsalechance);
        } else if (fromclue != null && fromclue.equalsIgnoreCase(ActionTypes.WA_CLUE_ADD_ACTION)) {
            action.setActiontype(fromclue);
        } else if (fromContact != null && fromContact.equalsIgnoreCase(ActionTypes.WA_CONTACT_ADD_ACTION)) {
            action.setActiontype(fromContact);
        }
        //业务跳转添加
        else if (request_vo != null && request_vo.equals("addContactRelatedActionDetail")) {
            action.setActiontype(request_vo);
        } else {
            action.setActiontype(ActionTypes.WA_ACTION_ADD_DETAIL);
        }


        ReqParamsVO paramsVO = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
        // Sale chance, clue and contact entries send the `relatedid` extra as `"id"`. A
        // customer-related entry sends the `"id"` extra instead, which is the same value stored as
        // `customer_id`.
        if (fromsalechance != null && fromsalechance.equalsIgnoreCase(ActionTypes.SALECHANCE_ADD_ACTION)) {
            paramTagVOs.add(new ParamTagVO("id", getIntent()
                    .getStringExtra("relatedid")));
            paramTagVOs.add(new ParamTagVO("name", getIntent()
                    .getStringExtra("name")));

        } else if (fromclue != null && fromclue.equalsIgnoreCase(ActionTypes.WA_CLUE_ADD_ACTION)) {
            paramTagVOs.add(new ParamTagVO("id", getIntent()
                    .getStringExtra("relatedid")));
            paramTagVOs.add(new ParamTagVO("name", getIntent()
                    .getStringExtra("name")));

        } else if (fromContact != null && fromContact.equals("addContactRelatedActionDetail")) {
            paramTagVOs.add(new ParamTagVO("id", getIntent()
                    .getStringExtra("relatedid")));
            paramTagVOs.add(new ParamTagVO("name", getIntent()
                    .getStringExtra("name")));
        }
        else if (request_vo != null && request_vo.equals(ActionTypes.ADDCUSTOMERRELATEDACTIONDETAIL)) {

            paramTagVOs.add(new ParamTagVO("id", getIntent()
                    .getStringExtra("id")));
            paramTagVOs.add(new ParamTagVO("name", getIntent()
                    .getStringExtra("name")));
        }


        // A user-defined relation also sends the action class, the related class and the related
        // id, so the server can build a template for that object pair.
        if (request_vo != null && request_vo.equalsIgnoreCase("AddDefineRelatedObject")) {
            paramTagVOs.add(new ParamTagVO("classid", "Activity"));
            paramTagVOs.add(new ParamTagVO("relatedclassid", relateType));
            paramTagVOs.add(new ParamTagVO("id", relatedid));
        }


        if (relateType != null && relatedid != null) {
            paramTagVOs.add(new ParamTagVO("rel_obj_type", relateType));
            paramTagVOs.add(new ParamTagVO("rel_obj_id", relatedid));
            // Missing type and object names are sent as empty strings, so all four relation
            // parameters are always present together.
            paramTagVOs.add(new ParamTagVO("rel_obj_typename", typeName == null ? "" : typeName));
            paramTagVOs.add(new ParamTagVO("rel_obj_name", objectName == null ? "" : objectName));
        }
        // The type id is sent only when templates are enabled and the id is non-null and
        // non-empty.
        if (type_id != null && isTemplateFlag && !type_id.isEmpty()) {
            paramTagVOs.add(new ParamTagVO("typeid", type_id));
        }

        paramsVO.setParamlist(paramTagVOs);

        action.setParamstags(paramsVO);

        actionList.add(action);

        actions.setActions(actionList);
        reqWAComponentInstanceVO.setActions(actions);

        list2.add(reqWAComponentInstanceVO);

        reqWAComponentInstancesVO.setWaci(list2);

        return reqWAComponentInstancesVO;
    }

    /**
     * 创建删除附件请求VO，
     *
     * @param filePos
     * @param fileId
     * @return
     */
    private WAComponentInstancesVO createDelAttachmentRequestVO(String filePos, String fileId) {
        WAComponentInstancesVO reqWAComponentInstancesVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> list = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO reqWAComponentInstanceVO = new WAComponentInstanceVO();
        reqWAComponentInstanceVO.setComponentid("WACRMACTION");
        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.WA_ACTION_DELETE_ATTACHMENT);
        ReqParamsVO paramsVO = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
        paramTagVOs.add(new ParamTagVO("attachid", fileId));
        paramTagVOs.add(new ParamTagVO("filepos", filePos));
        paramsVO.setParamlist(paramTagVOs);
        action.setParamstags(paramsVO);
        actionList.add(action);
        actions.setActions(actionList);
        reqWAComponentInstanceVO.setActions(actions);
        list.add(reqWAComponentInstanceVO);
        reqWAComponentInstancesVO.setWaci(list);
        return reqWAComponentInstancesVO;
    }

    /**
     * 创建添加语音请求VO，
     *
     * @param actionId
     * @param fileSize
     * @param fileName
     * @param fileType
     * @param content
     * @param filePos
     * @return
     */
    private WAComponentInstancesVO createAddAudioRequestVO(String actionId, String fileSize, String fileName, String fileType, String content, String filePos) {
        WAComponentInstancesVO reqWAComponentInstancesVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> list = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO reqWAComponentInstanceVO = new WAComponentInstanceVO();
        reqWAComponentInstanceVO.setComponentid("WACRMACTION");
        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.WA_ACTION_UPLOAD_ATTACHMENT);
        ReqParamsVO paramsVO = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
        paramTagVOs.add(new ParamTagVO("actionid", actionId));
        paramTagVOs.add(new ParamTagVO("filetype", fileType));
        paramTagVOs.add(new ParamTagVO("filepos", filePos));
        paramTagVOs.add(new ParamTagVO("content", content));
        paramsVO.setParamlist(paramTagVOs);
        action.setParamstags(paramsVO);
        actionList.add(action);
        actions.setActions(actionList);
        reqWAComponentInstanceVO.setActions(actions);
        list.add(reqWAComponentInstanceVO);
        reqWAComponentInstancesVO.setWaci(list);
        return reqWAComponentInstancesVO;
    }

    /**
     * 创建添加图片请求VO，
     *
     * @param imgMark
     * @param actionId
     * @param fileSize
     * @param fileName
     * @param fileType
     * @param content
     * @param filePos
     * @return
     */
    private WAComponentInstancesVO createAddImageRequestVO(
            String imgMark,
            String actionId,
            String fileSize,
            String fileName,
            String fileType,
            String content,
            String filePos) {
        WAComponentInstancesVO reqWAComponentInstancesVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> list = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO reqWAComponentInstanceVO = new WAComponentInstanceVO();
        reqWAComponentInstanceVO.setComponentid("WACRMACTION");
        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.WA_ACTION_UPLOAD_ATTACHMENT);
        ReqParamsVO paramsVO = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
        paramTagVOs.add(new ParamTagVO("imgmark", imgMark));
        paramTagVOs.add(new ParamTagVO("actionid", actionId));
        paramTagVOs.add(new ParamTagVO("filesize", fileSize));
        paramTagVOs.add(new ParamTagVO("filetype", fileType));
        paramTagVOs.add(new ParamTagVO("filepos", filePos));
        paramTagVOs.add(new ParamTagVO("content", content));
        paramsVO.setParamlist(paramTagVOs);
        action.setParamstags(paramsVO);
        actionList.add(action);
        actions.setActions(actionList);
        reqWAComponentInstanceVO.setActions(actions);
        list.add(reqWAComponentInstanceVO);
        reqWAComponentInstancesVO.setWaci(list);
        return reqWAComponentInstancesVO;
    }

    //转附件
    public void gotoAttachmentList(ReferenceSelVO vo) {
        Intent intent = new Intent();
        intent.setClass(this, WAReferAttachmentListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 24);
        if (TextUtils.isEmpty(vo.waiFiledValue)) {
            bundle.putInt("intentType", 11);
        } else {
            bundle.putInt("intentType", 12);
        }
        bundle.putParcelable("ReferenceSelVO", vo);
        intent.putExtras(bundle);
        startActivityForResult(intent, 24);
    }

}
