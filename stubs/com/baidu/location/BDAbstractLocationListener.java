/*
 * Stand-in (not the vendor's code) for the location SDK's com.baidu.location.BDAbstractLocationListener:
 * the abstract form of BDLocationListener, accepted by the stand-in LocationClient like the interface.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
