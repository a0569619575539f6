/*
 * Binds one search-result row. The PersonVO's name is written to showContactsName and its dept to
 * tvPersonCount. A click anywhere on the root LinearLayout calls the activity's clickItem with the
 * current PersonVO and position. Setters record bits in mDirtyFlags and request a rebind;
 * executeBindings takes and clears the bits under the object lock and refreshes only the views
 * they select. Changes to position or activity touch no view and are read only when a click
 * arrives.
 */
package wa.android.u8.contacts.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import nc.vo.wa.component.u8contacts.PersonVO;

import wa.android.u8.contacts.BR;

public class ItemSearchContactsBindingImpl extends ItemSearchContactsBinding implements wa.android.u8.contacts.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public ItemSearchContactsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The three mapped views are, in order, the root LinearLayout, the name TextView and the
        // TextView that shows dept.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemSearchContactsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.showContactsName.setTag(null);
        this.tvPersonCount.setTag(null);
        setRootTag(root);
        mCallback5 = new wa.android.u8.contacts.generated.callback.OnClickListener(this, 1);
        // Starts with the one-time bit so the first pass attaches the listener and fills both
        // texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending bits with 0x8, which covers every view: it sets the
                // listener and, through the 0x9 mask, both texts.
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
        if (BR.personNav == variableId) {
            setPersonNav((PersonVO) variable);
        }
        else if (BR.position == variableId) {
            setPosition((Integer) variable);
        }
        else if (BR.implView == variableId) {
            setImplView((wa.android.activity.ContactsSearchActivity) variable);
        }
        else {
            // An id belonging to another layout's variable is ignored and reported as false.
            variableSet = false;
        }
            return variableSet;
    }

    public void setPersonNav(@Nullable PersonVO personNav) {
        this.mPersonNav = personNav;
        synchronized(this) {
            // Bit 0x1 lies in the 0x9 mask, so the next pass reads name and dept again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.personNav);
        super.requestRebind();
    }
    public void setPosition(@Nullable Integer position) {
        this.mPosition = position;
        synchronized(this) {
            // Bit 0x2 matches no mask in executeBindings, so only the next click sees the new
            // position.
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
        // Nothing observable is tracked, so no field change schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Zeroing while holding the lock lets a setter that races this pass leave its bit for
            // the following pass.
            mDirtyFlags = 0;
        }
        nc.vo.wa.component.u8contacts.PersonVO personNav = mPersonNav;
        java.lang.Integer position = mPosition;
        wa.android.activity.ContactsSearchActivity implView = mImplView;

        java.lang.String personNavName = null;
        java.lang.String personNavDept = null;
        // Example: setPersonNav alone leaves the flags at 0x1. Since 0x1 & 0x9 is nonzero, name
        // and dept are read, while 0x1 & 0x8 is zero, so the listener stays as it was.
        if ((dirtyFlags & 0x9L) != 0) {



                // A null PersonVO leaves both strings null, so both TextViews are given null text.
                if (personNav != null) {
                    // read personNav.name
                    personNavName = personNav.getName();
                    // read personNav.dept
                    personNavDept = personNav.getDept();
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView0.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.showContactsName, personNavName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvPersonCount, personNavDept);
        }
    }

    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // position
        java.lang.Integer position = mPosition;
        // personNav
        nc.vo.wa.component.u8contacts.PersonVO personNav = mPersonNav;
        // implView
        wa.android.activity.ContactsSearchActivity implView = mImplView;
        // implView != null
        boolean implViewJavaLangObjectNull = false;



        implViewJavaLangObjectNull = (implView) != (null);
        if (implViewJavaLangObjectNull) {


            // Without an activity the click is dropped; personNav and position are passed as they
            // stand, possibly null.
            implView.clickItem(callbackArg_0, personNav, position);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): personNav
        flag 1 (0x2L): position
        flag 2 (0x4L): implView
        flag 3 (0x8L): null
    flag mapping end*/
}
