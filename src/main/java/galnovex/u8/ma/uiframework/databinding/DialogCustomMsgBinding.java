/*
 * Declares the binding type for the dialog_custom_msg layout: four views found in the layout and
 * five bindable variables, with getters that return the protected fields and setters left
 * abstract. DialogCustomMsgBindingImpl implements the setters so that each one marks the binding
 * dirty and asks for a rebind. The static inflate and bind methods pass the layout id to
 * DataBindingUtil, falling back to the default component when the caller gives none; for this
 * layout the uiframework DataBinderMapperImpl returns DialogCustomMsgBindingImpl when the root tag
 * is layout/dialog_custom_msg_0.
 */
package galnovex.u8.ma.uiframework.databinding;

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

/**
 * tvCancel shows the text of button1 and calls its onClick when clicked.
 */
public abstract class DialogCustomMsgBinding extends ViewDataBinding {
  // views
  @NonNull
  public final TextView tvCancel;
  /**
   * Shows the msg variable.
   */
  @NonNull
  public final TextView tvTiShi;
  /**
   * Shows button2's text and calls its onClick; it is hidden when button2 is null.
   */
  @NonNull
  public final TextView tvYes;
  /**
   * Shown or hidden together with tvYes.
   */
  @NonNull
  public final View viewLine;
  // variables
  @Bindable
  protected wa.android.uiframework.MADialog.Button mButton1;
  @Bindable
  protected wa.android.uiframework.MADialog.Button mButton2;
  /**
   * Passed to the buttons' onClick when a button is clicked; it is not shown in any view.
   */
  @Bindable
  protected android.app.AlertDialog mDialog;
  /**
   * Shown in the root's first text view, which has no field here.
   */
  @Bindable
  protected java.lang.String mTitle;
  @Bindable
  protected java.lang.String mMsg;

  /**
   * The subclass finds the views and passes them in; it passes 0 for localFieldCount because it
   * observes no fields.
   */
  protected DialogCustomMsgBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, TextView tvCancel, TextView tvTiShi, TextView tvYes, View viewLine) {
    super(bindingComponent, root, localFieldCount);
    this.tvCancel = tvCancel;
    this.tvTiShi = tvTiShi;
    this.tvYes = tvYes;
    this.viewLine = viewLine;
  }

  /**
   * Abstract so the subclass can mark the binding dirty and request a rebind; assigning mButton1
   * directly would skip both.
   */
  public abstract void setButton1(@Nullable wa.android.uiframework.MADialog.Button Button1);

  @Nullable
  public wa.android.uiframework.MADialog.Button getButton1() {
    return mButton1;
  }

  public abstract void setButton2(@Nullable wa.android.uiframework.MADialog.Button Button2);

  @Nullable
  public wa.android.uiframework.MADialog.Button getButton2() {
    return mButton2;
  }

  public abstract void setDialog(@Nullable android.app.AlertDialog dialog);

  @Nullable
  public android.app.AlertDialog getDialog() {
    return mDialog;
  }

  public abstract void setTitle(@Nullable java.lang.String title);

  @Nullable
  public java.lang.String getTitle() {
    return mTitle;
  }

  public abstract void setMsg(@Nullable java.lang.String msg);

  @Nullable
  public java.lang.String getMsg() {
    return mMsg;
  }

  @NonNull
  public static DialogCustomMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogCustomMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot true the inflated view is added to root, as with LayoutInflater.
    return DataBindingUtil.<DialogCustomMsgBinding>inflate(inflater, galnovex.u8.ma.uiframework.R.layout.dialog_custom_msg, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static DialogCustomMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogCustomMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and never attaches.
    return DataBindingUtil.<DialogCustomMsgBinding>inflate(inflater, galnovex.u8.ma.uiframework.R.layout.dialog_custom_msg, null, false, bindingComponent);
  }

  public static DialogCustomMsgBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static DialogCustomMsgBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast holds only when the mapper returns this type for the view; with a root tag other
    // than layout/dialog_custom_msg_0 the uiframework mapper throws instead.
    return (DialogCustomMsgBinding)bind(bindingComponent, view, galnovex.u8.ma.uiframework.R.layout.dialog_custom_msg);
  }
}
