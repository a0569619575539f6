/*
 * Renders a reference-type filter as a title, a flow of chosen reference tags, and a hint shown
 * when there are none. Picking values is delegated to the host activity through onReferListener,
 * which receives the item and its position. Tapping a tag removes that value from the item's refer
 * list in place. When the item has no default value, the row shows only the hint and its click
 * listeners are cleared.
 */
package wa.android.common.viewbinder;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinemex.u8ma.utils.Utils;

import java.util.List;

import nc.vo.wa.component.common.FilterItemVO;

import wa.android.common.R;
import wa.android.common.multitype.ItemViewBinder;
import wa.android.common.view.flowlayout.FlowLayout;
import wa.android.common.view.flowlayout.TagAdapter;
import wa.android.common.view.flowlayout.TagFlowLayout;

/**
 * description：内容为参照的Filter
 */
public class ReferTypeViewBinder extends ItemViewBinder<FilterItemVO.ItemsBean, ReferTypeViewBinder.ViewHolder> {

    private FragmentActivity mContext;

    public ReferTypeViewBinder(FragmentActivity context) {
        mContext = context;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_filter_refer, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final FilterItemVO.ItemsBean item) {
        holder.TvTitle.setText(item.getName());
        // The hint is built from a fixed prompt followed by the item name.
        holder.tvHint.setText("请选择" + item.getName());
        if (item.getDefaultvalue() != null) {
            // The adapter wraps this very list, so removals in the tag click listener change the
            // item's data directly.
            final List<FilterItemVO.ItemsBean.DefaultvalueBean.ReferBean> referList = item.getDefaultvalue().getRefer();

            final TagAdapter tagAdapter = new TagAdapter<FilterItemVO.ItemsBean.DefaultvalueBean.ReferBean>(referList) {
                @Override
                public View getView(FlowLayout parent, int position, FilterItemVO.ItemsBean.DefaultvalueBean.ReferBean s) {
                    TextView tv = new TextView(mContext);
                    tv.setBackgroundResource(R.drawable.tag_bg_seletor);
                    tv.setText(s.getValue());
                    tv.setPadding(Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 2),
                            Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 2));
                    tv.setMinWidth(Utils.dip2px(mContext, 30));
                    tv.setGravity(Gravity.CENTER);
                    // Reference tags use the theme colour and a 30 dp minimum width.
                    tv.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                    return tv;
                }
            };
            // Tags are shown only when at least one value exists; a null or empty list shows the
            // hint instead.
            if (referList != null && referList.size() > 0) {
                holder.tglContent.setVisibility(View.VISIBLE);
                holder.tvHint.setVisibility(View.GONE);
            } else {
                holder.tglContent.setVisibility(View.GONE);
                holder.tvHint.setVisibility(View.VISIBLE);
            }
            holder.tglContent.setAdapter(tagAdapter);
            holder.tglContent.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Removes the tapped value from the item's own list, then refreshes the tags
                    // from that list.
                    referList.remove(position);
                    tagAdapter.notifyDataChanged();
                    return true;
                }
            });
            // Both the arrow and the whole row open the selection, and the host must implement
            // onReferListener or the cast throws ClassCastException. The position is read through
            // getPosition at click time rather than at bind time.
            holder.ivArray.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((onReferListener) mContext).onReferSelected(item, getPosition(holder));
                }
            });

            holder.rlRefer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((onReferListener) mContext).onReferSelected(item, getPosition(holder));
                }
            });
        } else {
            // Clearing the listeners keeps a recycled row from opening the selection for an item
            // it showed earlier.
            holder.tglContent.setVisibility(View.GONE);
            holder.tvHint.setVisibility(View.VISIBLE);
            holder.ivArray.setOnClickListener(null);
            holder.rlRefer.setOnClickListener(null);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final TextView TvTitle;
        @NonNull
        private final TagFlowLayout tglContent;
        @NonNull
        private final ImageView ivArray;
        @NonNull
        private final RelativeLayout rlRefer;
        @NonNull
        private final TextView tvHint;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            TvTitle = itemView.findViewById(R.id.tv_refer_title);
            tglContent = itemView.findViewById(R.id.tfl_refer_content);
            ivArray = itemView.findViewById(R.id.iv_refer_array);
            rlRefer = itemView.findViewById(R.id.rl_refer);
            tvHint = itemView.findViewById(R.id.tv_hint);
        }
    }

    /**
     * Implemented by the host activity; receives the item to edit and its position in the list.
     */
    public interface onReferListener {
        void onReferSelected(FilterItemVO.ItemsBean obj, int position);
    }


}
