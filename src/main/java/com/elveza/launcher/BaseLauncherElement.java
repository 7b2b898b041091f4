/*
 * Supplies a do-nothing LauncherElement on top of the lifecycle observer, so a subclass overrides
 * only the callbacks it needs: every other method returns null or false or does nothing.
 */
package com.elveza.launcher;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

public class BaseLauncherElement extends BaseLauncherLifeObserver implements LauncherElement {
    /**
     * Set through setHost and returned unchanged by getHost; stays null until setHost is called.
     */
    public LauncherHost host;

    /**
     * Passing the lifecycle up registers this element as its observer right away.
     */
    public BaseLauncherElement(Lifecycle lifecycle) {
        super(lifecycle);
    }

    @Override
    public Uri resolveUri(Intent intent) {
        return null;
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public LauncherHost getHost() {
        return host;
    }

    @Override
    public void setHost(LauncherHost host) {
        this.host = host;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public boolean handleUrl(String url) {
        return false;
    }

    @Override
    public Uri resolveDeepLink(Intent intent) {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
