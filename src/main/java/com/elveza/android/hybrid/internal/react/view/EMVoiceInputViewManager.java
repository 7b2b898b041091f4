/*
 * Exposes an AsrController to React Native as "VoiceInputView". JS starts, stops or cancels speech
 * input through commands and receives results through a bubbling onInputResultEvent. Start
 * parameters from the first argument map become a Bundle holding a pid and a VAD endpoint timeout.
 * A VoiceInputCallback registered for each view opens a session on onStart, forwards partial text,
 * and sends at most one closing event per session: a result, an abort or an error. The event's
 * code field is 0 for a final result, 1 for partial text, 2 for an abort and 3 for an error.
 */
package com.elveza.android.hybrid.internal.react.view;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.lib.asr.core.AsrClient;
import com.elveza.android.lib.asr.core.AsrController;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

public class EMVoiceInputViewManager extends SimpleViewManager<AsrController> {

    public static final String NAME = "VoiceInputView";

    private static final String EVENT_NAME_INPUT_RESULT = "onInputResultEvent";
    private static final String PARAM_PID = "pid";
    private static final String PARAM_VAD_ENDPOINT_TIMEOUT = "vadEndpointTimeout";

    private static final int COMMAND_START_INPUT = 0;
    private static final int COMMAND_STOP_INPUT = 1;
    private static final int COMMAND_CANCEL_INPUT = 2;

    @Override
    protected AsrController createViewInstance(ThemedReactContext reactContext) {
        AsrController controller = new AsrController(reactContext);
        controller.registerCallbacks(new VoiceInputCallback(reactContext, controller));
        return controller;
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.<String, Object>builder().put(EVENT_NAME_INPUT_RESULT,
                MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", EVENT_NAME_INPUT_RESULT))).build();
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("startInput", COMMAND_START_INPUT, "stopInput", COMMAND_STOP_INPUT, "cancelInput", COMMAND_CANCEL_INPUT);
    }

    @Override
    public void receiveCommand(AsrController root, int commandId, ReadableArray args) {
        switch (commandId) {
            case COMMAND_START_INPUT:
                // When no usable parameter map is given, start receives null.
                root.start(parseStartParams(args));
                break;
            case COMMAND_STOP_INPUT:
                // stopInput and cancelInput both call stop and differ only in the boolean flag
                // passed.
                root.stop(false);
                break;
            case COMMAND_CANCEL_INPUT:
                root.stop(true);
                break;
        }
    }

    private Bundle parseStartParams(ReadableArray args) {
        // A missing, empty or non-map argument yields null instead of an empty Bundle.
        if (args == null || args.size() <= 0 || args.getType(0) != ReadableType.Map) {
            return null;
        }
        ReadableMap map = args.getMap(0);
        if (map == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        // -1 marks the key as absent, so an explicit -1 from JS is dropped as well.
        int pid = getInt(map, PARAM_PID, -1);
        if (pid != -1) {
            bundle.putInt("pid", pid);
        }
        int vadEndpointTimeout = getInt(map, PARAM_VAD_ENDPOINT_TIMEOUT, -1);
        if (vadEndpointTimeout != -1) {
            // The JS key vadEndpointTimeout is stored under the Bundle key "vad.endpoint.timeout".
            bundle.putInt("vad.endpoint.timeout", vadEndpointTimeout);
        }
        return bundle;
    }

    /**
     * Accepts either a number or a numeric string: "1500" gives 1500, while "abc", or a value of
     * any other type, gives defValue.
     */
    private static int getInt(ReadableMap map, String key, int defValue) {
        if (!map.hasKey(key)) {
            return defValue;
        }
        ReadableType type = map.getType(key);
        if (type == ReadableType.Number) {
            defValue = map.getInt(key);
        } else if (type == ReadableType.String) {
            try {
                defValue = Integer.parseInt(map.getString(key));
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return defValue;
    }

    @Override
    public String getName() {
        return NAME;
    }

    private static class VoiceInputCallback extends AsrClient.Callbacks {

        private final View view;
        private final ReactContext reactContext;
        /**
         * Set by onStart. Partial results, errors and finish callbacks are ignored while it is
         * false, which is what keeps a session to one closing event.
         */
        private boolean listening;
        /**
         * Holds the latest partial text. onFinish sends it as the final result and clears it, so
         * if no partial text arrived, the result's input is null.
         */
        private String pendingText;

        VoiceInputCallback(ReactContext reactContext, View view) {
            this.view = view;
            this.reactContext = reactContext;
        }

        @Override
        public void onStart() {
            listening = true;
        }

        @Override
        public void onPartialResult(String text, Bundle extra) {
            if (listening) {
                pendingText = text;
                emitPartialResult(text);
            }
        }

        @Override
        public void onError(String code, String message, Bundle extra) {
            if (listening) {
                listening = false;
                // An ERR_ABORTED code is reported as an abort (code 2) with no message or code
                // fields.
                if ("ERR_ABORTED".equals(code)) {
                    emitAborted();
                } else {
                    // Falls back to the code so the error field still carries text when the
                    // message is null.
                    if (message == null) message = code;
                    emitError(code, message);
                }
            }
        }

        @Override
        public void onFinish() {
            if (listening) {
                listening = false;
                String text = pendingText;
                pendingText = null;
                emitResult(text);
            }
        }

        private void emitPartialResult(String text) {
            WritableMap map = Arguments.createMap();
            map.putInt("code", 1);
            map.putString("input", text);
            emitEvent(map);
        }

        private void emitError(String code, String error) {
            WritableMap map = Arguments.createMap();
            map.putInt("code", 3);
            map.putString("error", error);
            map.putString("errorCode", code);
            emitEvent(map);
        }

        private void emitAborted() {
            WritableMap map = Arguments.createMap();
            map.putInt("code", 2);
            emitEvent(map);
        }

        private void emitResult(String text) {
            WritableMap map = Arguments.createMap();
            map.putInt("code", 0);
            map.putString("input", text);
            emitEvent(map);
        }

        /**
         * Events are addressed to the view's id, matching the bubbling registration. Nothing is
         * sent if the emitter is unavailable.
         */
        private void emitEvent(WritableMap map) {
            RCTEventEmitter emitter = reactContext.getJSModule(RCTEventEmitter.class);
            if (emitter == null) return;
            emitter.receiveEvent(view.getId(), EVENT_NAME_INPUT_RESULT, map);
        }
    }
}
