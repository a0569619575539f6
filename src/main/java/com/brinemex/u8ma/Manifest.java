/*
 * Holds three permission name strings as constants in the nested permission class, for code that
 * must name them.
 */
package com.brinemex.u8ma;

public final class Manifest {
  public static final class permission {
    public static final String RECEIVE = "com.galnovex.push.RECEIVE";
    public static final String u8ma = "getui.permission.GetuiService.com.brinemex.u8ma";
    public static final String MIPUSH_RECEIVE = "com.brinemex.u8ma.permission.MIPUSH_RECEIVE";
  }
}
