package com.galnovex.u8.ece.utu.activity.bindinghelper.command;

import com.galnovex.u8.ece.utu.activity.bindinghelper.messenger.Action1;

/**
 * A command that a view binding runs with a parameter and that answers nothing (ResponseCommand
 * is the one that answers).
 */
public class ReplyCommand<T>
{
    private Action1<T> execute1;

    public ReplyCommand(Action1<T> execute)
    {
        execute1 = execute;
    }

    public void execute(T parameter)
    {
        if (execute1 != null)
        {
            execute1.call(parameter);
        }
    }
}
