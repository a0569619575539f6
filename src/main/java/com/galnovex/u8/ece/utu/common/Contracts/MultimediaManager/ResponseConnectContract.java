package com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/// <summary>
/// 数据协议 - 多媒体管理 - 回应连接到PC
/// </summary>
public class ResponseConnectContract  extends ContractBase {

    public ResponseConnectContract()
    {
    }

    /// <summary>
    /// 多媒体设备是
    /// </summary>
    public int DeviceType;


    /**
     * Reply outcome, using the codes in ResponseTypeEnum, where 0 means no response.
     */
    public int ResponseType;
}
