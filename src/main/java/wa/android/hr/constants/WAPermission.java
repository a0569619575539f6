/*
 * Keeps the user's permission codes and two ability maps in one shared instance, persisted through
 * BaseActivity preferences. get with a non-null string parses it into a new instance and saves it;
 * get with null reuses the instance or rebuilds one from the saved string and the saved flag
 * values. clear blanks those preferences and drops the instance. isPermissible skips all of this
 * and asks the session user directly.
 */
package wa.android.hr.constants;

import android.content.Context;

import com.brinemex.u8ma.core.App;

import java.util.HashMap;

import wa.android.common.hr.activity.BaseActivity;

public class WAPermission {
	public static final String ATTENDANCE_VIEW = "DPMOD_93D68FF3-EB1F-4ABC-96F7-51D557439011.VIEW";
	public static final String ATTENDANCE_EDIT = "DPMOD_93D68FF3-EB1F-4ABC-96F7-51D557439011.CONFI";

	public static final String ATTENDANCE_CHECKPOINT_REGISTER = "TM1202";

	public static final String WA_APPABILITY_GPS="gps";
	public static final String WA_APPABILITY_RECORD="record";
	public static final String WA_APPABILITY_CAMERA="camera";
	public static final String WA_APPABILITY_VIDEO="video";
	public static final String WA_APPABILITY_BLUETOOTH="bluetooth";
	public static final String WA_APPABILITY_TELEPHONE="telephone";
	public static final String WA_APPABILITY_SHORTMESSAGE="shortmessage";
	public static final String WA_APPABILITY_EMAIL="email";
	public static final String WA_APPABILITY_SHOWCLUE="showclue";

	public static final String WA_APPABILITY_CHANGEPASSWORD="changepassword";
	public static final String WA_APPABILITY_CHECKINEDIT="checkinedit";
	public static final String WA_APPABILITY_CHECK_POINT_MANAGE ="checkpointmanage";
	private static final String SAVED_PERMISSION_STR="SAVED_PERMISSION_STR";
	/**
	 * Maps each code of getCodeArray to its entry from the permission string, or N when the string
	 * runs short.
	 */
	private HashMap<String, String> permissionMap = null;
	private HashMap<String, String> abilityMap = null;
	private HashMap<String, String> abilityFlagMap = null;
	private static WAPermission instance;
	public static final String WA_APPABILITY_GiveUpPower = "checkpointmanage";


	/**
	 * Reads the authority straight from the current session user, independent of permissionMap.
	 */
	public static boolean isPermissible(String code){
		return App.context().getSession().getUser().hasAuthority(code);
	}
	
	/**
	 * Order matters: the constructor pairs the i-th code here with the i-th comma-separated entry
	 * of the permission string.
	 */
	public static String[] getCodeArray(){
		return new String[]{
				ATTENDANCE_VIEW,//考勤查看,
				ATTENDANCE_EDIT,//考勤编辑,
				ATTENDANCE_CHECKPOINT_REGISTER
		};
	}

	public static String[] getAbilityArray(){
		return new String[]{
			WA_APPABILITY_GPS,//GPS,
			WA_APPABILITY_RECORD,//录音,
			WA_APPABILITY_CAMERA, //照相,
			WA_APPABILITY_VIDEO, //录像,
			WA_APPABILITY_BLUETOOTH, //蓝牙,
			WA_APPABILITY_TELEPHONE,//电话,
			WA_APPABILITY_SHORTMESSAGE, //短信,
			WA_APPABILITY_EMAIL, //邮箱,
			WA_APPABILITY_SHOWCLUE //缺登提示
		};
	}
	/**
	 * These codes double as preference keys: setAilityFlagMap writes them, clear blanks them and
	 * get reads them back.
	 */
	public static String[] getAbilityFlagArray(){
		return new String[]{
			WA_APPABILITY_CHANGEPASSWORD,
			WA_APPABILITY_CHECKINEDIT,
			WA_APPABILITY_CHECK_POINT_MANAGE
		};
	}


	/**
	 * 保存能力值
	 */
	public void setAilityMap(String abilityCode,String value){
		if (abilityMap==null){
			String[] abiArray=getAbilityArray();
			this.abilityMap = new HashMap<String, String>(abiArray.length);
		}
		
		// A null code or value is dropped after the map is created, so no null keys or values
		// enter from here.
		if (abilityCode == null || value == null) return;
		
		abilityMap.put(abilityCode, value);
	}
	/**
	 * Besides updating abilityFlagMap, this saves the value under the ability code as preference
	 * key, which get later reads back.
	 */
	public void setAilityFlagMap(String abilityCode, String value, BaseActivity activity){
		if (abilityFlagMap==null){
			String[] abiFlagArray=getAbilityFlagArray();
			this.abilityFlagMap = new HashMap<String, String>(abiFlagArray.length);
		}
		
		if (abilityCode == null || value == null) return; 
		
		abilityFlagMap.put(abilityCode, value);
		activity.writePreference(abilityCode,value);
	}
	
	
	/**
	 * 是否具有权限
	 */
	public boolean isHaveAbility(String abilityCode){
		return true;
	}
	
	public boolean isHaveFlagAbility(String abilityCode){
		return true;
	}

	
	/**
	 * 解析权限字符串, 按顺序对应getCodeArray中的权限, 缺少的记为"N"
	 */	
	private WAPermission(String permissionStr){
		String[] codeArray = getCodeArray();
		
		this.permissionMap = new HashMap<String, String>(codeArray.length);

		// A string without a comma leaves the map empty. Example: "Y,N" gives ATTENDANCE_VIEW Y,
		// ATTENDANCE_EDIT N and the register code N as padding, since k reaches 2 and the array
		// has two entries; entries beyond the third are ignored.
		if(permissionStr.contains(","))
		{
			String[] pStrArray = permissionStr.split(",");
			int k = 0;	
			for (int i = 0, len = codeArray.length; i < len; i++) {
				String preID = codeArray[i];		
				String ch = k < pStrArray.length ? pStrArray[k] : "N";
				permissionMap.put(preID, ch);			
				k++;		
			}
		}
	}
	
	/**
	 * The context must be a BaseActivity, as it is cast to one; only preferences are blanked, not
	 * the maps of an instance still held elsewhere.
	 */
	public void clear(Context context)
	{
		((BaseActivity) context).writePreference(SAVED_PERMISSION_STR,"");


		String[] ablilityFlagmapCodeArray = getAbilityFlagArray();
		for (int i = 0, len = ablilityFlagmapCodeArray.length; i < len; i++) {
			String preID = ablilityFlagmapCodeArray[i];
			((BaseActivity) context).writePreference(preID, "");
		}

		instance = null;
	}
	
	/**
	 * get instance
	 * @param context current context
	 */
	public static WAPermission get(Context context, String permissionStr){
		// A non-null string replaces the instance, discarding ability maps set on the old one, and
		// is saved for later restores.
		if (permissionStr != null) 
		{
			instance = new WAPermission(permissionStr);	
			((BaseActivity) context).writePreference(SAVED_PERMISSION_STR,permissionStr);
		} 
		else 
		{
			if (instance == null) 
			{
				BaseActivity activity = (BaseActivity)context;
				String savedPermsStr = activity.readPreference(SAVED_PERMISSION_STR);
				instance = new WAPermission(savedPermsStr);


				String[] ablilityFlagmapCodeArray = getAbilityFlagArray();
				if (instance.abilityMap == null) {
					instance.abilityMap = new HashMap<String,String>(ablilityFlagmapCodeArray.length);
				}

				for (int i = 0, len = ablilityFlagmapCodeArray.length; i < len; i++) {
					String preID = ablilityFlagmapCodeArray[i];
					String ch = activity.readPreference(preID);

					instance.abilityMap.put(preID, ch);
				}


				String[] abilityFlagmapCodeArray = getAbilityFlagArray();
				if (instance.abilityFlagMap == null) {
					instance.abilityFlagMap = new HashMap<String,String>(abilityFlagmapCodeArray.length);
				}

				// Restores each flag value written by setAilityFlagMap under its own key.
				for (int i = 0, len = abilityFlagmapCodeArray.length; i < len; i++) {
					String preID = abilityFlagmapCodeArray[i];
					String ch = activity.readPreference(preID);

					instance.abilityFlagMap.put(preID,ch);
				}
			}
		}

		return instance;
	}
}
