/*
 * Adapts Android's view click callback to a shared Listener. Each click is forwarded together with
 * the integer source id fixed at construction, so one listener can tell many sources apart.
 */
package com.galnovex.u8.ece.utu.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId  = sourceId;
    }

    @Override
    public void onClick(android.view.View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId , callbackArg_0);
    }

    //data binding，自己生成的Listener
    public interface Listener {

        void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);
    }
}
