package com.elveza.launcher;

/**
 * Told by the home screen once its first-start veil is gone (LauncherInitObserver waits for it
 * before starting push).
 */
public interface LauncherCallback {
}
