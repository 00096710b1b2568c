/*
 * Stand-in (not the vendor's code) for the location SDK's com.baidu.location.BDLocationListener, written
 * from the app's implementation in MapObservables.observeLocation.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
