package com.galnovex.u8.ece.utu.common.Contracts.GroupManager;

/**
 * The kind of a chat group: an ordinary discussion, or one about a voucher.
 */
public enum GroupTypeEnum {
	Normal, Voucher
}
