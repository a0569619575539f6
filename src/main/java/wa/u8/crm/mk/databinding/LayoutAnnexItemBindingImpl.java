package wa.u8.crm.mk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import nc.vo.wa.component.common.AttachmentVO;

import wa.android.knowledge.ViewBindingAdapter;
import wa.android.knowledge.activity.KnowledgeDetailActivity;
import wa.u8.crm.mk.BR;
import wa.u8.crm.mk.generated.callback.OnClickListener;

/**
 * Slots: 0 the row, which takes the click, 1 the file's icon, 2 its name. The icon follows the
 * attachment (ViewBindingAdapter.loadFileDownIcon); a click hands attachment and position to
 * knowledgeDetailActivity.itemOnClick.
 */
public class LayoutAnnexItemBindingImpl extends LayoutAnnexItemBinding implements OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.ImageView mboundView1;
  @NonNull
  private final android.widget.TextView mboundView2;
  // listeners
  @Nullable
  private final android.view.View.OnClickListener mCallback6;

  public LayoutAnnexItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private LayoutAnnexItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.ImageView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.TextView) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    // listeners
    mCallback6 = new OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.attachment == variableId) {
      setAttachment((AttachmentVO) variable);
    }
    else if (BR.knowledgeDetailActivity == variableId) {
      setKnowledgeDetailActivity((KnowledgeDetailActivity) variable);
    }
    else if (BR.position == variableId) {
      setPosition((Integer) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setAttachment(@Nullable AttachmentVO Attachment) {
    this.mAttachment = Attachment;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.attachment);
    super.requestRebind();
  }
  @Override
  public void setKnowledgeDetailActivity(@Nullable KnowledgeDetailActivity KnowledgeDetailActivity) {
    this.mKnowledgeDetailActivity = KnowledgeDetailActivity;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.knowledgeDetailActivity);
    super.requestRebind();
  }
  @Override
  public void setPosition(@Nullable Integer Position) {
    this.mPosition = Position;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.position);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    AttachmentVO attachment = mAttachment;
    java.lang.String attachmentFilename = null;

    if ((dirtyFlags & 0x9L) != 0) {

        if (attachment != null) {
          // read attachment.filename
          attachmentFilename = attachment.getFilename();
        }
    }
    // batch finished
    if ((dirtyFlags & 0x8L) != 0) {
      // api target 1

      this.mboundView0.setOnClickListener(mCallback6);
    }
    if ((dirtyFlags & 0x9L) != 0) {
      // api target 1

      ViewBindingAdapter.loadFileDownIcon(this.mboundView1, attachment);
      TextViewBindingAdapter.setText(this.mboundView2, attachmentFilename);
    }
  }
  // Listener Stub Implementations
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // attachment
    AttachmentVO attachment = mAttachment;
    // knowledgeDetailActivity
    KnowledgeDetailActivity knowledgeDetailActivity = mKnowledgeDetailActivity;
    // position
    java.lang.Integer position = mPosition;
    // knowledgeDetailActivity != null
    boolean knowledgeDetailActivityJavaLangObjectNull = false;

    knowledgeDetailActivityJavaLangObjectNull = (knowledgeDetailActivity) != (null);
    if (knowledgeDetailActivityJavaLangObjectNull) {

      knowledgeDetailActivity.itemOnClick(callbackArg_0, attachment, ViewDataBinding.safeUnbox(position));
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): attachment
      flag 1 (0x2L): knowledgeDetailActivity
      flag 2 (0x4L): position
      flag 3 (0x8L): null
  flag mapping end*/
}
