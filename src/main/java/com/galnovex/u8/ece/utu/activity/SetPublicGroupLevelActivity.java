/*
 * Lets the user pick one of three public group display levels from a radio list, sends the choice
 * to the server, and stores it locally once the server accepts it. A tap in onItemClickListener
 * builds a config contract, shows a blocking progress dialog and calls changeUserConfig. The
 * callback only posts message -1 or 0 to handler, so dismissing the dialog, saving and reporting
 * happen in handleMessage on the thread that created handler in onCreate. On success the pending
 * level in changingLevel is saved and the screen finishes with RESULT_OK; on failure a toast is
 * shown and taps are re-enabled.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.adapter.RadioListAdapter;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.db.UserConfigData;
import com.galnovex.u8.ece.utu.common.Contracts.MapList;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PublicGroupMultiLevelEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserConfigContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserConfigMobileContract;

import java.util.HashMap;
import java.util.Map;

public class SetPublicGroupLevelActivity extends BaseActivity implements
        Handler.Callback {

    private ListView lvLevelList = null;
    private TextView title = null;
    /**
     * Rows of the level list, in Auto, Single, Multiple order. Each row is a map with "code" (the
     * enum value as a string) and "name" (a localized label). It is null until initData runs,
     * which happens on resume, before any tap can reach the listener.
     */
    private MapList levelMap = null;
    private RadioListAdapter adapter = null;
    private UTUAppBase myApp = null;
    private Handler handler = null;
    private ProgressDialog pdDialog = null;
    private boolean isSelected = false;
    /**
     * Code of the row being requested, kept until the success message lets handleMessage save it.
     */
    private String changingLevel = null;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Ignores taps after the first so a second request cannot start while one is pending.
            // The flag is cleared in initData, which runs on each resume, and when the change fails.
            if (isSelected) {
                return;
            }
            isSelected = true;
            String code = String.valueOf(levelMap.list.get(position).get(
                    "code"));
            String userLevel = String.valueOf(myApp.getUserConfig().publicGroupLevel);
            // Tapping the row that already matches the stored level sends nothing and closes with
            // RESULT_CANCELED. The string comparison ignores case.
            if (userLevel.equalsIgnoreCase(code)) {
                back(RESULT_CANCELED);
                return;
            }
            changingLevel = code;
            final UserConfigContract contract = new UserConfigContract();
            contract.MobileConfig = new UserConfigMobileContract();
            // Copies the current PC-and-mobile setting into the contract, so the request carries
            // it unchanged alongside the new level.
            contract.MobileConfig.IsAllowPcAndMobile = myApp.getUserConfig().isAllowPcAndMobile;
            // The server receives the row index (0 for Auto, 1 for Single, 2 for Multiple, in the
            // order initData builds them), while changingLevel keeps the row's code string.
            contract.MobileConfig.PublicGroupLevel = position;
            // The dialog cannot be cancelled, so it stays up until handleMessage dismisses it on
            // either outcome.
            processDialog();
            myApp.getClient().getUserManager()
                    .changeUserConfig(contract, new UTUCallback() {
                        @Override
                        public void onComplete(byte[] result) {
                            // Success needs a non-empty result that decodes to a tuple whose first
                            // item is true. An empty result, a null decode, a false item, a
                            // timeout and an error all post 0.
                            if (result != null && result.length > 0) {
                                UTUTuple1 resultData = UTUTuple1
                                        .getInstance(result, Boolean.class);
                                if (resultData != null && (Boolean) resultData.Item1) {
                                    handler.sendEmptyMessage(-1);
                                } else {
                                    handler.sendEmptyMessage(0);
                                }
                            } else {
                                handler.sendEmptyMessage(0);
                            }
                        }

                        @Override
                        public void onTimeout() {
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onError(CallbackErrorTypeEnum errorType,
                                String detail) {
                            handler.sendEmptyMessage(0);
                        }
                    });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_public_group_level_activity);
        myApp = UTUApplication.getUTUAppBase();
        // The handler is bound to the thread running onCreate, so the network callback's messages
        // are handled there.
        handler = new Handler(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, which resets the tap guard. The rows and the adapter are built
        // only on the first call and reused afterwards.
        initData();
    }

    private void initView() {
        lvLevelList = (ListView) findViewById(R.id.lv_set_public_group_level);
        title = (TextView) findViewById(R.id.title).findViewById(
                R.id.tv_activity_title);
        title.setText(R.string.publicGroupShowMonitor);
        lvLevelList.setOnItemClickListener(onItemClickListener);
    }

    private void initData() {
        isSelected = false;
        if (levelMap == null) {
            levelMap = new MapList();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("code", String.valueOf(PublicGroupMultiLevelEnum.Auto));
            map.put("name", getString(R.string.publicGroupLevelAuto));
            levelMap.list.add(map);
            map = new HashMap<String, Object>();
            map.put("code", String.valueOf(PublicGroupMultiLevelEnum.Single));
            map.put("name", getString(R.string.publicGroupLevelSingle));
            levelMap.list.add(map);
            map = new HashMap<String, Object>();
            map.put("code",
                    String.valueOf(PublicGroupMultiLevelEnum.Multiple));
            map.put("name", getString(R.string.publicGroupLevelMultiple));
            levelMap.list.add(map);
        }
        if (myApp == null) {
            myApp = UTUApplication.getUTUAppBase();
        }
        // Loads the config from local storage when the app holds none, since both the adapter and
        // the tap handler read publicGroupLevel from it.
        if (myApp.getUserConfig() == null) {
            UserConfigData config = new UserConfigData(myApp.getContext());
            myApp.setUserConfig(config.getUserConfig());
        }

        // The adapter receives the current level code to mark the checked row. Because the adapter
        // is created only once, later resumes just refresh it.
        if (adapter == null) {
            adapter = new RadioListAdapter(this.getApplicationContext(),
                    levelMap, String.valueOf(myApp.getUserConfig().publicGroupLevel));
            lvLevelList.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the title text id is handled; tapping it leaves the screen with RESULT_CANCELED, the
     * same as Back.
     */
    public void itemClick(View view) {
        int resId = view.getId();
        if (resId == R.id.tv_activity_title) {
            back(RESULT_CANCELED);
        }
    }

    @Override
    public void onBackPressed() {
        back(RESULT_CANCELED);
    }

    private void back(int result) {
        this.setResult(result);
        this.finish();
    }

    /**
     * Stores the new level under "publicGroupLevel" and reloads the app's config from storage so
     * the in-memory copy matches. It then closes the screen with RESULT_OK.
     */
    private void saveLevel(String code) {
        Map<String, Object> userMap = new HashMap<String, Object>();
        userMap.put("publicGroupLevel", code);
        UserConfigData configData = new UserConfigData(myApp.getContext());
        configData.save(userMap);
        myApp.setUserConfig(configData.getUserConfig());
        back(RESULT_OK);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // -1 means the server accepted the change and 0 means it failed; any other value is
        // ignored. Returning false also passes the message on to the Handler's own handleMessage.
        switch (msg.what) {
        case -1:
            pdDialogDismiss();
            saveLevel(changingLevel);
            break;
        case 0:
            pdDialogDismiss();
            isSelected = false;
            toast(R.string.publicGroupMultiLevelSetFailed, true, 0);
            break;
        }
        return false;
    }

    /**
     * The dialog is created once and reused, and its message is reset before every show.
     */
    private void processDialog() {
        if (pdDialog == null) {
            pdDialog = new ProgressDialog(this, R.style.progressdialog);
            pdDialog.setCancelable(false);
        }
        pdDialog.setMessage(getString(R.string.waiting));
        pdDialog.show();
    }

    private void pdDialogDismiss() {
        if (pdDialog != null) {
            pdDialog.dismiss();
        }
    }
}
