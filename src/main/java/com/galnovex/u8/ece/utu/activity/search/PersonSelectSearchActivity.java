/*
 * A multi-select person picker shown as a search overlay. Each pick becomes a small chip in a
 * horizontal strip inside the base bottom container. Two structures track the picks:
 * selectedUserIds holds the ids, and selectedList maps ids to people. enabledUserIds are
 * preselected ids that cannot be unchecked. Every add or remove made while isIniting is false
 * sends a local "add_user" or "remove_user" broadcast. The OK button returns the id list with
 * RESULT_OK, and going back returns the person map with RESULT_CANCELED.
 */
package com.galnovex.u8.ece.utu.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonSelectSearchActivity extends SearchActivity {

    protected List<ContractBase>        result;
    private SearchResultListAdapter     adapter;
    private ChatData                    chatData;

    private View                        selectedView;
    private Button                      btnOK;
    private HorizontalScrollView        hsvContent;
    private LinearLayout                llListViews;
    /**
     * Also holds the locked enabledUserIds, so the number of the user's own picks is this size
     * minus enabledUserIds.size().
     */
    private ArrayList<String>           selectedUserIds;
    /**
     * Filled only through addUser. Ids copied in from enabledUserIds are already in
     * selectedUserIds, so addUser skips them and they never enter this map. Example: two locked
     * ids plus one pick gives a map of size 1.
     */
    private HashMap<String, PersonInfo> selectedList;
    private ArrayList<String>           enabledUserIds;
    private HashMap<String, PersonInfo> originalList;
    /**
     * True only while onCreate runs; addUser and removeUser send no broadcast while it is set.
     */
    private boolean                     isIniting;
    private LocalBroadcastManager       localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isIniting = true;

        result = new ArrayList<ContractBase>();
        selectedUserIds = new ArrayList<String>();
        selectedList = new HashMap<String, PersonInfo>();
        enabledUserIds = new ArrayList<String>();
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        this.setSearchHint(R.string.searchPerson);
        // The strip and OK button must exist before any addUser call, because addUser writes to
        // both.
        addSelectedView();
        initData();
        initListener();
        isIniting = false;
    }

    private void addSelectedView() {
        selectedView = LayoutInflater.from(this).inflate(R.layout.horizontal_selected, null);
        btnOK = (Button) selectedView.findViewById(R.id.btn_horizontal_list_fragment_ok);
        llListViews = (LinearLayout) selectedView.findViewById(R.id.ll_horizontal_list_fragment);
        hsvContent = (HorizontalScrollView) selectedView.findViewById(R.id.hsv_horizontal_list_fragment);
        this.getBottomContainer().addView(selectedView);
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Reads the people already picked (id to person) and the ids that stay locked.
            originalList = (HashMap<String, PersonInfo>) intent.getSerializableExtra("selectedList");
            enabledUserIds = intent.getStringArrayListExtra("enabledUserIds");
            
            // Locked ids are marked selected up front, so they get no chip and are not counted
            // toward enabling OK.
            selectedUserIds.addAll(enabledUserIds);
        }

        // Posted, so the earlier picks are added after onCreate has finished.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                groupSelected(true, new ArrayList<PersonInfo>(originalList.values()));
            }
        });
    }

    private void initListener() {
        btnOK.setOnClickListener(getOnClickListener());
    }

    private android.view.View.OnClickListener getOnClickListener() {
        return new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_horizontal_list_fragment_ok) {
                    okClicked();
                }
            }
        };
    }

    @Override
    protected void onBack() {
        Intent intent = new Intent();
        // Going back hands the caller the person map under "selectedList" with a cancel result.
        intent.putExtra("selectedList", selectedList);
        setResult(RESULT_CANCELED, intent);
        super.onBack();
    }

    private void okClicked() {
        Intent intent = new Intent();
        // The list under "selectedUserIds" includes the locked ids as well as the new picks.
        intent.putExtra("selectedUserIds", selectedUserIds);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void startSearch(String keyword) {
        // Cleared before the keyword check, so an empty keyword empties the list; the store is
        // created only once a non-empty keyword is searched.
        result.clear();

        if (Utils.isNullOrEmpty(keyword)) {
            return;
        }
        if (chatData == null) {
            chatData = new ChatData(this.getApplicationContext());
        }
        List<PersonInfo> personInfoList = chatData.queryPersonInfo(keyword, true);
        if (personInfoList != null && personInfoList.size() > 0) {
            result.addAll(personInfoList);
        }
    }

    @Override
    public void setAdapterData(ListView lvSearchResult) {
        if (adapter == null) {
            // The adapter is given the live selection lists together with the shared result list.
            adapter = new SearchResultListAdapter(getApplicationContext(), result, true, selectedUserIds, enabledUserIds);
            lvSearchResult.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResultItemClick(AdapterView<?> arg0, View view, int position, long id) {
        ContractBase modelData = result.get(position);
        if (modelData == null) {
            return;
        }

        PersonInfo personInfo = (PersonInfo) modelData;
        if (personInfo != null) {
            if(enabledUserIds.contains(personInfo.UserId)){//不能反选
                return;
            }
            // deal with check box
            CheckBox chk = (CheckBox) view.findViewById(R.id.chk_result_list_item_check);
            // The row's checkbox is flipped directly. A check is also recorded in the adapter
            // here; an uncheck reaches the adapter through removeUser.
            boolean newCheck = !chk.isChecked();
            chk.setChecked(newCheck);
            if(newCheck){
                adapter.addUser(personInfo.UserId);
                adapter.notifyDataSetChanged();
            }
            userSelected(newCheck, personInfo);
        }
    }

    private void userSelected(boolean isChecked, PersonInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (isChecked) {
            addUser(userInfo);
        } else {
            removeUser(userInfo.UserId);
        }
    }

    /**
     * Only the checked case is handled; passing false does nothing.
     */
    private void groupSelected(boolean isChecked, List<PersonInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (isChecked) {
            for (int i = 0, len = list.size(); i < len; i++) {
                addUser(list.get(i));
            }
        }
    }

    private void addUser(final PersonInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // This duplicate guard makes repeated adds harmless, and it also skips locked ids.
        if (selectedUserIds.contains(userInfo.UserId)) {
            return;
        }

        View addView = LayoutInflater.from(this).inflate(R.layout.horizontal_list_item, null);

        TextView tvName = (TextView) addView.findViewById(R.id.tv_horizontal_list_item_name);
        String name = userInfo.UserName;
        // The chip shows only the last character of the name: "ABC" shows "C". A name of length 0
        // or 1 is shown as it is.
        tvName.setText(name.length() > 1 ? name.substring(name.length() - 1) : name);
        // The user id as tag lets removeUser find this chip with findViewWithTag, and lets a tap
        // on the chip remove it.
        addView.setTag(userInfo.UserId);
        addView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeUser(String.valueOf(v.getTag()));
            }
        });
        // Inserted just before the strip's last child, which therefore stays at the end. With 3
        // children, the new chip goes in at index 2.
        llListViews.addView(addView, llListViews.getChildCount() - 1);
        Handler handler = new Handler();
        // Posted so the scroll happens after the new chip has been laid out, keeping it in view.
        handler.post(new Runnable() {

            @Override
            public void run() {
                hsvContent.fullScroll(View.FOCUS_RIGHT);
            }
        });
        selectedList.put(userInfo.UserId, userInfo);
        selectedUserIds.add(userInfo.UserId);
        // OK turns on once at least one id beyond the locked ones is selected. Its label shows the
        // map size, for example "(2)" after two picks.
        if (selectedUserIds.size() - enabledUserIds.size() > 0) {
            btnOK.setEnabled(true);
        }
        btnOK.setText(String.format(getResources().getString(R.string.ok) + "(%1$s)", selectedList.size()));
        if (!isIniting) {
            // send broadcast
            sendAddUserBroadcast(userInfo);
        }
    }

    private void removeUser(String userId) {
        if (!selectedUserIds.contains(userId)) {
            return;
        }
        // Removes the chip, both selection records and the adapter's check state, then updates the
        // button.
        llListViews.removeView(llListViews.findViewWithTag(userId));
        selectedUserIds.remove(userId);
        selectedList.remove(userId);
        if (adapter != null) {
            adapter.removeUser(userId);
            adapter.notifyDataSetChanged();
        }
        // When only locked ids remain, the count is dropped from the label and OK is disabled.
        if(selectedUserIds.size() - enabledUserIds.size()  == 0){
            btnOK.setText(R.string.ok);
            btnOK.setEnabled(false);
        }
        else{
            btnOK.setText(String.format(getResources().getString(R.string.ok) + "(%1$s)", selectedList.size()));
        }
        if (!isIniting) {
            // send broadcast
            sendRemoveUserBroadcast(userId);
        }
    }

    /**
     * The add broadcast carries the PersonInfo under "userinfo"; the remove broadcast uses the
     * same key but carries only the id string.
     */
    private void sendAddUserBroadcast(PersonInfo person) {
        Intent intent = new Intent();
        intent.setAction("add_user");
        intent.putExtra("userinfo", person);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void sendRemoveUserBroadcast(String userId) {
        Intent intent = new Intent();
        intent.setAction("remove_user");
        intent.putExtra("userinfo", userId);
        localBroadcastManager.sendBroadcast(intent);
    }
}
