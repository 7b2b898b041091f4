/*
 * Drives one SDK LiveRenderer session and routes its events to a PlayerCallback. The constructor
 * wraps the callback in a priority message handler that the detectors post to, and it adds face
 * and sensor detectors to a group only when auto start is on. It also copies the app settings into
 * the SDK config. attachView starts the detectors and the preview, and suspend stops them. open
 * starts playback and sets prepared. setPlaying pauses the detectors while playing is true and
 * resumes them when it is false. finishRecord stops the stream, and release tears everything down.
 */
package com.elveza.lkvideo.player;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.elveza.emlivesdkandroid.FrameListener;
import com.elveza.emlivesdkandroid.LiveRenderer;
import com.elveza.emlivesdkandroid.SegmentListener;
import com.elveza.emlivesdkandroid.StreamListener;
import com.elveza.emlivesdkandroid.VideoConfig;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;
import com.elveza.lkvideo.detector.Detector;
import com.elveza.lkvideo.detector.DetectorGroup;
import com.elveza.lkvideo.detector.FaceDetectorController;
import com.elveza.lkvideo.detector.SensorDetector;
import com.elveza.lkvideo.api.MessageSender;
import com.elveza.lkvideo.api.PlayerCallback;
import com.elveza.lkvideo.util.LkVideoUtils;
import com.elveza.lkvideo.widget.PriorityMessageHandler;

public class PlayerSession {
    private PlayerCallback callback;
    /**
     * Blur detector for the latest captured frame; finishSnapshot stops and clears it.
     */
    private Detector snapshot;
    private LiveRenderer sdkPlayer;
    private DetectorGroup pipeline;
    private VideoConfig config;
    /**
     * True only after startPlay returned 0 and until finishRecord runs; it gates finishRecord and
     * resume.
     */
    private boolean prepared = false;
    /**
     * The priority handler that turns detector messages into callback calls.
     */
    private MessageSender renderer;
    private String streamUrl;
    private boolean playing;
    private boolean previewing;

    public PlayerSession(PlayerCallback callback) {
        this.callback = callback;
        this.renderer = new PriorityMessageHandler(this.callback);
        if (pipeline == null) {
            pipeline = new DetectorGroup();
            // Without auto start, the group stays empty.
            if (com.elveza.lkvideo.VideoConfig.getInstance().isAutoStart()) {
                pipeline.add(new FaceDetectorController(renderer));
                pipeline.add(new SensorDetector(renderer));
            }
        }
        sdkPlayer = new LiveRenderer(LkVideoUtils.getAppContext());
        config = new VideoConfig();
        // The SDK config class is named VideoConfig too, so the app settings are reached through
        // the fully qualified name.
        config.setRetryCount(com.elveza.lkvideo.VideoConfig.getInstance().getRetryCount());
        config.setSkipFrames(com.elveza.lkvideo.VideoConfig.getInstance().getStableFrames());
        // A delay of 0 leaves the SDK default in place.
        if (com.elveza.lkvideo.VideoConfig.getInstance().getDetectDelay() != 0) {
            config.setDetectDelay(com.elveza.lkvideo.VideoConfig.getInstance().getDetectDelay());
        }
        config.setFaceDetect(true);
        config.setBeautyLevel(1);
        config.setCrop(true, 0, 0);
        config.setFilterEnabled(true);
        config.setMirrorPreview(true);

        // Denoise is turned on only from API 18 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            config.setDenoise(true);
        }
        sdkPlayer.setConfig(config);
        sdkPlayer.setStreamListener(new StreamListener() {
            @Override
            public void onEvent(int event, Bundle info) {
                switch (event) {
                    // Events -1301 and -1302 are reported as a stream error, and 1004 carries the
                    // record progress under EVT_RECORD_PROGRESS; all other events are ignored.
                    case -1302:
                    case -1301:
                        PlayerSession.this.callback.onStreamError();
                        break;
                    case 1004:
                        PlayerSession.this.callback.onRecordProgress(info.getInt("EVT_RECORD_PROGRESS"));
                        break;
                }
            }

            @Override
            public void onInfo(Bundle bundle) {

            }

            @Override
            public void onFrame(Bitmap frame, int loop, int milliseconds) {
                PlayerSession.this.callback.onFrame(frame);
            }

            @Override
            public void onData(byte[] frame, int type, int loop, long milliseconds) {
                PlayerSession.this.callback.onData(frame, type, loop, milliseconds);
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        // Only a real change pauses or resumes the detectors and notifies the callback, so
        // repeating the same value does nothing.
        if (playing != this.playing) {
            this.playing = playing;
            if (this.playing) {
                pipeline.pause();
            } else {
                pipeline.resume();
            }
            if (callback != null) {
                callback.onPlayingChanged(this.playing);
            }
        }
    }

    public void attachView(EMLiveVideoView mLiveVideoView) {
        if (sdkPlayer != null) {
            // Starts the detector group, then the SDK preview on the given view; suspend undoes
            // both.
            pipeline.start2();
            sdkPlayer.startPreview(mLiveVideoView);
            previewing = true;
        }
    }

    public void suspend() {
        if (sdkPlayer != null) {
            sdkPlayer.stopPreview(false);
            pipeline.stop();
            previewing = false;
        }
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void startCapture() {
        if (sdkPlayer != null) {
            setPlaying(true);
            // Every frame delivered after this call goes to the callback and gets a new blur
            // detector, which replaces the earlier reference in snapshot.
            sdkPlayer.setFrameListener(new FrameListener() {
                @Override
                public void onFrame(Bitmap bitmap, int loop, int milliseconds) {
                    if (callback != null) {
                        callback.onSnapshot(bitmap);
                    }
                    if (pipeline != null && renderer != null) {
                        snapshot = pipeline.createBlurDetector(renderer, bitmap);
                        snapshot.start2();
                    }
                }
            });
        }
    }

    public MessageSender getRenderer() {
        return renderer;
    }

    public boolean open(String streamUrl) {
        if (sdkPlayer == null) {
            return false;
        }
        this.streamUrl = streamUrl;
        // A return of 0 counts as success; setPlaying(false) then lets the detectors run.
        this.prepared = sdkPlayer.startPlay(this.streamUrl) == 0;
        setPlaying(false);
        return prepared;
    }

    public void finishRecord(boolean withError) {
        if (sdkPlayer == null || !prepared) {
            return;
        }
        // Cleared first, so a second call returns early. The detectors are paused before the SDK
        // stops, then the callback is told whether the stop came with an error.
        this.prepared = false;
        setPlaying(true);
        sdkPlayer.stop();
        callback.onStopped(streamUrl, withError);
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void release() {
        if (sdkPlayer == null) {
            return;
        }
        // The callback and the stream and segment listeners are cleared before the SDK stops and
        // is destroyed. After that, a null sdkPlayer makes the SDK-guarded methods return early.
        callback = null;
        sdkPlayer.setStreamListener(null);
        sdkPlayer.setSegmentListener(null);
        // Only an active push is stopped before destroy.
        if (sdkPlayer.isPushing()) {
            sdkPlayer.stop();
        }
        if (pipeline != null) {
            pipeline.clear();
        }
        sdkPlayer.destroy();
        sdkPlayer = null;
    }

    public void resume() {
        if (sdkPlayer == null) {
            return;
        }

        // Resumes pushing only when playback was started and not yet finished.
        if (prepared) {
            this.sdkPlayer.resumePusher();
        }

    }

    public void finishSnapshot() {
        // Stops the blur detector of the last captured frame, if there is one.
        if (snapshot != null) {
            snapshot.stop();
            snapshot = null;
        }

    }
}
