/*
 * Lets the user enter a public service code, offers stored codes for completion and, on save,
 * writes the code as both company code and server name with port 443, clears the user cache, calls
 * logoutUU and reopens login. The field first shows SERVERCODE_125, then the stored
 * SERVER_COMPANY_CODE if one exists. That stored code, kept in tempCompanyCode, is what
 * checkCompanyCodeChange compares against. The isSetting flag from the host intent decides whether
 * a change needs confirmation and whether an unchanged save simply closes the screen.
 */
package com.brinemex.u8ma.UI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import com.galnovex.u8ma.util.ServiceSettingsUtil;
import com.brinemex.u8ma.R;
import com.brinemex.u8ma.browser.BrowserActivity;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.net.MAHttpClient;
import com.brinemex.u8ma.portal.PortalApp;

import wa.android.uiframework.MADialog;

public class ConnectionPublicFragment extends Fragment {
    public static final String SERVERCODE_125 = "0111140327"; //软件125demo

    private AutoCompleteTextView autoCompleteTextView;
    private ImageView deleteView;
    private ImageView serviceView;
    private boolean isSetting = false;

    private View fragmentView;
    private String tempCompanyCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_public_server, container, false);
        // Only the presence of the extra is checked, not its value.
        if (getActivity().getIntent().hasExtra("isSettingActivity"))
        {
            isSetting = true;
        }
        initialViews();
        return fragmentView;
    }


    private void initialViews() {
        fragmentView.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHelpActvitiy();
            }
        });

        // Tab taps go to the host activity, which must implement View.OnClickListener or this cast
        // throws.
        fragmentView.findViewById(R.id.tab_text).setOnClickListener((View.OnClickListener) getActivity());
        autoCompleteTextView = (AutoCompleteTextView) fragmentView.findViewById(R.id.setconnection_public_server_EditText);
        deleteView = (ImageView) fragmentView.findViewById(R.id.iv_delete);
        serviceView = (ImageView) fragmentView.findViewById(R.id.image_server);
        Button saveBtn = (Button) fragmentView.findViewById(R.id.setconnection_public_server_saveButton);
        String tempCode = SERVERCODE_125;//默认为当前demo版本的服务器地址

        // This default stays only until a stored code replaces it at the end of this method.
        autoCompleteTextView.setText(tempCode);
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String companycode = autoCompleteTextView.getText().toString().trim();
                //输入框内容不能为空
                if (TextUtils.isEmpty(companycode)) {
                    MADialog.show("企业服务识别码为空。", (SetConnectionActivity) getActivity());
                    return;
                }
                // A changed code from settings asks for confirmation first. An unchanged code from
                // settings only closes the screen, while from login it still applies the code and
                // reopens login.
                if (checkCompanyCodeChange(companycode)) {
                    if (isSetting)//如果是从登陆界面，则不弹出对话框
                    {
                    // Only the positive button applies the code; the negative button and dismissal
                    // keep the current connection.
                    MADialog.show("提示", "修改连接将重新登录,是否继续?", new String[]{
                                    "确定", "取消"},
                            (SetConnectionActivity) getActivity(),

                            new MADialog.DialogListener() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onButtonClick(MADialog.ButtonFlag buttonFlag) {
                                    if (MADialog.ButtonFlag.POSITIVE.equals(buttonFlag)) {
                                        resetUserConfig(companycode);
                                    }
                                }
                            });
                    }
                    else
                    {
                        resetUserConfig(companycode);
                    }
                }else
                {
                    if (isSetting)
                        getActivity().finish();
                    else
                        resetUserConfig(companycode);
                }


            }
        });

        final String[] adresses = ServiceSettingsUtil.getServiceCodeList(getActivity());
        AutoCompleteAdapter autocompleteAdapter = new AutoCompleteAdapter(getActivity(), adresses);
        autoCompleteTextView.setAdapter(autocompleteAdapter);

        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A position equal to the array length lies past the stored codes and clears the
                // field; e.g. with three codes, position 3 clears.
                if (position != adresses.length) {
                    autoCompleteTextView.setText(adresses[position]);
                } else {
                    autoCompleteTextView.setText("");
                }
            }
        });

        autoCompleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list opens on tap only when more than one stored code exists.
                if (adresses != null && adresses.length > 1) {
                    ((AutoCompleteTextView) v).showDropDown();
                }
            }
        });
        //用来修改文本框状态改变图标状态
        autoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    serviceView.setImageResource(R.drawable.connectionsettings_icon_servericode_focus);
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    serviceView.setImageResource(R.drawable.connectionsettings_icon_servericode_initial);
                    deleteView.setVisibility(View.INVISIBLE);
                }
            }
        });


        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoCompleteTextView.setText("");
            }
        });

        // Read last so that a stored code overrides the default text, and kept for the change
        // check on save.
        tempCompanyCode = App.readPreference("SERVER_COMPANY_CODE");
        if (!TextUtils.isEmpty(tempCompanyCode))
            autoCompleteTextView.setText(tempCompanyCode);

    }

    private void startHelpActvitiy() {
        BrowserActivity.start(getActivity(), "帮助", "", "http://config-help.example/MobileConfigHelp/index");
    }

    public void resetUserConfig(String companycode) {
        //使用保存用户设置该清空的数据全部清空，准备调用登录界面
        MAHttpClient.release();
        // The same code also becomes the server name, and the port is fixed at 443.
        App.writePreference("SERVER_COMPANY_CODE", companycode);
        App.writePreference("SERVER_NAME", companycode);
        App.writePreference("SERVER_PORT", "443");
        App.writePreference("TEST_CONNECTION_TYPE", "PUBLIC");
        //清空用户登录缓存
        ((SetConnectionActivity) getActivity()).removeUserCache();
        // PortalApp.logoutUU runs here as well, before login is loaded.
        PortalApp.logoutUU();
        //跳转登录界面
        ((App) getActivity().getApplication()).loadAppointAcivity(getActivity(),
                App.LoadAppointActivityListener.ActivityType.LOGIN);
        //销毁本次activity。刷新登录页生命周期
        getActivity().finish();
    }

    /**
     * 判断ServiceCode是否被修改
     */
    public boolean checkCompanyCodeChange(String companycode) {
        Server server = App.context().getServer();
        // Any current connection type other than public counts as changed; otherwise the check is
        // case-insensitive, so entering abc against a stored ABC counts as unchanged.
        if (!server.getConnectionType().equals(Server.ConnectionType.TEST_CONNECTION_PUBLIC))
            return true;
        return !companycode.equalsIgnoreCase(tempCompanyCode);
    }

}
