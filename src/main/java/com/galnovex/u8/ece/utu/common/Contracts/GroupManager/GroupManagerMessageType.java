package com.galnovex.u8.ece.utu.common.Contracts.GroupManager;

/**
 * 群组管理消息类型
 * 
 */
public class GroupManagerMessageType {
	/**
	 * 创建单据讨论组(单据类型、标识、单据主题、处理人集合、创建人)
	 */
	public static final int CreateVoucherGroup = 301;

	/**
	 * 查询单据讨论组信息
	 */
	public static final int QueryVoucherGroupInfo = 302;

	/**
	 * 增加组成员
	 */
	public static final int AddMemberToVoucherGroup = 303;

	/**
	 * 删除组成员
	 */
	public static final int RemoveMemverFromVoucherGroup = 304;

	/**
	 * 更新单据内容
	 */
	public static final int UpdateVoucherContent = 305;

	/**
	 * 获取组成员列表
	 */
	public static final int GetMemberList = 306;

	/**
	 * 退出组
	 */
	public static final int ExitGroup = 307;

	/**
	 * 成员变化
	 */
	public static final int MemberChanage = 308;

	/**
	 * 创建普通讨论组
	 */
	public static final int CreateNormalGroup = 309;

	/**
	 * 获取历史消息
	 */
	public static final int GetHistroyMessage = 310;

	/**
	 * 根据单据ID，获取单据图片内容
	 */
	public static final int GetVoucherImg = 311;

	/**
	 * 保存单据头像
	 */
	public static final int SaveVoucherImg = 312;

	/**
	 * 群成员修改群名称
	 */
	public static final int ModifyGroupName = 313;

	/**
	 * 获取群组信息
	 */
	public static final int GetGroupInfos = 314;

	/**
	 * 判断是否需要保存消息
	 */
	public static final int GetIsSaveMassage = 315;

	/**
	 * 获取移动端消息
	 */
	public static final int GetHistoryMessageByMobile = 316;

	/**
	 * 根据所有单据信息，获取单据组信息列表
	 */
	public static final int GetVoucherInfoChatList = 317;

	/**
	 *  群超级管理员变更
	 */
	public static final int GroupManagerChanged = 318;

	/**
	 * 通知讨论组解散
	 */
	public static final int DissolveGroup = 319;

	/**
	 * 讨论组收藏状态
	 */
	public static final int DiscussionCollectedChanged = 320;
}
