package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

/**
 * The kind of an additional information line: plain text, a phone number or an e-mail address.
 */
public enum AdditionalInfoTypeEnum {
	Normal, PhoneNumber, Email
}
