/*
 * Shows one month's sales as a pie chart split by one dimension at a time (customer, department,
 * salesman or inventory) and lets the user drill down from there. initialViews sets the default
 * dimension "customer" and the current month, wires the dimension buttons, and calls initialData.
 * initialData sends the request that createGetSaleSituationAnalysisReportRequestVO builds, then
 * passes the returned list to updataSalesAnalysisView, which redraws the chart through setData.
 * The fields qType, date, salesituationList and indicatorPieStr are shared by these steps. Picking
 * a dimension button or a month from the date popup changes qType or date and calls initialData
 * again. Tapping one of the four bottom icons opens SalesAnalysisSecondLevelActivity for the
 * selected slice.
 */
package wa.android.reportform.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nc.vo.wa.component.report.SaleSituationReportlist;
import nc.vo.wa.component.report.Salesituation;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.view.WABtnAddView;
import wa.android.common.view.charts.PieChart;
import wa.android.common.view.charts.animation.Easing;
import wa.android.common.view.charts.chartUtils.ColorTemplate;
import wa.android.common.view.charts.components.Legend;
import wa.android.common.view.charts.data.Entry;
import wa.android.common.view.charts.data.PieData;
import wa.android.common.view.charts.data.PieDataSet;
import wa.android.common.view.charts.data.PieEntry;
import wa.android.common.view.charts.formatter.PercentFormatter;
import wa.android.common.view.charts.highlight.Highlight;
import wa.android.common.view.charts.listener.OnChartValueSelectedListener;
import wa.android.constants.Servers;
import wa.android.mtr.activity.BaseActivity;
import wa.android.mtr.constants.ActionTypes;
import wa.android.u8.mtr.R;
import wa.framework.component.network.VOHttpResponse;

/**
 * 销售情况分析
 */
public class SalesAnalysisActivity extends BaseActivity {
    /**
     * Current dimension, one of "customer", "dept", "person" or "invent". It is sent as the
     * request's qtype, and the icon click handler uses it to choose the drill-down target.
     */
    private String qType;// 查询类型
    /**
     * Queried month as "yyyy-MM" with a zero-padded month. It is sent in every request, shown in
     * the title, and compared with popup entries to place the check mark.
     */
    private String date;
    BaseAdapter adapter;
    PopupWindow popWin;
    /**
     * Localized label of the current dimension, prefixed to date whenever the title is rebuilt.
     */
    private String titleType;// ActionBar标题
    /**
     * Four bottom icons: indexes 0-2 show the three dimensions other than qType, and index 3 is
     * the trend line.
     */
    private ImageView[] slidingImageView;
    /**
     * Labels under the first three icons, kept in the same order as those icons.
     */
    private TextView[] slidingTextView;
    /**
     * Name of the last pie slice the user selected. It is cleared only when a response brings no
     * rows, so it can outlive a reload.
     */
    private String indicatorPieStr = "";
    /**
     * Index of a month in the 60-entry list, written by the month searches and by the popup click.
     */
    private int datePos = 0;
    /**
     * Rows of the latest response. initialData replaces it with an empty list before each request,
     * so it is empty, never null, while a request is pending.
     */
    private List<Salesituation> salesituationList;

    private String upStr, downStr, percentStr;
    /**
     * Container that holds the pie chart; it is emptied before each new chart is added.
     */
    private LinearLayout chatlistll;
    PieChart mPieChart;
    /**
     * Month strings backing the date popup, rebuilt by initTimeStr before each menu action.
     */
    private List<String> times = new ArrayList<String>();

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initialViews, because initialViews looks up its views with
        // findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salesanalysis_mtr);
        setProgressBarBase(null, null, false);
        initialViews();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("销售情况分析");
        actionBar.showUpButton(true);
    }

    // 初始化月份数据
    private void initTimeStr() {
        // The list is emptied and refilled so that repeated menu taps never append a second copy
        // of the 60 months.
        if (times != null) {
            times.clear();
        }

        // 初始化月份数据
        String[] list = getFiveYearMonthArray();
        // The loop uses datePos as its counter, so datePos ends at 60 when the loop finishes.
        for (datePos = 0; datePos < list.length; datePos++) {
            String result = list[datePos];
            times.add(result);
        }

    }

    // 初始化展示出来的数据
    private void initialViews() {
        // ActionBar标题
        qType = "customer";
        // Year and month come from the Date getters: getYear counts from 1900 and getMonth is
        // zero-based, hence the +1900 and +1. For example, month index 2 gives month 3, written as
        // "03".
        Date d = new Date();
        int year = d.getYear() + 1900;// 获取年份
        Integer month = d.getMonth() + 1;

        date = Integer.valueOf(year).toString() + "-"
                + (Integer.valueOf(month) >= 10 ? Integer.valueOf(month) : ("0" + Integer.valueOf(month)));// 初始化查询日期，当年当月

        titleType = "客户";

        actionBar.setTitle(titleType + date);

        // Finds the current month's index in the 60-month list. The list ends at the current
        // month, so the loop stops at index 59.
        String[] list = getFiveYearMonthArray();
        for (datePos = 0; datePos < list.length; datePos++) {
            String result = list[datePos];
            if (result.equals(date)) {
                break;
            }
        }

        WABtnAddView btnAddView = (WABtnAddView) findViewById(R.id.salesanalysis_btn_add_view);
        final ArrayList<String> btnAddDatas = new ArrayList<String>();
        btnAddDatas.add(getString(R.string.salesanalysis_customer));
        btnAddDatas.add(getString(R.string.salesanalysis_department));
        btnAddDatas.add(getString(R.string.salesanalysis_salesman));
        btnAddDatas.add(getString(R.string.salesanalysis_inventory));
        // Button positions 0-3 follow the order of btnAddDatas. Each branch sets qType, relabels
        // the three sliding texts with the other three dimensions in their list order, puts the
        // matching icons on image views 0-2, and sets the trend icon on view 3. The title is then
        // rebuilt and the data reloaded. The listener reads the sliding arrays, which are filled
        // further down before any click can happen.
        btnAddView.addBtn(btnAddDatas, getResources().getColor(R.color.theme_color),
                new WABtnAddView.OnSelectBtnListener() {

                    @Override
                    public void onMyBtnClick(String item, int position) {
                        if (position == 0) {
                            qType = "customer";
                            slidingTextView[0].setText(btnAddDatas.get(1));
                            slidingTextView[1].setText(btnAddDatas.get(2));
                            slidingTextView[2].setText(btnAddDatas.get(3));

                            slidingImageView[0].setImageDrawable(getResources().getDrawable(
                                    R.drawable.reportform_bar_organization));
                            slidingImageView[1].setImageDrawable(getResources().getDrawable(
                                    R.drawable.reportform_bar_businessman));
                            slidingImageView[2].setImageDrawable(getResources().getDrawable(
                                    R.drawable.reportform_bar_material));
                            slidingImageView[3].setImageDrawable(getResources().getDrawable(
                                    R.drawable.reportform_sliding_line_bg));

                            titleType = getResources().getString(R.string.salesanalysis_customer);

                        } else if (position == 1) {
                            qType = "dept";
                            slidingTextView[0].setText(btnAddDatas.get(0));
                            slidingTextView[1].setText(btnAddDatas.get(2));
                            slidingTextView[2].setText(btnAddDatas.get(3));

                            slidingImageView[0].setImageDrawable(getResources().getDrawable(
                                    R.drawable.reportform_bar_customer));
                            slidingImageView[1].setImageDrawable(getResources().getDrawable(
                                    R.drawable.reportform_bar_businessman));
                            slidingImageView[2].setImageDrawable(getResources().getDrawable(
                                    R.drawable.reportform_bar_material));
                            slidingImageView[3].setImageDrawable(getResources().getDrawable(
                                    R.drawable.reportform_sliding_line_bg));
                            titleType = getResources().getString(R.string.salesanalysis_department);
                        } else if (position == 2) {
                            qType = "person";
                            slidingTextView[0].setText(btnAddDatas.get(0));
                            slidingTextView[1].setText(btnAddDatas.get(1));
                            slidingTextView[2].setText(btnAddDatas.get(3));

                            slidingImageView[0].setImageDrawable(getResources().getDrawable(
                                    R.drawable.reportform_bar_customer));
                            slidingImageView[1].setImageDrawable(getResources().getDrawable(
                                    R.drawable.reportform_bar_organization));
                            slidingImageView[2].setImageDrawable(getResources().getDrawable(
                                    R.drawable.reportform_bar_material));
                            slidingImageView[3].setImageDrawable(getResources().getDrawable(
                                    R.drawable.reportform_sliding_line_bg));
                            titleType = getResources().getString(R.string.salesanalysis_salesman);
                        } else {
                            qType = "invent";
                            slidingTextView[0].setText(btnAddDatas.get(0));
                            slidingTextView[1].setText(btnAddDatas.get(1));
                            slidingTextView[2].setText(btnAddDatas.get(2));

                            slidingImageView[0].setImageDrawable(getResources().getDrawable(
                                    R.drawable.reportform_bar_customer));
                            slidingImageView[1].setImageDrawable(getResources().getDrawable(
                                    R.drawable.reportform_bar_organization));
                            slidingImageView[2].setImageDrawable(getResources().getDrawable(
                                    R.drawable.reportform_bar_businessman));
                            slidingImageView[3].setImageDrawable(getResources().getDrawable(
                                    R.drawable.reportform_sliding_line_bg));

                            titleType = getResources().getString(R.string.salesanalysis_inventory);
                        }

                        actionBar.setTitle(titleType + date);
                        initialData();
                    }
                });

        // Views are assigned here, after the button listener is registered and before initialData,
        // which later reads slidingImageView in updataSalesAnalysisView.
        slidingTextView = new TextView[3];
        slidingTextView[0] = (TextView) findViewById(R.id.salesanalysis_textview1);
        slidingTextView[1] = (TextView) findViewById(R.id.salesanalysis_textview2);
        slidingTextView[2] = (TextView) findViewById(R.id.salesanalysis_textview3);

        slidingImageView = new ImageView[4];
        slidingImageView[0] = (ImageView) findViewById(R.id.salesanalysis_imageview1);
        slidingImageView[1] = (ImageView) findViewById(R.id.salesanalysis_imageview2);
        slidingImageView[2] = (ImageView) findViewById(R.id.salesanalysis_imageview3);
        slidingImageView[3] = (ImageView) findViewById(R.id.salesanalysis_imageview4);

        slidingImageView[0].setImageDrawable(getResources().getDrawable(R.drawable.reportform_bar_organization));
        slidingImageView[1].setImageDrawable(getResources().getDrawable(R.drawable.reportform_bar_businessman));
        slidingImageView[2].setImageDrawable(getResources().getDrawable(R.drawable.reportform_bar_material));
        slidingImageView[3].setImageDrawable(getResources().getDrawable(R.drawable.reportform_sliding_line_bg));

        String[] text = new String[4];
        text[0] = getResources().getString(R.string.salesanalysis_customer);
        text[1] = getResources().getString(R.string.salesanalysis_department);
        text[2] = getResources().getString(R.string.salesanalysis_salesman);
        text[3] = getResources().getString(R.string.salesanalysis_inventory);

        chatlistll = (LinearLayout) findViewById(R.id.salesanalysis_chatlist_linearlayout);

        // Default layout for the "customer" dimension: the sliding labels show department,
        // salesman and inventory, matching icons 0-2 set above.
        slidingTextView[0].setText(text[1]);
        slidingTextView[1].setText(text[2]);
        slidingTextView[2].setText(text[3]);

        initialData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_date, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The month list is refreshed on every menu action, so the popup adapter always reads a
        // fresh list of 60 entries.
        initTimeStr();

        int itemId = item.getItemId();
        if (itemId == R.id.action_menulist_date) {
                showSubMenu(this, item);

        } else if (itemId == android.R.id.home) {
            finish();
        }

        return true;
    }

    private void showSubMenu(Context context, MenuItem item) {
        // 加载布局文件
        View contentView = View.inflate(this, R.layout.listview_simple, null);

        // The popup is focusable and touchable outside. The background drawable lets a touch
        // outside the popup dismiss it.
        popWin = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setOutsideTouchable(true);
        popWin.setBackgroundDrawable(new BitmapDrawable());

        ListView listView = (ListView) contentView.findViewById(R.id.listview);

        adapter = new MyBaseAdapter();
        listView.setAdapter(adapter);
        int menuItemId = item.getItemId();
        // The action bar view that carries the menu item's ID is used as the drop-down anchor.
        View menuItemView = findViewById(menuItemId);
        popWin.showAsDropDown(menuItemView);

    }

    private void initialData() {
        // Clearing the list first means that a failed or empty response leaves no rows from the
        // previous query behind.
        salesituationList = new ArrayList<Salesituation>();

        maProgressDialog.show();
        WAComponentInstancesVO requestVO = createGetSaleSituationAnalysisReportRequestVO();
        // The response is searched for component "WA00014" and the sales-situation action. Only a
        // result flag of 0 is used. Within that result, the last SaleSituationReportlist found in
        // the service results sets salesituationList, and updataSalesAnalysisView then runs once
        // for that action. A non-zero flag leaves the screen unchanged.
        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, requestVO,
                new WABaseActivity.OnVORequestedListener() {

                    @Override
                    public void onVORequested(VOHttpResponse response) {
                        maProgressDialog.dismiss();
                        WAComponentInstancesVO requestedvo = response.getmWAComponentInstancesVO();
                        if (requestedvo == null) {
                            // A response without a component container only shows a toast; the
                            // current chart stays on screen.
                            toastMsg("erro EmployeeDetailActivity response");
                        } else {
                            List<WAComponentInstanceVO> voList = requestedvo.getWaci();
                            for (WAComponentInstanceVO vo : voList) {
                                if (vo == null) {
                                    continue;
                                }
                                String compnentID = vo.getComponentid();
                                if ("WA00014".equals(compnentID)) {
                                    Actions actions = vo.getActions();
                                    List<Action> actionList = actions.getActions();
                                    for (Action action : actionList) {
                                        if (action == null) {
                                            continue;
                                        }
                                        String actionType = action.getActiontype();
                                        if (ActionTypes.GETSALESITUATIONANALYSISREPORT.equals(actionType)) {
                                            ResResultVO rvo = action.getResresulttags();
                                            if (rvo == null) {
                                                continue;
                                            }
                                            int code = rvo.getFlag();
                                            if (code == 0) {
                                                List<ServiceCodeRes> serviceCodeResList = rvo.getServcieCodesRes()
                                                        .getScres();
                                                for (ServiceCodeRes serviceCodeRes : serviceCodeResList) {
                                                    List tempList = serviceCodeRes.getResdata().getList();
                                                    for (Object temp : tempList) {
                                                        if (temp == null) {
                                                            continue;
                                                        }
                                                        if (temp instanceof SaleSituationReportlist) {
                                                            SaleSituationReportlist s = (SaleSituationReportlist) temp;
                                                            salesituationList = s.getSalesituationlist();
                                                        }

                                                    }
                                                }
                                                updataSalesAnalysisView();
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse response) {
                        // A failed request only closes the progress dialog, so the chart and the
                        // empty-data state stay as they were.
                        maProgressDialog.dismiss();
                    }
                });
    }

    private void updataSalesAnalysisView() {
        LinearLayout linearlayout = (LinearLayout) findViewById(R.id.salesanalysis_bottom_ll);

        // The drill-down icons become clickable only here, after the first response has been
        // handled. Setting the same listener again on later reloads has no extra effect.
        slidingImageView[0].setOnClickListener(onClickListener);
        slidingImageView[1].setOnClickListener(onClickListener);
        slidingImageView[2].setOnClickListener(onClickListener);
        slidingImageView[3].setOnClickListener(onClickListener);

        // With rows, the placeholder is hidden and a new chart replaces the old one in chatlistll.
        // Without rows, the placeholder is shown and the stored slice name is cleared.
        if (salesituationList != null && salesituationList.size() > 0) {
            loadNullLayout(false);

            chatlistll.removeAllViews();

            // The chart's options and data are set before it is added to the container, so it
            // first draws with the new data.
            mPieChart = new PieChart(this);

            mPieChart.setUsePercentValues(true);
            mPieChart.getDescription().setEnabled(false);
            mPieChart.setExtraOffsets(10, 10, 10, 10);

            mPieChart.setDrawHoleEnabled(false);

            setData(salesituationList);

            // 记录选中的扇区名称
            mPieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    // Each entry carries its Salesituation (set in setData), so the selected
                    // slice's name can be read straight from the entry.
                    Salesituation data = (Salesituation) e.getData();
                    indicatorPieStr = data.getName();
                }

                @Override
                public void onNothingSelected() {
                }
            });

            // Grows the slices along Y for 1400 ms with ease-in-out.
            mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
            Legend l = mPieChart.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            l.setOrientation(Legend.LegendOrientation.VERTICAL);
            l.setDrawInside(false);
            l.setXEntrySpace(0f);
            l.setYEntrySpace(0f);
            l.setYOffset(0f);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            chatlistll.addView(mPieChart, params);

        } else {
            loadNullLayout(true);
            indicatorPieStr = "";
        }

    }

    // 点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            String customer = "";
            String person = "";
            String invent = "";
            String dept = "";
            String second_qtype = "";
            String second_stype = "0";
            String indicator = "";
            String selectedId = "";

            // Resolves the stored slice name to an id in the current list. With no selection, or a
            // name missing from the new rows, selectedId stays "".
            if (salesituationList != null) {
                for (Salesituation s : salesituationList) {
                    if (indicatorPieStr.equals(s.getName())) {
                        selectedId = s.getId();
                        break;
                    }
                }
            }

            // Tells the second-level screen whether this screen had no rows at the time of the
            // tap.
            boolean isDataNull = (salesituationList == null || salesituationList.isEmpty());
            // In each dimension, icons 1-3 open the other three dimensions in the order of the
            // sliding labels, with sType "0". Icon 4 opens a trend of the same dimension with
            // sType "1". The selected id goes into the filter named after the current qType, and
            // the other filters stay empty.
            if (qType.equals("customer")) {
                if (id == R.id.salesanalysis_imageview1) {
                    second_qtype = "dept";
                    // The title joins the slice name, the month and the target label. For example,
                    // with slice "North" and icon 1, it is "North" + date + "> 部门".
                    indicator = indicatorPieStr + date + "> 部门";
                } else if (id == R.id.salesanalysis_imageview2) {
                    second_qtype = "person";
                    indicator = indicatorPieStr + date + ">业务员";
                } else if (id == R.id.salesanalysis_imageview3) {
                    second_qtype = "invent";
                    indicator = indicatorPieStr + date + ">存货";
                } else if (id == R.id.salesanalysis_imageview4) {
                    second_qtype = "customer";
                    second_stype = "1";
                    indicator = indicatorPieStr + date + ">趋势";
                }
                // Example: with qType "customer" and icon 2 tapped, the extras hold qType
                // "person", sType "0" and customer set to the selected slice's id.
                customer = selectedId;
                person = "";
                invent = "";

            } else if (qType.equals("dept")) {
                if (id == R.id.salesanalysis_imageview1) {
                    second_qtype = "customer";
                    indicator = indicatorPieStr + date + ">客户";
                } else if (id == R.id.salesanalysis_imageview2) {
                    second_qtype = "person";
                    indicator = indicatorPieStr + date + ">业务员";
                } else if (id == R.id.salesanalysis_imageview3) {
                    second_qtype = "invent";
                    indicator = indicatorPieStr + date + ">存货";
                } else if (id == R.id.salesanalysis_imageview4) {
                    indicator = indicatorPieStr + date + ">趋势";
                    second_qtype = "dept";
                    second_stype = "1";
                }

                dept = selectedId;
                customer = "";
                person = "";
                invent = "";

            } else if (qType.equals("person")) {
                if (id == R.id.salesanalysis_imageview1) {
                    second_qtype = "customer";
                    indicator = indicatorPieStr + date + ">客户";
                } else if (id == R.id.salesanalysis_imageview2) {
                    second_qtype = "dept";
                    indicator = indicatorPieStr + date + ">部门";
                } else if (id == R.id.salesanalysis_imageview3) {
                    second_qtype = "invent";
                    indicator = indicatorPieStr + date + ">存货";
                } else if (id == R.id.salesanalysis_imageview4) {
                    indicator = indicatorPieStr + date + ">趋势";
                    second_qtype = "person";
                    second_stype = "1";
                }
                person = selectedId;
                customer = "";
                dept = "";
                invent = "";

            } else if (qType.equals("invent")) {
                if (id == R.id.salesanalysis_imageview1) {
                    second_qtype = "customer";
                    indicator = indicatorPieStr + date + ">客户";
                } else if (id == R.id.salesanalysis_imageview2) {
                    second_qtype = "dept";
                    indicator = indicatorPieStr + date + ">部门";
                } else if (id == R.id.salesanalysis_imageview3) {
                    second_qtype = "person";
                    indicator = indicatorPieStr + date + ">业务员";
                } else if (id == R.id.salesanalysis_imageview4) {
                    second_qtype = "invent";
                    second_stype = "1";
                    indicator = indicatorPieStr + date + ">趋势";
                }
                // The other filters keep the empty strings they were given at the start of
                // onClick.
                invent = selectedId;
            }

            Intent intent = new Intent();
            Bundle extras = new Bundle();
            extras.putString("qType", second_qtype);
            extras.putString("sType", second_stype);
            extras.putString("date", date);
            extras.putString("customer", customer);
            extras.putString("person", person);
            extras.putString("invent", invent);
            extras.putString("dept", dept);
            extras.putString("title", indicator);
            extras.putBoolean("isDataNull", isDataNull);

            intent.putExtras(extras);
            intent.setClass(SalesAnalysisActivity.this, SalesAnalysisSecondLevelActivity.class);
            startActivity(intent);

        }
    };

    /**
     * Feeds the month popup from times. Each row shows one month, and a check image appears only
     * on the row equal to date.
     */
    class MyBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return times.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated only when no recycled view is passed in. Reused rows are fully
                // refreshed below.
                convertView = View.inflate(SalesAnalysisActivity.this, R.layout.listview_simple_item, null);

            }
            TextView textView = (TextView) convertView.findViewById(R.id.txt_name);

            ImageView imageView = (ImageView) convertView.findViewById(R.id.img);

            textView.setText(times.get(position));
            String result = times.get(position);
            Log.e("salesanalysis", "result=" + result);
            // Only the row for the month being shown gets the visible check image; INVISIBLE keeps
            // the same row width on the other rows.
            if (date.equals(result)) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            // The row's position is stored as its tag so that click can look up the chosen month
            // in times.
            convertView.setTag(position);

            convertView.setOnClickListener(click);

            return convertView;
        }

    }

    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Reads the row position set by getView and makes that month the new query date before
            // reloading.
            int tag = (int) v.getTag();
            datePos = tag;
            date = times.get(tag);
            Log.e("salesanalysis", "date==" + date);
            actionBar.setTitle(titleType + date);
            initialData();
            maProgressDialog.dismiss();
            popWin.dismiss();
        }
    };

    // 请求数据包
    private WAComponentInstancesVO createGetSaleSituationAnalysisReportRequestVO() {
        // Builds one component instance "WA00014" with one action, GETSALESITUATIONANALYSISREPORT.
        // Its parameters are, in order: groupid, usrid, qtype, stype, date, customer, person,
        // invent and dept.
        WAComponentInstancesVO contentvo = new WAComponentInstancesVO();
        List<WAComponentInstanceVO> waCIs = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO instance = new WAComponentInstanceVO();
        instance.setComponentid("WA00014");
        Actions actions = new Actions();
        List<Action> actionList = new ArrayList<Action>();
        Action action_salesread = new Action();
        action_salesread.setActiontype(ActionTypes.GETSALESITUATIONANALYSISREPORT);
        ReqParamsVO paramstagsVO = new ReqParamsVO();
        ArrayList<ParamTagVO> paramsList = new ArrayList<ParamTagVO>();
        // Group and user ids are read from stored preferences on each request.
        String groupid = readPreference("GROUP_ID");// parameter 0
        String usrid = readPreference("USER_ID");// parameter 1
        paramsList.add(new ParamTagVO("groupid", groupid));
        paramsList.add(new ParamTagVO("usrid", usrid));
        paramsList.add(new ParamTagVO("qtype", qType));
        // stype "0" asks for the breakdown for one month; the drill-down icons pass "1" to the
        // second level for a trend.
        paramsList.add(new ParamTagVO("stype", "0"));
        paramsList.add(new ParamTagVO("date", date));
        // The top level asks for no filters, so all four filters are empty.
        paramsList.add(new ParamTagVO("customer", ""));
        paramsList.add(new ParamTagVO("person", ""));
        paramsList.add(new ParamTagVO("invent", ""));
        paramsList.add(new ParamTagVO("dept", ""));
        paramstagsVO.setParamlist(paramsList);
        action_salesread.setParamstags(paramstagsVO);
        actionList.add(action_salesread);
        actions.setActions(actionList);
        instance.setActions(actions);
        waCIs.add(instance);
        contentvo.setWaci(waCIs);
        return contentvo;
    }

    // 最近60个月，截止到当前月份
    private String[] getFiveYearMonthArray() {
        // Fills 60 months, oldest first, ending with the current month. Starting from the current
        // month m, the first pass writes months m+1..12 of five years back and the next four
        // passes write full years. The last pass writes months 1..m of the current year and stops
        // when index 59 is written. For example, if the current month is March, the list runs from
        // April five years back to March of this year. If it is December, the first pass writes
        // nothing.
        String[] MonthArray = new String[60];

        Date d = new Date();
        int year = d.getYear() + 1900;
        int month = d.getMonth() + 1;

        int n = 0;
        for (int i = 0; i < 6; i++) {
            while (month < 12) {
                month++;
                MonthArray[n] = String.valueOf(year - (5 - i)) + "-" + (month < 10 ? "0" + month : month);
                // Stopping before the increment keeps n at most 59, inside the array.
                if (n == 59) {
                    break;
                }
                n = n + 1;
            }
            // The next year's pass starts from January, because month++ runs before each write.
            month = 0;
        }
        return MonthArray;
    }

    private void loadNullLayout(boolean bool) {
        LinearLayout nullLinearLayout = (LinearLayout) findViewById(R.id.salesanalysis_nulllinearlayout);
        // The placeholder container is emptied first, so repeated calls with true never stack
        // several empty-data views.
        nullLinearLayout.removeAllViews();

        FrameLayout framelayout = (FrameLayout) findViewById(R.id.salesanalysis_framelayout);
        // true hides the chart frame and shows the empty-data view; false shows the frame and
        // leaves the placeholder empty.
        if (bool) {
            framelayout.setVisibility(View.GONE);

            View nullDataView = View.inflate(this, R.layout.layout_nulldata_mtr, null);
            nullLinearLayout.addView(nullDataView);

        } else {
            framelayout.setVisibility(View.VISIBLE);
            nullLinearLayout.removeAllViews();
        }
    }

    private void setData(List<Salesituation> list) {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        for (int i = 0; i < list.size(); i++) {
            Salesituation s = list.get(i);
            // Each row becomes one slice whose value is its value string read as a float. A null
            // or non-numeric value throws from Float.parseFloat. The row itself is attached to the
            // entry for the selection listener.
            PieEntry puieEntry = new PieEntry(Float.parseFloat(s.getValue()), s.getName());
            puieEntry.setData(s);
            entries.add(puieEntry);
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // Because updataSalesAnalysisView turns on percent values, each slice shows its share. For
        // example, values 30 and 10 show as 75% and 25%.
        dataSet.setColors(ColorTemplate.geteDfaultColors());

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);

        mPieChart.setData(data);

        // Clears any highlight, so a new chart starts with no slice selected.
        mPieChart.highlightValues(null);

        mPieChart.invalidate();
    }
}
