/*
 * Lists the phone's bonded Bluetooth devices as printer rows and connects to one when it is
 * tapped. A tap starts a connection on DrawerService.workThread and shows a blocking progress
 * dialog. The result comes back as a message to MHandler, registered with DrawerService in
 * onCreate, which shows a toast, marks the row through changeStateToList and closes the dialog.
 * onPause saves the connected row's index under LINK_STATE, and onResume rebuilds the list and
 * marks that index again while the work thread still reports a connection. The add button only
 * opens the system Bluetooth settings.
 */
package wa.android.print;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.printersdk.DrawerService;
import wa.u8.crm.mk.R;

public class ListPrintActivity extends BaseActivity {

    /**
     * Preference key for the connected row's index, stored as a decimal string, or -1 when no row
     * is connected.
     */
    public static String LINK_STATE = "LINKED_INDEX";

    private ListView listPrint;
    private Button addPrint;
    private List<PrintListData> data;
    private PrintListViewAdapter adapter;
    private ProgressDialog progressDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blueprint_main_crm);

        listPrint = (ListView) findViewById(R.id.list_print_machine);
        addPrint = (Button) findViewById(R.id.print_add_button);
        data = new ArrayList<>();

        data = getBoundedPrinters();

        progressDlg = new ProgressDialog(this);

        adapter = new PrintListViewAdapter(this);
        listPrint.setAdapter(adapter);
        adapter.setListViewData(data);
        adapter.notifyDataSetChanged();

        // Registering the handler lets connection results from the work thread reach this screen;
        // onDestroy removes it again.
        mHandler = new MHandler(this);
        DrawerService.addHandler(mHandler);

        addPrint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
            }
        });


        listPrint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String mac = data.get(position).getMac();
                // A connection starts only when the work thread exists, is not connected and the
                // row shows state 0; a null work thread or an existing connection both lead to the
                // toast below.
                if (DrawerService.workThread != null && !DrawerService.workThread.isConnected()) {
                    if (data.get(position).getState() == 0) {
                        progressDlg.setMessage("\u6b63\u5728\u8fde\u63a5 " + mac);
                        progressDlg.setIndeterminate(true);
                        progressDlg.setCancelable(false);
                        progressDlg.show();
                        // The row position goes with the request; MHandler later reads msg.arg2 as
                        // the row to update.
                        DrawerService.workThread.connectBt(mac, position);
                    }
                } else {
                    toastMsg("\u5df2\u8fde\u63a5\u6253\u5370\u8bbe\u5907\uff0c\u8bf7\u8fd4\u56de\u8be6\u60c5\u9875\u6253\u5370");
                }
            }
        });
    }

    /**
     * Marks row p connected only when state is 1 and sets every other row to 0, so at most one row
     * shows connected; e.g. four rows, p = 2 and state 1 give 0, 0, 1, 0.
     */
    public void changeStateToList(int p, int state) {
        for (int i = 0; i < data.size(); i++) {
            if (i != p) {
                PrintListData pd = data.get(i);
                pd.setState(0);
                data.set(i, pd);
            }
        }
        PrintListData pd = data.get(p);
        if (state == 1) {
            pd.setState(1);
        } else {
            pd.setState(0);
        }
        data.set(p, pd);
        listPrint.setAdapter(adapter);
        adapter.setListViewData(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        // Rebuilt on every resume so that devices paired in the settings screen appear; the saved
        // index is applied again only while a connection is still up.
        data = getBoundedPrinters();
        if (DrawerService.workThread != null && DrawerService.workThread.isConnected()) {
            String aa = readPreference(LINK_STATE);
            int i = -1;
            // A non-numeric saved value throws NumberFormatException and leaves every row
            // unmarked; an index beyond the new list, such as 3 with two devices, is ignored.
            try {
                i = Integer.valueOf(aa);
                if (i >= 0 && i < data.size()) {
                    PrintListData pd = data.get(i);
                    pd.setState(1);
                    data.set(i, pd);
                }
            } catch (NumberFormatException e) {
            }
        }

        listPrint.setAdapter(adapter);
        adapter.setListViewData(data);
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // If several rows are marked, the last one wins; if none is marked, -1 is saved.
        int linked = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getState() == 1)
                linked = i;
        }
        writePreference(LINK_STATE, linked + "");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DrawerService.delHandler(mHandler);
        mHandler = null;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getResources().getString(R.string.app_name));
        actionBar.showUpButton(true);
    }


    /**
     * Without a Bluetooth adapter the user gets a toast and the list is empty; otherwise each
     * bonded device becomes a row with its name and address.
     */
    private List<PrintListData> getBoundedPrinters() {
        List<PrintListData> aa = new ArrayList<PrintListData>();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            toastMsg("\u8bf7\u786e\u8ba4\u6253\u5f00\u624b\u673a\u84dd\u7259");
            return aa;
        }
        Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
        if (devices.size() > 0) {
            for (Iterator<BluetoothDevice> it = devices.iterator(); it.hasNext(); ) {
                BluetoothDevice device = it.next();
                PrintListData pd = new PrintListData();
                pd.setTxtName(device.getName());
                pd.setMac(device.getAddress());
                aa.add(pd);
            }
        }
        return aa;
    }

    /**
     * Static field set in onCreate and cleared in onDestroy; MHandler holds the activity only
     * through a WeakReference, so the handler alone does not keep a finished screen alive.
     */
    private static Handler mHandler;

    static class MHandler extends Handler {
        WeakReference<ListPrintActivity> mActivity;

        MHandler(ListPrintActivity activity) {
            mActivity = new WeakReference<ListPrintActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ListPrintActivity theActivity = mActivity.get();

            switch (msg.what) {
                // Bluetooth connection results
                case 100005:
                case 100111:
                    // Both message codes are handled alike: an arg1 of 1 means success and any
                    // other value means failure, and arg2 is the row passed to changeStateToList.
                    int state = msg.arg1;
                    if (state == 1) {
                        Toast.makeText(theActivity, "\u8fde\u63a5\u6210\u529f", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(theActivity, "\u8fde\u63a5\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    }
                    Log.v("Print Result", "Result: " + state);
                    theActivity.changeStateToList(msg.arg2, state);
                    theActivity.progressDlg.cancel();
                    break;
            }
        }
    }
}
