/*
 * Declares the binding for the knowledge detail layout: five views exposed as final fields plus
 * one bindable Integer, itemSize. Subclasses implement setItemSize and turn the value into view
 * changes. The static inflate and bind methods pass this layout's resource id to DataBindingUtil,
 * which asks DataBinderMapperImpl.getDataBinder for the concrete binding and casts it to this
 * type.
 */
package wa.u8.crm.mk.databinding;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

public abstract class ActivityKnowledgeDetailCrmBinding extends ViewDataBinding {
  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final Button knowledgeDetailBackBtn;

  @NonNull
  public final RelativeLayout knowledgeDetailPanel;

  @NonNull
  public final RecyclerView knowledgeRecyclerView;

  /**
   * May be null until setItemSize is called; the getter below returns it unchanged and does not
   * unbox it.
   */
  @Bindable
  protected Integer mItemSize;

  @NonNull
  public final LinearLayout knowledgedetailNulllinearlayout;

  /**
   * _localFieldCount is the number of observable objects the subclass will watch;
   * ActivityKnowledgeDetailCrmBindingImpl passes 0.
   */
  protected ActivityKnowledgeDetailCrmBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ViewFlipper flipper, Button knowledgeDetailBackBtn,
      RelativeLayout knowledgeDetailPanel, RecyclerView knowledgeRecyclerView,
      LinearLayout knowledgedetailNulllinearlayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flipper = flipper;
    this.knowledgeDetailBackBtn = knowledgeDetailBackBtn;
    this.knowledgeDetailPanel = knowledgeDetailPanel;
    this.knowledgeRecyclerView = knowledgeRecyclerView;
    this.knowledgedetailNulllinearlayout = knowledgedetailNulllinearlayout;
  }

  /**
   * Abstract so the concrete binding can mark the value dirty and schedule a rebind, not just
   * store it.
   */
  public abstract void setItemSize(@Nullable Integer itemSize);

  @Nullable
  public Integer getItemSize() {
    return mItemSize;
  }

  @NonNull
  public static ActivityKnowledgeDetailCrmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component when the caller supplies none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityKnowledgeDetailCrmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters.
    return (ActivityKnowledgeDetailCrmBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, wa.u8.crm.mk.R.layout.activity_knowledge_detail_crm, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityKnowledgeDetailCrmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityKnowledgeDetailCrmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and no attachment, so the caller must add the root view itself.
    return (ActivityKnowledgeDetailCrmBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, wa.u8.crm.mk.R.layout.activity_knowledge_detail_crm, null, false, bindingComponent);
  }

  public static ActivityKnowledgeDetailCrmBinding bind(@NonNull View view) {
    // bind wraps an already inflated view; the mapper throws unless its tag is the one listed for
    // this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityKnowledgeDetailCrmBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast holds because the mapper builds ActivityKnowledgeDetailCrmBindingImpl for this
    // layout id.
    return (ActivityKnowledgeDetailCrmBinding)bind(bindingComponent, view, wa.u8.crm.mk.R.layout.activity_knowledge_detail_crm);
  }
}
