/*
 * Drives a live stream: a camera, a still bitmap or the screen feeds imageContext, and an
 * EMLiveVideoWriter2 built from the current VideoConfig encodes the frames and pushes them to an
 * RTMP address. setConfig must run before startPreview, startPush or resumePusher, because they
 * read config without a null check; startPush then also needs a running preview or
 * config.hdrEnabled. Writer and capture callbacks arrive through the two listener interfaces and
 * become numbered messages on pusherHandler, which reports them to the StreamListener or
 * SegmentListener on the main looper. Teardown, reconnect and timer work is handed to messageQueue
 * through runOnMessageQueue, and those tasks take the same monitor that the public methods lock.
 */
package com.elveza.emlivesdkandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elveza.emlivesdkandroid.media.EMLivePCMPlayer;
import com.elveza.emlivesdkandroid.media.EMLiveVideoWriter2;
import com.elveza.emlivesdkandroid.media.IEMVideoWriterListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.velvavia.image.MLImageCamera;
import com.velvavia.image.MLImageContext;
import com.velvavia.image.MLImageScreenCapture;

import java.util.Timer;
import java.util.TimerTask;

import project.android.imageprocessing.b.b_2;
import project.android.imageprocessing.b.b_2.b_3;

/**
 * 主要功能类，实现的功能有：直播推流、推流控制、画面采集、画面渲染、编码推流。
 */
public class LivePusher implements EMLivePCMPlayer.PublishPCMPlayerListener, IEMVideoWriterListener {

    /**
     * Passed to the writer on every startWriter; this class never changes it from 0.
     */
    private int videoSourceType = 0;

    private Context context;
    private EMLiveVideoWriter2 writer;
    private StreamListener pushListener;
    private SegmentListener bgmListener;

    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * 0 selects the camera path and 1 the screen capture path in resumePusher, stopCamera,
     * stopScreenCapture and the encoder choice in startWriter.
     */
    private int sourceMode = 0;

    /**
     * True only after a preview source has started; startWriter requires it unless
     * config.hdrEnabled is set.
     */
    private boolean previewing = false;
    /**
     * Set by startWriter and cleared only by stopWriter; while it is true, another startWriter
     * returns -1.
     */
    private boolean pushing = false;
    private boolean captureEnabled;
    /**
     * Recomputed by setConfig and checked by startWriter: config.beautyLevel 0 needs
     * rtmpSupported, and 1 needs videoRecordSupported.
     */
    private boolean videoRecordSupported;
    private boolean rtmpSupported;

    private VideoConfig config;
    private EMLiveVideoView2 previewView;
    private MLImageContext imageContext;
    private MLImageCamera camera;
    private MLImageScreenCapture screenCapture;

    /**
     * Every listener event goes through this handler, so the callbacks run on its looper and not
     * on the encoder or queue threads.
     */
    private PusherHandler pusherHandler;

    private b_2 messageQueue;

    /**
     * Counts reconnect attempts since the last startPush or successful connect, and is compared
     * with config.smoothLevel in onRtmpConnectFailed.
     */
    private int retryCount = 0;
    /**
     * Kept so that onRtmpConnectFailed can restart the writer with the same address.
     */
    private String rtmpUrl;
    /**
     * Applied after every startWrite; it stays 1.0 in this class.
     */
    private float pushRate = 1.0f;
    private int errorCode = -1;
    private boolean paused = false;
    /**
     * Non-null only from a successful connect until stopWriter or destroy; reportPushStatistics
     * reschedules itself only while it is set.
     */
    private Timer netStatusTimer;

    /**
     * 构造函数
     *
     * @param context context
     */
    public LivePusher(Context context) {
        //加载jni库，只需要加载一次
        if (!SdkSwitches.debugEnabled) {
            // SdkSwitches.debugEnabled serves as a process-wide flag here: the first LivePusher
            // loads both native libraries and sets it, and later instances skip loading.
            System.loadLibrary("emlivenative");
            System.loadLibrary("medialib");
            SdkSwitches.debugEnabled = true;
        }

        this.context = context;

        imageContext = new MLImageContext();

        previewing = false;
        pushing = false;
        videoRecordSupported = true;
        rtmpSupported = true;
        captureEnabled = true;

        // With a null context the handler falls back to the process main looper, so the callbacks
        // still run on the main thread.
        if (context != null) {
            pusherHandler = new PusherHandler(context.getMainLooper());
        } else {
            pusherHandler = new PusherHandler(Looper.getMainLooper());
        }
        // destroy later calls b() on this queue and nulls it, after which runOnMessageQueue drops
        // tasks.
        messageQueue = new b_2("emlive pusher queue");
        messageQueue.a();
    }

    /**
     * 配置直播推流的视频参数
     */

    public void setConfig(VideoConfig config) {
        synchronized (this) {
            this.config = config;
            videoRecordSupported = true;
            rtmpSupported = true;

            //分辨率自动适配为16的倍数
            if (!this.config.customSize) {
                switch (this.config.resolution) {
                    case 0:
                        this.videoWidth = 360;
                        this.videoHeight = 640;
                        break;
                    case 1:
                        this.videoWidth = 540;
                        this.videoHeight = 960;
                        break;
                    case 2:
                        this.videoWidth = 720;
                        this.videoHeight = 1280;
                        break;
                    case 3:
                        this.videoWidth = 640;
                        this.videoHeight = 360;
                        break;
                    case 4:
                        this.videoWidth = 960;
                        this.videoHeight = 540;
                        break;
                    case 5:
                        this.videoWidth = 1280;
                        this.videoHeight = 720;
                        break;
                    case 6:
                        this.videoWidth = 1920;
                        this.videoHeight = 1080;
                        break;
                    case 7:
                        this.videoWidth = 1080;
                        this.videoHeight = 1920;
                        break;
                    // Any resolution outside 0 to 7 throws after this.config has already been
                    // replaced, so width and height keep the values from the previous call.
                    default:
                        throw new RuntimeException("unsupported video resolution.");
                }
                // The pixel cap is checked before rounding: 720*1280 = 921600 passes, while
                // 1920*1080 = 2073600 (cases 6 and 7) turns off both record and RTMP. Each call
                // resets these flags first, so a later smaller config is allowed again.
                if (this.videoHeight * this.videoWidth > 720 * 1280) {
                    videoRecordSupported = false;
                    rtmpSupported = false;
                }
                // Preset sizes are rounded up to a multiple of 16: case 1 turns 540 into
                // (555>>4)<<4 = 544 and keeps 960, and case 6 turns 1080 into 1088.
                this.videoWidth = ((this.videoWidth + 15) >> 4) << 4;
                this.videoHeight = ((this.videoHeight + 15) >> 4) << 4;
            } else {
                // Custom sizes are used exactly as given, with no rounding and no pixel cap, so
                // both support flags stay true.
                this.videoWidth = this.config.customWidth;
                this.videoHeight = this.config.customHeight;
            }
            // The config object itself is rewritten to 16000 Hz mono, and startWriter also passes
            // flashOn to setEnableANS.
            if (this.config.flashOn) {
                this.config.audioSampleRate = 16000;
                this.config.audioChannels = 1;
            }
        }
    }

    public void setBgmListener(SegmentListener bgmListener) {
        this.bgmListener = bgmListener;
    }

    /**
     * 配置推流回调函数
     *
     * @param listener 推流回调函数
     */
    public void setPushListener(StreamListener listener) {
        this.pushListener = listener;
    }

    /**
     * 开启writer及编码
     *
     * @param rtmpUrl 推流地址
     * @return 0 表示开启writer成功，-1表示开启writer失败
     */
    private int startWriter(String rtmpUrl) {
        // Outside these conditions the method returns -1 without creating or changing the writer.
        if ((previewing || config.hdrEnabled) && !pushing) {
            if (config.beautyLevel == 0 && !rtmpSupported) {
                Log.e("TAG", "current config don't support rtmp push.");
                return -1;
            } else if (config.beautyLevel == 1 && !videoRecordSupported) {
                Log.e("TAG", "current config don't support video record.");
                return -1;
            }
            pushing = true;
            int encodeDevice = 0;

            // stopWriter always nulls the writer, so each push after a stop gets a new writer
            // sized from the current videoWidth and videoHeight.
            if (writer == null) {
                if (config.hardwareEncode) {

                    // With hardware encoding, API levels below ICS use device 0, levels below 18
                    // or a screen source use 2, and newer camera sources use 1.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        encodeDevice = 0;
                        // PusherHandler reports 1103 to the listener as event -1303, and the
                        // writer is still built with device 0.
                        pusherHandler.sendEmptyMessage(1103);
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || sourceMode == 1) {
                        encodeDevice = 2;
                    } else {
                        encodeDevice = 1;
                    }
                } else {
                    encodeDevice = 0;
                }
                // config.hdrEnabled overrides every choice above with -1.
                if (config.hdrEnabled) {
                    encodeDevice = -1;
                }

                writer = new EMLiveVideoWriter2(context, imageContext, videoWidth, videoHeight, config.beautyLevel, encodeDevice, 10);
                writer.setVideoWriterListener(this);
            }

            // These settings are applied on every start, after the writer exists and before
            // startWrite.
            writer.setOutputVideoMirror(config.debugOverlay);
            writer.setHomeOritation(config.filterIndex);
            writer.setWriteBitrate(config.videoBitrate * 1000);
            writer.setEnableANS(config.flashOn);   //音频降噪
            writer.setWriteAudioParam(config.audioChannels, config.audioSampleRate, 16, config.audioBitrate * 1000);
            writer.setVideoEncodeGOP(config.gopSize);
            writer.setVideoFPS(config.frameRate);
            // smoothLevel and whitenLevel also drive onRtmpConnectFailed: the first caps the
            // number of retries, and the second is the wait in seconds between them.
            writer.setRtmpReconnectParam(config.smoothLevel, config.whitenLevel);
            writer.setVideoSourceType(videoSourceType);

            writer.startWrite(rtmpUrl);

            // The push rate is set only after startWrite has been called.
            writer.setPushRate(pushRate);
        } else {
            return -1;
        }
        return 0;
    }

    /**
     * 开启推流
     * 采集器采集视频后，经渲染、编码、推送至服务器
     *
     * @param rtmpUrl 推流地址
     * @return 0 表示开启推流成功，-1表示开启推流失败
     */
    public int startPush(String rtmpUrl) {
        synchronized (this) {
            // Each explicit push restores the full reconnect budget, and onRtmpConnectFailed
            // counts up from here.
            retryCount = 0; // 推流重试次数重置

            this.rtmpUrl = rtmpUrl;
            return startWriter(rtmpUrl);
        }
    }


    /**
     * 停止推流
     */
    public void stop() {
        synchronized (this) {
            stopWriter();
        }
    }

    //仅仅供内部调用，内部调用处都是获得同步锁的，所以这里不用加同步锁
    private void stopWriter() {

        // The timer is cancelled and nulled under the same lock that reportPushStatistics takes,
        // so the report chain ends here.
        if (netStatusTimer != null) {
            netStatusTimer.cancel();
            netStatusTimer = null;
        }

        // stopWrite runs only while pushing, but the writer is dropped in every case, so the next
        // startWriter rebuilds it.
        if (pushing && writer != null) {
            pushing = false;
            writer.stopWrite();
        }

        writer = null;
    }

    /**
     * 恢复直播
     */
    public void resumePusher() {
        synchronized (this) {

            Log.e("EMLivePusher2", "resumePusher");

            // Capture restarts only for config.beautyLevel 0 with an existing writer; otherwise
            // only an existing writer is resumed.
            if (config.beautyLevel == 0 && writer != null) {
                if (config.autoExposure) {
                    writer.muteAudio(false);
                }

                if (imageContext != null && !config.hdrEnabled) {
                    if (sourceMode == 0) {
                        // The camera restarts with both boolean flags fixed to true, not with
                        // config.faceDetect and config.autoFocus as in startPreview; the result is
                        // posted as 1003 or -1301.
                        notifyCameraResult(imageContext._startCameraPreview(true, true, config.frameRate, videoWidth, videoHeight));
                        camera = (MLImageCamera) imageContext.getNativeCameraObject();
                    } else if (sourceMode == 1) {
                        // The screen capture object is built once and kept; its listener posts
                        // 1005 on success and -1308 on failure, and -1308 queues stopWriter and
                        // stopScreenCapture.
                        if (screenCapture == null) {
                            screenCapture = new MLImageScreenCapture(context, imageContext, new MLImageScreenCapture.MLImageScreenCaptureListener() {
                                @Override
                                public void onStartCaptureScreenResult(boolean ret) {
                                    if (!ret) {
                                        pusherHandler.sendEmptyMessage(-1308);
                                    } else {
                                        pusherHandler.sendEmptyMessage(1005);
                                    }
                                }
                            });
                        }
                        
                        screenCapture.setPauseCapture(false);
                    }
                }
            }

            if (writer != null) {
                writer.resumeWrite();
            }
        }
    }

    /**
     * 异步截图
     *
     * @param listener 截图回调
     * @return 始终返回false
     */
    public boolean capturePictureAsync(final FrameListener listener) {
        synchronized (this) {
            // If any precondition fails, nothing is queued and the listener is never called.
            if (captureEnabled && previewing && imageContext != null && listener != null && messageQueue != null) {
                runOnMessageQueue(new b_3() {
                    @Override
                    public void a() {
                        if (imageContext != null) {
                            // The task checks imageContext again because destroy sets it to null.
                            final Bitmap bitmap = imageContext.captureViewPicture();
                            if (pusherHandler != null) {
                                final Runnable captureRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (bitmap != null) {
                                            listener.onFrame(bitmap, bitmap.getWidth(), bitmap.getHeight());
                                        } else {
                                            listener.onFrame(null, 0, 0);
                                        }
                                    }
                                };
                                // The Runnable travels as msg.obj with what 5001, and case 5001
                                // runs it on the main looper, so the listener gets the bitmap
                                // there, or null with 0x0 when capture returned nothing.
                                Message msg = new Message();
                                msg.obj = captureRunnable;
                                msg.what = 5001;
                                pusherHandler.sendMessage(msg);
                            } else {
                                if (bitmap != null) {
                                    listener.onFrame(bitmap, bitmap.getWidth(), bitmap.getHeight());
                                } else {
                                    listener.onFrame(null, 0, 0);
                                }
                            }
                        }
                    }
                });
            }
            return false;
        }
    }

    /**
     * 获取直播推流状态
     *
     * @return 返回true为开始推流，false为没开始推流
     */
    public boolean isPushing() {
        return pushing;
    }

    public void startPreview(EMLiveVideoView2 previewView) {
        // This check runs outside the lock and dereferences config, so setConfig must come first;
        // with hdrEnabled no preview starts.
        if (config.hdrEnabled) {
            Log.e("EMLivePusher2", "live only audio, camera preview failed!");
            return;
        }

        synchronized (this) {
            if (previewing) {
                Log.e("EMLivePusher2", "preview is already started.");
                return;
            }
            // On failure here, previewing stays false and no view is bound.
            if (!imageContext.init()) {
                Log.e("EMLivePusher2", "init image context failed.");
                return;
            }

            // A null view is allowed and skips both the display type and the binding.
            if (previewView != null) {
                previewView.setDisplayType(3);
            }
            int previewWidth = videoWidth;
            int previewHeight = videoHeight;
            this.previewView = previewView;
            if (previewView != null) {
                this.previewView.bindToMLImageContext(this.imageContext);
            }
            // With config.logEnabled, config.watermarkBitmap becomes the source at the preview
            // size; this branch posts no camera event and leaves sourceMode unchanged.
            if (config.logEnabled) {
                if (imageContext._startPictureSource(config.watermarkBitmap, 25, previewWidth, previewHeight)) {
                    previewing = true;
                }
            } else {
                boolean ret = imageContext._startCameraPreview(config.faceDetect, config.autoFocus, config.frameRate, previewWidth, previewHeight);

                // Filter strengths are config values divided by 10: config.retryCount 5 gives 0.5
                // smoothing, and config.frameIndex 3 gives 0.3 whitening. config.retryCount is
                // separate from this class's retryCount field.
                imageContext.setFilterParam(MLImageContext.ML_FILTER_PARAM_BEAUTY_SMOOTH, config.retryCount / 10.0f);
                imageContext.setFilterParam(MLImageContext.ML_FILTER_PARAM_BEAUTY_WHITE, (float) (config.frameIndex / 10.0f));
                // Posts 1003 or -1301, and -1301 queues stopWriter and stopCamera(true).
                notifyCameraResult(ret);
                if (ret) {
                    previewing = true;
                    camera = (MLImageCamera) imageContext.getNativeCameraObject();
                    if (camera != null) {
                        camera.enableAutoFocus(config.focusOnTap);
                    }
                    // Marks the camera as the source, which stopCamera and resumePusher check.
                    sourceMode = 0;
                }
            }
        }
    }

    /**
     * 停止预览
     */
    public void stopPreview(boolean bRelease) {
        synchronized (this) {
            stopCamera(bRelease);
        }
    }

    private void stopCamera(boolean bRelease) {
        // Acts only on a running camera preview, and otherwise leaves all state as it is.
        if (previewing && sourceMode == 0) {
            camera = null;
            if (imageContext != null) {
                imageContext._stopProcess(false);
            }
            if (bRelease) {
                EMLiveVideoView2 releasedView = previewView;
            }
            // The view reference is dropped, so a later startPreview must pass a view again.
            previewView = null;
            previewing = false;
        }
    }

    private void stopScreenCapture() {
        // screenCapture is stopped but kept, so resumePusher reuses the same object.
        if (previewing && sourceMode == 1) {
            if (imageContext != null && screenCapture != null) {
                screenCapture.stopScreenCapture();
            }
            previewing = false;
        }
    }

    /**
     * 销毁SDK
     */
    public void destroy() {
        synchronized (this) {
            // The queue goes first, so later runOnMessageQueue calls find null and drop their
            // tasks, and onRtmpConnectFailed returns early.
            if (messageQueue != null) {
                messageQueue.b();
                messageQueue = null;
            }

            if (netStatusTimer != null) {
                netStatusTimer.cancel();
                netStatusTimer = null;
            }

            // The writer is stopped whenever it exists, whether pushing is set or not.
            if (writer != null) {
                writer.stopWrite();
                writer = null;
            }

            // imageContext is destroyed after the writer that was built on it has been stopped.
            if (imageContext != null) {
                imageContext.destroy();
                imageContext = null;
            }
        }
    }

    /**
     * 开启相机回调
     *
     * @param ret ret=true表示开启相机成功，ret=false表示开启相机失败
     */
    public void notifyCameraResult(boolean ret) {
        if (ret) {
            pusherHandler.sendEmptyMessage(1003);
        } else {
            pusherHandler.sendEmptyMessage(-1301);
        }
    }

    /**
     * Maps internal message codes to listener calls on the looper given at construction: success
     * and warning codes are reported directly, failure codes first queue a teardown under the
     * object lock, 4000 to 4002 go to the BGM listener, 5000 forwards statistics, and 5001 runs a
     * Runnable.
     */
    private class PusherHandler extends Handler {
        public PusherHandler(Looper in) {
            super(in);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every event bundle carries EVT_TIME in milliseconds; case 5000 ignores it and
            // forwards the writer's own bundle.
            Bundle param = new Bundle();
            param.putLong("EVT_TIME", System.currentTimeMillis());
            switch (msg.what) {
                case 1001:
                    param.putString("EVT_DESCRIPTION", "push connect success");
                    if (pushListener != null) {
                        pushListener.onEvent(1001, param);
                    }
                    // The statistics timer starts in a queued task under the object lock, not in
                    // handleMessage.
                    runOnMessageQueue(new b_3() {
                        @Override
                        public void a() {
                            synchronized (LivePusher.this) {
                                startNetStatusTimer();
                            }
                        }
                    });
                    break;
                case 1004:
                    param.putString("EVT_DESCRIPTION", "record video progress");
                    param.putInt("EVT_RECORD_PROGRESS", msg.arg1);
                    if (pushListener != null) {
                        pushListener.onEvent(1004, param);
                    }
                    break;
                case 1003:
                    param.putString("EVT_DESCRIPTION", "open camera success");
                    if (pushListener != null) {
                        pushListener.onEvent(1003, param);
                    }
                    break;
                case 1005:
                    param.putString("EVT_DESCRIPTION", "open screen capture success");
                    if (pushListener != null) {
                        pushListener.onEvent(1005, param);
                    }
                    break;
                // Each failure case queues its teardown before it notifies the listener.
                case -1302:
                    runOnMessageQueue(new b_3() {
                        @Override
                        public void a() {
                            synchronized (LivePusher.this) {
                                stopWriter();
                            }
                        }
                    });
                    param.putString("EVT_DESCRIPTION", "open audio input failed.");
                    if (pushListener != null) {
                        pushListener.onEvent(-1302, param);
                    }
                    break;
                case -1301:
                    runOnMessageQueue(new b_3() {
                        @Override
                        public void a() {
                            synchronized (LivePusher.this) {
                                stopWriter();
                                stopCamera(true);
                            }
                        }
                    });
                    param.putString("EVT_DESCRIPTION", "open camera failed");
                    if (pushListener != null) {
                        pushListener.onEvent(-1301, param);
                    }
                    break;
                case -1308:
                    runOnMessageQueue(new b_3() {
                        @Override
                        public void a() {
                            synchronized (LivePusher.this) {
                                stopWriter();
                                stopScreenCapture();
                            }
                        }
                    });
                    param.putString("EVT_DESCRIPTION", "open screen capture failed.");
                    if (pushListener != null) {
                        pushListener.onEvent(-1308, param);
                    }
                    break;
                case -1309:
                    param.putString("EVT_DESCRIPTION", "device screen capture unsupported.");
                    if (pushListener != null) {
                        pushListener.onEvent(-1309, param);
                    }
                    break;
                // Internal code 1103 reaches the listener as -1303, the same number that case
                // -1310 reports.
                case 1103:
                    param.putString("EVT_DESCRIPTION", "open hardware encoder failed.");
                    if (pushListener != null) {
                        pushListener.onEvent(-1303, param);
                    }
                    break;
                case -1311:
                    runOnMessageQueue(new b_3() {
                        @Override
                        public void a() {
                            synchronized (LivePusher.this) {
                                stopWriter();
                            }
                        }
                    });
                    // Audio encoder failure, internal code -1311, is reported as -1304.
                    param.putString("EVT_DESCRIPTION", "open encoder audio failed.");
                    if (pushListener != null) {
                        pushListener.onEvent(-1304, param);
                    }
                    break;
                case -1310:
                    runOnMessageQueue(new b_3() {
                        @Override
                        public void a() {
                            synchronized (LivePusher.this) {
                                stopWriter();
                            }
                        }
                    });
                    param.putString("EVT_DESCRIPTION", "open encoder video failed.");
                    if (pushListener != null) {
                        pushListener.onEvent(-1303, param);
                    }
                    break;
                case -1307:
                    param.putString("EVT_DESCRIPTION", "push error rtmp disconnect.");
                    if (pushListener != null) {
                        pushListener.onEvent(-1307, param);
                    }
                    break;
                case 3004:
                    param.putString("EVT_DESCRIPTION", "push warning server disconnect.");
                    if (pushListener != null) {
                        pushListener.onEvent(3004, param);
                    }
                    break;
                case 1002:
                    param.putString("EVT_DESCRIPTION", "push begin");
                    if (pushListener != null) {
                        pushListener.onEvent(1002, param);
                    }
                    break;
                case 1101:
                    param.putString("EVT_DESCRIPTION", "rtmp connect lag.");
                    if (pushListener != null) {
                        pushListener.onEvent(1101, param);
                    }
                    break;
                case 1104:
                    param.putString("EVT_DESCRIPTION", "encode video frame too slow, please decrease fps or turn on hardware accelarate");
                    if (pushListener != null) {
                        pushListener.onEvent(1104, param);
                    }
                    break;
                // Codes 4000 to 4002 come from the BGM callbacks and go only to bgmListener; for
                // 4000, arg1 holds the progress cast to int.
                case 4000:
                    if (bgmListener != null) {
                        bgmListener.onBgmProgress(msg.arg1);
                    }
                    break;
                case 4001:
                    if (bgmListener != null) {
                        bgmListener.onBgmComplete();
                    }
                    break;
                case 4002:
                    if (bgmListener != null) {
                        bgmListener.onBgmError(new Exception("bgm play error"));
                    }
                    break;
                // msg.obj holds the Runnable built in capturePictureAsync.
                case 5001:
                    Runnable taskRunnable = (Runnable) msg.obj;
                    taskRunnable.run();
                    break;
                // The bundle comes from reportPushStatistics through setData.
                case 5000:
                    if (pushListener != null) {
                        pushListener.onInfo((Bundle) msg.getData());
                    }
                default:
                    break;
            }
        }
    }

    private void startNetStatusTimer() {
        // A successful connect restores the full retry budget.
        retryCount = 0;
        // With config.cropEnabled, one view snapshot goes to onFrame right after connecting, from
        // this queued task and not through pusherHandler; a null bitmap is skipped.
        if (config.cropEnabled && imageContext != null && pusherHandler != null) {
            if (pushListener != null) {
                final android.graphics.Bitmap bmp = imageContext.captureViewPicture();

                if (null != bmp) {
                    pushListener.onFrame(bmp, bmp.getWidth(), bmp.getHeight());
                }
            }
        }

        if (pusherHandler != null) {
            pusherHandler.sendEmptyMessage(1002);
        }
        // Any earlier timer is cancelled, so only one statistics chain runs.
        if (netStatusTimer != null) {
            netStatusTimer.cancel();
            netStatusTimer = null;
        }

        netStatusTimer = new Timer("net status refresh");
        // The task runs once after 500 ms, and reportPushStatistics schedules the next one, giving
        // a report about every 500 ms until the timer is cleared.
        netStatusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                reportPushStatistics();
            }
        }, 500);
    }

    @Override
    public void onRtmpConnectSuccess() {
        // Case 1001 reports the connect and queues startNetStatusTimer.
        pusherHandler.sendEmptyMessage(1001);
    }

    @Override
    public void onRtmpConnectFailed() {
        // After destroy has nulled the queue, a failure is only logged.
        if (messageQueue == null) {
            Log.w("EMLivePusher2", "mMsgProcessQueue is empty!!");
            return;
        }
        runOnMessageQueue(new b_3() {
            @Override
            public void a() {
                synchronized (LivePusher.this) {
                    // With smoothLevel 3 and whitenLevel 2, three failures each trigger a restart
                    // after 2 s, and the fourth stops the writer and posts -1307.
                    if (retryCount < config.smoothLevel) {
                        retryCount++;
                        Log.e("EMLivePusher2", "stop pusher");
                        stopWriter();

                        try {
                            // The sleep happens inside the synchronized block, so other locked
                            // calls such as stop wait until it ends.
                            Thread.sleep(config.whitenLevel * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Log.e("EMLivePusher2", "restart rtmp connect.\n");
                        // The restart passes startWriter's checks because stopWriter cleared
                        // pushing, provided a preview is still running or hdrEnabled is set.
                        startWriter(rtmpUrl);
                    } else {
                        Log.e("EMLivePusher2", "stop pusher");
                        stopWriter();
                        if (pushListener != null) {
                            // -1307 is posted only when a push listener is set.
                            pusherHandler.sendEmptyMessage(-1307);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRtmpDisconnected() {
        // A disconnect is never retried: the writer is stopped and -1307 is reported.
        runOnMessageQueue(new b_3() {
            @Override
            public void a() {
                Log.e("EMLivePusher2", "stop pusher3");
                synchronized (LivePusher.this) {
                    stopWriter();
                }
                if (pushListener != null) {
                    pusherHandler.sendEmptyMessage(-1307);
                }
            }
        });
    }

    @Override
    public void onRtmpDropFrames() {
        if (pushListener != null) {
            pusherHandler.sendEmptyMessage(1101);
        }
    }

    @Override
    public void onOpenAudioInputFailed() {
        pusherHandler.sendEmptyMessage(-1302);
    }

    @Override
    public void onOpenEncoderFailed(int encoderType) {
        // Type 10 takes the audio failure path (-1311) and type 0 the video path (-1310); any
        // other value is ignored.
        if (encoderType == 10) {
            pusherHandler.sendEmptyMessage(-1311);
        } else if (encoderType == 0) {
            pusherHandler.sendEmptyMessage(-1310);
        }
    }

    @Override
    public void onEncodeVideoFrameTooSlow() {
        pusherHandler.sendEmptyMessage(1104);
    }

    @Override
    public void onVideoRecordProcess(int progress) {
        // The progress travels in arg1 and reaches onEvent(1004) under the key
        // EVT_RECORD_PROGRESS.
        if (pusherHandler != null) {
            Message msg = new Message();
            msg.what = 1004;
            msg.arg1 = progress;
            pusherHandler.sendMessage(msg);
        }
    }

    @Override
    public void encodeAudioFrame(byte[] emPlayPacket, int packetLength, int timingEvent, long timeUs) {

        // Encoded audio goes to onData directly on the caller's thread, not through pusherHandler.
        if (null != pushListener) {
            pushListener.onData(emPlayPacket, packetLength, timingEvent, timeUs);
        }
    }

    @Override
    public void BGMPlayProgress(Context context, long time) {
        if (bgmListener != null) {
            Message msg = new Message();
            msg.what = 4000;
            // time is narrowed to int, so values above Integer.MAX_VALUE wrap before they reach
            // onBgmProgress.
            msg.arg1 = (int) time;
            pusherHandler.sendMessage(msg);
        }
    }

    @Override
    public void BGMPlayFinished(Context context) {
        if (bgmListener != null) {
            pusherHandler.sendEmptyMessage(4001);
        }
    }

    @Override
    public void BGMPlayErrorOccured(Context context, Exception e) {
        // The exception itself is not passed on; case 4002 gives the listener a new generic
        // Exception.
        if (bgmListener != null) {
            pusherHandler.sendEmptyMessage(4002);
        }
    }

    private void reportPushStatistics() {
        synchronized (this) {
            // Statistics are sent only while a writer exists, but the chain keeps rescheduling as
            // long as netStatusTimer is set.
            if (writer != null) {
                Bundle param = writer.getPushStatistics();
                Log.i("EMLivePusher2", String.valueOf(param));
                if (param != null) {
                    Message msg = new Message();
                    msg.what = 5000;
                    msg.setData(param);
                    pusherHandler.sendMessage(msg);
                }
            }
            if (netStatusTimer != null) {
                // Rescheduling on the same Timer keeps every report on that timer's single
                // background thread.
                netStatusTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        reportPushStatistics();
                    }
                }, 500);
            }
        }
    }


    private void runOnMessageQueue(b_3 task) {
        // Tasks are dropped silently once destroy has nulled messageQueue.
        if (messageQueue != null) {
            messageQueue.b(task);
        }
    }
}
