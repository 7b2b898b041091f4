package com.elveza.haitunlive.push.interfaces;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Every implementation must keep all of its fields Serializable, since this interface extends
 * Serializable. parse returns the parsed message, and parseOk reports whether that parse
 * succeeded.
 */
public interface IPushMessage extends Serializable {

    /**
     * 解析推送消息
     *
     * @param msg 推送原始消息
     */
    IPushMessage parse(String msg);

    /**
     * 解析是否成功
     *
     * @return true/false
     */
    boolean parseOk();

    /**
     * 构造Intent
     *
     * @param context 上下文
     * @return Intent
     */
    Intent fillIntent(Context context);

    /**
     * 唯一键,不同的推送消息类型可以获取到消息的唯一值
     *
     * @return not null: code | null
     */
    String divide();

    /**
     * 推送消息标题
     *
     * @param context 上下文
     * @return like "PUSH_TITLE"
     */
    String getPushTitle(Context context);

    /**
     * 推送消息详情
     *
     * @return like "PUSH_CONTENT"
     */
    String getShowDetail(boolean notification);

    /**
     * 推送开关是否可用,用于判断当前是否可以接收该类型的推送
     *
     * @param context 上下文
     */
    boolean isSwitchOn(Context context);

    /**
     * 统计分析事件
     *
     * @param context 上下文
     */
    void logEvent(Context context);

    /**
     * 推送变换消息
     *
     * @param data 推送原始消息
     */
    void changeMsg(String data);
}
