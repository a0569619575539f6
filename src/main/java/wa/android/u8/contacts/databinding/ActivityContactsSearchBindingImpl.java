package wa.android.u8.contacts.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import wa.android.common.view.SearchBarView;
import wa.android.u8.contacts.BR;
import wa.android.u8.contacts.R;

public class ActivityContactsSearchBindingImpl extends ActivityContactsSearchBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The search bar has no expression and is found by id, in slot 4.
        sViewsWithIds.put(R.id.contacts_searchbar, 4);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityContactsSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityContactsSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[3]
            , (SearchBarView) bindings[4]
            , (RecyclerView) bindings[2]
            , (RecyclerView) bindings[1]
            );
        this.contactsNulllinearlayout.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvContanctsHistory.setTag(null);
        this.rvInputHistory.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (BR.showLayoutType == variableId) {
            setShowLayoutType((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowLayoutType(@Nullable Integer showLayoutType) {
        this.mShowLayoutType = showLayoutType;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.showLayoutType);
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
            mDirtyFlags = 0;
        }
        java.lang.Integer showLayoutType = mShowLayoutType;
        int showLayoutTypeInt1ViewVISIBLEViewGONE = 0;
        int showLayoutTypeInt2ViewVISIBLEViewGONE = 0;
        int showLayoutTypeInt3ViewVISIBLEViewGONE = 0;

        // safeUnbox turns a null type into 0, which shows none of the three.
        if ((dirtyFlags & 0x3L) != 0) {

                // read android.databinding.ViewDataBinding.safeUnbox(showLayoutType)
                int androidDatabindingViewDataBindingSafeUnboxShowLayoutType = ViewDataBinding.safeUnbox(showLayoutType);

                // read safeUnbox(showLayoutType) == 1 ? View.VISIBLE : View.GONE
                showLayoutTypeInt1ViewVISIBLEViewGONE = ((androidDatabindingViewDataBindingSafeUnboxShowLayoutType) == (1) ? (View.VISIBLE) : (View.GONE));
                // read safeUnbox(showLayoutType) == 2 ? View.VISIBLE : View.GONE
                showLayoutTypeInt2ViewVISIBLEViewGONE = ((androidDatabindingViewDataBindingSafeUnboxShowLayoutType) == (2) ? (View.VISIBLE) : (View.GONE));
                // read safeUnbox(showLayoutType) == 3 ? View.VISIBLE : View.GONE
                showLayoutTypeInt3ViewVISIBLEViewGONE = ((androidDatabindingViewDataBindingSafeUnboxShowLayoutType) == (3) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.contactsNulllinearlayout.setVisibility(showLayoutTypeInt3ViewVISIBLEViewGONE);
            this.rvContanctsHistory.setVisibility(showLayoutTypeInt2ViewVISIBLEViewGONE);
            this.rvInputHistory.setVisibility(showLayoutTypeInt1ViewVISIBLEViewGONE);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): showLayoutType
        flag 1 (0x2L): null
    flag mapping end*/
}
