// Stand-in for the Baidu location SDK's BDLocationListener: hears the location a LocationClient found.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
