package com.galnovex.u8.ece.utu.base.tran;

    public enum TranObjectType {

        REGISTER, 
        LOGIN,
        LOGOUT, 
        FRIENDLOGIN,
        FRIENDLOGOUT,
        MESSAGE,
        UNCONNECTED, //已经断网
        /// <summary>
        /// 音频/文件
        /// </summary>
        FILE,
        DOWNLOADFILE,
        REFRESH,//刷新服务器列表
        PUBLICGROUP,
        PUBLICGROUPUNCHANGE,
        /// <summary>
        /// 创建私有的
        /// </summary>
        PRIVATEGROUP,
        IMAGE,
        GROUPNAME,
        BROADCAST, //广播
        OFFLINEMSGS,//查询离线消息
        DISCUSSGROUPINFO,
        /// <summary>
        /// 版本变更 通知
        /// </summary>
        VERSIONCHANGE,
        UPDATE_PERSON_CUSTOMINFO,
        //////////////--update--/////////////////////
        UPDATE_PERSONINFO, //用户信息变更
        UPDATE_DISCHATINFO, //讨论组信息变更
        GROUP_MEMBER_CHANGED,//讨论组成员变更
        GROUP_DISSOLVED, //讨论组解散
        GROUP_MANAGER_CHANGED, //讨论组管理员变更
        GROUP_EXIT,//用户退出讨论组
        MaMessage,//ma消息
        UserMappingU8ID,//非u8用户拉起u8 需要映射为u8的id
        MaServer,
        ChatMsgReadStateChanged, //消息读取状态变更
    }
