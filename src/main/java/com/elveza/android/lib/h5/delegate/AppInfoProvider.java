package com.elveza.android.lib.h5.delegate;

import com.elveza.android.lib.h5.model.AppInfo;

/**
 * 提供交给H5的应用信息
 */
public interface AppInfoProvider {
    AppInfo getAppInfo();
}
