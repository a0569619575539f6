package wa.android.u8.contacts.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import wa.android.u8.contacts.R;

/**
 * Base binding for R.layout.fragment_employee_contacts: the search bar, the list and the empty
 * state, and isNull, which shows one of the last two.
 */
public abstract class FragmentEmployeeContactsBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout barView;
    @NonNull
    public final LinearLayout contactsNulllinearlayout;
    @NonNull
    public final RecyclerView rvContancts;
    @NonNull
    public final EditText searchtext;
    @Bindable
    protected Boolean mIsNull;

    protected FragmentEmployeeContactsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , RelativeLayout barView, LinearLayout contactsNulllinearlayout, RecyclerView rvContancts, EditText searchtext) {
        super(bindingComponent, root, localFieldCount);
        this.barView = barView;
        this.contactsNulllinearlayout = contactsNulllinearlayout;
        this.rvContancts = rvContancts;
        this.searchtext = searchtext;
    }
    public abstract void setIsNull(@Nullable Boolean isNull);
    @Nullable
    public Boolean getIsNull() {
        return mIsNull;
    }
    @NonNull
    public static FragmentEmployeeContactsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentEmployeeContactsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentEmployeeContactsBinding>inflate(inflater, R.layout.fragment_employee_contacts, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentEmployeeContactsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentEmployeeContactsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentEmployeeContactsBinding>inflate(inflater, R.layout.fragment_employee_contacts, null, false, bindingComponent);
    }
    public static FragmentEmployeeContactsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentEmployeeContactsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentEmployeeContactsBinding) bind(bindingComponent, view, R.layout.fragment_employee_contacts);
    }
}
