/*
 * Device platform values: unknown, iOS or Android.
 */
package com.torvirel.qihua.data.bo;

/**
 * 设备类型
 */
public enum DeviceType {
    UNKNOWN,
    IOS,
    ANDROID,
}
