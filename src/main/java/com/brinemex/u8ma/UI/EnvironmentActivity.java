/*
 * Provides a settings screen where the user changes three stored preferences through dialogs: a
 * free-text gateway address, a report server chosen from a fixed list, and a KPI option of release
 * or debug. Each dialog first reads the current value from App preferences to preselect or prefill
 * its input. While the dialog is open, the pending choice is held in a field, and it is written
 * back only when the positive button is pressed. The screen also shows the version code from
 * MAVersionManager when it is created.
 */
package com.brinemex.u8ma.UI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinemex.u8ma.R;
import com.brinemex.u8ma.browser.module.ReportWebModule;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.utils.MAVersionManager;

public class EnvironmentActivity extends PortalActivity implements View.OnClickListener {
    public static final String KPI_SELECTED_OPTION = "KPIRelease";
    /**
     * Index of the chosen server in servicenames and urls. It is static, so its value is shared by
     * all instances of this screen. If the stored URL matches no entry, the value left from the
     * last dialog stays in place, which starts as 0, the first entry.
     */
    private static int SELECTED_OPTION = 0;
    private Button btn_yilian, kpi;
    /**
     * This array runs parallel to urls: the label at index i describes the URL at index i, so
     * adding or reordering a server means changing both arrays in the same order.
     */
    final String[] servicenames = {"易联正式服务器:prod.server.example",
            "易联测试服务器:test-a.server.example", "易联测试服务器:test-b.server.example",
            "易联测试服务器:test-c.server.example", "易联开发服务器:dev.server.example"};
    final String[] urls = {
            "http://prod.server.example/app/qy.php/home/MAReportMg",
            "http://test-a.server.example/app/qy.php/home/MAReportMg",
            "http://test-b.server.example/app/qy.php/home/MAReportMg",
            "http://test-c.server.example/app/qy.php/home/MAReportMg",
            "http://dev.server.example/app/qy.php/home/MAReportMg"};
    /**
     * Position in this array is what gets stored: "0" for release and "1" for debug.
     */
    final String[] kpiOptions = {"release", "debug"};
    /**
     * Holds the pending KPI choice as a decimal string between opening the dialog and confirming
     * it.
     */
    private String KPIValue = "0";
    private TextView mVersionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_environment);
        btn_yilian = (Button) findViewById(R.id.btn_yilian);
        kpi = (Button) findViewById(R.id.btn_kpi);
        mVersionCode = (TextView) findViewById(R.id.tv_versioncode);

        findViewById(R.id.gateway).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGarewayEditDialog();
            }
        });

        // Concatenating with an empty string turns the version code into text before it is shown.
        mVersionCode.setText(MAVersionManager.getVersionCode(this) + "");
        btn_yilian.setOnClickListener(this);
        kpi.setOnClickListener(this);
    }

    private void showGarewayEditDialog() {
        final EditText editText = new EditText(this);
        try {
            // If reading the preference fails, the error is logged and the field opens empty.
            editText.setText(App.readPreference("gateway"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入网关地址").setView(editText);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is saved exactly as typed, even when it is empty. Dismissing the dialog
                // without confirming keeps the old value.
                App.writePreference("gateway", editText.getText().toString());
            }
        }).show();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("配置环境");
        actionBar.showUpButton(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yilian:
                showYiLianDialog();
                break;
            case R.id.btn_kpi:
                showKPIDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Lets the user pick between the KPI options and stores the chosen index as a string.
     */
    private void showKPIDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择环境");
        // Defaults to "0", so when nothing has been saved yet, release is preselected.
        KPIValue = App.readPreference(KPI_SELECTED_OPTION, "0");
        builder.setSingleChoiceItems(kpiOptions, Integer.parseInt(KPIValue),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For example, tapping "debug" gives which = 1, which is kept as "1" until
                        // the dialog is confirmed.
                        KPIValue = Integer.toString(which);

                    }
                });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                App.writePreference(KPI_SELECTED_OPTION, KPIValue);

            }
        });
        builder.show();

    }

    /**
     * Lets the user pick a report server; the URL, not its label, is what gets saved.
     */
    private void showYiLianDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择易联服务器");
        // Falls back to ReportWebModule.yyurl when no server URL has been saved yet.
        String selectedUrl = App.readPreference(
                ReportWebModule.SELECTED_URL_KEY, ReportWebModule.yyurl);
        // Finds the saved URL by exact string equality, so that its row is preselected.
        for (int i = 0; i < urls.length; i++) {
            if (urls[i].equals(selectedUrl)) {
                SELECTED_OPTION = i;
                break;
            }
        }
        builder.setSingleChoiceItems(servicenames, SELECTED_OPTION,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tap updates the shared index right away, even if the dialog is later
                        // dismissed without confirming.
                        SELECTED_OPTION = which;
                    }
                });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                App.writePreference(ReportWebModule.SELECTED_URL_KEY,
                        urls[SELECTED_OPTION]);
            }
        });
        builder.show();
    }

}
