package com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/// <summary>
/// 请求连接到PC
/// </summary>
public class RequestConnectContract  extends ContractBase {

    
    /**
     * Asks the PC named by ID to connect the given device. The reply uses the ResponseConnect
     * code.
     */
    public RequestConnectContract()
    {
    }
    
    /// <summary>
    /// PCID
    /// </summary>
    public  String ID;
    
    /// <summary>
    /// 多媒体设备是
    /// </summary>
    public int DeviceType;
}
