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

/**
 * Abstract binding for layout_annex_item, one attachment of the knowledge detail: the attachment,
 * its position in the list and the activity that takes the click.
 */
public abstract class LayoutAnnexItemBinding extends ViewDataBinding {
  @Bindable
  protected nc.vo.wa.component.common.AttachmentVO mAttachment;

  @Bindable
  protected wa.android.knowledge.activity.KnowledgeDetailActivity mKnowledgeDetailActivity;

  @Bindable
  protected Integer mPosition;

  protected LayoutAnnexItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setAttachment(@Nullable nc.vo.wa.component.common.AttachmentVO attachment);

  @Nullable
  public nc.vo.wa.component.common.AttachmentVO getAttachment() {
    return mAttachment;
  }

  public abstract void setKnowledgeDetailActivity(@Nullable wa.android.knowledge.activity.KnowledgeDetailActivity knowledgeDetailActivity);

  @Nullable
  public wa.android.knowledge.activity.KnowledgeDetailActivity getKnowledgeDetailActivity() {
    return mKnowledgeDetailActivity;
  }

  public abstract void setPosition(@Nullable Integer position);

  @Nullable
  public Integer getPosition() {
    return mPosition;
  }

  @NonNull
  public static LayoutAnnexItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutAnnexItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (LayoutAnnexItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, wa.u8.crm.mk.R.layout.layout_annex_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static LayoutAnnexItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutAnnexItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (LayoutAnnexItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, wa.u8.crm.mk.R.layout.layout_annex_item, null, false, bindingComponent);
  }

  public static LayoutAnnexItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static LayoutAnnexItemBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (LayoutAnnexItemBinding)bind(bindingComponent, view, wa.u8.crm.mk.R.layout.layout_annex_item);
  }
}
