package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

/**
 * The kind of a person in the contacts.
 */
public enum UserTypeEnum {
	Personal, Operator
}
