/*
 * Holds one user's login and preference settings as public fields and converts them to and from a
 * string-keyed map, with one key per field named after that field. toHashMap stores most values as
 * text via String.valueOf. parseUserConfig reads them back through helpers that turn null or empty
 * input into zero, false, an empty string or an enum's first constant.
 */
package com.galnovex.u8.ece.utu.base;

import com.galnovex.u8.ece.utu.common.Contracts.OnlineStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.NewMsgNotificationSoundType;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PublicGroupMultiLevelEnum;

import java.util.HashMap;
import java.util.Map;

public class UserConfig {
    public long serverId=0;
    public String server = "";
    public String userId = "";
    //密码
    public String password = "";
    //当前显示语言
    public String currentCulture = "zh-cn";
    
    public String defaultU8UserId = "";
    public String defaultU8Password = "";
    public String defaultU8Account = "";
    
    //选择公聊的账套Id，默认与defaultU8Account一致
    public String u8AccountForPublicShow = "";
    //选择公聊的账套Name，默认为defaultU8Account
    public String u8AccountForPublicShowName = "";
    //最后在线状态
    public OnlineStateEnum onlineState = OnlineStateEnum.online;
    //震动
    public boolean isVibrate = true;
    //声音
    public boolean isSound = true;
    public NewMsgNotificationSoundType soundType = NewMsgNotificationSoundType.UU;
    //上下线
    public boolean isShowMessage = true;
  //是否显示推送消息
    public boolean isShowPushMessage = true;
    //接收消息时关闭状态栏图标闪烁
    public boolean bReceiveNewMsgClosed = true;
    public boolean isShowIcon = true;
    //一卡通公聊显示级别
    public PublicGroupMultiLevelEnum publicGroupLevel = PublicGroupMultiLevelEnum.Auto;
    //加载大图
    public boolean isLoadPicturesOnMobile = true; 
  //是否使用扬声器
    public boolean isLoudSpeaker = true; 
    //最后更新日期
    public String lastUpdateDateStr = "";
  //允许PC和移动客户端同时在线
    public boolean isAllowPcAndMobile = true; 
    /**
     * Plain int with no range enforced here; parsing turns a missing or empty value into 0.
     */
    public int voucherTreeOrderType = 0;
  //是否允许震动聊天窗口
    public boolean isAllowShakeWindow = true;
    
    public UserConfig(){}
    //转成HashMap
    public HashMap<String, Object> toHashMap(){
    	// Every field is written, so parseUserConfig can restore every field from this map.
    	// soundType is stored as the enum object rather than as text, and getEnum matches it back
    	// by comparing its String.valueOf text with constant names.
    	HashMap<String, Object> results = new HashMap<String, Object>();
    	results.put("serverId",String.valueOf(this.serverId));
    	results.put("server",this.server);
    	results.put("userId", this.userId);
    	results.put("password", this.password);
    	results.put("currentCulture",this.currentCulture);
    	results.put("defaultU8UserId",this.defaultU8UserId);
    	results.put("defaultU8Password",this.defaultU8Password);
    	results.put("defaultU8Account",this.defaultU8Account);
    	results.put("u8AccountForPublicShow",this.u8AccountForPublicShow);
    	results.put("u8AccountForPublicShowName",this.u8AccountForPublicShowName);
    	results.put("onlineState", String.valueOf(this.onlineState));
    	results.put("isVibrate",String.valueOf(this.isVibrate));
    	results.put("isSound",String.valueOf(this.isSound));
    	results.put("soundType",this.soundType);
    	results.put("isShowMessage",String.valueOf(this.isShowMessage));
    	results.put("isShowIcon", String.valueOf(this.isShowIcon));
    	results.put("publicGroupLevel",String.valueOf(this.publicGroupLevel));
    	results.put("isLoadPicturesOnMobile",String.valueOf(this.isLoadPicturesOnMobile));
    	results.put("isLoudSpeaker",String.valueOf(this.isLoudSpeaker));
    	results.put("lastUpdateDateStr",String.valueOf(this.lastUpdateDateStr));
    	results.put("isAllowPcAndMobile",String.valueOf(this.isAllowPcAndMobile));
    	results.put("voucherTreeOrderType",String.valueOf(this.voucherTreeOrderType));
    	results.put("isAllowShakeWindow",String.valueOf(this.isAllowShakeWindow));
    	results.put("isShowPushMessage",String.valueOf(this.isShowPushMessage));
    	results.put("bReceiveNewMsgClosed",String.valueOf(this.bReceiveNewMsgClosed));
		return results;
    	
    }
    
    public static UserConfig parseUserConfig(Map<String, Object> userConfigs){
    	// A key missing from the map gives the helper's fallback, not the field's declared
    	// default. For example, a missing isVibrate becomes false even though a new UserConfig
    	// starts with true, and a missing currentCulture becomes an empty string instead of zh-cn.
    	// userConfigs itself must be non-null.
    	UserConfig result = new UserConfig();
		result.server = getString(userConfigs.get("server"));
		result.serverId = getLong(userConfigs.get("serverId"));
		result.userId = getString(userConfigs.get("userId"));
		result.password = getString(userConfigs.get("password"));
		result.currentCulture = getString(userConfigs.get("currentCulture"));
		result.defaultU8UserId = getString(userConfigs.get("defaultU8UserId"));
		result.defaultU8Password = getString(userConfigs.get("defaultU8Password"));
		result.defaultU8Account = getString(userConfigs.get("defaultU8Account"));
		result.u8AccountForPublicShow = getString(userConfigs.get("u8AccountForPublicShow"));
		result.u8AccountForPublicShowName = getString(userConfigs.get("u8AccountForPublicShowName"));
		result.onlineState = (OnlineStateEnum) getEnum(OnlineStateEnum.class, userConfigs.get("onlineState"));
		result.isSound = getBoolean(userConfigs.get("isSound"));
		
		result.soundType = (NewMsgNotificationSoundType) getEnum(NewMsgNotificationSoundType.class, userConfigs.get("soundType"));
		result.isVibrate = getBoolean(userConfigs.get("isVibrate"));
		result.isShowMessage = getBoolean(userConfigs.get("isShowMessage"));
		result.isShowIcon = getBoolean(userConfigs.get("isShowIcon"));
		result.publicGroupLevel = (PublicGroupMultiLevelEnum) getEnum(PublicGroupMultiLevelEnum.class, userConfigs.get("publicGroupLevel"));
		result.isLoadPicturesOnMobile = getBoolean(userConfigs.get("isLoadPicturesOnMobile"));
		result.isLoudSpeaker = getBoolean(userConfigs.get("isLoudSpeaker"));
		result.lastUpdateDateStr = getString(userConfigs.get("lastUpdateDateStr"));
		result.isAllowPcAndMobile = getBoolean(userConfigs.get("isAllowPcAndMobile"));
		result.voucherTreeOrderType = getInt(userConfigs.get("voucherTreeOrderType"));
		result.isAllowShakeWindow = getBoolean(userConfigs.get("isAllowShakeWindow"));
		result.isShowPushMessage = getBoolean(userConfigs.get("isShowPushMessage"));
		result.bReceiveNewMsgClosed = getBoolean(userConfigs.get("bReceiveNewMsgClosed"));
		return result;
    }
    
	/**
	 * Null or empty gives 0; any other text must parse as an int, otherwise Integer.valueOf throws
	 * NumberFormatException. For example, "3" gives 3, but "abc" throws.
	 */
	private static int getInt(Object obj){
    	if (obj == null || String.valueOf(obj).length() == 0) {
			return 0;
		}
    	return Integer.valueOf(String.valueOf(obj));
    }
    
    /**
     * Same rule as getInt but for long values; serverId comes back through here from the text that
     * toHashMap wrote.
     */
    private static long getLong(Object obj){
    	if (obj == null || String.valueOf(obj).length() == 0) {
			return 0;
		}
    	return Long.valueOf(String.valueOf(obj));
    }
    
    /**
     * Only null maps to an empty string; any other object becomes its String.valueOf text.
     */
    private static String getString(Object obj){
    	if (obj == null) {
			return "";
		}
    	return String.valueOf(obj);
    }
    
    /**
     * Null or empty gives false. Otherwise Boolean.valueOf returns true only for "true" in any
     * letter case, so "1" or "yes" gives false.
     */
    private static boolean getBoolean(Object obj){
    	if (obj == null || String.valueOf(obj).length() == 0) {
			return false;
		}
    	return Boolean.valueOf(String.valueOf(obj));
    }
    
    /**
     * _class must be an enum type, since the result of getEnumConstants is cast and indexed
     * unchecked. An Integer is used as an ordinal index and falls back to the first constant when
     * too large: on a three-constant enum, 5 gives enums[0] and 1 gives enums[1]. Any other value
     * is matched by name ignoring case, and null, empty or unmatched text also gives the first
     * constant, so the string "1" yields enums[0].
     */
    public static Enum<?> getEnum(Class<?> _class,Object value){
    	Enum<?>[] enums = (Enum<?>[]) _class.getEnumConstants();
    	if (value instanceof Integer) {
			int intIndex = Integer.valueOf(String.valueOf(value));
			return enums[(intIndex >= enums.length) ? 0 : intIndex];
		}
    	if (value == null || String.valueOf(value).length() == 0) {
			return enums[0];
		}
    	for (Enum<?> _enum : enums) {
			if (_enum.name().equalsIgnoreCase(String.valueOf(value))) {
				return _enum;
			}
		}
    	return enums[0];
    }
}
