/*
 * Callback taking no argument and returning nothing, invoked through call().
 */
package com.galnovex.u8.ece.utu.activity.bindinghelper.messenger;

public interface Action0
{
    void call();
}
