package com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/// <summary>
/// 数据协议 - 多媒体管理 - MultimediaLogin信息
/// </summary>
public class MultimediaLoginContract extends ContractBase {

    /**
     * Carries only the PC ID for the multimedia login.
     */
    public MultimediaLoginContract()
    {
    }

    /// <summary>
    /// PCID
    /// </summary>
    public  String ID;
}
