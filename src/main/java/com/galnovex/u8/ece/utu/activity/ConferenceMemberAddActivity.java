/*
 * Lets the user build a phone conference from one host row and up to nine member rows, check their
 * numbers, then start or end the call through ConferenceManager. Rows are built in code inside
 * conferenceMember_list_ll, and the code finds them again by string view tags and child positions,
 * not by ids. A click on start_conference reads the rows back into ConferenceMemberContract
 * objects. startConference then calls the server on a worker thread, and its callbacks post codes
 * to conferenceHandler, which updates the button and row locking on the UI thread. Static fields
 * on ConferenceStateChangedHandler (session, member list, start time) carry a running conference
 * between visits. onCreate must run initView before isexistsConference, because the restore paths
 * edit the rows that initView builds.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.MessageProcess.MultimediaManager.ConferenceStateChangedHandler;
import com.galnovex.u8.ece.utu.base.MultimediaManager.ConferenceManager;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.ConferenceData;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoType;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceCalleeStateContract;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceMemberContract;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceReturnInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.AdditionalInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.UserIDInfo;
import com.galnovex.u8.ece.utu.common.Utils;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A button tag of "STARTING" on start_conference marks a live conference, and both the click
 * handler and conferenceHandler read it.
 */
public class ConferenceMemberAddActivity extends BaseActivity {

    /**
     * Null when the application base is missing; conferenceManager is then never created, and
     * closeConference only shows a toast.
     */
    private UTUAppBase myApp;
    /**
     * Id of the signed-in user, filled in initView. A contract with this id is drawn as the host
     * row, not as a member row.
     */
    private String userId = "";
    /**
     * The host counts toward this limit, so the label shows 9 member places and a start with more
     * than 10 filled rows is refused.
     */
    private int maxMemberNum = 10;
    /**
     * Filled from the static ConferenceStateChangedHandler list in onCreate, and given back to it
     * when a start succeeds. The field and the static list are then one object, so clearing either
     * empties both.
     */
    private List<ConferenceMemberContract> conferenceMember_List;
    /**
     * Point at the views of whichever row addConferenceMember built most recently.
     */
    private EditText memberPhone, memberName;
    /**
     * isPhone and isSamePhone are reset and recomputed on each start click.
     */
    private boolean isPhone = true, isSamePhone = false, ismemberIdentity = false;
    /**
     * Collects, with the dial_link_obj format, the names of confirmed rows that have no phone
     * number, for the error toast.
     */
    private String members_Name;
    private SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    private LinearLayout conferenceMember_list_ll;
    private Button start_conference;
    private ConferenceManager conferenceManager;
    private List<PersonInfo> persons_List;
    /**
     * Message codes handled by conferenceHandler; start callbacks send ISCONFERENCEFAIL or
     * ISCONFERENCESUCCESS, end callbacks send ISCONFERENCEENDFAIL or ISCONFERENCEENDSUCCESS.
     */
    private int ISCONFERENCESUCCESS = 12, ISCONFERENCETIMEOUT = 13, ISCONFERENCEFAIL = 14,
            ISCONFERENCEERROR = 15, ISCONFERENCEENDSUCCESS = 16, ISCONFERENCEENDFAIL = 17;
    /**
     * comperePhone and compereName are set by startConference. lastCompereTag collects the
     * formatted participant names used in the saved chat summary.
     */
    private String comperePhone = "", compereName = "", lastCompereTag = "";
    private ScrollView scroll_conferenceMember;
    /**
     * Row views are children of this layout in the order title, host row, title, member rows, add
     * row.
     */
    private HashMap<String, List<ConferenceCalleeStateContract>> realTimeStatusList;
    private HashMap<String, ConferenceCalleeStateContract> storeNewCalleeStates;
    private ConferenceData conferenceData;
    private ChatData chatData;
    private Activity activity;
    /**
     * Request codes for onActivityResult: 12 for the contact chooser, 10 for the conference start
     * screen.
     */
    private static final int CONFERENCE_MESSAGE_REQUEST = 12, START_CONFERENCE = 10;
    private PopupWindow mPopupWindow;
    private AlertDialog duDialog;
    /**
     * Intent extra keys for ConferenceWebActivity, set in viewClick.
     */
    public static final String duduWebType = "WebType";
    public static final String duduRechargeType = "RechargerType";
    private TextView memberType;
    private Button memberOpeara;
    /**
     * Session id of the live conference. It is needed by closeConference, and set by
     * startConference or restored from the static session.
     */
    private String conferenceSessionId;

    /**
     * Order matters: the login check dialog comes first, the manager needs myApp, initPopuWindow
     * uses the activity field, and isexistsConference needs the rows that initView builds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference_member_add);
        showUUDailog();

        myApp = UTUApplication.getUTUAppBase();

        if (myApp != null) {
            conferenceManager = new ConferenceManager(myApp.getClient(), myApp);
        }
        // This may be the live list from an earlier visit, or null if the static field was never
        // set.
        conferenceMember_List = ConferenceStateChangedHandler.storeConferencemembers;
        conferenceData = new ConferenceData(this);
        chatData = new ChatData(this);
        activity = this;
        initView();
        isexistsConference();
        initPopuWindow();
    }

    /**
     * Picks one of three sources for the member rows: a conference still running, a
     * "restartConference" list passed in the intent, or user ids in the launch intent's "userList"
     * extra.
     */
    public void isexistsConference()
    {
        // Both a non-empty static member list and a session id are needed to treat the conference
        // as live. The button is then switched to its close state and every row is locked.
        if (null != conferenceMember_List && conferenceMember_List.size() > 0 && !TextUtils.isEmpty(ConferenceStateChangedHandler.conferenceSession)) {
            filterMember(conferenceMember_List);
            conferenceSessionId = ConferenceStateChangedHandler.conferenceSession;
            start_conference.setEnabled(true);
            start_conference.setTag("STARTING");
            start_conference.setBackgroundResource(R.color.photo_orange);
            start_conference.setText(getString(R.string.close_conference));
            addTimeConferenceMember(true);
        }
        else if(null != getIntent().getSerializableExtra("restartConference"))
        {
            // The extra is a serialized list of contracts, so the rows are rebuilt from the stored
            // names and phones.
            conferenceMember_List = (List<ConferenceMemberContract>) getIntent().getSerializableExtra("restartConference");
            filterMember(conferenceMember_List);
        }
        else
        {
            getLocalConferenceMember(getIntent());
        }
    }

    /**
     * Turns contracts into rows. The host (id equal to userId) replaces the default host row at
     * index 1. Each other contract goes just before the last child, which keeps the add row last.
     * After that the add row is rebuilt at the end.
     */
    public void filterMember(List<ConferenceMemberContract> conferenceMember_List)
    {
        closeKeyBoard();
        List<String[]> conferenceList = new ArrayList<>();
        for (ConferenceMemberContract contract : conferenceMember_List) {
            // Each array is {name, phone, kind, userId}, which is the layout addConferenceMember
            // expects.
            if (contract.member_UserId.equalsIgnoreCase(userId)) {
                conferenceList.add(new String[]{contract.member_Name, contract.member_Phone, "compere", contract.member_UserId});
            } else {
                conferenceList.add(new String[]{contract.member_Name, contract.member_Phone, "member", contract.member_UserId});
            }
        }
        for (int i = 0; i < conferenceList.size(); i++) {
            if (conferenceList.get(i)[2].equalsIgnoreCase("compere")) {
                // Index 1 holds the host row that initView built. It is swapped for one that
                // carries the stored host data.
                conferenceMember_list_ll.removeViewAt(1);
                conferenceMember_list_ll.addView(addConferenceMember(conferenceList.get(i), 0), 1);
            } else {
                // With the initial four children, the first member is inserted at index 3 and the
                // next at 4, so the order stays the same as the contract list.
                conferenceMember_list_ll.addView(addConferenceMember(conferenceList.get(i), conferenceMember_list_ll.getChildCount() - 1), conferenceMember_list_ll.getChildCount() - 1);
            }
        }
        // The old add row is dropped and a fresh one appended, so the add row comes after every
        // restored member.
        conferenceMember_list_ll.removeViewAt(conferenceMember_list_ll.getChildCount() - 1);
        conferenceMember_list_ll.addView(addConferenceMember(new String[]{"", "", "addmember", ""}, conferenceMember_list_ll.getChildCount()), conferenceMember_list_ll.getChildCount());
    }

    public void initView() {
        App.context().getServer();

        // Builds the start button handler and the two title sections, the host row and the first
        // add row, in a fixed order. Later code relies on the host row at index 1 and the member
        // title at index 2.
        scroll_conferenceMember = (ScrollView) findViewById(R.id.scroll_conferenceMember);
        conferenceMember_list_ll = (LinearLayout) findViewById(R.id.conferenceMember_list);
        ((TextView) findViewById(R.id.miaomember_Num)).setText(String.format(getString(R.string.chat_conferenceMemberaler), (maxMemberNum - 1)));
        start_conference = (Button) findViewById(R.id.start_conference);
        start_conference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The start is blocked only when the app base exists, the network check fails and
                // the client also reports that it is not connected.
                if (null != myApp && !myApp.checkNetWork() && !myApp.getClient().getConnected()) {

                    toast(getString(R.string.dial_novalidate_network), true, 0);
                    return;
                }

                // For example, 12 counted rows against a limit of 10 gives a toast with the
                // excess, 2.
                if (getConferenceMemberListNum() > maxMemberNum) {
                    toast(String.format(getString(R.string.dial_membernumout), (getConferenceMemberListNum() - maxMemberNum)), true, 0);
                    return;
                }

                // A "STARTING" tag means a conference is live, so this click ends it. The static
                // session and member list are cleared once the end request succeeds.
                if (null != view.getTag() && "STARTING".equalsIgnoreCase("" + view.getTag())) {
                    view.setTag(null);
                    view.setBackgroundResource(R.color.tab_bar_current);
                    ((Button) view).setText(getString(R.string.start_conference));
                    addTimeConferenceMember(false);
                    closeConference();
                }else {
                    // Per-click state is cleared so that a refused attempt leaves nothing behind
                    // for the next one.
                    conferenceMember_List.clear();
                    members_Name = "";
                    isPhone = true;
                    lastCompereTag = "";
                    isSamePhone = false;
                    // Title bars are LinearLayouts, so only member rows (RelativeLayout) pass the
                    // check below.
                    for (int i = 0; i < conferenceMember_list_ll.getChildCount(); i++) {
                        if (conferenceMember_list_ll.getChildAt(i) instanceof RelativeLayout) {
                            RelativeLayout row = (RelativeLayout) conferenceMember_list_ll.getChildAt(i);

                            EditText contentPhone = null;
                            EditText contentName = null;
                            TextView contentTag = null;

                            // Confirmed rows carry the "conferencephone" tag set. The trailing add
                            // row carries the "addmember" tag set, so text typed but not confirmed
                            // is still read.
                            if (row.findViewWithTag("conferencephone") != null) {
                                contentPhone = (EditText) row.findViewWithTag("conferencephone");
                                contentName = (EditText) row.findViewWithTag("conferencename");
                                contentTag = (TextView) row.findViewWithTag("conferencetag");
                            } else if (row.findViewWithTag("addmemberPhone") != null) {
                                contentPhone = (EditText) row.findViewWithTag("addmemberPhone");
                                contentName = (EditText) row.findViewWithTag("addmemberName");
                                contentTag = (TextView) row.findViewWithTag("addmemberTag");
                            }
                            // A row with a number becomes a contract. The duplicate check compares
                            // against contracts already gathered in this pass, and runs only for
                            // numbers that pass isPhoneNumberValid.
                            if (null != contentPhone && !TextUtils.isEmpty(contentPhone.getText())) {
                                if (!isPhoneNumberValid("" + contentPhone.getText())) {
                                    isPhone = false;
                                } else {
                                    for (ConferenceMemberContract contract : conferenceMember_List) {
                                        if (contract.member_Phone.equalsIgnoreCase("" + contentPhone.getText())) {
                                            isSamePhone = true;
                                        }
                                    }
                                }
                                // The type is 0 when the row holds a view tagged "compere" (the
                                // host's operation button), and 1 otherwise. The tag text field
                                // passes along the user id that addConferenceMember put into the
                                // hidden label.
                                ConferenceMemberContract store = new ConferenceMemberContract(contentName.getText().toString(), "" + contentPhone.getText(),
                                        "portrait_original_default_none", "" + contentTag.getText(),
                                        row.findViewWithTag("compere") != null ? 0 : 1);
                                // A disabled phone field marks a participant who is not new.
                                if (!contentPhone.isEnabled()) {
                                    store.isNewMember = false;
                                }
                                if (TextUtils.isEmpty(contentName.getText())) {
                                    String conferencePhone = "" + contentPhone.getText();
                                    // Shorten the number to its first and last three digits
                                    if (conferencePhone.length() >= 3) {
                                        conferencePhone = conferencePhone.substring(0, 3) + "..." + conferencePhone.substring(conferencePhone.length() - 3, conferencePhone.length());
                                    }
                                    lastCompereTag += String.format(getString(R.string.dial_link_obj), conferencePhone);
                                } else {
                                    lastCompereTag += String.format(getString(R.string.dial_link_obj), contentName.getText());
                                }
                                conferenceMember_List.add(store);
                            } else {
                                // Only a confirmed row with no number counts as missing. An empty
                                // add row is skipped. A nameless row uses the name hint plus i -
                                // 2, so the first member row, at index 3, is shown as hint + 1.
                                if (row.findViewWithTag("conferencephone") != null) {
                                    if (TextUtils.isEmpty(contentName.getText())) {
                                        members_Name += String.format(getString(R.string.dial_link_obj), "" + contentName.getHint() + (i - 2));
                                    } else {
                                        members_Name += String.format(getString(R.string.dial_link_obj), contentName.getText());
                                    }
                                }
                            }
                        }
                    }

                    // The start needs every confirmed row to have a number, all numbers valid, no
                    // repeats, and at least one member besides the host. Otherwise the first
                    // failing check picks the toast.
                    if (TextUtils.isEmpty(members_Name) && isPhone && !isSamePhone && conferenceMember_List.size() > 1) {
                        // Drops the last character, which the final dial_link_obj format appended.
                        lastCompereTag = lastCompereTag.substring(0, lastCompereTag.length() - 1);
                        // The waiting dialog is created before the request. The button is switched
                        // to close mode at once, and conferenceHandler sets it back if the start
                        // fails.
                        initDailog();
                        view.setTag("STARTING");
                        view.setBackgroundResource(R.color.photo_orange);
                        ((Button) view).setText(getString(R.string.close_conference));
                        addTimeConferenceMember(true);
                        startConference();
                    } else if (!isPhone) {
                        toast(getString(R.string.dial_isnotphone), true, 0);
                    } else if (isSamePhone) {
                        toast(getString(R.string.dial_issamephone), true, 0);
                    } else {
                        if (!TextUtils.isEmpty(members_Name)) {
                            // The final character is cut here the same way before the missing
                            // names are shown.
                            members_Name = members_Name.substring(0, members_Name.length() - 1);
                            toast(String.format(getString(R.string.dial_isnull), members_Name), true, 0);
                        } else if (conferenceMember_List.size() <= 1) {
                            toast(getString(R.string.dial_less_member), true, 0);
                        }
                    }
                }
            }
        });

        // userId must be known before the host row is built and before filterMember compares ids
        // against it.
        if (Utils.isNullOrEmpty(userId) && myApp != null && myApp.getClient() != null) {
            userId = myApp.getClient().getCurrentUserID();
        }

        // These locals shadow the fields of the same names. The fields are filled later, by
        // startConference.
        String comperePhone = "", compereName = "";
        lastCompereTag = "";

        // The host phone comes from the profile Phone, or else from the last additional info with
        // key "OPhone". A toast asks for a host number only when both are missing and no
        // conference is being restored.
        PersonInfo userInfo = getUserInfo(userId);
        if (null != userInfo) {
            compereName = userInfo.UserName;
            if (!TextUtils.isEmpty(userInfo.Phone)) {
                comperePhone = userInfo.Phone;
            } else if (null != userInfo.AdditionalInfos) {
                for (AdditionalInfo info : userInfo.AdditionalInfos) {
                    if (info.Key.equalsIgnoreCase("OPhone")) {
                        comperePhone = info.Value;
                    }
                }
            } else if(null==getIntent().getSerializableExtra("restartConference") && TextUtils.isEmpty(ConferenceStateChangedHandler.conferenceSession)){
                toast(getString(R.string.dial_iscomperephonenull), true, 0);
            }
        }

        // Nests a type 1 outer bar, a type 2 inner bar and a type 3 label. Being LinearLayouts,
        // they are skipped by every loop that walks member rows.
        View compereNullView = returnTitleBar(1), compereTitleBar = returnTitleBar(2),
                compereEditView = returnTitleBar(3);

        ((EditText) compereEditView).setEnabled(false);
        ((EditText) compereEditView).setText(getString(R.string.dial_conperencecompere));
        ((LinearLayout) compereTitleBar).addView(compereEditView, 0);
        ((LinearLayout) compereNullView).addView(compereTitleBar, 0);

        conferenceMember_list_ll.addView(compereNullView, 0);

        // Built with kind "compere", so its operation button is invisible and
        // getConferenceMemberListNum counts it.
        String[] conferenceCompering = new String[]{compereName, comperePhone, "compere", userId};
        conferenceMember_list_ll.addView(addConferenceMember(conferenceCompering, 0), 1);

        View memberNullView = returnTitleBar(1), memberTitleBar = returnTitleBar(2),
                memberEditView = returnTitleBar(3);

        ((EditText) memberEditView).setEnabled(false);
        ((EditText) memberEditView).setText(getString(R.string.dial_conperencemembers));
        ((LinearLayout) memberTitleBar).addView(memberEditView, 0);
        ((LinearLayout) memberNullView).addView(memberTitleBar, 0);

        conferenceMember_list_ll.addView(memberNullView, 2);

        // The first add row goes to index 3, after the member title at index 2.
        String[] conferenceMembers = new String[]{"", "", "addmember", ""};
        conferenceMember_list_ll.addView(addConferenceMember(conferenceMembers, 1), 3);
    }

    /**
     * Builds one row from {name, phone, kind, userId}: an outer RelativeLayout with a 1px bottom
     * padding showing a line, around an inner row. The inner row holds a hidden label, name, phone
     * and operation button, in child order 0 to 3. The index i only feeds view ids.
     */
    public View addConferenceMember(String[] conferenceMemberInfo, int i) {
        RelativeLayout rl_single_member = new RelativeLayout(this);
        RelativeLayout.LayoutParams rl_Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rl_single_member.setPadding(0, 0, 0, 1);
        rl_single_member.setLayoutParams(rl_Params);
        rl_single_member.setBackgroundResource(R.color.alert_dialog_subtext);
        RelativeLayout rl_conferenemember = new RelativeLayout(this);
        RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rl_conferenemember.setPadding(0, 15, 0, 15);
        rl_conferenemember.setLayoutParams(rl_params);
        rl_conferenemember.setBackgroundResource(R.color.white);
        memberType = new TextView(this);
        memberName = new EditText(this);
        // The second setId replaces this one. The phone field is laid out right of id 100*(i+3),
        // which is 400 for i = 1.
        memberName.setId(10 * (i + 2));
        memberOpeara = new Button(this);
        memberName.setId(100 * (i + 3));
        memberPhone = new EditText(this);
        RelativeLayout.LayoutParams textView_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        textView_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        textView_params.bottomMargin = dip2px(this,10);
        memberType.setTextColor(Color.parseColor("#dddddd"));
        memberType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The label stays hidden unless the member branch of the click handler moves a row to
        // index 1.
        memberType.setId(i + 1);
        memberType.setLayoutParams(textView_params);
        memberType.setTag("conferencetag");
        rl_conferenemember.addView(memberType, 0);
        memberType.setVisibility(View.GONE);

        RelativeLayout.LayoutParams edit_name_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        edit_name_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        edit_name_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Names are capped at 10 characters and numbers at 15.
        memberName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        memberName.setWidth(dip2px(this, 65));
        memberName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        memberName.setTextColor(Color.parseColor("#000000"));
        memberName.setHintTextColor(Color.parseColor("#c2c2c2"));
        // The name field is disabled here, and addTimeConferenceMember never enables it, so names
        // come only from the passed data.
        memberName.setEnabled(false);
        memberName.setBackground(null);
        memberName.setSingleLine();
        memberName.setTag("conferencename");

        if (TextUtils.isEmpty(conferenceMemberInfo[0])) {
            memberName.setHint(getString(R.string.dial_conperencemember_name));
        } else {
            memberName.setText(conferenceMemberInfo[0]);
        }
        memberName.setLayoutParams(edit_name_params);
        rl_conferenemember.addView(memberName, 1);

        RelativeLayout.LayoutParams edit_phone_params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        edit_phone_params.addRule(RelativeLayout.RIGHT_OF, memberName.getId());
        edit_phone_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        edit_phone_params.leftMargin = dip2px(this, 15);

        memberPhone.setGravity(Gravity.LEFT);
        memberPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        memberPhone.setSingleLine(true);
        InputFilter[] conferenceFilters = {new InputFilter.LengthFilter(15)};
        memberPhone.setFilters(conferenceFilters);

        // A row that already has a number starts without focus, so it reads as fixed until the
        // field is tapped.
        if (!TextUtils.isEmpty(conferenceMemberInfo[1]) && conferenceMemberInfo[1].trim().length() != 0) {
            setEditFocus(memberPhone, false);
        } else {
            setEditFocus(memberPhone, true);
        }

        memberPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        memberPhone.setTextColor(Color.parseColor("#000000"));
        memberPhone.setBackground(null);
        memberPhone.setSingleLine();
        memberPhone.setText(conferenceMemberInfo[1]);

        // A preset number that fails isPhoneNumberValid is drawn red. Empty or valid numbers are
        // black.
        if (!TextUtils.isEmpty(conferenceMemberInfo[1]) && !isPhoneNumberValid(conferenceMemberInfo[1])) {
            memberPhone.setTextColor(Color.RED);
        } else {
            memberPhone.setTextColor(Color.BLACK);
        }
        memberPhone.setTag("conferencephone");
        memberPhone.setLayoutParams(edit_phone_params);
        memberPhone.setHint(getString(R.string.dial_inputphone));
        memberPhone.setHintTextColor(Color.parseColor("#c2c2c2"));
        rl_conferenemember.addView(memberPhone, 2);

        RelativeLayout.LayoutParams button_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        button_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        button_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        button_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        memberOpeara.setBackgroundResource(R.color.white);
        memberOpeara.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        memberOpeara.setTextColor(Color.parseColor("#ea3c3c"));
        // The kind picks the button text. Add rows also switch to the "addmember*" tags that the
        // start click and the counter look for.
        if (conferenceMemberInfo[2].equalsIgnoreCase("compere")) {
            memberOpeara.setText(getString(R.string.dial_mofidyphone));
            memberOpeara.setVisibility(View.INVISIBLE);
            memberType.setText(getString(R.string.dial_conperencecompere));
        } else if (conferenceMemberInfo[2].equalsIgnoreCase("savecompere")) {
            memberOpeara.setText(getString(R.string.dial_savephone));
            memberOpeara.setVisibility(View.INVISIBLE);
            memberType.setText(getString(R.string.dial_conperencecompere));
        } else if (conferenceMemberInfo[2].equalsIgnoreCase("member")) {
            memberOpeara.setText(getString(R.string.dial_removephone));
            memberType.setText(getString(R.string.dial_conperencemembers));
        } else if (conferenceMemberInfo[2].equalsIgnoreCase("addmember")) {
            memberOpeara.setTextColor(Color.parseColor("#6dad29"));
            // Set to true whenever an add row is built.
            ismemberIdentity = true;
            memberOpeara.setText(getString(R.string.dial_addphone));
            memberType.setText(getString(R.string.dial_conperencemembers));
            memberType.setTag("addmemberTag");
            memberName.setTag("addmemberName");
            memberPhone.setTag("addmemberPhone");
        }

        memberPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setEditFocus(view, true);
            }
        });
        // This replaces the label text set in the kind branch with the user id, which the start
        // click later reads back.
        memberType.setText(conferenceMemberInfo[3]);
        // The button tag holds the row kind. The click handler switches on it, and rows are
        // counted by it.
        memberOpeara.setTag(conferenceMemberInfo[2]);

        if (null != memberOpeara.getTag()) {
            // The memberPhone, memberName and memberType used inside are read from the activity
            // fields when the click happens, so they refer to the views of the most recently built
            // row.
            memberOpeara.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if ("compere".equalsIgnoreCase(view.getTag().toString())) {
                        setEditFocus(memberPhone, true);
                    } else if ("savecompere".equalsIgnoreCase(view.getTag().toString())) {
                        // Confirming a host number locks the phone field, turns the row back into
                        // a "compere" row, and inserts an add row at index 1.
                        if (TextUtils.isEmpty(memberPhone.getText())) {
                            toast(getString(R.string.dial_iscomperephonenull), true, 0);
                        } else {
                            setEditFocus(memberPhone, false);
                            view.setTag("compere");
                            memberType.setTag("conferencetag");
                            memberName.setTag("conferencename");
                            memberPhone.setTag("conferencephone");
                            ((Button) view).setText(getString(R.string.dial_mofidyphone));
                            String[] conferenceMobile = new String[]{"", "", "addmember", ""};
                            conferenceMember_list_ll.addView(addConferenceMember(conferenceMobile, 1), 1);
                        }
                    } else if ("member".equalsIgnoreCase(view.getTag().toString())) {
                        // When the list is full and has no add row, one is appended first, so that
                        // a place opens once this row is removed.
                        if (getConferenceMemberListNum() == maxMemberNum && conferenceMember_list_ll.findViewWithTag("addmember") == null) {
                            String[] conferenceMobile = new String[]{"", "", "addmember", ""};
                            conferenceMember_list_ll.addView(addConferenceMember(conferenceMobile, conferenceMember_list_ll.getChildCount()), conferenceMember_list_ll.getChildCount());
                        }
                        // view's grandparent is the outer row view. If the removed row sat at
                        // index 1, the row that moves into that slot shows its hidden label with a
                        // 50dp bottom margin.
                        if (conferenceMember_list_ll.indexOfChild((View) view.getParent().getParent()) == 1) {
                            conferenceMember_list_ll.removeView((View) (view.getParent().getParent()));
                            View compere_view = ((RelativeLayout) (conferenceMember_list_ll.getChildAt(1))).getChildAt(0);
                            TextView memberType = (TextView) (((RelativeLayout) compere_view).getChildAt(0));
                            memberType.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) memberType.getLayoutParams();
                            params.bottomMargin = dip2px(ConferenceMemberAddActivity.this, 50);
                            memberType.setLayoutParams(params);
                        } else {
                            conferenceMember_list_ll.removeView((View) (view.getParent().getParent()));
                        }

                    } else if ("addmember".equalsIgnoreCase(view.getTag().toString())) {
                        // With a typed number, the add row becomes a member row: new tags, red
                        // remove button, locked phone field. A new add row is appended while the
                        // count stays below maxMemberNum.
                        if (!TextUtils.isEmpty((memberPhone.getText() + "").trim())) {
                            view.setTag("member");
                            memberType.setTag("conferencetag");
                            memberName.setTag("conferencename");
                            memberPhone.setTag("conferencephone");
                            memberName.setTextColor(Color.parseColor("#000000"));
                            memberPhone.setTextColor(Color.parseColor("#000000"));
                            Button opearaName = (Button) view;
                            opearaName.setTextColor(Color.parseColor("#ea3c3c"));
                            opearaName.setText(getString(R.string.dial_removephone));
                            setEditFocus(memberPhone, false);
                            if (getConferenceMemberListNum() < maxMemberNum) {
                                String[] conferenceMobile = new String[]{"", "", "addmember", ""};
                                conferenceMember_list_ll.addView(addConferenceMember(conferenceMobile, conferenceMember_list_ll.getChildCount()), conferenceMember_list_ll.getChildCount());
                            }
                            scroll_conferenceMember.fullScroll(ScrollView.FOCUS_DOWN);
                        } else {
                            // With an empty number, the contact chooser opens instead. The picked
                            // users come back in onActivityResult and go to
                            // getLocalConferenceMember.
                            Intent _intent = new Intent(ConferenceMemberAddActivity.this, ChooseUserFragmentActivity.class);
                            _intent.putExtra("title", R.string.createLinkGroup);
                            _intent.putExtra("isOpearaHide", true);
                            startActivityForResult(_intent, CONFERENCE_MESSAGE_REQUEST);
                        }
                    }
                }
            });
        }
        memberOpeara.setLayoutParams(button_params);
        rl_conferenemember.addView(memberOpeara, 3);
        rl_single_member.addView(rl_conferenemember);
        return rl_single_member;
    }

    /**
     * Counts member rows, host included, leaving out the add row. After initView this gives 1: the
     * host row counts and the add row does not.
     */
    public int getConferenceMemberListNum() {
        int num = 0;
        for (int i = 0; i < conferenceMember_list_ll.getChildCount(); i++) {
            if (conferenceMember_list_ll.getChildAt(i) instanceof RelativeLayout) {
                if (((RelativeLayout) conferenceMember_list_ll.getChildAt(i)).findViewWithTag("addmember") == null) {
                    num++;
                }
            }
        }
        return num;
    }

    // Accepts mobile numbers and landline numbers with optional extension
    public static boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        // For example, "13812345678" matches the mobile branch (a two-digit prefix and nine
        // digits). "010-12345678" matches the short area code branch, and "0571-1234567-12"
        // matches the long area code branch with an extension.
        String expression = "((^(13|15|18|17|14|12)[0-9]{9}$)|(^0[12]{1}\\d{1}-?\\d{8}$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}$)|(^0[12]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}-(\\d{1,4})$))";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(phoneNumber);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Focus is toggled, not the enabled state, so a field without focus still shows its text and
     * can be made focusable again by a tap.
     */
    public void setEditFocus(View view, boolean focusable) {
        if (focusable) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        } else {
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            view.clearFocus();
        }
    }

    /**
     * Dispatches by view id: title or back closes the screen, menu opens the popup, recharge opens
     * the choice dialog, and each recharge option opens the web screen with type 201 and a
     * recharge type of 2 or 1.
     */
    public void viewClick(View view) {
        if (view.getId() == R.id.conference_bar_title || view.getId() == R.id.conference_bar_back) {
            this.finish();
        } else if (view.getId() == R.id.menu_conference) {
            mPopupWindow.showAsDropDown(view, Utils.dip2px(this, 0), Utils.dip2px(this, 12));
        } else if (view.getId() == R.id.dudu_recharge) {
            createDialog();
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        } else if (view.getId() == R.id.dudu_recharge_car || view.getId() == R.id.dudu_recharge_cash) {
            // These ids are clicked only from the dialog that createDialog builds, so duDialog is
            // set by then.
            duDialog.dismiss();
            Intent intent = new Intent(activity, ConferenceWebActivity.class);
            intent.putExtra(ConferenceMemberAddActivity.duduWebType, 201);
            if (view.getId() == R.id.dudu_recharge_car)
                intent.putExtra(ConferenceMemberAddActivity.duduRechargeType, 2);
            else
                intent.putExtra(ConferenceMemberAddActivity.duduRechargeType, 1);
            startActivity(intent);
        }
    }

    public void createDialog() {
        try {
            // show() comes before setContentView, so the custom recharge layout replaces the
            // window content once it is in place.
            duDialog = new AlertDialog.Builder(this).create();
            duDialog.show();
            Window win = duDialog.getWindow();
            win.setContentView(R.layout.conference_recharge);
            win.findViewById(R.id.dudu_recharge_cash).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewClick(view);
                }
            });
            win.findViewById(R.id.dudu_recharge_car).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewClick(view);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a 100dp menu with one recharge entry that routes through viewClick. The popup is
     * focusable and dismissed by an outside touch, which is why it has a background drawable.
     */
    public void initPopuWindow() {
        LayoutParams menu_Params = new LayoutParams(Utils.dip2px(this, 100), LayoutParams.WRAP_CONTENT);
        LinearLayout linear_menu = new LinearLayout(activity);
        linear_menu.setLayoutParams(menu_Params);
        linear_menu.setOrientation(LinearLayout.VERTICAL);
        linear_menu.setPadding(0, 0, Utils.dip2px(this, 2), 0);
        TextView menu_recharge = new TextView(activity);
        menu_recharge.setId(R.id.dudu_recharge);
        menu_recharge.setLayoutParams(menu_Params);
        menu_recharge.setTextColor(Color.WHITE);
        menu_recharge.setPadding(Utils.dip2px(this, 12), Utils.dip2px(this, 15), Utils.dip2px(this, 12), Utils.dip2px(this, 15));
        menu_recharge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        menu_recharge.setText(getString(R.string.dudu_recharge));
        menu_recharge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                viewClick(view);
            }
        });
        menu_recharge.setBackgroundResource(R.color.normal);
        linear_menu.addView(menu_recharge);
        mPopupWindow = new PopupWindow(linear_menu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.anim.discussion_sort);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Ends the live conference. The static session is cleared when the request succeeds, and the
     * dialog-dismiss timer is stopped. With no manager or
     * session id, only a toast is shown.
     */
    public void closeConference() {
        if (null == conferenceManager || TextUtils.isEmpty(conferenceSessionId)) {
            toast(getString(R.string.dial_no_conference), true, 0);
            return;
        }
        conferenceManager.EndConference(conferenceSessionId, new UTUCallback() {
            @Override
            public void onComplete(byte[] content) {
                // The reply bytes are parsed into a result contract. Failures carry the server's
                // ErrorMsg to the handler.
                ConferenceReturnInfoContract entity = ContractBase.getInstance(ConferenceReturnInfoContract.class, content);
                if (!entity.IsSuccess) {
                    Message message = new Message();
                    message.what = ISCONFERENCEENDFAIL;
                    message.obj = entity.ErrorMsg;
                    conferenceHandler.sendMessage(message);
                } else {
                    // Only a confirmed end clears the static session. A failure leaves it, and the
                    // handler puts the button back in close mode.
                    ConferenceStateChangedHandler.conferenceSession = null;
                    conferenceHandler.sendEmptyMessage(ISCONFERENCEENDSUCCESS);
                }
            }

            @Override
            public void onTimeout() {
                super.onTimeout();
                Message message = new Message();
                message.what = ISCONFERENCEENDFAIL;
                message.obj = getString(R.string.dial_conference_isend_timeout);
                conferenceHandler.sendMessage(message);
            }

            @Override
            public void onError(CallbackErrorTypeEnum type, String message) {
                super.onError(type, message);
                Message error = new Message();
                error.what = ISCONFERENCEENDFAIL;
                error.obj = getString(R.string.dial_conference_isend_error);
                conferenceHandler.sendMessage(error);
            }
        });
        // The repeating dismiss timer is stopped as soon as the request is sent, without waiting
        // for the reply.
        if (null != timerHandler && timerRunnable != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
    }

    /**
     * Created on the UI thread, so the server callbacks, which may arrive on another thread,
     * update views only through this handler.
     */
    Handler conferenceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The tag is cleared first, and then set again by the branches for a live conference.
            start_conference.setTag(null);
            if (msg.what == ISCONFERENCEFAIL) {
                // A failed start undoes the optimistic switch to close mode and clears the static
                // session and member list. Because dlg is dismissed here, the start click must
                // have shown it first.
                dlg.dismiss();
                toast(msg.obj + "", true, 0);
                start_conference.setTag(null);
                start_conference.setBackgroundResource(R.color.tab_bar_current);
                start_conference.setText(getString(R.string.start_conference));
                ConferenceStateChangedHandler.conferenceSession = null;
                ConferenceStateChangedHandler.storeConferencemembers.clear();
                addTimeConferenceMember(false);
            } else if (msg.what == ISCONFERENCESUCCESS) {
                start_conference.setTag("STARTING");
                // The 5-second timer then closes the waiting dialog.
                singleTimer();
            } else if (msg.what == ISCONFERENCEENDFAIL) {
                toast(msg.obj + "", true, 0);
                start_conference.setTag("STARTING");
                start_conference.setBackgroundResource(R.color.photo_orange);
                start_conference.setText(getString(R.string.close_conference));
                addTimeConferenceMember(true);
            } else if (msg.what == ISCONFERENCEENDSUCCESS) {
                // Empties the shared list. Since a successful start made it the same object as
                // conferenceMember_List, the local list is cleared too.
                ConferenceStateChangedHandler.storeConferencemembers.clear();
                toast(getString(R.string.dial_conference_isend), true, 0);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the repeating dismiss timer so it does not keep running after the screen is gone.
        timerHandler.removeCallbacks(timerRunnable);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Contact chooser results add member rows. A return from the start screen locks or unlocks
        // rows, depending on whether the static session is still set.
        if (requestCode == CONFERENCE_MESSAGE_REQUEST && resultCode == activity.RESULT_OK) {
            getLocalConferenceMember(data);
        }else if(requestCode == START_CONFERENCE)
        {
            if(!TextUtils.isEmpty(ConferenceStateChangedHandler.conferenceSession)) {
                addTimeConferenceMember(true);
            }else{
                addTimeConferenceMember(false);
            }
        }
    }

    /**
     * enabled true means a conference is running, and then every inner row child is disabled. With
     * false, all are enabled except the name fields, which stay disabled.
     */
    public void addTimeConferenceMember(boolean enabled) {
        if (conferenceMember_list_ll == null)
            return;
        for (int i = 0; i < conferenceMember_list_ll.getChildCount(); i++) {
            View view = conferenceMember_list_ll.getChildAt(i);
            if (view instanceof RelativeLayout) {
                // Child 0 of each outer row is the inner RelativeLayout holding the row's four
                // views.
                View viewC = ((RelativeLayout) view).getChildAt(0);
                if (viewC instanceof RelativeLayout) {
                    RelativeLayout relative = (RelativeLayout) viewC;
                    for (int s = 0; s < relative.getChildCount(); s++) {
                        View child = relative.getChildAt(s);
                        if (enabled)
                            child.setEnabled(false);
                        else if (!("" + child.getTag()).equalsIgnoreCase("conferencename") && !("" + child.getTag()).equalsIgnoreCase("addmemberName"))
                            child.setEnabled(true);
                        else
                            child.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Turns the user ids in "userList" into member rows placed before a fresh add row. Without the
     * extra or the list layout nothing changes.
     */
    public void getLocalConferenceMember(Intent data) {
        persons_List = new ArrayList<>();
        List<String> memberList_userIds = data.getStringArrayListExtra("userList");
        if (memberList_userIds != null && conferenceMember_list_ll != null) {
            // The last child is taken to be the add row. It is removed so the new rows can go in
            // its place.
            int addmember = conferenceMember_list_ll.getChildCount() - 1;
            conferenceMember_list_ll.removeViewAt(addmember);
            List<String[]> conferenceMobile = new ArrayList<>();
            for (int i = 0; i < memberList_userIds.size(); i++) {
                // The host's own id is skipped, so choosing oneself adds no row.
                if (!memberList_userIds.get(i).equalsIgnoreCase(userId)) {
                    PersonInfo userInfo = getUserInfo(memberList_userIds.get(i));
                    persons_List.add(userInfo);
                    String userPhone = "", userName = "";
                    if (null != userInfo) {
                        userName = userInfo.UserName;
                        if (!TextUtils.isEmpty(userInfo.Phone)) {
                            userPhone = userInfo.Phone;
                        } else if (null != userInfo.AdditionalInfos) {
                            for (AdditionalInfo info : userInfo.AdditionalInfos) {
                                // The last "OPhone" entry wins when several exist, and it is read
                                // only when the profile Phone is empty.
                                if (info.Key.equalsIgnoreCase("OPhone"))
                                    userPhone = info.Value;
                            }
                        }
                    }
                    // A user with no stored name falls back to the user code parsed from the id.
                    conferenceMobile.add(new String[]{TextUtils.isEmpty(userName) ? UserIDInfo.parse(memberList_userIds.get(i)).getUserCode() : userName, userPhone, "member", memberList_userIds.get(i)});
                }
            }
            for (int s = 0; s < conferenceMobile.size(); s++) {
                // Inserting at addmember + s keeps the chosen order: the first new row takes the
                // old add row's slot.
                conferenceMember_list_ll.addView(addConferenceMember(conferenceMobile.get(s), addmember + s), addmember + s);
            }
            // An add row comes back only while there is room, so a full list ends without one.
            if (getConferenceMemberListNum() < maxMemberNum) {
                String[] conferenceAddMember = new String[]{"", "", "addmember", ""};
                conferenceMember_list_ll.addView(addConferenceMember(conferenceAddMember, conferenceMember_list_ll.getChildCount()), conferenceMember_list_ll.getChildCount());
            }
        }
    }

    /**
     * Opens and closes a ChatData per lookup. An empty id returns null without touching the
     * database.
     */
    public PersonInfo getUserInfo(String userId) {
        PersonInfo userInfo = null;
        if (!TextUtils.isEmpty(userId)) {
            ChatData cd = new ChatData(getApplicationContext());
            userInfo = cd.getPersonInfo(userId);
            cd.close();
        }
        return userInfo;
    }

    /**
     * Rounds to the nearest pixel; for example, 15dp at density 1.5 gives 22.5 + 0.5 = 23.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The reverse rounding; for example, 45px at density 1.5 gives 30 + 0.5, truncated to 30.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public void startConference() {
        // The request is built off the UI thread. Results reach the screen only through
        // conferenceHandler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (null != conferenceManager && null != conferenceMember_List) {
                    List<String> members_Phone = new ArrayList<>();
                    for (ConferenceMemberContract contract : conferenceMember_List) {
                        // Type 0 marks the host. Dashes are stripped, so "010-12345678" is sent as
                        // "01012345678".
                        if (contract.member_Type == 0) {
                            comperePhone = contract.member_Phone.replaceAll("-", "");
                            compereName = contract.member_Name;
                        } else {
                            members_Phone.add(contract.member_Phone.replaceAll("-", ""));
                        }
                    }
                    conferenceManager.StartConference(comperePhone, members_Phone, new UTUCallback() {
                        @Override
                        public void onComplete(byte[] content) {
                            ConferenceReturnInfoContract entity = ContractBase.getInstance(ConferenceReturnInfoContract.class, content);
                            if (!entity.IsSuccess) {
                                Message message = new Message();
                                message.what = ISCONFERENCEFAIL;
                                message.obj = entity.ErrorMsg;
                                conferenceHandler.sendMessage(message);
                            } else {
                                // On success the shared static state is set before the handler
                                // message, so a later visit finds the list, session and start
                                // time. The records are written on the callback thread.
                                ConferenceStateChangedHandler.storeConferencemembers = conferenceMember_List;
                                conferenceSessionId = entity.SessionId;
                                ConferenceStateChangedHandler.conferenceSession = conferenceSessionId;
                                ConferenceStateChangedHandler.conferenceTime = new Date().getTime();
                                initConferenceData(conferenceSessionId, new Date());
                                conferenceHandler.sendEmptyMessage(ISCONFERENCESUCCESS);
                            }
                        }

                        @Override
                        public void onTimeout() {
                            super.onTimeout();
                            Message message = new Message();
                            message.what = ISCONFERENCEFAIL;
                            message.obj = getString(R.string.dial_call_conference_timeout);
                            conferenceHandler.sendMessage(message);
                        }

                        @Override
                        public void onError(CallbackErrorTypeEnum type, String message) {
                            super.onError(type, message);
                            Message error = new Message();
                            error.what = ISCONFERENCEFAIL;
                            error.obj = getString(R.string.dial_call_conference_fail);
                            conferenceHandler.sendMessage(error);
                        }
                    });


                }
            }
        }).start();
    }

    /**
     * Handler that drives the repeating dismiss timer.
     */
    Handler timerHandler = new Handler();
    /**
     * Once started, this repeats every second and closes the waiting dialog if it is showing. It
     * stops when closeConference removes it or the screen is destroyed.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != dlg && dlg.isShowing()) {
                dlg.dismiss();
            }
            timerHandler.postDelayed(this, 1000);
        }
    };

    /**
     * First run after 5 seconds, and then the runnable reposts itself every second.
     */
    public void singleTimer() {
        timerHandler.postDelayed(timerRunnable, 5000);
    }

    /**
     * Writes one chat summary line built from lastCompereTag. It then stores each contract not of
     * type 2 with this session id and start time; the start click builds only types 0 and 1.
     */
    public void initConferenceData(String conference_SessionId, Date conference_StartTime) {
        chatData.insertChatInfo(changeToChatInfoContract(String.format(getString(R.string.dial_new_conference), lastCompereTag), conference_StartTime));
        if (null != conferenceMember_List && null != conferenceData) {
            for (ConferenceMemberContract contract : conferenceMember_List) {
                if (contract.member_Type != 2) {
                    contract.conference_SessionId = conference_SessionId;
                    contract.conference_StartTime = conference_StartTime;
                    conferenceData.insert(contract, false);
                }
            }
        }
    }

    private ChatInfoContract changeToChatInfoContract(String message, Date startTime) {
        ChatInfoContract chat = new ChatInfoContract();
        // A constant ChatID, so every conference summary is written under the same chat
        // identifier.
        chat.ChatID = "conference-0001-0001-0001-0001";
        chat.ChatName = UTUAppBase.getUTUAppBase().getContext().getResources().getString(R.string.chat_duduConference);
        chat.ChatType = ChatInfoType.Conference;
        chat.ContactTime = startTime;
        chat.LastMessage = message;
        chat.UnReadMsgCount = 0;
        return chat;
    }

    public void closeKeyBoard() {
        try {
            // Uses the decor view's window token, so any soft keyboard in this window is hidden. A
            // failure is printed and ignored.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Type 1 gives an outer LinearLayout whose 1px bottom padding shows its blue background as a
     * line. Type 2 gives a padded white inner bar. Type 3 gives an EditText used as a section
     * label. Any other value returns null.
     */
    public View returnTitleBar(int postion) {
        View view = null;
        if (postion == 1 || postion == 2) {
            view = new LinearLayout(this);
            view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
            if (postion == 1) {
                view.setPadding(0, 0, 0, 1);
                view.setBackgroundColor(Color.parseColor("#3582cb"));
            } else if (postion == 2) {
                view.setPadding(0, dip2px(this, 15), 0, dip2px(this, 5));
                view.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        } else if (postion == 3) {
            RelativeLayout.LayoutParams edit_today_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            edit_today_params.topMargin = dip2px(this, 25);
            view = new EditText(this);
            ((EditText) view).setBackground(null);
            ((EditText) view).setSingleLine(true);
            view.setEnabled(true);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            view.setPadding(0, 25, 0, 25);
            view.setBackgroundResource(R.color.white);
            ((EditText) view).setTextColor(Color.parseColor("#3582cb"));
            ((EditText) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // This replaces the LinearLayout params set above, so the label keeps RelativeLayout
            // params with a 25dp top margin.
            view.setLayoutParams(edit_today_params);
        }
        return view;
    }

    AlertDialog dlg;

    public void initDailog() {
        // The waiting dialog cannot be cancelled. It is shown only when no session is set yet, and
        // is closed by the timer or by a failure message.
        dlg = new AlertDialog.Builder(this).create();
        dlg.setCancelable(false);
        if(TextUtils.isEmpty(ConferenceStateChangedHandler.conferenceSession)) {
            dlg.show();
        }
        Window win2 = dlg.getWindow();
        // Content is set after show, the same as in createDialog.
        win2.setContentView(R.layout.pop_conference_dialog);
    }

    /**
     * Checks the session user. When there is none, or the login failed, or the feature is
     * disabled, it shows a message that cannot be dismissed, and its OK button closes the screen.
     */
    public void showUUDailog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(false);
        builder.setTitle(R.string.prompt);
        User user = App.context().getSession().getUser();
        if (user == null || !user.isLoginUuSuccess() || !user.isUUEnabled()) {
            // The user's own error text is preferred, with the uuloginfailalert string used when
            // it is empty.
            String msg = user != null ? user.getUULoginError() : null;
            if (Utils.isNullOrEmpty(msg)) {
                msg = getString(R.string.uuloginfailalert);
            }

            builder.setMessage(msg);
            builder.show();
        }
    }

    View.OnFocusChangeListener mFocusChangedListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    // Only checks that every dot-separated part consists of digits
    public boolean isboolIp(String ipAddress) {
        // split takes a regex, so the dot is escaped. Because [0-9]* also matches an empty part,
        // "1..2" passes, and trailing empty parts are dropped by split.
        String[] ip_item = ipAddress.split("\\.");
        Pattern pattern = Pattern.compile("[0-9]*");
        for (String str_Item : ip_item) {
            Matcher isNum = pattern.matcher(str_Item);
            if (!isNum.matches()) {
                return false;
            }
        }
        return true;
    }
}
