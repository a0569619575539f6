/*
 * Parses location strings of the form "(lat, lng)name,address", optionally preceded by a map name,
 * into UTULocationParams, and returns null on any malformed input.
 */
package com.galnovex.u8.ece.utu.base.utlis.baidulocation;

import com.galnovex.u8.ece.utu.common.Log;

public class UTULocationManager {

	// 格式：(纬度, 经度)地名,地址

	public static UTULocationParams getLocationParams(String data) {
		UTULocationParams params = null;
		try {
			if (data == null || data.length() == 0)
				return params;

			// For "(39.9, 116.4)name,addr", the latitude text is "39.9" and the longitude text "
			// 116.4" parses despite its leading space. The name ends at the first comma after ')',
			// and the address keeps the rest, commas included.
			params = new UTULocationParams();
			// (纬度, 经度)地名,地址
			params.Latitude = Float.valueOf(data.substring(1, data.indexOf(",")));
			data = data.substring(data.indexOf(",") + 1);
			// 经度)地名,地址
			params.Longtitude = Float.valueOf(data.substring(0, data.indexOf(")")));
			data = data.substring(data.indexOf(")") + 1);
			// 地名,地址
			params.PoiName = data.substring(0, data.indexOf(","));
			params.Address = data.substring(data.indexOf(",") + 1);

		} catch (Exception e) {
			params = null;
			Log.e("getLocationParams", e.getMessage());
		}
		return params;
	}

	public static UTULocationParams getLocationParamsAndMapName(String data) {
		UTULocationParams params = null;
		try {
			if (data == null || data.length() == 0)
				return params;

			// The map name runs from index 12 to the first '#'. An unparsable remainder leaves
			// params null, the exception is caught and null is returned.
			String mapname = data.substring(12, data.indexOf("#"));
			params = getLocationParams(data.substring(data.indexOf("#") + 1));
			params.MapName = mapname;
		} catch (Exception e) {
			params = null;
			Log.e("getLocationMapName", e.getMessage());
		}
		return params;
	}
}
