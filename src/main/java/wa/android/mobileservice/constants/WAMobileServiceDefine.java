/*
 * Defines class-name and cache-key strings for service objects, plus one helper that looks up an
 * Android resource id by name. Several names share a value. Crmobject and AddToEdit_CacheVoKey are
 * both crmobject. AddToEdit_CachePath and AddToEdit_CacheSumPath are both addtoedit. PartConsume
 * and Consume_Class are both PartConsume.
 */
package wa.android.mobileservice.constants;

import android.content.Context;

public class WAMobileServiceDefine {
	
	public static final String Crmobject="crmobject";
	public static final String WORKSHEETEDIT="Worksheet0";
	public static final String WORKSHEETCHANGE="Worksheet1";
	public static final String WORKSHEETSUBMIT="submit";
	public static final String WORKSHEETACCOUNTCOMMENT="AccountComment";
	public static final String AddToEdit_CacheName="addtoeditname";
	public static final String AddToEdit_CachePath="addtoedit";
	public static final String AddToEdit_CacheSumName="addtoeditsumname";
	public static final String AddToEdit_CacheSumPath="addtoedit";
	
	
	public static final String PartApply_Class="PartApply";
	public static final String PartApplyItem_Class="PartApplyItem";
	public static final String ServiceRequestItem_Class="ServiceRequestItem";
	public static final String PartConsume="PartConsume";
	public static final String PartConsumeItem="PartConsumeItem";
	public static final String S1ettle_Class="SetleApply";
	public static final String ServiceSettle_Class="ServiceSettle";
	public static final String ServiceSettleItem_Class="ServiceSettleItem";
	public static final String WorkSheet_Class="Worksheet";
	public static final String WorksheetItem_Class="WorksheetItem";
	public static final String PERSONNEL_APPOINT ="PersonDispatch";
	public static final String PlanPerson_Class="EmpDispatch";
	public static final String PlanPersonItem_Class="PlanPersonItem";
	public static final String WorkLog_Class="Action";
	public static final String AddToEdit_CacheVoKey="crmobject";
	public static final String Consume_Class="PartConsume";
	public static final String Product_Class="Product";
	public static final String Result_Class="dispatchresult";
	public static final String FinalUser_Class="FinalUser";

	/**
	 * For a String parameter, instanceof is false only when resName is null, so null returns -1.
	 * Otherwise Resources.getIdentifier runs, and it returns 0 when nothing matches. For example,
	 * an unknown name with type drawable gives 0, not -1, so callers must check both values.
	 */
	public static int getImgResourceId(String resName, String defType, String defPackage, Context context) {
		if (resName instanceof String) {
			return context.getResources().getIdentifier(resName, defType, defPackage);
		} else {
			return -1;
		}
	}
}
