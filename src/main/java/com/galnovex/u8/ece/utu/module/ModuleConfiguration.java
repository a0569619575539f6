/*
 * Turns the user's module and widget layout into JSON and saves it by one of two routes, chosen
 * from the session user's isSendModuleConfigToMA flag. When the flag is set, a WAPORTAL component
 * request that carries the module type goes to the WA servlet. Otherwise the JSON is handed to
 * CloudAppManager. Both routes report through SaveConfigCallback, and onFail may get an empty
 * message. The JSON shape also depends on the flag, so getConfigJson and saveConfig must see the
 * same flag value for the server to get the layout it expects.
 */
package com.galnovex.u8.ece.utu.module;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.core.CloudAppManager;
import com.brinemex.u8ma.entity.CloudApp;
import com.brinemex.u8ma.entity.CloudAppConfigSaveResponse;
import com.brinemex.u8ma.entity.Module;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.entity.User;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.net.MARequestListener;
import com.brinemex.u8ma.net.MAResponse;

import java.util.List;

import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 *  控制模块的配置信息
 */
public class ModuleConfiguration {

    /**
     * Single outcome callback for saveConfig; onFail gets an empty string whenever no description
     * is available.
     */
    public interface SaveConfigCallback
    {
        void onSuccess();

        void onFail(String errorMsg);
    }

    public static final String SAVE_USER_MODULE_CONFIG = "saveUserModuleConfig";

    /***
     * 保存模块配置
     * @param config 配置的json
     * @param moduleType 模块类型
     * @param callback
     */
    public static void saveConfig(String config, String moduleType, final SaveConfigCallback callback) {
        // The flag is read on each call, so a change to the session user switches both the save
        // route here and the JSON shape built by getConfigJson.
        boolean isOlderVersion = App.context().getSession()
                .getUser().isSendModuleConfigToMA();

        if(isOlderVersion)
        {
            saveConfig(config, moduleType, new MARequestListener() {
            @Override
            public void onResponse(MAResponse response) {
                String errorMsg = getSaveError(response);
                if (errorMsg != null) {
                    // A non-null message from getSaveError means the save failed.
                    callback.onFail(errorMsg);
                } else {
                    callback.onSuccess();
                }
            }
        });
        }
        else {
            saveConfig(config, new CloudAppManager.CloudAppResponseCallback() {
                @Override
                public void onSuccess(String content) {
                    // An empty body counts as a failure with an empty message and is not parsed.
                    if (TextUtils.isEmpty(content)) {
                        callback.onFail("");
                    } else {
                        CloudAppConfigSaveResponse result = new Gson().fromJson(content,
                                CloudAppConfigSaveResponse.class);
                        // Success needs a parsed result whose isSuccess is true. Otherwise the
                        // result's desc is passed on, or an empty string when nothing was parsed.
                        if (result != null && result.isSuccess()) {
                            callback.onSuccess();
                        } else {
                            callback.onFail(result != null ? result.getDesc() : "");
                        }
                    }
                }

                @Override
                public void onFail(int errorNo, Throwable error) {
                    // The error number and the Throwable are dropped, so callers only see an empty
                    // message.
                    callback.onFail("");
                }
            });
        }
    }
    private static void saveConfig(String json,
                                   CloudAppManager.CloudAppResponseCallback callback) {
        CloudAppManager.getInstance().saveCloudAppConfig(json, callback);
    }

    // 将模块配置保存至服务器
    private static void saveConfig(String config, String moduleType,
                                   MARequestListener listener) {

        // The request names the WAPORTAL component, the saveUserModuleConfig action and two
        // parameters. getSaveError reads the reply under the same component and action names, so
        // the two must match.
        WAComponentInstancesVO componentInstancesVO = new WAComponentInstancesVO();

        componentInstancesVO.appendComponent(PortalContracts.COMPONTENT_PORTAL)
                .appendAction(SAVE_USER_MODULE_CONFIG)
                .appendParameter("moduletype", moduleType)
                .appendParameter("config", config);

        MARequest request = new MARequest();
        Server servServer = App.context().getServer();
        request.send(servServer.getUrl(Server.SERVER_SERVLET_WA),
                componentInstancesVO,
                listener);
    }
    /**
     * The cast through a raw List assumes that every element of temps and userWidgets is a Module;
     * any other element type throws ClassCastException inside the loops. Modules get type 0 and
     * widgets get type 1.
     */
    public static String getConfigJson(List<Object> temps,List<Object> userWidgets) {

        ObjectMapper mapper = new ObjectMapper();
        ObjectNode o=mapper.createObjectNode();
        ArrayNode arr = mapper.createArrayNode();
        ObjectNode node=mapper.createObjectNode();

        List<Module> modules = (List<Module>)(List)temps;

        for (Module module : modules) {
            ObjectNode innerNode = mapper.createObjectNode();
            innerNode.put("appid", module.getAppId());
            innerNode.put("key", module.getKey());
            innerNode.put("type", 0);
            arr.add(innerNode);
        }
        // wids stays null when userWidgets is null. The older branch then passes null for widget,
        // while the newer branch leaves the widget key out.
        ArrayNode wids=null;
        if(null != userWidgets){
            wids=mapper.createArrayNode();
            List<Module> weidgets = (List<Module>)(List) userWidgets;
            for (Module weidget : weidgets) {
                ObjectNode innerNode = mapper.createObjectNode();
                innerNode.put("appid", weidget.getAppId());
                innerNode.put("key", weidget.getKey());
                innerNode.put("type", 1);
                wids.add(innerNode);
            }
        }

        boolean isOlderVersion = App.context().getSession()
                .getUser().isSendModuleConfigToMA();

        // Older shape: {"module":[...],"widget":[...]} at the top level. Newer shape, for example
        // with one module:
        // {"usermodules":{"module":[{"appid":"A","key":"K","type":0}]},"serviceid":...,"accountid":...,"userid":...,"appid":...}.
        if(isOlderVersion) {
            o.put("module", arr);
            o.put("widget", wids);
        }
        else{
            node.put("module", arr);
            if(null != userWidgets){
                node.put("widget", wids);
            }
            o.put("usermodules", node);
            addAppInfo(o);
        }
        return o.toString();
    }

    /**
     * Copies four identifiers from CloudAppManager's current CloudApp to the top level of the
     * JSON; getCloudApp must return a non-null app here.
     */
    private static void addAppInfo(ObjectNode o) {
        CloudApp app = CloudAppManager.getInstance().getCloudApp();
        o.put("serviceid", app.getServiceid());
        o.put("accountid", app.getAccountid());
        o.put("userid", app.getUserid());
        o.put("appid", app.getAppid());

    }

    /**
     * Builds the newer shape straight from the session user's module and widget lists, with no
     * type field. It adds the app info whatever the version flag says, and both lists must be
     * non-null.
     */
    public static String getConfigJson() {
        User user = App.context().getSession().getUser();
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode o=mapper.createObjectNode();
        ObjectNode node=mapper.createObjectNode();
        ArrayNode arr = mapper.createArrayNode();

        List<Module> modules = user.getModules();

        for (Module module : modules) {
            ObjectNode innerNode = mapper.createObjectNode();
            innerNode.put("appid", module.getAppId());
            innerNode.put("key", module.getKey());

            arr.add(innerNode);
        }
        ArrayNode wids=mapper.createArrayNode();

        List<Module> weidgets = user.getWidgets();

        for (Module weidget : weidgets) {
            ObjectNode innerNode = mapper.createObjectNode();
            innerNode.put("appid", weidget.getAppId());
            innerNode.put("key", weidget.getKey());
            wids.add(innerNode);
        }
        node.put("module",arr);
        node.put("widget",wids);
        o.put("usermodules", node);
        addAppInfo(o);

        return o.toString();
    }

    /**
     * Returns null on success, otherwise a message that may be empty. A response code other than 1
     * yields the response message; code 1 with a non-zero result flag yields the result's desc.
     * For example, code 1 with flag 0 gives null, and code 1 with flag 2 and a null desc gives "".
     */
    public static String getSaveError(MAResponse response) {

        if (response.getCode() != 1) {

            return response.getMessage() == null ? "" : response.getMessage();
        }

        // 在正常情况下，出错信息会包含在 response中
        WAComponentInstancesVO result = response.getResObject(WAComponentInstancesVO.class);

        ResResultVO resresulttags = result.getComponent(PortalContracts.COMPONTENT_PORTAL)
                .getAction(SAVE_USER_MODULE_CONFIG).getResresulttags();


        int flag = resresulttags.getFlag();
        if(flag != 0){
            return resresulttags.getDesc() == null ? "" : resresulttags.getDesc();
        }
        return null;
    }
}
