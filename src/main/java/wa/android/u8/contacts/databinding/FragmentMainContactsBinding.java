/*
 * Abstract binding for the main contacts layout that exposes the search bar view and a bindable
 * presenter; the concrete subclass stores the presenter and wires the clicks. All static inflate
 * overloads end in DataBindingUtil.inflate with fragment_main_contacts. The shorter overloads
 * supply the default binding component and, when no parent is given, a null root with attachToRoot
 * false. The bind overloads attach the binding to a view tree that has already been inflated.
 */
package wa.android.u8.contacts.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wa.android.common.view.SearchBarView;
import wa.android.fragment.ContactsMainPresenter;
import wa.android.u8.contacts.R;

public abstract class FragmentMainContactsBinding extends ViewDataBinding {
    @NonNull
    public final SearchBarView contactsSearchbar;
    /**
     * Written only through the subclass's setPresenter; read by getPresenter and, at click time,
     * by the click callbacks.
     */
    @Bindable
    protected ContactsMainPresenter mPresenter;

    /**
     * localFieldCount is the number of observable fields the subclass watches; the implementation
     * passes 0.
     */
    protected FragmentMainContactsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , SearchBarView contactsSearchbar) {
        super(bindingComponent, root, localFieldCount);
        this.contactsSearchbar = contactsSearchbar;
    }
    public abstract void setPresenter(@Nullable ContactsMainPresenter presenter);
    @Nullable
    public ContactsMainPresenter getPresenter() {
        return mPresenter;
    }
    @NonNull
    public static FragmentMainContactsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMainContactsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // When attachToRoot is true, the inflated view is added to root.
        return DataBindingUtil.<FragmentMainContactsBinding>inflate(inflater, R.layout.fragment_main_contacts, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentMainContactsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMainContactsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, so the caller must add the root view
        // itself.
        return DataBindingUtil.<FragmentMainContactsBinding>inflate(inflater, R.layout.fragment_main_contacts, null, false, bindingComponent);
    }
    public static FragmentMainContactsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentMainContactsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Looks up the binding class for this layout id and binds it to the existing view, then
        // narrows the result to this type.
        return (FragmentMainContactsBinding) bind(bindingComponent, view, R.layout.fragment_main_contacts);
    }
}
