/*
 * Lists the users a broadcast was sent to, with the time each one read it, newest reads first and
 * unread users last. The user list comes from the "users" intent extra, and display names come
 * from the locally cached department tree. loadDeptInfo flattens that tree into allPerson, keeping
 * only operators, and viewToValue then builds the list rows. When no cached tree exists, it asks
 * the server to compare department versions instead. A later PUBLICGROUP message goes through
 * getMessage to the handler, which reruns loadDeptInfo on the main thread.
 */
package com.galnovex.u8.ece.utu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.PublicGroupData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastUserContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfosContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserTypeEnum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BroadCastUsersActivity extends BaseActivity {

    private ListView users;
    private List<BroadcastUserContract> list_user;
    private List<DeptInfo> deptInfos;
    /**
     * Handler built with the no-argument constructor, so it runs on the looper of the thread
     * creating the activity. That lets getMessage hand the reload back to the UI thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                loadDeptInfo();
            }
        }
    };
    /**
     * Operators collected from every level of the department tree. findUserName searches this
     * list.
     */
    private List<PersonInfo> allPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_users);
        initView();
    }

    public void initView() {
        users = (ListView) findViewById(R.id.user_list);
        initData();
    }

    public void initData() {
        allPerson = new ArrayList<>();
        // Without the "users" extra nothing loads, and viewToValue would have no list to sort.
        if (getIntent().getSerializableExtra("users") != null) {
            loadDeptInfo();
        }
    }

    public void loadDeptInfo() {
        PublicGroupData pgd = new PublicGroupData(BroadCastUsersActivity.this);
        try {
            deptInfos = new ArrayList<>();
            DeptInfosContract contracts = pgd.getTileData(UTUAppBase.getUTUAppBase());
            if (contracts != null && contracts.DeptInfos != null) {
                deptInfos.addAll(contracts.DeptInfos);
                getPersonObject(deptInfos);
            } else {
                // With no cached tree, only the version check is sent. The list is filled later,
                // when the PUBLICGROUP reply reaches getMessage.
                UTUAppBase.getUTUAppBase().getClient().getUserManager().CompareDeptVersion("0001-01-01");
            }
        } catch (ParseException e) {
            // On a parse failure the list is still shown, but names can't be resolved, so
            // findUserName falls back to raw IDs.
            viewToValue();
        }
    }

    public void getPersonObject(List<DeptInfo> deptInfos) {
        if (deptInfos != null && deptInfos.size() > 0) {
            for (DeptInfo item : deptInfos) {
                // Recurses into sub-departments before reading this department's own persons, so
                // operators at every depth are collected.
                getPersonObject(item.LowerDeptInfos);
                if (item.Persons != null && item.Persons.size() > 0) {
                    for (PersonInfo person : item.Persons) {
                        if (person.UserType == UserTypeEnum.Operator) {
                            allPerson.add(person);
                        }
                    }
                }
            }
        }
        // Every call, recursive ones included, rebuilds the list. The outermost call finishes
        // last, once allPerson holds the whole tree.
        viewToValue();
    }

    /**
     * Returns the name of the last operator whose UserId matches, or "" when none matches. When
     * allPerson is empty, it returns the id itself. viewToValue drops rows whose result is empty.
     */
    public String findUserName(String id) {
        String str = "";
        if (!TextUtils.isEmpty(id)) {
            if (allPerson != null && allPerson.size() > 0) {
                for (PersonInfo item : allPerson) {
                    if (item.UserId.equals(id)) {
                        str = item.UserName;
                    }
                }
            } else {
                str = str + id;
            }
        }
        return str;
    }

    public void viewToValue() {
        list_user = (List<BroadcastUserContract>) getIntent().getSerializableExtra("users");
        // Sorts by ReadTime in descending order. If lhs was read at 10:00 and rhs at 11:00,
        // date2.compareTo(date1) is positive, so rhs comes first.
        Collections.sort(list_user, new Comparator<BroadcastUserContract>() {
            @Override
            public int compare(BroadcastUserContract lhs, BroadcastUserContract rhs) {
                Date date1 = lhs.ReadTime;
                Date date2 = rhs.ReadTime;
                if (date1 == null) {
                    // A fixed early date replaces a missing ReadTime, so users who haven't read
                    // the broadcast sort to the end.
                    date1 = new Date("1990/01/01");
                }
                if (date2 == null) {
                    date2 = new Date("1990/01/01");
                }
                return date2.compareTo(date1);
            }
        });
        List<HashMap<String, String>> data = new ArrayList<>();
        for (BroadcastUserContract useritem : list_user) {
            if (!TextUtils.isEmpty(findUserName(useritem.UserID))) {
                HashMap<String, String> map = new HashMap<>();
                map.put("userName", findUserName(useritem.UserID));
                map.put("readTime", getDateStr(useritem.ReadTime));
                data.add(map);
            }
        }

        SimpleAdapter adapter = new SimpleAdapter(BroadCastUsersActivity.this, data, R.layout.item_my_broadcast,
                new String[] {"userName", "readTime"}, new int[] {R.id.broadcast_title,
                        R.id.broadcast_time});
        users.setAdapter(adapter);
    }

    @Override
    public void getMessage(TranObject<?> t) {
        switch (t.getType()) {
        case PUBLICGROUP:
            handler.sendEmptyMessage(1);
            break;
        default:
            break;
        }
    }

    /**
     * Returns "" for a null date, so unread users show an empty time.
     */
    public String getDateStr(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String str = "";
        if (date != null) {
            str = format.format(date);
        }
        return str;
    }

    public void vOnClick(View v) {
        switch (v.getId()) {
        case R.id.ll_broadcast_list_back:
            finish();
            break;
        }
    }
}
