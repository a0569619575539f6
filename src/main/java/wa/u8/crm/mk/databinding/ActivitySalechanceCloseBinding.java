/*
 * Declares the binding for the sale chance close layout: eight views exposed as final fields plus
 * two bindable variables, the close data object and an ItemOnClick handler. Subclasses implement
 * both setters and decide how the values reach the views. The static inflate and bind methods send
 * this layout's resource id through DataBindingUtil, which asks DataBinderMapperImpl for the
 * concrete ActivitySalechanceCloseBindingImpl and casts it to this type.
 */
package wa.u8.crm.mk.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ActivitySalechanceCloseBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox ckFail;

  @NonNull
  public final CheckBox ckSuccess;

  /**
   * Null until setSaleChanceDetailCloseData is called; the getter returns it as stored.
   */
  @Bindable
  protected wa.android.salechance.data.SaleChanceDetailCloseData mSaleChanceDetailCloseData;

  @NonNull
  public final EditText etEditEvaluation;

  @NonNull
  public final ImageView ivLostDocArrow;

  @NonNull
  public final ImageView ivNullcheck;

  @NonNull
  public final ImageView ivNullcheckCause;

  /**
   * The click handler variable; like the data field, it stays null until its setter runs.
   */
  @Bindable
  protected wa.android.salechance.activity.SaleChanceCloseActivity.ItemOnClick mItemOnClick;

  @NonNull
  public final ImageView ivTaskFinishArrow;

  @NonNull
  public final TextView tvDataDesc;

  /**
   * Views arrive already located from the inflated tree; _localFieldCount is forwarded unchanged
   * to ViewDataBinding.
   */
  protected ActivitySalechanceCloseBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, CheckBox ckFail, CheckBox ckSuccess, EditText etEditEvaluation,
      ImageView ivLostDocArrow, ImageView ivNullcheck, ImageView ivNullcheckCause,
      ImageView ivTaskFinishArrow, TextView tvDataDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ckFail = ckFail;
    this.ckSuccess = ckSuccess;
    this.etEditEvaluation = etEditEvaluation;
    this.ivLostDocArrow = ivLostDocArrow;
    this.ivNullcheck = ivNullcheck;
    this.ivNullcheckCause = ivNullcheckCause;
    this.ivTaskFinishArrow = ivTaskFinishArrow;
    this.tvDataDesc = tvDataDesc;
  }

  /**
   * Abstract so the concrete binding can mark the data dirty and schedule a rebind.
   */
  public abstract void setSaleChanceDetailCloseData(@Nullable wa.android.salechance.data.SaleChanceDetailCloseData saleChanceDetailCloseData);

  @Nullable
  public wa.android.salechance.data.SaleChanceDetailCloseData getSaleChanceDetailCloseData() {
    return mSaleChanceDetailCloseData;
  }

  /**
   * Also abstract; the layout's click bindings are expected to read the handler set here.
   */
  public abstract void setItemOnClick(@Nullable wa.android.salechance.activity.SaleChanceCloseActivity.ItemOnClick itemOnClick);

  @Nullable
  public wa.android.salechance.activity.SaleChanceCloseActivity.ItemOnClick getItemOnClick() {
    return mItemOnClick;
  }

  @NonNull
  public static ActivitySalechanceCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default binding component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySalechanceCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // attachToRoot true adds the inflated tree to root; false uses root only for layout
    // parameters.
    return (ActivitySalechanceCloseBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, wa.u8.crm.mk.R.layout.activity_salechance_close, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivitySalechanceCloseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySalechanceCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and no attachment here, so the returned root must be added to a view tree by the
    // caller.
    return (ActivitySalechanceCloseBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, wa.u8.crm.mk.R.layout.activity_salechance_close, null, false, bindingComponent);
  }

  public static ActivitySalechanceCloseBinding bind(@NonNull View view) {
    // Wraps an existing view; getDataBinder throws IllegalArgumentException unless the view's tag
    // is "layout/activity_salechance_close_0".
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySalechanceCloseBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast is valid because the mapper builds ActivitySalechanceCloseBindingImpl for this
    // layout id.
    return (ActivitySalechanceCloseBinding)bind(bindingComponent, view, wa.u8.crm.mk.R.layout.activity_salechance_close);
  }
}
