/*
 * Concrete binding for the main contacts layout. It maps the root, three clickable linear layouts
 * and the search bar, and gives each of the three layouts a click listener carrying source id 1, 2
 * or 3. A click is routed to employee_click, client_click or supplier_click on whichever presenter
 * is stored at that moment, and is dropped if there is none. Listeners are attached only on the
 * invalidate-all pass (bit 0x2). Setting the presenter (bit 0x1) therefore re-attaches nothing,
 * and a replaced presenter still takes effect because it is read at click time.
 */
package wa.android.u8.contacts.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import wa.android.common.view.SearchBarView;
import wa.android.fragment.ContactsMainPresenter;
import wa.android.u8.contacts.BR;
import wa.android.u8.contacts.R;
import wa.android.u8.contacts.generated.callback.OnClickListener;

public class FragmentMainContactsBindingImpl extends FragmentMainContactsBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The search bar has no binding expression, so it is located by id and placed in slot 4.
        sViewsWithIds.put(R.id.contacts_searchbar, 4);
    }
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final LinearLayout mboundView2;
    @NonNull
    private final LinearLayout mboundView3;

    public FragmentMainContactsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root, slots 1–3 are the three tagged layouts and slot 4 is the search bar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentMainContactsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (SearchBarView) bindings[4]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // The second argument is the source id handed back to _internalCallbackOnClick: 1 for
        // employee, 2 for client, 3 for supplier. The listeners must exist before invalidateAll so
        // that the first pass attaches non-null listeners.
        mCallback9 = new OnClickListener(this, 3);
        mCallback8 = new OnClickListener(this, 2);
        mCallback7 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the only bit that causes listeners to be attached.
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
        if (BR.presenter == variableId) {
            // An argument of the wrong type fails here with a ClassCastException.
            setPresenter((ContactsMainPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable ContactsMainPresenter presenter) {
        this.mPresenter = presenter;
        synchronized(this) {
            // This bit keeps hasPendingBindings true, but on its own it changes no view, because
            // the listeners do not capture the presenter.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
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
        ContactsMainPresenter presenter = mPresenter;
        // Runs on the first pass after construction and after every invalidateAll, but not on a
        // presenter change alone.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView1.setOnClickListener(mCallback7);
            this.mboundView2.setOnClickListener(mCallback8);
            this.mboundView3.setOnClickListener(mCallback9);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Reading the field at click time means the most recently set presenter handles the click.
        ContactsMainPresenter presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        // Example: tapping the second layout fires mCallback8 with source id 2, which calls
        // client_click with the tapped view. Any other id does nothing.
        switch(sourceId) {
            case 1: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                // With no presenter set, the click is silently ignored.
                if (presenterJavaLangObjectNull) {
                    presenter.employee_click(callbackArg_0);
                }
                break;
            }
            case 2: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.client_click(callbackArg_0);
                }
                break;
            }
            case 3: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.supplier_click(callbackArg_0);
                }
                break;
            }
        }
    }
    /**
     * One listener per clickable layout; each is assigned once in the constructor.
     */
    @Nullable
    private final View.OnClickListener mCallback9;
    @Nullable
    private final View.OnClickListener mCallback8;
    @Nullable
    private final View.OnClickListener mCallback7;
    /**
     * Starts at all ones, so a pass is pending until the first executeBindings clears the flags.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
