package com.elveza.android.lib.player.util;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * 监听设备方向: 方向变化时以代码报告(1 倒置竖屏, 2 横屏, 3 竖屏, 4 反向横屏)
 */
public abstract class OrientationMonitor {

    protected final Context context;

    private OrientationEventListener listener;

    private int lastOrientation = -1;

    protected OrientationMonitor(Context context) {
        this.context = context;
    }

    /**
     * 开始或停止监听; 没有context时不监听
     */
    public void setEnabled(boolean enabled) {
        if (enabled) {
            if (listener == null && context != null) {
                listener = new OrientationEventListener(context) {
                    @Override
                    public void onOrientationChanged(int angle) {
                        dispatch(angle);
                    }
                };
            }
            if (listener != null && listener.canDetectOrientation()) {
                listener.enable();
            }
        } else if (listener != null) {
            listener.disable();
            lastOrientation = -1;
        }
    }

    /**
     * 下一次读到的方向即使未变也报告
     */
    public void requestRotation() {
        lastOrientation = -1;
    }

    private void dispatch(int angle) {
        if (angle == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        int orientation;
        if (angle >= 315 || angle < 45) {
            orientation = 3;
        } else if (angle < 135) {
            orientation = 4;
        } else if (angle < 225) {
            orientation = 1;
        } else {
            orientation = 2;
        }
        if (orientation != lastOrientation) {
            lastOrientation = orientation;
            onOrientationUpdated(orientation);
        }
    }

    protected abstract void onOrientationUpdated(int orientation);
}
