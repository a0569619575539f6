/*
 * Routes a tapped portal module to its screen by the module's key. Before routing, it tries to
 * start a printer service loaded by class name. Most keys build an explicit Intent tagged
 * "isFromProduct"="crm" and start it. Some keys delegate instead: camera permission for card
 * scanning, PerformanceActivity for KPI keys, the product manager for task and message modules,
 * the generic object list for campaign and CRM object modules, and a browser screen loaded by
 * name. Any key that matches nothing shows a dialog.
 */
package com.brinemex.u8ma.crm;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinemex.u8ma.component.ModuleLoader;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Module;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;

import wa.android.VCardScan.VCardScanActivity;
import wa.android.clue.activity.ClueMainActivity;
import wa.android.common.dynamicobject.objectlist.WAObjectListActivity;
import wa.android.common.utils.WADialogUtils;
import wa.android.constants.PortalMessageInfo;
import wa.android.contact.activity.ContactMainActivity;
import wa.android.customer.activity.CustomerMainActivity;
import wa.android.knowledge.activity.KnowledgeMainActivity;
import wa.android.kpi.PerformanceActivity;
import wa.android.order.activity.OrdersListActivity;
import wa.android.product.activity.ProductSearchableActivity;
import wa.android.quotation.QuotationListActivity;
import wa.android.receipt.activity.ReceiptListActivity;
import wa.android.returns.activity.ReturnsListActivity;
import wa.android.salechance.activity.SaleChanceMainActivity;
import wa.android.schedule.ScheduleActivity;
import wa.android.shipments.activity.ShipmentsListActivity;
import wa.android.staffaction.activity.ActionMainActivity;
import wa.android.workboard.WorkboardActivity;
import wa.u8.crm.mk.R;

public class PortalLoader implements ModuleLoader {
    @Override
    public void load(final Module module, final FragmentActivity context) {
        // The service class is resolved by name, so it starts only when that class is present. A
        // ClassNotFoundException is only logged, and routing continues for every key, including
        // unknown ones.
        Class clz = null;
        try {
            clz = Class.forName("wa.android.common.printersdk.DrawerService");
            Intent intentforservice = new Intent(context, clz);
            context.startService(intentforservice);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // The literal-first equals calls here do not throw when the key is null; such a key simply
        // fails each test.
        if ("Account".equals(module.getKey())) {

            Intent intent = new Intent(context, CustomerMainActivity.class);
            intent.putExtra("isFromProduct", "crm");
            intent.setFlags(1);
            context.startActivity(intent);
        } else if ("Contact".equals(module.getKey())) {
            Intent intent = new Intent(context, ContactMainActivity.class);
            intent.putExtra("isFromProduct", "crm");
            intent.setFlags(1);
            context.startActivity(intent);
        } else if ("Opportunity".equals(module.getKey())) {
            Intent intent = new Intent(context, SaleChanceMainActivity.class);
            intent.putExtra("isFromProduct", "crm");
            intent.setFlags(1);
            context.startActivity(intent);
        } else if ("Contract".equals(module.getKey())) {
            Intent intent = new Intent(context, OrdersListActivity.class);
            intent.putExtra("isFromProduct", "crm");
            intent.setFlags(1);
            context.startActivity(intent);
        } else if ("Product".equals(module.getKey())) {
            Intent intent = new Intent(context, ProductSearchableActivity.class);
            intent.putExtra("isFromProduct", "crm");
            intent.setFlags(1);
            context.startActivity(intent);
        } else if ("Lead".equals(module.getKey())) {
            Intent intent = new Intent(context, ClueMainActivity.class);
            intent.putExtra("isFromProduct", "crm");
            intent.setFlags(1);
            context.startActivity(intent);
        } else if ("Action.Widget".equals(module.getKey())) {
            // The pattern gives a four-digit year, a month and a day joined by hyphens, in the
            // device's default time zone. This is passed as "qrydate" so the action screen opens
            // on today.
            SimpleDateFormat fdate = new SimpleDateFormat("yyyy-MM-dd");
            String datestr = fdate.format(new Date());
            Intent intent = new Intent(context, ActionMainActivity.class);
            intent.putExtra("qrydate", datestr);
            intent.putExtra("isFromProduct", "crm");
            intent.setFlags(1);
            context.startActivity(intent);
        } else if ("ScanCard".equals(module.getKey())) {
            // The permission request is asynchronous. The scanner opens only inside the callback,
            // after the user grants the camera permission, and a refusal shows the denial string
            // instead.
            final RxPermissions rxPermissions = new RxPermissions(context);
            rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if(granted) {
                        Intent intent = new Intent(context, VCardScanActivity.class);
                        intent.putExtra("isFromProduct", "crm");
                        intent.setFlags(1);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if ("Activity".equals(module.getKey())) {

            // This opens the same screen as "Action.Widget" but without a "qrydate" extra.
            Intent intent = new Intent(context, ActionMainActivity.class);
            intent.putExtra("isFromProduct", "crm");
            intent.setFlags(1);
            context.startActivity(intent);
        } else if ("Calendar".equals(module.getKey())) {

            Intent intent = new Intent(context,
                    ScheduleActivity.class);
            intent.putExtra("isFromProduct", "crm");
            intent.setFlags(1);
            context.startActivity(intent);
        } else if ("Quotation".equals(module.getKey())) {
            Intent intent = new Intent(context, QuotationListActivity.class);
            intent.putExtra("isFromProduct", "crm");
            intent.setFlags(1);
            context.startActivity(intent);
        } else if ("Solution".equals(module.getKey())) {
            Intent intent = new Intent(context, KnowledgeMainActivity.class);
            intent.putExtra("isFromProduct", "crm");
            intent.setFlags(1);
            context.startActivity(intent);
        } else if ("DispatchList".equals(module.getKey())) {

            Intent intent = new Intent(context, ShipmentsListActivity.class);
            intent.putExtra("isFromProduct", "crm");
            intent.setFlags(1);
            context.startActivity(intent);
        } else if ("ReturnDispatchList".equals(module.getKey())) {
            Intent intent = new Intent(context, ReturnsListActivity.class);
            intent.putExtra("isFromProduct", "crm");
            intent.setFlags(1);
            context.startActivity(intent);
        } else if ("Receipt".equals(module.getKey())) {
            Intent intent = new Intent(context, ReceiptListActivity.class);
            intent.putExtra("isFromProduct", "crm");
            intent.setFlags(1);
            context.startActivity(intent);
        } else if ("WorkBoard".equals(module.getKey())) {
            Intent intent = new Intent(context, WorkboardActivity.class);
            intent.putExtra("isFromProduct", "crm");
            intent.setFlags(1);
            context.startActivity(intent);
        } else if ("KPI".equals(module.getKey())) {
            // KPI and SaleTarget make the same call, which passes the whole module so that
            // PerformanceActivity builds the Intent itself.
            context.startActivity(PerformanceActivity.getIntent(context,
                    module));
        } else if ("SaleTarget".equals(module.getKey())) {
            context.startActivity(PerformanceActivity.getIntent(context,
                    module));
        } else if (module.getKey().equals("Task") || module.getKey().equals("AuditTask.Widget")) {
            // Task and AuditTask.Widget share this path. A PortalMessageInfo names the target
            // activity and the CRM origin, and the product manager then opens the shared
            // "TaskList" public module with it.
            PortalMessageInfo msg = new PortalMessageInfo("TaskMainActivity",
                    PortalMessageInfo.PRODUCTFROMCRM);
            App.productManager().loadPublicModule(context, PortalMessageInfo.PRODUCTFROMMTR, "TaskList", PortalMessageInfo.PRODUCTFROMCRM, msg);
        } else if (module.getKey().equals("Message")) {
            // This uses the same public module key as tasks; only the activity named in the
            // PortalMessageInfo differs.
            PortalMessageInfo msg = new PortalMessageInfo("MessageMainActivity",
                    PortalMessageInfo.PRODUCTFROMCRM);
            App.productManager().loadPublicModule(context, PortalMessageInfo.PRODUCTFROMMTR, "TaskList", PortalMessageInfo.PRODUCTFROMCRM, msg);
        } else if (module.getKey().equals("Campaign")) {
            // The object list opens with its home and add actions turned off ("N"), and the module
            // key itself serves as the object class ID.
            Intent intent = new Intent(context, WAObjectListActivity.class);
            intent.putExtra("WAObjectListActivityshowhome", "N");
            intent.putExtra("WAobjectListActivityshowadd", "N");
            intent.putExtra("fromAppId", "CRM");
            intent.putExtra("WAObjectListClassid", module.getKey());
            context.startActivity(intent);
        } else if (module.getDefaultParam().equals("CRMOBJECT")) {
            // Unlike Campaign, only the home action is turned off here; the add flag is left
            // unset.
            Intent intent = new Intent(context, WAObjectListActivity.class);
            intent.putExtra("WAObjectListClassid", module.getKey());
            intent.putExtra("fromAppId", "CRM");
            intent.putExtra("WAObjectListActivityshowhome", "N");
            context.startActivity(intent);
        }
        else if (module.getKey().equals("CompanyInfo")) {

            try {
                // The browser activity is resolved by name. If it is missing, the
                // ClassNotFoundException is only logged and nothing opens. It receives a fixed
                // title, the module tag "COMPANY_INFO" and empty default parameters.
                Intent intent = new Intent(context,Class.forName("com.brinemex.u8ma.browser.BrowserActivity"));

                intent.putExtra("title","工商查询");

                intent.putExtra("module","COMPANY_INFO");
                intent.putExtra("defparams","");

                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        else {
            // This is reached for every key matched by none of the branches above.
            WADialogUtils.showNoNewodule(context);
        }
    }


}
