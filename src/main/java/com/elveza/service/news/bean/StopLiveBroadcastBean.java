package com.elveza.service.news.bean;

/**
 * 停止播放直播的bean
 */

public class StopLiveBroadcastBean {
}
