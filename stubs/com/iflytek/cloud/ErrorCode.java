/*
 * Stand-in (not the vendor's code) for the speech SDK's com.iflytek.cloud.ErrorCode, written from the
 * app's use (NewEventFragment compares the init code with SUCCESS; TravelFeedFragment with 0).
 */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
