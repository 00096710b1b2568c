/*
 * Stand-in (not the vendor's code) for the speech SDK's com.iflytek.cloud.SpeechError, written from the
 * app's calls (getErrorCode in VoiceInputDialog). The stand-in recognizer never fails, so it makes none.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
