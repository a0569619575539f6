/*
 * Enumerates broadcast operations, each pairing a numeric code from 800 to 809 with a Chinese
 * display name. The first code matches the broadcast family value 800 in UTUMessageType.
 */
package com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage;

/**
 * 系统广播消息类型
 */
public enum BroadcastMessageTypeEnum {

    /**
     * 系统广播消息800
     */
    Broadcast(800, "系统广播"),

    /**
     * 获取系统广播消息801
     */
    GetBroadcast(801, "获取系统广播"),

    /**
     * 获取用户未读消息802
     */
    GetBroadcastUnsend(802, "获取用户未读广播"),

    /**
     * 更新用户阅读状态803
     */
    UpdateBroadcastUserReadState(803, "更改系统广播用户阅读状态"),

    /**
     * 系统广播消息+附件804
     */
    BroadcastPackage(804, "系统广播"),

    /**
     * 获取用户未读消息+附件805
     */
    GetBroadcastPackageUnsend(805, "获取用户未读广播"),

    /**
     * 更新用户阅读状态+附件806
     */
    UpdateBroadcastPackageUserReadState(806, "更改系统广播用户阅读状态"),

    /**
     * 上传广播到服务端
     */
    UploadBroadCastToServer(807, "上传广播到服务端"),

    /**
     * 同步自己创建的消息
     */
    GetSelfBroadCast(808, "同步自己创建的公司动态"),

    /**
     * 删除自己创建的消息
     */
    DeleteSelfBroadCast(809, "删除自己创建的公司动态");

    // 成员变量
    private int _value;
    /**
     * Display names repeat: 804 shares 800's name, 805 shares 802's and 806 shares 803's, so only
     * the code identifies a constant uniquely.
     */
    private String _name;

    // 构造方法---->有参构造
    private BroadcastMessageTypeEnum(int value, String name) {
        this._value = value;
        this._name = name;
    }

    /**
     * Returns the numeric code; for example GetBroadcast gives 801.
     */
    public int value() {
        return _value;
    }

    public String getName() {
        return _name;
    }

}
