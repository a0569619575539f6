package wa.android.common.hr.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.readystatesoftware.viewbadger.BadgeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.framework.wahttprequest.MARequestTask;
import wa.android.constants.WABaseServers;
import wa.android.hr.constants.ActionTypes;
import wa.android.hr.constants.WAPermission;
import wa.android.uiframework.MAActionBar;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.hrattendance.R;

@SuppressLint("HandlerLeak")
public class BaseActivity extends WABaseActivity {
    protected MAActionBar actionBar;

    private HashMap<View, BadgeView> badgeViews = new HashMap<View, BadgeView>();
    private boolean needRefreshMessageCount = true;
    private int messageCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();

    }

    @Override
    protected void initActionBar() {
        actionBar = MAActionBar.attach(this);
        actionBar.setTitle(getResources().getString(R.string.app_name));
        // The up button is hidden, but the home item still finishes the activity in
        // onOptionsItemSelected.
        actionBar.showUpButton(false);

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The first focus gain after each onResume only clears the flag. Later focus gains redraw
        // the badge from the cached count without a network call. Nothing in this class calls
        // refreshMessageCount, so subclasses must.
        if (hasFocus) {
            // Both inner branches run only when an action bar exists and the subclass enables
            // counts.
            if (actionBar != null && supportShowMessageCount())
                if (needRefreshMessageCount == true) {
                    needRefreshMessageCount = false;
                    Log.d("MESSAGECOUNT", getClass().getName()
                            + " Focus And Refresh Message Count");
                } else {
                    showMessageCount();
                    Log.d("MESSAGECOUNT", getClass().getName()
                            + " Focus By needRefreshMessageCount = false");
                }
        } else {
            Log.d("MESSAGECOUNT", getClass().getName() + " UnFocus");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-arms the flag, so the next focus gain counts as the first.
        needRefreshMessageCount = true;
        Log.d("MESSAGECOUNT", getClass().getName()
                + " onResume And needRefreshMessageCount = true");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        if (menu.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menu);
    }

    /**
     * There is one BadgeView per container, cached in the map. Existing entries get new text and
     * are shown again; colors are applied only when the badge is created.
     */
    public void showActionBadge(View viewContainer, String text) {
        if (badgeViews.containsKey(viewContainer)) {
            BadgeView badgeView = badgeViews.get(viewContainer);
            badgeView.setText(text);
            badgeView.show();
        } else {
            BadgeView badgeView = new BadgeView(viewContainer.getContext(),
                    viewContainer);
            badgeView.setText(text);

            badgeView.setTextColor(getResources().getColor(R.color.badge_text));
            badgeView.setBadgeBackgroundColor(getResources().getColor(
                    R.color.badge_background));

            badgeView.show();
            // The map holds the container views for the life of the activity.
            badgeViews.put(viewContainer, badgeView);
        }
    }

    /**
     * Does nothing for a view that has no badge.
     */
    public void hideActionBadge(View viewContainer) {
        if (badgeViews.containsKey(viewContainer)) {
            BadgeView badgeView = badgeViews.get(viewContainer);
            badgeView.hide();
        }
    }

    /**
     * 获取当前用户消息总数
     */
    protected void refreshMessageCount() {

        // Asks component WA00002 for the count of unhandled tasks for this app id, dated today in
        // yyyy-MM-dd form.
        try {
            WAComponentInstancesVO instances = new WAComponentInstancesVO();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            instances.appendComponent("WA00002")
                    .appendAction(ActionTypes.GETTASKCOUNT)
                    .appendParameter("statuskey", "ishandled")
                    .appendParameter("statuscode", "unhandled")
                    .appendParameter("appid", "HRATTENDANCE140122C")
                    .appendParameter("date", format.format(new Date()));
            new MARequestTask(this).run(
                    WABaseServers.getServerAddress(this)
                            + WABaseServers.SERVER_SERVLET_WA, instances,
                    new MARequestTask.MARequestTaskListener() {

                        @Override
                        public void onSuccessed(VOHttpResponse result) {
                            WAComponentInstancesVO instancesVO = result
                                    .getmWAComponentInstancesVO();
                            if (instancesVO != null) {
                                WAComponentInstanceVO componentVO = instancesVO
                                        .getComponent("WA00002");
                                if (componentVO != null) {
                                    Action action = componentVO
                                            .getAction(ActionTypes.GETTASKCOUNT);
                                    if (action != null) {
                                        ResResultVO result2 = action
                                                .getResresulttags();
                                        // Flag 0 counts as success. A missing or non-numeric value
                                        // ends in the catch below and leaves the count unchanged.
                                        if (result2 != null
                                                && result2.getFlag() == 0) {
                                            try {
                                                DataValue resultObject = (DataValue) result2
                                                        .getResultObject();
                                                setMessageCount(Integer
                                                        .valueOf(resultObject
                                                                .getValue()));
                                                // The count is stored before showMessageCount runs,
                                                // so the badge reflects the new value.
                                                showMessageCount();

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(int what) {
                            Log.d("MARequestTask", "Failed:" + what);

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMessageCount() {
        View view = getMessageCountContainerView();
        if (view != null) {
            // A count of zero hides the badge instead of showing "0".
            if (getMessageCount() == 0) {
                hideActionBadge(view);
            } else
                showActionBadge(view, String.valueOf(getMessageCount()));
        }
    }

    public int getMessageCount() {
        return messageCount;
    }

    private void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    /**
     * 判断当前用户是否有使用指定功能的权限
     *
     * @param context
     * @param flagTag
     */
    public boolean getAbility(Context context, String flagTag) {
        return WAPermission.get(context, null).isHaveFlagAbility(flagTag);
    }

    /**
     * 返回显示消息的View
     */
    protected View getMessageCountContainerView() {
        // Subclasses override this to return the badge host; null disables display.
        return null;
    }

    /**
     * 是否显示消息总数
     */
    protected boolean supportShowMessageCount() {
        // Defaults to false, so onWindowFocusChanged does no count work unless a subclass
        // overrides this.
        return false;
    }

}
