/*
 * Holds one navigation target: the name of a screen type, the app id it comes from and an optional
 * map of string parameters, alongside static screen names and product-id strings. Callers build it
 * through one of the two constructors and read it back with the getters. The answer from
 * isAddAppId is computed from fromAppId, not read from the stored flag.
 */
package wa.android.constants;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 跳转实体类
 */
public class PortalMessageInfo implements Serializable{


	/**
	 * Only setAddAppId writes this field and only toString reads it; isAddAppId() never looks at
	 * it.
	 */
	private boolean isAddAppId;
	
	private String fromAppId;
	
	/**
	 * The two-argument constructor leaves this null until setParameters is called.
	 */
	private Map<String, String> parameters;
	
	private String activityType;
	
	public final static String WAObjectListActivity = "WAObjectListActivity";
	
	public final static String ActionMainActivity = "ActionMainActivity";
	
	public final static String MessageMainActivity = "MessageMainActivity";
	
	public final static String ContactMainActivity = "ContactMainActivity";
	
	public final static String TaskMainActivity = "TaskMainActivity";
	
	public final static String CustomerMainActivity = "CustomerMainActivity";
	
	public final static String ClueMainActivity = "ClueMainActivity";
	
	public final static String SaleChanceDetailActivity = "SaleChanceDetailActivity";
	//进入详情界面
	public final static String TaskDetailActivity = "TaskDetailActivity";
	//进入消息详情界面
	public final static String MessageDetailActivity = "MessageDetailActivity";
	
	public final static String ExpenseRowActivity = "ExpenseRowActivity";
	
	//产品ID
	public static String PRODUCTFROMCRM = "UCCRM120926C";
	public static String PRODUCTFROMMTR = "USTASKREPT120926B";
	public static String PRODUCTFROMSERVICE = "U8CRMSERVICE20140606";
	public static String PRODUCTFROMATTENDANCE = "HRATTENDANCE140122C";
	public static String PRODUCTFROMEXPENSE= "NEMA20140618";
	public static String TODAYJOB = "TODAYJOB";
	public static String TODAYACTION = "TODAYACTION";
	//销售订单跳转
	public static String SaleOrderActivity = "SaleOrderActivity";
	
	/**
	 * APPID, PRODUCTID and the product ids above are non-final, so reassigning one anywhere
	 * changes it for every reader.
	 */
	public static String APPID = "appId";
	public static String PRODUCTID = "productId";
	public static String BUSINESSMESSAGE = "BUSINESSMESSAGE";
	
	public String getFromAppId() {
		return fromAppId;
	}

	public void setFromAppId(String fromAppId) {
		this.fromAppId = fromAppId;
	}

	@Override
	public String toString() {
		// Prints the stored flag, which can differ from isAddAppId(): with the flag false and
		// fromAppId "a1", this shows false while the method returns true.
		return "PortalMessageInfo [isAddAppId=" + isAddAppId + ", fromAppId="
				+ fromAppId + ", parameters=" + parameters + ", activityType="
				+ activityType + "]";
	}

	/**
	 * Returns true only when fromAppId is non-null and non-empty: null or "" give false, "a1"
	 * gives true.
	 */
	public boolean isAddAppId() {
		if (TextUtils.isEmpty(getFromAppId())) {
			return false;
		}
		return true;
	}

	public void setAddAppId(boolean isAddAppId) {
		this.isAddAppId = isAddAppId;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public PortalMessageInfo(String activityType, String fromAppId,
							 Map<String, String> parameters) {
		super();
		this.activityType = activityType;
		this.parameters = parameters;
		this.fromAppId = fromAppId;
	}

	public PortalMessageInfo(String activityType, String fromAppId) {
		super();
		this.activityType = activityType;
		this.fromAppId = fromAppId;
	}
	
	
}
