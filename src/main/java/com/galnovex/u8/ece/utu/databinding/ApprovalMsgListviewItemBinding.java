/*
 * Abstract data binding for the approval message list item layout. It holds the item's views and
 * three bindable variables: the item entity, its list position and the fragment that handles
 * clicks. The setters are abstract, so a concrete subclass decides how a new value marks the views
 * for rebinding. Every static inflate and bind factory ends in DataBindingUtil or ViewDataBinding
 * with the layout approval_msg_listview_item, and the default DataBindingComponent is filled in
 * when the caller gives none.
 */
package com.galnovex.u8.ece.utu.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.MessageMainFragment;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.msgitementity.ApprovalItemEntity;
import com.galnovex.u8.ece.utu.customcontrol.RoundAngleImageView;

public abstract class ApprovalMsgListviewItemBinding extends ViewDataBinding {
    @NonNull
    public final RoundAngleImageView imgvMsgPhoto;
    @NonNull
    public final RelativeLayout llMsgListitemIcon;
    @NonNull
    public final TextView tvMore;
    @NonNull
    public final TextView tvMsgBubble;
    @NonNull
    public final TextView tvMsgLastMsg;
    @NonNull
    public final TextView tvMsgTime;
    @NonNull
    public final TextView tvMsgUsername;
    @Bindable
    protected ApprovalItemEntity mApprovalItemEntity;
    @Bindable
    protected Integer mPosition;
    @Bindable
    protected MessageMainFragment mImplView;

    /**
     * localFieldCount goes to ViewDataBinding as the number of observable fields this binding
     * watches.
     */
    protected ApprovalMsgListviewItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            RoundAngleImageView imgvMsgPhoto, RelativeLayout llMsgListitemIcon, TextView tvMore,
            TextView tvMsgBubble, TextView tvMsgLastMsg, TextView tvMsgTime, TextView tvMsgUsername) {
        super(bindingComponent, root, localFieldCount);
        this.imgvMsgPhoto = imgvMsgPhoto;
        this.llMsgListitemIcon = llMsgListitemIcon;
        this.tvMore = tvMore;
        this.tvMsgBubble = tvMsgBubble;
        this.tvMsgLastMsg = tvMsgLastMsg;
        this.tvMsgTime = tvMsgTime;
        this.tvMsgUsername = tvMsgUsername;
    }

    /**
     * Abstract so the concrete binding can record which variable changed before it schedules a
     * rebind.
     */
    public abstract void setApprovalItemEntity(@Nullable ApprovalItemEntity approvalItemEntity);

    @Nullable
    public ApprovalItemEntity getApprovalItemEntity() {
        return mApprovalItemEntity;
    }

    public abstract void setPosition(@Nullable Integer position);

    @Nullable
    public Integer getPosition() {
        return mPosition;
    }

    public abstract void setImplView(@Nullable MessageMainFragment implView);

    @Nullable
    public MessageMainFragment getImplView() {
        return mImplView;
    }

    @NonNull
    public static ApprovalMsgListviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Same as the four-argument inflate, using the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ApprovalMsgListviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds because DataBindingUtil builds the binding registered for this layout id.
        return (ApprovalMsgListviewItemBinding) DataBindingUtil.inflate(inflater, R.layout.approval_msg_listview_item,
                root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ApprovalMsgListviewItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ApprovalMsgListviewItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // With a null parent and attachToRoot false, the inflated root is returned detached and
        // gets no layout params from a parent.
        return (ApprovalMsgListviewItemBinding) DataBindingUtil.inflate(inflater, R.layout.approval_msg_listview_item,
                null, false, bindingComponent);
    }

    public static ApprovalMsgListviewItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ApprovalMsgListviewItemBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // Binds a view that was already inflated from this layout, so the view must come from
        // approval_msg_listview_item.
        return (ApprovalMsgListviewItemBinding) bind(bindingComponent, view, R.layout.approval_msg_listview_item);
    }
}
