package wa.android.print;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brinemex.u8ma.portal.PortalUI;
import com.lvrenyang.pos.Pos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Collections;

import wa.android.common.printersdk.DrawerService;
import wa.android.order.SalesTestBase;
import wa.android.order.activity.OrderDetailActivity;
import wa.android.order.activity.OrdersListActivity;
import wa.android.order.data.OrdersListData;
import wa.u8.crm.mk.R;

/** An order printed: the printer list connects the bonded printer, the order's print layout goes to the POS printer. */
public class PrintTest extends SalesTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void orderPrintedThroughThePrinterList() throws Exception {
		File out = folder.newFile("pos.out");
		System.setProperty(Pos.OUTPUT_FILE_PROPERTY, out.getPath());
		try {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
			BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
			shadowOf(printer).setName("POS-58");
			shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));

			PortalUI portal = openModule(SALES, "Order");
			// the loader starts the printer service, as the system would create it
			Intent service = shadowOf(portal).getNextStartedService();
			Robolectric.buildService(DrawerService.class, service).create();
			OrdersListActivity list = follow(portal, OrdersListActivity.class);
			waitFor("orders", () -> !OrdersListData.getInstance().getOrderListChild().isEmpty());
			ExpandableListView view = (ExpandableListView) list.findViewById(R.id.orderslist_expandablelistview);
			view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
			final OrderDetailActivity detail = follow(list, OrderDetailActivity.class);
			waitFor("detail", () -> screen(detail).contains("SO20240002"));
			pickMenuItem(detail, 1);
			ListPrintActivity printers = follow(detail, ListPrintActivity.class);
			ListView rows = (ListView) printers.findViewById(R.id.list_print_machine);
			assertTrue(visibleTexts(rows.getAdapter().getView(0, null, rows)).contains("POS-58"));
			rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
			waitFor("connected", () -> DrawerService.workThread.isConnected() && ((PrintListData) rows.getAdapter().getItem(0)).getState() == 1);

			pickMenuItem(detail, 1);
			Charset gbk = Charset.forName("GBK");
			waitFor("printed", () -> {
				try {
					return new String(Files.readAllBytes(out.toPath()), gbk).contains("价税合计 8720.00");
				} catch (Exception e) {
					return false;
				}
			});
			String printed = new String(Files.readAllBytes(out.toPath()), gbk);
			assertTrue(printed, printed.contains("订单编号 SO20240002") && printed.contains("扫描仪 数量 2"));
		} finally {
			System.clearProperty(Pos.OUTPUT_FILE_PROPERTY);
		}
	}
}
