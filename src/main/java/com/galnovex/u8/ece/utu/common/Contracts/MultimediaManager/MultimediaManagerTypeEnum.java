package com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager;

/// <summary>
/// 查询Enum信息
/// </summary>
public class MultimediaManagerTypeEnum
{
    /**
     * Base message code. Every code below is derived from it, so changing 900 moves all of them,
     * which run from 901 to 910. None of these fields is final, so they cannot serve as switch
     * case labels.
     */
    public static int GetMultimediaInfoFromServer = 900;

    /// <summary>
    /// 设备类型
    /// </summary>
    public  static  class  UTUMultimediaDeviceType
    {
        /**
         * -1 marks no device. Real devices are numbered 0 to 2.
         */
        public  static int Null = -1;
        /// <summary>
        /// 手机提供摄像头
        /// </summary>
        public  static int Camera = 0;
        /// <summary>
        /// 手机提供麦克风
        /// </summary>
        public  static  int Microphone = 1;
        /// <summary>
        /// PC端提供桌面
        /// </summary>
        public  static int Desktop = 2;
    }

    /**
     * None (0) is also what an unset int field reads as.
     */
    public static  class  MultimediaStateEnum
    {
        /// <summary>
        /// 0：未连接
        /// </summary>
        public  static  int None = 0;
        /// <summary>
        /// 1：未连接
        /// </summary>
        public static  int BeforeConnect = 1;
        /// <summary>
        /// 2：已连接
        /// </summary>
        public  static  int Connected = 2;

    }

    /**
     * AllowCapture is 0, so an unset int state reads as allowed, not stopped.
     */
    public static  class  DesktopCaptureStateEnum
    {
        /// <summary>
        /// 已停止
        /// </summary>
        public  static int StopCapture = 1;
        /// <summary>
        /// 请求截屏
        /// </summary>
        public  static int RequestCapture = 2;

        /// <summary>
        /// 允许截屏
        /// </summary>
        public  static int AllowCapture = 0;
    }

    /// <summary>
    /// 申请连接到PC
    /// </summary>
    public static int RequestConnect = GetMultimediaInfoFromServer + 1;

    /// <summary>
    /// 申请连接到PC回应
    /// </summary>
    public static int ResponseConnect = GetMultimediaInfoFromServer + 2;

    /// <summary>
    /// 请求Action - 视频截屏(1 - 申请截屏，2 - 停止截屏)
    /// </summary>
    public static int RequestAction = GetMultimediaInfoFromServer + 3;

    /// <summary>
    /// 请求Action - 回应桌面截屏(0 - NONE, 3 - 允许截屏，4 - 拒绝截屏)
    /// </summary>
    public static  int ResponseAction = GetMultimediaInfoFromServer + 4;

    /// <summary>
    /// [会议] 第一个人启动 Conference
    /// </summary>
    public static  int ConferenceStart = GetMultimediaInfoFromServer + 5;

    /// <summary>
    /// [会议] 踢人
    /// </summary>
    public static   int ConferenceMemberChanged = GetMultimediaInfoFromServer + 6;

    /// <summary>
    /// [会议] 结束
    /// </summary>
    public static   int ConferenceEnd = GetMultimediaInfoFromServer + 7;

    /// <summary>
    /// [会议] 状态改变
    /// </summary>
    public static   int ConferenceStateChanged = GetMultimediaInfoFromServer + 8;

    /**
     * Equals 909.
     */
    public static   int ConferenceByUserId = GetMultimediaInfoFromServer + 9;


    /**
     * Equals 910, the last derived code.
     */
    public static   int ConferenceConfigInfo = GetMultimediaInfoFromServer + 10;
}
