package com.galnovex.u8.ece.utu.common.Contracts;

/**
 * 消息收发相关常量
 */
public class ChatMsgConstants {

    /**
     * 文本消息
     */
    public final static int NORMAL = 0;

    /**
     * 图像消息
     */
    public final static int IMAGE = 1;

    /**
     * 音频消息
     */
    public final static int AUDIO = 2;

    /**
     * 分享消息
     */
    public final static int SHARE = 3;

    /**
     * 抖动消息
     */
    public final static int SHAKE_WINDOW = 4;

    /**
     * 地址消息
     */
    public final static int LOCATION = 5;

    /**
     * UTU文件消息类型 6
     */
    public final static int UTUFile = 6;

    /**
     * UnReaded 未已读状态
     */
    public final static int UNREAD = 0;

    /**
     * 已读状态
     */
    public final static int READ = 1;
}
