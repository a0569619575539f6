/*
 * Renders the filter list's footer, a single button that hands control to the hosting activity so
 * the filter can be edited. The bound item is not read, and the activity passed to the constructor
 * must implement onEditFilterListener.
 */
package wa.android.common.viewbinder;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import nc.vo.wa.component.common.FilterItemVO;

import wa.android.common.R;
import wa.android.common.multitype.ItemViewBinder;

/**
 * description：footer
 */
public class FooterViewBinder
        extends ItemViewBinder<FilterItemVO.ItemsBean, FooterViewBinder.ViewHolder> {
    private FragmentActivity mContext;

    public FooterViewBinder(FragmentActivity context) {
        mContext = context;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_filter_footer, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull FilterItemVO.ItemsBean item) {
        // The host is cast at click time, so an activity that does not implement
        // onEditFilterListener throws ClassCastException only when the button is pressed.
        holder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((onEditFilterListener)mContext).editFilter();
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final Button mButton;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mButton = itemView.findViewById(R.id.btn_filter_edit);

        }
    }

    /**
     * Implemented by the host activity to react to the footer button.
     */
    public interface onEditFilterListener {
        void editFilter();
    };
}
