/*
 * Exposes EMReactVideoView to React Native as "VideoView". The controller and renderMode props
 * configure the view, and receiveCommand dispatches JS commands to open a data source described by
 * a map, seek, resume, pause, close, or request a status report. Playback callbacks from
 * ReactVideoStateListener and the requestInfo command both go through sendInfo. sendInfo emits a
 * bubbling onInfoEvent carrying a state string and times in seconds. Views are closed when React
 * drops them.
 */
package com.elveza.android.hybrid.internal.react.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elveza.android.hybrid.internal.player.FullscreenVideoActivity;
import com.elveza.android.lib.player.EMMediaDataSource;
import com.elveza.android.lib.player.EMMediaToken;
import com.elveza.android.lib.player.PlaybackCallbacks;
import com.elveza.android.lib.player.emtheme.DefaultVideoController;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

public class EMReactVideoViewManager extends SimpleViewManager<EMReactVideoView> {

    public static final String NAME = "VideoView";
    private static final String EVENT_NAME_INFO = "onInfoEvent";

    /**
     * JS resolves these ids by name through getCommandsMap; the value 2 is not assigned to any
     * command.
     */
    private static final int COMMAND_OPEN = 0;
    private static final int COMMAND_SEEK = 1;
    private static final int COMMAND_RESUME = 3;
    private static final int COMMAND_PAUSE = 4;
    private static final int COMMAND_CLOSE = 5;
    private static final int COMMAND_REQUEST_INFO = 6;

    @Override
    protected EMReactVideoView createViewInstance(ThemedReactContext reactContext) {
        final EMReactVideoView view = new EMReactVideoView(reactContext);
        view.setImageDisplayType(2);
        view.setController(generateDefaultVideoController(view));
        // Each listener holds its own view, so every callback reports the state of the view that
        // fired it.
        view.addCallbacks(new ReactVideoStateListener(view));
        return view;
    }

    private static class ReactVideoStateListener extends PlaybackCallbacks.MediaStateCallback {
        private final EMReactVideoView view;

        ReactVideoStateListener(EMReactVideoView view) {
            this.view = view;
        }

        @Override
        public void onPrepared() {
            sendInfo(view);
        }

        @Override
        public void onError(int extra) {
            sendInfo(view);
        }

        @Override
        public void onMediaStateChanged() {
            sendInfo(view);
        }
    }

    @Override
    public void onDropViewInstance(EMReactVideoView view) {
        // Closes the player when React drops the view, which is the same call the close command
        // makes.
        view.close();
    }

    @ReactProp(name = "controller")
    public void setController(EMReactVideoView view, String controller) {
        // "none", in any case, removes the controller. Any other value, including null, installs a
        // default controller only if one is not already present, so repeated prop updates keep the
        // existing instance.
        if ("none".equalsIgnoreCase(controller))
            view.setController(null);
        else if (!(view.getController() instanceof DefaultVideoController))
            view.setController(generateDefaultVideoController(view));
    }

    private static DefaultVideoController generateDefaultVideoController(final EMReactVideoView view) {
        // The fullscreen button's click handler suspends playback in this view and hands it to
        // FullscreenVideoActivity through enterFullscreen.
        return new DefaultVideoController(view.getContext()).showExtraProgress().enableLock().enableVolumeGesture().enableLock().setFullscreenButton(
                false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterFullscreen(view);
                    }
                });
    }

    private static void enterFullscreen(EMReactVideoView view) {
        // Reads the title that open stored in the data source extras, and passes it with the
        // suspend token to the activity.
        String title = view.getDataSource().extras.getString("title");
        EMMediaToken token = view.suspend();
        Context context = view.getContext();
        Intent intent = new Intent(context, FullscreenVideoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("token", token);
        // The view's context is a React context, not an Activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @ReactProp(name = "renderMode")
    public void setRenderMode(EMReactVideoView view, String renderMode) {
        view.setVideoRenderMode(generateRenderMode(renderMode));
    }

    /**
     * Maps the prop strings to the view's numeric render modes; null or an unrecognised string
     * yields 0.
     */
    private static int generateRenderMode(String renderMode) {
        if (renderMode != null) {
            switch (renderMode) {
                case "fill_edge":
                    return 2;
                case "fill_screen":
                    return 1;
                case "blur":
                    return 4;
            }
        }
        return 0;
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Registers onInfoEvent as a bubbling event, so a JS handler prop with the same name
        // receives what sendInfo emits.
        return MapBuilder.<String, Object>builder().put(EVENT_NAME_INFO,
                MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", EVENT_NAME_INFO))).build();
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("open", COMMAND_OPEN, "seek", COMMAND_SEEK, "resume", COMMAND_RESUME, "pause", COMMAND_PAUSE, "close", COMMAND_CLOSE,
                "requestInfo", COMMAND_REQUEST_INFO);
    }

    @Override
    public void receiveCommand(EMReactVideoView view, int commandId, ReadableArray args) {
        // Unknown command ids fall through the switch and are ignored.
        switch (commandId) {
            case COMMAND_OPEN:
                open(view, args);
                break;
            case COMMAND_SEEK:
                seek(view, args);
                break;
            case COMMAND_RESUME:
                view.resume();
                break;
            case COMMAND_PAUSE:
                view.pause();
                break;
            case COMMAND_CLOSE:
                view.close();
                break;
            case COMMAND_REQUEST_INFO:
                sendInfo(view);
                break;
        }
    }

    private void open(EMReactVideoView view, ReadableArray args) {
        // Expects args[0] to be a map and does nothing otherwise. A missing or non-string uri is
        // passed on as null.
        if (args == null || args.size() == 0 || args.getType(0) != ReadableType.Map) return;
        ReadableMap map = args.getMap(0);
        String uri = map.hasKey("uri") && map.getType("uri") == ReadableType.String ? map.getString("uri") : null;
        int type = EMMediaDataSource.parseMediaType(
                map.hasKey("type") && map.getType("type") == ReadableType.String ? map.getString("type") : null);
        // parseMediaType returns -1 for a type it does not recognise, and nothing is opened in
        // that case.
        if (type == -1) return;
        EMMediaDataSource dataSource = new EMMediaDataSource(uri, type);
        // The size is stored under a key named after DefaultVideoController so that controller can
        // read it from the extras.
        if (map.hasKey("size") && map.getType("size") == ReadableType.Number)
            dataSource.extras.putDouble("com.elveza.android.lib.player.emtheme.DefaultVideoController.videoSize", map.getDouble("size"));
        if (map.hasKey("title") && map.getType("title") == ReadableType.String) dataSource.extras.putString("title", map.getString("title"));
        view.open(dataSource);
    }

    private void seek(EMReactVideoView view, ReadableArray args) {
        if (args == null || args.size() == 0 || args.getType(0) != ReadableType.Map) return;
        ReadableMap map = args.getMap(0);
        // The offset is in seconds and is converted to milliseconds with truncation; for example,
        // 12.5 becomes 12500.
        if (map.hasKey("offset") && map.getType("offset") == ReadableType.Number) view.seek((int) (map.getDouble("offset") * 1000));
    }

    private static void sendInfo(EMReactVideoView view) {
        String state = generateState(view);
        // No event is sent when the view is not opened or none of the state checks match.
        if (state == null) return;
        Context context = view.getContext();
        // The event emitter comes from the React context; a view with any other context sends
        // nothing.
        if (!(context instanceof ReactContext)) return;
        RCTEventEmitter eventEmitter = ((ReactContext) context).getJSModule(RCTEventEmitter.class);
        if (eventEmitter == null) return;
        WritableMap map = Arguments.createMap();
        map.putString("state", state);
        // Divides by 1000, the reverse of seek's conversion, so JS sees seconds; for example,
        // 90500 becomes 90.5.
        map.putDouble("currProgress", view.getCurrentProgress() / 1000D);
        map.putDouble("currDuration", view.getCurrentDuration() / 1000D);
        map.putDouble("currTimestamp", view.getCurrentTimestamp() / 1000D);
        eventEmitter.receiveEvent(view.getId(), EVENT_NAME_INFO, map);
    }

    private static String generateState(EMReactVideoView view) {
        // The checks run in order and the first match wins, so a view that reports both playing
        // and buffering is sent as "playing".
        if (!view.isOpened()) return null;
        if (view.isPreparing()) return "preparing";
        if (view.isPlaying()) return "playing";
        if (view.isPaused()) return "paused";
        if (view.isBuffering() || view.isSeeking()) return "buffering";
        if (view.isCompleted()) return "completed";
        if (view.hasError()) return "error";
        return null;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
