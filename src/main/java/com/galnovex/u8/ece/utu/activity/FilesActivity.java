/*
 * Shows files grouped in an expandable list under five tabs and returns a list of chosen paths to
 * the caller. setTabHost builds the tabs and maps each tab change to initData with a type number.
 * initData fetches grouped paths from FileContentProvider and installs a new
 * ImageExpandableListAdapter with a mode number. The title and back controls open
 * ChooseFileActivity with request 109, and a RESULT_OK reply from it is forwarded as this screen's
 * result. The selection is read from the tags of selected_filesize and send_fbtn rather than from
 * fields.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.adapter.ImageExpandableListAdapter;
import com.galnovex.u8.ece.utu.base.utlis.FileContentProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文件管理
 */
public class FilesActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * 文件呈现列表
     */
    private ExpandableListView expandableListView;
    /**
     * 展开列表的文件数据
     */
    private HashMap<String, List<String>> provider_img;
    /**
     * 类型序号
     */
    private int type_id = 2;
    /**
     * 返回图标和标题
     */
    private ImageButton flistlcb_back;
    private TextView flistctv_title;
    /**
     * 发送已选文件图标和个数
     */
    private Button send_fbtn;
    private TextView selected_filesize;
    private TextView flistcchoose_title;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initView must run before initData, because initData uses expandableListView and the tab
        // content views that initView sets up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);
        initView();
        initData(type_id);
    }

    public void initView()
    {
        flistlcb_back = (ImageButton) findViewById(R.id.flistlcb_back);
        flistlcb_back.setOnClickListener(this);
        flistctv_title = (TextView) findViewById(R.id.flistctv_title);
        flistctv_title.setOnClickListener(this);
        flistcchoose_title = (TextView) findViewById(R.id.flistcchoose_title);
        flistcchoose_title.setOnClickListener(this);

        /**
         * 选定文件发送按钮
         */
        send_fbtn = (Button) findViewById(R.id.send_file_btn);
        send_fbtn.setOnClickListener(this);
        selected_filesize = (TextView) findViewById(R.id.selected_file_size);

        // An empty View is added as a header before any adapter is set.
        expandableListView = (ExpandableListView) findViewById(R.id.tab_file_content4);
        // 先增加一个头视图
        View view = new View(this);
        expandableListView.addHeaderView(view);
        setTabHost((TabHost) findViewById(R.id.file_tabs));
    }

    /**
     * 加载数据
     * @param type  类型序号
     */
    private void initData(int type)
    {
        // Each call replaces the adapter, so switching tabs reloads the data from
        // FileContentProvider.
        type_id = type;
        FileContentProvider provider = new FileContentProvider(this);
        View allview = findViewById(android.R.id.tabcontent);
        // The child tagged "1a" is hidden on every load.
        allview.findViewWithTag("1a").setVisibility(View.GONE);
        // Type numbers and adapter modes do not match one to one. Type 1 uses provider group 1
        // with mode 1; type 2 merges groups 2 and 3 with mode 3; type 3 uses group 4 with mode 2;
        // types 4 and 5 show an empty map with mode 4. Any other type changes nothing except
        // hiding the tagged child.
        if (type_id == 1)
        {
            findViewById(R.id.tab_file_content1).setVisibility(View.VISIBLE);
            provider_img = provider.getProviderContent(type_id);
            expandableListView.setAdapter(new ImageExpandableListAdapter(expandableListView,
                    1,
                    this,
                    provider_img.keySet(),
                    provider_img));
        }
        else if (type_id == 4 || type_id == 5)
        {
            findViewById(R.id.tab_file_content1).setVisibility(View.VISIBLE);
            provider_img = new HashMap<String, List<String>>();
            expandableListView.setAdapter(new ImageExpandableListAdapter(expandableListView,
                    4,
                    this,
                    provider_img.keySet(),
                    provider_img));
        }
        else if (type_id == 2 || type_id == 3)
        {
            findViewById(R.id.tab_file_content1).setVisibility(View.VISIBLE);
            if (type_id == 2)
            {
                provider_img = provider.getProviderContent(2);
                // putAll lets group 3 entries replace group 2 entries that share a key.
                provider_img.putAll(provider.getProviderContent(3));
                expandableListView.setAdapter(new ImageExpandableListAdapter(expandableListView,
                        3,
                        this,
                        provider_img.keySet(),
                        provider_img));
            }
            else if (type_id == 3)
            {
                provider_img = provider.getProviderContent(4);
                expandableListView.setAdapter(new ImageExpandableListAdapter(expandableListView,
                        2,
                        this,
                        provider_img.keySet(),
                        provider_img));
            }
        }
    }

    /**
     * 设置标签页的标题、样式和切换事件
     * @param tabHost  标签页
     */
    @SuppressWarnings("deprecation")
    public void setTabHost(TabHost tabHost)
    {
        // Setting the private mCurrentTab field to a value other than -1 stops addTab from
        // auto-selecting the first tab; a failure here is only logged.
        try
        {
            Field current_tab = tabHost.getClass().getDeclaredField("mCurrentTab");
            current_tab.setAccessible(true);
            current_tab.setInt(tabHost, -2);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        tabHost.setup();
        // The tab labels, in order, are apps, documents, images, media and other. Each tab's id is
        // its index as a string, which onTabChanged parses back.
        String[] main_tabs_title = {"应用", "文档", "图片", "影音", "其他"};
        for (int i = 0; i < main_tabs_title.length; i++)
        {
            // All five tabs share tab_file_content1 as their content; only the adapter changes
            // between them.
            tabHost.addTab(tabHost.newTabSpec("" + i)
                    .setIndicator(main_tabs_title[i])
                    .setContent(R.id.tab_file_content1));
        }

        try
        {
            Field current_tab = tabHost.getClass().getDeclaredField("mCurrentTab");
            current_tab.setAccessible(true);
            // Resetting mCurrentTab to 0 makes the following setCurrentTab(3) an actual change of
            // tab.
            current_tab.setInt(tabHost, 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Tab 3 is shown first, which matches the initData(2) call in onCreate, since tab 3 maps
        // to type 2. The change listener is not attached yet, so this selection loads nothing by
        // itself.
        tabHost.setCurrentTab(3);
        TabWidget tw = tabHost.getTabWidget();
        if (tw == null)
            return;
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < tw.getChildCount(); i++)
        {
            View v = tw.getChildAt(i);
            if (v instanceof ImageView)
            {
                // ImageView children are collapsed to zero height.
                v.getLayoutParams().height = 0;
            }
            else
            {
                TextView text = ((TextView) v.findViewById(android.R.id.title));
                // Converts 45 dp to pixels with rounding, e.g. a density of 2.0 gives 90 px. The
                // same value sets both the text height and the indicator height.
                int width = (int) (45 * density + 0.5f);
                text.setHeight(width);// 可以调整标签高度
                text.setGravity(Gravity.CENTER_VERTICAL);
                v.getLayoutParams().height = width;
                v.setBackgroundResource(R.drawable.tab_indicator);
            }
        }
        // 设置顶对应的跳转事件
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
            {
                @Override
                public void onTabChanged(String tabId)
                {
                    // Tab ids run from "0" to "4", and the parsed index picks the type.
                    int title = Integer.parseInt(tabId);
                    // Tab index maps to type as 0→3, 1→4, 2→1, 3→2, 4→5. Types 4 and 5 land
                    // in the empty-map branch of initData.
                    switch (title)
                    {
                        case 0:
                            initData(3);
                            break;
                        case 1:
                            initData(4);
                            break;
                        case 2:
                            initData(1);
                            break;
                        case 3:
                            initData(2);
                            break;
                        case 4:
                            initData(5);
                            break;
                    }
                }
            });
    }

    /**
     * Used by both the back key and the choose title; it ends with RESULT_OK and no extras.
     */
    private void finishActivity()
    {
        Intent data = new Intent();
        setResult(Activity.RESULT_OK, data);
        this.finish();
    }

    public boolean onKeyDown(int iKeyCode, android.view.KeyEvent keyevent)
    {
        switch (iKeyCode)
        {
            case KeyEvent.KEYCODE_BACK :
                finishActivity();
                return true;
            default :
                return super.onKeyDown(iKeyCode, keyevent);
        }
    }

    /**
     * Only a RESULT_OK reply to request 109 is forwarded. Its path list becomes this screen's
     * result, and the screen closes.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 109 && resultCode == Activity.RESULT_OK)
        {
            Intent filedatas = new Intent();
            filedatas.putStringArrayListExtra("filepath_list",
                    data.getStringArrayListExtra("filepath_list"));
            setResult(Activity.RESULT_OK, filedatas);
            this.finish();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.flistcchoose_title)
        {
            finishActivity();
        }
        else if ((view.getId() == R.id.flistctv_title) | (view.getId() == R.id.flistlcb_back))
        {
            // Passes the tags of the size label and the send button as the current total and
            // selection; "" + tag yields the text "null" when the size tag is unset.
            Intent intent = new Intent(this, ChooseFileActivity.class);
            intent.putExtra("filesize_value", "" + selected_filesize.getTag());
            intent.putStringArrayListExtra("filepath_list",
                    (ArrayList<String>) send_fbtn.getTag());
            startActivityForResult(intent, 109);
        }
        else if (view.getId() == R.id.send_file_btn)
        {
            // Returns whatever list the send button's tag holds, which may be null.
            Intent data = new Intent();
            data.putStringArrayListExtra("filepath_list",
                    (ArrayList<String>) send_fbtn.getTag());
            setResult(Activity.RESULT_OK, data);
            this.finish();
        }
    }
}
