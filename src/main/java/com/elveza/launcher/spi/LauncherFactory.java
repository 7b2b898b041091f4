package com.elveza.launcher.spi;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.module.collect.CollectListener;
import com.elveza.android.push.PushSwitchListener;
import com.elveza.cloudsync.SyncListener;
import com.elveza.launcher.LauncherElement;

import java.util.ArrayList;

/**
 * Launcher与外部模块之间的接口，统一放在Factory中
 */
public interface LauncherFactory
{
    /**
     * 实例化一个Popup套件
     *
     * @param context 上下文
     * @return Popup套件
     */
    PopupCallback createPopup(Context context);

    /**
     * 处理Push
     * @param context 上下文
     * @param listener Push开关
     */
    void handlePush(Context context, PushSwitchListener listener);

    /**
     * Unlike the create methods, the get methods here take no Context.
     */
    JsonResultCallback getJsonCallback();

    /**
     * 实例化消失回调
     * @return 消失回调
     */
    Dismissible getDismissible();

    /**
     * 生成一个Element实例
     * @param lifecycle 生命周期
     * @return Element
     */
    LauncherElement createElement(Lifecycle lifecycle);

    /**
     * 实例化一个Intent
     * @param context 上下文
     * @return Intent
     */
    Intent createIntent(Context context);

    /**
     * Returned as ArrayList rather than List.
     */
    ArrayList<SyncListener> getCloudItems();

    CollectListener getAbTestConfig();
}
