/*
 * Stand-in (not the vendor's code) for the speech SDK's com.iflytek.cloud.SpeechRecognizer, written from
 * the app's calls (VoiceInputDialog). Dictation is a cloud service, so nothing is recorded or recognised:
 * createRecognizer tells the InitListener SUCCESS (main looper); startListening runs a session on the
 * main looper: onBeginOfSpeech at once, onVolumeChanged at 100/200/300 ms, onEndOfSpeech at 400 ms and
 * at 500 ms onResult with an empty result ({"ws":[]}, which SpeechJsonParser reads as "") and isLast
 * true. stopListening ends a running session at once (end of speech, then the empty last result);
 * cancel and destroy drop it without further callbacks. A test drives a session by showing the app's
 * voice dialog and running the main looper (e.g. ShadowLooper.idleMainLooper(600, MILLISECONDS)).
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class SpeechRecognizer {
    static final String EMPTY_RESULT = "{\"ws\":[]}";
    private static final int[] VOLUMES = {4, 9, 6};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Object session;
    private RecognizerListener listener;
    private boolean speechEnded;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    /** Starts a session (ending any running one silently); returns ErrorCode.SUCCESS. */
    public int startListening(final RecognizerListener l) {
        cancel();
        final Object s = new Object();
        session = s;
        listener = l;
        speechEnded = false;
        long now = SystemClock.uptimeMillis();
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (session == s && listener != null) listener.onBeginOfSpeech();
            }
        }, s, now);
        for (int i = 0; i < VOLUMES.length; i++) {
            final int volume = VOLUMES[i];
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    if (session == s && listener != null) listener.onVolumeChanged(volume, new byte[0]);
                }
            }, s, now + 100L * (i + 1));
        }
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                endOfSpeech(s);
            }
        }, s, now + 400);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                finish(s);
            }
        }, s, now + 500);
        return ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return session != null && !speechEnded;
    }

    public void stopListening() {
        final Object s = session;
        if (s == null) return;
        handler.removeCallbacksAndMessages(s);
        endOfSpeech(s);
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish(s);
            }
        });
    }

    public void cancel() {
        if (session != null) handler.removeCallbacksAndMessages(session);
        session = null;
        listener = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private void endOfSpeech(Object s) {
        if (session != s || speechEnded) return;
        speechEnded = true;
        if (listener != null) listener.onEndOfSpeech();
    }

    private void finish(Object s) {
        if (session != s) return;
        RecognizerListener l = listener;
        session = null;
        listener = null;
        if (l != null) l.onResult(new RecognizerResult(EMPTY_RESULT), true);
    }
}
