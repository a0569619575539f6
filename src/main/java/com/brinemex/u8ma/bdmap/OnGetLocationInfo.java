/*
 * Callback through which BaiduLocationManager delivers a LocationEntity, including entities
 * describing failure.
 */
package com.brinemex.u8ma.bdmap;

public interface OnGetLocationInfo {
    void getLocationInfo(LocationEntity locationEntity);
}
