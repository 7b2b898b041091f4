package com.elveza.connect;

import com.elveza.android.network.connect.ResultPoster;

/**
 * 接口结果事件 (requestId、type、success、code、msg、data): 各业务的结果事件(如资讯的 NewsEvent)都是它
 */
public class NetEvent extends ResultPoster {
}
