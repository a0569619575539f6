package com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/// <summary>
/// 数据协议 - 多媒体管理 - MultimediaInfo
/// </summary>
public class MultimediaInfoContract extends ContractBase {

    /**
     * ID and Port describe one PC endpoint. Port reads 0 when it is not set.
     */
    public MultimediaInfoContract()
    {
    }

    /// <summary>
    /// PCID
    /// </summary>
    public  String ID;

    /// <summary>
    /// 端口
    /// </summary>
    public int Port;
}
