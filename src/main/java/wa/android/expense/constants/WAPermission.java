/*
 * Keeps one shared permission object whose flags come from a comma-separated string matched by
 * position to the expense permission codes. get either replaces the instance from a new string and
 * saves that string, or on null reuses the instance or rebuilds it from the saved string and saved
 * voucher flags. clear blanks those preferences and drops the instance. The static calls cast the
 * context to BaseActivity for preference access.
 */
package wa.android.expense.constants;

import android.content.Context;

import com.brinemex.u8ma.core.App;

import java.util.HashMap;

import wa.android.expense.common.activity.BaseActivity;

public class WAPermission 
{

	public static final String WA_PER_EXPENSE_LIST        = "NE060401";//报销列表
    public static final String WA_PER_EXPENSE_EDIT        = "NE03030101";//报销_编辑
    public static final String WA_PER_EXPENSE_DELETE      = "NE03030102";//报销_删除
    public static final String WA_PER_EXPENSE_BROWSE      = "NE03030103";//报销_浏览
    public static final String WA_PER_EXPENSE_SUMIT       = "NE03030104";//报销_提交
    public static final String WA_PER_EXPENSE_UNDO        = "NE03030105";//报销_撤销
    public static final String WA_PER_BUDGETINFO_VIEW     = "NE03030117";//报销单显示预算信息
	
	public static final String WA_APPABILITY_GPS          = "gps";
	public static final String WA_APPABILITY_RECORD       = "record";
	public static final String WA_APPABILITY_CAMERA       = "camera";
	public static final String WA_APPABILITY_VIDEO        = "video";
	public static final String WA_APPABILITY_BLUETOOTH    = "bluetooth";
	public static final String WA_APPABILITY_TELEPHONE    = "telephone";
	public static final String WA_APPABILITY_SHORTMESSAGE = "shortmessage";
	public static final String WA_APPABILITY_EMAIL        = "email";
	
	public static final String WA_APPABILITY_EDITVOUCHER  = "editexpense";

	public static final String WA_APPABILITY_SHOWVOUCHER  = "showexpense";
	public static final String DPMOD_93D68FF3 = "DPMOD_93D68FF3-EB1F-4ABC-96F7-51D557439012.VIEW";
	public static final String ST020107_01 = "ST020107_01";

	
	private static final String SAVED_PERMISSION_STR = "SAVED_PERMISSION_STR";
	private static WAPermission instance = null;
	
	private boolean updated = false;
	
	private HashMap<String, String> permissionMap = null;
	
	private HashMap<String, String> abilityMap = null;
	
	private HashMap<String, String> abilityFlagMap = null;

	
	/**
	 * Pairs each code from getCodeArray with the entry at the same position in the comma-split
	 * string and fills N once entries run out; for example "Y,N" gives edit Y, delete N and the
	 * other five codes N. A string with no comma leaves the map empty.
	 */
	private WAPermission(String permissionStr)
	{
		String[] codeAll = getCodeArray();	
		permissionMap = new HashMap<String, String>(codeAll.length);
		if( permissionStr.contains(","))
		{
			String[] permittedArray = permissionStr.split(",");
			int count = 0;
			for (String code : codeAll) 
			{
				if( count < permittedArray.length )
				{
					permissionMap.put(code, permittedArray[count]);			
				}else{
					permissionMap.put(code, "N");
				}
				count++;
			}
		}

	}

	/**
	 * Creates the map lazily, sized to the ability list, and stores a pair only when both key and
	 * value are non-null; nothing is persisted here.
	 */
	public void setAilityMap(String WA_APPABILITY, String para)
	{
		if( abilityMap == null )
		{
			String[] codeAll = getAbilityArray();	
			abilityMap = new HashMap<String, String>(codeAll.length);

		}
		if( WA_APPABILITY != null && para!= null)
		{
			abilityMap.put(WA_APPABILITY, para);		
		}

	}
	
	/**
	 * Works like setAilityMap but also writes the pair to preferences; get later reads the two
	 * voucher keys back into abilityMap, not into this map.
	 */
	public void setAilityFlagMap(String WA_APPABILITY, String para, BaseActivity cxt)
	{
		if( abilityFlagMap == null )
		{
			String[] codeAll = getAbilityFlagArray();	
			abilityFlagMap = new HashMap<String, String>(codeAll.length);

		}
		if( WA_APPABILITY != null && para != null )
		{
			abilityFlagMap.put(WA_APPABILITY, para);
			cxt.writePreference(WA_APPABILITY, para);
		}

	}	
	
	/**
	 * The constructor assigns flags by this order, so the string's nth entry belongs to the nth
	 * code here and reordering would shift every flag; the list code sits sixth.
	 */
	public static String[] getCodeArray(){
		return new String[]{ WA_PER_EXPENSE_EDIT, WA_PER_EXPENSE_DELETE, WA_PER_EXPENSE_BROWSE,
				WA_PER_EXPENSE_SUMIT, WA_PER_EXPENSE_UNDO, WA_PER_EXPENSE_LIST,WA_PER_BUDGETINFO_VIEW };
	}
	
	/**
	 * Answers from the session user's authorities, not from permissionMap.
	 */
	public static boolean isPermissible(String code)
	{
		return App.context().getSession().getUser().hasAuthority(code);
	}
	
	public static String[] getAbilityArray(){
		return new String[]{ WA_APPABILITY_GPS, WA_APPABILITY_RECORD, WA_APPABILITY_CAMERA,
				WA_APPABILITY_VIDEO, WA_APPABILITY_BLUETOOTH,WA_APPABILITY_TELEPHONE,
				WA_APPABILITY_SHORTMESSAGE,WA_APPABILITY_EMAIL,
				WA_APPABILITY_SHOWVOUCHER, WA_APPABILITY_EDITVOUCHER
				};
	}

	public static String[] getAbilityFlagArray(){
		return new String[]{ WA_APPABILITY_SHOWVOUCHER, WA_APPABILITY_EDITVOUCHER

				};
	}
	
	public static WAPermission get(Context cxt, String permissionStr)
	{
		if( null != permissionStr )
		{
			instance = new WAPermission(permissionStr);
			
			((BaseActivity)cxt).writePreference(SAVED_PERMISSION_STR, permissionStr);
			
		}else{
			if( null == instance ){
				permissionStr = ((BaseActivity)cxt).readPreference(SAVED_PERMISSION_STR);
				instance = new WAPermission(permissionStr);
				// Only the two voucher flag keys are restored from preferences into abilityMap,
				// which a freshly built instance has not yet created.
				String[] codeAll = getAbilityFlagArray();
				if( instance.abilityMap == null )
				{
					instance.abilityMap = new HashMap<String, String>(codeAll.length);

				}
				for( int i = 0; i < codeAll.length; i++)
				{
					String key = codeAll[i];
					String value = ((BaseActivity)cxt).readPreference(key);
					instance.abilityMap.put(key, value);
				}
				
			}
			
		}
		
		return instance;
	}
	
	/**
	 * After this, a get with a null string rebuilds from the blank saved string, which has no
	 * comma and so yields an empty permission map.
	 */
	public void clear(Context cxt) 
	{
		((BaseActivity)cxt).writePreference(SAVED_PERMISSION_STR, "");
		
		String[] abilityFlagArray = WAPermission.getAbilityFlagArray();
		for ( int i = 0; i < abilityFlagArray.length; i++)
		{
			((BaseActivity)cxt).writePreference(abilityFlagArray[i], "" );
		}
		
		instance = null;
		
	}
}
