package com.elveza.android.message;

/**
 * 消息计数（红点）
 */
public class MessageCounter {
}
