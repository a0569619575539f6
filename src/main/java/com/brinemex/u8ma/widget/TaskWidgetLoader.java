/*
 * Fetches the count of unhandled tasks for the current date from the WA servlet and shows it on
 * the inherited badge. update builds a WA00002 getTaskCount request, and the response callback
 * parses the count into setCount and then tells the listener. A click opens the Task module of the
 * widget's product.
 */
package com.brinemex.u8ma.widget;

import android.support.v4.app.FragmentActivity;

import com.brinemex.u8ma.component.WidgetLoader;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Module;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.net.MARequestListener;
import com.brinemex.u8ma.net.MAResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.uiframework.MADialog;

public class TaskWidgetLoader extends NoteWidgetLoader {

    /**
     * Formats the request date as year-month-day with zero padding.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void update(final Module widget, final WidgetLoader.WidgetUpdateListener listener) {

        WAComponentInstanceVO component = new WAComponentInstanceVO();
        component.setComponentid("WA00002");
        component.appendAction("getTaskCount")
                .appendParameter("statuskey", "ishandled")
                .appendParameter("statuscode", "unhandled")
                .appendParameter("date", simpleDateFormat.format(new Date()));

        Server server = App.context().getServer();
        MARequest request = new MARequest();
        request.send(server.getUrl(Server.SERVER_SERVLET_WA), component, new MARequestListener() {

            @Override
            public void onResponse(MAResponse response) {

                // Only response code 1 together with result flag 0 updates the count; any other
                // outcome leaves the previous value on the badge and skips the listener.
                if (response.getCode() == 1) {
                    WAComponentInstancesVO instances = (WAComponentInstancesVO) response
                            .getResObject();
                    // A missing component, action or result, or a value that Integer.valueOf
                    // cannot parse, throws here and is only printed, so the count and the listener
                    // are left untouched.
                    try {
                        ResResultVO res = instances.getComponent("WA00002")
                                .getAction("getTaskCount").getResresulttags();
                        if (res.getFlag() == 0) {
                            DataValue count = (DataValue) res.getResultObject();
                            setCount(Integer.valueOf(count.getValue()));
                            if (listener != null)
                                listener.onUpdate(getCount(), widget);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void onWidgetClick(Module module, FragmentActivity context) {

        try {
            // Looks up the widget's product by appId and then its module keyed Task; any failure
            // in the lookup or while loading is shown in a dialog with the exception message.
            Module m = App.productManager().getProducts()
                    .get(module.getAppId()).getModuleByKey("Task");
            App.productManager().loadModule(m, context);
        } catch (Exception e) {
            MADialog.show("无法加载模块", e.getMessage(), context);
        }
    }

    @Override
    protected String getName() {
        return "个待审任务";
    }
}
