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

import nc.vo.wa.component.u8contacts.PersonDetailVO;

import wa.android.activity.ContactsDetailActivity;
import wa.android.u8.contacts.R;

/**
 * Base binding for R.layout.activity_contacts_detail: personInfo fills the rows, implView takes
 * the clicks on the contact rows.
 */
public abstract class ActivityContactsDetailBinding extends ViewDataBinding {
    @Bindable
    protected PersonDetailVO mPersonInfo;
    @Bindable
    protected ContactsDetailActivity mImplView;

    protected ActivityContactsDetailBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
    public abstract void setPersonInfo(@Nullable PersonDetailVO personInfo);
    @Nullable
    public PersonDetailVO getPersonInfo() {
        return mPersonInfo;
    }
    public abstract void setImplView(@Nullable ContactsDetailActivity implView);
    @Nullable
    public ContactsDetailActivity getImplView() {
        return mImplView;
    }
    @NonNull
    public static ActivityContactsDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityContactsDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityContactsDetailBinding>inflate(inflater, R.layout.activity_contacts_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityContactsDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityContactsDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityContactsDetailBinding>inflate(inflater, R.layout.activity_contacts_detail, null, false, bindingComponent);
    }
    public static ActivityContactsDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityContactsDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityContactsDetailBinding) bind(bindingComponent, view, R.layout.activity_contacts_detail);
    }
}
