/*
 * Integer codes 0 to 5 for how a connection request was answered: none, accept, refuse, cancel,
 * disconnect or busy.
 */
package com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager;

public  class  ResponseTypeEnum {
    /// <summary>
    /// 0：无，1：接通，2：拒绝，3：取消(未接) 4：对手挂断/断网，5：忙
    /// </summary>
    public static  int None = 0;
    public static  int Accept = 1;
    public static  int Refuse = 2;
    public static  int Cancel = 3;
    public static  int Disconnect = 4;
    public static  int Busy = 5;

}
