/*
 * Stand-in (not the vendor's code) for the map SDK's com.baidu.mapapi.map.LogoPosition, written from the
 * app's one call (TextureMapView.setLogoPosition in TravelFeedFragment). The stand-in draws no logo.
 */
package com.baidu.mapapi.map;

public enum LogoPosition {
    logoPostionleftTop
}
