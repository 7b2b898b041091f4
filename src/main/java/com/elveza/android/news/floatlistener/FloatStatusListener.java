package com.elveza.android.news.floatlistener;

import com.elveza.android.news.floatlistener.service.FloatListenerService;

/**
 * 浮层朗读状态变化监听器
 *
 * @see FloatListenerService#STATUS_NORMAL
 * @see FloatListenerService#STATUS_PREPARING
 * @see FloatListenerService#STATUS_PLAYING
 * @see FloatListenerService#STATUS_PAUSE
 * @see FloatListenerService#STATUS_AUTO_STOP
 * @see FloatListenerService#STATUS_ERROR_STOP
 */
public interface FloatStatusListener {
    /**
     * 状态变化
     *
     * @param status 状态
     */
    void onStatusChanged(int status);
}
