/*
 * Shows the workbench tab: a draggable grid of the session user's modules, an optional row of
 * widgets, and badge counts for message and to-do modules. When the activity is created, users who
 * are not UU or PDM get their modules and widgets loaded, or a first-use configuration prompt. A
 * push broadcast, resume or becoming visible triggers a count request, and its results are stored
 * in mMsgCount under keys of the form "appId:key". The sum of those counts plus the widget count
 * is sent to the host as "FRAMENOTIFY:WORKBENCH:n". startConfig and stopConfig switch the grid
 * into and out of reorder mode; a confirmed reorder is saved to the server, copied into the user's
 * module list, and the grid is rebuilt.
 */
package com.brinemex.u8ma.workbench;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinemex.u8ma.R;
import com.brinemex.u8ma.UI.PortalActivity;
import com.brinemex.u8ma.component.PortalFrame;
import com.brinemex.u8ma.component.WidgetLoader;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Account;
import com.brinemex.u8ma.entity.CloudAppConfig;
import com.brinemex.u8ma.entity.Module;
import com.brinemex.u8ma.entity.Product;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.entity.User;
import com.brinemex.u8ma.moduleconfig.ModuleConfigActivity;
import com.brinemex.u8ma.moduleconfig.ModuleConfiguration;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.net.MARequestListener;
import com.brinemex.u8ma.net.MAResponse;
import com.brinemex.u8ma.resource.DynamicImageLoader;
import com.brinemex.u8ma.view.ModuleItem;
import com.brinemex.u8ma.view.WidgetItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import nc.vo.wa.component.common.DataItem;
import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import org.askerov.dynamicgrid.DynamicGridView;

import wa.android.constants.PortalMessageInfo;
import wa.android.hr.constants.ActionTypes;
import wa.android.uiframework.MADialog;

/**
 * startConfig and stopConfig are the grid callback methods.
 */
public class WorkbenchFragment extends Fragment implements MAModuleGridViewAdapter.ModuleGridCallback {
    /**
     * Joins app id and module key in mMsgCount keys, for example "*:Message" when no app id is
     * given.
     */
    public static final String APPID_MODULE_SPLIT = ":";
    private static final String MODULE_KEY_CHECKTASK = "CheckTask";
    private static final String MODULE_KEY_MESSAGE = "Message";
    private static final String MODULE_KEY_TASK = "Task";
    private static final String MODULE_KEY_SERVICE_TASK = "AuditWorkFlow";
    public static int weightHeight;
    /**
     * Looked up from the host activity on the first startConfig, which also binds its OK and
     * Cancel buttons. initViews resets it to null so a new view gets its listeners bound again.
     */
    protected View configPanel;
    /**
     * Set only between startConfig and stopConfig. Pausing or a visibility change ends edit mode
     * without saving.
     */
    private boolean mEditMode = false;
    private boolean mIsNeedUpdateCount = false;
    private DynamicGridView moduleGrid;
    private MAModuleGridViewAdapter moduleAdapter;
    private PortalFrame.OnFragmentInteractionListener mListener;
    private BroadcastReceiver receiver;
    /**
     * Time of the last push-driven refresh. It limits push refreshes to one per 30 seconds.
     */
    private long lastRefreshTime;
    /**
     * The latest count reported through widgetListener. It is added to the module total whenever
     * the host badge is posted.
     */
    private int widgetMessageCount = 0;

    /**
     * All widgets share this listener, so each update overwrites the single widget count rather
     * than adding to it.
     */
    private WidgetLoader.WidgetUpdateListener widgetListener = new WidgetLoader.WidgetUpdateListener() {//widget消息

        @Override
        public void onUpdate(int msgCount, Module module) {
            synchronized (widgetListener) {
                widgetMessageCount = msgCount;
                // The host receives module counts plus this widget count as one badge number.
                postMessageToHost(String.format("%s:%s:%s", "FRAMENOTIFY", WorkbenchFrame.KEY, msgCount + getAllModuleMessageCount()));
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver lives on the application context and is unregistered in onDestroy. It
        // therefore keeps working while the view is torn down and rebuilt.
        registerPushReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消注册Application的消息广播接收器
        App.current().getApplicationContext().unregisterReceiver(receiver);
    }

    private void registerPushReceiver() {
        // Created during onCreate, so it is bound to the main looper. Count requests started from
        // a broadcast therefore run on the UI thread.
        final Handler pushReceiveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The timestamp is set here, when the refresh actually runs, so the 30-second
                // window starts from the last real refresh.
                lastRefreshTime = System.currentTimeMillis();
                if (moduleAdapter != null) {
                    getMoudleCount();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brinemex.u8ma.receive.push.message");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast is acted on only when the app is in the foreground and more than 30
                // s have passed. lastRefreshTime starts at 0, so the first push always passes.
                // After a refresh at t=0, a push at t=20 s is dropped and one at t=31 s goes
                // through.
                if (System.currentTimeMillis() - lastRefreshTime > 30 * 1000
                        && App.current().isInForeground()) {
                    pushReceiveHandler.sendEmptyMessage(0);
                }
            }
        };
        App.current().getApplicationContext().registerReceiver(receiver,
                filter);
    }

    /**
     * Either prompts first-time module configuration or builds the module grid and widgets. It
     * does nothing when no user or login account is present.
     */
    private void loadUserModules() {
        User user = App.context().getSession().getUser();
        Account account = user != null ? user.getLoginAccount() : null;
        if (user == null || account == null) return;

        // The first-use flag is stored per user, account and server, so switching any of these
        // shows the prompt again.
        String key = String.format("ModuleConfig_%s@%s@%s", user.getUserId(), account.getId(),
                App.context().getServer().getName());

        // The stored flag is read before it is overwritten, so the prompt can appear at most once
        // per key, even if the user cancels it.
        String moduleInited = App.readPreference(key);
        App.writePreference(key, "1");

        CloudAppConfig cloudConfig = App.context().getSession().getUser().getCloudAppConfig();

        // The prompt is shown only when the user has no modules and no widgets, the flag is unset,
        // and the cloud config is absent or allows user setup.
        if (user.getModules() == null || user.getModules().size() == 0)
            if ((user.getWidgets() == null || user.getWidgets().size() == 0))
                if (TextUtils.isEmpty(moduleInited))
                    if (cloudConfig == null || (cloudConfig != null && !cloudConfig.banUserSet())) {
                        MADialog.show("模块配置", "首次使用请选择常用的功能模块。", new String[]{"进入配置"}, getActivity(), new MADialog.DialogListener() {

                            @Override
                            public void onButtonClick(MADialog.ButtonFlag buttonFlag) {
                                Intent intent = new Intent(getActivity(), ModuleConfigActivity.class);
                                intent.putExtra("moduletype", "0");
                                // Request code 16 is what onActivityResultListener checks before
                                // reloading modules.
                                getActivity().startActivityForResult(intent, 16);
                            }

                            @Override
                            public void onCancel() {

                            }

                        });
                        // The grid is left unbuilt here; it is built when the configuration
                        // activity returns with code 16.
                        return;
                    }
        loadModules();
        loadWidget();
    }

    /**
     * Turning wobble off keeps items still while they are dragged in edit mode.
     */
    private void initViews(View view) {
        moduleGrid = (DynamicGridView) view.findViewById(R.id.moduleGrid);
        moduleGrid.setWobbleInEditMode(false);
        configPanel = null;
    }

    /**
     * Sizes the view to the full screen width and the given height, which is truncated to whole
     * pixels.
     */
    public void setWidgetHeight(View view, double height) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int pixels = metrics.widthPixels;

        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rParams.height = (int) height;
        rParams.width = pixels;

        view.setLayoutParams(rParams);
    }

    /**
     * Builds one ModuleItem per user module. A module that throws while its item is built, for
     * example during image loading, is skipped and the rest are still shown.
     */
    private void loadModules() {
        List<ModuleItem> items = new ArrayList<>();
        if (App.context().getSession().getUser().getModules() != null)
        for (Module module : App.context().getSession().getUser().getModules()) {
            try {
                ModuleItem item = new ModuleItem();
                item.setAppId(module.getAppId());
                item.setKey(module.getKey());
                item.setName(module.getName());
                item.setTag(module);
                item.setImage(DynamicImageLoader.getModuleImage(module.getImageKey(), module.getKey(), App.current()));
                items.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The adapter is given the mMsgCount map itself, so badge values written by putModuleCount
        // appear on the next notifyDataSetChanged.
        moduleAdapter = new MAModuleGridViewAdapter(getActivity(), items, getResources()
                .getInteger(R.integer.modulegridview_columns), this, moduleGrid, mMsgCount);
        moduleGrid.setAdapter(moduleAdapter);
        moduleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                moduleAdapter.onItemClick(position);
            }
        });
        moduleGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                moduleAdapter.onItemLongClick(position);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        moduleGrid.setOnEditModeChangeListener(new DynamicGridView.OnEditModeChangeListener() {

            @Override
            public void onEditModeChanged(boolean inEdit) {
                moduleAdapter.setGridInEditMode(inEdit);
            }
        });
        moduleGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (visibleItemCount == 0) {
                    moduleAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Resets the widget count, then loads every widget view into a single-row grid and starts its
     * updates.
     */
    private void loadWidget() {
        widgetMessageCount = 0;
        User user = App.context().getSession().getUser();
        if (user.getWidgets() == null || user.getWidgets().size() == 0) {
            // With no widgets, the host badge is still refreshed so it shows the module counts
            // alone.
            postMessageToHost(String.format("%s:%s:%s", "FRAMENOTIFY", WorkbenchFrame.KEY, widgetMessageCount + getAllModuleMessageCount()));
            return;
        }

        RelativeLayout.LayoutParams widgetPanelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        widgetPanelParams.height = getActivity().getResources().getDimensionPixelOffset(R.dimen.widget_panel_height);

        List<WidgetItem> items = new ArrayList<>();
        for (Module module : user.getWidgets()) {
            try {
                // The loader class named by the module is created once by reflection, after its
                // product package is loaded, and cached in the module's tag. If the class fails to
                // load, or does not implement WidgetLoader, the exception is caught and that
                // widget is skipped.
                if (module.getTag() == null) {
                    Product product = App.productManager().getProducts().get(module.getAppId());
                    App.productManager().loadProductPackage(product);
                    Object object = Class.forName(module.getLoader()).newInstance();
                    module.setTag(object);
                }
                View view = ((WidgetLoader) module.getTag()).load(module, getActivity());
                WidgetItem item = new WidgetItem();
                item.setAppId(module.getAppId());
                item.setKey(module.getKey());
                item.setTag(module);
                item.setName(module.getName());
                item.setView(view);
                items.add(item);
                ((WidgetLoader) module.getTag()).update(module, widgetListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        GridView widgetGrid = (GridView) getView().findViewById(R.id.widgetGrid);
        widgetGrid.setLayoutParams(widgetPanelParams);
        // The column count equals the number of widgets, so every widget sits in one row at the
        // fixed panel height.
        widgetGrid.setNumColumns(items.size());
        widgetGrid.setAdapter(new MAWidgetGridViewAdapter(getActivity(), items, items.size()));
        widgetGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Enters reorder mode, unless an enabled cloud config forbids user setup.
     */
    @Override
    public void startConfig() {

        CloudAppConfig cloudConfig = App.context().getSession().getUser().getCloudAppConfig();
        if (cloudConfig != null)
            if (cloudConfig.isEnable())
                if (cloudConfig.banUserSet()) return;

        mEditMode = true;
        moduleGrid.startEditMode();
        if (configPanel == null) {
            configPanel = getActivity().findViewById(R.id.configPanel);
            TextView textView = (TextView) configPanel.findViewById(R.id.buttonOk);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    PortalActivity portalActivity = (PortalActivity) getActivity();
                    portalActivity.startWaitting();
                    // The JSON is built from the adapter's current order, which includes any drag
                    // changes made in edit mode.
                    String config = ModuleConfiguration.getConfigJson(moduleAdapter.getItems(), null);

                    // Created on the UI thread, so updating the user and leaving edit mode run
                    // there no matter which thread the save callback uses.
                    final Handler saveConfigCallbackHandler = new Handler() {
                        public void handleMessage(Message message) {
                            updateUserConfig();
                            stopConfig(true);
                        }
                    };
                    ModuleConfiguration.saveConfig(config, "0", new ModuleConfiguration.SaveConfigCallback() {
                        @Override
                        public void onSuccess() {
                            portalActivity.stopWaitting();
                            saveConfigCallbackHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFail(String message) {
                            portalActivity.stopWaitting();
                            // On failure the grid stays in edit mode, so the user can retry or
                            // cancel.
                            MADialog.show("保存失败", message, getActivity());

                        }
                    });

                }
            });
            textView = (TextView) configPanel.findViewById(R.id.buttonCancel);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancelling rebuilds the grid from the user's stored modules, which discards
                    // any drag changes.
                    stopConfig(false);
                }
            });
        }
        configPanel.setVisibility(View.VISIBLE);
        postMessageToHost("disable_sliding");
    }

    /**
     * Leaves edit mode and rebuilds modules and widgets from the session user.
     */
    @Override
    public void stopConfig(boolean save) {

        moduleGrid.stopEditMode();
        User user = App.context().getSession().getUser();
        // Sliding is re-enabled only for UU-enabled users whose UU login succeeded.
        if (user.isUUEnabled() && user.isLoginUuSuccess()) {
            postMessageToHost("enable_sliding");
        }
        if (configPanel != null) {
            configPanel.setVisibility(View.GONE);
        }
        loadUserModules();
        mEditMode = false;
    }

    /**
     * Counts are cleared and requested again before the user's module list is replaced with the
     * adapter order. The request reads the adapter's items, not the user list, so this order does
     * not affect it.
     */
    private void updateUserConfig() {

        User user = App.context().getSession().getUser();

        synchronized (mMsgCount) {
            mMsgCount.clear();
        }
        getMoudleCount();
        user.getModules().clear();
        for (ModuleItem item : (List<ModuleItem>) (List) moduleAdapter.getItems()) {
            // The "Add_Module" tile is a grid placeholder and is not a real module.
            if ("Add_Module".equals(item.getTag()))
                continue;
            user.getModules().add(App.productManager().getProducts().get(
                    item.getAppId()).getModuleByKey(item.getKey()));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are refreshed each time the fragment resumes. This does nothing until the adapter
        // exists.
        getMoudleCount();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mEditMode) {
            stopConfig(false);
        }
    }

    /**
     * Becoming visible refreshes counts. Either change in visibility abandons an unsaved reorder.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (mEditMode) {
                stopConfig(false);
            }

            getMoudleCount();
        } else {
            if (mEditMode) {
                stopConfig(false);
            }
        }

    }

    /**
     * UU and PDM users get no module grid; onActivityCreated skips it for them.
     */
    private boolean isTypeUUOrPdm() {

        User user = App.context().getSession().getUser();
        if (user != null) {
            return User.UserType.UU == user.getUserType() || User.UserType.PDM == user.getUserType();
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 视图重新创建时清除旧的网格引用
        moduleGrid = null;

        return inflater.inflate(R.layout.fragment_workbench, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!isTypeUUOrPdm()) {
            initViews(getView());
            loadUserModules();
        }
    }

    public void postMessageToHost(String message) {
        if (mListener != null) {
            mListener.onFragmentInteraction(message);
        }
    }

    /**
     * Handed to the host activity in onAttach. Result code 16, from the first-use configuration,
     * reloads the modules. Returning false leaves the result for other handlers.
     */
    private PreferenceManager.OnActivityResultListener onActivityResultListener = new PreferenceManager.OnActivityResultListener() {

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == 16) {
                loadUserModules();
            }
            return false;
        }
    };

    /**
     * The host must implement both listener interfaces. Only the first cast is wrapped to give a
     * clearer message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (PortalFrame.OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
        ((PortalFrame.OnFragmentActivityListener) activity).OnFragmentActivityListener(onActivityResultListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Badge counts keyed by "appId:key". It is shared with the adapter, and readers and writers
     * lock on the map itself.
     */
    public HashMap<String, Integer> mMsgCount = new HashMap<String, Integer>();
    /**
     * Checks which countable modules are in the grid, asks the server for message and task counts
     * in one request, and stores the results.
     */
    private void getMoudleCount() {
        if (moduleAdapter == null || moduleAdapter.getItems() == null) return;
        boolean isHasTask = false;//初始化，普通待办任务
        boolean isHasCheckTask = false;
        int isHasMessage = 0;
        boolean isHasServiceTask = false;//初始化，服务单待办任务
        for (ModuleItem item : (List<ModuleItem>) (List) moduleAdapter.getItems()) {
            if (TextUtils.equals(MODULE_KEY_MESSAGE, item.getKey())) {
                isHasMessage = 1;
            }
            if (TextUtils.equals(MODULE_KEY_CHECKTASK, item.getKey())) {
                isHasCheckTask = true;
            }
            if (TextUtils.equals(MODULE_KEY_SERVICE_TASK, item.getKey())) {
                //服务单待办
                isHasServiceTask = true;
            }

            // A "Task" module counts only when it belongs to the MTR or CRM app.
            if ((TextUtils.equals(item.getAppId(), PortalMessageInfo.PRODUCTFROMMTR) || TextUtils.equals(item.getAppId(), PortalMessageInfo.PRODUCTFROMCRM)) && TextUtils.equals(item.getKey(), MODULE_KEY_TASK)) {
                isHasTask = true;
            }
        }
        // With no countable module in the grid, no request is sent.
        if (!isHasTask && !isHasCheckTask && isHasMessage == 0 && !isHasServiceTask) //没有需要统计数量的模块时返回
            return;

        WAComponentInstancesVO waReq = new WAComponentInstancesVO();

        Account account = App.context().getSession().getUser().getLoginAccount();
        if (account == null) {
            return;
        }
        String mAccountID = account.getId();
        String mUserID = App.context().getSession().getUser().getUserId();

        if (isHasMessage == 1) {
            // The message count component is added only when a Message module is shown. The task
            // count component is always added.
            waReq.appendComponent("WA00003")
                    .appendAction("getMessageCount")
                    .appendParameter("groupid", mAccountID)
                    .appendParameter("usrid", mUserID)
                    .appendParameter("statuscode", "N")
                    .appendParameter("date", DateFormat.format("yyyy-MM-dd", new Date()).toString());
        }

        //获取待办任务数量
        waReq.appendComponent("WA00002")
                .appendAction(ActionTypes.GETTASKCOUNT)
                .appendParameter("statuskey", "ishandled")
                .appendParameter("statuscode", "unhandled")
                .appendParameter("date", DateFormat.format("yyyy-MM-dd", new Date()).toString());
        // Final copies let the response callback know which modules were present when the request
        // was made.
        final boolean finalisHasServiceTask = isHasServiceTask;
        final boolean finalisHasCheckTask = isHasCheckTask;
        final boolean finalisHasTask = isHasTask;
        new MARequest().send(App.context().getServer().getUrl(Server.SERVER_SERVLET_WA), waReq, new MARequestListener() {

            @Override
            public void onResponse(MAResponse response) {
                // Each component is parsed independently, so a missing component leaves the
                // other's counts intact.
                WAComponentInstancesVO component = (WAComponentInstancesVO) response.getResObject();
                if (component != null) {
                    WAComponentInstanceVO WA00003Action = component.getComponent("WA00003");
                    if (WA00003Action != null)
                        parseActionType(WA00003Action.getAction("getMessageCount"), MODULE_KEY_MESSAGE);
                    WAComponentInstanceVO WA00002Action = component.getComponent("WA00002");
                    if (WA00002Action != null)
                        parseTaskAction(WA00002Action.getAction(ActionTypes.GETTASKCOUNT));

                }


            }

            // A flag of 0 marks success. Service and attendance counts are first reset to 0, so a
            // count the server no longer reports is cleared. Each data item sets its own module's
            // count, but only when that module is shown. The top-level value is the MTR task
            // count. Entries are written without redrawing, then one refresh follows. A
            // non-numeric value stops parsing, but counts already written stay.
            private void parseTaskAction(Action action) {
                if (action != null) {
                    ResResultVO result = action.getResresulttags();
                    if (result != null && result.getFlag() == 0) {
                        try {
                            if (result.getResultObject() instanceof DataValue) {
                                DataValue dv = (DataValue) result.getResultObject();
                                List<DataItem> dvList = dv.getDataitem();

                                putModuleCount(PortalMessageInfo.PRODUCTFROMSERVICE, MODULE_KEY_SERVICE_TASK, 0, false);
                                putModuleCount(PortalMessageInfo.PRODUCTFROMATTENDANCE, MODULE_KEY_CHECKTASK, 0, false);

                                if (dvList != null) {
                                    for (DataItem dvItem : dvList) {
                                        String key = null;
                                        if (PortalMessageInfo.PRODUCTFROMSERVICE.equals(dvItem.getKey()) && finalisHasServiceTask) {
                                            //服务单待办
                                            key = MODULE_KEY_SERVICE_TASK;
                                        } else if (PortalMessageInfo.PRODUCTFROMATTENDANCE.equals(dvItem.getKey()) && finalisHasCheckTask) {
                                            //考勤待办
                                            key = MODULE_KEY_CHECKTASK;
                                        }
                                        // An item whose key matches neither product, or whose
                                        // module is absent, gives an empty key and is ignored.
                                        if (!TextUtils.isEmpty(key))
                                            putModuleCount(dvItem.getKey(), key, Integer.parseInt(dvItem.getValue()), false);
                                    }
                                }
                                if (finalisHasTask)
                                    putModuleCount(PortalMessageInfo.PRODUCTFROMMTR, MODULE_KEY_TASK, Integer.parseInt(dv.getValue()), false);
                                notifyModuleChange();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Stores a single count under "*:key" and redraws at once. A non-numeric value is
            // caught and changes nothing.
            private void parseActionType(Action action, String key) {
                if (action != null) {
                    ResResultVO result = action.getResresulttags();
                    if (result != null && result.getFlag() == 0) {
                        try {
                            if (result.getResultObject() instanceof DataValue) {
                                DataValue dv = (DataValue) result.getResultObject();
                                putModuleCount(null, key, Integer.parseInt(dv.getValue()), true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Writes one count into mMsgCount and optionally redraws. An empty key is ignored and an empty
     * appId becomes "*". For example, (null, "Message", 5, true) stores "*:Message"=5 and
     * refreshes the grid and host badge.
     */
    public void putModuleCount(String appId, String key, int count, boolean isNotify) {
        if (TextUtils.isEmpty(key))
            return;

        if (TextUtils.isEmpty(appId))
            appId = "*";

        synchronized (mMsgCount) {
            mMsgCount.put(appId + APPID_MODULE_SPLIT + key, count);
        }
        // Redrawing is skipped until the adapter exists, but the count is still kept for later.
        if (moduleAdapter != null && isNotify) {
            notifyModuleChange();
        }
    }


    /**
     * Responses may arrive off the main thread, so the refresh is posted to the UI thread. When
     * the fragment is detached the refresh is skipped.
     */
    private void notifyModuleChange() {

        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                moduleAdapter.notifyDataSetChanged();

                //通知更新工作台数字
                postMessageToHost(String.format("%s:%s:%s", "FRAMENOTIFY", WorkbenchFrame.KEY, widgetMessageCount + getAllModuleMessageCount()));
            }
        });
    }

    /**
     * Sums every stored count, including entries for modules set to 0. For example,
     * {"*:Message"=2, task=5} plus a widget count of 1 gives a badge of 8. Any exception is
     * swallowed and the sum so far is returned.
     */
    private int getAllModuleMessageCount() {
        int count = 0;
        try {
            synchronized (mMsgCount) {
                Set<String> keySet = mMsgCount.keySet();
                if (keySet != null) {
                    for (String key : keySet) {
                        Integer tempCount = mMsgCount.get(key);
                        if (tempCount != null)
                            count += tempCount;
                    }
                }
            }
        } catch (Exception e) {
            //不处理
        }
        return count;
    }
}
