/*
 * Drives a live capture-and-push session on Android. A graph manager owns camera capture, preview
 * and effects, and a video writer encodes its output and either pushes it to a URL or records it.
 * A P2P chat and a P2P writer exchange media with a peer in a room. Callers are expected to call
 * setConfig, then startCameraPreview, then startPusher. Callbacks from the writer, graph manager
 * and chat become numbered messages on a main-looper handler, which forwards them to the push or
 * BGM listener and queues follow-up work onto a task queue thread that takes the same instance
 * lock as many public methods.
 */
package com.elveza.avemlivesdkandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elveza.avemlivesdkandroid.graph.AVEMLiveGraphManager;
import com.elveza.avemlivesdkandroid.media.AVEMLiveP2pChat;
import com.elveza.avemlivesdkandroid.media.AVEMLiveP2pWriter;
import com.elveza.avemlivesdkandroid.media.AVEMLivePCMPlayer;
import com.elveza.avemlivesdkandroid.media.AVEMLiveVideoWriter;
import com.elveza.avemlivesdkandroid.ui.AVEMLiveVideoView;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

import project.android.avimageprocessing.GpuFilter;
import project.android.avimageprocessing.thread.TaskQueueThread;

/**
 * 直播推流管理器
 */
public class AVEMLivePusher implements AVEMLiveGraphManager.EMLiveGraphManagerListener, AVEMLiveP2pChat.AVEMLiveP2pChatListener, AVEMLivePCMPlayer.PublishPCMPlayerListener, AVEMLiveVideoWriter.EMLiveVideoWriterListener {
    /**
     * 推流的源为摄像头.
     */
    public static final int EM_RTMP_PUSH_SOURCE_CAMERA = 0;
    /**
     * 推流的源为录屏.
     */
    public static final int EM_RTMP_PUSH_SOURCE_SCREEN = 0;

    /**
     * YUV 4:2:0 planar.
     */
    public static final int YUV_420P = 3;
    /**
     * YUV 4:2:0 pseudo-planar.
     */
    public static final int YUV_420SP = 1;
    /**
     * IYUV: Y + U + V  (3 planes)
     */
    public static final int YUV_420YpCbCr = 2;
    /**
     * RGB
     */
    public static final int RGB_BGRA = 4;
    /**
     * RGBA
     */
    public static final int RGB_RGBA = 5;

    /**
     * Handler message codes for background music events; they are only posted when a BGM listener
     * is set, and are delivered to it on the handler's looper.
     */
    private static final int BGM_PROGRESS_UPDATE = 4000;
    private static final int BGM_FINISHED = 4001;
    private static final int BGM_ERROR_OCCURED = 4002;
    /**
     * Handler code whose message bundle is passed unchanged to the push listener's onNetStatus,
     * rather than a freshly built event bundle.
     */
    private static final int NET_STATUS_REFRESH = 5000;
    /**
     * Handler code whose message obj is a Runnable; the handler runs it, which is how work is
     * moved onto the main looper (see runOnHandlerThread and takePhoto).
     */
    private static final int MESSAGE_RUN_HANDLER_THREAD = 5001;

    private static final String TAG = "EMLivePusher";

    private Context mContext;
    private String mPushUrl = "";
    private AVEMLivePushConfig mConfig;
    private IAVEMLivePushListener mPushListener;
    private IAVEMLiveOnBGMNotify mBGMLisener;

    private AVEMLiveGraphManager mGraphManager;
    private AVEMLiveVideoWriter mVideoWriter;
    private AVEMLiveVideoView mRenderView;
    /**
     * Task queue started in the constructor; handler cases and RTMP callbacks offer teardown,
     * retry and P2P start tasks to it so they run off the handler's looper, each under the
     * pusher's lock.
     */
    private TaskQueueThread mMsgProcessQueue;

    /**
     * Bound to the context's main looper (or the process main looper), so listener callbacks
     * routed through it arrive on that looper whatever thread raised them.
     */
    private PushEventHandler mHandler;

    /**
     * 0 when the config asks for the front camera, 1 otherwise; switchCamera flips it with 1 - pos
     * so it keeps matching the graph manager's camera.
     */
    private int mCameraPos = 0;
    /**
     * Encode size chosen in setConfig; preset sizes are rounded up to multiples of 16 there,
     * custom sizes are used as given.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mPushSourceType = EM_RTMP_PUSH_SOURCE_CAMERA;
    private boolean mPreviewStarted = false;
    private boolean mPublishing = false;
    /**
     * Set to true by the constructor and again at the start of every setConfig, then cleared for
     * presets above 921600 pixels; startPusherInternal refuses to start when the flag for the
     * chosen push type is false.
     */
    private boolean mVideoRecordSupported;
    private boolean mVideoPushSupported;
    private boolean mTakePhotoSupported;
    /**
     * Number of reconnect attempts made so far; reset by startPusher and by a successful connect,
     * and compared against the config's retry count in onRtmpConnectFailed.
     */
    private int mRetryCount = 0;

    /**
     * One-shot timer created after each successful connect; cancelled and dropped on a new connect
     * and in stopPusherInternal.
     */
    private Timer mTimer;
    /**
     * URL from the last startPusher call, kept so the reconnect task in onRtmpConnectFailed can
     * start again with the same address.
     */
    private String mConnectAddr;

    /**
     * Stored even when no writer exists, so startPusherInternal can reapply it to each writer
     * after startWrite.
     */
    private float mPushRate = 1.0f;

    //p2p相关变量
    private boolean bSetP2p = false;
    private AVEMLiveP2pChat liveP2pChat = null;
    private boolean bP2pMaster = false;

    /**
     * P2P encode size and bitrate defaults; setConfig overwrites them with values from the config,
     * rounding the size to multiples of 16.
     */
    private int mP2pVideoWidth = 540;
    private int mP2pVideoHeight = 960;
    private int mP2pOutBitrate = 300000;

    /**
     * Index of the current background music track in the writer, or -1 for none; playBGM removes
     * the old track before adding a new one.
     */
    private int mBGMTrackIndex=-1;

    /**
     * Separate encoder used for the P2P stream; created when the room is entered successfully and
     * dropped by stopP2pEncoderWrite or leaveRoom.
     */
    private AVEMLiveP2pWriter mP2pWriter;

    /**
     * Chooses hardware mode 2 or 0 in startP2pEncoderWrite, and is also handed to the P2P chat's
     * encode settings in enterRoom.
     */
    private boolean bP2pHardEncoder = true;

    /**
     * Private copy of a double-record background image, held while no writer exists; the writer
     * constructor path hands it over and then recycles it.
     */
    private Bitmap mDoubleRecordBgImage=null;

    /**
     * Only stored by setOpenAccountStage; the graph manager receives it in startCameraPreview and
     * the writer in startPusherInternal, so a change applies from the next such call.
     */
    private int mOpenAccountValue = 1;

    /**
     * 获得当前SDK的版本号.
     *
     * @return 版本号
     */
    public static int[] getSDKVersion() {
        return AVEMLiveConstants.sdkVersion;
    }

    /**
     * The static flag makes only the first construction in a process load the native library. The
     * handler needs a looper, and the main looper is used when no context is given.
     */
    public AVEMLivePusher(Context context) {
        if (!AVEMLiveBase.mNativeLoaded) {
            System.loadLibrary("avemlivenative");
            AVEMLiveBase.mNativeLoaded = true;
        }
        this.mContext = context;
        mPreviewStarted = false;
        mPublishing = false;
        mVideoRecordSupported = true;
        mVideoPushSupported = true;
        mTakePhotoSupported = true;
        if (context != null) {
            this.mHandler = new PushEventHandler(context.getMainLooper());
        } else {
            this.mHandler = new PushEventHandler(Looper.getMainLooper());
        }
        // Must be started before any handler message or RTMP callback offers tasks to it.
        mMsgProcessQueue = new TaskQueueThread("emlive pusher queue");
        mMsgProcessQueue.start();
    }

    /**
     * Translates internal status codes into push-listener events, most with a description string,
     * and for failure codes also queues the teardown needed before the listener hears about it.
     */
    private class PushEventHandler extends Handler {
        public PushEventHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            // EVT_TIME records when the message is handled on the looper, not when it was posted.
            Bundle extData = new Bundle();
            extData.putLong("EVT_TIME", System.currentTimeMillis());
            switch (msg.what) {
                case 1001:
                    extData.putString("EVT_DESCRIPTION", "push connect success");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(1001, extData);
                    }
                    // The connect-success follow-up runs on the queue thread under the lock, after
                    // the listener has already been told; it later sends 1002 (push begin).
                    mMsgProcessQueue.offer(new TaskQueueThread.Task() {
                        @Override
                        public void excute() {
                            synchronized (AVEMLivePusher.this) {
                                dealWithRtmpConnectSuccess();
                            }
                        }
                    });
                    break;

                case 1002:
                    extData.putString("EVT_DESCRIPTION", "push begin");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(1002, extData);
                    }
                    break;

                case 1003:
                    extData.putString("EVT_DESCRIPTION", "open camera success");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(1003, extData);
                    }
                    break;

                case 3004:
                    extData.putString("EVT_DESCRIPTION", "push warning server disconnect.");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(3004, extData);
                    }
                    break;

                case -1307:
                    extData.putString("EVT_DESCRIPTION", "push error rtmp disconnect.");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(-1307, extData);
                    }
                    break;
                // A camera open failure tears down both the push session and the preview; the
                // listener event is sent right away, before that queued teardown has run.
                case -1301:
                    mMsgProcessQueue.offer(new TaskQueueThread.Task() {
                        @Override
                        public void excute() {
                            synchronized (AVEMLivePusher.this) {
                                stopPusherInternal();
                                stopCameraPreviewInternal(true);
                            }
                        }
                    });

                    extData.putString("EVT_DESCRIPTION", "open camera failed");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(-1301, extData);
                    }
                    break;
                case -1302:
                    mMsgProcessQueue.offer(new TaskQueueThread.Task() {
                        @Override
                        public void excute() {
                            synchronized (AVEMLivePusher.this) {
                                stopPusherInternal();
                            }
                        }
                    });
                    extData.putString("EVT_DESCRIPTION", "open audio input failed.");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(-1302, extData);
                    }
                    break;
                case -1308:
                    mMsgProcessQueue.offer(new TaskQueueThread.Task() {
                        @Override
                        public void excute() {
                            synchronized (AVEMLivePusher.this) {
                                stopPusherInternal();
                            }
                        }
                    });
                    extData.putString("EVT_DESCRIPTION", "open screen capture failed.");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(-1308, extData);
                    }
                    break;
                case -1309:
                    extData.putString("EVT_DESCRIPTION", "device screen capture unsupported.");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(-1309, extData);
                    }
                    break;
                // Internal code -1311 (sent by onOpenEncoderFailed for codec type 10) reaches the
                // listener as event -1304, and -1310 below reaches it as -1303, so listeners see
                // different numbers from the ones posted here.
                case -1311:
                    mMsgProcessQueue.offer(new TaskQueueThread.Task() {
                        @Override
                        public void excute() {
                            synchronized (AVEMLivePusher.this) {
                                stopPusherInternal();
                            }
                        }
                    });
                    extData.putString("EVT_DESCRIPTION", "open encoder audio failed.");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(-1304, extData);
                    }
                    break;
                case -1310:
                    mMsgProcessQueue.offer(new TaskQueueThread.Task() {
                        @Override
                        public void excute() {
                            synchronized (AVEMLivePusher.this) {
                                stopPusherInternal();
                            }
                        }
                    });
                    extData.putString("EVT_DESCRIPTION", "open encoder video failed.");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(-1303, extData);
                    }
                    break;
                // Posted when hardware acceleration is requested on an SDK below Ice Cream
                // Sandwich; it is reported with the same listener code as a video encoder failure,
                // -1303.
                case 1103:
                    extData.putString("EVT_DESCRIPTION", "open hardware encoder failed.");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(-1303, extData);
                    }
                    break;
                case 1101:
                    extData.putString("EVT_DESCRIPTION", "rtmp connect lag.");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(1101, extData);
                    }
                    break;
                case 1104:
                    extData.putString("EVT_DESCRIPTION", "encode video frame too slow, please decrease fps or turn on hardware accelarate");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(1104, extData);
                    }
                    break;
                case 1004:
                    extData.putString("EVT_DESCRIPTION", "record video progress");
                    extData.putInt("EVT_RECORD_PROGRESS", msg.arg1);
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(1004, extData);
                    }
                    break;
                // Uses the sender's bundle as-is, so this event carries no EVT_TIME unless the
                // sender set it.
                case 1005:
                    extData = msg.getData();
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(1005, extData);
                    }
                    break;
                case 3102:
                    extData.putString("EVT_DESCRIPTION", "receive p2p chat disconnected message.");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(3102, extData);
                    }
                    break;
                case BGM_PROGRESS_UPDATE:
                    if (mBGMLisener != null) {
                        mBGMLisener.onBGMPlayProgress(msg.arg1);
                    }
                    break;
                case BGM_FINISHED:
                    if (mBGMLisener != null) {
                        mBGMLisener.onBGMPlayFinished();
                    }
                    break;
                case BGM_ERROR_OCCURED:
                    if (mBGMLisener != null) {
                        mBGMLisener.onBGMPlayErrorOccured(new Exception("bgm play error"));
                    }
                    break;
                case NET_STATUS_REFRESH:
                    if (mPushListener != null) {
                        mPushListener.onNetStatus(msg.getData());
                    }
                    break;
                case 3100:
                    extData.putString("EVT_DESCRIPTION", "enter p2p room ok.");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(3100, extData);
                    }
                    // Entering the room (status 3100) is what starts the P2P encoder writer, so it
                    // only happens when p2pRoomCreated posted 3100, and that in turn needs a push
                    // listener to be set.
                    mMsgProcessQueue.offer(new TaskQueueThread.Task() {
                        @Override
                        public void excute() {
                            synchronized (AVEMLivePusher.this) {
                                startP2pEncoderWrite();
                            }
                        }
                    });
                    break;
                case 3101:
                    extData.putString("EVT_DESCRIPTION", "enter p2p room failed.");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(3101, extData);
                    }
                    break;
                // The message obj must be a Runnable; any other object makes this cast throw on
                // the looper thread.
                case MESSAGE_RUN_HANDLER_THREAD:
                    ((Runnable) msg.obj).run();
                    break;
            }
        }
    }

    public void setP2pHardEncoder(boolean bhardEncoder){
        this.bP2pHardEncoder = bhardEncoder;
    }


    /**
     * Stored only; not pushed to an existing graph manager or writer.
     */
    public void setOpenAccountStage(int nStage){
        mOpenAccountValue = nStage;
    }

    /**
     * 设置直播推流相关参数.
     *
     * @param config 推流配置参数.
     */
    public void setConfig(AVEMLivePushConfig config) {
        // Must run before the preview and push methods, since they read mConfig without null
        // checks. Resolution presets are mapped to a width and height. For example, preset 1 gives
        // 540x960, whose 518400 pixels keep push and record enabled.
        synchronized (this) {
            this.mConfig = config;
            mVideoRecordSupported = true;
            mVideoPushSupported = true;

            // Any value other than front maps to camera position 1.
            if (mConfig.mFrontCamera) {
                mCameraPos = 0;
            } else {
                mCameraPos = 1;
            }

            if (!mConfig.mEnableCustomVideoResolution) {
                // Unknown preset numbers throw, so an invalid config fails here rather than at
                // encoder start.
                switch (mConfig.mVideoResolution) {
                    case 0:
                        mVideoWidth = 360;
                        mVideoHeight = 640;
                        break;
                    case 3:
                        mVideoWidth = 640;
                        mVideoHeight = 360;
                        break;
                    case 1:
                        mVideoWidth = 540;
                        mVideoHeight = 960;
                        break;
                    case 4:
                        mVideoWidth = 960;
                        mVideoHeight = 540;
                        break;
                    case 2:
                        mVideoWidth = 720;
                        mVideoHeight = 1280;
                        break;
                    case 5:
                        mVideoWidth = 1280;
                        mVideoHeight = 720;
                        break;
                    case 7:
                        mVideoWidth = 1080;
                        mVideoHeight = 1920;
                        break;
                    case 6:
                        mVideoWidth = 1920;
                        mVideoHeight = 1080;
                        break;
                    case 8:
                        mVideoWidth = 192;
                        mVideoHeight = 320;
                        break;
                    default:
                        throw new RuntimeException("unsupported video resolution.");
                }

                // 921600 is 1280x720, so preset 7 (1080x1920 = 2073600) and preset 6 (1920x1080)
                // disable push and record, while preset 5 (1280x720) stays allowed.
                if (mVideoHeight * mVideoWidth > 921600) {
                    // Each setConfig sets these flags true first, so a later smaller preset
                    // allows push and record again.
                    mVideoRecordSupported = false;
                    mVideoPushSupported = false;
                }

                // Rounds up to a multiple of 16. For example, 540 gives (555 >> 4) << 4 = 34 * 16
                // = 544, 360 gives 368, 1080 gives 1088, and 960 stays 960.
                mVideoWidth = ((mVideoWidth + 15) >> 4) << 4;
                mVideoHeight = ((mVideoHeight + 15) >> 4) << 4;
            } else {
                // Custom sizes skip both the 921600-pixel limit and the multiple-of-16 rounding.
                mVideoWidth = mConfig.mCustomeVideoWidth;
                mVideoHeight = mConfig.mCustomeVideoHeight;
            }

            // P2P sizes are always rounded the same way, whatever the main resolution mode; for
            // example, 540 becomes 544.
            mP2pVideoWidth = ((mConfig.mP2pVideoWidth + 15) >> 4) << 4;
            mP2pVideoHeight = ((mConfig.mP2pVideoHeight + 15) >> 4) << 4;
            // Config bitrate is multiplied by 1000; for example, 300 becomes 300000, the field's
            // default.
            mP2pOutBitrate = mConfig.mP2pBitrate * 1000;

            Log.w(TAG, "-->> enable record is "+config.mEnableRecord+"");
        }
    }

    /**
     * touch to focus.
     *
     * @param enable control the feature.
     *
     */
	public void enableTouchFocus(boolean enable) {
        synchronized (this) {
            if (mPreviewStarted && mGraphManager != null) {
                mGraphManager.enableTouchFocus(enable);
            }
        }
	}

    /**
     * auto focus.
     *
     * @param enable control the feature.
     *
     */
	public void enableAutoFocus(boolean enable) {
        synchronized (this) {
            if (mPreviewStarted && mGraphManager != null) {
                mGraphManager.enableAutoFocus(enable);
            }
        }
	}

    /**
     * adjust exposure compensation, set the exposure compensation value of the camera, the unit is not necessarily EV.
     *
     * @param exposureCompensation the exposure compensation value.
     *
     */
    public boolean setCameraExposureCompensation(float exposureCompensation) {
        synchronized (this) {
            if (mGraphManager != null) {
                // Values outside [-1, 1] are rejected with false before reaching the camera; the
                // bounds themselves are accepted.
                if (exposureCompensation >= -1.0 && exposureCompensation <= 1.0f) {
                    return mGraphManager.setCameraExposureCompensation(exposureCompensation);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * set bgm event listener.
     *
     * @param notify callback for bgm event.
     */
    public void setBGMNotify(IAVEMLiveOnBGMNotify notify) {
        mBGMLisener = notify;
    }

    /**
     * obtain current push config instance.
     *
     * @return config instance.
     */
    public AVEMLivePushConfig getConfig() {
        return mConfig;
    }

    /**
     * set pusher event listener.
     *
     * @param mPushListener callback for pusher event.
     */
    public void setPushListener(IAVEMLivePushListener mPushListener) {
        this.mPushListener = mPushListener;
    }

    public void setHlsSaveFileValue(int fileValue){
        if (mVideoWriter != null) {
            mVideoWriter.setHlsSaveFileValue(fileValue);
        }
    }

    public void recycleP2pWrite(int recycleValue){
        if (mGraphManager != null) {
            mGraphManager.setRecycleValue(recycleValue);
        }
    }


    public void onLogRecord(String str){
    }

    public void setLogLevel(int level){
    };

    /**
     * Returns 0 when a push or record starts, and -1 when the preview is not running, a push is
     * already active, or the config disabled the selected push type. Start failures after this
     * point arrive only through writer callbacks.
     */
    private int startPusherInternal(final String rtmpPushUrl) {
        int ret = -1;

        mPushUrl = rtmpPushUrl;

        if (mPreviewStarted && !mPublishing) {
            // Only push types 0 and 1 are checked against the support flags; any other type, such
            // as 3 set by startP2pClient, goes straight through.
            if (mConfig.mPushType == 0) {
                if (!mVideoPushSupported) {
                    Log.e("TAG", "current config don't support rtmp push.");
                    return ret;
                }
            } else if (mConfig.mPushType == 1) {
                if (!mVideoRecordSupported) {
                    Log.e("TAG", "current config don't support video record.");
                    return ret;
                }
            }
            ret = 0;
            // Marked publishing before the writer starts, so a second call returns -1 even while
            // the connection is still being made.
            mPublishing = true;

            // The writer is built only when none exists; a kept writer is reused, and the settings
            // below are reapplied to it on every start.
            if (mVideoWriter == null) {
                int hardwareMode;
                if (!mConfig.mHardwareAccel) {
                    hardwareMode = 0;
                } else {
                    // API 18 and above uses mode 1, 14 to 17 uses mode 2, and anything older falls
                    // back to mode 0 and posts 1103 to the listener path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        hardwareMode = 1;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        hardwareMode = 2;
                    } else {
                        hardwareMode = 0;
                        mHandler.sendEmptyMessage(1103);
                    }
                }

                // Double-record mode encodes at its own configured size instead of mVideoWidth x
                // mVideoHeight, and takes over any background image saved by
                // setDoubleRecordBGImage.
                if (mConfig.mDoubleRecordMode) {
                    mVideoWriter = new AVEMLiveVideoWriter(mContext, mConfig.mDoubleRecordWidth, mConfig.mDoubleRecordHeight, mConfig.mPushType, hardwareMode, 10);
                    mVideoWriter.enableDoubleRecordMode(true);
                    mVideoWriter.setDoubleRecordBGImage(mDoubleRecordBgImage);
                    if(mDoubleRecordBgImage!=null){
                            mDoubleRecordBgImage.recycle();
                            mDoubleRecordBgImage=null;
                    }
                } else {
                    mVideoWriter = new AVEMLiveVideoWriter(mContext, mVideoWidth, mVideoHeight, mConfig.mPushType, hardwareMode, 10);
                }

                mVideoWriter.setVideoWriterListener(this);
            }


            mVideoWriter.setHlsSaveFileValue(mConfig.mSetHlsSaveFile);
            mVideoWriter.setOpenAccountStage(mOpenAccountValue);
            mVideoWriter.setHomeOritation(mConfig.mHomeOrientation);
            // Config bitrates are multiplied by 1000 before reaching the writer; audio is always
            // described as 16 bits per sample.
            mVideoWriter.setWriteBitrate(mConfig.mVideoBitrate * 1000);
            mVideoWriter.setWriteAudioParam(mConfig.mAudioChannels, mConfig.mAudioSample, 16, mConfig.mAudioBitrate*1000);
            mVideoWriter.setVideoEncodeGOP(mConfig.mVideoEncodeGop);
            mVideoWriter.setVideoFPS(mConfig.mVideoFPS);
            mVideoWriter.setRtmpReconnectParam(mConfig.mConnectRetryCount,mConfig.mConnectRetryInterval);
            // The writer is bound to the graph manager, which must exist at this point; that holds
            // because mPreviewStarted is only true while startCameraPreview has created one.
            mVideoWriter.bindSourceGraphManager(mGraphManager);
            mVideoWriter.setVideoSourceType(mGraphManager.getVideoSourceType());
            mVideoWriter.startWrite(rtmpPushUrl);
            // The rate is applied after startWrite, so a rate set before pushing also reaches a
            // newly created writer.
            mVideoWriter.setPushRate(mPushRate);
        }

        return ret;
    }

    /**
     * Detaches the writer from the chat before stopping it, so the chat no longer holds it once it
     * is stopped.
     */
    public void stopP2pEncoderWrite() {
        if (liveP2pChat != null && mP2pWriter != null) {
            liveP2pChat.setVideoWriter(null);
        }
        if (mP2pWriter != null) {
            mP2pWriter.unbindSourceGraphManager();
            mP2pWriter.stopWrite();
            mP2pWriter = null;
        }
    }

	public void startP2pEncoderWrite()
    {
        // Hardware encoding here always means mode 2, with no SDK check, unlike the main writer.
        int  hardwareMode = 0;
        if (!bP2pHardEncoder) {
            hardwareMode = 0;
        } else {
                        hardwareMode = 2;
        }

        if (mGraphManager == null) {
            return;
        }
        // Uses the push type from the config and a fixed 15 fps. It starts writing to mPushUrl,
        // the URL from the last startPusherInternal call, before binding to the graph manager.
        mP2pWriter = new AVEMLiveP2pWriter(mP2pVideoWidth, mP2pVideoHeight, mConfig.mPushType, hardwareMode);
        mP2pWriter.setWriteBitrate(mP2pOutBitrate);
        mP2pWriter.setVideoEncodeGOP(mConfig.mVideoEncodeGop);
        mP2pWriter.setVideoFPS(15);
        // On start failure, the method returns before binding the writer or giving it to the chat.
        if (!mP2pWriter.startWrite(mPushUrl)) {
            Log.e("TAG", "***************start push error!!!!!!**********");
            return;
        }
        mP2pWriter.bindSourceGraphManager(mGraphManager);
        if (liveP2pChat != null && mP2pWriter != null) {
            liveP2pChat.setVideoWriter(mP2pWriter);
        }
    }

    /**
     * Resets the retry count and saves the URL for reconnect attempts, then delegates, so the
     * return value follows startPusherInternal's 0 / -1 rule.
     */
    public int startPusher(final String rtmpPushUrl) {
        synchronized (this) {
            mRetryCount = 0;
            mConnectAddr = rtmpPushUrl;
            return startPusherInternal(rtmpPushUrl);
        }
    }

    /**
     * stop running push task.
     */
    public void stopPusher() {
        synchronized (this) {
			stopPusherInternal();
        }
    }

    /**
     * set push rate.
     */
    public boolean setPushRate(float rate) {
        // Returns true when there is no writer yet, because the stored rate is applied when the
        // next writer starts.
        synchronized (this) {
            mPushRate = rate;
            boolean suc = true;
            if (mVideoWriter != null) {
               suc = mVideoWriter.setPushRate(mPushRate);
            }
            return suc;
        }
    }


    /**
     * Clears mPublishing only when a writer exists, but drops the writer reference either way. It
     * also destroys the graph manager and clears mPreviewStarted.
     */
    private void stopPusherInternal() {
        if (mPublishing) {
            if (mVideoWriter != null) {
                mPublishing = false;
                mVideoWriter.unbindSourceGraphManager();
                mVideoWriter.stopWrite();
            }
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }


        // Cleared unconditionally, so the next startPusherInternal builds a new writer even if it
        // was never stopped above.
        mVideoWriter = null;

        // Tearing down the push also destroys the graph manager, so startCameraPreview has to run
        // again before another startPusher can return 0.
        if (mGraphManager != null) {
			mGraphManager.destroy();
			mGraphManager = null;
			mPreviewStarted = false;
        }
    }

    /**
     * pause pushing task.
     */
    public void pausePusher() {

		Log.e(TAG,"pause Pusher");

        synchronized (this) {
            if (mVideoWriter != null) {
                mVideoWriter.pauseWrite();
            }

            // Audio is muted on pause only for push type 0 with mPauseMute set; resumePusher
            // undoes it under the same condition.
            if (mConfig.mPushType == 0) {
                if (mGraphManager != null) {
                    if (mConfig.mPauseMute) {
                        mGraphManager.muteAudio(true);
                    }
                }
            }
        }
    }

    /**
     * resume pushing task.
     */
    public void resumePusher() {
        synchronized (this) {
			Log.e(TAG,"resumePusher");
            if (mConfig.mPushType == 0) {
                if (mGraphManager != null) {
                    if (mConfig.mPauseMute) {
                        mGraphManager.muteAudio(false);
                    }
                }
            }

            if (mVideoWriter != null) {
                mVideoWriter.resumeWrite();
            }
        }
    }


    /**
     * take photo from preview gl surface view.
     *
     * @return A photo of binmap instance.
     */
    public Bitmap takePhoto() {
        synchronized (this) {
            // Reads pixels from the render view rather than from the encoder; returns null when
            // photos are not supported, preview is off, or no view is set.
            if (mTakePhotoSupported && mPreviewStarted && mRenderView != null) {
                return mRenderView.captureViewPicture();
            } else {
                return null;
            }
        }
    }

    /**
     * Wraps the runnable in a MESSAGE_RUN_HANDLER_THREAD message so the handler runs it on its
     * looper.
     */
    private void runOnHandlerThread(Runnable runner){
        Message message = new Message();
        message.obj = runner;
        message.what = MESSAGE_RUN_HANDLER_THREAD;
        mHandler.sendMessage(message);
    }

    /**
     * take photo from push encoding.
     *
     * @param width desired image width, if set 0, the image take from push encoding has the same width
     *              as the push encoding surface;
     * @param height desired image heigth, if set 0, the image take from push encoding has the same heigth
     *               as the push encoding surface;
     */
    public boolean takePhoto(int width,int height,final IAVEMLiveTakePictureListener outputListenner){
        boolean ret = false;
        synchronized (this) {
            if (mTakePhotoSupported && mPreviewStarted && mGraphManager!=null) {
                // The capture callback may arrive on another thread, so it is reposted to the
                // handler's looper before the caller's listener runs.
                mGraphManager.captureVideoFrame(width, height, 0, new IAVEMLiveTakePictureListener() {
                    @Override
                    public void onPictureTaked(final Bitmap bmp, final int width, final int height) {
                        if(outputListenner!=null) {
                            if (mHandler != null) {
                                Runnable runner = new Runnable() {
                                    @Override
                                    public void run() {
                                            outputListenner.onPictureTaked(bmp,width,height);
                                    }
                                };

                                Message message = new Message();
                                message.obj = runner;
                                message.what = MESSAGE_RUN_HANDLER_THREAD;
                                mHandler.sendMessage(message);
                            } else {
                                outputListenner.onPictureTaked(bmp,width,height);
                            }
                        }
                    }
                });
                // True means only that a capture was requested; the bitmap arrives later through
                // the listener, and never arrives if the listener is null.
                ret = true;
            }
        }
        return ret;
    }

    /**
     * whether is rtmp pushing task in progress.
     *
     * @return push task running state.
     */
    public boolean isPushing() {
        return mPublishing;
    }

    /**
     * start render remote image.
     */
    public void startRemoteView(AVEMLiveVideoView previewView) {
        // Display type 2 marks the view for remote frames, while startCameraPreview uses 3 for the
        // local preview.
        if (previewView!=null) {
            previewView.setDisplayType(2);
        }
        if (mGraphManager != null) {
            mGraphManager.startRemoteView(previewView);
        }
    }

    /**
     * start camera preview.
     *
     * @param previewView a surface view instance for camera capture preview display in system camera mode,
     *                     or a texture view in video source mode.
     */
    public void startCameraPreview(AVEMLiveVideoView previewView) {
        synchronized (this) {
            // A second start while running is logged and ignored, so view and settings changes
            // need a stop first.
            if (mPreviewStarted) {
                Log.e(TAG, "preview is already started.");
                return;
            }

            if (previewView!=null) {
                previewView.setDisplayType(3);
            }

			int videoWidth=mVideoWidth;
			int videoHeight=mVideoHeight;

            // A graph manager left over from stopCameraPreview is resumed and resized; after
            // stopPusherInternal or destroy it is null and a new one is created.
            if (mGraphManager != null) {
				mGraphManager.resume();
                mGraphManager.setVideoParams(videoWidth, videoHeight, mConfig.mVideoFPS);
            } else {
                mGraphManager = new AVEMLiveGraphManager(mContext, videoWidth, videoHeight, mConfig.mVideoFPS, mConfig.mP2PLocalImageShowPos, mConfig.mP2PRemoteImageShowPos);
            }
			// All capture, audio, mute, focus and hand-draw settings are applied from the config
			// before startPreview, so the preview begins with them in effect.
			mGraphManager.enableRecord(mConfig.mEnableRecord);
            mGraphManager.setOpenAccountStage(mOpenAccountValue);
            mGraphManager.setupCamera(mCameraPos, mConfig.mScreenOritation);
            mGraphManager.setAudioParams(mConfig.mAudioChannels, mConfig.mAudioSample, 16);
            mGraphManager.setGraphManagerListener(this);
            mGraphManager.muteVideo(mConfig.mMuteVideo, 10, mConfig.mMuteVideoImg,-1);
            mGraphManager.muteAudio(mConfig.mMuteAudio);
            mGraphManager.enableAutoFocus(mConfig.mAutoFocus);
            mGraphManager.enableTouchFocus(mConfig.mTouchFocus);
		    mGraphManager.enableHandDraw(mConfig.mHandDraw);
		    mGraphManager.setHandDrawProperty(mConfig.mHandDrawColor, mConfig.mHandDrawRadius, mConfig.mHandDrawType);

            mGraphManager.startPreview(previewView);

            mRenderView = previewView;
            if (mRenderView != null) {
                mRenderView.onResume();
            }
            // Set last, after the view is resumed; focus, photo and effect methods check this flag
            // before touching the graph manager.
            mPreviewStarted = true;
        }
    }

    /**
     * stop camera capture preivew.
     *
     * @param clearLastFrame whether to clear the last frame texture of view after stopping the preview.
     */
    public void stopCameraPreview(boolean clearLastFrame) {
        synchronized (this) {
            stopCameraPreviewInternal(clearLastFrame);
        }
    }


    /**
     * set double-push bg image.
     *
     * @param bgImage double-push bg image bitmap.
     */
    public void setDoubleRecordBGImage(Bitmap bgImage) {
        synchronized (this) {
            // Outside double-record mode, the image is ignored. With a live writer it goes
            // straight to the writer; otherwise a copy is kept so the caller may recycle its
            // bitmap.
            if (mConfig.mDoubleRecordMode) {
                if (mVideoWriter != null) {
                    mVideoWriter.setDoubleRecordBGImage(bgImage);
                } else {
                    if (bgImage != null && !bgImage.isRecycled()) {
                        // The copy has the source's config and is immutable; a null or recycled
                        // image clears any saved copy.
                        mDoubleRecordBgImage = bgImage.copy(bgImage.getConfig(), false);
                    } else {
                        mDoubleRecordBgImage = null;
                    }
                }
            }
        }
    }


    /**
     * enable signature.
     *
     * @param signatureRect signature rect.
     * @param signatureLineColor signature line color.
     */
    public void enableSignature(Rect signatureRect,int signatureLineColor) {
        synchronized (this) {
            if (mConfig.mDoubleRecordMode) {
                if (mVideoWriter != null) {
                    mVideoWriter.enableSignature(signatureRect,signatureLineColor);
                }
            }
        }
    }

    /**
     * disable signature.
     */
    public void disableSignature() {
        synchronized (this) {
            if (mConfig.mDoubleRecordMode) {
                if (mVideoWriter != null) {
                    mVideoWriter.disableSignature();
                }
            }
        }
    }

    /**
     * start signature.
     *
     * @param point point for begin signature.
     */
    public void beginSignatureAtPoint(PointF point) {
        // Signature calls are ignored outside double-record mode or when no writer exists.
        if (mConfig.mDoubleRecordMode) {
            if (mVideoWriter != null) {
                mVideoWriter.beginSignatureAtPoint(point);
            }
        }
    }

    /**
     * continue signature.
     *
     * @param point point for continue signature.
     */
    public void continueSignatureAtPoint(PointF point) {
        if (mConfig.mDoubleRecordMode) {
            if (mVideoWriter != null) {
                mVideoWriter.continueSignatureAtPoint(point);
            }
        }
    }

    /**
     * clear last signature.
     */
    public void clearSignature() {
        if (mConfig.mDoubleRecordMode) {
            if (mVideoWriter != null) {
                mVideoWriter.clearSignature();
            }
        }
    }

    private void stopCameraPreviewInternal(boolean clearLastFrame) {
        // Only acts while previewing with the camera source. It stops the preview but keeps the
        // graph manager, so startCameraPreview can resume it.
        if (mPreviewStarted && (mPushSourceType == EM_RTMP_PUSH_SOURCE_CAMERA)) {

            if (mGraphManager != null) {
				mGraphManager.stopPreview();
            }

            if (clearLastFrame) {
                if (mRenderView != null) {
                    mRenderView.clearLastFrame();
                }
            }

            mPreviewStarted = false;
        }
    }

    /**
     * switch camera between front and back.
     */
    public void switchCamera() {
        synchronized (this) {
            if (mPushSourceType == EM_RTMP_PUSH_SOURCE_CAMERA) {
                if (mPreviewStarted && mGraphManager != null) {
                    mGraphManager.switchCamera();
                    // Only updated after the graph manager switches, so the stored position
                    // follows the actual camera even when the call is ignored.
                    mCameraPos = 1 - mCameraPos;
                }
            }
        }
    }

    /**
     * mute pushing image.
     *
     * @param bMuteImage whether to mute pushing image.
     */
    public boolean muteVideo(boolean bMuteImage) {
        synchronized (this) {
            if (mGraphManager != null) {
                // Uses the config's mute image and the same fixed arguments 10 and -1 as
                // startCameraPreview.
                return mGraphManager.muteVideo(bMuteImage, 10, mConfig.mMuteVideoImg,-1);
            } else {
                return false;
            }
        }
    }


    /**
     * turn on/off flash light.
     *
     * @param bFlashLight whether to turn on flash light.
     */
    public boolean turnOnFlashLight(boolean bFlashLight) {
        synchronized (this) {
			if(mGraphManager != null){
				return mGraphManager.setFlashLight(bFlashLight);
			}
        }
		return false;
    }

    /**
     * mute pushing audio.
     *
     * @param bMutePush whether to mute pushing audio.
     */
    public void setMute(boolean bMutePush) {
        synchronized (this) {
            if (mGraphManager != null) {
                mGraphManager.muteAudio(bMutePush);
            }
        }
    }

    /**
     * set video filter effect.
     *
     * @param filterType the value of video filter type.
     */
    public void setVideoEffect(int filterType) {
        if (mPreviewStarted) {
			if (mGraphManager != null) {
				mGraphManager.setupVideoEffect(filterType);
			}
        }
    }

    /**
     * play back ground music.
     *
     * @param filePath path which cantains background music.
     */
    public boolean playBGM(String filePath) {
        synchronized (this) {
            if (mVideoWriter!=null) {
                // A new track replaces the old one: the previous index is removed and reset to -1
                // first, so a failed add leaves no track playing.
                if(mBGMTrackIndex >=0){
                    mVideoWriter.removeAudioTrack(mBGMTrackIndex);
                    mBGMTrackIndex = -1;
                }

                // A negative index from addAudioTrack means failure; it stays stored as the "no
                // track" value.
                mBGMTrackIndex = mVideoWriter.addAudioTrack(filePath, 0L);
                if (mBGMTrackIndex >= 0) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * play back ground music.
     *
     * @param filePath path which cantains background music.
     * @param offsetMs delay for the specified number of mills second before start play.
     */
    public boolean playBGMAtOffset(String filePath, int offsetMs) {
        synchronized (this) {
            if (mVideoWriter!=null) {
                if(mBGMTrackIndex >=0){
                    mVideoWriter.removeAudioTrack(mBGMTrackIndex);
                    mBGMTrackIndex = -1;
                }

                mBGMTrackIndex = mVideoWriter.addAudioTrack(filePath, offsetMs);
                if (mBGMTrackIndex >= 0) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * stop back ground music.
     */
    public boolean stopBGM() {
        synchronized (this) {
            // Returns false when there is no writer or no track, so a second stop reports false.
            if (mVideoWriter!=null && mBGMTrackIndex >=0) {
                mVideoWriter.removeAudioTrack(mBGMTrackIndex);
                mBGMTrackIndex = -1;
                return true;
            }
            return false;
        }
    }

    /**
     * pause playing back ground music.
     */
    public boolean pauseBGM() {
        synchronized (this) {
            if (mVideoWriter!=null) {
                // The stored index is passed even when it is -1, and the writer's answer is
                // returned as-is.
                return mVideoWriter.pauseAudioTrack(mBGMTrackIndex);
            } else {
                return false;
            }
        }
    }

    /**
     * resume playing back ground music.
     */
    public boolean resumeBGM() {
        synchronized (this) {
            if (mVideoWriter!=null) {
                return mVideoWriter.resumeAudioTrack(mBGMTrackIndex);
            } else {
                return false;
            }
        }
    }

    /**
     * set mic volume gain.
     *
     * @param volume gain value for the input micphone.
     */
    public boolean setMicVolume(float volume) {
        synchronized (this) {
            if (mVideoWriter!=null) {
                return mVideoWriter.setMicSourceVolume(volume);
            } else {
                return false;
            }
        }
    }

    /**
     * set back ground music volume gain.
     *
     * @param volume gain value for back ground music.
     */
    public boolean setBGMVolume(float volume) {
        synchronized (this) {
            if (mVideoWriter !=null) {
                return mVideoWriter.setTrackVolume(mBGMTrackIndex, volume);
            }
            return false;
        }
    }

    /**
     * obtain the running time of music file.
     *
     * @param filePath back ground file path.
     */
    public int getMusicDuration(String filePath) {
        synchronized (this) {
            int duration = 0;
            return duration;
        }
    }

    /**
     * Enable hand draw.
     *
     * @param enable whether enable hand draw.
     */
    public void enableHandDraw(boolean enable) {
        synchronized (this) {
            if (mGraphManager != null) {
                mGraphManager.enableHandDraw(enable);
                if (enable) {
                    if(mConfig != null){
                        mGraphManager.setHandDrawProperty(mConfig.mHandDrawColor, mConfig.mHandDrawRadius, mConfig.mHandDrawType);
                    }
                }
            }
        }
    }

    /**
     * Set hand draw property.
     *
     * @param handDrawColor color used to draw, four float components.
     * @param handDrawRadius hand draw line's width.
     * @param handDrawType hand draw style.
     * @return operation result, true equals success, false equals failed(Usually because input parameter value is incorrect).
     */
    public boolean setHandDrawProperty(float[] handDrawColor, int handDrawRadius, int handDrawType) {
        // Returns true when the arguments are valid even if no graph manager exists; in that case
        // neither the graph manager nor the config is updated.
        if (handDrawColor.length == 4 && handDrawRadius > 0) {
            synchronized (this) {
                if (mGraphManager != null) {
                    mGraphManager.setHandDrawProperty(handDrawColor, handDrawRadius, handDrawType);
                    // Writing the values back to the config lets enableHandDraw and the next
                    // startCameraPreview reapply them.
                    mConfig.setHandDrawType(handDrawColor, handDrawRadius, handDrawType);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clear hand draw.
     */
    public void clearHandDraw() {
        synchronized (this) {
            if (mGraphManager != null) {
                mGraphManager.clearHandDraw();
            }
        }
    }

    /**
     * destroy the instance.
     */
    public void destroy() {
        synchronized (this) {
            // The queue is stopped first, so queued tasks do not run against the writer and graph
            // manager being torn down below.
            if (mMsgProcessQueue != null) {
                mMsgProcessQueue.stop();
                mMsgProcessQueue = null;
            }

            if (mVideoWriter != null) {
                mVideoWriter.stopWrite();
                mVideoWriter = null;
            }

            if (mGraphManager != null) {
                mGraphManager.destroy();
                mGraphManager = null;
            }
        }

    }

    @Override
    public void onStartScreenCaptureResult(boolean status) {
        if (!status) {
            mHandler.sendEmptyMessage(-1308);
        }
    }

    @Override
    public void onStartCameraPreviewed(boolean status) {
        if (status) {
            mHandler.sendEmptyMessage(1003);
        } else {
            mHandler.sendEmptyMessage(-1301);
        }
    }

    @Override
    public void onFaceDetected(int faceCount, Object faceCoord) {
    }

    /**
     * Runs on the queue thread after a connect. It resets retries, reports push begin (after the
     * title frame when one is requested), and schedules a net status refresh.
     */
    private void dealWithRtmpConnectSuccess() {
        mRetryCount = 0;
        // With a title image requested, 1002 is sent only from the capture callback, and only if
        // the manager, handler and listener all exist; otherwise no push begin event is sent.
        if (mConfig.mStreamTitleImg) {
            if (mGraphManager != null && mHandler!=null && mPushListener!=null) {
                mGraphManager.captureVideoFrame(mConfig.mStreamTitleImgWidth, mConfig.mStreamTitleImgHeight, 0, new IAVEMLiveTakePictureListener() {
                    @Override
                    public void onPictureTaked(Bitmap bmp, int width, int height) {
                        if (mPushListener != null) {
                            mPushListener.onPushStreamBitmap(bmp, width, height);
                            mHandler.sendEmptyMessage(1002);
                        }
                    }
                });
            }
        } else {
            if(mHandler!=null) {
                mHandler.sendEmptyMessage(1002);
            }
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        // schedule with a single delay runs the task once, 500 ms later, not repeatedly.
        mTimer = new Timer("net status refresh");
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshNetStatus();
            }
        },500);
    }

    @Override
    public void onRtmpConnectSuccess() {
        // Writer callback threads only post a code; the handler does the listener call and queues
        // the follow-up.
        mHandler.sendEmptyMessage(1001);
    }

    @Override
    public void onRtmpConnectFailed() {
        mMsgProcessQueue.offer(new TaskQueueThread.Task() {
            @Override
            public void excute() {
                synchronized (AVEMLivePusher.this) {
                    // Each failure under the retry limit tears the session down, waits, and calls
                    // startPusherInternal again with the saved URL. With a retry count of 3 and an
                    // interval of 2, up to 3 attempts are made, each after a 2 s wait.
                    if (mRetryCount < mConfig.mConnectRetryCount) {
                        mRetryCount++;

                        Log.e("EMLivePusher", "stop pusher");
                        stopPusherInternal();
                        try {
                            // The sleep happens while holding the pusher's lock, so public
                            // synchronized methods wait out the retry interval.
                            Thread.sleep(mConfig.mConnectRetryInterval * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Log.e("EMLivePusher", "restart rtmp connect.\n");
                        startPusherInternal(mConnectAddr);
                    } else {
                        Log.e("EMLivePusher", "stop pusher");
                        stopPusherInternal();
                        if (mPushListener!=null) {
                            mHandler.sendEmptyMessage(-1307);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRtmpDisconnected() {
        // The teardown takes the lock, but the -1307 notification is sent after releasing it.
        mMsgProcessQueue.offer(new TaskQueueThread.Task() {
            @Override
            public void excute() {
                Log.e("EMLivePusher", "stop pusher3");
                synchronized (AVEMLivePusher.this) {
                    stopPusherInternal();
                }
                if (mPushListener!=null) {
                    mHandler.sendEmptyMessage(-1307);
                }
            }
        });
    }

    @Override
    public void onRtmpDropFrames() {
        if (mPushListener!=null) {
            mHandler.sendEmptyMessage(1101);
        }
    }

    @Override
    public void onOpenAudioInputFailed() {
        mHandler.sendEmptyMessage(-1302);
    }

    @Override
    public void onOpenEncoderFailed(int codecType) {
        // Codec type 10 maps to the audio encoder failure path and 0 to the video one; any other
        // value is ignored.
        if (codecType == 10) {
            mHandler.sendEmptyMessage(-1311);
        } else if (codecType == 0) {
            mHandler.sendEmptyMessage(-1310);
        }
    }

    @Override
    public void onEncodeVideoFrameTooSlow() {
        mHandler.sendEmptyMessage(1104);
    }

    @Override
    public void sendPcmData(ByteBuffer pcmData, int pcmDataLength) {
        // PCM is forwarded to the writer only when recording is enabled in the config; mConfig
        // must already be set.
        if(!mConfig.mEnableRecord)
            return;
        synchronized (this) {
            if (mVideoWriter != null) {
                mVideoWriter.sendOutPcmData(pcmData,pcmDataLength);
            }
        }
    }

    @Override
    public void sendPcmData(byte[] pcmBytes) {
        if(!mConfig.mEnableRecord)
            return;
    }

    @Override
    public void onVideoRecordProcess(int frameCount) {
        if(mHandler!=null){
            Message message = new Message();
            message.what = 1004;
            message.arg1 = frameCount;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onVideoRecordFileName(String videoFileName) {
        if (mPushListener!=null) {
            Bundle extData = new Bundle();
            extData.putString("EVT_DESCRIPTION", "hls file name");
            extData.putString("EVT_RECORD_HLS_FILE_NAME", videoFileName);
            mPushListener.onPushEvent(1005, extData);
        }
    }

    @Override
    public void onMusicTrackRecordProgress(int trackIndex, long msec) {
        if (mBGMLisener != null) {
            Message message = new Message();
            message.what = BGM_PROGRESS_UPDATE;
            // Milliseconds are narrowed to int for arg1, which holds up to 2147483647 ms, about
            // 24.8 days, before wrapping.
            message.arg1 = (int)msec;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onMusicTrackRecordFinished(int trackIndex) {
        if (mBGMLisener != null) {
            mHandler.sendEmptyMessage(BGM_FINISHED);
        }
    }

    @Override
    public void BGMPlayProgress(Context context, long progress) {
        if (mBGMLisener != null) {
            Message message = new Message();
            message.what = BGM_PROGRESS_UPDATE;
            message.arg1 = (int)progress;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void BGMPlayFinished(Context context) {
        if (mBGMLisener != null) {
            mHandler.sendEmptyMessage(BGM_FINISHED);
        }
    }

    @Override
    public void BGMPlayErrorOccured(Context context, Exception e) {
        if (mBGMLisener != null) {
            mHandler.sendEmptyMessage(BGM_ERROR_OCCURED);
        }
    }


    protected long getPTSUs() {
        // Monotonic microseconds from nanoTime; for example, 5,000,000,000 ns gives 5,000,000 µs.
        // Used as the timestamp for local PCM.
        return System.nanoTime() / 1000L;
    }

    private int getScreenOrientation() {
        return 0;
    }

    @Override
    public void recvRemoteImageBuffer(byte[] imageBuffer,int width,int height, int nBufferLEn) {
        if (mGraphManager != null) {
            mGraphManager.updateRemoteBytes(imageBuffer,width,height,nBufferLEn);
        }
    }

    @Override
    public void recvRemoteImageBuffer(ByteBuffer bufferY, ByteBuffer bufferU, ByteBuffer bufferV, int width, int height, int nBufferLEn) {
        if (mGraphManager != null) {
            mGraphManager.updateRemoteBytes(bufferY, bufferU, bufferV, width, height,nBufferLEn);
        }
    }

    @Override
    public void sendLocalPcmData(byte[] audioBuffer,int bufLen)
    {
        if(!mConfig.mEnableRecord)
            return;
        synchronized (this) {
            if (mVideoWriter != null) {
                mVideoWriter.sendLocalPcmData(audioBuffer, getPTSUs());
            }
        }
    }

    //p2p
    public static void setRoomServer(String strServer)
    {
        AVEMLiveP2pChat.setRoomServer(strServer);
    }

    /**
     * Creates a new chat for each entry. The chat is told to encode at the config's P2P size and
     * 15 fps, and receives the pusher as its listener.
     */
    public void enterRoom(String strRoom, boolean bMaster) {
        bP2pMaster = bMaster;

		liveP2pChat = new AVEMLiveP2pChat(mContext, bP2pMaster);
		// Passes the raw config width and height, not the multiple-of-16 values that setConfig
		// stored for the P2P writer.
		liveP2pChat.setP2PVideoEncodeParam(bP2pHardEncoder, mConfig.mP2pVideoWidth, mConfig.mP2pVideoHeight, 15);

		liveP2pChat.enterRoom(strRoom);
        liveP2pChat.setP2pChatObject(this);

		if (mGraphManager != null) {
			mGraphManager.startP2pChat(bP2pMaster);
		}
		// A non-master joins by starting the client writer at once; a master waits for the room
		// callbacks.
		if(!bP2pMaster) {
			startP2pClient();
		}

		if (liveP2pChat != null && mGraphManager != null)
		{
				// The graph manager is given to the chat as its audio writer only if one exists
				// when the room is entered.
				liveP2pChat.setAudioWriter(mGraphManager);
		}
    }


	public void leaveRoom() {
    	if(liveP2pChat != null){
    		liveP2pChat.leaveRoom();
    	}
    	if(mGraphManager!=null){
    		mGraphManager.stopP2pChat();
    	}
		if (mGraphManager != null)
		{
			mGraphManager.setPcmOutputObject(null);
		}
        // A non-master leaving also stops its writer and destroys the graph manager, so preview
        // must be started again afterwards; a master keeps both.
        if (!bP2pMaster) {
            synchronized (this) {
                if (mVideoWriter != null) {
                    mVideoWriter.unbindSourceGraphManager();
                    mVideoWriter.stopWrite();
                }
                mVideoWriter = null;

                if (mGraphManager != null) {
                    mGraphManager.destroy();
                    mGraphManager = null;
                }
            }
        }

        if (mP2pWriter != null) {
            mP2pWriter.unbindSourceGraphManager();
            mP2pWriter.stopWrite();
            mP2pWriter = null;
        }

    }

    /**
     * Builds the main writer if needed, using the same SDK-based hardware mode rule as
     * startPusherInternal, then starts it in P2P mode. It always returns 0 and expects
     * mGraphManager to exist.
     */
    public int startP2pClient()
	{
		int  hardwareMode = 0;

		if (mVideoWriter == null) {

            if (!mConfig.mHardwareAccel) {
                hardwareMode = 0;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    hardwareMode = 1;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    hardwareMode = 2;
                } else {
                    hardwareMode = 0;
                    mHandler.sendEmptyMessage(1103);
                }
            }
            // Overwrites the shared config's push type with 3, which persists; later
            // startPusherInternal calls then skip the type 0/1 support checks.
            mConfig.mPushType = 3;
            if (mConfig.mDoubleRecordMode) {
                mVideoWriter = new AVEMLiveVideoWriter(mContext, mConfig.mDoubleRecordWidth, mConfig.mDoubleRecordHeight, mConfig.mPushType, hardwareMode, 10);
                mVideoWriter.enableDoubleRecordMode(true);
                mVideoWriter.setDoubleRecordBGImage(mDoubleRecordBgImage);
                if (mDoubleRecordBgImage != null) {
                    mDoubleRecordBgImage.recycle();
                    mDoubleRecordBgImage = null;
                }

            } else {
                mVideoWriter = new AVEMLiveVideoWriter(mContext, mVideoWidth, mVideoHeight, mConfig.mPushType, hardwareMode, 10);
            }

            mVideoWriter.setVideoWriterListener(this);
        }

		mVideoWriter.setHomeOritation(mConfig.mHomeOrientation);
		mVideoWriter.setWriteBitrate(mConfig.mVideoBitrate * 1000);
		mVideoWriter.setWriteAudioParam(mConfig.mAudioChannels, mConfig.mAudioSample, 16, mConfig.mAudioBitrate * 1000);
		mVideoWriter.setVideoEncodeGOP(mConfig.mVideoEncodeGop);
		mVideoWriter.setVideoFPS(mConfig.mVideoFPS);
        mVideoWriter.setRtmpReconnectParam(mConfig.mConnectRetryCount,mConfig.mConnectRetryInterval);
		mVideoWriter.bindSourceGraphManager(mGraphManager);
		mVideoWriter.setVideoSourceType(mGraphManager.getVideoSourceType());
		// Starts the writer in P2P mode instead of startWrite, so no URL is used and mPublishing
		// is not set.
		mVideoWriter.startP2pWrite(false);
		mVideoWriter.addVideoTarget();

		return 0;
	}

	/**
	 * Only records the role and sets the graph manager's static P2P status; nothing else is
	 * started here.
	 */
	public void startWithP2p(boolean bMaster)
	{
		bSetP2p = true;
		bP2pMaster = bMaster;

		AVEMLiveGraphManager.setP2pStatus(bMaster);

	}


	public void setClientRender(boolean bClientRender)
	{
		GpuFilter.setClientRender(bClientRender);
	}

	private void refreshNetStatus() {
    }

    //emlive p2p
    public int sendCustomVideoData(byte[] data, int length, int width, int height)
    {
        return 0;
    }

    public void sendCustomPCMData(byte[] pcmBytes){
    }

	@Override
	public void p2pRoomCreated(int roomStatus)
	{

		// Status 1 reports success. Status 2 reports success for a non-master and failure for a
		// master. Any other status reports failure. Each report is posted only when a push
		// listener is set.
		if (roomStatus == 1) {
			// show login success
			if (mPushListener != null)
			{
                mHandler.sendEmptyMessage(3100);
			}
		} else if (roomStatus == 2) {
			// show another play enter room
			if (!bP2pMaster)
			{
				if (mPushListener != null)
				{
					mHandler.sendEmptyMessage(3100);
				}
			}
			else
			{
				if (mPushListener != null)
				{
					mHandler.sendEmptyMessage(3101);
				}
			}
		}
        else
        {
            if (mPushListener != null)
            {
                mHandler.sendEmptyMessage(3101);
            }
        }

	}

	@Override
	public void p2pRoomConnected()
	{
		// Tells the graph manager the peer link is up; p2pRoomClosed sets it back to false.
		if (mGraphManager != null)
		{
			mGraphManager.setRoomConnected(true);
		}
	}

	@Override
	public void p2pRoomClosed()
	{
		//notify room disconnect

		if(mGraphManager != null)
		{
			mGraphManager.setRoomConnected(false);
		}

    	if (mGraphManager != null) {
            mGraphManager.stopP2pChat();
       	}
        // As in leaveRoom, a non-master stops and drops its writer, but here the graph manager is
        // kept.
        if (!bP2pMaster) {
            synchronized (this) {
                if (mVideoWriter != null) {
                    mVideoWriter.unbindSourceGraphManager();
                    mVideoWriter.stopWrite();
                }
                mVideoWriter = null;
            }
        }
		if (mPushListener != null)
		{
			mHandler.sendEmptyMessage(3102);
		}
		// Resets the static P2P status that startWithP2p set, for every role.
		AVEMLiveGraphManager.setP2pStatus(false);


	}

    @Override
    public void p2pEnterRoomFailed() {
        // Posts 3101, the same code as a failed room creation, only when a push listener is set.
        if (mPushListener != null)
        {
            mHandler.sendEmptyMessage(3101);
        }
    }

	//end of emlive p2p
}
