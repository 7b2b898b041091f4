package com.elveza.android.lib.im;

import android.content.Context;

/**
 * 由宿主填写连接配置; ImClient 在每次连接和刷新状态时调用
 */
public interface ConfigProvider {

    void fillConfig(Context context, ServerConfig config);
}
