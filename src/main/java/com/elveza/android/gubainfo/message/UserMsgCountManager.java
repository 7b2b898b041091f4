package com.elveza.android.gubainfo.message;

import android.content.Context;

import com.elveza.android.message.MessageCounter;

/**
 * 用户未读消息计数; 计数本身记在MessageCounter中, 切换或退出账号时由这里清空
 */
public class UserMsgCountManager {

	private static UserMsgCountManager instance;

	private UserMsgCountManager() {
	}

	public static synchronized UserMsgCountManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserMsgCountManager();
		}
		return instance;
	}

	public void clearData() {
		MessageCounter.clearAllCounts();
	}
}
