/*
 * Defines data binding adapters for approval items. The "approvalkey" adapter maps an
 * ApprovalItemEntity's key string to a fixed drawable on an ImageView. The onItemLongClick adapter
 * attaches a long-click listener that wraps the bound position and entity in a ClickCallParameter
 * and passes it to a ReplyCommand. ClickCallParameter is the immutable pair that the command
 * receives.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.databinding.BindingAdapter;
import android.view.View;
import android.widget.ImageView;

import org.apache.commons.lang3.ObjectUtils;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.bindinghelper.command.ReplyCommand;
import com.galnovex.u8.ece.utu.activity.msgitementity.ApprovalItemEntity;

/**
 * 重写自定义命令的bind
 */

public class ViewBindingAdapter {

    /**
     * Chooses the icon with an exact, case-sensitive match on the entity's approval key. A key
     * that matches no case leaves the ImageView's current image unchanged.
     */
    @BindingAdapter("approvalkey")
    public static void loadIcon(ImageView imageView,ApprovalItemEntity entity){
        if (ObjectUtils.allNotNull(imageView)) {
            switch (entity.getApprovalkey()) {
                case "CheckTask":
                    imageView.setImageResource(R.drawable.checkapproval);
                    break;
                case "AuditWorkFlow":
                    imageView.setImageResource(R.drawable.commentapproval);
                    break;
                case "Action.Widget":
                    imageView.setImageResource(R.drawable.todayaction);
                    break;
                case "DispatchTask.Widget":
                    imageView.setImageResource(R.drawable.todayjob);
                    break;
                case "AuditTask.Widget":
                    imageView.setImageResource(R.drawable.waitapproval);
                    break;
                case "Message":
                    imageView.setImageResource(R.drawable.busmsg);
                    break;
                case "EasyEarnings":
                    imageView.setImageResource(R.drawable.easyearnings);
                    break;
                case "two":
                    imageView.setImageResource(R.drawable.person2);
                    break;
                case "three":
                    imageView.setImageResource(R.drawable.person3);
                    break;
                case "four":
                    imageView.setImageResource(R.drawable.person4);
                    break;
            }
        }
    }

    /**
     * Because all three attributes are listed together, data binding applies this adapter only
     * when a view sets every one of them.
     */
    @BindingAdapter({"bind:onItemLongClick","bind:position","bind:object"})
    public static void onItemLongClick(View view, final ReplyCommand<ClickCallParameter> onItemLongClickCommand,
                                         final int position, final ApprovalItemEntity entity) {
        // The int position is autoboxed and so is never null, which means only the view, the
        // command and the entity can block the listener here.
        if (ObjectUtils.allNotNull(view,onItemLongClickCommand,position,entity)) {

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickCommand.execute(new ClickCallParameter(position, entity));
                    // Returning true consumes the long press, so no ordinary click is delivered
                    // after it.
                    return true;
                }
            });
        }

    }

    /**
     * 重写绑定的参数，可任意
     */
    public static class ClickCallParameter {
        /**
         * Both fields are final and are set only in the constructor, so a command receives a fixed
         * snapshot of the position and entity taken at bind time.
         */
        public final int mPosition;
        public final ApprovalItemEntity mApprovalItemEntity;
        public ClickCallParameter(int mPosition, ApprovalItemEntity mApprovalItemEntity) {
            this.mPosition = mPosition;
            this.mApprovalItemEntity = mApprovalItemEntity;
        }
    }

}
