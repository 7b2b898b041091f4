/*
 * Holds an on/off flag that DefaultVideoPlayer observes: each real change of the flag calls
 * onStateChanged on every registered StateListener, and the player then recomputes its lock state
 * over all of its locks. enable and disable return the lock itself for chaining.
 */
package com.elveza.android.lib.player;

import com.elveza.android.lib.player.b.ItemList;

/**
 * 播放锁。<br>
 * 锁开启时暂停播放，关闭后根据之前的播放意图（播放/暂停）恢复播放。
 */
public class PlayerLock {

    private final ItemList<StateListener> listeners = new ItemList<>(new StateListener[0]);

    private boolean enabled;

    /** 开启锁（播放会被锁定）*/
    public PlayerLock enable() {
        setEnabled(true);
        return this;
    }

    /** 关闭锁（取消播放锁定）*/
    public PlayerLock disable() {
        setEnabled(false);
        return this;
    }

    /** 修改锁的状态。开启则锁定播放。*/
    private void setEnabled(boolean enabled) {
        // Setting the current value again changes nothing and notifies no listener.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            for (StateListener listener : listeners.toArray()) {
                listener.onStateChanged();
            }
        }
    }

    /** 锁是否开启。开启则锁定播放。 */
    public boolean isEnabled() {
        return enabled;
    }

    /** 状态监听器。包括锁的状态改变通知。 */
    interface StateListener {

        /** 锁的状态改变 */
        void onStateChanged();
    }

    void addListener(StateListener listener) {
        listeners.add(listener);
    }

    void removeListener(StateListener listener) {
        listeners.remove(listener);
    }
}
