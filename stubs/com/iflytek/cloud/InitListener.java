/*
 * Stand-in (not the vendor's code) for the speech SDK's com.iflytek.cloud.InitListener, written from
 * the app's implementations: told the outcome of SpeechRecognizer.createRecognizer (0 = success).
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
