/*
 * Abstract binding for one row of the employee contacts list. It exposes the count text view and
 * five bindable variables: the ContactsEmployeeFragment that receives clicks, the row position, a
 * PersonVO, an OrgNavVO, and a type that chooses which of the two value objects the row shows. The
 * subclass implements the setters, while the getters return the stored fields. The inflate and
 * bind overloads all resolve to item_contacts_employee; the shorter ones use the default binding
 * component and, without a parent, do not attach.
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
import android.widget.TextView;

import nc.vo.wa.component.u8contacts.OrgNavVO;
import nc.vo.wa.component.u8contacts.PersonVO;

import wa.android.fragment.ContactsEmployeeFragment;
import wa.android.u8.contacts.R;

public abstract class ItemContactsEmployeeBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvPersonCount;
    /**
     * The implementation calls clickItem on this fragment when the row is tapped.
     */
    @Bindable
    protected ContactsEmployeeFragment mImplView;
    /**
     * The implementation passes this value to clickItem without changing it; it does not affect
     * the row's text.
     */
    @Bindable
    protected Integer mPosition;
    @Bindable
    protected PersonVO mPersonNav;
    /**
     * In the implementation, 0 or null selects the OrgNavVO and any other value selects the
     * PersonVO.
     */
    @Bindable
    protected Integer mType;
    @Bindable
    protected OrgNavVO mOrgNav;

    /**
     * Only the count view is public; the row root and the name view stay private in the
     * implementation.
     */
    protected ItemContactsEmployeeBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView tvPersonCount) {
        super(bindingComponent, root, localFieldCount);
        this.tvPersonCount = tvPersonCount;
    }
    /**
     * In the implementation, each setter stores its value, sets its own dirty bit and requests a
     * rebind.
     */
    public abstract void setImplView(@Nullable ContactsEmployeeFragment ImplView);
    public abstract void setPosition(@Nullable Integer Position);
    public abstract void setPersonNav(@Nullable PersonVO PersonNav);
    public abstract void setType(@Nullable Integer Type);
    public abstract void setOrgNav(@Nullable OrgNavVO OrgNav);
    @Nullable
    public OrgNavVO getOrgNav() {
        return mOrgNav;
    }
    @Nullable
    public Integer getPosition() {
        return mPosition;
    }
    @Nullable
    public ContactsEmployeeFragment getImplView() {
        return mImplView;
    }
    @Nullable
    public PersonVO getPersonNav() {
        return mPersonNav;
    }
    @Nullable
    public Integer getType() {
        return mType;
    }
    @NonNull
    public static ItemContactsEmployeeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemContactsEmployeeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Pass the RecyclerView as root with attachToRoot false so the row gets the parent's
        // layout params without being added twice.
        return DataBindingUtil.<ItemContactsEmployeeBinding>inflate(inflater, R.layout.item_contacts_employee, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemContactsEmployeeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemContactsEmployeeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Without a parent, the root's layout params are not resolved against any container.
        return DataBindingUtil.<ItemContactsEmployeeBinding>inflate(inflater, R.layout.item_contacts_employee, null, false, bindingComponent);
    }
    public static ItemContactsEmployeeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemContactsEmployeeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Binds an already inflated row view, for example one being reused by the list.
        return (ItemContactsEmployeeBinding) bind(bindingComponent, view, R.layout.item_contacts_employee);
    }
}
