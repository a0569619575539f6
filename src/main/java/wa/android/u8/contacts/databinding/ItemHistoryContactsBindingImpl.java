/*
 * Binds one search-history row. The stored search string is pushed into showContactsName, and a
 * click on the inner LinearLayout is forwarded, with the current string and position, to the
 * activity's clickHistoryItem. Each setter records a bit in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits under the object lock and updates only the
 * views whose bits are set. Position and the activity never change a view; they are read fresh at
 * click time.
 */
package wa.android.u8.contacts.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import wa.android.u8.contacts.BR;

public class ItemHistoryContactsBindingImpl extends ItemHistoryContactsBinding implements wa.android.u8.contacts.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * One listener instance, created once, routes every click back to _internalCallbackOnClick
     * with source id 1.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    public ItemHistoryContactsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's three views in order: index 0 is the outer
        // LinearLayout, 1 the inner LinearLayout that takes clicks, and 2 the name TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemHistoryContactsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.showContactsName.setTag(null);
        setRootTag(root);
        mCallback10 = new wa.android.u8.contacts.generated.callback.OnClickListener(this, 1);
        // Sets the one-time bit so the first binding pass attaches the click handler and writes
        // the text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: bit 0x8 alone reattaches the listener and, through the
                // 0x9 mask, rewrites the text, covering every view this binding touches.
                mDirtyFlags = 0x8L;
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
        if (BR.searchHistory == variableId) {
            setSearchHistory((String) variable);
        }
        else if (BR.position == variableId) {
            setPosition((Integer) variable);
        }
        else if (BR.implView == variableId) {
            setImplView((wa.android.activity.ContactsSearchActivity) variable);
        }
        else {
            // Unknown ids leave every field untouched and report false, so the caller can tell the
            // variable does not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    public void setSearchHistory(@Nullable String searchHistory) {
        this.mSearchHistory = searchHistory;
        synchronized(this) {
            // Bit 0x1 falls inside the 0x9 text mask, so the next pass rewrites the name text.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.searchHistory);
        super.requestRebind();
    }
    public void setPosition(@Nullable Integer position) {
        this.mPosition = position;
        synchronized(this) {
            // Bit 0x2 matches no mask in executeBindings, so no view changes; only the next click
            // sees the new position.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    public void setImplView(@Nullable wa.android.activity.ContactsSearchActivity implView) {
        this.mImplView = implView;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.implView);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the flags in one locked step means a setter that runs during this
            // pass leaves fresh bits for the following pass instead of losing them.
            mDirtyFlags = 0;
        }
        java.lang.String searchHistory = mSearchHistory;
        java.lang.Integer position = mPosition;
        wa.android.activity.ContactsSearchActivity implView = mImplView;

        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView1.setOnClickListener(mCallback10);
        }
        // Example: after setSearchHistory alone, the flags are 0x1. Since 0x1 & 0x9 is nonzero,
        // the text updates, while 0x1 & 0x8 is zero, so the listener is not set again.
        if ((dirtyFlags & 0x9L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.showContactsName, searchHistory);
        }
    }

    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // searchHistory
        java.lang.String searchHistory = mSearchHistory;
        // position
        java.lang.Integer position = mPosition;
        // implView
        wa.android.activity.ContactsSearchActivity implView = mImplView;
        // implView != null
        boolean implViewJavaLangObjectNull = false;



        implViewJavaLangObjectNull = (implView) != (null);
        if (implViewJavaLangObjectNull) {


            // A row with no activity set drops the click; the string and position are passed on as
            // they stand, possibly null.
            implView.clickHistoryItem(callbackArg_0, searchHistory, position);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): searchHistory
        flag 1 (0x2L): position
        flag 2 (0x4L): implView
        flag 3 (0x8L): null
    flag mapping end*/
}
