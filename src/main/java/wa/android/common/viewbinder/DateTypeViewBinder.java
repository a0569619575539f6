/*
 * Renders a date-range filter row as a flow of preset period tags plus a custom pair of start and
 * end dates, writing every choice straight back into the item's betweendate bean. onBindViewHolder
 * first ensures that bean exists, restores the selected tag by matching its stored key against
 * dateList, and shows the custom date row only when the restored key is the custom one. Tag clicks
 * toggle the selection and either clear or keep the min and max dates. The two date fields open a
 * date picker whose result is formatted and stored.
 */
package wa.android.common.viewbinder;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import nc.vo.wa.component.common.FilterItemVO;

import wa.android.common.R;
import wa.android.common.conponets.picker.MADateTimePicker;
import wa.android.common.multitype.ItemViewBinder;
import wa.android.common.view.flowlayout.FlowLayout;
import wa.android.common.view.flowlayout.TagAdapter;
import wa.android.common.view.flowlayout.TagFlowLayout;

/**
 * description：内容为日期的Filter
 */
public class DateTypeViewBinder extends ItemViewBinder<FilterItemVO.ItemsBean, DateTypeViewBinder.ViewHolder> {

    /**
     * Shared by both date pickers, so stored min and max values always take the zero-padded
     * year-month-day form.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Used both to build the tag views and as the host for the date picker.
     */
    private FragmentActivity mContext;
    /**
     * Each entry pairs a display label at index 0 with the key stored in the bean at index 1. The
     * list order is the tag order, so the custom entry "userdef" sits at index 11, which
     * onBindViewHolder checks by number. It is static, so every binder instance shares it.
     */
    static ArrayList<ArrayList<String>> dateList = new ArrayList<ArrayList<String>>() {{
        add(new ArrayList<String>(Arrays.asList("昨天", "yesterday")));
        add(new ArrayList<String>(Arrays.asList("今天", "today")));
        add(new ArrayList<String>(Arrays.asList("明天", "tomorrow")));
        add(new ArrayList<String>(Arrays.asList("上周", "lastweek")));
        add(new ArrayList<String>(Arrays.asList("本周", "thisweek")));
        add(new ArrayList<String>(Arrays.asList("下周", "nextweek")));
        add(new ArrayList<String>(Arrays.asList("上月", "lastmonth")));
        add(new ArrayList<String>(Arrays.asList("本月", "thismonth")));
        add(new ArrayList<String>(Arrays.asList("下月", "nextmonth")));
        add(new ArrayList<String>(Arrays.asList("本季", "thisseaon")));
        add(new ArrayList<String>(Arrays.asList("本年", "thisyear")));
        add(new ArrayList<String>(Arrays.asList("自定义", "userdef")));
    }};

    public DateTypeViewBinder(FragmentActivity context) {
        mContext = context;
    }


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_filter_date, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final FilterItemVO.ItemsBean item) {
        // One-element array so the anonymous click listener can change the selected index; -1
        // means no tag is selected. A fresh array per bind keeps the selection tied to the item
        // just bound.
        final int[] selected = new int[]{-1};
        // Creating an empty bean here lets every later getBetweendate() call, both below and in
        // the listeners, skip a null check.
        if (item.getDefaultvalue().getBetweendate() == null) {
            FilterItemVO.ItemsBean.DefaultvalueBean.BetweenBean betweenBean = new FilterItemVO.ItemsBean.DefaultvalueBean.BetweenBean();
            item.getDefaultvalue().setBetweendate(betweenBean);
        }
        holder.TvTitle.setText(item.getName());
        holder.tvMax.setText(item.getDefaultvalue().getBetweendate().getMax());
        holder.tvMin.setText(item.getDefaultvalue().getBetweendate().getMin());
        TagAdapter adapter = new TagAdapter<ArrayList<String>>(dateList) {
            @Override
            public View getView(FlowLayout parent, int position, ArrayList<String> s) {
                TextView tv = new TextView(mContext);
                tv.setBackgroundResource(R.drawable.tag_bg_seletor);
                tv.setText(s.get(0));
                tv.setPadding(Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 2),
                        Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 2));
                tv.setMinWidth(Utils.dip2px(mContext, 100));
                tv.setGravity(Gravity.CENTER);
                return tv;
            }
        };
        // Linear search for the stored key; for example, key "thisweek" matches index 4, while an
        // unknown or empty key leaves the selection at -1.
        if (!TextUtils.isEmpty(item.getDefaultvalue().getBetweendate().getKey())) {
            for (int i = 0; i < dateList.size(); i++) {
                if (dateList.get(i).get(1).equals(item.getDefaultvalue().getBetweendate().getKey())) {
                    selected[0] = i;
                    break;
                }
            }
        }

        // Hidden by default so a recycled row does not keep the custom date fields visible from a
        // previous item.
        holder.llCustom.setVisibility(View.GONE);
        if (selected[0] != -1) {
            adapter.setSelectedList(new int[]{selected[0]});
            // Index 11 is the "userdef" entry, so a restored custom key re-opens the start and end
            // date fields.
            if (selected[0] == 11) {//展示日期控件
                holder.llCustom.setVisibility(View.VISIBLE);
            }
        }

        holder.dateList.setAdapter(adapter);

        holder.dateList.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // For a preset period, clicking the selected tag clears the key and clicking
                // another tag stores its key. Either way, any custom min and max are wiped and the
                // custom row is hidden, so a preset and a custom range are never stored together.
                if (!"userdef".equals(dateList.get(position).get(1))) {
                    if (selected[0] == position) {
                        selected[0] = -1;
                        item.getDefaultvalue().getBetweendate().setKey("");
                    } else {
                        selected[0] = position;
                        item.getDefaultvalue().getBetweendate().setKey(dateList.get(position).get(1));
                    }
                    item.getDefaultvalue().getBetweendate().setMin("");
                    item.getDefaultvalue().getBetweendate().setMax("");
                    holder.tvMin.setText("");
                    holder.tvMax.setText("");
                    holder.llCustom.setVisibility(View.GONE);
                } else {
                    //自定义
                    if (selected[0] == position) {
                        // Deselecting the custom tag clears the key and both dates, in the bean
                        // and on screen.
                        selected[0] = -1;
                        holder.llCustom.setVisibility(View.GONE);
                        item.getDefaultvalue().getBetweendate().setKey("");
                        item.getDefaultvalue().getBetweendate().setMin("");
                        item.getDefaultvalue().getBetweendate().setMax("");
                        holder.tvMin.setText("");
                        holder.tvMax.setText("");
                    } else {
                        // Selecting the custom tag stores "userdef" and shows the date fields, but
                        // keeps any min and max already stored.
                        selected[0] = position;
                        holder.llCustom.setVisibility(View.VISIBLE);
                        item.getDefaultvalue().getBetweendate().setKey(dateList.get(position).get(1));
                    }

                }
                // Returning true reports the click as handled.
                return true;
            }
        });

        //日期开始选择
        holder.tvMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new picker is created on each click. onPicked formats the date once for
                // display and once for the bean, onClear empties both, and onCancel leaves them
                // unchanged.
                MADateTimePicker madateTimePicker = new MADateTimePicker();
                madateTimePicker.show(mContext, MADateTimePicker.DateTimeMode.DATE, "", new MADateTimePicker.MADateTimePickerListener() {

                    @Override
                    public void onPicked(Date date) {
                        holder.tvMin.setText(dateFormat.format(date));
                        item.getDefaultvalue().getBetweendate().setMin(dateFormat.format(date));
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onClear() {
                        holder.tvMin.setText("");
                        item.getDefaultvalue().getBetweendate().setMin("");
                    }
                });
            }
        });
        //日期结束选择
        holder.tvMax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the start-date picker but writes max; the two ends are set independently
                // of each other.
                MADateTimePicker madateTimePicker = new MADateTimePicker();
                madateTimePicker.show(mContext, MADateTimePicker.DateTimeMode.DATE, "", new MADateTimePicker.MADateTimePickerListener() {

                    @Override
                    public void onPicked(Date date) {
                        holder.tvMax.setText(dateFormat.format(date));
                        item.getDefaultvalue().getBetweendate().setMax(dateFormat.format(date));
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onClear() {
                        holder.tvMax.setText("");
                        item.getDefaultvalue().getBetweendate().setMax("");
                    }
                });
            }
        });

    }

    /**
     * Holds the views looked up once from layout_filter_date; all are final, so each holder stays
     * tied to one inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final LinearLayout llCustom;
        @NonNull
        private final TagFlowLayout dateList;
        @NonNull
        private final TextView TvTitle;
        @NonNull
        private final TextView tvMin;
        @NonNull
        private final TextView tvMax;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            llCustom = itemView.findViewById(R.id.ll_custom_date);
            dateList = itemView.findViewById(R.id.tfy_datelist);
            TvTitle = itemView.findViewById(R.id.tv_data_title);
            tvMin = itemView.findViewById(R.id.tv_data_min);
            tvMax = itemView.findViewById(R.id.tv_data_max);
        }
    }
}
