/*
 * Binds the knowledge detail layout: finds its views once, stores itemSize, and applies that value
 * to the RecyclerView. Setters set bits in mDirtyFlags under the object lock and request a rebind.
 * executeBindings later takes and clears those bits and passes the unboxed itemSize to
 * ViewBindingAdapter.setLayoutHight. There are no observable fields, so only setItemSize and
 * invalidateAll cause work.
 */
package wa.u8.crm.mk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import wa.android.knowledge.ViewBindingAdapter;
import wa.u8.crm.mk.BR;
import wa.u8.crm.mk.R;

public class ActivityKnowledgeDetailCrmBindingImpl extends ActivityKnowledgeDetailCrmBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps view ids to slots in the bindings array; slots 0 to 2, the root, mboundView1 and the
    // RecyclerView, are instead found through their binding tags.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.knowledgeDetail_panel, 3);
    sViewsWithIds.put(R.id.knowledgeDetail_backBtn, 4);
    sViewsWithIds.put(R.id.flipper, 5);
    sViewsWithIds.put(R.id.knowledgedetail_nulllinearlayout, 6);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;
  @NonNull
  private final android.widget.LinearLayout mboundView1;

  public ActivityKnowledgeDetailCrmBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 7 is the slot count, indexes 0 through 6, covering the three tagged views and the four id
    // views above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ActivityKnowledgeDetailCrmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ViewFlipper) bindings[5]
        , (android.widget.Button) bindings[4]
        , (android.widget.RelativeLayout) bindings[3]
        , (android.support.v7.widget.RecyclerView) bindings[2]
        , (android.widget.LinearLayout) bindings[6]
        );
    // Binding tags are cleared once the views are mapped.
    this.knowledgeRecyclerView.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    // Starts with flag 1 set, so the first executeBindings applies itemSize even if it was never
    // set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the full-rebind bit; the 0x3 mask in executeBindings includes it.
        mDirtyFlags = 0x2L;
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
    // Any other id returns false, so callers can tell that this binding does not declare that
    // variable.
    if (BR.itemSize == variableId) {
      setItemSize((Integer) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItemSize(@Nullable Integer ItemSize) {
    this.mItemSize = ItemSize;
    synchronized(this) {
      // Flag 0 (0x1) marks itemSize as changed.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.itemSize);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Flags are copied and cleared under the lock, so a setter that runs during binding sets
      // fresh bits for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Integer itemSize = mItemSize;
    int itemSizeInt0 = 0;

    if ((dirtyFlags & 0x3L) != 0) {
        // safeUnbox turns a null Integer into 0, so an unset itemSize reaches the adapter as 0;
        // for example, a rebind after only invalidateAll passes 0.
        itemSizeInt0 = safeUnbox(itemSize);
    }
    if ((dirtyFlags & 0x3L) != 0) {
        ViewBindingAdapter.setLayoutHight(this.knowledgeRecyclerView, itemSizeInt0);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observable fields registered there is nothing to react to, so every change is
    // ignored.
    return false;
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): itemSize
      flag 1 (0x2L): null
    flag mapping end*/
}
