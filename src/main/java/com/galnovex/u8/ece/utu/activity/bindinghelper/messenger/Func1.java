/*
 * Function mapping one argument of type T to a result of type R.
 */
package com.galnovex.u8.ece.utu.activity.bindinghelper.messenger;

public interface Func1<T,R>
{
    R call(T obj);
}
