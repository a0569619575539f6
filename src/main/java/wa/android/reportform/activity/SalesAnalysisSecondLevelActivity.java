/*
 * Shows a second-level sales analysis chart for the filters passed in the launching intent.
 * `onCreate` runs `initialView` to read the filters and find the chart container, then
 * `initialData`. `initialData` either draws straight away when the intent says there is no data,
 * or requests the sale-situation report from the server and flattens each returned entry into a
 * five-slot array. `updataSalesAnalysisSecondLevelView` then draws a pie chart when sType is "0"
 * and a line chart otherwise, always from the shared `salesAnalysisSecondLevelData` list. In pie
 * mode, tapping a slice fills three string fields that a `Handler` then copies into the bottom
 * text views.
 */
package wa.android.reportform.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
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

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.series.SeriesPointLabelOptions;
import garvalor.mobile.platform.charts.series.SeriesViewType;

import wa.android.common.activity.WABaseActivity;
import wa.android.constants.Servers;
import wa.android.mtr.activity.BaseActivity;
import wa.android.mtr.constants.ActionTypes;
import wa.android.u8.mtr.R;
import wa.framework.component.network.VOHttpResponse;

public class SalesAnalysisSecondLevelActivity extends BaseActivity {

    /**
     * Text for the tapped pie slice. The hit listener writes these, and the runnable posted
     * through `handler` reads them at run time, so the views always show the latest tap.
     */
    private String percentStr;
    private String upStr;
    private String downStr;
    /**
     * Filter values taken from the intent extras and sent unchanged as request parameters. `sType`
     * also picks the chart kind, and `date` names the series.
     */
    private String qType;
    private String sType;
    private String date;
    private String customer;
    private String person;
    private String invent;
    private String dept;
    /**
     * Each entry is {date, id, name, percent, value} at indices 0 to 4. In pie mode, index 3 is
     * overwritten with a share computed on the client.
     */
    private List<String[]> salesAnalysisSecondLevelData;
    /**
     * Created during pie rendering on the UI thread, so the runnables posted to it run on that
     * thread.
     */
    private Handler handler;
    private LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salesanalysissecondlevel_mtr);
        setProgressBarBase(null,null,false);
        // Order matters: `initialView` fills the filter fields that the request built in
        // `initialData` reads.
        initialView();
        initialData();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("销售情况分析");
        actionBar.showUpButton(true);
    }

    private void initialView() {
        // The launching intent must carry extras, because every field below is read from this
        // bundle.
        Bundle bundle = this.getIntent().getExtras();
        qType = bundle.getString("qType");
        sType = bundle.getString("sType");
        date = bundle.getString("date");
        customer = bundle.getString("customer");
        person = bundle.getString("person");
        invent = bundle.getString("invent");
        dept = bundle.getString("dept");
        String title = bundle.getString("title");

        //设置页面标题
        actionBar.setTitle(title);

        ll = (LinearLayout)findViewById(R.id.salesanalysissecondlevel_linearlayout);
    }

    private void initialData() {
        salesAnalysisSecondLevelData = new ArrayList<String[]>();
        // When `isDataNull` is true, no request is made and the empty list is drawn: pie mode
        // shows the empty-data layout, and line mode shows a single placeholder point.
        if(!getIntent().getExtras().getBoolean("isDataNull")) {
            maProgressDialog.show();
            requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, this.createGetSaleSituationAnalysisReportRequestVO(), new WABaseActivity.OnVORequestedListener() {

                @Override
                public void onVORequested(VOHttpResponse result) {
                    // The dialog is closed as soon as any response arrives, before it is parsed.
                    maProgressDialog.dismiss();
                    WAComponentInstancesVO response = result.getmWAComponentInstancesVO();
                    if (response == null) {
                        toastMsg("erro SalesAnalysisSecondLevelActivity response");
                    } else {
                        List<WAComponentInstanceVO> waciList = response.getWaci();
                        for (WAComponentInstanceVO wVO : waciList) {
                            if (wVO == null)
                                continue;
                            // Only the component id used in the request is read; other component
                            // instances are skipped.
                            if ("WA00014".equals(wVO.getComponentid())) {
                                Actions actions = wVO.getActions();
                                for (Action action : actions.getActions()) {
                                    if (action == null)
                                        continue;

                                    if (ActionTypes.GETSALESITUATIONANALYSISREPORT.equals(action.getActiontype())) {
                                        ResResultVO resVO = action.getResresulttags();
                                        // A missing result or a non-zero flag skips this action
                                        // entirely, so nothing is redrawn for it.
                                        if (resVO == null || resVO.getFlag() != 0)
                                            continue;
                                        for (ServiceCodeRes scr : resVO.getServcieCodesRes().getScres()) {
                                            for (Object obj : scr.getResdata().getList()) {
                                                // Objects of any other type in the result list are
                                                // ignored.
                                                if (obj == null || !(obj instanceof SaleSituationReportlist))
                                                    continue;
                                                SaleSituationReportlist saleSituationReportList = (SaleSituationReportlist) obj;
                                                List<Salesituation> saleSituationList = saleSituationReportList.getSalesituationlist();
                                                if (saleSituationList != null) {
                                                    for (Salesituation salesituation : saleSituationList) {
                                                        String[] salesAnalysisSecondPieData = new String[5];
                                                        salesAnalysisSecondPieData[0] = salesituation.getDate();
                                                        salesAnalysisSecondPieData[1] = salesituation.getId(); //单据主键
                                                        salesAnalysisSecondPieData[2] = salesituation.getName();
                                                        salesAnalysisSecondPieData[3] = salesituation.getPercent();
                                                        salesAnalysisSecondPieData[4] = salesituation.getValue();
                                                        salesAnalysisSecondLevelData.add(salesAnalysisSecondPieData);
                                                    }
                                                }
                                            }
                                        }
                                        // Redraws once for each matching action. Because the view
                                        // clears `ll` first, the latest call replaces the chart,
                                        // drawn from all rows gathered so far.
                                        updataSalesAnalysisSecondLevelView();
                                    }
                                }

                            }
                        }
                    }
                }

                @Override
                public void onVORequestFailed(VOHttpResponse result) {
                    // On failure the dialog is closed and nothing is drawn or shown to the user.
                    maProgressDialog.dismiss();
                }
            });
        } else {
            updataSalesAnalysisSecondLevelView();
        }
    }

    private void updataSalesAnalysisSecondLevelView() {
        // Clears the previous chart so that repeated calls do not stack charts in the container.
        ll.removeAllViews();
        LinearLayout bottomLayout = (LinearLayout)findViewById(R.id.salesanalysissecondlevel_bottom_ll);
        ChartView chartView = new ChartView(this);
        ChartControl chartControl = chartView.getChart();
        Series series = null;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // sType "0" selects the pie chart; any other value selects the line chart.
        if(sType.equals("0")) {
            //扇形-饼图
            if(salesAnalysisSecondLevelData.size()<=0) {
                //没有数据时,显示空白界面
                loadNullLayout(true);
                return;
            } else {
                loadNullLayout(false);
            }
            bottomLayout.setVisibility(View.VISIBLE);
            // Sums the values at index 4. `Double.valueOf` throws on an empty or non-numeric
            // string.
            double d = 0;
            for(String[] arr : salesAnalysisSecondLevelData) {
                d += Double.valueOf(arr[4]);
            }

            // Replaces each percent with value divided by total. For example, values 30 and 70
            // give d = 100, so the stored shares are "0.3" and "0.7". If the total is 0, each
            // share becomes "NaN".
            for(int i=0; i < salesAnalysisSecondLevelData.size();i++) {
                Double percent = Double.valueOf(salesAnalysisSecondLevelData.get(i)[4]) / d;
                salesAnalysisSecondLevelData.get(i)[3] = percent.toString();
            }
            series = new Series(date, SeriesViewType.Pie);
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.sa_margin_left),0,0,0);
            series.setShowInLegend(false);

            SeriesPointLabelOptions options = (SeriesPointLabelOptions) series.getPointLabelOptions();
            options.setPattern("{A} : {V}%");

            // Each slice uses the name (index 2) as its argument and the share as its value.
            // `getCurrentPieData` later finds rows by this name.
            for(int i=0;i<salesAnalysisSecondLevelData.size();i++){
                double Y = Double.valueOf(salesAnalysisSecondLevelData.get(i)[3]);
                String X = salesAnalysisSecondLevelData.get(i)[2];
                series.getPoints().add(new SeriesPoint(X, new double[]{Y}));
            }
            handler = new Handler();
            final TextView button = (TextView)findViewById(R.id.salesanalysissecondlevel_button);
            final TextView upTextView = (TextView)findViewById(R.id.salesanalysissecondlevel_up_textview);
            final TextView downTextView = (TextView)findViewById(R.id.salesanalysissecondlevel_down_textview);
            // Reads the string fields when it runs, not when it is created, so one runnable serves
            // every tap.
            final Runnable runnableUi = new Runnable(){
                @Override
                public void run() {
                    button.setText(percentStr);
                    upTextView.setText(upStr);
                    downTextView.setText(downStr);
                }
            };
            // On a tap, looks up the row by slice name, formats its share and amount, and hands
            // the text to the UI thread. An unknown name does nothing.
            chartView.setOnDidSeriesPointHitedListener(new ChartView.OnDidSeriesPointHitedListener() {
                @Override
                public void onDidSeriesPointHited(ChartView chart, SeriesPoint point) {
                    String[] currentPieData = getCurrentPieData(point.getArgument());
                    if (currentPieData != null) {
                        if(currentPieData[3].equals("")){
                            percentStr = "";
                        }
                        else {
                            // The percent formatter multiplies by 100, so a share of 0.3 becomes
                            // "30.00%" (the symbol depends on the locale). At most three integer
                            // digits are kept, so 100% still fits.
                            Double percent = Double.valueOf(currentPieData[3]);  //数据
                            NumberFormat numberFormat = NumberFormat.getPercentInstance();  //获取格式化对象
                            numberFormat.setMaximumFractionDigits(2);  //设置小数位
                            numberFormat.setMinimumFractionDigits(2);
                            numberFormat.setMaximumIntegerDigits(3);
                            percentStr = numberFormat.format(percent).toString(); //返回百分数
                        }
                        upStr = currentPieData[2];
                        if (currentPieData[4].equals("")) {
                            downStr = "";
                        }
                        else {
                            Double amount = Double.valueOf(currentPieData[4]);
                            // The pattern always gives two decimals: 1234.5 becomes "1234.50", and
                            // 0.5 becomes ".50" because no integer digit is forced.
                            DecimalFormat format = new DecimalFormat("#.00");
                            downStr = "金额："+format.format(amount).toString();
                        }
                        // The background thread only posts the runnable, so the text views are
                        // still updated on the handler's UI thread.
                        new Thread(){
                            @Override
                            public void run(){
                                handler.post(runnableUi);
                            }
                        }.start();
                    }
                }
            });

            if(salesAnalysisSecondLevelData.isEmpty()) {
                series.getPoints().add(new SeriesPoint());
            }
            chartControl.getDataSeries().add(series);

        } else {
            // Line mode hides the bottom detail panel and registers no tap listener.
            bottomLayout.setVisibility(View.GONE);
            //线形-折线图
            series = new Series(date, SeriesViewType.Line);
            series.setShowInLegend(false);
            // X is the date (index 0) and Y is the raw value (index 4); no shares are computed
            // here.
            for (int i = 0; i < salesAnalysisSecondLevelData.size(); i++) {
                double Y = Double.valueOf(salesAnalysisSecondLevelData.get(i)[4]);
                String X = salesAnalysisSecondLevelData.get(i)[0];
                series.getPoints().add(new SeriesPoint(X, new double[]{Y}));
            }
            // An empty list gets a placeholder point, so the `get(0)` call below always has a
            // point to read.
            if(salesAnalysisSecondLevelData.isEmpty()) {
                series.getPoints().add(new SeriesPoint());
            }
            chartControl.getDataSeries().add(series);
        }
        // Hands the first point to the chart's hit method. The points list is never empty here:
        // pie mode returned earlier on an empty list, and line mode added a placeholder.
        chartView.didSeriesPointHited(series.getPoints().get(0));
        // Both modes fill the parent; pie mode also adds the left margin set above.
        ll.addView(chartView, params);

    }

    /**
     * Builds a request with one WA00014 component and one report action. Group and user ids come
     * from preferences, and the seven filter fields are added as read from the intent. Filter
     * fields that are null are passed as null.
     */
    public WAComponentInstancesVO createGetSaleSituationAnalysisReportRequestVO() {
        WAComponentInstancesVO wAComponentInstancesVO = new WAComponentInstancesVO();
        List<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO waci = new WAComponentInstanceVO();
        waci.setComponentid("WA00014");
        Actions actions = new Actions();
        List<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.GETSALESITUATIONANALYSISREPORT);
        ReqParamsVO paramsTags = new ReqParamsVO();
        List<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
        String groupId = this.readPreference("GROUP_ID");
        String userId = this.readPreference("USER_ID");
        paramList.add(new ParamTagVO("groupid", groupId));
        paramList.add(new ParamTagVO("usrid", userId));
        paramList.add(new ParamTagVO("qtype", qType));
        paramList.add(new ParamTagVO("stype", sType));
        paramList.add(new ParamTagVO("date", date));
        paramList.add(new ParamTagVO("customer", customer));
        paramList.add(new ParamTagVO("person", person));
        paramList.add(new ParamTagVO("invent", invent));
        paramList.add(new ParamTagVO("dept", dept));
        paramsTags.setParamlist(paramList);
        action.setParamstags(paramsTags);
        actionList.add(action);
        actions.setActions(actionList);
        waci.setActions(actions);
        waciList.add(waci);
        wAComponentInstancesVO.setWaci(waciList);
        return wAComponentInstancesVO;
    }

    /**
     * Linear scan by name (index 2). With duplicate names the last match wins, and it returns null
     * when nothing matches.
     */
    private String[] getCurrentPieData(String argument) {
        String[] returnArr = null;
        for (String[] arr : salesAnalysisSecondLevelData) {
            if (arr[2].equals(argument)) {
                returnArr = arr;
            }
        }
        return returnArr;
    }

    /**
     * Switches between the empty-data placeholder and the chart frame. The placeholder is cleared
     * first so repeated calls never inflate it twice.
     */
    private void loadNullLayout(boolean isNull){
        LinearLayout nullLayout = (LinearLayout) findViewById(R.id.salesanalysissecondlevel_nulllinearlayout);
        nullLayout.removeAllViews();
        FrameLayout fl = (FrameLayout)findViewById(R.id.salesanalysissecondlevel_framelayout);
        if(isNull){
            fl.setVisibility(View.GONE);
            nullLayout.addView(View.inflate(this, R.layout.layout_nulldata_mtr, null));
        } else {
            fl.setVisibility(View.VISIBLE);
            nullLayout.removeAllViews();
        }
    }

}
