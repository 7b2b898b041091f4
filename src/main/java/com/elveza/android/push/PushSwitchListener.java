/*
 * A callback that receives switch states as a map from integer keys to on or off.
 */
package com.elveza.android.push;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * 开关变化监听
 */
public interface PushSwitchListener {
    void onSwitchesChanged(@NonNull Map<Integer, Boolean> switches);
}
