package wa.android.clue.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.utils.CommonMethodHandler;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.crm.CRMType;
import nc.vo.wa.component.crm.TypeList;
import nc.vo.wa.component.lead.GroupVO;
import nc.vo.wa.component.lead.LeadInfo;
import nc.vo.wa.component.lead.LeadList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.VCardScan.VCardScanActivity;
import wa.android.clue.cluecreate.ClueCreateActivity;
import wa.android.clue.clueedit.ClueEditActivity;
import wa.android.common.activity.ListFilterActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.dynamicobject.objectutil.WAObjectUtil;
import wa.android.common.ui.item.crm.CommonExpandableListItem;
import wa.android.common.ui.item.crm.CommonListAdapter;
import wa.android.common.utils.WALogUtil;
import wa.android.common.utils.WASystemUtils;
import wa.android.common.view.WAEXLoadListView;
import wa.android.common.view.WAEditText;
import wa.android.common.view.poupmenu.WAMenuItem;
import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.constants.Servers;
import wa.android.contact.activity.ContactMainActivity;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.schedule.ScheduleActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * Acts as its own click listener for the search cancel button and the bottom image buttons, and
 * onClick tells them apart by view id.
 */
public class ClueMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Suffix of the preference key that stores the chosen show-type name; the key is group id +
     * user id + this suffix, so each user in each group keeps a separate choice.
     */
    private static final String CLUE_SHOWTYPE = "clueshowtype";
    /**
     * Created only when the view permission passes in onCreate, and it reads cstgroup and cstchild
     * directly, so every change to those lists must be followed by notifyDataSetChanged.
     */
    CommonListAdapter adapter;
    private MenuItem item;
    private MenuItem item2;
    ImageView calenderImageView, mainBoardImageView, settingsImageView;
    WAEditText searchEditText;
    Button searchCancelButton;
    ExpandableListView clueListView;
    Context context;
    private TextView objectdetail_top_view;
    /**
     * Group names shown as headers, kept parallel to cstchild: index i here names the leads in
     * cstchild.get(i), and every add or remove touches both lists at the same index.
     */
    private List<String> cstgroup = new ArrayList<String>();
    /**
     * Lead rows per group, parallel to cstgroup; the long-click position mapping, calcListCount
     * and deleteClueById all walk this list by index.
     */
    private List<List<CommonExpandableListItem>> cstchild = new ArrayList<List<CommonExpandableListItem>>();
    private ListView searchListView;
    private ArrayAdapter<String> searchListAdapter;
    /**
     * Read from the intent extra of the same name; when true it shows the home menu item and a
     * custom action bar title, hides the show-type button and keeps the status parameter out of
     * requests.
     */
    private boolean referFlag;
    /**
     * True while the search history list is on screen; the back key then runs resetSearch instead
     * of its default handling.
     */
    private boolean isSearching = false;
    /**
     * User name followed by group code; it starts every search history preference key so each
     * account keeps its own history.
     */
    private String identification_pref;
    private ProgressDialog loginProgressDialog;
    /**
     * When true, the next response clears both lists before adding rows and calcListCount returns
     * 1; both the success and the failure callback set it back to false.
     */
    private boolean isRefresh = false;
    /**
     * Action type of the list request, set to GETLEADLIST in onCreate; a "request_vo" intent extra
     * overrides it when the request is built.
     */
    private String request_vo;
    /**
     * Starts true, so only the first request built in onCreate carries the extra search condition
     * action; onCreate sets it false right after that first getClueList call.
     */
    private boolean needSearchCondition = true;
    /**
     * Text sent as the "condition" parameter; an empty string sends an empty condition, and
     * resetSearch writes this value back into the search box.
     */
    private String searchStr = "";
    /**
     * Taken from the "id" or "actionid" extra; when non-empty it is sent as a request parameter
     * and hides the menu list item.
     */
    private String actionid = "";
    /**
     * Page size sent as "count": 25 by default, set to 50 in flags 0 mode by initialViews.
     */
    private int SearchCount = 25;
    /**
     * Set from the "crmobjecttypetemplate" ability; when true every list request also asks for the
     * lead type list, and the create menu shows a type picker.
     */
    private boolean isTemplateFlag = false;
    /**
     * Filled from the getObjectTypeList response; showSubMenu relies on positions in the picker
     * matching indices in its item list.
     */
    protected TypeList listTypeData;
    /**
     * Only read from extras when "id" is absent; when non-empty it is sent as a request parameter
     * and hides the menu list item.
     */
    private String contactid = "";
    private Button btnShowType;
    /**
     * Set from the "v125official" server ability; it controls whether the show-type button can
     * appear and whether the status parameter is sent.
     */
    private boolean btnShowTypeAbility = false;
    /**
     * Status value sent to the server, looked up in map from the chosen display name; empty or
     * null means no status parameter.
     */
    private String showType;
    private HashMap<String, String> map;
    private PopupMenu popupMenu;
    /**
     * Set in onCreate from the "advancedfilter" server ability; when true the filter row is shown
     * and the show-type button stays hidden.
     */
    public boolean advancedfilter = false;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.clue));

        // With a true "referFlag" extra, a custom view carrying the "title" extra is placed in the
        // action bar under the plain clue title.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("referFlag")) {
            String title = getIntent().getExtras().getString("title");
            View view = LayoutInflater.from(this).inflate(R.layout.layout_checkrecord_actionbar_crm, null);
            TextView textDate = (TextView) view.findViewById(R.id.text_date);
            textDate.setText(title);
            actionBar.showCustomView(view);
        }
        actionBar.showUpButton(true);
    }

    /**
     * The finally block runs on both paths after super.onCreateOptionsMenu has been evaluated, so
     * item visibility is set whether or not the inflate threw.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            this.getMenuInflater().inflate(R.menu.actionbar_menu, menu);
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            return super.onCreateOptionsMenu(menu);
        } finally {

            // The menu list entry is hidden when the screen is opened for a specific contact or
            // action, and shown only for the unscoped list.
            this.item = menu.findItem(R.id.action_menulist);
            if (contactid != null && !contactid.equals("")) {
                item.setVisible(false);
            } else if (actionid != null && !actionid.equals("")) {
                item.setVisible(false);
            } else {
                item.setVisible(true);
            }

            // The home entry gets its icon here and is visible only in referFlag mode.
            item2 = menu.findItem(R.id.action_menulist2);
            item2.setIcon(R.drawable.action_icon_home);
            if (referFlag) {
                item2.setVisible(true);
            } else {
                item2.setVisible(false);
            }
            // The fields are cleared again before returning, so they hold menu items only while
            // this method runs.
            if (item != null) {
                item = null;
            }
            if (item2 != null) {
                item2 = null;
            }
        }
    }

    /**
     * Dispatches on the item's order value rather than its id: 100 goes to the main screen and
     * finishes, 200 starts lead creation, 0 finishes; every item returns true.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();
        if (item.getOrder() == 100) {
            ((App) getApplication())
                    .loadAppointAcivity(this, App.LoadAppointActivityListener.ActivityType.MAIN);
            finish();
        } else if (item.getOrder() == 200) {
            // As in every permission check in this class, the WAPermission instance is fetched
            // before the static isPermissible call.
            WAPermission.get(context, null);
            // Creating a lead needs CB0101_10.
            if (WAPermission.isPermissible("CB0101_10")) {
                if (isTemplateFlag) {
                    // If the type list has not arrived yet or is empty, a no-type dialog is shown
                    // instead of the picker.
                    if (listTypeData != null && listTypeData.getItems().size() != 0) {
                        showSubMenu(context, item);
                    } else {
                        showMsgDialog(getResources().getString(R.string.no_type), false);
                    }
                } else {
                    // Without type templates, creation starts with startActivity, not
                    // startActivityForResult, so coming back does not trigger the onActivityResult
                    // reload.
                    intent.setClass(this, ClueCreateActivity.class);
                    startActivity(intent);
                }

            } else {
                toastMsg(getResources().getString(R.string.no_permission));
            }
        } else if (item.getOrder() == 0) {
            this.finish();
        }
        return true;

    }

    /**
     * Builds one menu entry per item of listTypeData, in order, plus a card-scan entry at the end,
     * then shows the menu under objectdetail_top_view.
     */
    private void showSubMenu(final Context context, MenuItem item) {
        try {
            // Rebuilt on every call; the click listener below reads this field to get the title at
            // the chosen position.
            firstListMenu = new ArrayList<WAMenuItem>();
            if (listTypeData.getItems() != null) {
                for (int i = 0; i < listTypeData.getItems().size(); i++) {
                    CRMType type = listTypeData.getItems().get(i);
                    // The icon resource id is looked up for each type, but only printed; the menu
                    // entries are built from the type name alone.
                    String str = WAObjectUtil.getDyIconName(type.getImage(), true);
                    int imageId = WASystemUtils.getResIdFromName(context, str);
                    System.err.println("imageId==" + imageId + "---" + i);
                    System.err.println("name==" + type.getName() + "---" + i);
                    firstListMenu.add(new WAMenuItem(type.getName(), false, false));
                }
            }
            // Appended after all types, so positions 0..n-1 still match listTypeData indices and
            // the scan entry sits at position n.
            firstListMenu.add(new WAMenuItem("名片扫描", false, false));
            final WAPoupWindowMenu subMenu = new WAPoupWindowMenu(this, firstListMenu, false, false);

            subMenu.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {

                @Override
                public void clickMenuItemSelected(int position) {
                    // The scan entry is recognised by its title; any other position is used as an
                    // index into listTypeData.
                    if ("名片扫描".equalsIgnoreCase(firstListMenu.get(position).getMenuTitle())) {
                        // Camera permission is requested at run time through RxPermissions before
                        // the scan screen opens; a denial only shows a toast.
                        new RxPermissions(ClueMainActivity.this).request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    Intent intentWithExtra = new Intent(context, VCardScanActivity.class);
                                    intentWithExtra.putExtra("source", "lead");
                                    // Request code 39 is shared with typed creation, so a result
                                    // from either screen reloads the list in onActivityResult.
                                    startActivityForResult(intentWithExtra, 39);
                                } else {
                                    Toast.makeText(ClueMainActivity.this, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        CRMType type = listTypeData.getItems().get(position);
                        Intent intent = new Intent();
                        intent.setClass(ClueMainActivity.this, ClueCreateActivity.class);
                        // The chosen type id travels as the "typeid" extra to the create screen.
                        intent.putExtra("typeid", type.getTypeid());
                        startActivityForResult(intent, 39);
                    }
                }

                @Override
                public void clickMenuItemNext(int amount) {

                }

                @Override
                public void clickMenuItemPre() {

                }
            });

            subMenu.showAsDropDown(objectdetail_top_view, 0, 0);
        } catch (Exception e) {
            // Any exception while building or showing the menu is only printed, and no menu
            // appears.
            e.printStackTrace();
        }
    }

    ArrayList<WAMenuItem> firstListMenu;

    /**
     * The order matters: isTemplateFlag, referFlag, actionid/contactid and advancedfilter are all
     * set before initialViews, which reads referFlag and advancedfilter when it sets up the filter
     * row and the show-type button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue_main_crm);
        context = this;

        WAPermission instance = WAPermission.get(this, null);
        isTemplateFlag = instance.isHaveFlagAbility("crmobjecttypetemplate");

        // Prefix for the search history keys; see addSearchHistory.
        identification_pref = readPreference("USER_NAME") + readPreference("GROUP_CODE");
        referFlag = getIntent().getBooleanExtra("referFlag", false);
        // The "actionid" and "contactid" extras are read only when there is no "id" extra, so with
        // "id" present contactid stays "".
        actionid = getIntent().getStringExtra("id");
        if (actionid == null && getIntent().getExtras() != null) {
            actionid = getIntent().getExtras().getString("actionid");
            contactid = getIntent().getExtras().getString("contactid");
        }
        // The filter ability is read only when a server object exists; otherwise advancedfilter
        // stays false.
        if (App.context().getServer() != null) {
            advancedfilter = App.context().getServer().hasAbility("advancedfilter");
        }
        initialViews();
        WAPermission.get(this, null);
        // Without the view permission CB0101_04 no progress dialog or adapter is created and no
        // request is sent; only the toast appears.
        if (WAPermission.isPermissible("CB0101_04")) {
            // The progress dialog cannot be cancelled, so it stays up until a request callback
            // dismisses it.
            loginProgressDialog = new ProgressDialog(this);
            loginProgressDialog.setMessage(getString(R.string.progressDlgMsg));
            loginProgressDialog.setIndeterminate(true);
            loginProgressDialog.setCancelable(false);
            loginProgressDialog.show();
            // The adapter receives the detail screen class and the intent flags, and shares
            // cstgroup and cstchild by reference.
            adapter = new CommonListAdapter(this, ClueDetailActivity.class, getIntent().getFlags());
            adapter.setInflater(getLayoutInflater());
            adapter.setGroupList(cstgroup);
            adapter.setChildList(cstchild);
            clueListView.setAdapter(adapter);
            request_vo = ActionTypes.GETLEADLIST;
            // The request object is built synchronously inside getClueList, so it includes the
            // search condition action before the next line turns needSearchCondition off.
            getClueList();
            needSearchCondition = false;
        } else {
            toastMsg(getResources().getString(R.string.no_permission));
        }
    }



    /**
     * Does nothing beyond super; the list is reloaded through onActivityResult, not on every
     * resume.
     */
    protected void onResume() {
        super.onResume();

    }

    /**
     * Sends one list request; the callback handles up to three result kinds: the lead list and
     * search hint under component WA00022, and the type list under WACRMOBJECT.
     */
    private void getClueList() {
        // Local copy used only for the log line.
        String request_vo = this.request_vo;
        WALogUtil.log('d', ClueMainActivity.class, "start " + request_vo);
        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
                createClueListVOWtihRequestOfMainActivityAppend() , new WABaseActivity.OnVORequestedListener() {
                    @Override
                    public void onVORequested(VOHttpResponse response) {
                        String request_vo = ClueMainActivity.this.request_vo;
                        WALogUtil.log('d', ClueMainActivity.class, request_vo + " responsed");
                        WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
                        // The dialog and pull-refresh state are cleared before parsing, so the UI
                        // is released even when the response body is null.
                        loginProgressDialog.dismiss();
                        ((WAEXLoadListView) clueListView).onRefreshComplete();
                        // A null body is only logged, then execution continues to resetSearch and
                        // the panel switching below, which show whatever the lists already hold.
                        if (componentinstancesVO == null) {
                            WALogUtil.log('e', ClueMainActivity.class, "componentinstancesVO in resResultVO is null ! ");
                        } else {
                            for (WAComponentInstanceVO waComponentInstance : componentinstancesVO.getWaci()) {
                                if (waComponentInstance != null
                                        && "WA00022".equalsIgnoreCase(waComponentInstance.getComponentid())) {
                                    for (Action action : waComponentInstance.getActions().getActions()) {
                                        if (action != null
                                                && ActionTypes.GETLEADLIST.equalsIgnoreCase(action.getActiontype())) {
                                            ResResultVO resResultVO = action.getResresulttags();
                                            if (resResultVO == null) {
                                                WALogUtil.log('e', ClueMainActivity.class, "resResultVO is null ! ");
                                                continue;
                                            }
                                            // Flag 0 means success; any other flag leaves the
                                            // server's description in message, and it is shown as
                                            // a toast after the switch if it is not blank.
                                            int flag = resResultVO.getFlag();
                                            String message = resResultVO.getDesc();
                                            switch (flag) {
                                                case 0:
                                                    for (ServiceCodeRes serviceCodeRes : resResultVO.getServcieCodesRes()
                                                            .getScres()) {
                                                        ResDataVO resdVo = serviceCodeRes.getResdata();
                                                        // number of leads received in this response
                                                        int i = 0;

                                                        // On a refresh the old rows are removed here, when
                                                        // data arrives, rather than when the request starts,
                                                        // so the previous list stays visible while loading.
                                                        if (isRefresh) {
                                                            cstchild.clear();
                                                            cstgroup.clear();
                                                            adapter.notifyDataSetChanged();
                                                        }

                                                        for (Object object : resdVo.getList()) {
                                                            // Only LeadList entries are read; other objects in
                                                            // the result list are skipped.
                                                            if (object != null && object instanceof LeadList) {
                                                                List<GroupVO> groupList = ((LeadList) object).getGrouplist();
                                                                if (groupList != null) {
                                                                    for (Object object2 : groupList) {
                                                                        if (object2 != null
                                                                                && object2 instanceof GroupVO) {
                                                                            GroupVO groupVo = (GroupVO) object2;
                                                                            // message is reused to hold the group name for
                                                                            // logging; on this success path it is not toasted,
                                                                            // because the toast below requires a non-zero flag.
                                                                            message = groupVo.getGroupname();

                                                                            WALogUtil.log('d', ClueMainActivity.class,
                                                                                    "desc " + message);
                                                                            List<CommonExpandableListItem> tempChildList;
                                                                            boolean isNewList;
                                                                            // a page may continue the last group of the previous page
                                                                            if (i == 0
                                                                                    && cstgroup.size() > 0
                                                                                    && (cstgroup.get(cstgroup.size() - 1))
                                                                                    .equals(groupVo.getGroupname())) {
                                                                                // Example: the previous page ended with group "A"
                                                                                // and the new page starts with "A"; the leads are
                                                                                // added to the existing last child list, so no
                                                                                // second "A" header appears.
                                                                                tempChildList = cstchild.get(cstchild
                                                                                        .size() - 1);
                                                                                isNewList = false;
                                                                            } else {
                                                                                // The group name is added at once, but its new child
                                                                                // list is added to cstchild only after it is filled,
                                                                                // so both lists end the step with the same length.
                                                                                cstgroup.add(groupVo
                                                                                        .getGroupname());
                                                                                tempChildList = new ArrayList<CommonExpandableListItem>();
                                                                                isNewList = true;
                                                                            }
                                                                            for (LeadInfo leadVo : groupVo
                                                                                    .getLeadlist()) {
                                                                                WALogUtil.log('d',
                                                                                        ClueMainActivity.class,
                                                                                        leadVo.getLeadid());
                                                                                WALogUtil.log('w',
                                                                                        ClueMainActivity.class,
                                                                                        leadVo.getLeadname());

                                                                                CommonExpandableListItem expandItem = new CommonExpandableListItem(
                                                                                        leadVo.getLeadname(), leadVo
                                                                                        .getleadtype(),
                                                                                        leadVo.getLeadid());

                                                                                expandItem.setUiViewVO(leadVo.getUiview());

                                                                                // i counts leads across every group of this service
                                                                                // code result, not groups; the paging decision below
                                                                                // uses it.
                                                                                i++;
                                                                                tempChildList.add(expandItem);
                                                                            }
                                                                            if (isNewList == true) {
                                                                                cstchild.add(tempChildList);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        // A page of fewer than 25 leads is treated as the
                                                        // last one; the threshold is the literal 25 even
                                                        // when SearchCount is 50.
                                                        if (i < 25) {
                                                            ((WAEXLoadListView) clueListView).setCanLoad(false);
                                                        } else {
                                                            // Paging is re-enabled only in the flags == 1 mode.
                                                            // In the flags == 0 mode a full-page response
                                                            // only triggers a tip.
                                                            if (getIntent().getFlags() == 1) {
                                                                ((WAEXLoadListView) clueListView).setCanLoad(true);
                                                            } else if (getIntent().getFlags() == 0) {
                                                                // In flags 0 mode (SearchCount 50), 30 leads pass
                                                                // the 25 check but do not equal 50, so no tip;
                                                                // exactly 50 shows the tip that more leads exist
                                                                // than are listed.
                                                                if (i == SearchCount) {
                                                                    toastMsg(getString(R.string.clueTotalOverFiftyTip));
                                                                }
                                                            }
                                                        }
                                                    }
                                                    adapter.notifyDataSetChanged();

                                                    break;

                                                case 1:
                                                    break;
                                                default:
                                                    break;
                                            }
                                            // A non-zero result flag with a non-blank description
                                            // becomes a toast; flag 0 never toasts here.
                                            if (flag != 0 && message != null && !"".equalsIgnoreCase(message.trim())) {
                                                toastMsg(message);
                                            }
                                        } else if (action != null
                                                && ActionTypes.GETLEADCONDITION.equalsIgnoreCase(action.getActiontype())) {
                                            ResResultVO resResultVO = action.getResresulttags();
                                            String message;
                                            if (resResultVO == null) {
                                                WALogUtil.log('e', ContactMainActivity.class, "resResultVO is null ! ");
                                                continue;
                                            }
                                            int flag = resResultVO.getFlag();
                                            message = resResultVO.getDesc();

                                            switch (flag) {
                                                case 0:
                                                    for (ServiceCodeRes serviceCodeRes : resResultVO.getServcieCodesRes()
                                                            .getScres()) {
                                                        ResDataVO resdVo = serviceCodeRes.getResdata();
                                                        for (Object object : resdVo.getList()) {
                                                            if (object != null && object instanceof SearchConditionVO) {
                                                                // The server's condition description becomes the
                                                                // search box hint.
                                                                searchEditText.setHint(((SearchConditionVO) object)
                                                                        .getConditiondesc());
                                                            }
                                                        }
                                                    }
                                                    break;

                                                case 1:
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                } else if (waComponentInstance != null
                                        && "WACRMOBJECT".equalsIgnoreCase(waComponentInstance.getComponentid())) {
                                    for (Action action : waComponentInstance.getActions().getActions()) {
                                        if (action != null
                                                && "getObjectTypeList".equalsIgnoreCase(action.getActiontype())) {
                                            ResResultVO resResultVO = action.getResresulttags();
                                            String message;
                                            if (resResultVO == null) {
                                                WALogUtil.log('e', ContactMainActivity.class, "resResultVO is null ! ");
                                                continue;
                                            }
                                            int flag = resResultVO.getFlag();
                                            message = resResultVO.getDesc();

                                            switch (flag) {
                                                case 0:
                                                    for (ServiceCodeRes serviceCodeRes : resResultVO.getServcieCodesRes()
                                                            .getScres()) {
                                                        ResDataVO resdVo = serviceCodeRes.getResdata();
                                                        for (Object object : resdVo.getList()) {
                                                            if (object != null && object instanceof TypeList) {
                                                                // If several TypeList objects arrive, the last one
                                                                // wins.
                                                                listTypeData = (TypeList) object;
                                                            }
                                                        }
                                                    }
                                                    break;

                                                case 1:
                                                    break;
                                                default:
                                                    break;
                                            }
                                            // A failed type list request is only logged, with no
                                            // message to the user.
                                            if (flag != 0 && message != null && !"".equalsIgnoreCase(message.trim())) {
                                                Log.v("RequestVO Result", message);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // resetSearch puts the last submitted searchStr back in the box, leaves
                        // history mode and sets the panels; the block below then fixes the panels
                        // again from the fresh list contents.
                        resetSearch();
                        adapter.notifyDataSetChanged();
                        // No groups means the empty panel is shown and the load style is switched
                        // off.
                        if (cstgroup.size() == 0) {
                            ((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.VISIBLE);
                            clueListView.setVisibility(View.GONE);

                            ((LinearLayout) findViewById(R.id.clueMain_content_panel)).setVisibility(View.VISIBLE);
                            ((WAEXLoadListView) clueListView).setSupportLoadStyle(false);
                        } else {
                            ((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.GONE);
                            clueListView.setVisibility(View.VISIBLE);
                            ((LinearLayout) findViewById(R.id.clueMain_content_panel)).setVisibility(View.VISIBLE);
                            // The load style is re-enabled only in flags 1 mode; flags 0 never
                            // pages.
                            if (getIntent().getFlags() == 1) {
                                ((WAEXLoadListView) clueListView).setSupportLoadStyle(true);
                            }

                            // Every group is expanded after each load; the long-click position
                            // mapping assumes this.
                            for (int i = 0; i < cstgroup.size(); i++) {
                                clueListView.expandGroup(i);
                            }
                        }
                        isRefresh = false;
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse response) {
                        WALogUtil.log('d', ClueMainActivity.class, "daf  fail responsed");
                        // On failure the empty panel is shown and the list hidden, but cstgroup
                        // and cstchild keep their rows; only visibility changes.
                        loginProgressDialog.dismiss();
                        ((WAEXLoadListView) clueListView).onRefreshComplete();
                        ((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.VISIBLE);
                        clueListView.setVisibility(View.GONE);

                        ((LinearLayout) findViewById(R.id.clueMain_content_panel)).setVisibility(View.VISIBLE);
                        ((WAEXLoadListView) clueListView).setSupportLoadStyle(false);
                        isRefresh = false;
                    }
                });
    }

    /**
     * Sets up the bottom buttons, filter row, search box, list listeners and mode-dependent
     * paging; it runs once from onCreate after the mode fields are set.
     */
    @SuppressLint("WrongViewCast")
    private void initialViews() {
        initBottom();


        btnFilter = (TextView) findViewById(R.id.btn_filter);
        rlFilter = (RelativeLayout) findViewById(R.id.rl_filter);
        // The filter row is shown only with the advanced filter ability, and search mode and
        // resetSearch switch it off and on again.
        rlFilter.setVisibility(advancedfilter ?  View.VISIBLE : View.GONE);
        rlFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClueMainActivity.this, ListFilterActivity.class);
                // The extra key is spelled "actionTpye" as given; result code 65 is handled in
                // onActivityResult, which reloads with the saved filter.
                intent.putExtra("actionTpye", ActionTypes.GETLEADLIST);
                startActivityForResult(intent, 65);
            }
        });


        objectdetail_top_view = (TextView) findViewById(R.id.objectdetail_top_view);


        searchEditText = (WAEditText) findViewById(R.id.clueMain_searchEditText);
        // Needs referFlag and advancedfilter already set, as they decide the show-type button's
        // visibility.
        settingShowTypeButton();
        searchEditText.getView(new WAEditText.OnRefreshUI() {

            @Override
            public void onRefreshmainUI(int flag) {
                // Cases 2 and 3 both start a new search with the typed text, and both ignore an
                // empty box; case 2 also hides the soft keyboard, case 3 also scrolls the list to
                // the top.
                switch (flag) {
                    // search box focused: show the history list
                    case 1:
                        // While this is true the back key runs resetSearch instead of its usual
                        // handling.
                        isSearching = true;
                        searchCancelButton.setVisibility(View.VISIBLE);
                        rlFilter.setVisibility(View.GONE);
                        searchListView.setVisibility(View.VISIBLE);
                        // The history list is reloaded from preferences each time the box is
                        // focused.
                        refreshSearchList();

                        clueListView.setVisibility(View.GONE);
                        ((WAEXLoadListView) clueListView).setSupportLoadStyle(false);

                        ((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.GONE);
                        ((LinearLayout) findViewById(R.id.clueMain_content_panel)).setVisibility(View.GONE);

                        ((LinearLayout) findViewById(R.id.bottom_btn1Layout)).setVisibility(View.GONE);
                        ((LinearLayout) findViewById(R.id.bottom_btn2Layout)).setVisibility(View.GONE);
                        ((LinearLayout) findViewById(R.id.bottom_btn3Layout)).setVisibility(View.GONE);

                        break;
                    case 2:
                        searchStr = searchEditText.getText().toString();
                        if (!"".equals(searchStr)) {
                            // The adapter is set again before loading the search results.
                            clueListView.setAdapter(adapter);
                            // Only non-empty text reaches the history.
                            addSearchHistory(searchStr);
                            cstchild.clear();
                            cstgroup.clear();
                            adapter.notifyDataSetChanged();
                            searchListView.setVisibility(View.GONE);
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                            loginProgressDialog.show();
                            getClueList();
                            // Cleared right away, since the results replace the history view.
                            isSearching = false;
                        }
                        break;

                    case 3:
                        searchStr = searchEditText.getText().toString();
                        if (!"".equals(searchStr)) {
                            addSearchHistory(searchStr);
                            searchListView.setVisibility(View.GONE);
                            cstchild.clear();
                            cstgroup.clear();
                            adapter.notifyDataSetChanged();
                            isSearching = false;
                            clueListView.setAdapter(adapter);
                            loginProgressDialog.show();
                            getClueList();
                            // Scrolls to the top once the search request is sent.
                            clueListView.setSelection(0);
                        }
                        break;

                }
            }
        });


        // Cast to WAEXLoadListView; every later cast of clueListView to that type depends on this
        // view really being one.
        clueListView = (WAEXLoadListView) findViewById(R.id.cst_exp_list);
        searchCancelButton = (Button) findViewById(R.id.clueMain_searchCancelBtn);
        searchListView = (ListView) findViewById(R.id.searchListView);

        // Long-pressing a lead opens an action dialog for edit, delete and, with the leadconvert
        // ability, convert; each action checks its own permission.
        clueListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int groupPos = 0;
                int childPos = 0;
                int begin = 0;

                // map the flat list position to a group and child index
                // This arithmetic assumes every group is expanded, which holds because all groups
                // are expanded after each load and group clicks are swallowed. It also assumes one
                // row before the first group header. Each group then takes one header row plus its
                // children. Example: with child counts 3 and 2, group 0 is at 1 with children at
                // 2..4, and group 1 is at 5 with children at 6..7. For position 6 the first group
                // is skipped (6 > 0+3+1), so begin becomes 4; then 6-4-2 gives child 0 of group 1.
                for (List<CommonExpandableListItem> child : cstchild) {
                    // Skips a whole group when position lies beyond that group's header and all
                    // its children.
                    if (position > begin + child.size() + 1) {
                        begin += child.size() + 1;
                        groupPos++;
                        continue;
                    }
                    childPos = position - begin;
                    // childPos 1 is the group header row itself (position 5 in the example above);
                    // returning false leaves that long press unhandled.
                    if (childPos == 1) {
                        return false;
                    }
                    // Removes the offset of the leading row and the header, turning childPos into
                    // a zero-based child index.
                    childPos -= 2;
                    break;
                }

                // The indices are captured now and used later by the dialog and the delete
                // callback.
                final int groupIndex = groupPos;
                final int itemIndex = childPos;
                final Intent intent = new Intent();
                // The server's leadconvert ability decides whether the convert entry appears.
                final boolean ablitityClueChange = App.context().getServer().hasAbility("leadconvert");

                final String items[];
                if (ablitityClueChange) {
                    items = new String[]{"编辑线索", "删除线索", "线索转化", "取消"};

                } else {
                    items = new String[]{"编辑线索", "删除线索", "取消"};
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(ClueMainActivity.this);
                builder.setTitle("选择操作");
                builder.setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // without the convert entry, "cancel" sits at index 2
                        if (!ablitityClueChange && which > 1) {
                            // "取消" at index 2 becomes 3 and falls through to default instead of
                            // the convert case.
                            which += 1;
                        }
                        switch (which) {
                            case 0:
                                WAPermission.get(context, null);
                                // Editing needs CB0101_01; the row's getData() value goes to the
                                // edit screen as "clueedit.id", and request code 40 reloads the
                                // list on return.
                                if (WAPermission.isPermissible("CB0101_01")) {
                                    intent.setClass(ClueMainActivity.this, ClueEditActivity.class);
                                    intent.putExtra("clueedit.id", cstchild.get(groupIndex).get(itemIndex).getData());
                                    startActivityForResult(intent, 40);
                                } else {
                                    toastMsg(getResources().getString(R.string.no_permission));
                                }
                                break;
                            case 1:
                                WAPermission.get(context, null);
                                // Deleting needs CB0101_12 and a confirmation; the negative button
                                // does nothing, and only the positive one calls deleteClueById.
                                if (WAPermission.isPermissible("CB0101_12")) {
                                    new AlertDialog.Builder(ClueMainActivity.this).setMessage("确认删除线索？").setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    deleteClueById(groupIndex, itemIndex);
                                                }
                                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                        }
                                    }).show();
                                } else {
                                    toastMsg(getResources().getString(R.string.no_permission));
                                }
                                break;
                            case 2:
                                WAPermission.get(context, null);
                                // Conversion needs CB0101_09 and sends the row's getData() value
                                // as "lead_id"; request code 40 reloads the list on return.
                                if (WAPermission.isPermissible("CB0101_09")) {
                                    intent.setClass(ClueMainActivity.this, ClueChangeActivity.class);
                                    intent.putExtra("lead_id", cstchild.get(groupIndex).get(itemIndex).getData());
                                    startActivityForResult(intent, 40);
                                } else {
                                    toastMsg(getResources().getString(R.string.no_permission));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });

                builder.show();
                return true;
            }

        });
        clueListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                // Opening a lead needs the same CB0101_04 permission as viewing the list.
                WAPermission.get(ClueMainActivity.this, null);
                if (WAPermission.isPermissible("CB0101_04")) {
                    Intent intent = new Intent();
                    intent.setClass(ClueMainActivity.this, ClueDetailActivity.class);
                    // "data" and "type" extras are added only when non-empty, while "id" and
                    // "name" are always sent.
                    if (cstchild.get(groupPosition).get(childPosition).getData() != null
                            && !cstchild.get(groupPosition).get(childPosition).getData().equals("")) {
                        intent.putExtra("data", cstchild.get(groupPosition).get(childPosition).getData());
                    }
                    intent.putExtra("id", cstchild.get(groupPosition).get(childPosition).getId());
                    intent.putExtra("name", cstchild.get(groupPosition).get(childPosition).getName());
                    if (cstchild.get(groupPosition).get(childPosition).getType() != null
                            && !cstchild.get(groupPosition).get(childPosition).getType().equals("")) {
                        intent.putExtra("type", cstchild.get(groupPosition).get(childPosition).getType());
                    }
                    // The detail screen inherits this screen's intent flags, so it runs in the
                    // same mode.
                    intent.setFlags(getIntent().getFlags());

                    // Request code 41 makes onActivityResult reload the list when the detail
                    // screen returns.
                    startActivityForResult(intent, 41);
                } else {
                    toastMsg(getResources().getString(R.string.no_permission));
                }
                return false;
            }

        });

        // groups stay expanded
        clueListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so groups never collapse and the all-expanded
                // assumption of the long-click mapping holds.
                return true;
            }
        });

        // Flags 0 hides the search panel, turns paging off and asks for 50 rows; in this mode no
        // refresh listener, history adapter or cancel listener is set.
        if (getIntent().getFlags() == 0) {
            ((RelativeLayout) findViewById(R.id.clueMain_search_panel)).setVisibility(View.GONE);
            ((WAEXLoadListView) clueListView).setSupportLoadStyle(false);
            ((WAEXLoadListView) clueListView).setCanLoad(false);
            SearchCount = 50;
        } else {
            ((WAEXLoadListView) clueListView).setOnRefreshListener(onRefreshListener);

            // Only flags 1 mode builds the history adapter used by refreshSearchList.
            initSearchList();

            searchCancelButton.setOnClickListener(this);

        }
    }


    private WAEXLoadListView.OnRefreshListener onRefreshListener = new WAEXLoadListView.OnRefreshListener() {
        @Override
        public void onUpRefresh() {
            isRefresh = true;
            ((WAEXLoadListView) clueListView).setCanLoad(true);
            // onActivityResult also calls onUpRefresh directly to reload after the filter screen
            // or a child screen returns.
            getClueList();
        }

        @Override
        public void onDownRefresh() {
            getClueList();
        }
    };

    /**
     * Reads the saved show-type name, defaulting to "未关闭", and maps it to the status value sent to
     * the server; changing it from the popup saves it and reloads.
     */
    private void settingShowTypeButton() {
        btnShowTypeAbility = App.context().getServer().hasAbility("v125official");
        final String strGroup = App.readPreference("GROUP_ID", "");
        final String strUser = App.readPreference("USER_ID", "");
        // The key is group id + user id + CLUE_SHOWTYPE, so the choice persists per user and group
        // across launches.
        String showTypeName = App.readPreference(strGroup + strUser + CLUE_SHOWTYPE, "未关闭");
        // display name -> status parameter sent to the server
        map = new HashMap<String, String>();
        // Example: a saved "已关闭" gives showType "1", which is sent as status "1"; "全部" gives "",
        // which sends no status because TextUtils.isEmpty is true.
        map.put("已关闭", "1");
        map.put("未关闭", "0");
        map.put("全部", "");
        // A saved name that is not a key of map gives null, which also sends no status parameter.
        showType = map.get(showTypeName);
        btnShowType = (Button) findViewById(R.id.btnShowType);
        btnShowType.setText(showTypeName);
        // Visible only with the v125official ability, outside referFlag mode, and when the
        // advanced filter is off.
        btnShowType.setVisibility(btnShowTypeAbility && !referFlag ? (advancedfilter ? View.GONE : View.VISIBLE) :
                View.GONE);
        btnShowType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup uses the action bar's themed context.
                popupMenu = new PopupMenu(ClueMainActivity.this.getSupportActionBar().getThemedContext(), v);
                popupMenu.getMenuInflater().inflate(R.menu.showtype_clue, popupMenu.getMenu());
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String showTypeName = item.getTitle().toString();
                        // Picking the entry that is already shown does nothing; any other entry
                        // updates the button, saves the name and reloads.
                        if (!btnShowType.getText().equals(showTypeName)) {
                            btnShowType.setText(showTypeName);
                            showType = map.get(showTypeName);
                            isRefresh = true;
                            App.writePreference(strGroup + strUser + CLUE_SHOWTYPE, showTypeName);
                            // The search text is cleared too, so the new status applies to the
                            // whole list.
                            searchEditText.setText("");
                            searchStr = "";
                            loginProgressDialog.show();
                            cstchild.clear();
                            cstgroup.clear();
                            adapter.notifyDataSetChanged();
                            getClueList();
                        }
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Registers this activity as click listener for the three bottom image buttons; onClick
     * handles the first two by id.
     */
    private void initBottom() {
        calenderImageView = (ImageView) findViewById(R.id.bottom_btn1ImageView);
        calenderImageView.setOnClickListener(this);
        mainBoardImageView = (ImageView) findViewById(R.id.bottom_btn2ImageView);
        mainBoardImageView.setOnClickListener(this);
        settingsImageView = (ImageView) findViewById(R.id.bottom_btn3ImageView);
        settingsImageView.setOnClickListener(this);
    }

    /**
     * Builds the history adapter and its click handler; only called in flags 1 mode.
     */
    private void initSearchList() {
        searchListAdapter = new ArrayAdapter<String>(this, R.layout.layout_searchhistorylist_crm);
        searchListView.setAdapter(searchListAdapter);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clueListView.setAdapter(adapter);

                // the last entry means "all"
                if (position == searchListAdapter.getCount() - 1) {
                    // Choosing "全部" clears both the search text and searchStr, so the reload has
                    // no condition.
                    searchStr = "";
                    searchEditText.setText("");
                } else {
                    // Any other entry becomes both the box text and the condition sent with the
                    // reload.
                    searchStr = ((TextView) view).getText().toString();
                    searchEditText.setText(searchStr);
                }
                cstchild.clear();
                cstgroup.clear();
                adapter.notifyDataSetChanged();
                searchListView.setVisibility(View.GONE);
                loginProgressDialog.show();
                searchEditText.clearSearchState();
                getClueList();
                // Stays true, so a later back press still goes through resetSearch.
                isSearching = true;

            }

        });
    }

    /**
     * Rebuilds the history list: newest entry first, then older entries, then "全部" last, which
     * initSearchList treats as the show-everything entry.
     */
    private void refreshSearchList() {
        searchListAdapter.clear();
        searchListAdapter.notifyDataSetChanged();

        // read the history ring starting from the newest entry
        if (!readPreference("SEARCH_HISTORY", identification_pref + toString()).equals("")) {
            // The pointer key holds the slot index of the newest entry.
            int current = Integer.parseInt(readPreference("SEARCH_HISTORY", identification_pref + toString()));
            // Walks forward at most 5 slots and stops at the first empty one; example: pointer 3
            // reads slots 3, 4, 0, 1, 2 in that order, newest to oldest.
            for (int i = 0; i < 5; ++i) {
                String str = readPreference("SEARCH_HISTORY", identification_pref + toString() + current);
                if (str == null || str.equals("")) {
                    break;
                }
                searchListAdapter.add(str);
                ++current;
                current %= 5;
            }
        }

        // Always last, even when no history exists.
        searchListAdapter.add("全部");
        searchListAdapter.notifyDataSetChanged();
    }

    // search history is a ring of 5 slots; the stored index points at the newest entry
    private void addSearchHistory(String str) {
        // First entry ever: it goes into slot 0 and the pointer is set to 0.
        if (readPreference("SEARCH_HISTORY", identification_pref + toString()).equals("")) {
            writePreference("SEARCH_HISTORY", identification_pref + toString() + "0", str);
            writePreference("SEARCH_HISTORY", identification_pref + toString(), "0");
        } else {
            int sub = Integer.parseInt(readPreference("SEARCH_HISTORY", identification_pref + toString()));
            // Repeating the newest entry changes nothing; an older duplicate is stored again.
            if (readPreference("SEARCH_HISTORY", identification_pref + toString() + sub).equals(str)) {
                return;
            }
            int current = sub;
            // Searches backwards from the pointer for an empty slot; new entries fill downward, so
            // the pointer goes 0, 4, 3, 2, 1.
            for (int i = 0; i < 5; ++i) {
                if (readPreference("SEARCH_HISTORY", identification_pref + toString() + current).equals("")) {
                    writePreference("SEARCH_HISTORY", identification_pref + toString() + current, str);
                    writePreference("SEARCH_HISTORY", identification_pref + toString(), current + "");
                    break;
                }
                // Steps back one slot, wrapping from 0 to 4.
                current = (current == 0) ? 4 : current - 1;
            }

            // After five steps with no empty slot, current has wrapped back to sub, meaning the
            // ring is full.
            if (current == sub) {
                int oldArr = sub;
                // Overwrites the slot just before the pointer, which refreshSearchList reads last,
                // so the oldest entry is dropped; example: pointer 1 writes slot 0 and moves the
                // pointer to 0.
                writePreference("SEARCH_HISTORY", identification_pref + toString()
                        + (oldArr = (oldArr == 0) ? 4 : oldArr - 1), str);
                writePreference("SEARCH_HISTORY", identification_pref + toString(), oldArr + "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        int id = v.getId();
        // The cancel button leaves search mode without sending a request.
        if (id == R.id.clueMain_searchCancelBtn) {
            resetSearch();
        } else if (id == R.id.bottom_btn1ImageView) {
            intent.setClass(this, ScheduleActivity.class);
            startActivity(intent);
        } else if (id == R.id.bottom_btn2ImageView) {
            // The second bottom button opens the portal login screen in flags 0 mode and just
            // finishes this screen in flags 1 mode.
            if (getIntent().getFlags() == 0) {
                intent.setClass(this, CommonMethodHandler.getPortalLoginActivity());
                startActivity(intent);
            } else {
                finish();
            }
        }
    }

    /**
     * Leaves search mode: puts back the last submitted text, hides the history list, restores the
     * bottom buttons and the filter row, and shows the list or the empty panel based on cstgroup.
     */
    private void resetSearch() {
        // Text typed but never submitted is replaced by searchStr.
        searchEditText.setText(searchStr);
        isSearching = false;
        searchEditText.clearSearchState();
        searchListView.setVisibility(View.GONE);

        if (cstgroup.size() == 0) {
            clueListView.setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.VISIBLE);

            ((LinearLayout) findViewById(R.id.clueMain_content_panel)).setVisibility(View.VISIBLE);
            ((WAEXLoadListView) clueListView).setSupportLoadStyle(false);
        } else {
            clueListView.setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.clueMain_content_panel)).setVisibility(View.VISIBLE);
            // The load style is only restored in flags 1 mode.
            if (getIntent().getFlags() == 1) {
                ((WAEXLoadListView) clueListView).setSupportLoadStyle(true);
            }
        }

        ((LinearLayout) findViewById(R.id.bottom_btn1Layout)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.bottom_btn2Layout)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.bottom_btn3Layout)).setVisibility(View.VISIBLE);
        // With the advanced filter the cancel button becomes INVISIBLE and keeps its layout space;
        // otherwise it is GONE.
        searchCancelButton.setVisibility(advancedfilter ? View.INVISIBLE : View.GONE);
        rlFilter.setVisibility(advancedfilter ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the request: component WA00022 with the list action and its paging, search and scope
     * parameters, plus the condition action on the first call, plus a WACRMOBJECT type list
     * request when templates are on.
     */
    private WAComponentInstancesVO createClueListVOWtihRequestOfMainActivityAppend() {
        WAComponentInstancesVO componentInstancesVO = new WAComponentInstancesVO();
        List<WAComponentInstanceVO> waciArray = new ArrayList<WAComponentInstanceVO>();
        componentInstancesVO.setWaci(waciArray);

        WAComponentInstanceVO componentInstanceVO = new WAComponentInstanceVO();
        componentInstanceVO.setComponentid("WA00022");
        waciArray.add(componentInstanceVO);

        Actions actions = new Actions();
        List<Action> actionArray = new ArrayList<Action>();
        actions.setActions(actionArray);
        componentInstanceVO.setActions(actions);

        Action action = new Action();
        actionArray.add(action);
        // A "request_vo" intent extra overrides the action type for every list request from this
        // screen.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("request_vo") != null) {
            action.setActiontype(getIntent().getExtras().getString("request_vo"));
        } else {
            action.setActiontype(request_vo);
        }
        ReqParamsVO paramsVO = new ReqParamsVO();
        action.setParamstags(paramsVO);
        List<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
        paramsVO.setParamlist(paramList);

        // The group and user ids come from preferences on each build.
        paramList.add(new ParamTagVO("groupid", readPreference("GROUP_ID")));
        paramList.add(new ParamTagVO("usrid", readPreference("USER_ID")));
        // The start line is 1-based and comes from calcListCount: 1 on refresh, otherwise the
        // number of rows already held + 1.
        paramList.add(new ParamTagVO("startline", calcListCount() + ""));
        paramList.add(new ParamTagVO("count", SearchCount + ""));
        paramList.add(new ParamTagVO("condition", searchStr));
        // actionid and contactid are sent only when non-empty, which scopes the list to that
        // action or contact.
        if (actionid != null && !actionid.equals("")) {
            paramList.add(new ParamTagVO("actionid", actionid));
        }
        if (contactid != null && !contactid.equals("")) {
            paramList.add(new ParamTagVO("contactid", contactid));
        }
        // Status is sent only with the v125official ability, a non-empty showType, and outside
        // referFlag mode.
        if (btnShowTypeAbility && !TextUtils.isEmpty(showType) && !referFlag) {
            paramList.add(new ParamTagVO("status", showType));
        }
        // An "ids" intent extra is passed on as is.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("ids") != null) {
            paramList.add(new ParamTagVO("ids", getIntent().getExtras().getString("ids")));
        }

        // filteritems is set in onActivityResult from preferences after the filter screen returns
        // OK.
        if (filteritems != null) {
            paramList.add(new ParamTagVO("filteritems", filteritems));
        }

        // The condition action reuses the local variables; it is a second action of the same
        // WA00022 component.
        if (needSearchCondition) {
            action = new Action();
            actionArray.add(action);
            action.setActiontype(ActionTypes.GETLEADCONDITION);
            paramsVO = new ReqParamsVO();
            action.setParamstags(paramsVO);
            paramList = new ArrayList<ParamTagVO>();
            paramsVO.setParamlist(paramList);
            paramList.add(new ParamTagVO("groupid", readPreference("GROUP_ID")));
            paramList.add(new ParamTagVO("usrid", readPreference("USER_ID")));
        }

        // The type list rides in a separate WACRMOBJECT component, sent with every list request
        // while templates are on.
        if (isTemplateFlag == true) {
            componentInstanceVO = new WAComponentInstanceVO();
            componentInstanceVO.setComponentid("WACRMOBJECT");
            waciArray.add(componentInstanceVO);

            actions = new Actions();
            actionArray = new ArrayList<Action>();
            actions.setActions(actionArray);
            componentInstanceVO.setActions(actions);

            action = new Action();
            actionArray.add(action);
            action.setActiontype("getObjectTypeList");
            paramsVO = new ReqParamsVO();
            action.setParamstags(paramsVO);
            paramList = new ArrayList<ParamTagVO>();
            paramsVO.setParamlist(paramList);

            paramList.add(new ParamTagVO("classid", "Lead"));
        }

        return componentInstancesVO;
    }

    private int calcListCount() {
        int count = 0;
        if (isRefresh) {
            return 1;
        } else {
            for (List<CommonExpandableListItem> child : cstchild) {
                count += child.size();
            }
            return count + 1;
        }
    }

    /**
     * Deletes the lead at the given group and child indices on the server; on success it removes
     * the row locally, and the group too if it empties, without reloading.
     */
    private void deleteClueById(final int groupIndex, final int itemIndex) {
        WALogUtil.log('d', ContactMainActivity.class, "start deleteContactById");
        // The progress text is swapped for a deleting message and restored in both callbacks.
        loginProgressDialog.setMessage(getString(R.string.delete_clue_ing));
        loginProgressDialog.show();
        // The value sent as the lead id is the row's getData(), the same value passed to the edit
        // screen.
        String contactId = cstchild.get(groupIndex).get(itemIndex).getData();
        String messageURL = Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA;
        requestVO(messageURL, createClueDeleteVO(contactId), new WABaseActivity.OnVORequestedListener() {
            @Override
            public void onVORequested(VOHttpResponse response) {
                WAComponentInstancesVO componentInstancesVO = response.getmWAComponentInstancesVO();
                loginProgressDialog.dismiss();
                // Restored so later loads show the normal progress text.
                loginProgressDialog.setMessage(getString(R.string.progressDlgMsg));
                ((WAEXLoadListView) clueListView).onRefreshComplete();
                // A null body is only logged; the row stays in the list.
                if (componentInstancesVO == null) {
                    WALogUtil.log('e', ClueMainActivity.class, "componentinstancesVO in resResultVO is null ! ");
                    return;
                }
                for (WAComponentInstanceVO waComponentInstance : componentInstancesVO.getWaci()) {
                    if (waComponentInstance != null
                            && "WACRMLEAD".equalsIgnoreCase(waComponentInstance.getComponentid())) {
                        for (Action action : waComponentInstance.getActions().getActions()) {
                            if (action != null && ActionTypes.WA_CLUE_GETDELETE_AT.equalsIgnoreCase(action.getActiontype())) {
                                ResResultVO resResultVO = action.getResresulttags();
                                if (resResultVO == null) {
                                    WALogUtil.log('e', ContactMainActivity.class, "resResultVO is null ! ");
                                    continue;
                                }
                                int flag = resResultVO.getFlag();
                                switch (flag) {
                                    case 0:
                                        // Flag 0 removes the row in place; indices after it in the
                                        // same group shift down by one.
                                        cstchild.get(groupIndex).remove(itemIndex);
                                        // An emptied group loses both its name and its child list,
                                        // keeping the two lists parallel.
                                        if (cstchild.get(groupIndex).size() == 0) {
                                            cstchild.remove(groupIndex);
                                            cstgroup.remove(groupIndex);
                                            adapter.setGroupList(cstgroup);
                                        }
                                        adapter.notifyDataSetChanged();
                                        break;
                                    case 1:
                                        // Flag 1 shows the server's description; other flags do
                                        // nothing.
                                        toastMsg(resResultVO.getDesc());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onVORequestFailed(VOHttpResponse response) {
                WALogUtil.log('d', ContactMainActivity.class, "daf  fail responsed");
                // On failure only the dialog is cleared; the list is not changed.
                loginProgressDialog.dismiss();
                loginProgressDialog.setMessage(getString(R.string.progressDlgMsg));
            }
        });
    }

    /**
     * Builds a request holding one WACRMLEAD component with the delete action and a single
     * "leadid" parameter.
     */
    private WAComponentInstancesVO createClueDeleteVO(String clueId) {
        String clueInfo = clueId;

        WAComponentInstancesVO componentInstancesVO = new WAComponentInstancesVO();
        List<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
        componentInstancesVO.setWaci(waciList);

        WAComponentInstanceVO rootCIVO = new WAComponentInstanceVO();

        rootCIVO.setComponentid("WACRMLEAD");
        waciList.add(rootCIVO);

        Actions actions = new Actions();

        List<Action> actionList = new ArrayList<Action>();
        actions.setActions(actionList);
        rootCIVO.setActions(actions);

        Action aLoanCost = new Action();
        actionList.add(aLoanCost);

        aLoanCost.setActiontype(ActionTypes.WA_CLUE_GETDELETE_AT);

        ReqParamsVO paramsTagsVOCost = new ReqParamsVO();
        aLoanCost.setParamstags(paramsTagsVOCost);

        List<ParamTagVO> paramTagVOListCost = new ArrayList<ParamTagVO>();
        paramsTagsVOCost.setParamlist(paramTagVOListCost);

        paramTagVOListCost.add(new ParamTagVO("leadid", clueInfo));

        return componentInstancesVO;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event while searching is taken; held repeats and presses outside
        // search go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && isSearching) {
            resetSearch();
            // super is not called for this press, so it leaves search mode instead of running the
            // default back handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads the list after the filter screen (65) or any screen opened with codes 39, 40 or 41
     * returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 65:
                if (resultCode == RESULT_OK) {
                    // The filter screen leaves its choice in the "filteritems" preference; the
                    // next request sends it.
                    filteritems = readPreference("filteritems");
                    // An empty filter shows the plain funnel and light text; a non-empty one shows
                    // the filled funnel and the theme color.
                    Drawable drawable = getResources().getDrawable(TextUtils.isEmpty(filteritems) ? R.drawable
                            .filter_funnel : R.drawable.filtered_funnel);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btnFilter.setCompoundDrawables(null, null, drawable, null);
                    btnFilter.setTextColor(getResources().getColor(TextUtils.isEmpty(filteritems) ? R.color.text_light :
                            R.color.theme_color));

                    if (onRefreshListener != null) {
                        loginProgressDialog.show();
                        onRefreshListener.onUpRefresh();
                    }
                }
                break;
            case 39:
            case 40:
            case 41:
                // OK, 100 and cancel all reload, so nearly every return from create, edit,
                // convert, scan or detail refreshes the list, and no progress dialog is shown for
                // it.
                if (resultCode == RESULT_OK || resultCode == 100 || resultCode == RESULT_CANCELED) {
                    onRefreshListener.onUpRefresh();
                }
        }

    }

    /**
     * The class name alone, so the search history keys built from it stay the same each time the
     * list opens.
     */
    @Override
    public String toString() {
        return getClass().getName();
    }
}
