/*
 * Declares the abstract binding for one search-history row. It keeps the three values the row
 * layout reads: a search string, a row position and the ContactsSearchActivity that handles
 * clicks. It also exposes the row's single TextView. Subclasses supply the setters, which store
 * the value and schedule a rebind, while the getters here only return the stored fields. Every
 * static inflate and bind method resolves to the item_history_contacts layout through
 * DataBindingUtil, using the default DataBindingComponent when none is passed.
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

import wa.android.activity.ContactsSearchActivity;

public abstract class ItemHistoryContactsBinding extends ViewDataBinding {
  @Bindable
  protected ContactsSearchActivity mImplView;

  @Bindable
  protected Integer mPosition;

  @Bindable
  protected String mSearchHistory;

  @NonNull
  public final TextView showContactsName;

  /**
   * Receives the TextView already located by the subclass; _localFieldCount is the number of
   * observable fields the subclass tracks.
   */
  protected ItemHistoryContactsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView showContactsName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.showContactsName = showContactsName;
  }

  public abstract void setSearchHistory(@Nullable String searchHistory);

  public abstract void setPosition(@Nullable Integer position);

  public abstract void setImplView(@Nullable ContactsSearchActivity implView);

  @Nullable
  public String getSearchHistory() {
    return mSearchHistory;
  }

  @Nullable
  public Integer getPosition() {
    return mPosition;
  }

  @Nullable
  public ContactsSearchActivity getImplView() {
    return mImplView;
  }

  @NonNull
  public static ItemHistoryContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHistoryContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot false, root only supplies layout parameters and the caller must add the
    // returned view itself.
    return DataBindingUtil.<ItemHistoryContactsBinding>inflate(inflater, wa.android.u8.contacts.R.layout.item_history_contacts, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemHistoryContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHistoryContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent, so layout parameters that depend on a parent are not resolved here.
    return DataBindingUtil.<ItemHistoryContactsBinding>inflate(inflater, wa.android.u8.contacts.R.layout.item_history_contacts, null, false, bindingComponent);
  }

  public static ItemHistoryContactsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemHistoryContactsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps an already-inflated view; the cast holds only if that view came from
    // item_history_contacts.
    return (ItemHistoryContactsBinding)bind(bindingComponent, view, wa.android.u8.contacts.R.layout.item_history_contacts);
  }
}
