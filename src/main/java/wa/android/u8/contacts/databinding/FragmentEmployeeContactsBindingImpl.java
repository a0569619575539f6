/*
 * Binds one Boolean variable, isNull, to the visibility of two views in the employee contacts
 * layout. When isNull unboxes to true the empty-state linear layout is shown and the recycler view
 * is hidden; otherwise it is the reverse. setIsNull sets dirty bit 0x1 and invalidateAll sets bit
 * 0x2, and each then requests a rebind. executeBindings later takes and clears the flags under the
 * object lock and applies both visibilities when either bit is set.
 */
package wa.android.u8.contacts.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import wa.android.u8.contacts.BR;
import wa.android.u8.contacts.R;

public class FragmentEmployeeContactsBindingImpl extends FragmentEmployeeContactsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views with no binding expression are found by id instead of by tag: the bar view goes
        // into slot 3 and the search text into slot 4 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bar_view, 3);
        sViewsWithIds.put(R.id.searchtext, 4);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentEmployeeContactsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree into a 5-slot array, sized to hold the highest slot
        // index, 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentEmployeeContactsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange simply returns false.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[3]
            , (LinearLayout) bindings[2]
            , (RecyclerView) bindings[1]
            , (EditText) bindings[4]
            );
        // Clears the tag that mapping used to locate this view.
        this.contactsNulllinearlayout.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvContancts.setTag(null);
        setRootTag(root);
        // Schedules the first pass even if isNull is never set; a null isNull unboxes to false, so
        // the list starts visible and the empty layout gone.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR replaces the initial all-ones value with just
                // the invalidate-all bit.
                mDirtyFlags = 0x2L;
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
        if (BR.isNull == variableId) {
            // A non-Boolean argument fails here with a ClassCastException.
            setIsNull((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsNull(@Nullable Boolean isNull) {
        this.mIsNull = isNull;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isNull);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing under the lock means a setter that runs during this pass sets
            // its bit for the next pass instead of losing it.
            mDirtyFlags = 0;
        }
        java.lang.Boolean isNull = mIsNull;
        int isNullViewVISIBLEViewGONE = 0;
        int isNullViewGONEViewVISIBLE = 0;

        // 0x3 covers the isNull bit and the invalidate-all bit.
        if ((dirtyFlags & 0x3L) != 0) {



                // read android.databinding.ViewDataBinding.safeUnbox(isNull)
                boolean androidDatabindingViewDataBindingSafeUnboxIsNull = ViewDataBinding.safeUnbox(isNull);
            if((dirtyFlags & 0x3L) != 0) {
                // These branch bits are set only in the local copy.
                if(androidDatabindingViewDataBindingSafeUnboxIsNull) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            }


                // read android.databinding.ViewDataBinding.safeUnbox(isNull) ? View.VISIBLE : View.GONE
                isNullViewVISIBLEViewGONE = ((androidDatabindingViewDataBindingSafeUnboxIsNull) ? (View.VISIBLE) : (View.GONE));
                // read android.databinding.ViewDataBinding.safeUnbox(isNull) ? View.GONE : View.VISIBLE
                isNullViewGONEViewVISIBLE = ((androidDatabindingViewDataBindingSafeUnboxIsNull) ? (View.GONE) : (View.VISIBLE));
        }
        // Example: isNull TRUE gives the empty layout VISIBLE and the recycler GONE; FALSE or null
        // gives the empty layout GONE and the recycler VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {

            this.contactsNulllinearlayout.setVisibility(isNullViewVISIBLEViewGONE);
            this.rvContancts.setVisibility(isNullViewGONEViewVISIBLE);
        }
    }
    /**
     * Starts at all ones, so hasPendingBindings reports true until the first binding pass clears
     * it.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
