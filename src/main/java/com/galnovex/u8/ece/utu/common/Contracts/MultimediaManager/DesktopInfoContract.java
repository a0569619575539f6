package com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager;

import android.util.Size;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/// <summary>
/// 数据协议 - 桌面抓图 - 桌面信息
/// </summary>
public class DesktopInfoContract extends ContractBase {

    /**
     * ScreenSize uses android.util.Size, which exists only from API level 21 on.
     */
    public DesktopInfoContract()
    {
    }

    /// <summary>
    /// 屏幕的大小
    /// </summary>
    public Size ScreenSize;
}
