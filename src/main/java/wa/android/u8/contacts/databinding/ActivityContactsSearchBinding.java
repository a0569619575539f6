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
import android.widget.LinearLayout;

import wa.android.common.view.SearchBarView;
import wa.android.u8.contacts.R;

/**
 * Base binding for R.layout.activity_contacts_search. showLayoutType picks what shows under the
 * search bar: 1 the search history, 2 the results, 3 the empty state.
 */
public abstract class ActivityContactsSearchBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout contactsNulllinearlayout;
    @NonNull
    public final SearchBarView contactsSearchbar;
    @NonNull
    public final RecyclerView rvContanctsHistory;
    @NonNull
    public final RecyclerView rvInputHistory;
    @Bindable
    protected Integer mShowLayoutType;

    protected ActivityContactsSearchBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , LinearLayout contactsNulllinearlayout, SearchBarView contactsSearchbar, RecyclerView rvContanctsHistory
        , RecyclerView rvInputHistory) {
        super(bindingComponent, root, localFieldCount);
        this.contactsNulllinearlayout = contactsNulllinearlayout;
        this.contactsSearchbar = contactsSearchbar;
        this.rvContanctsHistory = rvContanctsHistory;
        this.rvInputHistory = rvInputHistory;
    }
    public abstract void setShowLayoutType(@Nullable Integer showLayoutType);
    @Nullable
    public Integer getShowLayoutType() {
        return mShowLayoutType;
    }
    @NonNull
    public static ActivityContactsSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityContactsSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityContactsSearchBinding>inflate(inflater, R.layout.activity_contacts_search, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityContactsSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityContactsSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityContactsSearchBinding>inflate(inflater, R.layout.activity_contacts_search, null, false, bindingComponent);
    }
    public static ActivityContactsSearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityContactsSearchBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityContactsSearchBinding) bind(bindingComponent, view, R.layout.activity_contacts_search);
    }
}
