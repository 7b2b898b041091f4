/*
 * Keeps one app-wide floating player: a single view controller follows whichever activity is
 * resumed, while a bridge object sends playback commands and reports status. Call init once with
 * the Application before anything else; until then every command is ignored and every query
 * returns 0 or null. Status changes from the bridge are mapped to the coarser public states, sent
 * to the registered listeners, shown on the floating view, and turned into a toast on state 5.
 * Taps on the view come back as action codes and become bridge commands. Tapping the item, or the
 * bridge's finish callback, opens its source page unless an interceptor claims it.
 */
package com.elveza.android.news.floatlistener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.elveza.android.news.floatlistener.service.FloatListenerService;
import com.elveza.android.news.floatlistener.view.FloatListenerController;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.log.Logger2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 浮标播放器实例管理类
 * 使用前需先调用init方法传入application实例
 */
public class FloatListenerManager {
    /**
     * Volatile so that a thread doing the unsynchronized null check in getInstance sees a fully
     * built instance; the second check inside the lock stops two racing threads from each creating
     * one.
     */
    private static volatile FloatListenerManager instance;

    private FloatListenerManager() {
    }

    public static FloatListenerManager getInstance() {
        if (instance == null) {
            synchronized (FloatListenerManager.class) {
                if (instance == null) {
                    instance = new FloatListenerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Application context, so holding it in this singleton does not keep an activity alive; used
     * for network checks and for opening targets.
     */
    private Context context;

    private FloatListenerController floatView;

    private FloatListenerBridge controller;

    /**
     * Kept as a set, so adding the same listener twice only registers it once; not synchronized,
     * so add, remove and status dispatch are expected on one thread.
     */
    private Set<FloatStatusListener> listeners = new HashSet<>();

    private FloatListenerInterceptor interceptor;


    /**
     * <h2>初始化</h2>
     * <br>
     * 需要传入application实例用来注册activity生命周期回调
     *
     * @param application {@link Application}
     */
    public void init(Application application) {
        // A non-null bridge means init already ran, so repeat calls do not build a second view and
        // bridge or register the lifecycle callbacks again.
        if (controller != null) {
            return;
        }
        this.context = application.getApplicationContext();

        floatView = new FloatListenerController(application);
        floatView.setListener(viewListener);
        controller = new FloatListenerBridge(application);
        controller.setStatusListener(controllerStateListener);
        controller.setFinishListener(controllerCallback);

        // When the playback service is already running, for example after the app process was
        // recreated, ask it for its state at once so the floating view can show the existing
        // session.
        if (FloatListenerRouter.isServiceRunning(application, FloatListenerService.class.getName())) {
            controller.requestState();
        }

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Each resumed activity hosts the floating view; the flag passed is true only
                // while the bridge status is 0.
                floatView.setActivity(activity, controller.getStatus() == 0);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Detaching on pause, paired with attaching on resume, means the view is only ever
                // attached to the activity in the foreground.
                floatView.detachActivity(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }
        });
    }

    /**
     * 播放单个元素
     *
     * @param data ListenerData
     * @param page 页面标识用来表明数据来源
     * @see #playList(ArrayList, String)
     */
    public void play(ListenerData data, String page) {
        // Wraps the single item in a one-element list so single and list playback share the
        // playList path.
        ArrayList<ListenerData> list = new ArrayList<>(1);
        list.add(data);
        playList(list, page);
    }

    /**
     * <h2>播放列表</h2>
     *
     * @param items 列表数据
     * @param page  页面标识用来表明数据来源
     */
    public void playList(ArrayList<ListenerData> items, String page) {
        if (controller == null) {
            return;
        }
        Logger2.log("FloatListenerManager", "isRunning=" + FloatListenerRouter.isServiceRunning(AppContextHolder.getAppContext(),FloatListenerService.class.getName()));
        controller.sendPlayList(items, page);
    }

    /**
     * 暂停
     */
    public void pause() {
        if (controller == null) {
            return;
        }
        controller.pausePlayback();
    }

    /**
     * 继续
     */
    public void resume() {
        if (controller == null) {
            return;
        }
        controller.resumePlayback();
    }

    /**
     * 停止
     */
    public void stop() {
        if (controller == null) {
            return;
        }
        controller.stopPlayback();
    }

    /**
     * <h2>播放状态</h2><br>
     *
     * @return state
     */
    public int getPlayState() {
        // Default of 0 is returned when init has not run.
        int playState = 0;
        if (controller == null) {
            return playState;
        }
        // Asks the bridge to refresh its status, then reads and maps the status the bridge holds
        // right now.
        controller.requestState();
        return mapState(controller.getStatus());
    }

    /**
     * Folds the bridge's status codes into public states: 1 stays 1, 2 stays 2, 3, 4 and 5 all
     * become 3, and 0 or any other code becomes 0. For example, status 4 is reported to listeners
     * as 3.
     */
    private int mapState(int status) {
        int playState = 0;
        switch (status) {
            case 1:
                playState = 1;
                break;
            case 2:
                playState = 2;
                break;
            case 3:
            case 4:
            case 5:
                playState = 3;
                break;
        }
        return playState;
    }

    /**
     * 获取当前播放器正在播放的列表id
     */
    public String getCurrentId() {
        if (controller == null) {
            return null;
        }
        return controller.getPage();
    }

    /**
     * 获取当前播放的元素
     */
    public ListenerData getCurrentData() {
        if (controller == null) {
            return null;
        }
        return controller.getItem();
    }

    /**
     * 播放状态监听器
     */
    public void addListener(FloatStatusListener listener) {
        listeners.add(listener);
    }

    /**
     * 移除播放状态监听器
     */
    public void removeListener(FloatStatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * Receives raw bridge status. Listeners get the mapped value, but onStateChanged and the toast
     * check use the raw code, so state 5 can show its own message while listeners only see 3.
     */
    private FloatStatusListener controllerStateListener = new FloatStatusListener() {
        @Override
        public void onStatusChanged(int state) {
            for (FloatStatusListener l : listeners) {
                if (l == null) {
                    continue;
                }
                l.onStatusChanged(mapState(state));
            }
            onStateChanged(state);
            if (state == 5) {
                // State 5 gets one of two messages, chosen by whether any network is connecting,
                // so the user can tell a playback failure from a network problem.
                if (NetworkUtil.isAnyNetworkConnecting(context)) {
                    EMToast.fastShow("播放失败，请稍后再试");
                } else {
                    EMToast.fastShow("网络不给力，请重新加载");
                }
            }
        }
    };

    public void setInterceptor(FloatListenerInterceptor value) {
        interceptor = value;
    }

    public void clearInterceptor() {
        interceptor = null;
    }

    /**
     * Drives the floating view from the raw state: 0 shows it, 1 and 2 show it as playing, 3 to 5
     * as paused, and after any state the view is given the current item.
     */
    private void onStateChanged(int state) {
        if (floatView == null) {
            return;
        }
        switch (state) {
            case 0:
                floatView.show();
                break;
            case 1:
            case 2:
                floatView.onPlay();
                break;
            case 3:
            case 4:
            case 5:
                floatView.onPause();
                break;
        }
        floatView.setListenerData(getCurrentData());
    }

    private void handleClick() {
        // An interceptor that returns true takes over the tap completely and the default
        // navigation is skipped.
        if (interceptor != null && interceptor.intercept(getCurrentId(), getCurrentData())) {
            return;
        }
        FloatListenerRouter.openTarget(context, getCurrentId(), getCurrentData());
    }

    /**
     * Turns the floating view's action codes into bridge commands: 1 stops, 2 pauses, 3 resumes, 4
     * opens the current item's page; other codes do nothing.
     */
    private final FloatListenerController.FloatActionListener viewListener = new FloatListenerController.FloatActionListener() {
        @Override
        public void onAction(int action) {
            if (controller == null) {
                return;
            }
            switch (action) {
                case 1:
                    controller.stopPlayback();
                    break;
                case 2:
                    controller.pausePlayback();
                    break;
                case 3:
                    controller.resumePlayback();
                    break;
                case 4:
                    handleClick();
                    break;
            }
        }
    };

    private FloatListenerBridge.FinishListener controllerCallback = new FloatListenerBridge.FinishListener() {
        @Override
        public void onFinished() {
            handleClick();
        }
    };

}
