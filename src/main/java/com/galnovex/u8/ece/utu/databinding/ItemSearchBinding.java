package com.galnovex.u8.ece.utu.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.msgitementity.ApprovalItemEntity;
import com.galnovex.u8.ece.utu.activity.search.TestContactSearchFragment;

/**
 * Base binding for the item_search row: the entity it shows, its list position and the fragment
 * that takes its clicks.
 */
public abstract class ItemSearchBinding extends ViewDataBinding {
    @Bindable
    protected ApprovalItemEntity mApprovalItemEntity;
    @Bindable
    protected TestContactSearchFragment mImplView;
    @Bindable
    protected Integer mPosition;

    protected ItemSearchBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setApprovalItemEntity(@Nullable ApprovalItemEntity approvalItemEntity);

    @Nullable
    public ApprovalItemEntity getApprovalItemEntity() {
        return mApprovalItemEntity;
    }

    public abstract void setImplView(@Nullable TestContactSearchFragment implView);

    @Nullable
    public TestContactSearchFragment getImplView() {
        return mImplView;
    }

    public abstract void setPosition(@Nullable Integer position);

    @Nullable
    public Integer getPosition() {
        return mPosition;
    }

    @NonNull
    public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemSearchBinding) DataBindingUtil.inflate(inflater, R.layout.item_search, root, attachToRoot,
                bindingComponent);
    }

    @NonNull
    public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        return (ItemSearchBinding) DataBindingUtil.inflate(inflater, R.layout.item_search, null, false,
                bindingComponent);
    }

    public static ItemSearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemSearchBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (ItemSearchBinding) bind(bindingComponent, view, R.layout.item_search);
    }
}
