package com.elveza.android.trade.net;

import com.elveza.android.trade.base.Packet;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 待发送的交易请求队列; 发送线程与界面线程同时读写, 遍历时不加锁
 */
public class EmMessageList extends CopyOnWriteArrayList<Packet> {
}
