/*
 * Contract for supplying an application key and an application code.
 */
package com.elveza.android.lib.tracking.filter;

/**
 * 应用信息提供者.
 */
public interface AppInfoProvider {
    String getAppKey();

    String getAppCode();
}
