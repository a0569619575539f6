/*
 * Wraps the Baidu location SDK in static helpers that share one LocationClient, one GeoCoder and
 * one LocationEntity across calls. getLotationInfoOnlyLatLon restarts the client and passes each
 * fix to its callback as a LocationEntity. getLocationEntityByGeoCoder first asks for location
 * permissions, then uses only the first fix; when that fix has no address it reverse-geocodes the
 * coordinates before calling back. executeGeoCoder turns a coordinate into an address string on
 * its own GeoCoder. Each starting path stops the previous client before creating a new one, and
 * setLocationClient always configures whatever client is in the static field at that moment.
 */
package com.brinemex.u8ma.bdmap;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class BaiduLocationManager {

    /**
     * Shared by all calls. Each start method stops the client held here and replaces it, so only
     * the most recent caller's listener keeps receiving fixes.
     */
    private static LocationClient mLocClient;
    /**
     * Reset to true on each getLocationEntityByGeoCoder call. It is set to false by the first fix,
     * so later fixes from the same client are ignored.
     */
    private static boolean isFirstLoc = true; // 是否首次定位
    private static GeoCoder mSearch = null; //通过经纬度逆编码获取地址信息
    /**
     * Written only by setLocationClient. It is true when the options were applied without an
     * exception.
     */
    private static boolean mLocationInit = false; //是否执行了locationcliten的属性设置
    /**
     * Entity from the latest first fix. The reverse-geocode listener fills in its address and
     * delivers it.
     */
    private static LocationEntity locationEntity;
    private static SetOnGetAddressNameListener setOnGetAddressNameListener;
    /**
     * The type values act as filters. A listener only acts when the type given matches its own
     * constant. For example, passing 17 to getLotationInfoOnlyLatLon means its callback is never
     * called.
     */
    public final static int GetLocationEntityByGeoCoder = 17;
    public final static int GetLotationInfoOnlyLatLon = 18;

    /**
     * Building an instance starts a coordinate-only location request at once. The callback
     * receives every fix the client reports.
     */
    public BaiduLocationManager(Context context, OnGetLocationInfo onGetLocationInfo) {
        getLotationInfoOnlyLatLon(context, GetLotationInfoOnlyLatLon, onGetLocationInfo);
    }


    public static void getLotationInfoOnlyLatLon(Context context, final int type, final OnGetLocationInfo onGetLocationInfo) {

        // Stops the previous client before it is replaced, so two clients do not report to
        // different listeners at once.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        try {
            mLocClient = new LocationClient(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Configures the client just assigned, since setLocationClient acts on the static field.
        setLocationClient();
        mLocClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                if (type == GetLotationInfoOnlyLatLon) {
                    LocationEntity locationEntity = createLocationEntity(location);
                    if (onGetLocationInfo != null) {
                        onGetLocationInfo.getLocationInfo(locationEntity);
                    }
                }
            }
        });

        if (mLocationInit == false) {
            LocationEntity entity = new LocationEntity();
            entity.setDesc("设置定位参数异常");
        } else {

            // The client is only started when its options were applied. requestLocation then asks
            // for an immediate fix once the client reports it has started.
            mLocClient.start();
            if (mLocClient.isStarted()) {
                mLocClient.requestLocation();
            }
        }
    }

    /**
     * 申请定位权限后开始定位，定位结果没有地址时通过逆编码获取地址
     */
    @SuppressLint("CheckResult")
    public static void getLocationEntityByGeoCoder(final Context context, final int type, final OnGetLocationInfo onGetLocationInfo) {

        // The context must be an Activity, because RxPermissions is built from it through a cast.
        RxPermissions rxPermissions = new RxPermissions((Activity) context);

        rxPermissions.request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        ).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {

                // When permission is refused, nothing is started and the callback is never called.
                if (granted) {
                    //在使用SDK各组件之前初始化context信息，传入ApplicationContext
                    SDKInitializer.initialize(context.getApplicationContext());
                    // Reset before the new client starts, so the first fix of this request is
                    // handled.
                    isFirstLoc = true;
                    if (mLocClient != null) {
                        mLocClient.stop();
                    }
                    mLocClient = new LocationClient(context);
                    setLocationClient();
                    if (mSearch != null) {
                        mSearch.destroy();
                    }
                    // The old GeoCoder is destroyed and a new one made, so the reverse-geocode
                    // listener below belongs to this request.
                    mSearch = GeoCoder.newInstance();
                    mLocClient.registerLocationListener(new BDLocationListener() {

                        @Override
                        public void onReceiveLocation(BDLocation location) {

                            if (type == GetLocationEntityByGeoCoder) {
                                Log.i("++++++返回经纬度+++++", location == null ? "null" : location.getLatitude() + "+" + location.getLongitude() + "+" + location.getAddrStr());
                                if (isFirstLoc) {
                                    isFirstLoc = false;
                                    // A latitude equal to Double.MIN_VALUE is treated as a failed
                                    // fix. A substitute entity with a network hint in addStr is
                                    // delivered, and no reverse geocoding happens.
                                    if (location != null && Double.MIN_VALUE == location.getLatitude()) {
                                        LocationEntity entity = new LocationEntity();
                                        entity.setAddStr("定位失败,请检查您的设备是否能连接外网");
                                        if (onGetLocationInfo != null) {
                                            onGetLocationInfo.getLocationInfo(entity);
                                        }
                                        return;
                                    }
                                    // Stored in the static field so the reverse-geocode listener
                                    // can add the address. For a null location,
                                    // createLocationEntity gives an entity with success false and
                                    // desc "定位失败".
                                    locationEntity = createLocationEntity(location);
                                    if (location == null) {
                                        if (onGetLocationInfo != null) {
                                            onGetLocationInfo.getLocationInfo(locationEntity);
                                        }
                                        return;
                                    }
                                    // Only a fix without an address string is sent to reverse
                                    // geocoding. In that case the callback fires later, from
                                    // onGetReverseGeoCodeResult, instead of here.
                                    if (TextUtils.isEmpty(location.getAddrStr())) {
                                        LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
                                        Log.i("++++++开始逆编码+++++", "开始逆编码");
                                        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
                                    } else {
                                        if (onGetLocationInfo != null) {
                                            onGetLocationInfo.getLocationInfo(locationEntity);
                                        }
                                    }
                                }
                            }
                        }
                    });
                    mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                            // On failure a fixed failure text replaces the address and the entity
                            // is still delivered, so the caller receives an entity on both success
                            // and failure.
                            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                                locationEntity.setAddStr("获取地理信息失败");
                                Log.i("++++++逆编码失败+++++", "逆编码失败");
                                if (onGetLocationInfo != null) {
                                    onGetLocationInfo.getLocationInfo(locationEntity);
                                }
                            } else {
                                Log.i("++++++逆编码成功+++++", "逆编码成功");
                                String address = result.getAddress();
                                if (locationEntity != null) {
                                    locationEntity.setAddStr(address);
                                }
                                // A successful result with a null address produces no callback.
                                if (address != null) {
                                    if (onGetLocationInfo != null) {
                                        onGetLocationInfo.getLocationInfo(locationEntity);
                                    }
                                }
                            }
                        }
                    });
                    // Either asks an already running client for a fix or starts it. The registered
                    // listener then receives the result.
                    if (mLocClient.isStarted()) {
                        mLocClient.requestLocation();
                    } else {
                        mLocClient.start();
                    }
                }
            }
        });
    }

    public static void executeGeoCoder(LatLng latLng, final SetOnGetAddressNameListener addressNameListener) {
        // The listener is also kept in a static field, while the callback below uses the parameter
        // captured for this call.
        setOnGetAddressNameListener = addressNameListener;
        // Calls may overlap (each page of a picture pager asks for its own address), so each
        // GeoCoder is destroyed once it has answered, not by the next call.
        final GeoCoder search = GeoCoder.newInstance();
        search.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The GeoCoder is released as soon as its single answer arrives, before the result
                // is read.
                search.destroy();
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    // Failures give a fixed failure text instead of an address. A successful
                    // result with a null address gives no callback at all.
                    addressNameListener.getAddressName("获取地理信息失败");
                } else {
                    String address = result.getAddress();
                    if (address != null) {
                        addressNameListener.getAddressName(address);
                    }
                }
            }
        });
        search.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));


    }

    /**
     * 为 mLocClient 设置参数
     */
    public static void setLocationClient() {
        try {
            // High-accuracy mode, bd09ll coordinates and address lookup are set on every client.
            // Because an address is requested, the SDK can fill getAddrStr, and the geocoder path
            // tests that before reverse geocoding.
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度

            option.setCoorType("bd09ll");//设置返回经纬度坐标类型为百度经纬度坐标

            option.setIsNeedAddress(true);//设置需要地址信息

            option.setNeedDeviceDirect(false);//设置不需要设备方向结果

            // mLocClient must already be assigned. If this call or anything before it throws,
            // mLocationInit ends up false.
            mLocClient.setLocOption(option);//将配置好的LocationClientOption对象传递给LocationClient对象使用

            mLocationInit = true;
        } catch (Exception e) {
            mLocationInit = false;
            e.printStackTrace();
        }

    }

    /**
     * 将百度获取的地理位置信息转成LocationEntity
     */
    public static LocationEntity createLocationEntity(BDLocation location) {
        // A null location gives an entity with success false and only a description. Any other
        // location is marked successful, even though its loc type may be an error code.
        LocationEntity entity = new LocationEntity();
        if (location == null) {
            entity.setDesc("定位失败");
            entity.setSuccess(false);
        } else {
            entity.setTime(location.getTime());
            entity.setErrorCode(location.getLocType());
            // The entity keeps the latitude under longitude and the other way round, as its callers
            // read it (e.g. the check-in's location "lat,lng").
            entity.setLongitude(location.getLatitude());
            entity.setLatitude(location.getLongitude());
            entity.setRadius(location.getRadius());
            // Only GPS and network fixes copy the address and operator. GPS fixes also copy speed,
            // satellite count and direction. Any other loc type leaves those fields unset.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                entity.setSpeed(location.getSpeed());// 单位：公里每小时
                entity.setSatelliteNumber(location.getSatelliteNumber());
                entity.setDirection(location.getDirection()); // 获取运行方向
                entity.setAddStr(location.getAddrStr());
                entity.setOperators(location.getOperators());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                entity.setAddStr(location.getAddrStr());
                entity.setOperators(location.getOperators());// 运营商信息
            }
            entity.setDesc("定位成功");
            entity.setSuccess(true);
        }
        return entity;

    }

    /**
     * Stops the client but keeps the reference. The next start method stops it again and replaces
     * it.
     */
    public static void stopLocationClient() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }


}
