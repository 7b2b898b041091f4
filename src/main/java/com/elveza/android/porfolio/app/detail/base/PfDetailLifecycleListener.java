/*
 * Contract the factory returns: a refresh entry point plus activity-result callbacks.
 */
package com.elveza.android.porfolio.app.detail.base;

import android.content.Intent;

/**
 *  组合详情页生命周期监听接口
 */
public interface PfDetailLifecycleListener {
    void refresh();
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
