package com.elveza.service.live.event;

import com.elveza.android.network.connect.ResultPoster;

/**
 * 直播页请求的结果事件（type 1 频道、2 轮播图），由 LiveApi 发出。
 */
public class LiveEvent extends ResultPoster {
}
