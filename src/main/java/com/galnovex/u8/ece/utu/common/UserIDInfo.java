/*
 * Splits user identity strings into user code, system code and client type, and joins those parts
 * back into identity strings. parse cuts the user code at the last user split character, then cuts
 * the rest at the last type split character. Any missing part is filled from the caller's defaults
 * or from UTUCommonConfig. getFullUserID adds the client type only for non-PC clients, and both
 * builders lowercase their result. CreateUserID normalises a raw ID by running it through parse
 * and then getFullUserID. UserIDIsEquals compares the parsed parts, ignoring case.
 */
package com.galnovex.u8.ece.utu.common;

import android.annotation.SuppressLint;

/**
 * 表示系统的用户身份信息。
 */
@SuppressLint("DefaultLocale")
public class UserIDInfo {
	
	private String userCode;
    private String systemCode;
    private String clientType;
    
    /**
     * userCode stays null until parse assigns it; this constructor is package-private, so parse is
     * the normal way to get an instance.
     */
    UserIDInfo()
    {
    	systemCode= UTUCommonConfig.getDefaultSystemID();
    	clientType = "PC";
    }
    
    /**
     * 用户代码
     */
    public String getUserCode()
    {
    	return this.userCode;
    }
    
    /**
     * 是否为移动端用户身份
     */
    public boolean getIsMobile()
    {
    	// Any client type other than "PC", compared ignoring case, counts as mobile.
    	return this.clientType.compareToIgnoreCase("PC") == 0?false:true;
    }
    
    /**
     * 系统代码
     */
    public String getSystemCode()
    {
    	return this.systemCode;
    }
    
    /**
     * 获取客户端类型，如：IOS、Android、PC。
     */
    public String getClientType()
    {
    	return this.clientType;
    }
    
    /**
     * 全用户身份代码
     */
    public String getFullUserID()
    {
    	if (getIsMobile())
    	{
        	return (this.userCode + UTUCommonConfig.getUserIDSplitChar() + this.systemCode + UTUCommonConfig.getUserIDTypeSplitChar() + this.clientType).toLowerCase();
    	}
    	else
    	{
        	return (this.userCode + UTUCommonConfig.getUserIDSplitChar() + this.systemCode).toLowerCase();
    	}
    }
    
    /**
     *  用户身份代码
     */
    public String getUserID()
    {
    	// Unlike getFullUserID, this never includes the client type, even for mobile users.
    	return (this.userCode + UTUCommonConfig.getUserIDSplitChar() + this.systemCode).toLowerCase();
    }
    
    /**
     * 解析用户身份，PC端用户身份。
     * @param userID
     */
    public static UserIDInfo parse(String userID)
    {
        // The empty system ID lets the other overload choose the configured default system ID.
        return parse(userID, "", "PC");
    }
    
    /**
     * 解析用户身份
     * @param userID
     * @param defaultSystemID
     * @param defaultClientType
     */
	public static UserIDInfo parse(String userID, String defaultSystemID, String defaultClientType)
    {
    	// Returns null instead of an object, so callers must check the result.
    	if (userID==null || userID.length() == 0) return null;
        String tempSystemCode;
        UserIDInfo user = new UserIDInfo();
        if ( userID.contains(UTUCommonConfig.getUserIDSplitChar()))
        {
            // Using lastIndexOf lets the user code itself contain the split character. index + 1
            // skips exactly one character, so the split string is expected to be a single
            // character.
            int index = userID.lastIndexOf(UTUCommonConfig.getUserIDSplitChar());
            user.userCode = userID.substring(0, index);
            tempSystemCode = userID.substring(index + 1);
        }
        else
        {
            user.userCode = userID;
            tempSystemCode = (Utils.isNullOrEmpty(defaultSystemID) ? UTUCommonConfig.getDefaultSystemID() : defaultSystemID);
        }

        // The client type is looked for only in the system segment, after the last user split
        // character.
        if (tempSystemCode.contains(UTUCommonConfig.getUserIDTypeSplitChar()))
        {
            int index = tempSystemCode.lastIndexOf(UTUCommonConfig.getUserIDTypeSplitChar());
            user.systemCode = tempSystemCode.substring(0, index);
            user.clientType = tempSystemCode.substring(index + 1);
        }
        else
        {
            user.systemCode = tempSystemCode;
            user.clientType = defaultClientType;
        }
        return user;
    }
    
    /**
     * 将所给的用身份数据，按照约定规格格式化为全用户身份代码，默认客户端类型为Android。
     * @param origUserID 原始用户身份信息
     * @return 全用户身份代码
     */
    public static String CreateUserID(String origUserID)
    {
    	// With Android as the default, an ID with no type segment is treated as mobile, so its
    	// full ID gains a client type segment.
    	return CreateUserID(origUserID, "", "Android");
    }
    
    /**
     * 将所给的用身份数据，按照约定规格格式化为全用户身份代码。
     * @param origUserID 原始用户身份信息
     * @param defaultClientType 如果原始用户身份信息缺失客户端类型信息，则默认的客户端类型
     * @return 全用户身份代码
     */
    public static String CreateUserID(String origUserID, String defaultClientType){
    	return CreateUserID(origUserID, "", defaultClientType);
    }
    
    /**
     * 将所给的用身份数据，按照约定规格格式化为全用户身份代码。
     * @param origUserID 原始用户身份信息
     * @param defaultSystemID 如果原始用户身份信息缺失系统信息，则默认的系统标识
     * @param defaultClientType 如果原始用户身份信息缺失客户端类型信息，则默认的客户端类型
     * @return 全用户身份代码
     */
    public static String CreateUserID(String origUserID, String defaultSystemID, String defaultClientType)
    {
        // The == check catches only the identical empty-string instance. Any other empty string
        // reaches parse, which returns null, so "" is still returned.
        if (origUserID==null || origUserID=="") return "";
        UserIDInfo user = parse(origUserID, defaultSystemID, defaultClientType);
        if (user == null)
        {
            return "";
        }
        return user.getFullUserID();
    }
    
    /**
     * 判断两个用户ID是否相等。不区分大小写，是否比较客户端类型由checkClientType决定。
     * @param userID1
     * @param userID2
     * @param checkClientType 是否比较客户端类型，如果为true整个用户ID信息是否完全一致。
     */
    public static boolean UserIDIsEquals(String userID1, String userID2, boolean checkClientType)
    {
        if (Utils.CompareStringIgnoreCase(userID1, userID2) == 0)
        {
            return true;
        }

        if (Utils.isNullOrEmpty(userID1) || Utils.isNullOrEmpty(userID2))
        {
            return false;
        }

        // The one-argument parse fills in the configured system and "PC". So a bare "abc" equals
        // "abc" followed by the split character and the default system code.
        UserIDInfo user1 = UserIDInfo.parse(userID1);
        UserIDInfo user2 = UserIDInfo.parse(userID2);
        
        if (Utils.CompareStringIgnoreCase(user1.systemCode, user2.systemCode) != 0)
        {
            return false;
        }

        // When checkClientType is false, only the system and user codes decide the result, so a
        // user's mobile and PC IDs compare as equal.
        if (checkClientType)
        {
        	if (Utils.CompareStringIgnoreCase(user1.clientType, user2.clientType)!=0)
        	{
        		return false;
        	}
        }

        if (Utils.CompareStringIgnoreCase(user1.userCode, user2.userCode)!=0)
        {
        	return false;
        }
        return true;     
    }
}
