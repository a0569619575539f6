/*
 * Plain holder for a cell id, network and country codes, and area code.
 */
package wa.android.common.location;

/**
 * 基站信息
 */
public class CellIDInfo {
	public int cellId;
	public String mobileNetworkCode;
	public String mobileCountryCode;
	public int locationAreaCode;

}
