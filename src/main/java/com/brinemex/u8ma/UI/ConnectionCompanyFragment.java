/*
 * Lets the user enter a company server host and port, validates them and, on save, writes them to
 * the app preferences, clears the user cache and reopens login. The fields are prefilled from the
 * stored SERVER_NAME and SERVER_PORT, which are also kept in tempSrvName and tempSrvPort so
 * checkIpChange can tell whether a save alters the connection. The isSetting flag, taken from the
 * host intent, decides whether a change needs confirmation and whether an unchanged save just
 * closes the screen. The host must be a SetConnectionActivity that also implements
 * View.OnClickListener.
 */
package com.brinemex.u8ma.UI;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8ma.util.ServiceSettingsUtil;
import com.brinemex.u8ma.R;
import com.brinemex.u8ma.browser.BrowserActivity;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.net.MAHttpClient;

import java.util.ArrayList;

import wa.android.uiframework.MADialog;

public class ConnectionCompanyFragment extends Fragment {


    protected static final String FROM_WELCOME = "FROM_WELCOME";

    private View fragmentView;
    private EditText gatewayIPEt;
    AutoCompleteTextView autoIP;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    public static final String IP = "ip";
    public static final String PORT = "port";
    public static final String IP_PORT = "ipPortSp";
    /**
     * Accepts a host of letters, digits, hyphens and dots, an optional colon and port, and an
     * optional path; String.matches requires the whole input to match.
     */
    private final String ipRegularExpression = "\\b[a-zA-Z0-9\\-.]+(?::(\\d+))?(?:(?:/[a-zA-Z0-9\\-._?,'+\\&%$=~*!():@\\\\]*)+)?";//ip地址正则表达式

    /**
     * Blanks the ip and port entries in the ipPortSp preferences rather than removing them;
     * returns false if anything throws, for example when the fragment has no activity.
     */
    public boolean deleteIpSp() {
        try {
            sharedPreferences = getActivity().getSharedPreferences(IP_PORT, Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            editor.putString(IP, "");
            editor.putString(PORT, "");
            editor.apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_company_server, container, false);
        initialViews();
        return fragmentView;
    }

    private boolean isSetting = false;
    private ImageView ivDeletePort;

    private void initialViews() {
        fragmentView.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHelpActvitivy();
            }
        });
        tabText = (TextView) fragmentView.findViewById(R.id.tab_text);
        // Tab taps go to the host activity, so this cast throws if the host does not implement
        // View.OnClickListener.
        tabText.setOnClickListener((View.OnClickListener) getActivity());
        autoIP = (AutoCompleteTextView) fragmentView.findViewById(R.id.setconnection_ipEditText);
        autoIP.clearFocus();
        etPort = (EditText) fragmentView.findViewById(R.id.setconnection_portEditText);
        gatewayIPEt = (EditText) fragmentView.findViewById(R.id.setconnection_gateway);
        final ImageView imgServer = (ImageView) fragmentView.findViewById(R.id.image_server);
        final ImageView imgPort = (ImageView) fragmentView.findViewById(R.id.image_port);

        // Only the presence of the extra is checked, not its value.
        if (getActivity().getIntent().hasExtra("isSettingActivity")) {
            isSetting = true;
        }
        tempSrvName = App.readPreference("SERVER_NAME");
        tempSrvPort = App.readPreference("SERVER_PORT");

        // Reading the gateway is guarded so that a failure leaves the field empty instead of
        // aborting view setup.
        try {
            String gateway = App.readPreference("gateway");
            gatewayIPEt.setText(gateway);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults apply only when both stored values are empty; if just one is stored, the other
        // field stays empty.
        if (TextUtils.isEmpty(tempSrvName) && TextUtils.isEmpty(tempSrvPort)) {
            tempSrvName = "mobile-server.example";
            tempSrvPort = "1210";
        }
        autoIP.setText(tempSrvName);
        etPort.setText(tempSrvPort);
        settingList = ServiceSettingsUtil.getSettingsList(getActivity());
        String[] adresses = ServiceSettingsUtil.getAutoCompleteList(getActivity(), settingList);
        // A null list becomes an empty array so the adapter always gets an array.
        if (adresses == null) {
            adresses = new String[0];
        }
        AutoCompleteAdapter autocompleteAdapter = new AutoCompleteAdapter(getActivity(), adresses);
        autoIP.setAdapter(autocompleteAdapter);

        autoIP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A position equal to the list size lies past the stored settings and clears the
                // host field; e.g. with two stored settings, positions 0 and 1 fill host and port,
                // and position 2 clears.
                if (position != settingList.size()) {
                    ServiceSettingsUtil.ServiceSetting tempSetting = settingList.get(position);
                    autoIP.setText(tempSetting.ip);
                    etPort.setText(tempSetting.port);
                } else {
                    autoIP.setText("");
                }
            }
        });

        autoIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drop-down opens on tap only when stored settings exist.
                if (settingList != null && settingList.size() > 0) {
                    ((AutoCompleteTextView) v).showDropDown();
                }
            }
        });


        //用来修改文本框状态改变图标状态
        autoIP.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    imgServer.setImageResource(R.drawable.connectionsettings_icon_serverip_focus);


                    imgPort.setImageResource(R.drawable.connectionsettings_icon_port_initial);

                    // ivDeleteIp and ivDeletePort are assigned further down; these listeners read
                    // them only when focus changes, which first happens in setFoucsAuto after both
                    // are set.
                    ivDeleteIp.setVisibility(View.VISIBLE);
                } else {
                    imgServer.setImageResource(R.drawable.connectionsettings_icon_serverip_initial);

                    ivDeleteIp.setVisibility(View.INVISIBLE);
                }
            }
        });


        etPort.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    imgServer.setImageResource(R.drawable.connectionsettings_icon_serverip_initial);
                    imgPort.setImageResource(R.drawable.connectionsettings_icon_port_focus);
                    ivDeletePort.setVisibility(View.VISIBLE);

                } else {
                    imgPort.setImageResource(R.drawable.connectionsettings_icon_port_initial);
                    ivDeletePort.setVisibility(View.INVISIBLE);
                }
            }
        });

        saveBtn = (Button) fragmentView.findViewById(R.id.setconnection_saveButton);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed before they are validated and saved.
                final String srvip = autoIP.getText().toString().trim();
                String srvPort = etPort.getText().toString().trim();
                //输入框内容不能为空；输入ip、port格式有效性验证
                if (TextUtils.isEmpty(srvip)) {
                    MADialog.show("连接设置为空。", (SetConnectionActivity) getActivity());
                    return;
                }
                if (!srvip.matches(ipRegularExpression)) {
                    MADialog.show("输入地址格式有误。", (SetConnectionActivity) getActivity());
                    return;
                }


                // isDigitsOnly is true for an empty string, so an empty port passes this check.
                if (!TextUtils.isDigitsOnly(srvPort)) {
                    MADialog.show("端口设置错误。", (SetConnectionActivity) getActivity());
                    return;
                }

                //判断当前ip、port是否变化
                if (checkIpChange(srvip, srvPort)) {
                    if (isSetting) {

                        // Only the positive button applies the change; the negative button and
                        // dismissing the dialog (onCancel) keep the old connection.
                        MADialog.show("提示", "修改连接将重新登录,是否继续?", new String[]{"确定", "取消"},
                                (SetConnectionActivity) getActivity(),
                                new MADialog.DialogListener() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onButtonClick(MADialog.ButtonFlag buttonFlag) {
                                        if (MADialog.ButtonFlag.POSITIVE.equals(buttonFlag)) {
                                            resetUserConfig(srvip, srvPort);
                                        }
                                    }
                                });
                    } else {
                        resetUserConfig(srvip, srvPort);
                    }
                } else {
                    if (isSetting)
                        getActivity().finish();
                    else
                        resetUserConfig(srvip, srvPort);
                }
            }
        });


        ivDeleteIp = (ImageView) fragmentView.findViewById(R.id.iv_delete_ip);
        ivDeleteIp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoIP.setText("");
            }
        });


        ivDeletePort = (ImageView) fragmentView.findViewById(R.id.iv_delete_port);
        ivDeletePort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPort.setText("");
            }
        });


        // Must come after ivDeleteIp is assigned, because this method and the focus listener it
        // triggers both show that icon.
        setFoucsAuto(imgServer, imgPort);


    }

    private void startHelpActvitivy() {
        BrowserActivity.start(getActivity(), "帮助", "", "http://config-help.example/MobileConfigHelp/index");
    }


    private ArrayList<ServiceSettingsUtil.ServiceSetting> settingList;
    private String tempSrvName;
    private String tempSrvPort;
    EditText etPort;
    private TextView tabText;
    private Button saveBtn;
    private ImageView ivDeleteIp;

    /**
     * Focuses the host field and sets the icons and clear button to the host-focused state
     * directly, without relying on the focus listener.
     */
    public void setFoucsAuto(ImageView imageServer, ImageView imagePort) {
        autoIP.requestFocus();
        imageServer.setImageResource(R.drawable.connectionsettings_icon_serverip_focus);
        imagePort.setImageResource(R.drawable.connectionsettings_icon_port_initial);
        ivDeleteIp.setVisibility(View.VISIBLE);
    }

    public void resetUserConfig(String srvip, String srvPort) {
        //使用保存用户设置该清空的数据全部清空，准备调用登录界面
        MAHttpClient.release();
        App.writePreference("SERVER_NAME", srvip);
        App.writePreference("SERVER_PORT", srvPort);
        // Records that the saved connection is a company one, not a public one.
        App.writePreference("TEST_CONNECTION_TYPE", "COMPANY");
        //清空用户登录缓存
        ((SetConnectionActivity) getActivity()).removeUserCache();
        //跳转登录界面
        ((App) getActivity().getApplication()).loadAppointAcivity(getActivity(),
                App.LoadAppointActivityListener.ActivityType.LOGIN);
        //销毁本次activity。刷新登录页生命周期
        getActivity().finish();
    }

    /**
     * 判断IP,port是否有修改,如果之前不是企业连接，则直接视为已修改
     *
     * @return true :当前连接ip已更改; false : 与原ip一致
     */
    public boolean checkIpChange(String srvip, String srvPort) {
        Server server = App.context().getServer();
        // Any current connection type other than company counts as a change.
        if (!server.getConnectionType().equals(Server.ConnectionType.TEST_CONNECTION_COMPANY))
            return true;
        // Compares case-insensitively with the values read when the view was built, which may be
        // the defaults; e.g. stored Host.A and 1210 against entered host.a and 1210 gives false,
        // meaning unchanged.
        return !srvip.equalsIgnoreCase(tempSrvName) || !srvPort.equalsIgnoreCase(tempSrvPort);
    }
}
