/*
 * Holds a user's cloud account details in public fields with no accessors, so callers read and set
 * the fields directly.
 */
package nc.vo.wa.component.login;

import java.io.Serializable;

public class CloudiInfoVO implements Serializable {
	public String UserId;// 用户id
	public String UserCloudId;// 用户云端id
	public String Mobile;
	public String CompanyName;// 公司名称
	public String ServiceCode;// 服务租户id
	public String TenantId;
}
