/*
 * Opens the salary modules from the portal. For the "Salary" key it builds a request from the
 * current user's login account id and user id, then shows a progress dialog on the UI thread and
 * sends the request to the WA servlet URL. The response listener dismisses the dialog, parses the
 * returned component instances into the SalaryConfig, and then either shows the first-query notice
 * or starts SalaryMainActivity. "SalaryPlus" opens its activity directly, and any other key does
 * nothing.
 */
package com.brinemex.u8ma.salary;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.brinemex.u8ma.component.ModuleLoader;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.entity.User;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.net.MARequestListener;
import com.brinemex.u8ma.net.MAResponse;

import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.salary.SalaryConfig;
import wa.android.salary.activity.SalaryMainActivity;
import wa.android.salary.activity.SalaryPlusActivity;
import wa.android.uiframework.MADialog;

public class PortalLoader implements ModuleLoader {

    /**
     * Kept in a field so the response listener, which runs after load has returned, can dismiss
     * the dialog that the UI-thread runnable created.
     */
    ProgressDialog dialog;

    @Override
    public void load(com.brinemex.u8ma.entity.Module module, final FragmentActivity context) {

        // Exact, case-sensitive match, so a key such as "salary" falls through to the SalaryPlus
        // check and then does nothing.
        if ("Salary".equals(module.getKey())) {
            final MARequest request = new MARequest();
            final SalaryConfig config = new SalaryConfig();
            User u = App.context().getSession().getUser();
            WAComponentInstanceVO vo = config.getAppendRequestVO(
                    u.getLoginAccount().getId(), u.getUserId());

            // A ProgressDialog must be created and shown on the UI thread. runOnUiThread runs the
            // block at once when already on that thread and posts it otherwise.
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dialog = new ProgressDialog(context);
                    dialog.setMessage("加载中...");
                    dialog.show();
                }
            });

            request.send(
                    App.context().getServer()
                            .getUrl(Server.SERVER_SERVLET_WA), vo,
                    new MARequestListener() {

                        @Override
                        public void onResponse(MAResponse response) {
                            dialog.dismiss();
                            // Any code other than 1 is a failure: the server message is shown and
                            // the last module key is cleared, so no salary key stays recorded.
                            if (response.getCode() != 1) {
                                MADialog.show("未能加载功能", response.getMessage(), context);

                                // 将ModuleKey置为空
                                App.current().getProductManager().setLastModuleKey("");
                                return;
                            }

                            WAComponentInstancesVO vo = response
                                    .getResObject(WAComponentInstancesVO.class);
                            // The static firstQuery flag is read only after parseConfig has
                            // consumed the response, so this call must come before the check
                            // below.
                            config.parseConfig(vo);

                            // When the flag is set, the user sees the description instead of the
                            // main screen, and the last module key is cleared as on failure.
                            if (SalaryConfig.firstQuery) {
                                MADialog.show(SalaryConfig.firstQueryDesc,
                                        context);

                                // 将ModuleKey置为空
                                App.current().getProductManager().setLastModuleKey("");
                            }else{
                                Intent intent = new Intent(context, SalaryMainActivity.class);
                                context.startActivity(intent);

                            }
                        }
                    });
        }else if("SalaryPlus".equals(module.getKey())){
            // SalaryPlus needs no server round trip or progress dialog.
            Intent intent = new Intent();
            intent.setClass(context, SalaryPlusActivity.class);
            context.startActivity(intent);
        }
    }

}
