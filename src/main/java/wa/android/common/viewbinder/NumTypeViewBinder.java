/*
 * Renders a numeric range filter as a title and two text fields whose edits are copied into the
 * item's betweennum bean as raw strings. Each bind swaps the fields' text watchers. The old
 * watchers are removed before the stored values are loaded, and new ones bound to the current item
 * are added afterwards, so a recycled row never writes into the item it showed before.
 */
package wa.android.common.viewbinder;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import nc.vo.wa.component.common.FilterItemVO;

import wa.android.common.R;
import wa.android.common.multitype.ItemViewBinder;

/**
 * description：内容为数字的Filter
 */
public class NumTypeViewBinder extends ItemViewBinder<FilterItemVO.ItemsBean, NumTypeViewBinder.ViewHolder> {

    private FragmentActivity mContext;

    public NumTypeViewBinder(FragmentActivity context) {
        mContext = context;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_filter_num, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final FilterItemVO.ItemsBean item) {
        // Ensures the bean exists so the setText calls and watcher callbacks below never meet a
        // null betweennum.
        if (item.getDefaultvalue().getBetweennum() == null) {
            FilterItemVO.ItemsBean.DefaultvalueBean.BetweenBean betweenBean = new FilterItemVO.ItemsBean.DefaultvalueBean.BetweenBean();
            item.getDefaultvalue().setBetweennum(betweenBean);
        }
        holder.TvTitle.setText(item.getName());
        // Removal must come before setText; otherwise loading the new item's values would fire the
        // previous watchers and overwrite the previous item's max and min.
        holder.etMax.removeTextChangedListener(holder.maxWatcher);
        holder.etMin.removeTextChangedListener(holder.minWatcher);
        holder.etMax.setText(item.getDefaultvalue().getBetweennum().getMax());
        holder.etMin.setText(item.getDefaultvalue().getBetweennum().getMin());
        // The assignment stores the watcher in the holder so the next bind can remove it. Text is
        // saved unparsed, so an empty field stores an empty string.
        holder.etMax.addTextChangedListener(holder.maxWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.getDefaultvalue().getBetweennum().setMax(s.toString());

            }
        });

        holder.etMin.addTextChangedListener(holder.minWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.getDefaultvalue().getBetweennum().setMin(s.toString());

            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final TextView TvTitle;
        @NonNull
        private final EditText etMax;
        @NonNull
        private final EditText etMin;
        /**
         * Kept only so onBindViewHolder can detach them on rebind; they are not final because each
         * bind replaces them.
         */
        private TextWatcher maxWatcher;
        private TextWatcher minWatcher;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            TvTitle = itemView.findViewById(R.id.tv_num_title);
            etMax = itemView.findViewById(R.id.et_num_max);
            etMin = itemView.findViewById(R.id.et_num_min);
        }
    }
}
