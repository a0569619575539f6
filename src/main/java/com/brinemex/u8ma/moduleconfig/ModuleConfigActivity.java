/*
 * Lets the user add ordinary portal modules (moduleType "0") or message widgets (any other value)
 * and saves the choice. onCreate reads the type and requests the product list and the user's
 * authorities. The reply refills the product manager and the authority map, then a handler message
 * prunes the user's current lists against the new products and builds the expandable list. Saving
 * counts module names in the user's existing list plus the selected items and refuses any name
 * seen more than once. It then sends the config JSON through ModuleConfiguration. On success it
 * appends the selected modules to the user's lists and finishes with result 16 or 4096.
 */
package com.brinemex.u8ma.moduleconfig;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.brinemex.u8ma.R;
import com.brinemex.u8ma.UI.PortalActivity;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Module;
import com.brinemex.u8ma.entity.Product;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.entity.User;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.net.MARequestListener;
import com.brinemex.u8ma.net.MAResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.vo.wa.app.AppVO;
import nc.vo.wa.app.AppsVO;
import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.uiframework.MADialog;

public class ModuleConfigActivity extends PortalActivity {
    private ExpandableListView configList;
    private ModuleConfigListAdapter adapter;
    /**
     * Group items, one per product that offers at least one module. loadModuleList rebuilds the
     * list, and getSelectedItems and processSaveResult read it, so a save only sees choices from
     * the most recently built list.
     */
    private ArrayList<ModuleConfigListAdapter.ModuleConfigItem> products = new ArrayList<ModuleConfigListAdapter.ModuleConfigItem>();
    /**
     * "0" means ordinary modules and the user's module list; any other value means widgets. It
     * comes from the moduletype extra and has equals called on it in several places, so the extra
     * must be present.
     */
    private String moduleType;

    /**
     * The request listener posts here rather than building the list itself. Pruning runs first, so
     * the user's lists hold modules taken from the freshly loaded products before loadModuleList
     * compares them with those products' modules.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            stopWaitting();
            refershUserModules();
            loadModuleList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // moduleType is read before super.onCreate runs; initActionBar dereferences it.
        setContentView(R.layout.activity_module_config);
        moduleType = getIntent().getStringExtra("moduletype");

        super.onCreate(savedInstanceState);

        loadProductList();
    }

    private void loadProductList() {
        super.startWaitting();
        MARequest request = new MARequest();
        // One WAPORTAL component carries two actions, getProductList and getUserAuth. Each is
        // answered with its own flag, so either may succeed without the other.
        WAComponentInstanceVO compVO = new WAComponentInstanceVO();
        compVO.setComponentid("WAPORTAL");
        compVO.appendAction("getProductList");
        compVO.appendAction("getUserAuth");

        request.send(
                App.context().getServer().getUrl(Server.SERVER_SERVLET_WA),
                compVO, new MARequestListener() {
                    @Override
                    public void onResponse(MAResponse response) {
                        stopWaitting();
                        try {
                            // If the response code is not 1, nothing is updated but the handler is
                            // still signalled. The list is then built from the products already
                            // held.
                            if (response.getCode() == 1) {
                                WAComponentInstancesVO components = response.getResObject(WAComponentInstancesVO.class);
                                WAComponentInstanceVO waci = components.getComponent("WAPORTAL");

                                ResResultVO resresulttags = waci.getAction("getProductList").getResresulttags();
                                if (resresulttags.getFlag() == 0) {
                                    // 产品对象更新
                                    App.productManager().getProducts().clear();
                                    AppsVO appsvo = (AppsVO) resresulttags.getResultObject();
                                    for (AppVO appvo : appsvo.getApps()) {
                                        App.productManager().getProducts().put(appvo.getAppid(), new Product(appvo));
                                    }
                                }

                                resresulttags = waci.getAction("getUserAuth").getResresulttags();

                                if(resresulttags.getFlag() == 0) {
                                    DataValue dv = (DataValue) resresulttags.getResultObject();
                                    // These authorities decide which entries loadModuleList marks
                                    // as disabled.
                                    App.context().getSession().getUser().loadAuthorityMap(dv.getValue());
                                }
                            }

                            handler.sendEmptyMessage(0);

                        } catch (Exception e) {
                            // Any exception while reading the reply shows a toast and skips the
                            // handler message, so no list is built. The wait indicator was already
                            // stopped above.
                            Toast.makeText(ModuleConfigActivity.this, "服务端返回数据错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    /**
     * Rebuilds the user's module list (type "0") or widget list from the current products. Each
     * entry is replaced by the module with the same key in the product with the same app id, and
     * entries whose product or key is gone are dropped. For example, [A/k1, B/k2] becomes [A/k1]
     * when product B is no longer returned. The list object is refilled in place rather than
     * replaced.
     */
    protected void refershUserModules() {

        if (moduleType.equals("0")) {
            List<Module> userModules = App.context().getSession().getUser().getModules();
            List<Module> tempModules = new ArrayList<Module>();
            for (Module m : userModules) {
                if (App.productManager().getProducts().get(m.getAppId()) != null) {
                    Module module =
                            App.productManager().getProducts().get(m.getAppId()).getModuleByKey(m.getKey());
                    if (module != null) {
                        tempModules.add(module);
                    }
                }
            }
            userModules.clear();
            userModules.addAll(tempModules);
        } else {
            List<Module> userModules = App.context().getSession().getUser().getWidgets();
            List<Module> tempModules = new ArrayList<Module>();
            for (Module m : userModules) {
                Product product = App.productManager().getProducts().get(m.getAppId());
                if (product == null) {
                    continue;
                }
                Module module = product.getModuleByKey(m.getKey());
                if (module != null) {
                    tempModules.add(module);
                }
            }
            userModules.clear();
            userModules.addAll(tempModules);
        }
    }

    /**
     * Builds one group per product and one child per module of the current kind that the user does
     * not already have. A module is skipped if the user's modules or widgets contain it. It is
     * also skipped if an entry of the same kind already has the same name, which hides same-named
     * modules of other products. Children inherit the product's locked flag. Products that end up
     * with no children are left out.
     */
    private void loadModuleList() {
        User user = App.context().getSession().getUser();
        products = new ArrayList<ModuleConfigListAdapter.ModuleConfigItem>();
        for (Product p : App.productManager().getProducts().values()) {
            ModuleConfigListAdapter.ModuleConfigItem cp = new ModuleConfigListAdapter.ModuleConfigItem();
            cp.name = p.getName();
            cp.key = p.getAppId();
            cp.locked = p.isLocked();
            if (p.getModules() != null && p.getModules().size() > 0) {

                for (Module m : p.getModules()) {
                    //已分配就不再加入
                    if (user.getModules().contains(m) || user.getWidgets().contains(m)) {
                        continue;
                    } else {

                        if (m.getType() == 0 && moduleType.equals("0")) {
                            boolean added = false;
                            for (Module um : user.getModules()) {
                                if (um.getName().equals(m.getName())) {
                                    added = true;
                                    break;
                                }
                            }
                            if (added) continue;
                        }

                        if (m.getType() == 1 && moduleType.equals("1")) {
                            boolean added = false;
                            for (Module um : user.getWidgets()) {
                                if (um.getName().equals(m.getName())) {
                                    added = true;
                                    break;
                                }
                            }
                            if (added) continue;
                        }

                    }

                    ModuleConfigListAdapter.ModuleConfigItem moduleConfigItem = new ModuleConfigListAdapter.ModuleConfigItem();
                    moduleConfigItem.key = m.getKey();
                    moduleConfigItem.name = m.getName();
                    moduleConfigItem.locked = cp.locked;
                    if (!TextUtils.isEmpty(m.getAuthId())) {
                        // An empty auth id leaves disabled at false; otherwise the item is
                        // disabled when the user lacks that authority.
                        moduleConfigItem.disabled = !App.context().getSession().getUser().hasAuthority(m.getAuthId());
                    }
                    moduleConfigItem.type = m.getType();

                    // Only modules whose type, as text, equals moduleType become children. For
                    // example, type 1 gives "1" and is listed only on the widget screen.
                    if (moduleType.equals("" + m.getType()))
                        cp.addItem(moduleConfigItem);
                }
            }

            if (cp.getItemsCount() > 0) {
                products.add(cp);
            }
        }
        // A new adapter is bound each time, because products was just replaced.
        adapter = new ModuleConfigListAdapter(this, products);
        configList = (ExpandableListView) findViewById(R.id.moduleList);
        configList.setAdapter(adapter);
    }

    /**
     * Saving with nothing selected simply finishes. Otherwise names are counted over the user's
     * existing list of this kind plus the selected items of the same kind, and any count above 1
     * is reported. For example, existing [Leave] plus selected [Leave, Travel] gives Leave=2, so
     * Leave is listed in the dialog and the save stops.
     */
    private void saveConfig() {
        List<ModuleConfigListAdapter.ModuleConfigItem> selectedItems = getSelectedItems();
        if (selectedItems.size() == 0) {
            finish();
            return;
        }
        // 检查重复的模块，不允许新添加的模块中存在重复项，也不允许同用户已存在的模块重复
        HashMap<String, Integer> modules = new HashMap<String, Integer>();
        String repeatModules = "";
        if (moduleType.equals("0")) {
            for (Module m : App.context().getSession().getUser().getModules()) {
                if (modules.containsKey(m.getName())) {
                    modules.put(m.getName(), modules.get(m.getName()) + 1);
                } else {
                    modules.put(m.getName(), 1);
                }
            }

            for (ModuleConfigListAdapter.ModuleConfigItem i : selectedItems) {
                // Widget items are skipped in the module count; the widget branch below skips type
                // 0 items instead.
                if (i.type == 1) continue;
                if (modules.containsKey(i.name)) {
                    modules.put(i.name, modules.get(i.name) + 1);
                } else {
                    modules.put(i.name, 1);
                }
            }
            for (String key : modules.keySet()) {
                if (modules.get(key) > 1) {
                    repeatModules += "\n" + key;
                }
            }
            if (repeatModules.length() > 0) {
                MADialog.show("模块重复", String.format("已选择分属不同产品的重复功能模块，请检查:%s", repeatModules), this);
                return;
            }
        } else {
            modules.clear();
            for (Module i : App.context().getSession().getUser().getWidgets()) {
                if (modules.containsKey(i.getName())) {
                    modules.put(i.getName(), modules.get(i.getName()) + 1);
                } else {
                    modules.put(i.getName(), 1);
                }
            }

            for (ModuleConfigListAdapter.ModuleConfigItem i : selectedItems) {
                if (i.type == 0) continue;
                String name = i.name;

                if (modules.containsKey(name)) {

                    modules.put(name, modules.get(name) + 1);
                } else {
                    modules.put(name, 1);
                }
            }
            repeatModules = "";
            for (String key : modules.keySet()) {
                if (modules.get(key) > 1) {
                    repeatModules += "\n" + key;
                }
            }
            if (repeatModules.length() > 0) {
                MADialog.show("模块重复", String.format("已选择分属不同产品的重复模块，请检查:%s", repeatModules), this);
                return;
            }
        }
        // An empty JSON finishes without saving and without changing the user's lists.
        String config = ModuleConfiguration.getConfigJson(selectedItems);
        if (TextUtils.isEmpty(config)) {
            finish();
            return;
        }
        startWaitting();
        // Both callbacks stop the wait indicator before handing the outcome to processSaveResult.
        ModuleConfiguration.saveConfig(config, moduleType, new ModuleConfiguration.SaveConfigCallback() {
            @Override
            public void onSuccess() {
                stopWaitting();
                processSaveResult(true, "");
            }

            @Override
            public void onFail(String errMsg) {
                stopWaitting();
                processSaveResult(false, errMsg);
            }
        });
    }

    /**
     * On success, each selected child is resolved back to its Module through the product whose app
     * id is its group key. It is appended to the user's modules or widgets according to its own
     * type. Result 16 marks a module change and 4096 a widget change. On failure the activity
     * stays open behind the error dialog.
     */
    private void processSaveResult(boolean ok, String msg) {
        if (ok) {
            User user = App.context().getSession().getUser();
            // 更新用户模块
            for (ModuleConfigListAdapter.ModuleConfigItem p : products) {
                if (p.getItemsCount() == 0)
                    continue;
                Product prod = App.productManager().getProducts().get(p.key);
                for (int i = 0; i < p.getItemsCount(); i++) {
                    ModuleConfigListAdapter.ModuleConfigItem item = p.getItemAt(i);
                    if (item.getStatus() == ModuleConfigListAdapter.SELECT_STATUS_SELECTED) {
                        Module m = prod.getModuleByKey(item.key);
                        if (item.type == 0) {
                            user.getModules().add(m);
                        } else {
                            user.getWidgets().add(m);
                        }
                    }
                }
            }

            if (moduleType.equals("0")) {
                setResult(16);
            } else {
                setResult(4096);
            }
            finish();
        } else {
            MADialog.show("保存失败", msg, this);
        }
    }

    /**
     * Collects the selected children of every group, in group order. Group items themselves are
     * never added, so a partly selected group contributes only its selected children.
     */
    private List<ModuleConfigListAdapter.ModuleConfigItem> getSelectedItems() {
        List<ModuleConfigListAdapter.ModuleConfigItem> items = new ArrayList<ModuleConfigListAdapter.ModuleConfigItem>();
        for (ModuleConfigListAdapter.ModuleConfigItem p : products) {
            if (p.getItemsCount() == 0)
                continue;
            for (int i = 0; i < p.getItemsCount(); i++) {
                ModuleConfigListAdapter.ModuleConfigItem item = p.getItemAt(i);
                if (item.getStatus() == ModuleConfigListAdapter.SELECT_STATUS_SELECTED) {
                    items.add(item);
                }
            }
        }

        return items;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        if (moduleType.equals("0")){
            actionBar.setTitle("模块配置");
        } else {
            actionBar.setTitle("消息模块配置");
        }
        actionBar.showUpButton(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is handled here; every other item, including the up button, goes to
        // the base class.
        if (item.getItemId() == R.id.action_save) {
            saveConfig();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
