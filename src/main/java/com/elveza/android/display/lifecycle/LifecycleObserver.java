package com.elveza.android.display.lifecycle;

/**
 * Follows the lifecycle of the page it is added to.
 */
public interface LifecycleObserver {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
