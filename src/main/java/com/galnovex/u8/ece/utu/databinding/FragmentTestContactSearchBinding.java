/*
 * Abstract data binding for the contact search fragment layout. It exposes the contactsSearch view
 * and the rvSearch RecyclerView, plus two bindable variables: a nullable tips flag and the owning
 * fragment. A concrete subclass supplies the setters. The static factories inflate or bind
 * fragment_test_contact_search through DataBindingUtil or ViewDataBinding, using the default
 * DataBindingComponent when none is passed.
 */
package com.galnovex.u8.ece.utu.databinding;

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

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.search.TestContactSearchFragment;

public abstract class FragmentTestContactSearchBinding extends ViewDataBinding {
    @NonNull
    public final View contactsSearch;
    @NonNull
    public final RecyclerView rvSearch;
    @Bindable
    protected Boolean mIsNotShowTips;
    @Bindable
    protected TestContactSearchFragment mImplView;

    /**
     * Receives views already found in the inflated layout; localFieldCount is the number of
     * observable fields the binding watches.
     */
    protected FragmentTestContactSearchBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            View contactsSearch, RecyclerView rvSearch) {
        super(bindingComponent, root, localFieldCount);
        this.contactsSearch = contactsSearch;
        this.rvSearch = rvSearch;
    }

    /**
     * Abstract so the concrete binding can mark this variable changed and schedule a rebind.
     */
    public abstract void setIsNotShowTips(@Nullable Boolean isNotShowTips);

    @Nullable
    public Boolean getIsNotShowTips() {
        return mIsNotShowTips;
    }

    public abstract void setImplView(@Nullable TestContactSearchFragment implView);

    @Nullable
    public TestContactSearchFragment getImplView() {
        return mImplView;
    }

    @NonNull
    public static FragmentTestContactSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentTestContactSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds because DataBindingUtil builds the binding registered for this layout id.
        return (FragmentTestContactSearchBinding) DataBindingUtil.inflate(inflater,
                R.layout.fragment_test_contact_search, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentTestContactSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentTestContactSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // A null parent with attachToRoot false returns a detached root that has no parent layout
        // params.
        return (FragmentTestContactSearchBinding) DataBindingUtil.inflate(inflater,
                R.layout.fragment_test_contact_search, null, false, bindingComponent);
    }

    public static FragmentTestContactSearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentTestContactSearchBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // The view must have been inflated from fragment_test_contact_search for this cast to
        // hold.
        return (FragmentTestContactSearchBinding) bind(bindingComponent, view, R.layout.fragment_test_contact_search);
    }
}
