/*
 * Callback receiving the reverse-geocoded address or a failure text from executeGeoCoder.
 */
package com.brinemex.u8ma.bdmap;

public interface SetOnGetAddressNameListener {

    void getAddressName(String addressName);

}
