/*
 * Gives the context its host activity and root view, and stores app identity and root directory.
 */
package com.elveza.android.lib.emma.host;

import android.app.Activity;
import android.view.ViewGroup;

import java.io.File;

public interface EmmaHost {

    void setAppInfo(String appId, String appName);

    String getAppIdValue();

    String getAppNameValue();

    ViewGroup getRootView();

    Activity getHostActivity();

    void setRootDir(File dir);
}
