package com.elveza.android.imessage.chatui.engine.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.elveza.android.imessage.chatui.utils.EmIMContextUtil;

/**
 * 会话变化的本地广播
 */
public class EmIMBroadcastManager {

	public static final String ACTION_CHAT_MESSAGE_CHANGED = "com.elveza.android.imessage.ACTION_CHAT_MESSAGE_CHANGED";
	public static final String EXTRA_CHAT_ID = "chatId";

	/**
	 * 会话chatId中的消息有增加或状态变化
	 */
	public static void whenChatMessageChanged(String chatId) {
		Context context = EmIMContextUtil.getContext();
		if (context == null) {
			return;
		}
		Intent intent = new Intent(ACTION_CHAT_MESSAGE_CHANGED);
		intent.putExtra(EXTRA_CHAT_ID, chatId);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
