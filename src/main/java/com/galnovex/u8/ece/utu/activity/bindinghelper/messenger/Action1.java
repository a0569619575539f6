/*
 * Callback taking one argument of type T, returning nothing.
 */
package com.galnovex.u8.ece.utu.activity.bindinghelper.messenger;

public interface Action1<T>
{
    void call(T obj);
}
