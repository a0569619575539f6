/*
 * Holds string ids as compile-time constants: a shared WACOMMON id plus five WA-numbered ids,
 * which callers pass around as plain strings.
 */
package com.galnovex.u8.ece.utu.contacts.constants;

public class ComponentIds {

    /**
     * 通用的接口
     */
    public static final String COMMON = "WACOMMON";
    public static final String WA00000 = "WA00000";
    public static final String WA00001 = "WA00001";
    public static final String WA00008 = "WA00008";
    public static final String WA00012 = "WA00012";
    public static final String WA00020 = "WA00020";
}
