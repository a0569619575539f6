/*
 * Function taking no argument and producing a value of type R.
 */
package com.galnovex.u8.ece.utu.activity.bindinghelper.messenger;

public interface Func0<R>
{
    R call();
}
