package com.mivetec.es.communicate.common;

/**
 * Shared protocol constants. OVERTIME is in milliseconds: BasicOutter.ping reports -1 for any
 * round trip of 2000 ms or more.
 */
public class Consts
{
    //默认的消息超时时间间隔
    public static final int OVERTIME = 2000;
    //动态缓冲区初始化长度.
    public static final int DYNAMIC_BUFFER_LEN = 128;
    /**
     * Receiver ID used when no user is the target. sendBlob substitutes it for a null receiver.
     */
    public static final String SYSTEM_ID = "_0";
    
    
    /**
     * CustomizeOutter.send maps CONTINUE to submitRequest(packet, true) and DISCARD to
     * submitRequest(packet, false).
     */
    public enum ActionTypeOnChannelIsBusy
    {
        /// <summary>
        /// 通道忙时，消息排队等待发送,直到通道可用.
        /// </summary>
        CONTINUE(0),

        /// <summary>
        /// 通道忙时，忽略掉该消息.
        /// </summary>
        DISCARD(1);

        private int value;

        ActionTypeOnChannelIsBusy(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return this.value;
        }

        /**
         * Returns null for a value with no matching constant.
         */
        public static ActionTypeOnChannelIsBusy getActionTypeByCode(int val)
        {
            for (ActionTypeOnChannelIsBusy actionType : values())
            {
                if (actionType.getValue() == val)
                {
                    return actionType;
                }
            }

            return null;
        }
    }
    
    
    /**
     * Each platform has a distinct byte code, returned by getType. Two constants sharing a code
     * could not be told apart.
     */
    public enum ClientType
    {
        /// <summary>
        /// .NET 
        /// </summary>
        DOT_NET((byte) 0),

        /// <summary>
        /// Silver Light
        /// </summary>
        SILVER_LIGHT((byte) 1),

        /// <summary>
        /// Windows Phone
        /// </summary>
        WINDOWS_PHONE((byte) 2),

        /// <summary>
        /// Flash
        /// </summary>
        FLASH((byte) 3),

        /// <summary>
        /// IOS
        /// </summary>
        IOS((byte) 4),

        /// <summary>
        /// Android
        /// </summary>
        ANDROID((byte) 5),

        /// <summary>
        /// 其他类型.
        /// </summary>
        OTHER((byte) 6);

        ClientType(byte type)
        {
            this.type = type;
        }

        private byte type;

        public byte getType()
        {
            return this.type;
        }
    }
    
    /// <summary>
    /// 消息类型.
    /// </summary>
    public enum MessageType
    {
        /// <summary>
        /// 登录请求或返回.
        /// </summary>
        REQ_OR_RESP_LOGON((short) 112),

        /**
         * Codes are not in numeric order, for example 108 sits between 112 and 101. Lookup scans
         * all values, so order is irrelevant, but each code must stay unique.
         */
        REQ_KICK_OUT((short) 108),

        /// <summary>
        /// 获取自己IP地址和端口信息的请求或返回.
        /// </summary>
        REQ_OR_RESP_MY_IP((short) 101),

        /// <summary>
        /// 获取在线用户信息的请求或返回.
        /// </summary>
        REQ_OR_RESP_ONLINE_USERS((short) 110),

        /// <summary>
        /// 判断用户是否在线的请求或返回.
        /// </summary>
        REQ_OR_RESP_IF_USER_ONLINE((short) 111),

        /// <summary>
        /// ping的请求.
        /// </summary>
        REQ_PING((short) 102),

        /// <summary>
        /// ping的回报.
        /// </summary>
        REQ_PING_ACK((short) 103),

        /// <summary>
        /// 心跳消息.
        /// </summary>
        REQ_HEART_BEAT((short) 104),

        /// <summary>
        /// 被踢出的通知消息.
        /// </summary>
        BE_KICKED_OUT_NOTIFY((short) 109),

        /// <summary>
        /// 当被强制下线的时候。
        /// </summary>
        BE_FORCED_OUT_NOTIFY((short) 105),

        /// <summary>
        /// 异步的定制消息.
        /// </summary>
        ASYN_NORMAL_MESSAGE((short) 201),

        /// <summary>
        /// 同步的定制消息.
        /// </summary>
        SYN_NORMAL_MESSAGE((short) 202),

        /// <summary>
        /// 同步的定制消息请求.
        /// </summary>
        SYN_REQ((short) 203),

        /// <summary>
        /// 同步的定制消息返回.
        /// </summary>
        SYN_RESP((short) 204),

        /// <summary>
        /// blob消息.
        /// </summary>
        BLOB((short) 207),

        /// <summary>
        /// 确保发送的原始消息.
        /// </summary>
        ACK_REQ((short) 205),

        /// <summary>
        /// ACK_REQ的确认消息.
        /// </summary>
        ACK_RESP((short) 206),

        /// <summary>
        /// 文件传输请求.
        /// </summary>
        FILE_TRANSFER((short) 301),

        /// <summary>
        /// 文件传输是否拒绝或接受的请求或返回.
        /// </summary>
        FILE_REJECT_OR_ACCEPT_REQ((short) 302),

        /// <summary>
        /// 文件的封包.
        /// </summary>
        FILE_PACKAGE((short) 303),

        /// <summary>
        /// 取消文件发送.
        /// </summary>
        CANCLA_SEND((short) 304),

        /// <summary>
        /// 取消文件接收并删除文件
        /// </summary>
        CANCLE_RECORD((short) 305),

        /// <summary>
        /// 好友上线通知
        /// </summary>
        FRIEND_ONLINE_NOTIFY((short) 501),

        /// <summary>
        /// 请求某用户好友.
        /// </summary>
        REQ_OR_RESP_FRIENDS((short) 502),

        /// <summary>
        /// 群组某成员上线通知
        /// </summary>
        GROUP_MENBER_ONLINE_NOTIFY((short) 602),

        /// <summary>
        /// 群组某成员下线线通知
        /// </summary>
        GROUP_MENBER_OFFLINE_NOTIFY((short) 601),

        /// <summary>
        /// 请求某用户所在群组.
        /// </summary>
        REQ_OR_RESP_GROUP_MEMBERS((short) 603),

        /// <summary>
        /// 群组广播请求或通知.
        /// </summary>
        REQ_OR_NOTIFY_BROADCAST((short) 604);

        /** 
         消息类型

        */
        private short type;

        /**
         * Stored as a short, so every code must fit in -32768..32767. All codes here lie between
         * 101 and 604.
         */
        MessageType(short type)
        {
            this.type = type;
        }

        public short getType()
        {
            return this.type;
        }

        /**
         * Linear scan that returns the first constant with this code, or null when none matches. A
         * duplicate code would hide the later constant.
         */
        public static MessageType getMessageTypeByCode(short code)
        {
            for (MessageType messageType : values())
            {
                if (messageType.getType() == code)
                {
                    return messageType;
                }
            }

            return null;
        }
    }
    
    
}
