package com.elveza.service.guba.event;

import com.elveza.android.network.connect.ResultPoster;

/**
 * 股吧请求的结果事件（requestId、type、success、data ...），由股吧接口发到 EventBus；
 * GubaNetworkTask 也是它，订阅 GubaEvent 的页面都能收到。
 */
public class GubaEvent extends ResultPoster {
}
