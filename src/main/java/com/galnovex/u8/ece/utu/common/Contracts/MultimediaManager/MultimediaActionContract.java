package com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

///  数据协议 - 多媒体管理 - 事件
public class MultimediaActionContract extends ContractBase {

    /**
     * Payload for the RequestAction and ResponseAction codes. DeviceType says which device the
     * action concerns, and DesktopInfo carries the screen data.
     */
    public MultimediaActionContract()
    {
    }

    /// <summary>
    /// 多媒体设备是
    /// </summary>
    public int DeviceType;


    /// <summary>
    /// 桌面信息
    /// </summary>
    public DesktopInfoContract DesktopInfo;



    /// <summary>
    /// 动作类型
    /// </summary>
    public static class ActionTypeEnum
    {
        /**
         * These values match the codes listed for RequestAction (1, 2) and ResponseAction (0, 3,
         * 4). GetDesktopInfo is 5.
         */
        public static int None = 0;

        /// <summary>
        /// 申请截屏
        /// </summary>
        public static int RequestCapture = 1;

        /// <summary>
        /// 停止截屏
        /// </summary>
        public static int StopCapture = 2;

        /// <summary>
        /// 允许截屏
        /// </summary>
        public static int AcceptCapture = 3;

        /// <summary>
        /// 拒绝截屏
        /// </summary>
        public static int RefuseCapture = 4;

        /// <summary>
        /// 获取桌面信息
        /// </summary>
        public static int GetDesktopInfo = 5;
    }


    /// <summary>
    /// 动作类型
    /// </summary>
    public int ActionType;
}
