/*
 * Concrete binding for the approval list item. It maps the inflated views, keeps a bit mask of
 * changed variables, and on a rebind writes the entity's fields into texts, visibilities and the
 * icon and wires the row's click and long-click. Each setter stores its value, sets its bit,
 * notifies observers and requests a rebind; the framework later calls executeBindings, which takes
 * and clears the mask under the lock and updates only the views whose inputs changed. Bits: 0x1
 * entity, 0x2 position, 0x4 implView, 0x8 full refresh. A click on the row goes through the
 * OnClickListener wrapper to _internalCallbackOnClick, which forwards it to the fragment.
 */
package com.galnovex.u8.ece.utu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.BR;
import com.galnovex.u8.ece.utu.MessageMainFragment;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.adapter.ViewBindingAdapter;
import com.galnovex.u8.ece.utu.activity.bindinghelper.command.ReplyCommand;
import com.galnovex.u8.ece.utu.activity.msgitementity.ApprovalItemEntity;
import com.galnovex.u8.ece.utu.customcontrol.RoundAngleImageView;
import com.galnovex.u8.ece.utu.generated.callback.OnClickListener;

public class ApprovalMsgListviewItemBindingImpl extends ApprovalMsgListviewItemBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views with an id but no binding expression get fixed slots, 9 and 10, in the bindings
        // array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_msg_listitem_icon, 9);
        sViewsWithIds.put(R.id.tv_more, 10);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final RelativeLayout mboundView2;
    @Nullable
    private final View.OnClickListener mCallback1;
    @NonNull
    private final RelativeLayout mboundView8;
    // dirty flag
    private  long mDirtyFlags = -1L;

    public ApprovalMsgListviewItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root
    ) {
        // mapBindings walks the root and fills an 11-slot array, indices 0 to 10, that the private
        // constructor then reads by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ApprovalMsgListviewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, which is why onFieldChange never has anything to handle.
        super(bindingComponent, root, 0
            , (RoundAngleImageView) bindings[3]
            , (RelativeLayout) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[5]
            , (TextView) bindings[7]
            , (TextView) bindings[4]
            , (TextView) bindings[6]
            );
        // Clears the tag each mapped view carried, so the tag no longer holds the layout's marker.
        this.imgvMsgPhoto.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView8 = (RelativeLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.tvMsgBubble.setTag(null);
        this.tvMsgLastMsg.setTag(null);
        this.tvMsgTime.setTag(null);
        this.tvMsgUsername.setTag(null);
        // Stores this binding on the root view so that bind(view) can find it later.
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Sets the full-refresh bit, so the first executeBindings fills every view and also
        // attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x8 alone passes every mask test in
                // executeBindings and so covers the other bits.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for a variable id this layout does not declare, and the value is ignored.
        boolean variableSet = true;
            if (BR.approvalItemEntity == variableId) {
                setApprovalItemEntity((ApprovalItemEntity) variable);
            }
            else if (BR.position == variableId) {
                setPosition((Integer) variable);
            }
            else if (BR.implView == variableId) {
                setImplView((MessageMainFragment) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setApprovalItemEntity(@Nullable ApprovalItemEntity ApprovalItemEntity) {
        // Example: calling this on a fresh pass gives mask 0x1, which enters both the 0xf block
        // and the 0x9 block.
        this.mApprovalItemEntity = ApprovalItemEntity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.approvalItemEntity);
        super.requestRebind();
    }
    @Override
    public void setPosition(@Nullable Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    @Override
    public void setImplView(@Nullable MessageMainFragment ImplView) {
        this.mImplView = ImplView;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.implView);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setter that runs during binding sets fresh
            // bits for the next pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ApprovalItemEntity approvalItemEntity = mApprovalItemEntity;
        Integer position = mPosition;
        MessageMainFragment implView = mImplView;
        String contactTime = null;
        String msgCount = null;
        String mesage = null;
        String name = null;
        int showTitleVisibility = 0;
        int showMoreVisibility = 0;
        int msgBubbleVisibility = 0;
        int positionValue = 0;
        ReplyCommand<ViewBindingAdapter.ClickCallParameter> implViewOnItemLongClick = null;

        // Example: only setPosition called gives 0x2, which passes this test but fails the 0x9
        // test, so only the long-click binding is redone.
        if ((dirtyFlags & 0xfL) != 0) {
            // 0x9 means the entity changed or a full refresh is under way.
            if ((dirtyFlags & 0x9L) != 0) {
                boolean showTitle = false;
                boolean isShowMore = false;
                boolean msgCountIsZero = false;

                // A null entity leaves all strings null and both flags false: texts are cleared,
                // title and "more" are GONE, and the bubble stays VISIBLE.
                if (approvalItemEntity != null) {
                    // read approvalItemEntity.contactTime
                    contactTime = approvalItemEntity.getContactTime();
                    // read approvalItemEntity.showTitle
                    showTitle = approvalItemEntity.isShowTitle();
                    // read approvalItemEntity.msgCount
                    msgCount = approvalItemEntity.getMsgCount();
                    // read approvalItemEntity.showMore
                    isShowMore = approvalItemEntity.isShowMore();
                    // read approvalItemEntity.mesage
                    mesage = approvalItemEntity.getMesage();
                    // read approvalItemEntity.name
                    name = approvalItemEntity.getName();
                }
                if ((dirtyFlags & 0x9L) != 0) {
                    if (showTitle) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if ((dirtyFlags & 0x9L) != 0) {
                    if (isShowMore) {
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

                // Compares against the localized show_zero string; on a match the bubble turns
                // INVISIBLE, which keeps its space, rather than GONE.
                if (msgCount != null) {
                    // read msgCount.equals(@string/show_zero)
                    msgCountIsZero = msgCount.equals(tvMsgBubble.getResources().getString(R.string.show_zero));
                }
                if ((dirtyFlags & 0x9L) != 0) {
                    if (msgCountIsZero) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }

                // read msgCountIsZero ? View.INVISIBLE : View.VISIBLE
                msgBubbleVisibility = msgCountIsZero ? View.INVISIBLE : View.VISIBLE;
            }

            // read position
            positionValue = ViewDataBinding.safeUnbox(position);
            // The position was unboxed just above, with null becoming 0; a null implView leaves
            // the long-click command null, and that null is still passed on.
            if (implView != null) {
                // read implView.onItemLongClick
                implViewOnItemLongClick = implView.onItemLongClick;
            }
        }
        // Texts, visibilities and the icon depend only on the entity, so a change to position or
        // implView skips them.
        if ((dirtyFlags & 0x9L) != 0) {
            // The icon loader gets the whole entity rather than a single field.
            ViewBindingAdapter.loadIcon(this.imgvMsgPhoto, approvalItemEntity);
            this.mboundView1.setVisibility(showTitleVisibility);
            this.mboundView8.setVisibility(showMoreVisibility);
            TextViewBindingAdapter.setText(this.tvMsgBubble, msgCount);
            this.tvMsgBubble.setVisibility(msgBubbleVisibility);
            TextViewBindingAdapter.setText(this.tvMsgLastMsg, mesage);
            TextViewBindingAdapter.setText(this.tvMsgTime, contactTime);
            TextViewBindingAdapter.setText(this.tvMsgUsername, name);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The listener object never changes, so it is attached only on a full refresh.
            this.mboundView2.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // Rebound on any change, since the command, position and entity all feed it.
            ViewBindingAdapter.onItemLongClick(this.mboundView2, implViewOnItemLongClick, positionValue, approvalItemEntity);
        }
    }

    /**
     * Reads the fields at click time, so it uses the latest values set even when no rebind has run
     * since.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // approvalItemEntity
        ApprovalItemEntity approvalItemEntity = mApprovalItemEntity;
        // position
        Integer position = mPosition;
        // implView
        MessageMainFragment implView = mImplView;
        // implView != null
        boolean implViewNotNull = (implView) != (null);
        // With no implView set, the click is dropped.
        if (implViewNotNull) {

            implView.clickApprovalItem(callbackArg_0, position, approvalItemEntity);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a change to react to.
        return false;
    }
}
