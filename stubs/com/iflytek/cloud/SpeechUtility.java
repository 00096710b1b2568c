/*
 * Stand-in (not the vendor's code) for the speech SDK's com.iflytek.cloud.SpeechUtility, written from
 * the app's one call (AppApplication.onCreate). The stand-in speaks to no cloud service; it keeps the
 * parameters given and nothing else.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
