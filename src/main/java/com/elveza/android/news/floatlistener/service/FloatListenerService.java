/*
 * Plays a list of ListenerData items one after another with MediaPlayer, driven by Messenger
 * commands from one bound client and by type codes in start intents. For each item it fetches CDN
 * addresses on a three-thread executor. Results are posted back to the main looper through
 * stopHandler. If the CDN has nothing usable, it either plays the default URL or asks for
 * third-party addresses. A play token, renewed on each startPlayback, lets stale background
 * results and MediaPlayer callbacks be ignored. Every state change goes through setState, which
 * informs the client, refreshes the notification and requests or abandons audio focus. A delayed
 * message on stopHandler moves a finished or failed session back to STATUS_NORMAL.
 */
package com.elveza.android.news.floatlistener.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elveza.android.news.floatlistener.FloatNotifyIntentService;
import com.elveza.android.news.floatlistener.ListenerData;
import com.elveza.android.news.floatlistener.ListenerUrls;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ServiceStarter;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 资讯朗读服务
 *
 */
public class FloatListenerService extends Service {

    private static final String TAG = "FloatListenerService";

    /**
     * 没有播放
     */
    public static final int STATUS_NORMAL = 0;
    /**
     * 准备中
     */
    public static final int STATUS_PREPARING = 1;
    /**
     * 正在播放
     */
    public static final int STATUS_PLAYING = 2;
    /**
     * 播放暂停
     */
    public static final int STATUS_PAUSE = 3;
    /**
     * 自动停止朗读
     */
    public static final int STATUS_AUTO_STOP = 4;
    /**
     * 播放错误停止
     */
    public static final int STATUS_ERROR_STOP = 5;
    /**
     * 设置播放列表
     */
    public static final int MSG_TYPE_PLAY = 11;
    /**
     * 请求暂停
     */
    public static final int MSG_TYPE_PAUSE = 12;
    /**
     * 请求停止播放
     */
    public static final int MSG_TYPE_STOP = 13;
    /**
     * 恢复播放
     */
    public static final int MSG_TYPE_RESUME = 14;
    /**
     * 需要立即发出当前播放状态
     */
    public static final int MSG_TYPE_REQUEST_STATE = 15;
    /**
     * 通知栏点击打开页面
     */
    public static final int MSG_TYPE_OPEN_PAGE = 4;

    /**
     * 新的客户端连接过来
     */
    public static final int MSG_TYPE_NEW_CLIENT = 0;
    /**
     * 发给客户端：播放状态
     */
    private static final int MSG_TYPE_STATUS_UPDATE = 1;
    /**
     * 发给客户端：当前页面
     */
    private static final int MSG_TYPE_PAGE_UPDATE = 2;
    /**
     * 发给客户端：当前播放内容
     */
    private static final int MSG_TYPE_ITEM_UPDATE = 3;
    /**
     * 播放列表
     */
    public static final String DATA_KEY_LIST = "listener_list";
    /**
     * 当前页面
     */
    public static final String DATA_KEY_PAGE = "listener_page";
    /**
     * 播放内容数据
     */
    public static final String DATA_KEY_DATA = "listener_item_data";
    //type
    /**
     * 恢复播放
     */
    private static final int TYPE_RESUME = 0x01;
    /**
     * 暂停播放
     */
    private static final int TYPE_PAUSE = 0x02;
    /**
     * 停止播放
     */
    private static final int TYPE_STOP = 0x03;
    /**
     * 通知栏
     */
    private static final int TYPE_NOTIFY = 0x04;
    /**
     * mediaPlayer的状态
     */
    private final static int MODE_IDLE = 0x00;
    /**
     * MediaPlayer has a data source and prepareAsync is running. A resume in this mode only sets
     * STATUS_PREPARING, and onPrepared then starts playback.
     */
    private final static int MODE_INITIALIZED = 0x01;
    /**
     * Preparation is done, so a resume can call start directly.
     */
    private final static int MODE_PLAYABLE = 0x02;
    /**
     * 关键字
     */
    private static final String KEY_TYPE = "type";
    /**
     * 播放令牌
     */
    private final AtomicInteger tokenCounter = new AtomicInteger(1);
    /**
     * 当前播放令牌
     */
    private volatile int playToken;
    /**
     * 当前播放状态
     */
    private int state = STATUS_NORMAL;
    /**
     * 当前mediaPlayer的状态
     */
    private int mode = MODE_IDLE;
    /**
     * 当前播放的索引
     */
    private int index = 0;
    /**
     * 倍速播放速度
     */
    private float speed = 1f;
    /**
     * 服务执行对象
     */
    private ExecutorService executor;
    /**
     * 延迟关闭
     */
    private Handler stopHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every message on this handler, whatever its what code, resets the state to
            // STATUS_NORMAL. The only message sent to it is the delayed what=0 from scheduleStop.
            setState(STATUS_NORMAL);
        }
    };
    /**
     * 要播放的列表
     */
    private ArrayList<ListenerData> playList;
    /**
     * 服务端Messenger
     */
    private Messenger messenger = new Messenger(
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case FloatListenerService.MSG_TYPE_NEW_CLIENT:
                            // Only one client is kept; a newer connection replaces the previous
                            // reply Messenger. The page and item are then sent right away so a
                            // fresh bridge catches up.
                            clientMessenger = msg.replyTo;
                            sendPageToClient();
                            sendItemToClient();
                            break;
                        case FloatListenerService.MSG_TYPE_PLAY:
                            // The index is reset before the Bundle check, so a PLAY message
                            // without data still moves the position back to the first item.
                            index = 0;
                            Bundle dataBundle = msg.getData();
                            if (dataBundle == null) {
                                return;
                            }
                            // The class loader is needed before getParcelableArrayList can rebuild
                            // ListenerData items that came from another Messenger.
                            dataBundle.setClassLoader(ListenerData.class.getClassLoader());
                            playList = dataBundle.getParcelableArrayList(DATA_KEY_LIST);
                            page = dataBundle.getString(DATA_KEY_PAGE);
                            startPlayback();
                            break;
                        case FloatListenerService.MSG_TYPE_PAUSE:
                            // Focus is abandoned first because pausePlayback leaves focus alone
                            // for STATUS_PAUSE. An explicit pause therefore stops a later
                            // AUDIOFOCUS_GAIN from resuming on its own.
                            abandonFocus();
                            pausePlayback();
                            break;
                        case FloatListenerService.MSG_TYPE_STOP:
                            stopPlayback();
                            break;
                        case FloatListenerService.MSG_TYPE_RESUME:
                            resumePlayback();
                            break;
                        case FloatListenerService.MSG_TYPE_REQUEST_STATE:
                            sendStateToClient();
                            break;
                        default:
                            break;
                    }
                }
            });
    /**
     * 客户端Messenger
     */
    private Messenger clientMessenger;
    /**
     * 网络播放对象
     */
    private MediaPlayer mediaPlayer;
    /**
     * 浮层通知对象
     */
    private FloatNotifier notifier;
    /**
     * 电话监听器
     */
    private TelephonyManager telephonyManager;
    /**
     * 音频控制服务,用于申请和释放音频焦点
     */
    private AudioManager audioManager;
    /**
     * 当前详情页地址
     */
    private String page;
    /**
     * 是否播放前台
     */
    private boolean foreground = false;
    /**
     * 电话监听器
     */
    private PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // 电话状态的切换
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // 在电话响的时候停止播放,其他时候不需要
                    if (getState() == STATUS_PLAYING) {
                        // Pauses only on ringing and only while playing. Focus is kept, so a focus
                        // gain after the call can resume.
                        pausePlayback();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 焦点监听器
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger3.debug(TAG, "onAudioFocusChange = " + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // A pause caused by focus loss keeps the listener registered. When focus
                    // returns, playback resumes only if the state is still STATUS_PAUSE.
                    if (mediaPlayer != null && getState() == STATUS_PAUSE) {
                        resumePlayback();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (mediaPlayer != null && getState() == STATUS_PLAYING) {
                        pausePlayback();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void updateAudioFocus(int state) {
        switch (state) {
            // Finished, failed and idle states give focus back. STATUS_PAUSE matches none of the
            // cases, so focus is kept while paused.
            case STATUS_NORMAL:
            case STATUS_AUTO_STOP:
            case STATUS_ERROR_STOP:
                abandonFocus();
                break;
            case STATUS_PREPARING:
            case STATUS_PLAYING:
                requestFocus();
                break;
            default:
                break;
        }
    }

    private void requestFocus() {
        if (audioManager == null) {
            return;
        }
        // Asks for long-term focus on the music stream. The return value is not checked, so
        // playback goes on even if the request is refused.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void abandonFocus() {
        if (audioManager == null) {
            return;
        }
        audioManager.abandonAudioFocus(focusListener);
    }

    /**
     * 绑定服务
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same Messenger, so all commands arrive on one handler.
        return messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // After an unbind, sendToClient returns false. openNotifyService then falls back to
        // starting FloatNotifyIntentService.
        clientMessenger = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notifier = new FloatNotifier(this);

        // 初始化电话服务
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The call-state listener is registered for the whole life of the service and removed in
        // onDestroy.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //初始化线程池
        executor = new ThreadPoolExecutor(3, 3, 0,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing type extra gives 0, which matches no case, so the intent is ignored.
            int type = intent.getIntExtra(KEY_TYPE, 0);
            Logger2.info(TAG, "TYPE=" + type);
            switch (type) {
                case TYPE_RESUME:
                    resumePlayback();
                    break;
                case TYPE_PAUSE:
                    abandonFocus();
                    pausePlayback();
                    break;
                case TYPE_STOP:
                    stopPlayback();
                    break;
                case TYPE_NOTIFY:
                    openNotifyService();
                    break;
                default:
                    break;
            }
        }
        // START_NOT_STICKY means the system does not restart the service on its own after killing
        // it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // The player is released before setState(STATUS_NORMAL), so the state change sees no
            // live player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        //清除前台通知
        clearForeground();
        //通知结束
        setState(STATUS_NORMAL);

        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        if (executor != null) {
            // shutdown lets fetches already submitted finish. Their posted results are still
            // checked against the token and the state before they take effect.
            executor.shutdown();
        }
    }

    /**
     * 开始播放
     */
    private void startPlayback() {
        //设置前台播放
        setForeground();
        //发送当前播放的Item
        sendItemToClient();
        //产生播放令牌
        final int token = playToken = tokenCounter.incrementAndGet();
        //重置了mediaplayer
        if (mediaPlayer != null) {
            // Reset stops any current item before the new token's fetch starts. Callbacks from the
            // old source are not delivered after reset.
            mediaPlayer.reset();
        }
        //清除自动停止播放消息,避免立即停止播放
        stopHandler.removeMessages(0);
        //播放状态：准备中
        setState(STATUS_PREPARING);
        //播放开始
        final ListenerData item = currentItem();
        // An out-of-range index, for example index 3 in a list of 3, or an empty list, ends the
        // session in STATUS_NORMAL.
        if (item == null) {
            setState(STATUS_NORMAL);
            return;
        }
        //获取cdn的数据来播放
        fetchCdnAsync(token, item);
    }

    /**
     * 异步播放音频
     */
    private void playItem(final int token, final ListenerData item, final boolean isOnline,
                          final List<String> urls, final int urlIndex) {
        // Cancels a pending delayed stop so it cannot end this session mid-play.
        stopHandler.removeMessages(0);
        //重置状态
        if (mediaPlayer != null) {
            // The player is reused across items. Every listener below is re-registered on each
            // call, so its captured token, item and urls belong to the current attempt.
            mediaPlayer.reset();
        } else {
            mediaPlayer = new MediaPlayer();
        }
        //使用音乐音频流
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        //准备完成后的监听
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //得到资源并调用start开始播放
                Logger2.debug(TAG, "onPrepared");
                // The mode becomes PLAYABLE even when start is skipped. A paused or otherwise
                // changed state can later resume with a plain start.
                setMode(MODE_PLAYABLE);
                if (getState() != STATUS_PREPARING) {
                    return;
                }
                setState(STATUS_PLAYING);
                applySpeed(mediaPlayer, speed);
                mediaPlayer.start();
            }
        });
        //缓冲进度
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                Logger2.debug(TAG, "onBufferingUpdate percent=" + percent);
            }
        });
        //播放服务端多媒体的一些信息,比如缓冲等
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Logger3.debug(TAG, "onInfo what=" + what + ",  extra=" + extra);
                return false;
            }
        });
        //播放出错时的监听
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger3.error(TAG, "onError what=" + what + ",  extra=" + extra);
                // Returning true tells MediaPlayer that the error is handled, so onCompletion is
                // not called as well.
                setMode(MODE_IDLE);
                //状态为关闭时不需要处理
                if (getState() == STATUS_NORMAL) {
                    return true;
                }
                //这里主要发生的错误是播放时出错
                onPlayError(token, isOnline, item);

                //如果方法能处理错误,则会返回true,如果无法处理或不想处理则会触发oncompletion方法
                return true;
            }
        });
        //播放完成后的处理
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger2.debug(TAG, "onCompletion");
                // If the item has several online addresses, they are played as one sequence. With
                // 3 urls and urlIndex 0, completion plays urls[1], then urls[2]; an empty next
                // entry stops the chain.
                setMode(MODE_IDLE);
                //在线地址列表中还有下一个地址则继续播放
                if (isOnline && urls != null && urls.size() > urlIndex + 1
                        && !TextUtils.isEmpty(urls.get(urlIndex + 1))) {
                    playItem(token, item, true, urls, urlIndex + 1);
                    return;
                }
                //最后一条则自动停止，否则播放下一条
                if (isLastItem()) {
                    // In the last item, the state becomes STATUS_AUTO_STOP and the reset to
                    // STATUS_NORMAL is scheduled 10 seconds later.
                    setState(STATUS_AUTO_STOP);
                    scheduleStop();
                } else {
                    index++;
                    startPlayback();
                }
            }
        });

        //开始播放
        try {
            String path;
            if (isOnline) {
                // Online playback uses a fetched address. Offline playback builds the default
                // address from the item itself.
                path = urls.get(urlIndex);
            } else {
                path = ListenerUrls.buildPlayUrl(item);
            }
            Logger3.debug(TAG, "start play url=" + path);
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();

            // setState repeats STATUS_PREPARING here. Because setState ignores unchanged values,
            // this only has an effect when the state was different, for example after a pause.
            setState(STATUS_PREPARING);
            setMode(MODE_INITIALIZED);
        } catch (Exception e) {
            Logger3.exception(TAG, "MediaPlayer error", e);
            // A failure after a stop, when the state is already STATUS_NORMAL, is not retried.
            if (getState() != STATUS_NORMAL) {
                onPlayError(token, isOnline, item);
            }
            setMode(MODE_IDLE);
        }
    }

    /**
     * 播放过程中异常
     */
    private void onPlayError(final int token, final boolean isOnline, final ListenerData item) {
        //首先判断网络
        if (!NetworkUtil.isAnyNetworkConnecting(FloatListenerService.this)) {
            // Without any network, the session stops with STATUS_ERROR_STOP, because fetching or
            // skipping ahead would fail too.
            setState(STATUS_ERROR_STOP);
            scheduleStop();
            return;
        }
        // A failed default address falls back to the third-party lookup. A failed online address
        // skips to the next item instead.
        if (!isOnline) {
            //请求第三方播放地址
            resolveSourceAsync(token, item);
            return;
        }
        if (isLastItem()) {
            setState(STATUS_ERROR_STOP);
            scheduleStop();
        } else {
            index++;
            startPlayback();
        }
    }

    /**
     * 异步获取第三方的播放地址
     */
    private void resolveSourceAsync(final int token, final ListenerData item) {
        // After onDestroy has shut down the executor, a submit would be rejected, so the session
        // ends instead.
        if (executor.isShutdown() || executor.isTerminated()) {
            // 线程池已关闭
            setState(STATUS_NORMAL);
            return;
        }
        // A newer startPlayback has already replaced this item, so no lookup is started.
        if (this.playToken != token) {
            return;
        }
        if (getState() != STATUS_PLAYING && getState() != STATUS_PREPARING) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The check on the worker thread avoids a network call for an item that has
                // already been replaced.
                if (FloatListenerService.this.playToken != token) {
                    return;
                }

                //访问网络,获取实际播放地址
                final ListenerSourceData sourceData = FloatListenerNewsHttpUtils
                        .fetchListenerSourceData(ListenerUrls.buildSourceUrl(item));

                Logger2.info(TAG, "ListenerSourceData= " + sourceData);

                // stopHandler runs on the main looper. Posting through it brings the result back
                // to the thread that owns the MediaPlayer and the state.
                stopHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The token and the state are checked again because a pause, stop or skip
                        // may have happened while the request was running.
                        if (FloatListenerService.this.playToken != token) {
                            return;
                        }
                        if (getState() != STATUS_PLAYING && getState() != STATUS_PREPARING) {
                            return;
                        }

                        //正常数据解析：具备可以播放的内容
                        if (sourceData != null
                                && sourceData.getUrls() != null
                                && sourceData.getUrls().size() >= 1
                                && !TextUtils.isEmpty(sourceData.getUrls().get(0))) {
                            // The third-party list is played from its first address, and
                            // onCompletion walks through the rest.
                            playItem(token, item, true, sourceData.getUrls(), 0);
                            return;
                        }
                        //没有可播放的地址，继续下一篇
                        if (isLastItem()) {
                            setState(STATUS_ERROR_STOP);
                            scheduleStop();
                        } else {
                            index++;
                            startPlayback();
                        }
                    }
                });
            }
        });

    }

    /**
     * 获取cdn的播放地址
     */
    private void fetchCdnAsync(final int token, final ListenerData item) {
        // The same executor guard as in resolveSourceAsync. startPlayback has just set
        // STATUS_PREPARING, so the state check below passes for a fresh item.
        if (executor.isShutdown() || executor.isTerminated()) {
            // 线程池已关闭
            setState(STATUS_NORMAL);
            return;
        }
        if (getState() != STATUS_PLAYING && getState() != STATUS_PREPARING) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Only the newest token may run the request. Rapid skips leave older tasks in the
                // queue that return here without doing work.
                if (FloatListenerService.this.playToken != token) {
                    //播放令牌不匹配,说明播放已经被切换到新的
                    return;
                }
                //获取cdn播放地址
                final IsPutCdnResponse isPutCDNData = FloatListenerNewsHttpUtils
                        .fetchIsPutCdnData(ListenerUrls.buildCdnUrl(item));
                Logger2.info(TAG, "isPutCDNData= " + isPutCDNData);
                // The result goes back to the main looper, where all player and state changes
                // happen.
                stopHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (FloatListenerService.this.playToken != token) {
                            //播放令牌是为了了解播放的切换情况
                            return;
                        }
                        if (getState() != STATUS_PLAYING && getState() != STATUS_PREPARING) {
                            return;
                        }

                        IsPutCdnResponse.CdnData cdnData;
                        //从cdn中获取到url地址,使用cdn
                        if (isPutCDNData != null && (cdnData = isPutCDNData.getData()) != null) {
                            // Every CDN entry's url is copied in order. A null or empty url is not
                            // filtered out here, so playItem may get it as a data source.
                            List<IsPutCdnResponse.CdnUrlData> cdnInfoList = cdnData.getCdnInfoList();
                            if (cdnInfoList != null && cdnInfoList.size() > 0) {
                                //请求Cdn成功且具备有效播放列表
                                List<String> playList = new ArrayList<>(cdnInfoList.size());
                                for (IsPutCdnResponse.CdnUrlData urlData : cdnInfoList) {
                                    playList.add(urlData.getUrl());
                                }
                                playItem(token, item, true, playList, 0);
                                return;
                            }
                        }

                        //cdn列表为空且code为0时直接播放默认地址
                        if (null != isPutCDNData && "0".equals(isPutCDNData.getCode())) {
                            // A CDN response with code "0" but no usable list means the default
                            // address should be played directly. Any other response, including
                            // null, goes to the third-party lookup.
                            playItem(token, item, false, null, 0);
                        } else {
                            //否则请求第三方的播放地址
                            resolveSourceAsync(token, item);
                        }

                    }
                });

            }
        });

    }

    /**
     * 判断是否是最后一条
     *
     * @return Returns <code>true</code> if the is last item, <code>false</code> not.
     */
    private boolean isLastItem() {
        // A negative index also counts as last. Example: a list of size 3 with index 2 gives 2 + 1
        // >= 3, so it is true.
        return playList == null || index + 1 >= playList.size() || index < 0;
    }

    private ListenerData currentItem() {
        // The bounds check guarantees that the get below cannot throw for an index set by index++
        // or by a new list.
        if (playList == null || index >= playList.size() || index < 0) {
            return null;
        }
        return playList.get(index);
    }

    private void scheduleStop() {
        stopHandler.removeMessages(0);

        // The delay is 10 * 1000 = 10000 ms. Any earlier pending stop is removed first, so only
        // the latest schedule counts.
        stopHandler.sendEmptyMessageDelayed(0, 10 * 1000);
    }

    private void resumePlayback() {
        // Resume depends on how far the player got. An idle or unknown mode starts the whole
        // current item again from a fresh CDN fetch.
        switch (mode) {
            case MODE_IDLE:
            default:
                startPlayback();
                break;
            case MODE_INITIALIZED:
                // Preparation is still running, so setting PREPARING lets onPrepared start the
                // player when it completes.
                setState(STATUS_PREPARING);
                break;
            case MODE_PLAYABLE:
                if (null != mediaPlayer) {
                    // The player is prepared, so it continues from the paused position.
                    mediaPlayer.start();
                    setState(STATUS_PLAYING);
                }
                break;
        }
    }

    private void pausePlayback() {
        // Pause is only valid while the player is actually playing. In other cases, only the state
        // changes, and onPrepared then sees a state other than PREPARING and does not start.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Pausing during preparation also sets STATUS_PAUSE. onPrepared then leaves the player
        // ready but silent.
        setState(STATUS_PAUSE);
    }

    private void stopPlayback() {
        if (mediaPlayer != null) {
            // Releasing the player drops its listeners. A new MediaPlayer is created on the next
            // playItem.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setMode(MODE_IDLE);

        setState(STATUS_NORMAL);
        // stopSelf ends the service once no client is bound. onDestroy then clears the foreground
        // notification.
        stopSelf();
    }

    /**
     * 给客户端发送新的页面
     */
    private void sendPageToClient() {
        // Nothing is sent until a PLAY message has supplied a page.
        if (TextUtils.isEmpty(page)) {
            return;
        }

        Bundle data = new Bundle();

        data.putString(DATA_KEY_PAGE, page);
        Message msg = new Message();

        msg.what = FloatListenerService.MSG_TYPE_PAGE_UPDATE;
        msg.setData(data);
        sendToClient(msg);
    }

    private void sendItemToClient() {
        // No item means nothing to report. The bridge keeps its previous item in that case.
        ListenerData item = currentItem();
        if (item == null) {
            return;
        }

        Bundle data = new Bundle();

        data.putParcelable(DATA_KEY_DATA, item);
        Message msg = new Message();

        msg.what = FloatListenerService.MSG_TYPE_ITEM_UPDATE;
        msg.setData(data);
        sendToClient(msg);

    }

    private void sendStateToClient() {
        Message message = new Message();

        message.what = FloatListenerService.MSG_TYPE_STATUS_UPDATE;
        // Carries the status code in arg1, the form that the bridge's handleStatus reads.
        message.arg1 = getState();
        sendToClient(message);
    }

    /**
     * 更新通知栏状态
     */
    private void updateNotification() {
        // Out of range removes the notification. Otherwise it is redrawn with the current item and
        // state.
        if (playList == null || index >= playList.size() || index < 0) {
            notifier.cancelNotification();
        } else {
            ListenerData data = playList.get(index);
            notifier.showNotification(data, getState());
        }
    }

    /**
     * 设置为前台服务
     */
    private void setForeground() {
        // Runs once per session. foreground is reset only by clearForeground.
        if (foreground) {
            return;
        }
        // With no valid current item, there is nothing to show, so the service stays in the
        // background.
        if (playList == null || index >= playList.size() || index < 0) {
            return;
        }
        // 强制设为前台
        Logger2.info(TAG, "setForeground");
        ListenerData data = playList.get(index);
        notifier.startForeground(this, data, getState());
        foreground = true;
    }

    /**
     * 取消前台服务
     */
    private void clearForeground() {
        // Passing true also removes the foreground notification.
        stopForeground(true);
        foreground = false;
    }

    private boolean sendWhat(int what) {
        Message msg = new Message();

        msg.what = what;
        // Returns whether a client received the message. The caller uses this to choose a
        // fallback.
        return sendToClient(msg);
    }

    private boolean sendToClient(Message message) {
        // Returns false when no client is bound or the client's process is gone. Callers other
        // than openNotifyService ignore the result.
        if (clientMessenger == null) {
            return false;
        }

        try {
            clientMessenger.send(message);
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }

    /** 设置状态位,有变动的就修改UI */
    private void setState(int state) {
        // Unchanged states are dropped, so the client, notification and focus are only touched on
        // a real transition.
        if (this.state == state) {
            return;
        }
        this.state = state;
        sendStateToClient();
        updateNotification();
        // Focus follows the new state. Entering PREPARING or PLAYING requests focus; NORMAL,
        // AUTO_STOP or ERROR_STOP abandon it.
        updateAudioFocus(this.state);
    }

    private int getState() {
        return state;
    }

    public void setMode(int mode) {
        // The mode is tracked separately from the state. It records how far the MediaPlayer got,
        // which resumePlayback uses to choose its path.
        this.mode = mode;
    }

    private void openNotifyService() {
        // A bound client handles the notification tap itself. Without one, the service starts
        // FloatNotifyIntentService with the page and the current item.
        boolean handled = sendWhat(MSG_TYPE_OPEN_PAGE);
        if (!handled) {
            Logger3.debug(TAG, "itemClicked start FloatNotifyIntentService");

            Intent intent = new Intent(FloatListenerService.this, FloatNotifyIntentService.class);
            // The item extra is left out when the index is out of range, so the receiving service
            // can see a page with no item.
            intent.putExtra(FloatListenerService.KEY_TYPE, FloatListenerService.TYPE_NOTIFY);
            intent.putExtra(FloatListenerService.DATA_KEY_PAGE, page);
            ListenerData item = currentItem();
            if (item != null) {
                intent.putExtra(DATA_KEY_DATA, item);
            }
            ServiceStarter.startServiceSafely(this, intent);
        }
    }

    /**
     * 修改播放速度，最低版本23
     */
    @TargetApi(23)
    private void applySpeed(MediaPlayer mp, float speed) {
        // Only API 23 and later support playback parameters. A negative speed is ignored and keeps
        // the stored value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && speed >= 0) {
            this.speed = speed;
            if (mp != null) {
                try {
                    PlaybackParams params = mp.getPlaybackParams();
                    // setPlaybackParams is only called when the rate actually differs. Errors from
                    // the player are ignored, and playback continues at its current rate.
                    if (params.getSpeed() != speed) {
                        mp.setPlaybackParams(params.setSpeed(speed));
                    }
                } catch (Throwable th) {
                }
            }
        }
    }
}
