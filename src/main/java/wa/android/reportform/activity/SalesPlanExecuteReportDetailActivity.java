/*
 * Shows one sales plan's figures as either a bar chart or a table, switched by two buttons. The
 * rows arrive in the intent extra "valuelist" as strings split on "@": index 0 is the actual
 * amount and index 1 is the plan amount. `onCreate` reads the extras, wires the buttons and draws
 * the chart first. `onClick` closes the `Panel` and replaces the content of `layoutcontent` with
 * the chosen view, rebuilt each time from the same `valuelist` and currency symbol.
 */
package wa.android.reportform.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.superlist.SuperListColumn;
import garvalor.mobile.platform.superlist.SuperlistView;

import wa.android.common.view.charts.BarChart;
import wa.android.common.view.charts.chartUtils.ColorTemplate;
import wa.android.common.view.charts.components.Legend;
import wa.android.common.view.charts.components.XAxis;
import wa.android.common.view.charts.components.XYMarkerView;
import wa.android.common.view.charts.components.YAxis;
import wa.android.common.view.charts.data.BarData;
import wa.android.common.view.charts.data.BarDataSet;
import wa.android.common.view.charts.data.BarEntry;
import wa.android.common.view.charts.formatter.MonthAxisValueFormatter;
import wa.android.common.view.charts.formatter.MyAxisValueFormatter;
import wa.android.common.view.charts.interfaces.datasets.IBarDataSet;
import wa.android.mtr.activity.BaseActivity;
import wa.android.reportform.view.Panel;
import wa.android.u8.mtr.R;

public class SalesPlanExecuteReportDetailActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout layoutcontent;
    public static final String tag = "SalesPlanExeReportDetailAcitivity";
    /**
     * Each element needs at least two "@"-separated parts; with fewer, both renderers throw on
     * index 1.
     */
    ArrayList<String> valuelist;
    private String currencysymbol;
    private String currency;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salesplanexecutereport_detail_mtr);
        layoutcontent = (LinearLayout) findViewById(R.id.salesplanexecutereport_detail_linearlayout);
        // Extras are read before `initialViews` and `showChart`, which depend on them.
        valuelist = getIntent().getStringArrayListExtra("valuelist");
        currency = getIntent().getStringExtra("currency");
        currencysymbol = getIntent().getStringExtra("currencysymbol");
        initialViews();
        showChart();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("销售计划执行报告");
        actionBar.showUpButton(true);
    }

    private void initialViews() {
        String title = getIntent().getStringExtra("name");
        actionBar.setTitle(title);
        Button charBtn = (Button) findViewById(R.id.salesplanexecute_chart);
        Button tabBtn = (Button) findViewById(R.id.salesplanexecute_table);
        charBtn.setOnClickListener(this);
        tabBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adds four columns: month with width 0, then plan, actual and completion. If four 120dp
     * columns fit within the screen, the last three share the width left after one of them. For
     * example, at density 2 a column is 240 px; on a 1080 px screen 960 < 1080, so each becomes
     * (1080 - 240) / 3 = 280. On a 720 px screen they stay 240.
     */
    private void initTableColumn(List<SuperListColumn> Columns) {
        int widthX = getWindowManager().getDefaultDisplay().getWidth();
        int widthY = dip2Px(this, 120);
        //columns of superlistview
        Columns.add(new SuperListColumn(getString(R.string.Month),
                SuperListColumn.UFBIDataType.TYPE_NUMBER, SuperListColumn.UFBIAlignment.ALIGN_CENTER, 0));
        if (4*widthY < widthX) {
            widthY = (widthX-widthY)/3;
        }
        Columns.add(new SuperListColumn(getString(R.string.colnamePlanMoney_SalesPlanExe),
                SuperListColumn.UFBIDataType.TYPE_STRING, SuperListColumn.UFBIAlignment.ALIGN_RIGHT, widthY));
        Columns.add(new SuperListColumn(getString(R.string.colnameActualMoney_SalesPlanExe),
                SuperListColumn.UFBIDataType.TYPE_STRING, SuperListColumn.UFBIAlignment.ALIGN_RIGHT, widthY));
        Columns.add(new SuperListColumn(getString(R.string.colnameCompletionRates_SalesPlanExe),
                SuperListColumn.UFBIDataType.TYPE_STRING, SuperListColumn.UFBIAlignment.ALIGN_RIGHT, widthY));
    }

    /**
     * Converts dp to pixels using the display density, truncating: 120dp at density 1.5 gives 180.
     */
    private int dip2Px(Context context, int dip) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
        return px;
    }

    private void showTable() {
        ArrayList<SuperListColumn> columns = new ArrayList<SuperListColumn>();
        List<List<String>> rows = new ArrayList<List<String>>();
        initTableColumn(columns);
        // Row numbers start at 1 and fill the month column. Plan comes before actual, each
        // prefixed with the currency symbol, and the completion cell is left null.
        for (int i=0; i<valuelist.size(); ++i) {
            List<String> rowValue = new ArrayList<String>();
            rowValue.add(Integer.toString(i+1));
            String [] numbersStr=valuelist.get(i).split("@");
            rowValue.add(currencysymbol+numbersStr[1]);
            rowValue.add(currencysymbol+numbersStr[0]);
            rowValue.add(null);
            rows.add(rowValue);
        }
        SuperlistView superListView = new SuperlistView(this);
        superListView.setSortType(SuperListColumn.UFBISortType.SORT_AUTO);
        superListView.enableHighlight(true, getResources().getColor(R.color.blue));
        superListView.setData(columns, rows);
        // Replaces whatever view (chart or table) is currently shown.
        layoutcontent.removeAllViews();
        layoutcontent.addView(superListView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showChart() {
        BarChart mChart = new BarChart(this);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(false);
        mChart.setMaxVisibleValueCount(60);
        mChart.setPinchZoom(true);
        mChart.setDrawGridBackground(false);
        mChart.animateY(1000);

        // The same formatter instance labels both the x axis and the marker, so they stay
        // consistent.
        MonthAxisValueFormatter xFormatter = new MonthAxisValueFormatter(mChart);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextColor(ColorTemplate.getHoloBlue());
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Allows axis labels no closer than one x unit apart.
        xAxis.setGranularity(1f); //step
        xAxis.setLabelCount(12);
        xAxis.setValueFormatter(xFormatter);

        MyAxisValueFormatter custom = new MyAxisValueFormatter();
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        leftAxis.setLabelCount(8, false);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(0, false);
        rightAxis.setAxisMaximum(0);
        rightAxis.setAxisMinimum(0);
        rightAxis.setValueFormatter(custom);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0f);

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.NONE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);

        XYMarkerView markerView = new XYMarkerView(this, xFormatter);
        markerView.setChartView(mChart);
        mChart.setMarker(markerView);

        // Data is set before the chart is attached. A null or empty list leaves the chart without
        // data.
        setData(mChart, valuelist);
        layoutcontent.removeAllViews();
        layoutcontent.addView(mChart, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Makes two bars per row in a single data set: plan at x = 2i+1 and actual at x = 2i+2. For
     * example, row 0 gives x 1 and 2, and row 1 gives x 3 and 4. The two colors are listed in
     * plan-then-actual order to match the entry order.
     */
    private void setData(BarChart chart, ArrayList<String> data) {
        if (data == null || data.size() == 0) return;

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        for (int i=0; i<data.size(); i++) {
            // The row string is split separately for each value. `Float.valueOf` throws if a part
            // is not numeric.
            float planVal = Float.valueOf(data.get(i).split("@")[1]);
            float actualVal = Float.valueOf(data.get(i).split("@")[0]);
            yVals1.add(new BarEntry(i*2+1, planVal));
            yVals1.add(new BarEntry(i*2+2, actualVal));
        }

        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "");
        set1.setColors(new int[]{ColorTemplate.rgb("#f1c40f"), ColorTemplate.rgb("#2ecc71")});
        set1.setValueTextColor(ColorTemplate.getHoloBlue());
        List<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        BarData barData = new BarData(dataSets);
        barData.setValueTextSize(10f);
        // With bars one x unit apart, a width of 0.9 leaves a small gap between neighbouring bars.
        barData.setBarWidth(0.9f);
        chart.setData(barData);
    }

    /**
     * Both buttons close the panel with `setOpen(false, true)` and then rebuild the chosen view;
     * clicks with any other id are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.salesplanexecute_chart) {
            Panel p = (Panel)findViewById(R.id.salesplanexecutereport_panel);
            p.setOpen(false, true);
            showChart();
        } else if (id == R.id.salesplanexecute_table) {
            Panel p = (Panel)findViewById(R.id.salesplanexecutereport_panel);
            p.setOpen(false, true);
            showTable();
        }
    }
}
