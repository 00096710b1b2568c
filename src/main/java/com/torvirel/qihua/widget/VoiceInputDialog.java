/*
 * Dialog that drives a speech recognizer and shows its progress: listening with a volume meter,
 * searching with a spinning loader, or idle with a press control to retry. Listening begins every
 * time the dialog starts and again on each press, and onStop stops it. Recognizer callbacks move
 * the state between LISTEN, SEARCH and INIT, each followed by updateView, while results and errors
 * are passed on to the VoiceResultListener given to setListener. release is separate from
 * dismissal and frees the recognizer.
 */
package com.torvirel.qihua.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.torvirel.qihua.R;
import com.torvirel.qihua.databinding.DialogRecognizerBinding;
import com.torvirel.qihua.utils.ToastUtils;

public class VoiceInputDialog extends android.support.v7.app.AppCompatDialog {
    private DialogRecognizerBinding binding;

    private VoiceState state;

    private RotateAnimation loadingAnimation;

    private SpeechRecognizer recognizer;

    private RecognizerListener recognizerListener;

    private VoiceResultListener listener;

    public VoiceInputDialog(Context context, InitListener listener) {
        super(context);
        // The recognizer gets the application context, so it does not hold on to the dialog's
        // context; the given InitListener receives the engine's set-up outcome.
        recognizer = SpeechRecognizer.createRecognizer(context.getApplicationContext(), listener);
        recognizerListener = new RecognizerListener() {
            @Override
            public void onVolumeChanged(int i, byte[] bytes) {
                // The volume is doubled and then integer-divided by 5, e.g. 15 becomes 30 and then
                // level 6, with remainders dropped.
                i *= 2;
                int level = i / 5;
                binding.voiceInput.setVolume(level);
                binding.voiceInput.invalidate();
            }

            @Override
            public void onBeginOfSpeech() {
                state = VoiceState.LISTEN;
                updateView();
            }

            @Override
            public void onEndOfSpeech() {
                state = VoiceState.SEARCH;
                updateView();
            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                // The result listener is not null-checked here or in onError, so setListener must
                // be called before recognition can report anything.
                VoiceInputDialog.this.listener.onResult(recognizerResult, b);
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }

            @Override
            public void onError(SpeechError speechError) {
                VoiceInputDialog.this.listener.onError(speechError);
                state = VoiceState.INIT;
                updateView();
                // Only for error code 10118 is a toast shown in addition to the listener callback
                // and the reset to INIT.
                if (speechError.getErrorCode() == 10118) {
                    ToastUtils.showToast(R.string.voice_not);
                }
            }
        };

    }

    /**
     * Does nothing until onCreate has inflated the binding; each state shows exactly one of the
     * input, loading and press views, and only SEARCH runs the rotation.
     */
    private void updateView() {
        if (binding != null) {
            if (state == VoiceState.LISTEN) {
                binding.voiceLoading.clearAnimation();
                binding.voiceInput.setVisibility(View.VISIBLE);
                binding.voiceLoading.setVisibility(View.GONE);
                binding.voicePress.setVisibility(View.GONE);
                binding.voiceText.setText(R.string.voice_in);
            } else if (state == VoiceState.SEARCH) {
                binding.voiceLoading.startAnimation(loadingAnimation);
                binding.voiceInput.setVisibility(View.GONE);
                binding.voiceLoading.setVisibility(View.VISIBLE);
                binding.voicePress.setVisibility(View.GONE);
                binding.voiceText.setText(R.string.voice_search);
            } else {
                binding.voiceLoading.clearAnimation();
                binding.voiceInput.setVisibility(View.GONE);
                binding.voiceLoading.setVisibility(View.GONE);
                binding.voicePress.setVisibility(View.VISIBLE);
                binding.voiceText.setText(R.string.voice_p);
            }
        }
    }

    public void setListener(VoiceResultListener listener) {
        this.listener = listener;
    }

    /**
     * Cancels any session and destroys the recognizer; onStop only stops listening, so the owner
     * calls this when the dialog is no longer needed.
     */
    public void release() {
        recognizer.cancel();
        recognizer.destroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        binding = DialogRecognizerBinding.inflate(LayoutInflater.from(getContext()));
        setContentView(binding.getRoot());
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Spins a full turn around its own center every 700 ms, repeating endlessly at constant
        // speed.
        loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setDuration(700);
        binding.voicePress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts recognition from the idle state and switches the view straight to
                // listening.
                recognizer.startListening(recognizerListener);
                state = VoiceState.LISTEN;
                updateView();
            }
        });
        // Begins in LISTEN because onStart, which runs after onCreate, starts listening right
        // away.
        state = VoiceState.LISTEN;
        updateView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so showing the dialog again opens a new recognition session.
        recognizer.startListening(recognizerListener);
    }

    @Override
    protected void onStop() {
        // stopListening is called only when the recognizer reports it is listening.
        if (recognizer.isListening()) {
            recognizer.stopListening();
        }
        super.onStop();
    }

    enum VoiceState {
        INIT, LISTEN, SEARCH
    }

    public interface VoiceResultListener {
        void onResult(RecognizerResult results, boolean isLast);

        void onError(SpeechError error);
    }
}
