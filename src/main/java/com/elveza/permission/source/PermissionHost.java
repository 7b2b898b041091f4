package com.elveza.permission.source;

import android.content.Intent;

/**
 * Request sources like {@link PermissionFragment}, {@link PermissionV4Fragment} and
 * {@link PermissionActivity} implement this interface to act as the entity that requests.
 */
public interface PermissionHost {

    /**
     * request the permissions of the current request from the system.
     * invoke {@link android.app.Activity#requestPermissions(String[], int)}
     * or {@link android.support.v4.app.Fragment#requestPermissions(String[], int)}
     */
    void requestSystemPermissions();

    /**
     * launch a {@link android.app.Activity} by {@code intent} for feedback.
     * invoke {@link android.app.Activity#startActivityForResult(Intent, int)} or
     * {@link android.support.v4.app.Fragment#startActivityForResult(Intent, int)}
     * @param intent including all information to jump.
     * @param requestCode identify for activity result.
     */
    void launchIntentForResult(Intent intent, int requestCode);
}
