/*
 * Shows a yearly purchasing trend report, fetched from the server, as either a two-line chart or a
 * sortable table. Each reload runs through MThread: it posts MSG_START to show a progress dialog,
 * then builds a request from the current type and date. requestListener parses the reply into the
 * shared fields tempImfor, headers and currencysymbol, and posts MSG_DONE. The handler then draws
 * the graph or table, chosen by graphType, into layoutTable. The year menu, the amount/cost switch
 * and the graph/table panel each change one of type, date or graphType and start a new MThread, so
 * each switch fetches the data again.
 */
package wa.android.reportform.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nc.vo.wa.component.report.PurchaseCostTrendVO;
import nc.vo.wa.component.report.RecordeVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import garvalor.mobile.platform.superlist.SuperListColumn;
import garvalor.mobile.platform.superlist.SuperlistView;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.view.WABtnAddView;
import wa.android.common.view.charts.LineChart;
import wa.android.common.view.charts.chartUtils.ColorTemplate;
import wa.android.common.view.charts.components.Legend;
import wa.android.common.view.charts.components.XAxis;
import wa.android.common.view.charts.components.YAxis;
import wa.android.common.view.charts.data.Entry;
import wa.android.common.view.charts.data.LineData;
import wa.android.common.view.charts.data.LineDataSet;
import wa.android.constants.Servers;
import wa.android.mtr.activity.BaseActivity;
import wa.android.reportform.view.Panel;
import wa.android.u8.mtr.R;
import wa.framework.component.network.VOHttpResponse;

public class PurchasingCostTrendActivity extends BaseActivity implements OnClickListener{
    private Button providerBtn;
    private Button inventoryBtn;
    private LinearLayout layoutTable;
    private ImageView slidingImageView[];
    private ProgressDialog enterProgressDialog;
    /**
     * Holds one list of cell strings per row. Column 0 is the row label, and columns 1 and 2 are
     * parsed as floats when the graph is drawn.
     */
    private List<ArrayList<String>> tempImfor = new ArrayList<ArrayList<String>>();  //存储表格行数据
    /**
     * Holds the column titles from the last reply. createTable makes one column per entry, and
     * setData uses entries 1 and 2 as the legend labels of the two lines.
     */
    private List<String> headers = new ArrayList<String>();         //存储表头内容
    /**
     * Sent as the "sumflt" request parameter. It is either "FCURMONEY" (amount) or "FCURPRICE"
     * (cost), set by the two toggle buttons.
     */
    private String type="";
    /**
     * Holds the selected year as a decimal string. It is sent as "years", parsed as an int by
     * createGraph and createTable, and passed on to the drill-down activities.
     */
    private String date = "";
    /**
     * A value of 1 makes MSG_DONE render a line chart, and any other value (the panel uses 2)
     * renders a table.
     */
    private int graphType;
    /**
     * Starts with index 1, so if the positive button is pressed before any item is chosen, the
     * previous year is selected.
     */
    private ButtonOnClick buttonOnClick = new ButtonOnClick(1);
    /**
     * This prefix is put in front of every non-empty value cell in the table view. It is
     * overwritten by each parsed reply.
     */
    private String currencysymbol;
    /**
     * Holds the labels of the year popup, which initTimeStr rebuilds each time an options item is
     * selected.
     */
    private List<String> times=new ArrayList<String>();//时间的信息
    BaseAdapter adapter;
    PopupWindow popWin;
    private static final int MSG_START = 0;
    private static final int MSG_DONE = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_purchasing_cost_trend_mtr);
        // The container is looked up before anything else, because every later render replaces its
        // children.
        layoutTable = (LinearLayout)findViewById(R.id.purchase_table_layout);
        initialViews();
        initPanel();
        // The defaults must be set before MThread starts, because sendRequest reads type and date
        // when it runs.
        type="FCURMONEY";
        // The year is taken from the device clock, so the first load shows the current year as a
        // graph.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTime(new Date());
        date = Integer.toString(c.get(Calendar.YEAR));
        graphType = 1;
        new MThread().start();
    }
    @Override
    protected void initActionBar(){
    	super.initActionBar();
		actionBar.setTitle("采购成本趋势分析");
		actionBar.showUpButton(true);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_date, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The year labels are rebuilt on every item selection, before the id is checked, so they
        // follow the current clock year when the popup opens.
        initTimeStr();
        int id=item.getItemId();
        if(id == R.id.action_menulist_date) {
            Log.e("costtrend","右上角被点击");
            // Opens the year popup anchored to the menu item's view.
            showSubMenu(this,item);
        }
        else if(id==android.R.id.home){
			// The home/up button closes this screen. The method returns true for every item, so no
			// item falls through to default handling.
			finish();
		}
        return true;
    } 
    public void showSubMenu(Context context,MenuItem item){
		final int id = item.getItemId();
		// Each call builds a new popup and adapter. The popup is focusable and touchable outside,
		// and it is given a background drawable so that touches outside it can dismiss it.
		item.setIcon(R.drawable.action_icon_time);
		View subMenuView = View.inflate(this, R.layout.listview_simple, null);
		popWin=new PopupWindow(subMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWin.setOutsideTouchable(true);
		popWin.setBackgroundDrawable(new BitmapDrawable());
		ListView lv=(ListView)subMenuView.findViewById(R.id.listview);
		adapter=new MyBaseAdapter();
		lv.setAdapter(adapter);
		// The anchor is the view that carries the menu item's id, so the list drops down under the
		// action-bar icon.
		popWin.showAsDropDown(findViewById(id));
		
	}
    /**
     * Lists the entries of times and marks with a check image the row whose second year equals
     * date. getItem and getItemId return placeholders because rows are identified by the position
     * stored as the view tag.
     */
    class MyBaseAdapter extends BaseAdapter{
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
            if(convertView==null){
                convertView=View.inflate(PurchasingCostTrendActivity.this,R.layout.listview_simple_item,null);
            }
            TextView txt_name=(TextView)convertView.findViewById(R.id.txt_name);
            ImageView img=(ImageView)convertView.findViewById(R.id.img);
            txt_name.setText(times.get(position));
            // Takes the part after the dash. For current year Y, row 0 is "(Y-1)-Y" and gives Y,
            // and row 1 gives Y-1. This matches the year that the click listener derives from the
            // same position.
            String result=times.get(position).split("-")[1];
            Log.e("costtrend","result="+result);
            if(date.equals(result)){
                img.setVisibility(View.VISIBLE);
            }else{
                img.setVisibility(View.INVISIBLE);
            }
            // The position is stored on the row view so that the shared click listener can recover
            // which row was tapped.
            convertView.setTag(position);
            convertView.setOnClickListener(click);
            return convertView;
        }
    }
    /**
     * Turns a tapped row position p into the year currentYear - p. For example, row 2 selects Y-2,
     * matching the label "(Y-3)-(Y-2)". It then reloads in graph mode and closes the popup.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position=(Integer) v.getTag();
            v.findViewById(R.id.img).setVisibility(View.VISIBLE);
            Calendar c = Calendar.getInstance(Locale.CHINA);
            c.setTime(new Date());
            int currentYear = c.get(Calendar.YEAR);
            date = Integer.toString(currentYear-position);
            Log.e("costtrend","date = "+date);
            graphType = 1;
            new MThread().start();
            popWin.dismiss();
        }
    };

    /**
     * Dialog callback that remembers the choice and applies it only when the positive button is
     * pressed.
     */
    private class ButtonOnClick implements android.content.DialogInterface.OnClickListener{

        private int index;

        public ButtonOnClick(int index){
            this.index = index;
        }
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {

            // Non-negative values are list item indexes and are only recorded. Negative values are
            // dialog buttons.
            if (whichButton >= 0){
                index = whichButton;
            }else if(whichButton == -1){        //“确定”按钮

                Calendar c = Calendar.getInstance(Locale.CHINA);
                c.setTime(new Date());
                int currentYear = c.get(Calendar.YEAR);

                // Index 0, 1 or 2 selects the current year, the previous year or two years back.
                // Any other index keeps the old date but still reloads.
                if(index == 0)
                    date = Integer.toString(currentYear);
                if(index == 1)
                    date = Integer.toString(currentYear-1);
                if(index == 2){
                    date = Integer.toString(currentYear-2);
                }
                graphType = 1;
                new MThread().start();
            }
        }
    }
    /**
     * Created with the activity on the main thread, so its messages run on the UI thread. This
     * lets background work show dialogs and swap views safely.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            
            switch(msg.what) {
                case MSG_START: {
                    
                    // A new dialog is created for every load and cannot be cancelled, so it stays
                    // until MSG_DONE arrives.
                    enterProgressDialog = new ProgressDialog(PurchasingCostTrendActivity.this);
                    enterProgressDialog.setMessage(PurchasingCostTrendActivity.this.getResources().getString(
                            R.string.progressDlgMsg));
                    enterProgressDialog.setIndeterminate(true);
                    enterProgressDialog.setCancelable(false);
                    enterProgressDialog.show();
                }
                    break;
                case MSG_DONE: {

                    // MSG_DONE assumes that MSG_START has already created enterProgressDialog.
                    // MThread posts MSG_START before it sends the request, which keeps that order.
                    enterProgressDialog.dismiss();
                    
                    View view;
                    if(graphType == 1){
                        // Both builders return a "no data" placeholder view when tempImfor is
                        // empty, so a failed or empty reply still replaces the old content.
                        view = createGraph(tempImfor);
                    }else
                        view = createTable(tempImfor);
                    
                    // Old content is removed before the new view is added, so only one chart or
                    // table is shown at a time.
                    layoutTable.removeAllViews();
                    Log.i("====", "remove all views");
                    if(view != null)
                    {
                        layoutTable.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        
                    }
                    
                }
                    break;
                default:

                    break;
            }
        }
    };
    /**
     * Background worker for one reload: it shows the progress dialog through the handler, then
     * issues the request. The listener's callbacks finish the cycle with MSG_DONE.
     */
    private class MThread extends Thread {
        private static final int MSG_DONE = 0;

        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_START);
            // Reads the fields type and date at the time the thread runs, not when it was created.
            sendRequest(type,date);
        }
    };

    /**
     * Fills times with three "start-end" labels counting back from the current year Y: "(Y-1)-Y",
     * "(Y-2)-(Y-1)" and "(Y-3)-(Y-2)".
     */
    private void initTimeStr(){
        if(times!=null){
            times.clear();
        }
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTime(new Date());
        int currentYear = c.get(Calendar.YEAR);
        times.add(Integer.toString(currentYear-1)+"-"+Integer.toString(currentYear));
        times.add(Integer.toString(currentYear-2)+"-"+Integer.toString(currentYear-1));
        times.add(Integer.toString(currentYear - 3) + "-" + Integer.toString(currentYear - 2));
    }
    /**
     * Sets up the two images in the sliding panel, which choose graph (1) or table (2) mode. Each
     * closes the panel and fetches the data again instead of re-rendering tempImfor.
     */
    private void initPanel(){
        final Panel panel=(Panel)findViewById(R.id.salesanalysis_panel);
        slidingImageView = new ImageView[2];
        slidingImageView[0] = (ImageView)findViewById(R.id.salesanalysis_imageview1); 
        slidingImageView[1] = (ImageView)findViewById(R.id.salesanalysis_imageview2); 

        slidingImageView[0].setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                graphType = 1;
                // Closes the panel; the second argument is passed as true.
                panel.setOpen(false, true);
                new MThread().start();
            }
        });
        slidingImageView[1].setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                graphType = 2;
                panel.setOpen(false, true);
                new MThread().start();
            }
        });
        
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    private void initialViews(){
        providerBtn = (Button)findViewById(R.id.provider);
        inventoryBtn = (Button)findViewById(R.id.inventory);
        WABtnAddView addview = (WABtnAddView)findViewById(R.id.purchasing_btn_add_view);
        ArrayList<String> items = new ArrayList<String>();
        items.add("采购金额");
        items.add("采购成本");
        // Adds two toggle buttons. Position 0 selects the amount series ("FCURMONEY"), and any
        // other position selects cost ("FCURPRICE"). graphType and date are kept, and the data is
        // reloaded.
        addview.addBtn(items,getResources().getColor(R.color.theme_color),
        		new WABtnAddView.OnSelectBtnListener() {
                    
                    @Override
                    public void onMyBtnClick(String text, int position) {
                        if(position == 0){
                            type = "FCURMONEY";
                            new MThread().start();
                        }else{
                            type = "FCURPRICE";
                            new MThread().start();
                        }
                    }
                });
        // One shared listener routes by view id and opens the supplier or inventory drill-down
        // screen. The selected year is passed under the key "date".
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                
                int viewId = v.getId();
                if(viewId == R.id.provider) {
                    Intent intent = new Intent();
                    intent.setClass(PurchasingCostTrendActivity.this, PurchasingReportsProviderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("date", date);
                    intent.putExtras(bundle);
                    PurchasingCostTrendActivity.this.startActivity(intent);
                } else if(viewId == R.id.inventory) {
                    Intent intent = new Intent();
                    intent.setClass(PurchasingCostTrendActivity.this, PurchasingReportsInventoryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("date", date);
                    intent.putExtras(bundle);
                    PurchasingCostTrendActivity.this.startActivity(intent);
                }
            }
        };
        providerBtn.setOnClickListener(onClickListener);
        inventoryBtn.setOnClickListener(onClickListener);

    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * Parses the reply. It keeps only component "WA00014" with action
     * "getPurchaseCostTrendByCOReport", and only flag 0 results. It always ends by posting
     * MSG_DONE, including when the reply body is missing.
     */
    class requestListener implements WABaseActivity.OnVORequestedListener{  

        @Override
        public void onVORequested(VOHttpResponse response) {
            int flag;
            String desc = "";
            WAComponentInstancesVO waciVO = response.getmWAComponentInstancesVO();
            // With no body, tempImfor stays as the empty list that sendRequest created, so the "no
            // data" view is shown.
            if(null == waciVO) {
               handler.sendEmptyMessage(MSG_DONE);
               return;
            }
            Log.i("---解析开始--", "");
            List<WAComponentInstanceVO> waciVos = waciVO.getWaci();
            for(WAComponentInstanceVO componentInstanceVO : waciVos) {
                // Null instances and other components are skipped. These ids must match the ones
                // set in createGetPurchaseCostTrendByCOReport.
                if(componentInstanceVO == null || !"WA00014".equalsIgnoreCase(componentInstanceVO.getComponentid()))
                    continue;
                nc.vo.wa.component.struct.Actions actions = componentInstanceVO.getActions();
                List<nc.vo.wa.component.struct.Action> actionList = actions.getActions();
                for(Action action:actionList) {
                    if(action == null || !"getPurchaseCostTrendByCOReport".equalsIgnoreCase(action.getActiontype()))
                        continue;
                    ResResultVO resresulttags = action.getResresulttags();
                    if(resresulttags==null){
                        continue;
                    }
                    flag = resresulttags.getFlag();
                    //解析数据
                    desc = resresulttags.getDesc();
                    // Only flag 0 fills the shared fields. Any other flag leaves tempImfor empty
                    // for this load, and the empty view is shown.
                    switch(flag) {
                        case 0: {     //表示res返回正常
                            
                            for(ServiceCodeRes servicecode:resresulttags.getServcieCodesRes().getScres()) {

                                for(Object object:servicecode.getResdata().getList()) {

                                    // The currency symbol and headers are replaced for each result
                                    // object, so when there are several objects the last one
                                    // decides the table headers and the prefix.
                                    currencysymbol = ((PurchaseCostTrendVO) object).getCurrencysymbol();

                                    if(headers != null){
                                        headers.clear();
                                    }

                                    headers = ((PurchaseCostTrendVO) object).getHeader();
                                    if(headers == null){
                                        // A missing header list is replaced by an empty list, so
                                        // createTable builds no columns instead of failing on
                                        // null.
                                        headers = new ArrayList<String>();
                                    }
                                    if(object != null && object instanceof PurchaseCostTrendVO) {
                                        List<RecordeVO> recordes = ((PurchaseCostTrendVO) object).getRecordes();
                                        if(recordes != null){
                                            // Rows are cleared before they are copied in, so only
                                            // the records of the last object that has a non-null
                                            // record list remain.
                                            tempImfor.clear();
                                            for (RecordeVO record : recordes) {          //存二维数据到一个新的 之前定义好的 List中
                                                @SuppressWarnings("unchecked")
                                                List<String> strList = record.getRow();
                                                // Each row is cast to ArrayList because tempImfor
                                                // holds ArrayLists. Any other List type from the
                                                // server would throw ClassCastException here.
                                                tempImfor.add((ArrayList<String>) strList);
                                            }
                                        }

                                    }
                                }
                            }
            
                        }
                            break;
                        default:
            
                            break;
                    }
                    if(desc != null && "".equalsIgnoreCase(desc.trim()))
                    {}
                    
                }
                
            }
            
            handler.sendEmptyMessage(MSG_DONE);
        }

        @Override
        public void onVORequestFailed(VOHttpResponse response) {
            handler.sendEmptyMessage(MSG_DONE);
        }  
    };
    
    @Override
    public void onClick(View v) {
        
    }

    private void sendRequest(String type,String date){
        // A fresh list is created for each request, so a reply without usable data leaves the view
        // empty instead of showing the previous year's rows.
        tempImfor = new ArrayList<ArrayList<String>>();
        requestListener requestListener = new requestListener();
        String strReq_url = Servers.getServerAddress(this) +Servers.SERVER_SERVLET_WA;          
        WAComponentInstancesVO reqParamVo = createGetPurchaseCostTrendByCOReport(type,date);
        // The listener created here posts MSG_DONE in both its success and failure callbacks.
        requestVO(strReq_url,reqParamVo, requestListener);  //发送请求
    }
    /**
     * Builds a request with one component ("WA00014") holding one action. The action's parameters
     * are the stored group id and user id, the series type, a fixed range string and the year.
     */
    private WAComponentInstancesVO createGetPurchaseCostTrendByCOReport(String type,String date){
        WAComponentInstancesVO waci = new WAComponentInstancesVO();
        
        ArrayList<WAComponentInstanceVO> waciVos = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO waciVo = new WAComponentInstanceVO();
        
        waciVo.setComponentid("WA00014");
        
        Actions actions = new Actions();
        List<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype("getPurchaseCostTrendByCOReport");
        ReqParamsVO reqParamsVO = new ReqParamsVO();
        ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
        // Group and user ids come from stored preferences and are sent as "groupid" and "usrid".
        String groupId = readPreference("GROUP_ID");
        String userId = readPreference("USER_ID");
        paramlist.add(new ParamTagVO("groupid",groupId));
        paramlist.add(new ParamTagVO("usrid",userId));
        paramlist.add(new ParamTagVO("sumflt",type));

        paramlist.add(new ParamTagVO("rng","采购发票 进口发票"));
        paramlist.add(new ParamTagVO("years",date));
        reqParamsVO.setParamlist(paramlist);
        action.setParamstags(reqParamsVO);
        
        actionList.add(action);
      
            actions.setActions(actionList);
        
        waciVo.setActions(actions);
        
        waciVos.add(waciVo);
        waci.setWaci(waciVos);
    
        return waci;
    }
    /**
     * Renders tempImfor as a SuperlistView with one left-aligned 130dp column per header. An empty
     * row list gives a centred placeholder on a white background in place of the default black.
     */
    public View createTable(List<ArrayList<String>> graphContents) {

        layoutTable.setGravity(Gravity.TOP);
        layoutTable.setBackgroundColor(Color.BLACK);
        List<SuperListColumn> vct = new ArrayList<SuperListColumn>();
        List<List<String>> vctGroup = new ArrayList<List<String>>();


        String year = date;
        String lastYear=Integer.toString(Integer.parseInt((date)) - 1);
        if(graphContents.size()==0){
            View view=View.inflate(this, R.layout.layout_nulldata_mtr, null);
            layoutTable.setGravity(Gravity.CENTER);
            layoutTable.setBackgroundColor(Color.WHITE);
            return view;
        }

        for(int i=0;i<headers.size();i++){
            //创建comlumn
            vct.add(new SuperListColumn(headers.get(i),
                    SuperListColumn.UFBIDataType.TYPE_STRING, SuperListColumn.UFBIAlignment.ALIGN_LEFT, dip2Px(130)));
        }

        for (int i = 0; i < graphContents.size(); i++) {
            //创建group
            List<String> group = new ArrayList<String>();
            for (int q = 0; q < graphContents.get(i).size(); q++) {
                // Column 0 is copied as is. Other non-empty cells get the currency prefix; for
                // example, with symbol "$", "1200" becomes "$1200". Empty cells become the literal
                // text "null".
                if(graphContents.get(i).get(q).length()!=0) {
                    if(q==0) {
                        group.add(graphContents.get(i).get(q));
                    }else {
                        group.add(currencysymbol+graphContents.get(i).get(q));
                    }
                }else {
                    group.add("null");
                }

            }
            vctGroup.add(group);
        }

        SuperlistView superlistView = new SuperlistView(this);
        // Automatic sorting lets the user reorder rows by column. Highlighting is turned off.
        superlistView.setSortType(SuperListColumn.UFBISortType.SORT_AUTO);
        superlistView.enableHighlight(false, 0xFF888888);
        superlistView.setData(vct,vctGroup);
        return superlistView;
    }

    /**
     * Draws column 1 and column 2 of each row as two lines on the left axis, with a fixed x range
     * of 1 to 12. Each row i is placed at x = i + 1, so twelve rows fill the axis.
     */
    public View createGraph(List<ArrayList<String>> graphContents){
        layoutTable.setGravity(Gravity.TOP);
         
        String lastYear=Integer.toString(Integer.parseInt((date)) - 1);
        String year = date;

        // An empty row list returns the placeholder before any cell is parsed. Otherwise, every
        // row needs at least three cells, with numbers in columns 1 and 2.
        if(graphContents.size()==0){
            View view=View.inflate(this, R.layout.layout_nulldata_mtr, null);
            layoutTable.setGravity(Gravity.CENTER);
            layoutTable.setBackgroundColor(Color.WHITE);
            return view;
        }

        LineChart graph = new LineChart(this);
        graph.getDescription().setEnabled(false);

        graph.setTouchEnabled(true);
        graph.setDragDecelerationFrictionCoef(0.9f);
        graph.setDragEnabled(true);
        graph.setScaleEnabled(true);
        graph.setDrawGridBackground(false);
        graph.setHighlightPerDragEnabled(true);
        graph.setPinchZoom(false);
        graph.setBackgroundColor(Color.WHITE);

        // Data must be set before animateX, so the animation has entries to play.
        setData(graph,graphContents);
        graph.animateX(1000);

        Legend l = graph.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(11f);
        l.setTextColor(ColorTemplate.getHoloBlue());
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        XAxis xAxis = graph.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMaximum(12f);
        xAxis.setAxisMinimum(1f);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(ColorTemplate.getHoloBlue());
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setLabelCount(10);

        // Both bounds start at 0, so the y range always includes zero. For example, values between
        // 5 and 80 give min 0 and max 80.
        float max = 0f;
        float min = 0f;
        for (int i = 0; i < graphContents.size(); i++) {
            ArrayList<String> strs = graphContents.get(i);
            if(Float.valueOf(strs.get(1))>max){
                max = Float.valueOf(strs.get(1));
            }
            if(Float.valueOf(strs.get(2))>max){
                max = Float.valueOf(strs.get(2));
            }

            if(Float.valueOf(strs.get(1))<min){
                min = Float.valueOf(strs.get(1));
            }
            if(Float.valueOf(strs.get(2))<min){
                min = Float.valueOf(strs.get(2));
            }
        }
        // When every value is zero or negative, max falls back to 10, so the axis keeps a visible
        // height.
        if(max==0f){
            max = 10f;
        }
        if(min>0f){
            min = 0f;
        }
        YAxis leftAxis = graph.getAxisLeft();
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        // Adds half the span as headroom above the highest point. For example, max 100 and min -20
        // give an axis from -20 to 160; all-zero data gives 0 to 15.
        leftAxis.setAxisMaximum(max+(max-min)/2);
        leftAxis.setAxisMinimum(min);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setLabelCount(10);
        
        // The right axis is collapsed to 0..0 with white text and no grid, so only the left scale
        // is visible on the white background.
        YAxis rightAxis = graph.getAxisRight();
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setAxisMaximum(0f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);

        return graph;
    }

    /**
     * Turns columns 1 and 2 into two entry lists at x = 1, 2, ... and attaches them to the chart.
     */
    private void setData(LineChart chart,List<ArrayList<String>> graphContents){
        ArrayList<Entry> values1 = new ArrayList<>();
        ArrayList<Entry> values2 = new ArrayList<>();

        for (int i = 0; i < graphContents.size(); i++) {
            ArrayList<String> strs = graphContents.get(i);
            values1.add(new Entry(i+1, Float.valueOf(strs.get(1))));
            values2.add(new Entry(i+1, Float.valueOf(strs.get(2))));
        }
        LineDataSet set1;
        LineDataSet set2;

        // createGraph always passes a new chart, so the first branch runs only if the chart
        // already holds data sets. In that case it needs at least two data sets, because index 1
        // is read.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            set1 = chart.getData().getDataSetByIndex(0);
            set2 = chart.getData().getDataSetByIndex(1);
            set1.setValues(values1);
            set2.setValues(values2);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        }else {
            // The legend labels come from headers entries 1 and 2, so the header list must have at
            // least three titles when the graph is built.
            set1 = new LineDataSet(values1, headers.get(1));
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(Color.RED);
            set1.setCircleColor(Color.RED);
            set1.setValueTextColor(Color.RED);
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setFillAlpha(65);
            set1.setFillColor(Color.RED);
            set1.setHighLightColor(Color.rgb(244, 117, 117));
            set1.setDrawCircleHole(false);

            set2 = new LineDataSet(values2, headers.get(2));
            set2.setAxisDependency(YAxis.AxisDependency.LEFT);
            set2.setColor(Color.GREEN);
            set2.setCircleColor(Color.GREEN);
            set2.setValueTextColor(Color.GREEN);
            set2.setLineWidth(2f);
            set2.setCircleRadius(3f);
            set2.setFillAlpha(65);
            set2.setFillColor(Color.GREEN);
            set2.setDrawCircleHole(false);
            set2.setHighLightColor(Color.rgb(244, 117, 117));
            
            // create a data object with the datasets
            LineData data = new LineData(set1, set2);
            data.setValueTextSize(9f);

            // set data
            chart.setData(data);
        }
    }
    /**
     * Converts density-independent pixels to pixels with the display density and truncates the
     * result. For example, 130dp at density 2.0 gives 260 px.
     */
    private int dip2Px(int number) {
        int px = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, number,
                getResources().getDisplayMetrics());
        return px;
    }

    /**
     * Returns "" for null input; otherwise it returns the text with all whitespace removed. For
     * example, " a b\n" becomes "ab".
     */
    private String replaceBlank(String src) {
        String dest = "";  
        if (src != null) { 
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");  
            Matcher m = p.matcher(src);  
            dest = m.replaceAll("");  
        }  
        return dest;  
    }
    

}
