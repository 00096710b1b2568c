/*
 * Stand-in (not the vendor's code) for the speech SDK's com.iflytek.cloud.RecognizerResult, written from
 * the app's calls: the JSON text of a result, which the app's SpeechJsonParser reads ("ws" entries, each
 * with "cw" candidates holding a word "w").
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
