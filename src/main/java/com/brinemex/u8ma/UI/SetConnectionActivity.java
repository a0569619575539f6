/*
 * Connection settings screen with two fixed pages, company server and public server, held in a
 * pager that cannot be swiped. The starting page comes from stored preferences, and tapping the
 * tab text switches to the other page. The device id shown on screen comes from the Wi-Fi MAC
 * helper, and a long press copies it to the clipboard.
 */
package com.brinemex.u8ma.UI;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brinemex.u8ma.R;
import com.brinemex.u8ma.UI.entity.CompanyServerFrame;
import com.brinemex.u8ma.UI.entity.PublicServerFrame;
import com.brinemex.u8ma.component.PortalFrame;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.utils.DeviceInfoManager;
import com.brinemex.u8ma.view.MAViewPager;

import java.util.ArrayList;
import java.util.List;

import wa.android.uiframework.MATabView;

public class SetConnectionActivity extends PortalActivity
        implements View.OnClickListener {

    protected static final String FROM_WELCOME = "FROM_WELCOME";
    private MAViewPager framePager;
    private TextView tvDeviceId;
    ClipboardManager myClipboard;

    //产品帮助
    public static final String HELP_URL = "http://help.vendor.example/MobileConfigHelp/index";
    /**
     * 选中的服务器类
     */
    private static final int TAB_COMPANY = 0;
    /**
     * Page indexes follow the order the frames are added in initView: company first, public
     * second.
     */
    private static final int TAB_PUBLIC = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setconnection);
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        initView();
    }

    public void initView() {
        framePager = (MAViewPager) findViewById(R.id.framePager);
        tvDeviceId = (TextView) findViewById(R.id.mac_address_tv);
        tvDeviceId.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The clip repeats the MAC lookup instead of reading the label, so it holds the
                // bare id without the label prefix.
                ClipData myClip = ClipData.newPlainText("text", DeviceInfoManager.getWifiMac(SetConnectionActivity.this));
                myClipboard.setPrimaryClip(myClip);

                Toast.makeText(SetConnectionActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        List<PortalFrame> frames = new ArrayList<PortalFrame>();
        List<MATabView.MATabItem> tabItems = new ArrayList<MATabView.MATabItem>();
        final List<Fragment> views = new ArrayList<Fragment>();
        frames.add(new CompanyServerFrame());
        frames.add(new PublicServerFrame());

        // Each frame adds its fragment to views at the same index as its tab item.
        for (PortalFrame frame : frames) {
            MATabView.MATabItem tabItem = new MATabView.MATabItem();
            tabItem.setImage(frame.getImage());
            tabItem.setSelectedImage(frame.getActiviteImage());
            tabItem.setForbiddenImage(frame.getforbiddenImage());
            tabItem.setKey(frame.getKey());
            tabItems.add(tabItem);
            views.add(frame.getFrameView());
        }
        framePager.setAdapter(
                new FramePagerAdapter(getSupportFragmentManager(), views));
        // The public page is the default when no stored value selects the company page.
        int position = TAB_PUBLIC;

        // A stored connection type takes priority. If it is empty, a stored company server name
        // selects COMPANY, otherwise PUBLIC. For example, an empty type with a saved server name
        // gives COMPANY, which is page 0.
        String setType = App.readPreference("TEST_CONNECTION_TYPE");
        String companyServerName = App.readPreference("SERVER_NAME");

        if (TextUtils.isEmpty(setType)){
            if (TextUtils.isEmpty(companyServerName)){
                setType = "PUBLIC";
            }else {
                setType = "COMPANY";
            }
        }

        // Only COMPANY moves the pager to page 0. PUBLIC or any other value keeps page 1. setType
        // is never null here, because an empty or null value was replaced above.
        switch (setType){
            case "COMPANY":
                position = TAB_COMPANY;
                break;
        }
        framePager.setCurrentItem(position);
        // Swiping is disabled, so pages change only through setCurrentItem, as in onClick.
        framePager.setNoScroll(true);

        tvDeviceId.setText("设备号:" + DeviceInfoManager.getWifiMac(this));

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_text) {
            int currentItem = framePager.getCurrentItem();
            // Page 0 goes to page 1 and any other index goes to page 0, which toggles between the
            // two pages.
            int newItem = (currentItem == TAB_COMPANY) ? TAB_PUBLIC : TAB_COMPANY;
            framePager.setCurrentItem(newItem);
        }
    }

    /**
     * Serves fragments from the list built in initView. The page count equals that list's size,
     * which is two here.
     */
    private class FramePagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public FramePagerAdapter(FragmentManager fm, List<Fragment> views) {
            super(fm);
            this.fragments = views;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    @Override
    protected void initActionBar() {
        // Keeps the base setup, then sets the title and shows the up button that the base setup
        // hides.
        super.initActionBar();
        actionBar.setTitle("连接设置");
        actionBar.showUpButton(true);
    }
}
