// Stand-in for the Baidu search SDK's GeoCoder. There is no geocoding server: the places it knows
// are the setting `baidu.geocoder.places` (a system property: "address@lat,lng" entries, bd09ll,
// separated by ';') and the device's position with its address (baidu.location.lat, .lng, .addr,
// as LocationClient reads them). geocode finds the first place whose address contains the asked
// address (or the city, when no address is given) or is contained in it; reverseGeoCode gives
// the address of the nearest place within 1 km. Otherwise the result is RESULT_NOT_FOUND.
// Results reach the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
	public static final String PLACES_PROPERTY = "baidu.geocoder.places";
	/** How far from a place a point may be and still get its address, in metres. */
	private static final double REVERSE_RADIUS_METRES = 1000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;
	private boolean mDestroyed;

	private static final class Place {
		final String address;
		final LatLng location;

		Place(String address, LatLng location) {
			this.address = address;
			this.location = location;
		}
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	/** Looks up where an address lies; false when this geocoder is destroyed. */
	public boolean geocode(GeoCodeOption option) {
		if (mDestroyed) {
			return false;
		}
		String query = option.address != null && !option.address.isEmpty() ? option.address : option.city;
		Place found = null;
		if (query != null && !query.isEmpty()) {
			for (Place place : places()) {
				if (place.address.contains(query) || query.contains(place.address)) {
					found = place;
					break;
				}
			}
		}
		final GeoCodeResult result = found == null
				? new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
				: new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, found.location);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mDestroyed && mListener != null) {
					mListener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Looks up the address at a point; false when this geocoder is destroyed. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (mDestroyed) {
			return false;
		}
		LatLng point = option.location;
		Place nearest = null;
		double nearestDistance = REVERSE_RADIUS_METRES;
		if (point != null) {
			for (Place place : places()) {
				double d = distanceMetres(point, place.location);
				if (d <= nearestDistance) {
					nearest = place;
					nearestDistance = d;
				}
			}
		}
		final ReverseGeoCodeResult result = nearest == null
				? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, point)
				: new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, nearest.address, point);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mDestroyed && mListener != null) {
					mListener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Frees the geocoder: results not yet delivered are dropped, and it takes no more requests. */
	public void destroy() {
		mDestroyed = true;
	}

	private static List<Place> places() {
		List<Place> places = new ArrayList<Place>();
		String setting = System.getProperty(PLACES_PROPERTY, "");
		for (String entry : setting.split(";")) {
			int at = entry.lastIndexOf('@');
			if (at <= 0) {
				continue;
			}
			String[] latLng = entry.substring(at + 1).split(",");
			if (latLng.length == 2) {
				places.add(new Place(entry.substring(0, at).trim(),
						new LatLng(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()))));
			}
		}
		String lat = System.getProperty("baidu.location.lat");
		String lng = System.getProperty("baidu.location.lng");
		String addr = System.getProperty("baidu.location.addr");
		if (lat != null && lng != null && addr != null && !addr.isEmpty()) {
			places.add(new Place(addr, new LatLng(Double.parseDouble(lat), Double.parseDouble(lng))));
		}
		return places;
	}

	/** Great-circle distance on a sphere of the Earth's mean radius. */
	private static double distanceMetres(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
