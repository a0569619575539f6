package com.galnovex.u8.ece.utu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.BR;
import com.galnovex.u8.ece.utu.activity.adapter.ViewBindingAdapter;
import com.galnovex.u8.ece.utu.activity.msgitementity.ApprovalItemEntity;
import com.galnovex.u8.ece.utu.activity.search.TestContactSearchFragment;
import com.galnovex.u8.ece.utu.generated.callback.OnClickListener;

/**
 * Dirty bits: 0x1 entity, 0x2 implView, 0x4 position, 0x8 full refresh. Slots: 0 root, 1 group
 * title, 2 row, 3 icon, 4 time, 5 name, 6 message, 7 "show more".
 */
public class ItemSearchBindingImpl extends ItemSearchBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final RelativeLayout mboundView2;
    @NonNull
    private final ImageView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final TextView mboundView7;
    @Nullable
    private final View.OnClickListener mCallback6;
    @Nullable
    private final View.OnClickListener mCallback7;
    // dirty flag
    private  long mDirtyFlags = -1L;

    public ItemSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ItemSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new OnClickListener(this, 1);
        mCallback7 = new OnClickListener(this, 2);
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
            if (BR.approvalItemEntity == variableId) {
                setApprovalItemEntity((ApprovalItemEntity) variable);
            }
            else if (BR.implView == variableId) {
                setImplView((TestContactSearchFragment) variable);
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
    public void setApprovalItemEntity(@Nullable ApprovalItemEntity ApprovalItemEntity) {
        this.mApprovalItemEntity = ApprovalItemEntity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.approvalItemEntity);
        super.requestRebind();
    }
    @Override
    public void setImplView(@Nullable TestContactSearchFragment ImplView) {
        this.mImplView = ImplView;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.implView);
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ApprovalItemEntity approvalItemEntity = mApprovalItemEntity;
        String contactTime = null;
        String groupName = null;
        String mesage = null;
        String name = null;
        int showTitleVisibility = 0;
        int showMoreVisibility = 0;

        if ((dirtyFlags & 0x9L) != 0) {
                boolean showTitle = false;
                boolean isShowMore = false;

                if (approvalItemEntity != null) {
                    // read approvalItemEntity.contactTime
                    contactTime = approvalItemEntity.getContactTime();
                    // read approvalItemEntity.groupName
                    groupName = approvalItemEntity.getGroupName();
                    // read approvalItemEntity.showTitle
                    showTitle = approvalItemEntity.isShowTitle();
                    // read approvalItemEntity.showMore
                    isShowMore = approvalItemEntity.isShowMore();
                    // read approvalItemEntity.mesage
                    mesage = approvalItemEntity.getMesage();
                    // read approvalItemEntity.name
                    name = approvalItemEntity.getName();
                }
            if((dirtyFlags & 0x9L) != 0) {
                if(showTitle) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
                if(isShowMore) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                // read showTitle ? View.VISIBLE : View.GONE
                showTitleVisibility = showTitle ? View.VISIBLE : View.GONE;
                // read showMore ? View.VISIBLE : View.GONE
                showMoreVisibility = isShowMore ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, groupName);
            this.mboundView1.setVisibility(showTitleVisibility);
            ViewBindingAdapter.loadIcon(this.mboundView3, approvalItemEntity);
            TextViewBindingAdapter.setText(this.mboundView4, contactTime);
            TextViewBindingAdapter.setText(this.mboundView5, name);
            TextViewBindingAdapter.setText(this.mboundView6, mesage);
            this.mboundView7.setVisibility(showMoreVisibility);
        }
        // The listeners depend on no variable, so they are set only on a full refresh.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView2.setOnClickListener(mCallback6);
            this.mboundView7.setOnClickListener(mCallback7);
        }
    }

    /**
     * Variables are read at click time; a null position is passed as 0. With no implView the
     * click is ignored.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // approvalItemEntity
        ApprovalItemEntity approvalItemEntity = mApprovalItemEntity;
        // implView
        TestContactSearchFragment implView = mImplView;
        // position
        Integer position = mPosition;
        // implView != null
        boolean implViewNotNull = false;
        switch(sourceId) {
            case 1: {
                implViewNotNull = (implView) != (null);
                if (implViewNotNull) {
                    implView.clickApprovalItem(callbackArg_0, ViewDataBinding.safeUnbox(position), approvalItemEntity);
                }
                break;
            }
            case 2: {
                implViewNotNull = (implView) != (null);
                if (implViewNotNull) {
                    implView.clickShowMore(callbackArg_0, ViewDataBinding.safeUnbox(position), approvalItemEntity);
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
