/*
 * Connects a knowledge-detail layout of seven views to one bound Integer, the item size, which
 * becomes the height of the recycler view. Changes are recorded as bits in a lock-guarded dirty
 * mask and followed by a rebind request. The binding pass copies and zeroes the mask and reapplies
 * the height whenever either known bit is set.
 */
package wa.u8.crm.mk.databinding;

import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.brinemex.u8ma.R;

import wa.android.knowledge.ViewBindingAdapter;

public class ActivityKnowledgeDetailCrmBindingHdpiV4Impl extends ActivityKnowledgeDetailCrmBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 3 to 6 come from these ids; slot 0 is the root and slots 1 and 2 are views without an
     * entry here.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.knowledgeDetail_panel, 3);
        sViewsWithIds.put(R.id.knowledgeDetail_backBtn, 4);
        sViewsWithIds.put(wa.u8.crm.mk.R.id.flipper, 5);
        sViewsWithIds.put(R.id.knowledgedetail_nulllinearlayout, 6);
    }
    private final android.widget.RelativeLayout mboundView0;
    private final android.widget.LinearLayout mboundView1;

    public ActivityKnowledgeDetailCrmBindingHdpiV4Impl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots, indexed 0 to 6 by the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityKnowledgeDetailCrmBindingHdpiV4Impl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, matching the onFieldChange that
        // always reports no change.
        super(bindingComponent, root, 0
            , (android.widget.ViewFlipper) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.support.v7.widget.RecyclerView) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            );
        this.knowledgeRecyclerView.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Forces one initial pass so the height is applied even if setItemSize is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 1 is set, and executeBindings treats it the same as a size change
                // because its mask tests both bits.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            switch (variableId) {
        
            case 26 :
                // Id 26 also appears in notifyPropertyChanged below, tying this entry to the
                // item-size property.
                setItemSize((Integer) variable);
                break;
            default:
                variableSet = false;
                break;
        }
            return variableSet;
    }

    @Override
    public void setItemSize(Integer ItemSize) {
        // The field is written outside the lock; the dirty bit set next is what makes the binding
        // pass read it.
        this.mItemSize = ItemSize;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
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
            // Zeroing the mask here lets hasPendingBindings report false while this pass runs
            // unless a new change arrives.
            mDirtyFlags = 0;
        }
        java.lang.Integer itemSize = mItemSize;
        int recyclerViewItemSize_profileCompanyRecyclerViewLayoutParamsHeight = 0;

        // Example: setItemSize(120) sets bit 0, so the mask is nonzero under 0x3 and the height
        // computed is 120.
        if ((dirtyFlags & 0x3L) != 0) {
                // null unboxes to 0
                recyclerViewItemSize_profileCompanyRecyclerViewLayoutParamsHeight = DynamicUtil.safeUnbox(itemSize);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindingAdapter.setLayoutHight(this.knowledgeRecyclerView, recyclerViewItemSize_profileCompanyRecyclerViewLayoutParamsHeight);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemSize
        flag 1 (0x2L): null
    flag mapping end*/
}
