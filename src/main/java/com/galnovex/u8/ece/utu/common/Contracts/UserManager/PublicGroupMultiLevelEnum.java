package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

/**
 * How the public organisation is shown: by the server's choice, one level or several.
 */
public enum PublicGroupMultiLevelEnum {
	Auto, Single, Multiple
}
