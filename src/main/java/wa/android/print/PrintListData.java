package wa.android.print;

/** A bonded Bluetooth printer in the printer list: its name, address and link state (1 linked, 0 not). */
public class PrintListData {
	private String txtName;
	private String mac;
	private int state;

	public String getTxtName() {
		return txtName;
	}

	public void setTxtName(String txtName) {
		this.txtName = txtName;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
