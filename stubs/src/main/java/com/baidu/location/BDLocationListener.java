// Stand-in for the Baidu location SDK's BDLocationListener: gets each fix of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
