package wa.android.common.printersdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * The printer's connection, made on its own thread: an RFCOMM (serial port) socket to the bonded
 * device. While it is connected the screens print through com.lvrenyang.pos.Pos, the printer
 * library, which sends its ESC/POS commands to the printer.
 */
public class WorkThread extends HandlerThread {

	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private volatile BluetoothSocket socket;
	private Handler handler;

	public WorkThread() {
		super("printer");
	}

	@Override
	protected void onLooperPrepared() {
		handler = new Handler(getLooper());
	}

	public boolean isConnected() {
		return socket != null;
	}

	/** Connects the printer at the Bluetooth address; the handlers hear the result with the row given. */
	public void connectBt(final String mac, final int position) {
		Runnable connect = new Runnable() {
			@Override
			public void run() {
				disconnect();
				BluetoothSocket s = null;
				try {
					s = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).createRfcommSocketToServiceRecord(SERIAL_PORT);
					s.connect();
					socket = s;
				} catch (IOException | RuntimeException e) {
					Log.w("WorkThread", "printer " + mac + " not connected", e);
					close(s);
				}
				DrawerService.notifyHandlers(DrawerService.MSG_CONNECT_RESULT, socket != null ? 1 : 0, position);
			}
		};
		if (handler != null)
			handler.post(connect);
		else
			new Handler(getLooper()).post(connect);
	}

	public void disconnect() {
		BluetoothSocket s = socket;
		socket = null;
		close(s);
	}

	private static void close(BluetoothSocket s) {
		if (s == null)
			return;
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
