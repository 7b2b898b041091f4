// Stand-in for the maker's speech recognition SDK: recognition runs on the device's speech service (android.speech).
package com.elveza.android.lib.asr.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.elveza.android.lib.asr.sdk.config.AsrConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * One recognition session at a time: start listens, stop(false) ends the speech and waits for the
 * result, stop(true) drops it. Callbacks come on the main thread; start and stop must be called
 * there too.
 */
public class AsrClient {

    /**
     * Session events. A session ends with exactly one of onFinish (after the last partial result,
     * which is the final text) or onError; a cancelled session ends with the code ERR_ABORTED.
     */
    public abstract static class Callbacks {

        public void onStart() {
        }

        public void onPartialResult(String text, Bundle extra) {
        }

        public void onError(String code, String message, Bundle extra) {
        }

        public void onFinish() {
        }
    }

    /** Start param: silence, in ms, after which the speech is taken as ended. */
    public static final String PARAM_VAD_ENDPOINT_TIMEOUT = "vad.endpoint.timeout";

    private final Context context;
    private final List<Callbacks> callbacks = new ArrayList<>();
    private SpeechRecognizer recognizer;
    private boolean running;

    public AsrClient(Context context) {
        this.context = context;
    }

    public void registerCallbacks(Callbacks callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void start(Bundle params) {
        if (running) {
            stop(true);
        }
        if (AsrConfig.current() == null) {
            dispatchError("ERR_NOT_INITIALIZED", "AsrConfig.init was not called");
            return;
        }
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            dispatchError("ERR_UNAVAILABLE", "no speech recognition service on this device");
            return;
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(new Listener());
        }

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        if (params != null && params.containsKey(PARAM_VAD_ENDPOINT_TIMEOUT)) {
            intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS,
                    (long) params.getInt(PARAM_VAD_ENDPOINT_TIMEOUT));
        }
        running = true;
        recognizer.startListening(intent);
    }

    /**
     * @param cancel true drops the session (onError ERR_ABORTED); false ends the speech and
     *               delivers the result.
     */
    public void stop(boolean cancel) {
        if (recognizer == null || !running) {
            return;
        }
        if (cancel) {
            running = false;
            recognizer.cancel();
            dispatchError("ERR_ABORTED", null);
        } else {
            recognizer.stopListening();
        }
    }

    public void release() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        running = false;
    }

    private void dispatchError(String code, String message) {
        for (Callbacks c : new ArrayList<>(callbacks)) {
            c.onError(code, message, null);
        }
    }

    private static String errorCode(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
            case SpeechRecognizer.ERROR_NETWORK:
                return "ERR_NETWORK";
            case SpeechRecognizer.ERROR_AUDIO:
                return "ERR_AUDIO";
            case SpeechRecognizer.ERROR_SERVER:
                return "ERR_SERVER";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "ERR_SPEECH_TIMEOUT";
            case SpeechRecognizer.ERROR_NO_MATCH:
                return "ERR_NO_MATCH";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                return "ERR_BUSY";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "ERR_PERMISSION";
            default:
                return "ERR_CLIENT";
        }
    }

    private static String firstResult(Bundle results) {
        if (results == null) {
            return null;
        }
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return texts == null || texts.isEmpty() ? null : texts.get(0);
    }

    private class Listener implements RecognitionListener {

        @Override
        public void onReadyForSpeech(Bundle params) {
            for (Callbacks c : new ArrayList<>(callbacks)) {
                c.onStart();
            }
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            if (!running) {
                return;
            }
            running = false;
            dispatchError(errorCode(error), null);
        }

        @Override
        public void onResults(Bundle results) {
            if (!running) {
                return;
            }
            running = false;
            String text = firstResult(results);
            for (Callbacks c : new ArrayList<>(callbacks)) {
                if (text != null) {
                    c.onPartialResult(text, results);
                }
                c.onFinish();
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            String text = firstResult(partialResults);
            if (!running || text == null) {
                return;
            }
            for (Callbacks c : new ArrayList<>(callbacks)) {
                c.onPartialResult(text, partialResults);
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
