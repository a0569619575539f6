/*
 * Keeps one shared permission snapshot and answers authority checks. Given a string, get saves the
 * comma-separated permission string to preferences and parses it into a code-to-value map. Given
 * null, it rebuilds the snapshot from the saved string only if none exists yet, then reloads
 * ability flags from preferences. The context passed to get must be a BaseActivity, since it is
 * cast there to read and write preferences. Checks for single codes and for dynamic object modes
 * ask the session user directly rather than the stored map.
 */
package wa.android.mtr.constants;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;

import wa.android.common.activity.WABaseActivity;
import wa.android.mtr.activity.BaseActivity;

public class WAPermission {

    /**
     * Shared snapshot, replaced whenever get receives a non-null string and otherwise built once
     * from saved preferences.
     */
    private static WAPermission instance;

    /**
     * Maps each code from getCodeArray to its positional value from the permission string, and is
     * filled only in the constructor.
     */
    private HashMap<String, String> permissionMap = null;

    private HashMap<String, String> abilityFlagMap = null;

    private static final String SAVED_PERMISSION_STR = "SAVED_PERMISSION_STR";

    private ArrayList<dynamicPersion> dyPersions;

    /**
     * Values are matched to codes by position, and positions past the end of the list get "N". For
     * example, "Y,N" gives PU050510_01 "Y", SA030105_01 "N" and the other four codes "N", while
     * values beyond the sixth are ignored. A string with no comma, even a single value, leaves the
     * map empty.
     */
    private WAPermission(String permissionStr) {
        String[] permisionCodeArray = WAPermission.getCodeArray();
        permissionMap = new HashMap<String, String>(permisionCodeArray.length);
        String[] permissionValueArray = null;
        if (permissionStr.contains(",")) {
            permissionValueArray = permissionStr.split(",");
            for (int i = 0, len = permisionCodeArray.length, count = 0; i < len; i++, count++) {
                permissionMap.put(permisionCodeArray[i], count < permissionValueArray.length ? permissionValueArray[count] : "N");
            }
        }

    }

    public static final String PU050510_01 = "PU050510_01";

    public static final String SA030105_01 = "SA030105_01";
    public static final String SA040508_01 = "SA040508_01";

    public static final String SA031105_01 = "SA031105_01";

    public static final String ST020107_01 = "ST020107_01";

    public static final String GL031401 = "GL031401";

    public static final String MK0201_04 = "MK0201_04";
    public static final String CB0401_03 = "CB0401_03";
    public static final String CB0201_04 = "CB0201_04";
    public static final String CB0101_04 = "CB0101_04";
    public static final String CB0301_04 = "CB0301_04";
    public static final String CB0901_04 = "CB0901_04";
    public static final String CB08_03 = "CB08_03";

    /**
     * Only these six codes are parsed from the permission string; the MK and CB codes above are
     * not in this list, so they never get a map entry.
     */
    private static String[] getCodeArray() {
        return new String[] { PU050510_01,
                SA030105_01,
                SA040508_01,
                SA031105_01,

                ST020107_01, GL031401 };
    }

    public static WAPermission get(Context context, String permissionStr) {

        // A non-null string always rebuilds the snapshot and is saved for later null calls; this
        // branch does not load ability flags.
        if (permissionStr != null) {
            instance = new WAPermission(permissionStr);
            ((BaseActivity) context).writePreference(SAVED_PERMISSION_STR, permissionStr);
        }
        else {
            if (instance == null) {
                String str = ((BaseActivity) context).readPreference(SAVED_PERMISSION_STR);
                Log.e("savedPermissionStr", str);
                instance = new WAPermission(str);
              
            }
        	// Ability flags are re-read from preferences on every null-string call, even when the
        	// snapshot already exists. With a null activity, setAilityFlagMap only stores non-null
        	// values and writes nothing back.
        	String[] abilityFlagList = getAbilityFlagArray();
			for (int i = 0; i < abilityFlagList.length; i++) {
				String abilityFlag = abilityFlagList[i];
				String value = ((BaseActivity) context).readPreference(abilityFlag);
				
				instance.setAilityFlagMap(abilityFlag, value, null);
			}
        }

        return instance;
    }


    public static final int WA_DYNAMIC_ADD = 1;

    public static final int WA_DYNAMIC_DEl = 2;

    public static final int WA_DYNAMIC_SUB = 3;

    public static final int WA_DYNAMIC_EDIT = 4;

    public static final int WA_DYNAMIC_REVIEW = 5;

    public static WAPermission getDyPersion(Context context) {

        return get(context, null);
    }
    
	/**
	 * Asks the current session user directly; the stored permission map is not consulted.
	 */
	public static boolean isPermissible(String id) {
		return App.context().getSession().getUser().hasAuthority(id);
	}

    /**
     * Modes 1 to 5 match WA_DYNAMIC_ADD through WA_DYNAMIC_REVIEW. Any other mode, or a null
     * classid, returns false. For example, classid "A1" with mode 4 checks
     * "CRMOBJECT.A1.EDIT".
     */
    public boolean getDyPersion(final WABaseActivity contex, String classid, int mode) {
     
    	// instanceof is false for null, which is how a null classid falls through to false.
    	if((classid instanceof String)){
    		String permissionCode = null;
    		
    		switch(mode){
    		case WA_DYNAMIC_ADD:
    			permissionCode = "ADD";
    			break;
    		case WA_DYNAMIC_DEl:
    			permissionCode = "DELETE";
    			break;
    		case WA_DYNAMIC_SUB:
    			permissionCode = "SUBMIT";
    			break;
    		case WA_DYNAMIC_EDIT:
    			permissionCode = "EDIT";
    			break;
    		case WA_DYNAMIC_REVIEW:
    			permissionCode = "REVIEW";
    			break;
    		default : 
    			break;
    		}
    		if(!TextUtils.isEmpty(permissionCode)){
    			return App.context().getSession().getUser().hasAuthority(String.format("CRMOBJECT.%s.%s", classid, permissionCode));
    		}
    	}
        return false;
    }

    /**
     * Per-class record of dynamic-object rights, with every flag starting false.
     */
    public class dynamicPersion {
        String classid = "";

        boolean isCanAdd = false;

        boolean isCanDelete = false;

        boolean isCanSubmit = false;

        boolean isCanEdit = false;

        boolean isCanReview = false;
    }

    /**
     * Splits each argument on commas into parallel lists and builds one record per class id from
     * the i-th entry of each list. A flag is true only for "Y" in any case, and a list shorter
     * than the id list leaves the later flags false. For example, ids "A,B" with isAdd "y" let A
     * add but not B. Records are appended to dyPersions.
     */
    private void setDynamicArray(String accoutId, String isAdd, String isDel, String isSub, String isE, String isRev) {
        String[] accoutArray = accoutId.split(",");
        String[] isAddArray = isAdd.split(",");
        String[] isDelArray = isDel.split(",");
        String[] isSubArray = isSub.split(",");
        String[] isEArray = isE.split(",");
        String[] isRArray = isRev.split(",");
        for (int i = 0; i < accoutArray.length; i++) {

            dynamicPersion persion = new dynamicPersion();
            persion.classid = accoutArray[i];
            if (isAddArray.length - 1 >= i) {
                persion.isCanAdd = (!isAddArray[i].equalsIgnoreCase("Y")) ? false : true;
            }
            if (isDelArray.length - 1 >= i) {
                persion.isCanDelete = (!isDelArray[i].equalsIgnoreCase("Y")) ? false : true;
            }
            if (isSubArray.length - 1 >= i) {
                persion.isCanSubmit = (!isSubArray[i].equalsIgnoreCase("Y")) ? false : true;
            }

            if (isEArray.length - 1 >= i) {
                persion.isCanEdit = (!isEArray[i].equalsIgnoreCase("Y")) ? false : true;
            }
            if (isRArray.length - 1 >= i) {
                persion.isCanReview = (!isRArray[i].equalsIgnoreCase("Y")) ? false : true;
            }
            dyPersions.add(persion);
        }
    }
    
    
    
	public static final String WA_APPABILITY_CHANGEPASSWORD = "changepassword";
	public static final String WA_APPABILITY_APPROVAL_RELATE = "marketapprovalrelated";
	public static final String WA_APPABILITY_GIVEUP_APPROVAL = "giveUpApproval";

	/**
	 * Only the change-password flag is listed, so get loads just that one from preferences and
	 * never reads the other two ability names.
	 */
	private static String[] getAbilityFlagArray() {
		return new String[] {WAPermission.WA_APPABILITY_CHANGEPASSWORD};
	}
	/**
	 * Creates the map lazily on first use. A non-null flag is stored, and is also written to
	 * preferences when an activity is given. A null flag is never stored, but with an activity it
	 * is saved as "N".
	 */
	private void setAilityFlagMap(String ability, String flag,BaseActivity act) {
		if (abilityFlagMap == null ) {
			String[] abilityFlagList = getAbilityFlagArray();
			abilityFlagMap = new HashMap<String, String>(abilityFlagList.length);
		}
		if (ability != null && flag != null) {
			abilityFlagMap.put(ability, flag);
			if(act!=null){
				act.writePreference(ability, flag);

			}
		}else if (ability != null && flag == null) {
			if(act!=null){
				act.writePreference(ability, "N");

			}
			
		}
		
	}
	/**
	 * This field is public and not final, so its value can be replaced from anywhere; it starts
	 * out equal to its own name.
	 */
	public static String localAppId="localAppId";
}
