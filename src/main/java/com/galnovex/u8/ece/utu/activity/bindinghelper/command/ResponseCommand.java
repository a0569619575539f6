/*
 * Wraps a zero- or one-argument function and an optional guard as a command that yields the
 * function's result, or null when it cannot run.
 */
package com.galnovex.u8.ece.utu.activity.bindinghelper.command;

import com.galnovex.u8.ece.utu.activity.bindinghelper.messenger.Func0;
import com.galnovex.u8.ece.utu.activity.bindinghelper.messenger.Func1;

public class ResponseCommand<T, R>
{
    private Func0<R> execute0;

    private Func0<Boolean> canExecute0;
    
    private Func1<T, R> execute1;

    public ResponseCommand(Func0<R> execute)
    {
        execute0 = execute;
    }
    
    public ResponseCommand(Func1<T, R> execute)
    {
        execute1 = execute;
    }

    public ResponseCommand(Func0<R> execute, Func0<Boolean> canExecute)
    {
        this.execute0 = execute;
        this.canExecute0 = canExecute;
    }
    
    public ResponseCommand(Func1<T, R> execute, Func0<Boolean> canExecute)
    {
        this.execute1 = execute;
        this.canExecute0 = canExecute;
    }

    public R execute()
    {
        // Returns null if built with a one-argument function or if the guard returns false; &&
        // skips the guard when no zero-argument function is set.
        return this.execute0 != null && this.canExecute0() ? this.execute0.call() : null;
    }
    
    private boolean canExecute0()
    {
        // A missing guard counts as allowed.
        return this.canExecute0 == null ? true : this.canExecute0.call();
    }

    public R execute(T arg)
    {
        // Mirrors execute(); null here means either not run or a null result from the function.
        return this.execute1 != null && this.canExecute0() ? this.execute1.call(arg) : null;
    }
}
