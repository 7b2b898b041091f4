package com.elveza.launcher;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Launcher中的一个元素，提供可以显示的Fragment，并从Intent中解析Uri
 */
public interface LauncherElement {

    /**
     * 从Intent中解析Uri
     * @param intent Intent
     * @return 产生的Uri
     */
    Uri resolveUri(Intent intent);

    /**
     * 获取对应的Fragment
     * @return Fragment
     */
    Fragment getFragment();

    /**
     * 设置宿主
     * @param host 宿主
     */
    void setHost(LauncherHost host);

    /**
     * 界面可见，不可见发生改变
     * @param visible 是否可见
     */
    void onVisibilityChanged(boolean visible);

    /**
     * BaseLauncherElement returns false for every value.
     */
    boolean handleUrl(String tag);

    /**
     * 处理onActivityResult的接口
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data 带回来的Intent
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 从原有的Intent中解析跳转链接，不需要时可以返回null
     * @param originIntent 原有的Intent
     * @return 跳转链接
     */
    Uri resolveDeepLink(Intent originIntent);

    /**
     * 处理返回键事件
     * @return 是否拦截返回键
     */
    boolean onBackPressed();
}
