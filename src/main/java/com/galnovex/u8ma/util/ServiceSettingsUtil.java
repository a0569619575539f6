/*
 * Keeps two short histories in private SharedPreferences: recent ip and port pairs, and recent
 * service codes. Each list is stored as one string with every entry followed by "&", and each add
 * reads the whole list, edits it and writes it all back with commit. The ip and port values sit
 * under separate keys as parallel lists paired by position. Both histories keep at most MAX_COUNT
 * entries by dropping the oldest.
 */
package com.galnovex.u8ma.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brinemex.u8ma.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServiceSettingsUtil {
    private static final String IP_PORT = "ipPortSp";
    /**
     * Cap for both histories; getAutoCompleteList also passes it into the tip string.
     */
    private static final int MAX_COUNT = 5;
    private static final String IP = "ip";
    private static final String PORT = "port";
    private static final String SERVICECODE_LIST = "servicecode";
    private static final String SETTINGS_SPLIT = "&";

    /**
     * 获取保存的ip和端口列表
     */
    public static ArrayList<ServiceSetting> getSettingsList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(IP_PORT, Context.MODE_PRIVATE);
        String ipStr = sp.getString(IP, "");
        String portStr = sp.getString(PORT, "");
        // String.split drops trailing empty strings, so "a&b&" gives [a, b] and an empty stored
        // value gives [""], which the loop skips.
        String[] ips = ipStr.split(SETTINGS_SPLIT);
        if (ips == null)
            ips = new String[0];
        String[] ports = portStr.split(SETTINGS_SPLIT);

        ArrayList<ServiceSetting> list = new ArrayList<>();
        for (int i = 0; i < ips.length; i++) {
            // Empty ips are skipped without shifting i, so each ip stays paired with the port at
            // the same index.
            if (!TextUtils.isEmpty(ips[i])) {
                ServiceSetting serviceSetting = new ServiceSetting();
                serviceSetting.ip = ips[i];
                // split drops trailing empty ports
                serviceSetting.port = i < ports.length ? ports[i] : "";
                list.add(serviceSetting);
            }
        }
        return list;
    }

    /**
     * 设置ip和端口列表
     */
    private static void saveSettingsList(Context context, ArrayList<ServiceSetting> list) {
        SharedPreferences sp = context.getSharedPreferences(IP_PORT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        StringBuffer ipSB = new StringBuffer();
        StringBuffer portSB = new StringBuffer();
        for (ServiceSetting serviceSetting : list) {
            // Null entries are skipped in both buffers at once, which keeps ips and ports aligned.
            if (serviceSetting != null) {
                ipSB.append(serviceSetting.ip).append(SETTINGS_SPLIT);
                portSB.append(serviceSetting.port).append(SETTINGS_SPLIT);
            }
        }
        editor.putString(IP, ipSB.toString());
        editor.putString(PORT, portSB.toString());
        editor.commit();
    }

    /**
     * 添加ip和端口
     */
    public static void addIpAndPort(Context context, String ip, String port) {
        ArrayList<ServiceSetting> settingsList = getSettingsList(context);
        ServiceSetting newSetting = new ServiceSetting();
        newSetting.ip = ip;
        newSetting.port = port;

        for (ServiceSetting serviceSetting : settingsList) {
            // A duplicate needs both ip and port equal, so the same ip with a new port is added as
            // a further entry; an exact duplicate returns without saving.
            if (serviceSetting.equals(newSetting))
                return;
        }

        settingsList.add(newSetting);
        // Only one entry is added per call, so removing index 0, the oldest, once brings a sixth
        // entry back to five.
        if (settingsList.size() > MAX_COUNT) {
            settingsList.remove(0);
        }

        //保存修改
        saveSettingsList(context, settingsList);
    }

    public static String[] getAutoCompleteList(Context context, ArrayList<ServiceSetting> settingsList) {
        if (settingsList == null || settingsList.size() == 0) {
            return null;
        } else {
            // For two settings the result is [ip0, ip1, tip]; ports are not included.
            String[] array = new String[settingsList.size() +1];//最后一项为最大数量提示
            int index = 0;
            for (ServiceSetting setting : settingsList) {
                array[index] = setting.ip;
                index++;
            }
            array[settingsList.size()] = context.getString(R.string.service_settings_max_tip,MAX_COUNT);
            return array;
        }
    }

    public static class ServiceSetting {
        public String ip;
        public String port;

        /**
         * This overload takes a ServiceSetting rather than Object, so it does not override
         * Object.equals; TextUtils.equals treats two null fields as equal.
         */
        public boolean equals(ServiceSetting serviceSetting) {
            if (serviceSetting == null)
                return false;
            return TextUtils.equals(this.ip, serviceSetting.ip) && TextUtils.equals(this.port, serviceSetting.port);
        }
    }

    public static String[] getServiceCodeList(Context context) {
        String serviceCodeStr = getServicecodeStr(context);
        String[] serviceCodeList = serviceCodeStr.split(SETTINGS_SPLIT);
        // An empty stored value splits to [""], so the isEmpty check turns it into an empty array.
        if (serviceCodeList == null || TextUtils.isEmpty(serviceCodeStr)) {
            serviceCodeList = new String[0];
        }
        return serviceCodeList;
    }

    /**
     * 获取保存的servicecode列表
     *
     * @return servicecodeStr
     */
    private static String getServicecodeStr(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SERVICECODE_LIST, Context.MODE_PRIVATE);
        return sharedPreferences.getString(SERVICECODE_LIST, "");
    }

    /**
     * 保存新的servicecode信息
     */
    public static void addSerivceCode(Context context, String servicecode) {
        if (TextUtils.isEmpty(servicecode)) return;

        String servicecodeStr = getServicecodeStr(context);
        String[] servicecodeList = servicecodeStr.split(SETTINGS_SPLIT);
        boolean isContains = false;

        // A code that is already stored is neither appended nor moved, so the order stays as first
        // added.
        for (String servicecodeName : servicecodeList) {
            if (TextUtils.equals(servicecodeName, servicecode)) {
                isContains = true;
                break;
            }
        }
        StringBuffer sb = new StringBuffer(servicecodeStr);
        if (!isContains) {
            sb.append(servicecode).append(SETTINGS_SPLIT);
        }
        //保存最近最新选择U8服务器
        List<String> servicecodeNewList = new ArrayList<>();
        servicecodeNewList.addAll(Arrays.asList(sb.toString().split(SETTINGS_SPLIT)));
        // Example: stored "a&b&c&d&e&" plus "f" splits to six items; removing "a" saves
        // "b&c&d&e&f&".
        if(servicecodeNewList.size() > MAX_COUNT){
            servicecodeNewList.remove(0);
        }
        StringBuffer newSb = new StringBuffer();
        for(String str : servicecodeNewList){
            newSb.append(str + SETTINGS_SPLIT);
        }
        //保存历史服务器
        SharedPreferences sp = context.getSharedPreferences(SERVICECODE_LIST, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SERVICECODE_LIST, newSb.toString());
        editor.commit();
    }
}
