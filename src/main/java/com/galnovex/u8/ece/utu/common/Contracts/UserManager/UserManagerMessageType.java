package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

/**
 * The codes are declared out of numeric order. They take 201 to 240, with 204, 206 and 229 unused,
 * and they do not overlap the 500 range of U8HelperMessageTypeEnum. Because they are plain ints,
 * the compiler will not catch a duplicate, so check every existing value before adding a code.
 * Changing a value changes what the other side of the connection receives.
 */
public class UserManagerMessageType {
	// #region 用户列表操作

	/**
	 * 返回组织结构。<br>
	 * 该类型爲通過賬套UID獲取公共部門的返回類型。
	 */
	public static final int OrgListReturn = 202;

	/**
	 * 查询组织的部门和用户列表
	 */
	public static final int QueryOrgList = 201;

	/**
	 * 查询部门列表
	 */
	public static final int QueryDeptList = 203;

	/**
	 * 通过人员UserId批量查询人员信息
	 */
	public static final int QueryPersonList = 205;

	/**
	 * 查询人员信息
	 */
	public static final int QueryUserInfo = 207;

	/**
	 * 查询搜索结果（根据查询关键词 同时查人员、部门）
	 */
	public static final int QuerySearchResult = 208;

	// #endregion

	// #region 用户在线状态操作

	/**
	 * 朋友在线状态改变
	 */
	public static final int FriendOnlineStateChange = 209;
	/**
	 * 获取所有在线用户
	 */
	public static final int GetOnlineUserState = 210;

	/**
	 * 用户在线状态修改。<br>
	 * 主动修改自己的在线状态为在线，忙碌，离开，隐身等
	 */

	public static final int ChangeOnlineState = 211;

	/**
	 * 查询所有部门和用户
	 */
	public static final int QueryAllDeptAndUsers = 212;

	// #endregion

	// #region 用户自定义信息操作

	/**
	 * 更改用户密码
	 */
	public static final int ChangePassword = 214;

	/**
	 * 修改用户头像请求
	 */
	public static final int ChangePersonPhoto = 222;

	// #endregion

	// #region UU与U8账号映射

	/**
	 * 获取用户账号(UID)映射情况
	 */
	public static final int GetUserMappingList = 217;

	/**
	 * 用户账户映射操作.取消或绑定 <0:取消;1:绑定;>
	 */
	public static final int UserMappingAction = 215;

	/**
	 * 用户账户映射更改
	 */
	public static final int UserMappingChanged = 216;

	/**
	 * 获取指定UU用户的默认U8
	 */
	public static final int GetDefaultU8Account = 234;

	/**
	 * 设置指定UU用户的默认U8
	 */
	public static final int SetDefalutU8Account = 233;

	/**
	 * 个性签名变更返回
	 */
	public static final int PersonalSignatureChanged = 237;

	// #endregion

	// #region 组织机构版本比较

	/**
	 * 比较组织机构版本。<br>
	 * 根据时间加一个字符串比较
	 */
	public static final int CompareGroupVersion = 218;

	/**
	 * 编辑组信息
	 */
	public static final int EditorGroupInfo = 219;

	// #endregion

	// #region 私有组机构

	/**
	 * 返回UTUclent私有用户组及版本信息
	 */
	public static final int PrivateGroupVersionData = 228;

	// #endregion

	// #region 新的方式比较私有、公共组织版本

	/**
	 * 比较私有组织机构版本。<br>
	 * 根据时间加一个字符串比较。
	 */
	public static final int PrivateGroupVersionCompare = 221;

	/**
	 * 比较公共组织机构版本。<br>
	 * 根据时间加一个字符串比较。
	 */
	public static final int PublicGroupVersionCompare = 220;

	/**
	 * 获取人员自定义信息。
	 * 
	 * 流程：<br>
	 * 1.点联系人，获取组织机构，显示头像和个性签名<br>
	 * 2.点联系人头像，再显示一次联系人个性签名<br>
	 * 3.需要更改头像和签名的时候进行更改，两者更改的值在一个业务点，更改后返回更改列表<br>
	 * 4.比较服务器和客户短部门版本，服务器版本较高则 1
	 * 
	 */
	public static final int QueryPersonCustomInfo = 223;

	/**
	 * 公共部门数据。<br>
	 * 新方式，该类型为通过UID和公共部门版本获取公共部门的返回类型。
	 * 
	 */
	public static final int PublicGroupVersionData = 227;

	// #endregion

	// #region 聊天用户配置

	/**
	 * 获取用户配置。
	 */
	public static final int GetUserConfig = 225;

	/**
	 * 更改用户配置。
	 */
	public static final int ChangeUserConfig = 224;

	/**
	 * 绑定用户UU账户的APP信息。
	 */
	public static final int UserDeviceToken = 230;

	// #endregion

	// #region 其它

	/**
	 * 用户登出发送通知，停止向用户数据库的设备token推送消息，服务器会传递该用户一个新的设备Token
	 *
	 * 客户需要使用新的设备Token调用 <c>UserDeviceToken</c>
	 */
	public static final int UserLogoutNotification = 232;

	/**
	 * 记录用户的AppId,Os,设备名称,是否改变通知参数。<br>
	 */
	public static final int UserNotificationArgus = 231;

	// #endregion

	// #region 职业圈相关

	/**
	 * 获取用户信息列表
	 */
	public static final int GetUserInfoList = 226;

	// #endregion

	// #region 获取客户及供应商数据

	/**
	 * 获取客户及供应商数据
	 */
	public static final int GetCustomerAndSupplierData = 235;

	// #endregion

	// #region 通过映射ID到服务器处获取用户UID

	/**
	 * 通过映射ID到服务器处获取用户UID
	 */
	public static final int GetUserIdByMappingId = 236;

	// #endregion

	/**
	 * 获取用户聊天权限
	 */
	public static final int GetUserChatPermission = 238;
	/**
	 * 权限已经被某个管理员更改，客户端需要更新权限参数
	 */
	public static final int UserChatPermissionChanged = 240;
	/**
	 * 发送方关闭了接收所有用户的私聊信息，聊天区域不能任何聊天操作
	 */
	public static final int UserReceiveNewMsgClosed = 239;

	// #region 精准查询

	/**
	 * 精准查询返回
	 */
	public static final int PreciseQueryResult = 213;

	// #endregion
}
