/*
 * Defines codes for kinds of client information; each enum constant carries a fixed integer code,
 * and getInformationTypeByCode maps a code back to its constant.
 */
package com.mivetec.es.android.consts;

public class ClientConsts
{
    public enum InformationType
    {
        CHART(0),
    	// 客户端发送到服务端的请求.
        CLIENT_CALL_SERVER(100),
        
        //客户端发送到客户端的请求
        CLIENT_CALL_CLIENT(110),
        
        //服务端发送到客户端的请求
        SERVER_CALL_CLIENT(120),
        
        CLIENT_SEND_BLOB_TO_SERVER(130),
        
        CLIENT_SEND_BLOB_TO_CLIENT(131),
        
        BROADCAST(150),
    	
    	/// <summary>
        /// 文件传输请求.
        /// </summary>
        FILE_TRANS_REQ(302);

        /**
         * Scans the constants in declaration order and returns the first whose code equals the
         * argument. For example, 131 gives CLIENT_SEND_BLOB_TO_CLIENT, while an unmatched code
         * such as 999 returns null.
         */
        public static InformationType getInformationTypeByCode(int code)
        {
            for (InformationType informationType : InformationType.values())
            {
                if (informationType.getType() == code)
                {
                    return informationType;
                }
            }
            return null;
        }

        InformationType(int type)
        {
            this.type = type;
        }

        private int type;

        public int getType()
        {
            return this.type;
        }
    }
    
}
