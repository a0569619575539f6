package com.galnovex.u8.ece.utu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.BR;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.search.TestContactSearchFragment;
import com.galnovex.u8.ece.utu.generated.callback.OnClickListener;

/**
 * Dirty bits: 0x1 isNotShowTips, 0x2 implView, 0x4 full refresh. The tips row shows until
 * isNotShowTips is true; its three icons and the back text call implView when clicked.
 */
public class FragmentTestContactSearchBindingImpl extends FragmentTestContactSearchBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // The search include and the list have no expression and are found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.contacts_search, 6);
        sViewsWithIds.put(R.id.rv_search, 7);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final LinearLayout mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView5;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback5;
    // dirty flag
    private  long mDirtyFlags = -1L;

    public FragmentTestContactSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentTestContactSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[6]
            , (RecyclerView) bindings[7]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 1);
        mCallback3 = new OnClickListener(this, 2);
        mCallback4 = new OnClickListener(this, 3);
        mCallback5 = new OnClickListener(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (BR.isNotShowTips == variableId) {
                setIsNotShowTips((Boolean) variable);
            }
            else if (BR.implView == variableId) {
                setImplView((TestContactSearchFragment) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setIsNotShowTips(@Nullable Boolean IsNotShowTips) {
        this.mIsNotShowTips = IsNotShowTips;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isNotShowTips);
        super.requestRebind();
    }
    @Override
    public void setImplView(@Nullable TestContactSearchFragment ImplView) {
        this.mImplView = ImplView;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.implView);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean isNotShowTips = mIsNotShowTips;
        int isNotShowTipsViewGONEViewVISIBLE = 0;

        if ((dirtyFlags & 0x5L) != 0) {
                // read android.databinding.ViewDataBinding.safeUnbox(isNotShowTips)
                boolean isNotShowTipsValue = ViewDataBinding.safeUnbox(isNotShowTips);
            if((dirtyFlags & 0x5L) != 0) {
                if(isNotShowTipsValue) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // read safeUnbox(isNotShowTips) ? View.GONE : View.VISIBLE
                isNotShowTipsViewGONEViewVISIBLE = isNotShowTipsValue ? View.GONE : View.VISIBLE;
        }
        // The listeners depend on no variable, so they are set only on a full refresh.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView1.setOnClickListener(mCallback2);
            this.mboundView3.setOnClickListener(mCallback3);
            this.mboundView4.setOnClickListener(mCallback4);
            this.mboundView5.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView2.setVisibility(isNotShowTipsViewGONEViewVISIBLE);
        }
    }

    /**
     * implView is read at click time; with none the click is ignored.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // implView
        TestContactSearchFragment implView = mImplView;
        // implView != null
        boolean implViewNotNull = false;
        switch(sourceId) {
            case 1: {
                implViewNotNull = (implView) != (null);
                if (implViewNotNull) {
                    implView.clickBack(callbackArg_0);
                }
                break;
            }
            case 2: {
                implViewNotNull = (implView) != (null);
                if (implViewNotNull) {
                    implView.clickAppralIcon(callbackArg_0);
                }
                break;
            }
            case 3: {
                implViewNotNull = (implView) != (null);
                if (implViewNotNull) {
                    implView.clickMsgIcon(callbackArg_0);
                }
                break;
            }
            case 4: {
                implViewNotNull = (implView) != (null);
                if (implViewNotNull) {
                    implView.clickActionIcon(callbackArg_0);
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
