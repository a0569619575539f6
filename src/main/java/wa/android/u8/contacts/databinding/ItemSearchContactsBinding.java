/*
 * Declares the abstract binding for one contact search-result row. It holds a PersonVO, a row
 * position and the ContactsSearchActivity that receives clicks, and it exposes the row's two
 * TextViews. Subclasses implement the setters, which store values and schedule a rebind, while the
 * getters return the stored fields unchanged. All static inflate and bind methods resolve to the
 * item_search_contacts layout through DataBindingUtil, falling back to the default
 * DataBindingComponent when none is given.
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

import nc.vo.wa.component.u8contacts.PersonVO;

import wa.android.activity.ContactsSearchActivity;

public abstract class ItemSearchContactsBinding extends ViewDataBinding {
  @Bindable
  protected ContactsSearchActivity mImplView;

  @Bindable
  protected PersonVO mPersonNav;

  @Bindable
  protected Integer mPosition;

  @NonNull
  public final TextView showContactsName;

  @NonNull
  public final TextView tvPersonCount;

  /**
   * The two TextViews arrive already located by the subclass, name view first and tvPersonCount
   * second; swapping the arguments would put each value into the other view.
   */
  protected ItemSearchContactsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView showContactsName, TextView tvPersonCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.showContactsName = showContactsName;
    this.tvPersonCount = tvPersonCount;
  }

  public abstract void setPosition(@Nullable Integer position);

  public abstract void setImplView(@Nullable ContactsSearchActivity implView);

  public abstract void setPersonNav(@Nullable PersonVO personNav);

  @Nullable
  public Integer getPosition() {
    return mPosition;
  }

  @Nullable
  public ContactsSearchActivity getImplView() {
    return mImplView;
  }

  @Nullable
  public PersonVO getPersonNav() {
    return mPersonNav;
  }

  @NonNull
  public static ItemSearchContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemSearchContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the view
    // itself.
    return DataBindingUtil.<ItemSearchContactsBinding>inflate(inflater, wa.android.u8.contacts.R.layout.item_search_contacts, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemSearchContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemSearchContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent, so layout parameters that depend on a parent are not resolved here.
    return DataBindingUtil.<ItemSearchContactsBinding>inflate(inflater, wa.android.u8.contacts.R.layout.item_search_contacts, null, false, bindingComponent);
  }

  public static ItemSearchContactsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemSearchContactsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast holds only if the view was inflated from item_search_contacts.
    return (ItemSearchContactsBinding)bind(bindingComponent, view, wa.android.u8.contacts.R.layout.item_search_contacts);
  }
}
