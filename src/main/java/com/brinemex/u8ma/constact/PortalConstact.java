/*
 * Shared string constants for the portal: broadcast actions, JSON keys naming home and settings
 * entries, a preference key for a push token, and two config type codes.
 */
package com.brinemex.u8ma.constact;

public class PortalConstact {

    //广播定义
    public static final String BROADCAST_RECEIVER_ACTION_COMMANY = "com.galnovex.u8.ece.utu.broadcastmessage";
    /**
     * This action extends the company action string with a suffix, so receivers must register for
     * the exact full string to get photo changes.
     */
    public static final String BROADCAST_RECEIVER_ACTION_PHOTO_CHANGE = "com.galnovex.u8.ece.utu.broadcastmessage.photo.changed";

    /**
     * 首页模块定义
     */
    public static final String JSON_KEY_PERSONINFO = "personinfo";
    public static final String JSON_KEY_ABOUT = "about";
    public static final String JSON_KEY_CONFIGURATION = "configuration";
    public static final String JSON_KEY_COMPANY = "company";
    public static final String JSON_KEY_CONTACTLIST = "contactlist";
    public static final String JSON_KEY_MESSAGENOTIFICATION = "messagenotification";
    public static final String JSON_KEY_PRINTSETTING = "printsetting";
    public static final String JSON_KEY_SALESRANKING = "salesranking";
    public static final String JSON_KEY_ASSISTSETTING = "assistsetting";
    public static final String JSON_KEY_EXIT = "exit";
    public static final String HUAWEI_TOKEN = "huawei_token";
    public static final String JSON_KEY_CONNECTIONSETTING = "connectionsetting";
    /**
     * Key under which a module type is read or written; its values are the string codes below.
     */
    public static final String MODULE_TYPE = "moduletype";
    /**
     * These codes are strings rather than ints, so they must be compared with equals or
     * TextUtils.equals, not ==.
     */
    public static final String MSG_CONFIG = "1"; //消息推送
    public static final String MODULE_CONFIG = "0";//扫一扫功能config纬度
}
