package com.elveza.home.network.event;

import com.elveza.android.network.connect.ResultPoster;

/**
 * 配置下载的结果事件（requestId、type 为配置编号、success、data 为下载内容、ext 为请求），
 * 由 HomeEventPublisher 发到 EventBus，ConfigDownloadManager 订阅。
 */
public class ConfigEvent extends ResultPoster {
}
