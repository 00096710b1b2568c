/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.map.OverlayOptions, written from
 * the app's calls: the description of an overlay, turned into one by BaiduMap.addOverlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create(BaiduMap map);
}
