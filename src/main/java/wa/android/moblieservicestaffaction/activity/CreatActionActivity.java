/*
 * Runs the screen for creating a staff action: it fetches a form template from the server, renders
 * it through a WARowItemManager into a WADetailView, and submits it as an add first and then, once
 * the server returns the new action's id, as edits. Besides the form it manages three picture
 * slots and one voice note, and each is uploaded as Base64 as soon as it is confirmed; slot state
 * (none, local, remote) lives in parallel arrays indexed by slot. Unsaved work is kept as a draft:
 * leaving by back or up writes the form to a cache file and the media state as JSON into
 * preferences, and a later launch in the same context offers to restore it. Every file name and
 * key embeds prefixName, built in onCreate from the launch context and the signed-in user, so
 * drafts from different customers, templates or users are kept apart. Voice recording is a Handler
 * state machine driven by message codes and a one-second Timer; it records in parts that are
 * merged into one M4A before upload.
 */
package wa.android.moblieservicestaffaction.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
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
import com.brinemex.u8ma.utils.WAFileUtil;

import io.reactivex.functions.Consumer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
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
import wa.android.common.utils.WALogUtil;
import wa.android.common.utils.WAStringUtil;
import wa.android.common.view.WADetailView;
import wa.android.constants.WADynamicReferType;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.constants.Servers;
import wa.android.mobileservice.constants.WAPermission;
import wa.android.mobileservice.constants.WAPreferences;
import wa.android.ui.photoview.OnBaiduLocationForGPS;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class CreatActionActivity extends BaseActivity {

    /**
     * Extra keys read from the launching intent's bundle in onCreate. Together they describe an
     * object that the new action should be related to, and createGetActionRequestVO forwards them
     * as the rel_obj_* parameters when their values are non-null.
     */
    public static final String ACTION_RELTYPE = "reltype";
    public static final String ACTION_RELOBJEID = "relobjid";
    public static final String ACTION_RELTYPENAME = "reltyepname";
    public static final String ACTION_OBJNAME = "relobjname";

    /**
     * Request codes for the picture flow. The system camera or gallery returns to onActivityResult
     * with 301 or 302, which then opens ActionPreviewPictureActivity with 401 or 402. Only the 40x
     * results stage a picture and start an upload.
     */
    static final int REQCODE_CAMERA = 301; // 主要是使用系统相机
    static final int REQCODE_CONTENT = 302; // 主要是使用系统相册
    private static final int FROM_PREVIEW_CAMERA = 401;
    private static final int FROM_PREVIEW_ALBUM = 402;
    /**
     * Related-object values from the intent bundle. They stay empty strings when the intent has no
     * extras at all, and become null when the bundle exists but lacks the key.
     */
    private String reltypeString = "";
    private String relobjString = "";
    private String reltypename = "";
    private String relobjname = "";
    /**
     * Set when an upload or delete of a picture or of the voice note succeeds, and cleared after a
     * successful save. finishActivity writes a draft when this is true even if the form JSON
     * itself did not change.
     */
    private boolean mediaEdited = false;
    /**
     * Server id of the action. It is empty until saveActionAdd succeeds and reads it back from the
     * returned form, so uploads and deletes made before the first save send an empty actionid.
     * saveActionEdit and the edit-mode draft name depend on it.
     */
    private String waiActionID = "";
    /**
     * Directory under the app file path and base file name of the add-mode draft. onCreate appends
     * context parts to saveName, so each customer, template, sales chance, clue or contact gets
     * its own draft file.
     */
    private String savePath = "StaffActionCreate";
    private String saveName = "CreateActionActivity.data";
    /**
     * Key under which the row-item manager stores and reads the add form's JSON. onCreate appends
     * type_id in customer or template mode, so drafts of different templates are kept under
     * different keys.
     */
    private String voKey = "addActionDetail";
    private String saveNameEdit = "ActionEditActivity.data";
    /**
     * Snapshot of the form JSON, taken each time updateActionDetailViews renders. finishActivity
     * compares the current JSON with it to decide whether the form changed since the last render.
     */
    private String waiVoJson = "";
    /**
     * The voice-note tile. It sits after the picture tiles in the same media row and is drawn by
     * updateAudioIcon.
     */
    private View attachmentAudioView;
    private View[] attachmentImageView;
    /**
     * Markers from the intent that name the screen which opened this one. When set, they extend
     * saveName and prefixName and choose the action type and parameters of the template request.
     */
    private String fromsalechance;
    private String fromclue;
    private String fromContact;
    /**
     * Tag embedded in every media file path and in the preference key of the media JSON. It is
     * built once in onCreate, and initZeroData depends on it being final by then.
     */
    private String prefixName;
    private String request_vo;
    private String customer_id;
    private String customer_name;
    private String type_id;
    /**
     * True when the user has the crmobjecttypetemplate ability. It makes the draft names depend on
     * customer and type, and it lets the template request carry typeid.
     */
    private boolean isTemplateFlag = false;
    /**
     * Set when an attachment refer returns with result code 1. Like mediaEdited, it forces a draft
     * save on exit even when the JSON snapshot matches.
     */
    private boolean attachmentEdit = false;

    /**
     * Titles the bar and shows the up arrow. Its click arrives in onOptionsItemSelected as
     * android.R.id.home and saves a draft through finishActivity.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.create_action));
        actionBar.showUpButton(true);
    }

    /**
     * Menu items are held only while onCreateOptionsMenu runs; its finally block clears both
     * references again.
     */
    private MenuItem item;
    private MenuItem item2;

    /**
     * The finally block runs whether inflation succeeds or throws. It sets the confirm icon on the
     * service item and hides the second item before the result is returned.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.actionbar_menu_service, menu);// 加载菜单资源
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            return super.onCreateOptionsMenu(menu);
        } finally {
            item = menu.findItem(R.id.action_menulist_service);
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
     * Items are routed by id and order. Home saves a draft and closes; the item of order 200
     * submits an add before the first save and an edit afterwards; order 0 closes without saving a
     * draft. Every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishActivity();
        } else if (item.getOrder() == 200) {
            if (status == STATUS_ADD) {
                saveActionAdd();
            } else if (status == STATUS_EDIT) {
                saveActionEdit();
            }
        } else if (item.getOrder() == 0) {
            finish();
        }
        return true;
    }

    /**
     * Exceptions thrown by the superclass during a configuration change are caught and dropped, so
     * they do not leave this callback.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
        }
    }

    /**
     * Leaving the foreground freezes audio work. Playback is paused and marked PAUSE_PLAY so
     * onResume can restart it. A running recording is paused through message 3 of
     * audioRecordHandler, which stops the current part and leaves the dialog showing the resume
     * button.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (audioJobStatus != AUDIOJOB_STATUS_IDLE) {
            if (AUDIOJOB_STATUS_PLAYING == audioJobStatus) {
                audioJobStatus = AUDIOJOB_STATUS_PAUSE_PLAY;
                try {
                    mPlayer.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (AUDIOJOB_STATUS_RECORDING == audioJobStatus) {
                try {
                    Message m = new Message();
                    m.what = 3;
                    audioRecordHandler.sendMessage(m);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only playback is resumed here. A recording paused by onPause stays in PAUSE_RECORD until the
     * user taps the resume button in the recorder dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (audioJobStatus != AUDIOJOB_STATUS_IDLE) {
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

    // 开始界面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Startup order matters. The intent decides the draft file name and prefixName; prefixName
        // must be final before initZeroData builds the media paths from it; the row-item manager
        // must exist before initialViews and wafLoadData use it; and wafLoadData then either
        // restores a draft or fetches the template.
        super.onCreate(savedInstanceState);
        // Every visit starts in add mode; status switches to edit only after saveActionAdd
        // succeeds.
        status = STATUS_ADD; // 设置状态
        context = this;
        initProgressDlg(); // 初始化ProgressDialog,加载对话框
        request_vo = getIntent().getStringExtra("request_vo");
        customer_id = getIntent().getStringExtra("id");
        String relatedId = getIntent().getStringExtra("relatedid");
        customer_name = getIntent().getStringExtra("name");
        isTemplateFlag = WAPermission.get(this, null).isHaveFlagAbility("crmobjecttypetemplate");
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("typeid") != null) {
            type_id = getIntent().getExtras().getString("typeid");
        }
        prefixName = "CreateActionActivity";
        Bundle bundle = getIntent().getExtras();
        // Whenever the intent has extras, these four fields are taken from them, and relatedId
        // too when its key is present. A key that is absent sets its field to null, and
        // createGetActionRequestVO leaves null related-object values out.
        if (bundle != null) {
            reltypeString = bundle.getString(ACTION_RELTYPE);
            relobjString = bundle.getString(ACTION_RELOBJEID);
            reltypename = bundle.getString(ACTION_RELTYPENAME);
            relobjname = bundle.getString(ACTION_OBJNAME);
            relatedId = bundle.getString(ACTION_RELOBJEID, relatedId);
        }
        // In customer-related or template mode the draft is keyed by customer and type. The unique
        // string of customer_id + type_id is appended to saveName and prefixName, and type_id to
        // both VO keys: with typeid T, voKey becomes addActionDetailT and voKeyEdit becomes
        // actioneditdetailT.
        if ((request_vo != null && request_vo.equalsIgnoreCase(ActionTypes.ADDCUSTOMERRELATEDACTIONDETAIL)) || isTemplateFlag) {
            // Line breaks are stripped from the unique string because it ends up inside file names
            // and preference keys.
            String custKey = WAStringUtil.wafGetUniqueStr(customer_id + type_id).trim().replace("\r", "").replace("\n", "");
            saveName = saveName + request_vo + custKey;
            voKey = voKey + type_id;
            voKeyEdit = voKeyEdit + type_id;
            prefixName = prefixName + request_vo + custKey;
        }

        // 判定来自商机创建时
        fromsalechance = getIntent().getStringExtra("fromsalechance");
        // Each launch marker that is present appends itself and relatedId, so drafts started from
        // different sales chances, clues or contacts go to different files and use different media
        // paths.
        if (fromsalechance != null) {
            saveName = saveName + fromsalechance + relatedId;
            prefixName = prefixName + fromsalechance + relatedId;
        }
        // 判定来自线索创建活动时
        fromclue = getIntent().getStringExtra("fromclue");
        if (fromclue != null) {
            saveName = saveName + fromclue + relatedId;
            prefixName = prefixName + fromclue + relatedId;
        }
        // 判定来自联系人创建活动时
        fromContact = getIntent().getStringExtra("fromContact");
        if (fromContact != null) {
            saveName = saveName + fromContact + relatedId;
            prefixName = prefixName + fromContact + relatedId;
        }
        // 区分用户
        String userID = WAStringUtil.wafGetUniqueStr(
                readPreference("USER_ID") + readPreference("GROUP_ID") + readPreference("SERVER_ADDRESS"))
                .trim().replace("\r", "").replace("\n", "");
        // The user tag is derived from the user id, group id and server address preferences. Two
        // accounts on one device, or one account on two servers, therefore get separate drafts and
        // media files.
        prefixName = prefixName + "_" + userID;
        Log.v("SMPS", prefixName);
        // This wake lock keeps the screen on, dimmed, while a part is recording. Messages 2 and 4
        // of audioRecordHandler acquire it; stopping or pausing releases it.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        audioWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "wa.u8.crm");
        initZeroData();
        wafInitRowItemManager();
        initialViews();
        wafLoadData();
    }

    /**
     * Resets all media state to empty and derives the file paths from prefixName. Recorded parts
     * go to the cache directory as part0.m4a, part1.m4a and so on. The merged result goes to
     * cache/new<prefix>.m4a, and the uploaded recording to tmp<prefix>.m4a under the app file
     * path. Slot i's pictures go to big<prefix>i.jpg and small<prefix>i.jpg, so slot 2's thumbnail
     * is <appPath>small<prefix>2.jpg.
     */
    private void initZeroData() {
        mediaEdited = false;
        String filePath = WAFileUtil.wafGetAppFilePath(this);
        audioFileid = "";
        audioPrefix = getCacheDir().getAbsolutePath() + "/part";
        audioFilepath = filePath + "tmp" + prefixName + ".m4a";
        audioNewPath = getCacheDir().getAbsolutePath() + "/new" + prefixName + ".m4a";
        audioStatus = AUDIO_STATUS_NONE;
        audioJobStatus = AUDIOJOB_STATUS_IDLE;
        audioPartNumber = 0;
        Log.v("SMPS", "audioFilePath:" + audioFilepath);
        Log.v("SMPS", "audioNewPath:" + audioNewPath);
        // Each per-slot array has IMAGE_NUMBER entries and is indexed by slot. It is the same
        // index that the tile views carry as tags and that uploads send as filepos.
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
            imageBigPicturePath[i] = filePath + "big" + prefixName + i + ".jpg";
            imageSmallPicturePath[i] = filePath + "small" + prefixName + i + ".jpg";
            Log.v("SMPS", "imageBigPicturePath[" + i + "]:" + imageBigPicturePath[i]);
            Log.v("SMPS", "imageSmallPicturePath[" + i + "]:" + imageSmallPicturePath[i]);
            imageSmallPicture[i] = null;
        }
        imageNewName = "";
        imageNewMark = "";
        // Staging file for a new picture. The camera writes into it and preview results are scaled
        // into it. It is uploaded from here before being copied to the slot's big path.
        imageNewBigPicturePath = getCacheDir().getAbsolutePath() + "/new" + prefixName + ".jpg";
        Log.v("SMPS", "imageNewBigPicturePath" + imageNewBigPicturePath);
        // Slot 0 is the target until a tile is tapped.
        imageNewFilepos = 0;
    }

    // 初始界面数据
    private void initialData() {
        // Fetches the blank form template. The response is searched for the WACRMACTION component
        // and any of the add-type actions. With flag 0, every WAGroup of each ActionAddDetailVO is
        // appended to the group list and the form and media tiles are drawn; any other flag shows
        // the server's description in a dialog. Groups are appended, so callers start from an
        // empty list.
        progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
        progressDlg.show();
        requestVO(
                Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
                createGetActionRequestVO(), new WABaseActivity.OnVORequestedListener() {
                    public void onVORequested(VOHttpResponse resData) {
                        progressDlg.dismiss();// 关闭process对话框
                        ResResultVO resResultVO;
                        WAComponentInstancesVO componentinstancesVO = resData.getmWAComponentInstancesVO();
                        if (componentinstancesVO != null) {
                            // 循环遍历，找到需要的ComponentInstanceVO
                            for (WAComponentInstanceVO componentinstance : componentinstancesVO.getWaci()) {
                                if (componentinstance != null && "WACRMACTION".equals(componentinstance.getComponentid())) {
                                    // 如果判断相等，循环遍历自定义Actions，找到需要的Action
                                    for (Action act : componentinstance.getActions().getActions()) {
                                        if (act != null && ("addActionDetail"
                                                .equals(act.getActiontype())
                                                || "AddDefineRelatedObject".equalsIgnoreCase(act.getActiontype())
                                                || "addContactRelatedActionDetail".equalsIgnoreCase(act.getActiontype())
                                                || "addCustomerRelatedActionDetail".equalsIgnoreCase(act.getActiontype())
                                                || "addSaleChanceRelatedActionDetail".equalsIgnoreCase(act.getActiontype())
                                                || "addLeadRelatedActionDetail".equalsIgnoreCase(act.getActiontype()))) {

                                            resResultVO = act.getResresulttags();

                                            // An action without result tags is skipped, not
                                            // treated as an error, and the loop goes on to the
                                            // next action.
                                            if (resResultVO == null) {
                                                continue;
                                            }
                                            int flag = resResultVO.getFlag();
                                            String desc = resResultVO.getDesc();
                                            if (flag == 0) {
                                                for (ServiceCodeRes serviceCodeRes : resResultVO.getServcieCodesRes().getScres()) {
                                                    for (Object obj : serviceCodeRes.getResdata().getList()) {
                                                        if (obj != null && obj instanceof ActionAddDetailVO) {
                                                            ActionAddDetailVO actionaddDetailVO = (ActionAddDetailVO) obj;
                                                            if (actionaddDetailVO != null) {
                                                                if (actionaddDetailVO.getGroup() != null) {
                                                                    for (WAGroup group : actionaddDetailVO.getGroup()) {
                                                                        detailRowItemVO.waDetailGroupList.add(group);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                updateActionDetailViews();
                                                updateMediaView();
                                            }
                                            if (flag != 0)
                                                showMsgDialog(desc, true);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // On failure only the progress dialog is closed; the form and the media tiles
                    // stay hidden until some later render.
                    public void onVORequestFailed(VOHttpResponse resData) {
                        progressDlg.dismiss();
                    }
                });
    }

    /**
     * Creates the row-item manager once and registers the listener that opens a picker when a
     * refer row in the form is tapped. The listener fills a ReferenceSelVO with the row's group
     * and row index so the picked value can be written back to the same cell. It then chooses the
     * title, action type and component id from the row's refer action type.
     */
    private void wafInitRowItemManager() {
        if (waDetailRowItemManger == null) {
            waDetailRowItemManger = new WARowItemManager(this);
            waDetailRowItemManger
                    .wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {

                        @Override

                        public void onReferRowClick(String waiReferIdStr,
                                                    String waiReferActionTypeStr,
                                                    String waiReferMarkStr,
                                                    String waiReferExtraStr,
                                                    String waiReferTitleStr,
                                                    TWARowItemIndexPath indexPath, String selectMode,
                                                    String waiFiledName,String waiFiledValue,String waiCellCheckType) {
                            ReferenceSelVO paramVO = new ReferenceSelVO();
                            paramVO.waiReferIsHaveSearchBarB = false;
                            paramVO.waiReferIsMutiSectionB = false;
                            paramVO.waiReferMarkStr = waiReferMarkStr;
                            paramVO.waiReferIdStr = waiReferIdStr;
                            paramVO.waiReferRowGroup = indexPath.waGroupIndex;
                            paramVO.waiReferRowRow = indexPath.waRowIndex;
                            //普通参照字段类型
                            paramVO.waiCellCheckType = waiCellCheckType;

                            //普通参照字段带来的过滤的字段名，过滤值
                            paramVO.waiFiledName=waiFiledName;
                            paramVO.waiFiledValue=waiFiledValue;
                            // Customer refers use a dedicated picker loaded by class name. If that
                            // class cannot be loaded, the stack trace is printed and nothing
                            // opens.
                            if ("getCustomerReferList".equalsIgnoreCase(waiReferActionTypeStr) || "getAllCustomerReferList".equals(waiReferActionTypeStr)) {

                                paramVO.waiReferTitleStr = getResources().getString(
                                        R.string.cratteedit_selectcustom);
                                paramVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT;
                                paramVO.waiReferConponetIdStr = "WA00013";
                                paramVO.waiReferIsHaveSearchBarB = true;
                                try {
                                    Intent intent = new Intent();
                                    intent.setClass(getBaseContext(), Class.forName("wa.android.customer.customerRefer.CustomerMainReferSelActivity"));
                                    intent.putExtra("cusrefer.paramkey", paramVO);
                                    startActivityForResult(intent, 0);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else if ("getAttachFile".equals(waiReferActionTypeStr)) {
                                gotoAttachmentList(paramVO);
                            }else {
                                // Known refer types get a fixed title and action type. The CRM
                                // class and the two object refers keep the title and type from the
                                // row, and any other type asks WADynamicReferType whether to show
                                // a search bar and which component id to use.
                                if ("getCurrencyReferList".equals(waiReferActionTypeStr)) {

                                    paramVO.waiReferTitleStr = getResources().getString(
                                            R.string.createedit_selecttitle_currence);
                                    paramVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCURRENCE_AT;
                                    paramVO.waiReferConponetIdStr = "WAASARCHIVEREF";

                                } else if ("getJobReferList".equals(waiReferActionTypeStr)) {

                                    paramVO.waiReferTitleStr = getResources().getString(
                                            R.string.createedit_selecttitle_job);
                                    paramVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTJOB_AT;
                                    paramVO.waiReferConponetIdStr = "WAASARCHIVEREF";

                                } else if ("getHRPersonReferList".equals(waiReferActionTypeStr)) {
                                    paramVO.waiReferIsHaveSearchBarB = true;
                                    paramVO.waiReferTitleStr = getResources().getString(
                                            R.string.createedit_selectassignper);
                                    paramVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPERSON_AT;
                                    paramVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                                }else if ("getStatusReferList".equals(waiReferActionTypeStr)){
                                    paramVO.waiReferTitleStr = getResources().getString(
                                            R.string.createedit_selectstatus);

                                    paramVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTACTIONSTATUS_AT;
                                    paramVO.waiReferConponetIdStr = "WACRMREF";

                                } else if ("getDepartmentReferList".equals(waiReferActionTypeStr)) {
                                    paramVO.waiReferIsHaveSearchBarB = true;
                                    paramVO.waiReferTitleStr = getResources().getString(
                                            R.string.createedit_selectdepart);
                                    paramVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPARTMENT_AT;
                                    paramVO.waiReferConponetIdStr = "WAASARCHIVEREF";

                                } else if ("getContactReferList".equals(waiReferActionTypeStr)) {
                                    paramVO.waiReferIsHaveSearchBarB = true;
                                    paramVO.waiReferTitleStr = getResources().getString(
                                            R.string.creatteedit_selectContact);
                                    paramVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCONTACT_AT;
                                    paramVO.waiReferIsHaveAddContact = false; // 关闭添加联系人功能
                                    paramVO.waiReferConponetIdStr = "WA00025";

                                } else if ("getActionReferList".equals(waiReferActionTypeStr)) {
                                    paramVO.waiReferTitleStr = getResources().getString(
                                            R.string.creatteedit_selectAction);
                                    paramVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTACTION_AT;
                                    paramVO.waiReferConponetIdStr = "WACRMREF";

                                } else if ("getOppStageReferList".equals(waiReferActionTypeStr)) {
                                    paramVO.waiReferTitleStr = getResources().getString(
                                            R.string.creatteedit_objectAction);
                                    paramVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_OBJECT_AT;
                                    paramVO.waiReferConponetIdStr = "WACRMREF";

                                }else if("getCRMClassReferList".equals(waiReferActionTypeStr)){
                                    paramVO.waiReferTitleStr = waiReferTitleStr;
                                    paramVO.waiReferActionTypeStr = waiReferActionTypeStr;
                                    paramVO.waiReferConponetIdStr = "WACRMREF";

                                }else if ("getObjectActionReferList".equals(waiReferActionTypeStr)) {
                                    paramVO.waiReferTitleStr = waiReferTitleStr;
                                    paramVO.waiReferActionTypeStr = waiReferActionTypeStr;
                                    paramVO.waiReferConponetIdStr = "WACRMREF";

                                }else if ("getObjectStageReferList".equals(waiReferActionTypeStr)) {
                                    paramVO.waiReferTitleStr = waiReferTitleStr;
                                    paramVO.waiReferActionTypeStr = waiReferActionTypeStr;
                                    paramVO.waiReferConponetIdStr = "WACRMREF";

                                }  else {
                                    paramVO.waiReferTitleStr = waiReferTitleStr;
                                    paramVO.waiReferActionTypeStr = waiReferActionTypeStr;

                                    paramVO.waiReferIsHaveSearchBarB = WADynamicReferType
                                            .getIsHaveSearchBar(waiReferActionTypeStr);
                                    paramVO.waiReferConponetIdStr = WADynamicReferType
                                            .getReferComponetId(waiReferActionTypeStr);
                                }
                                Intent intent = new Intent();
                                // A selectMode of multirefer opens the multi-select picker;
                                // anything else, null included, opens the single-select picker.
                                // Both start with request code 0, and onActivityResult tells their
                                // results apart by result code instead.
                                if (selectMode != null && "multirefer".equals(selectMode)) {
                                    intent.setClass(CreatActionActivity.this, ReferenceMultiSelectActivity.class);
                                }else {
                                    intent.setClass(CreatActionActivity.this, ReferenceSelectActivity.class);
                                }
                                intent.putExtra("reference.paramkey", paramVO);
                                // The filters come from other cells of the form that this row
                                // depends on.
                                HashMap<String, String> hashMap = WARowItemRelateHandler
                                        .parseFiltersToMap(detailRowItemVO, indexPath);
                                // For object-action refers, filters whose value is empty are sent
                                // as -1: {stage=""} becomes {stage="-1"}. Other refer types keep
                                // their empty values.
                                if ("getObjectActionReferList".equals(waiReferActionTypeStr) && hashMap != null) {
                                    for (String s : hashMap.keySet()) {
                                        if ("".equalsIgnoreCase(hashMap.get(s))) {
                                            hashMap.put(s, "-1");
                                        }
                                    }
                                }
                                // The filter extra is attached only when there is at least one
                                // filter.
                                if (hashMap != null && hashMap.size() > 0) {
                                    intent.putExtra("intentParamFilter", hashMap);
                                }
                                startActivityForResult(intent, 0);

                            }
                        }
                    });
        }
    }


    /**
     * Tries to restore a draft saved by finishActivity from savePath/saveName under voKey. With a
     * draft and WAPreferences.WA_ISACTION_CREATE_FIRST set, the user is asked: restoring also
     * reloads the media JSON and the saved request context, while discarding deletes the draft
     * file, empties the groups and fetches a fresh template. With the flag unset the draft is
     * restored without asking. With no draft a fresh template is fetched.
     */
    private void wafLoadData() {
         String wafFilePath = WAFileUtil.wafGetAppFilePath(this)
                + savePath;
        detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(
                wafFilePath, saveName, voKey);
        if (detailRowItemVO != null) {
            if (WAPreferences.WA_ISACTION_CREATE_FIRST) {
                new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.createedit_havelast).setPositiveButton(R.string.createedit_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Media state is kept apart from the form, in preferences under
                                // WACRMACTION_<prefixName>_media. parseMediaJSON checks it against
                                // the files on disk before the tiles are drawn.
                                String mediaJSON = readPreference("WACRMACTION_" + prefixName + "_media");
                                Log.v("SMPS", mediaJSON);
                                if (mediaJSON != null)
                                    parseMediaJSON(mediaJSON);
                                updateActionDetailViews();
                                updateMediaView();
                                // Restores the request context that finishActivity stored under
                                // the same saveName when it wrote the draft.
                                WAHTTPRequestHandler.wafShareInstance(
                                        CreatActionActivity.this).wafLoadContext(
                                        "WACRMACTION", saveName,
                                        CreatActionActivity.this);
                            }
                        }).setNegativeButton(R.string.createedit_cancel,

                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                waDetailRowItemManger.wafDeleteCacheRowItem(
                                        wafFilePath, saveName);
                                // The list is emptied before initialData because that method
                                // appends groups to it.
                                detailRowItemVO.waDetailGroupList.clear();
                                initialData();
                            }
                        }).show();
            } else {

                String mediaJSON = readPreference("WACRMACTION_" + prefixName + "_media");
                if (mediaJSON != null)
                    parseMediaJSON(mediaJSON);
                updateActionDetailViews();
                updateMediaView();
                WAHTTPRequestHandler.wafShareInstance(CreatActionActivity.this)
                        .wafLoadContext("WACRMACTION", saveName,
                                CreatActionActivity.this);
            }
        } else {
            // No draft: an empty VO gives initialData a list to append to.
            detailRowItemVO = new WARowItemParseVO();
            initialData();
        }
    }

    // 初始化界面控件
    private void initialViews() {
        // Replaces detailRowItemVO with an empty VO. wafLoadData runs after this and sets it
        // again, from the draft or from the template.
        setContentView(R.layout.activity_action_add_ms);
        detailRowItemVO = new WARowItemParseVO();
        detailView = (WADetailView) findViewById(R.id.action_detailview);
        initMediaView();
        initMediaListener();
    }

    /**
     * Builds the media row: one tile per picture slot and a last tile for the voice note, laid out
     * with weight 1. Each tile's image and delete icon are tagged with the slot index that the
     * listeners read back. All tiles start invisible and are shown by updateMediaView once data is
     * loaded.
     */
    private void initMediaView() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.action_media);
        LayoutInflater inflater = LayoutInflater.from(this);
        attachmentImageView = new View[IMAGE_NUMBER];
        for (int i = 0; i < IMAGE_NUMBER; i++) {
            attachmentImageView[i] = inflater.inflate(
                    R.layout.layout_action_smallimage_ms, null);
            attachmentImageView[i].findViewById(R.id.action_smallimage).setTag(i);
            attachmentImageView[i].findViewById(R.id.action_smallimage_delicon)
                    .setTag(i);
            attachmentImageView[i].setVisibility(View.INVISIBLE);
            linearLayout.addView(attachmentImageView[i]);
        }
        attachmentAudioView = inflater.inflate(
                R.layout.layout_action_smallimage_ms, null);
        attachmentAudioView.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.width = 0;
        attachmentAudioView.setLayoutParams(layoutParams);
        linearLayout.addView(attachmentAudioView);
    }

    /**
     * Combines the recorded parts into audioNewPath. With one part the file is copied. With
     * several, each part is parsed with mp4parser, all sound tracks are joined end to end with
     * AppendTrack, any video tracks likewise, and a new MP4 container is written. With zero parts
     * nothing is written. Record, pause and resume once gives part0.m4a and part1.m4a,
     * audioPartNumber 2, and one merged file.
     */
    private void mergeM4A() {
        if (audioPartNumber == 1) {
            moveFile(audioPrefix + "0.m4a", audioNewPath);
        } else if (audioPartNumber > 1) {
            // Input channels are kept in a list so the finally block can close each of them,
            // including those opened before a failure.
            List<FileChannel> inChannels = new ArrayList<FileChannel>();
            FileChannel fcout = null;
            try {
                Movie[] inMovies = new Movie[audioPartNumber];
                for (int i = 0; i < audioPartNumber; i++) {
                    String mediaFilepath = audioPrefix + i + ".m4a";
                    FileChannel fc = new FileInputStream(mediaFilepath).getChannel();
                    inChannels.add(fc);
                    inMovies[i] = MovieCreator.build(new FileDataSourceImpl(fc));
                }
                List<Track> videoTracks = new LinkedList<Track>();
                List<Track> audioTracks = new LinkedList<Track>();
                for (Movie m : inMovies) {
                    for (Track t : m.getTracks()) {
                        // Tracks are grouped by handler type, so each AppendTrack joins tracks of
                        // one kind only, in the order the parts were recorded.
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

                // DefaultMp4Builder lays out the appended tracks as one container, which is then
                // written through a file channel on audioNewPath.
                Container out = new DefaultMp4Builder().build(result);

                fcout = new RandomAccessFile(String.format(audioNewPath),
                        "rw").getChannel();
                out.writeContainer(fcout);
                fcout.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fcout);
                for (FileChannel fc : inChannels) {
                    closeQuietly(fc);
                }
            }
        }
    }

    // 初始化添加附件控件的信息
    @SuppressLint({"InlinedApi", "Wakelock"})
    private void initMediaListener() {
        // Creates the click listeners for the media tiles and the Handler that runs recording.
        // Recording is driven by messages: 2 starts a new recording, 1 is the one-second tick, 3
        // pauses and 4 resumes. Each start or resume writes a new part file. Finishing, by button
        // or when the countdown hits zero, releases the recorder, merges the parts and uploads the
        // result.
        audioRecordHandler = new Handler() {

            // Seconds left out of 90. It is reset by message 2 and not by resume, and ticks are
            // ignored while paused, so the limit covers the whole recording across pauses.
            private int count = 90;
            // Handler state lives in these fields: self lets the timer thread and the button
            // listeners post back, ad and av are the recorder dialog and its view, and timer
            // produces the tick messages. This timer is separate from the activity's own timer
            // field.
            private Handler self = this;
            private AlertDialog ad;
            private View av;
            private Timer timer;
            private boolean isPausing;

            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Ticks that arrive while paused are dropped, so the countdown freezes
                        // during a pause.
                        if (isPausing)
                            break;
                        // When the countdown reaches zero, the recording is finished the same way
                        // as when the user taps the finish button.
                        if (count == 0) {
                            if (audioJobStatus != AUDIOJOB_STATUS_RECORDING) {
                                toastMsg("状态错误");
                            }
                            audioJobStatus = AUDIOJOB_STATUS_IDLE;
                            try {
                                if (audioWakeLock != null)
                                    audioWakeLock.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                timer.cancel();
                                mRecorder.stop();// 必须先停止，才会执行成功，否则会失败
                                mRecorder.reset();
                                mRecorder.release();
                                mRecorder = null;
                                ad.dismiss();
                                mergeM4A();
                                addActionAudio();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The dialog title is updated on every tick. The first tick fires at once,
                        // so with count at 90 it shows 90 and leaves 89.
                        TextView tv = (TextView) av
                                .findViewById(R.id.action_recorder_title);
                        tv.setText("剩余" + count + "秒");
                        count--;
                        break;
                    case 2:// 开始录音

                        // A start message in another state is reported with a toast but not
                        // refused; the handler goes on to record.
                        if (audioJobStatus != AUDIOJOB_STATUS_IDLE) {
                            toastMsg("错误状态");
                        }
                        audioJobStatus = AUDIOJOB_STATUS_RECORDING;
                        try {
                            // A leftover timer or recorder from an earlier run is stopped, and its
                            // parts merged, before the part counter is reset to zero.
                            if (timer != null) {
                                timer.cancel();
                            }
                            if (mRecorder != null) {
                                mRecorder.stop();// 必须先停止，才会执行成功，否则会失败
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
                            // The recorder is set up in the order MediaRecorder requires: source,
                            // then output format, then output file and encoder, then prepare and
                            // start.
                            mRecorder = new MediaRecorder();
                            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风为音频源
                            mRecorder
                                    .setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 输出格式为MPEG_4
                            mRecorder.setOutputFile(audioPrefix + audioPartNumber
                                    + ".m4a");// 设置输出文件的路径
                            String outputFilePath = audioPrefix + audioPartNumber
                                    + ".m4a";

                            // 设置AAC音频编码器
                            mRecorder
                                    .setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                            audioPartNumber++;
                            // The full 90 seconds is the hard limit for this first part.
                            mRecorder.setMaxDuration(count * 1000);
                            mRecorder.prepare();
                            mRecorder.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            audioJobStatus = AUDIOJOB_STATUS_IDLE;
                            toastMsg("本设备不支持录音");
                            break;
                        }
                        try {
                            // The wake lock is created if absent and acquired for as long as this
                            // part records.
                            if (audioWakeLock == null) {
                                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                                audioWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "wa.u8.crm");
                            }
                            audioWakeLock.acquire();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The dialog cannot be cancelled, which keeps the user in the recorder
                        // until finish or pause. Its button starts out as the finish button.
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                CreatActionActivity.this);
                        View avTmp = LayoutInflater.from(CreatActionActivity.this)
                                .inflate(R.layout.layout_action_recorder, null);
                        av = avTmp;
                        Button bt = (Button) av
                                .findViewById(R.id.action_recorder_button);
                        // Finishing: back to idle, release the wake lock, cancel the ticks, stop
                        // and release the recorder, close the dialog, merge the parts and upload.
                        // stop() must come before release for the part file to be complete.
                        bt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (audioJobStatus != AUDIOJOB_STATUS_RECORDING) {
                                    toastMsg("状态错误");
                                }
                                audioJobStatus = AUDIOJOB_STATUS_IDLE;
                                try {
                                    if (audioWakeLock != null)
                                        audioWakeLock.release();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    timer.cancel();
                                    mRecorder.stop();// 必须先停止，才会执行成功，否则会失败
                                    mRecorder.reset();
                                    mRecorder.release();
                                    mRecorder = null;
                                    ad.dismiss();
                                    mergeM4A();
                                    addActionAudio();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        builder.setView(avTmp);
                        builder.setCancelable(false);
                        ad = builder.create();
                        ad.show();
                        // Ticks are posted from the timer's thread through the handler, so the
                        // countdown and the UI run on the handler's thread. The timer is a daemon
                        // and does not keep the process alive.
                        TimerTask task = new TimerTask() {
                            public void run() {
                                Message message = new Message();
                                message.what = 1;
                                self.sendMessage(message);
                            }
                        };
                        timer = new Timer(true);
                        timer.schedule(task, 0, 1000);
                        isPausing = false;
                        break;
                    // Pausing ends the current part file: the recorder is stopped and released,
                    // and the button becomes resume, which posts message 4. The timer keeps
                    // running but its ticks are ignored.
                    case 3:// 暂停录音
                        if (audioJobStatus != AUDIOJOB_STATUS_RECORDING) {
                            toastMsg("错误状态");
                        }
                        audioJobStatus = AUDIOJOB_STATUS_PAUSE_RECORD;
                        try {
                            if (audioWakeLock != null)
                                audioWakeLock.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            mRecorder.stop();// 必须先停止，才会执行成功，否则会失败
                            mRecorder.reset();
                            mRecorder.release();
                            mRecorder = null;
                            isPausing = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        bt = (Button) av.findViewById(R.id.action_recorder_button);
                        bt.setText("继续");
                        bt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message m = new Message();
                                m.what = 4;
                                self.sendMessage(m);
                            }
                        });
                        break;
                    // Resuming starts a fresh recorder that writes to the next part file. The
                    // countdown continues from where the pause left it.
                    case 4:// 继续录音
                        if (audioJobStatus != AUDIOJOB_STATUS_PAUSE_RECORD) {
                            toastMsg("错误状态");
                        }
                        audioJobStatus = AUDIOJOB_STATUS_RECORDING;
                        try {

                            mRecorder = new MediaRecorder();
                            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风为音频源
                            mRecorder
                                    .setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 输出格式为MPEG_4
                            // The part index is taken here and raised only after prepare() and
                            // start() succeed, so a failed resume counts no part.
                            mRecorder.setOutputFile(audioPrefix + audioPartNumber
                                    + ".m4a");// 设置输出文件的路径
                            String outputFilePath = audioPrefix + audioPartNumber
                                    + ".m4a";

                            // 设置AAC音频编码器
                            mRecorder
                                    .setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                            mRecorder.prepare();
                            mRecorder.start();
                            audioPartNumber++;
                            isPausing = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                mRecorder.release();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            mRecorder = null;
                            // The recording stays paused, so "继续" can be tapped again.
                            audioJobStatus = AUDIOJOB_STATUS_PAUSE_RECORD;
                            toastMsg("本设备不支持录音");
                            break;
                        }

                        // As with a new recording, the wake lock is taken again for as long as the
                        // resumed part records.
                        try {
                            if (audioWakeLock == null) {
                                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                                audioWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "wa.u8.crm");
                            }
                            audioWakeLock.acquire();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // After a successful resume, the button goes back to finishing the
                        // recording, with the same steps as the first finish button.
                        bt = (Button) av.findViewById(R.id.action_recorder_button);
                        bt.setText("说完了");
                        bt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (audioJobStatus != AUDIOJOB_STATUS_RECORDING) {
                                    toastMsg("状态错误");
                                }
                                audioJobStatus = AUDIOJOB_STATUS_IDLE;
                                try {
                                    if (audioWakeLock != null)
                                        audioWakeLock.release();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    timer.cancel();
                                    mRecorder.stop();// 必须先停止，才会执行成功，否则会失败
                                    mRecorder.reset();
                                    mRecorder.release();
                                    mRecorder = null;
                                    ad.dismiss();
                                    mergeM4A();
                                    addActionAudio();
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
        // Tapping an empty picture tile offers camera, album or cancel. The tile's tag becomes
        // imageNewFilepos, the slot that the next upload fills. Camera and album each ask for
        // their runtime permission first.
        imageAddListener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CreatActionActivity.this);

                String[] items = new String[3];
                items[0] = getResources().getString(R.string.action_takephoto);
                items[1] = getResources().getString(R.string.action_choosephoto);
                items[2] = getResources().getString(R.string.cancel);
                builder.setTitle("选择操作");
                builder.setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    @SuppressLint("NewApi")
                    public void onClick(DialogInterface dialog, int which) {
                        int imageAdd_pos = (Integer) v.getTag();
                        imageNewFilepos = imageAdd_pos;
                        Log.v("SMPS", "imageAdd_pos:" + imageAdd_pos);
                        switch (which) {
                            // 0-拍照，1-相册，2取消
//                            拍照
                            case 0:
                                new RxPermissions(CreatActionActivity.this)
                                        .request(Manifest.permission.CAMERA)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                                if (aBoolean) {
                                                    Intent intent = new Intent(
                                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                                    // The camera writes into the staging file through
                                                    // EXTRA_OUTPUT. The file is created beforehand and
                                                    // made writable for all users so the camera app can
                                                    // fill it; a failure to create it is ignored.
                                                    File file = new File(imageNewBigPicturePath);
                                                    try {
                                                        file.createNewFile();
                                                        file.setWritable(true, false);
                                                    } catch (IOException e) {
                                                    }
                                                    Uri imageUri = Uri.fromFile(file);
                                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                                    startActivityForResult(intent, REQCODE_CAMERA);
                                                } else {
                                                    Toast.makeText(CreatActionActivity.this, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();

                                                }
                                            }
                                        });
                                break;
//                            本地相册
                            case 1:
                                new RxPermissions(CreatActionActivity.this)
                                        .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            @SuppressLint("IntentReset")
                                            public void accept(Boolean aBoolean) throws Exception {
                                                // The gallery picker opens only when storage
                                                // permission is granted. Its result arrives as
                                                // REQCODE_CONTENT with a content or file URI.
                                                if (aBoolean) {
                                                    Intent intent2 = new Intent(
                                                            Intent.ACTION_PICK,
                                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                                                    intent2.setType("image/*");
                                                    startActivityForResult(
                                                            intent2, REQCODE_CONTENT);
                                                }

                                            }
                                        });
                                break;
                            case 2:
                                break;
                            default:
                                break;
                        }

                    }
                });
                builder.show();
            }
        };
        // Deleting asks for confirmation, then deleteActionImage removes the attachment on the
        // server. The tile changes only after the server confirms.
        imageDeleteListener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CreatActionActivity.this);
                builder.setMessage(getResources().getString(R.string.action_photodelconfirm));
                builder.setPositiveButton(getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteActionImage((Integer) v.getTag());
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        };
        // Tapping a filled tile opens the picture viewer with the status and big-picture path of
        // every slot, not just the tapped one.
        imageViewListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CreatActionActivity.this, ActionNewImageActivity.class);
                intent.putExtra("imageStatus", imageStatus);
                intent.putExtra("selectedFilePaths", imageBigPicturePath);
                startActivity(intent);
            }
        };
        // Recording starts only after the microphone permission is granted, by posting message 2
        // to audioRecordHandler.
        audioRecordListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CreatActionActivity.this);
                String[] items = new String[2];
                items[0] = "开始录音";
                items[1] = "取消";
                builder.setTitle("选择操作");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                new RxPermissions(CreatActionActivity.this)
                                        .request(Manifest.permission.RECORD_AUDIO)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                                if (aBoolean) {
                                                    Message message = new Message();
                                                    message.what = 2;
                                                    audioRecordHandler.sendMessage(message);
                                                } else {
                                                    Toast.makeText(CreatActionActivity.this, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();

                                                }
                                            }
                                        });
                                break;
                            case 1:
                                break;
                            default:
                                break;
                        }
                    }
                });
                builder.show();
            }
        };
        // A local recording plays from audioFilepath. A remote one is first downloaded by
        // playAudio, which saves it there and marks it local.
        audioPlayListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (audioStatus == AUDIO_STATUS_LOCAL) {
                    playFile(audioFilepath);
                } else if (audioStatus == AUDIO_STATUS_REMOTE) {
                    playAudio(audioFileid);
                } else {
                    toastMsg("找不到声音");
                }
            }
        };
        // Deleting the voice note asks for confirmation; deleteActionAudio then clears it on the
        // server before the tile changes.
        audioDeleteListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CreatActionActivity.this);
                builder.setMessage(getResources().getString(R.string.action_audiodelconfirm));
                builder.setPositiveButton(getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteActionAudio();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        };
    }

    // 更新视图的相关数据（初始化视图以及初始化数据后更新展示的数据）
    private void updateMediaView() {
        // Shows all tiles and redraws each one from its status. It is called once form data is
        // available, from the template response or a restored draft.
        for (int i = 0; i < IMAGE_NUMBER; i++) {
            attachmentImageView[i].setVisibility(View.VISIBLE);
            updateImageIcon(i);
        }
        attachmentAudioView.setVisibility(View.VISIBLE);
        updateAudioIcon();
    }

    /**
     * Renders the groups into detailView and snapshots the resulting JSON into waiVoJson, under
     * the key for the current mode. finishActivity compares against this snapshot to detect
     * changes.
     */
    private void updateActionDetailViews() {
        waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
        if (status == STATUS_ADD) {
            waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO, voKey);
        } else if (status == STATUS_EDIT) {
            waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO, voKeyEdit);
        }
    }

    /**
     * An empty slot shows the placeholder and opens the add dialog; a filled slot shows its
     * thumbnail, opens the viewer and exposes the delete icon. Listeners are replaced, not added,
     * so each view has one click action at a time.
     */
    private void updateImageIcon(final int pos) {
        View view = attachmentImageView[pos];
        if (imageStatus[pos] == IMAGE_STATUS_NONE) {
            ImageView image = (ImageView) view.findViewById(R.id.action_smallimage_delicon);
            image.setClickable(false);
            image.setVisibility(View.INVISIBLE);

            image = (ImageView) view.findViewById(R.id.action_smallimage);
            image.setImageDrawable(getResources().getDrawable(R.drawable.action_icon_pic_normal));
            image.setClickable(true);
            image.setOnClickListener(imageAddListener);
        } else {
            ImageView image = (ImageView) view.findViewById(R.id.action_smallimage_delicon);
            image.setClickable(true);
            image.setVisibility(View.VISIBLE);
            image.setOnClickListener(imageDeleteListener);

            image = (ImageView) view.findViewById(R.id.action_smallimage);
            image.setImageBitmap(imageSmallPicture[pos]);
            image.setClickable(true);
            image.setOnClickListener(imageViewListener);
        }
    }

    /**
     * With no voice note the tile opens the record dialog and hides the delete icon. Local or
     * remote audio shows the recorded icon with play and delete.
     */
    private void updateAudioIcon() {
        View view = attachmentAudioView;
        if (audioStatus == AUDIO_STATUS_NONE) {
            ImageView image = (ImageView) view.findViewById(R.id.action_smallimage_delicon);
            image.setClickable(false);
            image.setVisibility(View.INVISIBLE);

            image = (ImageView) view.findViewById(R.id.action_smallimage);
            image.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_icon_record_before));
            image.setClickable(true);
            image.setOnClickListener(audioRecordListener);
        } else {
            ImageView image = (ImageView) view.findViewById(R.id.action_smallimage_delicon);
            image.setClickable(true);
            image.setVisibility(View.VISIBLE);
            image.setOnClickListener(audioDeleteListener);

            image = (ImageView) view.findViewById(R.id.action_smallimage);
            image.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_icon_record_after));
            image.setClickable(true);
            image.setOnClickListener(audioPlayListener);
        }
    }

    /**
     * Asks the server to remove the voice note, sending position IMAGE_NUMBER (3), one past the
     * picture slots, and the audio file id. Only a WA_ACTION_DELETE_ATTACHMENT result with flag 0
     * clears the audio state; other flags show the server's description as a toast.
     */
    private void deleteActionAudio() {
        String fileId = audioFileid;
        progressDlg.setMessage(getResources().getString(R.string.submitting));
        progressDlg.show();
        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createDelAttachmentRequestVO(Integer.toString(IMAGE_NUMBER), fileId), new WABaseActivity.OnVORequestedListener() {
            @Override
            public void onVORequested(VOHttpResponse resData) {
                progressDlg.dismiss();
                ResResultVO resResultVO;
                WAComponentInstancesVO componentinstancesVO = resData.getmWAComponentInstancesVO();
                if (componentinstancesVO == null) {
                    WALogUtil.log('e', ActionEditActivity.class, "componentinstancesVO in resResultVO is null ! ");
                } else {
                    for (WAComponentInstanceVO componentinstance : componentinstancesVO.getWaci()) {
                        if (componentinstance != null && "WACRMACTION".equals(componentinstance.getComponentid())) {
                            for (Action act : componentinstance.getActions().getActions()) {
                                if (act != null && ActionTypes.WA_ACTION_DELETE_ATTACHMENT.equals(act.getActiontype())) {
                                    resResultVO = act.getResresulttags();
                                    if (resResultVO == null) {
                                        WALogUtil.log('e', ActionEditActivity.class, "resResultVO is null ! ");
                                        continue;
                                    }
                                    int flag = resResultVO.getFlag();
                                    String desc = resResultVO.getDesc();
                                    if (flag == 0) {
                                        // Marks the media as changed, so finishActivity keeps a
                                        // draft that reflects the removal.
                                        mediaEdited = true;
                                        audioStatus = AUDIO_STATUS_NONE;
                                        updateAudioIcon();
                                    } else {
                                        toastMsg(desc);
                                    }
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public void onVORequestFailed(VOHttpResponse resData) {
                progressDlg.dismiss();
            }
        });
    }

    /**
     * Removes one picture on the server, identified by its slot and its file id. The slot is
     * cleared only when the server answers with flag 0; other flags show the description as a
     * toast.
     */
    private void deleteActionImage(final int pos) {
        String fileId = imageFileId[pos];
        progressDlg.setMessage(getResources().getString(R.string.submitting));
        progressDlg.show();
        // The slot index goes as filepos, the picture's file id as attachid.
        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createDelAttachmentRequestVO(Integer.toString(pos), fileId), new WABaseActivity.OnVORequestedListener() {
            @Override
            public void onVORequested(VOHttpResponse resData) {
                progressDlg.dismiss();
                ResResultVO resResultVO;
                WAComponentInstancesVO componentinstancesVO = resData.getmWAComponentInstancesVO();
                if (componentinstancesVO == null) {
                    WALogUtil.log('e', ActionEditActivity.class, "componentinstancesVO in resResultVO is null ! ");
                } else {
                    for (WAComponentInstanceVO componentinstance : componentinstancesVO.getWaci()) {
                        if (componentinstance != null && "WACRMACTION".equals(componentinstance.getComponentid())) {
                            for (Action act : componentinstance.getActions().getActions()) {
                                if (act != null && ActionTypes.WA_ACTION_DELETE_ATTACHMENT.equals(act.getActiontype())) {
                                    resResultVO = act.getResresulttags();
                                    if (resResultVO == null) {
                                        continue;
                                    }
                                    int flag = resResultVO.getFlag();
                                    String desc = resResultVO.getDesc();
                                    if (flag == 0) {
                                        // -1 makes sendImageData return at once, until a tile tap
                                        // sets a slot again through the add dialog.
                                        imageNewFilepos = -1;
                                        mediaEdited = true;
                                        imageStatus[pos] = IMAGE_STATUS_NONE;
                                        updateImageIcon(pos);
                                    } else {
                                        toastMsg(desc);
                                    }
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public void onVORequestFailed(VOHttpResponse resData) {
                progressDlg.dismiss();
            }
        });
    }

    /**
     * Reads the merged recording at audioNewPath into memory, encodes it as Base64 and uploads it
     * at position IMAGE_NUMBER with type m4a under waiActionID. On success the merged file is
     * copied to audioFilepath, which lasts across visits, and the tile switches to play. A read
     * failure shows an error and sends nothing.
     */
    @SuppressLint("NewApi")
    private void addActionAudio() {
        int fileSize;
        String content;
        FileInputStream fis = null;
        try {
            File audioFile = new File(audioNewPath);
            fis = new FileInputStream(audioFile);
            byte[] buf = null;
            // The whole file is read in one call into a buffer of its full length.
            buf = new byte[(int) audioFile.length()];
            fis.read(buf, 0, (int) audioFile.length());
            fileSize = (int) audioFile.length();
            content = Base64.encodeToString(buf, Base64.DEFAULT);
        } catch (Exception e) {
            toastMsg("错误：读取声音失败！");
            return;
        } finally {
            closeQuietly(fis);
        }
        progressDlg.setMessage(getResources().getString(R.string.action_audioupload));
        progressDlg.show();
        // The size is passed in whole kilobytes, rounded down: 52,000 bytes gives 50.
        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createAddAudioRequestVO(waiActionID, Integer.toString(fileSize / 1024), "3.m4a", "m4a", content, Integer.toString(IMAGE_NUMBER)), new WABaseActivity.OnVORequestedListener() {
            @Override
            public void onVORequested(VOHttpResponse resData) {
                progressDlg.dismiss();
                ResResultVO resResultVO;
                WAComponentInstancesVO componentinstancesVO = resData.getmWAComponentInstancesVO();
                if (componentinstancesVO == null) {
                    WALogUtil.log('e', ActionEditActivity.class, "componentinstancesVO in resResultVO is null ! ");
                } else {
                    for (WAComponentInstanceVO componentinstance : componentinstancesVO.getWaci()) {
                        if (componentinstance != null && "WACRMACTION".equals(componentinstance.getComponentid())) {
                            for (Action act : componentinstance.getActions().getActions()) {
                                if (act != null && ActionTypes.WA_ACTION_UPLOAD_ATTACHMENT.equals(act.getActiontype())) {
                                    resResultVO = act.getResresulttags();
                                    if (resResultVO == null) {
                                        WALogUtil.log('e', ActionEditActivity.class, "resResultVO is null ! ");
                                        continue;
                                    }
                                    int flag = resResultVO.getFlag();
                                    String desc = resResultVO.getDesc();
                                    if (flag == 0) {
                                        mediaEdited = true;
                                        audioStatus = AUDIO_STATUS_LOCAL;
                                        // moveFile copies, so the merged file stays in the cache.
                                        // audioFilepath holds the copy that playback and the draft
                                        // use.
                                        moveFile(audioNewPath, audioFilepath);
                                        updateAudioIcon();
                                    } else {
                                        toastMsg(desc);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onVORequestFailed(VOHttpResponse resData) {
                progressDlg.dismiss();
            }
        });
    }

    /**
     * Uploads the staged picture at imageNewBigPicturePath. Camera pictures first pass through
     * ImageUtils.addPicture_GPS_TIME, and the upload runs from its callback whether that step
     * succeeds or fails; album pictures are uploaded directly. The progress dialog stays up until
     * the upload responds.
     */
    private void addActionImage(final int pos, boolean getPhoto) {
        try {
            final File file = new File(imageNewBigPicturePath);
            progressDlg.setMessage(getResources().getString(R.string.action_imageupload));
            progressDlg.show();
            if (getPhoto) {
                final long startTime = System.currentTimeMillis();
                ImageUtils.addPicture_GPS_TIME(CreatActionActivity.this, Uri.fromFile(file), new OnBaiduLocationForGPS() {
                    @Override
                    public void editFileSuccess() {
                        Log.d("TAG", "GPS获取成功" + pos);
                        // The callback passes imageNewFilepos as it stands when the callback runs,
                        // not the pos argument.
                        sendImageData(file, imageNewFilepos);
                        Log.d("TAG", "成功" + (System.currentTimeMillis() - startTime) / 1000);
                    }

                    @Override
                    public void editFileFail() {
                        Log.d("TAG", "GPS失败" + (System.currentTimeMillis() - startTime) / 1000);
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
     * Sends the file as Base64 with its source mark, size in KB and slot. A slot of -1 means the
     * target was deleted, and nothing is sent. If the file cannot be read, the request still goes
     * out with empty content. On success the slot becomes local, a thumbnail is made from the
     * staging file and saved to the slot's small path, and the staging file is copied to the
     * slot's big path.
     */
    private void sendImageData(File file, final int pos) {
        if (imageNewFilepos == -1) return;
        String content = "";
        int fileSize = 0;
        final long startTime = System.currentTimeMillis();
        FileInputStream fis = null;
        try {
            fileSize = (int) file.length();
            byte[] buf = new byte[fileSize];
            fis = new FileInputStream(file);
            fis.read(buf, 0, buf.length);
            content = Base64.encodeToString(buf, Base64.DEFAULT);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
        }
        // The slot sent to the server is imageNewFilepos; the pos argument decides which slot's
        // state is updated when the answer comes.
        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createAddImageRequestVO(imageNewMark, waiActionID, Integer.toString(fileSize / 1024), imageNewName, "jpg", content, Integer.toString(imageNewFilepos)), new WABaseActivity.OnVORequestedListener() {
            @Override
            public void onVORequested(VOHttpResponse resData) {
                progressDlg.dismiss();
                Log.d("TAG", "上传图片完成" + (System.currentTimeMillis() - startTime) / 1000 + "s");
                ResResultVO resResultVO;
                WAComponentInstancesVO componentinstancesVO = resData.getmWAComponentInstancesVO();
                if (componentinstancesVO == null) {
                    WALogUtil.log('e', ActionEditActivity.class, "componentinstancesVO in resResultVO is null ! ");
                } else {
                    for (WAComponentInstanceVO componentinstance : componentinstancesVO.getWaci()) {
                        if (componentinstance != null && "WACRMACTION".equals(componentinstance.getComponentid())) {
                            for (Action act : componentinstance.getActions().getActions()) {
                                if (act != null && ActionTypes.WA_ACTION_UPLOAD_ATTACHMENT.equals(act.getActiontype())) {
                                    resResultVO = act.getResresulttags();
                                    if (resResultVO == null) {
                                        WALogUtil.log('e', ActionEditActivity.class, "resResultVO is null ! ");
                                        continue;
                                    }
                                    int flag = resResultVO.getFlag();
                                    String desc = resResultVO.getDesc();
                                    if (flag == 0) {
                                        mediaEdited = true;

                                        imageStatus[pos] = IMAGE_STATUS_LOCAL;
                                        imageName[pos] = imageNewName;
                                        imageMark[pos] = imageNewMark;
                                        // The thumbnail is decoded from the staging file before
                                        // the copy, fitted into a 70 by 70 box by
                                        // getSmallPictureFromFile.
                                        imageSmallPicture[pos] = getSmallPictureFromFile(
                                                imageNewBigPicturePath, 70, 70);
                                        // Saved at full JPEG quality so parseMediaJSON can reload
                                        // the thumbnail from disk on a later visit.
                                        saveBmpFile(imageSmallPicturePath[pos],
                                                imageSmallPicture[pos], 100);

                                        // The staging file is copied, not moved; the next capture
                                        // writes over it.
                                        moveFile(imageNewBigPicturePath,
                                                imageBigPicturePath[pos]);
                                        Log.d("TAG", "发送后返回数据" + pos + "--" + Arrays.toString(imageStatus) + "--");
                                        updateImageIcon(pos);
                                    } else {
                                        toastMsg(desc);
                                    }
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public void onVORequestFailed(VOHttpResponse resData) {
                progressDlg.dismiss();
            }
        });
    }

    /**
     * Validates the form first; a non-empty message from wafCheckValue is shown and nothing is
     * sent. It then submits the form. On flag 0 the screen becomes an edit of the new record, the
     * add draft is removed, the form is rebuilt from the returned ActionEditDetailVO groups,
     * waiActionID is read back and RESULT_OK is set for the caller.
     */
    private void saveActionAdd() {
        String checkedMsg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
        if (checkedMsg != null && !checkedMsg.equals("")) {
            showMsgDialog(checkedMsg, false);
            return;
        }
        progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
        progressDlg.show();
        requestVO(
                Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
                createAddSubmitActionRequestVO(), new WABaseActivity.OnVORequestedListener() {
                    public void onVORequested(VOHttpResponse resData) {
                        progressDlg.dismiss();
                        ResResultVO resResultVO;
                        WAComponentInstancesVO componentinstancesVO = resData
                                .getmWAComponentInstancesVO();
                        if (componentinstancesVO != null) {
                            for (WAComponentInstanceVO componentinstance : componentinstancesVO
                                    .getWaci()) {
                                if (componentinstance != null
                                        && "WACRMACTION"
                                        .equalsIgnoreCase(componentinstance
                                                .getComponentid())) {
                                    for (Action act : componentinstance.getActions()
                                            .getActions()) {
                                        if (act != null
                                                && ActionTypes.WA_ACTION_ADD_SUBMIT_DETAIL
                                                .equalsIgnoreCase(act.getActiontype())) {
                                            resResultVO = act.getResresulttags();
                                            if (resResultVO == null) {
                                                continue;
                                            }
                                            int flag = resResultVO.getFlag();
                                            String desc = resResultVO.getDesc();
                                            if (flag == 0) {
                                                // From now on the confirm item edits instead of
                                                // adding, and finishActivity saves drafts under the
                                                // edit names.
                                                status = STATUS_EDIT;
                                                String filePath = WAFileUtil
                                                        .wafGetAppFilePath(context)
                                                        + savePath;
                                                waDetailRowItemManger
                                                        .wafDeleteCacheRowItem(filePath,
                                                                saveName);

                                                for (ServiceCodeRes serviceCodeRes : resResultVO
                                                        .getServcieCodesRes().getScres()) {
                                                    for (Object obj : serviceCodeRes
                                                            .getResdata().getList()) {
                                                        if (obj != null
                                                                && obj instanceof ActionEditDetailVO) {
                                                            detailRowItemVO.waDetailGroupList
                                                                    .clear();
                                                            ActionEditDetailVO actioneditDetailVO = (ActionEditDetailVO) obj;

                                                            for (WAGroup group : actioneditDetailVO
                                                                    .getGroup()) {
                                                                detailRowItemVO.waDetailGroupList
                                                                        .add(group);
                                                            }
                                                        }
                                                    }
                                                }
                                                // Old rows are removed from the view before the
                                                // returned groups are rendered, so the edit form
                                                // does not stack under the add form.
                                                detailView.removeAllViews();
                                                updateActionDetailViews();
                                                // The new id is read back from the rendered form
                                                // through the row-item manager. Later uploads and
                                                // edits send it as actionid.
                                                waiActionID = waDetailRowItemManger
                                                        .wafGetCreateId(detailRowItemVO,
                                                                "Subject", false);
                                                mediaEdited = false;

                                                setResult(RESULT_OK);
                                                showMsgDialog(
                                                        getString(R.string.save_success),
                                                        true);
                                            } else {
                                                // Flag 3 also discards the add draft before showing
                                                // the message; other failure flags keep it.
                                                if (flag == 3) {
                                                    String filePath = WAFileUtil
                                                            .wafGetAppFilePath(context)
                                                            + savePath;
                                                    waDetailRowItemManger
                                                            .wafDeleteCacheRowItem(filePath,
                                                                    saveName);
                                                    showMsgDialog(desc, false);
                                                } else {
                                                    showMsgDialog(desc, false);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    public void onVORequestFailed(VOHttpResponse resData) {
                        progressDlg.dismiss();
                    }
                });
    }

    /**
     * Validates, then submits the form with waiActionID. On flag 0 the edit draft, stored as
     * saveNameEdit + waiActionID under StaffActionEdit, is removed and the form is rebuilt from
     * the returned groups. Other flags show a toast and leave the form as it is.
     */
    private void saveActionEdit() {
        String checkedMsg = waDetailRowItemManger
                .wafCheckValue(detailRowItemVO);
        if (checkedMsg != null && !checkedMsg.equals("")) {
            showMsgDialog(checkedMsg, false);
            return;
        }
        progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
        progressDlg.show();
        requestVO(
                Servers.getServerAddress(this)
                        + Servers.SERVER_SERVLET_WA,
                createEditSubmitActionRequestVO(), new WABaseActivity.OnVORequestedListener() {
                    public void onVORequested(VOHttpResponse resData) {
                        progressDlg.dismiss();
                        ResResultVO resResultVO;
                        WAComponentInstancesVO componentinstancesVO = resData
                                .getmWAComponentInstancesVO();
                        if (componentinstancesVO != null) {
                            for (WAComponentInstanceVO componentinstance : componentinstancesVO
                                    .getWaci()) {
                                if (componentinstance != null
                                        && "WACRMACTION"
                                        .equalsIgnoreCase(componentinstance
                                                .getComponentid())) {
                                    for (Action act : componentinstance.getActions()
                                            .getActions()) {
                                        if (act != null
                                                && ActionTypes.WA_ACTION_EDIT_SUBMIT_DETAIL
                                                .equalsIgnoreCase(act.getActiontype())) {
                                            resResultVO = act.getResresulttags();
                                            if (resResultVO == null) {
                                                continue;
                                            }
                                            int flag = resResultVO.getFlag();
                                            String desc = resResultVO.getDesc();

                                            if (flag == 0) {
                                                String filePath = WAFileUtil
                                                        .wafGetAppFilePath(context)
                                                        + savePathEdit;
                                                waDetailRowItemManger
                                                        .wafDeleteCacheRowItem(filePath,
                                                                saveNameEdit + waiActionID);
                                                // The media counts as saved again, so leaving right
                                                // after this writes no draft unless the form
                                                // changes.
                                                mediaEdited = false;
                                                detailView.removeAllViews();
                                                detailRowItemVO.waDetailGroupList
                                                        .clear();
                                                for (ServiceCodeRes serviceCodeRes : resResultVO
                                                        .getServcieCodesRes().getScres()) {
                                                    for (Object obj : serviceCodeRes
                                                            .getResdata().getList()) {
                                                        if (obj != null
                                                                && obj instanceof ActionEditDetailVO) {
                                                            ActionEditDetailVO actioneditDetailVO = (ActionEditDetailVO) obj;
                                                            for (WAGroup group : actioneditDetailVO
                                                                    .getGroup()) {
                                                                detailRowItemVO.waDetailGroupList
                                                                        .add(group);
                                                            }
                                                        }
                                                    }
                                                }
                                                updateActionDetailViews();

                                                showMsgDialog(desc, false);
                                            } else {
                                                toastMsg(desc);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }

                    public void onVORequestFailed(VOHttpResponse resData) {
                        progressDlg.dismiss();
                    }
                });
    }

    /**
     * Runs for back and up. A draft is saved only when something changed since the last render,
     * meaning the form JSON differs from waiVoJson or media or attachments were edited; then the
     * screen closes. Add mode writes the form to savePath/saveName and the media JSON under the
     * add prefix. Edit mode uses edit names keyed by waiActionID and copies the media files to
     * paths built with an ActionEditActivity prefix.
     */
    private void finishActivity() {
        String filePath = WAFileUtil.wafGetAppFilePath(context);

        if (status == STATUS_EDIT) {
            String voJson = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO,
                    voKeyEdit);
            boolean isUnchanged = waiVoJson.equals(voJson);
            if (!isUnchanged || mediaEdited || attachmentEdit) {

                String filePathTmp = filePath + savePathEdit;
                // saveNameEdit gains the action id here, so the edit draft's name matches the one
                // saveActionEdit deletes.
                saveNameEdit = saveNameEdit + waiActionID;
                waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, filePathTmp,
                        saveNameEdit, voKeyEdit);

                // 缓存主数据
                WAHTTPRequestHandler.wafShareInstance(this).wafSaveContext(
                        "WACRMACTION", saveNameEdit, this);
                String actIDPrefix = "ActionEditActivity" + waiActionID;
                // This local prefixName hides the field: edit-mode media paths use
                // ActionEditActivity<id> plus the user tag, not the add-mode prefix.
                String prefixName = actIDPrefix
                        + "_"
                        + WAStringUtil.wafGetUniqueStr(
                        readPreference("USER_ID") + readPreference("GROUP_ID")
                                + readPreference("SERVER_ADDRESS"))
                        .trim().replace("\r", "").replace("\n", "");
                String filePath2 = WAFileUtil.wafGetAppFilePath(this);
                for (int i = 0; i < IMAGE_NUMBER; i++) {
                    // Local slots copy both their big and small pictures. Remote slots copy only
                    // their thumbnail, which is all that parseMediaJSON checks for a remote slot.
                    if (imageStatus[i] == IMAGE_STATUS_LOCAL) {
                        moveFile(imageBigPicturePath[i], filePath2 + "big" + prefixName
                                + i + ".jpg");
                        moveFile(imageSmallPicturePath[i], filePath2 + "small" + prefixName
                                + i + ".jpg");
                    } else if (imageStatus[i] == IMAGE_STATUS_REMOTE) {
                        moveFile(imageSmallPicturePath[i], filePath2 + "small" + prefixName
                                + i + ".jpg");
                    }
                }
                // A local voice note is copied under the edit prefix; a remote one needs no file,
                // since its id in the media JSON is enough to download it.
                if (audioStatus == AUDIO_STATUS_LOCAL) {
                    moveFile(audioFilepath, filePath2 + "tmp" + prefixName + ".m4a");
                }
                // The media JSON is stored under the same key pattern that wafLoadData reads, but
                // with the edit prefix.
                writePreference("WACRMACTION_" + prefixName + "_media", getMediaJSON());
                Log.v("SMPS", saveNameEdit);
                Log.v("SMPS", getMediaJSON());

            }
        } else if (status == STATUS_ADD) {
            String voJson = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey);
            boolean isUnchanged = waiVoJson.equals(voJson);
            if (!isUnchanged || mediaEdited || attachmentEdit) {
                String filePathTmp = filePath + savePath;
                waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, filePathTmp,
                        saveName, voKey);
                WAHTTPRequestHandler.wafShareInstance(this).wafSaveContext(
                        "WACRMACTION", saveName, this);
                // In add mode the field prefixName from onCreate is used, the same one wafLoadData
                // reads on the next launch.
                writePreference("WACRMACTION_" + prefixName + "_media", getMediaJSON());
            }
        }
        finish();
    }

    /**
     * Shared by all form operations: the manager renders, validates, serializes and caches
     * detailRowItemVO, whose group list is the form's content.
     */
    WARowItemManager waDetailRowItemManger;

    WARowItemParseVO detailRowItemVO;

    /**
     * Mode of the screen. The menu, updateActionDetailViews and finishActivity all branch on it.
     */
    static final int STATUS_ADD = 0;
    static final int STATUS_EDIT = 1;

    Context context;

    private WADetailView detailView;

    private int status;
    /**
     * Edit-mode counterparts of savePath and voKey. voKeyEdit gets type_id appended in onCreate in
     * customer or template mode.
     */
    private static final String savePathEdit = "StaffActionEdit";
    private String voKeyEdit = "actioneditdetail";

    /**
     * Plays a local file in a dialog that cannot be cancelled and shows a countdown. Any earlier
     * player is released first. A handler fed by a one-second timer shows the seconds left. At
     * zero, or when the stop button is pressed, it stops and releases the player, returns the job
     * to idle and shows a finished message.
     */
    private void playFile(String fileName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View recorderView = LayoutInflater.from(this).inflate(R.layout.layout_action_player_ms, null);
        builder.setView(recorderView);
        builder.setCancelable(false);
        audioJobStatus = AUDIOJOB_STATUS_PLAYING;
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
        FileInputStream fis = null;
        try {
            File file = new File(fileName);
            fis = new FileInputStream(new File(fileName));
            // The player reads from the file descriptor, so the stream can be closed in the
            // finally block once prepare has run.
            mPlayer.setDataSource(fis.getFD());
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            Log.e("SMPS", "prepare() failed");
        } finally {
            closeQuietly(fis);
        }
        // The countdown is the duration in whole seconds, capped at 90: 45,600 ms gives 45, and
        // anything over 90,000 ms gives 90.
        int totTime = mPlayer.getDuration();
        if (totTime > 90000) {
            totTime = 90;
        } else {
            totTime /= 1000;
        }
        final int totTime2 = totTime;
        playerTimer = new Timer(true);
        timer = playerTimer;
        Handler playHandler = new Handler() {
            private int count = totTime2;

            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        // While onPause holds playback in PAUSE_PLAY, ticks are ignored and the
                        // countdown waits.
                        if (audioJobStatus != AUDIOJOB_STATUS_PAUSE_PLAY) {
                            if (count == 0) {
                                audioJobStatus = AUDIOJOB_STATUS_IDLE;
                                try {
                                    timer.cancel();
                                    ad.dismiss();
                                    mPlayer.stop();// 必须先停止，才会执行成功，否则会失败
                                    mPlayer.reset();
                                    mPlayer.release();
                                    mPlayer = null;
                                } catch (Exception e) {
                                    mPlayer = null;
                                }
                                new AlertDialog.Builder(
                                        new ContextThemeWrapper(
                                                CreatActionActivity.this,
                                                R.style.PauseDialog))
                                        .setMessage(getString(R.string.action_player))
                                        .setPositiveButton(R.string.customer_success_msg,
                                                null).show();

                            }
                            TextView tv = (TextView) recorderView
                                    .findViewById(R.id.action_player_title);
                            tv.setText("剩余" + count + "秒");
                            count--;
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        TimerTask task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 2;
                playHandler.sendMessage(message);
            }
        };
        try {
            if (timer != null) {
                timer.cancel();

            }
        } catch (Exception e) {
        }
        timer = null;
        timer = new Timer(true);
        timer.schedule(task, 0, 1000);

        // The player layout reuses the recorder's button id; here it stops playback early.
        Button bt = (Button) recorderView.findViewById(R.id.action_recorder_button);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioJobStatus = AUDIOJOB_STATUS_IDLE;
                try {
                    timer.cancel();
                    ad.dismiss();
                    mPlayer.stop();// 必须先停止，才会执行成功，否则会失败
                    mPlayer.reset();
                    mPlayer.release();
                    mPlayer = null;
                } catch (Exception e) {
                    mPlayer = null;
                }
                new AlertDialog.Builder(
                        new ContextThemeWrapper(CreatActionActivity.this,
                                R.style.PauseDialog))
                        .setMessage(getString(R.string.action_player))
                        .setPositiveButton(R.string.customer_success_msg, null)
                        .show();
            }
        });
        ad.show();
    }

    /**
     * Downloads the remote voice note through the WA00026 component's GETATTACHMENT action, using
     * audioFileid. The Base64 content is decoded into audioFilepath, the audio is marked local,
     * and it plays. If the file cannot be created or written, a toast is shown and audioStatus
     * stays as it was.
     */
    private void playAudio(String fileid) {
        progressDlg.show();
        requestVO(Servers.getServerAddress(this)
                        + Servers.SERVER_SERVLET_WA,
                createActionAttachmentRequestVO(audioFileid),
                new WABaseActivity.OnVORequestedListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onVORequested(VOHttpResponse resData) {
                        progressDlg.dismiss();
                        ResResultVO resResultVO;
                        WAComponentInstancesVO componentinstancesVO = resData
                                .getmWAComponentInstancesVO();
                        if (componentinstancesVO != null) {
                            for (WAComponentInstanceVO componentinstance : componentinstancesVO
                                    .getWaci()) {
                                if (componentinstance != null
                                        && "WA00026"
                                        .equals(componentinstance.getComponentid())) {
                                    for (Action act : componentinstance.getActions()
                                            .getActions()) {
                                        if (act != null
                                                && ActionTypes.GETATTACHMENT
                                                .equals(act.getActiontype())) {

                                            resResultVO = act.getResresulttags();
                                            if (resResultVO == null) {
                                                WALogUtil.log('e', ActionEditActivity.class,
                                                        "resResultVO is null ! ");
                                                continue;
                                            }
                                            int flag = resResultVO.getFlag();
                                            String desc = resResultVO.getDesc();

                                            if (flag == 0) {
                                                for (ServiceCodeRes serviceCodeRes : resResultVO
                                                        .getServcieCodesRes().getScres()) {
                                                    for (Object obj : serviceCodeRes
                                                            .getResdata().getList()) {
                                                        if (obj != null
                                                                && obj instanceof AttachmentDetailVO) {
                                                            AttachmentDetailVO attachedfileDetailVO = (AttachmentDetailVO) obj;
                                                            String content = attachedfileDetailVO
                                                                    .getAttachmentcontent();
                                                            byte[] audioByteData = Base64
                                                                    .decode(content.getBytes(),
                                                                            Base64.DEFAULT);
                                                            File audio = new File(audioFilepath);
                                                            try {
                                                                FileOutputStream fos = new FileOutputStream(
                                                                        audio);
                                                                fos.write(audioByteData);
                                                                fos.close();
                                                            } catch (FileNotFoundException e) {
                                                                toastMsg("创建文件失败");
                                                                return;
                                                            } catch (IOException e) {
                                                                toastMsg("写入数据失败");
                                                                return;
                                                            }
                                                            // Marking it local means the next tap plays the
                                                            // saved file without downloading it again.
                                                            audioStatus = AUDIO_STATUS_LOCAL;
                                                            playFile(audioFilepath);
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
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse resData) {
                        progressDlg.dismiss();
                    }
                });
    }

    @SuppressLint("NewApi")
    private void parseMediaData(AttachStructList attachSLVO) {
        for (Object obj : attachSLVO.getAttachstructlist()) {
            if (obj != null && obj instanceof AttachStruct) {
                AttachStruct attachStruct = (AttachStruct) obj;
                String filename = attachStruct.getFilename();
                String fileid = attachStruct.getFileid();
                String filetype = attachStruct.getFiletype();
                if ("m4a".equals(filetype)) {
                    audioFileid = fileid;
                    audioStatus = AUDIO_STATUS_REMOTE;
                } else if ("jpg".equals(filetype) || "jpeg".equals(filetype)) {
                    int pos = Integer.valueOf(attachStruct.getFilepos());
                    if (pos < IMAGE_NUMBER) {
                        byte[] smalldata = Base64.decode(attachStruct.getSmallpicdata()
                                .getBytes(), Base64.DEFAULT);
                        imageStatus[pos] = IMAGE_STATUS_REMOTE;
                        imageSmallPicture[pos] = BitmapFactory.decodeByteArray(smalldata,
                                0, smalldata.length);
                        saveBmpFile(imageSmallPicturePath[pos], imageSmallPicture[pos],
                                100);
                        imageFileId[pos] = fileid;
                        imageName[pos] = filename;
                    }
                }
            }
        }
    }

    /**
     * Makes a thumbnail in two passes. The first reads only the bounds; the sample factor is the
     * larger of ceil(h/height) and ceil(w/width). For a 3000-wide, 4000-high photo and a 70 by 70
     * box that is max(ceil(4000/70)=58, ceil(3000/70)=43) = 58. The picture is then decoded,
     * rotated by its EXIF orientation and scaled to fit the box.
     */
    @SuppressLint("NewApi")
    private static Bitmap getSmallPictureFromFile(String path, int width,
                                                  int height) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bitmapOptions);
        int h = bitmapOptions.outHeight;
        int w = bitmapOptions.outWidth;
        if ((h + height - 1) / height > (w + width - 1) / width) {
            bitmapOptions.inSampleSize = (h + height - 1) / height;
        } else {
            bitmapOptions.inSampleSize = (w + width - 1) / width;
        }
        // A failed bounds read leaves sizes of -1, which gives a factor of (-1+69)/70 = 0; it is
        // raised to 1 so decoding can go on.
        if (bitmapOptions.inSampleSize == 0) {
            bitmapOptions.inSampleSize = 1;
        }
        bitmapOptions.inJustDecodeBounds = false;
        // The second pass decodes the pixels. Android's decoder rounds the factor down to a power
        // of two, so 58 decodes at 1/32: about 94 wide and 125 high.
        Bitmap origBitmap = BitmapFactory.decodeFile(path, bitmapOptions);
        Bitmap newBitmap;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
            int rotationAngle = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                rotationAngle = 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                rotationAngle = 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                rotationAngle = 270;
            Matrix matrix = new Matrix();
            matrix.setRotate(rotationAngle);
            // The scale fits the decoded bitmap into the box, comparing the target width with the
            // bitmap width for angles 0 and 270 and with the bitmap height for 90 and 180. It
            // applies only after subsampling, so pictures already inside the box are not enlarged.
            // For 94 by 125 it is min(70/94, 70/125) = 0.56, about 52 by 70.
            if (rotationAngle == 0 || rotationAngle == 270) {
                float scaleW = (float) width
                        / (float) origBitmap.getWidth();
                float scaleH = (float) height
                        / (float) origBitmap.getHeight();
                float scale = Math.min(scaleW, scaleH);
                if (bitmapOptions.inSampleSize > 1)
                    matrix.postScale(scale, scale);
            } else {
                float scaleW = (float) width
                        / (float) origBitmap.getHeight();
                float scaleH = (float) height
                        / (float) origBitmap.getWidth();
                float scale = Math.min(scaleW, scaleH);
                if (bitmapOptions.inSampleSize > 1)
                    matrix.postScale(scale, scale);
            }
            // createBitmap may return the source itself when nothing changes; the original is
            // recycled only when a new bitmap was made.
            newBitmap = Bitmap.createBitmap(origBitmap, 0, 0,
                    origBitmap.getWidth(), origBitmap.getHeight(), matrix, true);
            if (newBitmap != origBitmap) {
                origBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If EXIF cannot be read, the picture is decoded again, subsampled but neither rotated
            // nor scaled.
            newBitmap = BitmapFactory.decodeFile(path, bitmapOptions);
        }
        Log.v("GDee", "宽：" + newBitmap.getWidth() + "————高：" + newBitmap.getHeight());
        return newBitmap;
    }

    /**
     * Copies oldPath to newPath despite the name; oldPath is left in place. Missing parent
     * directories are created and content is copied in 10 KB blocks. Errors are only logged: a
     * missing source leaves newPath untouched, and a failure midway can leave it partly written.
     */
    private void moveFile(String oldPath, String newPath) {
        Log.v("SMPS###", oldPath);
        Log.v("SMPS###", newPath);
        try {

            BufferedInputStream inBuff = null;
            BufferedOutputStream outBuff = null;
            inBuff = new BufferedInputStream(new FileInputStream(oldPath));

            // 新建文件夹
            File newFile = new File(newPath).getParentFile();
            if (newFile != null && !newFile.exists()) {
                newFile.mkdirs();
            }
            outBuff = new BufferedOutputStream(new FileOutputStream(newPath));

            // 缓冲数组
            byte[] b = new byte[1024 * 10];
            int len = 0;
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
            // 刷新此缓冲的输出流
            outBuff.flush();

            // 关闭流
            if (inBuff != null)
                inBuff.close();
            if (outBuff != null)
                outBuff.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isExist(String filepath) {
        return (new File(filepath)).exists();
    }

    /**
     * Restores slot and audio state from the media JSON and checks it against the files on disk. A
     * local slot without a thumbnail becomes empty. A local slot with a thumbnail but no big
     * picture becomes remote, keeping the thumbnail. A remote slot without a thumbnail becomes
     * empty. Local audio whose file is gone becomes none.
     */
    private void parseMediaJSON(String json) {
        try {
            JSONObject parent = new JSONObject(json);
            JSONArray attachments = parent.getJSONArray("image");
            JSONObject attachment;
            boolean isRight = true;
            for (int i = 0; i < attachments.length(); i++) {
                attachment = (JSONObject) attachments.get(i);
                if (i < IMAGE_NUMBER) {
                    // Entries past IMAGE_NUMBER are ignored, so a longer array cannot write past
                    // the slot arrays.
                    imageStatus[i] = attachment.getInt("imageStatus");
                    imageFileId[i] = attachment.getString("imageFileId");
                    imageName[i] = attachment.getString("imageName");
                    boolean bigExists = isExist(imageBigPicturePath[i]);
                    boolean smallExist = isExist(imageSmallPicturePath[i]);
                    if (imageStatus[i] == IMAGE_STATUS_LOCAL) {
                        if (imageStatus[i] == IMAGE_STATUS_LOCAL) {
                            if (smallExist) {
                                if (!bigExists) {
                                    imageStatus[i] = IMAGE_STATUS_REMOTE;
                                    isRight = false;
                                }
                                imageSmallPicture[i] = BitmapFactory
                                        .decodeFile(imageSmallPicturePath[i]);
                            } else {
                                imageStatus[i] = IMAGE_STATUS_NONE;
                                isRight = false;
                            }
                        }

                    } else if (imageStatus[i] == IMAGE_STATUS_REMOTE) {
                        if (imageStatus[i] == IMAGE_STATUS_REMOTE) {
                            if (smallExist) {
                                imageSmallPicture[i] = BitmapFactory
                                        .decodeFile(imageSmallPicturePath[i]);
                            } else {
                                imageStatus[i] = IMAGE_STATUS_NONE;
                                isRight = false;
                            }
                        }
                    }
                }
            }
            // The audio id is restored as stored, even when the status is downgraded.
            attachment = parent.getJSONObject("audio");
            audioStatus = attachment.getInt("audioStatus");
            audioFileid = attachment.getString("audioFileid");
            if (audioStatus == AUDIO_STATUS_LOCAL && !isExist(audioFilepath)) {
                audioStatus = AUDIO_STATUS_NONE;
                isRight = false;
            }
            // Any downgrade is reported once with a toast. A JSON error ends parsing without a
            // message, leaving whatever was set so far.
            if (!isRight) {
                toastMsg("缓存文件已失效.");
            }
        } catch (Exception e) {
        }

    }

    /**
     * Serializes the slot states as {"image":[three entries of imageStatus, imageFileId,
     * imageName], "audio":{audioStatus, audioFileid}}. Null ids and names are replaced by empty
     * strings in the fields themselves. Thumbnails and paths are left out because initZeroData
     * rebuilds them from prefixName.
     */
    private String getMediaJSON() {
        JSONObject parent = new JSONObject();
        JSONArray attachments = new JSONArray();
        JSONObject attachment = null;
        try {
            for (int i = 0; i < IMAGE_NUMBER; i++) {
                attachment = new JSONObject();
                attachment.put("imageStatus", imageStatus[i]);
                if (imageFileId[i] == null) {
                    imageFileId[i] = "";
                }
                attachment.put("imageFileId", imageFileId[i]);
                if (imageName[i] == null) {
                    imageName[i] = "";
                }
                attachment.put("imageName", imageName[i]);
                attachments.put(attachment);
            }
            attachment = new JSONObject();
            attachment.put("audioStatus", audioStatus);
            if (audioFileid == null) {
                audioFileid = "";
            }
            attachment.put("audioFileid", audioFileid);
            parent.put("image", attachments);
            parent.put("audio", attachment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parent.toString();
    }

    /**
     * Writes a bitmap as JPEG at the given quality, creating the file if needed; callers here pass
     * 100. Errors are logged.
     */
    private static void saveBmpFile(String newBmpPath, Bitmap bm, int quality) {
        File f = new File(newBmpPath);
        FileOutputStream out = null;
        try {
            f.createNewFile();
            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Closes a stream or channel if there is one, logging rather than throwing on failure, so it
     * can sit in finally blocks.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-slot names, ids, paths and thumbnails. Every array holds IMAGE_NUMBER entries and they
     * share the slot index.
     */
    private String[] imageName;
    private String[] imageFileId;
    private String[] imageMark; // 0-相机，1-相册
    private String[] imageBigPicturePath;
    private String[] imageSmallPicturePath;
    private Bitmap[] imageSmallPicture;
    private int[] imageStatus; // 0-无，1-本地，2-云端
    /**
     * Number of picture slots, numbered 0 to 2. The audio attachment uses position 3, one past the
     * last slot, in uploads and deletes.
     */
    static final int IMAGE_NUMBER = 3;
    /**
     * Picture slot states: NONE is empty; LOCAL was uploaded from this device and keeps big and
     * small files on disk; REMOTE needs only its thumbnail on disk.
     */
    static final int IMAGE_STATUS_NONE = 0;
    static final int IMAGE_STATUS_LOCAL = 1;
    static final int IMAGE_STATUS_REMOTE = 2;
    /**
     * Sent as imgmark with each upload to tell camera pictures from gallery ones.
     */
    static final String IMAGEMARK_FROMCAMERA = "0";
    static final String IMAGEMARK_FROMGALLERY = "1";

    /**
     * Describe the picture being added: its name is <slot>.jpg, its mark records the source, and
     * filepos is the target slot, or -1 after a delete.
     */
    private String imageNewName;
    private String imageNewMark;
    private String imageNewBigPicturePath;
    private int imageNewFilepos;
    /**
     * The remote id and the local paths of the voice note; audioFilepath lasts across visits,
     * audioNewPath and audioPrefix are cache files.
     */
    private String audioFileid;
    private String audioFilepath;
    private String audioNewPath;
    private String audioPrefix;
    private int audioStatus;
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    /**
     * Count of part files written for the current recording. mergeM4A reads part0 up to part(n-1).
     */
    private int audioPartNumber;
    /**
     * Voice note states. LOCAL and REMOTE use the opposite numbers from the picture states, so
     * values of the two families must not be mixed.
     */
    static final int AUDIO_STATUS_NONE = 0;
    static final int AUDIO_STATUS_REMOTE = 1;
    static final int AUDIO_STATUS_LOCAL = 2;
    /**
     * One audio job at a time, shared by recorder and player: idle, recording, playing, or one of
     * the two paused states set by onPause or the pause button.
     */
    static final int AUDIOJOB_STATUS_IDLE = 0;
    static final int AUDIOJOB_STATUS_RECORDING = 1;
    static final int AUDIOJOB_STATUS_PLAYING = 2;
    static final int AUDIOJOB_STATUS_PAUSE_PLAY = 3;
    static final int AUDIOJOB_STATUS_PAUSE_RECORD = 4;
    private int audioJobStatus;
    private PowerManager.WakeLock audioWakeLock;
    private Handler audioRecordHandler;
    /**
     * Countdown timer used by playFile; the recording handler keeps its own timer.
     */
    private Timer timer;
    private Timer playerTimer;
    private View.OnClickListener imageAddListener;
    private View.OnClickListener imageDeleteListener;
    private View.OnClickListener imageViewListener;
    private View.OnClickListener audioRecordListener;
    private View.OnClickListener audioPlayListener;
    private View.OnClickListener audioDeleteListener;
    static final int AUDIO_POS = 3;

    /**
     * Handles two kinds of result. Picture flow: gallery or camera results open the preview, and
     * preview results stage the picture and upload it. Refer flow: the pickers start with request
     * code 0 or 24 and are told apart by result code, 37 carrying cusrefer.result, 34 carrying
     * reference.result, and 1 carrying ReferenceSelVO. A cancelled picture flow does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQCODE_CONTENT) {
                String localPath;
                try {
                    Uri selectedImageUri = intent.getData();
                    // A path whose first segment is storage is used as is:
                    // /storage/emulated/0/x.jpg splits into "", "storage", and so on. Any other
                    // URI is resolved through the MediaStore DATA column.
                    if (selectedImageUri.getPath().split("/")[1].equals("storage")) {
                        localPath = selectedImageUri.getPath();
                    } else {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor actualimagecursor = this.getContentResolver().query(selectedImageUri, proj, null, null, null);
                        actualimagecursor.moveToNext();
                        localPath = actualimagecursor.getString(actualimagecursor.getColumnIndex(proj[0]));
                        actualimagecursor.close();
                    }
                    Intent intent2 = new Intent();
                    intent2.putExtra("BigPicPath", localPath);
                    // The slot travels with the preview and comes back as filepos, which then
                    // overrides imageNewFilepos unless it is -1.
                    intent2.putExtra("filepos", imageNewFilepos);
                    intent2.setClass(CreatActionActivity.this, ActionPreviewPictureActivity.class);
                    startActivityForResult(intent2, FROM_PREVIEW_ALBUM);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == REQCODE_CAMERA) {
                try {
                    Intent intent2 = new Intent();
                    intent2.putExtra("BigPicPath", imageNewBigPicturePath);
                    intent2.putExtra("filepos", imageNewFilepos);
                    intent2.setClass(CreatActionActivity.this, ActionPreviewPictureActivity.class);
                    startActivityForResult(intent2, FROM_PREVIEW_CAMERA);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == FROM_PREVIEW_CAMERA) {
                String bigPicPath = intent.getStringExtra("BigPicPath");
                boolean isOrigin = intent.getBooleanExtra("isOrigin", false);
                int filePos = intent.getIntExtra("filepos", -1);
                if (filePos != -1)
                    imageNewFilepos = filePos;
                imageNewMark = IMAGEMARK_FROMCAMERA;
                // The upload name is the slot number, so slot 1 gives 1.jpg.
                imageNewName = imageNewFilepos + ".jpg";
                // Unless the user chose the original, the camera picture is scaled by
                // ImageUtils.getImageThumbnail2 with 768 by 1024 and written over the staging
                // file. With the original chosen, the returned path becomes the staging path, and
                // the upload and later copy use that file.
                if (!isOrigin) {
                    Bitmap bm = ImageUtils.getImageThumbnail2(imageNewBigPicturePath, 768, 1024);
                    saveBmpFile(imageNewBigPicturePath, bm, 100);
                    bm.recycle();
                } else {
                    imageNewBigPicturePath = bigPicPath;
                }
                // Camera pictures pass true, so addActionImage stamps location and time before the
                // upload.
                addActionImage(imageNewFilepos, true);
            } else if (requestCode == FROM_PREVIEW_ALBUM) {
                String bigPicPath = intent.getStringExtra("BigPicPath");
                boolean isOrigin = intent.getBooleanExtra("isOrigin", false);
                int filePos = intent.getIntExtra("filepos", -1);
                if (filePos != -1)
                    imageNewFilepos = filePos;
                imageNewMark = IMAGEMARK_FROMGALLERY;
                imageNewName = imageNewFilepos + ".jpg";
                // Gallery pictures are scaled into the staging file. Bitmap.compress writes no
                // EXIF, so the date and GPS tags are copied from the source, with a single space
                // as the date when the source has none. GPS is copied only when both latitude and
                // longitude exist.
                if (!isOrigin) {
                    Bitmap bm = ImageUtils.getImageThumbnail2(bigPicPath, 768, 1024);
                    saveBmpFile(imageNewBigPicturePath, bm, 100);
                    ExifInterface fInput;
                    ExifInterface fOutput;
                    try {
                        fInput = new ExifInterface(imageNewBigPicturePath);
                        fOutput = new ExifInterface(bigPicPath);
                        if (!TextUtils.isEmpty(fOutput.getAttribute(ExifInterface.TAG_DATETIME)))
                            fInput.setAttribute(ExifInterface.TAG_DATETIME, fOutput.getAttribute(ExifInterface.TAG_DATETIME));
                        else
                            fInput.setAttribute(ExifInterface.TAG_DATETIME, " ");
                        if (!TextUtils.isEmpty(fOutput.getAttribute(ExifInterface.TAG_GPS_LATITUDE)) && !TextUtils.isEmpty(fOutput.getAttribute(ExifInterface.TAG_GPS_LONGITUDE))) {
                            fInput.setAttribute(ExifInterface.TAG_GPS_LATITUDE, fOutput.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
                            fInput.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, fOutput.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
                            fInput.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, fOutput.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
                            fInput.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, fOutput.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
                        }
                        fInput.saveAttributes();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    bm.recycle();
                } else {
                    // The original is copied into the staging file; the gallery's own file stays
                    // as it was.
                    moveFile(bigPicPath, imageNewBigPicturePath);
                }
                addActionImage(imageNewFilepos, false);
            }
        } else if (resultCode == 37) {
            // 参照选择的结果按resultCode区分
            ReferenceSelResultVO selResultVO = (ReferenceSelResultVO) intent
                    .getSerializableExtra("cusrefer.result");
            waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this,
                    detailView, selResultVO);
        } else if (resultCode == 34) {
            ReferenceSelResultVO selResultVO = (ReferenceSelResultVO) intent
                    .getSerializableExtra("reference.result");
            waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this,
                    detailView, selResultVO);
        } else if (resultCode == 1) {
            ReferenceSelResultVO selResultVO = (ReferenceSelResultVO) intent
                    .getSerializableExtra("ReferenceSelVO");
            // After the attachment selection is written, the form is read back from the view and
            // rendered again. Rendering resets the waiVoJson snapshot, so attachmentEdit is what
            // makes finishActivity still keep a draft.
            if (waDetailRowItemManger!=null){
                waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this,
                        detailView, selResultVO);
                 waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, voKey);
                updateActionDetailViews();
                attachmentEdit = true;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishActivity so a draft is saved, and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the add-submit request: one WACRMACTION component with one action whose only
     * parameter is the form JSON. The form is serialized under the fixed key actionadddetail, not
     * voKey. The request builders below share this nesting: instances, one instance, one Actions,
     * one Action, one parameter list.
     */
    private WAComponentInstancesVO createAddSubmitActionRequestVO() {
        // 1.创建一个VO的对象componentinstancesVO
        WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();

        // 2.创建一个List<ComponentInstanceVO>对象，对第一步对象进行赋值
        List<WAComponentInstanceVO> componentinstancelist = new ArrayList<WAComponentInstanceVO>();

        // 3.创建一个ComponentInstanceVO对象componentinstanceVO
        WAComponentInstanceVO componentinstanceVO = new WAComponentInstanceVO();

        // 4.对第3步的创建的ComponentInstanceVO对象进行componentid赋值
        componentinstanceVO.setComponentid("WACRMACTION");

        // 5.创建一个自定义的Actions对象actions进行赋值，
        // 首先创建自定义的Actions
        Actions actions = new Actions();
        List<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        // 接着创建Action对象然后赋值给自定义的Actions
        action.setActiontype(ActionTypes.WA_ACTION_ADD_SUBMIT_DETAIL);

        // 6.创建一个ReqParamsVO对象paramsVO
        ReqParamsVO paramsVO = new ReqParamsVO();
        List<ParamTagVO> actionparamlist = new ArrayList<ParamTagVO>();

        if (detailRowItemVO != null) {
            String detailData = waDetailRowItemManger.wafGetJsonsString(
                    detailRowItemVO, "actionadddetail");
            actionparamlist.add(new ParamTagVO("actionadddetail", detailData));// 模板的json
        }

        // 7. 此处为paramsVO赋值，得到actionparamlist，把actionparamlist赋值给paramslist
        paramsVO.setParamlist(actionparamlist);

        // 8.此处为action赋值，把第6步的参数反思赋值给Action和Actions
        action.setParamstags(paramsVO);
        actionList.add(action);
        actions.setActions(actionList);
        componentinstanceVO.setActions(actions);
        componentinstancelist.add(componentinstanceVO);
        componentinstancesVO.setWaci(componentinstancelist);
        return componentinstancesVO;
    }

    // 获取附件内容的请求
    private WAComponentInstancesVO createActionAttachmentRequestVO(String fileid) {
        // 1.创建一个VO的对象
        WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
        // 2.创建一个List<ComponentinstancelistVO>对象，对第一步对象进行赋值
        List<WAComponentInstanceVO> componentinstancelist = new ArrayList<WAComponentInstanceVO>();
        // 3.创建一个ComponentInstanceVO对象componentinstanceVO
        WAComponentInstanceVO componentinstanceVO = new WAComponentInstanceVO();
        // 4.对第3步的创建的ComponentInstanceVO对象进行componentid赋值
        componentinstanceVO.setComponentid("WA00026");
        // 5.创建一个自定义的Actions对象actions进行赋值，
        // 首先创建自定义的Actions
        Actions actions = new Actions();
        // Download request for one attachment through the WA00026 component, naming the file id;
        // usrid and groupid are sent empty.
        List<Action> actionlist = new ArrayList<Action>();
        Action action = new Action();
        // 接着创建Action对象然后赋值给自定义的Actions
        action.setActiontype(ActionTypes.GETATTACHMENT);
        // 6.创建一个ReqParamsVO对象paramsVO
        ReqParamsVO paramsVO = new ReqParamsVO();
        List<ParamTagVO> actionparamlist = new ArrayList<ParamTagVO>();
        actionparamlist.add(new ParamTagVO("startposition", "9800"));
        actionparamlist.add(new ParamTagVO("fileid", fileid));
        actionparamlist.add(new ParamTagVO("downflag", "1"));
        actionparamlist.add(new ParamTagVO("usrid", ""));
        actionparamlist.add(new ParamTagVO("groupid", ""));

        // 7. 此处为paramsVO赋值，得到actionparamlist，把actionparamlist赋值给paramslist
        paramsVO.setParamlist(actionparamlist);

        // 8.此处为action赋值，把第6步的参数反思赋值给Action和Actions
        action.setParamstags(paramsVO);
        actionlist.add(action);
        actions.setActions(actionlist);
        componentinstanceVO.setActions(actions);
        componentinstancelist.add(componentinstanceVO);
        componentinstancesVO.setWaci(componentinstancelist);
        return componentinstancesVO;
    }

    /**
     * Same shape as the add submit, with the form under actioneditdetail and the actionid, which
     * is empty until the first save succeeds.
     */
    private WAComponentInstancesVO createEditSubmitActionRequestVO() {
        // 1.创建一个VO的对象componentinstancesVO
        WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();

        // 2.创建一个List<ComponentInstanceVO>对象，对第一步对象进行赋值
        List<WAComponentInstanceVO> componentinstancelist = new ArrayList<WAComponentInstanceVO>();

        // 3.创建一个ComponentInstanceVO对象componentinstanceVO
        WAComponentInstanceVO componentinstanceVO = new WAComponentInstanceVO();

        // 4.对第3步的创建的ComponentInstanceVO对象进行componentid赋值
        componentinstanceVO.setComponentid("WACRMACTION");

        // 5.创建一个自定义的Actions对象actions进行赋值，
        // 首先创建自定义的Actions
        Actions actions = new Actions();
        List<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        // 接着创建Action对象然后赋值给自定义的Actions
        action.setActiontype(ActionTypes.WA_ACTION_EDIT_SUBMIT_DETAIL);

        // 6.创建一个ReqParamsVO对象paramsVO
        ReqParamsVO paramsVO = new ReqParamsVO();
        List<ParamTagVO> actionparamlist = new ArrayList<ParamTagVO>();

        if (detailRowItemVO != null) {
            String detailData = waDetailRowItemManger.wafGetJsonsString(
                    detailRowItemVO, "actioneditdetail");
            actionparamlist.add(new ParamTagVO("actioneditdetail", detailData));// 模板的json
        }
        actionparamlist.add(new ParamTagVO("actionid", waiActionID)); // 创建成功后返回的数据

        // 7. 此处为paramsVO赋值，得到actionparamlist，把actionparamlist赋值给paramslist
        paramsVO.setParamlist(actionparamlist);

        // 8.此处为action赋值，把第6步的参数反思赋值给Action和Actions
        action.setParamstags(paramsVO);
        actionList.add(action);
        actions.setActions(actionList);
        componentinstanceVO.setActions(actions);
        componentinstancelist.add(componentinstanceVO);
        componentinstancesVO.setWaci(componentinstancelist);
        return componentinstancesVO;
    }

    private WAComponentInstancesVO createGetActionRequestVO() {
        // 1.创建一个VO的对象
        WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
        // 2.创建一个List<ComponentinstancelistVO>对象，对第一步对象进行赋值
        List<WAComponentInstanceVO> componentinstancelist = new ArrayList<WAComponentInstanceVO>();
        // 3.创建一个ComponentInstanceVO对象componentinstanceVO
        WAComponentInstanceVO componentinstanceVO = new WAComponentInstanceVO();
        // 4.对第3步的创建的ComponentInstanceVO对象进行componentid赋值
        componentinstanceVO.setComponentid("WACRMACTION");
        // 5.创建一个自定义的Actions对象actions进行赋值，
        // 首先创建自定义的Actions
        Actions actions = new Actions();
        // The action type is the first match in this order: customer-related request_vo,
        // AddDefineRelatedObject, sale-chance marker, clue marker, contact marker, contact-related
        // request_vo, else the plain add detail. With request_vo null and fromclue equal to
        // WA_CLUE_ADD_ACTION, the type is fromclue.
        List<Action> actionlist = new ArrayList<Action>();
        Action action = new Action();
        // 接着创建Action对象然后赋值给自定义的Actions
        //1,客户详细页面创建活动
        if (request_vo != null && request_vo.equalsIgnoreCase(ActionTypes.ADDCUSTOMERRELATEDACTIONDETAIL)) {
            action.setActiontype(request_vo);
            //2,关联业务对象-对象详细页添加
        } else if (request_vo != null && request_vo.equalsIgnoreCase("AddDefineRelatedObject")) {
            action.setActiontype(request_vo);
            //3,商机详细页面活动添加
        } else if (fromsalechance != null && fromsalechance.equalsIgnoreCase(ActionTypes.SALECHANCE_ADD_ACTION)) {
            action.setActiontype(fromsalechance);
            //4,线索详细页面添加活动
        } else if (fromclue != null && fromclue.equalsIgnoreCase(ActionTypes.WA_CLUE_ADD_ACTION)) {
            action.setActiontype(fromclue);
            //5,联系人详细页面添加活动
        } else if (fromContact != null && fromContact.equalsIgnoreCase(ActionTypes.WA_CONTACT_ADD_ACTION)) {
            action.setActiontype(fromContact);
        } else if (request_vo != null && request_vo.equals("addContactRelatedActionDetail")) {
            action.setActiontype(request_vo);
        } else {
            action.setActiontype(ActionTypes.WA_ACTION_ADD_DETAIL);
        }

        // 6.创建一个ReqParamsVO对象paramsVO
        ReqParamsVO paramsVO = new ReqParamsVO();
        List<ParamTagVO> actionparamlist = new ArrayList<ParamTagVO>();
        // Parameters follow a separate chain. The sale-chance, clue and contact cases send the
        // intent's relatedid and name; in the fallback, only the customer and defined-object cases
        // add ids.
        if (fromsalechance != null && fromsalechance.equalsIgnoreCase(ActionTypes.SALECHANCE_ADD_ACTION)) {
            actionparamlist.add(new ParamTagVO("id",getIntent().getStringExtra("relatedid")));
            actionparamlist.add(new ParamTagVO("name",getIntent().getStringExtra("name")));
        } else if (fromclue != null && fromclue.equalsIgnoreCase(ActionTypes.WA_CLUE_ADD_ACTION)) {
            actionparamlist.add(new ParamTagVO("id",getIntent().getStringExtra("relatedid")));
            actionparamlist.add(new ParamTagVO("name",getIntent().getStringExtra("name")));
        } else if (fromContact != null && fromContact.equals("addContactRelatedActionDetail")){
            actionparamlist.add(new ParamTagVO("id",getIntent().getStringExtra("relatedid")));
            actionparamlist.add(new ParamTagVO("name",getIntent().getStringExtra("name")));

        }else{
            //用来编辑请求地址参数
            if (request_vo != null && request_vo.equals(ActionTypes.ADDCUSTOMERRELATEDACTIONDETAIL)) {
                actionparamlist.add(new ParamTagVO("id", customer_id));
                actionparamlist.add(new ParamTagVO("name", customer_name));
            } else if (request_vo != null && request_vo.equals("AddDefineRelatedObject")) {//对象详情页面创建活动-所需参数
                actionparamlist.add(new ParamTagVO("classid", "Activity"));
                actionparamlist.add(new ParamTagVO("relatedclassid", reltypeString));
                actionparamlist.add(new ParamTagVO("id", relobjString));
            }
        }

        // typeid is sent only in template mode and only when it is not blank.
        if (type_id != null) {
            if (isTemplateFlag) {
                if (type_id.trim().length() > 0) {
                    actionparamlist.add(new ParamTagVO("typeid", type_id));// 模板的id
                }
            }
        }

        // Related-object pairs are sent only when both values are non-null. With no intent extras
        // they are empty strings and are still sent.
        if (relobjString != null && reltypeString != null) {
            actionparamlist.add(new ParamTagVO("rel_obj_type", reltypeString));//新增活动添加关联对象
            actionparamlist.add(new ParamTagVO("rel_obj_id", relobjString));
        }
        if (reltypename != null && relobjname != null) {
            actionparamlist.add(new ParamTagVO("rel_obj_typename", reltypename));//新增活动添加关联对象
            actionparamlist.add(new ParamTagVO("rel_obj_name", relobjname));
        }
        // 7. 此处为paramsVO赋值，得到actionparamlist，把actionparamlist赋值给paramslist
        paramsVO.setParamlist(actionparamlist);

        // 8.此处为action赋值，把第6步的参数反思赋值给Action和Actions
        action.setParamstags(paramsVO);
        actionlist.add(action);
        actions.setActions(actionlist);
        componentinstanceVO.setActions(actions);
        componentinstancelist.add(componentinstanceVO);
        componentinstancesVO.setWaci(componentinstancelist);
        return componentinstancesVO;
    }

    /**
     * Delete request naming the attachment id and its position: 0 to 2 for pictures, 3 for the
     * voice note.
     */
    private WAComponentInstancesVO createDelAttachmentRequestVO(String filedpos, String attachId) {
        // 1.创建一个VO的对象
        WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
        // 2.创建一个List<ComponentinstancelistVO>对象，对第一步对象进行赋值
        List<WAComponentInstanceVO> componentinstancelist = new ArrayList<WAComponentInstanceVO>();
        // 3.创建一个ComponentInstanceVO对象componentinstanceVO
        WAComponentInstanceVO componentinstanceVO = new WAComponentInstanceVO();
        // 4.对第3步的创建的ComponentInstanceVO对象进行componentid赋值
        componentinstanceVO.setComponentid("WACRMACTION");
        // 5.创建一个自定义的Actions对象actions进行赋值，
        // 首先创建自定义的Actions
        Actions actions = new Actions();
        List<Action> actionlist = new ArrayList<Action>();
        Action action = new Action();
        // 接着创建Action对象然后赋值给自定义的Actions
        action.setActiontype(ActionTypes.WA_ACTION_DELETE_ATTACHMENT);
        // 6.创建一个ReqParamsVO对象paramsVO
        ReqParamsVO paramsVO = new ReqParamsVO();
        List<ParamTagVO> actionparamlist = new ArrayList<ParamTagVO>();
        actionparamlist.add(new ParamTagVO("attachid", attachId));
        actionparamlist.add(new ParamTagVO("filepos", filedpos));

        // 7. 此处为paramsVO赋值，得到actionparamlist，把actionparamlist赋值给paramslist
        paramsVO.setParamlist(actionparamlist);
        // 8.此处为action赋值，把第6步的参数反思赋值给Action和Actions
        action.setParamstags(paramsVO);
        actionlist.add(action);
        actions.setActions(actionlist);
        componentinstanceVO.setActions(actions);
        componentinstancelist.add(componentinstanceVO);
        componentinstancesVO.setWaci(componentinstancelist);
        return componentinstancesVO;
    }

    private WAComponentInstancesVO createAddAudioRequestVO(String actionId,
                                                           String fileSize, String fileName, String fileType, String content,
                                                           String filepos) {
        // 1.创建一个VO的对象
        WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
        // 2.创建一个List<ComponentinstancelistVO>对象，对第一步对象进行赋值
        List<WAComponentInstanceVO> componentinstancelist = new ArrayList<WAComponentInstanceVO>();
        // 3.创建一个ComponentInstanceVO对象componentinstanceVO
        WAComponentInstanceVO componentinstanceVO = new WAComponentInstanceVO();
        // 4.对第3步的创建的ComponentInstanceVO对象进行componentid赋值
        componentinstanceVO.setComponentid("WACRMACTION");
        // 5.创建一个自定义的Actions对象actions进行赋值，
        // 首先创建自定义的Actions
        Actions actions = new Actions();
        // Upload request for the voice note, carrying the action id, type, position and Base64
        // content as parameters.
        List<Action> actionlist = new ArrayList<Action>();
        Action action = new Action();
        // 接着创建Action对象然后赋值给自定义的Actions
        action.setActiontype(ActionTypes.WA_ACTION_UPLOAD_ATTACHMENT);
        // 6.创建一个ReqParamsVO对象paramsVO
        ReqParamsVO paramsVO = new ReqParamsVO();
        List<ParamTagVO> actionparamlist = new ArrayList<ParamTagVO>();
        actionparamlist.add(new ParamTagVO("actionid", actionId));
        actionparamlist.add(new ParamTagVO("filetype", fileType));
        actionparamlist.add(new ParamTagVO("filepos", filepos));
        actionparamlist.add(new ParamTagVO("content", content));
        // 7. 此处为paramsVO赋值，得到actionparamlist，把actionparamlist赋值给paramslist
        paramsVO.setParamlist(actionparamlist);
        // 8.此处为action赋值，把第6步的参数反思赋值给Action和Actions
        action.setParamstags(paramsVO);
        actionlist.add(action);
        actions.setActions(actionlist);
        componentinstanceVO.setActions(actions);
        componentinstancelist.add(componentinstanceVO);
        componentinstancesVO.setWaci(componentinstancelist);
        return componentinstancesVO;
    }

    private WAComponentInstancesVO createAddImageRequestVO(String imgmark,
                                                           String actionId, String fileSize, String fileName,
                                                           String fileType, String content, String filepos) {
        // 1.创建一个VO的对象
        WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
        // 2.创建一个List<ComponentinstancelistVO>对象，对第一步对象进行赋值
        List<WAComponentInstanceVO> componentinstancelist = new ArrayList<WAComponentInstanceVO>();
        // 3.创建一个ComponentInstanceVO对象componentinstanceVO
        WAComponentInstanceVO componentinstanceVO = new WAComponentInstanceVO();
        // 4.对第3步的创建的ComponentInstanceVO对象进行componentid赋值
        componentinstanceVO.setComponentid("WACRMACTION");
        // 5.创建一个自定义的Actions对象actions进行赋值，
        // 首先创建自定义的Actions
        Actions actions = new Actions();
        // Upload request for a picture: source mark, action id, size in KB, type, slot and Base64
        // content.
        List<Action> actionlist = new ArrayList<Action>();
        Action action = new Action();
        // 接着创建Action对象然后赋值给自定义的Actions
        action.setActiontype(ActionTypes.WA_ACTION_UPLOAD_ATTACHMENT);

        // 6.创建一个ReqParamsVO对象paramsVO
        ReqParamsVO paramsVO = new ReqParamsVO();
        List<ParamTagVO> actionparamlist = new ArrayList<ParamTagVO>();
        actionparamlist.add(new ParamTagVO("imgmark", imgmark));
        actionparamlist.add(new ParamTagVO("actionid", actionId));
        actionparamlist.add(new ParamTagVO("filesize", fileSize));
        actionparamlist.add(new ParamTagVO("filetype", fileType));
        actionparamlist.add(new ParamTagVO("filepos", filepos));
        actionparamlist.add(new ParamTagVO("content", content));
        // 7. 此处为paramsVO赋值，得到actionparamlist，把actionparamlist赋值给paramslist
        paramsVO.setParamlist(actionparamlist);
        // 8.此处为action赋值，把第6步的参数反思赋值给Action和Actions
        action.setParamstags(paramsVO);
        actionlist.add(action);
        actions.setActions(actionlist);
        componentinstanceVO.setActions(actions);
        componentinstancelist.add(componentinstanceVO);
        componentinstancesVO.setWaci(componentinstancelist);
        return componentinstancesVO;
    }

    // 进入附件列表(参照字段用)
    @Override
    public void gotoAttachmentList(ReferenceSelVO referenceSelVO) {
        // Opens the attachment list with request code 24 and from 24. intentType is 11 when the
        // field has no value yet and 12 when it does. The refer VO travels as a Parcelable under
        // ReferenceSelVO, the same key that the result-code-1 branch of onActivityResult reads
        // back.
        Intent intent = new Intent();
        intent.setClass(this, WAReferAttachmentListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 24);
        if (TextUtils.isEmpty(referenceSelVO.waiFiledValue)) {
            bundle.putInt("intentType", 11);
        } else {
            bundle.putInt("intentType", 12);
        }
        bundle.putParcelable("ReferenceSelVO", referenceSelVO);
        intent.putExtras(bundle);
        startActivityForResult(intent, 24);
    }
}
